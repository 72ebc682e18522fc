/*
 * Click handler for a topic channel entry. It captures the owning BigTopicChannel, context, item
 * bean, channel, holder and position when bound, and on click forwards them with the clicked view
 * to the owner's openMoreList.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.TopicChannelViewHolder;

public final class BigTopicChannelClickListener implements View.OnClickListener {
    private final BigTopicChannel owner;
    private final Context context;
    private final ChannelItemBean itemBean;
    private final Channel channel;
    private final TopicChannelViewHolder holder;
    private final int position;

    public BigTopicChannelClickListener(BigTopicChannel owner, Context context, ChannelItemBean itemBean, Channel channel, TopicChannelViewHolder holder, int position) {
        this.owner = owner;
        this.context = context;
        this.itemBean = itemBean;
        this.channel = channel;
        this.holder = holder;
        this.position = position;
    }

    /**
     * position is final and fixed at bind time, so passing a different position requires creating
     * a new listener.
     */
    @Override
    public final void onClick(View view) {
        this.owner.openMoreList(this.context, this.itemBean, this.channel, this.holder, this.position, view);
    }

}
