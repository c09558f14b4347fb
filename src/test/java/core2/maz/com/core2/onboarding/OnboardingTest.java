/*
 * Walks the first-start path from the launcher through retry and onboarding to login, subscription
 * or the main screen. The feed comes from fields the test posts to the local server's /admin/app
 * endpoint. serve changes those fields. onboarding() drops the cached feed, refetches it and waits
 * before it builds the React-hosted screen. tap clicks the tagged bridge view for a module method,
 * reads the next started activity and tears the screen down. The persisted onboarding-shown flag
 * is the shared state checked throughout; the assertions expect it set only where the flow ends at
 * the main screen.
 */
package core2.maz.com.core2.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.RetryActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class OnboardingTest extends StandInTest {

    @Before
    public void serveTheStandInFeed() {
        serve("{}");
    }

    @Test
    public void firstStartShowsOnboardingItsActionOpensLoginAndSkipOpensMainOnce() {
        // A new install has no feed: the retry screen fetches it and hands the start back to the launcher.
        Intent retry = nextActivity(Robolectric.buildActivity(SponsorActivity.class).setup().get());
        assertEquals(RetryActivity.class.getName(), retry.getComponent().getClassName());
        // The retry screen leads back to SponsorActivity, which, now holding a feed and with
        // onboarding not yet shown, opens OnBoardingReactActivity.
        Intent opens = nextActivity(launch(nextActivity(launch(retry))));
        assertEquals(OnBoardingReactActivity.class.getName(), opens.getComponent().getClassName());
        ActivityController<OnBoardingReactActivity> onboarding = Robolectric.buildActivity(OnBoardingReactActivity.class, opens).setup();
        // The React root view is the content frame's first child; its app properties carry the
        // onboarding metadata as a JSON string.
        ReactRootView view = (ReactRootView) ((ViewGroup) onboarding.get().findViewById(android.R.id.content)).getChildAt(0);
        JsonObject metadata = JsonParser.parseString(view.getAppProperties().getString("onboardingMetadata")).getAsJsonObject();
        assertEquals("signin", metadata.get("action").getAsString());
        assertEquals("Get started", metadata.get("buttonTitle").getAsString());

        // The sign-in action opens LoginActivity as a skippable registration wall and finishes
        // onboarding, but leaves the shown flag false, so onboarding is still pending.
        Intent login = tap(onboarding, "onOnboardingViewAction");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("allow_skip", false));
        assertTrue(login.getBooleanExtra("isRegistrationWall", false));
        assertTrue(onboarding.get().isFinishing());
        assertFalse(PersistentManager.IsOnBoardingFlowShown());

        // Back from the login wall returns to onboarding, whose skip opens the main screen.
        LoginActivity wall = launch(login);
        // Back on the wall starts onboarding again instead of ending the flow.
        wall.onBackPressed();
        ActivityController<OnBoardingReactActivity> again = Robolectric.buildActivity(OnBoardingReactActivity.class, nextActivity(wall)).setup();
        // Skip opens MainActivity flagged from_react and sets the shown flag, after which a fresh
        // launcher goes straight to MainActivity.
        Intent main = tap(again, "onSkip");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(again.get().isFinishing());
        assertTrue(main.getBooleanExtra("from_react", false));
        assertTrue(PersistentManager.IsOnBoardingFlowShown());
        Intent next = nextActivity(Robolectric.buildActivity(SponsorActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theMetadataActionPicksTheScreenAfterOnboarding() {
        // With action "subs", SubscriptionActivity opens with allowSkip passed through as
        // allow_skip, no registration-wall extra and the shown flag still false.
        serve("{\"onboardingMetadata\": {\"action\": \"subs\", \"allowSkip\": false}}");
        Intent subscribe = tap(onboarding(), "onOnboardingViewAction");
        assertEquals(SubscriptionActivity.class.getName(), subscribe.getComponent().getClassName());
        assertTrue(subscribe.getBooleanExtra("from_react", false));
        assertFalse(subscribe.getBooleanExtra("allow_skip", true));
        assertFalse(subscribe.hasExtra("isRegistrationWall"));
        assertFalse(PersistentManager.IsOnBoardingFlowShown());
        // without allowSkip the wall can't be skipped either
        serve("{\"onboardingMetadata\": {\"action\": \"subs\"}}");
        // A missing allowSkip gives the same allow_skip false as an explicit false.
        assertFalse(tap(onboarding(), "onOnboardingViewAction").getBooleanExtra("allow_skip", true));

        // Any other action, or no metadata, goes to the main screen and marks onboarding seen.
        for (String feed : new String[]{"{\"onboardingMetadata\": {\"action\": \"home\"}}", "{\"onboardingMetadata\": null}"}) {
            serve(feed);
            // Clears the preferences behind PersistentManager so the flag checked below comes from
            // this iteration's tap, not the previous one.
            ReflectionHelpers.<SharedPreferences>callStaticMethod(PersistentManager.class, "prefs").edit().clear().commit();
            Intent main = tap(onboarding(), "onOnboardingViewAction");
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(PersistentManager.IsOnBoardingFlowShown());
        }
    }

    /** The onboarding screen the launcher opens, on the feed the stand-in now serves. */
    private static ActivityController<OnBoardingReactActivity> onboarding() {
        // Forgets the cached feed so the refresh must fetch what was just served; waitFor polls
        // until the fetch has stored it.
        forgetAppFeed();
        AppFeedManager.refreshFeed(false);
        waitFor(() -> CachingManager.getAppFeed() != null);
        return Robolectric.buildActivity(OnBoardingReactActivity.class).setup();
    }

    /** Calls the module's method as the onboarding view does, then leaves the screen; the screen it opens. */
    private static Intent tap(ActivityController<OnBoardingReactActivity> onboarding, String method) {
        // The tag carries the bridge method's name; clicking that view calls the method as the
        // React side would.
        onboarding.get().getWindow().getDecorView().findViewWithTag("ReactManagerBridge." + method).performClick();
        Intent next = nextActivity(onboarding.get());
        // Finishes the lifecycle so each screen is destroyed before the next one is built.
        onboarding.pause().stop().destroy();
        return next;
    }

    private static void serve(String fields) {
        try {
            HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/admin/app").openConnection();
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(fields.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails the test, and I/O errors are rethrown as assertion
            // failures.
            assertEquals(200, post.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
