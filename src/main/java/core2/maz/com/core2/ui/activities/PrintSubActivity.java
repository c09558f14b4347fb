/*
 * Collects print-subscriber details on the page the pager shows, checks them for that page's login
 * type, and posts them to the status service while a progress dialog is up. Pages are recorded as
 * the adapter builds them, so submit can read the current page's view. The login button and the
 * local "doneCalled" broadcast both lead into that one submit path. readForm returns null at the
 * first invalid field, which stops the request before it starts. A found subscription is written
 * locally before any account link or sign-in, so the later login result only has to close the
 * screen with RESULT_OK.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.GetPrintSubStatusRequestModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.data.model.ValidationError;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.fragments.PrintSubLogin1;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

/**
 * Print-subscriber sign-in: one PrintSubLogin1 page per configured login type (extras "type", the
 * region variant, and "headerTitle"). The entered details go to the subscriber-status URL; an
 * active subscription is stored as a print purchase and linked to the signed-in user (or the user
 * is asked to sign in first), then RESULT_OK.
 */
public class PrintSubActivity extends AppCompatActivity {

    /**
     * Request code for the sign-in screen started from subscriberFound; onActivityResult closes
     * this screen only for this code.
     */
    private static final int REQUEST_LOGIN = 1;

    private ViewPager pager;
    /**
     * The login type of each page, taken from AppConfig; it sizes the pages array and picks the
     * readForm branch for the current page.
     */
    private int[] loginTypes;
    /**
     * Filled in instantiateItem rather than getItem, so fragments that the FragmentManager
     * restores are recorded too; an entry stays null until its page is built, and submit then
     * sends nothing.
     */
    private Fragment[] pages;
    /**
     * The progress dialog of the running status request; both callbacks dismiss it.
     */
    private Dialog dialog;

    /** Sent by PrintSubLogin1 when the keyboard's Done is pressed on the last field. */
    private final BroadcastReceiver doneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the same path as the login button, so Done submits whichever page is shown at
            // that moment.
            submit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_sub);
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The region variant handed to every page; it is 2 when the extra is absent.
        final int bbType = getIntent().getIntExtra("type", 2);
        final String headerTitle = getIntent().getStringExtra("headerTitle");
        if (!TextUtils.isEmpty(headerTitle))
            ((TextView) findViewById(R.id.toolbar_title)).setText(headerTitle);

        loginTypes = AppConfig.getSubscriberLoginTypes();
        pages = new Fragment[loginTypes.length];
        pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return PrintSubLogin1.newInstance(loginTypes[position], bbType, position, headerTitle);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // When the FragmentManager already holds a fragment for this position, super
                // returns it instead of calling getItem, so the array keeps pointing at the live
                // page.
                pages[position] = (Fragment) super.instantiateItem(container, position);
                return pages[position];
            }

            @Override
            public int getCount() {
                return loginTypes.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are indexed by page position, not by login type; pages beyond the name
                // list get an empty title.
                return position < AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES.length ? AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[position] : "";
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        // With a single login type the tab strip is hidden and the pager shows its one page.
        tabs.setVisibility(loginTypes.length > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so a Done broadcast sent while another screen is in front
        // is not acted on here.
        LocalBroadcastManager.getInstance(this).registerReceiver(doneReceiver, new IntentFilter("doneCalled"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(doneReceiver);
        super.onPause();
    }

    public void backCall(View view) {
        finish();
    }

    /** onClick of each page's button_subscriber_login. */
    public void subscriberLogin(View view) {
        submit();
    }

    private void submit() {
        Fragment page = pages[pager.getCurrentItem()];
        // A page that is not built yet, or that has no view, yields null and submit returns
        // without a request; readForm also returns null after marking the first bad field.
        SubscribeDataModel data = page == null || page.getView() == null ? null : readForm(loginTypes[pager.getCurrentItem()], page.getView());
        if (data == null)
            return;
        PrintSubCredentialModel credentials = new PrintSubCredentialModel();
        credentials.setCombo(true);
        credentials.setPublisherid(AppConfig.AppId);
        credentials.setSubscriberdata(data);
        checkStatus(credentials);
    }

    /**
     * The page's details for its login type, or null (with the field marked) when one is missing.
     */
    private SubscribeDataModel readForm(int loginType, View page) {
        // Each case validates its required fields first and builds the model only when all of them
        // pass. For example, type 2 with a valid email but a zip code the validator rejects marks
        // zipCode2 and returns null.
        switch (loginType) {
            case 2:
                return isEmail(page, R.id.email2) && isFilled(page, R.id.zipCode2)
                        ? new SubscribeDataModel(2, "", text(page, R.id.zipCode2), text(page, R.id.email2), "", "") : null;
            case 3:
                // The address fields are checked before the email, so an email error appears only
                // once they all pass; address2 is read but never validated and may be empty.
                return isFilled(page, R.id.firstName, R.id.lastName, R.id.address1, R.id.city, R.id.state, R.id.zipCode) && isEmail(page, R.id.email3)
                        ? new SubscribeDataModel("3", text(page, R.id.firstName), text(page, R.id.lastName), text(page, R.id.address1),
                        text(page, R.id.address2), text(page, R.id.city), text(page, R.id.state), text(page, R.id.zipCode), text(page, R.id.email3)) : null;
            case 5:
                return isFilled(page, R.id.user, R.id.password)
                        ? new SubscribeDataModel(5, "", "", "", text(page, R.id.user), text(page, R.id.password)) : null;
            case 6:
                return isEmail(page, R.id.email) && isFilled(page, R.id.password6)
                        ? new SubscribeDataModel(6, "", "", text(page, R.id.email), "", text(page, R.id.password6)) : null;
            // Any other login type, 1 included, uses the account-number form and sends its own
            // type value.
            default:
                return isFilled(page, R.id.accNum, R.id.zipCode1)
                        ? new SubscribeDataModel(loginType, text(page, R.id.accNum), text(page, R.id.zipCode1), "", "", "") : null;
        }
    }

    private static String text(View page, int id) {
        EditText field = page.findViewById(id);
        // A field missing from this page's layout reads as empty text rather than failing.
        return field == null ? "" : field.getText().toString().trim();
    }

    /** Fields that are absent or hidden on this page are not required. */
    private boolean isFilled(View page, int... ids) {
        for (int id : ids) {
            EditText field = page.findViewById(id);
            // Stops at the first failing field, so only one error is shown and focused at a time.
            if (field != null && field.getVisibility() == View.VISIBLE && !showError(field, ValidationManager.validatePrintSubFields(text(page, id))))
                return false;
        }
        return true;
    }

    private boolean isEmail(View page, int id) {
        // Unlike isFilled, this does not check whether the field is present or visible, so the id
        // must exist on the page.
        return showError(page.findViewById(id), ValidationManager.validateEmailId(text(page, id)));
    }

    /** Marks the field with the error; true when there is none. */
    private boolean showError(EditText field, ValidationError error) {
        if (error == null)
            return true;
        // requestFocus after setError moves the cursor to the failing field so that its error is
        // shown.
        field.setError(error.getValidationMessage());
        field.requestFocus();
        return false;
    }

    private void checkStatus(final PrintSubCredentialModel credentials) {
        GetPrintSubStatusRequestModel request = new GetPrintSubStatusRequestModel();
        request.setCredentials(credentials);
        // Kept in a field so that the anonymous callback can dismiss it.
        dialog = UiUtil.showProgressDialog(this);
        // The URL is the base URL plus the configured path; enqueue returns at once and one of the
        // callbacks runs later.
        MazConnectAPIClient.getRequest().getSubscriberStatus(AppConstants.getBaseUrl() + AppConfig.kSubscriberStatusAPIUrl, request)
                .enqueue(new MazConnectAPICallback<PrintSubDataModel>() {
                    @Override
                    public void onSuccess(PrintSubDataModel status) {
                        UiUtil.dismissDialog(dialog);
                        // Checked in order: an active subscription wins over the digital-offer
                        // flag, and a null body or one with neither flag falls through to the
                        // not-found alert, which uses the server's description when there is one.
                        if (status != null && status.isActive())
                            subscriberFound(credentials, status);
                        else if (status != null && status.isShow_digital_sub())
                            UiUtil.showDigitalSub(PrintSubActivity.this, status.getUserMessageTitle(), status.getUserMessageDescription());
                        else
                            UiUtil.showAlertDialog(PrintSubActivity.this, status == null || TextUtils.isEmpty(status.getUserMessageDescription())
                                    ? getString(R.string.txt_subscriber_not_found) : status.getUserMessageDescription(), false);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        UiUtil.dismissDialog(dialog);
                        UiUtil.showAlertDialog(PrintSubActivity.this, errorMessage, false);
                    }
                });
    }

    /**
     * Stores the subscription; a signed-in user gets it linked to the account, a guest is asked to
     * sign in (the link follows the sign-in).
     */
    private void subscriberFound(PrintSubCredentialModel credentials, PrintSubDataModel status) {
        // Stored before any login step, so the purchase exists even if the user cancels the
        // sign-in.
        PurchaseHelper.getInstance().insertPrintSubscription(credentials, status.getStartdate(), status.getEnddate());
        PersistentManager.setPrintSubAllAccessValue(status.isAllAccess());
        // Saves the next date on which the print subscription should be validated again.
        AppUtils.storeDateForPrintSubValidation(this, AppUtils.getNextValidationDate());
        // Three outcomes: a signed-in user gets the link now and the screen closes; a guest with
        // user sync on goes to LoginActivity and comes back through onActivityResult; a guest with
        // sync off closes at once without a link.
        if (PersistentManager.isUserAuthenticationDone()) {
            PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
        } else if (AppUtils.isUserSyncOn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isFromPrint", true);
            startActivityForResult(intent, REQUEST_LOGIN);
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The subscription is stored whether or not the user signed in.
        if (requestCode == REQUEST_LOGIN) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
