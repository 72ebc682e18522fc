/*
 * Sets up a WebView-based activity: initPageStatistic copies intent extras into fields, and
 * configureWebView and configureWebSettings then apply scroll, JavaScript, cache and optional
 * geolocation settings to a WebView passed in. Pages can call doShare, which hops onto the UI
 * thread to show a share dialog built from its arguments plus the channel extra. The injected
 * scripts read share fields from the page's DOM and pass them to an object the page calls ifeng.
 * PageClient ties into the page lifecycle: it clears shareBean when a load starts, injects the
 * thumbnail script once for the activity's lifetime, and records load errors in loadError for
 * isLoadError to report.
 */
package com.tortemex.news2.advertise;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tortemex.flaover.FlavorsField;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ShareDialog;
import unnamed.WechatResultHandler;
import unnamed.UrlUtil;

public class BaseWebActivity extends AppBaseActivity {

    public String articleType;
    protected boolean thumbInjected = false;

    protected boolean geoEnabled = false;
    protected String title;
    public String shareTitle;
    public String content;
    protected boolean loadError = false;
    protected boolean resumed = false;
    public ShareBean shareBean;
    public String url;
    public Channel channel;

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        title = (String) getExtraValue("title");
        content = (String) getExtraValue("content");
        articleType = (String) getExtraValue("extra.com.ifeng.news2.article_type");
        Boolean geoBoolean = (Boolean) getExtraValue("GEO_ENABLED");
        // The extra is read as a boxed Boolean, so a missing GEO_ENABLED extra (null) is mapped to
        // false here rather than unboxed, which would throw.
        geoEnabled = geoBoolean == null ? false : geoBoolean;
        channel = getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
        // Must run after the extras are read so that url is set; for general channels the URL is
        // then queued for deletion from the push database.
        onFollowNumChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void onFollowNumChanged() {
        url = (String) getExtraValue("URL");
        if(FlavorsField.isGeneralChannel(AppConfig.channelName))
            IfengNewsApp.getInstance().getPushDBUtil().queueDelete(url);
    }

    /**
     * Callers should run initPageStatistic first, because configureWebSettings reads geoEnabled to
     * decide whether geolocation is turned on.
     */
    protected void configureWebView(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        configureWebSettings(webSettings);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21, so older devices keep the WebView
            // default.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Covers API 11 through 16 only: the three named interfaces are removed, so page scripts
        // on those versions cannot reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

    }

    protected void configureWebSettings(WebSettings webSettings) {
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Geolocation, its database path and DOM storage are enabled only when the intent asked
        // for them.
        if (geoEnabled) {
            webSettings.setDatabaseEnabled(true);
            webSettings.setGeolocationEnabled(true);
            try {
                // If getting the private "database" directory fails, the exception is swallowed
                // and DOM storage is still enabled below.
                webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            } catch (Exception e) {

            }
            webSettings.setDomStorageEnabled(true);
        }
    }

    /**
     * Page JavaScript calls this on a thread other than the UI thread, so the dialog is built
     * inside runOnUiThread. An empty or null thumbUrl leaves urls null instead of passing an empty
     * list.
     */
    @JavascriptInterface
    public void doShare(final String shareUrl, final String shareTitle, final String shareDescription, final String thumbUrl, final String weMediaID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareDialog dialog;
                ArrayList<String> urls = null;
                if(!TextUtils.isEmpty(thumbUrl)) {
                    urls = new ArrayList<>();
                    urls.add(thumbUrl);
                }
                dialog = new ShareDialog(BaseWebActivity.this, new WechatResultHandler(BaseWebActivity.this), shareUrl, shareTitle, shareDescription, urls, weMediaID, StatisticUtil.StatisticPageType.web, BaseShareUtil.ArticleType.web, null, channel);
                dialog.showShareDialog(BaseWebActivity.this);
            }
        });
    }
    protected String resolveUrl(String url) {
        return UrlUtil.resolve(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add("刷新");
        // Returning true makes the menu show its single refresh item.
        return true;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    protected boolean isLoadError() {
        return loadError;
    }

    /**
     * Every callback has an empty default body, so a subclass overrides only the page actions it
     * supports and the rest do nothing.
     */
    public abstract class BaseAbstractJsInterface {

        protected BaseAbstractJsInterface() {
        }

        public void postJPG(String picUrl, String textContent, String pageTitle, String pageUrl, String weMediaID, String type) {
        }

        //进入APP
        public void back2Application() {
        }

        //拍照
        public void openPhotoPannel(String posterID) {
        }

        //加载成功
        public void loadSucceed() {
        }

        //分发
        public void dispatch(String job, String content, String title, String url, String weMediaID) {

        }

        //显示小红点
        public void showNotify(String pushID, String pushType, String uid, String num, String token, String check, boolean haveNotify) {
        }

        public void redirect2Comments(String title, String digest, String documentId, String commentUrl, String comment_type) {

        }

        public void getAllSubscription(String callbackKey) {
        }

        public void shareLivePage(String shareUrl, String shareTitle, String thumbUrl, String shareText, String callback, String liveId) {

        }

        public void shareLivePageDelay(String shareTitle, String shareText, String shareUrl, String thumbUrl, String liveId) {
        }
    }

    /**
     * Each javascript: load runs in the page's global scope in this order, so the variables set by
     * the first five loads exist when the last one passes them to ifeng.setValues. Only the
     * thumbnail lookup checks that its element exists; when it is absent the value falls back to
     * an empty string.
     */
    public void injectShareScript(WebView webView) {
        webView.loadUrl("javascript:var shareTitle=document.getElementById('ifeng_share_title').innerText");
        webView.loadUrl("javascript:var shareDesc=document.getElementById('ifeng_share_description').innerText");
        webView.loadUrl("javascript:var shareUrl=document.getElementById('ifeng_share_url').innerText");
        webView.loadUrl("javascript:var shareThumb=document.getElementById('ifeng_share_thumbnail')?document.getElementById('ifeng_share_thumbnail').innerText:''");
        webView.loadUrl("javascript:var defaultTitle=document.title");
        webView.loadUrl("javascript:ifeng.setValues(shareUrl, shareDesc, shareTitle,shareThumb,defaultTitle)");
    }

    /**
     * Called only from onPageFinished, and guarded there by thumbInjected, so it runs once per
     * activity rather than once per page.
     */
    private void injectThumbScript(WebView webView) {
        webView.loadUrl("javascript:var shareThumb=document.getElementById('ifeng_share_thumbnail')?document.getElementById('ifeng_share_thumbnail').innerText:''");
        webView.loadUrl("javascript:ifeng.setThumbal(shareThumb)");
    }

    @NBSInstrumented
    public abstract class PageClient extends NBSWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clears share data from the previous page so that a new load never reuses it.
            shareBean = null;
        }

        //注入js获取页面上分享字段
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // thumbInjected is set before injecting and is never reset in this class, so pages
            // loaded after the first never get the thumbnail script again.
            if (!thumbInjected) {
                thumbInjected = true;
                injectThumbScript(view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The flag is set before the superclass handler runs and stays true until something
            // calls setLoadError(false).
            setLoadError(true);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }
    @Override
    public void onResume() {
        // Set before the superclass resume and never cleared in this class, so it means the
        // activity has resumed at least once.
        resumed = true;
        super.onResume();
    }

}
