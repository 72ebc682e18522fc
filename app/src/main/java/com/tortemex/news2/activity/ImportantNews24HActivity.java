/*
 * Shows one day's important news for one of the last seven days, starting with today, and lets the
 * user move between those days. onCreate first builds the seven date strings and their tags, and
 * initViews then wires the list, pull-to-refresh layout, collapsing header and date dialog before
 * starting the first load. Every load goes through loadNews, which posts a BeanRequest whose
 * callbacks filter the result, insert timeline marker rows and refresh the adapter. The shared
 * dateIndex picks the day. loadType and firstLoad tell the callbacks which gesture or path started
 * the request, so they finish the matching pull animation.
 */
package com.tortemex.news2.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.NewsTagBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.view.HeadScrollLayout;
import com.tortemex.news2.widget.ImportantNewsList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PullToRefreshLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.loader.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.ActivityRouter;
import unnamed.BeanRequest;
import unnamed.BeanRequestCallback;
import com.tortemex.news2.util.IfengDateDialogUtils;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import com.tortemex.news2.channel.ChannelNewAdapter;
import unnamed.NewsUtils;
import unnamed.RetryListener;
import unnamed.ReadStatusHelper;
import unnamed.ContentParser;
import unnamed.UrlUtil;
import com.tortemex.news2.util.ChannelUtils;
import unnamed.LayoutCallbacks;

/**
 * The activity is itself the listener for its buttons, list rows, date dialog picks, request
 * callbacks, retries and header-scroll events, so all of those paths read and write the same
 * fields below.
 */
@NBSInstrumented
public class ImportantNews24HActivity extends AppBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        IfengDateDialogUtils.DateItemClickListener, BeanRequestCallback<ChannelListUnits>,RetryListener, HeadScrollLayout.OnAbandonEventListener {
    /**
     * Referrer taken from the launching intent and passed only to the page statistic.
     */
    private String pageRef;
    private ImageView backButton;    // 返回按钮
    private ImageView checkDateButton;//日期选择按钮
    private RelativeLayout wrapperLayout;
    /** 发布时间最近一周 */
    private final String[] dateStrings = new String[DEFAULT_DATE_STRINGS_SIZE];

    /**
     * Number of selectable days. Index 0 is today and index 6 is six days earlier, and
     * setTotalPage also writes this value as the page count.
     */
    public static final int DEFAULT_DATE_STRINGS_SIZE = 7;

    /**
     * Tag list kept parallel to dateStrings and handed to the date dialog; buildDateTags clears
     * and refills this same list object.
     */
    private ArrayList<NewsTagBean> dateTags = new ArrayList<NewsTagBean>();
    private IfengDateDialogUtils dateSelector;
    private ChannelNewAdapter newsAdapter;
    /**
     * Tells the load callbacks which gesture started the request, so they call loadMoreFinish,
     * refreshFinish or neither.
     */
    private LoadType loadType = LoadType.RefreshTomorrow;

    /**
     * Stays in 0..6. loadMore increments it toward older days, and refreshDate decrements it
     * toward today.
     */
    private int dateIndex = 0;

    /**
     * Applied to every request built in loadNews.
     */
    public Request.Priority priority = Request.Priority.NORMAL;
    private LoadableViewWrapper loadableWrapper;
    private View listLayout;
    private PullToRefreshLayout pullToRefreshLayout;
    private ImportantNewsList newsList;

    /**
     * Rows backing the adapter: news beans plus the inserted "timeline" marker beans, in display
     * order.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<ChannelItemBean>();
    private ChannelListUnits units = new ChannelListUnits();

    private TextView h24TitleView;

    private HeadScrollLayout headScrollLayout;
    private TextView titleDescView;

    /**
     * These are filled from dimension resources in initViews; the minimum height is also the
     * header's collapsed height.
     */
    private int titleMinHeight = 0;
    private int titleMaxHeight = 0;
    private int titleMinTextSize = 0;
    private int titleMaxTextSize = 0;

    /**
     * Set just before the first request and cleared once a first result is shown or a load fails.
     */
    private boolean firstLoad;

    /**
     * Only used to delay showRetry; onDestroy drops anything still queued.
     */
    private Handler handler = new Handler();

    /**
     * Registered as the list's empty view, so it shows whenever the adapter has no rows.
     */
    private View retryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because that binds dateTags to the dialog and updateHeader
        // reads dateStrings[dateIndex].
        buildDateTags(NewsUtils.getCurrentDate());
        readIntentArgs();
        sendPageStatistic();
        initViews();
    }

    private void readIntentArgs() {
        pageRef = getIntent().getStringExtra("ifeng.page.attribute.ref");
        // Each launch starts on today.
        dateIndex=0;

    }

    private void sendPageStatistic() {
        new PageStatistic.Builder()
                .addID(StatisticUtil.SpecialPageId.today.toString())
                .addRef(pageRef)
                .addType(StatisticUtil.StatisticPageType.ch)
                .builder().runStatistics();
    }

    private void initViews() {
        // initListView must run before the LoadableViewWrapper is created, because the wrapper
        // takes listLayout, which initListView inflates.
        setContentView(R.layout.activity_important_news24h);
        initListView();
        loadableWrapper = new LoadableViewWrapper(this, listLayout);
        // Retry reloads the current day: loadData for today, otherwise loadNews for the selected
        // date. Without a network the loading state lasts 500 ms before retry shows again, and
        // clearing the handler first keeps only one delayed showRetry queued.
        loadableWrapper.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View view) {
                loadableWrapper.showLoading();
                if (NetworkUtils.isNetworkAvailable()) {
                    if (isToday()) {
                        loadData();
                    } else {
                        loadNews(dateStrings[dateIndex], 259);
                    }
                } else {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadableWrapper.showRetry();
                        }
                    },500);
                }
            }
        });

        // After layout, both the wrapper and the list get the screen height minus the collapsed
        // header and 25 dp. For example, with 1920 px, density 3.0 and a 144 px header, the height
        // is 1920 - 144 - 75 = 1701.
        LayoutCallbacks.runAfterLayout(loadableWrapper, new Runnable() {
            @Override
            public void run() {
                int height = (int) (getResources().getDisplayMetrics().heightPixels
                        - getResources().getDimensionPixelOffset(R.dimen.h24_title_layout_min_height)
                        - (25 * getResources().getDisplayMetrics().density));
                ViewGroup.MarginLayoutParams loadableParams = (ViewGroup.MarginLayoutParams) loadableWrapper.getLayoutParams();
                loadableParams.height = height;
                loadableWrapper.setLayoutParams(loadableParams);
                ViewGroup.MarginLayoutParams listParams = (ViewGroup.MarginLayoutParams) newsList.getLayoutParams();
                listParams.height = height;
                newsList.setLayoutParams(listParams);
            }
        });
        wrapperLayout=(RelativeLayout)findViewById(R.id.layout_wrapper);
        RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        retryView=View.inflate(this, R.layout.layout_pull_retry,null);
        // The retry view is added first, so the loadable wrapper added next is stacked above it in
        // the same RelativeLayout.
        wrapperLayout.addView(retryView,param);
        wrapperLayout.addView(loadableWrapper, param);
        newsList.setEmptyView(retryView);
        loadableWrapper.showLoading();

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        checkDateButton = (ImageView) findViewById(R.id.iv_check_date);
        checkDateButton.setOnClickListener(this);

        titleMinHeight = getResources().getDimensionPixelOffset(R.dimen.h24_title_layout_min_height);
        titleMaxHeight = getResources().getDimensionPixelOffset(R.dimen.h24_title_layout_max_height);
        titleMinTextSize = getResources().getDimensionPixelSize(R.dimen.h24_title_min_txtsize);
        titleMaxTextSize = getResources().getDimensionPixelSize(R.dimen.h24_title_max_txtsize);

        headScrollLayout = (HeadScrollLayout) findViewById(R.id.head_scroll_layout);
        headScrollLayout.setOnAbandonEventListener(this);
        // The collapsed height matches titleMinHeight, the same value subtracted in the height
        // calculation above.
        headScrollLayout.setHeaderCollapsedHeight(titleMinHeight);
        headScrollLayout.initialize();

        dateSelector = new IfengDateDialogUtils(this);
        // Picks from the dialog come back through onItemClick(int).
        dateSelector.bindData(this, dateTags);
        h24TitleView = (TextView) findViewById(R.id.tv_h24_title);
        titleDescView = (TextView) findViewById(R.id.tv_title_desc);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        pullToRefreshLayout.setOnPullable(newsList);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling up loads the next older day.
                loadMore();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling down loads the next newer day, or today again.
                refreshDate();
            }

            @Override
            public String getRefreshDateLabel() {
                // Names the day a pull-down would load: the current day when it is today,
                // otherwise the day at dateIndex - 1.
                return NewsUtils.getPullDateLabel(
                        isToday() ? dateStrings[dateIndex]
                                : dateStrings[dateIndex - 1]);
            }

            @Override
            public boolean canPullDown() {
                // Pull-down is only allowed while a past day is shown.
                return !isToday();
            }

            @Override
            public String getLoadMoreDateLabel() {
                // Names the next older day. On the last index (6) there is none, so null is
                // passed.
                if (dateIndex >= 0 && dateIndex < dateStrings.length-1) {
                    return NewsUtils.getPullDateLabel(dateStrings[dateIndex + 1]);
                }else{
                    return NewsUtils.getPullDateLabel(null);
                }
            }

            @Override
            public String getPullDownHint() {
                return !isToday() ? getString(R.string.tag_important_news_pull_down_content) : getString(R.string.tag_important_news_without_pull_down_content);
            }
        });

        h24TitleView.setOnClickListener(new View.OnClickListener() {

            private long lastClickTime = 0L;

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                long currentClickTime = System.currentTimeMillis();
                // Two taps within 500 ms scroll the list to the top. lastClickTime only moves on a
                // tap outside that window, so the window is measured from the first tap.
                if(currentClickTime -lastClickTime <= 500){
                    if(newsList != null){
                        newsList.setSelection(0);
                    }
                }else{
                    lastClickTime = currentClickTime;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // firstLoad is set before loadData, so the callbacks skip refreshFinish and rebuild the
        // date tags from the first result.
        updateHeader();
        firstLoad = true;
        loadData();
    }

    /**
     * An empty publishTime is formatted into the URL. The update type passed depends only on
     * whether a network is available: 257 if it is, 256 if not.
     */
    private void loadData(){
        if (NetworkUtils.isNetworkAvailable()) {
            loadNews("", 257);
        } else {
            loadNews("", 256);
        }
    }


    /**
     * Floating label drawn over the list. It shows the time of the section that the top rows
     * belong to.
     */
    private View timeLineView;

    private TextView timeLineText;

    private void initListView() {
        // Inflated without a parent; it is attached later through the LoadableViewWrapper.
        listLayout = LayoutInflater.from(this).inflate(R.layout.important_24_list_layout, null);
        newsList = (ImportantNewsList) listLayout.findViewById(R.id.important_24_list);
        timeLineView = listLayout.findViewById(R.id.important_24_time_line);
        timeLineView.setVisibility(View.GONE);
        timeLineText = (TextView) listLayout.findViewById(R.id.txt_timeline);

        newsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // isScrolling is true only during a fling; idle and touch scrolling both clear it.
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isScrolling = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    isScrolling = true;
                    break;
                default:
                    isScrolling = false;
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing to track while the list has no rows.
                if(totalItemCount==0){
                    return;
                }
                // The row just below the first visible one is a timeline marker, so the next
                // section's header is approaching the floating label. The label text only changes
                // here while the finger is dragging down.
                if (timelinePositions.contains(firstVisibleItem + 1)) {
                    //此位置item为timeline，并且满足一定条件是进行显示,并获取控件位置
                    if(isDraggingDown){
                        updateTimeLine(firstVisibleItem);
                    }
                    // The second child's screen rect is compared with the label's last recorded
                    // rect. If the label would overlap it, the label shifts up. For example, a
                    // label bottom of 300 and a next-row top of 280 give an offset of -20.
                    View nextItem = newsList.getChildAt(1);
                    nextItemRect.setEmpty();
                    nextItem.getGlobalVisibleRect(nextItemRect);
                    if(timeLineRect.bottom + timeLineView.getTranslationY() > nextItemRect.top){
                        //向上移动timeline
                        int offset = nextItemRect.top - timeLineRect.bottom;
                        timeLineView.setTranslationY(offset);
                    }
                } else {
                    //除以上情况下调用一般方法
                    timeLineView.setVisibility(View.VISIBLE);
                    updateTimeLine(firstVisibleItem);
                    timeLineView.getGlobalVisibleRect(timeLineRect);
                }
            }
        });

        // Records the vertical drag direction for onScroll. Returning false leaves the list's own
        // touch handling untouched.
        newsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isDraggingDown = false;
                    lastTouchY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curY = event.getY();
                    // Any downward finger movement within a gesture sets the flag, and it stays
                    // set until the finger lifts or the gesture is cancelled.
                    if (lastTouchY < curY) {
                        isDraggingDown = true;
                    }
                    lastTouchY = curY;
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        newsList.setSelector(R.color.white);
        newsAdapter = new ChannelNewAdapter(this, null);
        newsAdapter.reset();
        newsAdapter.setItems(items);
        // The footer is added before setAdapter, which older ListView versions require. It stays
        // hidden until the last day is reached.
        footerView = LayoutInflater.from(this).inflate(R.layout.news24h_footer_layout, null);
        footerContent = footerView.findViewById(R.id.footer_content);
        footerView.setClickable(false);
        newsList.addFooterView(footerView);
        hideFooter();
        newsList.setAdapter(newsAdapter);
        newsList.setOnItemClickListener(this);
        newsList.setDivider(null);
        newsList.setFooterDividersEnabled(false);
    }

    /** 生成最近七天的日期及对应的日期标签 */
    private void buildDateTags(Date d) {
        // A null date leaves the existing tags and dates unchanged. Clearing first keeps exactly
        // seven tags.
        if (d != null) {
            if (!dateTags.isEmpty()) {
                dateTags.clear();
            }
            for (int i = 0; i < dateStrings.length; i++) {
                // 从今日开始逐步往前移动一天
                String currentDay = NewsUtils.getDayBefore(d, i);
                dateStrings[i] = currentDay;
                // The tag's position is the dateStrings index, which onItemClick(int) reads back.
                // The read flag comes from the stored read status of that day.
                dateTags.add(new NewsTagBean.Builder()
                        .addShowingName(NewsUtils.getShowingName(currentDay))
                        .addWeekName(NewsUtils.getWeekName(currentDay))
                        .addPostion(i)
                        .addIsReaded(ReadStatusHelper.isReaded(currentDay))
                        .builder());
            }
        }
    }

    private boolean isToday() {
        return dateIndex == 0;
    }

    /** 显示日期选择 */
    private void showDatePicker() {
        if (dateSelector != null) {
            dateSelector.show();
        }
    }

    @Override
    public void onItemClick(int position) {
        // A date picked in the dialog becomes the current day. The list jumps to the top, the pull
        // state resets, and the floating label hides until the new rows arrive.
        if (dateTags != null && !dateTags.isEmpty()) {
            dateIndex = dateTags.get(position).getPosition();
            loadType = LoadType.CheckDate;
            newsList.setSelection(0);
            if(loadableWrapper != null){
                loadableWrapper.showLoading();
            }
            pullToRefreshLayout.reset();
            loadNews(dateStrings[dateIndex], 259);
            timeLineView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Page id and type are set before super.onResume.
        StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.today.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.ch.toString();
        super.onResume();
    }

    @Override
    public void onRetry(View v) {
        // Retry requested through this listener loads the next older day.
        loadMore();
    }

    public void refreshDate() {
        // From a past day the index steps one day newer. On today it stays at 0 and today is
        // reloaded.
        if (!isToday()) {
            --dateIndex;
            loadType = LoadType.RefreshTomorrow;
        }else{
            loadType = LoadType.RefreshToday;
        }
        // Guard for indexes outside 0..6; no request is made then.
        if(dateIndex>=0 && dateIndex<dateStrings.length) {
            loadNews(dateStrings[dateIndex], 259);
        }
    }

    private String buildUrl(String publishTime) {
        // The publish time, a date string or empty, is formatted into the news URL template.
        String localUrl = String.format(ApiUrls.IMPORTANT_NEWS_URL, publishTime);
        return UrlUtil.build(this, localUrl);
    }

    private ContentParser<ChannelListUnits> getParser() {
        return ApiUrls.channelListParser();
    }

    private void loadNews(String publishTime, int updateType) {
        String url = buildUrl(publishTime);
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug(this, "loadOnline#getParams(1)=" + url);
        }
        // Pull-up is re-enabled while older days remain. The footer is hidden before every
        // request, and onLoadComplete or onLoadFailed shows it again on the last day.
        if(hasMoreDays()) {
            newsList.setCouldPullUp(true);
        }
        hideFooter();
        BeanRequest<String, ChannelListUnits, ChannelListUnits> request = new BeanRequest<String, ChannelListUnits, ChannelListUnits>(
                url, this, ChannelListUnits.class, getParser(), false, updateType, true);
        request.setPriority(priority);
        IfengNewsApp.getBeanLoader().load(request);
    }

    public boolean loadMore() {
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug(this, "load#loadMore");
        }
        // loadType is set even on the last day, where no request follows. The method always
        // returns false.
        loadType = LoadType.FlipOver;
        if(dateIndex<dateStrings.length-1 && dateIndex>=0) {
            ++dateIndex;
            loadNews(dateStrings[dateIndex], 259);
        }
        return false;
    }

    private int getDateIndex() {
        return dateIndex;
    }

    @Override
    public void onDataReceived(BeanRequest<?, ?, ChannelListUnits> request) {
        // Runs on the request result before onLoadComplete reads it. Setting the result to null
        // here leaves onLoadComplete nothing to show.
        units = request.getResult();
        if (firstLoad && units != null) {
            // On the first load the tags are rebuilt with the current date, which refreshes their
            // read flags.
            buildDateTags(NewsUtils.getCurrentDate());
        }
        if (request.getUpdateType() == 513) {
            // 只保留发布时间为对应日期的新闻
            if (units != null && !units.isEmpty()) {
                List<ChannelItemBean> data = units.getData();
                if (data != null && !data.isEmpty()) {
                    Iterator<ChannelItemBean> iterator = data.iterator();
                    // If dateIndex is out of range, date stays empty and only the title check
                    // filters items.
                    String date = "";
                    if(dateIndex>=0 && dateIndex < dateStrings.length) {
                        date = dateStrings[dateIndex];
                    }
                    while (iterator.hasNext()) {
                        ChannelItemBean news = iterator.next();
                        if (news == null || TextUtils.isEmpty(news.getTitle())) {
                            iterator.remove();
                        } else {
                            if (!TextUtils.isEmpty(date)) {
                                // Items from another day are dropped. Items whose day cannot be
                                // derived are kept.
                                String dateString = NewsUtils.getDayOfUpdateTime(news.getUpdateTime());
                                if (!TextUtils.isEmpty(dateString) && !date.equals(dateString)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    if (data != null && !data.isEmpty()) {
                        // Sorted newest first by timeComparator; a list emptied by filtering
                        // becomes a null result instead.
                        Collections.sort(data, timeComparator);
                    } else {
                        request.setResult(null);
                    }
                } else {
                    request.setResult(null);
                }
            } else {
                request.setResult(null);
            }
        } else {
            // For other update types only a missing or empty result is replaced by null.
            if (units == null || !(units instanceof ChannelListUnits)) {
                request.setResult(null);
            } else if (units != null && units.isEmpty()) {
                request.setResult(null);
            }
        }
    }

    @Override
    public void onLoadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
        // Results arriving after finish() are ignored.
        if (isFinishing()) {
            return;
        }

        units = request.getResult();

        IfengLogger.logDebug(this, "loadComplete#ChannelListUnits=" + units);

        if (units != null) {
            if (loadableWrapper != null) {
                loadableWrapper.showContent();
            }
            // The argument is not read; the loop walks the units field, which was just set to the
            // same result.
            setTotalPage(units);
            List<ChannelItemBean> data = units.getData();
            if (data != null && !data.isEmpty()) {
                markCurrentRead();
            }
            // Markers are inserted into data before it is copied into items, so the recorded
            // positions match the list rows.
            timelinePositions.clear();
            insertTimelines(data);
            // Only a pull gesture needs finishing. A date pick and the first load started no pull,
            // so neither finish call runs for them.
            if (loadType == LoadType.FlipOver) {
                pullToRefreshLayout.loadMoreFinish(0);
                resetHeaderScroll();


            } else if (!(loadType == LoadType.CheckDate || firstLoad)) {
                pullToRefreshLayout.refreshFinish(0);

            }

            // Rows are replaced only when data is non-empty. On the last day pull-up is disabled
            // and the end footer shown.
            if (data != null && !data.isEmpty()) {
                items.clear();
                items.addAll(data);
                if(!hasMoreDays()) {
                    newsList.setCouldPullUp(false);
                    showFooter();
                }
                updateHeader();
                if (newsAdapter != null) {
                    newsAdapter.notifyDataSetChanged();
                    if (newsList != null) {
                        newsList.setSelection(0);
                    }
                }
                if (firstLoad) {
                    firstLoad = false;
                }
            }
        }
    }

    private void markCurrentRead() {
        // Persists the read mark for the current day and updates its tag so the dialog shows it as
        // read.
        String currentDay = dateStrings[getDateIndex()];
        NewsTagBean tag = dateTags.get(getDateIndex());
        ReadStatusHelper.markReaded(currentDay);
        if (tag != null) {
            tag.markReaded();
        }
    }

    private void setTotalPage(ChannelListUnits units) {
        // 设置列表单元的总页数
        for (ChannelListUnit unit : this.units) {
            // Only the first unit of type "list" gets the page count.
            if ("list".equals(unit.getType())) {
                unit.setTotalPage(DEFAULT_DATE_STRINGS_SIZE);
                break;
            }
        }
    }

    private boolean hasMoreDays(){
        // True for indexes 0..5, false on the oldest day.
        return dateIndex<dateStrings.length-1;
    }

    /** 给单日头条添加时间分隔 */
    private ArrayList<Integer> timelinePositions = new ArrayList<Integer>();
    /**
     * A marker is inserted before each run of items sharing a timeline time. For times A, A, B,
     * the list [x1, x2, x3] becomes [T, x1, x2, T, x3] with positions [0, 3].
     */
    private void insertTimelines(List<ChannelItemBean> data) {
        if (data != null && !data.isEmpty()) {
            String previousTime = null;
            timeLineView.setVisibility(View.GONE);
            for (int i = 0; i < data.size(); i++) {
                ChannelItemBean item = data.get(i);
                if (item != null) {
                    String updateTime = ChannelUtils.getTimelineTime(item);
                    if (!TextUtils.isEmpty(updateTime)) {
                        if (TextUtils.isEmpty(previousTime) || !previousTime.equals(updateTime)) {
                            ChannelItemBean channelItemBean = new ChannelItemBean();
                            channelItemBean.setUpdateTime(updateTime);
                            channelItemBean.setType("timeline");
                            data.add(i, channelItemBean);
                            timelinePositions.add(i);
                            IfengLogger.logDebug("addTimeline", "i : " + i);
                            previousTime = updateTime;
                            // The extra step skips the original item, which the insert moved to
                            // index i.
                            i++;
                        }
                    }
                }
            }
        }
    }








    private void updateHeader() {
        if(headScrollLayout != null){
            // The header description follows the current day, and the header is re-initialised
            // after every change.
            titleDescView.setText(NewsUtils.getTitleDesc(dateStrings[dateIndex]));
            headScrollLayout.initialize();
        }
    }

    @Override
    public void onLoadFailed(BeanRequest<?, ?, ChannelListUnits> request) {
        if (isFinishing()) {
            return;
        }
        // After the first load, a failure on the oldest day still disables pull-up and shows the
        // end footer.
        if (!firstLoad && !hasMoreDays()) {
            newsList.setCouldPullUp(false);
            showFooter();
        }
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug(this, "loadFail:" + request.getParam());
        }
        // With a network, the pull is finished with code 1 and the old rows are cleared, so the
        // empty view (retryView) shows. Without a network, retry is shown only for the first load
        // or a date pick.
        if (NetworkUtils.isNetworkAvailable()) {
            if(loadType == LoadType.FlipOver) {
                pullToRefreshLayout.loadMoreFinish(1);
                resetHeaderScroll();
            }else{
                pullToRefreshLayout.refreshFinish(1);
            }
            updateHeader();
            if(!items.isEmpty()) {
                items.clear();
                newsAdapter.notifyDataSetChanged();
            }
            if (loadableWrapper != null) {
                loadableWrapper.showContent();
            }
        } else if(firstLoad || loadType == LoadType.CheckDate) {
            if (loadableWrapper != null) {
                loadableWrapper.showRetry();
            }
        }
        // A failure also ends the first-load state, so later results take the normal pull paths.
        if (firstLoad) {
            firstLoad = false;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.iv_check_date:
            showDatePicker();
            break;
        default:
            break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // Only rows whose adapter item is a ChannelItemBean open a page; the footer row has no
        // bean attached.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            Extension extension = bean.getLink();
            Bundle extras = new Bundle();
            // The referrer is this page's special id, and the ad flag is passed along with the
            // bean's link.
            extras.putString("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.today.toString());
            extras.putBoolean("extra.com.ifeng.extra_url_isad", bean.isAd());
            ActivityRouter.openExtensionWithChannelBundle(this, extension, 14, null, extras);
        }
        NBSActionInstrumentation.onItemClickExit();
    }


    @Override
    public void finish() {
        // The back flag is set before finishing, and the closing transition slides to the right.
        StatisticUtil.isBackPressed = true;
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Both rects hold screen coordinates from getGlobalVisibleRect, so they can be compared
     * directly.
     */
    private Rect timeLineRect = new Rect();
    private Rect nextItemRect = new Rect();

    private boolean isDraggingDown = false;
    private float lastTouchY = 0;
    private boolean isScrolling = false;


    private void updateTimeLine(int firstVisibleItem) {
        int index = findTimelineIndex(firstVisibleItem);
        // The push-up shift is cleared before the label text changes.
        timeLineView.setTranslationY(0f);
        if (index == -1) {
            timeLineView.setVisibility(View.GONE);
        } else {
            if(items != null && items.size() != 0) {
                // The index refers to items, because marker positions were recorded in the same
                // order as the rows copied into items.
                ChannelItemBean channelItem = items.get(index);
                if (!TextUtils.isEmpty(channelItem.getUpdateTime())) {
                    timeLineText.setText(items.get(index)
                            .getUpdateTime());
                    timeLineView.setVisibility(View.VISIBLE);
                } else {
                    timeLineView.setVisibility(View.GONE);
                }
            }else{
                timeLineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the last marker position at or before start, because the positions are recorded in
     * ascending order. For example, [0, 3, 7] with start 5 gives 3; a start before the first
     * marker gives -1.
     */
    private int findTimelineIndex(int start) {
        int index = -1;
        if (!timelinePositions.isEmpty()
                && start >= timelinePositions.get(0)) {
            IfengLogger.logDebug("getTimeLineIndex", "frist : " + start + " - "
                    + timelinePositions.get(0) + " - " + timelinePositions.size());
            for (Integer it : timelinePositions) {
                // 确定start前最近的一个timeline位置
                index = (it <= start) ? it : index;
            }
            IfengLogger.logDebug("getTimeLineIndex", "frist : " + start + " - result : "  + index);
        }
        return index;
    }


    /** 排序比较器，按发布时间进行比较 */
    private Comparator<ChannelItemBean> timeComparator = new Comparator<ChannelItemBean>() {
        @Override
        public int compare(ChannelItemBean o1, ChannelItemBean o2) {
            return compareUpdateTime(o1, o2);
        }

        private int compareUpdateTime(ChannelItemBean o1, ChannelItemBean o2) {
            // Parsing failures, for example a missing time, leave -1, so the first item is ordered
            // ahead.
            int comparison = -1;
            try {
                String updateTime1 = o1.getUpdateTime();
                String updateTime2 = o2.getUpdateTime();
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm", Locale.CHINA);
                Date date1 = sdf.parse(updateTime1);
                Date date2 = sdf.parse(updateTime2);
                // Later times sort first. For 10:00 against 09:00 the result is -3600000, which
                // puts the 10:00 item ahead.
                comparison = (int) (-date1.getTime() + date2.getTime());
            } catch (Exception ignore) {
            }
            return comparison;
        }

    };

    /**
     * Records which gesture or path started the current load.
     */
    enum LoadType {

        /** 上拉加载前一天数据 */
        FlipOver,
        /** 下拉刷新，切换到后一天 */
        RefreshTomorrow,
        /** 下拉刷新今天 */
        RefreshToday,
        /** 通过顶部日期点击查看往日数据 */
        CheckDate

    }

    @Override
    public boolean checkAbandon(MotionEvent event) {
        // The header may take the gesture only when the list is at its very top, allowing a first
        // row offset of up to 2 px.
        return newsList.getFirstVisiblePosition() == 0 && newsList.getChildAt(0) != null && (newsList.getChildAt(0)).getTop() >= -2;
    }

    @Override
    public void onHeaderExpanded() {

    }

    @Override
    public void onHeaderCollapsed() {

    }

    @Override
    public void onHorizontalScroll() {
        // A horizontal swipe on the header closes the page.
        finish();
    }

    private void resetHeaderScroll() {
        headScrollLayout.resetLayout();
    }

    private View footerView;
    private View footerContent;

    /**
     * showFooter and hideFooter toggle the footer content between a 0x0 size and full width with
     * wrapped height, so the hidden footer takes no space in the list.
     */
    private void showFooter() {
        if (footerView != null) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            footerContent.setLayoutParams(params);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideFooter() {
        if (footerView != null && footerContent != null) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
            footerContent.setLayoutParams(params);
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending delayed showRetry and detaches listeners and the footer before the
        // views are released.
        handler.removeCallbacksAndMessages(null);
        if(loadableWrapper != null) {
            loadableWrapper.setOnRetryListener(null);
            loadableWrapper.removeAllViews();
            loadableWrapper = null;
        }
        if(newsList != null){
            newsList.setOnItemClickListener(null);
            if(footerView != null){
                newsList.removeFooterView(footerView);
            }
            newsList = null;
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // The date dialog is dismissed after the default back handling.
        super.onBackPressed();
        if(dateSelector != null){
            dateSelector.dismiss();
        }
    }
}
