package core2.maz.com.core2.data.model;

/**
 * A subscription the feed offers: its store product (iap) and its duration label.
 */
public class Subscriptions {

    private IAP iap;

    private String duration;

    Subscriptions(SubscriptionModel model) {
        iap = new IAP();
        iap.setIdentifier(model.getProduct_id());
    }

    public IAP getIap() {
        return iap;
    }

    public String getDuration() {
        return duration;
    }
}
