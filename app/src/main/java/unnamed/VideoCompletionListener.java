package unnamed;

import android.media.MediaPlayer;

import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoView;

/**
 * The panorama video played to its end: the view goes back to its cover.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private final IfengPanoVideoView videoView;

    public VideoCompletionListener(IfengPanoVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        IfengPanoVideoView.getController(videoView).updatePlayPauseButton();
        videoView.showCover();
    }
}
