/*
 * Callbacks for a channel list update: its start, its end with a changed flag, and each channel's
 * change.
 */
package unnamed;

import com.tortemex.news2.bean.Channel;

public interface ChannelChangeListener {

    void onUpdateStart();

    void onUpdateComplete(boolean updated);

    void onChannelAdded(Channel channel);

    void onChannelUpdated(Channel channel);

    void onChannelRemoved(Channel channel);
}
