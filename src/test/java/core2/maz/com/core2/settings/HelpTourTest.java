/*
 * Drives the help tour's four-page pager by the taps on each page and checks the result the
 * activity returns. Stepping forward one page at a time and then picking the second option ends
 * with RESULT_OK and sub2 set. Back on the last page keeps the tour open. A skip tap on the first
 * page jumps to the last page, where the first option sets sub1.
 */
package core2.maz.com.core2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.activities.HelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Nothing in the app starts the help tour; the tests open it as a caller would, for a result. */
public class HelpTourTest extends SettingsScreens {

    /** The view at the index on the page that holds the given view. */
    private static View onPage(Activity help, int pageView, int index) {
        // A page is found through a known view on it; that view's parent holds the page's buttons,
        // which are taken by child index.
        return ((ViewGroup) help.findViewById(pageView).getParent()).getChildAt(index);
    }

    @Test
    public void helpTourPagesThroughItsFourPagesAndReturnsTheChosenOption() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.helpFlipper);
        assertEquals(4, pager.getAdapter().getCount());
        // Each page's button moves the pager one page forward: 0 to 1, then 2, then 3.
        click(onPage(help, R.id.mainText, 2));
        assertEquals(1, pager.getCurrentItem());
        click(onPage(help, R.id.mainText2, 1));
        assertEquals(2, pager.getCurrentItem());
        click(onPage(help, R.id.mainText3, 1));
        assertEquals(3, pager.getCurrentItem());
        // Back on the last page must not close the tour.
        help.onBackPressed();
        assertFalse(help.isFinishing());
        click(help.findViewById(R.id.head2));
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        assertTrue(shadowOf(help).getResultIntent().getBooleanExtra("sub2", false));

        HelpActivity skipped = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Child 3 of the first page jumps straight to page 3; the pager may animate there, so the
        // test waits for it.
        click(onPage(skipped, R.id.mainText, 3));
        ViewPager pages = skipped.findViewById(R.id.helpFlipper);
        waitFor(() -> pages.getCurrentItem() == 3);
        click(skipped.findViewById(R.id.head1));
        assertTrue(shadowOf(skipped).getResultIntent().getBooleanExtra("sub1", false));
    }
}
