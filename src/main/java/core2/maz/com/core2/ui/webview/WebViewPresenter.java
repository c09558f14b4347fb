/*
 * Presenter behind the web view screen: it turns menu and toolbar actions into calls on the
 * IWebView it was given. Cropping is gated by metering first and the lock state second. A content
 * deep link either jumps to a matching page in the view's menu list or is stored on AppFeedManager
 * before the screen closes with result -1. Going home may first save the last viewed deep link to
 * preferences. The PDF helpers map a name to a .pdf file in the external "Pdfs" folder and delete
 * it.
 */
package core2.maz.com.core2.ui.webview;

import android.content.SharedPreferences;
import android.util.Log;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class WebViewPresenter implements IWebViewPresenter {
    IWebView iWebView;

    public WebViewPresenter(IWebView iWebView) {
        this.iWebView = iWebView;
    }


    /**
     * crop image from bottom  clip button
     */
    @Override
    public void performClickOnImageCropOption() {

        //log event on clip button click
        GoogleAnalyaticHandler.logEventToGA("Share", "Clippings (Scissors) Button");

        // When metering exists, the metering rule alone decides, and the lock state is not
        // consulted.
        if (MeteringManager.isMeteringExist()) {
            if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, iWebView.getSelectedMenu().getIdentifier()))
                iWebView.cropArticle();
            else
                iWebView.showAlertDialog(R.string.msg_for_unable_to_crop);
        } else if (iWebView.isLocked())
            iWebView.showAlertDialog(R.string.msg_for_unable_to_crop);
        else
            iWebView.cropArticle();
    }

    /**
     * @param contentDeepLinkUrl content reference key as deep link url
     */
    @Override
    public void performClickOnContentMenuOption(String contentDeepLinkUrl) {
        if (contentDeepLinkUrl != null) {
            ArrayList<String> keyList = AppUtils.prepareCustomUrlList(contentDeepLinkUrl);
            String articleIdentifier = "";
            // Example: keys ["section", "abc", "item"]. The trailing "item" is dropped, "abc"
            // becomes the article identifier and is also removed from the list. Without a trailing
            // "item" preceded by another key, the identifier stays empty.
            int position = keyList.size() - 1;
            if (keyList.get(position).equalsIgnoreCase("item") && position > 0) {
                keyList.remove(position);
                articleIdentifier = keyList.get(keyList.size() - 1);
                keyList.remove(keyList.size() - 1);
            }
            AppFeedManager.getItem(articleIdentifier);
            int j = 0;
            // j counts every entry, including null ones, so it stays aligned with the view's page
            // index. The first identifier match (ignoring case) moves to that page and returns.
            for (Menu menu : iWebView.getMenuList()) {
                if (menu != null) {
                    if (menu.getIdentifier().equalsIgnoreCase(articleIdentifier)) {
                        iWebView.setCurrentItem(j);
                        return;
                    }
                }
                j++;
            }
            // No page matched, so the URL is kept on AppFeedManager and the screen closes with
            // result -1.
            AppFeedManager.contentDeepLinkUrl = contentDeepLinkUrl;
            iWebView.setWebResult(-1);
        }
    }

    /**
     * on click in Home Menu Option in menu option
     */
    @Override
    public void performClickOnHomeMenuOption() {
        // Saves only when a deep-linked menu was accessed and tracks last-viewed content.
        if (AppConstants.currDeeplinkMenu != null && AppConstants.isDeeplinkAccessed
                && AppConstants.currDeeplinkMenu.isLastViewed()) {
            String currIdentifier = iWebView.getSelectedMenu().getIdentifier();
            SharedPreferences myPrefs = iWebView.getSharedPreferenceObject("LastViewed");
            SharedPreferences.Editor editor = myPrefs.edit();
            // Stored under the deep-link menu's identifier plus "url", built from its custom URL
            // and the currently shown item's identifier.
            editor.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url", AppUtils.getDeeplinkUrl(AppConstants.currDeeplinkMenu.getCustomUrl(), currIdentifier));
            // commit writes synchronously before the screen finishes below.
            editor.commit();
            // Clearing the flag means the next home click does not save again until another deep
            // link sets it.
            AppConstants.isDeeplinkAccessed = false;
        }
        iWebView.setWebResult(-1);

    }

    /**
     * @param urlLink file name of pdf
     * @return get file path
     */
    @Override
    public File getPdfFilePath(String urlLink) {
        File parentFolder = FileManager.getFolderOnExternalDirectory("Pdfs");
        // Example: "report" resolves to Pdfs/report.pdf.
        return new File(parentFolder, urlLink + ".pdf");
    }

    /**
     * @param urlLink file name of pdf to delete
     */
    @Override
    public void deletaPdfFile(String urlLink) {
        // Logs the boolean from delete, which is false when the file could not be removed, for
        // example when it does not exist.
        Log.d("WebPdf", "onBackPressed: " + getPdfFilePath(urlLink).delete());
    }


}
