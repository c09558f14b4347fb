/*
 * Describes one content entry, with its identity, URLs, display and layout switches, access rules,
 * cover and logo images, captions and a nested list of child entries of the same type. Most
 * members are plain field accessors. Several getters return a field under a different name, so
 * code that reads or writes by field name must use the field names below. Timestamps such as
 * modified, published and coverDate stay raw strings and are never parsed here.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries nest through contentArray, so a tree of any depth is built from this one type.
 */
public class ItemResponseModel extends BaseItemResponseModel  {

    private String sourceUrl;

    private boolean shareable;
    private String hpubInfo;
    private boolean locked;
    private ArticleCoverModel cover;
    private String contentUrl;
    private String hpubUrl;
    private String type;
    private String modified;

    private String pdfUrl;
    private String identifier;
    /**
     * The getters for isDefault and isTabletDefault drop the field's is prefix, so isDefault()
     * returns the isDefault field.
     */
    private boolean isDefault;
    private boolean isTabletDefault;
    private boolean showDownload;
    private String downloadUrl;
    private String title;
    private String coverDate;
    private String layoutPattern;
    private String thumbOrientation;
    private String regularLayout;
    private String summary;
    private String subtitle;
    private String bannerId;
    private String deeplinkUrl;
    private boolean showContent;
    private boolean special;
    private boolean showCover;
    private boolean registerWall;
    private String label;
    private boolean lastViewed;
    private String tocCustomUrl;
    private String duration;

    private MenuAccessModel access;

    private ArticleCoverModel logo;

    private String sectionName;
    private String hpubModified;

    /**
     * Read-only here; no setter exists.
     */
    private String mazIDSectionType;

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    /**
     * The accessor sits above the field declaration, which Java allows because member order does
     * not matter.
     */
    public boolean isHideTitle() {
        return hideTitle;
    }

    private boolean hideTitle;




    /**
     * Child entries use this type recursively. The value is null when nothing set it, so callers
     * must check before iterating.
     */
    private ArrayList<ItemResponseModel> contentArray;

    /**
     * Exposed as getContents/setContents while the field is named contentArray. A field-based
     * serializer such as Gson matches contentArray.
     */
    public ArrayList<ItemResponseModel> getContents() {
        return contentArray;
    }

    public void setContents(ArrayList<ItemResponseModel> contentArray) {
        this.contentArray = contentArray;
    }

    /**
     * The capital L in ShowDownLoad belongs to the accessor only; the field is showDownload.
     */
    public boolean isShowDownLoad() {
        return showDownload;
    }

    public void setShowDownLoad(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public void setHpubModified(String hpubModified) {
        this.hpubModified = hpubModified;
    }

    private boolean webViewDefault;

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    private boolean showHome;

    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public void setTocCustomUrl(String tocCustomUrl) {
        this.tocCustomUrl = tocCustomUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }

    public void setHpubInfo(String hpubInfo) {
        this.hpubInfo = hpubInfo;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public void setHpubUrl(String hpubUrl) {
        this.hpubUrl = hpubUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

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
     * Despite the name, this returns the contentUrl string, not a list of items.
     */
    public String getItems() {
        return contentUrl;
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

    public ArticleCoverModel getArticleCoverModel() {
        return cover;
    }

    public MenuAccessModel getMenuAccessModel() {
        return access;
    }

    /**
     * Returns regularLayout, which is separate from the layoutPattern field below.
     */
    public String getLayout() {
        return regularLayout;
    }

    public String getLayoutPattern() {
        return layoutPattern;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    public void setThumbOrientation(String thumbOrientation) {
        this.thumbOrientation = thumbOrientation;
    }

    /**
     * Reads the same summary field as getSummary, so setSummary changes what both return.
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

    /**
     * Returns deeplinkUrl under a different accessor name.
     */
    public String getCustomUrl() {
        return deeplinkUrl;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Starts as true. When an instance is built through the implicit no-arg constructor, a missing
     * key leaves ads on, and only an explicit false turns them off.
     */
    private boolean showAd = true;

    public boolean isLastViewed() {
        return lastViewed;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    /**
     * Also defaults to true, as showAd does. The two PDF-view flags below default to false.
     */
    private boolean showVideoAd = true;
    private boolean padIsDefaultPDFView;
    private boolean phoneIsDefaultPDFView;

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }

    /**
     * Null unless set, so a null list and an empty list both mean no blocked entries only if
     * callers treat them alike.
     */
    private List<String> blockCountries;

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public void setContentNavBarTitleType(String contentNavBarTitleType) {
        this.contentNavBarTitleType = contentNavBarTitleType;
    }

    private String contentNavBarTitleType;

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    private String published;

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    private boolean autoCaching;

    public void setType(String type) {
        this.type = type;
    }

    private boolean displayFeaturedHeader;

    public boolean isDisplayFeaturedHeader() {
        return displayFeaturedHeader;
    }

    public void setDisplayFeaturedHeader(boolean displayFeaturedHeader) {
        this.displayFeaturedHeader = displayFeaturedHeader;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Getter only. Like contentArray, it stays null when absent.
     */
    private ArrayList<CaptionModel> closedCaptions;

    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
