package core2.maz.com.core2.features.livechannels.jwplayer

internal class LiveChannelPresenterStartLiveChannelPollingRunClosure1x1(
        private val pollingTask: LiveChannelPresenterStartLiveChannelPollingClosure
) : Runnable {

    override fun run() {
        // Any failure while sending the polling request is ignored
        try {
            pollingTask.presenter.sendLiveChannelPollingRequest(pollingTask.liveStreamProvider)
        } catch (e: Exception) {
        }
    }
}
