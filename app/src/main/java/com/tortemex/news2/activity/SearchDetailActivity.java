/*
 * Drives a search screen: it reads the query and search type from the launching intent, builds the
 * input box and a paged result list, and starts a search at once when a query was passed in. A
 * search stores the keyword in the SearchDetailManager, raises pendingSearch, resets the pager and
 * asks for page 1 of 20. The manager answers through postExecut, which strips untitled items and
 * nulls out empty results, and then through loadComplete or loadFail. The activity is also the
 * pager's PageLoader, so the list asks loadPage for later pages, and those pages are appended
 * through the pager.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DetailSearchVideo;
import com.tortemex.news2.bean.SearchSubscriptionItemBean;
import com.tortemex.news2.bean.SearchSubscriptionItemNewBean;
import com.tortemex.news2.bean.SearchSubscriptionList;
import com.tortemex.news2.bean.SearchSubscriptionNewList;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;

import java.util.Iterator;
import java.util.List;

import com.tortemex.news2.util.SearchDetailManager;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import com.jaltavia.form.PageLoader;
import unnamed.ListAdapterConfig;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;
import unnamed.AppConfig;
import com.tortemex.news2.adapter.BaseSearchPageAdapter;
import unnamed.ChannelItemRenderUtil;

/**
 * 搜索详情页
 */
public class SearchDetailActivity<PageEntity> extends AppBaseActivity implements SearchDetailManager.Listener,
        View.OnClickListener, AdapterView.OnItemClickListener, PageLoader<PageEntity>, RequestListener<PageEntity>,
        SwipeCallback {

    /**
     * 手势识别器
     */
    private SwipeGestureDetector gestureDetector;
    /**
     * Keyword of the current search. It is set from the intent, replaced by a successful search()
     * call and nulled by the clear button; while it is empty, loadPage sends no request.
     */
    protected String query;
    protected EditText searchEdit;
    private TextView channelText;
    private String title;
    private LinearLayout headerView;
    private ImageView channelButton;
    /**
     * Starts at Integer.MAX_VALUE until the first successful page reports the real page total.
     * loadFail reuses whatever value is current at that moment.
     */
    public int pageSum = Integer.MAX_VALUE;
    protected InputMethodManager inputMethodManager;
    private ImageView clearButton;
    /**
     * True from the start of a new search until its first loadComplete or loadFail. Only that
     * first response clears the old rows, so later pages are appended instead of replacing them.
     */
    private boolean pendingSearch = false;
    /**
     * Guards sendStatistic so the page statistic goes out only once per activity instance,
     * carrying "yes" or "no" from the first response that arrives.
     */
    private boolean statisticSent = false;

    /**
     * 当前页码
     */
    protected int currentPage = 1;

    /**
     * 已成功加载的页数
     */
    public int pageIndex;

    /**
     * Derived from searchType in readIntentExtras. It is stamped on clicked items and passed as
     * the referring page to the screens opened from here.
     */
    protected String pageId;
    protected String pageRef;
    private ViewSwitcher switcher;
    private View backButton;
    protected BaseSearchPageAdapter adapter;
    protected ChannelList resultList;
    private LinearLayout loadingView;
    private View emptyView;
    /**
     * Owns the list adapter and sends the search requests. It is built in initResultList, which
     * needs subscribeMode, searchType and pageId to be read first.
     */
    private SearchDetailManager searchAdapter;
    private int searchType;
    private boolean subscribeMode = false;
    /**
     * Created lazily by getPager; use getPager rather than this field so the instance exists.
     */
    public ListAdapterConfig pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_search_layout);
        // The order matters here: the intent extras choose the manager in initResultList, and
        // search() touches loadingView and the manager, so both init calls must run before it.
        readIntentExtras();// 获取传来的intent参数
        initSearchViews();// 初始化搜索控件
        initResultList();// 初始化结果列表
        // Runs only when the activity was launched with a query. setText fires the TextWatcher,
        // which also switches the ViewSwitcher to child 0.
        if (!TextUtils.isEmpty(query)) {
            searchEdit.setText(query);
            clearButton.setVisibility(View.VISIBLE);
            search(query);
        }
    }

    /**
     * 获取传来的intent参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        searchType = intent.getIntExtra("search_type", 0);
        // searchType defaults to 0 when the extra is absent, and the page id follows from it.
        pageId = StatisticUtil.getSearchPageId(searchType);
        query = intent.getStringExtra("query");
        title = intent.getStringExtra("title");
        subscribeMode = intent.getBooleanExtra("search_new_subscribe", false);
    }

    /**
     * If building or sending the statistic throws, the trace is printed and statisticSent stays
     * false, so a later response can try again.
     */
    private void sendStatistic(final String yn) {
        if (!statisticSent) {
            try {
                new PageStatistic.Builder().addID(pageId).addRef(pageRef).addType(StatisticUtil.StatisticPageType.other)
                        .addTag(getIntent().getStringExtra("ifeng.page.attribute.tag")).addSw(query).addYn(yn).builder()
                        .runStatistics();
                statisticSent = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化搜索控件
     */
    public void initSearchViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setSingleLine(true);
        // The single-line setting together with the search IME action gives the keyboard a search
        // key. The listener below runs a search for that key and returns false, so the default
        // editor handling still happens.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearButton = (ImageView) findViewById(R.id.clear_action);
        switcher = (ViewSwitcher) findViewById(R.id.vs_action_swich);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString());
                }
                return false;
            }
        });
        // 搜索框的文字发生改变的监听器
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Typing the first character makes hasContent true, which shows the clear button
                // and switches to child 0. Deleting the last character hides the button and
                // switches back to child 1. The comparisons skip redundant setter calls.
                final boolean hasContent = !TextUtils.isEmpty(text);
                final int visibility = hasContent ? View.VISIBLE : View.GONE;
                // 如果输入内容了就显示清除按钮，否则隐藏
                if (clearButton.getVisibility() != visibility) {
                    clearButton.setVisibility(visibility);
                }
                // 根据是否输入了内容切换显示的按钮
                final int inputDisplayedChild = hasContent ? 0 : 1;
                if (inputDisplayedChild != switcher.getDisplayedChild()) {
                    switcher.setDisplayedChild(inputDisplayedChild);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Both this view and the back view below end the screen through finish().
        findViewById(R.id.tx_back_search).setOnClickListener(this);
        findViewById(R.id.tv_search_action).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化结果列表
     */
    public void initResultList() {
        resultList = (ChannelList) findViewById(R.id.lv_search_result_list);
        // The list shows this wrapper on its own whenever its adapter has no rows.
        resultList.setEmptyView(findViewById(R.id.empty_wrapper));
        if (subscribeMode) {
            IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(StatisticUtil.SpecialPageId.srhtab_sub.toString());
            // In subscribe mode the manager gets the literal 10 in place of the intent's
            // searchType. The page id is still the one derived from searchType.
            searchAdapter = new SearchDetailManager(this, 10, pageId);
        } else {
            IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(StatisticUtil.SpecialPageId.srhtab_v.toString());
            searchAdapter = new SearchDetailManager(this, searchType, pageId);
        }
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_head_layout, null);
        channelText = (TextView) headerView.findViewById(R.id.search_channel);
        channelButton = (ImageView) headerView.findViewById(R.id.channel_btn);
        // The header is added before setAdapter, because ListView on older platform versions
        // rejects headers added after an adapter is set.
        resultList.addHeaderView(headerView);
        adapter = searchAdapter.getAdapter();
        resultList.setAdapter(adapter);
        // The pager's loader is this activity, so list paging leads back into loadPage.
        resultList.setDataProvider(getPager());
        resultList.setTriggerMode(0);
        resultList.setOnItemClickListener(this);
        resultList.setPullRefreshEnable(false);
        emptyView = findViewById(R.id.iv_empty_data);
        // Consulted in dispatchTouchEvent before normal touch handling; a recognised swipe reaches
        // onSwipe.
        gestureDetector = SwipeGestureDetector.createVelocityDetector(this);
        loadingView = (LinearLayout) findViewById(R.id.loading_wrapper);
    }

    /**
     * 上面的头部布局的显示
     *
     * @param title 头部显示的文字
     * @param query 查询词
     */
    private void updateHeader(String title, String query) {
        // 当查询词为空的时候隐藏上面头部布局
        if (TextUtils.isEmpty(query)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            // title holds the last searched keyword, and it is rendered as HTML.
            channelText.setText(Html.fromHtml(title));
        }
    }

    /**
     * Takes one of three branches. An empty query only hides the loading view and the keyboard.
     * With no network, a toast is shown. Otherwise a request goes out. title and query are
     * replaced only in the last branch, so a rejected attempt keeps the previous search.
     */
    private void search(String query) {
        if (TextUtils.isEmpty(query)) {
            // 如果查询词为空
            loadingView.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (!NetworkUtils.isNetworkAvailable()) {
            // 网络不可用
            // 显示网络不可用的toast
            ToastHelper.getInstance(this).showControl(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            loadingView.setVisibility(View.GONE);
        } else {
            this.title = query;
            this.query = query;
            this.pendingSearch = true;
            // 数据是异步返回的，加载结果通过回调进行显示
            searchAdapter.setKeyword(query);
            loadingView.setVisibility(View.VISIBLE);
            resetPaging();// 准备分页操作
            // resetPaging has just set currentPage to 0, so loadPage sees page 1 as a new page and
            // sends the request.
            loadPage(1, 20);// 加载第一页
        }
    }

    /**
     * Zeroes both counters and clears the pager's own state, so results from the new search start
     * again from the first page.
     */
    public void resetPaging() {
        // 初始化分页资源
        pageIndex = 0;
        currentPage = 0;// 加载到第0页为空值
        this.getPager().reset();
    }

    /**
     * Example: after a reset currentPage is 0, so loadPage(1, 20) requests page 1 and stores 1. A
     * repeated loadPage(1, ...) then sends nothing. currentPage is updated even when the query is
     * empty, and the method always returns false.
     */
    @Override
    public boolean loadPage(int pageNumber, int pageSize) {
        // 加载其他分页的数据
        if (!TextUtils.isEmpty(query)) {
            if (pageNumber != currentPage) {
                searchAdapter.loadSearchResults(query, pageNumber, pageSize, this);
            }
        }
        this.currentPage = pageNumber;
        return false;
    }

    /**
     * 获得页管理器
     */
    public ListAdapterConfig getPager() {
        if (pager == null) {
            // The page size of 20 matches the size that search() requests for page 1.
            pager = new ListAdapterConfig<>(this, 20);
        }
        return pager;
    }

    @Override
    public void finish() {
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Static flag read elsewhere. It is set on every exit path through finish(), including the
        // swipe back.
        StatisticUtil.isBackFromSearch = true;
        super.finish();
        // The transition must follow finish() to take effect for this exit.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.back:
                finish();
                break;

            case R.id.tv_search_action:
                search(searchEdit.getText().toString());
                break;

            case R.id.tx_back_search:
                finish();
                break;

            // Nulling query stops loadPage from requesting further pages of the old search.
            // setText(null) fires the watcher, which hides the clear button and switches to child
            // 1.
            case R.id.clear_action: {
                this.query = null;
                searchEdit.setText(null);
                searchEdit.requestFocus();
                inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Header rows and other row types give no ChannelItemBean and are ignored. Items without a
        // document id are skipped too.
        if (item != null && item instanceof ChannelItemBean) {
            ChannelItemBean cib = (ChannelItemBean) item;
            // 如果该模型的必须字段为空的话不触发点击事件
            if (!TextUtils.isEmpty(cib.getDocumentId())) {
                cib.setPageid(pageId);
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                TextView textView = (TextView) view.findViewById(R.id.channel_left_text);
                ChannelItemRenderUtil.handleItemClick(this, cib, textView, Channel.NULL, view, position, null);
            }
        }
    }

    /**
     * Filters the raw result before it reaches the pager. Example: a ChannelListUnit with three
     * items, two of them with empty titles, keeps one item and passes hasData. If all three titles
     * are empty, the list becomes empty and the result is set to null.
     */
    @Override
    public void postExecut(BeanRequest<?, ?, PageEntity> request) {
        PageEntity entity = request.getResult();
        if (entity != null) {
            if (entity instanceof ChannelListUnits) {
                if (((ChannelListUnits) entity).size() > 0) {
                    // 去除title为空的模型
                    removeEmptyTitles((List) ((ChannelListUnits) entity).getData());
                }
            }
            if (entity instanceof ChannelListUnit) {
                if (((ChannelListUnit) entity).getData() != null && ((ChannelListUnit) entity).getData().size() > 0) {
                    removeEmptyTitles((List) ((ChannelListUnit) entity).getData());
                }
            }
        }
        if (!hasData(entity)) {
            request.setResult(null);
        }
    }

    /**
     * 是否有数据
     */
    private boolean hasData(final PageEntity entity) {
        // Only the five types checked below can count as having data; any other non-null entity
        // returns false.
        boolean hasData = false;
        if (entity != null) {
            if (entity instanceof ChannelListUnits) {
                ChannelListUnits channelListUnits = (ChannelListUnits) entity;
                List channelItemBeans = channelListUnits.getData();
                hasData = !channelListUnits.isEmpty() && channelItemBeans != null && !channelItemBeans.isEmpty();
            } else if (entity instanceof ChannelListUnit) {
                List datas = ((ChannelListUnit) entity).getData();
                hasData = datas != null && !datas.isEmpty();
            } else if (entity instanceof SearchSubscriptionList) {
                final SearchSubscriptionList list = (SearchSubscriptionList) entity;
                final List<SearchSubscriptionItemBean> datas = list.getData();
                if (datas != null && !datas.isEmpty()) {
                    hasData = true;
                }
            } else if (entity instanceof SearchSubscriptionNewList) {
                final SearchSubscriptionNewList list = (SearchSubscriptionNewList) entity;
                final List<SearchSubscriptionItemNewBean> datas = list.getData();
                if (datas != null && !datas.isEmpty()) {
                    hasData = true;
                }
            } else {
                if (entity instanceof DetailSearchVideo) {
                    List datas = ((DetailSearchVideo) entity).getData();
                    if (null != datas && !datas.isEmpty()) {
                        hasData = true;
                    }
                }
            }
        }
        return hasData;
    }

    /**
     * 去除title为空的模型
     */
    private void removeEmptyTitles(List<ChannelItemBean> dataItems) {
        // Removing through the iterator avoids the ConcurrentModificationException that
        // List.remove would raise during the loop, and it edits the bean's own list in place.
        if (dataItems != null && dataItems.size() > 0) {
            Iterator<ChannelItemBean> iterator = dataItems.iterator();
            while (iterator.hasNext()) {
                ChannelItemBean temp = iterator.next();
                if (TextUtils.isEmpty(temp.getTitle())) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, PageEntity> request) {
        // Responses that arrive while the activity is finishing are dropped without any UI work or
        // statistic.
        if (!isFinishing()) {
            // 数据返回成功
            loadingView.setVisibility(View.GONE);
            // Only the first page of a new search clears the old rows, shows child 1 and refreshes
            // the header.
            if (pendingSearch) {
                // 如果是查找词
                adapter.clear();
                pendingSearch = false;
                switcher.setDisplayedChild(1);
                updateHeader(title, query);
            }
            // The result is cast to com.jaltavia.form.PageEntity without a check, so every successful
            // request must return that type.
            com.jaltavia.form.PageEntity entitys = (com.jaltavia.form.PageEntity) request.getResult();
            pageSum = entitys.getPageSum();
            // The pre-increment counts successful pages: the first success reports page 1, the
            // next reports page 2.
            this.getPager().notifyPageResult(256, ++pageIndex, pageSum, entitys.getData());
            // The empty view is hidden only when rows exist; an empty success leaves it as it was.
            if (adapter != null && !adapter.isEmpty()) {
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                emptyView.setVisibility(View.GONE);
            }
            sendStatistic("yes");
        }
    }

    /**
     * pageIndex is not incremented here, so the pager is told the index of the last page that
     * succeeded.
     */
    @Override
    public void loadFail(BeanRequest<?, ?, PageEntity> request) {
        if (!isFinishing()) {
            loadingView.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // 数据加载失败时
            if (pendingSearch) {
                adapter.clear();
                // For a new search that failed, the old rows are cleared and the empty view is
                // shown.
                emptyView.setVisibility(View.VISIBLE);
                switcher.setDisplayedChild(1);
                pendingSearch = false;
            }
            // 如果网络不通 显示网络提示
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.getInstance(this).showControl(R.drawable.toast_slice_wrong, R.string.network_err_title,
                        R.string.network_err_message);
            }
            this.getPager().notifyPageResult(4096, pageIndex, pageSum, (List) request.getResult());
            sendStatistic("no");
        }
    }

    @Override
    public void onResultItemClick(Object object, int pos) {
        if (object instanceof SearchSubscriptionItemBean) {
            SearchSubscriptionItemBean itemBean = (SearchSubscriptionItemBean) object;
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (itemBean.getType() != null && "source".equals(itemBean.getType())) {
                openMediaDetail(itemBean.getType(), itemBean.getCateid(), itemBean.getCatename(), pageId);
            } else {
                openSubscriptionDetail(itemBean.getCateid(), itemBean.getCatename(), itemBean.getDescription(), pageId, pos + 1);
            }
        } else if (object instanceof SearchSubscriptionItemNewBean) {
            SearchSubscriptionItemNewBean itemNewBean = (SearchSubscriptionItemNewBean) object;
            String type = itemNewBean.getType();
            if ("sub".equals(type)) {
                String catetype = itemNewBean.getCatetype();
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if ("source".equals(catetype)) {
                    openMediaDetail(itemNewBean.getCatetype(), itemNewBean.getId(), itemNewBean.getName(), pageId);
                } else {
                    openSubscriptionDetail(itemNewBean.getId(), itemNewBean.getName(), itemNewBean.getDesc(), pageId, pos + 1);
                }
            } else if ("user".equals(type)) {
                String uid = itemNewBean.getId();
                if (!TextUtils.isEmpty(uid)) {
                    // The user page opens only when an id is present; unlike the other branches,
                    // this one leaves the keyboard as it is.
                    UserMainActivity.openUserMainWithRnum(this, uid, pageId, pos + 1);
                }
            }
        }
    }

    /**
     * 打开自媒体搜索的自媒体页面
     *
     * @param mediaType  自媒体类型
     * @param cateId     自媒体id
     * @param cateName   自媒体名称
     * @param referPosId 来源页id
     */
    private void openMediaDetail(String mediaType, String cateId, String cateName, String referPosId) {

        // Puts the type, id and name in the extras read by SubscriptionDetailNewActivity, with the
        // caller's page id as the referrer.
        Intent intent = new Intent(SearchDetailActivity.this, SubscriptionDetailNewActivity.class);
        intent.putExtra("ifeng.we.media.type", mediaType);
        intent.putExtra("ifeng.we.media.cid", cateId);
        intent.putExtra("ifeng.we.media.name", cateName);
        intent.putExtra("extra.com.ifeng.news2.page.ref", referPosId);
        startActivity(intent);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void openSubscriptionDetail(String cateId, String cateName, String desc, String referPosId, int rnum) {

        Intent intent = new Intent(this, SubscriptionDetailNewActivity.class);
        intent.putExtra("ifeng.we.media.cid", cateId);
        intent.putExtra("ifeng.we.media.name", cateName);
        intent.putExtra("ifeng.we.media.desc", desc);
        intent.putExtra("ifeng.page.attribute.ref", referPosId);
        // The rank is sent as a String extra rather than an int.
        intent.putExtra("ifeng.page.attribute.rnum", rnum + "");
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onResume() {
        // The statistic globals are set before super.onResume so that they already name this page
        // during the resume.
        StatisticUtil.currentPageId = pageId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        super.onResume();
        // Rows are rebound when the screen returns, so row state changed on other screens is
        // redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch event the detector consumes never reaches the views, so a recognised swipe does
        // not also act as a tap or a scroll.
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSwipe(int action) {
        // Only action value 2 leads to back navigation; all other values are ignored.
        if (action == 2) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the superclass teardown.
        super.onDestroy();
    }
}
