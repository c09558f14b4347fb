/*
 * Checks when the video screen asks for an ad. It opens the Videos tab, taps "Row video 1", lets
 * the first two row videos play in turn, and reads the screen's SpotX ad player after each.
 */
package core2.maz.com.core2.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brarevio.v4.SpotXInterstitialAdPlayer;

import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The feed asks for a video ad from its 1st video on (counted from 0), every 2nd video, from its SpotX channel. */
public class VideoAdTest extends VideoTest {

    @Test
    public void dueAdIsAskedForAndWithNoAdTheVideoPlays() {
        MainActivity main = openVideos();
        tap(main, "Row video 1");
        VideoActivity video = launch(nextActivity(main));
        waitFor(() -> "videos-row-1.mp4".equals(playing(video)));
        // The first video, counted as video 0, comes before any ad is due, so no ad player exists
        // yet.
        assertNull(adPlayer(video));
        waitFor(() -> "videos-row-2.mp4".equals(playing(video)));
        // An ad player exists once the second video plays, so one was made for it. The shown
        // SpotXAdPlayer loads an empty group, so playback goes on to content.
        assertNotNull(adPlayer(video));
    }

    private static SpotXInterstitialAdPlayer adPlayer(VideoActivity video) {
        // Reads the private spotxManager field by reflection. A null instance means no ad player
        // was made.
        return ReflectionHelpers.<SpotxManager>getField(video, "spotxManager").getSpotxInstance();
    }
}
