/*
 * Shows one podcast episode and keeps its header in step with the shared audio player.
 * onCreateView reads the episode from the arguments that newInstance builds and wires the header's
 * play, save, download and offline buttons. It then registers playerReceiver with the podcast
 * pages' filter, and onDestroyView unregisters it. The receiver and setPlaying share isPlaying,
 * which decides whether a play tap pauses the player or starts this episode through
 * onRowClickedEvent. Only broadcasts naming this episode's identifier move its progress or mark it
 * completed.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.ThemeFragment;

import java.util.ArrayList;

/**
 * One podcast episode: its header with play, save and download, then its title and notes.
 */
public class PodCastDetailFragment extends ThemeFragment {
    public static final String ARG_ITEM = "item";
    private Menu item;
    private CustomPodCastDetailHeader header;
    private boolean isPlaying;

    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra("keyIdentifier");
            // The identifier the player sends is compared without case. item is set in
            // onCreateView before this receiver is registered.
            boolean isThis = item.getIdentifier().equalsIgnoreCase(key);
            switch (intent.getAction()) {
                case "player_play":
                    // Every play broadcast resets isPlaying, which is true only when the broadcast
                    // names this episode. Another episode starting therefore turns this page's
                    // button back to play.
                    setPlaying(isThis);
                    break;
                case "player_progress":
                    if (isThis) {
                        int position = intent.getIntExtra("keyProgress", 0);
                        int duration = intent.getIntExtra("keyRemaining", 0);
                        // The percent is keyProgress over keyRemaining as a whole number, and the
                        // second value is their difference. For example, 30 and 120 give 25 and
                        // 90. A zero keyRemaining gives 0 percent.
                        header.updateProgress(duration > 0 ? (int) (100L * position / duration) : 0, duration - position);
                    }
                    break;
                case "player_complete":
                    if (isThis) header.updatePlayerPreviousItem(item);
                    // A completion stops the playing state on this page even when the broadcast
                    // named another episode.
                    setPlaying(false);
                    break;
                case "player_pause":
                case "player_kill":
                    setPlaying(false);
                    break;
                default:
                    // The default case is the download progress action, the one action in
                    // playerFilter without a case. It refreshes the download state only for this
                    // episode, and only while progressMap still holds it.
                    if (item.getIdentifier().equals(intent.getStringExtra("identifier"))
                            && AppFeedManager.progressMap.containsKey(item.getIdentifier()))
                        header.updateDownloadProgress(item);
            }
        }
    };

    /**
     * @param menus      the podcast's episodes
     * @param identifier the podcast menu
     * @param item       the episode shown
     */
    public static PodCastDetailFragment newInstance(String title, int sectionPosition, ArrayList<Menu> menus, String identifier, Menu item) {
        Bundle bundle = new Bundle();
        bundle.putString(BaseFragment.ARG_TITLE, title);
        bundle.putInt(BaseFragment.ARG_SECTION_IDENTIFIER, sectionPosition);
        bundle.putSerializable(BaseFragment.ARG_MENUS, menus);
        bundle.putString(BaseFragment.ARG_IDENTIFIER, identifier);
        bundle.putSerializable(ARG_ITEM, item);
        PodCastDetailFragment fragment = new PodCastDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_podcast_detail, container, false);
        item = (Menu) getArguments().getSerializable(ARG_ITEM);
        header = view.findViewById(R.id.podcastDetailHeader);
        // isPlaying decides the tap: pause through the global player, or start this episode
        // through the theme's row click with its index in the shown list.
        header.ivPlay.setOnClickListener(v -> {
            if (isPlaying) GlobalPlayerManager.sendPausePlayer(getActivity());
            else onRowClickedEvent(item, positionOf(item.getIdentifier()));
        });
        header.ivSave.setOnClickListener(v -> SaveUtils.onSavedIconClickEvent(getActivity(), this,
                new SaveActionItem(item, positionOf(item.getIdentifier()), false, true, false, false)));
        header.ivDownload.setOnClickListener(v -> {
            // The download icon is swapped for the downloading indicator only when
            // handleDownLoadAction returns true.
            if (DownloadUtils.handleDownLoadAction(item, getActivity(), true)) {
                header.ivDownload.setVisibility(View.GONE);
                header.downloading.setVisibility(View.VISIBLE);
            }
        });
        header.offlineAvail.setOnClickListener(v -> DownloadUtils.deleteDownloadedFile(item, header.offlineAvail, header.ivDownload, getActivity()));
        ((TextView) view.findViewById(R.id.tvDetailTitle)).setText(item.getTitle());
        if (item.getSummary() != null)
            ((TextView) view.findViewById(R.id.tvDetailSummary)).setText(Html.fromHtml(item.getSummary()));
        showItems();
        // The page starts in the playing state when this episode is the one the main screen's
        // player holds.
        setPlaying(item.getIdentifier().equalsIgnoreCase(MainActivity.audioIdentifier));
        // The receiver is registered last, after item and header are set, because it dereferences
        // both.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(playerReceiver, PodCastFragment.playerFilter());
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(playerReceiver);
        super.onDestroyView();
    }

    @Override
    protected void showItems() {
        header.setData(item);
    }

    private void setPlaying(boolean playing) {
        isPlaying = playing;
        header.updatePlayPause(playing);
    }

    // The episode page opens nothing by itself.
    @Override
    protected void openDefault() {
    }

    /** An audio tap that waited (for a sign-in or the metering check) plays now. */
    public void onAudioClickMenuItem(int position, String itemIdentifier) {
        // A deferred tap for any other episode is ignored. The position argument is not used; the
        // index is looked up again.
        if (item.getIdentifier().equals(itemIdentifier)) onRowClickedEvent(item, positionOf(itemIdentifier));
    }
}
