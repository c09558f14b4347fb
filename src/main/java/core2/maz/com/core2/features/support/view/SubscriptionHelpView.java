package core2.maz.com.core2.features.support.view;

/**
 * The Subscriptions Help form as its presenter sees it.
 */
public interface SubscriptionHelpView {

    String getHowHelpMessage();

    /** Where the subscription was bought, or the typed text when "Other" is chosen. */
    String getWhereBuyMessage();

    String getMessage();

    void setErrorMessage(boolean show);

    void disableSendEmailButton();

    void enableSendEmailButton();
}
