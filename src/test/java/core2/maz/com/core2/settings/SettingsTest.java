/*
 * Exercises the Settings screen and its debug tools against the test feed. It covers which rows
 * show and their texts, that switches keep their flipped state when Settings opens again, and the
 * link each row opens. It also covers clearing the cache, deleting downloaded issues, and the
 * staging-only options for analytics logs and test pushes. IS_STAGING and isHasMRSS are static
 * flags some tests set, so resetBuildFlags puts both back to false after each test. write()
 * creates small files with their folders so deletion can be checked on disk.
 */
package core2.maz.com.core2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.debug.DebugAnalyticsActivity;
import core2.maz.com.core2.features.debug.DebugMenuItemListActivity;
import core2.maz.com.core2.features.debug.DebugOptionActivity;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.ConfigureNotificationActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DirectoryUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends SettingsScreens {

    @After
    public void resetBuildFlags() {
        AppConfig.IS_STAGING = false;
        AppConfig.isHasMRSS = false;
    }

    @Test
    public void settingsShowsTheFeedsRowsKeepsSwitchesAndOpensLinks() {
        // Set before launch so Settings is built with MRSS on.
        AppConfig.isHasMRSS = true;
        MainActivity main = launchMain();
        // A mail app is installed so the mailto intent from the CCPA switch can resolve.
        installMailApp();
        SettingActivity settings = openSettings(main);
        for (int id : new int[]{R.id.linLay_data, R.id.linLaySubscription, R.id.linLayDownloadVideos, R.id.linLay_cations,
                R.id.tvFAQ, R.id.linLayCcpa, R.id.scCcpa, R.id.linLayLegal})
            assertEquals(View.VISIBLE, settings.findViewById(id).getVisibility());
        // As the other tests show, the delete row appears only once downloads exist, and testing
        // only on staging.
        for (int id : new int[]{R.id.linLayLogin, R.id.deletePdf, R.id.linLay_testing})
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        assertEquals("Do Not Sell My Data", text(settings.findViewById(R.id.tvCcpa)));
        assertEquals("Legal Notices", text(settings.findViewById(R.id.tvLegal)));

        int[] switches = {R.id.scAutoCache, R.id.scDownloadVideo, R.id.sc_captions, R.id.scCcpa};
        boolean[] before = new boolean[switches.length];
        for (int i = 0; i < switches.length; i++) {
            // Each switch's state is read before its tap, so the reopened screen can be checked
            // for the flipped value.
            before[i] = ((SwitchCompat) settings.findViewById(switches[i])).isChecked();
            touch(settings.findViewById(switches[i]));
        }
        // Auto-cache and video download start on and CCPA off; captions may start either way.
        assertTrue(before[0] && before[1] && !before[3]);
        // Turning CCPA on starts a mail intent to the privacy address.
        Intent ccpaMail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ccpaMail.getAction());
        assertEquals("privacy@example.com", ccpaMail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        SettingActivity again = openSettings(main);
        for (int i = 0; i < switches.length; i++)
            assertEquals(!before[i], ((SwitchCompat) again.findViewById(switches[i])).isChecked());

        // The FAQ link is a fixed localhost URL, while the other three come from the test server.
        String[] urls = {"http://localhost:8080/pages/faq.html", server.url() + "/pages/privacy-policy.html",
                server.url() + "/pages/terms.html", server.url() + "/pages/legal.html"};
        int[] links = {R.id.tvFAQ, R.id.textViewSettingPrivacyPolicy, R.id.textViewSettingTermsAndCondition, R.id.tvLegal};
        for (int i = 0; i < links.length; i++) {
            click(again.findViewById(links[i]));
            Intent open = shadowOf(again).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(urls[i], open.getDataString());
        }
    }

    @Test
    public void clearCacheAndDeleteDownloadedIssuesRemoveTheirFiles() throws IOException {
        MainActivity main = launchMain();
        // One file of each kind: an auto-cached article, a downloaded PDF and a file inside an
        // issue folder.
        File article = write(AppUtils.getAutoCachedArticleFile(AppFeedManager.getItem("top-article-1")));
        File pdf = write(new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "top-pdf.pdf"));
        File hpub = write(new File(FileManager.getFolderOnExternalDirectory("Hpubs/grid-issue"), "index.html"));
        SettingActivity settings = openSettings(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.deletePdf).getVisibility());

        click(settings.findViewById(R.id.tvClearCache));
        // Confirming the clear-cache dialog removes the auto-cached article but leaves the
        // downloaded PDF.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !article.exists());
        assertTrue(pdf.exists());

        // A download still in progress blocks deletion, so the tap only shows a toast.
        AppFeedManager.progressMap.put("grid-pdf", 40);
        click(settings.findViewById(R.id.deletePdf));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Delete by tapping"));
        AppFeedManager.progressMap.clear();
        click(settings.findViewById(R.id.deletePdf));
        // After the deletion no downloads remain and the row hides.
        waitFor(() -> settings.findViewById(R.id.deletePdf).getVisibility() == View.GONE);
        assertFalse(pdf.exists() || hpub.exists());
    }

    @Test
    public void testingOptionsOnStagingKeepLogsAndPostTestPushes() {
        // Staging shows the testing row.
        AppConfig.IS_STAGING = true;
        MainActivity main = launchMain();
        SettingActivity settings = openSettings(main);
        click(settings.findViewById(R.id.tv_testing_option));
        DebugOptionActivity options = launch(nextActivity(settings));

        click(options.findViewById(R.id.tv_analytics_options));
        DebugAnalyticsActivity logs = launch(nextActivity(options));
        click(logs.findViewById(R.id.tv_analytics_test_alert_status));
        assertTrue(PersistentManager.isAnalyticsLoggedEnableOnStaging());
        assertEquals("Test alerts: enabled", text(logs.findViewById(R.id.tv_analytics_test_alert_status)));
        // The mailed text is checked for Settings, which the session log holds from the Settings
        // screens opened.
        openSettings(main);
        click(logs.findViewById(R.id.tv_mail_analytics_logs));
        // The started activity is a chooser; the mail intent itself is its EXTRA_INTENT.
        Intent mail = shadowOf(logs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Settings"));
        click(logs.findViewById(R.id.tv_clear_session_logs));
        // Clearing leaves the analytics log file empty.
        assertEquals("", FileManager.readStream(DirectoryUtils.getAnalyticsLogFileObject()));

        click(options.findViewById(R.id.tv_simulate_push));
        DebugMenuItemListActivity list = launch(nextActivity(options));
        // The list's first row is a section whose inner list holds its items; the first of these
        // is top-article-1.
        RecyclerView section = ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.recycler_view_list);
        click(section.getChildAt(0));
        // Tapping an item stores a push request that names it.
        assertTrue(PersistentManager.getFirstNotificationTypeRequest().contains("item=top-article-1"));
        shadowOf(list).clickMenuItem(R.id.menu_push);
        NotificationManager notifications = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is notification 0; the pasted payload below makes notification 1.
        assertEquals("Testing", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));

        click(options.findViewById(R.id.tv_configure_notification));
        ConfigureNotificationActivity configure = launch(nextActivity(options));
        EditText payload = configure.findViewById(R.id.et_payload);
        // The configure screen starts with the stored request.
        assertEquals(PersistentManager.getFirstNotificationTypeRequest(), payload.getText().toString());
        // An empty l_url with only a message still posts a notification with that text.
        payload.setText("{\"l_url\":\"\",\"message\":\"Pasted\"}");
        shadowOf(configure).clickMenuItem(R.id.menu_push);
        assertEquals("Pasted", shadowOf(notifications).getNotification(1).extras.getString("android.text"));
    }

    private static File write(File file) throws IOException {
        // Parent folders are made first, since the target folders may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "cached".getBytes());
        return file;
    }
}
