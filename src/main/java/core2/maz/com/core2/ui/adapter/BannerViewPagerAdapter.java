/*
 * Supplies a pager with one page per Banner, loading each banner image at a size chosen from the
 * screen and scaling it to a fixed display height once it arrives. Each page view carries its
 * position as its tag, so the adapter itself acts as the one click handler for every page: it
 * looks up the banner, follows its action link and logs an analytics event. A list of banner names
 * records which banners have already been logged as viewed. sendBannerVisibleEventToMParticle adds
 * to that list, and restBannerListVariable clears it so that views can be logged again.
 */
package core2.maz.com.core2.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torritra.customLayouts.image.ImageLoaderCallbacks;
import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Banner;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class BannerViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
	private ArrayList<Banner> banners;
	private Context context;
	private MainActivity activity;
	/**
	 * Names of banners already logged as viewed; two banners with the same name are logged only
	 * once.
	 */
	private ArrayList<String> bannerList;
	private Menu menu;

	public BannerViewPagerAdapter(ArrayList<Banner> banners, MainActivity context, Menu menu) {
		this.banners = banners;
		this.context = context;
		// context and activity hold the same MainActivity; activity is used for display metrics
		// and to reach the pager.
		this.activity = context;
		this.menu = menu;
		bannerList = new ArrayList<>();
	}

	@Override
	public int getCount() {
		if (AppUtils.isEmpty(banners) || banners.size() <= 0) {
			return 0;
		}
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == (object);
	}

	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		View banner_layout = LayoutInflater.from(context).inflate(R.layout.banner_layout, container, false);

		final MazImageView imageViewBanner = banner_layout.findViewById(R.id.imageViewBanner);
		imageViewBanner.setImageBitmap(null);
		imageViewBanner.setTag(null);


		Banner banner = banners.get(position);
		imageViewBanner.setContentDescription(banner.getImageAltTag());
		String imgUrlWithSize = getDeviceOptimizedUrl(banner.getSizes(), banner.getAsset());

		imageViewBanner.loadImage(imgUrlWithSize, new ImageLoaderCallbacks() {
			@Override
			public void onSuccess(Drawable drawable) {
				// The target height is 94dp on a phone and 225dp otherwise, and the width is
				// scaled to keep the aspect ratio; e.g. 94dp at 320 dpi is 188px, so a 600x200
				// image gives ratio 0.94 and a width of 564px.
				float height = convertDpToPixel(AppUtils.isSmartPhone(context) ? 94 : 225, context);
				float ratio = height / drawable.getIntrinsicHeight();
				float width = ratio * drawable.getIntrinsicWidth();

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) width, (int) height);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				imageViewBanner.setLayoutParams(layoutParams);
				imageViewBanner.setImageDrawable(drawable);
			}

			@Override
			public void onFailed(Exception exception) {

			}
		});
		// onClick reads this position back from the tag to find the banner.
		banner_layout.setTag(position);
		banner_layout.setOnClickListener(this);
		container.addView(banner_layout);
		return banner_layout;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	/**
	 * Scales dp by densityDpi/160, e.g. 225dp at 480 dpi gives 225 * 3 = 675px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160.0f);
		return px;
	}

	@Override
	public void onClick(View v) {

		// Unboxes the Integer stored as the tag in instantiateItem.
		int position = (int) v.getTag();
		Banner banner = banners.get(position);
		String link = banner.getActionUrl();
		DeepLinkUtils.handleDeeplink((MainActivity) context, link);
		GoogleAnalyaticHandler.logEventToGA("Banners", "Banner Action", banner.getName());
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		// Returning POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so
		// changed banner content is redrawn.
		return POSITION_NONE;
	}

	/**
	 * Picks the smallest size at least as large as the screen's longer side, or the largest size
	 * if none is, then inserts "-size" before the last dot of the asset. E.g. sizes {480, 1080,
	 * 1920} on a 1080x2340 screen select 1920, so "img/a.jpg" becomes "img/a-1920.jpg".
	 * Arrays.sort reorders the passed array in place, and an asset without a dot leaves the
	 * builder empty, so an empty string is returned.
	 */
	private String getDeviceOptimizedUrl(int[] psImageSized, String asset) {
		if (psImageSized == null || psImageSized.length == 0) {
			return TextUtils.isEmpty(asset) ? "DummyText" : asset;
		}

		if (TextUtils.isEmpty(asset)) {
			return "DummyText";
		}

		DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(activity);
		int imageSize;
		if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
			imageSize = displayMetrics.heightPixels;
		} else {
			imageSize = displayMetrics.widthPixels;
		}
		Arrays.sort(psImageSized);
		int selectedImageSize = 0;
		for (int i = 0; i < psImageSized.length; i++) {
			if (psImageSized[i] == imageSize) {
				selectedImageSize = psImageSized[i];
				break;
			} else if (psImageSized[i] > imageSize) {
				selectedImageSize = psImageSized[i];
				break;
			} else {
				selectedImageSize = psImageSized[i];
			}
		}
		StringBuilder stringBuilder = new StringBuilder();
		if (asset != null && asset.length() > 0) {
			int lastDot_ImagePrefix = asset.lastIndexOf(".");
			if (lastDot_ImagePrefix != -1) {
				stringBuilder = new StringBuilder(asset);
				stringBuilder.insert(lastDot_ImagePrefix, "-" + selectedImageSize);
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Logs a view only when pos is the pager's current item and menu is non-null, and only for a
	 * name not yet in bannerList.
	 */
	public void sendBannerVisibleEventToMParticle(int pos) {
		if(null != activity.customViewPager){
			if(activity.customViewPager.getCurrentItem() == pos){

				Banner banner = banners.get(pos);
				if(null!=menu){
					if(bannerList.size()==0||!bannerList.contains(banner.getName())){
						bannerList.add(banner.getName());
						GoogleAnalyaticHandler.logEventToGA("Banners", "Banner View", banner.getName());
					}
				}
			}
		}
	}

	public void restBannerListVariable(){
		if (bannerList!=null){//empty the banner list
			bannerList = new ArrayList<>();
		}
	}
}
