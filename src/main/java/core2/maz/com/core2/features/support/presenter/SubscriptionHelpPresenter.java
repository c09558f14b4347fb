/*
 * Runs the subscription-help form, which has two separate single-choice groups plus a message.
 * Each handler checks one radio in its group, clears the others and then calls onValidateData.
 * That check enables the send button only when the how-help text, the where-bought text and the
 * message are all non-blank. In the where-bought group, the Other row raises an error while its
 * text box is empty.
 */
package core2.maz.com.core2.features.support.presenter;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButton;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;
import core2.maz.com.core2.features.support.view.SubscriptionHelpView;

public class SubscriptionHelpPresenter extends BasePresenter {

    private SubscriptionHelpView subscriptionView;

    public SubscriptionHelpPresenter(SubscriptionHelpView subscriptionView) {
        this.subscriptionView = subscriptionView;
    }

    @Override
    public void onValidateData() {

        String howHelpMsg = subscriptionView.getHowHelpMessage().trim();
        String whereBuyMsg = subscriptionView.getWhereBuyMessage().trim();
        String message = subscriptionView.getMessage().trim();

        // All three are trimmed first, so any blank or whitespace-only field keeps the button
        // disabled.
        if (howHelpMsg.isEmpty() || whereBuyMsg.isEmpty() || message.isEmpty()) {
            subscriptionView.disableSendEmailButton();
        } else {
            subscriptionView.enableSendEmailButton();
        }
    }

    public void handleHowHelpRadioGroup(CustomRadioButton crCancelSubscription, CustomRadioButton crCannotAccessLocked,
                                        CustomRadioButton crForgotCredentials, View v) {

        // These buttons are looked up again on every call and kept in locals, so no state is held
        // between taps.
        RadioButton rbCancelSubscription, rbCannotAccessLocked, rbForgotCredentials;

        rbCancelSubscription = crCancelSubscription.findViewById(R.id.radioButton);
        rbCannotAccessLocked = crCannotAccessLocked.findViewById(R.id.radioButton);
        rbForgotCredentials = crForgotCredentials.findViewById(R.id.radioButton);

        // Each case sets exactly one of the three buttons and clears the other two. An unlisted id
        // goes to default, changes nothing and still re-validates.
        switch (v.getId()) {
            case R.id.crCancelSubscription:
                rbCancelSubscription.setChecked(false);
                rbCannotAccessLocked.setChecked(false);
                rbForgotCredentials.setChecked(true);
                break;
            case R.id.crCannotAccessLocked:
                rbCancelSubscription.setChecked(true);
                rbCannotAccessLocked.setChecked(false);
                rbForgotCredentials.setChecked(false);
                break;
            case R.id.crForgotCredentials:
                rbCancelSubscription.setChecked(false);
                rbCannotAccessLocked.setChecked(true);
                rbForgotCredentials.setChecked(false);
                break;
            default:
                break;
        }

        onValidateData();
    }


    public void handleWhereBuyRadioGroup(CustomRadioButton crWebsite, CustomRadioButton crApp, CustomRadioButtonEdit crOther, View v) {

        RadioButton rbWebsite, rbApp, rbOther;

        rbWebsite = crWebsite.findViewById(R.id.radioButton);
        rbApp = crApp.findViewById(R.id.radioButton);
        rbOther = crOther.findViewById(R.id.radioButton);

        // This switch has no default, so an unlisted id changes no check and goes straight to
        // re-validation.
        switch (v.getId()) {

            case R.id.crWebsite:
                rbWebsite.setChecked(true);
                rbApp.setChecked(false);
                rbOther.setChecked(false);
                // Choosing Website or App clears any error left from choosing Other.
                subscriptionView.setErrorMessage(false);
                break;

            case R.id.crApp:
                rbWebsite.setChecked(false);
                rbApp.setChecked(true);
                rbOther.setChecked(false);
                subscriptionView.setErrorMessage(false);
                break;

            case R.id.crOther:
                rbWebsite.setChecked(false);
                rbApp.setChecked(false);
                rbOther.setChecked(true);
                // The error is only raised here and never cleared, so with a non-empty Other text
                // the flag keeps its earlier value.
                setOtherError(crOther);
                break;
        }

        onValidateData();
    }

    @Override
    void setOtherError(CustomRadioButtonEdit crOther) {
        EditText edtHelpOption = crOther.findViewById(R.id.edtHelpOption);

        String oherMessage = edtHelpOption.getText().toString();

        if (oherMessage.isEmpty()) {
            subscriptionView.setErrorMessage(true);
        }
    }


}
