/*
 * Serves as the shared base for screens that open feed items and show a locked-content
 * call-to-action (CTA). A click on an item goes through handleClickEvent, which picks the menu
 * whose access is tested and applies metering, purchase, registration and expiry rules. It then
 * calls launchActivity or launchActivityWithKey, which open a web, PDF, video, player or image
 * screen, or send video to a cast device. The CTA views are bound once by initialiseCtaVariable
 * and later filled by populateInAppPurchaseDetail, handleViewCount and showCtaForSaveSection, so
 * binding must come first. A cast session listener, added in onCreate and removed in onDestroy,
 * keeps mCastSession current for the video paths.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Constant;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.DfpAd;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.ViewModel;
import core2.maz.com.core2.features.apprate.AppRate;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Abstract, so subclasses supply the layout that holds the CTA views. Its onClick reacts only to
 * the three CTA price buttons that initialiseCtaVariable wires to it.
 */
public abstract class BaseActivity extends BaseClass implements View.OnClickListener {

    /**
     * Set to this activity in onCreate. launchActivity and launchActivityWithKey test its runtime
     * type to reach the player methods of MainActivity or SearchActivity.
     */
    protected Context mContext;

    /**
     * Static, so one value is shared by every instance of every subclass. This class neither reads
     * nor writes it.
     */
    public static String sku;
    /**
     * Starts from the session held by CastingManager and is replaced by the listener when a
     * session starts or resumes. The video branches use it only while isConnected() returns true.
     */
    private CastSession mCastSession;

    /**
     * Built by setupCastListener. It stays null when casting is unavailable, which onDestroy
     * checks before unregistering.
     */
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Obtained only when CastingManager reports casting and null otherwise, so both registration
     * and removal are guarded on it.
     */
    private CastContext mCastContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Casting is wired only when CastingManager reports it. Otherwise all three cast fields
        // stay null, and type 30 items always open VideoActivity instead of a cast device.
        if (CastingManager.getInstance().hasCasting()) {
            mCastContext = CastingManager.getInstance().getmCastContext(MyApplication.getAppContext());
            mCastSession = CastingManager.getInstance().getmCastSession();
            // The listener must exist before the registration below, or a null listener would be
            // handed to the session manager.
            setupCastListener();
            if (mCastContext != null)
                mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    /**
     * Refreshes the feed only when none is cached. Any exception from the refresh is printed and
     * swallowed, so a failed refresh does not stop onResume.
     */
    private void fetchFeed() {
        if (CachingManager.getAppFeed() == null) {
            try {
                AppFeedManager.refreshFeed(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super empties the whole bundle, including what super just wrote. A
        // recreated activity therefore receives no saved view or fragment state.
        outState.clear();
    }

    /**
     * Initialise CTA view variables ; this method must be called before the CTA is used.
     */
    protected void initialiseCtaVariable() {
        // The CTA fields are inherited and every CTA method below dereferences them. This must
        // therefore run after the content view is set and before any of those methods.
        mRootCtaLayout = (RelativeLayout) findViewById(R.id.cta);
        mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());

        mTopView = (View) findViewById(R.id.topView);
        mBottomView = (View) findViewById(R.id.bottomView);
        // The top and bottom strips take the border color, while the root takes the background
        // color.
        mTopView.setBackgroundColor(getCtaBorderColor());
        mBottomView.setBackgroundColor(getCtaBorderColor());

        time_view_layout = (RelativeLayout) findViewById(R.id.time_view_layout);
        iap_layout = (RelativeLayout) findViewById(R.id.iap_layout);
        subscriptionFirstLayout = (RelativeLayout) findViewById(R.id.subscriptionFirstLayout);
        subscriptionSecondLayout = (RelativeLayout) findViewById(R.id.subscriptionSecondLayout);

        tv_time_view_right = (TextView) findViewById(R.id.tv_time_view_right);
        tv_time_view_left = (TextView) findViewById(R.id.tv_time_view_left);
        tv_time_view_price_text = (TextView) findViewById(R.id.tv_time_view_price_text);

        tv_iap_left = (TextView) findViewById(R.id.tv_iap_left);
        tv_iap_price_text = (TextView) findViewById(R.id.tv_iap_price_text);
        tv_iap_right = (TextView) findViewById(R.id.tv_iap_right);

        tv_subscriptionFirst_left = (TextView) findViewById(R.id.tv_subscriptionFirst_left);
        tv_subscriptionFirst_price_text = (TextView) findViewById(R.id.tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_right = (TextView) findViewById(R.id.tv_subscriptionFirst_right);

        tv_subscriptionSecond_left = (TextView) findViewById(R.id.tv_subscriptionSecond_left);
        tv_subscriptionSecond_right = (TextView) findViewById(R.id.tv_subscriptionSecond_right);
        tv_subscriptionSecond_price_text = (TextView) findViewById(R.id.tv_subscriptionSecond_price_text);

        // on click Listener for iap block
        tv_iap_price_text.setOnClickListener(this);
        // The left and right labels get no listener. Only the price texts act as buttons, and
        // onClick tells them apart by id.
        tv_subscriptionFirst_price_text.setOnClickListener(this);
        tv_subscriptionSecond_price_text.setOnClickListener(this);
    }

    /**
     * Shows the in-app purchase block of the CTA for the given menu, or hides it when already purchased.
     *
     * @param menu
     */
    protected void populateInAppPurchaseDetail(Menu menu) {
        // Each level is checked, so a menu without access data or without an IAP entry simply
        // hides the IAP block.
        if (menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null) {

            // A non-empty result from checkDatabase for the IAP identifier counts as already
            // purchased, so the buy block is hidden.
            if (!TextUtils.isEmpty(mPurchaseHelper.checkDatabase(menu.getMenuAccess().getIap().getIdentifier()))) {
                iap_layout.setVisibility(View.GONE);
                if (menu.isSpecial()) {//do not show CTA for special item
                    mRootCtaLayout.setVisibility(View.GONE);
                }
            } else {
                iap_layout.setVisibility(View.VISIBLE);
                tv_iap_price_text.setVisibility(View.VISIBLE);
                if (menu != null) {
                    // The menu is stored as the view tag, but onClick passes mCtaMenu rather than
                    // reading this tag.
                    tv_iap_price_text.setTag(menu);
                }
                // The feed price comes first, e.g. CURRENCY_SYMBOL followed by 4.99; the block
                // below may replace it.
                tv_iap_price_text.setText(AppConstants.CURRENCY_SYMBOL + menu.getMenuAccess().getIap().getPrice());
                // getLockedText splits the locked message around the price. Each side is shown
                // only when non-empty; an empty side keeps its current visibility and text.
                SplitterBean bean = getLockedText();
                if (!TextUtils.isEmpty(bean.getLeftContentPart())) {
                    tv_iap_left.setVisibility(View.VISIBLE);
                    tv_iap_left.setText(bean.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(bean.getRightContentPart())) {
                    tv_iap_right.setVisibility(View.VISIBLE);
                    tv_iap_right.setText(bean.getRightContentPart());
                }
                // When isAmazon is false, a store price cached under the IAP identifier replaces
                // the feed price text. When none is cached, the feed price stays.
                if (!AppConstants.isAmazon && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null) {
                    String price = (String) CachingManager.getPriceList().get(menu.getMenuAccess().getIap().getIdentifier());
                    if (price != null) {
                        tv_iap_price_text.setVisibility(View.VISIBLE);
                        tv_iap_price_text.setText(price);
                    }
                }
                setContentDescription(iap_layout, tv_iap_price_text, tv_iap_left, tv_iap_right);
            }
        } else {
            iap_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and all three actions receive mCtaMenu, the menu the CTA
        // currently stands for.
        int id = v.getId();
        if (id == R.id.tv_iap_price_text) {
            performIapAction(v, mCtaMenu);
        } else if (id == R.id.tv_subscriptionFirst_price_text) {
            performFirstSubscriptionAction(v.getContext(), v, mCtaMenu);
        } else if (id == R.id.tv_subscriptionSecond_price_text) {
            performSecondSubscriptionAction(v.getContext(), v, mCtaMenu);
        }
    }

    /**
     * check if admin has set free article counter
     * and reset
     * and show in locked cta
     */
    protected void handleViewCount(ViewModel viewModel) {
        // The time/view block is always made visible; only the text inside varies by case.
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_price_text.setVisibility(View.VISIBLE);
        SplitterBean bean;
        // Three cases, e.g. with 5 free views: 0 viewed shows the full text with 5, and 2 viewed
        // shows the remaining text with 3. 5 or more viewed, or a free-view limit of 0, falls to
        // the complete text.
        if (MeteringManager.getViewedCount() == 0 && viewModel.getFreeViews() > 0) {
            bean = getFullTextData();
            tv_time_view_price_text.setText(String.valueOf(viewModel.getFreeViews()));
        } else if (MeteringManager.getViewedCount() > 0 && MeteringManager.getViewedCount() < viewModel.getFreeViews()) {
            bean = getRemainingTextData();
            int remainingCount = viewModel.getFreeViews() - MeteringManager.getViewedCount();
            if (remainingCount > 0) {
                tv_time_view_price_text.setText(String.valueOf(remainingCount));
            }
        } else {
            bean = getCompleteTextData();
            // Without a delimiter, the complete text is shown whole in the price slot. With one,
            // the slot holds the reset date, or stays empty when resetAfter is 0.
            if (!bean.isDelimeterAvailable()) {
                tv_time_view_price_text.setText(bean.getValue());
            } else {
                if (viewModel.getResetAfter() == 0) {
                    tv_time_view_price_text.setText("");
                } else {
                    String resetDate = getResetAfterDate();
                    tv_time_view_price_text.setText(resetDate);
                }
            }
        }
        // The left and right parts are shown only when non-empty and are never hidden here, which
        // is why showCtaForSaveSection clears them first. Each part is passed through
        // getMessageString for the one-remaining case.
        if (!TextUtils.isEmpty(bean.getLeftContentPart())) {
            tv_time_view_left.setVisibility(View.VISIBLE);
            tv_time_view_left.setText(getMessageString(bean.getLeftContentPart(), viewModel));
        }
        if (!TextUtils.isEmpty(bean.getRightContentPart())) {
            tv_time_view_right.setVisibility(View.VISIBLE);
            tv_time_view_right.setText(getMessageString(bean.getRightContentPart(), viewModel));
        }
        setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
    }

    /**
     * Returns the text unchanged unless exactly one free view remains. In that case only the first
     * spelling found among articles, Articles and ARTICLES is made singular, in every occurrence.
     * E.g. with 5 free views and 4 viewed, "Read 1 more articles" becomes "Read 1 more article";
     * with 5 viewed the count is 0 and nothing changes.
     */
    private String getMessageString(String actualString, ViewModel viewModel) {
        String resultantString = actualString;
        int remainingCount = viewModel.getFreeViews() - MeteringManager.getViewedCount();
        if (remainingCount == 1) {
            if (actualString.contains("articles")) {
                resultantString = actualString.replaceAll("articles", "article");
            } else if (actualString.contains("Articles")) {
                resultantString = actualString.replaceAll("Articles", "Article");
            } else if (actualString.contains("ARTICLES")) {
                resultantString = actualString.replaceAll("ARTICLES", "ARTICLE");
            }
        }

        return resultantString;
    }

    @Override
    protected void showCta() {
        // Only the root visibility changes; the inner blocks keep whatever state the populate
        // methods left.
        mRootCtaLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCta() {
        Log.e("cta", "BaseActivity hide cta");
        mRootCtaLayout.setVisibility(View.GONE);
    }

    @Override
    protected void updateViewCounter(String menuId) {
        // incrementViewCount decides when this runs: only for locked items while metering exists.
        MeteringManager.updateViewCount(menuId);
    }

    /**
     * Takes the stored reset timestamp in milliseconds, or the current time when 0 is stored. It
     * formats the result as an abbreviated month name and a two-digit day in the default locale.
     */
    public String getResetAfterDate() {
        Date date;
        long resetAfterDate = PersistentManager.getResetDate();
        if (resetAfterDate == 0) {
            date = new Date();
        } else {
            date = new Date(resetAfterDate);
        }
        return new SimpleDateFormat("MMM dd").format(date.getTime());
    }

    @Override
    public void incrementViewCount(Menu menu, String menuId) {
        // Counts a view only for locked content while metering is configured. Free items, and apps
        // without metering, leave the counter alone.
        if (mPurchaseHelper.isLocked(menu) && MeteringManager.isMeteringExist()) {
            updateViewCounter(menuId);
        }
    }

    /**
     * Falls back lazily to the cached feed, which must then be present or the chained getters
     * throw. True only when at least one item was viewed, registerAfter is positive, the count has
     * reached it, this menuId was not viewed before and authentication is not done. E.g.
     * registerAfter 3 with 3 views on a new item while unauthenticated gives true; reopening an
     * already viewed item gives false.
     */
    protected boolean isViewedCountEqualToRegisterAfter(String menuId) {
        if (mFeed == null) {
            mFeed = CachingManager.getAppFeed();
        }

        return MeteringManager.getViewedCount() > 0 && mFeed.getCtaModel().getMetering().getRegisterAfter() > 0
                && MeteringManager.getViewedCount() >= mFeed.getCtaModel().getMetering().getRegisterAfter()
                && !MeteringManager.isAlreadyContentViewed(menuId) && !PersistentManager.isUserAuthenticationDone();
    }

    /**
     * Uses exact equality, unlike the register-after check. With 5 free views it is true at 5
     * viewed and false at 4 or 6; a limit of 0 always yields false.
     */
    @Override
    protected boolean isViewedCountEqualToFreeViews() {
        if (mFeed == null) {
            mFeed = CachingManager.getAppFeed();
        }
        return MeteringManager.getViewedCount() > 0 && mFeed.getCtaModel().getMetering().getFreeViews() > 0
                && MeteringManager.getViewedCount() == mFeed.getCtaModel().getMetering().getFreeViews();
    }

    /**
     * Does nothing unless user sync is on, and source must not be null. A shave_click source marks
     * the first save. Any other source sets both registration-wall flags while the viewed count is
     * at or below the register-after count, e.g. 2 viewed with register-after 3. The result
     * returns through onActivityResult with request code 60.
     */
    public void launchLoginActivity(int position, String source, String menuId, String deepLink) {
        if (!AppUtils.isUserSyncOn()) return;
        Intent loginIntent = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        if (source.equalsIgnoreCase("shave_click")) {
            bundle.putBoolean("isFirstSave", true);
        } else {
            if (MeteringManager.getViewedCount() <= MeteringManager.getRegisterAfterCount()) {
                bundle.putBoolean("isRegistrationWall", true);
                bundle.putBoolean("isRegistrationLoginWall", true);
            }
        }
        bundle.putInt("position", position);
        bundle.putString("identifier", menuId);
        bundle.putString("event_type", source);
        bundle.putString("deep_link_content_url", deepLink);
        loginIntent.putExtras(bundle);
        startActivityForResult(loginIntent, 60);
    }


    /**
     * Sends the same extras as the positional overload except position. Results arrive with
     * request code 10003 instead of 60.
     */
    public void launchLoginActivity(String source, String menuId, String deepLink) {
        if (!AppUtils.isUserSyncOn()) return;
        Intent loginIntent = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        if (source.equalsIgnoreCase("shave_click")) {
            bundle.putBoolean("isFirstSave", true);
        } else {
            if (MeteringManager.getViewedCount() <= MeteringManager.getRegisterAfterCount()) {
                bundle.putBoolean("isRegistrationWall", true);
                bundle.putBoolean("isRegistrationLoginWall", true);
            }
        }
        bundle.putString("identifier", menuId);
        bundle.putString("event_type", source);
        bundle.putString("deep_link_content_url", deepLink);
        loginIntent.putExtras(bundle);
        startActivityForResult(loginIntent, 10003);
    }

    /**
     * Opens the screen for the item at position, chosen by menuType: 10 opens the web view with
     * the whole list and 20 the PDF viewer. 30 opens video or casts, 40 and 50 open the image
     * viewer (only 40 passes deepLink), and 70 loads the host's player fragment; any other type
     * does nothing. When value is true, key is added as a boolean extra.
     */
    public void launchActivity(String menuId, ArrayList<Menu> menuList, int position, int menuType, String key, boolean value, boolean fromModule, boolean fromDeepLink, String deepLink, boolean isPlayAll) {
        // An empty list returns at once. Every branch then reads menuList.get(position), so
        // position must be a valid index.
        if (AppUtils.isEmpty(menuList)) return;
        if (menuType == 10) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("menus", (ArrayList<Menu>) menuList);
            intent.putExtra("menu", menuList.get(position));
            intent.putExtra("mazIdFeedIdentifier", deepLink);
            intent.putExtra("position", position);
            intent.setAction(Intent.ACTION_VIEW);
            if (value) {
                intent.putExtra(key, true);
            }
            if (fromModule) {
                intent.putExtra("isFromModule", true);
            }
            // The extra is added only when true, so receivers otherwise find it absent rather than
            // false.
            if (fromDeepLink) {
                intent.putExtra("isComingFromDeepLink", fromDeepLink);
            }
            startActivity(intent);
        } else if (menuType == 20) {
            Intent intent = new Intent(this, PdfViewerActivity.class);
            intent.putExtra("Menu", menuList.get(position));
            intent.putExtra("position", position);
            intent.setAction(Intent.ACTION_VIEW);
            if (value) {
                intent.putExtra(key, true);
            }
            startActivity(intent);
        } else if (menuType == 30) {
            Menu menu;
            // A fake item stands for a group: its children from the feed replace the list, and
            // playback starts at the first child. Otherwise the item's parent is looked up for the
            // lock check.
            if ("fake".equalsIgnoreCase(menuList.get(position).getType())) {
                menu = menuList.get(position);
                ArrayList<Menu> menuLists = AppFeedManager.getMenus(menu.getIdentifier());
                menuList = new ArrayList<>(menuLists);
                position = 0;
            } else {
                menu = AppFeedManager.getParent(menuList.get(position).getIdentifier());
            }
            // Without a menu to check, nothing opens.
            if (menu == null) return;
            // With no purchase helper, the item counts as unlocked.
            boolean isLocked = menu != null && mPurchaseHelper != null ? mPurchaseHelper.isLocked(menu) : false;
            // Unlocked items go to a connected cast device instead of the local player, and the
            // method ends there.
            if (!isLocked && mCastSession != null && mCastSession.isConnected()) {
                int currentPositon = 0;
                RememberSpot rememberSpot = RememberSpot.getInstance(this);
                // The resume point is the stored time scaled by 1000 and truncated, e.g. 12.5
                // gives 12500. Items whose stored percentage is 1 or more restart from 0.
                float currentPlayedPercentage = rememberSpot.getCurrentTimeInSeconds(menuList.get(position));
                if (rememberSpot.getPercentage(menuList.get(position)) >= 1) {
                    currentPlayedPercentage = 0;
                }
                if (currentPlayedPercentage > 0) {
                    currentPositon = (int) (currentPlayedPercentage * 1000);
                }
                // Copies the menus into an ItemNAd list, the list type loadRemoteMedia receives.
                ArrayList<ItemNAd> items = new ArrayList<>(menuList);
                if (CastingManager.getInstance().hasCasting())
                    CastingManager.getInstance().loadRemoteMedia(currentPositon, items, position, false);
                return;
            }
            // mContext is this activity, so these checks test the concrete subclass. An embedded
            // player is removed before the full-screen video starts.
            if (this.mContext instanceof MainActivity) {
                ((MainActivity) this.mContext).removePlayerFragment();
            } else if (this.mContext instanceof SearchActivity) {
                ((SearchActivity) this.mContext).removePlayerFragment();
            }
            Intent intent = new Intent(this, VideoActivity.class);
            intent.putExtra("menu", menuList.get(position));
            intent.putExtra("identifier", menuId);
            intent.putExtra("mazIdFeedIdentifier", deepLink);
            intent.putExtra("position", position);
            if (value) {
                intent.putExtra(key, true);
            }
            startActivity(intent);
        } else if (menuType == 70) {
            // Type 70 stays inside the host. MainActivity also receives deepLink and isPlayAll,
            // while SearchActivity gets only id, position and key. Key is passed as an empty
            // string when value is false, and other hosts ignore the click.
            if (this.mContext instanceof MainActivity) {
                ((MainActivity) this.mContext).loadPlayerFragment(menuId, position, value ? key : "", deepLink, isPlayAll);
            } else if (this.mContext instanceof SearchActivity) {
                ((SearchActivity) this.mContext).loadPlayerFragment(menuId, position, value ? key : "");
            }
        } else if (menuType == 40) {
            Intent intent = new Intent(this, ImageViewActivity.class);
            intent.putExtra("menu", menuList.get(position));
            intent.putExtra("mazIdFeedIdentifier", deepLink);
            intent.putExtra("position", position);
            intent.setAction(Intent.ACTION_VIEW);
            if (value) {
                intent.putExtra(key, true);
            }
            startActivity(intent);
        } else if (menuType == 50) {
            Intent intent = new Intent(this, ImageViewActivity.class);
            intent.putExtra("menu", menuList.get(position));
            intent.putExtra("position", position);
            intent.setAction(Intent.ACTION_VIEW);
            if (value) {
                intent.putExtra(key, true);
            }
            startActivity(intent);
        }
    }

    /**
     * Counterpart of launchActivity for lists that mix items with other ItemNAd entries. It
     * handles types 10, 20, 30, 40 and 70; others do nothing. In the type 30 branch the entry at
     * position is cast to Menu, so it must be one there.
     */
    public void launchActivityWithKey(String menuId, ArrayList<ItemNAd> menuList, int position, int menuType, String key, boolean value, boolean fromDeepLink, String deepLink, boolean isPlayAll) {
        if (menuType == 10) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("menu", menuList.get(position));
            intent.putExtra("position", position);
            intent.putExtra("mazIdFeedIdentifier", deepLink);
            intent.setAction(Intent.ACTION_VIEW);
            if (value) {
                intent.putExtra(key, true);
            }
            if (fromDeepLink) {
                intent.putExtra("isComingFromDeepLink", fromDeepLink);
            }
            startActivity(intent);
        } else if (menuType == 20) {
            Intent intent = new Intent(this, PdfViewerActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("Menu", menuList.get(position));
            intent.setAction(Intent.ACTION_VIEW);
            if (value) {
                intent.putExtra(key, true);
            }
            startActivity(intent);
        } else if (menuType == 30) {
            Menu menu;
            // Fake group items expand into their children, as in launchActivity. When no parent is
            // found, isLocked is false and the flow continues to casting or VideoActivity.
            if ("fake".equalsIgnoreCase(((Menu) menuList.get(position)).getType())) {
                menu = (Menu) menuList.get(position);
                ArrayList<Menu> menuLists = AppFeedManager.getMenus(menu.getIdentifier());
                menuList = new ArrayList<>(menuLists);
                position = 0;
            } else {
                menu = AppFeedManager.getParent(((Menu) menuList.get(position)).getIdentifier());
            }
            boolean isLocked = menu != null && mPurchaseHelper != null ? mPurchaseHelper.isLocked(menu) : false;
            if (!isLocked && mCastSession != null && mCastSession.isConnected()) {
                int currentPositon = 0;
                RememberSpot rememberSpot = RememberSpot.getInstance(this);
                float currentPlayedPercentage = rememberSpot.getCurrentTimeInSeconds((Menu) menuList.get(position));
                if (rememberSpot.getPercentage((Menu) menuList.get(position)) >= 1) {
                    currentPlayedPercentage = 0;
                }
                if (currentPlayedPercentage > 0) {
                    currentPositon = (int) (currentPlayedPercentage * 1000);
                }
                // The list is passed unchanged because it is already an ItemNAd list.
                if (CastingManager.getInstance().hasCasting())
                    CastingManager.getInstance().loadRemoteMedia(currentPositon, menuList, position, false);
                return;
            }
            if (this.mContext instanceof MainActivity) {
                ((MainActivity) this.mContext).removePlayerFragment();
            } else if (this.mContext instanceof SearchActivity) {
                ((SearchActivity) this.mContext).removePlayerFragment();
            }
            Intent intent = new Intent(this, VideoActivity.class);
            intent.putExtra("menu", (Serializable) menuList.get(position));
            intent.putExtra("identifier", menuId);
            intent.putExtra("mazIdFeedIdentifier", deepLink);
            intent.putExtra("position", position);
            if (value) {
                intent.putExtra(key, true);
            }
            startActivity(intent);
        } else if (menuType == 70) {
            if (this.mContext instanceof MainActivity) {
                ((MainActivity) this.mContext).loadPlayerFragment(menuId, position, value ? key : "", deepLink, isPlayAll);
            } else if (this.mContext instanceof SearchActivity) {
                ((SearchActivity) this.mContext).loadPlayerFragment(menuId, position, value ? key : "");
            }
        } else if (menuType == 40) {
            Intent intent = new Intent(this, ImageViewActivity.class);
            intent.putExtra("menu", menuList.get(position));
            intent.putExtra("mazIdFeedIdentifier", deepLink);
            // Only the image branch forwards the whole list alongside the selected item.
            intent.putExtra("menus", menuList);
            intent.putExtra("position", position);
            intent.setAction(Intent.ACTION_VIEW);
            if (value) {
                intent.putExtra(key, true);
            }
            startActivity(intent);
        }
    }

    /**
     * Maps session callbacks to two handlers. Started and resumed sessions become the current
     * session, both here and in CastingManager. Ended or failed sessions call
     * onApplicationDisconnected, which does nothing, so the last session stays stored and the
     * launch paths rely on isConnected(). Transitional callbacks are ignored.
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

            private void onApplicationConnected(CastSession session) {
                mCastSession = session;
                // Publishing the session to CastingManager lets later activities read it in their
                // onCreate.
                CastingManager.getInstance().setmCastSession(mCastSession);
            }

            private void onApplicationDisconnected() {
            }
        };
    }

    /**
     * Returns a new list without DfpAd entries, keeping order. E.g. [item, ad, item] becomes
     * [item, item], so index 1 now points at the second item.
     */
    private ArrayList<ItemNAd> getItemNdaDfpLessList(ArrayList<ItemNAd> itemNAds) {
        ArrayList<ItemNAd> itemNAdList = new ArrayList<>();
        for (ItemNAd itemNAd : itemNAds) {
            if (!(itemNAd instanceof DfpAd)) {
                itemNAdList.add(itemNAd);
            }
        }
        return itemNAdList;
    }

    /**
     * Entry point for an item click. It reads from mMenuList when isMenuList is true, otherwise
     * from arrayListData. With metering it tests lock and metering rules; without metering it
     * tests only expiry. Then it launches the item or shows the locked-item message.
     */
    public void handleClickEvent(String identifier, final Activity mParentActivity, final ArrayList<Menu> mMenuList, final int position, final int menuType,
                                 String key, boolean value, boolean fromModule, boolean isMenuList, ArrayList<ItemNAd> arrayListData, String menuId, boolean fromDeepLink, String deepLink, boolean isPlayAll) {

        String menuTypeForItem;
        // If the entry at position is not a Menu, the catch reads the type from the ad-free list
        // instead.
        try {
            if (isMenuList) {
                menuTypeForItem = mMenuList.get(position).getType();
            } else {
                menuTypeForItem = ((Menu) arrayListData.get(position)).getType();
            }
        } catch (ClassCastException ex) {
            //The data list contains DFP ads; look the item up in the list without them
            arrayListData = getItemNdaDfpLessList(arrayListData);
            // arrayListData now refers to the ad-free list, and the same position indexes it from
            // here on, including in launchActivityWithKey. E.g. position 1 in [item, ad, item] was
            // the ad and now reaches the second item.
            menuTypeForItem = ((Menu) arrayListData.get(position)).getType();
        }
        // By default, access is tested on the parent of the clicked identifier.
        Menu itemToBeCheckedAgainst = AppFeedManager.getParent(identifier);

        if (isMenuList) {
            if (isTypeMenuPdf(menuTypeForItem)) {
                // menu and pdf items are checked themselves instead of their parent
                itemToBeCheckedAgainst = mMenuList.get(position);
            }
        } else {
            if (isTypeMenuPdf(menuTypeForItem)) {
                // menu and pdf items are checked themselves instead of their parent
                itemToBeCheckedAgainst = (Menu) arrayListData.get(position);
            }
        }

        // Computed up front but used only when metering does not exist.
        boolean isExpired = isExpired(itemToBeCheckedAgainst);
        /**
         * Check here metering exist or not
         * If metering exist Check item is locked
         * If metering not exist Check item is expired
         * If item is not expired then open item without check of purchase and without metering condition
         */
        if (MeteringManager.isMeteringExist()) {
            boolean isLocked = isLocked(itemToBeCheckedAgainst);
            PurchaseHelper purchaseHelper = PurchaseHelper.getInstance();
            // A locked item goes ahead only when the metering check also passes. A locked item
            // that fails it opens nothing from this method.
            if (isLocked && isMeteringConditionVerify(itemToBeCheckedAgainst, identifier, position, menuTypeForItem, menuId, "", value)) {
                if (isMenuList) {
                    // Subscribers still face the registration-only wall. They open the item when
                    // that wall does not apply, when authentication is done, or when the
                    // registration-only metering check passes.
                    if (purchaseHelper.isAnySubcriptionPurchasedByUser()) {
                        if (!CtaUtils.isOnlyRegistrationWall(itemToBeCheckedAgainst) || PersistentManager.isUserAuthenticationDone()
                                || isMeteringConditionVerifyRegistrationOnly(identifier, position, menuTypeForItem, menuId, "", value)) {
                            launchActivity(identifier, mMenuList, position, menuType, key, value, fromModule, fromDeepLink, deepLink, false);
                        }
                    } else {
                        /**
                         * User has not subscription enabled And item is locked and item is pdf typ
                         * Then show locked cta
                         * If pdf type Show locked cta
                         */
                        if ("pdf".equalsIgnoreCase(menuTypeForItem) || "apdf".equalsIgnoreCase(menuTypeForItem)
                                || "hpub".equalsIgnoreCase(menuTypeForItem)) {
                            CtaUtils.handleLockedItemClickMessage(mParentActivity, itemToBeCheckedAgainst);
                        } else {
                            // Media types 30 and 70 keep the whole menu list. Other types get the
                            // post list and the clicked item's index found in it by identifier.
                            if (isTypeMedia(menuType)) {
                                //Get post list from menu item
                                ArrayList<Menu> arrayList = MeteringManager.getPostListOfMenuItem(mMenuList, position);
                                //media is played from the whole menu list
                                launchActivity(identifier, mMenuList, position, menuType, key, value, fromModule, fromDeepLink, deepLink, isPlayAll);
                            } else {
                                //Get post list from menu item
                                ArrayList<Menu> arrayList = MeteringManager.getPostListOfMenuItem(mMenuList, position);
                                //Get the position from the post list which is clicked by the user
                                int mPosition = MeteringManager.getPositionForMenu(arrayList, identifier);
                                launchActivity(identifier, arrayList, mPosition, menuType, key, value, fromModule, fromDeepLink, deepLink, isPlayAll);
                            }
                        }
                    }
                } else {
                    // Applies the same subscriber rule to mixed lists, which are always launched
                    // as given.
                    if (purchaseHelper.isAnySubcriptionPurchasedByUser()) {
                        if (!CtaUtils.isOnlyRegistrationWall(itemToBeCheckedAgainst) || PersistentManager.isUserAuthenticationDone()
                                || isMeteringConditionVerifyRegistrationOnly(identifier, position, menuTypeForItem, menuId, "", value)) {
                            launchActivityWithKey(identifier, arrayListData, position, menuType, key, value, fromDeepLink, deepLink, false);
                        }
                    } else {
                        /**
                         * User has not subscription enabled And item is locked and item is pdf typ
                         * Then show locked cta
                         */
                        if ("pdf".equalsIgnoreCase(menuTypeForItem) || "apdf".equalsIgnoreCase(menuTypeForItem)
                                || "hpub".equalsIgnoreCase(menuTypeForItem)) {
                            CtaUtils.handleLockedItemClickMessage(mParentActivity, itemToBeCheckedAgainst);
                        } else {
                            launchActivityWithKey(identifier, arrayListData, position, menuType, key, value, fromDeepLink, deepLink, false);
                        }
                    }
                }
            } else {
                //If item is not locked then then launch activity
                if (!isLocked) {
                    // For unlocked items, subscribers open from the full list. Others go through
                    // the post-list lookup, except media types, which keep the whole list.
                    if (isMenuList) {
                        if (purchaseHelper.isAnySubcriptionPurchasedByUser()) {
                            launchActivity(identifier, mMenuList, position, menuType, key, value, fromModule, fromDeepLink, deepLink, false);
                        } else {
                            //Get post list from menu item
                            ArrayList<Menu> arrayList = MeteringManager.getPostListOfMenuItem(mMenuList, position);
                            if (isTypeMedia(menuType)) {
                                //media is played from the whole menu list
                                launchActivity(identifier, mMenuList, position, menuType, key, value, fromModule, fromDeepLink, deepLink, false);
                            } else {
                                //Get the position from the post list which is clicked by the user
                                int mPosition = MeteringManager.getPositionForMenu(arrayList, identifier);
                                launchActivity(identifier, arrayList, mPosition, menuType, key, value, fromModule, fromDeepLink, deepLink, false);
                            }
                        }
                    } else {
                        if (purchaseHelper.isAnySubcriptionPurchasedByUser()) {
                            launchActivityWithKey(identifier, arrayListData, position, menuType, key, value, fromDeepLink, deepLink, false);
                        } else {
                            launchActivityWithKey(identifier, arrayListData, position, menuType, key, value, fromDeepLink, deepLink, false);
                        }
                    }
                }
            }
        } else {
            // Without metering only expiry matters; purchases and view counts are not consulted.
            if (!isExpired) {
                if (isMenuList) {
                    launchActivity(identifier, mMenuList, position, menuType, key, value, fromModule, fromDeepLink, deepLink, false);
                } else {
                    launchActivityWithKey(identifier, arrayListData, position, menuType, key, value, fromDeepLink, deepLink, false);
                }
            } else {
                CtaUtils.handleLockedItemClickMessage(mParentActivity, itemToBeCheckedAgainst);
            }
        }
    }

    /**
     * Types whose own access is checked rather than their parent's; case is ignored.
     */
    private boolean isTypeMenuPdf(String menuType) {
        return "menu".equalsIgnoreCase(menuType) ||
                "pdf".equalsIgnoreCase(menuType) ||
                "apdf".equalsIgnoreCase(menuType);
    }

    /**
     * Resets the CTA for the save section. All four blocks are hidden and emptied first, because
     * the populate methods only reveal parts and never hide them. Colors and bold type are then
     * reapplied, and the time/view block is refilled from the cached feed's metering. Requires
     * initialiseCtaVariable and a cached feed.
     */
    public void showCtaForSaveSection() {
        showCta();
        mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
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

        tv_time_view_left.setTextColor(getCtaTextColor());
        tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);
        tv_time_view_right.setTextColor(getCtaTextColor());
        tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);
        tv_time_view_price_text.setTextColor(getCtaTextColor());
        tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);

        tv_iap_left.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(tv_iap_price_text);
        // Price buttons reverse the scheme: their text takes the CTA background color and they get
        // a stroke.
        tv_iap_price_text.setTextColor(getCtaBackGroundColor());
        tv_iap_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_iap_price_text);
        tv_iap_price_text.setTypeface(Typeface.DEFAULT_BOLD);

        tv_subscriptionFirst_left.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_price_text.setTextColor(getCtaBackGroundColor());
        tv_subscriptionFirst_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_price_text.setTypeface(Typeface.DEFAULT_BOLD);

        tv_subscriptionSecond_left.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
        tv_subscriptionSecond_price_text.setTextColor(getCtaBackGroundColor());
        tv_subscriptionSecond_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_subscriptionSecond_price_text);
        tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);

        // Runs after the reset, so only the parts of the matching metering text become visible
        // again.
        handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering());

        populateSubscriptionFirstDetail(null);
        populateSubscriptionSecondDetail(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume but refreshes only when the cache holds no feed.
        fetchFeed();
    }

    @Override
    protected void onDestroy() {
        // The anonymous listener holds a reference to this activity. Removing it before
        // super.onDestroy keeps the session manager from retaining a destroyed activity.
        if (mCastContext != null && mSessionManagerListener != null)
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        super.onDestroy();
    }

    public void callRateUsDialog() {
        // Builds a fresh AppRate for this activity on each call.
        new AppRate(this).init();
    }

    public void callRateUsBroadCastIntent() {
        // Sent through LocalBroadcastManager, so only receivers registered within this app process
        // get it.
        Intent intent = new Intent(Constant.RATE_US_DIALOG_BROADCAST_EVENT);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Video (30) and player (70) types. handleClickEvent keeps the whole menu list for these
     * instead of the post list.
     */
    private boolean isTypeMedia(int menuType) {
        return 70 == menuType || 30 == menuType;
    }
}
