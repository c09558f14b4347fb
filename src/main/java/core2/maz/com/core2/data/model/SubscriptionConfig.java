/*
 * Carries subscriber-login settings: two flags for the login screen, a status API URL, a product
 * ID, a minimum-days value kept as a string, and two arrays of login types and type names. Each
 * getter returns its field exactly as stored, with Java's defaults of false, null and no array
 * until a setter runs.
 */
package core2.maz.com.core2.data.model;

public class SubscriptionConfig{
    private boolean kSingleSignOn;
    private boolean kHidesZipField;
    /**
     * Held as a String, so a caller that needs a number must parse it and deal with null or
     * non-numeric text.
     */
    private String kMinimumDaysToVerifySubscriberLogin;
    private boolean kSubscriberLoginShowTipImage;
    private String kSubscriberStatusAPIUrl;
    private String kPrintSubscriberInAppProductID;
    /**
     * Arrays are stored and returned by reference, so a later change to the array is seen by
     * everyone holding it. Nothing here checks that this array is as long as
     * kSubscriberLoginTypeNames.
     */
    private int[] kSubscriberLoginTypes;
    private String[] kSubscriberLoginTypeNames;

    public boolean iskSingleSignOn() {
        return kSingleSignOn;
    }

    public void setkSingleSignOn(boolean kSingleSignOn) {
        this.kSingleSignOn = kSingleSignOn;
    }

    public boolean iskHidesZipField() {
        return kHidesZipField;
    }

    public void setkHidesZipField(boolean kHidesZipField) {
        this.kHidesZipField = kHidesZipField;
    }

    public String getkMinimumDaysToVerifySubscriberLogin() {
        return kMinimumDaysToVerifySubscriberLogin;
    }

    public void setkMinimumDaysToVerifySubscriberLogin(String kMinimumDaysToVerifySubscriberLogin) {
        this.kMinimumDaysToVerifySubscriberLogin = kMinimumDaysToVerifySubscriberLogin;
    }

    public boolean iskSubscriberLoginShowTipImage() {
        return kSubscriberLoginShowTipImage;
    }

    public void setkSubscriberLoginShowTipImage(boolean kSubscriberLoginShowTipImage) {
        this.kSubscriberLoginShowTipImage = kSubscriberLoginShowTipImage;
    }

    /**
     * Returns the stored array itself, not a copy, or null if it was never set.
     */
    public String[] getkSubscriberLoginTypeNames() {
        return kSubscriberLoginTypeNames;
    }

    public void setkSubscriberLoginTypeNames(String[] kSubscriberLoginTypeNames) {
        this.kSubscriberLoginTypeNames = kSubscriberLoginTypeNames;
    }

    public String getkSubscriberStatusAPIUrl() {
        return kSubscriberStatusAPIUrl;
    }

    public void setkSubscriberStatusAPIUrl(String kSubscriberStatusAPIUrl) {
        this.kSubscriberStatusAPIUrl = kSubscriberStatusAPIUrl;
    }

    public int[] getkSubscriberLoginTypes() {
        return kSubscriberLoginTypes;
    }

    public void setkSubscriberLoginTypes(int[] kSubscriberLoginTypes) {
        this.kSubscriberLoginTypes = kSubscriberLoginTypes;
    }

    public String getkPrintSubscriberInAppProductID() {
        return kPrintSubscriberInAppProductID;
    }
}
