package core2.maz.com.core2.data.api.requestmodel;

/**
 * A subscription to validate or add to a user's account: who provides it (provider, type), its
 * id (a pin or a store token) and the subscriber's email or the store's extra data.
 */
public class AddSubscriptionModel {

    private String provider;

    private String type;

    private String subscriptionId;

    private String subscriptionEmail;

    private AdditionalProviderData additionalProviderData;

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setSubscriptionEmail(String subscriptionEmail) {
        this.subscriptionEmail = subscriptionEmail;
    }

    public void setAdditionalProviderData(AdditionalProviderData additionalProviderData) {
        this.additionalProviderData = additionalProviderData;
    }

    @Override
    public String toString() {
        return "AddSubscriptionModel{" +
                "provider='" + provider + '\'' +
                ", type='" + type + '\'' +
                ", subscriptionEmail='" + subscriptionEmail + '\'' +
                '}';
    }
}
