/*
 * Shows an HTML channel page in a WebView inside a channel item and turns the page's script calls
 * into native page openings. loadHtml configures the WebView, registers a JsBridge named "grounds"
 * with this holder as its dispatch listener, installs a client for navigation and errors, and
 * loads the URL unless PageCache records that this same WebView already loaded it. When the page
 * dispatches, onDispatch or onDispatchParams wraps the values in an OpenPageTask and posts it to
 * the top activity's UI thread. The task fills an Extension with statistics and routes it through
 * ActivityRouter, so loadHtml must run before any dispatch, because the task reads jsBridge and
 * channel.
 */
package com.tortemex.news2.channel.holder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AppConfig;
import unnamed.ActivityRouter;
import unnamed.UrlUtil;
import unnamed.ActivityStack;

/**
 * html网页
 */

@NBSInstrumented
public class HtmlViewHolder extends BaseChannelViewHolder
        implements JsBridge.DispatchListener {

    /**
     * Set in initViews from R.id.web_view; every other method dereferences it, so initViews must
     * have run first.
     */
    public WebView webView;
    /**
     * Channel from the latest loadHtml call; it goes to the JsBridge and to non-web page openings
     * in OpenPageTask.
     */
    private Channel channel;

    /**
     * Replaced on every loadHtml; OpenPageTask reads its page ref when a dispatch supplies none.
     */
    private JsBridge jsBridge;

    public HtmlViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        webView = (WebView) v.findViewById(R.id.web_view);

    }

    /**
     * 网页加载
     *
     * @param url
     */
    public void loadHtml(String url, Channel channel) {
        this.channel = channel;
        webView.setDrawingCacheEnabled(true);
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Each call starts with no back history and no cached resources left from an earlier page
        // in this view.
        webView.clearCache(true);
        webView.clearHistory();
        // On API 10 through 16 this removes the interfaces the system WebView exposes to page
        // script under these names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String userAgentString = webSettings.getUserAgentString();
        // Appends the app version name and AppConfig.USER_AGENT_SUFFIX to the default agent,
        // separated by spaces; if the default is null, null is passed through unchanged.
        userAgentString = userAgentString != null ?
                (webSettings.getUserAgentString() +
                        " ifengnews/" + UrlUtil.getVersionName(webView.getContext()) +
                        " " + AppConfig.USER_AGENT_SUFFIX) : userAgentString;
        webSettings.setUserAgentString(userAgentString);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Any exception while resolving the geolocation database path is swallowed, so the
        // remaining settings are still applied.
        try {
            webSettings.setGeolocationDatabasePath(
                    webView.getContext().getApplicationContext().getDir("database", 0).getPath());
        } catch (Exception e) {
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCachePath(webView.
        getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSavePassword(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // A text zoom of 100 keeps page text at its authored size whatever the system font scale
        // is.
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(2);
        }
        Activity hostActivity = ActivityStack.getInstance().topActivity();
        // Falls back to the WebView's context when the stack is empty; that cast throws if the
        // context is not an Activity.
        hostActivity = hostActivity != null ? hostActivity : (Activity) webView.getContext();
        jsBridge = new JsBridge(hostActivity, channel, webView);
        jsBridge.setDispatchListener(this);
        // Page script reaches the bridge as window.grounds, and the bridge calls back into
        // onDispatch or onDispatchParams.
        webView.addJavascriptInterface(jsBridge, "grounds");


        NBSWebViewClient webViewClient = new NBSWebViewClient() {

            // Set by main-frame load errors and read in onPageFinished; it is never reset, but
            // each loadHtml creates a new client with a fresh flag.
            boolean pageError = false;

            // Order matters: ActivityRouter may claim the link first; otherwise an http or https
            // URL is loaded in this same WebView and consumed, and anything else goes to the
            // default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                } else {
                    url = request.toString();
                }
                if (ActivityRouter.openOutsideWebLink(view.getContext(), url)) {
                    return true;
                }
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (ActivityRouter.openOutsideWebLink(view.getContext(), url)) {
                    return true;
                }
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures mark the page, so a broken image or script does not
                // hide the view.
                if (request.isForMainFrame()) {
                    pageError = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From Lollipop on, the request-based overload does the flagging, so this one
                // returns early; below Lollipop any error here marks the page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
                pageError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Visibility is decided only when loading finishes: the WebView is hidden after a
                // main-frame error and shown otherwise.
                if (pageError) {
                    webView.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                }

                super.onPageFinished(view, url);
            }
        };


        NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);

        // The whole item is hidden when there is no URL, independent of the WebView visibility set
        // in onPageFinished.
        if (TextUtils.isEmpty(url)) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }

        // Keyed by webView.hashCode(), so calling loadHtml("u") twice on the same WebView loads
        // only once, while the settings and the new client are still applied each time; a
        // different URL replaces the stored entry and loads.
        if (!TextUtils.isEmpty(url) && !PageCache.getInstance().isUrlLoaded(webView.hashCode(), url)) {
            webView.loadUrl(url);
            PageCache.getInstance().putLoadedUrl(webView.hashCode(), url);
        }
    }

    /**
     * Called by the bridge from page script; JavaScript interface calls arrive off the UI thread,
     * so opening the page is posted to the activity's UI thread.
     */
    @Override
    public void onDispatch(String type, String url, String category, String homeUrl, String documentId) {
        Activity activity = ActivityStack.getInstance().topActivity();
        activity = activity != null ? activity : (Activity) webView.getContext();

        if (activity != null) {
            activity.runOnUiThread(new OpenPageTask(type, url, homeUrl, documentId, category));
        }
    }

    /**
     * Map-based variant of onDispatch; the parameters are read out in OpenPageTask's map
     * constructor.
     */
    @Override
    public void onDispatchParams(Map<String, String> params) {
        Activity topActivity = ActivityStack.getInstance().topActivity();
        topActivity =  topActivity != null ?topActivity : (Activity)webView.getContext();
        if (topActivity != null) {
            topActivity.runOnUiThread(new OpenPageTask(params));
        }
    }

    /**
     * Process-wide singleton created lazily on the first getInstance through the holder class; it
     * maps a WebView's hash code to the last URL loaded into it, and no entry is removed.
     */
    public static class PageCache {

        /**
         * ConcurrentHashMap rejects null keys and values; loadHtml only stores a URL after
         * checking that it is non-empty.
         */
        private ConcurrentHashMap<Integer, String> loadedUrls = new ConcurrentHashMap<>();

        private static class InstanceHolder {
            private static PageCache instance = new PageCache();
        }

        private PageCache() {
        }

        public static PageCache getInstance() {
            return InstanceHolder.instance;
        }


        public void putLoadedUrl(int pageCode, String url) {
            loadedUrls.put(pageCode, url);
        }

        /**
         * False when there is no entry or the stored URL is empty; otherwise exact string
         * equality, so a stored "a?x=1" against "a?x=2" gives false and the page reloads.
         */
        public boolean isUrlLoaded(int pageCode, String url) {
            if (!loadedUrls.containsKey(pageCode)) {
                return false;
            } else {
                String oldUrl = loadedUrls.get(pageCode);
                return !TextUtils.isEmpty(oldUrl) && oldUrl.equals(url);
            }
        }
    }

    class OpenPageTask implements Runnable {

        String type;
        String url;
        String homeUrl;
        String documentId;
        String category;

        String id;
        String showType;
        String refType;
        String h5Json;
        String ref;
        String tag;
        String position;
        String programId;

        String openType;

        /**
         * Leaves ref, tag, position, showType, refType and h5Json null; run later fills ref from
         * the bridge.
         */
        public OpenPageTask(String type, String url, String homeUrl, String documentId, String category) {
            this.type = type;
            this.url = url;
            this.homeUrl = homeUrl == null ? "http:\\www.portal.example" : homeUrl;
            this.documentId = documentId;
            this.category = category;
        }

        /**
         * Missing keys give null fields; documentId and category stay null here, so the non-web
         * branch derives the id from the URL and passes a null category.
         */
        public OpenPageTask(Map<String, String> params) {
            id = params.get("id");
            showType = params.get("showtype");
            refType = params.get("reftype");
            url = params.get("url");
            type = params.get("type");
            h5Json = params.get("js_h5Json");
            ref = params.get("ref");
            tag = params.get("tag");
            programId = params.get("programid");
            position = params.get("position");
            openType = params.get("openType");
        }

        @Override
        public void run() {
            // A ref sent with the dispatch takes priority over the bridge's current page ref.
            if (ref == null) {
                ref = jsBridge.getPageRef();
            }
            Activity topActivity = ActivityStack.getInstance().topActivity();
            topActivity = topActivity != null ? topActivity : (Activity) webView.getContext();
            Extension extension = new Extension();
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            pageStatisticBean.setH5Json(h5Json);
            // A "web" dispatch opens a web page with a null channel; for example, a URL with
            // isFull=1 also sets is_show_toolbar to false.
            if ("web".equals(type)) {
                String isFull = Uri.parse(url).getQueryParameter("isFull");
                extension.setType("web");
                Bundle bundle = new Bundle();
                bundle.putString("URL", url);
                if (("1".equals(isFull))) {
                    bundle.putBoolean("is_show_toolbar", false);
                }
                bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
                pageStatisticBean.setRef(ref);
                pageStatisticBean.setTag(tag);
                pageStatisticBean.setRnum(position);
                pageStatisticBean.setShowtype(showType);
                pageStatisticBean.setReftype(refType);
                ActivityRouter.openExtensionWithChannelBundle(topActivity, extension,
                        6, null, bundle);
            } else {
                // A non-web dispatch with an empty URL opens nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                extension.setType(type);
                extension.setUrl(url);
                try {
                    documentId = Uri.parse(url).getQueryParameter("aid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(TextUtils.isEmpty(documentId)){
                    documentId = url;
                }

                extension.setDocumentId(documentId);
                extension.setCategory(category);
                Bundle bundle = new Bundle();
                pageStatisticBean.setRef(ref);
                pageStatisticBean.setTag(tag);
                pageStatisticBean.setRnum(position);
                pageStatisticBean.setShowtype(showType);
                pageStatisticBean.setReftype(refType);
                ActivityRouter.openExtensionWithChannelBundle(topActivity, extension,
                        6, channel, bundle);
            }
        }
    }
}
