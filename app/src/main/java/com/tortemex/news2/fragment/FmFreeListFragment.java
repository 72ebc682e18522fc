/*
 * Shows a paged list of free audio channels for one node and opens an album screen when an entry
 * is tapped. The node id comes from the fragment arguments and goes into every list URL made by
 * buildUrl. requestPage hands each request to the shared bean loader with this fragment as
 * listener. Replies pass through postExecute, which nulls results that carry no usable data, and
 * then reach loadComplete or loadFail, which stop the list's refresh indicator. Pull-down refresh,
 * retry, onRefresh and load-more each go through requestPage with their own style value.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.FmChannelDataListBean;
import com.tortemex.news2.bean.FmChannelListBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeanRequest;
import unnamed.FmChannelListAdapter;
import unnamed.LoadableView;
import unnamed.ApiUrls;
import unnamed.RetryListener;
import unnamed.AppConfig;
import unnamed.UrlUtil;

/**
 * 一点听免费音频列表Fragment
 */
@NBSInstrumented
public class FmFreeListFragment extends IfengListLoadableFragment<FmChannelListBean>
        implements View.OnClickListener, AdapterView.OnItemClickListener, PageListViewWithHeader.ListViewListener{

    private LoadableViewWrapper loadStateView;
    private ChannelList channelList;
    /**
     * Item list given to the adapter in initViews; loadComplete clears it when page 1 comes back,
     * so a new first page does not stack on the old rows.
     */
    private List<FmChannelDataListBean> dataList = new ArrayList<>();
    private FmChannelListAdapter channelAdapter;
    private Handler handler;

    /**
     * Set from the arguments in onCreate; used as the adapter's statistic channel and as the first
     * value in the list URL.
     */
    private String nodeId;
    private String cardTitle;

    /**
     * The Handler is made in the constructor, so it binds to the looper of the thread that built
     * the fragment; pullDownRefresh posts its delayed load there.
     */
    public FmFreeListFragment() {
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //参数处理
        Bundle bundle = getArguments();
        // A fragment created without arguments fails here at once, before any view or request
        // reads nodeId.
        if (bundle == null) {
            throw new IllegalArgumentException("bundle params must not be null.");
        }
        nodeId = bundle.getString("fm.node_id");
        cardTitle = bundle.getString("fm.card_title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_channel_list, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Runs from onCreateView, after onCreate has set nodeId, which the adapter's statistic channel
     * is taken from here.
     */
    private void initViews(@NonNull View rootView) {
        loadStateView = (LoadableViewWrapper) rootView.findViewById(R.id.load_state_view);
        loadStateView.setOnRetryListener((RetryListener) this);

        channelList = (ChannelList) rootView.findViewById(R.id.fm_channel_lv);
        channelAdapter = new FmChannelListAdapter(getActivity());
        channelAdapter.setItems(dataList);
        channelAdapter.setStatisticChannel(nodeId);
        channelList.setAdapter(channelAdapter);
        // Pagination state comes from the base fragment; loadComplete hands the list
        // its pager again when page 1 arrives.
        channelList.setDataProvider(getDataProvider());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setDividerHeight(1);
    }

    @Override
    public LoadableView getLoadableView() {
        return loadStateView;
    }

    @Override
    public Class<FmChannelListBean> getBeanClass() {
        return FmChannelListBean.class;
    }

    @Override
    public void postExecute(BeanRequest<?, ?, FmChannelListBean> request) {
        FmChannelListBean bean = request.getResult();

        // A missing reply, or one whose code is not 200, has its result cleared so later steps see
        // null.
        if (bean == null || bean.getCode() != 200) {
            request.setResult(null);
        }

        // The data check is separate, so a reply with code 200 but a null or empty data list is
        // cleared too; a 200 reply with zero entries ends as a null result.
        ArrayList<FmChannelDataListBean> data = bean != null ? bean.getData() : null;
        if (data == null || data.isEmpty()) {
            request.setResult(null);
        }
        super.postExecute(request);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, FmChannelListBean> request) {
        // Replies that arrive after the fragment is detached are dropped; onDestroy sets
        // channelList to null, so touching it here could fail.
        if (!isAdded()) return;
        channelList.stopRefresh();
        // The page is read back from the request's own URL; a page-1 reply, whatever started it,
        // restarts the list and its paging.
        int pageNumber = parsePageNumber(request);
        if (pageNumber == 1) {
            if (dataList != null && !dataList.isEmpty()) {
                dataList.clear();
            }
            channelList.setDataProvider(getDataProvider());
            resetPageState();
        }
        super.loadComplete(request);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, FmChannelListBean> request) {
        if (isAdded()) {
            channelList.stopRefresh();
            super.loadFail(request);
        }
    }

    @Override
    public void pullDownRefresh(boolean refresh) {
        // The statistic is recorded even when detached; the scroll, indicator and delayed request
        // only run while the fragment is added.
        super.recordRefreshStatistic(refresh);
        if(isAdded()){
            channelList.setSelection(0);
            channelList.startRefresh();
            // The page-1 request is posted 300 ms later on the handler's thread, after the list
            // has jumped to the top and shown its indicator.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    requestPage(1, 259);
                }
            }, 300);
        }
    }

    /**
     * 解析URL，获取到当前请求的页号
     */
    private int parsePageNumber(BeanRequest eventRequest) {
        // Defaults to page 1: a URL with no page parameter makes parseInt throw on null, which is
        // caught, so such a URL counts as page 1; a URL ending in page=3 gives 3.
        int page = 1;
        try {
            page = Integer.parseInt(Uri.parse(eventRequest.getUrl().
                    toString()).getQueryParameter("page"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Every load goes through here: the request carries this fragment as listener, the
     * channel-list parser, the style value and the base class's requestTag.
     */
    private void requestPage(int pageNumber, int style) {
        String url = buildUrl(pageNumber);
        IfengNewsApp.getBeanLoader().startLoading(
                new BeanRequest(url, this, FmChannelListBean.class,
                        ApiUrls.fmChannelListParser(), false, style, true).setTag(requestTag));
    }

    /**
     * The template receives nodeId, the literal default and the page index in that order; UrlUtil
     * then adds the shared query parameters.
     */
    private String buildUrl(int pageIndex) {
        return UrlUtil.addCommonParams(String.format(AppConfig.fmChannelListUrl, nodeId, "default", pageIndex));
    }

    /**
     * Requests the given page with style 259 and returns false in every case; the reply arrives
     * through postExecute and loadComplete.
     */
    @Override
    public boolean onLoadMore(int page, int totalItems) {
        requestPage(page, 259);
        return false;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Only rows whose item is a FmChannelDataListBean open the album screen, passing its id as
     * pid; any other item is ignored, and the exit instrumentation still runs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        Object item = parent.getItemAtPosition(position);
        if (item != null && item instanceof FmChannelDataListBean) {
            FmChannelDataListBean launchBean = (FmChannelDataListBean) item;
            //跳转一点听详情
            Intent intent = new Intent(getActivity(), FmAlbumActivity.class);
            intent.putExtra("pid", launchBean.getId());
            intent.putExtra("ifeng.page.attribute.ref",
                    StatisticUtil.SpecialPageId.fmmore.toString());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onRetry(View v) {
        // Shows the loading state first, then requests page 1 with style 258.
        getLoadableView().showLoading();
        requestPage(1, 258);
    }

    @Override
    public void onRefresh() {
        // Requests page 1 at once with style 257, without the scroll-to-top or delay that
        // pullDownRefresh adds.
        requestPage(1, 257);
    }

    /**
     * Listeners are cleared before the views are released and nulled, so no view keeps pointing
     * back at this fragment.
     */
    @Override
    public void onDestroy() {
        if (loadStateView != null) {
            loadStateView.setOnRetryListener((RetryListener) null);
            loadStateView.setOnRetryListener((View.OnClickListener) null);
            loadStateView.removeAllViews();
            loadStateView = null;
        }
        if (channelList != null) {
            channelList.setOnItemClickListener(null);
            channelList.setListViewListener(null);
            channelList.setListProgress(null);
            channelList.setOnFlingListener(null);
            channelList.release();
            channelList = null;
        }
        super.onDestroy();
    }
}
