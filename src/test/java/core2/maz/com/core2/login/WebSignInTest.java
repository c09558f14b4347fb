/*
 * Robolectric tests for a login that the feed sends to a web page instead of the email form. The
 * first test follows Settings' log-in link into LoginActivity, checks that the web view loads the
 * server's sign-in page and loads it again after a recreate, then posts that page's form and
 * expects RESULT_OK and a stored sign-in. The second runs the presenter's polling closure by hand
 * to show that polling stops at its limit and reports failure. Both tests rely on the feed set in
 * the @Before method.
 */
package core2.maz.com.core2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.torritra.features.pin.TokenResponse;
import com.torritra.features.pin.WebPresenter;
import com.torritra.features.pin.WebPresenterGetUserDataDoAsynchronousTaskClosure;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The feed's login metadata sends Settings' sign-in (the first-save flow) to the website. */
public class WebSignInTest extends AccountTest {

    @Before
    public void website() {
        // The feed turns on user sync and sets the first-save auth type to "website", which is why
        // the email form is hidden in both tests.
        feed("{\"userSync\":true,\"loginUIMetadata\":{\"firstSave\":{\"authType\":\"website\"}}}");
    }

    @Test
    public void webAndPinSignIn() {
        addUser("member@example.com", "secret1");
        SettingActivity settings = settings();
        settings.findViewById(R.id.textViewSettingLogIn).performClick();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, nextActivity(settings)).setup();
        assertFalse(screen.get().findViewById(R.id.emailForm).isShown());
        // The web container shows up asynchronously, so the test polls with waitFor instead of
        // asserting right after setup.
        waitFor(() -> screen.get().findViewById(R.id.webContainer).isShown());
        String first = shadowOf((WebView) screen.get().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(first, first.startsWith(server.url() + "/signin/"));
        // Fetching the loaded URL from the test server confirms that it serves a real sign-in
        // form, not just a URL with the right prefix.
        assertTrue(call("GET", first, null, null).contains("<form"));
        // Turned while the page shows, the screen shows the page again and goes on polling.
        screen.recreate();
        LoginActivity login = screen.get();
        waitFor(() -> login.findViewById(R.id.webContainer).isShown());
        String page = shadowOf((WebView) login.findViewById(R.id.webView)).getLastLoadedUrl();
        // The credentials are posted to the page's URL the way the web form would send them; the
        // screen only learns of this by polling, so the test then waits for the activity to
        // finish.
        call("POST", page, "email=member%40example.com&password=secret1", "application/x-www-form-urlencoded");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertTrue(account("member@example.com").get("signed_in").getAsBoolean());
    }

    @Test
    public void pollingGivesUpAtItsLimit() {
        LoginActivity login = login(settings(), R.id.textViewSettingLogIn);
        waitFor(() -> login.findViewById(R.id.webContainer).isShown());
        WebPresenter presenter = ReflectionHelpers.getField(login, "webPresenter");
        // The count starts at 59 so one run of the closure brings it to 60 while the page still
        // shows; a second run with the same still-pending token makes it give up.
        int[] count = {59};
        WebPresenterGetUserDataDoAsynchronousTaskClosure tick = new WebPresenterGetUserDataDoAsynchronousTaskClosure(presenter,
                new Handler(Looper.getMainLooper()), count, new TokenResponse(true, null, "/ott_token/pending"));
        tick.run();
        // Idling the main looper runs the work the closure posts to its handler before the
        // assertions check the count and the views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, count[0]);
        assertTrue(login.findViewById(R.id.webContainer).isShown());
        tick.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.findViewById(R.id.webContainer).isShown());
        assertTrue(dialog().contains(login.getString(R.string.txt_web_sign_in_failed)));
        assertFalse(PersistentManager.isUserAuthenticationDone());
    }
}
