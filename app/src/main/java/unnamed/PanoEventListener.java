package unnamed;

import android.view.View;

import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoView;

/**
 * The first video frame reached the panorama engine: the buffering view goes.
 */
public class PanoEventListener implements qm.FrameListener {

    private final IfengPanoVideoView videoView;

    public PanoEventListener(IfengPanoVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onFirstFrame() {
        IfengPanoVideoView.getBufferingView(videoView).setVisibility(View.GONE);
    }
}
