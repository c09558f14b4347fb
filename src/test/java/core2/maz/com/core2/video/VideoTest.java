package core2.maz.com.core2.video;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;

import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.VideoFragment;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/** Video screens on the stand-in server: each served video plays 5 s of the looper's clock. */
abstract class VideoTest extends StandInTest {

    @Before
    public void resetVideoState() {
        AppConstants.currVideoNum = 0;
        AppConstants.isPauseFromAd = false;
        AppConstants.isResumedFromAd = false;
        AppConstants.simulatedLiveLastVideoNum = -1;
        ReflectionHelpers.setStaticField(RememberSpot.class, "mInstance", null);
    }

    /** The main screen on the Videos tab. */
    static MainActivity openVideos() {
        MainActivity main = launchMain();
        main.viewPager.setCurrentItem(main.positionList.indexOf("videos"));
        return main;
    }

    /** Taps the shown text, once it shows. */
    static void tap(Activity activity, String text) {
        waitForText(activity, text).performClick();
    }

    static View waitForText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        waitFor(() -> find(root, text) != null);
        return find(root, text);
    }

    /** The player of a VideoActivity or VideoFragment, or null. */
    static Player player(Object screen) {
        return ReflectionHelpers.getField(screen, "mPlayer");
    }

    /** The file name the screen's player is playing (once ready), or null. */
    static String playing(Object screen) {
        Player player = player(screen);
        return player == null || player.getPlaybackState() != Player.STATE_READY || !player.getPlayWhenReady() ? null
                : player.getCurrentMediaItem().playbackProperties.uri.getLastPathSegment();
    }

    static VideoFragment videoFragment(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!tab.isAdded()) continue;
            for (Fragment fragment : tab.getChildFragmentManager().getFragments())
                if (fragment instanceof VideoFragment) return (VideoFragment) fragment;
        }
        return null;
    }
}
