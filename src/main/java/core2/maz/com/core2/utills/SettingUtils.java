package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import core2.maz.com.core2.R;

/**
 * Helpers of the settings screen.
 */
public class SettingUtils {

    /**
     * Opens an email app with a "do not sell my data" (CCPA) request addressed to mailId; nothing
     * happens when no app handles mailto links.
     */
    public static void sendEmail(Activity activity, String mailId) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailId});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.txt_do_not_sell_data) + " - " + activity.getString(R.string.kAppName));
        emailIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.txt_ccpa_email_body));
        if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(emailIntent);
        }
    }
}
