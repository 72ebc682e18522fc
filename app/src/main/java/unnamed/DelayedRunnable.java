package unnamed;

import com.tortemex.news2.widget.videoview.VideoDetailPlay;

/**
 * Runs on the player's thread once VideoSourceLoader found the online address: the player plays
 * it (as its local source).
 */
public class DelayedRunnable implements Runnable {

    private final VideoDetailPlay videoPlay;

    public DelayedRunnable(VideoDetailPlay videoPlay) {
        this.videoPlay = videoPlay;
    }

    @Override
    public void run() {
        VideoDetailPlay.playLocalSource(videoPlay);
    }
}
