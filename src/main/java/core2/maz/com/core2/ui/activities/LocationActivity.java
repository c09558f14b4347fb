package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.model.Country;
import core2.maz.com.core2.data.model.CountryList;
import core2.maz.com.core2.ui.adapter.SearchCountryAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Country picker of the settings screen: the countries of the Country-code.json asset, filtered
 * by name as the user types. The country the user confirms becomes the default country that the
 * search and the feed use; the screen then returns RESULT_OK with "Country" and "alpha2".
 */
public class LocationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Toolbar toolbar = findViewById(R.id.toolbarContainer);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbarTitle.setText(getString(R.string.kLocationText));
        ColorUtils.setLightThemeColors(toolbarTitle, null, null, null);

        CountryList countryList = ApplicationCache.getInstance().getCountryList();
        List<Country> countries = countryList == null || countryList.getCountries() == null
                ? new ArrayList<Country>() : countryList.getCountries();
        EditText searchEditText = findViewById(R.id.searchEditText);
        final SearchCountryAdapter adapter = new SearchCountryAdapter(this, countries, searchEditText);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
