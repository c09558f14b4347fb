/*
 * Checks timed access to a locked podcast feed when the app config has no CTA metadata. Playing an
 * episode starts a 1000 ms unlock window. When that window passes on the main looper's clock, the
 * player pauses, folds to its small form and shows the locked state.
 */
package core2.maz.com.core2.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import java.time.Duration;

/** A feed without metering: a locked feed with timed access is free to listen to for that time. */
public class LockedAudioTest extends AudioTestBase {

    /**
     * Runs once before the tests so the app config the server hands out has no ctaMetadata.
     */
    @BeforeClass
    public static void timedAccessOnly() {
        server.setApp("{\"ctaMetadata\": null}");
    }

    @Test
    public void timedListeningRunsOutAndLocksThePlayer() {
        MainActivity main = podcasts(launchMain());
        row(main, 4).performClick();
        shows(main, "podcasts-locked");
        row(main, 0).findViewById(R.id.ivPlay).performClick();
        pump();
        // Playing stores the feed's unlock time as "1000", and the small player's lock group stays
        // hidden while that time runs.
        assertEquals("1000", PersistentManager.getFeedUnLockedTime("podcasts-locked"));
        assertEquals(View.GONE, playerView(main, R.id.playerSmall, R.id.groupLocked).getVisibility());
        playerView(main, R.id.playerSmall, R.id.player_small_active).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.playerLarge).getVisibility());
        assertTrue(player().getPlayWhenReady());
        // The playback thread is held so that moving the main clock 1000 ms runs out the window
        // without the track itself ending.
        freezePlayer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(AudioPlayerService.EXPIRED, PersistentManager.getFeedUnLockedTime("podcasts-locked"));
        assertFalse(player().getPlayWhenReady());
        assertEquals(View.GONE, main.findViewById(R.id.playerLarge).getVisibility());
        assertEquals(View.VISIBLE, playerView(main, R.id.playerSmall, R.id.groupLocked).getVisibility());
        assertEquals(View.INVISIBLE, playerView(main, R.id.playerSmall, R.id.ivPlay).getVisibility());
        // Once access has expired, tapping the small player no longer opens the large one.
        playerView(main, R.id.playerSmall, R.id.player_small_active).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.playerLarge).getVisibility());
    }
}
