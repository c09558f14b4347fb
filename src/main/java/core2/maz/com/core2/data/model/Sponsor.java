/*
 * Holds the launch-screen sponsor built from its feed response. The package-private constructor
 * copies each field once from SponsorResponseModel, and the getters only read them back, so a
 * Sponsor has no way to change after it is built.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.SponsorResponseModel;

/**
 * The sponsor shown on the launch screen; duration is in seconds.
 */
public class Sponsor {

    private String name;
    private String header;
    private String image;
    private String imageAltTag;
    private int duration;
    private String bgImageUrl;
    private String bgImageAltTag;
    private String bgColor;
    private SectionGradient sponsorBGGradient;
    private String actionText;
    private String actionUrl;

    /**
     * Only code in this package can build one; a null model throws NullPointerException at the
     * first getter call.
     */
    Sponsor(SponsorResponseModel model) {
        name = model.getName();
        header = model.getHeader();
        image = model.getImage();
        imageAltTag = model.getImageAltTag();
        duration = model.getDuration();
        bgImageUrl = model.getBgImageUrl();
        bgImageAltTag = model.getBgImageAltTag();
        bgColor = model.getBgColor();
        // When the response has no gradient, sponsorBGGradient stays null, so callers of
        // getSponsorBGGradient must check for null before reading its top or bottom colour.
        if (model.getSponsorBGGradient() != null)
            sponsorBGGradient = new SectionGradient(model.getSponsorBGGradient());
        actionText = model.getActionText();
        actionUrl = model.getActionUrl();
    }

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

    public SectionGradient getSponsorBGGradient() {
        return sponsorBGGradient;
    }

    public String getActionText() {
        return actionText;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
