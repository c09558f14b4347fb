/*
 * Shows a forgot-password screen that either lets the user choose where to reset their password or
 * goes straight to an email form, depending on an intent extra. On creation it reads the cached
 * login UI metadata to colour the headers, buttons and backgrounds, falling back to fixed hex
 * colours, and pre-fills the email field. Submitting checks the address and connectivity, then
 * sends a reset request through the Maz Connect client while a progress dialog is shown. Success,
 * or choosing "elsewhere" with no configured web URL, finishes the activity with a heading and
 * message in the result intent for the launching activity to display.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

/**
 * This class is to implement ForgotPassword
 */
public class ForgotPasswordActivity extends Activity {
  public static final String TAG = "ForgotPasswordActivity";
  /**
   * Read once when the activity instance is constructed, so it reflects whatever the cache held at
   * that moment; it may be empty, in which case setColors keeps its default colours.
   */
  LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();
  @BindView(R.id.chooseForgotPasswordType)
  LinearLayout chooseForgotPasswordType;
  @BindView(R.id.forgotPasswordContainer)
  LinearLayout forgotPasswordContainer;
  @BindView(R.id.reset_password_container)
  LinearLayout reset_password_container;

  @BindView(R.id.txt_reset_header)
  TextView txt_reset_header;

  @BindView(R.id.txt_reset_header_choose)
  TextView txt_reset_header_choose;

  @BindView(R.id.textViewResetPassword)
  TextView textViewResetPassword;

  @BindView(R.id.tv_inThisApp)
  TextView tv_inThisApp;

  @BindView(R.id.tv_elsewhere)
  TextView tv_elsewhere;

  @BindView(R.id.iv_close)
  ImageView iv_close;

  @BindView(R.id.editTextResetEmail)
  EditText editTextResetEmail;

  /**
   * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so at most
   * one dialog instance is held at a time.
   */
  public Dialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_forgot_password);
    ButterKnife.bind(this);
    String emailText = "";
    // 0 is the value used when there are no extras; only 2 selects the choice panel, and every
    // other value, including a missing one, opens the email form.
    int resetPasswordType = 0;
    if (getIntent() != null && getIntent().getExtras() != null) {
      emailText = getIntent().getExtras().getString("emailText");
      resetPasswordType = getIntent().getExtras().getInt("resetPasswordType");
    }
    if (resetPasswordType == 2) {
      showChooseForgotPasswordContainer();
    } else
      showResetPasswordContainer();

    // Also sets the header text, so it must run after ButterKnife has bound the views.
    setColors();
    initialiseValues(emailText);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Clearing after the super call discards the saved view state, so a recreated activity starts
    // again from the intent extras instead of restoring what was typed.
    outState.clear();

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only configuration changes recompute the close-button padding, because the bottom inset
    // depends on the current orientation.
    setBottomPadding();
  }


  private void setBottomPadding() {
    iv_close.setPadding(getLeftRightPadding(), 0, getLeftRightPadding(), getBottomPadding());
  }

  private int getLeftRightPadding() {
    int dimen = (int) getResources().getDimension(R.dimen.dp5);
    return dimen;
  }

  /**
   * Orientation is inferred from the display size: taller than wide counts as portrait and gets
   * dp0, anything else, including a square display, gets dp20; for example 1080x1920 gives dp0.
   */
  private int getBottomPadding() {
    DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(this);
    int bottomPadding;
    if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
      //   portrait
      bottomPadding = (int) getResources().getDimension(R.dimen.dp0);
    } else {
      //landscape
      bottomPadding = (int) getResources().getDimension(R.dimen.dp20);
    }
    return bottomPadding;
  }

  /**
   * Defaults are a black header and button, white button text and a light grey background; each
   * metadata colour replaces its default only when it is non-null and non-empty.
   */
  private void setColors() {
    String headerTextColor = "#000000";
    String buttonTextColor = "#ffffff";
    String bgColor = "#F1F1F5";
    String buttonColor = "#000000";

    if (!AppUtils.isEmpty(loginUiMetaData)) {
      if (!AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor())) {
        UnifiedLoginColor unifiedLoginColor = loginUiMetaData.getUnifiedLoginColor();
        headerTextColor = unifiedLoginColor.getHeaderTextColor() != null
                && !unifiedLoginColor.getHeaderTextColor().isEmpty() ? unifiedLoginColor.getHeaderTextColor() : "#000000";

        buttonTextColor = unifiedLoginColor.getButtonTextColor() != null
                && !unifiedLoginColor.getButtonTextColor().isEmpty() ? unifiedLoginColor.getButtonTextColor() : "#ffffff";

        bgColor = unifiedLoginColor.getBgColor() != null
                && !unifiedLoginColor.getBgColor().isEmpty() ? unifiedLoginColor.getBgColor() : "#F1F1F5";

        reset_password_container.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgColor()));

        buttonColor = unifiedLoginColor.getButtonColor() != null
                && !unifiedLoginColor.getButtonColor().isEmpty() ? unifiedLoginColor.getButtonColor() : "#000000";


      }
    }

    txt_reset_header.setTextColor(CachingManager.getColor(headerTextColor));
    txt_reset_header_choose.setTextColor(CachingManager.getColor(headerTextColor));
    textViewResetPassword.setTextColor(CachingManager.getColor(buttonTextColor));
    tv_inThisApp.setTextColor(CachingManager.getColor(buttonTextColor));
    tv_elsewhere.setTextColor(CachingManager.getColor(buttonTextColor));
    forgotPasswordContainer.setBackgroundColor(CachingManager.getColor(bgColor));
    chooseForgotPasswordType.setBackgroundColor(CachingManager.getColor(bgColor));
    // All three buttons share one colour, applied by changing the colour of their existing
    // background drawables.
    setButtonBackgroundColor(textViewResetPassword, CachingManager.getColor(buttonColor));
    setButtonBackgroundColor(tv_inThisApp, CachingManager.getColor(buttonColor));
    setButtonBackgroundColor(tv_elsewhere, CachingManager.getColor(buttonColor));
    // Set here regardless of which panel is currently visible.
    txt_reset_header.setText(getString(R.string.kEnterYourEmailText));

  }

  private void initialiseValues(String emailText) {
    editTextResetEmail.setText(emailText);
    // Places the cursor after any pre-filled address so typing continues at the end; a
    // 13-character address puts it at index 13.
    if (!(AppUtils.isEmpty(emailText)) && emailText.length() > 0) {
      editTextResetEmail.setSelection(emailText.length());
    }
  }

  /**
   * Recolours the drawable in place by type; a background of any other type keeps its colour.
   */
  private void setButtonBackgroundColor(TextView textView, int buttonColor) {
    Drawable background = textView.getBackground();
    if (background instanceof ShapeDrawable) {
      ((ShapeDrawable) background).getPaint().setColor(buttonColor);
    } else if (background instanceof GradientDrawable) {
      ((GradientDrawable) background).setColor(buttonColor);
    } else if (background instanceof ColorDrawable) {
      ((ColorDrawable) background).setColor(buttonColor);
    }
  }


  /**
   * One handler serves the four clickable views and dispatches on the view id.
   */
  @OnClick({R.id.iv_close, R.id.tv_inThisApp, R.id.textViewResetPassword, R.id.tv_elsewhere})
  public void onClick(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    switch (view.getId()) {

      case R.id.iv_close:
        finish();
        break;

      case R.id.tv_inThisApp:
        showResetPasswordContainer();
        break;

      case R.id.textViewResetPassword:
        // Hides the keyboard before validating, so it does not stay open over the alert or
        // progress dialog that follows.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        handleForgotPassword(editTextResetEmail.getText().toString().trim());
        break;

      case R.id.tv_elsewhere:
        // If the cached restore-password metadata supplies an external URL, it is opened and this
        // activity stays open; otherwise the activity finishes with a generic reset message as its
        // result.
        ResetPasswordResponse resetPasswordResponse = CachingManager.getRestorePasswordMetaData();
        if (!AppUtils.isEmpty(resetPasswordResponse) && !AppUtils.isEmpty(resetPasswordResponse.getExtForgotPasswordWebUrl()))
          AppUtils.openIntentForURL(this, resetPasswordResponse.getExtForgotPasswordWebUrl());
        else
          showResetDialog(getString(R.string.txt_reset_password), getString(R.string.txt_reset_password_message));
        break;

      default:
        break;
    }
  }

  /**
   * Shows nothing itself: it packs the heading and message into the result intent with RESULT_OK
   * and finishes, leaving the display to the launching activity.
   */
  private void showResetDialog(String heading, String message) {
    Intent returnIntent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putString("heading", heading);
    bundle.putString("message", message);
    returnIntent.putExtras(bundle);
    setResult(RESULT_OK, returnIntent);
    finish();
  }

  /**
   * The two panels are mutually exclusive; each toggle shows one and sets the other to GONE so the
   * hidden panel takes no layout space.
   */
  private void showResetPasswordContainer() {
    forgotPasswordContainer.setVisibility(View.VISIBLE);
    chooseForgotPasswordType.setVisibility(View.GONE);
  }

  private void showChooseForgotPasswordContainer() {
    forgotPasswordContainer.setVisibility(View.GONE);
    chooseForgotPasswordType.setVisibility(View.VISIBLE);
  }


  /**
   * Method hanlde forgot password functionality
   *
   * @param username is username for forgot password
   */
  public void handleForgotPassword(String username) {
    // The checks run in order and stop at the first failure (blank, malformed, no connectivity);
    // only an address that passes all three reaches the API. The caller trims the input, so "  "
    // counts as blank.
    if (TextUtils.isEmpty(username)) {
      showAlertDialogWithListener(R.string.validation_blank_field_email);
    } else if (!ValidationManager.isValidEmail(username)) {
      showAlertDialogWithListener(R.string.validation_invalid_email_msg);
    } else if (!AppUtils.isInternetAvailableOnDevice()) {
      showAlertDialog(R.string.no_internet_avaialble);
    } else {
      makeResetPasswordApiCall(username);
    }
  }

  /**
   * Shows an alert dialog with the given message
   *
   * @param message is the string resource id of the message to display
   */
  public void showAlertDialogWithListener(int message) {
    UiUtil.showAlertDialogWithListener(this, getResources().getString(message), null);
  }

  /**
   * This Method Display alert
   *
   * @param message is the string resource id of the message to display
   */
  public void showAlertDialog(int message) {
    UiUtil.showAlertDialog(this, getResources().getString(message), false);
  }

  /**
   * Posts to the UI thread so the API callbacks can call it whatever thread they run on.
   */
  public void showToastOnUiThread(final String message) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_LONG).show();
      }
    });

  }

  /**
   * This method is used to show Dialog on UI
   */
  public void showProgressDialog() {
    // Reuses an existing dialog and calls show only when it is not already visible, so repeated
    // submits do not stack dialogs.
    if (dialog == null)
      dialog = UiUtil.showProgressDialog(this);
    if (!dialog.isShowing())
      dialog.show();
  }

  /**
   * This method is used to dismiss showing dialog
   */
  public void dismissProgressDialog() {
    UiUtil.dismissDialog(dialog);
    // Cleared so that the next showProgressDialog builds a new dialog.
    dialog = null;
  }

  private void makeResetPasswordApiCall(String username) {
    RegisterUserModel registerUserModel = new RegisterUserModel();
    // Only the email comes from the input; the UserModel gets 3 as its first argument and empty
    // strings for every other field.
    registerUserModel.setApp_user(new UserModel(3, username, "", "", "", "", ""));
    callResetPasswordApi(registerUserModel);
  }

  /**
   * Reset password method
   */
  public void callResetPasswordApi(RegisterUserModel emailID) {
    showProgressDialog();
    MazConnectAPIClient.getRequest().resetPassword(emailID).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
      @Override
      public void onSuccess(LoginResponseModel model) {
        // On success the activity finishes with an "email sent" result; otherwise the server error
        // is shown as a toast and the form stays open for another attempt.
        if (!AppUtils.isEmpty(model) && model.isSuccess()) {
          showResetDialog(getString(R.string.txt_email_sent), getString(R.string.txt_email_sent_message));
        } else
          showToastOnUiThread(model.getError());
        // Runs after either branch, including after finish has been requested.
        dismissProgressDialog();
      }

      @Override
      public void onError(String errorMessage) {
        showToastOnUiThread(errorMessage);
        dismissProgressDialog();
      }
    });
  }
}
