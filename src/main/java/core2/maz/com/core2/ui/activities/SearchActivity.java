/*
 * Provides a search screen that fetches results from the search endpoint once the user pauses
 * typing, turns them into Menu items with their parent menu data, caches them and shows them in a
 * RecyclerView. Text changes go from the TextWatcher or the IME search key to loadQueryWithDelay,
 * which debounces by re-posting mDelayedLoad on mHandler. loadRows then builds the URL and
 * enqueues the request, and handleSearchResults maps the response and drops it if the box text has
 * moved on before setAdapter runs. It also keeps an audio player fragment at the bottom in step
 * with playback, adding or removing a bottom margin for it. Results returned under request code 60
 * are routed back to row clicks or save actions on the cached results. The listener, watcher and
 * rate-us receiver are attached in onResume, and the receiver is detached in onPause.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Constant;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.IAPModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SearchItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SearchResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.IAP;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.Search;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.adapter.SearchListViewAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * mFeed, mPurchaseHelper, the CTA helpers and callRateUsDialog are used here without being
 * declared in this class, so they come from BaseActivity.
 */
public class SearchActivity extends BaseActivity {

    ImageButton backArrow;
    EditText searchText;

    String TAG = "Search";
    private RecyclerView recyclerView;
    private SearchListViewAdapter listViewAdapter;
    /**
     * Holds the query most recently sent by loadRows; loadQueryWithDelay skips a query equal to
     * it, so retyping the same text does not refetch, and it is passed to the adapter when results
     * are shown.
     */
    String lastQuery = "";

    /**
     * Written by loadQueryWithDelay and read by loadRows when the delayed runnable fires; because
     * the earlier runnable is removed first, only the latest value is ever loaded.
     */
    private String mQuery;
    private TextWatcher textWatcher;
    /**
     * Debounce window: each change cancels the pending load and restarts the timer, so typing
     * "news" quickly sends a single request for "news" 600 ms after the last key.
     */
    private static final long SEARCH_DELAY_MS = 600;
    private ProgressBar progress;


    /**
     * Created during field initialisation on the main thread, so mDelayedLoad runs on the UI
     * thread and loadRows may touch views directly.
     */
    private final Handler mHandler = new Handler();
    /**
     * Kept as one shared instance so that removeCallbacks in loadQueryWithDelay can cancel exactly
     * the pending load.
     */
    private final Runnable mDelayedLoad = new Runnable() {
        @Override
        public void run() {
            loadRows();
        }
    };
    /**
     * The search string echoed back in the latest response, compared with the box text to decide
     * whether that response is still current.
     */
    private String searchString = "";
    /**
     * Keyword whose results are currently shown, reset to an empty string when the box is cleared;
     * it stops the same keyword from rebuilding the adapter twice.
     */
    private String currSearchListKeyword = "";
    /**
     * Ensures the timed search analytics event is started only once per activity instance, on the
     * first typed character.
     */
    private boolean firstSearchLogged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // mFeed must be loaded before initializeView reads the theme colours from it, and
        // initializeView must run before setFocusOnLaunch and the colour calls, which use
        // searchText and backArrow.
        mFeed = CachingManager.getAppFeed();
        mPurchaseHelper = PurchaseHelper.getInstance();
        initializeView();
        setFocusOnLaunch();
        AppUtils.setStatusBarColor(this);
        ColorUtils.setLightThemeColors(null,backArrow,null,null);
        if(ColorUtils.isLightColorTheme()) {
            // The cast requires the edit text's background to be a GradientDrawable; in a light
            // theme it gets a 2-pixel stroke in the tint colour.
            GradientDrawable searchBarBackground = ((GradientDrawable) searchText.getBackground());
            searchBarBackground.setStroke(2, ColorUtils.getTintColor());
        }
    }

    private void initializeView() {
        initialiseCtaVariable();
        int primaryColor;
        int secondaryColor;
        // Falls back to the resource colour when the feed is missing or carries an empty colour
        // string; the secondary colour below follows the same rule.
        if (mFeed != null && !TextUtils.isEmpty(mFeed.getPrimaryColor()))
            primaryColor = CachingManager.getColor(mFeed.getPrimaryColor());
        else
            primaryColor = ContextCompat.getColor(this, R.color.kPrimaryAppThemeColor);

        LinearLayout searchBar = findViewById(R.id.searchBar);
        searchBar.setBackgroundColor(primaryColor);
        if (mFeed != null && !TextUtils.isEmpty(mFeed.getSecondaryColor()))
            secondaryColor = CachingManager.getColor(mFeed.getSecondaryColor());
        else
            secondaryColor = ContextCompat.getColor(this, R.color.kSecondaryAppThemeColor);


        backArrow = findViewById(R.id.backArrow);
        searchText = findViewById(R.id.searchEditText);
        searchText.setTextColor(Color.BLACK);
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        AppUtils.setCursorColor(searchText, secondaryColor);

        progress = findViewById(R.id.progressBar);
        // Tints the loading spinner with the secondary colour; the next check overrides it to
        // black for one build flag.
        progress.getIndeterminateDrawable().setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        if (AppConstants.isBloomberg()) {
            progress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
        }
        recyclerView = findViewById(R.id.recyclerView);


        // Only built here; it is attached to searchText in onResume.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Starts the timed event when the text first reaches one character; later edits
                // that return to a single character are ignored because of the flag.
                if (s.length() == 1 && !firstSearchLogged) {
                    GoogleAnalyaticHandler.startTimedEvent("Search", "Search", "");
                    firstSearchLogged = true;
                }
                Log.d(TAG, "afterTextChanged: " + s.toString());
                String query = s.toString();
                if (query != null) {
                    loadQueryWithDelay(query, SEARCH_DELAY_MS);
                }
            }
        };
        // Touching the list hides the keyboard; returning false leaves the touch to the
        // RecyclerView, so scrolling and row clicks still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideSoftKeyboard(SearchActivity.this);
                return false;
            }
        });
    }

    /**
     * Focus and the soft keyboard are requested from a runnable posted 100 ms later rather than
     * directly, so they happen after onCreate has returned.
     */
    private void setFocusOnLaunch() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!AppUtils.isEmpty(inputMethodManager))
                    inputMethodManager.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    public void onBackButtonClicked(View v) {
        onBackPressed();
    }

    /**
     * Static so any activity can use it; it does nothing when no view has focus, since the window
     * token is taken from the focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (!AppUtils.isEmpty(activity.getCurrentFocus()) && !AppUtils.isEmpty(inputMethodManager))
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Adds a 62 dp bottom margin, converted to pixels, to the main layout so content leaves room
     * for the player fragment.
     */
    private void addAudioPlayerMargin() {
        LinearLayout constraintLayout = findViewById(R.id.linLayMain);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) constraintLayout.getLayoutParams();
        params.setMargins(0, 0, 0, Math.round(AppUtils.dipToPixels(this, 62)));
        constraintLayout.setLayoutParams(params);
        constraintLayout.requestLayout();
    }

    private void removePlayerMargin() {
        LinearLayout constraintLayout = findViewById(R.id.linLayMain);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) constraintLayout.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        constraintLayout.setLayoutParams(params);
        constraintLayout.requestLayout();
    }


    public boolean isPlayerFragmentPresent() {
        boolean ret = false;
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            ret = true;
        }
        return ret;
    }


    /**
     * Three cases: the player is absent while audio plays, so add the margin and slide a new
     * fragment in; the player is present while audio plays, so re-sync it; or no audio is playing,
     * so only the margin is removed.
     */
    private void showAudioPlayer() {
        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {

            addAudioPlayerMargin();

            final PlayerFragment playerFragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition transition = TransitionInflater.from(this)
                    .inflateTransition(android.R.transition.slide_bottom);
            transition.setDuration(300);
            playerFragment.setEnterTransition(transition);
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, playerFragment)
                    .commitAllowingStateLoss();

        } else if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            final PlayerFragment finalPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
            // Branches on the shared AppConstants.onActivityResult value: 2 removes the player, 1
            // calls play(false), and any other value re-syncs playback after 500 ms.
            if (AppConstants.onActivityResult == 2) {
                removePlayerFragment();
            } else if (AppConstants.onActivityResult == 1) {
                if (finalPlayerFragment != null)
                    finalPlayerFragment.play(false);
            } else {
                if (finalPlayerFragment != null) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After the delay, a paused player is resumed or kept paused according
                            // to isIsToBeResumed, while a playing player is told to play(true).
                            if (!MyApplication.isIsAudioPlaying()) {
                                if (MyApplication.isIsToBeResumed())
                                    finalPlayerFragment.play(true);
                                else
                                    finalPlayerFragment.pause(true);
                            } else
                                finalPlayerFragment.play(true);


                            }
                    }, 500);
                }
            }
        } else {
            removePlayerMargin();
        }
    }

    /**
     * Releases the player before removing its fragment; the transaction is skipped once the
     * activity is finishing and uses commitAllowingStateLoss so it can run after state is saved.
     */
    public void removePlayerFragment() {
        removePlayerMargin();
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            playerFragment.releasePlayer();
            if (!SearchActivity.this.isFinishing())
                getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The margin is added 500 ms later instead of at once, giving the fragment transaction time to
     * run first.
     */
    private void handleAudioPlayerMargin() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                addAudioPlayerMargin();

            }
        }, 500);
    }

    /**
     * Reuses an existing player fragment by updating its playlist; otherwise it creates one with
     * the same slide-in transition as showAudioPlayer.
     */
    public void loadPlayerFragment(String identifier, int actionType, String currentVideoType) {

        handleAudioPlayerMargin();

        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment == null) {
            PlayerFragment newPlayerFragment = PlayerFragment.newInstance(identifier, actionType, currentVideoType, 0, "", false);
            Transition transition = TransitionInflater.from(SearchActivity.this)
                    .inflateTransition(android.R.transition.slide_bottom);
            transition.setDuration(300);
            newPlayerFragment.setEnterTransition(transition);
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, newPlayerFragment)
                    .commitAllowingStateLoss();

        } else {
            playerFragment.updatePlaylist(identifier, actionType, currentVideoType, 0, "");
        }
    }

    @Override
    public void onResume() {

        // The player state is restored before super.onResume and before the listeners below are
        // attached.
        showAudioPlayer();

        super.onResume();
        GoogleAnalyaticHandler.logScreenView("Search", "");
        // Shows or hides the call-to-action according to the metering rule for the saved section.
        if (MeteringManager.isCtaVisbleInSavedSection()) {
            showCtaForSaveSection();
        } else {
            hideCta();
        }
        if (searchText != null) {
            searchText.removeTextChangedListener(textWatcher);
            searchText.addTextChangedListener(textWatcher);
            // The IME search key goes through the same debounce as typing and then hides the
            // keyboard; returning true consumes the action, and other actions fall through.
            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String query = v.getText().toString();
                        loadQueryWithDelay(query, SEARCH_DELAY_MS);
                        InputMethodManager inputManager = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });
        }
        // Paired with the unregister call in onPause, so the receiver is active only while the
        // screen is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(rateUsDikaigBroadCastReceiver,
                new IntentFilter(Constant.RATE_US_DIALOG_BROADCAST_EVENT));
        specialHandlingInCaseOfBloomberg();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only forwards the configuration change to AudioViewManager while a player fragment
        // exists.
        if(isPlayerFragmentPresent()) {
            AudioViewManager.handleConfigurationChange(this);
        }
    }

    private void loadRows() {
        progress.setVisibility(View.VISIBLE);
        String query = mQuery;
        // lastQuery is set before the request, so a retype of the same text during the request is
        // already skipped.
        lastQuery = query;
        // The cached results are cleared before the request, so onActivityResult cannot act on an
        // older result list while this one loads.
        CachingManager.clearSeacrhResult();
        // The query is percent-encoded: "world cup" becomes "world%20cup", and it is followed in
        // the URL by the API token and the stored country code.
        String searchUrl = AppConstants.baseSearch() + Uri.encode(query) + "&api_token=" + AppConstants.MAZ_API_KEY + "&country=" + BConnectPreference.get().getDefaultCountryAlpha();

        MazConnectAPIClient.getRequest().getSearchResults(searchUrl).enqueue(new MazConnectAPICallback<SearchResponseModel>() {
            @Override
            public void onSuccess(SearchResponseModel searchResponseModel) {
                // The spinner is hidden on both success and error; an empty response leaves the
                // current list untouched.
                if (!AppUtils.isEmpty(searchResponseModel))
                    handleSearchResults(searchResponseModel);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMessage) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps each result into a Menu with its cover image data and a parent Menu built from the
     * parent model, caches the list, and then shows it only if it still matches the box.
     */
    private void handleSearchResults(SearchResponseModel searchResponseModel) {
        List<Menu> searchLists = new ArrayList<>();
        Search search = new Search();
        search.setSearchString(searchResponseModel.getSearchString());
        searchString = search.getSearchString();
        List<SearchItemResponseModel> contentLists = searchResponseModel.getContent();
        if (contentLists != null && !contentLists.isEmpty()) {
            for (SearchItemResponseModel content : contentLists) {
                Menu menuItem = new Menu();
                menuItem.setTitle(content.getTitle());
                menuItem.setIdentifier(content.getIdentifier());
                menuItem.setContentUrl(content.getItems());
                if (content.getSourceUrl() != null)
                    menuItem.setSourceUrl(content.getSourceUrl());
                menuItem.setType(content.getType());
                menuItem.setClosedCaptions(content.getClosedCaptions());
                menuItem.setSpotxKvp(content.getSpotxKvp());
                menuItem.setGoogleAdsKvp(content.getGoogleAdsKvp());
                menuItem.setVideoAdsKvp(content.getVideoAdsKvp());
                menuItem.setVideoAdTag(content.getVideoAdTag());
                menuItem.setLiveStreamProvider(content.getLiveStreamProvider());
                menuItem.setLiveFeedImage(content.getLiveFeedImage());
                if (content.getArticleCoverModel() != null) {
                    ArticleCoverModel mCover = content.getArticleCoverModel();
                    menuItem.setImage(mCover.getUrl());
                    menuItem.setImageAltTag(mCover.getImageAltTag());
                    menuItem.setWidth(mCover.getWidth());
                    menuItem.setHeight(mCover.getHeight());
                    menuItem.setSizes(mCover.getSizes());
                }
                ItemResponseModel parent = content.getParentMenu();
                Menu parentMenu = new Menu();
                parentMenu.setIdentifier(parent.getIdentifier());
                parentMenu.setType(parent.getType());
                if (parent.getMenuAccessModel() != null) {
                    MenuAccess access = new MenuAccess();
                    access.setTimed(parent.getMenuAccessModel().getTimed());
                    IAPModel iapModel = parent.getMenuAccessModel().getIapModel();
                    // The IAP stays null when the parent access model has no IAP data, but the
                    // access object is still attached with its timed flag.
                    IAP ia = null;
                    if (iapModel != null) {
                        ia = new IAP();
                        ia.setIdentifier(iapModel.getIdentifier());
                        ia.setPrice(iapModel.getPrice());
                    }
                    access.setIap(ia);
                    parentMenu.setMenuAccess(access);
                }
                parentMenu.setLocked(parent.isLocked());
                parentMenu.setShowVideoDownload(parent.isShowVideoDownload());
                parentMenu.setSpecial(parent.isSpecial());
                parentMenu.setRegisterWall(parent.isRegisterWall());
                parentMenu.setMazIDSectionType(parent.getMazIDSectionType());
                parentMenu.setShareable(parent.isShareable());
                // Records item identifier to parent identifier in the shared
                // AppFeedManager.parentMap; an identifier seen again overwrites its earlier entry.
                AppFeedManager.parentMap.put(menuItem.getIdentifier(), parentMenu.getIdentifier());
                menuItem.setParent(parentMenu);
                searchLists.add(menuItem);
            }
            // The list is cached so that onActivityResult can later find a row by identifier.
            CachingManager.setSearchResult((ArrayList<Menu>) searchLists);

        } else {
            CachingManager.clearSeacrhResult();
        }
        // Only show results that still match what is typed in the search box
        String currentQuery = searchText.getText().toString();
        if (currSearchListKeyword != null) {
            // Example: a response for "cat" arriving while the box reads "cats" is not shown; a
            // response whose keyword is already displayed is not re-shown either. An empty result
            // set for the text in the box instead clears the list and records its keyword.
            if (currentQuery.equals(searchString) && !currSearchListKeyword.equals(currentQuery)) {
                setAdapter((ArrayList<Menu>) searchLists);
            } else if (searchLists.size() == 0 && currentQuery.equals(searchString)) {
                recyclerView.setAdapter(null);
                currSearchListKeyword = searchString;
            }
        }
    }

    /**
     * Always cancels the pending load first, and schedules a new one only for non-empty text that
     * is not "nil" and differs from lastQuery; empty text also clears the cache and the list at
     * once, so deleting "a" leaves nothing pending and nothing shown.
     */
    private void loadQueryWithDelay(String query, long delay) {
        mHandler.removeCallbacks(mDelayedLoad);
        if (!TextUtils.isEmpty(query) && !query.equals("nil") && !query.equals(lastQuery)) {
            mQuery = query;
            mHandler.postDelayed(mDelayedLoad, delay);
        }
        if (TextUtils.isEmpty(query)) {
            CachingManager.clearSeacrhResult();
            recyclerView.setAdapter(null);
            currSearchListKeyword = "";
            lastQuery = "";
        }
    }

    /**
     * Builds a fresh adapter and layout manager on each call from a copy of the list, then records
     * the displayed keyword even when the list is empty.
     */
    private void setAdapter(ArrayList<Menu> searchLists) {
        ArrayList<Menu> menus = null;
        if (searchLists != null && !searchLists.isEmpty()) {
            for (Menu menu : searchLists) {
                if (!"ad".equalsIgnoreCase(menu.getType()) || !"header".equalsIgnoreCase(menu.getType())) {
                    menus = new ArrayList<>(searchLists);
                    break;
                }
            }
            // lastQuery is handed to the adapter together with the copied list.
            listViewAdapter = new SearchListViewAdapter(new ArrayList<ItemNAd>(menus), this, lastQuery);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(listViewAdapter);
        } else {
            recyclerView.setAdapter(null);
        }
        currSearchListKeyword = searchString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 60 carries an event_type and an identifier in its extras; the identifier is
        // looked up in the cached results, and nothing happens when it is not found.
        switch (requestCode) {
            case 60: {
                if (resultCode == RESULT_OK && requestCode == 60) {
                    try {
                        if (data == null || data.getExtras() == null) {
                            return;
                        }
                        String eventType = data.getExtras().getString("event_type");
                        String identifier = data.getExtras().getString("identifier");
                        ArrayList<Menu> menus = CachingManager.getSearchResult();
                        if (menus != null && menus.size() > 0) {
                            int pos = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                            if (pos > -1) {
                                // "row_click" replays the row click only if metering allows it for
                                // this identifier, while "shave_click" runs the save action,
                                // passing the is_skipped_pressed extra.
                                if ("row_click".equalsIgnoreCase(eventType)) {
                                    if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, identifier))
                                        listViewAdapter.onRowClickedEvent(menus.get(pos), pos);
                                } else if ("shave_click".equalsIgnoreCase(eventType)) {
                                    SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menus.get(pos), pos, data.getBooleanExtra("is_skipped_pressed", false),false,false,false));
                                }
                            }
                        }
                    } catch (
                            Exception e) {
                        Log.e(getClass().getSimpleName(), "Exception  : ", e);
                    }
                }
                break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Lets other code push a save-state change into the list; it is ignored until a result list
     * has been shown.
     */
    public void notifyAdapter(Menu data, int position) {
        if (listViewAdapter != null)
            listViewAdapter.handleSaveAction(data, position);
    }
    @Override
    protected void onStop() {
        // Ends the timed search event started by the text watcher on the first character.
        GoogleAnalyaticHandler.endTimedEvent("Search");
        super.onStop();
    }
    /**
     * Forwards the local rate-us broadcast to callRateUsDialog while the screen is resumed.
     */
    private BroadcastReceiver rateUsDikaigBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callRateUsDialog();
        }
    };

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rateUsDikaigBroadCastReceiver);
        super.onPause();
    }
}
