/*
 * Tests the data-privacy consent screen that a later app start opens for a signed-in user. It
 * covers the feed's texts, the two switches that gate submit, the policy links and the back-press
 * dialog. restart() builds the start screen and keeps both that screen and the intent it launched
 * in fields. A test can then hand a result back to the start screen and see where it goes next.
 * consentScreen() first runs the main screen once so the feed is cached, then marks the user
 * signed in before restarting.
 */
package core2.maz.com.core2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.gdpr.PrivacyWebActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyConsentTest extends SettingsScreens {

    /**
     * Start screen of the latest restart; results are handed back to it.
     */
    private SponsorActivity start;
    /**
     * Intent that start screen launched; its type extra tells which consents it asks for.
     */
    private Intent asked;

    /** A later start of the app with the feed cached and the user signed in, up to the screen it opens. */
    private Intent restart() {
        start = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        asked = nextActivity(start);
        return asked;
    }

    private DataPrivacyActivity consentScreen() {
        launchMain();
        PersistentManager.setIsUserAuthenticationDone(true);
        return launch(restart());
    }

    @Test
    public void privacyScreenShowsTheFeedsTextsOpensPoliciesAndSkipSignsOut() {
        DataPrivacyActivity privacy = consentScreen();
        assertEquals("Your privacy", text(privacy.findViewById(R.id.headerText)));
        TextView publisher = privacy.findViewById(R.id.txt_privacy_publisher);
        assertEquals("The publisher may send you news by email.", publisher.getText().toString());
        assertEquals("Partners may show you offers.", text(privacy.findViewById(R.id.txt_privacy_third_party)));
        assertEquals(View.GONE, privacy.findViewById(R.id.rel_maz).getVisibility());
        View submit = privacy.findViewById(R.id.submit_button);
        // Submit stays disabled after one switch and becomes enabled after the second.
        touch(privacy.findViewById(R.id.sc_privacy_publisher));
        assertFalse(submit.isEnabled());
        touch(privacy.findViewById(R.id.sc_privacy_third_party));
        assertTrue(submit.isEnabled());

        ((Spanned) publisher.getText()).getSpans(0, publisher.length(), ClickableSpan.class)[0].onClick(publisher);
        PrivacyWebActivity policy = launch(shadowOf(privacy).getNextStartedActivity());
        assertEquals(server.url() + "/pages/publisher.html",
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());

        privacy.onBackPressed();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button dismisses the warning and keeps the screen open.
        warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertFalse(privacy.isFinishing());
        privacy.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(privacy::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(privacy).getResultCode());
        assertFalse(PersistentManager.isUserAuthenticationDone());
        assertFalse(PersistentManager.isGdprConsent());
        // A cancelled result still lets the start screen go on to the main screen.
        shadowOf(start).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), nextActivity(start).getComponent().getClassName());
    }

    @Test
    public void submitStoresTheConsentAndTheStartAsksOnlyWhatIsMissing() {
        DataPrivacyActivity privacy = consentScreen();
        // Type 0 asks for both consents.
        assertEquals(0, asked.getIntExtra("type", -1));
        touch(privacy.findViewById(R.id.sc_privacy_publisher));
        touch(privacy.findViewById(R.id.sc_privacy_third_party));
        click(privacy.findViewById(R.id.submit_button));
        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertTrue(PersistentManager.isGdprConsent() && PersistentManager.isThirdPartyGdprConsent());
        shadowOf(start).receiveResult(asked, Activity.RESULT_OK, shadowOf(privacy).getResultIntent());
        assertEquals(MainActivity.class.getName(), nextActivity(start).getComponent().getClassName());

        // Clearing only third-party consent makes the next start ask just for that.
        PersistentManager.setIsThirdPartyGdprConsent(false);
        DataPrivacyActivity partners = launch(restart());
        // Type 2 asks for partners only, and the publisher row is hidden.
        assertEquals(2, asked.getIntExtra("type", -1));
        assertEquals(View.GONE, partners.findViewById(R.id.rel_publisher).getVisibility());
        touch(partners.findViewById(R.id.sc_privacy_third_party));
        click(partners.findViewById(R.id.submit_button));
        assertTrue(PersistentManager.isThirdPartyGdprConsent());

        // With both consents stored, the start goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), restart().getComponent().getClassName());
    }
}
