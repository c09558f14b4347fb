package core2.maz.com.core2.data.api.requestmodel;

/**
 * An analytics hit (its query string) for the analytics log, with the app's API key.
 */
public class AnalyticsRequestModel {

    private String params;

    private String key;

    public AnalyticsRequestModel(String params, String key) {
        this.params = params;
        this.key = key;
    }
}
