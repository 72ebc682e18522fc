/*
 * Renders the ad row at the top of the video feed. Each bind wires the ad click, icon and image,
 * reports an ad impression and sets up a close button. Closing logs an ad-close statistic and
 * collapses the row. When the collapse ends, the channel's action callback is asked to delete the
 * item at this position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoTopAdvRenderHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 视频流顶部广告
 */
public class VideoTopAdvRender extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View view, BaseChannelViewHolder holder, int position, Object object,
                         final Channel channel) {
        bindView(context, view, (VideoTopAdvRenderHolder) holder, position, object, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    public VideoTopAdvRenderHolder findHeaderLayout(View view) {
        return new VideoTopAdvRenderHolder(view);
    }

    public void bindView(final Context context, final View view, final VideoTopAdvRenderHolder holder,
                         final int position, final Object object, final Channel channel) {
        // Click handling is bound before the type check, so it is set for any object passed in.
        ChannelItemRenderUtil.bindAdClick(context, object, null, channel, view, position);

        // A non-item object leaves the URL empty, so the image gets an empty address.
        String imageUrl = "";
        if (object instanceof ChannelItemBean) {
            ChannelItemBean data = (ChannelItemBean) object;
            if (data != null) {
                ChannelItemRenderUtil.renderAdIcon(holder.advIcon, data.getIcon());
                imageUrl = data.getThumbnail();
            }

        }

        ChannelItemRenderUtil.applyImageTheme(holder.advImage);
        holder.advImage.setImageUrl(imageUrl);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onAdClose(context, view, holder, position, object, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The impression is reported on every bind, including rebinds of the same row.
        ChannelItemRenderUtil.reportAdPv(object, channel);
    }

    private void onAdClose(final Context context, final View view, final VideoTopAdvRenderHolder holder,
                           final int position, final Object object, final Channel channel) {
        // The close is logged at once, before the collapse runs.
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.adclose).start();
        ChannelItemRenderUtil.animateCollapse(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished collapse animation, then sends a del_click action with the
                // row's position and object, but only if the channel has a listener.
                view.clearAnimation();
                ActionCallback callback = getListener(channel);
                if (callback != null) {
                    callback.actionCallback(R.id.del_click, position, object);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }, null);
    }

    @Override
    public int getViewType() {
        // The layout resource id also serves as the view type.
        return R.layout.item_video_top_adv;
    }
}
