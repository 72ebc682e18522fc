/*
 * Renders a hint row whose text comes only from the layout. Each bind applies just the text style
 * and the bottom divider. The holder finds the hint text in its constructor and the divider in
 * initViews. renderItem uses the item only for the divider and ignores the position.
 */
package com.tortemex.news2.channel.handler;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

import unnamed.ChannelRenderHandler;
import unnamed.ChannelItemRenderUtil;
import unnamed.TextViewUtil;

/**
 * 专题页"查看相关推荐文章"选项
 */
public class TopicLoadMoreRenderHandler extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View contentView, BaseChannelViewHolder vh, int pos, Object item, Channel channel) {
        // Any holder not made by createViewHolder fails this cast.
        renderItem(context, contentView, (TopicLoadMoreHolder) vh, pos, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View baseView) {
        return findHeaderLayout(baseView);
    }

    public TopicLoadMoreHolder findHeaderLayout(View baseLayout) {
        return new TopicLoadMoreHolder(baseLayout);
    }

    public void renderItem(Context context, final View contentView, final TopicLoadMoreHolder vh, final int pos, final Object item, final Channel channel) {

        // No text is set here, so the hint shows what the layout defines. The item is passed only
        // to renderBottomDivider.
        TextViewUtil.applyTextStyle(vh.hintText);
        ChannelItemRenderUtil.renderBottomDivider(vh.divider, item);
    }

    public static class TopicLoadMoreHolder extends BaseChannelViewHolder {
        public TextView hintText;
        public View divider;

        public TopicLoadMoreHolder(View baseLayout) {
            super(baseLayout);
            // hintText is looked up after super returns, while divider is looked up in initViews.
            // A call to initViews alone refreshes divider but not hintText.
            hintText = (TextView) baseLayout.findViewById(R.id.txt_recommend_hint);
        }

        @Override
        public void initViews(View baseLayout) {
            divider = baseLayout.findViewById(R.id.bottom_divider_line);
        }

        @Override
        public void clearClick() {
            super.clearClick();
        }

    }

    @Override
    public int getViewType() {
        return R.layout.item_topic_relation_check_more;
    }
}
