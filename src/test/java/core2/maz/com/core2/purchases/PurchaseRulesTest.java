/*
 * Unit-tests the purchase rules without UI: PurchaseHelper.isLocked across item kinds and records,
 * MeteringManager's counting and reset, ValidPurchaseService's expiry pass and
 * GoogleSecurityFile's signature check. Each test sets the cached feed directly through Gson,
 * metered with three free views and a thirty-day reset unless replaced. Purchase records are
 * written straight to PurchaseSynUtils. The cases rely on each records call replacing the stored
 * list, so a test can step through states in order.
 */
package core2.maz.com.core2.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.Gson;

import core2.maz.com.core2.data.api.responsemodel.AppFeedResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.IAP;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.purchases.google.GoogleSecurityFile;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.service.ValidPurchaseService;
import core2.maz.com.core2.utills.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The rules under the paywall: locks, the meter, the purchase re-check and the signature check. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {

    private static final long HOUR = 3_600_000L, DAY = 24 * HOUR;

    private static void feed(String json) {
        CachingManager.setAppFeed(new Gson().fromJson(json, AppFeedResponseModel.class));
    }

    @Before
    public void meteredFeed() {
        feed("{\"ctaMetadata\":{\"metering\":{\"freeViews\":3,\"resetAfter\":30}}}");
    }

    /**
     * A locked Menu; a non-null iap attaches an IAP identifier, and coverDate is a month/day/year
     * string or null.
     */
    private static Menu locked(String id, String iap, String coverDate) {
        Menu menu = new Menu();
        menu.setIdentifier(id);
        menu.setLocked(true);
        menu.setCoverDate(coverDate);
        if (iap != null) {
            MenuAccess access = new MenuAccess();
            access.setIap(new IAP());
            access.getIap().setIdentifier(iap);
            menu.setMenuAccess(access);
        }
        return menu;
    }

    private static PurchaseBean record(String sku, boolean iap, long from, long to, String provider) {
        PurchaseBean bean = new PurchaseBean();
        bean.setSkuCode(sku);
        bean.setIap(iap);
        bean.setActive(true);
        bean.setPurchaseDateTime(from);
        bean.setExpiracyDateTime(to);
        bean.setProvider(provider);
        return bean;
    }

    private static void records(PurchaseBean... beans) {
        PurchaseSynUtils.savePurchasesRecord(new ArrayList<>(Arrays.asList(beans)));
    }

    @Test
    public void isLockedByItemKindAndPurchaseState() {
        PurchaseHelper helper = PurchaseHelper.getInstance();
        Menu plain = locked("plain", null, "02/01/2024"), item = locked("item", "standin.a", "02/01/2024");
        Menu special = locked("special", "standin.s", null), wall = locked("wall", null, null);
        special.setSpecial(true);
        wall.setRegisterWall(true);
        Menu open = new Menu();
        // A null item and a new Menu without the lock flag are both open.
        assertFalse(helper.isLocked(null) || helper.isLocked(open));
        assertTrue(helper.isLocked(plain) && helper.isLocked(item) && helper.isLocked(special) && helper.isLocked(wall));

        // Being signed in opens only the register-wall item.
        PersistentManager.setIsUserAuthenticationDone(true);
        assertFalse(helper.isLocked(wall));
        // The comma-separated list opens any identifier it contains; it is emptied again so later
        // checks don't see it.
        PersistentManager.setNearestUnlockFeedIdentifiers("x,plain");
        assertFalse(helper.isLocked(plain));
        PersistentManager.setNearestUnlockFeedIdentifiers("");

        long jan10 = AppUtils.getMilliSeconds("01/10/2024");
        // In-app records match the item's IAP identifier ignoring case ("STANDIN.A" opens
        // "standin.a") and open special items too, but not the plain item.
        records(record("STANDIN.A", true, 0, 0, null), record("standin.s", true, 0, 0, null));
        assertFalse(helper.isLocked(item) || helper.isLocked(special));
        assertTrue(helper.isLocked(plain));
        // An open-ended subscription (expiry 0) starting at jan10 opens plain items dated after
        // its start, not older issues or the special item.
        records(record("standin.monthly", false, jan10, 0, "google"));
        assertFalse(helper.isLocked(plain));
        assertTrue(helper.isLocked(locked("older", null, "01/01/2024")) && helper.isLocked(special));
        // An expiry before the plain item's cover date means the subscription no longer covers it.
        records(record("standin.monthly", false, jan10, AppUtils.getMilliSeconds("01/20/2024"), "google"));
        assertTrue(helper.isLocked(plain));

        records();
        // With subscriptionAllAccess, an undated item stays locked without a subscription and
        // opens with the open-ended one.
        feed("{\"subscriptionAllAccess\":true}");
        assertTrue(helper.isLocked(locked("undated", null, null)));
        records(record("standin.monthly", false, jan10, 0, "google"));
        assertFalse(helper.isLocked(locked("undated", null, null)));

        records();
        // A stored secret code opens even the special item, with no records at all.
        new SecretUnlock(RuntimeEnvironment.getApplication()).setSecretCode("code");
        assertFalse(helper.isLocked(special));
    }

    @Test
    public void meterCountsDistinctViewsUntilItsResetDate() {
        // Repeated views of one identifier count once: "a","a","b" gives 2 viewed and 1 of 3 free
        // left, with the reset date already set.
        for (String id : new String[]{"a", "a", "b"}) MeteringManager.updateViewCount(id);
        assertEquals(2, MeteringManager.getViewedCount());
        assertEquals(1, MeteringManager.getRemaningFreeAccessCount());
        Calendar reset = Calendar.getInstance();
        reset.set(reset.get(Calendar.YEAR), reset.get(Calendar.MONTH), reset.get(Calendar.DATE) + 30, 0, 0, 0);
        reset.set(Calendar.MILLISECOND, 0);
        assertEquals(reset.getTimeInMillis(), PersistentManager.getResetDate());

        for (String id : new String[]{"c", "d"}) MeteringManager.updateViewCount(id);
        // Four distinct views run past the limit: getRemainingCount gives 3 − 4 = −1, while the
        // free-access count stops at 0.
        assertEquals(-1, MeteringManager.getRemainingCount());
        assertEquals(0, MeteringManager.getRemaningFreeAccessCount());
        // resetDate goes by PersistentManager's current date: one millisecond early keeps all four
        // views; at the reset date it clears the count and the reset date.
        PersistentManager.setCurrentDateInLong(reset.getTimeInMillis() - 1);
        MeteringManager.resetDate(RuntimeEnvironment.getApplication());
        assertEquals(4, MeteringManager.getViewedCount());
        PersistentManager.setCurrentDateInLong(reset.getTimeInMillis());
        MeteringManager.resetDate(RuntimeEnvironment.getApplication());
        assertEquals(0, MeteringManager.getViewedCount());
        assertEquals(0, PersistentManager.getResetDate());
    }

    @Test
    public void recheckExpiresWhatHasEnded() {
        // A print subscription runs to the end of its last day: the one ending on the day of the re-check
        // (tomorrow, when that falls after midnight) stays active there.
        long now = System.currentTimeMillis(), later = now + 2 * HOUR, today = AppUtils.getDate(now);
        records(record("ended", false, 0, now - 60_000, "google"), record("running", false, 0, now + HOUR, "google"),
                record("open", false, 0, 0, "google"), record("open-1", false, 0, -1, "google"),
                record("print-today", false, 0, AppUtils.getDate(later), "print"), record("print-yesterday", false, 0, today - DAY, "print"),
                record("item", true, 0, now - DAY, null));
        ShopTest.work(ValidPurchaseService.class);
        // On the first run "ended" expires. "running" has an hour left. Expiries 0 and -1 count as
        // open-ended. The print record ending on later's day stays active, while the one ending
        // before today expires. The in-app record stays active despite its past expiry.
        assertEquals("[false, true, true, true, true, false, true]", active());
        // Advances the clock two hours, so "running", which ended an hour after now, expires and
        // the rest keep their state.
        PersistentManager.setCurrentDateInLong(later);
        ShopTest.work(ValidPurchaseService.class);
        assertEquals("[false, false, true, true, true, false, true]", active());
    }

    private static String active() {
        ArrayList<Boolean> active = new ArrayList<>();
        // Follows the stored order, which is the order the records were given in.
        for (PurchaseBean bean : PurchaseSynUtils.getPurchasedStoredRecords()) active.add(bean.isActive());
        return active.toString();
    }

    @Test
    public void signatureCheckRejectsAllButTheKeysOwnSignature() throws Exception {
        String data = "{\"productId\":\"standin.premium\"}";
        // Fresh RSA pairs each run; other gives a valid signature made with the wrong key.
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair(), other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.encodeToString(key.getPublic().getEncoded(), Base64.DEFAULT);
        String signature = sign(key, data);
        // Only the right key, unchanged data and that key's signature pass; each other case
        // returns false rather than throwing.
        assertTrue(GoogleSecurityFile.verifyPurchase(publicKey, data, signature));
        assertFalse(GoogleSecurityFile.verifyPurchase("", data, signature));
        assertFalse(GoogleSecurityFile.verifyPurchase("not a key", data, signature));
        assertFalse(GoogleSecurityFile.verifyPurchase(publicKey, data.replace("premium", "monthly"), signature));
        assertFalse(GoogleSecurityFile.verifyPurchase(publicKey, data, sign(other, data)));
        assertFalse(GoogleSecurityFile.verifyPurchase(publicKey, data, "c2lnbmVk"));
        assertFalse(GoogleSecurityFile.verifyPurchase(publicKey, data, ""));
    }

    private static String sign(KeyPair key, String data) throws Exception {
        // SHA1withRSA with Base64.DEFAULT output, which inserts line breaks the verifier accepts
        // here.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.DEFAULT);
    }
}
