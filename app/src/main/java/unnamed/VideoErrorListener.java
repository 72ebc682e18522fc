package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoView;

/**
 * The panorama video could not play: the buffering view goes, a toast says so and the view goes
 * back to its cover (its play button tries again).
 */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private final IfengPanoVideoView videoView;

    public VideoErrorListener(IfengPanoVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        IfengPanoVideoView.getBufferingView(videoView).setVisibility(View.GONE);
        ToastHelper.getInstance(videoView.getContext()).showControl(R.drawable.fq_disable_pic_setting, R.string.fq_network_error, R.string.fq_pls_check_network);
        videoView.showCover();
        return true;
    }
}
