/*
 * Opens the page given in the "url" extra in an in-app WebView, with JavaScript and DOM storage
 * enabled, under a toolbar tinted with the feed's primary colour. If there is no URL, nothing is
 * loaded. MyWebViewClient keeps link navigation inside the view and shows a progress dialog from
 * the start to the finish of each page load.
 */
package core2.maz.com.core2.features.gdpr;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

public class PrivacyWebActivity extends AppCompatActivity {
    public static final String TAG = PrintSubActivity.class.getSimpleName();
    /**
     * Holds the current page-load progress dialog and is shared with MyWebViewClient.
     */
    Dialog dialog;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolBarHeader)
    ImageView toolBarHeader;

    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    @BindView(R.id.webView)
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ButterKnife.bind(this);
        AppUtils.setStatusBarColor(this);
        setToolbar();
        toolBarHeader.setVisibility(View.GONE);
        String url = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            url = (String) getIntent().getExtras().get("url");
        }

        // Without a URL the WebView is neither configured nor loaded and stays blank.
        if (!AppUtils.isEmpty(url)) {
            initWebView();
            webView.loadUrl(url);
        }
    }

    private void setToolbar() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
            toolbar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        }
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        /*Enabling DOM storage*/
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        /*keeps navigation inside this WebView and shows a progress dialog while pages load*/
        webView.setWebViewClient(new MyWebViewClient());
    }

    @OnClick({R.id.tv_cancel})
    void cancelClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
        }
    }


    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Dismisses any earlier dialog first, so redirects and follow-on loads do not stack
            // progress dialogs.
            UiUtil.dismissDialog(dialog);
            dialog = UiUtil.showProgressDialog(PrivacyWebActivity.this);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
            // Returning false lets this WebView load every link itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            UiUtil.dismissDialog(dialog);
        }

    }
}
