/*
 * Shows the compact player bar: it inflates its layout into this view, themes the widgets from
 * PlayerConfig, and passes play/pause and skip-forward taps to the PlayBack taken from that
 * config. setPlayerConfig must be called before any tap, because playBack is null until then.
 * setPlayerState switches two view groups and the play button between the locked, unlocked, full
 * and small layouts.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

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
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.utills.AppUtils;

public class CustomPlayerViewSmall extends LinearLayout {

    PlayBack playBack;
    PlayerConfig config;
    @BindView(R.id.ivPlay)
    ImageView ivPlayPause;
    @BindView(R.id.tvAudioTitle)
    TextView tvAudioTitle;
    @BindView(R.id.player_small_active)
    ConstraintLayout playerSmallActive;
    @BindView(R.id.viewGradient)
    View viewGradient;
    @BindView(R.id.ivForward)
    ImageView ivForward;
    @BindView(R.id.ivLock)
    ImageView ivLock;
    @BindView(R.id.groupLocked)
    Group groupLocked;
    @BindView(R.id.groupFull)
    Group groupFull;
    @BindView(R.id.viewMargin)
    View viewMargin;
    @BindView(R.id.viewOverlay)
    View viewOverlay;
    @BindView(R.id.ivLogo)
    public MazImageView ivLogoSmall;
    @BindView(R.id.ivBackground)
    MazImageView ivBackground;

    private final View inflate;

    public CustomPlayerViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Player, 0, 0);
        if (a != null) {
            a.getString(0);
            a.recycle();
        }

        // With attachToRoot true the layout's views become children of this view and inflate
        // refers to this view. The bind call must follow so the bound fields exist.
        inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.player_active_small, this, true);
        ButterKnife.bind(this);
    }


    private void setColors() {

        // Each color below is applied only when its config string is non-empty.
        if (!AppUtils.isEmpty(config.getBgColor()))
            playerSmallActive.setBackgroundColor(CachingManager.getColor(config.getBgColor()));

        if (!AppUtils.isEmpty(config.getButtonColor())) {
            int color = CachingManager.getColor(config.getButtonColor());
            ivPlayPause.setColorFilter(color);
            ivForward.setColorFilter(color);
            ivLock.setColorFilter(color);
        }

        if (!AppUtils.isEmpty(config.getTextColor()))
            tvAudioTitle.setTextColor(CachingManager.getColor(config.getTextColor()));

        String borderColor = config.getBorderColor();
        if (!AppUtils.isEmpty(borderColor))
            viewMargin.setBackgroundColor(CachingManager.getColor(borderColor));

        // Unlike the colors above, the gradient is set without a check, and the gradient view is
        // made fully opaque.
        viewGradient.setBackgroundDrawable((config.getGradient()));
        viewGradient.setAlpha(1f);
    }

    @OnClick(R.id.ivPlay)
    public void onPlay() {

        // The icon is switched before the PlayBack call, so it shows the action the next tap will
        // take.
        if (playBack.isPlaying()) {
            setPlayIcon();
            playBack.pause(false);
        } else {
            setPauseIcon();
            playBack.play(false);
        }
    }

    public void setPlayIcon() {
        ivPlayPause.setImageResource(R.drawable.play_mini);
    }

    public void setPauseIcon() {
        ivPlayPause.setImageResource(R.drawable.pause_mini);
    }

    public void setAudioModel(CurrentAudio audio) {
        tvAudioTitle.setText(audio.getTitle());
        String ipLogoUrl = audio.getLogoUrl();
        // The same URL is loaded twice: blurred into the background and center-cropped at
        // IMMEDIATE priority into the logo. When the URL is empty, both images keep whatever they
        // showed before.
        if (AppUtils.isNotEmpty(ipLogoUrl)) {
            ImageOptions logoOption = new ImageOptions(TransformImage.BLUR);
            logoOption.setDiskStrategy(CacheStrategy.SOURCE);
            ivBackground.loadImage(ipLogoUrl, logoOption);
            ivBackground.setContentDescription(audio.getLogoAltTag());

            ImageOptions options = new ImageOptions(Priority.IMMEDIATE, TransformImage.CENTER_CROP);
            options.setDiskStrategy(CacheStrategy.SOURCE);
            ivLogoSmall.loadImage(ipLogoUrl, options);
            ivLogoSmall.setContentDescription(audio.getLogoAltTag());
        }

    }

    @OnClick(R.id.ivForward)
    public void forward() {
        // Skips ahead by the same 15000 step as the large player; this bar has no backward button.
        playBack.forward(15000);
    }


    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
        this.playBack = config.getPlayBack();
        setColors();
    }


    /**
     * Only enables or disables the two buttons; their visibility is left as it is.
     */
    public void handleViewClick(boolean isTouchEnable) {
        ivPlayPause.setEnabled(isTouchEnable);
        ivForward.setEnabled(isTouchEnable);
    }

    public void setPlayerState(PlayerState state) {
        switch (state) {
            case LOCKED:
                // LOCKED shows only the locked group and hides the play button with INVISIBLE, so
                // it still keeps its space in the layout.
                groupFull.setVisibility(GONE);
                groupLocked.setVisibility(VISIBLE);
                ivPlayPause.setVisibility(INVISIBLE);
                break;
            case UNLOCKED:
                groupFull.setVisibility(VISIBLE);
                groupLocked.setVisibility(GONE);
                ivPlayPause.setVisibility(VISIBLE);
                break;
            case FULL:
                // FULL hides both groups and leaves the play button's visibility unchanged.
                groupFull.setVisibility(GONE);
                groupLocked.setVisibility(GONE);
                break;
            case SMALL:
                // SMALL shows the full group and hides the locked group, and also leaves the play
                // button as it was.
                groupLocked.setVisibility(GONE);
                groupFull.setVisibility(VISIBLE);
                break;
        }
    }
}
