/*
 * Keeps one app feed for the whole process in static fields, along with the Feed and the section
 * Menus derived from it. setAppFeed stores a new feed and writes it as JSON to the app's files
 * directory. Every reader goes through getAppFeedResponse, which on first use after a restart
 * reads that file back, rebuilds the derived state and registers the sections again. Search
 * results, saved items (held by ApplicationCache) and store prices are separate shared state that
 * the feed does not touch.
 */
package core2.maz.com.core2.data.cache;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.AppFeedResponseModel;
import core2.maz.com.core2.data.api.responsemodel.Ccpa;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.Legal;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.api.responsemodel.SectionResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriberTypeMetaData;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionUiMetaData;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The cached app feed (kept in memory and in a file, so a restart finds the last one) and the lists
 * the screens share: sections, saved items, search results and store prices.
 */
public class CachingManager {

    /**
     * The raw feed; apply rebuilds appFeed and sections from it together, so the three stay in
     * step.
     */
    private static AppFeedResponseModel appFeedResponse;
    private static Feed appFeed;
    /**
     * Starts as an empty list, and apply replaces it with a new list, so getSections never returns
     * null; lists handed out earlier keep the old sections.
     */
    private static ArrayList<Menu> sections = new ArrayList<>();
    private static ArrayList<Menu> searchResult;
    /**
     * Final, so all callers share the same map for the whole process.
     */
    private static final HashMap<String, String> priceList = new HashMap<>();

    /**
     * Needs the application context, which is why getAppFeedResponse checks for the context before
     * calling it.
     */
    private static File feedFile() {
        return new File(MyApplication.getAppContext().getFilesDir(), "app_feed.json");
    }

    public static void setAppFeed(AppFeedResponseModel response) {
        // The in-memory state is updated first, so a failed write below still leaves the new feed
        // in use; only a restart would miss it.
        apply(response);
        try {
            Files.write(feedFile().toPath(), new Gson().toJson(response).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * response must not be null, since Feed.from and getSections are called on it directly.
     */
    private static void apply(AppFeedResponseModel response) {
        appFeedResponse = response;
        appFeed = Feed.from(response);
        ArrayList<Menu> list = new ArrayList<>();
        if (response.getSections() != null) {
            for (SectionResponseModel section : response.getSections())
                list.add(AppFeedManager.toMenu(section));
        }
        sections = list;
    }

    /**
     * The raw app feed, read back from its file after a restart; null when none was ever fetched.
     */
    public static AppFeedResponseModel getAppFeedResponse() {
        // These checks repeat on every call while nothing is loaded, so without a file every
        // accessor keeps returning null until setAppFeed runs.
        if (appFeedResponse == null && MyApplication.getAppContext() != null && feedFile().exists()) {
            try {
                String json = new String(Files.readAllBytes(feedFile().toPath()), StandardCharsets.UTF_8);
                AppFeedResponseModel saved = new Gson().fromJson(json, AppFeedResponseModel.class);
                if (saved != null) {
                    // registerSections runs after apply, so it sees the restored sections.
                    apply(saved);
                    AppFeedManager.registerSections();
                }
            } catch (IOException | JsonParseException e) {
                // An unreadable or malformed file is only logged; the method then returns null as
                // if no feed were saved, and the next call tries the file again.
                e.printStackTrace();
            }
        }
        return appFeedResponse;
    }

    public static Feed getAppFeed() {
        // Called for its side effect of loading the saved feed; apply is what sets appFeed.
        getAppFeedResponse();
        return appFeed;
    }

    /**
     * The sections of the cached feed; empty, never null, without a feed.
     */
    public static ArrayList<Menu> getSections() {
        getAppFeedResponse();
        return sections;
    }

    public static boolean isLightTheme(Feed feed) {
        return feed != null && feed.isLightTheme();
    }

    /**
     * A colour such as "#1A3C6E"; black when the text is missing or not a colour.
     */
    public static int getColor(String color) {
        // Example: "not-a-colour" makes parseColor throw, and black is returned.
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    /**
     * The feed's primary colour, or the app's own when the feed gives none.
     */
    public static int getPrimaryColor(Context context) {
        Feed feed = getAppFeed();
        // An empty string goes to the app colour here rather than to getColor, which would turn it
        // into black.
        if (feed != null && feed.getPrimaryColor() != null && !feed.getPrimaryColor().isEmpty())
            return getColor(feed.getPrimaryColor());
        return ContextCompat.getColor(context, R.color.kPrimaryAppThemeColor);
    }

    public static LoginUiMetaData getLoginUiMetaData() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed == null ? null : feed.getLoginUiMetaData();
    }

    public static SubscriberTypeMetaData getSubscriberTypeMetaData() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed == null ? null : feed.getSubscriberTypeMetaData();
    }

    public static SubscriptionUiMetaData getSubscriptionUiMetaData() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed == null ? null : feed.getSubscriptionUiMetaData();
    }

    public static ResetPasswordResponse getRestorePasswordMetaData() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed == null ? null : feed.getRestorePasswordMetadata();
    }

    public static GdprData getGdprData() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed == null ? null : feed.getGdpr();
    }

    public static Ccpa getCcpa() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed == null ? null : feed.getCcpa();
    }

    public static Legal getLegal() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed == null ? null : feed.getLegal();
    }

    public static boolean isCcMenu() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed != null && feed.isCcMenu();
    }

    public static List<String> getSpotxKeys() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed == null ? null : feed.getSpotxKeys();
    }

    public static List<String> getGoogleAdsKeys() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed == null ? null : feed.getGoogleAdsKeys();
    }

    public static List<String> getVideoAdsKeys() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed == null ? null : feed.getVideoAdsKeys();
    }

    /**
     * The IMA ad tag of the feed's video ads, or null when the feed has none.
     */
    public static String getAdTagUrl() {
        AppFeedResponseModel feed = getAppFeedResponse();
        return feed == null || feed.getVideoAds() == null ? null : feed.getVideoAds().getAndroid();
    }

    /**
     * The stories of module feeds as Menus (a 2up story's pair follows it).
     */
    public static ArrayList<Menu> getMenuList(ArrayList<ModuleResponseModel> modules) {
        ArrayList<Menu> menus = new ArrayList<>();
        // modules itself must not be null; null entries and modules without stories are skipped.
        // Example: stories [A (2up, pair B), C] give [A, B, C], and a 2up story without a pair
        // adds only itself.
        for (ModuleResponseModel module : modules) {
            if (module == null || module.getStories() == null) continue;
            for (StoryResponseModel story : module.getStories()) {
                menus.add(AppFeedManager.toMenu(story));
                if ("2up".equalsIgnoreCase(story.getaType()) && story.getPair() != null)
                    menus.add(AppFeedManager.toMenu(story.getPair()));
            }
        }
        return menus;
    }

    // Saved items (kept by ApplicationCache)

    public static ArrayList<Menu> getSaveItemList() {
        return ApplicationCache.getInstance().getSaveItemList();
    }

    /**
     * Identifiers of the saved items.
     */
    public static ArrayList<String> getSaveList() {
        ArrayList<String> identifiers = new ArrayList<>();
        // Built anew on each call in the order of the saved items, so changes to it do not reach
        // ApplicationCache.
        for (Menu menu : getSaveItemList())
            identifiers.add(menu.getIdentifier());
        return identifiers;
    }

    // Search results

    public static ArrayList<Menu> getSearchResult() {
        return searchResult;
    }

    public static void setSearchResult(ArrayList<Menu> result) {
        searchResult = result;
    }

    public static void clearSeacrhResult() {
        // After this, getSearchResult returns null, so readers must handle null.
        searchResult = null;
    }

    // Store prices

    public static HashMap<String, String> getPriceList() {
        return priceList;
    }

    public static void setPriceList(String sku, String price) {
        // A SKU priced twice keeps only the last price.
        priceList.put(sku, price);
    }

    /** The given feed's primary colour, or the app's own when it gives none (HelpUtils). */
    public static int getPrimaryColor(Feed feed, Context context) {
        // Same rule as getPrimaryColor(Context), but for the given feed instead of the cached one,
        // so it also works with a feed that is not stored.
        return feed != null && feed.getPrimaryColor() != null && !feed.getPrimaryColor().isEmpty()
                ? getColor(feed.getPrimaryColor()) : ContextCompat.getColor(context, R.color.kPrimaryAppThemeColor);
    }
}
