/*
 * Tests that a notification's deep link, or a feed's default section, decides which tab
 * MainActivity opens on and what sits on that tab's fragment stack. Before each launch, seedFeed
 * fetches the feed once and waits for its refresh broadcast, so the launch finds the feed cached.
 * The notification tests start SponsorActivity with the link extras and then launch the activity
 * it starts next. Assertions read the current tab, the tab's fragment stack (mStacks) and the next
 * activity started from the main screen.
 */
package core2.maz.com.core2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeepLinkTest extends StandInTest {

    /** Fetches the feed as a first start does, so the next start finds it cached. */
    private static void seedFeed() {
        // An AtomicBoolean gives the anonymous receiver a final holder it can set, and waitFor can
        // read it through done::get.
        AtomicBoolean done = new AtomicBoolean();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.set(true);
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The receiver is registered before refreshFeed is called, so a broadcast sent during that
        // call is not missed.
        broadcasts.registerReceiver(receiver, new IntentFilter(AppFeedManager.FEED_REFRESHED));
        AppFeedManager.refreshFeed(true);
        waitFor(done::get);
        // Unregistering keeps later refresh broadcasts in the same test from reaching this
        // receiver.
        broadcasts.unregisterReceiver(receiver);
    }

    private static String identifier(Fragment fragment) {
        // Theme fragments carry their section identifier in their arguments under ARG_IDENTIFIER,
        // which the tests compare with feed identifiers.
        return fragment.getArguments().getString(BaseFragment.ARG_IDENTIFIER);
    }

    /** Starts the app from a notification carrying this deep link, with the feed cached. */
    private static MainActivity startFromNotification(String link) {
        seedFeed();
        PersistentManager.SetOnBoardingFlowShown();
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), SponsorActivity.class)
                .putExtra("notification", true).putExtra("notification_lurl", link);
        // The activity SponsorActivity starts next is launched and returned as the main screen;
        // the looper is then idled so the deep link can open its section and item.
        MainActivity main = launch(nextActivity(Robolectric.buildActivity(SponsorActivity.class, notification).setup().get()));
        Screen.idle();
        return main;
    }

    @Test
    public void notificationDeepLinkOpensItsSectionPathAndItem() {
        // For "top/top-more/top-more-2/item", tab 0 (top) keeps its RecyclerFragment root and gets
        // a GridFragment for top-more pushed on it, which gives a stack size of 2; top-more-2 then
        // opens as an article in WebViewActivity.
        MainActivity main = startFromNotification("top/top-more/top-more-2/item");
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(2, main.mStacks.get(0).size());
        assertTrue(main.mStacks.get(0).get(0) instanceof RecyclerFragment);
        assertTrue(Screen.top(main, 0) instanceof GridFragment);
        assertEquals("top-more", identifier(Screen.top(main, 0)));
        assertTrue(Screen.top(main, 0).isResumed());
        Intent article = nextActivity(main);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("top-more-2", ((Menu) article.getSerializableExtra("menu")).getIdentifier());
    }

    @Test
    public void notificationLinkToAnUnknownSubSectionStaysInItsSection() {
        // An unknown sub-section leaves the app on the section's tab and starts no activity.
        MainActivity main = startFromNotification("top/missing");
        assertEquals(0, main.viewPager.getCurrentItem());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void defaultSectionAndItsDefaultSubSectionOpenByThemselves() {
        // The added grid item is a default sub-section whose content URL points at the top-more
        // feed, so "More story 1" should appear in it.
        server.addItem("grid", "{\"identifier\":\"grid-default\",\"type\":\"menu\",\"regularLayout\":\"mosaic\",\"isDefault\":true,"
                + "\"title\":\"Default stories\",\"contentUrl\":\"{{base}}/feeds/sections/top-more.json\"}");
        seedFeed();
        // The grid section is also marked as default in the cached feed, so a plain launch with no
        // link should open that tab and push grid-default onto its stack.
        AppFeedManager.getItem("grid").setDefault(true);
        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Screen.idle();
        int grid = main.positionList.indexOf("grid");
        assertEquals(grid, main.viewPager.getCurrentItem());
        assertEquals(2, main.mStacks.get(grid).size());
        assertEquals("grid-default", identifier(Screen.top(main, grid)));
        assertTrue(find(Screen.top(main, grid).getView(), "More story 1") != null);
    }
}
