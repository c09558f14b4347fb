package core2.maz.com.core2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

import org.junit.Test;

public class LoginTest extends AccountTest {

    @Test
    public void registerAtTheLoginWall() {
        MainActivity main = launchMain();
        shown(main.getWindow().getDecorView(), R.id.imageViewSave1).performClick();
        Intent wall = nextActivity(main);
        assertTrue(wall.getBooleanExtra("isFirstSave", false));
        LoginActivity login = launch(wall);
        assertEquals("Sign in to keep what you save", ((TextView) login.findViewById(R.id.loginHeaderText)).getText().toString());
        click(login, R.id.buttonSubmit);
        assertEquals(login.getString(R.string.validation_blank_field_email), error(login, R.id.editTextEmail));
        click(login, R.id.textViewSwitch);
        type(login, R.id.editTextEmail, "reader@example.com");
        type(login, R.id.editTextPassword, "secret1");
        click(login, R.id.buttonSubmit);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertTrue(account("reader@example.com").get("signed_in").getAsBoolean());
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
