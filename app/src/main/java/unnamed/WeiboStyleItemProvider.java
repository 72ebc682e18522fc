/*
 * Renders a microblog-style channel list row. renderItem casts the holder and calls bindWeiboItem.
 * For a ChannelItemBean, that fills the top label, summary, author head, time, follow button and
 * intro text. It then shows either a reposted sub-item or a media block chosen by the style's view
 * name, followed by the negative-feedback button, vote and tool bar, and dividers. Taps on the
 * image strip, the single image and the nine-grid all reach openPreview with the tapped image
 * index, which starts a lightbox extension carrying page statistics. The nine-grid keeps its
 * adapter and the image-list hash in view tags, so rebinding the same images reuses the adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.adapter.WeiboNineBlockAdapter;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.ImageList;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.WeibostyleItemHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.GridSpacingItemDecoration;
import com.jaltavia.view.recyclerview.SquaredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class WeiboStyleItemProvider extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View view, BaseChannelViewHolder holder, int position, Object obj, Channel channel) {
        // The cast holds for holders made by createViewHolder below; a holder of another type
        // would throw ClassCastException.
        bindWeiboItem(context, view, (WeibostyleItemHolder) holder, position, obj, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    public WeibostyleItemHolder findHeaderLayout(View itemLayout) {
        return new WeibostyleItemHolder(itemLayout);
    }

    public void bindWeiboItem(Context context, View view, WeibostyleItemHolder holder, int position, Object obj, Channel channel) {
        // Any other obj type leaves the row untouched.
        if (context == null || view == null || holder == null) {
            return;
        }
        if (obj instanceof ChannelItemBean) {
            ChannelItemBean itemBeen = (ChannelItemBean) obj;
            // refreshPosition is used for statistics, clicks and votes below. The raw position is
            // used for the feedback popup, the theme-label click and openPreview.
            int refreshPosition = ChannelItemLinkHelper.resolveStatisticPosition(itemBeen, position);
            ChannelItemLinkHelper.assignStatisticIds(itemBeen, refreshPosition);
            ChannelItemRenderUtil.renderTopLabel(context, itemBeen, refreshPosition, channel,
                    holder.topLabelLayout, holder.topLabelIcon, holder.topLabelArrow, holder.topLabelTitle);
            ChannelItemRenderUtil.renderSummary(context, obj, refreshPosition, channel, holder.summaryLayout, holder.summaryText);
            // The same click handling is attached to both the whole row and the title view.
            ChannelItemRenderUtil.bindAdClick(context, itemBeen, holder.freshNewsTitle, channel, view, refreshPosition);
            ChannelItemRenderUtil.bindAdClick(context, itemBeen, holder.freshNewsTitle, channel, holder.freshNewsTitle, refreshPosition);
            ChannelItemRenderUtil.renderSubscribeHead(context, holder.userHeadLayout, holder.nickName, holder.introText, itemBeen, channel);
            ChannelItemRenderUtil.renderTimeText(holder.timeText, itemBeen);
            ChannelItemRenderUtil.renderFollowButton(context, itemBeen, holder.followText, channel, refreshPosition);
            //wh添加简介
            if (!TextUtils.isEmpty(itemBeen.getIntro())) {
                holder.freshNewsTitle.setVisibility(View.VISIBLE);
                // A missing style counts as not fully open.
                boolean openIntroFull = (itemBeen.getStyle() == null ? false : "1".equals(itemBeen.getStyle().getShowShortAll()));
                // The title gets the read colour only when the item was clicked and the intro is
                // not shown in full.
                boolean introRead = itemBeen.isHasClick() && !openIntroFull;
                holder.freshNewsTitle.setTextColor(ChannelItemRenderUtil.getTitleColorByRead(context, introRead));
                // The label stays empty unless the theme label has a non-empty title. Its presence
                // is passed to setThemeText as the last argument.
                String label = "";
                if (itemBeen.getThemeLabel() != null && !TextUtils.isEmpty(itemBeen.getThemeLabel().getTitle()))
                    label = itemBeen.getThemeLabel().getTitle();
                holder.freshNewsTitle.setThemeText(itemBeen.getIntro(), label, !openIntroFull, !TextUtils.isEmpty(label));
            } else holder.freshNewsTitle.setVisibility(View.GONE);
            // Set even when the intro is hidden. Each bind replaces the listener, so a recycled
            // row never keeps the previous item's handler.
            holder.freshNewsTitle.setThemeLabelClickListener(() -> bindIntro(context, itemBeen, holder, channel, position));
            TextViewUtil.applyTextStyle(holder.freshNewsTitle);

            // With a sub-item, the repost block replaces the style container. Without one,
            // bindStyleView decides the container's visibility.
            if (itemBeen.getSubItem() != null) {
                holder.relateContainer.setVisibility(View.VISIBLE);//转采
                holder.freshNewsWrapper.setVisibility(View.GONE);//style容器
                bindSubItem(context, holder, refreshPosition, itemBeen.getSubItem(), channel);
            } else {
                holder.relateContainer.setVisibility(View.GONE);//转采
                bindStyleView(context, holder, refreshPosition, itemBeen, channel);
            }
            // The feedback popup is set up only for a channel with a non-empty id that allows
            // negative feedback.
            if (channel != null && !TextUtils.isEmpty(channel.getId()) && channel.isShowNegativeFeedback()) {//负反馈
                NegativeFeedbackPopup.obtain(context)
                        .setCallback(getListener(channel))
                        .setRootView(view)
                        .setAnchorView(holder.deleteButton)
                        .setDislikeView(holder.deleteButton)
                        .setPosition(position)
                        .setChannel(channel)
                        .setItem(itemBeen)
                        .show();
                // Visibility is read after the popup setup. A gone delete button leaves the follow
                // button with a 15dp right margin; a visible one sets the margin to 0. Other
                // states change nothing.
                if (holder.deleteButton.getVisibility() == View.GONE) {
                    bindRightMargin(context, holder);
                } else if (holder.deleteButton.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams rightParams = ((LinearLayout.LayoutParams) holder.followText
                            .getLayoutParams());
                    rightParams.rightMargin = 0;
                }
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                bindRightMargin(context, holder);
            }
            // The tool bar is hidden only when the style's hideToolBar is exactly "1".
            boolean hiddenBottomAit = itemBeen.getStyle() != null && itemBeen.getStyle().getHideToolBar() != null && TextUtils.equals("1", itemBeen.getStyle().getHideToolBar());
            //隐藏底部工具栏时，根据投票视图调整分割线的上边距
            if (hiddenBottomAit) {
                holder.toolsLayout.setVisibility(View.GONE);
                // renderVote's result sets the divider's top margin: 0 when it returns true, 13dp
                // otherwise.
                if (ChannelItemRenderUtil.renderVote(obj, holder.freshNewsTitle, channel, refreshPosition,
                        holder.pkContainer, 13, 13)) {
                    LinearLayout.LayoutParams divider = ((LinearLayout.LayoutParams) holder.bottomDivider
                            .getLayoutParams());
                    divider.topMargin = 0;
                } else {
                    LinearLayout.LayoutParams divider = ((LinearLayout.LayoutParams) holder.bottomDivider
                            .getLayoutParams());
                    divider.topMargin = DensityUtil.dp2px(13.0F);
                }
            } else {
                // With the tool bar visible, the vote result is not used and the share, comment
                // and like controls are bound.
                ChannelItemRenderUtil.renderVote(obj, holder.freshNewsTitle, channel, refreshPosition,
                        holder.pkContainer, 0, 13);
                holder.toolsLayout.setVisibility(View.VISIBLE);
                bindShare(holder, itemBeen, channel, refreshPosition);
            }

            // When hasDivider is true, both dividers are hidden. Otherwise the helpers decide each
            // one from the item.
            if (hasDivider) {
                holder.topDivider.setVisibility(View.GONE);
            } else {
                ChannelItemRenderUtil.renderTopDivider(holder.topDivider, itemBeen);
            }

            if (hasDivider) {
                holder.bottomDivider.setVisibility(View.GONE);
            } else {
                ChannelItemRenderUtil.renderBottomDivider(holder.bottomDivider, obj);
            }
        }

    }

    /**
     * Static so the label-click lambda in bindWeiboItem can forward to it with the raw list
     * position.
     */
    static void bindIntro(Context context, ChannelItemBean item, WeibostyleItemHolder holder, Channel channel, int position) {
        ChannelItemRenderUtil.handleThemeLabelClick(context, item, holder.freshNewsTitle, channel, null, position, holder.freshNewsTitle);
    }

    private void bindRightMargin(Context context, WeibostyleItemHolder holder) {
        //设置rightparams
        float additionalRight = 15;
        // Assumes followText sits in a LinearLayout; the cast fails otherwise.
        LinearLayout.LayoutParams rightParams = ((LinearLayout.LayoutParams) holder.followText
                .getLayoutParams());
        rightParams.rightMargin = DeviceInfoUtils
                .dpToPx(context, additionalRight);
    }

    /**
     * Sends an exposure each time it binds, then fills the repost head, click, and HTML intro. The
     * right-hand thumbnail is shown only for the "titleimg" style. subItem.getStyle() must be
     * non-null.
     */
    private void bindSubItem(Context context, WeibostyleItemHolder holder,
                             int refreshPosition, ChannelItemBean subItem,
                             Channel mChannel) {
        sendExposureStatistic(subItem, refreshPosition, mChannel);
        ChannelItemRenderUtil.renderSubscribeInfo(context, holder.relateUserHead, holder.relateName, null, subItem);
        ChannelItemRenderUtil.bindAdClick(context, subItem, null, mChannel, holder.relateContainer, refreshPosition);
        holder.relateTitle.setText(Html.fromHtml(subItem.getIntro()));
        String subItemStyle = subItem.getStyle().getView();
        if (!TextUtils.isEmpty(subItemStyle)) {
            switch (subItemStyle) {
                case "titleimg":
                    holder.relateRightLayout.setVisibility(View.VISIBLE);
                    holder.relateVideoLabel.setVisibility(View.GONE);
                    ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.relateImage);
                    holder.relateImage.setImageUrl(subItem.getThumbnail());
                    PhVideoUnit phVideoUnit = subItem.getPhvideo();
                    // The duration label appears only when a video length is present, formatted by
                    // VideoUtils.formatSecondsText.
                    if (phVideoUnit != null && !TextUtils.isEmpty(phVideoUnit.getLength())) {
                        String mDuration = VideoUtils.formatSecondsText(phVideoUnit.getLength());
                        holder.relateVideoLabel.setVisibility(View.VISIBLE);
                        holder.relateVideoTime.setText(mDuration);
                    } else {
                        holder.relateVideoLabel.setVisibility(View.GONE);
                    }
                    break;
                default:
                    holder.relateRightLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.relateRightLayout.setVisibility(View.GONE);
        }
    }

    private void sendExposureStatistic(ChannelItemBean itemBeen, int position, Channel channel) {
        // An empty type is used when the item has no link, and it feeds only the page type below.
        final String type = itemBeen.getLink() != null ? itemBeen.getLink().getType() : "";
        String statisticTag = itemBeen.getStatisticTag();
        if (TextUtils.isEmpty(statisticTag)) {
            statisticTag = StatisticUtil.TagId.t72.toString();
        }
        // A tag T at position 3 gives "T_3_1". When the item has no tag, the t72 tag id is used.
        String st = statisticTag + "_" + position + "_1";
        // channel must be non-null here, because its id is read without a check.
        NormalExposure.newNormalExposure()
                .addDocID(itemBeen.getStaticId())
                .addPosition(st)
                .addChannelStatistic(channel.getId())
                .addEditorType(itemBeen.getReftype())
                .addRecomToken(itemBeen.getRecomToken())
                .addSimid(itemBeen.getSimId())
                .addBsId(itemBeen.getBs())
                .addShowtype(InfoFlowRecorder.getPicMode(itemBeen))
                .addPayload(itemBeen.getPayload())
                .addPagetype(InfoFlowRecorder.getPageType(type))
                .start();
    }

    private void bindStyleView(Context context, WeibostyleItemHolder holder, int position, ChannelItemBean item, Channel channel) {
        // item.getStyle() must be non-null. An empty or unlisted view name leaves freshNewsWrapper
        // at whatever visibility a recycled row had.
        String currentStyle = item.getStyle().getView();
        if (!TextUtils.isEmpty(currentStyle)) {
            switch (currentStyle) {
                case "wbtextimg":
                    holder.freshNewsWrapper.setVisibility(View.VISIBLE);
                    bindImageList(context, holder, item, channel, position);
                    break;
                case "wbcommitbigimg":
                    holder.freshNewsWrapper.setVisibility(View.VISIBLE);
                    bindSingleImage(context, holder, item, channel, position);
                    break;
                case "wbsingletext":
                    holder.freshNewsWrapper.setVisibility(View.GONE);
                    break;
                case "wbnineblock":
                    holder.freshNewsWrapper.setVisibility(View.VISIBLE);
                    bindNineBlock(context, holder, item, channel, position);
                    break;
            }
        }
    }

    /**
     * Shows a horizontal strip of at most nine images. removeAllViews runs first so repeated binds
     * do not stack old images.
     */
    private void bindImageList(Context context, WeibostyleItemHolder holder, ChannelItemBean itemBeen, Channel channel, int position) {
        List<ImageList> subList = itemBeen.getStyle().getImageList();
        holder.singleImage.setVisibility(View.GONE);
        holder.nineBlockList.setVisibility(View.GONE);
        holder.moreImageList.setVisibility(View.VISIBLE);
        holder.moreImageLayout.removeAllViews();
        if (subList != null && subList.size() > 0) {
            if (subList.size() > 9) {
                // subList returns a view of the first nine entries; the item's own list is not
                // changed.
                subList = subList.subList(0, 9);
            }
            for (int i = 0; i < subList.size(); i++) {
                String url = subList.get(i).getUrl();
                View imgView = View.inflate(context, R.layout.slideimg_scroll_item_layout, null);
                GalleryListRecyclingImageView imageView = (GalleryListRecyclingImageView) imgView.findViewById(R.id.deep_read_item_img);
                ChannelItemRenderUtil.renderImageLabel(context, (TextView) imgView.findViewById(R.id.txt_slide_image_lable), subList.get(i));
                ChannelItemRenderUtil.applyImageThemeWithContext(imageView.getContext(), imageView);
                imageView.setImageUrl(url);
                // Copied into an effectively final local so the lambda can capture the tapped
                // index.
                int finalI = i;
                imgView.setOnClickListener(v -> onImageClick(context,itemBeen,channel,position,finalI,v));
                holder.moreImageLayout.addView(imgView);
            }
            // trailing 15dp spacer view
            View toAddView = new View(context);
            // A 15dp-wide spacer; -1 is MATCH_PARENT for the height.
            toAddView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dp2px(15.0F), -1));
            holder.moreImageLayout.addView(toAddView);
        }
    }

    private void onImageClick(Context context, ChannelItemBean itemBeen, Channel channel, int position, int i,View v) {
        openPreview(context, itemBeen, channel, position, i);
    }

    private void bindSingleImage(Context context, WeibostyleItemHolder holder, ChannelItemBean itemBeen, Channel channel, int position) {
        List<ImageList> subList = itemBeen.getStyle().getImageList();
        holder.singleImage.setVisibility(View.VISIBLE);
        holder.moreImageList.setVisibility(View.GONE);
        holder.nineBlockList.setVisibility(View.GONE);
        if (subList != null && subList.size() > 0) {
            // Stays -1 when the layout params are absent or the size strings fail to parse.
            // setRadio then receives -1.
            float size = -1;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.singleImage.getLayoutParams();
            if (params != null) {
                try {
                    float height = Float.parseFloat(itemBeen.getStyle().getHeight());
                    float width = Float.parseFloat(itemBeen.getStyle().getWidth());
                    // Width is fixed at 219dp, and height follows the aspect ratio. For height
                    // "300" and width "200", size is 1.5 and h is (int)(219 × 1.5) = 328dp.
                    size = height / width;
                    float firstWidth = 219;
                    params.width = DeviceInfoUtils.dpToPx(context, firstWidth);
                    int h = (int) (firstWidth * size);
                    params.height = DeviceInfoUtils.dpToPx(context, h);
                    holder.singleImage.setLayoutParams(params);
                } catch (Exception e) {
                    //确保数据正确
                    e.printStackTrace();
                }
            }
            // Only the first image is used for the label, the URL and the preview index 0.
            ChannelItemRenderUtil.renderImageLabel(context, holder.imageLabel, subList.get(0));
            ChannelItemRenderUtil.applyImageTheme(holder.singleImage);
            holder.singleImage.setRadio(size);
            holder.singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.singleImage.setImageUrl(subList.get(0).getUrl());
            holder.singleImage.setOnClickListener(v->onSingleImageClick(context,itemBeen,channel,position,v));
        } else {
            // With no images, the view is cleared and made non-clickable so a recycled row does
            // not show or open old content.
            holder.singleImage.setImageUrl(null);
            holder.singleImage.setOnClickListener(null);
        }
    }

    private void onSingleImageClick(Context context, ChannelItemBean itemBeen, Channel channel, int position,View v) {
        openPreview(context, itemBeen, channel, position, 0);
    }

    private void bindNineBlock(Context context, WeibostyleItemHolder holder, ChannelItemBean itemBeen, Channel channel, int position) {
        // The cast requires getImageList to return an ArrayList.
        ArrayList<ImageList> subList = (ArrayList<ImageList>) itemBeen.getStyle().getImageList();
        holder.singleImage.setVisibility(View.GONE);
        holder.moreImageList.setVisibility(View.GONE);
        holder.nineBlockList.setVisibility(View.VISIBLE);
        if (subList != null && subList.size() > 0) {
            // List.hashCode is built from the elements, so an equal list from a new bind matches
            // the stored tag. The existing adapter is then re-sorted and its GIFs restarted
            // instead of being rebuilt. An empty list leaves the grid as previously bound.
            Integer subItemHash = subList.hashCode();
            Integer oldHash = (holder.nineBlockList.getTag() instanceof Integer ? (Integer) holder.nineBlockList.getTag() : null);
            if (subItemHash.equals(oldHash)) {
                WeiboNineBlockAdapter weiboNineBlockAdapter = (WeiboNineBlockAdapter) holder.nineBlockList.getTag(R.id.weiboAdapter);
                weiboNineBlockAdapter.sortHolders();
                weiboNineBlockAdapter.startPlayGif();
                return;
            }
            holder.nineBlockList.setTag(subItemHash);
            // Exactly four images form a 2×2 grid; every other count uses three columns.
            int spanCount = subList.size() == 4 ? 2 : 3;
            holder.nineBlockList.setLayoutManager(new SquaredGridLayoutManager(context, spanCount));
            while (holder.nineBlockList.getItemDecorationCount() > 0) holder.nineBlockList.removeItemDecorationAt(0);
            holder.nineBlockList.addItemDecoration(new GridSpacingItemDecoration(spanCount, DeviceInfoUtils.dpToPx(context, 4.0F)));
            WeiboNineBlockAdapter adapter = new WeiboNineBlockAdapter(context, subList, holder);
            // Stored under its own tag id so the reuse path above can retrieve this adapter.
            holder.nineBlockList.setTag(R.id.weiboAdapter, adapter);
            // position1 is the tapped cell, passed to openPreview as the image index.
            adapter.setOnItemClickListener(position1 -> onNineBlockClick(context,itemBeen,channel,position,position1));
            holder.nineBlockList.setAdapter(adapter);
            adapter.loadHoldersAsync();
        }
    }

    private void onNineBlockClick(Context context, ChannelItemBean itemBeen, Channel channel, int position, int position1) {
        openPreview(context,itemBeen,channel,position,position1);
    }

    /**
     * Builds a "popuplightbox" extension. Its page statistics take the channel id as ref and, when
     * present, the encoded subscribe cateid as src. The position is stored as text. Extras carry
     * the doc id, the preview URLs when there are any, and the tapped index under
     * "curerntPosition", a key spelled as the receiver must read it. An enter animation pair is
     * passed only when an Activity can be found from the context. item.getStyle() and channel must
     * be non-null.
     */
    private void openPreview(Context context, ChannelItemBean itemBeen, Channel channel, int position, int i) {
        Extension extension = new Extension();
        extension.setType("popuplightbox");
        PageStatisticBean pageBean = extension.getPageStatisticBean();
        pageBean.setRef(channel.getId());
        if (itemBeen.getSubscribe() != null && !TextUtils.isEmpty(itemBeen.getSubscribe().getCateid())) {
            pageBean.setSrc(CateIdEncoder.encode(itemBeen.getSubscribe().getCateid()));
        }
        pageBean.setSimid(itemBeen.getSimId());
        pageBean.setRnum(position + "");
        pageBean.setReftype(itemBeen.getReftype());
        pageBean.setRecomToken(itemBeen.getRecomToken());
        pageBean.setPayload(itemBeen.getPayload());
        pageBean.setShowtype(InfoFlowRecorder.getPicMode(itemBeen));
        Bundle extras = new Bundle();
        extras.putString("docId", itemBeen.getDocumentId());
        if (itemBeen.getStyle().getPreviewImages() != null && itemBeen.getStyle().getPreviewImages().size() > 0) {
            extras.putStringArray(
                    "imgUrls",
                    itemBeen.getStyle().getPreviewImages()
                        .toArray(new String[itemBeen.getStyle().getPreviewImages().size()]));
        }
        extras.putInt("curerntPosition", i);
        Activity activity = VideoUtils.findActivity(context);
        ActivityRouter.startExtension(context, extension,
                1, null, 101, extras, -1,
                activity != null ? new int[]{R.anim.in_from_translate, 0} : new int[]{});
    }

    private void bindShare(WeibostyleItemHolder holder, ChannelItemBean item, Channel channel, int position) {
        ChannelItemRenderUtil.renderCommentCountText(holder.commentCountText, item);
        ChannelItemRenderUtil.bindCommentClick(holder.commentLayout.getContext(), item, holder.commentCountText, channel, null,
                position, holder.commentLayout);
        int shareCount = item.getShareCount();

        // A count of zero or less shows the fixed "转发" text instead of a number.
        String text = "转发";
        if (shareCount > 0) {
            text = DeviceUtil2.formatCount(shareCount);
        }
        holder.shareCountText.setText(text);
        holder.shareLayout.setOnClickListener(v-> onShareClick(holder,item,channel,v));
        // The liked state is refreshed from CommentApi ("1" means liked) before bindLikeHeart
        // reads it. The item is then kept in praiseView's tag.
        item.setIsLike("1".equals(CommentApi.getPraiseState(item.getDocumentId())));
        ChannelItemRenderUtil.bindLikeHeart(holder.praiseView, item, channel);
        holder.praiseView.setTag(item);
    }

    private static void onShareClick(WeibostyleItemHolder holder, ChannelItemBean item, Channel channel,View v) {
        ChannelItemRenderUtil.shareItem(holder.shareLayout.getContext(), item, channel);
    }

    @Override
    public int getViewType() {
        // The layout resource id doubles as the view type.
        return R.layout.channel_list_weibostyle_item;
    }

}
