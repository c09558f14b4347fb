/*
 * Walks the existing-subscriber flows from the paywall. `PrintSubActivity` shows one pager page
 * per configured login type. `submit` fills a page and taps that page's own button, and each test
 * overrides the server's replies with `answer` to choose the outcome. Success is checked through
 * the print credentials `PersistentManager` stores, then through a sign-in that links them to an
 * account. A Bloomberg branch replaces the print screen with a menu and a terminal email-and-PIN
 * screen, which requires consent and a sign-in before it can link.
 */
package core2.maz.com.core2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BBAnywhereSub;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.BConnectPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SubscriberTest extends AccountTest {

    /**
     * This JSON fragment gives the start and end dates every active answer uses, with the end in
     * 2099.
     */
    private static final String DATES = "\"start_date\":\"01/01/2024\",\"end_date\":\"12/31/2099\"";
    /** Per page of the configured login types (1, 2, 3, 5, 6): its fields and values. */
    private static final Object[][] FORMS = {
            {R.id.accNum, "A-100", R.id.zipCode1, "10001"},
            {R.id.email2, "two@example.com", R.id.zipCode2, "20002"},
            {R.id.firstName, "Tri", R.id.lastName, "Three", R.id.address1, "3 Main St", R.id.city, "Troy", R.id.state, "NY",
                    R.id.zipCode, "30003", R.id.email3, "three@example.com"},
            {R.id.user, "reader5", R.id.password, "pass5"},
            {R.id.email, "six@example.com", R.id.password6, "pass6"}};

    /** The paywall, from the app's start (Settings' subscriptions row), with its existing-subscriber button tapped. */
    private static SubscriptionActivity paywall() {
        // Settings is reached from the app's start, then its subscriptions row opens the paywall.
        SettingActivity settings = settings();
        click(settings, R.id.tv_subscription_settings);
        SubscriptionActivity paywall = launch(nextActivity(settings));
        click(paywall, R.id.tvSubscriberLogin);
        return paywall;
    }

    @Test
    public void printSubscriberFromThePaywallIsRefusedByTheStandInAndLinkedWithAnActiveAnswer() {
        // The account is created now because the last step links the print subscription to it.
        addUser("member@example.com", "secret1");
        SubscriptionActivity paywall = paywall();
        Intent opens = nextActivity(paywall);
        // With the Bloomberg flag off, the existing-subscriber button opens the print-subscriber
        // screen.
        assertEquals(PrintSubActivity.class.getName(), opens.getComponent().getClassName());
        PrintSubActivity print = launch(opens);
        // Page 0 is login type 1. With no answer overridden yet, the server refuses these details.
        submit(print, 0, FORMS[0], -1);
        waitFor(() -> dialog().contains("No subscription was found for these details."));
        // A refusal stores no credentials and leaves the screen open.
        assertNull(PersistentManager.getPrintSubUserInfo());
        assertFalse(print.isFinishing());

        // From here on, every status check answers active with all access.
        answer("/subscriber/status", 200, "{\"active\":true,\"all_access\":true," + DATES + "}");
        // These entries run parallel to `FORMS`: the login type each page's submission must store.
        String[] types = {"1", "2", "3", "5", "6"};
        Intent next = null;
        // Each page's success starts `LoginActivity` with `isFromPrint` and overwrites the stored
        // credentials. `next` keeps only the last intent, the one for type 6.
        for (int i = 0; i < FORMS.length; i++) {
            submit(print, i, FORMS[i], -1);
            next = nextActivity(print);
            assertTrue(next.getBooleanExtra("isFromPrint", false));
            assertEquals(types[i], loginType());
        }
        assertTrue(PersistentManager.getPrintSubAllAccessValue());
        // The linking path holds the server's user id for the account, read from its record.
        answer("/user_sync/api/v2/app_users/" + account("member@example.com").get("user_id").getAsLong() + "/print_subscription", 200,
                "{" + DATES + "}");
        LoginActivity login = launch(next);
        // This header is shown to users coming from print, as opposed to the first-save wall.
        assertEquals("Sign in to link your subscription", ((TextView) login.findViewById(R.id.loginHeaderText)).getText().toString());
        type(login, R.id.editTextEmail, "member@example.com");
        type(login, R.id.editTextPassword, "secret1");
        click(login, R.id.buttonSubmit);
        waitFor(login::isFinishing);
        // linked: the account took the subscription, so the local credentials go
        waitFor(() -> PersistentManager.getPrintSubUserInfo() == null);
        // A `RESULT_OK` from login finishes the print screen, and the paywall then finishes on the
        // print screen's result.
        shadowOf(print).receiveResult(next, Activity.RESULT_OK, result(login));
        assertTrue(print.isFinishing());
        shadowOf(paywall).receiveResult(opens, shadowOf(print).getResultCode(), null);
        assertTrue(paywall.isFinishing());
    }

    /** Each login type's fields are required in turn (hidden ones are not); nothing is sent while one is missing. */
    @Test
    public void loginTypeFields() {
        PrintSubActivity print = printSub();
        for (int i = 0; i < FORMS.length; i++) {
            // `FORMS` rows alternate field id and value, so k steps by 2 over the ids.
            for (int k = 0; k < FORMS[i].length; k += 2) {
                int field = (int) FORMS[i][k];
                // Each required field is left empty in turn; the error must land on that field.
                submit(print, i, FORMS[i], field);
                // Email fields show the email-specific blank message; every other field shows the
                // generic one.
                boolean email = field == R.id.email2 || field == R.id.email3 || field == R.id.email;
                assertEquals(print.getString(email ? R.string.validation_blank_field_email : R.string.validation_blank_field),
                        ((TextView) print.findViewById(field)).getError().toString());
            }
        }
        // An address with no domain suffix draws the invalid-email message.
        submit(print, 1, new Object[]{R.id.email2, "two@example", R.id.zipCode2, "20002"}, -1);
        assertEquals(print.getString(R.string.validation_invalid_email_msg), ((TextView) print.findViewById(R.id.email2)).getError().toString());
        // No invalid submission got as far as starting another screen.
        assertNull(shadowOf(print).peekNextStartedActivity());

        answer("/subscriber/status", 200, "{\"active\":true," + DATES + "}");
        // With only type 4 configured, there is one page, and it asks for the account number
        // alone.
        MyApplication.configurationObject.getSubscriptionConfig().setkSubscriberLoginTypes(new int[]{4});
        print = printSub();
        // The zip field sits on the page but is hidden, so it is not required.
        assertFalse(print.findViewById(R.id.zipCode1).isShown());
        submit(print, 0, new Object[]{R.id.accNum, "A-400"}, -1);
        waitFor(() -> PersistentManager.getPrintSubUserInfo() != null);
        assertEquals("4", loginType());
    }

    /** An expired subscription offers the digital one. */
    @Test
    public void expiredSubscriptionOffersTheDigitalOne() {
        // An inactive answer with `show_digital_sub` carries the title and description of the
        // dialog that is shown.
        answer("/subscriber/status", 200, "{\"active\":false,\"show_digital_sub\":true,\"title\":\"Subscription expired\","
                + "\"description\":\"Your subscription ended on 12/31/2020.\"}");
        PrintSubActivity print = printSub();
        submit(print, 0, new Object[]{R.id.accNum, "A-1", R.id.zipCode1, "10001"}, -1);
        waitFor(() -> dialog().contains("Subscription expired"));
        // An expired subscription stores no credentials.
        assertNull(PersistentManager.getPrintSubUserInfo());
        assertFalse(print.isFinishing());
    }

    @Test
    public void bloombergBuildsMenuAndTerminalLink() {
        // Setting `bloomberg` on the configuration makes the subscriber button open the Bloomberg
        // menu instead.
        ReflectionHelpers.setField(MyApplication.configurationObject, "bloomberg", true);
        BloombergExistingSubscriberActivity menu = launch(nextActivity(paywall()));
        click(menu, R.id.type1);
        // The first two rows start screens with `type` 1 and 2.
        assertEquals(1, nextActivity(menu).getIntExtra("type", 0));
        click(menu, R.id.type2);
        assertEquals(2, nextActivity(menu).getIntExtra("type", 0));
        // The third row opens the terminal email-and-PIN screen, kept so its result can be handed
        // back to the menu.
        click(menu, R.id.type3);
        Intent terminal = nextActivity(menu);
        BBAnywhereSub bb = launch(terminal);
        type(bb, R.id.anywhereEmail, "desk@example.com");
        type(bb, R.id.pin, "4321");
        // The next button asks for data-privacy consent before anything is sent.
        click(bb, R.id.nextButton);
        Intent consent = nextActivity(bb);
        assertEquals(DataPrivacyActivity.class.getName(), consent.getComponent().getClassName());
        // Once consent is granted, validation runs and the server refuses by default.
        shadowOf(bb).receiveResult(consent, Activity.RESULT_OK, null);
        waitFor(() -> dialog().contains("No terminal subscription matches this email and PIN"));
        // After a refusal the button is enabled again, so the user can retry.
        assertTrue(bb.findViewById(R.id.nextButton).isEnabled());
        assertFalse(bb.isFinishing());

        // With the test's answers the subscription is found; a guest signs in first, then it is linked.
        answer("/bconnect/subscriptions/validate", 200, "{}");
        answer("/bconnect/users/", 201, "{}");
        click(bb, R.id.nextButton);
        // The second attempt asks for consent again, which is granted at once.
        shadowOf(bb).receiveResult(nextActivity(bb), Activity.RESULT_OK, null);
        // A valid subscription held by a guest leads to a sign-in wall marked both as coming from
        // print and as a registration wall.
        Intent signIn = nextActivity(bb);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("isFromPrint", false));
        assertTrue(signIn.getBooleanExtra("isRegistrationWall", false));
        // what the sign-in stores for the subscriber calls
        BConnectPreference.get().setUserKey("key-1");
        BConnectPreference.get().setUserId("1");
        // Returning `RESULT_OK` from sign-in runs the link; the screen finishes with `RESULT_OK`
        // once the subscription is active.
        shadowOf(bb).receiveResult(signIn, Activity.RESULT_OK, null);
        waitFor(bb::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bb).getResultCode());
        assertTrue(BConnectPreference.get().getIsActiveSub());
        // The menu finishes when the terminal screen reports success.
        shadowOf(menu).receiveResult(terminal, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());

        // A fresh menu is opened directly to try the fourth row.
        menu = launch(new Intent(RuntimeEnvironment.getApplication(), BloombergExistingSubscriberActivity.class));
        // The fourth row restores purchases, confirms with a toast, and closes the menu.
        click(menu, R.id.type4);
        assertEquals("Restore operation finished", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
    }

    /** The login type of the print credentials stored. */
    private static String loginType() {
        // Reads `login_type` by reflection from the stored subscriber data.
        return ReflectionHelpers.getField(PersistentManager.getPrintSubUserInfo().getSubscriberdata(), "login_type");
    }

    /** PrintSubActivity as the existing-subscriber menu's first row opens it. */
    private static PrintSubActivity printSub() {
        // Type 1 and this header match what the menu's first row sends.
        return launch(new Intent(RuntimeEnvironment.getApplication(), PrintSubActivity.class)
                .putExtra("type", 1).putExtra("headerTitle", "Print subscriber"));
    }

    /** Fills the page's fields (leaving out the one given) and taps its sign-in button. */
    private static void submit(PrintSubActivity print, int page, Object[] form, int leaveOut) {
        ((ViewPager) print.findViewById(R.id.pager)).setCurrentItem(page);
        // Idling lets the page change settle before the page's fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (int k = 0; k < form.length; k += 2)
            ((TextView) print.findViewById((int) form[k])).setText(leaveOut == (int) form[k] ? "" : (String) form[k + 1]);
        // Starts from the page's first field and climbs to the view directly under the pager.
        // Every page has a button with the same id, so the search must stay inside this one page.
        View field = print.findViewById((int) form[0]);
        while (field.getParent() != print.findViewById(R.id.pager)) field = (View) field.getParent();
        field.findViewById(R.id.button_subscriber_login).performClick();
        // Idling runs the work the tap posted to the main looper, so its results can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
