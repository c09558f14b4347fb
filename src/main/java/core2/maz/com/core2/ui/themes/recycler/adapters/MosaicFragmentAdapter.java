/*
 * Binds a list of MosaicArticleModel rows to a RecyclerView, where each row is a one-item tile, a
 * two-item tile, a section header or an ad slot, chosen by the model's view type. Each tile model
 * only holds row data plus integer positions into the shared menus list, and every click handler
 * resolves the real Menu through those positions, so menus and mosaicModelList must stay in step.
 * Binding first resets the recycled holder through showView and then fills images, titles, the
 * remember-spot progress bar, save, share and play icons, and download state per item type. Clicks
 * share, save or unsave, download, delete downloads or open the item. Opening goes through
 * RecyclerFragment, ThemeClickUtils or the local type dispatch in selectItemForDoubleItem.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * The view holders are inner, non-static classes, because their click handlers read and replace
 * the adapter's menus, mosaicModelList, fragment and save flags directly.
 */
public class MosaicFragmentAdapter extends RecyclerView.Adapter<MosaicFragmentAdapter.MainViewHolder> {

    /**
     * Computed once in the constructor from the feed item behind mazIdIdentifier. Together with
     * isComingFromSave it switches save icons and save clicks into the delete-from-saved mode.
     */
    private final boolean mazIdFeedTypeSave;
    Context context;
    /**
     * The flat item list that model positions index into. A save-mode click replaces it with the
     * list SaveDeleteUtils returns, so other code should not keep a reference to the old list.
     */
    private ArrayList<ItemNAd> menus;
    /**
     * The per-row models. Each row's viewType drives holder creation, and getPosition and
     * getSecondPosition point into menus for the first and second tile.
     */
    private ArrayList<MosaicArticleModel> mosaicModelList;
    /**
     * maxWidth is written by getScreenWidth from each single or double holder constructor and read
     * when sizing remember-spot bars. sectionIdentifier is only passed on when opening menus or
     * live items.
     */
    private int sectionIdentifier, maxWidth;
    private Fragment fragment;
    private Activity activity;
    /**
     * True when the adapter shows the saved-items list. In that mode save clicks delete items, and
     * the flag is also handed to share and row-click helpers.
     */
    private boolean isComingFromSave;
    private String headerColorName, mazIdIdentifier;
    private Typeface typeface, headerTypeFace;
    private boolean isHeaderCaps;
    /**
     * height is the base height for single-tile covers, which use 70% of it. singleViewWidth is
     * the display width in pixels, used to pick and load a fitting image size.
     */
    private int height, singleViewWidth;

    /**
     * The context must be a MainActivity, since it is cast to Activity here and to MainActivity
     * for display metrics and throughout the click paths. Any other context fails with a
     * ClassCastException.
     */
    public MosaicFragmentAdapter(Context context, ArrayList<ItemNAd> menus,
                                 ArrayList<MosaicArticleModel> mosaicModelList,
                                 int sectionIdentifier, int height, Fragment fragment, boolean isComingFromSave,
                                 String mazIdIdentifier) {
        this.menus = menus;
        this.mosaicModelList = mosaicModelList;
        this.context = context;
        this.sectionIdentifier = sectionIdentifier;
        this.height = height;
        this.fragment = fragment;
        // activity is the same object as context, kept as an Activity for window access in
        // getScreenWidth and for the helper calls that take an Activity.
        activity = (Activity) context;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        // Evaluated once, so if the feed item's type changes later, the adapter needs to be
        // rebuilt to pick up the new mode.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // Font and header styling are optional. If the lookup throws, the remaining fields stay
        // null or false, and binding checks each one with AppUtils.isEmpty before applying it, so
        // defaults from the layout remain.
        if (!AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Direct cast to MainActivity. The width read here is independent of maxWidth, which
        // getScreenWidth reads separately from the window's default display.
        singleViewWidth = AppUtils.getDisplayMetrics((MainActivity) context).widthPixels;
    }

    @Override
    public MainViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
        MainViewHolder viewHolder = null;
        if (type == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_single_items, parent, false);
            viewHolder = new MosaicViewHolderSingleItem(view);
        } else if (type == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_double_items, parent, false);
            viewHolder = new MosaicViewHolderDoubleItem(view);
        } else if (type == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
            viewHolder = new DfpAdViewHolder(view);
        } else if (type == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            viewHolder = new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            viewHolder = new CustomViewHolder(view);
        }

        return viewHolder;
    }


    /**
     * Refreshes both lists in place with clear and addAll, so the existing list objects held
     * elsewhere keep their identity. A null argument or a null current list leaves that list
     * untouched. It does not notify the adapter, so callers must trigger the redraw themselves.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menus, ArrayList<MosaicArticleModel> mosaicArticleModels) {
        if (this.menus != null && menus != null) {
            this.menus.clear();
            this.menus.addAll(menus);
        }

        if (this.mosaicModelList != null && mosaicArticleModels != null) {
            this.mosaicModelList.clear();
            this.mosaicModelList.addAll(mosaicArticleModels);
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        // Recycled holders keep the visibility, image and tint from their previous row. This reset
        // must run before the type-specific code, which only hides what does not apply to the
        // current item.
        showView(holder);
        MosaicArticleModel item = mosaicModelList.get(position);
        if (holder instanceof MosaicViewHolderSingleItem) {
            Menu deeplinkMenu = null;
            deeplinkMenu = (Menu) item.getArticle1();
            // A single-tile model without a first article leaves the holder in the reset state
            // from showView, with the placeholder image and all icons visible.
            if (deeplinkMenu == null) {
                return;
            }
            MosaicViewHolderSingleItem viewHolderSingleItem = (MosaicViewHolderSingleItem) holder;
            // Passes the root container as the view to adjust and the whole item view as the
            // second argument for the offline check, whereas the double tile passes each cover
            // container twice.
            ThemeUtils.checkForOffline(deeplinkMenu.getIdentifier(), deeplinkMenu.getType(), viewHolderSingleItem.relaytiveLayoutRootContainerSingleItem, viewHolderSingleItem.itemView,
                    viewHolderSingleItem.imageViewSave, viewHolderSingleItem.imageViewShare, null);
            // Header-type items only get a gray cover. Title, image, remember spot and download
            // state are skipped, but the save, share and play rules below still run for them.
            if ("header".equalsIgnoreCase(deeplinkMenu.getType())) {
                viewHolderSingleItem.imageViewCover.setBackgroundColor(Color.GRAY);
            } else {

                handleDownloading(viewHolderSingleItem, deeplinkMenu);
                viewHolderSingleItem.imageViewCover.requestLayout();
                // The cover is 70% of the height given to the constructor. For example, a height
                // of 1000 gives a 700-pixel cover, and the same value is passed to loadImage as
                // the target height.
                viewHolderSingleItem.imageViewCover.getLayoutParams().height = getHeightOfView(height);
                // Chooses an image variant from the item's sizes for the full display width, with
                // getImage as the fallback source.
                String imageUrl = ImageCoverHandler.getBestImageUrl(deeplinkMenu.getSizes(), singleViewWidth, deeplinkMenu.getImage());
                ImageCoverHandler.loadImage(deeplinkMenu.getImage(), imageUrl, viewHolderSingleItem.imageViewCover, singleViewWidth, getHeightOfView(height));
                viewHolderSingleItem.imageViewCover.setContentDescription(deeplinkMenu.getImageAltTag());
                // Menus, meaning sections, have no reading progress, so their bar is hidden. Every
                // other type shows a 2-dp bar at the bottom whose width is the saved reading
                // fraction of maxWidth.
                if (!"menu".equalsIgnoreCase(deeplinkMenu.getType())) {
                    float remember_spot = RememberSpot.getInstance(context).getPercentage(deeplinkMenu);
                    // Worked example: with maxWidth 1080 and a saved percentage of 0.25, the bar
                    // is (int) 270.0 = 270 pixels wide. A percentage of 0 gives a zero-width bar
                    // even though it is set visible.
                    int currentWidth = (int) (maxWidth * remember_spot);
                    viewHolderSingleItem.rememberSpot.setVisibility(View.VISIBLE);
                    viewHolderSingleItem.rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    // A build-specific flag in AppConstants overrides the secondary feed color
                    // with black for the bar. For this flag showView already tints the save and
                    // share icons.
                    if (AppConstants.isBloomberg()) {
                        viewHolderSingleItem.rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentWidth, (int) AppUtils.dipToPixels(context, 2));
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    viewHolderSingleItem.rememberSpot.setLayoutParams(params);
                } else {
                    viewHolderSingleItem.rememberSpot.setVisibility(View.GONE);
                }
                if (!AppUtils.isEmpty(typeface)) {
                    viewHolderSingleItem.textViewArticleText.setTypeface(typeface);
                }
                viewHolderSingleItem.textViewArticleText.setText(deeplinkMenu.getTitle());
            }
            // Save is hidden for menu, pdf, apdf, deeplink and live items. All other types show it
            // and let SaveUtils set its saved or unsaved state.
            if ("menu".equalsIgnoreCase(deeplinkMenu.getType()) || "pdf".equalsIgnoreCase(deeplinkMenu.getType())
                    || "apdf".equalsIgnoreCase(deeplinkMenu.getType()) || "deeplink".equalsIgnoreCase(deeplinkMenu.getType())
                    || "live".equalsIgnoreCase(deeplinkMenu.getType())) {
                viewHolderSingleItem.imageViewSave.setVisibility(View.GONE);
            } else {
                viewHolderSingleItem.imageViewSave.setVisibility(View.VISIBLE);
                SaveUtils.handleSaveStatus(deeplinkMenu, viewHolderSingleItem.imageViewSave, context);
            }

            // Video and audio items show the play overlay. Every other type hides the overlay that
            // showView turned on.
            if ("vid".equalsIgnoreCase(deeplinkMenu.getType())
                    || "audio".equalsIgnoreCase(deeplinkMenu.getType())) {
                viewHolderSingleItem.imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
            } else {
                viewHolderSingleItem.imageViewMosaicSinglePlayVideo.setVisibility(View.GONE);
            }
            // Share is hidden only for menu and pdf items, so apdf, deeplink and live items keep a
            // share icon even though save is hidden.
            viewHolderSingleItem.imageViewShare.setVisibility(("menu".equalsIgnoreCase(deeplinkMenu.getType()) || "pdf".equalsIgnoreCase(deeplinkMenu.getType()))
                    ? View.GONE : View.VISIBLE);
            // In saved-list mode the save icon's state is set again by SaveDeleteUtils, after and
            // overriding what SaveUtils.handleSaveStatus set above.
            if (isComingFromSave || mazIdFeedTypeSave) {
                SaveDeleteUtils.setSaveStatus(deeplinkMenu, viewHolderSingleItem.imageViewSave, context, (isComingFromSave || mazIdFeedTypeSave));
            }
        } else if (holder instanceof MosaicViewHolderDoubleItem) {
            // Both articles are dereferenced with no null check. A double-tile model therefore
            // needs both getArticle1 and getArticle2 set to Menu objects.
            Menu deeplinkMenu = (Menu) item.getArticle1();
            Menu deeplinkMenu2 = (Menu) item.getArticle2();
            MosaicViewHolderDoubleItem viewholderDoubbleItems = (MosaicViewHolderDoubleItem) holder;
            ThemeUtils.checkForOffline(deeplinkMenu.getIdentifier(), deeplinkMenu.getType(), viewholderDoubbleItems.relativeLayoutimageViewCove1,
                    viewholderDoubbleItems.relativeLayoutimageViewCove1, viewholderDoubbleItems.imageViewSave1, viewholderDoubbleItems.imageViewShare1, null);
            ThemeUtils.checkForOffline(deeplinkMenu2.getIdentifier(), deeplinkMenu2.getType(), viewholderDoubbleItems.relativeLayoutimageViewCove2,
                    viewholderDoubbleItems.relativeLayoutimageViewCove2, viewholderDoubbleItems.imageViewSave2, viewholderDoubbleItems.imageViewShare2, null);

            // Only the first tile has a gray fallback for headers. A header as the second item
            // simply skips all of its binding and keeps the reset state.
            if ("header".equalsIgnoreCase(deeplinkMenu.getType())) {
                viewholderDoubbleItems.imageViewCover1.setBackgroundColor(Color.GRAY);
            } else {
                // The first tile uses the holder's unsuffixed download widgets and progress bar,
                // and the second tile uses the ones suffixed with 1.
                handleDownloadingForFirst(viewholderDoubbleItems, deeplinkMenu);
                String imageUrl = ImageCoverHandler.getBestImageUrl(deeplinkMenu.getSizes(), singleViewWidth, deeplinkMenu.getImage());
                // Unlike the single tile, the double tile uses the shorter loadImage overload
                // without explicit target width and height, and never changes the cover's layout
                // height.
                ImageCoverHandler.loadImage(deeplinkMenu.getImage(), imageUrl, viewholderDoubbleItems.imageViewCover1);
                viewholderDoubbleItems.imageViewCover1.setContentDescription(deeplinkMenu.getImageAltTag());
                if (!"menu".equalsIgnoreCase(deeplinkMenu.getType())) {
                    float remember_spot = RememberSpot.getInstance(context).getPercentage(deeplinkMenu);
                    // Each tile takes half of maxWidth, with integer division first. For example,
                    // maxWidth 1081 gives 540, and a percentage of 0.5 makes a bar of 270 pixels.
                    int currentWidth = (int) ((maxWidth / 2) * remember_spot);
                    viewholderDoubbleItems.rememberSpot1.setVisibility(View.VISIBLE);
                    viewholderDoubbleItems.rememberSpot1.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    if (AppConstants.isBloomberg()) {
                        viewholderDoubbleItems.rememberSpot1.setBackgroundColor(Color.parseColor("#000000"));
                        viewholderDoubbleItems.imageViewSave1.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
                        viewholderDoubbleItems.imageViewShare1.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentWidth, (int) AppUtils.dipToPixels(context, 2));
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    viewholderDoubbleItems.rememberSpot1.setLayoutParams(params);
                } else {
                    viewholderDoubbleItems.rememberSpot1.setVisibility(View.GONE);
                }
                if ("vid".equalsIgnoreCase(deeplinkMenu.getType()) || "audio".equalsIgnoreCase(deeplinkMenu.getType())) {
                    viewholderDoubbleItems.imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
                } else {
                    viewholderDoubbleItems.imageViewMosaicDoublePlayVideo1.setVisibility(View.GONE);
                }
                if (!AppUtils.isEmpty(typeface)) {
                    viewholderDoubbleItems.textViewArticleText1.setTypeface(typeface);
                }

                viewholderDoubbleItems.textViewArticleText1.setText(deeplinkMenu.getTitle());
                if ("menu".equalsIgnoreCase(deeplinkMenu.getType()) || "pdf".equalsIgnoreCase(deeplinkMenu.getType())
                        || "apdf".equalsIgnoreCase(deeplinkMenu.getType()) || "deeplink".equalsIgnoreCase(deeplinkMenu.getType())
                        || "live".equalsIgnoreCase(deeplinkMenu.getType())) {
                    viewholderDoubbleItems.imageViewSave1.setVisibility(View.GONE);
                } else {
                    viewholderDoubbleItems.imageViewSave1.setVisibility(View.VISIBLE);
                    SaveUtils.handleSaveStatus(deeplinkMenu, viewholderDoubbleItems.imageViewSave1, context);
                }

                viewholderDoubbleItems.imageViewShare1.setVisibility(("menu".equalsIgnoreCase(deeplinkMenu.getType()) || "pdf".equalsIgnoreCase(deeplinkMenu.getType()))
                        ? View.GONE : View.VISIBLE);
            }
            // The second item follows the same rules as the first: a bar for everything but menus,
            // play for vid and audio, save hidden for menu, pdf, apdf, deeplink and live, and
            // share hidden for menu and pdf.
            if (!"header".equalsIgnoreCase(deeplinkMenu2.getType())) {
                handleDownloadingForSecond(viewholderDoubbleItems, deeplinkMenu2);
                String imageUrl = ImageCoverHandler.getBestImageUrl(deeplinkMenu2.getSizes(), singleViewWidth, deeplinkMenu2.getImage());
                ImageCoverHandler.loadImage(deeplinkMenu2.getImage(), imageUrl, viewholderDoubbleItems.imageViewCover2);
                viewholderDoubbleItems.imageViewCover2.setContentDescription(deeplinkMenu2.getImageAltTag());
                if (!"menu".equalsIgnoreCase(deeplinkMenu2.getType())) {
                    float remember_spot = RememberSpot.getInstance(context).getPercentage(deeplinkMenu2);
                    int currentWidth = (int) ((maxWidth / 2) * remember_spot);
                    viewholderDoubbleItems.rememberSpot2.setVisibility(View.VISIBLE);
                    viewholderDoubbleItems.rememberSpot2.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    if (AppConstants.isBloomberg()) {
                        viewholderDoubbleItems.rememberSpot2.setBackgroundColor(Color.parseColor("#000000"));
                        viewholderDoubbleItems.imageViewSave2.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
                        viewholderDoubbleItems.imageViewShare2.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentWidth, (int) AppUtils.dipToPixels(context, 2));
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    viewholderDoubbleItems.rememberSpot2.setLayoutParams(params);
                } else {
                    viewholderDoubbleItems.rememberSpot2.setVisibility(View.GONE);
                }
                if ("vid".equalsIgnoreCase(deeplinkMenu2.getType())
                        || "audio".equalsIgnoreCase(deeplinkMenu2.getType())) {
                    viewholderDoubbleItems.imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
                } else {
                    viewholderDoubbleItems.imageViewMosaicDoublePlayVideo2.setVisibility(View.GONE);
                }
                if (!AppUtils.isEmpty(typeface)) {
                    viewholderDoubbleItems.textViewArticleText2.setTypeface(typeface);
                }
                viewholderDoubbleItems.textViewArticleText2.setText(deeplinkMenu2.getTitle());
                if ("menu".equalsIgnoreCase(deeplinkMenu2.getType()) || "pdf".equalsIgnoreCase(deeplinkMenu2.getType())
                        || "apdf".equalsIgnoreCase(deeplinkMenu2.getType()) || "deeplink".equalsIgnoreCase(deeplinkMenu2.getType())
                        || "live".equalsIgnoreCase(deeplinkMenu2.getType())) {
                    viewholderDoubbleItems.imageViewSave2.setVisibility(View.GONE);
                } else {
                    viewholderDoubbleItems.imageViewSave2.setVisibility(View.VISIBLE);
                    SaveUtils.handleSaveStatus(deeplinkMenu2, viewholderDoubbleItems.imageViewSave2, context);
                }

                viewholderDoubbleItems.imageViewShare2.setVisibility(("menu".equalsIgnoreCase(deeplinkMenu2.getType()) || "pdf".equalsIgnoreCase(deeplinkMenu2.getType()))
                        ? View.GONE : View.VISIBLE);
            }

            // Both save icons get the delete-mode state in saved-list mode, independent of whether
            // either item is a header.
            if (isComingFromSave || mazIdFeedTypeSave) {
                SaveDeleteUtils.setSaveStatus(deeplinkMenu, viewholderDoubbleItems.imageViewSave1, context, (isComingFromSave || mazIdFeedTypeSave));
            }

            if (isComingFromSave || mazIdFeedTypeSave) {
                SaveDeleteUtils.setSaveStatus(deeplinkMenu2, viewholderDoubbleItems.imageViewSave2, context, (isComingFromSave || mazIdFeedTypeSave));
            }

        } else if (holder instanceof DfpAdViewHolder) {
            final DfpAdViewHolder dfpAdViewHolder = (DfpAdViewHolder) holder;
            // The tag holds an Integer state that starts at 0 in the holder constructor.
            // displayDfpAd receives it with the position and returns the next value, which is
            // stored back so the same holder continues from it on its next bind.
            int flowSelector = (Integer) dfpAdViewHolder.publisherAdView.getTag();
            flowSelector = DfpAdUtils.displayDfpAd(dfpAdViewHolder.publisherAdView, flowSelector, null, null, position);
            dfpAdViewHolder.publisherAdView.setTag(flowSelector);
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Rows of view type 6 are hidden when bound, so they appear in the list without
            // showing content.
            adViewHolder.itemView.setVisibility(View.GONE);
        } else {
            // Section header row. The title comes from the model's first article, is styled with
            // the header font and color when present, and is upper-cased when header caps is
            // enabled.
            CustomViewHolder customHolder = (CustomViewHolder) holder;
            MosaicArticleModel mosict = mosaicModelList.get(position);
            Menu deeplinkMenu = (Menu) mosict.getArticle1();
            if (!AppUtils.isEmpty(headerTypeFace)) {
                customHolder.textViewHeader.setTypeface(headerTypeFace);
            }
            if (!AppUtils.isEmpty(headerColorName)) {
                customHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            // isHeaderCaps defaults to false when font lookup failed in the constructor, so the
            // title is then shown as stored.
            if (isHeaderCaps) {
                customHolder.textViewHeader.setText(deeplinkMenu.getTitle().toUpperCase());
            } else {
                customHolder.textViewHeader.setText(deeplinkMenu.getTitle());
            }
        }
    }

    @Override
    public int getItemCount() {
        // AppUtils.isEmpty guards a null list, so a missing model list shows an empty RecyclerView
        // instead of failing.
        return AppUtils.isEmpty(mosaicModelList) || mosaicModelList.size() <= 0 ? 0 : mosaicModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value must be one of the types handled in onCreateViewHolder. Anything else renders
        // as a header row, whose binding then reads getArticle1 as a Menu.
        return mosaicModelList.get(position).getViewType();
    }

    /**
     * Restores each visible element of a tile to its default: placeholder cover, visible icons,
     * text and gradient, and hidden header text. Bind code then hides per item type, so no state
     * leaks between recycled rows.
     */
    private void showView(MainViewHolder viewHolder) {
        if (viewHolder instanceof MosaicViewHolderSingleItem) {
            MosaicViewHolderSingleItem singleItem = (MosaicViewHolderSingleItem) viewHolder;
            // The placeholder shows until ImageCoverHandler finishes loading the real cover, and
            // it stays as the cover for header items.
            singleItem.imageViewCover.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            singleItem.imageViewShare.setVisibility(View.VISIBLE);
            singleItem.imageViewSave.setVisibility(View.VISIBLE);
            singleItem.imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
            singleItem.textViewArticleText.setVisibility(View.VISIBLE);
            singleItem.imageViewGradient.setVisibility(View.VISIBLE);
            singleItem.textViewHeader.setVisibility(View.GONE);
            // Under the build flag, icons are tinted black with MULTIPLY. This tint is never
            // cleared, which matters only if the flag could change while the adapter is alive.
            if (AppConstants.isBloomberg()) {
                singleItem.imageViewShare.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
                singleItem.imageViewSave.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
            }

        } else if (viewHolder instanceof MosaicViewHolderDoubleItem) {
            MosaicViewHolderDoubleItem doubleItem = (MosaicViewHolderDoubleItem) viewHolder;
            doubleItem.imageViewCover1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            doubleItem.imageViewSave1.setVisibility(View.VISIBLE);
            doubleItem.imageViewShare1.setVisibility(View.VISIBLE);
            doubleItem.imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
            doubleItem.textViewArticleText1.setVisibility(View.VISIBLE);
            doubleItem.imageViewGradient1.setVisibility(View.VISIBLE);
            doubleItem.textViewHeader1.setVisibility(View.GONE);
            doubleItem.imageViewCover2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            doubleItem.imageViewSave2.setVisibility(View.VISIBLE);
            doubleItem.imageViewShare2.setVisibility(View.VISIBLE);
            doubleItem.imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
            doubleItem.textViewArticleText2.setVisibility(View.VISIBLE);
            doubleItem.imageViewGradient2.setVisibility(View.VISIBLE);
            doubleItem.textViewHeader2.setVisibility(View.GONE);
            if (AppConstants.isBloomberg()) {
                doubleItem.imageViewSave1.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
                doubleItem.imageViewShare1.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
                doubleItem.imageViewSave2.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
                doubleItem.imageViewShare2.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Holder for ad-manager ad rows. The ad view's tag carries the per-holder display state
     * between binds.
     */
    public class DfpAdViewHolder extends MainViewHolder {
        PublisherAdView publisherAdView;

        public DfpAdViewHolder(View view) {
            super(view);
            publisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
            // Seeds the tag so the Integer cast in onBindViewHolder always has a value.
            publisherAdView.setTag(0);
        }
    }

    /**
     * Holder for plain ad rows, which binding simply hides.
     */
    public class AdViewHolder extends MainViewHolder {
        public AdViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Single-tile holder that is also the click listener for the whole row and its text, save,
     * share, download and offline-available controls, routing each by view id.
     */
    public class MosaicViewHolderSingleItem extends MainViewHolder implements View.OnClickListener {
        public TextView textViewArticleText, textViewHeader;
        public MazImageView imageViewCover;
        public ImageView imageViewMosaicSinglePlayVideo;
        public ImageView imageViewShare;
        public ImageView imageViewSave;
        public ImageView imageViewGradient;
        private ImageView imageViewDownload;
        private LinearLayout offlineAvail;
        private TextView downloading;
        private ProgressBar progressBar;
        public RelativeLayout relaytiveLayoutRootContainerSingleItem;
        public View rememberSpot;

        public MosaicViewHolderSingleItem(View view) {
            super(view);
            textViewArticleText = (TextView) view.findViewById(R.id.textViewArticleText);
            imageViewCover = (MazImageView) view.findViewById(R.id.imageViewCover);
            imageViewMosaicSinglePlayVideo = (ImageView) view.findViewById(R.id.imageViewMosaicSinglePlayVideo);
            imageViewSave = (ImageView) view.findViewById(R.id.imageViewSave);
            imageViewShare = (ImageView) view.findViewById(R.id.imageViewShare);
            imageViewGradient = (ImageView) view.findViewById(R.id.imageViewGradient);
            textViewHeader = (TextView) view.findViewById(R.id.textViewHeader);
            imageViewDownload = (ImageView) view.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = (LinearLayout) view.findViewById(R.id.offlineAvail);
            downloading = (TextView) view.findViewById(R.id.downloading);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            relaytiveLayoutRootContainerSingleItem = (RelativeLayout)view.findViewById(R.id.relaytiveLayoutRootContainerSingleItem);
            view.setOnClickListener(this);
            textViewArticleText.setOnClickListener(this);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            // The secondary feed color tints both the remember-spot bar and the download progress
            // bar, and binding sets the bar color again each time.
            int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            rememberSpot = view.findViewById(R.id.rememberSpot);
            rememberSpot.setBackgroundColor(color);
            progressBar.setProgressTintList(ColorStateList.valueOf(color));
            if (AppConstants.isBloomberg()) {
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            }
            // Sets the adapter's shared maxWidth as a side effect. Because each holder is created
            // before it is bound, maxWidth is set before any remember-spot width is computed.
            getScreenWidth();
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while the row is being removed or before layout has placed it,
            // and the click is then ignored.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            MosaicArticleModel model = mosaicModelList.get(pos);

            // The model's position is an index into menus, not the adapter position. The bounds
            // check keeps a stale model from throwing after menus has shrunk.
            int position = model.getPosition();
            if (position < menus.size() && position >= 0) {
                Menu selectedObject = (Menu) menus.get(position);
                switch (v.getId()) {
                    case R.id.imageViewShare:
                        ShareUtils.shareItem(context, selectedObject, (isComingFromSave || mazIdFeedTypeSave) ? true : false);
                        break;
                    case R.id.imageViewSave:
                        if (isComingFromSave || mazIdFeedTypeSave) {
                            // In saved-list mode the click removes the item. The returned list
                            // replaces menus, the row models are rebuilt from it, and a full
                            // refresh follows, so positions stay consistent.
                            menus = SaveDeleteUtils.onSavedIconClickEvent(position, context, fragment, menus, MosaicFragmentAdapter.this);
                            mosaicModelList = AppUtils.prepareModel(menus);
                            notifyDataSetChanged();
                        } else {
                            // Outside saved-list mode, saving only happens when hosted by a
                            // RecyclerFragment. Other host fragments ignore the save tap.
                            if (fragment instanceof RecyclerFragment) {
                                SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(selectedObject, position, false, false, false, false));
                            }
                        }
                        break;
                    case R.id.imageViewCardItemDownload:
                        // The icon switches to the downloading label only when DownloadUtils
                        // reports that the download was started.
                        if (DownloadUtils.handleDownLoadAction(selectedObject, context, false)) {
                            downloading.setVisibility(View.VISIBLE);
                            imageViewDownload.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.offlineAvail:
                        // Removes the offline copy. The helper receives the offline-available and
                        // download views so it can update them itself.
                        DownloadUtils.deleteDownloadedFile(selectedObject, offlineAvail, imageViewDownload, context);
                        break;
                    // Taps on the row or its title open the item, through the fragment's handler
                    // when it is a RecyclerFragment and otherwise through ThemeClickUtils with the
                    // full menus list and the save-mode flag.
                    default:
                        if (fragment instanceof RecyclerFragment) {
                            ((RecyclerFragment) fragment).onRowClickedEvent(selectedObject, position, null, false, null);
                        } else {
                            ThemeClickUtils.onRowClickedEvent(activity, selectedObject, position, null, menus,
                                    isComingFromSave, false, false, "", 0, null, false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Two-tile holder. Each half has its own cover container, title, save, share, play and
     * gradient views, and one listener routes all clicks by view id to the first or second model
     * position.
     */
    public class MosaicViewHolderDoubleItem extends MainViewHolder implements View.OnClickListener {
        public TextView textViewArticleText1, textViewHeader1;
        public MazImageView imageViewCover1;
        public ImageView imageViewMosaicDoublePlayVideo1;
        public ImageView imageViewSave1;
        public ImageView imageViewShare1;
        public ImageView imageViewGradient1;
        public TextView textViewArticleText2, textViewHeader2;
        public MazImageView imageViewCover2;
        public ImageView imageViewMosaicDoublePlayVideo2;
        public ImageView imageViewSave2;
        public ImageView imageViewShare2;
        public ImageView imageViewGradient2;
        /**
         * Unsuffixed download, offline, label and progress views serve the first tile. Binding and
         * clicks both pair them with getPosition.
         */
        private ImageView imageViewDownload;
        private LinearLayout offlineAvail;
        private TextView downloading;
        private ProgressBar progressBar;
        public RelativeLayout relativeLayoutimageViewCove1, relativeLayoutimageViewCove2;

        /**
         * Suffix-1 download, offline, label and progress views serve the second tile and are
         * paired with getSecondPosition.
         */
        private ImageView imageViewDownload1;
        private LinearLayout offlineAvail1;
        private TextView downloading1;
        private ProgressBar progressBar1;
        public View rememberSpot1, rememberSpot2;

        public MosaicViewHolderDoubleItem(View view) {
            super(view);
            textViewArticleText1 = (TextView) view.findViewById(R.id.textViewArticleText1);
            imageViewCover1 = (MazImageView) view.findViewById(R.id.imageViewCover1);
            imageViewMosaicDoublePlayVideo1 = (ImageView) view.findViewById(R.id.imageViewMosaicDoublePlayVideo1);
            imageViewSave1 = (ImageView) view.findViewById(R.id.imageViewSave1);
            imageViewShare1 = (ImageView) view.findViewById(R.id.imageViewShare1);
            textViewArticleText2 = (TextView) view.findViewById(R.id.textViewArticleText2);
            imageViewCover2 = (MazImageView) view.findViewById(R.id.imageViewCove2);
            imageViewMosaicDoublePlayVideo2 = (ImageView) view.findViewById(R.id.imageViewMosaicDoublePlayVideo2);
            imageViewSave2 = (ImageView) view.findViewById(R.id.imageViewSave2);
            imageViewShare2 = (ImageView) view.findViewById(R.id.imageViewShare2);
            imageViewGradient1 = (ImageView) view.findViewById(R.id.imageViewGradient1);
            textViewHeader1 = (TextView) view.findViewById(R.id.textViewHeader1);
            imageViewGradient2 = (ImageView) view.findViewById(R.id.imageViewGradient2);
            textViewHeader2 = (TextView) view.findViewById(R.id.textViewHeader2);
            relativeLayoutimageViewCove1 = (RelativeLayout) view.findViewById(R.id.relativeLayoutimageViewCove1);
            relativeLayoutimageViewCove2 = (RelativeLayout) view.findViewById(R.id.relativeLayoutimageViewCove2);

            imageViewDownload = (ImageView) view.findViewById(R.id.imageViewDownload);
            offlineAvail = (LinearLayout) view.findViewById(R.id.offlineAvail);
            downloading = (TextView) view.findViewById(R.id.downloading);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

            imageViewDownload1 = (ImageView) view.findViewById(R.id.imageViewDownload1);
            offlineAvail1 = (LinearLayout) view.findViewById(R.id.offlineAvail1);
            downloading1 = (TextView) view.findViewById(R.id.downloading1);
            progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);

            // Unlike the single tile, the row's root view gets no listener, so only the cover
            // containers and titles open items.
            relativeLayoutimageViewCove1.setOnClickListener(this);
            relativeLayoutimageViewCove2.setOnClickListener(this);
            textViewArticleText1.setOnClickListener(this);
            textViewArticleText2.setOnClickListener(this);
            imageViewSave2.setOnClickListener(this);
            imageViewSave1.setOnClickListener(this);
            imageViewShare1.setOnClickListener(this);
            imageViewShare2.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            offlineAvail1.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            imageViewDownload1.setOnClickListener(this);
            int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            rememberSpot1 = view.findViewById(R.id.rememberSpot1);
            rememberSpot2 = view.findViewById(R.id.rememberSpot2);
            rememberSpot1.setBackgroundColor(color);
            if (AppConstants.isBloomberg()) {
                rememberSpot1.setBackgroundColor(Color.parseColor("#000000"));
            }
            rememberSpot2.setBackgroundColor(color);
            if (AppConstants.isBloomberg()) {
                rememberSpot2.setBackgroundColor(Color.parseColor("#000000"));
            }
            progressBar.setProgressTintList(ColorStateList.valueOf(color));
            progressBar1.setProgressTintList(ColorStateList.valueOf(color));
            // Updates the adapter-wide maxWidth, which the double tile halves for each bar.
            getScreenWidth();
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            MosaicArticleModel model = mosaicModelList.get(pos);
            // Unlike the single tile, these cases index menus without a bounds check, so each
            // model position must be valid for the current menus list.
            switch (v.getId()) {
                case R.id.relativeLayoutimageViewCove1:
                case R.id.textViewArticleText1:
                    int position = model.getPosition();
                    // Both the lookup and the later calls use the first tile's position from the
                    // model.
                    Menu selectedObject = (Menu) menus.get(model.getPosition());
                    // The deeplink check is case-sensitive here, while binding compares the type
                    // case-insensitively.
                    if ("deeplink".equals(selectedObject.getType())) {
                        ((MainActivity) context).deepLinkHandlingForHPub(selectedObject, position, context);
                        return;
                    }

                    // Items registered with a custom URL open that URL as a deeplink while the
                    // user is not authenticated and user sync is on. Otherwise they go straight to
                    // the type dispatch in selectItemForDoubleItem.
                    if (((MainActivity) activity).isRegisterTypeCustomUrl(selectedObject)) {
                        if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                            String customUrl = selectedObject.getCustomUrl();
                            DeepLinkUtils.handleDeeplink((MainActivity) activity, customUrl);
                            return;
                        }

                        selectItemForDoubleItem(selectedObject, position);
                    } else {
                        // Items without custom-URL registration pass through handelItemClick,
                        // which opens them only when they have no custom URL.
                        handelItemClick(selectedObject, position);
                    }
                    break;
                case R.id.relativeLayoutimageViewCove2:
                case R.id.textViewArticleText2:
                    // The second tile mirrors the first case but resolves its Menu through
                    // getSecondPosition.
                    int position1 = model.getSecondPosition();
                    Menu selectedObject1 = (Menu) menus.get(position1);
                    if ("deeplink".equals(selectedObject1.getType())) {
                        ((MainActivity) context).deepLinkHandlingForHPub(selectedObject1, position1, context);
                        return;
                    }

                    if (((MainActivity) activity).isRegisterTypeCustomUrl(selectedObject1)) {
                        if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                            String customUrl = selectedObject1.getCustomUrl();
                            DeepLinkUtils.handleDeeplink((MainActivity) activity, customUrl);
                            return;
                        }

                        selectItemForDoubleItem(selectedObject1, position1);
                    } else {
                        handelItemClick(selectedObject1, position1);
                    }
                    break;
                case R.id.imageViewSave1:
                    int position2 = model.getPosition();
                    Menu selectedMenu = (Menu) menus.get(model.getPosition());
                    // Same save-mode rule as the single tile. Deleting rebuilds both lists and
                    // refreshes the whole adapter, which also re-pairs positions for every double
                    // row.
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveDeleteUtils.onSavedIconClickEvent(position2, context, fragment, menus, MosaicFragmentAdapter.this);
                        mosaicModelList = AppUtils.prepareModel(menus);
                        notifyDataSetChanged();
                    } else if (fragment instanceof RecyclerFragment) {
                        SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(selectedMenu, position2, false, false, false, false));
                    }
                    break;
                case R.id.imageViewSave2:
                    int position3 = model.getSecondPosition();
                    Menu selectedMenu2 = (Menu) menus.get(position3);
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveDeleteUtils.onSavedIconClickEvent(position3, context, fragment, menus, MosaicFragmentAdapter.this);
                        mosaicModelList = AppUtils.prepareModel(menus);
                        notifyDataSetChanged();
                    } else if (fragment instanceof RecyclerFragment) {
                        SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(selectedMenu2, position3, false, false, false, false));
                    }
                    break;
                case R.id.imageViewShare1:
                    // The double tile shares through shareFeature with a false flag regardless of
                    // save mode, unlike the single tile's shareItem call.
                    int shareSelPose = model.getPosition();
                    ShareUtils.shareFeature((Menu) menus.get(shareSelPose), context, false);
                    break;
                case R.id.imageViewShare2:
                    int shareSelPose2 = model.getSecondPosition();
                    ShareUtils.shareFeature((Menu) menus.get(shareSelPose2), context, false);
                    break;
                // Starting a download for the first tile swaps its download icon for the
                // downloading label, only when the helper reports success.
                case R.id.imageViewDownload:
                    int pos2 = model.getPosition();
                    Menu selectedMenu1 = (Menu) menus.get(pos2);

                    if (DownloadUtils.handleDownLoadAction(selectedMenu1, context, false)) {
                        imageViewDownload.setVisibility(View.GONE);
                        downloading.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.offlineAvail:
                    int position4 = model.getPosition();
                    Menu selectedMenu3 = (Menu) menus.get(position4);
                    DownloadUtils.deleteDownloadedFile(selectedMenu3, offlineAvail, imageViewDownload, context);
                    break;
                case R.id.imageViewDownload1:
                    int pos3 = model.getSecondPosition();
                    Menu selectedMenu4 = (Menu) menus.get(pos3);
                    if (DownloadUtils.handleDownLoadAction(selectedMenu4, context, false)) {
                        imageViewDownload1.setVisibility(View.GONE);
                        downloading1.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.offlineAvail1:
                    int position5 = model.getSecondPosition();
                    Menu selectedMenu5 = (Menu) menus.get(position5);
                    DownloadUtils.deleteDownloadedFile(selectedMenu5, offlineAvail1, imageViewDownload1, context);
                    break;
            }

        }
    }

    /**
     * Header row holder, showing only a title.
     */
    public class CustomViewHolder extends MainViewHolder {
        public TextView textViewHeader;

        public CustomViewHolder(View view) {
            super(view);
            textViewHeader = (TextView) view.findViewById(R.id.textViewHeader);
        }
    }

    /**
     * Opens an item by its type. Article-like types, video, audio and image respect metering or
     * parent expiry. Menus replace the parent fragment's content. PDFs check their own expiry.
     * Live items are delegated. Types not listed do nothing.
     */
    private void selectItemForDoubleItem(Menu selectedObject, int position) {
        String title = selectedObject.getTitle();
        String domain = selectedObject.getLayout();
        Menu parent = AppFeedManager.getParent(selectedObject.getIdentifier());
        boolean isParentExpired = ((MainActivity) context).isExpired(parent);
        // gallery, video and hpub must match exactly, and article matches in any case. Every
        // launch in this group passes code 10 with the field menus list and the position.
        if ("gallery".equals(selectedObject.getType())
                || "article".equalsIgnoreCase(selectedObject.getType())
                || "video".equals(selectedObject.getType())
                || "hpub".equals(selectedObject.getType())) {
            // With metering on, a locked item opens only if the metering condition passes. A
            // locked item that fails it does nothing here. An unlocked item always opens. Parent
            // expiry is only consulted when metering is off.
            if (MeteringManager.isMeteringExist()) {
                boolean isLocked = ((MainActivity) context).isLocked(selectedObject);
                if (isLocked && ((MainActivity) activity).isMeteringConditionVerify()) {
                    ((MainActivity) context).launchActivityWithKey(selectedObject.getIdentifier(), menus, position, 10, "", false, false, "", false);
                } else if (!isLocked) {
                    ((MainActivity) context).launchActivityWithKey(selectedObject.getIdentifier(), menus, position, 10, "", false, false, "", false);
                }
            } else if (!isParentExpired) {
                ((MainActivity) context).launchActivityWithKey(selectedObject.getIdentifier(), menus, position, 10, "", false, false, "", false);

            } else {
                // Parent section expired and no metering: a locked-item message is shown instead
                // of opening.
                CtaUtils.handleLockedItemClickMessage(activity, selectedObject);
            }
        } else if ("menu".equals(selectedObject.getType())) {
            // A last-viewed menu jumps to the stored URL as a deeplink when one exists, after
            // recording the menu in AppConstants.currDeeplinkMenu. A null URL falls through to
            // normal navigation.
            if (selectedObject.isLastViewed()) {
                AppConstants.currDeeplinkMenu = selectedObject;
                String url = AppUtils.getLastViewedUrl(activity, selectedObject.getIdentifier());
                if (url != null) {
                    DeepLinkUtils.handleDeeplink((MainActivity) activity, url);
                    return;
                }
            }
            // This local list of the menu's children shadows the adapter's menus field for the
            // rest of this branch.
            ArrayList<Menu> menus = AppFeedManager.getMenus(selectedObject.getIdentifier());
            // The host fragment's parent must be a BaseFragment. Module layouts use the overload
            // that also receives the menu and MainActivity, and others pass only the identifier.
            if (selectedObject.getLayout().equalsIgnoreCase("module")) {
                ((BaseFragment) fragment.getParentFragment()).replaceFragment(title, sectionIdentifier, menus, domain, selectedObject, ((MainActivity) context));
            } else {
                ((BaseFragment) fragment.getParentFragment()).replaceFragment(title, sectionIdentifier, menus, domain, selectedObject.getIdentifier());
            }
        } else if ("pdf".equalsIgnoreCase(selectedObject.getType()) || "apdf".equalsIgnoreCase(selectedObject.getType())) {
            // PDF types check expiry of the item itself, not of its parent, and launch with code
            // 20.
            if (!((MainActivity) context).isExpired(selectedObject)) {
                ((MainActivity) context).launchActivityWithKey(selectedObject.getIdentifier(), menus, position, 20, "", false, false, "", false);
            } else {
                CtaUtils.handleLockedItemClickMessage(activity, selectedObject);
            }
        } else if ("vid".equals(selectedObject.getType()) || "audio".equalsIgnoreCase(selectedObject.getType())) {
            if (MeteringManager.isMeteringExist()) {
                boolean isLocked = ((MainActivity) context).isLocked(selectedObject);
                if (isLocked && ((MainActivity) activity).isMeteringConditionVerify()) {
                    // Audio launches with code 70 and vid with 30. vid must match exactly while
                    // audio matches in any case. The same metering and expiry rules as articles
                    // apply.
                    int accessCode = "audio".equalsIgnoreCase(selectedObject.getType()) ? 70 : 30;
                    ((MainActivity) context).launchActivityWithKey(selectedObject.getIdentifier(), menus, position, accessCode, "", false, false, "", false);
                } else if (!isLocked) {
                    int accessCode = "audio".equalsIgnoreCase(selectedObject.getType()) ? 70 : 30;
                    ((MainActivity) context).launchActivityWithKey(selectedObject.getIdentifier(), menus, position, accessCode, "", false, false, "", false);
                }
            } else if (!isParentExpired) {
                int accessCode = "audio".equalsIgnoreCase(selectedObject.getType()) ? 70 : 30;
                ((MainActivity) context).launchActivityWithKey(selectedObject.getIdentifier(), menus, position, accessCode, "", false, false, "", false);
            } else {
                CtaUtils.handleLockedItemClickMessage(activity, selectedObject);
            }
        } else if ("live".equalsIgnoreCase(selectedObject.getType()) || "fake".equalsIgnoreCase(selectedObject.getType())) {
            // Live and fake items are handed to ThemeClickUtils with the parent BaseFragment,
            // without metering or expiry checks here.
            ThemeClickUtils.handleLiveSimLiveClick(activity, selectedObject, sectionIdentifier,
                    (BaseFragment) fragment.getParentFragment());
        } else if ("image".equals(selectedObject.getType())) {
            if (MeteringManager.isMeteringExist()) {
                boolean isLocked = ((MainActivity) context).isLocked(selectedObject);
                if (isLocked && ((MainActivity) activity).isMeteringConditionVerify()) {
                    ((MainActivity) context).launchActivityWithKey(selectedObject.getIdentifier(), menus, position, 40, "", false, false, "", false);
                } else if (!isLocked) {
                    ((MainActivity) context).launchActivityWithKey(selectedObject.getIdentifier(), menus, position, 40, "", false, false, "", false);
                }
            } else if (!isParentExpired) {
                ((MainActivity) context).launchActivityWithKey(selectedObject.getIdentifier(), menus, position, 40, "", false, false, "", false);
            } else {
                CtaUtils.handleLockedItemClickMessage(activity, selectedObject);
            }
        }
    }

    /**
     * Items carrying a custom URL are not opened by this path. Only those with a null custom URL
     * reach the type dispatch.
     */
    private void handelItemClick(Menu selectedObject, int position) {
        if (selectedObject.getCustomUrl() == null) {
            selectItemForDoubleItem(selectedObject, position);
        }
    }

    // Stores the display width in maxWidth for the remember-spot bars.
    private void getScreenWidth() {
        // Reads the default display's size in pixels, and size.x becomes the full-width reference
        // for every remember-spot bar.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxWidth = size.x;
    }

    /**
     * Hands the single tile's progress, share, save, download, offline and label views to
     * DownloadUtils, which sets them from the item's download state.
     */
    private void handleDownloading(MosaicViewHolderSingleItem holder, Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, holder.progressBar, holder.imageViewShare, holder.imageViewSave,
                holder.imageViewDownload, holder.offlineAvail, holder.downloading, activity, false);
    }

    /**
     * First tile of a double row: its own save and share icons with the row's unsuffixed download
     * widgets.
     */
    private void handleDownloadingForFirst(MosaicViewHolderDoubleItem holder, Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, holder.progressBar, holder.imageViewShare1, holder.imageViewSave1,
                holder.imageViewDownload, holder.offlineAvail, holder.downloading, activity, false);
    }

    /**
     * Second tile of a double row: its own save and share icons with the suffix-1 download
     * widgets.
     */
    private void handleDownloadingForSecond(MosaicViewHolderDoubleItem holder, Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, holder.progressBar1, holder.imageViewShare2, holder.imageViewSave2,
                holder.imageViewDownload1, holder.offlineAvail1, holder.downloading1, activity, false);
    }

    /**
     * Truncates to int. For example, height 333 gives (int) 233.1 = 233.
     */
    private int getHeightOfView(int height) {
        return (int) (height * 0.7);
    }

    /**
     * Common base for all holders so one adapter generic type covers every row kind. The
     * subclasses carry the views.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View view) {
            super(view);
        }
    }
}
