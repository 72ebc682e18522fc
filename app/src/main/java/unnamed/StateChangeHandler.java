package unnamed;

import com.tortemex.news2.widget.videoview.VideoDetailPlay;
import com.tortemex.news2.widget.videoview.IfengVideoView;

/**
 * VideoDetailPlay's reading of its player's states: a failed source falls back to the next one,
 * waiting for data checks the network, the end and a stop before it are reported (yn=yes/no)
 * and the end shows the complete view.
 */
public class StateChangeHandler implements IfengVideoView.StateChangeListener {

    private final VideoDetailPlay videoPlay;

    public StateChangeHandler(VideoDetailPlay videoPlay) {
        this.videoPlay = videoPlay;
    }

    @Override
    public void onStateChanged(State state) {
        switch (state) {
            case error:
                VideoDetailPlay.handlePlayError(videoPlay, null);
                break;
            case buffering:
                VideoDetailPlay.checkNetworkState(videoPlay);
                break;
            case completed:
                VideoDetailPlay.reportPlayEnd(videoPlay, "yes");
                videoPlay.showCompleteView();
                break;
            case stopped:
                VideoDetailPlay.reportPlayEnd(videoPlay, "no");
                break;
            default:
                break;
        }
    }
}
