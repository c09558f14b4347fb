/*
 * Shows the featured header above a podcast's episodes: image, title, subtitle and a
 * subscribe/unsubscribe pair with one visible at a time. setData stores the fragment, parent menu
 * and first episode only when the parent menu asks for a featured header. Otherwise it hides the
 * header and stores nothing. The click handler relies on that stored state. Subscription state is
 * kept in PodCastUtils and looked up by the parent menu identifier.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torritra.customLayouts.image.CacheStrategy;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.Priority;
import com.torritra.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

public class CustomPodCastHeader extends LinearLayout {

    @BindView(R.id.ivHeader)
    MazImageView ivHeader;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;
    @BindView(R.id.tvSubscribe)
    TextView tvSubscribe;
    @BindView(R.id.tvUnsubscribe)
    TextView tvUnsubscribe;
    @BindView(R.id.headerPodcast)
    ConstraintLayout headerPodcast;
    /**
     * parentMenu is the podcast whose subscription changes; firstItem is the episode downloaded on
     * subscribe when it is audio.
     */
    private Menu parentMenu, firstItem;
    private Fragment parentFragment;

    /**
     * Either stays null if loading fails, and setDynamicFonts then keeps the layout's font for
     * those views.
     */
    private Typeface headerTypeFace, typeface;

    private final View inflate;

    public CustomPodCastHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!AppUtils.isEmpty(context)) {
            // Any exception is printed and ignored, so a font problem never stops the view from
            // inflating.
            try {
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_podcast_header, this, true);
        ButterKnife.bind(this);
    }

    /**
     * The fields are stored before setSubscribeStatus, which reads parentMenu. The image tint is
     * applied only for a dark theme with a primary colour configured.
     */
    public void setData(Fragment parentFragment, Menu parentMenu, Menu menu) {
        if (parentMenu != null && parentMenu.isDisplayFeaturedHeader()) {
            this.parentFragment = parentFragment;
            this.parentMenu = parentMenu;
            this.firstItem = menu;
            headerPodcast.setVisibility(VISIBLE);
            if (!ColorUtils.isLightColorTheme() && (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getPrimaryColor()))) {
                String color = CachingManager.getAppFeed().getPrimaryColor();
                ivHeader.setBackground(Utils.getColorDrawable(color, 10));
            }
            setSubscribeStatus();

            if (parentMenu.getImage() != null) {
                ImageOptions imageOptions = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP_ROUNDED);
                imageOptions.setDiskStrategy(CacheStrategy.SOURCE);
                ivHeader.setRoundedRadius(10);
                ivHeader.loadImage(parentMenu.getImage(), imageOptions);
                ivHeader.setContentDescription(parentMenu.getImageAltTag());
            }
            tvTitle.setText(parentMenu.getTitle());
            tvSubTitle.setText(parentMenu.getSubtitle());
            setDynamicFonts();
        } else {
            headerPodcast.setVisibility(GONE);
        }
    }

    /**
     * Picks the visible button from the stored subscription for this podcast id, then colours the
     * subscribe button.
     */
    private void setSubscribeStatus() {
        if (PodCastUtils.isPodCastSubscribed(parentMenu.getIdentifier())){
            tvSubscribe.setVisibility(GONE);
            tvUnsubscribe.setVisibility(VISIBLE);
        }else {
            tvSubscribe.setVisibility(VISIBLE);
            tvUnsubscribe.setVisibility(GONE);
        }
        setSubscribeColor();
    }

    private void setSubscribeColor() {
        // The cast requires tvSubscribe's background to be a GradientDrawable. Only the subscribe
        // button gets the primary colour as its fill.
        GradientDrawable drawable = (GradientDrawable) tvSubscribe.getBackground();
        drawable.setColor(Color.parseColor(ColorUtils.getPrimaryColor()));
    }

    private void setDynamicFonts() {
        if (!AppUtils.isEmpty(headerTypeFace)) {
            tvTitle.setTypeface(headerTypeFace);
            tvSubscribe.setTypeface(headerTypeFace);
            tvUnsubscribe.setTypeface(headerTypeFace);
        }
        if (!AppUtils.isEmpty(typeface)) {
            tvSubTitle.setTypeface(typeface);
        }
    }

    /**
     * Subscribing needs a stored fragment and a podcast that PurchaseHelper reports as unlocked.
     * If it is locked, an alert is shown and nothing changes. Both actions make the same
     * PodCastUtils call, passing the podcast id and the first episode id ("" if there is none),
     * then swap the visible button.
     */
    @OnClick({R.id.tvSubscribe, R.id.tvUnsubscribe})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubscribe:
                if (parentFragment!=null){
                    FragmentActivity activity = parentFragment.getActivity();
                    if (!PurchaseHelper.getInstance().isLocked(parentMenu)) {
                        PodCastUtils.updatePodCastSubscriberList(parentMenu.getIdentifier(), firstItem!= null?firstItem.getIdentifier():"");
                        // An audio first episode (type compared ignoring case) starts downloading
                        // at once, but only when the fragment has an activity.
                        if (firstItem!=null && "audio".equalsIgnoreCase(firstItem.getType())){
                            if (activity!=null){
                                DownloadUtils.handleDownLoadAction(firstItem, (MainActivity) activity, true);
                            }
                        }
                        tvSubscribe.setVisibility(GONE);
                        tvUnsubscribe.setVisibility(VISIBLE);
                    } else {
                        if (activity != null) {
                            UiUtil.showAlertDialog((MainActivity) activity, activity.getString(R.string.feed_locked_subscribe_msg), false);
                        }
                    }
                }
                break;
            case R.id.tvUnsubscribe:
                PodCastUtils.updatePodCastSubscriberList(parentMenu.getIdentifier(), firstItem!= null?firstItem.getIdentifier():"");
                tvSubscribe.setVisibility(VISIBLE);
                tvUnsubscribe.setVisibility(GONE);
                break;
        }
    }
}
