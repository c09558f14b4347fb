/*
 * Refreshes a section's stored feed from the server and reports completion through a RefreshFeed
 * callback. startPullToRefresh hands sections with a MazID type to AppFeedManager. For other
 * sections it fetches the parent item feed and saves it into AppFeedManager's maps and disk cache.
 * It then starts a child request for each listed menu whose modified date is later than the feed's
 * first item. Child responses are saved the same way and can start requests for nested menus.
 * apiCallCount tracks the requests in flight, and when it returns to zero the callback fires,
 * followed by either auto-caching or podcast downloads.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.text.TextUtils;

import com.google.gson.Gson;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ItemListResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.model.KeyListModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PullToRefreshFeed {
    /**
     * This list is static, so every instance shares it. It is cleared when a parent response
     * arrives and then filled with the identifiers of menus flagged for auto-caching while child
     * feeds are handled.
     */
    private static ArrayList<String> autoCacheList = new ArrayList<>();
    /**
     * Counts child feed requests still in flight for this instance.
     */
    private int apiCallCount = 0;
    private RefreshFeed refreshFeed;
    /**
     * Stored so that every completion path reports the same parent to the callback.
     */
    private Menu parentMenu;

    public PullToRefreshFeed(RefreshFeed refreshFeed) {
        this.refreshFeed = refreshFeed;

    }

    public void startPullToRefresh(Menu parent) {
        // An empty parent ends the call without any callback.
        if (AppUtils.isEmpty(parent)) return;
        this.parentMenu = parent;
        String mazType = parent.getMazIDSectionType();
        if (mazType != null && !mazType.isEmpty()) {
            AppFeedManager.handleMazIdFeeds(mazType, new RefreshMazIdFeed() {
                @Override
                public void finishMazIdFeedRefresh() {
                    callFinishRefresh();
                }
            });
        } else {
            String signature = AppFeedManager.getSignature();
            Menu item = AppFeedManager.getItem(parent.getIdentifier());
            // The request uses the stored item's content URL with the signature appended, so the
            // item must already exist in AppFeedManager under the parent's identifier.
            getRefreshedItemFeed(item, item.getContentUrl() + signature, parent.getIdentifier());
        }
    }

    /**
     * Getting and handling the feed if it is modified on server
     *
     * @param url             url to hit
     * @param parentMenuId    id of menu item for which we are fetching data
     * @param localParentMenu parent menu item
     */
    private void getRefreshedItemFeed(Menu localParentMenu, String url, String parentMenuId) {
        MazConnectAPIClient.getRequest().getItemFeed(url).enqueue(new MazConnectAPICallback<List<ItemResponseModel>>() {

            @Override
            public void onSuccess(List<ItemResponseModel> responseData) {
                if (!AppUtils.isEmpty(responseData)) {
                    try {
                        // The counter and the auto-cache list are reset before saving, because
                        // saving is what starts the child requests and counts them.
                        apiCallCount = 0;
                        if (autoCacheList != null)
                            autoCacheList.clear();
                        else autoCacheList = new ArrayList<>();
                        saveRefreshItemResponse(localParentMenu, parentMenuId, new ItemListResponseModel((ArrayList<ItemResponseModel>) responseData));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When saving started no child request, the refresh ends here. Otherwise the last
                // child to complete ends it through checkIfFeedParsingDone.
                if (apiCallCount == 0)
                    callFinishRefresh();
            }

            @Override
            public void onError(String errorMessage) {
                callFinishRefresh();
            }
        });
    }

    private void callFinishRefresh() {
        if (refreshFeed != null)
            refreshFeed.finishRefresh(parentMenu);
    }

    private void checkIfFeedParsingDone() {
        // This runs once for each finished child request, whether it succeeded or failed. The
        // callback and follow-up work happen only on the call that brings the count to zero; with
        // 3 requests in flight, the third completion triggers them.
        if (--apiCallCount == 0) {
            callFinishRefresh();
            // Auto-caching runs when any handled menu was flagged for it; podcast downloads run
            // only when none was.
            if (autoCacheList != null && autoCacheList.size() > 0) {
                AutoCacheUtils.autoCacheFeed(autoCacheList);
            } else {
                PodCastUtils.downloadSubscribedPodCastItems();
            }
        }
    }

    private void saveRefreshItemResponse(Menu localParentMenu, String parentMenuId, ItemListResponseModel itemListResponseModel) {
        // Nothing is saved here for parents with a module layout; only item feeds are parsed.
        if (!localParentMenu.getLayout().equalsIgnoreCase("module")) {

            String menuData = new Gson().toJson(itemListResponseModel);
            ArrayList<Menu> menuList = AppFeedManager.prepareMenuList(itemListResponseModel.getItems(), null, false, false);

            //Item feed needs to be fetched only if there is any change in the menu items
            //So each menu item's modified date is compared with the modified date of the first item of the new feed
            // If it is later then the feed of that menu is updated
            ArrayList<ItemResponseModel> newItemList = itemListResponseModel.getItems();
            // Each changed menu goes in its own one-element list, so handleItemFeed counts and
            // fetches it separately.
            for (Menu menu : menuList) {
                if (!TextUtils.isEmpty(menu.getModified())) {
                    // Entries without a modified date never trigger a child fetch.
                    if (isModifiedDate(menu, newItemList.get(0)))
                        handleItemFeed(new ArrayList<Menu>() {{
                            add(menu);
                        }});
                }
            }
            KeyListModel keyListModel = new KeyListModel();
            ArrayList<String> keyList = new ArrayList<>();
            //Parsing the feed
            for (Menu menu : menuList) {
                // Every listed menu is indexed by identifier, linked to the parent and added to
                // the parent's key list, whether or not it was refetched.
                AppFeedManager.myMap.put(menu.getIdentifier(), menu);
                AppFeedManager.parentMap.put(menu.getIdentifier(), parentMenuId);
                keyList.add(menu.getIdentifier());
                // Only locked entries of type menu or fake that have a non-empty IAP identifier
                // add that identifier to lockedItemList.
                if (("menu".equalsIgnoreCase(menu.getType()) || "fake".equalsIgnoreCase(menu.getType())) && menu.isLocked()) {
                    if (menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null && menu.getMenuAccess().getIap().getIdentifier() != null && !menu.getMenuAccess().getIap().getIdentifier().isEmpty()) {
                        AppFeedManager.lockedItemList.add(menu.getMenuAccess().getIap().getIdentifier());
                    }
                }
            }
            keyListModel.setKeyList(keyList);
            AppFeedManager.keyHashMap.put(parentMenuId, keyListModel);

            // The JSON of the whole response is written under the parent identifier.
            AppFeedManager.writeMenu(parentMenuId, menuData);

        }
    }

    private void handleItemFeed(ArrayList<Menu> menuList) {
        String signature = AppFeedManager.getSignature();
        for (Menu menu : menuList) {
            // Entries without a type are neither indexed nor fetched.
            if (menu.getType() == null) {
                continue;
            }
            AppFeedManager.myMap.put(menu.getIdentifier(), menu);
            if (menu.isAutoCaching())
                autoCacheList.add(menu.getIdentifier());
            // The match is case-insensitive for "menu" but case-sensitive for "fake".
            if (menu.getType().equalsIgnoreCase("menu") || menu.getType().equals("fake")) {
                try {
                    String url = menu.getContentUrl() + signature;
                    // The counter rises before the request is issued. Any exception after that
                    // point, such as from a null layout, is undone in the catch, so the count
                    // stays balanced.
                    apiCallCount++;
                    if (!menu.getLayout().equalsIgnoreCase("module"))
                        getItemFeed(menu, url);
                    else
                        getModuleItemFeed(menu, url);

                } catch (Exception ignored) {
                    apiCallCount--;
                }
            }
        }
    }

    /**
     * This function will get the item list to display on screen
     *
     * @param menu menu item to fetch data for
     * @param url  url to hit
     */
    private void getItemFeed(Menu menu, String url) {
        MazConnectAPIClient.getRequest().getItemFeed(url).enqueue(new MazConnectAPICallback<List<ItemResponseModel>>() {
            @Override
            public void onSuccess(List<ItemResponseModel> responseData) {
                if (!AppUtils.isEmpty(responseData)) {
                    try {
                        // Saving runs before checkIfFeedParsingDone, so nested menus in this
                        // response raise the counter before this request's decrement. That keeps
                        // the count above zero until the nested requests finish.
                        saveItemFeedResponse(menu, new ItemListResponseModel((ArrayList<ItemResponseModel>) responseData));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                checkIfFeedParsingDone();
            }

            @Override
            public void onError(String errorMessage) {

                checkIfFeedParsingDone();
            }
        });
    }

    private void saveItemFeedResponse(Menu menu, ItemListResponseModel itemListResponseModel) {
        String menuData = new Gson().toJson(itemListResponseModel);
        ArrayList<Menu> menuList = AppFeedManager.prepareMenuList(itemListResponseModel.getItems(), null, false, false);
        for (Menu menuItem : menuList) {
            // Nested menu and fake entries are fetched recursively through handleItemFeed, which
            // also indexes them. Other entries are indexed here and add their IAP identifier when
            // locked.
            if (menuItem != null &&("menu".equalsIgnoreCase(menuItem.getType()) || "fake".equalsIgnoreCase(menuItem.getType()))) {
                handleItemFeed(new ArrayList<Menu>() {{
                    add(menuItem);
                }});
            } else {
                AppFeedManager.myMap.put(menuItem.getIdentifier(), menuItem);
                if (menuItem.isLocked()) {
                    if (menuItem.getMenuAccess() != null && menuItem.getMenuAccess().getIap() != null && menuItem.getMenuAccess().getIap().getIdentifier() != null && !menuItem.getMenuAccess().getIap().getIdentifier().isEmpty())
                        AppFeedManager.lockedItemList.add(menuItem.getMenuAccess().getIap().getIdentifier());
                }
            }
        }

        KeyListModel keyListModel = new KeyListModel();
        ArrayList<String> keyList = new ArrayList<>();
        // Every child, nested menus included, is linked to this menu in parentMap and listed under
        // it in keyHashMap.
        for (Menu menuItem : menuList) {

            AppFeedManager.parentMap.put(menuItem.getIdentifier(), menu.getIdentifier());
            keyList.add(menuItem.getIdentifier());
        }
        keyListModel.setKeyList(keyList);
        AppFeedManager.keyHashMap.put(menu.getIdentifier(), keyListModel);
        AppFeedManager.writeMenu(menu.getIdentifier(), menuData);
        // The fetched menu's own IAP identifier is recorded as well when that menu is locked.
        if (menu.isLocked()) {
            if (menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null && menu.getMenuAccess().getIap().getIdentifier() != null && !menu.getMenuAccess().getIap().getIdentifier().isEmpty())
                AppFeedManager.lockedItemList.add(menu.getMenuAccess().getIap().getIdentifier());
        }
    }

    /**
     * This function will get the item feed to be displayed in module layout
     *
     * @param menu item menu object
     * @param url  url to hit
     */
    private void getModuleItemFeed(Menu menu, String url) {
        MazConnectAPIClient.getRequest().getModuleItemFeed(url).enqueue(new MazConnectAPICallback<List<ModuleResponseModel>>() {
            @Override
            public void onSuccess(List<ModuleResponseModel> responseData) {
                if (!AppUtils.isEmpty(responseData)) {
                    try {
                        saveModuleItemFeedResponse(menu, new ModulesResponseModel((ArrayList<ModuleResponseModel>) responseData));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                checkIfFeedParsingDone();
            }

            @Override
            public void onError(String errorMessage) {
                checkIfFeedParsingDone();
            }
        });
    }

    private static void saveModuleItemFeedResponse(Menu menu, ModulesResponseModel modulesResponseModel) {
        String menuData = new Gson().toJson(modulesResponseModel);
        ArrayList<ModuleResponseModel> moduleResponseModels = new ArrayList<>();
        moduleResponseModels.addAll(modulesResponseModel.getModulesResponseModels());
        // The module model and the story links are stored only when at least one module arrived,
        // but the JSON is written to disk even when the list is empty.
        if (!moduleResponseModels.isEmpty()) {
            AppFeedManager.modulesResponseModelHashMap.put(menu.getIdentifier(), modulesResponseModel);
            for (ModuleResponseModel moduleResponseModel : moduleResponseModels) {
                if (moduleResponseModel != null) {
                    ArrayList<StoryResponseModel> storyResponseModels = moduleResponseModel.getStories();
                    if (storyResponseModels != null && !storyResponseModels.isEmpty()) {
                        for (StoryResponseModel storyResponseModel : storyResponseModels) {
                            AppFeedManager.parentMap.put(storyResponseModel.getIdentifier(), menu.getIdentifier());
                            // A "2up" story carries a paired story, and the pair is also linked to
                            // this menu in parentMap.
                            if ("2up".equalsIgnoreCase(storyResponseModel.getaType())) {
                                AppFeedManager.parentMap.put(storyResponseModel.getPair().getIdentifier(), menu.getIdentifier());
                            }
                        }
                    }
                }
            }
        }

        AppFeedManager.writeMenu(menu.getIdentifier(), menuData);
    }

    private boolean isModifiedDate(Menu menu1, ItemResponseModel menu2) {
        // A missing feed item counts as modified, which forces a fetch.
        if (menu2 == null) return true;
        // "HH" is the 24-hour field.
        Date firstDate = DateUtils.getDateWithTimeZoneObject(menu1.getModified(), "yyyy-MM-dd HH:mm:ss");
        Date secondDate = DateUtils.getDateWithTimeZoneObject(menu2.getModified(), "yyyy-MM-dd HH:mm:ss");

        // Only a strictly later date counts, so equal timestamps do not trigger a fetch.
        return firstDate.after(secondDate);
    }
}
