/*
 * Holds one saved article or section as a flat set of text, flag and nested-model values, plus a
 * list of child entries of the same type, so entries can form a tree. Almost every field is
 * read-only here; only contentUrl and closedCaptions have setters. The two ad flags start true,
 * while all other flags start false and all references start null. toString prints every field and
 * descends into each child entry.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.List;

public class SaveArticleResponseModel extends BaseItemResponseModel {

    private String type;
    private String identifier;
    private String title;
    private ArticleCoverModelResponse cover;
    private ArticleCoverModelResponse logo;
    private String modified;
    private boolean locked;
    private boolean registerWall;
    private boolean shareable;
    private String coverDate;
    private boolean isDefault;
    private boolean isTabletDefault;
    private MenuAccessModelResponse menuAccessModel;
    private String layout;
    private String summary;
    private String subtitle;
    private String bannerId;
    private String customUrl;
    private String pdfUrl;
    private String sourceUrl;
    /**
     * Starts true, so an entry whose flag is never assigned reports that ads are shown;
     * showVideoAd on the next line follows the same default.
     */
    private boolean showAd=true;
    private boolean showVideoAd=true;
    private boolean special;
    private String label;
    private String hpubUrl;
    private String hpubInfo;
    private boolean lastViewed;
    private boolean showCover;
    private boolean showContent;
    private String tocCustomUrl;
    private boolean showHome;
    private boolean phoneIsDefaultPDFView;
    private boolean padIsDefaultPDFView;
    /**
     * Stored and returned as given, with no copying; null when no list was assigned.
     */
    private List<String> blockCountries;
    private boolean webViewDefault;
    private String hpubModified;
    private String contentNavBarTitleType;
    private String sectionName;
    private String downloadUrl;
    private boolean showDownLoad;
    private String contentUrl;
    private ArrayList<CaptionModel> closedCaptions;
    /**
     * Child entries of this same type, which lets one entry nest others to any depth; null when no
     * list was assigned.
     */
    private ArrayList<SaveArticleResponseModel> contents;
    private String mazIDSectionType;

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the cover field under a different name, so search for cover, not articleCoverModel,
     * when tracing where the value is set.
     */
    public ArticleCoverModelResponse getArticleCoverModel() {
        return cover;
    }
    public ArticleCoverModelResponse getLogo() {
        return logo;
    }

    public String getModified() {
        return modified;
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

    public String getCoverDate() {
        return coverDate;
    }
    /**
     * Returns contentUrl, the same value as getContentUrl, so a call to setContentUrl changes what
     * both getters return.
     */
    public String getItems() {
        return contentUrl;
    }
    public boolean isDefault() {
        return isDefault;
    }
    public boolean isTabletDefault() {
        return isTabletDefault;
    }
    public MenuAccessModelResponse getMenuAccessModel() {
        return menuAccessModel;
    }
    public String getLayout() {
        return layout;
    }

    public String getSummary() {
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

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean isShowAd() {
        return showAd;
    }
    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public boolean isSpecial() {
        return special;
    }

    public String getLabel() {
        return label;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }
    public boolean isLastViewed() {
        return lastViewed;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }
    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isShowDownLoad() {
        return showDownLoad;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * contentUrl and closedCaptions are the only mutable fields; a new contentUrl also shows
     * through getItems and in toString.
     */
    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this entry's children.
     */
    public ArrayList<SaveArticleResponseModel> getContents() {
        return contents;
    }

    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    /**
     * Replaces the list reference; the previously held list is left as it was.
     */
    public void setClosedCaptions(ArrayList<CaptionModel> closedCaptions) {
        this.closedCaptions = closedCaptions;
    }

    @Override
    public String toString() {
        // Built by concatenation, with string fields in single quotes and nested models and lists
        // printed through their own toString. Because contents is included, each child prints its
        // whole subtree: a parent with one child whose contents is null ends with
        // contents=[SaveArticleResponseModel{... contents=null ...}].
        return "SaveArticleResponseModel{" +
                "type='" + type + '\'' +
                ", identifier='" + identifier + '\'' +
                ", title='" + title + '\'' +
                ", cover=" + cover +
                ", logo=" + logo +
                ", modified='" + modified + '\'' +
                ", locked=" + locked +
                ", registerWall=" + registerWall +
                ", shareable=" + shareable +
                ", coverDate='" + coverDate + '\'' +
                ", isDefault=" + isDefault +
                ", isTabletDefault=" + isTabletDefault +
                ", menuAccessModel=" + menuAccessModel +
                ", layout='" + layout + '\'' +
                ", summary='" + summary + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", bannerId='" + bannerId + '\'' +
                ", customUrl='" + customUrl + '\'' +
                ", pdfUrl='" + pdfUrl + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", showAd=" + showAd +
                ", showVideoAd=" + showVideoAd +
                ", special=" + special +
                ", label='" + label + '\'' +
                ", hpubUrl='" + hpubUrl + '\'' +
                ", hpubInfo='" + hpubInfo + '\'' +
                ", lastViewed=" + lastViewed +
                ", showCover=" + showCover +
                ", showContent=" + showContent +
                ", tocCustomUrl='" + tocCustomUrl + '\'' +
                ", showHome=" + showHome +
                ", phoneIsDefaultPDFView=" + phoneIsDefaultPDFView +
                ", padIsDefaultPDFView=" + padIsDefaultPDFView +
                ", blockCountries=" + blockCountries +
                ", webViewDefault=" + webViewDefault +
                ", hpubModified='" + hpubModified + '\'' +
                ", contentNavBarTitleType='" + contentNavBarTitleType + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", showDownLoad=" + showDownLoad +
                ", contentUrl='" + contentUrl + '\'' +
                ", closedCaptions=" + closedCaptions +
                ", contents=" + contents +
                ", mazIDSectionType='" + mazIDSectionType + '\'' +
                '}';
    }
}
