package core2.maz.com.core2.features.actionitems;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.BaseActivity;

/**
 * Checks shared by the action items (share, save, download).
 */
public class ActionItemUtils {

    /**
     * Whether the item is locked for this user. As when opening an item, menu, pdf and apdf items
     * are checked on their own and every other item against its parent (itself when the feed has
     * none).
     */
    public static boolean isLocked(BaseActivity activity, Menu menu) {
        if (menu == null) return false;
        String type = menu.getType();
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        boolean ownRules = "menu".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type);
        return activity.isLocked(ownRules || parent == null ? menu : parent);
    }
}
