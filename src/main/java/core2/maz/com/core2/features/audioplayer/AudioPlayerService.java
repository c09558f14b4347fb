/*
 * Runs audio playback as an Android service built around an ExoPlayer instance, and hands that
 * player to clients through a binder. Commands arrive as start intents carrying an integer
 * "key_player" code and as local broadcasts. Command 105 releases any earlier player, builds the
 * queue of feed items and prepares one concatenated media source. Player events then drive
 * per-item work in onTracksChanged: restoring a remembered position, finishing the previous item,
 * skipping unsaved items, checking metering and logging analytics. A PlayerNotificationManager
 * keeps the service in the foreground, and a FeedCountDown tracks the remaining unlocked time of a
 * locked feed.
 */
package core2.maz.com.core2.features.audioplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioEventLogger;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadUtil;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as both the bound service and the player's event listener. The intent handler, receiver,
 * notification adapter and listener callbacks share the fields below, and they look up the current
 * item by indexing menus with the player's current window index.
 */
public class AudioPlayerService extends Service implements Player.EventListener {

    public static final String TAG = "AudioPlayerService";
    /**
     * Markers that PersistentManager stores as a feed's unlocked time; showCounterForLockedFeed
     * reads any other stored value as remaining milliseconds.
     */
    public static final String EXPIRED = "Expired";
    public static final String LOCKED = "Locked";
    public static final String EMPTY = "";
    /**
     * Handles the local broadcasts registered in registerReciever. "player_pause" records whether
     * audio was playing and then pauses. "player_state" only records it. "player_kill" tears the
     * service down, either whenever it is sent or only when its identifier matches the item now
     * playing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "player_pause":
                        // The flag is saved before pauseAudio clears it, so the stored value shows
                        // the state at the moment of the broadcast.
                        MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                        pauseAudio();
                        if (audioServiceCallbacks != null) {
                            audioServiceCallbacks.getPlayerState(false);
                        }
                        break;
                    case "player_state":
                        if (player != null) {
                            MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                        }
                        break;
                    case "player_kill":
                        // With an empty identifier, playback is killed whatever is playing. With a
                        // non-empty one, it is killed only when the identifier matches, ignoring
                        // case, the item at the current window index.
                        String mKilledItemIdentifier = intent.getStringExtra("keyIdentifier");
                        if (AppUtils.isEmpty(mKilledItemIdentifier)) {
                            if (audioServiceCallbacks != null) {
                                audioServiceCallbacks.removePlayerView(false);
                            }
                            onDestroy();
                        } else {
                            if (mKilledItemIdentifier.equalsIgnoreCase(menus.get(player.getCurrentWindowIndex()).getIdentifier())) {
                                if (audioServiceCallbacks != null) {
                                    audioServiceCallbacks.removePlayerView(false);
                                }
                                onDestroy();
                            }
                        }
                        break;
                    default:
                }
            }
        }
    };
    private AudioServiceCallbacks audioServiceCallbacks;
    private AudioServiceBinder audioServiceBinder = new AudioServiceBinder();
    /**
     * Created in prepareAudioPlayer and set to null by releasePlayer, so it is null between a
     * release and the next command 105.
     */
    private SimpleExoPlayer player;
    /**
     * Items in the order their media sources were added; the notification adapter and the listener
     * callbacks read the current item as menus.get(currentWindowIndex).
     */
    private ArrayList<Menu> menus;
    private MediaSessionCompat mediaSession;
    private PlayerNotificationManager playerNotificationManager;
    /**
     * Together with notificationGlobal, holds the last notification posted by
     * PlayerNotificationManager; onStartCommand and onNotificationCancelled replay it in
     * startForeground.
     */
    private int notificationIdGlobal;
    private Notification notificationGlobal;
    /**
     * Commands 100 and 101 set it from the "key_restart" extra, command 108 sets it to true and
     * command 106 clears it; while it is true, command 106 does not seek to the remembered spot.
     */
    private boolean isRestart = false;
    private Activity mActivity;
    private Context context;
    /**
     * Cached large icon for the current item. It is cleared on setup and on each track change, so
     * the next getCurrentLargeIcon call loads the new item's artwork.
     */
    private Bitmap notificationBackground;
    /**
     * Identifier of the feed passed with command 105; prepareAudioPlayer uses it to decide whether
     * the queue comes from that feed's own item list.
     */
    private String mazIdIdentifier;
    /**
     * Last remaining time in milliseconds reported by FeedCountDown.onTick;
     * persistTimeOnSharedPreference stores it for a locked parent feed when the player is
     * released.
     */
    private long mPersistTime;
    private FeedCountDown feedCountDown;
    /**
     * Source mode from command 105: empty for a feed, "isSave" for the saved list or "isSearch"
     * for search results. Every analytics call also receives it.
     */
    private String saveSearchValue;
    /**
     * Set by command 105 from MazIdUtils.isMazIdFeedTypeSave; when true, onTracksChanged treats
     * the queue like the saved list.
     */
    private boolean isMazIdFeedSaveType;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so that the media session, RememberSpot and metering calls have a context after
        // setup.
        context = this;
    }

    /**
     * Called at the end of prepareAudioPlayer, after the player and notification manager exist;
     * releasePlayer and onDestroy unregister it.
     */
    private void registerReciever() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("player_pause");
        intentFilter.addAction("player_kill");
        intentFilter.addAction("player_resume");
        intentFilter.addAction("player_state");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Builds the queue for the given mode, then creates the player, its cached data sources and
     * the notification manager, and starts playing from the head of the queue. With no mode, the
     * queue comes from the item's parent feed, or from mazIdIdentifier's feed when that is a MazId
     * feed, starting at the requested item. "isSave" and "isSearch" take the cached saved or
     * search lists, trimmed by AudioUtil from the given position. Any other mode leaves menus
     * unchanged.
     */
    private void prepareAudioPlayer(Context applicationContext, String audioIdentifier, int position, String saveSearchWidget) {
        if (AppUtils.isEmpty(saveSearchWidget)) {
            // Returns before a player is created when the item or its parent is unknown, so later
            // commands see a null player.
            if (audioIdentifier == null) return;
            Menu parentMenu = AppFeedManager.getParent(audioIdentifier);
            if (parentMenu == null) return;
            Menu mazIdFeedMenu = AppFeedManager.getItem(mazIdIdentifier);
            if (MazIdUtils.isMazIdFeedType(mazIdFeedMenu, false)) {
                menus = MazIdUtils.getMazIdFeedItems(mazIdFeedMenu);
                if (!AppUtils.isEmpty(menus)) {
                    // If the item is found, the position passed in is replaced by its index in the
                    // list; if it is not found, the passed position is kept.
                    for (int i = 0; i < menus.size(); i++) {
                        if (menus.get(i).getIdentifier().equals(audioIdentifier)) {
                            position = i;
                            break;
                        }
                    }
                    menus = AudioUtil.getSaveAudioMenus(menus, position);
                }
            } else {
                menus = AppFeedManager.getMenus(parentMenu.getIdentifier());
                if (!AppUtils.isEmpty(menus)) {
                    for (int i = 0; i < menus.size(); i++) {
                        if (menus.get(i).getIdentifier().equals(audioIdentifier)) {
                            position = i;
                            break;
                        }
                    }
                    // Example: with items [a, b, c, d] and audioIdentifier c, position becomes 2
                    // and the queue is [c, d], so items before the chosen one are not played.
                    menus = new ArrayList<>(menus.subList(position, menus.size()));
                }
            }
        } else if ("isSave".equalsIgnoreCase(saveSearchWidget)) {
            menus = CachingManager.getSaveItemList();
            if (!AppUtils.isEmpty(menus)) {
                menus = AudioUtil.getSaveAudioMenus(menus, position);
            }
        } else if ("isSearch".equalsIgnoreCase(saveSearchWidget)) {
            menus = CachingManager.getSearchResult();
            if (!AppUtils.isEmpty(menus)) {
                menus = AudioUtil.getSearchAudioMenus(menus, position);
            }
        }

        // A new player is created on every call; command 105 releases the earlier one before
        // calling this method.
        player = ExoPlayerFactory.newSimpleInstance(applicationContext, new DefaultTrackSelector());
        String userAgent = Util.getUserAgent(this, getString(R.string.kAppName));
        // The final true lets HTTP requests follow redirects that switch between http and https.
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(applicationContext, defaultHttpDataSourceFactory);
        Cache downloadCache = DownloadUtil.getCache(applicationContext);
        // Reads go through the download cache, and FLAG_IGNORE_CACHE_ON_ERROR makes reads bypass
        // the cache after a cache error.
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(downloadCache, defaultDataSourceFactory, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        MediaSource[] mediaSources = new MediaSource[]{};
        // Starts empty; each playable item below appends one source, and each source becomes one
        // player window.
        final ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(mediaSources);
        // Online, each item streams from its content URL. Offline, an item is queued only when its
        // downloaded file exists under Audios. Items without a content URL are skipped in both
        // cases.
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (!AppUtils.isEmpty(menus)) {
                for (Menu menu : menus) {
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        MediaSource mediaSource = new ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(menu.getContentUrl()));
                        concatenatingMediaSource.addMediaSource(mediaSource);
                    }
                }
            }
        } else {
            if (!AppUtils.isEmpty(menus)) {
                for (Menu menu : menus) {
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        String contentUrl = menu.getContentUrl();
                        // For ".../ep1.mp3" the local file is Audios/<identifier>.mp3.
                        String format = FileManager.getMediaExtension(contentUrl);
                        File file = FileManager.getFileOnExternalDirectory("Audios" + File.separator + menu.getIdentifier() + "." + format);
                        // A null file means the item has no offline copy, so it gets no window.
                        if (file != null) {
                            MediaSource mediaSource = new ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.fromFile(file));
                            concatenatingMediaSource.addMediaSource(mediaSource);
                        }
                    }
                }
            }
        }

        AudioAttributes audioAttributes = new com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();
        // The true flag lets the player handle audio focus itself, so it responds when another app
        // takes the audio output.
        player.setAudioAttributes(audioAttributes, true);
        player.prepare(concatenatingMediaSource);
        // Registering the service as listener routes track and state changes to onTracksChanged
        // and onPlayerStateChanged.
        player.addListener(this);
        player.setPlayWhenReady(true);

        MyApplication.setIsAudioPlaying(true);
        MyApplication.setAudioPlay(true);
        // The first queued item is logged, counted and metered right away; later items are handled
        // from onTracksChanged when the window changes.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            MyApplication.setIsLockedAudioPlaying(AudioUtil.isLocked(menus.get(0).getIdentifier()));
            AudioEventLogger.logMazInternalEvent(menus.get(0));
            updateViewCounter(menus.get(0));
            startTimeMetering(menus.get(0));
        }

        // Cleared so the notification loads artwork for the new queue instead of reusing the
        // previous image.
        notificationBackground = null;
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
                applicationContext,
                "playback_channel",
                R.string.app_name,
                0,
                1,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        // Title and summary come from the item at the current window index; a null
                        // entry gives an empty title.
                        Menu menu = menus.get(player.getCurrentWindowIndex());
                        if (menu != null) {
                            return menu.getTitle();
                        } else {
                            return EMPTY;
                        }
                    }

                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // Tapping the notification opens MainActivity on the current item only
                        // when the first queued item is not locked; otherwise no content intent is
                        // set.
                        if (!AudioUtil.isLocked(menus.get(0).getIdentifier())) {
                            MyApplication.setIsAudioPlaying(player.getPlayWhenReady());
                            Intent intent = new Intent(applicationContext, MainActivity.class);
                            intent.putExtra("notificationIdentifier", menus.get(player.getCurrentWindowIndex()).getIdentifier());
                            // SINGLE_TOP delivers the intent to an existing MainActivity at the
                            // top of the stack rather than creating another. NEW_TASK is needed
                            // because the start comes from a service, not an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // FLAG_UPDATE_CURRENT replaces the extras of the existing pending
                            // intent, so the identifier names the item playing when the
                            // notification was last built.
                            return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        return null;
                    }

                    @Override
                    public String getCurrentContentText(Player player) {
                        return menus.get(player.getCurrentWindowIndex()).getSummary();
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, final PlayerNotificationManager.BitmapCallback callback) {
                        // Loads the artwork once per item. While the cached bitmap is null, the
                        // current item is pushed to the client and Glide fetches its image. The
                        // loaded bitmap is cached and handed to the notification through the
                        // callback, and null is returned until then.
                        if (notificationBackground == null) {
                            Menu menu = menus.get(player.getCurrentWindowIndex());
                            if (audioServiceCallbacks != null && menu != null) {
                                audioServiceCallbacks.setAudioModel(new CurrentAudio(
                                        menu.getIdentifier(),
                                        menu.getTitle(),
                                        menu.getImage(),
                                        menu.getImageAltTag(),
                                        AudioUtil.getDateLabel(menu)));
                            }
                            // Items whose window index is past the queue, and items without an
                            // image, get no large icon.
                            if (menus != null && player.getCurrentWindowIndex() < menus.size() && AppUtils.isNotEmpty(menus.get(player.getCurrentWindowIndex()).getImage())) {
                                Glide.with(applicationContext)
                                        .asBitmap()
                                        .load(menus.get(player.getCurrentWindowIndex()).getImage())
                                        .apply(new RequestOptions()
                                                .override(600, 200)
                                                .placeholder(R.drawable.img_placeholder)
                                                .error(R.drawable.img_placeholder)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                                        .into(new SimpleTarget<Bitmap>(600, 200) {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                notificationBackground = bitmap;
                                                callback.onBitmap(bitmap);
                                            }
                                        });
                            }
                        }
                        return notificationBackground;
                    }
                },
                new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                        // Keeps the latest notification so that onStartCommand can re-enter the
                        // foreground with it.
                        notificationIdGlobal = notificationId;
                        notificationGlobal = notification;
                        // Each post promotes the service to the foreground with the current
                        // notification.
                        startForeground(notificationIdGlobal, notification);
                    }

                    @Override
                    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                        Log.d(TAG, "onNotificationCancelled: ");
                        startForeground(notificationIdGlobal, notificationGlobal);
                        stopSelf();
                    }
                });

        settingNotificationControls();
        registerReciever();
    }

    /**
     * With an empty queue the notification manager gets no player or media session, so no playback
     * notification is built.
     */
    private void settingNotificationControls() {
        if (menus == null || menus.size() == 0) {
            return;
        }
        // Controls are hidden when the first queued item is locked.
        hideNotificationControllers(AudioUtil.isLocked(menus.get(0).getIdentifier()));
        playerNotificationManager.setPlayer(player);
        mediaSession = new MediaSessionCompat(context, "audio_player");
        mediaSession.setActive(true);
        // Passing the session token links the notification to the active media session.
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
    }

    /**
     * When isHide is true, the previous/next and play/pause buttons are removed. Fast-forward,
     * rewind and stop are removed in every case, because increments of 0 drop those actions.
     */
    private void hideNotificationControllers(boolean isHide) {
        if (playerNotificationManager != null) {
            playerNotificationManager.setUseNavigationActions(!isHide);
            playerNotificationManager.setFastForwardIncrementMs(0);
            playerNotificationManager.setRewindIncrementMs(0);
            playerNotificationManager.setUseStopAction(false);
            playerNotificationManager.setUsePlayPauseActions(!isHide);
        }
    }

    /**
     * Resumes the current item where it was left. The stored time in seconds is converted to
     * milliseconds for seekTo; for example, a stored 42.5 s seeks to 42500 ms. An item with a
     * stored percentage of 1.0 or more starts from 0 instead.
     */
    private void getRememberSpot() {
        if (player != null) {
            RememberSpot rememberSpot = RememberSpot.getInstance(context);
            Menu menu = menus.get(player.getCurrentWindowIndex());
            float timeInSeconds = rememberSpot.getCurrentTimeInSeconds(menu);
            float percentage = rememberSpot.getPercentage(menu);
            if (percentage >= 1.0) {
                timeInSeconds = 0;
            }
            if (timeInSeconds > 0) {
                seekAudio((long) (timeInSeconds * 1000));
            }
        }
    }

    /**
     * Stores an item's position. With isNext, the item is stored as played to its full length and
     * the client is told it is complete; otherwise the player's current position and duration are
     * stored. A null menu means the current item. Times are divided from milliseconds to seconds,
     * so 90500 ms is stored as 90.5.
     */
    private void setRememberSpot(boolean isNext, Menu menu) {
        // Unless the item is marked complete, a position of 0 is never saved, so a remembered spot
        // is not overwritten just because nothing has played yet.
        if (player != null && (isNext || player.getCurrentPosition() > 0) && player.getCurrentWindowIndex() < menus.size()) {
            if (menu == null) {
                menu = menus.get(player.getCurrentWindowIndex());
            }
            RememberSpot rememberSpot = RememberSpot.getInstance(context);
            float currentTime = isNext ? getFullDurationTime(menu) : player.getCurrentPosition();
            float maxTime = isNext ? getFullDurationTime(menu) : player.getDuration();
            rememberSpot.setRememberSpotForItem(menu, currentTime / 1000, maxTime / 1000, menu.getIdentifier());
            if (isNext && audioServiceCallbacks != null) {
                audioServiceCallbacks.completeItemProgress(menu.getIdentifier());
            }
        }
    }

    /**
     * Prefers the length given by the item's duration string, converted by
     * AudioUtil.getTimeRemaining. Otherwise it falls back to the player's duration for the current
     * window, which is C.TIME_UNSET while that length is unknown.
     */
    private long getFullDurationTime(Menu menu) {
        if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getDuration())) {
            return AudioUtil.getTimeRemaining(menu.getDuration());
        }
        return player.getDuration();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Runs before releasePlayer clears playerNotificationManager; after that call it would do
        // nothing.
        updateNotification();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        releasePlayer(true);
        cancelFeedCountTimer();
        MyApplication.setAudioPlay(false);
        stopForeground(true);
        stopSelf();
        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (notificationBackground != null) {
            notificationBackground = null;
        }
        mActivity = null;
    }

    /**
     * Before the player is set to null, it saves the remembered spot and, for a locked parent
     * feed, the remaining unlocked time, because both read the player. isStop adds
     * end-of-listening analytics with the current percentage. The natural end of the queue passes
     * false because it logs its own completion events first.
     */
    private void releasePlayer(boolean isStop) {
        setRememberSpot(false, null);
        if (mediaSession != null) {
            mediaSession.release();
        }
        if (player != null) {
            // For a locked parent feed, this also cancels the feed timer.
            persistTimeOnSharedPreference(player.getCurrentWindowIndex());
            if (isStop) {
                Menu menu = menus.get(player.getCurrentWindowIndex());
                AudioEventLogger.logAudioEndTimedEvent(menu, player.getCurrentWindowIndex(), menus.size() != 1, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(menu, getPercentage(), saveSearchValue, isMazIdFeedSaveType);
            }
            player.setPlayWhenReady(false);
            player.removeListener(this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            if (playerNotificationManager != null) {
                playerNotificationManager.setPlayer(null);
                playerNotificationManager = null;
            }
            player.stop();
            player.release();
            player = null;
        }
    }

    @androidx.annotation.Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return audioServiceBinder;
    }

    /**
     * Dispatches on the integer "key_player" extra; a missing or unknown code does nothing.
     * START_STICKY asks the system to recreate the service after it is killed, and that restart
     * delivers a null intent, which the null check covers.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            switch (intent.getIntExtra("key_player", -1)) {
                // Commands 100 and 101 resume and pause playback. Both take the restart flag from
                // the intent, so a following 106 knows whether to skip restoring the position.
                case 100:
                    isRestart = intent.getBooleanExtra("key_restart", false);
                    startForeground(notificationIdGlobal, notificationGlobal);
                    playAudio();
                    break;

                case 101:
                    isRestart = intent.getBooleanExtra("key_restart", false);
                    startForeground(notificationIdGlobal, notificationGlobal);
                    pauseAudio();
                    break;

                case 102:
                    // Command 102 moves the playhead by key_skip milliseconds from the current
                    // position; a negative value rewinds.
                    int forwardTime = intent.getIntExtra("key_skip", 0);
                    if (player != null) {
                        seekAudio(player.getCurrentPosition() + forwardTime);
                    }
                    break;

                case 103:
                    // Command 103 sets the playback speed; a missing extra means normal speed, 1.
                    float speed = intent.getFloatExtra("key_speed", 1f);
                    speedAudio(speed);
                    break;

                case 104:
                    // Command 104 treats key_seek as a percentage of the duration. Example: for a
                    // duration of 200000 ms and a value of 25, 200000 * 25 / 100 = 50000 ms. The
                    // product is computed as a long.
                    int position = intent.getIntExtra("key_seek", 0);
                    if (player != null) {
                        seekAudio(player.getDuration() * position / 100);
                    }
                    break;

                case 105:
                    // Command 105 starts a new queue. The old player is released first with end
                    // analytics, then the mode fields are set, because prepareAudioPlayer reads
                    // them.
                    String audioIdentifier = intent.getStringExtra("key_identifier");
                    int startIndex = intent.getIntExtra("key_position", 0);
                    releasePlayer(true);
                    saveSearchValue = intent.getStringExtra("key_save_search");
                    mazIdIdentifier = intent.getStringExtra("key_maz_id_feed");
                    Menu mazIdMenu = AppFeedManager.getItem(mazIdIdentifier);
                    isMazIdFeedSaveType = MazIdUtils.isMazIdFeedTypeSave(mazIdMenu);
                    prepareAudioPlayer(context, audioIdentifier, startIndex, saveSearchValue);
                    // The notification is invalidated again 1000 ms later; the handler posts to
                    // the looper of the thread that runs onStartCommand.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateNotification();
                        }
                    }, 1000L);
                    break;

                case 106:
                    // Command 106 restores the remembered position unless 100, 101 or 108 set the
                    // restart flag; the flag is cleared either way.
                    if (!isRestart) {
                        getRememberSpot();
                    }
                    isRestart = false;
                    break;

                case 107:
                    // Command 107 enters the foreground with the last notification, then tears the
                    // service down.
                    startForeground(notificationIdGlobal, notificationGlobal);
                    onDestroy();
                    break;

                case 108:
                    // Command 108 marks a restart and pushes the current item's details to the
                    // bound client.
                    startForeground(notificationIdGlobal, notificationGlobal);
                    isRestart = true;
                    if (audioServiceCallbacks != null && player != null) {
                        Menu menu = menus.get(player.getCurrentWindowIndex());
                        String identifier = menu.getIdentifier();
                        String title = menu.getTitle();
                        String image = menu.getImage();
                        String imageAltTag = menu.getImageAltTag();
                        String dateLabel = AudioUtil.getDateLabel(menu);
                        audioServiceCallbacks.setAudioModel(new CurrentAudio(identifier, title, image, imageAltTag, dateLabel));
                    }
                    break;

                case 109:
                    // Command 109 jumps to the start of the next item. At the last item the next
                    // index is C.INDEX_UNSET, so nothing happens.
                    if (player != null && player.getNextWindowIndex() != C.INDEX_UNSET) {
                        player.seekTo(player.getNextWindowIndex(), 0L);
                    }
                    break;

                default:
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        onDestroy();
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        onDestroy();
    }

    /**
     * A value of 1 is normal speed, and 1.5 plays 50% faster; the one-argument PlaybackParameters
     * leaves pitch at 1.
     */
    private void speedAudio(float value) {
        if (player != null) {
            PlaybackParameters param = new PlaybackParameters(value);
            player.setPlaybackParameters(param);
        }
    }

    /**
     * Seeks within the current item; the position is in milliseconds.
     */
    private void seekAudio(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Sets the global playing flag along with the player, and redraws the notification so that its
     * play/pause button matches.
     */
    private void playAudio() {
        if (player != null) {
            player.setPlayWhenReady(true);
            MyApplication.setIsAudioPlaying(true);
            updateNotification();
        }
    }

    /**
     * Mirror of playAudio: stops playback, clears the global flag and redraws the notification.
     */
    private void pauseAudio() {
        if (player != null) {
            player.setPlayWhenReady(false);
            MyApplication.setIsAudioPlaying(false);
            updateNotification();
        }
    }

    /**
     * Asks PlayerNotificationManager to rebuild the notification from the current player state;
     * does nothing once the manager is released.
     */
    private void updateNotification() {
        if (playerNotificationManager != null) {
            playerNotificationManager.invalidate();
        }
    }

    /**
     * Whole percent of the current item played, truncated. Example: 30000 of 120000 ms gives 25.
     */
    private int getPercentage() {
        if (player == null) return 0;
        return (int) (((float) player.getCurrentPosition() / player.getDuration()) * 100);
    }

    @Override
    public void onTracksChanged(final TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "onTracksChanged: ");
        if (menus == null || player == null) {
            return;
        }
        getRememberSpot();
        // reset notification image
        notificationBackground = null;
        Log.d("AudioSessionList", "onTracksChanged: " + player.getCurrentWindowIndex());
        // Past the first window, the previous item is marked fully played and logged at 100%. In
        // saved mode this is skipped when that item was removed from a non-empty saved list.
        if (player.getCurrentWindowIndex() > 0) {
            Menu menu = menus.get(player.getCurrentWindowIndex() - 1);
            Log.d("AudioSessionList", "Menu: " + menu.getTitle());
            boolean isAutoNext = true;
            if ("isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType) {
                ArrayList<String> saveList = CachingManager.getSaveList();
                if (!AppUtils.isEmpty(saveList) && !saveList.contains(menu.getIdentifier())) {
                    isAutoNext = false;
                }
            }
            if (isAutoNext) {
                setRememberSpot(true, menu);
                AudioEventLogger.logAudioEndTimedEvent(menu, player.getCurrentWindowIndex() - 1, (player.getCurrentWindowIndex() - 1) != 0, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
            }
        }

        // In saved mode, a current item no longer in a non-empty saved list is skipped. The
        // previous item is marked complete if it is still saved, and playback jumps to the next
        // window. At the last window, the player view is removed and the service is torn down
        // instead.
        if ("isSave".equalsIgnoreCase(saveSearchValue) || MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier))) {
            ArrayList<String> saveList = CachingManager.getSaveList();
            if (!AppUtils.isEmpty(saveList) && !saveList.contains(menus.get(player.getCurrentWindowIndex()).getIdentifier())) {
                if (player.getNextWindowIndex() != C.INDEX_UNSET) {
                    // This reads the previous item, when the current window index is above 0.
                    Menu menu = player.getCurrentWindowIndex() > 0 ? menus.get(player.getCurrentWindowIndex() - 1) : null;
                    if (menu != null && !AppUtils.isEmpty(saveList) && saveList.contains(menu.getIdentifier())) {
                        setRememberSpot(true, menu);
                        AudioEventLogger.logAudioEndTimedEvent(menu, player.getCurrentWindowIndex() - 1, (player.getCurrentWindowIndex() - 1) != 0, saveSearchValue, isMazIdFeedSaveType);
                        AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
                    }
                    player.seekTo(player.getNextWindowIndex(), 0L);
                } else {
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.removePlayerView(false);
                    }
                    onDestroy();
                    // the player has been released
                    return;
                }
            }
        }

        // The steps below need a bound client. They stop early when metering rejects a locked
        // item, so that item is neither published nor logged.
        if (audioServiceCallbacks != null) {
            Menu menu = menus.get(player.getCurrentWindowIndex());
            if (AudioUtil.isLocked(menu.getIdentifier())) {
                if (MeteringManager.isMeteringExist()) {
                    // Metering is checked only for locked items, and only when metering exists. A
                    // failed check pauses playback and collapses the full player.
                    if (!AudioUtil.isMeteringConditionVerify(mActivity, menu.getIdentifier(), player.getCurrentWindowIndex(), menu.getType())) {
                        pauseAudio();
                        if (audioServiceCallbacks != null) {
                            audioServiceCallbacks.collapseFullPlayerView();
                        }
                        return;
                    }
                }
            }
            String identifier = menu.getIdentifier();
            String title = menu.getTitle();
            String image = menu.getImage();
            String imageAltTag = menu.getImageAltTag();
            String dateLabel = AudioUtil.getDateLabel(menu);
            audioServiceCallbacks.setAudioModel(new CurrentAudio(identifier, title, image, imageAltTag, dateLabel));

            // In saved mode, only items still in the saved list are logged and counted, and an
            // empty saved list logs nothing. Other modes always log.
            if ("isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType) {
                ArrayList<String> saveList = CachingManager.getSaveList();
                if (!AppUtils.isEmpty(saveList) && saveList.contains(menu.getIdentifier())) {
                    AudioEventLogger.logAudioStartTimedEvent(menu, player.getCurrentWindowIndex(), player.getCurrentWindowIndex() != 0, saveSearchValue, isMazIdFeedSaveType);
                    AudioEventLogger.logScreenEvents(menu, saveSearchValue, isMazIdFeedSaveType);
                    updateViewCounter(menu);
                }
            } else {
                AudioEventLogger.logAudioStartTimedEvent(menu, player.getCurrentWindowIndex(), player.getCurrentWindowIndex() != 0, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logScreenEvents(menu, saveSearchValue, isMazIdFeedSaveType);
                updateViewCounter(menu);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // nothing here
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                if (audioServiceCallbacks != null) {
                    audioServiceCallbacks.getPlayerState(playWhenReady);
                }
                // stopForeground(false) drops foreground status but keeps the notification on
                // screen; the next post to onNotificationPosted calls startForeground again.
                if (!playWhenReady) {
                    stopForeground(false);
                    updateNotification();
                } else {
                    updateNotification();

                }
                if (player != null) {
                    // Records the same play-when-ready flag that the "player_state" broadcast
                    // records, on every ready transition.
                    MyApplication.setIsToBeResumed(playWhenReady);
                }
                break;
            case Player.STATE_IDLE:

                break;
            case Player.STATE_BUFFERING:

                break;
            // The whole queue has finished. The last item is marked complete and logged as 100%
            // played, then the player is released without the stop analytics, which would repeat
            // these events.
            case Player.STATE_ENDED:
                Menu menu = menus.get(menus.size() - 1);
                // Passing null makes setRememberSpot use the current window, which is the last one
                // once the queue has ended.
                setRememberSpot(true, null);
                AudioEventLogger.logAudioEndTimedEvent(menu, menus.size() - 1, menus.size() != 1, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
                releasePlayer(false);
                if (audioServiceCallbacks != null) {
                    audioServiceCallbacks.removePlayerView(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // nothing here
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        // nothing here
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Errors are only logged; no new player is prepared until another command 105.
        Log.e(TAG, "onPlayerError: ", error);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // nothing here
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // nothing here
    }

    @Override
    public void onSeekProcessed() {
        // nothing here
    }

    /**
     * Registers the bound client that receives item, state and lock updates; it may be null, and
     * each use in this class checks for that.
     */
    public void setCallbacks(AudioServiceCallbacks callbacks) {
        audioServiceCallbacks = callbacks;
    }

    /**
     * The activity is used only for the metering check in onTracksChanged, and onDestroy clears
     * it.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Counts a view only when metering exists, then lets the client refresh its metering display.
     */
    private void updateViewCounter(Menu menu) {
        if (MeteringManager.isMeteringExist()) {
            MeteringManager.updateViewCount(menu.getIdentifier());
            if (audioServiceCallbacks != null) {
                audioServiceCallbacks.updateViewMetering(menu);
            }
        }
    }

    /**
     * Resets the metering date. Then, for a locked item when no metering exists, it starts or
     * resumes the parent feed's unlock countdown.
     */
    private void startTimeMetering(Menu menu) {
        MeteringManager.resetDate(context);

        if (AudioUtil.isLocked(menu.getIdentifier())) {
            if (!MeteringManager.isMeteringExist()) {
                showCounterForLockedFeed(AppFeedManager.getParent(menu.getIdentifier()));
            }
        }
    }

    /**
     * Chooses by the parent feed's stored unlock state. LOCKED or empty starts a countdown of the
     * feed's timed access in seconds (300 becomes 300000 ms) and stores that value, or stores
     * LOCKED when the timed value is 0. EXPIRED does nothing. Any other value is read as remaining
     * milliseconds and the countdown resumes from it.
     */
    private void showCounterForLockedFeed(final Menu menu) {
        if (AppUtils.isEmpty(menu)) {
            return;
        }
        String startTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        MenuAccess access = menu.getMenuAccess();
        switch (startTime) {
            case LOCKED:
            case EMPTY:
                if (access != null) {
                    long timerValue = access.getTimed() * 1000;
                    if (timerValue != 0) {
                        PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(timerValue));
                        // An existing timer is reused, and start() runs it again from its original
                        // length.
                        if (feedCountDown == null) {
                            feedCountDown = new FeedCountDown(timerValue, 1000);
                        }
                        feedCountDown.start();
                    } else {
                        PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), LOCKED);
                    }
                }
                break;

            case EXPIRED:
                break;

            default:
                if (player != null && menus != null) {
                    GoogleAnalyaticHandler.meteringStartLogEvent(menu, menus.get(player.getCurrentWindowIndex()));
                }
                long timerTime = Long.valueOf(startTime);
                if (feedCountDown == null) {
                    feedCountDown = new FeedCountDown(timerTime, 1000);
                }
                feedCountDown.start();
                break;
        }
    }

    /**
     * For a locked parent feed, it stops the countdown and, unless the feed has expired, stores
     * the last remaining time from onTick, so showCounterForLockedFeed resumes from it. Example:
     * if onTick last reported 120000, "120000" is stored.
     */
    private void persistTimeOnSharedPreference(int currentWindowIndex) {
        if (menus == null || menus.isEmpty()) {
            return;
        }
        if (currentWindowIndex < menus.size()) {
            Menu menu = AppFeedManager.getParent(menus.get(currentWindowIndex).getIdentifier());
            if (menu != null && menu.isLocked()) {
                cancelFeedCountTimer();
                if (!AppUtils.isExpired(menu, PurchaseHelper.getInstance())) {
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(mPersistTime));
                }
            }
        }
    }

    /**
     * Cancelling and clearing the field lets showCounterForLockedFeed create a new timer with a
     * new length next time.
     */
    private void cancelFeedCountTimer() {
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
        }
    }

    /**
     * Returned from onBind. It gives clients the service and direct access to the current player,
     * which is null between a release and the next prepare.
     */
    public class AudioServiceBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }

        public SimpleExoPlayer getExoPlayerInstance() {
            return player;
        }
    }

    /**
     * Counts down a locked feed's unlocked time in one-second ticks and records each remaining
     * value in mPersistTime.
     */
    private class FeedCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long timerValue) {
            // Remaining milliseconds at this tick; one second into a 60000 ms timer it is about
            // 59000.
            mPersistTime = timerValue;
        }

        @Override
        public void onFinish() {
            cancelFeedCountTimer();
            int indexAtMenu = 0;
            // The window index is checked against the queue size before the parent feed is read;
            // if the check fails, index 0 is used for the lock call.
            if (player != null && menus != null && !menus.isEmpty() && menus.size() > player.getCurrentWindowIndex()) {
                indexAtMenu = player.getCurrentWindowIndex();
                Menu parent = AppFeedManager.getParent(menus.get(indexAtMenu).getIdentifier());
                PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), EXPIRED);
                GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(indexAtMenu));
            }
            pauseAudio();
            setRememberSpot(false, null);
            if (audioServiceCallbacks != null) {
                audioServiceCallbacks.collapseFullPlayerView();
                audioServiceCallbacks.lockPlayer(menus.get(indexAtMenu));
            }
        }
    }
}
