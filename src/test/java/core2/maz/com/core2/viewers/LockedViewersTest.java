/*
 * Adds a locked PDF to the grid section and a locked gallery section, each with two seconds of
 * timed access, before any test runs. Each test opens the locked item's viewer. paywallCountsDown
 * then checks the call to action and its countdown, the viewer closing itself, the stored
 * "Expired" mark, and that tapping the item again only shows the locked message.
 */
package core2.maz.com.core2.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Locked items with two seconds of timed access, in a feed without metering. */
public class LockedViewersTest extends ViewerTest {

    @BeforeClass
    public static void lockedItems() {
        server.setApp("{\"ctaMetadata\": null}");
        server.addItem("grid", "{\"identifier\": \"grid-pdf-locked\", \"type\": \"pdf\", \"title\": \"Locked PDF\","
                + " \"modified\": \"2024-05-01 11:45:00\", \"contentUrl\": \"{{base}}/media/pdf/grid-pdf-locked.pdf\","
                + " \"locked\": true, \"access\": {\"timed\": 2}}");
        server.addItem("galleries", "{\"identifier\": \"galleries-locked\", \"type\": \"menu\", \"title\": \"Locked pictures\","
                + " \"modified\": \"2024-05-01 11:26:00\", \"contentUrl\": \"{{base}}/feeds/sections/galleries-locked.json\","
                + " \"regularLayout\": \"grid\", \"locked\": true, \"access\": {\"timed\": 2}}");
    }

    /** The paywall shows with the time left, the viewer closes when it runs out, and the item stays locked. */
    private static void paywallCountsDown(MainActivity main, Activity viewer, String lock, String item) {
        View cta = viewer.findViewById(R.id.cta);
        TextView timeLeft = viewer.findViewById(R.id.tv_time_view_price_text);
        // The countdown text reads 00:01 while time is left, shown together with the call to
        // action.
        waitFor(() -> cta.getVisibility() == View.VISIBLE && "00:01".contentEquals(timeLeft.getText()));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.subscriptionFirstLayout).getVisibility());
        // When the time runs out, the viewer finishes by itself.
        waitFor(viewer::isFinishing);
        // The unlock time is stored under the lock's identifier, which is the section for the
        // gallery and not the picture.
        assertEquals("Expired", PersistentManager.getFeedUnLockedTime(lock));

        tap(main, item);
        // No activity is started for the expired item; a dialog with feed_locked_msg shows
        // instead.
        assertNull(shadowOf(main).peekNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.feed_locked_msg), message.getText().toString());
    }

    @Test
    public void lockedPdf() throws Exception {
        // The file is already present, so the viewer opens without downloading it.
        downloaded("grid-pdf-locked");
        MainActivity main = launchMain();
        tap(main, "Grid");
        waitFor(() -> find(section(main), "Grid PDF") != null);
        // Scrolling each list to its last item gets the locked tile laid out, so find can reach
        // it.
        scrollToEnd(section(main));
        Activity viewer = open(main, "Locked PDF").get();
        // The locked PDF shows no thumbnail strip.
        assertEquals(View.GONE, viewer.findViewById(R.id.thumbnailRecyclerView).getVisibility());
        paywallCountsDown(main, viewer, "grid-pdf-locked", "Locked PDF");
    }

    @Test
    public void lockedGallery() {
        MainActivity main = launchMain();
        tap(main, "Galleries");
        waitFor(() -> find(section(main), "Picture 1") != null);
        scrollToEnd(section(main));
        tap(main, "Locked pictures");
        Activity viewer = open(main, "Locked picture 2").get();
        // The picture sits inside the locked section, so the lock checked is galleries-locked.
        paywallCountsDown(main, viewer, "galleries-locked", "Locked picture 2");
    }
}
