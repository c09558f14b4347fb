/*
 * Helpers for the progress, history and saved item lists kept in the shared ApplicationCache
 * singleton. The add and remove methods change the cached lists and then write the whole progress
 * or history list back through PersistentManager. Read-side checks use each Menu's MazId section
 * type ("progress", "history" or "saved") to decide whether a section is a MazId feed, whether its
 * cached list has entries, and which list to hand out. Server fetches and pre-caching go through
 * ApiManager and depend on whether the cached app feed reports a MazId feed.
 */
package core2.maz.com.core2.features.mazidfeeds;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class MazIdUtils {
	/**
	 * Static flag shared across the app; resetMazIdFeedValues puts it back to false.
	 */
	public static boolean isMazIdFeedSaved;

	public static void resetMazIdFeedValues() {
		isMazIdFeedSaved = false;
	}

	/**
	 * When the cached list already has entries, the cache's own addProgressItem does the work.
	 * Otherwise both cached lists are rebuilt from scratch.
	 */
	public static void addProgressItem(Menu item) {
		ApplicationCache cache = ApplicationCache.getInstance();
		LinkedList<Menu> progressList = cache.getProgressItemList();
		if (progressList != null && !progressList.isEmpty()) {
			cache.addProgressItem(item);
		} else {
			// A null or empty list means no earlier state. The item list and the identifier list
			// are both replaced, each with a single entry, so they start out matching.
			LinkedList<Menu> itemList = new LinkedList<>();
			LinkedList<String> identifierList = new LinkedList<>();
			itemList.add(item);
			identifierList.add(item.getIdentifier());
			cache.setProgressItemList(itemList);
			cache.setProgressList(identifierList);
		}
		// Persists the complete current list, not just the new item. This runs on both branches.
		PersistentManager.progressItems(cache.getProgressItemList());
	}

	/**
	 * Removal is skipped when the cached list is null or empty, but the list is still persisted
	 * afterwards, even if it is null.
	 */
	public static void removeProgressItem(Menu item) {
		ApplicationCache cache = ApplicationCache.getInstance();
		LinkedList<Menu> progressList = cache.getProgressItemList();
		if (progressList != null && !progressList.isEmpty()) {
			cache.removeProgressItem(item);
		}
		PersistentManager.progressItems(cache.getProgressItemList());
	}

	/**
	 * Works the same way as addProgressItem, but uses the history item and identifier lists and
	 * persists through historyItems.
	 */
	public static void addHistoryItem(Menu item) {
		ApplicationCache cache = ApplicationCache.getInstance();
		LinkedList<Menu> historyList = cache.getHistoryItemList();
		if (historyList != null && !historyList.isEmpty()) {
			cache.addHistoryItem(item);
		} else {
			LinkedList<Menu> itemList = new LinkedList<>();
			LinkedList<String> identifierList = new LinkedList<>();
			itemList.add(item);
			identifierList.add(item.getIdentifier());
			cache.setHistoryItemList(itemList);
			cache.setHistoryList(identifierList);
		}
		PersistentManager.historyItems(cache.getHistoryItemList());
	}

	/**
	 * Progress (true) and history (false) are fetched only when the app feed has a MazId feed.
	 * Saved articles are fetched in every case.
	 */
	public static void callMazIdFeedApis() {
		if (hasMazIdFeed()) {
			ApiManager.getProgressHistoryFromServer(true, null);
			ApiManager.getProgressHistoryFromServer(false, null);
		}
		ApiManager.getSaveArticlesFromServer(null, null);
	}

	/**
	 * Pre-caches only the lists that are still null or empty, so a populated progress or history
	 * list is left as it is.
	 */
	public static void preCacheProgressHistory() {
		ApplicationCache cache = ApplicationCache.getInstance();
		LinkedList<Menu> progress = cache.getProgressItemList();
		LinkedList<Menu> history = cache.getHistoryItemList();
		if (progress == null || progress.isEmpty()) {
			ApiManager.preCacheProgressHistoryItems(true);
		}
		if (history == null || history.isEmpty()) {
			ApiManager.preCacheProgressHistoryItems(false);
		}
	}

	/**
	 * Returns true when the item has a non-empty section type of its own. With isCheckForChildToo
	 * set, an item of type "menu" (in any case) also counts when one of its leading children has
	 * one. A null item gives false.
	 */
	public static boolean isMazIdFeedType(Menu item, boolean isCheckForChildToo) {
		if (item != null) {
			String mazFeedType = item.getMazIDSectionType();
			if (mazFeedType != null && !mazFeedType.isEmpty()) {
				return true;
			} else if (isCheckForChildToo && "menu".equalsIgnoreCase(item.getType())) {
				// Child menus are looked up by the parent's identifier. A null or empty result
				// falls through to false.
				ArrayList<Menu> childList = AppFeedManager.getMenus(item.getIdentifier());
				if (childList != null && !childList.isEmpty()) {
					// only the first three children are checked
					int count = 0;
					for (Menu child : childList) {
						count++;
						mazFeedType = child.getMazIDSectionType();
						if (mazFeedType != null && !mazFeedType.isEmpty()) {
							return true;
						}
						// For example, with children [none, none, "saved", "history"] the third
						// child returns true. If only the fourth had a type, the loop would stop
						// at three and the method would return false.
						if (count == 3) {
							break;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Compares the section type with "saved", ignoring case, so "Saved" also counts as a saved
	 * section.
	 */
	public static boolean isMazIdFeedTypeSave(Menu item) {
		boolean isSave = false;
		if (item != null) {
			String mazFeedType = item.getMazIDSectionType();
			if (mazFeedType != null && !mazFeedType.isEmpty() && mazFeedType.equalsIgnoreCase("saved")) {
				isSave = true;
			}
		}
		return isSave;
	}

	/**
	 * The switch matches exactly, unlike isMazIdFeedTypeSave. A type such as "Saved" or any
	 * unknown value matches no case and gives false, as does a null or empty cached list.
	 */
	public static boolean isMazIdFeedItemsAvailable(Menu item) {
		if (item != null) {
			String mazFeedType = item.getMazIDSectionType();
			if (mazFeedType != null && !mazFeedType.isEmpty()) {
				ApplicationCache cache = ApplicationCache.getInstance();
				switch (mazFeedType) {
					case "progress":
						LinkedList<Menu> progressList = cache.getProgressItemList();
						if (progressList != null && !progressList.isEmpty()) {
							return true;
						}
						break;
					case "history":
						LinkedList<Menu> historyList = cache.getHistoryItemList();
						if (historyList != null && !historyList.isEmpty()) {
							return true;
						}
						break;
					case "saved":
						ArrayList<Menu> savedList = cache.getSaveItemList();
						if (savedList != null && !savedList.isEmpty()) {
							return true;
						}
						break;
				}
			}
		}
		return false;
	}

	/**
	 * Returns null, never an empty list, when the item, its type or the matching cached list is
	 * missing or empty.
	 */
	public static ArrayList<Menu> getMazIdFeedItems(Menu item) {
		if (item != null) {
			String mazFeedType = item.getMazIDSectionType();
			if (mazFeedType != null && !mazFeedType.isEmpty()) {
				ApplicationCache cache = ApplicationCache.getInstance();
				switch (mazFeedType) {
					case "progress":
						LinkedList<Menu> progressList = cache.getProgressItemList();
						if (progressList != null && !progressList.isEmpty()) {
							// Progress and history come back as new ArrayList copies of the cached
							// LinkedLists.
							return new ArrayList<>(progressList);
						}
						break;
					case "history":
						LinkedList<Menu> historyList = cache.getHistoryItemList();
						if (historyList != null && !historyList.isEmpty()) {
							return new ArrayList<>(historyList);
						}
						break;
					case "saved":
						ArrayList<Menu> savedList = cache.getSaveItemList();
						if (savedList != null && !savedList.isEmpty()) {
							// The saved list is the cache's own ArrayList, so any changes the
							// caller makes also change the cached saved items.
							return savedList;
						}
						break;
				}
			}
		}
		return null;
	}

	/**
	 * Without a cached app feed this reports false, which also stops callMazIdFeedApis from
	 * fetching progress and history.
	 */
	public static boolean hasMazIdFeed() {
		Feed appFeed = CachingManager.getAppFeed();
		if (appFeed != null) {
			return appFeed.isHasMazIdFeed();
		}
		return false;
	}
}
