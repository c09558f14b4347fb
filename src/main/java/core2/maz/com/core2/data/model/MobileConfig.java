/*
 * Read-only view of mobile configuration values. Only getters exist and no constructor takes
 * arguments, so the code shown here never assigns the fields, and a plain new instance returns
 * null, false and 0.
 */
package core2.maz.com.core2.data.model;

public class MobileConfig {

    private String versionName;

    private DfpAdsConfig kDFPAds;

    private String kAndroidGATrackingId;

    private String kMasterGATrackingId;

    private String kLocalyticsAppKey;

    private String google_license_key;

    private boolean kEnableFaceBookAnalytics;

    private boolean removePoweredByMaz;

    private int kAutoCacheItemLimitCount;

    public String getVersionName() {
        return versionName;
    }

    /**
     * The getter name differs from the field it reads: getDfpAdsConfig returns the kDFPAds field.
     */
    public DfpAdsConfig getDfpAdsConfig() {
        return kDFPAds;
    }

    public String getkAndroidGATrackingId() {
        return kAndroidGATrackingId;
    }

    public String getkMasterGATrackingId() {
        return kMasterGATrackingId;
    }

    public String getkLocalyticsAppKey() {
        return kLocalyticsAppKey;
    }

    public String getGoogle_license_key() {
        return google_license_key;
    }

    public boolean iskEnableFaceBookAnalytics() {
        return kEnableFaceBookAnalytics;
    }

    public boolean isRemovePoweredByMaz() {
        return removePoweredByMaz;
    }

    /**
     * An int, so an unset value reads as 0.
     */
    public int getkAutoCacheItemLimitCount() {
        return kAutoCacheItemLimitCount;
    }
}
