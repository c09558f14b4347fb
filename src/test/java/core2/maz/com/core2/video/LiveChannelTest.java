/*
 * Exercises LiveChannelPresenter's polling, both inside the live page of the videos screen and on
 * its own with a listener that records each report. The test server's admin endpoint switches a
 * channel between an event and idle. The tests then run the presenter's poll task directly instead
 * of waiting for its timer. They read private fields by reflection to see the resulting player
 * state and polling period.
 */
package core2.maz.com.core2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.LiveStreamProvider;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelInterface;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelPresenter;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.VideoFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LiveChannelTest extends VideoTest {

    /** The live page plays the channel's current event, and its still image while the channel is idle. */
    @Test
    public void livePageFollowsTheChannelStatus() {
        MainActivity main = openVideos();
        tap(main, "Live");
        waitFor(() -> videoFragment(main) != null);
        VideoFragment page = videoFragment(main);
        View still = page.getView().findViewById(R.id.imageContainer);
        waitFor(() -> "videos-live-event-1.mp4".equals(playing(page)));

        // After the channel is switched idle, one poll removes the player and makes the still
        // image container visible.
        setLive("videos-live", "");
        presenter(page).getDoAsynchronousTask().run();
        waitFor(() -> player(page) == null && still.getVisibility() == View.VISIBLE);

        // Posting an event again brings back a player for event-2 and hides the still image.
        setLive("videos-live", "?event=event-2");
        presenter(page).getDoAsynchronousTask().run();
        waitFor(() -> "videos-live-event-2.mp4".equals(playing(page)) && still.getVisibility() == View.GONE);
        // Leaving the live page for the first tab cancels the presenter's timer.
        main.viewPager.setCurrentItem(0);
        assertFalse(presenter(page).isLiveChannelTimerInitialised());
    }

    /** Polls every idleRefreshTime minutes (1) until the channel is live, then every activeRefreshTime (5). */
    @Test
    public void pollingPeriodFollowsTheStatus() {
        // A jw_player provider pointing at the server's periods channel, polled with no page
        // involved.
        LiveStreamProvider provider = new Gson().fromJson("{\"type\": \"jw_player\", \"url\": \"" + server.url()
                + "/live/periods.json\"}", LiveStreamProvider.class);
        List<String> reports = new ArrayList<>();
        LiveChannelPresenter presenter = new LiveChannelPresenter(new LiveChannelInterface() {
            @Override
            public void liveStreamActive(String id) {
                reports.add(id);
            }

            @Override
            public void liveStreamInActive() {
                reports.add("idle");
            }
        });
        presenter.startLiveChannelPolling(provider, 0);
        // The period is 60000 ms before any event is reported and 300000 ms once event-1 arrives.
        // It drops back to 60000 after the idle report.
        assertEquals(60000, period(presenter));
        waitFor(() -> reports.contains("event-1"));
        assertEquals(300000, period(presenter));

        setLive("periods", "");
        presenter.getDoAsynchronousTask().run();
        waitFor(() -> reports.contains("idle"));
        assertEquals(60000, period(presenter));
        // The timer is cancelled so it does not keep polling after the test.
        presenter.cancelLiveChannelTimer();
    }

    /**
     * Reads the page's private presenter field, so the test polls with the same instance the page
     * uses.
     */
    private static LiveChannelPresenter presenter(VideoFragment page) {
        return ReflectionHelpers.getField(page, "liveChannelPresenter");
    }

    /**
     * Reads the private POLLING_PERIOD field on each call, because its value changes with the
     * channel status.
     */
    private static int period(LiveChannelPresenter presenter) {
        return ReflectionHelpers.getField(presenter, "POLLING_PERIOD");
    }

    /**
     * Posts to the server's admin path for the channel, appending the query as given (for example
     * ?event=event-2), and requires HTTP 200. IO errors are rethrown unchecked, so callers need no
     * throws clause.
     */
    private static void setLive(String channel, String query) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/admin/live/" + channel + query).openConnection();
            connection.setRequestMethod("POST");
            assertEquals(200, connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
