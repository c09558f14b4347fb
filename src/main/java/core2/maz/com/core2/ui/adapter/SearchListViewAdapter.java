/*
 * Shows search results as rows with a title, an optional image, a play icon, and save and share
 * icons, all built from one layout and one view type. The constructor reads fonts from FontManger,
 * and binding then fills each row from its Menu entry. Binding also adds a one-shot layout
 * listener that sizes the image to the row's text block. Taps reach ArticleViewHolder.onClick,
 * which sends save and share taps to SaveUtils and ShareUtils. Any other tap goes to
 * onRowClickedEvent, which turns the item type into a click source code and passes it to the
 * SearchActivity that owns the adapter.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.UiUtil;

import java.util.ArrayList;

public class SearchListViewAdapter extends RecyclerView.Adapter<SearchListViewAdapter.MyViewHolder> {

    /**
     * The only view type getItemViewType reports; onCreateViewHolder ignores viewType and always
     * inflates list_view_items into an ArticleViewHolder.
     */
    private final int ARTICLE = 2;
    /**
     * Target width handed to ImageCoverHandler.getBestImageUrl when choosing among an item's image
     * sizes.
     */
    private final int listImageWidth = 150;
    Context context;
    private Activity activity;
    private Typeface typeface;
    private Typeface headerTypeFace;
    private String headerColorName;
    private boolean isHeaderCaps;
    private PurchaseHelper helper;
    private ArrayList<ItemNAd> menus;
    /**
     * Query that produced these results, logged to analytics with every row click.
     */
    private String lastQuery;

    /**
     * The context is cast to Activity here and to SearchActivity when a row is clicked, so it must
     * be that activity. Fonts are read only when the list is non-empty; if they are skipped or an
     * exception is caught, typeface stays null and rows keep the layout's font.
     */
    public SearchListViewAdapter(ArrayList<ItemNAd> menuArray, Context context, String queryText) {
        this.menus = menuArray;
        this.context = context;
        this.activity = (Activity) context;
        this.helper = PurchaseHelper.getInstance();
        this.lastQuery = queryText;
        if (menuArray != null && !menuArray.isEmpty() && !AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_view_items, parent, false);

        return new ArticleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        ItemNAd itemOrAd = menus.get(position);
        Menu menu = null;
        // Entries flagged as DFP ads are never cast to Menu, so menu stays null and binding stops
        // at the next check.
        if (!itemOrAd.isDfpAd()) {
            menu = (Menu) menus.get(position);
        }

        if (menu == null) {
            return;
        }

        final ArticleViewHolder articleViewHolder;
        articleViewHolder = ((ArticleViewHolder) holder);
        ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), articleViewHolder.outerLayout, articleViewHolder.itemView,
                articleViewHolder.imageViewSave, articleViewHolder.imageViewShare, null);

        // Menu, pdf and apdf rows get no save icon (compared case-insensitively). Every other type
        // shows it, and SaveUtils sets its saved or unsaved look.
        if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) ||
                "apdf".equalsIgnoreCase(menu.getType())) {
            articleViewHolder.imageViewSave.setVisibility(View.GONE);
        } else {
            articleViewHolder.imageViewSave.setVisibility(View.VISIBLE);
            SaveUtils.handleSaveStatus(menu, articleViewHolder.imageViewSave, this.context);
        }

        if (typeface != null) {
            articleViewHolder.textViewArticleText.setTypeface(typeface);
        }

        articleViewHolder.textViewArticleText.setText(menu.getTitle());

        // Resizes the image once, on the first layout pass after the bind.
        articleViewHolder.innerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs only once per bind and is not fired
                // again on each later layout pass.
                articleViewHolder.innerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The inner layout's measured height becomes the image height, so the image column
                // matches the height of the text beside it.
                int height = articleViewHolder.innerLayout.getHeight();
                setDynamicHeightOfImage(articleViewHolder, height);
            }
        });

        AppUtils.getHeightAndWidth(menu.getWidth(), menu.getHeight());
        if (menu.getImage() != null) {
            articleViewHolder.imageViewArticle.setVisibility(View.VISIBLE);
            String url = menu.getImage();
            // The choice is made from the item's size list against the 150 target width. loadImage
            // gets both the original URL and the chosen one.
            String image = ImageCoverHandler.getBestImageUrl(menu.getSizes(), listImageWidth, url);
            ImageCoverHandler.loadImage(menu.getImage(), image, articleViewHolder.imageViewArticle);
            articleViewHolder.imageViewArticle.setContentDescription(menu.getImageAltTag());
        } else {
            articleViewHolder.imageViewArticle.setVisibility(View.GONE);
        }

        // Only "vid" and "audio" show the play overlay. A "video" item, which onRowClickedEvent
        // opens with code 10, gets no overlay here.
        if ("vid".equalsIgnoreCase(menu.getType()) || "audio".equalsIgnoreCase(menu.getType())) {
            articleViewHolder.imageViewListPlayVideo.setVisibility(View.VISIBLE);
        } else {
            articleViewHolder.imageViewListPlayVideo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            return menus.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ARTICLE;
    }

    /**
     * The type is matched to a code: gallery, article, video or hpub gives 10; pdf or apdf gives
     * 20; vid or live gives 30; image gives 40; audio gives 70. Only article, pdf, apdf and live
     * are compared ignoring case, so "Gallery" keeps -1 while "Article" gives 10. Types such as
     * "menu" also keep -1 and open nothing.
     */
    public void onRowClickedEvent(Menu itemClickedmenu, int position) {
        GoogleAnalyaticHandler.logEventToGA("Search", "Search Query", lastQuery);
        // click source code passed on to the search activity; -1 means nothing to open
        int CLICK_SOURCE = -1;
        if ("gallery".equals(itemClickedmenu.getType()) || "article".equalsIgnoreCase(itemClickedmenu.getType()) ||
                "video".equals(itemClickedmenu.getType()) || "hpub".equals(itemClickedmenu.getType())) {
            CLICK_SOURCE = 10;
        } else if ("pdf".equalsIgnoreCase(itemClickedmenu.getType()) || "apdf".equalsIgnoreCase(itemClickedmenu.getType())) {
            CLICK_SOURCE = 20;
        } else if ("image".equals(itemClickedmenu.getType())) {
            CLICK_SOURCE = 40;
        } else if ("vid".equals(itemClickedmenu.getType())||"live".equalsIgnoreCase(itemClickedmenu.getType())) {
            CLICK_SOURCE = 30;
        } else if ("audio".equals(itemClickedmenu.getType())) {
            CLICK_SOURCE = 70;
            // Audio needs a connection and an unlocked parent. Offline, an alert is shown; if the
            // parent is locked, the locked-item message is shown instead. Both cases return before
            // dispatch.
            if (AppUtils.isInternetAvailableOnDevice()) {
                Menu parent = AppFeedManager.getParent(itemClickedmenu.getIdentifier());
                if (isLocked(parent)) {
                    CtaUtils.handleLockedItemClickMessage(activity, parent);
                    return;
                }
            } else {
                // The dialog is shown on the adapter's activity, which the click dispatch below
                // treats as a SearchActivity.
                UiUtil.showAlertDialog(activity,
                        context.getString(R.string.no_internet_msg),false);
                return;
            }
        }
        // Every other detail of the open, such as the whole result list and the "row_click" tag,
        // is left to SearchActivity.handleClickEvent.
        if (CLICK_SOURCE != -1) {
            ((SearchActivity) activity).handleClickEvent(itemClickedmenu.getIdentifier(), (SearchActivity) context,
                    null, position, CLICK_SOURCE, "isSearch", true, false,
                    false, menus, "row_click", false, "", false);
        }
    }

    /**
     * The width comes from the list_view_image_width dimension and the height from the measured
     * inner layout. The same params go on the play icon container so the overlay covers exactly
     * the image area. The placeholder background and center crop fill that box until the image
     * loads.
     */
    private void setDynamicHeightOfImage(ArticleViewHolder articleViewHolder, int height) {
        int width = (int) context.getResources().getDimension(R.dimen.list_view_image_width);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, height);

        articleViewHolder.imageViewArticle.setLayoutParams(layoutParams);
        articleViewHolder.relativeLayoutPlayVideoIconContainer.setLayoutParams(layoutParams);
        articleViewHolder.imageViewArticle.setBackground(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
        articleViewHolder.imageViewArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * With a non-empty save list, both the save and unsave branches redraw just this row, with
     * savedMenu as the payload. A null or empty save list redraws every row instead.
     */
    public void handleSaveAction(Menu savedMenu, int position) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (!CachingManager.getSaveList().contains(savedMenu.getIdentifier())) {  //un save
                notifyItemChanged(position, savedMenu);
            } else { //save
                notifyItemChanged(position, savedMenu);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Expiry is decided by AppUtils with the shared PurchaseHelper.
     */
    public boolean isExpired(Menu selectedLock) {
        return AppUtils.isExpired(selectedLock, helper);
    }

    /**
     * Lock state comes from the PurchaseHelper; the audio branch of onRowClickedEvent checks the
     * item's parent with this.
     */
    public boolean isLocked(Menu selectedLock) {
        return helper.isLocked(selectedLock);
    }

    /**
     * Base holder type that the adapter is declared with; the only concrete holder is
     * ArticleViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * View Holders
     * ArticleViewHolder
     */
    public class ArticleViewHolder extends SearchListViewAdapter.MyViewHolder implements View.OnClickListener {

        public TextView textViewArticleText;
        public MazImageView imageViewArticle;
        public ImageView imageViewListPlayVideo;
        public ImageView imageViewSave;
        public ImageView imageViewShare;
        public RelativeLayout innerLayout;
        public RelativeLayout outerLayout;
        public RelativeLayout relativeLayoutPlayVideoIconContainer;
        private RelativeLayout bgLayout;

        /**
         * Looks up the row views once and sets the holder as the click listener for the save icon,
         * the share icon, the whole row and the title. The rest of the constructor picks one of
         * two styles based on AppConstants.isBloomberg().
         */
        public ArticleViewHolder(View itemView) {
            super(itemView);
            textViewArticleText = (TextView) itemView.findViewById(R.id.textViewArticleText);
            imageViewArticle = (MazImageView) itemView.findViewById(R.id.imageViewArticle);
            imageViewListPlayVideo = (ImageView) itemView.findViewById(R.id.imageViewListPlayVideo);
            imageViewSave = (ImageView) itemView.findViewById(R.id.imageViewSave);
            imageViewShare = (ImageView) itemView.findViewById(R.id.imageViewShare);
            innerLayout = (RelativeLayout) itemView.findViewById(R.id.innerLayout);
            outerLayout = (RelativeLayout) itemView.findViewById(R.id.outerLayout);
            relativeLayoutPlayVideoIconContainer = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutPlayVideoIconContainer);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);

            View bbLineView = itemView.findViewById(R.id.bbLine);
            bbLineView.setVisibility(View.GONE);
            bgLayout = (RelativeLayout) itemView.findViewById(R.id.listViewLayoutBG);
            // This 7dp bottom padding is set again in the else branch below and cleared in the
            // Bloomberg branch, so the branch decides the final value.
            bgLayout.setPadding(0, 0, 0, (int) AppUtils.dipToPixels(SearchListViewAdapter.this.context, 7));
            ImageView imageBackView = (ImageView) itemView.findViewById(R.id.imageBack);
            // The Bloomberg style has no bottom padding, shows the bottom line, and tints the
            // back, share and save icons black with MULTIPLY.
            if (AppConstants.isBloomberg()) {
                bgLayout.setPadding(0, 0, 0, 0);
                bbLineView.setVisibility(View.VISIBLE);
                imageBackView.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewShare.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } else {
                bbLineView.setVisibility(View.GONE);
                bgLayout.setPadding(0, 0, 0, (int) AppUtils.dipToPixels(SearchListViewAdapter.this.context, 7));
            }
            itemView.setOnClickListener(this);
            textViewArticleText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while the position is NO_POSITION (-1) during an adapter update. The
            // cast assumes a tapped row is never an ad entry.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Menu menu = (Menu) SearchListViewAdapter.this.menus.get(position);
            int id = v.getId();
            // The view id decides the action: the save icon and share icon have their own
            // handlers, and taps on the row or the title count as a row click.
            if (id == R.id.imageViewSave) {
                SaveUtils.onSavedIconClickEvent(SearchListViewAdapter.this.context, null, new SaveActionItem(menu, position, false, false, false, false));
            } else if (id == R.id.imageViewShare) {
                ShareUtils.shareFeature(menu, SearchListViewAdapter.this.context, false);
            } else {
                onRowClickedEvent(menu, position);
            }
        }
    }
}
