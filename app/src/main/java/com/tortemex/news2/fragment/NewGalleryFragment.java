/*
 * Shows a gallery channel as a pull-to-refresh list of slide items, all fetched from one URL.
 * onCreate builds the list, its adapter and the loading wrapper once and starts the first load;
 * onCreateView hands back that same wrapper each time. Each response goes through postExecut,
 * which copies the parsed items into the list the adapter holds, and then through loadComplete or
 * loadFail, which redraw the list and stop its loading indicator. startLoading asks for mode 256,
 * or 259 once a mode-256 request has failed, while pulls and retries send mode-257 requests
 * through loadNextPage.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.NewGalleryUnit;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.AppConfig;
import com.tortemex.news2.adapter.NewGalleryAdapter;
import unnamed.CacheLifecycle;
import unnamed.BeanRequest;
import unnamed.NetworkUtils;
import unnamed.RetryListener;
import unnamed.ApiUrls;
import unnamed.UrlUtil;

@NBSInstrumented
public class NewGalleryFragment extends IfengLoadableFragment<NewGalleryUnit>
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PageListViewWithHeader.ListViewListener, RetryListener {

    private ChannelList channelList;
    private NewGalleryAdapter adapter;
    private boolean clicking = false;
    private ArrayList<SlideItem> slideItems;
    private String url;
    private Channel channel;
    /**
     * Shared by onItemClick and onRetry, so the page record is added at most once for each
     * fragment instance.
     */
    private boolean statSent = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the latest result whose body had items; postExecut sets it before copying those items.
     */
    private NewGalleryUnit galleryUnit;
    /**
     * Set once a cache-only load (mode 256) has failed: later loads use mode 259.
     */
    private boolean useFallbackMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUrl();
        // getArguments() must be non-null here. onItemClick and onRetry call channel.getId()
        // without a null check, so this extra must be present.
        channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
        adapter = new NewGalleryAdapter(getActivity());
        slideItems = new ArrayList<>();
        // The adapter keeps this same list object, so postExecut must clear and refill it in
        // place and never replace it, or the adapter would show stale rows.
        adapter.setItems(slideItems);
        channelList = new ChannelList(getActivity(), null, 2);
        channelList.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_FFFFFF_night_1C1C1C));
        channelList.setAdapter(adapter);
        channelList.setDividerHeight(0);
        // Built here rather than in onCreateView, so one wrapper and one list outlive view
        // recreation and keep their loaded rows.
        loadableView = new LoadableViewWrapper(getActivity(), channelList);
        loadableView.setOnRetryListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setListViewListener(this);
        channelList.setOnScrollListener(this);
        // Starts loading before any view exists; the data comes back later through postExecut and
        // loadComplete.
        startLoading(false);
    }

    private void initUrl() {
        url = UrlUtil.appendCommon(AppConfig.galleryUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The same wrapper is returned every time, so it is first detached from any earlier
        // container. Adding a view that still has a parent throws IllegalStateException.
        if (loadableView.getParent() != null) {
            ((ViewGroup) loadableView.getParent()).removeView(loadableView);
        }
        return loadableView;
    }

    @Override
    public TopBarHidePlaceHolder getTopBarPlaceHolder() {
        if (channelList != null) {
            return channelList.getPlaceHolderHeaderView();
        }
        return super.getTopBarPlaceHolder();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The page type is set before super.onResume runs.
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.ch.toString();
        super.onResume();
    }

    @Override
    public void startLoading(boolean ignoreExpired) {
        super.startLoading(ignoreExpired);
        // 259 is used only after loadFail has seen a mode-256 request and set
        // useFallbackMode; otherwise the first load uses 256.
        int cacheMode = useFallbackMode ? 259 : 256;
        getLoader().startLoading(new BeanRequest(url, this, NewGalleryUnit.class, ApiUrls.newGalleryParser(), true, cacheMode).setTag(requestTag));
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return super.getLoadableView();
    }

    @Override
    public Class<NewGalleryUnit> getGenericType() {
        return NewGalleryUnit.class;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // Header rows come first in the list, so their count is subtracted to index slideItems;
        // with one header, a tap at position 3 reads slideItems.get(2).
        position = position - channelList.getHeaderViewsCount();
        // The flag is set and cleared within this one call on the UI thread. It only guards
        // against re-entry while ActivityRouter.openExtensionWithChannel is running.
        if (!clicking) {
            clicking = true;
            SlideItem item = slideItems.get(position);
            if (item != null) {
                List<Extension> exts = item.getLinks();
                if (exts != null && !exts.isEmpty()) {
                    // Only the first link of an item is opened, after it is given the item's
                    // comment count.
                    Extension ext = exts.get(0);
                    if (ext != null) {
                        ext.setCommentsAll(item.getCommentsall());
                        ActivityRouter.openExtensionWithChannel(getActivity(), ext, 0, channel);
                    }
                }
            }
            clicking = false;
        }
        // This runs whether or not a link was opened, and it also sets the shared static flag in
        // IfengNewsFragment.
        if (!statSent) {
            StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.page,
                    "id=" + channel.getId() + "$type=" + StatisticUtil.StatisticPageType.ch);
            statSent = true;
            IfengNewsFragment.pageStatRecorded = true;
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void loadFail(BeanRequest<?, ?, NewGalleryUnit> request) {
        // A mode-256 request returns early, so neither the super failure handling nor stopLoading
        // runs for it. It only switches later startLoading calls to mode 259.
        if (request.getStatus() == 256) {
            useFallbackMode = true;
            return;
        }
        // For other modes, super handles the failure and the list's loading indicator is then
        // stopped.
        super.loadFail(request);
        channelList.stopLoading();

    }

    @Override
    public void loadComplete(BeanRequest<?, ?, NewGalleryUnit> request) {
        // The adapter is notified before super, so the list already reflects the slideItems filled
        // in postExecut when the loaded state is shown.
        adapter.notifyDataSetChanged();
        super.loadComplete(request);
        channelList.stopLoading();
    }

    private void loadNextPage() {
        // Requests the same url as startLoading, but in mode 257 and with false for the flag.
        // postExecut then replaces the list contents rather than adding to them.
        getLoader().startLoading(new BeanRequest(url, this, NewGalleryUnit.class,
                ApiUrls.newGalleryParser(), false, 257).setTag(requestTag));
    }

    @Override
    public void onRetry(View view) {
        if (refreshCallback != null) {
            refreshCallback.onRefreshStart();
        }
        if (!statSent) {
            StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.page,
                    "id=" + channel.getId() + "$type=" + StatisticUtil.StatisticPageType.ch);
            statSent = true;
            IfengNewsFragment.pageStatRecorded = true;
        }
        // A network request is made only when the cached copy has expired. Otherwise the cached
        // rows are redrawn and the indicator is stopped after 500 ms.
        if (IfengNewsApp.getInstance()
                .getRequestQueue().getCache().isExpired(url, AppConfig.cacheExpireTime)) {
            loadNextPage();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    channelList.stopLoading();
                    adapter.notifyDataSetChanged();
                }
            }, 500);
        }

    }


    @Override
    public void onRefresh() {
        // A pull on the list is the user's own, not an automatic refresh.
        onPullRefresh(false);
    }

    public void onPullRefresh(boolean isAutoRefresh) {

        // When offline, the loadable view shows its error state and no request is sent.
        if (!NetworkUtils.isConnected()) {
            getLoadableView().onError();
            return;
        }
        // An automatic refresh, or a manual one when the url is cached, fetches after 100 ms if
        // the list can load more. A manual pull with nothing cached only stops the refresh.
        if (isAutoRefresh || IfengNewsApp.getInstance()
                .getRequestQueue().getCache().isCached(url)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (channelList.canLoadMore()) {
                        loadNextPage();
                    } else {
                        channelList.stopRefresh();
                    }
                }
            }, 100);
        } else {
            channelList.stopRefresh();
        }
    }

    @Override
    public void postExecut(BeanRequest<?, ?, NewGalleryUnit> request) {
        // Returns when the fragment is detached or has no activity, since the items are also
        // stored on the activity's application.
        if (isDetached() || getActivity() == null) {
            return;
        }
        if(request.getResult() == null) {
            return;
        }
        NewGalleryUnit.SlideItemList body = request.getResult().getBody();
        // An empty body clears the request's result, and the rows already shown in slideItems stay
        // as they were.
        if (body == null || body.getItem() == null || body.getItem().size() == 0) {
            request.setResult((NewGalleryUnit) null);
        } else {
            slideItems.clear();
            galleryUnit = request.getResult();
            // The same item list from the result is also stored on the application object.
            slideItems.addAll(galleryUnit.getBody().getItem());
            ((IfengNewsApp)getActivity().getApplication()).setSlideItems(galleryUnit.getBody().getItem());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Visible items are reported only once scrolling comes to rest.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			StatisticUtil.reportVisibleItem(SlideItem.class, channelList);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Two rows count as a page, using integer division: first visible row 0 or 1 gives page 1,
        // and row 4 gives page 3. This is reported on every scroll callback.
        currentPage = (firstVisibleItem / 2) + 1;
        final Channel currentChannel = channel;
        if (currentChannel != null) {
            StatisticUtil.reportUpScreen(currentChannel, currentChannel.getId(), currentPage);
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are cleared so the long-lived wrapper and list stop calling back into this
        // fragment.
        if (loadableView != null) {
            loadableView.setOnRetryListener(null);
        }
        if (channelList != null) {
            channelList.release();
            channelList.setListViewListener(null);
            channelList.setOnScrollListener(null);
            channelList.setOnItemClickListener(null);
        }
        super.onDestroy();
    }
}
