/*
 * Checks that buying from the paywall starts the store flows with their request codes, and that
 * purchases the app cannot verify unlock nothing. The class setup clears ctaMetadata on the server
 * before any test, so the bar offers the item's own product. Store's asked list records each
 * request made to it, in call order, and the paid results are then fed back through
 * onActivityResult.
 */
package core2.maz.com.core2.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;

import org.junit.BeforeClass;
import org.junit.Test;

/** Without metering the paywall bar offers the item's own in-app product beside the subscription. */
public class BuyTest extends ShopTest {

    @BeforeClass
    public static void noMetering() {
        post("/admin/app", "{\"ctaMetadata\":null}");
    }

    /** What a paid store hands back after a purchase: the purchase, signed with its key. */
    private static Intent paid(String sku) {
        // Purchase JSON in the shape a store returns, keyed by the SKU, with a fixed Base64
        // signature that the test expects verification to reject.
        return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\",\"packageName\":\"core2.maz.com.core2\",\"productId\":\""
                + sku + "\",\"purchaseTime\":1714550400000,\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVkIGJ5IHRoZSBzdG9yZQ==");
    }

    @Test
    public void buyStartsStoreFlowAndNothingUnverifiedUnlocks() {
        MainActivity main = launchMain();
        Store store = new Store();
        installStore(store);
        openPremium(main);
        main.findViewById(R.id.tv_iap_price_text).performClick();
        // 1001 is the request code of the in-app flow; 1002, below, is that of the subscription
        // flow.
        assertEquals(1001, shadowOf(main).getLastIntentSenderRequest().requestCode);
        main.findViewById(R.id.tv_subscriptionFirst_price_text).performClick();
        SubscriptionActivity subscribe = launch(nextActivity(main));
        View monthly = find(subscribe.getWindow().getDecorView(), "standin.monthly");
        ((ViewGroup) monthly.getParent()).findViewById(R.id.tvSubscriptionPrice).performClick();
        assertEquals(1002, shadowOf(subscribe).getLastIntentSenderRequest().requestCode);
        // Each entry is "buy", the product type and the SKU.
        assertEquals("[buy inapp standin.premium, buy subs standin.monthly]", store.asked.toString());
        // the unpaid store never answers; a paid one answers with a purchase the app's (empty) key can't verify
        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_OK, paid("standin.premium"));
        shadowOf(subscribe).callOnActivityResult(1002, Activity.RESULT_OK, paid("standin.monthly"));
        // Both results must leave no stored purchase, the item locked, the subscription screen
        // open and the purchase bar visible.
        assertNull(PurchaseSynUtils.getPurchasedStoredRecords());
        assertTrue(main.isLocked(AppFeedManager.getItem("premium")));
        assertFalse(subscribe.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iap_layout).getVisibility());
    }
}
