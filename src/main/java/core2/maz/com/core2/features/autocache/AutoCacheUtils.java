/*
 * Caches content for offline reading: autoCacheFeed checks connectivity and the user setting, then
 * runs an AsyncTask on the shared thread pool. The task walks each top-level menu identifier,
 * skips missing or locked menus, and caches the child items of each remaining menu. Articles and
 * videos are cached through the article path and images through the image path. Cover images are
 * saved too, and files that already exist are skipped. When the task finishes, or when
 * auto-caching is switched off, subscribed podcast items are downloaded as well.
 */
package core2.maz.com.core2.features.autocache;

import android.os.AsyncTask;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AutoCacheUtils.java caches the items of the given feeds for offline use.
 * Articles, videos and images are saved for future use.
 * If any menu's locked those menus will be skipped. Only un-locked items are downloaded.
 */
public class AutoCacheUtils {

    public static void autoCacheFeed(final ArrayList<String> nonLockedMenuArraylist) {
        // With no connection nothing happens, not even the podcast download.
        if (!AppUtils.isInternetAvailableOnDevice()) {
                return;
        } else if (!isAutoCachingEnabledInSettings()) {
            // The podcast download still runs when auto-caching is disabled, so the setting only
            // governs article, video and image caching.
            PodCastUtils.downloadSubscribedPodCastItems();
            return;
        }
        AutoCacheAsyncTask asyncTask = new AutoCacheAsyncTask(nonLockedMenuArraylist);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class AutoCacheAsyncTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<String> feedList;
        AutoCacheAsyncTask(ArrayList<String> feedList){
            this.feedList = feedList;
        }
        @Override
        protected Void doInBackground(Void... voids) {

            // Iterates over a copy, so changes the caller makes to the passed list while the task
            // runs do not affect this loop.
            CopyOnWriteArrayList<String> tempList = new CopyOnWriteArrayList<>(feedList);
            for(String menuIdentifier : tempList) {
                Menu menu = AppFeedManager.getItem(menuIdentifier);
                if(menu != null && isNotLocked(menu))
                    autoCacheArticlesForOffline(menu);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after all menus are cached, so podcast downloads start only
            // after auto-caching has finished.
            PodCastUtils.downloadSubscribedPodCastItems();
        }
    }

    private static boolean isNotLocked(Menu menu){
        boolean isLocked = PurchaseHelper.getInstance().isLocked(menu);
        return !isLocked;
    }

    private static void autoCacheArticlesForOffline(Menu menu) {
        // Menus whose layout is "module" get their children from the modular list, and all other
        // layouts from the plain menu list.
        ArrayList<Menu> feedListAtOneTime = !menu.getLayout().equalsIgnoreCase("module") ?
                AppFeedManager.getMenus(menu.getIdentifier()) :
                AppFeedManager.getModularMenuList(menu.getIdentifier());
        if (feedListAtOneTime == null || feedListAtOneTime.isEmpty())
            return;
        ArrayList<String> autoCachedFeedList = new ArrayList<>();
        for (Menu innerMenu : feedListAtOneTime) {
            if (innerMenu != null && isAutoCacheType(innerMenu)) {
                autoCachedFeedList.add(innerMenu.getIdentifier());
                AppUtils.saveCoverImageForOffline(innerMenu, menu);
                autoCacheItems(innerMenu);
                // Only cacheable children are counted, so with a limit of 3 the loop stops after
                // the third article, video or image, however many other types come before it.
                if(autoCachedFeedList.size() == AppConfig.kAutoCacheItemLimitCount)
                    break;
            }
        }
    }

    // AutoCache image and articles into autocached folder
    private static void autoCacheItems(Menu menu) {
        // Videos are stored through the same article file as articles, and an existing file skips
        // the download, so repeated runs do not fetch an item twice.
        if (("article".equalsIgnoreCase(menu.getType()) || "video".equalsIgnoreCase(menu.getType()))
                && !(AppUtils.getAutoCachedArticleFile(menu).exists())) {
            AppUtils.savedArticleForOffline(menu, false);
        } else if ("image".equalsIgnoreCase(menu.getType())
                && !(AppUtils.getAutoCachedImageFile(menu).exists())) {
            {
                AppUtils.saveImageForOffline(menu);
            }
        }
    }

    public static boolean isAutoCacheAvailable(Menu menu, boolean offlineEnabled) {
        // The flag can only change from false to true, and only when the device is offline and a
        // cached article or image file exists for the menu. Online, the caller's value is returned
        // unchanged.
        if (menu != null && !AppUtils.isInternetAvailableOnDevice() && isAutoCacheType(menu) && !offlineEnabled) {
            if (AppUtils.getAutoCachedArticleFile(menu).exists()
                    || AppUtils.getAutoCachedImageFile(menu).exists()) {
                offlineEnabled = true;
            }
        }
        return offlineEnabled;
    }

    private static boolean isAutoCachingEnabledInSettings() {
        // Defaults to enabled, and the stored preference is read only once the user has set it
        // explicitly.
        boolean autoCache = true;
        if (PersistentManager.isAutoCacheUserEnabled()) {
            autoCache = PersistentManager.isAutoCacheEnabled();
        }
        return autoCache;
    }

    private static boolean isAutoCacheType(Menu menu) {
        return "article".equalsIgnoreCase(menu.getType()) ||
                "video".equalsIgnoreCase(menu.getType())||
                "image".equalsIgnoreCase(menu.getType());
    }
}
