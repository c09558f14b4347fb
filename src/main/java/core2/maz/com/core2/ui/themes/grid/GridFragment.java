/*
 * Lays the items out as tiles in a grid with two columns on phones and three otherwise, and builds
 * a new adapter from the current list each time the items are shown. Each tile loads a cover sized
 * for one column, marks video and audio with a play icon, and shows the title. A tap routes the
 * tile's item and index through the theme's onRowClickedEvent.
 */
package core2.maz.com.core2.ui.themes.grid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.themes.ThemeFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * The grid theme: the items as cover tiles, two columns on phones and three on tablets.
 */
public class GridFragment extends ThemeFragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_list, container, false);
        recyclerView = view.findViewById(R.id.themeList);
        // The column count set here is read again by the binder to size each image.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), AppUtils.isSmartPhone(getContext()) ? 2 : 3));
        setUpRefresh(view);
        showItems();
        return view;
    }

    @Override
    protected void showItems() {
        // A new adapter is made on every call, and the old one keeps the list it was given.
        recyclerView.setAdapter(new GridAdapter(menus));
    }

    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.TileHolder> {
        /**
         * Held apart from menus, so a reload never changes an adapter that is already attached.
         */
        private final ArrayList<Menu> items;

        GridAdapter(ArrayList<Menu> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public TileHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new TileHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TileHolder holder, int position) {
            Menu menu = items.get(position);
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), holder.itemView, holder.itemView, null, null, null);
            // For example, a 1080-pixel-wide list with 3 columns asks for images 360 pixels wide;
            // before layout the width is 0.
            int width = recyclerView.getWidth() / ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
            ImageCoverHandler.loadImage(menu.getImage(), ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage()), holder.cover);
            holder.cover.setContentDescription(menu.getImageAltTag());
            holder.play.setVisibility("vid".equalsIgnoreCase(menu.getType()) || "audio".equalsIgnoreCase(menu.getType()) ? View.VISIBLE : View.GONE);
            holder.title.setText(menu.getTitle());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class TileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final MazImageView cover;
            final ImageView play;
            final TextView title;

            TileHolder(View view) {
                super(view);
                cover = view.findViewById(R.id.ivGrid);
                play = view.findViewById(R.id.ivGridPlay);
                title = view.findViewById(R.id.tvGrid);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 while the adapter is changing, and the range check
                // drops such taps.
                int position = getAdapterPosition();
                if (position >= 0 && position < items.size()) onRowClickedEvent(items.get(position), position);
            }
        }
    }
}
