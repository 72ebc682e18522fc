/*
 * Default search page: when its view is created, it adds a search-history panel to the root layout
 * and requests hot-word data with action=default. When that request completes, a
 * SearchHotWordHolder is created, its view is added after the history, and the result is bound to
 * it. Taps on history entries or hot words come back through accept, which hands the keyword and
 * type to SearchActivity.searchWithTag. pullNum goes into every hot-word URL and is incremented
 * after each completed request. A channel show and a page statistic are sent once in onCreate with
 * the fixed srh page id.
 */
package com.tortemex.news2.search;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.SearchHistoryLayout;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.Request;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.PushCallback;
import unnamed.SearchHotWordHolder;
import unnamed.UrlUtil;
import unnamed.BeanRequest;
import unnamed.LoadListener;

/**
 * 搜索默认页
 */

@NBSInstrumented
public class SearchPageFragment extends BaseFragment implements PushCallback {

    /**
     * from ref
     */
    private String pageRef;

    /**
     * 请求次数，每次加载完成后递增
     */
    private int pullNum = 1;

    /**
     * 统计id
     */
    private String pageId = StatisticUtil.SpecialPageId.srh.toString();

    /**
     * 基础容器
     */
    private LinearLayout rootLayout;

    /**
     * 历史搜索容器
     */
    private SearchHistoryLayout historyLayout;

    /**
     * 结果展示容器
     */
    private SearchHotWordHolder resultHelper;

    /**
     * 结果加载callback
     */
    LoadListener<ChannelListUnits> loadCallback = new LoadListener<ChannelListUnits>() {
        @Override
        public void loadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
            // A response arriving after the activity is gone is dropped before pullNum is
            // incremented.
            if (getActivity() == null || getActivity().isFinishing()) return;

            ChannelListUnits result = request.getResult();
            // The action is read back from the request URL, so only responses built for "default"
            // are shown. pullNum still increments on every completion, so the next URL carries 2
            // after the first.
            String action = parseAction(request.getUrl().toString());
            if ("default".equals(action)) {
                showResults(result);
            }

            pullNum++;
        }

        // A failure shows nothing and leaves pullNum unchanged.
        @Override
        public void loadFail(BeanRequest<?, ?, ChannelListUnits> request) {

        }

        @Override
        public void postExecut(BeanRequest<?, ?, ChannelListUnits> request) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // The ref has to be read before sendStatistic puts it into the bean.
        readBundleArgs(getArguments());

        // Both reports use the fixed pageId rather than anything from the arguments.
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(pageId);
        sendStatistic();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Only ref is taken from the bean; a missing bundle or bean leaves pageRef null.
     */
    private void readBundleArgs(Bundle arguments) {
        if (arguments != null) {
            PageStatisticBean pageStatisticBean = (PageStatisticBean) arguments.getSerializable("action.com.ifeng.new2.page.statistic.bean");
            if (pageStatisticBean != null) {
                pageRef = pageStatisticBean.getRef();
            }
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.search.SearchPageFragment");
        super.onResume();

        // historyLayout is null until the first onViewCreated, and after that the list is
        // refreshed on every resume.
        if (historyLayout != null) {
            historyLayout.refreshList();
        }

        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.search.SearchPageFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.search.SearchPageFragment", container);
        View root = inflater.inflate(R.layout.fragment_search_page, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.search.SearchPageFragment");
        return root;
    }

    /**
     * init views
     *
     * @param view root
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * 页面统计
     */
    private void sendStatistic() {
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(pageId);
        bean.setRef(pageRef);
        bean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    /**
     * init views
     *
     * @param view root
     */
    private void initViews(View view) {
        // The history view is added to this layout first; the hot-word view is added later, when
        // the request completes.
        rootLayout = (LinearLayout) view.findViewById(R.id.search_linear_root);

        //显示历史
        setupHistory();
        //显示结果
        loadSearchData("default");
    }

    /**
     * 初始化历史记录
     */
    private void setupHistory() {
        // The history view is created and added once, then kept in the field, so later calls only
        // refresh it. Its click listener is this fragment, so taps reach accept.
        if (historyLayout == null) {
            historyLayout = new SearchHistoryLayout(getContext());
            rootLayout.addView(historyLayout);

            historyLayout.setOnSearchWordItemClickListener(this);
            historyLayout.setSearchId(pageId);
        }

        historyLayout.refreshList();
    }

    /**
     * 加载数据 高优先级
     *
     * @param action 请求数据action
     */
    private void loadSearchData(@NonNull String action) {
        // pullNum is read when the URL is built, so each request carries the count of completions
        // so far, plus one.
        BeanRequest beanRequest = new BeanRequest<>(buildSearchUrl(action),
                loadCallback, ChannelListUnits.class, ApiUrls.channelListParser(), false,
                259, false).setPriority(Request.Priority.HIGH);
        IfengNewsApp.getBeanLoader().submit(beanRequest);
    }

    /**
     * 热词url action pullnum
     *
     * @param action 请求数据action
     */
    private String buildSearchUrl(@NonNull String action) {
        // An empty base URL gives an empty request URL.
        if (TextUtils.isEmpty(AppConfig.SEARCH_PAGE_URL)) return "";

        StringBuilder urlBuilder = new StringBuilder(AppConfig.SEARCH_PAGE_URL);
        // The separator follows the base: one without "?" gets "?action=default&pullNum=1", and
        // one that already has a query gets "&action=default&pullNum=1".
        if (AppConfig.SEARCH_PAGE_URL.contains("?")) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        }

        urlBuilder.append("action=").append(action)
                .append("&pullNum=")
                .append(pullNum);

        return UrlUtil.buildUrl(urlBuilder.toString());
    }

    /**
     * 根据url得到请求的action参数
     *
     * @param uri 请求url
     */
    private String parseAction(String uri) {
        // getQueryParameter returns null when the action parameter is absent, and that null fails
        // the "default" check.
        Uri parse = Uri.parse(uri);
        return parse.getQueryParameter("action");
    }

    /**
     * 结果展示
     *
     * @param result 结果
     */
    private void showResults(ChannelListUnits result) {

        // A new holder is created and its view appended on each call. The field keeps only the
        // latest holder, which is the one onDestroy detaches.
        resultHelper = new SearchHotWordHolder(getContext());
        resultHelper.setListener(this);
        rootLayout.addView(resultHelper.getView());

        resultHelper.bindUnits(result);


    }

    @Override
    public void onDestroy() {
        // Listeners pointing at this fragment are removed from both views before destruction;
        // resultHelper is still null if no result was shown.
        if (historyLayout != null) {
            historyLayout.setOnSearchWordItemClickListener(null);
        }

        if (resultHelper != null) {
            resultHelper.setListener((PushCallback) null);
        }

        super.onDestroy();
    }

    /**
     * 搜索历史及热词点击回调
     *
     * @param keyword 搜索词
     * @param type    来源标识
     */
    @Override
    public void accept(String keyword, String type) {
        // Empty keywords and taps after the activity is finishing are ignored. The cast assumes
        // the host activity is a SearchActivity.
        if (TextUtils.isEmpty(keyword) || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ((SearchActivity) getActivity()).searchWithTag(keyword, type);
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.search.SearchPageFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.search.SearchPageFragment");
    }
}
