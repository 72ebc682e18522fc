package unnamed;

/**
 * Told the address VideoSourceLoader found for a video source.
 */
public interface PlaybackEventListener {
    void onUrlLoaded(String url);
}
