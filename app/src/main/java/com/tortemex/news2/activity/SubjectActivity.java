/*
 * Shows a topic web page inside a stack of WebViews and lets that page drive a native comment
 * panel, then hands the typed text and uploaded photo URLs back to page JavaScript. initViews
 * builds the views, configures the first WebView with the two JavaScript bridges and a page
 * client, and loads the page. The page calls the bridges to open the input panel, set the toolbar
 * mode, push new pages or share. Photos go from onActivityResult through uploadPhoto into
 * uiHandler, and submitInput waits for uploads before uiHandler calls sendCallbackToWeb. Back
 * presses are first offered to page script, which answers through getBackValue into handleBack.
 * lastClickTime, uploadingCount, imageUrls and the webViews/currentWebIndex pair are shared by all
 * of these paths.
 */
package com.tortemex.news2.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.BaseWebActivity;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.new_comment.CommentListFragment;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.widget.PhotoCheckView;
import com.tortemex.news2.widget.WebTopBar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import unnamed.ActivityRouter;
import unnamed.CipherHelper;
import unnamed.CommentImageUploader;
import unnamed.DensityUtil;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;
import unnamed.ImageLoader;
import unnamed.KeyboardUtil;
import unnamed.MediaHelper;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.ToastHelper;
import unnamed.UserAccountPrefs;

@NBSInstrumented
public class SubjectActivity extends BaseWebActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private RelativeLayout webViewWrapper;
    //web 容器
    private ViewGroup webContainer = null;
    /**
     * Stack of open pages. Index 0 is always the layout's mainWebView; DispatchTask pushes new
     * views and handleBack pops them, so only the top entry is attached to webContainer.
     */
    protected ArrayList<WebView> webViews = null;
    private WebView mainWebView = null;
    /**
     * 加载数据的转轮
     */
    private View loadingView = null;
    /**
     * Stays -1 until initViews sets it to 0. After that it always points at the last element of
     * webViews, because DispatchTask sets it to size() before adding.
     */
    private int currentWebIndex = -1;
    /**
     * Read by every WebView's touch listener, which returns !touchLocked. While false (panel
     * open), touches are consumed and the page does not react. Set to false only in
     * openReplyInput; resetComment, dismissPolicy and the back key set it back to true.
     */
    private boolean touchLocked = true;
    /**
     * Set when a keyboard-focused open found the panel lifted off the bottom of the screen. While
     * true, closing the panel skips restoring its height; a full close clears it.
     */
    private boolean inputShowPending = false;// 是否要显示评论输入框
    private boolean softInputRequested = false;// 显示评论面板后是否弹出键盘

    /**
     * Set when the measured panel offset from the screen bottom equals the panel's own height,
     * meaning the panel sits flush at the bottom with no keyboard under it.
     */
    private boolean inputAtFullHeight = false;// 软键盘已充满屏幕
    /**
     * Distance from the panel's top edge to the bottom of the screen. It is 0 until measured in
     * toggleCommentPanel and is reset to 0 by commentHandler message 1.
     */
    private int inputOffset = 0;// 软键盘高度
    private int inputHeight = 0;// 评论面板实际高度
    /**
     * Upper bound for the panel height when it sits at full height. It starts from
     * computeMaxInputHeight and may only grow, in the keyboard listener.
     */
    private int maxInputHeight = 0;// 评论面板最大高度
    /**
     * Becomes true the first time a keyboard-sized layout change is seen. After that the layout
     * listener ignores every callback.
     */
    private boolean layoutMeasured = false;// 是否已经获得键盘高度
    /**
     * Shared debounce clock for toggleCommentPanel, showCommentPanel and onBackPressedAction. A
     * call to any of them within 200 ms of the last accepted one is dropped. For example, a back
     * press accepted at t=1000 makes a panel toggle at t=1150 a no-op.
     */
    private long lastClickTime = 0;

    /**
     * Root view height minus visible frame height, captured once when the keyboard first changes
     * the layout.
     */
    private int keyboardTop = 0;// 可见区域与根布局的高度差
    private boolean useWindowFrame = false;// 键盘监听结果是否是顶部坐标

    protected Button replyButton;
    protected TextView titleView;
    protected View commentView;
    protected EditText commentEditText;
    private View closeCommentButton;
    private View submitCommentButton;
    private View superUserModule;
    private View retryView;
    protected LinearLayout photoList;
    /**
     * Number of photo uploads started but not yet called back. It blocks openReplyInput while
     * above 0, and the submit thread waits for it to reach 0.
     */
    protected int uploadingCount = 0;
    /**
     * Holds exactly one path at a time: each pick clears it before adding the new file, so each
     * upload sends one image.
     */
    private List<String> selectedImagePaths = new LinkedList<String>();
    private View policyText;

    private RelativeLayout commentWindow;
    private ImageView takePhotoButton;
    private Button photoCancelButton;
    private Button albumButton;
    private Button captureButton;
    private File photoFile;

    /**
     * These five values come from page script through openInputView and are returned, in the same
     * order, as the last five subject_callback arguments. clearReplyTarget nulls all of them
     * except inputParam1.
     */
    protected String inputParam1;
    protected String inputParam2;
    protected String inputParam3;
    protected String replyName;
    protected String inputParam5;
    private String token;
    private String signature;
    /** 评论框类型 */
    protected int toolBarType;
    /** 话题类型 */
    private String subjectType;
    /**
     * Side length in pixels of each photo thumbnail, so six fit across a row. For example, with a
     * 1080 px screen and 30dp = 90 px, (1080 - 90 - 75) / 6 = 152.5, which truncates to 152.
     */
    private int itemWidth;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the camera and storage
     * request made in requestCameraPermission.
     */
    private final int permissionRequestCode = 124;
    protected WebTopBar topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed after initViews, so the measured span
        // covers layout inflation and the first page load request.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_view);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();//结束SDK在该activity的声明周期中oncreate中的插装
    }

    /**
     * Finds every view, wires the click and text listeners, configures and loads the first page,
     * and picks the initial toolbar mode from the intent's subjectType extra.
     */
    protected void initViews() {
        // 通过反射调用 WebView 的 enablePlatformNotifications / disablePlatformNotifications，方法不存在时捕获异常
        try {
            // Runs only below Honeycomb. The two WebView methods are looked up by reflection, and
            // invoking them with the class as receiver treats them as static. Any failure, such as
            // a missing method, is caught and only logged in dev mode.
            if (Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.HONEYCOMB) {
                Method enablePlatformNotificationsMethod = WebView.class.getDeclaredMethod("enablePlatformNotifications");
                Method disablePlatformNotificationsMethod = WebView.class.getDeclaredMethod("disablePlatformNotifications");
                // On a connected non-Wi-Fi network the notifications are enabled; when offline or
                // on Wi-Fi they are disabled.
                if (NetworkUtils.isNetworkConnected() && !NetworkUtils.isWifi()) {// 如果在手机网络中
                    if (enablePlatformNotificationsMethod != null) {
                        //开启
                        enablePlatformNotificationsMethod.invoke(WebView.class);
                    }
                } else {
                    if (disablePlatformNotificationsMethod != null) {
                        //关闭
                        disablePlatformNotificationsMethod.invoke(WebView.class);
                    }
                }
            }
        } catch (Exception e) {
            if (IfengLogger.isDevMode) {
                IfengLogger.logDebug("NoSuchMethodException", "do not have enablePlatformNotifications and  disablePlatformNotifications methods");
            }
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webViewWrapper = (RelativeLayout) findViewById(R.id.webview_wrapper);
        mainWebView = (WebView) findViewById(R.id.web_view);
        // The parent of the layout's WebView is the container that later pages are swapped into by
        // DispatchTask and handleBack.
        webContainer = (ViewGroup) mainWebView.getParent();
        webViews = new ArrayList<WebView>();
        webViews.add(mainWebView);
        // The stack starts with one entry, so index 0 is the main page.
        setCurrentWebIndex(0);
        commentWindow = (RelativeLayout) findViewById(R.id.comment_window);
        //计算最大软件盘高度
        computeMaxInputHeight();

        commentView = findViewById(R.id.subject_comment);

        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
        loadingView = findViewById(R.id.loading);
        closeCommentButton = findViewById(R.id.detail_close_commment_button);
        submitCommentButton = findViewById(R.id.detail_submit_comment_button);
        superUserModule = findViewById(R.id.super_user_module);
        photoList = (LinearLayout) findViewById(R.id.photo_list);
        takePhotoButton = (ImageView) photoList.findViewById(R.id.take_photo);
        policyText = findViewById(R.id.policy_text);
        retryView = findViewById(R.id.retry);
        photoCancelButton = (Button) findViewById(R.id.photo_cancel);
        albumButton = (Button) findViewById(R.id.album_seleced_btn);
        captureButton = (Button) findViewById(R.id.capture_seleced_btn);
        titleView = (TextView) findViewById(R.id.subject_title);
        subjectType = getIntent().getStringExtra("subjectType");
        itemWidth = (int) (1.0 * (DeviceInfoUtils.getScreenWidth(this) - DensityUtil.dipToPx(30.0F) - 75) / 6);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        takePhotoButton.setLayoutParams(layoutParams);
        closeCommentButton.setOnClickListener(this);
        submitCommentButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        commentEditText.setOnClickListener(this);
        photoCancelButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        retryView.setOnClickListener(this);

        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Caps the comment at 300 characters. Pasting 350 characters deletes positions 300
                // to 350. The delete fires this callback again, but the length is then 300, so it
                // stops.
                int maxNum = 300;
                if (maxNum < s.length()) {
                    s.delete(maxNum, s.length());
                }
            }
        });
        // Bridges and clients are installed before loadUrl so that the first page can already call
        // them; cache and history are cleared so the page is fetched fresh with no prior back
        // entries.
        configureWebView(mainWebView);
        mainWebView.clearCache(true);
        mainWebView.clearHistory();
        mainWebView.loadUrl(resolveUrl(url));
        listenKeyboardLayout();
        topBar = (WebTopBar) findViewById(R.id.web_top_bar);
        // Back in the top bar follows the same debounced, script-first path as the hardware back
        // key. Close does nothing.
        topBar.setWebTopBarClickListener(new WebTopBar.WebTopBarClickListener() {
            @Override
            public void onBackClick(View v) {
                onBackPressedAction();
            }

            @Override
            public void onCloseClick(View v) {

            }

            @Override
            public void onShareClick(View v) {
                // Sharing targets the page currently on top of the stack, not always the main one.
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastHelper.getInstance(activity).showNetworkError();
                } else {
                    injectShareScript(webViews.get(currentWebIndex));
                }
            }
        });
        replyButton = (Button) findViewById(R.id.bottom_reply);
        replyButton.setOnClickListener(this);
        /**
         * 评论框的类型
         *  1： 带有选择框的参与话题（带图片）
         *  2： 回复
         *  3： 不显示
         *  4： 发表意见 （带图片）
         *  5： 文章评论
         */
        if ("subject_detail".equals(subjectType)) {
            setToolbarType(2);
        } else if ("subject".equals(subjectType)) {
            setToolbarType(1);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Only the main WebView is detached, emptied and destroyed here, and this happens before
        // super.onDestroy.
        if (mainWebView != null) {
            webViewWrapper.removeView(mainWebView);
            mainWebView.removeAllViews();
            mainWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 监听键盘布局，判断键盘状态
     */
    private void listenKeyboardLayout() {
        // Detects the keyboard's height once. The first layout records a baseline difference
        // between root height and visible frame height; the first later layout with a different
        // difference is taken as the keyboard appearing.
        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int previousHeight = -1;

            @Override
            public void onGlobalLayout() {
                // Guard for callbacks that are already queued before the listener removes itself.
                if (layoutMeasured) {
                    return;
                }
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int rootViewHeight = contentView.getRootView().getHeight();
                int visibleHeight = r.bottom - r.top;
                // Example: root 1920, visible frame top 72 and bottom 1920 gives a baseline
                // difference of 72. A keyboard that moves the bottom to 1100 gives a visible
                // height of 1028 and a difference of 892.
                int hightDiffs = rootViewHeight - visibleHeight;
                if (previousHeight == -1) {
                    previousHeight = hightDiffs;
                } else if (previousHeight != hightDiffs) {
                    layoutMeasured = true;//不再接受键盘监听结果
                    Rect visibleFrame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                    keyboardTop = hightDiffs;
                    // Panel height that reaches from the keyboard top to the comment bar's top.
                    // Continuing the example with a 150 px comment bar: 892 - 72 + 150 = 970.
                    // maxInputHeight is raised only if 970 is larger.
                    previousHeight = hightDiffs - visibleFrame.top + commentView.getHeight();//软键盘滑动至评论条顶部的高度
                    if (previousHeight > maxInputHeight) {
                        maxInputHeight = previousHeight;
                    }
                    // removeGlobalOnLayoutListener is the pre-Jelly Bean name of the same call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Picks the maximum panel height in dp from screen-height bands and converts it to pixels. For
     * example, a screen height of 800 falls in the "up to 854" band and gives 380dp, while
     * anything above 1280 gives 430dp.
     */
    private void computeMaxInputHeight() {
        int screenHeight = DeviceInfoUtils.getScreenHeight(this);
        int imgHeight = 300;
        if (screenHeight < 600) {// 屏幕有多高
            imgHeight = 300;
        } else if (screenHeight <= 854) {
            imgHeight = 380;
        } else if (screenHeight <= 1280) {
            imgHeight = 400;
        } else {
            imgHeight = 430;
        }
        maxInputHeight = DensityUtil.dipToPx(imgHeight);
    }

    private void setCurrentWebIndex(int index) {
        currentWebIndex = index;
    }

    protected int getCurrentWebIndex() {
        return currentWebIndex;
    }

    /**
     * Called for the main page and for every page pushed by DispatchTask, so each gets the same
     * bridges, clients and touch lock.
     */
    @Override
    public void configureWebView(WebView webView) {
        super.configureWebView(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed 100% text zoom makes page text ignore the system font-size setting.
            webView.getSettings().setTextZoom(100);
        }
        // Page script reaches this activity through two names: "ifeng" (JsInterface) and "grounds"
        // (SubjectInterface, added by the overridable injectThumbScript).
        webView.addJavascriptInterface(new JsInterface(), "ifeng");
        injectThumbScript(webView);
        // The page client is installed through the instrumentation helper, which wraps
        // setWebViewClient.
        SubjectPageClient pageClient = new SubjectPageClient();
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(pageClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, pageClient);
        }
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch. So while touchLocked is false, the page under
                // the open comment panel cannot be scrolled or tapped.
                return !touchLocked;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress){
                // The bar reappears whenever a new load reports under 100 and hides at exactly
                // 100.
                if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text is only logged and the alert is confirmed at once. Returning true
                // stops the WebView from showing its own dialog, and the page script continues.
                logDebug(message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                String message = cm.message();
                if (!TextUtils.isEmpty(message)) {
                    // The injected back and callback scripts log these markers from their catch
                    // blocks. When back_error appears, page script failed, so the native back runs
                    // directly and the back key does not get stuck.
                    if (message.contains("callback_error")) {
                        logDebug("操作失败");
                    } else if (message.contains("back_error")) {
                        handleBack();
                    }
                }
                return super.onConsoleMessage(cm);
            }
        });
    }

    /**
     * Overridable hook that only registers the "grounds" bridge; subclasses replacing it change
     * which SubjectInterface methods page script can call.
     */
    protected void injectThumbScript(WebView webView) {
        webView.addJavascriptInterface(new SubjectInterface(), "grounds");
    }

    private void callJsBackHandler() {
        clearReplyTarget();
        // Asks the page whether back should proceed. If backbuttonDidClick exists, its result goes
        // to grounds.getBackValue, and only true continues to handleBack. Without it, true is
        // sent. If it throws, back_error is logged, which onConsoleMessage turns into handleBack.
        webViews.get(getCurrentWebIndex()).loadUrl("javascript:" + "try  { if(typeof backbuttonDidClick =='function') {" + "grounds.getBackValue(backbuttonDidClick());" + " }" + "else {" + "\tgrounds.getBackValue(true);" + "} }" + "catch(e) {   console.log('back_error');}");

    }

    /**
     * Three tiers, tried in order: go back in the top page's history; otherwise pop a pushed page;
     * otherwise leave the activity.
     */
    private void handleBack() {
        clearReplyTarget();
        WebView webView = webViews.get(getCurrentWebIndex());
        if (webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else if (getCurrentWebIndex() > 0) {
            webContainer.removeView(webView);
            webView.destroy();
            webViews.remove(getCurrentWebIndex());
            setCurrentWebIndex(getCurrentWebIndex() - 1);
            webContainer.addView(webViews.get(getCurrentWebIndex()), -1, -1);
        } else {
            // 需要时退出前重新打开首页
            if (getIntent() != null && getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)) {
                ActivityRouter.openChannelOrTab(this, getIntent(),null);
                closeActivity();
            } else {
                // 联想设备上先加载空页面并清空缓存
                if("LENOVO".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                    mainWebView.loadData("<a></a>", "text/html", "utf-8");
                    mainWebView.clearCache(true);
                }
                closeActivity();
            }
        }
    }

    private void closeActivity() {
        finish();
        // The transition must follow finish() to apply to this exit.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 对象数组转换为字符串数组，添加双引号，供webview js调用
     */
    protected String toJsArrayString(Object[] objects) {
        StringBuffer result = new StringBuffer("[");
        if (objects != null) {
            int length = objects.length;
            int i = 0;
            if (length > 0) {
                
                while (i < length - 1) {
                    result.append("\"" + objects[i] + "\",");
                    i++;
                }
                result.append("\"" + objects[i] + "\"");
            }
        }
        result.append("]");
        return result.toString();
    }

    /** 转义文本，使其可放入单引号包围的 js 字符串中 */
    private static String escapeJsString(Object value) {
        String text = String.valueOf(value);
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                .replace("%", "\\u0025").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Calls the page's subject_callback with uid, nickname, avatar, comment text, image array
     * string and the five reply fields. If the function is missing, grounds.sendFailCallback is
     * called instead. Afterwards the uploaded URLs and reply target are cleared, so the next post
     * starts empty.
     */
    protected void sendCallbackToWeb(Bundle inputInfo) {
        String comment=inputInfo.getString("content");
        String[] imgUrls = inputInfo.getStringArray("images");
        String callback = "javascript: try { if(typeof subject_callback=='function')" + " { subject_callback('" + escapeJsString(UserAccountPrefs.getInstanceFor(SubjectActivity.this).getString("uid")) + "','" + escapeJsString(UserAccountPrefs.getInstanceFor(SubjectActivity.this).getString("nickname")) + "','" + escapeJsString(UserAccountPrefs.getInstanceFor(SubjectActivity.this).getString("thumbnails")) + "','" + escapeJsString(comment) + "','" + escapeJsString(toJsArrayString(imgUrls)) + "','" + escapeJsString(this.inputParam1) + "','" + escapeJsString(this.inputParam2) + "','" + escapeJsString(this.inputParam3) + "','" + escapeJsString(this.replyName) + "','" + escapeJsString(this.inputParam5) + "'); } else { grounds.sendFailCallback();}}catch(e){console.log('callback_error');}";
        if (webViews != null&&webViews.get(getCurrentWebIndex())!=null) {
            webViews.get(getCurrentWebIndex()).loadUrl(callback);
        }
        imageUrls = new ArrayList<>();
        clearReplyTarget();
    }

    private void showSendFailToast() {
        logDebug("发送失败，请稍后重试");
    }

    /** 登陆检测之后才能发评论 */
    public void openReplyInput(int toolBarType) {
        // While any photo upload is still in flight the panel cannot be reopened.
        if (uploadingCount > 0) {
            logDebug("正在发送中");
            return;
        }
        //先检测网络连接
        if (NetworkUtils.isNetworkConnected()) {
            // A missing login or uid opens the login screen with request code 101;
            // onActivityResult lets 101 through even when cancelled, but its switch takes no
            // action for it.
            if (!UserAccountPrefs.getInstanceFor(this).isLoggedIn() || UserAccountPrefs.getInstanceFor(activity).getString("uid") == null) {
                Intent it = new Intent(this, AccountLoginActivity.class);
                it.setClass(this, AccountLoginActivity.class);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                startActivityForResult(it, 101);
                return;
            }
            // Resize mode with the keyboard hidden is set before the panel animates in.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // This uses the mode passed in: the bottom button passes toolBarType, while page
            // script's openInputView always passes 2.
            applyInputMode(toolBarType);
            //获取 token
            token = UserAccountPrefs.getInstanceFor(this).getString("token");
            //由 token 生成签名
            signature = CipherHelper.encode((token + "YOUR_TOKEN_SALT").getBytes());
            signature = CipherHelper.encode(signature.getBytes());
            touchLocked = false;
            toggleCommentPanel(true, false);
        } else {
            ToastHelper.getInstance(this).showNetworkError();
        }
    }

    /**
     * Adjusts the panel for the mode in use. Mode 2 here shows the photo row, unlike
     * setToolbarType(2), and puts the reply name in the hint when page script supplied one. Other
     * modes keep what setToolbarType last set.
     */
    protected void applyInputMode(int mode) {
        switch (mode) {
        case 1:
            photoList.setVisibility(View.VISIBLE);
            titleView.setText("参与话题");
            commentEditText.setHint("您可以发图或发不少于20个字的内容");
            break;
        case 2:
            photoList.setVisibility(View.VISIBLE);
            titleView.setText("回复");
            if (!TextUtils.isEmpty(replyName)) {
                commentEditText.setHint("回复" + replyName);
            } else {
                commentEditText.setHint("回复");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Opens or closes the comment panel and sizes it around the keyboard. show=true slides it in.
     * show=false with focus=false closes it fully. show=false with focus=true, used for the photo
     * options, keeps the panel but hides the keyboard. It shares the 200 ms debounce with the back
     * key.
     */
    public void toggleCommentPanel(boolean show, boolean focus) {
        long time = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = time;
        } else if (time - lastClickTime < 200) {
            return;
        } else {
            lastClickTime = time;
        }

        softInputRequested = focus;
        if (show) {
            // A panel left at full height has its cached measurements cleared by message 1, so
            // they are taken again for this opening.
            if (inputAtFullHeight) {
                // 全屏输入
                inputAtFullHeight = false;
                commentHandler.sendEmptyMessage(1);
            }
            replyButton.setVisibility(View.GONE);
            animateCommentPanel(true);
            commentView.setVisibility(View.VISIBLE);
        } else {
            if (!focus) {
                inputShowPending = false;
                replyButton.setVisibility(View.VISIBLE);
                animateCommentPanel(false); // 执行动画
                commentView.setVisibility(View.GONE);
            }
        }

        // Measures once per cycle. Example: screen 1920, panel top 1770, panel height 150 gives an
        // offset of 150, equal to the height, so the panel is flush and inputAtFullHeight is set.
        // If the panel top were at 1000, the offset of 920 differs, so inputShowPending is set
        // instead.
        if (focus) {
            if (inputOffset == 0) {
                int[] location = new int[4];
                commentView.getLocationOnScreen(location); // 获取评论布局坐标
                inputOffset = DeviceInfoUtils.getScreenHeight(this) - location[1];
            }
            if (inputHeight == 0) {
                inputHeight = commentView.getHeight();
            }
            if (inputHeight != 0 && inputOffset != 0 && inputOffset == inputHeight) {
                inputAtFullHeight = true;
            } else {
                if (!inputShowPending) {
                    inputShowPending = focus;
                }
            }

        }

        if (inputOffset != 0 && inputHeight != 0) {
            if (focus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if (useWindowFrame) {
                    Rect r = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int statusBarHeight = r.top;//状态栏高度
                    commentView.getLayoutParams().height = keyboardTop - statusBarHeight + commentWindow.getHeight();
                } else {
                    ViewGroup.LayoutParams layoutParams = commentView.getLayoutParams();
                    // A flush panel grows to maxInputHeight; otherwise it takes the measured
                    // offset, 920 in the example above. Message 0 then shows the extra module
                    // after 100 ms, once layout settles.
                    layoutParams.height = inputAtFullHeight ? maxInputHeight : (inputOffset == 0 ? maxInputHeight : inputOffset);

                }
                commentHandler.sendEmptyMessageDelayed(0, 100);
            } else {
                // dismiss keyboard
                if (!inputShowPending) {
                    commentView.getLayoutParams().height = inputHeight;
                    commentHandler.sendEmptyMessageDelayed(1, 50);
                }
            }
        }
        //隐藏或者打开软键盘
        KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentEditText, show);
    }

    /**
     * Reopens the panel after the photo options or a photo pick. It sets resize mode and sends
     * message 2 after 100 ms, which hides the extra module and sets the panel height to the
     * comment window's height. It then focuses the text field and shows the keyboard. It shares
     * the debounce clock with toggleCommentPanel.
     */
    public synchronized void showCommentPanel(boolean show, boolean focus) {
        //防止快速点击效果
        long time = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = time;
        } else if (time - lastClickTime < 200) {
            return;
        } else {
            lastClickTime = time;
        }
        Message commentMessage = Message.obtain();
        commentMessage.what = 2;
        Bundle commentData = new Bundle();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // When show is false, the bundle stays empty, so message 2 reads 0 for both keys:
        // visibility 0 is VISIBLE and the height becomes 0.
        if (show) {
            replyButton.setVisibility(View.GONE);
            commentView.setVisibility(View.VISIBLE);
            commentData.putInt("visable", View.GONE);
            commentData.putInt("height", commentWindow.getHeight());
        }
        // 需要弹出键盘时计算评论面板位置
        if (softInputRequested) {
            if (inputOffset == 0) {
                int[] location = new int[4];
                commentView.getLocationOnScreen(location); // 获取评论布局坐标
                inputOffset = DeviceInfoUtils.getScreenHeight(this) - location[1];
            }
            if (inputHeight == 0) {
                inputHeight = commentView.getHeight();
            }
            if (inputHeight != 0 && inputOffset != 0 && inputOffset == inputHeight) {
                inputAtFullHeight = true;
            } else {
                if (!inputShowPending) {
                    inputShowPending = softInputRequested;
                }
            }

        }
        // Final step
        commentMessage.setData(commentData);
        commentHandler.sendMessageDelayed(commentMessage, 100);
        // 请求获得焦点并切换输入法
        commentEditText.requestFocus(View.FOCUS_DOWN);
        KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentEditText, show);
    }

    /**
     * Validates on the UI thread, copies the text into a bundle, then hands the rest to a
     * background thread. resetComment(false) runs at once without waiting for uploads; this is
     * possible because the text was already copied.
     */
    protected void submitInput() {
        final int type = toolBarType;
        final Bundle bundle;
        if (!validateComment(type)) {
            return;
        }
        bundle = collectInput();
        
        new Thread() {
            public void run() {
                //等待图片上传完成，上传完成后uploadingCount为0
                while (uploadingCount > 0) {
                }
                if (imageUrls != null) {
                    Message msg = Message.obtain();
                    int uploadImageSize = imageUrls.size();
                    //参与话题时没有图片也没有文字则不发送
                    if (type == 1 && uploadImageSize <= 0 && bundle.getString("content").length()<=0) {
                        uiHandler.sendEmptyMessage(4);
                        return;
                    }
                    // Thumbnails are cleared before the send message is posted; the URLs already
                    // sit in the bundle.
                    uiHandler.sendEmptyMessage(5);
                    String[] imgUrls = new String[uploadImageSize];
                    for (int i = 0; i < uploadImageSize; i++) {
                        imgUrls[i] = imageUrls.get(i);
                    }
                    bundle.putStringArray("images", imgUrls);
                    msg.what = 3;
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }
        }.start();
        resetComment(false);

    }

    /**
     * Overridable; subclasses can add keys, and the content value is trimmed.
     */
    protected Bundle collectInput() {
        Bundle inputInfo = new Bundle();
        inputInfo.putString("content", commentEditText.getText().toString().trim());
        return inputInfo;
    }

    /**
     * Checks network, then login (opening the login screen if needed), then content. Mode 1 needs
     * at least 20 characters, an uploaded image or an upload in progress; for example, 5
     * characters plus one uploaded photo passes. Modes 2 and 5 need any non-blank text. Modes 0, 3
     * and 4 pass without a content check.
     */
    protected boolean validateComment(int type) {
        boolean isValid = true;
        //检查网络
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(activity).showNetworkError();
            isValid = false;
        } else {
            //检查是否登录
            if (!UserAccountPrefs.getInstanceFor(this).isLoggedIn() || UserAccountPrefs.getInstanceFor(activity).getString("uid") == null) {
                Intent it = new Intent(this, AccountLoginActivity.class);
                it.setClass(this, AccountLoginActivity.class);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                startActivityForResult(it, 101);
                isValid = false;
            } else {
                //判断是否有文字或图片
                String comment = commentEditText.getText().toString().trim();
                if (type == 1) {
                    if (uploadingCount <= 0 && (imageUrls == null || imageUrls.size() <= 0) && comment.length() < 20) {
                        ToastHelper.getInstance(activity).showIconTextRes(R.drawable.font_not_less_toast, R.string.toast_edit_little_content);
                        isValid = false;
                    }
                } else if (type == 2) {
                    if (TextUtils.isEmpty(comment)) {
                        ToastHelper.getInstance(activity).showEditEmpty();
                        isValid = false;
                    }
                } else if(type == 5) {
                    if (TextUtils.isEmpty(comment)) {
                        ToastHelper.getInstance(activity).showEditEmpty();
                        isValid = false;
                    }
                }
            }
        }
        return isValid;
    }

    private void dismissPolicy() {
        toggleCommentPanel(false, false);
        touchLocked = true;
        ActivityRouter.openDocById(this);
    }

    /**
     * reset=true drops the reply target and photo thumbnails but keeps the text; reset=false
     * clears only the text. Both close the panel and restore the touch lock.
     */
    protected void resetComment(boolean reset) {
        if (reset) {
            clearReplyTarget();
            clearPhotoViews();
        } else {
            commentEditText.setText("");
        }
        toggleCommentPanel(false, false);
        touchLocked = true;

    }

    private void openCommentInput(boolean withKeyboard) {
        softInputRequested = false;
        showCommentPanel(true, withKeyboard);

    }
    
    private void showPhotoPanel() {
        toggleCommentPanel(false, true);
    }

    private void cancelPhotoInput() {
        openCommentInput(false);
    }

    /**
     * Discards collected URLs and zeroes the in-flight counter, so a later openReplyInput is not
     * blocked by uploads whose results are being thrown away.
     */
    private void cancelComment() {
        imageUrls = new ArrayList<String>();
        uploadingCount = 0;
        resetComment(true);
    }

    /**
     * The limit is checked against URLs already uploaded. Picking is refused only when more than
     * five are present, so a sixth photo can still be added.
     */
    protected boolean checkImageLimit() {
        if (imageUrls != null && imageUrls.size() > 5) {
            logDebug("超过图片上传上线");
            return false;
        }
        return true;
    }

    public void pickAlbumImage() {
        if (!checkImageLimit()) {
            return;
        }
        MediaHelper.getInstance().pickImage(this);
    }

    public void capturePhoto() {
        if (!checkImageLimit()) {
            return;
        }
        MediaHelper.getInstance().capturePhoto(this);
    }
    
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.bottom_reply:
            //回复
            openReplyInput(toolBarType);
            break;
        case R.id.policy_text:
            dismissPolicy();
            break;
        // From Android 6.0 on, the photo options open only after camera and storage permissions
        // are granted.
        case R.id.take_photo:
            //如果是高于等于6.0的系统
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //查看是否有摄像头权限
            requestCameraPermission();
            } else {
                showPhotoPanel();
            }
            break;
        case R.id.photo_cancel:
            cancelPhotoInput();
            break;
        // 关闭评论输入框
        case R.id.detail_close_commment_button:
            cancelComment();
            break;
        case R.id.detail_comment_editText:
            openCommentInput(false);
            break;
        // 发送评论
        case R.id.detail_submit_comment_button:
            submitInput();
            break;
        // 相册选图
        case R.id.album_seleced_btn:
            pickAlbumImage();
            break;
        // 拍照上传
        case R.id.capture_seleced_btn:
            capturePhoto();
            break;
        case R.id.retry:
            uiHandler.sendEmptyMessage(LOAD_RETRY);
            break;
        default:
            break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up events of the back key are consumed, but only the up event acts. An
        // open panel is cancelled; otherwise the press goes through the page's back handler.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (commentView.getVisibility() == View.VISIBLE) {
                    cancelComment();
                    touchLocked = true;
                } else {
                    onBackPressedAction();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result (code 0) is ignored, except for the login request 101, which is let
        // through.
        if (resultCode == 0 && requestCode != 101)
            return;
        switch (requestCode) {
        // Camera result: the file gets a .jpg suffix. If rotation plus compression fails, it is
        // compressed in place instead. It is then announced to the media scanner, uploaded, and
        // the panel is reopened with the keyboard after 100 ms.
        case 1:
            File file = MediaHelper.getInstance().getPhotoFile();
            if (file != null && file.exists()) {
                File dst = new File(file.getParent(), file.getName() + ".jpg");
                file.renameTo(dst);
                if (!MediaHelper.rotateAndCompressFile(dst.getAbsolutePath())) {
                    MediaHelper.compressFileInPlace(dst.getAbsolutePath());
                }
                MediaHelper.broadcastImageScan(this, dst);
                selectedImagePaths.clear();
                selectedImagePaths.add(dst.getAbsolutePath());
                photoFile = dst;
                uploadPhoto();

                uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        openCommentInput(true);
                    }
                }, 100);
            }
            break;
        case 2:
            if (data != null) {
                // Album result: the picked URI is resolved to a file path. An unresolved path
                // stops here without uploading.
                String uriStr = MediaHelper.getDataColumn(this, data.getData());
                if (TextUtils.isEmpty(uriStr)) {
                    return;
                }
                File src = new File(uriStr);
                MediaHelper.compressFileInPlace(src.getAbsolutePath());
                selectedImagePaths.clear();
                selectedImagePaths.add(src.getAbsolutePath());
                photoFile = src;
                uploadPhoto();

                uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        openCommentInput(true);
                    }
                }, 100);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Counts the upload before it starts. Success with a URL decodes a thumbnail sampled to about
     * itemWidth² pixels and sends message 6; success with an empty URL only decrements. Failure
     * shows a toast and decrements. Either way the counter drops back exactly once per upload.
     */
    private void uploadPhoto() {
        uploadingCount++;
        
        CommentImageUploader.getInstance(new CommentImageUploader.UploadListener() {
            @Override
            public void onSuccess(String uri) {
                uploadingCount--;
                if (!TextUtils.isEmpty(uri)) {
                    // The thumbnail is read from photoFile at callback time.
                    Bitmap bitmap = MediaHelper.decodeSampledBitmap(photoFile.getAbsolutePath(), itemWidth * itemWidth);
                    Message message = uiHandler.obtainMessage();
                    message.what = 6;
                    MessageBean messageBean = new MessageBean();
                    messageBean.bitmap = bitmap;
                    messageBean.uploadUrl = uri;
                    message.obj = messageBean;
                    uiHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastHelper.getInstance(activity).showControl(R.drawable.toast_slice_wrong, R.string.toast_upload_title, R.string.toast_upload_content);
                // On failure a placeholder is added and then removed by its tag, which leaves the
                // photo row unchanged.
                String photoTag = addPhotoView(null);
                removePhotoView(photoTag);
                uploadingCount--;
            }
        }).uploadImages(this, selectedImagePaths);
    }

    /**
     * @param bitmap : 为null是表示上传中；否则，表示上传成功。
     */
    private String addPhotoView(Bitmap bitmap) {
        // Inserts a thumbnail just before the row's last child, which is the add-photo icon and
        // stays last. Example: children [p0, p1, icon] give index 2, and the icon moves to 3. The
        // returned UUID tag is how later updates find this view.
        PhotoCheckView photoView = new PhotoCheckView(this);
        int index = photoList.getChildCount() - 1;//最后一个显示的为添加图片图标

        photoView.setTag(UUID.randomUUID().toString());
        if (bitmap == null) {
            photoView.setImageResource(R.drawable.upload_loading);
        } else {
            photoView.setImageBitmap(bitmap);
        }
        photoView.setCloseBtnVisibility(View.VISIBLE);
        photoView.setImageClickListener(new PhotoCheckView.OnRemoveListener() {

            @Override
            public void onRemoved(int position) {
                // The removal listener deletes the URL at the reported position, so positions are
                // taken to match the order URLs were added to imageUrls.
                if (imageUrls != null && imageUrls.size() > position) {
                    imageUrls.remove(position);
                }
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        layoutParams.rightMargin = 15;
        photoList.addView(photoView, index, layoutParams);
        return (String) photoView.getTag();
    }

    /**
     * 更新图片上传结果到展示界面中。
     * 
     * @param photoTag
     *            ：图片的唯一标志。<br>
     * @param bitmap
     *            ：上传成功后的展示bitmap。<br>
     *            为null，则表示上传失败
     */
    private void onUploadResult(String photoTag, Bitmap bitmap, String path) {
        //获取图片在photoList中的位置
        int index = indexOfPhotoTag(photoTag);
        // A URL is recorded only when its thumbnail view is found and decoding produced a bitmap.
        // A null bitmap removes the view and the URL is not kept.
        if (bitmap != null) {
            if (index != -1) {
                PhotoCheckView photoView = (PhotoCheckView) photoList.getChildAt(index);
                photoView.setImageBitmap(bitmap);
                imageUrls.add(path);
            }
        } else {
            //失败更新UI
            logDebug("图片错误");
            removePhotoView(photoTag);
        }
    }

    public int indexOfPhotoTag(String photoTag) {
        // The last child, the add-photo icon, is excluded from the search; a missing tag returns
        // -1.
        for (int i = 0, count = photoList.getChildCount() - 1; i < count; ++i) {
            String tag = (String) photoList.getChildAt(i).getTag();
            if (!TextUtils.isEmpty(tag) && tag.equals(photoTag))
                return i;
        }
        return -1;
    }

    private void removePhotoView(String photoTag) {
        int index = indexOfPhotoTag(photoTag);
        if (index != -1) {
            photoList.removeViewAt(index);
        }
    }

    /** 清除评论框上传图片缓存 */
    private void clearPhotoViews() {
        // Removes every thumbnail but keeps the trailing add-photo icon.
        photoList.removeViewsInLayout(0, photoList.getChildCount() - 1);
    }

    /**
     * Panel layout steps run later on the main thread so they apply after the keyboard has moved
     * the layout. 0 shows the extra module. 1 hides it and clears the measured height and offset.
     * 2 applies the visibility and height carried in its bundle.
     */
    private Handler commentHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            int type = message.what;
            switch (type) {
            case 0:
                superUserModule.setVisibility(View.VISIBLE);
                commentView.invalidate();
                break;
            case 1:
                inputHeight = 0;
                inputOffset = 0;
                superUserModule.setVisibility(View.GONE);
                commentView.invalidate();
                break;
            case 2:
                Bundle cmd = message.getData();
                superUserModule.setVisibility(cmd.getInt("visable"));
                commentView.getLayoutParams().height = cmd.getInt("height");
                commentView.invalidate();
                break;
            }
            return true;
        }
    });
    /**
     * submitInput and uploadPhoto send 3, 4, 5 and 6 as literals, so those constants must keep
     * these values.
     */
    private final static int LOAD_DESTROY = 0;
    private final static int LOAD_FAIL = 1;
    private final static int LOAD_RETRY = 2;
    private final static int SEND_BACK_METHOD = 3;
    private final static int SEND_FAIL_METHOD = 4;
    private final static int IMAGE_UPLOAD_FAIL = 5;
    private final static int GET_UPLOAD_URL_SUCCESS = 6;
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 页面开始加载，隐藏转轮
            case LOAD_DESTROY:
                loadingView.setVisibility(View.GONE);
                break;
            // 页面加载失败，显示重试条
            case LOAD_FAIL:
                retryView.setVisibility(View.VISIBLE);
                break;
            // 重新加载
            case LOAD_RETRY:
                // Offline, the retry tap does nothing. Otherwise the error flag is cleared, so
                // back goes through page script again, and the top page reloads.
                if (NetworkUtils.isNetworkConnected()) {
                    loadingView.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    setLoadError(false);
                    webViews.get(getCurrentWebIndex()).reload();
                }
                break;
            // 发送回调方法
            case SEND_BACK_METHOD:
                sendCallbackToWeb(msg.getData());
                break;
            case SEND_FAIL_METHOD:
                clearPhotoViews();
                showSendFailToast();
                break;
            // Also sent right before every successful send, clearing the thumbnails while their
            // URLs are already in the outgoing bundle.
            case IMAGE_UPLOAD_FAIL:
                clearPhotoViews();
                break;
            case GET_UPLOAD_URL_SUCCESS:
                MessageBean messageBean = (MessageBean) msg.obj;
                String photoTag = addPhotoView(null);
                onUploadResult(photoTag, messageBean.bitmap, messageBean.uploadUrl);
                break;
            }
        }
    };

    /**
     * Carries the decoded thumbnail and uploaded URL from the uploader callback to the main-thread
     * handler.
     */
    class MessageBean implements Serializable {
        public String uploadUrl;
        public Bitmap bitmap;
    }

    /**
     * Uploaded image URLs in the order added. It is replaced by a new list after each send or
     * cancel.
     */
    protected List<String> imageUrls = new ArrayList<String>();

    /**
     * 根据 js 传来的类型打开新网页或跳转对应页面
     */
    class DispatchTask implements Runnable {
        String type;
        String url;
        String fallbackUrl;
        String documentId;
        String category;

        public DispatchTask(String type, String url, String fallbackUrl, String documentId, String category) {
            this.type = type;
            this.url = url;
            // A null fallback is replaced with a fixed default address.
            this.fallbackUrl = fallbackUrl == null ? "http:\\www.news.example" : fallbackUrl;
            this.documentId = documentId;
            this.category = category;
        }

        @Override
        public void run() {
            if ("web".equals(type)) {
                WebView newWebView = new WebView(SubjectActivity.this);
                // The current page is only detached, not destroyed, so handleBack can re-attach
                // it. The index is set to size() before add, so it lands on the new page.
                webContainer.removeView(webViews.get(getCurrentWebIndex()));
                webContainer.addView(newWebView, -1, -1);
                setCurrentWebIndex(webViews.size());
                webViews.add(newWebView);
                configureWebView(newWebView);
                newWebView.loadUrl(url);
            } else {
                if (TextUtils.isEmpty(url))
                    return;
                // 组装数据
                Extension extension = new Extension();
                extension.setType(type);
                extension.setUrl(url);

                // documentId赋值
                Uri uri = Uri.parse(url);
                // The constructor's documentId is always overwritten here: the "aid" query
                // parameter, or the whole URL when that parameter is absent.
                documentId = uri.getQueryParameter("aid");
                if (TextUtils.isEmpty(documentId)) {
                    documentId = url;
                }
                extension.setDocumentId(documentId);
                extension.setCategory(category);
                boolean startSpecialIntentFail = false;
                // openExtension reports whether a screen was started; when it was not, the
                // fallback loads in the main page, not the top one.
                startSpecialIntentFail = !ActivityRouter.openExtension(SubjectActivity.this, extension);
                if (startSpecialIntentFail && !TextUtils.isEmpty(fallbackUrl)) {
                    mainWebView.loadUrl(fallbackUrl);
                }
            }
        }
    }
    
    public class JsInterface extends BaseAbstractJsInterface {
        @JavascriptInterface
        public void finishActivity() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void dispatch(String type, String url, String category, String fb, String iframe) {
            // The bridge's argument order differs from the constructor's: fb becomes fallbackUrl
            // and iframe becomes documentId.
            runOnUiThread(new DispatchTask(type, url, fb, iframe, category));
        }

        //设置按钮图片
        @JavascriptInterface
        public void setThumbal(String thumbal) {
            final String thumbalUrl = thumbal;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 分享按钮的图标
                    String url = "";
                    // Page script may pass the literal text "undefined" for missing values, so
                    // that text is treated like empty and the default icon is used.
                    if (TextUtils.isEmpty(thumbalUrl) || "undefined".equals(thumbalUrl)) {
                        url = "https://img.news.example/a/2014/0611/defaultNewIcon.png";
                    } else {
                        url = thumbalUrl;
                    }
                    ImageLoader.preload(url);
                }
            });
        }

        // 分享内容设置
        @JavascriptInterface
        public void setValues(String url, String summary, String thumbnail, String icon, String title) {
            String shareUrl = "";
            /** 分享标题 */
            String shareTitle = "";
            String shareContent = "";
            String shareIcon = "";
            if (!TextUtils.isEmpty(url) && !"undefined".equals(url)) {
                shareUrl = url;
            } else {
                shareUrl = SubjectActivity.this.url;
            }
            if (TextUtils.isEmpty(thumbnail) || "undefined".equals(thumbnail)) {
                if (!TextUtils.isEmpty(title)) {
                    shareTitle = title;
                } else {
                    shareTitle = "示例新闻";
                }
            } else {
                shareTitle = thumbnail;
            }
            if (TextUtils.isEmpty(summary) || "undefined".equals(summary)) {
                shareContent = "-来自示例新闻";
            } else {
                shareContent = summary;
            }
            if (TextUtils.isEmpty(icon) || "undefined".equals(icon)) {
                shareIcon = "https://img.news.example/a/2014/0611/defaultNewIcon.png";
            } else {
                shareIcon = icon;
            }
            newShare(shareUrl, shareContent, shareTitle, shareIcon);
        }

        // 分享
        @JavascriptInterface
        public void newShare(String url, String summary,String shareTitle,String icon) {
            // With a share bean from the base class, its content, URL and title are updated, and
            // its thumbnail fills both image arguments. Otherwise the icon argument is stored in
            // the activity's shareTitle field and passed in the fourth doShare position.
            if (shareBean != null) {
                shareBean.setContent(summary);
                shareBean.setShareUrl(url);
                shareBean.setTitle(shareTitle);
                doShare(shareBean.getShareUrl(), shareBean.getTitle(), shareBean.getContent(), shareBean.getThumbnail(),shareBean.getThumbnail());
            } else {
                SubjectActivity.this.url = url;
                SubjectActivity.this.content = summary;
                SubjectActivity.this.shareTitle = icon;
                doShare(SubjectActivity.this.url,shareTitle, SubjectActivity.this.content, SubjectActivity.this.shareTitle,null);
            }
        }
        
        @Override
        @JavascriptInterface
        public void redirect2Comments(final String commentUrl, final String title, String string2, String string3, final String articleId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A blank articleType from the base class becomes an empty string, so the
                    // builder always gets a non-null type.
                    CommentParamBean commentParamBean = CommentParamBean.newCommentParamBean().commentURL(commentUrl).title(title)   
                            .articleId(articleId).articleType(TextUtils.isEmpty(articleType) ? "" : articleType)
                            .commentURL(commentUrl).build();
                    CommentListFragment commentListFragment = CommentListFragment.newInstance(channel, commentParamBean, 1.0f, "");
                    commentListFragment.show(getSupportFragmentManager(), "comment");
                }
            });

        }
        
    }

    public class SubjectInterface {

        /**
         * 点击视频或其他跳转操作
         * 
         * @param type
         * @param url
         * @param category
         * @param fb
         *            fallback 地址
         * @param iframe
         *            documentId
         */
        @JavascriptInterface
        public void dispatch(String type, String url, String category, String fb, String iframe) {
            runOnUiThread(new DispatchTask(type, url, fb, iframe, category));
        }

        @JavascriptInterface
        public void showShareButton(final String on) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setShareVisibility(on);
                }
            });
        }

        @JavascriptInterface
        public void showAlert(String title, final String message, String buttonText) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the message is shown, as a toast; title and button text are ignored.
                    notifier.showIconText(R.drawable.toast_slice_right, message);
                }
            });
        }

        @JavascriptInterface
        public void openInputView(String param1, String param2, String param3, String name, String param5) {
            // The reply fields are assigned on the bridge's calling thread and read later on the
            // main thread when the panel submits. This path always opens the panel in reply mode
            // 2.
            inputParam1 = param1;
            inputParam2 = param2;
            inputParam3 = param3;
            replyName = name;
            inputParam5 = param5;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openReplyInput(2);
                }
            });
        }

        @JavascriptInterface
        public void setToolBarType(final int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only modes 1, 2 and 3 are accepted from page script; 4 and other values are
                    // ignored.
                    if (type == 1) {
                        setToolbarType(1);
                    }
                    if (type == 2) {
                        setToolbarType(2);
                    } else if (type == 3) {
                        setToolbarType(3);
                    }
                }
            });

        }

        @JavascriptInterface
        public void sendFailCallback() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSendFailToast();
                }
            });

        }

        // 点击评论面板返回键的监听
        @JavascriptInterface
        public void getBackValue(boolean onOff) {
            // false means the page handled back itself, so nothing more happens natively.
            if (onOff) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleBack();
                    }
                });
            }
        }
    }

    /**
     * 评论框类型设置
     * 
     * @param type
     *            <li>1:参与话题（带图片） <li>2:回复 <li>3:隐藏 <li>4:发表意见（带图片）
     */
    protected void setToolbarType(int type) {
        toolBarType = type;
        switch (type) {
        case 1:
            replyButton.setVisibility(View.VISIBLE);
            replyButton.setText("参与话题");
            photoList.setVisibility(View.VISIBLE);
            titleView.setText("参与话题");
            commentEditText.setHint("您可以发图或发不少于20个字的内容");
            break;
        case 2:
            replyButton.setVisibility(View.VISIBLE);
            replyButton.setText("回复");
            photoList.setVisibility(View.GONE);
            titleView.setText("回复");
            commentEditText.setHint("回复。。。");
            break;
        case 3:
            replyButton.setVisibility(View.GONE);
            break;
        case 4:
            replyButton.setVisibility(View.VISIBLE);
            replyButton.setText("发表意见");
            photoList.setVisibility(View.VISIBLE);
            titleView.setText("发表意见");
            commentEditText.setHint("可点击右下角相机图标上传图片");
            break;
        }
    }

    /**
     * Shares the 200 ms debounce with the panel toggles. After a load error the page's script may
     * not be running, so native back runs directly instead of asking the page.
     */
    public void onBackPressedAction() {
        long time = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = time;
        } else if (time - lastClickTime < 200) {
            return;
        } else {
            lastClickTime = time;
        }

        if (isLoadError()) {
            handleBack();
        } else
            callJsBackHandler();
    }

    protected void clearReplyTarget() {
        // inputParam1 is left as set, so it survives between posts; only the reply target fields
        // are cleared.
        inputParam2 = inputParam3 = replyName = inputParam5 = null;
    }

    /**
     * 动画处理底部评论框出现与消失效果
     * @param show
     */
    public void animateCommentPanel(boolean show) {
        AnimationSet set = new AnimationSet(true);
        // Slides the panel by its own height over 250 ms: up from fully below when showing, down
        // out of view when hiding. Callers change visibility right after starting it.
        TranslateAnimation animation = show ? new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f) : new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(250);
        set.addAnimation(animation);
        commentView.startAnimation(set);
    }

    public void setShareVisibility(String share) {
        if ("1".equals(share)) {
            topBar.setShareVisible(true);
        } else if ("2".equals(share)) {
            topBar.setShareVisible(false);
        }
    }

    private void requestCameraPermission() {
        PermissionRequester helper = getHelper();
        // Asks for camera and both storage permissions. When the helper returns true, the photo
        // options open at once; otherwise they open from onRequestPermissionsResult.
        if (
                helper.requestPermissionsWithGuide(permissionRequestCode, true, 2, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
            showPhotoPanel();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == permissionRequestCode) {
            PermissionRequester helper = getHelper();
            helper.onRequestPermissionsResult(permissions, grantResults);
            // All three permissions must be granted; a partial grant only logs.
            if (helper.isReadStorageGranted() && helper.isStorageGranted() && helper.isCameraGranted()) {
                showPhotoPanel();
            } else {
                logDebug("No permission!");
            }
            
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        // Each lifecycle hook brackets the super call with instrumentation begin and end calls so
        // the timing covers only the framework work.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    
    class SubjectPageClient extends BaseWebActivity.PageClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hiding the spinner is queued on the main thread; it happens at load start, not at
            // completion.
            uiHandler.sendEmptyMessage(LOAD_DESTROY);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On error the page is stopped and blanked, and the retry bar is shown through the
            // handler.
            view.stopLoading();
            view.clearView();
            uiHandler.sendEmptyMessage(LOAD_FAIL);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-http(s) links are handed to another app as a browsable VIEW intent. true is
            // returned even when no app handles the link, so the WebView never tries to load the
            // scheme itself.
            if (!URLUtil.isNetworkUrl(url)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    logDebug("No activity for url");
                }
                return true;
            } else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
                Extension extension = new Extension();
                extension.setType("video");
                Bundle bundle = new Bundle();
                bundle.putString("path", url);
                ActivityRouter.startExtension(SubjectActivity.this, extension, 1, null, 0, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION, null);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
