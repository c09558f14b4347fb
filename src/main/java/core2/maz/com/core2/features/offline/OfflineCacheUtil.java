package core2.maz.com.core2.features.offline;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import core2.maz.com.core2.managers.FileManager;

/**
 * The ExoPlayer cache that offline video playback reads through (one per process, as SimpleCache
 * requires), kept in the app's ".VideoCache" folder.
 */
public class OfflineCacheUtil {

    private static Cache cache;

    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            cache = new SimpleCache(FileManager.getFolderOnExternalDirectory(".VideoCache"), new NoOpCacheEvictor(),
                    new ExoDatabaseProvider(context.getApplicationContext()));
        }
        return cache;
    }
}
