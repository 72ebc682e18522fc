package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.fragment.VideoRecommendFragment;
import com.tortemex.news2.util.StatisticUtil;

/**
 * Video recommendation list: message 1 (sent by ScrollRunnable once the list has scrolled) plays
 * the next row in the inline player, the row playNext chose and marked as the anchor.
 */
public class RecommendHandler extends Handler {

    private final VideoRecommendFragment fragment;

    public RecommendHandler(VideoRecommendFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || !fragment.isAdded() || fragment.playerManager == null) {
            return;
        }
        int position = VideoRecommendFragment.getNextPosition(fragment);
        ChannelItemBean item = VideoRecommendFragment.getNextItem(fragment);
        VideoViewHolder holder = VideoRecommendFragment.getAdapter(fragment).getHolder(position);
        // The row is not on screen (or has no video): nothing plays.
        if (item == null || holder == null || item.getLink() == null) {
            return;
        }
        Channel channel = fragment.getChannel();
        String channelId = channel != null ? channel.getStatistic() : null;
        if (TextUtils.isEmpty(channelId)) {
            channelId = StatisticUtil.StatisticPageType.chvideo.toString();
        }
        fragment.anchorView = holder.contentView;
        fragment.clickedPosition = position;
        fragment.playerManager.playVideo(item.getLink().getMp4(), fragment.anchorView,
                VideoRecommendFragment.setCurrentDocId(fragment, item.getDocumentId()), channelId);
    }
}
