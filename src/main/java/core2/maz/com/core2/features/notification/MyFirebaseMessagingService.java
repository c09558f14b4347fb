/*
 * Receives Firebase Cloud Messaging callbacks: it passes refreshed push tokens to the Localytics
 * wrapper and turns data messages into system notifications. A message's "l_url" value picks the
 * route. A value starting with "http" produces a link notification, one containing "item" produces
 * a save-article notification built from the JSON in "item", any other value produces a menu
 * notification, and an empty value produces a plain notification built in this class. The first
 * three routes are handled by the app's NotificationManager, and every notification opens
 * NotificationEventServiceReciever through a broadcast PendingIntent.
 */
package core2.maz.com.core2.features.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.features.analytics.LocalyticsWrapper;
import core2.maz.com.core2.utills.exception.CoreException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onNewToken(@NonNull String token) {
		super.onNewToken(token);
		// Each new token is registered as the push registration id, so that pushes keep reaching
		// this install.
		LocalyticsWrapper.setPushRegistrationId(token);
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		// Only data payloads are handled. A message that is null or has an empty data map is
		// ignored.
		if (message != null && message.getData() != null && message.getData().size() > 0){
			try {
				String lUrl = message.getData().get("l_url");
				String msg = message.getData().get("message");
				if (!TextUtils.isEmpty(lUrl)) {
					// The order of checks matters. An "l_url" that starts with "http" goes to the
					// link route even if it also contains "item".
					if (lUrl.startsWith("http")) {
						NotificationManager.showNotificationForUrl(lUrl, msg, this);
					} else if (lUrl.contains("item")){
						String item = message.getData().get("item");
						Gson gson=new Gson();
						// Gson returns null for a missing "item" value.
						// showNotificationForSaveArticle then returns early, and no notification
						// is shown.
						ItemNotification itemNotification=gson.fromJson(item,ItemNotification.class);

						NotificationManager.showNotificationForSaveArticle(itemNotification,msg,this,lUrl);
					}
					else {
						NotificationManager.showNotificationForMenuType(msg, this, lUrl);
					}
				} else {
					sendNotification(msg);
				}
			}catch (CoreException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * These extras tell the receiver that the broadcast came from a notification and carry the
	 * text that was shown.
	 */
	private Bundle getBundleObject(String msg) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("notification", true);
		bundle.putString("notification_msg", msg);
		return bundle;
	}

	private void sendNotification(String msg) {
		// The cast assumes app_logo loads as a BitmapDrawable. Any other drawable type would throw
		// ClassCastException.
		Bitmap icon = ((BitmapDrawable) this.getDrawable(R.mipmap.app_logo)).getBitmap();
		Intent intent = new Intent(this, NotificationEventServiceReciever.class);
		Bundle bundle = getBundleObject(msg);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 is the same for every plain notification. With FLAG_UPDATE_CURRENT, each
		// new message replaces the extras of the shared PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0 /* Request code */, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setContentTitle(MyApplication.getAppContext().getString(R.string.kAppName))
				.setContentText(msg)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent)
				.setLargeIcon(icon)
				.setChannelId("maz_channel");
		if (getResources().getBoolean(R.bool.isNotificationIcon)) {
			notificationBuilder.setSmallIcon(R.drawable.notification);
		} else {
			notificationBuilder.setSmallIcon(R.drawable.notification);
		}

		android.app.NotificationManager notificationManager = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// On API 26 and above a notification needs a channel, so "maz_channel" is created (again
		// if needed) before posting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			@SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("maz_channel", this.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		// The fixed id 1 means each plain notification replaces the previous one instead of
		// stacking.
		notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());
	}

}
