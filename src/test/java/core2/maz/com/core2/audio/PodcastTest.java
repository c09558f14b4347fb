/*
 * Checks the podcast lists and the helpers around them. It covers how a show's episodes show date,
 * summary, remaining time and progress; subscribing and unsubscribing; downloading an episode and
 * playing the file offline; and AudioUtil's time parsing and formatting. Remaining time and
 * progress come from RememberSpot or from progress broadcasts, so a spot of 0.5 s out of 2 s shows
 * a bar at 25 and "1 sec". Offline play is forced by clearing the active network, after which the
 * player's first item has to be the downloaded file's URI.
 */
package core2.maz.com.core2.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;

public class PodcastTest extends AudioTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the fill of the remembered-spot bar, in percent of the item's length.
     */
    private static int progress(View row) {
        return ((ProgressBar) row.findViewById(R.id.rememberSpot)).getProgress();
    }

    @Test
    public void showListsEpisodesSubscribesAndOpensAnEpisode() {
        MainActivity main = podcasts(launchMain());
        Menu first = AppFeedManager.getItem("podcasts-show-1");
        RememberSpot.getInstance(app).setRememberSpotForItem(first, 0.5f, 2f, first.getIdentifier());
        // Row 3 of the Podcasts tab opens podcasts-show.
        row(main, 3).performClick();
        shows(main, "podcasts-show");
        View row = row(main, 0);
        assertEquals("05/01/2024", text(row, R.id.tvDate));
        assertEquals("Episode 1 of the show.", text(row, R.id.tvSummary));
        // With 1.5 s left of 2 s, the row shows "1 sec" and a bar at 25; episode 2 has no spot and
        // shows its full 2 s.
        assertEquals("1 sec", text(row, R.id.tvTime));
        assertEquals(25, progress(row));
        assertEquals("2 sec", text(row(main, 1), R.id.tvTime));
        View header = find(main.getSupportFragmentManager(), PodCastFragment.class).getView().findViewById(R.id.podcastHeader);
        assertEquals("A podcast show", text(header, R.id.tvTitle));
        // Subscribing hides the subscribe button and downloads the first episode, which shows as
        // its offline badge.
        header.findViewById(R.id.tvSubscribe).performClick();
        assertTrue(PodCastUtils.isPodCastSubscribed("podcasts-show"));
        assertEquals(View.GONE, header.findViewById(R.id.tvSubscribe).getVisibility());
        waitFor(() -> row(main, 0).findViewById(R.id.offlineAvail).getVisibility() == View.VISIBLE);
        header.findViewById(R.id.tvUnsubscribe).performClick();
        assertFalse(PodCastUtils.isPodCastSubscribed("podcasts-show"));
        assertEquals(View.VISIBLE, header.findViewById(R.id.tvSubscribe).getVisibility());
        // Row 1 opens the detail view with the episode's title and full time.
        row(main, 1).performClick();
        waitFor(() -> find(main.getSupportFragmentManager(), PodCastDetailFragment.class) != null);
        View detail = find(main.getSupportFragmentManager(), PodCastDetailFragment.class).getView();
        assertEquals("Show episode 2", text(detail, R.id.tvDetailTitle));
        assertEquals("2 sec", text(detail, R.id.tvDetailTime));
    }

    @Test
    public void downloadedEpisodePlaysOfflineUntilDeleted() {
        MainActivity main = podcasts(launchMain());
        File file = FileManager.getFileOnExternalDirectory("Audios/podcasts-episode-1.wav");
        row(main, 0).findViewById(R.id.ivDownload).performClick();
        // The downloading indicator shows right after the tap, before the offline badge appears.
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.downloading).getVisibility());
        waitFor(() -> row(main, 0).findViewById(R.id.offlineAvail).getVisibility() == View.VISIBLE);
        // More than 44 bytes means more than a bare WAV header was saved.
        assertTrue(file.length() > 44);
        // With no active network, the player has to take the local file rather than the server
        // URL.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(main, 0).findViewById(R.id.ivPlay).performClick();
        pump();
        assertEquals(Uri.fromFile(file), player().getMediaItemAt(0).playbackProperties.uri);
        // Tapping the offline badge deletes the file and brings the download button back.
        row(main, 0).findViewById(R.id.offlineAvail).performClick();
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.ivDownload).getVisibility());
    }

    @Test
    public void anEpisodeWhoseAddressNamesNoExtensionDownloadsAndPlaysOffline() {
        // Serves the same WAV bytes under a path with no file extension, fetched from the server's
        // own media path.
        answer("/cdn/episode", exchange -> {
            byte[] sound;
            try (InputStream in = new URL(server.url() + "/media/audio/podcasts-episode-1.wav").openStream()) {
                sound = in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, sound.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(sound);
            }
        });
        MainActivity main = podcasts(launchMain());
        // Points the item's contentUrl at that path by reflection; the feed item keeps the change
        // for the rest of the test.
        ReflectionHelpers.setField(AppFeedManager.getItem("podcasts-episode-1"), "contentUrl", server.url() + "/cdn/episode");
        row(main, 0).findViewById(R.id.ivDownload).performClick();
        waitFor(() -> row(main, 0).findViewById(R.id.offlineAvail).getVisibility() == View.VISIBLE);
        // With no extension in the address, the file is saved with a trailing dot and nothing
        // after it.
        File file = FileManager.getFileOnExternalDirectory("Audios/podcasts-episode-1.");
        assertTrue(file.length() > 44);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(main, 0).findViewById(R.id.ivPlay).performClick();
        pump();
        assertEquals(Uri.fromFile(file), player().getMediaItemAt(0).playbackProperties.uri);
    }

    @Test
    public void remainingTimeAndProgressFigures() {
        // hh:mm:ss and mm:ss both parse to milliseconds: 1×3600 + 30×60 + 30 = 5430 s, and 1×60 +
        // 5 = 65 s. Text that does not parse gives 0.
        assertEquals(5430000, AudioUtil.getTimeRemaining("01:30:30"));
        assertEquals(65000, AudioUtil.getTimeRemaining("1:05"));
        assertEquals(0, AudioUtil.getTimeRemaining("soon"));
        // Formatting drops leftover seconds once there are hours, so 5430000 ms reads "1 hr 30
        // min", and a negative time reads "0 sec".
        assertEquals("1 hr 30 min", AudioUtil.getTimeInHourMin("5430000"));
        assertEquals("5 min", AudioUtil.getTimeInHourMin("300000"));
        assertEquals("0 sec", AudioUtil.getTimeInHourMin("-1000"));
        MainActivity main = podcasts(launchMain());
        Menu third = AppFeedManager.getItem("podcasts-episode-3");
        // A spot of 3 s in a 2 s item still shows a full bar and 0 sec left.
        RememberSpot.getInstance(app).setRememberSpotForItem(third, 3f, 2f, third.getIdentifier());
        assertEquals(100, progress(row(main, 2)));
        assertEquals("0 sec", text(row(main, 2), R.id.tvTime));
        // A play broadcast followed by a progress of 500 of 2000 ms sets row 0 to 25 and "1 sec"
        // without any RememberSpot entry.
        GlobalPlayerManager.sendPlayPlayer(app, "podcasts-episode-1");
        pump();
        GlobalPlayerManager.sendPlayerProgress(app, "podcasts-episode-1", 500, 2000);
        pump();
        assertEquals(25, progress(row(main, 0)));
        assertEquals("1 sec", text(row(main, 0), R.id.tvTime));
    }

    @Test
    public void subscriptionsDownloadNewEpisodesOfUnlockedFeeds() {
        MainActivity main = podcasts(launchMain());
        // Each call toggles a feed's subscription and stores the last known episode. podcasts-show
        // is toggled twice, so it ends unsubscribed.
        PodCastUtils.updatePodCastSubscriberList("podcasts", "podcasts-episode-2");
        PodCastUtils.updatePodCastSubscriberList("podcasts-locked", "podcasts-locked-1");
        PodCastUtils.updatePodCastSubscriberList("podcasts-show", "");
        PodCastUtils.updatePodCastSubscriberList("podcasts-show", "");
        assertTrue(PodCastUtils.isPodCastSubscribed("podcasts"));
        assertFalse(PodCastUtils.isPodCastSubscribed("podcasts-show"));
        // Only the unlocked subscribed feed downloads. Episode 1 is the only entry in progressMap,
        // the podcasts record moves to it, and the locked feed keeps podcasts-locked-1.
        PodCastUtils.downloadSubscribedPodCastItems();
        assertEquals(Collections.singleton("podcasts-episode-1"), AppFeedManager.progressMap.keySet());
        assertEquals("podcasts-episode-1", PersistentManager.getPodCastSubscriptions().get("podcasts"));
        assertEquals("podcasts-locked-1", PersistentManager.getPodCastSubscriptions().get("podcasts-locked"));
        waitFor(() -> row(main, 0).findViewById(R.id.offlineAvail).getVisibility() == View.VISIBLE);
    }
}
