package com.tortemex.news2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a horizontal short-video card (HorizontalShortVideoItemView): one upright cover
 * over its title each, sized so that two and a half fit in the list's width and the next one
 * shows at the edge. A tap goes to the click listener with the video's position and item.
 */
public class HorizontalShortItemAdapter extends RecyclerView.Adapter<HorizontalShortItemAdapter.ShortItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ChannelItemBean data);
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final List<ChannelItemBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public HorizontalShortItemAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The card's videos. The card item, its index in the channel and the channel id belong to the
     * card itself: its view reports the exposures and clicks with them.
     */
    public void setData(List<ChannelItemBean> list, @Nullable ChannelItemBean channelItemData,
                        String channelIndex, String channelId) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    public List<ChannelItemBean> getData() {
        return data;
    }

    @NonNull
    @Override
    public ShortItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        int width = recyclerView.getWidth() > 0 ? recyclerView.getWidth()
                : context.getResources().getDisplayMetrics().widthPixels;
        int itemWidth = width * 2 / 5;
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        GalleryListRecyclingImageView cover = new GalleryListRecyclingImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setBackgroundColor(Color.parseColor("#E6E6E6"));
        item.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth * 4 / 3));

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(Color.parseColor("#222222"));
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setPadding(0, (int) (6 * density), 0, 0);
        item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ShortItemHolder(item, cover, title);
    }

    @Override
    public void onBindViewHolder(@NonNull final ShortItemHolder holder, int position) {
        ChannelItemBean item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.cover.setImageUrl(item.getThumbnail());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, current, data.get(current));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ShortItemHolder extends RecyclerView.ViewHolder {
        final GalleryListRecyclingImageView cover;
        final TextView title;

        ShortItemHolder(View itemView, GalleryListRecyclingImageView cover, TextView title) {
            super(itemView);
            this.cover = cover;
            this.title = title;
        }
    }
}
