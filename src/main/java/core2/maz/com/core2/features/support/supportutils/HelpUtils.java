/*
 * Builds and sends the support email and styles its send button. sendEmail gathers OS, device and
 * purchase details, appends them below the user's message and the form answers, and hands a mailto
 * intent to an email app. It closes the calling activity only when such an app exists. The button
 * helpers switch between a grey disabled look and an enabled look tinted with the feed's primary
 * color.
 */
package core2.maz.com.core2.features.support.supportutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.widget.Button;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.support.model.EmailData;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

public class HelpUtils {

    public static void sendEmail(Activity activity, EmailData emailData) {
        String android = String.valueOf(Build.VERSION.RELEASE);
        String device = Build.DEVICE;
        String model = Build.MODEL;

        String inAppList = PurchaseSynUtils.getProductPurchase();
        String subscriptionList = PurchaseSynUtils.getSubscriptionPurchase();
        // This is the prefix of the OS line, so the body reads "OS:Android-" or "OS:Kindle-"
        // followed by the release string.
        String purchaseList = AppConstants.isAmazon ? "Kindle" : "Android";
        String printSubscription = AppUtils.hasPrintSubscription() ?
                PurchaseSynUtils.getPrintSubscriptionList() : "";

        // Purchases are joined with no separator added: in-app products first, then subscriptions,
        // then print subscriptions. The fallback line is used only when all three are null or
        // empty.
        if (inAppList == null || inAppList.isEmpty()) {
            inAppList = "";
        }

        if (subscriptionList != null && !subscriptionList.isEmpty()) {
            inAppList = inAppList + subscriptionList;
        }
        if (printSubscription != null && !printSubscription.isEmpty()) {
            inAppList = inAppList + printSubscription;
        }
        if (inAppList.isEmpty()) {
            inAppList = "No Purchase found.\n";
        }

        String version = "17.0";

        String appName = MyApplication.getAppContext().getResources().getString(R.string.kAppName);

        String deviceDetails = "\n\nDevice Details:\nOS:" + purchaseList + "-" + android + "\n" +
                "Model:" + model + "\n" +
                "Device:" + device + "\n" +
                "Version:" + version + "\n" +
                "AppName:" + appName + "  \n\n";

        // The second header and message pair is optional. When getType2Header is empty, the device
        // block follows straight after the first pair.
        String body = emailData.getMessage() +
                "\n\n\n\n\n---\n\n" +
                emailData.getType1Header() + "\n" +
                emailData.getType1Message() +
                (AppUtils.isEmpty(emailData.getType2Header()) ? "" : ("\n\n" + emailData.getType2Header() + "\n" + emailData.getType2Message())) +
                deviceDetails + inAppList;

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI resolves only to apps that handle mailto links,
        // and the recipient, subject and body travel as extras.
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConfig.FEEDBACK_EMAIL});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailData.getSubject());
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        // When no app can handle the intent, nothing happens: no error is shown and the activity
        // stays open.
        if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(emailIntent);
            activity.finish();
        }
    }

    public static void disableSendEmailBtn(Button btnSendEmail, Activity activity) {
        btnSendEmail.setEnabled(false);
        // The background is cast to GradientDrawable, so the button needs a shape background or
        // this throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) btnSendEmail.getBackground();
        drawable.setColor(activity.getResources().getColor(R.color.color_help_btn_bg));
        btnSendEmail.setTextColor(activity.getResources().getColor(R.color.color_888888));
    }

    public static void enableSendEmailBtn(Button btnSendEmail, Activity activity) {

        btnSendEmail.setEnabled(true);
        GradientDrawable drawable = (GradientDrawable) btnSendEmail.getBackground();
        int primaryColor = CachingManager.getPrimaryColor(CachingManager.getAppFeed(), activity);
        drawable.setColor(primaryColor);

        // The text color is chosen for contrast with the themed background: black on a light
        // theme, white otherwise.
        if (ColorUtils.isLightColorTheme()) {
            btnSendEmail.setTextColor(activity.getResources().getColor(R.color.text_color_black));
        } else {
            btnSendEmail.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }
}
