/*
 * Helpers shared by theme fragments. They choose a card view type from a comma-separated layout
 * pattern, dim and disable items that cannot open offline, size big cards, and map menu types and
 * fragment classes to integer codes. getLayoutPattern reads the pattern from the parent of the
 * first item, and getViewType cycles through that pattern with a per-section counter in
 * bigCardsCount. getViewType also stores its result on the Menu, so later binds of the same item
 * reuse it without advancing the counter. checkForOffline looks at local files, the save list,
 * auto cache and connectivity, then calls setItemOnline or setItemOffline.
 */
package core2.maz.com.core2.ui.themes.utilities;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.carousel.CarouselItemFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewItemFreagment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class ThemeUtils {

  // per-section position in the layout pattern, one entry for each section of the app
  private static int[] bigCardsCount = new int[CachingManager.getSections().size()];

  /**
   * Example for section 0 with pattern ["style1"," style3"] and counter 0. The first menu gets
   * "style1" and view type 4, and the counter becomes 1. The second gets " style3", trimmed to
   * "style3", which gives 6, and the counter becomes 2. The third finds 2 equal to the length,
   * resets the counter to 0 and gets 4 again. A Menu already holding a non-zero type returns it at
   * once. An empty pattern gives 5 without storing it on the Menu.
   */
  public static int getViewType(Menu menu, String[] layoutPatterns, int currentSectionIndex) {
    int viewType;
    if (menu.getPatternType() != 0) {
      return menu.getPatternType();
    } else if (AppUtils.isEmpty(layoutPatterns)) {
      viewType = 5;
    } else {
      // The reset happens before the read, so the counter wraps to the start of the pattern.
      if (getBigCardsCount(currentSectionIndex) == layoutPatterns.length) {
        setBigCardsCount(currentSectionIndex, 0);
      }
      String currentPattern = layoutPatterns[getBigCardsCount(currentSectionIndex)];
      currentPattern = currentPattern.trim();
      setBigCardsCount(currentSectionIndex, getBigCardsCount(currentSectionIndex) + 1);
      switch (currentPattern) {
        case "style1":
          viewType = 4;
          break;
        case "style3":
          viewType = 6;
          break;
        // "style2" and any unknown name both give the default view type 5.
        case "style2":
        default:
          viewType = 5;
          break;
      }
      menu.setPatternType(viewType);
    }
    return viewType;
  }

  private static int getBigCardsCount(int index) {
    return bigCardsCount[index];
  }

  public static void setBigCardsCount(int index, int count) {
    bigCardsCount[index] = count;
  }

  // Dims and disables the item views when its content can't be opened offline
  public static void checkForOffline(
      String identifier,
      String contentType,
      View itemAlphaView,
      View itemClickableView,
      ImageView itemAddToListView,
      ImageView itemDownloadView,
      ImageView productImageView) {
    // The checks run in order: a local PDF, any file in the parent module's Hpubs folder, the save
    // list or auto cache, a downloaded audio or video file, and finally connectivity.
    Menu parentModule = AppFeedManager.getParent(identifier);
    Menu menuItem = AppFeedManager.getItem(identifier);
    boolean isContentLocallyAvail = false;
    if (menuItem != null
        && ("pdf".equalsIgnoreCase(menuItem.getType())
        || "apdf".equalsIgnoreCase(menuItem.getType()))) {
      String FOLDER_PATH = FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();
      File File_PATH = new File(FOLDER_PATH, "/" + menuItem.getIdentifier() + ".pdf");
      if (File_PATH.exists()) {
        isContentLocallyAvail = true;
      }
    }
    if (isContentLocallyAvail) {
      setItemOnline(itemAlphaView, itemClickableView, itemAddToListView, itemDownloadView, productImageView);
      return;
    }
    if (parentModule != null) {
      File hpubDirectoryFilePath =
          FileManager.getFolderOnExternalDirectory("Hpubs/" + parentModule.getIdentifier());
      // Any file in the parent's Hpubs folder counts as available, whichever child item this is.
      isContentLocallyAvail = !(hpubDirectoryFilePath.listFiles().length == 0);
    }
    if (isContentLocallyAvail) {
      setItemOnline(itemAlphaView, itemClickableView, itemAddToListView, itemDownloadView, productImageView);
      return;
    }
    boolean isSaved = false;
    if (CachingManager.getSaveList() != null
        && !CachingManager.getSaveList().isEmpty()
        && CachingManager.getSaveList().contains(identifier)) {
      isSaved = true;
    }
    // Auto cache may change the saved state worked out from the save list.
    isSaved = AutoCacheUtils.isAutoCacheAvailable(menuItem, isSaved);
    if (!isSaved && "audio".equalsIgnoreCase(contentType)) {
      if (!AppUtils.isEmpty(menuItem) && !AppUtils.isEmpty(menuItem.getContentUrl())) {
        String contenturl = menuItem.getContentUrl();
        String extension = FileManager.getMediaExtension(contenturl);
        // Audio is looked up as Audios/<identifier>.<extension>, where the extension is taken from
        // the content URL; videos below use the ".Videos" folder instead.
        isSaved = FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + identifier + "." + extension);
      }
    }
    if (!isSaved && "vid".equalsIgnoreCase(contentType)) {
      if (!AppUtils.isEmpty(menuItem) && !AppUtils.isEmpty(menuItem.getContentUrl())) {
        String contenturl = menuItem.getContentUrl();
        String extension = FileManager.getMediaExtension(contenturl);
        isSaved = FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + identifier + "." + extension);
      }
    }
    // For hpub items the saved state is ignored: they are disabled only when not stored locally
    // and the device is offline.
    if ("hpub".equalsIgnoreCase(contentType)) {
      if (AppUtils.isHpubAvailLocally(identifier)) {
        setItemOnline(itemAlphaView, itemClickableView, itemAddToListView, itemDownloadView, productImageView);
      } else if (!AppUtils.isInternetAvailableOnDevice()) {
        setItemOffline(itemAlphaView, itemClickableView, itemAddToListView, itemDownloadView, productImageView);
      } else {
        setItemOnline(itemAlphaView, itemClickableView, itemAddToListView, itemDownloadView, productImageView);
      }
      return;
    } else if (!AppUtils.isInternetAvailableOnDevice()
        && !isSaved
        && !"menu".equalsIgnoreCase(contentType)) {
      setItemOffline(itemAlphaView, itemClickableView, itemAddToListView, itemDownloadView, productImageView);
      return;
    }
    setItemOnline(itemAlphaView, itemClickableView, itemAddToListView, itemDownloadView, productImageView);
  }

  private static void setItemOnline(
      View itemAlphaView,
      View itemClickableView,
      ImageView itemAddToListView,
      ImageView itemDownloadView,
      ImageView productImageView) {
    itemAlphaView.setAlpha(1.0F);
    itemClickableView.setClickable(true);
    if (productImageView != null) {
      productImageView.setClickable(true);
    }
    if (itemAddToListView != null) {
      itemAddToListView.setClickable(true);
    }
    if (itemDownloadView != null) {
      itemDownloadView.setClickable(true);
    }
  }

  private static void setItemOffline(
      View itemAlphaView,
      View itemClickableView,
      ImageView itemAddToListView,
      ImageView itemDownloadView,
      ImageView productImageView) {
    // Half opacity plus no clicks marks the item as unavailable; the alpha and click views must be
    // non-null, while the three image views are optional.
    itemAlphaView.setAlpha(0.5F);
    itemClickableView.setClickable(false);
    if (productImageView != null) {
      productImageView.setClickable(false);
    }
    if (itemAddToListView != null) {
      itemAddToListView.setClickable(false);
    }
    if (itemDownloadView != null) {
      itemDownloadView.setClickable(false);
    }
  }

  /**
   * Returns null for an empty list, a first item with no parent, or an empty pattern. The first
   * item is cast to Menu. Splitting "style1, style2" gives ["style1"," style2"]; the spaces are
   * trimmed later in getViewType.
   */
  public static String[] getLayoutPattern(ArrayList<ItemNAd> itemNAds) {
    if (AppUtils.isEmpty(itemNAds)) return null;
    Menu menu = (Menu)itemNAds.get(0);
    String[] layoutPatternArray = null;
    if (!AppUtils.isEmpty(menu)) {
      Menu parent = AppFeedManager.getParent(menu.getIdentifier());
      if (parent != null) {
        String layoutPattern = parent.getLayoutPattern();
        if (!AppUtils.isEmpty(layoutPattern)) {
          layoutPatternArray = layoutPattern.split(",");
        }
      }
    }
    return layoutPatternArray;
  }
  /**
   * Screen width minus a 40dp margin in pixels. For example, a 1080px screen at density 3 gives
   * 1080 - 120 = 960. Without a context the fixed 335 is returned.
   */
  public static int getBigCardsWidth(Fragment fragment) {
    if (fragment == null || fragment.getContext() == null){
      return 335;
    }
    DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(fragment.getActivity());
    float widthPixel = AppUtils.dipToPixels(fragment.getContext(),40);
    int actualWidth = Math.round(widthPixel);
    return displayMetrics.widthPixels - actualWidth;
  }
  /**
   * Uses the same codes as selectItem, except that "audio" and every other type fall to 10. A null
   * type throws, because Java switches on strings reject null.
   */
  public static int getMenuType(Menu menu) {
    int itemLevelType;
    switch (menu.getType()) {
      case "pdf":
      case "apdf":
        itemLevelType = 20;
        break;
      case "vid":
        itemLevelType = 30;
        break;
      case "image":
        itemLevelType = 40;
        break;
      default:
        itemLevelType = 10;
        break;
    }
    return itemLevelType;
  }
  /**
   * The first matching instanceof wins; an unlisted fragment or null gives 0.
   */
  public static int getFragmentType(Fragment fragment) {
    int fragmentType;
    if (fragment instanceof ModularFragment) {
      fragmentType = 2;
    } else if (fragment instanceof RecyclerFragment) {
      fragmentType = 1;
    } else if (fragment instanceof PodCastFragment) {
      fragmentType = 5;
    } else if (fragment instanceof PodCastDetailFragment) {
      fragmentType = 6;
    } else if (fragment instanceof DetailViewItemFreagment) {
      fragmentType = 3;
    } else if (fragment instanceof CarouselItemFragment) {
      fragmentType = 4;
    } else if (fragment instanceof GridFragment) {
      fragmentType = 7;
    } else if (fragment instanceof CarouselFragment) {
      fragmentType = 9;
    } else if (fragment instanceof DetailViewFragment) {
       fragmentType = 8;
    }else {
      fragmentType = 0;
    }
    return fragmentType;
  }
}
