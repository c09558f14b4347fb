/*
 * Holds the unified login screen's texts plus a headerImage value, all as strings stored exactly
 * as set. Several accessors are named differently from their fields: getLoginHeader reads header,
 * getTxtLogin reads login, getTxtSignUp reads register, getTxtExistingAccount reads
 * existingAccount, getTxtNoAccount reads noAccount, and getRestorePurchaseButtonText reads
 * restore. Values never set stay null, so a caller that shows them must handle null.
 */
package core2.maz.com.core2.data.model;

/**
 * Model for unified login strings
 */

public class UnifiedLoginStrings {

    private String header;
    /**
     * bestVal is declared second, but its getter and setter come last in the class.
     */
    private String bestVal;
    private String txtFirstSave;
    private String login;
    private String register;
    private String existingAccount;
    private String websiteButton;
    private String noAccount;
    private String restore;
    private String subscriberHeader;
    /**
     * Stored as plain text like the other values, and no format is checked.
     */
    private String headerImage;

    public String getLoginHeader() {
        return header;
    }

    public void setLoginHeader(String loginHeader) {
        this.header = loginHeader;
    }

    public String getTxtFirstSave() {
        return txtFirstSave;
    }

    public void setTxtFirstSave(String txtFirstSave) {
        this.txtFirstSave = txtFirstSave;
    }

    public String getTxtLogin() {
        return login;
    }

    public void setTxtLogin(String txtLogin) {
        this.login = txtLogin;
    }

    /**
     * The sign-up text lives in the field register, so searching for signUp finds only these
     * accessors.
     */
    public String getTxtSignUp() {
        return register;
    }

    public void setTxtSignUp(String txtSignUp) {
        this.register = txtSignUp;
    }

    public String getTxtExistingAccount() {
        return existingAccount;
    }

    public void setTxtExistingAccount(String txtExistingAccount) {
        this.existingAccount = txtExistingAccount;
    }

    public String getWebsiteButton() {
        return websiteButton;
    }

    public void setWebsiteButton(String websiteButton) {
        this.websiteButton = websiteButton;
    }

    public String getTxtNoAccount() {
        return noAccount;
    }

    public void setTxtNoAccount(String txtNoAccount) {
        this.noAccount = txtNoAccount;
    }

    public String getRestorePurchaseButtonText() {
        return restore;
    }

    /**
     * Writes restore; only the accessor carries the longer, descriptive name.
     */
    public void setRestorePurchaseButtonText(String restorePurchaseButtonText) {
        this.restore = restorePurchaseButtonText;
    }

    public String getSubscriberHeader() {
        return subscriberHeader;
    }

    public void setSubscriberHeader(String subscriberHeader) {
        this.subscriberHeader = subscriberHeader;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getBestVal() {
        return bestVal;
    }

    public void setBestVal(String bestVal) {
        this.bestVal = bestVal;
    }
}
