package unnamed;

/**
 * Takes a numbered request from a helper that works for a screen (TopicSportsActivity: 2 is a
 * back press).
 */
public interface IHandlerCallback {
    void onCallback(int token);
}
