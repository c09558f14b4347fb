package core2.maz.com.core2.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.SearchResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Search from the main screen's action: the debounced query, its results, and what a row opens, saves and shares. */
public class SearchTest extends StandInTest {

    private static SearchActivity openSearch() {
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.action_search);
        return launch(nextActivity(main));
    }

    private static void type(SearchActivity search, String query) {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(query);
    }

    /** Types the query and waits until its results (or the empty list) are shown. */
    private static RecyclerView search(SearchActivity search, String query) {
        type(search, query);
        waitFor(() -> query.equals(ReflectionHelpers.getField(search, "currSearchListKeyword")));
        return search.findViewById(R.id.recyclerView);
    }

    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Menu menu : CachingManager.getSearchResult()) ids.add(menu.getIdentifier());
        return ids;
    }

    private static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.textViewArticleText)).getText().toString();
    }

    private static boolean loadPending(SearchActivity search) {
        Handler handler = ReflectionHelpers.getField(search, "mHandler");
        return handler.hasCallbacks(ReflectionHelpers.getField(search, "mDelayedLoad"));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void searchListsTheMatchesShowsNothingForNoMatchAndClearsOnEmpty() {
        SearchActivity search = openSearch();
        RecyclerView list = search(search, "more story");
        assertEquals(List.of("top-more-1", "top-more-2", "top-more-3"), ids());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("More story 1", title(row(list, 0)));

        type(search, "");
        assertNull(list.getAdapter());
        assertNull(CachingManager.getSearchResult());
        assertFalse(loadPending(search));
        assertEquals(3, search(search, "more story").getAdapter().getItemCount());

        search(search, "no such words");
        assertNull(list.getAdapter());
        assertNull(CachingManager.getSearchResult());
    }

    @Test
    public void aResultOpensInItsReaderPagingThroughTheResults() {
        SearchActivity search = openSearch();
        RecyclerView list = search(search, "story 1");
        assertEquals(List.of("top-more-1", "carousel-article-1", "modules-story-1", "detail-article-1"), ids());
        row(list, 1).performClick();

        Intent intent = nextActivity(search);
        assertTrue(intent.getBooleanExtra("isSearch", false));
        WebViewActivity reader = launch(intent);
        TextView title = reader.findViewById(R.id.webViewTitle);
        assertEquals("Carousel story 1", title.getText().toString());
        reader.findViewById(R.id.imageViewNext).performClick();
        assertEquals("Module story 1", title.getText().toString());
    }

    @Test
    public void savesAndSharesFromTheResults() {
        SearchActivity search = openSearch();
        RecyclerView list = search(search, "more story");
        row(list, 0).findViewById(R.id.imageViewSave).performClick();
        assertTrue(CachingManager.getSaveList().contains("top-more-1"));

        row(list, 1).findViewById(R.id.imageViewShare).performClick();
        Intent share = shadowOf(search).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("More story 2", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void onlyTheQueryTypedLastIsSentAfterThePauseAndOnlyItsResultsShown() {
        SearchActivity search = openSearch();
        View progress = search.findViewById(R.id.progressBar);
        type(search, "m");
        idle(300);
        type(search, "more story");
        idle(500);
        assertTrue(loadPending(search));
        assertEquals(View.GONE, progress.getVisibility());
        idle(100);
        assertFalse(loadPending(search));
        RecyclerView list = search(search, "more story");
        assertEquals(3, list.getAdapter().getItemCount());

        // the same text again, and "nil", send nothing
        type(search, "more story");
        assertFalse(loadPending(search));
        type(search, "nil");
        assertFalse(loadPending(search));

        // a late answer for an older query is cached but not shown
        type(search, "more story");
        SearchResponseModel late = new Gson().fromJson("{\"searchString\":\"m\",\"content\":[{\"identifier\":\"x\","
                + "\"type\":\"article\",\"parentMenu\":{\"identifier\":\"top\"}}]}", SearchResponseModel.class);
        ReflectionHelpers.callInstanceMethod(search, "handleSearchResults", ClassParameter.from(SearchResponseModel.class, late));
        assertEquals(List.of("x"), ids());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void queryWithSpacesFindsItsItemsMappedToMenusWithTheirParents() {
        SearchActivity search = openSearch();
        search(search, "locked EPISODE");
        Menu episode = CachingManager.getSearchResult().get(0);
        assertEquals(List.of("podcasts-locked-1"), ids());
        assertEquals("audio", episode.getType());
        assertTrue(episode.getImage().endsWith("/media/image/podcasts-locked-1.png"));
        Menu parent = episode.getParent();
        assertEquals("podcasts-locked", parent.getIdentifier());
        assertTrue(parent.isLocked());
        assertEquals(1, parent.getMenuAccess().getTimed());
        assertNull(parent.getMenuAccess().getIap());
        assertEquals("podcasts-locked", AppFeedManager.parentMap.get("podcasts-locked-1"));
    }

    @Test
    public void anAudioResultPlaysInTheSearchScreenAndALockedOneShowsTheLock() {
        SearchActivity search = openSearch();
        RecyclerView list = search(search, "episode 1");
        assertEquals(List.of("podcasts-episode-1", "podcasts-show-1", "podcasts-locked-1"), ids());
        row(list, 2).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(search.getString(R.string.feed_locked_msg), message.getText().toString());
        assertFalse(search.isPlayerFragmentPresent());

        // the player's service is left unbound: what the fragment is handed is checked, not played
        shadowOf(search.getApplication()).declareComponentUnbindable(new ComponentName(search, AudioPlayerService.class));
        row(list, 0).performClick();
        waitFor(search::isPlayerFragmentPresent);
        Intent load;
        do load = shadowOf(search.getApplication()).getNextStartedService(); while (!load.hasExtra("key_identifier"));
        assertEquals("podcasts-episode-1", load.getStringExtra("key_identifier"));
        assertEquals("isSearch", load.getStringExtra("key_save_search"));

        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(list, 0).performClick();
        message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(search.getString(R.string.no_internet_msg), message.getText().toString());
    }

    @Test
    public void loginResultsReplayTheSaveOrTheRowClick() throws IOException {
        appFeed("{\"userSync\":true}");
        SearchActivity search = openSearch();
        RecyclerView list = search(search, "more story");
        row(list, 1).findViewById(R.id.imageViewSave).performClick();
        ShadowActivity.IntentForResult login = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(60, login.requestCode);
        assertTrue(CachingManager.getSaveList().isEmpty());
        shadowOf(search).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtras(login.intent).putExtra("is_skipped_pressed", true));
        assertEquals(List.of("top-more-2"), CachingManager.getSaveList());

        Intent rowClick = new Intent().putExtra("event_type", "row_click").putExtra("identifier", "top-more-3");
        shadowOf(search).receiveResult(login.intent, Activity.RESULT_OK, rowClick);
        Intent reader = nextActivity(search);
        assertEquals("top-more-3", ((Menu) reader.getSerializableExtra("menu")).getIdentifier());
    }

    @After
    public void resetAppFeed() throws IOException {
        appFeed("{}");
    }

    private static void appFeed(String fields) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/admin/app").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(fields.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }
}
