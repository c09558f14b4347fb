/*
 * Static helpers used across the app: building analytics labels from menu items, reading device
 * and OS settings, resolving the current user id and auth token, choosing how a feed list is
 * prepared for its adapter, broadcasting download progress and tinting drawables with the app's
 * primary color. User identity works the same way in each helper: the registered user's value is
 * preferred and the temporary user's value is the fallback. The class holds no state of its own
 * and reads everything from PersistentManager, CachingManager and Android system services.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.CaptioningManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.managers.PersistentManager;

import java.util.ArrayList;

public class Utils {

    public static String getTitleForAnalytics(Menu menuItem) {
        if (menuItem == null)
            return null;

        // Takes the first non-empty value among title, subtitle, summary and label, then falls
        // back to type, where a type of "menu" in any case becomes "*hidden*". For example, an
        // item with only type "Menu" yields "*hidden*", and one with only type "article" yields
        // "article". If every field is empty, a fixed placeholder is returned.
        String prefix = !TextUtils.isEmpty(menuItem.getTitle()) ? menuItem.getTitle()
                : !TextUtils.isEmpty(menuItem.getSubtitle()) ? menuItem.getSubtitle()
                : !TextUtils.isEmpty(menuItem.getSummary()) ? menuItem.getSummary()
                : !TextUtils.isEmpty(menuItem.getLabel()) ? menuItem.getLabel()
                : !TextUtils.isEmpty(menuItem.getType()) ? "menu".equalsIgnoreCase(menuItem.getType()) ? "*hidden*" : menuItem.getType()
                : "Title not specified";

        return prefix;
    }

    public static boolean isAutoRotateEnable(Context context) {
        boolean isAutoRotateEnable = false;
        // The setting reads 1 when auto-rotate is on; the default of 0 makes a missing setting
        // count as disabled.
        if (android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
            isAutoRotateEnable = true;
        return isAutoRotateEnable;
    }


    public static boolean isCaptionsEnabled(Context context) {
        CaptioningManager captioningManager =
                (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);

        // A null service is treated as captions being off.
        if (captioningManager != null)
            return captioningManager.isEnabled();
        else
            return false;
    }

    public static GradientDrawable getColorDrawable(String color, float cornerRadius) {
        // Using the same color for both gradient stops gives a solid fill. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse, such as one without a leading '#'.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor(color), Color.parseColor(color)});
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static boolean isAnyTypeUserExist() {
        return !TextUtils.isEmpty(getUserId());
    }

    public static boolean isTempUserExist() {
        return !TextUtils.isEmpty(PersistentManager.getTempUserId());
    }

    public static String getUserId() {
        // A stored registered id of "0" means no registered user. For example, a stored 0 becomes
        // "" and the temp id is returned (or "" if that is also empty), while a stored 42 returns
        // "42" even if a temp id exists.
        String userId = String.valueOf(PersistentManager.getUserId()).equalsIgnoreCase("0") ?
                "" : String.valueOf(PersistentManager.getUserId());
        String tempUserId = PersistentManager.getTempUserId();
        return TextUtils.isEmpty(userId) ? TextUtils.isEmpty(tempUserId) ? "" : tempUserId : userId;
    }

    public static String getAuthToken() {
        String authTokenOfRegisteredUser = PersistentManager.getAuthToken();
        // Falls back to the temp user's token only when the registered token is null or empty.
        return TextUtils.isEmpty(authTokenOfRegisteredUser) ? PersistentManager.getTempUserAuthToken() : authTokenOfRegisteredUser;
    }

    public static boolean isEventToBeLogged() {
        // Events are logged if authentication is done, or if the cached login UI metadata allows
        // skipping after an existing-subscription login, or if the app-constant flag is set; the
        // null checks on the metadata run before isAllowSkip is read.
        return PersistentManager.isUserAuthenticationDone() || (!AppUtils.isEmpty(CachingManager.getLoginUiMetaData())
                && !AppUtils.isEmpty(CachingManager.getLoginUiMetaData().getAfterExistSubLoginResponseModel())
                && CachingManager.getLoginUiMetaData().getAfterExistSubLoginResponseModel().isAllowSkip()) || AppConstants.isBloomberg();
    }

    /**
     * Returns null for a null or empty list. Otherwise the first item whose type is neither "ad"
     * nor "header" decides the result: a "menu" item gives a plain copy, and if a DFP ad is
     * available and ads are allowed the list goes through AppUtils.getItemNAdList; in every other
     * case the result is a copy. Ads are allowed by default when config is null. For example,
     * [header, article] with ads available goes to getItemNAdList. A list made only of ads and
     * headers is copied.
     */
    public static ArrayList<ItemNAd> prepareListForAdapter(ArrayList<Menu> list, Menu config) {
        boolean addAdToFeed = true;
        if (config != null)
            addAdToFeed = config.isShowAd();

        if (list == null || list.isEmpty())
            return null;

        for (Menu menuItem : list) {
            if ("ad".equalsIgnoreCase(menuItem.getType()) || "header".equalsIgnoreCase(menuItem.getType())) {
                continue;
            }
            if ("menu".equalsIgnoreCase(menuItem.getType())) {
                return new ArrayList<>(list);
            } else if (DfpAdUtils.hasDfpAd() && addAdToFeed) {
                return AppUtils.getItemNAdList(list);
            } else {
                return new ArrayList<>(list);
            }
        }

        return new ArrayList<>(list);
    }


    /**
     * Fire broadcast the download status.
     *
     * @param identifier identifier for file id
     */
    public static void fireBroadcast(String identifier) {
        // Sent through LocalBroadcastManager, so only receivers in this app's process for this
        // action get it; they read the id from the "identifier" extra.
        Intent iSyncStatus = new Intent(
                "com.torritra.progress_update_receiver");
        iSyncStatus.putExtra("identifier", identifier);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(iSyncStatus);
    }

    public static Drawable getColoredDrawable(Context context, int drawableId, int alpha) {
        // Wrapping before setTint lets the compat tint apply on older API levels. The alpha
        // (0–255) replaces the primary color's alpha, so 128 gives a half-transparent primary
        // color.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId));
        DrawableCompat.setTint(drawable,
                ColorUtils.setAlphaComponent(CachingManager.getPrimaryColor(context), alpha));
        return drawable;
    }


    public static boolean isCaptionEnabled(Context context) {
        if (PersistentManager.isCaptionUserEnabled()) { // ignore captions settings of OS if user has modified it
            return PersistentManager.isCaptionsEnabled();
        } else { // if user has not modified so check captions settings of OS
            return isCaptionsEnabled(context);
        }
    }

    public static String getSearchScreenLabel(boolean isFromSavedFragment, boolean isLocked, Menu menuItem) {
        if (isFromSavedFragment) {
            // Saved takes precedence over locked. For example, a locked item that is not from the
            // saved screen and has the title "News" yields "Search | Locked | News". A null menu
            // item yields a "null" suffix.
            return "Saved | " + Utils.getTitleForAnalytics(menuItem);
        } else if (isLocked) {
            return "Search | Locked | " + Utils.getTitleForAnalytics(menuItem);
        }
        return "Search | " + Utils.getTitleForAnalytics(menuItem);
    }

    public static boolean isEmulator(){
        // Returns true if any one build property matches a marker typical of emulator images. The
        // brand and device checks must both match.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
