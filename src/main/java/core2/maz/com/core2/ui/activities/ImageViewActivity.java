/*
 * Shows a full-screen, swipeable pager of image items. Around it sit save, share and crop actions,
 * a paywall call-to-action with an optional unlock countdown, and a mini audio player. onCreate
 * builds the image list from the saved items, the search results or the opened item's feed, and
 * initializeView then wires the pager, toolbar and CTA. The first image loads half a second later,
 * and each page change loads its own image through addImage and loadImage. Nearly every method
 * shares the filtered list, the selected position, the parent feed and the pager. Countdown time
 * sits in mPersistTime and is written to PersistentManager on pause and destroy, so
 * showCounterForLockedFeed can resume it on a later visit.
 */
package core2.maz.com.core2.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.torritra.customLayouts.image.Dimensions;
import com.torritra.customLayouts.image.ImageLoaderCallbacks;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.TransformImage;
import com.soundcloud.android.crop.Crop;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.ViewModel;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FacebookManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PermissionManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.adapter.CustomPagerAdapter;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.customviews.CustomDialog;
import core2.maz.com.core2.utills.customviews.CustomViewPager;
import core2.maz.com.core2.utills.customviews.TouchImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click listener for every toolbar and CTA button, and as the CustomDialog callback so
 * a confirmed crop reaches saveImage. The CTA views, mPurchaseHelper, mFeed and mCtaMenu used
 * below are not declared here, so they are inherited fields.
 */
public class ImageViewActivity extends BaseActivity implements View.OnClickListener, CustomDialog.OnSaveCroppedImage {
    /**
     * These two bounds are used only to derive size in the constructor.
     */
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    /**
     * Identifier of the feed the caller came from. When MazIdUtils reports that item as a MazId
     * feed type, its items replace the parent's children as the pager list.
     */
    private String mazIdIdentifier;
    /**
     * Parent of the shown item, recomputed in onCreate from menu. It may be null when the item has
     * no parent. Its lock state drives isLocked, the countdown persistence and the image analytics
     * events.
     */
    private Menu parent;
    /**
     * isComeFromSaveFragment comes from the "isSave" extra. isComeFromSearch is set by the mere
     * presence of an "isSearch" extra, whatever its value. isSearch becomes true only when the
     * search branch of onCreate runs.
     */
    private boolean isComeFromSaveFragment = false, isComeFromSearch = false, isSearch = false;
    /**
     * Data behind the pager; after onlyImageMenu it holds only "image" items. This same list
     * object is passed to the adapter, and the code here indexes it with the pager's current item.
     */
    private ArrayList<Menu> menus;
    /**
     * Item shown first: the entry of menus at position once the list has been filtered.
     */
    private Menu menu;
    /**
     * Item from the "menu" extra. onlyImageMenu matches its identifier to find where the pager
     * should start.
     */
    Menu menu1;
    CustomPagerAdapter mCustomPagerAdapter;
    CustomViewPager mViewPager;
    private ImageButton mBackButton;
    RelativeLayout mTopBar;
    private RelativeLayout mTabLayout;
    private ImageView mImageViewShareArticle, mImageViewCrop, mImageViewSaveArticle;
    View rememberSpot;
    /**
     * Starts as the "position" extra and is replaced by menu1's index in the filtered list when
     * that item is found there.
     */
    private int position;
    /**
     * Lock state of the parent at creation. While it is true, the crop button shows an alert
     * instead of cropping.
     */
    public boolean isLocked;
    /**
     * Last remaining time in milliseconds reported by the countdown. It stays 0 until the first
     * tick.
     */
    private long mPersistTime;
    /**
     * Null until a countdown starts. persistTimeOnSharedPreference cancels it and sets it back to
     * null.
     */
    private FeedCountDown feedCountDown;
    /**
     * False until the first page change. It tells the analytics events whether an image was
     * reached by swiping.
     */
    private boolean isSwiped = false;
    ProgressBar progressBar = null;

    int size;

    public ImageViewActivity() {
        // Side of a square decode size with about the pixel count of 1024×768: sqrt(786432) ≈
        // 886.8, and the ceiling gives 887, so every image is requested at 887×887.
        size = (int) (Math.ceil(Math.sqrt(MAX_HEIGHT * MAX_WIDTH)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // The shared save layout included in this screen starts hidden.
        SaveUtils.hideSaveLayout(findViewById(R.id._rootLayout_save));
        // Resets the shared result flag, so the first onResume takes the default branch of
        // showAudioPlayer rather than a value left by another screen.
        AppConstants.onActivityResult = 0;

        progressBar = AppUtils.addProgressBar(this);
        Intent intent = getIntent();
        menu1 = (Menu) intent.getSerializableExtra("menu");
        mazIdIdentifier = intent.getStringExtra("mazIdFeedIdentifier");
        position = intent.getIntExtra("position", 0);
        isComeFromSaveFragment = intent.getBooleanExtra("isSave", false);
        isComeFromSearch = intent.hasExtra("isSearch");
        // Three sources for the list. The saved list wins if both extras are present, because it
        // is tested first. Each branch filters with onlyImageMenu before reading
        // menus.get(position), since position must index the filtered list.
        if (isComeFromSaveFragment) {
            menus = new ArrayList<>();
            menus.addAll(CachingManager.getSaveItemList());
            onlyImageMenu();
            menu = menus.get(position);
        } else if (isComeFromSearch) {
            menus = new ArrayList<>();
            isSearch = true;
            menus.addAll(CachingManager.getSearchResult());
            onlyImageMenu();
            menu = menus.get(position);
        } else {
            // With no menu extra, the feed branch has nothing to look up, so creation stops after
            // the layout is set.
            if (menu1 == null) {
                return;
            }
            parent = AppFeedManager.getParent(menu1.getIdentifier());
            if(null != parent) {
                // The list comes either from the MazId feed named by mazIdFeedIdentifier or from
                // the children of menu1's parent.
                Menu mazIdParent = AppFeedManager.getItem(mazIdIdentifier);
                if(MazIdUtils.isMazIdFeedType(mazIdParent,false)){
                    menus = MazIdUtils.getMazIdFeedItems(mazIdParent);
                }else {
                    menus = AppFeedManager.getMenus(parent.getIdentifier());
                }
                onlyImageMenu();
                menu = menus.get(position);
            }
        }

        // Purchase helper and app feed are held in base-class fields for the CTA code.
        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();
        // Recomputed from the item actually shown, which in the saved and search branches may
        // belong to a different parent than menu1.
        parent = AppFeedManager.getParent(menu.getIdentifier());
        if(null != parent)
            setTitle(parent.getTitle());
        isLocked = mPurchaseHelper.isLocked(parent);
        // initializeView reads menus, position and parent, so it must run after they are set
        // above.
        initializeView();


        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Purchase successes broadcast locally with the action "purchase-success" refresh the CTA
        // through mPurchaseUpdateReceiver.
        localBroadcastManager.registerReceiver(mPurchaseUpdateReceiver, new IntentFilter("purchase-success"));
        /*Remember an unlocked feed of a locked parent as consumed*/
        if (parent != null && parent.isLocked() && !isLocked) {
            // Consumed feeds live in one comma-joined string; only a whole entry counts as present.
            if (!PersistentManager.isFeedConsumed(parent.getIdentifier()))
                PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parent.getIdentifier());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super discards what the framework just saved. A recreated
        // activity therefore rebuilds everything from its intent extras in onCreate.
        outState.clear();
    }

    private void onlyImageMenu() {
        // menus is cleared before it is refilled, so its items are copied out first.
        ArrayList<Menu> imageMenus = new ArrayList<>();
        imageMenus.addAll(menus);
        Menu imageMenu = menu1;
        // Filters menus in place to items whose type equals "image", then points position at menu1
        // within the result. Example: [article A, image B, image C] with menu1 = C leaves [B, C]
        // and sets position to 1. If menu1 is absent, position keeps its earlier value.
        menus.clear();

        /*Keep only the image items in menus*/
        for (int i = 0; i < imageMenus.size(); i++) {
            if (imageMenus.get(i).getType().equals("image"))
                menus.add(imageMenus.get(i));
        }


        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equals(imageMenu.getIdentifier())) {
                position = i;
                break;
            }
        }
    }

    private void initializeView() {
        // Binds the pager, bar colours, touch and click listeners and the action icons, then shows
        // the CTA for the parent. It relies on menus, position and parent already set by onCreate.
        mCustomPagerAdapter = new CustomPagerAdapter(this, menus);
        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        mTopBar = (RelativeLayout) findViewById(R.id.topBarImage);
        // The top bar takes the feed's primary colour only when one is defined; otherwise the
        // layout's own background stays.
        if (CachingManager.getAppFeed().getPrimaryColor() != null)
            mTopBar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        AppUtils.setStatusBarColor(this);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setCurrentItem(position);
        rememberSpot = findViewById(R.id.rememberSpot);
        // The secondary colour is reused for the remember-spot bar, the icon tints and the release
        // state of the pressed icons.
        final int secondary = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
        rememberSpot.setBackgroundColor(secondary);
        // A build flag in AppConstants overrides the bar with black, and the icon tints below with
        // white.
        if (AppConstants.isBloomberg()) {
            rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
        }
        // The progress bar covers a 500 ms wait before the first addImage. addImage finds the
        // current page's view inside the pager, and the delay gives the pager time to create it.
        AppUtils.showProgressBar(progressBar);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideProgressBar(progressBar);
                addImage(position);
            }
        }, 500);


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every page change. It logs the screen view, checks metering, closes the
                // previous image's timing event, loads the new image and refreshes the CTA (for
                // search), the save icon and the stored item title.
                logScreenViewEvent();
                if (MeteringManager.isMeteringExist() && menus != null) {
                    Menu imageMenu = menus.get(mViewPager.getCurrentItem());
                    Menu imageParent = AppFeedManager.getParent(imageMenu.getIdentifier());
                    // When metering is on and the check fails, the method returns early. The new
                    // page then gets no image load, save-icon update or title update.
                    if (!isMeteringConditionVerify(null, imageMenu.getIdentifier(), mViewPager.getCurrentItem(),
                            imageMenu.getType(), "", "", isComeFromSaveFragment)) {
                        return;
                    }
                    incrementViewCount(imageParent, imageMenu.getIdentifier());
                }

                // The end event for the previous image is logged before isSwiped turns true, so
                // only the first page change reports false.
                if (parent != null) {
                    GoogleAnalyaticHandler.setImageOpenEndTimeEvent(mPurchaseHelper.isLocked(parent), isComeFromSaveFragment, isSearch, isSwiped);
                    isSwiped = true;
                }
                addImage(mViewPager.getCurrentItem());
                // Search results are handled item by item: each swiped result's own parent decides
                // the CTA.
                if (isSearch) {
                    Menu cta = AppFeedManager.getParent(menus.get(mViewPager.getCurrentItem()).getIdentifier());
                    handleCta(cta);
                }
                handleSaveStatus(menus.get(ImageViewActivity.this.mViewPager.getCurrentItem()));
                PersistentManager.setItemTitle(menus.get(ImageViewActivity.this.mViewPager.getCurrentItem()).getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger down anywhere on the pager toggles the top and bottom bars. Returning
                // false still lets the pager receive the swipe.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mBarsVisible == false)
                        showView();
                    else
                        hideView();
                }

                return false;
            }
        });
        // This runs before handleCta at the end of this method, which uses the CTA view fields.
        initialiseCtaVariable();

        mBackButton = (ImageButton) findViewById(R.id.backButton);
        mBackButton.setOnClickListener(this);
        mImageViewShareArticle = (ImageView) findViewById(R.id.imageViewShareArticle);
        mImageViewCrop = (ImageView) findViewById(R.id.imageViewCrop);
        mImageViewSaveArticle = (ImageView) findViewById(R.id.imageViewSaveArticle);
        ColorUtils.setLightThemeColors(null, mBackButton, null, null);

        // Icons are tinted with MULTIPLY, white under the build flag, otherwise the secondary
        // colour. The touch listeners below restore the same colour on release.
        if (AppConstants.isBloomberg()) {
            mImageViewShareArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            mImageViewCrop.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            mImageViewSaveArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else {
            mImageViewShareArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
            mImageViewCrop.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
            mImageViewSaveArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
        }
        // Gives the crop icon a pressed look. Press multiplies it with opaque mid-grey 0xff888888
        // to darken it, and release or cancel restores the normal tint. Returning false lets
        // onClick still fire.
        mImageViewCrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        mImageViewCrop.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            mImageViewCrop.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewCrop.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
                        }
                        view.invalidate();
                        break;
                }
                return false;
            }
        });
        // Same pressed-state tinting as the crop icon, applied to the share icon.
        mImageViewShareArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        mImageViewShareArticle.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            mImageViewShareArticle.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewShareArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
                        }
                        view.invalidate();
                        break;
                }
                return false;
            }
        });
        // Same pressed-state tinting as the crop icon, applied to the save icon.
        mImageViewSaveArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        mImageViewSaveArticle.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            mImageViewSaveArticle.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewSaveArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
                        }
                        view.invalidate();
                        break;
                }
                return false;
            }
        });

        mTabLayout = (RelativeLayout) findViewById(R.id.tablayout);
        LinearLayout mInnerTabLayout = (LinearLayout) findViewById(R.id.innerTabLayout);

        // Both the outer and inner bottom bar take the feed's tab-bar colour.
        mTabLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getTabBarColor()));
        mInnerTabLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getTabBarColor()));
        mImageViewCrop.setOnClickListener(this);
        mImageViewShareArticle.setOnClickListener(this);
        mImageViewSaveArticle.setOnClickListener(this);
        // Sets the save icon's initial state for the first item. Later items are updated in
        // onPageSelected.
        handleSaveStatus(menu);
        // An empty list skips the CTA entirely.
        if (menus != null && !menus.isEmpty()) {
            handleCta(parent);
        }
    }

    /**
     * Counts down the unlock window of a timed locked feed in one-second ticks. Each tick redraws
     * the CTA time text and records the remaining milliseconds in mPersistTime for
     * persistTimeOnSharedPreference.
     */
    private class FeedCountDown extends CountDownTimer {
        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mPersistTime = millisUntilFinished;
            String convertedTime = AppUtils.convertSecondsToMinutes(millisUntilFinished);
            // The left and right labels are shown only when the split text has a delimiter and
            // that side is non-empty. Otherwise only the time is drawn.
            SplitterBean splitterBean = getRemainingTextData();

            if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                    tv_time_view_left.setVisibility(View.VISIBLE);
                    tv_time_view_left.setText(splitterBean.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                    tv_time_view_right.setVisibility(View.VISIBLE);
                    tv_time_view_right.setText(splitterBean.getRightContentPart());
                }
            }

            tv_time_view_price_text.setText(convertedTime);
            // With one minute or less left (60000 ms), the time turns red. Example: 59000 ms left
            // is red, while 61000 ms uses the CTA text colour.
            if (millisUntilFinished <= 60000) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }
            setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
        }

        @Override
        public void onFinish() {
            // Marks the shown item's parent as "Expired", which showCounterForLockedFeed
            // recognises on later visits. It then logs the expiry for the current page and closes
            // with RESULT_CANCELED.
            final Menu timeMenu = AppFeedManager.getParent(menu.getIdentifier());
            final String persistenceKey = timeMenu.getIdentifier();
            PersistentManager.setFeedUnLockedTime(persistenceKey, "Expired");
            GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(mViewPager.getCurrentItem()));
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void handleCta(Menu cta) {
        // Lays out the paywall panel for a locked cta menu and hides it for an unlocked one. The
        // view count is recorded against the opening item's identifier, and cta is kept in
        // mCtaMenu for the price buttons and the purchase receiver.
        if (mPurchaseHelper.isLocked(cta)) {
            incrementViewCount(cta, menu.getIdentifier());
            mCtaMenu = cta;
            // When metering exists, the panel is hidden and the method returns before any of the
            // layout work below.
            if (MeteringManager.isMeteringExist()) {
                mRootCtaLayout.setVisibility(View.GONE);
                return;
            }
            showCta();
            mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
            // Every CTA row starts hidden and empty, so rows shown for a previous item do not
            // carry over. The calls further down then fill only the rows that apply.
            time_view_layout.setVisibility(View.GONE);
            tv_time_view_left.setText("");
            tv_time_view_right.setText("");
            tv_time_view_price_text.setText("");

            tv_time_view_left.setVisibility(View.GONE);
            tv_time_view_right.setVisibility(View.GONE);
            tv_time_view_price_text.setVisibility(View.GONE);
            iap_layout.setVisibility(View.GONE);
            tv_iap_left.setText("");
            tv_iap_right.setText("");
            tv_iap_price_text.setText("");
            tv_iap_left.setVisibility(View.GONE);
            tv_iap_right.setVisibility(View.GONE);
            tv_iap_price_text.setVisibility(View.GONE);
            subscriptionFirstLayout.setVisibility(View.GONE);
            tv_subscriptionFirst_left.setText("");
            tv_subscriptionFirst_right.setText("");
            tv_subscriptionFirst_price_text.setText("");
            tv_subscriptionFirst_left.setVisibility(View.GONE);
            tv_subscriptionFirst_right.setVisibility(View.GONE);
            tv_subscriptionFirst_price_text.setVisibility(View.GONE);
            subscriptionSecondLayout.setVisibility(View.GONE);
            tv_subscriptionSecond_left.setText("");
            tv_subscriptionSecond_right.setText("");
            tv_subscriptionSecond_price_text.setText("");
            tv_subscriptionSecond_left.setVisibility(View.GONE);
            tv_subscriptionSecond_right.setVisibility(View.GONE);
            tv_subscriptionSecond_price_text.setVisibility(View.GONE);

            /*Set Text Color and Font Weight*/
            tv_time_view_left.setTextColor(getCtaTextColor());
            tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);
            tv_time_view_right.setTextColor(getCtaTextColor());
            tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);
            tv_time_view_price_text.setTextColor(getCtaTextColor());
            tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            /*Set Text Color and Font Weight*/
            tv_iap_left.setTextColor(getCtaTextColor());
            // Price buttons get inverted colours: the text takes the CTA background colour, with a
            // stroke and a tap colour set through the helpers.
            AppUtils.setCTAColorForTap(tv_iap_price_text);
            tv_iap_price_text.setTextColor(getCtaBackGroundColor());
            tv_iap_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_iap_price_text);
            tv_iap_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            /*Setting Text Color for First Subscription Layout*/
            tv_subscriptionFirst_left.setTextColor(getCtaTextColor());
            AppUtils.setCTAColorForTap(tv_subscriptionFirst_price_text);
            tv_subscriptionFirst_price_text.setTextColor(getCtaBackGroundColor());
            tv_subscriptionFirst_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_subscriptionFirst_price_text);
            tv_subscriptionFirst_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            /*Setting Text Color for Second Subscription Layout*/
            tv_subscriptionSecond_left.setTextColor(getCtaTextColor());
            AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
            tv_subscriptionSecond_price_text.setTextColor(getCtaBackGroundColor());
            tv_subscriptionSecond_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_subscriptionSecond_price_text);
            tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);


            /*For the Metering Model*/
            if (MeteringManager.isMeteringExist()) {
                ViewModel maxView = ApplicationCache.getInstance().getFeed().getCtaModel().getMetering();
                handleViewCount(maxView);
                populateSubscriptionSecondDetail(cta);
            } else {
                showCounterForLockedFeed(cta);
            }

            // A special menu without a register wall offers only the in-app purchase. Any other
            // menu offers it when one is available or the menu is special, and always adds the
            // first subscription row. No in-app row is filled while metering exists.
            if (cta.isSpecial() && !cta.isRegisterWall()) {
                if (!MeteringManager.isMeteringExist()) {
                    populateInAppPurchaseDetail(cta);
                }
            } else {
                if (AppFeedManager.isIapAvail(cta) || cta.isSpecial()) {
                    if (!MeteringManager.isMeteringExist()) {
                        populateInAppPurchaseDetail(cta);
                    }
                }
                populateSubscriptionFirstDetail(cta);
            }

        } else {
            mRootCtaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes the toolbar icons, the back button and the three CTA price buttons. The price
        // buttons act on mCtaMenu as last set by handleCta.
        switch (view.getId()) {
            case R.id.imageViewCrop:
                GoogleAnalyaticHandler.logEventToGA("Clippings (Scissors) Button", "Clippings (Scissors) Button");
                // A locked feed's image cannot be clipped; the user gets an alert instead of the
                // crop flow.
                if (isLocked)
                    UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                else
                    cropArticle(mViewPager);
                break;

            case R.id.imageViewShareArticle:
                ShareUtils.shareFeature(getModel(), this, true);
                break;

            case R.id.imageViewSaveArticle:
                // Saving acts on the page currently shown. It needs a network connection and
                // ignores items of type "ad" or "header".
                final Menu item = menus.get(mViewPager.getCurrentItem());
                if (!AppUtils.isInternetAvailableOnDevice()) {
                    UiUtil.showAlertDialog(this, getString(R.string.no_internet_msg), false);
                } else if (!"ad".equalsIgnoreCase(item.getType()) && !"header".equalsIgnoreCase(item.getType())) {
                    SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(item, 0, false, false, false, false));
                }
                break;
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.tv_iap_price_text:
                performIapAction(view, mCtaMenu);
                break;
            case R.id.tv_subscriptionFirst_price_text:
                performFirstSubscriptionAction(view.getContext(), view, mCtaMenu);
                break;
            case R.id.tv_subscriptionSecond_price_text:
                performSecondSubscriptionAction(view.getContext(), view, mCtaMenu);
                break;
            default:
                break;
        }
    }

    public void handleSaveAction(final Menu item) {
        // SaveUtils toggles the item's saved state first. If the list is not empty afterwards and
        // contains the item, the image timing event is closed. When the screen was opened from the
        // saved list, the current page is also removed.
        if (item != null) {
            SaveUtils.handleSaveAction(item, mImageViewSaveArticle, this);
            if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
                if (CachingManager.getSaveList().contains(item.getIdentifier())) {
                    if (parent != null) {
                        GoogleAnalyaticHandler.setImageOpenEndTimeEvent(mPurchaseHelper.isLocked(parent), isComeFromSaveFragment, isSearch, isSwiped);
                    }
                    if (isComeFromSaveFragment) {

                        /*During Save Mode*/
                        if (mCustomPagerAdapter != null) {
                            mCustomPagerAdapter.removeView(mViewPager.getCurrentItem());
                            // With no pages left the activity finishes. An unauthenticated user
                            // also has SaveFragment flagged to launch login. Otherwise the page
                            // now under the pager is loaded and its save icon refreshed.
                            if (mCustomPagerAdapter != null && mCustomPagerAdapter.getCount() == 0) {
                                if (!PersistentManager.isUserAuthenticationDone())
                                    SaveFragment.isLaunchLoginActivity = true;

                                finish();
                            } else {
                                addImage(mViewPager.getCurrentItem());
                                handleSaveStatus(menus.get(mViewPager.getCurrentItem()));
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void saveImage() {
        // CustomDialog calls this after a crop. The image is written to the gallery only when
        // storage permission is already granted. Code 411 is the one onRequestPermissionsResult
        // watches for to retry after a grant.
        if (PermissionManager.isStoragePermissionGranted(this, 411)) {
            FileManager.saveCropImageInGallery(this);
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share", GoogleAnalyaticHandler.getItemPath(getModel()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 411: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();

                }
            }
        }
    }

    private void persistTimeOnSharedPreference() {
        // Only a locked parent keeps a countdown. The timer is cancelled and cleared, and unless
        // the feed counts as expired, the remaining milliseconds are stored under the parent's
        // identifier for showCounterForLockedFeed to resume. If no tick has run, mPersistTime
        // still holds 0.
        if (parent != null && parent.isLocked()) {
            if (feedCountDown != null) {
                feedCountDown.cancel();
                feedCountDown = null;
            }
            if (!AppUtils.isExpired(parent, mPurchaseHelper)) {
                final String persistenceKey = parent.getIdentifier();
                PersistentManager.setFeedUnLockedTime(persistenceKey, String.valueOf(mPersistTime));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Countdown time is saved before the activity goes away, and the shared item title is
        // cleared so no other screen reads this item's title.
        persistTimeOnSharedPreference();
        PersistentManager.setItemTitle("");
        callRateUsBroadCastIntent();
        super.onDestroy();
    }

    private void showCounterForLockedFeed(Menu cta) {
        // The stored value under the cta identifier selects the case. "" or "Locked" starts fresh
        // from MenuAccess timed seconds; "Expired" shows the completion text; any other value is
        // read as remaining milliseconds and resumes. A non-numeric value other than these would
        // make Long.valueOf throw.
        final String persistenceKey = cta.getIdentifier();
        final String persistTime = PersistentManager.getFeedUnLockedTime(persistenceKey);
        MenuAccess menuAccess = cta.getMenuAccess();
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);
        if (!persistTime.equals("") && !persistTime.equals("Locked")) {
            if (persistTime.equals("Expired")) {
                tv_time_view_left.setVisibility(View.GONE);
                tv_time_view_right.setVisibility(View.GONE);
                tv_time_view_price_text.setVisibility(View.VISIBLE);
                tv_time_view_price_text.setText(getCompleteText());
            } else {
                // Resume case: the stored milliseconds are redrawn, written back, and a timer is
                // started from them.
                GoogleAnalyaticHandler.meteringStartLogEvent(cta, menus.get(mViewPager.getCurrentItem()));
                long timeLeft = Long.valueOf(persistTime);
                String convertedTime = AppUtils.convertSecondsToMinutes(timeLeft);
                SplitterBean splitterBean = getRemainingTextData();
                if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                    if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                        tv_time_view_left.setVisibility(View.VISIBLE);
                        tv_time_view_left.setText(splitterBean.getLeftContentPart());
                    }
                    if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                        tv_time_view_right.setVisibility(View.VISIBLE);
                        tv_time_view_right.setText(splitterBean.getRightContentPart());
                    }
                }
                tv_time_view_price_text.setVisibility(View.VISIBLE);
                tv_time_view_price_text.setText(convertedTime);
                PersistentManager.setFeedUnLockedTime(cta.getIdentifier(), String.valueOf(timeLeft));
                // An existing timer is reused rather than rebuilt, and start() restarts it from
                // the duration it was created with.
                if (feedCountDown == null) {
                    feedCountDown = new FeedCountDown(timeLeft, 1000);
                }
                feedCountDown.start();
                // Same one-minute threshold as onTick, so the colour is right before the first
                // tick arrives.
                if (timeLeft <= 60000) {
                    tv_time_view_left.setTextColor(getCtaTextColor());
                    tv_time_view_right.setTextColor(getCtaTextColor());
                    tv_time_view_price_text.setTextColor(Color.RED);
                } else {
                    tv_time_view_left.setTextColor(getCtaTextColor());
                    tv_time_view_right.setTextColor(getCtaTextColor());
                    tv_time_view_price_text.setTextColor(getCtaTextColor());
                }
            }
        } else {
            if (null != menuAccess) {
                // Timed seconds are converted to milliseconds. Example: timed = 120 gives 120000
                // ms, which is stored and counted down at one tick per second. A null MenuAccess
                // leaves the row visible but with its texts hidden.
                long time = menuAccess.getTimed() * 1000;
                if (time != 0) {
                    tv_time_view_price_text.setVisibility(View.VISIBLE);
                    PersistentManager.setFeedUnLockedTime(cta.getIdentifier(), String.valueOf(time));
                    String convertedTime = AppUtils.convertSecondsToMinutes(time);
                    SplitterBean splitterBean = getRemainingTextData();
                    if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                        if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                            tv_time_view_left.setVisibility(View.VISIBLE);
                            tv_time_view_left.setText(splitterBean.getLeftContentPart());
                        }
                        if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                            tv_time_view_right.setVisibility(View.VISIBLE);
                            tv_time_view_right.setText(splitterBean.getRightContentPart());
                        }
                    }
                    tv_time_view_price_text.setText(convertedTime);
                    if (feedCountDown == null) {
                        feedCountDown = new FeedCountDown(time, 1000);
                    }
                    feedCountDown.start();
                } else {
                    // A feed with no timed window is stored as "Locked", and the whole time row is
                    // hidden.
                    PersistentManager.setFeedUnLockedTime(cta.getIdentifier(), "Locked");
                    time_view_layout.setVisibility(View.GONE);
                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_right.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);
                }
            }
        }
        // Accessibility text is rebuilt from whichever time views ended up shown.
        setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
    }

    @Override
    protected void onPause() {
        // Countdown time is saved each time the screen leaves the foreground, not only on destroy.
        persistTimeOnSharedPreference();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The time-in-feed session ends only when the whole app goes to the background, not when
        // another screen of the app covers this one.
        if (AppUtils.isApplicationSentToBackground()) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        if (parent != null) {
            GoogleAnalyaticHandler.setImageOpenEndTimeEvent(mPurchaseHelper.isLocked(parent), isComeFromSaveFragment, isSearch, isSwiped);
        }
        super.onStop();
    }

    private void logScreenViewEvent() {
        // Saved and search entries are logged with a composed label. Feed entries are logged with
        // the current item and its own lock state.
        if (menus != null && menus.size() > 0) {
            if (isComeFromSaveFragment || isComeFromSearch) {
                GoogleAnalyaticHandler.logScreenView(getSearchScreenLabel(isComeFromSaveFragment, isLocked, menus.get(mViewPager.getCurrentItem())), "");
            } else {
                GoogleAnalyaticHandler.screenNameLogEvent(menus.get(mViewPager.getCurrentItem()), mPurchaseHelper.isLocked(menus.get(mViewPager.getCurrentItem())));
            }
        }
    }

    private String getSearchScreenLabel(boolean isComingFromSave, boolean isLocked, Menu menu) {
        // Builds the analytics label. Examples: "Saved | <title>", "Search | Locked | <title>" and
        // "Search | <title>". The saved case ignores the lock flag.
        if (isComingFromSave) {
            return "Saved" + " | " + Utils.getTitleForAnalytics(menu);
        } else {
            if (isLocked) {
                return "Search | " + "Locked" + " | " + Utils.getTitleForAnalytics(menu);
            } else {
                return "Search | " + Utils.getTitleForAnalytics(menu);
            }
        }
    }

    /**
     * Method to add margin to the root layout as min audio player view height
     */
    private void addAudioPlayerMargin() {
        // Reserves 62 dp at the bottom of the root layout so the mini player does not cover the
        // image.
        RelativeLayout root = findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        int margin = Math.round(AppUtils.dipToPixels(this, 62));
        params.setMargins(0, 0, 0, margin);
        root.setLayoutParams(params);
        root.requestLayout();
    }

    /**
     * Method to remove all margins from the root layout
     */
    private void removePlayerMargin() {
        RelativeLayout root = findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        // A bottom margin of 0 gives the space back once the player is gone.
        int margin = 0;
        params.setMargins(0, 0, 0, margin);
        root.setLayoutParams(params);
        root.requestLayout();
    }

    /**
     * Method to check if {@link PlayerFragment} is present
     *
     * @return true if player is present
     */
    public boolean isPlayerFragmentPresent() {
        // Present means a fragment sits in the player container, which is cast to PlayerFragment.
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            return true;
        }
        return false;
    }

    private void showAudioPlayer() {
        // If audio is playing but no player is shown, the margin is added and a player slides in
        // from the bottom over 300 ms. commitAllowingStateLoss lets this run even after state has
        // been saved.
        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin();
            PlayerFragment fragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition slideUpTransition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            slideUpTransition.setDuration(300);
            fragment.setEnterTransition(slideUpTransition);
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, fragment).commitAllowingStateLoss();
        } else if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            final PlayerFragment finalPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
            // 2: the paywall/login was not completed, 1: the player may go on playing
            if (AppConstants.onActivityResult == 2) {
                removePlayerFragment();
            } else if (AppConstants.onActivityResult == 1) {
                if (finalPlayerFragment != null)
                    finalPlayerFragment.play(false);
            } else {
                // Default case: after 500 ms the player resumes if audio is playing or flagged to
                // be resumed, and pauses otherwise.
                if (finalPlayerFragment != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!MyApplication.isIsAudioPlaying()) {
                                if (MyApplication.isIsToBeResumed()) {
                                    finalPlayerFragment.play(true);
                                } else {
                                    finalPlayerFragment.pause(true);
                                }
                            } else {
                                finalPlayerFragment.play(true);
                            }
                        }
                    }, 500);
                }
            }
        } else {
            // No audio playing leaves no player, so the reserved margin is removed.
            removePlayerMargin();
        }
    }

    public void removePlayerFragment() {
        // The margin goes first, then the player is released. The fragment is removed only if the
        // activity is not already finishing.
        removePlayerMargin();
        final PlayerFragment finalPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (finalPlayerFragment != null) {
            finalPlayerFragment.releasePlayer();
            if (!this.isFinishing()) {
                getSupportFragmentManager().beginTransaction().remove(finalPlayerFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onResume() {
        // Restores the audio player and logs the screen view on every return to this screen.
        showAudioPlayer();
        logScreenViewEvent();
        String mParticleTitleMetering = PersistentManager.getMparticleMeteringCategoryInfo();
        // A time-in-feed start event is sent only when no mParticle metering category is stored.
        // Its label depends on whether the item's parent is locked.
        if (TextUtils.isEmpty(mParticleTitleMetering) && menu != null) {
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            boolean isLocked = mPurchaseHelper.isLocked(parentMenu);
            String categoryLabel = "Time in Feed (unlocked)";
            if (isLocked) {
                categoryLabel = "Time in Feed (locked)";
            }
            GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parentMenu, categoryLabel);
        }
        MeteringManager.resetDate(this);
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Audio view layout is readjusted after rotation only when a player exists.
        if (isPlayerFragmentPresent()) {
            AudioViewManager.handleConfigurationChange(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded player. Only a collapsed or absent player lets the
        // activity close.
        PlayerFragment fragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (fragment != null && fragment.isFullPlayerView()) {
            fragment.hideFullPlayerView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 60 returns a page index to jump to. Any result other than OK closes this screen
        // too.
        if (requestCode == 60) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    int position = data.getExtras().getInt("position");
                    mViewPager.setCurrentItem(position);
                }
            } else {
                finish();
            }
        } else if (requestCode == 65 || requestCode == 85) {
            if (resultCode == RESULT_OK) {
                AppConstants.onActivityResult = 1;
            } else {
                AppConstants.onActivityResult = 2;
            }
        } else if (requestCode == 6709) {
            // A successful crop opens the dialog for the current item, passing its content URL and
            // title.
            if (resultCode == RESULT_OK) {
                showDialog(getModel().getContentUrl(), getModel().getTitle());
            }
        } else if (requestCode == 1001) {
            handlingOnCancelEvent(requestCode, resultCode, data);
        } else if (requestCode == 1002) {
            handlingOnCancelEvent(requestCode, resultCode, data);
        } else if (requestCode == 10003){
            if(resultCode == RESULT_OK){
                String identifier = data.getExtras().getString("identifier");
                if (identifier != null) {
                    final Menu menu = AppFeedManager.getItem(identifier);
                    SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, 0, true, false, false, false));
                }
            }
        }
    }

    /**
     * Method used to update the save icon for the given item
     */
    private void handleSaveStatus(Menu menu) {
        SaveUtils.handleSaveStatus(menu, mImageViewSaveArticle, this);
    }


    /**
     * method to take Screenshot
     *
     * @param view
     * @return File
     */
    private File takeScreenshot(View view) {
        // The drawing cache is copied into a new bitmap before caching is switched off, so the
        // saved image does not depend on the cache. Any failure returns null.
        try {
            // create bitmap screen capture
            view.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            return FileManager.saveImageInTempFile(b, "screenshot");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * method to crop article
     *
     * @param view
     */
    private void cropArticle(final View view) {
        // The crop flow starts from a screenshot of the pager, not from the source image file.
        final File file = takeScreenshot(view);
        performCrop(file);
    }


    /**
     * Method used to launch Activity to perform Crop.
     *
     * @param file
     */
    private void performCrop(final File file) {

        // Input and destination are the same file, so the square crop overwrites the screenshot. A
        // device without the crop activity gets a toast instead.
        try {
            Uri inputUri = Uri.fromFile(file);
            Uri destination = Uri.fromFile(file);
            Crop.of(inputUri, destination).asSquare().start(this);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }


    public Menu getModel() {
        // Item on the page currently shown. Share, the crop dialog and the analytics paths all
        // read it.
        return menus.get(mViewPager.getCurrentItem());
    }


    private void addImage(final int position) {
        // Starts the image timing event, then hides the remember-spot bar until loadImage reports
        // success.
        if (parent != null) {
            GoogleAnalyaticHandler.setImageOpenStartTimeEvent(mPurchaseHelper.isLocked(parent), menus.get(position), isComeFromSaveFragment, isSearch, isSwiped);
        }
        rememberSpot.setVisibility(View.GONE);
        // The page view is found by the tag "myview" plus the pager's current index, not by the
        // position argument. Callers pass the current item, so the two agree.
        View viewContainer = mViewPager.findViewWithTag("myview" + mViewPager.getCurrentItem());
        final TouchImageView view = (TouchImageView) viewContainer.findViewById(R.id.imageView);
        // Tapping the image toggles the bars as well as the pager touch listener does.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mBarsVisible == false)
                    showView();
                else
                    hideView();
            }
        });

        // The content URL is preferred; the item's image field is the fallback. With neither set,
        // nothing is loaded and the progress bar is left as it was.
        String imgUrl = menus.get(position).getContentUrl();
        if (imgUrl == null)
            imgUrl = menus.get(position).getImage();
        if (imgUrl != null) {
            view.setContentDescription(menus.get(position).getImageAltTag());
            // Offline, an auto-cached copy of the item's image is used when that file exists;
            // otherwise the remote URL is still attempted.
            if (!AppUtils.isInternetAvailableOnDevice()) {
                File file = AppUtils.getAutoCachedImageFile(menus.get(position));
                if (file.exists()) {
                    imgUrl = file.getAbsolutePath();
                    loadImage(position, view, imgUrl);
                } else {
                    loadImage(position, view, imgUrl);
                }
            } else {
                loadImage(position, view, imgUrl);
            }
        }
    }

    private void loadImage(final int position, TouchImageView imageView, String imgUrl) {
        // Every load is decoded at the square size from the constructor, with no transform
        // applied.
        AppUtils.showProgressBar(progressBar);
        ImageOptions options = new ImageOptions(TransformImage.NONE);
        options.setDimensions(new Dimensions(size, size));
        imageView.loadImage(imgUrl, options, new ImageLoaderCallbacks() {
            @Override
            public void onFailed(Exception e) {
                AppUtils.hideProgressBar(progressBar);
                Toast.makeText(ImageViewActivity.this, "Error Loading Image!!", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onSuccess(Drawable drawable) {
                AppUtils.hideProgressBar(progressBar);
                setRememberSpot(menus.get(position));
                rememberSpot.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * True at launch because both bars start visible. showView and hideView act only when the flag
     * changes state.
     */
    private boolean mBarsVisible = true;

    private void showView() {
        if (mBarsVisible == false) {

            mBarsVisible = true;
            // Slides the top bar down from one bar-height above its place, made visible when the
            // 200 ms slide begins. The bottom bar rises from one bar-height below at the same
            // time.
            Animation animation = new TranslateAnimation(0.0f, 0.0f, -mTopBar.getHeight(), 0.0f);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mTopBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTopBar.startAnimation(animation);

            // Any running bar animation is cleared first, so a quick second tap restarts from the
            // final position.
            mTabLayout.clearAnimation();
            final Animation animation1 = new TranslateAnimation(0.0f, 0.0f,
                    mTabLayout.getHeight(), 0.0f);
            animation1.setDuration(200);
            mTabLayout.startAnimation(animation1);
            mTabLayout.setVisibility(View.VISIBLE);

            rememberSpot.setVisibility(View.VISIBLE);
        }


    }

    private void hideView() {
        if (mBarsVisible == true) {

            mBarsVisible = false;
            // The reverse slide: the top bar moves up by its height and turns INVISIBLE only at
            // the end, so it stays drawn while moving. The bottom bar drops by its own height.
            Animation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -mTopBar.getHeight());
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTopBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTopBar.startAnimation(animation);

            mTabLayout.clearAnimation();
            final Animation animation1 = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                    mTabLayout.getHeight());
            animation1.setDuration(200);
            mTabLayout.startAnimation(animation1);
            mTabLayout.setVisibility(View.INVISIBLE);

            // INVISIBLE rather than GONE keeps the bars' layout space, so the image does not shift
            // when they hide.
            rememberSpot.setVisibility(View.INVISIBLE);
        }
    }

    private void setRememberSpot(Menu swipedCard) {
        // Records the swiped item's place in the shared RememberSpot store.
        RememberSpot.getInstance(this).setRememberSpotForItem(swipedCard, 1.0f, 1.0f, null);
    }

    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the paywall panel for the last cta menu, so a completed purchase can hide
            // it.
            handleCta(mCtaMenu);
            String message = intent.getStringExtra("message");
        }
    };


    /**
     * Method used to handle event of paywall cancel event.
     */
    private void handlingOnCancelEvent(int requestCode, int resultCode, Intent data) {
        // Results are fed first to the Facebook callback manager, then to the Google billing
        // helper. Results the helper does not handle fall back to the base activity's
        // onActivityResult.
        if(mPurchaseHelper == null){
            return;
        }
        CallbackManager mCallBackManager = FacebookManager.getCallbackManager();
        if (mCallBackManager != null)
            mCallBackManager.onActivityResult(requestCode, resultCode, data);
        if (!mPurchaseHelper.handleActivityResultForGoogle(requestCode, resultCode, data, this, false)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(getClass().getSimpleName(), "onActivityResult handled by GoogleIABHelper.");
        }
    }

    private void showDialog(String path, String webViewUrl) {
        // The dialog gets the current item and this activity as its save callback. It is not shown
        // while the activity is finishing.
        final CustomDialog alertDialog = new CustomDialog(this, path, getModel(), webViewUrl, this);
        if (!isFinishing()) {
            alertDialog.show();
        }
    }
}
