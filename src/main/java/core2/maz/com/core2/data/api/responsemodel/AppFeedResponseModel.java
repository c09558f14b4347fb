/*
 * Holds the app feed as one object: sections, fonts, theme colors, banner groups, subscription and
 * login metadata, privacy data, ad settings and icon URLs. Apart from setSections, every field has
 * only a getter, so this class offers no other way to change a value once it is built. Several
 * getters are named differently from the fields they return, so search for both names when tracing
 * a value. When this model is the response body, toString supplies the text that
 * MazConnectAPICallback shows in its debug toast. Fields inherited from MasterResponse are not
 * part of that text.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.BannerGroupSegmentation;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.data.model.SubscriptionModel;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppFeedResponseModel extends MasterResponse {

    /**
     * getSections returns this list as stored, not a copy, so changes that callers make through it
     * show up in this model.
     */
    private ArrayList<SectionResponseModel> sections;

    private ArrayList<FontItemModel> fonts;

    private String modified;

    private String primaryColor;

    private String secondaryColor;

    private boolean lightTheme;

    private boolean hasSearch;

    private SponsorResponseModel sponsor;

    /**
     * The field keeps the "is" prefix, and its getter has the same name, isGeoFence().
     */
    private boolean isGeoFence;

    private String defaultCountry;

    private String defaultCountryName;

    /**
     * Maps a group key to its list of banners; getBannerGroups returns this map itself, not a
     * copy.
     */
    private HashMap<String, ArrayList<BannerModel>> bannerGroups;

    private BannerGroupSegmentation bannerGroupSegmentation;

    private String subscriptionTitle;

    private String subscriptionLabel;

    private boolean subscriptionAllAccess;

    /**
     * Read through getSubscriptionModels, not through a getter named after the field.
     */
    private ArrayList<SubscriptionModel> subscriptions;

    private boolean hideSubscriberLogin;

    private ArticleCoverModel logo;

    private String savedLabel;

    /**
     * The three video ad fields are plain ints that stay 0 when nothing sets them, unlike the two
     * display ad fields below.
     */
    private int videoAdFrequency;

    private int firstVideoAdIndex;

    private int videoAdSkipAfter;

    /**
     * Starts at -1 rather than 0, so an unset value reads as -1 and can be told apart from a real
     * frequency or index of 0.
     */
    private int adFrequency = -1;

    private int firstAdIndex = -1;

    /**
     * Read through getSpotXIdResponseModel.
     */
    private SpotXIdResponseModel spotxIds;

    /**
     * Read through getCtaModel.
     */
    private CtaModel ctaMetadata;

    private ResetPasswordResponse restorePasswordMetadata;

    /**
     * Colors here are kept as raw strings, and nothing in this class parses or checks them, so a
     * malformed value only shows up where it is used.
     */
    private String borderColor;
    private String bgColor;
    private String textColor;
    private String buttonColor;
    private LoginUiMetaData loginUIMetadata;
    private String splashBackgroundColor;
    private SubscriptionUiMetaData subscriptionUIMetadata;
    /**
     * Defaults to "left" when nothing sets it.
     */
    private String logoPlacement = "left";
    private String searchIconUrl;
    private String settingIconUrl;
    private String tabBarColor;

    private String savedIconUrl;
    private String savedFillIconUrl;
    private String savedBgColor;
    private String savedEmptyText;
    private String savedTextColor;

    private String subscriptionIconUrl;

    /**
     * Read through getSubscriberTypeMetaData, whose name drops the plural.
     */
    private SubscriberTypeMetaData subscriberTypesMetadata;

    private GdprData gdpr;
    private Ccpa ccpa;
    private Legal legal;

    private boolean singleSignOn;

    private boolean userSync;

    /**
     * Each of these three key lists is returned as stored and is null when never set.
     */
    private List<String> spotxKeys;

    private List<String> googleAdsKeys;

    private List<String> videoAdsKeys;

    private VideoAds videoAds;

    private boolean ccMenu;

    private boolean hasMazIdFeed;

    private boolean hasSavedSection;

    /**
     * Like the other object fields, this is null when the feed did not set it, so callers must
     * check the getter's result.
     */
    private OnboardingMetadata onboardingMetadata;

    /**
     * Returns the ctaMetadata field.
     */
    public CtaModel getCtaModel() {
        return ctaMetadata;
    }

    public String getSavedFillIconUrl() {
        return savedFillIconUrl;
    }

    public boolean isHasMazIdFeed() {
        return hasMazIdFeed;
    }

    public boolean isHasSavedSection() {
        return hasSavedSection;
    }

    public OnboardingMetadata getOnboardingMetadata() {
        return onboardingMetadata;
    }

    public boolean isCcMenu() {
        return ccMenu;
    }

    public VideoAds getVideoAds() {
        return videoAds;
    }

    public List<String> getSpotxKeys() {
        return spotxKeys;
    }

    public List<String> getGoogleAdsKeys() {
        return googleAdsKeys;
    }

    public List<String> getVideoAdsKeys() {
        return videoAdsKeys;
    }

    public GdprData getGdpr() {
        return gdpr;
    }

    public Ccpa getCcpa() {
        return ccpa;
    }

    public Legal getLegal() {
        return legal;
    }

    public boolean isSingleSignOn() {
        return singleSignOn;
    }

    public boolean isUserSync() {
        return userSync;
    }

    public SubscriberTypeMetaData getSubscriberTypeMetaData() {
        return subscriberTypesMetadata;
    }

    public String getTabBarColor() {
        return tabBarColor;
    }

    /**
     * Returns the loginUIMetadata field; getSubscriptionUiMetaData below likewise returns
     * subscriptionUIMetadata.
     */
    public LoginUiMetaData getLoginUiMetaData() {
        return loginUIMetadata;
    }

    public ResetPasswordResponse getRestorePasswordMetadata() {
        return restorePasswordMetadata;
    }

    public SubscriptionUiMetaData getSubscriptionUiMetaData() {
        return subscriptionUIMetadata;
    }

    public void setSections(ArrayList<SectionResponseModel> sections) {
        this.sections = sections;
    }

    public ArrayList<SectionResponseModel> getSections() {
        return sections;
    }

    public String getSavedLabel() {
        return savedLabel;
    }

    public String getModified() {
        return modified;
    }

    public SponsorResponseModel getSponsor() {
        return sponsor;
    }

    public HashMap<String, ArrayList<BannerModel>> getBannerGroups() {
        return bannerGroups;
    }

    public String getSubscriptionTitle() {
        return subscriptionTitle;
    }

    public String getSubscriptionLabel() {
        return subscriptionLabel;
    }

    public boolean isSubscriptionAllAccess() {
        return subscriptionAllAccess;
    }

    public boolean isHideSubscriberLogin() {
        return hideSubscriberLogin;
    }

    /**
     * Returns the subscriptions field.
     */
    public ArrayList<SubscriptionModel> getSubscriptionModels() {
        return subscriptions;
    }

    /**
     * Returns primaryColor; getSecondaryThemeColor below likewise returns secondaryColor.
     */
    public String getPrimaryThemeColor() {
        return primaryColor;
    }

    public String getSecondaryThemeColor() {
        return secondaryColor;
    }

    public boolean isLightTheme() {
        return lightTheme;
    }

    public boolean hasSearch() {
        return hasSearch;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public boolean isGeoFence() {
        return isGeoFence;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public String getDefaultCountryName() {
        return defaultCountryName;
    }

    /**
     * Returns -1 unless something set the value, which differs from the video ad getters, where an
     * unset value reads as 0.
     */
    public int getAdFrequency() {
        return adFrequency;
    }

    public int getFirstAdIndex() {
        return firstAdIndex;
    }

    public int getFirstVideoAdIndex() {
        return firstVideoAdIndex;
    }

    public int getVideoAdFrequency() {
        return videoAdFrequency;
    }

    public SpotXIdResponseModel getSpotXIdResponseModel() { return spotxIds; }

    public String getSplashBackgroundColor() { return splashBackgroundColor; }

    public String getLogoPlacement() { return logoPlacement; }

    public String getSettingIconUrl() { return settingIconUrl; }

    public String getSearchIconUrl() { return searchIconUrl; }

    public String getSavedIconUrl() { return savedIconUrl; }

    public String getSavedBgColor() { return savedBgColor; }

    public String getSavedEmptyText() { return savedEmptyText; }

    public String getSavedTextColor() { return savedTextColor; }

    public String getSubscriptionIconUrl() { return subscriptionIconUrl; }

    public int getVideoAdSkipAfter() {
        return videoAdSkipAfter;
    }

    public BannerGroupSegmentation getBannerGroupSegmentation() {
        return bannerGroupSegmentation;
    }

    public ArrayList<FontItemModel> getFonts() {
        return fonts;
    }

    /**
     * Prints the fields by name, using each nested object's and list's own toString.
     */
    @Override
    public String toString() {
        return "AppFeedResponseModel{" +
                "sections=" + sections +
                ", fonts=" + fonts +
                ", modified='" + modified + '\'' +
                ", primaryColor='" + primaryColor + '\'' +
                ", secondaryColor='" + secondaryColor + '\'' +
                ", lightTheme=" + lightTheme +
                ", hasSearch=" + hasSearch +
                ", sponsor=" + sponsor +
                ", isGeoFence=" + isGeoFence +
                ", defaultCountry='" + defaultCountry + '\'' +
                ", defaultCountryName='" + defaultCountryName + '\'' +
                ", bannerGroups=" + bannerGroups +
                ", bannerGroupSegmentation=" + bannerGroupSegmentation +
                ", subscriptionTitle='" + subscriptionTitle + '\'' +
                ", subscriptionLabel='" + subscriptionLabel + '\'' +
                ", subscriptionAllAccess=" + subscriptionAllAccess +
                ", subscriptions=" + subscriptions +
                ", hideSubscriberLogin=" + hideSubscriberLogin +
                ", logo=" + logo +
                ", savedLabel='" + savedLabel + '\'' +
                ", videoAdFrequency=" + videoAdFrequency +
                ", firstVideoAdIndex=" + firstVideoAdIndex +
                ", videoAdSkipAfter=" + videoAdSkipAfter +
                ", adFrequency=" + adFrequency +
                ", firstAdIndex=" + firstAdIndex +
                ", spotxIds=" + spotxIds +
                ", ctaMetadata=" + ctaMetadata +
                ", borderColor='" + borderColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", textColor='" + textColor + '\'' +
                ", buttonColor='" + buttonColor + '\'' +
                ", loginUIMetadata=" + loginUIMetadata +
                ", restorePasswordMetadata=" + restorePasswordMetadata +
                ", splashBackgroundColor='" + splashBackgroundColor + '\'' +
                ", subscriptionUIMetadata=" + subscriptionUIMetadata +
                ", logoPlacement='" + logoPlacement + '\'' +
                ", searchIconUrl='" + searchIconUrl + '\'' +
                ", settingIconUrl='" + settingIconUrl + '\'' +
                ", tabBarColor='" + tabBarColor + '\'' +
                ", savedIconUrl='" + savedIconUrl + '\'' +
                ", savedFillIconUrl='" + savedFillIconUrl + '\'' +
                ", savedBgColor='" + savedBgColor + '\'' +
                ", savedEmptyText='" + savedEmptyText + '\'' +
                ", savedTextColor='" + savedTextColor + '\'' +
                ", subscriptionIconUrl='" + subscriptionIconUrl + '\'' +
                ", subscriberTypesMetadata=" + subscriberTypesMetadata +
                ", gdpr=" + gdpr +
                ", ccpa=" + ccpa +
                ", legal=" + legal +
                ", singleSignOn=" + singleSignOn +
                ", userSync=" + userSync +
                ", spotxKeys=" + spotxKeys +
                ", googleAdsKeys=" + googleAdsKeys +
                ", videoAdsKeys=" + videoAdsKeys +
                ", videoAds=" + videoAds +
                ", ccMenu=" + ccMenu +
                ", hasSavedSection=" + hasSavedSection +
                ", onboardingMetadata=" + onboardingMetadata +
                '}';
    }

    /**
     * These four color getters sit after toString but read the color fields declared with the
     * other UI settings.
     */
    public String getBorderColor() {
        return borderColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

}
