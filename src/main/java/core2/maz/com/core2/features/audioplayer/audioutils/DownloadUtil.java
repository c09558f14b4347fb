/*
 * Builds one ExoPlayer SimpleCache for streamed audio the first time it is asked for, in an
 * "audio" folder under the app's cache directory, and returns that same instance on every later
 * call.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * The one cache that streamed audio goes through (a folder may hold only one SimpleCache).
 */
public class DownloadUtil {

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes (100 MiB). Once the cache reaches this size, the least
     * recently used cached data is evicted.
     */
    private static final long MAX_CACHE_BYTES = 100 * 1024 * 1024;
    private static Cache cache;

    /**
     * Synchronized so that two threads calling at the same time cannot each create a SimpleCache
     * on the same folder.
     */
    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            File folder = new File(context.getCacheDir(), "audio");
            cache = new SimpleCache(folder, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES),
                    new ExoDatabaseProvider(context.getApplicationContext()));
        }
        return cache;
    }
}
