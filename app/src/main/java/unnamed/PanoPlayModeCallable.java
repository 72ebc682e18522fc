package unnamed;

import android.app.Activity;

import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoView;

/**
 * The controls' play mode button: mode 1 shows one picture (display mode 101), mode 2 two
 * pictures side by side for VR glasses (102).
 */
public class PanoPlayModeCallable implements OnPlayModeCheckCallable {

    private final IfengPanoVideoView videoView;

    public PanoPlayModeCallable(IfengPanoVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPlayModeCheck(int playMode) {
        IfengPanoVideoView.getPanoManager(videoView).a((Activity) videoView.getContext(), playMode == 2 ? 102 : 101);
    }
}
