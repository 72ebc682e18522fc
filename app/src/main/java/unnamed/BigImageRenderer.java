package unnamed;

import android.content.Context;

import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * 大图行的绘制：标题、大图、来源、评论数
 */
public class BigImageRenderer {

    public void render(Context context, BigImageViewHolder holder, ChannelItemBean item) {
        ListItemBinder.bindItemViews(context, item, holder.titleView, holder.bigImage);
        ListItemBinder.bindItemViews(context, item, holder.sourceView, holder.commentView);
    }
}
