/*
 * Lists a podcast feed: a header built from the first menu, then an episode adapter that marks the
 * episode the shared player is on. playerReceiver forwards player broadcasts to the adapter by
 * identifier. playerFilter builds the filter that both this page and the detail page register. A
 * row's play control goes through onPlayClickedEvent, which pauses the current episode or marks
 * and starts another. A row tap on a playable type pushes a PodCastDetailFragment onto the
 * section's stack instead.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.ThemeFragment;

/**
 * The podcast theme: the feed's featured header and its episodes, which play in the main
 * screen's player; a tap on a playable episode opens its detail page.
 */
public class PodCastFragment extends ThemeFragment {
    private CustomPodCastHeader header;
    private RecyclerView recyclerView;
    private PodCastAdapter adapter;

    // Player state and download progress as the player and the downloads send them.
    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before showItems has built the adapter are dropped.
            if (adapter == null) return;
            String key = intent.getStringExtra("keyIdentifier");
            switch (intent.getAction()) {
                case "player_play":
                    adapter.updatePlayerItem(key);
                    break;
                case "player_progress":
                    int position = intent.getIntExtra("keyProgress", 0);
                    int duration = intent.getIntExtra("keyRemaining", 0);
                    // The percent is keyProgress over keyRemaining as a whole number, and 0 for a
                    // zero keyRemaining. For example, 45 and 180 give 25 percent with 135 left.
                    adapter.updatePlayerItemProgress(key, duration > 0 ? (int) (100L * position / duration) : 0, duration - position);
                    break;
                case "player_complete":
                    adapter.updatePlayerPreviousItem(key);
                    break;
                case "player_pause":
                case "player_kill":
                    adapter.updatePlayerItem("");
                    break;
                default:
                    // Only the download progress action reaches this case, so the whole list
                    // redraws to show download state.
                    adapter.notifyDataSetChanged();
            }
        }
    };

    /** The player and download broadcasts the podcast pages follow. */
    static IntentFilter playerFilter() {
        // Both podcast pages get a new filter from here, so an action added here reaches both
        // receivers.
        IntentFilter filter = new IntentFilter("player_play");
        filter.addAction("player_progress");
        filter.addAction("player_complete");
        filter.addAction("player_pause");
        filter.addAction("player_kill");
        filter.addAction("com.torritra.progress_update_receiver");
        return filter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_podcast, container, false);
        header = view.findViewById(R.id.podcastHeader);
        recyclerView = view.findViewById(R.id.themeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setUpRefresh(view);
        showItems();
        // The receiver is registered after showItems has set the adapter, and unregistered in
        // onDestroyView.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(playerReceiver, playerFilter());
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(playerReceiver);
        super.onDestroyView();
    }

    @Override
    protected void showItems() {
        // An empty feed gives the header null instead of a first episode.
        header.setData(this, parent, menus.isEmpty() ? null : menus.get(0));
        adapter = new PodCastAdapter(getActivity(), menus, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Play or pause from an episode row: the playing episode pauses, any other one starts in the
     * main screen's player.
     */
    public void onPlayClickedEvent(Menu menu, int position, boolean isCurrent) {
        if (isCurrent) {
            GlobalPlayerManager.sendPausePlayer(getActivity());
            // The playing mark is cleared at once; the pause broadcast clears it again through the
            // receiver.
            adapter.updatePlayerItem("");
        } else {
            adapter.updatePlayerItem(menu.getIdentifier());
            // Calling super skips this class's onRowClickedEvent override, so the episode starts
            // playing instead of opening its detail page.
            super.onRowClickedEvent(menu, position);
        }
    }

    /** A playable episode opens its detail page on the section's stack; anything else opens as usual. */
    @Override
    public void onRowClickedEvent(Menu menu, int position) {
        String type = menu.getType();
        // Four types open the detail page, and only when this page sits in a BaseFragment under
        // MainActivity. Of those types, only "live" is matched without case.
        if (("audio".equals(type) || "vid".equals(type) || "live".equalsIgnoreCase(type) || "fake".equals(type))
                && getParentFragment() instanceof BaseFragment && getActivity() instanceof MainActivity) {
            // The detail page is pushed on this section's stack before the parent fragment swaps
            // it in.
            PodCastDetailFragment detail = PodCastDetailFragment.newInstance(title, sectionPosition, menus, identifier, menu);
            ((MainActivity) getActivity()).mStacks.get(sectionPosition).push(detail);
            ((BaseFragment) getParentFragment()).replaceFragment(detail);
        } else {
            super.onRowClickedEvent(menu, position);
        }
    }

    /** An audio tap that waited (for a sign-in or the metering check) plays now. */
    public void onAudioClickMenuItem(int position, String itemIdentifier) {
        Menu menu = AppFeedManager.getItem(itemIdentifier);
        int index = positionOf(itemIdentifier);
        // Nothing happens when the item is unknown or is not in the shown list, where positionOf
        // gives -1.
        if (menu != null && index > -1) onPlayClickedEvent(menu, index, false);
    }
}
