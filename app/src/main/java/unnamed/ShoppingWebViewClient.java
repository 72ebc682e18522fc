package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortemex.news2.usercenter.activity.RecordShoppingFragment;

/**
 * Web client of the shopping-record page: the loading view shows while the page loads, the page
 * once it has loaded, and the retry view when the main page could not be loaded. Links stay in
 * the page's own web view.
 */
public class ShoppingWebViewClient extends WebViewClient {

    private final RecordShoppingFragment fragment;
    private boolean failed;

    public ShoppingWebViewClient(RecordShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        failed = false;
        RecordShoppingFragment.DetailLoadableWrapper wrapper = RecordShoppingFragment.getLoadableWrapper(fragment);
        if (wrapper != null) {
            wrapper.showLoading();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (failed) {
            return;
        }
        RecordShoppingFragment.DetailLoadableWrapper wrapper = RecordShoppingFragment.getLoadableWrapper(fragment);
        if (wrapper != null) {
            wrapper.showNormal();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        failed = true;
        RecordShoppingFragment.DetailLoadableWrapper wrapper = RecordShoppingFragment.getLoadableWrapper(fragment);
        if (wrapper != null) {
            wrapper.showRetry();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
