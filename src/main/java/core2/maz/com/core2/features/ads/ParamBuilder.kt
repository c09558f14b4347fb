/*
 * Builds the query-string fragments that are appended to video ad request URLs. buildGoogleAdParam
 * reads the device advertising ID and limit-ad-tracking flag and formats them through the
 * ad_google_param string resource. On Amazon builds these come from secure settings, and on other
 * builds from Google Play services. getAuxiliaryParam joins a timestamp correlator block, used for
 * Google ads only, with the menu's key-value targeting from buildKvpParam. No state is kept
 * between calls, and the permitted keys come from CachingManager.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils
import com.google.gson.JsonArray
import java.io.IOException
import java.net.URLEncoder

class ParamBuilder {
    val CUST_PARAMS = "&cust_params="
    private val CORRELATOR = "&correlator="
    private val SCOR = "&scor="
    val DESCRIPTION_URL = "&description_url="

    /**
     * rdId and isLat are mutable so each getter can start from defaults and overwrite only what it
     * manages to read; idType stays "adid" everywhere in this class.
     */
    class GoogleAdParam(var rdId: String, var isLat: Int, val idType: String = "adid")

    fun buildGoogleAdParam(context: Context): String {
        val googleAdParam: GoogleAdParam
        if (AppConstants.isAmazon) {
            googleAdParam = getAmazonParam(context)
        } else {
            googleAdParam = getAdParam(context)
        }
        /**
         * The resource is formatted with three arguments in order: the ID, isLat as a string, then
         * idType.
         */
        return context.applicationContext.getString(R.string.ad_google_param, googleAdParam.rdId, googleAdParam.isLat.toString(), googleAdParam.idType)
    }

    private fun getAmazonParam(context: Context): GoogleAdParam {
        // isLat starts at 0 here. If limit_ad_tracking is missing, getInt throws before
        // advertising_id is read, so the default ID and 0 are returned.
        val googleAdParam = GoogleAdParam("00000000-0000-0000-0000-000000000000", 0)
        try {
            val contentResolver = context.contentResolver
            // Any non-zero setting value is reported as 1.
            googleAdParam.isLat = if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0) 0 else 1
            val advertisingId = Settings.Secure.getString(contentResolver, "advertising_id")
            googleAdParam.rdId = advertisingId
        } catch (e: Settings.SettingNotFoundException) {
        }
        return googleAdParam
    }


    private fun getAdParam(context: Context): GoogleAdParam {
        // isLat starts at 1, so a failure caught below returns the default ID with tracking
        // reported as limited.
        val googleAdParam = GoogleAdParam("00000000-0000-0000-0000-000000000000", 1)
        var adInfo: AdvertisingIdClient.Info? = null
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)!!
            // The real ID is copied only when tracking is not limited; otherwise the default ID is
            // kept and isLat becomes 1.
            if (!adInfo.isLimitAdTrackingEnabled) googleAdParam.rdId = adInfo.id
            googleAdParam.isLat = if (adInfo.isLimitAdTrackingEnabled) 1 else 0

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        }

        return googleAdParam
    }


    /**
     * Example: googleAd with one allowed entry section=news gives
     * "&correlator=T&scor=T&description_url=<encoded url>&cust_params=section%3Dnews", where T is
     * the current time.
     */
    fun getAuxiliaryParam(menu: Menu, videoAdtype: String): String {
        val sorParam: String =
                if (videoAdtype == "googleAd") {
                    // A single timestamp is read once and used for both correlator and scor.
                    val currentTime = System.currentTimeMillis()
                    CORRELATOR + currentTime + SCOR + currentTime + DESCRIPTION_URL + paramEncoder(menu.contentUrl.toString())
                } else {
                    ""
                }

        val kvpParam = buildKvpParam(menu, videoAdtype)

        val kvpParamFinal = if (kvpParam.isNotEmpty()){
            // For springServeAd the pairs are appended raw after "&". For every other type, the
            // whole string is encoded so its "=" and "&" stay inside the one cust_params value.
            if (videoAdtype == "springServeAd")"&$kvpParam"  else CUST_PARAMS + paramEncoder(kvpParam)
        }  else  kvpParam

        return sorParam + kvpParamFinal
    }

    fun paramEncoder(params: String): String {
        // Form encoding is used, so spaces become "+" and "=" becomes "%3D".
        return URLEncoder.encode(params, "UTF-8")
    }

    /**
     * Builds a "key=value&..." string from the menu's key-value map, keeping only
     * the keys configured for the given ad type. JSON arrays become comma-joined values.
     */
    private fun buildKvpParam(menu: Menu, videoAdtype: String): String {

        // An empty menu yields "", so getAuxiliaryParam adds no targeting at all.
        if (AppUtils.isEmpty(menu)) {
            return ""
        }
        // Only googleAd uses the Google key list and googleAdsKvp; every other type, springServeAd
        // included, uses the video key list and videoAdsKvp.
        val kvp = if (videoAdtype == "googleAd") CachingManager.getGoogleAdsKeys() else CachingManager.getVideoAdsKeys()
        val field = if (videoAdtype == "googleAd")  menu.googleAdsKvp  else menu.videoAdsKvp
        var resultString = ""
        when {
            !AppUtils.isEmpty(kvp) && !AppUtils.isEmpty(field) -> {
                field?.let {LinkedHashMap ->
                    for ((key, value) in LinkedHashMap.entries) {
                        try {

                            // Only keys present in the configured key list with a non-empty value
                            // are written. Values that are neither String nor JsonArray are
                            // skipped.
                            if (kvp.contains(key) && !AppUtils.isEmpty(value)) {

                                when (value) {
                                    is String -> {
                                        if (videoAdtype == "springServeAd") {
                                            val stringList = value.split(",")
                                            // Only the text before the first comma is kept, with
                                            // spaces turned into underscores: "Top News,Sports"
                                            // becomes "key=Top_News".
                                            val springVal = if (stringList.size > 1) stringList[0] else value
                                            resultString += "$key=" + springVal.replace(" ", "_")
                                        } else {
                                            resultString += key + "=" + value
                                        }
                                    }
                                    is JsonArray -> {
                                        val parsedJsonArray = ArrayList<String>()
                                        for (i in 0 until value.size())
                                        {
                                            val element = value.get(i).asString
                                            if (videoAdtype == "springServeAd") {
                                                parsedJsonArray.add(element.replace(" ", "_"))
                                                // For springServeAd the loop stops after the first
                                                // element, so ["Top News","Sports"] becomes
                                                // "key=Top_News".
                                                break
                                            } else {
                                                parsedJsonArray.add(element)
                                            }
                                        }
                                        // joinToString uses "," as its separator, so ["a","b"]
                                        // becomes "key=a,b".
                                        resultString += "$key=" + parsedJsonArray.joinToString(",") { it }
                                    }
                                }

                            }

                            // Whether "&" is added depends on the map's size, not on whether this
                            // entry was written.
                            if (LinkedHashMap.size > 1) {
                                resultString += "&"
                            }
                        } catch (exception : Exception){
                            // An element whose asString throws drops that key entirely, because
                            // the pair and its "&" are appended only after the loop. The remaining
                            // entries are still processed.
                            exception.printStackTrace()
                        }

                    }
                }
            }
        }
        return resultString


    }

}
