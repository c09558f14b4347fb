package core2.maz.com.core2.reading;

import static core2.maz.com.core2.reading.ReadingTest.icon;
import static core2.maz.com.core2.reading.ReadingTest.openReader;
import static core2.maz.com.core2.reading.ReadingTest.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class ShareTest extends StandInTest {

    /** A locked report at the end of Top Stories (reports are locked on their own, not by their section). */
    @BeforeClass
    public static void addLockedReport() {
        server.addItem("top", "{\"identifier\": \"top-locked-report\", \"type\": \"apdf\", \"title\": \"Locked report\","
                + " \"modified\": \"2024-05-01 11:53:00\", \"contentUrl\": \"{{base}}/media/pdf/top-locked-report.pdf\","
                + " \"locked\": true, \"access\": {\"androidIap\": {\"identifier\": \"standin.top-locked-report\", \"price\": 0.99}}}");
    }

    @Test
    public void sharesTheLinkOrAClipAndRefusesALockedItemOnceTheFreeViewsAreUsed() {
        MainActivity main = launchMain();
        // The publisher lets Top Stories share its own links (else the store link is shared).
        AppFeedManager.getItem("top").setShareable(true);
        View top = section(main, "top");
        icon(top, "Morning briefing", false).performClick();
        Intent share = shared(nextActivity(main));
        assertEquals("text/plain", share.getType());
        assertEquals(server.url() + "/pages/top-article-1.html\n\n", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Morning briefing", share.getStringExtra(Intent.EXTRA_SUBJECT));

        WebViewActivity reader = openReader(main, "Morning briefing");
        reader.findViewById(R.id.imageViewCrop).performClick();
        Intent clip = shared(nextActivity(reader));
        assertEquals("image/*", clip.getType());
        assertNotNull(clip.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(server.url() + "/pages/top-article-1.html\n\n", clip.getStringExtra(Intent.EXTRA_TEXT));

        // Three stories read: the free views are used up.
        HashMap<String, Integer> viewed = new HashMap<>();
        for (String id : new String[]{"a", "b", "c"}) viewed.put(id, 1);
        MeteringManager.setViewCountObject(viewed);
        RecyclerView rows = top.findViewById(R.id.themeList);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        icon(top, "Locked report", false).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.feed_locked_share_msg), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
