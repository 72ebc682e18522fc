package unnamed;

/**
 * Told how adding or removing a channel of the user's subscription by name ended
 * (ChannelUtils.addChannelToSubscription / removeChannelFromSubscription).
 */
public interface ChannelSubscribeCallback {

    void onChannelAdded();

    /**
     * The channel was not added: the subscription already holds as many channels as it may.
     */
    void onChannelLimitReached();

    void onChannelRemoved();
}
