/*
 * Collects an email and a PIN, checks the subscription against a remote API and then attaches it
 * to the user's account. The Next button and the keyboard's done key both lead to doneCalled. That
 * method checks the input, may first open DataPrivacyActivity for consent, and then calls
 * validateSub. If validation succeeds and the user is not signed in, LoginActivity is opened and
 * its OK result leads to addSubscription. A signed-in user goes straight to addSub. When addSub
 * succeeds, it stores a next validation date, returns RESULT_OK and closes the screen. The typed
 * values and the account credentials sit in fields shared across these steps. rightButton stays
 * disabled while a request is in flight.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ValidationError;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class BBAnywhereSub extends AppCompatActivity {


    LinearLayout bbBg;
    EditText email;
    EditText pin;
    TextView titleText;
    TextView rightButton;
    TextView toolbarText;

    /**
     * Read from the inputs in doneCalled and reused by every later request builder, so the values
     * sent are the ones present when the user tapped, even after returning from login.
     */
    String emailId;
    String pinString;

    /**
     * Assigned in handleBloombergUI and read later in onActivityResult and in the validation
     * callback, so those paths depend on onCreate having run.
     */
    private BConnectPreference bConnectPreference;
    /**
     * userId and userKey are loaded from bConnectPreference just before addSub, which sends both
     * with the request.
     */
    String userId;

    String userKey;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbanywhere_sub);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar,this);
        setSupportActionBar(toolbar);
        // The visible title comes from the custom toolbar_title view, so the action bar's own
        // title is blanked.
        getSupportActionBar().setTitle("");
        toolbarText = findViewById(R.id.toolbar_title);
        ImageView imageView = findViewById(R.id.backBBAny);
        TextView nextButton = findViewById(R.id.nextButton);
        // Must run before handleBloombergUI, which uses the email and rightButton references set
        // in initializeView.
        initializeView();
        ColorUtils.setLightThemeColors(toolbarText,imageView,null,nextButton);
        handleBloombergUI();

    }

    @Override
    protected void onResume() {
        // The screen name is built from the title view's text, upper-cased.
        GoogleAnalyaticHandler.logScreenView("Authenticated Access | " + titleText.getText().toString().toUpperCase(), "");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super drops what the framework saved, so a recreated screen
        // does not bring back the typed email and PIN.
        outState.clear();
    }

    private void initializeView() {
        email = findViewById(R.id.anywhereEmail);
        pin = findViewById(R.id.pin);
        bbBg = findViewById(R.id.linearBBBg);
        titleText = findViewById(R.id.titleText);
        rightButton = findViewById(R.id.nextButton);
        progressBar = AppUtils.addProgressBar(this);
        int strokeWidth = (int) AppUtils.dipToPixels(this, 1);
        int color = Color.parseColor("#F1F1F5");
        int color2 = Color.parseColor("#FFFFFF");
        int strokeColor = Color.parseColor("#E3E3E4");
        int textColor = Color.parseColor("#000000");

        bbBg.setBackgroundColor(color);
        titleText.setTextColor(textColor);

        // The cast requires the input's background to be a GradientDrawable, otherwise it throws
        // ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) email.getBackground().getCurrent();
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setColor(color2);

        pin.setHint("APP<GO>PIN");
        GradientDrawable gradientDrawable1 = (GradientDrawable) pin.getBackground().getCurrent();
        gradientDrawable1.setStroke(strokeWidth, strokeColor);
        gradientDrawable1.setColor(color2);

        pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both a hardware Enter key and the keyboard's done action, and returns
                // false so the default editor handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    doneCalled();
                }
                return false;
            }
        });

        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
    }

    private void handleBloombergUI() {
        bConnectPreference = BConnectPreference.get();
        // Users who are not signed in see a two-step label and a Next button; signed-in users get
        // the stored email filled in instead.
        if (!PersistentManager.isUserAuthenticationDone()) {
            toolbarText.setText("STEP 1 OF 2");
            rightButton.setText("Next");
        } else {
            email.setText(PersistentManager.getFBEmail());
        }
    }


    public void bbDoneCall(View view){

        finish();
    }

    private void doneCalled() {
        emailId = email.getText().toString();
        pinString = pin.getText().toString();
        // Only when both fields are non-empty is the email format checked and the consent and
        // validation flow started; otherwise each empty field is flagged below.
        if(!emailId.equals("") && !pinString.equals("")){
            ValidationError subEmail = ValidationManager.validateEmailId(emailId);
            if (subEmail != null){
                email.setError(subEmail.getValidationMessage());
                email.requestFocus();
                return;
            }
            GdprData gdprData = CachingManager.getGdprData();

            boolean isGdprNeeded = false;
            boolean isPpConsentNeeded = false;
            Intent intent = new Intent(BBAnywhereSub.this, DataPrivacyActivity.class);

            // GDPR consent is needed when it has not been given and GDPR data is cached.
            // Third-party consent is checked only when GDPR consent is not needed, and only if the
            // cached privacy data has a third-party section.
            if(!(PersistentManager.isGdprConsent()) && !AppUtils.isEmpty(gdprData)){
                isGdprNeeded = true;
            }

            if (!isGdprNeeded && !PersistentManager.isThirdPartyGdprConsent() && !AppUtils.isEmpty(gdprData) && !AppUtils.isEmpty(gdprData.getPrivacy()) && !AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                isPpConsentNeeded = true;

            }


            if(isGdprNeeded || isPpConsentNeeded) {
                // need to call gdpr api
                int type = 0;
                // Example: GDPR consent already given, third-party consent missing, third-party
                // data present, so isPpConsentNeeded is true and type 2 is sent; if GDPR consent
                // is missing, type stays 0.
                if(isPpConsentNeeded) {
                    type = 2;
                }
                intent.putExtra("type", type);
                startActivityForResult(intent, 616);
            } else {
                // direct call check Subs
                callValidateSubscription();
            }



        }else{
            // The pin check runs after the email check, so when both are empty the pin field ends
            // up with focus.
            ValidationError subEmail = ValidationManager.validatePrintSubFields(emailId);
            if (subEmail != null){
                email.setError(subEmail.getValidationMessage());
                email.requestFocus();

            }
            ValidationError subPin = ValidationManager.validatePrintSubFields(pinString);
            if (subPin != null){
                pin.setError(subPin.getValidationMessage());
                pin.requestFocus();
            }

        }
    }

    /**
     * The button stays disabled until a validation error, a login cancel or an addSub error
     * enables it again.
     */
    private void callValidateSubscription(){
        AppUtils.showProgressBar(progressBar);
        hideKeyBoard();
        validateSubscription();
        rightButton.setEnabled(false);
    }

    public void bbNextCall(View view){
        doneCalled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the login screen opened from validateSub. After a successful login, fresh
        // credentials are read and the subscription is added; on cancel only the button is enabled
        // again.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                userId = bConnectPreference.getUserId();
                userKey = bConnectPreference.getUserKey();
                AppUtils.showProgressBar(progressBar);
                addSubscription();
            }else {
                rightButton.setEnabled(true);
            }
        } else if(requestCode == 616) {
            if(resultCode == Activity.RESULT_OK) {
                callValidateSubscription();
            }
        }

    }

    /**
     * Builds the same provider, type, email and PIN values that validateSub sends.
     */
    private void addSubscription() {
        final AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel();
        addSubscriptionModel.setProvider("TERMINAL");
        addSubscriptionModel.setType("DIGITAL");
        addSubscriptionModel.setSubscriptionEmail(emailId);
        addSubscriptionModel.setSubscriptionId(pinString);

        try {
            addSub(addSubscriptionModel);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

   private void addSub(final AddSubscriptionModel addSubscriptionModel) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Both callers set userKey and userId from the stored preference before this request is
        // made.
        BConnectAPIClient.getRequest().addUserSubscriptions(userKey,userId,addSubscriptionModel).enqueue(new BConnectAPICallback<Object>(BBAnywhereSub.this) {
            @Override
            public void onSuccess(Object o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                AppUtils.showToast("Request: "+addSubscriptionModel.toString()+" Response: "+o.toString());
                AppUtils.hideProgressBar(progressBar);
                try {
                    // Exceptions from getSub are only logged, so the validation date is still
                    // stored and the screen still returns OK.
                    AppUtils.getSub(BBAnywhereSub.this,addSubscriptionModel);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                // Stores the next validation date taken from AppUtils.getNextValidationDate.
                AppUtils.storeDateForPrintSubValidation(BBAnywhereSub.this,AppUtils.getNextValidationDate());
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(String errors) {
                AppUtils.hideProgressBar(progressBar);
                rightButton.setEnabled(true);
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                UiUtil.showAlertDialog(BBAnywhereSub.this,errors,false);
            }
        });
    }


    private void validateSubscription(){
        try {
            validateSub();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

   private void validateSub() throws UnsupportedEncodingException, NoSuchAlgorithmException {
       final AddSubscriptionModel addSubscriptionModel1 = new AddSubscriptionModel();
       addSubscriptionModel1.setProvider("TERMINAL");
       addSubscriptionModel1.setType("DIGITAL");
       addSubscriptionModel1.setSubscriptionEmail(emailId);
       addSubscriptionModel1.setSubscriptionId(pinString);

       final AddSubscriptionModel addSubscriptionModel = addSubscriptionModel1;
       BConnectAPIClient.getRequest().validateUserSubscriptions(addSubscriptionModel).enqueue(new BConnectAPICallback<Object>(BBAnywhereSub.this) {
           @Override
           public void onSuccess(Object o) {
               Log.d("Success", "onSuccess() called with: o = [" + o + "]");
               AppUtils.showToast("Request: "+addSubscriptionModel.toString()+" Response: "+o.toString());
               // A user who is not signed in is sent to login with the print and registration-wall
               // flags set. The progress bar is hidden, but the button stays disabled until
               // onActivityResult handles request 1.
               if(!PersistentManager.isUserAuthenticationDone()) {
                   Intent intent = new Intent(BBAnywhereSub.this, LoginActivity.class);
                   Bundle bundle = new Bundle();
                   bundle.putBoolean("isFromPrint", true);
                   bundle.putBoolean("isRegistrationWall", true);
                   bundle.putBoolean("isRegistrationLoginWall", true);
                   intent.putExtras(bundle);
                   startActivityForResult(intent, 1);
                   AppUtils.hideProgressBar(progressBar);
               } else {
                   // For a signed-in user, credentials are reloaded and addSub runs directly; the
                   // progress bar stays visible until addSub's callbacks hide it.
                   userId = bConnectPreference.getUserId();
                   userKey = bConnectPreference.getUserKey();
                   try {
                       addSub(addSubscriptionModel);
                   } catch (UnsupportedEncodingException e) {
                       e.printStackTrace();
                   } catch (NoSuchAlgorithmException e) {
                       e.printStackTrace();
                   }
               }
           }

           @Override
           public void onError(String errors) {

               rightButton.setEnabled(true);
               AppUtils.hideProgressBar(progressBar);
               UiUtil.showAlertDialog(BBAnywhereSub.this,errors,false);
               Log.d("Error", "onError() called with: errors = [" + errors + "]");
           }
       });
   }




    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        // The keyboard is hidden only when some view has focus; otherwise nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
