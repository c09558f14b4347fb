/*
 * Keeps the rate-us state that AppRate.init reads in the application's default shared preferences.
 * That state is the launch count, the first launch date, and flags for rating done and a pending
 * subscription purchase. It also holds the launch number to show on, plus the third-launch and
 * two-week conditions. Every method opens the preferences through MyApplication.getAppContext and
 * writes with commit, so a value is saved before the method returns. Readers give 0 or false when
 * a key has never been written.
 */
package core2.maz.com.core2.features.apprate;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.DateUtils;

public class AppRatePreference {

    private static final String KEY_DATE_FIRST_LAUNCH = "date_first_launch";
    private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_PURCHASE_SUBSCRIPTION = "purchase_subscription";
    private static final String KEY_LAUNCH_COUNT_AT_TIME_OF_SUBSCRIPTION_PURCHASED = "launch_count_at_time_of_subscription_purchased";
    private static final String KEY_MIN_LAUNCH_CONDITION_MEET = "min_launch_condition_meet";
    private static final String KEY_AFTER_TWO_WEEK_CONDITION_MEET = "after_two_week_condition_meet";

    //-------- DATE FIRST LAUNCH --------//
    public static void setFirstLaunchDate() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // Staging takes today from DateUtils and other builds from PersistentManager, the same
        // sources AppRate uses for the current date.
        editor.putLong(KEY_DATE_FIRST_LAUNCH, AppConfig.IS_STAGING ? DateUtils.getCurrentDateInLong() : PersistentManager.getCurrentDateInLong());
        editor.commit();
    }

    public static long getFirstLaunchDate() {
        // Returns 0 when no launch has been recorded yet.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getLong(KEY_DATE_FIRST_LAUNCH, 0);
    }

    //-------- IS APP RATINSG IS DONE FUNCTIONALITY --------//
    /**
     * @param isDone : whether the app rating is done or not
     */
    public static void setIsAppRatignIsAlreadyDone(boolean isDone) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // Stored under dont_show_again; true makes AppRate.init skip every condition.
        editor.putBoolean(KEY_DONT_SHOW_AGAIN, isDone);
        editor.commit();
    }

    public static boolean isAppRatignIsAlreadyDone() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean(KEY_DONT_SHOW_AGAIN, false);
    }


    //-------- LAUNCH COUNT FUNCTIONALITY --------//

    public static void autoIncrementLaunchCount() {
        // Counts up from the stored value. On the first call 0 becomes 1 and the first launch date
        // is recorded, which gives the two-week and one-year checks their start day.
        int launchCount = getLaunchCount() + 1;

        // Remember the date of the first launch
        if (launchCount == 1) {
            AppRatePreference.setFirstLaunchDate();
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putInt(KEY_LAUNCH_COUNT, launchCount);
        editor.commit();

    }

    public static void resetLaunchCount() {
        // Sets the count back to 0 without touching the first launch date.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putInt(KEY_LAUNCH_COUNT, 0);
        editor.commit();
    }

    public static int getLaunchCount() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getInt(KEY_LAUNCH_COUNT, 0);
    }


    //-------- PURCHASE SUBSCRIPTION FUNCTIONALITY --------//

    public static void setIsSubscriptionPurchase(boolean isPurchase) {
        // Always also stores the current launch count plus one, whatever isPurchase is. A purchase
        // on launch 5 stores 6, which AppRate.init matches on the next launch; clearing the flag
        // rewrites that number too.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean(KEY_PURCHASE_SUBSCRIPTION, isPurchase);
        editor.commit();
        // The dialog is shown on the launch after the one on which the subscription was purchased.
        setLaunchCountAtTimeOfPurchasedSubscription(AppRatePreference.getLaunchCount() + 1);
    }

   public static  boolean getIsSubscriptionPurchase() {
       return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean(KEY_PURCHASE_SUBSCRIPTION, false);
   }

    //-------- LAUNCH COUNT AT SUBSCRIPTION FUNCTIONALITY --------//

    public static void setLaunchCountAtTimeOfPurchasedSubscription(int launchCount) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putInt(KEY_LAUNCH_COUNT_AT_TIME_OF_SUBSCRIPTION_PURCHASED, launchCount);
        editor.commit();
    }

    public static int getLaunchCountAtTimeOfPurchasedSubscription() {
        // Read by AppRate.init only while the purchase flag is true.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getInt(KEY_LAUNCH_COUNT_AT_TIME_OF_SUBSCRIPTION_PURCHASED, 0);
    }

    //-------- MINIMUM LAUNCH CONDITION --------//

    public static void setMinimumLaunchConditionMeet(boolean isMeet) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean(KEY_MIN_LAUNCH_CONDITION_MEET, isMeet);
        editor.commit();
    }

    public static boolean isMinimumLaunchConditionMeet() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean(KEY_MIN_LAUNCH_CONDITION_MEET, false);
    }

    //-------- AFTER TWO WEEK CONDITION --------//

    public static void setAfterTwoWeekConditionMeet(boolean isMeet) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean(KEY_AFTER_TWO_WEEK_CONDITION_MEET, isMeet);
        editor.commit();
    }

    public static boolean isAfterTwoWeekConditionMeet() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean(KEY_AFTER_TWO_WEEK_CONDITION_MEET, false);
    }

    //-------- RESET --------//
    public static void resetAllPreferncesRelatedToRateUsDialog(){
        // Order matters here. The count is zeroed before setIsSubscriptionPurchase(false) stores
        // count plus one, which is 1, and the line after that sets the stored launch number back
        // to 0.
        AppRatePreference.resetLaunchCount();
        // The first launch date becomes today, which starts a new fourteen-day and one-year span.
        AppRatePreference.setFirstLaunchDate();
        AppRatePreference.setIsAppRatignIsAlreadyDone(false);
        AppRatePreference.setAfterTwoWeekConditionMeet(false);
        AppRatePreference.setIsSubscriptionPurchase(false);
        AppRatePreference.setLaunchCountAtTimeOfPurchasedSubscription(0);
        AppRatePreference.setMinimumLaunchConditionMeet(false);
    }
}
