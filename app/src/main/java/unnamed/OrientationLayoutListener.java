package unnamed;

import android.view.ViewTreeObserver;

import com.tortemex.news2.widget.videoview.VideoDetailPlay;

/**
 * After the orientation button turned the page: once the player area is laid out at its new size,
 * the overlay is laid over it again (it takes the area's size), and this listener goes.
 */
public class OrientationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final VideoDetailPlay videoPlay;

    public OrientationLayoutListener(VideoDetailPlay videoPlay) {
        this.videoPlay = videoPlay;
    }

    @Override
    public void onGlobalLayout() {
        VideoDetailPlay.getAnchorView(videoPlay).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        videoPlay.attachOverlay();
    }
}
