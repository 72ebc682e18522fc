/*
 * Immutable holder for a channel name and the remaining key-value extras read from the APK; the
 * map is kept as given, not copied.
 */
package unnamed;

import java.util.Map;

/**
 * Entity for channel info
 *
 */
public class ChannelInfo {

    private final String channel;
    private final Map<String, String> extras;

    public ChannelInfo(final String channel, final Map<String,
            String> extras) {
        this.channel = channel;
        this.extras = extras;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
