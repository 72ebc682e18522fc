package unnamed;

import com.tortemex.news2.activity.SourceDetailActivity;
import com.tortemex.news2.util.SubscriptionUtil;

/**
 * The answer to SourceDetailActivity's subscribe or unsubscribe request: the page ends the
 * button's loading state and shows the subscription as it now stands.
 */
public class SourceDetailSubscribeListener implements SubscriptionUtil.LoadDataOnlineCallback {

    private final SourceDetailActivity activity;
    /**
     * True when the request unsubscribes (the source was subscribed before).
     */
    private final boolean unsubscribe;

    public SourceDetailSubscribeListener(SourceDetailActivity activity, boolean unsubscribe) {
        this.activity = activity;
        this.unsubscribe = unsubscribe;
    }

    @Override
    public void loadComplete() {
        activity.onSubscribeFinished(true, unsubscribe);
    }

    @Override
    public void loadFail() {
        activity.onSubscribeFinished(false, unsubscribe);
    }
}
