/*
 * Host callbacks for inline channel video: layout position of the playing view, the current item
 * list, playback start and progress, and play requests for a holder.
 */
package unnamed;

import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;

import java.util.List;

public interface ChannelVideoListener extends PlayListCallback {

    void onVideoLayoutChanged(int offset, int y);

    List<ChannelItemBean> getChannelItems();

    void onPlayStart(BaseChannelVideoViewHolder holder);

    void onProgressUpdate(VideoInfo currentVideo, long position, long duration);

    void onPlayRequested(BaseChannelVideoViewHolder holder);
}
