/*
 * Reader actions the screen hands off: home, crop and content links from WebViewActivity, plus PDF
 * file lookup and deletion by URL.
 */
package core2.maz.com.core2.ui.webview;

import java.io.File;

/**
 * The reader's actions, carried out by WebViewPresenter.
 */
public interface IWebViewPresenter {

    void performClickOnImageCropOption();

    void performClickOnContentMenuOption(String contentDeepLinkUrl);

    void performClickOnHomeMenuOption();

    File getPdfFilePath(String urlLink);

    void deletaPdfFile(String urlLink);
}
