/*
 * Plays the Menu list passed in the fragment arguments in an ExoPlayer view, one item after
 * another, and wraps playback in ad checks, remembered resume points, analytics events, a cast
 * hand-off and a polled live-channel mode. The lifecycle callbacks (onCreateView,
 * setUserVisibleHint, onResume, onPause) pick the item and offset to start from and decide when
 * the player is built or released. initializePlayer creates the player and its media source.
 * checkForAd then chooses one of three paths: an ads-wrapped source from exoPlayerManager, the
 * spotxManager ad player, or plain preparation through preparePlayer. Player, ad, cast and
 * live-channel callbacks all write back into the same fields (currentItem, playerPosition,
 * mPlayer, cta, isLocked) and into static counters in AppConstants, so the order of these calls
 * matters.
 */
package core2.maz.com.core2.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.torritra.customLayouts.image.MazImageView;
import com.brarevio.v4.SpotXAdPlayer;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.AdHelper;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelInterface;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelPresenter;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;

/**
 * Serves as its own ExoPlayer event listener, control-visibility listener, ad callback target
 * (AdHelper, OnAdLoaderListener) and live-channel view. The callbacks from each of these
 * interfaces feed back into the shared player fields declared below.
 */
public class VideoFragment extends Fragment implements Player.EventListener, PlayerControlView.VisibilityListener, AdHelper, ExoPlayerManager.OnAdLoaderListener, LiveChannelInterface {
    public static final String TAG = "VideoFragment";
    /**
     * Null whenever no player exists; nearly every playback method tests this before acting, and
     * stopPlayer, releasePlayer and the error and inactive-stream paths reset it to null.
     */
    private SimpleExoPlayer mPlayer;
    private DataSource.Factory mediaDataSourceFactory;
    private Handler mainHandler;
    /**
     * Replaced with a fresh DefaultTrackSelector each time initializePlayer builds a new player.
     */
    private MappingTrackSelector trackSelector;
    /**
     * Set to true in onCreateView, copied from the player's play-when-ready flag in releasePlayer,
     * and applied again to the next player in initializePlayer.
     */
    private boolean shouldAutoPlay;
    /**
     * Decides whether initializePlayer seeks to playerWindow/playerPosition. Its negation is also
     * passed as the resetPosition argument of prepare, so a restored seek is not discarded.
     */
    private boolean shouldRestorePosition;
    private int playerWindow;
    /**
     * Resume offset in milliseconds. C.TIME_UNSET makes initializePlayer seek to the window's
     * default position instead.
     */
    private long playerPosition;
    /**
     * Item index this session started from. It is passed to isAutoPlayCheck, which compares it
     * with currentItem for the analytics autoplay flag.
     */
    private int defaultPosition = 0;
    private PlayerView simpleExoPlayerView;
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    /**
     * Static, so every instance shares one bandwidth estimate across players and data sources.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private ArrayList<Menu> menus;
    private MediaSource mediaSource;
    private MergingMediaSource mergedSource;
    private String userAgent;
    /**
     * The Menu whose lock state, title and remembered spot apply. For "live" and "svideo" lists it
     * is the first item itself; otherwise it is the parent of the first item as returned by
     * AppFeedManager.getParent.
     */
    public Menu cta;
    private int sectionIdentifier;
    /**
     * Overwritten with the current instance in every onResume, so getInstance returns the most
     * recently resumed fragment, or a new argument-less one if none has resumed yet.
     */
    public static VideoFragment videoFragment;
    /**
     * Index into menus. STATE_ENDED and onPlayerError can briefly push it to menus.size() before
     * nextVideo wraps it back to 0.
     */
    private int currentItem = 0;
    private boolean isLocked;
    private RelativeLayout videoContainer;
    /**
     * True only between onResume and onPause; onLoadedAds starts a loaded ad only while it is set.
     */
    private boolean isResumed;
    private RelativeLayout progressContainer;
    private ExoPlayerManager exoPlayerManager;
    private SpotxManager spotxManager;
    private View videoBackground;
    private boolean isVisibleToUser;
    /**
     * Set to null on pause and on hide, then recreated by checkForAd whenever a delayed ad load is
     * scheduled.
     */
    Handler adHandler = new Handler();
    private Runnable adRunnable;
    /**
     * True until the first delayed start runs or the fragment is first hidden. It decides whether
     * onResume delays playback by one second and whether hiding records simulatedLiveLastVideoNum.
     */
    private boolean isFirst = true;

    private CastContext mCastContext;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private CastSession mCastSession;
    private CastingManager.PlaybackLocation mLocation;
    private RelativeLayout imageContainer;
    private MazImageView ivLiveChannelBackground;
    /**
     * Posts playRunnable. It is set to null on pause and on hide, and recreated when the fragment
     * becomes visible again.
     */
    Handler handler1 = new Handler();
    /**
     * Key prefix for the "fakeLive" preferences; the cta identifier is appended, so each parent
     * keeps its own stored first-item id.
     */
    public static final String FIRST_ITEM = "firstItem";

    private LiveChannelPresenter liveChannelPresenter;
    /**
     * Stream id reported by liveStreamActive, substituted for the "channelId" placeholder in the
     * live URL. Null means no active stream is known, so the next active report always rebuilds
     * the player.
     */
    private String liveChannelId = null;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        // ACCEPT_ORIGINAL_SERVER accepts cookies only from the host that set them.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment_layout, container, false);
        // The "list" argument is required; the fragment cannot start without arguments.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        sectionIdentifier = getArguments().getInt("section_identifier");
        // The flag may already be true if setUserVisibleHint ran before the view was created; the
        // "liveSimLiveSubSection" argument forces it on.
        isVisibleToUser = isVisibleToUser || getArguments().getBoolean("liveSimLiveSubSection", false);
        simpleExoPlayerView = (PlayerView) view.findViewById(R.id.player_view);
        ivLiveChannelBackground = (MazImageView) view.findViewById(R.id.ivLiveChannelBackground);
        progressContainer = (RelativeLayout) view.findViewById(R.id.progressBar);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setBackgroundColor(Color.parseColor("#000000"));
        mainHandler = new Handler();
        // userAgent has to be set before the next factory is built, because
        // buildHttpDataSourceFactory reads it.
        userAgent = Util.getUserAgent(getActivity(), "ExoPlayerDemo");
        videoBackground = view.findViewById(R.id.videoBackground);
        mediaDataSourceFactory = buildDataSourceFactory(true);
        videoContainer = (RelativeLayout) view.findViewById(R.id.videoContainer);
        imageContainer = (RelativeLayout) view.findViewById(R.id.imageContainer);
        shouldAutoPlay = true;
        simpleExoPlayerView.buildLayer();
        isFirst = true;
        liveChannelPresenter = new LiveChannelPresenter(this);

        exoPlayerManager = new ExoPlayerManager(getActivity());
        // Must be created before restoreState runs below, because restoring pushes the saved item
        // index into spotxManager.
        spotxManager = new SpotxManager(getActivity(), this, menus);

        if (savedInstanceState == null) {

            // Lock state is computed here only for a visible fragment with items; otherwise
            // isLocked stays false until onResume or initializePlayer sets it.
            if (isVisibleToUser && (menus != null && menus.size() > 0)) {
                Menu menu = menus.get(0);
                if (!"live".equalsIgnoreCase(menu.getType())) {

                    // For non-live lists the lock decision belongs to the parent of the first
                    // item, not to the item itself.
                    cta = AppFeedManager.getParent(menu.getIdentifier());
                } else
                    cta = menu;
                if (getActivity() != null)
                    isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
            }

        } else {
            restoreState(savedInstanceState);
        }


        // The cast context, session and listener are prepared only when there is content and
        // CastingManager reports casting support; onResume and onPause add and remove the
        // listener.
        if (this.menus != null && CastingManager.getInstance().hasCasting()) {
            mCastContext = CastingManager.getInstance().getmCastContext(MyApplication.getAppContext());
            mCastSession = CastingManager.getInstance().getmCastSession();
            setupCastListener();
        }

        return view;
    }

    /**
     * Lazily creates a shared instance; because onResume replaces it, callers get whichever
     * fragment resumed last.
     */
    public static VideoFragment getInstance() {
        if (videoFragment == null) {
            videoFragment = new VideoFragment();
        }
        return videoFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (menus != null && !menus.isEmpty()) {
            outState.putInt("currentItem", currentItem);
            outState.putBoolean("restorePosition", true);
            outState.putInt("playerWindow", playerWindow);
            outState.putLong("playerPosition", playerPosition);
        }
    }

    /**
     * Copies the saved index into currentItem, spotxManager and defaultPosition together, so ad
     * spacing and the autoplay analytics agree on the starting item.
     */
    private void restoreState(Bundle savedInstanceState) {
        currentItem = savedInstanceState.getInt("currentItem");
        spotxManager.setCurrentItem(currentItem);
        defaultPosition = currentItem;
        shouldRestorePosition = savedInstanceState.getBoolean("restorePosition");
        playerWindow = savedInstanceState.getInt("playerWindow");
        playerPosition = savedInstanceState.getLong("playerPosition");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Reset to true on each call; the live and parent branches below may then narrow it from
        // the item's own show-video-ad setting.
        AppConstants.showAd = true;

        if (isVisibleToUser) {

            if (menus != null && (menus.size() > 0)) {

                // Live lists do not resume a remembered spot; they only decide whether an ad check
                // is allowed for the current item.
                if ("live".equalsIgnoreCase(menus.get(0).getType())) {
                    Menu menu = menus.get(currentItem);
                    boolean isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(menu);
                    // isLockedForAd is true when the content can actually play. With metering, a
                    // locked item blocks the ad check. Without metering, it is blocked only when
                    // the item is locked and its unlock time reads "Expired" or "Locked".
                    boolean isLockedForAd = true;

                    if (MeteringManager.isMeteringExist()) {
                        if (isLocked)
                            isLockedForAd = false;
                    } else {
                        if (!AppUtils.isEmpty(menu)) {
                            String isLockedTimeAvailable = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
                            if (isLocked && (isLockedTimeAvailable.equalsIgnoreCase("Expired") || isLockedTimeAvailable.equalsIgnoreCase("Locked")))
                                isLockedForAd = false;
                        }
                    }

                    if (isLockedForAd) {
                        AppConstants.showAd = menu.isShowVideoAd();
                        // Runs the ad check immediately, with no 2-second delay.
                        checkForAd(false);
                    }
                } else if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {

                    RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                    // svideo lists key the remembered spot by their first item rather than by a
                    // parent.
                    currentItem = rememberSpot.getCurrentItemPosition(menus, menus.get(0));
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = currentItem;
                    float currentTime = rememberSpot.getCurrentTimeInSeconds(menus.get(0));
                    // A fully watched item starts again from the beginning
                    if (rememberSpot.getPercentage(menus.get(0)) >= 1) {
                        currentTime = 0;
                    }
                    // Converts the remembered seconds to milliseconds, so 12.5 s becomes 12500.
                    // Zero or negative values start from the beginning.
                    playerPosition = currentTime > 0 ? (int) (currentTime * 1000) : 0;
                } else {

                    //Check if new Item Added to path SIM_LIVE
                    isNewItemAdded();
                    Menu cta1 = AppFeedManager.getParent(menus.get(0).getIdentifier());
                    // When no parent is found, currentItem and playerPosition keep their current
                    // values.
                    if (cta1 != null) {
                        AppConstants.showAd = cta1.isShowVideoAd();


                        RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                        currentItem = rememberSpot.getCurrentItemPosition(menus, cta1);

                        spotxManager.setCurrentItem(currentItem);
                        defaultPosition = currentItem;
                        float currentTime = rememberSpot.getCurrentTimeInSeconds(cta1);
                        // A fully watched item starts again from the beginning
                        if (rememberSpot.getPercentage(cta1) >= 1) {
                            currentTime = 0;
                        }
                        playerPosition = currentTime > 0 ? (int) (currentTime * 1000) : 0;
                    }
                }

                if (menus.size() > 0) {

                    Menu menu = menus.get(0);
                    // The start-time analytics event fires here only for "fake" items or items
                    // whose parent is "fake"; initializePlayer sends it for the opposite case.
                    if (!AppUtils.isEmpty(menu) && (("fake".equalsIgnoreCase(menu.getType()) ||
                            (!AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))))) {
                        // The autoplay flag comes from comparing the current item with the index
                        // this session started from.
                        boolean isAutoPlay = exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition());
                        GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), isAutoPlay, isComeFromSearch());
                    }
                }

                // Recreated because the hide branch sets it to null.
                if (handler1 == null)
                    handler1 = new Handler();
            }

        } else {

            // The teardown below runs only when a player exists.
            if (mPlayer != null) {
                if (spotxManager.getSpotxInstance() != null) {
                    spotxManager.getSpotxInstance().stop();
                    // Lowers the shared counter that checkForAd increments and uses to space ads,
                    // after the running ad is stopped.
                    AppConstants.currVideoNum--;
                }

                // Cancels a pending delayed start so a hidden fragment does not build a player
                // later.
                if (handler1 != null)
                    handler1.removeCallbacks(playRunnable);
                handler1 = null;

                if (adHandler != null) {
                    adHandler.removeCallbacks(adRunnable);
                    adHandler = null;
                }

                // Time and remembered spot are saved before releasePlayer, because setRememberSpot
                // reads the live player position and releasePlayer sets mPlayer to null.
                if (getActivity() != null)
                    ((MainActivity) getActivity()).persistTimeOnSharedPreference();
                setRememberSpot();
                releasePlayer();
                AppConstants.isPauseFromAd = false;
            }

            // Records the item left on a real hide, but not on the first one. checkForAd compares
            // this with simulatedLiveVideoNum and skips the counter increment when playback
            // returns to the same item.
            if (!AppConstants.isPauseFromAd && !isFirst)
                AppConstants.simulatedLiveLastVideoNum = currentItem;

            if (isFirst)
                isFirst = false;
        }
    }

    @Override
    public void onLoadedAds(SpotXAdPlayer player, Exception e) {
        exoPlayerManager.pausePlayer(mPlayer);
        if (isVisibleToUser && isResumed) {
            player.start();
        }
    }

    @Override
    public void onComplete() {
        // After an ad finishes, content resumes if the fragment is still visible.
        isVisiblePlayInit();
    }

    private void isVisiblePlayInit() {
        if (isVisibleToUser)
            playInitPlayer();
    }

    @Override
    public void onSkip() {
        // A skipped ad resumes content the same way as a completed one.
        if (isVisibleToUser)
            playInitPlayer();
    }

    @Override
    public void onError(Exception e) {
        // An ad error is handled as a completed ad, so content playback continues.
        onComplete();
    }

    @Override
    public void onGroupComplete() {
        // Resumes content when exoPlayerManager reports that an ad group has ended.
        exoPlayerManager.playPlayer(mPlayer);
    }

    private void playInitPlayer() {
        // Posts to the main looper so the player work runs on the main thread, whichever thread
        // delivered the ad callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null)
                    mPlayer.setPlayWhenReady(true);
                else {
                    // With no player, it builds one with createAdLoader false (so no new ad check
                    // starts) and then prepares the existing source.
                    initializePlayer(false);
                    setPlayerSource();
                }
            }
        });
    }

    private void showNoAdsMessage(String tag) {
        Log.d(tag, "No Ad Found");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Menu menu = menus.get(0);
        switch (playbackState) {
            case Player.STATE_ENDED:
                // cta and isLocked are recomputed at the end of an item so the end analytics carry
                // the current lock state.
                if (!menu.getType().equalsIgnoreCase("live"))
                    cta = AppFeedManager.getParent(menu.getIdentifier());
                else
                    cta = menu;
                if (getActivity() != null)
                    isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
                // The end-time event is sent only for non-"fake" items whose parent exists and is
                // not "fake".
                if (!"fake".equalsIgnoreCase(menu.getType()) && (!AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && !"fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))) {
                    boolean isAutoPlay = exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition());
                    GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), isAutoPlay, isComeFromSearch());

                }
                // A natural end always reports 100 percent. The label uses the section title for
                // normal browsing, or the search/saved label when the fragment was opened from
                // there.
                GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(!isComeFromSaved() && !isComeFromSearch() ?
                                AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)) : Utils.getSearchScreenLabel(isComeFromSaved(), isLocked, menus.get(currentItem))
                        , 100);

                // Moves to the next item; nextVideo wraps to 0 when this passes the end of the
                // list.
                currentItem++;
                nextVideo();


                break;
            case Player.STATE_BUFFERING:
                // Buffering shows the spinner and ready hides it; idle and ended leave it as it
                // is.
                progressContainer.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                progressContainer.setVisibility(View.GONE);
                break;
            case Player.STATE_IDLE:
                Log.d("STATE_IDLE", "onPlayerStateChanged: STATE_IDLE");
                break;
            default:
                break;
        }
    }

    /**
     * A live channel requires type "live" plus a stream provider of type "jw_player". Only these
     * use polling and the channel-id URL substitution.
     */
    private boolean isLiveChannel(Menu menu) {
        return "live".equalsIgnoreCase(menu.getType()) && !AppUtils.isEmpty(menu.getLiveStreamProvider()) &&
                "jw_player".equalsIgnoreCase(menu.getLiveStreamProvider().getType());
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d("onPlayerError", "onPlayerError: ");
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            if (!isLiveChannel(menus.get(0))) {
                currentItem++;
                nextVideo();
            } else {
                liveChannelId = null;
                progressContainer.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * This and the following listener callbacks have no effect in this fragment.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
                                TrackSelectionArray trackSelections) {

    }


    @Override
    public void onLoadingChanged(boolean isLoading) {

    }


    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // DefaultDataSourceFactory handles local URIs such as files and assets itself and hands
        // http/https URIs to the HTTP factory built below.
        return new DefaultDataSourceFactory(getActivity(),
                useBandwidthMeter ? BANDWIDTH_METER : null, buildHttpDataSourceFactory(useBandwidthMeter));
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new HttpDataSource factory.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        // The final true allows redirects between http and https; connect and read timeouts keep
        // the library defaults.
        return new DefaultHttpDataSourceFactory(userAgent,
                useBandwidthMeter ? BANDWIDTH_METER : null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
    }

    /**
     * Builds a player only when none exists, creates mediaSource and mergedSource for the current
     * item, and starts live-channel polling when needed. It does not prepare the player:
     * preparation comes from checkForAd when createAdLoader is true, or from the caller otherwise.
     * It returns early on an empty list.
     */
    private void initializePlayer(boolean createAdLoader) {

        if (this.menus == null || this.menus.isEmpty())
            return;

        // currentItem must already be a valid index; nextVideo and onResume wrap it before this is
        // reached.
        Menu menu = this.menus.get(currentItem);
        String url = menu.getContentUrl();

        CaptionModel captionModel = menu.firstClosedCaption();

        // cta follows the same first-item rule as onResume, except that "svideo" lists also use
        // the first item itself.
        Menu menu2 = this.menus.get(0);
        if (!"live".equalsIgnoreCase(menu2.getType()) && !"svideo".equalsIgnoreCase(menu2.getType()))
            cta = AppFeedManager.getParent(menu2.getIdentifier());
        else
            cta = menu2;
        Context context = getContext();
        if (context != null)
            isLocked = ((MainActivity) context).mPurchaseHelper.isLocked(cta);

        // If a player already exists, everything in this block is skipped, including the media
        // source, which keeps its previous value.
        if (mPlayer == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new
                    AdaptiveTrackSelection.Factory();

            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            if (context != null) {
                mPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), new DefaultRenderersFactory(getActivity()),
                        trackSelector, new DefaultLoadControl(), null);
                mPlayer.addListener(this);
                simpleExoPlayerView.setPlayer(mPlayer);
                mPlayer.setPlayWhenReady(shouldAutoPlay);

                // Non-live, non-svideo items always restore position. For live and svideo items,
                // restoring depends on the saved-state flag or on what releasePlayer left.
                if (!"live".equalsIgnoreCase(menu.getType()) && !"svideo".equalsIgnoreCase(menu.getType()
                ))
                    shouldRestorePosition = true;
                if (shouldRestorePosition) {
                    // C.TIME_UNSET, stored for non-seekable windows, means start at the window's
                    // default position instead of a fixed offset.
                    if (playerPosition == C.TIME_UNSET) {
                        mPlayer.seekToDefaultPosition(playerWindow);
                    } else {
                        mPlayer.seekTo(playerWindow, playerPosition);
                    }
                }

                // Start-time analytics run here only for non-"fake" items with a non-"fake"
                // parent, the complement of the check in setUserVisibleHint.
                if (!"fake".equalsIgnoreCase(menu.getType()) && (!AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && !"fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))) {
                    boolean isAutoPlay = exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition());
                    GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), isAutoPlay, isComeFromSearch());
                }

                // Inserts the polled stream id into the URL placeholder. While no id is known, the
                // URL is used unchanged.
                if (isLiveChannel(menu2)) {
                    if (liveChannelId != null)
                        url = url.replace("channelId", liveChannelId);
                }
                Uri uri = Uri.parse(url);

                mediaSource = exoPlayerManager.buildMediaSource(uri, null, mediaDataSourceFactory, mainHandler);
                // Cleared on each build so a caption source from the previous item is never
                // reused.
                mergedSource = null;

                // Sidecar captions are added only for "fake" items, or items with a "fake" parent,
                // and only when captions are enabled in the app.
                if (("fake".equalsIgnoreCase(menu.getType()) || (!AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))) &&
                        Utils.isCaptionEnabled(getActivity())) {
                    if (!AppUtils.isEmpty(captionModel) && !AppUtils.isEmpty(captionModel.getUrl())) {
                        String url1 = captionModel.getUrl();
                        // Takes the text after the last dot, so "subs.vtt" gives "vtt" and a
                        // WebVTT format. Anything else, such as "subs.srt", is treated as SubRip.
                        String extension = url1.substring(url1.lastIndexOf(".") + 1);
                        // The caption language falls back to "en" when the model gives none.
                        Format textFormat = Format.createTextSampleFormat(null, !AppUtils.isEmpty(extension) && extension.equalsIgnoreCase("vtt") ?
                                        MimeTypes.TEXT_VTT : MimeTypes.APPLICATION_SUBRIP /*application/x-subrip*/, Format.NO_VALUE,
                                AppUtils.isEmpty(captionModel.getLang()) ? "en" : captionModel.getLang());
                        // C.TIME_UNSET leaves the text sample without its own duration, so the
                        // merged source follows the video's timeline.
                        MediaSource textSource = new SingleSampleMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(url1),
                                textFormat, C.TIME_UNSET);

                        // Merging plays the caption track alongside the video; setPlayerSource and
                        // prepareImaPlayer prefer this source whenever it exists.
                        mergedSource = new MergingMediaSource(mediaSource, textSource);
                    }
                }


            }

        }

        // Polling starts with a zero delay, and only when the channel has a provider URL and no
        // timer is already running.
        if (isLiveChannel(menu2) && !AppUtils.isEmpty(menu2.getLiveStreamProvider().getUrl())
                && !liveChannelPresenter.isLiveChannelTimerInitialised()) {
            if (liveChannelPresenter != null) {
                liveChannelPresenter.cancelLiveChannelTimer();
                liveChannelPresenter.startLiveChannelPolling(menu2.getLiveStreamProvider(), 0);
            }
        }

        // With createAdLoader, the ad check runs with its 2-second delay and ends by preparing the
        // player one way or another.
        if (createAdLoader)
            checkForAd(true);
    }

    @Override
    public void onPause() {
        isResumed = false;

        if (adHandler != null) {
            adHandler.removeCallbacks(adRunnable);
            adHandler = null;
        }

        if (spotxManager.getSpotxInstance() != null) {
            spotxManager.getSpotxInstance().stop();
            AppConstants.currVideoNum--;
        }

        if (handler1 != null)
            handler1.removeCallbacks(playRunnable);
        handler1 = null;

        // Watch time is persisted only for the visible fragment; the remembered spot is saved
        // either way, before the release below.
        if (isVisibleToUser && getActivity() != null)
            ((MainActivity) getActivity()).persistTimeOnSharedPreference();
        setRememberSpot();

        // When loadAd has just started the spotxManager ad, isPauseFromAd is set, so the player is
        // kept and the flag is cleared for the next pause.
        if (!AppConstants.isPauseFromAd)
            releasePlayer();
        else
            AppConstants.isPauseFromAd = false;
        // Restores the top bar in portrait, which onResume hides in landscape.
        if (AppUtils.isDeviceInPortraitView())
            ((MainActivity) getActivity()).showTop();


        // Removes the cast listener that onResume adds, so session events do not reach a paused
        // fragment.
        if (mCastContext != null && mCastContext.getSessionManager() != null)
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        super.onPause();


    }

    public boolean isFragmentVisible() {
        return isVisibleToUser;
    }

    /**
     * Stops live polling, sends end-of-view and percentage analytics, records play-when-ready and
     * the resume point, then releases the player and the manager's resources.
     */
    private void releasePlayer() {

        if (liveChannelPresenter != null)
            liveChannelPresenter.cancelLiveChannelTimer();

        if (mPlayer != null) {

            GoogleAnalyaticHandler.endTimeInFeedEvent();

            // Guards the list lookup, because an ended item can leave currentItem equal to the
            // list size.
            if (currentItem < menus.size()) {
                boolean isAutoPlay = exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition());
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), isAutoPlay, isComeFromSearch());

                // Percent watched is position over duration times 100; for example, 30000 ms of
                // 120000 ms gives 25.
                if (mPlayer != null)
                    GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(!isComeFromSaved() && !isComeFromSearch() ?
                                    AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)) : Utils.getSearchScreenLabel(isComeFromSaved(), isLocked, menus.get(currentItem))
                            , (int) ((mPlayer.getCurrentPosition() / (float) mPlayer.getDuration()) * 100));

            }

            // shouldRestorePosition ends up true only for a window index above 0 that is not
            // dynamic. A single-window source (index 0) leaves it false and leaves playerPosition
            // unchanged.
            shouldAutoPlay = mPlayer.getPlayWhenReady();
            shouldRestorePosition = false;
            Timeline timeline = mPlayer.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = mPlayer.getCurrentWindowIndex();
                if (playerWindow > 0) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    if (!window.isDynamic) {
                        shouldRestorePosition = true;
                        // Non-seekable windows store C.TIME_UNSET, so the next start uses the
                        // default position.
                        playerPosition = window.isSeekable ? mPlayer.getCurrentPosition() : C.TIME_UNSET;
                    }
                }
            }


            // The ad view is removed from the player view before the player is released.
            if (simpleExoPlayerView != null && exoPlayerManager != null)
                exoPlayerManager.removeAdView(simpleExoPlayerView);
            mPlayer.release();
            mPlayer = null;
            exoPlayerManager.release();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isVisibleToUser) {
            if (!AppUtils.isDeviceInPortraitView()) {
                ((MainActivity) getActivity()).collapseToolBar();
                ((MainActivity) getActivity()).hideTop(sectionIdentifier);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                simpleExoPlayerView.setLayoutParams(params);
            } else {

                ((MainActivity) getActivity()).showTop();
                ((MainActivity) getActivity()).expandToolbar(sectionIdentifier);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                TypedValue tv = new TypedValue();
                int actionBarHeight = 0;
                // If the theme does not resolve actionBarSize, the bottom margin stays 0.
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    // Converts the theme dimension to pixels; for example, 56 dp at density 2.0
                    // gives 112 px.
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
                params.setMargins(0, 0, 0, actionBarHeight);
                videoContainer.setLayoutParams(params);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Plays the item at currentItem, wrapping to the start once past the end. For example, with 3
     * items and currentItem 3, it resets to item 0 at offset 0 and starts with a delayed ad check.
     */
    private void nextVideo() {
        if (currentItem >= menus.size()) {
            stopPlayer();
            currentItem = 0;
            playerPosition = 0;
            spotxManager.setCurrentItem(currentItem);
            AppConstants.simulatedLiveVideoNum = currentItem;
            // -1 never matches a real index, so the next checkForAd always counts the restarted
            // video toward ad spacing.
            AppConstants.simulatedLiveLastVideoNum = -1;
            initializePlayer(true);
        } else {
            stopPlayer();
            playerPosition = 0;
            AppConstants.simulatedLiveVideoNum = currentItem;

            // Only svideo lists pass true, which makes initializePlayer run the ad check itself.
            initializePlayer("svideo".equalsIgnoreCase(menus.get(0).getType()));

            // Svideo lists run their ad check inside initializePlayer; other lists run it here.
            if (!"svideo".equalsIgnoreCase(menus.get(0).getType()))
                checkForAd(true);
        }
    }

    @Override
    public void onResume() {
        isResumed = true;

        if (!AppUtils.isDeviceInPortraitView()) {
            ((MainActivity) getActivity()).hideTop(sectionIdentifier);
            ((MainActivity) getActivity()).collapseToolBar();
        }


        // Landscape also switches the player to fixed-height resizing; portrait only adds the
        // action-bar margin to the container.
        if (!AppUtils.isDeviceInPortraitView()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            simpleExoPlayerView.setLayoutParams(params);
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (!AppUtils.isEmpty(getActivity()) && getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            params.setMargins(0, 0, 0, actionBarHeight);
            videoContainer.setLayoutParams(params);
        }

        if (getActivity() != null) {
            ((MainActivity) getActivity()).handleBackButton(sectionIdentifier, menus);
        }
        // Publishes this fragment as the shared instance returned by getInstance.
        videoFragment = this;
        if (menus != null && !menus.isEmpty()) {
            ((MainActivity) getActivity()).hideBanner(sectionIdentifier);

            final Menu menu = menus.get(0);
            // Same cta rule as in onCreateView: live and svideo lists use the first item, other
            // lists use its parent.
            if ("live".equalsIgnoreCase(menu.getType()) || "svideo".equalsIgnoreCase(menu.getType())) {
                cta = menu;
                ((MainActivity) getActivity()).handleCta(menu, sectionIdentifier, false, false);
            } else {
                cta = AppFeedManager.getParent(menu.getIdentifier());
                ((MainActivity) getActivity()).handleCta(cta, sectionIdentifier, false, false);
            }
            boolean isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(this.cta);
            this.isLocked = isLocked;

            // Without metering, a locked feed shows the unlock counter.
            if (!MeteringManager.isMeteringExist() && isLocked) {
                ((MainActivity) getActivity()).showCounterForLiveFeed(cta, sectionIdentifier, menu);
            }

            if (!AppUtils.isEmpty(cta))
                ((MainActivity) getActivity()).setTitle(cta.getTitle(), sectionIdentifier);


            // videoBackground is shown when the content is locked, and then the live image is
            // hidden. Its visibility later decides whether ads run in loadAd, playerBasedOnType,
            // liveStreamInActive and the ad check below.
            if (MeteringManager.isMeteringExist()) {
                if ("fake".equals(menus.get(currentItem).getType()) ||
                        "live".equalsIgnoreCase(menus.get(currentItem).getType()) || "vid".equalsIgnoreCase(menus.get(currentItem).getType())) {

                    if (isLocked) {
                        imageContainer.setVisibility(View.GONE);
                        videoBackground.setVisibility(View.VISIBLE);
                    } else {
                        videoBackground.setVisibility(View.GONE);
                    }

                } else {
                    videoBackground.setVisibility(View.GONE);
                }
            } else {
                if (!AppUtils.isEmpty(cta)) {
                    String isLockedTimeAvailable = PersistentManager.getFeedUnLockedTime(cta.getIdentifier());
                    // Without metering, the background is shown only when the content is locked
                    // and its unlock time reads "Expired" or "Locked".
                    if (isLocked && (isLockedTimeAvailable.equalsIgnoreCase("Expired") || isLockedTimeAvailable.equalsIgnoreCase("Locked"))) {
                        imageContainer.setVisibility(View.GONE);
                        videoBackground.setVisibility(View.VISIBLE);
                    } else {
                        videoBackground.setVisibility(View.GONE);

                    }
                } else {
                    videoBackground.setVisibility(View.GONE);

                }

            }

            // The analytics, resume and playback work below run only when this fragment is visible
            // and its section is the selected tab.
            if (isVisibleToUser && ((MainActivity) getActivity()).isTabSelectedIsSame(sectionIdentifier)) {

                if (cta != null)
                    GoogleAnalyaticHandler.screenNameLogEvent(cta, isLocked);
                String label = isLocked ? "Time in Feed (locked)" : "Time in Feed (unlocked)";
                // Wraps an index left past the end by an ended item before it is used for
                // analytics.
                if (currentItem >= menus.size())
                    currentItem = 0;
                GoogleAnalyaticHandler.loggedTimeInFeedEventForContentAsSection(menus.get(currentItem), label, cta);

                // Live lists keep their current index; every other list reloads the remembered
                // item and offset.
                if (!"live".equalsIgnoreCase(menus.get(0).getType())) {
                    Menu cta1 = null;
                    if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                        cta1 = menus.get(0);
                    } else {
                        isNewItemAdded();
                        cta1 = AppFeedManager.getParent(menus.get(0).getIdentifier());
                        if (!AppUtils.isEmpty(cta1))
                            AppConstants.showAd = cta1.isShowVideoAd();

                    }
                    RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                    // For non-svideo lists, cta1 is whatever getParent returned, and it is passed
                    // on as is.
                    currentItem = rememberSpot.getCurrentItemPosition(menus, cta1);
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = currentItem;
                    float currentTime = rememberSpot.getCurrentTimeInSeconds(cta1);
                    // A fully watched item starts again from the beginning
                    if (rememberSpot.getPercentage(cta1) >= 1) {
                        currentTime = 0;
                    }
                    playerPosition = currentTime > 0 ? (int) (currentTime * 1000) : 0;
                }
                // The first start is delayed by 1000 ms. The runnable checks visibility and the
                // null player again when it runs, since either may have changed during the delay.
                // Later resumes start at once if no player exists.
                if (isFirst) {
                    if (handler1 != null) {
                        // Kept in a field so onPause and the hide path can remove it before it
                        // fires.
                        playRunnable = new Runnable() {
                            @Override
                            public void run() {
                                isVisibleInitializePlayer(isVisibleToUser && mPlayer == null);
                                isFirst = false;
                            }
                        };
                        handler1.postDelayed(playRunnable, 1000);
                    }
                } else
                    isVisibleInitializePlayer(mPlayer == null);

                Context context = getContext();
                if (context != null) {
                    isLocked = ((MainActivity) context).mPurchaseHelper.isLocked(cta);
                }

                // Skips this ad check for svideo lists (they check inside initializePlayer), when
                // resuming from an ad, and for live lists whose locked background is showing.
                if (!"svideo".equalsIgnoreCase(menus.get(0).getType()) && !AppConstants.isResumedFromAd
                        && !("live".equalsIgnoreCase(menus.get(0).getType()) && videoBackground.getVisibility() == View.VISIBLE)) {
                    checkForAd(false);
                }

                // Casting is synced only for unlocked content: a connected session moves playback
                // to the remote device, otherwise it stays local.
                if (!isLocked && CastingManager.getInstance().hasCasting()) {

                    if (mCastContext != null)
                        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
                    if (mCastSession == null)
                        mCastSession = CastingManager.getInstance().getmCastSession();
                    if (mCastSession != null && mCastSession.isConnected())
                        updatePlaybackLocation(CastingManager.PlaybackLocation.REMOTE);
                    else
                        updatePlaybackLocation(CastingManager.PlaybackLocation.LOCAL);

                }


            }
        }
        // Recreated if it was set to null, so liveStreamActive and liveStreamInActive callbacks
        // keep working.
        if (liveChannelPresenter == null)
            liveChannelPresenter = new LiveChannelPresenter(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // A player still held is released here, and the view is then given the cleared player.
        releasePlayer();
        simpleExoPlayerView.setPlayer(mPlayer);
        super.onDestroy();
    }

    /**
     * With an ad tag URL, creates the ad loader and prepares the player through playerBasedOnType.
     * Without one, it prepares plain content and, unless the locked background is showing, starts
     * the spotxManager ad, which then pauses content in onLoadedAds.
     */
    private void loadAd() {
        if (CachingManager.getAdTagUrl() != null) {
            exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, this);
            playerBasedOnType();
        } else {
            preparePlayer();
            if (videoBackground.getVisibility() != View.VISIBLE) {
                // isPauseFromAd makes the next onPause keep the player, and isResumedFromAd makes
                // the next onResume skip its ad check.
                AppConstants.isPauseFromAd = true;
                AppConstants.isResumedFromAd = true;
                spotxManager.initializeSpotXPlayer();
            }
        }
    }

    /**
     * Live lists always get an ad. Other lists get one when the shared video counter reaches
     * firstVideoAdIndex and every interval after that. For example, with index 2 and interval 3,
     * counts 2, 5 and 8 qualify, 3 does not, and 0 gives -2 in Java remainder and is below the
     * index. Otherwise the player is prepared without an ad.
     */
    private void checkForAd(boolean ifDelayed) {
        // Live channels and disabled ads go straight to playback
        if (!isLiveChannel(menus.get(0)) && AppUtils.playAd()) {
            int firstVideoAdIndex = CachingManager.getAppFeed().getFirstVideoAdIndex();
            if (((AppConstants.currVideoNum - firstVideoAdIndex) % AppUtils.getSpotXAdInterval() == 0 && AppConstants.currVideoNum >= firstVideoAdIndex) ||
                    "live".equalsIgnoreCase(menus.get(0).getType())) {
                // The delayed path waits 2000 ms and can be cancelled through adHandler in onPause
                // or on hide.
                if (ifDelayed) {
                    adHandler = new Handler();
                    adRunnable = new Runnable() {

                        @Override
                        public void run() {
                            loadAd();
                        }
                    };
                    adHandler.postDelayed(adRunnable, 2000);
                } else {
                    loadAd();
                }
            } else {
                preparePlayer();
            }
            // Counts this video toward ad spacing unless playback is returning to the same
            // simulated-live item recorded when the fragment was last hidden.
            if (AppUtils.playAd() && AppConstants.simulatedLiveLastVideoNum != AppConstants.simulatedLiveVideoNum) {
                AppConstants.currVideoNum++;
            }
        } else {
            // Live channels, and cases where AppUtils reports no ads, go straight to playback.
            preparePlayer();
        }
    }

    /**
     * Makes sure a player exists, building one without an ad check, and then prepares it with the
     * current source.
     */
    private void preparePlayer() {
        if (mPlayer != null)
            setPlayerSource();
        else {
            initializePlayer(false);
            setPlayerSource();
        }
    }

    /**
     * Prefers the caption-merged source. resetPosition is the inverse of shouldRestorePosition, so
     * the seek done in initializePlayer survives; resetState is always false.
     */
    private void setPlayerSource() {
        if (mPlayer != null) {
            if (mergedSource != null) {
                mPlayer.prepare(mergedSource, !shouldRestorePosition, false);
            } else {
                if (mediaSource != null)
                    mPlayer.prepare(mediaSource, !shouldRestorePosition, false);
            }
        }
    }

    /**
     * The ads-wrapped source is used only while the locked background is hidden; locked content is
     * prepared without ads.
     */
    private void playerBasedOnType() {
        if (videoBackground.getVisibility() != View.VISIBLE) {
            prepareImaPlayer();
        } else {
            preparePlayer();
        }
    }

    /**
     * Clears isPauseFromAd so the next onPause releases normally, then prepares the content
     * source, with captions if present, wrapped in an AdsMediaSource from exoPlayerManager.
     */
    private void prepareImaPlayer() {
        AppConstants.isPauseFromAd = false;
        if (mPlayer != null) {
            if (mergedSource != null) {
                AdsMediaSource adsMediaSource = exoPlayerManager.buildAdsMediaSource(mergedSource, mediaDataSourceFactory, simpleExoPlayerView);
                mPlayer.prepare(adsMediaSource, !shouldRestorePosition, false);
            } else {
                if (mediaSource != null) {
                    AdsMediaSource adsMediaSource = exoPlayerManager.buildAdsMediaSource(mediaSource, mediaDataSourceFactory, simpleExoPlayerView);
                    mPlayer.prepare(adsMediaSource, !shouldRestorePosition, false);
                }
            }
        }
    }

    /**
     * Reads the "isSearch" argument and falls back to false when the fragment has no arguments.
     */
    private boolean isComeFromSearch() {
        if (getArguments() != null)
            return getArguments().getBoolean("isSearch", false);
        return false;
    }

    /**
     * Reads the "isSave" argument with the same false default.
     */
    private boolean isComeFromSaved() {
        if (getArguments() != null)
            return getArguments().getBoolean("isSave", false);
        return false;
    }

    private int getDefaultInitialPosition() {
        return defaultPosition;
    }

    /**
     * REMOTE pauses the local player and hands the whole list, starting at currentItem, to
     * CastingManager, but only for unlocked content with a player. LOCAL resumes the local player
     * if one exists.
     */
    private void updatePlaybackLocation(CastingManager.PlaybackLocation location) {
        this.mLocation = location;
        if (location == CastingManager.PlaybackLocation.REMOTE) {
            if (mPlayer != null && !isLocked) {
                mPlayer.setPlayWhenReady(false);
                // The list is copied into a List of ItemNAd, the element type loadRemoteMedia
                // takes.
                ArrayList<ItemNAd> data = new ArrayList<>(menus);
                CastingManager.getInstance().loadRemoteMedia(0,
                        data, currentItem, true);
            }
        } else {
            if (mPlayer != null)
                mPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Session started and resumed events move playback to the cast device; ended and failed events
     * bring it back to local. The transitional callbacks have no effect.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                CastingManager.getInstance().setmCastSession(castSession);
                Menu media = menus.get(currentItem);

                // Nothing is handed off while no local player exists; the session is still stored
                // for onResume to use later.
                if (media == null || mPlayer == null) {
                    return;
                }

                if (mCastSession != null && mCastSession.isConnected()) {
                    updatePlaybackLocation(CastingManager.PlaybackLocation.REMOTE);
                }
            }

            private void onApplicationDisconnected() {
                updatePlaybackLocation(CastingManager.PlaybackLocation.LOCAL);
                mLocation = CastingManager.PlaybackLocation.LOCAL;
            }
        };
    }

    /**
     * Reloads menus from the feed for cta and compares the first item's id with the one stored
     * under FIRST_ITEM plus the cta id. On the first visit it stores the id and returns false. If
     * the stored id is "a" and the feed now starts with "b", it stores "b", clears the remembered
     * spot and returns true.
     */
    private boolean isNewItemAdded() {
        // cta is filled in lazily from the current item's parent when nothing has set it yet.
        if (cta == null)
            cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());

        if (AppUtils.isEmpty(cta))
            return false;


        // menus is replaced here, so every caller sees the refreshed list after this call.
        menus = AppFeedManager.getMenus(cta.getIdentifier());
        SharedPreferences preferences = getActivity().getSharedPreferences("fakeLive", Context.MODE_PRIVATE);
        String firstItemSavedForSimLive = preferences.getString(FIRST_ITEM + cta.getIdentifier(), null);
        if (firstItemSavedForSimLive == null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(FIRST_ITEM + cta.getIdentifier(), menus.get(0).getIdentifier());
            // commit writes synchronously, so the stored id is updated before any later
            // comparison.
            editor.commit();
        } else {
            if (!AppUtils.isEmpty(menus.get(0)) && !menus.get(0).getIdentifier().equals(firstItemSavedForSimLive)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(FIRST_ITEM + cta.getIdentifier(), menus.get(0).getIdentifier());
                editor.commit();
                RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                rememberSpot.clearRememeberedData(cta);

                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Saves position and duration in seconds together with the current item's id; for example,
     * 90500 ms becomes 90.5. svideo lists are keyed by their first item and other lists by cta.
     * Live lists, and players with unknown or zero duration, save nothing.
     */
    private void setRememberSpot() {
        if (menus != null && menus.size() > 0) {
            if ("live".equalsIgnoreCase(menus.get(0).getType()))
                return;
            if (mPlayer != null && mPlayer.getCurrentPosition() >= 0 && mPlayer.getDuration() > 0) {
                if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                    RememberSpot.getInstance(getActivity()).setRememberSpotForItem(menus.get(0), (float) mPlayer.getCurrentPosition() / 1000, (float) mPlayer.getDuration() / 1000, menus.get(currentItem).getIdentifier());
                } else {
                    if (cta == null) {
                        cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                    }
                    RememberSpot.getInstance(getActivity()).setRememberSpotForItem(cta, (float) mPlayer.getCurrentPosition() / 1000, (float) mPlayer.getDuration() / 1000, menus.get(currentItem).getIdentifier());
                }
            }
        }
    }

    /**
     * Reloads the remembered spot, for example after progress changed elsewhere. On the same item,
     * it restarts at the remembered offset when that differs by more than 10 ms, such as 12000
     * versus 45000. On a different item, it switches only if no player is running.
     */
    public void syncRememberSpot() {
        if (!isAdded())
            return;
        if (menus == null || menus.isEmpty())
            return;
        if ("live".equalsIgnoreCase(menus.get(0).getType()))
            return;

        Menu cta1 = null;
        if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
            cta1 = menus.get(0);
        } else {
            isNewItemAdded();
            cta1 = AppFeedManager.getParent(menus.get(0).getIdentifier());
        }

        RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
        int currItemPos = rememberSpot.getCurrentItemPosition(menus, cta1);
        float currentTime = rememberSpot.getCurrentTimeInSeconds(cta1);
        // A fully watched item starts again from the beginning
        if (rememberSpot.getPercentage(cta1) >= 1) {
            currentTime = 0;
        }
        long newPosition = currentTime > 0 ? (int) (currentTime * 1000) : 0;

        if (currentItem == currItemPos) {
            if (Math.abs(playerPosition - newPosition) > 10) {
                playerPosition = newPosition;
                stopPlayer();
                isVisibleInitializePlayer(isVisibleToUser);
            }
        } else {
            if (mPlayer == null) {
                currentItem = currItemPos;
                spotxManager.setCurrentItem(currItemPos);
                playerPosition = newPosition;
                isVisibleInitializePlayer(isVisibleToUser);
            }
        }
    }

    /**
     * For non-live, non-svideo lists, refreshes the list from the feed and restarts from item 0
     * when the first item has changed. Resetting the last video number to -1 makes the restart
     * count toward ad spacing.
     */
    public void checkNewSimLiveItem() {
        if (!isAdded()) {
            return;
        }
        if (menus == null || menus.isEmpty()) {
            return;
        }
        if ("live".equalsIgnoreCase(menus.get(0).getType())) {
            return;
        }

        boolean isItemAdded = false;
        if (!"svideo".equalsIgnoreCase(menus.get(0).getType())) {
            if (cta == null) {
                cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            }
            if (!AppUtils.isEmpty(cta)) {
                // The list is loaded here and loaded again inside isNewItemAdded.
                menus = AppFeedManager.getMenus(cta.getIdentifier());
                isItemAdded = isNewItemAdded();
            }
        }

        if (isItemAdded) {
            stopPlayer();
            currentItem = 0;
            playerPosition = 0;
            spotxManager.setCurrentItem(currentItem);
            AppConstants.simulatedLiveVideoNum = currentItem;
            AppConstants.simulatedLiveLastVideoNum = -1;
            // true runs the delayed ad check, which prepares the new player.
            initializePlayer(true);
        }
    }

    /**
     * The delayed first start scheduled by onResume; it is kept so onPause and the hide path can
     * cancel it.
     */
    private Runnable playRunnable;

    /**
     * Builds the player with an ad check only when the flag passed in is true; otherwise nothing
     * happens.
     */
    private void isVisibleInitializePlayer(boolean isVisible) {
        if (isVisible)
            initializePlayer(true);
    }

    @Override
    public void onPlay() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).persistTimeOnSharedPreference();
        }

    }

    @Override
    public void onEnded() {
        if (menus == null || menus.isEmpty())
            return;
        if (getActivity() != null) {

            Menu menu2 = menus.get(0);
            boolean isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(this.cta);
            if (!MeteringManager.isMeteringExist() && isLocked) {
                ((MainActivity) getActivity()).showCounterForLiveFeed(cta, sectionIdentifier, menu2);
            }


        }
    }

    /**
     * Stop also releases the player and removes its listener. Callers then build a new one
     * through initializePlayer.
     */
    private void stopPlayer() {
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void liveStreamActive(String id) {

        Menu menu = menus.get(0);
        if (isLiveChannel(menu) && !AppUtils.isEmpty(menu.getLiveFeedImage()) && !AppUtils.isEmpty(menu.getLiveFeedImage().getUrl())) {
            imageContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
        }

        boolean isVideoIdChanged = liveChannelId == null || !liveChannelId.equals(id);
        liveChannelId = id;

        if (isVideoIdChanged) {
            stopPlayer();
            initializePlayer(true);
        }

    }

    @Override
    public void liveStreamInActive() {

        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        liveChannelId = null;

        Menu menu = menus.get(0);
        if (isLiveChannel(menu) && !AppUtils.isEmpty(menu.getLiveFeedImage()) && !AppUtils.isEmpty(menu.getLiveFeedImage().getUrl())) {

            if (videoBackground.getVisibility() != View.VISIBLE) {
                progressContainer.setVisibility(View.GONE);
                imageContainer.setVisibility(View.VISIBLE);
                ivLiveChannelBackground.loadImage(menu.getLiveFeedImage().getUrl());
                ivLiveChannelBackground.setContentDescription(menu.getImageAltTag());
            }
        } else {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }
}
