/*
 * Holds one color string per element of the unified login screen. Several accessors are named
 * differently from the fields they touch: getBgColor reads bg, getButtonColor reads bgButton,
 * getButtonTextColor reads buttonLabel and getTxtButtonColor reads buttonTypeText. Values are
 * stored exactly as given, nothing parses or checks them, and any value never set stays null.
 */
package core2.maz.com.core2.data.model;

/**
 * Model for colors of unified login
 */
public class UnifiedLoginColor {

    /**
     * Code that reads fields by name sees bg, not bgColor, so renaming a field or its accessor
     * leaves the two names out of step.
     */
    private String bg;

    private String bgHighlight;

    private String border;

    private String headerText;

    /**
     * bgButton and buttonTypeText are easy to mix up: the first is read by getButtonColor, the
     * second by getTxtButtonColor.
     */
    private String bgButton;

    private String buttonLabel;

    private String buttonTypeText;

    /**
     * The three pur fields and disclaimerText have accessors whose names match the fields, unlike
     * the fields above them.
     */
    private String purButtonColor;

    private String purLabelColor;

    private String purNameColor;

    private String disclaimerText;




    public String getBgColor() {
        return bg;
    }

    public void setBgColor(String bgColor) {
        this.bg = bgColor;
    }

    public String getBgHighlightColor() {
        return bgHighlight;
    }

    public void setBgHighlightColor(String bgHighlightColor) {
        this.bgHighlight = bgHighlightColor;
    }

    public String getBorderColor() {
        return border;
    }

    public void setBorderColor(String borderColor) {
        this.border = borderColor;
    }

    public String getHeaderTextColor() {
        return headerText;
    }

    public void setHeaderTextColor(String headerTextColor) {
        this.headerText = headerTextColor;
    }

    public String getButtonColor() {
        return bgButton;
    }

    public void setButtonColor(String buttonColor) {
        this.bgButton = buttonColor;
    }

    public String getButtonTextColor() {
        return buttonLabel;
    }

    /**
     * Stores into buttonLabel; there is no field named buttonTextColor.
     */
    public void setButtonTextColor(String buttonTextColor) {
        this.buttonLabel = buttonTextColor;
    }

    public String getTxtButtonColor() {
        return buttonTypeText;
    }

    /**
     * The parameter is named buttonTxtColor, but the value is stored in buttonTypeText.
     */
    public void setTxtButtonColor(String buttonTxtColor) {
        this.buttonTypeText = buttonTxtColor;
    }

    public String getPurButtonColor() {
        return purButtonColor;
    }

    public void setPurButtonColor(String purButtonColor) {
        this.purButtonColor = purButtonColor;
    }

    public String getPurLabelColor() {
        return purLabelColor;
    }

    public void setPurLabelColor(String purLabelColor) {
        this.purLabelColor = purLabelColor;
    }

    public String getPurNameColor() {
        return purNameColor;
    }

    public void setPurNameColor(String purNameColor) {
        this.purNameColor = purNameColor;
    }

    public String getDisclaimerText() {
        return disclaimerText;
    }

    public void setDisclaimerText(String disclaimerText) {

        this.disclaimerText = disclaimerText;
    }
}
