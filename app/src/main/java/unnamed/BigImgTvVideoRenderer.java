/*
 * Binds one feed item as a large-thumbnail video card: it picks the player's video type from the
 * item's video data, fills the top label, summary, thumbnail, title, duration, source, tags, time
 * and navigation row, and wires three click targets that route to playback, a callback or the
 * item's page. Opening a page fills the link's statistics, starts the activity, reports a click
 * exposure and marks the title read. The most recently bound holder is kept in a field, so the
 * resume and pause callbacks show or hide the mask on that card.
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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 大图视频 View Handler
 */
public class BigImgTvVideoRenderer extends ChannelRenderHandler implements VideoVisibilityListener {

    /**
     * Both fields are overwritten on every bind, so they refer to the most recently bound item;
     * the resume and pause callbacks and the read-state update act on that holder only.
     */
    private Context context;
    private BigImgTvVideoViewHolder holder;

    /**
     * Casts the generic holder to the big-image video holder; the adapter must pair this renderer
     * with holders from createViewHolder, or the cast throws ClassCastException.
     */
    @Override
    public void renderItem(Context context, View view, BaseChannelViewHolder holder, int position, Object o, Channel channel) {
        bindBigImgTvVideo(context, view, (BigImgTvVideoViewHolder)holder, position , o, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    /**
     * Wraps the inflated item view; every bind method below reads its child views from the
     * returned holder.
     */
    public BigImgTvVideoViewHolder findHeaderLayout(View view) {
        return new BigImgTvVideoViewHolder(view);
    }

    public void bindBigImgTvVideo(final Context context, View view, BigImgTvVideoViewHolder holder, final int position, Object object, Channel channel) {
        // A null context, holder or item returns at once and leaves the views as previously bound.
        // A non-null item must be a ChannelItemBean, or the cast below throws.
        if (context == null || holder == null || object == null){
            return;
        }
        final ChannelItemBean bean = (ChannelItemBean) object;
        this.context = context;
        this.holder = holder;
        //渲染置顶布局
        ChannelItemRenderUtil.renderTopLabel(context, bean, position, channel, holder.topLabelLayout, holder.topLabelIcon, holder.topLabelArrow, holder.topLabelTitle);
        //渲染底部摘要
        ChannelItemRenderUtil.renderSummary(context, bean, position, channel,holder.summaryOrCommentLayout, holder.summaryOrCommentText);

        VideoInfo videoInfo = VideoUtils.buildVideoInfo(bean);
        // Picks the autoplay type only when all three conditions hold. For example, phvideo
        // present with getCurrentPlay() "1" and a non-empty URL gives
        // "video_big_img_play_cool_boot"; currentPlay "0", a missing phvideo or an empty URL gives
        // "video_big_img_not_play", which later makes a mask tap open the page instead.
        if (bean.getPhvideo() != null && ("1").equals(bean.getPhvideo().getCurrentPlay()) && !TextUtils.isEmpty(videoInfo.getUrl())) {
            videoInfo.setVideoType("video_big_img_play_cool_boot");
        } else {
            videoInfo.setVideoType("video_big_img_not_play");
        }
        // Hands the player this item's video info, this renderer as its callback, the inherited
        // controller and state listeners and the adapter position, then sizes its height.
        this.holder.mediaPlayer.setOriginVideoInfo(videoInfo);
        this.holder.mediaPlayer.setMediaPlayerRenderHandlerCallback(this);
        this.holder.mediaPlayer.setOnControllerListener(mediaController);
        this.holder.mediaPlayer.setOnStateChangedListener(viewListener);
        this.holder.mediaPlayer.setPosition(position);
        VideoUtils.fitViewHeight(this.holder.mediaPlayer, true);
        // On foldable devices the player's layout is refreshed again after fitViewHeight has
        // resized it.
        if (DeviceInfoUtils.isFoldableDevice()) {
            TextViewUtil.refreshLayout(this.holder.mediaPlayer);
        }

        ChannelItemRenderUtil.applyImageTheme(holder.thumb);
        // bindContent later sets the thumbnail again from the bean, so the image finally shown
        // comes from bean.getThumbnail() or the default drawable.
        this.holder.thumb.setImageUrl(videoInfo.getThumbnail());
        this.holder.channelLeftText.setText(videoInfo.getTitle());
        TextViewUtil.refreshLayout(this.holder.channelLeftText);
        // A missing phvideo gives null, so the duration badge is hidden; it is also hidden when
        // formatCountText returns an empty string for the length.
        String formatCountText = bean.getPhvideo() != null
                ? ChannelItemRenderUtil.formatCountText(bean.getPhvideo().getLength()) : null;
        if (!TextUtils.isEmpty(formatCountText)) {
            holder.flowDuration.setVisibility(View.VISIBLE);
            holder.flowDuration.setText(formatCountText);
            TextViewUtil.applyDurationStyle(holder.flowDuration);
        } else {
            holder.flowDuration.setVisibility(View.GONE);
        }
        holder.videoMaskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The type tested here is the one set in this bind. A non-playing card opens its
                // page; a playable card goes to the video callback first, then the data callback,
                // and opens the page only when neither is set.
                if ("video_big_img_not_play".equals(videoInfo.getVideoType())) {
                    openItemLink(bean, position, channel, false);
                } else {
                    if (videoCallback != null) {
                        // dispatchVideo and dataCallback both receive the holder captured by this
                        // bind.
                        dispatchVideo(holder, videoInfo);
                    } else if (dataCallback != null) {
                        dataCallback.onViewDetached(holder);
                    } else {
                        openItemLink(bean, position, channel, false);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A tap anywhere else on the card opens the detail page, while the comment view below
        // opens the same link with isOpenComment true so the page goes straight to comments.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openItemLink(bean, position, channel, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.channelLeftComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openItemLink(bean, position, channel, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Fills thumbnail, recommendation tag, title, source and update time; it runs after the
        // listeners, and its thumbnail call replaces the one set from videoInfo.
        bindContent(holder, bean);
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), holder.itemView, bean, this.context, position, channel);
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, bean);
        ChannelItemRenderUtil.renderTopDivider(holder.topDividerLine, bean);
        ChannelItemRenderUtil.renderSubscribeHeader(this.context, bean, holder.itemHeader, channel, position);
        ChannelItemRenderUtil.renderColumnLabel(context, bean, holder.squareItemHeader, channel, position);
        bindNavigation(context, holder, bean);
        TextViewUtil.showIfNonEmpty(holder.resourceDesc);
    }

    /**
     * 渲染导航布局
     * @param context 上下文
     * @param holder ViewHolder
     * @param bean ChannelItemBean
     */
    private void bindNavigation(Context context, BigImgTvVideoViewHolder holder, ChannelItemBean bean) {
        // The navigation row is hidden only when both title and icon are empty; otherwise the row
        // shows and each of the two children is shown or hidden on its own.
        if (TextUtils.isEmpty(bean.getNavigationTitle()) && TextUtils.isEmpty(bean.getNavigationIcon())) {
            holder.navigationLayout.setVisibility(View.GONE);
            return;
        }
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

    /**
     * 打开文章
     * @param bean ChannelItemBean
     * @param position int
     * @param channel Channel
     * @param isOpenComment true直接跳转评论页，false跳转详情页
     */
    private void openItemLink(ChannelItemBean bean, final int position, Channel channel, boolean isOpenComment) {
        // The callbacks are notified before the null-link check, so tapping an item without a link
        // still triggers the refresh but opens nothing.
        if(dataCallback != null) {
            dataCallback.onRefresh();
        }
        notifyRefresh();
        Extension link = bean.getLink();
        String documentId = bean.getDocumentId();
        if (link == null) {
            return;
        }
        // Statistics are written into the link's own PageStatisticBean, so the opened page
        // receives them together with the link.
        PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
        pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(bean));
        pageStatisticBean.setReftype(ChannelItemRenderUtil.mapReferType(bean.getReftype()));
        pageStatisticBean.setSimid(bean.getSimId());
        pageStatisticBean.setRecomToken(bean.getRecomToken());
        pageStatisticBean.setPayload(bean.getPayload());
        pageStatisticBean.setTag(bean.getStatisticTag());
        final Bundle bundle = new Bundle();
        String rnum = bean.getLink().getPageStatisticBean().getRnum();

        if (TextUtils.isEmpty(rnum) && TextUtils.isEmpty(rnum)) {
            // An empty rnum falls back to the item's statistic position unless it is -1, and then
            // to the adapter position. For example, an empty rnum with statistic position -1 at
            // position 5 gives "5"; with statistic position 2 it gives "2".
            if (bean.getStatisticPostion() != -1) {
                rnum = String.valueOf(bean.getStatisticPostion());
            } else {
                rnum = String.valueOf(position);
            }
        }
        pageStatisticBean.setRnum(rnum);
        // "videoshortimg" links swap in this item as the playing video; "phvideo" links are filled
        // with source, referrer, video, title, thumbnail and comment data; any other type only
        // gets the statistics above and the title fallback below.
        if (TextUtils.equals(link.getType(), "videoshortimg")) {
            link.replacePlayingVideoItem(bean);
        } else if ("phvideo".equals(link.getType())) {
            SubscribeBean subscribe = bean.getSubscribe();
            if (subscribe != null) {
                String cateid = subscribe.getCateid();
                // A non-empty category id is stored encoded; an empty or null one is passed
                // through unchanged.
                pageStatisticBean.setSrc(!TextUtils.isEmpty(cateid) ? CateIdEncoder.encode(cateid) : cateid);
            }
            // Inside the search screen the referrer is the channel id, or the search-video page id
            // when no channel is given.
            if (this.context instanceof SearchActivity) {
                if (channel != null) {
                    pageStatisticBean.setRef(channel.getId());
                } else {
                    pageStatisticBean.setRef(StatisticUtil.SpecialPageId.srh_v.toString());
                }
            }
            link.setPhVideo(bean.getPhvideo());
            link.setTitle(bean.getTitle());
            link.setThumbnail(bean.getThumbnail());
            link.setmCommentURL(bean.getCommentsUrl());
            // true makes the video page open directly on its comments, as requested by the
            // comment-view click.
            link.setDirectToComment(isOpenComment);
        }

        // Links of any type that carry no title inherit the item's title.
        if (TextUtils.isEmpty(link.getTitle())) {
            link.setTitle(bean.getTitle());
        }

        // The bundle passed here is new and empty. After launching, the click is reported and the
        // title is marked read by document id.
        ActivityRouter.openExtensionWithChannelBundle(context, link, 1, channel, bundle);
        reportBsExposure(bean, channel, position);
        ChannelItemRenderUtil.markTitleRead(holder.channelLeftText, documentId);
    }

    /**
     * 上报大搜点击行为
     *
     * @param bean the channel item bean
     * @param channel the channel
     * @param position the item position
     */
    private void reportBsExposure(@NonNull ChannelItemBean bean, Channel channel, int position) {
        // Only items with a non-empty bs value are reported; a null channel is reported as an
        // empty channel id.
        if (TextUtils.isEmpty(bean.getBs())) {
            return;
        }
        BsClickExposure.newBsClickExposure().addDocID(bean.getDocumentId()).addPosition(String.valueOf(position)).addChannelStatistic(channel != null ? channel.getId() : "")
                .addBsId(bean.getBs()).start();
    }

    @Override
    public void onActivityResume() {
        // Nothing happens until a card has been bound. On resume the mask is hidden and the data
        // callback, if set, is told the holder is attached.
        if (holder == null) {
            return;
        }
        holder.videoMaskLayer.setVisibility(View.GONE);
        if(dataCallback != null) {
            dataCallback.onViewAttached(holder);
        }
    }

    @Override
    public void onActivityPause() {
        if (holder == null) {
            return;
        }
        // Pausing shows the mask again over the player of the last bound card.
        holder.videoMaskLayer.setVisibility(View.VISIBLE);
    }

    private void bindContent(BigImgTvVideoViewHolder holder, ChannelItemBean bean){

        // An item without a thumbnail shows the default image, so a recycled holder never keeps
        // the previous item's picture.
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumb);
        if (!TextUtils.isEmpty(bean.getThumbnail())) {
            holder.thumb.setImageUrl(bean.getThumbnail());
        } else {
            holder.thumb.setImageResource(R.drawable.img_ad_default_normal);
        }
        RecomTag tag = ChannelItemRenderUtil.getTopTag((Object) bean);
        boolean isTagCardShow = ChannelItemRenderUtil.isTagVisible(tag);

        // 相关推荐标签
        if (isTagCardShow) {
            // A visible recommendation tag is drawn as a separate card; a hidden one removes that
            // layout.
            ChannelItemRenderUtil.renderTag(tag, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
        } else {
            holder.recomReasonLayout.setVisibility(View.GONE);
        }



        boolean isSubscribeCardShow = false;
        // A tag with text that is not shown as a card is merged into the title instead; otherwise
        // the plain title is drawn.
        if (!isTagCardShow && tag != null && !TextUtils.isEmpty(tag.getText())) {
            ChannelItemRenderUtil.renderTitleWithTag(context, bean, holder.channelLeftText, tag);
        } else {
            ChannelItemRenderUtil.renderTitle(context, bean, holder.channelLeftText);
        }

        // 信源布局
        holder.resourceDesc.setText("");
        // The text is cleared first so a recycled holder loses the previous item's source. The
        // subscription's category name wins; the item's source is used only when no category name
        // was set, and either one counts as a shown source.
        if (bean.getSubscribe() != null) {
            String catename = bean.getSubscribe().getCatename();
            if (!TextUtils.isEmpty(catename)) {
                isSubscribeCardShow = true;
                holder.resourceDesc.setText(catename);
            }
        }
        if (!isSubscribeCardShow && !TextUtils.isEmpty(bean.getSource())) {
            isSubscribeCardShow = true;
            holder.resourceDesc.setText(bean.getSource());
        }

        TextViewUtil.showIfNonEmpty(holder.resourceDesc);


        // 渲染热评标签
        boolean isCommentCardShow = ChannelItemRenderUtil.renderCommentLabel(holder.channelLeftComment, bean.getShowCommentsall());

        // 相关推荐、信源、热评都展示时不显示更新时间
        if (isTagCardShow && isSubscribeCardShow && isCommentCardShow) {
            // When tag card, source and hot-comment label are all shown, the update time is hidden
            // to save room, and the method stops here.
            holder.channelLeftMessage.setVisibility(View.GONE);
            return;
        }

        final String updateTime = TimeUtils.formatUpdateTime(bean);
        final String type = bean.getType();
        // Adverts and items without a formatted time hide the time view.
        if (!TextUtils.isEmpty(updateTime) && !"advert".equals(type)) {
            holder.channelLeftMessage.setVisibility(View.VISIBLE);
            holder.channelLeftMessage.setText(updateTime);
        } else {
            holder.channelLeftMessage.setVisibility(View.GONE);
        }
        TextViewUtil.showIfNonEmpty(holder.channelLeftMessage);
    }

    @Override
    public int getViewType() {
        // The layout resource id serves as this renderer's view type, so it must differ from every
        // other renderer's.
        return R.layout.video_square_tv_big_img_item;
    }
}
