package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tortemex.news2.widget.FixWebView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 对WebView预加载的广告进行管理调度
 */
@NBSInstrumented
public class WebAdManager {

    /**
     * The queue and handler are static and shared by all callers. release() sets both to null and
     * addAdvertObject recreates them.
     */
    private static LinkedList<JSONObject> pendingAds;
    private static Handler handler;
    private static WebAdManager instance;

    private WebAdManager() {
        if (pendingAds == null) {
            pendingAds = new LinkedList<>();
        }

        if (handler == null) {
            handler = new QueueHandler();
        }
    }

    public static WebAdManager getInstance() {
        if (instance == null) {
            synchronized (WebAdManager.class) {
                if (instance == null) {
                    instance = new WebAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 外部调用接口，等待广告调度
     */
    public void addAdvert(String advert, boolean trackClick) {
        // Empty input is ignored. The click flag is stored inside the ad JSON and read back in
        // loadNextAd; malformed JSON is only logged.
        if (TextUtils.isEmpty(advert)) {
            return;
        }

        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(advert);
            object.put("hasTrackClick", trackClick);
            addAdvertObject(object);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 外部调用接口，等待广告调度
     */
    public void addAdvertObject(JSONObject advert) {
        IfengLogger.logDebug("WebViewAdvertUtil", "----- renderAdWebview addAdvertData");
        if (pendingAds == null) {
            pendingAds = new LinkedList<>();
        }
        if (handler == null) {
            handler = new QueueHandler();
        }
        // An ad is dropped when more than 30 are queued, so at most 31 wait.
        if (pendingAds.size() > 30) {
            return;
        }
        pendingAds.add(advert);
        // Message 100 runs loadNextAd on the handler's thread.
        handler.sendEmptyMessage(100);
    }

    /**
     * 调度未渲染的广告集合
     */
    public void loadNextAd() {
        // An empty queue or a full pool both retry in 1 s, so once started the polling continues
        // until release().
        if (pendingAds.size() <= 0) {
            handler.sendEmptyMessageDelayed(100, 1000);
            return;
        }
        final FixWebView webView = WebViewPool.getInstance().obtain();
        if (webView == null) {
            handler.sendEmptyMessageDelayed(100, 1000);
            return;
        }

        // The newest ad is handled first (last in, first out).
        final JSONObject ad = pendingAds.removeLast();
        boolean hasTrackClick = false;
        try {
            if (ad.has("hasTrackClick")) {
                hasTrackClick = ad.getBoolean("hasTrackClick");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean trackClick = hasTrackClick;
        webView.setWebViewClient(new NBSWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Detaches so later loads in this view, the script below and the about:blank on
                // recycle, do not run this callback again.
                webView.setWebViewClient(null);
                try {
                    String adJsonStr = null;
                    if (!(ad instanceof JSONObject)) {
                        adJsonStr = ad.toString();
                    } else {
                        adJsonStr = NBSJSONObjectInstrumentation.toString(ad);
                    }
                    // Backslashes are stripped, then the JSON is URL-encoded so it fits inside a
                    // single-quoted JS string; the script decodes it with decodeURIComponent.
                    String adStr = URLEncoder.encode(adJsonStr.replace("\\", ""), "UTF-8");
                    String js = "";
                    if (trackClick) {
                        js = "javascript:var adJson='" + adStr + "';var ad = JSON.parse(decodeURIComponent(adJson));window.clkURL=ad.clkURL || '';window.hrefURL=ad.hrefURL || '';track_click();";
                        webView.loadUrl(js);
                    } else {
                        js = "javascript:adRender('" + adStr + "', true)";
                        webView.loadUrl(js);
                    }
                    // The view returns to the pool 1 s later, giving the script time to run.
                    handler.postDelayed(() -> recycleWebView(webView), 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            private void recycleWebView(FixWebView webView) {
                WebViewPool.getInstance().recycle(webView);
            }
        });
        // The scripts above run only after this page finishes loading.
        webView.loadUrl("http://www.news.example/t/show1.html");

    }


    /**
     * Drops pending ads and queued polls.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (pendingAds != null) {
            pendingAds.clear();
            pendingAds = null;
        }
    }

    @SuppressLint("HandlerLeak")
    public class QueueHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                loadNextAd();
            }
        }
    }
}
