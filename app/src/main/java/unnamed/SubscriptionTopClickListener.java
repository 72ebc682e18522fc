package unnamed;

import android.view.View;

import com.tortemex.news2.activity.SubscriptionDetailActivity;

/**
 * The subscribe mark in the subscription channel page's top bar: a tap subscribes the channel, or
 * unsubscribes it when it is subscribed. The change is kept in the local list at once (written out
 * and marked for upload when the page closes) and the mark shows the new state.
 */
public class SubscriptionTopClickListener implements View.OnClickListener {

    private final SubscriptionDetailActivity activity;

    public SubscriptionTopClickListener(SubscriptionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String channelId = activity.getChannelId();
        if (channelId == null) {
            return;
        }
        boolean subscribe = !SubscriptionManager.isSubscribed(channelId);
        if (subscribe) {
            SubscriptionManager.addSubscription(channelId);
        } else {
            SubscriptionManager.removeSubscription(channelId);
        }
        SubscriptionManager.needUpload = true;
        activity.setSubscribed(subscribe);
    }
}
