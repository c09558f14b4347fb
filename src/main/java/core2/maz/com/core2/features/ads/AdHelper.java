package core2.maz.com.core2.features.ads;

import com.brarevio.v4.SpotXAdPlayer;

/**
 * What a video screen does on the events of a SpotX ad break (forwarded by SpotxManager).
 */
public interface AdHelper {

    /** Ads were loaded into adPlayer; the screen pauses its content and starts them. */
    void onLoadedAds(SpotXAdPlayer adPlayer, Exception e);

    void onComplete();

    void onSkip();

    void onGroupComplete();

    void onError(Exception e);
}
