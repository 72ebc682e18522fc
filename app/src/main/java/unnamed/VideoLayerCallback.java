package unnamed;

/**
 * The page under a widget.VideoLayer: told each time the layer starts moving with the list
 * (VideoDetailNewActivity).
 */
public interface VideoLayerCallback {
    void onVideoLayerScroll();
}
