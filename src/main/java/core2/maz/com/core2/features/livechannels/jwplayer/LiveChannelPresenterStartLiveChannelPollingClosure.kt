package core2.maz.com.core2.features.livechannels.jwplayer

import android.os.Handler
import core2.maz.com.core2.data.api.responsemodel.LiveStreamProvider
import java.util.TimerTask

/**
 * The polling timer's task: each tick hands the status request to the presenter's thread.
 */
internal class LiveChannelPresenterStartLiveChannelPollingClosure(
        val presenter: LiveChannelPresenter,
        private val handler: Handler,
        val liveStreamProvider: LiveStreamProvider
) : TimerTask() {

    override fun run() {
        handler.post(LiveChannelPresenterStartLiveChannelPollingRunClosure1x1(this))
    }
}
