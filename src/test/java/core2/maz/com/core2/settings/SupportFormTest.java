/*
 * Drives the support forms opened from the settings screen and checks the mail intent each one
 * sends. Every test goes through openForm, then fills the message and help-option fields. It
 * watches the send button's enabled state follow whether those fields are valid, and reads the
 * intent the form started. Purchase records stored through PurchaseSynUtils before the form opens
 * are listed at the end of the mail body.
 */
package core2.maz.com.core2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.utills.AppUtils;

import org.junit.Test;

public class SupportFormTest extends SettingsScreens {

    /**
     * Launches the main screen, opens settings, installs a mail app and clicks the given settings
     * row, such as R.id.tvAppHelp. It then launches the activity that click requested. The mail
     * app is installed before the click.
     */
    private SubscriptionAppHelpActivity openForm(int row) {
        SettingActivity settings = openSettings(launchMain());
        installMailApp();
        click(settings.findViewById(row));
        return launch(nextActivity(settings));
    }

    @Test
    public void appHelpFormNeedsItsFieldsAndMailsTheFeedbackAddress() {
        SubscriptionAppHelpActivity form = openForm(R.id.tvAppHelp);
        View send = form.findViewById(R.id.sendEmailButton);
        // Send starts disabled while the message is empty, and typing a message enables it.
        assertFalse(send.isEnabled());
        ((EditText) form.findViewById(R.id.edtMessage)).setText("The app closes");
        assertTrue(send.isEnabled());
        // Choosing Other makes the free-text option field required. The field shows an error and
        // send turns off until it has text.
        click(form.findViewById(R.id.crOther));
        EditText other = form.findViewById(R.id.edtHelpOption);
        assertNotNull(other.getError());
        assertFalse(send.isEnabled());
        other.setText("Fonts");
        assertTrue(send.isEnabled());

        click(send);
        Intent mail = shadowOf(form).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("App Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the message, a separator, each question with its answer, then device
        // details. Only its start and end are checked, and the device lines between them are not.
        assertTrue(body.startsWith("The app closes\n\n\n\n\n---\n\nWhat are you having trouble with?\nFonts\n\nDevice Details:\nOS:Android-"));
        // With no stored purchase the body ends with the no-purchase line. Sending also finishes
        // the form.
        assertTrue(body.endsWith("AppName:Core2  \n\nNo Purchase found.\n"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void subscriptionHelpMailHasBothAnswersAndThePurchases() {
        // Two records are stored before the form opens: a one-off in-app product and an active
        // subscription. 86,400,000 ms is one day, so the subscription runs from day 1 to day 31
        // after the epoch.
        PurchaseBean product = new PurchaseBean();
        product.setIap(true);
        product.setSkuCode("standin.top-locked");
        PurchaseSynUtils.storePurchasesRecord(product);
        PurchaseBean subscription = new PurchaseBean();
        subscription.setSkuCode("standin.monthly");
        subscription.setActive(true);
        subscription.setPurchaseDateTime(86_400_000L);
        subscription.setExpiracyDateTime(86_400_000L * 31);
        PurchaseSynUtils.storePurchasesRecord(subscription);

        SubscriptionAppHelpActivity form = openForm(R.id.tvSubscriptionHelp);
        View send = form.findViewById(R.id.sendEmailButton);
        ((EditText) form.findViewById(R.id.edtMessage)).setText("Renewal");
        // crCancelSubscription answers the first question. crOther on the second question makes
        // the option field required, so send stays off until crApp replaces it and the field's
        // error clears.
        click(form.findViewById(R.id.crCancelSubscription));
        click(form.findViewById(R.id.crOther));
        assertFalse(send.isEnabled());
        click(form.findViewById(R.id.crApp));
        assertNull(((EditText) form.findViewById(R.id.edtHelpOption)).getError());
        assertTrue(send.isEnabled());

        click(send);
        Intent mail = shadowOf(form).getNextStartedActivity();
        assertEquals("Subscription Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("Renewal\n\n\n\n\n---\n\nHow can we help?\nI want to cancel my subscription\n\n"
                + "Where did you buy your subscription?\nIn the app\n\nDevice Details:"));
        // Stored purchases follow the device details: the product by SKU, then the subscription.
        // Its start and end dates are formatted by AppUtils.getDateFromMillis, and the end is
        // wrapped in Optional(...).
        assertTrue(body.endsWith("\n\nPurchased product:standin.top-locked\n\n\nSubscription Purchase: standin.monthly\nStart:"
                + AppUtils.getDateFromMillis(86_400_000L) + " End:Optional(" + AppUtils.getDateFromMillis(86_400_000L * 31) + ")"));
    }
}
