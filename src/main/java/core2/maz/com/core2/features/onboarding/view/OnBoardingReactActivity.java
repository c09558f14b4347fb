/*
 * Hosts the React Native component "OnboardingView" and passes it the onboarding metadata as a
 * JSON launch option. It then waits for local broadcasts that the React side sends to finish
 * onboarding. "launch_next" hands control to OnBoardingManager, and "launch_main" opens
 * MainActivity. The receiver is registered in onResume and removed in onPause, so these broadcasts
 * are only handled while the activity is in the foreground. Lifecycle, back-press and menu-key
 * events are forwarded to the ReactInstanceManager when one exists.
 */
package core2.maz.com.core2.features.onboarding.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.onboarding.controller.OnBoardingManager;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.features.react.ReactInstanceBuilder;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;

public class OnBoardingReactActivity extends Activity implements DefaultHardwareBackBtnHandler {

    private ReactInstanceManager mReactInstanceManager;

    /**
     * Read from the launching intent and passed on unchanged to whichever screen comes next.
     */
    private boolean hasDeeplinkAction;
    private String deeplinkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Starts the timer that the "launch_next" branch of the receiver ends. The label is the
        // configured button title, or an empty string.
        GoogleAnalyaticHandler.startOnBoardingTimedEvent("Onboarding", "Tap CTA", getEventLabel());

        Intent intent = getIntent();
        // Without an intent the defaults stay in place: no deeplink action and a null URL.
        if (intent != null) {
            hasDeeplinkAction = intent.getBooleanExtra("deeplinkAction", false);
            deeplinkUrl = intent.getStringExtra("actionUrl");
        }

        ReactRootView mReactRootView = new ReactRootView(this);
        mReactInstanceManager = ReactInstanceBuilder.getInstance(this, getApplication());

        Bundle launchOptions = new Bundle();
        // The value is null when the feed or its onboarding metadata is missing, so the React side
        // must handle a null "onboardingMetadata".
        launchOptions.putString("onboardingMetadata", getOnBoardingMetadata());
        mReactRootView.startReactApplication(mReactInstanceManager, "OnboardingView", launchOptions);
        setContentView(mReactRootView);
    }

    /**
     * Returns the feed's onboarding metadata as a Gson JSON string, or null when the feed or its
     * metadata is absent.
     */
    private String getOnBoardingMetadata() {
        String onBoardingMetadata = null;
        Feed appFeed = CachingManager.getAppFeed();
        Gson gson = new Gson();
        if (appFeed != null && appFeed.getOnboardingMetadata() != null) {
            onBoardingMetadata = gson.toJson(appFeed.getOnboardingMetadata());
        }
        return onBoardingMetadata;
    }

    /**
     * Returns the metadata's button title, or "" when the feed, the metadata or the title is null.
     * The same label is used for the timed event and the logged event.
     */
    private String getEventLabel() {
        String eventLabel = "";
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null) {
            return eventLabel;
        }
        OnboardingMetadata onboardingMetadata = appFeed.getOnboardingMetadata();
        if (onboardingMetadata != null && onboardingMetadata.getButtonTitle() != null) {
            eventLabel = onboardingMetadata.getButtonTitle();
        }
        return eventLabel;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registration in onResume. Each pause/resume cycle registers the same
        // receiver instance exactly once.
        LocalBroadcastManager.getInstance(OnBoardingReactActivity.this).unregisterReceiver(broadcastReceiver);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        // These action strings must match what the React side broadcasts, or nothing happens.
        intentFilter.addAction("launch_next");
        intentFilter.addAction("launch_main");
        LocalBroadcastManager.getInstance(OnBoardingReactActivity.this).registerReceiver(broadcastReceiver, intentFilter);

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    /**
     * Created with the activity, so onResume and onPause register and unregister one shared
     * instance.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (intent.getAction() != null && intent.getAction().equals("launch_next")) {
                    GoogleAnalyaticHandler.endOnBoardingTimedEvent("Tap CTA");
                    GoogleAnalyaticHandler.logEventOnBoarding("Onboarding", "Tap CTA", getEventLabel());
                    OnBoardingManager onBoardingManager = new OnBoardingManager();
                    // This branch does not finish the activity. Any navigation is left to
                    // OnBoardingManager, which receives the deeplink state.
                    onBoardingManager.launchBasedOnMetadata(OnBoardingReactActivity.this, hasDeeplinkAction, deeplinkUrl);

                }

                else if(intent.getAction() != null && intent.getAction().equals("launch_main")){
                    // The "launch_main" branch marks onboarding as shown and starts MainActivity
                    // with the deeplink extras and a "from_react" flag. It then calls finish() so
                    // that back does not return to onboarding.
                    PersistentManager.SetOnBoardingFlowShown();
                    Intent i= new Intent(OnBoardingReactActivity.this, MainActivity.class);
                    i.putExtra("from_react", true);
                    i.putExtra("actionUrl", deeplinkUrl);
                    i.putExtra("deeplinkAction", hasDeeplinkAction);
                    startActivity(i);
                    finish();
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to React first. The default back behavior runs here only when no React
        // instance exists.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens React's developer options and consumes the event. Other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
