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

public class LocationTest extends SettingsScreens {

    /** How many results the search screen, opened from the main screen, finds for the query. */
    private static int search(MainActivity main, String query) {
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = launch(nextActivity(main));
        ((EditText) search.findViewById(R.id.searchEditText)).setText(query);
        waitFor(() -> query.equals(ReflectionHelpers.getField(search, "currSearchListKeyword")));
        return CachingManager.getSearchResult() == null ? 0 : CachingManager.getSearchResult().size();
    }

    @Test
    public void choosingACountryChangesTheCountrySearchUses() {
        // The application loads the country list at its start; the test base empties that cache.
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "loadJSONFromAsset");
        waitFor(() -> ApplicationCache.getInstance().getCountryList() != null);
        MainActivity main = launchMain();
        assertEquals(4, search(main, "Picture"));

        SettingActivity settings = openSettings(main);
        click(settings.findViewById(R.id.linLay_location));
        Intent pick = nextActivity(settings);
        LocationActivity location = launch(pick);
        RecyclerView countries = location.findViewById(R.id.recyclerView);
        assertEquals(ApplicationCache.getInstance().getCountryList().getCountries().size(), countries.getAdapter().getItemCount());
        ((EditText) location.findViewById(R.id.searchEditText)).setText("can");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, countries.getAdapter().getItemCount());
        assertEquals("Canada", text(countries.getChildAt(0).findViewById(R.id.tv_countryName)));
        click(countries.getChildAt(0).findViewById(R.id.linLay_country));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(location.isFinishing());
        assertEquals("CA", shadowOf(location).getResultIntent().getStringExtra("alpha2"));
        assertEquals("CA", BConnectPreference.get().getDefaultCountryAlpha());
        assertEquals("Canada", text(openSettings(main).findViewById(R.id.tv_countryName)));

        settings.onBackPressed();
        Intent back = shadowOf(settings).getResultIntent();
        assertTrue(back.getBooleanExtra("countryChanged", false));
        shadowOf(main).receiveResult(new Intent(main, SettingActivity.class), Activity.RESULT_OK, back);
        assertEquals(0, search(main, "Picture"));
    }

    @Test
    public void countryCodesMapToTheirContinents() {
        assertEquals("EUROPE", LocationUtils.getContinentFromCountryCode("DE"));
        assertEquals("ASIA", LocationUtils.getContinentFromCountryCode("JP"));
        assertEquals("NORTH AMERICA", LocationUtils.getContinentFromCountryCode("CA"));
        assertEquals("AFRICA", LocationUtils.getContinentFromCountryCode("NA"));
        assertEquals("OCEANIA", LocationUtils.getContinentFromCountryCode("AU"));
        assertNull(LocationUtils.getContinentFromCountryCode("de"));
        assertNull(LocationUtils.getContinentFromCountryCode("ZZ"));
        assertNull(LocationUtils.getContinentFromCountryCode(null));
    }
}
