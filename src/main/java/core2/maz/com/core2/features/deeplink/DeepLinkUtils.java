/*
 * Routes a deep-link string to a screen in MainActivity. Web URLs open through ACTION_VIEW, and
 * keyword checks send other links to the login, registration, subscription, saved or settings
 * screens. Any other link is split into path segments: the first picks a section tab, each middle
 * segment pushes its menu list into that tab, and the last either shows a list or, when the link
 * ends in "item", opens the selected item by its type. When a link cannot be resolved, control
 * falls to handle, which opens the link prefix and identifier in an internal web view and checks
 * metering first when metering exists. The static isArticle flag is set to true here and never
 * cleared in this class.
 */
package core2.maz.com.core2.features.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class DeepLinkUtils {
    /**
     * Shared static flag, set to true when a link ending in "item" reaches the article branch;
     * nothing here resets it.
     */
    public static boolean isArticle = false;

    /**
     * With an empty prefix, handle never opens anything, because it needs a non-empty _lurl.
     */
    public static void handleDeeplink(MainActivity mainActivity, String url) {
        handleDeeplink(mainActivity, url, "");
    }

    /**
     * A null url does nothing.
     */
    public static void handleDeeplink(MainActivity mainActivity, String url, String _lurl) {
        // Navigates the user to the deeplink page.
        if (url != null) {
            // This is a substring test, so "http:" or "https:" anywhere in the string, not only at
            // the start, sends the link to an external viewer.
            if (url.contains("http:") || url.contains("https:")) {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                // Computed from the raw string before any branch, and used only when falling back
                // to handle.
                boolean item = url.contains("item");
                // The keyword checks are substring tests, so their order matters: "existingsub"
                // must be tested before "sub", and "registerwall" before "register". For example,
                // "existingsub" also contains "sub" and would otherwise open the subscription
                // screen.
                if (url.contains("existingsub")) {
                    // Without a print subscription this link does nothing.
                    if (AppUtils.hasPrintSubscription())
                        mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
                } else if (url.contains("registerwall")) {
                    if (!PersistentManager.isUserAuthenticationDone())
                        AppUtils.launchRegisterActivity(mainActivity, true, true);
                } else if (url.contains("sub")) {
                    mainActivity.callSubscriptionActivity();
                } else if (url.contains("save")) {
                    if (AppConfig.isStaticSavedSection) {
                        // A static saved section is always the last tab; otherwise the stored
                        // position is used, and -1 means there is no saved tab to show.
                        mainActivity.viewPager.setCurrentItem(mainActivity.sectionFragment.size() - 1);
                    } else {
                        if (AppConstants.saveSectionPosition != -1) {
                            mainActivity.viewPager.setCurrentItem(AppConstants.saveSectionPosition);
                        }
                    }
                } else if (url.contains("settings")) {
                    mainActivity.callSettingActivity();
                } else if (url.contains("register")) {
                    // Both "register" and "login" open the login activity and differ only in the
                    // last flag, false here and true below.
                    if (!PersistentManager.isUserAuthenticationDone())
                        AppUtils.launchLoginActivity(mainActivity, true, false);
                } else if (url.contains("login")) {
                    if (!PersistentManager.isUserAuthenticationDone())
                        AppUtils.launchLoginActivity(mainActivity, true, true);
                } else {
                    // Handle deep link menu url here
                    ArrayList<String> myList = AppUtils.prepareCustomUrlList(url);
                    String identifier = "";
                    // When prepareCustomUrlList returns no segments, nothing happens.
                    int length = myList.size();
                    if (length > 0) {
                        String lastSegment = myList.get(length - 1);
                        if (lastSegment.equalsIgnoreCase("item") && length > 1) {
                            // The url contains the item tag: the segment before it is the item identifier
                            myList.remove(length - 1);
                            // For segments [sec, sub, 42, item], the identifier becomes "42" and
                            // myList becomes [sec, sub]. A URL with only "item" as its segment
                            // skips this block.
                            identifier = myList.get(myList.size() - 1);
                            myList.remove(myList.size() - 1);
                        }
                        // With no section fragments there is no tab to navigate in, so the link
                        // falls back to handle.
                        if (mainActivity.sectionFragment != null && !mainActivity.sectionFragment.isEmpty()) {
                            // The first remaining segment picks the tab through positionList. It
                            // is -1 when the list is empty, for example when the link was only
                            // "x/item", or when no tab matches.
                            int positionSectionMenu = myList.isEmpty() ? -1 : mainActivity.positionList.indexOf(myList.get(0));
                            if (positionSectionMenu > -1) {
                                if (myList != null && myList.size() > 0) {
                                    // A module section followed by more segments is not navigated
                                    // here and goes to handle instead.
                                    Menu mymenu = AppFeedManager.myMap.get(myList.get(0));
                                    //Check if it can handle module condition
                                    if (mymenu != null && mymenu.getLayout() != null && mymenu.getLayout().equalsIgnoreCase("module") && myList.size() > 1) {
                                        handle(item, mainActivity, _lurl, identifier);
                                        return;
                                    }
                                }

                                // Clearing the tab's stack and switching to it makes the replayed
                                // segments start from the section root.
                                if (mainActivity.mStacks.get(positionSectionMenu) != null) {
                                    mainActivity.mStacks.get(positionSectionMenu).clear();
                                    mainActivity.viewPager.setCurrentItem(positionSectionMenu);
                                }
                                int i = 0;
                                // Segments are replayed in order with i as the index. Each middle
                                // segment pushes its menus, and the last segment always ends the
                                // method through one of its returns.
                                for (String myData : myList) {
                                    ArrayList<Menu> data = AppFeedManager.getMenus(myList.get(i));
                                    String itemHeadingIdentifier = myList.get(i);
                                    Menu menuItem = AppFeedManager.myMap.get(itemHeadingIdentifier);
                                    if (mainActivity.sectionFragment.get(positionSectionMenu) instanceof BaseFragment) {
                                        BaseFragment sectionFragment = ((BaseFragment) mainActivity.sectionFragment.get(positionSectionMenu));
                                        if (i == (myList.size() - 1)) {
                                            if (menuItem == null) {
                                                // When the last segment is not in the map, it is
                                                // treated as a number and the previous one is tried
                                                // instead, e.g. "12" becomes "11". A non-numeric
                                                // segment leaves it unresolved.
                                                try {
                                                    itemHeadingIdentifier =  String.valueOf(Integer.valueOf(itemHeadingIdentifier)-1);
                                                    menuItem = AppFeedManager.myMap.get(itemHeadingIdentifier);
                                                    data = AppFeedManager.getMenus(itemHeadingIdentifier);
                                                } catch (NumberFormatException e) {
                                                    menuItem = null;
                                                }
                                            }

                                            if (menuItem == null) {
                                                // Fall back to the previous fragment of the section stack
                                                if (mainActivity.mStacks != null && mainActivity.mStacks.get(positionSectionMenu).size() > 1) {
                                                    // Keeps the fragment just below the top, pops the
                                                    // top, and shows the kept fragment, which moves one
                                                    // step back in the tab.
                                                    Fragment fragment = mainActivity.mStacks.get(positionSectionMenu).elementAt(mainActivity.mStacks.get(positionSectionMenu).size() - 2);
                                                    mainActivity.mStacks.get(positionSectionMenu).pop();
                                                    ((BaseFragment) mainActivity.sectionFragment.get(positionSectionMenu)).replaceFragment(fragment);
                                                }
                                                // Runs whether or not the stack had a fragment to
                                                // step back to.
                                                handle(item, mainActivity, _lurl, identifier);
                                                return;
                                            }
                                            String deepLinkUrlLayout = menuItem.getLayout();
                                            // lastSegment was read before the "item" segment was
                                            // removed, so this branch means the link ended in
                                            // "item" and identifier names the article.
                                            if (lastSegment.equalsIgnoreCase("item")) {
                                                isArticle = true;
                                                AppConstants.isDeeplinkAccessed = true;
                                                // When metering is off and the section item is
                                                // expired, the current top fragment of the tab is
                                                // shown again with its "title" argument, and nothing
                                                // else opens. When metering exists this expiry check
                                                // is skipped.
                                                if (!MeteringManager.isMeteringExist()) {
                                                    if (mainActivity.isExpired(menuItem)) {
                                                        if (!mainActivity.mStacks.get(positionSectionMenu).isEmpty()) {
                                                            Fragment fragment = mainActivity.mStacks.get(positionSectionMenu).elementAt(mainActivity.mStacks.get(positionSectionMenu).size() - 1);
                                                            mainActivity.setTitle(fragment.getArguments().getString("title"));
                                                            ((BaseFragment) mainActivity.sectionFragment.get(positionSectionMenu)).replaceFragment(fragment);
                                                        }
                                                        return;
                                                    }
                                                }
                                                if (menuItem.getHpubUrl() != null) {
                                                    File file = FileManager.getFolderOnExternalDirectory("Hpubs/" + menuItem.getIdentifier());
                                                    File checkBook = new File(file.getAbsolutePath() + "/book.json");
                                                    checkBook.exists();
                                                }
                                                int position = 0;
                                                Menu selectedMenuItem = null;
                                                // For items without an hpub URL, the section list is
                                                // shown in the tab first, using the module overload
                                                // or the identifier-based overload depending on the
                                                // layout.
                                                if (menuItem.getHpubUrl() == null || menuItem.getHpubUrl().isEmpty()) {
                                                    if (deepLinkUrlLayout.equalsIgnoreCase("module")) {
                                                        sectionFragment.replaceFragment(menuItem.getTitle(), positionSectionMenu, data, deepLinkUrlLayout, menuItem, mainActivity);
                                                    } else {
                                                        sectionFragment.replaceFragment(menuItem.getTitle(), positionSectionMenu, data, deepLinkUrlLayout, identifier, mainActivity, menuItem.getIdentifier());
                                                    }
                                                }

                                                // For module layouts the menus come from the module
                                                // list converted by CachingManager instead of
                                                // getMenus.
                                                ArrayList<Menu> menuList = data;
                                                if (deepLinkUrlLayout.equalsIgnoreCase("module")) {
                                                    ArrayList<ModuleResponseModel> moduleData = AppFeedManager.getModuleList(menuItem.getIdentifier());
                                                    menuList = CachingManager.getMenuList(moduleData);
                                                }

                                                // position counts up to the matching identifier. If
                                                // no identifier matches, it is reset to 0, so it
                                                // points at the first entry.
                                                if (menuList != null && !menuList.isEmpty()) {
                                                    // For example, menus [a, b, c] with identifier "b"
                                                    // give position 1, and identifier "z" gives 3, which
                                                    // equals the size and resets to 0.
                                                    for (Menu menuData : menuList) {
                                                        if (menuData.getIdentifier().equals(identifier)) {
                                                            selectedMenuItem = menuData;
                                                            break;
                                                        }
                                                        position++;
                                                        if (position == menuList.size()) {
                                                            position = 0;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // If the identifier is not in the section's list, it
                                                // is looked up across the feed, and position stays
                                                // as the loop left it.
                                                if (selectedMenuItem == null) {
                                                    selectedMenuItem = AppFeedManager.getItem(identifier);
                                                }
                                                if(selectedMenuItem != null) {
                                                	// An hpub section opens only when its list is
                                                	// non-empty. If book.json exists under
                                                	// Hpubs/<identifier> on external storage,
                                                	// WebViewActivity gets the selected item, the list
                                                	// and the position. Otherwise CoverActivity gets the
                                                	// section and the selected item. Both use request
                                                	// code 5001.
                                                	if (menuItem.getHpubUrl() != null && !menuItem.getHpubUrl().isEmpty()) {
                                                    	if (menuList != null && !menuList.isEmpty()) {
	                                                        File file = FileManager.getFolderOnExternalDirectory("Hpubs/" + menuItem.getIdentifier());
	                                                        File checkBook = new File(file.getAbsolutePath() + "/book.json");
	                                                        if (checkBook.exists()) {
	                                                            Intent intent = new Intent(mainActivity, WebViewActivity.class);
	                                                            intent.putExtra("menu", selectedMenuItem);
	                                                            intent.putExtra("position",  position);
	                                                            intent.putExtra("menus", menuList);
	                                                            intent.putExtra("item_type", true);
	                                                            intent.setAction(Intent.ACTION_VIEW);
	                                                            mainActivity.startActivityForResult(intent, 5001);
	                                                        } else {
	                                                            Intent intent = new Intent(mainActivity, CoverActivity.class);
	                                                            intent.putExtra("menu", menuItem);
	                                                            intent.putExtra("menu1", selectedMenuItem);
	                                                            intent.putExtra("position", position);
	                                                            mainActivity.startActivityForResult(intent, 5001);
	                                                        }
                                                    	}
                                                    } else {
                                                        // The item type picks the open path, and each branch
                                                        // passes its own fixed code as the fifth argument to
                                                        // handleClickEvent. "live" is matched ignoring case,
                                                        // while "fake" is matched exactly.
                                                        String article = selectedMenuItem.getType();
                                                        if ("vid".equals(article)) {

                                                            mainActivity.handleClickEvent(identifier, mainActivity, menuList,
                                                                    position, 30, "", false, false,
                                                                    true, null, "row_click", true, "", false);

                                                        } else if ("live".equalsIgnoreCase(article) || "fake".equals(article)) {

                                                            ThemeClickUtils.handleLiveSimLiveClick(mainActivity, selectedMenuItem, positionSectionMenu, sectionFragment);
                                                        } else if ("audio".equals(article)) {
                                                            mainActivity.handleClickEvent(identifier, mainActivity, menuList,
                                                                    position, 70, "", false,
                                                                    false, true, null, "row_click",
                                                                    true, "", false);
                                                        } else if ("pdf".equalsIgnoreCase(article) || "apdf".equalsIgnoreCase(article)) {
                                                            mainActivity.handleClickEvent(identifier, mainActivity, menuList,
                                                                    position, 20, "", false,
                                                                    false, true, null, "row_click",
                                                                    true, "", false);
                                                        } else if ("image".equals(article)) {
                                                            mainActivity.handleClickEvent(identifier, mainActivity, menuList,
                                                                    position, 40, "", false,
                                                                    false, true, null, "row_click", true,
                                                                    "", false);
                                                        } else {
                                                            // Only this default branch passes whether the
                                                            // section layout is "module" to handleClickEvent.
                                                            mainActivity.handleClickEvent(identifier, mainActivity, menuList,
                                                                    position, 10, "", false,
                                                                    deepLinkUrlLayout.equalsIgnoreCase("module"), true, null,
                                                                    "row_click", true, "", false);
                                                        }
                                                    }
                                                } else {
                                                    // An identifier found neither in the list nor in the
                                                    // feed falls back to handle.
                                                    handle(item, mainActivity, _lurl, identifier);
                                                    return;
                                                }
                                            } else {
                                                // When the link does not end in "item", the last
                                                // segment's list is shown in the tab instead.
                                                if (menuItem.getLayout().equalsIgnoreCase("module"))
                                                    sectionFragment.replaceFragment(menuItem.getTitle(), positionSectionMenu, data, deepLinkUrlLayout, menuItem, mainActivity);
                                                else
                                                    sectionFragment.replaceFragment(menuItem.getTitle(), positionSectionMenu, data, deepLinkUrlLayout, menuItem.getIdentifier());
                                            }
                                            return;
                                        }
                                        // Middle segments are pushed only when they resolve to a
                                        // menu; a segment missing from the map is skipped without
                                        // stopping the loop.
                                        menuItem = AppFeedManager.myMap.get(myList.get(i));
                                        if (menuItem != null) {
                                            String deepLinkUrlLayout = menuItem.getLayout();
                                            sectionFragment.replaceAndFragment(menuItem.getTitle(), menuItem.getIdentifier(), positionSectionMenu, data, deepLinkUrlLayout, mainActivity);
                                        }
                                        // i only advances on middle segments, since the last
                                        // iteration returns, so i stays in step with the loop's
                                        // element.
                                        i++;
                                    }
                                }
                            } else {
                                handle(item, mainActivity, _lurl, identifier);
                            }
                        } else {
                        	handle(item, mainActivity, _lurl, identifier);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the link only when the original url contained "item" and both _lurl and identifier are
     * non-empty. When metering exists, the page opens only if isMeteringConditionVerify returns
     * true.
     */
    public static void handle(boolean item, MainActivity mainActivity, String _lurl, String identifier){
        if(item){
        	if(!TextUtils.isEmpty(_lurl) && !TextUtils.isEmpty(identifier)) {
                if (MeteringManager.isMeteringExist()) {
                    if (mainActivity.isMeteringConditionVerify(null, identifier, 0, "", "articleNotExistEvent", _lurl, false))
                        MainActivity.callInternalWebActivity(_lurl, mainActivity, identifier);
                } else
                    MainActivity.callInternalWebActivity(_lurl, mainActivity, identifier);
            }
	   }
    }
}
