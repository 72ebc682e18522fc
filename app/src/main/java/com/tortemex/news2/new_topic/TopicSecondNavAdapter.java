/*
 * Supplies a RecyclerView with one row per topic from the list given at construction.
 * onCreateViewHolder inflates the label layout into a TopicViewHolder, onBindViewHolder fills that
 * row's title and thumbnail, and a tap on the row opens the topic's link. The list is kept by
 * reference, so the item count and the bound contents follow whatever the list holds when the
 * RecyclerView asks for them.
 */
package com.tortemex.news2.new_topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.new_topic.NewTopicData;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.ActivityRouter;

public class TopicSecondNavAdapter extends RecyclerView.Adapter {
    private List<NewTopicData> topics;

    public TopicSecondNavAdapter(List<NewTopicData> topics) {
        this.topics = topics;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a TopicViewHolder for every view type.
        bindTopicViewHolder((TopicViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    @NonNull
    public TopicViewHolder createTopicViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the RecyclerView is not used to resolve the layout_
        // attributes on the layout's root.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_toplabel, null);
        return new TopicViewHolder(inflate);
    }

    public void bindTopicViewHolder(@NonNull final TopicViewHolder holder, int position) {
        final NewTopicData newTopicData = topics.get(position);
        // A null entry returns early and leaves the row's views and click listener as they were.
        if (newTopicData == null)
            return;
        String title = newTopicData.getTitle();
        holder.titleView.setText(title);
        ImageLoader.clear(holder.iconView);
        ImageLoader.load(new ImageLoadOption.Builder(holder.iconView.getContext(),  newTopicData.getThumbnail()).into(holder.iconView).build());
        // The lambda captures this bind's item, and each rebind of a recycled row replaces the
        // listener.
        holder.rootView.setOnClickListener(view ->
                onTopicClick(holder, newTopicData, view));
    }


    private static void onTopicClick(TopicViewHolder holder, NewTopicData newTopicData, View view) {
        // The holder only supplies a context here; the topic's link is passed on with it.
        ActivityRouter.openExtension(holder.rootView.getContext(), newTopicData.getLink());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so nothing is ever bound from it.
        return topics != null ? topics.size() : 0;
    }

    /**
     * Looks up the icon and title views once when the row is created, so binds reuse them without
     * searching the view tree.
     */
    static class TopicViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView titleView;

        TopicViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.iconView = itemView.findViewById(R.id.iv_channel_toplabel_icon);
            this.titleView = itemView.findViewById(R.id.tv_channel_toplabel_title);
        }
    }
}
