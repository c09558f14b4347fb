/*
 * Shows a web page in a WebView inside a fragment, reading its address from the key_sign_in_url
 * argument. Cache, history and cookies are wiped first, so each visit starts without stored
 * session data. WebClient keeps every link inside the view and shows the shimmer loader while a
 * page starts. It also loads a bundled error page when the failing request matches the current
 * page. WebViewChromeClient reveals the content once progress reaches 75, and both clients reach
 * the loader and content views through file-level properties assigned in onCreateView before
 * loading begins.
 */
package core2.maz.com.core2.ui.login

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import core2.maz.com.core2.R

class WebFragment : Fragment() {
    private lateinit var webView: WebView
    var url: String? = null
    private var webViewChromeClient: WebViewChromeClient? = null
    private var webClient: WebClient? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_web, container, false)
        // When arguments are absent or lack this key, url stays null and no page is loaded.
        url = arguments?.getString("key_sign_in_url")

        webView = view.findViewById(R.id.webView)
        // These assign shared top-level properties, so the views of the most recently created
        // fragment replace any earlier ones.
        loadingContainer = view.findViewById(R.id.webLoader)
        mContentView = view.findViewById(R.id.rel)
        loadingContainer?.setBaseAlpha(0.8f)

        webView.clearCache(true)
        webView.clearHistory()
        // Below API 22 cookies are left in place; the null argument means no callback receives the
        // removal result.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }
        // Runs after the loader and content views are assigned, because loading triggers client
        // callbacks that use them.
        setWebViewProperties(url)

        return view

    }

    private fun setWebViewProperties(url: String?) {
        webView.isFocusableInTouchMode = true
        webView.isFocusable = true
        webView.settings.javaScriptEnabled = true
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(true)
        webView.settings.setNeedInitialFocus(true)
        webView.settings.builtInZoomControls = true
        webView.settings.setAppCacheEnabled(false)
        webView.settings.domStorageEnabled = true
        webView.settings.setPluginState(WebSettings.PluginState.ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_NEVER_ALLOW blocks HTTP resources from loading inside HTTPS pages.
            webView.settings
                .mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webViewChromeClient = WebViewChromeClient()
        webView.webChromeClient = webViewChromeClient
        webClient = WebClient()
        webView.webViewClient = webClient as WebClient
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        if (url != null) {
            webView.loadUrl(url)
        }

    }

    inner class WebClient : WebViewClient() {


        /**
         * Loading the URL itself and returning true keeps navigation inside this WebView instead
         * of handing the link to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mContentView.visibility = View.GONE
            loadingContainer?.visibility = View.VISIBLE
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Only an error whose request URL contains the current page URL switches to the local
            // error page; errors for other resources are just passed on.
            if (webView.url != null) {
                if (request.url.toString().contains(webView.url!!)) {
                    webView.loadUrl("file:///android_asset/myerrorpage.html")
                }
            }
            super.onReceivedError(view, request, error)
        }

        /**
         * Older callback signature that gives the failing URL as a string and applies the same
         * matching rule.
         */
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {

            if (webView.url != null) {
                if (failingUrl.contains(webView.url!!)) {
                    webView.loadUrl("file:///android_asset/myerrorpage.html")
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    /**
     * A nested class rather than inner, so it reaches the loader and content view only through the
     * file-level properties.
     */
    private class WebViewChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {

            // Content appears at 75 rather than at 100, so a mostly loaded page shows early; later
            // progress calls repeat these same steps.
            if (newProgress >= 75) {
                loadingContainer?.stopShimmerAnimation()
                mContentView.visibility = View.VISIBLE
                loadingContainer?.visibility = View.GONE
            }

            super.onProgressChanged(view, newProgress)
        }
    }
}
