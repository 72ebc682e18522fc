package unnamed;

import com.tortemex.news2.bean.Channel;

/**
 * Outcome of adding a channel to the user's channel list or removing it (ChannelManager's
 * subscribe, unsubscribe and toggleSubscribe). Steps a screen does not show do nothing.
 */
public interface SubscribeCallback {
    void onAdded(Channel channel);

    default void onAddFailed() {
    }

    default void onRemoved(Channel channel) {
    }

    default void onRemoveFailed() {
    }

    /** The channel list is full, nothing was added */
    default void onLimitReached() {
    }
}
