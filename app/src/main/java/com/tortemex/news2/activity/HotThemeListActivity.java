/*
 * Shows a ranked list of hot discussion topics under a collapsing header, loaded from the URL
 * passed in the intent. initViews wires the loading wrapper, the app bar offset listener and the
 * list, then loadData adds a parameter separator to that URL and starts a request with this
 * activity as listener. A result with server data lands in loadComplete, which binds the banner
 * header, hands the list to the inner adapter and reports a page statistic under the
 * server-supplied aggregate id. A missing result or missing server data ends in the retry view.
 * The aggregate id is also set as the ref on any topic link the user opens.
 */
package com.tortemex.news2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.HotThemeListPageBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PageRecyclerView;

import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;
import unnamed.UrlUtil;

/**
 * 话题榜单
 */
@NBSInstrumented
public class HotThemeListActivity extends IfengListLoadableActivity<HotThemeListPageBean> implements View.OnClickListener {
    private final String TAG = HotThemeListActivity.class.getSimpleName();
    private HotThemeListAdapter adapter;
    AppBarLayout appBarLayout;
    private ImageView backButton;
    private String url;
    private Channel channel;
    private Channel statisticChannel = new Channel();
    private ImageView bottomLine;
    private TextView titleText;
    private PageRecyclerView recyclerView;


    private HotThemeListPageBean.DataBean headerData = null;
    private GalleryListRecyclingImageView bannerImage;
    private GalleryListRecyclingImageView titleImage;
    private LoadableViewWrapper loadableWrapper;

    /**
     * Last app bar state applied to the back icon and bottom line. It starts as IDLE so initViews
     * can style the bar before any offset callback arrives.
     */
    private AppBarStateChangeListener.State appBarState = AppBarStateChangeListener.State.IDLE;
    /**
     * Statistic id for this page, taken from the server data in bindHeader or "discusslist" when
     * that is empty. It is also the ref given to opened topic links, and it is set before the
     * adapter receives items.
     */
    private String aggregateId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hottheme_list);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        IfengLogger.logDebug(TAG, "onResume");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // Either extra may be absent; a missing url makes loadData show the retry view instead of
        // sending a request.
        channel = (Channel) getExtraValue("extra.com.ifeng.news2.channelId");
        url = (String) getExtraValue("extra.com.ifeng.news2.url");
        // Falls back to an empty Channel so the setId calls in initRecyclerView and bindHeader
        // have an object to write to.
        if (channel == null) {
            channel = new Channel();
        }
        statisticChannel.setId(pageBean.getRef());
    }

    private void initViews() {
        loadableWrapper = findViewById(R.id.loadable_wrapper);
        // A click routed here goes through onBackPressed, so it closes the page with the same
        // slide-out animation as the back icon.
        loadableWrapper.setRetryClickListener(true, this::onBackClicked);
        loadableWrapper.setOnRetryListener(this::onRetryClicked);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                int totalRange = appBarLayout.getTotalScrollRange();
                // Fraction of the header scrolled away. verticalOffset is zero or negative, so an
                // offset of -150 against a range of 300 gives 0.5. A range of 0 with offset 0
                // yields NaN, which updateTitleAlpha treats like 0.
                float offset = (float) Math.abs(verticalOffset) / (float) totalRange;
                updateTitleAlpha(offset);
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                onAppBarStateChanged(state);
            }
        });
        // The loading state shows until loadComplete or loadFail replaces it with content or the
        // retry view.
        loadableWrapper.showLoading();
        titleText = (TextView) findViewById(R.id.txt_title);
        bottomLine = findViewById(R.id.bottom_line);
        recyclerView = (PageRecyclerView) findViewById(R.id.page_recycler_view);
        backButton = (ImageView) findViewById(R.id.image_back);
        titleImage = (GalleryListRecyclingImageView) findViewById(R.id.tag_img);
        bannerImage = (GalleryListRecyclingImageView) findViewById(R.id.image_fold_thumbnail);
        // Styles the back icon and bottom line for the initial IDLE state now, without waiting for
        // a callback from the offset listener.
        onAppBarStateChanged(appBarState);
        initRecyclerView();
        loadData();
        // Keeps the title and bottom line invisible until the header is fully collapsed.
        updateTitleAlpha(0);
        backButton.setOnClickListener(this);

    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The retry uses the same intent URL; with an empty URL, loadData goes straight back to the
     * retry view.
     */
    private void onRetryClicked(View view) {
        loadableWrapper.showLoading();
        loadData();
    }

    private void onAppBarStateChanged(AppBarStateChangeListener.State state) {
        // A null state is ignored and leaves appBarState unchanged.
        if (state == null) {
            return;
        }
        appBarState = state;
        // IDLE and COLLAPSED use the gray back icon, with the bottom line shown only when
        // collapsed. Any other state uses the white icon and hides the line.
        switch (state) {

            case IDLE:
            case COLLAPSED: {
                backButton.setImageResource(R.drawable.gray_back);
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    bottomLine.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                backButton.setImageResource(R.drawable.white_back);
                bottomLine.setVisibility(View.GONE);
            }
        }
    }

    private void updateTitleAlpha(float offset) {
        if (titleText != null) {
            float alpha;
            // Alpha switches in one step rather than fading. Only an offset above 0.99999 (fully
            // collapsed) gives 1, so a half-scrolled 0.5 still gives 0. The bottom line gets the
            // same alpha on top of the visibility set in onAppBarStateChanged.
            if (offset <= 0.00001) {
                alpha = 0.0f;
            } else if (offset > 0.99999) {
                alpha = 1.0f;
            } else {
                alpha = 0.0f;
            }
            titleText.setAlpha(alpha);
            if (bottomLine != null) {
                bottomLine.setAlpha(alpha);
            }
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Detached children go back to the recycled view pool. With no item animator, a full
        // notifyDataSetChanged redraws without change animations.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        // Up to 24 off-screen rows are kept and can be reattached without rebinding.
        recyclerView.setItemViewCacheSize(24);
        // Temporary channel id; bindHeader overwrites it with the aggregate id after a successful
        // load.
        channel.setId("discusslist");
        adapter = new HotThemeListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setFadingEdgeLength(0);//去掉滑动边界的阴影
        // Rows cannot take focus themselves; focus stays on the list.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void loadData() {
        if (!TextUtils.isEmpty(url)) {
            String requestUrl = buildRequestUrl();
            BeanRequest<Object, Object, HotThemeListPageBean> request = new BeanRequest<>(
                    requestUrl,
                    this,
                    HotThemeListPageBean.class,
                    ApiUrls.hotThemeParser(),
                    false,
                    259);
            request.setPriority(Request.Priority.HIGH);
            // The request is marked not to be cached, so each load and each retry issues a fresh
            // request.
            request.setShouldCache(false);
            // This activity was passed as the listener, so the outcome arrives in postExecut,
            // loadComplete and loadFail.
            getLoader().startLoading(request);
        } else {
            loadableWrapper.showRetry();
        }
    }

    @Override
    public void postExecut(BeanRequest<?, ?, HotThemeListPageBean> beanRequest) {
        super.postExecut(beanRequest);
        // Failures are posted with runOnUiThread so loadFail touches views on the main thread
        // whichever thread calls postExecut. A null request or result, or a result without server
        // data, counts as a failure here. loadComplete checks the same cases again.
        if (beanRequest == null || beanRequest.getResult() == null) {
            runOnUiThread(() -> onPostFailed(beanRequest));
        } else {
            if (beanRequest.getResult().getServerData() == null) {
                runOnUiThread(() -> onLoadFailedOnUi(beanRequest));
            }
        }
    }

    private void onPostFailed(BeanRequest beanRequest) {
        loadFail(beanRequest);
    }

    private void onLoadFailedOnUi(BeanRequest beanRequest) {
        loadFail(beanRequest);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, HotThemeListPageBean> beanRequest) {
        if (isFinishing()) {// 增加保护机制，防止加载异步数据回到时已经退出本界面的情况
            return;
        }
        if (beanRequest == null || beanRequest.getResult() == null) {
            loadFail(beanRequest);
        } else {
            HotThemeListPageBean response = beanRequest.getResult();
            HotThemeListPageBean.DataBean serverData = response.getServerData();
            // Content is shown only when server data exists; otherwise the retry view appears. The
            // list rows come from response.getData(), not from the server data.
            if (serverData != null) {
                headerData = serverData;
                loadableWrapper.showContent();
                bindHeader(serverData);
                adapter.setItems(response.getData());
            } else {
                loadableWrapper.showRetry();
            }
        }
    }

    /**
     * 只有成功加载数据的时候,才会执行这段绑定header的代码，
     */
    private void bindHeader(@NonNull HotThemeListPageBean.DataBean serverData) {
        bindBanner(serverData);
        //获取服务器下发的aggregateStaticId
        aggregateId = serverData.getAggregateStaticId();
        // TextUtils.isEmpty covers both null and "". Either falls back to "discusslist", the id
        // initRecyclerView gave the channel, so the page statistic and item refs always get a
        // non-empty id.
        if (TextUtils.isEmpty(aggregateId)) {
            aggregateId = "discusslist";
        }
        channel.setId(aggregateId);
        // Runs once per successful load, so a retry that succeeds reports the page again.
        reportPageStatistic();
    }

    /**
     * 页面加载成功之后，打页面id
     */
    private void reportPageStatistic() {
        // beanRequest.getResult().getServerData()不为空的情况下，上报
        statisticPageBean.setId(aggregateId);
        // Uses the statistic bean held by the base activity, filled with the aggregate id as id
        // and newsgroup as type before it is sent.
        statisticPageBean.setType(StatisticUtil.StatisticPageType.newsgroup.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    @Override
    public void loadFail(BeanRequest<?, ?, HotThemeListPageBean> beanRequest) {
        // A callback arriving after finish() is dropped, so neither the base handler nor the
        // wrapper is touched.
        if (isFinishing()) {
            return;
        }
        super.loadFail(beanRequest);
        loadableWrapper.showRetry();
    }


    /**
     * 构建请求的url
     *
     * @return url
     */
    private String buildRequestUrl() {
        // Adds the separator for extra parameters before the string goes to UrlUtil.appendParams:
        // "…/list" becomes "…/list?" and "…/list?a=1" becomes "…/list?a=1&". The null return is
        // not reached from loadData, which checks the URL first.
        if (!TextUtils.isEmpty(url)) {
            StringBuilder builder = new StringBuilder(url);
            //if request url contains "?",we have no need to add "?";
            if (url.contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            return UrlUtil.appendParams(builder.toString());
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Both back ids close the page through onBackPressed; every other view falls through.
        switch (view.getId()) {
            case R.id.image_back:
            case R.id.offline_image_back:
                onBackPressed();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onBackPressed() {
        finish();
        // overridePendingTransition must follow finish() directly to replace the default exit
        // animation with the slide to the right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @SuppressLint("SetTextI18n")
    private void bindBanner(HotThemeListPageBean.DataBean dataBean) {

        // Only called from bindHeader with non-null server data. The banner object is required
        // here. An empty title leaves the layout's title text as it is.
        if (dataBean != null) {
            HotThemeListPageBean.BannerBean banner = dataBean.getBanner();
            String title = banner.getTitle();
            bannerImage.setImageUrl(banner.getImg());
            titleImage.setImageUrl(banner.getTitleImg());
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On foldable devices every row is bound again after a configuration change such as
        // folding.
        if (DeviceInfoUtils.isFoldableDevice()) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Looks up the rank and title views once per inflated row so bindItem can reuse them.
     */
    class HotThemeViewHolder extends RecyclerView.ViewHolder {
        TextView numText;
        TextView titleText;

        HotThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews();
        }

        /**
         * 绑定控件
         */
        void bindViews() {
            numText = itemView.findViewById(R.id.num);
            titleText = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Renders the topic list supplied by setItems, each row with its 1-based rank. A null list
     * counts as zero rows.
     */
    class HotThemeListAdapter extends RecyclerView.Adapter {
        Context context;
        private List<HotThemeListPageBean.ListBean> items;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((HotThemeViewHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        HotThemeListAdapter(Context context) {
            this.context = context;
        }

        void setItems(List<HotThemeListPageBean.ListBean> items) {
            // The list is stored as given, not copied, and every row is rebound.
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * 创建列表项view
         *
         * @param parent   parent
         * @param viewType viewType
         * @return ViewHolder
         */
        @NonNull
        public HotThemeViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            return new HotThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hottheme_list, parent, false));
        }

        /**
         * 绑定列表项数据
         *
         * @param holder   holder
         * @param position position
         */
        public void bindItem(@NonNull HotThemeViewHolder holder, int position) {
            HotThemeListPageBean.ListBean item = getItem(position);
            holder.numText.setText((position + 1) + "");
            // The rank is position + 1. Ranks 1–3 get the first color, 4–10 the second, and 11
            // onwards the third. For example, position 5 shows rank 6 in the second color.
            if (position + 1 < 4) {
                holder.numText.setTextColor(context.getResources().getColor(R.color.day_F54343_night_D33939));
            } else if (position + 1 < 11) {
                holder.numText.setTextColor(context.getResources().getColor(R.color.day_FF7900_night_DE6900));
            } else {
                holder.numText.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
            }
            holder.titleText.setText(item.getTitle());
            // A new click listener is set on every bind, so a recycled row opens the item it
            // currently shows.
            holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        }

        private void onItemClick(HotThemeListPageBean.ListBean item, View view) {
            Bundle args = new Bundle();
            Extension link = item.getLink();
            // Clicking an item without a link, or with an empty link URL, does nothing. Otherwise
            // the link's page statistic gets this page's aggregate id as ref, and the URL is
            // passed under the same extra key that initIntentData reads.
            if(link != null && !TextUtils.isEmpty(link.getUrl())) {
                link.getPageStatisticBean().setRef(aggregateId);
                args.putString("extra.com.ifeng.news2.url", link.getUrl());
                ActivityRouter.openExtensionWithChannelBundle(context, link, 0, null, args);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        HotThemeListPageBean.ListBean getItem(int position) {
            return items.get(position);
        }
    }
}
