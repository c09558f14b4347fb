package core2.maz.com.core2.features.audioplayer.model;

/**
 * Player controls the player views call.
 */
public interface PlayBack {

    boolean isPlaying();

    /** isRestart marks a resume after the player was shown again, which keeps the current spot. */
    void play(boolean isRestart);

    void pause(boolean isRestart);

    /** Skips by the given milliseconds; negative values rewind. */
    void forward(int milliseconds);

    void speed(float speed);

    /** Seeks to a percent of the duration. */
    void seek(int percent);

    void setVolume(int volume);

    void playNext(String identifier);
}
