/*
 * Controls inline item video from list events, namely scrolling, item changes, auto-play, start
 * and stop, on top of the lifecycle calls.
 */
package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;

public interface VideoItemController extends VideoLifecycle {

    void onScroll(int deltaY);

    void onPlayEnd();

    void onItemChanged(ChannelItemBean item);

    int getPlayingIndex();

    void onAutoPlay(BaseChannelVideoViewHolder holder);

    void onStartPlayer();

    void onStopPlayer();

    boolean isVideoPlaying();
}
