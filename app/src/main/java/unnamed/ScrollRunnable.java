package unnamed;

import com.tortemex.news2.fragment.VideoRecommendFragment;
import com.tortemex.news2.widget.ChannelList;

/**
 * Video recommendation list, a video has ended: scrolls the list by the played row's height so the
 * next row takes its place, then has the fragment's scroll handler play that row (message 1) once
 * the scroll is over.
 */
public class ScrollRunnable implements Runnable {

    /**
     * How long the scroll takes, in ms; the next video starts a little after it.
     */
    public static final int SCROLL_DURATION = 400;

    private final VideoRecommendFragment fragment;

    public ScrollRunnable(VideoRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ChannelList list = VideoRecommendFragment.getChannelList(fragment);
        if (list == null || !fragment.isAdded()) {
            return;
        }
        list.smoothScrollBy(VideoRecommendFragment.getScrollOffset(fragment), SCROLL_DURATION);
        fragment.scrollHandler.sendEmptyMessageDelayed(1, SCROLL_DURATION + 100);
    }
}
