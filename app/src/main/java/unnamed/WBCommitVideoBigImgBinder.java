/*
 * Binds one feed item into a card that shows an author header, a follow button, intro text, and
 * then either a related sub-item or an inline video player, plus a comment/share/like toolbar, an
 * optional vote block and dividers. renderItem casts the holder and hands off to bindItem, which
 * also stores the holder in a field. bindVideo, openDetail and the activity resume/pause callbacks
 * read that field, so they act on the most recently bound holder. Taps on the title, the card, the
 * comment area, the theme label and the video mask all end in openDetail. openDetail picks a link,
 * fills its page statistics, routes to it, reports a click and marks the item as read.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.BsClickExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.WBCommitVideoBigImgHolder;
import com.tortemex.news2.search.SearchActivity;
import com.tortemex.news2.util.StatisticUtil;

/**
 * The VideoVisibilityListener callbacks toggle the mask layer of the stored holder when the
 * activity resumes or pauses.
 */
public class WBCommitVideoBigImgBinder extends ChannelRenderHandler implements VideoVisibilityListener {

    /**
     * Replaced on every bindItem call and null until the first one, which is why the resume and
     * pause callbacks check it first.
     */
    private WBCommitVideoBigImgHolder holder;

    @Override
    public void renderItem(Context context, View parent, BaseChannelViewHolder holder, int position, Object item, Channel channel) {
        // The cast relies on the holder having been built by createViewHolder below; any other
        // holder type throws ClassCastException.
        bindItem(context, parent, (WBCommitVideoBigImgHolder) holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    public WBCommitVideoBigImgHolder findHeaderLayout(View view) {
        return new WBCommitVideoBigImgHolder(view);
    }

    public void bindItem(Context context, View parent, WBCommitVideoBigImgHolder holder, int position, Object data, Channel channel) {
        // Missing input, or an item of another type, leaves the views as they were from any
        // earlier bind.
        if (context == null || holder == null || data == null) {
            return;
        }
        // only ChannelItemBean items are bound by this handler
        if (!(data instanceof ChannelItemBean)) {
            return;
        }

        ChannelItemBean bean = (ChannelItemBean) data;

        if (context == null || holder == null) {
            return;
        }

        // Stored before anything else runs, because bindVideo configures the player through this
        // field and openDetail takes its Context from it.
        this.holder = holder;

        // The resolved statistic position feeds the statistics and render helpers, while the raw
        // adapter position is still passed to the theme label, the feedback popup and openDetail's
        // rnum fallback.
        int statisticPosition = ChannelItemLinkHelper.resolveStatisticPosition(bean, position);
        ChannelItemLinkHelper.assignStatisticIds(bean, statisticPosition);
        ChannelItemRenderUtil.renderTopLabel(context, bean, statisticPosition, channel, holder.topLabelLayout, holder.topLabelIcon, holder.topLabelArrow, holder.topLabelTitle);
        ChannelItemRenderUtil.renderSummary(context, bean, statisticPosition, channel, holder.summaryLayout, holder.summaryText);
        // The title and the whole card share one listener, so both open the item's detail without
        // jumping to comments.
        View.OnClickListener itemClickListener = v -> onItemClick(bean, statisticPosition, channel, v);
        holder.freshNewsTitle.setOnClickListener(itemClickListener);
        //点击事件
        holder.rootView.setOnClickListener(itemClickListener);

        ChannelItemRenderUtil.renderSubscribeHead(context, holder.userHeadLayout, holder.nickName, holder.introText, bean, channel);

        ChannelItemRenderUtil.renderTimeText(holder.timeText, bean);

        ChannelItemRenderUtil.renderFollowButton(context, bean, holder.followText, channel, statisticPosition);
        
        if (!TextUtils.isEmpty(bean.getIntro())) {
            holder.freshNewsTitle.setVisibility(View.VISIBLE);
            // showExpandAll is false only when a style exists and its showShortAll is exactly "1".
            // The title gets the read colour only when the item was clicked and showExpandAll
            // holds; for example, a null style with hasClick true gives true for both.
            boolean showExpandAll = (!(bean.getStyle() != null && "1".equals(bean.getStyle().getShowShortAll())));
            boolean titleValid = bean.isHasClick() && showExpandAll;
            holder.freshNewsTitle.setTextColor(ChannelItemRenderUtil.getTitleColorByRead(context, titleValid));
            String themeText = "";
            if (bean.getThemeLabel() != null && !TextUtils.isEmpty(bean.getThemeLabel().getTitle())) {
                themeText = bean.getThemeLabel().getTitle();
            }
            boolean hasThemeLabel = !TextUtils.isEmpty(themeText);
            // The theme flag is just whether a non-empty theme label title was found, so an item
            // without one passes an empty theme text and false.
            holder.freshNewsTitle.setThemeText(bean.getIntro(), themeText, showExpandAll, hasThemeLabel);
        } else {
            holder.freshNewsTitle.setVisibility(View.GONE);
        }

        // Set even when the intro is empty and the title is hidden.
        holder.freshNewsTitle.setThemeLabelClickListener(() -> onThemeLabelClick(bean, position, channel));

        // Re-lays out the title after its text and visibility may have changed.
        TextViewUtil.refreshLayout(holder.freshNewsTitle);
        // With no channel id, or when the channel turns off negative feedback, the delete button
        // is hidden and the follow text keeps a 15dp right margin.
        if (channel == null || TextUtils.isEmpty(channel.getId())) {
            holder.deleteButton.setVisibility(View.GONE);
            applyRightMargin(context, holder);
        } else {
            if (!channel.isShowNegativeFeedback()) {
                holder.deleteButton.setVisibility(View.GONE);
                applyRightMargin(context, holder);
            } else {
                // The popup is wired to the delete button as anchor and dislike view. The
                // visibility check below reads that button after this chain has run, so the margin
                // follows whatever state the chain leaves it in.
                NegativeFeedbackPopup.obtain(context)
                        .setCallback(getListener(channel))
                        .setRootView(holder.rootView)
                        .setAnchorView(holder.deleteButton)
                        .setDislikeView(holder.deleteButton)
                        .setPosition(position)
                        .setChannel(channel)
                        .setItem(bean)
                        .show();

                // A GONE button gives the follow text its 15dp margin, and a VISIBLE one gives 0.
                // An INVISIBLE button leaves the margin as a previous bind set it.
                if (holder.deleteButton.getVisibility() == View.GONE) {
                    applyRightMargin(context, holder);
                } else if (holder.deleteButton.getVisibility() == View.VISIBLE) {
                    ((LinearLayout.LayoutParams) holder.followText.getLayoutParams()).rightMargin = 0;
                }
            }
        }

        //全息、视屏出现切换布局
        if (bean.getSubItem() != null) {
            // The sub-item block and the video player are mutually exclusive: a sub-item always
            // wins and the player is hidden.
            holder.mediaPlayer.setVisibility(View.GONE);
            holder.relateContainer.setVisibility(View.VISIBLE);
            bindSubItem(context, holder, statisticPosition, bean.getSubItem(), channel);
        } else {
            holder.mediaPlayer.setVisibility(View.VISIBLE);
            holder.relateContainer.setVisibility(View.GONE);
            bindVideo(holder, statisticPosition, bean, channel);
        }

        bindShareButton(holder, bean, channel, statisticPosition);

        // The toolbar is hidden only when the style's hideToolBar is exactly "1"; a missing style
        // or a null flag keeps it.
        boolean noToolbarVisible = (bean.getStyle() != null) && bean.getStyle().getHideToolBar() != null && TextUtils.equals("1", bean.getStyle().getHideToolBar());
        if (noToolbarVisible) {
            holder.toolsLayout.setVisibility(View.GONE);
            // renderVote returns a boolean here. True leaves no top gap above the bottom divider,
            // and false gives it a 13dp gap.
            if (ChannelItemRenderUtil.renderVote(bean, holder.freshNewsTitle, channel, statisticPosition, holder.pkContainer, 13, 13)) {
                ((LinearLayout.LayoutParams) holder.bottomDivider.getLayoutParams()).topMargin = 0;
            } else {
                ((LinearLayout.LayoutParams) holder.bottomDivider.getLayoutParams()).topMargin = DensityUtil.dpToPx(13.0F);
            }
        } else {
            ChannelItemRenderUtil.renderVote(bean, holder.freshNewsTitle, channel, statisticPosition, holder.pkContainer, 0, 13);
            holder.toolsLayout.setVisibility(View.VISIBLE);
            bindShareButton(holder, bean, channel, statisticPosition);
        }

        // When the inherited hasDivider flag is set, both dividers are hidden. Otherwise each
        // divider is drawn from the item by the render helper.
        boolean hideTopDivider = hasDivider;
        if (hideTopDivider) {
            holder.topDivider.setVisibility(View.GONE);
        } else {
            ChannelItemRenderUtil.renderTopDivider(holder.topDivider, bean);
        }
        boolean hideBottomDivider = hideTopDivider || (hasDivider );
        if (hideBottomDivider) {
            holder.bottomDivider.setVisibility(View.GONE);
        } else {
            ChannelItemRenderUtil.renderBottomDivider(holder.bottomDivider, bean);
        }
    }

    private void onItemClick(ChannelItemBean bean, int position, Channel channel, View v) {
        openDetail(bean, position, channel, false, false);
    }

    private void onThemeLabelClick(ChannelItemBean bean, int position, Channel channel) {
        openDetail(bean, position, channel, true, true);
    }

    /**
     * Assumes the follow text sits in a LinearLayout; other layout params would throw
     * ClassCastException.
     */
    private void applyRightMargin(Context context, WBCommitVideoBigImgHolder holder) {
        ((LinearLayout.LayoutParams) holder.followText.getLayoutParams()).rightMargin = DeviceInfoUtils.dpToPx(context, 15.0F);
    }

    private void bindSubItem(Context context, WBCommitVideoBigImgHolder holder, int position, ChannelItemBean subItem, Channel channel) {
        if (subItem == null) {
            return;
        }
        // The exposure is reported on every bind of the sub-item, including rebinding a recycled
        // view.
        reportExposure(subItem, position, channel);

              ChannelItemRenderUtil.renderSubscribeInfo(context, holder.relateUserHead, holder.relateName, null, subItem);

              //点击事件
              ChannelItemRenderUtil.bindAdClick(context, subItem, null, channel, holder.relateContainer, position);

              holder.relateTitle.setText(Html.fromHtml(subItem.getIntro()));
              // "titleimg" shows the thumbnail on the right with an optional duration label.
              // "singletitle", any other value, a null style or an empty view type all hide the
              // right layout.
              String viewType = subItem.getStyle() != null ? subItem.getStyle().getView() : null;

              if (!TextUtils.isEmpty(viewType)) {
            switch (viewType) {
                case "titleimg":
                    holder.relateRightLayout.setVisibility(View.VISIBLE);
                    holder.relateVideoLabel.setVisibility(View.GONE);
                    ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.relateImage);
                    holder.relateImage.setImageUrl(subItem.getThumbnail());

                    PhVideoUnit phvideo = subItem.getPhvideo();
                    // The duration label is hidden first and shown again only for a video unit
                    // with a non-empty length, formatted as seconds text by VideoUtils.
                    if (phvideo != null && !TextUtils.isEmpty(phvideo.getLength())) {
                        String videoTime = VideoUtils.formatSecondsText(phvideo.getLength());
                        holder.relateVideoLabel.setVisibility(View.VISIBLE);
                        holder.relateVideoTime.setText(videoTime);
                    } else {
                        holder.relateVideoLabel.setVisibility(View.GONE);
                    }
                    break;
                case "singletitle":
                default:
                    holder.relateRightLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.relateRightLayout.setVisibility(View.GONE);
        }
    }

    private void reportExposure(ChannelItemBean subItem, int position, Channel channel) {
        // The page type falls back to an empty type string when the sub-item has no link.
        String type = "";
        if (subItem.getLink() != null) {
            type = subItem.getLink().getType();
        }
        String tag = subItem.getStatisticTag();
        if (TextUtils.isEmpty(tag)) {
            tag = StatisticUtil.TagId.t72.toString();
        }
        // Tags are suffixed with position and "_1"; for example, tag "abc" at position 4 becomes
        // "abc_4_1", and a missing tag starts from the t72 tag id.
        tag = tag + "_" + position + "_1";
        //埋点
        NormalExposure.newNormalExposure()
                .addDocID(subItem.getStaticId())
                .addPosition(tag)
                .addChannelStatistic(channel != null ? channel.getId() : "")
                .addEditorType(subItem.getReftype())
                .addRecomToken(subItem.getRecomToken())
                .addSimid(subItem.getSimId())
                .addBsId(subItem.getBs())
                .addShowtype(InfoFlowRecorder.getPicMode(subItem))
                .addPayload(subItem.getPayload())
                .addPagetype(InfoFlowRecorder.getPageType(type))
                .start();
    }

    private void bindShareButton(WBCommitVideoBigImgHolder holder, ChannelItemBean item, Channel channel, int position) {
        ChannelItemRenderUtil.renderCommentCountText(holder.commentCountText, item);
        // A comment tap opens the detail with isComment set, so the comment link may be used and
        // the page opens straight to comments.
        holder.commentLayout.setOnClickListener(v -> onShareClick(item, position, channel, v));

        int shareCount = item.getShareCount();
        String shareCountStr;
        // A positive count is formatted by DeviceUtil2.formatCount; zero or a negative count shows
        // a fixed label instead.
        if (shareCount > 0) {
            shareCountStr = DeviceUtil2.formatCount(shareCount);
        } else {
            shareCountStr = "\u8f6c\u53d1";
        }
        holder.shareCountText.setText(shareCountStr);
        holder.shareLayout.setOnClickListener(v -> onShareAction(holder, item, channel, v));

        // The like state is queried again by document id on every bind, and only "1" counts as
        // liked. This overwrites the item's flag before bindLikeHeart reads it.
        item.setIsLike("1".equals(CommentApi.queryLikeState(item.getDocumentId())));
        ChannelItemRenderUtil.bindLikeHeart(holder.praiseView, item, channel);
        // The tag lets the like view's handler recover the item later.
        holder.praiseView.setTag(item);
    }

    private void onShareClick(ChannelItemBean item, int position, Channel channel, View v) {
        openDetail(item, position, channel, true, false);
    }

    private static void onShareAction(WBCommitVideoBigImgHolder holder, ChannelItemBean item, Channel channel, View v) {
        ChannelItemRenderUtil.shareItem(holder.shareLayout.getContext(), item, channel);
    }

    private void bindVideo(WBCommitVideoBigImgHolder holder, int position, ChannelItemBean bean, Channel channel) {
        // The video type becomes "video_big_img_play" only when the video unit's currentPlay is
        // "1" and the built info has a non-empty URL; every other case is
        // "video_big_img_not_play". onVideoClick branches on this value later.
        VideoInfo videoInfo = VideoUtils.buildVideoInfo(bean);

        if (bean.getPhvideo() != null && ("1".equals(bean.getPhvideo().getCurrentPlay()))) {
            if(!TextUtils.isEmpty(videoInfo.getUrl())){
                videoInfo.setVideoType("video_big_img_play");
            }else {
                videoInfo.setVideoType("video_big_img_not_play");
            }
        } else {
            videoInfo.setVideoType("video_big_img_not_play");
        }
        // Goes through the stored field, which bindItem set to the same holder passed in here.
        this.holder.mediaPlayer.setOriginVideoInfo(videoInfo);
        this.holder.mediaPlayer.setMediaPlayerRenderHandlerCallback(this);
        this.holder.mediaPlayer.setOnControllerListener(mediaController);
        this.holder.mediaPlayer.setOnStateChangedListener(viewListener);
        this.holder.mediaPlayer.setPosition(position);

        boolean isShort = false;
        // Always fits the player with the non-short height rule, since isShort is fixed at false.
        VideoUtils.fitViewHeight(this.holder.mediaPlayer, isShort);

        if (DeviceInfoUtils.isFoldableDevice()) {
            // Foldable devices get an extra layout pass after the height fit.
            TextViewUtil.refreshLayout(this.holder.mediaPlayer);
        }

        ChannelItemRenderUtil.applyImageTheme(holder.thumbImage);
        this.holder.thumbImage.setImageUrl(videoInfo.getThumbnail());

        // The duration label is hidden when there is no video unit or the formatted text is empty.
        String duration = bean.getPhvideo() != null ? ChannelItemRenderUtil.formatCountText(bean.getPhvideo().getLength()) : null;
        if (!TextUtils.isEmpty(duration)) {
            holder.flowDuration.setVisibility(View.VISIBLE);
            holder.flowDuration.setText(duration);
            TextViewUtil.applyLabelStyle(holder.flowDuration);
        } else {
            holder.flowDuration.setVisibility(View.GONE);
        }

        // The mask keeps the VideoInfo built in this bind, so a tap uses the type chosen above.
        holder.maskLayer.setOnClickListener(v -> onVideoClick(videoInfo, bean, position, channel, holder, v));
    }

    private void onVideoClick(VideoInfo videoInfo, ChannelItemBean bean, int position, Channel channel, WBCommitVideoBigImgHolder holder, View v) {
        // A not-play type opens the detail page. A playable type uses videoCallback if it is set,
        // then dataCallback's detach, and opens the detail page only when neither callback exists.
        String videoType = videoInfo.getVideoType();
        if ("video_big_img_not_play".equals(videoType)) {
            openDetail(bean, position, channel, false, false);
        } else {
            if (videoCallback != null) {
                dispatchVideo(holder, videoInfo);
            } else {
                if (dataCallback != null) {
                    dataCallback.onViewDetached(holder);
                } else {
                    openDetail(bean, position, channel, false, false);
                }
            }
        }
    }

    /**
     * The theme label link wins when isThemeLabelClick is set. The comment link is used only when
     * isComment is set and that link has both a type and a url. Otherwise the item's own link is
     * used.
     */
    private void openDetail(ChannelItemBean bean, int position, Channel channel, boolean isComment, boolean isThemeLabelClick) {
        // Takes the Context from the stored holder, so a bind must have happened first.
        Context context = holder.maskLayer.getContext();
        if (context == null) {
            return;
        }

        // The refresh callbacks run before any link is chosen, even when no link is found and the
        // method returns early.
        if(dataCallback != null){
            dataCallback.onRefresh();
        }

        notifyRefresh();

        Extension ls = null;
        if (isThemeLabelClick && bean.getThemeLabel() != null && bean.getThemeLabel().getLink() != null) {
            ls = bean.getThemeLabel().getLink();
        } else if (isComment && bean.getCommentLink() != null && !TextUtils.isEmpty(bean.getCommentLink().getType()) && !TextUtils.isEmpty(bean.getCommentLink().getUrl())) {
            ls = bean.getCommentLink();
        } else {
            ls = bean.getLink();
        }
        if (ls==null){
            return;
        }

        // The chosen link's statistics object is filled with the item's show type, mapped ref
        // type, sim id, token, payload and tag.
        PageStatisticBean pageStatisticBean = ls.getPageStatisticBean();
        String docId = bean.getDocumentId();
        pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(bean));
        pageStatisticBean.setReftype(ChannelItemRenderUtil.mapReferType(bean.getReftype()));
        pageStatisticBean.setSimid(bean.getSimId());
        pageStatisticBean.setRecomToken(bean.getRecomToken());
        pageStatisticBean.setPayload(bean.getPayload());
        pageStatisticBean.setTag(bean.getStatisticTag());

        // rnum always comes from the item's own link, even when a theme label or comment link was
        // chosen. When empty, it falls back to the statistic position and then to the raw
        // position; for example, statistic position 7 gives "7", and -1 with position 3 gives "3".
        String rnum = bean.getLink() != null ? bean.getLink().getPageStatisticBean().getRnum() : null;
        if (TextUtils.isEmpty(rnum)) {
            if (bean.getStatisticPostion() != -1) {
                rnum = String.valueOf(bean.getStatisticPostion());
            } else {
                rnum = String.valueOf(position);
            }
        }
        pageStatisticBean.setRnum(rnum);

        // A "videoshortimg" link takes the item as its playing video. A "phvideo" link gets the
        // source from the encoded category id, the ref when opened inside SearchActivity, and the
        // item's video, title, thumbnail and comment URL.
        if (TextUtils.equals(ls.getType(), "videoshortimg")) {
            ls.replacePlayingVideoItem(bean);
        } else if (TextUtils.equals(ls.getType(), "phvideo")) {
            SubscribeBean subLink = bean.getSubscribe();
            if (subLink != null) {
                String cateid = subLink.getCateid();
                pageStatisticBean.setSrc(!TextUtils.isEmpty(cateid) ? CateIdEncoder.encode(cateid) : cateid);
            }
            if (context instanceof SearchActivity) {
                if (channel != null) {
                    pageStatisticBean.setRef(channel.getId());
                } else {
                    pageStatisticBean.setRef(StatisticUtil.SpecialPageId.srh_v.toString());
                }
            }
            ls.setPhVideo(bean.getPhvideo());
            ls.setTitle(bean.getTitle());
            ls.setThumbnail(bean.getThumbnail());
            ls.setmCommentURL(bean.getCommentsUrl());
        }
        //是否直接跳转到评论页
        ls.setDirectToComment(isComment);
        ActivityRouter.openExtensionWithChannel(context, ls, 1, channel);

        // The bs click is reported after routing. The item is then marked clicked, so its next
        // bind can show the read title colour.
        reportBsExposure(bean, channel, position);

        bean.setHasClick(true);
        ChannelItemRenderUtil.markTitleRead(holder.freshNewsTitle, docId);
    }

    private void reportBsExposure(@NonNull ChannelItemBean bean, Channel channel, int position) {
        // Nothing is reported for items without a bs id.
        if (!TextUtils.isEmpty(bean.getBs())) {
            BsClickExposure.newBsClickExposure()
                    .addDocID(bean.getDocumentId())
                    .addPosition(String.valueOf(position))
                    .addChannelStatistic(channel != null ? channel.getId() : "")
                    .addBsId(bean.getBs())
                    .start();
        }
    }

    @Override
    public void onActivityResume() {
        if (holder == null) {
            return;
        }
        // On resume the mask is hidden and the data callback is told the stored holder is attached
        // again; on pause the mask is shown.
        holder.maskLayer.setVisibility(View.GONE);
        if(dataCallback != null){
            dataCallback.onViewAttached(holder);
        }
    }

    @Override
    public void onActivityPause() {
        if (holder == null) {
            return;
        }
        holder.maskLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public int getViewType() {
        // The layout resource id doubles as this handler's view type.
        return R.layout.channel_wb_commit_video_big_img_community;
    }
}
