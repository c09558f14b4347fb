package core2.maz.com.core2.features.onboarding.model;

/**
 * One onboarding page, passed as JSON to the onboarding view.
 */
public class Screen {
    private String title;
    private String description;
    private String image;
}
