package unnamed;

/**
 * Told when a carousel inside a list row turns to another picture: the channel, the picture's
 * position in the carousel (secondary), the row's position in the list (primary) and the
 * channel id.
 */
public interface CarouselStateListener {

    void onCarouselStateChanged(String channelName, int secondaryPosition, int primaryPosition, String channelId);
}
