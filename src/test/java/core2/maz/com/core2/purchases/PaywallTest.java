/*
 * Exercises the paywall on the running app: which screen an item opens, how the meter counts and
 * resets, restoring purchases, expiring an ended subscription and refusing a secret code. Tests
 * tap items by title and read the next activity the main screen starts. spendFreeViews fills the
 * three free views with identifiers outside the premium section, so premium items meet the paywall
 * at once. Sync and validation services run as jobs, and waitFor polls for their asynchronous
 * results.
 */
package core2.maz.com.core2.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;


import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.service.MeterSynService;
import core2.maz.com.core2.service.ValidPurchaseService;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.fragments.MembershipFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

public class PaywallTest extends ShopTest {

    /** Taps the item; the screen the app opens for it. */
    private static Intent opened(MainActivity main, String title) {
        tap(main.getWindow().getDecorView(), title);
        // Reads only the next activity started by main; a tap that starts nothing leaves no intent
        // to compare.
        return nextActivity(main);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void spendFreeViews() {
        for (String id : new String[]{"elsewhere-1", "elsewhere-2", "elsewhere-3"}) MeteringManager.updateViewCount(id);
    }

    @Test
    public void lockedItemShowsPaywallUnlockedOneOpens() {
        MainActivity main = launchMain();
        // The feed loads asynchronously, so the item is polled for before it is tapped.
        waitFor(() -> find(main.getWindow().getDecorView(), "Morning briefing") != null);
        // A free item opens in WebViewActivity; the meter is spent only afterwards, and the
        // premium section then shows the ended-access message.
        assertEquals(WebViewActivity.class.getName(), screen(opened(main, "Morning briefing")));
        spendFreeViews();
        openPremium(main);
        assertNotNull(find(main.getWindow().getDecorView(), "Your free access has ended"));

        Intent paywall = opened(main, "Premium story 1");
        assertEquals(SubscriptionActivity.class.getName(), screen(paywall));
        SubscriptionActivity subscribe = launch(paywall);
        // The paywall hosts MembershipFragment, which lists both subscription SKUs.
        assertTrue(subscribe.getSupportFragmentManager().findFragmentById(R.id.f_container) instanceof MembershipFragment);
        assertNotNull(find(subscribe.getWindow().getDecorView(), "standin.monthly"));
        assertNotNull(find(subscribe.getWindow().getDecorView(), "standin.yearly"));
    }

    @Test
    public void restoreFromPaywallAndSettingsFindsNothing() {
        MainActivity main = launchMain();
        Store store = new Store();
        installStore(store);
        // A signed-in user: the temp user the app registers, marked as signed in.
        MeterSynService.enqueueWork(app(), new Intent(app(), MeterSynService.class));
        runJob(MeterSynService.class);
        waitFor(Utils::isTempUserExist);
        PersistentManager.setIsUserAuthenticationDone(true);
        openPremium(main);
        main.findViewById(R.id.tv_subscriptionFirst_price_text).performClick();
        SubscriptionActivity subscribe = launch(nextActivity(main));

        tap(subscribe.getWindow().getDecorView(), "Restore Purchases");
        // The toast appears at once, but the store queries continue in the background, so their
        // count is polled.
        assertEquals("No purchases were found to restore.", ShadowToast.getTextOfLatestToast());
        // the store is asked at once, and again when the server's (empty) purchases come back
        waitFor(() -> store.asked.size() == 4);

        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingActivity settings = launch(nextActivity(main));
        View restore = settings.findViewById(R.id.restore);
        // Press and release ten milliseconds apart make a short tap; the secret-code test instead
        // holds the press for three seconds to get a dialog.
        restore.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        restore.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("Restore operation finished", ShadowToast.getTextOfLatestToast());
        // The settings restore adds a third pair, six entries, and still nothing is stored or
        // unlocked.
        assertEquals("[owned inapp, owned subs, owned inapp, owned subs, owned inapp, owned subs]", store.asked.toString());
        assertNull(PurchaseSynUtils.getPurchasedStoredRecords());
        assertTrue(main.isLocked(AppFeedManager.getItem("premium")));
        assertFalse(subscribe.isFinishing());
    }

    @Test
    public void meterCountsViewsAndLocksPastTheFreeViews() {
        MainActivity main = launchMain();
        openPremium(main);
        for (int i = 1; i <= 3; i++) {
            // Each distinct premium item opened raises the count by one, up to the three free
            // views.
            launch(opened(main, "Premium story " + i));
            assertEquals(i, MeteringManager.getViewedCount());
        }
        // Reopening an already counted item keeps the count at three, while a fourth distinct item
        // is paywalled.
        launch(opened(main, "Premium story 1"));
        assertEquals(3, MeteringManager.getViewedCount());
        assertEquals(SubscriptionActivity.class.getName(), screen(opened(main, "Premium story 4")));
        Calendar reset = Calendar.getInstance();
        // Midnight thirty days after today in local time; Calendar normalises an overflowing day,
        // so day 15 plus 30 becomes the matching day of the next month.
        reset.set(reset.get(Calendar.YEAR), reset.get(Calendar.MONTH), reset.get(Calendar.DATE) + 30, 0, 0, 0);
        reset.set(Calendar.MILLISECOND, 0);
        assertEquals(reset.getTimeInMillis(), PersistentManager.getResetDate());

        // the sync service creates the temp user; the meter stays as counted here
        MeterSynService.enqueueWork(app(), new Intent(app(), MeterSynService.class));
        runJob(MeterSynService.class);
        // The temp user id appears asynchronously; the sync must leave the local count of three
        // untouched.
        waitFor(() -> !Utils.getUserId().isEmpty());
        assertEquals(3, MeteringManager.getViewedCount());
        assertEquals(SubscriptionActivity.class.getName(), screen(opened(main, "Premium story 4")));
    }

    @Test
    public void resumeExpiresEndedSubscription() {
        // Still flagged active although its expiry passed a minute ago, and stored before launch
        // so the app starts with it.
        PurchaseBean ended = new PurchaseBean();
        ended.setSkuCode("standin.monthly");
        ended.setActive(true);
        ended.setPurchaseDateTime(System.currentTimeMillis() - Duration.ofDays(31).toMillis());
        ended.setExpiracyDateTime(System.currentTimeMillis() - 60_000);
        PurchaseSynUtils.storePurchasesRecord(ended);
        MainActivity main = launchMain();
        spendFreeViews();
        openPremium(main);
        // still counted as a subscriber until the check runs
        assertEquals(WebViewActivity.class.getName(), screen(opened(main, "Premium story 1")));
        runJob(ValidPurchaseService.class);
        assertFalse(PurchaseSynUtils.getPurchasedStoredRecords().get(0).isActive());
        assertEquals(SubscriptionActivity.class.getName(), screen(opened(main, "Premium story 2")));
    }

    @Test
    public void secretCodeIsRefusedAndUnlocksNothing() {
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingActivity settings = launch(nextActivity(main));
        settings.findViewById(R.id.restore).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Only a press was dispatched; idling three seconds lets the long press open the code
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("OPEN-SESAME");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal arrives asynchronously, so the toast text is polled before checking that no
        // code is held.
        waitFor(() -> "This code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PurchaseHelper.getInstance().hasSecretCode());
        assertTrue(main.isLocked(AppFeedManager.getItem("premium")));
    }

    private static EditText editText(View view) {
        return (EditText) find(view, v -> v instanceof EditText);
    }
}
