/*
 * Tests how items added on the server reach a section that is already shown. The refresh service,
 * once queued and run, brings them in behind a "new items" button that replaces the list only when
 * tapped, while pull to refresh updates the list directly. Refresh broadcasts are also sent by
 * hand to pin down when that button appears: only after a successful refresh, and only when the
 * stored key list for the section holds an item the section does not show.
 */
package core2.maz.com.core2.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshFeedService;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.ThemeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

public class RefreshTest extends StandInTest {

    private static String item(String id) {
        // Builds an article's feed JSON whose identifier is also its title and whose page is
        // served from the server's pages path.
        return "{\"identifier\":\"" + id + "\",\"type\":\"article\",\"title\":\"" + id + "\",\"modified\":\"2024-05-02 09:00:00\","
                + "\"contentUrl\":\"{{base}}/pages/" + id + ".html\"}";
    }

    private static boolean shows(ThemeFragment theme, String id) {
        ArrayList<ItemNAd> items = theme.getDisplayedItems().getItemNAds();
        // Displayed items are held either as ItemNAds or, when those are null, as Menus; only Menu
        // entries are compared by identifier.
        for (Object item : items != null ? items : theme.getDisplayedItems().getMenus())
            if (item instanceof Menu && id.equals(((Menu) item).getIdentifier())) return true;
        return false;
    }

    private static View newItems(ThemeFragment theme) {
        return theme.getView().findViewById(R.id.btn_new_item);
    }

    @Test
    public void refreshTimerAndPullToRefreshBringItemsAddedOnTheServer() {
        MainActivity main = launchMain();
        ThemeFragment top = (ThemeFragment) Screen.show(main, "top");
        server.addItem("top", item("top-new-1"));
        assertTrue(Screen.queued(main, RefreshFeedService.class));
        // onHandleWork is called through reflection to run one refresh right away, instead of
        // waiting for the queued job to run.
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(RefreshFeedService.class).create().get(), "onHandleWork",
                ClassParameter.from(Intent.class, new Intent()));
        waitFor(() -> newItems(top) != null);
        // The refresh alone does not change the list: the new item stays hidden until the button
        // is tapped, and the button is then removed.
        assertFalse(shows(top, "top-new-1"));
        newItems(top).performClick();
        assertTrue(shows(top, "top-new-1"));
        assertNull(newItems(top));

        server.addItem("top", item("top-new-2"));
        SwipeRefreshLayout swipe = top.getView().findViewById(R.id.swipeRefresh);
        // The listener is taken from the SwipeRefreshLayout's field and called the way a swipe
        // would call it; the list updates with no button, and the spinner stops afterwards.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor(() -> shows(top, "top-new-2"));
        assertFalse(swipe.isRefreshing());
    }

    private static void refreshed(MainActivity main, boolean success) {
        // Sends a feed refresh broadcast with the given success flag, then idles the looper so the
        // screen reacts to it.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(AppFeedManager.FEED_REFRESHED).putExtra("success", success));
        Screen.idle();
    }

    @Test
    public void newItemsShowWhenTheStoredListHasAnItemNotShown() {
        MainActivity main = launchMain();
        ThemeFragment grid = (ThemeFragment) Screen.show(main, "grid");
        // Removing grid's first stored key makes the stored list shorter, but it holds no item the
        // grid does not show, so no button appears.
        AppFeedManager.keyHashMap.get("grid").getKeyList().remove(0);
        refreshed(main, true);
        assertNull(newItems(grid));

        ThemeFragment top = (ThemeFragment) Screen.show(main, "top");
        refreshed(main, true);
        assertNull(newItems(top));
        // Replacing top's first key with top-more-1, which top does not show, is enough for a
        // button, but only after a broadcast with success true.
        AppFeedManager.keyHashMap.get("top").getKeyList().set(0, "top-more-1");
        refreshed(main, false);
        assertNull(newItems(top));
        refreshed(main, true);
        assertNotNull(newItems(top));
    }
}
