/*
 * Drives the player views from a bound AudioPlayerService and sends every user action to that
 * service as a started-service intent. onCreate may send LOAD and sets isNewQueue before binding.
 * When the connection arrives, onServiceConnected reads that flag to choose between RESTORE_SPOT
 * and RESTART, then starts the once-a-second progress loop. The service calls back through
 * setAudioModel and getPlayerState, which update currentAudio and redraw. render() derives both
 * views from isFullView, currentAudio and the lock check. binder, currentAudio and the two views
 * are shared by every path and can each be null, so readers check them first.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.features.audioplayer.AudioServiceCallbacks;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.utills.CtaUtils;

/**
 * The mini player, which a tap opens into the full player. It starts AudioPlayerService with a
 * queue (or joins the one playing), binds to it, and sends it the views' controls as the command
 * codes of its onStartCommand ("key_player"). The position is read from the player every second and
 * broadcast through GlobalPlayerManager (position and duration in ms) for the podcast pages.
 */
public class PlayerFragment extends Fragment implements AudioServiceCallbacks, PlayBack, ServiceConnection {

    /**
     * Each command intent carries exactly one of these codes under "key_player"; some commands add
     * their own extras (key_skip, key_speed, key_seek, key_restart, and the LOAD keys).
     */
    private static final int PLAY = 100, PAUSE = 101, SKIP = 102, SPEED = 103, SEEK = 104, LOAD = 105,
            RESTORE_SPOT = 106, STOP = 107, RESTART = 108, NEXT = 109;

    /**
     * Bound to the main looper, so updateProgress runs on the UI thread and can touch the views
     * directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 1000 ms until removeCallbacks is called; onServiceConnected removes any
     * pending run before posting, so only one chain ever runs.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Both views are set together in onViewCreated and cleared together in onDestroyView, so
     * render and showPlayState test only playerSmall.
     */
    private CustomPlayerViewSmall playerSmall;
    private CustomPlayerViewLarge playerLarge;
    private AudioPlayerService.AudioServiceBinder binder;
    private AudioManager audioManager;
    private CurrentAudio currentAudio;
    /**
     * The tab passed to MainActivity.handleCta in updateViewMetering; updatePlaylist replaces it.
     */
    private int sectionIdentifier;
    /**
     * loadQueue sets isNewQueue, and the first onServiceConnected or updatePlaylist clears it.
     * isBound records whether bindService succeeded, so onDestroy unbinds only then and only once.
     */
    private boolean isFullView, isNewQueue, isBound;

    /**
     * @param identifier          the item to play, or null to show the queue already playing
     * @param position            its position in the list it was tapped in
     * @param saveSearch          "isSave", "isSearch", or "" for its section or MazId feed
     * @param sectionIdentifier   the MainActivity tab whose CTA follows the metering
     * @param mazIdFeedIdentifier the MazId feed it was tapped in, or ""
     * @param isPlayAll           tapped to play the whole list; the service queues the list from the item either way
     */
    public static PlayerFragment newInstance(String identifier, int position, String saveSearch, int sectionIdentifier,
                                             String mazIdFeedIdentifier, boolean isPlayAll) {
        Bundle args = new Bundle();
        args.putString("identifier", identifier);
        args.putInt("position", position);
        args.putString("saveSearch", saveSearch);
        args.putInt("sectionIdentifier", sectionIdentifier);
        args.putString("mazIdFeedIdentifier", mazIdFeedIdentifier);
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if no arguments were set, so the fragment must be created through newInstance.
        Bundle args = requireArguments();
        sectionIdentifier = args.getInt("sectionIdentifier");
        audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        // After a recreation the service already holds the queue, so nothing is reloaded. A null
        // identifier means joining the queue that is already playing.
        if (savedInstanceState == null && args.getString("identifier") != null) {
            loadQueue(args.getString("identifier"), args.getInt("position"), args.getString("saveSearch"), args.getString("mazIdFeedIdentifier"));
        }
        // Binding goes through the application context, so the unbind in onDestroy must use the
        // same context.
        Context context = MyApplication.getAppContext();
        isBound = context.bindService(new Intent(context, AudioPlayerService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerSmall = view.findViewById(R.id.playerSmall);
        playerLarge = view.findViewById(R.id.playerLarge);
        // One config object is shared by both views. This fragment is passed as the PlayBack that
        // their controls call.
        PlayerConfig config = new PlayerConfig(this, CachingManager.getAppFeed());
        config.setGradient(AudioUtil.getAudioGradient());
        // The volume bar's range and starting value come from the music stream, the same stream
        // setVolume writes.
        config.setMaxVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        config.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        playerSmall.setPlayerConfig(config);
        playerLarge.setPlayerConfig(config);
        // A locked item keeps the mini player from opening; the lock icon below shows the CTA
        // message for the item's parent feed instead.
        playerSmall.playerSmallActive.setOnClickListener(v -> {
            if (!isLocked()) showFullPlayerView();
        });
        playerSmall.ivLock.setOnClickListener(v -> {
            if (currentAudio != null) {
                CtaUtils.handleLockedItemClickMessage(requireActivity(), AppFeedManager.getParent(currentAudio.getIdentifier()));
            }
        });
        playerLarge.ivCollapse.setOnClickListener(v -> hideFullPlayerView());
        // Moving the volume bar hands the value on to setVolume.
        playerLarge.ivVolUp.setOnClickListener(v -> playerLarge.setVolume(playerLarge.volSeekBar.getProgress() + 1));
        // For example, bar progress 5 becomes 4, which the player view hands on to setVolume.
        playerLarge.ivVolDown.setOnClickListener(v -> playerLarge.setVolume(playerLarge.volSeekBar.getProgress() - 1));
        render();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back on screen, this view takes the service's callbacks again, or goes if the queue has ended.
        if (binder != null) {
            if (binder.getExoPlayerInstance() == null) {
                removePlayerView(false);
            } else {
                attach();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the views gone, later service callbacks still update state but skip drawing.
        playerSmall = null;
        playerLarge = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling before unbinding; otherwise the main-looper handler would keep calling
        // updateProgress for a destroyed fragment.
        handler.removeCallbacks(progressUpdater);
        if (isBound) {
            // Cleared before unbindService so that a second onDestroy path cannot unbind twice.
            isBound = false;
            MyApplication.getAppContext().unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (AudioPlayerService.AudioServiceBinder) service;
        attach();
        // A queue just loaded is told to restore its saved spot. When joining a player that
        // already exists, RESTART is sent instead. If there is no player, neither is sent.
        if (isNewQueue) {
            send(command(RESTORE_SPOT));
        } else if (binder.getExoPlayerInstance() != null) {
            send(command(RESTART));
        }
        isNewQueue = false;
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With binder null, isPlaying returns false and updateProgress returns early.
        binder = null;
        handler.removeCallbacks(progressUpdater);
    }

    /** Plays a new queue in the player already shown. */
    public void updatePlaylist(String identifier, int position, String saveSearch, int sectionIdentifier, String mazIdFeedIdentifier) {
        this.sectionIdentifier = sectionIdentifier;
        loadQueue(identifier, position, saveSearch, mazIdFeedIdentifier);
        // The service is already bound here, so RESTORE_SPOT is sent at once. Clearing isNewQueue
        // keeps a later reconnect from sending it a second time.
        send(command(RESTORE_SPOT));
        isNewQueue = false;
        if (playerLarge != null) {
            playerLarge.setDefaultSpeed();
        }
    }

    /** Stops the service; the host then removes this fragment. */
    public void releasePlayer() {
        handler.removeCallbacks(progressUpdater);
        send(command(STOP));
        // Clears the shared "now playing" identifier that setAudioModel set.
        MainActivity.audioIdentifier = null;
    }

    public boolean isFullPlayerView() {
        return isFullView;
    }

    public void hideFullPlayerView() {
        isFullView = false;
        render();
    }

    private void showFullPlayerView() {
        isFullView = true;
        render();
    }

    private void loadQueue(String identifier, int position, String saveSearch, String mazIdFeedIdentifier) {
        // Clearing currentAudio stops setAudioModel from dropping the next item as a repeat, even
        // when the new queue starts with the same identifier.
        currentAudio = null;
        isNewQueue = true;
        // LOAD carries everything the service needs to build the queue: the item, its list
        // position, the save/search marker, and the MazId feed.
        send(command(LOAD).putExtra("key_identifier", identifier).putExtra("key_position", position)
                .putExtra("key_save_search", saveSearch).putExtra("key_maz_id_feed", mazIdFeedIdentifier));
    }

    private void attach() {
        // Needs a non-null binder; both callers check for one first. The activity reference is
        // refreshed because the host may have changed since the last attach.
        binder.getService().setCallbacks(this);
        binder.getService().setActivity(getActivity());
    }

    private static Intent command(int code) {
        return new Intent(MyApplication.getAppContext(), AudioPlayerService.class).putExtra("key_player", code);
    }

    private static void send(Intent command) {
        // Every command starts the service even when it is already bound, so the service keeps
        // running after the fragment unbinds.
        MyApplication.getAppContext().startService(command);
    }

    /** The current item's feed is locked and its timed free listening has run out (see AudioPlayerService). */
    private boolean isLocked() {
        // All three must hold. A null currentAudio or an item with no parent feed counts as
        // unlocked.
        Menu parent = currentAudio == null ? null : AppFeedManager.getParent(currentAudio.getIdentifier());
        return parent != null && AudioUtil.isLocked(currentAudio.getIdentifier())
                && AudioPlayerService.EXPIRED.equals(PersistentManager.getFeedUnLockedTime(parent.getIdentifier()));
    }

    private void render() {
        // Called before onViewCreated or after onDestroyView, there is nothing to draw.
        if (playerSmall == null) return;
        playerLarge.setVisibility(isFullView ? View.VISIBLE : View.GONE);
        playerSmall.setVisibility(isFullView ? View.GONE : View.VISIBLE);
        PlayerState state = isLocked() ? PlayerState.LOCKED : PlayerState.UNLOCKED;
        playerSmall.setPlayerState(state);
        playerLarge.setPlayerState(state);
        // Stays null until the service's first setAudioModel, so a fresh player shows only the
        // visibility and lock state.
        if (currentAudio != null) {
            playerSmall.setAudioModel(currentAudio);
            playerLarge.setAudioModel(currentAudio);
        }
        showPlayState(isPlaying());
    }

    private void updateProgress() {
        SimpleExoPlayer player = binder == null ? null : binder.getExoPlayerInstance();
        // A duration that is zero or negative (not yet known) is skipped, which also avoids
        // dividing by zero.
        if (player == null || currentAudio == null || player.getDuration() <= 0) return;
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        // Computed in long before the cast so position × 100 cannot overflow. For example,
        // position 45,000 and duration 180,000 give 4,500,000 / 180,000 = 25 percent, with 135,000
        // ms remaining.
        int progress = (int) (position * 100 / duration);
        if (playerLarge != null) {
            playerLarge.setAudioProgress(progress);
            playerLarge.setCurrentPosition((int) position);
            playerLarge.setRemainingDuration((int) (duration - position));
        }
        // Broadcast even when the views are gone, so podcast pages keep their progress in step.
        GlobalPlayerManager.sendPlayerProgress(MyApplication.getAppContext(), currentAudio.getIdentifier(), (int) position, (int) duration);
    }

    // AudioServiceCallbacks

    @Override
    public void getPlayerState(boolean isPlaying) {
        showPlayState(isPlaying);
        // Only a start of playback is broadcast; a pause updates the icons alone.
        if (isPlaying && currentAudio != null) {
            GlobalPlayerManager.sendPlayPlayer(MyApplication.getAppContext(), currentAudio.getIdentifier());
        }
    }

    private void showPlayState(boolean isPlaying) {
        if (playerSmall == null) return;
        if (isPlaying) {
            playerSmall.setPauseIcon();
            playerLarge.setPauseIcon();
        } else {
            playerSmall.setPlayIcon();
            playerLarge.setPlayIcon();
        }
    }

    @Override
    public void removePlayerView(boolean isFromUser) {
        FragmentActivity activity = getActivity();
        // Only these four hosts know how to remove the fragment; under any other activity it stays
        // in place.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).removePlayerFragment();
        } else if (activity instanceof SearchActivity) {
            ((SearchActivity) activity).removePlayerFragment();
        } else if (activity instanceof ImageViewActivity) {
            ((ImageViewActivity) activity).removePlayerFragment();
        } else if (activity instanceof PdfViewerActivity) {
            ((PdfViewerActivity) activity).removePlayerFragment();
        }
    }

    @Override
    public void setAudioModel(CurrentAudio audio) {
        // The service sends the same item again until the notification artwork has loaded.
        if (currentAudio != null && audio.getIdentifier().equals(currentAudio.getIdentifier())) return;
        currentAudio = audio;
        // A static field that other screens read to find the item now playing.
        MainActivity.audioIdentifier = audio.getIdentifier();
        render();
        GlobalPlayerManager.sendPlayPlayer(MyApplication.getAppContext(), audio.getIdentifier());
    }

    @Override
    public void completeItemProgress(String identifier) {
        GlobalPlayerManager.sendItemComplete(MyApplication.getAppContext(), identifier);
    }

    @Override
    public void collapseFullPlayerView() {
        hideFullPlayerView();
    }

    @Override
    public void updateViewMetering(Menu menu) {
        // Only MainActivity shows the metering CTA, for the parent feed of the item and the tab
        // stored in sectionIdentifier.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).handleCta(AppFeedManager.getParent(menu.getIdentifier()), sectionIdentifier, false, false);
        }
    }

    /** menu is the item now playing; render() shows it locked as its feed is now expired. */
    @Override
    public void lockPlayer(Menu menu) {
        hideFullPlayerView();
    }

    // PlayBack

    @Override
    public boolean isPlaying() {
        SimpleExoPlayer player = binder == null ? null : binder.getExoPlayerInstance();
        // playWhenReady is also true while buffering, so the pause icon shows before sound starts.
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public void play(boolean isRestart) {
        // key_restart is passed through unchanged; the service reads it.
        send(command(PLAY).putExtra("key_restart", isRestart));
    }

    @Override
    public void pause(boolean isRestart) {
        send(command(PAUSE).putExtra("key_restart", isRestart));
    }

    @Override
    public void forward(int milliseconds) {
        send(command(SKIP).putExtra("key_skip", milliseconds));
    }

    @Override
    public void speed(float speed) {
        send(command(SPEED).putExtra("key_speed", speed));
    }

    @Override
    public void seek(int percent) {
        send(command(SEEK).putExtra("key_seek", percent));
    }

    @Override
    public void setVolume(int volume) {
        // Flags 0 set the level without showing the system volume UI or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public void playNext(String identifier) {
        send(command(NEXT));
    }
}
