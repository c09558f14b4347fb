package core2.maz.com.core2.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;

import org.robolectric.RuntimeEnvironment;

/** Steps the settings tests share: the Settings action of the main screen, taps, a mail app. */
abstract class SettingsScreens extends StandInTest {

    static SettingActivity openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return launch(nextActivity(main));
    }

    /** A tap; the main looper then runs, as bound click handlers take one tap per frame. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on a switch: pressed while it toggles. */
    static void touch(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A mail app on the device, so mailto intents resolve. */
    static void installMailApp() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
    }
}
