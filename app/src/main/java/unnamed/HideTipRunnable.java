package unnamed;

import com.tortemex.news2.fragment.VideoRecommendFragment;

/**
 * Video list: hides the refresh tip a moment after it showed.
 */
public class HideTipRunnable implements Runnable {

    private final VideoRecommendFragment fragment;

    public HideTipRunnable(VideoRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        VideoRecommendFragment.hideTip(fragment);
    }
}
