/*
 * Routes link taps and page-load events of an article WebView back to the host. Links on the same
 * origin as the document's recovery URL load in place; other links go to the Handler as message 2.
 * A finished load posts message 3, delayed when a remote page is shown. Certificate errors cancel
 * the load.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.widget.DetailView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

/**
 * 文档详情WebView
 */
@NBSInstrumented
public class DetailWebViewClient extends NBSWebViewClient {

    private DocUnit unit;
    private Activity activity;
    private Handler handler;

    public DetailWebViewClient(Activity activity, DocUnit docUnit, Handler hand) {
        super();
        unit = docUnit;
        this.activity = activity;
        handler = hand;
    }

    /**
     * The client of an article view (DetailView) that has no doc unit or handler: links are
     * followed in the same view, as on the local template.
     */
    public DetailWebViewClient(DetailView detailView) {
        this(null, null, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null unit or meta leaves no recovery URL, so the same-origin branch is skipped.
        String recoveryUrl = unit != null && unit.getMeta() != null ? unit.getMeta().getRecoveryurl() : null;
        if (!TextUtils.isEmpty(recoveryUrl) && !TextUtils.isEmpty(url) && isSameOrigin(recoveryUrl, url)) {
            view.loadUrl(url);
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            SafeToast.showShortToastText(activity != null ? activity : view.getContext(), "链接地址为空");
            return false;
        }
        // Without a handler, returning true keeps a remote page from navigating off-origin, while
        // returning false lets the WebView load the link itself.
        if (handler == null) {
            return !TextUtils.isEmpty(recoveryUrl);
        }
        Message msg = new Message();
        msg.what = 2;
        msg.obj = url;
        handler.sendMessage(msg);
        return true;
    }

    private static boolean isSameOrigin(String baseUrl, String url) {
        Uri base = Uri.parse(baseUrl);
        Uri target = Uri.parse(url);
        String baseScheme = base.getScheme();
        String baseHost = base.getHost();
        if (baseScheme == null || baseHost == null) {
            return false;
        }
        return baseScheme.equalsIgnoreCase(target.getScheme())
                && baseHost.equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (handler != null && unit != null && unit.getMeta() != null) {
            if (!TextUtils.isEmpty(unit.getMeta().getRecoveryurl())) {
                // Sent 1500 ms after a remote page finishes, versus at once for the local
                // template.
                handler.sendEmptyMessageDelayed(3, 1500);
            } else {
                handler.sendEmptyMessageDelayed(3, 0);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Never proceeds: any certificate error cancels the load.
        handler.cancel();
    }
}
