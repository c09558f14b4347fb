package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import core2.maz.com.core2.data.api.AppFeedManager;

/**
 * Fetches the app feed and its section feeds again; AppFeedManager announces the end with
 * AppFeedManager.FEED_REFRESHED.
 */
public class RefreshFeedService extends JobIntentService {

    private static final int JOB_ID = 1101;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, RefreshFeedService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        AppFeedManager.refreshFeed(true);
    }
}
