/*
 * Builds ExoPlayer media sources for video content and wraps them with IMA ads whose tag URL comes
 * from the cached app feed and the given menu. createAdLoader must run before buildAdsMediaSource,
 * because both share the single adsLoader field. The ad loader's callbacks report ad start and
 * finish to an OnAdLoaderListener. The two data source factory builders share one bandwidth meter
 * and user agent, and release frees the loader when it exists.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import core2.maz.com.core2.data.api.responsemodel.VideoAds
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler

class ExoPlayerManager(val context: Context) {
    val TAG = "AdTagUrl"
    /**
     * Set only by createAdLoader, so buildAdsMediaSource throws if called first, while release
     * checks isInitialized before touching it.
     */
    private lateinit var adsLoader: ImaAdsLoader
    /**
     * One meter is shared by every factory built with useBandwidthMeter true, so their transfers
     * feed the same estimate.
     */
    private val BANDWIDTH_METER = DefaultBandwidthMeter()
    val mUserAgent = Util.getUserAgent(this.context, "ExoPlayerDemo")

    /**
     * Each call replaces the stored loader with one for the menu's ad tag URI and attaches the
     * player.
     */
    fun createAdLoader(player: SimpleExoPlayer?, menu: Menu, simpleExoPlayerView: PlayerView?, onAdLoaderListener: OnAdLoaderListener?) {
        adsLoader = ImaAdsLoader(context, getAdUri(menu ))
        adsLoader.player = player


        adsLoader.addCallback(object : VideoAdPlayer.VideoAdPlayerCallback {
            // An ad error is reported as onEnded, so the listener sees failures and normal
            // finishes alike and can resume content either way.
            override fun onError(p0: AdMediaInfo?) {
                onAdLoaderListener?.onEnded()
            }

            override fun onResume(p0: AdMediaInfo?) {

            }

            override fun onBuffering(p0: AdMediaInfo?) {
            }

            override fun onPlay(p0: AdMediaInfo?) {
                onAdLoaderListener?.onPlay()

                GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Play", "AdTag")
            }

            override fun onAdProgress(p0: AdMediaInfo?, p1: VideoProgressUpdate?) {
            }

            override fun onVolumeChanged(p0: AdMediaInfo?, p1: Int) {
            }

            override fun onLoaded(p0: AdMediaInfo?) {
            }

            override fun onEnded(p0: AdMediaInfo?) {
                // The overlay is invalidated before the listener is told, so it redraws without
                // the ad before content resumes.
                clearAdView(simpleExoPlayerView)
                onAdLoaderListener?.onEnded()
            }

            override fun onPause(p0: AdMediaInfo?) {
            }

            override fun onContentComplete() {
            }

        })

    }

    /**
     * Only forces a redraw and keeps the overlay's children, whereas removeAdView detaches them.
     */
    fun clearAdView(simpleExoPlayerView: PlayerView?){
        simpleExoPlayerView?.overlayFrameLayout?.invalidate()


    }

    fun removeAdView(simpleExoPlayerView: PlayerView?){
        simpleExoPlayerView?.overlayFrameLayout?.removeAllViews()

    }

    /**
     * Reads the cached feed's video ad settings and falls back to parsing an empty string when
     * those settings or their android URL are null.
     */
    private fun getAdUri(menu : Menu): Uri {

        val appFeed: Feed = CachingManager.getAppFeed()
        val videoAds: VideoAds? = appFeed.videoAds
        var adUrl = videoAds?.android


        if (videoAds != null && adUrl != null) {
            val videoAdTag = menu.videoAdTag
            val vidParameter = videoAds.vidParameter
            val customParams = ParamBuilder().getAuxiliaryParam(menu, videoAds.videoAdtype)
            var finalUrl: String
            // The googleAd branch needs the type "googleAd", a tag map on the menu, a parameter
            // name, and a non-null value under that name.
            val isGoogleAD =
                videoAds.videoAdtype == "googleAd" && videoAdTag != null && vidParameter != null && videoAdTag[vidParameter] != null

            if (isGoogleAD) {
                // The cast throws ClassCastException if the stored value is not a String.
                val vid = videoAdTag?.get(vidParameter!!) as String
                // With adUrl "base?a=1" and vid "42", the result is "base?a=1&vid=" plus the
                // encoded "42", then the shared needed parameters, then the menu's custom
                // parameters.
                finalUrl = adUrl + "&vid="+ ParamBuilder().paramEncoder( vid) + GoogleAdParam.neededParam + customParams
                Log.d(TAG, finalUrl)

                return Uri.parse(finalUrl)
            }
            else {
                // Other ad types or a missing vid keep the same suffix order without the vid
                // parameter.
                finalUrl = adUrl + GoogleAdParam.neededParam + customParams
                Log.d(TAG, finalUrl)

                return Uri.parse(finalUrl)
            }

        } else {
            return Uri.parse("")
        }

    }


    /**
     * Throws for a null URI or one without a last path segment. With no override, "movie.mpd" maps
     * to DASH, and an override such as "mpd" is turned into ".mpd" so it is inferred like a file
     * name.
     */
    fun buildMediaSource(uri: Uri?, overrideExtension: String?, mediaDataSourceFactory: DataSource.Factory, mainHandler: Handler): MediaSource {

        if (uri == null || uri.lastPathSegment == null) {
            throw IllegalStateException("Unsupported type")
        }


        var type: Int?
        if (TextUtils.isEmpty(overrideExtension)) {
            val inferContentType = uri.lastPathSegment?.let { Util.inferContentType(it) }
            type = inferContentType
        } else {
            type = Util.inferContentType(".".plus(overrideExtension))
        }

        // Paths containing "m3u8" are always treated as HLS
        if (uri.lastPathSegment!!.contains("m3u8") && type != C.TYPE_HLS) {
            type = C.TYPE_HLS
        }
        return when (type) {
            // Chunks use the caller's factory, but the manifest is loaded through a fresh factory
            // without the bandwidth meter.
            C.TYPE_SS -> SsMediaSource.Factory(
                    DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                    buildDataSourceFactory(false)
            ).createMediaSource(uri)
            C.TYPE_DASH -> DashMediaSource.Factory(
                    DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                    buildDataSourceFactory(false)
            ).createMediaSource(uri)
            C.TYPE_HLS -> HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri)
            // Progressive media goes through the extractor source, with events posted on
            // mainHandler and no listener.
            C.TYPE_OTHER -> ExtractorMediaSource(
                    uri,
                    mediaDataSourceFactory,
                    DefaultExtractorsFactory(),
                    mainHandler,
                    null
            )
            else -> {
                throw IllegalStateException("Unsupported type: ".plus(type))
            }
        }

    }

    /**
     * The ad tag URI serves both as the ads data spec and as the ads identifier, and the view
     * supplies the overlay where ads are drawn.
     */
    fun buildAdsMediaSource(mediaSource: MediaSource, mediaDataSourceFactory: DataSource.Factory, view: PlayerView): AdsMediaSource {
        return AdsMediaSource(mediaSource, DataSpec(adsLoader.adTagUri), adsLoader.adTagUri, DefaultMediaSourceFactory(mediaDataSourceFactory), adsLoader, view)
    }

    fun buildDataSourceFactory(useBandwidthMeter: Boolean): DataSource.Factory {
        return DefaultDataSourceFactory(context, if (useBandwidthMeter) BANDWIDTH_METER else null, buildHttpDataSourceFactory(useBandwidthMeter))
    }

    fun buildHttpDataSourceFactory(useBandwidthMeter: Boolean): HttpDataSource.Factory {
        // Connect and read timeouts are 8000 ms each, and redirects across HTTP and HTTPS are
        // allowed.
        return DefaultHttpDataSourceFactory(mUserAgent, if (useBandwidthMeter) BANDWIDTH_METER else null, 8000, 8000, true)
    }

    fun pausePlayer(mPlayer: SimpleExoPlayer?) {
        // Posting to the main looper lets any thread call this, but the change happens later, not
        // before the call returns.
        Handler(Looper.getMainLooper()).post {
            mPlayer?.setPlayWhenReady(false)
        }
    }

    fun playPlayer(mPlayer: SimpleExoPlayer?) {
        Handler(Looper.getMainLooper()).post {
            mPlayer?.playWhenReady = true
        }
    }

    fun release() {
        if (this::adsLoader.isInitialized) {
            adsLoader.release()
        }
    }

    /**
     * For example, item 3 with default 0 returns true, and item 0 returns false.
     */
    fun isAutoPlayCheck(currentItem: Int, defaultInitialPosition: Int): Boolean {
        return currentItem != defaultInitialPosition
    }

    interface OnAdLoaderListener {
        fun onPlay()
        fun onEnded()
    }
}
