/*
 * Renders an FM history row in a channel list. createViewHolder wraps the inflated view in an
 * FmHistoryViewHolder. renderItem casts the generic holder back to that type and passes the
 * thumbnail and the text to two ChannelItemRenderUtil helpers. The cast assumes the holder came
 * from this handler's createViewHolder.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

public class FmHistoryChannelAdapter extends ChannelRenderHandler {
    @Override
    public int getViewType() {
        return R.layout.channel_list_fm_history;
    }

    @Override
    public void renderItem(Context context, View parent, BaseChannelViewHolder holder, int pos, Object obj, Channel channel) {
        bindFmHistoryItem(context, parent, (com.tortemex.news2.channel.holder.FmHistoryViewHolder) holder, pos, obj, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View v) {
        return findHeaderLayout(v);
    }

    public com.tortemex.news2.channel.holder.FmHistoryViewHolder findHeaderLayout(View v) {
        return new com.tortemex.news2.channel.holder.FmHistoryViewHolder(v);
    }

    /**
     * No type check happens here; the raw item object goes unchanged to both helpers, thumbnail
     * first and text second.
     */
    public void bindFmHistoryItem(Context context, View root, com.tortemex.news2.channel.holder.FmHistoryViewHolder viewHolder, int position, Object obj, Channel channel) {
        ChannelItemRenderUtil.renderFmHistoryThumb(obj, context, viewHolder, position);
        ChannelItemRenderUtil.renderFmHistoryText(obj, context, viewHolder, position);
    }

}
