/*
 * Results of a channel list change: success, failure, full list, or removal.
 */
package unnamed;

import com.tortemex.news2.bean.Channel;

public interface ChannelOperationCallback {

    void onSuccess(Channel channel);

    void onFailure();

    void onLimitReached();

    void onRemoved(Channel channel);
}
