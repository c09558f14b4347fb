/*
 * Stand-in for the video ad SDK's ad player (com.brarevio.v4, a SpotX-like SDK no registry serves).
 * It serves no ads: load() asks each observer for its request, then reports an empty ad group, so
 * the app goes on to its content.
 */
package com.brarevio.v4;

import android.app.Activity;
import android.util.Log;

import com.brarevio.v4.datamodel.SpotXAd;
import com.brarevio.v4.datamodel.SpotXAdGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SpotXAdPlayer {

    public interface Observer {
        SpotXAdRequest requestForPlayer(SpotXAdPlayer player);

        void onLoadedAds(SpotXAdPlayer player, SpotXAdGroup group, Exception exception);

        void onGroupStart(SpotXAdGroup group);

        void onStart(SpotXAd ad);

        void onPlay(SpotXAd ad);

        void onPause(SpotXAd ad);

        void onTimeUpdate(SpotXAd ad, double elapsed);

        void onClick(SpotXAd ad);

        void onComplete(SpotXAd ad);

        void onSkip(SpotXAd ad);

        void onUserClose(SpotXAd ad);

        void onError(SpotXAd ad, Exception exception);

        void onGroupComplete(SpotXAdGroup group);
    }

    private final List<Observer> observers = new ArrayList<>();
    private SpotXAdGroup group;

    public void registerObserver(Observer observer) {
        observers.add(observer);
    }

    public void unregisterObserver(Observer observer) {
        observers.remove(observer);
    }

    public void load(Activity activity) {
        group = new SpotXAdGroup();
        for (Observer observer : new ArrayList<>(observers)) {
            SpotXAdRequest request = observer.requestForPlayer(this);
            Log.d("SpotXAdPlayer", "No ad for channel " + request.channel);
            observer.onLoadedAds(this, group, null);
        }
    }

    /** Plays the loaded group; it holds no ads, so it completes at once. */
    public void start() {
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onGroupComplete(group);
        }
    }

    public void stop() {
        group = null;
    }

    public void close() {
        observers.clear();
    }
}
