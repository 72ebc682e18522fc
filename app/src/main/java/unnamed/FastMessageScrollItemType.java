/*
 * Renders a scrolling news-flash row and opens the item's link when the row is clicked. The bound
 * ChannelItemBean is handed whole to the holder's rollingNewsLayout. renderItem casts the holder
 * and delegates to bindFastMessageItem, which ignores any data that is not a ChannelItemBean.
 * Before routing, the click path writes the row's statistic position and picture mode into the
 * link's page statistics, so those fields travel with the opened page.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FastMessageScrollHolder;

/**
 * 快讯
 */
public class FastMessageScrollItemType extends ChannelRenderHandler {
    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object data, Channel channel) {
        bindFastMessageItem(context, convertView, (FastMessageScrollHolder) holder, position, data, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    @Override
    public int getViewType() {
        return R.layout.list_item_fast_message_scroll;
    }

    public FastMessageScrollHolder findHeaderLayout(View view) {
        return new FastMessageScrollHolder(view);
    }

    public void bindFastMessageItem(final Context context, View convertView, FastMessageScrollHolder holder, final int position, Object data, final Channel channel) {
        if (data instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) data;
            holder.rollingNewsLayout.bindData(bean);
            // Only the channel whose id is "square" gets a bottom margin here: 20dp converted to
            // pixels by display density, e.g. density 3.0 gives 60px. The params object is changed
            // in place, and other channels do not touch the margins at all.
            if ("square".equals(channel.getId())) {   // 快讯底部加间距
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.setMargins(0, 0, 0, (int) (context.getResources().getDisplayMetrics().density * 20));
            }
            holder.itemView.setOnClickListener(v -> onItemClick(bean, channel, position, context, v));
        }
    }

    private static void onItemClick(ChannelItemBean bean, Channel channel, int position, Context context, View v) {
        Extension link = bean.getLink();
        // An item without a link makes the click do nothing. rnum comes from
        // ChannelRecyclerAdapter.getStatisticPosition rather than the raw adapter position.
        if (link == null) {
            return;
        }
        PageStatisticBean linkPageStatisticBean = link.getPageStatisticBean();
        linkPageStatisticBean.setRnum(ChannelRecyclerAdapter.getStatisticPosition(channel, bean, position));
        linkPageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(bean));
        ActivityRouter.openExtensionWithChannel(context, link, 1, channel);
    }
}
