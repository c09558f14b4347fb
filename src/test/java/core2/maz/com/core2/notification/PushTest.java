/*
 * Drives MyFirebaseMessagingService with data messages under Robolectric and checks the
 * notification each payload produces, what tapping it opens and what its actions do. Each test
 * first launches the main screen. Then push delivers a bundle and returns the single notification
 * shown. tap fires its content intent and follows SponsorActivity through to the screen it opens.
 * fire sends a pending intent and drains the main looper so its effects can be asserted.
 */
package core2.maz.com.core2.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.notification.MyFirebaseMessagingService;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends StandInTest {

    private static final String ARTICLE = "{\"identifier\":\"top-article-1\",\"title\":\"Morning briefing\"}";

    @Test
    public void articlePushOpensTheArticleOnTapAndSavesItFromItsAction() throws Exception {
        launchMain();
        // An l_url of the form section/identifier/item with the item's JSON attached is handled as
        // an article: the message becomes the body, and Cancel and Save are added in that order.
        Notification shown = push("top/top-article-1/item", ARTICLE);
        assertEquals("Core2", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Breaking news", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Cancel", shown.actions[0].title);
        assertEquals("Save", shown.actions[1].title);

        Intent reader = nextActivity(tap(shown));
        assertEquals(WebViewActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets the feed's Menu for the identifier named in the l_url, compared by
        // equals with AppFeedManager's copy.
        assertEquals(AppFeedManager.getItem("top-article-1"), reader.getSerializableExtra("menu"));

        // actions[1] is Save: it adds the identifier to the save list and also clears the
        // notification, which leaves the manager empty.
        fire(shown.actions[1].actionIntent);
        assertEquals("[top-article-1]", CachingManager.getSaveList().toString());
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void eachPayloadGivesItsNotificationAndItsTapTarget() throws Exception {
        launchMain();
        String link = server.url() + "/pages/legal.html";
        // Served by the local test server; an http link with no item gets neither actions nor a
        // delete intent, and its tap ends in ACTION_VIEW on the same URI.
        Notification web = push(link, null);
        assertNull(web.actions);
        assertNull(web.deleteIntent);
        Intent browser = nextActivity(tap(web));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(link), browser.getData());

        Notification menu = push("core2://grid", null);
        assertNull(menu.actions);
        MainActivity main = tap(menu);
        assertEquals(main.positionList.indexOf("grid"), main.viewPager.getCurrentItem());
        fire(menu.deleteIntent);
        assertTrue(notifications().getAllNotifications().isEmpty());

        // With neither l_url nor item, the content intent carries only the notification flag, and
        // it is posted under id 1.
        Notification plain = push(null, null);
        assertEquals(plain, notifications().getNotification(1));
        Intent opens = shadowOf(plain.contentIntent).getSavedIntent();
        assertTrue(opens.getBooleanExtra("notification", false));
        assertNull(opens.getStringExtra("notification_lurl"));

        // An article's Cancel clears it and saves nothing; a message without data, or an article
        // link without its item, shows nothing.
        fire(push("top/top-article-2/item", ARTICLE.replace("article-1", "article-2")).actions[0].actionIntent);
        // These bypass push because push fails unless exactly one notification appears; here
        // neither message may post anything.
        service().onMessageReceived(new RemoteMessage(new Bundle()));
        Bundle articleWithoutItem = new Bundle();
        articleWithoutItem.putString("l_url", "top/top-article-1/item");
        service().onMessageReceived(new RemoteMessage(articleWithoutItem));
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertTrue(CachingManager.getSaveList().isEmpty());
    }

    private static MyFirebaseMessagingService service() {
        return Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** Hands the service a data message as the platform does; the one notification then shown. */
    private static Notification push(String lUrl, String item) {
        // Cancels earlier notifications so the size check below counts only this delivery.
        manager().cancelAll();
        Bundle data = new Bundle();
        data.putString("message", "Breaking news");
        if (lUrl != null) data.putString("l_url", lUrl);
        if (item != null) data.putString("item", item);
        service().onMessageReceived(new RemoteMessage(data));
        assertEquals(1, notifications().getAllNotifications().size());
        return notifications().getAllNotifications().get(0);
    }

    /** Taps the notification and follows the app from the launcher it opens to the main screen. */
    private static MainActivity tap(Notification notification) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // fire idles the main looper, so the started activity is recorded before it is read.
        fire(notification.contentIntent);
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(SponsorActivity.class.getName(), launcher.getComponent().getClassName());
        // Creates SponsorActivity, reads the activity it starts, and creates that one as the main
        // screen.
        return launch(nextActivity(launch(launcher)));
    }

    private static void fire(PendingIntent intent) throws Exception {
        intent.send();
        // Runs queued main-thread work, such as whatever handles Save or Cancel, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
