/*
 * Forwards every completed edit of a help-form field to the presenter's validation; the two
 * earlier callbacks are left empty.
 */
package core2.maz.com.core2.features.support.supportutils;

import android.text.Editable;
import android.text.TextWatcher;

import core2.maz.com.core2.features.support.presenter.BasePresenter;

/**
 * Re-checks a help form after each edit, so the send button follows its fields.
 */
public class EnableTextWatcher implements TextWatcher {

    private final BasePresenter presenter;

    public EnableTextWatcher(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once the Editable holds the new text, so the presenter reads the updated value;
        // setText calls trigger it too.
        presenter.onValidateData();
    }
}
