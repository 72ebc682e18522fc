package unnamed;

/**
 * Gets what the zhizhi audio player does, on the main thread: an item starts loading, plays or
 * pauses (index = its position in the play list), the playing item has moved to another program,
 * the list needs reloading (the player reached the end of the loaded items), and whether the item
 * it was asked to play must be bought first.
 */
public interface AudioPlayerListener {

    void onLoading(int index);

    void onPlaying(int index);

    /**
     * @param isUser true when the user paused it (not a video, a call or the end of the list)
     */
    void onPaused(int index, boolean isUser);

    void onReload();

    void onProgramChanged(String programId, String playingId, String posterUrl);

    void onPurchaseRequired(boolean isBuy);
}
