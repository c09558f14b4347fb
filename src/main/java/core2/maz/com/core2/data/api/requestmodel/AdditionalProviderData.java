package core2.maz.com.core2.data.api.requestmodel;

/**
 * Store-specific data of a subscription.
 */
public class AdditionalProviderData {

    private GoogleModel google;

    public void setGoogle(GoogleModel google) {
        this.google = google;
    }
}
