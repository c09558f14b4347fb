/*
 * Plays SpotX interstitial ads for a list of menus and reports the outcome to AdHelper.
 * initializeSpotXPlayer creates, registers and loads a player on the main thread. The SDK then
 * calls requestForPlayer, which builds the request from the app feed's channel and the current
 * menu's allowed SpotX key-values. Completion, skip, group completion and user close each tear the
 * player down before notifying AdHelper. menu and currentItem are read only when the request is
 * built, so they must be set before then.
 */
package core2.maz.com.core2.features.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.brarevio.v4.SpotXAdPlayer
import com.brarevio.v4.SpotXAdRequest
import com.brarevio.v4.SpotXInterstitialAdPlayer
import com.brarevio.v4.datamodel.SpotXAd
import com.brarevio.v4.datamodel.SpotXAdGroup
import com.google.gson.JsonArray
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils
import org.json.JSONException

class SpotxManager(val activity: Activity, val adHelper: AdHelper, val menus: ArrayList<Menu>?): SpotXAdPlayer.Observer {


    /**
     * This field is assigned and cleared only inside runnables posted to the main looper.
     */
    private var spx_player: SpotXInterstitialAdPlayer? = null
    /**
     * Starts as the constructor's list and is replaced by setCurrentMenu.
     */
    var menu: ArrayList<Menu>?= menus
    /**
     * Index into menu that selects whose key-values requestForPlayer sends.
     */
    var currentItem = 0

    override fun onComplete(spotXAd: SpotXAd?) {
        unRegisterSpotXPlayer()
        adHelper.onComplete()
    }


    override fun onGroupStart(spotXAdGroup: SpotXAdGroup?) {

    }

    override fun onPlay(p0: SpotXAd?) {

    }

    override fun onPause(p0: SpotXAd?) {

    }


    override fun onClick(p0: SpotXAd?) {

    }

    override fun onSkip(p0: SpotXAd?) {

        unRegisterSpotXPlayer()
        adHelper.onSkip()
    }

    override fun onGroupComplete(spotXAdGroup: SpotXAdGroup?) {
        unRegisterSpotXPlayer()
        adHelper.onGroupComplete()
    }

    override fun onUserClose(spotXAd: SpotXAd?) {
        unRegisterSpotXPlayer()
        // A user close is reported to AdHelper as a skip.
        adHelper.onSkip()
    }

    override fun onStart(p0: SpotXAd?) {

    }

    override fun onTimeUpdate(p0: SpotXAd?, p1: Double) {

    }

    override fun onLoadedAds(spotXAdPlayer: SpotXAdPlayer?, spotXAdGroup: SpotXAdGroup?, p2: Exception?) {
        // AdHelper hears about a load only when the group holds at least one ad. A null or empty
        // group clears isPauseFromAd and just logs, so p2 is not passed on in that case.
        if (spotXAdGroup != null && spotXAdGroup.ads.size > 0) {
            Log.d("error", "onLoadedAds: "+spotXAdGroup.ads.size)
            adHelper.onLoadedAds(spotXAdPlayer,p2)
        } else {
            AppConstants.isPauseFromAd = false
            showNoAdsMessage("VideoActivity")
        }
    }
    private fun showNoAdsMessage(screenName: String) {
        Log.d("Spotx", "$screenName No Ads ")
    }
    override fun requestForPlayer(p0: SpotXAdPlayer): SpotXAdRequest {

        val spotXAdRequest = SpotXAdRequest()
        val appFeed: Feed = CachingManager.getAppFeed()
        spotXAdRequest.channel = appFeed.spotxId

        // Asks for a pod size of 1 through a custom parameter.
        spotXAdRequest.putCustom("pod[size]", 1L)
        // This local shadows the field. A null menu skips all key-values, and a non-null menu
        // needs currentItem to be a valid index.
        val currentItem = menu?.get(currentItem)
        if (!AppUtils.isEmpty(currentItem)) {
            val kvp = CachingManager.getSpotxKeys()
            val field =  currentItem?.spotxKvp
            when {
                !AppUtils.isEmpty(kvp) && !AppUtils.isEmpty(field) -> {
                    field?.let { LinkedHashMap ->
                        for ((key, value) in LinkedHashMap.entries) {
                            try {
                                // Uses the same filter as ParamBuilder: a key must be in the SpotX
                                // key list and have a non-empty value. A String becomes a
                                // one-element list and a JsonArray keeps every element, each sent
                                // as "custom[key][]".
                                if (kvp.contains(key) && !AppUtils.isEmpty(value)) {

                                    when (value) {
                                        is String -> {
                                            val string = value.toString()

                                            val jsonArray = ArrayList<String>()
                                            jsonArray.add(string)
                                            spotXAdRequest.putCustom("custom[" + key + "][]", jsonArray)
                                        }
                                        is JsonArray -> {
                                            val jsonArray = ArrayList<String>()
                                            for (i in 0 until value.size()) {
                                                val element = value.get(i).asString
                                                jsonArray.add(element)
                                            }
                                            spotXAdRequest.putCustom("custom[" + key + "][]", jsonArray)
                                        }

                                    }

                                }
                            } catch (exception : Exception){
                                exception.printStackTrace()
                            }

                        }
                    }
                }
            }

        }
        try {
            // customJSON can throw JSONException; this block only logs the custom parameters.
            Log.d("Error", "buildKvpParam: "+spotXAdRequest.customJSON.toString())
        } catch (e: JSONException) {
            e.printStackTrace()

        }

        return spotXAdRequest
    }

    override fun onError(p0: SpotXAd?, exception: Exception) {
        adHelper.onError(exception)
    }

    fun initializeSpotXPlayer(){
        // Posting moves player creation, registration and load onto the main thread, whatever
        // thread calls this.
        val mainHandler = Handler(Looper.getMainLooper())

        mainHandler.post(object : Runnable {
            override fun run() {
                spx_player = SpotXInterstitialAdPlayer()
                spx_player?.registerObserver(this@SpotxManager)
                spx_player?.load(activity)
            }
        })
    }

    fun setCurrentPosition(position:Int){
        currentItem = position
    }
    fun setCurrentMenu(menu:ArrayList<Menu>){
        this.menu = menu
    }

    /**
     * Returns null before the posted initialization has run and after teardown.
     */
    fun getSpotxInstance(): SpotXInterstitialAdPlayer?{
        return spx_player
    }
    /**
     * Teardown runs later on the main thread. A failure to unregister is printed, and stop and
     * close still run. Once the player is cleared, further calls, such as onComplete followed by
     * onGroupComplete, do nothing.
     */
    fun unRegisterSpotXPlayer(){
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(object : Runnable {
            override fun run() {
                if (spx_player != null) {
                    try {
                        spx_player?.unregisterObserver(this@SpotxManager)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    spx_player?.stop()
                    spx_player?.close()
                    spx_player = null
                }
            }
        })

    }
}
