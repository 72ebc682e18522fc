package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.widget.videoview.VideoItemDetail;

/**
 * The live video of a sports match page (SportLiveNewActivity): one inline player in a container
 * laid over the page's header. The header moves it between its large video area and the small
 * strip (setVideoBounds, setExpanded) and resumes it from the small thumbnail.
 */
public class SportVideoController {

    /**
     * The view group the player sits in; the header resizes it to the small strip.
     */
    public ViewGroup playerContainer;
    private final VideoItemDetail player;
    private boolean expanded = true;
    private boolean started;

    public SportVideoController(Activity activity, ViewGroup playerContainer) {
        this.playerContainer = playerContainer;
        this.player = new VideoItemDetail(activity, playerContainer);
    }

    /**
     * Starts the live stream at the anchor's place (the header's video area).
     */
    public void play(String url, View anchor) {
        started = true;
        player.playVideo(url, anchor, "", "");
        updateState(0);
    }

    /**
     * Stops the stream and takes the player off the screen.
     */
    public void stop() {
        started = false;
        player.closePlayer();
    }

    public boolean isStarted() {
        return started && player.isActive();
    }

    public boolean isPaused() {
        return player.isPaused();
    }

    public void resume() {
        player.onResume();
    }

    /**
     * Large (in the header's video area) or small (in the collapsed strip).
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Places the player at left, top with the given size, in the container's coordinates.
     */
    public void setVideoBounds(int left, int top, int width, int height) {
        player.setLayout(left, top, width, height);
    }

    /**
     * 0: the player plays, so its small play button is hidden; any other state shows it.
     */
    public void updateState(int state) {
        player.setSmallPlayVisibility(state == 0 ? View.GONE : View.VISIBLE);
    }

    public View getPlayerView() {
        return player.rootLayout;
    }

    public void setScreenMode(int orientation) {
        player.setScreenMode(orientation);
    }
}
