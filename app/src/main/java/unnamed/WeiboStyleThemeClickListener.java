/*
 * Callback for a theme tap on a title text view. It stores the context, item bean, holder, channel
 * and position when bound, and on themeClick passes them to the item provider's static bindIntro.
 */
package unnamed;

import android.content.Context;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.WeibostyleItemHolder;
import com.tortemex.news2.widget.WBCommitTitleTextView;

public final class WeiboStyleThemeClickListener implements WBCommitTitleTextView.ThemeClickListener {
    private final Context context;
    private final ChannelItemBean itemBean;
    private final WeibostyleItemHolder holder;
    private final Channel channel;
    private final int position;

    public WeiboStyleThemeClickListener(Context context, ChannelItemBean itemBean, WeibostyleItemHolder holder, Channel channel, int position) {
        this.context = context;
        this.itemBean = itemBean;
        this.holder = holder;
        this.channel = channel;
        this.position = position;
    }

    /**
     * This callback receives no view, so only the captured values reach bindIntro.
     */
    @Override
    public final void themeClick() {
        WeiboStyleItemProvider.bindIntro(this.context, this.itemBean, this.holder, this.channel, this.position);
    }

}
