package unnamed;

import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoView;

/**
 * The panorama view's projections: it has none of its own, every mode keeps the engine's sphere.
 */
public class PanoProjectionProvider implements qm.ProjectionFactory {

    public PanoProjectionProvider(IfengPanoVideoView videoView) {
    }

    @Override
    public Object createProjection(int mode) {
        return null;
    }
}
