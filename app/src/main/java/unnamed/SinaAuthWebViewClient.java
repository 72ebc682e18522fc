package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortemex.news2.share.SinaAuthorityActivity;

/**
 * WebViewClient of SinaAuthorityActivity's sign-in page. A load of the redirect address carries
 * the sign-in answer: it is not shown, but handed to the activity, which reads the token from it.
 * The waiting dialog goes when a page has loaded; a page that fails to load ends the screen.
 */
public class SinaAuthWebViewClient extends WebViewClient {

    private final SinaAuthorityActivity activity;

    public SinaAuthWebViewClient(SinaAuthorityActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isRedirect(url)) {
            activity.handleRedirect(view, url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Some pages reach the redirect address without going through shouldOverrideUrlLoading.
        if (isRedirect(url)) {
            view.stopLoading();
            activity.handleRedirect(view, url);
            return;
        }
        super.onPageStarted(view, url, favicon);
    }

    private static boolean isRedirect(String url) {
        return url != null && url.startsWith(SinaAuthConfig.getRedirectUrl());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!SinaAuthorityActivity.isLoginDone(activity)) {
            SinaAuthorityActivity.dismissProgressDialog(activity);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        SinaAuthorityActivity.dismissProgressDialog(activity);
        activity.showToast(description);
        activity.finish();
    }
}
