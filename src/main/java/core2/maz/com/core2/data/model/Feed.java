/*
 * Flattens an AppFeedResponseModel into the values the screens read. Feed.from copies theme
 * strings, flags and ad settings, wraps the sponsor, each banner and each subscription model in
 * their own classes, and pulls out this platform's video ad channel id. A Feed has no setters, so
 * it changes only by building a new one from a new response, as CachingManager does each time it
 * applies a feed.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.AppFeedResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.BannerModel;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app feed as the screens use it: theme, sponsor, banners, subscriptions, metering and ads.
 */
public class Feed {

    /**
     * Colours stay as the feed's strings; CachingManager.getColor turns them into colour ints and
     * falls back to black on bad text.
     */
    private String primaryColor;
    private String secondaryColor;
    private String tabBarColor;
    private String bgColor;
    private String borderColor;
    private String textColor;
    private boolean lightTheme;
    private ArticleCoverModel logo;
    private Sponsor sponsor;
    /**
     * Never null: it starts empty and from only adds to it, so a feed without banner groups yields
     * an empty map.
     */
    private HashMap<String, ArrayList<Banner>> bannerGroups = new HashMap<>();
    /**
     * Never null for the same reason; its order follows the response's subscription models.
     */
    private ArrayList<Subscriptions> subscriptions = new ArrayList<>();
    private boolean subscriptionAllAccess;
    private CtaModel ctaModel;
    private boolean geoFence;
    private boolean hasMazIdFeed;
    private OnboardingMetadata onboardingMetadata;
    private int adFrequency;
    private int firstVideoAdIndex;
    private VideoAds videoAds;
    private String spotxId;

    /**
     * response must not be null. Optional parts the response leaves out (sponsor, banner groups,
     * subscriptions, the SpotX id) are left null or empty rather than failing.
     */
    public static Feed from(AppFeedResponseModel response) {
        Feed feed = new Feed();
        feed.primaryColor = response.getPrimaryThemeColor();
        feed.secondaryColor = response.getSecondaryThemeColor();
        feed.tabBarColor = response.getTabBarColor();
        feed.bgColor = response.getBgColor();
        feed.borderColor = response.getBorderColor();
        feed.textColor = response.getTextColor();
        feed.lightTheme = response.isLightTheme();
        feed.logo = response.getLogo();
        if (response.getSponsor() != null)
            feed.sponsor = new Sponsor(response.getSponsor());
        if (response.getBannerGroups() != null) {
            for (Map.Entry<String, ArrayList<BannerModel>> group : response.getBannerGroups().entrySet()) {
                ArrayList<Banner> banners = new ArrayList<>();
                // A group whose banner list is null is still kept, as an empty list. Example:
                // {"top": null, "side": [b1]} becomes {"top": [], "side": [Banner(b1)]}.
                if (group.getValue() != null)
                    for (BannerModel banner : group.getValue())
                        banners.add(new Banner(banner));
                feed.bannerGroups.put(group.getKey(), banners);
            }
        }
        if (response.getSubscriptionModels() != null) {
            for (SubscriptionModel subscription : response.getSubscriptionModels())
                feed.subscriptions.add(new Subscriptions(subscription));
        }
        feed.subscriptionAllAccess = response.isSubscriptionAllAccess();
        // These objects are taken from the response as they are, without wrapping.
        feed.ctaModel = response.getCtaModel();
        feed.geoFence = response.isGeoFence();
        feed.hasMazIdFeed = response.isHasMazIdFeed();
        feed.onboardingMetadata = response.getOnboardingMetadata();
        feed.adFrequency = response.getAdFrequency();
        feed.firstVideoAdIndex = response.getFirstVideoAdIndex();
        feed.videoAds = response.getVideoAds();
        // Only the Android id is kept; spotxId stays null without a SpotX block.
        if (response.getSpotXIdResponseModel() != null)
            feed.spotxId = response.getSpotXIdResponseModel().getAndroid();
        return feed;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getTabBarColor() {
        return tabBarColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public boolean isLightTheme() {
        return lightTheme;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public Sponsor getSponsor() {
        return sponsor;
    }

    /**
     * Banner groups by id (a Menu's bannerId names its group).
     */
    public HashMap<String, ArrayList<Banner>> getBannerGroups() {
        // The map itself is returned, so changes a caller makes are seen by every reader of this
        // Feed.
        return bannerGroups;
    }

    public ArrayList<Subscriptions> getSubscriptions() {
        return subscriptions;
    }

    public boolean isSubscriptionAllAccess() {
        return subscriptionAllAccess;
    }

    public CtaModel getCtaModel() {
        return ctaModel;
    }

    public boolean isGeoFence() {
        return geoFence;
    }

    public boolean isHasMazIdFeed() {
        return hasMazIdFeed;
    }

    public OnboardingMetadata getOnboardingMetadata() {
        return onboardingMetadata;
    }

    /**
     * -1 when the feed sets no ad frequency.
     */
    public int getAdFrequency() {
        return adFrequency;
    }

    public int getFirstVideoAdIndex() {
        return firstVideoAdIndex;
    }

    public VideoAds getVideoAds() {
        return videoAds;
    }

    /**
     * The video ad channel id for this platform.
     */
    public String getSpotxId() {
        return spotxId;
    }
}
