/*
 * Routes a tap on a menu row to its destination. onRowClickedEvent sends "deeplink" rows to
 * MainActivity's hpub deep-link handler and rows without a custom URL straight to selectItem. Rows
 * with a custom URL first pass a metering check and then go to finalEndCaseHandling, which replays
 * a last-viewed link, opens a registered row through selectItem, or follows the URL. selectItem
 * turns the row type into a numeric code for MainActivity.handleClickEvent, or handles menu, live
 * and fake rows itself by replacing the content of the row's BaseFragment. Most paths cast the
 * Activity to MainActivity, so passing any other Activity fails with a ClassCastException on those
 * paths.
 */
package core2.maz.com.core2.ui.themes.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class ThemeClickUtils {

  /**
   * click event
   */
  public static void onRowClickedEvent(
      Activity activity,
      Menu deepLinkMenu,
      int menuIndex,
      ArrayList<Menu> currentMenuArray,
      ArrayList<ItemNAd> itemNAdArrayList,
      boolean isItemSaved,
      boolean isFirstLevelMenu,
      boolean isInotsOrBkms,
      String parentId,
      int moduleSectionIndex,
      Fragment fragment,
      boolean isSmartPubTapped) {
    // The "deeplink" type is checked first, so such a row is never metered or passed to
    // selectItem, even when it also has a custom URL.
    if ("deeplink".equals(deepLinkMenu.getType())) {
      ((MainActivity) activity).deepLinkHandlingForHPub(deepLinkMenu, menuIndex, activity);
    } else if (deepLinkMenu.getCustomUrl() == null) {
      // With no custom URL the caller's menuIndex is used as the position as given; only the
      // custom URL path recomputes it.
      selectItem(
          activity,
          deepLinkMenu,
          menuIndex,
          currentMenuArray,
          itemNAdArrayList,
          isItemSaved,
          isFirstLevelMenu,
          isInotsOrBkms,
          isSmartPubTapped,
          parentId,
          moduleSectionIndex,
          fragment);
    } else {
      // Locking is only checked when metering is configured; without it every custom URL row goes
      // straight to finalEndCaseHandling.
      if (MeteringManager.isMeteringExist()) {
        MainActivity mainActivity = ((MainActivity) activity);
        boolean is_locked = mainActivity.isLocked(deepLinkMenu);
        if (is_locked) {
          // A locked row continues only when the metering condition passes; if it fails, nothing
          // more happens here.
          if (mainActivity.isMeteringConditionVerify(
              null,
              deepLinkMenu.getIdentifier(),
              menuIndex,
              "",
              "deep_link_other_event_type",
              "",
              false)) {
            finalEndCaseHandling(
                activity,
                deepLinkMenu,
                currentMenuArray,
                itemNAdArrayList,
                isItemSaved,
                isFirstLevelMenu,
                isInotsOrBkms,
                isSmartPubTapped,
                parentId,
                moduleSectionIndex,
                fragment);
          }
        } else {
          finalEndCaseHandling(
              activity,
              deepLinkMenu,
              currentMenuArray,
              itemNAdArrayList,
              isItemSaved,
              isFirstLevelMenu,
              isInotsOrBkms,
              isSmartPubTapped,
              parentId,
              moduleSectionIndex,
              fragment);
        }
      } else {
        finalEndCaseHandling(
            activity,
            deepLinkMenu,
            currentMenuArray,
            itemNAdArrayList,
            isItemSaved,
            isFirstLevelMenu,
            isInotsOrBkms,
            isSmartPubTapped,
            parentId,
            moduleSectionIndex,
            fragment);
      }
    }
  }

  /**
   * The three cases are tested in order, so a last-viewed row with a stored entry is replayed even
   * if it is also a registered custom URL row.
   */
  public static void finalEndCaseHandling(
      Activity activity,
      Menu deepLinkMenu,
      ArrayList<Menu> currentMenuArray,
      ArrayList<ItemNAd> itemNAdArrayList,
      boolean isItemSaved,
      boolean isFirstLevelMenu,
      boolean isInotsOrBkms,
      boolean isSmartPubTapped,
      String parentId,
      int moduleSectionIndex,
      Fragment fragment) {
    // Reopens the URL saved for this row, falling back to the row's own custom URL when no URL is
    // stored.
    if (deepLinkMenu.isLastViewed() && AppUtils.isLastView((MainActivity) activity, deepLinkMenu.getIdentifier())) {
      // Shared static state that holds the row while the deep link is dispatched; the plain
      // deep-link branch below sets it the same way.
      AppConstants.currDeeplinkMenu = deepLinkMenu;
      String deepLinkUrl = AppUtils.getLastViewedUrl(activity, deepLinkMenu.getIdentifier());
      DeepLinkUtils.handleDeeplink(
          (MainActivity) activity, null == deepLinkUrl ? deepLinkMenu.getCustomUrl() : deepLinkUrl);
    } else if (((MainActivity) activity).isRegisterTypeCustomUrl(deepLinkMenu)) {
      // A guest is refused only when the user has not authenticated and user sync is on; such a
      // user follows the custom URL instead of opening the item.
      boolean isGuestNotAllowed = !PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn();
      if (isGuestNotAllowed) {
        DeepLinkUtils.handleDeeplink((MainActivity) activity, deepLinkMenu.getCustomUrl());
      } else {
        // The position is looked up again by identifier because menuIndex is not passed in; the
        // item-and-ad list takes priority when it is present.
        int position;
        if (itemNAdArrayList != null) {
          position = AppUtils.getPositionByIdentifierForItemNAd(itemNAdArrayList, deepLinkMenu.getIdentifier());
        } else {
          position = AppUtils.getPositionByIdentifierForMenus(currentMenuArray, deepLinkMenu.getIdentifier());
        }
        selectItem(
            activity,
            deepLinkMenu,
            position,
            currentMenuArray,
            itemNAdArrayList,
            isItemSaved,
            isFirstLevelMenu,
            isInotsOrBkms,
            isSmartPubTapped,
            parentId,
            moduleSectionIndex,
            fragment);
      }
    } else {
      AppConstants.currDeeplinkMenu = deepLinkMenu;
      DeepLinkUtils.handleDeeplink((MainActivity) activity, deepLinkMenu.getCustomUrl());
      // Marks the row as viewed under its identifier in the "LastViewed" preferences (mode 0 is
      // MODE_PRIVATE); commit writes synchronously before returning.
      if (deepLinkMenu.isLastViewed()) {
        SharedPreferences sharedPreferences =
            activity.getSharedPreferences("LastViewed", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(deepLinkMenu.getIdentifier(), true);
        editor.commit();
      }
    }
  }

  /**
   * Handle selection of item events
   */
  private static void selectItem(
      Activity activity,
      Menu menu,
      int position,
      ArrayList<Menu> currentMenuArray,
      ArrayList<ItemNAd> itemNAdArrayList,
      boolean isItemSaved,
      boolean isFirstLevelArticle,
      boolean isInotsOrBkms,
      boolean isSmartPubTapped,
      String parentId,
      int moduleSectionIndex,
      Fragment fragment) {
    // A row with no type is ignored silently.
    if (menu.getType() == null) {
      return;
    }
    // -1 means the click is handled here and not passed on to the activity
    int menuType = -1;
    // Codes by type: "extra", "hpub", "article", "gallery" and "video" map to 10, "pdf"/"apdf" to
    // 20, "vid" to 30, "image" to 40 and "audio" to 70. "video" and "vid" therefore give different
    // codes. Unknown types keep -1 and do nothing.
    switch (menu.getType()) {
      case "extra":
      case "hpub":
      case "article":
      case "gallery":
      case "video":
        menuType = 10;
        break;
      case "menu":
        handleMenuClick(activity, menu, moduleSectionIndex, getBaseFragment(fragment), isItemSaved);
        break;
      case "live":
      case "fake":
        handleLiveSimLiveClick(activity, menu, moduleSectionIndex, getBaseFragment(fragment));
        break;
      case "apdf":
      case "pdf":
        menuType = 20;
        break;
      case "vid":
        menuType = 30;
        break;
      case "image":
        menuType = 40;
        break;
      case "audio":
        menuType = 70;
        break;
    }
    // isItemSaved is passed twice, once as the "isSave" tag string and once as a boolean;
    // "row_click" labels where the click came from.
    if (menuType != -1) {
      ((MainActivity) activity)
          .handleClickEvent(
              menu.getIdentifier(),
              activity,
              currentMenuArray,
              position,
              menuType,
              isItemSaved ? "isSave" : "",
              isItemSaved,
              false,
              isFirstLevelArticle,
              itemNAdArrayList,
              "row_click",
              isInotsOrBkms,
              parentId,
              isSmartPubTapped);
    }
  }

  /**
   * Returns the fragment itself when it is a BaseFragment, otherwise its parent cast to
   * BaseFragment, which is null when there is no parent; a null fragment throws.
   */
  private static BaseFragment getBaseFragment(Fragment fragment) {
    BaseFragment baseFragment =
        (fragment instanceof BaseFragment) ? (BaseFragment) fragment : (BaseFragment) fragment.getParentFragment();
    return baseFragment;
  }

  /**
   * For a "live" row the row itself becomes the single entry of the sub-section. Any other type,
   * such as "fake", loads its children from the feed by identifier. The host's player fragment is
   * removed before the content is replaced.
   */
  public static void handleLiveSimLiveClick(Context context, Menu menu, int position, BaseFragment baseFragment) {
    ArrayList<Menu> subMenuArrayList;
    String title = menu.getTitle();
    String feedUrl = menu.getIdentifier();
    subMenuArrayList = new ArrayList<>();
    if (!AppUtils.isEmpty(menu.getType()) && menu.getType()
        .equalsIgnoreCase("live")) {
      subMenuArrayList.add(menu);
    } else {
      subMenuArrayList = AppFeedManager.getMenus(feedUrl);
    }
    if (context instanceof MainActivity) {
      ((MainActivity) context).removePlayerFragment();
    } else if (context instanceof SearchActivity) {
      ((SearchActivity) context).removePlayerFragment();
    }
    baseFragment.replaceFragment(
        title,
        position,
        subMenuArrayList,
        "liveSimLiveSubSection",
        menu.getIdentifier(),
        -1);
  }

  /**
   * handle menu click events
   */
  private static void handleMenuClick(Activity activity, Menu deeplinkMenu, int indexClicked, BaseFragment baseFragment, boolean isItemSaved) {
    // A non-empty hpub URL takes priority over last-viewed handling.
    if (deeplinkMenu.getHpubUrl() != null && !deeplinkMenu.getHpubUrl().isEmpty()) {
      handleHpubClick(deeplinkMenu, indexClicked, baseFragment, isItemSaved);
    } else if (deeplinkMenu.isLastViewed()) {
      AppConstants.currDeeplinkMenu = deeplinkMenu;
      String deeplinkUrl = AppUtils.getLastViewedUrl(activity, deeplinkMenu.getIdentifier());
      // When no URL is stored, the code falls through to the same layout-based opening as an
      // ordinary menu row.
      if (null != deeplinkUrl) {
        DeepLinkUtils.handleDeeplink((MainActivity) activity, deeplinkUrl);
      } else {
        String title = deeplinkMenu.getTitle();
        String contentUrl;
        contentUrl = deeplinkMenu.getLayout();
        // "module" layouts use the replaceFragment overload that takes the Menu and the activity;
        // other layouts pass only the identifier.
        if (deeplinkMenu.getLayout().equalsIgnoreCase("module")) {
          ArrayList<Menu> subLevelMenus = AppFeedManager.getMenus(deeplinkMenu.getIdentifier());
          baseFragment.replaceFragment(title, indexClicked, subLevelMenus, contentUrl, deeplinkMenu, (MainActivity) activity);
        } else {
          ArrayList<Menu> subLevelMenus = AppFeedManager.getMenus(deeplinkMenu.getIdentifier());
          baseFragment.replaceFragment(title, indexClicked, subLevelMenus, contentUrl, deeplinkMenu.getIdentifier());
        }
      }
    } else {
      String title = deeplinkMenu.getTitle();
      String contentUrl;
      contentUrl = deeplinkMenu.getLayout();
      if (deeplinkMenu.getLayout().equalsIgnoreCase("module")) {
        ArrayList<Menu> subLevelMenus = AppFeedManager.getMenus(deeplinkMenu.getIdentifier());
        baseFragment.replaceFragment(title, indexClicked, subLevelMenus, contentUrl, deeplinkMenu, (MainActivity) activity);
      } else {
        ArrayList<Menu> subLevelMenus = AppFeedManager.getMenus(deeplinkMenu.getIdentifier());
        baseFragment.replaceFragment(title, indexClicked, subLevelMenus, contentUrl, deeplinkMenu.getIdentifier());
      }
    }
  }

  /**
   * handle hpub click events
   */
  private static void handleHpubClick(Menu deeplinkMenu, int indexClicked, BaseFragment baseFragment, boolean isItemSaved) {
    // The book counts as present only when book.json exists under Hpubs/<identifier> and parses
    // into a Book with chapters.
    String rootPath =
        FileManager.getFolderOnExternalDirectory("Hpubs/" + deeplinkMenu.getIdentifier())
            .getAbsolutePath();
    boolean isBookPresent = false;
    File bookPathFile = new File(rootPath + "/book.json");
    if (bookPathFile.exists()) {
      Book book =
          AppUtils.getBookforSingle(
              FileManager.getFolderOnExternalDirectory("Hpubs/"
                  + deeplinkMenu.getIdentifier())
                  .getAbsolutePath());
      if (book != null && book.getChapters() != null) {
        isBookPresent = true;
      }
    }
    // Offline with no local book shows the no-internet alert, but only while the fragment is still
    // attached to an activity.
    if (!AppUtils.isInternetAvailableOnDevice() && !isBookPresent) {
      if (baseFragment != null
          && baseFragment.getActivity() != null) {
        UiUtil.showAlertDialog(
            (MainActivity) baseFragment.getActivity(),
            baseFragment.getActivity().getString(R.string.no_internet_msg),
            false);
      }
    } else {
      ArrayList<Menu> subLevelMenus = AppFeedManager.getMenus(deeplinkMenu.getIdentifier());
      String title = deeplinkMenu.getTitle();
      String contentUrl = deeplinkMenu.getLayout();
      // No submenus or a detached fragment means nothing happens at all, not even an alert.
      if (subLevelMenus != null && !subLevelMenus.isEmpty() && baseFragment != null && baseFragment.getActivity() != null) {
        // The content replacement targets the parent fragment when there is one, so nested
        // fragments update their container.
        if ((!((MainActivity) baseFragment.getActivity()).mPurchaseHelper.isLocked(deeplinkMenu))) {
          ((BaseFragment) (baseFragment.getParentFragment() != null
              ? baseFragment.getParentFragment()
              : baseFragment))
              .replaceFragment(title, indexClicked, subLevelMenus, contentUrl, deeplinkMenu.getIdentifier());
          // With a local book the first submenu opens in WebViewActivity; otherwise CoverActivity
          // gets both the hpub row and the first submenu. Both use request code 5001, so results
          // return to the hosting activity.
          if (isBookPresent) {
            Intent i = new Intent(baseFragment.getActivity(), WebViewActivity.class);
            i.putExtra("menu", subLevelMenus.get(0));
            i.putExtra("position", 0);
            i.putExtra("menus", subLevelMenus);
            i.putExtra("isComingFromDeepLink", true);
            i.putExtra("isSave", isItemSaved);
            i.setAction(Intent.ACTION_VIEW);
            baseFragment.getActivity().startActivityForResult(i, 5001);
          } else {
            Intent i = new Intent(baseFragment.getActivity(), CoverActivity.class);
            i.putExtra("menu", deeplinkMenu);
            i.putExtra("menu1", subLevelMenus.get(0));
            i.putExtra("position", 0);
            i.putExtra("isComingFromDeepLink", true);
            i.putExtra("isSave", isItemSaved);
            baseFragment.getActivity().startActivityForResult(i, 5001);
          }
        } else {
          // A locked hpub shows the call-to-action message instead of opening.
          CtaUtils.handleLockedItemClickMessage(baseFragment.getActivity(), deeplinkMenu);
        }
      }
    }
  }
}
