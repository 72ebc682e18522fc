package unnamed;

import android.text.TextUtils;
import android.widget.ListView;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

/**
 * The video that the list's shared player plays now, and whether a video may play without the
 * mobile data prompt (it is on the device already).
 */
public class PlayingVideoUrl {

    /**
     * The url of the video in the player on top of ActivePlayerStack, or null.
     */
    public static String getCurrentUrl() {
        PlayerCallback current = ActivePlayerStack.peek();
        return current == null ? null : current.getUrl();
    }

    /**
     * True for a local file or a video that was downloaded before.
     */
    public static boolean isAllowed(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("/") || url.startsWith("file:") || VideoUtils.isDownloaded(url);
    }

    /**
     * After the list stopped scrolling: when the playing video's row is no longer on screen, the
     * shared player is stopped. The rows are the list's items (ChannelItemBean), or its row objects
     * (BaseChannelItem2) whose data is the item.
     */
    public static void updatePlayingVideo(ListView list, List<?> items, Channel channel, boolean force) {
        String current = getCurrentUrl();
        if (list == null || items == null || TextUtils.isEmpty(current)) {
            return;
        }
        int first = Math.max(0, list.getFirstVisiblePosition() - list.getHeaderViewsCount());
        int last = Math.min(items.size() - 1, list.getLastVisiblePosition() - list.getHeaderViewsCount());
        boolean visible = false;
        for (int i = first; i <= last; i++) {
            Object row = items.get(i);
            if (row instanceof BaseChannelItem2) {
                row = ((BaseChannelItem2<?>) row).getData();
            }
            ChannelItemBean item = row instanceof ChannelItemBean ? (ChannelItemBean) row : null;
            if (item != null && item.getLink() != null && current.equals(item.getLink().getMp4())) {
                visible = true;
                break;
            }
        }
        if (!visible || force) {
            com.tortemex.news2.ivideo.IVideoPlayer.stopCurrent();
        }
    }
}
