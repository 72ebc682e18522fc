/*
 * Adapts a list of channel items in which each item supplies its own view type, layout, holder and
 * rendering. getItemViewType keeps one item per type as a template, and createHolder later asks
 * that template for a holder. Every edit method follows the same order. It gives new items ids and
 * snapshots the current ids and line flags. It then changes the list in place and reruns the
 * line-style helper from the changed index. Finally it diffs the snapshot against the result and
 * dispatches the updates. Stable ids come from the hash of each item's data.
 */
package com.tortemex.news2.comment;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AbsListItemCompareBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.divider.AbsListItemDiffCallBack;
import com.jaltavia.form.CommenRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseChannelItem2;
import unnamed.ChannelListItem;
import unnamed.DividerOptions;
import unnamed.LineStyleHelper;

public class CommentRecyclerAdapter extends CommenRecyclerAdapter {

    protected String pageTag;

    protected BaseChannelItem2.ConvertViewClickListener convertViewClickListener;

    /**
     * Maps each view type to the latest item seen with it. createHolder relies on getItemViewType
     * having filled the entry, which RecyclerView does before it creates a holder for a type.
     */
    private SparseArray<BaseChannelItem2> viewTypeTemplates = new SparseArray<>();

    /**
     * Read only when a holder is created, so a change affects new holders but not ones already
     * cached.
     */
    private boolean headerFooterEnabled;

    /**
     * Passed to the line-style helper. setAscending does not restyle anything itself, so a new
     * value takes effect at the next list change.
     */
    private boolean ascending = true;

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setHeaderFooterEnabled(boolean headerFooterEnabled) {
        this.headerFooterEnabled = headerFooterEnabled;
    }

    /**
     * Extra data is ignored by this adapter.
     */
    @Override
    public void setExtra(Object extra) {
    }

    public CommentRecyclerAdapter(@NonNull Context context) {
        super(context);
        // Stable ids let RecyclerView match holders to items across changes through getItemId.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        BaseChannelItem2 item = (BaseChannelItem2) getItem(position);
        int type = item.getAdapterType();
        viewTypeTemplates.put(type, item);
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public com.tortemex.news2.channel.holder.BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseChannelItem2 item = viewTypeTemplates.get(viewType);
        // Only ChannelListItem types get the wrapper. The content is inflated with the wrapper as
        // parent for its layout params and added to item_content_wrapper, and the holder is built
        // on the wrapper root.
        if (headerFooterEnabled && item instanceof ChannelListItem) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_with_header_footer, parent, false);
            ViewGroup frameLayout = (ViewGroup) viewGroup.findViewById(R.id.item_content_wrapper);
            View contentView = LayoutInflater.from(getContext()).inflate(item.getResource(), viewGroup, false);
            if (contentView != null) {
                frameLayout.addView(contentView);
            }

            BaseChannelViewHolder holder = item.getViewHolderClass(viewGroup);
            // When the item supplies no holder, a placeholder that binds nothing wraps the view
            // instead.
            return holder == null ? new PlaceholderViewHolder(viewGroup) : holder;
        }
        BaseChannelViewHolder holder = item.getViewHolderClass(LayoutInflater.from(getContext())
                .inflate(item.getResource(), parent, false));
        // The placeholder gets its own fresh inflation of the item resource.
        return holder == null ? new PlaceholderViewHolder(LayoutInflater.from(getContext())
                .inflate(item.getResource(), parent, false)) : holder;
    }

    @Override
    public long getItemId(int position) {
        BaseChannelItem2 item = (BaseChannelItem2) getItem(position);
        if (item != null && item.getData() != null) {
            // The int hash widens to long. Items whose data hash equally get the same id, and
            // items without data fall back to the base class's id.
            return item.getData().hashCode();
        }
        return super.getItemId(position);
    }

    @Override
    public void fillItemView(View convertView, BaseChannelViewHolder holder, int position) {
        BaseChannelItem2 item = (BaseChannelItem2) getItem(position);
        if (item == null) {
            return;
        }
        // The listener is handed to the item after each render, so a listener set later reaches
        // items as they are rebound.
        item.renderConvertView(getContext(), convertView, holder, position, pageTag);
        item.setConvertViewClickListener(convertViewClickListener);
    }

    public void setConvertViewClickListener(BaseChannelItem2.ConvertViewClickListener listener) {
        convertViewClickListener = listener;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public void setItems(List mItems) {
        // Line styles are reapplied from the start, with the helper given -1. The returned list
        // then replaces items with no diff or notification of its own.
        super.setItems(mItems);
        if (items != null) {
            items = filterItems(0);
        }
    }

    public void addItemAt(BaseChannelItem2 item, int index) {
        // The index may equal the size, which appends. An index out of range, a null item or a
        // null list does nothing.
        if (items != null && item != null && index >= 0 && index <= items.size()) {
            assignItemId(item);
            // The snapshot is taken before the insert because the list is changed in place; the
            // beans copy the old ids and line flags, so later changes to the item objects do not
            // reach them.
            List<AbsListItemCompareBean> oldCompare = toCompareBeans(items);
            items.add(index, item);
            applyDiff(oldCompare, filterItems(index));
        }
    }

    public void addItem(BaseChannelItem2 item) {
        if (items != null && item != null) {
            assignItemId(item);
            // The start index is the old size, so for a five-item list it is 5 and the helper is
            // told 4.
            int startIndex = items.size();
            List<AbsListItemCompareBean> oldCompare = toCompareBeans(items);
            items.add(item);
            applyDiff(oldCompare, filterItems(startIndex));
        }
    }

    @Override
    public void appendItems(List mItems) {
        // A null or empty batch is ignored.
        if (items != null && mItems != null && !mItems.isEmpty()) {
            assignItemIds(mItems);
            int startIndex = items.size();
            List<AbsListItemCompareBean> oldCompare = toCompareBeans(items);
            items.addAll(mItems);
            applyDiff(oldCompare, filterItems(startIndex));
        }
    }

    @Override
    public void addItems(int index, List mItems) {
        if (index >= 0 && items != null && mItems != null) {
            assignItemIds(mItems);
            // An index past the end is clamped so the batch is appended; a negative index is
            // ignored.
            index = Math.min(index, items.size());
            List<AbsListItemCompareBean> oldCompare = toCompareBeans(items);
            items.addAll(index, mItems);
            applyDiff(oldCompare, filterItems(index));
        }
    }

    @Override
    public boolean removeItem(int index) {
        // Returns false and changes nothing for an index outside the list.
        if (items != null && index >= 0 && index < items.size()) {
            List<AbsListItemCompareBean> oldCompare = toCompareBeans(items);
            items.remove(index);
            applyDiff(oldCompare, filterItems(index));
            return true;
        }
        return false;
    }

    @Override
    public boolean removeItems(int startPositioin, int size) {
        if (items == null || startPositioin < 0 || startPositioin >= items.size()) {
            return false;
        }

        List<AbsListItemCompareBean> oldCompare = toCompareBeans(items);
        int originalSize = items.size();
        // Walks the original indices and removes at the start index each time one falls inside the
        // range, so the count removed is clipped at the end. With 10 items, start 8 and size 5,
        // only indices 8 and 9 qualify and two items go. A size of zero or less removes nothing,
        // yet the diff still runs and true is returned.
        for (int i = 0; i < originalSize; i++) {
            if (i < startPositioin || i >= startPositioin + size) {
                continue;
            }
            items.remove(startPositioin);
        }
        applyDiff(oldCompare, filterItems(startPositioin));
        return true;
    }

    private List<BaseChannelItem2> filterItems(int startIndex) {
        // The helper receives the index just before the first changed item, or -1 when restyling
        // from the start.
        DividerOptions options = new DividerOptions(startIndex - 1, ascending, false);
        return LineStyleHelper.applyLineStyles2(items, options);
    }

    private List<AbsListItemCompareBean> toCompareBeans(List<BaseChannelItem2> items) {
        if (items == null) {
            return null;
        }
        List<AbsListItemCompareBean> compareBeans = new ArrayList<>(items.size());
        for (BaseChannelItem2 item : items) {
            AbsListItemCompareBean absListItemCompareBean = new AbsListItemCompareBean();
            absListItemCompareBean.setItemId(item.getItemId());
            absListItemCompareBean.setHideTopLine(item.isHideTopLine());
            absListItemCompareBean.setHideBottomLine(item.isHideBottomLine());
            compareBeans.add(absListItemCompareBean);
        }
        return compareBeans;
    }

    private void applyDiff(List<AbsListItemCompareBean> oldCompare, List<BaseChannelItem2> newItems) {
        // If either side is missing, the adapter falls back to a full refresh and keeps its
        // current items.
        if (newItems == null || oldCompare == null) {
            notifyDataSetChanged();
            return;
        }
        // The diff is computed on the calling thread. items is swapped before dispatch so that the
        // rebinds it triggers read the new list.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new AbsListItemDiffCallBack(oldCompare, newItems));
        items = newItems;
        diff.dispatchUpdatesTo(this);
    }

    private void assignItemIds(List<BaseChannelItem2> items) {
        if (items == null) {
            return;
        }
        for (BaseChannelItem2 item : items) {
            assignItemId(item);
        }
    }

    private void assignItemId(BaseChannelItem2 item) {
        if (item == null) {
            return;
        }
        // The id joins the current time in milliseconds and the item's hash as text, not as a sum,
        // so time 1000 and hash 42 give 100042. Items given ids within one millisecond differ only
        // by hash.
        item.setItemId(String.valueOf(System.currentTimeMillis()) + item.hashCode());
    }

    /**
     * Holder used when an item provides none; it binds nothing, so the view shows its layout
     * exactly as inflated.
     */
    static class PlaceholderViewHolder extends BaseChannelViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View itemView) {
        }
    }
}
