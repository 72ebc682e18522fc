/*
 * Renders a feed card with a title, type tag, source name, either one image or a horizontal strip
 * of up to six thumbnails, and a toolbar with share, comment and like actions. bindItem forwards
 * to renderItem, which always draws the title and tag and binds the ad click, then does the rest
 * only when the item is a ChannelItemBean. The thumbnail strip gets a fresh SlideImgAdapter on
 * each bind and a MoreImgItemDecoration that is created once per RecyclerView and has its count
 * refreshed. Taps on the single image and on a thumbnail both start DetailPopupLightbox with
 * matching extras, while like and share go through CommentApi, ShareDialog and ActionStatistic and
 * update the holder's like view in place.
 */
package com.tortemex.news2.channel.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.adapter.SlideImgAdapter;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ShareScreenCardBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SlideimgPreviewToolbarViewHolder;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;

import java.net.URLEncoder;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.AppConfig;
import unnamed.ChannelRenderHandler;
import unnamed.ChannelItemRenderUtil;
import unnamed.DensityUtil;
import unnamed.FeatureConfig;
import unnamed.NetworkUtils;
import unnamed.CommentApi;
import unnamed.WechatResultHandler;
import unnamed.ShareDialog;
import unnamed.ShareParamFactory;
import unnamed.InfoFlowRecorder;
import unnamed.ToastHelper;

public class SlideimgPreviewRenderHanler extends ChannelRenderHandler<SlideimgPreviewToolbarViewHolder> {

    @Override
    public void bindItem(final Context context,
                  final View convertView,
                  SlideimgPreviewToolbarViewHolder holder,
                  final int position, final Object item,
                  final Channel mChannel) {
        renderItem(context, convertView, holder, position, item, mChannel);
    }

    @Override
    public int getViewType() {
        return R.layout.channel_list_slideimg_toolbar;
    }

    @Override
    public SlideimgPreviewToolbarViewHolder createViewHolder(View convertView) {
        // Delegates to createHolder, which is public and can be overridden to build the holder.
        return createHolder(convertView);
    }


    public SlideimgPreviewToolbarViewHolder createHolder(View convertView) {
        return new SlideimgPreviewToolbarViewHolder(convertView);
    }

    /**
     * Title, type tag and ad click are bound for any item; every step after the instanceof check
     * needs a ChannelItemBean.
     */
    public void renderItem(final Context context, final View convertView, final SlideimgPreviewToolbarViewHolder holder,
                           final int position, final Object item, final Channel mChannel) {
        ChannelItemRenderUtil.renderTitle(context, item, holder.titleView);
        //新闻属性标记
        ChannelItemRenderUtil.renderTypeName(context, item, holder.tagView);
        ChannelItemRenderUtil.bindAdClick(context, item, holder.tagView, mChannel, convertView, position);
        if (item instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) item;
            bindSource(holder, channelItemBean);
            bindImages(context, holder, position, channelItemBean, mChannel);

            // Listeners are reassigned on each bind and capture the current item, so a recycled
            // holder acts on the item it now shows.
            holder.shareView.setOnClickListener(v -> onShareClick(context, mChannel, channelItemBean, v));

            ChannelItemRenderUtil.renderCommentCountText(holder.commentCountView, channelItemBean);
            ChannelItemRenderUtil.bindCommentClick(context, item, holder.tagView, mChannel, convertView, position, holder.commentCountView);

            // The Lottie asset follows night mode and is set before bindLikeState positions its
            // progress.
            holder.likeView.setAnimation(AppConfig.isNightMode ? "lottie/bottom_toolbar_like_night.json" : "lottie/bottom_toolbar_like.json");
            bindLikeState(holder, channelItemBean);
            holder.likeView.setOnClickListener(v -> onLikeClick(holder, channelItemBean, mChannel, v));
            holder.commentView.setOnClickListener(v -> onCommentClick(context, mChannel, convertView, holder, position, channelItemBean, v));

        }
    }

    private void onShareClick(Context context, Channel mChannel, ChannelItemBean channelItemBean, View v) {
        share(context, mChannel, channelItemBean);
    }


    private void onLikeClick(SlideimgPreviewToolbarViewHolder holder, ChannelItemBean channelItemBean, Channel mChannel, View v) {
        toggleLike(holder, channelItemBean, mChannel);
    }


    /**
     * Routes comment taps through the shared handleCommentClick, passing the title view and the
     * feed position.
     */
    private void onCommentClick(Context context, Channel mChannel, View convertView, SlideimgPreviewToolbarViewHolder holder, int position, ChannelItemBean channelItemBean, View v) {
        ChannelItemRenderUtil.handleCommentClick(context, channelItemBean, holder.titleView, mChannel, position, false);
    }


    /**
     * Reads the stored praise state before anything changes, sends the vote request, then branches
     * on that earlier reading. Example: state "1" leads to progress 0 or the empty heart,
     * removePraise and cacnelvote; any other value, including null, leads to the animation or the
     * filled heart, addPraise and upvote.
     */
    private void toggleLike(SlideimgPreviewToolbarViewHolder holder, ChannelItemBean channelItemBean, Channel mChannel) {

        String praised = CommentApi.getPraiseState(channelItemBean.getDocumentId());
        boolean isPraised = "1".equals(praised);

        // The request is the same "ding" vote whether liking or unliking; only the local state,
        // the visual and the recorded action differ.
        CommentApi.sendVote(channelItemBean.getDocumentId(), "ding", channelItemBean.getRecomToken(), channelItemBean.getSimId(), channelItemBean.getDocumentId(), StatisticUtil.TagId.t28.toString(), channelItemBean.getXtoken(), StatisticUtil.getCurrentPageType(), "doc", false);

        if (isPraised) {
            if (FeatureConfig.isLottieEnabled()) {
                // Progress 0 is the unliked frame, matching what bindLikeState shows for an item
                // that is not praised.
                holder.likeView.setProgress(0);
            } else {
                holder.likeView.setBackgroundResource(AppConfig.isNightMode ? R.drawable.likeview_heart_night : R.drawable.likeview_heart_default);
            }
            CommentApi.removePraise(channelItemBean.getDocumentId());


            recordLikeAction(channelItemBean, mChannel, StatisticUtil.StatisticRecordAction.cacnelvote);
        } else {
            if (FeatureConfig.isLottieEnabled()) {
                holder.likeView.playAnimation();
            } else {
                holder.likeView.setBackgroundResource(AppConfig.isNightMode ? R.drawable.likeview_heart_like_night : R.drawable.likeview_heart_default_like);
            }
            CommentApi.addPraise(channelItemBean.getDocumentId());

            recordLikeAction(channelItemBean, mChannel, StatisticUtil.StatisticRecordAction.upvote);
        }
    }


    /**
     * Each like toggle records one action statistic keyed by document id, channel id, xtoken, tag
     * t28 and the current page type; only the action type varies.
     */
    private void recordLikeAction(ChannelItemBean channelItemBean, Channel mChannel, StatisticUtil.StatisticRecordAction action) {

        ActionStatistic.newActionStatistic().addId(channelItemBean.getDocumentId()).addCh(mChannel.getId()).addXToken(channelItemBean.getXtoken()).addType(action).addTag(StatisticUtil.TagId.t28.toString()).addPty(StatisticUtil.getCurrentPageType()).start();
    }


    /**
     * Restores the like view from the stored praise state on each bind, since the holder may last
     * have shown another item. Only the string "1" counts as liked, so null or any other value
     * shows the unliked look.
     */
    private void bindLikeState(SlideimgPreviewToolbarViewHolder holder, ChannelItemBean channelItemBean) {
        String praised = CommentApi.getPraiseState(channelItemBean.getDocumentId());
        boolean isPraised = "1".equals(praised);

        if (FeatureConfig.isLottieEnabled()) {
            if (isPraised) {
                holder.likeView.setProgress(1);
            } else {
                holder.likeView.setProgress(0);
            }
        } else {
            if (isPraised) {
                holder.likeView.setBackgroundResource(AppConfig.isNightMode ? R.drawable.likeview_heart_like_night : R.drawable.likeview_heart_default_like);
            } else {
                holder.likeView.setBackgroundResource(AppConfig.isNightMode ? R.drawable.likeview_heart_night : R.drawable.likeview_heart_default);
            }
        }

    }

    private void share(Context context, Channel mChannel, ChannelItemBean channelItemBean) {
        // Without a network the error toast is shown and the method returns before any dialog is
        // built.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(context).showNetworkError();
            return;
        }

        String docId = channelItemBean.getDocumentId();

        // getLink() and getStyle() are dereferenced without checks, so the item must carry both.
        ShareDialog mDialog = new ShareDialog(context, new WechatResultHandler(context), channelItemBean.getLink().getWeburl(), channelItemBean.getTitle(), null, channelItemBean.getStyle().getImages(), docId, StatisticUtil.StatisticPageType.clip_pic, BaseShareUtil.ArticleType.other, null, mChannel, channelItemBean.getRecomToken(), channelItemBean.getSimId(), channelItemBean.getXtoken(), ShareParamFactory.getInstance().createShareParamForChannel(channelItemBean), false, null);
        mDialog.setScreenShareEnabled(true);
        // The subscription category id goes to the dialog unencoded, while both lightbox launches
        // URL-encode it.
        if (channelItemBean.getSubscribe() != null && !TextUtils.isEmpty(channelItemBean.getSubscribe().getCateid())) {
            mDialog.setSrc(channelItemBean.getSubscribe().getCateid());
        }

        // The screen-share entry enabled above hands off to openShareScreen with the same item,
        // document id and channel.
        mDialog.setScreenShareListener(() -> {
            openShareScreen(channelItemBean, docId, mChannel, context);
        });

        mDialog.showShareDialog(context);
    }


    /**
     * Packs the share card (link, title, document id, first image, channel) and the channel share
     * params into a bundle and opens it through the router as the extension type
     * typeShareScreenNewActivity. get(0) needs the image list to hold at least one entry.
     */
    private static void openShareScreen(ChannelItemBean mChannelItemBean, String docId, Channel mChannel, Context context) {
        ShareScreenCardBean bean = new ShareScreenCardBean();
        bean.shareUrl = mChannelItemBean.getLink().getWeburl();
        bean.shareTitle = mChannelItemBean.getTitle();
        bean.documentId = docId;
        bean.shareImageUrl = mChannelItemBean.getStyle().getImages().get(0);
        bean.currentType = 7;
        bean.mChannel = mChannel;
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.tortemex.news2.activity.card_share_info", bean);
        bundle.putSerializable("com.tortemex.news2.activity.sync_share_param_info", ShareParamFactory.getInstance().createShareParamForChannel(mChannelItemBean));
        Extension extension = new Extension();
        extension.setType("typeShareScreenNewActivity");
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 0, mChannel, bundle);
    }

    /**
     * Chooses the layout by image count: a null or empty list changes nothing, one image shows
     * singleImageView, and two or more show the strip. Example: 9 images are cut to the first 6,
     * the decoration count becomes 6 and the adapter shows 6 thumbnails, while it still receives
     * the full preview list.
     */
    private void bindImages(Context context, SlideimgPreviewToolbarViewHolder holder, int position, ChannelItemBean channelItemBean, Channel mChannel) {
        List<String> images = channelItemBean.getStyle().getImages();
        if (images != null && images.size() > 0) {
            // The strip is made visible first; the one-image branch below reverses both
            // visibilities.
            holder.singleImageView.setVisibility(View.GONE);
            holder.imageRecyclerView.setVisibility(View.VISIBLE);
            if (images.size() > 1) {
                if (images.size() > 6) {
                    images = images.subList(0, 6);
                }

                // Layout manager and decoration are set up only while no adapter is attached, so
                // addItemDecoration runs once per RecyclerView and offsets do not stack; the
                // adapter is rebuilt on every bind.
                if (holder.imageRecyclerView.getAdapter() == null) {
                    holder.imageRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    holder.imageRecyclerView.addItemDecoration(new MoreImgItemDecoration(images.size()));
                    holder.imageRecyclerView.setNestedScrollingEnabled(false);
                } else {
                    // Updates count in place so the last-item offset follows the new size; for
                    // example, a recycled row going from 6 thumbnails to 3 moves the 15dp right
                    // margin from index 5 to index 2.
                    for (int i = 0; i < holder.imageRecyclerView.getItemDecorationCount(); i++) {
                        RecyclerView.ItemDecoration decoration = holder.imageRecyclerView.getItemDecorationAt(i);
                        if (decoration instanceof MoreImgItemDecoration) {
                            ((MoreImgItemDecoration) decoration).count = images.size();
                        }
                    }
                }
                // Preview URLs and item data are set before setAdapter, so they are in place for
                // the first tap.
                SlideImgAdapter  slideadapter= new SlideImgAdapter(context, images);
                slideadapter.setPreviewUrls(channelItemBean.getStyle().getPreviewImages());
                if (channelItemBean.getSubscribe() != null && !TextUtils.isEmpty(channelItemBean.getSubscribe().getCateid())) {
                    slideadapter.setItemData(position, mChannel.getId(), URLEncoder.encode(channelItemBean.getSubscribe().getCateid()),channelItemBean);
                } else {
                    // Without a subscription category, src is an empty string rather than null.
                    slideadapter.setItemData(position, mChannel.getId(), "",channelItemBean);

                }

                holder.imageRecyclerView.setAdapter(slideadapter);
            } else {
                holder.singleImageView.setVisibility(View.VISIBLE);
                holder.imageRecyclerView.setVisibility(View.GONE);

                ChannelItemRenderUtil.applyImageTheme(holder.singleImageView);
                holder.singleImageView.setImageUrl(images.get(0));
                // The click passes the feed row position, which openPreviewLightbox sends both as
                // curerntPosition and as the news position.
                holder.singleImageView.setOnClickListener((v) -> {
                    openPreviewLightbox(context, channelItemBean, position, mChannel,v);
                });
            }
        }

    }
    /**
     * Sends the same extras as the adapter's lightbox launch, but reads them from the item
     * directly. imgUrls is added only for a non-empty preview list, and src only when a
     * subscription category exists, so an item without one gets no src extra at all.
     */
    private static void openPreviewLightbox(Context context, ChannelItemBean item, int position, Channel mChannel, View v) {
        Intent mIntent = new Intent(context, DetailPopupLightbox.class);
        mIntent.putExtra("docId", item.getDocumentId());
        if (item.getStyle().getPreviewImages() != null && item.getStyle().getPreviewImages().size() > 0) {
            mIntent.putExtra("imgUrls", item.getStyle().getPreviewImages().toArray(new String[item.getStyle().getPreviewImages().size()]));
        }
        mIntent.putExtra("curerntPosition", position);
        mIntent.putExtra("ifeng.page.attribute.ref", mChannel.getId());
        if (item.getSubscribe() != null && !TextUtils.isEmpty(item.getSubscribe().getCateid())) {
            mIntent.putExtra("ifeng.page.attribute.src", URLEncoder.encode(item.getSubscribe().getCateid()));
        }
        mIntent.putExtra("extra.item.simid", item.getSimId());
        mIntent.putExtra("extra.com.ifeng.news.position", position + "");
        mIntent.putExtra("extra.com.ifeng.news2.ref_type", item.getReftype());
        mIntent.putExtra("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
        mIntent.putExtra("extra.com.ifeng.news2.xtoken", item.getXtoken());
        mIntent.putExtra("extra.com.ifeng.news2.payload", item.getPayload());
        mIntent.putExtra("extra.com.ifeng.news.showtype", InfoFlowRecorder.getPicMode(item));


        context.startActivity(mIntent);
    }

    private void bindSource(SlideimgPreviewToolbarViewHolder holder, ChannelItemBean channelItemBean) {
        /**
         * 新闻查看器，专栏新闻优先显示专栏名称
         */
        String mSourceName;
        // Any subscription object wins, even when its category name is null or empty; the source
        // is used only when subscribe is null.
        if (channelItemBean.getSubscribe() != null) {
            mSourceName = channelItemBean.getSubscribe().getCatename();
        } else {
            mSourceName = channelItemBean.getSource();
        }
        holder.sourceView.setText(mSourceName);
    }

    /**
     * Spaces the thumbnail strip: the first item gets 15dp left and 3dp right, the item at count -
     * 1 gets 15dp right, and every other item 3dp right. Example with count 4: index 0 gets 15/3,
     * indexes 1 and 2 get 0/3, and index 3 gets 0/15.
     */
    public class MoreImgItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * bindImages writes this directly when the adapter is replaced, so it must track the item
         * count of the current adapter.
         */
        private int count;

        MoreImgItemDecoration(int count) {
            this.count = count;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int itemPosition = parent.getChildPosition(view);
            // The first-item test runs before the last-item test, so with count 1 the single item
            // gets first-item spacing only.
            if (itemPosition == 0) {
                outRect.left = DensityUtil.dp2px(15);
                outRect.right = DensityUtil.dp2px(3);
            } else if (itemPosition == count - 1) {
                outRect.right = DensityUtil.dp2px(15);
            } else {
                outRect.right = DensityUtil.dp2px(3);
            }
        }
    }

}
