/*
 * Shows a list of ChannelItemBean entries as one of two row kinds: a styled header row for entries
 * whose view-from style is "recom" or "total", and a column row with a logo and a name for every
 * other entry. getItemViewType picks 0 or 1 from the entry, onCreateViewHolder inflates the
 * matching layout into a holder, and onBindViewHolder fills that holder from the same entry.
 * Clicks on column rows go to ChannelItemRenderUtil.handleItemClick with the entry, its position,
 * the adapter's channel and a per-row touch recorder.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.ChannelItemRenderUtil;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;

public class SoloColumnListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SoloColumnListAdapter";
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's own list, not a copy, so the
     * caller's later changes show up after a notify call. The list must be non-null because
     * getItemCount calls size() on it.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<>();
    private Channel channel;

    public SoloColumnListAdapter(Context context, ArrayList<ChannelItemBean> items, Channel channel) {
        this.context = context;
        this.items = items;
        this.channel = channel;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside 0..size-1 yield -1, which matches no case in onCreateViewHolder.
        if (position < 0 || position > items.size() - 1) {
            return -1;
        }
        // A null entry is typed as a column row, and onBindViewHolder then returns before touching
        // it.
        if (items.get(position) == null) {
            return 1;
        }
        // For example, style "recom" or "total" gives 0 (header). "channel" or a null style gives
        // 1, because "recom".equals(null) is false.
        if ("recom".equals(items.get(position).getViewFromStyle())
                || "total".equals(items.get(position).getViewFromStyle())) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 and 1.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View specifyHeaderItem = LayoutInflater.from(context).inflate(R.layout.solo_specify_header_item, parent, false);
                viewHolder = new SpecifyHeaderViewHolder(specifyHeaderItem);
                break;
            case 1:
                View columnListItem = LayoutInflater.from(context).inflate(R.layout.solo_column_list_item, parent, false);
                viewHolder = new ColumnContentViewHolder(columnListItem);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ChannelItemBean item = items.get(position);
        // A null entry leaves the views as they are, so a recycled holder keeps the text and image
        // from its previous binding.
        if(item == null) {
            return;
        }
        if(holder instanceof SpecifyHeaderViewHolder) {
            SpecifyHeaderViewHolder specifyHeaderViewHolder = (SpecifyHeaderViewHolder) holder;
            specifyHeaderViewHolder.text.setText(item.getTitle());
            // Only type-0 holders reach this branch, and type 0 is given only to these two styles,
            // so one of the two icon and color pairs is always applied.
            if("recom".equals(item.getViewFromStyle())) {
                specifyHeaderViewHolder.icon.setImageResource(R.drawable.solo_label_specify_recom);
                specifyHeaderViewHolder.text.setTextColor(context.getResources().getColor(R.color.day_F54343_night_D33939));
            } else if ("total".equals(item.getViewFromStyle())) {
                specifyHeaderViewHolder.icon.setImageResource(R.drawable.solo_label_specify_total);
                specifyHeaderViewHolder.text.setTextColor(context.getResources().getColor(R.color.day_FF7900_night_DE6900));
            }
        } else if(holder instanceof ColumnContentViewHolder) {
            ColumnContentViewHolder contentViewHolder = (ColumnContentViewHolder)holder;
            // The theme is applied to the thumbnail before the load request is built for the same
            // view.
            ChannelItemRenderUtil.applyImageTheme(contentViewHolder.thumb);
            // The solo_logo drawable serves both as the placeholder while the column logo loads
            // and as the fallback if loading fails.
            ImageLoadOption option = new ImageLoadOption.Builder(context, item.getColumnLogo())
                    .setPlaceholderResId(R.drawable.solo_logo)
                    .setErrorResId(R.drawable.solo_logo).setImageView(contentViewHolder.thumb).build();
            ImageLoader.load(option);
            contentViewHolder.name.setText(item.getColumnName());
            // Each bind creates a new recorder and gives it this row's view before the click
            // listener is set. The same instance is later passed to handleItemClick.
            AdClickPositionRecorder recorder = new AdClickPositionRecorder();
            recorder.recordTouchXY(contentViewHolder.itemView);
            // The listener captures the item and the position from this bind, so a click reports
            // the bind-time position until the row is bound again.
            contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The instrumentation enter and exit calls bracket the real click handling and
                    // must stay paired around it.
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    ChannelItemRenderUtil.handleItemClick(context, item, contentViewHolder.name, channel, holder.itemView, position, recorder);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Holder for type-1 column rows. It looks up the thumbnail and name views once, when the
     * holder is created.
     */
    public static class ColumnContentViewHolder extends RecyclerView.ViewHolder {

        GalleryListRecyclingImageView thumb;
        TextView name;

        public ColumnContentViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.column_thumb);
            name = itemView.findViewById(R.id.column_name);
        }
    }

    /**
     * Holder for type-0 header rows. It looks up the label icon and title views once, when the
     * holder is created.
     */
    public static class SpecifyHeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView text;

        public SpecifyHeaderViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            text = itemView.findViewById(R.id.txt);
        }
    }
}
