/*
 * Binds a list of Menu entries to fixed-size video cards in a nested grid row, and sends taps to
 * the hosting RecyclerFragment and to a ChildClickedInterface. The constructor reads the theme
 * fonts and header colour once, and every holder shares them. getItemViewType sorts each entry
 * into ad, header or menu, and onCreateViewHolder inflates item_video_grid_child for each of these
 * types. onBindViewHolder passes the entry to the holder's setData, passing null for ads. The
 * parent Menu supplies the hide-title flag and is handed back on every click.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

public class VideoGridChildAdapter extends RecyclerView.Adapter<VideoGridChildAdapter.MainViewHolder> {

    /**
     * View-type code for ordinary menu entries; getItemViewType returns 3 for ads and 1 for
     * headers.
     */
    private static final int TYPE_MENU = 102;
    private Context context;
    private ArrayList<Menu> menus;
    private Fragment fragment;
    private Menu parent;
    private ChildClickedInterface childClickedInterface;
    private boolean isLandscape;
    private String headerColorName;
    private boolean isHeaderCaps;
    private Typeface headerTypeFace;
    private Typeface typeface;
    private Typeface secondaryTypeface;
    /**
     * Card sizes in dp. They are converted to pixels at bind time, so cards keep the same physical
     * size across screen densities.
     */
    private int PORTRAIT_WIDTH = 142;
    private int PORTRAIT_HEIGHT = 200;
    private int LANDSCAPE_WIDTH = 170;
    private int LANDSCAPE_HEIGHT = 96;

    public VideoGridChildAdapter(Context context, Menu parent, ArrayList<Menu> menus, Fragment fragment, boolean isLandscape, ChildClickedInterface childClickedInterface) {
        this.context = context;
        this.parent = parent;
        this.menus = menus;
        this.fragment = fragment;
        this.isLandscape = isLandscape;
        this.childClickedInterface = childClickedInterface;
        // Each font and colour field stays at its default (null or false) when the context is
        // empty or any FontManger call throws. Fields assigned before a failing call keep their
        // values.
        if (!AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
                secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @NonNull
    @Override
    public VideoGridChildAdapter.MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        MainViewHolder mainViewHolder;
        View itemView;

        // Both branches inflate the same layout and build a VideoGridChildViewHolder, so every
        // view type gets a video card holder.
        if (i == TYPE_MENU) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_grid_child, viewGroup, false);
            mainViewHolder = new VideoGridChildViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_grid_child, viewGroup, false);
            mainViewHolder = new VideoGridChildViewHolder(itemView);
        }

        return mainViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoGridChildAdapter.MainViewHolder viewHolder, int i) {

        Menu menu = null;

        // Ad entries leave menu null; the holder's setData is then left to handle the empty value.
        if (!((ItemNAd) menus.get(i)).isDfpAd()) {
            menu = (Menu) menus.get(i);
        }
        // Dispatch depends on the holder's runtime class, not on the view-type number.
        if (viewHolder instanceof CustomViewHolder) {
            ((CustomViewHolder) viewHolder).setData(menu, i);
        } else if (viewHolder instanceof VideoGridChildAdapter.VideoGridChildViewHolder) {
            ((VideoGridChildViewHolder) viewHolder).setData(menu);
        }

    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id follows the slot rather than the Menu in it.
        return position;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty, so the adapter binds nothing.
        if (menus != null && menus.size() > 0) {
            return menus.size();
        }
        return 0;
    }


    @Override
    public int getItemViewType(int position) {

        ItemNAd itemNAd = menus.get(position);
        if (itemNAd.isDfpAd()) {
            return 3;
        }

        // Any non-ad entry is cast to Menu here; the type "header" is matched case-insensitively.
        if ("header".equalsIgnoreCase(((Menu) itemNAd).getType())) {
            return 1;
        }
        return TYPE_MENU;
    }

    /**
     * Base ViewHolder
     */

    public class MainViewHolder extends RecyclerView.ViewHolder {

        private MainViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }


    /**
     * ViewHolder
     */

    public class CustomViewHolder extends MainViewHolder {

        @BindView(R.id.tvHeader)
        TextView tvHeader;

        @BindView(R.id.viewTop)
        View viewTop;


        /**
         * ButterKnife fills tvHeader and viewTop from the inflated view; they must exist in the
         * layout passed in.
         */
        private CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setData(Menu menu, int position) {

            // The top divider is hidden only for the first row, so no line appears above the first
            // header.
            if (position == 0) {
                viewTop.setVisibility(View.GONE);
            } else {
                viewTop.setVisibility(View.VISIBLE);
            }

            if (!AppUtils.isEmpty(headerColorName)) {
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            // When header caps are on, the title is upper-cased using the default locale.
            if (isHeaderCaps) {
                final String capitalized = menu.getTitle().toUpperCase();
                tvHeader.setText(capitalized);
            } else {
                tvHeader.setText(menu.getTitle());
            }
        }

    }

    /**
     * ViewHolder
     */

    public class VideoGridChildViewHolder extends MainViewHolder implements View.OnClickListener {

        @BindView(R.id.cvVideoItemParent)
        ConstraintLayout cvVideoItemParent;
        @BindView(R.id.mcvVideoGrid)
        MazCardView mazCardView;
        @BindView(R.id.tvTitle)
        TextView tvTitle;

        private VideoGridChildViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setData(Menu menu) {

            // Stops before any listener or size is set, so an empty (ad) slot keeps the holder's
            // previous state.
            if (AppUtils.isEmpty(menu)) {
                return;
            }

            cvVideoItemParent.setOnClickListener(this);

            // Passes the entry's identifier and type to ThemeUtils.checkForOffline along with both
            // views, so that helper can adjust the card's state before sizing.
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), cvVideoItemParent, itemView, null, null, null);

            PointF pointF = getImageDimen(isLandscape);

            ViewGroup.LayoutParams layoutParams = mazCardView.getLayoutParams();

            // Example: landscape requests 170 x 96 dp, and AppUtils.dipToPixels turns each into
            // pixels. The unconverted dp PointF is what the card receives in setData.
            layoutParams.width = (int) AppUtils.dipToPixels(context, pointF.x);
            layoutParams.height = (int) AppUtils.dipToPixels(context, pointF.y);

            mazCardView.setLayoutParams(layoutParams);

            mazCardView.setData(menu, pointF);

            setText(menu);

        }

        private PointF getImageDimen(boolean isLandscape) {

            final PointF pointF = new PointF();

            if (isLandscape) {
                pointF.x = LANDSCAPE_WIDTH;
                pointF.y = LANDSCAPE_HEIGHT;
            } else {
                pointF.x = PORTRAIT_WIDTH;
                pointF.y = PORTRAIT_HEIGHT;
            }

            return pointF;

        }

        private void setText(Menu menu) {

            // The parent's hide-title flag applies to every child in this row.
            if (parent.isHideTitle()) {
                tvTitle.setVisibility(View.GONE);
            } else {
                // The title is also clickable, so a tap on it takes the same onClick path as a tap
                // on the card.
                tvTitle.setOnClickListener(this);

                tvTitle.setVisibility(View.VISIBLE);

                if (tvTitle != null) {
                    tvTitle.setText(menu.getTitle());
                }
            }
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition returns NO_POSITION (-1) for a holder no longer bound, which the
            // range check below rejects.
            final int position = getAdapterPosition();

            if (position < menus.size() && position >= 0) {
                Menu menu = menus.get(position);
                ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, Utils.prepareListForAdapter(menus, parent), true, parent);
                childClickedInterface.childPosition(parent, position);
            }

        }

    }

}
