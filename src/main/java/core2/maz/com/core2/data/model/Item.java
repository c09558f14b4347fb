/*
 * Plain data for one feed entry, with a getter and setter per field. The only behaviour is isDfpAd
 * returning false, which lets a list of ItemNAd rows tell items from ad slots, and
 * firstClosedCaption, which picks the caption track the players use. parent links an item to its
 * Menu.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.CaptionModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * A feed item: what it is (type), where its content is, and its cover image. Menu adds the rest.
 */
public class Item implements ItemNAd {

    private String identifier;

    private String title;

    private String subtitle;

    private String summary;

    private String type;

    private String contentUrl;

    private String sourceUrl;

    private String image;

    private String imageAltTag;

    private int height;

    private int width;

    /**
     * May be null; nothing here sets a default.
     */
    private int[] sizes;

    private ArrayList<CaptionModel> closedCaptions;

    /**
     * The map's keys come from the feed; VideoAds.getVidParameter names the key whose value is the
     * video id. Values are plain Objects, so callers must check their type.
     */
    private Map<String, Object> videoAdTag;

    private Menu parent;

    /**
     * The card style chosen for this item in a mosaic list; 0 until one is chosen.
     */
    private int patternType;

    /**
     * Always false here, while DfpAd returns true, so a list of ItemNAd rows can tell an item from
     * an ad slot.
     */
    @Override
    public boolean isDfpAd() {
        return false;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public void setImageAltTag(String imageAltTag) {
        this.imageAltTag = imageAltTag;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns the array itself, so a caller's changes reach the item.
     */
    public int[] getSizes() {
        return sizes;
    }

    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public void setClosedCaptions(ArrayList<CaptionModel> closedCaptions) {
        this.closedCaptions = closedCaptions;
    }

    /**
     * The first closed-caption entry, the only one the players use; null when the list is missing
     * or empty.
     */
    public CaptionModel firstClosedCaption() {
        // Example: null or [] give null; [en, fr] give en, and fr is never returned by this
        // method.
        return closedCaptions == null || closedCaptions.isEmpty() ? null : closedCaptions.get(0);
    }

    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }

    public void setVideoAdTag(Map<String, Object> videoAdTag) {
        this.videoAdTag = videoAdTag;
    }

    /**
     * Null until setParent is called.
     */
    public Menu getParent() {
        return parent;
    }

    public void setParent(Menu parent) {
        this.parent = parent;
    }

    public int getPatternType() {
        return patternType;
    }

    /**
     * No range check; because 0 also means "not chosen", a caller cannot tell a chosen style 0
     * from none.
     */
    public void setPatternType(int patternType) {
        this.patternType = patternType;
    }
}
