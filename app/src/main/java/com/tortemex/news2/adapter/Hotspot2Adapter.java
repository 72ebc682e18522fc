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
 * The pages of a hot spot card (Hotspot2ItemView): one related item each, its picture over its
 * title, a little narrower than the list so that the next page shows at the edge. A tap goes to
 * the click listener with the page's position and item.
 */
public class Hotspot2Adapter extends RecyclerView.Adapter<Hotspot2Adapter.HotspotHolder> {

    public interface HotspotItemClickListener {
        void onItemClick(View view, int position, ChannelItemBean item);
    }

    private final Context context;
    private final List<ChannelItemBean> items = new ArrayList<>();
    private HotspotItemClickListener listener;

    public Hotspot2Adapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(HotspotItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The card's items; the parent is the card they belong to (null when the card is built from a
     * list unit), which keeps the clicked page itself.
     */
    public void setData(List<ChannelItemBean> list, @Nullable ChannelItemBean parentItem) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public List<ChannelItemBean> getItems() {
        return items;
    }

    @NonNull
    @Override
    public HotspotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int pageWidth = width - (int) (40 * density);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        RecyclerView.LayoutParams pageParams = new RecyclerView.LayoutParams(pageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        pageParams.rightMargin = (int) (8 * density);
        page.setLayoutParams(pageParams);

        GalleryListRecyclingImageView image = new GalleryListRecyclingImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.parseColor("#E6E6E6"));
        page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageWidth * 9 / 16));

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#222222"));
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setPadding(0, (int) (6 * density), 0, 0);
        page.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HotspotHolder(page, image, title);
    }

    @Override
    public void onBindViewHolder(@NonNull HotspotHolder holder, int position) {
        final ChannelItemBean item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.image.setImageUrl(item.getThumbnail());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, current, items.get(current));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HotspotHolder extends RecyclerView.ViewHolder {
        final GalleryListRecyclingImageView image;
        final TextView title;

        HotspotHolder(View itemView, GalleryListRecyclingImageView image, TextView title) {
            super(itemView);
            this.image = image;
            this.title = title;
        }
    }
}
