/*
 * Runs a search screen made of a search box, a suggestion list and a WebView that shows a search
 * home page and result pages, with a JavaScript bridge through which those pages call back into
 * the app. onCreate reads the Intent built by the static start methods, records entry statistics,
 * wires the views, then either searches at once or loads the home page. Typed text becomes
 * debounced suggestion requests, and a submitted word goes through performSearch, which opens
 * another screen or loads a result URL. Bridge and WebView callbacks reach the UI through
 * uiHandler codes 0 to 5. A Stack of SearchHistoryEntry drives back navigation, and the flags
 * backNavigating, suppressSearch, directSearch and searchType are shared by the watcher, page
 * callbacks and statistics.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.advertise.BaseWebActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DeviceInfo;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.usercenter.bean.UserInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengBottom;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import unnamed.SearchHistoryDbManager;
import unnamed.SubscribeTipDialog;
import unnamed.SearchStatistic;
import unnamed.SubscriptionManager;
import unnamed.DispatchManager;
import unnamed.ActivityRouter;
import unnamed.AppConfig;
import com.tortemex.news2.util.SubscriptionUtil;
import unnamed.UserAccountPrefs;
import unnamed.NetworkUtils;
import unnamed.ToastHelper;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.DeviceUtil2;
import com.google.gson.Gson;
import unnamed.ApiUrls;
import com.tortemex.news2.adapter.SearchKeyAdapter;
import unnamed.SubscribeCallback;
import unnamed.ChannelManager;

/**
 * Besides being the Activity, this class is its own click listener for the search bar, bottom bar
 * and retry views, the touch listener of the WebView (used only to hide the keyboard), and the
 * item listener of the suggestion adapter. It overrides configureWebView from BaseWebActivity to
 * add its own clients and bridge.
 */
public class SearchNewsActivity extends BaseWebActivity implements View.OnClickListener, View.OnTouchListener, SearchKeyAdapter.OnKeyWordItemClickListener {

    private EditText searchEdit;                                      // 搜索搜索框
    private ViewSwitcher actionSwitcher;                              // 动作切换
    private ListView recommendList;                                   // 推荐列表
    private SearchKeyAdapter recommendAdapter;                        // 推荐列表Adapter
    private LinearLayout topLayout;                                 // 页面整体背景
    private InputMethodManager inputMethodManager;                    // 输入法管理
    private ProgressBar progressBar;                                  // 进度条
    private String channelName;                                       // 频道名称
    private String keyword;                                           // 搜索关键字
    private String pageId;                                            // 页面ID
    private String pageRef;                                           // 页面来源
    private IfengBottom bottomBar;                                      //底部返回条
    private ImageView closeButton;                                  //关闭按钮
    private View shareView;                                         //分享按钮
    private RelativeLayout webViewWrapper;
    private RelativeLayout retryWrapper;                            //重试容器

    /**
     * Filled by loadHotKeys and deleteSearchKeys with getSearchHistory(5) and read by the bridge
     * method getSearchKeys, which iterates it without a null check, so it must be assigned before
     * the page asks for it.
     */
    private List<SearchKeyWord> hotKeyWords;
    /**
     * Used only to debounce suggestion requests: requestSuggestions and the keyboard search action
     * clear all its pending callbacks, so at most one delayed request waits at a time.
     */
    private Handler handler = new Handler();
    /**
     * Set when the screen is opened with a keyword to search at once. It picks the immediate
     * search in startSearchFlow, the refer value in sendPageStatistic, the branch in finish and
     * the source in getFirstHotWord, and dataComplete clears it after the first result.
     */
    private boolean directSearch = false;          //是否是拆车搜索

    private ChannelManager channelManager;
    /**
     * When true, startSearchFlow raises searchType from 2 to 3, which makes recordSearchStatistic
     * send nothing and sendPageStatistic take its default branch.
     */
    private boolean detailKey = false;             //二级搜索标识

    /**
     * Set by performSearch just before it writes the keyword into the box, so the text watcher
     * skips the one suggestion request that this programmatic change would fire; the watcher
     * clears it again on that change.
     */
    private boolean suppressSearch;
    /**
     * True from onBackPressed until the restored page finishes loading. While set, the text
     * watcher neither switches actionSwitcher nor requests suggestions, onPageFinished records no
     * history, and dataComplete sends no statistics.
     */
    private boolean backNavigating = false;

    /**
     * Values set in this class: 1 for a typed search (keyboard action, search button,
     * searchAnotherKey without flag, search-box suggestion), 2 for a recommended word, 3 for a
     * detail search, 4 for a word from the page's other list. Read by sendPageStatistic and
     * recordSearchStatistic.
     */
    private int searchType = 1;                                       // 默认自然搜索
    /**
     * App-level back stack of visited pages with the keyword shown for each, pushed by
     * loadUrlWithHistory and onPageFinished through pushHistory, popped by onBackPressed and
     * emptied by startSearchFlow.
     */
    private Stack<SearchHistoryEntry> history = new Stack<>();

    private WebView webView = null;
    private View loadingView = null; //loading view

    /**
     * Opens SearchChannelActivity rather than this screen, with an empty group id passed on to
     * startSearchChannel.
     */
    public static void startDirectSearch(Context context, String keyword, String pageIdRef, String tagId) {
        startSearchChannel(context, keyword, pageIdRef, tagId, "");
    }

    /**
     * Only keywords of at least two characters start the channel search: "a" does nothing and
     * gives no feedback, "ab" launches it. The slide transition is applied only when the context
     * is an Activity.
     */
    public static void startSearchChannel(Context context, String keyword, String pageIdRef, String tagId, String groupId) {
        if (!TextUtils.isEmpty(keyword) && keyword.length() >= 2) {
            Intent intent = new Intent(context, SearchChannelActivity.class);
            intent.putExtra("query", keyword);
            intent.putExtra("ifeng.page.attribute.ref", pageIdRef);
            intent.putExtra("ifeng.page.attribute.tag", tagId);
            intent.putExtra("extra.com.ifeng.news2.xtoken", groupId);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    /**
     * Sets both direct_search and detail_key, so startSearchFlow searches immediately with
     * searchType 3. An empty keyword starts nothing.
     */
    public static void startDetailSearch(Context context, String keyword, String pageIdRef, String groupId) {
        if (!TextUtils.isEmpty(keyword)) {
            Intent intent = new Intent(context, SearchNewsActivity.class);
            intent.putExtra("direct_search", true);
            intent.putExtra("detail_key", true);
            intent.putExtra("hot_text", keyword);
            intent.putExtra("ifeng.page.attribute.ref", pageIdRef);
            intent.putExtra("extra.com.ifeng.news2.xtoken", groupId);
            context.startActivity(intent);

            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.search_in_anim, R.anim.search_anim);
            }
        }
    }

    /**
     * 根据关键词开始搜索
     * 用在搜索订阅跳转
     *
     * @param context
     * @param keyword
     */
    public static void startSearch(Context context, String keyword, String pageIdRef) {
        // Sets direct_search without detail_key, so startSearchFlow searches the keyword at once
        // with searchType 2.
        if (!TextUtils.isEmpty(keyword)) {
            Intent intent = new Intent(context, SearchNewsActivity.class);
            intent.putExtra("direct_search", true);
            intent.putExtra("hot_text", keyword);
            intent.putExtra("ifeng.page.attribute.ref", pageIdRef);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.search_in_anim, R.anim.search_anim);
            }
        }
    }


    /**
     * 启动搜索界面，携带搜索推荐关键字
     *
     * @param context
     * @param ifengList
     */
    public static void startWithHotWords(Context context, ArrayList<SearchKeyWord> ifengList, String pageIdRef) {
        // The list travels under the extra that getFirstHotWord reads back. The context must be an
        // Activity, because the transition call below casts it without checking.
        Intent intent = new Intent(context, SearchNewsActivity.class);
        intent.putParcelableArrayListExtra("com.tortemex.hot.word.list", ifengList);
        intent.putExtra("ifeng.page.attribute.ref", pageIdRef);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.search_in_anim, R.anim.search_anim);
    }

    /**
     * The order of the calls matters: the Intent extras must be read before the entry statistic
     * (which needs directSearch and pageRef) and before initViews (initSearchBar prefills
     * keyword). The views must exist before startSearchFlow touches actionSwitcher and the
     * WebView. hotKeyWords is loaded last, but the page load is posted, so it is set before the
     * page can query it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_search_test_layout);
        channelManager = new ChannelManager();
        readIntentExtras();
        recordEntryStatistic();
        initViews();
        startSearchFlow();
        loadHotKeys();
    }

    /**
     * 处理Intent信息
     */
    private void readIntentExtras() {
        // Missing extras leave keyword and channelName null and both flags false. pageId is always
        // the srh page id, whatever the caller passed.
        Intent intent = getIntent();

        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        keyword = intent.getStringExtra("hot_text");
        directSearch = intent.getBooleanExtra("direct_search", false);
        detailKey = intent.getBooleanExtra("detail_key", false);
        channelName = intent.getStringExtra("name_channel");
        pageId = StatisticUtil.SpecialPageId.srh.toString();
    }

    /**
     * 记录进入搜索页面的行为统计
     */
    private void recordEntryStatistic() {
        if (!directSearch) {   //普通的搜索需要记录落地页PV，拆车搜索不需要
            new PageStatistic.Builder().
                    addID(pageId).
                    addRef(pageRef).
                    addType(StatisticUtil.StatisticPageType.other).
                    builder().
                    runStatistics();
            // 搜索页面 PV 统计之后，在此处切换 eventsession。
            IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(StatisticUtil.SpecialPageId.srh.toString());
        }
    }

    /**
     * The prefilled keyword is written before the TextWatcher is added below, so it fires no
     * suggestion request. selectAll makes the first keystroke replace it.
     */
    public void initSearchBar() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        final ImageView clearButton = (ImageView) findViewById(R.id.clear_action);
        actionSwitcher = (ViewSwitcher) findViewById(R.id.vs_action_swich);
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            searchEdit.selectAll();
            clearButton.setVisibility(View.VISIBLE);
        }
        // The keyboard search action cancels any pending debounced suggestion request, so a late
        // list cannot cover the results. Returning false lets the editor keep its default handling
        // of the action.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setSearchType(1);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    performSearch(searchEdit.getText().toString(), "searchHot", null);
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The emptiness is kept as 1 or 0 and maps both the clear-button visibility and
                // the switcher child. For example, "" gives 1: clear button invisible, list
                // hidden, child 1, no request. "abc" gives 0: button visible, child 0, and a
                // suggestion request for "abc".
                int isEmpty = TextUtils.isEmpty(text) ? 1 : 0;
                int visibility = (isEmpty == 0) ? View.VISIBLE : View.INVISIBLE;
                if (clearButton.getVisibility() != visibility) {
                    clearButton.setVisibility(visibility);
                }
                if (isEmpty == 1) {
                    recommendList.setVisibility(View.GONE);
                }
                if (!backNavigating) {
                    if ((isEmpty == 1 ? 1 : 0) != actionSwitcher.getDisplayedChild()) {
                        actionSwitcher.setDisplayedChild(isEmpty == 1 ? 1 : 0);
                    }
                    // A programmatic change from performSearch uses up the flag here instead of
                    // asking for suggestions of the word that is already being searched.
                    if (!suppressSearch) {
                        requestSuggestions(text.toString());
                    } else {
                        suppressSearch = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.tx_back_search).setOnClickListener(this);
        findViewById(R.id.tv_search_action).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // The search-bar back button starts hidden, and performSearch shows it once a result page
        // is loaded.
        setBackButtonVisible(false);
        clearButton.setOnClickListener(this);
    }

    private void setBackButtonVisible(boolean visible) {
        findViewById(R.id.back).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // 搜索栏相关控件初始化
        initSearchBar();
        // 推荐列表相关控件初始化
        recommendList = (ListView) findViewById(R.id.lv_recommend_search_list);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webViewWrapper = (RelativeLayout) findViewById(R.id.webview_wrapper);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        retryWrapper = (RelativeLayout) findViewById(R.id.news_search_retry_wrapper);
        // The retry view starts visible and is hidden only when startSearchFlow finds a network
        // (checkNetwork calls showTopLayout), so without a connection the screen opens on it.
        // Tapping it runs the news_search_retry_wrapper branch of onClick.
        retryWrapper.setVisibility(View.VISIBLE);
        retryWrapper.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web_view);
        loadingView = findViewById(R.id.loading);
        // Making the loading overlay clickable lets it take the touches meant for the views under
        // it while a page loads.
        loadingView.setClickable(true);
        bottomBar = (IfengBottom) findViewById(R.id.ifeng_bottom);
        closeButton = (ImageView) findViewById(R.id.close);
        bottomBar.setVisibility(View.GONE);
        bottomBar.findViewById(R.id.back).setOnClickListener(this);
        shareView = findViewById(R.id.share);
        shareView.setVisibility(View.GONE);
        findViewById(R.id.refresh).setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The clients and bridge are installed first, then cache and history are cleared, so no
        // pages or cached data from an earlier WebView session carry over. WebView back history is
        // not used for navigation here anyway; the history stack is.
        configureWebView(webView);
        webView.clearCache(true);
        webView.clearHistory();
        webView.setOnTouchListener(this);
    }

    @Override
    protected void configureWebView(WebView view) {
        super.configureWebView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.getSettings().setTextZoom(100);
        }
        view.addJavascriptInterface(new SearchInterface(), "grounds");
        view.setWebChromeClient(new WebChromeClientCompat());
        view.setWebViewClient(new SearchWebViewClient());
    }

    /**
     * The work is posted to the WebView so that it runs on the UI thread even when called from the
     * bridge thread (goToSearchMore) or from uiHandler. Before navigating, it records the page
     * being left, taking the keyword from the text after "word=" in its URL, or from the search
     * box when there is none. For example, "...?word=new%20york" is recorded with "new york".
     */
    private void loadUrlWithHistory(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(webView.getUrl())) {
                    String[] data = webView.getUrl().split("word=");
                    String keyword = searchEdit.getText().toString();
                    if (data != null && data.length >= 2) {
                        keyword = data[1];
                        if (keyword.contains("%")) {
                            try {
                                keyword = URLDecoder.decode(keyword, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                keyword = data[1];
                            }
                        }
                    }
                    // Script calls from runJavascript also pass through here, so the current page
                    // is offered to pushHistory before each script runs; pushHistory rejects the
                    // script itself because it is not an http or https URL.
                    pushHistory(new SearchHistoryEntry(webView.getUrl(), keyword));
                }
                webView.loadUrl(url);
            }
        });
    }

    private void pushHistory(SearchHistoryEntry entry) {
        if (entry.url.equals(AppConfig.searchHomeUrl)) {
            return;
        }
        if (!entry.url.startsWith("http://") && !entry.url.startsWith("https://")) {
            return;
        }
        if (history.isEmpty()) {
            history.push(entry);
        } else {
            if (history.isEmpty() || history.peek().matchesUrl(webView.getUrl())) {
                return;
            }
            history.push(entry);
        }
    }

    /**
     * 打开网页详情页
     */
    private void openAdDetail(String url) {
        // Links open in AdDetailActivity, targeted both by action and by explicit class, with the
        // extra-parameter flags off. The ref is the srh id plus "_" and the URL-encoded search
        // text. If the encoding throws, the ref extra is simply left out.
        Intent intent = new Intent();
        intent.setAction("action.com.ifeng.news2.from_search");
        try {
            intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString() + "_" + StatisticUtil.urlEncode(searchEdit.getText().toString()));
        } catch (RuntimeException e) {
            //Ignore
        }
        intent.putExtra("USE_PARAMETER", false);
        intent.putExtra("USE_AD_PARAMETER", false);
        intent.setClass(this, AdDetailActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * 订阅、取消订阅
     */
    private void toggleSubscribe(final String id, String ref) {
        // The state is read before the call, so the callbacks can report it back to the page: the
        // new state on success and the unchanged state on failure, via mediaCallback. The tip
        // dialog appears only after a successful unsubscribe. An empty id skips the request, but
        // the toast below is always shown, and before any result arrives.
        if (!TextUtils.isEmpty(id)) {
            final boolean subscribed = SubscriptionUtil.isSubscribed(id);
            SubscriptionUtil.LoadDataOnlineCallback callback = new SubscriptionUtil.LoadDataOnlineCallback() {
                @Override
                public void loadComplete() {
                    notifyMediaState(id, subscribed ? "unSubscribed" : "subscribed");
                    if (subscribed) {
                        new SubscribeTipDialog(SearchNewsActivity.this).show();
                    }
                }

                @Override
                public void loadFail() {
                    notifyMediaState(id, subscribed ? "subscribed" : "unSubscribed");
                }
            };
            if (!subscribed) {
                SubscriptionUtil.subscribe(id, false, ref, callback);
            } else {
                SubscriptionUtil.unsubscribe(id, false, ref, callback);
            }
        }
        ToastHelper.getInstance(this).showControl(R.drawable.toast_slice_right, R.string.h5_follow_title, R.string.h5_follow_message);
    }


    /**
     * 发起订阅
     */
    private void requestChannelSubscribe(final String name, String id, String ref, final String choiceType, String api) {
        // The name is upper-cased for the request and the success toast, with null turned into "",
        // while every callback reports back to the page through channelCallback with the name as
        // received. Added, failed, removed and limit-reached each end with a state string that the
        // page uses to redraw its button.
        channelManager.subscribe(
                id,
                TextUtils.isEmpty(name) ? "" : name.toUpperCase(),
                ref,
                choiceType,
                api,
                new SubscribeCallback() {
                    @Override
                    public void onAdded(Channel channel) {
                        Toast.makeText(SearchNewsActivity.this, String.format(SearchNewsActivity.this.getString(R.string.search_channel_added), TextUtils.isEmpty(name) ? "" : name.toUpperCase()), Toast.LENGTH_SHORT).show();
                        notifyChannelState(name, "subscribed");
                        new SubscribeTipDialog(SearchNewsActivity.this).show();
                    }

                    @Override
                    public void onAddFailed() {
                        Toast.makeText(SearchNewsActivity.this, SearchNewsActivity.this.getResources().getString(R.string.subscribe_add_fail), Toast.LENGTH_SHORT).show();
                        notifyChannelState(name, "unSubscribed");
                    }

                    @Override
                    public void onRemoved(Channel channel) {
                        notifyChannelState(name, "unSubscribed");
                    }

                    @Override
                    public void onLimitReached() {
                        Toast.makeText(SearchNewsActivity.this, R.string.subscribe_os_fail, Toast.LENGTH_SHORT).show();
                        notifyChannelState(name, "unSubscribed");

                    }
                }
        );
    }

    /**
     * 设置频道订阅状态
     *
     * @param channelName
     * @param subscribeState
     */
    private void notifyChannelState(String channelName, String subscribeState) {
        // Builds a javascript: call with both values inside double quotes. For example, name
        // "Tech" and state "subscribed" give javascript:channelCallback("Tech","subscribed").
        // runJavascript then loads it on the UI thread.
        runJavascript("javascript:channelCallback(\"" + channelName + "\",\"" + subscribeState + "\")");
    }

    private void notifyMediaState(String mediaId, String state) {
        runJavascript("javascript:mediaCallback(\"" + mediaId + "\",\"" + state + "\")");
    }

    /**
     * Asks the page to re-check its subscription buttons. onResume calls it whenever the WebView
     * is visible, so changes made on screens opened from the results show up on return.
     */
    private void checkSubscribeState() {
        runJavascript("javascript:checkSubState()");
    }


    /**
     * Built without an explicit Looper, so it runs on the thread that creates the Activity, the
     * main thread. Bridge methods and WebView callbacks send codes here to reach the UI: 0 hides
     * loading and progress, 1 shows the retry view, 2 reloads when online, 3 shows loading, 4
     * searches the keyword in obj, and 5 loads the URL or script in obj.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    showRetryView();
                    break;
                case 2:
                    // Code 2 does nothing when offline, so a tap on the retry button without a
                    // connection leaves the screen unchanged.
                    if (NetworkUtils.isNetworkAvailable()) {
                        loadingView.setVisibility(View.VISIBLE);
                        webView.reload();
                    }
                    break;
                case 3:
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    String keyword = (String) msg.obj;
                    performSearch(keyword, "searchHot", null);
                    break;
                case 5:
                    String javascript = (String) msg.obj;
                    loadUrlWithHistory(javascript);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 执行js交换
     */
    private void runJavascript(String function) {
        // Goes through message 5 so that callers on any thread, including the bridge thread, run
        // the script on the UI thread through loadUrlWithHistory.
        Message message = Message.obtain();
        message.what = 5;
        message.obj = function;
        uiHandler.sendMessage(message);
    }

    /**
     * 更多搜索结果统计
     */
    private void recordMoreStatistic() {
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.srhmo)
                .builder().runStatistics();
    }

    /**
     * 显示搜索栏和推荐栏.
     */
    private void showTopLayout() {
        // The show methods each set the top layout, loading overlay, retry view and suggestion
        // list together, so the screen is always in one of these states. This one leaves the
        // suggestion list as it is.
        topLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        retryWrapper.setVisibility(View.GONE);

    }

    /**
     * 进入Loading状态
     */
    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        retryWrapper.setVisibility(View.GONE);
        recommendList.setVisibility(View.GONE);
    }

    /**
     * 显示重试界面
     */
    private void showRetryView() {
        retryWrapper.setVisibility(View.VISIBLE);
        recommendList.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
    }

    private void showRecommendList() {
        // The retry view is made INVISIBLE here rather than GONE, so it keeps its place in the
        // layout while the list is shown.
        retryWrapper.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        recommendList.setVisibility(View.VISIBLE);
    }

    /**
     * 设置搜索类型
     *
     * @param type
     */
    private void setSearchType(int type) {
        searchType = type;
    }


    /**
     * Called in onCreate and after every accepted search, so getSearchKeys gives the page the word
     * just saved by performSearch.
     */
    private void loadHotKeys() {
        hotKeyWords = SearchHistoryDbManager.getInstance().getSearchHistory(5);
    }


    /**
     * 开始搜索Flow
     */
    private void startSearchFlow() {

        // Any earlier back stack is dropped on each start. A failed network check stops here with
        // the retry view shown, and tapping that view later loads the home page.
        while (!(history == null || history.isEmpty())) {
            history.pop();
        }

        if (!checkNetwork()) {
            return;
        }
        backNavigating = false;
        if (directSearch) {

            // The detail flag overrides the direct type, so a detail search ends with type 3 and a
            // plain direct search with type 2.
            setSearchType(2);
            if (detailKey) {
                setSearchType(3);
            }
            performSearch(keyword, "searchHot", null);

        } else {
            // Only the non-direct start forces the keyboard open and shows switcher child 1,
            // leaving the user to type on the home page. The home URL is never pushed into
            // history.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            actionSwitcher.setDisplayedChild(1);
            loadUrlWithHistory(AppConfig.searchHomeUrl);
        }

    }

    /**
     * On success it also switches to the top layout and hides the retry view, so callers need not
     * do it themselves.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.getInstance(this).showControl(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            showRetryView();
            return false;
        }
        showTopLayout();
        return true;
    }


    /**
     * 请求搜索联想列表
     *
     * @param keyword
     */
    private void requestSuggestions(final String keyword) {
        // Empty text and words rejected by isValuedSearchWord send nothing. Each call cancels the
        // pending runnable and schedules a new one 500 ms later, so typing "a", "ab", "abc" within
        // that time sends one request, for "abc". The keyword is URL-encoded into
        // searchSuggestUrl; if building the URL throws, url stays null and no request is queued.
        if (!TextUtils.isEmpty(keyword)) {
            if (StringUtil.isValuedSearchWord(keyword)) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topLayout.setVisibility(View.GONE);
                        recommendList.setVisibility(View.GONE);
                        String url = null;
                        try {

                            url = AppConfig.buildUrl(String.format(AppConfig.searchSuggestUrl, URLEncoder.encode(keyword, "UTF-8")));
                        } catch (Exception e) {

                        }
                        if (!TextUtils.isEmpty(url)) {
                            BeanRequest request = new BeanRequest<>(url, searchCallback, List.class, ApiUrls.searchKeyWordListParser(), false, 258);
                            IfengNewsApp.getRequestManager().enqueue(request);
                        }
                    }
                }, 500);
            }
        }
    }


    /**
     * 联想关键词高亮
     *
     * @param key
     * @return
     */
    private String highlightKeyword(String key) {
        // The night-mode flag picks the colour. searchCallback puts this markup in place of the
        // query inside each suggestion's display text.
        return AppConfig.isNightMode ? "<font color='#cb3d3d'>" + key + "</font>" : "<font color=red>" + key + "</font>";
    }

    /**
     * 执行搜索
     *
     * @param text
     */
    private void performSearch(String text, String type, String id) {
        // Empty text or type ends the method at once. Offline gives a toast and the retry view.
        // The text is cleaned of blank characters and validated; an invalid word only shows a
        // message and is not saved. Valid words are saved with their type and id, then routed:
        // vampireHot with an id opens the subscription detail page, theme opens the theme with the
        // original text, and anything else loads a result page here.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(type)) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.getInstance(this).showControl(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                showRetryView();
                return;
            }
            keyword = StringUtil.clearBlankCharacterFrom(text);
            if (!StringUtil.isValuedSearchWord(keyword)) {
                showMessage(getString(R.string.invalued_input_search_key));
            } else {
                SearchHistoryDbManager.getInstance().saveKeyWord(keyword, type, id);
                if ("vampireHot".equals(type) &&
                        !TextUtils.isEmpty(id)) {
                    SubscriptionDetailNewActivity.launch(this, "weMedia", id, keyword, "", pageId, "");
                } else if (TextUtils.equals("theme", type)) {
                    SubscriptionManager.openTheme(this, text, id);
                } else {
                    // These steps must come before the load: the flag stops the setText below from
                    // asking for suggestions, and the loading state hides the list so the new page
                    // is not covered.
                    suppressSearch = true;
                    searchEdit.setText(keyword);
                    actionSwitcher.setDisplayedChild(1);
                    showLoadingState();
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    webView.clearHistory();
                    // The raw text argument, as given, is appended to searchResultUrl, while the
                    // search box shows the cleaned keyword.
                    loadUrlWithHistory(AppConfig.searchResultUrl + text);
                    setBackButtonVisible(true);
                }
                loadHotKeys();
            }
        }
    }


    /**
     * 发送 PageStatistic
     */
    private void sendPageStatistic() {
        // refer is the previous pageId (always the srh id) unless the screen was opened for a
        // direct search, when it is the caller's ref. ref is the URL-encoded "srh_" plus keyword,
        // for example "srh_abc" for keyword "abc". Type 4 sends tag t32. Type 2 sends no tag for
        // direct or recommended-word searches, consuming fromHotWord, and sends t33 otherwise.
        // Types 1 and 3 take the default branch.
        String refer = pageId;
        if (directSearch) {
            refer = pageRef;
        }
        pageId = StatisticUtil.SpecialPageId.srh.toString();

        String ref = "";
        try {
            ref = StatisticUtil.urlEncode(pageId + "_" + keyword);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        switch (searchType) {
            default:
                SearchStatistic.sendPage(ref, refer, StatisticUtil.StatisticPageType.other);
                break;
            case 4:
                SearchStatistic.sendPageWithTag(ref, refer, StatisticUtil.StatisticPageType.other, StatisticUtil.TagId.t32);
                break;
            case 2:
                if (directSearch || fromHotWord) {
                    fromHotWord = false;
                    SearchStatistic.sendPage(ref, refer, StatisticUtil.StatisticPageType.other);
                } else {
                    SearchStatistic.sendPageWithTag(ref, refer, StatisticUtil.StatisticPageType.other, StatisticUtil.TagId.t33);
                }
                break;
        }
    }

    /**
     * 记录搜索结果统计
     *
     * @param isZXData
     */
    private void recordSearchStatistic(boolean isZXData, String sw) {
        // The word is cut to its first 40 characters, so a 50-character keyword is reported as
        // characters 0 to 39. Types 2 and 4 count as hotsearch and 1 as search, while type 3 sends
        // nothing.
        if (!TextUtils.isEmpty(sw) && sw.length() > 40) {
            sw = sw.substring(0, 40);
        }
        switch (searchType) {
            case 2:
            case 4:
                SearchStatistic.sendSearchAction(StatisticUtil.StatisticRecordAction.hotsearch, sw, isZXData);
                break;
            case 1:
                SearchStatistic.sendSearchAction(StatisticUtil.StatisticRecordAction.search, sw, isZXData);
                break;
        }
    }

    /**
     * The progress bar becomes visible on the first value below 100, follows each value, and hides
     * again at exactly 100.
     */
    class WebChromeClientCompat extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if ((progress < 100) && (progressBar.getVisibility() == View.GONE)) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

            // A live Activity asks the user with a dialog and passes the choice to the callback
            // without asking WebView to remember it. While finishing, the request is denied at
            // once, because a dialog cannot be shown then.
            if (callback != null && !isFinishing()) {
                new AlertDialog.Builder(SearchNewsActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", (d, w) -> callback.invoke(origin, true, false))//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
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
     * Page start and finish are forwarded to uiHandler as codes 3 and 0, so the loading overlay
     * tracks every navigation. Pages are also recorded into history here.
     */
    class SearchWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            uiHandler.sendEmptyMessage(3);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            uiHandler.sendEmptyMessage(0);
            // The first page finished after a back press is the restored entry, which must not be
            // pushed again; the flag is cleared so later pages are recorded. For example, going
            // back to A loads A without pushing it, and the next page B pushes B.
            if (backNavigating) {
                backNavigating = !backNavigating;
            } else if (!backNavigating) {
                pushHistory(new SearchHistoryEntry(url, searchEdit.getText().toString()));
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failed page is stopped and cleared, the retry view is shown, and the search is
            // counted as having no data for the current keyword.
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.stopLoading();
            view.clearView();
            uiHandler.sendEmptyMessage(1);
            recordSearchStatistic(false, keyword);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A tel: link opens the dialer when some app can handle it, and otherwise falls
            // through to the later checks.
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                if (DeviceUtil2.isIntentAvailable(intent)) {
                    startActivity(intent);
                    return true;
                }

            }

            // URLs with the video-player scheme are consumed (true is returned) without any
            // action. Every other network URL opens in AdDetailActivity instead of this WebView,
            // so the embedded view only changes page through loadUrl calls made by this class.
            if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("ifengvideoplayer")) {

            } else if (URLUtil.isNetworkUrl(url)) {
                try {
                    openAdDetail(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!TextUtils.isEmpty(url) && (url.endsWith(".mp4") || url.endsWith(".3gp"))) {
                // The player is started from the application context, which is not an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is needed for the start.
                Intent intent = new Intent(getApplicationContext(),
                        PlayVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                bundle.putString("path", url);
                intent.putExtras(bundle);
                getApplicationContext().startActivity(intent);

            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages never appear.
            handler.cancel();
        }

    }


    public class SearchInterface {

        /**
         * 得到终端信息.
         *
         * @return the device info
         */
        @JavascriptInterface
        public DeviceInfo getDeviceInfo() {
            // The same device id fills both uid and deviceId.
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setAv(AppConfig.getAv());
            deviceInfo.setDf(AppConfig.getDf());
            deviceInfo.setGv(AppConfig.getGv(SearchNewsActivity.this));
            deviceInfo.setProid(AppConfig.getProid());
            deviceInfo.setPublishid(AppConfig.publishId);
            deviceInfo.setScreen(AppConfig.getScreen(SearchNewsActivity.this));
            deviceInfo.setUid(DeviceUtil2.getDeviceId(SearchNewsActivity.this));
            deviceInfo.setDeviceId(DeviceUtil2.getDeviceId(SearchNewsActivity.this));
            deviceInfo.setOs(AppConfig.getOs());
            deviceInfo.setVt(AppConfig.getVt());

            return deviceInfo;
        }

        @JavascriptInterface
        public UserInfo getUserInfo() {
            // When nobody is logged in, an empty UserInfo is returned instead of null.
            UserInfo userInfo = new UserInfo();
            if (UserAccountPrefs.getInstance().isLoggedIn()) {
                userInfo.setGuid(UserAccountPrefs.getInstance().getString("uid"));
                userInfo.setToken(UserAccountPrefs.getInstance().getString("token"));
                userInfo.setDeviceId(DeviceUtil2.getDeviceId(SearchNewsActivity.this));
                userInfo.setOs(AppConfig.getOs());
            }

            return userInfo;
        }

        /**
         * 搜索tab下一级页面曝光
         *
         * @param docId      文章ID或视频ID
         * @param position   位置
         * @param editorType slides/slide
         * @param recomToken 区块推荐token
         * @param simid      相似度ID
         */
        @JavascriptInterface
        public void exposure(String docId, String position, String editorType, String recomToken, String simid) {
            // Exposures without a doc id are dropped, and all of them are filed under the srh
            // channel.
            if (!TextUtils.isEmpty(docId)) {
                NormalExposure.newNormalExposure()
                        .addDocID(docId)
                        .addPosition(position)
                        .addChannelStatistic(StatisticUtil.SpecialPageId.srh.toString())
                        .addEditorType(editorType)
                        .addRecomToken(recomToken)
                        .addSimid(simid)
                        .start();
            }
        }


        @JavascriptInterface
        public void goToChannel(final String name, String id, String choiceType, String channelId, String flag, String dispatchUrl) {
            // flag picks where the Channel comes from: default looks it up by channelId, local
            // builds one with flag 1 and the given id, search builds one with flag 2 and
            // channelId. Any other flag sends an empty Channel. The ref joins the srh id and the
            // encoded name with no separator, and falls back to the bare srh id if encoding
            // throws.
            recordMoreStatistic();
            Intent intent = new Intent(SearchNewsActivity.this, SearchChannelActivity.class);
            intent.putExtra("query", name);
            Channel channel = new Channel();
            if ("default".equals(flag)) {
                channel = channelManager.getChannel(channelId);
            } else if ("local".equals(flag)) {
                channel.setFlag(1);
                channel.setName(name);
                channel.setId(id);
                channel.setChoicetype(choiceType);
                channel.setType(flag);
                channel.setApi(dispatchUrl);
            } else if ("search".equals(flag)) {
                channel.setFlag(2);
                channel.setFrom("search");
                channel.setName(name);
                channel.setId(channelId);
                channel.setChoicetype("");
                channel.setType(flag);
                channel.setApi(dispatchUrl);
            }
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
            try {
                intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString() + StatisticUtil.urlEncode(name));
            } catch (RuntimeException e) {
                intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString());
            }
            intent.putExtra("ifeng.page.attribute.tag", StatisticUtil.TagId.t10.toString());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        @JavascriptInterface
        public String getShowMode() {
            return AppConfig.isNightMode ? "night" : "day";
        }

        @JavascriptInterface
        public String isSubscribe(String channelName, String type) {
            if ("channel".equals(type)) {
                return channelManager.isSubscribed(channelName) ? "subscribed" : "unSubscribed";
            } else if ("theme".equals(type)) {
                return channelManager.isSubscribed("#" + channelName + "#") ? "subscribed" : "unSubscribed";
            }
            if (!UserAccountPrefs.getInstance().isLoggedIn()) {
                return "unSubscribed";
            }
            return SubscriptionUtil.isSubscribed(channelName) ? "subscribed" : "unSubscribed";
        }

        @JavascriptInterface
        public void subscribe(final String id, final String ref) {
            // Moved to the UI thread because toggleSubscribe shows toasts and dialogs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toggleSubscribe(id, ref);
                }
            });
        }

        /**
         * 该方法用于订阅或者退订频道
         *
         * @param name       频道名称
         * @param id         频道ID
         * @param ref        当前页面ID和refId
         * @param type       频道来源
         * @param dispatchId 订阅规则ID(sidebar为空)
         */
        @JavascriptInterface
        public void subscribeChannel(final String name, String id, final String ref, final String type, final String refId, final String flag, final String dispatchId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For flag local, ref is passed as the id, type as the ref and flag as the
                    // choice type. For other flags refId is the id and the ref is empty. In both
                    // cases flag fills the choice type and dispatchId the api.
                    if ("local".equals(flag)) {
                        requestChannelSubscribe(name, ref, type, flag, dispatchId);
                    } else {
                        requestChannelSubscribe(name, refId, "", flag, dispatchId);
                    }
                }
            });
        }

        /**
         * 跳转更多搜索结果
         *
         * @param query 搜索关键字
         * @param type  更多资讯、更多频道、更多视频、更多图集(1:资讯、2:本地、3:视频、4:图集)
         */
        @JavascriptInterface
        public void goToMore(final String query, final int type) {
            // Types 1 and 4 are not counted; for example type 3 records the more-results
            // statistic. Only type 1 adds the search_new_subscribe extra. The ref uses the search
            // box text with the srh prefix, or the bare srh id if encoding throws.
            if (1 != type && 4 != type) { //去掉更多资讯和更多图集的统计
                recordMoreStatistic();
            }
            Intent intent = new Intent(SearchNewsActivity.this, SearchDetailActivity.class);
            intent.putExtra("search_type", type);
            intent.putExtra("query", query);
            intent.putExtra("title", query);
            if (type == 1) {
                intent.putExtra("search_new_subscribe", true);
            }
            try {
                intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString() + "_" + StatisticUtil.urlEncode(searchEdit.getText().toString()));
            } catch (RuntimeException e) {
                intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srh.toString());
            }
            intent.putExtra("ifeng.page.attribute.tag", StatisticUtil.TagId.t10.toString());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        @JavascriptInterface
        public void goToMedia(final String name, final String id, final String tagId, final String type) {
            // Moved to the UI thread before launching, and the bare srh id is used as ref when
            // encoding the search text throws.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SubscriptionDetailNewActivity.launch(SearchNewsActivity.this, type, id, name,
                                tagId,
                                StatisticUtil.SpecialPageId.srh.toString() + "_" + StatisticUtil.urlEncode(searchEdit.getText().toString()), "");
                    } catch (RuntimeException e) {
                        SubscriptionDetailNewActivity.launch(SearchNewsActivity.this, type, id, name,
                                tagId,
                                StatisticUtil.SpecialPageId.srh.toString(), "");
                    }
                }
            });
        }

        /**
         * 该方法用于进入新闻详情、资讯、图集详情
         *
         * @param url 链接地址
         */
        @JavascriptInterface
        public void goToNews(String url) {
            // The type query parameter decides the route. For type web, the id parameter is itself
            // the link and opens in AdDetailActivity. Otherwise the URI goes to ActivityRouter,
            // with ref srhtab_pic for slide or slides and the srh id for every other type.
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");
            if ("web".equals(type)) {
                String link = uri.getQueryParameter("id");
                openAdDetail(link);
            } else {
                final String defaultRef = StatisticUtil.SpecialPageId.srh.toString();
                String ref = defaultRef;
                if ("slide".equals(type) || "slides".equals(type)) {
                    ref = StatisticUtil.SpecialPageId.srhtab_pic.toString();
                }
                ActivityRouter.openOutLink(SearchNewsActivity.this, uri, ref, null);
            }
        }

        /**
         * 发送统计
         *
         * @param action
         * @param expValue
         */
        @JavascriptInterface
        public void sendStatistic(String action, String expValue) {
            // The event always carries expValue as id and the current keyword as sw, but a type is
            // set only when action matches exlink.
            ActionStatistic.Builder agent = new ActionStatistic.Builder();
            agent.addId(expValue).addSw(keyword);
            if (TextUtils.equals(action, StatisticUtil.StatisticRecordAction.exlink.toString())) {
                agent.addType(StatisticUtil.StatisticRecordAction.exlink);
            }
            agent.builder().runStatistics();
        }


        /**
         * 该方法用于搜索其它关键词
         *
         * @param keyword
         * @param fromHotWord 是否来自推荐词
         */

        @JavascriptInterface
        public void searchAnotherKey(String keyword, boolean fromHotWord) {
            // The flag only picks type 2 or 4; it does not set the fromHotWord field, so
            // sendPageStatistic treats a type-2 search from here as recommended only when
            // directSearch is also set.
            if (fromHotWord) {// 从推荐词进入
                setSearchType(2);
            } else { //从猜你想搜进入
                setSearchType(4);
            }
            handleSearchAnotherKey(keyword);
        }

        /**
         * 该方法用于搜索其它关键词(三级页搜索其它关键词)
         *
         * @param keyword
         */
        @JavascriptInterface
        public void searchAnotherKey(String keyword) {
            setSearchType(1);
            handleSearchAnotherKey(keyword);
        }

        /**
         * The search runs through uiHandler code 4 on the UI thread, always with type searchHot
         * and no id.
         */
        private void handleSearchAnotherKey(String keyword) {
            Message message = Message.obtain();
            message.what = 4;
            message.obj = keyword;
            uiHandler.sendMessage(message);
        }

        /**
         * 数据结束标示
         *
         * @param result
         */
        @JavascriptInterface
        public void dataComplete(String result) {
            // Marks the end of a result load. Statistics are skipped for pages restored by back
            // navigation. "yes" means the page had data and also sends the page statistic, while
            // any other value counts as an empty result. Clearing directSearch here sends later
            // page statistics, finish and getFirstHotWord down the non-direct paths.
            uiHandler.sendEmptyMessage(0);
            if (!backNavigating) {
                if (TextUtils.equals("yes", result)) {
                    sendPageStatistic();
                    recordSearchStatistic(true, keyword);
                } else {
                    recordSearchStatistic(false, keyword);
                }
            }
            if (directSearch) {
                directSearch = false;
            }
            if (webView.getVisibility() == View.GONE || webView.getVisibility() == View.INVISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Page stat.
         *
         * @param pageStatistic the page statistic
         */
        @JavascriptInterface
        public void pageStat(final String pageStatistic) {
            // Only reported while a keyword is set. The JSON is mapped by Gson onto
            // PageStatisticBean, and malformed input is printed and dropped.
            if (!TextUtils.isEmpty(pageStatistic) && !TextUtils.isEmpty(keyword)) {
                try {
                    new PageStatistic.Builder()
                            .addPageStatisticBean(new Gson().fromJson(pageStatistic, PageStatisticBean.class))
                            .builder()
                            .runH5Statistics();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Action stat.
         *
         * @param actionStatistic the action statistic
         */
        @JavascriptInterface
        public void actionStat(String actionStatistic) {
            // The page's JSON is turned straight into an ActionStatistic, and parse failures are
            // printed and ignored.
            if (!TextUtils.isEmpty(actionStatistic)) {
                try {
                    new Gson()
                            .fromJson(actionStatistic, ActionStatistic.class)
                            .runH5Statistics();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Expose.
         *
         * @param message
         */
        @JavascriptInterface
        public void expose(String message) {
            IfengNewsApp.getInstance().getRecordUtil().reportNormalExposure(message);
        }

        /**
         * 获取热词
         */
        @JavascriptInterface
        public String getSearchKeys() {
            // Builds a JSON-style array by hand, quoting each key. For example, saved words a and
            // b give ["a","b"], and an empty list gives [].
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < hotKeyWords.size(); i++) {
                sb.append("\"" + hotKeyWords.get(i).getSearchKey() + "\"");
                if (i != hotKeyWords.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");
            return sb.toString();
        }

        /**
         * 删除热词
         */
        @JavascriptInterface
        public void deleteSearchKeys(String searchKey) {
            // The value "clear-all-hotkeys" clears all history, and any other non-empty value
            // deletes that one word. The list is then reloaded so the next getSearchKeys sees the
            // change. An empty value changes nothing.
            if (!TextUtils.isEmpty(searchKey)) {
                if ("clear-all-hotkeys".equals(searchKey)) {
                    SearchHistoryDbManager.getInstance().clearHistory();
                } else {
                    SearchHistoryDbManager.getInstance().deleteKeyWord(searchKey);
                }
                hotKeyWords = SearchHistoryDbManager.getInstance().getSearchHistory(5);
            }
        }

        /**
         * 搜索tab下一级页面中去更多搜索结果页
         *
         * @param url
         * @param keyword
         */
        @JavascriptInterface
        public void goToSearchMore(String url, String keyword) {
            // The keyword is appended unencoded after "?word=", so "u" and "k" give "u?word=k".
            // loadUrlWithHistory later reads the keyword back from that "word=" part when
            // recording the page.
            String searchUrl = url + "?word=" + keyword;
            loadUrlWithHistory(searchUrl);
        }

        /**
         * 统一调度(h5需要传给app编辑扩展名)
         *
         * @param type 调度方式关键字段
         * @param url  网络链接地址
         * @param id   调单方式关键字段字段
         */
        @JavascriptInterface
        public void dispatch(final String type, final String url, final String id, final String channelName, final String refId) {
            // Moved to the UI thread. The id becomes the Extension category, and the current
            // pageId is passed as ref.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Extension extension = new Extension();
                    extension.setUrl(url);
                    extension.setType(type);
                    extension.setCategory(id);
                    DispatchManager.with(SearchNewsActivity.this)
                            .setExtension(extension)
                            .putExtra("ifeng.page.attribute.ref", pageId)
                            .dispatch();
                }
            });
        }

        /**
         * 统一调度
         *
         * @param type 调度方式关键字段
         * @param url  网络链接地址|调单方式关键字段字段
         */
        @JavascriptInterface
        public void dispatch(final String type, final String url) {
            // Delegates with empty id, channel name and ref id, so the Extension gets an empty
            // category.
            dispatch(type, url, "", "", "");
        }

        @JavascriptInterface
        public void goTo(final String json) {
            // The JSON is parsed on the bridge thread, so a parse failure is caught here. The
            // map's url, type and ref are read on the UI thread, and nothing opens without a url.
            // ref is added to the arguments only when non-empty.
            if (!TextUtils.isEmpty(json)) {
                try {
                    final Map params = new Gson()
                            .fromJson(json, HashMap.class);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String url = (String) params.get("url");
                            String type = (String) params.get("type");
                            String ref = (String) params.get("ref");
                            if (!TextUtils.isEmpty(url)) {
                                Extension extension = new Extension();
                                extension.setType(type);
                                extension.setUrl(url);
                                Bundle args = new Bundle();
                                if (!TextUtils.isEmpty(ref)) {
                                    args.putString("ifeng.page.attribute.ref", ref);
                                }
                                ActivityRouter.openExtensionWithChannelBundle(SearchNewsActivity.this, extension, 10, null, args);

                            }
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 返回第一个热词
         */
        @JavascriptInterface
        public String firstHotWord() {
            return getFirstHotWord();
        }

    }


    /**
     * 是否是从搜索推荐词中搜索
     */
    private boolean fromHotWord = false;

    /**
     * 搜索推荐列表回调
     */
    private RequestListener<List<SearchKeyWord>> searchCallback = new RequestListener<List<SearchKeyWord>>() {
        // Runs only for a non-empty list on a request whose flag is 513. Types are normalised:
        // vampRec becomes vampireHot with the we-media name as word, keywordRec and unknown types
        // become searchHot, and theme keeps its type with the search key as word. Each item is
        // marked search form 3 and gets display text in which the query, read from the URL's key
        // parameter, is replaced by its highlighted markup. For example, key "ab" and search key
        // "abc" give the highlighted "ab" followed by "c".
        @Override
        public void postExecut(
                BeanRequest<?, ?, List<SearchKeyWord>> request) {
            List<SearchKeyWord> recommends = request.getResult();
            if (recommends != null && !recommends.isEmpty()
                    && request.getFlag() == 513) {
                Iterator<SearchKeyWord> iterator = recommends.iterator();

                String keyword = "";
                String color = "";
                Uri uri = Uri.parse(request.getUrl().toString());
                keyword = uri.getQueryParameter("key");
                if (!TextUtils.isEmpty(keyword)) {
                    color = highlightKeyword(keyword);
                }
                while (iterator.hasNext()) {
                    SearchKeyWord keyWord = iterator.next();
                    String type = keyWord.getType();
                    if ("vampRec".equals(type)) {
                        keyWord.setType("vampireHot");
                        keyWord.setKeyWord(keyWord.getWeMediaName());
                    } else if ("keywordRec".equals(type)) {
                        keyWord.setType("searchHot");
                    } else if ("theme".equals(type)) {
                        keyWord.setType("theme");
                        keyWord.setKeyWord(keyWord.getSearchKey());
                    } else {
                        keyWord.setType("searchHot");//保证都是热词
                    }
                    keyWord.setSearchForm(3);
                    if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyWord.getSearchKey()))
                        keyWord.setShowContent(keyWord.getSearchKey().replace(keyword, color));
                }
            }
            // An empty list is stored as null, so loadComplete hands the adapter null rather than
            // an empty list.
            if (recommends == null || recommends.isEmpty()) {
                request.setResult(null);
            }
        }

        @Override
        public void loadComplete(BeanRequest<?, ?, List<SearchKeyWord>> request) {
            // Nothing is touched once the Activity is finishing. Every result builds a new adapter
            // with this Activity as item listener, so taps reach onSearchKeyItemClick, and then
            // the list is shown.
            if (isFinishing()) {
                return;
            }
            final List<SearchKeyWord> results = request.getResult();
            recommendAdapter = new SearchKeyAdapter(SearchNewsActivity.this);
            recommendAdapter.setItems(results);
            recommendAdapter.setOnKeyWordItemClickListener(SearchNewsActivity.this);
            recommendList.setAdapter(recommendAdapter);
            showRecommendList();
        }

        @Override
        public void loadFail(BeanRequest<?, ?, List<SearchKeyWord>> request) {
            // A failed suggestion request switches the whole screen to the retry view, not only
            // the list.
            if (isFinishing()) {
                return;
            }
            showRetryView();
        }
    };

    /**
     * One back-stack step: the page URL and the search-box text to restore when onBackPressed
     * returns to it.
     */
    class SearchHistoryEntry {
        public String url;
        public String keyword;

        SearchHistoryEntry(String url, String keyword) {
            this.url = url;
            this.keyword = keyword;
        }

        /**
         * False when either URL is null or empty, so an entry never matches a WebView that has no
         * URL yet.
         */
        public boolean matchesUrl(String url) {
            return !TextUtils.isEmpty(url) &&
                    !TextUtils.isEmpty(this.url) &&
                    this.url.equals(url);
        }
    }


    /**
     * 分发用户触摸事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Touching the WebView hides the keyboard. Returning false lets the WebView still get the
        // touch for scrolling and clicks.
        switch (v.getId()) {
            case R.id.web_view:
                // 隐藏输入法
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * 提示点击回调
     */
    @Override
    public void onSearchKeyItemClick(SearchKeyWord keyword) {
        // Items without a search key are ignored. Search form 2 counts as a typed search (type 1),
        // and anything else as a recommended word (type 2), setting fromHotWord for the next page
        // statistic. Theme items pass their theme id and all others their we-media id, which
        // performSearch uses only for vampireHot and theme.
        if (keyword == null || TextUtils.isEmpty(keyword.getSearchKey())) {
            return;
        }
        if (keyword.getSearchForm() == 2) {//搜索框词
            setSearchType(1);
        } else {//搜索推荐词
            setSearchType(2);
            fromHotWord = true;
        }

        if (TextUtils.equals("theme", keyword.getType())) {
            performSearch(keyword.getSearchKey(), keyword.getType(), keyword.getThemeId());
        } else {
            performSearch(keyword.getSearchKey(), keyword.getType(), keyword.getWeMediaId());

        }

    }

    @Override
    public void onDeleteHistoryItemClick(SearchKeyWord keyword) {
    }

    /**
     * 根据传入的搜索结果，获取第一个关键字。
     */
    private String getFirstHotWord() {
        // A direct search with a keyword answers with that keyword. Otherwise the first word of
        // the list passed by startWithHotWords is used, and "" when there is none. Because
        // dataComplete clears directSearch, later calls fall back to the list.
        String searchResult = "";
        if (directSearch && !TextUtils.isEmpty(keyword)) {
            searchResult = keyword;
        } else {
            ArrayList<SearchKeyWord> array = (ArrayList<SearchKeyWord>) getExtraValue("com.tortemex.hot.word.list");
            if (array != null && array.size() > 0) {
                searchResult = array.get(0).getSearchKey();
            }
        }
        return searchResult;
    }

    @Override
    public void onClick(View v) {
        // The back button reuses onBackPressed, which may finish the Activity, and then shows
        // switcher child 1. A null search text reaches performSearch, which ignores it.
        switch (v.getId()) {
            case R.id.back://
                onBackPressed();
                actionSwitcher.setDisplayedChild(1);
                break;
            case R.id.tv_search_action:
                setSearchType(1);
                performSearch(searchEdit.getText() != null ? searchEdit.getText().toString() : null, "searchHot", null);

                break;
            case R.id.tx_back_search:// 返回
                finish();
                break;
            case R.id.clear_action:
                // Clearing resets keyword and empties the box; the watcher then hides the
                // suggestion list and requests nothing, and the top layout comes back.
                keyword = null;
                searchEdit.setText("");
                showTopLayout();
                break;

            case R.id.retry://重新加载
                uiHandler.sendEmptyMessage(2);
                break;
            case R.id.news_search_retry_wrapper://推荐列表加载错误
                // With a network, a WebView that has its own back history is reloaded; otherwise
                // the back button is hidden and the home page is loaded again. Because
                // performSearch clears WebView history, a retry after a search usually reloads the
                // home page.
                if (checkNetwork()) {
                    if (webView.canGoBack()) {
                        webView.reload();
                    } else {
                        setBackButtonVisible(false);
                        loadUrlWithHistory(AppConfig.searchHomeUrl);
                    }
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Steps in order: an open suggestion list is closed first; an empty stack finishes the
        // screen; otherwise backNavigating is set, the top entry is popped if it is the page being
        // shown (finishing when nothing is left), and the next entry is loaded with its keyword
        // restored. For example, with stack [A, B] while showing B, B is dropped, A is loaded and
        // A's keyword fills the box. With stack [A] while showing A, the screen finishes.
        if (recommendList.getVisibility() == View.VISIBLE) {
            recommendList.setVisibility(View.GONE);
            showTopLayout();

        } else if (history != null && history.size() == 0) {
            finish();
        } else if (history != null && history.size() > 0) {
            backNavigating = true;
            if (history.isEmpty()) {
                return;
            }
            if (history.peek().matchesUrl(webView.getUrl())) {
                history.pop();
                if (history.isEmpty()) {
                    finish();
                    return;
                }
            }
            SearchHistoryEntry historyPop = history.pop();
            if (historyPop != null && !TextUtils.isEmpty(historyPop.url)) {
                // Loaded directly rather than through loadUrlWithHistory, so the page being left
                // is not pushed back onto the stack.
                webView.loadUrl(historyPop.url);
            }
            if (historyPop != null && historyPop.keyword != null) {
                // backNavigating is already set, so this setText neither switches the action view
                // nor asks for suggestions.
                searchEdit.setText(historyPop.keyword);
            }
        }
    }


    @Override
    public void finish() {
        // Both branches hide the keyboard and use the same exit animation. Only a non-direct exit
        // sets StatisticUtil.isBackFromSearch.
        if (directSearch) {
            inputMethodManager.hideSoftInputFromWindow(
                    searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            super.finish();
            overridePendingTransition(R.anim.search_anim, R.anim.search_out_anim);
        } else {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            StatisticUtil.isBackFromSearch = true;
            super.finish();
            overridePendingTransition(R.anim.search_anim, R.anim.search_out_anim);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its wrapper before being destroyed. Pending uiHandler
        // messages are removed so none of them reach views after destruction. Saved history is
        // trimmed with the argument 5.
        if (webView != null) {
            webViewWrapper.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        SearchHistoryDbManager.getInstance().trimHistory(5);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The global current page id and type are set before super.onResume, so they are in place
        // before the base class resumes.
        StatisticUtil.currentPageId = pageId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        super.onResume();
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            checkSubscribeState();
        }
    }

}
