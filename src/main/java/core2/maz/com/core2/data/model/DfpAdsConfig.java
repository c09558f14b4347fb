/*
 * Three independent flags, one per banner size; each reads false unless the configuration sets it,
 * as plain boolean fields default to false.
 */
package core2.maz.com.core2.data.model;

/**
 * Which banner ad sizes the app requests.
 */
public class DfpAdsConfig {

    private boolean bannerSize;

    private boolean largeBannerSize;

    private boolean mediumRectSize;

    public boolean isBannerSize() {
        return bannerSize;
    }

    public boolean isLargeBannerSize() {
        return largeBannerSize;
    }

    public boolean isMediumRectSize() {
        return mediumRectSize;
    }
}
