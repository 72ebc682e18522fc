/*
 * Hands each item's web URL to an HtmlViewHolder for loading, using the layout id as its view
 * type. A list renderer first calls createViewHolder for an inflated row and later renderItem,
 * which forwards the URL and channel to the holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HtmlViewHolder;

/**
 * Renders an item as web content loaded from its web URL.
 */
public class HtmlUrlAdapter extends ChannelRenderHandler {
    @Override
    public int getViewType() {
        return R.layout.channel_list_html_url;
    }

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object obt, Channel channelBean) {
        // Assumes createViewHolder built this holder for this view type; any other holder type
        // throws ClassCastException.
        HtmlViewHolder holder2 = (HtmlViewHolder) holder;
        bindHolder(context, convertView, holder2, position, obt, channelBean);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public HtmlViewHolder findHeaderLayout(View convertView) {
        return new HtmlViewHolder(convertView);
    }

    public void bindHolder(Context context, View convertView, final HtmlViewHolder holder, int position, final Object obj, final Channel channelBean) {
        // The object must be a non-null ChannelItemBean; anything else throws before loadHtml is
        // reached.
        String url = ((ChannelItemBean) obj).getWeburl();
        // The URL is passed as read, with no empty or null check here.
        holder.loadHtml(url, channelBean);
    }
}
