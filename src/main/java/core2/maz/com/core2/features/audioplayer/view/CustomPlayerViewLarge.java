/*
 * Drives the full-size audio player screen, turning taps and seek-bar drags into calls on the
 * PlayBack object and taking display updates (position, remaining time, progress, volume,
 * play/pause icon) from outside. The constructor inflates the layout into this view and binds the
 * widgets, and setPlayerConfig must run before any click or seek callback, because config and
 * playBack stay null until then. The playback speed steps through three presets held in two
 * parallel arrays that share one index, position.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DrawableGradient;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.utills.AppUtils;

public class CustomPlayerViewLarge extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    PlayBack playBack;
    PlayerConfig config;
    /**
     * Holds what inflate returns with attachToRoot true, which is this view itself, not the
     * layout's child.
     */
    private final View inflate;
    @BindView(R.id.ivPlay)
    ImageView ivPlayPause;
    @BindView(R.id.ivForward)
    ImageView ivForward;
    @BindView(R.id.ivBackward)
    ImageView ivBackward;
    @BindView(R.id.ivSpeed)
    ImageView ivSpeed;
    @BindView(R.id.ivCollapse)
    ImageView ivCollapse;
    @BindView(R.id.ivVolUp)
    ImageView ivVolUp;
    @BindView(R.id.ivVolDown)
    ImageView ivVolDown;
    @BindView(R.id.ivCast)
    ImageView ivCast;

    @BindView(R.id.seekBarAudio)
    SeekBar seekBarAudio;
    @BindView(R.id.volSeekBar)
    SeekBar volSeekBar;

    @BindView(R.id.tvCurrentDuration)
    TextView tv_currentDuration;
    @BindView(R.id.tvTotalDuration)
    TextView tv_totalDuration;
    @BindView(R.id.tvAudioTitleLarge)
    TextView tvAudioTitleLarge;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.player_small_large)
    ConstraintLayout playerSmallLarge;
    @BindView(R.id.viewBottom)
    View viewBottom;
    @BindView(R.id.ivLogo)
    public MazImageView ivLogoLarge;
    //====managing speed state
    int position = 0;
    /**
     * speedImage and speedValue are parallel arrays read with the same index, position, which only
     * ever takes the values 0, 1 or 2.
     */
    int[] speedImage;
    float[] speedValue = new float[3];

    public CustomPlayerViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Player, 0, 0);
        if (a != null) {
            a.getString(0);
            a.recycle();
        }

         // Passing true adds the layout's views as children of this view. ButterKnife.bind must
         // come after it, or the @BindView fields would find no views.
         inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.player_active_large, this, true);
         ButterKnife.bind(this);
        speedImage = new int[3];
        speedImage[0] = R.drawable.normal_speed;
        speedImage[1] = R.drawable.medium_speed;
        speedImage[2] = R.drawable.max_speed;

        speedValue[0] = 1.0f;
        speedValue[1] = 1.5f;
        speedValue[2] = 2.0f;

        // Both seek bars share this one listener, so onProgressChanged tells them apart by view
        // id.
        seekBarAudio.setOnSeekBarChangeListener(this);
        volSeekBar.setOnSeekBarChangeListener(this);
    }

    private void setColors() {
        // Each color is applied only when its config string is non-empty; otherwise the layout's
        // own colors stay.
        if (!AppUtils.isEmpty(config.getButtonColor())) {
            int color = CachingManager.getColor(config.getButtonColor());
            ivCollapse.setColorFilter(color);
            ivPlayPause.setColorFilter(color);
            ivForward.setColorFilter(color);
            ivBackward.setColorFilter(color);
            ivSpeed.setColorFilter(color);
            ivCast.setColorFilter(color);

            // A ColorStateList with one enabled-state entry, used to tint the progress track of
            // both seek bars.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled} // enabled
            };
            int[] colors = new int[]{color};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            seekBarAudio.setProgressTintList(colorStateList);
            // The thumb is a separate drawable, so it is tinted on its own; SRC_IN keeps its shape
            // and replaces its color.
            seekBarAudio.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            volSeekBar.setProgressTintList(colorStateList);
            volSeekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        if (!AppUtils.isEmpty(config.getTextColor())) {
            tvAudioTitleLarge.setTextColor(CachingManager.getColor(config.getTextColor()));
        }
    }

    @OnClick(R.id.ivPlay)
    public void onPlay() {

        // The icon shows the next action, so it is switched before the PlayBack call: while
        // playing, the play icon appears and playback pauses.
        if (playBack.isPlaying()) {
            setPlayIcon();
            playBack.pause(false);
        } else {
            setPauseIcon();
            playBack.play(false);
        }
    }

    public void setPlayIcon() {
        ivPlayPause.setImageResource(R.drawable.play_large);
    }

    public void setPauseIcon() {
        ivPlayPause.setImageResource(R.drawable.pause_large);
    }


    public void setAudioModel(CurrentAudio audio) {

        tvDate.setText(audio.getPublishedDate());
        tvAudioTitleLarge.setText(audio.getTitle());
        String ipLogoUrl = audio.getLogoUrl();
        if (AppUtils.isNotEmpty(ipLogoUrl)) {
            ImageOptions logoOption = new ImageOptions(TransformImage.BLUR);
            logoOption.setDiskStrategy(CacheStrategy.SOURCE);
            ImageOptions options = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP);
            options.setDiskStrategy(CacheStrategy.SOURCE);
            ivLogoLarge.loadImage(ipLogoUrl, options);
            ivLogoLarge.setContentDescription(audio.getLogoAltTag());
        }
    }

    @OnClick(R.id.ivSpeed)
    public void onSpeedClicked() {

        // Steps the index round in a cycle: 0 (1.0f) to 1 (1.5f) to 2 (2.0f), and a click at 2
        // goes back to 0.
        if (position < 2) {
            position++;
        } else if (position == 2) {
            position = 0;
        }
        ivSpeed.setImageResource(speedImage[position]);
        playBack.speed(speedValue[position]);
    }

    /**
     * Puts the icon, the index and the playback rate back together at index 0, 1.0f.
     */
    public void setDefaultSpeed() {
        position = 0;
        ivSpeed.setImageResource(speedImage[0]);
        playBack.speed(speedValue[0]);
    }

    @OnClick(R.id.ivForward)
    public void forward() {
        playBack.forward(15000);
    }

    @OnClick(R.id.ivBackward)
    public void backward() {
        // Rewinds by passing the same 15000 step to forward with its sign flipped.
        playBack.forward(-15000);
    }

    @OnClick(R.id.ivCast)
    public void cast() {
        // not implemented
    }


    private void setGradientBackground(DrawableGradient gradient) {

        // Since inflate is this view, the gradient becomes the background of the whole player.
        inflate.setBackgroundDrawable(gradient);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        switch (seekBar.getId()) {
            case R.id.seekBarAudio:
                // Only drags made by the user seek, so progress set by setAudioProgress does not
                // feed back into a seek.
                if (b)
                    playBack.seek(i);
                break;
            case R.id.volSeekBar:
                // Forwards every volume change, including the ones made in code by setVolume.
                playBack.setVolume(i);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setPlayerConfig(PlayerConfig config) {
        // config and playBack are stored first because setVolume can fire onProgressChanged, which
        // calls playBack.setVolume.
        this.config = config;
        this.playBack = config.getPlayBack();
        setGradientBackground(this.config.gradient);
        // The maximum is set before the progress, because SeekBar clamps progress to its current
        // max. With the default max of 100, a volume of 150 set first would be clamped to 100.
        volSeekBar.setMax(config.getMaxVolume());
        setVolume(config.getCurrentVolume());
        setColors();
    }

    public void setVolume(int currentVolume) {
        volSeekBar.setProgress(currentVolume);
    }

    public void setCurrentPosition(int progress) {
        // A negative position is ignored and the previous text stays.
        if (progress>=0)
            tv_currentDuration.setText(AudioUtil.stringForTime(progress));
    }

    public void setRemainingDuration(int remaining) {
        // Remaining time is shown with a leading minus sign. A negative value is taken as the
        // track having ended, and the next item is requested with an empty string.
        if (remaining>=0)
            tv_totalDuration.setText("-" + AudioUtil.stringForTime(remaining));
        else
            playBack.playNext("");
    }

    public void setAudioProgress(int progress) {
        // A change made in code reports fromUser as false, so no seek follows.
        seekBarAudio.setProgress(progress);
    }

    public void setVolumeProgress(int progress) {

    }

    public void setPlayerState(PlayerState state) {
        switch (state) {
            case LOCKED:
                break;
            case UNLOCKED:
                break;
            case FULL:
                break;
            case SMALL:
                break;
        }
    }
}
