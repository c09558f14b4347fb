/*
 * Sets up process-wide state and SDKs when the app process starts, then watches activity
 * lifecycles to drive background work. onCreate stores static context and instance references,
 * parses bundled JSON assets into ApplicationCache and the static configurationObject, and
 * initialises purchases, API clients, preferences, optional analytics, Twitter and country data.
 * The registered lifecycle callback restarts a feed-refresh countdown on each resume, cancels it
 * on pause, and enqueues purchase validation on resume. When the last started activity stops, it
 * may remove the audio player and enqueues a feed refresh. Static flags hold lock and audio state
 * that other code reads and writes.
 */
package core2.maz.com.core2.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.localytics.android.Localytics;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIRequest;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIRequest;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.model.ConfigurationObject;
import core2.maz.com.core2.data.model.CountryList;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.feedrefresh.RefreshFeedService;
import core2.maz.com.core2.features.feedrefresh.RefreshFeedTimer;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FacebookManager;
import core2.maz.com.core2.service.ValidPurchaseService;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.LocationUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    /**
     * 15 * 60 * 1000 = 900,000 ms, fifteen minutes, the countdown length outside staging.
     */
    public static final int REFRESH_TIME = 15 * 60 * 1000;
    /**
     * Tick interval of one second passed to RefreshFeedTimer.
     */
    public static final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * Null whenever no countdown is active; startRefreshTimer creates it and cancelFeedCountTimer
     * clears it.
     */
    private RefreshFeedTimer feedCountDown;
    private static AppEventsLogger mLogger;


    /**
     * Filled synchronously by readConfigJson during onCreate; stays null if the asset is missing
     * or fails to parse.
     */
    public static ConfigurationObject configurationObject;
    private static MyApplication mInstance;
    private static Context appContext;
    private static int scale;
    private static boolean isLocked;
    private static boolean isAudioPlay;
    private static boolean isAudioPlaying;
    private static boolean isLockedAudioPlaying;
    private static boolean isToBeResumed;


    @Override
    public void onCreate() {

        super.onCreate();

        // Assigned before any other setup so helpers that call getAppContext or getInstance during
        // onCreate see a value.
        appContext = this;
        mInstance = this;

        // Runs on its own thread, so the country list may not be cached yet when onCreate returns.
        loadJSONFromAsset();
        readConfigJson();

        // Localytics is integrated only when an app key is configured.
        if (AppConfig.KLOCALYTICS_APP_KEY != null && !TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY))
            Localytics.autoIntegrate(this);

        PurchaseHelper.getInstance().purchasesSetup(appContext);
        BConnectAPIClient.init(BConnectAPIRequest.class, getApplicationContext());
        BConnectPreference.init(getApplicationContext());
        MazConnectAPIClient.init(MazConnectAPIRequest.class);

        // Facebook is initialised only when the app id resource is non-empty and Facebook
        // analytics is enabled in AppConfig.
        if (!getString(R.string.kFacebookAppId).isEmpty() && AppConfig.isEnableFaceBookAnalytics) {
            FacebookSdk.sdkInitialize(getApplicationContext());
            FacebookManager.initializeCallbackManager();
            AppEventsLogger.activateApp(this);

        }


        TwitterAuthConfig authConfig = null;
        // Bloomberg builds take the key and secret from literals; other builds read them from
        // string resources.
        if (AppConstants.isBloomberg()) {
            authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        } else {
            authConfig = new TwitterAuthConfig(getString(R.string.kTwitterKey), getString(R.string.kTwitterSecret));
        }
        Twitter.initialize(new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build());

        LocationUtils.fillCountryMapData();
        // Registered last, so lifecycle-driven work starts only after every SDK above is
        // initialised.
        registerActivityLifecycleCallbacks(new xyz());
    }

    /**
     * Reuses an existing timer if one is held, otherwise builds one lasting 60,000 ms on staging
     * or REFRESH_TIME elsewhere; either way the countdown starts from its full length.
     */
    private void startRefreshTimer() {
        if (feedCountDown == null) {
            long time = REFRESH_TIME;
            if (AppConfig.IS_STAGING) {
                time = 60 * 1000;
            }
            feedCountDown = new RefreshFeedTimer(time, COUNT_DOWN_INTERVAL);
            feedCountDown.setContext(this);
        }
        feedCountDown.start();
    }


    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized MyApplication getInstance() {

        return mInstance;
    }

    /**
     * Count of started but not yet stopped activities: A starts (1), B starts (2), A stops (1), B
     * stops (0).
     */
    private int numStarted = 0;

    /**
     * Lifecycle callback that ties the refresh countdown to resumed activities and detects the app
     * going to the background.
     */
    class xyz implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            numStarted++;

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "onActivityResumed: ");
            // Together with the cancel on pause, this keeps the countdown running only while some
            // activity is resumed; moving between screens restarts it from full length.
            startRefreshTimer();
            Intent workerIntent = new Intent(appContext, ValidPurchaseService.class);
            ValidPurchaseService.enqueueWork(appContext, workerIntent);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(TAG, "onActivityPaused: ");
            cancelFeedCountTimer();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(TAG, "onActivityStopped: ");
            numStarted--;
            // Reaching zero means no activity is visible, since Android starts the incoming
            // activity before stopping the outgoing one.
            if (numStarted == 0) {

                // The player is removed on backgrounding only when the locked-audio flag is set.
                if (isIsLockedAudioPlaying()) {
                    GlobalPlayerManager.sendRemovePlayer(appContext, "");
                }
                Intent refresIntent = new Intent(MyApplication.getInstance(), RefreshFeedService.class);
                RefreshFeedService.enqueueWork(MyApplication.getInstance(), refresIntent);
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    }

    /**
     * Created on the first call and reused afterwards through the static field.
     */
    public AppEventsLogger getAppLoggerInstance (){
        if(mLogger==null)
        {
            mLogger = AppEventsLogger.newLogger(this);
        }
        return mLogger;
    }

    private void loadJSONFromAsset() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    // Reads the whole asset as UTF-8 text and parses it into a CountryList for
                    // ApplicationCache; on IOException the cache is left untouched.
                    InputStream is = getApplicationContext().getAssets().open("Country-code.json");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    json = new String(buffer, "UTF-8");

                    CountryList countryList = AppUtils.parseJson(json, CountryList.class);
                    ApplicationCache.getInstance().setCountryList(countryList);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Returns the display density, e.g. 2.0 on an xhdpi screen; requires onCreate to have set
     * mInstance.
     */
    public static float getScale() {

        DisplayMetrics metrics = mInstance.getResources().getDisplayMetrics();
        float scale = metrics.density;
        return scale;
    }


    /**
     * Nulling after cancel makes the next startRefreshTimer build a fresh timer.
     */
    private void cancelFeedCountTimer() {
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
        }
    }

    /**
     * True only when the tracking id has more than one character, so an empty id gives false.
     */
    public boolean hasGA() {

        return AppConfig.GA_TRACKING_ID.length() > 1;
    }

    public static boolean isIsLocked() {
        return isLocked;
    }

    public static void setIsLocked(boolean isLocked) {
        MyApplication.isLocked = isLocked;
    }

    /**
     * Returns the isAudioPlay flag written by setAudioPlay, which is separate from the flag behind
     * isIsAudioPlaying.
     */
    public static boolean isAudioPlaying() {
        return isAudioPlay;
    }

    public static void setAudioPlay(boolean isAudioPlay) {
        MyApplication.isAudioPlay = isAudioPlay;
    }


    public static boolean isIsAudioPlaying() {
        return isAudioPlaying;
    }

    public static void setIsAudioPlaying(boolean isAudioPlaying) {
        MyApplication.isAudioPlaying = isAudioPlaying;
    }

    /**
     * Read when the last activity stops to decide whether the audio player is removed.
     */
    public static boolean isIsLockedAudioPlaying() {
        return isLockedAudioPlaying;
    }

    public static void setIsLockedAudioPlaying(boolean isLockedAudioPlaying) {
        MyApplication.isLockedAudioPlaying = isLockedAudioPlaying;
    }

    public static boolean isIsToBeResumed() {
        return isToBeResumed;
    }

    public static void setIsToBeResumed(boolean isToBeResumed) {
        MyApplication.isToBeResumed = isToBeResumed;
    }


    /**
     * Joins the asset's lines without separators, which JSON parsing tolerates, then maps the text
     * with Gson; any exception leaves configurationObject unchanged.
     */
    private void readConfigJson() {
        try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("configuration.json")))) {

            String mLine;
            StringBuilder stringBuilder = new StringBuilder();
            while ((mLine = reader.readLine()) != null) {
                stringBuilder.append(mLine);
            }

            configurationObject = new Gson().fromJson(stringBuilder.toString(), ConfigurationObject.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
