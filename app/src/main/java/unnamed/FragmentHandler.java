package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortemex.news2.bean.VideoListChannelItemBean;
import com.tortemex.news2.fragment.VideoListChannelFragment;

/**
 * Video channel list: message 1 (sent by ScrollToRunnable once the list has scrolled) plays the
 * next row, the one playNext chose, as a tap on it would.
 */
public class FragmentHandler extends Handler {

    private final VideoListChannelFragment fragment;

    public FragmentHandler(VideoListChannelFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || !fragment.isAdded()) {
            return;
        }
        int position = fragment.getNextIndex();
        VideoListChannelItemBean item = fragment.getNextItem();
        VideoViewHolder holder = fragment.getAdapter().getHolder(position);
        // The row is not on screen: nothing plays.
        if (item == null || holder == null) {
            return;
        }
        fragment.start(holder.contentView, item.getVideo_url(), position);
    }
}
