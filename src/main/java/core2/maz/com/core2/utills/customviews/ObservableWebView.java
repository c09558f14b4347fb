package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling to a callback.
 */
public class ObservableWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int left, int top, int oldLeft, int oldTop);
    }

    private OnScrollChangedCallback onScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(left, top, oldLeft, oldTop);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        onScrollChangedCallback = callback;
    }
}
