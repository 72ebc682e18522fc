package unnamed;

/**
 * Told by a list row when the reader acts on it; the we-media channel list takes a row's "not
 * interested" this way (the row's id, and the message to show above the list).
 */
public interface ItemActionListener {

    void onDislike(String id, String message);
}
