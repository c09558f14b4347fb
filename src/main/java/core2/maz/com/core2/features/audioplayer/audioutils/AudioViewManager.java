package core2.maz.com.core2.features.audioplayer.audioutils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import core2.maz.com.core2.R;

/**
 * Player view handling for activities that keep running through a configuration change.
 */
public class AudioViewManager {

    /** Rebuilds the player fragment's views so they are laid out for the new configuration. */
    public static void handleConfigurationChange(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment player = manager.findFragmentById(R.id.playerFrameLayout);
        if (player != null) {
            manager.beginTransaction().detach(player).attach(player).commitAllowingStateLoss();
        }
    }
}
