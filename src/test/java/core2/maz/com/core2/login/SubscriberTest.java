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
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.BConnectPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SubscriberTest extends AccountTest {

    private static final String DATES = "\"start_date\":\"01/01/2024\",\"end_date\":\"12/31/2099\"";
    /** Per page of the configured login types (1, 2, 3, 5, 6): its fields and values. */
    private static final Object[][] FORMS = {
            {R.id.accNum, "A-100", R.id.zipCode1, "10001"},
            {R.id.email2, "two@example.com", R.id.zipCode2, "20002"},
            {R.id.firstName, "Tri", R.id.lastName, "Three", R.id.address1, "3 Main St", R.id.city, "Troy", R.id.state, "NY",
                    R.id.zipCode, "30003", R.id.email3, "three@example.com"},
            {R.id.user, "reader5", R.id.password, "pass5"},
            {R.id.email, "six@example.com", R.id.password6, "pass6"}};

    @Test
    public void printSubscriberSignsInWithEachLoginType() {
        for (String s : new String[]{"\"login_type\":\"1\",\"account\":\"A-100\",\"zipCode\":\"10001\"",
                "\"login_type\":\"2\",\"email\":\"two@example.com\",\"zipCode\":\"20002\"",
                "\"login_type\":\"3\",\"email\":\"three@example.com\",\"lastname\":\"Three\",\"zipCode\":\"30003\"",
                "\"login_type\":\"5\",\"user\":\"reader5\",\"password\":\"pass5\"",
                "\"login_type\":\"6\",\"email\":\"six@example.com\",\"password\":\"pass6\""})
            call("POST", "/admin/accounts/print_subscribers", "{" + s + "," + DATES + "}", "application/json");
        addUser("member@example.com", "secret1");
        launchMain();
        PrintSubActivity print = printSub();
        String[] types = {"1", "2", "3", "5", "6"};
        Intent next = null;
        for (int i = 0; i < FORMS.length; i++) {
            submit(print, i, FORMS[i], -1);
            next = nextActivity(print);
            assertTrue(next.getBooleanExtra("isFromPrint", false));
            assertEquals(types[i], loginType());
        }
        LoginActivity login = launch(next);
        assertEquals("Sign in to link your subscription", ((TextView) login.findViewById(R.id.loginHeaderText)).getText().toString());
        type(login, R.id.editTextEmail, "member@example.com");
        type(login, R.id.editTextPassword, "secret1");
        click(login, R.id.buttonSubmit);
        waitFor(login::isFinishing);
        shadowOf(print).receiveResult(next, Activity.RESULT_OK, result(login));
        assertTrue(print.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
        assertTrue(PersistentManager.isUserAuthenticationDone());
    }

    /** Each login type's fields are required in turn (hidden ones are not); nothing is sent while one is missing. */
    @Test
    public void loginTypeFields() {
        PrintSubActivity print = printSub();
        for (int i = 0; i < FORMS.length; i++) {
            for (int k = 0; k < FORMS[i].length; k += 2) {
                int field = (int) FORMS[i][k];
                submit(print, i, FORMS[i], field);
                boolean email = field == R.id.email2 || field == R.id.email3 || field == R.id.email;
                assertEquals(print.getString(email ? R.string.validation_blank_field_email : R.string.validation_blank_field),
                        ((TextView) print.findViewById(field)).getError().toString());
            }
        }
        submit(print, 1, new Object[]{R.id.email2, "two@example", R.id.zipCode2, "20002"}, -1);
        assertEquals(print.getString(R.string.validation_invalid_email_msg), ((TextView) print.findViewById(R.id.email2)).getError().toString());
        assertNull(shadowOf(print).peekNextStartedActivity());

        call("POST", "/admin/accounts/print_subscribers", "{\"login_type\":\"4\",\"account\":\"A-400\"," + DATES + "}", "application/json");
        MyApplication.configurationObject.getSubscriptionConfig().setkSubscriberLoginTypes(new int[]{4});
        print = printSub();
        assertFalse(print.findViewById(R.id.zipCode1).isShown());
        submit(print, 0, new Object[]{R.id.accNum, "A-400"}, -1);
        waitFor(() -> PersistentManager.getPrintSubUserInfo() != null);
        assertEquals("4", loginType());
    }

    /** The server's status answers: not found, and expired (offering the digital subscription). */
    @Test
    public void subscriberStatusAnswers() {
        call("POST", "/admin/accounts/print_subscribers", "{\"login_type\":\"1\",\"account\":\"A-1\",\"zipCode\":\"10001\","
                + "\"start_date\":\"01/01/2020\",\"end_date\":\"12/31/2020\"}", "application/json");
        PrintSubActivity print = printSub();
        submit(print, 0, new Object[]{R.id.accNum, "A-2", R.id.zipCode1, "10001"}, -1);
        waitFor(() -> dialog().contains("No subscription was found for these details."));
        submit(print, 0, new Object[]{R.id.accNum, "A-1", R.id.zipCode1, "10001"}, -1);
        waitFor(() -> dialog().contains("Subscription expired"));
        assertNull(PersistentManager.getPrintSubUserInfo());
        assertFalse(print.isFinishing());
    }

    @Test
    public void existingSubscriberMenuAndTerminalLink() {
        addUser("member@example.com", "secret1");
        call("POST", "/admin/accounts/terminal", "{\"email\":\"desk@example.com\",\"pin\":\"4321\"}", "application/json");
        launchMain();
        BloombergExistingSubscriberActivity menu = launch(new Intent(RuntimeEnvironment.getApplication(), BloombergExistingSubscriberActivity.class));
        click(menu, R.id.type1);
        assertEquals(1, nextActivity(menu).getIntExtra("type", 0));
        click(menu, R.id.type2);
        assertEquals(2, nextActivity(menu).getIntExtra("type", 0));
        click(menu, R.id.type3);
        Intent terminal = nextActivity(menu);
        BBAnywhereSub bb = launch(terminal);
        type(bb, R.id.anywhereEmail, "desk@example.com");
        type(bb, R.id.pin, "4321");
        click(bb, R.id.nextButton);
        Intent consent = nextActivity(bb);
        assertEquals(DataPrivacyActivity.class.getName(), consent.getComponent().getClassName());
        shadowOf(bb).receiveResult(consent, Activity.RESULT_OK, null);
        Intent signIn = nextActivity(bb);
        LoginActivity login = launch(signIn);
        type(login, R.id.editTextEmail, "member@example.com");
        type(login, R.id.editTextPassword, "secret1");
        click(login, R.id.buttonSubmit);
        waitFor(login::isFinishing);
        shadowOf(bb).receiveResult(signIn, Activity.RESULT_OK, result(login));
        waitFor(bb::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bb).getResultCode());
        assertTrue(BConnectPreference.get().getIsActiveSub());
        shadowOf(menu).receiveResult(terminal, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());

        menu = launch(new Intent(RuntimeEnvironment.getApplication(), BloombergExistingSubscriberActivity.class));
        click(menu, R.id.type4);
        assertEquals("Restore operation finished", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
    }

    /** The login type of the print credentials stored. */
    private static String loginType() {
        return ReflectionHelpers.getField(PersistentManager.getPrintSubUserInfo().getSubscriberdata(), "login_type");
    }

    /** PrintSubActivity as the existing-subscriber menu's first row opens it. */
    private static PrintSubActivity printSub() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), PrintSubActivity.class)
                .putExtra("type", 1).putExtra("headerTitle", "Print subscriber"));
    }

    /** Fills the page's fields (leaving out the one given) and taps its sign-in button. */
    private static void submit(PrintSubActivity print, int page, Object[] form, int leaveOut) {
        ((ViewPager) print.findViewById(R.id.pager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        for (int k = 0; k < form.length; k += 2)
            ((TextView) print.findViewById((int) form[k])).setText(leaveOut == (int) form[k] ? "" : (String) form[k + 1]);
        View field = print.findViewById((int) form[0]);
        while (field.getParent() != print.findViewById(R.id.pager)) field = (View) field.getParent();
        field.findViewById(R.id.button_subscriber_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
