package unnamed;

/**
 * Whether the video layer above a video list may move with the list at all. While scrolling is
 * disabled, VideoLayer.setScrollable leaves the layer as it is.
 */
public class VideoLayerConfig {

    /**
     * Off by default: the layer follows its list.
     */
    public static boolean scrollDisabled = false;

    public static boolean isScrollDisabled() {
        return scrollDisabled;
    }
}
