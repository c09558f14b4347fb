package core2.maz.com.core2.features.livechannels.jwplayer;

/**
 * The player side of live-channel polling (LiveChannelPresenter reports each status answer).
 */
public interface LiveChannelInterface {

    /** The channel is live; id is its current event, put into the stream URL. */
    void liveStreamActive(String id);

    void liveStreamInActive();
}
