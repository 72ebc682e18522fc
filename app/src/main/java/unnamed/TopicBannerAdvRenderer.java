/*
 * Renders a full-width activity banner. bindTopicBannerView loads the item's thumbnail into the
 * banner image and makes the whole row clickable; a click records an ad-click exposure and opens
 * the item's link. An ad page view is reported on every bind, including when the item is not a
 * ChannelItemBean.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.TopicBannerAdvHolder;

/**
 * 频道中的大图活动样式
 */
public class TopicBannerAdvRenderer extends ChannelRenderHandler {
    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int pos, Object item, Channel channel) {
        bindTopicBannerView(context, convertView, (TopicBannerAdvHolder) holder, pos, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public TopicBannerAdvHolder findHeaderLayout(View convertView) {
        return new TopicBannerAdvHolder(convertView);
    }

    public void bindTopicBannerView(Context context, View convertView, TopicBannerAdvHolder holder, int pos, Object item, Channel channel) {
        // For a non-bean item, the image and click listener of a recycled row stay as they were.
        if (item != null && item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            holder.topicAdImage.setImageUrl(bean.getThumbnail());
            convertView.setOnClickListener(v -> onAdBannerClick(bean, channel, context, v));
        }
        ChannelItemRenderUtil.reportAdPv(item, channel);
    }

    private static void onAdBannerClick(ChannelItemBean bean, Channel channel, Context context, View v) {
        // The exposure records the ad id, position, channel id (an empty string when channel is
        // null) and picture mode, and is sent by start() before the link opens.
        AdClickExposure.newAdClickExposure().addDocID(bean.getAdId()).addPosition(bean.getPid()).addChannelStatistic(channel != null ? channel.getId() : "").addShowType(InfoFlowRecorder.getPicMode(bean)).start();
        ActivityRouter.openExtension(context, bean.getLink());
    }
    @Override
    public int getViewType() {
        return R.layout.layout_topic_banner_adv;
    }
}
