/*
 * Binds channel list items to view holders by creating a render handler for each view type, wiring
 * it with the adapter's listeners, video controller and channel, and then sending an exposure
 * statistic for items not excluded by type or style. The channel and channel id decide statistic
 * positions, page ids and date display; the id comes from setChannelId or is filled lazily from
 * the channel. Each list change copies a snapshot of the items, mutates the list, reapplies
 * divider line styles from the changed position, then swaps in the styled list and dispatches a
 * DiffUtil result so RecyclerView updates only the changed rows.
 */
package com.tortemex.news2.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.divider.ChannelItemDiffCallBack;
import com.tortemex.news2.widget.BaseMediaController;
import com.jaltavia.form.CommenRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterItem;
import unnamed.AdvertManager;
import unnamed.ChannelRenderHandler;
import unnamed.ListStateListener;
import unnamed.ChannelVideoPlayer;
import unnamed.DividerOptions;
import unnamed.IfengLogger;
import unnamed.InfoFlowRecorder;
import unnamed.LineStyleHelper;
import unnamed.ResourceReleaser;
import unnamed.VideoPlayerView;
import unnamed.ViewHolderCallback;

public class ChannelRecyclerAdapter extends CommenRecyclerAdapter {
    public static final String	TAG	= "ChannelRecyclerAdapter";
    private ViewHolderCallback	eventListener;
    private BaseMediaController.VideoControllerListener mediaListener;
    private VideoPlayerView.PlayerListener  playerListener;
    private ChannelRenderHandler.ActionCallback  itemListener;
    protected ChannelVideoPlayer mediaController;
    /**
     * Set by setChannelId or filled once by resolveChannelId; also passed to each handler as its
     * channel name.
     */
    private String              channelId;
    private Channel             channel;
    /**
     * Only decides whether the exposure report is attached to the holder; the statistic itself is
     * sent either way.
     */
    private boolean             exposureEnabled;
    private boolean             topLineHidden;
    private boolean             bottomLineHidden;
    /**
     * Added to the bound position to form the render and statistic index, only when positive.
     */
    private int positionOffset  = 0;
    private ListStateListener listStateListener;



    public ChannelRecyclerAdapter(Context context) {
        this(context, null);
    }

    public ChannelRecyclerAdapter(Context context, Channel channel) {
        this(context, channel, false);
    }

    public ChannelRecyclerAdapter(Context context, Channel channel, boolean initController) {
        super(context);
        this.channel = channel;

        // setHasStableIds throws if observers are registered, so it is called here in the
        // constructor, before any RecyclerView attaches.
        enableStableIds();
        // Without initController the controller stays null until setMediaController is called, and
        // handlers receive null video callbacks.
        if(initController) initMediaController(context, channel);
    }

    private void enableStableIds() {
        super.setHasStableIds(true);
    }

    private void initMediaController(Context context, Channel channel) {
        setMediaController(new ChannelVideoPlayer(context, channel));
    }

    @Override
    public void addItem(AdapterItem itemBean, int position){
        // The item must be a ChannelItemBean or the cast throws.
        ChannelItemBean item = (ChannelItemBean)itemBean;
        insertItem(item, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setPositionOffset(int offset){
        positionOffset = offset;
    }

    /**
     * Each call records a channel show and sets the advert manager's current channel; for
     * video_detail and video_immersion channels it also overwrites the channel's own id.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channelId);
        AdvertManager.getInstance().setCurrentChannel(channelId);
        if (channel != null && ("video_detail".equals(channel.getName())
                || "video_immersion".equals(channel.getName()))) {
            channel.setId(channelId);
        }

    }

    public void setEventListener(ViewHolderCallback listener) {
        this.eventListener = listener;
    }

    public void setMediaListener(BaseMediaController.VideoControllerListener listener) {
        this.mediaListener = listener;
    }

    public void setPlayerListener(VideoPlayerView.PlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * The controller must implement both listener interfaces or the casts throw; passing null
     * clears all three.
     */
    public void setMediaController(ChannelVideoPlayer controller) {
        this.mediaController = controller;

        setMediaListener((BaseMediaController.VideoControllerListener) mediaController);
        setPlayerListener((VideoPlayerView.PlayerListener)mediaController);
    }

    public ChannelVideoPlayer getMediaController() {
        return mediaController;
    }

    public void setExposureEnabled(boolean enabled) {
        this.exposureEnabled = enabled;
    }

    /**
     * The page told of a change of the list's state.
     */
    public void setListStateListener(ListStateListener listener) {
        this.listStateListener = listener;
    }

    public void setItemListener(ChannelRenderHandler.ActionCallback callback) {
        this.itemListener = callback;

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        ChannelRenderHandler handler = ChannelRenderHandler.createHandler(viewType);
        // The handler's getViewType supplies the layout resource to inflate, so each view type
        // maps to its own layout.
        return handler.createViewHolder(LayoutInflater.from(getContext()).inflate(handler.getViewType(), parent, false));
    }

    @Override
    public void fillItemView(View convertView, BaseChannelViewHolder holder, final int position) {
        final ChannelItemBean item = (ChannelItemBean) getItem(position);
        // Example: position 2 with offset 3 gives render index 5; with offset 0 it stays 2.
        final int renderIndex = positionOffset > 0 ? position + positionOffset : position;
        // Channels whose id starts with the srh special page id turn on setShowYYYYMMDD for every
        // bound item.
        if (channel != null && !TextUtils.isEmpty(channel.getId())
                && channel.getId().startsWith(StatisticUtil.SpecialPageId.srh.toString())) {
            item.setShowYYYYMMDD(true);
        }
        int adapterType = item.getAdapterType();
        // A fresh handler is made per bind and given every listener, the controller and the
        // channel before renderItem runs, so rendering can use them.
        ChannelRenderHandler handler = ChannelRenderHandler.createHandler(adapterType);
        handler.setDataCallback(eventListener);
        handler.setMediaController(mediaListener);
        handler.setViewListener(playerListener);
        handler.setVideoCallback(mediaController);
        handler.setChannelName(channelId);
        handler.setListener(channel, itemListener);
        handler.renderItem(getContext(), convertView, holder, renderIndex, item, channel);
        handler.handleWebAd(item, channel);

        String title = item != null ? item.getTitle() : null;
        // This local shadows the channelId field and logs the channel's own id.
        String channelId = channel != null ? channel.getId() : null;
        IfengLogger.logInfo(TAG, channelId + " " + position + "  " + renderIndex + " " + handler.getClass().getSimpleName() + " " + title);
        // Adapter types 49 and 64 send no exposure statistic.
        if (49 != adapterType && 64 != adapterType) {
            reportExposure(renderIndex, item, holder);
        }
    }

    @Override
    public long getItemId(int position) {
        final ChannelItemBean item = (ChannelItemBean) getItem(position);
        // Stable ids come from the item's hashCode, so an item keeps its id only while its
        // hashCode stays the same; a null item gets -1.
        return item != null ? item.hashCode() : -1;
    }

    /**
     * Skips marquee-like items, makes sure a channel id exists, picks the page type, builds the
     * exposure statistic and starts it.
     */
    private void reportExposure(final int position, final ChannelItemBean item, BaseChannelViewHolder holder){

        if (isSkippedItem(item)) {
            return;
        }
        resolveChannelId();
        String pageType = "";
        if (item.getLink() != null) {
            pageType = item.getLink().getType();
        }
        // These view styles override the page type taken from the link.
        if ("videoimmersion".equals(item.getViewFromStyle())) {
            pageType = "videoimmersion";
        } else if ("videoimmersionbigimg".equals(item.getViewFromStyle())) {
            pageType = "videoimmersionbigimg";
        }

        NormalExposure.Builder builder = NormalExposure.newNormalExposure()
                .addDocID(item.getStaticId())
                .addPosition(getStatisticPosition(channel, item, position))
                .addChannelStatistic(channelId)
                .addEditorType(item.getReftype())
                .addRecomToken(item.getRecomToken())
                .addSimid(item.getSimId())
                .addBsId(item.getBs())
                .addSrc(InfoFlowRecorder.getCateId(item))
                .addShowtype(InfoFlowRecorder.getPicMode(item))
                .addPayload(item.getPayload())
                .addPagetype(InfoFlowRecorder.getPageType(pageType));
        // The report is attached to the holder only when exposure is enabled, the holder exists
        // and the item has a recom token; start still runs in every case.
        if (exposureEnabled && holder != null && !TextUtils.isEmpty(item.getRecomToken())) {
            holder.setExposureReport(builder.builder().getExposureReportBean());
        }
        builder.start();
    }

    /**
     * Fills the id only while it is empty. Example: a search channel named abc gives toStatisticId
     * of srhkey + "_abc"; other channels use their id. Once filled it stays until setChannelId
     * replaces it.
     */
    private void resolveChannelId() {
        if (TextUtils.isEmpty(channelId) && channel != null) {
            if ("search".equals(channel.getType())) {
                channelId = ResourceReleaser.toStatisticId(StatisticUtil.SpecialPageId.srhkey.toString() + "_" + channel.getName());
            } else {
                channelId = channel.getId();
            }
        }
    }

    private boolean isSkippedItem(ChannelItemBean item) {
        String type = item.getType();
        if ("marquee".equals(type) || "videoshortlist".equals(type)
                || "soleMarqueeList".equals(type)) {
            return true;
        }

        // A fastmessagescroll3 item with one or two marquee entries is skipped; a null, empty or
        // three-or-more list is not.
        if ("fastmessagescroll3".equals(item.getViewFromStyle())
                && item.getMarqueeList() != null && !item.getMarqueeList().isEmpty() && item.getMarqueeList().size() < 3) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in order and the first match wins. For position 5: a shortvideo channel gives
     * "2_1", a video_detail channel gives the t51 tag + "_5", immersion styles give the item's
     * statistic tag + "_5", the wb styles with a sub item give "5_0", and anything else gives "5".
     */
    public static String getStatisticPosition(Channel channel, ChannelItemBean item, int position) {
        String curStatsticPosition;
        if (channel != null && "shortvideo".equals(channel.getType())) {
            curStatsticPosition = position / 2 + "_" + position % 2;
        } else if (channel != null && "video_detail".equals(channel.getName())) {
            curStatsticPosition = StatisticUtil.TagId.t51.toString() + "_" + position;
        }else if ("videoimmersion".equals(item.getViewFromStyle())
                || "videoimmersionbigimg".equals(item.getViewFromStyle())) {
            curStatsticPosition = item.getStatisticTag() + "_" + position;
        }else if (("wbsingletext".equals(item.getViewFromStyle())
                || "wbtextimg".equals(item.getViewFromStyle())
                || "wbcommitbigimg".equals(item.getViewFromStyle())
                || "wbcommitvideobigimg".equals((item.getViewFromStyle())
                ))&& item.getSubItem() != null) {
            curStatsticPosition = position+"_0";
        } else {
            curStatsticPosition = position + "";
        }
        return curStatsticPosition;
    }


    public void setTopLineHidden(boolean topLineHidden) {
        this.topLineHidden = topLineHidden;
    }

    public void setBottomLineHidden(boolean bottomLineHidden) {
        this.bottomLineHidden = bottomLineHidden;
    }

    @Override
    public void setItems(final List list){
        super.setItems(list);
        // The stored list is replaced by the line-styled list built from position 0.
        if (items!=null){
            items = buildItemList(0);
        }
    }


    /**
     * 插入新的条目信息
     * @param item 新的条目
     * @param position 插入位置，0为原列表首部，小于0或大于列表尺寸时不插入
     */
    public void insertItem(ChannelItemBean item, int position){
        if (items == null || item == null ){
            return;
        }
        // Position equal to size appends. Example: with 3 items, 0 to 3 are accepted and 4 is
        // ignored.
        if (position < 0 || position > items.size()){
            return;
        }
        // The snapshot must be taken before mutation so the diff can compare old and new lists;
        // old entries carry only the fields that copyItems keeps.
        List<ChannelItemBean> oldItems = copyItems(items);

        items.add(position, item);
        updateWithDiff(oldItems, buildItemList(position));
    }

    /**
     * 增加新的条目到尾部
     * @param item 条目信息
     */
    public void addItem(ChannelItemBean item){
        if (items == null || item == null ){
            return;
        }
        final int position = items.size();
        List<ChannelItemBean> oldItems = copyItems(items);

        items.add(item);
        updateWithDiff(oldItems, buildItemList(position));
    }
    /**
     * 追加条目到尾部
     * @param other		新的条目
     */
    @Override
    public void appendItems(List other){
        // A null or empty list is ignored without any notification.
        if (items == null || other == null || other.isEmpty()){
            return;
        }
        final int position = items.size();
        List<ChannelItemBean> oldItems = copyItems(items);

        items.addAll(other);
        updateWithDiff(oldItems, buildItemList(position));
    }

    @Override
    public void addItems(int position, List other) {
        if (position < 0 || items == null || other == null){
            return;
        }
        // Positions past the end are clamped. Example: with 4 items, position 9 inserts at 4.
        int pos = Math.min(position, items.size());
        List<ChannelItemBean> oldItems = copyItems(items);

        items.addAll(pos, other);

        updateWithDiff(oldItems, buildItemList(position));
    }


    @Override
    public boolean removeItem(int position) {
        if (items == null){
            return false;
        }
        boolean removed = false;
        // An out-of-range position returns false and sends no notification.
        if (position >= 0 && position < items.size()){
            List<ChannelItemBean> oldItems = copyItems(items);

            items.remove(position);

            updateWithDiff(oldItems, buildItemList(position));
            removed = true;
        }
        return removed;
    }

    @Override
    public boolean removeItems(int startPosition, int itemCount) {
        if (items == null) {
            return false;
        }

        boolean removed = false;

        if (startPosition >= 0 && startPosition < items.size()) {
            List<ChannelItemBean> oldItems = copyItems(items);

            // Stops when the list runs out. Example: 5 items, start 3, count 10 removes 2. A count
            // of 0 removes nothing but still diffs and returns true.
            for (int i=0; i<itemCount && startPosition < items.size(); i++) {
                items.remove(startPosition);
            }

            updateWithDiff(oldItems, buildItemList(startPosition));
            removed = true;
        }

        return removed;
    }


    /**
     * Applies divider styles to the current items field, passing position minus one with the
     * hidden-line flags; the result becomes the new items list in updateWithDiff.
     */
    private List<ChannelItemBean> buildItemList(int position) {
        DividerOptions options = new DividerOptions(position - 1, topLineHidden, bottomLineHidden);
        return LineStyleHelper.applyLineStyles(items, options);
    }

    /**
     * Builds a new bean for each entry, keeping only hide-top-line, pid, ad id, type, document id
     * and bottom-line style, so later changes to the live items do not alter the snapshot. Null in
     * gives null out, which makes updateWithDiff do a full refresh.
     */
    private List<ChannelItemBean> copyItems(List<ChannelItemBean> items) {
        if (items == null) {
            return null;
        }
        List<ChannelItemBean> copyItems = new ArrayList<>(items.size());
        for (ChannelItemBean bean : items) {
            ChannelItemBean copyItem = new ChannelItemBean();
            copyItem.setHideTopLine(bean.isHideTopLine());
            copyItem.setPid(bean.getPid());
            copyItem.setAdId(bean.getAdId());
            copyItem.setType(bean.getType());
            copyItem.setDocumentId(bean.getDocumentId());
            copyItem.setBottomLineStyle(bean.getBottomLineStyle());
            copyItems.add(copyItem);
        }
        return copyItems;
    }


    /**
     * The diff runs on the calling thread. items is assigned before dispatch because
     * dispatchUpdatesTo issues notify calls whose rebinds read the current list. If either list is
     * null, the whole data set is refreshed instead.
     */
    private void updateWithDiff(List<ChannelItemBean> oldItems, List<ChannelItemBean> items) {
        if (items != null && oldItems != null) {
            DiffUtil.DiffResult diffResult =
                    DiffUtil.calculateDiff(new ChannelItemDiffCallBack(oldItems, items));
            this.items = items;
            diffResult.dispatchUpdatesTo(this);
        } else {
            notifyDataSetChanged();
        }
    }

}
