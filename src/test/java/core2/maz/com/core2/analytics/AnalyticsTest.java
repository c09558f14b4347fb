/*
 * Checks the analytics hits the app sends to the test server's collect endpoint, the Localytics
 * tags it records and the staging log file it writes. It does this by driving screens and by
 * calling GoogleAnalyaticHandler directly. Each test reads hits back through last(), which asks
 * the server's admin endpoint for every hit so far and keeps the last one whose parameter matches.
 * Static AppConfig flags and the recorded Localytics list are shared across tests, so the before
 * hook sets them and the after hook puts them back.
 */
package core2.maz.com.core2.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.localytics.android.Localytics;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.utills.DirectoryUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AnalyticsTest extends StandInTest {

    /**
     * Empties the recorded Localytics calls so each test sees only its own tags, and sets a
     * Localytics app key for the test.
     */
    @Before
    public void tagWithLocalytics() {
        Localytics.RECORDED.clear();
        AppConfig.KLOCALYTICS_APP_KEY = "standin";
    }

    /**
     * Puts back the static AppConfig values these tests change, since statics outlive a single
     * test.
     */
    @After
    public void restoreConfig() {
        AppConfig.KLOCALYTICS_APP_KEY = "";
        AppConfig.IS_STAGING = false;
        AppConfig.isAnalyticsLogs = false;
    }

    @Test
    public void openingScreensAndItemsSendsHitsTagsLocalyticsAndLogsOnStaging() throws IOException {
        // Both the staging flag and the persisted staging-log switch are turned on, so the log
        // file read at the end of this test has content.
        AppConfig.IS_STAGING = true;
        PersistentManager.setAnalyticsLoggedEnableOnStaging(true);
        MainActivity main = launchMain();
        // Choosing settings starts a new activity; launch() brings it up so that its screen view
        // is sent.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        launch(nextActivity(main));
        // Parameter names follow the Google Analytics Measurement Protocol: t is the hit type, cd
        // the screen name, v the protocol version and an the app name, while cd1 carries the
        // platform name.
        waitFor(() -> hit("cd", "Settings") != null);
        JsonObject settings = hit("cd", "Settings");
        assertEquals("screenview", settings.get("t").getAsString());
        assertEquals("1", settings.get("v").getAsString());
        assertEquals("Android-Mobile", settings.get("cd1").getAsString());
        assertEquals("Core2", settings.get("an").getAsString());

        View list = main.getWindow().getDecorView();
        waitFor(() -> find(list, "Weekly report (PDF)") != null);
        find(list, "Weekly report (PDF)").performClick();
        Intent intent = nextActivity(main);
        // The PDF viewer is built from the intent that the row click fired. Pausing and stopping
        // it ends the timed PDF view, which is what the timing hits awaited below depend on.
        ActivityController<PdfViewerActivity> pdf = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup();
        pdf.pause().stop();
        // Screen names join the section title and the item title with " | ".
        String path = "Top Stories | Weekly report (PDF)";
        // Timing hits (utv is the timing variable) arrive only after the viewer stops, so both of
        // them are awaited before any assertion.
        waitFor(() -> hit("utv", "PDF View (unlocked)") != null && hit("utv", "Time in Feed (unlocked)") != null);
        assertEquals("screenview", hit("cd", path).get("t").getAsString());
        JsonObject opened = hit("ea", "PDF View (unlocked)");
        assertEquals("event", opened.get("t").getAsString());
        assertEquals(path, opened.get("el").getAsString());
        JsonObject timed = hit("utv", "PDF View (unlocked)");
        assertEquals("PDF", timed.get("utc").getAsString());
        assertEquals(path, timed.get("utl").getAsString());
        // utt is the elapsed time, so it depends on the clock; it is only checked to be a
        // non-negative number.
        assertTrue(Long.parseLong(timed.get("utt").getAsString()) >= 0);
        assertEquals("Time In Feed", hit("utv", "Time in Feed (unlocked)").get("utc").getAsString());

        String tags = Localytics.RECORDED.toString();
        // Localytics also gets a tagEvent for the PDF view whose attribute map holds an
        // EventLength made of digits.
        assertTrue(tags, tags.matches("(?s).*tagEvent \\[PDF View \\(unlocked\\), \\{.*EventLength=\\d+.*"));
        // The staging log file holds one marker for the settings screen view and one for the
        // method that ended the PDF timing.
        String log = new String(Files.readAllBytes(DirectoryUtils.getAnalyticsLogFileObject().toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("[ ScreenName: Settings ]"));
        assertTrue(log.contains("[ Method Name : endPdfTimedEvent ]"));
    }

    @Test
    public void meteringPurchaseAndOnboardingHitsCarryTheirParameters() {
        launchMain();
        // Viewing three items in turn takes the meter from its start to expiry. The start event
        // carries the first article's label, and the expired event carries the PDF's label.
        for (String id : new String[]{"top-article-1", "top-article-2", "top-pdf"}) MeteringManager.updateViewCount(id);
        waitFor(() -> hit("ea", "Meter - Expired") != null);
        assertEquals("Metering", hit("ea", "Meter - Start").get("ec").getAsString());
        assertEquals("Top Stories | Morning briefing", hit("ea", "Meter - Start").get("el").getAsString());
        assertEquals("Top Stories | Weekly report (PDF)", hit("ea", "Meter - Expired").get("el").getAsString());

        // The price 4.994 is sent as "4.99" for both revenue (tr) and item price (pr1pr), while
        // the Localytics purchase tag gets the whole number 4. The transaction id ti is only
        // checked to be digits.
        GoogleAnalyaticHandler.transactionEvent("Top Stories | Premium story 1", "standin.single", false, 4.994f);
        waitFor(() -> hit("t", "transaction") != null);
        JsonObject purchase = hit("t", "transaction");
        assertEquals("4.99", purchase.get("tr").getAsString());
        assertEquals("4.99", purchase.get("pr1pr").getAsString());
        assertEquals("standin.single", purchase.get("pr1id").getAsString());
        assertEquals("Top Stories | Premium story 1", purchase.get("pr1nm").getAsString());
        assertEquals("purchase", purchase.get("pa").getAsString());
        assertEquals("USD", purchase.get("cu").getAsString());
        assertEquals("1", purchase.get("pr1qt").getAsString());
        assertTrue(purchase.get("ti").getAsString().matches("\\d+"));
        assertTrue(Localytics.RECORDED.toString().contains("tagPurchased [Top Stories | Premium story 1, standin.single, , 4, {PlatformName=Android-Mobile}]"));

        // "&" in a label becomes "and"; other characters reach the server as they are.
        GoogleAnalyaticHandler.logEventOnBoarding("Onboarding", "Tap CTA", "Sport & #1 | 100%");
        waitFor(() -> hit("el", "Sport and #1 | 100%") != null);
        assertEquals("Onboarding", hit("el", "Sport and #1 | 100%").get("cd2").getAsString());
    }

    @Test
    public void logCopyGoesToTheAnalyticsServerWithTheAppIdAndTheFileOnlyOnStaging() {
        // isAnalyticsLogs makes each hit also go to the server's analytics endpoint. IS_STAGING is
        // not turned on here, so no log file may appear even though the persisted staging switch
        // is on.
        AppConfig.isAnalyticsLogs = true;
        PersistentManager.setAnalyticsLoggedEnableOnStaging(true);
        GoogleAnalyaticHandler.logScreenView("Search | Saved", "");
        waitFor(() -> last("analytics", "cd", "Search | Saved") != null);
        assertEquals(AppConfig.AppId, last("analytics", "cd", "Search | Saved").get("aid").getAsString());
        // The app id travels only on the copy; the collect hit for the same screen has no aid.
        assertNull(hit("cd", "Search | Saved").get("aid"));
        assertFalse(DirectoryUtils.getAnalyticsLogFileObject().exists());
    }

    /**
     * Looks only at the collect endpoint, where the regular hits arrive.
     */
    private static JsonObject hit(String name, String value) {
        return last("collect", name, value);
    }

    /** The params of the last hit the server's endpoint got with this value, or null. */
    private static JsonObject last(String endpoint, String name, String value) {
        // Every hit is scanned and a later match replaces an earlier one, so when values repeat
        // the most recent hit wins; no match leaves null.
        JsonObject found = null;
        // /admin/hits answers with a JSON array of every hit so far, each with its endpoint name
        // and a params object.
        try (InputStream in = new URL(server.url() + "/admin/hits").openStream()) {
            for (JsonElement hit : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject params = hit.getAsJsonObject().getAsJsonObject("params");
                if (hit.getAsJsonObject().get("endpoint").getAsString().equals(endpoint)
                        && params.has(name) && params.get(name).getAsString().equals(value)) found = params;
            }
        } catch (IOException e) {
            // An unreachable server fails the test at once instead of reading as "no hit".
            throw new AssertionError(e);
        }
        return found;
    }
}
