package core2.maz.com.core2.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.cache.Cache;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadUtil;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the platform's part for AudioPlayerService: the service is created, handed to whoever binds
 * it, and given each command the app starts it with (Robolectric only records those).
 */
public abstract class AudioTestBase extends StandInTest {

    protected Application app;
    protected AudioPlayerService service;
    /** The key_player codes of the commands handed to the service, in order. */
    protected final List<Integer> commands = new ArrayList<>();
    private Looper frozen;

    @Before
    public void startPlatform() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.setAudioPlay(false);
        MyApplication.setIsAudioPlaying(false);
        MyApplication.setIsLockedAudioPlaying(false);
        MainActivity.audioIdentifier = null;
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
    }

    @After
    public void stopPlatform() {
        if (frozen != null) shadowOf(frozen).unPause();
        service.onDestroy();
        CachingManager.setSearchResult(null);
        Cache cache = ReflectionHelpers.getStaticField(DownloadUtil.class, "cache");
        if (cache != null) cache.release();
        ReflectionHelpers.setStaticField(DownloadUtil.class, "cache", null);
    }

    /** Runs the main looper (its clock kept still) and hands the service the commands sent to it. */
    protected void pump() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.hasExtra("key_player")) {
                    commands.add(next.getIntExtra("key_player", -1));
                    service.onStartCommand(next, 0, commands.size());
                }
            }
        }
    }

    /**
     * Waits for the player's own threads with the clock kept still: Robolectric's AudioTrack takes
     * in a whole track at once, so a clock that runs lets a track end at once, even paused.
     */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) Assert.fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Holds the player's playback thread, so the clock can run for the app without the track ending. */
    protected void freezePlayer() {
        frozen = player().getPlaybackLooper();
        shadowOf(frozen).pause();
    }

    protected SimpleExoPlayer player() {
        return ((AudioPlayerService.AudioServiceBinder) service.onBind(null)).getExoPlayerInstance();
    }

    protected static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The main screen showing the Podcasts tab. */
    protected static MainActivity podcasts(MainActivity main) {
        main.viewPager.setCurrentItem(main.positionList.indexOf("podcasts"));
        return shows(main, "podcasts");
    }

    /** Waits until the podcast list of this menu is shown. */
    protected static MainActivity shows(MainActivity main, String identifier) {
        waitFor(() -> {
            PodCastFragment shown = find(main.getSupportFragmentManager(), PodCastFragment.class);
            return shown != null && identifier.equals(shown.getArguments().getString(BaseFragment.ARG_IDENTIFIER));
        });
        return main;
    }

    /** The row at this position of the podcast list shown, once it is laid out. */
    protected static View row(MainActivity main, int position) {
        RecyclerView list = find(main.getSupportFragmentManager(), PodCastFragment.class).getView().findViewById(R.id.themeList);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View playerView(MainActivity main, int part, int id) {
        return main.findViewById(R.id.playerFrameLayout).findViewById(part).findViewById(id);
    }
}
