/*
 * Builds Android send intents that share a feed item, the app itself, a PDF item or a cropped
 * screenshot, and logs a Share analytics event for each. shareItem and shareFeature route to
 * shareArticle or shareApp, and shareFeature first refuses locked items unless metering allows
 * sharing. The shared text is either a link taken from the item, when its parent feed is
 * shareable, or a store link made from getSharingUrl plus the package name. The choosers opened by
 * shareArticle and shareApp use request code 3241, so the calling Activity receives their result.
 */
package core2.maz.com.core2.features.actionitems.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.ActionItemUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;

public class ShareUtils {

    /**
     * With isArticle true the item goes straight to shareArticle. That skips the lock and metering
     * check and the "menu"-type app share that shareFeature applies.
     */
    public static void shareItem(Context context, Menu menu, boolean isArticle) {

        if (isArticle) {
            shareArticle(menu, context, false);
        } else {
            shareFeature(menu, context, false);
        }
    }

    public static void shareFeature(Menu menu, Context context, boolean fromContent) {

        // Sharing is refused only when the item is locked and metering either does not exist or
        // does not allow saving and sharing for this identifier, so a locked item under a
        // permissive meter still shares. The context must be a BaseActivity, or the cast throws
        // ClassCastException.
        if (ActionItemUtils.isLocked((BaseActivity) context, menu) && (!MeteringManager.isMeteringExist() || !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menu.getIdentifier()))) {
            UiUtil.showAlertDialog((Activity) context, context.getString(R.string.feed_locked_share_msg), false);
        } else if ("menu".equalsIgnoreCase(menu.getType())) {
            // share app
            shareApp(context, menu);
        } else {
            shareArticle(menu, context, fromContent);
        }
    }

    private static void shareArticle(Menu menu, Context context, boolean fromContent) {
        Intent share = new Intent("android.intent.action.SEND");
        share.setType("text/plain");
        // The parent feed decides which text is sent; a null parent, or one not marked shareable,
        // falls to the store link branch.
        Menu rootFeed = AppFeedManager.getParent(menu.getIdentifier());
        String shareBaseUrl = getSharingUrl();
        String postText = "";
        if (rootFeed != null && rootFeed.isShareable()) {
            // If the parent has no hpub URL, the item's source URL is preferred and its content
            // URL is the fallback. If the parent has an hpub URL, the content URL is always used.
            // Each link is followed by two newlines.
            if (rootFeed.getHpubUrl() == null) {
                if (menu.getSourceUrl() != null)
                    postText = postText + menu.getSourceUrl() + "\n\n";
                else
                    postText = postText + menu.getContentUrl() + "\n\n";
            } else {
                postText = postText + menu.getContentUrl() + "\n\n";

            }
        } else {
            // Example: on a non-Amazon build with package com.example.app, the text is the Play
            // Store details link ending in id=com.example.app, followed by two newlines.
            postText = postText + shareBaseUrl + context.getPackageName() + "\n" + "\n";
        }
        // The action label separates feed shares from in-content shares. The event is logged
        // before the chooser opens, so it records the attempt, not whether a target was picked.
        GoogleAnalyaticHandler.logEventToGA("Share", !fromContent ? "Share from Feed" : "Share from Content", GoogleAnalyaticHandler.getItemPath(menu));
        share.putExtra("android.intent.extra.TEXT", postText);
        share.putExtra("android.intent.extra.SUBJECT", menu.getTitle());
        ((Activity) context).startActivityForResult(Intent.createChooser(share, "Share"), 3241);
    }

    private static void shareApp(Context context, Menu menu) {
        // Any exception here, including the Activity cast, is caught and only printed. A failed
        // app share therefore shows nothing to the user and logs no analytics event.
        try {
            String shareBaseUrl = getSharingUrl();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.kAppName));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBaseUrl + context.getPackageName() + "\n" + "\n");
            ((Activity) context).startActivityForResult(Intent.createChooser(sendIntent, "Share"), 3241);
            //Log Share GA Tag
            GoogleAnalyaticHandler.logEventToGA("Share", "Share from Feed", GoogleAnalyaticHandler.getItemPath(menu));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike shareFeature, this checks the lock through the given PurchaseHelper and silently
     * ignores a null menu. The text is always the store link, never the item's own URL.
     */
    public static void sharePDF(Menu menu, Activity activity, PurchaseHelper purchageHelper, boolean isFromContentPage) {

        if (menu != null) {

            boolean isLocked = purchageHelper.isLocked(menu);
            if (!isLocked) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getSharingUrl() + activity.getPackageName() + "\n" + "\n");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, menu.getTitle());
                // Started with startActivity, not for result, so no request code comes back to the
                // Activity.
                activity.startActivity(Intent.createChooser(shareIntent, "Share"));

                //Log Share GA Tag
                GoogleAnalyaticHandler.logEventToGA("Share", isFromContentPage ? "Share from Content" : "Share from Feed", GoogleAnalyaticHandler.getItemPath(menu));
            } else {
                UiUtil.showAlertDialog(activity, activity.getString(R.string.feed_content_locked_share_msg), false);
            }
        }
    }

    public static void shareImage(Context context, Menu menu) {

        File file = FileManager.getCropedImageFileName("screenshot");
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context, "com.torritra.combo202.provider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");

        Menu rootFeed = AppFeedManager.getParent(menu.getIdentifier());
        String shareBaseUrl = getSharingUrl();
        String postText = "";
        // Same link selection as shareArticle; here the text goes out as the caption next to the
        // image.
        if (rootFeed != null && rootFeed.isShareable()) {
            if (rootFeed.getHpubUrl() == null) {
                if (menu.getSourceUrl() != null)
                    postText = postText + menu.getSourceUrl() + "\n\n";
                else
                    postText = postText + menu.getContentUrl() + "\n\n";
            } else {
                postText = postText + menu.getContentUrl() + "\n\n";

            }
        } else {
            postText = postText + shareBaseUrl + context.getPackageName() + "\n" + "\n";
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, postText);
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.kAppName));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(sendIntent, "Share"));

        //Log Share GA Tag
        GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share", GoogleAnalyaticHandler.getItemPath(menu));
    }

    /**
     * Both prefixes end with a query parameter still waiting for its value, so callers append the
     * package name directly. AppConstants.isAmazon picks the Amazon store link over the Play Store
     * one.
     */
    private static String getSharingUrl() {

        if (AppConstants.isAmazon){
            return "https://www.amazon.com/gp/mas/dl/android?p=";
        }

        return "https://play.google.com/store/apps/details?id=";
    }
}
