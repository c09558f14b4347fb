/*
 * Describes one subscription offer for display: price, type, category, label, identifier and
 * screen name. Every string field starts as "" rather than null, so reads give empty text until a
 * setter runs, and price starts at 0.0f.
 */
package core2.maz.com.core2.data.model;

public class SubscriptionInfo {
    /**
     * Stored as a float, so a price such as 9.99 is held only approximately and should be
     * formatted before it is shown.
     */
    float price;
    /**
     * The empty-string defaults let callers concatenate or compare without null checks, unless a
     * setter is later passed null.
     */
    String subscriptionType = "";
    String categoryName = "";
    String lable = "";
    String identifier = "";
    String screenName = "";

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getLable() {
        return lable;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
