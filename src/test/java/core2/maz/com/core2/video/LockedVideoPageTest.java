/*
 * Adds a locked live item to the videos section of the test feed and opens it from the videos
 * screen. Once its page is resumed, the test checks that the videoBackground view is visible. The
 * list is scrolled to position 3 first so the added row is laid out and can be tapped.
 */
package core2.maz.com.core2.video;

import static org.junit.Assert.assertEquals;

import android.view.View;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.activities.MainActivity;

import org.junit.Test;

public class LockedVideoPageTest extends VideoTest {

    @Test
    public void lockedLivePageShowsTheLockedOverlay() {
        server.addItem("videos", "{\"identifier\": \"videos-members\", \"type\": \"live\", \"title\": \"Members live\","
                + " \"cover\": {\"url\": \"{{base}}/media/image/videos-members.png\", \"width\": 300, \"height\": 200},"
                + " \"contentUrl\": \"{{base}}/media/video/videos-members.mp4\", \"locked\": true}");
        MainActivity main = openVideos();
        listHolding(waitForText(main, "Clip")).scrollToPosition(3);
        tap(main, "Members live");
        waitFor(() -> videoFragment(main) != null && videoFragment(main).isResumed());
        assertEquals(View.VISIBLE, videoFragment(main).getView().findViewById(R.id.videoBackground).getVisibility());
    }
}
