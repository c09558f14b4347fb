/*
 * Plays a list of feed menu items one after another in an ExoPlayer view, with ads, analytics,
 * metering and picture-in-picture. onCreate picks the list from the intent (saved items, search
 * results, an id feed, or the selected item's parent feed), filters it to playable entries and
 * locates the current index. onResume, or restoreState after recreation, calls initializePlayer,
 * which runs the analytics and metering checks. initPlayer then builds the player and media
 * source, and checkForAd decides whether an ad comes before prepare. When an item ends or fails,
 * currentItem is advanced and nextVideo rebuilds the player. The menus, currentItem and mPlayer
 * fields are shared by every path, and spotxManager is told each new currentItem.
 */
package core2.maz.com.core2.ui.activities;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.brarevio.v4.SpotXAdPlayer;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.ads.AdHelper;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.offline.OfflineCacheUtil;
import core2.maz.com.core2.features.pip.PipHelper;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Player.EventListener brings state changes and errors from mPlayer here. The AdHelper and
 * OnAdLoaderListener callbacks (onPlay, onEnded, onLoadedAds, onComplete, onSkip, onError,
 * onGroupComplete) come from the ad managers and pause or resume the content player around ads.
 */
public class VideoActivity extends BaseActivity implements Player.EventListener,
        PlayerControlView.VisibilityListener, AdHelper, ExoPlayerManager.OnAdLoaderListener {

    /**
     * CURRENT_ITEM, RESTORE_POSITION, PLAYER_WINDOW and PLAYER_POSITION are the Bundle keys that
     * onSaveInstanceState writes and restoreState reads back.
     */
    public static final String CURRENT_ITEM = "currentItem";
    /**
     * EMPTY, LOCKED and EXPIRED are the non-numeric values stored per feed through
     * PersistentManager.setFeedUnLockedTime. Any other stored value is a remaining time in
     * milliseconds, which showCounterForLockedFeed parses.
     */
    public static final String EMPTY = "";
    public static final String EXPIRED = "Expired";
    /**
     * Used both as the seconds-to-milliseconds factor in seekTo and as the one-second tick
     * interval of FeedCountDown.
     */
    public static final int CONST_1000 = 1000;
    public static final String LOCKED = "Locked";
    /**
     * Broadcast action carried by the picture-in-picture RemoteAction and matched by the receiver
     * registered when that mode starts.
     */
    public static final String ACTION_PIP_PLAY_PAUSE = "play_pause";
    public static final String RESTORE_POSITION = "restorePosition";
    public static final String PLAYER_WINDOW = "playerWindow";
    public static final String PLAYER_POSITION = "playerPosition";
    //pip purposes
    private static final String EXTRA_CONTROL_TYPE = "extra_control_type";
    /**
     * Extras put on the picture-in-picture intent. The receiver does not read them; it toggles on
     * the playWhenReady field instead.
     */
    private static final String VIDEO_URL = "video_url";
    private static final String TAG = VideoActivity.class.getSimpleName();
    private static final int REQUEST_PLAY = 1;
    private static final int REQUEST_PAUSE = 2;
    /**
     * These values only fill the control-type extra of the RemoteAction intent, so the receiver's
     * behaviour does not depend on which one is passed.
     */
    private static final int PIP_ACTION_PAUSE = 0;
    private static final int PIP_ACTION_PLAY = 1;
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private PlayerView simpleExoPlayerView;
    private ArrayList<Menu> menus;
    /**
     * Index into menus of the item now playing. Every read of menus.get(currentItem) depends on it
     * being below menus.size(), which is why most methods check that bound first.
     */
    private int currentItem = 0;
    private RelativeLayout mProgressContainer;
    private View blurView;
    private Handler mainHandler;
    private MappingTrackSelector trackSelector;
    private boolean playerNeedsSource;
    /**
     * Null whenever no player exists. initPlayer creates it only while it is null, and stopPlayer
     * releases it and sets it back to null so the next initializePlayer builds a fresh one.
     */
    private SimpleExoPlayer mPlayer;
    private CaptionModel captionModel;
    private String currUrl;
    /**
     * Built once in onCreate and reused for both the video source and the subtitle source of each
     * item.
     */
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * Non-null only when a caption track was merged in. preparePlayer and prepareImaPlayer use it
     * in preference to mediaSource.
     */
    private MergingMediaSource mergedSource;
    private MediaSource mediaSource;
    /**
     * Whether a newly built player starts on ready. It starts true and is later copied from the
     * released player in releasePlayer.
     */
    private boolean mShouldAutoPlay;
    /**
     * When true, initPlayer seeks to playerWindow/playerPosition, and prepare is called with
     * resetPosition false so that seek is kept.
     */
    private boolean mShouldRestorePosition;
    private int playerWindow;
    private long playerPosition;
    /**
     * Index of the item that was opened, inside the filtered list. It is passed with currentItem
     * to isAutoPlayCheck to tell the opened item from ones reached by advancing.
     */
    int defaultPosition = 0;
    private String currentIdentifier;
    private boolean isLocked;
    private String mazIdIdentifier;
    private Menu currentMenu;
    /**
     * Holds savedInstanceState until the first onResume. That onResume then calls restoreState
     * instead of starting fresh, and clears it.
     */
    private Bundle saveState = null;
    /**
     * Set by onBackPressed so that an ad finishing its load afterwards is not started.
     */
    private boolean isBack = false;
    /**
     * Milliseconds left on the locked-feed countdown at the last tick.
     * persistTimeOnSharedPreference stores it so the countdown can resume later.
     */
    private long mPersistTime;
    private boolean isComeFromSaved = false, isComeFromSearch = false;
    private FeedCountDown feedCountDown;
    /**
     * Set on entering picture-in-picture. onBackPressed then restarts MainActivity in a new task
     * instead of only finishing.
     */
    private boolean mBackstackLost = false;
    private BroadcastReceiver mReceiver;
    private String mPlay = "Play";
    private String mPause = "Pause";
    private Rational rational = null;
    /**
     * Mirrors the player's play-when-ready flag as reported in onPlayerStateChanged. The
     * picture-in-picture code uses it to pick between the play and pause action.
     */
    private boolean playWhenReady = true;
    private SpotxManager spotxManager;
    private ExoPlayerManager exoPlayerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppUtils.setStatusBarColor(VideoActivity.this);
        blurView = findViewById(R.id.videoBackground);
        blurView.setVisibility(View.GONE);


        // Created before anything else because the data source factory and the ad loader built
        // later in onCreate both depend on it.
        exoPlayerManager = new ExoPlayerManager(this);

        Intent intent = getIntent();
        // Resolves the playlist. A "fake" type item uses its own children as the list. Any other
        // item uses the children of its parent, so the list is the item's siblings.
        if (intent != null) {
            Object obj = intent.getSerializableExtra("menu");
            if (!AppUtils.isEmpty(obj)) {
                Menu selectedMenu = (Menu) obj;
                if ("fake".equalsIgnoreCase(selectedMenu.getType())) {
                    menus = AppFeedManager.getMenus(selectedMenu.getIdentifier());
                } else {
                    Menu m = AppFeedManager.getParent(selectedMenu.getIdentifier());
                    if (!AppUtils.isEmpty(m)) {
                        menus = AppFeedManager.getMenus(m.getIdentifier());
                    }
                }
            }
        }

        // Must exist before the filter methods below, because each of them calls
        // spotxManager.setCurrentItem when it moves currentItem.
        spotxManager = new SpotxManager(this, this, menus);

        // The intent's item, identifier and position are read before filtering. The filter methods
        // use them to find the opened item again inside the reduced list.
        currentMenu = (Menu) getIntent().getSerializableExtra("menu");
        currentIdentifier = getIntent().getStringExtra("identifier");
        currentItem = getIntent().getIntExtra("position", 0);

        mPurchaseHelper = PurchaseHelper.getInstance();

        if (intent != null && intent.getExtras() != null) {
            mazIdIdentifier = intent.getExtras().getString("mazIdFeedIdentifier");
            isComeFromSaved = intent.getExtras().getBoolean("isSave", false);
            isComeFromSearch = intent.hasExtra("isSearch");
        }

        // Saved items replace the feed list. When isSearch is absent they are then filtered by
        // onlyVidMenu or onlyCachedVidMenu below.
        if (isComeFromSaved) {
            menus = CachingManager.getSaveItemList();
        }
        // Search results and id-feed lists keep only unlocked "vid" items. An ordinary feed keeps
        // all playable types when online, or only downloaded videos when offline.
        if (isComeFromSearch) {
            menus = CachingManager.getSearchResult();
            if (!AppUtils.isEmpty(menus)) {
                searchOnlyVidMenu();
            }
        } else {
            Menu item = AppFeedManager.getItem(mazIdIdentifier);
            if (MazIdUtils.isMazIdFeedType(item, false)) {
                menus = MazIdUtils.getMazIdFeedItems(item);
                if (!AppUtils.isEmpty(menus)) {
                    searchOnlyVidMenu();
                }
            } else {
                if (!AppUtils.isEmpty(menus)) {
                    if (!AppUtils.isInternetAvailableOnDevice()) {
                        onlyCachedVidMenu();
                    } else {
                        onlyVidMenu();
                    }
                }
            }
        }

        simpleExoPlayerView = findViewById(R.id.player_view);
        mProgressContainer = findViewById(R.id.progressBarLayout);

        simpleExoPlayerView.requestFocus();
        // Black background behind the video, so letterboxed areas match the player surface.
        simpleExoPlayerView.setBackgroundColor(Color.parseColor("#000000"));

        mainHandler = new Handler();

        Util.getUserAgent(this, "ExoPlayerDemo");
        // The data source factory built here serves every online item for the life of this
        // activity.
        mediaDataSourceFactory = exoPlayerManager.buildDataSourceFactory(true);

        // The first player of this activity starts playing as soon as it is ready.
        mShouldAutoPlay = true;
        // Kept so onResume can tell a recreated activity from a fresh launch.
        saveState = savedInstanceState;


        // Ads are on by default. The parent feed's isShowVideoAd flag overrides that when a parent
        // exists. isResumedFromAd is cleared so earlier ad state does not carry over into this
        // activity.
        if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
            Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            AppConstants.showAd = true;
            if (parentMenu != null) {
                AppConstants.showAd = parentMenu.isShowVideoAd();
            }

            AppConstants.isResumedFromAd = false;
            isLocked = mPurchaseHelper.isLocked(parentMenu);

            // A locked feed with metering counts one view for the opened item. A feed marked
            // locked that the purchase helper reports as unlocked sends the internal event once.
            // After that, its id is appended to the comma-separated consumed list, so "" becomes
            // ",abc" and later opens skip the event.
            if (isLocked && MeteringManager.isMeteringExist()) {
                updateViewCounter(menus.get(currentItem).getIdentifier());
            } else if (parentMenu != null && parentMenu.isLocked() && !isLocked) {
                if (!PersistentManager.isFeedConsumed(parentMenu.getIdentifier())) {
                    GoogleAnalyaticHandler.sendMazInternalEvent(parentMenu);
                    PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parentMenu.getIdentifier());
                }
            }
        }

        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {

            // Gives the ad manager the final filtered list and index. mPlayer is still null here,
            // since the player is created only from onResume.
            spotxManager.setCurrentMenu(menus);
            spotxManager.setCurrentItem(currentItem);
            exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, this);

        }
    }

    @Override
    public void onUserLeaveHint() {
        // No valid current item means there is nothing to show in picture-in-picture.
        if (menus == null || menus.isEmpty() || currentItem >= menus.size()) {
            return;
        }
        Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
        // Picture-in-picture needs API 26 and a parent feed that allows it. Otherwise leaving the
        // app goes through the normal onStop release.
        if (parentMenu != null && PipHelper.INSTANCE.pipModeAllowed(parentMenu)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The single action shows what a tap will do: play while paused, and pause while
                // playing.
                ArrayList<RemoteAction> actions = getPIPActions(R.drawable.podcast_play, mPlay, REQUEST_PLAY);

                if (playWhenReady) { //for start
                    actions = getPIPActions(R.drawable.podcast_pause, mPause, PIP_ACTION_PAUSE);
                }

                enterPictureInPictureMode(new PictureInPictureParams.Builder()
                        .setAspectRatio(getPipRatio())
                        .setActions(actions)
                        .build());
            }
        }
    }

    public Rational getPipRatio() {
        if (rational == null) {
            int width = getWindow().getDecorView().getWidth();
            int height = getWindow().getDecorView().getHeight();
            // The longer side over the shorter is cached on first use, so the window is landscape
            // in either orientation and a later rotation does not change it. If the decor view has
            // not been laid out yet, both are 0 and the Rational has a zero denominator.
            rational = new Rational(Math.max(width, height), Math.min(width, height));
        }
        return rational;
    }

    /**
     * Only refreshes the parameters while already in picture-in-picture. The receiver calls this
     * after each toggle to swap the icon and title.
     */
    private void updatePictureInPictureActions(
            @DrawableRes int iconId, String title, int controlType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isInPictureInPictureMode()) {
                setPictureInPictureParams(
                        new PictureInPictureParams.Builder()
                                .setAspectRatio(getPipRatio())
                                .setActions(getPIPActions(iconId, title, controlType))
                                .build());
            }
        }
    }

    /**
     * Builds a one-element action list whose PendingIntent broadcasts ACTION_PIP_PLAY_PAUSE. The
     * request code is the item's URL hash. FLAG_ONE_SHOT lets each PendingIntent fire once, so
     * every toggle builds a new one through updatePictureInPictureActions.
     */
    private ArrayList<RemoteAction> getPIPActions(
            @DrawableRes int iconId, String title, int controlType) {

        // Depends on currentItem being valid; onUserLeaveHint checks that before calling.
        String url = menus.get(currentItem).getContentUrl();

        final ArrayList<RemoteAction> actions = new ArrayList<>();

        final PendingIntent intent =
                PendingIntent.getBroadcast(
                        VideoActivity.this, url.hashCode(),
                        new Intent(ACTION_PIP_PLAY_PAUSE)
                                .putExtra(VIDEO_URL, url)
                                .putExtra(EXTRA_CONTROL_TYPE, controlType),
                        PendingIntent.FLAG_ONE_SHOT);

        final Icon icon = Icon.createWithResource(VideoActivity.this, iconId);
        actions.add(new RemoteAction(icon, title, title, intent));

        return actions;
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);

        // Entering the small window hides the on-screen controls, which take no touch input there,
        // and the RemoteAction becomes the only control. The receiver is created and registered on
        // entry and unregistered on exit, so one instance exists per picture-in-picture session.
        if (isInPictureInPictureMode) {
            // Starts receiving events from action items.

            mBackstackLost = true;
            simpleExoPlayerView.hideController();
            simpleExoPlayerView.setUseController(false);


            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {


                    if (intent == null
                            || !ACTION_PIP_PLAY_PAUSE.equals(intent.getAction())) {
                        return;
                    }

                    // The tap pauses if playing and plays if paused. The action is then replaced
                    // with its opposite, so the button always shows the next step.
                    if (playWhenReady) {
                        exoPlayerManager.pausePlayer(mPlayer);
                        updatePictureInPictureActions(
                                R.drawable.podcast_play, mPlay, PIP_ACTION_PLAY);
                    } else {
                        exoPlayerManager.playPlayer(mPlayer);
                        updatePictureInPictureActions(
                                R.drawable.podcast_pause, mPause, PIP_ACTION_PAUSE);
                    }

                }

            };

            registerReceiver(mReceiver, new IntentFilter(ACTION_PIP_PLAY_PAUSE));

        } else {

            // Back in full screen the normal controller is restored.
            simpleExoPlayerView.showController();
            simpleExoPlayerView.setUseController(true);

            // We are out of PIP mode. We can stop receiving events from it.
            unregisterReceiver(mReceiver);
            // mCloseReceiver is unregistered here as well. onResume registers it again when the
            // activity returns to the foreground.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
            mReceiver = null;
        }
    }

    /**
     * Chooses the item to keep as current: the feed item for currentIdentifier if one exists,
     * otherwise the intent's item, otherwise the entry at the clamped currentItem. The list is
     * then copied and cleared before being rebuilt from the copy.
     */
    private void searchOnlyVidMenu() {
        ArrayList<Menu> list = new ArrayList<>(menus);
        if (currentItem > menus.size() - 1) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }
        Menu menu;
        if (AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier))) {
            if (AppUtils.isEmpty(currentMenu)) {
                menu = menus.get(currentItem);
            } else {
                menu = currentMenu;
            }
        } else {
            menu = AppFeedManager.getItem(currentIdentifier);
        }
        menus.clear();

        Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
        boolean isLocked = mPurchaseHelper.isLocked(parentMenu);
        boolean isCurrentMenuFeedExpired = AppUtils.isExpired(parentMenu, mPurchaseHelper);
        // if current menu feed is locked but not expired then add only this menu in parameter menus and start video
        // as currently we are displaying video by only this menu that is why let this menu item be
        if (!isLocked || isCurrentMenuFeedExpired) {
            for (int i = 0; i < list.size(); i++) {
                Menu parentMenuLoc = AppFeedManager.getParent(list.get(i).getIdentifier());
                boolean isLockedLoc = mPurchaseHelper.isLocked(parentMenuLoc);
                if (list.get(i).getType().equalsIgnoreCase("vid") && !isLockedLoc) {
                    menus.add(list.get(i));
                }
            }
            // we are again adding count in index cause current menu may be on unlocked feed that's why
            // checking once again where is current position of current menu in list that going to play video
            for (int i = 0; i < menus.size(); i++) {
                if (menus.get(i).getIdentifier().equals(menu.getIdentifier())) {
                    currentItem = i;
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = i;
                    break;
                }
            }
        } else {
            // here for making player new instance with new parameter menus
            // let's add this current locked feed menu in list with size 1
            menus.add(menu);
            // as we have added only 1 menu so currently we need to play first menu item of list
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
            defaultPosition = 0;
        }
    }

    /**
     * Uses the same choice of current item as searchOnlyVidMenu. It keeps every non-DFP entry of
     * type vid, live or fake, in any case and regardless of lock, then moves currentItem and
     * defaultPosition to the chosen item's new index.
     */
    private void onlyVidMenu() {
        ArrayList<Menu> list = new ArrayList<>(menus);
        if (currentItem > menus.size() - 1) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }
        Menu menu;
        if (AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier))) {
            if (AppUtils.isEmpty(currentMenu)) {
                menu = menus.get(currentItem);
            } else {
                menu = currentMenu;
            }
        } else {
            menu = AppFeedManager.getItem(currentIdentifier);
        }
        menus.clear();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isDfpAd() && (
                    "vid".equalsIgnoreCase(list.get(i).getType()) ||
                            "live".equalsIgnoreCase(list.get(i).getType()) ||
                            "fake".equalsIgnoreCase(list.get(i).getType()))) {
                menus.add(list.get(i));
            }
        }
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equals(menu.getIdentifier())) {
                currentItem = i;
                spotxManager.setCurrentItem(currentItem);
                defaultPosition = i;
                break;
            }
        }
    }

    /**
     * Offline filter. It keeps only non-DFP "vid" items with a content URL whose download exists
     * at .Videos/<identifier>.<extension>. For identifier 42 and extension mp4 it checks
     * .Videos/42.mp4, which is the same path getOfflineFile later opens.
     */
    private void onlyCachedVidMenu() {
        ArrayList<Menu> list = new ArrayList<>(menus);
        if (currentItem > menus.size() - 1) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }
        Menu menu;
        if (AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier))) {
            if (AppUtils.isEmpty(currentMenu)) {
                menu = menus.get(currentItem);
            } else {
                menu = currentMenu;
            }
        } else {
            menu = AppFeedManager.getItem(currentIdentifier);
        }
        menus.clear();
        for (int i = 0; i < list.size(); i++) {
            if (!AppUtils.isEmpty(list.get(i)) && !list.get(i).isDfpAd()) {
                Menu menuItem = (Menu) list.get(i);
                if ("vid".equalsIgnoreCase(menuItem.getType()) && !AppUtils.isEmpty(menuItem.getContentUrl())) {
                    String url = menuItem.getContentUrl();
                    // The extension of the address's file name is that of the downloaded copy.
                    String contentString = FileManager.getMediaExtension(url);
                    if (FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + menuItem.getIdentifier() + "." + contentString)) {
                        menus.add(menuItem);
                    }
                }
            }

        }

        // Moves currentItem to the chosen item's index in the reduced list. If the item has no
        // download, the clamped index is kept.
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equals(menu.getIdentifier())) {
                currentItem = i;
                spotxManager.setCurrentItem(currentItem);
                defaultPosition = i;
                break;
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSeekProcessed() {
    }

    /**
     * Keeps the playWhenReady field current for picture-in-picture. Buffering shows the progress
     * overlay and ready hides it.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        this.playWhenReady = playWhenReady;
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                mProgressContainer.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_ENDED:

                // The end analytics event depends on the list's first item, not the current one.
                // It fires only when that item and its parent are both non-"fake", which is the
                // reverse of the check in onStart.
                if (menus.size() > 0 && currentItem < menus.size()) {
                    Menu menu = menus.get(0);
                    if (!AppUtils.isEmpty(menu) && !"fake".equalsIgnoreCase(menu.getType()) && !AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && !"fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType())) {
                        GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
                    }
                }
                // An ended item is reported as 100% played. Saved or search entries use the search
                // screen label; others use the section title plus the item title.
                GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(isComeFromSaved || isComeFromSearch ?
                        Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)) :
                        AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)), 100);

                // currentItem is advanced before nextVideo because nextVideo saves the remember
                // spot for currentItem - 1, the item that just ended.
                currentItem++;
                nextVideo();
                break;
            case Player.STATE_IDLE:
                Log.d("STATE_IDLE", "onPlayerStateChanged: STATE_IDLE");
                break;
            case Player.STATE_READY:
                mProgressContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    /**
     * The listener is removed before stopPlayer so the stop does not report back into this
     * activity. The failed item is then skipped like an ended one. An error with no player is
     * ignored.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Log.d("onPlayerError", "onPlayerError: ");
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            stopPlayer();
            currentItem++;
            nextVideo();
        }
    }


    private void initializePlayer(String currentVideoUrl, CaptionModel caption) {

        // Live and "fake" content play without a controller, so there is no seek bar.
        if (isLiveFake()) {
            simpleExoPlayerView.setUseController(false);
        }

        // All the start-of-item work happens only while no player exists. With a player already
        // present, only the controller setting above and the no-op initPlayer call run.
        if (mPlayer == null) {

            clearAdSurface();


            PersistentManager.setItemTitle(menus.get(currentItem).getTitle());

            Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            isLocked = mPurchaseHelper.isLocked(parentMenu);

            Menu menuData = menus.get(currentItem);

            // The start event is skipped for "fake" items and for items under a "fake" parent.
            // onStart logs those instead.
            if (!AppUtils.isEmpty(menuData) && !"fake".equalsIgnoreCase(menuData.getType()) && !AppUtils.isEmpty(AppFeedManager.getParent(menuData.getIdentifier())) && !"fake".equalsIgnoreCase(AppFeedManager.getParent(menuData.getIdentifier()).getType())) {
                GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
            }

            if (isComeFromSaved || isComeFromSearch) {
                GoogleAnalyaticHandler.logScreenView(Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)), EMPTY);
            } else {
                GoogleAnalyaticHandler.screenNameLogEvent(menus.get(currentItem), isLocked);
            }

            // A locked, metered feed must pass isMeteringConditionVerify. If it fails, the method
            // returns before initPlayer and no player is built. Live or fake items also show the
            // blur layer first.
            if (isLocked && MeteringManager.isMeteringExist()) {
                if (isLiveFake()) {
                    blurView.setVisibility(View.VISIBLE);
                }

                if (!isMeteringConditionVerify(null, menus.get(currentItem).getIdentifier(), currentItem, menus.get(currentItem).getType(), "row_click", EMPTY, isComeFromSaved)) {
                    return;
                }
                updateViewCounter(menus.get(currentItem).getIdentifier());
            }


        }

        // Always reached unless the metering check returned; initPlayer itself does nothing when
        // mPlayer already exists.
        initPlayer(currentVideoUrl, caption);


    }

    /**
     * True for an item of type "fake" (exact case) or "live" (any case), or for an item whose
     * parent is "fake". It returns false when currentItem is out of range.
     */
    private boolean isLiveFake() {
        boolean fake = false;

        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            Menu menu = menus.get(currentItem);
            if (menu != null && menu.getType() != null) {
                Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
                if ("fake".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType()) || (parentMenu != null && "fake".equals(parentMenu.getType()))) {
                    fake = true;
                }
            }
        }


        return fake;
    }

    private void clearAdSurface() {
        if (simpleExoPlayerView != null && exoPlayerManager != null) {
            exoPlayerManager.removeAdView(simpleExoPlayerView);
        }
    }

    /**
     * "live" and "svideo" items skip position restore and remember-spot seeks, since a live stream
     * has no fixed position to return to.
     */
    private boolean isLiveContent() {
        boolean isLive = false;

        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            Menu menu = menus.get(currentItem);
            if (menu != null && menu.getType() != null) {
                if ("live".equalsIgnoreCase(menu.getType()) || "svideo".equalsIgnoreCase(menu.getType())) {
                    isLive = true;
                }
            }
        }


        return isLive;
    }

    /**
     * Builds the player only when none exists. It uses adaptive track selection, default renderers
     * and load control, and the trailing null means no DRM session manager. Its settings are set
     * before any source is prepared.
     */
    private void initPlayer(String currentVideoUrl, CaptionModel caption) {

        if (mPlayer == null) {

            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);

            mPlayer = ExoPlayerFactory.newSimpleInstance(this, renderersFactory, trackSelector, new DefaultLoadControl(), null);
            mPlayer.addListener(this);
            simpleExoPlayerView.setPlayer(mPlayer);
            mPlayer.setPlayWhenReady(mShouldAutoPlay);
            playerNeedsSource = true;

            // Restores the position saved in releasePlayer or onSaveInstanceState. C.TIME_UNSET
            // means the window was not seekable, so it goes to the window's default position
            // instead.
            if (!isLiveContent() && mShouldRestorePosition) {
                if (playerPosition == C.TIME_UNSET) {
                    mPlayer.seekToDefaultPosition(playerWindow);
                } else {
                    mPlayer.seekTo(playerWindow, playerPosition);
                }
            }


            Menu menu = menus.get(currentItem);


            // playerNeedsSource was set just above, so this branch depends only on the URL being
            // non-null.
            if (playerNeedsSource && currentVideoUrl != null) {

                // Offline playback needs the downloaded file. Without it the activity closes,
                // since no stream can be fetched.
                if (!AppUtils.isInternetAvailableOnDevice()) {
                    MediaSource offlineSource = getOfflineFile(this, currentVideoUrl, menu);
                    if (offlineSource == null) {
                        finish();
                        return;
                    }
                    mediaSource = offlineSource;
                    mergedSource = null;
                } else {

                    Uri videoUri = Uri.parse(currentVideoUrl);
                    mediaSource = null;
                    mergedSource = null;
                    // A source that cannot be built for the URL ends the activity with a toast
                    // instead of leaving an empty player.
                    try {
                        mediaSource = exoPlayerManager.buildMediaSource(videoUri, null, mediaDataSourceFactory, mainHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MyApplication.getAppContext(), "Unable to play this video", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }

                    if (Utils.isCaptionEnabled(this) && !AppUtils.isEmpty(caption)
                            && !AppUtils.isEmpty(caption.getUrl())) {
                        String url = caption.getUrl();
                        // The caption format comes from the text after the last dot. "subs.vtt"
                        // gives vtt and is read as WebVTT; any other suffix is read as SubRip. A
                        // URL with no dot yields the whole URL, which also falls to SubRip. The
                        // language falls back to "en".
                        String extension = url.substring(url.lastIndexOf(".") + 1);
                        Format format = Format.createTextSampleFormat(null, !AppUtils.isEmpty(extension) && extension.equalsIgnoreCase("vtt") ? MimeTypes.TEXT_VTT
                                : MimeTypes.APPLICATION_SUBRIP, Format.NO_VALUE, AppUtils.isEmpty(caption.getLang()) ? "en" : caption.getLang());
                        MediaSource subtitleSource = new SingleSampleMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(url),
                                format, C.TIME_UNSET);

                        mergedSource = new MergingMediaSource(mediaSource, subtitleSource);
                    }
                }
            }

            Log.d(TAG, "initializePlayer: checkForAd");
            // The ad decision is made last, after the sources exist. checkForAd, loadAd and their
            // helpers are what call prepare on the player.
            checkForAd(menu.getContentUrl(), menu.firstClosedCaption());
        }

    }

    /**
     * Wraps a cache-backed data source around an HTTP source with 8000 ms connect and read
     * timeouts and cross-protocol redirects allowed. It plays the local file at
     * .Videos/<identifier>.<extension>, and returns null when FileManager gives no file, which
     * makes initPlayer finish.
     */
    private MediaSource getOfflineFile(Context context, String currentVideoUrl, Menu menu) {
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(
                Util.getUserAgent(this, getString(R.string.kAppName)),
                8000,
                8000,
                true);
        DefaultDataSourceFactory defaultDataSourceFactory =
                new DefaultDataSourceFactory(context, httpDataSourceFactory);
        CacheDataSourceFactory mediaDataSourceFactory =
                new CacheDataSourceFactory(OfflineCacheUtil.getCache(context),
                        defaultDataSourceFactory,
                        2);
        String url = currentVideoUrl;
        String contentString = FileManager.getMediaExtension(url);
        File file = FileManager.getFileOnExternalDirectory(".Videos" + File.separator + menu.getIdentifier() + "." + contentString);
        if (file != null) {
            return new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.fromFile(file));
        }
        return null;
    }

    /**
     * Returns the resume point in milliseconds from RememberSpot. A stored 12.5 s gives 12500. An
     * item whose stored percentage is 1 or more starts again from 0.
     */
    private int seekTo() {
        float time = 0;
        RememberSpot rememberSpot = RememberSpot.getInstance(this);
        time = rememberSpot.getCurrentTimeInSeconds(menus.get(currentItem));
        if (rememberSpot.getPercentage(menus.get(currentItem)) >= 1) {
            time = 0;
        }

        return time > 0 ? (int) (time * CONST_1000) : 0;
    }

    /**
     * Call only after currentItem has been advanced. In picture-in-picture the playlist does not
     * advance and the activity closes. Otherwise the next item gets a fresh player; stopPlayer
     * must run first so initializePlayer sees a null player.
     */
    private void nextVideo() {
        setRememberSpot(currentItem - 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode()) {
            if (mPlayer != null) {
                stopPlayer();
            }
            finish();
        } else if (currentItem < menus.size()) {
            if (mPlayer != null) {
                stopPlayer();
            }
            Menu menu = menus.get(currentItem);
            initializePlayer(menu.getContentUrl(), menu.firstClosedCaption());
        } else {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);

            Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            if (parentMenu != null && "fake".equalsIgnoreCase(parentMenu.getType())) {
                Menu menu = menus.get(currentItem);
                initializePlayer(menu.getContentUrl(), menu.firstClosedCaption());
            } else {
                finish();
            }
        }
    }

    private void stopPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }


    /**
     * Logs the start event only for lists whose first item is "fake" or has a "fake" parent, the
     * cases initializePlayer skips.
     */
    @Override
    protected void onStart() {
        super.onStart();


        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            Menu menu = menus.get(0);
            if (!AppUtils.isEmpty(menu) && ("fake".equalsIgnoreCase(menu.getType()) || !AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))) {
                GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
            }
        }

    }

    @Override
    public void onStop() {
        // Leaving the app ends the time-in-feed measurement.
        if (AppUtils.isApplicationSentToBackground()) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        // When an ad caused the pause, the content player is kept and the flag is used up.
        // Otherwise the position is saved and the player released, and onResume builds it again.
        if (!AppConstants.isPauseFromAd) {
            setRememberSpot(currentItem);
            releasePlayer();
        } else {
            AppConstants.isPauseFromAd = false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "onStop: " + isInPictureInPictureMode());
        }

        super.onStop();
    }

    /**
     * Sends end analytics, then saves what the next player needs. The percentage is position /
     * duration * 100, so 30000 of 120000 ms gives 25. The position is saved only for a non-dynamic
     * window at index above 0; otherwise playerPosition keeps its earlier value.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            if (currentItem < menus.size()) {
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
                if (mPlayer != null) {
                    int percentage = (int) ((float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration() * 100);
                    GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(isComeFromSaved || isComeFromSearch ?
                            Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)) :
                            AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)), percentage);
                }
            }

            mShouldAutoPlay = mPlayer.getPlayWhenReady();
            mShouldRestorePosition = true;
            Timeline timeline = mPlayer.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = mPlayer.getCurrentWindowIndex();
                if (playerWindow > 0) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    if (!window.isDynamic) {
                        mShouldRestorePosition = true;
                        playerPosition = window.isSeekable ? mPlayer.getCurrentPosition() : C.TIME_UNSET;
                    }
                }
            }

            // The ad view is removed before the player is released, so no ad overlay stays on the
            // view after release.
            clearAdSurface();

            stopPlayer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(CURRENT_ITEM, currentItem);
        // Always asks for the position to be restored after recreation.
        outState.putBoolean(RESTORE_POSITION, true);
        outState.putInt(PLAYER_WINDOW, playerWindow);
        outState.putLong(PLAYER_POSITION, playerPosition);
    }

    /**
     * onCreate rebuilds menus the same way from the same intent, so the saved index points at the
     * same item. The index is restored before initializePlayer reads it.
     */
    private void restoreState(Bundle saveInstanceState) {
        currentItem = saveInstanceState.getInt(CURRENT_ITEM);
        spotxManager.setCurrentItem(currentItem);
        mShouldRestorePosition = saveInstanceState.getBoolean(RESTORE_POSITION);
        playerWindow = saveInstanceState.getInt(PLAYER_WINDOW);
        playerPosition = saveInstanceState.getLong(PLAYER_POSITION);
        Menu menu = menus.get(currentItem);
        initializePlayer(menu.getContentUrl(), menu.firstClosedCaption());
    }

    @Override
    protected void onPause() {
        // Saves the locked-feed countdown before pausing, so time spent away is not counted.
        persistTimeOnSharedPreference();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.e(this.getClass().getName(), "onDestroy event occured");
        // Detaches the player from the view before the activity goes away.
        simpleExoPlayerView.setPlayer(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);

        callRateUsBroadCastIntent();
        PersistentManager.setItemTitle(EMPTY);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is unregistered first so repeated resumes never register it twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mCloseReceiver,
                new IntentFilter("close_pip"));
        startMeteringCounter();

        // A fresh start plays the current item and, when no metering category is stored, starts
        // the time-in-feed event. A recreated activity goes through restoreState instead.
        if (saveState == null) {
            if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
                Menu menu = menus.get(currentItem);
                initializePlayer(menu.getContentUrl(), menu.firstClosedCaption());
                if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
                    if (menus.get(currentItem) != null) {
                        Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                        boolean isLocked = mPurchaseHelper.isLocked(parentMenu);
                        GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parentMenu, isLocked ? "Time in Feed (locked)" : "Time in Feed (unlocked)");
                    }
                }
            }
        } else {
            restoreState(saveState);
            // Cleared so later resumes, after onStop released the player, take the fresh path with
            // the current index.
            saveState = null;
        }

    }

    /**
     * The metering date is reset first. Only when metering does not exist and the current feed is
     * locked does the timed counter start.
     */
    private void startMeteringCounter() {
        MeteringManager.resetDate(this);
        if (!MeteringManager.isMeteringExist()) {           //start feed counter if metering is not exists
            if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
                Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                if (PurchaseHelper.getInstance().isLocked(parentMenu)) {
                    showCounterForLockedFeed(parentMenu);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Set first so an ad loading in the background will not start once this exit begins.
        isBack = true;
        setRememberSpot(currentItem);
        releasePlayer();

        // For a "last viewed" deeplink, the URL of the current item is saved under "<deeplink
        // id>url" in the LastViewed preferences. commit writes it before the activity closes, and
        // the deeplink flag is cleared.
        if (AppConstants.currDeeplinkMenu != null && AppConstants.isDeeplinkAccessed && AppConstants.currDeeplinkMenu.isLastViewed()) {
            String identifier = menus.get(currentItem).getIdentifier();
            SharedPreferences.Editor editor = getSharedPreferences("LastViewed", Context.MODE_PRIVATE).edit();
            editor.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url", AppUtils.getDeeplinkUrl(AppConstants.currDeeplinkMenu.getCustomUrl(), identifier));
            editor.commit();
            AppConstants.isDeeplinkAccessed = false;
        }
        // After picture-in-picture the activity's task is ended and MainActivity restarts in its
        // own task. It gets the pip flag and the current item's parent feed id, so back leads to a
        // rebuilt main screen.
        if (mBackstackLost) {
            stopPlayer();
            releaseSpotX();
            finishAndRemoveTask();
            Intent intent = Intent.makeRestartActivityTask(new ComponentName(this, MainActivity.class));
            intent.putExtra("extra_Action_pip", true);
            intent.putExtra("actionId", AppFeedManager.getParent(menus.get(currentItem).getIdentifier()).getIdentifier());
            startActivity(intent);
        } else {
            finish();
        }


    }

    /**
     * When an ad starts playing, the countdown is stopped and its remaining time stored, so ad
     * time does not use up metered time.
     */
    @Override
    public void onPlay() {
        persistTimeOnSharedPreference();
    }

    /**
     * When the ad ends, the counter starts again from the stored remaining time.
     */
    @Override
    public void onEnded() {
        startMeteringCounter();
    }

    /**
     * Only locked parent feeds are affected. The countdown is cancelled and set to null so the
     * next start builds a new timer from the stored time. The time is not written for an expired
     * feed, so EXPIRED is not overwritten.
     */
    private void persistTimeOnSharedPreference() {
        if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
            Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            if (parentMenu != null && parentMenu.isLocked()) {
                if (feedCountDown != null) {
                    feedCountDown.cancel();
                    feedCountDown = null;
                }

                if (!AppUtils.isExpired(parentMenu, mPurchaseHelper)) {
                    // Example: stopping with 95000 ms left stores "95000", and
                    // showCounterForLockedFeed resumes from 95 s.
                    PersistentManager.setFeedUnLockedTime(parentMenu.getIdentifier(), String.valueOf(mPersistTime));
                }
            }
        }
    }


    /**
     * Show remaining counter for any locked feed
     *
     * @param parentMenu parent object to check lock status and timed views
     */
    private void showCounterForLockedFeed(Menu parentMenu) {
        if (AppUtils.isEmpty(parentMenu)) {
            return;
        }
        String time = PersistentManager.getFeedUnLockedTime(parentMenu.getIdentifier());
        MenuAccess access = parentMenu.getMenuAccess();
        // With no stored time or LOCKED, the counter starts from the feed's timed seconds, so 300
        // gives 300000 ms. A timed value of 0 marks the feed LOCKED. A stored number resumes from
        // that many milliseconds. EXPIRED starts nothing.
        if (time.equals(EMPTY) || time.equals(LOCKED)) {
            if (access != null) {
                long unLockMillis = access.getTimed() * 1000;
                if (unLockMillis != 0) {
                    PersistentManager.setFeedUnLockedTime(parentMenu.getIdentifier(), String.valueOf(unLockMillis));
                    // Reuses a running timer only when one exists; persistTimeOnSharedPreference
                    // normally sets it to null first, so a new timer with the new duration is
                    // built.
                    if (feedCountDown == null) {
                        feedCountDown = new FeedCountDown(unLockMillis, CONST_1000);
                    }
                    feedCountDown.start();
                } else {
                    PersistentManager.setFeedUnLockedTime(parentMenu.getIdentifier(), LOCKED);
                }
            }
        } else if (!time.equals(EXPIRED)) {

            GoogleAnalyaticHandler.meteringStartLogEvent(parentMenu, menus.get(currentItem));

            long mili = Long.valueOf(time);
            if (feedCountDown == null) {
                feedCountDown = new FeedCountDown(mili, CONST_1000);
            }
            feedCountDown.start();

        }
    }

    private void checkForAd(String currUrl, CaptionModel captionModel) {
        // Offline, or with ads turned off, the content is prepared at once and the ad counter does
        // not move.
        if (!AppUtils.isInternetAvailableOnDevice() || !AppUtils.playAd()) {
            preparePlayer();
            return;
        }

        int firstVideoAdIndex = CachingManager.getAppFeed().getFirstVideoAdIndex();
        int videoAdValue = AppUtils.getSpotXAdInterval();

        // An ad plays when the running video count has reached the first ad index and is a whole
        // number of intervals past it. With first index 2 and interval 3, videos 2, 5 and 8 get
        // ads. The count is static, so it runs across activity instances.
        if ((AppConstants.currVideoNum - firstVideoAdIndex) % videoAdValue == 0 && AppConstants.currVideoNum >= firstVideoAdIndex) {
            // Stored so onComplete and onSkip can rebuild the content player if it was released
            // while the ad played.
            this.currUrl = currUrl;
            this.captionModel = captionModel;
            loadAd();
        } else {
            preparePlayer();
        }
        AppConstants.currVideoNum++;
    }

    private void loadAd() {
        // Without an ad tag URL, the content is prepared and the SpotX player starts. The pause
        // and resume flags are set so the stop caused by the ad keeps the content player. With a
        // tag URL, the ad loader is created and the content is prepared inside an ads media
        // source.
        if (CachingManager.getAdTagUrl() == null) {
            preparePlayer();
            AppConstants.isPauseFromAd = true;
            AppConstants.isResumedFromAd = true;
            spotxManager.initializeSpotXPlayer();
        } else {
            exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, VideoActivity.this);
            playerBasedOnType();

        }
    }

    /**
     * Saved items never get the ads-wrapped source.
     */
    private void playerBasedOnType() {
        if (!isComeFromSaved) {
            prepareImaPlayer();
        } else {
            preparePlayer();

        }
    }

    /**
     * Same order of preference as preparePlayer, but wrapped in an ads media source. After
     * prepare, the remembered spot is applied unless the item is live.
     */
    private void prepareImaPlayer() {
        AppConstants.isPauseFromAd = false;
        if (mergedSource != null) {
            MediaSource adsMediaSource = exoPlayerManager.buildAdsMediaSource(mergedSource, mediaDataSourceFactory, simpleExoPlayerView);
            // resetPosition is the inverse of mShouldRestorePosition, so a position restored in
            // initPlayer survives prepare. resetState false keeps the player's other state.
            mPlayer.prepare(adsMediaSource, !mShouldRestorePosition, false);
        } else if (mediaSource != null) {
            MediaSource adsMediaSource = exoPlayerManager.buildAdsMediaSource(mediaSource, mediaDataSourceFactory, simpleExoPlayerView);
            mPlayer.prepare(adsMediaSource, !mShouldRestorePosition, false);
        }
        if (!isLiveContent()) {
            mPlayer.seekTo(seekTo());
        }
    }


    /**
     * Prefers the caption-merged source. With neither source set, prepare is skipped but the seek
     * still runs.
     */
    private void preparePlayer() {
        if (mergedSource != null) {
            mPlayer.prepare(mergedSource, !mShouldRestorePosition, false);
        } else if (mediaSource != null) {
            mPlayer.prepare(mediaSource, !mShouldRestorePosition, false);
        }
        if (!isLiveContent()) {
            mPlayer.seekTo(seekTo());
        }

    }


    @Override
    public void onVisibilityChange(int visibility) {
    }

    /**
     * Every way the activity closes, including calls from the countdown and errors, goes through
     * here, so the SpotX player and content player are always released.
     */
    @Override
    public void finish() {
        releaseSpotX();

        stopPlayer();
        super.finish();
    }

    @Override
    public void onLoadedAds(SpotXAdPlayer adPlayer, final Exception e) {
        // Once back has been pressed the loaded ad is not started. Otherwise the content is paused
        // first so the ad plays alone.
        if (!isBack) {
            exoPlayerManager.pausePlayer(mPlayer);
            GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Play");
            adPlayer.start();
        }
    }

    @Override
    public void onComplete() {
        // Posted to the main looper so the player is only touched on the main thread. The content
        // resumes, or is rebuilt from the stored URL and caption if it was released. Metering for
        // locked feeds then resumes: a view is counted, or the countdown restarts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(true);
                } else {
                    initializePlayer(currUrl, captionModel);
                }
                if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
                    Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());

                    if (isLocked) {
                        if (MeteringManager.isMeteringExist()) {
                            updateViewCounter(menus.get(currentItem).getIdentifier());
                        } else {
                            showCounterForLockedFeed(parentMenu);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSkip() {
        // Same resume path as onComplete, but metering is not updated and a skip event is logged.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(true);
                } else {
                    initializePlayer(currUrl, captionModel);
                }
                GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Skip");

            }
        });
    }

    private void releaseSpotX() {
        if (spotxManager != null)
            spotxManager.unRegisterSpotXPlayer();
    }

    /**
     * An ad error is handled as a completed ad, so content playback continues.
     */
    @Override
    public void onError(Exception error) {
        onComplete();
    }

    @Override
    public void onGroupComplete() {
        exoPlayerManager.playPlayer(mPlayer);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK for request code 60 closes the player.
        if (requestCode == 60 && resultCode != RESULT_OK) {
            finish();
        }
    }

    /**
     * Counts down the time left on a locked feed in one-second ticks. onTick keeps the remaining
     * milliseconds for persistTimeOnSharedPreference, and onFinish marks the feed EXPIRED and
     * closes the activity.
     */
    private class FeedCountDown extends CountDownTimer {

        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            mPersistTime = l;
            AppUtils.convertSecondsToMinutes(l);
        }

        @Override
        public void onFinish() {
            if (menus != null && !menus.isEmpty() && menus.size() > currentItem) {
                Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                PersistentManager.setFeedUnLockedTime(parentMenu.getIdentifier(), EXPIRED);

                GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(currentItem));

            }
            finish();
        }
    }

    /**
     * Saves position and duration in seconds, so 90500 ms becomes 90.5. It does nothing with no
     * player, at position 0, or with an index past the list.
     */
    private void setRememberSpot(int currentItem) {
        if (mPlayer != null && mPlayer.getCurrentPosition() > 0 && currentItem < menus.size()) {

            RememberSpot.getInstance(this).setRememberSpotForItem(menus.get(currentItem), (float) mPlayer.getCurrentPosition() / 1000, ((float) mPlayer.getDuration()) / 1000, null);
        }
    }

    private int getDefaultInitialPosition() {
        return defaultPosition;
    }

    /**
     * Handles the local "close_pip" broadcast. It pauses playback and finishes this task's
     * activities. The catch covers an intent with no action.
     */
    private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("close_pip")) {
                    if (exoPlayerManager != null && mPlayer != null) {
                        exoPlayerManager.pausePlayer(mPlayer);
                    }
                    finishAffinity();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

}
