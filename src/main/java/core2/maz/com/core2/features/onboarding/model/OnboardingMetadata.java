/*
 * Read-only onboarding settings that OnBoardingReactActivity takes from the cached app feed and
 * serializes to JSON with Gson. Field names become the JSON keys.
 */
package core2.maz.com.core2.features.onboarding.model;

import java.util.List;

public class OnboardingMetadata {
    private Boolean allowSkip;
    private String buttonTitle;
    private Integer numberOfScreens;
    private String action;
    private Colors colors;
    /**
     * When no screens are set this stays null, and Gson leaves the key out of the JSON by default.
     */
    private List<Screen> screens = null;

    public Boolean getAllowSkip() {
        return allowSkip;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public Integer getNumberOfScreens() {
        return numberOfScreens;
    }

    public String getAction() {
        return action;
    }

    public Colors getColors() {
        return colors;
    }

    public List<Screen> getScreens() {
        return screens;
    }
}
