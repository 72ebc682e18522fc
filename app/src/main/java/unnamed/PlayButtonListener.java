package unnamed;

import android.view.View;

import com.tortemex.news2.widget.videoview.VideoDetailPlay;

/**
 * The close button of the full-screen title bar: leaves full screen, or the page in portrait.
 */
public class PlayButtonListener implements View.OnClickListener {

    private final VideoDetailPlay videoPlay;

    public PlayButtonListener(VideoDetailPlay videoPlay, byte unused) {
        this.videoPlay = videoPlay;
    }

    @Override
    public void onClick(View v) {
        videoPlay.exitFullscreenOrActivity();
    }
}
