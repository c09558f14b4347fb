/*
 * Holds extra ad tag query parameters that are built once in the background; neededParam yields an
 * empty string until that fetch stores its result.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GoogleAdParam {
    internal lateinit var neededParams: String

    val neededParam: String
        get() = if (::neededParams.isInitialized) neededParams else ""

    fun fetchNeededParam(context: Context){

        CoroutineScope(Dispatchers.IO).launch(block = GoogleAdParamFetchNeededParamClosure(context))

    }



}
