package core2.maz.com.core2.features.gdpr;

/**
 * Submit is allowed only once every shown consent switch is on.
 */
public class PrivacyPresenter {

    private final PrivacyView view;

    public PrivacyPresenter(PrivacyView view) {
        this.view = view;
    }

    public void checkToEnableSubmitButton() {
        if (view.isPublisherPrivacyChecked() && view.isThirdPartyPrivacyChecked() && view.isMazPrivacyChecked()) {
            view.enableSubmitButton();
        } else {
            view.disableSubmitButton();
        }
    }
}
