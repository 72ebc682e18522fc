package unnamed;

/**
 * Events of the channel editing grid (SubscriptionGridView): a drag starts edit mode, a tap on a
 * subscribed channel opens it.
 */
public interface SubscriptionGridListener extends SubscriptionGuideListener {
    void onDragStart();

    default void onChannelClick() {
    }
}
