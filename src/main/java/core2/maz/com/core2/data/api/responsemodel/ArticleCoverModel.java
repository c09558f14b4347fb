package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * An image of the feed: its URL, size, the widths it is available in, and its alt text.
 */
public class ArticleCoverModel implements Serializable {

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

    public int[] getSizes() {
        return sizes;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }
}
