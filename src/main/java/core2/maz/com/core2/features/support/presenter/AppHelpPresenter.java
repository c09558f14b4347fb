/*
 * Runs the app-help form. When one of six custom radio rows is tapped, handleWhatTroubleRadioGroup
 * checks that row's inner RadioButton, unchecks the rest and re-validates. Validation reads the
 * trouble text and the message from AppHelpView and enables the send button only when both are
 * non-blank. Choosing Other with an empty text box raises the view's error, and choosing any other
 * row clears it.
 */
package core2.maz.com.core2.features.support.presenter;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButton;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;
import core2.maz.com.core2.features.support.view.AppHelpView;

public class AppHelpPresenter extends BasePresenter {

    /**
     * These are filled on every handleWhatTroubleRadioGroup call before setRadioCheckStatus
     * dereferences them, so setRadioCheckStatus cannot be called before the first tap.
     */
    private RadioButton rbInAppPurchases, rbAppStore, rbSaveDownload, rbSharingContent, rbGeneralFeedback, rbOther;
    private AppHelpView appHelpView;

    public AppHelpPresenter(AppHelpView appHelpView) {
        this.appHelpView = appHelpView;
    }

    @Override
    public void onValidateData() {

        // Both values are trimmed, so whitespace-only input counts as empty; a filled trouble text
        // with a message of three spaces keeps the button disabled.
        String whatTroubleMsg = appHelpView.getWhatTroubleMessage().trim();
        String message = appHelpView.getMessage().trim();

        if (whatTroubleMsg.isEmpty() || message.isEmpty()) {
            appHelpView.disableSendEmailButton();
        } else {
            appHelpView.enableSendEmailButton();
        }
    }

    public void handleWhatTroubleRadioGroup
            (CustomRadioButton crInAppPurchases, CustomRadioButton crkAppStore, CustomRadioButton crSaveDownload,
             CustomRadioButton crSharingContent, CustomRadioButton crGeneralFeedback, CustomRadioButtonEdit crOther, View v) {

        // Each custom row holds its own child with id radioButton, so each lookup is scoped to its
        // row.
        rbInAppPurchases = crInAppPurchases.findViewById(R.id.radioButton);
        rbAppStore = crkAppStore.findViewById(R.id.radioButton);
        rbSaveDownload = crSaveDownload.findViewById(R.id.radioButton);
        rbSharingContent = crSharingContent.findViewById(R.id.radioButton);
        rbGeneralFeedback = crGeneralFeedback.findViewById(R.id.radioButton);
        rbOther = crOther.findViewById(R.id.radioButton);

        // Exclusive selection is done by hand, with exactly one of the six flags true in each
        // case. An unlisted id leaves every check as it was but still re-validates.
        switch (v.getId()) {
            case R.id.crInAppPurchases:
                setRadioCheckStatus(true, false, false,
                        false, false, false);
                break;

            case R.id.crkAppStore:
                setRadioCheckStatus(false, true, false,
                        false, false, false);
                break;

            case R.id.crSaveDownload:
                setRadioCheckStatus(false, false, true,
                        false, false, false);
                break;

            case R.id.crSharingContent:
                setRadioCheckStatus(false, false, false,
                        true, false, false);
                break;

            case R.id.crGeneralFeedback:
                setRadioCheckStatus(false, false, false,
                        false, true, false);
                break;

            case R.id.crOther:
                setRadioCheckStatus(false, false, false,
                        false, false, true);
                // This runs after setRadioCheckStatus so the error is raised only for an empty
                // Other text; a non-empty text leaves the error flag as it was.
                setOtherError(crOther);
                break;

            default:
                break;
        }

        onValidateData();
    }

    private void setRadioCheckStatus(boolean inAppPurchases, boolean appStore,
                                     boolean saveDownload, boolean sharingContent, boolean generalFeedback, boolean other) {

        rbInAppPurchases.setChecked(inAppPurchases);
        rbAppStore.setChecked(appStore);
        rbSaveDownload.setChecked(saveDownload);
        rbSharingContent.setChecked(sharingContent);
        rbGeneralFeedback.setChecked(generalFeedback);
        rbOther.setChecked(other);

        // Any choice except Other clears the error message.
        if (!other) {
            appHelpView.setErrorMessage(false);
        }
    }

    @Override
    void setOtherError(CustomRadioButtonEdit crOther) {
        EditText edtHelpOption = crOther.findViewById(R.id.edtHelpOption);

        String oherMessage = edtHelpOption.getText().toString();

        if (oherMessage.isEmpty()) {
            appHelpView.setErrorMessage(true);
        }
    }
}
