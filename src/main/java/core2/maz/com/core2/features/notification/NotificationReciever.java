package core2.maz.com.core2.features.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;

/**
 * Receives the actions of an article notification: Cancel and the notification's dismissal
 * (KEY_IS_DISMISS_NOTIFICATION) clear it; Save saves the article (articleId, title) and clears it.
 */
public class NotificationReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getBooleanExtra("KEY_IS_DISMISS_NOTIFICATION", false)) {
            saveArticle(context, intent.getStringExtra("articleId"), intent.getStringExtra("title"));
            NotificationManager.closeNotificationDrawer(context);
        }
        NotificationManager.clearNotification(intent.getIntExtra("KEY_NOTIFICATION_ID", 0), context);
    }

    /**
     * Saves the feed's item, or an article made of the pushed id and title when the feed does not
     * have it; an article already saved stays saved.
     */
    private void saveArticle(Context context, String articleId, String title) {
        if (TextUtils.isEmpty(articleId) || CachingManager.getSaveList().contains(articleId)) {
            return;
        }
        Menu menu = AppFeedManager.getItem(articleId);
        if (menu == null) {
            menu = new Menu();
            menu.setIdentifier(articleId);
            menu.setTitle(title);
            menu.setType("article");
        }
        SaveUtils.onSavedIconClickEvent(context, null, new SaveActionItem(menu, -1, false, false, false, false));
    }
}
