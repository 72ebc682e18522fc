/*
 * Turns a ListItemDataWrapper into a list row whose view work is done by a ChannelRenderHandler,
 * chosen once in the constructor from the wrapper's adapter type. On each bind, renderConvertView
 * passes the stored channel and callbacks into that handler and lets it bind the view. It then
 * converts the data to a ChannelItemBean, writes statistic fields onto any sub item, attaches
 * click forwarding for two special row kinds, and otherwise sends an exposure record. Clicks go to
 * the inherited mConvertViewClickListener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.module_list.ListItemDataWrapper;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;

public class ChannelListItem extends BaseChannelItem2<ListItemDataWrapper> {

    private ChannelRenderHandler.ActionCallback itemEventListener;
    private Channel channel;
    private ChannelRenderHandler factory;
    private VideoPlayerView.PlayerListener videoListener;
    private ViewHolderCallback itemActionCallback;
    private String statisticChannel;
    private BaseMediaController.VideoControllerListener mediaListener;

    /**
     * Short form for rows that need no data, media or player callbacks; those three stay null and
     * are still handed to the handler's setters on every bind.
     */
    public ChannelListItem(ListItemDataWrapper data, Channel channel, String statisticChannel, ChannelRenderHandler.ActionCallback listener) {
        this(data, channel, statisticChannel, listener, null, null, null);
    }

    public ChannelListItem(ListItemDataWrapper data, Channel channel,
                           String statisticChannel,
                           ChannelRenderHandler.ActionCallback itemEventListener,
                           ViewHolderCallback itemActionCallback,
                           BaseMediaController.VideoControllerListener mediaListener,
                           VideoPlayerView.PlayerListener videoListener) {
        super(data);
        // A missing channel falls back to the detail channel of a fresh ArticleInfo, so the later
        // "video_detail" checks and the ad exposure work from that channel instead.
        if (channel == null) {
            channel = new ArticleInfo().getDetailChannel();
        }
        this.channel = channel;
        this.statisticChannel = statisticChannel;
        this.itemEventListener = itemEventListener;
        this.itemActionCallback = itemActionCallback;
        this.mediaListener = mediaListener;
        this.videoListener = videoListener;

        // This must run after super(data), because getItemViewType reads getData() to pick the
        // handler; if createHandler yields null, factory stays null.
        initViewHolderFactory();
    }

    private void initViewHolderFactory() {
        factory = ChannelRenderHandler.createHandler(getItemViewType());
    }

    @Override
    public BaseChannelViewHolder getViewHolderClass(View convertView) {
        // Yields null when no handler matched the adapter type.
        return factory != null ? factory.createViewHolder(convertView) : null;
    }

    @Override
    public int getResource() {
        // Unlike getViewHolderClass and renderConvertView, which tolerate a missing handler,
        // asking for the layout fails loudly and reports getAdapterType() in the message.
        if (factory == null) {
            throw new RuntimeException("init error type, type-id is " + getAdapterType());
        }
        return factory.getViewType();
    }

    @Override
    public int getItemViewType() {
        return getData().getAdapterType();
    }

    @Override
    public void renderConvertView(final Context context, final View convertView, final BaseChannelViewHolder holder, final int position, String payload) {
        // Without a handler nothing is bound, and no click or exposure is set.
        if (factory == null) return;

        ListItemDataWrapper data = getData();
        // The callbacks and channel are pushed into the handler before bindItem so that the
        // binding they drive can already see them.
        factory.setDataCallback(itemActionCallback);
        factory.setMediaController(mediaListener);
        factory.setViewListener(videoListener);
        factory.setListener(channel, itemEventListener);
        factory.bindItem(context, convertView, holder, position, data, channel);

        // If the wrapper cannot be converted, only the handler's own binding takes effect.
        ChannelItemBean channelItemBean = ModuleListUtils.toChannelItem(data);
        if (channelItemBean == null) {
            return;
        }
        // 为子项设置统计位置和标签
        applySubItemStatistic(channelItemBean, position);
        // In the "video_detail" channel, rows whose link type is "phvideo" forward clicks to the
        // shared listener.
        if (this.channel != null && "video_detail".equals(channel.getName())
                && channelItemBean.getLink() != null && "phvideo".equals(channelItemBean.getLink().getType())) {
            convertView.setOnClickListener(v -> dispatchVideoClick(position, v));
        }
        // A "topicloadmore" row sets its own click listener, which replaces the video one if both
        // matched, and sends no exposure; every other row reports exposure on each bind.
        if (channelItemBean.getStyle() != null && "topicloadmore".equals(channelItemBean.getStyle().getView())) {
            convertView.setOnClickListener(v -> dispatchLoadMoreClick(position, v));
        } else {
            sendExposure(context, channelItemBean, position, data.isForbidSendRNum());
        }
    }

    /**
     * Clicks are dropped until a convert-view click listener has been attached to this item.
     */
    private void dispatchVideoClick(int position, View v) {
        if (mConvertViewClickListener != null) {
            mConvertViewClickListener.onConvertViewClick(v, v, this, position);
        }
    }

    private void dispatchLoadMoreClick(int position, View v) {
        if (mConvertViewClickListener != null) {
            mConvertViewClickListener.onConvertViewClick(v, v, this, position);
        }
    }

    private void sendExposure(Context context, @NonNull ChannelItemBean bean, int position, boolean isForbidSendRNum) {
        // Advert rows go through AdExposureTracker: with no ad id a no-ad record keyed by pid is
        // sent, otherwise an ad exposure with the pv urls and channel.
        if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(bean.getType())) {
            if (TextUtils.isEmpty(bean.getAdId())) {
                AdExposureTracker.reportNoAdWithStart(bean.getPid(), context, InfoFlowRecorder.getPicMode(bean), statisticChannel);
            } else {
                AdExposureTracker.reportAdExposureWithStart(bean.getAdId(), bean.getPid(),
                        bean.getPvurls(), channel, InfoFlowRecorder.getPicMode(bean), statisticChannel);
            }
        } else {
            // Builds the position string, e.g. tag "abc" at position 3 gives "abc_3", with a sub
            // item "abc_3_0", and with no tag just "3".
            String statisticTag = TextUtils.isEmpty(bean.getStatisticTag()) ? "" : bean.getStatisticTag() + "_";
            // A stored statistic position other than -1 overrides the adapter position.
            if (bean.getStatisticPostion() != -1) {
                position = bean.getStatisticPostion();
            }
            String currentPosition = statisticTag + position;
            if (bean.getSubItem() != null) {
                currentPosition = currentPosition + "_0";
            }
            // "newmerge" rows send no normal exposure. In the video_detail channel the position is
            // rebuilt as the t51 tag, "_" and the position, dropping the statistic tag and any
            // "_0" suffix.
            if ("newmerge".equals(bean.getAdapterType())) {
                return;
            } else if (channel != null && "video_detail".equals(channel.getName())) {
                currentPosition = StatisticUtil.TagId.t51.toString() + "_" + position;
            }
            // The page type is read from getLink().getType(), with a null type when there is no
            // link.
            NormalExposure.newNormalExposure()
                    .addDocID(bean.getStaticId())
                    .addPosition(currentPosition)
                    .addSrc(InfoFlowRecorder.getCateId(bean))
                    .addChannelStatistic(statisticChannel)
                    .addEditorType(bean.getReftype())
                    .addRecomToken(bean.getRecomToken())
                    .addSimid(bean.getSimId())
                    .addBsId(bean.getBs())
                    .addShowtype(InfoFlowRecorder.getPicMode(bean))
                    .addPayload(bean.getPayload())
                    .setForbidSendRNum(isForbidSendRNum)
                    .addPagetype(InfoFlowRecorder.getPageType(bean.getLink() != null ? bean.getLink().getType() : null))
                    .start();
        }
    }

    /**
     * Gives the sub item the parent's effective position (the stored statistic position, or the
     * adapter position when that is -1), the tag t70|t72 and a link rnum of position plus "_1";
     * e.g. position 4 with no tag gives rnum "4_1", while the parent's exposure reads "4_0".
     */
    private void applySubItemStatistic(ChannelItemBean bean, int position) {
        if (bean == null) {
            return;
        }
        if (bean.getStatisticPostion() != -1) {
            position = bean.getStatisticPostion();
        }
        ChannelItemBean subItem = bean.getSubItem();
        if (subItem != null) {
            subItem.setStatisticPostion(position);
            subItem.setStatisticTag(StatisticUtil.TagId.t70.toString() + "|" + StatisticUtil.TagId.t72.toString());
            Extension extension = subItem.getLink();
            if (extension != null) {
                extension.getPageStatisticBean().setRnum(position + "_1");
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

}
