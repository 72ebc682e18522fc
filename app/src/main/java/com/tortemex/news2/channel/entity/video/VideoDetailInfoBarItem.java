/*
 * Builds the info bar under a video and binds it to a VideoInfo. The bar holds a full-video
 * summary link, the author's head, name and follow button, an optional event image, a title that
 * expands and collapses, and a share button. The constructor inflates the layout; setData then
 * shows or hides each section from the VideoInfo fields and installs click listeners that capture
 * that VideoInfo and Channel. The title's expanded state is kept as a Boolean in mVideoTag's tag.
 * Height changes resize mVideoTitleRootContainer to the value from getTitleHeight, with that work
 * posted to mVideoTitle so it runs after the text change.
 */
package com.tortemex.news2.channel.entity.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoEventBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.ChannelItemRenderUtil;
import unnamed.EventActionUtils;
import unnamed.ShareActionHelper;
import unnamed.ShareDialog;
import unnamed.ShareParamFactory;
import unnamed.WechatResultHandler;
import unnamed.DensityUtil;
import unnamed.ActivityRouter;
import unnamed.SubscriptionManager;
import unnamed.DeviceUtil2;

public class VideoDetailInfoBarItem {

    /**
     * Stays null when the constructor gets a null context, so getItemView then returns null and
     * setData does nothing.
     */
    private View itemView;
    private UserHeadLayout mHeadLayout;
    private TextView mTvAuthor;
    private ImageView mIvFollow;
    private GalleryListRecyclingImageView mEventImg;
    private TextView mWXShare;

    private Context mContext;

    private TextView mVideoTitle;
    private ImageView mExpandButton;
    private TextView mVideoTag;
    private LinearLayout mSourceContainer;
    private LinearLayout mVideoTitleRootContainer;
    private LinearLayout mVideoTitleContainer;
    /**
     * Holds the latest height animator; changeTitleExpandStatus ignores taps while it is still
     * running.
     */
    private ValueAnimator mDropAnimator;
    private LinearLayout mFullVideoContainer;
    private TextView fullname;
    private GalleryListRecyclingImageView fullimg;

    /**
     * A null context leaves every view field null; callers must check getItemView before adding
     * it.
     */
    public VideoDetailInfoBarItem(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;

        // Inflated without a parent, so the root's layout params from XML are not applied until
        // the caller attaches the view with its own.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_video_detail_info_bar, null);
        initView(itemView);
    }

    private void initView(View parent) {
        mFullVideoContainer = parent.findViewById(R.id.alltip_layout);
        fullname = parent.findViewById(R.id.full_name);
        fullimg = parent.findViewById(R.id.full_img);
        mHeadLayout = parent.findViewById(R.id.video_detail_user_head_layout);
        mTvAuthor = parent.findViewById(R.id.detail_author_tv);
        mIvFollow = parent.findViewById(R.id.detail_follow_iv);
        mEventImg = parent.findViewById(R.id.img_video_event);
        mWXShare = parent.findViewById(R.id.video_detail_share);
        mVideoTitle = parent.findViewById(R.id.video_title);
        mExpandButton = parent.findViewById(R.id.video_detail_expand);
        mVideoTag = parent.findViewById(R.id.video_detail_tag);
        mSourceContainer = parent.findViewById(R.id.source_layout);
        mVideoTitleRootContainer = parent.findViewById(R.id.video_detail_title_root_container);
        mVideoTitleContainer = parent.findViewById(R.id.video_detail_title_container);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * This container is inside itemView; setData decides its visibility, and callers get the same
     * view instance.
     */
    public View getFullItemView() {
        return mFullVideoContainer;
    }

    /**
     * Can be called again for a new video: visibilities and listeners are overwritten each time. A
     * null videoInfo hides the whole bar.
     */
    public void setData(final VideoInfo videoInfo, final Channel channel) {
        if (itemView == null) {
            return;
        }
        if (videoInfo == null) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        // The summary row needs a non-empty description and a non-null extension; the extension's
        // thumbnail becomes its image.
        if (null != videoInfo.getSummary() && !TextUtils.isEmpty(videoInfo.getSummary().getDesp()) && null != videoInfo.getSummary().getExt()) {
            mFullVideoContainer.setVisibility(View.VISIBLE);
            fullname.setText(videoInfo.getSummary().getDesp());
            ChannelItemRenderUtil.applyImageTheme(fullimg);
            fullimg.setImageUrl(videoInfo.getSummary().getExt().getVideoThumbnail());
        } else {
            mFullVideoContainer.setVisibility(View.GONE);
        }

        // With no we-media id, the source and title sections are hidden and the method returns.
        // The author, follow, event image and title are not refreshed, and listeners from an
        // earlier call stay in place.
        if (TextUtils.isEmpty(videoInfo.getWemediaId())) {
            mSourceContainer.setVisibility(View.GONE);
            mVideoTitleRootContainer.setVisibility(View.GONE);
            return;
        } else {
            mSourceContainer.setVisibility(View.VISIBLE);
            mVideoTitleRootContainer.setVisibility(View.VISIBLE);
        }
        // Only the exact string "1" forbids the action; null, empty or any other value such as "0"
        // allows it. The follow flag below uses the same rule.
        boolean isAllowJumpWeMedia = videoInfo.getWemediaforbidJump() == null || !TextUtils.equals(videoInfo.getWemediaforbidJump(), "1");
        boolean isAllowFollow = videoInfo.getWemediaForbidFollow() == null || !TextUtils.equals(videoInfo.getWemediaForbidFollow(), "1");

        // Both branches replace the name's layout params. The 6dp left margin separates the name
        // from a visible head, and 0 lets the name start at the edge when the head is gone.
        if (isAllowJumpWeMedia) {
            mHeadLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dpToPx(6f);
            mTvAuthor.setLayoutParams(params);
        } else {
            mHeadLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            mTvAuthor.setLayoutParams(params);
        }
        // Head images load even when the head layout is hidden, so it is already filled if a later
        // call shows it.
        mHeadLayout.loadHeadImages(videoInfo.getWemediaHeadPic(), videoInfo.getWemediaHonorImg());
        mTvAuthor.setText(videoInfo.getWemediaName());
        // The follow icon reflects the stored subscription for this id and subtype. getSubType is
        // used again for the click handler below, so both agree.
        if (isAllowFollow) {
            // 设置关注状态
            boolean isFollowed = SubscriptionManager.isSubscribed(videoInfo.getWemediaId(), getSubType(videoInfo));
            mIvFollow.setVisibility(View.VISIBLE);
            mIvFollow.setImageResource(isFollowed ? R.drawable.icon_followed_normal_doc :
                    R.drawable.icon_follow_normal_doc);
        } else {
            mIvFollow.setVisibility(View.GONE);
        }

        final VideoEventBean videoEventBean = videoInfo.getVideoEventBean();
        if (videoEventBean != null && !TextUtils.isEmpty(videoEventBean.getEventImg())) {
            mEventImg.setVisibility(View.VISIBLE);
            mEventImg.setImageUrl(videoEventBean.getEventImg());
        } else {
            mEventImg.setVisibility(View.GONE);
        }

// 设置标题内容
        resetTitle(videoInfo);
        mVideoTitle.setText(videoInfo.getTitle());
        // 监听
        View.OnClickListener authorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Bundle bundle = new Bundle();
                // Name and description fall back to "" when empty or null. The redirect tab is
                // passed as is, even if null.
                bundle.putString("ifeng.we.media.type", "weMedia");
                bundle.putString("ifeng.we.media.cid", videoInfo.getWemediaId());
                bundle.putString("ifeng.we.media.name",
                        TextUtils.isEmpty(videoInfo.getWemediaName()) ? "" : videoInfo.getWemediaName());
                bundle.putString("ifeng.we.media.desc",
                        !TextUtils.isEmpty(videoInfo.getWemediaDesc()) ? videoInfo.getWemediaDesc() : "");
                bundle.putString("ifeng.we.media.page_from", videoInfo.getWemediaRedirectTab());
                Extension extension = new Extension();
                extension.setType("weMedia");
                // The statistics ref joins a prefix and the guid, e.g. guid "abc" gives
                // "video_abc".
                extension.getPageStatisticBean().setRef("video_" + videoInfo.getGuid());
                ActivityRouter.openExtensionWithChannelBundle(mHeadLayout.getContext(), extension, 1, null, bundle);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        // When jumping is forbidden the author listeners are cleared.
        if (isAllowJumpWeMedia) {
            mHeadLayout.setOnClickListener(authorClickListener);
            mTvAuthor.setOnClickListener(authorClickListener);
        } else {
            mHeadLayout.setOnClickListener(null);
            mTvAuthor.setOnClickListener(null);
        }

        // Click handling for the follow icon is delegated with the same name, id and subtype,
        // tagged as the video page type.
        SubscriptionManager.setFollowClickListener(mContext, videoInfo.getWemediaName(), videoInfo.getWemediaId(),
                getSubType(videoInfo), StatisticUtil.StatisticPageType.video.toString(), mIvFollow);

        // Each tap toggles the title between one line and full length; see
        // changeTitleExpandStatus.
        mVideoTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                changeTitleExpandStatus(videoInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mWXShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onWxShareClick(mContext, videoInfo, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Installed even when the event image is hidden; the null check covers a video with no
        // event bean.
        mEventImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (videoEventBean != null) {
                    EventActionUtils.openEventLink(videoEventBean.getEventLinkType(), videoEventBean.getEventLinkUrl(),
                            videoEventBean.getIsAuth(), videoEventBean.getStaticId());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Toggles the title. A missing tag counts as collapsed. Expanding hides the tag line and lets
     * the title wrap. Collapsing returns to a single line and re-shows the declaration through
     * showDeclare.
     */
    private void changeTitleExpandStatus(final VideoInfo videoInfo) {
        if (mDropAnimator != null && mDropAnimator.isRunning()) {
            return;
        }
        Object object = mVideoTag.getTag();
        boolean expanded = false;
        if (object != null) {
            expanded = (Boolean) object;
        }
        if (expanded) {
            mVideoTitle.setSingleLine();
            showDeclare(videoInfo);
            mVideoTag.setTag(false);
        } else {
            mVideoTag.setVisibility(View.GONE);
            mVideoTitle.setSingleLine(false);
            mVideoTag.setTag(true);
        }
        // The height is read before the new line mode takes effect. If it is 0 because the
        // container was never laid out, no height animation runs and only the arrow rotates.
        final int containerHeight = mVideoTitleRootContainer.getHeight();
        if (containerHeight > 0) {
            // Posted so the title has applied its new single-line setting before getTitleHeight
            // reads its line count.
            mVideoTitle.post(new Runnable() {
                @Override
                public void run() {
                    // Animates from the old height to the new one, e.g. from 60px down to 38px
                    // when collapsing a two-line title to one line.
                    mDropAnimator = createDropAnimator(mVideoTitleRootContainer, containerHeight, getTitleHeight());
                    mDropAnimator.setDuration(350L);
                    mDropAnimator.start();
                }
            });
        }
        // 180 degrees marks the expanded state and 0 the collapsed one. Since only an end value is
        // given, the animator starts from the button's current rotation.
        float rotation = 180f;
        if (expanded) {
            rotation = 0f;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mExpandButton, "rotation", rotation);
        objectAnimator.setDuration(350L);
        objectAnimator.start();
    }

    /**
     * Each frame writes the animated int into the target's layout params and sets them again,
     * which triggers a relayout at that height.
     */
    private ValueAnimator createDropAnimator(final View target, final int start, final int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = value;
                target.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * A null or empty we-media type falls back to "weMedia"; subscription checks and follow clicks
     * both use this value.
     */
    private String getSubType(@NonNull VideoInfo videoInfo) {
        return TextUtils.isEmpty(videoInfo.getWemediaType()) ? "weMedia" : videoInfo.getWemediaType();
    }

    /**
     * Builds a share dialog from the video's share fields and this channel, then goes straight to
     * the Weixin share instead of showing a target picker.
     */
    private void onWxShareClick(Context context, VideoInfo videoInfo, Channel channel) {
        ShareDialog shareDialog = new ShareDialog(context, new WechatResultHandler(context),
                videoInfo.getShareUrl(), getShareTitle(videoInfo), context.getResources().getString(R.string.share_text_from_default),
                getShareImage(videoInfo), videoInfo.getStatisticID(), StatisticUtil.StatisticPageType.video,
                BaseShareUtil.ArticleType.video, StatisticUtil.TagId.t39, channel, videoInfo.getrToken(), videoInfo.getSimId(),
                ShareParamFactory.getInstance().createShareParam(videoInfo),
                true, videoInfo.isMiniProgramStatus(), videoInfo.getMiniProgramPath());
        shareDialog.setSrc(videoInfo.getColumnId());
        shareDialog.shareToWeixin(true);
    }

    /**
     * Chooses between the dedicated share title and the video title through
     * ShareActionHelper.firstNonEmpty.
     */
    private String getShareTitle(VideoInfo videoInfo) {
        return ShareActionHelper.firstNonEmpty(videoInfo.getShareTitle(), videoInfo.getTitle());
    }

    /**
     * The dialog takes a list of images; only the thumbnail is added, as given, even if null.
     */
    private ArrayList<String> getShareImage(VideoInfo videoInfo) {
        ArrayList<String> iconList = new ArrayList<>();
        iconList.add(videoInfo.getThumbnail());
        return iconList;
    }

    /**
     * Forces the collapsed state for new data: single line, declaration tag, tag flag false and
     * arrow at 0. It sets the height directly without animating, so a bar reused for another video
     * does not animate from the old height.
     */
    private void resetTitle(final VideoInfo videoInfo) {
        mVideoTitle.post(new Runnable() {
            @Override
            public void run() {
                mVideoTitle.setSingleLine();
                showDeclare(videoInfo);
                mVideoTag.setTag(false);
                mExpandButton.setRotation(0f);
                ViewGroup.LayoutParams layoutParams = mVideoTitleRootContainer.getLayoutParams();
                layoutParams.height = getTitleHeight();
                mVideoTitleRootContainer.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Adds the title lines and fixed spacing. If dpToPx gives 16, 14, 34 and 8 for the four sizes,
     * two 40px lines with a visible tag give 80+16+34+8+14 = 152, and 110 with the tag gone.
     */
    private int getTitleHeight() {
        int titleLineCount = mVideoTitle.getLineCount();
        int lineHeight = mVideoTitle.getLineHeight();
        // Before the title has been laid out the line count can be 0; it is treated as one line so
        // the container never collapses to margins only.
        titleLineCount = titleLineCount > 0 ? titleLineCount : 1;
        int titleHeight = titleLineCount * lineHeight;
        int topMargin = DensityUtil.dpToPx(8f);
        int bottomMargin = DensityUtil.dpToPx(7f);
        int tagHeight = 0;
        int tagMargin = 0;
        // Only GONE drops the tag's space; INVISIBLE still counts toward the height.
        if (mVideoTag.getVisibility() != View.GONE) {
            tagHeight = DensityUtil.dpToPx(17f);
            tagMargin = DensityUtil.dpToPx(4f);
        }
        return titleHeight + topMargin + tagHeight + tagMargin + bottomMargin;
    }

    private void showPlayTime(VideoInfo videoInfo) {
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getPlayTimes())) {
            String playTimeText = mVideoTag.getResources().getString(R.string.video_play_times, DeviceUtil2.formatPlayTimes(videoInfo.getPlayTimes()));
            mVideoTag.setText(playTimeText);
            mVideoTag.setVisibility(View.VISIBLE);
        } else {
            mVideoTag.setVisibility(View.GONE);
        }
    }

    /**
     * The tag line shows the we-media declaration when there is one. Hiding it also removes its
     * 17dp plus 4dp from getTitleHeight.
     */
    private void showDeclare(VideoInfo videoInfo) {
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getWemediaDeclare())) {
            mVideoTag.setVisibility(View.VISIBLE);
            mVideoTag.setText(videoInfo.getWemediaDeclare());
        } else {
            mVideoTag.setVisibility(View.GONE);
        }
    }

}
