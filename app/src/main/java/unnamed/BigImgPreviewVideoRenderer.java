/*
 * Binds a feed row for a video with a big preview image, wiring an inline media player, a one-time
 * settings tip and taps that open the video's detail page. bindHolder drops anything that is not a
 * ChannelItemBean, builds a VideoInfo, chooses its preview type and hands it to the player
 * together with a resume/pause callback. Row, title and mask taps store the tapped holder in the
 * shared holder field and then call jumpToDetail, which fills statistics and a Bundle before
 * opening the page and marking that holder's title read. The play icon instead goes to
 * dispatchVideo after telling dataCallback the view is detached.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BigImgPreviewVideoViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Big image preview video item renderer.
 * 视频预览item渲染类（大图视频）
 */
public class BigImgPreviewVideoRenderer extends ChannelRenderHandler {

    /**
     * Set on every bind and used by the player callbacks, the tip click and jumpToDetail to read
     * preferences, strings and open pages.
     */
    private Context appContext;
    /**
     * Holds the most recently bound or clicked holder. The player callbacks below reach the views
     * through the holder passed into their own bind, not through this field.
     */
    private BigImgPreviewVideoViewHolder holder;

    @Override
    public void renderItem(Context context, View parent, BaseChannelViewHolder viewHolder,
                                int position, Object object, Channel channel) {
        bindHolder(context, parent, (BigImgPreviewVideoViewHolder) viewHolder, position, object,
            channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
                return findHeaderLayout(convertView);
    }

    public BigImgPreviewVideoViewHolder findHeaderLayout(View parent) {
                return new BigImgPreviewVideoViewHolder(parent);
    }

    public void bindHolder(Context context, View parent, BigImgPreviewVideoViewHolder holder,
                           int position, Object object, Channel channel) {
        // Null context, holder or object, or a non-ChannelItemBean, returns before anything is
        // bound, so such a row keeps its old contents.
        if (context == null || holder == null || object == null || !(object instanceof ChannelItemBean)) {
            return;
        }
        final ChannelItemBean bean = (ChannelItemBean) object;
        appContext = context;
        this.holder = holder;
        // 构建videoInfo
        final VideoInfo videoInfo = VideoUtils.buildVideoInfo(bean);
        // The player type is "bigimgpreview" only when the style view is "bigimgpreview", the
        // video URL is non-empty and the preview flag is "1"; otherwise "bigimgpreview_no_play".
        // isPreviewAutoPlay later reads this type.
        if ("bigimgpreview".equals(bean.getStyle().getView()) && !TextUtils.isEmpty(videoInfo.getUrl()) && "1".equals(bean.getPhvideo().getPreview())) {
            videoInfo.setVideoType("bigimgpreview");
        } else {
            videoInfo.setVideoType("bigimgpreview_no_play");
        }
        // 初始化videoInfo
        this.holder.mediaPlayer.setOriginVideoInfo(videoInfo);

        // 播放状态适配
        this.holder.mediaPlayer
                .setMediaPlayerRenderHandlerCallback(new VideoVisibilityListener() {

                    @Override
                    public void onActivityResume() {
                        if (holder == null) {
                            return;
                        }

                        // On resume the mask is removed so the player shows; onActivityPause puts
                        // it back.
                        holder.videoMaskLayer.setVisibility(View.GONE);

                        int count = PreferenceUtil.getInt(BigImgPreviewVideoRenderer.this.appContext,
                                "video_setting_tip_count", 0);

                        // The tip count lives in preferences, so across all rows and launches the
                        // tip is shown at most twice: count 0 shows and stores 1, 1 shows and
                        // stores 2, 2 hides. It is shown only when preview auto-play is off for
                        // this type.
                        if (count < 2 && !VideoUtils.isPreviewAutoPlay(context, videoInfo.getVideoType())) {
                            holder.videoSettingTip.setVisibility(View.VISIBLE);

                            // 设置部分文字颜色
                            String tip = BigImgPreviewVideoRenderer.this.appContext
                                    .getString(R.string.video_setting_tip);
                            SpannableString ss = new SpannableString(tip);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(BigImgPreviewVideoRenderer.this.appContext,
                                    R.color.day_3091F5_night_2A7FD3));
                            // Colours the last three characters of the tip; a tip string shorter
                            // than three characters would give a negative start and setSpan would
                            // throw.
                            ss.setSpan(colorSpan, tip.length() - 3,
                                    tip.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.videoSettingTip.setText(ss);

                            holder.videoSettingTip
                                    .setOnClickListener(view -> onSettingTipClick(view));

                            count++;
                            PreferenceUtil.putInt(BigImgPreviewVideoRenderer.this.appContext,
                                    "video_setting_tip_count", count);

                            if (holder.videoSettingTip.getVisibility() == View.VISIBLE) {
                                // new Handler() binds to the calling thread's looper; the tip is
                                // hidden 2000 ms later even if it was never tapped.
                                Handler handler = new Handler();
                                handler.postDelayed(() -> hideSettingTip(), 2000);
                            }
                        } else {
                            holder.videoSettingTip.setVisibility(View.GONE);
                        }
                        // dataCallback comes from the base class and is optional; it is told the
                        // view is attached after each resume.
                        if (BigImgPreviewVideoRenderer.this.dataCallback != null) {
                            BigImgPreviewVideoRenderer.this.dataCallback.onViewAttached(holder);
                        }
                    }

                    private void onSettingTipClick(View view) {
                        holder.videoSettingTip.setVisibility(View.GONE);
                        Extension ext = new Extension();
                        ext.setType("videoSetting");
                        // Tapping the tip hides it and opens the video settings extension page.
                        ActivityRouter.openExtensionWithChannel(BigImgPreviewVideoRenderer.this.appContext,
                                ext, 1, null);
                    }

                    private void hideSettingTip() {
                        holder.videoSettingTip.setVisibility(View.GONE);
                    }

                    @Override
                    public void onActivityPause() {
                        if (holder == null) {
                            return;
                        }

                        holder.videoMaskLayer.setVisibility(View.VISIBLE);
                    }
                });

        // mediaController and viewListener are inherited listeners; setPosition gives the player
        // its list row.
        this.holder.mediaPlayer.setOnControllerListener(mediaController);
        this.holder.mediaPlayer.setOnStateChangedListener(viewListener);
        this.holder.mediaPlayer.setPosition(position);

        VideoUtils.fitViewHeight(this.holder.mediaPlayer, false);

        // 折叠屏适配
        if (DeviceInfoUtils.isFoldableDevice()) {
            // Foldable devices get the same view adaptation used for text rows so the player fits
            // the wider screen.
            TextViewUtil.adaptView(this.holder.mediaPlayer);
        }

        ChannelItemRenderUtil.applyImageTheme(holder.thumb);
        // bindCover later sets the thumbnail again from the bean, or the default drawable when the
        // bean has none.
        this.holder.thumb.setImageUrl(videoInfo.getThumbnail());
        this.holder.channelLeftText.setText(videoInfo.getTitle());
        int previewTime = bean.getPhvideo().getPreviewlength();
        // Preview length in seconds, e.g. 15 shows "15s"; zero or a negative value hides the
        // label.
        if (previewTime > 0) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(previewTime + "s");
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        // The full-version container is visible only when the video info's show-full-icon flag is
        // exactly "1".
        this.holder.extraContainer
                .setVisibility(
                        "1".equals(videoInfo
                                .getShowFullIcon()) ? View.VISIBLE
                                : View.GONE);

        this.holder.extraTitle.setText(context.getString(R.string.video_play));
        int playIconResource = R.drawable.video_play_29;
        this.holder.extraIconLeft.setImageResource(playIconResource);

        // The play layout is shown only when auto-play is on for this video type.
        final boolean isPlayIconShowed = VideoUtils.isPreviewAutoPlay(context, videoInfo.getVideoType());
        this.holder.extraLayout.setVisibility(isPlayIconShowed ? View.VISIBLE
                : View.GONE);

        this.holder.extraIconLeft.setOnClickListener(v -> {
            onPlayClick(holder, videoInfo, v);
        });

        this.holder.immersionFullVersionText.setOnClickListener(v -> {
            // Click handlers set the shared holder first because jumpToDetail marks the title read
            // through that field.
            this.holder = holder;
            onPreviewClick(bean, position, channel, v);
        });

        holder.videoMaskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                BigImgPreviewVideoRenderer.this.holder = holder;
                jumpToDetail(bean,position, channel, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.itemView.setOnClickListener(v -> {
            this.holder = holder;
            onTitleClick(bean, position, channel, v);
        });

        bindCover(holder, bean);
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), holder.itemView, bean, appContext, position, channel);
        ChannelItemRenderUtil.renderSummary(context, bean, position, channel, holder.summaryOrCommentLayout, holder.summaryOrCommentText);
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, bean);
    }

    @Override
    public int getViewType() {
        return R.layout.video_preview_big_img_item;
    }

    /**
     * Notifies dataCallback before dispatchVideo so the row is reported detached before the video
     * is handed off.
     */
    private void onPlayClick(BigImgPreviewVideoViewHolder holder, VideoInfo info, View v) {
        if (dataCallback != null) {
            dataCallback.onViewDetached(holder);
        }
        dispatchVideo(holder, info);
    }

    private void onPreviewClick(ChannelItemBean bean, int i, Channel channel, View v) {
        jumpToDetail(bean, i, channel, false);
    }

    private void onTitleClick(ChannelItemBean bean, int i, Channel channel, View v) {
        jumpToDetail(bean, i, channel, false);
    }

    private void jumpToDetail(ChannelItemBean item, int position, Channel channel, boolean directToComment) {
        // notifyRefresh runs before the page is opened.
        notifyRefresh();

        Extension ext = item.getLink();
        PageStatisticBean pageStatisticBean = ext.getPageStatisticBean();
        String documentId = item.getDocumentId();

        Bundle extraBundle = new Bundle();

        pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(item));
        pageStatisticBean.setReftype(ChannelItemRenderUtil.mapReferType(item.getReftype()));
        pageStatisticBean.setSimid(item.getSimId());
        pageStatisticBean.setRecomToken(item.getRecomToken());
        pageStatisticBean.setPayload(item.getPayload());
        pageStatisticBean.setTag("");
        // 设置rnum
        String rnum = item.getLink().getPageStatisticBean().getRnum();
        if (TextUtils.isEmpty(rnum)) {
            rnum = item.getStatisticPostion() != -1 ? String
                    .valueOf(item.getStatisticPostion()) : String
                    .valueOf(position);
        }
        pageStatisticBean.setRnum(rnum);
        ext.setPhVideo(item.getPhvideo());

        // 统计相关
        SubscribeBean subscribe = item.getSubscribe();
        if (subscribe != null) {
            String cateId = subscribe.getCateid();
            // Only a non-empty category id is passed through CateIdEncoder; an empty or null one
            // is stored unchanged.
            cateId = TextUtils.isEmpty(cateId) ? cateId : CateIdEncoder.encode(cateId);
            pageStatisticBean.setSrc(cateId);
            extraBundle.putString(
                    "extra.com.ifeng.news2.video.path",
                    cateId);
        }

        // The subscription is put even when null, so the receiving page must handle a missing
        // value.
        extraBundle.putSerializable(
                "extra.com.ifeng.news2.video.subscribe", subscribe);
        extraBundle.putSerializable(
                "extra.com.ifeng.news2.video.static_id",
                item.getStaticId());
        extraBundle.putSerializable(
                "extra.com.ifeng.news2.video.weburl",
                ext.getWeburl());
        extraBundle.putString("extra.com.ifeng.news2.video.rnum", position + "");
        extraBundle.putString("extra.com.ifeng.news2.video.type",
                StatisticUtil.StatisticPageType.video.toString());

        pageStatisticBean.setRef(channel.getId());
        ext.setTitle(item.getTitle());
        ext.setThumbnail(item.getThumbnail());
        ext.setmCommentURL(item.getCommentsUrl());
        ext.setDirectToComment(directToComment);
        ext.setCommentsAll(item.getCommentsall());
        // Open type "2" switches the page type to "videoimmersion"; any other value leaves the
        // type as it was.
        if ("2".equals(ext.getOpenType())) { // 沉浸式视频
            ext.setType("videoimmersion");
        } else {
            ext.setType(ext.getType());
        }

        ActivityRouter.openExtensionWithChannelBundle(this.appContext, ext, 1, channel,
                extraBundle);
        // Uses the holder field set by the click listener, so the tapped row's title is the one
        // marked read.
        ChannelItemRenderUtil.markTitleRead(holder.channelLeftText, documentId);
    }

    private void bindCover(BigImgPreviewVideoViewHolder holder, ChannelItemBean bean) {
        // Thumbnail falls back to the bundled default drawable when the bean has none.
        ChannelItemRenderUtil.applyImageThemeWithContext(appContext, holder.thumb);
        if (!TextUtils.isEmpty(bean.getThumbnail())) {
            holder.thumb.setImageUrl(bean.getThumbnail());
        } else {
            holder.thumb.setImageResource(R.drawable.img_ad_default_normal);
        }
        RecomTag topTag = ChannelItemRenderUtil.getTopTag(bean);
        // The recommendation tag is hidden when the top tag is not visible, so recycled rows do
        // not show a stale tag.
        if (ChannelItemRenderUtil.isTagVisible(topTag)) {
            ChannelItemRenderUtil.renderTag(topTag, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
        } else {
            holder.recomReasonLayout.setVisibility(View.GONE);
        }

        // Cleared first so a recycled row never keeps old text; the category name takes priority
        // over source here, e.g. catename "Tech" and source "Wire" shows "Tech". Visibility is not
        // changed.
        holder.resourceDesc.setText("");
        boolean hasSubscribe = false;
        if (bean.getSubscribe() != null) {
            String catename = bean.getSubscribe().getCatename();
            if (!TextUtils.isEmpty(catename)) {
                hasSubscribe = true;
                holder.resourceDesc.setText(catename);
            }
        }
        if (!hasSubscribe && !TextUtils.isEmpty(bean.getSource())) {
            holder.resourceDesc.setText(bean.getSource());
        }

        ChannelItemRenderUtil.renderCommentLabel(holder.channelLeftComment, bean.getShowCommentsall());
    }
}
