package core2.maz.com.core2.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.purchases.google.GoogleIapManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;

/**
 * Base of BaseActivity: the paywall (CTA) bar's views and texts, the access checks (lock, expiry,
 * metering) and the purchase actions of the bar. The bar's views are found by
 * BaseActivity.initialiseCtaVariable (layout/cta_layout).
 * <p>
 * Request codes: 65 the subscription window, 85 sign-in from the bar (results: RESULT_OK or not).
 */
public abstract class BaseClass extends AppCompatActivity {

    public static final int REQUEST_SUBSCRIPTION = 65;
    public static final int REQUEST_LOGIN = 85;

    /** Splits the CTA texts: left part, the value (count, price, time), right part. */
    private static final String DELIMITER = "#";

    protected RelativeLayout mRootCtaLayout, time_view_layout, iap_layout, subscriptionFirstLayout, subscriptionSecondLayout;
    protected View mTopView, mBottomView;
    protected TextView tv_time_view_left, tv_time_view_right, tv_time_view_price_text;
    protected TextView tv_iap_left, tv_iap_right, tv_iap_price_text;
    protected TextView tv_subscriptionFirst_left, tv_subscriptionFirst_right, tv_subscriptionFirst_price_text;
    protected TextView tv_subscriptionSecond_left, tv_subscriptionSecond_right, tv_subscriptionSecond_price_text;

    public PurchaseHelper mPurchaseHelper;
    protected Menu mCtaMenu;
    protected Feed mFeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();
    }

    protected abstract void showCta();

    public abstract void hideCta();

    protected abstract void updateViewCounter(String menuId);

    public abstract void incrementViewCount(Menu menu, String menuId);

    protected abstract boolean isViewedCountEqualToFreeViews();

    protected abstract boolean isViewedCountEqualToRegisterAfter(String menuId);

    public abstract void launchLoginActivity(int position, String source, String menuId, String deepLink);

    // Colours of the bar: the feed's bgColor, borderColor and textColor.

    public int getCtaBackGroundColor() {
        Feed feed = CachingManager.getAppFeed();
        return ctaColor(feed == null ? null : feed.getBgColor(), CachingManager.getPrimaryColor(this));
    }

    public int getCtaBorderColor() {
        Feed feed = CachingManager.getAppFeed();
        return ctaColor(feed == null ? null : feed.getBorderColor(), getCtaTextColor());
    }

    public int getCtaTextColor() {
        Feed feed = CachingManager.getAppFeed();
        return ctaColor(feed == null ? null : feed.getTextColor(), Color.WHITE);
    }

    private int ctaColor(String color, int fallback) {
        return AppUtils.isEmpty(color) ? fallback : CachingManager.getColor(color);
    }

    /**
     * The block is read out as one text: left part, value, right part.
     */
    public void setContentDescription(View layout, TextView price, TextView left, TextView right) {
        StringBuilder text = new StringBuilder();
        for (TextView view : new TextView[]{left, price, right}) {
            if (view.getVisibility() == View.VISIBLE && view.getText().length() > 0)
                text.append(text.length() > 0 ? " " : "").append(view.getText());
        }
        layout.setContentDescription(text.toString());
    }

    /**
     * Outlines a price button (its shape background) in the bar's border colour.
     */
    public void setStrokeColor(TextView view) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable)
            ((GradientDrawable) background.mutate()).setStroke(Math.round(AppUtils.dipToPixels(this, 1)), getCtaBorderColor());
    }

    // Texts of the bar (res: kCta*Text); "#" marks where the value goes.

    public SplitterBean getLockedText() {
        return split(R.string.kCtaLockedText);
    }

    public SplitterBean getFullTextData() {
        return split(R.string.kCtaFullText);
    }

    public SplitterBean getRemainingTextData() {
        return split(R.string.kCtaRemainingText);
    }

    public SplitterBean getCompleteTextData() {
        return split(R.string.kCtaCompleteText);
    }

    public String getCompleteText() {
        return getCompleteTextData().getValue();
    }

    private SplitterBean split(int textId) {
        String text = getString(textId);
        SplitterBean bean = new SplitterBean();
        int index = text.indexOf(DELIMITER);
        bean.setDelimeterAvailable(index >= 0);
        bean.setValue(text.replace(DELIMITER, "").trim());
        if (index >= 0) {
            bean.setLeftContentPart(text.substring(0, index).trim());
            bean.setRightContentPart(text.substring(index + DELIMITER.length()).trim());
        }
        return bean;
    }

    // Offers of the bar

    /**
     * The feed's first subscription, priced from the store when the store gave a price.
     */
    public void populateSubscriptionFirstDetail(Menu menu) {
        Feed feed = CachingManager.getAppFeed();
        if (feed == null || feed.getSubscriptions().isEmpty()) {
            subscriptionFirstLayout.setVisibility(View.GONE);
            return;
        }
        String price = CachingManager.getPriceList().get(feed.getSubscriptions().get(0).getIap().getIdentifier());
        showOffer(subscriptionFirstLayout, tv_subscriptionFirst_left, tv_subscriptionFirst_price_text, tv_subscriptionFirst_right,
                R.string.kCtaSubscribeText, AppUtils.isEmpty(price) ? getString(R.string.kCtaSubscribeButton) : price);
    }

    /**
     * Sign-in for existing subscribers, offered while user accounts are on and nobody signed in.
     */
    public void populateSubscriptionSecondDetail(Menu menu) {
        if (!AppUtils.isUserSyncOn() || PersistentManager.isUserAuthenticationDone()) {
            subscriptionSecondLayout.setVisibility(View.GONE);
            return;
        }
        showOffer(subscriptionSecondLayout, tv_subscriptionSecond_left, tv_subscriptionSecond_price_text, tv_subscriptionSecond_right,
                R.string.kCtaLoginText, getString(R.string.kCtaLoginButton));
    }

    private void showOffer(View layout, TextView left, TextView button, TextView right, int textId, String buttonText) {
        SplitterBean bean = split(textId);
        layout.setVisibility(View.VISIBLE);
        left.setText(bean.getLeftContentPart());
        left.setVisibility(AppUtils.isEmpty(bean.getLeftContentPart()) ? View.GONE : View.VISIBLE);
        right.setText(bean.getRightContentPart());
        right.setVisibility(AppUtils.isEmpty(bean.getRightContentPart()) ? View.GONE : View.VISIBLE);
        button.setText(buttonText);
        button.setVisibility(View.VISIBLE);
        setContentDescription(layout, button, left, right);
    }

    /**
     * Buys the item's own in-app product (request 1001 on the store's answer).
     */
    public void performIapAction(View view, Menu menu) {
        if (!AppFeedManager.isIapAvail(menu)) return;
        mPurchaseHelper.startPurchaseProcess(this, menu.getMenuAccess().getIap().getIdentifier(), GoogleIapManager.ITEM_TYPE_INAPP);
    }

    /**
     * Opens the subscription window.
     */
    public void performFirstSubscriptionAction(Context context, View view, Menu menu) {
        startActivityForResult(new Intent(context, SubscriptionActivity.class), REQUEST_SUBSCRIPTION);
    }

    /**
     * Opens sign-in.
     */
    public void performSecondSubscriptionAction(Context context, View view, Menu menu) {
        startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_LOGIN);
    }

    // Access checks

    public boolean isLocked(Menu menu) {
        return mPurchaseHelper.isLocked(menu);
    }

    public boolean isExpired(Menu menu) {
        return AppUtils.isExpired(menu, mPurchaseHelper);
    }

    public boolean checkIAPExistAndPruchasedBoth(Menu menu) {
        return CtaUtils.checkIAPExistAndPruchasedBoth(menu);
    }

    /**
     * Whether metering lets any locked item open now, with no screen shown when it does not.
     */
    public boolean isMeteringConditionVerify() {
        return !MeteringManager.isMeteringExist() || mPurchaseHelper.isAnySubcriptionPurchasedByUser()
                || MeteringManager.getRemaningFreeAccessCount() > 0;
    }

    /**
     * Whether metering lets the item open. An item already counted, or one within the free views,
     * opens; past the register-after count a guest is sent to sign-in, and with no free view left
     * the subscription window opens. Both get the click back in their result (position,
     * event_type, identifier, deep_link_content_url) to replay it.
     *
     * @param menu the item's access menu; an unlocked one always opens (null: unknown, metered)
     */
    public boolean isMeteringConditionVerify(Menu menu, String identifier, int position, String type, String eventType, String url, boolean isSaved) {
        if (!MeteringManager.isMeteringExist() || mPurchaseHelper.isAnySubcriptionPurchasedByUser())
            return true;
        if (menu != null && !isLocked(menu))
            return true;
        if (MeteringManager.isAlreadyContentViewed(identifier))
            return true;
        if (AppUtils.isUserSyncOn() && isViewedCountEqualToRegisterAfter(identifier)) {
            launchLoginActivity(position, eventType, identifier, url);
            return false;
        }
        if (MeteringManager.getRemaningFreeAccessCount() > 0)
            return true;
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("event_type", eventType);
        intent.putExtra("identifier", identifier);
        intent.putExtra("deep_link_content_url", url);
        startActivityForResult(intent, REQUEST_SUBSCRIPTION);
        return false;
    }

    /**
     * For an item behind a registration-only wall: a guest may open it until the register-after
     * count is reached; after that sign-in is asked first.
     */
    public boolean isMeteringConditionVerifyRegistrationOnly(String identifier, int position, String type, String eventType, String url, boolean isSaved) {
        if (!AppUtils.isUserSyncOn() || PersistentManager.isUserAuthenticationDone() || MeteringManager.isAlreadyContentViewed(identifier)
                || MeteringManager.getViewedCount() < MeteringManager.getRegisterAfterCount())
            return true;
        launchLoginActivity(position, eventType, identifier, url);
        return false;
    }

    /**
     * Bloomberg builds ask a subscriber who has not signed in yet to sign in.
     */
    public void specialHandlingInCaseOfBloomberg() {
        if (AppConstants.isBloomberg() && mPurchaseHelper.isAnySubcriptionPurchasedByUser() && !PersistentManager.isUserAuthenticationDone())
            mPurchaseHelper.callLoginWallInCaseOfBloomberg(this, false);
    }
}
