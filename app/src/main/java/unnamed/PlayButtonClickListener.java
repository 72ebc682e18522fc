package unnamed;

import android.view.View;

import com.tortemex.news2.widget.videoview.vr_video.IfengPanoVideoView;

/**
 * The play button on a panorama video's cover: the page hears of the tap, the cover goes, the
 * buffering view shows and the controls start the video (they check the network first).
 */
public class PlayButtonClickListener implements View.OnClickListener {

    private final IfengPanoVideoView videoView;

    public PlayButtonClickListener(IfengPanoVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(View v) {
        OnVrVideoPlayClickListener listener = IfengPanoVideoView.getPlayClickListener(videoView);
        if (listener != null) {
            listener.onVrVideoPlayClick();
        }
        IfengPanoVideoView.hideCover(videoView);
        IfengPanoVideoView.getBufferingView(videoView).setVisibility(View.VISIBLE);
        IfengPanoVideoView.getController(videoView).togglePlayPause();
    }
}
