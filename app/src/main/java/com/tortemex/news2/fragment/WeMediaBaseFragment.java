/*
 * Base for pages that list one media account's content under a single navigation tab, with
 * subclasses supplying the request (createLoader) and the adapter (createAdapter). newInstance
 * packs the nav name, tag and URL, channel id, media type, index and a statistic ref into
 * arguments, and onCreate unpacks them into fields. onCreateView builds a recycler inside a
 * wrapper; onViewCreated then wires the adapter, pager and layout manager, giving "miniVideo" tabs
 * a two-column grid whose taps open the tapped video. onLoadMore and onRetry both go through
 * loadPage, and buildPageUrl adds the followid and page query to the nav URL.
 */
package com.tortemex.news2.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WeMediaMainPageNav;
import com.tortemex.news2.bean.WeMediaPageBean;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.WeMediaWrapper;
import com.tortemex.news2.widget.recyclerview_divider.SpacesItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.form.PageEntity;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;
import com.jaltavia.view.recyclerview.RecyclerOnItemClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ChannelItemRenderUtil;
import unnamed.DeviceInfoUtils;
import unnamed.InfoFlowRecorder;
import unnamed.ActivityRouter;
import unnamed.UrlUtil;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;

@NBSInstrumented
public abstract class WeMediaBaseFragment<T extends PageEntity> extends IfengListLoadableFragment<T> implements PullRefreshRecyclerView.OnRefreshListener {

    protected PullRefreshRecyclerView recyclerView;
    protected WeMediaWrapper wrapper;
    protected String mediaType;
    protected String navName;
    protected String navTag;
    protected String navUrl;
    protected CommenRecyclerAdapter adapter;
    protected String channelId;
    protected String statisticRef;
    protected int fragmentIndex;
    /**
     * Backs the adapter; the grid click handler reads the tapped item from it by position.
     */
    private ArrayList<ChannelItemBean> dataList = new ArrayList();
    private ChannelItemBean clickedItem;
    private RecyclerOnItemClickListener itemClickListener;

    /**
     * Returns null when nav is null or its tag is empty, so callers must handle a missing
     * fragment.
     */
    public static WeMediaBaseFragment newInstance(int fragmentIndex, String cid, String mediaType, WeMediaMainPageNav nav, String ref) {
        if (nav == null || TextUtils.isEmpty(nav.getTag())) {
            return null;
        }

        // The concrete type is always WeMediaListFragment, whatever mediaType is.
        WeMediaBaseFragment<WeMediaPageBean> fragment = new WeMediaListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("ifeng.we.media.nav_name", nav.getName());
        bundle.putString("ifeng.we.media.nav_tag", nav.getTag());
        bundle.putString("ifeng.we.media.nav_url", nav.getUrl());

        bundle.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", fragmentIndex);
        bundle.putString("ifeng.we.media.cid", cid);

        PageStatisticBean bean = new PageStatisticBean();
        bean.setRef(ref);

        // Only the ref is stored in the bean; onCreate reads back nothing else from it.
        bundle.putSerializable("action.com.ifeng.new2.page.statistic.bean", bean);

        bundle.putString("ifeng.we.media.type", mediaType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null or 0, and loadPage then sends nothing because
        // channelId is empty.
        if (getArguments() != null) {
            fragmentIndex = getArguments().getInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", 0);
            channelId = getArguments().getString("ifeng.we.media.cid");
            mediaType = getArguments().getString("ifeng.we.media.type");
            PageStatisticBean bean = (PageStatisticBean) getArguments().getSerializable("action.com.ifeng.new2.page.statistic.bean");
            if (bean != null) {
                statisticRef = bean.getRef();
            }

            navName = getArguments().getString("ifeng.we.media.nav_name");
            navTag = getArguments().getString("ifeng.we.media.nav_tag");
            navUrl = getArguments().getString("ifeng.we.media.nav_url");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.WeMediaBaseFragment", container);
        recyclerView = new PullRefreshRecyclerView(getActivity());
        wrapper = new WeMediaWrapper(getActivity(), recyclerView);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.setEmptyImg(getDrawableCompat(R.drawable.mypage_no_origin));
        wrapper.setWrapperPadding(0, 0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.user_main_retry_view_padding_bottom));
        wrapper.updateRetryBackground();

        // initViews runs after recyclerView and wrapper exist, so it can use both.
        initViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.WeMediaBaseFragment");
        return wrapper;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.WeMediaBaseFragment");
        super.onResume();
        // The adapter is null until onViewCreated; otherwise rows are redrawn on every resume.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.WeMediaBaseFragment");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, which is where wrapper and recyclerView were created.
        wrapper.setTargetView(wrapper.getRetryWrapper());
        wrapper.setOnRetryListener(this);

        recyclerView.setPullRefreshEnable(false);//设置不可以下拉刷新
        recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));//单独设置背景颜色
        adapter = createAdapter();
        // Only a ChannelRecyclerAdapter gets its top line hidden.
        if (adapter instanceof ChannelRecyclerAdapter) {
            ((ChannelRecyclerAdapter) adapter).setTopLineHidden(true);
        }
        adapter.setItems(dataList);
        recyclerView.setAdapter(adapter);//设置适配器
        recyclerView.bindPager(getPager());
        recyclerView.setTriggerMode(0);
        recyclerView.setListViewListener(this);

        setupLayoutManager();

        // With no item animator, dataset refreshes such as the one in onResume redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);

        recyclerView.removeTopBarPlaceHolder();
        recyclerView.setPullRefreshEnable(false);
    }

    private void setupLayoutManager() {
        // "miniVideo" tabs use a two-column grid with their own tap handling; every other tag uses
        // a plain vertical list.
        if ("miniVideo".equals(navTag)) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.addItemDecoration(new SpacesItemDecoration());
            layoutManager.setRecycleChildrenOnDetach(true);
            recyclerView.setLayoutManager(layoutManager);
            itemClickListener = new RecyclerOnItemClickListener(getContext(), recyclerView, new RecyclerOnItemClickListener.ItemClickCallback() {
                @Override
                public void onItemLongClick(View view, int position) {
                }

                @Override
                public void onItemClick2(View view, int pos) {
                    // Taps on an empty list or past its end are ignored, as are items whose link
                    // is null.
                    if (!dataList.isEmpty()) {
                        if (pos < dataList.size()) {
                            clickedItem = dataList.get(pos);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("small_video_from_wemedia", true);
                            Extension link = clickedItem.getLink();
                            if (link == null) {
                                return;
                            }
                            PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
                            pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(clickedItem));
                            pageStatisticBean.setReftype(ChannelItemRenderUtil.mapReferType(clickedItem.getReftype()));
                            pageStatisticBean.setSimid(clickedItem.getSimId());
                            pageStatisticBean.setRecomToken(clickedItem.getRecomToken());
                            pageStatisticBean.setPayload(clickedItem.getPayload());
                            pageStatisticBean.setTag(clickedItem.getStatisticTag());
                            // An rnum already on the link wins; otherwise the item's statistic
                            // position is used unless it is -1, and as a last resort the grid cell
                            // is derived, e.g. pos 5 gives row 2, column 1, so "2_1".
                            String num = clickedItem.getLink().getPageStatisticBean().getRnum();
                            if (TextUtils.isEmpty(num)) {
                                if (clickedItem.getStatisticPostion() != -1) {
                                    num = String.valueOf(clickedItem.getStatisticPostion());
                                } else {
                                    int row = pos / 2;
                                    int col = pos % 2;
                                    num = row + "_" + col;
                                }
                            }
                            pageStatisticBean.setRnum(num);
                            pageStatisticBean.setRef(getStatisticId());
                            // The link is pointed at the tab's list URL, the next page number and
                            // the tapped item's id, and gets the whole current list, so the opened
                            // page knows where to continue.
                            link.setUrl(navUrl);
                            link.setPullUpNum(getPager().getPageNo() + 1);
                            link.setDocumentId(clickedItem.getId());
                            link.replacePlayingVideos(dataList);
                            ActivityRouter.openExtensionWithChannelBundle(getContext(), link, 1, null, bundle);
                        }
                    }
                }
            });
            recyclerView.addOnItemTouchListener(itemClickListener);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    @Override
    public void onRetry(View v) {
        // Restores the empty message and shows loading before fetching page 1 again.
        wrapper.setEmptyMsg(getString(R.string.we_media_empty_msg));
        wrapper.showLoading();
        loadPage(1);
    }

    /**
     * Pull-to-refresh is turned off in onViewCreated, so nothing is done here.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Without a channel id or nav URL no request is sent and the wrapper keeps its current state.
     */
    protected void loadPage(int page) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        if (TextUtils.isEmpty(navUrl)) {
            return;
        }
        IfengNewsApp.getBeanLoader().startLoading(createLoader(page));
    }

    /**
     * For navUrl "list?a=1", channel "123", not a source type, page 2, the result is
     * "list?a=1&followid=weMedia_123&page=2" plus the common parameters.
     */
    public String buildPageUrl(int page) {
        return UrlUtil.appendCommonParams(navUrl + buildFollowQuery(page));
    }

    private String buildFollowQuery(int page) {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(navUrl)) {
            return sb.toString();
        }
        // Uses "&" when the nav URL already has a query and "?" when it has none.
        if (navUrl.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        if (isSourceType()) {
            // Source ids are URL-encoded and prefixed "source_"; if encoding throws, only the
            // separator is returned.
            try {
                sb.append("followid=source_" + URLEncoder.encode(channelId, "UTF-8") + "&page=" + page);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // We-media ids are appended as they are, without encoding.
            sb.append("followid=weMedia_" + channelId + "&page=" + page);
        }
        return sb.toString();
    }

    protected boolean isSourceType() {
        // True only for a media type of exactly "source".
        return !TextUtils.isEmpty(mediaType) && TextUtils.equals("source", mediaType);
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return wrapper;
    }

    /**
     * Always returns false and passes only the page number on.
     */
    @Override
    public boolean onLoadMore(int pageNo, int pageSize) {
        loadPage(pageNo);
        return false;
    }

    protected Drawable getDrawableCompat(int resId) {
        return ContextCompat.getDrawable(getActivity(), resId);
    }

    /**
     * Builds the request for one page; loadPage sends it once the channel id and nav URL are
     * present.
     */
    protected abstract BeanRequest<?, ?, ?> createLoader(int page);

    protected abstract CommenRecyclerAdapter createAdapter();

    @NonNull
    protected Channel createChannel() {
        Channel channel = new Channel();
        channel.setId(getStatisticId());
        channel.setName(StatisticUtil.StatisticPageType.sub.toString());
        channel.setShowNegativeFeedback(false);
        return channel;
    }

    /**
     * Appends a suffix chosen by navTag before URL-encoding, e.g. channel "123" with tag "video"
     * gives "123v"; a null or unknown tag uses the plain channel id.
     */
    private String getStatisticId() {
        if (navTag == null) {
            return StatisticUtil.urlEncode(channelId);
        } else {
            switch (navTag) {
                case "short":
                    return StatisticUtil.urlEncode(channelId + "_live");
                case "article":
                    return StatisticUtil.urlEncode(channelId + "_doc");
                case "video":
                    return StatisticUtil.urlEncode(channelId + "v");
                case "miniVideo":
                    return StatisticUtil.urlEncode(channelId + "_sv");
                default:
                    return StatisticUtil.urlEncode(channelId);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The wrapper is rebuilt on each onCreateView, so the old one drops its link to this
        // fragment here.
        if (wrapper != null) {
            wrapper.setOnRetryListener(null);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On foldable devices the rows are redrawn after a configuration change.
        if (DeviceInfoUtils.isFoldableDevice() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.WeMediaBaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.WeMediaBaseFragment");
    }
}
