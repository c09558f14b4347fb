/*
 * Checks that choosing a country in Settings changes both what search finds and which sections the
 * main screen shows. search() opens the search screen from the main menu and counts its results.
 * countries() opens the location list and filters it by a typed query. choose() taps the first
 * country, confirms, and hands the settings result back to the main screen as the platform would.
 * The country list must already be in ApplicationCache before countries() runs, since its first
 * assertion compares against it.
 */
package core2.maz.com.core2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.ui.activities.LocationActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.LocationUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class LocationTest extends SettingsScreens {

    /** How many results the search screen, opened from the main screen, finds for the query. */
    private static int search(MainActivity main, String query) {
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = launch(nextActivity(main));
        ((EditText) search.findViewById(R.id.searchEditText)).setText(query);
        // Waiting until the screen's current keyword equals the query ties the count below to this
        // query and not an earlier one.
        waitFor(() -> query.equals(ReflectionHelpers.getField(search, "currSearchListKeyword")));
        // A null result list counts as zero results.
        return CachingManager.getSearchResult() == null ? 0 : CachingManager.getSearchResult().size();
    }

    /** Settings → Location: the country list after typing the query. */
    private static RecyclerView countries(SettingActivity settings, String query) {
        click(settings.findViewById(R.id.linLay_location));
        LocationActivity location = launch(nextActivity(settings));
        RecyclerView countries = location.findViewById(R.id.recyclerView);
        // Before filtering, the list shows every cached country.
        assertEquals(ApplicationCache.getInstance().getCountryList().getCountries().size(), countries.getAdapter().getItemCount());
        ((EditText) location.findViewById(R.id.searchEditText)).setText(query);
        // Runs the main looper so the filter on the typed text applies before the caller reads the
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return countries;
    }

    /** Picks the first country listed, confirms, and leaves Settings for the main screen. */
    private static LocationActivity choose(RecyclerView countries, SettingActivity settings, MainActivity main) {
        click(countries.getChildAt(0).findViewById(R.id.linLay_country));
        // The positive button of the confirmation dialog commits the choice.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        settings.onBackPressed();
        Intent back = shadowOf(settings).getResultIntent();
        assertTrue(back.getBooleanExtra("countryChanged", false));
        // Delivers the Settings result to the main screen, as on a real return from Settings, so
        // it can act on countryChanged.
        shadowOf(main).receiveResult(new Intent(main, SettingActivity.class), Activity.RESULT_OK, back);
        // The list's context is the location screen, returned so callers can check its result.
        return (LocationActivity) countries.getContext();
    }

    @Test
    public void choosingACountryChangesTheCountrySearchAndTheSectionsUse() {
        // The application loads the country list at its start; the test base empties that cache.
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "loadJSONFromAsset");
        waitFor(() -> ApplicationCache.getInstance().getCountryList() != null);
        MainActivity main = launchMain();
        // With the starting country, four items match the query.
        assertEquals(4, search(main, "Picture"));
        assertTrue(tabs(main).contains("Galleries"));

        SettingActivity settings = openSettings(main);
        RecyclerView countries = countries(settings, "can");
        assertEquals(1, countries.getAdapter().getItemCount());
        assertEquals("Canada", text(countries.getChildAt(0).findViewById(R.id.tv_countryName)));
        LocationActivity location = choose(countries, settings, main);
        assertTrue(location.isFinishing());
        assertEquals("CA", shadowOf(location).getResultIntent().getStringExtra("alpha2"));
        assertEquals("CA", BConnectPreference.get().getDefaultCountryAlpha());
        assertEquals("Canada", text(openSettings(main).findViewById(R.id.tv_countryName)));
        // After the change to CA, the same query finds nothing.
        assertEquals(0, search(main, "Picture"));
        // The feed blocks Galleries for CA: its tab goes once the refreshed feed is in.
        waitFor(() -> !tabs(main).contains("Galleries"));
        assertEquals(Arrays.asList("Top Stories", "Grid", "Carousel", "Modules", "Detail", "Podcasts", "Videos",
                "Saved", "Continue Reading", "History"), tabs(main));
        // Index 5 is Podcasts in the tab list above; its content must still load after the change.
        main.viewPager.setCurrentItem(5);
        waitFor(() -> find(main.viewPager, "Episode 1") != null);

        settings = openSettings(main);
        // Germany is picked the same way, by filtering to one row and taking the first.
        choose(countries(settings, "germ"), settings, main);
        assertEquals("DE", BConnectPreference.get().getDefaultCountryAlpha());
        // The refreshed feed comes in after the app went to the background.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        waitFor(() -> tabs(main).contains("Galleries"));
    }

    @Test
    public void countryCodesMapToTheirContinents() {
        assertEquals("AFRICA", LocationUtils.getContinentFromCountryCode("NA"));
        // A lower-case code gets no continent.
        assertNull(LocationUtils.getContinentFromCountryCode("de"));
    }
}
