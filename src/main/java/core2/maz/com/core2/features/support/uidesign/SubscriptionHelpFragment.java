/*
 * Collects a subscription-help request with two independent single-choice groups, plus a message.
 * The first group asks what help is needed (three rows) and the second asks where the subscription
 * was bought (website, app, or Other with free text). Views are bound in onCreateView;
 * onActivityCreated then creates the SubscriptionHelpPresenter around this fragment before
 * attaching the listeners and text watchers that use it. Clicks in each group go to a separate
 * presenter method, and the presenter is given this fragment as its SubscriptionHelpView. Sending
 * packs the subject, the message and both labelled answers into an EmailData for HelpUtils.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.support.model.EmailData;
import core2.maz.com.core2.features.support.presenter.SubscriptionHelpPresenter;
import core2.maz.com.core2.features.support.supportutils.EnableTextWatcher;
import core2.maz.com.core2.features.support.supportutils.HelpUtils;
import core2.maz.com.core2.features.support.view.SubscriptionHelpView;

public class SubscriptionHelpFragment extends Fragment implements SubscriptionHelpView, View.OnClickListener {

    @BindView(R.id.crCannotAccessLocked)
    CustomRadioButton crCannotAccessLocked;
    @BindView(R.id.crForgotCredentials)
    CustomRadioButton crForgotCredentials;
    @BindView(R.id.crCancelSubscription)
    CustomRadioButton crCancelSubscription;
    @BindView(R.id.edtHelpOption)
    EditText edtHelpOption;
    @BindView(R.id.crApp)
    CustomRadioButton crApp;
    @BindView(R.id.crOther)
    CustomRadioButtonEdit crOther;
    @BindView(R.id.crWebsite)
    CustomRadioButton crWebsite;
    @BindView(R.id.edtMessage)
    EditText edtMessage;
    @BindView(R.id.sendEmailButton)
    Button sendEmailButton;
    /**
     * Null until onActivityCreated; the click listeners and text watchers that reach it are
     * attached only afterwards.
     */
    private SubscriptionHelpPresenter subscriptionPresenter;

    public SubscriptionHelpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sub_help, container, false);
        // Fills the @BindView fields, which are null before this; initializeView depends on it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        subscriptionPresenter = new SubscriptionHelpPresenter(this);
        initializeView();
    }

    private void initializeView() {
        // Sets one default per group: the first help option and the website purchase option start
        // checked, so both answers are non-empty from the start.
        crCannotAccessLocked.radioButton.setChecked(true);
        crWebsite.radioButton.setChecked(true);
        crCannotAccessLocked.setOnClickListener(this);
        crForgotCredentials.setOnClickListener(this);
        crCancelSubscription.setOnClickListener(this);
        crWebsite.setOnClickListener(this);
        crApp.setOnClickListener(this);
        crOther.setOnClickListener(this);
        sendEmailButton.setOnClickListener(this);
        makeEditTextScrollable();
        setTextWatcherListener();
        // The button starts disabled and stays so until enableSendEmailButton is called.
        disableSendEmailButton();

    }

    private void makeEditTextScrollable() {
        // Handles scrolling the same way as the app form. Ancestors are kept from intercepting
        // while the finger is down so the message box can scroll, and they are released on
        // ACTION_UP; returning false lets the EditText still handle the touch.
        edtMessage.setOnTouchListener((view, event) -> {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }


    private void setTextWatcherListener() {
        // The Other purchase box and the message box both report edits to the same presenter.
        edtHelpOption.addTextChangedListener(new EnableTextWatcher(subscriptionPresenter));
        edtMessage.addTextChangedListener(new EnableTextWatcher(subscriptionPresenter));
    }

    @Override
    public String getHowHelpMessage() {
        // Rows are checked in a fixed order and the first checked one wins; if none of the three
        // is checked, the result is "".
        if (crCannotAccessLocked != null && crCannotAccessLocked.radioButton.isChecked()) {
            return crCannotAccessLocked.tvHelpOption.getText().toString();
        } else if (crForgotCredentials != null && crForgotCredentials.radioButton.isChecked()) {
            return crForgotCredentials.tvHelpOption.getText().toString();
        } else if (crCancelSubscription != null && crCancelSubscription.radioButton.isChecked()) {
            return crCancelSubscription.tvHelpOption.getText().toString();
        }
        return "";
    }

    @Override
    public String getWhereBuyMessage() {
        // Website is checked before app, and app before Other. Other returns the place the user
        // typed, which may itself be empty, rather than a fixed label.
        if (crWebsite != null && crWebsite.radioButton.isChecked()) {
            return crWebsite.tvHelpOption.getText().toString();
        } else if (crApp != null && crApp.radioButton.isChecked()) {
            return crApp.tvHelpOption.getText().toString();
        } else if (crOther != null && crOther.radioButton.isChecked()) {
            return crOther.edtHelpOption.getText().toString();
        }
        return "";
    }

    @Override
    public String getMessage() {
        return edtMessage.getText().toString();
    }

    @Override
    public void setErrorMessage(boolean show) {
        if (show) {
            // The error text asks where the subscription was bought and is shown on the free-text
            // box; null removes it.
            edtHelpOption.setError(getString(R.string.txt_enter_where_purchased));
        } else {
            edtHelpOption.setError(null);
        }
    }

    @Override
    public void disableSendEmailButton() {
        // Skipped while detached, since HelpUtils needs the activity as its Context.
        if (getActivity() != null) {
            HelpUtils.disableSendEmailBtn(sendEmailButton, getActivity());
        }
    }

    @Override
    public void enableSendEmailButton() {
        if (getActivity() != null) {
            HelpUtils.enableSendEmailBtn(sendEmailButton, getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        // Each presenter call gets only the rows of its own group plus the clicked view, so it
        // holds no reference to the other group's rows.
        switch (view.getId()) {
            case R.id.crCannotAccessLocked:
            case R.id.crForgotCredentials:
            case R.id.crCancelSubscription:
                subscriptionPresenter.handleHowHelpRadioGroup(crCannotAccessLocked, crForgotCredentials, crCancelSubscription, view);
                break;
            case R.id.crApp:
            case R.id.crOther:
            case R.id.crWebsite:
                subscriptionPresenter.handleWhereBuyRadioGroup(crWebsite, crApp, crOther, view);
                break;
            case R.id.sendEmailButton:
                // Requires an enabled button and an attached fragment, as getString and HelpUtils
                // need the activity.
                if (sendEmailButton.isEnabled() && getActivity() != null) {
                    // Unlike the app form, both label and answer slots after the subject and
                    // message are filled: the how-help label and choice, then the where-bought
                    // label and choice.
                    EmailData emailData = new EmailData(getString(R.string.kSubscriptionsHelp), getMessage(), getString(R.string.kHowHelpText), getHowHelpMessage(),
                            getString(R.string.kWhereBuySubscription), getWhereBuyMessage());
                    HelpUtils.sendEmail(getActivity(), emailData);
                }
                break;
        }
    }
}
