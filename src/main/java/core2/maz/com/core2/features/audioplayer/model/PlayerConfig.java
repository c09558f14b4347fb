/*
 * Bundles the settings for the player view: the playback object, logo URL, volume levels and
 * gradient. Theme colors come from the Feed given to the constructor, and each color getter
 * returns an empty string when AppUtils.isEmpty reports the feed as empty.
 */
package core2.maz.com.core2.features.audioplayer.model;

import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DrawableGradient;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

public class PlayerConfig {
    String logoUrl;
    PlayBack playBack;
    public DrawableGradient gradient;
    /**
     * Both volumes stay 0 until their setters are called.
     */
    int maxVolume,
            currentVolume;
    private Feed feed;

    public PlayerConfig(PlayBack playBack, Feed feed) {
        this.playBack = playBack;
        this.feed = feed;
    }

    /**
     * Reads the gradient from AudioUtil on every call; the value stored by setGradient can be
     * reached only through the public gradient field.
     */
    public DrawableGradient getGradient() {
        return AudioUtil.getAudioGradient();
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public PlayBack getPlayBack() {
        return playBack;
    }

    public void setPlayBack(PlayBack playBack) {
        this.playBack = playBack;
    }

    public void setGradient(DrawableGradient gradient) {
        this.gradient = gradient;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxAudioVolume) {
        this.maxVolume = maxAudioVolume;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    //from theme

    public String getBgColor() {
        // The empty string returned without a feed is not a valid color, so callers must check for
        // it before parsing.
        if (!AppUtils.isEmpty(feed)) {
            return feed.getBgColor();

        } else return "";

    }

    public String getBorderColor() {
        if (!AppUtils.isEmpty(feed)) {
            return feed.getBorderColor();

        } else return "";

    }

    public String getButtonColor() {
        if (!AppUtils.isEmpty(feed)) {
            // A light theme forces black buttons; otherwise the feed's primary color is used.
            return ColorUtils.isLightColorTheme() ? "#000000" : feed.getPrimaryColor();

        } else return "";
    }

    public String getTextColor() {
        if (!AppUtils.isEmpty(feed)) {
            return feed.getTextColor();

        } else return "";

    }
}
