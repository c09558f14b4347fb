/*
 * Shows a section as a vertical list in one of two modes chosen by isVideoGrid. The mosaic mode
 * turns menus into itemNAds, with ads, through Utils.prepareListForAdapter. It hands them to
 * MosaicFragmentAdapter with a row height taken from the first item. The video-grid mode groups
 * menus into rows keyed by menu identifier, each drawn by RowAdapter as a horizontal card list
 * that returns to its last reported card. positionOf, openDefault and tap handling all index
 * itemNAds, so showItems must run before them.
 */
package core2.maz.com.core2.ui.themes.recycler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.ui.themes.ThemeFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.ui.themes.videogrid.VideoGridChildAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The mosaic theme: the items as mosaic rows. With the "videoGrid" layout it shows one row of
 * video cards per sub-menu, the section's own playable items forming a row of their own.
 */
public class RecyclerFragment extends ThemeFragment implements ChildClickedInterface {
    protected RecyclerView recyclerView;
    /** The rows' items, ads included; mosaic positions index this list. */
    protected ArrayList<ItemNAd> itemNAds = new ArrayList<>();
    /** Video grid: row menu identifier to its cards. */
    private final LinkedHashMap<String, ArrayList<Menu>> rows = new LinkedHashMap<>();
    /**
     * Maps a row key to the card index last reported through childPosition. It survives rebinds
     * and is not cleared by buildRows.
     */
    private final HashMap<String, Integer> childPositions = new HashMap<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_list, container, false);
        recyclerView = view.findViewById(R.id.themeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setUpRefresh(view);
        showItems();
        return view;
    }

    protected boolean isVideoGrid() {
        return "videoGrid".equalsIgnoreCase(layout);
    }

    @Override
    protected void showItems() {
        if (isVideoGrid()) {
            buildRows();
            recyclerView.setAdapter(new RowAdapter(new ArrayList<>(rows.keySet())));
            return;
        }
        itemNAds = Utils.prepareListForAdapter(menus, parent);
        // prepareListForAdapter may return null. An empty list keeps positionOf and openDefault
        // working.
        if (itemNAds == null) itemNAds = new ArrayList<>();
        recyclerView.setAdapter(new MosaicFragmentAdapter(getActivity(), itemNAds, AppUtils.prepareModel(itemNAds),
                sectionPosition, getRowHeight(), this, false, identifier));
    }

    /**
     * Height handed to the mosaic rows, whose single-tile cover takes 70% of it: the first item's
     * cover shown across the screen.
     */
    private int getRowHeight() {
        Menu first = menus.isEmpty() ? null : menus.get(0);
        int[] size = AppUtils.getHeightAndWidth(first == null ? 0 : first.getWidth(), first == null ? 0 : first.getHeight());
        // The cover height is scaled up so that 70% of the row equals it; for example, a 700-pixel
        // cover gives 1000. With no first item, both sizes passed are 0.
        return size[1] * 10 / 7;
    }

    private void buildRows() {
        // Rows and itemNAds are rebuilt from scratch so a refresh does not append to old rows.
        rows.clear();
        itemNAds = new ArrayList<>();
        for (Menu menu : menus) {
            // Each "menu" item with children becomes its own row, and an empty sub-menu is
            // dropped. All other items share one row under the section's identifier. That row is
            // created at the first such item, so its place in the LinkedHashMap follows that
            // item's order.
            if ("menu".equalsIgnoreCase(menu.getType())) {
                ArrayList<Menu> children = AppFeedManager.getMenus(menu.getIdentifier());
                if (!AppUtils.isEmpty(children)) {
                    rows.put(menu.getIdentifier(), children);
                    // itemNAds receives every card in row order, so positionOf finds any card in
                    // either mode.
                    itemNAds.addAll(children);
                }
            } else {
                ArrayList<Menu> own = rows.get(identifier);
                if (own == null) rows.put(identifier, own = new ArrayList<>());
                own.add(menu);
                itemNAds.add(menu);
            }
        }
    }

    /**
     * A tapped row item. Video-grid cards come with their row's menu and index that row's cards;
     * other rows index the shown items (or the given list).
     */
    public void onRowClickedEvent(Menu menu, int position, ArrayList<ItemNAd> list, boolean isVideoGrid, Menu rowParent) {
        // The card's row list is used only when its row is known. Otherwise the tap takes the
        // mosaic path with the given or shown items.
        if (isVideoGrid && rowParent != null && rows.containsKey(rowParent.getIdentifier())) {
            ThemeClickUtils.onRowClickedEvent(getActivity(), menu, position, rows.get(rowParent.getIdentifier()), null,
                    false, true, false, identifier, sectionPosition, this, false);
        } else {
            ThemeClickUtils.onRowClickedEvent(getActivity(), menu, position, menus, list != null ? list : itemNAds,
                    false, false, false, identifier, sectionPosition, this, false);
        }
    }

    @Override
    public void onRowClickedEvent(Menu menu, int position) {
        onRowClickedEvent(menu, position, null, false, null);
    }

    @Override
    protected int positionOf(String itemIdentifier) {
        return AppUtils.getPositionByIdentifierForItemNAd(itemNAds, itemIdentifier);
    }

    @Override
    protected void openDefault() {
        DefaultSectionUtils.openDefaultSectionHandling(getActivity(), itemNAds, this);
    }

    @Override
    public void childPosition(Menu rowParent, int position) {
        // Only the latest index for each row is kept.
        childPositions.put(rowParent.getIdentifier(), position);
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // The video grid reports the parent class's displayed items; the mosaic reports its
        // itemNAds, ads included.
        return isVideoGrid() ? super.getDisplayedItems() : new RefreshModel(itemNAds, null, parent, this);
    }

    private class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {
        private final ArrayList<String> keys;

        RowAdapter(ArrayList<String> keys) {
            this.keys = keys;
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new RowHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_grid_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            String key = keys.get(position);
            // The section's own row uses the section menu and hides its title. Other rows look up
            // their menu by key.
            Menu rowMenu = key.equals(identifier) ? parent : AppFeedManager.getItem(key);
            // Only the first row hides its top view.
            holder.top.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.title.setVisibility(rowMenu == parent ? View.GONE : View.VISIBLE);
            holder.title.setText(rowMenu.getTitle());
            holder.cards.setAdapter(new VideoGridChildAdapter(getActivity(), rowMenu, rows.get(key), RecyclerFragment.this,
                    rowMenu.isLandscape(parent), RecyclerFragment.this));
            Integer childPosition = childPositions.get(key);
            // The row scrolls to its last reported card, or to the start for a row never reported.
            holder.cards.scrollToPosition(childPosition == null ? 0 : childPosition);
        }

        @Override
        public int getItemCount() {
            return keys.size();
        }

        class RowHolder extends RecyclerView.ViewHolder {
            final View top;
            final TextView title;
            final RecyclerView cards;

            RowHolder(View view) {
                super(view);
                top = view.findViewById(R.id.viewTop);
                title = view.findViewById(R.id.tvHeader);
                cards = view.findViewById(R.id.rvVideoGrid);
                cards.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
        }
    }
}
