/*
 * Holds the app's shared in-memory lists behind one lazily created instance. Progress and history
 * are each a pair of parallel lists, Menus and their identifiers, kept in the same order so an
 * index found in the identifier list also removes the matching Menu. Both pairs load from
 * PersistentManager on first access, and every add or remove calls the getter first to make that
 * load happen. The feed is not stored here but fetched from CachingManager on each call.
 */
package core2.maz.com.core2.data.cache;

import core2.maz.com.core2.data.model.CountryList;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * In-memory state of the running app: the country list and the user's MazID lists (progress,
 * history, saved). Progress and history start from their persisted copies; newest items first.
 */
public class ApplicationCache {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ApplicationCache instance;

    private CountryList countryList;
    private LinkedList<Menu> progressItemList;
    private LinkedList<String> progressList;
    private LinkedList<Menu> historyItemList;
    private LinkedList<String> historyList;
    private ArrayList<Menu> saveItemList = new ArrayList<>();

    public static synchronized ApplicationCache getInstance() {
        if (instance == null) instance = new ApplicationCache();
        return instance;
    }

    public Feed getFeed() {
        return CachingManager.getAppFeed();
    }

    public CountryList getCountryList() {
        return countryList;
    }

    public void setCountryList(CountryList countryList) {
        this.countryList = countryList;
    }

    /**
     * Loads the persisted list only once; after that the in-memory list, with all its adds and
     * removes, is returned as it is.
     */
    public LinkedList<Menu> getProgressItemList() {
        if (progressItemList == null) {
            progressItemList = PersistentManager.getProgressItems();
            progressList = identifiers(progressItemList);
        }
        return progressItemList;
    }

    /**
     * Replaces only the Menus; callers must also pass the matching identifiers to setProgressList,
     * or index lookups will remove the wrong Menu.
     */
    public void setProgressItemList(LinkedList<Menu> items) {
        progressItemList = items;
    }

    public void setProgressList(LinkedList<String> identifiers) {
        progressList = identifiers;
    }

    public void addProgressItem(Menu item) {
        getProgressItemList();
        addFirst(progressItemList, progressList, item);
    }

    public void removeProgressItem(Menu item) {
        getProgressItemList();
        // Looks up by identifier, not by object, so a different Menu instance with the same
        // identifier is removed too; an unknown identifier gives -1 and nothing changes.
        int index = progressList.indexOf(item.getIdentifier());
        if (index >= 0) {
            progressList.remove(index);
            progressItemList.remove(index);
        }
    }

    public LinkedList<Menu> getHistoryItemList() {
        if (historyItemList == null) {
            historyItemList = PersistentManager.getHistoryItems();
            historyList = identifiers(historyItemList);
        }
        return historyItemList;
    }

    public void setHistoryItemList(LinkedList<Menu> items) {
        historyItemList = items;
    }

    public void setHistoryList(LinkedList<String> identifiers) {
        historyList = identifiers;
    }

    public void addHistoryItem(Menu item) {
        getHistoryItemList();
        addFirst(historyItemList, historyList, item);
    }

    public ArrayList<Menu> getSaveItemList() {
        return saveItemList;
    }

    public void setSaveItemList(ArrayList<Menu> items) {
        saveItemList = items == null ? new ArrayList<Menu>() : items;
    }

    /**
     * Returns null for a null list, so the identifier list mirrors a missing persisted list.
     */
    private static LinkedList<String> identifiers(LinkedList<Menu> items) {
        if (items == null) return null;
        LinkedList<String> identifiers = new LinkedList<>();
        for (Menu item : items) identifiers.add(item.getIdentifier());
        return identifiers;
    }

    /**
     * Puts the item in front, moving it there when already listed.
     */
    private static void addFirst(LinkedList<Menu> items, LinkedList<String> identifiers, Menu item) {
        // Example: identifiers [b, a] and item a give index 1; both lists drop that entry and then
        // get a in front, ending as [a, b], so no identifier appears twice.
        int index = identifiers.indexOf(item.getIdentifier());
        if (index >= 0) {
            identifiers.remove(index);
            items.remove(index);
        }
        identifiers.addFirst(item.getIdentifier());
        items.addFirst(item);
    }
}
