/*
 * Checks that casting is offered by default, yet a tapped video still plays on the device when
 * there is no cast session. Setting the static AppConstants.isAmazon flag turns casting off.
 */
package core2.maz.com.core2.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;

import org.junit.After;
import org.junit.Test;

public class CastingTest extends VideoTest {

    /**
     * isAmazon is a static flag shared by all tests, so it is reset after each one, even when an
     * assertion fails partway through.
     */
    @After
    public void notAmazon() {
        AppConstants.isAmazon = false;
    }

    /** Casting is offered except on Amazon builds; with no cast session a tapped video plays on the device. */
    @Test
    public void withNoCastSessionVideosPlayOnTheDevice() {
        MainActivity main = openVideos();
        CastingManager casting = CastingManager.getInstance();
        assertTrue(casting.hasCasting());
        tap(main, "Row video 1");
        VideoActivity video = launch(nextActivity(main));
        waitFor(() -> "videos-row-1.mp4".equals(playing(video)));

        AppConstants.isAmazon = true;
        assertFalse(casting.hasCasting());
    }
}
