/*
 * Binds a list of Menu items to podcast rows in a RecyclerView and passes row and icon clicks on
 * to the owning PodCastFragment. The fragment drives the adapter through three update methods.
 * These store the current item identifier, a just-finished item identifier and live playback
 * progress, then re-bind rows. Each bind reads that shared state, along with
 * AppFeedManager.progressMap and MainActivity.audioIdentifier. From these it picks the play or
 * pause icon, the row highlight, the progress bar value and the remaining-time label. The position
 * of the highlighted row is remembered during binding, so progress updates can refresh just that
 * row.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.util.ArrayList;

public class PodCastAdapter extends RecyclerView.Adapter<PodCastAdapter.PodCastViewHolder> {

    /**
     * Must be a MainActivity whenever the no-internet dialog or the download icon code runs, since
     * both cast it.
     */
    private Context context;
    private ArrayList<Menu> menus;
    private LayoutInflater inflater;
    private PodCastFragment podCastFragment;
    /**
     * Identifier of the item drawn as playing. It is compared case-insensitively during binding
     * and tells the fragment whether a tapped play icon belongs to that item.
     */
    private String menuIdentifier;
    /**
     * One-shot marker set by updatePlayerPreviousItem. It starts empty because setData calls
     * isEmpty on it, and it is cleared again once its row has been bound.
     */
    private String completeMenuIdentifier = "";
    private Typeface headerTypeFace;
    /**
     * Together with progress and remainingTime, holds the latest live playback values, which apply
     * only to the row whose identifier matches this one.
     */
    private String progressIdentifier;
    private int progress;
    private int remainingTime;
    /**
     * Position of the last bound row that matched the playing item. It stays 0 until such a row is
     * bound.
     */
    private int playPosition;

    public PodCastAdapter(Context context, ArrayList<Menu> menus, PodCastFragment podCastFragment) {
        this.context = context;
        this.menus = menus;
        this.podCastFragment = podCastFragment;
        this.inflater = LayoutInflater.from(context);
        // With stable ids on, getItemId supplies the id, and here that id is the row position
        // itself, so position 3 always gets id 3 whatever item sits there.
        setHasStableIds(true);
        if (!AppUtils.isEmpty(context)) {
            try {
                // If the context is empty or the font lookup throws, headerTypeFace stays null and
                // titles keep the layout's typeface.
                this.headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public PodCastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_podcast_item, parent, false);
        return new PodCastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PodCastViewHolder holder, int position) {
        holder.setData(menus.get(position), position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0)
            return menus.size();
        else return 0;
    }

    public void updatePlayerItem(String menuIdentifier) {
        this.menuIdentifier = menuIdentifier;
        // Re-binds every row, because the previously highlighted row must also be redrawn in its
        // normal look.
        notifyDataSetChanged();
    }

    public void updatePlayerPreviousItem(String completeMenuIdentifier) {
        this.completeMenuIdentifier = completeMenuIdentifier;
        // The full refresh lets the matching row reload its saved spot, and setData then clears
        // the marker.
        notifyDataSetChanged();
    }

    public void updatePlayerItemProgress(String menuIdentifier, int progress, int remainingTime) {
        this.progressIdentifier = menuIdentifier;
        this.progress = progress;
        this.remainingTime = remainingTime;
        // Only the row at playPosition is refreshed, so progress reaches the screen only after
        // that row has been bound as the playing item at least once.
        notifyItemChanged(playPosition);
    }

    public class PodCastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tvDate)
        TextView tvDate;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvSummary)
        TextView tvSummary;
        @BindView(R.id.ivPlay)
        ImageView ivPlay;
        @BindView(R.id.ivSave)
        ImageView ivSave;
        @BindView(R.id.ivDownload)
        ImageView ivDownload;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.ivDetailArrow)
        ImageView ivDetailArrow;
        @BindView(R.id.rememberSpot)
        ProgressBar rememberSpot;

        @BindView(R.id.podCastItem)
        ConstraintLayout podCastItem;
        @BindView(R.id.offlineAvail)
        LinearLayout offlineAvail;
        @BindView(R.id.downloading)
        TextView downloading;

        public PodCastViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivPlay.setOnClickListener(this);
            ivSave.setOnClickListener(this);
            ivDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            // The whole row is also a click target, and its clicks fall to the default branch of
            // onClick.
            itemView.setOnClickListener(this);

        }

        public void setData(Menu menu, int currentPosition) {
            // Runs first, so the colour, visibility and progress settings that follow are applied
            // on top of whatever the offline check changes.
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(),
                    podCastItem, itemView, ivSave, ivDownload, ivPlay);
            setButtonColor();
            tvDate.setText(AudioUtil.getDateLabel(menu));
            tvTitle.setText(menu.getTitle());
            String podCastSummary = menu.getSummary();
            // The summary is rendered from HTML. FROM_HTML_MODE_LEGACY on API 24+ matches the
            // older single-argument call. When the summary is null, tvSummary is cleared.
            if (null != podCastSummary)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvSummary.setText(Html.fromHtml(podCastSummary, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvSummary.setText(Html.fromHtml(podCastSummary));
                }
            else
                tvSummary.setText("");
            setDynamicFonts();
            setDownloadVisibility(menu);
            setSaveVisibility(menu);
            setDetailArrowVisibility(menu.getType(), menu.getIdentifier(), currentPosition);
            // Placed after setButtonColor, so these black tints replace the configured button and
            // progress colours.
            if (AppConstants.isBloomberg()) {
                rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
                ivSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                ivDownload.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }
            // Items of type menu get no progress or time handling.
            if (!"menu".equalsIgnoreCase(menu.getType())) {
                // Priority order: a stored progressMap value wins, then live playback progress for
                // the matching item, then the remembered listening spot.
                if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                    rememberSpot.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                    // A stored value above 99 counts as finished. The entry is removed so later
                    // binds skip it, the bar resets, and the row shows the offline-available
                    // control instead of the download icon or downloading label.
                    if (rememberSpot.getProgress() > 99) {
                        AppFeedManager.progressMap.remove(menu.getIdentifier());
                        rememberSpot.setProgress(0);
                        offlineAvail.setVisibility(View.VISIBLE);
                        ivDownload.setVisibility(View.GONE);
                        downloading.setVisibility(View.GONE);
                    }
                } else if (menu.getIdentifier().equalsIgnoreCase(progressIdentifier)) {
                    updateProgress(progress);
                } else
                    setRememberSpot(menu);
                // Applied after the branch above, so a just-finished item reloads its remembered
                // spot even if it matched progressIdentifier. Clearing the field makes this happen
                // only once.
                if (!completeMenuIdentifier.isEmpty() && completeMenuIdentifier.equalsIgnoreCase(menu.getIdentifier())) {
                    setRememberSpot(menu);
                    completeMenuIdentifier = "";
                }
                // The matching item shows the remainingTime passed to updatePlayerItemProgress
                // instead of a value worked out from its duration.
                if (menu.getIdentifier().equalsIgnoreCase(progressIdentifier)) {
                    tvTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(remainingTime)));
                } else {
                    setRemainingTime(menu);
                }
            }
            // Called last, so its decision on the save icon is not overridden by setSaveVisibility
            // above.
            SaveUtils.hideSaveIcon(ivSave);
        }

        private void setDynamicFonts() {
            if (!AppUtils.isEmpty(headerTypeFace))
                tvTitle.setTypeface(headerTypeFace);
        }

        public void updateProgress(int value) {
            // Makes the bar visible before setting the value, so live progress shows even on a row
            // whose bar was hidden.
            rememberSpot.setVisibility(View.VISIBLE);
            rememberSpot.setProgress(value);
        }

        private void setRemainingTime(Menu menu) {
            if (!AppUtils.isEmpty(menu.getDuration())) {
                // The saved position comes back in seconds and is scaled to milliseconds before
                // the subtraction, so 90.5 seconds becomes 90500. The difference is passed as a
                // string to the hour-minute formatter.
                long currentProgressTime = (long) (RememberSpot.getInstance(context).getCurrentTimeInSeconds(menu) * 1000);
                tvTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(AudioUtil.getTimeRemaining(menu.getDuration()) - currentProgressTime)));
            } else {
                // Without a duration the label is blanked rather than left holding the text of a
                // recycled row.
                tvTime.setText("");
            }
        }

        private void setRememberSpot(Menu menu) {
            float percentage = RememberSpot.getInstance(context).getPercentage(menu);
            rememberSpot.setVisibility(View.VISIBLE);
            // The percentage is scaled by 100 and truncated for the bar, so 0.425 becomes 42.
            rememberSpot.setProgress((int) (percentage * 100));
        }

        private void setDetailArrowVisibility(String type, String id, int currentPosition) {
            int visibility = View.GONE;
            // Only these types get the detail arrow and play icon. vid, fake and audio are matched
            // case-sensitively, while live is not.
            if ("vid".equals(type) || "live".equalsIgnoreCase(type) ||
                    "fake".equals(type) || "audio".equals(type))
                visibility = View.VISIBLE;
            ivDetailArrow.setVisibility(visibility);
            ivPlay.setVisibility(visibility);
            // A row is drawn as playing if it matches either the adapter's own identifier or the
            // activity-wide audio identifier, and only then is playPosition updated.
            if (id.equalsIgnoreCase(menuIdentifier) || id.equalsIgnoreCase(MainActivity.audioIdentifier)) {
                playPosition = currentPosition;
                ivPlay.setImageResource(R.drawable.podcast_pause);
                setSelectedColor(ContextCompat.getColor(context, R.color.color_454545));
                podCastItem.setBackgroundDrawable(AudioUtil.getPodcastAudioGradient());
            } else {
                // This branch resets the icon, colours and background, so a recycled row does not
                // keep the playing look.
                ivPlay.setImageResource(R.drawable.podcast_play);
                setSelectedColor(ContextCompat.getColor(context, R.color.privacy_txt_color));
                podCastItem.setBackgroundDrawable(null);
            }
        }

        private void setButtonColor() {
            // Colours apply only when a button colour is configured, and the progress colour is
            // then read too without its own check.
            if (!AppUtils.isEmpty(AudioUtil.getButtonColor())) {
                int buttonColor = CachingManager.getColor(AudioUtil.getButtonColor());
                int progressColor = CachingManager.getColor(AudioUtil.getProgressColor());
                rememberSpot.setProgressTintList(ColorStateList.valueOf(progressColor));
                ivSave.setColorFilter(buttonColor);
                ivDownload.setColorFilter(buttonColor);
                ivPlay.setColorFilter(buttonColor);
            }
        }

        private void setSelectedColor(int color) {
            tvDate.setTextColor(color);
            tvSummary.setTextColor(color);
            tvTime.setTextColor(color);
        }

        // handles clicks on the row and its action icons
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 when the row is no longer bound to a position, so the
            // range check drops such clicks.
            int currentPosition = getAdapterPosition();
            if (currentPosition >= 0 && currentPosition < menus.size()) {
                Menu menu = menus.get(currentPosition);
                switch (v.getId()) {
                    case R.id.ivPlay:
                        // Playback is refused only when there is no connection and the item has no
                        // offline copy.
                        if (!AppUtils.isInternetAvailableOnDevice() && !AppUtils.isItemAvailableOffline(menu)) {
                            UiUtil.showAlertDialog(((MainActivity) context), context.getString(R.string.no_internet_msg), false);
                        } else {
                            boolean isCurrentItem = false;
                            // isCurrentItem compares only with menuIdentifier, so a row
                            // highlighted through MainActivity.audioIdentifier alone reports
                            // false.
                            if (AppUtils.isEmpty(menuIdentifier) || !menuIdentifier.equalsIgnoreCase(menu.getIdentifier()))
                                isCurrentItem = false;
                            else
                                isCurrentItem = true;
                            podCastFragment.onPlayClickedEvent(menu, currentPosition, isCurrentItem);
                        }
                        break;
                    case R.id.ivDownload:
                        // The icon swaps to the downloading label only when handleDownLoadAction
                        // returns true.
                        if (DownloadUtils.handleDownLoadAction(menu, context, true)) {
                            ivDownload.setVisibility(View.GONE);
                            downloading.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.offlineAvail:
                        DownloadUtils.deleteDownloadedFile(menu, offlineAvail, ivDownload, context);
                        break;
                    case R.id.ivSave:
                        SaveActionItem saveActionItem = new SaveActionItem(menu, currentPosition, false, false, false, false);
                        SaveUtils.onSavedIconClickEvent(context, podCastFragment, saveActionItem);
                        break;
                    default:
                        podCastFragment.onRowClickedEvent(menu, currentPosition);
                        break;
                }
            }
        }

        private void setDownloadVisibility(Menu menuItem) {
            // Casts the context to MainActivity on every bind.
            DownloadUtils.handleDownloadIcon(menuItem, rememberSpot, null, ivSave, ivDownload, offlineAvail, downloading, (MainActivity) context, true);
        }

        private void setSaveVisibility(Menu menuItem) {
            // Save is offered for every type except menu, pdf and apdf, compared
            // case-insensitively.
            if (!"menu".equalsIgnoreCase(menuItem.getType()) &&
                    !"pdf".equalsIgnoreCase(menuItem.getType()) && !"apdf".equalsIgnoreCase(menuItem.getType())) {
                ivSave.setVisibility(View.VISIBLE);
                SaveUtils.handleSaveStatus(menuItem, ivSave, context);
            } else
                ivSave.setVisibility(View.GONE);
        }
    }
}
