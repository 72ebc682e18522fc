package unnamed;

import android.view.View;

/**
 * Callbacks of views that start a video.
 */
public class VideoCallbacks {

    /**
     * A tap asks to play the video at url over the given view.
     */
    public interface OnVideoStartListener {
        void onVideoStart(View anchor, String url, int position);
    }
}
