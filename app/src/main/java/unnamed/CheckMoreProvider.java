/*
 * Shows a "check more" row: the bound bean's title, and a tap that opens the topic secondary
 * screen for the channel and the bean's topic subject. getViewType returns the row's layout
 * resource id as its view type. createViewHolder wraps the root view in a CheckMoreViewHolder, and
 * renderItem casts to that type before binding.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.TopicSecondaryActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.TopicSubject;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.CheckMoreViewHolder;

/**
 * 查看更多
 */
public class CheckMoreProvider extends ChannelRenderHandler {

    @Override
    public int getViewType() {
        return R.layout.item_check_more_layout;
    }

    @Override
    public void renderItem(Context context, View rootView, BaseChannelViewHolder viewHolder,
                     int position, Object data, Channel channel) {
        // The cast holds only for holders built by this provider's createViewHolder.
        bindCheckMoreItem(context, rootView, (CheckMoreViewHolder) viewHolder, position, data,channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View rootView) {
        return findHeaderLayout(rootView);
    }

    public CheckMoreViewHolder findHeaderLayout(View convertView) {
        return new CheckMoreViewHolder(convertView);
    }

    /**
     * Data that is not a ChannelItemBean returns early, leaving the root view's previous click
     * listener in place.
     */
    public void bindCheckMoreItem(Context context, View rootView, CheckMoreViewHolder holder
            , int position, Object data, Channel channel) {
        if (data == null || !(data instanceof ChannelItemBean)) {
            return;
        }
        ChannelItemBean bean = (ChannelItemBean)data;
        holder.text.setText(bean.getTitle());
        // Each bind replaces the previous listener, so a recycled row opens the item bound most
        // recently.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic subject is read at click time from the bean bound here.
                TopicSubject topicSubject = bean.getTopicSubject();
                TopicSecondaryActivity.start(context, channel, topicSubject);
            }
        });
    }
}
