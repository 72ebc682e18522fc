/*
 * Binds one large-banner ad row in a channel list. renderItem casts the generic holder and hands
 * it to bindLargeBannerAdv, which wires the delete button, fills the title and three images
 * through bindBannerContent, and attaches a click handler to the middle area. It then shows the ad
 * icon and reports an ad page view. Two separate AdClickPositionRecorder instances are hooked to
 * the same itemView: one feeds the middle-area click, the other the shared top and bottom banner
 * click.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.LargeBannerAdvViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LargeBannerAdvItemBinder extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder viewHolder, int position, Object item, Channel channel) {
        // The cast relies on createViewHolder having built this holder for this view type; any
        // other holder type throws ClassCastException here.
        LargeBannerAdvViewHolder holder = (LargeBannerAdvViewHolder) viewHolder;
        bindLargeBannerAdv(context, convertView, holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        // Must return the same holder type that renderItem casts to, so both methods change
        // together.
        return findHeaderLayout(convertView);
    }

    public LargeBannerAdvViewHolder findHeaderLayout(View headerView) {
        return new LargeBannerAdvViewHolder(headerView);
    }

    public void bindLargeBannerAdv(final Context context, View convertView, final LargeBannerAdvViewHolder holder, final int position, final Object item, Channel channel) {
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), holder.middleLayout, item, context, position, channel);
        bindBannerContent(context, holder, item);
        // Created before the listener so the click handler can pass the touch position recorded on
        // itemView to handleItemClick.
        final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        recorder.recordTouchXY(holder.itemView);
        holder.middleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ChannelItemRenderUtil.handleItemClick(context, item, holder.leftText, channel, holder.middleLayout, position, recorder);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Only ChannelItemBean items get an ad icon; other item types leave advLabel as a reused
        // view last left it.
        if (item != null && (item instanceof ChannelItemBean)) {
            ChannelItemBean data = (ChannelItemBean) item;
            if (data != null) {
                ChannelItemRenderUtil.renderAdIcon(holder.advLabel, data.getIcon());
            }
        }
        // Runs on every bind, so a recycled view that is rebound reports the page view again.
        ChannelItemRenderUtil.reportAdPv(item, channel);
    }

    private void bindBannerContent(Context context, LargeBannerAdvViewHolder holder, Object item) {
        // Other item types skip all of this, so the title, images and banner listeners keep
        // whatever a previous bind set.
        if (item instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) item;
            holder.leftText.setText(bean.getTitle());
            holder.leftText.setTextColor(bean.getTitleColor(context));
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumb);
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.topBanner);
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.bottomBanner);
            holder.thumb.setImageUrl(bean.getThumbnail());
            // getStyle() must be non-null for bean items here, or this line throws
            // NullPointerException.
            holder.topBanner.setImageUrl(bean.getStyle().getTopImgURL());
            holder.bottomBanner.setImageUrl(bean.getStyle().getBottomImgURL());
            final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
            recorder.recordTouchXY(holder.itemView);
            // One listener is shared by the top and bottom banners, so both open the same banner
            // URL.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Extension extension = new Extension();
                    extension.setUrl(bean.getLink().getBannerurl());
                    // The banner URL is used both as the extension URL and as its document id.
                    extension.setDocumentId(bean.getLink().getBannerurl());
                    // The exposure detail is sent only for items not served by the webview ad
                    // engine; channelName is inherited from ChannelRenderHandler.
                    if (!bean.isWebviewAdEngine()) {
                        ChannelItemRenderUtil.reportAdExposureDetail(bean.getLink().getAsync_click(),
                                null, bean.getAdId(), bean.getPid(), InfoFlowRecorder.getPicMode(bean), channelName);
                    }
                    // The extension is passed through the recorder before routing, so the recorded
                    // touch position travels with the opened item.
                    ActivityRouter.openChannelItem(context, recorder.parseAdExtension(extension), bean, bean.getLink().getBannerurl());
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            holder.topBanner.setOnClickListener(clickListener);
            holder.bottomBanner.setOnClickListener(clickListener);
        }
    }


    @Override
    public int getViewType() {
        // The layout resource id doubles as the view type key.
        return R.layout.channel_list_largebanner_adv;
    }
}
