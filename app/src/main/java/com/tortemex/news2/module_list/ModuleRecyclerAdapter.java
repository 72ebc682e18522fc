/*
 * Binds a channel's feed of ItemData rows to a RecyclerView. Each row's adapter type picks a
 * ChannelRenderHandler, which inflates the holder. On bind, that handler receives every listener
 * stored here and draws the row, and most types are then reported to the exposure tracker.
 * setChannel must run before binding or setExposureEnabled, because it builds the Channel, the
 * tracker and, optionally, the video player. Every list change follows one pattern: stamp the new
 * items with ids, snapshot the current list and change items in place. The list is then rebuilt
 * through PageUtils.getPagedList, and the snapshot is diffed against the result.
 */
package com.tortemex.news2.module_list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.util.divider.ItemDataWrapperDiffCallBack;
import com.tortemex.news2.widget.BaseMediaController;
import com.jaltavia.form.CommenRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdvertManager;
import unnamed.ChannelRenderHandler;
import unnamed.ChannelVideoPlayer;
import unnamed.DividerOptions;
import unnamed.ModuleActionListener;
import unnamed.ModuleCallback;
import unnamed.ModuleExposureTracker;
import unnamed.ModuleFooterListener;
import unnamed.PageUtils;
import unnamed.VideoPlayerView;
import unnamed.ViewHolderCallback;

/**
 * items is inherited from CommenRecyclerAdapter and is replaced by setItems and applyDiff, so
 * holding on to an old reference of it gives a stale list.
 */
public class ModuleRecyclerAdapter extends CommenRecyclerAdapter {

    public static final String TAG = "ModuleRecyclerAdapter";

    private String channelId;
    private Channel channel;
    private ModuleExposureTracker exposureTracker;
    private boolean isFirstLoad;

    private ViewHolderCallback clickListener;
    private BaseMediaController.VideoControllerListener mediaControl;
    private VideoPlayerView.PlayerListener playerListener;
    private ChannelVideoPlayer mediaController;
    protected ModuleActionListener actionListener;
    private ModuleCallback moduleListener;
    private ChannelRenderHandler.ActionCallback binderListener;
    private ModuleFooterListener footerListener;

    /**
     * Delegates to createHolder so that both creation paths share one inflation route.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Stable ids make RecyclerView use getItemId. Starting with an empty list lets the add and
     * insert guards pass before setItems is ever called.
     */
    public ModuleRecyclerAdapter(Context context) {
        super(context);
        setHasStableIds(true);
        items = new ArrayList<>();
    }

    /**
     * 设置频道信息
     */
    public void setChannel(Context context, String channelId, boolean initMedia, @Nullable Channel channel) {
        // A Channel whose id is non-empty is kept as given. Otherwise a new Channel is built from
        // channelId, so this.channel is never null after this call.
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            this.channel = channel;
            bindChannel(channel.getId(), this.channel);
        } else {
            this.channel = new Channel(channelId);
            bindChannel(channelId, this.channel);
        }
        if (initMedia) {
            initMediaController(context, this.channel);
        }
    }

    /**
     * Each call replaces the exposure tracker and sends the channel-show record and the advert
     * channel again. Calling setChannel twice therefore starts exposure tracking afresh.
     */
    private void bindChannel(@NonNull String channelId, @NonNull Channel channel) {
        this.channelId = channelId;
        exposureTracker = new ModuleExposureTracker(channel);
        exposureTracker.setChannelId(channelId);
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channelId);
        AdvertManager.getInstance().setCurrentChannel(channelId);
    }

    private void initMediaController(Context context, Channel channel) {
        setMediaController(new ChannelVideoPlayer(context, channel));
    }

    public void setMediaControl(BaseMediaController.VideoControllerListener mediaControl) {
        this.mediaControl = mediaControl;
    }

    public void setPlayerListener(VideoPlayerView.PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Throws if setChannel has not run yet, because exposureTracker is only created in
     * bindChannel.
     */
    public void setExposureEnabled(boolean enabled) {
        exposureTracker.setEnabled(enabled);
    }

    public void setModuleListener(ModuleCallback moduleListener) {
        this.moduleListener = moduleListener;
    }

    public void setBinderListener(ChannelRenderHandler.ActionCallback binderListener) {
        this.binderListener = binderListener;
    }

    public void setFooterListener(ModuleFooterListener footerListener) {
        this.footerListener = footerListener;
    }

    public void setActionListener(ModuleActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The one player fills three roles: the media control, the player listener, and the video
     * callback that fillItemView hands to each binder.
     */
    public void setMediaController(ChannelVideoPlayer moduleMediaController) {
        this.mediaController = moduleMediaController;
        this.setMediaControl(mediaController);
        this.setPlayerListener(mediaController);
    }

    public ChannelVideoPlayer getMediaController() {
        return mediaController;
    }

    /**
     * Neither ItemData nor BaseItemAttribute overrides hashCode, so this is the object's identity
     * hash. A row keeps its id while the same object stays in the list, and a replacement object
     * gets a new id. Positions with no ItemData map to -1.
     */
    @Override
    public long getItemId(int position) {
        ItemData itemData = getItemData(position);
        if (itemData != null) return itemData.hashCode();
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions that hold no ItemData report type 0 and are rendered by the handler that
        // createHandler returns for 0.
        ItemData itemData = getItemData(position);
        return itemData != null ? itemData.getItemAdapterType() : 0;
    }

    @Override
    @NonNull
    public BaseChannelViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        ChannelRenderHandler handler = ChannelRenderHandler.createHandler(viewType);
        // handler.getViewType() is passed to inflate as the layout resource id. The handler is
        // created afresh here and is not reused for binding.
        return handler.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(handler.getViewType(), parent, false));
    }

    @Override
    public void fillItemView(View view, BaseChannelViewHolder holder, int position) {

        // Out-of-range positions, non-ItemData elements and a view without a context are skipped
        // silently, leaving the holder's previous content in place.
        if (items == null || position >= items.size()) return;
        Object object = items.get(position);
        if (!(object instanceof ItemData)) return;

        Context context = view.getContext();
        if (context == null) return;
        ItemData itemData = (ItemData) object;
        int type = itemData.getItemAdapterType();
        ChannelRenderHandler binder = ChannelRenderHandler.createHandler(type);
        if (binder == null) return;

        binder.setDataCallback(clickListener);
        binder.setMediaController(this.mediaControl);
        binder.setViewListener(playerListener);
        binder.setVideoCallback(mediaController);
        binder.setModuleListener(moduleListener);
        binder.setFooterListener(footerListener);
        binder.setActionListener(actionListener);
        binder.setChannelName(channelId);
        // Every listener is pushed into the binder on each bind because createHandler makes a new
        // handler on every call.
        binder.setListener(channel, binderListener);

        // Binding happens only after every listener has been pushed, so the handler can use any of
        // them while it fills the view.
        binder.bindItem(context, view, holder, position, itemData, channel);

        // adapter types 49 and 64 are left out of exposure tracking
        if (49 != type && 64 != type) {
            // The tracker is null until setChannel runs, so rows bound earlier are not tracked.
            if (exposureTracker != null) {
                exposureTracker.track(position, itemData, holder);
            }
        }
    }

    public List<ItemData> getItemDataList() {
        // The cast is unchecked. An element that is not ItemData fails only when a caller reads it
        // as ItemData.
        return (List<ItemData>) items;
    }

    public ItemData getItemData(int position) {
        if (items != null && items.size() > position) {
            Object object = items.get(position);
            if (object instanceof ItemData) {
                return (ItemData) object;
            }
        }
        return null;
    }

    /**
     * 设置新的数据
     *
     * @param newItems new items
     */
    @Override
    public void setItems(List newItems) {
        // The field is assigned first because getPagedItems reads items and not its argument. No
        // change notification is raised here.
        items = newItems;
        if (items != null) {
            assignItemIds(newItems);
            // Page index 0 becomes -1 inside getPagedItems, so the whole list is rebuilt from the
            // start.
            List<? extends ItemData> pagedItems = getPagedItems(0);
            this.items = pagedItems;
        }
    }

    /**
     * 添加新数据
     *
     * @param data new data
     */
    public void insertItem(ItemData data, int position) {
        // position == size is accepted and appends. For example, a list of 3 items accepts
        // position 3 and rejects position 4.
        if (items == null || data == null || position < 0 || position > items.size()) return;

        assignItemId(data);
        // The snapshot must be taken before the in-place add. Otherwise the old and new sides of
        // the diff would be the same list.
        final List<? extends ItemData> oldList = copyItems(items);
        items.add(position, data);
        List<? extends ItemData> pagedItems = getPagedItems(position);
        this.applyDiff(oldList, pagedItems);
    }

    public void addItem(ItemData data) {
        if (items == null || data == null) return;

        assignItemId(data);
        // The size before the add is exactly the index the new item lands on, and paging restarts
        // from there.
        int lastItemIndex = items.size();
        final List<? extends ItemData> oldList = copyItems(items);
        items.add(data);
        List<? extends ItemData> pagedItems = getPagedItems(lastItemIndex);
        this.applyDiff(oldList, pagedItems);
    }

    public void addItems(List<ItemData> newItems) {
        if (items == null || newItems == null || newItems.isEmpty()) return;

        assignItemIds(newItems);
        // The old size is the index of the first appended item. For example, with 5 items and 3
        // added, paging starts at 5.
        int lastItemIndex = items.size();

        final List<? extends ItemData> oldList = copyItems(items);
        items.addAll(newItems);
        List<? extends ItemData> pagedItems = getPagedItems(lastItemIndex);
        this.applyDiff(oldList, pagedItems);
    }

    public void insertItems(int position, List<ItemData> newItems) {
        if (position < 0 || items == null || newItems == null) return;

        assignItemIds(newItems);
        // Positions past the end are clamped to an append. For example, position 10 on a list of 4
        // inserts at index 4, while paging still receives 10.
        int insertIndex = Math.min(position, items.size());

        final List<? extends ItemData> oldList = copyItems(items);
        items.addAll(insertIndex, newItems);
        List<? extends ItemData> pagedItems = getPagedItems(position);
        this.applyDiff(oldList, pagedItems);
    }

    /**
     * 删除一条数据
     *
     * @param position 删除的数据位置
     */
    public boolean removeItem(int position) {
        // A valid index removes one item and returns true. An invalid index changes nothing and
        // returns false.
        if (items != null && position >= 0 && position < items.size()) {
            final List<? extends ItemData> oldList = copyItems(items);
            items.remove(position);
            List<? extends ItemData> pagedItems = getPagedItems(position);
            this.applyDiff(oldList, pagedItems);
            return true;
        }
        return false;
    }

    public boolean removeItems(int position, int itemCount) {
        if (items != null && position >= 0 && position < items.size()) {
            final List<? extends ItemData> oldList = copyItems(items);
            int size = this.items.size();
            // The loop runs over the original size and removes at the same index each time, so
            // later items shift down into it. For example, size 5, position 1 and count 2 remove
            // the original items 1 and 2. Position 3 with count 10 removes only 2 items, because i
            // stops at 5.
            for (int i = 0; i < size; i++) {
                if (i >= position && i < position + itemCount) {
                    items.remove(position);
                }
            }
            List<? extends ItemData> pagedItems = getPagedItems(position);
            this.applyDiff(oldList, pagedItems);
            return true;
        }
        return false;
    }

    private List<? extends ItemData> getPagedItems(int pageIndex) {
        // The page index handed to PageUtils is one before the given position. The final flag is
        // always false here.
        DividerOptions pageInfo = new DividerOptions(pageIndex - 1, isFirstLoad, false);
        return PageUtils.getPagedList(items, pageInfo);
    }

    private List<? extends ItemData> copyItems(List<? extends ItemData> sourceItems) {
        // A null source gives a null snapshot, which makes applyDiff fall back to
        // notifyDataSetChanged.
        if (sourceItems == null) return null;

        List<ItemData> itemDatas = new ArrayList<>(sourceItems.size());
        for (ItemData itemData : sourceItems) {
            // Each copy carries only the item id and the bottom line theme. This freezes those two
            // values before the live items are changed.
            ItemData newItemData = new ItemData();
            newItemData.setItemId(itemData.getItemId());
            newItemData.setBottomLineTheme(itemData.getBottomLineTheme());
            itemDatas.add(newItemData);
        }
        return itemDatas;
    }

    private void applyDiff(List<? extends ItemData> oldList, List<? extends ItemData> newList) {
        // Without both lists a diff cannot be computed, so the whole adapter is refreshed.
        if (newList == null || oldList == null) {
            notifyDataSetChanged();
            return;
        }
        ItemDataWrapperDiffCallBack wrapperDiffCallBack = new ItemDataWrapperDiffCallBack(oldList, newList);
        // calculateDiff runs synchronously on the calling thread, and the cost grows with list
        // size.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(wrapperDiffCallBack);
        // items must already be the new list when the updates are dispatched, because RecyclerView
        // reads the adapter's count and data while it applies them.
        this.items = newList;
        diffResult.dispatchUpdatesTo(this);
    }

    private void assignItemIds(List<? extends ItemData> itemDatas) {
        if (itemDatas != null) {
            for (ItemData itemData : itemDatas) {
                assignItemId(itemData);
            }
        }
    }

    private void assignItemId(ItemData itemData) {
        if (itemData != null) {
            // The id is the current millisecond time with the identity hash appended as text. For
            // example, time 1000 and hash 42 give "100042". Any id set earlier is overwritten.
            itemData.setItemId(String.valueOf(System.currentTimeMillis()) + itemData.hashCode());
        }
    }

    /**
     * 优化notifyItemChanged
     */
    public void changeItem(int position, DataChanger changer) {
        if (items == null || items.isEmpty() || changer == null || position < 0 || position >= items.size()) {
            return;
        }
        // The snapshot is taken before changer runs, because the change is made on the live
        // element.
        List<? extends ItemData> oldList = copyItems(items);
        if (oldList == null || oldList.isEmpty()) return;
        // changer receives the actual list element, so its edits take effect without replacing the
        // item.
        changer.changeData(items.get(position));
        List<? extends ItemData> pagedItems = getPagedItems(position);
        this.applyDiff(oldList, pagedItems);
        // The snapshot keeps only the id and the line theme, so this explicit call rebinds the
        // changed row whatever the diff finds.
        this.notifyItemChanged(position);
    }

    /**
     * Callback for changeItem that edits one list element in place. The element is passed as
     * Object, so implementations must cast it themselves.
     */
    public interface DataChanger {
        void changeData(Object item);
    }
}
