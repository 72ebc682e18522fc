package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoView;

/**
 * The panorama video is ready: the buffering view goes, the controls show for a while and the
 * view is told that playing starts.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    private final IfengPanoVideoView videoView;

    public VideoPreparedListener(IfengPanoVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        IfengPanoVideoView.getBufferingView(videoView).setVisibility(View.GONE);
        IfengPanoVideoView.getController(videoView).showDefault();
        videoView.onPlaybackStart();
    }
}
