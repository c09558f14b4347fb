/*
 * Checks when the rate-us dialog appears: on the third launch, where yes opens the store, and in
 * the timed cases after a purchase and two weeks from the first launch. Each MaterialDialog shown
 * adds one to the count, so the running totals in the asserts mark exactly which calls showed a
 * new dialog. firstLaunchDaysAgo sets the stored current date back, records the first launch on
 * it, then stores today again.
 */
package core2.maz.com.core2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RateUsTest extends SettingsScreens {

    private static long rateDialogs() {
        // Runs the main looper so a dialog posted by the last call is shown before counting.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog).count();
    }

    /** Records the first launch as the given number of days before today (at noon). */
    private static void firstLaunchDaysAgo(int days) {
        Calendar day = Calendar.getInstance();
        // Noon keeps the day shift clear of midnight, so the number of whole days stays exact.
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.add(Calendar.DATE, -days);
        PersistentManager.setCurrentDateInLong(day.getTimeInMillis());
        // Recorded while the stored current date is set back; today's date is stored again
        // straight after.
        AppRatePreference.setFirstLaunchDate();
        PersistentManager.setCurrentDateInLong(System.currentTimeMillis());
    }

    @Test
    public void rateUsShowsOnTheThirdLaunchAndYesOpensTheStore() {
        for (int launch = 1; launch <= 2; launch++) {
            MainActivity earlier = launchMain();
            earlier.callRateUsBroadCastIntent();
            assertEquals(0, rateDialogs());
            // Each loop pauses its screen, and after three launchMain calls the count reads 3.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(earlier);
        }
        MainActivity main = launchMain();
        assertEquals(3, AppRatePreference.getLaunchCount());
        main.callRateUsBroadCastIntent();
        assertEquals(1, rateDialogs());
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=core2.maz.com.core2", store.getDataString());
        assertTrue(AppRatePreference.isAppRatignIsAlreadyDone());

        // Once rated, clearing the launch condition and asking again shows no second dialog.
        AppRatePreference.setMinimumLaunchConditionMeet(false);
        main.callRateUsBroadCastIntent();
        assertEquals(1, rateDialogs());
    }

    @Test
    public void rateUsTimingAfterAPurchaseTheThirdLaunchAndTwoWeeks() {
        MainActivity main = launchMain();
        AppRatePreference.setIsSubscriptionPurchase(true);
        main.callRateUsDialog();
        // A purchase alone, with no further launch, shows nothing.
        assertEquals(0, rateDialogs());
        AppRatePreference.autoIncrementLaunchCount();
        main.callRateUsDialog();
        // A second call in a row adds no dialog, so each met condition shows it only once.
        main.callRateUsDialog();
        assertEquals(1, rateDialogs());

        AppRatePreference.autoIncrementLaunchCount();
        main.callRateUsDialog();
        main.callRateUsDialog();
        assertEquals(2, rateDialogs());

        AppRatePreference.autoIncrementLaunchCount();
        // Thirteen days is one short, so no dialog; fourteen days shows one.
        firstLaunchDaysAgo(13);
        main.callRateUsDialog();
        assertEquals(2, rateDialogs());
        firstLaunchDaysAgo(14);
        main.callRateUsDialog();
        main.callRateUsDialog();
        assertEquals(3, rateDialogs());

        AppRatePreference.setAfterTwoWeekConditionMeet(false);
        // A cleared two-week flag with 20 days gone shows no dialog, yet the check sets the flag
        // again.
        firstLaunchDaysAgo(20);
        main.callRateUsDialog();
        assertEquals(3, rateDialogs());
        assertTrue(AppRatePreference.isAfterTwoWeekConditionMeet());
        assertFalse(AppRatePreference.isAppRatignIsAlreadyDone());
    }
}
