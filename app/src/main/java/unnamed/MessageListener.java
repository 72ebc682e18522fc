package unnamed;

/**
 * Registered with UserMessageManager; gets each message it hands on (such as the user's real-time
 * info).
 */
public interface MessageListener {
    void onMessage(Object message);
}
