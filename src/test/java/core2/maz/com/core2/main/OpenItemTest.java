/*
 * Checks where a tap on a feed item leads. Article, image, PDF and video items each open their own
 * activity. Sub-menus push a theme fragment onto the tab's fragment stack, and an audio item
 * attaches a player fragment. The second test calls the row-click router directly for live and
 * channel menus, hpub issues, headers, custom URLs, deeplinks and unknown layouts. opens() taps an
 * item by its title and asserts the class of the next started activity.
 */
package core2.maz.com.core2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.VideoFragment;
import core2.maz.com.core2.ui.themes.ThemeFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OpenItemTest extends StandInTest {

    private static void opens(MainActivity main, View list, String title, Class<?> screen) {
        Screen.tap(list, title);
        Intent intent = nextActivity(main);
        // The title is used as the failure message, so a wrong route names the item that took it.
        assertEquals(title, screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aTapOpensTheScreenOfTheItemsType() {
        MainActivity main = launchMain();
        View top = Screen.show(main, "top").getView();
        opens(main, top, "Video of the day", VideoActivity.class);
        // "More stories" is a menu rather than a page, so it starts no activity; instead a
        // GridFragment for top-more is pushed onto tab 0's stack.
        Screen.tap(top, "More stories");
        Fragment sub = Screen.top(main, 0);
        assertTrue(sub instanceof GridFragment);
        assertEquals("top-more", sub.getArguments().getString(BaseFragment.ARG_IDENTIFIER));
        assertTrue(find(sub.getView(), "More story 2") != null);
        View grid = Screen.show(main, "grid").getView();
        opens(main, grid, "Grid article", WebViewActivity.class);
        opens(main, grid, "Grid image", ImageViewActivity.class);
        opens(main, grid, "Grid PDF", PdfViewerActivity.class);
        AudioPlayerService player = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Robolectric does not bind real services, so bindService for AudioPlayerService is made
        // to return this service's binder; this lets the audio tap connect to a player.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(main, AudioPlayerService.class), player.onBind(null));
        Screen.tap(grid, "Grid audio");
        // The tapped audio item shows a PlayerFragment in the player frame and records its
        // identifier in the static audioIdentifier.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout) instanceof PlayerFragment);
        assertEquals("grid-audio", MainActivity.audioIdentifier);
    }

    /**
     * Builds a bare Menu so the router can be called with a given type, content URL and custom
     * URL; the identifier is "router-" plus the type.
     */
    private static Menu menu(String type, String contentUrl, String customUrl) {
        Menu menu = new Menu();
        menu.setIdentifier("router-" + type);
        menu.setType(type);
        menu.setContentUrl(contentUrl);
        menu.setCustomUrl(customUrl);
        return menu;
    }

    @Test
    public void routerSendsLiveMenusHpubLinksAndUnknownTypesOrLayoutsToTheirPlace() {
        MainActivity main = launchMain();
        int videos = main.positionList.indexOf("videos");
        View list = Screen.show(main, "videos").getView();
        // "Live" pushes a VideoFragment; after going back, "Channel" inside the video section
        // pushes another one, titled after the channel.
        Screen.tap(list, "Live");
        assertTrue(Screen.top(main, videos) instanceof VideoFragment);
        main.onBackPressed();
        Screen.idle();
        Screen.tap(Screen.top(main, videos).getView(), "Channel");
        assertTrue(Screen.top(main, videos) instanceof VideoFragment);
        assertEquals("Channel", Screen.top(main, videos).getArguments().getString(BaseFragment.ARG_TITLE));

        // An hpub issue opens CoverActivity, and tab 1 (grid) now has a fragment for grid-issue on
        // top of its stack.
        opens(main, Screen.show(main, "grid").getView(), "Issue 1 (hpub)", CoverActivity.class);
        assertEquals("grid-issue", Screen.top(main, 1).getArguments().getString(BaseFragment.ARG_IDENTIFIER));

        ThemeFragment top = (ThemeFragment) Screen.show(main, "top");
        // A header row is not routed at all: no activity starts and tab 0's stack keeps only its
        // root.
        top.onRowClickedEvent(menu("header", null, null), 0);
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertEquals(1, main.mStacks.get(0).size());
        // An article with a custom URL naming a section switches to that section's tab instead of
        // opening the article.
        top.onRowClickedEvent(menu("article", null, "carousel"), 0);
        Screen.idle();
        assertEquals(main.positionList.indexOf("carousel"), main.viewPager.getCurrentItem());
        // A deeplink item names its target section in its content URL; here that is modules.
        top.onRowClickedEvent(menu("deeplink", "modules", null), 0);
        Screen.idle();
        assertEquals(main.positionList.indexOf("modules"), main.viewPager.getCurrentItem());
        // The "timeline" layout is not recognised, so the router falls back to a RecyclerFragment;
        // the identifier is set to top-more so the fragment has content to load.
        Menu unknownLayout = menu("menu", null, null);
        unknownLayout.setIdentifier("top-more");
        unknownLayout.setLayout("timeline");
        top.onRowClickedEvent(unknownLayout, 0);
        assertTrue(Screen.top(main, 0) instanceof RecyclerFragment);
        assertEquals("top-more", Screen.top(main, 0).getArguments().getString(BaseFragment.ARG_IDENTIFIER));
    }
}
