package core2.maz.com.core2.ui.themes.podcast;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudioAsyncTask;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Podcast subscriptions, kept in preferences with the newest episode already handled per feed.
 */
public class PodCastUtils {

    public static boolean isPodCastSubscribed(String feedIdentifier) {
        return PersistentManager.getPodCastSubscriptions().containsKey(feedIdentifier);
    }

    /** Subscribes to the feed (firstItemIdentifier is its newest episode, downloaded by the caller) or unsubscribes it. */
    public static void updatePodCastSubscriberList(String feedIdentifier, String firstItemIdentifier) {
        HashMap<String, String> subscriptions = PersistentManager.getPodCastSubscriptions();
        if (subscriptions.remove(feedIdentifier) == null) {
            subscriptions.put(feedIdentifier, firstItemIdentifier);
        }
        PersistentManager.setPodCastSubscriptions(subscriptions);
    }

    /**
     * Downloads the audio episodes that came out since the last check in every subscribed feed that
     * is not locked, and remembers the newest one.
     */
    public static void downloadSubscribedPodCastItems() {
        HashMap<String, String> subscriptions = PersistentManager.getPodCastSubscriptions();
        for (Map.Entry<String, String> subscription : subscriptions.entrySet()) {
            ArrayList<Menu> episodes = AppFeedManager.getMenus(subscription.getKey());
            if (AppUtils.isEmpty(episodes) || PurchaseHelper.getInstance().isLocked(AppFeedManager.getItem(subscription.getKey()))) {
                continue;
            }
            String newest = null;
            for (Menu episode : episodes) {
                if (episode.getIdentifier().equals(subscription.getValue())) break;
                if ("audio".equalsIgnoreCase(episode.getType()) && AppUtils.isNotEmpty(episode.getContentUrl())) {
                    if (newest == null) newest = episode.getIdentifier();
                    new DownloadAudioAsyncTask(episode.getIdentifier(), episode.getContentUrl(), true).execute();
                }
            }
            if (newest != null) subscription.setValue(newest);
        }
        PersistentManager.setPodCastSubscriptions(subscriptions);
    }
}
