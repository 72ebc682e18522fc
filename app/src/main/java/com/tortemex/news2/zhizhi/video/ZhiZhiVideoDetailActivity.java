/*
 * Hosts a paid video album: a media player above a list whose header rows are an info card and a
 * WebView description page, followed by comments. Startup loads the album, keeps only video
 * entries and hands them to the player. Each time a video starts playing, the description page,
 * the comments, the info card and the collection icon are refreshed for that item, which becomes
 * `currentItem`. Page scripts reach the activity through `JsBridge` callbacks to switch videos or
 * open other pages. Purchases go through `PurchaseHelper` and a pay-result broadcast, and either
 * path reloads the album so bought content unlocks.
 */
package com.tortemex.news2.zhizhi.video;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources.Theme;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.PurchaseZhiZhiResult;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.zhizhi.AlbumData;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommentListResult;
import com.tortemex.news2.comment.CommenterCreditBean;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.zhizhi.ZhiZhiChannelActivity;
import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;
import com.tortemex.news2.zhizhi.bean.ZhiZhiJsBuyBean;
import com.tortemex.news2.zhizhi.component.ZhiZhiVideoInfo;
import com.tortemex.news2.zhizhi.component.ZhiZhiVideoMediaPlayer;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadMoreData;
import unnamed.PermissionRequester;
import unnamed.LoadMoreItem;
import unnamed.PurchaseHelper;
import unnamed.ShareDialog;
import unnamed.WechatResultHandler;
import unnamed.CollectionManager;
import unnamed.ScreenUtil;
import unnamed.ClipboardUtil;
import unnamed.LocationHelper;
import unnamed.RouteBuilder;
import unnamed.ActivityRouter;
import unnamed.UrlUtil;
import unnamed.KeyboardUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.LoginJumper;
import unnamed.VideoUtils;
import unnamed.AlbumDataCallback;
import unnamed.AlbumDataRequest;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.RetryListener;
import unnamed.CommentPublishListener;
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
 * 中视频专辑详情页，该页面有webView来展示内容，媒体播放器用来播放视频
 */


public class ZhiZhiVideoDetailActivity extends FunctionActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, JsBridge.DispatchListener,
        JsBridge.VideoAudioDispatchListener, JsBridge.OnZhiZhiVideoSwitchListener,
        JsBridge.OnZhiZhiExpandDetailListener, CommentAdapter.CommentItemClickListener {

    // Activity信息字段
    private String programId;
    /**
     * Resource to open, taken from the intent. `switchZhiZhiVideo` overwrites it with a resource
     * that is not in the loaded list, and `loadAlbumData` always builds its request from this
     * value.
     */
    private String resourceId;
    private Channel channel;
    /**
     * Recommendation token, together with `simId` and `channel`, is forwarded to the info card,
     * the share dialog and the statistics events.
     */
    private String recomToken;
    private String simId;
    private String xToken;
    private String showType;
    // Activity界面
    private RelativeLayout videoWrap;
    private ZhiZhiVideoMediaPlayer mediaPlayer;
    private WebView webView;
    private ZhiZhiVideoInfo videoInfo;
    private LoadableViewWrapper contentWrap;
    // 网络资源字段
    private JsBridge jsBridge;
    /**
     * Program info from the last successful album load, and the source of the price, title and id
     * for a purchase. While it is null, `onBuyClick` refuses with a toast.
     */
    private AlbumDetailInfo albumInfo;
    /**
     * Item that is playing now. It is replaced on every player `onPlaying` callback and read by
     * share, collection, comment publishing and the comment-list URL, which all fall back to empty
     * values or skip their work while it is null.
     */
    private AudioItem currentItem;
    /**
     * Only the entries of the last album response whose `getIsVideo()` is 2, in response order.
     * `switchZhiZhiVideo` searches it to decide between playing in place and reloading.
     */
    private ArrayList<AudioItem> audioItems = new ArrayList<>();
    /**
     * Passed to the player before each `playList`. It becomes true when the player reports a buy
     * request that should go through login, and false again when login is cancelled or buying
     * starts directly.
     */
    private boolean buyViaLogin = false;
    /**
     * Becomes true after an album load succeeds (or when a switch forces a reload) and false when
     * a load fails. It gates share, collection and the comment input.
     */
    private boolean dataLoaded = false;
    /**
     * Order handle stored by the purchase result listener. The pay broadcast receiver later passes
     * it to `PurchaseHelper.queryPayResult`.
     */
    private PurchaseZhiZhiResult purchaseResult;
    private Comment pendingComment = null;
    //底部工具条和评论条字段
    private IfengBottomToolbar bottomToolbar;
    private ImageView collectionIcon;
    private CheckBox syncCheckBox;
    private TextView commentNumView;
    //评论列表字段
    private ArrayList<BaseChannelItem2> commentItems = new ArrayList<BaseChannelItem2>();
    private ListView listView;
    private CommentAdapter commentAdapter;
    private View loadMoreView;
    /**
     * Lets `onScroll` fetch another page. A top-level request clears it before going out, so
     * scrolling does not fire duplicate requests while one is pending, and only a response whose
     * parsed type is nonzero can set it again.
     */
    private boolean hasMoreComments=false;
    /**
     * Page number of the top-level comment list. A newly playing item resets it to 1, and each
     * scroll-triggered load increments it first.
     */
    private int commentPage=1;
    private int failedPage;
    //发表评论
    private EditText commentEditText;
    private ProgressDialog progressDialog;
    private CommentsManager commentsManager;
    private ToastHelper toastHelper;
    private View commentModule;
    /**
     * Index into `commentItems` of the row last tapped. The popup actions `copyClick`,
     * `shareClick`, `reportClick` and `replyClick` read it, so it must still point at the row the
     * popup was opened for.
     */
    private int selectedPosition=0;
    CommentPopupMenu commentPopup;
    /**
     * Comment being replied to, or null for a new top-level comment. `replyClick` sets it, the
     * bottom write-comment button clears it, and a successful publish resets it.
     */
    private CommentItemBean replyTarget;

    //广播
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        // Listens for the recharge action registered in `registerPayReceiver`. Only a `pay_result`
        // extra equal to "success" triggers a server-side check of `purchaseResult`, and a
        // confirmed payment shows the loading state and reloads the album so the bought videos
        // become playable.
        @Override
        public void onReceive(Context context, final Intent intent) {
            String extra = intent.getStringExtra("pay_result");
            if (TextUtils.equals(extra, "success")) {
                PurchaseHelper.queryPayResult(purchaseResult, ZhiZhiVideoDetailActivity.this, new PurchaseHelper.PaySuccessListener() {

                    @Override
                    public void onPaySuccess() {
                        // The intent is captured by the inner callback, so its extra is checked
                        // again when the asynchronous confirmation arrives.
                        if (TextUtils.equals(intent.getStringExtra("pay_result"), "success")) {
                            if(contentWrap != null){
                                contentWrap.showLoading();
                            }
                            loadAlbumData();
                        }
                    }
                }, "wx_pay");
            }
        }
    };
    
    //activity生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: `initViews` ends by calling `loadAlbumData`, which needs `contentWrap`
        // and the media player, so both are built inside `initViews` before that call. The
        // receiver registered last is unregistered in `onDestroy`.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhizhi_video_detail);
        initViews();
        initBottomToolbar();
        initCommentInput();
        commentsManager = new CommentsManager();
        toastHelper = ToastHelper.with(this);
        commentPopup=new CommentPopupMenu(this);
        registerPayReceiver();
    }
    @Override
    public void initIntentData() {
        super.initIntentData();
        programId = getIntent().getStringExtra("zz.detail.PROGRAM_ID");
        resourceId = getIntent().getStringExtra("zz.detail.RESOURCE_ID");
        channel = (Channel) getExtraValue("extra.com.ifeng.news2.channel");
        simId = (String) getExtraValue("extra.item.simid");
        recomToken = (String) getExtraValue("extra.com.ifeng.news2.recom_Token");
        xToken = (String) getExtraValue("extra.com.ifeng.news2.xtoken");
        showType = getIntent()
                .getStringExtra("extra.com.ifeng.news.showtype");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws comment rows on return, since state shown in them may have changed while another
        // screen was in front.
        if(commentAdapter!=null){
            commentAdapter.notifyDataSetChanged();
        }
        // Volume listening is registered here and removed in `onStop`, so it stays active only
        // while the page is visible. Playback is likewise paused in `onPause` and resumed here.
        IVideoPlayer.registerVolumeReceiver(this);
        IVideoPlayer.resumeCurrent();
    }
    @Override
    protected void onPause() {
        super.onPause();
        IVideoPlayer.pauseCurrent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        IVideoPlayer.unregisterVolumeReceiver(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(commentPopup!=null){
            commentPopup.dismiss();
        }
        // Pairs with `registerPayReceiver` in `onCreate`. Without this the activity would stay
        // registered after it is destroyed.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }
    //activity生命周期
    
    
    //init方法区
    private void initViews() {
        // init webView
        webView = new WebView(this);
        initWebView(webView);
        //异常页面
        contentWrap = (LoadableViewWrapper) findViewById(R.id.content_wrap);
        contentWrap.setOnRetryListener(new RetryListener() {
            
            @Override
            public void onRetry(View view) {
                // Retry from the error view repeats the whole album request, which will also
                // restart playback on success.
                loadAlbumData();
            }
        });
        contentWrap.setBackgroundResource(R.drawable.channellist_selector);
        //init list view
        listView = (ListView) findViewById(R.id.list);
        commentAdapter = new CommentAdapter(this);
        commentAdapter.setItems(commentItems);
        commentAdapter.setItemClickListener(this);
        listView.setAdapter(commentAdapter);
        listView.setOnScrollListener(this);
        videoInfo = new ZhiZhiVideoInfo(this);
        videoInfo.setRecomInfo(simId, recomToken, channel, StatisticUtil.StatisticPageType.video.toString());
        videoInfo.setAccessPermissionUtils(new PermissionRequester(this));
        // Header order sets the layout: the info card first, then the description page, then the
        // comment rows from the adapter, and finally the load-more footer, which stays hidden
        // until a comment request starts.
        listView.addHeaderView(videoInfo);
        listView.addHeaderView(webView);
        loadMoreView=LayoutInflater.from(this).inflate(R.layout.load_more, null);
        listView.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);
        videoInfo.setVisibility(View.VISIBLE);
        // The player must exist before `loadAlbumData`, because a successful load hands the video
        // list straight to `mediaPlayer.playList`.
        initMediaPlayer();
        loadAlbumData();
    }
    
    public void initWebView(WebView webView) {
        // Settings are applied before the bridge and clients are attached, so JavaScript is
        // already enabled when the first description page loads.
        configureWebSettings(webView.getSettings());
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed text zoom of 100 keeps the description page's layout independent of the
            // system font-size setting.
            webView.getSettings().setTextZoom(100);
        }
        // Remote inspection of web contents is turned on only in debug builds, on API 19 and later
        // where the call exists.
        if (AppConfig.isDebug
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        jsBridge = new JsBridge(this, channel, webView);
        jsBridge.setDispatchListener(this);
        jsBridge.setVideoAudioDispatchListener(this);
        jsBridge.setOnZhiZhiVideoSwitchListener(this);
        jsBridge.setOnZhiZhiExpandDetailListener(this);
        // The same bridge object is registered under three script names, so pages calling any of
        // them reach the same dispatch listeners set just above.
        webView.addJavascriptInterface(jsBridge, "ifeng");
        webView.addJavascriptInterface(jsBridge, "ground");
        webView.addJavascriptInterface(jsBridge, "grounds");
        webView.setWebViewClient(new VideoWebViewClient());
        webView.setWebChromeClient(new VideoChromeClient());
    }
    @Override
    public void onDispatch(String type, String url, String title, String entry, String docid) {
        if ("web".equals(type)) {
            Intent intent = new Intent(this, AdDetailActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        } else {
            Extension extension = new Extension();
            extension.setType(type);
            extension.setUrl(url);
            extension.setGuid(docid);
            ActivityRouter.openExtensionWithChannel(this, extension, 1, channel);
        }
    }

    @Override
    public void onVideoAudioDispatch(final Map<String, String> data) {
        if (isFinishing() || data == null || data.isEmpty()) {
            return;
        }
        final String url = data.get("url");
        final String type = data.get("type");
        final String docid = data.get("programid");
        final String position = data.get("position");
        final String entry = data.get("ref");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens one episode. The item position from the page is 1-based, so "3" becomes
                // index 2, and "0" gives -1, which is clamped to 0. A non-numeric position makes
                // `parseInt` throw, and the surrounding catch drops the whole navigation.
                if ("zzplay".equals(type)) {
                    try {
                        Intent intent = new Intent(ZhiZhiVideoDetailActivity.this, ZhiZhiDetailActivity.class);
                        intent.putExtra("zz.detail.PROGRAM_ID", docid);
                        intent.putExtra("zz.detail.PLAYING_ID", url);
                        intent.putExtra("zz.detail.RESOURCE_ID", url);
                        int lastPagePosition = 0;
                        if (!TextUtils.isEmpty(position)) {
                            lastPagePosition = Integer.parseInt(position) - 1;
                        }
                        intent.putExtra("zz.detail.LAST_PAGE_ITEM_POSITION", lastPagePosition >= 0 ? lastPagePosition : 0);
                        intent.putExtra("ifeng.page.attribute.src", url);
                        intent.putExtra("ifeng.page.attribute.ref", entry);
                        intent.putExtra("from", "zzplay_detail_list");
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } catch (Exception e) {
                    }
                } else if ("zhizhiAlbum".equals(type)) {
                    Intent intent = new Intent(ZhiZhiVideoDetailActivity.this, ZhiZhiChannelActivity.class);
                    intent.putExtra("ifeng.page.attribute.ref", channel == null ? "" : channel.getId());
                    intent.putExtra("zz.detail.PROGRAM_ID", url);
                    startActivity(intent);
                } else {
                    RouteBuilder.with(ZhiZhiVideoDetailActivity.this).setTarget(url, type).putExtra("ifeng.page.attribute.ref", entry).start();
                }
            }
        });
    }

    @Override
    public void pauseZhiZhiVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.pausePlayback();
        }
    }

    @Override
    public void switchZhiZhiVideo(final String resourceId) {
        if (mediaPlayer != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isContain = false;
                    if (audioItems != null) {
                        int size = audioItems.size();
                        for (int i = 0; i < size; i++) {
                            AudioItem item = audioItems.get(i);
                            if (resourceId.equals(item.getResourceId())) {
                                isContain = true;
                                break;
                            }
                        }
                    }
                    if (isContain) {
                        mediaPlayer.playResource(resourceId);
                    } else {
                        ZhiZhiVideoDetailActivity.this.resourceId = resourceId;
                        currentItem = new AudioItem();
                        currentItem.setResourceId(resourceId);
                        dataLoaded = true;
                        loadAlbumData();
                    }
                }
            });
        }
    }

    @Override
    public void onZhiZhiExpandDetail(String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    listView.requestFocus();
                    listView.requestLayout();
                }
            }
        });
    }

    protected void configureWebSettings(WebSettings settings) {
        // JavaScript is required by the bridge. Caching is disabled in both the app cache and the
        // cache mode, so each description page is fetched fresh, and the wide viewport with
        // overview mode fits pages to the row width.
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

    private void initMediaPlayer() {
        videoWrap = (RelativeLayout) findViewById(R.id.video_wrap);
        // Sizes the video container through `VideoUtils.fitViewHeight` before the player inside it
        // is looked up.
        VideoUtils.fitViewHeight(videoWrap, false);
        mediaPlayer = (ZhiZhiVideoMediaPlayer) findViewById(R.id.zhizhi_video_media_player);
        mediaPlayer.setOnVideoBuyListener(new ZhiZhiVideoMediaPlayer.BuyListener() {

            @Override
            public void onBuyResult(boolean isBuy) {
                if (isBuy) {
                    buyViaLogin = false;
                    onBuyClick();
                } else {
                    buyViaLogin = true;
                }
            }
        });
        mediaPlayer.setOnVideoPlayingListener(new ZhiZhiVideoMediaPlayer.PlayingListener() {

            @Override
            public void onPlaying(AudioItem item) {
                webView.loadUrl(item.getDescH5Url());
                currentItem = item;
                commentPage = 1;
                loadComments(0, 0, 1);
                videoInfo.bindAudio(item);
                stopAllVideos();
                
                // Only switches the icon to the collected state when `isCollected` reports this
                // resource; nothing here sets it back to uncollected.
                if (isCollected(item.getResourceId())) {
                    setCollectedIcon(true);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.requestFocus();
                        listView.requestLayout();
                    }
                });
            }
        });
    }
    private void initBottomToolbar() {
        // Wires every toolbar control to `onClick`. The comment count stays hidden until a comment
        // response reports a positive total.
        bottomToolbar = (IfengBottomToolbar) findViewById(R.id.bottom_tool_bar);
        bottomToolbar.findViewById(R.id.bottom_back).setOnClickListener(this);
        bottomToolbar.findViewById(R.id.bottom_share).setOnClickListener(this);

        View v = bottomToolbar.findViewById(R.id.bottom_writer_comment);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(this);
        commentNumView = (TextView) bottomToolbar.findViewById(R.id.comment_num);
        commentNumView.setVisibility(View.GONE);
        commentNumView.setOnClickListener(this);
        collectionIcon = (ImageView) bottomToolbar.findViewById(R.id.bottom_collection);
        collectionIcon.setOnClickListener(this);
        bottomToolbar.findViewById(R.id.comment_num_wraper).setOnClickListener(this);
    }
    private void initCommentInput() {
        commentModule = findViewById(R.id.comment_module);
        findViewById(R.id.detail_submit_comment_button).setOnClickListener(this);
        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
        findViewById(R.id.detail_close_commment_button).setOnClickListener(this);
        syncCheckBox = (CheckBox) findViewById(R.id.cb_sny_to_person_home_page);
        ((TextView) findViewById(R.id.tv_detail_comment_title)).setText("我要评价");
        commentEditText.setHint("在这里评价");
        findViewById(R.id.ll_detail_comment_bottom_container).setVisibility(View.GONE);
    }
    /**
     * 获取专辑数据的url
     * 
     * @param range
     * @return
     */
    private String buildCommentListUrl(String range) {
        // Fills the album URL template with a fixed "up" direction, a page size of 20, the given
        // resource id and the logged-in user's uid. The uid presumably lets the response reflect
        // what this user has bought.
        String uid=UserAccountPrefs.getInstance().getString("uid");
        return String.format(AppConfig.albumDetailUrl, "up", 20, range,uid);
    }
    
    private void loadAlbumData() {
        // Pauses the current video before reloading, so the old item does not keep playing while
        // the list is replaced.
        if (null != mediaPlayer
                && mediaPlayer.isPlayerReady()) {
            mediaPlayer.pausePlayback();
        }
        contentWrap.showLoading();
        String weburl = buildCommentListUrl(resourceId);
        AlbumDataRequest.request(weburl, new AlbumDataCallback() {
            
            @Override
            public void onFail(Object error) {
                handleFail((AlbumData)error);
            }
            @Override
            public void onSuccess(Object result) {
                handleSuccess((AlbumData)result);
            }
            // Rebuilds `audioItems` from the response, keeping only entries with `getIsVideo()` 2,
            // and finds the current item's index within that filtered list. For example, entries
            // A(1), B(2) and C(2) with C current give [B, C] and position 1. With no match,
            // playback starts at 0.
            public void handleSuccess(AlbumData albumData) {
                if(!isFinishing()){
                    contentWrap.showContent();
                    if (audioItems == null) {
                        audioItems = new ArrayList<>();
                    } else {
                        audioItems.clear();
                    }
                    int position = 0;
                    ArrayList<AudioItem> list = albumData.getResourceList();
                    if (list != null && list.size() > 0) {
                        for (AudioItem item : list) {
                            if (item.getIsVideo() == 2) {
                                audioItems.add(item);
                                if (currentItem != null && item.getResourceId().equals(currentItem.getResourceId())) {
                                    position = audioItems.size() - 1;
                                }
                            }
                        }
                    }
                    // The info card and a later `onBuyClick` both read the program info, so it is
                    // stored even when the video list is empty.
                    albumInfo = albumData.getProgramInfo();
                    if (videoInfo != null) {
                        videoInfo.bindAlbum(albumInfo);
                    }
                    if (null != mediaPlayer) {
                        mediaPlayer.setBuyViaLogin(buyViaLogin);
                        mediaPlayer.playList(audioItems, position);
                    }
                    dataLoaded = true;
                }
            }
            
            // Switches to the retry view and clears `dataLoaded`, which disables share, collection
            // and the comment input until a retry succeeds.
            public void handleFail(AlbumData albumData) {
                contentWrap.showRetry();
                dataLoaded = false;
            }
        });
    }
    
  //init方法区
    
    //下面是各种事件处理方法区
    /**
     * 选择分享对象，发起分享动作
     * 
     * @param doThroughWeibo 是否跳微博分享面板
     */
    private void share(boolean doThroughWeibo) {
        // Does nothing until album data has loaded. The URL, title and poster come from
        // `currentItem` and fall back to an empty string or an empty image list.
        if (dataLoaded) {
            ShareDialog dialog = new ShareDialog(context, new WechatResultHandler(this), getShareUrl(), getShareTitle(),
                    getShareFrom(), getShareImages(), "video_", StatisticUtil.StatisticPageType.video, BaseShareUtil.ArticleType.other, null, null,
                    recomToken, simId, null);
            dialog.setThroughWeibo(doThroughWeibo);
            dialog.setXToken(xToken);
            dialog.showShareDialog(context);
        }
    }

    private String getShareUrl() {
        return currentItem != null ? currentItem.getShareUrl() : "";
    }

    private String getShareTitle() {
        return currentItem != null ? currentItem.getTitle() : "";
    }

    private String getShareFrom() {
        return getResources().getString(R.string.share_text_from_default);
    }

    private ArrayList<String> getShareImages() {
        ArrayList<String> images = new ArrayList<String>();
        if (currentItem != null) {
            images.add(currentItem.getPosterUrl());
        }
        return images;
    }

    private void setCommentVisible(boolean isVisible) {
        // Shows or hides the input module and the soft keyboard together, so the keyboard never
        // stays open over a hidden editor.
        if (isVisible) {
            commentModule.setVisibility(View.VISIBLE);
        } else {
            commentModule.setVisibility(View.GONE);
        }
        // 显示或隐藏虚拟键盘
        KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentEditText, isVisible);
    }
    
    private void stopAllVideos() {
        // Calls a script function in the description page to stop its own video players. It is
        // skipped once the activity is finishing.
        if (!isFinishing() && null != webView) {
            // 停止所有的视频播放
            webView.loadUrl("javascript:stopAllVideos()");
        }
    }
    
    private void exitPage() {
        // `onBackPressed` may be consumed by the video player and return early, so the explicit
        // `finish` ensures the toolbar back button always closes the page.
        onBackPressed();
        finish();
    }
    
   //收藏相关的方法区
    private void onCollectionClick() {
        // Needs a network connection, a current item and a logged-in user, as checked through
        // `IfengBottomToolbar.requireLogin`. The icon is made unclickable until one of the collect
        // or cancel callbacks re-enables it, which prevents overlapping requests.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong,
                    R.string.network_err_title, R.string.network_err_message);
        } else {
            if (currentItem != null && IfengBottomToolbar.requireLogin(this, currentItem.getResourceId())) {
                collectionIcon.setClickable(false);
                String id = getCurrentResourceId();
                // Removal sends the resource id as `docid`, while adding sends a JSON list built
                // from the current item. Both carry the account uid and token.
                if (isCollected(id)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                    params.put("token", UserAccountPrefs.getInstance().getString("token"));
                    params.put("docid", id);
                    removeCollection(params,true);
                } else {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                    params.put("token", UserAccountPrefs.getInstance().getString("token"));
                    params.put("data", buildCollectionJson());
                    uploadCollection(params);
                }
            }
        }
    }

    private String buildCollectionJson() {
        // Serialises a one-element list describing the current item, type "zzvideo". The poster
        // falls back to `getPosterUrl` when the video poster is empty. Any exception, such as a
        // null `currentItem`, yields an empty string.
        List collectionList = new ArrayList();
        CollectionSyncBean collectionItem = new CollectionSyncBean();
        try {
            collectionItem.setUrl(currentItem.getResourceId());
            String posterUrl = currentItem.getVideoposter();
            if(TextUtils.isEmpty(posterUrl)){
                posterUrl=currentItem.getPosterUrl();
            }
            collectionItem.setDocid(currentItem.getProgramId());
            collectionItem.setTitle(currentItem.getTitle());
            collectionItem.setThumbnail(posterUrl);
            collectionItem.setType("zzvideo");
            
            collectionList.add(collectionItem);
            Gson builder = new Gson();
            return builder.toJson(collectionList);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onCollectSuccess() {
        super.onCollectSuccess();
        ToastHelper.with(this).show(R.drawable.toast_slice_right,
                R.string.toast_store_success_title,
                R.string.toast_store_success_content);
        setCollectedIcon(true);
        CollectionManager.collectCache.add(getCurrentResourceId());
        collectionIcon.setClickable(true);
        String eventCh = channel == null ? null : channel.getId();
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store).addId(getCurrentResourceId())
                .addCh(eventCh).addPty(StatisticUtil.StatisticPageType.video.toString()).addSimId(simId).addRecomToken(recomToken)
                .builder().runStatistics();
    }

    @Override
    public void onCollectFailed() {
        super.onCollectFailed();
        collectionIcon.setClickable(true);
    }

    @Override
    public void onCancelCollectFailed() {
        super.onCancelCollectFailed();
        collectionIcon.setClickable(true);
    }
    @Override
    public void onCancelCollectSuccess() {
        super.onCancelCollectSuccess();
        ToastHelper.with(this).show(R.drawable.toast_slice_collection,
                R.string.toast_store_cancel_title,
                R.string.toast_store_cancel_content);
        setCollectedIcon(false);
        CollectionManager.collectCache.remove(getCurrentResourceId());
        collectionIcon.setClickable(true);
    }

    private void setCollectedIcon(boolean shouldCollected) {
        // Resolves a theme attribute to a drawable id, so the icon follows whichever theme is
        // active instead of using a fixed resource.
        int resId;
        TypedValue typedValue = new TypedValue();
        if (shouldCollected) {
            Theme currentTheme = getTheme();
            currentTheme.resolveAttribute(
                    R.attr.detail_bottom_collected_icon_attr, typedValue,
                    true);
        } else {
            Theme currentTheme = getTheme();
            currentTheme.resolveAttribute(
                    R.attr.detail_bottom_collection_icon_attr, typedValue, true);
        }
        resId = typedValue.resourceId;
        collectionIcon.setImageResource(resId);
    }
    
    
  //收藏相关的方法区
    
    //评论区
    // 提交评论输入框相关逻辑
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_close_commment_button:
                // Closing the input is refused while offline; a network-error toast is shown
                // instead.
                if (NetworkUtils.isNetworkAvailable()) {
                    setCommentVisible(false);
                } else {
                    ToastHelper.with(this).show(R.drawable.toast_slice_wrong,
                            R.string.network_err_title, R.string.network_err_message);
                }
                break;
            case R.id.detail_submit_comment_button:
                // Login is checked with `getId()` here, while the publish itself keys on the
                // resource id.
                if (currentItem != null && IfengBottomToolbar.requireLogin(this, currentItem.getId())) {
                    publishComment(replyTarget);
                }
                break;
            case R.id.bottom_back:
                exitPage();
                break;
            case R.id.bottom_collection:
                // Collection is disabled until the album has loaded, because the request is built
                // from `currentItem`.
                if(dataLoaded){
                    onCollectionClick();
                }else{
                    showToast("此功能不可用");
                }
                break;
            case R.id.bottom_share:
                share(true);
                break;
            case R.id.bottom_writer_comment:
                if (NetworkUtils.isNetworkAvailable()) {
                    // Clears any reply target, so the bottom button always opens a new top-level
                    // comment.
                    replyTarget = null;
                    setCommentVisible(true);
                } else {
                    ToastHelper.with(this).show(R.drawable.toast_slice_wrong,
                            R.string.network_err_title,
                            R.string.network_err_message);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Publishes the editor text for `currentItem`, either as a top-level comment or as a reply to
     * `replyComment`. The request goes through `CommentsManager.sendComment`, whose listener shows
     * progress, adds the comment locally on success and maps failure codes to toasts or login
     * prompts.
     */
    public void publishComment(final CommentItemBean replyComment) {
        if(currentItem!=null){
            String id = currentItem.getResourceId();
            StatisticUtil.StatisticRecordAction statisticAction = StatisticUtil.StatisticRecordAction.follow;
            String docId = currentItem.getResourceId();
            String logo = currentItem.getChannelPoster();
            String wemeidaName=currentItem.getCreator();
            String wemeidaAlbum=currentItem.getAlbumName();
            String docName = currentItem.getTitle();
            String url = currentItem.getShareUrl();
            String  reply;
            // A reply uses the parent's comment id both as the quoted id and as the statistics id,
            // and records a reply action instead of a follow.
            if (replyComment != null) {
                reply = replyComment.getData().getComment_id();
                id = reply;
                statisticAction = StatisticUtil.StatisticRecordAction.reply;
            } else {
                reply = null;
            }
            // 添加评论并提交
            String content = commentEditText.getText().toString().trim();
            // Angle brackets are replaced with spaces, so markup typed by the user is not sent as
            // tags.
            content = content.replaceAll("<", " ");
            content = content.replaceAll(">", " ");
    
            if (TextUtils.isEmpty(content)) {
                ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title,
                        R.string.toast_edit_empty_content);
            } else {
                new ActionStatistic.Builder().addId("video_" + id).addType(statisticAction).addCh(null)
                        .builder().runStatistics();
                content = content.replaceAll("<", " ");
                content = content.replaceAll(">", " ");
                // 发表时间限制：一分钟内最多发表6条
                if (AppConfig.publishTimeList.size() >= 6) {
                    if (System.currentTimeMillis() - AppConfig.publishTimeList.get(0) < 60000L) {
                        ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title,
                                R.string.toast_publish_frequently);
                        return;
                    } else {
                        AppConfig.publishTimeList.remove(0);
                    }
                }
                // The input closes before the request, so the progress dialog from `onStart` is
                // what the user sees while it runs.
                setCommentVisible(false);
                Map<String, Object> params = new HashMap<String, Object>();
                if (syncCheckBox.isChecked()) {
                    params.put("isSync", "1");
                } else {
                    params.put("isSync", "0");
                }
                // A reply is never synced to the home page, whatever the checkbox says. Its level
                // is the parent's plus one, so replying to a level-1 comment sends level 2, and it
                // keeps the parent's root id.
                if (replyComment != null) {
                    params.put("isSync", "0");
                    params.put("comment_level", String.valueOf(replyComment.getData().getComment_level() + 1));
                    params.put("comment_root_id", replyComment.getData().getComment_root_id());
                    params.put("quoteId", reply);
                }
                params.put("lon", DeviceUtil2.getLongitude());
                params.put("lat", DeviceUtil2.getLatitude());
                params.put("location", CommentsManager.getLocation());
                params.put("device_type", DeviceUtil2.getDeviceType());
                params.put("isTrends", "0");
                params.put("userimg", UserAccountPrefs.getInstance().getString("thumbnails"));
                params.put("sub_id", wemeidaName);
                params.put("sub_name", wemeidaAlbum);
                params.put("sub_type","weMedia");
                params.put("titleStr", getShareTitle());
                params.put("docUrl", getCurrentResourceId());
                params.put("content", content);
                params.put("linkUrl", url);
                params.put("docId", docId);
                // The signature key comes from the same title and resource id that are sent as
                // `titleStr` and `docUrl`.
                params.put("skey", commentsManager.getSkey(getShareTitle(), getCurrentResourceId()));

                params.put("comment_verify", "zhizhi");

                params.put("type", "zzvideo");
                // Kept in a final local so the success callback adds exactly the text that was
                // sent, even though the editor is cleared afterwards.
                final String contentTmp = content;
                commentsManager.sendComment(params, new CommentPublishListener() {
                    @Override
                    public void onSuccess() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        toastHelper.show(R.drawable.toast_slice_right, R.string.toast_publish_success_title,
                                        R.string.toast_publish_success_content);
                        // 进行本地的评论添加
                        addLocalComment(replyComment, contentTmp);
                        //积分相关
                        UserCreditManager.addCreditOnceByUrl(context,UserCreditManager.CreditType.addByVedioComment,getCurrentResourceId());
                        commentEditText.setText("");
                        replyTarget = null;
                        // 发表成功之后
                        afterCommentSent();
                    }

                    @Override
                    public void onFail(int code, String reason) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Code 100 still counts toward the rate limit. Code 115 shows the login
                        // dialog and 117 jumps to login; every other code shows a generic failure
                        // toast.
                        if (code == 100) {
                            AppConfig.publishTimeList.add(System.currentTimeMillis());
                            toastHelper.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title,
                                    R.string.toast_publish_fail_content_1);
                        } else if (code == 115) {
                            IfengBottomToolbar.showLoginDialog(ZhiZhiVideoDetailActivity.this,
                                    TextUtils.isEmpty(currentItem.getId()) ? "" : currentItem.getId());
                        } else if (code == 117) {
                            // App未登录
                            LoginJumper.jumpToLogin(ZhiZhiVideoDetailActivity.this);
                        } else {
                            toastHelper.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title,
                                    R.string.toast_publish_fail_content);
                        }
                    }

                    @Override
                    public void onStart() {
                        // The dialog can be cancelled by the user, which only hides it; the
                        // request itself keeps running.
                        progressDialog = ProgressDialog.show(ZhiZhiVideoDetailActivity.this, "", "正在发布，请稍候", true, true,
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                    
                                });
                    }

                    @Override
                    public void onFinish() { }
                });
            }
        }
    }
    //回调更新本地评论列表
    private void addLocalComment(CommentItemBean targetComment, String commentContents) {
        // A trailing load-more row is refreshed to type 13 with more results expected before the
        // new comment is inserted.
        if (commentItems.size() >= 1 && commentItems.get(commentItems.size() - 1) instanceof LoadMoreItem) {
            updateLoadingItem(true);
        }
        CommentItemBean commentItem = new CommentItemBean();
        CommentDataBean data = new CommentDataBean();
        // A reply inherits the parent's root id, takes the parent's level plus one and quotes the
        // parent's id. A top-level comment leaves these fields unset.
        if (targetComment != null) {
            data.setComment_root_id(targetComment.getData().getComment_root_id());
            data.setComment_level(targetComment.getData().getComment_level() + 1);
            data.setQuote_id(targetComment.getData().getComment_id());
        }

        IfengLocation location = LocationHelper.getInstance().getLocation();
        data.setIp_from(location == null ? "" : location.getCity());

        String nickname = UserAccountPrefs.getInstance().getString("nickname");
        // Falls back to the default nickname from resources when the account has none.
        nickname = TextUtils.isEmpty(nickname) ? getResources().getString(R.string.comment_default_nickname)
                : nickname;
        commentItem.setNickname(nickname);

        String userImage = UserAccountPrefs.getInstance().getString("thumbnails");
        if (!TextUtils.isEmpty(userImage)) {
            commentItem.setUserimg(userImage);
        }

        data.setComment_contents(commentContents);
        // The time is in whole seconds as a string: milliseconds from the clock divided by 1000.
        data.setAdd_time(System.currentTimeMillis() / 1000 + "");
        data.setDevice_type(Build.MODEL + "");
        data.setLat(DeviceUtil2.getLatitude() + "");
        data.setLon(DeviceUtil2.getLongitude() + "");

        commentItem.setData(data);
        commentItem.setCredit(new CommenterCreditBean());

        // `CommentListHelper` chooses where in the flat list the new row goes, given the reply
        // target (null for a top-level comment).
        CommentListHelper.insertLocalComment(commentItems, targetComment, commentItem, xToken);
        commentAdapter.notifyDataSetChanged();
        AppConfig.publishTimeList.add(System.currentTimeMillis());
    }

    /**
     * 根据列表项的更新获取列表loading项
     * @param hasMore
     * @return
     */
    public boolean updateLoadingItem(boolean hasMore) {
        // On an empty list a fresh load-more row of type 13 is appended and true is returned,
        // which callers use to shift their page number by one. Otherwise an existing trailing
        // load-more row is updated in place and false is returned.
        if (commentItems == null || commentItems.isEmpty()) {
            addLoadingItem(13, hasMore);
            return true;
        } else {
            if (commentItems.get(commentItems.size() - 1) instanceof LoadMoreItem) {
                LoadMoreItem item = (LoadMoreItem) commentItems.get(commentItems.size() - 1);
                item.getData().setType(13);
                item.getData().setHasMore(hasMore);
            }
            return false;
        }
    }

    /**
     * 将新的loading项添加到列表
     * @param type
     * @param success
     */
    public void addLoadingItem(int type, boolean success) {
        // Appends the row and redraws at once. The row is created with this activity as its
        // context.
        if (commentItems != null) {
            LoadMoreData loadingData = new LoadMoreData();
            loadingData.setType(type);
            loadingData.setHasMore(success);
            LoadMoreItem loadingItem = new LoadMoreItem(loadingData, this);
            commentItems.add(loadingItem);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载评论，不同类型请求，获取的评论url不同
     */
    private void loadComments(final int position, int type, final int page) {
        // Type 0 requests a page of top-level comments for the current resource. Type 1 expands
        // the replies under the `LoadMoreChildItem` at `position`, and is ignored when that
        // position is out of range or holds another row type.
        if (commentItems == null) {
            return;
        }
        String url = AppConfig.commentListUrl;
        if(TextUtils.isEmpty(url)){
            return;
        }
        StringBuilder sb = new StringBuilder(UrlUtil.appendCommonParams(url));
        if (type == 0) {
            // Cleared before the request so `onScroll` cannot start another top-level load until a
            // response sets it again. The footer spinner is shown during the request.
            hasMoreComments=false;
            sb.append("&comments_url=").append(getCurrentResourceId()).append("&page=").append(page).append("&hasChild=1");
            loadMoreView.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            if(commentItems.size()<=position){
                return;
            }
            BaseChannelItem2 commentItem=commentItems.get(position);
            if(!(commentItem instanceof LoadMoreChildItem)){
                return;
            }
            LoadMoreChildItem cmt = (LoadMoreChildItem) commentItem;
            // A first expansion asks for all children of that comment. A later one continues after
            // the last shown reply, using the quoted parent as `pid` and the shown comment as
            // `lastId`.
            if (cmt.getData().is_load_more_child()) {
                sb.append("&pid=").append(cmt.getData().getComment_id()).append("&level=")
                        .append(cmt.getData().getComment_level());
            } else {
                sb.append("&pid=").append(cmt.getData().getQuote_id()).append("&lastId=")
                        .append(cmt.getData().getComment_id()).append("&level=")
                        .append(cmt.getData().getComment_level());
            }
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.replymore)
                    .addId(cmt.getData().getComment_id()).builder().runStatistics();
        }
        requestComments(sb.toString(), position);
    }

    /**
     * 请求评论
     * @param url
     * @param loadingPositon 加载更多的item的position
     */
    private void requestComments(String url, final int loadingPositon) {
        // Sends the built URL through the app's shared bean loader, with the parser for
        // comment-list results. `loadingPositon` is carried into the callbacks as the page number
        // for merging and as the retry position on failure.
        BeanRequest commentRequest
                = new BeanRequest<>(url,
                new RequestListener<CommentListResult>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, CommentListResult> dataRequest) {
                        // Any response without code 200 is turned into a null result, so
                        // `loadComplete` treats it like no data and returns early.
                        if (dataRequest.getResult() == null || dataRequest.getResult().getCode() != 200) {
                            // 数据不合法
                            dataRequest.setResult((CommentListResult) null);
                        }
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, CommentListResult> dataRequest) {
                        if (dataRequest.getResult() == null || isFinishing()) {
                            return;
                        }
                        int pageNbr = loadingPositon;
                        // The request type is derived from the request parameters here, not from
                        // the `type` argument of `loadComments`, so the branches below follow
                        // `CommentListHelper.getRequestType`.
                        final int type = CommentListHelper.getRequestType(dataRequest.getParam().toString());
                        // An empty page stops further loads. It either marks the trailing
                        // load-more row as finished, or, when the list already holds more than
                        // three rows, shows a no-more-comments toast. Either way the footer is
                        // hidden.
                        if (dataRequest.getResult().getItems() == null || dataRequest.getResult().getItems().size() == 0) {
                            // 当请求无效的时候（比如到最底部了）
                            if (type != 0) {
                                hasMoreComments = false;
                            }
                            if (type == 1) {
                                // When `updateLoadingItem` had to add a new row, the merge
                                // position shifts by one to account for it.
                                if (updateLoadingItem(false)) {
                                    pageNbr++;
                                }
                            } else if(commentItems.size() > 3){
                                String hint = getResources().getString(R.string.no_more_comment);
                                showToast(hint);
                            }
                            loadMoreView.setVisibility(View.GONE);
                            return;
                        }

                        if (type != 0) {
                            hasMoreComments = true;
                        }

                        if (type == 1) {
                            if (updateLoadingItem(true)) {
                                pageNbr++;
                            }
                            // 显示评论个数
                            if (dataRequest.getResult().getComment_num() > 0) {
                                commentNumView.setVisibility(View.VISIBLE);
                                commentNumView.setText(DeviceUtil2.formatCount(dataRequest.getResult().getComment_num()));
                            }
                        }
                        ArrayList<CommentItemBean> items = dataRequest.getResult().getItems();
                        // Merges the new page into the flat row list at `pageNbr`, then redraws.
                        CommentListHelper.mergeComments(commentItems, items,
                                pageNbr, null, xToken);

                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, CommentListResult> dataRequest) {
                        final int type = CommentListHelper.getRequestType(dataRequest.getParam().toString());
                        // The toast and the load-more row update run on the UI thread.
                        // `failedPage` is first set to the position below, and when the row had to
                        // be added it becomes position plus one once the posted task runs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getResources().getString(R.string.load_fail));
                                if (type == 1) {   // 评论请求失败了
                                    if (updateLoadingItem(false)) {
                                        // 点击loading view的时候要加1
                                        failedPage = loadingPositon + 1;
                                    }
                                }
                            }
                        });
                        failedPage = loadingPositon;
                        loadMoreView.setVisibility(View.GONE);
                    }
                }, CommentListResult.class,
                ApiUrls.commentListParser(), 257);
        IfengNewsApp.getBeanLoader().startLoading(commentRequest);
    }
    
    /**
     * 评论点击事件响应
     */
    @Override
    public void onItemClick(View view, int position) {
        // loading查看回复
        if (commentItems.get(position) instanceof LoadMoreChildItem) {
            loadComments(position,1,0);
        } else if (commentItems.get(position) instanceof CommentItemBinder) {
            CommentItemBinder item=(CommentItemBinder)commentItems.get(position);
            //如果没有评论id就不显示
            if(!TextUtils.isEmpty(item.getData().getData().getComment_id())){
                //弹出菜单
                int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
                // The popup's top offset is the video container height plus the status bar, so it
                // is placed relative to the list area under the player.
                commentPopup.show(view, videoWrap.getHeight()
                                + statusBarHeight,
                        ((CommentItemBinder)commentItems.get(position)).getData());
                
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.replayclick)
                        .addId(item
                                .getData().getData().getComment_id())
                        .builder().runStatistics();
            }
        }else if(commentItems.get(position) instanceof LoadMoreItem){
            showCommentInput();
        }
        //记录下位置
        selectedPosition=position;
    }
    @Override
    public void onSupportViewClick(View view) {
        //弹出菜单
        commentPopup.showSupport(view,ScreenUtil.getStatusBarHeight(this));
    }
    /**
     * 显示评论输入框
     */
    public void showCommentInput(){
        // Offline shows the network toast, and before the album has loaded shows an unavailable
        // toast. The input opens only when data is loaded and the network is up.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong,
                    R.string.network_err_title,
                    R.string.network_err_message);
        }else if(dataLoaded){
            setCommentVisible(true);
        }else{
            showToast("此功能不可用");
        }
    }
    
    //当前视频的资源id
    private String getCurrentResourceId() {
     	return currentItem != null ? currentItem.getResourceId() : "";
    }
    //评论区
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Prefetches the next top-level page when the last visible row is within three of the end.
        // For example, first 10, visible 8 and total 21 gives 10 + 8 + 3 = 21 ≥ 21, so the page
        // counter advances and a type-0 load starts.
        if(hasMoreComments && (firstVisibleItem+visibleItemCount
                +3)>=totalItemCount &&commentItems.size()>0){
            commentPage++;
            loadComments(commentItems.size(), 0, commentPage);
        }
        
    }
    
    
    class VideoWebViewClient extends WebViewClient {

        /**
         * A private constructor is still usable here because the enclosing activity creates the
         * instance in `initWebView`.
         */
        private VideoWebViewClient() {
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(!isFinishing()){
                if(contentWrap != null){
                    contentWrap.showContent();
                }
                
                if(listView != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.requestFocus();
                            listView.requestLayout();
                        }
                    });
                }
            }
        }
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            // Stops and blanks the WebView so the header shows no error page. The album and
            // comments stay as they are.
            webView.stopLoading();
            webView.clearView();
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            // A load without a known hit target, such as a redirect or a script navigation, is
            // left to the WebView. Player-scheme links are swallowed so they never load, and other
            // taps use the default handling.
            if (null == hitTestResult || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
            	return false;
            }
            if (url != null && url.toLowerCase().startsWith("ifengvideoplayer")) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load, so pages with invalid certificates are not
            // shown.
            handler.cancel();
        }
    }

    class VideoChromeClient extends WebChromeClient {

        private VideoChromeClient() {
        }
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }
    
    @Override
    public void onBackPressed() {
        // When the video player consumes the back key, the page stays. Otherwise the activity goes
        // back, the page's own videos are stopped and all players are released.
        if (IVideoPlayer.onBackPressed()) {
            return;
        }
        super.onBackPressed();
        stopAllVideos();
        IVideoPlayer.releaseAll();
    }
    
    public void copyClick(View v){
        // Copies the text of the row at `selectedPosition`, which `onItemClick` set when the popup
        // was opened.
        ClipboardUtil.copyText(this,((CommentItemBinder) commentItems.get(selectedPosition)).getData().getData().getComment_contents());
        //弹出菜单
        commentPopup.dismiss();
        Toast.makeText(this, R.string.copy_comment, Toast.LENGTH_SHORT).show();
    }
    public void shareClick(View v){
        //弹出菜单
        commentPopup.dismiss();
        // The shared text is assembled from the selected row and its context in the list by
        // `CommentListHelper.getShareComments`. Offline, an unavailable toast is shown instead.
        if (NetworkUtils.isNetworkAvailable()) {
            CommentItemBean data = (CommentItemBean) commentItems.get(selectedPosition).getData();
            if (data != null) {
                Comment comment = new Comment();
                comment.setComments(CommentListHelper.getShareComments(commentItems, selectedPosition));
                ArrayList<String> imageList = new ArrayList<String>();
                String docId = data.getData().getComment_id();
                ShareDialog dialog = new ShareDialog(this, comment, new WechatResultHandler(this), "", "", "", imageList, docId,
                        StatisticUtil.StatisticPageType.comment, 1, null);
                dialog.setXToken(xToken);
                dialog.showShareDialog(this);
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.share).addId(docId)
                        .builder().runStatistics();
            }
        } else {
            String hint = getResources().getString(R.string.toast_no_funcition);
            showToast(hint);
        }
    }
    public void reportClick(View v){
        //弹出菜单
        commentPopup.dismiss();
        // Only comment rows can be reported. The text is URL-encoded as UTF-8 and stays empty if
        // encoding fails, then is filled with the comment id into the report URL template, which
        // opens in `AdDetailActivity` without ad parameters.
        BaseChannelItem2 commentItem = commentItems.get(selectedPosition);
        CommentItemBean reportData = null;
        if (commentItem instanceof CommentItemBinder) {
            reportData = ((CommentItemBinder) commentItem).getData();
        }
        if (null != reportData) {
            Intent intent = new Intent(this, AdDetailActivity.class);
            String reportUrl=AppConfig.commentReportUrl;
            String conteng="";
            try {
                conteng = URLEncoder.encode(reportData.getData().getComment_contents(), "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            intent.putExtra("URL", String.format(reportUrl, "test", "",reportData.getData().getComment_id(),conteng));
            intent.putExtra("USE_AD_PARAMETER", false);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        
    }
    public void replyClick(View v){
        //弹出菜单
        commentPopup.dismiss();
        // Sets the reply target only for a comment row, then opens the input. When the input
        // cannot open, the target remains set until the next write-comment tap clears it.
        BaseChannelItem2 commentItem= commentItems.get(selectedPosition);
        if(commentItem instanceof CommentItemBinder){
            CommentItemBean replyCommentItem = ((CommentItemBinder) commentItem).getData();
            this.replyTarget=replyCommentItem;
        }
        showCommentInput();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the login started by `onBuyClick`. A result of 0 clears `buyViaLogin`,
        // and a result of 101 reloads the album. Request 1003 with result 200 also reloads, unless
        // the activity is finishing.
        if (requestCode == 101 && resultCode == 0) {
            buyViaLogin = false;
        }
        if(requestCode==1003 || resultCode==200 ||
                requestCode == 101 || resultCode == 101){
            if(requestCode==1003  && resultCode==200 ){
                if(!isFinishing()){
                    loadAlbumData();
                }
            }else if(requestCode == 101 && resultCode == 101) {
            	loadAlbumData();
            }
         
        }
        
    }
    
    private void onBuyClick() {
        // Checks run in order: network, loaded program info, then login. A logged-out user is sent
        // to login with request 101, and `onActivityResult` handles the return.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong,
                    R.string.network_err_title, R.string.network_err_message);
            return;
        }
        if (albumInfo == null) {
            String hint = "数据获取失败，请稍后再试";
            Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserAccountPrefs.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, AccountLoginActivity.class);
            intent.setClass(this, AccountLoginActivity.class);
            intent.putExtra("UserCenter", false);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            startActivityForResult(intent, 101);
        } else if (albumInfo != null) {
            String price = albumInfo.getPrice();
            // A purchase starts only when the program has a price. The id, title and price are
            // concatenated into a JSON string that `purchase` parses back with Gson.
            if (!TextUtils.isEmpty(price)) {
                String programId = albumInfo.getProgramId();
                String title = albumInfo.getTitle();
                StringBuffer json = new StringBuffer();
                json.append("{");
                json.append("\"id\":\"").append(programId).append("\",");
                json.append("\"programName\":\"").append(title).append("\",");
                json.append("\"totalPrice\":\"").append(price).append("\"");
                json.append("}");
                purchase(json.toString());
            }
        }
    }
    /**
     * Parses the purchase JSON and starts `PurchaseHelper`. A status of 200 reloads the album so
     * bought videos unlock, and the result listener keeps the order for the pay broadcast receiver
     * to verify.
     */
    public void purchase(final String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson builder = new Gson();
            ZhiZhiJsBuyBean result = builder.fromJson(json, ZhiZhiJsBuyBean.class);
            PurchaseHelper.PurchaseOptions options = new PurchaseHelper.PurchaseOptions();
            options.statusListener = new PurchaseHelper.StatusListener() {

                @Override
                public void onStatus(int status) {
                    if (200 == status) {
                        if(contentWrap != null){
                            contentWrap.showLoading();
                        }
                        loadAlbumData();
                    }
                }
            };
            options.resultListener = new PurchaseHelper.ResultListener() {

                @Override
                public void onResult(PurchaseZhiZhiResult result) {
                    purchaseResult = result;
                }
            };
            PurchaseHelper.startPurchase(this, options, "", result);
        }
    }
    private void registerPayReceiver() {
        // Listens only for the recharge action. The registration made here in `onCreate` is
        // removed in `onDestroy`.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tortemex.news2.ACTION_IFENG_RECHARGE");
        registerReceiver(payResultReceiver, filter);
    }
}
