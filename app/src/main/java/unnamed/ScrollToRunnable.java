package unnamed;

import com.tortemex.news2.fragment.VideoListChannelFragment;
import com.tortemex.news2.widget.ChannelList;

/**
 * Video channel list, a video has ended: scrolls the list by the played row's height so the next
 * row takes its place, then has the fragment's handler play that row (message 1) once the scroll
 * is over.
 */
public class ScrollToRunnable implements Runnable {

    private final VideoListChannelFragment fragment;

    public ScrollToRunnable(VideoListChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ChannelList list = fragment.getChannelList();
        if (list == null || !fragment.isAdded()) {
            return;
        }
        list.smoothScrollBy(fragment.getScrollOffset(), ScrollRunnable.SCROLL_DURATION);
        fragment.handler.sendEmptyMessageDelayed(1, ScrollRunnable.SCROLL_DURATION + 100);
    }
}
