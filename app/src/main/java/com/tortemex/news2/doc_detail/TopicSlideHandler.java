/*
 * Renders a list of channel items, with a title, a channel and a page name, into a TopicSlideView
 * row. Each call to renderConvertView reuses the holder stored in the row's tag, creating and
 * attaching one on first use. The row reports the fixed view type 99 and is disabled, so it cannot
 * be selected or clicked.
 */
package com.tortemex.news2.doc_detail;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.view.TopicSlideView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseChannelItem2;

public class TopicSlideHandler extends BaseChannelItem2<List<ChannelItemBean>> {

    private ArrayList<ChannelItemBean> items;
    private String title;
    private Channel channel;
    private String pageName = "";
    private View container;

    public TopicSlideHandler(List<ChannelItemBean> docs, String title, Channel channel, String pageName) {
        super(docs);
        // A null list becomes an empty one; a non-null list that is not an ArrayList makes this
        // cast throw ClassCastException.
        this.items = docs != null ? (ArrayList<ChannelItemBean>) docs : new ArrayList<ChannelItemBean>();
        this.title = title;
        this.channel = channel;
        this.pageName = pageName;
    }

    public class TopicSlideHolder extends BaseChannelViewHolder {

        View container;
        TopicSlideView topicSlideView;

        public TopicSlideHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void initViews(View view) {
            container = view.findViewById(R.id.topic_slide_view_container);
            topicSlideView = (TopicSlideView) view.findViewById(R.id.topic_slide_view);
        }
    }

    public TopicSlideHolder createHolder(View contentView) {
        return new TopicSlideHolder(contentView);
    }

    @Override
    public int getResource() {
        return R.layout.list_item_topic_slide_layout;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String source) {
        // The tag carries the holder between recycles, so view lookups in initViews happen once
        // per row view.
        TopicSlideHolder holder = (TopicSlideHolder) convertView.getTag();
        if (holder == null) {
            holder = new TopicSlideHolder(convertView);
            convertView.setTag(holder);
        }
        // The data is pushed on every render, because a recycled row may still hold another item's
        // data.
        holder.topicSlideView.setData(items, title, channel, pageName);
        // Only the most recently rendered row's container is kept.
        container = holder.container;
    }

    @Override
    public BaseChannelViewHolder getViewHolderClass(View convertView) {
        return createHolder(convertView);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return 99;
    }
}
