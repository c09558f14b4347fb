/*
 * Drives AudioPlayerService through the podcast screens and through start commands sent to it
 * directly. It then checks the ExoPlayer queue, position, speed and play state, the player views
 * and the foreground notification. Commands reach the service only when pump() runs, and player()
 * asks the service's binder for its current player, which is null once playback is torn down.
 * Start positions come from RememberSpot: a spot of 1.5 s in a 2 s item loads the track at 1500
 * ms. One test streams an endless track from the test server, kept open by a latch that the after
 * hook releases.
 */
package core2.maz.com.core2.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.utills.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AudioPlayerTest extends AudioTestBase {

    @Test
    public void tappedEpisodePlaysItsSectionFromThere() {
        // Row 1 is episode 2, and its remembered spot of 1.5 s out of 2 s is where playback has to
        // begin.
        MainActivity main = podcasts(launchMain());
        RememberSpot.getInstance(app).setRememberSpotForItem(AppFeedManager.getItem("podcasts-episode-2"), 1.5f, 2f, "podcasts-episode-2");
        row(main, 1).findViewById(R.id.ivPlay).performClick();
        pump();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout) instanceof PlayerFragment);
        // A tap sends the service two commands, 105 then 106. The queue starts at the tapped item,
        // so the current window index is 0.
        assertEquals(Arrays.asList(105, 106), commands);
        SimpleExoPlayer player = player();
        assertEquals(server.url() + "/media/audio/podcasts-episode-2.wav", player.getMediaItemAt(0).playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());
        assertEquals(0, player.getCurrentWindowIndex());
        // The check is at least 1500 rather than equal, since the player may already have moved
        // past the remembered spot.
        assertTrue(player.getCurrentPosition() >= 1500);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Episode 2", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Episode 2", ((TextView) playerView(main, R.id.playerSmall, R.id.tvAudioTitle)).getText().toString());
    }

    @Test
    public void playerControlsActOnTheService() {
        MainActivity main = podcasts(launchMain());
        row(main, 0).findViewById(R.id.ivPlay).performClick();
        pump();
        // Tapping the small player's active area opens the large player.
        playerView(main, R.id.playerSmall, R.id.player_small_active).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.playerLarge).getVisibility());
        playerView(main, R.id.playerLarge, R.id.ivPlay).performClick();
        pump();
        // The large player's play button toggles, so the playing track now pauses.
        assertFalse(player().getPlayWhenReady());
        // Seeking needs a known duration, which exists only once the player has read the track.
        until(() -> player().getDuration() > 0);
        SeekBar seek = (SeekBar) playerView(main, R.id.playerLarge, R.id.seekBarAudio);
        // Calls the listener as a user drag would; progress 50 is expected to land the player at
        // 1000 ms.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50, true);
        pump();
        assertEquals(1000, player().getCurrentPosition());
        playerView(main, R.id.playerLarge, R.id.ivBackward).performClick();
        pump();
        // Back and forward each move 15 s: 1000 − 15000 = −14000, then −14000 + 15000 = 1000.
        assertEquals(-14000, player().getCurrentPosition());
        playerView(main, R.id.playerLarge, R.id.ivForward).performClick();
        pump();
        assertEquals(1000, player().getCurrentPosition());
        playerView(main, R.id.playerLarge, R.id.ivSpeed).performClick();
        pump();
        // One tap on the speed button sets 1.5x.
        assertEquals(1.5f, player().getPlaybackParameters().speed, 0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        playerView(main, R.id.playerLarge, R.id.ivVolUp).performClick();
        // Volume up raises the music stream by one step through AudioManager, not through the
        // player.
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Collapsing and then pressing the small player's play button resumes the track.
        playerView(main, R.id.playerLarge, R.id.ivCollapse).performClick();
        playerView(main, R.id.playerSmall, R.id.ivPlay).performClick();
        pump();
        assertTrue(player().getPlayWhenReady());
        // Tapping play on the row of the item that is playing, found through
        // MainActivity.audioIdentifier, pauses it. The small player's icon then switches to
        // play_mini.
        row(main, AppUtils.getPositionByIdentifierForMenus(AppFeedManager.getMenus("podcasts"), MainActivity.audioIdentifier)).findViewById(R.id.ivPlay).performClick();
        pump();
        assertFalse(player().getPlayWhenReady());
        ImageView play = (ImageView) playerView(main, R.id.playerSmall, R.id.ivPlay);
        assertEquals(R.drawable.play_mini, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** Let go of by the test's own server when the test ends. */
    private final CountDownLatch testEnds = new CountDownLatch(1);

    /**
     * Counting down ends the endless response loop below, so the server thread stops writing once
     * the test is over.
     */
    @After
    public void endTrack() {
        testEnds.countDown();
    }

    /**
     * Serves the track as an hour long whose sound keeps coming until the test ends, so that it can't end
     * while the test looks (Robolectric's AudioTrack takes in all it is given at once).
     */
    private void endless(String path) {
        answer(path, exchange -> {
            // One hour of mono 16-bit sound at 8000 Hz is 2 × 8000 × 3600 = 57,600,000 data bytes.
            // The header declares that size even though far less is sent.
            int data = 2 * 8000 * 3600;
            // Builds the 44-byte little-endian WAV header: the RIFF size is 36 plus the data size,
            // followed by a 16-byte PCM fmt chunk with 1 channel, 8000 Hz, 16000 bytes a second,
            // block align 2 and 16 bits.
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVE".getBytes(StandardCharsets.US_ASCII));
            header.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
            header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            // A length of 0 makes the server send a chunked body, so the response can go on with
            // no fixed size.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(header.array());
                // Sends 3 s of silence (3 × 16000 bytes) at once, then half a second (8000 bytes)
                // every 500 ms until the latch opens.
                out.write(new byte[3 * 16000]);
                while (!testEnds.await(500, TimeUnit.MILLISECONDS)) {
                    out.write(new byte[8000]);
                    out.flush();
                }
            } catch (IOException | InterruptedException e) {
                // the player let go of the track
            }
        });
    }

    @Test
    public void lockedAudioGoesWhenTheAppLeavesTheScreen() throws Exception {
        // The locked episode's track is served endlessly, so it is still playing when the screen
        // is stopped.
        endless("/media/audio/podcasts-locked-1.wav");
        PersistentManager.SetOnBoardingFlowShown();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(SponsorActivity.class).setup();
        // Follows each activity that the current screen starts, from the sponsor screen until the
        // main screen is reached. Each previous screen is paused and stopped once the next one is
        // set up.
        while (!(screen.get() instanceof MainActivity)) {
            Intent next = nextActivity(screen.get());
            ActivityController<? extends Activity> last = screen;
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            last.pause().stop();
        }
        MainActivity main = podcasts((MainActivity) screen.get());
        // Row 4 of the Podcasts tab opens the locked feed's list.
        row(main, 4).performClick();
        shows(main, "podcasts-locked");
        row(main, 0).findViewById(R.id.ivPlay).performClick();
        pump();
        assertTrue(MyApplication.isIsLockedAudioPlaying());
        until(() -> player() != null);
        assertTrue(player().getPlayWhenReady());
        // Stopping the main screen while locked audio plays is expected to remove the player
        // fragment, release the player and clear the playing flag.
        screen.pause().stop();
        pump();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout));
        assertNull(player());
        assertFalse(MyApplication.isAudioPlaying());
    }

    private void send(Intent command) {
        // Robolectric only records startService; pump() is what hands the intent to the service.
        app.startService(command);
        pump();
    }

    private Intent command(int code) {
        // key_player carries the command code the service acts on.
        return new Intent(app, AudioPlayerService.class).putExtra("key_player", code);
    }

    private void load(String identifier, int position, String saveSearch) {
        // 105 loads a queue: key_identifier names the item to start from, key_position gives its
        // index, and key_save_search picks the list ("isSave", "isSearch", or empty for the item's
        // own section).
        send(command(105).putExtra("key_identifier", identifier).putExtra("key_position", position)
                .putExtra("key_save_search", saveSearch).putExtra("key_maz_id_feed", ""));
    }

    private List<String> queue() {
        List<String> uris = new ArrayList<>();
        // Keeps only the last path segment of each queued URI, so entries read as file names.
        for (int i = 0; i < player().getMediaItemCount(); i++) {
            String uri = player().getMediaItemAt(i).playbackProperties.uri.toString();
            uris.add(uri.substring(uri.lastIndexOf('/') + 1));
        }
        return uris;
    }

    private static ArrayList<Menu> items(String... identifiers) {
        ArrayList<Menu> items = new ArrayList<>();
        for (String identifier : identifiers) items.add(AppFeedManager.getItem(identifier));
        return items;
    }

    @Test
    public void queueIsTheSectionFromTheItemOrTheAudioOfTheSavedListOrSearch() {
        podcasts(launchMain());
        // From the section, the queue is the tapped item and everything after it: two audio files,
        // then two JSON entries for the sub-feeds.
        load("podcasts-episode-2", 0, "");
        assertEquals(Arrays.asList("podcasts-episode-2.wav", "podcasts-episode-3.wav", "podcasts-show.json", "podcasts-locked.json"), queue());
        ApplicationCache.getInstance().setSaveItemList(items("podcasts-episode-1", "podcasts-show", "grid-audio", "podcasts-episode-3"));
        // Of the four saved items, only grid-audio and episode 3 end up queued; position 1
        // starting at grid-audio leaves episode 1 out, and podcasts-show is not queued.
        load("grid-audio", 1, "isSave");
        assertEquals(Arrays.asList("grid-audio.wav", "podcasts-episode-3.wav"), queue());
        CachingManager.setSearchResult(items("podcasts-locked-1", "podcasts-episode-1", "podcasts-show", "podcasts-episode-3"));
        // From the search list, locked-1 and podcasts-show are not queued, so episode 1 at
        // position 0 starts a queue of two.
        load("podcasts-episode-1", 0, "isSearch");
        assertEquals(Arrays.asList("podcasts-episode-1.wav", "podcasts-episode-3.wav"), queue());
        // A null identifier is expected to leave no player at all.
        load(null, 0, "");
        assertNull(player());
    }

    @Test
    public void serviceCommandCodes() {
        podcasts(launchMain());
        Menu first = AppFeedManager.getItem("podcasts-episode-1");
        // A spot of 0.5 s out of 2 s makes the loaded track start at 500 ms.
        RememberSpot.getInstance(app).setRememberSpotForItem(first, 0.5f, 2f, first.getIdentifier());
        load("podcasts-episode-1", 0, "");
        // After 101, play-when-ready and the app's playing flag are both false.
        send(command(101));
        assertFalse(player().getPlayWhenReady());
        assertFalse(MyApplication.isIsAudioPlaying());
        // The position is read only once the tracks are known.
        until(() -> !player().getCurrentTrackGroups().isEmpty());
        assertEquals(500, player().getCurrentPosition());
        // 102 skips by key_skip milliseconds: 500 + 1000 = 1500.
        send(command(102).putExtra("key_skip", 1000));
        assertEquals(1500, player().getCurrentPosition());
        // 106 returns to the remembered spot of 500 ms, as it did for the tapped episode.
        send(command(106));
        assertEquals(500, player().getCurrentPosition());
        send(command(103).putExtra("key_speed", 2f));
        assertEquals(2f, player().getPlaybackParameters().speed, 0);
        // 109 moves to the next queued item, window 1, which is episode 2.
        send(command(109));
        assertEquals(1, player().getCurrentWindowIndex());
        send(command(100));
        assertTrue(player().getPlayWhenReady());
        // After skipping 1000 ms into episode 2, 107 releases the player. The spot saved for
        // episode 2 must be at least 1 s and under 2 s, and the notifications must be gone.
        send(command(102).putExtra("key_skip", 1000));
        send(command(107));
        assertNull(player());
        float remembered = RememberSpot.getInstance(app).getCurrentTimeInSeconds(AppFeedManager.getItem("podcasts-episode-2"));
        assertTrue(remembered >= 1 && remembered < 2);
        assertFalse(MyApplication.isAudioPlaying());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
