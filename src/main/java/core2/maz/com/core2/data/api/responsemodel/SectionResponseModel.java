/*
 * Describes one content section: identity and layout text, access and ad flags, cover and logo
 * models, and an inline list of child items. Many display fields have both a getter and a setter,
 * while identity, layout and access fields are read-only here. The two ad flags start true and
 * everything else starts false or null. Several getters return fields under other names, so check
 * which field backs a getter before renaming either.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.List;

public class SectionResponseModel extends BaseItemResponseModel{

    private String identifier;
    /**
     * Read through getName; this class has no getTitle.
     */
    private String title;
    private String modified;
    private boolean isDefault;
    private boolean isTabletDefault;
    /**
     * Read through getLayout, not through a getter of its own name.
     */
    private String regularLayout;
    private String layoutPattern;
    private String thumbOrientation;
    /**
     * Read through getItems, the only getter for this value.
     */
    private String contentUrl;
    private String type;
    private String bannerId;
    /**
     * Read through getCustomUrl; the field and getter names differ.
     */
    private String deeplinkUrl;
    private ArticleCoverModel logo;
    private boolean locked;
    private boolean registerWall;
    private boolean shareable;
    /**
     * Read through getMenuAccessModel.
     */
    private MenuAccessModel access;
    private String iconUrl;
    /**
     * Starts true, so a section whose flag is never assigned shows ads; showVideoAd on the next
     * line behaves the same.
     */
    private boolean showAd=true;
    private boolean showVideoAd=true;
    private String label;
    private String coverDate;
    private boolean lastViewed;
    private boolean webViewDefault;
    private String feedTitle;
    private boolean phoneIsDefaultPDFView;
    private boolean padIsDefaultPDFView;
    private String pdfUrl;
    private boolean showCover;
    private boolean showContent;
    private String tocCustomUrl;
    private boolean showHome;
    private String subtitle;
    private ArticleCoverModel cover;
    /**
     * Child items held inline in the section; getContents and setContents read and replace this
     * reference without copying.
     */
    private ArrayList<ItemResponseModel> contentArray;
    private ArrayList<CaptionModel> closedCaptions;
    private boolean hideTitle;
    private boolean displayFeaturedHeader;
    private boolean autoCaching ;
    private String mazIDSectionType;
    private List<String> blockCountries;
    private String contentNavBarTitleType;
    private String sourceUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this section's contents;
     * null when no list was assigned.
     */
    public ArrayList<ItemResponseModel> getContents() {
        return contentArray;
    }

    /**
     * Stores the reference as passed, including null or an empty list.
     */
    public void setContents(ArrayList<ItemResponseModel> contentArray) {
        this.contentArray = contentArray;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public void setTocCustomUrl(String tocCustomUrl) {
        this.tocCustomUrl = tocCustomUrl;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCoverDate() {
        return coverDate;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the title field under the name getName.
     */
    public String getName() {
        return title;
    }

    public String getModified() {
        return modified;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getLayout() {
        return regularLayout;
    }

    public String getLayoutPattern() {
        return layoutPattern;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    /**
     * Returns contentUrl under the name getItems.
     */
    public String getItems() {
        return contentUrl;
    }
    public String getType() {
        return type;
    }

    public String getBannerId() {
        return bannerId;
    }

    /**
     * Returns deeplinkUrl; no field named customUrl exists in this class.
     */
    public String getCustomUrl() {
        return deeplinkUrl;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public boolean isShareable() {
        return shareable;
    }

    public MenuAccessModel getMenuAccessModel() {
        return access;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    /**
     * Stores the list reference as passed, so later edits to that list show up here.
     */
    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public void setContentNavBarTitleType(String contentNavBarTitleType) {
        this.contentNavBarTitleType = contentNavBarTitleType;
    }

    /**
     * logo and cover both hold ArticleCoverModel values; this setter changes only logo, and
     * setCover changes only cover.
     */
    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public void setPhoneIsDefaultPDFView(boolean phoneIsDefaultPDFView) {
        this.phoneIsDefaultPDFView = phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public void setPadIsDefaultPDFView(boolean padIsDefaultPDFView) {
        this.padIsDefaultPDFView = padIsDefaultPDFView;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }
    public boolean isDisplayFeaturedHeader() {
        return displayFeaturedHeader;
    }

    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    public ArticleCoverModel getCover() {
        return cover;
    }

    public void setCover(ArticleCoverModel cover) {
        this.cover = cover;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order up to contentNavBarTitleType, using field names such
        // as deeplinkUrl and access rather than getter names, with strings in single quotes.
        // contentArray expands each child through its own toString, so a section with many items
        // yields long output.
        return "SectionResponseModel{" +
                "identifier='" + identifier + '\'' +
                ", title='" + title + '\'' +
                ", modified='" + modified + '\'' +
                ", isDefault=" + isDefault +
                ", isTabletDefault=" + isTabletDefault +
                ", regularLayout='" + regularLayout + '\'' +
                ", layoutPattern='" + layoutPattern + '\'' +
                ", thumbOrientation='" + thumbOrientation + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", type='" + type + '\'' +
                ", bannerId='" + bannerId + '\'' +
                ", deeplinkUrl='" + deeplinkUrl + '\'' +
                ", logo=" + logo +
                ", locked=" + locked +
                ", registerWall=" + registerWall +
                ", shareable=" + shareable +
                ", access=" + access +
                ", iconUrl='" + iconUrl + '\'' +
                ", showAd=" + showAd +
                ", showVideoAd=" + showVideoAd +
                ", label='" + label + '\'' +
                ", coverDate='" + coverDate + '\'' +
                ", lastViewed=" + lastViewed +
                ", webViewDefault=" + webViewDefault +
                ", feedTitle='" + feedTitle + '\'' +
                ", phoneIsDefaultPDFView=" + phoneIsDefaultPDFView +
                ", padIsDefaultPDFView=" + padIsDefaultPDFView +
                ", pdfUrl='" + pdfUrl + '\'' +
                ", showCover=" + showCover +
                ", showContent=" + showContent +
                ", tocCustomUrl='" + tocCustomUrl + '\'' +
                ", showHome=" + showHome +
                ", subtitle='" + subtitle + '\'' +
                ", cover=" + cover +
                ", contentArray=" + contentArray +
                ", closedCaptions=" + closedCaptions +
                ", hideTitle=" + hideTitle +
                ", displayFeaturedHeader=" + displayFeaturedHeader +
                ", autoCaching=" + autoCaching +
                ", mazIDSectionType='" + mazIDSectionType + '\'' +
                ", blockCountries=" + blockCountries +
                ", contentNavBarTitleType='" + contentNavBarTitleType + '\'' +
                '}';
    }
}
