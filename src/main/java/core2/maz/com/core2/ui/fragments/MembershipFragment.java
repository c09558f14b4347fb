package core2.maz.com.core2.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.responsemodel.AppFeedResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionUiMetaData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.IAP;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.purchases.google.GoogleIapManager;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.utills.AppUtils;

/**
 * The paywall inside SubscriptionActivity: the feed's subscriptions with their prices and buy
 * buttons, restore purchases, and the existing-subscriber login. Argument "show_digital_sub" shows
 * the subscriptions alone, without the login.
 */
public class MembershipFragment extends Fragment implements View.OnClickListener {

    private static final int REQUEST_SUBSCRIBER_LOGIN = 811;

    private boolean isIntentFromReact;
    private boolean hasDeeplinkAction;
    private String deeplinkUrl;

    private LinearLayout linLaySubscriptions;
    private SubscriptionUiMetaData uiMetaData;

    /**
     * Set by SubscriptionActivity when the paywall is part of onboarding: after a purchase the user
     * goes on to MainActivity with the deep link.
     */
    public void setOnBoardingProperties(boolean isIntentFromReact, boolean hasDeeplinkAction, String deeplinkUrl) {
        this.isIntentFromReact = isIntentFromReact;
        this.hasDeeplinkAction = hasDeeplinkAction;
        this.deeplinkUrl = deeplinkUrl;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_membership, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uiMetaData = CachingManager.getSubscriptionUiMetaData();
        AppFeedResponseModel feed = CachingManager.getAppFeedResponse();
        linLaySubscriptions = view.findViewById(R.id.linLaySubscriptions);
        TextView title = view.findViewById(R.id.tvMembershipTitle);
        TextView label = view.findViewById(R.id.tvMembershipLabel);
        TextView restore = view.findViewById(R.id.tvRestorePurchases);
        TextView loginHeader = view.findViewById(R.id.tvLoginHeader);
        TextView login = view.findViewById(R.id.tvSubscriberLogin);

        if (feed != null) {
            title.setText(feed.getSubscriptionTitle());
            label.setText(feed.getSubscriptionLabel());
        }
        if (uiMetaData != null) {
            if (!TextUtils.isEmpty(uiMetaData.getMembershipTitle())) title.setText(uiMetaData.getMembershipTitle());
            if (!TextUtils.isEmpty(uiMetaData.getRestorePurchaseButtonText())) restore.setText(uiMetaData.getRestorePurchaseButtonText());
            if (!TextUtils.isEmpty(uiMetaData.getLoginHeader())) loginHeader.setText(uiMetaData.getLoginHeader());
            if (!TextUtils.isEmpty(uiMetaData.getLoginButtonText())) login.setText(uiMetaData.getLoginButtonText());
            if (!TextUtils.isEmpty(uiMetaData.getBgColor())) view.setBackgroundColor(CachingManager.getColor(uiMetaData.getBgColor()));
            if (!TextUtils.isEmpty(uiMetaData.getHeaderTextColor())) title.setTextColor(CachingManager.getColor(uiMetaData.getHeaderTextColor()));
            if (!TextUtils.isEmpty(uiMetaData.getDisclaimerTextColor())) label.setTextColor(CachingManager.getColor(uiMetaData.getDisclaimerTextColor()));
            if (!TextUtils.isEmpty(uiMetaData.getHeaderImageUrl())) {
                MazImageView header = view.findViewById(R.id.membershipHeaderImage);
                header.setVisibility(View.VISIBLE);
                header.loadImage(uiMetaData.getHeaderImageUrl());
            }
        }

        boolean showDigitalSub = getArguments() != null && getArguments().getBoolean("show_digital_sub", false);
        boolean offersLogin = AppConstants.isBloomberg() || (AppUtils.hasPrintSubscription() && (feed == null || !feed.isHideSubscriberLogin()));
        view.findViewById(R.id.linLaySubscriberLogin).setVisibility(!showDigitalSub && offersLogin ? View.VISIBLE : View.GONE);
        restore.setOnClickListener(this);

        // Store prices for the feed's subscriptions; without a bound store the feed's prices stay.
        if (!AppConstants.isAmazon) {
            PurchaseHelper.getInstance().getSubDetail();
        }
        showSubscriptions();
    }

    /**
     * One row per subscription of the feed: its duration label and a buy button with the store's
     * price, else the feed's.
     */
    private void showSubscriptions() {
        linLaySubscriptions.removeAllViews();
        Feed feed = CachingManager.getAppFeed();
        if (feed == null || feed.getSubscriptions() == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Subscriptions subscription : feed.getSubscriptions()) {
            IAP iap = subscription.getIap();
            if (iap == null || TextUtils.isEmpty(iap.getIdentifier())) continue;
            View row = inflater.inflate(R.layout.item_membership_subscription, linLaySubscriptions, false);
            TextView name = row.findViewById(R.id.tvSubscriptionName);
            TextView price = row.findViewById(R.id.tvSubscriptionPrice);
            name.setText(TextUtils.isEmpty(subscription.getDuration()) ? iap.getIdentifier() : subscription.getDuration());
            String storePrice = CachingManager.getPriceList().get(iap.getIdentifier());
            price.setText(storePrice != null ? storePrice : AppConstants.CURRENCY_SYMBOL + iap.getPrice());
            if (uiMetaData != null) {
                if (!TextUtils.isEmpty(uiMetaData.getButtonColor()))
                    ((GradientDrawable) price.getBackground().mutate()).setColor(CachingManager.getColor(uiMetaData.getButtonColor()));
                if (!TextUtils.isEmpty(uiMetaData.getButtonTextColor()))
                    price.setTextColor(CachingManager.getColor(uiMetaData.getButtonTextColor()));
            }
            price.setTag(iap.getIdentifier());
            price.setOnClickListener(this);
            linLaySubscriptions.addView(row);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvRestorePurchases) {
            restorePurchases();
        } else if (view.getId() == R.id.tvSubscriptionPrice) {
            // The result comes back to SubscriptionActivity.onActivityResult, which hands it here.
            if (!PurchaseHelper.getInstance().startPurchaseProcess(getActivity(), (String) view.getTag(), GoogleIapManager.ITEM_TYPE_SUBS)) {
                Toast.makeText(getContext(), R.string.membership_purchase_not_started, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the store for what the user owns and tells the user what came of it; a signed-in user's
     * purchases are also fetched from the server. Amazon answers later, through the
     * "purchase-success" broadcast.
     */
    private void restorePurchases() {
        if (PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
            PurchaseSynUtils.callGetPurchasesMadeByUser(true);
        }
        PurchaseHelper helper = PurchaseHelper.getInstance();
        boolean asked = helper.fetchAllPurchases("Subscribe Window", true);
        int message;
        if (AppConstants.isAmazon) {
            message = R.string.membership_restore_started;
        } else if (!asked) {
            message = R.string.membership_restore_unavailable;
        } else if (helper.isAnySubcriptionPurchasedByUser()) {
            message = R.string.membership_restored;
        } else {
            message = R.string.membership_restore_nothing;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        if (asked) purchaseUpdate();
    }

    /**
     * Called after a purchase, restore or subscriber login. With a subscription now the paywall
     * is done: it closes with RESULT_OK, or, from onboarding, goes on to MainActivity. Otherwise
     * the options are shown again.
     */
    public void purchaseUpdate() {
        Activity activity = getActivity();
        if (activity == null || getView() == null) return;
        if (!PurchaseHelper.getInstance().isAnySubcriptionPurchasedByUser()) {
            showSubscriptions();
            return;
        }
        if (isIntentFromReact) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("actionUrl", deeplinkUrl);
            intent.putExtra("deeplinkAction", hasDeeplinkAction);
            intent.putExtra("from_react", true);
            startActivity(intent);
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
        } else {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }

    /**
     * The existing-subscriber login (the layout's onClick, through SubscriptionActivity): the
     * print-subscriber login, or the Bloomberg build's existing-subscriber menu. It is started from
     * the activity, so its result reaches onActivityResult once.
     */
    public void printSubLoginCall(View view) {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent intent;
        if (AppConstants.isBloomberg()) {
            intent = new Intent(activity, BloombergExistingSubscriberActivity.class);
        } else {
            intent = new Intent(activity, PrintSubActivity.class);
        }
        activity.startActivityForResult(intent, REQUEST_SUBSCRIBER_LOGIN);
    }

    /**
     * Store results (1001 product, 1002 subscription) go to PurchaseHelper, which verifies and
     * stores them and sends "purchase-success"; a subscriber login that succeeded updates the
     * paywall.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 || requestCode == 1002) {
            PurchaseHelper.getInstance().handleActivityResultForGoogle(requestCode, resultCode, data, getActivity(), isIntentFromReact);
        } else if (requestCode == REQUEST_SUBSCRIBER_LOGIN && resultCode == Activity.RESULT_OK) {
            purchaseUpdate();
        }
    }
}
