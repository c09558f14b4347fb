/*
 * Drives the sign-in screens the way a user would: it types into fields, taps views, and waits on
 * work that goes to the server. Each screen is reached by taking the intent the previous one
 * started and launching it. Because Robolectric does not return results between activities,
 * results are handed back with `receiveResult`. Every test then checks two sides: the app's local
 * state in `PersistentManager`, and the server's own record of the account, read back through
 * `account`.
 */
package core2.maz.com.core2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.ForgotPasswordActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AccountTest {

    @Test
    public void registerAtTheLoginWall() {
        // `launchMain` starts the app; a save icon on a story is the path into the login wall.
        MainActivity main = launchMain();
        // `shown` takes the first view with this id that is actually visible, since several list
        // rows can carry the same id.
        shown(main.getWindow().getDecorView(), R.id.imageViewSave1).performClick();
        Intent wall = nextActivity(main);
        // A save made while signed out opens login with `isFirstSave`, which sets the wall's
        // header text.
        assertTrue(wall.getBooleanExtra("isFirstSave", false));
        LoginActivity login = launch(wall);
        assertEquals("Sign in to keep what you save", ((TextView) login.findViewById(R.id.loginHeaderText)).getText().toString());
        // Submitting the empty form first shows the blank-email error on the email field.
        click(login, R.id.buttonSubmit);
        assertEquals(login.getString(R.string.validation_blank_field_email), error(login, R.id.editTextEmail));
        click(login, R.id.textViewSwitch);
        type(login, R.id.editTextEmail, "reader@example.com");
        type(login, R.id.editTextPassword, "secret1");
        click(login, R.id.buttonSubmit);
        // Registration goes over the network, so the test waits for the screen to finish rather
        // than checking at once.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertTrue(account("reader@example.com").get("signed_in").getAsBoolean());
    }

    @Test
    public void signInAndOutFromSettings() {
        addUser("member@example.com", "secret1");
        SettingActivity settings = settings();
        settings.findViewById(R.id.textViewSettingLogIn).performClick();
        // The intent is kept so the login result can later be handed back to Settings for the same
        // request.
        Intent intent = nextActivity(settings);
        LoginActivity login = launch(intent);
        type(login, R.id.editTextEmail, "member@example.com");
        // A wrong password first: the server's refusal must show in a dialog, and the screen must
        // stay open.
        type(login, R.id.editTextPassword, "wrong-password");
        click(login, R.id.buttonSubmit);
        waitFor(() -> dialog().contains("Wrong email or password"));
        type(login, R.id.editTextPassword, "secret1");
        click(login, R.id.buttonSubmit);
        waitFor(login::isFinishing);
        // Feeds the login result into Settings by hand; that is what switches Settings to showing
        // the logout row.
        shadowOf(settings).receiveResult(intent, shadowOf(login).getResultCode(), result(login));
        assertTrue(settings.findViewById(R.id.textViewSettingLogout).isShown());

        click(settings, R.id.textViewSettingLogout);
        // Logout asks for confirmation first; tapping the positive button starts the sign-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out is asynchronous, so the test waits for the log-in row to return before checking
        // state.
        waitFor(() -> settings.findViewById(R.id.textViewSettingLogIn).isShown());
        assertFalse(PersistentManager.isUserAuthenticationDone());
        assertFalse(account("member@example.com").get("signed_in").getAsBoolean());
    }

    @Test
    public void validationMessages() {
        // Built directly with `isFirstSave`, without launching the app, since only local
        // validation is under test.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isFirstSave", true)).setup().get();
        // Each case gives an email, a password, the field expected to show the error, and the
        // message id. A five-character password draws `validation_password`.
        Object[][] cases = {{"", "secret1", R.id.editTextEmail, R.string.validation_blank_field_email},
                {"reader@example", "secret1", R.id.editTextEmail, R.string.validation_invalid_email_msg},
                {"reader@example.com", "", R.id.editTextPassword, R.string.validation_blank_field_password},
                {"reader@example.com", "12345", R.id.editTextPassword, R.string.validation_password}};
        // Both fields are retyped in every case, so one case's input cannot carry over into the
        // next.
        for (Object[] c : cases) {
            type(login, R.id.editTextEmail, (String) c[0]);
            type(login, R.id.editTextPassword, (String) c[1]);
            click(login, R.id.buttonSubmit);
            assertEquals(login.getString((int) c[3]), error(login, (int) c[2]));
        }
        assertFalse(login.isFinishing());
        // The server still has no such user, so no failed case sent a registration.
        assertEquals("Not found", call("GET", "/admin/accounts/users/reader@example.com", null, null));
    }

    @Test
    public void forgotPassword() {
        addUser("member@example.com", "secret1");
        // The email typed next is given to the reset screen as the intent is built.
        LoginActivity login = login(settings(), R.id.textViewSettingLogIn);
        type(login, R.id.editTextEmail, "member@example.com");
        click(login, R.id.textViewForgotPassword);
        Intent intent = nextActivity(login);
        // Coming from login, the reset screen is opened with type 2, which offers both the in-app
        // and the "elsewhere" choices.
        assertEquals(2, intent.getIntExtra("resetPasswordType", 0));
        ForgotPasswordActivity forgot = launch(intent);
        assertTrue(forgot.findViewById(R.id.tv_elsewhere).isShown());
        click(forgot, R.id.tv_inThisApp);
        click(forgot, R.id.textViewResetPassword);
        waitFor(forgot::isFinishing);
        // The server counts one reset request for the account.
        assertEquals(1, account("member@example.com").get("reset_requests").getAsInt());
        // Handing the reset result back makes login show its "email sent" dialog.
        shadowOf(login).receiveResult(intent, shadowOf(forgot).getResultCode(), result(forgot));
        assertTrue(dialog().contains(login.getString(R.string.txt_email_sent_message)));
    }

    /** The server's refusal reaches the user; "elsewhere" opens the feed's reset page. */
    @Test
    public void forgotPasswordAnswers() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent().putExtra("resetPasswordType", 2).putExtra("emailText", "nobody@example.com")).setup().get();
        click(forgot, R.id.tv_inThisApp);
        click(forgot, R.id.textViewResetPassword);
        // The refusal appears as a toast, and the screen stays open so the user can correct the
        // address.
        waitFor(() -> "No account was found for this email".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());
        // `launchMain` loads the feed, which supplies the reset page that "elsewhere" opens.
        launchMain();
        forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, new Intent().putExtra("resetPasswordType", 2)).setup().get();
        click(forgot, R.id.tv_elsewhere);
        // The page address is built from the test server's base URL.
        assertEquals(server.url() + "/pages/reset-password.html", shadowOf(forgot).getNextStartedActivity().getDataString());
    }

    private static View shown(View view, int id) {
        // `find` walks the view tree with a predicate, so a hidden copy of the same id is passed
        // over.
        return find(view, v -> v.getId() == id && v.isShown());
    }

    private static String error(Activity activity, int id) {
        // `getError` returns `null` when the field shows no error, and `error` passes that `null`
        // through.
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
