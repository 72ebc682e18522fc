/*
 * Fragment that shows one channel's paged media list in a PageListViewWithHeader wrapped by a
 * LoadableViewWrapper. newInstance puts the channel id in the arguments and builds a "ch_" tag;
 * onCreate reads the id back. loadPage builds the request URL from the id and hands a BeanRequest
 * to the loader. loadComplete reads the page number back from the request to decide whether to
 * replace or append the adapter data and whether paging should stop. Visibility changes send
 * channel page counts and a time-on-page record.
 */
package com.tortemex.news2.video_module.fragment;

import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.domain.WeMediaList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;

import unnamed.UserAccountPrefs;
import com.tortemex.news2.video_module.utils.ListUtils;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import com.tortemex.news2.video_module.statistics.VideoPageStatic;
import unnamed.ListAdapterConfig;
import unnamed.ContentParser;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import com.tortemex.news2.video_module.adapter.VideoChannelAdapter;
import com.jaltavia.form.PageLoader;

/*
 * Decription: 栏目页ChannelFragment
 */

public class VideoModuleChannelFragment extends IfengListLoadableFragment<WeMediaList> implements PageListViewWithHeader.ListViewListener {

    private PageListViewWithHeader listView;
    private LoadableViewWrapper loadableView;
    private VideoChannelAdapter adapter;
    private String channelId = "";
    /**
     * Sent as positionId in every page URL, and nothing here changes it from "0".
     */
    private String positionId = "0";
    private String channelTag;
    /**
     * Time in ms when the fragment last became visible, or -1 when no visit is being timed.
     * reportDuration reads it and resets it.
     */
    private long visibleStartTime = -1L;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            channelId = args.getString("channel_id");
        }
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channelTag);
        setLoadState(PageLoader.LOADING);// 打开loading
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are built only once and then reused, so after onDestroyView the same wrapper
        // is returned again.
        if (loadableView == null) {
            listView = new PageListViewWithHeader(getContext());
            loadableView = new LoadableViewWrapper(getActivity(), listView);
            loadableView.setOnRetryListener(this);
            // A view that still has a parent cannot be added to a new container, so the kept
            // wrapper is detached here and again in onDestroyView.
            removeFromParent();
            if (adapter == null) {
                adapter = new VideoChannelAdapter(getActivity());
                // Gets the "ch_" tag from newInstance, not the raw channelId.
                adapter.setChannelId(channelTag);
            }
            listView.setAdapter(adapter);
            ListAdapterConfig recorder = getPager();
            recorder.setEnabled(false);
            listView.setListViewListener(this);
            listView.setDataProvider(recorder);
            listView.setTriggerMode(0);
        }
        return loadableView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeFromParent();
    }

    @Override
    public Class getGenericType() {
        return WeMediaList.class;
    }

    private void removeFromParent() {
        // Relies on loadableView existing; onCreateView creates it before this first runs. The
        // instanceof test also rules out null.
        ViewParent parent = loadableView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(loadableView);
        }
    }

    private void loadPage(int page) {
        String url = buildPageUrl(page);
        Class type = WeMediaList.class;
        ContentParser parser = ApiUrls.weMediaListParser();
        // This fragment is the request's listener, so the result comes back through loadComplete
        // or loadFail, and parsePageNo later reads pageNo from the request's param.
        BeanRequest request = new BeanRequest<>(url, this, type, parser, false, 259);
        getLoader().startLoading(request);
    }

    private String buildPageUrl(int page) {
        StringBuilder result = new StringBuilder(AppConfig.weMediaChannelUrl);
        // The query is built by plain appending onto AppConfig.weMediaChannelUrl. The user id
        // comes from UserAccountPrefs and pageSize from the base class. Page 2 gives
        // "...&pageNo=2&pageSize=...".
        result.append("platformType=androidPhone").append("&weMediaCid=").append(channelId).append("&userID=").append(UserAccountPrefs.getInstance().getString("uid"))
                .append("&positionId=").append(positionId).append("&pageNo=").append(page).append("&pageSize=")
                .append(pageSize).append("&adapterNo=").append("1.0.0").append("&protocol=")
                .append("1.0.0");
        return result.toString();
    }

    @Override
    public boolean onLoadMore(int curScBottom, int scBottom) {
        super.onLoadMore(curScBottom, scBottom);
        // curScBottom is used directly as the page number of the next request.
        loadPage(curScBottom);
        return false;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, WeMediaList> request) {
        // Every page lands in this one callback, so the page is found from the request itself.
        int page = parsePageNo(request);
        // Page 1, as loaded by onRetry, replaces the adapter items; any other page appends.
        if (page == 1 && request.getResult() != null) {
            adapter.setData(request.getResult().weMediaList);
        } else if (request.getResult() != null) {
            adapter.addData(request.getResult().weMediaList);
        }
        // Paging ends on a null result, an empty list, or a page equal to getPageSum. For example,
        // page 3 with maxPage "3" ends it. If maxPage cannot be parsed, getPageSum is 0, and only
        // a null or empty result ends paging.
        if (request.getResult() == null || ListUtils.isEmpty(request.getResult().weMediaList) || page == request.getResult().getPageSum()) {
            listView.setNoMoreData();
        }
        super.loadComplete(request);
        listView.stopRefresh();
    }

    @Override
    public void loadFail(BeanRequest<?, ?, WeMediaList> request) {
        super.loadFail(request);
        // As in loadComplete, the refresh state is ended after a failure too.
        listView.stopRefresh();

    }

    @Override
    public void onRetry(View view) {
        setLoadState(PageLoader.LOADING);//打开loading
        // Retry starts again from page 1, so loadComplete replaces the data rather than appending
        // it.
        loadPage(1);

    }

    @Override
    public LoadableView getLoadableView() {
        return loadableView;
    }

    // 从请求地址中读取页码，读取失败时按第一页处理
    private int parsePageNo(BeanRequest request) {
        int result = 1;
        try {
            // A param ending in "&pageNo=3&pageSize=20" gives 3. A missing or non-numeric pageNo
            // throws, and the result stays 1.
            result = Integer.parseInt(Uri.parse(request.getParam().toString()).getQueryParameter("pageNo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static VideoModuleChannelFragment newInstance(String channelId) {
        VideoModuleChannelFragment result = new VideoModuleChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", channelId);
        result.setArguments(bundle);
        // Set on the instance rather than in the arguments, before onCreate and onCreateView read
        // it.
        result.channelTag = "ch_" + channelId;
        return result;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible sends a page count and starts timing. Becoming invisible reports the
        // elapsed time.
        if (isVisibleToUser) {
            VideoPageStatic.sendVideoChannelPageCount(channelTag, channelTag, StatisticUtil.StatisticPageType.vch);
            visibleStartTime = System.currentTimeMillis();
        } else {
            reportDuration();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only the page count is sent here; timing neither starts nor ends on hidden changes.
            VideoPageStatic.sendVideoChannelPageCount(channelTag, channelTag, StatisticUtil.StatisticPageType.vch);
        }
    }

    private void reportDuration() {
        if (visibleStartTime != -1L) {
            // Integer division cuts milliseconds to tenths of a second before the float divide:
            // 12345 ms / 100 gives 123, and / 10f gives 12.3.
            float sec = (System.currentTimeMillis() - visibleStartTime) / 100 / 10f;
            StringBuilder builder = new StringBuilder();
            // Builds "type=...$id=...$sec=...", with $ separating the fields.
            builder.append("type=").append(StatisticUtil.StatisticPageType.vch).append("$id=").append(channelTag)
                    .append("$sec=").append(sec);
            StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.duration, builder.toString());
            // Reset so that a second hide without a new show reports nothing.
            visibleStartTime = -1L;
        }
    }
}
