/*
 * Shows a list of topic viewpoints, one row per NewTopicData, with avatar, name, role and content
 * text. onBindViewHolder fills the plain fields and hands off to bindLink. bindLink colors the
 * content by its read state and wires the row click to open the item's link. The statRef and
 * subjectId given at construction are written onto each link just before it opens, so every row of
 * one adapter reports the same source and subject.
 */
package com.tortemex.news2.new_topic;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.new_topic.NewTopicData;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ReadStatusHelper;

/**
 * com.tortemex.news2.new_topic.TopicViewPointAdapter
 */
public class TopicViewPointAdapter extends RecyclerView.Adapter<TopicViewPointAdapter.ViewPointHolder> {

    private final String statRef;
    private final String subjectId;
    /**
     * The list reference exactly as the caller passed it, read on every bind and count; after
     * changing it the caller must notify the adapter for rows to update.
     */
    private List<NewTopicData> viewPoints;

    public TopicViewPointAdapter(String statRef, String subjectId, List<NewTopicData> viewPoints) {
        this.viewPoints = viewPoints;
        this.statRef = statRef;
        this.subjectId = subjectId;
    }

    @Override
    public ViewPointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_view_point_item, null);
        return new ViewPointHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewPointHolder holder, int position) {
        NewTopicData pointData = viewPoints.get(position);
        // A null entry still takes a position; binding returns at once, so that row's views keep
        // whatever they held before.
        if (pointData == null) {
            return;
        }
        String name = pointData.getName();
        holder.nameView.setText(name);
        String avatarUrl = pointData.getAvatar();
        holder.avatarView.setImageUrl(avatarUrl);
        String role = pointData.getRole();
        holder.roleView.setText(role);
        bindLink(pointData, holder);
    }

    /**
     * Read state is keyed on the content text itself, so two viewpoints with identical content
     * share one read flag.
     */
    private void bindLink(NewTopicData pointData, ViewPointHolder holder) {
        final String content = pointData.getContent();
        holder.contentView.setText(content);
        if (ReadStatusHelper.isReaded(content)) {
            holder.contentView.setTextColor(Color.parseColor("#5C5C5C"));
        } else {
            // Unread rows use the day/night theme color resource, while read rows get the fixed
            // literal color set above.
            holder.contentView.setTextColor(ContextCompat.getColor(holder.contentView.getContext(), R.color.day_212223_night_CFCFD1));
        }
        final Extension link = pointData.getLink();
        // The link needs both a URL and a type; otherwise the row's click listener is cleared here.
        if (link==null||TextUtils.isEmpty(link.getUrl()) || TextUtils.isEmpty(link.getType())) {
            // Holders are recycled, so without this a row with no usable link would keep a click
            // listener left by an earlier row.
            holder.containerLayout.setOnClickListener(null);
            return;
        }
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The row is recolored and marked read at once, so it shows as read without
                // waiting for a rebind.
                holder.contentView.setTextColor(Color.parseColor("#5C5C5C"));
                ReadStatusHelper.markReaded(content);
                // statRef and subjectId are written onto the link right before routing, so the
                // opened page receives this adapter's values.
                link.getPageStatisticBean().setRef(statRef);
                link.setmSubjectId(subjectId);
                ActivityRouter.openExtension(holder.containerLayout.getContext(),link);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return viewPoints != null ? viewPoints.size() : 0;
    }


    /**
     * Looks up the row's views once at creation, so each bind only sets content on them.
     */
    static class ViewPointHolder extends RecyclerView.ViewHolder {
        GalleryListRecyclingImageView avatarView;
        TextView nameView;
        TextView roleView;
        TextView contentView;
        LinearLayout containerLayout;

        ViewPointHolder(View view) {
            super(view);
            avatarView = (GalleryListRecyclingImageView) view.findViewById(R.id.user_head_layout);
            nameView = (TextView) view.findViewById(R.id.tv_user_name);
            roleView = (TextView) view.findViewById(R.id.tv_introduce);
            contentView = (TextView) view.findViewById(R.id.view_point_content);
            containerLayout = (LinearLayout) view.findViewById(R.id.view_point_container);
        }
    }
}
