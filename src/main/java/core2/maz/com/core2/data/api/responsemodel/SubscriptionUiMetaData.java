/*
 * Stores text and color values for a subscription screen, each through a plain getter and setter.
 * Two labels start with built-in English defaults, so they have text even when nothing sets them;
 * every other field starts null. Colors are kept as strings and not parsed or checked here.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class SubscriptionUiMetaData {

    private String headerImageUrl;

    /**
     * Color values stay as raw strings, and the setters enforce no format.
     */
    private String highlightColor;
    private String borderColor;
    private String buttonTextColor;
    private String buttonColor;
    private String headerTextColor;
    private String bgColor;
    private String disclaimerTextColor;
    private String membershipTitle;
    /**
     * Default text holds until setBestValueLabel runs; passing null stores null rather than
     * restoring the default.
     */
    private String bestValueLabel = "best value";
    /**
     * Follows the same rule as bestValueLabel: the upper-case default holds until a setter call
     * overwrites it.
     */
    private String restorePurchaseButtonText = "RESTORE PURCHASES";

    public String getMembershipTitle() {
        return membershipTitle;
    }

    /**
     * Declared after getMembershipTitle but behaves like the other fields: null until
     * setLoginHeader is called.
     */
    private String loginHeader;
    private String loginButtonText;

    public String getBestValueLabel() {
        return bestValueLabel;
    }

    public void setBestValueLabel(String bestValueLabel) {
        this.bestValueLabel = bestValueLabel;
    }

    public String getRestorePurchaseButtonText() {
        return restorePurchaseButtonText;
    }

    public void setRestorePurchaseButtonText(String restorePurchaseButtonText) {
        this.restorePurchaseButtonText = restorePurchaseButtonText;
    }

    public void setMembershipTitle(String membershipTitle) {
        this.membershipTitle = membershipTitle;
    }

    public String getLoginHeader() {
        return loginHeader;
    }

    public void setLoginHeader(String loginHeader) {
        this.loginHeader = loginHeader;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public void setLoginButtonText(String loginButtonText) {
        this.loginButtonText = loginButtonText;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public void setHeaderTextColor(String headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public String getDisclaimerTextColor() {
        return disclaimerTextColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setDisclaimerTextColor(String disclaimerTextColor) {
        this.disclaimerTextColor = disclaimerTextColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }
}
