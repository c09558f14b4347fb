/*
 * Stand-in for ExoPlayer's IMA extension loader (ext.ima.ImaAdsLoader; extension-ima is not served).
 * It loads no ad: asked to start, it reports an ad plan with no ad breaks, so the content plays.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {

    /** The ad tag; AdsMediaSource takes it since ExoPlayer 2.12. */
    public final Uri adTagUri;
    private Player player;

    public ImaAdsLoader(Context context, Uri adTagUri) {
        this.adTagUri = adTagUri;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    /** No ad ever plays, so the callback is never called. */
    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
    }

    @Override
    public void release() {
        player = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
            AdViewProvider adViewProvider, EventListener eventListener) {
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
            IOException exception) {
    }
}
