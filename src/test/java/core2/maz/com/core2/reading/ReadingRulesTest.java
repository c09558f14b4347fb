package core2.maz.com.core2.reading;

import static core2.maz.com.core2.reading.ReadingTest.get;
import static core2.maz.com.core2.reading.ReadingTest.registerTempUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAsyncTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReadingRulesTest extends StandInTest {

    @Test
    public void savesGoFirstAClickOnASavedItemRemovesItLockedAndOfflineClicksChangeNothing() {
        MainActivity main = launchMain();
        String saved = "/user_sync/api/v2/app_users/" + registerTempUser() + "/saved_articles";
        save(main, "top-article-1");
        save(main, "top-article-2");
        assertEquals("[top-article-2, top-article-1]", CachingManager.getSaveList().toString());
        waitFor(() -> get(saved).contains("top-article-2") && get(saved).contains("top-article-1"));
        save(main, "top-article-1");
        assertEquals("[top-article-2]", CachingManager.getSaveList().toString());
        waitFor(() -> get(saved).contains("top-article-2") && !get(saved).contains("top-article-1"));

        // A locked episode is saved while free views remain, not once they are used up.
        save(main, "podcasts-locked-1");
        assertEquals("[podcasts-locked-1, top-article-2]", CachingManager.getSaveList().toString());
        waitFor(() -> get(saved).contains("podcasts-locked-1"));
        save(main, "podcasts-locked-1");
        waitFor(() -> !get(saved).contains("podcasts-locked-1"));
        HashMap<String, Integer> viewed = new HashMap<>();
        for (String id : new String[]{"a", "b", "c"}) viewed.put(id, 1);
        MeteringManager.setViewCountObject(viewed);
        save(main, "podcasts-locked-1");
        assertEquals(main.getString(R.string.feed_locked_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("[top-article-2]", CachingManager.getSaveList().toString());

        // The server's list replaces the one kept here.
        ApplicationCache.getInstance().setSaveItemList(new ArrayList<>());
        ApiManager.getSaveArticlesFromServer(null, null);
        waitFor(() -> CachingManager.getSaveList().toString().equals("[top-article-2]"));

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        save(main, "top-article-2");
        assertEquals("You are offline now", ShadowToast.getTextOfLatestToast());
        assertEquals("[top-article-2]", CachingManager.getSaveList().toString());
    }

    @Test
    public void spotsGivePercentagesFillProgressAndHistoryAndSyncWithTheServer() {
        String progress = "/user_sync/api/v2/app_users/" + registerTempUser() + "/progress";
        Context context = RuntimeEnvironment.getApplication();
        RememberSpot spot = RememberSpot.getInstance(context);
        Menu article = menu("r-article", "article"), audio = menu("r-audio", "audio"), pdf = menu("r-pdf", "pdf");
        spot.setRememberSpotForItem(article, 0.25f, 1, null);
        spot.setRememberSpotForItem(audio, 30, 120, null);
        assertEquals(0.25f, spot.getPercentage(article), 0);
        assertEquals(0.25f, spot.getPercentage(audio), 0);
        assertEquals(0f, spot.getPercentage(menu("r-unplayed", "audio")), 0);
        assertEquals("[r-audio, r-article]", ids(ApplicationCache.getInstance().getProgressItemList()));
        waitFor(() -> get(progress).contains("\"p\":\"30.0\""));

        // Played past its end: complete, out of progress, still in history; the server gets the end.
        spot.setRememberSpotForItem(audio, 130, 120, null);
        assertEquals(1f, spot.getPercentage(audio), 0);
        assertEquals(130f, spot.getCurrentTimeInSeconds(audio), 0);
        assertEquals("[r-article]", ids(ApplicationCache.getInstance().getProgressItemList()));
        assertEquals("[r-audio, r-article]", ids(ApplicationCache.getInstance().getHistoryItemList()));
        spot.setRememberSpotForItem(menu("r-fake", "fake"), 1, 2, "r-audio");
        assertEquals("[r-audio, r-article]", ids(ApplicationCache.getInstance().getHistoryItemList()));
        spot.setRememberSpotForItem(pdf, 12, 30, null);
        waitFor(() -> get(progress).contains("\"p\":\"120.0\"") && get(progress).contains("\"p\":\"12.0\""));

        // Fetched back: PDF pages go to the PDF viewer's store, the rest to the spots.
        SharedPreferences spots = context.getSharedPreferences("RememberSpot", 0);
        spots.edit().clear().commit();
        spot.syncData();
        waitFor(() -> spot.getPercentage(audio) == 1f);
        assertEquals(0.25f, spot.getPercentage(article), 0);
        assertEquals("r-audio", spots.getString("r-fakecontentId", null));
        assertFalse(spots.contains("r-pdf"));
        assertEquals(12, context.getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, 0).getInt("pager-pdf.pdf", 0));
    }

    @Test
    public void unpacksIssueArchivesAndDownloadsThem() throws IOException {
        File hpubs = FileManager.getFolderOnExternalDirectory("Hpubs");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(hpubs, "local.zip")))) {
            zip.putNextEntry(new ZipEntry("pages/"));
            zip.putNextEntry(new ZipEntry("pages/one.html"));
            zip.write("one".getBytes());
            zip.putNextEntry(new ZipEntry("book.json"));
            zip.write("{\"contents\": [\"pages/one.html\"]}".getBytes());
        }
        DownloadUtils.unzip("local");
        assertEquals("one", new String(Files.readAllBytes(new File(hpubs, "local/pages/one.html").toPath())));
        assertEquals("[pages/one.html]", AppUtils.getBookforSingle(new File(hpubs, "local").getPath()).getChapters().toString());
        DownloadUtils.unzip("missing");
        assertFalse(AppUtils.isHpubAvailLocally("missing"));

        AsyncTask<Void, Integer, Void> task = new DownloadZipAsyncTask(server.url() + "/media/hpub/served.zip?pages=2", "served")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(100, (int) AppFeedManager.progressMap.get("served"));
        assertEquals("[chapter1.html, chapter2.html]", AppUtils.getBookforSingle(new File(hpubs, "served").getPath()).getChapters().toString());
        assertTrue(new File(hpubs, "served/chapter2.html").exists());
        assertFalse(new File(hpubs, "served.zip").exists());
    }

    private static void save(MainActivity main, String identifier) {
        SaveUtils.onSavedIconClickEvent(main, null, new SaveActionItem(AppFeedManager.getItem(identifier), 0, false, false, false, false));
    }

    private static Menu menu(String identifier, String type) {
        Menu menu = new Menu();
        menu.setIdentifier(identifier);
        menu.setType(type);
        return menu;
    }

    private static String ids(Iterable<Menu> items) {
        ArrayList<String> ids = new ArrayList<>();
        for (Menu item : items) ids.add(item.getIdentifier());
        return ids.toString();
    }
}
