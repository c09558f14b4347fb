/*
 * Hosts MembershipFragment under a toolbar styled from the cached feed and decides where to go
 * once the user subscribes, skips or cancels. onCreate reads the launch extras, sets up the
 * toolbar and places the fragment in f_container; the activity then forwards activity results and
 * "purchase-success" local broadcasts to that fragment. When launched from onboarding
 * ("from_react"), cancel and back return to onboarding, while skip and a confirmed subscription
 * open MainActivity with the deep-link extras and mark onboarding as seen. Otherwise, an active
 * subscription found on resume ends the screen with RESULT_OK and the caller's position data.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.fragments.MembershipFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;

public class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.toolBarHeader)
    MazImageView toolBarHeader;
    private Feed mFeed;
    private String eventType = "";
    private String identifier = "";
    private String deepLinkContentUrl = "";
    /**
     * Bundle.getInt returns 0 for a missing key, so position stays -1 only when the launch intent
     * has no extras at all; onResume returns the purchase context to the caller only when it is
     * not -1.
     */
    private int position = -1;
    private boolean isShowDigitalSub;
    boolean isIntentFromReact = false;
    boolean isOnBoardingSkipAllowed = false;
    private String deeplinkUrl;
    private boolean hasDeeplinkAction;

    /**
     * Looks up the fragment in f_container on every broadcast. It is registered in onResume and
     * unregistered in onPause, so broadcasts sent while the screen is paused are not delivered.
     */
    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MembershipFragment fragment = (MembershipFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
            if (!AppUtils.isEmpty(fragment)) {
                fragment.purchaseUpdate();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_layout);
        ButterKnife.bind(this);

        GoogleAnalyaticHandler.logScreenView("Subscribe Window", "");
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            isShowDigitalSub = getIntent().getBooleanExtra("show_digital_sub", false);
            isIntentFromReact = getIntent().getBooleanExtra("from_react", false);
            // The skip, deep-link and action URL extras are read only for onboarding launches;
            // otherwise they keep their defaults of false and null.
            if (isIntentFromReact) {
                isOnBoardingSkipAllowed = getIntent().getBooleanExtra("allow_skip", false);
                hasDeeplinkAction = getIntent().getBooleanExtra("deeplinkAction", false);
                deeplinkUrl = getIntent().getStringExtra("actionUrl");
            }

            // These four values are echoed back in the result intent built in onResume.
            position = bundle.getInt("position");
            eventType = bundle.getString("event_type");
            identifier = bundle.getString("identifier");
            deepLinkContentUrl = bundle.getString("deep_link_content_url");
        }

        mFeed = CachingManager.getAppFeed();

        AppUtils.setStatusBarColor(this);
        setSupportActionBar(toolbar);
        // The title text is hidden; the toolbar shows the feed's primary color and, when one is
        // present, its logo.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (!AppUtils.isEmpty(mFeed)) {
            toolbar.setBackgroundColor(CachingManager.getColor(mFeed.getPrimaryColor()));
        }
        if (!AppUtils.isEmpty(mFeed) && !AppUtils.isEmpty(mFeed.getLogo()) && !AppUtils.isEmpty(mFeed.getLogo().getUrl())) {
            String imageAltTag = mFeed.getLogo().getImageAltTag();
            // Falls back to "logo" as the accessibility description.
            toolBarHeader.setContentDescription(AppUtils.isEmpty(imageAltTag) ? "logo" : imageAltTag);
            toolBarHeader.loadImage(mFeed.getLogo().getUrl());
        }
        ColorUtils.setLightThemeColors(null, null, null, tv_cancel);
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    private void init() {
        loadMembershipFragment();
        // Skip is shown only when onboarding launched this screen and also allowed skipping.
        if (isIntentFromReact && isOnBoardingSkipAllowed) {
            tvSkip.setVisibility(View.VISIBLE);
        }
    }


    private void loadMembershipFragment() {

        // show_digital_sub goes into the fragment arguments, while the onboarding values are set
        // afterwards through setOnBoardingProperties on the same instance and are not part of
        // those arguments.
        Fragment fragment = new MembershipFragment();
        Bundle b = new Bundle();
        b.putBoolean("show_digital_sub", isShowDigitalSub);
        fragment.setArguments(b);
        // commitAllowingStateLoss lets the replace go ahead even after state has been saved, at
        // the cost of the transaction possibly being lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.f_container, fragment)
                .commitAllowingStateLoss();
        ((MembershipFragment) fragment).setOnBoardingProperties(isIntentFromReact, hasDeeplinkAction, deeplinkUrl);
    }

    @Override
    @OnClick({R.id.tv_cancel, R.id.tv_skip})
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel from onboarding logs the event and reopens the onboarding screen; otherwise
            // the screen closes with no result set.
            case R.id.tv_cancel:
                if (isIntentFromReact) {
                    GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions", "Cancel", "");
                    launchOnboardingActivity();
                } else {
                    finish();
                }

                break;
            case R.id.tv_skip:
                // Skip always opens MainActivity and marks onboarding as seen; the deep-link
                // extras are added only for onboarding launches, which are also the only launches
                // where the button is visible.
                Intent intent = new Intent(this, MainActivity.class);
                if (isIntentFromReact) {
                    GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions", "Skip", "");
                    intent.putExtra("actionUrl", deeplinkUrl);
                    intent.putExtra("deeplinkAction", hasDeeplinkAction);
                    intent.putExtra("from_react", true);
                }
                // This activity is finished after starting MainActivity, so it does not stay on
                // the back stack.
                startActivity(intent);
                OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        // Registered before the checks below, which may finish the activity; onPause still
        // unregisters it.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(
                        mPurchaseUpdateReceiver,
                        new IntentFilter("purchase-success"));
        GlobalPlayerManager.sendPausePlayer(this);
        Intent local_Intent = getIntent();
        boolean shouldUpdateAndClose = false;
        if (local_Intent.hasExtra("isSettings")) {
            shouldUpdateAndClose = local_Intent.getBooleanExtra("isSettings", false);
        }
        // A subscriber arriving from onboarding is sent to MainActivity with the pending deep
        // link. This branch does not finish the activity; that happens below only if the
        // active-subscription check also passes.
        if (isIntentFromReact && PurchaseHelper.getInstance().checkSubscriber()) {
            Intent intent = new Intent(this, MainActivity.class);
            if (isIntentFromReact) {
                intent.putExtra("actionUrl", deeplinkUrl);
                intent.putExtra("deeplinkAction", hasDeeplinkAction);
                intent.putExtra("from_react", true);
            }
            startActivity(intent);
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
        }
        BConnectPreference bConnectPreference = BConnectPreference.get();
        // An "isSettings" extra of true suppresses auto-closing. Otherwise an active subscription
        // ends the screen with RESULT_OK; for example, position 3 returns a bundle with position 3
        // plus event type, identifier and deep-link URL, while position -1 returns no data intent.
        if (!shouldUpdateAndClose && bConnectPreference.getIsActiveSub()) {
            Intent resultIntent = null;
            if (position != -1) {
                resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("event_type", eventType);
                bundle.putString("identifier", identifier);
                bundle.putString("deep_link_content_url", deepLinkContentUrl);
                resultIntent.putExtras(bundle);
            }

            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPurchaseUpdateReceiver);
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("SubscriptionActivity", "onActivityResult: ");
        // Results are passed to the hosted fragment explicitly, before super runs.
        MembershipFragment fragment = (MembershipFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. From onboarding it reopens the onboarding screen without the
        // analytics event that cancel logs; otherwise it finishes.
        if (isIntentFromReact) {
            launchOnboardingActivity();
        } else {
            finish();
        }

    }

    private void launchOnboardingActivity() {
        // Starts a new onboarding screen and closes this one.
        startActivity(new Intent(this, OnBoardingReactActivity.class));
        finish();
    }


    public void printSubLoginCall(View view) {

        // Delegates to the hosted fragment and does nothing when f_container holds no fragment.
        MembershipFragment fragment = (MembershipFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
        if (fragment != null) {
            fragment.printSubLoginCall(view);
        }
    }


}
