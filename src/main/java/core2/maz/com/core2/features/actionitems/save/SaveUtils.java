package core2.maz.com.core2.features.actionitems.save;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.ActionItemUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

/**
 * The save toggle: the saved list (kept by ApplicationCache, newest first), the user sync server's
 * copy of it and the save icons.
 */
public class SaveUtils {

    /**
     * Saves the item, or removes it when already saved. A signed-out user's first save with user
     * sync on opens login instead; the login result replays the click (isSkip when login was
     * skipped). List screens get request 60 with the position, readers 10003.
     */
    public static void onSavedIconClickEvent(Context context, Fragment fragment, SaveActionItem action) {
        Menu menu = action.getMenu();
        if (menu == null) return;
        if (!AppUtils.isInternetAvailableOnDevice()) {
            Toast.makeText(context, "You are offline now", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean saved = isSaved(menu);
        // As for sharing, a locked item is saved only where metering allows it.
        if (!saved && context instanceof BaseActivity && ActionItemUtils.isLocked((BaseActivity) context, menu)
                && (!MeteringManager.isMeteringExist() || !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menu.getIdentifier()))) {
            UiUtil.showAlertDialog((Activity) context, context.getString(R.string.feed_locked_msg), false);
            return;
        }
        if (!saved && !action.isSkip() && AppUtils.isUserSyncOn() && !PersistentManager.isUserAuthenticationDone()
                && CachingManager.getSaveItemList().isEmpty() && context instanceof BaseActivity) {
            if (fragment != null || context instanceof SearchActivity) {
                ((BaseActivity) context).launchLoginActivity(action.getPosition(), "shave_click", menu.getIdentifier(), null);
            } else {
                ((BaseActivity) context).launchLoginActivity("shave_click", menu.getIdentifier(), null);
            }
            return;
        }
        // The readers update their icon (and pages) while the list still has the old state.
        if (context instanceof ImageViewActivity) {
            ((ImageViewActivity) context).handleSaveAction(menu);
        } else if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).handleSaveAction(menu);
        }
        String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
        if (saved) {
            AppUtils.removeSaveitem(menu);
            ApiManager.callDeleteSavedArticleApi(Utils.getUserId(), menu.getIdentifier(), platform, Utils.getAuthToken());
        } else {
            CachingManager.getSaveItemList().add(0, menu);
            ApiManager.callSaveArticleApi(Utils.getUserId(), menu.getIdentifier());
        }
        if (context instanceof SearchActivity) {
            ((SearchActivity) context).notifyAdapter(menu, action.getPosition());
        }
        Intent intent = new Intent(SaveDeleteUtils.ACTION_UPDATE_SAVE_UI);
        intent.putExtra(SaveDeleteUtils.EXTRA_VIEW_IDENTIFIER, menu.getIdentifier());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Shows the icon for the item's current state. */
    public static void handleSaveStatus(Menu menu, ImageView icon, Context context) {
        setIcon(menu, icon, context, isSaved(menu));
    }

    /** Shows the icon for the state a click is about to give the item. */
    public static void handleSaveAction(Menu menu, ImageView icon, Activity activity) {
        setIcon(menu, icon, activity, !isSaved(menu));
    }

    /** Hides the save icon when the app has no saved section to show saved items in. */
    public static void hideSaveIcon(ImageView icon) {
        hideSaveLayout(icon);
    }

    public static void hideSaveLayout(View layout) {
        if (layout != null && !hasSavedSection()) layout.setVisibility(View.GONE);
    }

    private static boolean isSaved(Menu menu) {
        return menu != null && CachingManager.getSaveList().contains(menu.getIdentifier());
    }

    private static boolean hasSavedSection() {
        if (AppConfig.isStaticSavedSection || AppConstants.saveSectionPosition != -1) return true;
        for (Menu section : CachingManager.getSections()) {
            if (MazIdUtils.isMazIdFeedTypeSave(section)) return true;
        }
        return false;
    }

    private static void setIcon(Menu menu, ImageView icon, Context context, boolean saved) {
        if (icon == null || menu == null) return;
        if (saved) {
            SaveDeleteUtils.setSaveStatus(menu, icon, context, true);
        } else {
            icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.saved_hollow_icon_white));
        }
    }
}
