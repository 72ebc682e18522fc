package unnamed;

/**
 * Events of the my-subscription list: the user's subscriptions have been loaded, or one was
 * cancelled from the list (from: the list it was shown in, id: its follow id).
 */
public interface SubscriptionCallback {
    default void onSubscriptionsLoaded() {
    }

    default void onCancelSubscribe(String from, String id) {
    }
}
