/*
 * A RecyclerView adapter for collected items, where rows are either date headers (view type 1) or
 * entries (view type 0), and both kinds come from CollectionBean. insertDateHeaders adds a month
 * header bean ahead of each run of items from the same month in a list of beans.
 * removeDuplicateHeaders then prunes headers from the adapter's items when no entry follows them.
 * When the context is CollectionActivity in edit mode, bindItem shows a check box per row and
 * reads its state from that activity; clicks are passed to the registered OnItemClickListener.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.CollectionActivity;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.form.CommenRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ImageOverlayUtil;

public final class CollectionAdapter extends CommenRecyclerAdapter {

    private OnItemClickListener itemClickListener;
    /**
     * Holds the month text of the last header inserted. It persists across insertDateHeaders
     * calls, so a page that continues the same month gets no new header; clear resets it.
     */
    private String mLastDateText = "";
    private SimpleDateFormat fullDateFormat;
    private SimpleDateFormat monthDataFormat;

    public CollectionAdapter(Context context) {
        super(context);
        this.fullDateFormat = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
        this.monthDataFormat = new SimpleDateFormat("M月", Locale.CHINA);
        // The stable ids come from getItemId, which uses each bean's hashCode.
        initStableIds();
    }

    private void initStableIds() {
        // 告诉RecyclerView，本Adapter所有的条目都可以提供唯一标识符ID
        setHasStableIds(true);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class ItemHolder extends BaseChannelViewHolder {

        public AutoSplitTextView titleText;
        public GalleryListRecyclingImageView thumbImage;

        public ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            titleText = (AutoSplitTextView) view.findViewById(R.id.channel_left_text);
            thumbImage = (GalleryListRecyclingImageView) view.findViewById(R.id.channel_right_image);
        }

    }

    static class DateHeaderHolder extends BaseChannelViewHolder {

        public TextView dateText;
        public DateHeaderHolder(View headerView) {
            super(headerView);
        }

        @Override
        public void initViews(View view) {
            dateText = (TextView) view.findViewById(R.id.date_header);
        }
    }

    public boolean clear() {
        mLastDateText = "";
        return super.removeAllItems();
    }

    public void insertDateHeaders(ArrayList<CollectionBean> items) {
        List<Integer> positions = new ArrayList<>();
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CollectionBean item = items.get(i);
            // Items of this type get no header and leave mLastDateText unchanged.
            if ("gregnewslist".equals(item.getType())) {
                continue;
            }
            String date = formatDate(item);
            // A header is recorded at the index of each item whose month text differs from the one
            // before it, skipping items of the excluded type.
            if (!mLastDateText.equals(date)) {
                mLastDateText = date;
                positions.add(i);
                headers.add(mLastDateText);
            }
        }
        for (int i = 0; i < headers.size(); i++) {
            CollectionBean item = new CollectionBean();
            item.setDate(headers.get(i));
            // Render type 1 matches the header view type 1 that createHolder maps to
            // DateHeaderHolder.
            item.setRenderType(1);
            // Positions are indices from before any insertion, and each earlier header shifts
            // later ones by one, hence + i; e.g. months [3月, 3月, 2月] give positions [0, 2], so the
            // first header goes in at 0 and the second at 2 + 1 = 3, right before the 2月 item.
            items.add(positions.get(i) + i, item);
        }
    }

    private String formatDate(CollectionBean collection) {
        // The Date constructor takes milliseconds, so getCtime is multiplied by 1000.
        Date date = new Date(collection.getCtime() * 1000);
        Date now = new Date();
        Calendar dateCal = Calendar.getInstance(Locale.CHINA);
        dateCal.setTime(date);
        Calendar nowCal = Calendar.getInstance(Locale.CHINA);
        nowCal.setTime(now);
        // Items from the current year show only the month; items from other years also show the
        // year.
        if (dateCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) {
            return monthDataFormat.format(date);
        } else {
            // 非当年
            return fullDateFormat.format(date);
        }
    }

    public void removeDuplicateHeaders() {
        ArrayList items = (ArrayList) getItems();
        int size = items.size();
        if (size == 0) {
            return;
        }
        // The loop reads from a snapshot array while removing from the live list, so indices into
        // the array stay valid as the list shrinks.
        CollectionBean[] array = new CollectionBean[size];
        array = (CollectionBean[]) items.toArray(array);
        for (int i = 0; i < size - 1; i++) {
            // A header directly followed by another header has no items under it and is removed;
            // e.g. [H1, H2, item] becomes [H2, item].
            if (array[i].getAdapterType() == 1
                    && array[i + 1].getAdapterType() == 1) {
                items.remove(array[i]);
            }
        }
        // A header in the last position has nothing below it either.
        if (array[size - 1].getAdapterType() == 1) {
            items.remove(array[size - 1]);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        CollectionBean item = (CollectionBean) getItem(position);
        if (item != null) {
            // hashCode serves as the stable id; a null item falls back to the base id.
            return item.hashCode();
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        CollectionBean item = (CollectionBean) getItem(position);
        // The bean's adapter type is used directly as the view type: 1 for date headers and 0 for
        // items in createHolder.
        return item.getAdapterType();
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseChannelViewHolder holder = null;
        if (viewType == 1) {
            holder = new DateHeaderHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.widget_collection_list_header, parent, false));
        } else if(viewType == 0) {
            holder = new ItemHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.widget_collection_list_item_new, parent, false));
        }
        // For a view type other than 0 or 1 the holder is null, and the instanceof checks in
        // fillItemView then bind nothing.
        return holder;
    }

    @Override
    public void fillItemView(View view, @Nullable BaseChannelViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            bindItem((ItemHolder) holder, position);
        } else if (holder instanceof DateHeaderHolder) {
            bindHeader((DateHeaderHolder) holder, position);
        }
    }

    private void bindHeader(@NonNull DateHeaderHolder holder, int position) {
        CollectionBean item = (CollectionBean) getItem(position);
        holder.dateText.setText(item.getDate());
    }

    private void bindItem(@NonNull final ItemHolder holder, final int position) {
        CollectionBean item = (CollectionBean) getItem(position);
        holder.titleText.setText(item.getTitle());
        String thumbnail = item.getThumbnail();
        // Without a thumbnail, the image view is hidden with GONE rather than left blank.
        if (!TextUtils.isEmpty(thumbnail)) {
            ImageOverlayUtil.setMask(getContext(), holder.thumbImage);
            holder.thumbImage.setVisibility(View.VISIBLE);
            holder.thumbImage.setImageUrl(thumbnail);
        } else {
            holder.thumbImage.setVisibility(View.GONE);
        }
        // Check boxes are handled only when the context is CollectionActivity. In edit mode each
        // row's state is read from that activity's map, keyed by the bean, and a missing or
        // non-Boolean entry shows as unchecked.
        if (getContext() instanceof CollectionActivity) {
            View checkContainer = holder.itemView.findViewById(R.id.collect_check_area);
            CheckBox checkbox = (CheckBox) holder.itemView.findViewById(R.id.collect_check);
            if (((CollectionActivity) getContext()).isEditMode()) {
                checkContainer.setVisibility(View.VISIBLE);
                Object isChecked = ((CollectionActivity) getContext()).getCheckedStates().get(getItem(position));
                checkbox.setChecked(isChecked instanceof Boolean && ((Boolean) isChecked));
            } else {
                checkContainer.setVisibility(View.GONE);
            }
        }

        // 点击条目事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is used to fetch the bean again when the row
                // is clicked.
                if (itemClickListener != null) {
                    CollectionBean item = (CollectionBean) getItem(position);
                    itemClickListener.onItemClick(holder.itemView, item, position);
                }
            }
        });
    }

    /**
     * 列表条目点击监听器
     */
    public interface OnItemClickListener {
        public void onItemClick(View itemView, CollectionBean bean, int position);
    }

}
