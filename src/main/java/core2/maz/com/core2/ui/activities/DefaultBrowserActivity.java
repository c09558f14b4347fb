/*
 * Opens the URL from the web_url_key extra in an in-app ObservableWebView with JavaScript, DOM
 * storage and wide viewport enabled. When the intent flags an article link click, it reports a
 * start event to GoogleAnalyaticHandler with the menu and URL. Leaving through back or onStop
 * reports the end event. The WebViewClient keeps every link inside the view and shows a progress
 * overlay while pages load. On load errors it swaps in a bundled error page.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.customviews.ObservableWebView;

public class DefaultBrowserActivity extends AppCompatActivity {
    public ObservableWebView webView;
    private String fileUrl;
    /**
     * Only when this is true is the "menu" extra read and the start event sent.
     */
    private boolean isLinkOpenOnArticleClick = false;
    private ImageView webViewBack;
    private RelativeLayout progressContainer;
    private Menu _menu;
    private Toolbar toolbar;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_web_layout);
        context = this;
        // Without extras fileUrl stays null, and the view is set up but loads nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fileUrl = getIntent().getExtras().getString("web_url_key");
            isLinkOpenOnArticleClick = getIntent().getExtras().getBoolean("is_link_open_on_article_click", false);
        }
        if (isLinkOpenOnArticleClick) {
            // Extras are known non-null here because the flag can only be true after they were
            // read.
            _menu = (Menu)getIntent().getExtras().getSerializable("menu");
            GoogleAnalyaticHandler.setArticleLinkOpenViewStartTimeEvent(_menu, fileUrl);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        webViewBack = (ImageView) findViewById(R.id.webViewBack);
        progressContainer = (RelativeLayout) findViewById(R.id.progressBarDialog);
        webView = (ObservableWebView) findViewById(R.id.webView);
        ColorUtils.setLightThemeColors(null, webViewBack, null, null);
        webViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultBrowserActivity.this.finish();
            }
        });
        setTitle("");
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        setSupportActionBar(toolbar);
        // Settings and the client are applied only when there is a URL to load.
        if (fileUrl != null) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            startWebView(fileUrl);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
    }

    private void startWebView(String url) {
//Create new webviewclient
        webView.setWebViewClient(new WebViewClient() {

            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the app
                // instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again for every page start, including redirects and followed links.
                progressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressContainer.setVisibility(View.GONE);
                // The error page ships in the app's assets, so it loads without a network.
                webView.loadUrl("file:///android_asset/myerrorpage.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            public void onPageFinished(WebView view, String url) {
                progressContainer.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback also fires for failed subresources; the error page replaces
                // content only for a main-frame failure while the overlay shows a page still loading.
                if (request.isForMainFrame() && progressContainer.getVisibility() == View.VISIBLE) {
                    webView.loadUrl("file:///android_asset/myerrorpage.html");
                }
                progressContainer.setVisibility(View.GONE);
                super.onReceivedError(view, request, error);
            }
        });
        //Load url in webview
        webView.loadUrl(url);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();

    }

    @Override
    protected void onStop() {
        // Also sent when the screen is left without back, such as by switching apps.
        GoogleAnalyaticHandler.setArticleLinkOpenViewEndTimeEvent();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        GoogleAnalyaticHandler.setArticleLinkOpenViewEndTimeEvent();
        super.onBackPressed();
    }
}
