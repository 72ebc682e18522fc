package unnamed;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.fragment.VideoListChannelFragment;
import com.tortemex.news2.fragment.VideoRecommendFragment;
import com.tortemex.news2.widget.ChannelList;

/**
 * The delayed part of a video list's pullDownRefresh (posted 300 ms after the player stopped).
 * ignoreExpired is the flag pullDownRefresh takes: true when the refresh was asked for (a tap on
 * the tab or on the list's "refresh here" row), which goes back to the list's top and reloads
 * whatever the age of the shown page.
 */
public class PullDownRunnable implements Runnable {

    private final VideoListChannelFragment channelFragment;
    private final VideoRecommendFragment recommendFragment;
    private final boolean ignoreExpired;

    public PullDownRunnable(VideoListChannelFragment fragment, boolean ignoreExpired) {
        this.channelFragment = fragment;
        this.recommendFragment = null;
        this.ignoreExpired = ignoreExpired;
    }

    public PullDownRunnable(VideoRecommendFragment fragment, boolean ignoreExpired) {
        this.channelFragment = null;
        this.recommendFragment = fragment;
        this.ignoreExpired = ignoreExpired;
    }

    @Override
    public void run() {
        if (channelFragment != null) {
            refreshChannel();
        } else {
            refreshRecommend();
        }
    }

    /**
     * The channel list's own refresh decides between the cached and the online first page.
     */
    private void refreshChannel() {
        ChannelList list = channelFragment.getChannelList();
        if (!channelFragment.isAdded() || list == null) {
            return;
        }
        if (ignoreExpired) {
            list.setSelection(0);
        }
        list.startRefresh();
        channelFragment.onRefresh();
    }

    /**
     * Nothing is loaded while the last full load is younger than the refresh interval, unless
     * asked for. Newer videos go above the shown ones ("down") while the saved response is still
     * valid; an older list is replaced as a whole ("default").
     */
    private void refreshRecommend() {
        ChannelList list = VideoRecommendFragment.getChannelList(recommendFragment);
        if (!recommendFragment.isAdded() || list == null) {
            return;
        }
        String url = VideoRecommendFragment.requestUrl(recommendFragment, "default");
        if (!ignoreExpired && !IfengNewsApp.getInstance().getRequestQueue().getCache()
                .isExpired(url, VideoRecommendFragment.getRefreshInterval())) {
            return;
        }
        list.setSelection(0);
        list.startRefresh();
        String loadType = VideoRecommendFragment.isCacheValid(recommendFragment) ? "down" : "default";
        VideoRecommendFragment.requestData(recommendFragment, loadType, 259);
    }
}
