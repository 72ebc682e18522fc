/*
 * Shows live channels as rows of title and thumbnail, and opens LiveVideoActivity when a row is
 * tapped. The list arrives through setItems after construction, and until then the adapter reports
 * zero rows. Each bind fills the row from the item at that position. It also installs a click
 * listener that passes the whole list, the tapped channel's id and the surrounding Channel to the
 * next screen.
 */
package com.tortemex.news2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.LiveVideoActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.LiveChannelItem;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.Serializable;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ThumbnailHelper;

public class LiveChannelAdapter extends RecyclerView.Adapter<LiveChannelAdapter.ChannelHolder> {

    private Context context;
    /**
     * Held by reference, not copied. setItems does not notify the RecyclerView, so the caller must
     * request a refresh after replacing it.
     */
    private List<LiveChannelItem> items;
    /**
     * May be null; the click handler then leaves out the ref extra but still puts a null channel
     * extra.
     */
    private Channel channel;
    private LayoutInflater inflater;

    public LiveChannelAdapter(Context context, Channel channel) {
        this.context = context;
        this.channel = channel;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<LiveChannelItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public LiveChannelItem getItem(int position) {
        return items.get(position);
    }

    /**
     * The second argument receives the view type, not a position, because onCreateViewHolder
     * passes viewType straight through.
     */
    public ChannelHolder createChannelHolder(ViewGroup parent, int position) {
        // Inflated against the parent for its layout params, with attachToRoot false because
        // RecyclerView attaches the row itself.
        View channelView = inflater.inflate(R.layout.item_live_channel,parent,false);
        return new ChannelHolder(channelView);
    }

    public void bindChannel(ChannelHolder holder, int position) {
        final LiveChannelItem item = getItem(position);
        String channelName = item.getChannelName();
        String channelThumbnailUrl = item.getChannelThumbnailUrl();
        // getChannelName returns an empty string rather than null for a missing name, so the
        // emptiness check alone covers both cases.
        if (!TextUtils.isEmpty(channelName)) {
            holder.title.setText(channelName);
        }
        ThumbnailHelper.apply(context, holder.thumbnail, AppConfig.LIVE_CHANNEL_THUMBNAIL);
        if (!TextUtils.isEmpty(channelThumbnailUrl)) {
            holder.thumbnail.setImageUrl(channelThumbnailUrl);
        } else {
            holder.thumbnail.setImageDrawable(null);
        }
        // The listener is replaced on every bind so that it captures this position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(context, LiveVideoActivity.class);
                intent.setAction("com.tortemex.news2.action.from_living_channel");
                // The entire list is sent, not just the tapped item; the cast requires the runtime
                // list object itself to be Serializable.
                intent.putExtra("extra.com.ifeng.channel_live_data",(Serializable) items);
                // Never null here, since getChannelId maps a missing id to an empty string.
                intent.putExtra("extra.com.ifeng.channel_live_id",item.getChannelId());
                if (channel!=null) {
                    intent.putExtra("ifeng.page.attribute.ref", channel.getId());
                }
                intent.putExtra("extra.com.ifeng.news2.channel", channel);
                // The context must be an Activity, because the next statement casts it to apply
                // the slide-from-right transition.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        bindChannel(holder, position);
    }
    public static class ChannelHolder extends RecyclerView.ViewHolder{
        private GalleryListRecyclingImageView thumbnail;
        private TextView title;

        private ChannelHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_channel_thumbnail);
            title = itemView.findViewById(R.id.txt_channel_title);
        }
    }
}
