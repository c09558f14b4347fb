/*
 * Covers VideoActivity playback started from the videos screen: resuming at a remembered position
 * and moving on to the next item of a section. It also covers caption selection, the playlist
 * built for the place an item was chosen, and picture-in-picture controls and permission. Tests
 * tap a row, launch the intent the main screen started, and wait for the player's state. Helpers
 * look items up in AppFeedManager and read the activity's private menus list by reflection.
 */
package core2.maz.com.core2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.accessibility.CaptioningManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.MimeTypes;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.pip.PipHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoActivityTest extends VideoTest {

    /** A tapped video plays, resumes where it was left, then the next of its section plays. */
    @Test
    public void playsTheSectionInTurnFromTheRememberedSpot() {
        MainActivity main = openVideos();
        tap(main, "Row video 1");
        VideoActivity video = launch(nextActivity(main));
        // The first play runs at least 2000 ms before leaving, so a position is stored. Back then
        // finishes the activity.
        waitFor(() -> "videos-row-1.mp4".equals(playing(video)) && player(video).getCurrentPosition() >= 2000);
        video.onBackPressed();
        assertTrue(video.isFinishing());

        tap(main, "Row video 1");
        VideoActivity again = launch(nextActivity(main));
        waitFor(() -> "videos-row-1.mp4".equals(playing(again)));
        // The second launch starts at or after the stored 2000 ms. The activity then moves to row
        // 2 and finishes afterwards.
        assertTrue(player(again).getCurrentPosition() >= 2000);
        waitFor(() -> "videos-row-2.mp4".equals(playing(again)));
        waitFor(again::isFinishing);
    }

    /** A video whose captions list is empty plays without captions. */
    @Test
    public void aVideoWithAnEmptyCaptionsListPlays() {
        server.addItem("videos-row", "{\"identifier\": \"videos-row-3\", \"type\": \"vid\", \"title\": \"Row video 3\","
                + " \"contentUrl\": \"{{base}}/media/video/videos-row-3.mp4\", \"closedCaptions\": []}");
        MainActivity main = openVideos();
        // The added item is third in videos-row, so the list is scrolled to position 2 before the
        // tap.
        listHolding(waitForText(main, "Row video 1")).scrollToPosition(2);
        tap(main, "Row video 3");
        VideoActivity video = launch(nextActivity(main));
        waitFor(() -> "videos-row-3.mp4".equals(playing(video)));
        video.onBackPressed();
    }

    /** The system setting turns captions on until the user sets them in the app. */
    @Test
    public void captionsShowWhenOnAndTheItemHasThem() {
        MainActivity main = openVideos();
        // With the system captioning setting on and nothing chosen in the app, the clip's captions
        // show. The first cue's text is the item identifier.
        shadowOf((CaptioningManager) main.getSystemService(Context.CAPTIONING_SERVICE)).setEnabled(true);
        tap(main, "Clip");
        VideoActivity video = launch(nextActivity(main));
        waitFor(() -> playing(video) != null && !((SimpleExoPlayer) player(video)).getCurrentCues().isEmpty());
        assertEquals("videos-clip", ((SimpleExoPlayer) player(video)).getCurrentCues().get(0).text.toString().trim());
        video.onBackPressed();

        // Once captions are set in the app (user-enabled true, captions false), the app's choice
        // wins over the system setting and no text track is loaded.
        PersistentManager.setIsCaptionUserEnabled(true);
        PersistentManager.setIsCaptionsEnabled(false);
        tap(main, "Clip");
        VideoActivity off = launch(nextActivity(main));
        waitFor(() -> "videos-clip.mp4".equals(playing(off)));
        assertFalse(hasTextTrack(player(off)));
    }

    @Test
    public void playlistKeepsThePlayableItemsOfWhereTheVideoWasChosen() {
        MainActivity main = openVideos();
        tap(main, "Clip");
        Intent fromSection = nextActivity(main);
        // Chosen from its section, the playlist is videos-channel, videos-live and videos-clip, in
        // that order.
        assertEquals(Arrays.asList("videos-channel", "videos-live", "videos-clip"), playlist(launch(fromSection)));

        ApplicationCache.getInstance().setSaveItemList(items("top-article-1", "videos-row-2", "videos-live"));
        // A copy of the section intent for position 1 of the saved list. The article is dropped
        // and videos-row-2 and videos-live are kept.
        Intent fromSaved = tapped(fromSection, "videos-row-2", 1).putExtra("isSave", true);
        assertEquals(Arrays.asList("videos-row-2", "videos-live"), playlist(launch(fromSaved)));

        CachingManager.setSearchResult(items("top-article-1", "videos-row-1", "videos-live", "top-video"));
        // From search results at position 3, the article and videos-live are dropped, leaving
        // videos-row-1 and top-video. top-video is the item that plays.
        Intent fromSearch = tapped(fromSection, "top-video", 3).putExtra("isSearch", true);
        VideoActivity searched = launch(fromSearch);
        assertEquals(Arrays.asList("videos-row-1", "top-video"), playlist(searched));
        waitFor(() -> "top-video.mp4".equals(playing(searched)));
    }

    @Test
    public void pictureInPictureActionsActOnThePlayer() {
        MainActivity main = openVideos();
        tap(main, "Row video 1");
        // Built with an ActivityController so userLeaving can be called. Leaving while a video
        // plays enters picture-in-picture.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, nextActivity(main)).setup();
        VideoActivity video = controller.get();
        waitFor(() -> playing(video) != null);
        controller.userLeaving();
        assertTrue(video.isInPictureInPictureMode());
        // The mode change is reported by hand before the play/pause actions are sent.
        video.onPictureInPictureModeChanged(true, video.getResources().getConfiguration());

        // ACTION_PIP_PLAY_PAUSE toggles playback: the first broadcast pauses and the second
        // resumes.
        video.sendBroadcast(new Intent(VideoActivity.ACTION_PIP_PLAY_PAUSE));
        waitFor(() -> !player(video).getPlayWhenReady());
        video.sendBroadcast(new Intent(VideoActivity.ACTION_PIP_PLAY_PAUSE));
        waitFor(() -> playing(video) != null);
        // A local close_pip broadcast finishes the activity.
        LocalBroadcastManager.getInstance(video).sendBroadcast(new Intent("close_pip"));
        waitFor(video::isFinishing);
    }

    /** Picture-in-picture only for feeds the user may watch. */
    @Test
    public void pictureInPictureNeedsAnUnlockedFeed() {
        // The main screen is launched so AppFeedManager holds the feed items looked up below.
        // videos is unlocked and podcasts-locked is locked.
        launchMain();
        assertTrue(PipHelper.INSTANCE.pipModeAllowed(item("videos")));
        assertFalse(PipHelper.INSTANCE.pipModeAllowed(item("podcasts-locked")));
    }

    /**
     * Looks up a feed item by identifier, so the feed must already be loaded.
     */
    private static Menu item(String identifier) {
        return AppFeedManager.getItem(identifier);
    }

    private static ArrayList<Menu> items(String... identifiers) {
        ArrayList<Menu> menus = new ArrayList<>();
        for (String identifier : identifiers) menus.add(item(identifier));
        return menus;
    }

    /** The intent the app sends for the item at the position of the list it was tapped in. */
    private static Intent tapped(Intent intent, String identifier, int position) {
        // The copy keeps the section intent's other extras. Callers add isSave or isSearch to
        // choose which list the position refers to.
        return new Intent(intent).putExtra("menu", item(identifier)).putExtra("identifier", identifier).putExtra("position", position);
    }

    private static List<String> playlist(VideoActivity video) {
        List<String> identifiers = new ArrayList<>();
        // menus is the activity's private playlist, read by reflection.
        for (Menu menu : ReflectionHelpers.<List<Menu>>getField(video, "menus")) identifiers.add(menu.getIdentifier());
        return identifiers;
    }

    /**
     * Returns true when the first format of any current track group has a text MIME type, such as
     * a subtitle track.
     */
    private static boolean hasTextTrack(Player player) {
        for (int i = 0; i < player.getCurrentTrackGroups().length; i++)
            if (MimeTypes.isText(player.getCurrentTrackGroups().get(i).getFormat(0).sampleMimeType)) return true;
        return false;
    }
}
