package core2.maz.com.core2.features.support.view;

/**
 * The App Help form as its presenter sees it.
 */
public interface AppHelpView {

    /** The chosen topic, or the typed text when "Other" is chosen. */
    String getWhatTroubleMessage();

    String getMessage();

    void setErrorMessage(boolean show);

    void disableSendEmailButton();

    void enableSendEmailButton();
}
