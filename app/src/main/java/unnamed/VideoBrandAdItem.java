/*
 * Binds a brand video ad row: an inline player built from the item's video info, a thumbnail, an
 * optional title, ad text and image, source text, and several tap targets. bindBrandAd stores the
 * last bound context and holder in fields. The activity callbacks onActivityResume and
 * onActivityPause use that holder to toggle its video mask. Tapping the mask notifies dataCallback
 * and dispatches playback. The ad tags, title and source text instead open an ad detail page
 * through openAdDetail, which also sends a click report. Each bind also wires a delete button and
 * sends an ad page-view report.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoBrandAdViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class VideoBrandAdItem extends ChannelRenderHandler implements VideoVisibilityListener {

    /**
     * Holder from the most recent successful bindBrandAd. It is null until then, which the
     * activity callbacks check before using it.
     */
    private VideoBrandAdViewHolder holder;
    private Context context;

    @Override
    public void renderItem(Context context, View cropView, BaseChannelViewHolder holder, int position, Object data, Channel channel) {
        bindBrandAd(context, cropView, (VideoBrandAdViewHolder) holder, position, data, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View cropView) {
        return findHeaderLayout(cropView);
    }

    public VideoBrandAdViewHolder findHeaderLayout(View rootView) {
        return new VideoBrandAdViewHolder(rootView);
    }

    public void bindBrandAd(final Context context, View cropView, final VideoBrandAdViewHolder holder, int positon, Object data, Channel channel) {
        // Missing context, holder or data, or data that is not a ChannelItemBean, ends the bind
        // with nothing changed; the fields keep the previous holder.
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

        final VideoInfo info = VideoUtils.buildVideoInfo(item);
        info.setVideoType("video_new_ad_body");
        // The player gets the info, this handler as render callback, the inherited controller and
        // state listeners, and its list position, before its height is fitted.
        holder.mediaPlayer.setOriginVideoInfo(info);
        holder.mediaPlayer.setMediaPlayerRenderHandlerCallback(this);
        holder.mediaPlayer.setOnControllerListener(mediaController);
        holder.mediaPlayer.setOnStateChangedListener(viewListener);
        holder.mediaPlayer.setPosition(positon);
        VideoUtils.fitViewHeight(holder.mediaPlayer,false);

        if (DeviceInfoUtils.isFoldableDevice()){
            TextViewUtil.adjustBlockLayout(this.holder.mediaPlayer);
        }
        ChannelItemRenderUtil.applyImageTheme(holder.thumbImage);
        holder.thumbImage.setImageUrl(info.getThumbnail());

        // An empty title hides the title view, so a recycled row does not keep showing the
        // previous item's title.
        if (!TextUtils.isEmpty(info.getTitle())) {
            holder.videoTitle.setText(info.getTitle());
            holder.videoTitle.setVisibility(View.VISIBLE);
            TextViewUtil.adjustTextLayout(holder.videoTitle);
        } else {
            holder.videoTitle.setVisibility(View.GONE);
        }

        holder.leftAdText.setText(info.getAdText());
        holder.leftAdImage.setImageUrl(info.getAdImg());

        // The mask click notifies the data callback before the video is dispatched.
        holder.videoMaskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (dataCallback != null) {
                    dataCallback.onViewAttached(holder);
                }
                dispatchVideo(holder, info);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The left tag opens the ad click URL, while the right tag, the title and the source text
        // all open the ad page URL.
        holder.leftAdTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdDetail(context, info.getAdClick(), info,channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.rightAdTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdDetail(context, info.getAdPage(), info,channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.videoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdDetail(context, info.getAdPage(), info,channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.sourceDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdDetail(context, info.getAdPage(), info,channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ChannelItemRenderUtil.renderAdIcon(holder.advLabel, item.getIcon());
        boolean shown = false;
        // The subscription category name wins over the plain source. The source is used, and the
        // view marked visible, only when no category name was set.
        if(item.getSubscribe()!=null){
            String catename = item.getSubscribe().getCatename();
            if (!TextUtils.isEmpty(catename)) {
                shown = true;
                holder.sourceDesc.setText(catename);
            }
        }
        if (!shown
                && !TextUtils.isEmpty(item.getSource())) {
            holder.sourceDesc.setText(item.getSource());
            TextViewUtil.markTextVisible(holder.sourceDesc);
        }

        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), holder.itemView, item, this.context, positon, channel);
        ChannelItemRenderUtil.reportAdPv(item, channel);
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDivider, item);
    }

    private void openAdDetail(Context context, String url, VideoInfo info, Channel channel) {
        // The refresh notice and the click report below run even when the URL is empty; only the
        // activity launch is skipped.
        notifyRefresh();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(context, AdDetailActivity.class);
            intent.putExtra("URL", url);
            // The extras mark the page as an ad and carry the page-monitor open and close values
            // from the video info.
            intent.putExtra("extra.com.ifeng.extra_url_isad", true);
            intent.putExtra("pagemonitoropen", info.getPageMonitorOpen());
            intent.putExtra("pagemonitorclose", info.getPageMonitorClose());
            context.startActivity(intent);
        }
        // A null channel is reported with an empty channel id.
        ChannelItemRenderUtil.reportAdExposureDetail(info.getAsync_click(), null, info.getGuid(), info.getPid(), info.getShowType(), channel != null ? channel.getId() : "");
    }

    @Override
    public void onActivityResume() {
        if(holder == null) {
            return;
        }
        // On resume the mask is hidden and the stored holder is passed to dataCallback, the same
        // notice a mask tap sends.
        holder.videoMaskLayer.setVisibility(View.GONE);
        if (dataCallback != null) {
            dataCallback.onViewAttached(holder);
        }
    }

    @Override
    public void onActivityPause() {
        if(holder == null) {
            return;
        }
        // On pause the mask is shown again and covers the player until the next resume.
        holder.videoMaskLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public int getViewType() {
        return R.layout.video_brand_ad_list_item;
    }
}
