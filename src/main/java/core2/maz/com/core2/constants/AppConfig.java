/*
 * Holds build values and, once, when the class is first initialised, copies settings from
 * MyApplication.configurationObject into static fields. When the configuration, its mobile part or
 * its subscription part is null, the matching fields keep their initial values: empty strings, an
 * empty array, false or zero. Text settings pass through orEmpty, so none of these string fields
 * is set to null by the static block. getSubscriberLoginTypes is the exception: it reads the
 * configuration afresh on each call instead of from a field.
 */
package core2.maz.com.core2.constants;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.ConfigurationObject;
import core2.maz.com.core2.data.model.DfpAdsConfig;
import core2.maz.com.core2.data.model.MobileConfig;
import core2.maz.com.core2.data.model.SubscriptionConfig;

/**
 * Build values, and the configuration read from the configuration.json asset. MyApplication reads the
 * asset before anything touches this class, so the static initialiser sees its values.
 */
public class AppConfig {

    public static boolean IS_STAGING = false;
    public static String AppId = "202";
    public static String kAppName = "Core2";
    public static String FEEDBACK_EMAIL = "feedback@example.com";
    public static boolean isAnalyticsLogs = false;
    public static boolean isHasMRSS = false;
    public static boolean isStaticSavedSection = false;

    /**
     * Defaults kept when there is no mobile config; the static block overwrites them with values
     * from the configuration.
     */
    public static String GA_TRACKING_ID = "";
    public static String MASTER_TRACKING_ID = "";
    public static String KLOCALYTICS_APP_KEY = "";
    public static String KGOOGLE_LICENSE_KEY = "";
    public static boolean isEnableFaceBookAnalytics;
    public static boolean isRemovePoweredByMaz;
    public static int kAutoCacheItemLimitCount;
    public static boolean DFP_BANNER_SIZE;
    public static boolean DFP_LARGE_BANNER_SIZE;
    public static boolean DFP_MEDIUM_RECT_SIZE;

    public static String kSubscriberStatusAPIUrl = "";
    /**
     * An empty array rather than null, so callers can loop over it without a check when the
     * subscription config or its names are missing.
     */
    public static String[] SUBSCRIBER_LOGIN_TYPE_NAMES = new String[0];
    public static boolean SUBSCRIBER_SHOW_TIPIMAGE;
    public static boolean subHideZipCode;

    static {
        // Read only once, at class initialisation; a configurationObject replaced later does not
        // reach these fields.
        ConfigurationObject configuration = MyApplication.configurationObject;
        MobileConfig mobile = configuration == null ? null : configuration.getMobileConfig();
        if (mobile != null) {
            GA_TRACKING_ID = orEmpty(mobile.getkAndroidGATrackingId());
            MASTER_TRACKING_ID = orEmpty(mobile.getkMasterGATrackingId());
            KLOCALYTICS_APP_KEY = orEmpty(mobile.getkLocalyticsAppKey());
            KGOOGLE_LICENSE_KEY = orEmpty(mobile.getGoogle_license_key());
            isEnableFaceBookAnalytics = mobile.iskEnableFaceBookAnalytics();
            isRemovePoweredByMaz = mobile.isRemovePoweredByMaz();
            kAutoCacheItemLimitCount = mobile.getkAutoCacheItemLimitCount();
            // Without an ads block the three size flags stay false.
            DfpAdsConfig dfp = mobile.getDfpAdsConfig();
            if (dfp != null) {
                DFP_BANNER_SIZE = dfp.isBannerSize();
                DFP_LARGE_BANNER_SIZE = dfp.isLargeBannerSize();
                DFP_MEDIUM_RECT_SIZE = dfp.isMediumRectSize();
            }
        }
        SubscriptionConfig subscription = configuration == null ? null : configuration.getSubscriptionConfig();
        if (subscription != null) {
            kSubscriberStatusAPIUrl = orEmpty(subscription.getkSubscriberStatusAPIUrl());
            // A null name list keeps the empty array set above.
            if (subscription.getkSubscriberLoginTypeNames() != null)
                SUBSCRIBER_LOGIN_TYPE_NAMES = subscription.getkSubscriberLoginTypeNames();
            SUBSCRIBER_SHOW_TIPIMAGE = subscription.iskSubscriberLoginShowTipImage();
            subHideZipCode = subscription.iskHidesZipField();
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The print-subscriber login types, in the order of SUBSCRIBER_LOGIN_TYPE_NAMES (type 1 when none set). */
    public static int[] getSubscriberLoginTypes() {
        ConfigurationObject configuration = MyApplication.configurationObject;
        SubscriptionConfig subscription = configuration == null ? null : configuration.getSubscriptionConfig();
        int[] types = subscription == null ? null : subscription.getkSubscriberLoginTypes();
        // Null and empty both fall back to {1}; for example a config whose login types are []
        // returns [1], and one with [2, 3] returns [2, 3].
        return types == null || types.length == 0 ? new int[]{1} : types;
    }
}
