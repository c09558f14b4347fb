/*
 * Lets a user paste a JSON notification payload, prefilled from PersistentManager, and post it as
 * a local notification from a toolbar action to test push handling. sendPushNotification parses
 * the payload and picks a route by its l_url value: http links, links containing "item" (with an
 * embedded item object read by Gson) and other links go to the app's NotificationManager helpers.
 * An empty l_url builds a plain notification here in sendNotification. That notification carries a
 * bundle from getBundleObject to NotificationEventServiceReciever. sendNotification reads the
 * context field that onCreate sets.
 */
package core2.maz.com.core2.ui.activities;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.features.notification.NotificationEventServiceReciever;
import core2.maz.com.core2.features.notification.NotificationManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

import org.json.JSONObject;

public class ConfigureNotificationActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private EditText et_payload;
    private Context context;
    /**
     * The builder and the channel created on Android 8.0 and later use the same id; a notification
     * posted to a channel that does not exist is not shown there.
     */
    public static final String MAZ_CHANNEL = "maz_channel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        setToolbarUI();
        ColorUtils.setLightThemeColors(toolbar_title, null, null, null);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigureNotificationActivity.this.finish();
            }
        });
        et_payload = (EditText) findViewById(R.id.et_payload);
        // Prefills the editor with the stored payload, so the user only edits it before sending.
        String payloadText = PersistentManager.getFirstNotificationTypeRequest();
        et_payload.setText(payloadText);
        // Set last in onCreate; sendNotification is reached only from the menu, after this
        // assignment.
        context = this;
    }

    private void setToolbarUI() {
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        toolbar_title.setText(getString(R.string.txt_notification));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater createItem = getMenuInflater();
        createItem.inflate(R.menu.menu_push, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow arrives with the platform home id.
        if (itemId == android.R.id.home) {
            onBackPressed();
            finish();
        } else if (itemId == R.id.menu_push) {
            sendPushNotification();
        }
        // Both branches fall through to the base handler, so its return value is what the menu
        // system sees.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the saved view state too, so the editor text is not restored
        // and onCreate refills it from PersistentManager.
        outState.clear();
    }

    private void sendPushNotification() {
        // Trimmed, so a payload of only spaces counts as empty and just shows the toast.
        String payloadText = et_payload.getText().toString().trim();
        if (TextUtils.isEmpty(et_payload.getText().toString().trim())) {
            Toast.makeText(this, "Notification Payload is empty", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(payloadText);
            // getString throws if either key is absent, so both l_url and message are required
            // even for a plain notification; for example {"l_url":"","message":"Hi"} ends in
            // sendNotification("Hi").
            String url = jsonObject.getString("l_url");
            String message = jsonObject.getString("message");
            if (!TextUtils.isEmpty(url)) {
                // The prefix test matches both http and https links.
                if (url.startsWith("http")) {
                    NotificationManager.showNotificationForUrl(url, message, this);
                } else {
                    // Matches "item" anywhere in the link and then requires an "item" object in
                    // the payload; without it getJSONObject throws into the catch below.
                    if (url.contains("item")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("item");
                        String itemJSON = jsonObject1.toString();
                        Gson gsonObject = new Gson();
                        ItemNotification item = gsonObject.fromJson(itemJSON, ItemNotification.class);

                        NotificationManager.showNotificationForSaveArticle(item, message, this, url);
                    } else
                        NotificationManager.showNotificationForMenuType(message, this, url);

                }
            } else {
                sendNotification(message);
            }
        } catch (Exception e) {
            // Malformed JSON, missing keys and Gson errors all end here with a log entry and a
            // toast; sendNotification runs inside this try too.
            Log.e(getClass().getSimpleName(), "Exception occur");
            Toast.makeText(this, "Notification could not be sent", Toast.LENGTH_LONG).show();
        }
    }

    private void sendNotification(String messageBody) {
        // The large icon is read as a bitmap from the app logo resource.
        Bitmap largeIcon = ((BitmapDrawable) context.getDrawable(R.mipmap.app_logo)).getBitmap();
        Intent intent = new Intent(context, NotificationEventServiceReciever.class);
        Bundle bundle = getBundleObject(messageBody);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this broadcast be sent once; tapping the notification delivers the
        // bundle to NotificationEventServiceReciever.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(MyApplication.getAppContext().getString(R.string.kAppName))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(largeIcon)
                        .setChannelId(MAZ_CHANNEL);

        if (context.getResources().getBoolean(R.bool.isNotificationIcon)) {
            notificationBuilder.setSmallIcon(R.drawable.notification);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.notification);
        }
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only on Android 8.0 and later; creating one with an id that already
        // exists does not add a second channel, so doing it on every send is fine.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(MAZ_CHANNEL, getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH));
        }
        // The fixed id 1 makes each plain notification replace the previous one instead of
        // stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * The extras mark the broadcast as coming from a notification and carry its text.
     */
    private Bundle getBundleObject(String content) {
        Bundle args = new Bundle();
        args.putBoolean("notification", true);
        args.putString("notification_msg", content);
        return args;
    }

}
