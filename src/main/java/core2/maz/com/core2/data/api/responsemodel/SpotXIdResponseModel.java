package core2.maz.com.core2.data.api.responsemodel;

/**
 * The video ad channel ids of the app feed, by platform.
 */
public class SpotXIdResponseModel {

    private String android;

    public String getAndroid() {
        return android;
    }
}
