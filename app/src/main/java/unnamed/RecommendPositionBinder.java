/*
 * Renders a recommendation position row that binds no item data. Its bindPosition body is empty,
 * so the row shows the layout exactly as inflated and the item and channel are not read.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.RecommendPostionHolder;

public class RecommendPositionBinder extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder viewHolder, int position, Object item, Channel channel) {
        // The cast relies on createViewHolder having built this holder type.
        RecommendPostionHolder holder = (RecommendPostionHolder) viewHolder;
        bindPosition(context,convertView, holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public RecommendPostionHolder findHeaderLayout(View headerView) {
        return new RecommendPostionHolder(headerView);
    }

    public void bindPosition(final Context context, View convertView, RecommendPostionHolder holder, final int position, final Object item, Channel channel) {

    }

    @Override
    public int getViewType() {
        // The layout resource id is also the view type key.
        return R.layout.recommend_channel_position_info;
    }

}
