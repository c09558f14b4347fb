package core2.maz.com.core2.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Tests of the sign-in screens: the feed turns user accounts on; helpers reach the stand-in's account hooks, and
 * answer a path in its place where a test needs an active subscriber (the stand-in finds none).
 */
public abstract class AccountTest extends StandInTest {

    @Before
    public void accountsOn() {
        feed("{\"userSync\":true}");
    }

    /** Until the test ends, the test's server answers the path (and those below it) with this reply. */
    void answer(String path, int status, String json) {
        answer(path, exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** Serves the app feed with these top-level fields (on top of the data file). */
    static void feed(String fields) {
        call("POST", "/admin/app", fields, "application/json");
    }

    static void addUser(String email, String password) {
        call("POST", "/admin/accounts/users", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", "application/json");
    }

    /** The stand-in's record of the account: signed_in, reset_requests, user_id. */
    static JsonObject account(String email) {
        return JsonParser.parseString(call("GET", "/admin/accounts/users/" + email, null, null)).getAsJsonObject();
    }

    /** An HTTP call to the stand-in server (full URL or path); the reply's body. */
    static String call(String method, String url, String body, String type) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("http") ? url : server.url() + url).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The app from its start to Settings (the menu's settings item). */
    static SettingActivity settings() {
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return launch(nextActivity(main));
    }

    /** The login screen that Settings' log-in row opens, with the intent it was started with. */
    static LoginActivity login(Activity from, int row) {
        from.findViewById(row).performClick();
        return launch(nextActivity(from));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown in the latest dialog. */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    static String texts(View view) {
        StringBuilder s = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        return s.toString();
    }

    static Intent result(Activity activity) {
        return shadowOf(activity).getResultIntent();
    }
}
