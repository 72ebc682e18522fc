/*
 * Renders a big-image advertisement row in a channel list. The layout id serves as the view type,
 * createViewHolder wraps the inflated view, and renderItem casts the holder and hands off to
 * bindAdvItem. Binding fills the title, the thumbnail, and either a location block or a source
 * line from a ChannelItemBean. It then installs a click handler carrying its own click-position
 * recorder, renders the ad icon and reports an ad page view. A click goes through onAdvItemClick
 * to the shared click handler. A tap on the location block opens the map link, reporting a click
 * exposure first for non-webview ad engines.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BigImgAdvViewHolder;

/**
 * 大图模式广告
 */
public class BigImgAdvProvider extends ChannelRenderHandler {

    /**
     * Replaced on every bind and set again on each click. onAdvItemClick reads this field, so a
     * click uses the recorder created by the bind of the clicked item.
     */
    private AdClickPositionRecorder adClickRecorder;

    @Override
    public int getViewType() {
        // The layout resource id doubles as the view type, so each row type maps one-to-one to the
        // layout it inflates.
        return R.layout.doc_relative_big_img_adv;
    }

    @Override
    public void renderItem(Context context, View rootView, BaseChannelViewHolder viewHolder
            , int position, Object data, Channel channel) {
        // The cast assumes the holder came from this provider's createViewHolder; any other holder
        // type throws ClassCastException.
        bindAdvItem(context, rootView, (BigImgAdvViewHolder) viewHolder, position, data, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View rootView) {
        return findHeaderLayout(rootView);
    }

    public BigImgAdvViewHolder findHeaderLayout(View convertView) {
        return new BigImgAdvViewHolder(convertView);
    }

    public void bindAdvItem(Context context, View rootView, BigImgAdvViewHolder holder, int position, Object data, Channel channel) {
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, data);
        //广告信息设置
        bindAdvContent(context, holder, data);

        // Each bind creates a new recorder and the click lambda captures it, so every row keeps
        // the recorder made for it.
        final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        adClickRecorder = recorder;
        recorder.recordTouchXY(holder.itemView);

        holder.itemView.setOnClickListener(view -> {
            // Without this reassignment the field would still hold the recorder of whichever row
            // was bound last, not the row that was clicked.
            adClickRecorder = recorder;
            onAdvItemClick(context, data, holder, channel, position, view);
        });
        if (data != null && (data instanceof ChannelItemBean)) {
            ChannelItemBean channelItemBean = (ChannelItemBean)data;
            if (channelItemBean != null) {
                ChannelItemRenderUtil.renderAdIcon(holder.advLabel, channelItemBean.getIcon());
            }
        }

        TextViewUtil.refreshView(holder.channelLeftText);
        ChannelItemRenderUtil.reportAdPv(data, channel);
    }

    private void onAdvItemClick(Context context, Object data, BigImgAdvViewHolder holder,
                                Channel channel, int position, View view) {
        ChannelItemRenderUtil.handleItemClick(context, data, holder.channelLeftText, channel, holder.itemView,
                position, adClickRecorder);

    }

    private void bindAdvContent(Context context, BigImgAdvViewHolder holder, Object data) {
        // Data that is not a ChannelItemBean leaves every view untouched, so a reused holder keeps
        // the previous row's text and image.
        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean)data;
            holder.channelLeftText.setText(channelItemBean.getTitle());
            holder.channelLeftText.setTextColor(channelItemBean.getTitleColor(context));
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumb);
            // A null or empty thumbnail URL falls back to the bundled default ad image instead of
            // leaving the previous picture.
            if (!TextUtils.isEmpty(channelItemBean.getThumbnail())) {
                holder.thumb.setImageUrl(channelItemBean.getThumbnail());
            } else {
                holder.thumb.setImageResource(R.drawable.img_ad_default_normal);
            }
            // In the "bigimg_lbs" style the address and distance come from getStyle(), read here
            // with no null check, so that style object is expected for this style.
            if (TextUtils.equals("bigimg_lbs", channelItemBean.getViewFromStyle())) {
                // LBS样式
                holder.resourceDesc.setVisibility(View.GONE);
                holder.lbsLayout.setVisibility(View.VISIBLE);
                holder.locName.setText(channelItemBean.getStyle().getAddress());
                holder.locRange.setText(channelItemBean.getStyle().getDistance());
                holder.lbsLayout.setOnClickListener(
                        v -> openMapLink(channelItemBean, context, v));
            } else {
                holder.lbsLayout.setVisibility(View.GONE);
                // The source text takes priority over the subscribe category name. For example,
                // source "" with catename "Tech" shows "Tech", and with both empty the line is
                // hidden.
                if (!TextUtils.isEmpty(channelItemBean.getSource())) {
                    holder.resourceDesc.setVisibility(View.VISIBLE);
                    holder.resourceDesc.setText(channelItemBean.getSource());
                } else {
                    if (channelItemBean.getSubscribe() != null
                            && !TextUtils.isEmpty(channelItemBean.getSubscribe().getCatename())) {
                        holder.resourceDesc.setVisibility(View.VISIBLE);
                        holder.resourceDesc.setText(channelItemBean.getSubscribe().getCatename());
                    } else {
                        holder.resourceDesc.setVisibility(View.GONE);
                    }

                }
            }

            TextViewUtil.updateLayout(holder.resourceDesc);
        }
    }

    /**
     * The Extension uses the style's maph5 value as both its URL and its document id, and the same
     * value is passed to the router.
     */
    private void openMapLink(ChannelItemBean bean, Context context, View v) {
        Extension extension = new Extension();
        extension.setUrl(bean.getStyle().getMaph5());
        extension.setDocumentId(bean.getStyle().getMaph5());
        // channelName is a field inherited from ChannelRenderHandler; the exposure uses the link's
        // maph5 async click value.
        if(!bean.isWebviewAdEngine()) {
            ChannelItemRenderUtil.reportAdExposureDetail(bean.getLink().getMaph5_async_click(),
                    bean.getLink(),
                    bean.getAdId(), bean.getPid(),
                    InfoFlowRecorder.getPicMode(bean),
                    channelName);
        }
        ActivityRouter.openChannelItem(context, extension, bean, bean.getStyle().getMaph5());
    }
}
