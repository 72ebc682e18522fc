/*
 * Renders a big-image TV video row that can autoplay in the list. bindVideoItem stores the context
 * and holder in fields. It then renders the labels and summary and builds a VideoInfo whose type
 * marks the row as autoplay or not. Next it wires the media player with this provider as callback
 * and with the inherited controller and state listeners, fills the thumbnail, title and duration,
 * and installs the click handlers. A tap on the video mask either opens the detail page or hands
 * playback to the video or data callback. openDetail writes statistics into the bean's link,
 * routes to it, reports a bs exposure and marks the title read. onActivityResume and
 * onActivityPause toggle the mask of the last bound holder.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.SummaryBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.BsClickExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BigImgTvVideoViewHolder;
import com.tortemex.news2.search.SearchActivity;
import com.tortemex.news2.util.StatisticUtil;

public class BigImgTvVideoProvider extends ChannelRenderHandler implements VideoVisibilityListener {
    /**
     * Holds the most recently bound row's holder; the lifecycle callbacks and openDetail's title
     * marking act on this holder, whichever row triggered them.
     */
    private BigImgTvVideoViewHolder holder;
    private Context context;

    @Override
    public int getViewType() {
        return R.layout.video_tv_big_img_item;
    }

    @Override
    public void renderItem(Context context, View rootView, BaseChannelViewHolder viewHolder,
            int position, Object data, Channel channel) {
        bindVideoItem(context, rootView, (BigImgTvVideoViewHolder) viewHolder, position, data, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View rootView) {
        return findHeaderLayout(rootView);
    }

    public BigImgTvVideoViewHolder findHeaderLayout(View convertView) {
        return new BigImgTvVideoViewHolder(convertView);
    }

    public void bindVideoItem(Context context, View rootView, BigImgTvVideoViewHolder holder,
            int position, Object data, Channel channel) {
        // The early return happens before the fields are assigned, so holder and context keep the
        // values from the previous valid bind.
        if (context == null || holder == null || data == null || (!(data instanceof ChannelItemBean))) {
            return;
        }
        ChannelItemBean bean = (ChannelItemBean) data;
        this.context = context;
        this.holder = holder;

        ChannelItemRenderUtil.renderTopLabel(context, bean
                , position, channel, holder.topLabelLayout, holder.topLabelIcon, holder.topLabelArrow, holder.topLabelTitle);

        bindSummaryTag(context, holder, bean, position, channel);

        //初始化播放器信息
        final VideoInfo videoInfo = VideoUtils.buildVideoInfo(bean);
        // Autoplay is chosen only when phvideo exists, its current-play flag is "1" and the URL is
        // non-empty. For example, flag "1" with an empty URL gives the not-play type, and a mask
        // tap then opens the detail page.
        if (bean.getPhvideo() != null && "1".equals(bean.getPhvideo().getCurrentPlay()) && !TextUtils.isEmpty
                (videoInfo.getUrl())) {
            videoInfo.setVideoType("video_big_img_play_cool_boot");//自动播
        } else {
            videoInfo.setVideoType("video_big_img_not_play");
        }
        // The player receives the listeners and position on every bind, replacing those left by
        // the row this view showed before.
        this.holder.mediaPlayer.setOriginVideoInfo(videoInfo);
        this.holder.mediaPlayer.setMediaPlayerRenderHandlerCallback(this);
        this.holder.mediaPlayer.setOnControllerListener(mediaController);
        this.holder.mediaPlayer.setOnStateChangedListener(viewListener);
        this.holder.mediaPlayer.setPosition(position);

        //满屏设置
        VideoUtils.fitViewHeight(this.holder.mediaPlayer, true);
        // On foldable devices the player view is refreshed again after its height has been fitted
        // to full width.
        if (DeviceInfoUtils.isFoldableDevice()) {
            TextViewUtil.refreshView(holder.mediaPlayer);
        }
        ChannelItemRenderUtil.applyImageTheme(holder.thumb);
        this.holder.thumb.setImageUrl(videoInfo.getThumbnail());
        this.holder.channelLeftText.setText(videoInfo.getTitle());
        TextViewUtil.refreshView(holder.channelLeftText);
        //时长格式化
        String time = bean.getPhvideo() != null
                ? ChannelItemRenderUtil.formatCountText(bean.getPhvideo().getLength()) : null;
        // A missing phvideo yields a null time, and an empty formatted length also hides the
        // duration badge.
        if (!TextUtils.isEmpty(time)) {
            holder.flowDuration.setVisibility(View.VISIBLE);
            holder.flowDuration.setText(time);
            TextViewUtil.showView(holder.flowDuration);
        } else {
            holder.flowDuration.setVisibility(View.GONE);
        }

        holder.videoMaskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision order is: the not-play type opens the detail page; otherwise
                // videoCallback takes priority, then dataCallback.onViewDetached, and only with
                // neither set does the detail page open.
                if ("video_big_img_not_play".equals(videoInfo.getVideoType())) {
                    openDetail(bean, position, channel, false);
                } else {
                    if (videoCallback != null) {
                        // Passes the holder of the tapped item.
                        dispatchVideo(holder, videoInfo);
                        return;
                    }
                    if (dataCallback != null) {
                        dataCallback.onViewDetached(holder);
                    } else {
                        openDetail(bean, position, channel, false);
                    }
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(bean, position, channel, false);
            }
        });
        // Tapping the comment count opens the same detail page but sets the scroll-to-comment
        // flag.
        holder.channelLeftComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(bean, position, channel, true);
            }
        });

        // Runs after the earlier thumbnail and title setters, so the bean's own thumbnail and the
        // tag-aware title are what remain on screen.
        bindThumbnailAndTitle(holder, bean);

        // getListener(channel) comes from the base handler and supplies the delete-button callback
        // for this channel.
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), holder.itemView, bean, this.context, position, channel);
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, bean);
        ChannelItemRenderUtil.renderSubscribeHeader(this.context, bean, holder.itemHeader, channel, position);
        bindNavigation(context, holder, bean);

        TextViewUtil.updateLayout(holder.resourceDesc);
    }

    private void bindSummaryTag(Context context, BigImgTvVideoViewHolder holder, ChannelItemBean bean, int position, Channel channel) {
        SummaryBean summary = bean.getSummary();
        if (summary != null) {
            // A summary tagged "完整版" shows the full-version container with its thumbnail and
            // description. Any other summary shows the ordinary summary line, and no summary hides
            // both.
            if ("完整版".equals(summary.getTag())) {
                holder.summaryLayoutAlt.setVisibility(View.GONE);
                holder.fullContainer.setVisibility(View.VISIBLE);
                bindSummaryExt(context, holder, position, bean, channel);
            } else {
                holder.summaryLayoutAlt.setVisibility(View.VISIBLE);
                holder.fullContainer.setVisibility(View.GONE);
                ChannelItemRenderUtil.renderSummary(context, bean, position, channel,
                        holder.summaryOrCommentLayout, holder.summaryOrCommentText);
            }
        } else {
            holder.summaryLayoutAlt.setVisibility(View.GONE);
            holder.fullContainer.setVisibility(View.GONE);
        }
    }

    private void bindSummaryExt(Context context, BigImgTvVideoViewHolder holder, int position, ChannelItemBean bean, Channel channel) {
        if (bean == null) {
            return;
        }

        if (bean.getSummary() == null) return;
        if(bean.getSummary().getExt() != null) {
            holder.imgThumbnail.setImageUrl(bean.getSummary().getExt().getVideoThumbnail());
        }
        holder.descText.setText(bean.getSummary().getDesp());

        // The click listener is set only when a summary exists, so a holder reused from a
        // full-version row keeps its old listener while the container is hidden.
        holder.fullContainer.setOnClickListener(v -> openSummaryPage(bean, context, channel, position, v));
    }

    private static void openSummaryPage(ChannelItemBean bean, Context context, Channel channel, int position, View view) {
        // The label is the t_note tag id, with t73 appended after a '|' when the summary tag is
        // "完整版".
        String tagId = StatisticUtil.TagId.t_note.toString();
        if (TextUtils.equals("完整版", bean.getSummary().getTag())) {
            tagId += "|" + StatisticUtil.TagId.t73.toString();
        }
        ChannelViewHolder viewHolder = new ChannelViewHolder(context, bean);
        viewHolder.setChannel(channel);
        viewHolder.setView(view);
        viewHolder.setPosition(position);
        viewHolder.setExtension(bean.getSummary().getLink());
        viewHolder.setLabel(tagId);
        ChannelItemRenderUtil.dispatchItemAction(viewHolder);
    }

    private void bindNavigation(Context context, BigImgTvVideoViewHolder holder, ChannelItemBean bean) {
        // The navigation strip is hidden only when both title and icon are empty; otherwise the
        // title and icon are shown or hidden each on its own.
        if (TextUtils.isEmpty(bean.getNavigationTitle()) && TextUtils.isEmpty(bean.getNavigationIcon())) {
            holder.navigationLayout.setVisibility(View.GONE);
        } else {
            holder.navigationLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.getNavigationTitle())) {
                holder.navigationTitle.setVisibility(View.GONE);
            } else {
                holder.navigationTitle.setVisibility(View.VISIBLE);
                holder.navigationTitle.setText(bean.getNavigationTitle());
            }

            if (TextUtils.isEmpty(bean.getNavigationIcon())) {
                holder.navigationIcon.setVisibility(View.GONE);
            } else {
                ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.navigationIcon);
                holder.navigationIcon.setVisibility(View.VISIBLE);
                holder.navigationIcon.setImageUrl(bean.getNavigationIcon());
            }
        }
    }

    private void openDetail(ChannelItemBean bean, int pos, Channel channel, boolean needScrollToComment) {
        // The refresh callbacks run before the link null check, so they fire even when no page is
        // opened.
        if (dataCallback != null) {
            dataCallback.onRefresh();
        }
        notifyRefresh();
        String id = bean.getDocumentId();
        final Extension link = bean.getLink();
        if (link == null) {
            return;
        }
        // The statistics are written into the link's own PageStatisticBean, which is then carried
        // to the opened page.
        PageStatisticBean story = link.getPageStatisticBean();
        story.setShowtype(InfoFlowRecorder.getPicMode(bean));
        story.setReftype(ChannelItemRenderUtil.mapReferType(bean.getReftype()));
        story.setSimid(bean.getSimId());
        story.setRecomToken(bean.getRecomToken());
        story.setPayload(bean.getPayload());
        story.setTag(bean.getStatisticTag());
        // An existing rnum is kept. Otherwise the bean's statistic position is used unless it is
        // -1, and then the adapter position. For example, empty rnum, statistic position -1 and
        // pos 4 gives "4".
        String rnum = bean.getLink().getPageStatisticBean().getRnum();
        if (TextUtils.isEmpty(rnum)) {
            if (bean.getStatisticPostion() != -1) {
                rnum = String.valueOf(bean.getStatisticPostion());
            } else {
                rnum = String.valueOf(pos);
            }
        }
        story.setRnum(rnum);

        Bundle args = new Bundle();

        // For "videoshortimg" the link takes the bean as its playing item. For "phvideo" it gets
        // the encoded category source, the search ref, and the video, title, thumbnail, comment
        // URL and scroll flag.
        if (TextUtils.equals(link.getType(), "videoshortimg")) {
            link.replacePlayingVideoItem(bean);
        } else if ("phvideo".equals(link.getType())) {
            SubscribeBean subscribe = bean.getSubscribe();
            if (subscribe != null) {
                String src = subscribe.getCateid();
                if (!TextUtils.isEmpty(src)) {
                    src = CateIdEncoder.encode(src);
                }
                story.setSrc(src);
            }
            // Inside the search screen the ref is the channel id, or the search-video special page
            // id when no channel is given.
            if (context instanceof SearchActivity) {
                if (channel != null) {
                    story.setRef(channel.getId());
                } else {
                    story.setRef(StatisticUtil.SpecialPageId.srh_v.toString());
                }
            }
            link.setPhVideo(bean.getPhvideo());
            link.setTitle(bean.getTitle());
            link.setThumbnail(bean.getThumbnail());
            //同步评论地址
            link.setmCommentURL(bean.getCommentsUrl());
            //需跳转到评论位置
            link.setDirectToComment(needScrollToComment);
        }
        // The bean title is copied onto the link only when the link has no title of its own.
        if (!TextUtils.isEmpty(link.getTitle())) {
            // Nothing.
        } else {
            link.setTitle(bean.getTitle());
        }

        ActivityRouter.openExtensionWithChannelBundle(context, link, 1,
                channel, args);
        // The bs exposure is reported after routing and uses the adapter position, not the rnum
        // computed above.
        reportBsExposure(bean, channel, pos);

        // 更新标题阅读状态
        ChannelItemRenderUtil.markTitleRead(holder.channelLeftText, id);

    }

    private void reportBsExposure(@NonNull ChannelItemBean bean, Channel channel, int position) {
        // Nothing is reported without a bs id; a null channel sends an empty channel statistic.
        if (!TextUtils.isEmpty(bean.getBs())) {
            BsClickExposure.newBsClickExposure()
                    .addDocID(bean.getDocumentId())
                    .addPosition(String.valueOf(position))
                    .addChannelStatistic((channel != null) ? channel.getId() : "")
                    .addBsId(bean.getBs()).start();
        }
    }

    @Override
    public void onActivityResume() {
        // Before the first valid bind the holder is null and resume does nothing.
        if (holder == null) {
            return;
        }
        // Resume hides the mask over the player and, if a data callback exists, reattaches the
        // last bound holder to it.
        holder.videoMaskLayer.setVisibility(View.GONE);
        if (dataCallback != null) {
            dataCallback.onViewAttached(holder);
        }
    }

    @Override
    public void onActivityPause() {
        if (holder == null) {
            return;
        }
        // Pausing shows the mask again, so a later tap goes through the mask's click logic.
        holder.videoMaskLayer.setVisibility(View.VISIBLE);
    }

    private void bindThumbnailAndTitle(BigImgTvVideoViewHolder holder, ChannelItemBean data) {
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumb);
        if (!TextUtils.isEmpty(data.getThumbnail())) {
            holder.thumb.setImageUrl(data.getThumbnail());
        } else {
            holder.thumb.setImageResource(R.drawable.img_ad_default_normal);
        }
        String subscribeCate;
        final RecomTag firstTag = ChannelItemRenderUtil.getTopTag(data);
        boolean isShowTopTag = ChannelItemRenderUtil.isTagVisible(firstTag);
        if (isShowTopTag) {
            ChannelItemRenderUtil.renderTag(firstTag, holder.topLabelLayout, holder.topLabelIcon, holder.topLabelTitle);
        } else {
            holder.topLabelLayout.setVisibility(View.GONE);
        }

        // The title carries the tag inline only when the tag is not shown as a label and has
        // non-empty text; every other case renders the plain title.
        if (isShowTopTag || (firstTag == null || TextUtils.isEmpty(firstTag.getText()))) {
            ChannelItemRenderUtil.renderTitle(context, data, holder.channelLeftText);
        } else {
            ChannelItemRenderUtil.renderTitleWithTag(context, data, holder.channelLeftText, firstTag);
        }

        // catalog
        holder.resourceDesc.setText("");
        // Unlike the ad row, the subscribe category name takes priority here and the source is
        // only the fallback.
        boolean hasSource = false;
        if (data.getSubscribe() != null) {
            subscribeCate = data.getSubscribe().getCatename();
            if (!TextUtils.isEmpty(subscribeCate)) {
                holder.resourceDesc.setText(subscribeCate);
                hasSource = true;
            }
        }
        if (!hasSource) {
            if (!TextUtils.isEmpty(data.getSource())) {
                holder.resourceDesc.setText(data.getSource());
                hasSource = true;
            }
        }

        TextViewUtil.updateLayout(holder.resourceDesc);

        boolean showLocText = ChannelItemRenderUtil.renderCommentLabel(holder.channelLeftComment, data.getShowCommentsall());

        // With the top tag, a source and the comment label all showing, the time is hidden and the
        // method returns before the final layout update.
        if (isShowTopTag && hasSource && showLocText) {
            holder.channelLeftMessage.setVisibility(View.GONE);
            return;
        } else {
            // The time is shown only when the formatted value is non-empty and the item type is
            // not "advert".
            String updateTime = TimeUtils.formatUpdateTime(data);
            String type = data.getType();

            // 广告不显示时间
            if (!TextUtils.isEmpty(updateTime) && !"advert".equals(type)) {
                holder.channelLeftMessage.setVisibility(View.VISIBLE);
                holder.channelLeftMessage.setText(updateTime);
            } else {
                holder.channelLeftMessage.setVisibility(View.GONE);
            }
        }

        TextViewUtil.updateLayout(holder.channelLeftMessage);
    }
}
