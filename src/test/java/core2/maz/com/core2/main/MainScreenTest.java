/*
 * Covers the main screen's start-up and its sections. On a first start, SponsorActivity finds no
 * feed and sends the user to RetryActivity, which fetches the feed and returns to SponsorActivity.
 * The sponsor screen then stays up for at least two seconds before MainActivity opens with its tab
 * titles in feed order and a meter sync job queued. The other tests check the retry button when
 * the feed URL fails, that each section uses its theme fragment with more than one row, and that
 * the banner strip routes taps to a tab or an article.
 */
package core2.maz.com.core2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.service.MeterSynService;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.RetryActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MainScreenTest extends StandInTest {

    @Test
    public void firstStartFetchesTheFeedThenShowsTheSponsorAndTheMainScreensSections() {
        PersistentManager.SetOnBoardingFlowShown();
        // With no feed cached yet, the first sponsor start goes to RetryActivity instead of the
        // main screen.
        Intent retry = nextActivity(Robolectric.buildActivity(SponsorActivity.class).setup().get());
        assertEquals(RetryActivity.class.getName(), retry.getComponent().getClassName());
        Intent launcher = nextActivity(launch(retry));
        assertEquals(SponsorActivity.class.getName(), launcher.getComponent().getClassName());
        // The clock starts before the sponsor screen launches, so the later check measures how
        // long that screen stays up before MainActivity opens.
        long start = System.currentTimeMillis();
        SponsorActivity sponsor = launch(launcher);
        assertNotNull(find(sponsor.getWindow().getDecorView(), "Brought to you by"));
        // Right after launch the sponsor screen has not started anything yet, which shows it waits
        // before moving on.
        assertNull(shadowOf(sponsor).peekNextStartedActivity());
        MainActivity main = launch(nextActivity(sponsor));
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(Arrays.asList("Top Stories", "Grid", "Carousel", "Modules", "Detail", "Galleries", "Podcasts", "Videos",
                "Saved", "Continue Reading", "History"), tabs(main));
        // Screen.queued looks through the pending JobScheduler jobs for one whose service is
        // MeterSynService.
        assertTrue(Screen.queued(main, MeterSynService.class));
    }

    @Test
    public void retryScreenOffersARetryWhileTheFeedCannotBeFetched() {
        // Pointing the base URL at a path the server does not serve makes the feed fetch fail, so
        // the retry button appears.
        System.setProperty(AppConstants.BASE_URL_PROPERTY, server.url() + "/gone");
        try {
            RetryActivity retry = Robolectric.buildActivity(RetryActivity.class).setup().get();
            View button = retry.findViewById(R.id.retryButton);
            waitFor(button::isShown);
            // The base URL is restored before the click, so the retry fetch succeeds and leads on
            // to SponsorActivity.
            System.setProperty(AppConstants.BASE_URL_PROPERTY, server.url());
            button.performClick();
            assertEquals(SponsorActivity.class.getName(), nextActivity(retry).getComponent().getClassName());
        } finally {
            // Restoring the URL in finally keeps a failed assertion from leaving the broken URL
            // set for the tests that run after this one.
            System.setProperty(AppConstants.BASE_URL_PROPERTY, server.url());
        }
    }

    @Test
    public void eachSectionShowsItsItemsInItsTheme() {
        MainActivity main = launchMain();
        // Each row pairs a section identifier with the fragment class expected for its theme; top
        // and videos both use RecyclerFragment.
        Object[][] themes = {{"top", RecyclerFragment.class}, {"grid", GridFragment.class}, {"carousel", CarouselFragment.class},
                {"modules", ModularFragment.class}, {"detail", DetailViewFragment.class}, {"galleries", ImageChooserFragment.class},
                {"podcasts", PodCastFragment.class}, {"videos", RecyclerFragment.class}};
        for (Object[] theme : themes) {
            Fragment shown = Screen.show(main, (String) theme[0]);
            assertEquals((String) theme[0], theme[1], shown.getClass());
            // The first RecyclerView or ViewPager in the section holds its items; more than one
            // child means at least two rows or pages were laid out.
            View list = find(shown.getView(), v -> v instanceof RecyclerView || v instanceof ViewPager);
            assertTrue(theme[0] + " shows " + ((ViewGroup) list).getChildCount(), ((ViewGroup) list).getChildCount() > 1);
        }
    }

    @Test
    public void bannerStripShowsTheSectionsBannersAndATapFollowsItsLink() {
        MainActivity main = launchMain();
        Screen.idle();
        assertEquals(View.VISIBLE, main.customViewPager.getVisibility());
        // The banner strip for the top tab holds two banners.
        assertEquals(2, main.customViewPager.getAdapter().getCount());
        // Banner 0 links to the carousel section: tapping it switches tabs, and on that tab the
        // strip is hidden.
        main.customViewPager.findViewWithTag(0).performClick();
        Screen.idle();
        assertEquals(main.positionList.indexOf("carousel"), main.viewPager.getCurrentItem());
        assertEquals(View.GONE, main.customViewPager.getVisibility());

        // Going back to tab 0 shows the strip again; paging it to banner 1 and tapping opens that
        // banner's article, top-article-1, in WebViewActivity.
        main.viewPager.setCurrentItem(0);
        Screen.idle();
        main.customViewPager.setCurrentItem(1);
        Screen.idle();
        main.customViewPager.findViewWithTag(1).performClick();
        Intent article = nextActivity(main);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("top-article-1", ((Menu) article.getSerializableExtra("menu")).getIdentifier());
    }
}
