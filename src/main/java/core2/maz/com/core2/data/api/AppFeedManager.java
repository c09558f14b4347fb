/*
 * Fetches the app feed and, on request, every section's feed and the feeds of menus nested in
 * them, turning feed items into Menu objects. Four static maps form the shared in-memory tree:
 * myMap holds each Menu by identifier, parentMap maps a child identifier to its parent's,
 * keyHashMap keeps each parent's ordered child identifiers, and modulesResponseModelHashMap keeps
 * module-layout feeds whole. Each fetched feed is also written as JSON under the app's files
 * directory, and getMenus and getModuleList read those files back when the maps lack an entry. A
 * count of outstanding requests decides when the FEED_REFRESHED broadcast goes out.
 */
package core2.maz.com.core2.data.api;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.AppFeedResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.BaseItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemListResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.MenuAccessModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SectionResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.IAP;
import core2.maz.com.core2.data.model.KeyListModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.OnApiSuccessListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches the app feed and the section feeds, turns them into the Menu tree and keeps it in memory
 * (items by identifier, each item's parent, each menu's children) and on disk, one file per feed.
 */
public class AppFeedManager {

    /** Local broadcast sent when a feed refresh has finished; extra "success" tells how it ended. */
    public static final String FEED_REFRESHED = "feed_refreshed";

    /**
     * A later registration of the same identifier replaces the earlier Menu, so the newest feed
     * wins.
     */
    public static final Map<String, Menu> myMap = new HashMap<>();
    /**
     * Child identifier to parent identifier; getParent resolves the parent through myMap, so both
     * maps have to be filled together.
     */
    public static final Map<String, String> parentMap = new HashMap<>();
    /**
     * Each parent's child identifiers in feed order; the app feed's sections sit under the key
     * "sections", and getMenus rebuilds children in this order.
     */
    public static final Map<String, KeyListModel> keyHashMap = new HashMap<>();
    /**
     * Filled by saveModuleFeed, and lazily by getModuleList from the saved file.
     */
    public static final Map<String, ModulesResponseModel> modulesResponseModelHashMap = new HashMap<>();
    /**
     * IAP identifiers of locked items, added each time such an item is registered; it is a list,
     * so refetching the same feed adds the identifier again.
     */
    public static final List<String> lockedItemList = new ArrayList<>();
    /** Download progress in percent per identifier; 404 marks a failed download. */
    public static final Map<String, Integer> progressMap = new ConcurrentHashMap<>();
    public static String sectionTitle;
    public static String contentDeepLinkUrl;

    /**
     * Kept in memory only, so it starts empty again in each new process.
     */
    private static final Set<String> defaultOpened = new HashSet<>();
    /**
     * Section and menu feed requests still unanswered during refreshFeed; fetchMenuFeed raises it,
     * feedDone lowers it.
     */
    private static int pendingFeeds;

    /**
     * Fetches the app feed; with sectionFeeds also every section's item feed, and the feeds of the
     * menus inside them. Sends {@link #FEED_REFRESHED} when all replies are in.
     */
    public static void refreshFeed(final boolean sectionFeeds) {
        MazConnectAPIClient.getRequest().getAppFeed(AppConstants.getAppFeedUrl()).enqueue(new MazConnectAPICallback<AppFeedResponseModel>() {
            @Override
            public void onSuccess(AppFeedResponseModel response) {
                // Saved and registered first so that CachingManager.getSections below returns the
                // new sections.
                saveAppFeed(response);
                if (!sectionFeeds) {
                    notifyRefreshed(true);
                    return;
                }
                // This extra count keeps feedDone from reaching zero while sections are still
                // being started; e.g. with two fetchable sections the count goes 1, 2, 3 and the
                // feedDone below drops it to 2, so the broadcast waits for both replies. With none
                // it goes 1 to 0 and the broadcast is sent at once.
                pendingFeeds++;
                for (Menu section : CachingManager.getSections())
                    fetchMenuFeed(section);
                feedDone();
            }

            @Override
            public void onError(String errorMessage) {
                // Only a failed app feed reports false; failed section or menu feeds still count
                // as done, and the final broadcast then says true.
                notifyRefreshed(false);
            }
        });
    }

    /**
     * Caches the app feed and registers its sections under the root identifier "sections".
     */
    public static void saveAppFeed(AppFeedResponseModel response) {
        CachingManager.setAppFeed(response);
        registerSections();
    }

    /**
     * Sections get myMap entries and a place in the "sections" key list, in feed order, but no
     * parentMap entry; their inline contents are registered under them.
     */
    public static void registerSections() {
        ArrayList<String> keys = new ArrayList<>();
        for (Menu section : CachingManager.getSections()) {
            myMap.put(section.getIdentifier(), section);
            keys.add(section.getIdentifier());
            registerMenuContents(section);
        }
        KeyListModel keyList = new KeyListModel();
        keyList.setKeyList(keys);
        keyHashMap.put("sections", keyList);
    }

    private static void fetchMenuFeed(final Menu menu) {
        String url = menu.getContentUrl();
        // Only menu and fake types have an item feed to fetch; other types are content themselves,
        // as isContentAsSection also assumes.
        if (!"menu".equalsIgnoreCase(menu.getType()) && !"fake".equalsIgnoreCase(menu.getType())) return;
        if (url == null || url.isEmpty()) return;
        // Counted before the request is queued, so a nested fetch started inside a callback raises
        // the count before that callback's own feedDone lowers it.
        pendingFeeds++;
        // The persisted signature text is appended straight onto the content URL.
        url += getSignature();
        // Module layouts use a different endpoint and are stored whole, not turned into child
        // menus.
        if ("module".equalsIgnoreCase(menu.getLayout())) {
            MazConnectAPIClient.getRequest().getModuleItemFeed(url).enqueue(new MazConnectAPICallback<List<ModuleResponseModel>>() {
                @Override
                public void onSuccess(List<ModuleResponseModel> response) {
                    // A reply that is not an ArrayList is dropped, yet still counts as done.
                    if (response instanceof ArrayList)
                        saveModuleFeed(menu, new ModulesResponseModel((ArrayList<ModuleResponseModel>) response));
                    feedDone();
                }

                @Override
                public void onError(String errorMessage) {
                    feedDone();
                }
            });
        } else {
            MazConnectAPIClient.getRequest().getItemFeed(url).enqueue(new MazConnectAPICallback<List<ItemResponseModel>>() {
                @Override
                public void onSuccess(List<ItemResponseModel> response) {
                    if (response instanceof ArrayList) {
                        // Each returned child is passed back into fetchMenuFeed, which ignores all
                        // but menus with a content URL, so one refresh loads the tree under a
                        // section to any depth.
                        for (Menu child : saveItemFeed(menu, new ItemListResponseModel((ArrayList<ItemResponseModel>) response)))
                            fetchMenuFeed(child);
                    }
                    feedDone();
                }

                @Override
                public void onError(String errorMessage) {
                    feedDone();
                }
            });
        }
    }

    private static void feedDone() {
        // Pre-decrement: the broadcast goes out only when the count reaches exactly zero.
        if (--pendingFeeds == 0)
            notifyRefreshed(true);
    }

    private static void notifyRefreshed(boolean success) {
        Intent intent = new Intent(FEED_REFRESHED);
        intent.putExtra("success", success);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Registers a menu's item feed as its children, writes it to disk and returns the children.
     */
    public static ArrayList<Menu> saveItemFeed(Menu menu, ItemListResponseModel feed) {
        // With register set, the children enter myMap, parentMap and keyHashMap under this menu's
        // identifier.
        ArrayList<Menu> children = prepareMenuList(feed.getItems(), menu, false, true);
        // The whole feed is saved so getMenus can later read it back as an ItemListResponseModel.
        writeMenu(menu.getIdentifier(), new Gson().toJson(feed));
        return children;
    }

    /**
     * Keeps a menu's module feed, maps each story (and a 2up story's pair) to the menu, writes it.
     */
    public static void saveModuleFeed(Menu menu, ModulesResponseModel feed) {
        modulesResponseModelHashMap.put(menu.getIdentifier(), feed);
        for (ModuleResponseModel module : feed.getModulesResponseModels()) {
            if (module == null || module.getStories() == null) continue;
            for (StoryResponseModel story : module.getStories()) {
                // Stories get myMap and parentMap entries but no key list, so getMenus returns
                // null for a module menu and getModularMenuList serves its stories.
                parentMap.put(story.getIdentifier(), menu.getIdentifier());
                myMap.put(story.getIdentifier(), toMenu(story));
                // A 2up story carries a second story as its pair; the pair gets its own entries
                // pointing at the same menu.
                if ("2up".equalsIgnoreCase(story.getaType()) && story.getPair() != null) {
                    parentMap.put(story.getPair().getIdentifier(), menu.getIdentifier());
                    myMap.put(story.getPair().getIdentifier(), toMenu(story.getPair()));
                }
            }
        }
        writeMenu(menu.getIdentifier(), new Gson().toJson(feed));
    }

    /**
     * Turns feed items into Menus.
     *
     * @param parent   the menu the items belong to; with register, the items are recorded as its
     *                 children (and their locked IAPs noted). May be null when register is false.
     * @param sections whether the items are sections of the app feed
     */
    public static ArrayList<Menu> prepareMenuList(ArrayList<ItemResponseModel> items, Menu parent, boolean sections, boolean register) {
        ArrayList<Menu> menus = new ArrayList<>();
        // Null items give an empty list and, even with register, no key list is recorded for the
        // parent.
        if (items == null) return menus;
        ArrayList<String> keys = new ArrayList<>();
        for (ItemResponseModel item : items) {
            if (item == null) continue;
            Menu menu = toMenu(item);
            menu.setSection(sections);
            menus.add(menu);
            if (register) {
                myMap.put(menu.getIdentifier(), menu);
                // parent must be non-null whenever register is true.
                parentMap.put(menu.getIdentifier(), parent.getIdentifier());
                keys.add(menu.getIdentifier());
                // Only locked items whose IAP has a non-empty identifier are listed.
                if (menu.isLocked() && isIapAvail(menu))
                    lockedItemList.add(menu.getMenuAccess().getIap().getIdentifier());
                registerMenuContents(menu);
            }
        }
        // The new key list replaces any earlier one, so a refetch drops children that left the
        // feed from the ordering, although their myMap entries remain.
        if (register) {
            KeyListModel keyList = new KeyListModel();
            keyList.setKeyList(keys);
            keyHashMap.put(parent.getIdentifier(), keyList);
        }
        return menus;
    }

    /**
     * A menu that carries its items inline (contentArray) has them registered as its children.
     */
    private static void registerMenuContents(Menu menu) {
        // Menus without inline contents leave keyHashMap untouched, so a key list already stored
        // for them survives; nested inline contents are registered at any depth.
        if (menu.getMenus() != null && !menu.getMenus().isEmpty()) {
            ArrayList<String> keys = new ArrayList<>();
            for (Menu child : menu.getMenus()) {
                myMap.put(child.getIdentifier(), child);
                parentMap.put(child.getIdentifier(), menu.getIdentifier());
                keys.add(child.getIdentifier());
                registerMenuContents(child);
            }
            KeyListModel keyList = new KeyListModel();
            keyList.setKeyList(keys);
            keyHashMap.put(menu.getIdentifier(), keyList);
        }
    }

    /**
     * A section's name becomes the title and its items field the content URL; the result is always
     * marked as a section.
     */
    public static Menu toMenu(SectionResponseModel section) {
        Menu menu = new Menu();
        copyBase(section, menu);
        menu.setIdentifier(section.getIdentifier());
        menu.setTitle(section.getName());
        menu.setSubtitle(section.getSubtitle());
        menu.setType(section.getType());
        menu.setContentUrl(section.getItems());
        menu.setSourceUrl(section.getSourceUrl());
        menu.setModified(section.getModified());
        menu.setLayout(section.getLayout());
        menu.setLayoutPattern(section.getLayoutPattern());
        menu.setThumbOrientation(section.getThumbOrientation());
        menu.setDefault(section.isDefault());
        menu.setTabletDefault(section.isTabletDefault());
        menu.setBannerId(section.getBannerId());
        menu.setCustomUrl(section.getCustomUrl());
        menu.setLogo(section.getLogo());
        menu.setLocked(section.isLocked());
        menu.setRegisterWall(section.isRegisterWall());
        menu.setShareable(section.isShareable());
        menu.setMenuAccess(toAccess(section.getMenuAccessModel()));
        menu.setShowAd(section.isShowAd());
        menu.setShowVideoAd(section.isShowVideoAd());
        menu.setLabel(section.getLabel());
        menu.setCoverDate(section.getCoverDate());
        menu.setLastViewed(section.isLastViewed());
        menu.setWebViewDefault(section.isWebViewDefault());
        menu.setFeedTitle(section.getFeedTitle());
        menu.setPhoneIsDefaultPDFView(section.isPhoneIsDefaultPDFView());
        menu.setPadIsDefaultPDFView(section.isPadIsDefaultPDFView());
        menu.setPdfUrl(section.getPdfUrl());
        menu.setClosedCaptions(section.getClosedCaptions());
        menu.setHideTitle(section.isHideTitle());
        menu.setDisplayFeaturedHeader(section.isDisplayFeaturedHeader());
        menu.setAutoCaching(section.isAutoCaching());
        menu.setMazIDSectionType(section.getMazIDSectionType());
        menu.setBlockCountries(section.getBlockCountries());
        menu.setContentNavBarTitleType(section.getContentNavBarTitleType());
        menu.setSection(true);
        setCover(menu, section.getCover());
        // Inline contents are converted without registering; registerMenuContents registers them
        // once this menu itself is registered.
        if (section.getContents() != null)
            menu.setMenus(prepareMenuList(section.getContents(), menu, false, false));
        return menu;
    }

    public static Menu toMenu(ItemResponseModel item) {
        Menu menu = new Menu();
        copyBase(item, menu);
        menu.setIdentifier(item.getIdentifier());
        menu.setTitle(item.getTitle());
        menu.setSubtitle(item.getSubtitle());
        menu.setSummary(item.getSummary());
        menu.setType(item.getType());
        // The items field holds the URL that fetchMenuFeed later requests.
        menu.setContentUrl(item.getItems());
        menu.setSourceUrl(item.getSourceUrl());
        menu.setModified(item.getModified());
        menu.setPublished(item.getPublished());
        menu.setDuration(item.getDuration());
        menu.setLayout(item.getLayout());
        menu.setLayoutPattern(item.getLayoutPattern());
        menu.setThumbOrientation(item.getThumbOrientation());
        menu.setDefault(item.isDefault());
        menu.setTabletDefault(item.isTabletDefault());
        menu.setBannerId(item.getBannerId());
        menu.setCustomUrl(item.getCustomUrl());
        menu.setLogo(item.getLogo());
        menu.setLocked(item.isLocked());
        menu.setSpecial(item.isSpecial());
        menu.setRegisterWall(item.isRegisterWall());
        menu.setShareable(item.isShareable());
        menu.setMenuAccess(toAccess(item.getMenuAccessModel()));
        menu.setShowAd(item.isShowAd());
        menu.setShowVideoAd(item.isShowVideoAd());
        menu.setShowDownload(item.isShowDownLoad());
        menu.setDownloadUrl(item.getDownloadUrl());
        menu.setHpubUrl(item.getHpubUrl());
        menu.setHpubInfo(item.getHpubInfo());
        menu.setHpubModified(item.getHpubModified());
        menu.setLabel(item.getLabel());
        menu.setCoverDate(item.getCoverDate());
        menu.setLastViewed(item.isLastViewed());
        menu.setWebViewDefault(item.isWebViewDefault());
        menu.setPhoneIsDefaultPDFView(item.isPhoneIsDefaultPDFView());
        menu.setPadIsDefaultPDFView(item.isPadIsDefaultPDFView());
        menu.setPdfUrl(item.getPdfUrl());
        menu.setClosedCaptions(item.getClosedCaptions());
        menu.setHideTitle(item.isHideTitle());
        menu.setDisplayFeaturedHeader(item.isDisplayFeaturedHeader());
        menu.setAutoCaching(item.isAutoCaching());
        menu.setMazIDSectionType(item.getMazIDSectionType());
        menu.setBlockCountries(item.getBlockCountries());
        menu.setContentNavBarTitleType(item.getContentNavBarTitleType());
        menu.setSectionName(item.getSectionName());
        setCover(menu, item.getArticleCoverModel());
        if (item.getContents() != null)
            menu.setMenus(prepareMenuList(item.getContents(), menu, false, false));
        return menu;
    }

    private static void copyBase(BaseItemResponseModel item, Menu menu) {
        menu.setSpotxKvp(item.getSpotxKvp());
        menu.setGoogleAdsKvp(item.getGoogleAdsKvp());
        menu.setVideoAdsKvp(item.getVideoAdsKvp());
        menu.setVideoAdTag(item.getVideoAdTag());
        menu.setLiveStreamProvider(item.getLiveStreamProvider());
        menu.setLiveFeedImage(item.getLiveFeedImage());
        menu.setShowVideoDownload(item.isShowVideoDownload());
    }

    private static void setCover(Menu menu, ArticleCoverModel cover) {
        // Without a cover the image fields stay unset.
        if (cover == null) return;
        menu.setImage(cover.getUrl());
        menu.setImageAltTag(cover.getImageAltTag());
        menu.setHeight(cover.getHeight());
        menu.setWidth(cover.getWidth());
        menu.setSizes(cover.getSizes());
    }

    private static MenuAccess toAccess(MenuAccessModel model) {
        // A null model gives null access, which isIapAvail treats as having no IAP.
        if (model == null) return null;
        MenuAccess access = new MenuAccess();
        access.setTimed(model.getTimed());
        if (model.getIapModel() != null) {
            IAP iap = new IAP();
            iap.setIdentifier(model.getIapModel().getIdentifier());
            iap.setPrice(model.getIapModel().getPrice());
            access.setIap(iap);
        }
        return access;
    }

    public static Menu getItem(String identifier) {
        return identifier == null ? null : myMap.get(identifier);
    }

    public static Menu getParent(String identifier) {
        // Two lookups: identifier to parent identifier, then parent identifier to Menu; either
        // miss gives null.
        String parentId = identifier == null ? null : parentMap.get(identifier);
        return parentId == null ? null : myMap.get(parentId);
    }

    /**
     * A menu's children in feed order, read back from disk when not in memory; null when unknown.
     */
    public static ArrayList<Menu> getMenus(String parentIdentifier) {
        if (parentIdentifier == null) return null;
        KeyListModel keyList = keyHashMap.get(parentIdentifier);
        // Not in memory: the saved item feed is read back and registered, which also refills myMap
        // and this key list.
        if (keyList == null) {
            Menu parent = myMap.get(parentIdentifier);
            // A module-layout menu's file holds a module feed, not an item list, so it is not read
            // here.
            if (parent == null || "module".equalsIgnoreCase(parent.getLayout())) return null;
            ItemListResponseModel saved = readMenu(parentIdentifier, ItemListResponseModel.class);
            if (saved == null) return null;
            prepareMenuList(saved.getItems(), parent, false, true);
            keyList = keyHashMap.get(parentIdentifier);
        }
        ArrayList<Menu> menus = new ArrayList<>();
        // Identifiers whose Menu is no longer in myMap are skipped.
        for (String key : keyList.getKeyList()) {
            Menu menu = myMap.get(key);
            if (menu != null) menus.add(menu);
        }
        return menus;
    }

    public static ArrayList<ModuleResponseModel> getModuleList(String identifier) {
        // Memory first, then the saved file; a file read is kept in memory for the next call.
        ModulesResponseModel modules = modulesResponseModelHashMap.get(identifier);
        if (modules == null) {
            modules = readMenu(identifier, ModulesResponseModel.class);
            if (modules == null) return null;
            modulesResponseModelHashMap.put(identifier, modules);
        }
        return modules.getModulesResponseModels();
    }

    /**
     * The stories of a module menu as Menus.
     */
    public static ArrayList<Menu> getModularMenuList(String identifier) {
        ArrayList<ModuleResponseModel> modules = getModuleList(identifier);
        return modules == null ? null : CachingManager.getMenuList(modules);
    }

    private static File feedFile(String identifier) {
        // The folder is created on each call if it is missing; the result of mkdirs is not
        // checked.
        File folder = new File(MyApplication.getAppContext().getFilesDir(), "feeds");
        folder.mkdirs();
        // Characters other than letters, digits, underscore, dot and hyphen become underscores;
        // e.g. "a/b c" gives "a_b_c.json".
        return new File(folder, identifier.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json");
    }

    public static void writeMenu(String identifier, String json) {
        try {
            // Overwrites any earlier file; an IOException is only printed and the caller is not
            // told.
            Files.write(feedFile(identifier).toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A menu's saved feed file read as the given model; null when there is none, or when it is
     * empty or only partly written.
     */
    private static <T> T readMenu(String identifier, Class<T> type) {
        File file = feedFile(identifier);
        try {
            // A missing file gives null without reading.
            return file.exists() ? new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type) : null;
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    public static String getSignature() {
        return PersistentManager.getSignature();
    }

    public static boolean isIapAvail(Menu menu) {
        return menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null
                && menu.getMenuAccess().getIap().getIdentifier() != null
                && !menu.getMenuAccess().getIap().getIdentifier().isEmpty();
    }

    /**
     * Whether the default item of this menu was already opened by itself once.
     */
    public static boolean isDefaultStateGetForSpecificTheme(String identifier) {
        // Holds only identifiers passed to setIsDefaultStateGetForSpecificTheme during this
        // process.
        return defaultOpened.contains(identifier);
    }

    public static void setIsDefaultStateGetForSpecificTheme(String identifier) {
        defaultOpened.add(identifier);
    }

    /**
     * A MazID section (Progress, History or Saved) is refreshed from the user sync service.
     */
    public static void handleMazIdFeeds(String mazIdSectionType, final RefreshMazIdFeed callback) {
        OnApiSuccessListener listener = new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                callback.finishMazIdFeedRefresh();
            }

            @Override
            public void onError() {
                callback.finishMazIdFeedRefresh();
            }
        };
        // "progress" and "history" both go to the progress/history call, with the flag true only
        // for progress; any other value, null included, fetches saved articles. The callback is
        // finished on success and on error alike.
        if ("progress".equalsIgnoreCase(mazIdSectionType) || "history".equalsIgnoreCase(mazIdSectionType))
            ApiManager.getProgressHistoryFromServer("progress".equalsIgnoreCase(mazIdSectionType), listener);
        else
            ApiManager.getSaveArticlesFromServer(listener, null);
    }

    /** Whether the identifier is a top-level section that is itself content, not a menu of items. */
    public static boolean isContentAsSection(String identifier) {
        // Only top-level sections are checked; an identifier not among them gives false.
        for (Menu section : CachingManager.getSections()) {
            if (section.getIdentifier().equals(identifier))
                return !"menu".equalsIgnoreCase(section.getType()) && !"fake".equalsIgnoreCase(section.getType());
        }
        return false;
    }
}
