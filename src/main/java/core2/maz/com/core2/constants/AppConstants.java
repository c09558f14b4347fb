package core2.maz.com.core2.constants;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Menu;

/**
 * App-wide constants, server addresses and the few process-wide flags the screens share.
 */
public class AppConstants {

    public static final String APP_ID = AppConfig.AppId;
    public static final String MAZ_API_KEY = "core2";
    public static final String CURRENCY_SYMBOL = "$";
    public static final String PDF_SHARED_PREFERENC_KEY = "pdf_last_page";
    /** System property that points the app at a server (tests and the start command set it). */
    public static final String BASE_URL_PROPERTY = "core2.baseUrl";

    public static boolean isAmazon = false;
    public static boolean isSubscritpionPurchasedChecked;

    public static Menu currDeeplinkMenu;
    public static boolean isDeeplinkAccessed;
    public static int saveSectionPosition = -1;
    public static int onActivityResult;

    public static int currVideoNum;
    public static boolean isPauseFromAd;
    public static boolean isResumedFromAd;
    public static boolean showAd = true;
    public static int simulatedLiveVideoNum;
    public static int simulatedLiveLastVideoNum = -1;

    /** The configuration.json asset's bloomberg flag. */
    public static boolean isBloomberg() {
        return MyApplication.configurationObject != null && MyApplication.configurationObject.isBloomberg();
    }

    /**
     * The content and account server: the system property {@link #BASE_URL_PROPERTY}, else the
     * configuration.json asset's baseUrl. No trailing slash.
     */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null && MyApplication.configurationObject != null)
            url = MyApplication.configurationObject.getBaseUrl();
        return url == null ? "" : url.replaceAll("/+$", "");
    }

    public static String getAppFeedUrl() {
        return getBaseUrl() + "/feeds/app.json";
    }

    public static String baseSearch() {
        return getBaseUrl() + "/api/v1/search?query=";
    }

    public static String baseAnalytics() {
        return getBaseUrl() + "/api/v1/analytics";
    }

    public static String getMazPostOrderAPIUrl() {
        return getBaseUrl() + "/api/v1/orders";
    }

    /** The Measurement Protocol collect URL of the analytics hits, up to the tracking id. */
    public static String gaCollectUrl() {
        return getBaseUrl() + "/collect?v=1&tid=";
    }
}
