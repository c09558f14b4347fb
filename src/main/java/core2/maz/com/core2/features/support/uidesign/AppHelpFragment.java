/*
 * Collects an app-help request. The user picks one trouble category from six custom radio rows,
 * the last of which takes free text, and writes a message, and the send button mails both out.
 * Views are bound in onCreateView; then onActivityCreated creates the AppHelpPresenter around this
 * fragment and wires the listeners, so the presenter exists before any text watcher is built with
 * it. Radio clicks go to the presenter together with every row, and the presenter is given this
 * fragment as its AppHelpView. Sending packs the subject, the message and the chosen category into
 * an EmailData handed to HelpUtils.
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
import core2.maz.com.core2.features.support.presenter.AppHelpPresenter;
import core2.maz.com.core2.features.support.supportutils.EnableTextWatcher;
import core2.maz.com.core2.features.support.supportutils.HelpUtils;
import core2.maz.com.core2.features.support.view.AppHelpView;

public class AppHelpFragment extends Fragment implements AppHelpView, View.OnClickListener {

    @BindView(R.id.crInAppPurchases)
    CustomRadioButton crInAppPurchases;
    @BindView(R.id.crkAppStore)
    CustomRadioButton crkAppStore;
    @BindView(R.id.crSaveDownload)
    CustomRadioButton crSaveDownload;
    @BindView(R.id.crSharingContent)
    CustomRadioButton crSharingContent;
    @BindView(R.id.crGeneralFeedback)
    CustomRadioButton crGeneralFeedback;
    @BindView(R.id.edtHelpOption)
    EditText edtHelpOption;
    @BindView(R.id.crOther)
    CustomRadioButtonEdit crOther;
    @BindView(R.id.edtMessage)
    EditText edtMessage;
    @BindView(R.id.sendEmailButton)
    Button sendEmailButton;
    /**
     * Created in onActivityCreated and null until then; the click listeners and text watchers that
     * reach it are attached only after it is set.
     */
    private AppHelpPresenter appHelpPresenter;

    public AppHelpFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_app_help, container, false);
        // Fills the @BindView fields from the inflated view; they stay null before this, and
        // initializeView relies on it having run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appHelpPresenter = new AppHelpPresenter(this);
        initializeView();
    }

    private void initializeView() {
        // Starts with the first category checked, so getWhatTroubleMessage has a non-empty answer
        // even if the user never taps a row.
        crInAppPurchases.radioButton.setChecked(true);
        crInAppPurchases.setOnClickListener(this);
        crkAppStore.setOnClickListener(this);
        crSaveDownload.setOnClickListener(this);
        crSharingContent.setOnClickListener(this);
        crGeneralFeedback.setOnClickListener(this);
        crOther.setOnClickListener(this);
        sendEmailButton.setOnClickListener(this);
        makeEditTextScrollable();
        setTextWatcherListener();
        // The button starts disabled and stays so until enableSendEmailButton is called.
        disableSendEmailButton();
    }

    private void makeEditTextScrollable() {
        // Lets the multi-line message box scroll inside a scrolling parent. On every touch the
        // ancestors are asked not to intercept the gesture, and on finger lift they may intercept
        // again.
        edtMessage.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK strips the pointer-index bits, so the comparison also holds for
            // multi-touch events.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the touch unconsumed, so the EditText still handles it for
            // the cursor, selection and its own scrolling.
            return false;
        });
    }

    private void setTextWatcherListener() {
        // The Other free-text box and the message box both report edits to the same presenter.
        edtHelpOption.addTextChangedListener(new EnableTextWatcher(appHelpPresenter));
        edtMessage.addTextChangedListener(new EnableTextWatcher(appHelpPresenter));
    }

    @Override
    public String getWhatTroubleMessage() {
        // Rows are checked in a fixed order and the first checked one wins. The Other row yields
        // what the user typed rather than a label, and no checked row gives "".
        if (crInAppPurchases != null && crInAppPurchases.radioButton.isChecked()) {
            return crInAppPurchases.tvHelpOption.getText().toString();
        } else if (crkAppStore != null && crkAppStore.radioButton.isChecked()) {
            return crkAppStore.tvHelpOption.getText().toString();
        } else if (crSaveDownload != null && crSaveDownload.radioButton.isChecked()) {
            return crSaveDownload.tvHelpOption.getText().toString();
        } else if (crSharingContent != null && crSharingContent.radioButton.isChecked()) {
            return crSharingContent.tvHelpOption.getText().toString();
        } else if (crGeneralFeedback != null && crGeneralFeedback.radioButton.isChecked()) {
            return crGeneralFeedback.tvHelpOption.getText().toString();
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
            // The error is shown on the free-text box; passing null to setError clears it.
            edtHelpOption.setError(getString(R.string.txt_enter_other_type_support));
        } else {
            edtHelpOption.setError(null);
        }
    }

    @Override
    public void disableSendEmailButton() {
        // HelpUtils needs a Context. When the fragment is detached, getActivity() is null, the
        // call is skipped, and the button keeps its current state.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crInAppPurchases:
            case R.id.crkAppStore:
            case R.id.crSaveDownload:
            case R.id.crSharingContent:
            case R.id.crGeneralFeedback:
            case R.id.crOther:
                // The presenter receives every row plus the clicked view, because nothing in this
                // class unchecks the other rows.
                appHelpPresenter.handleWhatTroubleRadioGroup(crInAppPurchases, crkAppStore, crSaveDownload, crSharingContent, crGeneralFeedback, crOther, v);
                break;
            case R.id.sendEmailButton:
                // Sends only while the button is enabled and the fragment is attached, since
                // getString and HelpUtils both need the activity.
                if (sendEmailButton.isEnabled() && getActivity() != null) {
                    // After the subject and message come the trouble label and the chosen
                    // category. The last two slots, which the subscription form fills with its
                    // where-bought label and answer, are left empty here.
                    EmailData emailData = new EmailData(getString(R.string.kAppHelp), getMessage(),
                            getString(R.string.kWhatTroubleText), getWhatTroubleMessage(), "", "");
                    HelpUtils.sendEmail(getActivity(), emailData);
                }
                break;


        }
    }
}
