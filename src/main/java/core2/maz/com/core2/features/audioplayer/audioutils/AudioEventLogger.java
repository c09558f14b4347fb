/*
 * Turns audio player events into analytics calls. Each method works out whether the play came from
 * the saved list or from search, and whether the item's feed is locked, then hands those flags to
 * GoogleAnalyaticHandler. logMazInternalEvent also appends to the consumed-feed list in
 * PersistentManager, and it sends its event only for feeds not yet in that list.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.Utils;

/**
 * Analytics of the audio player. saveSearchValue is "isSave", "isSearch" or empty; a saved-type
 * MazId feed counts as the saved list.
 */
public class AudioEventLogger {

    /** Logs once per feed that a locked feed's content was played while unlocked. */
    public static void logMazInternalEvent(Menu menu) {
        // The check is made on the parent feed, not the item. The feed must be marked locked,
        // PurchaseHelper must report it unlocked for this user, and it must not be consumed yet.
        // An item with no parent logs nothing.
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        if (parent != null && parent.isLocked() && !PurchaseHelper.getInstance().isLocked(parent)
                && !PersistentManager.isFeedConsumed(parent.getIdentifier())) {
            GoogleAnalyaticHandler.sendMazInternalEvent(parent);
            // Appends the identifier to the stored comma-separated list. For example, "a" with
            // feed b becomes "a,b".
            PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parent.getIdentifier());
        }
    }

    public static void logAudioStartTimedEvent(Menu menu, int position, boolean isAutoPlay, String saveSearchValue, boolean isMazIdFeedSaveType) {
        GoogleAnalyaticHandler.setAudioStartTimeEvent(AudioUtil.isLocked(menu.getIdentifier()), menu, position,
                isSaved(saveSearchValue, isMazIdFeedSaveType), isAutoPlay, isSearch(saveSearchValue));
    }

    public static void logAudioEndTimedEvent(Menu menu, int position, boolean isAutoPlay, String saveSearchValue, boolean isMazIdFeedSaveType) {
        GoogleAnalyaticHandler.setAudioEndTimeEvent(AudioUtil.isLocked(menu.getIdentifier()), menu, position,
                isSaved(saveSearchValue, isMazIdFeedSaveType), isAutoPlay, isSearch(saveSearchValue));
    }

    public static void logAudioPlayedInPercentageEvent(Menu menu, int percentage, String saveSearchValue, boolean isMazIdFeedSaveType) {
        boolean isSaved = isSaved(saveSearchValue, isMazIdFeedSaveType);
        // Saved or search plays use the search-screen label. Other plays use the section title and
        // the item's analytics title joined by " | ". For example, section "News" gives "News | "
        // followed by that title.
        String label = isSaved || isSearch(saveSearchValue)
                ? Utils.getSearchScreenLabel(isSaved, AudioUtil.isLocked(menu.getIdentifier()), menu)
                : AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menu);
        GoogleAnalyaticHandler.sendAudioPlayedInPercentageEvent(label, percentage);
    }

    public static void logScreenEvents(Menu menu, String saveSearchValue, boolean isMazIdFeedSaveType) {
        boolean isSaved = isSaved(saveSearchValue, isMazIdFeedSaveType);
        boolean isLocked = AudioUtil.isLocked(menu.getIdentifier());
        if (isSaved || isSearch(saveSearchValue)) {
            GoogleAnalyaticHandler.logScreenView(Utils.getSearchScreenLabel(isSaved, isLocked, menu), "");
        } else {
            GoogleAnalyaticHandler.screenNameLogEvent(menu, isLocked);
        }
    }

    /**
     * Both flags can be true at once, for example in a search play with isMazIdFeedSaveType set.
     * The comparisons ignore case, and a null saveSearchValue gives false.
     */
    private static boolean isSaved(String saveSearchValue, boolean isMazIdFeedSaveType) {
        return "isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType;
    }

    private static boolean isSearch(String saveSearchValue) {
        return "isSearch".equalsIgnoreCase(saveSearchValue);
    }
}
