/*
 * Shows a live-section web page in a WebView fragment. onCreate reads the Channel from the
 * arguments. onCreateView builds the view, configures the WebView, exposes a JsBridge to page
 * script, may set a session cookie, and then loads the page. Load errors post message 0 to the
 * handler, which shows a retry view; tapping that view posts message 1, which hides it and
 * reloads. Page statistics use an id taken from the URL text after the last '#'. Script requests
 * come back through onDispatch, which opens either an in-app web screen or an extension route.
 */
package com.tortemex.news2.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Map;

import unnamed.AppConfig;
import unnamed.ActivityRouter;
import unnamed.UserAccountPrefs;

/**
 * 直播间
 */
public class IfengWebFragment extends IfengLoadableFragment<String> implements JsBridge.DispatchListener{
    private Channel channel;
    private RelativeLayout container;
    private WebView webView;
    private ProgressBar progressBar;
    private View retryView;
    private JsBridge jsBridge;

    /**
     * With no Looper given, the Handler binds to the looper of the thread that builds the
     * fragment. Both messages touch retryView and webView, so they must only be sent after
     * onCreateView has assigned those fields.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// load error
                    // Sets the spacer inside the retry layout to zero height before showing it. If
                    // the layout has no view with that id, nothing is resized.
                    View space_item = retryView.findViewById(R.id.space_item_tv_space);
                    if (space_item != null) {
                        ViewGroup.LayoutParams layoutParams = space_item.getLayoutParams();
                        layoutParams.height = 0;
                        space_item.setLayoutParams(layoutParams);
                    }
                    retryView.setVisibility(View.VISIBLE);
                    break;
                case 1:// retry
                    // The retry view is hidden before the reload, so a new failure can show it
                    // again through message 0.
                    retryView.setVisibility(View.GONE);
                    webView.reload();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Reports only while this fragment is the current tab of the tab activity and the shared
        // firstEnterLive flag is still set. Clearing the flag afterwards stops later resumes from
        // sending again. Returns to the tab are reported by onHiddenChanged instead.
        if (getActivity() instanceof IfengTabMainActivity) {
            IfengTabMainActivity ifengTabMainActivity = (IfengTabMainActivity) getActivity();
            if (ifengTabMainActivity != null && this.isAdded() && ifengTabMainActivity.getCurrentFragment() instanceof IfengWebFragment
                    && StatisticUtil.firstEnterLive) {
                // The id and type are stored in shared static StatisticUtil fields before sending,
                // so other code reading them sees this page as current.
                StatisticUtil.currentPageId = getPageId();
                StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.live.toString();
                if (!TextUtils.isEmpty(StatisticUtil.currentPageId) &&
                        !TextUtils.isEmpty(StatisticUtil.currentPageType)) {
                    IfengNewsFragment.sendPageStatistic(getActivity(), StatisticUtil.currentPageId, StatisticUtil.currentPageType);
                }
                StatisticUtil.firstEnterLive=false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present and hold a Channel under this key. Without them,
        // getArguments() throws, or channel stays null and the channel.getApi() calls in
        // onCreateView throw.
        this.channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, and the same root is returned as the fragment's
        // view.
        this.container=(RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_frag_layout, null);
        this.webView=(WebView) this.container.findViewById(R.id.web_view);
        this.progressBar=(ProgressBar) this.container.findViewById(R.id.progress_bar);
        this.retryView = this.container.findViewById(R.id.retry);
        this.retryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                handler.sendEmptyMessage(1);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Settings are applied before any loadUrl call, so they take effect for the first page.
        initWebSettings();
        // Remote content debugging is turned on only in debug builds, and only on API 19+, where
        // this static method exists.
        if (AppConfig.isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        this.jsBridge = new JsBridge(this.getActivity(), channel, this.webView);
        this.jsBridge.setDispatchListener(this);
        // One bridge object is exposed under two script names, so the page can call it by either
        // name. Its dispatch callbacks return to this fragment through the listener set above.
        this.webView.addJavascriptInterface(this.jsBridge,"ground");
        this.webView.addJavascriptInterface(this.jsBridge, "grounds");
        webView.setWebViewClient(new WebPageClient());
        webView.setWebChromeClient(new WebChromeHandler());

        // Clearing the cache and history before the first load makes each new view fetch fresh
        // content and start with an empty back stack.
        webView.clearCache(true);
        webView.clearHistory();

        UserAccountPrefs.getInstance().getString("uid");
        // The stored token becomes the sid cookie, but only when it is non-empty and the channel
        // API URL contains the expected domain text.
        String sid = UserAccountPrefs.getInstance().getString("token");
        if (!TextUtils.isEmpty(sid)) {
            if (!TextUtils.isEmpty(channel.getApi())) {
                String api = channel.getApi();
                if (api.contains("news.example")) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    // The cookie is attached to the API URL with a Domain attribute, so subdomains
                    // also receive it. It is set before loadUrl so the first request carries it.
                    cookieManager.setCookie(channel.getApi(), "sid=" + sid + "; Domain=.news.example; path=/");
                    // On API 21+, flush persists the cookie store. Older versions need a
                    // CookieSyncManager created with a context and then synced.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.flush();
                    } else {
                        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity());
                        cookieSyncMngr.startSync();
                        cookieSyncMngr.sync();
                    }
                }
            }

        }

        // Debug builds load a fixed test page whose fragment is live_jx, the same as the default
        // page id. Release builds load the channel API URL.
        if (AppConfig.isDebug) {
            webView.loadUrl("http://live-test.example/home_test.html#live_jx");
        }else {
            webView.loadUrl(channel.getApi());
        }
        return this.container;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Sends the first page statistic once the view exists. Later ones come from
        // onHiddenChanged.
        reportPageStatistic();
    }


    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // Returns early when there is no WebView or the fragment is detached, because the cache
        // and database paths need the activity's application context.
        if (this.webView==null || this.getActivity()==null){
            return;
        }
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setSupportZoom(false);
        // Fixing text zoom at 100 keeps the system font size from rescaling page text.
        this.webView.getSettings().setTextZoom(100);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setGeolocationEnabled(true);
        // Any failure to get the database directory is ignored. Geolocation stays enabled, just
        // without a database path.
        try {
            String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            this.webView.getSettings().setGeolocationDatabasePath(dir);
        } catch ( Exception e ) {

        }
        this.webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+, an HTTPS page may not load HTTP subresources.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    class WebChromeHandler extends WebChromeClient
    {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A new load below 100 brings the hidden bar back, and reaching 100 hides it. For
            // example, 30 shows the bar at 30, and 100 sets the value and then hides it.
            if ( newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
            if ( newProgress == 100 ) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The user is asked only while the fragment is attached; otherwise the request is
            // denied at once. Passing false for retain means the choice is not remembered, so the
            // page asks again next time.
            if (callback != null && isAdded()) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", (d, w) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒绝", (d, w) -> callback.invoke(origin, false, false))
                        .setCancelable(false)
                        .show();
            } else if (callback != null) {
                callback.invoke(origin, false, false);
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    class WebPageClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stopping and clearing the view keeps the failed page's content out of sight before
            // message 0 shows the retry view.
            view.stopLoading();
            view.clearView();
            handler.sendEmptyMessage(0);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links that ActivityRouter opens outside the app return true, which stops the WebView
            // from loading them.
            if (ActivityRouter.openOutsideWebLink(view.getContext(), url)) {
                return true;
            }
            // When the last hit test has a known type, the default handling decides. Otherwise
            // false lets the WebView load the URL itself.
            WebView.HitTestResult result = view.getHitTestResult();
            if (result != null && result.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                return super.shouldOverrideUrlLoading(view, url);
            }else {
                return false;
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops a page with a certificate error from loading.
            handler.cancel();
        }
    }

    @Override
    public void onDispatch(String dispatchType, String webChannel, String fname, String link, String dispatchData) {
        // The "web" type opens AdDetailActivity, with webChannel as its URL extra. Any other type
        // is wrapped in an Extension with that type and URL and passed to the router.
        if ("web".equals(dispatchType)) {
            Intent i = new Intent(getActivity(), AdDetailActivity.class);
            i.putExtra("URL", webChannel);
            getActivity().startActivity(i);
        }else {
            Extension ext = new Extension();
            ext.setType(dispatchType);
            ext.setUrl(webChannel);
            ActivityRouter.openExtensionWithChannel(getActivity(), ext, 10, null);
        }
    }

    @Override
    public void onDispatchParams(Map<String, String> params) {

    }

    @Override
    public Class<String> getGenericType() {
        // Matches the String type argument given to IfengLoadableFragment.
        return String.class;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reports only when the fragment becomes visible. Showing a hidden fragment does not call
        // onResume, so this covers returns to the tab.
        if (!hidden) {
            reportPageStatistic();
        }
    }

    public void reportPageStatistic() {
        // The referrer stays null when the fragment is detached or its host is not the tab
        // activity.
        String fromId = null;
        if (getActivity()!=null && this.isAdded()) {
            if (getActivity() instanceof IfengTabMainActivity) {
                fromId = ((IfengTabMainActivity)getActivity()).getPageRef();
            }
        }
        PageStatistic pageStatictis = new PageStatistic.Builder().addID(getPageId()).addRef(fromId).addType(StatisticUtil.StatisticPageType.live).builder();
        pageStatictis.runStatistics();
    }

    public String getPageId() {
        // The id defaults to live_jx; otherwise it is the text after the last '#'. For example,
        // page.html#live_abc gives live_abc, while a URL ending in '#' gives an empty id.
        String pageID = "live_jx";
        if (webView != null) {
            String webUrl = webView.getUrl();
            if (!TextUtils.isEmpty(webUrl) && webUrl.contains("#")) {
                pageID = webUrl.substring(webUrl.lastIndexOf("#") + 1, webUrl.length());
            }
        }
        return pageID;
    }
}
