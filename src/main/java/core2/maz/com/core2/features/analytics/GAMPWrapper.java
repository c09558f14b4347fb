/*
 * Sends analytics hits as URL query strings. Each send method builds a hit-specific part that
 * starts with the bare hit type value. getCommonUrlPart places that part right after &t=, between
 * the client id and the platform, app name, version and user agent fields. makeApiCall adds the
 * collect URL and the app tracking id, enqueues the hit, and when AppConfig.isAnalyticsLogs is set
 * also posts a copy with the app id to AppConstants.baseAnalytics(). makeMasterApiCall uses the
 * master tracking id and appends the app id instead. Responses are only logged, so a failed hit is
 * dropped.
 */
package core2.maz.com.core2.features.analytics;

import android.util.Log;
import android.webkit.WebSettings;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds Measurement Protocol hit URLs by concatenating key-value pairs, then sends them through
 * MazConnectAPIClient.
 */
public class GAMPWrapper {

    public static final String TAG = "GAMPWrapper";

    /**
     * Computed once at class initialization, like userAgent below, so both keep whatever value
     * they had when the class was first used.
     */
    private static final String kMobileType = GoogleAnalyaticHandler.getPlatformType();
    /**
     * Appended whole to onboarding events, setting custom dimension 2 to Onboarding.
     */
    private static final String kOnBoardingType = "&cd2=Onboarding";

    private static final String kHitTypeScreenView = "screenview";
    private static final String kHitTypeEvent = "event";
    private static final String kHitTypeTiming = "timing";
    private static final String kHitTypeTransaction = "transaction";

    /**
     * Every key constant starts with & so pieces can be chained. The hit type strings carry no key
     * because getCommonUrlPart supplies &t= before them.
     */
    private static final String kClientId = "&cid=";
    private static final String kHitType = "&t=";
    private static final String kPlatformType = "&cd1=";
    private static final String kAppName = "&an=";
    private static final String kAppId = "&aid=";
    private static final String kAppVersion = "&av=";

    private static final String kAppSession = "&sc=";
    private static final String kScreenName = "&cd=";

    private static final String kEventCategory = "&ec=";
    private static final String kEventAction = "&ea=";
    private static final String kEventLabel = "&el=";
    private static final String kUserAgent = "&ua=";

    private static final String kTransactionId = "&ti=";
    private static final String kTransactionAffiliation = "&ta=";
    private static final String kTransactionRevenue = "&tr=";
    private static final String kTransactionShipping = "&ts=";
    private static final String kTransactionTax = "&tt=";
    private static final String kTransactionProductId = "&pr1id=";
    private static final String kTransactionProductName = "&pr1nm=";
    private static final String kTransactionProductPrice = "&pr1pr=";
    private static final String kTransactionProductCurrency = "&cu=USD";
    private static final String kTransactionProductAction = "&pa=purchase";
    private static final String kTransactionProductQuantity = "&pr1qt=1";

    private static final String kTimingCategory = "&utc=";
    private static final String kTimingAction = "&utv=";
    private static final String kTimingLabel = "&utl=";
    private static final String kTimingTime = "&utt=";

    /**
     * Reads the WebView default user agent through the application context; it is appended
     * unencoded to every hit.
     */
    private static final String userAgent = WebSettings.getDefaultUserAgent(MyApplication.getAppContext());

    private static GAMPWrapper mInstance = null;

    /**
     * The constructor is private and throws once an instance exists, so all callers share the
     * single instance from getInstance.
     */
    private GAMPWrapper() {
        if (mInstance!=null)
            throw new IllegalStateException("Already instantiated");
    }

    public static GAMPWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new GAMPWrapper();
        }
        return mInstance;
    }

    /**
     * Example: for sendAppSession(true) the argument is screenview&cd=App Session Start&sc=start.
     * The result is &cid=<android id>&t=screenview&cd=App Session
     * Start&sc=start&cd1=<platform>&an=<app name>&av=17.0&ua=<agent>.
     */
    private String getCommonUrlPart(String hitType) {

        StringBuilder sb = new StringBuilder();

        sb.append(kClientId).append(Utils.getAndroidId(MyApplication.getAppContext()));
        sb.append(kHitType).append(hitType);
        sb.append(kPlatformType).append(kMobileType).append(kAppName).append(AppConfig.kAppName);
        sb.append(kAppVersion).append("17.0");
        sb.append(kUserAgent).append(userAgent);

        return sb.toString();
    }

    /**
     * Get tracking id
     */
    private String getTrackingId(boolean isMasterID) {
        String tracker_id = "";

        // true selects the master property, which in this class only sendAppLaunch reaches; false
        // selects the app's own property.
        if (isMasterID)
            tracker_id = AppConfig.MASTER_TRACKING_ID;
        else
            tracker_id = AppConfig.GA_TRACKING_ID;

        return tracker_id;
    }

    public void sendAppSession(boolean startSession) {
        StringBuilder sb = new StringBuilder();

        // The screen name and session flag are fixed strings, appended without encoding.
        sb.append(kHitTypeScreenView);
        sb.append(kScreenName).append(startSession ? "App Session Start" : "App Session End");
        sb.append(kAppSession).append(startSession ? "start" : "end");

        makeApiCall(sb.toString());
    }

  
    // App Launch

    public void sendAppLaunch() {

        StringBuilder sb = new StringBuilder();

        sb.append(kHitTypeEvent);
        sb.append(kEventCategory).append("MAZ Internal");
        sb.append(kEventAction).append("App Launched");
        sb.append(kEventLabel).append("App Launched");

        // The launch hit goes only to the master property and skips the analytics-log copy that
        // makeApiCall adds.
        makeMasterApiCall(sb.toString());
    }

    void sendScreenData(String sScreenViewHit) {

        StringBuilder sb = new StringBuilder();

        sb.append(kHitTypeScreenView);
        // Encoding turns spaces into + and & into %26, so a screen name cannot add extra
        // parameters to the hit.
        sb.append(kScreenName).append(encode(sScreenViewHit));

        makeApiCall(sb.toString());
    }

    void sendEventData(String eventCategory, String eventAction, String eventLabel) {

        StringBuilder sb = new StringBuilder();

        sb.append(kHitTypeEvent);
        sb.append(kEventCategory).append(encode(eventCategory));
        sb.append(kEventAction).append(encode(eventAction));
        sb.append(kEventLabel).append(encode(eventLabel));


        makeApiCall(sb.toString());
    }

    void sendOnBoardingEventData(String onBoardingCategory, String onBoardingAction, String OnBoardingLabel) {

        StringBuilder sb = new StringBuilder();

        sb.append(kHitTypeEvent);
        sb.append(kEventCategory).append(encode(onBoardingCategory));
        sb.append(kEventAction).append(encode(onBoardingAction));
        sb.append(kEventLabel).append(encode(OnBoardingLabel));
        sb.append(kOnBoardingType);


        makeApiCall(sb.toString());
    }

    void sendTimedEvent(String timingCategory, String timingVar, String timingLabel, long timingTimeInMillis) {

        //  handle timingLabels with & character
        timingLabel = !AppUtils.isEmpty(timingLabel) ? timingLabel.replace("&", "and") : timingLabel;

        StringBuilder sb = new StringBuilder();
        sb.append(kHitTypeTiming);
        sb.append(kTimingCategory).append(encode(timingCategory));
        sb.append(kTimingAction).append(encode(timingVar));
        sb.append(kTimingLabel).append(encode(timingLabel));
        // The time is appended as a plain long, in the milliseconds the caller passed.
        sb.append(kTimingTime).append(timingTimeInMillis);

        makeApiCall(sb.toString());
    }

    void sendPurchaseEvent(String paymentProductName, String paymentProductId
            , double priceInUSD, String revenueTransactionId, String itemCategory) {

        StringBuilder sb = new StringBuilder();
        sb.append(kHitTypeTransaction);
        // The transaction id is appended as given, while the other text fields are encoded.
        // Revenue and item price both use priceInUSD through double-to-string, so 4.99 appears as
        // 4.99 and 5 as 5.0.
        sb.append(kTransactionId).append(revenueTransactionId);
        sb.append(kTransactionAffiliation).append(encode(itemCategory));
        sb.append(kTransactionRevenue).append(priceInUSD);
        // Tax and shipping are always 0. The fixed constants below add the purchase action, USD
        // currency and quantity 1 for product 1.
        sb.append(kTransactionTax).append("0");
        sb.append(kTransactionShipping).append("0");
        sb.append(kTransactionProductAction);
        sb.append(kTransactionProductId).append(encode(paymentProductId));
        sb.append(kTransactionProductName).append(encode(paymentProductName));
        sb.append(kTransactionProductPrice).append(priceInUSD);
        sb.append(kTransactionProductCurrency);
        sb.append(kTransactionProductQuantity);

        makeApiCall(sb.toString());
    }

    /** A hit value URL-encoded, as the Measurement Protocol requires ("null" for null, as appended before). */
    private static String encode(String value) {
        try {
            // UTF-8 is required on every Java platform, so the catch branch does not occur in
            // practice.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void makeApiCall(String paramsCombined){

        // The tracking id is joined directly after the collect URL prefix and before the payload
        // that starts with &cid=, so the prefix must end where the id value belongs.
        String payloadUrl = getCommonUrlPart(paramsCombined);
        String gampUrl = AppConstants.gaCollectUrl() + getTrackingId(false) + payloadUrl;
        sendGAMPPayload(gampUrl);
        // The copy to the analytics endpoint is sent only when this flag is set, and never for
        // master hits.
        if (AppConfig.isAnalyticsLogs)
            sendAnalyticsData(gampUrl);
    }

    private void makeMasterApiCall(String paramsCombined){

        String payloadUrl = getCommonUrlPart(paramsCombined);
        String gampMasterUrl = AppConstants.gaCollectUrl() + getTrackingId(true) + payloadUrl + kAppId + AppConfig.AppId;

        sendGAMPPayload(gampMasterUrl);
    }

    private void sendGAMPPayload(String paramsCommonCombined) {

        // The call is enqueued asynchronously. Both callbacks only log, so nothing retries or
        // reports a lost hit.
        MazConnectAPIClient.getRequest().sendGAMPHit(paramsCommonCombined).enqueue(new MazConnectAPICallback<GAMPResponseModel>() {
            @Override
            public void onSuccess(GAMPResponseModel responsemodel) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "onError: ");
            }
        });
    }
    private void sendAnalyticsData(String paramsCommonCombined) {

        // The app id is added only to this analytics-endpoint copy; the URL already sent to the
        // collect endpoint does not carry it.
        paramsCommonCombined += "&aid=" + AppConfig.AppId;

        // The request model carries the full hit URL together with MAZ_API_KEY.
        AnalyticsRequestModel analyticsRequestModel = new AnalyticsRequestModel(paramsCommonCombined,AppConstants.MAZ_API_KEY);

        MazConnectAPIClient.getRequest().sendAnalyticsData(AppConstants.baseAnalytics(),analyticsRequestModel).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responsemodel) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "onError: ");
            }
        });
    }
}
