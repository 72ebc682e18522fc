/*
 * Binds a news-feed advertisement row that shows a static thumbnail and can play an animated WebP
 * over it. The list calls createViewHolder to wrap a row view and renderItem to fill it;
 * bindHolder sets title, source, margins, ad label and the play label, and installs click
 * listeners. Each bind makes a fresh click-position recorder, and the click listeners copy it into
 * the shared adRecorder field just before ChannelItemRenderUtil.handleItemClick reads it. The
 * row's ad impression is reported on every bind.
 */
package unnamed;


import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BigImgAnimAdvViewHolder;

/**
 * Big image animated advertisement item renderer.
 * 大图动画广告渲染类
 */
public class BigImgAnimAdvRenderer extends ChannelRenderHandler {

    /**
     * Shared by every row this renderer binds. Each click listener sets it to its own row's
     * recorder just before the click handlers read it, so a click uses the clicked row's recorder.
     */
    private AdClickPositionRecorder adRecorder;

    /**
     * Casts to BigImgAnimAdvViewHolder, so it must only receive holders built by createViewHolder
     * of this renderer.
     */
    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder viewHolder,
                          int position, Object bean, Channel channel) {
        bindHolder(context, convertView, (BigImgAnimAdvViewHolder) viewHolder, position, bean, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
                return findHeaderLayout(convertView);
    }

    public BigImgAnimAdvViewHolder findHeaderLayout(View parent) {
                return new BigImgAnimAdvViewHolder(parent);
    }

    public void bindHolder(Context context, View convertView, BigImgAnimAdvViewHolder holder,
                           int position, Object object, Channel channel) {
        // Divider, delete button and title run for any bound object; the ad-specific parts further
        // down need a ChannelItemBean.
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, object);

        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), holder.itemView,
            object, context, position, channel);

        bindText(context, holder, object);

        // 初始化广告位置记录器
        AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        // 记录本次View点击位置
        recorder.recordTouchXY(holder.itemView);

        // Each listener captures this bind's recorder, so a recycled row that is bound again gets
        // new listeners with a new recorder.
        holder.itemView.setOnClickListener(v -> {
            adRecorder = recorder;
            onItemClick(context, object, holder, channel, position, v);
        });
        // Tapping the animated image goes through onAdvClick, which passes the same arguments as
        // the row click, so both taps open the item the same way.
        holder.animImage.setOnClickListener(v -> {
            adRecorder = recorder;
            onAdvClick(context, object, holder, channel, position, v);
        });

        // Ad icon, the play label and holder.setItem run only for ChannelItemBean, so other
        // objects keep whatever these views showed before.
        if (object instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) object;
            ChannelItemRenderUtil.renderAdIcon(holder.advLabel, bean.getIcon());
            bindDynamicThumbnail(context, holder, bean);
            holder.setItem(bean);
        }

        // Runs after bindText so the adaptation sees the final text, size and margins.
        TextViewUtil.adaptView(holder.channelLeftText);

        // 处理广告pv
        ChannelItemRenderUtil.reportAdPv(object, channel);
    }

    private void onItemClick(Context context, Object object, BigImgAnimAdvViewHolder holder,
                            Channel channel, int position, View v) {
        ChannelItemRenderUtil.handleItemClick(context, object, holder.channelLeftText,
            channel, holder.itemView, position, adRecorder);
    }

    private void onAdvClick(Context context, Object object, BigImgAnimAdvViewHolder holder,
                           Channel channel, int position, View v) {
        ChannelItemRenderUtil.handleItemClick(context, object, holder.channelLeftText,
            channel, holder.itemView, position, adRecorder);
    }

    private void bindDynamicThumbnail(Context context, BigImgAnimAdvViewHolder holder, ChannelItemBean bean) {
        // The play label appears only when a dynamic thumbnail URL exists; its click starts
        // playback. In the empty case the label is hidden, so an older listener left on a recycled
        // view cannot be tapped.
        if (TextUtils.isEmpty(bean.getThumbnailDynamic())) {
            holder.playAnimText.setVisibility(View.GONE);
        } else {
            holder.playAnimText.setVisibility(View.VISIBLE);
            holder.playAnimText.setOnClickListener(v -> playDynamicThumbnail(context, holder, bean, v));
        }
    }

    private void playDynamicThumbnail(Context context, BigImgAnimAdvViewHolder holder,
                                     ChannelItemBean bean, View v) {
        // Animation callbacks drive visibility: animImage is shown when playback starts and hidden
        // when it stops. Failure, empty result and frame callbacks do nothing, so on failure
        // animImage keeps its current visibility and the static thumb stays in view.
        WebpImageLoader.loadImage(context, holder.animImage, Uri.parse(bean.getThumbnailDynamic()),
            1, new WebpImageLoader.LoadCallback() {
            @Override
            public void onFail() {
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onFrame(AnimatedDrawable2 animatedDrawable, int index) {
            }

            @Override
            public void onAnimationStarted() {
                holder.animImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStop() {
                holder.animImage.setVisibility(View.GONE);
            }
        });
    }

    private void bindText(Context context, BigImgAnimAdvViewHolder holder, Object object) {
        if (object instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) object;
            holder.channelLeftText.setText(item.getTitle());
            holder.channelLeftText.setTextColor(item.getTitleColor(context));
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumb);
            // Falls back to a bundled default drawable so a recycled row never keeps the previous
            // item's picture.
            if (!TextUtils.isEmpty(item.getThumbnail())) {
                holder.thumb.setImageUrl(item.getThumbnail());
            } else {
                holder.thumb.setImageResource(R.drawable.img_ad_default_normal);
            }

            // Source text wins over the subscription category name; e.g. source empty and catename
            // "Tech" shows "Tech", both empty hides the view.
            if (!TextUtils.isEmpty(item.getSource())) {
                holder.resourceDesc.setVisibility(View.VISIBLE);
                holder.resourceDesc.setText(item.getSource());
            } else if (item.getSubscribe() != null && !TextUtils.isEmpty(item.getSubscribe().getCatename())) {
                holder.resourceDesc.setVisibility(View.VISIBLE);
                holder.resourceDesc.setText(item.getSubscribe().getCatename());
            } else {
                holder.resourceDesc.setVisibility(View.GONE);
            }
            TextViewUtil.adaptSourceView(holder.resourceDesc);

            // Uses the title view's own context for the dimension lookups.
            applyTextMargins(holder.channelLeftText.getContext(), holder, item);
        }
    }

    private void applyTextMargins(@NonNull Context context, BigImgAnimAdvViewHolder holder, @NonNull ChannelItemBean item) {
        // getDimension returns pixels, which is why the size is set with COMPLEX_UNIT_PX; related
        // videos get the video list title size.
        if (item.isRelatedVideo()) {
            holder.channelLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.video_list_new_message_title_size_small));
        } else {
            holder.channelLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.channel_list_new_message_title_size_small));
        }

        // Dimensions are truncated to int pixels; related videos use the video margin for top, and
        // the same dimension again for the bottom below.
        int defaultVerticalPadding = (int) context.getResources().getDimension(R.dimen.channel_list_new_item_text_padding_top_bottom);
        int verticalPadding = item.isRelatedVideo()
                ? (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom) : defaultVerticalPadding;
        // The cast requires the title's parent to be a RelativeLayout; another parent type would
        // throw ClassCastException.
        RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) holder.channelLeftText.getLayoutParams();
        topLp.topMargin = verticalPadding;
        // setLayoutParams is called again after editing the margin so the view requests a new
        // layout.
        holder.channelLeftText.setLayoutParams(topLp);

        int defaultBottomPadding = (int) context.getResources().getDimension(R.dimen.channel_list_new_item_slide_padding_bottom);
        int bottomPadding =  item.isRelatedVideo()
                ? (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom) : defaultBottomPadding;
        // Bottom spacing is applied to the wrapper of the message row, not to the title.
        RelativeLayout.LayoutParams bottomLp = (RelativeLayout.LayoutParams) holder.msgWrapper.getLayoutParams();
        bottomLp.bottomMargin = bottomPadding;
        holder.msgWrapper.setLayoutParams(bottomLp);
    }

    @Override
    public int getViewType() {
        // The row layout resource id doubles as the view type, so it stays distinct from other
        // renderers' types.
        return R.layout.channel_list_big_img_animadv;
    }
}
