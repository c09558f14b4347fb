/*
 * Decides whether banner ads are configured and sets up a PublisherAdView to load one. hasDfpAd
 * checks the ad unit id resource and the cached feed's ad frequency. displayDfpAd collapses the
 * view, chooses its ad sizes from three AppConfig flags, and attaches a listener that restores the
 * height on load or hides the separator views on failure. It then starts the request and returns a
 * size number that a caller can pass back in to repeat the same choice.
 */
package core2.maz.com.core2.features.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.Random;

public class DfpAdUtils {

    public static boolean hasDfpAd(){
        boolean isAd = false;
        // Ads count as present only when this resource string is non-empty and the cached app feed
        // exists with a non-zero ad frequency. A missing feed gives false.
        String DFP_ID = MyApplication.getAppContext().getResources().getString(R.string.kDFPBannerAdUnitId);
        if (DFP_ID !=null && DFP_ID.length()>0 && CachingManager.getAppFeed()!=null && CachingManager.getAppFeed().getAdFrequency() !=0)
            isAd = true;

        return isAd;
    }

    /**
     * Returns the randomly chosen size index, or 0 when only one size (or none) is enabled.
     */
    public static int displayDfpAd(PublisherAdView mPublisherAdView, int size, final View view_line_top, final View view_line_bottom, final int position) {


        // The height is forced to 0 before loading, so the slot takes no space until onAdLoaded
        // sets it back to wrap content. If loading fails, it stays collapsed.
        ViewGroup.LayoutParams params=mPublisherAdView.getLayoutParams();
        int chosenSize = 0;
        params.height = 0;
        mPublisherAdView.setLayoutParams(params);

        if (AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
            // pick one of the three sizes
            Random random = new Random();

            // A size of 0 means pick at random: nextInt(3)+1 gives 1, 2 or 3. Any other value is
            // kept, so passing back a number returned earlier reuses that size.
            if (size==0)
                size = random.nextInt(3)+1;
            // In this branch 1 is BANNER, 2 is MEDIUM_RECTANGLE and 3 is LARGE_BANNER. For
            // example, nextInt returning 1 gives size 2 and a medium rectangle. A value outside
            // 1..3 sets no size but is still returned.
            if (size == 1) {
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            } else if (size == 2) {
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            } else if (size == 3) {
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
            }
            chosenSize = size;

        } else if (AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE) {
            // pick one of the two sizes
            Random random = new Random();
            if (size==0)
                size = random.nextInt(2)+1;
            // Numbers are defined per branch: here 2 means LARGE_BANNER, while in the
            // banner-plus-rectangle branch 2 means MEDIUM_RECTANGLE. A stored number therefore
            // means the same size only under the same flags.
            if (size == 1) {
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            } else if (size == 2) {
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
            }
            chosenSize = size;

        } else if (AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
            // pick one of the two sizes
            Random random = new Random();
            if (size==0)
                size = random.nextInt(2)+1;
            if (size == 1) {
                mPublisherAdView.setAdSizes(AdSize.BANNER);
            } else if (size == 2) {
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            }
            chosenSize = size;

        } else if (!AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
            // pick one of the two sizes
            Random random = new Random();
            if (size==0)
                size = random.nextInt(2)+1;
            // Here 1 is MEDIUM_RECTANGLE and 2 is LARGE_BANNER, the reverse of their order in the
            // three-size branch.
            if (size == 1) {
                mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            } else if (size == 2) {
                mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
            }
            chosenSize = size;

        }  else if (AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE) {
            // Single-size configurations need no choice, so chosenSize stays 0. With all three
            // flags off, no size is set at all.
            mPublisherAdView.setAdSizes(AdSize.BANNER);
        } else if (!AppConfig.DFP_BANNER_SIZE && AppConfig.DFP_LARGE_BANNER_SIZE && !AppConfig.DFP_MEDIUM_RECT_SIZE) {
            mPublisherAdView.setAdSizes(AdSize.LARGE_BANNER);
        } else if (!AppConfig.DFP_BANNER_SIZE && !AppConfig.DFP_LARGE_BANNER_SIZE && AppConfig.DFP_MEDIUM_RECT_SIZE) {
            mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        }

        mPublisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

                // Only the separator views are hidden; the ad view itself keeps the zero height
                // set earlier. Null separator views are allowed.
                if (view_line_top != null)
                    view_line_top.setVisibility(View.GONE);
                if (view_line_bottom != null)
                    view_line_bottom.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The cast requires the parent to supply MarginLayoutParams, otherwise it throws
                // ClassCastException. The 7 dp bottom margin is converted to pixels and rounded.
                ViewGroup.MarginLayoutParams paramsP = (ViewGroup.MarginLayoutParams) mPublisherAdView.getLayoutParams();
                paramsP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                paramsP.bottomMargin = Math.round(AppUtils.dipToPixels(MyApplication.getAppContext(),7.0F));
                mPublisherAdView.setLayoutParams(paramsP);

            }
        });


        // Start loading the ad.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("19A54BC8BEAF0B73D90675B6F36643BF")
                .addTestDevice("A46B0D4D0EA20093CFBD2FA0A25091C0")
                .build();
        // Loading is asynchronous, so this method returns before either listener callback runs.
        mPublisherAdView.loadAd(adRequest);

        return chosenSize;
    }
}
