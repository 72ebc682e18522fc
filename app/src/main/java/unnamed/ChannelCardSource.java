package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * What a horizontal card of a channel list (hot spots, short videos) tells its adapter about the
 * sub-items it shows: one came into view, one was tapped, or the user slid past the end for more.
 */
public interface ChannelCardSource {

    void onItemExposure(int parentPosition, int position, Channel channel,
                        @Nullable ChannelItemBean parent, ChannelItemBean target);

    void onItemClick(Context context, int parentPosition, int position, Channel channel,
                     @Nullable ChannelItemBean parent, ChannelItemBean target);

    void onSlideMore(Context context, Channel channel, @Nullable ChannelItemBean parent);
}
