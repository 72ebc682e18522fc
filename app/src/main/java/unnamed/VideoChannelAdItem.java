/*
 * Binds a video ad row in the video channel: an inline player, thumbnail, title, duration, an app
 * name with a generated letter icon, and an ad label. bindChannelAd stores the context and holder
 * and wires the player. bindItem then makes both the mask and the whole row send taps to
 * handleAdClick. handleAdClick fills the item's link Extension with the ad's id, title and
 * thumbnail, lets the position recorder adjust it, opens it through ActivityRouter and sends a
 * click report. onActivityResume and onActivityPause toggle the stored holder's video mask.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoChannelAdItemViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class VideoChannelAdItem extends ChannelRenderHandler implements VideoVisibilityListener {

    private VideoChannelAdItemViewHolder holder;
    private Context context;
    /**
     * Replaced on every bindItem, so a click uses the recorder created by the latest bind on this
     * handler instance.
     */
    private AdClickPositionRecorder positionRecorder;

    @Override
    public void renderItem(Context context, View cropView, BaseChannelViewHolder holder, int position, Object data, Channel channel) {
        bindChannelAd(context, cropView, (VideoChannelAdItemViewHolder) holder, position, data, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View cropView) {
        return findHeaderLayout(cropView);
    }

    public VideoChannelAdItemViewHolder findHeaderLayout(View rootView) {
        return new VideoChannelAdItemViewHolder(rootView);
    }

    public void bindChannelAd(final Context context, View cropView, final VideoChannelAdItemViewHolder holder,
                                 int position, Object data, Channel channel) {

        // Missing input, or data that is not a ChannelItemBean, ends the bind before the fields
        // are updated.
        if (context == null
                || holder == null
                || data == null) {
            return;
        }
        if (!(data instanceof ChannelItemBean)) {
            return;
        }

        final ChannelItemBean item = (ChannelItemBean) data;
        this.context = context;
        this.holder = holder;

        VideoInfo info = VideoUtils.buildVideoInfo(item);
        info.setVideoType("video_ad_body");


        holder.mediaPlayer.setOriginVideoInfo(info);
        holder.mediaPlayer.setMediaPlayerRenderHandlerCallback(this);
        holder.mediaPlayer.setOnControllerListener(mediaController);
        holder.mediaPlayer.setOnStateChangedListener(viewListener);
        holder.mediaPlayer.setPosition(position);
        VideoUtils.fitViewHeight(holder.mediaPlayer,false);
        if (DeviceInfoUtils.isFoldableDevice()){
            TextViewUtil.adjustBlockLayout(this.holder.mediaPlayer);
        }


        ChannelItemRenderUtil.applyImageTheme(holder.thumbImage);
        holder.thumbImage.setImageUrl(info.getThumbnail());

        holder.titleText.setText(info.getTitle());

        // The video length is formatted into a duration label; an empty result hides the label
        // instead of showing blank text.
        String timeText = ChannelItemRenderUtil.formatCountText(item.getPhvideo().getLength());
        if (!TextUtils.isEmpty(timeText)) {
            holder.flowDurationText.setVisibility(View.VISIBLE);
            holder.flowDurationText.setText(timeText);
        } else {
            holder.flowDurationText.setVisibility(View.GONE);
        }
        bindItem(item, position, holder, channel);

        ChannelItemRenderUtil.reportAdPv(item, channel);
    }

    @Override
    public void onActivityResume() {
        // Expects bindChannelAd to have stored a holder first. It hides the mask and passes the
        // holder to dataCallback.
        IfengLogger.logDebug(TAG, "startMediaPlayerAction");
        holder.videoMaskLayer.setVisibility(View.GONE);
        if (dataCallback != null) {
            dataCallback.onViewAttached(holder);
        }
    }

    @Override
    public void onActivityPause() {
        holder.videoMaskLayer.setVisibility(View.VISIBLE);
    }

    private void bindItem(final ChannelItemBean item, int position, final VideoChannelAdItemViewHolder holder, final Channel channel) {
        if (item == null)
            return;
        bindAppName(item, holder);
        ChannelItemRenderUtil.renderAdIcon(holder.advLabel, item.getIcon());
        positionRecorder = new AdClickPositionRecorder();
        // The recorder is attached to the row view, and its data is applied to the extension later
        // in handleAdClick.
        positionRecorder.recordTouchXY(holder.itemView);
        holder.videoMaskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleAdClick(item, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Mask taps and row taps share one handler, so either opens the same ad target.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleAdClick(item, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), holder.itemView, item, context, position,channel);
    }

    private void handleAdClick(ChannelItemBean item, Channel channel) {
        // Both refresh notices fire before the target is opened.
        if (dataCallback != null) {
            dataCallback.onRefresh();
        }
        notifyRefresh();
        Extension extension = item.getLink();
        // The link extension gets the ad id as its vid, plus the item's title and thumbnail, so
        // the opened target has them.
        extension.setVid(item.getAdId());
        extension.setTitle(item.getTitle());
        extension.setThumbnail(item.getThumbnail());
        // The type is overwritten only when the view-from style is exactly "videotab"; otherwise
        // the link keeps its own type.
        if (TextUtils.equals("videotab", item.getViewFromStyle())) {
            extension.setType(item.getViewFromStyle());
        }
        extension = positionRecorder.parseAdExtension(extension);
        ActivityRouter.openExtensionWithChannel(context, extension, 1, channel);
        // A null channel is reported with an empty channel id.
        ChannelItemRenderUtil.reportAdExposureDetail(item.getAsync_click(), null, item.getAdId(), item.getPid(), InfoFlowRecorder.getPicMode(item), channel != null ? channel.getId() : "");
    }

    private void bindAppName(ChannelItemBean item, VideoChannelAdItemViewHolder holder) {
        Extension extension = item.getLink();
        String appname = extension.getAppname();
        // With no app name, both the source text and its icon are hidden; otherwise the icon is a
        // letter bitmap generated from the name.
        if (TextUtils.isEmpty(appname)) {
            holder.videoSrcText.setVisibility(View.GONE);
            holder.videoSrcImage.setVisibility(View.GONE);
        } else {
            holder.videoSrcText.setVisibility(View.VISIBLE);
            holder.videoSrcText.setText(appname);
            holder.videoSrcImage.setVisibility(View.VISIBLE);
            holder.videoSrcImage.setImageBitmap(LogoGenerator.getInstance().createLetterBitmap(appname));
        }
    }

    @Override
    public int getViewType() {
        return R.layout.video_channel_list_ad_item;
    }
}
