package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortemex.news2.share.TenWbAuthoActivity;

/**
 * WebViewClient of TenWbAuthoActivity's Tencent Weibo sign-in page. The first address that
 * carries "access_token=" is the sign-in answer: it is handed to the activity once and not shown.
 * The waiting dialog goes when a page has loaded.
 */
public class AuthWebViewClient extends WebViewClient {

    private final TenWbAuthoActivity activity;

    public AuthWebViewClient(TenWbAuthoActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url != null && url.contains("access_token=")) {
            view.stopLoading();
            if (!TenWbAuthoActivity.isLoading(activity)) {
                TenWbAuthoActivity.setLoading(activity, true);
                activity.handleRedirectUrl(view, url);
            }
            return;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!TenWbAuthoActivity.isLoading(activity)) {
            TenWbAuthoActivity.hideProgress(activity);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        TenWbAuthoActivity.hideProgress(activity);
    }
}
