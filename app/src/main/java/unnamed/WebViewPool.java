package unnamed;

import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.widget.FixWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView广告缓存池子，提高WebView加载速率
 */
public class WebViewPool {

    /**
     * Both lists are guarded by lock and are reassigned in the constructor.
     */
    private static List<FixWebView> availableViews = new ArrayList<>();
    private static List<FixWebView> inUseViews = new ArrayList<>();
    private static final byte[] lock = new byte[0];
    private static volatile WebViewPool instance = null;
    private int inUseCount = 0;//正在使用的view计数
    /**
     * Caps both the views handed out at once and the idle views kept. A recycled view arriving
     * when 3 are idle is not kept.
     */
    private static int maxPoolSize = 3;

    private WebViewPool() {
        availableViews = new ArrayList<>();
        inUseViews = new ArrayList<>();
    }

    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    public FixWebView obtain() {
        FixWebView webView = null;
        synchronized (lock) {
            IfengLogger.logDebug("WebViewAdvertUtil", "----- WebViewPool available.size = " + availableViews.size() + ", inUse.size = " + inUseViews.size());
            // Returns null when 3 views are in use; WebAdManager retries later.
            if (inUseViews.size() >= maxPoolSize) {  //当前正在使用个数按最大设置
                return null;    //正在使用的个数已达上限，返回失败
            } else {
                if (availableViews.size() > 0) { //当连接池中有可复用的WebView时
                    // Reuses the oldest idle view; otherwise creates one on the application
                    // context.
                    webView = availableViews.get(0);
                    availableViews.remove(0);
                    inUseCount++;
                    inUseViews.add(webView);
                } else { //直接创建WebView用于后续使用
                    webView = new FixWebView(IfengNewsApp.getInstance());
                    inUseViews.add(webView);
                    inUseCount++;
                }
                // Settings are reapplied on every obtain so a reused view starts like a new one,
                // and about:blank replaces the previous page.
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.clearCache(true);
                webView.clearHistory();
                String ua = webView.getSettings().getUserAgentString();
                webView.getSettings().setUserAgentString(ua);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setAppCacheEnabled(false);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.loadUrl("about:blank");
            }
            return webView;
        }
    }

    public void recycle(FixWebView webView) {
        //将WebView放入使用完毕的缓存WebView集合
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDefaultFontSize(16);

        synchronized (lock) {
            // The view leaves the in-use list whether or not it is kept for reuse.
            inUseViews.remove(webView);
            if (availableViews.size() < maxPoolSize) {
                availableViews.add(webView);
            }
            inUseCount--;
        }
    }

}
