/*
 * Binds a big-image ad card: title, thumbnail, ad icon, either a location row or a source line,
 * text size and margins, then day or night colors. Each bind installs a click listener that routes
 * through ChannelItemRenderUtil.handleItemClick with the card's own touch recorder, and each bind
 * reports an ad impression. Only ChannelItemBean items get text, icon and night handling. Any
 * other item still gets the delete button, the click listener, the impression report and day
 * colors.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BigImgAdvViewHolder;

/**
 * Renders a big-image ad card. The recorder field is replaced on each bind, and the click lambda
 * sets it back to its own card's recorder before reading it.
 */
public class BigImgAdvRenderer extends ChannelRenderHandler {

    private AdClickPositionRecorder positionRecorder;

    /**
     * The holder must be a BigImgAdvViewHolder or the cast throws.
     */
    @Override
    public void renderItem(Context context, View parent, BaseChannelViewHolder holder, int position, Object item, Channel channel) {
        bindItem(context, parent, (BigImgAdvViewHolder) holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View parent) {
        return findHeaderLayout(parent);
    }

    public BigImgAdvViewHolder findHeaderLayout(View parent) {
        return new BigImgAdvViewHolder(parent);
    }

    /**
     * 绑定大图布局
     */
    public void bindItem(Context context, View parent, final BigImgAdvViewHolder holder, int position, Object item, Channel channel) {
        // There is no null guard, so the holder and context must be non-null. The delete button,
        // click listener and impression report run for any item type.
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), holder.itemView, item, context, position, channel);
        bindText(context, holder, item);

        final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        positionRecorder = recorder;
        recorder.recordTouchXY(holder.itemView);
        holder.itemView.setOnClickListener(v -> {
            positionRecorder = recorder;
            onItemClick(context, item, holder, channel, position, v);
        });
        // The ad icon is drawn only for ChannelItemBean items.
        if (item != null && item instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) item;
            if (bean != null) {
                ChannelItemRenderUtil.renderAdIcon(holder.advLabel, bean.getIcon());
            }
        }
        TextViewUtil.adjustTextView(holder.channelLeftText);
        ChannelItemRenderUtil.reportAdPv(item, channel);

        // Beans choose day or night from isItemNight; any other item always gets day colors.
        if (item instanceof ChannelItemBean) {
            applyNightMode((ChannelItemBean) item, holder, context);
        } else {
            applyDayMode(item, holder, context);
        }
    }

    /**
     * Passes the positionRecorder field, which the click lambda has just reset to this card's
     * recorder.
     */
    private void onItemClick(Context context, Object item, BigImgAdvViewHolder holder, Channel channel, int position, View v) {
        ChannelItemRenderUtil.handleItemClick(context, item, holder.channelLeftText, channel, holder.itemView, position, positionRecorder);
    }

    /**
     * Does nothing for items that are not a ChannelItemBean.
     */
    private void bindText(Context context, BigImgAdvViewHolder holder, Object item) {
        if (item instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) item;
            holder.channelLeftText.setText(bean.getTitle());
            holder.channelLeftText.setTextColor(bean.getTitleColor(context));
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumb);
            if (!TextUtils.isEmpty(bean.getThumbnail())) {
                holder.thumb.setImageUrl(bean.getThumbnail());
            } else {
                holder.thumb.setImageResource(R.drawable.img_ad_default_normal);
            }
            // The "bigimg_lbs" style replaces the source line with a location row. Its address and
            // distance come from the bean's style, which must be non-null on this path.
            if(TextUtils.equals("bigimg_lbs", bean.getViewFromStyle())) { //LBS
                holder.resourceDesc.setVisibility(View.GONE);
                holder.lbsLayout.setVisibility(View.VISIBLE);
                holder.locName.setText(bean.getStyle().getAddress());
                holder.locRange.setText(bean.getStyle().getDistance());
                holder.lbsLayout.setOnClickListener(v -> {
                    onLbsClick(bean, context, v);
                });
            }else {
                holder.lbsLayout.setVisibility(View.GONE);
                // Here the bean source wins over the subscription category, and the line is hidden
                // when both are empty.
                if (!TextUtils.isEmpty(bean.getSource())) {
                    holder.resourceDesc.setVisibility(View.VISIBLE);
                    holder.resourceDesc.setText(bean.getSource());
                } else if (bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSubscribe().getCatename())) {
                    holder.resourceDesc.setVisibility(View.VISIBLE);
                    holder.resourceDesc.setText(bean.getSubscribe().getCatename());
                } else {
                    holder.resourceDesc.setVisibility(View.GONE);
                }
            }
            TextViewUtil.refreshTextView(holder.resourceDesc);

            // Text size and margins are computed with the title view's context rather than the
            // context passed in.
            adjustTextLayout(holder.channelLeftText.getContext(), holder, bean);
        }
    }

    /**
     * The style's map H5 value serves as both the URL and the document id. The ad exposure is
     * reported through the link's map click value, with the inherited channelName, unless the bean
     * uses the web view ad engine.
     */
    private void onLbsClick(ChannelItemBean bean, Context context, View v) {
        Extension extension = new Extension();
        extension.setUrl(bean.getStyle().getMaph5());
        extension.setDocumentId(bean.getStyle().getMaph5());
        if(!bean.isWebviewAdEngine()) {
            ChannelItemRenderUtil.reportAdExposureDetail(bean.getLink().getMaph5_async_click(), bean.getLink(), bean.getAdId(), bean.getPid(),
                    InfoFlowRecorder.getPicMode(bean), channelName);
        }
        ActivityRouter.openChannelItem(context, extension, bean, bean.getStyle().getMaph5());
    }

    /**
     * Related-video beans use the video dimensions for the title size, the title's top margin and
     * the message wrapper's bottom margin; other beans use the channel list dimensions. Both
     * layout params must be RelativeLayout params or the casts throw.
     */
    private void adjustTextLayout(@NonNull Context context, BigImgAdvViewHolder holder, @NonNull ChannelItemBean bean) {
        if (bean.isRelatedVideo()) {
            holder.channelLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.video_list_new_message_title_size_small));
        } else {
            holder.channelLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.channel_list_new_message_title_size_small));
        }

        // The int cast truncates each dimension to whole pixels; for example, 11.5px becomes 11.
        int paddingTop = (int) context.getResources().getDimension(R.dimen.channel_list_new_item_text_padding_top_bottom);
        if (bean.isRelatedVideo()) {
            paddingTop = (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom);
        }
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) holder.channelLeftText.getLayoutParams();
        leftParams.topMargin = paddingTop;
        holder.channelLeftText.setLayoutParams(leftParams);

        int paddingBottom = (int) context.getResources().getDimension(R.dimen.channel_list_new_item_slide_padding_bottom);
        if (bean.isRelatedVideo()) {
            paddingBottom = (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom);
        }
        RelativeLayout.LayoutParams rigthParams = (RelativeLayout.LayoutParams) holder.msgWrapper.getLayoutParams();
        rigthParams.bottomMargin = paddingBottom;
        holder.msgWrapper.setLayoutParams(rigthParams);
    }

    /**
     * Night items get fixed dark colors and drawables and a hidden divider; day items fall through
     * to applyDayMode.
     */
    private void applyNightMode(ChannelItemBean item, BigImgAdvViewHolder holder, Context context) {
        if (item.isItemNight()) {
            holder.bottomDividerLine.setVisibility(View.GONE);
            holder.thumb.setStrokeColor(context.getResources().getColor(R.color.color_313133));
            holder.channelLeftText.setTextColor(context.getResources().getColor(R.color.color_CFCFD1));
            holder.resourceDesc.setTextColor(context.getResources().getColor(R.color.color_626266));
            holder.advLabel.setTextColor(context.getResources().getColor(R.color.color_626266));
            holder.advLabel.setBackground(context.getResources().getDrawable(R.drawable.dark_adv_round_corner_normal));
            holder.containerLayout.setBackground(context.getResources().getDrawable(R.drawable.dark_channel_list_new_selector));
            holder.itemDeleteIcon.setImageResource(R.drawable.dark_ifeng_hot_item_del);
        } else {
            applyDayMode(item, holder, context);
        }
    }

    /**
     * Takes Object so non-bean items can use it too. Divider rendering runs after the VISIBLE
     * default, so its result is the final state.
     */
    private void applyDayMode(Object item, BigImgAdvViewHolder holder, Context context) {
        holder.bottomDividerLine.setVisibility(View.VISIBLE);
        holder.channelLeftText.setTextColor(context.getResources().getColor(R.color.day_212223_night_CFCFD1));
        holder.resourceDesc.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
        holder.advLabel.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
        holder.advLabel.setBackground(context.getResources().getDrawable(R.drawable.adv_round_corner_normal));
        holder.containerLayout.setBackground(context.getResources().getDrawable(R.drawable.channel_list_new_selector));
        holder.itemDeleteIcon.setImageResource(R.drawable.ifeng_hot_item_del);
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, item);
    }

    @Override
    public int getViewType() {
        return R.layout.channel_list_big_img_adv;
    }
}
