/*
 * Builds and posts the app's push notifications: a save-article notification with Cancel and Save
 * actions, a link notification and a menu notification. Each one loads the app logo as the large
 * icon and gets a random id. That id is also used as the request code for its PendingIntents, so
 * notifications from separate pushes keep separate intents. Taps are broadcast to
 * NotificationEventServiceReciever. Action buttons and dismissal are broadcast to
 * NotificationReciever with the id in KEY_NOTIFICATION_ID, so that clearNotification can cancel
 * the matching notification later.
 */
package core2.maz.com.core2.features.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.utills.exception.CoreException;

import java.util.Random;

public class NotificationManager {

	/*
	 * Shows an article notification with Cancel and Save actions
	 * */
	public static void showNotificationForSaveArticle(ItemNotification item,String msg,Context context,String lUrl) throws CoreException {
		// A null item, for example when the Gson payload was absent, posts nothing.
		if (item == null) {
			return;
		}
		Bitmap icon = ((BitmapDrawable) context.getDrawable(R.mipmap.app_logo)).getBitmap();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.kAppName))
				.setContentText(msg)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setLargeIcon(icon);
		if (context.getResources().getBoolean(R.bool.isNotificationIcon)) {
			builder.setSmallIcon(R.drawable.notification);
		} else {
			builder.setSmallIcon(R.drawable.notification);
		}
		// The same id is used for the posted notification, its tap intent, and both action
		// intents, which are derived from it.
		int notificationId = getRandomNotificationId();
		builder.setAutoCancel(true);
		Intent intent = new Intent(context, NotificationEventServiceReciever.class);
		// A null or empty content URL is stored as "" so the receiver always finds a string under
		// "content_url".
		String contenturl = TextUtils.isEmpty(item.getContentUrl()) ? "" : item.getContentUrl();
		Bundle bundle = new Bundle();
		bundle.putBoolean("notification", true);
		bundle.putString("notification_msg", msg);
		bundle.putString("notification_lurl", lUrl);
		bundle.putString("articleId", item.getIdentifier());
		bundle.putString("content_url", contenturl);
		bundle.putSerializable("payload_item", item);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets the tap intent fire only once.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(pendingIntent);

		// dismiss event
		builder.setDeleteIntent(prepareDismissPendingIntent(notificationId, context));

		builder.addAction(R.drawable.dismiss_notification_icon, "Cancel", prepareDismissPendingIntent(notificationId, context));
		// The Save action carries the article id, link, message, content URL and title, so the
		// receiver can act without the tap bundle.
		builder.addAction(R.drawable.save_notification_icon, "Save", prepareSaveArticlePendingIntent(notificationId, context, item.getIdentifier(), lUrl, msg, contenturl, item.getTitle()));
		builder.setChannelId("maz_channel");

		android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel must exist before notify on API 26 and above. Creating it again with the
		// same id does no harm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			@SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("maz_channel", context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		notificationManager.notify(notificationId /* ID of notification */, builder.build());
	}


	public static int getRandomNotificationId() {
		// Java's % keeps the sign of nextInt(), so id falls in -8000..8000 and the result in
		// -7000..9000. For example, -12005 % 8001 is -4004, which becomes -3004.
		int id = new Random().nextInt() % 8001;
		return id + 1000;
	}


	/**
	 * Uses notificationID itself as the request code. Together with FLAG_UPDATE_CURRENT, a later
	 * notification with the same id would reuse this PendingIntent and overwrite its extras.
	 */
	private static PendingIntent prepareSaveArticlePendingIntent(int notificationID, Context context, String articleId, String lUrl, String msg, String contenturl, String title) {
		Intent intent = new Intent(context, NotificationReciever.class);
		intent.putExtra("KEY_NOTIFICATION_ID", notificationID);
		intent.putExtra("articleId", articleId);
		intent.putExtra("notification_lurl", lUrl);
		intent.putExtra("notification_msg", msg);
		intent.putExtra("title", title);
		return PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent prepareDismissPendingIntent(int notificationID, Context context) {
		Intent intent = new Intent(context, NotificationReciever.class);
		intent.putExtra("KEY_NOTIFICATION_ID", notificationID);
		intent.putExtra("KEY_IS_DISMISS_NOTIFICATION", true);
		// Android matches PendingIntents by request code and target, not by extras. Using
		// notificationID + 1 keeps the dismiss intent separate from the Save intent, which targets
		// the same receiver with request code notificationID.
		return PendingIntent.getBroadcast(context, notificationID + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Cancels by the id stored in KEY_NOTIFICATION_ID, which is the id used in notify.
	 */
	public static void clearNotification(int notID, Context context) {
		android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notID);
	}

	/**
	 * Broadcasts ACTION_CLOSE_SYSTEM_DIALOGS so the notification shade closes after an action.
	 */
	public static void closeNotificationDrawer(Context context) {
		context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/**
	 * Unlike the other builders, the tap intent here uses FLAG_UPDATE_CURRENT without
	 * FLAG_ONE_SHOT, adds no CLEAR_TOP flag, and sets no delete intent.
	 */
	public static void showNotificationForUrl(String lUrl, String msg, Context context) throws CoreException {
		Bitmap logo = ((BitmapDrawable) context.getDrawable(R.mipmap.app_logo)).getBitmap();
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.kAppName))
				.setContentText(msg)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setLargeIcon(logo);
		if (context.getResources().getBoolean(R.bool.isNotificationIcon)) {
			notificationBuilder.setSmallIcon(R.drawable.notification);
		} else {
			notificationBuilder.setSmallIcon(R.drawable.notification);
		}

		notificationBuilder.setAutoCancel(true);
		int icon_id = getRandomNotificationId();
		Intent intent = new Intent(context, NotificationEventServiceReciever.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("notification", true);
		bundle.putString("notification_msg", msg);
		bundle.putString("notification_lurl", lUrl);
		intent.putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, icon_id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(pendingIntent);
		android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder.setChannelId("maz_channel");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			@SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("maz_channel", context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		notificationManager.notify(icon_id /* ID of notification */, notificationBuilder.build());
	}

	/**
	 * Carries the same tap extras as the link notification, but the tap intent is one-shot and
	 * dismissal is reported through a dismiss PendingIntent. There are no action buttons.
	 */
	public static void showNotificationForMenuType(String msg, Context context, String lUrl) throws CoreException {
		Bitmap icon = ((BitmapDrawable) context.getDrawable(R.mipmap.app_logo)).getBitmap();
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.kAppName))
				.setContentText(msg)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setLargeIcon(icon);
		if (context.getResources().getBoolean(R.bool.isNotificationIcon)) {
			notificationBuilder.setSmallIcon(R.drawable.notification);
		} else {
			notificationBuilder.setSmallIcon(R.drawable.notification);
		}
		int icon_id = getRandomNotificationId();
		notificationBuilder.setAutoCancel(true);
		Intent intent = new Intent(context, NotificationEventServiceReciever.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("notification", true);
		bundle.putString("notification_msg", msg);
		bundle.putString("notification_lurl", lUrl);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, icon_id /* Request code */, intent,
				PendingIntent.FLAG_ONE_SHOT);
		notificationBuilder.setContentIntent(pendingIntent);

		// dismiss event
		notificationBuilder.setDeleteIntent(prepareDismissPendingIntent(icon_id, context));
		android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder.setChannelId("maz_channel");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			@SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("maz_channel", context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		notificationManager.notify(icon_id /* ID of notification */, notificationBuilder.build());
	}
}
