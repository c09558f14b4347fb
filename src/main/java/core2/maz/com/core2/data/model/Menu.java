/*
 * Holds one menu entry's settings as a mutable bean that extends Item, plus two collections: a
 * list of child Menu objects and a list of Item entries. Most members are plain get/set pairs over
 * private fields. The only method with logic is isLandscape, which resolves a thumbnail
 * orientation from this menu and falls back to another Menu. The item list starts as an empty list
 * created in the constructor, while every other reference field, including the child menu list,
 * stays null until its setter runs. Boolean flags default to false except the two ad flags, which
 * start true.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.LiveStreamProvider;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Menu extends Item {

    /**
     * Child menus; null until setMenus is called, so callers of getMenus must handle null. The
     * setter stores the given list itself, so later changes to that list show here.
     */
    private ArrayList<Menu> menus;

    /**
     * Entries added through addItem. The constructor creates it empty, and setItemList replaces it
     * with the caller's list, so passing null there makes the next addItem throw a
     * NullPointerException.
     */
    private ArrayList<Item> itemList;

    private boolean isSection;

    private String bannerId;

    private String feedTitle;

    private String customUrl;

    /**
     * A reference to another Menu, stored as given; nothing in this class links it to menus or
     * itemList.
     */
    private Menu lastMenu;

    /**
     * Four independent strings declared together; each has its own getter and setter and defaults
     * to null.
     */
    private String hpubUrl, hpubInfo, hpubModified, downloadUrl;

    /**
     * Four flags sharing one declaration, all false until set.
     */
    private boolean lastViewed, webViewDefault, customVisited, autoCaching;

    /**
     * Same type as liveFeedImage; both are null until their setters run.
     */
    private ArticleCoverModel logo;

    private String label;

    private String coverDate;

    private String layout;

    private boolean locked;

    private boolean shareable;

    private boolean isDefault;

    /**
     * Holds a MenuAccess, which carries a timed int and an IAP object; null until setMenuAccess is
     * called.
     */
    private MenuAccess menuAccess;

    private boolean noMenu;

    private String modified;

    private boolean special;

    private boolean registerWall;

    private String pdfUrl;

    private boolean padIsDefaultPDFView;

    private boolean phoneIsDefaultPDFView;

    private boolean isTabletDefault;

    /**
     * Starts true, unlike the other flags, so a Menu built without calling setShowAd reports ads
     * enabled.
     */
    private boolean showAd = true;

    /**
     * Also starts true, so a new Menu reports video ads enabled until setShowVideoAd(false) is
     * called.
     */
    private boolean showVideoAd = true;

    private boolean showDownload;

    private boolean showVideoDownload;

    private LiveStreamProvider liveStreamProvider;

    private ArticleCoverModel liveFeedImage;
    /**
     * Null until set; the getter returns the stored list itself rather than a copy.
     */
    private List<String> blockCountries;
    private String contentNavBarTitleType;
    private String sectionName;

    private String layoutPattern;
    /**
     * Read by isLandscape, which compares it by exact, case-sensitive equality with "landscape".
     */
    private String thumbOrientation;

    private String mazIDSectionType;

    private String published;
    private String duration;

    private boolean displayFeaturedHeader;

    private boolean isHideTitle;

    /**
     * An int despite the is prefix. It is set to 0 explicitly, which is also Java's default for
     * int fields.
     */
    private int isSortingKey = 0;

    /**
     * String-keyed maps with Object values; each is null until its setter runs and is returned as
     * stored, not copied.
     */
    private Map<String, Object> spotxKvp;

    private Map<String, Object> googleAdsKvp;

    private Map<String, Object> videoAdsKvp;

    /**
     * Calls Item's no-argument constructor, then creates the empty item list so that addItem works
     * on a new instance.
     */
    public Menu() {
        super();
        itemList = new ArrayList<>();
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    /**
     * Replaces the list rather than copying into it, so the previous list and any items added to
     * it are dropped from this menu.
     */
    public void setItemList(ArrayList<Item> itemList) {
        this.itemList = itemList;
    }

    public boolean isHideTitle() {
        return isHideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        isHideTitle = hideTitle;
    }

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

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    public void setSpotxKvp(Map<String, Object> spotxKvp) {
        this.spotxKvp = spotxKvp;
    }

    public Map<String, Object> getGoogleAdsKvp() {
        return googleAdsKvp;
    }

    public void setGoogleAdsKvp(Map<String, Object> googleAdsKvp) {
        this.googleAdsKvp = googleAdsKvp;
    }

    public Map<String, Object> getVideoAdsKvp() {
        return videoAdsKvp;
    }

    public void setVideoAdsKvp(Map<String, Object> videoAdsKvp) {
        this.videoAdsKvp = videoAdsKvp;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public int getIsSortingKey() {
        return isSortingKey;
    }

    public void setIsSortingKey(int isSortingKey) {
        this.isSortingKey = isSortingKey;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public void setHpubModified(String hpubModified) {
        this.hpubModified = hpubModified;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public void setHpubUrl(String hpubUrl) {
        this.hpubUrl = hpubUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setHpubInfo(String hpubInfo) {
        this.hpubInfo = hpubInfo;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this menu's items.
     */
    public ArrayList<Item> getItemList() {
        return itemList;
    }

    /**
     * Appends to the current item list and keeps duplicates and nulls, since ArrayList accepts
     * both.
     */
    public void addItem(Item item) {
        this.itemList.add(item);
    }


    public String getCoverDate() {
        return coverDate;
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

    public MenuAccess getMenuAccess() {
        return menuAccess;
    }

    public String getLayout() {
        return layout;
    }

    public String getLayoutPattern() {
        return layoutPattern;
    }

    public void setLayoutPattern(String layoutPattern) {
        this.layoutPattern = layoutPattern;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    /**
     * Uses this menu's own orientation first and the argument's as a fallback. If this menu's
     * value is empty per AppUtils.isEmpty, it uses the argument's value, and if both are empty it
     * returns false. Example: own null and argument "landscape" gives true; own "portrait" and
     * argument "landscape" gives false, because a non-empty own value wins. The argument is read
     * only when the own value is empty, so it must be non-null in that case.
     */
    public boolean isLandscape(Menu menu) {

        if (AppUtils.isEmpty(getThumbOrientation()))
            if (!AppUtils.isEmpty(menu.getThumbOrientation()))
                return menu.getThumbOrientation().equals("landscape");
            else
                return false;
        else
            return getThumbOrientation().equals("landscape");
    }

    /**
     * Changing this value changes what isLandscape returns for this menu, whatever argument is
     * passed.
     */
    public void setThumbOrientation(String thumbOrientation) {
        this.thumbOrientation = thumbOrientation;
    }

    public boolean isSection() {
        return isSection;
    }

    public String getBannerId() {
        return bannerId;
    }


    public String getCustomUrl() {
        return customUrl;
    }

    public boolean isCustomVisited() {
        return customVisited;
    }

    public Menu getLastMenu() {
        return lastMenu;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public boolean isNoMenu() {
        return noMenu;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public void setRegisterWall(boolean registerWall) {
        this.registerWall = registerWall;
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

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setMenuAccess(MenuAccess menuAccess) {
        this.menuAccess = menuAccess;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }


    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public void setCustomVisited(boolean customVisited) {
        this.customVisited = customVisited;
    }

    public void setLastMenu(Menu lastMenu) {
        this.lastMenu = lastMenu;
    }


    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }

    public void setNoMenu(boolean noMenu) {
        this.noMenu = noMenu;
    }


    public void setSpecial(boolean special) {
        this.special = special;
    }


    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }


    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastViewed(boolean lastViewed) {
        this.lastViewed = lastViewed;
    }

    public void setShowVideoAd(boolean showVideoAd) {
        this.showVideoAd = showVideoAd;
    }


    public void setPadIsDefaultPDFView(boolean padIsDefaultPDFView) {
        this.padIsDefaultPDFView = padIsDefaultPDFView;
    }

    public void setPhoneIsDefaultPDFView(boolean phoneIsDefaultPDFView) {
        this.phoneIsDefaultPDFView = phoneIsDefaultPDFView;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public void setTabletDefault(boolean tabletDefault) {
        isTabletDefault = tabletDefault;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public void setContentNavBarTitleType(String contentNavBarTitleType) {
        this.contentNavBarTitleType = contentNavBarTitleType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    public void setAutoCaching(boolean autoCaching) {
        this.autoCaching = autoCaching;
    }

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public void setMazIDSectionType(String mazIDSectionType) {
        this.mazIDSectionType = mazIDSectionType;
    }

    public LiveStreamProvider getLiveStreamProvider() {
        return liveStreamProvider;
    }

    public void setLiveStreamProvider(LiveStreamProvider liveStreamProvider) {
        this.liveStreamProvider = liveStreamProvider;
    }

    public ArticleCoverModel getLiveFeedImage() {
        return liveFeedImage;
    }

    public void setLiveFeedImage(ArticleCoverModel liveFeedImage) {
        this.liveFeedImage = liveFeedImage;
    }

    public boolean isShowVideoDownload() {
        return showVideoDownload;
    }

    public void setShowVideoDownload(boolean showVideoDownload) {
        this.showVideoDownload = showVideoDownload;
    }
}
