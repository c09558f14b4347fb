package core2.maz.com.core2.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.VideoFragment;

import org.junit.Test;

public class VideoPageTest extends VideoTest {

    /** Opens the channel's page in the video grid; the page, once its first video plays. */
    private static VideoFragment playChannel(MainActivity main) {
        tap(main, "Channel");
        waitFor(() -> videoFragment(main) != null);
        VideoFragment page = videoFragment(main);
        waitFor(() -> "videos-channel-1.mp4".equals(playing(page)));
        return page;
    }

    /** A channel's page in the video grid plays its videos in turn, and starts over. */
    @Test
    public void channelPagePlaysItsVideosInTurn() {
        VideoFragment page = playChannel(openVideos());
        assertEquals(View.GONE, page.getView().findViewById(R.id.videoBackground).getVisibility());
        waitFor(() -> "videos-channel-2.mp4".equals(playing(page)));
        waitFor(() -> "videos-channel-1.mp4".equals(playing(page)));
    }

    /** With captions on, the page goes on from the captioned first video to the second, which has none. */
    @Test
    public void withCaptionsOnTheChannelPageGoesOnToAVideoWithoutThem() {
        MainActivity main = openVideos();
        shadowOf((CaptioningManager) main.getSystemService(Context.CAPTIONING_SERVICE)).setEnabled(true);
        VideoFragment page = playChannel(main);
        waitFor(() -> "videos-channel-2.mp4".equals(playing(page)));
    }
}
