/*
 * Describes one search hit: its own text, flags and cover models, plus parentMenu, a link to the
 * menu item it belongs to. All fields except closedCaptions are read-only here and keep false or
 * null defaults unless assigned from outside, with the two ad flags starting true.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

public class SearchItemResponseModel extends BaseItemResponseModel {

    /**
     * Reference to the containing menu item, held as a different model type from this class; null
     * when not assigned.
     */
    private ItemResponseModel parentMenu;

    private String thumbOrientation;
    private String feedTitle;
    private String type;
    private String modified;
    private String coverDate;
    private String contentUrl;
    private String sourceUrl;
    private boolean locked;
    private boolean shareable;
    private boolean isDefault;
    private String identifier;
    private String title;
    private ArticleCoverModel cover;
    private ArticleCoverModel logo;
    private MenuAccessModel access;
    private String regularLayout;
    private boolean special;
    private String summary;
    private String subtitle;
    private String bannerId;
    private String customUrl;
    /**
     * Starts true, so an unassigned flag leaves ads on; showVideoAd on the next line has the same
     * default.
     */
    private boolean showAd=true;
    private boolean showVideoAd=true;

    private ArrayList<CaptionModel> closedCaptions;

    public String getType() {
        return type;
    }

    public String getModified() {
        return modified;
    }

    public String getCoverDate() {
        return coverDate;
    }

    /**
     * Returns contentUrl; no getter carries that field's name, so this is the only way to read it.
     */
    public String getItems() {
        return contentUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the cover field under a longer name.
     */
    public ArticleCoverModel getArticleCoverModel() {
        return cover;
    }

    public MenuAccessModel getMenuAccessModel() {
        return access;
    }

    /**
     * Returns regularLayout under the shorter name getLayout.
     */
    public String getLayout() {
        return regularLayout;
    }

    /**
     * Returns the summary field; callers read it as the description.
     */
    public String getDescription() {
        return summary;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public ItemResponseModel getParentMenu() {
        return parentMenu;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    /**
     * The only setter in this class; it replaces the caption list reference without copying.
     */
    public void setClosedCaptions(ArrayList<CaptionModel> closedCaptions) {
        this.closedCaptions = closedCaptions;
    }
}
