package core2.maz.com.core2.features.support.presenter;

import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;

/**
 * Base of the help-form presenters.
 */
public abstract class BasePresenter {

    /** Enables the send button when every required answer is filled, else disables it. */
    public abstract void onValidateData();

    /** Shows the form's error when the "Other" row is chosen with its text still empty. */
    abstract void setOtherError(CustomRadioButtonEdit crOther);
}
