/*
 * Runs a fetch-and-wait loop for the feed. Each attempt hides the retry controls, calls
 * refreshFeed(true) and waits for the FEED_REFRESHED local broadcast. The receiver judges the
 * result only by the cached sections, not by anything in the broadcast. It then either forwards to
 * SponsorActivity and closes, or shows the retry controls again.
 */
package core2.maz.com.core2.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Shown when the cached feed has no sections: fetches the feed and, once it has sections, hands the
 * start back to the launcher (SponsorActivity, with this intent's extras); otherwise offers a retry.
 */
public class RetryActivity extends AppCompatActivity {

    /**
     * Only one state is visible at a time: the progress view while fetching, or the message and
     * retry button after an attempt that produced no sections.
     */
    private View progress, message, retryButton;

    private final BroadcastReceiver feedRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!CachingManager.getSections().isEmpty()) {
                // The launch intent's extras are copied so that SponsorActivity receives the same
                // start request this screen was given.
                startActivity(new Intent(RetryActivity.this, SponsorActivity.class).putExtras(getIntent()));
                finish();
            } else {
                showRetry(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retry);
        AppUtils.setStatusBarColor(this);
        progress = findViewById(R.id.retryProgress);
        message = findViewById(R.id.retryMessage);
        retryButton = findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchFeed();
            }
        });
        // Registered before the first fetch so that its broadcast cannot be missed, and kept until
        // onDestroy so that a result arriving while the screen is paused is still handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(feedRefreshReceiver, new IntentFilter(AppFeedManager.FEED_REFRESHED));
        fetchFeed();
    }

    private void fetchFeed() {
        showRetry(false);
        AppFeedManager.refreshFeed(true);
    }

    private void showRetry(boolean show) {
        progress.setVisibility(show ? View.GONE : View.VISIBLE);
        message.setVisibility(show ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(feedRefreshReceiver);
        super.onDestroy();
    }
}
