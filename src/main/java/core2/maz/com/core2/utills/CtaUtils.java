/*
 * Decides how locked menu items behave and what their unlock buttons show. A menu counts as a
 * registration-only wall when it is special, has a register wall and has no in-app purchase.
 * Clicks on such items open registration, while any other locked item shows a generic locked
 * message. Price and purchase checks key on the menu's IAP identifier.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CtaUtils {

    /**
     * Returns true when the menu has a login wall and user authentication is done.
     */
    public static boolean isRegisterWallUnLocked(Menu menu) {
        // menu must not be null here, unlike in isOnlyRegistrationWall, which returns false for
        // null.
        return (menu.isRegisterWall() && PersistentManager.isUserAuthenticationDone());
    }

    /**
     * Check for Special Menu and Login Wall
     * if we have In-App-Purchase then returns false
     * @param menu : current Menu
     * @return returns true for only registration wall.
     */
    public static boolean isOnlyRegistrationWall(Menu menu) {
        if(menu == null){
            return false;
        }
        if(!AppFeedManager.isIapAvail(menu)) {
            return menu.isSpecial() && menu.isRegisterWall();
        }
        return false;
    }

    public static void handleLockedItemClickMessage(Activity mainActivity, Menu menu) {
        if (CtaUtils.isOnlyRegistrationWall(menu)) {
            // With user sync off, a click on a registration-only item does nothing.
            if (AppUtils.isUserSyncOn()) {
                AppUtils.launchRegisterActivity(mainActivity, true, false);
            }
        } else {
            UiUtil.showAlertDialog(mainActivity, mainActivity.getString(R.string.feed_locked_msg), false);
        }
    }

    public static void displayLocalPrice(Menu menu, TextView textView_unlockNow) {
        // Skipped on Amazon builds. Elsewhere the label keeps its old text unless the cached price
        // list has an entry for the IAP identifier.
        if (!AppConstants.isAmazon) {
            if (menu.getMenuAccess() != null
                    && menu.getMenuAccess().getIap() != null) {
                if (CachingManager.getPriceList() != null && CachingManager.getPriceList().size() > 0) {
                    String price = (String) CachingManager.getPriceList().get(menu.getMenuAccess().getIap().getIdentifier());
                    if (price != null) {
                        textView_unlockNow.setText(price);
                    }
                }
            }
        }
    }
    //returns true if iap exists and it is already purchased.
    public static boolean checkIAPExistAndPruchasedBoth(Menu mMenu){
        // The && keeps the identifier lookup from running unless isIapAvail returned true. A
        // purchase counts as found when checkDatabase returns a non-empty string.
        return (AppFeedManager.isIapAvail(mMenu)
                && !TextUtils.isEmpty(PurchaseHelper.getInstance().checkDatabase(mMenu.getMenuAccess().getIap().getIdentifier())));
    }
    //returns date in MMM dd format
    public static String getResetAfterDate(){
        long resetDateLong = PersistentManager.getResetDate();
        Date resetDate =  new Date();
        // A stored 0 means no reset date, so today is formatted instead. The default locale
        // applies, so in English the 5th of a month gives the short month name then 05.
        if(resetDateLong != 0){
            resetDate = new Date(resetDateLong);
        }
        String currentDateString = new SimpleDateFormat("MMM dd").format(resetDate.getTime());
        return currentDateString;
    }
}
