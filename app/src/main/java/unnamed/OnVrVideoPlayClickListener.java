package unnamed;

/**
 * Told when the play button on a panorama video's cover is tapped (IfengPanoVideoView), before
 * the video starts.
 */
public interface OnVrVideoPlayClickListener {
    void onVrVideoPlayClick();
}
