/*
 * Shows one podcast episode's header: cover art, save, download and play/pause icons, remaining
 * time, and a progress bar with two meanings. setData fills it from a Menu item, and the update
 * methods are later refreshes. The bar reads the static AppFeedManager.progressMap, keyed by item
 * identifier. While an entry exists, the bar shows download progress; otherwise it shows the saved
 * listening position from RememberSpot. Entries are removed here once they pass 99, which hands
 * the bar back to listening progress.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.CacheStrategy;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.Priority;
import com.torritra.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.Utils;

public class CustomPodCastDetailHeader extends LinearLayout {

    @BindView(R.id.ivDetailHeader)
    MazImageView ivDetailHeader;
    @BindView(R.id.viewBottomDetailHeader)
    View viewBottomDetailHeader;
    @BindView(R.id.rememberSpot)
    ProgressBar rememberSpot;
    @BindView(R.id.ivSave)
    ImageView ivSave;
    @BindView(R.id.ivDownload)
    ImageView ivDownload;
    @BindView(R.id.tvDetailTime)
    TextView tvDetailTime;
    @BindView(R.id.offlineAvail)
    LinearLayout offlineAvail;
    @BindView(R.id.downloading)
    TextView downloading;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    /**
     * setDownloadVisibility casts this to MainActivity, so the view must be inflated inside that
     * activity.
     */
    private Context mContext;
    private final View inflate;


    public CustomPodCastDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Attaching to this layout makes the inflated views its children, and ButterKnife.bind
        // must follow so the annotated fields find them.
        inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_podcast_detail_header, this, true);
        ButterKnife.bind(this);
    }

    /**
     * The dark-theme image tint runs before the null check, so it applies even when childMenu is
     * null. setButtonColor first hands the save icon to SaveUtils.hideSaveIcon; the download
     * handler then adjusts the icons, and only after that is the save icon made visible and given
     * its state. setRememberSpot runs last, so its value is what the bar ends with.
     */
    public void setData(Menu childMenu) {
        if (!ColorUtils.isLightColorTheme() && (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getPrimaryColor()))) {
            String color = CachingManager.getAppFeed().getPrimaryColor();
            ivDetailHeader.setBackground(Utils.getColorDrawable(color, 10));
        }

        if (childMenu == null)return;

        if (childMenu.getImage() != null) {
            ImageOptions imageOptions = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP_ROUNDED);
            imageOptions.setDiskStrategy(CacheStrategy.SOURCE);
            ivDetailHeader.loadImage(childMenu.getImage(), imageOptions);
            ivDetailHeader.setContentDescription(childMenu.getImageAltTag());
        }
        setButtonColor();
        setDownloadVisibility(childMenu);
        ivSave.setVisibility(View.VISIBLE);
        SaveUtils.handleSaveStatus(childMenu, ivSave, mContext);
        setRemainingTime(childMenu);
        setRememberSpot(childMenu);
    }

    /**
     * The first branch multiplies the icons with black, which darkens their existing colours.
     * Otherwise the configured button and progress colours are used. With no button colour
     * configured, the icons keep their drawable colours.
     */
    private void setButtonColor() {
        SaveUtils.hideSaveIcon(ivSave);
        if (AppConstants.isBloomberg()){
            rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
            ivSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            ivDownload.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            ivPlay.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        }else if (!AppUtils.isEmpty(AudioUtil.getButtonColor())){
            int color = CachingManager.getColor(AudioUtil.getButtonColor());
            int progressTint = CachingManager.getColor(AudioUtil.getProgressColor());
            rememberSpot.setProgressTintList(ColorStateList.valueOf(progressTint));
            ivSave.setColorFilter(color);
            ivDownload.setColorFilter(color);
            ivPlay.setColorFilter(color);
        }
    }

    /**
     * Example: progressMap holds 100 for this id, so the bar is set to 100. That exceeds 99, so
     * the entry is removed, the bar is reset to 0, and the offline indicator replaces the download
     * and downloading views. With no entry, a stored fraction of 0.25 from RememberSpot becomes
     * progress 25.
     */
    private void setRememberSpot(Menu menu) {
        if (!AppFeedManager.progressMap.isEmpty()&&AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
            rememberSpot.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
            if (rememberSpot.getProgress()>99){
                AppFeedManager.progressMap.remove(menu.getIdentifier());
                rememberSpot.setProgress(0);
                offlineAvail.setVisibility(VISIBLE);
                ivDownload.setVisibility(GONE);
                downloading.setVisibility(GONE);
            }
        }else {
            float rememberMin = RememberSpot.getInstance(mContext).getPercentage(menu);
            rememberSpot.setVisibility(View.VISIBLE);
            rememberSpot.setProgress((int) (rememberMin * 100));
        }
    }

    /**
     * Subtracts the saved position, in milliseconds, from the value AudioUtil derives from the
     * duration string. For example, 600000 minus a saved 90.5 s gives 600000 − 90500 = 509500,
     * which is then formatted as hours and minutes. With no duration the text is left unchanged.
     */
    private void setRemainingTime(Menu childMenu) {
        if (!AppUtils.isEmpty(childMenu.getDuration())) {
            float res = RememberSpot.getInstance(mContext).getCurrentTimeInSeconds(childMenu);
            long durationMilli = (long) (res * 1000);
            long timeRemaining = AudioUtil.getTimeRemaining(childMenu.getDuration()) - durationMilli;
            tvDetailTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(timeRemaining)));
        }
    }

    /**
     * Sets the bar and text straight from the caller's values, bypassing both progressMap and
     * RememberSpot.
     */
    public void updateProgress(int rememberTime, int timeRemaining) {
        rememberSpot.setVisibility(View.VISIBLE);
        rememberSpot.setProgress(rememberTime);
        tvDetailTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(timeRemaining)));
    }

    /**
     * Reads this id's progressMap entry, so one must exist when this is called. A stored 404
     * removes the entry, hides the offline and downloading views, and shows the download icon
     * again. A value above 99 removes the entry and shows the offline indicator. Either way,
     * setRememberSpot then finds no entry and fills the bar from RememberSpot.
     */
    public void updateDownloadProgress(Menu menu) {
        if (AppFeedManager.progressMap.get(menu.getIdentifier())==404){
            AppFeedManager.progressMap.remove(menu.getIdentifier());
            offlineAvail.setVisibility(GONE);
            ivDownload.setVisibility(VISIBLE);
            downloading.setVisibility(GONE);
            setRememberSpot(menu);
        }else{
            rememberSpot.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
            if (rememberSpot.getProgress()>99){
                AppFeedManager.progressMap.remove(menu.getIdentifier());
                rememberSpot.setProgress(0);
                offlineAvail.setVisibility(VISIBLE);
                ivDownload.setVisibility(GONE);
                downloading.setVisibility(GONE);
                setRememberSpot(menu);
            }
        }
    }

    /**
     * true shows the pause icon, false the play icon.
     */
    public void updatePlayPause(boolean b) {
        if (b){
            ivPlay.setImageResource(R.drawable.podcast_pause);
        }else {
            ivPlay.setImageResource(R.drawable.podcast_play);
        }
    }

    private void setDownloadVisibility(Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, rememberSpot, null, ivSave, ivDownload,
                offlineAvail, downloading, (MainActivity) mContext, true);
    }

    /**
     * Re-runs only the progressMap-or-RememberSpot choice for the given item.
     */
    public void updatePlayerPreviousItem(Menu item) {
        setRememberSpot(item);
    }
}
