package com.tortemex.news2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.header.GuideHeadView;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelRecyclerList;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.jaltavia.form.PageEntity;
import com.jaltavia.loader.ListLoadableFragment;
import com.jaltavia.loader.StateAble;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ActivityRouter;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelItemRenderUtil;
import unnamed.DeviceUtil2;
import unnamed.InfoFlowRecorder;
import unnamed.NetworkUtils;
import unnamed.NewsCacheManager;
import unnamed.PreferenceUtil;
import unnamed.PushIntentFactory;
import unnamed.RefreshCallback;
import unnamed.ToastHelper;

/**
 * 列表类fragment基类，处理加载失败提示、返回打点、内容过滤和频道引导头
 */
public abstract class IfengListLoadableFragment<T extends PageEntity> extends ListLoadableFragment<T>
        implements PageListViewWithHeader.ListViewListener {

    public int pendingCount = 0;

    /**
     * Told when the user starts a refresh of the list (the channel lists call onRefreshStart from
     * onRefresh); null unless a host sets it.
     */
    public RefreshCallback refreshCallback;

    protected TextView refreshResultView;
    /**
     * Read once when the class loads, so IfengNewsApp must already be set up before this class is
     * first used.
     */
    protected final static int listTopToastHeight = IfengNewsApp.getInstance().getResources().
            getDimensionPixelSize(R.dimen.list_top_toast_height);
    private Handler handler = new Handler();
    protected FrameLayout headContainer;
    protected GuideHeadView guideHead;

    /**
     * Row views shared by the channel lists that use it, so a channel shown again takes its rows
     * from the lists before instead of inflating them anew; made by the first list that asks.
     */
    protected static RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * The news tab's top bar that lies over the list: the list shows the bar's shadow while rows
     * are scrolled under it. Null unless the host hands its bar in.
     */
    public TopBarController topBarController;

    public interface TopBarController {
        void setShadowVisibility(int visibility);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, T> request) {
        super.loadFail(request);
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(getActivity()).showNetworkError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The notification flag is checked first and clears both flags, so one return never sends
        // two back events. referrer and sourceTag are cleared on every resume, so old values
        // cannot carry over to a later return.
        if (StatisticUtil.fromNotification) {
            sendBackStatistic(StatisticUtil.referrer, StatisticUtil.sourceTag);
            StatisticUtil.fromNotification = false;
            StatisticUtil.fromUserCenter = false;
        } else if (StatisticUtil.fromUserCenter) {
            sendBackStatistic(StatisticUtil.referrer, StatisticUtil.sourceTag);
            StatisticUtil.fromUserCenter = false;
        }
        StatisticUtil.referrer = null;
        StatisticUtil.sourceTag = null;
    }

    /**
     * Nothing is sent unless both referrer and sourceTag are non-empty. The bean reads the static
     * fields, which match the arguments because onResume clears them only after this call.
     */
    private void sendBackStatistic(String referrer, String sourceTag) {
        if (!TextUtils.isEmpty(referrer) && !TextUtils.isEmpty(sourceTag)) {
            PageStatisticBean statBean = new PageStatisticBean();
            statBean.setId(StatisticUtil.referrer);
            statBean.setRef("back");
            statBean.setType(StatisticUtil.sourceTag);
            PageStatistic.newPageStatistic()
                    .addPageStatisticBean(statBean)
                    .start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recycledViewPool != null) {
            recycledViewPool.clear();
        }
    }

    /**
     * The page's state view is the one getStateAble gives, when it shows load states.
     */
    @Override
    public CacheLifecycle getLoadableView() {
        StateAble stateAble = getStateAble();
        return stateAble instanceof CacheLifecycle ? (CacheLifecycle) stateAble : null;
    }

    /**
     * The view that shows the page's loading, content or retry state; null when the page has none.
     */
    public StateAble getStateAble() {
        return null;
    }

    /**
     * Hooks around a day/night style switch: before it, and when the page resumes in the new
     * style; a page that keeps state across the switch overrides them.
     */
    public void doBeforeStyleModeChange() {
    }

    public void doAfterStyleModeChangeForResume() {
    }

    /**
     * Builds the page's views; the channel pages call it from onCreate and add their own.
     */
    protected void initViews() {
    }

    /**
     * The list's header that keeps its first row below the news tab's top bar; null when the
     * page's list has none.
     */
    public TopBarHidePlaceHolder getTopBarPlaceHolder() {
        return null;
    }

    protected void setupRecycledViewPool() {
        if (recycledViewPool == null) {
            recycledViewPool = new RecyclerView.RecycledViewPool();
        }
    }

    /**
     * Follows the list's scroll for the news tab's top bar: the list's top-bar placeholder takes
     * the bar's current state (shown or hidden), so the first row is never under the bar.
     */
    protected RecyclerView.OnScrollListener getTopBarScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                TopBarHidePlaceHolder placeHolder = getTopBarPlaceHolder();
                if (placeHolder != null && getActivity() instanceof IfengTabMainActivity) {
                    Fragment current = ((IfengTabMainActivity) getActivity()).getCurrentFragment();
                    if (current instanceof IfengNewsFragment) {
                        placeHolder.setTopBarShowing(((IfengNewsFragment) current).topBarShowing);
                    }
                }
            }
        };
    }

    /**
     * Records a refresh of the page's channel, automatic or asked for by the user.
     */
    public void recordRefreshStatistic(boolean auto) {
        recordChannelAction(getChannel(), auto ? StatisticUtil.ActionPty.auto : StatisticUtil.ActionPty.active,
                StatisticUtil.ActionChty.other);
    }

    /**
     * The kind of the refresh that runs, as the page records it (WeMediaFragment: 2 when the
     * reader pulls the list down); 0 before any.
     */
    private int refreshType;

    protected void recordRefreshType(int type) {
        refreshType = type;
    }

    public int getRefreshType() {
        return refreshType;
    }

    @Override
    public NewsCacheManager getBeanLoader() {
        return IfengNewsApp.getBeanLoader();
    }

    /**
     * Drops every item whose document id is in the shared blocked set. Iterator.remove allows
     * removal while iterating. Units with null or empty item lists are skipped, and units left
     * empty are kept.
     */
    protected final void removeBlockedItems(@NonNull ChannelListUnits data) {
        for (int i = data.size() - 1; i >= 0; i--) {
            ArrayList<ChannelItemBean> items = data.get(i).getItem();
            if (items != null && !items.isEmpty()) {
                Iterator<ChannelItemBean> iterator = items.iterator();
                while (iterator.hasNext()) {
                    ChannelItemBean item = iterator.next();
                    String itemId = item.getDocumentId();
                    if (ChannelFragmentFactory.selectedChannelIds.contains(itemId)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 添加到已删除资源的集合中并保存,用于过滤内容
     */
    public final void addBlockedId(String documentId) {
        // Null or empty ids are ignored. After each add the whole set is saved again under a fixed
        // cache key.
        if (!TextUtils.isEmpty(documentId)) {
            ChannelFragmentFactory.selectedChannelIds.add(documentId);
            String blockIdsUrl = "https://api.news.example/ClientNews?id=hehe";
            IfengNewsApp.getInstance().getRequestQueue().getCacheManager().put(blockIdsUrl, ChannelFragmentFactory.selectedChannelIds);
        }
    }

    protected void addTipsView(@NonNull UniversalRecyclerView list) {
        // Inflated with a null parent, so the layout params of the XML root are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_tips_above_list_not_merge, null);
        refreshResultView = view.findViewById(R.id.recommend_refresh_result);
        list.addHeaderView(view);
        // The result view starts hidden.
        refreshResultView.setVisibility(View.GONE);
    }

    /**
     * The same hidden tips line for a ListView page: laid over the top of its wrapper.
     */
    protected void initToastAboveList(@NonNull FrameLayout wrapper) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_tips_above_list_not_merge, wrapper, false);
        refreshResultView = view.findViewById(R.id.recommend_refresh_result);
        refreshResultView.setVisibility(View.GONE);
        wrapper.addView(view);
    }

    /**
     * Shows the message in the tips line above the list; it hides again 1.5 s later (as the
     * recommend channel's refresh tip). Nothing happens before the line is set up.
     */
    protected void toastMessageAboveList(String message) {
        if (refreshResultView == null || TextUtils.isEmpty(message)) {
            return;
        }
        refreshResultView.setText(message);
        refreshResultView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideToastAboveList);
        handler.postDelayed(hideToastAboveList, 1500);
    }

    private final Runnable hideToastAboveList = new Runnable() {
        @Override
        public void run() {
            if (refreshResultView != null) {
                refreshResultView.setVisibility(View.GONE);
            }
        }
    };

    protected void initGuideHead(ChannelRecyclerList recyclerList, final Channel channel) {
        // The list header is a FrameLayout container with the guide head placed inside it.
        headContainer = new FrameLayout(getContext());
        recyclerList.addHeaderView(headContainer);
        guideHead = new GuideHeadView(getContext());
        headContainer.addView(guideHead);
        guideHead.setItemClickListener(new GuideHeadView.ItemClickListener() {
            @Override
            public void onHeadClick(View v) {
                // Clicks do nothing until the head has data with a link. The action statistic is
                // recorded before any navigation, push included.
                if (guideHead != null && guideHead.getData() != null) {
                    Extension extension = guideHead.getData().getLink();
                    if (extension != null) {
                        if (extension.getType() != null) {
                            recordActionStatistic(extension.getType(), channel.getId());
                        }
                        // A push link only shows the push prompt. Every other type opens the
                        // extension with page statistics taken from the head item.
                        if (TextUtils.equals("push", extension.getType())) {
                            PushIntentFactory.showPushPrompt(getActivity());
                        } else {
                            ChannelItemBean headBean = guideHead.getData();
                            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
                            pageStatisticBean.setReftype(ChannelItemRenderUtil.mapReferType(headBean.getReftype()));
                            pageStatisticBean.setRecomToken(headBean.getRecomToken());
                            pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(headBean));
                            pageStatisticBean.setSrc(InfoFlowRecorder.getCateId(headBean));
                            // The head item's page ref replaces the extension's ref only when it
                            // is non-empty.
                            if (!TextUtils.isEmpty(headBean.getPageRef())) {
                                pageStatisticBean.setRef(headBean.getPageRef());
                            }
                            ActivityRouter.startExtension(getContext(), extension, 1,
                                    channel, getRequestCodeForType(extension.getType()), null, -1, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps a link type to a request code: login gives 1000, bindPhone gives 300, and anything
     * else, null or empty included, gives -1.
     */
    protected int getRequestCodeForType(String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        switch (type) {
            case "login":
                return 1000;
            case "bindPhone":
                return 300;
            default:
                return -1;
        }
    }

    /**
     * type must not be null, because a switch on a null String throws NullPointerException.
     * Unlisted types record nothing.
     */
    protected void recordActionStatistic(String type, String channelId) {
        StatisticUtil.StatisticRecordAction action = null;
        switch (type) {
            case "login":
                action = StatisticUtil.StatisticRecordAction.join_on;
                break;
            case "subsquare":
                action = StatisticUtil.StatisticRecordAction.attention;
                break;
            case "bindPhone":
                action = StatisticUtil.StatisticRecordAction.binding;
                break;
            case "push":
                action = StatisticUtil.StatisticRecordAction.pushopen;
                break;
        }
        if (action != null) {
            ActionStatistic.newActionStatistic()
                    .addType(action)
                    .addId(channelId)
                    .start();
        }

    }

    /**
     * A null map is replaced by a new one. Otherwise the given map is changed in place and
     * returned.
     */
    public static HashMap<String, String> addStatisticParams(Context context, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Milliseconds become seconds, for example 1700000000123 becomes "1700000000". A missing
        // install stamp gives "0".
        params.put("installTime", Long.toString(PreferenceUtil.getLong(IfengNewsApp.getInstance(), "first_install_stamp", 0L) / 1000));
        params.put("openNum", Integer.toString(PreferenceUtil.getOpenNum(context)));

        boolean notificationEnabled = DeviceUtil2.isNotificationEnabled(context);
        boolean pushActivated = PushIntentFactory.isPushActivated(context);
        // "1" only when system notifications are enabled and push is activated.
        params.put("pushStatus", notificationEnabled && pushActivated ? "1" : "0");

        params.put("closeWinType", GuideHeadView.getLastOpenType(context));
        params.put("closeWinTime", Long.toString(GuideHeadView.getLastCloseTime(context) / 1000));
        params.put("closeWinCount", Integer.toString(GuideHeadView.getCloseNum(context)));

        return params;
    }
}
