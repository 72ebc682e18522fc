package unnamed;

import android.view.Surface;

import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoView;

/**
 * The panorama engine's video Surface goes to the view's player.
 */
public class PanoSurfaceCallback implements qm.SurfaceReadyCallback {

    private final IfengPanoVideoView videoView;

    public PanoSurfaceCallback(IfengPanoVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onSurfaceReady(Surface surface) {
        IfengPanoVideoView.getMediaPlayer(videoView).setSurface(surface);
    }
}
