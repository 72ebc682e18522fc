/*
 * Binds a live-video big-image entry. bindVideoLiveView stores the context in a field, fills the
 * thumbnail, title, attribute text and live-status line, then wires click handlers. The cover mask
 * and the whole row open the live page as a web extension through openLinkPage. The share button
 * opens a share dialog whose negative item triggers dislike feedback, and the source name and
 * avatar open the subscription page. Every handler reads the context field at click time, so it
 * uses the context from the most recent bind.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoTextLiveBigImgIemViewHolder;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;

/**
 * 视频直播大图样式
 */
public class VideoLiveBigImgRenderer extends ChannelRenderHandler {
    /**
     * The field is shared by all rows this renderer instance binds. It is overwritten at the start
     * of each bind and read later by bindLiveStatus and the click listeners.
     */
    private Context context;

    @Override
    public void renderItem(Context context, View view, BaseChannelViewHolder mHolder, int position, Object object, Channel channel) {
        bindVideoLiveView(context, view, (VideoTextLiveBigImgIemViewHolder) mHolder, position, object, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    public VideoTextLiveBigImgIemViewHolder findHeaderLayout(View convertView) {
        return new VideoTextLiveBigImgIemViewHolder(convertView);
    }

    public void bindVideoLiveView(Context context, View convertView,VideoTextLiveBigImgIemViewHolder holder,int pos,Object obj, Channel channel) {
        this.context = context;
        // Non-bean items are skipped entirely, so a recycled view keeps its previous content and
        // listeners.
        if (obj instanceof ChannelItemBean) {

            ChannelItemBean bean = (ChannelItemBean) obj;
            ChannelItemRenderUtil.applyImageTheme(holder.thumbImage);
            holder.thumbImage.setImageUrl(bean.getThumbnail());
            holder.titleText.setText(bean.getTitle());
            // bean.getStyle() here and bean.getLiveExt() in bindLiveStatus are used without null
            // checks, so both must be present for a bean item.
            holder.playTimes.setText(bean.getStyle().getAttribute());
            bindLiveStatus(bean, holder.flowDuration);
            bindClickListeners(bean, pos, holder, channel);
        }
    }

    /**
     * Builds a "web" extension whose statistics ref is the channel id, or "" with no channel. The
     * bundle carries the page-monitor open and close URLs, the channel, a false ad flag and the
     * web URL, and the channel is passed only inside the bundle.
     */
    private void openLinkPage(ChannelItemBean bean, Channel channel){
        Extension extension = new Extension();
        extension.setType("web");
        Bundle extBundle = new Bundle();
        String channelId = channel != null ? channel.getId() : "";
        extension.getPageStatisticBean().setRef(channelId);
        extBundle.putString("pagemonitoropen", bean.getLink().getPagemonitor_open());
        extBundle.putString("pagemonitorclose", bean.getLink().getPagemonitor_close());
        extBundle.putParcelable("extra.com.ifeng.news2.channel", channel);
        extBundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        extBundle.putString("URL", bean.getLink().getWeburl());
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, extBundle);
    }

    /**
     * The line joins the status text and the formatted start time with " | ". For example, status
     * "Live" with time "10:00" gives "Live | 10:00". An empty status shows the time alone, and an
     * empty time hides the view whatever the status is.
     */
    private void bindLiveStatus(ChannelItemBean bean,TextView mLiveStatus) {
        long startTime = bean.getLiveExt().getStartTimeMillis();
        String tile = ChannelItemRenderUtil.getLiveStatusText(context, bean.getType(), bean.getLiveExt());
        String time = TimeUtils.formatLiveTime(context, startTime);
        if (!TextUtils.isEmpty(time)) {
            mLiveStatus.setVisibility(View.VISIBLE);
            mLiveStatus.setText(TextUtils.isEmpty(tile) ? time : tile + " | " + time);
        } else {
            mLiveStatus.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners(final ChannelItemBean bean, int pos,final VideoTextLiveBigImgIemViewHolder holder, final Channel channel) {
        // Binding the subscribe header here means a row's source text and avatar are refreshed
        // whenever its listeners are.
        bindSubscribe(bean, holder,channel);
        // 点击封面打开直播页
        holder.maskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLinkPage(bean, channel);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLinkPage(bean, channel);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 分享
                ArrayList<String> shareImage = new ArrayList<>();
                shareImage.add(bean.getThumbnail());
                ShareDialog shareDialog = new ShareDialog(context,
                        new WechatResultHandler(context), bean.getLink()
                        .getWeburl(), bean.getTitle(), null, shareImage,
                        "video_" + bean.getId(),
                        StatisticUtil.StatisticPageType.video,
                        BaseShareUtil.ArticleType.video,
                        StatisticUtil.TagId.t27, channel,
                        bean.getRecomToken(), bean.getSimId(), ShareParamFactory.getInstance().createShareParam(bean));
                // Enabling the uninterested item is what makes the negative-item callback below
                // reachable.
                shareDialog.setUninterestedEnabled(true);
                shareDialog.setNegativeItemListener(new ShareDialog.NegativeItemListener() {
                    @Override
                    public void onNegativeItemClick() {
                        // pos is captured at bind time, so the feedback popup gets the row's
                        // position as it was when bound, not when clicked.
                        NegativeFeedbackPopup.obtain(context)
                                .setCallback(getListener(channel))
                                .setPosition(pos)
                                .setRootView(holder.itemView)
                                .setDislikeView(holder.shareButton)
                                .setAnchorView(holder.shareButton)
                                .setChannel(channel)
                                .setItem(bean)
                                .triggerDislike();
                    }
                });
                shareDialog.showShareDialog(context);
            }
        });
    }

    private void bindSubscribe(final ChannelItemBean bean, final VideoTextLiveBigImgIemViewHolder holder, final Channel channel) {
        // Defaults of "" mean an item with no subscribe info clears the source text and loads the
        // head images with empty values instead of leaving a recycled row's values.
        String userLogo = "";
        String videoSource = "";
        String honor = "";
        SubscribeBean subscribe = bean.getSubscribe();
        if (subscribe != null) {
            userLogo = subscribe.getLogo();
            videoSource = subscribe.getCatename();
            honor = subscribe.getHonorImg();
        }
        holder.videoSourceText.setText(videoSource);
        holder.userHeadLayout.loadHeadImages(userLogo, honor);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理订阅号点击事件
                SubscribeBean subscribe = bean.getSubscribe();
                if (subscribe != null && !TextUtils.isEmpty(subscribe.getCateid())) {
                    String url = subscribe.getCateid();
                    String type = subscribe.getType();
                    Extension mExtension = new Extension();
                    mExtension.setUrl(url);
                    mExtension.setType(type);
                    Bundle bundle = new Bundle();
                    bundle.putString("ifeng.we.media.page_from",
                            "video");
                    // Unlike openLinkPage, this call passes the channel directly and uses 0 as the
                    // third argument.
                    ActivityRouter.openExtensionWithChannelBundle(context, mExtension, 0, channel, bundle);
                }
            }

        };
        // The source name and the avatar share one listener, so both open the same page.
        holder.videoSourceText.setOnClickListener(onClickListener);
        holder.userHeadLayout.setOnClickListener(onClickListener);
    }

    @Override
    public int getViewType() {
        return R.layout.video_text_live_bigimgvideo_item;
    }
}
