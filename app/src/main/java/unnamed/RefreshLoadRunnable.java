package unnamed;

import com.tortemex.news2.fragment.VideoListChannelFragment;

/**
 * Video channel list, a pull down while the cached first page is still fresh: the first page is
 * loaded again a moment later (the fragment posts this 500 ms after the pull).
 */
public class RefreshLoadRunnable implements Runnable {

    private final VideoListChannelFragment fragment;

    public RefreshLoadRunnable(VideoListChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.loadPage(1, fragment.getPager().getPageSize());
        }
    }
}
