/*
 * Renders an FM row in one of two layouts chosen at construction: fm_pay_list_item_layout when
 * payLayout is true, channel_list_rm_item otherwise. The flag is fixed for the instance and is
 * passed to both binding helpers, so the view type and the binding agree. bindFmItem binds the
 * card part first and then the list part of the same holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FMChannelViewHolder;

public class FmChannelItemType extends ChannelRenderHandler {
    /**
     * This is false for the no-arg constructor. It decides both getViewType and how bindFmCard and
     * bindFmList bind, so a single instance never mixes the two layouts.
     */
    private boolean payLayout = false;

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object data, Channel channel) {
        bindFmItem(context, convertView, (FMChannelViewHolder) holder, position, data, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public FmChannelItemType(boolean payLayout) {
        this.payLayout = payLayout;
    }

    public FmChannelItemType() {
        this(false);
    }

    @Override
    public int getViewType() {
        return payLayout? R.layout.fm_pay_list_item_layout :R.layout.channel_list_rm_item;
    }

    public FMChannelViewHolder findHeaderLayout(View convertView) {
        return new FMChannelViewHolder(convertView);
    }

    public void bindFmItem(Context context, View convertView, FMChannelViewHolder holder, int position, Object data, Channel channel) {
        ChannelItemRenderUtil.bindFmCard(data, context, holder, position, channel, payLayout);
        ChannelItemRenderUtil.bindFmList(data, context, holder, position, channel, payLayout);
    }
}
