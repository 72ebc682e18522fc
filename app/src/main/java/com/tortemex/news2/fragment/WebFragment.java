/*
 * Shows a web page inside a fragment and connects it to the app in both directions. Arguments give
 * the page address, the channel and display flags. The WebView gets a bridge object registered
 * under several script names, and the handler passed to it with setOutHandler receives numbered
 * messages that drive the top bar, share panels, comment lists, camera or album pickers, and
 * callbacks written back into the page as javascript: URLs. File upload is a stored-callback flow:
 * the chrome client saves a ValueCallback, the user picks camera or album, and onActivityResult
 * answers and clears that callback. Lifecycle order matters: views are built before the WebView is
 * set up and loaded, onResume and onPause pair the WebView with the shake detector, and onDestroy
 * unregisters the pay receiver before destroying the WebView.
 */
package com.tortemex.news2.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.tortemex.flaover.FlavorsField;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.new_comment.CommentListFragment;
import com.tortemex.news2.localalbum.LocalAlbumHelper;
import com.tortemex.news2.localalbum.ui.LocalAlbum;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengActionSheetDialog;
import com.tortemex.news2.widget.WebTopBar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.jaltavia.app.BaseFragment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ActivityRouter;
import unnamed.AdExposureTracker;
import unnamed.ApkDownloader;
import unnamed.CateIdEncoder;
import unnamed.CommentInputView;
import unnamed.DeviceInfoUtils;
import unnamed.DeviceUtil2;
import unnamed.DownloadUtils2;
import unnamed.IfengLogger;
import unnamed.ImageDownloadCallback;
import unnamed.ImageLoader;
import unnamed.ImageSaveTask;
import unnamed.NetworkListener;
import unnamed.NetworkMonitor;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.PreferenceUtil;
import unnamed.PushActionFilter;
import unnamed.ReceiverManager;
import unnamed.SafeToast;
import unnamed.ShakeDetector;
import unnamed.ShareDialog;
import unnamed.ToastHelper;
import unnamed.TopicViewUtils;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.WechatResultHandler;
import unnamed.WindowUtil;

/**
 * 用于显示网页的Fragment。
 * 支持网页中图片长按保存，以及网页中通过相机或本地相册选择文件上传。
 */

@NBSInstrumented
public class WebFragment extends BaseFragment implements
        NetworkMonitor.NetworkListener, ShakeDetector.ShakeListener,
        NetworkListener, AppBaseActivity.ImageDownloadCallback,
        JsBridge.DispatchListener, JsBridge.VideoAudioDispatchListener, JsBridge.JsHeightListener {
    public static final String TAG;

    /**
     * Each of the five variable scripts declares a page-global variable holding the innerText of
     * one element, or an empty string when that element is absent, so later scripts can read all
     * five without checking for null.
     */
    public static final String SHARE_TITLE_SCRIPT;
    public static final String DEFAULT_TITLE_SCRIPT;
    public static final String SHARE_DESC_SCRIPT;
    public static final String SHARE_URL_SCRIPT;
    public static final String SHARE_THUMB_SCRIPT;
    public static final String SET_VALUES_SCRIPT;
    public static final String SET_USER_CENTER_SCRIPT;

    static {
        TAG = "WebFragment";
        SHARE_TITLE_SCRIPT = "javascript:" + "var shareTitle="
                + "document.getElementById('ifeng_share_title') ? "
                + "document.getElementById('ifeng_share_title').innerText" + ": ''";
        DEFAULT_TITLE_SCRIPT = "javascript:" + "var defaultTitle=" + "document.title";
        SHARE_DESC_SCRIPT = "javascript:" + "var shareDesc="
                + "document.getElementById('ifeng_share_description')?"
                + "document.getElementById('ifeng_share_description').innerText" + ": ''";
        SHARE_URL_SCRIPT = "javascript:" + "var shareUrl="
                + "document.getElementById('ifeng_share_url')?"
                + "document.getElementById('ifeng_share_url').innerText" + ": ''";
        SHARE_THUMB_SCRIPT = "javascript:" + "var shareThumb="
                + "document.getElementById('ifeng_share_thumbnail')?"
                + "document.getElementById('ifeng_share_thumbnail').innerText" + ": ''";
        // Reads the globals declared by the scripts above and hands them to the object registered
        // as "ifeng". It only sees real values when it runs after those scripts in the same page,
        // which is the order injectScripts keeps.
        SET_VALUES_SCRIPT = "javascript:"
                + "ifeng.setValues(shareUrl, shareDesc, shareTitle,shareThumb,defaultTitle)";
        // Passes the same share globals, without the default title, to setUserCenterValues on the
        // "ifeng" object, so the share scripts must already have run in the page.
        SET_USER_CENTER_SCRIPT = "javascript:"
                + "ifeng.setUserCenterValues(shareUrl, shareDesc, shareTitle,shareThumb)";
    }

    /**
     * Set through setWebViewListener; onWebViewReady is only delivered when the listener is set
     * before onViewCreated runs initWebView, while page-finished and URL-override calls read the
     * field each time.
     */
    private WebViewListener webViewListener;
    /**
     * Both popups are rebuilt on every image long press and closed together by dismissPopups; the
     * second is a full-screen backdrop shown behind the bottom menu.
     */
    PopupWindow resultPopup;
    PopupWindow backgroundPopup;

    private ShakeDetector shakeDetector;
    private Channel channel;
    private PageStatisticBean pageStatistic;
    private String webTopTitle;//顶部标题数据
    private WebTopBar topBar;
    private ProgressBar progressBar;
    private WebView webView;
    private String webUrl;
    private ShareBean shareBean;
    /**
     * Registered on the context when the view is created and unregistered through the activity in
     * onDestroy; it stays null if onViewCreated never ran, and the unregister step checks for
     * that.
     */
    private BroadcastReceiver rechargeReceiver = null;

    private View retryView;
    private String rnum;
    private String ref;
    private JsBridge jsBridge;
    private long resumeTime;
    /**
     * Makes the page-open timing report go out only once, for the first time progress reaches 100,
     * even when later pages or reloads finish.
     */
    private boolean pageMonitorOpened = false;
    private boolean isVideoCapture;
    /**
     * 广告数据，页面加载完成后注入网页用于点击上报。
     */
    private String adData = null;
    /**
     * adData with every backslash removed and then URL-encoded in UTF-8, so it fits inside a
     * single-quoted script string and injectAdScript can restore it with decodeURIComponent.
     */
    private String encodedAdData = null;
    /**
     * onPageFinished fires for every page and redirect; this flag limits the ad click script to
     * the first finished page.
     */
    private boolean adTracked = false;
    private boolean titleFixed = false;
    private String articleType;
    private String athenePendingId;
    private boolean isAdUrl = false;
    /**
     * A vertical band of the page in page units, set through setTouchArea; -1 means no band has
     * been given, and touchListener ignores touches until top is at least 0 and bottom is above 0.
     */
    private int touchTop = -1;
    private int touchBottom = -1;
    private int touchHeight = -1;
    /**
     * Created lazily by getPermissionHelper and reused, so the permission result handler sees the
     * same requester that started the request.
     */
    PermissionRequester permissionHelper;
    /**
     * Read from arguments with true as default, so hardware layers are used unless the caller
     * turns them off.
     */
    private boolean hardwareAccelerated;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so every
     * message the bridge posts here is handled on that thread, where view changes are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showErrorPage();
                    break;
                case 2:
                    reloadPage();
                    break;
                // Message 4105 hides the top bar and then falls through into 4112, so the same
                // message's JSON payload is also handled as an athene request.
                case 4105:
                    hideTopBar();
                    // 继续处理Athene消息
                case 4112:
                    handleAtheneMessage(msg);
                    break;
                // Finishes the host activity unless TopicViewUtils reports it already gone.
                case 4097:
                    if (!TopicViewUtils.isActivityGone(getActivity()))
                        getActivity().finish();
                    break;
                case 4116:
                    goBackOrUpdate();
                    break;
                case 4117:
                    handleBackPressed();
                    break;
                case 4122:
                    hideTopBarNow();
                    break;
                case 4123:
                    showTopBar();
                    break;
                case 4124:
                    setTopBarTitle((String) msg.obj);
                    break;
                case 4121:
                    titleFixed = true;
                    break;
                case 4098:
                    loadShareIcon((String) msg.obj);
                    break;
                case 4113:
                    handleCommentMessage(msg);
                    break;
                case 4102:
                    handleShareButtonMessage(msg);
                    break;
                case 4100:
                    handleWebShareMessage(msg);
                    break;
                case 4099:
                    setShareEnabled(msg.arg1);
                    break;
                // The comment input is created on first use and kept, so onBackPressed can hide it
                // and onActivityResult can forward results to it.
                case 4118: //显示评论输入框
                    if (mediaCaptureHelper == null) {
                        mediaCaptureHelper = new CommentInputView(getActivity(), jsBridge);
                    }
                    mediaCaptureHelper.showInput((String) msg.obj);
                    break;
                case 4114:
                    handleShareInfoMessage(msg);
                    break;
                case 4115:
                    handleShareCallbackMessage(msg);
                    break;
                case 4101:
                    handleShareMessage(msg);
                    break;
                case 4103:
                    onAtheneRequest((String)msg.obj);
                    break;
            }
        }
    };

    private CommentInputView mediaCaptureHelper;
    private long lastShakeTime = 0;
    private long currentShakeTime = 0;
    /**
     * Only handles downloads whose URL is a network URL containing ".apk"; every other download
     * request is left alone and nothing happens.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (URLUtil.isNetworkUrl(url) && url.contains(".apk")) {
                // 如果是apk文件，则调用apk下载器进行处理
                String apkName = null;
                try {
                    // The file name comes from the apkname query parameter, for example an address
                    // ending in "x.apk?apkname=game" gives "game". When the parameter is missing,
                    // empty, or parsing throws, a time-based suffix from DownloadUtils2 is used
                    // instead.
                    apkName = Uri.parse(url).getQueryParameter("apkname");
                } catch (Exception e) {
                    apkName = null;
                }
                if (TextUtils.isEmpty(apkName)) {
                    apkName = DownloadUtils2.getTimeSuffix();
                }
                new ApkDownloader().downloadApk(true, getContext(), url, apkName, null, null, null);

            }
        }
    };
    //引用前 判断是否登录，记录当前登录状态
    private boolean initialLoginState = UserAccountPrefs.getInstance().isLoggedIn();

    /**
     * readArguments runs here, before onViewCreated, so channel, webUrl and the flags are ready
     * when the WebView is configured and the first URL is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        readArguments();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * 读取构造函数传过来的参数
     */
    private void readArguments() {
        // With no arguments every field keeps its default; getApiUrl then returns null and
        // loadUrlWithParams returns without loading anything.
        if (getArguments() != null) {
            channel = (Channel)getArguments().get("extra.com.ifeng.news2.channel");
            pageStatistic = (PageStatisticBean)getArguments().getSerializable("action.com.ifeng.new2.page.statistic.bean");
            if (pageStatistic != null) {
                rnum = pageStatistic.getRnum();
                ref = pageStatistic.getRef();
            }
            webUrl = getArguments().getString("com.tortemex.news.web_fragment.WEB_URL");
            webTopTitle = getArguments().getString("com.tortemex.news.web_fragment.WEB_TOP_TITLE");
            isAdUrl = getArguments().getBoolean("extra.com.ifeng.extra_url_isad", false);
            hardwareAccelerated = getArguments().getBoolean("extra.com.ifeng.webview_hardware", true);
            articleType = getArguments().getString("com.tortemex.news.web_fragment.WEB_TYPE");
            adData = getArguments().getString("web_ad_data");
            // Example: a payload stored as {\"id\":1} becomes {"id":1} after the backslash removal
            // and %7B%22id%22%3A1%7D after encoding. If encoding throws, encodedAdData keeps the
            // backslash-free but unencoded text.
            if (adData != null) {
                encodedAdData = adData.replace("\\", "");
                try {
                    encodedAdData = URLEncoder.encode(encodedAdData, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                    "com.tortemex.news2.fragment.WebFragment", container);
        // The layout must hold the top bar, progress bar, retry view and WebView ids that
        // initViews looks up.
        View view = inflater.inflate(R.layout.fragment_web_detail, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                    "com.tortemex.news2.fragment.WebFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews assigns webView and progressBar, initWebView needs webView, and
        // loadDefaultUrl writes to progressBar and the bridge created in initWebView.
        initViews(view);//初始化视图
        initWebView(); //初始化webview
        loadDefaultUrl(); //加载默认的URl
        initRechargeReceiver();//初始化充值Receiver
    }

    /**
     * 顶部标题栏中的返回(关闭)按钮事件
     */
    private void handleBack() {
        // Goes back in page history only while the retry view is hidden; when the error page is
        // showing, back closes the activity instead of returning to the failed page.
        if (retryView != null && retryView.getVisibility() != View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else if (getContext() instanceof Activity) {
            Intent intent = ((Activity) getContext()).getIntent();
            // When the activity was started by a push launch action or carries the redirect-home
            // flag, the channel or tab screen is opened before finishing, then the activity closes
            // with a slide-to-the-right transition.
            if (intent != null && (PushActionFilter.isLaunchAction(intent.getAction()) || intent.getBooleanExtra("extra.com.ifeng.news2.redirect_home", false))) {
                ActivityRouter.openChannelOrTab((Activity) getContext(), intent, null);
            }
            ((Activity) getContext()).finish();
            ((Activity) getContext()).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /**
     * 重新加载页面
     */
    public void refresh() {
        reloadPage();
    }

    /**
     * 有网络时隐藏重试布局并重新加载页面
     */
    public void reloadPage() {
        // Without a network nothing happens and the retry view stays visible. The isAdded check
        // guards the view fields after the fragment has been detached.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        if (isAdded()) {
            retryView.setVisibility(View.GONE);
            // After showErrorPage the WebView shows about:blank, so a plain reload would only
            // reload the blank page; instead it goes back to the failed page, or reloads the
            // default URL when there is no history.
            if (isBlankPage()) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    loadDefaultUrl();
                }
            } else {
                webView.reload();
            }
        }
    }

    /**
     * 注入JS方法，用于获取当前网页的分享标题、描述、链接和缩略图。
     */
    private void injectScripts() {
        // Each javascript: load runs in the current page in the order issued; the five variable
        // scripts must come before SET_VALUES_SCRIPT, which hands the values to the bridge so it
        // can open sharing.
        if (!isAdded()) return;
        webView.loadUrl(SHARE_TITLE_SCRIPT);
        webView.loadUrl(SHARE_DESC_SCRIPT);
        webView.loadUrl(SHARE_URL_SCRIPT);
        webView.loadUrl(SHARE_THUMB_SCRIPT);
        webView.loadUrl(DEFAULT_TITLE_SCRIPT);
        webView.loadUrl(SET_VALUES_SCRIPT);
    }

    /**
     * 初始化WebFragment中的视图
     */
    private void initViews(View view) {
        topBar = (WebTopBar) view.findViewById(R.id.web_top_bar);
        initTopBar();

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        retryView = view.findViewById(R.id.retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                reloadPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The long-press listener only shows a menu; whether the press hit an image is checked
        // when Save is tapped.
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.setOnLongClickListener(v -> onImageLongClick(v));

        // fileChooserHelper is a NetworkMonitor reporting connectivity to this fragment;
        // onAtheneRequest also uses it to show a dialog, and onActivityResult forwards unmatched
        // results to it.
        fileChooserHelper = new NetworkMonitor(getContext());
        fileChooserHelper.setNetworkListener(this);
    }

    /**
     * Always returns false so the WebView still runs its own long-press handling; a menu is shown
     * for any non-null hit result, even plain text or links.
     */
    private boolean onImageLongClick(View v) {
        WebView.HitTestResult result = v != null ? ((WebView) v).getHitTestResult() : null;
        if (result == null) {
            return false;
        }

        showImageMenu(result);
        return false;
    }

    /**
     *显示图片保存菜单
     */
    public void showImageMenu(final WebView.HitTestResult result) {
        // getActivity() is called without a null check, so this expects the fragment to be
        // attached.
        if (getActivity().isFinishing()) return;
        View inflated = LayoutInflater.from(getContext()).inflate(R.layout.photo_popwindow_layout, null);
        TextView savePhotoView = inflated.findViewById(R.id.save_photo_tv);
        TextView cancelView = inflated.findViewById(R.id.cancle_tv);


        // The backdrop popup is shown first and the menu second, so the menu sits on top;
        // dismissing the menu by an outside touch also closes the backdrop through onPopupDismiss.
        resultPopup = new PopupWindow(inflated, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resultPopup.setFocusable(true);
        resultPopup.setOutsideTouchable(true);
        resultPopup.setBackgroundDrawable(new BitmapDrawable());
        resultPopup.setOnDismissListener(() -> onPopupDismiss());

        View bgView = View.inflate(getContext(), R.layout.bg_ifeng_del_poup, null);
        backgroundPopup = new PopupWindow(bgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundPopup.setFocusable(true);
        backgroundPopup.setOutsideTouchable(true);
        backgroundPopup.setBackgroundDrawable(new BitmapDrawable());

        savePhotoView.setOnClickListener(v -> saveImageFromMenu(result, v));
        cancelView.setOnClickListener(v -> onCancelClick(v));

        WindowUtil.showPopupSafely(backgroundPopup, inflated, Gravity.NO_GRAVITY, 0 ,0);
        WindowUtil.showPopupSafely(resultPopup, inflated, Gravity.BOTTOM, 0, 0);

    }

    private void onPopupDismiss() {
        dismissPopups();
    }

    private void saveImageFromMenu(final WebView.HitTestResult result, View view) {
        final int type = result.getType();
        IfengLogger.logDebug(TAG, " type is " + type);
        final String imgUrl = result.getExtra();
        IfengLogger.logDebug(TAG, " imgurl is " + imgUrl);
        // Only IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE hits carry an image address in getExtra; for
        // other hit types the tap just closes the menu.
        boolean hasretrieve = (WebView.HitTestResult.IMAGE_TYPE == type
                || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type);
        if (hasretrieve && !TextUtils.isEmpty(imgUrl)) {
            // The address is kept in a field because on Marshmallow and later the save may wait
            // for the permission result with code 125, which reads it later.
            pendingImageUrl = imgUrl;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                saveImageWithPermission();
            } else {
                saveImage(this);
            }
        }

        // Both popups close on every Save tap, whether or not a save started.
        dismissPopups();
    }

    private void onCancelClick(View view) {
        dismissPopups();
    }

    private void dismissPopups() {
        if (resultPopup != null) {
            resultPopup.dismiss();
        }
        if (backgroundPopup != null) {
            backgroundPopup.dismiss();
        }
    }

    /**
     * 初始化网页顶部标题栏
     */
    private void initTopBar() {
        // SHOW_TOP_BAR defaults to true. The immersion margin is applied before that check, so it
        // is set even on a bar that is then hidden.
        boolean showTopBar = true;
        if (getArguments() != null) {
            showTopBar = getArguments().getBoolean("com.tortemex.news.web_fragment.SHOW_TOP_BAR", true);
        }
        if (getArguments() != null
                && getArguments().getBoolean("com.tortemex.news.web_fragment.WEB_TOP_IMMERSION", false)) {
            // 如果设置了沉浸式模式，则将标题栏的上边距设置为状态栏的高度值
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
            param.topMargin = DeviceInfoUtils.getStatusBarHeight(getActivity());
            topBar.setLayoutParams(param);
        }
        // A hidden bar gets no title and no click listener, so back, close and share on the bar
        // are never wired in that mode.
        if (!showTopBar) {
            topBar.setVisibility(View.GONE);
            return;
        }

        topBar.setTitle(webTopTitle);
        topBar.setWebTopBarClickListener(new WebTopBar.WebTopBarClickListener() {
            @Override
            public void onBackClick(View v) {
                handleBack();
            }

            @Override
            public void onCloseClick(View v) {
                getActivity().finish();
            }

            @Override
            public void onShareClick(View v) {
                // Share does not open a panel directly; the injected scripts report the page
                // values to the bridge, which comes back through the message handler to build the
                // share panel.
                injectScripts();
            }
        });
    }

    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Remote content debugging follows the webview_debug_mode preference; any failure
                // here is printed and ignored.
                WebView.setWebContentsDebuggingEnabled(PreferenceUtil.getBoolean(getContext(), "webview_debug_mode", false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 5.0以上开启硬件加速
        if (hardwareAccelerated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCachePath(getContext().getApplicationContext().getCacheDir()
                .getAbsolutePath());
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setSavePassword(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Fixed text zoom of 100 keeps page text at its CSS size regardless of the system font
        // scale.
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);//启用或禁用 Web SQL 数据库 API，默认是禁用
        settings.setGeolocationEnabled(true);//设置定位权限：是否允许 WebView 使用定位服务
        try{
            settings.setGeolocationDatabasePath(getContext().getApplicationContext().getDir("database", 0).getPath());
        }catch (Exception e){}

        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP sub-resources, such as images,
            // that would otherwise be blocked on Lollipop and later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The WebViewClient is set through the instrumentation helper rather than setWebViewClient
        // directly, so page loads are also timed.
        NBSWebLoadInstrument.setWebViewClient(webView, new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(downloadListener);

        // The bridge needs the channel read in readArguments. The same bridge object is registered
        // under "ifeng", "ground", "grounds" and "duiba_app", so page scripts using any of those
        // names reach one shared instance with one shared state.
        jsBridge = new JsBridge(getActivity(), channel, webView);
        jsBridge.setDispatchListener(this);
        jsBridge.setVideoAudioDispatchListener(this);
        jsBridge.setOutHandler(messageHandler);
        jsBridge.setPermissionObject(this);
        jsBridge.setDispatchH5ViewPageHeightListener(this);
        jsBridge.setRnum(rnum);
        jsBridge.setPageRef(ref);
        webView.setOnTouchListener(touchListener);
        webView.addJavascriptInterface(jsBridge, "ifeng");
        webView.addJavascriptInterface(new ShakeJSInterface(), "shake");
        webView.addJavascriptInterface(jsBridge, "ground");
        webView.addJavascriptInterface(jsBridge, "grounds");
        // Runs between the interface registrations; it removes only the three built-in names and
        // leaves the app's names in place.
        removeLegacyInterfaces();
        webView.addJavascriptInterface(jsBridge, "duiba_app");
        // Called before loadDefaultUrl, so a listener can change settings or clients before the
        // first page loads.
        if (webViewListener != null) {
            webViewListener.onWebViewReady(webView);
        }
        // 将push里面的api_url保存
        if (FlavorsField.isGeneralChannel(AppConfig.channel)) {
            IfengNewsApp.getInstance().getPushDBUtil().saveApiUrl(getApiUrl());
        }
    }

    /**
     * 在低版本系统上移除系统WebView默认注入的Java对象
     */
    private void removeLegacyInterfaces() {
        // The range runs from API 10 up to but not including API 17, the platform versions where
        // these built-in objects were exposed to page scripts.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * 加载当前Fragment中自带的Url
     */
    public void loadDefaultUrl() {
        loadUrl(false);
    }

    /**
     * Passing true forces the user guid and token onto the URL even when needsUserParams would say
     * no.
     */
    public void loadUrl(boolean hasAuthorized) {
        loadUrlWithParams(getApiUrl(), hasAuthorized);
    }

    /**
     * Ad URLs are loaded exactly as given, with no formatting, cookie or user parameters. Other
     * URLs are formatted, get the session cookie, and may get user parameters appended.
     */
    private void loadUrlWithParams(@NonNull String apiUrl, boolean hasAuthorized) {

        if (TextUtils.isEmpty(apiUrl)) {
            return;
        }
        String url = apiUrl;
        if (!isAdUrl) {
            url = UrlUtil.formatUrl(url);
            String token = UserAccountPrefs.getInstance().getString("token");
            syncCookie(url, token);
            if (hasAuthorized || needsUserParams(url)) {//需要拼接用户参数
                String sGuid = UserAccountPrefs.getInstance().getString("uid");
                StringBuffer strBuffer = new StringBuffer("");
                strBuffer.append("guid=" + sGuid);
                strBuffer.append("&token=" + token);
                url = url.contains("?") ? url + "&" + strBuffer : url + "?" + strBuffer;
            }
        }

        Map<String, String> headers = new HashMap<String, String>();
        // These headers apply only to this first request; links followed later inside the page do
        // not carry the map.
        headers.put("X-Requested-With", "");
        webView.loadUrl(url, headers);
        if(!TextUtils.isEmpty(url)){
            String sort = url.substring(url.indexOf("?")+1);
            String param[] = sort.split("&");
            String liveId = "";
            for(int i = 0; i < param.length; i++){
                if(param[i].contains("liveid=")){
                    String idStr = param[i];
                    String id[] = idStr.split("=");
                    if(id.length > 1){
                        liveId = id[1];
                    }
                    break;

                }
            }
            // The bridge only receives the final URL, parameters included, when a live id was
            // found.
            if(!TextUtils.isEmpty(liveId)){
                jsBridge.setURL(url);
            }
        }

        // The bar starts at 1 and is then driven by onProgressChanged until it reaches 100 and
        // hides.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);
    }

    /**
     * 是否需要添加用户参数：URL中没有用户参数、已经登录，且从个人中心打开
     */
    private boolean needsUserParams(String url) {
        // All three must hold: the URL lacks guid or token, the user is logged in, and the
        // activity was started with the user-center action. It reads the activity intent, so the
        // fragment must be attached.
        return !hasUserParams(url)
                && UserAccountPrefs.getInstance().isLoggedIn()
                && "action.com.ifeng.news2.from_user_center".equals(getActivity().getIntent().getAction());
    }

    /**
     * 检查URL中是否包含用户信息（guid,token）
     */
    private boolean hasUserParams(String url) {
        // Both guid and token must be present; a URL with only one of them counts as lacking user
        // parameters.
        return Uri.parse(url).getQueryParameter("guid") != null
                && Uri.parse(url).getQueryParameter("token") != null;
    }

    /**
     * 将登录token作为Cookie同步到CookieManager中去
     */
    private void syncCookie(@NonNull String url, String token) {
        // Does nothing without a token or when the URL is outside the portal domain, so the
        // session id is only set for that domain's pages.
        if (TextUtils.isEmpty(token) || !url.contains("portal.example")) {
            return;
        }

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);

        // The cookie is set on the parent domain with path "/", so every subdomain and path of
        // that domain receives sid.
        cm.setCookie(url, "sid=" + token + "; Domain=.portal.example; path=/");
        // Lollipop and later write cookies to storage with flush; older versions need
        // CookieSyncManager created and synced instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.flush();
        } else {
            CookieSyncManager csm = CookieSyncManager.createInstance(getContext());
            csm.startSync();
            csm.sync();
        }
    }

    /**
     * 获取要加载的网页地址，未传入时使用频道的Api
     */
    private String getApiUrl() {
        // The channel API address is used only when no URL came in the arguments, and it is stored
        // back into webUrl, so later calls return the same value even if the channel changes.
        if (TextUtils.isEmpty(webUrl) && channel != null) {
            webUrl = channel.getApi();
        }
        return webUrl;
    }

    /**
     * 初始化充值广播接受器
     */
    private void initRechargeReceiver() {
        registerRechargeReceiver();
    }

    /**
     * 注册充值广播接受器
     */
    private void registerRechargeReceiver() {
        // The receiver listens only for the recharge action; intents with no action are dropped
        // before any field is read.
        rechargeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || TextUtils.isEmpty(intent.getAction())) return;

                if ("com.tortemex.news2.ACTION_IFENG_RECHARGE".equals(intent.getAction())) {
                    String payType = intent.getStringExtra("pay_type");
                    String payresult = intent.getStringExtra("pay_result");
                    // Any result other than "success", including a missing one, records a
                    // pay-failure statistic, whatever the pay type.
                    if (!"success".equals(payresult)) {
                        ActionStatistic.newActionStatistic()
                                .addType(StatisticUtil.StatisticRecordAction.nowpay)
                                .start();
                    }
                    // 需要特殊处理微信支付的回调
                    if (StatisticUtil.PayType.WeiXin.toString().equals(payType) && isAdded() && webView != null) {
                        // For WeChat pay, "cancel" calls backCallback() in the page; any other
                        // result goes to payMentCallback as a literal built by toJsString, so the
                        // result text cannot end the string early.
                        String payResultJs = "cancel".equals(payresult) ? "javascript:backCallback()" : String.format("javascript:payMentCallback( %s )", toJsString(payresult));
                        webView.loadUrl(payResultJs);

                    }
                    // The bridge gets a success flag for every pay type, not only WeChat.
                    boolean payResult = "success".equals(payresult);
                    if (jsBridge != null) {
                        jsBridge.setWxPayCallback(payResult);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("com.tortemex.news2.ACTION_IFENG_RECHARGE");
        getContext().registerReceiver(rechargeReceiver, intentFilter);
    }

    /**
     * 预加载分享图标
     */
    public void loadShareIcon(String m_icon) {
        // An empty icon address, or the text "undefined" that a page produces for an unset
        // variable, is replaced by the default icon before preloading.
        if (!isAdded()) return;
        final String iconUrl = m_icon;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.preload(TextUtils.isEmpty(iconUrl)||"undefined".equals(iconUrl)?"https://img.portal.example/a/2014/0611/defaultNewIcon.png":iconUrl);
            }
        });
    }

    /**
     * 设置分享按钮是否可点
     * @param m_visible 是否可点
     */
    public void setShareEnabled(int m_visible) {
        // Any non-zero value shows the share button. isAdded is checked again inside the runnable
        // because the fragment may detach before the UI thread runs it.
        if (!isAdded()) return;
        final int visible = m_visible;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || topBar == null) {
                    return;
                }
                if (visible != 0) {
                    topBar.setShareVisible(true);
                } else {
                    topBar.setShareVisible(false);
                }
            }
        });
    }

    /**
     * 处理Web分享信息
     */
    private void handleWebShareMessage(Message msg) {
        try {
            // The page's key names are mapped to share fields: urlDiv to link, contentDiv to
            // description, titleDiv to title, imageUrls to thumbnail, defaultTitle to top-bar
            // title. Missing keys become empty strings through optString.
            JSONObject jsonObject = new JSONObject((String) msg.obj);
            String shareUrl = jsonObject.optString("urlDiv");
            String shareDesc = jsonObject.optString("contentDiv");
            String title = jsonObject.optString("titleDiv");
            String thumbalUrl = jsonObject.optString("imageUrls");
            String topBarTitle = jsonObject.optString("defaultTitle");

            shareWebContent(shareUrl, shareDesc, title, thumbalUrl, topBarTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享Web内容，缺失的内容使用默认值
     */
    public void shareWebContent(String shareUrl, String shareDesc, String title, String thumbalUrl, String topBarTitle) {
        String temp_title = title;
        String temp_shareDesc = shareDesc;
        String temp_shareUrl = shareUrl;
        String temp_thumbalUrl = thumbalUrl;
        String currentUrl = getApiUrl();
        // The title falls back in order: page title, then webTopTitle from the arguments, then the
        // page's default title, then a fixed app name. Example: title "undefined", webTopTitle
        // null, topBarTitle "News" gives "News".
        if (TextUtils.isEmpty(title) || "undefined".equals(title)) {
            if (!TextUtils.isEmpty(webTopTitle)) {
                temp_title = webTopTitle;
            } else {
                if (!TextUtils.isEmpty(topBarTitle)) {
                    temp_title = topBarTitle;
                } else {
                    temp_title = "\u638c\u4e0a\u8d44\u8baf";
                }
            }
        }
        if (TextUtils.isEmpty(shareDesc) || "undefined".equals(shareDesc)) {
            temp_shareDesc = "-\u6765\u81ea\u638c\u4e0a\u8d44\u8baf";
        }
        // A missing or "undefined" link falls back to the page address from getApiUrl, not to the
        // address currently shown in the WebView.
        if (TextUtils.isEmpty(shareUrl) || "undefined".equals(shareUrl)) {
            temp_shareUrl = currentUrl;
        }
        if (TextUtils.isEmpty(thumbalUrl) || "undefined".equals(thumbalUrl)) {
            temp_thumbalUrl = "https://img.portal.example/a/2014/0611/defaultNewIcon.png";
        }

        updateShareData(temp_shareUrl, temp_shareDesc, temp_title, temp_thumbalUrl);
    }

    /**
     * 解析接收网页分享内容
     */
    public void handleShareMessage(Message msg) {
        try {
           // Parse failures, including a null payload, are printed and no share panel opens.
           JSONObject jsonObject = new JSONObject((String) msg.obj);
            String shareUrl = jsonObject.optString("urls");
            String shareDesc = jsonObject.optString("contents");
            String shareTitle = jsonObject.optString("titles");
            String shareThumb = jsonObject.optString("imageUrls");
            updateShareData(shareUrl, shareDesc, shareTitle,shareThumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新分享数据并弹出分享面板
     */
    private void updateShareData(String url,String desc,String title,String thumb) {
        // Once setShareInfo has stored a bean, the given link, description and title overwrite its
        // fields, and the thumbnail argument is ignored in favour of the bean's own thumbnail.
        if(null != shareBean) {
            shareBean.setContent(desc);
            shareBean.setShareUrl(url);
            shareBean.setTitle(title);
            shareContent(shareBean.getShareUrl(), shareBean.getTitle(), shareBean.getContent(), shareBean.getThumbnail(), shareBean.getThumbnail());
        } else {
            // Without a bean, an activity started with the isActivities extra shares through
            // shareWithTag, so that share is counted under tag t23.
            if(!getActivity().getIntent().getBooleanExtra("isActivities", false)) {
                shareContent(url, title, desc, thumb, null);
            }else {
                /** 分享统计*/
                shareWithTag(url, title, desc, thumb, null, StatisticUtil.TagId.t23);
            }
        }
    }

    /**
     * 处理Web页面设置分享按钮的可见性
     */
    public void handleShareButtonMessage(Message msg) {
        try {
            JSONObject joSB = new JSONObject((String) msg.obj);
            String url = joSB.optString("urls");
            String desc = joSB.optString("contents");
            String title = joSB.optString("titles");
            // The imageUrls value is passed as visible, but updateShareButton decides only from
            // link, description and title.
            String visible = joSB.optString("imageUrls");
            updateShareButton(url, desc, title, visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新分享按钮可见性
     * 链接、描述和标题都有效时才将分享按钮设置为可见。
     */
    public void updateShareButton(String url, String desc, String title, String visible) {
        if (topBar == null) {
            return;
        }
        // All three must be non-empty and not "undefined". Example: a link and title with an empty
        // description hide the button.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(title)
                && !"undefined".equals(url) && !"undefined".equals(desc) && !"undefined".equals(title)) {
            topBar.setShareVisible(true);
        } else {
            topBar.setShareVisible(false);
        }
    }

    /**
     * 记录待回调的id并发起请求
     * @param pendingId 回调id
     */
    public void onAtheneRequest(String pendingId) {
        // The id is kept until onFollowNumChanged or onHeadImageSelected answers the page with it;
        // both clear it, and a second request before an answer replaces the first id.
        athenePendingId = pendingId;
        fileChooserHelper.showDialog(getContext(), false);
    }

    /**
     * 隐藏顶部标题栏
     */
    public void hideTopBar() {
        // getArguments is not involved here; this hides the bar whether or not it was configured
        // to show.
        if (!isAdded()) return;
        topBar.setVisibility(View.GONE);
    }

    /**
     * 处理Athene消息
     */
    private void handleAtheneMessage(Message msg) {
        try {

            // The JSON keys callbackId, title, content, documentId, time, type and isShow are
            // passed to completeAthene in that order under the parameter names shown.
            JSONObject jsonObject = new JSONObject((String) msg.obj);
            String caseid = jsonObject.optString("callbackId");
            String title = jsonObject.optString("title");
            String islike = jsonObject.optString("content");
            String followedcount = jsonObject.optString("documentId");
            String topic = jsonObject.optString("time");
            String topicgategory = jsonObject.optString("type");
            boolean isArticle = jsonObject.optBoolean("isShow");
            completeAthene(caseid, title, islike, followedcount, topic, topicgategory, isArticle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * title, content, documentId, time都不为空时回调网页完成
     */
    public void completeAthene(String caseid, String title, String islike, String followedcount, String topic, String topicgategory, boolean isArticle) {
        try {
            // When title, content, documentId or time is empty, the page gets no callback at all;
            // type and isShow are not checked.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(islike) || TextUtils.isEmpty(followedcount) || TextUtils.isEmpty(topic)) {
                return;
            }
            webView.loadUrl("javascript:athene.complete(" + toJsString(caseid) + ",'1')");
        } catch (Exception e) {
            e.printStackTrace();
            // If building or loading the success script throws, the page is told '0' with the same
            // id, and the values are logged.
            webView.loadUrl("javascript:athene.complete(" + toJsString(caseid) + ",'0')");
            IfengLogger.logDebug("sTag", "this msg is error" + title + " , " + islike + " , " + followedcount + " , " + topic);
        }
    }

    /**
     * 将字符串转换为JS单引号字符串字面量，非字母数字字符使用\\u转义
     */
    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // The escape always has four hex digits; characters outside the basic plane come
                // from charAt as two surrogates, each escaped separately, and the script engine
                // joins them again.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * 解析显示评论相关的信息
     */
    private void handleCommentMessage(Message msg) {
        try {
            // A payload that is not valid JSON is printed and no comment list opens.
            JSONObject jsonObject = new JSONObject((String) msg.obj);
            String commentURL = jsonObject.optString("commentsUrl");
            String title = jsonObject.optString("title");
            String shareURL = jsonObject.optString("shareUrl");
            String thumbnail = jsonObject.optString("thumbnail");
            String docId = jsonObject.optString("documentId");
            showComments(commentURL, title, shareURL, thumbnail, docId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示评论列表
     */
    public void showComments(String commentURL, String title, String shareURL, String thumbnail, String docId) {
        // A missing article type is passed as an empty string; the rest of the values go to the
        // bean as the page sent them.
        CommentParamBean commentBean = CommentParamBean.newCommentParamBean()
                .commentURL(commentURL)
                .title(title)
                .articleId(docId)
                .articleType(TextUtils.isEmpty(articleType) ? "" : articleType)
                .commentURL(commentURL)
                .build();
        // The comment list opens as a dialog fragment tagged "comment" on the activity's support
        // fragment manager, so the fragment must be attached.
        CommentListFragment.newInstance(channel, commentBean, 1.0F, "")
                .show(getActivity().getSupportFragmentManager(), "comment");
    }

    /**
     * 解析网页传来的分享信息
     */
    private void handleShareInfoMessage(Message msg) {
        try {
            JSONObject jsonObject = new JSONObject((String) msg.obj);
            String url = jsonObject.optString("shareUrl");
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            String thumbnail = jsonObject.optString("thumbnail");
            String documentId = jsonObject.optString("documentId");
            setShareInfo(url, title, content, thumbnail, documentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置顶部标题栏分享按钮相关信息
     */
    public void setShareInfo(String shareUrl, String title, String content, String thumbnail, String docId) {
        // A bean is stored and the share button shown only when both link and title are non-empty;
        // otherwise an earlier bean and button state stay as they were.
        if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(title)) {
            shareBean = new ShareBean(shareUrl, title, content, thumbnail, docId);
            if (topBar != null) {
                topBar.setShareVisible(true);
            }
        }
    }

    /**
     * 根据网页指定内容分享
     */
    private void handleShareCallbackMessage(Message msg) {
        try {
            JSONObject jsonObject = new JSONObject((String) msg.obj);
            // The key name callbaceId is read exactly as the page sends it.
            String callbackUrl = jsonObject.optString("callbaceId");
            String shareUrl = jsonObject.optString("shareUrl");
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            String thumbnail = jsonObject.optString("thumbnail");
            String docId = jsonObject.optString("documentId");
            shareWithCallback(callbackUrl, shareUrl, title, content, thumbnail, docId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 先下载缩略图，完成后弹出分享面板
     */
    public void shareWithCallback(final String callbackUrl, final String shareUrl, final String title, final String content, final String thumbnail, final String docId) {
        // The share panel opens whether the thumbnail download succeeds or fails; the download
        // only decides when it opens.
        ImageLoader.downloadToFile(thumbnail, new ImageDownloadCallback() {
            @Override
            public void onSuccess(String path) {
                shareContent(shareUrl, title, content, thumbnail, docId);
            }

            @Override
            public void onFailure() {
                shareContent(shareUrl, title, content, thumbnail, docId);
            }
        });
    }

    /**
     * 弹出分享面板，确定需要分享的内容
     */
    public void shareContent(String url, String title, String desc, String thumb, String docId) {
        // A missing thumbnail is passed as a null image list rather than an empty one.
        ArrayList<String> images = null;
        if (!TextUtils.isEmpty(thumb)) {
            images = new ArrayList<>();
            images.add(thumb);
        }
        ShareDialog dialog = null;
        try {
            // The category value comes from encoding the page address from getApiUrl, so it does
            // not follow in-page navigation.
            dialog = new ShareDialog(getContext(), new WechatResultHandler(getContext()), url, title, desc,
                    images, docId, StatisticUtil.StatisticPageType.web, BaseShareUtil.ArticleType.web,
                    null, channel, null, null, null,
                    false, false, null, CateIdEncoder.encode(getApiUrl()), WeiboContentType.web);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The panel's refresh option reloads the current WebView page.
        dialog.setRefreshListener(true, new ShareDialog.RefreshListener() {
            @Override
            public void onRefreshClick() {
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        dialog.showShareDialog(getContext());
    }
    /**
     * Works like shareContent but attaches a statistics tag and adds no refresh option.
     */
    public void shareWithTag(String url, String title, String desc, String thumb, String docId, StatisticUtil.TagId tagid) {
        ArrayList<String> images = null;
        if (!TextUtils.isEmpty(thumb)) {
            images = new ArrayList<>();
            images.add(thumb);
        }
        ShareDialog dialog = null;
        try {
            dialog = new ShareDialog(getContext(), new WechatResultHandler(getContext()), url, title, desc,
                    images, docId, StatisticUtil.StatisticPageType.web, BaseShareUtil.ArticleType.web,
                    tagid, channel, null, null, null,
                    false, false, null, CateIdEncoder.encode(getApiUrl()), WeiboContentType.web);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        dialog.showShareDialog(getContext());
    }

    /**
     * 根据网页能否后退更新关闭按钮的可见性
     */
    public void goBackOrUpdate() {
        // Called after every finished page, so the close button appears as soon as there is
        // history to go back through.
        if (webView.canGoBack()) {
            topBar.setCloseVisible(true);
        } else {
            topBar.setCloseVisible(false);
        }
    }

    /**
     * 在主线程中执行Activity的返回操作
     */
    public void handleBackPressed() {
        // Posts to the UI thread and routes through the activity's back handling, which may call
        // this fragment's onBackPressed.
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * 隐藏顶部标题栏
     */
    public void hideTopBarNow() {
        if (!isAdded()) return;
        if (topBar != null) {
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示顶部标题栏
     */
    public void showTopBar() {
        if (!isAdded()) return;
        if (topBar != null) {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置顶部标题栏标题文字
     */
    public void setTopBarTitle(String title) {
        if (!isAdded()) return;
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    /**
     * 当网页加载失败时，加载空白页并展示重新加载的布局。
     */
    private void showErrorPage() {
        // about:blank is the marker that isBlankPage checks, so reloadPage and onBackPressed know
        // an error page is showing.
        webView.stopLoading();
        webView.loadUrl("about:blank");
        retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedStart() {
        super.onAttachedStart();
    }

    @Override
    public void onStart() {
        // The detector is built once and reused; it is only registered in onResume, so shaking
        // does nothing between onStart and onResume.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.WebFragment");
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(getContext());
        }
        shakeDetector.setOnShakeListener(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.WebFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                    "com.tortemex.news2.fragment.WebFragment");
        // Start time for the two timing reports: page close in onPause and first page open in
        // updateProgress.
        resumeTime = System.currentTimeMillis();
        webView.onResume();
        if (jsBridge != null) {
            jsBridge.onWebViewResume();
        }
        shakeDetector.register();
        // The baseline is updated before refreshing, so one login or logout triggers only one
        // reload.
        if (isLoginChanged()) {
            initialLoginState = UserAccountPrefs.getInstance().isLoggedIn();
            refreshAfterLogin();
        }
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.WebFragment");
    }

    /**
     * 返回当前登录状态与初始时是否不同，登录状态改变时刷新页面
     */
    private boolean isLoginChanged() {
        boolean currentLoginState = UserAccountPrefs.getInstance().isLoggedIn();
        return initialLoginState != currentLoginState;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing by request code: 300 with result 301 posts message 2, which runs reloadPage
        // after 100 ms; 101 refreshes after login unless cancelled; 4119 and 4120 finish an
        // upload; everything else goes to fileChooserHelper, the comment input and the superclass.
        if  (requestCode == 300 && resultCode == 301) {
            messageHandler.sendEmptyMessageDelayed(2, 100L);
        } else if (requestCode == 101) {
            if (resultCode != Activity.RESULT_CANCELED) {
                refreshAfterLogin();
            }
        } else if (requestCode == REQUEST_CODE_IMAGE_CAMERA) {
            handleCameraResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_IMAGE_LOCAL) {
            handleAlbumResult(requestCode, resultCode, data);
        } else {
            fileChooserHelper.onActivityResult(requestCode, resultCode, data);
            if (mediaCaptureHelper != null) {
                mediaCaptureHelper.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 同步登录Cookie后刷新
     */
    private void refreshAfterLogin() {
        // The cookie is synced for the address currently shown, so the user stays on the same page
        // after login instead of returning to the start URL.
        String url = webView.getUrl();
        if (!TextUtils.isEmpty(url)) {
            syncCookie(UrlUtil.formatUrl(url), UserAccountPrefs.getInstance().getString("token"));
        }
        webView.reload();
    }

    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // cameraFilePath was set by createMediaFile just before the camera started. When the file
        // exists, a media scan broadcast makes it visible to the gallery.
        File imageFile = new File(cameraFilePath);
        Uri result = null;
        if (!imageFile.exists()) {
            SafeToast.showShortToastText(getContext(), "上传失败");
        } else {
            result = Uri.fromFile(imageFile);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
            getContext().sendBroadcast(mediaScanIntent);
        }

        // A result other than RESULT_OK sends null even if a partial file exists.
        if (resultCode != Activity.RESULT_OK) {
            result = null;
        }

        // The multi-file callback takes priority; both are cleared afterwards so the next chooser
        // starts with no stale callback.
        if (filesCallback != null) {
            filesCallback.onReceiveValue(result == null ? null : new Uri[]{result});
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(result);
        }
        filesCallback = null;
        fileCallback = null;
        isVideoCapture = false;
    }

    private void handleAlbumResult(int requestCode, int resultCode, @NonNull Intent data) {
        // Files are read only while LocalAlbumHelper reports isLoading; otherwise the array is
        // empty and data is not used at all.
        List<LocalAlbumHelper.LocalFile> files = LocalAlbumHelper.getInstance().isLoading() ? LocalAlbumHelper.getInstance().getLocalFiles() : null;
        final Uri[] selected = new Uri[files != null ? files.size() : 0];
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                selected[i] = Uri.parse(files.get(i).getOriginalUri());
            }
        }

        if (filesCallback != null) {
            filesCallback.onReceiveValue(selected);
        } else if (fileCallback != null) {
            // The legacy single-file callback gets the first selection, or null when nothing was
            // picked.
            Uri singleSelected = selected.length >= 1 ? selected[0] : null;
            fileCallback.onReceiveValue(singleSelected);
        }
        filesCallback = null;
        fileCallback = null;
        isVideoCapture = false;

        // Selections are cleared after the callback, so the next album session starts empty.
        LocalAlbumHelper.getInstance().clearPostPictures();
    }

    /**
     * 清除网页历史记录
     */
    public void clearHistory() {
        // History is cleared only when there is something to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.clearHistory();
        }
    }

    @Override
    public void onRequestPermissionsResult(int call, @NonNull String[] permissions,
                                           @NonNull int[] results) {
        // The bridge sees every permission result first, including the codes handled below.
        if (jsBridge != null) jsBridge.onRequestPermissionsResult(call, permissions, results);

        // Code 124 comes from takePhotoWithPermission and 125 from saveImageWithPermission. A
        // denied camera answers the pending upload callback with null; denied storage drops the
        // pending image address.
        if (124 == call) {
            PermissionRequester requester = getPermissionHelper();
            requester.onRequestPermissionsResult(permissions, results);
            if (requester.isCameraGranted()) {
                launchCamera();
            } else {
                cancelFileChooser();
                SafeToast.showShortToastText(getContext(), "请打开相机权限");
            }
        } else if (125 == call) {
            PermissionRequester requester = getPermissionHelper();
            requester.onRequestPermissionsResult(permissions, results);
            if (requester.isStorageGranted() && requester.isReadStorageGranted()) {
                saveImage(this);
            } else {
                pendingImageUrl = null;
                SafeToast.showShortToastText(getContext(), "请打开读写权限");
            }
        }

        super.onRequestPermissionsResult(call, permissions, results);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        // Reports the time from the last resume to this pause, using an id taken from the
        // activity's intent.
        AdExposureTracker.reportTimestamp(getActivity().getIntent().getStringExtra("pagemonitorclose"), System.currentTimeMillis() - resumeTime);
        if (jsBridge != null) {
            jsBridge.onWebViewPause();
        }
        shakeDetector.unregister();
        webView.onPause();
        super.onPause();
    }

    /**
     * 处理返回事件：横屏时转回竖屏，评论输入框显示时将其隐藏，网页能后退时后退。
     *
     * @return 是否已处理返回事件
     */
    public boolean onBackPressed() {
        if (!isAdded()) return false;
        // Priority order: a landscape screen is rotated back to portrait first, then an open
        // comment input is hidden, then an error page hands control back, and only then page
        // history is walked.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 屏幕横屏时按返回的情况
            if (jsBridge != null) {
                jsBridge.rotate(jsBridge.VERTICAL_FLAG);
            }
            return true;
        }

        if (mediaCaptureHelper != null && mediaCaptureHelper.isInputShowing()) {
            mediaCaptureHelper.hideInput();
            return true;
        }

        // On the error page this returns false, so the host handles back instead of returning to
        // the failed page.
        if (isBlankPage()) {
            return false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private boolean isBlankPage() {
        return webView != null && "about:blank".equals(webView.getUrl());
    }

    @Override
    public void onFragmentStopped() {
        super.onFragmentStopped();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first because it can write into the WebView. JavaScript is
        // turned off before destroy so no page script runs during teardown.
        unregisterRechargeReceiver();
        if (jsBridge != null) {
            jsBridge.onWebViewDestroy();
        }
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 解注册充值广播接受器
     */
    private void unregisterRechargeReceiver() {
        if (rechargeReceiver != null) {
            getActivity().unregisterReceiver(rechargeReceiver);
        }
    }

    /**
     * Example: visible rect top 200 and bottom 1200 give height 1000. With touchTop 100,
     * touchBottom 300 and touchHeight 1000, the band runs from 300 to 500 on screen. A touch at
     * raw y 400 asks parents not to intercept the gesture; outside the band they may again.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (touchTop < 0 || touchBottom <= 0) {
                return false;
            }
            float y = event.getRawY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Rect rect = new Rect();
                webView.getGlobalVisibleRect(rect);
                int height = rect.bottom - rect.top;
                int top = rect.top + touchTop * height / touchHeight;
                int bottom = rect.top + touchBottom * height / touchHeight;
                if (top < y && y < bottom) {
                    webView.requestDisallowInterceptTouchEvent(true);
                } else {
                    webView.requestDisallowInterceptTouchEvent(false);
                }
            }
            // Always returns false, so the WebView still receives and handles every touch.
            return false;
        }
    };

    @Override
    public void setTouchArea(int top, int bottom, int height) {
        touchTop = top;
        touchBottom = bottom;
        touchHeight = height;
    }

    public void setWebViewListener(WebViewListener listener) {
        webViewListener = listener;
    }

    /**
     * Lets a host activity watch and take over loading; shouldOverrideUrl is asked before any of
     * this fragment's own URL handling.
     */
    public interface WebViewListener {
        /**
         * 在打开网页之前调用
         *
         * @param webView WebView
         */
        void onWebViewReady(@NonNull WebView webView);

        /**
         * 网页打开完成或加载出错
         *
         * @param webView WebView
         */
        void onWebViewPageFinished(@NonNull WebView webView, String url);

        /**
         * 返回true代表不加载当前Url，由接口来去执行加载操作
         *
         * @param webView WebView
         * @param url 当前请求URL
         * @return boolean
         */
        boolean shouldOverrideUrl(@NonNull WebView webView, String url);
    }

    /**
     * Example: progress 40 shows the bar at 40; progress 100 hides it and sends the open-time
     * report once, using the time since the last resume.
     */
    private void updateProgress(int progress) {
        if (!isAdded()) return;
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
            if (!pageMonitorOpened) {
                AdExposureTracker.reportTimestamp(getActivity().getIntent().getStringExtra("pagemonitoropen"), System.currentTimeMillis() - resumeTime);
                pageMonitorOpened = true;
            }
        }
    }

    /**
     * The private constructor limits creation to this fragment, which sets it on the WebView in
     * initWebView.
     */
    class ChromeClient extends WebChromeClient {
        private ChromeClient() {}

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            updateProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getUrl()) && !view.getUrl().contains(title)) {
                setTopBarTitle(title);
            }
        }

        /**
         * These overloads are not overrides; older WebView versions find them by name. They store
         * the callback and video flag but open no dialog themselves.
         */
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
            boolean isVideoMedia = !TextUtils.isEmpty(acceptType) && acceptType.contains("video");
            openSingleChooser(callback, isVideoMedia);
        }

        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            boolean isVideoMedia = !TextUtils.isEmpty(acceptType) && acceptType.contains("video");
            openSingleChooser(callback, isVideoMedia);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Only the first accept type is checked; any type containing "video" switches the
            // camera to video capture and the album to video mode.
            String[] acceptTypes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? fileChooserParams.getAcceptTypes() : null;
            boolean isVideoMedia = acceptTypes != null && acceptTypes.length > 0 && acceptTypes[0].contains("video");
            openChooser(filePathCallback, isVideoMedia);
            // Returning true means this fragment owns the callback and must answer it through a
            // result or cancelFileChooser.
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The prompt can only be answered by its buttons. A detached fragment denies at once,
            // and in both cases the decision is not kept between requests.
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

    /**
     * A new PageClient is made in each initWebView, so its one-time flag lives as long as this
     * WebView's client.
     */
    @NBSInstrumented
    class PageClient extends NBSWebViewClient {
        /**
         * Set on the first finished page; later pages in the same WebView do not get the thumbnail
         * script again.
         */
        protected boolean pageLoaded = false;

        private PageClient() {}

        private void injectShareScript(WebView view, String url) {
                if (pageLoaded) {
                    return;
                } else {
                    pageLoaded = true; //只让onpageFinish自动注入执行一次
                }
            // Declares shareThumb in the page and passes it to the bridge's setThumbal in that
            // order, so the thumbnail is known before the user presses share.
            webView.loadUrl(SHARE_THUMB_SCRIPT);
            webView.loadUrl("javascript:ifeng.setThumbal(shareThumb)");
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Order: the listener hears of the finish first, then the thumbnail script runs, the
            // close button is updated, and the ad script may be scheduled.
            if (webViewListener != null) {
                webViewListener.onWebViewPageFinished(view, url);
            }
            injectShareScript(view, url);
            goBackOrUpdate();
            if (adData != null && !adTracked) {
                adTracked = true;
                // The ad script is posted 100 ms later on the message handler rather than run
                // inside the page-finished callback.
                messageHandler.postDelayed(() -> injectAdScript(), 100L);
            }
        }

        private void injectAdScript() {
            // Defines adJson, decodes it back into an object, sets window.clkURL and
            // window.hrefURL with empty-string defaults, then calls the page's track_click
            // function, which the page must define.
            String adScript = "javascript:" +
                    "var adJson='" + encodedAdData + "';" +
                    "var ad = JSON.parse(decodeURIComponent(adJson));" +
                    "window.clkURL=ad.clkURL || '';" +
                    "window.hrefURL=ad.hrefURL || '';" +
                    "track_click();";
            webView.loadUrl(adScript);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // A listener returning true takes the URL over entirely and the checks below are
            // skipped.
            if (webViewListener != null && webViewListener.shouldOverrideUrl(view, url)) {
                return true;
            }

            // tel: links open the dialer only when some app can handle them; otherwise the check
            // falls through to the default handling at the end.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                if (DeviceUtil2.isIntentAvailable(intent)) {
                    startActivity(intent);
                    return true;
                }
            } else if (url.endsWith(".mp4") || url.endsWith(".3gp") || url.contains(".m3u8")) {
                Extension extension = new Extension();
                extension.setType("video");
                Bundle bundle = new Bundle();
                bundle.putString("path", url);
                ActivityRouter.startExtension(getContext(), extension, 1, null, 0, bundle, 268500992, null);
                return true;
            } else if (!URLUtil.isNetworkUrl(url)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures replace the page; a failed image or script inside the page
            // is ignored.
            if (request.isForMainFrame()) {
                showErrorPage();
                if (webViewListener != null) {
                    webViewListener.onWebViewPageFinished(view, view.getUrl());
                }
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On Lollipop and later the request-based overload above handles errors, so this older
            // callback returns early to avoid showing the error page twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            showErrorPage();
            if (webViewListener != null) {
                webViewListener.onWebViewPageFinished(view, view.getUrl());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the request, so such pages never load in this
            // WebView.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Registered as "shake". Methods marked with JavascriptInterface are called from the WebView's
     * script thread, not the UI thread.
     */
    class ShakeJSInterface {
        private ShakeJSInterface() {}

        @JavascriptInterface
        public String getAppVersion() {
            // Any failure to read the package info returns an empty string rather than throwing
            // into the page.
            String version = "";
            try {
                String name = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                if (name != null) {
                    version = name;
                }
            } catch (Exception e) {
            }
            return version;
        }

        @JavascriptInterface
        public int getAndroidOSVersion() {
            return Build.VERSION.SDK_INT;
        }

        @JavascriptInterface
        public void shakeOn() {
            // The detector is created on demand here as well, because the page may call this
            // before onStart has run.
            if (shakeDetector == null) {
                shakeDetector = new ShakeDetector(getContext());
            }
            shakeDetector.register();
        }

        @JavascriptInterface
        public void shakeOff() {
            if (shakeDetector != null) {
                shakeDetector.unregister();
            }
        }

        /**
         * Creates the detector if needed so the availability check works at any time.
         */
        @JavascriptInterface
        public boolean isSupportShake() {
            if (shakeDetector == null) {
                shakeDetector = new ShakeDetector(getContext());
            }
            return shakeDetector.isAvailable();
        }
    }

    @Override
    public void onShake() {
        // Shakes within 3000 ms of the last reported one are ignored. Example: shakes at 0, 1500
        // and 3500 ms report the first and third; the second neither reports nor moves
        // lastShakeTime.
        currentShakeTime = System.currentTimeMillis();
        if (currentShakeTime - lastShakeTime > 3000) {
            if (webView != null) {
                webView.loadUrl("javascript:setShakeCallback()");
            }
            lastShakeTime = currentShakeTime;
        }
    }

    @Override
    public void onDispatch(String type, String url, String category, String defaultUrl, String docId) {
        if (isAdded()) {
            getActivity().runOnUiThread(new PageOpenTask(type, url, defaultUrl, docId, category));
        }
    }

    @Override
    public void onDispatchParams(Map<String, String> params) {
        if (isAdded()) {
            getActivity().runOnUiThread(new PageOpenTask(params));
        }
    }

    @Override
    public void onConnected(NetworkInfo info) {
        // Both connect and disconnect make the bridge refresh the network type it reports to the
        // page; onChanged does nothing.
        if (jsBridge != null) {
            jsBridge.setNetWorkType();
        }
    }

    @Override
    public void onDisconnected(NetworkInfo info) {
        if (jsBridge != null) {
            jsBridge.setNetWorkType();
        }
    }

    @Override
    public void onChanged(NetworkInfo info) {
    }

    @Override
    public void onAtheneComplete() {

    }

    /**
     * The two constructors fill different fields; any field the chosen constructor does not set
     * stays null, and run() copes with that.
     */
    class PageOpenTask implements Runnable {
        String type;
        String url;
        String defaultUrl;
        String docId;
        String category;
        String id;
        String showType;
        String refType;
        String h5Json;
        String ref;
        String tag;
        String programId;
        String rnum;
        String openType;

        public PageOpenTask(String type, String url, String defaultUrl, String docId, String category) {
            this.type = type;
            this.url = url;
            // A null fallback address is replaced by the portal home address, which the last
            // branch of run() loads when no screen can open the item.
            this.defaultUrl = defaultUrl == null ? "http:\\www.portal.example" : defaultUrl;
            this.docId = docId;
            this.category = category;
        }

        public PageOpenTask(Map<String, String> map) {
            this.id = map.get("id");
            this.showType = map.get("showtype");
            this.refType = map.get("reftype");
            this.url = map.get("url");
            this.type = map.get("type");
            this.h5Json = map.get("js_h5Json");
            this.ref = map.get("ref");
            this.tag = map.get("tag");
            this.programId = map.get("programid");
            this.rnum = map.get("position");
            this.openType = map.get("openType");
        }
        private boolean shouldLoadInWeb(String url) {
            String isFull = Uri.parse(url).getQueryParameter("isFull");
            return (!TextUtils.isEmpty(isFull)) ? false : (channel == null  || !"web".equals(channel.getType()));
        }
        @Override
        public void run() {
            // When the page sent no ref, the bridge's current page ref is used for statistics.
            if(ref == null) {
                ref = jsBridge.getPageRef();
            }
            Extension extension = new Extension();
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            pageStatisticBean.setH5Json(h5Json);
            if ("web".equals(type)) {
                if (shouldLoadInWeb(url)) {
                    webView.loadUrl(url);
                } else {
                    String isFull = Uri.parse(url).getQueryParameter("isFull");
                    extension.setType("web");
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", url);
                    // isFull set to "1" hides the toolbar on the new web screen.
                    if ("1".equals(isFull)) {
                        bundle.putBoolean("is_show_toolbar", false);
                    }
                    pageStatisticBean.setRef(ref);
                    pageStatisticBean.setTag(tag);
                    pageStatisticBean.setRnum(rnum);
                    pageStatisticBean.setShowtype(showType);
                    pageStatisticBean.setReftype(refType);
                    bundle.putBoolean("extra.com.ifeng.extra_url_isad", isAdUrl);
                    ActivityRouter.openExtensionWithChannelBundle(getActivity(), extension, 6, null, bundle);
                }
            } else if ("video".equals(type)) {
                extension.setType(type);
                extension.setUrl(url);
                extension.setVid(docId);
                ActivityRouter.openExtensionWithChannel(getContext(),extension, 1, null);
            } else {
                // Other types need a URL. The document id is taken from the aid query parameter,
                // or the whole URL when aid is missing.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                extension.setType(type);
                extension.setUrl(url);
                try {
                    docId = Uri.parse(url).getQueryParameter("aid");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // aid为空时用url填充
                if (TextUtils.isEmpty(docId)) {
                    docId = url;
                }
                extension.setDocumentId(docId);
                extension.setCategory(category);
                pageStatisticBean.setRef(ref);
                pageStatisticBean.setTag(tag);
                pageStatisticBean.setRnum(rnum);
                pageStatisticBean.setShowtype(showType);
                pageStatisticBean.setReftype(refType);
                // When the router cannot open the item, the fallback address loads in this WebView
                // instead.
                if (!ActivityRouter.openExtensionWithChannel(getContext(), extension, 6, channel)) {
                    webView.loadUrl(defaultUrl);
                }
            }
        }
    }

    /**
     * Image save results are not reported back to the page; both callbacks do nothing.
     */
    @Override
    public void onSuccess(String filePath) {
    }

    @Override
    public void onFailure(String errMsg) {
    }

    @Override
    public void onFollowNumChanged() {
        // Answers the stored athene request with success and an empty third argument, then clears
        // the id so a later answer cannot reuse it.
        webView.loadUrl("javascript:athene.complete("+ toJsString(athenePendingId) + ",'1','')");
        athenePendingId = null;
    }
    @Override
    public void onHeadImageSelected(String url) {
        // Answers the stored request with success and the selected image address, escaped by
        // toJsString.
        webView.loadUrl("javascript:athene.complete("+ toJsString(athenePendingId) + ",'1',"+ toJsString(url) +")");
        athenePendingId = null;
    }

//以下是处理网页上传文件的对应的接口。 图库选取或者相机拍照
    private ValueCallback<Uri[]> filesCallback;
    /**
     * Only one of these is set per chooser: filesCallback by onShowFileChooser, fileCallback by
     * the legacy overloads. Each result or cancel answers it and clears both.
     */
    private ValueCallback<Uri> fileCallback;
    private NetworkMonitor fileChooserHelper;
    private String pendingImageUrl;
    private String cameraFilePath;

    /**
     * Stores the callback and the video flag before showing the dialog, because the choice and the
     * result arrive later.
     */
    private void openChooser(ValueCallback<Uri[]> filesCallback, boolean isVideoCapture) {
        this.filesCallback = filesCallback;
        this.isVideoCapture = isVideoCapture;
        showChooserDialog();
    }

    private void openSingleChooser(ValueCallback<Uri> fileCallback, boolean isVideoCapture) {
        this.fileCallback = fileCallback;
        this.isVideoCapture = isVideoCapture;
    }

    /**
     * Cancelling the sheet, by button or outside touch, answers the page with null so the page
     * knows nothing was picked.
     */
    private void showChooserDialog() {
        new IfengActionSheetDialog(getContext())
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelListener(new IfengActionSheetDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        cancelFileChooser();
                    }
                })
                .addItem("相机", IfengActionSheetDialog.SheetItemColor.Gray, new IfengActionSheetDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        takePhotoWithPermission();
                    }
                })
                .addItem("相册", IfengActionSheetDialog.SheetItemColor.Gray, new IfengActionSheetDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        openAlbum();
                    }
                })
                .build()
                .show();
    }

    /**
     * Sends null to whichever callback is pending and resets the video flag for the next chooser.
     */
    private void cancelFileChooser() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        } else if (filesCallback != null) {
            filesCallback.onReceiveValue(null);
        }
        fileCallback = null;
        filesCallback = null;
        isVideoCapture = false;
    }

    private void takePhotoWithPermission() {
        // When requestPermissionsWithGuide returns true the camera starts at once; when it returns
        // false the pending callback is answered with null now, and the code 124 result is handled
        // in onRequestPermissionsResult.
        boolean donext = getPermissionHelper().requestPermissionsWithGuide(124, true, 2,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        if (donext) {
            launchCamera();
        } else {
            cancelFileChooser();
        }
    }

    private void saveImageWithPermission() {
        // When permission still has to be granted, pendingImageUrl stays set until the code 125
        // result arrives.
        boolean donext = getPermissionHelper().requestPermissionsWithGuide(125, true, 2,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        if (donext) {
            saveImage(this);
        }
    }

    /**
     * 网页保存图片至本地
     */
    protected void saveImage(AppBaseActivity.ImageDownloadCallback callback) {
        // Reads the address stored by saveImageFromMenu and always clears it at the end, so each
        // long press saves at most once.
        String url = pendingImageUrl;
        if (IfengLogger.isDevMode) {
            IfengLogger.debug(this, "downLoadImage:(" + url);
        }
        // Without mounted external storage a no-storage message shows; with storage but no address
        // a save-failure toast shows.
        if (ReceiverManager.getInstance(getContext()).isExternalStorageMounted()) {
            if (!TextUtils.isEmpty(url)) {
                new ImageSaveTask(getContext(), callback, url).execute(url);
            } else {
                ToastHelper.getInstance(getContext()).showFailure(getResources().getString(R.string.save_fail));
            }
        } else {
            SafeToast.showShortToastText(getContext(), getResources().getString(R.string.have_no_sd));
        }
        pendingImageUrl = null;
    }

    public PermissionRequester getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(getActivity());
        }
        return permissionHelper;
    }

    /**
     * These codes come back to onActivityResult, which routes them to the camera and album
     * handlers.
     */
    private final int REQUEST_CODE_IMAGE_CAMERA = 4119;
    private final int REQUEST_CODE_IMAGE_LOCAL = 4120;

    /**
     * 启动相机
     */
    private void launchCamera() {
        try {

            // The video flag set by the chooser picks video or photo capture. The file is created
            // before checking for a camera app, so cameraFilePath is set even when no app resolves
            // and nothing starts.
            String action = isVideoCapture ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE;
            Intent cameraIntent = new Intent(action);
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            File imageFile = createMediaFile();
            if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
                Uri fileUri = Uri.fromFile(imageFile);
                // From Nougat on, a file: URI passed to another app throws, so the file is shared
                // through the app's FileProvider with authority "<package>.file_provider" and read
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    final String packageName = IfengNewsApp.getInstance().getPackageName();
                    fileUri = FileProvider.getUriForFile(getContext(), packageName + ".file_provider", imageFile);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, REQUEST_CODE_IMAGE_CAMERA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file lives directly in the external storage root and is named by the current time in
     * milliseconds plus ".mp4" or ".jpg", for example "<millis>.jpg". Its path is kept for
     * handleCameraResult.
     */
    private File createMediaFile() {
        File mediaStorageDir = Environment.getExternalStorageDirectory();
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // Create a media file name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageName = timeStamp + (isVideoCapture ? ".mp4" : ".jpg");
        File imageFile = new File(mediaStorageDir, imageName);
        cameraFilePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    private void openAlbum() {
        // Passes 2 when a video is being chosen and 1 otherwise; the result returns to
        // onActivityResult with the local-album request code.
        LocalAlbum.start(getActivity(), isVideoCapture ? 2 : 1, REQUEST_CODE_IMAGE_LOCAL);
    }
}
