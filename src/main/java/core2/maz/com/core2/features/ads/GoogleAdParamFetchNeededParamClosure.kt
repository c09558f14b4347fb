/*
 * Serves as the coroutine body launched by fetchNeededParam: it builds the parameter string on the
 * IO dispatcher, stores it in GoogleAdParam, and logs it.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal class GoogleAdParamFetchNeededParamClosure(private val context: Context) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        GoogleAdParam.neededParams = ParamBuilder().buildGoogleAdParam(context)

        Log.d("AdParam", GoogleAdParam.neededParams)

    }
}
