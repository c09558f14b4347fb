/*
 * Shows menus as a list of image tiles with titles. When the whole list fits (no more than
 * fillScreenCount items), each holder divides the parent's height among the tiles. Binding the
 * last tile then tells the owning ImageChooserFragment to fix its RecyclerView and coordinator
 * layout. On a non-phone device, a list exactly one item longer fixes the toolbar instead. The
 * number of title lines is measured after layout from rowHeight and kept in the shared maxLines
 * field, so later rows start with it. A tap returns the menu and its adapter position to the
 * fragment.
 */
package core2.maz.com.core2.ui.themes.chooser;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class ImageChooserAdapter extends RecyclerView.Adapter<ImageChooserAdapter.ChooserViewHolder> {

    private Context context;
    private ArrayList<Menu> menus;
    private int sectionIdentifier;
    private ImageChooserFragment recyclerFragment;
    private int screenWidth;
    /**
     * fixedHeight is the tile height and rowHeight is that less 50dp, the room left for title
     * text. Holders overwrite both when the list fits the screen, and the new values are shared by
     * every later bind.
     */
    private int fixedHeight, rowHeight;
    /**
     * -1 means not measured yet. After the first title is measured, each later bind applies this
     * value before measuring its own title.
     */
    private int maxLines = -1;
    private int bottomMargin;
    private Typeface typeface;
    private LayoutInflater inflater;
    private int fillScreenCount;
    /**
     * Set once any row hides its title, after which every later bound row also shows an empty
     * title.
     */
    private boolean isHideTitle = false;

    public ImageChooserAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, ImageChooserFragment recyclerFragment,
                               int screenWidth, int fillScreenCount, int fixedHeight) {
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.recyclerFragment = recyclerFragment;
        this.screenWidth = screenWidth;
        this.fillScreenCount = fillScreenCount;
        this.fixedHeight = fixedHeight;
        // For example, fixedHeight 600px at density 2 gives rowHeight 600 - 100 = 500.
        this.rowHeight = this.fixedHeight - Math.round(AppUtils.dipToPixels(context, 50));
        this.bottomMargin = Math.round(AppUtils.dipToPixels(context, 2));
        this.inflater = LayoutInflater.from(context);
        // typeface stays null if the context check fails or the lookup throws; setData then keeps
        // the default font.
        if (!AppUtils.isEmpty(context)) {
            try {
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public ChooserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.image_chooser_item, parent, false);
        return new ImageViewHolder(v, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooserViewHolder holder, int position) {
        // The second argument marks the last row, which gets no bottom margin and may trigger the
        // fixed layout.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).setData(menus.get(position), (getItemCount() - 1) == position);
        }
    }


    @Override
    public int getItemCount() {
        return (!AppUtils.isEmpty(menus) && menus.size() > 0) ? menus.size() : 0;
    }


    public class ChooserViewHolder extends RecyclerView.ViewHolder {
        public ChooserViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ImageViewHolder extends ChooserViewHolder implements View.OnClickListener {
        @BindView(R.id.linLay_img_chooser)
        LinearLayout linLay_img_chooser;
        @BindView(R.id.iv_chooser)
        MazImageView iv_chooser;
        @BindView(R.id.tv_chooser)
        TextView tv_chooser;
        @BindView(R.id.rel_img_chooser)
        RelativeLayout rel_img_chooser;


        public ImageViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            tv_chooser.setOnClickListener(this);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rel_img_chooser.getLayoutParams();
            // With a 1000px parent, 4 menus and density 2: rowHeight = 250 - 100 = 150 and
            // fixedHeight = (1000 - 12) / 4 = 247, where 12 is 2dp for each of the 3 gaps. This
            // relies on the parent already having its height. The empty check keeps the division
            // away from zero.
            if (!AppUtils.isEmpty(menus) && menus.size() <= fillScreenCount) {
                rowHeight = (parent.getHeight() / menus.size()) -
                        Math.round(AppUtils.dipToPixels(context, 50));
                fixedHeight = (parent.getHeight() - Math.round(AppUtils.dipToPixels(context, ((menus.size() - 1) * 2)))) / menus.size();
                layoutParams.height = fixedHeight;
                rel_img_chooser.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = fixedHeight;
                rel_img_chooser.setLayoutParams(layoutParams);
            }

        }

        public void setData(final Menu menu, boolean isLast) {
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), linLay_img_chooser, itemView,
                    null, null, null);
            // The fixed layout is applied only once, when the last row of a list that fits is
            // bound.
            if (!AppUtils.isEmpty(menus) && menus.size() <= fillScreenCount && isLast) {
                recyclerFragment.fixedRecyclerView();
                recyclerFragment.fixedCoordinatorLayout(false);
            } else if (!AppUtils.isSmartPhone(context) && !AppUtils.isEmpty(menus) &&
                    menus.size() == fillScreenCount + 1) {
                recyclerFragment.fixToolbar();
                recyclerFragment.fixedCoordinatorLayout(false);
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) linLay_img_chooser.getLayoutParams();
            // A 2dp gap below every row except the last, matching the gaps subtracted when
            // fixedHeight was computed.
            layoutParams.setMargins(0, 0, 0, isLast ? 0 : bottomMargin);
            linLay_img_chooser.setLayoutParams(layoutParams);
            String imageURL = ImageCoverHandler.getBestImageUrl(
                    menu.getSizes(), screenWidth,
                    menu.getImage());
            ImageCoverHandler.loadImage(menu.getImage(), imageURL, iv_chooser, screenWidth, fixedHeight);
            iv_chooser.setContentDescription(menu.getImageAltTag());
            tv_chooser.setContentDescription(menu.getImageAltTag());
            // The parent node of this menu can hide titles for all of its children.
            Menu feedNodeChild = AppFeedManager.getParent(menu.getIdentifier());
            if (!isHideTitle && (feedNodeChild == null ||
                    !feedNodeChild.isHideTitle())) {
                if (!AppUtils.isEmpty(typeface)) tv_chooser.setTypeface(typeface);
                if(!AppUtils.isEmpty(menu.getTitle()))
                    tv_chooser.setText(menu.getTitle());

                if (maxLines != -1) tv_chooser.setMaxLines(maxLines);
                // Line height is only reliable after layout, so the measurement waits for the
                // first global layout. The listener removes itself so it runs once per bind.
                tv_chooser.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                tv_chooser.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                float textLineHeight = tv_chooser.getLineHeight();
                                // For example, rowHeight 150 and line height 40 gives 3 lines; the
                                // fraction is truncated.
                                maxLines = (int) (rowHeight / textLineHeight);

                                // if not even one full line fits, add padding and show a single line
                                int horMargins = Math.round(AppUtils.dipToPixels(context, 25));
                                int verMargins = Math.round(AppUtils.dipToPixels(context, 5));
                                if (maxLines == 0) {
                                    tv_chooser.setPadding(horMargins, verMargins, horMargins, verMargins);
                                    maxLines = 1;
                                }

                                // The change is posted so it applies after the current layout pass
                                // instead of inside the listener.
                                if (tv_chooser.getLineCount() != maxLines)
                                    new Handler().post(() -> tv_chooser.setMaxLines(maxLines));

                                if (maxLines == 1) new Handler().post(() -> tv_chooser.setSingleLine());

                            }
                        });

                // Text longer than the allowed lines ends with an ellipsis.
                tv_chooser.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                tv_chooser.setText("");
                isHideTitle = true;
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() can be -1 while the list is updating; the range check ignores
            // such taps.
            int historyId = getAdapterPosition();
            if(historyId < menus.size() && historyId >= 0){
                Menu menu = menus.get(historyId);
                recyclerFragment.onRowClickedEvent(menu, historyId);
            }
        }
    }

}
