/*
 * Renders a writer row. createViewHolder builds a WriterChannelViewHolder, and renderItem casts
 * back to it before calling bindWriterItem. That method wires the row click, avatar and text
 * through ChannelItemRenderUtil with the raw obj and position, then sets the left icon.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.WriterChannelViewHolder;

public class WriterItemProvider extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View view, BaseChannelViewHolder holder, int position, Object obj, Channel channel) {
        // A holder not made by createViewHolder here would make this cast throw
        // ClassCastException.
        bindWriterItem(context, view, (WriterChannelViewHolder) holder, position, obj, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    public WriterChannelViewHolder findHeaderLayout(View itemLayout) {
        return new WriterChannelViewHolder(itemLayout);
    }

    public void bindWriterItem(Context context, View view, WriterChannelViewHolder holder, int position, Object obj, Channel channel) {
        // Unlike the microblog provider, there is no null or type check; obj goes to the helpers
        // as a plain Object.
        ChannelItemRenderUtil.bindAdClick(context,obj,null,channel,view,position);
        ChannelItemRenderUtil.renderWriterAvatar(obj, context, holder, position);
        ChannelItemRenderUtil.renderWriterText(obj, context, holder, position);
        // The left icon is set on every bind, replacing whatever image a recycled row had.
        if (AppConfig.isNightMode) {
            holder.leftIcon.setImageResource(R.drawable.channel_list_new_cover_selector);
        } else {
            holder.leftIcon.setImageResource(R.drawable.channel_list_new_cover_selector);
        }
    }

    @Override
    public int getViewType() {
        // The layout resource id doubles as the view type.
        return R.layout.channel_list_new_writer;
    }
}
