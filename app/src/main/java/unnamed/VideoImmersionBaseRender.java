/*
 * Renders one immersive video feed row. It hands the item's video info and thumbnail to the row's
 * media player, shows the source name, avatar and follow button, and sends taps to the full video
 * page or to the source's subscription page. bindView must run before any other member, since it
 * stores the context, holder and subscription that the click handlers, the resume and pause
 * callbacks and the speed helpers read from fields. Follow state switches between a source-name
 * layout and a follow-button layout, either at once or through chained 300 ms alpha fades.
 * onActivityPause cancels the fades and restores the source name, and onActivityResume hides the
 * overlays and may fade toward the follow button.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoImmersionViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.net.URLEncoder;

public class VideoImmersionBaseRender extends ChannelRenderHandler implements VideoVisibilityListener {

    /**
     * Replaced on each bind, so the render holds only the most recently bound row, and lifecycle
     * callbacks act on that row.
     */
    protected Context context;
    protected VideoImmersionViewHolder holder;
    /**
     * Copied from the subscription in bindSubscribe. True selects the avatar and follow layout,
     * false the plain source-name link, and updateFollowAnimation reads it again on resume.
     */
    private boolean forbidJump = true;
    /**
     * False only when the subscription's forbid-follow value is exactly "1".
     */
    private boolean followEnabled = true;
    private SubscribeBean subscribe;
    /**
     * The four fade animators are kept only so that cancelAnimations can stop them; each is
     * overwritten when a new fade of that kind starts.
     */
    private ObjectAnimator followAnimator;
    private ObjectAnimator followFadeInAnimator;
    private ObjectAnimator avatarFadeOutAnimator;
    private ObjectAnimator avatarFadeInAnimator;

    @Override
    public void renderItem(Context context, View view, BaseChannelViewHolder holder, int position, Object object, Channel channel) {
        // The cast holds because createViewHolder always builds a VideoImmersionViewHolder.
        bindView(context, view, (VideoImmersionViewHolder) holder, position, object, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    public VideoImmersionViewHolder findHeaderLayout(View view) {
        return new VideoImmersionViewHolder(view);
    }

    public void bindView(Context context, View view, VideoImmersionViewHolder holder, int position, Object object, Channel channel) {
        // Returns before any field is written, so a skipped bind leaves the previous row's context
        // and holder in place.
        if (context == null || holder == null || object == null) {
            return;
        }
        if (!(object instanceof ChannelItemBean)) {
            return;
        }
        final ChannelItemBean item = (ChannelItemBean) object;
        this.context = context;
        this.holder = holder;
        this.subscribe = item.getSubscribe();
        VideoInfo info = VideoUtils.buildVideoInfo(item);
        info.setTag(StatisticUtil.TagId.t69.toString());

        ChannelStyle style = item.getStyle();
        // Big-image rows get their own video type and all other rows the default immersion type;
        // the choice travels with the video info to the player.
        if (style != null && "videoimmersionbigimg".equals(style.getView())) {
            info.setVideoType("video_immersion_top_play");
        } else {
            info.setVideoType("video_immersion_play");
        }
        holder.mediaPlayer.setOriginVideoInfo(info);
        holder.mediaPlayer.setMediaPlayerRenderHandlerCallback(this);
        holder.mediaPlayer.setOnControllerListener(mediaController);
        holder.mediaPlayer.setOnStateChangedListener(viewListener);
        holder.mediaPlayer.setPosition(position);
        VideoUtils.fitViewHeight(holder.mediaPlayer, false);
        ImageLoader.load(new ImageLoadOption.Builder(this.context, info.getThumbnail())
                .setErrorResId(R.drawable.list_dark_video_default_drawable)
                .setPlaceholderResId(R.drawable.list_dark_video_default_drawable)
                .setCrossFade(true)
                .setDiskCacheStrategy(ImageScaleType.DEFAULT)
                .setImageView(holder.thumbImage)
                .build());
        holder.titleText.setText(info.getTitle());
        // 点击进入播放
        holder.videoMaskLayer.setOnClickListener(v -> onCoverClick(holder, info, v));
        holder.itemView.setOnClickListener(v -> onItemClick(item, position, channel, v));

        bindSubscribe(item, holder, channel, position);
        bindDuration(item, holder);
        // The cover overlay and bottom bar show only while the player is idle and has no
        // controller, so a rebind during playback leaves the video uncovered.
        if (!holder.mediaPlayer.isPlaying() && holder.mediaPlayer.getMediaController() == null) {
            holder.mediaLayer.setVisibility(View.VISIBLE);
            holder.bottomLayer.setVisibility(View.VISIBLE);
        } else {
            holder.mediaLayer.setVisibility(View.GONE);
            holder.bottomLayer.setVisibility(View.GONE);
        }
    }

    private void onCoverClick(VideoImmersionViewHolder holder, VideoInfo info, View v) {
        if (dataCallback != null) {
            dataCallback.onViewAttached(holder);
        }
        dispatchVideo(holder, info);
    }

    private void onItemClick(ChannelItemBean item, int position, Channel channel, View v) {
        openVideoPage(item, position, channel, false);
    }

    @SuppressLint("SetTextI18n")
    public void bindDuration(ChannelItemBean item, VideoImmersionViewHolder holder) {
        PhVideoUnit videoUnit = item.getPhvideo();
        if (videoUnit != null){
            // Shows the preview length in seconds with an "s" suffix, e.g. 15 becomes "15s"; an
            // item without a video unit shows "0s".
            holder.timeText.setText(videoUnit.getPreviewlength() + "s");
        } else {
            holder.timeText.setText("0s");
        }
    }

    @Override
    public void onActivityResume() {
        if (holder == null) {
            return;
        }
        if (dataCallback != null) {
            dataCallback.onViewAttached(holder);
        }
        // Hides the cover layers and shows the duration, then runs updateFollowAnimation, which
        // fades toward the follow button when the source is not followed.
        holder.videoMaskLayer.setVisibility(View.GONE);
        holder.mediaLayer.setVisibility(View.GONE);
        holder.bottomLayer.setVisibility(View.GONE);
        holder.timeText.setVisibility(View.VISIBLE);
        updateFollowAnimation();
    }

    @Override
    public void onActivityPause() {
        if (holder == null) {
            return;
        }
        // Stops running fades before showFollowState resets the layout.
        cancelAnimations();
        holder.videoMaskLayer.setVisibility(View.VISIBLE);
        holder.mediaLayer.setVisibility(View.VISIBLE);
        holder.bottomLayer.setVisibility(View.VISIBLE);
        holder.timeText.setVisibility(View.GONE);
        showFollowState(holder);
    }

    protected void openVideoPage(ChannelItemBean item, int position, Channel channel, boolean directToComment) {
        if (item == null) {
            return;
        }
        Extension link = item.getLink();
        if (link == null) {
            return;
        }
        notifyRefresh();
        PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
        ChannelStyle channelStyle = item.getStyle();
        // This local shadows the field: it is true only when the row's view style is
        // "videoimmersion", and it picks both the statistics show type and the link type.
        boolean forbidJump = channelStyle != null && TextUtils.equals("videoimmersion", item.getStyle().getView());
        pageStatisticBean.setShowtype(forbidJump ? StatisticUtil.StatisticPageType.videoimmersion.toString() : StatisticUtil.StatisticPageType.video.toString());
        pageStatisticBean.setReftype(ChannelItemRenderUtil.mapReferType(item.getReftype()));
        pageStatisticBean.setSimid(item.getSimId());
        pageStatisticBean.setRecomToken(item.getRecomToken());
        pageStatisticBean.setPayload(item.getPayload());
        pageStatisticBean.setTag(item.getStatisticTag());
        // Uses the item's own statistic position unless it is -1, when the adapter position is
        // used; -1 at position 7 gives "7".
        pageStatisticBean.setRnum(item.getStatisticPostion() != -1 ? String.valueOf(item.getStatisticPostion()) : String.valueOf(position));
        Bundle extras = new Bundle();
        link.setPhVideo(item.getPhvideo());
        SubscribeBean subscribe = item.getSubscribe();
        if (subscribe != null) {
            String catEid = subscribe.getCateid();
            if (!TextUtils.isEmpty(catEid)) {
                // The category id is URL-encoded before it becomes both the statistics source and
                // the path extra; an empty id is passed on unchanged.
                catEid = URLEncoder.encode(catEid);
            }
            pageStatisticBean.setSrc(catEid);
            extras.putString("extra.com.ifeng.news2.video.path", catEid);
        }
        // The subscription extra is written even when it is null, while the path extra exists only
        // for a non-null subscription.
        extras.putSerializable("extra.com.ifeng.news2.video.subscribe", subscribe);
        extras.putSerializable("extra.com.ifeng.news2.video.static_id", item.getStaticId());
        extras.putSerializable("extra.com.ifeng.news2.video.weburl", link.getWeburl());
        // Tag and adapter position joined by "_", e.g. tag "abc" at position 3 gives "abc_3".
        extras.putString("extra.com.ifeng.news2.video.rnum", item.getStatisticTag() + "_" + position);
        extras.putString("extra.com.ifeng.news2.video.type", StatisticUtil.StatisticPageType.videolist.toString());

        extras.putFloat("extra.com.ifeng.news2.video.speed", getPlaybackSpeed(item));

        link.setTitle(item.getTitle());
        link.setThumbnail(item.getThumbnail());
        link.setmCommentURL(item.getCommentsUrl());
        // directToComment is true only from the subclass's comment button; row and title taps pass
        // false.
        link.setDirectToComment(directToComment);
        link.setCommentsAll(item.getCommentsall());
        link.setType(forbidJump ? "videoimmersion" : "phvideo");

        ActivityRouter.openExtensionWithChannelBundle(context, link, 4102, channel, extras);
    }

    /**
     * 更新follow按钮状态
     *
     * @param followed 已关注/未关注
     */
    private void updateFollowButton(VideoImmersionViewHolder holder, boolean followed) {
        if (holder == null || holder.subscribeButton == null) {
            return;
        }
        // Both states set the rounded background on the left tool area.
        holder.leftToolLayout.setBackgroundResource(R.drawable.video_immersion_bg);
        if (followed){
            holder.subscribeButton.setText(context.getString(R.string.string_followed));
            holder.subscribeButton.setTextColor(context.getResources().getColor(R.color.color_FF9E9E9E));
            holder.subscribeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.subscribeButton.setText(context.getString(R.string.string_follow));
            holder.subscribeButton.setTextColor(context.getResources().getColor(R.color.day_F54343_night_D33939));
            // The unfollowed state adds a leading add icon with 3 px padding; the followed state
            // clears all compound drawables.
            Drawable add = context.getResources().getDrawable(R.drawable.video_sub_add);
            holder.subscribeButton.setCompoundDrawablesWithIntrinsicBounds(add, null, null, null);
            holder.subscribeButton.setCompoundDrawablePadding(3);
        }
    }

    /**
     * Visibility is set before the slide animation starts, in both directions.
     */
    private void animateVisibility(View view, boolean show) {
        int animId;
        if (show) {
            view.setVisibility(View.VISIBLE);
            animId = R.anim.in_from_top;
        } else {
            view.setVisibility(View.GONE);
            animId = R.anim.out_to_top;
        }
        view.startAnimation(AnimationUtils.loadAnimation(context, animId));
    }

    private void bindSubscribe(final ChannelItemBean item, final VideoImmersionViewHolder holder, final Channel channel, final int position){
        // With no subscription nothing is bound here, and forbidJump and followEnabled keep the
        // values from an earlier row.
        if (item == null || item.getSubscribe() == null){
            return;
        }
        forbidJump = item.getSubscribe().isForbidJump();
        if (item.getSubscribe().getForbidFollow() != null && TextUtils.equals(item.getSubscribe().getForbidFollow(), "1")){
            followEnabled = false;
        } else {
            followEnabled = true;
        }
        holder.userHeadLayout.loadHeadImages(item.getSubscribe().getLogo(), item.getSubscribe().getHonorImg());
        holder.videoSrcText.setText(item.getSubscribe().getCatename());
        // Holds whether the player is playing now. The follow button shows at bind only while
        // playing and not yet subscribed; every other case shows the source name.
        boolean activityPause = holder.mediaPlayer.isPlaying();
        if (forbidJump){
            holder.userHeadLayout.setVisibility(View.VISIBLE);
            // 允许关注
            if (followEnabled) {
                boolean isSubscribed = SubscriptionManager.isSubscribed(item.getSubscribe().getCateid(), item.getSubscribe().getType());
                if (activityPause && !isSubscribed){
                    updateFollowButton(this.holder, false);
                    showUnfollowState(holder);
                } else {
                    showFollowState(holder);
                }
            } else {
                showFollowState(holder);
            }
            holder.subTipText.setVisibility(View.GONE);

            // 点击来源名和头像进入订阅源页面
            final View.OnClickListener subscribeClickListener = v -> onSubscribeClick(item, channel, v);
            holder.videoSrcText.setOnClickListener(subscribeClickListener);
            holder.userHeadLayout.setOnClickListener(subscribeClickListener);

            // On success the button switches to followed and, after 900 ms, fades back to the
            // source name. The success path also shows the first-follow tip once, logs a subscribe
            // statistic and sends a local follow-count broadcast. Failure does nothing.
            SubscriptionManager.SubscribeCallback followCallback = new SubscriptionManager.SubscribeCallback() {
                @Override
                public void onSuccess() {
                    updateFollowButton(holder, true);
                    // 延迟播放关注后的动画
                    holder.subscribeButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateAvatar();
                        }
                    }, 900);

                    // 视频流第一次关注给提示
                    boolean isFirstAddFollow = PreferenceUtil.getBoolean(context, "is_first_add_video_sub", true);
                    // The preference defaults to true, so the tip shows after the first successful
                    // follow, hides after 2000 ms, and the flag is then stored as false.
                    if (isFirstAddFollow) {
                        animateVisibility(holder.subTipText, true);
                        holder.subTipText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animateVisibility(holder.subTipText, false);
                            }
                        }, 2000);

                        PreferenceUtil.put(context, "is_first_add_video_sub", false);
                    }

                    if (item.getSubscribe() != null) {
                        new ActionStatistic.Builder().
                                addId(item.getStaticId()).
                                addSrc(item.getSubscribe().getCatename()).
                                addPty(StatisticUtil.StatisticPageType.ch.toString()).
                                addType(StatisticUtil.StatisticRecordAction.btnsub).
                                addRecomToken(item.getRecomToken()).
                                addSimId(item.getSimId()).
                                builder().
                                runStatistics();
                    }

                    Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                @Override
                public void onFailure() {
                }
            };

            holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Subscribes only if not already subscribed, so taps after following have no
                    // effect.
                    if (!SubscriptionManager.isSubscribed(item.getSubscribe().getCateid(), item.getSubscribe().getType())) {
                        SubscriptionManager.subscribe(context, item.getSubscribe().getCateid(), false, item.getSubscribe().getType(), followCallback);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // 点击标题进入视频页
            holder.userHeadLayout.setVisibility(View.GONE);
            // In the non-jump layout there is no avatar or follow button, and the source name
            // opens the video page instead of the subscription page.
            holder.leftToolLayout.setBackgroundResource(R.color.transparent);
            holder.videoSrcText.setVisibility(View.VISIBLE);
            holder.videoSrcText.setOnClickListener(v -> onSubscribeItemClick(item, position, channel, v));
            holder.subscribeButton.setVisibility(View.GONE);
        }
    }

    private void onSubscribeClick(ChannelItemBean item, Channel channel, View v) {
        // An empty category id makes the tap do nothing. Otherwise the id becomes the extension
        // URL and the subscription type becomes the extension type.
        if (!TextUtils.isEmpty(item.getSubscribe().getCateid())) {

            String path = item.getSubscribe().getCateid();
            String type = item.getSubscribe().getType();

            Extension extension = new Extension();
            extension.setUrl(path);
            extension.setType(type);
            Bundle extras = new Bundle();
            extras.putString("ifeng.we.media.page_from", "video");
            ActivityRouter.openExtensionWithChannelBundle(context, extension, 0, channel, extras);
        }
    }

    private void onSubscribeItemClick(ChannelItemBean item, int position, Channel channel, View v) {
        openVideoPage(item, position, channel, false);
    }


    // ==========底部关注动画 start==========
    private void showFollowState(VideoImmersionViewHolder holder) {
        // Both alphas go back to fully opaque, since a cancelled fade can leave a view part-way,
        // e.g. at 0.4.
        holder.videoSrcText.setAlpha(1.0f);
        holder.subscribeButton.setAlpha(1.0f);

        holder.videoSrcText.setVisibility(View.VISIBLE);
        holder.subscribeButton.setVisibility(View.GONE);
        holder.leftToolLayout.setBackgroundResource(R.color.transparent);
    }

    private void showUnfollowState(VideoImmersionViewHolder holder) {
        holder.videoSrcText.setAlpha(1.0f);
        holder.subscribeButton.setAlpha(1.0f);

        holder.videoSrcText.setVisibility(View.GONE);
        holder.subscribeButton.setVisibility(View.VISIBLE);
        holder.leftToolLayout.setBackgroundResource(R.drawable.video_immersion_bg);
    }

    private void updateFollowAnimation() {
        if (this.forbidJump) {
            if (followEnabled) {
                // Without a subscription the source counts as not followed, so the fade still
                // runs.
                if (subscribe != null ? SubscriptionManager.isSubscribed(subscribe.getCateid(), subscribe.getType()) : false) {
                    showFollowState(holder);
                } else {
                    // Fades the source name out over 300 ms, then hides it, sets the button to
                    // unfollowed and fades the button in over 300 ms, about 600 ms end to end.
                    followAnimator = alphaAnimator(holder.videoSrcText, 1f, 0f, 300L);
                    if (followAnimator != null) {
                        followAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                holder.videoSrcText.setVisibility(View.GONE);
                                updateFollowButton(holder, false);
                                avatarFadeInAnimator = alphaAnimator(holder.subscribeButton, 0f, 1f, 300L);
                            }
                        });
                    }
                }
            }
        } else {
            // When jumping is not allowed, resume restores the plain source-name layout at once.
            holder.userHeadLayout.setVisibility(View.GONE);
            holder.leftToolLayout.setBackgroundResource(R.color.transparent);
            holder.videoSrcText.setVisibility(View.VISIBLE);
            holder.subscribeButton.setVisibility(View.GONE);
        }
    }

    private void animateAvatar() {
        // The reverse of the resume fade: button out, then source name in; it starts 900 ms after
        // a successful follow.
        avatarFadeOutAnimator = alphaAnimator(holder.subscribeButton, 1f, 0f, 300L);
        if (avatarFadeOutAnimator != null) {
            avatarFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    holder.subscribeButton.setVisibility(View.GONE);
                    followFadeInAnimator = alphaAnimator(holder.videoSrcText, 0f, 1f, 300L);
                }
            });
        }
    }

    private ObjectAnimator alphaAnimator(View view, float from, float to, long duration) {
        // A null view yields null, which callers check before adding end listeners.
        if (view == null) {
            return null;
        }
        // The view is made visible before the fade starts, since a gone view would not show it.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    private void cancelAnimations() {
        // Cancelling an ObjectAnimator also calls its end listeners, so cancelling followAnimator
        // assigns avatarFadeInAnimator, which the last check then cancels.
        if (followAnimator != null) {
            followAnimator.cancel();
            followAnimator = null;
        }
        if (followFadeInAnimator != null) {
            followFadeInAnimator.cancel();
            followFadeInAnimator = null;
        }
        if (avatarFadeOutAnimator != null) {
            avatarFadeOutAnimator.cancel();
            avatarFadeOutAnimator = null;
        }
        if (avatarFadeInAnimator != null) {
            avatarFadeInAnimator.cancel();
            avatarFadeInAnimator = null;
        }
    }
    // ==========底部关注动画 end==========

    protected void applySpeed(float speed) {
        // The speed is applied to the most recently bound row's player, if it has one.
        if (holder.mediaPlayer != null) {
            holder.mediaPlayer.setSpeed(speed);
        }
    }

    protected float getPlaybackSpeed(ChannelItemBean item) {
        // A positive stored per-video speed wins; a stored 0 with the player at 1.5 gives 1.5, and
        // with no player 1.0.
        if (item != null && VideoUtils.getSpeed(item.getLink().getVid()) > 0.0f) {
            return VideoUtils.getSpeed(item.getLink().getVid());
        }
        if (holder.mediaPlayer != null) {
            return holder.mediaPlayer.getSpeed();
        }
        return 1.0f;
    }

    @Override
    public int getViewType() {
        // The layout resource id also serves as the view type.
        return R.layout.video_immersion_item;
    }
}
