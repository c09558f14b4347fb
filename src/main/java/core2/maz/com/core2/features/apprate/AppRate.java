/*
 * Decides on each init call whether to show a rate-us dialog, and handles the answer. The launch
 * count, first launch date and per-condition flags live in AppRatePreference. init checks them in
 * a fixed order: a pending subscription purchase, then the third launch, then fourteen days after
 * the first launch. Each condition stores a flag so it fires once. The dialog is either a
 * caller-supplied MaterialDialog.Builder or a built-in layout whose Yes button opens the store
 * listing. restRateUsPreferencesConditionForNextYear restarts the whole cycle a year after the
 * first launch.
 */
package core2.maz.com.core2.features.apprate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class AppRate implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    /*
        The rate us dialog is shown when any of these conditions is met:
            1. Launch after the launch on which a subscription was purchased.
            2. Third launch of the app.
            3. Two weeks after the first launch.
     */

    private static final String PREF_NAME = "apprate_prefs";
    /**
     * Keys in the private apprate_prefs file, which only onCancel, onClick and reset touch.
     */
    private static final String KEY_DATE_FIRST_LAUNCH = "date_first_launch";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";

    /**
     * Days added to the first launch day for the third condition; KLaunchesUntilPrompt is the
     * launch number for the second.
     */
    private static final int KDaysUntilPrompt = 14;
    private static final int KLaunchesUntilPrompt = 3;
    /**
     * Handle on the apprate_prefs file opened in the constructor, kept apart from the default
     * shared preferences that AppRatePreference uses.
     */
    private SharedPreferences preferences;
    private Activity hostActivity;
    /**
     * Null means showDialog falls back to showDefaultDialog.
     */
    private MaterialDialog.Builder dialogBuilder = null;
    /**
     * Called after onClick has saved its result and dismissed the dialog.
     */
    private DialogInterface.OnClickListener clickListener;

    private long minDaysUntilPrompt = 0;


    private boolean showIfHasCrashed = true;

    /**
     * @param context The hosting Activity for this rater
     */
    public AppRate(Activity context) {
        hostActivity = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        preferences = context.getSharedPreferences(PREF_NAME, 0);
    }

    /**
     * @param minDaysUntilPrompt Minimum number of days before showing the rate dialog
     * @return A reference to this AppRater object for parameter chaining
     */
    public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
        this.minDaysUntilPrompt = minDaysUntilPrompt;
        return this;
    }

    /**
     * @param showIfHasCrashed Whether to not show the Dialog if the App is responsible
     *                         for the crash event. True by default, but can be turned
     *                         off if some functionality of the App crashes very often
     * @return This AppRater for parameter chaining
     */
    public AppRate setShowIfAppHasCrashed(boolean showIfHasCrashed) {
        this.showIfHasCrashed = showIfHasCrashed;
        return this;
    }

    /**
     * @param builder A material dialog builder
     * @return This AppRater for parameter chaining
     */
    public AppRate setCustomDialog(MaterialDialog.Builder builder) {
        dialogBuilder = builder;
        return this;
    }

    /**
     * Resets the saved shared preferences.
     *
     * @param context A context reference
     */
    public static void reset(Context context) {
        // Clears only the apprate_prefs file. The launch count and flags that init reads are kept
        // by AppRatePreference in default shared preferences and stay as they are.
        context.getSharedPreferences(PREF_NAME, 0).edit().clear().commit();
        Log.d("AppRate", "Cleared AppRate shared preferences.");
    }

    /**
     * Call to init Dialog. To be called after an Activity of your App is launched.
     */
    public void init() {
        Log.d("AppRate", "Init AppRate");
        // Once the user has chosen to rate, init checks nothing else.
        boolean isAppRatignDone = AppRatePreference.isAppRatignIsAlreadyDone();
        if (!isAppRatignDone) {
            //--1  After purchase subscription--//
            /*
                Note: Check it in first case before launch count, because subcription purchase time have more priority.
            */
            if (AppRatePreference.getIsSubscriptionPurchase()) {
                // AppRatePreference stores the launch number after the purchase, so this matches
                // on the next launch. A purchase during launch 5 stores 6, and this branch fires
                // when the count reads 6.
                if (AppRatePreference.getLaunchCountAtTimeOfPurchasedSubscription() == AppRatePreference.getLaunchCount()) {
                    // Clearing the flag stops this branch from firing again. The return then skips
                    // the launch-count and two-week checks for this launch.
                    AppRatePreference.setIsSubscriptionPurchase(false); // Remove key from preference.
                    showDialog();
                    return;
                }
            }

            //In the case of subscription purchase, we are ignore the below condition and follow above condition.

            //--2  Minimum launch condition--//
            //Minimum 3 times app launch before show rate us dialog.
            if (AppRatePreference.getLaunchCount() == KLaunchesUntilPrompt) {
                // The flag makes the third-launch dialog appear once, even if init runs several
                // times while the count is still 3.
                if (!AppRatePreference.isMinimumLaunchConditionMeet()) {
                    AppRatePreference.setMinimumLaunchConditionMeet(true);
                    showDialog();
                }
            }

            //--3  Two week condition--//

            if (AppRatePreference.getLaunchCount() > KLaunchesUntilPrompt) {
                // Checked on every launch after the third until the flag is set, either by showing
                // the dialog on the target day or by finding that day already past.
                if (!AppRatePreference.isAfterTwoWeekConditionMeet()) {
                    Long dateFirstLaunch = AppRatePreference.getFirstLaunchDate();
                    Date launchDate = new Date(dateFirstLaunch);
                    Calendar c = Calendar.getInstance();
                    c.setTime(launchDate);
                    // The target is the calendar day fourteen days after the first launch, cut to
                    // midnight: a first launch at 15:00 on day 1 gives day 15 at 00:00.
                    c.add(Calendar.DATE, KDaysUntilPrompt);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);

                    // Staging reads the current date from DateUtils; other builds read it from
                    // PersistentManager.
                    long currentTime = AppConfig.IS_STAGING ? DateUtils.getCurrentDateInLong() : PersistentManager.getCurrentDateInLong();

                    Date currentDate = new Date(currentTime);
                    // cal starts from currentTime, the app's current date, and is cut to
                    // midnight.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(currentDate);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    Date dt = cal.getTime();
                    boolean isEquals = dt.equals(c.getTime());

                    // Only a launch on the target day itself shows the dialog. A first launch
                    // after that day sets the flag with no dialog, so this condition is then
                    // dropped for good.
                    if (isEquals) {
                        showDialog();
                        AppRatePreference.setAfterTwoWeekConditionMeet(true);
                    }else if (currentDate.after(c.getTime())){
                        AppRatePreference.setAfterTwoWeekConditionMeet(true);
                    }
                }
            }
        }
    }

    /**
     * Shows the default dialog or the custom one if set
     */
    private void showDialog() {
        // A builder passed to setCustomDialog takes priority over the built-in layout.
        if (dialogBuilder != null) {
            showDialog(dialogBuilder);
        } else {
            showDefaultDialog();
        }
    }

    /**
     * Set exception handler to retrieve crash event
     */
    private void initExceptionHandler() {
        Log.d("AppRate", "Init AppRate ExceptionHandler");
        // Installs the handler only once, by checking the current default's type, and hands the
        // previous default to the new ExceptionHandler.
        Thread.UncaughtExceptionHandler curUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(curUncaughtExceptionHandler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(curUncaughtExceptionHandler, hostActivity));
        }
    }


    /**
     * This method is used for showing the default dialog.
     */
    private void showDefaultDialog() {
        Log.d("AppRate", "Create default dialog.");
        // Built-in dialog from R.layout.rate_us_dialog with three buttons. Yes opens the store
        // listing; Dismiss and No only close the dialog, so a later condition in init can show it
        // again.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(hostActivity).customView(R.layout.rate_us_dialog, false).positiveText("YES, RATE IT NOW")
                .neutralText("DISMISS").negativeText("NO,SEND FEEDBACK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            dialog.dismiss();
                            // The rated flag is saved before the store is opened, so it stays set
                            // even when no activity can handle the market link and the toast is
                            // shown instead.
                            AppRatePreference.setIsAppRatignIsAlreadyDone(true);
                            hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + hostActivity.getPackageName())));
                        } catch (ActivityNotFoundException anf) {
                            Toast.makeText(hostActivity, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();

                    }
                });
        // The message text, the header title, the header background in the app feed's primary
        // color and the header icon are all filled in on the custom view before show.
        String content = "Recommend " + hostActivity.getResources().getString(R.string.kAppName) + " to others by leaving a review in App Store";
        ((TextView) dialogBuilder.build().getCustomView().findViewById(R.id.content)).setText(content);
        ((LinearLayout)dialogBuilder.build().getCustomView().findViewById(R.id.ll_hearderLayout)).setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        ((TextView)dialogBuilder.build().getCustomView().findViewById(R.id.tv_hearder_text)).setText("Enjoying "+hostActivity.getResources().getString(R.string.kAppName)+"?");
        ((ImageView)dialogBuilder.build().getCustomView().findViewById(R.id.iv_hearder_icon)).setImageResource(R.mipmap.app_logo);
        dialogBuilder.show();
    }

    /**
     * This method shows the dialog.
     *
     * @param builder : A Material dialog builder
     */
    private void showDialog(MaterialDialog.Builder builder) {
        Log.d("AppRate", "Create custom dialog.");
        MaterialDialog dialog = builder.build();
        dialog.show();
        //keeping buttons color same irrespective theme changes
        View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        View neutralAction = dialog.getActionButton(DialogAction.NEUTRAL);
        View negativeAction = dialog.getActionButton(DialogAction.NEGATIVE);
        dialog.setActionButton(DialogAction.POSITIVE, ((TextView) positiveAction).getText());
        dialog.setActionButton(DialogAction.NEUTRAL, ((TextView) neutralAction).getText());
        dialog.setActionButton(DialogAction.NEGATIVE, ((TextView) negativeAction).getText());
        // Registers this object so that onCancel runs when the dialog is cancelled, for example by
        // Back or a touch outside.
        dialog.setOnCancelListener(this);
    }

    /**
     * Call for dialog cancellation
     *
     * @param dialogInterface Dialog
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // When canceled, reset the first launch date and the launch count
        SharedPreferences.Editor prefEditor = preferences.edit();
        // Restarts counting in apprate_prefs: the first launch date becomes now and the launch
        // count becomes 0.
        prefEditor.putLong(KEY_DATE_FIRST_LAUNCH, System.currentTimeMillis());
        prefEditor.putLong(KEY_LAUNCH_COUNT, 0);
        prefEditor.commit();
    }

    /**
     * @param listener Pass an OnClickListener object to be notified
     *                 when any of the AppRater's dialog is clicked
     * @return This AppRater object for chaining of parameters
     */
    public AppRate setOnClickListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    /**
     * Called from the dialog click
     *
     * @param dialogInterface Dialog
     * @param i               The clicked button
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        SharedPreferences.Editor prefsEditor = preferences.edit();
        // Writes go to apprate_prefs. Positive and negative set dont_show_again; neutral restarts
        // the count from now.
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                try {
                    // As in the default dialog, the rated flag in AppRatePreference is set before
                    // the store is opened.
                    AppRatePreference.setIsAppRatignIsAlreadyDone(true);
                    hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + hostActivity.getPackageName())));
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(hostActivity, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
                }
                prefsEditor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                prefsEditor.putLong(KEY_DATE_FIRST_LAUNCH, System.currentTimeMillis());
                prefsEditor.putLong(KEY_LAUNCH_COUNT, 0);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                prefsEditor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
                break;
        }
        // The edits are committed before the dialog is dismissed, and the caller's listener runs
        // last with the same button code.
        prefsEditor.commit();
        dialogInterface.dismiss();
        if (clickListener != null) {
            clickListener.onClick(dialogInterface, i);
        }
    }

    /**
     * @param context A context
     * @return The application name
     */
    private static final String getApplicationName(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        // Returns (unknown) when the package lookup fails and applicationInfo stays null.
        return (String) (applicationInfo != null ? packageManager
                .getApplicationLabel(applicationInfo) : "(unknown)");
    }

    /**
     * Starts the rate-us cycle over once a year has passed since the stored first launch date.
     */
    public static void restRateUsPreferencesConditionForNextYear() {
        // A launch count of 0 means no cycle has begun, so there is nothing to reset.
        if (AppRatePreference.getLaunchCount() == 0)return;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(AppRatePreference.getFirstLaunchDate()));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int days = 365;
        // The deadline is 365 days after the first launch day at midnight. A span that includes a
        // leap day ends one calendar day before the anniversary date.
        c.add(Calendar.DATE, days);

        Date afterIncreseByOneYearDate = c.getTime();

        long currentTime = AppConfig.IS_STAGING ? DateUtils.getCurrentDateInLong() : PersistentManager.getCurrentDateInLong();

        Calendar datet = Calendar.getInstance();
        datet.setTime(new Date(currentTime));
        datet.set(Calendar.HOUR_OF_DAY, 0);
        datet.set(Calendar.MINUTE, 0);
        datet.set(Calendar.SECOND, 0);
        datet.set(Calendar.MILLISECOND, 0);

        Date currentDate = datet.getTime();

        boolean isEquals = currentDate.equals(afterIncreseByOneYearDate);
        // Resets on the deadline day or any later day, so a user who skips that day is still reset
        // on the next call.
        if (isEquals || currentDate.after(afterIncreseByOneYearDate)) {
            // A year after the first launch, start all rate us conditions over.
            AppRatePreference.resetAllPreferncesRelatedToRateUsDialog();
        }
    }

}
