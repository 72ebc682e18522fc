/*
 * Shows a channel's short videos in a two-column grid and loads them through bean requests whose
 * results pass through postExecut and then loadComplete. The first load, pull-down and pull-up all
 * go through requestList, which builds the channel URL with the action "default", "down" or "up";
 * requestCache instead re-requests the stored default URL apiAction. postExecut keeps only the
 * first unit of type list, removes the items already shown, and blanks the result when nothing new
 * is left. loadComplete then copies every adapter item into the kept units and saves them under
 * apiAction. onActivityResult reads that saved list back when the detail screen returns, resyncs
 * the grid and scrolls to the returned position.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.ShortVideoDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.fragment.base.RVLoadableFragment;
import com.tortemex.news2.short_video.ShortVideoStartBean;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListCacheManager;
import unnamed.UrlUtil;
import unnamed.ReadRecordStore;
import unnamed.ToastHelper;
import unnamed.ScreenUtil;
import unnamed.NetworkUtils;
import unnamed.SpaceItemDecoration;
import unnamed.BeanRequest;
import unnamed.ContentParser;
import androidx.recyclerview.widget.LinearSmoothScroller;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ShortVideoAdapter;

public class ShortVideoFragment extends RVLoadableFragment<ShortVideoAdapter, ChannelListUnits>
        implements ShortVideoAdapter.OnItemClickListener {

	/**
	 * Milliseconds: 30 minutes, or 3 in debug builds. scheduleRefresh uses it as the age limit for
	 * the request-cache check on apiAction.
	 */
	private static final int SHORT_REFRESH_INTERVAL = AppConfig.DEBUG ? 3 * 60 * 1000 : 30*60*1000;
    /**
     * Milliseconds: 180 minutes, or 7 in debug builds. It is passed to the cache check in
     * isCacheValid, which picks between a cache request and a network request.
     */
    private static final int SHORT_CACHE_EXPIRY = AppConfig.DEBUG ? 7 * 60 * 1000 : 180 * 60 * 1000;
    private Channel channel;
    /**
     * Last result stored by loadComplete. Before it is saved, its data list is overwritten with
     * the adapter's items. It becomes null when postExecut blanked the result.
     */
    private ChannelListUnits listUnits = new ChannelListUnits();
    /**
     * Compared with the position the detail screen returns, to choose between a smooth scroll and
     * a jump.
     */
    private int clickedPosition; // 记录点击的position
    /**
     * Set when scheduleRefresh triggers autoRefresh, so the next onRefresh reports the refresh as
     * automatic once and then clears the flag.
     */
    private boolean pendingRefresh = false; // 自动刷新标记，用于统计
    /**
     * Default-action URL, built once in onCreate. It keys the cache checks and the saved list, and
     * is the source tag sent to the detail screen. It is empty when there is no channel.
     */
    public String apiAction;

    @Override
    protected ShortVideoAdapter createAdapter() {
        return createShortVideoAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel must be read before buildLoadUrl runs, since the URL is built from its API.
        // This assumes the fragment was created with arguments.
        channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
        apiAction = buildLoadUrl("default",0);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // The adapter is created in the base onCreateView and stays null when the layout has no
        // recycler view.
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_loadable_list;
    }

    @Override
    protected int getRefreshViewId() {
        return R.id.id_loadable_fragment_list_swipe_refresh;
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.id_recyclerview_loadable_fragment;
    }

    protected ShortVideoAdapter createShortVideoAdapter() {
        return new ShortVideoAdapter(getActivity(), channel);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {

		// Reports one screen height of extra layout space, so rows below the viewport are laid out
		// ahead of scrolling.
		return new GridLayoutManager(getActivity(), 2) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return ScreenUtil.getScreenHeight(getActivity());
			}
		};
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
		return new SpaceItemDecoration(2);

    }

    @Override
    public void onItemClick(int position, View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // When offline, only a toast is shown: the detail screen is not opened and clickedPosition
        // keeps its old value.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastHelper.getInstance(getActivity()).show(R.drawable.toast_slice_wrong,
                    R.string.network_err_title, R.string.network_err_message);
        } else {
            // 记录点击的位置
            clickedPosition = position;
            // The channel id falls back to an empty string when there is no channel.
            ShortVideoStartBean shortVideoStartBean = new ShortVideoStartBean()
                    .setSourceTag(apiAction)
                    .setChannel(channel)
                    .setFromList(true)
                    .setPosition(position)
                    .setChannelId(channel != null ? channel.getId() : "");

			ShortVideoDetailActivity.start(getActivity(), v, shortVideoStartBean);
        }
    }

    @Override
    protected void loadData() {
        loadFirstPage();
    }

    @Override
    protected void onRefresh(int pullNum) {
        requestList("down", pullNum);
        // The statistic is sent before the flag is cleared, so a refresh started by autoRefresh is
        // counted as automatic exactly once.
        sendStatistic(pendingRefresh);
        if (pendingRefresh) {
            pendingRefresh = false;
        }
    }

    @Override
    protected void onLoadMore(int pullNum) {
        requestList("up", pullNum);
        sendPageStatistic();
    }

    @Override
    public void postExecut(BeanRequest request) {
        // A null result, or one without data, is blanked and returns early, so the merge below
        // never sees it.
        if (!(request.getResult() != null && ((ChannelListUnits) request.getResult()).getData() != null && ((ChannelListUnits) request
                .getResult()).getData().size() > 0)) {
            request.setResult(null);
            return;
        }
        ArrayList<ChannelItemBean> dataFromNewServer = null; // 新请求到的数据
        ChannelListUnits units = (ChannelListUnits) request.getResult();
        int index = -1; // 遍历获取type=list
        // Walks from the end to the start and overwrites index on each match, so it ends at the
        // lowest index whose type is "list", ignoring case. Example: types [banner, list, list]
        // give index 1.
        for (int i = units.size() - 1; i >= 0; i--) {
            ChannelListUnit unit = units.get(i);
            index = unit != null && "list".equalsIgnoreCase(unit.getType()) ? i : index;
        }
        if (index != -1) {
            ChannelListUnit listUnit = units.get(index);
            dataFromNewServer = listUnit.getItem();
            // Removes the items already in the adapter from the new page. The emptiness check
            // below therefore sees only items that are really new.
            mergeData(dataFromNewServer, (ArrayList) adapter.getItems());
            // 没有数据，就置空
            if (dataFromNewServer == null || dataFromNewServer.isEmpty()) {
                // A page made up only of duplicates is treated like an empty page.
                request.setResult(null);
            }
        } else {
            // 该页无数据，就置空
            request.setResult(null);
        }
        super.postExecut(request);
    }

    @Override
    public void loadComplete(BeanRequest request) {
        super.loadComplete(request);
        // May be null when postExecut blanked the result; saveListCache then skips saving.
        listUnits = (ChannelListUnits) request.getResult();
        final String action = parseAction(request.getUrl().toString());
        final int flag = request.getFlag();
        saveListCache(action, flag);
    }

    @Override
    public void sendStatistic(boolean isAuto) {
        if (isAuto) {
            recordChannelAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
        } else {
            recordChannelAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
        }
    }

    private void sendPageStatistic() {
        String id = channel != null ? channel.getId() : "";
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.pnp)
                .addId(id)
                .addPty(StatisticUtil.ActionPty.ch.toString())
                .builder()
                .runStatistics();
    }

    private void saveListCache(String action, int flag) {
        // Nothing is saved when there are no adapter items or no stored units.
        if (adapter.getItems() != null && listUnits != null && !listUnits.isEmpty()) {
            // The units' own data list is cleared and refilled with every adapter item. The saved
            // snapshot therefore holds the whole grid, not just the latest page.
            List oldList = listUnits.getData();
            if (oldList == null) {
                oldList = new ArrayList<>();
            } else {
                oldList.clear();
            }
            oldList.addAll(adapter.getItems());

            // Every save goes under apiAction whatever the request's action, so pages from "down"
            // and "up" overwrite the same entry. Requests with flag 512 are not saved.
            if (flag != 512) {
                ListCacheManager.saveList(listUnits, apiAction);
            }
        }
    }

    /**
     * Appends the action, and the pull count for any action but "default", to the channel API,
     * then passes the result through UrlUtil.build. Example: "up" with pullNum 2 gives api +
     * "&action=up&pullNum=2" before build. With no channel the result is "".
     */
    public String buildLoadUrl(String action, int pullNum) {
        if (channel == null) {
            return "";
        }
        StringBuilder queryUrl = new StringBuilder(channel.getApi());
        queryUrl.append("&action=").append(action);
        if (!TextUtils.equals("default", action)) {
            queryUrl.append("&pullNum=").append(pullNum);
        }
        String url = UrlUtil.build(queryUrl.toString());
        if (AppConfig.DEBUG) {
            Log.d("ShortVideoFragment", "getLoadUrl: " + url);
        }
        return url;
    }

    @Override
    public void scheduleRefresh(boolean isReShow) {
        // When the fragment is not attached, it neither scrolls nor reloads.
        if (!isAdded()) {
            return;
        }
        if (isReShow && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        // The decision runs 300 ms later, on the looper of the calling thread. An empty list loads
        // the first page. Otherwise the list auto-refreshes when isCacheValid is true, or when the
        // request cache reports apiAction past SHORT_REFRESH_INTERVAL, or when the page is shown
        // again.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShortVideoFragment.this.isListEmpty()) {
                    loadFirstPage();
                } else {
                    if (ShortVideoFragment.this.isCacheValid()) {
                        autoRefresh();
                        pendingRefresh = true;
                    } else {
                        if (IfengNewsApp.getInstance().getRequestQueue().getCache()
                                .isExpired(apiAction, SHORT_REFRESH_INTERVAL)
                                || isReShow) {
                            autoRefresh();
                            pendingRefresh = true;
                        }
                    }
                }
            }
        }, 300);
    }

    private void loadFirstPage() {
        // When isCacheValid is false, it re-requests the stored default URL with flag 256;
        // otherwise it fetches the default page from the channel URL.
        if (!isCacheValid()) {
            requestCache();
        } else {
            requestList("default", 0);
        }
    }

    private void requestList(String action, int pullNum) {
        BeanRequest request = new BeanRequest<>(
                buildLoadUrl(action, pullNum),
                this,
                ChannelListUnits.class,
                createParser(),
                false,
                259,
                false);
        // The request is given its own start and data callbacks, so postExecut can filter the
        // result before loadComplete stores it.
        request.setSeparateCallback(true);
        // Adds the read-record parameters kept for this channel to the request.
        request.setParams(ReadRecordStore.getInstance().getChannelParams(channel));
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    private void requestCache() {
        BeanRequest request = new BeanRequest<>(
                apiAction,
                this,
                ChannelListUnits.class,
                createParser(),
                false,
                256,
                false);
        request.setSeparateCallback(true);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    public boolean isListEmpty() {
        return adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty();
    }

    public boolean isCacheValid() {
        // Returns the request cache's isExpired answer for apiAction against SHORT_CACHE_EXPIRY.
        // Both loadFirstPage and scheduleRefresh branch on it.
        return IfengNewsApp.getInstance().getRequestQueue().getCache().isExpired(apiAction, SHORT_CACHE_EXPIRY);
    }

    private ContentParser<ChannelListUnits> createParser() {
        return ApiUrls.channelListParser();
    }

    private String parseAction(String url) {
        Uri uri = Uri.parse(url);
        // Returns null when the URL has no action parameter.
        return uri.getQueryParameter("action");
    }

    //重写onActivityResult，并根据需要处理数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 18 for request code 17 is handled. A missing position extra reads as
        // -1.
        if (requestCode == 17 && 18 == resultCode) {
            if (data != null && adapter != null) {
                int returnPostion = data.getIntExtra("small_video_position", -1);
                // Reloads the list saved under apiAction, so the grid picks up items the detail
                // screen loaded or saved while it was open.
                ArrayList<ChannelItemBean> list = ListCacheManager.loadList(apiAction);
                adapter.refreshItems(list);
                if (clickedPosition != returnPostion) {
                    //差距较小时平滑滚动，否则直接定位后再偏移
                    if (Math.abs(clickedPosition - returnPostion) <= 5) {
                        smoothScrollTo(returnPostion);
                    } else if (returnPostion >= 0 && recyclerView != null) {
                        recyclerView.scrollToPosition(returnPostion);
                        scrollToOffset(returnPostion);
                    }
                }
            }
        }
    }

    private void scrollToOffset(final int returnPostion) {
        if (returnPostion >= clickedPosition && recyclerView != null) {
            int decorationWidth = 2;
            // Estimated row height: half the screen width, after subtracting the 2 px decoration,
            // times 1.6. Example: a 1080 px width gives (1078 / 2) = 539, then 862.4, truncated to
            // 862.
            int itemHeight = (int) (((ScreenUtil.getScreenWidth(getActivity()) - decorationWidth) / 2) * 1.6f);
            //itemHeight为list的一个item的高度，clickedPosition为列表位置
            final int scrollOffset = recyclerView.getHeight() - itemHeight;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollBy(0,scrollOffset);
                }
            });
        }

    }

    private void smoothScrollTo(int position) {
        if (position < 0 || recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                // -1 is LinearSmoothScroller.SNAP_TO_START, so the target row stops aligned with
                // the top of the list.
                return -1;
            }
        };
        smoothScroller.setTargetPosition(position);
        recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
    }
}
