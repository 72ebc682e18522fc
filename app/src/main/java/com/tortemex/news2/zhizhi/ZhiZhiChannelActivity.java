/*
 * Shows the detail page for one album: a WebView with the album's web page sits as the header of a
 * list, and comment rows follow beneath it. loadAlbum fetches album info, which decides whether
 * the buy bar shows and which page the WebView loads. Taps in the page reach the activity through
 * JsBridge callbacks and are turned into navigation by LinkClickAction on the UI thread. Comments
 * load page by page into the shared items list through loadComments and requestComments, and a new
 * comment is inserted locally once publishComment succeeds. Purchases go through PurchaseHelper,
 * and a recharge broadcast later triggers a payment check and a silent reload of the album.
 */
package com.tortemex.news2.zhizhi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.PurchaseZhiZhiResult;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AlbumResponse;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommentListResult;
import com.tortemex.news2.comment.CommenterCreditBean;
import com.tortemex.news2.doc_detail.FixScrollBarListView;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.zhizhi.bean.ZhiZhiJsBuyBean;
import com.tortemex.news2.zhizhi.video.ZhiZhiVideoDetailActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.tortemex.news2.util.ConstantManager;
import unnamed.ActivityRouter;
import unnamed.LoadMoreData;
import unnamed.UrlUtil;
import unnamed.LoadMoreItem;
import unnamed.PurchaseHelper;
import unnamed.ShareDialog;
import unnamed.SystemShareHelper;
import unnamed.WechatResultHandler;
import unnamed.ScreenUtil;
import unnamed.ClipboardUtil;
import unnamed.LocationHelper;
import unnamed.KeyboardUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.LoginJumper;
import unnamed.ShareHelper;
import unnamed.ZhiZhiStatistic;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.CommentPublishListener;
import unnamed.IfengLogger;
import unnamed.DeviceUtil2;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.BaseChannelItem2;
import unnamed.CommentItem;
import com.tortemex.news2.comment.CommentAdapter;
import unnamed.CommentItemBinder;
import unnamed.LoadMoreChildItem;
import unnamed.CommentPopupMenu;
import unnamed.CommentListHelper;

/**
 * 知知详情页面
 */
@SuppressLint({"NewApi", "ShowToast", "JavascriptInterface"})
public class ZhiZhiChannelActivity extends FunctionActivity implements ShareDialog.ShareListener, JsBridge.DispatchListener, JsBridge.VideoAudioDispatchListener, JsBridge.OnZhiZhiExpandDetailListener, FixScrollBarListView.BottomListener, CommentAdapter.CommentItemClickListener {
    // Intent extra key that carries the album id; the "zhizhiAlbum" link branch reuses the same
    // key to open another instance of this activity.
    private static final String PARAM_ZHIZHI_ALBUM_ID = "zz.detail.PROGRAM_ID";// 栏目id
    private Channel channel;
    private WebView webView;
    private String albumId;//栏目id
    private JsBridge jsBridge;
    private String h5Url;
    private LoadableViewWrapper loadableWrapper;
    private View buyView;
    private IfengTop topBar;

    //评论相关
    private View commentModule;
    private EditText commentEditText;
    private View submitButton;
    private View closeButton;
    private CheckBox syncCheckBox;
    // Backing list shared with the adapter, so every change to it must be followed by
    // notifyDataSetChanged. It holds comment rows, rows for loading child replies and at most one
    // trailing LoadMoreItem.
    private ArrayList<BaseChannelItem2> items = new ArrayList<BaseChannelItem2>();
    private FixScrollBarListView listView;
    private CommentAdapter adapter;
    private View loadMoreView;
    // Gates onBottomReached: loadComments clears it as soon as a page request starts, and only a
    // non-empty response sets it again, so repeated bottom events during one request send no
    // duplicate requests.
    private boolean hasMore = true;
    // Page counter for comment paging; it starts at 0 and is incremented before each request, so
    // the first bottom event asks for page 1.
    private int page = 0;
    private LinearLayout commentCover;
    private String programId;
    private String posterUrl;
    private ProgressDialog progressDialog;
    // Popup shown when a comment row is tapped; its buttons lead to replyClick, copyClick,
    // shareClick and reportClick.
    CommentPopupMenu commentHelper;
    // Index into items of the row tapped last; the popup actions read the target row through it.
    private int selectedIndex = 0;
    private String refUrl;
    private ImageView shareButton;
    private ShareHelper shareHelper;
    private String recomToken;
    private String xToken;
    private String simId;
    private CommentsManager commentsManager; // comment request helper
    private ToastHelper toastHelper;
    // Reply Target may be comment or reply for comment
    private CommentItemBean replyTarget;
    // True only while the latest album request returned program info. A failed refresh resets it
    // while albumInfo keeps the older data, so hasAlbum and this flag can disagree.
    private boolean albumLoaded = false;
    private AlbumDetailInfo albumInfo;
    // Set by the purchase result listener and passed to queryPayResult when the recharge broadcast
    // arrives; it stays null if no purchase was started in this instance.
    private PurchaseZhiZhiResult purchaseResult;
    private TextView buyText;
    public boolean commentEnabled = true;
    private String showType;
    private String albumUrl;
    // When true, a finished child-reply load scrolls the list to listPosition.
    public boolean autoScroll = false;
    // Row index reached after the last child-reply load; with autoScroll it is used as the list
    // selection.
    private int listPosition;

    @Override
    public void initIntentData() {
        super.initIntentData();
        // All page context comes from intent extras; any missing extra stays null and is passed
        // along as such.
        Intent intent = getIntent();
        channel = intent.getParcelableExtra("extra.com.ifeng.news2.channel");
        recomToken = intent.getStringExtra("extra.com.ifeng.news2.recom_Token");
        xToken = intent.getStringExtra("extra.com.ifeng.news2.xtoken");
        simId = (String) getExtraValue("extra.item.simid");
        refUrl = intent.getStringExtra("ifeng.page.attribute.ref");
        albumId = intent.getStringExtra(PARAM_ZHIZHI_ALBUM_ID);
        showType = intent.getStringExtra("extra.com.ifeng.news.showtype");
        String src=intent.getStringExtra("ifeng.page.attribute.src");
        // Records the page view under an id built from the album id, for example album "42" gives
        // "zz_42_xq"; a missing src is sent as an empty string.
        ZhiZhiStatistic.recordPageView("zz_" + albumId + "_xq", refUrl, TextUtils.isEmpty(src) ? "" : src, StatisticUtil.StatisticPageType.other, showType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize lets the comment editor stay above the keyboard, and the hidden state keeps the
        // keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_zhizhi_channel);
        // With the WINDOW_RESIZE extra the mode is replaced by plain resize, which drops the
        // hidden-keyboard flag set just before.
        if (getIntent().getBooleanExtra("WINDOW_RESIZE", false)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        loadableWrapper = (LoadableViewWrapper) findViewById(R.id.detail_list_wrap);
        // Retry shows the loading state again and reruns the full load, so a successful result
        // calls loadUrl instead of reload.
        loadableWrapper.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadableWrapper.showLoading();
                loadAlbum(true);
            }
        });
        topBar = (IfengTop) findViewById(R.id.top);
        ((TextView) findViewById(R.id.tv_detail_comment_title)).setText("我要评价");
        findViewById(R.id.ll_detail_comment_bottom_container).setVisibility(View.GONE);
        commentCover = (LinearLayout) findViewById(R.id.ll_comment_cover);
        shareButton = (ImageView) findViewById(R.id.img_zhizhi_share);
        // Sharing stays disabled until PageClient.onPageFinished enables it.
        shareButton.setEnabled(false);
        listView = (FixScrollBarListView) findViewById(R.id.detail_list);
        // The WebView is inflated separately and added as a list header, so the web page and the
        // comments scroll as one list.
        View top = LayoutInflater.from(this).inflate(R.layout.webview, null);
        webView = (WebView) top.findViewById(R.id.web_view);
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        setupWebView(webView);
        // History and cache are cleared before the first load; together with LOAD_NO_CACHE in
        // applyWebSettings the page is always fetched fresh.
        webView.clearHistory();
        webView.clearCache(true);
        listView.addHeaderView(top);
        // Footer row shown while a comment page is in flight and hidden when a response or failure
        // arrives.
        listView.addFooterView(loadMoreView);
        listView.setOnBottomListener(this);
        adapter = new CommentAdapter(this);
        adapter.setItems(items);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
        // Has an effect only below Honeycomb; on later versions the method does nothing.
        disablePlatformNotifications();
        toastHelper = ToastHelper.getInstance(this);
        commentsManager = new CommentsManager();
        commentHelper = new CommentPopupMenu(this);
        commentModule = findViewById(R.id.detail_comment_module);
        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
        submitButton = findViewById(R.id.detail_submit_comment_button);
        closeButton = findViewById(R.id.detail_close_commment_button);
        commentEditText.setHint("在这里评价");
        syncCheckBox = (CheckBox) findViewById(R.id.cb_sny_to_person_home_page);
        buyView = findViewById(R.id.rl_zhizhi_bottom_buy);
        buyText = (TextView) findViewById(R.id.txt_zhizhi_buy);
        // The comment editor stays hidden until setCommentMode(true).
        commentModule.setVisibility(View.GONE);
        // The first load uses the full path, with a loading screen, retry on failure and loadUrl
        // on success.
        loadAlbum(true);
        // 初始化分享组件
        initShareHelper();
        // Registered for the activity's whole life and unregistered in onDestroy.
        registerRechargeReceiver();
    }


    /**
     * 获取数据
     */
    private void loadAlbum(final boolean isLoading) {
        // 显示loading 背景
        if (isLoading) {
            // Only the first load or a retry covers the screen; refreshes after purchase or login
            // leave the current page visible.
            loadableWrapper.showLoading();
        }
        String uid = UserAccountPrefs.getInstance().getString("uid");
        // The detail URL is filled in with the album id, two fixed numbers and the stored uid, so
        // a login changes the response.
        albumUrl = String.format(AppConfig.ALBUM_DETAIL_URL, albumId, 1, 10, uid);
        albumUrl = UrlUtil.appendCommonParams(albumUrl);
        // loadComplete and loadFail touch views directly, so this listener relies on the request
        // manager calling them on the main thread.
        RequestListener<AlbumResponse> requestListener = new RequestListener<AlbumResponse>() {

            @Override
            public void postExecut(BeanRequest<?, ?, AlbumResponse> request) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, AlbumResponse> request) {
                // 成功
                AlbumResponse albumResponse = request.getResult();
                // A response without program info counts as a failure, the same as loadFail: the
                // flag is cleared and retry shows only on the full-load path.
                if (null == albumResponse || null == albumResponse.getData() || null == albumResponse.getData().getProgramInfo()) {
                    albumLoaded = false;
                    if (isLoading) {
                        loadableWrapper.showRetry();
                    }
                    return;
                }

                // These fields feed everything else: programId is used as the comment document id,
                // posterUrl as the share image and h5Url as the page URL and the key for the
                // comment skey and credit.
                albumLoaded = true;
                albumInfo = albumResponse.getData().getProgramInfo();
                programId = albumInfo.getProgramId();
                posterUrl = albumInfo.getChannelPoster();
                h5Url = albumInfo.getProgramH5Url();

                // 展示购买入口
                String free = albumInfo.getFree();
                String isBuy = albumInfo.getIsBuy();
                // The buy bar hides when free is "0" or isBuy is "1". For example, free "1" with
                // isBuy "0" shows it, while isBuy "1" hides it whatever free says.
                boolean isAlbumBuy = (!TextUtils.isEmpty(free) && "0".equals(free)) || (!TextUtils.isEmpty(isBuy) && "1".equals(isBuy));
                if (isAlbumBuy) {
                    buyView.setVisibility(View.GONE);
                } else {
                    buyView.setVisibility(View.VISIBLE);
                    String priceStr = albumInfo.getPrice();
                    if (!TextUtils.isEmpty(priceStr)) {
                        try {
                            double price;
                            // The price string is divided by 100 before formatting: "990" becomes
                            // 9.9 and is passed to the text as "9.9". A non-numeric price leaves
                            // the button text unchanged but the bar visible.
                            price = Double.parseDouble(priceStr) / 100;
                            String priceTxtStr = String.format(getResources().getString(R.string.zhizhi_album_buy), price + "");
                            buyText.setText(priceTxtStr);
                        } catch (NumberFormatException e) {
                        }
                    } else {
                        // An empty price hides the bar even for albums that are not bought.
                        buyView.setVisibility(View.GONE);
                    }
                }
                if (webView != null) {
                    // The first load navigates to h5Url, while a refresh reloads the current page
                    // so it shows the new purchase state.
                    if (isLoading) {
                        webView.loadUrl(h5Url);
                    } else {
                        webView.reload();
                    }
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, AlbumResponse> request) {
                albumLoaded = false;
                if (isLoading) {
                    loadableWrapper.showRetry();
                }
            }
        };
        // The request is queued with the global request manager; the result comes back through the
        // listener above.
        BeanRequest<?, ?, ?> dataRequest = new BeanRequest(albumUrl, requestListener, AlbumResponse.class, ApiUrls.albumParser(), 259);
        IfengNewsApp.getRequestManager().addRequest(dataRequest);
    }


    // Configures the page WebView and wires JsBridge callbacks back into this activity.
    public void setupWebView(WebView webView) {
        applyWebSettings(webView.getSettings());
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets the page load some insecure subresources on Lollipop and
            // later instead of blocking all of them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed 100% text zoom keeps the system font size from scaling the page.
            webView.getSettings().setTextZoom(100);
        }

        // Remote debugging of web contents is turned on only in debug builds on KitKat and later.
        if (AppConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        jsBridge = new JsBridge(this, channel, webView);
        jsBridge.setDispatchListener(this);
        jsBridge.setVideoAudioDispatchListener(this);
        jsBridge.setOnZhiZhiExpandDetailListener(this);
        // The same bridge object is exposed under three JavaScript names, so the page can call it
        // by any of them.
        webView.addJavascriptInterface(jsBridge, "ifeng");
        webView.addJavascriptInterface(jsBridge, "ground");
        webView.addJavascriptInterface(jsBridge, "grounds");
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
    }

    // Disables caching and zoom and lays the page out at its declared viewport width.
    protected void applyWebSettings(WebSettings settings) {
        settings.setAppCacheEnabled(false);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    //购买专辑
    public void onBuyClick(View view) {

        // Checks run in order: network, loaded album, login. A user who is not logged in goes to
        // login with request code 101, which onActivityResult answers by reloading the album.
        if (!NetworkUtils.isConnected()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return;
        }
        if (!hasAlbum()) {
            Toast.makeText(context, "数据获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserAccountPrefs.getInstance().isLoggedIn()) {
            Intent accountLoinIntent = new Intent(this, AccountLoginActivity.class);
            accountLoinIntent.setClass(this, AccountLoginActivity.class);
            accountLoinIntent.putExtra("UserCenter", false);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            startActivityForResult(accountLoinIntent, 101);
            return;
        }

        if (albumInfo != null) {
            String priceStr = albumInfo.getPrice();
            if (!TextUtils.isEmpty(priceStr)) {
                String programId = albumInfo.getProgramId();
                String title = albumInfo.getTitle();
                StringBuffer sb = new StringBuffer();
                // Builds the purchase descriptor by string concatenation, for example
                // {"id":"p1","programName":"T","totalPrice":"990"}; purchase parses it back with
                // Gson.
                sb.append("{\"id\":\"" + programId + "\"").append(",\"programName\":\"" + title + "\"").append(",\"totalPrice\":\"" + priceStr).append("\"}");
                purchase(sb.toString());
            }
        }
    }

    // Starts a purchase from a JSON descriptor; an empty tag does nothing.
    public void purchase(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            ZhiZhiJsBuyBean jsBuyBean = new Gson().fromJson(tag, ZhiZhiJsBuyBean.class);
            PurchaseHelper.PurchaseOptions purchaseRequest = new PurchaseHelper.PurchaseOptions();
            purchaseRequest.statusListener = new PurchaseHelper.StatusListener() {
                @Override
                public void onStatus(int status) {
                    //status 200
                    if (200 == status) {
                        if (loadableWrapper != null) {
                            loadableWrapper.showLoading();
                        }
                        loadAlbum(false);
                        setResultOk(true);
                    }
                }
            };
            purchaseRequest.resultListener = new PurchaseHelper.ResultListener() {
                @Override
                public void onResult(PurchaseZhiZhiResult zhiZhiResult) {
                    //保存购物车信息，用于支付回调
                    purchaseResult = zhiZhiResult;
                }

            };
            PurchaseHelper.startPurchase(this, purchaseRequest, "", jsBuyBean);
        }
    }

    // Reacts to recharge results: "success" starts a server check of purchaseResult, and only a
    // confirmed payment refreshes the album and sets the result code.
    private BroadcastReceiver rechargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String resStatus = intent.getStringExtra("pay_result");
            if (TextUtils.equals(resStatus, "success")) {
                PurchaseHelper.queryPayResult(purchaseResult, ZhiZhiChannelActivity.this, new PurchaseHelper.PaySuccessListener() {
                    @Override
                    public void onPaySuccess() {
                        String resStatus = intent.getStringExtra("pay_result");
                        if (TextUtils.equals(resStatus, "success")) {
                            if (loadableWrapper != null) {
                                loadableWrapper.showLoading();
                            }
                            loadAlbum(false);
                            setResultOk(true);
                        }
                    }
                }, "wx_pay");
            }
        }
    };

    private void registerRechargeReceiver() {
        IntentFilter rechargeFilter = new IntentFilter();
        rechargeFilter.addAction("com.tortemex.news2.ACTION_IFENG_RECHARGE");
        // On Tiramisu and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(rechargeReceiver, rechargeFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(rechargeReceiver, rechargeFilter);
        }
    }

    // Controls page loading: it swaps the loading screen for content, filters navigation and shows
    // retry on main-frame errors.
    class PageClient extends WebViewClient {

        private PageClient() {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // 剥掉loading背景，本网页逻辑结束
            if (loadableWrapper != null) {
                // The loading cover is removed only when the page has finished, and only then does
                // sharing become possible.
                loadableWrapper.showContent();
                shareButton.setEnabled(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
            WebView.HitTestResult hitResult = webView.getHitTestResult();
            // A navigation with no hit-test result or an unknown type, which is not tied to a
            // tapped element, is left to the WebView to load.
            if (null == hitResult || hitResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                return false;
            }
            // URLs with the "ifengvideoplayer" prefix, in any case, are swallowed so the WebView
            // never tries to load them.
            if (null != url && url.toLowerCase().startsWith("ifengvideoplayer")) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page fails instead of showing.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures replace the page with the retry view; a failed image or
            // script is ignored. This overload is called on Marshmallow and later.
            if (request.isForMainFrame()) {
                // 网络请求失败
                view.stopLoading();
                // Stopping and clearing keep the browser's error page from showing behind the
                // retry view.
                view.clearView();
                // 显示刷新
                if (loadableWrapper != null) {
                    loadableWrapper.showRetry();
                }
            }
        }
    }

    class ChromeClient extends WebChromeClient {
        private ChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onBottomReached() {
        // Nothing happens while a page request is in flight or after an empty page, because
        // hasMore is false then.
        if (hasMore) {
            page++;
            // New page rows are merged starting at the current end of items.
            loadComments(items.size(), 0, page);
        }
    }

    public void buttonOnClick(View v) {
        // All comment buttons are ignored until album info has loaded once.
        if (!hasAlbum()) {
            return;
        }
        if (v == closeButton) {
            setCommentMode(false);
            return;
        }
        if (v == submitButton) {
            if (!NetworkUtils.isConnected()) {
                ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                return;
            }
            submitComment();
        }
    }

    private void submitComment() {
        // An empty or whitespace-only comment is not sent; the network toast shows only when
        // offline.
        if (TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
            if (!NetworkUtils.isConnected()) {
                ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            }
            return;
        }

        // replyTarget is read before setCommentMode(false) clears it, so this order keeps replies
        // attached to their target.
        publishComment(replyTarget);
        setCommentMode(false);
    }

    private void showProgress(String message) {
        // The dialog can be cancelled by the user, which only dismisses it; the send keeps
        // running.
        progressDialog = ProgressDialog.show(this, "", message, true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // Rows are told apart by class: a child-reply loader, a comment, or the trailing "add
        // comment" row.
        if (items.get(position) instanceof LoadMoreChildItem) {
            // 点击"加载"子回复区域类
            loadComments(position, 1, 0);
        } else if (items.get(position) instanceof CommentItemBinder) {
            CommentItemBinder item = (CommentItemBinder) items.get(position);
            // A comment without an id gets no popup; the tap only records the selection.
            if (TextUtils.isEmpty(item.getData().getData().getComment_id())) {
                selectedIndex = position;
                return;
            }
            // The popup offset is the top bar height plus the status bar height, placing it below
            // the title bar.
            int yCoord = topBar.getMeasuredHeight();
            int xCoord = ScreenUtil.getStatusBarHeight(this);
            commentHelper.show(v, xCoord + yCoord, ((CommentItemBinder) items.get(position)).getData());
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.replayclick).addId(item.getData().getData().getComment_id())
                    .builder().runStatistics();
        } else if (items.get(position) instanceof LoadMoreItem) {
            // 点击"我要跟帖"子回复区域类
            showCommentDialog();
        }
        // The selection is recorded for every tap so the popup actions act on this row.
        selectedIndex = position;
    }

    @Override
    public void onSupportViewClick(View v) {
        int yCoord = ScreenUtil.getStatusBarHeight(this);
        commentHelper.showSupport(v, yCoord);
    }

    // Opens the comment editor after checks on network, login or ban state for this program,
    // purchase and loaded data; any failing check stops it.
    public void showCommentDialog() {
        if (!NetworkUtils.isConnected()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return;
        }

        // 判断栏目评论是否被封禁掉
        boolean isSuccess = IfengBottomToolbar.requireLogin(this, albumInfo.getProgramId());
        if (!isSuccess) {
            return;
        }

        // 判断购买专辑是否支持评论
        String isCommentWl = albumInfo.getIsCommentWl();
        // Unless isCommentWl is "1", an album with free "1" and isBuy "0" refuses comments; any
        // other combination passes.
        if (TextUtils.isEmpty(isCommentWl) || !"1".equals(isCommentWl)) {
            String free = albumInfo.getFree();
            String isBuy = albumInfo.getIsBuy();
            if (!TextUtils.isEmpty(free) && "1".equals(free)) {
                if (!TextUtils.isEmpty(isBuy) && "0".equals(isBuy)) {
                    //付费 未购买的用户也不支持评论
                    Toast.makeText(this, "未购买用户不支持写评价", Toast.LENGTH_SHORT).show();
                    ZhiZhiStatistic.recordCommentClick(albumInfo.getProgramId());
                    return;
                }

            }
        }

        // albumLoaded is checked after albumInfo has already been used, so this guards a failed
        // refresh of data loaded earlier.
        if (!albumLoaded) {
            showMessage("此功能不可用");
            return;
        }
        setCommentMode(true);
        ZhiZhiStatistic.recordCommentClick(albumInfo.getProgramId());

    }

    // Switches between reading and editing: editing shows a cover and the editor, and leaving
    // clears replyTarget so the next comment is top-level.
    private void setCommentMode(boolean activate) {
        if (activate) {
            commentCover.setVisibility(View.VISIBLE);
            // The sync checkbox stays hidden here, so publishComment sends isSync "1" only if it
            // was checked elsewhere.
            syncCheckBox.setVisibility(View.GONE);
            commentModule.setVisibility(View.VISIBLE);
            // Reads the stored share-sync switches into inherited fields each time the editor
            // opens.
            weiboOpen = preferences.getBoolean("isWeiboOpen", false);
            pengyouOpen = preferences.getBoolean("isPengyouOpen", false);
        } else {
            replyTarget = null;
            commentModule.setVisibility(View.GONE);
            commentCover.setVisibility(View.GONE);
        }
        KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentEditText, activate);
    }

    @Override
    public void onDispatch(String type, String url, String category, String fallbackUrl, String guid) {
        // Bridge calls are moved onto the UI thread because LinkClickAction starts activities and
        // touches the WebView.
        runOnUiThread(new LinkClickAction(type, url, fallbackUrl, guid, category));
    }

    @Override
    public void onVideoAudioDispatch(Map<String, String> bundle) {
        runOnUiThread(new LinkClickAction(bundle));
    }

    private void initShareHelper() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, null);
            shareHelper.register(this);
        }
    }

    @Override
    public void onBackPressed() {
        // When launched through a special action with no main tab screen alive, the channel or tab
        // is opened first so back leads into the app.
        if (ConstantManager.isSpecialAction(getIntent().getAction()) && !IfengTabMainActivity.isAlive) {
            ActivityRouter.openChannelOrTab(this, getIntent(), null);
        }
        // 停掉正在播放的视频
        stopVideos();
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    // Turns one bridge link event into navigation. The two constructors fill different fields, and
    // the fields one of them does not set stay null.
    public class LinkClickAction implements Runnable {
        String type;
        String url;
        String fallbackUrl;
        String guid;
        String category;
        String refUrl;
        String tag;
        String programId;
        String position;

        public LinkClickAction(String type, String url, String fallbackUrl, String guid, String category) {
            this.type = type;
            this.url = url;
            // A missing fallback URL is replaced with a fixed default.
            this.fallbackUrl = fallbackUrl == null ? "http:\\www.portal.example" : fallbackUrl;
            this.guid = guid;
            this.category = category;
        }

        /**
         * Reads the media dispatch map; its "ref" value fills this class's refUrl, which hides the
         * activity field of the same name inside run.
         */
        public LinkClickAction(Map<String, String> context) {
            url = context.get("url");
            type = context.get("type");
            refUrl = context.get("ref");
            tag = context.get("tag");
            programId = context.get("programid");
            position = context.get("position");
        }

        @Override
        public void run() {
            // Web links with "isFull" in the URL open the built-in browser and hide its toolbar
            // only when the isFull query value is "1"; for example isFull=0 keeps the toolbar.
            if ("web".equals(type) && url.contains("isFull")) {//知知内容详情 跳转内置浏览器

                //跳转内置浏览器
                Uri uri = Uri.parse(url);
                String isFull = uri.getQueryParameter("isFull");
                Intent intent = new Intent();
                intent.setClass(ZhiZhiChannelActivity.this, AdDetailActivity.class);
                intent.putExtra("URL", url);

                //隐藏toolbar
                if ("1".equals(isFull)) {
                    intent.putExtra("is_show_toolbar", "false");
                }
                startActivity(intent);

            } else if ("web".equals(type)) { //跳转内置浏览器

                Intent intent = new Intent();
                intent.setClass(ZhiZhiChannelActivity.this, AdDetailActivity.class);
                intent.putExtra("is_show_toolbar", "false");
                intent.putExtra("URL", url);
                startActivity(intent);

            } else if ("zzplay".equals(type)) {
                stopVideos();
                Intent intent = new Intent(ZhiZhiChannelActivity.this, ZhiZhiDetailActivity.class);
                // The url value serves as playing id, resource id and src for the player page.
                intent.putExtra("zz.detail.PROGRAM_ID", programId);
                intent.putExtra("zz.detail.PLAYING_ID", url);
                intent.putExtra("zz.detail.RESOURCE_ID", url);
                // The position from the page is shifted down by one and clamped at zero, so "3"
                // becomes 2 and "0" or "1" both become 0.
                int currentPosition = Integer.parseInt(position);
                intent.putExtra("zz.detail.LAST_PAGE_ITEM_POSITION", --currentPosition < 0 ? 0 : currentPosition);
                intent.putExtra("ifeng.page.attribute.src", url);
                intent.putExtra("ifeng.page.attribute.ref", refUrl);
                intent.putExtra("from", "zzplay_detail_list");
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if ("zhizhiAlbum".equals(type)) {
                //栏目详情跳转
                Intent intent = new Intent(ZhiZhiChannelActivity.this, ZhiZhiChannelActivity.class);
                intent.putExtra("ifeng.page.attribute.ref", refUrl);
                // For album links the url value is the album id of the new page.
                intent.putExtra("zz.detail.PROGRAM_ID", url);
                startActivity(intent);
            } else if ("zzvideo".equals(type)) {
                stopVideos();
                //视频详情跳转
                Intent intent = new Intent(ZhiZhiChannelActivity.this, ZhiZhiVideoDetailActivity.class);
                intent.putExtra("zz.detail.PROGRAM_ID", programId);
                intent.putExtra("zz.detail.RESOURCE_ID", url);
                intent.putExtra("ifeng.page.attribute.src", url);
                intent.putExtra("ifeng.page.attribute.ref", refUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if ("video".equals(type)) {
                // Plain video links carry their guid and go to the shared router with channel mode
                // 1.
                Extension extension = new Extension();
                extension.setType(type);
                extension.setUrl(url);
                extension.setGuid(guid);
                ActivityRouter.openExtensionWithChannel(ZhiZhiChannelActivity.this, extension, 1, null);
            } else {
                // Other types need a non-empty url and pass its ref and tag in a bundle.
                if (!TextUtils.isEmpty(url)) {
                    Extension extension = new Extension();
                    extension.setType(type);
                    extension.setUrl(url);
                    Uri uri = Uri.parse(url);
                    String aid = uri.getQueryParameter("aid");
                    if (TextUtils.isEmpty(aid)) {
                        // The document id is the "aid" query value when present, otherwise the
                        // whole url; a url with aid=123 gives "123".
                        aid = url;
                    }
                    extension.setDocumentId(aid);
                    extension.setCategory(category);
                    Bundle refTagBundle = new Bundle();
                    refTagBundle.putString("ifeng.page.attribute.ref", refUrl);
                    refTagBundle.putString("ifeng.page.attribute.tag", tag);
                    ActivityRouter.openExtensionWithChannelBundle(ZhiZhiChannelActivity.this, extension, 10, null, refTagBundle);
                }
            }
        }
    }

    @Override
    public void onZhiZhiExpandDetail(final String commentId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped once the activity is finishing, since the list may be torn down.
                if (ZhiZhiChannelActivity.this.isFinishing()) {
                    return;
                }
                // Forces the list, whose header holds the WebView, to lay out again after the page
                // expands its detail section.
                listView.requestFocus();
                listView.requestLayout();
            }
        });
    }

    @Override
    public void onShareRequested() {
        if (shareHelper != null) {
            // Called back through the share helper registered in initShareHelper and leads to the
            // same dialog as the share button.
            shareHelper.share(this);
        }
    }

    private void setResultOk(boolean flag){
        if(flag) {
            // Result code 200 tells the caller a purchase completed; a false flag leaves the
            // result unchanged.
            setResult(200);
        }
    }

    @Override
    protected void onDestroy() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All WebView cookies of the app are removed when this page closes, which affects every
        // WebView that shares the cookie store.
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The removal is persisted with flush on Lollipop and later, or through
            // CookieSyncManager on older versions.
            cookieManager.flush();
        } else {
            CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(this);
            mCookieSyncManager.startSync();
            mCookieSyncManager.sync();
        }
        if(shareHelper != null){
            shareHelper.unregister(this);
        }
        if(rechargeReceiver != null){
            // Matches the registration in onCreate.
            unregisterReceiver(rechargeReceiver);

        }
        super.onDestroy();
    }

    /**
     * 分页加载评论（loadBy 为 0），或加载某条评论的子回复（loadBy 为 1）
     *
     * @param size    列表位置
     * @param loadBy  加载方式
     * @param newPage 页码
     */
    private void loadComments(final int size, int loadBy, int newPage) {
        // Does nothing when the comment list URL is not configured.
        if (items == null || TextUtils.isEmpty(AppConfig.COMMENT_LIST_URL)) {
            return;
        }

        String urlFormat = AppConfig.COMMENT_LIST_URL;

        StringBuilder sb = new StringBuilder(UrlUtil.build(urlFormat));
        if (loadBy == 0) {
            // 分页逻辑
            hasMore = false;
            int prePage = newPage;
            // A page request names the album, the page number and asks for child replies, for
            // example page 2 appends "&page=2&hasChild=1".
            sb.append("&comments_url=").append(albumId).append("&page=").append(prePage)
                    .append("&hasChild=1");
            loadMoreView.setVisibility(View.VISIBLE);
        } else if (loadBy == 1) {
            // 点击加载子回复逻辑
            if (items.size() <= size) {
                return;
            }
            BaseChannelItem2 curComment = items.get(size);
            if (!(curComment instanceof LoadMoreChildItem)) {
                return;
            }

            LoadMoreChildItem loadMoreItem = (LoadMoreChildItem) curComment;

            // A loader for the first child replies uses the comment's own id as pid; otherwise it
            // continues after lastId under the quoted parent.
            if (loadMoreItem.getData().is_load_more_child()) {
                sb.append("&pid=").append(loadMoreItem.getData().getComment_id());
                sb.append("&level=").append(loadMoreItem.getData().getComment_level());
            } else {
                sb.append("&pid=").append(loadMoreItem.getData().getQuote_id());
                sb.append("&lastId=").append(loadMoreItem.getData().getComment_id());
                sb.append("&level=").append(loadMoreItem.getData().getComment_level());
            }

            // 统计
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.replymore)
                    .addId(loadMoreItem.getData().getComment_id()).builder().runStatistics();
        }

        // size is passed on as the row where merged results start.
        requestComments(sb.toString(), size);
    }

    // Sends a comment list request and merges the result into items at position, keeping the
    // load-more row and list position in step.
    private void requestComments(final String url, final int position) {
        BeanRequest<?, ?, ?> dataRequest = new BeanRequest(url, new RequestListener<CommentListResult>() {

            @Override
            public void postExecut(BeanRequest<?, ?, CommentListResult> request) {
                // Any response without code 200 is turned into a null result, so loadComplete
                // treats it like no response.
                if (request.getResult() == null || request.getResult().getCode() != 200) {
                    request.setResult(null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CommentListResult> request) {
                if (request.getResult() == null || ZhiZhiChannelActivity.this.isFinishing()) {
                    return;
                }
                int pos = position;
                // The request type is read back from the URL, so one listener serves both paging
                // and child-reply loads.
                int loadMoreType = CommentListHelper.getRequestType(request.getUrl().toString());
                if (request.getResult().getItems() != null && request.getResult().getItems().size() != 0) {
                    if (loadMoreType != 0) {
                        hasMore = true;
                    }
                    if (loadMoreType == 1) {
                        // A newly appended load-more row sits before the merge point, so the merge
                        // index moves down by one.
                        if (addLoadMoreItem(true)) {
                            ++pos;
                        }
                        if (commentEnabled && request.getResult().getComment_num() > 0) {
                        }
                    }

                    {
                        ArrayList<CommentItemBean> latestComments = request.getResult().getItems();
                        // New comments are merged into items starting at pos.
                        CommentListHelper.mergeComments(items, latestComments, pos, null, xToken);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (loadMoreType != 0) {
                        hasMore = false;
                    }
                    if (loadMoreType == 1) {
                        if (addLoadMoreItem(false)) {
                            ++pos;
                        }
                    } else if (items.size() > 3) {
                    {
                        showMessage(getResources().getString(R.string.no_more_comment));
                    }
                    }
                    // The footer hides after an empty response; a non-empty one leaves it as it
                    // is.
                    loadMoreView.setVisibility(View.GONE);

                }

                // Child-reply loads record where the list should be and scroll there when
                // autoScroll is set.
                if (loadMoreType == 1) {
                    listPosition = pos;
                    if (autoScroll && listView != null) {
                        listView.setSelection(listPosition);
                    }
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CommentListResult> request) {
                final int loadMoreType = CommentListHelper.getRequestType(request.getUrl().toString());

                // The toast and load-more row changes are posted to the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        {
                            showMessage(getResources().getString(R.string.load_fail));
                        }
                        if (loadMoreType == 1) {
                            if (addLoadMoreItem(false)) {
                                listPosition = position + 1;
                            }
                        }
                    }
                });

                listPosition = position;
                loadMoreView.setVisibility(View.GONE);

            }
        }, CommentListResult.class, ApiUrls.commentListParser(), 257);
        IfengNewsApp.getRequestManager().addRequest(dataRequest);
    }

    // Makes sure items ends with a load-more row of type 12 showing needLoadMore. Returns true
    // when a new row was appended and false when the trailing row was reused.
    private boolean addLoadMoreItem(boolean needLoadMore) {
        boolean didAdd = true;
        if (items != null && !items.isEmpty()) {
            BaseChannelItem2 item = items.get(items.size() - 1);
            if (item instanceof LoadMoreItem) {
                LoadMoreItem loadMoreItem = (LoadMoreItem) items.get(items.size() - 1);
                loadMoreItem.getData().setType(12);
                loadMoreItem.getData().setHasMore(needLoadMore);
                didAdd = false;
            } else {
                addLoadMoreRow(12, needLoadMore);
            }
        } else {
            addLoadMoreRow(12, needLoadMore);
        }

        return didAdd;
    }

    /**
     * add load more listitem
     */
    private void addLoadMoreRow(int type, boolean loadMore) {
        if (items == null) {
            return;
        }
        // The row's click opens the comment editor, so the trailing row also serves as the "write
        // a comment" entry.
        LoadMoreData data = new LoadMoreData();
        data.setType(type);
        data.setHasMore(loadMore);
        LoadMoreItem loadMoreItem = new LoadMoreItem(data, this);
        loadMoreItem.setClickListener(new LoadMoreItem.ClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
        items.add(loadMoreItem);
        adapter.notifyDataSetChanged();
    }

    // Shows a just-published comment at once, without refetching the list.
    private void addLocalComment(CommentItemBean replyTarget, String commentsStr) {

        if (items.size() >= 1 && (items.get(items.size() - 1) instanceof LoadMoreItem)) {
            // An existing trailing load-more row is refreshed to show more is available.
            addLoadMoreItem(true);
        }

        CommentItemBean bean = new CommentItemBean();
        CommentDataBean dataBean = new CommentDataBean();
        if (replyTarget != null) {
            // A reply goes one level deeper than its target and quotes it: replying to a level-1
            // comment gives level 2, with the target's root id.
            dataBean.setComment_root_id(replyTarget.getData().getComment_root_id());
            dataBean.setComment_level(replyTarget.getData().getComment_level() + 1);
            dataBean.setQuote_id(replyTarget.getData().getComment_id());
        }

        IfengLocation location = LocationHelper.getInstance().getLocation();
        dataBean.setIp_from(location == null ? "" : location.getCity());
        String name = UserAccountPrefs.getInstance().getString("nickname");
        bean.setNickname(TextUtils.isEmpty(name) ? getResources().getString(R.string.comment_default_nickname) : name);
        String imageUrl = UserAccountPrefs.getInstance().getString("thumbnails");
        if (!TextUtils.isEmpty(imageUrl)) {
            bean.setUserimg(imageUrl);
        }
        dataBean.setComment_contents(commentsStr);
        // The add time is in seconds since the epoch, for example 1700000000123 ms gives
        // "1700000000".
        dataBean.setAdd_time(System.currentTimeMillis() / 1000 + "");
        dataBean.setDevice_type(Build.MODEL + "");
        dataBean.setLat(DeviceUtil2.getLatitude() + "");
        dataBean.setLon(DeviceUtil2.getLongitude() + "");
        bean.setData(dataBean);
        CommenterCreditBean credit = new CommenterCreditBean();
        bean.setCredit(credit);
        CommentListHelper.insertLocalComment(items, replyTarget, bean, xToken);
        adapter.notifyDataSetChanged();
        // Each local insert counts as one send in the shared history that publishComment uses for
        // rate limiting.
        AppConfig.COMMENT_SEND_TIMES.add(System.currentTimeMillis());
    }

    /**
     * Enables or disables the WebView platform notifications by reflection on
     * API levels below 11, depending on the network state.
     */

    private void disablePlatformNotifications() {
        Method enablePlatformNotifications;
        Method disablePlatformNotifications;
        try {
            // Reflection is tried only below Honeycomb: notifications are turned on for a
            // non-mobile connection and off otherwise. A missing method or failed call is only
            // logged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                enablePlatformNotifications = WebView.class.getDeclaredMethod("enablePlatformNotifications");
                disablePlatformNotifications = WebView.class.getDeclaredMethod("disablePlatformNotifications");
                if (NetworkUtils.isConnected() && !NetworkUtils.isMobileNetwork()) {
                    if (enablePlatformNotifications != null) {
                        enablePlatformNotifications.invoke(WebView.class);
                    }
                } else {
                    if (disablePlatformNotifications != null) {
                        disablePlatformNotifications.invoke(WebView.class);
                    }
                }
            }
        } catch (Exception e) {
            if (IfengLogger.isEnabled) {
                IfengLogger.log("NoSuchMethodException", "do not have enablePlatformNotifications and  disablePlatformNotifications methods");
            }
        }

    }

    public void replyClick(View v) {
        commentHelper.dismiss();
        // Acts on the row chosen in onItemClick; any row that is not a comment leaves replyTarget
        // unchanged before the editor opens.
        BaseChannelItem2 item = items.get(selectedIndex);
        if (item instanceof CommentItemBinder) {
            replyTarget = ((CommentItemBinder) item).getData();
        }
        showCommentDialog();
    }

    public void copyClick(View v) {
        // Copies the text of the selected comment.
        ClipboardUtil.copy(this, ((CommentItemBinder) items.get(selectedIndex)).getData().getData().getComment_contents());
        commentHelper.dismiss();
        Toast.makeText(this, R.string.copy_comment, Toast.LENGTH_SHORT).show();
    }

    public void shareClick(View v) {
        commentHelper.dismiss();
        if (NetworkUtils.isConnected()) {
            CommentItemBean item = (CommentItemBean) items.get(selectedIndex).getData();
            if (item != null) {
                Comment comment = new Comment();
                // The share text is built from the selected row and its surrounding rows in items.
                comment.setComments(CommentListHelper.getShareComments(items, selectedIndex));

                ArrayList<String> images = new ArrayList<String>();
                String commentId = item.getData().getComment_id();
                ShareDialog dialog = new ShareDialog(this, comment, new WechatResultHandler(this), "", "", "", images, commentId, StatisticUtil.StatisticPageType.comment, 1, channel);
                dialog.setXToken(xToken);
                dialog.showShareDialog(this);

                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.share).addId(commentId)
                        .builder().runStatistics();

            }
        } else {
            showMessage(getResources().getString(R.string.toast_no_funcition));
        }
    }

    public void reportClick(View v) {
        commentHelper.dismiss();
        BaseChannelItem2 item = items.get(selectedIndex);
        CommentItemBean model = null;
        if (item instanceof CommentItemBinder) {
            model = ((CommentItemBinder) item).getData();
        }
        if (model != null) {
            Intent intent = new Intent(this, AdDetailActivity.class);

            String urlPattern = AppConfig.REPORT_URL;
            String encodedTitle = "";
            String encodedCommentsContent = "";

            try {
                // Title and comment text are URL-encoded as UTF-8; if encoding fails they stay
                // empty and the report still opens.
                encodedTitle = URLEncoder.encode(albumInfo.getTitle(), "utf-8");
                encodedCommentsContent = URLEncoder.encode(model.getData().getComment_contents(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The report URL is filled with program id, encoded title, comment id and encoded
            // text, in that order.
            intent.putExtra("URL",
                    String.format(urlPattern, programId, encodedTitle, model.getData().getComment_id(), encodedCommentsContent));
            intent.putExtra("USE_AD_PARAMETER", false);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void publishComment(CommentItemBean replyBean) {
        // 统计
        String id = null;
        // A top-level comment is counted against the program id with the follow action, and a
        // reply against the parent comment id with the reply action.
        StatisticUtil.StatisticRecordAction statAction = StatisticUtil.StatisticRecordAction.follow;
        String column = null;
        column = programId;
        id = column;
        if (replyBean != null) {
            id = replyBean.getData().getComment_id();
            statAction = StatisticUtil.StatisticRecordAction.reply;
        }

        final String content = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
        } else {
            new ActionStatistic.Builder().addId(id).addType(statAction).addCh("zz").addRecomToken(recomToken)
                    .addXToken(xToken).addSimId(simId).builder().runStatistics();
            // Angle brackets become spaces, so "a<b>c" becomes "a b c".
            final String commentsStr = content.replaceAll("<", " ").replaceAll(">", " ");

            // Rate limit over the last six sends: if the oldest is less than a minute old the send
            // is refused; otherwise the oldest entry is dropped and the list keeps at most six.
            if (AppConfig.COMMENT_SEND_TIMES.size() >= 6) {
                long delta = System.currentTimeMillis() - AppConfig.COMMENT_SEND_TIMES.get(0);
                if (delta < 60 * 1000) {
                    // 一分钟内发评论过于频繁
                    ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_frequently);
                    return;
                }
                AppConfig.COMMENT_SEND_TIMES.remove(0);
            }

            // The editor closes before the request starts; the text stays in the field until
            // success clears it.
            setCommentMode(false);
            ArrayList<String> images = new ArrayList<String>();
            if (posterUrl != null && !"".equals(posterUrl)) {
                images.add(posterUrl);
            }
            // Set request's property
            final CommentItemBean parentItem = replyBean;

            Map<String, Object> map = new HashMap<String, Object>();
            if (syncCheckBox.isChecked()) {
                map.put("isSync", "1");
            } else {
                map.put("isSync", "0");
            }

            if (parentItem != null) {
                // Replies never sync and carry level, root id and quoted id taken from the parent.
                map.put("isSync", "0");
                map.put("comment_level", String.valueOf(parentItem.getData().getComment_level() + 1));
                map.put("comment_root_id", parentItem.getData().getComment_root_id());
                map.put("quoteId", id);
            }

            map.put("lon", DeviceUtil2.getLongitude());
            map.put("lat", DeviceUtil2.getLatitude());
            map.put("location", CommentsManager.getLocation());
            map.put("device_type", DeviceUtil2.getDeviceType());
            map.put("isTrends", "0");
            map.put("userimg", UserAccountPrefs.getInstance().getString("thumbnails"));
            map.put("titleStr", albumInfo.getTitle());
            map.put("docUrl", programId);
            map.put("content", commentsStr);
            map.put("linkUrl", albumInfo.getProgramH5Url());
            map.put("docId", programId);
            map.put("comment_verify", "zhizhi");
            // The skey is computed from the album title and the page URL.
            map.put("skey", commentsManager.getSkey(albumInfo.getTitle(), h5Url));
            map.put("type", "zhizhiAlbum");

            commentsManager.sendComment(map, new CommentPublishListener() {
                @Override
                public void onStart() {
                    showProgress("正在发布，请稍候");
                }

                @Override
                public void onFail(int errorCode, final String errorMessage) {
                    dismissProgress();
                    // Code 100 counts toward the rate limit like a success; 115 opens the login
                    // dialog for this program and 117 starts login.
                    if (errorCode == 100) {
                        AppConfig.COMMENT_SEND_TIMES.add(System.currentTimeMillis());
                        toastHelper.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content_1);
                    } else if (errorCode == 115) {
                        IfengBottomToolbar.showLoginDialog(ZhiZhiChannelActivity.this, TextUtils.isEmpty(programId) ? "" : programId);
                    } else if (errorCode == 117) {
                        LoginJumper.startLogin(ZhiZhiChannelActivity.this);
                    } else {
                        toastHelper.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onSuccess() {
                    dismissProgress();
                    toastHelper.show(R.drawable.toast_slice_right, R.string.toast_publish_success_title, R.string.toast_publish_success_content);
                    // On success the comment is inserted locally, credit is added once for this
                    // page URL, and the field is cleared.
                    addLocalComment(parentItem, commentsStr);
                    ArrayList<String> images = new ArrayList<String>();
                    if (!TextUtils.isEmpty(posterUrl)) {
                        images.add(posterUrl);
                    }
                    UserCreditManager.addCreditOnceByUrl(context, UserCreditManager.CreditType.addByComment, h5Url);
                    IfengLogger.log(this, "sendComment#loadHttpSuccess:" + images);
                    commentEditText.setText("");
                    // Follow-up hook of the base activity, run after the local insert.
                    afterCommentSent();
                }
            });
        }
    }

    public void onCommentCoverClick(View v) {
        setCommentMode(false);
    }

    public void onShareClick(View v) {
        if (NetworkUtils.isConnected()) {
            onShare();
        } else {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        }
    }

    @Override
    protected void onShare() {
        // Does nothing until album info has loaded; the poster is the only share image.
        if (albumInfo != null) {
            ArrayList<String> iconUrls = new ArrayList<String>();
            String posterUrl = albumInfo.getPosterUrl();

            iconUrls.add(posterUrl);
            String title = albumInfo.getTitle();

            ShareDialog dialog = new ShareDialog(this, new WechatResultHandler(this), albumInfo.getShareUrl(),
                    title, albumInfo.getDescription(), iconUrls, albumInfo.getProgramId(), StatisticUtil.StatisticPageType.zz, BaseShareUtil.ArticleType.other);
            dialog.setMoreEnabled(true);
            // Registering this activity routes the dialog's "more" choice to onMoreShare.
            dialog.setShareListener(this);
            dialog.showShareDialog(this);
        }


    }

    @Override
    public void onMoreShare() {
        if (albumInfo != null) {
            SystemShareHelper.share(albumInfo.getShareUrl(), albumInfo.getTitle(), albumInfo.getDescription(), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login started from onBuyClick that returns result code 101 triggers a quiet
        // refresh of the album.
        if (requestCode == 101 && resultCode == 101) {
            reloadAlbum();
        }
    }

    //重新获取栏目数据
    private void reloadAlbum() {
        loadAlbum(false);
    }

    //判断数据是否加载完成.
    private boolean hasAlbum() {
        // True once any album request has succeeded; a later failed refresh does not reset it.
        boolean hasAblum = true;
        if (albumInfo == null) {
            hasAblum = false;
        }
        return hasAblum;
    }

    /**
     * 停掉视频播放
     */
    private void stopVideos() {
        if (ZhiZhiChannelActivity.this.isFinishing()) {
            return;
        }
        if (null != webView) {
            // Calls a page function to stop media; it has effect only if the loaded page defines
            // stopAllVideos.
            webView.loadUrl("javascript:stopAllVideos()");
        }
    }
}
