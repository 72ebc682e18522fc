/*
 * Binds one video card in a channel list: it builds a VideoInfo from the item, sets up the inline
 * player, cover, title and duration badge, and wires every tap to a detail page, a share dialog,
 * the speed picker or a follow request. Item, comment and full-video taps all go through
 * openDetail, which fills page statistics before routing. The context, holder and subscribe fields
 * are overwritten on each bind, so resume, pause, speed changes and the follow animations act on
 * the card bound most recently. The follow area swaps between the source name and a follow button
 * using alpha animators kept in four fields, which pause cancels. Resume and pause do nothing
 * until bindVideoItem has run once, because both return early while holder is null.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoChannelItemViewHolder;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment;

import java.util.ArrayList;

/**
 * 频道视频项渲染处理器
 * 负责列表页视频卡片的渲染：列表项数据绑定、播放器设置
 * - 关注按钮及其淡入淡出动画
 * - 评论、分享、倍速、视频设置等操作按钮 - 不感兴趣菜单 - 全文视频入口 - 折叠屏适配
 */
public class VideoChannelItemBinder extends ChannelRenderHandler implements VideoVisibilityListener {
    /**
     * Set on every bind and used later by click handlers, resource lookups, dialogs and routing,
     * so it always refers to the last bind's context.
     */
    private Context context;
    /**
     * Holder of the most recently bound card; resume, pause, speed changes and the fade animators
     * all act on it rather than on the card whose button was tapped.
     */
    private VideoChannelItemViewHolder holder;

    /**
     * Copied from the subscribe data in bindSubscribe; true shows the head layout and the follow
     * logic. Starts true, and a bind whose item has no subscribe leaves the previous value in
     * place.
     */
    private boolean forbidJump = true;
    /**
     * False only when the subscribe's forbidFollow value equals "1"; a null or any other value
     * allows following.
     */
    private boolean followAllowed = true;

    /**
     * Read by updateFollowAnimation on resume to decide whether the source is already followed.
     */
    private SubscribeBean subscribe;
    /**
     * Each animator is already running when stored (createAlphaAnimator starts it); they are kept
     * only so cancelAnimators can stop them on pause.
     */
    private ObjectAnimator titleFadeOutAnimator, titleFadeInAnimator;
    private ObjectAnimator subFadeOutAnimator, subFadeInAnimator;

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object item, Channel channel) {
        bindVideoItem(context, convertView, (VideoChannelItemViewHolder) holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    /**
     * Wraps the row view in a new video holder; createViewHolder delegates here.
     */
    public VideoChannelItemViewHolder findHeaderLayout(View convertView) {
        return new VideoChannelItemViewHolder(convertView);
    }

    /**
     * Returns silently on a null context, holder or item, or on an item that is not a
     * ChannelItemBean, leaving the row views as they were.
     */
    public void bindVideoItem(Context context, View convertView, VideoChannelItemViewHolder holder, int position, Object channelItemBean, Channel channel) {
        if (context == null || holder == null || channelItemBean == null) return;
        if (!(channelItemBean instanceof ChannelItemBean)) return;
        final ChannelItemBean item = (ChannelItemBean) channelItemBean;

        // The shared fields are overwritten before anything else, so listeners and lifecycle
        // callbacks that read them see this card from here on.
        this.context = context;
        this.holder = holder;
        this.subscribe = item.getSubscribe();

        // 构建 VideoInfo
        VideoInfo videoInfo = VideoUtils.buildVideoInfo(item);
        videoInfo.setVideoType("video_list_body");
        holder.mediaPlayer.setOriginVideoInfo(videoInfo);
        // The player reports render events back to this handler, which is why the class implements
        // VideoVisibilityListener.
        holder.mediaPlayer.setMediaPlayerRenderHandlerCallback(this);
        holder.mediaPlayer.setOnControllerListener(mediaController);
        holder.mediaPlayer.setOnStateChangedListener(viewListener);
        // The adapter position is handed to the player so it knows which row it is playing in.
        holder.mediaPlayer.setPosition(position);
        VideoUtils.fitViewHeight(holder.mediaPlayer, false);
        if (DeviceInfoUtils.isFoldableDevice()) {
            TextViewUtil.adjustForFoldable(holder.mediaPlayer);
        }

        // 封面图
        ChannelItemRenderUtil.applyImageTheme(holder.thumbImage);
        // The same default drawable serves as placeholder and error image, so a failed load looks
        // like a cover that has not arrived yet.
        ImageLoader.load(new ImageLoadOption.Builder(context, videoInfo.getThumbnail())
                .setErrorResId(R.drawable.list_normal_video_default_drawable)
                .setPlaceholderResId(R.drawable.list_normal_video_default_drawable)
                .setCrossFade(true)
                .setDiskCacheStrategy(ImageScaleType.CENTER_CROP)
                .setImageView(holder.thumbImage).build());

        // 标题
        holder.titleText.setText(videoInfo.getTitle());

        // 时长
        String duration = ChannelItemRenderUtil.formatCountText(item.getPhvideo().getLength());
        if (!TextUtils.isEmpty(duration)) {
            holder.flowDurationText.setVisibility(View.VISIBLE);
            holder.flowDurationText.setText(duration);
            TextViewUtil.applyTextStyle(holder.flowDurationText);
        } else {
            holder.flowDurationText.setVisibility(View.GONE);
        }

        // 播放按钮
        holder.videoMaskLayer.setOnClickListener(v -> onPlayClicked(holder, videoInfo, v));

        // 整个 item 点击 → 打开详情
        holder.itemView.setOnClickListener(v -> onItemClicked(item, position, channel, v));

        // 全文暗示
        bindInsertFull(context, item, videoInfo, position, channel);

        // 订阅 + 评论 + 分享/更多
        bindActions(item, holder, channel, position);
    }

    /**
     * Reports the holder to the data callback, when there is one, and then starts playback of this
     * card's VideoInfo.
     */
    private void onPlayClicked(VideoChannelItemViewHolder holder, VideoInfo videoInfo, View v) {
        if (dataCallback != null) dataCallback.onViewAttached(holder);
        dispatchVideo(holder, videoInfo);
    }

    private void onItemClicked(ChannelItemBean item, int position, Channel channel, View v) {
        openDetail(item, position, channel, false, false);
    }

    // ==================== 恢复/暂停 ====================

    @Override
    public void onActivityResume() {
        // Resume needs a bound holder; it hides the play mask, shows the WeChat share icon and
        // then runs the follow animation for the last bound card.
        if (holder == null) return;
        if (dataCallback != null) dataCallback.onViewAttached(holder);
        holder.videoMaskLayer.setVisibility(View.GONE);
        holder.shareWxIcon.setVisibility(View.VISIBLE);
        updateFollowAnimation();
    }

    @Override
    public void onActivityPause() {
        if (holder == null) return;
        // ObjectAnimator.cancel() also fires end listeners, so cancelling comes first and
        // resetFollowState runs last, which puts the alpha and visibility back to the plain
        // source-name state.
        cancelAnimators();
        holder.videoMaskLayer.setVisibility(View.VISIBLE);
        resetFollowState(holder);
    }

    // ==================== 评论 ====================

    private void onCommentClicked(ChannelItemBean item, int position, Channel channel, View v) {
        openDetail(item, position, channel, true, false);
    }

    // ==================== 全文暗示 ====================

    private void onInsertFullClicked(ChannelItemBean item, int position, Channel channel, View v) {
        openDetail(item, position, channel, false, true);
    }

    // ==================== 不感兴趣 ====================

    private void showDislikeMenu(Channel channel, int position, VideoChannelItemViewHolder holder, ChannelItemBean itemBean) {
        NegativeFeedbackPopup.obtain(context).setCallback(getListener(channel)).setPosition(position).setRootView(holder.itemView).setDislikeView(holder.shareIcon).setAnchorView(holder.shareIcon).setChannel(channel).setItem(itemBean).triggerDislike();
    }

    // ==================== 全文暗示 ====================

    private void bindInsertFull(Context context, ChannelItemBean item, VideoInfo videoInfo, int position, Channel channel) {
        if (AppConfig.insertFullStatisticIds.contains(videoInfo.getStatisticID())) {
            videoInfo.setInsertFlag(true);
            item.setInsertFullVideoFlag(true);
        }

        // The tip's visibility follows the insert flag; the summary check below hides it again
        // when it turns canInsertFull off.
        if (videoInfo.isInsertFlag()) {
            holder.allTipLayout.setVisibility(View.VISIBLE);
        } else {
            holder.allTipLayout.setVisibility(View.GONE);
        }

        // Insertion needs all three: a summary, a non-empty desp and an ext; any one missing turns
        // it off.
        if (item.getSummary() == null || TextUtils.isEmpty(item.getSummary().getDesp()) || item.getSummary().getExt() == null) {
            videoInfo.setCanInsertFull(false);
            holder.allTipLayout.setVisibility(View.GONE);
            return;
        }

        // Only at this point does the tip get its text, thumbnail and click handler.
        videoInfo.setCanInsertFull(true);
        holder.fullNameText.setText(item.getSummary().getDesp());
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.fullImage);
        holder.fullImage.setImageUrl(item.getSummary().getExt().getVideoThumbnail());

        holder.allTipLayout.setOnClickListener(v -> onInsertFullClicked(item, position, channel, v));
    }

    // ==================== 关注 ====================

    private void onFollowClicked(ChannelItemBean item, SubscriptionManager.SubscribeCallback callback, View v) {
        if (!SubscriptionManager.isSubscribed(item.getSubscribe().getCateid(), item.getSubscribe().getType())) {
            SubscriptionManager.toggleFollow(context, item.getSubscribe().getCateid(), false, item.getSubscribe().getType(), callback);
        }
    }

    // ==================== 打开详情 ====================

    private void openDetail(ChannelItemBean bean, int position, Channel channel, boolean isScrollToComment,
                          boolean isClickFullVideoAD) {
        // The data callback is refreshed before any routing, including the case where the
        // extension turns out to be null and nothing opens.
        if (dataCallback != null) dataCallback.onRefresh();
        Extension extension;

        if (isClickFullVideoAD) {
            extension = bean.getSummary().getLink();
        } else {
            extension = bean.getLink();
            extension.setPhVideo(bean.getPhvideo());
            extension.setTitle(bean.getTitle());
            extension.setThumbnail(bean.getThumbnail());
            extension.setmCommentURL(bean.getCommentsUrl());
            extension.setDirectToComment(isScrollToComment);
        }

        if (extension == null) return;

        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        notifyRefresh();
        Bundle bundle = new Bundle();

        // A non-empty cateid is encoded before it is stored as src; an empty one is stored
        // unchanged, and without a subscribe src is not touched.
        SubscribeBean subscribe = bean.getSubscribe();
        if (subscribe != null) {
            String cateId = subscribe.getCateid();
            pageStatisticBean.setSrc(!TextUtils.isEmpty(cateId) ? CateIdEncoder.encode(cateId) : cateId);
        }
        pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(bean));
        pageStatisticBean.setReftype(ChannelItemRenderUtil.mapReferType(bean.getReftype()));
        pageStatisticBean.setSimid(bean.getSimId());
        pageStatisticBean.setRecomToken(bean.getRecomToken());
        pageStatisticBean.setPayload(bean.getPayload());

        // The full-video entry is tagged t73; item and comment taps share t27.
        if (isClickFullVideoAD) {
            pageStatisticBean.setTag(StatisticUtil.TagId.t73.toString());
        } else {
            pageStatisticBean.setTag(StatisticUtil.TagId.t27.toString());
        }

        bundle.putBoolean("extra.com.ifeng.extra_url_isad", bean.isAd());
        // rnum is read from the item's own link, not from the chosen extension. When it is empty
        // the statistic position is used, unless it is -1, in which case the adapter position is
        // used. Example: statistic position -1 and position 5 give "5"; statistic position 12
        // gives "12".
        String getRNum = bean.getLink().getPageStatisticBean().getRnum();
        if (TextUtils.isEmpty(getRNum)) {
            getRNum = bean.getStatisticPostion() != -1 ? String.valueOf(bean.getStatisticPostion()) : String.valueOf(position);
        }
        pageStatisticBean.setRnum(getRNum);
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, channel, bundle);
    }

    // ==================== 底部操作按钮 ====================

    private void bindActions(ChannelItemBean item, VideoChannelItemViewHolder holder, Channel channel, int position) {
        bindSubscribe(item, holder, channel);
        bindComments(item, holder, position, channel);
        bindMoreButtons(item, holder, position, channel);
    }

    private void bindMoreButtons(ChannelItemBean item, VideoChannelItemViewHolder holder, int position,
                                     Channel channel) {
        // The WeChat icon shows only if the player is already playing at bind time;
        // onActivityResume shows it later.
        if (holder.mediaPlayer.isPlaying()) {
            this.holder.shareWxIcon.setVisibility(View.VISIBLE);
        } else {
            this.holder.shareWxIcon.setVisibility(View.GONE);
        }
        holder.shareWxIcon.setOnClickListener(v -> shareVideo(item, channel, v));
        holder.shareIcon.setOnClickListener(v -> onMoreClicked(item, channel, position, holder, v));
    }

    /**
     * Shares directly to WeChat with tag t44, the item's thumbnail as the only image and "video_"
     * plus the item ID as the share key.
     */
    private void shareVideo(ChannelItemBean item, Channel channel, View v) {
        ArrayList<String> shareImageUrls = new ArrayList<>();
        shareImageUrls.add(item.getThumbnail());

        ShareDialog shareDialog = new ShareDialog(context, new WechatResultHandler(context), item.getLink().getWeburl(),
                item.getTitle(), null, shareImageUrls, "video_" + item.getId(),
                StatisticUtil.StatisticPageType.video, BaseShareUtil.ArticleType.video,
                StatisticUtil.TagId.t44, channel, item.getRecomToken(), item.getSimId(),
                ShareParamFactory.getInstance().createShareParam(item));

        shareDialog.shareToWeixin(true, new String[0]);
    }

    /**
     * Opens the full share sheet with tag t27, plus an uninterested entry, a video settings entry
     * and a speed entry.
     */
    private void onMoreClicked(ChannelItemBean item, Channel channel, int position, VideoChannelItemViewHolder holder, View v) {
        ArrayList<String> shareImageUrls = new ArrayList<>();
        shareImageUrls.add(item.getThumbnail());

        ShareDialog shareDialog = new ShareDialog(context, new WechatResultHandler(context), item.getLink().getWeburl(),
                item.getTitle(), null, shareImageUrls, "video_" + item.getId(),
                StatisticUtil.StatisticPageType.video, BaseShareUtil.ArticleType.video,
                StatisticUtil.TagId.t27, channel, item.getRecomToken(), item.getSimId(),
                ShareParamFactory.getInstance().createShareParam(item),
                true, false, null, item.getLink().getVid(), WeiboContentType.phvideo);

        // When getNotShowDislikeReason() returns 2 the uninterested entry is left off; any other
        // value enables it.
        boolean isNotShow = item.getNotShowDislikeReason() == 2;
        if (!isNotShow) {
            shareDialog.setUninterestedEnabled(true);
            shareDialog.setNegativeItemListener(() -> showDislikeMenu(channel, position, holder, item));
        }

        shareDialog.setVideoSettingListener(true, v1 -> findFooterLayout(v1));
        shareDialog.setSpeedListener(true, v12 -> onSpeedClicked(item, shareDialog, v12));
        shareDialog.showShareDialog(context);
    }

    /**
     * Opens the video settings page through an extension typed "videoSetting", with no channel.
     */
    private void findFooterLayout(View v) {
        Extension extension = new Extension();
        extension.setType("videoSetting");
        ActivityRouter.openExtensionWithChannel(context, extension, 1, null);
    }

    // ==================== 倍速 ====================

    private void onSpeedClicked(ChannelItemBean item, ShareDialog shareDialog, View v) {
        // Shows the picker only when the context is a FragmentActivity, since it needs a support
        // fragment manager; otherwise the tap does nothing.
        if (context instanceof FragmentActivity) {
            VideoSpeedDialogFragment dialogFragment = VideoSpeedDialogFragment.newInstance();
            Bundle args = new Bundle();
            args.putFloat("speed", getVideoSpeed(item));
            args.putString("video_id_speed", item.getLink().getVid());
            dialogFragment.setArguments(args);
            dialogFragment.setOnSpeedSelectedListener(v1 -> onSpeedSelected(shareDialog, v1));
            dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "VideoSpeedDialogFragment");
        }
    }

    /**
     * Applies the chosen speed first and then closes the share dialog that launched the picker.
     */
    private void onSpeedSelected(ShareDialog shareDialog, float v1) {
        setPlayerSpeed(v1);
        shareDialog.dismissShareDialog();
    }

    /**
     * Changes the speed of the player in the holder field, the last bound card.
     */
    private void setPlayerSpeed(float speed) {
        if (holder.mediaPlayer != null) {
            holder.mediaPlayer.setSpeed(speed);
        }
    }

    /**
     * Prefers the speed stored for this video ID when it is above zero, then the player's current
     * speed, then 1.0. Example: a stored 1.5 gives 1.5; a stored 0 falls back to the player's
     * speed.
     */
    private float getVideoSpeed(ChannelItemBean item) {
        if (item != null && VideoUtils.getSpeed(item.getLink().getVid()) > 0) {
            return VideoUtils.getSpeed(item.getLink().getVid());
        } else if (holder.mediaPlayer != null) {
            return holder.mediaPlayer.getSpeed();
        }
        return 1.0f;
    }

    // ==================== 订阅 + 评论 ====================

    private void updateSubscribeButton(VideoChannelItemViewHolder holder, boolean hasFollowed) {
        if (holder == null || holder.subscribeButton == null) return;
        holder.leftToolLayout.setBackgroundResource(R.drawable.bg_video_sub_item);
        if (hasFollowed) {
            holder.subscribeButton.setText("已关注");
            holder.subscribeButton.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
            holder.subscribeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.subscribeButton.setText("关注");
            holder.subscribeButton.setTextColor(context.getResources().getColor(R.color.day_F54343_night_D33939));
            Drawable drawable = context.getResources().getDrawable(R.drawable.video_sub_add);
            holder.subscribeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.subscribeButton.setCompoundDrawablePadding(3);
        }
    }

    /**
     * Sets the visibility first and then plays the slide, in from the top when showing and out to
     * the top when hiding.
     */
    private void animateVisibility(View view, boolean visible) {
        int animId = visible ? R.anim.in_from_top : R.anim.out_to_top;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.startAnimation(AnimationUtils.loadAnimation(context, animId));
    }

    /**
     * Shows the comment count text when the item has one, otherwise the word "评论"; a tap opens the
     * detail page scrolled to the comments.
     */
    private void bindComments(ChannelItemBean item, VideoChannelItemViewHolder holder, int position, Channel channel) {
        if (!TextUtils.isEmpty(item.getCommentsall())) {
            holder.commentText.setText(item.getCommentsall());
        } else {
            holder.commentText.setText("评论");
        }
        holder.commentLayout.setOnClickListener(v -> onCommentClicked(item, position, channel, v));
    }

    /**
     * Without subscribe data the head, button and source name are hidden. With forbidJump set, the
     * follow button appears only when the video is playing, following is allowed and the source is
     * not yet followed; every other case shows the source name. With forbidJump clear, only the
     * source name shows.
     */
    private void bindSubscribe(ChannelItemBean item, VideoChannelItemViewHolder holder, Channel channel) {
        if (item == null || item.getSubscribe() == null) {
            holder.userHeadLayout.setVisibility(View.GONE);
            holder.subscribeButton.setVisibility(View.GONE);
            holder.videoSrcText.setVisibility(View.GONE);
            holder.leftToolLayout.setBackgroundResource(R.color.transparent);
            return;
        }
        forbidJump = item.getSubscribe().isForbidJump();
        followAllowed = item.getSubscribe().getForbidFollow() == null ||
                !TextUtils.equals(item.getSubscribe().getForbidFollow(), "1");
        holder.userHeadLayout.loadHeadImages(item.getSubscribe().getLogo(), item.getSubscribe().getHonorImg());
        holder.videoSrcText.setText(item.getSubscribe().getCatename());

        // The playing state is read once, at bind time; later playback changes are handled by
        // resume and pause.
        boolean isPlaying = holder.mediaPlayer.isPlaying();
        if (forbidJump) {
            holder.userHeadLayout.setVisibility(View.VISIBLE);

            if (followAllowed) {
                boolean isSubscribed = SubscriptionManager.isSubscribed(item.getSubscribe().getCateid(), item.getSubscribe().getType());
                if (isPlaying && !isSubscribed) {
                    // 正在播放且未订阅：显示关注按钮
                    updateSubscribeButton(this.holder, false);
                    setFollowedState(holder);
                } else {
                    resetFollowState(holder);
                }
            } else {
                resetFollowState(holder);
            }

            holder.subTipText.setVisibility(View.GONE);
            // The source name and the avatar both open the source's page.
            View.OnClickListener followClickListener = v -> onSubscribeClicked(item, channel, v);
            holder.videoSrcText.setOnClickListener(followClickListener);
            holder.userHeadLayout.setOnClickListener(followClickListener);

            // On success: show the followed state, fade the button back to the source name after
            // 900 ms, show the first-time tip for 2000 ms once, record the statistic and broadcast
            // the follow-count update. onFailure leaves the UI as it is.
            SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
                @Override
                public void onSuccess() {
                    updateSubscribeButton(holder, true);
                    holder.subscribeButton.postDelayed(this::fadeOutBadge, 900L);

                    // The preference defaults to true, so the tip appears on the first successful
                    // follow only and is then switched off for good.
                    if (PreferenceUtil.getBoolean(context, "is_first_add_video_sub", true)) {
                        animateVisibility(holder.subTipText, true);
                        holder.subTipText.postDelayed(() -> hideSubTip(holder), 2000L);
                        PreferenceUtil.putBoolean(context, "is_first_add_video_sub", false);
                    }

                    if (item.getSubscribe() != null) {
                        new ActionStatistic.Builder().addId(item.getSubscribe().getCateid()).addSrc(item.getSubscribe().getCatename()).addPty(StatisticUtil.StatisticPageType.ch.toString()).addType(StatisticUtil.StatisticRecordAction.btnsub).addRecomToken(item.getRecomToken()).addSimId(item.getSimId()).builder().runStatistics();
                    }
                    // Sent through LocalBroadcastManager, so only receivers in this app process
                    // get the follow-count update.
                    Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                private void fadeOutBadge() {
                    fadeOutSubscribeBadge();
                }

                private void hideSubTip(VideoChannelItemViewHolder holder) {
                    animateVisibility(holder.subTipText, false);
                }

                @Override
                public void onFailure() {
                }
            };
            holder.subscribeButton.setOnClickListener(v -> onFollowClicked(item, callback, v));
        } else {
            // Same layout as the no-follow state in updateFollowAnimation: no head, transparent
            // background, source name only.
            holder.userHeadLayout.setVisibility(View.GONE);
            holder.leftToolLayout.setBackgroundResource(R.color.transparent);
            holder.videoSrcText.setVisibility(View.VISIBLE);
            holder.subscribeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when cateid is empty. The ref is the channel ID, or null without a channel, and
     * the redirect tab travels in the bundle.
     */
    private void onSubscribeClicked(ChannelItemBean item, Channel channel, View v) {
        if (!TextUtils.isEmpty(item.getSubscribe().getCateid())) {
            Extension extension = new Extension();
            extension.setUrl(item.getSubscribe().getCateid());
            extension.setType(item.getSubscribe().getType());
            extension.getPageStatisticBean().setRef(null != channel ? channel.getId() : null);
            Bundle bundle = new Bundle();
            bundle.putString("ifeng.we.media.page_from", item.getSubscribe().getRedirectTab());
            ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, channel, bundle);
        }
    }

    /**
     * Alpha is set back to 1 on both views because an earlier fade may have left one of them at 0.
     */
    private void setFollowedState(VideoChannelItemViewHolder holder) {
        holder.videoSrcText.setAlpha(1f);
        holder.subscribeButton.setAlpha(1f);
        holder.videoSrcText.setVisibility(View.GONE);
        holder.subscribeButton.setVisibility(View.VISIBLE);
        holder.leftToolLayout.setBackgroundResource(R.drawable.bg_video_sub_item);
    }

    /**
     * The inverse of setFollowedState: the source name is shown, the button is hidden and the
     * background is transparent, with both alphas back at 1.
     */
    private void resetFollowState(VideoChannelItemViewHolder holder) {
        holder.videoSrcText.setAlpha(1f);
        holder.subscribeButton.setAlpha(1f);
        holder.videoSrcText.setVisibility(View.VISIBLE);
        holder.subscribeButton.setVisibility(View.GONE);
        holder.leftToolLayout.setBackgroundResource(R.color.transparent);
    }

    /**
     * Runs on resume. An already followed source gets the plain state. Otherwise the source name
     * fades out over 300 ms and the follow button then fades in. When following is not allowed
     * nothing changes, and with forbidJump clear the source name alone is shown.
     */
    private void updateFollowAnimation() {
        if (forbidJump) {
            if (followAllowed) {
                boolean isSubscribed = subscribe != null && SubscriptionManager.isSubscribed(subscribe.getCateid(), subscribe.getType());
                if (isSubscribed) {
                    resetFollowState(holder);
                    return;
                }
                titleFadeOutAnimator = createAlphaAnimator(holder.videoSrcText, 1f, 0f);
                // createAlphaAnimator returns null for a null view, so the listener is attached
                // only when an animator exists.
                if (titleFadeOutAnimator != null) {
                    titleFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            holder.videoSrcText.setVisibility(View.GONE);
                            updateSubscribeButton(holder, false);
                            subFadeInAnimator = createAlphaAnimator(holder.subscribeButton, 0f, 1f);
                        }
                    });
                }
            }
        } else {
            holder.userHeadLayout.setVisibility(View.GONE);
            holder.leftToolLayout.setBackgroundResource(R.color.transparent);
            holder.videoSrcText.setVisibility(View.VISIBLE);
            holder.subscribeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The reverse of the resume fade: the button fades from 1 to 0, is hidden, and the source name
     * then fades back in.
     */
    private void fadeOutSubscribeBadge() {
        subFadeOutAnimator = createAlphaAnimator(holder.subscribeButton, 1f, 0f);
        if (subFadeOutAnimator != null) {
            subFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    holder.subscribeButton.setVisibility(View.GONE);
                    titleFadeInAnimator = createAlphaAnimator(holder.videoSrcText, 0f, 1f);
                }
            });
        }
    }

    /**
     * Makes the view visible before starting, so a fade from 0 is actually seen. Animators run for
     * 300 ms and are returned already started; a null view gives null.
     */
    private ObjectAnimator createAlphaAnimator(View view, float startAlpha, float endAlpha) {
        if (view == null) return null;
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, startAlpha, endAlpha);
        animator.setDuration(300L);
        animator.start();
        return animator;
    }

    /**
     * Because cancel() fires end listeners, cancelling the title fade-out can create
     * subFadeInAnimator; that one is checked later in this method and is cancelled too.
     */
    private void cancelAnimators() {
        if (titleFadeOutAnimator != null) {
            titleFadeOutAnimator.cancel();
            titleFadeOutAnimator = null;
        }
        if (titleFadeInAnimator != null) {
            titleFadeInAnimator.cancel();
            titleFadeInAnimator = null;
        }
        if (subFadeOutAnimator != null) {
            subFadeOutAnimator.cancel();
            subFadeOutAnimator = null;
        }
        if (subFadeInAnimator != null) {
            subFadeInAnimator.cancel();
            subFadeInAnimator = null;
        }
    }

    /**
     * The row layout resource doubles as this handler's view type.
     */
    @Override
    public int getViewType() {
        return R.layout.video_channel_list_item;
    }
}
