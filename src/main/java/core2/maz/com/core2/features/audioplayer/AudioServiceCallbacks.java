package core2.maz.com.core2.features.audioplayer;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;

/**
 * What AudioPlayerService tells the player view that is bound to it.
 */
public interface AudioServiceCallbacks {

    /** The player is now playing (true) or paused (false). */
    void getPlayerState(boolean isPlaying);

    /** The queue has ended or the player was killed: the player view goes away (the service passes false). */
    void removePlayerView(boolean isFromUser);

    /** The item now playing. */
    void setAudioModel(CurrentAudio audio);

    /** The item with this identifier was played to its end. */
    void completeItemProgress(String identifier);

    void collapseFullPlayerView();

    /** A view of this item was counted by the metering. */
    void updateViewMetering(Menu menu);

    /** The timed free listening of this item's feed has run out. */
    void lockPlayer(Menu menu);
}
