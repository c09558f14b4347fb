/*
 * Immutable view of one BannerModel: only code in this package can build one, since the
 * constructor is package-private, as Feed.from does for every banner of each group, and its fields
 * are set once and then only read.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.BannerModel;

/**
 * One banner of a banner group: an image (asset, in the listed sizes) that opens actionUrl.
 */
public class Banner {

    private String name;
    private String asset;
    private int[] sizes;
    private String imageAltTag;
    private String actionUrl;

    /**
     * model must not be null, as each field is read from it directly.
     */
    Banner(BannerModel model) {
        name = model.getName();
        asset = model.getAsset();
        sizes = model.getSizes();
        imageAltTag = model.getImageAltTag();
        actionUrl = model.getActionUrl();
    }

    public String getName() {
        return name;
    }

    public String getAsset() {
        return asset;
    }

    public int[] getSizes() {
        return sizes;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
