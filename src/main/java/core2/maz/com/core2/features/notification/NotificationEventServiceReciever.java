package core2.maz.com.core2.features.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core2.maz.com.core2.ui.activities.SponsorActivity;

/**
 * Receives the tap on a push notification and opens the app through the launcher with the
 * notification's extras (notification, notification_msg, notification_lurl, articleId,
 * content_url, payload_item); the launcher hands them on to MainActivity, which opens the link.
 */
public class NotificationEventServiceReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast tap does not collapse the notification shade by itself.
        NotificationManager.closeNotificationDrawer(context);
        Intent launch = new Intent(context, SponsorActivity.class);
        if (intent.getExtras() != null) {
            launch.putExtras(intent.getExtras());
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
