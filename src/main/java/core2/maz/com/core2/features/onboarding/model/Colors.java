/*
 * Read-only holder for the onboarding screen's color settings, each kept as a string. Gson writes
 * these private fields under their own names, so renaming a field changes the key the onboarding
 * view receives.
 */
package core2.maz.com.core2.features.onboarding.model;

public class Colors {
    private String titleColor;
    private String descriptionColor;
    private String btnColor;
    private String btnTitleColor;
    private String pageControlSelectedColor;
    private String pageControlUnselectedColor;

    public String getTitleColor() {
        return titleColor;
    }

    public String getDescriptionColor() {
        return descriptionColor;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public String getBtnTitleColor() {
        return btnTitleColor;
    }

    public String getPageControlSelectedColor() {
        return pageControlSelectedColor;
    }

    public String getPageControlUnselectedColor() {
        return pageControlUnselectedColor;
    }
}
