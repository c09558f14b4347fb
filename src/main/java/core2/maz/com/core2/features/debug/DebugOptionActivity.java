/*
 * Sets up a toolbar with a back arrow and a custom title, then routes taps on the three option
 * rows to their screens. The activity keeps no state of its own. Each row opens a new activity,
 * and the toolbar arrow closes this one.
 */
package core2.maz.com.core2.features.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.activities.ConfigureNotificationActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

/**
 * Testing options of staging builds, opened from Settings: the analytics logs, the push simulator
 * over the feed's items, and the notification payload tester.
 */
public class DebugOptionActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_option_layout);
        Toolbar toolbarContainer = findViewById(R.id.toolbarContainer);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        // The action bar title is blanked so only the custom toolbar_title TextView shows text.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbarTitle.setText(getString(R.string.txt_testing_options));
        ColorUtils.setLightThemeColors(toolbarTitle, null, null, null);
        findViewById(R.id.tv_analytics_options).setOnClickListener(this);
        findViewById(R.id.tv_simulate_push).setOnClickListener(this);
        findViewById(R.id.tv_configure_notification).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any id other than the first two opens ConfigureNotificationActivity. This holds only
        // because exactly three views have this listener set in onCreate.
        Class<?> screen = id == R.id.tv_analytics_options ? DebugAnalyticsActivity.class
                : id == R.id.tv_simulate_push ? DebugMenuItemListActivity.class : ConfigureNotificationActivity.class;
        startActivity(new Intent(this, screen));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes this activity and returns to whatever screen opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
