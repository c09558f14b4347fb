/*
 * Carries a cover image's URL, pixel height and width, size list and alt tag, and
 * ApiUtils.prepareMenuList copies all five onto a Menu.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.Arrays;

public class ArticleCoverModelResponse {
    private String url;

    private int height;

    private int width;

    private int[] sizes;

    private String imageAltTag;

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns the stored array itself, so callers share it with this object.
     */
    public int[] getSizes() {
        return sizes;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    /**
     * Arrays.toString prints the contents of sizes rather than the array reference.
     */
    @Override
    public String toString() {
        return "ArticleCoverModelResponse{" +
                "url='" + url + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", sizes=" + Arrays.toString(sizes) +
                ", imageAltTag='" + imageAltTag + '\'' +
                '}';
    }
}
