/*
 * Gson-filled holder of the app feed's sponsor block: it has no setters, and each getter returns
 * its field as parsed, null for any string or object the feed omits.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The app feed's sponsor; duration is in seconds.
 */
public class SponsorResponseModel {

    private String name;
    private String header;
    private String image;
    private String imageAltTag;
    /**
     * Gson leaves this at 0 when the feed omits it, giving a zero-second duration.
     */
    private int duration;
    private String bgImageUrl;
    private String bgImageAltTag;
    /**
     * Kept as the feed's raw string; nothing here parses it into a colour.
     */
    private String bgColor;
    /**
     * A nested object, null when the feed has no gradient.
     */
    private SectionGradientResponseModel sponsorBGGradient;
    private String actionText;
    private String actionUrl;

    public String getName() {
        return name;
    }

    public String getHeader() {
        return header;
    }

    public String getImage() {
        return image;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public int getDuration() {
        return duration;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getBgImageAltTag() {
        return bgImageAltTag;
    }

    public String getBgColor() {
        return bgColor;
    }

    public SectionGradientResponseModel getSponsorBGGradient() {
        return sponsorBGGradient;
    }

    public String getActionText() {
        return actionText;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
