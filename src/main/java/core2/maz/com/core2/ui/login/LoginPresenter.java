/*
 * Drives sign-in and registration for the login screen. Each entry point builds a request that
 * carries the user's GDPR consent and enqueues it on the sync service. A successful answer stores
 * the user, calls the MazID feed APIs, copies the account keys into BConnectPreference, starts the
 * meter and purchase syncs, and then closes the screen. A refused answer shows either the digital
 * subscription offer or an alert with the service's error, and a failed call shows its message.
 * The progress dialog is the only changing state: login and register show it before sending, and
 * every answer path dismisses it.
 */
package core2.maz.com.core2.ui.login;

import android.app.Dialog;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.GdprModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.MeterSynUtils;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.UiUtil;

import retrofit2.Call;

/**
 * The account work of {@link LoginActivity}: sends sign-in and registration to the user sync
 * service and stores the signed-in user. FacebookManager calls it once Facebook has answered.
 */
public class LoginPresenter {

    private final LoginActivity activity;
    /**
     * Null until it is first shown and again after each dismiss; while it exists,
     * showProgressDialog reuses it.
     */
    private Dialog dialog;

    LoginPresenter(LoginActivity activity) {
        this.activity = activity;
    }

    public void showProgressDialog() {
        // A dialog that is kept but hidden is shown again, so a second one is never created on top
        // of it.
        if (dialog == null)
            dialog = UiUtil.showProgressDialog(activity);
        else if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Hides the progress dialog; true means the user is signed in and the login screen closes.
     */
    public void dismissProgressDialog(boolean isSuccess) {
        UiUtil.dismissDialog(dialog);
        // Cleared so that the next call creates a fresh dialog instead of reshowing one that was
        // dismissed.
        dialog = null;
        if (isSuccess)
            activity.finishLogin(false);
    }

    /**
     * Signs in with the Facebook account that FacebookManager stored.
     */
    public void handleFaceBookApiCall() {
        String email = PersistentManager.getFBEmail();
        // The email and token come from what FacebookManager stored, and the password argument is
        // empty.
        send(MazConnectAPIClient.getRequest().signIn(request(new UserModel(2, email, "", PersistentManager.getFBToken(), "", "", ""))),
                "login", email, "Facebook");
    }

    void login(String email, String password) {
        showProgressDialog();
        send(MazConnectAPIClient.getRequest().signIn(request(new UserModel(0, email, password, "", "", "", ""))), "login", email, "Email");
    }

    void register(String email, String password) {
        showProgressDialog();
        send(MazConnectAPIClient.getRequest().registerUser(request(new UserModel(1, email, password, "", "", "", ""))), "register", email, "Email");
    }

    /**
     * Wraps the user in the app_user envelope. The GDPR and third-party consent are read at send
     * time, so the flags sent are the current ones.
     */
    private RegisterUserModel request(UserModel user) {
        user.setGdpr(new GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent()));
        RegisterUserModel model = new RegisterUserModel();
        model.setApp_user(user);
        return model;
    }

    /**
     * type, email and from are handed to the store call on success; the callback handles the whole
     * answer.
     */
    private void send(Call<LoginResponseModel> call, final String type, final String email, final String from) {
        call.enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel response) {
                // A delivered answer can still be a refusal, and only when isSuccess is true is
                // anything stored.
                if (response.isSuccess()) {
                    AppUtils.storeDataInSharedPreference(response, type, email, from);
                    MazIdUtils.callMazIdFeedApis();
                    // Runs after the store call; onSignedIn copies the token, id and email it
                    // reads back from PersistentManager.
                    onSignedIn();
                    // Dismissing with true calls finishLogin and closes the screen, so it comes
                    // after all the sign-in work.
                    dismissProgressDialog(true);
                } else {
                    dismissProgressDialog(false);
                    // A refused sign-in may offer the digital subscription instead.
                    if (response.isShow_digital_sub())
                        UiUtil.showDigitalSub(activity, "", response.getError());
                    else
                        UiUtil.showAlertDialog(activity, response.getError(), false);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // A failure carries only a message, and the screen stays open so the user can try
                // again.
                dismissProgressDialog(false);
                UiUtil.showAlertDialog(activity, errorMessage, false);
            }
        });
    }

    /**
     * After the user is stored: keeps the account keys for the subscriber (BConnect) calls and
     * syncs what belongs to the account.
     */
    void onSignedIn() {
        BConnectPreference preference = BConnectPreference.get();
        preference.setBConnectIsLogin(true);
        preference.setUserKey(PersistentManager.getAuthToken());
        // The numeric user id is kept as text.
        preference.setUserId(String.valueOf(PersistentManager.getUserId()));
        preference.setUserEmail(PersistentManager.getEmail());
        MeterSynUtils.callRequestForGetMeterSyn();
        PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
        // When isBloomberg is true, the purchase history fetch is skipped; the print-subscription
        // link above still runs.
        if (!AppConstants.isBloomberg())
            PurchaseSynUtils.callGetPurchasesMadeByUser(true);
    }
}
