/*
 * Adds the right-hand tool column to the immersive video row. It binds a comment count that opens
 * the video page at its comments, a direct share icon, and a "more" icon that opens a share dialog
 * with dislike, video-settings and playback-speed entries. bindView lets the base class bind the
 * player first, which also stores the context and holder fields that every click handler here
 * reads. A speed picked in the speed dialog is applied to the bound player and closes the share
 * dialog that opened the picker.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.VideoImmersionViewHolder;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment;

import java.util.ArrayList;

public class VideoImmersionActionRender extends VideoImmersionBaseRender {

    @Override
    public void bindView(Context context, View view, VideoImmersionViewHolder holder, int position, Object object,final Channel channel) {
        // The base call must come first: it fills the context and holder fields that
        // bindSideButtons and the click handlers read.
        super.bindView(context, view, holder, position, object, channel);
        // The base call returning early for a non-item object does not stop this method, so the
        // type is checked again before the cast.
        if (!(object instanceof ChannelItemBean)){
            return;
        }
        ChannelItemBean item = (ChannelItemBean) object;
        holder.rightToolLayout.setVisibility(View.VISIBLE);
        bindSubscribe(item,holder,channel,position);
    }

    private void bindSubscribe(final ChannelItemBean item, final VideoImmersionViewHolder holder, final Channel channel, final int position){
        bindComments(item, holder, position, channel);
        bindSideButtons(item, holder, position, channel);
    }

    private void bindComments(final ChannelItemBean item, final VideoImmersionViewHolder holder, final int position, final Channel channel){
        // A null or empty count falls back to the fixed label, so the text is never blank.
        if (!TextUtils.isEmpty(item.getCommentsall())){
            holder.commentText.setText(item.getCommentsall());
        } else {
            holder.commentText.setText("评论");
        }
        // Passing true makes openVideoPage set the link to jump straight to the comment area.
        holder.commentLayout.setOnClickListener(v -> onSubscribeItemClick(item, position, channel, v));
    }

    private void onSubscribeItemClick(ChannelItemBean item, int position, Channel channel, View v) {
        openVideoPage(item, position, channel, true);
    }

    private void bindSideButtons(final ChannelItemBean item, final VideoImmersionViewHolder holder, final int position, final Channel channel) {
        // The direct share icon shows only if the player is playing at bind time; onActivityResume
        // shows it again later.
        if (holder.mediaPlayer.isPlaying()) {
            this.holder.shareWxIcon.setVisibility(View.VISIBLE);
        } else {
            this.holder.shareWxIcon.setVisibility(View.GONE);
        }

        holder.shareWxIcon.setOnClickListener(v -> onSubscribeClick(item, channel, v));

        holder.shareIcon.setOnClickListener(v -> onMoreClick(item, channel, position, holder, v));
    }

    private void onSubscribeClick(ChannelItemBean item, Channel channel, View v) {
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(item.getThumbnail());
        // The share id is "video_" plus the item id; shareToWeixin is called on the dialog instead
        // of showing it.
        ShareDialog shareDialog = new ShareDialog(context,
                new WechatResultHandler(context), item.getLink().getWeburl(),
                item.getTitle(), null, imgList, "video_" + item.getId(),
                StatisticUtil.StatisticPageType.video, BaseShareUtil.ArticleType.video, StatisticUtil.TagId.t69, channel, item.getRecomToken(), item.getSimId(), ShareParamFactory.getInstance().createShareParam(item));
        shareDialog.shareToWeixin(true);
    }

    private void onMoreClick(ChannelItemBean item, Channel channel, int position, VideoImmersionViewHolder holder, View v) {
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(item.getThumbnail());
        ShareDialog shareDialog = new ShareDialog(context,
                new WechatResultHandler(context), item.getLink().getWeburl(),
                item.getTitle(), null, imgList, "video_" + item.getId(),
                StatisticUtil.StatisticPageType.video, BaseShareUtil.ArticleType.video, StatisticUtil.TagId.t69, channel,
                item.getRecomToken(), item.getSimId(), ShareParamFactory.getInstance().createShareParam(item),
                false, false, null, item.getLink().getVid(),
                WeiboContentType.phvideo);
        // Dislike is offered unless the flag equals exactly 2; any other value leaves the
        // uninterested entry enabled.
        boolean forbidDislike = item.getNotShowDislikeReason() == 2;
        if (!forbidDislike) {
            shareDialog.setUninterestedEnabled(true);
            shareDialog.setNegativeItemListener(() -> reportExposure(channel, position, holder, item));
        }

        // The video settings entry opens the video settings page.
        shareDialog.setVideoSettingListener(true, this::findFooterLayout);
        // The dialog is passed along so that a chosen speed can dismiss it.
        shareDialog.setSpeedListener(true, actionText -> onSpeedClick(item, shareDialog, actionText));

        shareDialog.showShareDialog(context);
    }

    private void reportExposure(Channel channel, int position, VideoImmersionViewHolder holder, ChannelItemBean item) {
        // The feedback popup uses this row's root view and puts the share icon in both the dislike
        // and anchor roles.
        NegativeFeedbackPopup.obtain(context)
                .setCallback(getListener(channel))
                .setPosition(position)
                .setRootView(holder.itemView)
                .setDislikeView(holder.shareIcon)
                .setAnchorView(holder.shareIcon)
                .setChannel(channel)
                .setItem(item)
                .triggerDislike();
    }

    /**
     * 打开视频设置页
     */
    private void findFooterLayout(View v) {
        Extension extension = new Extension();
        extension.setType("videoSetting");
        ActivityRouter.openExtensionWithChannel(context, extension, 1, null);
    }

    private void onSpeedClick(ChannelItemBean item, ShareDialog shareDialog, View v) {
        // Showing the speed dialog needs a support fragment manager, so any other context makes
        // the tap do nothing.
        if (context instanceof FragmentActivity) {
            VideoSpeedDialogFragment videoSpeedDialogFragment = VideoSpeedDialogFragment.newInstance();
            Bundle bundle = new Bundle();
            // Seeds the picker with the stored per-video speed if it is positive, otherwise the
            // player's speed, otherwise 1.0.
            bundle.putFloat("speed", getPlaybackSpeed(item));
            bundle.putString("video_id_speed", item.getLink().getVid());
            videoSpeedDialogFragment.setArguments(bundle);
            videoSpeedDialogFragment.setOnSpeedSelectedListener(speed -> onSpeedSelected(shareDialog, speed));
            videoSpeedDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "VideoSpeedDialogFragment");
        }
    }

    private void onSpeedSelected(ShareDialog shareDialog, float speed) {
        applySpeed(speed);
        shareDialog.dismissShareDialog();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Runs after the base resume has made the duration visible; here it is hidden again and
        // the direct share icon is forced visible.
        this.holder.timeText.setVisibility(View.GONE);
        this.holder.shareWxIcon.setVisibility(View.VISIBLE);
    }
}
