/*
 * Runs the Facebook login flow for LoginActivity through static state that every caller shares.
 * initializeFacebookCallback must come first: it saves the activity, initialises the SDK, creates
 * the CallbackManager once and then registers the login callback. A successful login saves the
 * access token and runs a Graph "me" request for first_name and email. The id, name and email are
 * saved to PersistentManager, and the login presenter then continues with the Facebook API call.
 * Every failure, cancel or empty Graph reply closes the presenter's progress dialog with false.
 */
package core2.maz.com.core2.managers;

import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import core2.maz.com.core2.ui.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {

    private static CallbackManager callbackManager;
    /**
     * Set only by initializeFacebookCallback; the callbacks below use it, so they need that call
     * to have run first.
     */
    private static LoginActivity loginActivityContext;


    public static void initializeFacebookCallback(LoginActivity loginActivity) {
        loginActivityContext = loginActivity;
        FacebookSdk.sdkInitialize(loginActivityContext.getApplicationContext());
        initializeCallbackManager();
        registerCallBackForFacebook();
    }



    public static void registerCallBackForFacebook() {
        // Ends any current Facebook session before the callback is registered, so each login
        // starts without a saved session.
        LoginManager.getInstance().logOut();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The SDK's current token is saved before the profile request starts.
                        PersistentManager.setFBToken(AccessToken.getCurrentAccessToken().getToken());
                        loginActivityContext.loginPresenter.showProgressDialog();
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        if (response != null && object != null) {
                                            try {
                                                // Fields missing from the Graph reply are saved as
                                                // empty strings instead of failing.
                                                String first_name = "", email = "", fbId = "";
                                                Log.e("response", response.toString());
                                                Log.e("Object", object.toString());

                                                if (object.has("id"))
                                                    fbId = object.getString("id");
                                                if (object.has("first_name"))
                                                    first_name = object.getString("first_name");
                                                if (object.has("email"))
                                                    email = object.getString("email");

                                                PersistentManager.setFBid(fbId);
                                                PersistentManager.setFBFirstName(first_name);
                                                PersistentManager.setFBEmail(email);

                                                // The presenter is only told to continue after the
                                                // three values are saved.
                                                loginActivityContext.loginPresenter.handleFaceBookApiCall();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // A JSON error closes the progress dialog the same
                                                // way a cancel or login error does.
                                                loginActivityContext.loginPresenter.dismissProgressDialog(false);
                                            }
                                        } else {
                                            loginActivityContext.loginPresenter.dismissProgressDialog(false);
                                        }
                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Only first_name and email are asked for explicitly; id is read when the
                        // reply has it.
                        parameters.putString("fields", "first_name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        loginActivityContext.loginPresenter.dismissProgressDialog(false);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        loginActivityContext.loginPresenter.dismissProgressDialog(false);
                        e.printStackTrace();
                    }
                });
    }

    public static void initializeCallbackManager() {
        // The manager is created once and reused, so later registrations attach to the same
        // instance.
        if (callbackManager == null)
            callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Returns null until initializeCallbackManager has run.
     */
    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
