/*
 * Tracks how many metered stories the user has opened and decides what they may still see, save or
 * share before a paywall or registration step. Viewed story identifiers live in a persisted map
 * read and written through PersistentManager; updateViewCount adds to it and starts a reset
 * window, and resetDate clears it once that window ends. The limits come from the cached feed's
 * metering settings: free views, register-after count and reset-after days. getPostListOfMenuItem
 * combines the viewed map with those limits to pick which menu items to show, and the smaller list
 * helpers support it.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.text.TextUtils;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MeteringManager {

    // method to check weather metering enable for onapp or not.
    public static boolean isMeteringExist() {
        // Reads the feed from ApplicationCache, while most other methods here read
        // CachingManager.getAppFeed(); a feed present in only one of them gives different answers.
        Feed feed = ApplicationCache.getInstance().getFeed();
        if (null != feed && null != feed.getCtaModel() && null != feed.getCtaModel().getMetering() && null != feed.getCtaModel().getMetering()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the keys of the persisted view map, skipping empty identifiers; a null map yields an
     * empty list.
     */
    public static ArrayList<String> getViewedIdentifierList() {
        HashMap<String, Integer> viewedDataMap = MeteringManager.getViewCountObject();
        ArrayList<String> viewdList = new ArrayList<>();
        if (null != viewedDataMap) {
            for (String identifier : viewedDataMap.keySet()) {
                if (!TextUtils.isEmpty(identifier)) {
                    viewdList.add(identifier);
                }
            }
        }
        return viewdList;
    }

    public static int getViewedCount() {
        // Sums the stored counts. updateViewCount stores 1 for a new identifier and writes an
        // existing one back unchanged, so this equals the number of distinct stories viewed.
        HashMap<String, Integer> viewedDataMap = MeteringManager.getViewCountObject();
        int count = 0;
        if (null != viewedDataMap) {
            for (String identifier : viewedDataMap.keySet()) {
                count = count + viewedDataMap.get(identifier);
            }
        }
        return count;
    }

    //method to get the metering count after which need to show the register screen
    public static int getRegisterAfterCount() {
        Feed feed = CachingManager.getAppFeed();
        if (null != feed && null != feed.getCtaModel() && null != feed.getCtaModel().getMetering()) {
            return feed.getCtaModel().getMetering().getRegisterAfter();
        }
        // 0 means no register-after limit; getPostListOfMenuItem then falls back to the free views
        // count.
        return 0;
    }

    public static int getFreeViewsCount() {
        Feed feed = CachingManager.getAppFeed();
        if (null != feed && null != feed.getCtaModel() && null != feed.getCtaModel().getMetering()) {
            return feed.getCtaModel().getMetering().getFreeViews();
        }
        // A result of 0 makes isAllowedSavedAndSharingInCaseOfMetereing refuse saving for
        // non-metered content.
        return 0;
    }

    // method to clear Cta cache..
    public static void clearCtaCahce(Context mContext) {
        // Clears the view map, count state and reset date together, so the next updateViewCount
        // starts a fresh window and logs the start event again.
        setViewCountObject(null);
        PersistentManager.setFreeViewedCountState(null);
        PersistentManager.setResetDate(null);
    }

    /**
     * Runs the same three clearing steps as clearCtaCahce.
     */
    public static void clearCtaCahceLocally(Context mContext) {
        setViewCountObject(null);
        PersistentManager.setFreeViewedCountState(null);
        PersistentManager.setResetDate(null);
    }

    //***************Metering reset date calculation and clear cahce after reset after XX days.***************//

    public static void resetDate(Context mContext) {
        if (null != CachingManager.getAppFeed() && null != CachingManager.getAppFeed().getCtaModel() && null != CachingManager.getAppFeed().getCtaModel().getMetering()) {
            // A reset-after value of 0 means the view counts never expire.
            if (CachingManager.getAppFeed().getCtaModel().getMetering().getResetAfter() == 0) {
                return;
            }
            long resetDateInMs = PersistentManager.getResetDate();
            // A stored reset date of 0 means no window has started yet, so there is nothing to
            // expire.
            if (resetDateInMs != 0) {
                Date resetDate = new Date(resetDateInMs);
                Long currentDateInMs = PersistentManager.getCurrentDateInLong();
                Date currentDate = new Date(currentDateInMs);
                // Cuts the current time to midnight so it matches the midnight-based reset date
                // that updateViewCount stores.
                Calendar cal = Calendar.getInstance();
                cal.setTime(currentDate);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                // Example: first view on day D with reset-after 7 gives a reset date of D+7 at
                // midnight. From any time on D+7, today's midnight is equal or later, so the cache
                // is cleared.
                if (cal.getTime().compareTo(resetDate) >= 0) {
                    // Clear metering cache..
                    clearCtaCahce(mContext);
                }
            }
        }
    }

    public static HashMap<String, Integer> getViewCountObject() {
        return PersistentManager.getFreeViewedCountState();
    }

    public static void setViewCountObject(HashMap<String, Integer> viewCountObject) {
        PersistentManager.setFreeViewedCountState(viewCountObject);
    }

    public static boolean isAlreadyContentViewed(String identifier) {
        // True only when the identifier has a non-null entry; the lookup is an exact key match,
        // unlike the case-insensitive list helpers below.
        HashMap<String, Integer> map = getViewCountObject();
        if (null == map || map.isEmpty()) {
            return false;
        } else if (null != map && null != map.get(identifier)) {
            return true;
        } else {
            return false;
        }
    }

    /*
         * Checks whether the user may save a story while metering is on.
         * Subscribed users can always save. For metered content, once the free views are used up
         * only already viewed stories can be saved. Otherwise the number of saved stories is
         * limited to the free views count, already viewed stories are always allowed.
         *
         * */
    public static boolean isAllowedSavedAndSharingInCaseOfMetereing(boolean isMetered, String identifier) {
        if (PurchaseHelper.getInstance().isAnySubcriptionPurchasedByUser()) {
            return true;
        } else {
            // Metered content with no free views left: only stories already in the view map pass.
            if (isMetered && (getRemaningFreeAccessCount() == 0)) {
                if (isAlreadyContentViewed(identifier)) {
                    return true;
                } else {
                    return false;
                }
            } else if (isMetered) {
                return true;
            } else if (getFreeViewsCount() == 0) {
                return false;
            } else {
                // With an empty save list the first save is always allowed.
                if (null == CachingManager.getSaveList() || CachingManager.getSaveList().isEmpty()) {
                    return true;
                } else {
                    if (isAlreadyContentViewed(identifier)) {
                        return true;
                    }
                    // Example: free views 3 and 2 saved stories gives true; with 3 saved, only
                    // stories already viewed pass.
                    int saveListCount = CachingManager.getSaveList().size();
                    int freeViewsAllowed = getFreeViewsCount();
                    if (saveListCount < freeViewsAllowed) {
                        return true;
                    }
                    return false;
                }
            }
        }
    }

    // checks whether a menu with the given identifier is already in the map
    private static boolean isAlreadyExist(String identifier, HashMap<Integer, Menu> finalHashMap) {
        if (null != finalHashMap) {
            for (Integer key : finalHashMap.keySet()) {
                Menu menu = finalHashMap.get(key);
                if (null != menu) {
                    // Compares against the values, not the keys, ignoring case, so duplicates are
                    // detected by identifier whatever sorting key they carry.
                    if (identifier.equalsIgnoreCase(menu.getIdentifier())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static ArrayList<Menu> getMenuList(HashMap<Integer, Menu> map) {
        ArrayList<Menu> menuList = new ArrayList<>();
        if (null == map) {
            return menuList;
        }
        // Order follows HashMap iteration and is not sorted; getPostListOfMenuItem uses this list
        // only to exclude chosen items.
        for (Integer key : map.keySet()) {
            menuList.add(map.get(key));
        }
        return menuList;
    }

    /*
    * Utility to get the post list to show some set of post on the basis of metering.
    *
    *    1. Always show post of contents viewed by user in case of metering on.
    *    2. no of free views limit and optional registration after view allow us to access some different contents.
    *
    * */
    public static ArrayList<Menu> getPostListOfMenuItem(ArrayList<Menu> list, int loadmoreCount) {
        // Number of entries in the view map; it counts every viewed identifier, including those
        // absent from this list, and each one uses up a slot against the expected count.
        int alreadyViewedCount = 0;
        // need to fill pos in ascending order to get the list in ascending order.
        for (int i = 0; i < list.size(); i++) {
            // Each item's original index becomes its sorting key, which is used both as the map
            // key and for the final ascending order.
            list.get(i).setIsSortingKey(i);
        }
        HashMap<Integer, Menu> finalHashMap = new HashMap<>();
        HashMap<String, Integer> viewedContends = MeteringManager.getViewCountObject();
        if (null != viewedContends) {
            int viewedCounter = 0;
            for (String identifier : viewedContends.keySet()) {
                boolean isMenuExist = isMenuExistInList(list, identifier);
                if (isMenuExist && isMenuExist) {
                    // adding already viewd contents in the hasmap
                    int pos = getPositionForMenu(list, identifier);
                    Menu obj = list.get(pos);
                    finalHashMap.put(obj.getIsSortingKey(), obj);
                }
                viewedCounter++;
            }
            alreadyViewedCount = viewedCounter;
        }
        if (null != list) {
            // Authenticated users get up to the free views count of items.
            if (PersistentManager.isUserAuthenticationDone()) {
                // now add the new contents to the expected size.
                int expectedCount = getFreeViewsCount();
                int itemCountToBeAddedInList = 0;
                if (alreadyViewedCount < expectedCount) {
                    //checking differnce to get the no of items to be added to fullfil expected no of items to show
                    int difference = expectedCount - alreadyViewedCount;
                    itemCountToBeAddedInList = difference;
                    int balanceListSize = list.size() - loadmoreCount;
                    if (balanceListSize < itemCountToBeAddedInList) {
                        itemCountToBeAddedInList = balanceListSize;
                    }
                }
                int count = 0;
                for (int i = loadmoreCount; i < (loadmoreCount + itemCountToBeAddedInList); i++) {
                    // Stops when loadmoreCount is past the end of the list, so no index is read
                    // out of range.
                    if (list.size() - 1 < loadmoreCount) {
                        break;
                    }
                    String identifier = list.get(i).getIdentifier();
                    // A candidate that is already included through the viewed map is skipped and
                    // not counted, which can leave the total short.
                    if (isAlreadyExist(identifier, finalHashMap)) {
                    } else {
                        Menu obj = list.get(i);
                        finalHashMap.put(obj.getIsSortingKey(), obj);
                        count++;
                    }
                }
                int addedItems = (alreadyViewedCount + count);
                // Tops up a short total with unchosen items in list order. Example: viewed item at
                // index 0 with free views 3: the loop skips index 0 and adds index 1, giving a
                // total of 2, so index 2 is taken from the remaining list.
                if (addedItems != expectedCount) {
                    ArrayList<Menu> remaining = getRemainingItemList(list, getMenuList(finalHashMap));
                    if (null != remaining && remaining.size() > 0) {
                        // If viewed items already exceed the expected count, this is negative and
                        // nothing is added.
                        int requiredItem = expectedCount - addedItems;
                        for (int i = 0; i < requiredItem; i++) {
                            if ((remaining.size() - 1) < i) {
                                break;
                            }
                            Menu remaningObj = remaining.get(i);
                            finalHashMap.put(remaningObj.getIsSortingKey(), remaningObj);
                        }
                    }
                }
            } else {

                int expectedCount;
                // Users who are not authenticated are limited to the register-after count, or to
                // free views when that count is 0. The steps below then repeat the authenticated
                // branch.
                if (getRegisterAfterCount() == 0) {
                    expectedCount = getFreeViewsCount();
                } else {
                    expectedCount = getRegisterAfterCount();
                }
                int itemCountToBeAddedInList = 0;
                if (alreadyViewedCount < expectedCount) {
                    //checking differnce to get the no of items to be added to fullfil expected no of items to show
                    int difference = expectedCount - alreadyViewedCount;
                    itemCountToBeAddedInList = difference;
                    int difference1 = list.size() - loadmoreCount;
                    if (difference1 < itemCountToBeAddedInList) {
                        itemCountToBeAddedInList = difference1;
                    }
                }
                int count = 0;
                for (int i = loadmoreCount; i < (loadmoreCount + itemCountToBeAddedInList); i++) {
                    if (list.size() - 1 < loadmoreCount) {
                        break;
                    }

                    String identifier = list.get(i).getIdentifier();
                    if (isAlreadyExist(identifier, finalHashMap)) {
                        continue;
                    } else {
                        Menu obj = list.get(i);
                        finalHashMap.put(obj.getIsSortingKey(), obj);
                        count = count + 1;
                    }
                }
                int addedItems = (alreadyViewedCount + count);
                if (addedItems != expectedCount) {
                    ArrayList<Menu> remaining = getRemainingItemList(list, getMenuList(finalHashMap));
                    if (null != remaining && remaining.size() > 0) {
                        int requiredItem = expectedCount - addedItems;
                        for (int i = 0; i < requiredItem; i++) {
                            if ((remaining.size() - 1) < i) {
                                break;
                            }
                            Menu remaningObj = remaining.get(i);
                            finalHashMap.put(remaningObj.getIsSortingKey(), remaningObj);
                        }
                    }
                }
            }

        }
        // Returns the chosen items in their original list order, keyed by the sorting keys set
        // above.
        return getSortedMenuListFormHashMapObject(finalHashMap);
    }

    public static ArrayList<Menu> getSortedMenuListFormHashMapObject(HashMap<Integer, Menu> hashMap) {
        ArrayList<Menu> items = new ArrayList<>();
        // The TreeMap reorders entries by ascending integer key, which restores the original list
        // positions.
        Map<Integer, Menu> map = new TreeMap<Integer, Menu>(hashMap);
        Set<Map.Entry<Integer, Menu>> set = map.entrySet();

        Iterator<Map.Entry<Integer, Menu>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Menu> me = (Map.Entry<Integer, Menu>) iterator.next();
            Menu obj = me.getValue();
            items.add(obj);
        }
        return items;
    }

    /**
     * Keeps the items of bigger, in their order, whose identifier matches no item in smaller,
     * ignoring case; it compares every pair.
     */
    public static ArrayList<Menu> getRemainingItemList(ArrayList<Menu> bigger, ArrayList<Menu> smaller) {
        ArrayList<Menu> remainingList = new ArrayList<>();
        for (Menu item : bigger) {
            boolean isNeedToAddThisItem = true;
            for (Menu smallerItem : smaller) {
                if (item.getIdentifier().equalsIgnoreCase(smallerItem.getIdentifier())) {
                    isNeedToAddThisItem = false;
                }
            }
            if (isNeedToAddThisItem) {
                remainingList.add(item);
            }
        }

        return remainingList;
    }

    public static int getRemaningFreeAccessCount() {
        // Reads the metering settings without null checks, unlike getFreeViewsCount.
        int freeViews = CachingManager.getAppFeed().getCtaModel().getMetering().getFreeViews();
        int viewedCount = MeteringManager.getViewedCount();
        int remaining = freeViews - viewedCount;
        // Clamped at 0. Example: 5 free views and 7 viewed gives 0, not -2.
        if (remaining < 0) {
            return 0;
        }
        return remaining;
    }

    /**
     * Returns 0 both for a match at index 0 and for no match or null input, so callers must check
     * isMenuExistInList first.
     */
    public static int getPositionForMenu(ArrayList<Menu> list, String identifier) {
        if (null == identifier || null == list) {
            return 0;
        }

        for (int i = 0; i < list.size(); i++) {
            Menu menu = list.get(i);
            if (identifier.equalsIgnoreCase(menu.getIdentifier())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Matches identifiers ignoring case; null input gives false.
     */
    public static boolean isMenuExistInList(ArrayList<Menu> list, String identifier) {
        if (null == identifier || null == list) {
            return false;
        }
        for (Menu menu : list) {
            if (identifier.equalsIgnoreCase(menu.getIdentifier())) {
                return true;
            }
        }
        return false;
    }

    // Used in case of Bloomberg to show and hide the CTA view in saved section
    public static boolean isCtaVisbleInSavedSection() {
        Context appContext = MyApplication.getAppContext();
        PurchaseHelper purchaseHelper = PurchaseHelper.getInstance();
        // True only when the AppConstants build check passes, metering is configured and the user
        // has no subscription.
        if (AppConstants.isBloomberg() && isMeteringExist() && !purchaseHelper.isAnySubcriptionPurchasedByUser()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * method to update current view story identifier
     */
    public static void updateViewCount(String cToken) {
        // Without metering settings no views are recorded.
        if (!isMeteringExist()) {
            return;
        }
        HashMap<String, Integer> viewedContents = MeteringManager.getViewCountObject();
        long resetDate = PersistentManager.getResetDate();
        // A missing map or missing reset date starts a new window.
        if (null == viewedContents || resetDate == 0) {
            // Example: today at midnight plus reset-after 30 days gives the reset date. The format
            // and parse round trip drops the time of day, matching the midnight check in
            // resetDate.
            Date currentDate = DateUtils.getDateObject(DateUtils.getCurrentDateTime("dd/MMM/yyyy"), "dd/MMM/yyyy");
            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            c.add(Calendar.DATE, ApplicationCache.getInstance().getFeed().getCtaModel().getMetering().getResetAfter());
            SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy");
            String expectedDate = format.format(c.getTime());
            Date resetDateUpdated = DateUtils.getDateObject(expectedDate, "dd/MMM/yyyy");
            PersistentManager.setResetDate(resetDateUpdated);
            // first viewed story, log the metering start event
            GoogleAnalyaticHandler.meteringStartLogEvent(cToken);
            // Any map left without a reset date is replaced by one holding only this story.
            viewedContents = new HashMap<>();
            viewedContents.put(cToken, 1);
        } else {
            if (viewedContents.containsKey(cToken)) {
                int viewedStoryCount = viewedContents.get(cToken);
                // An existing entry is written back unchanged, so a story counts once however
                // often it is opened.
                viewedContents.put(cToken, viewedStoryCount);
            } else {
                viewedContents.put(cToken, 1);
            }
        }
        // The map must be persisted before getRemainingCount runs, because that count reads the
        // stored map.
        setViewCountObject(viewedContents);
        // user has no free views left, log the metering expired event once
        if (getRemainingCount() == 0 && !PersistentManager.getMeterExpiredState()) {
            GoogleAnalyaticHandler.meteringExpiredViewLogEvent(cToken);
            PersistentManager.setMeterExpiredState(true);
        }
    }

    //*********************************Section for Metering Screen***********************************//

    //method to get how much content remaning for the metering
    public static int getRemainingCount() {
        if (AppUtils.isEmpty(CachingManager.getAppFeed()) || AppUtils.isEmpty(CachingManager.getAppFeed().getCtaModel()) || AppUtils.isEmpty(CachingManager.getAppFeed().getCtaModel().getMetering())) {
            return 0;
        }
        // Not clamped: 5 free views and 7 viewed gives -2, and missing metering settings give 0.
        return CachingManager.getAppFeed().getCtaModel().getMetering().getFreeViews() - MeteringManager.getViewedCount();
    }
}
