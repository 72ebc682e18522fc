/*
 * Shows one tab of search results as a paged list whose adapter and request depend on searchType:
 * values 0 to 2 use a ChannelRecyclerAdapter fed by ChannelListUnits, and 3 uses a
 * SearchSubscriptionAdapter fed by SearchSubscriptionNewList. setSearchArgs has to be called
 * before onCreate for the page statistic to carry channelId, and before onViewCreated for
 * initAdapter to pick the matching adapter. After the views are built, the inherited loadData
 * starts loading; page requests go through loadPage and loadMore to requestData, which builds a
 * per-type URL and submits a BeanRequest with this fragment as the listener. postExecut then
 * filters or highlights the parsed result, or sets it to null when nothing usable remains.
 * loadComplete and loadFail move the list footer to its final state once the last page is reached,
 * and onResume rebinds rows that show channels or self-media entries.
 */
package com.tortemex.news2.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SearchSubscriptionItemNewBean;
import com.tortemex.news2.bean.SearchSubscriptionNewList;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.search.adapter.SearchSubscriptionAdapter;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.form.PageEntity;
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.SearchTextUtils;
import unnamed.DeviceInfoUtils;
import unnamed.UrlUtil;
import unnamed.OnDataLoadListener;
import unnamed.ListAdapterConfig;
import unnamed.NewsCacheManager;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.CacheLifecycle;

/**
 * 搜索分类的fragment
 */
@NBSInstrumented
public class SearchClassificationFragment extends IfengListLoadableFragment<PageEntity>
        implements OnDataLoadListener<PageEntity>, PullRefreshRecyclerView.OnRefreshListener {

    /**
     * 搜索类型 0 主页 1 视频 2 图片 3 订阅
     */
    private int searchType = 0;
    /**
     * channelId
     */
    private String channelId;
    /**
     * 搜索关键字
     */
    private String keyword;
    /**
     * 页面统计 Ref
     */
    private String pageRef;
    /**
     * pageTag
     */
    private String pageTag;
    /**
     * 是否已统计本页
     */
    private boolean statisticSent = false;
    /**
     * loadableWrapper
     */
    private LoadableViewWrapper loadableWrapper;
    /**
     * 结果列表
     */
    protected PullRefreshRecyclerView listView;
    /**
     * ListAdapterConfig
     */
    public ListAdapterConfig listHelper;
    /**
     * 适配器
     */
    private CommenRecyclerAdapter adapter;

    /**
     * 设置页面参数
     *
     * @param type    搜索类型
     * @param id      channelId
     * @param keyword 搜索关键字
     */
    public void setSearchArgs(int type, String id, String keyword) {
        // Only stores the values; initAdapter, loadMore, the URL builders and sendPageStatistic
        // read them later. initAdapter runs only while adapter is null, so calling this after the
        // view exists does not swap the adapter type.
        searchType = type;
        this.keyword = keyword;
        channelId = id;
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channelId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The NBS calls bracket each lifecycle override for the instrumentation agent, with begin
        // and end calls placed around the super call.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Arguments are read before sendPageStatistic so that pageRef and pageTag are already set
        // when the statistic bean is filled.
        readBundleArgs(getArguments());
        sendPageStatistic();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Only ref and tag are taken from the bean stored under this key. A missing bundle or bean
     * leaves both fields null, and they are then sent as null.
     */
    private void readBundleArgs(Bundle arguments) {
        if (arguments != null) {
            PageStatisticBean pageStatisticBean = (PageStatisticBean) arguments.getSerializable("action.com.ifeng.new2.page.statistic.bean");
            if (pageStatisticBean != null) {
                pageRef = pageStatisticBean.getRef();
                pageTag = pageStatisticBean.getTag();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.search.SearchClassificationFragment", container);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_search_result_classification, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.search.SearchClassificationFragment");
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first: it builds the list, adapter and pager that loading uses, and
        // loadMore returns false while listView is still null.
        initViews(view);
        loadData();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.search.SearchClassificationFragment");
        super.onResume();
        //每次显示当前页面都刷新频道及自媒体相关的列表项
        if (adapter != null) {
            // For type 0, only rows whose view style is channel, zmtlist or singlezmt are rebound,
            // one notifyItemChanged each, so other rows keep their bound state. Types 1 and 2 are
            // not touched. The cast for type 3 holds because initAdapter creates a
            // SearchSubscriptionAdapter for that value.
            if (searchType == 0) {
                final List<ChannelItemBean> datas = adapter.getItems();
                for (int i = 0; i < datas.size(); i++) {
                    if (TextUtils.equals("channel", datas.get(i).getViewFromStyle())
                            || TextUtils.equals("zmtlist", datas.get(i).getViewFromStyle())
                            || TextUtils.equals("singlezmt", datas.get(i).getViewFromStyle())
                    ) {
                        adapter.notifyItemChanged(i);
                    }
                }
            } else if (searchType == 3) {
                ((SearchSubscriptionAdapter) adapter).refreshCheckedState();
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.search.SearchClassificationFragment");
    }

    /**
     * init views
     *
     * @param view root
     */
    protected void initViews(View view) {
        // The wrapper also serves as the CacheLifecycle returned by getLoadableView, and it shows
        // the no-result image set below.
        loadableWrapper = (LoadableViewWrapper) view.findViewById(R.id.search_result_loadable_wrapper);//外层容器

        // Retry taps reach onRetry, which skips the retry once currentPage has passed totalPage.
        loadableWrapper.setOnRetryListener(this);
        loadableWrapper.setEmptyImg(getContext().getResources().getDrawable(R.drawable.image_no_result_icon));

        listView = (PullRefreshRecyclerView) view.findViewById(R.id.lv_search_result_list);

        // The adapter must exist before setAdapter below. A searchType outside 0 to 3 leaves it
        // null.
        initAdapter();

        // getPager creates the field lazily, so this local is the same object as the
        // listHelper field.
        ListAdapterConfig listHelper = getPager();
        listHelper.setAutoLoad(true);
        // The footer starts in state 3, and loadComplete or loadFail switch it to state 2 when the
        // last page is reached.
        listView.setFooterState(3);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setListViewListener(this);
        listView.setPager(listHelper);
        // With no item animator, the notifyItemChanged calls in onResume rebind rows without a
        // change animation.
        listView.setItemAnimator(null);
        listView.removeTopBarPlaceHolder();
        // Pull-to-refresh is off, which is why onRefresh is left empty.
        listView.setPullRefreshEnable(false);//不支持下拉刷新

    }

    private void initAdapter() {
        if (adapter == null) {
            // Types 0, 1 and 2 share a ChannelRecyclerAdapter that starts with an empty
            // ChannelItemBean list, and type 3 gets a SearchSubscriptionAdapter bound to
            // channelId. The null check keeps the first adapter, and the items it holds, when the
            // view is recreated.
            if (searchType == 0 || searchType == 1 || searchType == 2) {
                adapter = new ChannelRecyclerAdapter(getContext(), createChannel());
                ((ChannelRecyclerAdapter) adapter).setTopLineHidden(true);
                adapter.setItems(new ArrayList<ChannelItemBean>());
            } else if (searchType == 3) {
                adapter = new SearchSubscriptionAdapter(getContext(), channelId);
                adapter.setItems(new ArrayList<SearchSubscriptionItemNewBean>());
            }
        }
    }

    private Channel createChannel() { // 不展示负反馈
        // The channel passed to the adapter turns negative feedback off and carries channelId.
        Channel channel = new Channel();
        channel.setShowNegativeFeedback(false);
        channel.setId(channelId);
        return channel;
    }

    @Override
    public ListAdapterConfig getPager() {
        // The config is created lazily with the inherited pageSize. The same instance is given to
        // the list view and is asked for hasMore in loadFail.
        if (listHelper == null) {
            listHelper = new ListAdapterConfig(this, pageSize);
        }
        return listHelper;
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public NewsCacheManager getLoader() {
        return IfengNewsApp.getBeanLoader();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRetry(View v) {
        // A retry after the last page is dropped, so no request is made beyond totalPage.
        if (currentPage > totalPage) return;
        super.onRetry(v);
    }

    /**
     * The pager asks for a page through loadPage (OnDataLoadListener's default, which the list
     * base's loadPage hides): it is loadMore here.
     */
    @Override
    public boolean loadPage(int page, int pageSize) {
        return loadMore(page, pageSize);
    }

    @Override
    public boolean loadMore(int page, int confVersion) {
        // Before initViews there is no list to fill, so no request is made. With an empty keyword
        // nothing is submitted, but the base loadPage still runs and its result is returned. The
        // second argument is the pageSize that loadPage passes in; requestData uses it only in the
        // subscription URL.
        if (listView == null) {
            return false;
        }
        if (!TextUtils.isEmpty(keyword)) {
            requestData(keyword, page, confVersion, this);
        }
        return super.loadPage(page, confVersion);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, PageEntity> request) {
        // The base handling runs first; the checks below then reduce every unusable outcome to a
        // null result.
        super.postExecut(request);
        PageEntity beans = request.getResult();
        if (beans == null) {
            //置空数据，然后在loadComplete回调中展示空白页
            request.setResult(null);
            return;
        }
        // ChannelListUnits that are empty or have no data become null. Otherwise the items are
        // filtered, and a list that ends up empty also becomes null. A subscription list becomes
        // null when empty and is highlighted otherwise. Any other result class becomes null.
        if (beans instanceof ChannelListUnits) {// 处理主页、视频、图库等列表
            if (((ChannelListUnits) beans).isEmpty()
                    || beans.getData() == null) {
                //置空数据，然后在loadComplete回调中展示空白页
                request.setResult(null);
            } else {
                // filterItems removes entries through the list's own iterator and rewrites the
                // titles of the entries it keeps.
                filterItems(((ChannelListUnits) beans).getData());
                //处理后列表项全被过滤掉
                if (beans.getData() == null || beans.getData().isEmpty()) {
                    request.setResult(null);
                }
            }
        } else if (beans instanceof SearchSubscriptionNewList) { // 处理订阅列表
            List<SearchSubscriptionItemNewBean> dataList = ((SearchSubscriptionNewList) beans).getData();
            if (dataList == null || dataList.isEmpty()) {
                request.setResult(null);
            } else {
                highlightNames(dataList);
            }
        } else {
            request.setResult(null);
        }
    }

    /**
     * An item is kept only if it is non-null and either has a title or has view style channel;
     * kept bigtopic items with an empty newsList, and hotspot or zmtlist items with an empty
     * relation list, are removed too. For example, [null, untitled channel, untitled doc, titled
     * hotspot with no relations] leaves only the untitled channel item. Every survivor gets its
     * title passed through replaceEmTags and its query set to keyword.
     */
    private void filterItems(List<ChannelItemBean> bigTopicBeanList) {
        if (bigTopicBeanList != null && bigTopicBeanList.size() > 0) {
            Iterator<ChannelItemBean> iterator = bigTopicBeanList.iterator();
            while (iterator.hasNext()) {
                ChannelItemBean channelItemBean = iterator.next();
                if (channelItemBean != null
                        && (!TextUtils.isEmpty(channelItemBean.getTitle())
                        || TextUtils.equals("channel", channelItemBean.getViewFromStyle()))
                ) {
                    if ("bigtopic".equals(channelItemBean.getViewFromStyle()) &&
                            channelItemBean.getNewsList().size() == 0) {
                        //newsList为空的大专题不展示
                        iterator.remove();
                        continue;
                    } else if ("hotspot".equals(channelItemBean.getViewFromStyle())
                            && channelItemBean.getRelation().size() == 0) {
                        //relationList为空的热点不展示
                        iterator.remove();
                        continue;
                    } else if ("zmtlist".equals(channelItemBean.getViewFromStyle())
                            && channelItemBean.getRelation().size() == 0) {
                        //relationList为空的自媒体列表不展示
                        iterator.remove();
                        continue;
                    }
                    //高亮关键字处理
                    channelItemBean.setTitle(SearchTextUtils.replaceEmTags(channelItemBean.getTitle()));
                    channelItemBean.setQuery(keyword);
                } else {
                    //过滤空项及标题为空的非频道项
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Each occurrence of keyword in the name is wrapped in em tags, since String.replace replaces
     * them all. For example, name "Tech News" with keyword "News" becomes "Tech <em>News</em>"
     * before replaceEmTags. Names without the keyword still get redName from the unchanged name.
     * Beans are skipped when the name or keyword is empty.
     */
    private void highlightNames(List<SearchSubscriptionItemNewBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            for (SearchSubscriptionItemNewBean bean : dataList) {
                if (bean != null && !TextUtils.isEmpty(bean.getName()) && !TextUtils.isEmpty(keyword)) {
                    String nameStr = bean.getName();
                    if (nameStr.contains(keyword)) {
                        nameStr = nameStr.replace(keyword, "<em>" + keyword + "</em>");
                    }
                    bean.setRedName(SearchTextUtils.replaceEmTags(nameStr));
                }
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, PageEntity> requst) {
        // Nothing, not even the base handling, runs once the activity is gone or finishing, so no
        // view is touched after that.
        if (getActivity() == null || getActivity().isFinishing() || getContext() == null) {
            return;
        }
        super.loadComplete(requst);

        // The footer changes only on exactly the last page. A result that moves currentPage past
        // totalPage does not match here.
        if (currentPage == totalPage) {
            listView.setFooterState(2);
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, PageEntity> request) {
        super.loadFail(request);
        // After a failure the footer is also set to state 2 when the pager reports no more pages
        // or currentPage has reached totalPage.
        if (!getPager().hasMore() || currentPage >= totalPage) {
            listView.setFooterState(2);
        }
    }

    @Override
    public void onDestroy() {
        // The list is released and its listener cleared before super.onDestroy, so it stops
        // calling back into this fragment.
        if (listView != null) {
            listView.release();
            listView.setListViewListener(null);
        }
        super.onDestroy();
    }

    private void requestData(String keyword, int page, int confVersion, LoadListener listener) {
        // Only type 0 submits with HIGH priority and false as the last constructor flag. Types 1
        // to 3 pass true, and type 3 parses with the subscription parser. Any other type submits
        // nothing.
        switch (searchType) {
            case 0:
                BeanRequest pageRequest = new BeanRequest<>(buildPageUrl(keyword, page), listener, ChannelListUnits.class,
                        ApiUrls.channelListParser(), false, 259, false).setPriority(Request.Priority.HIGH);
                IfengNewsApp.getBeanLoader().submit(pageRequest);
                break;
            case 1:
                IfengNewsApp.getBeanLoader().submit(new BeanRequest(buildVideoUrl(keyword, page), listener,
                        ChannelListUnits.class, ApiUrls.channelListParser(), false, 259, true));
                break;
            case 2:
                IfengNewsApp.getBeanLoader().submit(new BeanRequest(buildSlideUrl(keyword, page), listener,
                        ChannelListUnits.class, ApiUrls.channelListParser(), false, 259, true));
                break;
            case 3:
                IfengNewsApp.getBeanLoader().submit(new BeanRequest(buildSubscriptionUrl(keyword, page, confVersion), listener,
                        SearchSubscriptionNewList.class, ApiUrls.searchSubscriptionParser(), false, 259, true));
                break;
            default:
                break;
        }
    }

    private String buildPageUrl(String keyword, int page) {
        try {
            // The keyword is URL-encoded as UTF-8 before formatting, so "a b" becomes "a+b". For
            // page 2 the result is the formatted template plus "&page=2". Any exception is logged
            // and "" is returned.
            String url = String.format(AppConfig.SEARCH_MAIN_URL, URLEncoder.encode(keyword, "UTF-8")) + "&page=" + page;
            return UrlUtil.buildUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String buildSlideUrl(String keyword, int page) {
        try {
            // Same as buildPageUrl but built on SEARCH_TYPE_URL, with "&type=slide" appended after
            // the page number.
            String url = String.format(AppConfig.SEARCH_TYPE_URL, URLEncoder.encode(keyword, "UTF-8")) + "&page=" + page + "&type=slide";
            return UrlUtil.buildUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String buildVideoUrl(String keyword, int page) {
        try {
            // Same as buildSlideUrl, with "&type=video" instead.
            String url = String.format(AppConfig.SEARCH_TYPE_URL, URLEncoder.encode(keyword, "UTF-8")) + "&page=" + page + "&type=video";
            return UrlUtil.buildUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String buildSubscriptionUrl(String keyword, int page, int confVersion) {
        try {
            // Here page and confVersion are format arguments of the template instead of appended
            // parameters.
            String url = String.format(AppConfig.SEARCH_SUBSCRIPTION_URL, URLEncoder.encode(keyword, "UTF-8"), page, confVersion);
            return UrlUtil.buildUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 页面统计
     */
    private void sendPageStatistic() {
        // The flag limits this to one send per fragment instance. It is called from onCreate, so
        // channelId is whatever setSearchArgs set before that.
        if (statisticSent) return;

        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(channelId);
        bean.setRef(pageRef);
        bean.setTag(pageTag);
        bean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();

        statisticSent = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The wrapper field outlives the view, so its retry listener is removed here.
        if (loadableWrapper != null) {
            loadableWrapper.setOnRetryListener(null);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A full rebind on configuration change happens only on foldable devices, and only once an
        // adapter exists.
        if (DeviceInfoUtils.isFoldableDevice() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.search.SearchClassificationFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.search.SearchClassificationFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }
}
