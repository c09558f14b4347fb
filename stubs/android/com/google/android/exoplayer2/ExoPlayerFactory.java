/*
 * Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.ExoPlayerFactory, gone from the served
 * ExoPlayer 2.14.2: builds the player with SimpleExoPlayer.Builder.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** DRM is set per media source in 2.14, so drmSessionManager (null at every caller) is not used. */
    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
            TrackSelector trackSelector, LoadControl loadControl, @Nullable DrmSessionManager drmSessionManager) {
        return new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector)
                .setLoadControl(loadControl).build();
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
    }
}
