/*
 * Shows the date row of a timeline list: createViewHolder wraps the row view in a
 * TimelineViewHolder, and each bind passes the item to renderUpdateTime to fill that holder's
 * timeline text.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.TimelineViewHolder;

/**
 * 重大事件页中的时间item
 */
public class TimelineDateRenderer extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int pos, Object item, Channel channel) {
        // The cast requires a holder created by this renderer's createViewHolder.
        bindTimelineView(context, convertView, (TimelineViewHolder) holder, pos, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        // createViewHolder hands back whatever findHeaderLayout builds, and renderItem later casts
        // that holder to TimelineViewHolder.
        return findHeaderLayout(convertView);
    }

    public TimelineViewHolder findHeaderLayout(View convertView) {
        return new TimelineViewHolder(convertView);
    }

    /**
     * Only the date text is bound; the other arguments are unused.
     */
    public void bindTimelineView(Context context, View convertView, TimelineViewHolder holder, int pos, Object item, Channel channel) {
        // Only the text is set here, so listeners and visibility on a recycled row stay as they
        // were.
        ChannelItemRenderUtil.renderUpdateTime(context, item, holder.timelineText);
    }


    @Override
    public int getViewType() {
        // The layout resource id itself serves as the view type.
        return R.layout.item_important_news_date;
    }
}
