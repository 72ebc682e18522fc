/*
 * Handles a like toggle from a heart view. For feed items it sends an up or down vote and records
 * an action statistic, then it refreshes the displayed like count.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ChannelFreshComment;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LikeHeartView;

/**
 * 点赞后的逻辑处理类
 */
public class LikeClickListener implements LikeHeartView.OnLikeCallback {
    /**
     * Either a ChannelItemBean or a ChannelFreshComment. Any other type gets no vote and a
     * displayed count of 0.
     */
    private Object item;
    private Channel channel;
    private LikeHeartView heartView;

    public LikeClickListener(Object item, Channel channel, LikeHeartView heartView) {
        this.item = item;
        this.channel = channel;
        this.heartView = heartView;
    }

    @Override
    public void onLike(boolean isLike) {
        // The vote is reported before the count is redrawn.
        reportVote(isLike, item, channel);
        showLikeCount(heartView, item, isLike);
    }

    /**
     * 格式化当前展示数量
     */
    public static void showLikeCount(LikeHeartView heartView, Object item, boolean isLike) {
        // Empty or non-numeric count text leaves the count at 0. The number is formatted and shown
        // with "赞" passed as the default label.
        int count = 0;
        String countText = "";
        if (item instanceof ChannelItemBean) {
            countText = ((ChannelItemBean) item).getLikeNumStr();
        } else if (item instanceof ChannelFreshComment) {
            countText = ((ChannelFreshComment) item).getPraiseOrTrampleCount();
        }
        if (!TextUtils.isEmpty(countText)) {
            try {
                count = Integer.valueOf(countText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        heartView.incrementCountWithDefault(DeviceUtil2.formatCount(count), isLike, "赞");
    }

    /**
     * 记录点赞行为，并上报统计
     */
    private void reportVote(boolean isLike, Object item, Channel channel) {
        // A ChannelFreshComment passes this check but gets no vote or statistic below.
        if (null == item) {
            return;
        }
        if (item instanceof ChannelItemBean) {
            ChannelItemBean vestChannelItemBean = (ChannelItemBean) item;
            // A like sends "ding" and records a like; an unlike sends "cai" and records a dislike.
            // Each also sends a t28-tagged action statistic with the channel id and the current
            // page type.
            if (isLike) {
                CommentApi.vote(vestChannelItemBean.getDocumentId(), "ding", vestChannelItemBean.getRecomToken(),
                        vestChannelItemBean.getSimId(), vestChannelItemBean.getDocumentId(), "",StatisticUtil.getCurrentPageType(), "", false);
                CommentApi.recordLike(vestChannelItemBean.getDocumentId());
                // channel must be non-null here, since its id is read.
                new ActionStatistic.Builder().addId(vestChannelItemBean.getDocumentId())
                        .addCh(channel.getId())
                        .addType(StatisticUtil.StatisticRecordAction.upvote)
                        .addTag(StatisticUtil.TagId.t28.toString())
                        .addPty(StatisticUtil.getCurrentPageType())
                        .builder().runStatistics();
            } else {
                CommentApi.vote(vestChannelItemBean.getDocumentId(), "cai", vestChannelItemBean.getRecomToken(),
                        vestChannelItemBean.getSimId(), vestChannelItemBean.getDocumentId(), "",StatisticUtil.getCurrentPageType(), "", false);
                CommentApi.recordDislike(vestChannelItemBean.getDocumentId());
                new ActionStatistic.Builder().addId(vestChannelItemBean.getDocumentId())
                        .addCh(channel.getId())
                        .addType(StatisticUtil.StatisticRecordAction.cacnelvote)
                        .addTag(StatisticUtil.TagId.t28.toString())
                        .addPty(StatisticUtil.getCurrentPageType())
                        .builder().runStatistics();
            }

        }
    }
}
