package com.tortemex.news2.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.DocStatus;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.VideoBody;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.OpenStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommentListResult;
import com.tortemex.news2.comment.CommenterCreditBean;
import com.tortemex.news2.doc_detail.DocDetailListView;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.service.RedidentPushService;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.tortemex.news2.util.ConstantManager;
import unnamed.ReadingHistoryDao;
import unnamed.TagRowItem;
import unnamed.ArticleInfo;
import unnamed.BigImgAdItem;
import unnamed.DocDetailItem;
import unnamed.LoadMoreData;
import unnamed.LoadMoreItem;
import unnamed.RelativeCheckMoreItem;
import unnamed.ChannelListItem;
import unnamed.PlayingVideoUrl;
import unnamed.SubscriptionManager;
import unnamed.AdIdTracker;
import unnamed.ShareDialog;
import unnamed.WechatResultHandler;
import unnamed.ShareParamFactory;
import unnamed.CollectionManager;
import unnamed.TimeFormatter;
import unnamed.ScreenUtil;
import unnamed.ClipboardUtil;
import unnamed.LocationHelper;
import unnamed.PushHelper;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.KeyboardUtil;
import com.tortemex.news2.util.SubscriptionUtil;
import unnamed.UserAccountPrefs;
import unnamed.ReadRecordStore;
import unnamed.ToastHelper;
import unnamed.LoginJumper;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.CommentPublishListener;
import unnamed.SwipeGestureDetector;
import unnamed.IfengLogger;
import unnamed.SwipeCallback;
import unnamed.DeviceUtil2;
import unnamed.HttpRequest;
import unnamed.ActivityRouter;
import unnamed.AdvertManager;
import unnamed.AdExposureTracker;
import unnamed.ReadStatusHelper;
import com.jaltavia.loader.Request;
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
 * The activity itself is the screen-share callback of ShareDialog, the list's scroll listener, the
 * swipe callback of SwipeGestureDetector and the click listener of CommentAdapter, so those
 * objects call onScreenShare, onScroll, onSwipe, onItemClick and onSupportViewClick on this
 * instance.
 */
@SuppressLint({"NewApi", "ShowToast", "JavascriptInterface"})
public class DetailActivity extends FunctionActivity implements ShareDialog.ScreenShareListener, AbsListView.OnScrollListener, SwipeCallback, CommentAdapter.CommentItemClickListener {

    private static final String TAG = "DetailActivity";
    // Static, so the header offset written in onDestroy survives this instance and is read by the
    // next instance in restoreScrollPosition; it is the header view's top in pixels, 0 at rest or
    // negative after scrolling down.
    private static int lastScrollTop;
    // Article id the saved offset belongs to; onDestroy writes an empty string when the view had
    // scrolled past the header rows, which makes restoreScrollPosition skip the offset.
    private static String lastDocumentId;
    // Handed to every DocDetailItem built in renderDocument; MessageHandler maps its message codes
    // to activity actions. onDestroy clears its queue and sets it to null.
    private MessageHandler uiHandler = new MessageHandler(this);

    private DocDetailListView listView;
    private ArticleInfo pageInfo;
    private LoadableViewWrapper loadableView;
    // Rows of the adapter below the header, in insertion order: big image ad, editor relations,
    // related documents or their fold row, tags, then comments and LoadMoreItem footers. Indices
    // stored in clickedPosition and commentPosition refer to this list, so every insert or removal
    // can move them.
    private ArrayList<BaseChannelItem2> listItems = new ArrayList<BaseChannelItem2>();
    private View headerView;
    // ListView footer view, separate from the LoadMoreItem rows in listItems; it is visible while
    // a top-level comment page is loading and hidden when a response or failure arrives, or when a
    // document is rendered.
    private View loadMoreFooter;
    private CommentAdapter adapter;
    private CommentsManager commentsManager;
    // Replaced by each renderDocument call; pause, finish, scrolling, activity results and handler
    // message 4 reach the web view, audio and refresh through it, each after a null check.
    private DocDetailItem articleRenderer;
    // Comment being answered; replyClick sets it and submitComment reads it when the send button
    // is pressed.
    private CommentItemBean replyTarget;
    // Page number of the latest top-level comment request: onContentLoaded asks for page 1
    // directly, and onScroll increments this before each further request, so its first request is
    // page 2.
    private int commentPage = 1;
    // Paging gate for onScroll: loadComments sets it false before a top-level request, and
    // requestComments sets it again from whether items came back, but only for responses whose
    // request type is not 0.
    private boolean hasMoreComments = true;
    // True when the last document response carried flag 513 and false for other flags;
    // addRelatedDocs resets tracked ad ids only when it is false, and reloadBackChannel acts only
    // when it is true. Offline loads do not change it.
    private boolean isCached = false;

    private Channel channel;

    // Article key from the intent, the saved state or the VIEW URI; parseArticleId may wrap it
    // with DOC_LINK_FORMAT and buildDocUrl may rewrite a CDN link to a sub_ id, so its value can
    // change during onCreate. It is also the offline lookup key and is compared with
    // lastDocumentId.
    private String articleId;
    private String nickname;
    private String userThumbnail;
    // Field written by buildDocUrl; sendComment sends it as linkUrl, and the read history and
    // collection record store it as the document's URL.
    private String docUrl;
    // Comments URL of the loaded body, set in onDocumentLoaded; sendComment sends it as docUrl and
    // passes it with the title to getSkey, and the success path passes it to the credit manager.
    private String commentsUrl;

    // docId is the meta document id, null until onDocumentLoaded; it keys the page, duration,
    // read-rate and action statistics. docTitle and shareUrl are copied from the body at the same
    // time.
    private String docId, docTitle, shareUrl;
    private boolean isXfhs;
    private String thumbnailUrl;
    private String introduction;
    private String refType;

    // Search word from the sw extra; sendPageStatistic reports it for search and schema opens and
    // for channel opens.
    private String swTag;
    private ProgressDialog progressDialog;


    private EditText commentEditText;
    private View commentModuleView;
    private CheckBox syncCheckBox;
    private View submitCommentView;
    private View closeCommentView;
    private TextView writerCommentView;
    private ImageView bottomBackView;
    private View bottomShareView;
    private ImageView bottomCollectionView;
    private TextView commentNumView;
    // Package-visible; clicks on this wrapper or on commentNumView both scroll to commentPosition
    // in buttonOnClick.
    View commentNumWrapper;
    private IfengBottomToolbar bottomToolbar;
    private ToastHelper toastHelper;
    private SwipeGestureDetector gestureHelper;

    // Read from the intent in initIntentData and again in buildDocUrl; when true the article id is
    // taken as the document URL without formatting. onCreate clears it in between.
    private boolean isRelationClick;
    // Latch for onContentLoaded, so the ad, related rows and first comment page are added at most
    // once; onScroll also reports a read percentage of 0 until it is set.
    private boolean relatedLoaded = false;
    // True after a document response completes and false after loadFail; collection, share and the
    // comment editor show an unavailable message while it is false.
    private boolean docLoaded = false;
    private String pageRef = "";
    // Makes loadVideoAdConfig run at most once per activity, from either branch of loadVideoAds.
    private boolean videoAdRequested = false;



    // Related documents beyond the display number, kept by addFoldedRelatedDocs and inserted in
    // place of the fold row by expandRelatedDocs; null until folding happens.
    private List<ChannelItemBean> relateDocs;

    private String docThumbnail;
    // JSON string copied from the body; sent as theme with a comment only when non-empty.
    private String themesJson;
    private String recomToken;
    private String xToken;
    private String simId;
    private String subscribeCateId;
    private String subscribeCateName;
    private String subscribeType;
    private String articleType;
    private String showType;

    // Public and read through isOfflineMode; when true loadDocument reads the stored DocUnit by
    // articleId and does not submit a document request.
    public boolean offlineMode = false;
    public boolean fromShareToComment = false;
    public boolean allowComment = true;
    private boolean needReload;
    // Value 0 names the top-level comment request in loadComments; 1 is the child-reply request,
    // passed as a literal by onItemClick.
    protected static final int OfflineType = 0;

    // Vertical window for the article ad exposure check in onScroll, set through the public
    // setters; adExposureTop is where the window starts and adExposureRange extends it beyond one
    // list height.
    private int adExposureRange = 0, adExposureTop;
    // Starts true, so onScroll reports nothing until the viewport has left the window once or
    // setAdExposeReady(false) is called; after a report it stays true until the viewport leaves
    // again.
    private boolean adExposeReady = true;
    private boolean topBannerExposed = false;

    // Milliseconds of foreground time, summed in onPause; reportReadDuration sends it in whole
    // seconds and onDestroy passes the raw milliseconds to reportDuration.
    private long readDuration = 0L;
    private long resumeTime;
    // Highest read percentage from onScroll, from 0 to 100; jumping to the comments sets it to
    // 100, and finish reports it once.
    private double maxScrollPercent = 0;

    private SharedPreferences prefs;
    // Loaded document, null until setDocUnit runs or onRestoreInstanceState restores it. Share,
    // collection, title and id helpers read it directly, and buttonOnClick calls them only after
    // hasDocUnit.
    private DocUnit docUnit;
    // List position from the intent, -1 when absent; also passed to pageInfo and reported as rnum
    // for schema opens.
    private int position = 0;
    // Pixels from the intent to scroll the list once content has loaded; 0 or less means no
    // scroll.
    private int outLinkOffsetY = 0;

    // Article ad taken from the body's ad data in setDocUnit and passed to pageInfo; onScroll
    // reports its exposure.
    private ChannelItemBean articleAdData;

    // Index in listItems of the last clicked row. copyClick, shareClick, reportClick and
    // replyClick read the row at this index, so they rely on the popup having been opened from
    // that row and on the list not having shifted since.
    private int clickedPosition = 0;

    // Index in listItems of the first comment row, 0 when unknown; requestComments and
    // findCommentPosition set it, and buttonOnClick scrolls there only when it is not 0.
    private int commentPosition;

    // Cleared by the first reportReadDuration call, which therefore sends mode append while every
    // later call sends replace.
    private boolean firstStatistic = true;
    private String openFirstFlag = "1";
    // Guards the one-time screen size setup at the start of loadDocument.
    private boolean sdkInited = false;
    // Created at the end of onCreate; loadComplete marks push documents on it, onBackPressed lets
    // it handle back for them, and onDestroy releases it.
    private PushHelper pushHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme must be chosen before super.onCreate and setContentView, otherwise the day or
        // night style would not reach the inflated views.
        if (AppConfig.nightMode) {
            this.setTheme(R.style.nightTheme);
        } else {
            this.setTheme(R.style.dayTheme);
        }
        // Must exist before initIntentData and the saved-state restore below, which both write
        // into it.
        pageInfo = new ArticleInfo();
        // Holds the fontSize setting read by getFontSize when formatting and rendering the
        // document.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        // On recreation the saved channel, article id and relation flag are restored first; the
        // intent-based parse below can still overwrite the id for detail and VIEW actions.
        if (savedInstanceState != null) {
            channel = (Channel) savedInstanceState.getParcelable("channel");
            pageInfo.setChannel(channel);
            articleId = savedInstanceState.getString("aid");
            isRelationClick = savedInstanceState.getBoolean("isRelationClick");
        }
        // The layout must be set before initViews looks up its views and before loadDocument uses
        // loadableView.
        setContentView(R.layout.detail);
        initIntentData();
        recordLaunchSource();
        initViews();
        parseArticleId();
        // Built after the views exist; dispatchTouchEvent feeds it every touch, and it calls
        // onSwipe, where code 2 goes back.
        gestureHelper = SwipeGestureDetector.createVelocityDetector(this);
        // The relation flag read back from saved state is cleared here; buildDocUrl reads it again
        // from the intent when the request is built.
        this.isRelationClick = false;
        this.commentsManager = new CommentsManager();
        // Channel.NULL stands in for a missing channel so later code can call getId and equals
        // without a null check.
        channel = channel == null ? Channel.NULL : channel;
        pageInfo.setChannel(channel);
        AppConfig.detailActivityCreated = true;
        // Runs before pushHelper is created below; in offline mode the listener's loadComplete is
        // called inside this call, so its push-document check finds pushHelper still null.
        loadDocument(false);
        nickname = UserAccountPrefs.getInstance().getString("nickname");
        // An empty or absent nickname falls back to the literal "匿名".
        nickname = TextUtils.isEmpty(nickname) ? "匿名" : nickname;
        userThumbnail = UserAccountPrefs.getInstance().getString("thumbnails");
        toastHelper = ToastHelper.getInstance(this);
        // commentsManager is assigned a second time here, replacing the instance created a few
        // lines above.
        commentsManager = new CommentsManager();
        // pushHelper receives the xToken read by initIntentData.
        pushHelper = new PushHelper(this);
        pushHelper.setXToken(xToken);
    }

    // 标记启动来源
    private void recordLaunchSource() {
        // Each launch action sets a different source code in AppBaseActivity.pushState: 2 for push, 4 for
        // VIEW or schema, 5 for widget, 13 for the long connection. Any other action leaves it
        // unchanged.
        if ("action.com.ifeng.news2.push".equals(getIntent().getAction())) {//push通知
            AppBaseActivity.pushState = 2;
            IfengNewsApp.backFromPushOrWidget = true;
        } else if ("android.intent.action.VIEW".equals(getIntent().getAction())
                || "com.tortemex.intent.URL_SCHEMA".equalsIgnoreCase(getIntent().getAction())) {//SCHEMA
            AppBaseActivity.pushState = 4;
        } else if ("action.com.ifeng.news2.widget".equals(getIntent().getAction())) {//widget
            AppBaseActivity.pushState = 5;
            IfengNewsApp.backFromPushOrWidget = true;
        } else if ("action.com.ifeng.news2.push.longstand".equals(getIntent().getAction())) {//长连接
            // Only the long-connection push records an open statistic here, keyed by the article
            // id extra.
            OpenStatistic.newOpenStatistic().addID((String) getExtraValue("extra.com.ifeng.news2.id")).start();

            AppBaseActivity.pushState = 13;
            IfengNewsApp.backFromPushOrWidget = true;
            RedidentPushService.startPushService(this, true);
        }
    }

    // Looks up and wires the list, footer, adapter, toolbar and comment panel; must run after
    // setContentView and before loadDocument, whose render and failure paths use loadableView,
    // listView, adapter and loadMoreFooter.
    private void initViews() {
        loadableView = (LoadableViewWrapper) findViewById(R.id.detail_list_wrap);
        // Retry reruns the whole load with isCache false, rebuilding the URL from the current
        // articleId.
        loadableView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDocument(false);
            }
        });

        listView = (DocDetailListView) findViewById(R.id.detail_list);
        listView.setDivider(null);
        listView.setOnScrollListener(this);
        listView.setFadingEdgeLength(0);
        // FOCUS_BLOCK_DESCENDANTS keeps rows and the header from taking focus, so the list keeps
        // it.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        // The footer is added here and the header in renderDocument, both before setAdapter; on
        // older platform versions ListView accepts header and footer views only before an adapter
        // is set.
        listView.addFooterView(loadMoreFooter);

        adapter = new CommentAdapter(this);
        adapter.setItems(listItems);
        adapter.setItemClickListener(this);

        if (AppConfig.nightMode) {
            listView.setBackgroundColor(getResources().getColor(R.color.medium_gray_night));
        } else {
            listView.setBackgroundColor(Color.WHITE);
        }
        commentMenu = new CommentPopupMenu(this);

        bottomToolbar = (IfengBottomToolbar) findViewById(R.id.detail_tabbar);

        bottomBackView = (ImageView) findViewById(R.id.bottom_back);
        bottomShareView = findViewById(R.id.bottom_share);
        bottomCollectionView = (ImageView) findViewById(R.id.bottom_collection);
        commentNumView = (TextView) findViewById(R.id.comment_num);
        // The count stays hidden until requestComments receives a count above 0 while comments are
        // allowed; the write button stays hidden until updateCommentPermission shows it.
        commentNumView.setVisibility(View.GONE);

        commentNumWrapper = findViewById(R.id.comment_num_wraper);
        writerCommentView = (TextView) findViewById(R.id.bottom_writer_comment);
        writerCommentView.setVisibility(View.GONE);
        commentModuleView = findViewById(R.id.detail_comment_module);
        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
        submitCommentView = findViewById(R.id.detail_submit_comment_button);
        closeCommentView = findViewById(R.id.detail_close_commment_button);
        syncCheckBox = (CheckBox) findViewById(R.id.cb_sny_to_person_home_page);


        commentModuleView.setVisibility(View.GONE);

        // Losing focus closes the comment panel, which also clears any reply target.
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) showCommentModule(false);
            }
        });

        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is capped at 300 characters by trimming anything past index 300 after each
                // edit. Example: pasting 350 characters leaves 300.
                if (300 < s.length()) {
                    s.delete(300, s.length());
                }
            }
        });

        // Going through showCommentModule, rather than only hiding the view, also shows the
        // toolbar and hides the keyboard.
        showCommentModule(false);
        // The policy link closes the comment panel first, then ActivityRouter opens its document.
        findViewById(R.id.policy_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentModule(false);
                ActivityRouter.openDocById(DetailActivity.this);
            }
        });
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // Runs from onCreate after the saved-state restore, so these assignments replace the
        // restored channel and article id with the intent's values. The boolean extras below are
        // cast from getIntentExtra with false as the default.
        channel = (Channel) getExtraValue("extra.com.ifeng.news2.channel");
        pageInfo.setChannel(channel);
        articleId = (String) getExtraValue("extra.com.ifeng.news2.id");
        //fromShareToComment 表示是否从分享页面点击评论进入的详情页 true 为点击评论
        fromShareToComment = (Boolean) getIntentExtra("extra.com.ifeng.news2.from_share_to_comment", Boolean.valueOf(false));
        //isRelationClick 表示是否是从相关新闻点击进入的新闻 true 表示
        isRelationClick = (Boolean) getIntentExtra("isRelationClick", Boolean.valueOf(false));
        // This intent thumbnail is preferred over the body thumbnail when getCollectionThumbnail
        // builds the collection record.
        thumbnailUrl = (String) getExtraValue("extra.com.ifeng.news2.thumbnail");
        pageInfo.setThumbnail(thumbnailUrl);
        introduction = (String) getExtraValue("extra.com.ifeng.news2.introduction");
        pageInfo.setIntroduction(introduction);
        pageRef = (String) getExtraValue("extra.com.ifeng.news2.page.ref");
        articleType = (String) getExtraValue("extra.com.ifeng.news2.article_type");
        offlineMode = (Boolean) getIntentExtra("isOfflineMode", Boolean.valueOf(false));
        swTag = (String) getExtraValue("sw");
        simId = (String) getExtraValue("extra.item.simid");
        pageInfo.setSubtitle(simId);
        recomToken= getIntent().getStringExtra("extra.com.ifeng.news2.recom_Token");
        xToken = getIntent().getStringExtra("extra.com.ifeng.news2.xtoken");
        pageInfo.setSourceType(recomToken);
        pageInfo.setXToken(xToken);
        // -1 when the extra is absent; sendPageStatistic treats -1 as no position.
        position = getIntent().getIntExtra("extra.com.ifeng.news.position",-1);
        pageInfo.setPosition(position);
        showType= getIntent().getStringExtra("extra.com.ifeng.news.showtype");
        // Offset in pixels applied once in restoreScrollPosition; 0 when absent.
        outLinkOffsetY = getIntent().getIntExtra("extra.com.ifeng.news2.out_link_offsety", 0);
    }

    @Override
    public void onResume() {
       // resumeTime pairs with onPause, which adds the time since this point to readDuration.
       resumeTime = System.currentTimeMillis();
       // docId is null until a document is shown, so a resume before the first load records a null
       // referrer.
       StatisticUtil.referrer = docId;
       StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.article.toString();
        super.onResume();
        // Resuming clears needReload, as onActivityResult also does.
        needReload = false;
        // Registered here and unregistered in onPause, so the player receives volume changes only
        // while the activity is in front.
        IVideoPlayer.registerVolumeReceiver(this);
        IVideoPlayer.resumeCurrent();
        if(docUnit != null){
            // The collection icon is refreshed on every resume, so a change made on another screen
            // shows up here.
            if (isCollected(docUnit.getBody().getDocumentId())) {
                updateCollectionIcon(true);
            }else{
                updateCollectionIcon(false);
            }
        }
    }

    // Writes an entry to the read history only after a document has loaded. The user id is
    // included only when the phone binding reports true.
    private void saveReadHistory(){
        if(docUnit != null) {
            String userId = null;
            // Only a logged-in user's uid is stored; otherwise the entry has a null user id and is
            // tied to the device id alone.
            if (UserAccountPrefs.getInstance().isLoggedIn()) {
                userId = UserAccountPrefs.getInstance().getString("uid");
            }
            String deviceId = DeviceUtil2.getDeviceId(this);
            String docId = docUnit.getDocumentIdfromMeta();
            // The entry uses the meta document id, docUrl from buildDocUrl, the body title, type
            // doc and the current time.
            ReadingHistoryDao.getInstance().addReadingHistory(docId, docUrl, docUnit.getBody().getTitle(), "doc", new Date(), deviceId, userId, "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reading time accumulates across pause and resume cycles. Example: reading 40 s, pausing,
        // then reading another 20 s totals 60000 ms.
        readDuration = readDuration + System.currentTimeMillis() - resumeTime;

        // Sent on every pause with the running total; onDestroy sends it once more.
        reportReadDuration();
        IVideoPlayer.unregisterVolumeReceiver(this);
        IVideoPlayer.pauseCurrent();
        // Audio in the rendered article stops whenever the activity leaves the foreground.
        if (articleRenderer != null) {
            articleRenderer.stopAudio();
        }
    }

    // An IllegalArgumentException raised while dispatching a touch is swallowed, and the event is
    // then reported as not handled.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // The gesture helper sees each event first; when it returns true, short-circuit
            // evaluation skips super.dispatchTouchEvent, so the views never receive that event.
            if (gestureHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev)) {
                result = true;
            }
        } catch (IllegalArgumentException e) {
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The loaded DocUnit is saved as a Serializable; onRestoreInstanceState puts it back into
        // docUnit.
        outState.putString("documentId", docId);
        outState.putString("commentsUrl", commentsUrl);
        outState.putParcelable("channel", channel);
        outState.putString("aid", articleId);
        outState.putBoolean("isRelationClick", isRelationClick);
        outState.putSerializable("unit", docUnit);
        super.onSaveInstanceState(outState);
    }

    // Showing the panel hides the bottom toolbar and re-reads the share toggles. The sync checkbox
    // is hidden while replying to a comment.
    private void showCommentModule(boolean showCommentModule) {
        if (showCommentModule) {
            if(replyTarget != null){
                 syncCheckBox.setVisibility(View.GONE);
            } else {
                syncCheckBox.setVisibility(View.VISIBLE);
            }
            commentModuleView.setVisibility(View.VISIBLE);
            // weiboOpen, pengyouOpen and preferences belong to the parent class; they are read
            // again each time the panel opens.
            weiboOpen = preferences.getBoolean("isWeiboOpen", false);
            pengyouOpen = preferences.getBoolean("isPengyouOpen", false);
            bottomToolbar.setVisibility(View.GONE);
        } else {
            // Hiding the panel always drops the reply target, so the next comment is posted at top
            // level.
            replyTarget = null;
            bottomToolbar.setVisibility(View.VISIBLE);
            commentModuleView.setVisibility(View.GONE);
        }
        // The keyboard follows the panel: shown on open and hidden on close.
        KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentEditText, showCommentModule);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;

            // Back first closes an open comment panel. Otherwise a non-UP back event triggers
            // onBackPressed and returns false.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && commentModuleView.getVisibility() == View.VISIBLE) {
                // Closing the panel returns true, so neither the back handling nor onKeyUp runs
                // for this event.
                showCommentModule(false);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
                onBackPressed();
                result = false;
            } else
                result = super.dispatchKeyEvent(event);

        return result;
    }

    // Posts a top-level comment when target is null, or a reply that sits one level below target.
    public void sendComment(final CommentItemBean target) {
        String commentId = null;

        // The defaults describe a top-level comment: the action is follow and the statistic is
        // keyed by the page's doc id.
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.follow;
        String statisticId = pageInfo.getDocId();
        if(target != null) {
            statisticId = target.getData().getComment_id();
            action = StatisticUtil.StatisticRecordAction.reply;
            commentId = statisticId;
        }

        // Text is trimmed before the empty check and before sending, so whitespace alone counts as
        // empty.
        String rawComment = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(rawComment)) {
            ToastHelper.getInstance(this)
                    .showControl(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
        } else {
            String channelId = pageInfo.getChannel() != null?pageInfo.getChannel().getId():"";
            String cateid = "";
            if(docUnit != null && docUnit.getBody() != null && docUnit.getBody().getSubscribe() != null){
                cateid = docUnit.getBody().getSubscribe().getCateid();
            }
            // The action statistic is sent before the rate limit below, so a refused send is still
            // counted.
            new ActionStatistic.Builder().addId(statisticId).addType(action).addCh(channelId).addSrc(cateid).
                    addRecomToken(recomToken).addXToken(xToken).addSimId(simId).builder()
                    .runStatistics();
            // Angle brackets are replaced with spaces before sending and before inserting the
            // comment locally.
            final String comment = rawComment.replaceAll("<", " ").replaceAll(">", " "); // 过滤评论信息
            // AppConfig.publishTimes holds send timestamps. With 6 or more entries, if the oldest is under 60
            // s old the send is refused; otherwise the oldest entry is dropped. The effect is at
            // most 6 comments per minute.
            if (AppConfig.publishTimes.size() >= 6) {
                if (System.currentTimeMillis() - AppConfig.publishTimes.get(0) < 60 * 1000L) {
                    ToastHelper.getInstance(this)
                            .showControl(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_frequently);
                    return;
                } else {
                    AppConfig.publishTimes.remove(0);
                }
            }

            // The panel closes before the request, which sets replyTarget to null; target is a
            // parameter, so the reply fields below still use it.
            showCommentModule(false);
            final ArrayList<String> paths = new ArrayList<String>();
            if (docThumbnail != null && !"".equals(docThumbnail)) {
                paths.add(docThumbnail);
            }
            Map<String, Object> hashMap = new HashMap<String, Object>();
            if (syncCheckBox.isChecked()) {
                hashMap.put("isSync", "1");
            } else {
                hashMap.put("isSync", "0");
            }
            // Replies always send isSync "0", overriding the checkbox, and carry the level as the
            // target's level plus 1.
            if(target != null){
                hashMap.put("isSync", "0");
                // Example: answering a level 1 comment sends comment_level 2, the same
                // comment_root_id, and the answered comment's id as quoteId.
                hashMap.put("comment_level", String.valueOf(target.getData().getComment_level() + 1));
                hashMap.put("comment_root_id", target.getData().getComment_root_id());
                hashMap.put("quoteId", commentId);
            }
            hashMap.put("lon", DeviceUtil2.getLongitude());
            hashMap.put("lat", DeviceUtil2.getLatitude());
            hashMap.put("location", CommentsManager.getLocation());
            hashMap.put("device_type", DeviceUtil2.getDeviceType());
            hashMap.put("isTrends", "0");
            hashMap.put("userimg", UserAccountPrefs.getInstance().getString("thumbnails"));
            hashMap.put("sub_id", subscribeCateId);
            hashMap.put("sub_name", subscribeCateName);
            // Any subscribe type other than source, null included, is sent as weMedia.
            hashMap.put("sub_type", TextUtils.equals("source", subscribeType)?"source":"weMedia");
            if(!TextUtils.isEmpty(themesJson)) {
                hashMap.put("theme", themesJson);
            }
            hashMap.put("titleStr", docTitle);
            hashMap.put("docUrl", commentsUrl);
            hashMap.put("content", comment);
            hashMap.put("linkUrl", docUrl);
            // This reads docUnit.getBody() without a null check, so a comment can only be sent
            // once a document has loaded.
            hashMap.put("ext3", docUnit.getBody().getCommentsExt());
            hashMap.put("docId", docId);
            hashMap.put("skey", commentsManager.getSkey(docTitle, commentsUrl));
            // The comment_verify value is "xfhs" for xfhs articles, otherwise the channel id, or
            // "" when there is none.
            hashMap.put("comment_verify", isXfhs?"xfhs":channel != null && !TextUtils.isEmpty(channel.getId()) ? channel.getId() : "");
            hashMap.put("type", !TextUtils.isEmpty(articleType) ? articleType :
                    StatisticUtil.ArticleType.NORMAL_ARTICLE.getAbbreviation());
            // onPreExecute shows a cancelable progress dialog, and both onSuccess and onFail
            // dismiss it first.
            commentsManager.sendComment(hashMap, new CommentPublishListener() {

                @Override
                public void onSuccess() {
                    dismissProgressDialog();
                    toastHelper.showControl(R.drawable.toast_slice_right, R.string.toast_publish_success_title, R.string.toast_publish_success_content);
                    // insertLocalComment shows the filtered text without a reload and adds a
                    // timestamp to publishTimes, so successful sends count toward the per-minute
                    // limit.
                    insertLocalComment(target, comment);
                    ArrayList<String> images = new ArrayList<String>();
                    if (!TextUtils.isEmpty(docThumbnail)) {
                        images.add(docThumbnail);
                    }
                    UserCreditManager.addCreditOnceByUrl(DetailActivity.this.context, UserCreditManager.CreditType.addByComment, commentsUrl);
                    IfengLogger.logDebug(DetailActivity.this, "sendComment#loadHttpSuccess:" + images);
                    commentEditText.setText("");
                    DetailActivity.this.afterCommentSent();
                }

                @Override
                public void onFail(int code, String msg) {
                    dismissProgressDialog();
                    // Code 100 also adds a timestamp to the rate limiter. Code 115 takes the
                    // phone-binding path and code 117 takes the login path.
                    if (code == 100) {
                        AppConfig.publishTimes.add(System.currentTimeMillis());
                        toastHelper.showControl(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content_1);
                    } else if (code == 115) {
                        IfengBottomToolbar.showLoginDialog(DetailActivity.this, TextUtils.isEmpty(docId) ? "" : docId);
                    } else if (code == 117) {
                        LoginJumper.startLogin(DetailActivity.this);
                    } else {
                        toastHelper.showControl(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
                    }
                }

                @Override
                public void onPreExecute() {
                    showProgressDialog("正在发布，请稍候");
                }

                @Override
                public void onProgress() {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The scroll offset is kept only while the first visible position is at most 1 and the
        // last visible position is at most 2, meaning the view is still near the header.
        boolean canRecoverPosition = !(listView.getFirstVisiblePosition() > 1 || listView.getLastVisiblePosition() > 2);
        if (headerView != null) {
            lastScrollTop = canRecoverPosition ? headerView.getTop() : 0;
        }
        // These statics survive this activity. restoreScrollPosition reuses lastScrollTop only
        // when the same article id is reopened.
        lastDocumentId = canRecoverPosition ? articleId : "";
        IfengLogger.logDebug(this, "onDestroy#SCROLLERY=" + lastScrollTop + " LASTDOCID=" + lastDocumentId);

        if (commentMenu != null) {
            commentMenu.dismiss();
        }
        reportReadDuration();
        super.onDestroy();
        // cancelAll is given this activity as the tag for the shared request queue.
        IfengNewsApp.getInstance().getRequestQueue().cancelAll(this);
        // The raw millisecond total is reported here with a null channel.
        StatisticUtil.reportDuration((Channel) null, docId, readDuration, recomToken, simId);

        // Pending handler messages are removed so that no queued callback runs against a destroyed
        // activity.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (pushHelper != null) {
            pushHelper.release();
        }
    }

    // The dialog is indeterminate and cancelable, and cancelling only dismisses it. Each call
    // replaces the field, so dismissProgressDialog reaches only the latest dialog.
    private void showProgressDialog(String msg) {
        progressDialog = ProgressDialog.show(this, "", msg, true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // The maximum scroll percentage is reported once, when the activity finishes.
        StatisticUtil.reportReadRate(docId, this.simId, recomToken, maxScrollPercent);
        StatisticUtil.recordLaunchIntent(getIntent());
        if (articleRenderer != null) {
            // onDetach is called on the renderer before super.finish.
            articleRenderer.onDetach();
        }
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        // While the video player consumes back, the activity stays open.
        if(IVideoPlayer.onBackPressed()){
            return;
        }

        // Hides the keyboard before any navigation.
        toggleSoftInput(false);
        // A push-opened document may handle back itself through pushHelper, in which case nothing
        // further happens here.
        if (null != pushHelper && pushHelper.isPushDoc() && pushHelper.handleBack("openpushdoc")) {
            return;
        }

        // Read before the branches; only the redirect path compares it with "outside".
        String ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
        // 如果从intent过来，直接返回首页
        if (ConstantManager.isSpecialAction(getIntent().getAction())
                || getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)) {
            // For special actions or a redirect_home extra: the app's own URL scheme reloads the
            // back channel; when the tab screen is alive only an outside ref does; otherwise the
            // channel or tab screen is opened from the intent. Other launches reload the back
            // channel, which acts only for cached documents.
            if ("comifengnews3app".equals(getIntent().getScheme())) {
                reloadBackChannel();
            } else if (IfengTabMainActivity.isAlive) {
                if (!TextUtils.isEmpty(ref) && "outside".equals(ref)) {
                    reloadBackChannel();
                }
            } else {
                ActivityRouter.openChannelOrTab(this, getIntent(), null);
                IfengLogger.logDebug(this, "onBackPressed:redirectHome");
            }
        } else {
            reloadBackChannel();
        }
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    // 统计文章页面的访问来源
    private void sendPageStatistic(String visitId, String src) {
        // Each launch action decides how ref, tag, rnum, sw, show type, ref type and blt are
        // filled; anything a branch leaves unset is passed to the builder as null.
        ChannelItemBean.BLT_TYPE blt = null;
        String rnum = null;
        String sw = null;
        String pageShowType = null;
        String tag = null;
        String pageRefType = null;
        StatisticUtil.StatisticPageType pty = StatisticUtil.StatisticPageType.article;
        // ref starts as the intent's ref extra, so a branch that assigns nothing, such as by_aid
        // without a galagery extra, keeps it.
        String ref = getIntent().getStringExtra("ifeng.page.attribute.ref");

        // This comparison is between two identical literals, so the branch always runs.
        if ("_general_".equals("_general_")) {
            ReadStatusHelper.markReaded(visitId);
        }
        if ("action.com.ifeng.news2.push".equals(getIntent().getAction())) {
            ref = "push";
        } else if ("action.com.ifeng.news2.push.longstand".equals(getIntent().getAction())) {
            ref = StatisticUtil.StatisticPageType.notification.toString();
        } else if ("action.com.ifeng.news2.from_app".equals(getIntent().getAction())
                || "action.com.ifeng.news2.from_slide_url".equals(getIntent().getAction())
                || "com.tortemex.intent.BIGTOPIC_RECOMMEND".equals(getIntent().getAction())) {
            // For in-app opens, the ref is the channel id. blt is read only for the rcmd channel,
            // and rnum comes from the position extra, or the string extra for tag t41.
            Channel c = channel;
            if (c != null) {
                if (!c.equals(Channel.NULL)) {
                    if (StatisticUtil.StatisticPageType.rcmd.toString().equals(c.getId())) {
                        blt = ChannelItemBean.BLT_TYPE.getBltBy(getIntent().getStringExtra("ifeng.page.attribute.blt"));
                    }
                    ref = c.getId();
                    refType = getIntent().getStringExtra("extra.com.ifeng.news2.ref_type");
                    pageRefType = refType;
                    if (TextUtils.isEmpty(ref)) {
                        ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
                    }
                    tag = getIntent().getStringExtra("ifeng.page.attribute.tag");
                    int pos = getIntent().getIntExtra("extra.com.ifeng.news.position", -1);
                    if (pos != -1) {
                        rnum = String.valueOf(pos);
                    } else if (TextUtils.equals(tag, StatisticUtil.TagId.t41.toString())) {
                        rnum = getIntent().getStringExtra("extra.com.ifeng.news.position");
                    }

                    pageShowType = showType;

                    // The search word is cleared when the channel name equals the sub page type.
                    sw = TextUtils.equals(StatisticUtil.StatisticPageType.sub.toString(), c.getName()) ? "" : swTag;
                } else {
                    // A placeholder channel uses the ref extra and its ref type when that extra is
                    // non-empty, and otherwise reports push.
                    Intent intent = getIntent();
                    if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("ifeng.page.attribute.ref"))) {
                        if (getIntent() != null) {
                            pageRefType = getIntent().getStringExtra("extra.com.ifeng.news2.ref_type");
                            refType = pageRefType;
                        }
                        ref = intent.getStringExtra("ifeng.page.attribute.ref");
                    } else {
                        ref = "push";
                    }
                }
            }
        } else if ("action.com.ifeng.news2.form_relative".equals(getIntent().getAction())) {
            tag = getIntent() != null ? getIntent().getStringExtra("ifeng.page.attribute.tag") : null;
            ref = pageRef;
            int pos = getIntent().getIntExtra("extra.com.ifeng.news.position", -1);
            // Related-article opens report rnum as "t17_<pos>". Example: position 3 gives "t17_3".
            rnum = pos != -1 ? StatisticUtil.TagId.t17.toString() + "_" + pos : null;
            pageShowType = showType;
        } else if ("extra.com.ifeng.news2.pushlist".equals(getIntent().getAction())) {
            ref = "push";
        } else if ("action.com.ifeng.news2.by_aid".equals(getIntent().getAction())
                || "action.com.ifeng.news2.form_topic2".equals(getIntent().getAction())
                || "action.com.ifeng.new2.BOOT_FIRST".equals(getIntent().getAction())) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("extra.com.ifeng.news2.galagery"))) {
                ref = "topic_" + getIntent().getStringExtra("extra.com.ifeng.news2.galagery");
            }
        } else if ("action.com.ifeng.news2.from_head_image".equals(getIntent().getAction())) {
            // A Channel parcelable supplies the ref, falling back to the ref extra when it has no
            // id or when no channel is present; the tag is t3 in every case.
            Parcelable parcelable = getIntent().getExtras().getParcelable("extra.com.ifeng.news2.channel");
            if (parcelable != null && parcelable instanceof Channel) {
                ref = ((Channel) parcelable).getId();
                if (TextUtils.isEmpty(ref)) {
                    ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
                }
            } else {
                ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
            }
            tag = "t3";
        } else if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            // A VIEW intent carrying the marker extra set by openRelatedUrl reports pageRef; one
            // with neither a channel nor a page ref extra counts as outside; any other reports
            // pageRef.
            if (getIntent().hasExtra("from_ifeng_news")) {
                ref = pageRef;
            } else if (!getIntent().hasExtra("extra.com.ifeng.news2.channel")
                    && !getIntent().hasExtra("extra.com.ifeng.news2.page.ref")) {
                ref = "outside";
            } else {
                ref = pageRef;
            }
        } else if ("action.com.ifeng.news2.form_collection".equals(getIntent().getAction())) {
            ref = StatisticUtil.StatisticPageType.sc.toString();
        } else if ("action.com.ifeng.news2.widget".equals(getIntent().getAction())) {
            ref = "desktop";
        } else if ("ifeng.news.action.sport_live".equals(getIntent().getAction())) {
            ref = StatisticUtil.StatisticPageType.sportslive.toString();
        } else if ("ifeng.news.action.subscription".equals(getIntent().getAction())) {
            ref = pageRef;
        } else if ("action.com.ifeng.news2.from_user_center".equals(getIntent().getAction())) {
            ref = StatisticUtil.getUserPageRef(getIntent().getStringExtra("EXTRA_USER_GUID"));
        } else if ("action.com.ifeng.news2.from_search".equals(getIntent().getAction())) {
            ref = pageRef;
            sw = swTag;
        } else if ("com.tortemex.intent.URL_SCHEMA".equals(getIntent().getAction())) {
            Intent intent = getIntent();
            tag = intent != null ? intent.getStringExtra("ifeng.page.attribute.tag") : null;
            ref = pageRef;
            rnum = position != -1 ? "" + position : null;
            pageShowType = showType;
            sw = swTag;
        } else if ("ifeng.news.action.ifenghot".equals(getIntent().getAction())) {
            String hotRef = getIntent().getStringExtra("ifeng.page.attribute.ref");
            // An empty ref extra is reported as guess.
            ref = TextUtils.isEmpty(hotRef) ? "guess" : hotRef;
            tag = getIntent().getStringExtra("ifeng.page.attribute.tag");
        } else {
            // Unknown actions use the ref and tag extras, with sy for an empty ref.
            ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
            tag = getIntent().getStringExtra("ifeng.page.attribute.tag");
            if (TextUtils.isEmpty(ref)) {
                ref = "sy";
            }
        }
        // Opening from the share page's comment link appends tag t45, joined with "|" when a tag
        // is already present.
        if (fromShareToComment) {
            if (TextUtils.isEmpty(tag)) {
                tag = StatisticUtil.TagId.t45.toString();
            } else {
                tag = tag + "|" + StatisticUtil.TagId.t45.toString();
            }
        }

        // The tag is URL-encoded with the platform default encoding. A null or empty tag is passed
        // through unchanged.
        String encodedTag = !TextUtils.isEmpty(tag) ? URLEncoder.encode(tag) : tag;
        new PageStatistic.Builder().addID(visitId).addRef(ref).addType(pty).addTag(encodedTag).addSrc(src)
                .addRecomToken(recomToken).addXtoken(xToken).addSimId(simId).addRnum(rnum).addShowType(pageShowType)
                .addSw(sw).addRefType(pageRefType).addBlt(blt != null ? blt.toString() : null).builder().runStatistics();
        // The final ref is stored in pageInfo, where reportReadDuration reads it as the source,
        // falling back to sy.
        pageInfo.setReferrer(ref);
    }

    // VIEW intents take the id from the last path segment of the URI, but only when they are not
    // relation clicks.
    private void parseArticleId() {
        if ("ifeng.news.action.detail".equals(getIntent().getAction())) {
            // The detail action takes the id extra, which is wrapped with DOC_LINK_FORMAT at the
            // end of this method.
            articleId = getIntent().getStringExtra("id");
        } else if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            // Any VIEW launch clears the app's restart flag.
            IfengNewsApp.shouldRestart = false;
            if (!getIntent().hasExtra("isRelationClick")) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    articleId = uri.getLastPathSegment();
                }
            }
        }
        // The failure state is shown for a missing id, but the method carries on; with a null id
        // the format below yields a URL containing "null".
        if (articleId == null) {
            showLoadFailed();
        }
        // Here articleId itself becomes the formatted link, and buildDocUrl receives that link as
        // its input.
        if ("ifeng.news.action.detail".equals(getIntent().getAction())) {
            articleId = String.format(AppConfig.DOC_LINK_FORMAT, articleId);
        }
    }

    // The back button works without a document. All other buttons act only once docUnit is set.
    public void buttonOnClick(View view) {
        // Back does not return; the checks below run afterwards, but none of them match the back
        // view.
        if (view == bottomBackView) {
            onBackPressed();
        }
        if (hasDocUnit()) {
            if (view == bottomCollectionView) {
                // Collection and share both need a loaded document; otherwise a message says the
                // function is unavailable.
                if(docLoaded){
                    toggleCollection();
                } else {
                    showMessage("此功能不可用");
                }

            } else if (view == bottomShareView) {
                if (docLoaded) {
                    onShare();
            } else {
                    showMessage("此功能不可用");
                }
            } else if (view == closeCommentView) {
                showCommentModule(false);
            } else if (view == submitCommentView) {
                // Sending needs requireLogin to return true and a network; without a network an
                // error toast is shown.
                if (IfengBottomToolbar.requireLogin(this, docId)) {
                    if (!NetworkUtils.isNetworkConnected()) {
                        ToastHelper.getInstance(this).showControl(
                                R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                    } else {
                        submitComment();
                    }
                }
            } else if (view == writerCommentView) {
                openCommentEditor();
            } else if(view == commentNumView || view == commentNumWrapper) {
                // Jumping to the comments also counts as having read 100% of the page.
                if (commentPosition != 0) {
                    listView.setSelection(commentPosition);
                    maxScrollPercent = 100;
                }
            }
        }
    }

    // With empty text, nothing is sent; a toast is shown only when the network is down.
    private void submitComment() {
        if (TextUtils.isEmpty(commentEditText.getText().toString().trim())){
            if (!NetworkUtils.isNetworkConnected()) {
                ToastHelper.getInstance(this).showControl(
                        R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            }
        } else {
            // replyTarget is passed, so a reply chosen in the popup goes out as a reply.
            // sendComment hides the panel on its own send path, and this call also hides it when
            // the rate limit returns early.
            sendComment(replyTarget);
            showCommentModule(false);
        }
    }

    // Needs a network and a loaded document. showCommentModule(true) leaves replyTarget as it is,
    // so a target set by replyClick survives until the panel closes.
    public void openCommentEditor() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).showControl(
                    R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else if(docLoaded) {
            showCommentModule(true);
        } else {
            showMessage("此功能不可用");
        }
    }

    // Shows the keyboard for the comment field after requesting focus, or hides it with the
    // field's window token; HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
    public void toggleSoftInput(boolean isShowSoftInput) {
        if (isShowSoftInput) {
            commentEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(commentEditText, 0);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // isCache picks cache policy 259 instead of 258. It is passed true when the status check
    // reports that the document has been updated.
    public void loadDocument(final boolean isCache) {
        if(!sdkInited) {
            ScreenUtil.initScreenSize(this);
            sdkInited = true;
        }
        // The loading state stays until renderDocument shows the content or a failure path shows
        // retry.
        loadableView.showLoading();
        // This local hides the field of the same name; buildDocUrl has already stored the same
        // value in the field.
        String docUrl = buildDocUrl();
        if (TextUtils.isEmpty(docUrl)) {
            showLoadFailed();
        } else {
            int cachePolicy = isCache ? 259 : 258;
            // CDN article URLs are used as they are; every other URL is passed through
            // ApiUrlBuilder.
            String url = docUrl.startsWith("http://cdn.example/res/article") ? docUrl : UrlUtil.build(this, docUrl);
            // postExecut checks and formats a network response and nulls anything invalid, so
            // loadComplete sees either a usable DocUnit or null; loadFail shows retry.
            BeanRequest request = new BeanRequest<String, Object, DocUnit>(url, new RequestListener<DocUnit>() {

                @Override
                public void postExecut(BeanRequest<?, ?, DocUnit> dataRequest) {
                    if (dataRequest.getResult() != null) {
                        if (dataRequest.getResult() instanceof DocUnit && isValidDoc(dataRequest.getResult())) {
                            DocUnit unit = dataRequest.getResult();
                            // Source 513 gets a fresh 30-minute expiry (1800000 ms) and is marked
                            // as cached. For other sources an expired body sets the request's b
                            // flag.
                            if (dataRequest.getFlag() == 513) {
                                unit.getBody().setExpiredTime(System.currentTimeMillis() + 1000 * 60 * 30L);
                                isCached = true;
                            } else {
                                isCached = false;
                                if (dataRequest.getResult().getBody().getExpiredTime() < System.currentTimeMillis()) {
                                    dataRequest.setRefreshAfterHit(true);
                                }
                            }
                            FontSize fontSize = DetailActivity.this.getFontSize();
                            // Text is formatted for the stored font size before rendering.
                            dataRequest.getResult().getBody().formatText(fontSize).formatTip();
                        } else {
                            // A null result makes loadComplete skip the document.
                            dataRequest.setResult((DocUnit) null);
                        }
                    }
                }

                @Override
                public void loadComplete(BeanRequest<?, ?, DocUnit> dataRequest) {
                    DocUnit unit = dataRequest.getResult();
                    if (unit != null) {
                        if (unit != null && unit.getBody() != null) {
                            String isPush = unit.getBody().getIsPush();
                            if (!TextUtils.isEmpty(isPush)) {
                                // An isPush of "1" marks the document on pushHelper and records
                                // the openpushdoc event that onBackPressed later passes to
                                // handleBack.
                                if ("1".equals(isPush)) {
                                    if (pushHelper != null) {
                                        pushHelper.setPushDoc(true);
                                        pushHelper.addEvent("openpushdoc");
                                    }
                                }
                            }
                        }
                        docLoaded = true;
                        // Comment permission is applied before the offline and status checks, so
                        // it is set even when the document is not rendered.
                        updateCommentPermission(unit);
                        // The document id goes to the app's record utility before any status
                        // check.
                        IfengNewsApp.getInstance().getRecordUtil().markChannel(unit.getDocumentIdfromMeta());

                        // For source 513, an offline flag "-1" shows the alert and stops. Source
                        // 512 defers rendering until the status check returns.
                        if (dataRequest.getFlag() == 513) {
                            if ("-1".equals(unit.getMeta().getO())) {
                                showOfflineAlert();
                                return;
                            }
                        } else if (dataRequest.getFlag() == 512) {
                            checkDocStatus(unit);
                            return;
                        }
                        onDocumentLoaded(unit);
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, DocUnit> dataRequest) {
                    docLoaded = false;
                    showLoadFailed();
                }
            }, DocUnit.class, ApiUrls.userMessageDocParser(), cachePolicy).setPriority(Request.Priority.HIGH);
            // The request may be cached and carries the read records from ReadRecordStore, the
            // same store reportReadDuration writes to.
            request.setCacheable(true);
            request.setParams(ReadRecordStore.getInstance().getReadParams());
            // Offline mode skips the network and feeds the stored DocUnit straight to the listener
            // as source 512, which leads to the status check.
            if (offlineMode) {
                // The lookup key is articleId after parseArticleId and buildDocUrl may have
                // rewritten it.
                DocUnit unit = IfengNewsApp.getBeanLoader().getDocUnit(articleId);
                request.setResult(unit);
                RequestListener listener = (RequestListener) request.getListener();
                if (unit != null && isValidDoc(unit)) {

                        FontSize fontSize = getFontSize();

                        // This path calls loadComplete directly, so it repeats the validation and
                        // text formatting that postExecut does for network responses.
                        unit.getBody().formatText(fontSize).formatTip();

                    request.setFlag(512);
                    listener.loadComplete(request);
                } else {
                    listener.loadFail(request);
                }
            } else {
                IfengNewsApp.getBeanLoader().submit(request);
            }
        }
    }

    // Asks the server whether the document is offline or updated, then renders, reloads or alerts.
    // Any failure falls back to rendering the document as it is.
    private void checkDocStatus(final DocUnit doc) {
        String id = null;
        try {
            id = doc.getDocumentIdfromMeta();
            // Ids prefixed with imcp or cmpp are reduced to the part after the first underscore.
            // An id with no underscore throws, which is caught and leads to a direct render.
            if (id.startsWith("imcp") || id.startsWith("cmpp")) {
                // Example: imcp_12_3 gives 12, the segment between the first and second
                // underscore.
                String[] ss = id.split("_");
                id = ss[1];
            }
        } catch (Exception e) {
            onDocumentLoaded(doc);
            return;
        }
        // The cleaned id fills docStatusUrlFormat; the status request uses cache policy 259.
        String url = String.format(AppConfig.docStatusUrlFormat, id);
        BeanRequest<String, Object, DocStatus> request = new BeanRequest<String, Object, DocStatus>(url, new RequestListener<DocStatus>() {
            @Override
            public void postExecut(BeanRequest<?, ?, DocStatus> dataRequest) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, DocStatus> dataRequest) {
                DocStatus docStatus = dataRequest.getResult();
                // An online value of "-1" shows the offline alert and leaves the document
                // unrendered.
                if ("-1".equals(docStatus.getOnline())) {
                    showOfflineAlert();
                } else if (!TextUtils.isEmpty(docStatus.getUpdatetime()) && docStatus.isUpdate(doc.getBody().getUpdateTime())) {
                    // With a non-empty update time and isUpdate true for the body's update time,
                    // the document is requested again with isCache true instead of being rendered.
                    loadDocument(true);
                } else {
                    onDocumentLoaded(doc);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, DocStatus> dataRequest) {
                // A failed status request renders the document as it is.
                onDocumentLoaded(doc);
            }
        },
                DocStatus.class, ApiUrls.docStatusParser(), 259);
        IfengNewsApp.getBeanLoader().submit(request);
    }

    // Only reveals the alert view; the loading state set by loadDocument is not changed.
    private void showOfflineAlert() {
        findViewById(R.id.offline_alert_view).setVisibility(View.VISIBLE);
    }

    private void updateCommentPermission(DocUnit unit) {
        if (unit.getBody() != null) {
            // "0" allows comments and "1" forbids them. Any other value keeps the previous
            // setting, which defaults to allowed.
            if ("0".equals(unit.getBody().getAllowComment())) {
                this.allowComment = true;
            } else if ("1".equals(unit.getBody().getAllowComment())) {
                this.allowComment = false;
            }
            if (writerCommentView != null) {
                writerCommentView.setVisibility(!this.allowComment ? View.GONE : View.VISIBLE);
            }
        }
    }

    // Statistics are sent before setDocUnit renders, and docId is assigned again after the render.
    private void onDocumentLoaded(DocUnit unit) {
        docId = unit.getDocumentIdfromMeta();
        pageInfo.setDocId(docId);
        AdvertManager.getInstance().setCurrentChannel(pageInfo.getDetailChannel().getId());
        if (!TextUtils.isEmpty(docId)) {
            // Statistics are skipped for an empty doc id; the subscription's cate id is sent as
            // src when the body has one.
            sendPageStatistic(docId, unit.getBody() != null && unit.getBody().getSubscribe() != null ? unit.getBody().getSubscribe().getCateid() : null);
        }
        // The disclaimer is copied into the body before setDocUnit builds the renderer from that
        // body.
        if (!TextUtils.isEmpty(unit.getDisclaimer()) && unit.getBody() != null) {
            unit.getBody().setDisclaimer(unit.getDisclaimer());
        }
        setDocUnit(unit);
        // loadVideoAds reads docUnit, which setDocUnit has just assigned.
        loadVideoAds();
        docId = unit.getDocumentIdfromMeta();
        pageInfo.setDocId(docId);
        // The body is dereferenced here without a null check, while the later block checks it; a
        // missing body fails at this line.
        commentsUrl = unit.getBody().getCommentsUrl();
        docTitle = unit.getBody().getTitle();
        shareUrl = unit.getBody().getShareurl();
        isXfhs = unit.getBody().isXfhs();
        DocBody.Subscribe subscribe = unit.getBody().getSubscribe();
        if(subscribe != null)  {
            subscribeCateId = subscribe.getCateid();
            subscribeCateName = subscribe.getCatename();
            subscribeType = subscribe.getType();
        }
        if (unit.getBody() != null) {
            docThumbnail = unit.getBody().getThumbnail();
            themesJson = unit.getBody().getThemesJson();
        }
        // Only the collected icon is set here; onResume sets either state on each resume.
        if (isCollected(getDocumentId())) {
            updateCollectionIcon(true);
        }
        // Both calls read docUnit and run after rendering.
        saveReadHistory();
        addSubscribeCredit();
    }

    // Derives the document URL from articleId and stores it in the docUrl field: CDN article links
    // become sub_ ids, relation clicks and http URLs pass through, sub_ ids are formatted with
    // subDocLinkFormat and everything else with DOC_LINK_FORMAT.
    private String buildDocUrl() {
        isRelationClick = getIntent().getBooleanExtra("isRelationClick", false);
        // A CDN article URL is rewritten to "sub_" plus the file name without ".html". Example:
        // ".../abc.html" becomes "sub_abc".
        if (articleId != null && articleId.startsWith("http://cdn.example/res/article")) {
            int mFirst = articleId.lastIndexOf("/");
            int mLast = articleId.indexOf(".html");
            // Needs at least one character after the last slash and ".html" after that slash;
            // otherwise articleId stays as it was.
            if (articleId.length() > mFirst + 1 && mLast > mFirst) {
                articleId = "sub_" + articleId.substring(mFirst + 1, mLast);
            }
        }
        // Relation clicks use articleId as it is, even when it is not an http URL.
        if (isRelationClick || ConstantManager.isHttpUrl(articleId)) {
            docUrl = articleId;
        } else {
            if (articleId != null && articleId.startsWith("sub_")) {
                docUrl = String.format(AppConfig.subDocLinkFormat, articleId);
            } else {
                docUrl = String.format(AppConfig.DOC_LINK_FORMAT, articleId);
            }
        }
        // For a relation click with an all-digit id such as 12345, docUrl would be the bare id; it
        // is formatted with DOC_LINK_FORMAT instead.
        if (docUrl != null && !docUrl.startsWith("http://") && Pattern.compile("[0-9]*").matcher(docUrl).matches()) {
            docUrl = String.format(AppConfig.DOC_LINK_FORMAT, articleId);
        }

        return docUrl;
    }

    private void loadVideoAds() {
        // The video ad config is fetched at most once per activity. When it arrives, loadVideoAds
        // runs again.
        if (AppConfig.videoAdUnit == null)
        {
            if (!videoAdRequested) {
                videoAdRequested = true;
                loadVideoAdConfig();
            }
            return;
        }
        // Video ads are requested only when the document body lists at least one video.
        boolean isList = docUnit != null && docUnit.getBody().getVideos() != null && !docUnit.getBody().getVideos().isEmpty();
        if (isList) {
            // The channel id falls back to the ref extra when the channel's id is empty, and stays
            // empty when there is no channel.
            String channelId = "";
            if(channel != null){
                channelId = channel.getId();
                if(TextUtils.isEmpty(channelId) && getIntent() != null) {
                    channelId = getIntent().getStringExtra("ifeng.page.attribute.ref");
                }
            }
            // No video ads are requested for the sy channel.
            if (!ChannelId.sy.toString().equals(channelId)) {
                ArrayList<String> unitIds = getVideoAdUnitIds();

                Iterator<String> iterator = unitIds.iterator();
                // Example: unit ids a and b join to "a,b," with a trailing comma.
                String joinedUnitIds = "";
                while (iterator.hasNext()) {
                    String unitId = iterator.next();
                    joinedUnitIds += unitId + ",";
                }
                // Videos with an empty column id are skipped, so if every video lacks one no ad
                // request is sent.
                ArrayList<String> columnIds = new ArrayList<String>();
                if (docUnit != null && docUnit.getBody() != null && docUnit.getBody().getVideos() != null) {
                    for (VideoBody videoBody: docUnit.getBody().getVideos()) {
                        if (videoBody != null && !TextUtils.isEmpty(videoBody.getColumnId())) {
                            columnIds.add(videoBody.getColumnId());
                        }
                    }
                    for (String columnId : columnIds) {
                        // One ad request is sent per video column id, and its result is stored in
                        // pageInfo under that column id.
                        final String adUrl = buildVideoAdUrl(joinedUnitIds, columnId);
                        IfengNewsApp.getBeanLoader().submit(new BeanRequest(UrlUtil.buildUrl(adUrl), new RequestListener<ArrayList<VideoAdUnit>>() {

                            @Override
                            public void postExecut(BeanRequest<?, ?, ArrayList<VideoAdUnit>> dataRequest) {

                            }

                            @Override
                            public void loadComplete(BeanRequest<?, ?, ArrayList<VideoAdUnit>> dataRequest) {
                                ArrayList<VideoAdUnit> data = dataRequest.getResult();
                                ArrayList orderedAds = new ArrayList();
                                HashMap adsById = new HashMap();
                                if (data != null && data.size() > 0) {
                                    for (int i = 0; i < data.size(); i++) {
                                        // A later ad with the same id replaces an earlier one in
                                        // the map.
                                        adsById.put(data.get(i).getAdID(), data.get(i).getData());
                                    }
                                 }
                                ArrayList<String> unitIdOrder = getVideoAdUnitIds();
                                // Ads are reordered to follow the configured unit-id order; ids
                                // with no returned ad are skipped.
                                for (String s : unitIdOrder) {
                                    if (adsById.get(s) != null) {
                                        orderedAds.add(adsById.get(s));
                                    }
                                }
                                try {
                                    // The column id is read back from the mColumn parameter of the
                                    // decoded request parameter; if parsing throws, the trace is
                                    // printed and the ads are not stored.
                                    String adColumnId = Uri.parse(URLDecoder.decode(dataRequest.getParam().toString())).getQueryParameter("mColumn");
                                    pageInfo.setVideoAds(adColumnId, orderedAds);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void loadFail(BeanRequest<?, ?, ArrayList<VideoAdUnit>> dataRequest) {
                            }
                        }, ArrayList.class, ApiUrls.videoAdListParser(), 257));
                    }
            }
        }
        } else if (!videoAdRequested) {
            // This branch runs when a config exists but the document has no videos; the config is
            // still fetched once per activity, and when it arrives loadVideoAds runs again and
            // finds no videos.
            videoAdRequested = true;
            loadVideoAdConfig();
        }
    }

    // Fetches the video ad config into the global AppConfig.videoAdUnit, which later activities
    // reuse without fetching. postExecut nulls a config without an interface or unit ids;
    // loadComplete stores the result and runs loadVideoAds again, which with a null result returns
    // at once because videoAdRequested is already true.
    private void loadVideoAdConfig() {
        IfengNewsApp.getBeanLoader().submit(new BeanRequest(UrlUtil.buildUrl(AppConfig.videoAdUnitUrl), new RequestListener<VideoAdUnit>() {

            @Override
            public void postExecut(BeanRequest<?, ?, VideoAdUnit> dataRequest) {
                // A config without an interface or unit ids is nulled so that it takes the failure
                // path.
                if (dataRequest.getResult() != null) {
                    VideoAdData data = dataRequest.getResult().getData();
                    if (data != null && !TextUtils.isEmpty(data.getInterFace()) && data.getADUNITID() != null) {
                        return;
                    }
                }
                dataRequest.setResult((VideoAdUnit) null);
        }

        @Override
            public void loadComplete(BeanRequest<?, ?, VideoAdUnit> dataRequest) {
                AppConfig.videoAdUnit = dataRequest.getResult();
            DetailActivity.this.loadVideoAds();
        }

        @Override
            public void loadFail(BeanRequest<?, ?, VideoAdUnit> dataRequest) {
        }
        }, VideoAdUnit.class, ApiUrls.videoAdUnitParser(), 257));
    }

    private String buildVideoAdUrl(String joinedUnitIds, String columnId) {
        // The template's four %s slots are filled with the unit ids, a timestamp, the device id
        // and the encoded custom parameters. Only the first video's guid and duration are used.
        String urlTemplate = AppConfig.videoAdUnit.getData().getInterFace() + "%s&c=%s&FID=%s&CUSTOM=%s";
        // get(0) needs a non-empty video list, which the isList check in loadVideoAds provides.
        String videoTag = "video_" + docUnit.getBody().getVideos().get(0).getGuid();
        long duration = TimeFormatter.parseSeconds(docUnit.getBody().getVideos().get(0).getDuration());
        // Example: open flag 1, guid g and duration 90 give
        // mFrom=news&mOpenFirst=1&mCount=1&mVid=video_g&mDuration=90.
        String customParameterStr = String.format("mFrom=%s&mOpenFirst=%s&mCount=%s&mVid=%s&mDuration=%s", "news", openFirstFlag, "1", videoTag, duration);
        // The mOpenFirst flag is "1" only in the first ad URL built by this activity.
        if ("1".equals(openFirstFlag)) {
            openFirstFlag = "0"; //第一次请求后变为0
        }
        if (!TextUtils.isEmpty(columnId)) {
            customParameterStr += String.format("&mColumn=%s", columnId);
        }

        String customParameterStrEncode = "";
        try {
            // A failed encoding leaves CUSTOM empty.
            customParameterStrEncode = URLEncoder.encode(customParameterStr, "utf-8");
        } catch (Exception e) {

        }
        return String.format(urlTemplate, joinedUnitIds, System.currentTimeMillis(), DeviceUtil2.getDeviceId(this), customParameterStrEncode);
    }

    // Returns the news unit ids from the head section of the config; this order decides the joined
    // id list and the ad order in loadComplete.
    private ArrayList<String> getVideoAdUnitIds() {

        ArrayList<String> mADUnitIDsAD_UNI;
        try {
            // Any missing link in the config chain gives an empty list instead of an exception.
            mADUnitIDsAD_UNI = AppConfig.videoAdUnit.getData().getADUNITID().getHead().getNews();
        } catch (NullPointerException e) {
            IfengLogger.logDebug(TAG, "video ad json data error ：" + e.getMessage());
            mADUnitIDsAD_UNI = new ArrayList<String>();
        }
        return mADUnitIDsAD_UNI;
    }

    // Captures the screen for ShareScreenActivity, cropping away the status bar and the bottom bar
    // height. The bitmap is handed over through AppConfig.shareScreenBitmap.
    @Override
    public void onScreenShare() {
        View decorView = getWindow().getDecorView();
        // The decor view's drawing cache supplies the full-window bitmap and is destroyed after
        // the crop has been taken.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bmp = decorView.getDrawingCache();

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int barHeight = findViewById(R.id.bar_relative).getHeight();
        // Example: a visible frame from y 60 to 1920 is 1860 px tall; with a 150 px bar the bitmap
        // is 1710 px tall, starting at y 60.
        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight, frame.width(), frame.height() - barHeight);
        decorView.destroyDrawingCache();
        Intent intent = new Intent(this, ShareScreenActivity.class);
        intent.putExtra("url", getShareUrl());
        intent.putExtra("title", getDocTitle());
        intent.putExtra("content", getShareSummary());
        intent.putExtra("documentId", docUnit.getMeta().getDocumentId());
        intent.putExtra("extra.com.ifeng.news2.channel", channel);
        if (docUnit.getBody().getSubscribe() != null) {
            intent.putExtra("src", docUnit.getBody().getSubscribe().getCateid());
        }
        AppConfig.shareScreenBitmap = bitmap;
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nickname and avatar are read again after any returned activity, with the same 匿名
        // fallback as onCreate.
        nickname = UserAccountPrefs.getInstance().getString("nickname");
        nickname = TextUtils.isEmpty(nickname) ? "匿名" : nickname;
        userThumbnail = UserAccountPrefs.getInstance().getString("thumbnails");
        needReload = false;
        // Result 101 from request 101 refreshes user credit, and both result branches re-render
        // the article.
        if (requestCode == 101 && resultCode == 101) {
            UserCreditManager.addLoginCredit(context);

            if (articleRenderer != null) {
                articleRenderer.refreshContent();
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            if (articleRenderer != null) {
                articleRenderer.refreshContent();
            }
        }
    }

    // Runs after onCreate, so the channel, articleId, relation flag and docUnit read here
    // overwrite what onCreate set, while loadDocument has already started; a later load callback
    // replaces docUnit again.
    @Override
    protected void onRestoreInstanceState(Bundle save) {
        if (save != null) {
            channel = (Channel) save.getParcelable("channel");
            pageInfo.setChannel(channel);
            articleId = save.getString("aid");
            isRelationClick = save.getBoolean("isRelationClick");
            docUnit = (DocUnit)save.getSerializable("unit");
        }
        super.onRestoreInstanceState(save);
    }

    // Stores the unit, prepares its ad data and then renders; applyBannerCloseState reads docUnit,
    // so the assignment must come first.
    private void setDocUnit(DocUnit unit) {
        docUnit = unit;
        // The banner close state is applied before pageInfo sees the ad data.
        if (unit != null && unit.getBody() != null && unit.getBody().getAdData() != null) {
            articleAdData = unit.getBody().getAdData().getArticleAdData();
            applyBannerCloseState();
            pageInfo.setItemBean(articleAdData);
            // copyAdsLink is called on the ad data and on the article ad separately.
            unit.getBody().getAdData().copyAdsLink();
            if (articleAdData != null) {
                articleAdData.copyAdsLink();
            }
        }
        renderDocument(unit);
    }

    private void renderDocument(DocUnit unit) {
        // Width and font size go into the body before the renderer is built from it.
        unit.getBody().setArticleWidth(ScreenUtil.getScreenWidth(null));
        unit.getBody().setFontSize(getFontSize().toString());
        // Each call builds a new renderer with uiHandler and pageInfo and replaces the field.
        articleRenderer = new DocDetailItem(unit, this, uiHandler, pageInfo);
        // The header is inflated and the adapter attached only once. Later renders just build a
        // new renderer.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(articleRenderer.getResource(), null);
            articleRenderer.renderConvertView(this, headerView, 0, null);
            listView.addHeaderView(headerView);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
        // The list replaces the loading state, and the comment footer stays hidden until a comment
        // page is requested.
        loadableView.showNormal();
        loadMoreFooter.setVisibility(View.GONE);
    }

    // Does nothing before initViews has set loadableView; the retry view's listener reruns
    // loadDocument.
    private void showLoadFailed() {
        if (loadableView != null) {
            loadableView.showRetry();
        }
    }

    // Needs a loaded document, as do getShareTitle, getDocSource, getShareUrl and getDocumentId.
    private String getDocTitle() {
        return docUnit.getBody().getTitle();
    }

    // Uses the body's share title, else the document title with "-" and the source appended for
    // we-media subscriptions. Example: title T and source S give "T-S".
    private String getShareTitle() {
        String shareTitle = docUnit.getBody().getShareTitle();
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = getDocTitle();
            if (SubscriptionUtil.isWeMedia(subscribeType)) {
                shareTitle += "-" + getDocSource();
            }
        }
        return shareTitle;
    }

    private String getDocSource() {
        return docUnit.getBody().getSource();
    }

    // Tries the share URL, then the wap URL, then a share URL built from the id for subscription
    // opens; other launches may get an empty or null URL.
    private String getShareUrl() {
        String url = docUnit.getBody().getShareurl();
        if (TextUtils.isEmpty(url)) {
            url = docUnit.getBody().getWapurl();
        }
        if (TextUtils.isEmpty(url)) {
            if ("ifeng.news.action.subscription".equals(getIntent().getAction())) {
                // Subscription opens with no share or wap URL fall back to a share URL built from
                // the document id.
                url = "http://share.example/sharenews.f?aid=" + docUnit.getDocumentIdfromMeta() + "&fromType=vampire";
            }
        }
        return url;
    }

    // Needs a network; opens a share dialog with up to three images, screen share, link copy and
    // SMS enabled, and this activity as the screen-share listener.
    @Override
    protected void onShare() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).showControl(
                    R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else {
            String documentId = docUnit.getMeta().getDocumentId();
            ShareDialog dialog = new ShareDialog(this, new WechatResultHandler(this), getShareUrl(), getShareTitle(), getShareSummary(), getShareImages(3), documentId, StatisticUtil.StatisticPageType.article, BaseShareUtil.ArticleType.other, null, channel, recomToken,simId, ShareParamFactory.getInstance().createShareParam(docUnit));
            dialog.setXToken(xToken);
            dialog.setScreenShareEnabled(true);
            dialog.setScreenShareListener((ShareDialog.ScreenShareListener) this);
            dialog.setCopyLinkEnabled(true);
            dialog.setSmsEnabled(true);
            dialog.showShareDialog(this);
        }
    }

    // Returns the thumbnail alone when there is one, otherwise up to maxImageCount images.
    // Example: 5 images with a max of 3 gives the first 3.
    private ArrayList<String> getShareImages(int maxImageCount) {
        ArrayList<String> shareUrls = new ArrayList<String>();
        ArrayList<String> imageUrls = docUnit.getBody().getImages(this);
        int imageCount = imageUrls.size();
        if (!TextUtils.isEmpty(docUnit.getBody().getThumbnail())) {
            shareUrls.add(docUnit.getBody().getThumbnail());
        } else {
            if (maxImageCount > imageCount) {
                // When fewer images exist than the maximum, the body's own list is returned; with
                // exactly the maximum the loop copies all of them.
                shareUrls = imageUrls;
            } else {
                for (int i = 0; i < maxImageCount; i++) {
                    shareUrls.add(imageUrls.get(i));
                }
            }
        }

        return shareUrls;
    }

    private String getShareSummary() {
        String summary = "";

        if (docUnit != null) {
            if (docUnit.getBody() != null) {
                summary = docUnit.getBody().getSharesummary();
            }
        }

        if (!TextUtils.isEmpty(summary)) {
            // Summaries longer than 20 characters are cut to 20 and followed by "...".
            if (summary.length() > 20) {
                summary = summary.substring(0, 20) + "...";
            }
        } else {
            // An empty summary falls back to the default share text.
            summary = getResources().getString(R.string.share_text_from_default);
        }
        return summary;
    }

    // Returns true when an add or remove request was started and false when offline or when
    // requireLogin refused; the collected check decides which request is sent.
    public boolean toggleCollection() {
        boolean requestSent = false;
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).showControl(
                    R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else {
            if (IfengBottomToolbar.requireLogin(this, docId)) {
                // The collection button stays disabled until one of the success or failure
                // callbacks enables it again.
                bottomCollectionView.setClickable(false);
                final String documentId = getDocumentId();
                // isCollected accepts the plain or the sub_ prefixed id, while the remove request
                // sends the plain id.
                if (isCollected(documentId)) {
                    HashMap<String, String> paramsCancel = new HashMap<String, String>();
                    paramsCancel.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                    paramsCancel.put("token", UserAccountPrefs.getInstance().getString("token"));
                    paramsCancel.put("docid", documentId);
                    removeCollection(paramsCancel, true);
                } else {
                    HashMap<String, String> paramsAdd = new HashMap<String, String>();
                    paramsAdd.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                    paramsAdd.put("token", UserAccountPrefs.getInstance().getString("token"));
                    // The add request sends the item as the JSON array built by
                    // buildCollectionData.
                    paramsAdd.put("data", buildCollectionData());

                    uploadCollection(paramsAdd);
                }
                requestSent = true;
            }
        }
        return requestSent;
    }

    // Serialises a one-element list with Gson; a serialisation failure yields an empty string.
    private String buildCollectionData() {
        List<CollectionSyncBean> listCollectionSyncBean = new ArrayList<CollectionSyncBean>();

        CollectionSyncBean collectionSyncBean = new CollectionSyncBean();
        collectionSyncBean.setTitle(docUnit.getBody().getTitle());
        collectionSyncBean.setDocid(getDocumentId());
        collectionSyncBean.setType("doc");
        collectionSyncBean.setUrl(docUrl);
        collectionSyncBean.setThumbnail(getCollectionThumbnail());

        listCollectionSyncBean.add(collectionSyncBean);

        String itemString = "";
        try {
            itemString = new Gson().toJson(listCollectionSyncBean);
        } catch (Exception e) {
        }
        return itemString;
    }

    // Prefers the thumbnail from the intent, then the body thumbnail, and returns an empty string
    // instead of null.
    private String getCollectionThumbnail() {
        String thumbnailUrl = "";
        if (TextUtils.isEmpty(this.thumbnailUrl)) {
            thumbnailUrl = docUnit.getBody().getThumbnail();
        } else {
            thumbnailUrl = this.thumbnailUrl;
        }

        if (thumbnailUrl == null) {
            thumbnailUrl = "";
        }

        return thumbnailUrl;
    }

    // On success the icon switches, the plain id joins the shared collect cache, a store statistic
    // is sent and the button is enabled again.
    @Override
    public void onCollectSuccess() {
        super.onCollectSuccess();
        ToastHelper.getInstance(this).showControl(R.drawable.toast_slice_right,R.string.toast_store_success_title,R.string.toast_store_success_content);
        updateCollectionIcon(true);
        CollectionManager.collectCache.add(getDocumentId());
        String cateid = "";
        if(docUnit != null && docUnit.getBody() != null && docUnit.getBody().getSubscribe() != null){
            cateid = docUnit.getBody().getSubscribe().getCateid();
        }
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store).addId(docId).addCh(channel.getId()).addPty(StatisticUtil.StatisticPageType.article.toString()).addSrc(cateid).addRecomToken(recomToken).addXToken(xToken).addSimId(simId).builder().runStatistics();
        bottomCollectionView.setClickable(true);
    }

    @Override
    public void onCollectFailed() {
        super.onCollectFailed();
        bottomCollectionView.setClickable(true);
    }

    @Override
    public void onCancelCollectSuccess() {
        super.onCancelCollectSuccess();
        ToastHelper.getInstance(this).showControl(R.drawable.toast_slice_collection,R.string.toast_store_cancel_title,R.string.toast_store_cancel_content);
        updateCollectionIcon(false);
        if (isCollected(getDocumentId())) {
            CollectionManager.collectCache.remove(getDocumentId());
        }
        bottomCollectionView.setClickable(true);
    }

    @Override
    public void onCancelCollectFailed() {
        super.onCancelCollectFailed();
        bottomCollectionView.setClickable(true);
    }

    // Throws a NullPointerException while docUnit is null.
    private String getDocumentId() {
        return docUnit.getDocumentIdfromMeta();
    }

    @Override
    protected boolean isCollected(String documentId) {
        // A document counts as collected under either its plain id or its "sub_" prefixed id.
        return super.isCollected(documentId) || super.isCollected("sub_" + documentId);
    }

    // Back on key up closes the panel first, otherwise returns from landscape to portrait, and
    // only then uses the default handling.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentModuleView.getVisibility() == View.VISIBLE) {
                showCommentModule(false);
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                result = super.onKeyUp(keyCode, event);
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    // Popup for comment rows and the support view; copyClick, shareClick, reportClick and
    // replyClick each dismiss it first.
    CommentPopupMenu commentMenu;

    // Called once from onContentLoaded. The saved header offset applies only when the previous
    // instance showed the same article id, and the intent's out-link offset is applied
    // independently, so both may run.
    private void restoreScrollPosition() {
        if (!TextUtils.isEmpty(lastDocumentId) && lastDocumentId.equals(articleId)) {
            // The 100 ms delays let the list lay out before the saved offset is applied.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (IfengLogger.isEnabled) {
                        IfengLogger.logDebug(DetailActivity.this, "onPageFinished# setSelectionFromTop");
                    }
                    // List position 0 is the header view, so the saved header top is applied to
                    // it.
                    listView.setSelectionFromTop(0, lastScrollTop);
                }
            }, 100);
        }

        if (outLinkOffsetY > 0) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.scrollListBy(outLinkOffsetY);
                }
            }, 100);
        }
    }

    // The icon comes from theme attributes, so the day and night themes chosen in onCreate can
    // supply different drawables.
    private void updateCollectionIcon(boolean isCollected) {
        TypedValue typedValue = new TypedValue();
        if (isCollected) {
            this.getTheme().resolveAttribute(R.attr.detail_bottom_collected_icon_attr, typedValue, true);//collected
        } else {
            this.getTheme().resolveAttribute(R.attr.detail_bottom_collection_icon_attr, typedValue, true);//collection
        }
        bottomCollectionView.setImageResource(typedValue.resourceId);
    }

    private boolean hasDocUnit() {
        boolean flag = false;
        if (docUnit != null) {
            flag = true;
        }
        return flag;
    }

    private boolean isValidDoc(DocUnit unit) {
        // Rejects documents with a blank id, no body, blank text, or text that is only "<p>".
        return (!(TextUtils.isEmpty(unit.getDocumentIdfromMeta().trim())))
                && unit.getBody() != null
                && (!(TextUtils.isEmpty(unit.getBody().getText().trim())))
                && (!(unit.getBody().getText().trim().equals("<p>")));
    }

    // Only swipe code 2 goes back; other codes are ignored.
    @Override
    public void onSwipe(int code) {
        if (code == 2) {
            onBackPressed();
        }
    }

    private void openRelatedUrl(final String relatedUrl) {
        String type = null;
        try {
            // A URL that fails to parse leaves type null and opens in-app.
            type = Uri.parse(relatedUrl).getQueryParameter("opentype");
        } catch (Exception e) {

        }

        // opentype=out opens an external VIEW intent. Anything else opens inside AdDetailActivity,
        // with a "sale_flag" suffix removed and recorded as a statistic.
        if ("out".equals(type)) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(relatedUrl));
            // page.ref carries this document's id; if the VIEW intent resolves to this activity,
            // sendPageStatistic reports it as pageRef.
            if ("action.com.ifeng.news2.push".equals(getIntent().getAction())){
                intent.putExtra("from_ifeng_news",true);
            }
            intent.putExtra("extra.com.ifeng.news2.page.ref", docId);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            Intent intent = new Intent(this, AdDetailActivity.class);
            if (!TextUtils.isEmpty(relatedUrl)) {
                if (relatedUrl.endsWith("sale_flag")) {
                    // Example: "abcsale_flag" becomes "abc"; the in-app page then gets the article
                    // title and no extra parameters.
                    String url = relatedUrl.substring(0, relatedUrl.length() - "sale_flag".length());
                    // The statistic id is the channel id, or the trimmed URL when there is no
                    // channel.
                    new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.itembtn)
                            .addId(channel != null ? channel.getId() : url).addRecomToken(recomToken)
                            .addXToken(xToken).addSimId(simId).builder().runStatistics();
                    intent.putExtra("USE_PARAMETER", false);
                    intent.putExtra("USE_AD_PARAMETER", false);
                    intent.putExtra("URL", url);
                    intent.putExtra("title", getDocTitle());
                } else {
                    intent.putExtra("URL", relatedUrl);
                }
            }
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

    }

    // Runs once when the article content finishes loading. It adds the ad, related items and the
    // first comment page only if the list is still empty.
    private void onContentLoaded() {
        if (!relatedLoaded) {
            restoreScrollPosition();
            relatedLoaded = true;
            if(listItems != null && listItems.isEmpty()){
                addBigImageAd(docUnit);
                addRelatedItems(docUnit);
                // The first comment page is appended after the ad and related rows, at index
                // listItems.size().
                loadComments(listItems.size(), OfflineType, 1);
            }
        }
    }

    // Handles message 6 with msg.arg1 as the type: 1 and 2 call the dialog's first share method
    // with true and false, 3 calls share, others do nothing. Each tags the share with t13 and the
    // src extra.
    private void shareFromArticle(int shareType) {
        String docid = docUnit.getMeta().getDocumentId();
        ShareDialog dialog = new ShareDialog(this, new WechatResultHandler(this), getShareUrl(), getShareTitle(), getShareSummary(), getShareImages(3), docid, StatisticUtil.StatisticPageType.article, BaseShareUtil.ArticleType.other, null, channel, recomToken, simId, ShareParamFactory.getInstance().createShareParam(docUnit));
        dialog.setXToken(xToken);
        String src = getIntent().getStringExtra("ifeng.page.attribute.src");
        switch (shareType) {
            case 1:
                dialog.shareToWeixin(true, new String[]{StatisticUtil.TagId.t13.toString(), src});
                break;
            case 2:
                dialog.shareToWeixin(false, new String[]{StatisticUtil.TagId.t13.toString(), src});
                break;
            case 3:
                dialog.share(new String[]{StatisticUtil.TagId.t13.toString(), src});
                break;
            default:
                break;
        }

    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    // needReload is cleared by onResume and onActivityResult and set only through setNeedReload.
    public boolean isNeedReload() {
        return needReload;
    }

    public void setNeedReload(boolean flag) {
        needReload = flag;
    }

    // These three setters are public and feed the article ad exposure check in onScroll.
    public void setAdExposureRange(int range) {
        adExposureRange = range;
    }

    public void setAdExposureTop(int top) {
        adExposureTop = top;
    }

    public void setAdExposeReady(boolean ready) {
        adExposeReady = ready;
    }

    private boolean hasFoldedRelatedDocs(DocBody body) {
        int totalRelateDocs = 0;
        if (body.getRelatedDocs() != null && !body.getRelatedDocs().isEmpty()) {
            totalRelateDocs = body.getRelatedDocs().size();
        }

        int displayNum = body.getRelateDocsDisplayNum();

        // Folding applies only when there are more related docs than the display number. Example:
        // 8 docs with a display of 5 shows 5 and keeps 3 behind the header item.
        return totalRelateDocs > 0 && displayNum > 0 && totalRelateDocs > displayNum;
    }

    // Splits docs at number: the first number items are added as rows and the rest go to
    // relateDocs, followed by a RelativeCheckMoreItem whose click calls expandRelatedDocs. Returns
    // true in every case.
    private boolean addFoldedRelatedDocs(List<ChannelItemBean> docs, int number) {
        relateDocs = new ArrayList<ChannelItemBean>();
        List<ChannelItemBean> visibleRelateDocs = new ArrayList<ChannelItemBean>(number);
        int docsCount = docs.size();
        for (int i = 0; i < docsCount; i++) {
            if (i < number) {
                visibleRelateDocs.add(docs.get(i));
            } else {
                relateDocs.add(docs.get(i));
            }
        }
        addRelatedDocs(visibleRelateDocs, "relateDocs");
        listItems.add(new RelativeCheckMoreItem());
        return true;
    }

    // Appends the big image ad row when the body has ad data.
    private void addBigImageAd(DocUnit unit) {
        if (unit != null && unit.getBody() != null && unit.getBody().getAdData() != null) {
            listItems.add(new BigImgAdItem(unit.getBody().getAdData().getBigImgAdData(), pageInfo, true));
        }
    }

    // Appends, in order, editor relations (news, slides, videos), the related documents folded or
    // whole, and tags, then notifies the adapter if anything was added.
    private void addRelatedItems(DocUnit unit) {
        if (unit != null && unit.getBody() != null) {
            DocBody body = unit.getBody();
            boolean hasNewsRelations = addRelatedDocs(body.getRelations(), "editor_article");
            boolean hasSlideRelations = addRelatedDocs(body.getRelationSlides(), "editor_article");
            boolean hasVideoRelations = addRelatedDocs(body.getRelationVideos(), "editor_article");
            boolean hasEditorItems = hasNewsRelations || hasSlideRelations || hasVideoRelations;
            boolean hasRelatedDocs = body.getRelatedDocs() != null && !body.getRelatedDocs().isEmpty();
            boolean isRelatedDocsDistinct = hasFoldedRelatedDocs(body);
            // refreshRelatedDocs means related documents exist and fit the display number, so all
            // are added without a fold row.
            boolean refreshRelatedDocs = hasRelatedDocs && !isRelatedDocsDistinct;

            if (isRelatedDocsDistinct) {
                addFoldedRelatedDocs(body.getRelatedDocs(), body.getRelateDocsDisplayNum());
            } else if (refreshRelatedDocs) {
                addRelatedDocs(body.getRelatedDocs(), "relateDocs");
            }
            boolean hasTags = addTags(body.getItags());
            if (hasEditorItems || isRelatedDocsDistinct || refreshRelatedDocs || hasTags) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Integer.MAX_VALUE is the sentinel for appending at the end.
    private boolean addRelatedDocs(List<ChannelItemBean> docs, String relationType) {
        return addRelatedDocs(docs, relationType, Integer.MAX_VALUE);
    }

    // Adds a single TagRowItem holding every tag.
    private boolean addTags(String[] tags) {
        boolean success = false;
        if (tags != null && tags.length > 0) {
            TagRowItem item = new TagRowItem(tags, pageInfo);
            listItems.add(item);
            success = true;
        }
        return success;
    }

    private boolean addRelatedDocs(List<ChannelItemBean> docs, String relationType, int index) {
        boolean success = false;
        if (docs != null && !docs.isEmpty()) {
            List<BaseChannelItem2> itemList = new ArrayList<BaseChannelItem2>(docs.size());
            for (ChannelItemBean bean : docs) {
                // Each bean gets its ad links copied and its relation type set before it is
                // wrapped in a ChannelListItem.
                bean.copyAdsLink();
                // Ad impressions are registered only for documents that did not come from cache.
                if ((!isCached) && (bean.isAd() || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(bean.getType()))) {
                    AdIdTracker.getInstance().removeClicked(bean.getPid());
                    AdIdTracker.getInstance().removeShown(bean.getAdId());
                }
                bean.setDocRelationFromType(relationType);
                itemList.add(new ChannelListItem(bean, pageInfo.getDetailChannel(), pageInfo.getDocId(), null));
            }

            // Example: expanding at index 5 with 3 held-back documents puts them at 5 to 7 and
            // moves later rows, comments included, down by 3.
            if (index == Integer.MAX_VALUE) {
                listItems.addAll(itemList);
            } else {
                // The insert index is clamped to the range 0 to size-1, so expanding at index 0 of
                // an empty list would fail.
                index = Math.min(Math.max(0, index), listItems.size() - 1);
                listItems.addAll(index, itemList);
            }
            success = true;
        }

        return success;
    }

    // Builds a comment list URL and passes it with total as the insert index to requestComments.
    // For OfflineType total is the current list size and pageIndex the page; for type 1 total is
    // the clicked LoadMoreChildItem's index and pageIndex is unused.
    private void loadComments(int total, final int type, final int pageIndex) {
        if (listItems == null || TextUtils.isEmpty(AppConfig.commentListUrl)) {
            return;
        }
        StringBuilder builder = new StringBuilder(UrlUtil.buildUrl(AppConfig.commentListUrl));
        // OfflineType (0) loads a top-level comment page and pauses further paging until the reply
        // arrives. Type 1 expands the child replies of the LoadMoreChildItem at index total.
        if (type == OfflineType) {
            hasMoreComments = false;
            // Reads the comments URL from docUnit, so a document must be loaded; the footer view
            // shows while the page loads.
            builder.append("&comments_url=").append(docUnit.getBody().getCommentsUrl()).append("&page=").append(pageIndex).append("&hasChild=1");
            loadMoreFooter.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            // An out-of-range index or a row that is not a LoadMoreChildItem returns without a
            // request.
            if (listItems.size() <= total) {
                return;
            }
            BaseChannelItem2 loadMoreChildItem = listItems.get(total);
            if (!(loadMoreChildItem instanceof LoadMoreChildItem)) {
                return;
            }
            LoadMoreChildItem childItem = (LoadMoreChildItem) loadMoreChildItem;
            // A load-more-child row asks by its own comment id; other rows ask under their quote
            // id, with their own comment id as lastId.
            if (childItem.getData().is_load_more_child()) {
                builder.append("&pid=").append(childItem.getData().getComment_id()).append("&level=").append(childItem.getData().getComment_level());
            } else {
                builder.append("&pid=").append(childItem.getData().getQuote_id()).
                        append("&lastId=").append(childItem.getData().getComment_id()).append("&level=").append(childItem.getData().getComment_level());
            }
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.replymore)
                    .addId(childItem.getData().getComment_id()).builder().runStatistics();
        }
        requestComments(builder.toString(), total);
    }

    // Stores the index of the first CommentItemBinder; when none exists commentPosition keeps its
    // old value. expandRelatedDocs calls it because the insert shifts the comments.
    private void findCommentPosition() {
        int count = listItems.size();
        for (int i = 0; i < count; i++) {
            if (listItems.get(i) instanceof CommentItemBinder) {
                commentPosition = i;
                break;
            }
        }
    }

    private void requestComments(String mListUrl, final int startIndex) {
        BeanRequest request = new BeanRequest<String, Object, CommentListResult>(mListUrl, new RequestListener<CommentListResult>() {
                @Override
                public void postExecut(BeanRequest<?, ?, CommentListResult> dataRequest) {
                    // Any response code other than 200 is treated as failure.
                    if (dataRequest.getResult() == null || dataRequest.getResult().getCode() != 200) {
                        dataRequest.setResult((CommentListResult) null);
                    }
                }

                @Override
                public void loadComplete(BeanRequest<?, ?, CommentListResult> dataRequest) {
                    // Results that arrive after the activity started finishing are dropped.
                    if (dataRequest.getResult() != null && !isFinishing()) {
                        int position = startIndex;
                        // The type is derived from the request URL by CommentListHelper, not from
                        // the type passed to loadComments.
                        int type = CommentListHelper.getRequestType(dataRequest.getParam().toString());
                        if (dataRequest.getResult().getItems() == null || dataRequest.getResult().getItems().size() == 0) {
                            // Only non-zero types change the paging flag. The footer counts as one
                            // list slot when it is newly added, which moves the insert position by
                            // one.
                            if (type != 0) {
                                hasMoreComments = false;
                            }
                            if (type == 1) {
                                if (updateCommentFooter(false)) {
                                    position++;
                                }
                            } else if (listItems.size() > 3) {
                                // For an empty page of a type other than 1, the no-more-comments
                                // message appears only when the list already has more than 3 rows.
                                DetailActivity.this.showMessage(getResources().getString(R.string.no_more_comment));
                            }
                            loadMoreFooter.setVisibility(View.GONE);
                        } else {
                            if (type != 0) {
                                hasMoreComments = true;
                            }
                            if (type == 1) {
                                if (updateCommentFooter(true)) {
                                    position++;
                                }
                                // The comment count is shown only for type 1, with comments
                                // allowed and a count above 0.
                                if (allowComment && dataRequest.getResult().getComment_num() > 0) {
                                    commentNumView.setVisibility(View.VISIBLE);
                                    commentNumView.setText(DeviceUtil2.formatCount(dataRequest.getResult().getComment_num()));
                                }
                            }
                            ArrayList<CommentItemBean> children = dataRequest.getResult().getItems();
                            // mergeComments inserts the received items at position, which already
                            // includes the footer shift.
                            CommentListHelper.mergeComments(listItems, children, position, null, xToken);
                            adapter.notifyDataSetChanged();
                        }
                        if (type == 1) {
                            // For type 1 the insert position becomes commentPosition, and a launch
                            // from the share page's comment link scrolls there.
                            commentPosition = position;
                            if (fromShareToComment && listView != null) {
                                listView.setSelection(commentPosition);
                            }
                        }
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, CommentListResult> dataRequest) {
                    final int type = CommentListHelper.getRequestType(dataRequest.getParam().toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DetailActivity.this.showMessage(getResources().getString(R.string.load_fail));
                            if (type == 1 && updateCommentFooter(false)) {
                                commentPosition = startIndex + 1;
                            }
                        }
                    });
                    // commentPosition is set to startIndex immediately; the posted runnable may
                    // later change it to startIndex + 1.
                    commentPosition = startIndex;
                    // hasMoreComments is not set back here, so after a failed top-level page
                    // onScroll asks for no more pages.
                    loadMoreFooter.setVisibility(View.GONE);
                }
            }, CommentListResult.class, ApiUrls.commentListParser(), 259);
            IfengNewsApp.getBeanLoader().submit(request);
        }


    // Returns true only when a new footer item is appended, so callers can shift their index by
    // one.
    private boolean updateCommentFooter(boolean success) {
        if (listItems != null && !listItems.isEmpty()) {
            if (listItems.get(listItems.size() - 1) instanceof LoadMoreItem) {
                LoadMoreItem footerItem = (LoadMoreItem) listItems.get(listItems.size() - 1);
                // Footer rows use type 12; hasMore records whether the latest request returned
                // comments.
                footerItem.getData().setType(12);
                footerItem.getData().setHasMore(success);
                return false;
            }
        }
        addCommentFooter(12, success);
        return true;
    }

    // Appends a LoadMoreItem footer and notifies the adapter at once.
    private void addCommentFooter(int commentType, boolean success) {
        if (listItems != null) {
            LoadMoreData footer = new LoadMoreData();
            footer.setType(commentType);
            footer.setHasMore(success);
            LoadMoreItem item = new LoadMoreItem(footer, this);
            listItems.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    // Reads the fontSize preference, mid by default, and maps it to FontSize by name.
    public FontSize getFontSize() {
        String fontSize = prefs.getString("fontSize", "mid");
        // An unknown stored value makes valueOf throw.
        return FontSize.valueOf(fontSize);
    }

    // Only the idle state is handled, so the playing video is updated once scrolling stops rather
    // than on every scroll event.
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                PlayingVideoUrl.updatePlayingVideo(listView, listItems, pageInfo.getDetailChannel(), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The next comment page is requested when within 3 items of the end. hasMoreComments
            // is false while a request is in flight, which prevents duplicate loads.
            if (hasMoreComments && firstVisibleItem + visibleItemCount + 3// 最后3个可见item加载新评论数据
                    >= totalItemCount && listItems.size() > 0) {
            // Incremented before the request, so the first scroll-triggered load asks for page 2
            // after onContentLoaded's page 1.
            commentPage++;
            loadComments(listItems.size(), OfflineType, commentPage);
        }
        if (articleRenderer != null && articleRenderer.getWebView() != null) {
            // Every scroll event calls releaseAction on the article's web view.
            articleRenderer.getWebView().releaseAction();
        }
        if (headerView != null) {
            // The top banner is checked on every scroll event once the header exists.
            checkTopBannerExposure();
            // The ad is reported once each time the viewport's bottom edge enters the window from
            // adExposureTop to adExposureTop + list height + range. Leaving that window re-arms
            // it.
            if (!adExposeReady && articleAdData != null
                    && (-headerView.getTop() + absListView.getHeight() - findViewById(R.id.bar_relative).getHeight() > adExposureTop)
                    && (-headerView.getTop() + absListView.getHeight() - findViewById(R.id.bar_relative).getHeight() < adExposureTop + absListView.getHeight() + adExposureRange)) {
                // The tracker report needs a positive range, while the AdExposure statistic below
                // is sent either way. Example: header top -1500, list height 1000 and bar 100 give
                // 2400; with top 2000 and range 200 the window is 2000 to 3200, so the ad is
                // reported.
                if (adExposureRange > 0) {
                    AdExposureTracker.reportAdExposureSimple(articleAdData.getAdId(), articleAdData.getPid(), articleAdData.getPvurls());
                }
                AdExposure.newAdExposure().addDocID(articleAdData.getAdId()).addPosition(articleAdData.getPid()).addChannelStatistic(docUnit.getDocumentIdfromMeta()).start();
                adExposeReady = true;
            } else if ((-headerView.getTop() + absListView.getHeight() - findViewById(R.id.bar_relative).getHeight() > adExposureTop + absListView.getHeight() + adExposureRange)
                    || (-headerView.getTop() + absListView.getHeight() - findViewById(R.id.bar_relative).getHeight() < adExposureTop)) {
                // Outside the window the flag re-arms, so the next entry reports again.
                adExposeReady = false;
            }

            int firstTopY = absListView.getBottom();
            int lastBottom = headerView.getBottom();
            int headerHeight = headerView.getHeight();
            // Read percentage is the share of the header above the list's bottom edge. Example: a
            // 2000 px header with 500 px still below gives 75.
            double scrollPercent = relatedLoaded && headerHeight != 0 ?
                    firstTopY > lastBottom ? 100 : (int) ((headerHeight - (lastBottom - firstTopY) * 1.0f) / headerHeight * 100) : 0;
            maxScrollPercent = Math.max(maxScrollPercent, scrollPercent);
        }
    }

    @Override
    public void onItemClick(View targetView, int index) {
        // clickedPosition is recorded for the copy, share, report and reply popup actions.
        if (listItems.get(index) instanceof LoadMoreChildItem) {
            // Type 1 ignores the page index, so 0 is passed; the row index tells loadComments
            // which row to expand.
            loadComments(index, 1,0);
        } else if (listItems.get(index) instanceof CommentItemBinder) {
            CommentItemBinder replyItem = (CommentItemBinder) listItems.get(index);
            String comment_id = replyItem.getData().getData().getComment_id();
            // The popup opens only for rows with a non-empty comment id, and a replayclick
            // statistic is sent with it.
            if(!TextUtils.isEmpty(comment_id)) {
                commentMenu.show(targetView, ScreenUtil.getPopupOffset(this), ((CommentItemBinder) listItems.get(index)).getData());
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.replayclick)
                        .addId(replyItem.getData().getData().getComment_id()).builder().runStatistics();
            }
        } else if (listItems.get(index) instanceof LoadMoreItem) {
                // A footer row opens the comment editor.
                openCommentEditor();
        } else if (listItems.get(index) instanceof RelativeCheckMoreItem) {
            expandRelatedDocs(index);
        }
        clickedPosition = index;
    }

    // The support view opens the popup's support variant at the same offset.
    @Override
    public void onSupportViewClick(View view) {
        commentMenu.showSupport(view, ScreenUtil.getPopupOffset(this));
    }

    // Removes the fold row and inserts relateDocs at its index; addRelatedDocs adds nothing when
    // relateDocs is null or empty, but the fold row is removed either way. The index check rejects
    // a position outside the current list.
    private void expandRelatedDocs(int headerindex) {
        if (docUnit != null && docUnit.getBody() != null && listItems != null && headerindex >= 0 && headerindex < listItems.size()) {
            listItems.remove(headerindex);
            addRelatedDocs(relateDocs, "relateDocs", headerindex);
            adapter.notifyDataSetChanged();
            findCommentPosition();
        }
    }

    // Reads the row at clickedPosition as a CommentItemBinder, copies its text and shows a toast.
    public void copyClick(View view) {
        ClipboardUtil.copyText(this, ((CommentItemBinder) listItems.get(clickedPosition)).getData().getData().getComment_contents());
        commentMenu.dismiss();
        Toast.makeText(this, R.string.copy_comment, Toast.LENGTH_SHORT).show();
    }

    public void shareClick(View view) {
        commentMenu.dismiss();
        if (NetworkUtils.isNetworkConnected()) {
            BaseChannelItem2 item = listItems.get(clickedPosition);
            // The row's data is cast to CommentItemBean.
            CommentItemBean bean = (CommentItemBean) item.getData();
            if (bean != null) {
                Comment comment = new Comment();
                // The shared text is built by CommentListHelper from the thread around
                // clickedPosition; title, URL and summary are passed as empty.
                comment.setComments(CommentListHelper.getShareComments(listItems, clickedPosition));
                ArrayList<String> images = new ArrayList<String>();
                String commentId = bean.getData().getComment_id();
                ShareDialog dialog = new ShareDialog(this, comment, new WechatResultHandler(this),
                        "", "", "", images, commentId, StatisticUtil.StatisticPageType.comment, 1, channel);
                dialog.setXToken(xToken);
                dialog.showShareDialog(this);
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.share)
                        .addId(commentId).builder().runStatistics();
            }
        } else {
            showMessage(getResources().getString(R.string.toast_no_funcition));
        }
    }

    public void reportClick(View view) {
        commentMenu.dismiss();
        BaseChannelItem2 item = listItems.get(clickedPosition);
        CommentItemBean bean= null;
        if(item instanceof CommentItemBinder) {
            bean = ((CommentItemBinder)item).getData();
        }
        if (bean != null) {
                Intent intent = new Intent(this, AdDetailActivity.class);
                String url = AppConfig.commentReportUrl;
                String title = "";
                String content = "";
                try {
                    title = URLEncoder.encode(docUnit.getBody().getTitle(), "utf-8");
                    content = URLEncoder.encode(bean.getData().getComment_contents(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The report URL format is filled with the page doc id, the encoded title, the
                // comment id and the encoded content, in that order; a failed encoding leaves the
                // texts empty.
                intent.putExtra("URL", String.format(url, pageInfo.getDocId(), title, bean.getData().getComment_id(), content));
                intent.putExtra("USE_AD_PARAMETER", false);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    // Only comment rows set replyTarget; the editor then opens with the sync box hidden because
    // showCommentModule(true) sees the target.
    public void replyClick(View view) {
        commentMenu.dismiss();
        BaseChannelItem2 item = listItems.get(clickedPosition);
        if(item instanceof CommentItemBinder) {
            replyTarget = ((CommentItemBinder)item).getData();
        }
        openCommentEditor();
    }

    // Builds a local comment from the sent text and account data and inserts it through
    // CommentListHelper without a network reload.
    private void insertLocalComment(CommentItemBean target, String message) {
        // An existing LoadMoreItem footer is first set to hasMore true.
        if (listItems.size() >= 1) {
            if (listItems.get(listItems.size() - 1) instanceof LoadMoreItem) {
                updateCommentFooter(true);
            }
        }
        CommentItemBean loadMoreBean = new CommentItemBean();
        CommentDataBean bData = new CommentDataBean();
        if(target != null) {
            bData.setComment_root_id(target.getData().getComment_root_id());
            // Example: replying to a level 2 comment gives the local copy level 3, the same root
            // id and that comment's id as quote id.
            bData.setComment_level(target.getData().getComment_level() + 1);
            bData.setQuote_id(target.getData().getComment_id());
        }
        IfengLocation location = LocationHelper.getInstance().getLocation();
        bData.setIp_from(location == null ? "":location.getCity());
        String nickname_mine = UserAccountPrefs.getInstance().getString("nickname");
        loadMoreBean.setNickname(TextUtils.isEmpty(nickname_mine) ? getResources().getString(R.string.comment_default_nickname) : nickname_mine);
        String userImg = UserAccountPrefs.getInstance().getString("thumbnails");
        if (!TextUtils.isEmpty(userImg)) loadMoreBean.setUserimg(userImg);
        bData.setComment_contents(message);
        // Seconds since the epoch as text; example: 12345 ms gives "12".
        bData.setAdd_time((System.currentTimeMillis()/1000) + "");
        bData.setDevice_type(Build.MODEL + "");
        bData.setLat(DeviceUtil2.getLatitude() + "");
        bData.setLon(DeviceUtil2.getLongitude() + "");
        loadMoreBean.setData(bData);
        CommenterCreditBean credit = new CommenterCreditBean();
        loadMoreBean.setCredit(credit);
        CommentListHelper.insertLocalComment(listItems, target, loadMoreBean, xToken);
        adapter.notifyDataSetChanged();
        // Every local insert counts toward the per-minute limit in sendComment.
        AppConfig.publishTimes.add(System.currentTimeMillis());
    }

    // Requests subscription-view credit at most once: skipped when the global subScroeAddedKey
    // flag is set or this cate id is already marked, and sent only for a subscribed source with a
    // logged-in user.
    private void addSubscribeCredit(){
        boolean creditAdded = PreferenceUtil.getBoolean(context, "subScroeAddedKey", false);
        if (docUnit.getBody().getSubscribe() != null) {
            final String id = docUnit.getBody().getSubscribe().getCateid();
            if (!PreferenceUtil.getBoolean(context, id, false) && !creditAdded) {
                if (SubscriptionUtil.isSubscribed(id)) {
                    if (UserAccountPrefs.getInstance().isLoggedIn()) {
                        Map<String, String> stringMap = new HashMap<String, String>();
                        stringMap.put("suid", id);
                        UserCreditManager.addCredit(context, new HttpRequest.RequestCallback<UserCreditMessage>() {
                            @Override
                            public void onSuccess(UserCreditMessage object) {
                                checkCreditCode(object);
                            }

                            @Override
                            public void onFailure(UserCreditMessage object) {
                                ignoreCreditMessage(object);
                            }

                            @Override
                            public void onCredited(UserCreditMessage object) {
                                markSubscribeCredited(object);
                            }

                            public void markSubscribeCredited(UserCreditMessage credit) {
                                PreferenceUtil.putBoolean(DetailActivity.this.context, id, true);
                            }

                            public void ignoreCreditMessage(UserCreditMessage credit) {

                            }

                            public void checkCreditCode(UserCreditMessage credit) {
                                // Code 202 sets the global flag, which stops all later credit
                                // requests; onCredited marks only this cate id.
                                if (202 == credit.getCode()) {
                                    PreferenceUtil.putBoolean(DetailActivity.this.context, "subScroeAddedKey", Boolean.valueOf(true));

                                } else if (303 == credit.getCode()) {

                                }
                            }
                        }, stringMap, UserCreditManager.CreditType.addByViewSubscribeNews);

                    }
                }
            }
        }
    }

    private void reportReadDuration() {
        // The first report appends and later reports replace the earlier one. Duration is sent in
        // whole seconds.
        String rnum = firstStatistic ? "append" : "replace";
        firstStatistic = false;

        // An empty referrer is reported as sy.
        String sourceRef = TextUtils.isEmpty(pageInfo.getReferrer()) ? "sy" : pageInfo.getReferrer();
        // Example: 65400 ms is sent as "65".
        ReadRecordStore.getInstance().appendRecordWithMode(simId, docId, "doc", String.valueOf(readDuration/1000L), null, sourceRef, rnum, "");
    }

    // The handler holds the activity weakly so that queued messages do not keep a finished
    // activity alive.
    static class MessageHandler extends Handler {

        /**
         * The weak reference is read per message; once the activity has been collected, the
         * message does nothing.
         */
        private final WeakReference<DetailActivity> activityRef;

        MessageHandler(DetailActivity activity) {
            this.activityRef = new WeakReference<DetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DetailActivity activity = activityRef.get();
            if (activity != null) {
                // Codes: 1 shows the content, 2 opens the URL in msg.obj, 3 runs onContentLoaded,
                // 4 refreshes the renderer, 5 shows retry, 6 shares with msg.arg1 as the type, 7
                // finishes; others are ignored.
                switch (msg.what) {
                    case 1:
                        if (activity.loadableView != null) {
                            activity.loadableView.showNormal();
                        }
                        break;

                    case 2:
                        if (msg.obj instanceof String) {
                            activity.openRelatedUrl((String) msg.obj);
                        }
                        break;

                    case 3:
                        activity.onContentLoaded();
                        break;

                    case 4:
                        try {
                            if (activity.articleRenderer != null) {
                                activity.articleRenderer.refreshContent();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 5:
                        activity.showLoadFailed();
                        break;

                    case 6:
                        activity.shareFromArticle(msg.arg1);
                        break;

                    case 7:
                        activity.finish();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    // Reports the top banner ad once per visit of the header area; the placeholder from
    // applyBannerCloseState is non-null too and goes through the same checks.
    private void checkTopBannerExposure(){
        ChannelItemBean bean;
        try {
            // Any null link in the ad data chain is caught and treated as no banner.
            bean = docUnit.getBody().getAdData().getTopBannerAdData();
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        if(bean != null){
            View layout = headerView.findViewById(R.id.banner_layout);
            // When the banner has no height, exposure is keyed to the header top. Otherwise the
            // banner counts as exposed until its bottom scrolls above the list top, and reporting
            // re-arms after that.
            if(layout == null || layout.getHeight() == 0) {
                if (headerView.getTop() < 0) {
                    topBannerExposed = false;
                } else if (!topBannerExposed) {
                    AdExposureTracker.reportNoAd(bean.getPid(), this, null);
                    AdExposure.newAdExposure().addPosition(bean.getPid()).addChannelStatistic(docUnit.getDocumentIdfromMeta()).start();
                    topBannerExposed = true;
                }
            } else {
                if (headerView.getTop() + layout.getHeight() < 0) {
                    topBannerExposed = false;
                } else if (!topBannerExposed) {
                    AdExposureTracker.reportAdExposureSimple(bean.getAdId(), bean.getPid(), bean.getPvurls());
                    AdExposure.newAdExposure().addDocID(bean.getAdId()).addPosition(bean.getPid()).addChannelStatistic(docUnit.getDocumentIdfromMeta()).start();
                    topBannerExposed = true;
                }
            }
        }
    }

    private void applyBannerCloseState(){
        if(docUnit.getBody().getAdData().getTopBannerAdData() != null){
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            // If the banner was closed on this day of the year, it is replaced with an error
            // placeholder ad that keeps the same pid.
            if(PreferenceUtil.getInt(this,"key_detail_banner_advert_close",0)==day){
                // The placeholder keeps the pid and is marked as an ad with adError "1".
                String pid = docUnit.getBody().getAdData().getTopBannerAdData().getPid();
                ChannelItemBean adError = new ChannelItemBean();
                adError.setType(StatisticUtil.ArticleType.ADVERT.getAbbreviation());
                adError.setPid(pid);
                adError.setAdError("1");
                adError.setAd(true);
                adError.copyAdsLink();
                docUnit.getBody().getAdData().setTopBannerAdData(adError);
            }
        }
    }

    private void reloadBackChannel(){
        // Navigation to the back channel happens only for documents served from cache.
        if(isCached) {
            try {
                // A missing back channel or body is caught and only printed.
                ActivityRouter.openChannelTab(this, docUnit.getBody().getBackChannel());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
