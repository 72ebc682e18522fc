package unnamed;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoView;

/**
 * The phone cannot run a panorama mode (no motion sensor for turning with the phone): a toast
 * says the function is not supported; the finger still turns the picture.
 */
public class PanoFallbackCallback implements qm.NotSupportCallback {

    private final IfengPanoVideoView videoView;

    public PanoFallbackCallback(IfengPanoVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onNotSupport(int mode) {
        new SafeToast(videoView.getContext()).showShortRes(R.string.toast_no_funcition);
    }
}
