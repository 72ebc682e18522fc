/*
 * Shows one tab of a photo-text live page, either the "live" or the "chat" feed, as a list that
 * the base UpdatedFragment loads, refreshes, pages and auto-refreshes. Request URLs are built from
 * liveId and feedType. Each parsed response passes through postExecut, which filters and sorts it
 * before the base class takes it, and then loadComplete adds time-line divider rows. In the live
 * feed, pinned beans are taken out of incoming batches and put back at the head of the item data.
 * One VideoItemDetail sits over the whole list, and playingView and playingPosition record which
 * row owns it, so scrolling, row recycling and refresh all close it. liveId, liveType and feedType
 * are set only in onBeforeInitView, so the URL builders and onPageResume depend on it having run
 * first.
 */
package com.tortemex.news2.photo_text_live;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.UpdatedFragment;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewBean;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewItem;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.VideoItemMediaController;
import com.tortemex.news2.widget.videoview.VideoItemView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.ContentParser;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import com.tortemex.news2.photo_text_live.PhotoTextNewAdapter;
import unnamed.LiveChannelHelper;
import unnamed.ClipboardUtil;
import unnamed.DialogHelper;
import unnamed.ToastHelper;
import unnamed.WindowUtil;
import com.tortemex.news2.widget.videoview.VideoItemDetail;
import unnamed.NetworkUtils;
import com.jaltavia.form.BasePageAdapter;
import unnamed.BeanRequest;
import unnamed.LogUtil;
import unnamed.SafeToast;

/**
 * 图文直播的频道列表
 *
 */
public class PhotoTextNewFragment extends UpdatedFragment<PhotoTextNewItem, PhotoTextNewBean>
        implements AbsListView.OnScrollListener, AbsListView.RecyclerListener,
        PhotoTextNewAdapter.ListInnerViewClickListener, PhotoTextNewAdapter.VideoStartListener,
        VideoItemView.VideoStatusChangeListener {
    private String liveId;//直播的ID,用于创建获取数据的URL
    private String liveType;//直播的类别(live或chat)
    /**
     * Set in onBeforeInitView to "live" when liveType is "live" and to "*" for any other tab.
     * Every pinned-item step below returns early unless it is "live".
     */
    private String feedType;//请求数据的参数
    private Boolean scrollLocked = false;
    /**
     * Closing the player is sent as message 1 rather than called directly, so it runs after the
     * current scroll or recycle callback has returned. The no-argument Handler binds to the looper
     * of the thread that creates the fragment.
     */
    private Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                LogUtil.logInfo("NormalChannelFragment clearvideo action");
                videoManager.closePlayer();
            }
        }
    };//收到消息后停止视频
    /**
     * -1 means no row owns the player. onScroll compares it with list positions, and start
     * compares it with the position of a tapped row.
     */
    private int playingPosition = -1; //当前播放视频的位置

    private LiveChannelHelper channelHelper;//通用操作
    private VideoItemDetail videoManager;//视频管理

    private View anchorView;
    private View playingView; //当前播放视频根布局;
    private View emptyView;

    /**
     * Static so the drawable is measured once and its size is shared by every instance of this
     * fragment. A value of 0 for both width and height means not yet measured.
     */
    private static int popupHeight; //底部弹出窗口的高 度
    private static int popupWidth; //底部弹出窗口的宽度;

    private boolean wasVideoPlaying;//记录停止前视频是否正在播放


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPopupSize();
    }

    /**
     * Sizes the popup to the intrinsic size of its bubble drawable, so the PopupWindow matches the
     * artwork. Measuring is skipped once either dimension is nonzero.
     */
    private void initPopupSize() {
        if (popupWidth == 0 && popupHeight == 0) {
            Drawable popupDrawable = IfengNewsApp.getInstance().getResources().getDrawable(R.drawable.comment_mid_but_bottom);
            popupWidth = popupDrawable.getIntrinsicWidth();
            popupHeight = popupDrawable.getIntrinsicHeight();
        }
    }

    @Override
    public String getBaseUrl() {
        return AppConfig.PHOTO_TEXT_LIVE_API + "get?lr_id=" +
                liveId + "&type=" + feedType;
    }

    /**
     * Same query as getBaseUrl, plus the docUrl argument as c_id and drc=0. getLoadType reads the
     * drc flag back to recognise this request.
     */
    @Override
    public String getRefreshUrl(String docUrl) {
        return AppConfig.PHOTO_TEXT_LIVE_API + "get?lr_id=" +
                liveId + "&c_id=" + docUrl + "&drc=0" + "&type=" + feedType;
    }

    /**
     * Same as getRefreshUrl, but with drc=1.
     */
    @Override
    public String getLoadMoreUrl(String docUrl) {
        return AppConfig.PHOTO_TEXT_LIVE_API + "get?lr_id=" +
                liveId + "&c_id=" + docUrl + "&drc=1" + "&type=" + feedType;
    }

    /**
     * Classifies a request by its drc flag: drc=0 gives 1, drc=1 gives 2, and a URL without either
     * gives 0, which is the getBaseUrl case. Example: a URL from getLoadMoreUrl contains "drc=1",
     * so the result is 2.
     */
    @Override
    public int getLoadType(String url) {
        if (url.contains("drc=0")) {
            return 1;
        } else if (url.contains("drc=1")) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Only the live feed shows pinned beans. The entries from initTops are inserted at index 0 of
     * the item data, so they head the first page. The chat feed leaves the item untouched.
     */
    @Override
    protected void onFirstLoadStart(PhotoTextNewItem item) {
        //图文直播频道页添加置顶数据
        if (!"live".equals(feedType)) {
            return;
        }
        if (item.getTops() != null) {
            item.getData().addAll(0, item.initTops());
        }
    }

    /**
     * Strips pinned beans from an incoming batch before the base class merges it, so the merged
     * rows carry no pinned entries. Null beans are not removed here.
     */
    @Override
    public void onBeforeMerge(ArrayList<PhotoTextNewBean> data) {
        if(!"live".equals(feedType)) {
            return;
        }
        Iterator<PhotoTextNewBean> sourceIt = data.iterator();
        while (sourceIt.hasNext()) {
            PhotoTextNewBean bean = sourceIt.next();
            if (bean != null && bean.isTop()) {
                sourceIt.remove();
            }
        }
    }

    /**
     * Removes pinned beans from the prepared data list, then prepends the item's current tops to
     * item.getData(). Removal and insertion work on these two list references separately.
     */
    @Override
    protected void onNewItemsPrepared(ArrayList<PhotoTextNewBean> data, PhotoTextNewItem item) {
        //图文直播频道页添加置顶数据
        if (!"live".equals(feedType)) {
            return;
        }
        //先去掉原来的置顶数据
        Iterator<PhotoTextNewBean> sourceIt = data.iterator();
        while (sourceIt.hasNext()) {
            PhotoTextNewBean bean = sourceIt.next();
            if (bean != null && bean.isTop()) {
                sourceIt.remove();
            }
        }

        //再把数据添进去
        if (item.getTops() != null) {
            item.getData().addAll(0, item.initTops());
        }
    }


    @Override
    public ContentParser<PhotoTextNewItem> createRequestFactory() {
        // Parses each response body with Gson straight into a PhotoTextNewItem.
        return new ApiUrls.GsonBeanParser<>(PhotoTextNewItem.class);
    }

    @Override
    public BasePageAdapter<PhotoTextNewBean> createAdapter() {
        // The fragment registers itself as both listeners, so row clicks reach onConvertViewClick
        // and video taps reach the playback methods below.
        PhotoTextNewAdapter adapter = new PhotoTextNewAdapter(getActivity(), liveType);
        adapter.setListInnerViewClickListener((PhotoTextNewAdapter.ListInnerViewClickListener) this);
        adapter.setVideoStartListener((PhotoTextNewAdapter.VideoStartListener) this);
        return adapter;
    }

    /**
     * 显示列表内容
     *
     * @return View 显示列表内容的布局
     */
    @Override
    public LoadableViewWrapper createLoadableView(ChannelList channelList) {
        // Stays 0 when liveType is neither "live" nor "chat". Inflating resource id 0 fails inside
        // the resources lookup before the null check below is reached.
        int emptyLayoutId = 0;
        if ("live".equals(liveType)) { //文字直播
            emptyLayoutId = R.layout.photo_text_live_empty_view;
        } else if ("chat".equals(liveType)) { //图说
            emptyLayoutId = R.layout.photo_text_chat_empty_view;
        }
        emptyView = View.inflate(getActivity(), emptyLayoutId, null);

        if (emptyView == null) {
            throw new NullPointerException("error emptyview");
        }

        // In the chat tab, the empty-state image calls replyTo with both arguments null.
        // replyToBean, by contrast, passes a bean and liveType.
        if ("chat".equals(liveType)) { // 我要参与
            View btnParticipate = emptyView.findViewById(R.id.empty_image);
            if (btnParticipate != null) {
                btnParticipate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ((PhotoTextNewActivity) getActivity())
                                .replyTo((PhotoTextNewBean)null, (String) null);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

        }

        // The list and the empty view both fill the same RelativeLayout. The VideoItemDetail is
        // given that layout as its host, and updateAnchorPosition later moves the player inside it
        // with setPosition.
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.addView(channelList, new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        layout.addView(emptyView, new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        videoManager = new VideoItemDetail(getActivity(), layout);
        videoManager.setStatusChangeListener(this);
        videoManager.getMediaController().hide();
        // AdapterView then shows emptyView itself whenever the adapter has no rows, and hides it
        // otherwise.
        channelList.setEmptyView(emptyView);
        channelList.setOnScrollListener(this);
        channelList.setRecyclerListener(this);
        channelList.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_EDEDED_night_242424));
        return new LoadableViewWrapper(getActivity(), layout);
    }

    /**
     * 展示直播开始时间
     */
    public void showLiveStartTime(@NonNull String startTime) {
        // No-op when the fragment is detached, when the tab is not "live", or before
        // createLoadableView has built emptyView. startTime fills the placeholder of the
        // tag_live_start_time format string.
        if (!isAdded()) {
            return;
        }
        if ("live".equals(liveType) && emptyView != null) {
            TextView textView = (TextView) emptyView.findViewById(R.id.txt_live_start_time);
            if (textView != null) {
                textView.setText(String.format(IfengNewsApp.getInstance().getResources().getString(R.string.tag_live_start_time),
                        startTime));
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollLocked) {
            return;
        }
        // 正在播放的视频滑到屏幕边界才触发
        if (playingPosition != -1 && playingView != null) {
            // The row being checked is playingPosition + 1. Example: playingPosition 4 gives row
            // 5. With firstVisibleItem 2 and 3 visible rows, neither 5 < 2 nor 5 > 5 holds, so
            // playback continues. Once firstVisibleItem reaches 6, 5 < 6 and the player is closed.
            if (playingPosition + 1 < firstVisibleItem || playingPosition + 1 > firstVisibleItem + visibleItemCount) {
                // The state is cleared before the message is sent, so later scroll events do not
                // send it again.
                anchorView = null;
                playingView = null;
                playingPosition = -1;
                clearHandler.sendEmptyMessage(1);
            }
        }
        // Runs on every scroll, so the player keeps following its row as the row moves.
        updateAnchorPosition();
    }

    /**
     * Works out the player's position in the host layout by adding up the offsets of playingView
     * and its ancestors. A view tagged "ancher" adds its parent's left offset, plus its parent's
     * and grandparent's top offsets. A reply video, tagged "livereply" under live_video_reply_tag,
     * adds ancestors up to three levels for x and four levels for y. Example: left 12 inside a
     * parent at left 20 gives x = 32.
     */
    private void updateAnchorPosition() {
        if (playingView != null && videoManager != null) {
            if(playingView.getTag() != null &&  playingView.getTag().equals("ancher")){
                int left = playingView.getLeft() + ((View) playingView.getParent()).getLeft();
                int top = playingView.getTop() + ((View) playingView.getParent().getParent()).getTop() +
                        ((View) playingView.getParent()).getTop();
                videoManager.setPosition(left, top);
            }else if("livereply".equals(playingView.getTag(R.id.live_video_reply_tag))){
                // If the hierarchy is shallower or of other view types, the cast or parent lookup
                // throws here. The exception is printed and the player keeps its previous
                // position.
                try {
                    int left = playingView.getLeft() + ((View) playingView.getParent()).getLeft() + ((View)playingView.getParent().getParent().getParent()).getLeft();
                    int top = playingView.getTop() + ((View) playingView.getParent().getParent()).getTop() + ((View)playingView.getParent().getParent().getParent()).getTop() +
                            ((View) playingView.getParent().getParent().getParent().getParent()).getTop();
                    videoManager.setPosition(left, top);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 移除keep list中的item的时候
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        // Portrait only, because handleOrientationChange hides the list in landscape and recycling
        // should not stop playback there. A recycled row whose holder's videoWrapper is tagged
        // "ancher" closes the player.
        if (playingView != null && view.getTag() instanceof PhotoTextNewAdapter.BaseHolder &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            PhotoTextNewAdapter.BaseHolder holder = (PhotoTextNewAdapter.BaseHolder) view.getTag();
            if (holder != null && "ancher".equals(holder.videoWrapper.getTag())) {
                anchorView = null;
                // Clears the tag that updateAnchorPosition checks before it moves the player.
                playingView.setTag(null);
                playingView = null;
                clearHandler.sendEmptyMessage(1);
            }
        }
    }


    /**
     * 过滤数据内容
     */
    @Override
    public void postExecut(BeanRequest<?, ?, PhotoTextNewItem> request) {
        // Rules applied in order. A header total of 0 is a valid empty page, and its content
        // becomes an empty list. Otherwise, a missing content or status field fails the request.
        // Beans without an id are dropped, and null content or title become "". The rest are
        // sorted by the bean's own ordering. Example: total 0 with null content ends with an empty
        // list, skips the sort, and still reaches super.
        PhotoTextNewItem item = request.getResult();
        if (item == null) {
            return;
        }
        if (item.getHeader() != null && item.getHeader().getTotal() == 0) {
            // 新的接口Total＝0 才代表没有数据
            item.setContent(new ArrayList<PhotoTextNewBean>());
        } else if (item.getContent() == null || item.getStatus() == null) {
            // Clearing the result and returning skips super.postExecut for this response.
            request.setResult((PhotoTextNewItem) null);
            return;
        }
        if (item.getContent() != null && item.getContent().size() > 0) {
            Iterator<PhotoTextNewBean> iterator = item.getContent().iterator();
            while (iterator.hasNext()) {
                PhotoTextNewBean ptl = iterator.next();
                if (ptl == null || ptl.getId() == null) {
                    iterator.remove();
                    continue;
                }
                // Empty strings let the TextUtils checks in showCommentPopup and copyBeanText run
                // without meeting null.
                if (ptl.getContent() == null) {
                    ptl.setContent("");
                }
                if (ptl.getTitle() == null) {
                    ptl.setTitle("");
                }
            }
        }
        // 根据服务器给的序号进行排序
        if (item.getContent().size() > 0) {
            Collections.sort(item.getContent());
        }
        super.postExecut(request);
    }


    @Override
    public void loadComplete(BeanRequest<?, ?, PhotoTextNewItem> request) {
        if (!isAdded()) {
            return;
        }

        super.loadComplete(request);
        // Only the tab the activity reports as current rebuilds its time-line rows. The other tab
        // skips this step.
        if (isAutoLoadEnabled()) {
            List<PhotoTextNewBean> beans = dataList;
            insertTimeLines(beans);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the player before the base class tears down the layout it was hosted in.
        videoManager.releasePlayer();
        super.onDestroyView();
    }

    public boolean initView() {
        return firstLoadDone;
    }

    /**
     * 插入时间轴上面用到时间分割线,时间分割线是时间栏的内容
     */
    private void insertTimeLines(List<PhotoTextNewBean> beans) {
        boolean dataChanged = false;
        // 删除原先的时间分割线
        if (beans.isEmpty()) {
            dataChanged = false;
        } else {
            Iterator<PhotoTextNewBean> iterator = beans.iterator();
            while (iterator.hasNext()) {
                PhotoTextNewBean bean = iterator.next();
                if (bean.isTimeLine()) {
                    iterator.remove();
                    dataChanged = true;
                }
            }
        }

        String pre = null; // 之前时间行的内容
        for (int i = 0; i < beans.size(); i++) {
            PhotoTextNewBean bean = beans.get(i);
            if (bean != null) {
                String current = bean.initTimeLine(); // 获取当前时间行
                // 当前时间行跟前一个时间行不一样才插入数据项
                if (!TextUtils.isEmpty(current) && (TextUtils.isEmpty(pre)
                        || !pre.equals(current))) {
                    PhotoTextNewBean timeBean = new PhotoTextNewBean();
                    timeBean.setTimeLine(current);
                    timeBean.markTimeLine(true);
                    beans.add(i, timeBean);
                    // Steps past the bean that just moved to i + 1, so the loop does not compare
                    // it against its own new divider.
                    i++;
                    pre = current;
                    dataChanged = true;
                }
            }
        }

        // The adapter's list was edited in place, so it must be told before the rows can redraw.
        if (dataChanged && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Logs a page-view record: type lv for the live feed and chat otherwise, plus liveId and
        // the piclive page type.
        StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.action,
                "type=" + (feedType.equals("live") ? "lv" : "chat")
                        + "$id=" + liveId + "$pty=" + StatisticUtil.StatisticPageType.piclive);
    }

    @Override
    public Class<PhotoTextNewItem> getItemClass() {
        return PhotoTextNewItem.class;
    }


    @Override
    public void onBeforeInitView() {
        // The live_type argument must be present, because liveType.equals throws on null. Any
        // value other than "live" gives feedType "*".
        liveId = ((PhotoTextNewActivity) getActivity()).liveId;
        liveType = getArguments().getString("live_type");
        feedType = liveType.equals("live") ? "live" : "*";
        channelHelper = new LiveChannelHelper(getActivity());
    }

    /**
     * 判断自动加载功能是否开启
     */
    @Override
    public boolean isAutoLoadEnabled() {
        //如果当前Fragment是图文直播或者图说的Fragment
        return ((PhotoTextNewActivity) getActivity()).getCurrentFragment() == this;
    }

    /**
     * 获取到或者清除最新的数据后，通知Activity隐藏或者展示小气泡
     */
    @Override
    public void onNewItemsChanged(boolean flag) {
        // Updates the activity's new-item badge for this tab, counting only non-pinned new items.
        // When flag is false, the new items were cleared and the count is reset to 0.
        if (getActivity() != null && getActivity() instanceof PhotoTextNewActivity) {
            if (flag) {
                if ("live".equals(liveType)) {
                    ((PhotoTextNewActivity) getActivity()).setLiveNewCount(countNonTopBeans(newItems));
                } else if ("chat".equals(liveType)) {
                    ((PhotoTextNewActivity) getActivity()).setChatNewCount(countNonTopBeans(newItems));
                }

            } else { //清除了
                if ("live".equals(liveType)) {
                    ((PhotoTextNewActivity) getActivity()).setLiveNewCount(0);
                } else if ("chat".equals(liveType)) {
                    ((PhotoTextNewActivity) getActivity()).setChatNewCount(0);
                }
            }
        }
    }

    /**
     * Skips null and pinned beans. Example: [top, a, null, b] counts 2. A null list counts 0.
     */
    private int countNonTopBeans(ArrayList<PhotoTextNewBean> newItems) {
        if (newItems == null) {
            return 0;
        }
        int count = 0;
        for (PhotoTextNewBean bean : newItems) {
            if (bean != null && !bean.isTop()) {
                count ++;
            }
        }
        return count;
    }

    /**
     * 处理网络异常或者其他异常的点击事件
     */
    @Override
    public void onRetry(View v) {
        // The activity reloads its page data first, then the base class runs its own retry.
        if (isAdded() && getActivity() instanceof PhotoTextNewActivity) {
            ((PhotoTextNewActivity) getActivity()).loadPageData();
        }
        super.onRetry(v);
    }

    @Override
    public void onConvertViewClick(View view, PhotoTextNewBean bean) {
        showCommentPopup(view, bean);
    }

    /**
     * 显示弹出框
     */
    private void showCommentPopup(View view, final PhotoTextNewBean bean) {
        // yUp places the popup so its bottom edge sits at the tapped row's vertical middle. If
        // that top edge would be at or above the container's padded top, the top-style layout is
        // shown at the container top. Otherwise the bottom-style layout is shown at the smaller of
        // yUp and yDown, which keeps it inside the container. Example: row at y 300, height 100,
        // popupHeight 60 gives yUp 290. A container at 100 with padding 10 gives a top of 110, and
        // a height of 800 gives yDown 850, so the popup goes at 290.
        if (!isAdded()) {
            return;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int yUp = location[1] + view.getMeasuredHeight() / 2 - popupHeight;
        final ViewGroup container = (ViewGroup) view.getParent();
        if (container == null) {
            return;
        }
        // location is reused here for the container, so from this point location[1] means the
        // container's padded top, no longer the row's.
        container.getLocationInWindow(location);
        location[1] += container.getPaddingTop();
        int yDown = container.getMeasuredHeight() - popupHeight + location[1];
        boolean isTop;
        View layout = null;
        if (yUp <= location[1]) { //上方空间不够的情况
            isTop = true;
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.widget_photo_text_pop_up_window_top, null);

        } else {
            isTop = false;
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.widget_photo_text_pop_up_window_bottom, null);
            // 不超出容器底部
            location[1] = yUp < yDown ? yUp : yDown;
        }

        final ImageView copy = (ImageView) layout.findViewById(R.id.ibut_comment_copy);

        ImageView reply = (ImageView) layout.findViewById(R.id.ibut_comment_reply);
        final PopupWindow popup = new PopupWindow(layout, popupWidth, popupHeight);
        popup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popup.getBackground().setAlpha(150);
        // With a background drawable set, a focusable PopupWindow takes key events and is
        // dismissed by back or by a touch outside it.
        popup.setFocusable(true);
        WindowUtil.showPopupSafely(popup, view, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                0, location[1]);
        Animation popUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_findin);
        layout.startAnimation(popUpAnimation);
        //复制按钮
        if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getContent())) {
            copy.setClickable(false);
            if (isTop) {
                copy.setImageResource(R.drawable.comment_full_copy_top_unclickable);
            } else {
                copy.setImageResource(R.drawable.comment_full_copy_bottom_unclickable);
            }
        } else {
            copy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Dismisses the popup before copying, so the toast is not shown underneath it.
                    popup.dismiss();
                    copyBeanText(bean);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        //回复按钮
        reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popup.dismiss();
                replyToBean(bean);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * 复制文本框内容
     *
     * @param bean 直播bean参数
     */
    private void copyBeanText(PhotoTextNewBean bean) {
        // Content is preferred, with the title as fallback. Example: content "" and title "X"
        // copies "X".
        if (bean == null) {
            return;
        }
        String text = bean.getContent();
        if (TextUtils.isEmpty(text)) {
            text = bean.getTitle();
        }
        ClipboardUtil.copyText(getActivity(), text);
        // 显示自定义toast
        ToastHelper.getInstance(getActivity()).showCopySuccess();
    }

    /**
     * 回复评论
     */
    public void replyToBean(PhotoTextNewBean bean) {
        // Passes liveType, so the activity knows which tab the reply belongs to. Does nothing if
        // the host is not a PhotoTextNewActivity.
        if (getActivity() != null && getActivity() instanceof PhotoTextNewActivity) {
            ((PhotoTextNewActivity) getActivity()).replyTo(bean, liveType);
        }
    }


    @Override
    public void start(View videoViewContainer, String videoUrl, int position) {
        // 停止定时刷新
        mainHandler.removeCallbacks(autoRefreshTask);
        ((PhotoTextNewActivity) getActivity()).hideInputPanel();
        PhotoTextNewActivity.resetLiveSession();
        if (videoManager != null && videoManager.isActive() && playingPosition == position) {
            VideoItemMediaController controller = videoManager.getMediaController();
            if (controller != null) {
                if (videoManager.isVideoPlaying()) {
                    videoManager.pausePlayback();
                } else {
                    videoManager.startPlayback(true);
                }
            }
            updateAnchorPosition();
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastHelper.getInstance(getActivity()).showNetworkError();
            return;
        }
        boolean alwaysAllowMobile = false;
        if (NetworkUtils.getNetworkType() == 2 ||
                NetworkUtils.getNetworkType() == 3 ||
                NetworkUtils.getNetworkType() == 4) { // 移动流量
            // allowMobilePlay is a static flag on VideoItemDetail. Once it is set, later starts
            // skip the dialog and only show a toast.
            alwaysAllowMobile = VideoItemDetail.allowMobilePlay;
            if (!alwaysAllowMobile) {
                DialogHelper.showTwoButtonDialog(getActivity(), getActivity().getResources().getString(R.string.video_dialog_title),
                        getActivity().getResources().getString(R.string.video_dialog_play_or_not),
                        getActivity().getResources().getString(R.string.video_dialog_positive),
                        getActivity().getResources().getString(R.string.video_dialog_negative),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Consent is stored before playback, so later starts skip the
                                // dialog.
                                VideoItemDetail.allowMobilePlay = true;
                                playingView = videoViewContainer;
                                if (videoManager != null) {
                                    videoManager.playVideo(videoUrl, playingView, "", "");
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VideoItemDetail.allowMobilePlay = false;
                            }
                        });
                // Returns without waiting for an answer. Playback begins only from the dialog's
                // positive button.
                updateAnchorPosition();
                return;
            } else { //已经确认使用流量播放视频
                new SafeToast(getActivity()).show(R.string.video_toast_allow_play);
            }
        }
        // Assigned before playVideo, so the updateAnchorPosition call below moves the player onto
        // the new row.
        playingView = videoViewContainer;
        playingPosition = position;
        if (videoManager != null) {
            videoManager.playVideo(videoUrl, playingView, "", "");
        }
        updateAnchorPosition();
    }

    /**
     * The row's video thumbnail: plays the item's first video at the item's place in the list.
     */
    @Override
    public void onClickVideo(View view, PhotoTextNewBean bean) {
        if (bean != null && bean.getVideo() != null && !bean.getVideo().isEmpty()) {
            // dataList.indexOf returns -1 for a bean that is not in the list. That value is then
            // passed to start as the position.
            start(view, bean.getVideo().get(0).getSrc(), dataList.indexOf(bean));
        }
    }

    /**
     * An audio item started playing: the list's video stops, so that only one plays sound.
     */
    @Override
    public void startAudio() {
        pauseVideoAndRemember();
    }

    @Override
    public void videoPause() {
    }

    @Override
    public void videoResume() {
    }

    @Override
    public void onRefresh() {
        // A refresh closes any playing video and records whether it was playing, then hides the
        // input panel.
        super.onRefresh();
        pauseVideoAndRemember();
        ((PhotoTextNewActivity) getActivity()).hideInputPanel();
    }

    /**
     * 停止视频并记录之前是否正在播放
     */
    public void pauseVideoAndRemember() {
        if (videoManager != null) {
            // Read before closePlayer, so it captures the state from before closing.
            wasVideoPlaying = videoManager.isVideoPlaying();
            videoManager.closePlayer();
        }
    }

    
    /**
     * Switches the player's screen mode. Landscape hides the list so only the player shows, and
     * portrait shows the list again. Does nothing when the fragment is detached or before the
     * player exists.
     */
    public void handleOrientationChange(Configuration newConfig) {
        if (!isAdded()) {
            return;
        }
        if (videoManager != null) {
            videoManager.setScreenMode(newConfig.orientation);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                channelList.setVisibility(View.GONE);
            } else {
                channelList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onLoadMore(int nowPosition, int totalItems) {
        ((PhotoTextNewActivity) getActivity()).hideInputPanel();
        // Hides the input panel, then leaves the decision about loading more to the base class.
        return super.onLoadMore(nowPosition, totalItems);
    }

    @Override
    public void onNoMoreData(PhotoTextNewItem data) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override public long getRefreshInterval() {
        // Auto-refresh period of 30,000 ms, which is 30 seconds. start cancels the pending refresh
        // task when a video begins.
        return 30000L;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
