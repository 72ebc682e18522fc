/*
 * Renders a flash-news scroll card by overriding the parent's layout, holder factory and bind
 * step, while the inherited renderItem casts to FastMessageScrollHolder and calls this bind.
 * Binding fills the rolling news layout from a ChannelItemBean, sets a click that opens the item's
 * link, and styles the bottom divider when the layout has one. Unlike the parent, it adds no
 * margin for any channel and records no statistic position.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FastMessageScrollHolder;

/**
 * 快讯
 */
public final class FastMessageScrollV2ItemType extends FastMessageScrollItemType {

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    @Override
    public int getViewType() {
        // The layout id doubles as the view type, which keeps this card apart from the parent's.
        return R.layout.list_item_fast_message_scroll_2;
    }

    @Override
    public FastMessageScrollHolder findHeaderLayout(View view) {
        return new FastMessageScrollHolder(view);
    }

    @Override
    public void bindFastMessageItem(final Context context, View convertView, FastMessageScrollHolder holder, final int position, Object data, final Channel channel) {
        if (data instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) data;
            holder.rollingNewsLayout.bindData(bean);
            // Set on each bind, replacing any listener the recycled view held.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Extension link = bean.getLink();
                    if (link == null) {
                        return;
                    }
                    PageStatisticBean linkPageStatisticBean = link.getPageStatisticBean();
                    // The link's statistic bean must be non-null. Its show type comes from the
                    // item's style view.
                    linkPageStatisticBean.setShowtype(bean.getViewFromStyle());
                    ActivityRouter.openExtensionWithChannel(context, link, 0, channel);
                }
            });
            // The divider id may be missing from the layout. In that case it is skipped.
            View divide = holder.itemView.findViewById(R.id.divide_line);
            if (divide != null) {
                ChannelItemRenderUtil.renderBottomDivider(divide,data);
            }
        }
    }
}
