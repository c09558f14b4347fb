/*
 * Checks the auto-cache feature from end to end. A pull-to-refresh on the main screen writes the
 * HTML of unlocked auto-caching sections into the auto-cache folder, and those files then serve
 * items offline. A direct feed cache obeys the on switch and the item limit. Tests read the folder
 * through folder() and cached(). The test that lowers the global limit relies on restoreLimit to
 * put it back.
 */
package core2.maz.com.core2.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class AutoCacheTest extends SettingsScreens {

    /**
     * Captured when the instance is built, before any test changes the static limit, so
     * restoreLimit has the value to put back.
     */
    private final int limit = AppConfig.kAutoCacheItemLimitCount;

    @After
    public void restoreLimit() {
        // The limit is a static field shared by every test in the JVM; without this reset a
        // lowered limit of 2 would carry into later tests.
        AppConfig.kAutoCacheItemLimitCount = limit;
    }

    private static File folder() {
        return FileManager.getFolderOnExternalDirectory(AppUtils.AUTO_CACHE_FOLDER);
    }

    private static String[] cached() {
        // list() gives names in no set order, so they are sorted before the array comparisons.
        String[] names = folder().list();
        Arrays.sort(names);
        return names;
    }

    /**
     * Builds the JSON for one menu section with auto-caching on; the tests vary the locked flag
     * and the section feed that contentUrl points to.
     */
    private static String subSection(String id, boolean locked, String feed) {
        return "{\"identifier\":\"" + id + "\",\"type\":\"menu\",\"title\":\"" + id + "\",\"modified\":\"2024-06-01 10:00:00\","
                + "\"autoCaching\":true,\"locked\":" + locked + ",\"access\":{\"androidIap\":{\"identifier\":\"standin." + id + "\"}},"
                + "\"regularLayout\":\"grid\",\"contentUrl\":\"{{base}}/feeds/sections/" + feed + ".json\"}";
    }

    @Test
    public void refreshCachesTheUnlockedAutoCacheSectionsForOffline() {
        MainActivity main = launchMain();
        server.addItem("top", subSection("top-auto-locked", true, "detail"));
        server.addItem("top", subSection("top-auto", false, "top-more"));
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        // Calls the layout's refresh listener directly, read through reflection, instead of
        // simulating a drag.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Only the three top-more files are expected; the locked section's detail feed must add
        // none.
        waitFor(() -> new File(folder(), "top-more-3.html").exists());
        assertArrayEquals(new String[]{"top-more-1.html", "top-more-2.html", "top-more-3.html"}, cached());

        // With no active network, the availability checks below must rest on the cached files
        // alone.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertTrue(AutoCacheUtils.isAutoCacheAvailable(AppFeedManager.getItem("top-more-1"), false));
        assertFalse(AutoCacheUtils.isAutoCacheAvailable(AppFeedManager.getItem("detail-article-1"), false));
    }

    @Test
    public void autoCacheKeepsAtMostTheLimitOfCacheableItemsAndOnlyWhenOn() {
        launchMain();
        ArrayList<String> carousel = new ArrayList<>(Collections.singletonList("carousel"));
        PersistentManager.setIsAutoCacheUserEnabled(true);
        // User switch on but app switch off: autoCacheFeed must write nothing.
        PersistentManager.setIsAutoCacheEnabled(false);
        AutoCacheUtils.autoCacheFeed(carousel);
        assertEquals(0, cached().length);

        PersistentManager.setIsAutoCacheEnabled(true);
        AppConfig.kAutoCacheItemLimitCount = 2;
        AutoCacheUtils.autoCacheFeed(carousel);
        // Waits for two files and for the async pool to go idle, so no write still running can add
        // a file after the check.
        waitFor(() -> cached().length == 2 && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        assertArrayEquals(new String[]{"carousel-article-1.html", "carousel-article-2.html"}, cached());
    }
}
