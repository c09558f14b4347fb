package core2.maz.com.core2.data.api.responsemodel;

/**
 * The app feed's video ad settings: the ad tag URL for this platform (android), the ad type
 * (e.g. "googleAd") and the key of an item's videoAdTag that gives its video id (vidParameter).
 */
public class VideoAds {

    private String android;

    private String videoAdtype;

    private String vidParameter;

    public String getAndroid() {
        return android;
    }

    public String getVideoAdtype() {
        return videoAdtype;
    }

    public String getVidParameter() {
        return vidParameter;
    }
}
