/*
 * Hosts a sports report page in a WebView and gives its JavaScript access to native features:
 * in-app navigation, sharing, reminder subscriptions, photo picking and upload, and shake
 * detection. onActivityCreated sets up the layout's WebView and loads the URL from the arguments.
 * Page scripts then call the JsInterface and ShakeBridge methods, which mostly move to the UI
 * thread and answer through athene.complete calls on the webView field. Pages opened with dispatch
 * are pushed as extra WebViews onto a stack tracked by webViews and webViewIndex, and goBack pops
 * that stack before it closes the activity. The host activity must be SportLiveReportActivity,
 * because page starts and delayed share data toggle its share button.
 */
package com.tortemex.news2.sport_live_new;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.PlayVideoActivity;
import com.tortemex.news2.bean.AdSubscriptionBean;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.photo_text_live.entity.PhotoTextUploadTaskBean;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UploadManager;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.jaltavia.app.BaseFragment;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApkDownloader;
import unnamed.ChunkInfo;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.ActivityRouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import unnamed.NetworkMonitor;
import unnamed.ShakeDetector;
import unnamed.WechatResultHandler;
import unnamed.ShareDialog;
import unnamed.SubscriptionManager;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.SafeToast;
import unnamed.UrlUtil;

@NBSInstrumented
public class ReportDetailFragment extends BaseFragment implements NetworkMonitor.NetworkListener, ShakeDetector.ShakeListener {
    private ProgressBar progressBar;
    private ViewGroup rootView = null;
    /**
     * Stack of WebViews, with the layout's view at position 0. DispatchTask pushes a view for each
     * "web" dispatch and goBack pops it again; only the entry at webViewIndex is attached to
     * rootView.
     */
    private ArrayList<WebView> webViews = null;
    /**
     * The WebView from the layout. It stays at stack position 0, and every JavaScript callback in
     * this class is sent to it, even while a pushed view is the one on screen.
     */
    private WebView webView = null;
    private LinearLayout loadingView = null;
    /**
     * Index of the visible entry in webViews. It is -1 until onActivityCreated sets it to 0, and
     * after that it always equals the stack size minus one.
     */
    private int webViewIndex = -1;
    /**
     * Set in onResume. shareLivePage opens the share dialog only after the fragment has resumed at
     * least once.
     */
    private boolean resumed = false;
    private boolean loadFailed = false;
    /**
     * Share data for the current page. onPageStarted clears it and shareLivePageDelay fills it, so
     * the activity's share button only appears once the loaded page supplies a URL, title and
     * subtitle.
     */
    private ShareBean shareBean;

    private NetworkMonitor photoPanel;
    /**
     * Name of the JavaScript callback waiting for the photo panel's result. The panel listener
     * callbacks use it once and then set it to null.
     */
    public String photoCallbackTag;

    private ShakeDetector shakeDetector;
    /**
     * True only between the page's shakeOn and shakeOff calls. onResume and onPause read it to
     * re-register or release the detector with the lifecycle.
     */
    private boolean shakeEnabled = false;

    /**
     * Handles WebView downloads. Only URLs ending in ".apk" go to ApkDownloader, and every other
     * download is ignored.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            if (url.endsWith(".apk")) {
                ApkDownloader apkDownloader = new ApkDownloader();
                String fileName = extractFileName(url);
                apkDownloader.downloadApk(false, getActivity(), url, fileName, null, null, null);
            }
        }

        /**
         * 从url中解析出apk的文件名，去掉.apk后缀
         */
        private String extractFileName(String url) {
            // "temp" is used when the URL is null or has no slash. replace removes every ".apk" in
            // the segment, not only the trailing one.
            String name = "temp";
            if (url != null && url.contains("/")) {
                String[] pathSegments = url.split("/");
                name = pathSegments[pathSegments.length - 1].replace(".apk", "");
            }
            return name;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.sport_report_view, null);
        return rootView;
    }

     @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must be non-null and hold "URL", or the lines below fail.
        String url = getArguments().getString("URL");
        boolean useParameter = true;
        try {
            // A missing USE_PARAMETER keeps the default of true, which means the URL is passed
            // through UrlUtil.build before loading.
            useParameter = getArguments().getBoolean("USE_PARAMETER", true);
        } catch (Exception e) {
        }

        try {
            // Runs only below Honeycomb, where these WebView methods are looked up by reflection
            // and invoked as static methods. Platform notifications are enabled on a connected
            // non-Wi-Fi network and disabled otherwise. If either method is missing, the exception
            // is caught and only logged when logging is on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                Method enablePNM = WebView.class.getDeclaredMethod("enablePlatformNotifications");
                Method disablePNM = WebView.class.getDeclaredMethod("disablePlatformNotifications");
                if (NetworkUtils.isConnected() && !NetworkUtils.isWifi()) {
                    if (enablePNM != null)
                        enablePNM.invoke(WebView.class);
                } else {
                    if (disablePNM != null)
                        disablePNM.invoke(WebView.class);
                }
            }
        } catch (Exception e) {
            if (IfengLogger.isEnabled) {
                IfengLogger.log("NoSuchMethodException", "do not have enablePlatformNotifications and " +
                        " disablePlatformNotifications methods");
            }
        }

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        // Seeds the navigation stack with the layout WebView at index 0, so goBack and refresh can
        // read webViews.get(getWebViewIndex()).
        webViews = new ArrayList<WebView>();
        webViews.add(webView);
        setWebViewIndex(0);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loading);
        setupWebView(webView);
        // Clears the cache and history before the first load, so the report is fetched fresh and
        // back navigation cannot reach earlier pages.
        webView.clearCache(true);
        webView.clearHistory();
        if (useParameter)
            webView.loadUrl(buildUrl(url));
        else
            webView.loadUrl(url);

		// Records a page view keyed by the raw argument URL, even when a built URL is the one that
		// gets loaded.
		StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.page, "id=" + StatisticUtil.urlEncode(url) + "$ref=$" + "type=ad$tag=t7");

        // The monitor's listener callbacks, onFollowNumChanged and onHeadImageSelected, return the
        // photo panel result to the page.
        photoPanel = new NetworkMonitor(getActivity());
        photoPanel.setNetworkListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The detector is created at most once here. ShakeBridge methods may also create it if the
        // page calls them before onStart.
        if(this.shakeDetector == null) {
            this.shakeDetector = new ShakeDetector(getActivity());
        }
        this.shakeDetector.setOnShakeListener(this);
    }

    @Override
    public void onResume() {
        // Registration is restored on resume only if the page turned shake on through shakeOn.
        if (shakeEnabled) {
            shakeDetector.register();
        }

        resumed = true;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Only the layout WebView is destroyed here.
        if (webView != null) {
            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(shakeDetector != null && shakeEnabled) {
            shakeDetector.unregister();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void hideBottomBar() {
        // The host activity's layout must contain the ifeng_bottom view. This runs when the page
        // reports loadSucceed.
        getActivity().findViewById(R.id.ifeng_bottom).setVisibility(View.GONE);
    }

    private String buildUrl(String initUrl) {
        return UrlUtil.build(initUrl);
    }

    private void setWebViewIndex(int webViewIndex) {
        this.webViewIndex = webViewIndex;
    }

    private int getWebViewIndex() {
        return this.webViewIndex;
    }

    /**
     * Used both for the layout WebView and for each view pushed by DispatchTask, so every page in
     * the stack gets the same settings, bridges, clients and download handling.
     */
    private void setupWebView(WebView webView) {
        configureWebSettings(webView.getSettings());
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Exposes JsInterface to page scripts as "ifeng" and ShakeBridge as "shake". A new bridge
        // instance is created for each WebView.
        webView.addJavascriptInterface(new JsInterface(), "ifeng");
        webView.addJavascriptInterface(new ShakeBridge(), "shake");

        ReportWebViewClient webViewClient = new ReportWebViewClient();
        // The web view client is installed through the instrumentation helper, which wraps
        // setWebViewClient.
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
        }
        webView.setDownloadListener(downloadListener);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar reappears whenever a new load reports under 100 percent, and is hidden
                // again when progress reaches 100.
                if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // On API 10 to 16 inclusive, removes the JavaScript interfaces that the platform registers
        // by itself, so the page sees only the two bridges added above.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    private void configureWebSettings(WebSettings webSettings) {
        // Enables JavaScript, DOM storage and an app cache in the activity's cache directory. Wide
        // viewport with overview mode fits the page to the screen width, and zoom is turned off.
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSavePassword(false);
    }

    @NBSInstrumented
    class ReportWebViewClient extends NBSWebViewClient {
        private ReportWebViewClient() {
        }

        /**
         * Each new page load hides the loading view, drops the previous page's share data and
         * hides the activity's share button. shareLivePageDelay turns the button back on.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingView.setVisibility(View.GONE);
            shareBean = null;
            ((SportLiveReportActivity)getActivity()).updateShareVisibility(ReportDetailFragment.this, false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            SafeToast.show(getActivity(), "页面加载出错啦！");
            setLoadFailed(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Video links ending in .mp4 or .3gp open PlayVideoActivity instead of loading in the
            // WebView. The launch uses the application context, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
                Intent it = new Intent(getActivity().getApplicationContext(), PlayVideoActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                bundle.putString("path", url);
                it.putExtras(bundle);
                getActivity().getApplicationContext().startActivity(it);
                return true;
            } else if (ActivityRouter.openOutsideWebLink(view.getContext(), url)) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    /**
     * Runs on the UI thread for JsInterface.dispatch. A "web" type pushes a new WebView, and any
     * other type is routed as an Extension, with a fallback URL loaded when routing is not
     * possible.
     */
    class DispatchTask implements Runnable {
        String type;
        String url;
        String fallbackUrl;
        String documentId;
        String category;

        public DispatchTask(String type,
                            String url,
                            String fallbackUrl,
                            String documentId,
                            String category) {
            this.type = type;
            this.url = url;
            // A null fallback URL is replaced by a fixed default, so the fallback branch always
            // has something to load.
            this.fallbackUrl = fallbackUrl == null ? "http:\\www.portal.example" : fallbackUrl;
            this.documentId = documentId;
            this.category = category;
        }

        @Override
        public void run() {
            if ("web".equals(type)) {
                // Outside links leave the stack untouched. Otherwise the current view is detached,
                // the new view is attached full size, and the index is set to the old stack size
                // before the push, so [A] at index 0 becomes [A, B] at index 1.
                if (ActivityRouter.openOutsideWebLink(getActivity(), url)) {
                    return;
                }
                WebView webView = new WebView(getActivity());

                rootView.removeView(webViews.get(getWebViewIndex()));
                rootView.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                setWebViewIndex(webViews.size());
                webViews.add(webView);

                setupWebView(webView);

                webView.loadUrl(url);
            } else {
                Extension extension = new Extension();
                extension.setType(type);
                extension.setUrl(url);
                // Any documentId passed in is overwritten. It comes from the URL's "aid" query
                // parameter, so "...?aid=123" gives "123", and falls back to the whole URL when
                // that parameter is missing or empty. Uri.parse fails on a null url, so this
                // branch needs a non-null url.
                documentId = Uri.parse(url).getQueryParameter("aid");
                if (TextUtils.isEmpty(documentId)) {
                    documentId = url;
                }

                extension.setDocumentId(documentId);
                extension.setCategory(category);

                // 缺少url或category时直接加载备用地址，否则仅在无法打开时加载（本站以外的备用地址交给系统浏览器）
                if ((url == null || url.equals("")) ||
                        (category == null || category.equals("")) ||
                        !ActivityRouter.openExtension(getActivity(), extension)) {
                    // The fallback loads into the layout WebView, not into the view currently on
                    // top of the stack.
                    if (!ActivityRouter.openOutsideWebLink(getActivity(), fallbackUrl)) {
                        webView.loadUrl(fallbackUrl);
                    }
                }
            }
        }
    }

    /**
     * Carries share arguments from a JavaScript thread to share() on the UI thread.
     */
    class ShareTask implements Runnable {
        String title;
        String shareUrl;
        String content;
        String thumbnail;
        String subtitle;

        public ShareTask(String shareUrl, String title, String content, String thumbnail,
                         String subtitle) {
            this.title = title;
            this.shareUrl = shareUrl;
            this.content = content;
            this.thumbnail = thumbnail;
            this.subtitle = subtitle;
        }

        @Override
        public void run() {
            share(shareUrl, title, content, thumbnail, subtitle);
        }
    }

    /**
     * Methods called by page scripts through the "ifeng" bridge. They run off the UI thread, so
     * most of them post their work with runOnUiThread.
     */
    public class JsInterface {
        @JavascriptInterface
        public void dispatch(String type,
                             String url,
                             String category,
                             String fallbackUrl,
                             String documentId) {
            // The JavaScript argument order (type, url, category, fallbackUrl, documentId) differs
            // from the DispatchTask constructor order, so the arguments are reordered here.
            getActivity().runOnUiThread(new DispatchTask(type, url, fallbackUrl, documentId, category));
        }

        @JavascriptInterface
        public void redirect2Comments(String title,
                                      String shareUrl,
                                      String type,
                                      String maxPageTime,
                                      String documentId) {
        }

        @JavascriptInterface
        public void back2Application() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }

        @JavascriptInterface
        public void shareLivePage(String documentId,
                                  String shareUrl,
                                  String title,
                                  String content,
                                  String thumbnail,
                                  String subtitle) {
            // Requests that arrive before the first onResume are dropped, not queued.
            if (ReportDetailFragment.this.resumed) {
                getActivity().runOnUiThread(new ShareTask(shareUrl, title, content, thumbnail, subtitle));
            }
        }

        @JavascriptInterface
        public void shareLivePageDelay(final String shareUrl,
                                       final String title,
                                       final String content,
                                       final String thumbnail,
                                       final String subtitle) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Share data is stored, and the activity's button shown, only when shareUrl,
                    // title and subtitle are all non-empty. content and thumbnail may be empty.
                    if(!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(subtitle)) {
                        shareBean = new ShareBean(shareUrl, title, content, thumbnail, subtitle);
                        ((SportLiveReportActivity)getActivity()).updateShareVisibility(ReportDetailFragment.this, true);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showNotify(final String callbackName,
                               final String id,
                               final String title,
                               final String content,
                               final String start_time,
                               final String url,
                               final boolean isDismissable) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // A missing field returns without calling athene.complete, so the page
                        // gets no answer in that case.
                        if(TextUtils.isEmpty(id) ||
                                TextUtils.isEmpty(title) ||
                                TextUtils.isEmpty(content) ||
                                TextUtils.isEmpty(start_time)) {
                            return ;
                        }
                        // start_time must match "yyyy-MM-dd HH:mm:ss" and is read in the device's
                        // default time zone. A parse failure goes to the catch block, which
                        // reports "0" to the callback.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long startTime = sdf.parse(start_time).getTime();
                        // When isDismissable is true the reminder is added to SubscriptionManager,
                        // and when it is false a matching reminder is removed. Both paths report
                        // "1" on success.
                        if(isDismissable) {
                            SubscriptionManager.add(getActivity(), new AdSubscriptionBean(id, content, title, url, startTime));
                        } else {
                            SubscriptionManager.remove(getActivity(), new AdSubscriptionBean(id, content, title, url, startTime));
                        }
                        webView.loadUrl("javascript:athene.complete('" + callbackName + "','1')");
                    } catch(Exception e) {
                        webView.loadUrl("javascript:athene.complete('" + callbackName + "','0')");
                        if(IfengLogger.isEnabled) {
                            IfengLogger.log("sTag", "this msg is error" + id + " , " + title + " , " + content + " , " + start_time);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void loadSucceed() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideBottomBar();
                }
            });
        }

        @JavascriptInterface
        public void getAllSubscription(final String callbackName) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty list sends "" as the third callback argument. Otherwise the list is
                    // serialized with Gson through the instrumentation helper and put inside the
                    // quoted JavaScript string.
                    ArrayList<AdSubscriptionBean> subscriptions = AppConfig.adSubscriptions;
                    String json = "";
                    if(subscriptions.size() > 0) {
                        Gson serializer = new Gson();
                        json = !(serializer instanceof Gson) ? serializer.toJson(subscriptions)
                                : NBSGsonInstrumentation.toJson(serializer, subscriptions);
                    }
                    webView.loadUrl("javascript:athene.complete('" + callbackName + "','1','" + json + "')");
                }
            });
        }

        @JavascriptInterface
        public void openPhotoPannel(String callback) {
            // The tag is stored before the panel opens. The panel's listener callbacks later read
            // it and set it back to null.
            photoCallbackTag = callback;
            photoPanel.showDialog(getActivity(), false);
        }

        @JavascriptInterface
        public void postJPG(final String completeJSCallback, String url, String fileName, String type, String paramsJson, String isHardCode) {
            // paramsJson must be a JSON object whose values can be read as strings. If parsing
            // fails, the stack trace is printed and the upload still runs with whatever entries
            // were collected, possibly none.
            Map<String, String> params = new HashMap<>();
            try {
                JsonParser paramParser = new JsonParser();
                for (Map.Entry entry : paramParser.parse(paramsJson).getAsJsonObject().entrySet()) {
                    String key = (String) entry.getKey();
                    String value = ((JsonElement) entry.getValue()).getAsString();
                    params.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            new UploadManager.UploadTask<String>(params, null, new UploadManager.UploadCallback<String>() {
                @Override
                public void onFailure(String callback) {
                    // Failure also completes the callback with status "1", with an empty image URL
                    // as the third argument. Success passes the uploaded image URL.
                    webView.loadUrl("javascript:athene.complete('" + completeJSCallback + "','1','')");
                }

                @Override
                public void onFailureWithFiles(String callback, Map<String, ChunkInfo> uploadingReceipt) {
                }

                @Override
                public void onSuccess(String imgUrl) {
                    webView.loadUrl("javascript:athene.complete('" + completeJSCallback + "','1','" + imgUrl + "')");
                }

                @Override
                public void onSuccessWithFiles(String imgUrl, Map<String, ChunkInfo> uploadingReceipt) {
                }
            }, fileName, "true".equals(isHardCode)?buildUrl(url):url, type).execute();
        }
    }

    /**
     * Methods called by page scripts through the "shake" bridge. Turning shake on or off also
     * updates shakeEnabled, which the lifecycle methods read.
     */
    final class ShakeBridge {
        /**
         * The PackageManager is captured when setupWebView creates the bridge, so the fragment
         * must already be attached at that point.
         */
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packageInfo;

        @JavascriptInterface
        public String getAppVersion() {
            try {
                // Package info is looked up once and cached. Lookup failure and a null versionName
                // both return "".
                if (packageInfo == null) {
                    packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }

            return packageInfo.versionName == null ? "" : packageInfo.versionName;
        }

        @JavascriptInterface
        public void shakeOn() {
            // The detector is created on demand in case the page calls this before onStart.
            // Setting shakeEnabled makes onResume and onPause keep registering and releasing it.
            if(shakeDetector == null) {
                shakeDetector = new ShakeDetector(getActivity());
            }
            shakeDetector.register();
            shakeEnabled = true;
        }

        @JavascriptInterface
        public void shakeOff() {
            // Without a detector there is nothing to unregister, so only the flag is cleared.
            if(shakeDetector == null) {
                shakeEnabled = false;
                return;
            }
            shakeEnabled = false;
            shakeDetector.unregister();
        }

        @JavascriptInterface
        public boolean isSupportShake() {
            if(shakeDetector == null) {
                shakeDetector = new ShakeDetector(getActivity());
            }
            return shakeDetector.isAvailable();
        }
    }

    /**
     * Back handling checks four cases in order. The sport-live intent action closes the activity
     * at once. Otherwise the visible WebView goes back through its own history if it can.
     * Otherwise a pushed view is popped. Otherwise the activity is closed, after opening a channel
     * first if the redirect-home extra is set.
     */
    public void goBack() {
        StatisticUtil.isBackPressed = true;
        WebView webView = webViews.get(getWebViewIndex());

        if ("ifeng.news.action.sport_live".equals(
                getActivity().getIntent().getAction())) {
            finishActivity();
        } else if (webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else if (getWebViewIndex() > 0) {
            // Pops the top view. With [A, B, C] at index 2, C is detached, destroyed and removed,
            // the index becomes 1, and B is reattached full size.
            rootView.removeView(webView);
            webView.destroy();
            webViews.remove(getWebViewIndex());
            setWebViewIndex(getWebViewIndex() - 1);
            rootView.addView(webViews.get(getWebViewIndex()),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            Intent intent = getActivity().getIntent();
            if (intent != null && intent.getBooleanExtra(
                    "extra.com.ifeng.news2.redirect_home", false)) {
                ActivityRouter.openChannelOrTab(getActivity(), intent, null);
                finishActivity();
            } else {
                // On one manufacturer's devices the layout WebView's cache is cleared before
                // closing.
                if ("LENOVO".equalsIgnoreCase(Build.MANUFACTURER)) {
                    this.webView.clearCache(true);
                }
				finishActivity();
            }
        }
    }

    public void finishActivity() {
        // The slide-out animation is set right after finish(), so it applies to this activity's
        // exit.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    /**
     * Used by onShake to allow at most one page callback every 3000 ms.
     */
    private long lastShakeTime = 0;
    private long currentTime = 0;
    @Override
    public void onShake() {
        currentTime = System.currentTimeMillis();
        // With lastShakeTime at 5000, a shake at 10000 (a 5000 ms gap) calls setShakeCallback and
        // moves lastShakeTime to 10000. A shake at 12000 (a 2000 ms gap) is ignored.
        if(currentTime - lastShakeTime > 3000) {
            if(webView != null) {
                webView.loadUrl("javascript:setShakeCallback()");
            }
            lastShakeTime = currentTime;
        }
    }

    public void share(String shareUrl, String title, String content, String thumbnail,
                      String subtitle) {
        // The share dialog gets a one-item thumbnail list, or null when the thumbnail is empty.
        ArrayList<String> thumbList = null;
        if (!TextUtils.isEmpty(thumbnail)) {
            thumbList = new ArrayList<String>();
            thumbList.add(thumbnail);
        }

        new ShareDialog(getActivity(), new WechatResultHandler(getActivity()),
                title, content, shareUrl, thumbList, subtitle,
                StatisticUtil.StatisticPageType.topic, BaseShareUtil.ArticleType.other)
                .showShareDialog(getActivity());
    }

    /**
     * Called by the activity's share button. It does nothing until shareLivePageDelay has stored
     * data for the current page.
     */
    public void shareCurrentPage() {
        if(shareBean == null) {
            return;
        }
        // The stored share bean's document id is passed as share()'s fifth argument.
        share(shareBean.getShareUrl(), shareBean.getTitle(), shareBean.getContent(), shareBean.getThumbnail(), shareBean.getDocumentId());
    }

    public boolean hasShareData() {
        return shareBean != null;
    }

    /**
     * 重新加载当前显示的页面
     */
    public void refresh() {
        // Reloads the view on top of the stack, not always the layout WebView. Before
        // onActivityCreated, webViews is null and nothing happens.
        WebView current = webViews == null ? null : webViews.get(getWebViewIndex());
        if (current != null) {
            setLoadFailed(false);
            current.reload();
        }
    }

    /**
     * Photo panel callback that completes the pending page callback with status "1" and an empty
     * image URL, then clears the tag.
     */
    @Override
    public void onFollowNumChanged() {
        if (IfengLogger.isEnabled) {
            logDebug("fail", photoCallbackTag);
        }
        webView.loadUrl("javascript:athene.complete('" + photoCallbackTag + "','1','')");
        photoCallbackTag = null;
    }

    /**
     * Photo panel callback that passes the selected image URL to the pending page callback, then
     * clears the tag so a later panel result cannot reuse it.
     */
    @Override
    public void onHeadImageSelected(String imgUrl) {
        if (IfengLogger.isEnabled) {
            logDebug("successful", imgUrl);
        }
        webView.loadUrl("javascript:athene.complete('" + photoCallbackTag + "','1','" + imgUrl + "')");
        photoCallbackTag = null;
    }

    /**
     * Sends the given messages to IfengLogger, tagged with this class. Callers check
     * IfengLogger.isEnabled before calling.
     */
    private void logDebug(String... msgs) {
        IfengLogger.log(ReportDetailFragment.class, msgs);
    }
}
