package core2.maz.com.core2.video;

import static org.junit.Assert.assertTrue;

import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;

import org.junit.Test;

public class VideoActivityTest extends VideoTest {

    /** A tapped video plays, resumes where it was left, then the next of its section plays. */
    @Test
    public void playsTheSectionInTurnFromTheRememberedSpot() {
        MainActivity main = openVideos();
        tap(main, "Row video 1");
        VideoActivity video = launch(nextActivity(main));
        waitFor(() -> "videos-row-1.mp4".equals(playing(video)) && player(video).getCurrentPosition() >= 2000);
        video.onBackPressed();
        assertTrue(video.isFinishing());

        tap(main, "Row video 1");
        VideoActivity again = launch(nextActivity(main));
        waitFor(() -> "videos-row-1.mp4".equals(playing(again)));
        assertTrue(player(again).getCurrentPosition() >= 2000);
        waitFor(() -> "videos-row-2.mp4".equals(playing(again)));
        waitFor(again::isFinishing);
    }
}
