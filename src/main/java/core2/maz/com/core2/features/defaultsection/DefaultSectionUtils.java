/*
 * Finds the first section in a list that is marked as default for the current device type and
 * hands it, with its position, to a callback. AppFeedManager keeps a flag for each identifier, so
 * a section already opened as default is skipped. The two list variants set that flag after
 * opening a section. The detail variant only reads the flag, and it also requires the main view
 * pager to be on the given tab. A missing context or an empty list ends each call without a
 * callback.
 */
package core2.maz.com.core2.features.defaultsection;

import android.app.Activity;
import android.content.Context;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class DefaultSectionUtils {
    public static void openDefaultSectionHandling(Context context, ArrayList<ItemNAd> itemNAds, DefaultSectionCallback defaultSectionCallback) {
        if (isDataMissing(context, itemNAds))
            return;
        for (int i = 0; i < itemNAds.size(); i++) {
            // Ad entries carry no default flag and are skipped; every other entry is cast to Menu.
            if (itemNAds.get(i).isDfpAd()) continue;

            if (isDefault((Menu) itemNAds.get(i), AppUtils.isSmartPhone(context))) {
                if (AppFeedManager.isDefaultStateGetForSpecificTheme(((Menu) itemNAds.get(i)).getIdentifier())) {
                    continue;
                }
                Menu menuItem = (Menu) itemNAds.get(i);
                if (defaultSectionCallback != null)
                    defaultSectionCallback.openDefaultSection(menuItem, i);
                // Recording the identifier stops the same section from opening again on a later
                // call. The break means at most one section opens per call, even when several are
                // default.
                AppFeedManager.setIsDefaultStateGetForSpecificTheme(menuItem.getIdentifier());
                break;
            }
        }

    }

    public static void openDefaultSectionHandlingMenu(Context context, ArrayList<Menu> menus, DefaultSectionCallback defaultSectionCallback) {
        if (context == null || menus == null || menus.size() == 0)
            return;
        for (int i = 0; i < menus.size(); i++) {
            if (isDefault(menus.get(i), AppUtils.isSmartPhone(context))) {
                if (AppFeedManager.isDefaultStateGetForSpecificTheme(menus.get(i).getIdentifier())) {
                    continue;
                }
                Menu menuItem = menus.get(i);
                if (defaultSectionCallback != null)
                    defaultSectionCallback.openDefaultSection(menuItem, i);
                AppFeedManager.setIsDefaultStateGetForSpecificTheme(menuItem.getIdentifier());
                break;
            }
        }
    }

    public static void openDefaultSectionHandlingDetail(Activity activity, ArrayList<Menu> menus, int tabPosition, DefaultSectionCallback defaultSectionCallback) {
        if (isDataMissing(activity, menus))
            return;
        for (int i = 0; i < menus.size(); i++) {
            Menu menuItem = menus.get(i);
            if (isDefault(menuItem, AppUtils.isSmartPhone(activity))) {
                // Only the tab the main view pager is showing may open its default section, so
                // calls made for background tabs do nothing. The activity must be a MainActivity
                // for this cast.
                if (((MainActivity) activity).viewPager.getCurrentItem() == tabPosition) {
                    if (AppFeedManager.isDefaultStateGetForSpecificTheme(menuItem.getIdentifier())) {
                        continue;
                    }
                    if (defaultSectionCallback != null)
                        defaultSectionCallback.openDefaultSection(menuItem, i);
                    break;
                }
            }
        }
    }

    private static boolean isDefault(Menu menu, boolean phone) {
        // Phones use the isDefault flag and tablets use the isTabletDefault flag, so a section can
        // be default on one device type only.
        return (phone ? menu.isDefault() : menu.isTabletDefault());
    }

    private static boolean isDataMissing(Activity activity, ArrayList<Menu> menus) {
        return activity == null || menus == null || menus.size() == 0;
    }

    private static boolean isDataMissing(Context context, ArrayList<ItemNAd> itemNAds) {
        return context == null || itemNAds == null || itemNAds.size() == 0;
    }
}
