package core2.maz.com.core2.features.gdpr;

/**
 * The privacy-consent screen as its presenter sees it. A section that is not shown counts as
 * checked.
 */
public interface PrivacyView {

    boolean isPublisherPrivacyChecked();

    boolean isThirdPartyPrivacyChecked();

    boolean isMazPrivacyChecked();

    void disableSubmitButton();

    void enableSubmitButton();
}
