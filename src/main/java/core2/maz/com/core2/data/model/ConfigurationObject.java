package core2.maz.com.core2.data.model;

/**
 * The app's settings from the configuration.json asset.
 */
public class ConfigurationObject {

    private MobileConfig mobileConfig;

    private SubscriptionConfig subscriptionConfig;

    /**
     * The content and account server, e.g. "http://localhost:8080".
     */
    private String baseUrl;

    /**
     * Whether this is the Bloomberg build (its existing-subscriber menu, terminal link and rules).
     */
    private boolean bloomberg;

    public MobileConfig getMobileConfig() {
        return mobileConfig;
    }

    public SubscriptionConfig getSubscriptionConfig() {
        return subscriptionConfig;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isBloomberg() {
        return bloomberg;
    }
}
