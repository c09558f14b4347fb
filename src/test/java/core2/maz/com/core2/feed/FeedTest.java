/*
 * Exercises the app feed from fetch to lookup. `refreshFeed` loads the feed from the test server
 * and announces the outcome with a `FEED_REFRESHED` local broadcast that carries a `success`
 * extra. The tests wait on that broadcast, then read back through the static getters of
 * `CachingManager` and `AppFeedManager`. Those getters share static maps and fields, so clearing
 * them imitates a fresh start that has to reload from disk. Other tests feed hand-written JSON
 * straight into `prepareMenuList` and `saveModuleFeed`, then check the menus, parents and locked
 * SKUs those methods register.
 */
package core2.maz.com.core2.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The feed: fetched from the server, turned into the Menu tree, cached, and looked up as the app does. */
public class FeedTest extends StandInTest {

    @Test
    public void fetchesFeedAndTheCacheAnswersLookups() {
        // The flag is a one-element array because the anonymous receiver can only capture
        // effectively final locals, yet it must hand a value back to the test thread.
        final boolean[] refreshed = {false};
        // The receiver is registered before `refreshFeed` runs, so the broadcast cannot arrive
        // before anyone is listening.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra reads as false, so only an explicit success sets
                // the flag.
                refreshed[0] = intent.getBooleanExtra("success", false);
            }
        }, new IntentFilter(AppFeedManager.FEED_REFRESHED));

        AppFeedManager.refreshFeed(true);
        // Waits until the receiver has seen a successful refresh; a broadcast carrying false
        // leaves the flag unset.
        waitFor(() -> refreshed[0]);

        assertEquals("Top Stories", CachingManager.getSections().get(0).getTitle());
        assertEquals("#1B4F72", CachingManager.getAppFeed().getPrimaryColor());
        // Menus are looked up by their section's identifier, and they keep the feed's order, so
        // the first item of "top" is its first article.
        List<Menu> top = AppFeedManager.getMenus("top");
        assertEquals("top-article-1", top.get(0).getIdentifier());
        // `getParent` maps an item's identifier back to the menu that holds it.
        assertEquals("top", AppFeedManager.getParent("top-article-1").getIdentifier());
        // a sub-menu's own feed was fetched too
        assertEquals("top-more", AppFeedManager.getParent("top-more-1").getIdentifier());
        // module stories know their section
        assertEquals("modules", AppFeedManager.getParent("modules-story-3").getIdentifier());

        // a restart finds the feed on disk: the sections and a section's items come back from the files
        ReflectionHelpers.setStaticField(CachingManager.class, "appFeedResponse", null);
        // The parsed feed alone is not enough; both cached fields are cleared so that `getAppFeed`
        // and `getSections` must read the files again.
        ReflectionHelpers.setStaticField(CachingManager.class, "appFeed", null);
        // The lookup maps are emptied too; otherwise `getMenus` and `getModuleList` could answer
        // from memory and the disk path would go untested.
        AppFeedManager.myMap.clear();
        AppFeedManager.keyHashMap.clear();
        AppFeedManager.modulesResponseModelHashMap.clear();
        // The feed served here has 11 sections; this count can only come from the feed file, since
        // every in-memory copy was dropped.
        assertEquals(11, CachingManager.getSections().size());
        // Compared with the list fetched before the reset, so the reloaded section must match it
        // in size.
        assertEquals(top.size(), AppFeedManager.getMenus("top").size());
        assertNotNull(AppFeedManager.getModuleList("modules"));
    }

    @Test
    public void anEmptyOrPartlyWrittenFeedFileReadsAsNoFeed() throws IOException {
        // `feedFile` is private, so reflection fetches the exact path `CachingManager` reads from.
        File file = ReflectionHelpers.callStaticMethod(CachingManager.class, "feedFile");
        // Two broken files: an empty one, and one cut off partway through the sections array.
        for (String json : new String[]{"", "{\"sections\": ["}) {
            // Each case overwrites the whole file, so the second case does not add to what the
            // first left behind.
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            // Neither case may throw; both must read as no feed and no sections.
            assertNull(CachingManager.getAppFeed());
            assertTrue(CachingManager.getSections().isEmpty());
        }
    }

    @Test
    public void failedFetchIsReportedAndLeavesNoFeed() {
        // Points the API client at a localhost port where the connection is expected to fail.
        System.setProperty("core2.baseUrl", "http://localhost:1");
        // `init` is called again after the property change, so the failing base URL is in place
        // when `refreshFeed` runs.
        core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient.init(core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIRequest.class);
        // A `Boolean` holding `null` tells "no broadcast yet" apart from an explicit false.
        final Boolean[] result = {null};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default here is true, so the later `assertFalse` passes only if the
                // broadcast really carried `success` false.
                result[0] = intent.getBooleanExtra("success", true);
            }
        }, new IntentFilter(AppFeedManager.FEED_REFRESHED));
        try {
            AppFeedManager.refreshFeed(true);
            waitFor(() -> result[0] != null);
        } finally {
            // Restored in `finally` so later tests reach the server even when the wait fails.
            System.setProperty("core2.baseUrl", server.url());
        }
        assertFalse(result[0]);
        assertNull(CachingManager.getAppFeed());
        assertTrue(CachingManager.getSections().isEmpty());
    }

    @Test
    public void itemsBecomeMenusWithTheirTypesParentsAndAccess() {
        // The parent needs only an identifier; every item becomes registered under "p".
        Menu parent = new Menu();
        parent.setIdentifier("p");
        // Item "a" is a locked article with a 30×20 cover and both timed and in-app-purchase
        // access; item "m" is a menu with a grid layout and an inline `contentArray` holding one
        // video.
        ArrayList<ItemResponseModel> items = new Gson().fromJson("["
                + "{\"identifier\":\"a\",\"type\":\"article\",\"title\":\"A\",\"contentUrl\":\"u\","
                + " \"cover\":{\"url\":\"c.png\",\"width\":30,\"height\":20},"
                + " \"locked\":true,\"access\":{\"timed\":5,\"androidIap\":{\"identifier\":\"sku.a\",\"price\":1.5}}},"
                + "{\"identifier\":\"m\",\"type\":\"menu\",\"regularLayout\":\"grid\","
                + " \"contentArray\":[{\"identifier\":\"m1\",\"type\":\"vid\"}]}]",
                new TypeToken<ArrayList<ItemResponseModel>>() {
                }.getType());

        List<Menu> menus = AppFeedManager.prepareMenuList(items, parent, false, true);

        Menu a = menus.get(0);
        assertEquals("article", a.getType());
        assertEquals("u", a.getContentUrl());
        // The cover's URL becomes the menu image, and its width (30) becomes the menu width.
        assertEquals("c.png", a.getImage());
        assertEquals(30, a.getWidth());
        assertEquals(5, a.getMenuAccess().getTimed());
        assertEquals("sku.a", a.getMenuAccess().getIap().getIdentifier());
        // `isIapAvail` is true here because "a" has an `androidIap` block; "m" has none, which is
        // why the check on it at the end returns false.
        assertTrue(AppFeedManager.isIapAvail(a));
        // Because "a" is locked, its SKU "sku.a" is added to the static `lockedItemList`.
        assertTrue(AppFeedManager.lockedItemList.contains("sku.a"));
        assertEquals(parent.getIdentifier(), AppFeedManager.parentMap.get("a"));
        // the order of the feed is kept; an inline sub-menu registers its own items
        assertEquals("m", AppFeedManager.getMenus("p").get(1).getIdentifier());
        // The menu's `regularLayout` field is what `getLayout` returns.
        assertEquals("grid", AppFeedManager.getItem("m").getLayout());
        // An inline child is parented to the sub-menu "m", not to the outer parent "p".
        assertEquals("m", AppFeedManager.parentMap.get("m1"));
        assertFalse(AppFeedManager.isIapAvail(menus.get(1)));
    }

    @Test
    public void moduleStoriesAndTheirPairsMapToTheMenu() {
        Menu menu = new Menu();
        menu.setIdentifier("mods");
        ArrayList<ModuleResponseModel> modules = new Gson().fromJson("[{\"stories\":["
                + "{\"identifier\":\"s1\",\"aType\":\"2up\",\"pair\":{\"identifier\":\"s2\",\"type\":\"article\"}},"
                + "{\"identifier\":\"s3\",\"type\":\"vid\"}]}]", new TypeToken<ArrayList<ModuleResponseModel>>() {
        }.getType());

        // Wraps the decoded modules and registers their stories under the menu "mods".
        AppFeedManager.saveModuleFeed(menu, new ModulesResponseModel(modules));

        // A story's `pair` is registered as a child of the menu just like a top-level story.
        assertEquals("mods", AppFeedManager.parentMap.get("s2"));
        assertEquals("mods", AppFeedManager.parentMap.get("s3"));
        List<Menu> stories = AppFeedManager.getModularMenuList("mods");
        // Two stories plus one pair give 3 entries: s1, then its pair s2 directly after it, then
        // s3.
        assertEquals(3, stories.size());
        assertEquals("s2", stories.get(1).getIdentifier());
    }
}
