/*
 * Covers video downloads. A feed item with showVideoDownload is saved under .Videos on external
 * storage, with progress kept in AppFeedManager.progressMap by item identifier, then played from
 * that file with no network. The second test serves a slow body from its own handler and deletes
 * the item mid-download. It checks that the transfer is dropped, the progress entry removed and no
 * file left.
 */
package core2.maz.com.core2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public class OfflineVideoTest extends VideoTest {

    /** A video the feed lets download is kept under the offline folder, and plays from there offline. */
    @Test
    public void downloadedVideoPlaysOffline() {
        server.addItem("top", "{\"identifier\": \"top-offline\", \"type\": \"vid\", \"title\": \"Offline clip\", \"showVideoDownload\": true,"
                + " \"cover\": {\"url\": \"{{base}}/media/image/top-offline.png\", \"width\": 300, \"height\": 200},"
                + " \"contentUrl\": \"{{base}}/media/video/top-offline.mp4?kb=64\", \"locked\": false}");
        MainActivity main = launchMain();
        RecyclerView list = listHolding(waitForText(main, "Video of the day"));
        // The added item is appended to the top list, so the list scrolls to its last row to have
        // it bound.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View title = waitForText(main, "Offline clip");
        View row = listHolding(title).findContainingItemView(title);
        row.findViewById(R.id.imageViewCardItemDownload).performClick();
        // The row's downloading indicator shows as soon as the download starts.
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloading).getVisibility());
        File file = FileManager.getFileOnExternalDirectory(".Videos/top-offline.mp4");
        // Progress reaches 100 when the download completes, and the file must then be larger than
        // 64 * 1024 = 65,536 bytes.
        waitFor(() -> Integer.valueOf(100).equals(AppFeedManager.progressMap.get("top-offline")));
        assertTrue(file.length() > 64 * 1024);

        // Clearing the active network puts the device offline before the tap.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(main, "Offline clip");
        VideoActivity video = launch(nextActivity(main));
        waitFor(() -> "top-offline.mp4".equals(playing(video)));
        // The player's current media URI is the local file's path, so playback comes from the
        // download and not from the server.
        assertEquals(file.toURI().getPath(), player(video).getCurrentMediaItem().playbackProperties.uri.getPath());
    }

    /** A download whose entry goes while it runs, as removing the item does, stops and leaves nothing. */
    @Test
    public void aDownloadRemovedWhileItRunsStops() {
        CountDownLatch dropped = new CountDownLatch(1);
        // The handler announces 100 MB (100 << 20 bytes) and writes 1600 chunks of 64 KB (64 <<
        // 10) with 50 ms pauses, about 80 seconds in all, so the download is still running when it
        // is deleted. A failed write after the client drops the connection counts the latch down.
        answer("/slow/top-slow.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 100 << 20);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int chunk = 0; chunk < 1600; chunk++) {
                    out.write(new byte[64 << 10]);
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (IOException | InterruptedException e) {
                dropped.countDown();
            }
        });
        server.addItem("top", "{\"identifier\": \"top-slow\", \"type\": \"vid\", \"title\": \"Slow clip\", \"showVideoDownload\": true,"
                + " \"cover\": {\"url\": \"{{base}}/media/image/top-slow.png\", \"width\": 300, \"height\": 200},"
                + " \"contentUrl\": \"{{base}}/slow/top-slow.mp4\", \"locked\": false}");
        MainActivity main = launchMain();
        assertTrue(DownloadUtils.handleDownLoadAction(AppFeedManager.getItem("top-slow"), main, false));
        // Waits for some progress, so the delete hits a download that is already running.
        waitFor(() -> AppFeedManager.progressMap.getOrDefault("top-slow", 0) > 0);
        SaveDeleteUtils.deleteVideoFile(AppFeedManager.getItem("top-slow"));
        // Requires both that the server saw the connection drop and that the progress entry is
        // gone.
        waitFor(() -> dropped.getCount() == 0 && !AppFeedManager.progressMap.containsKey("top-slow"));
        assertFalse(FileManager.getFileOnExternalDirectory(".Videos/top-slow.mp4").exists());
    }
}
