/*
 * Binds full-screen short-video items in a RecyclerView, using one layout for two kinds of item:
 * ordinary creator videos and ads. fillItemView sets up the shared player view with a VideoInfo
 * and the host's listeners, adjusts margins and padding, and then hands off to bindAdItem or
 * bindNormalItem depending on the adapter type. Holders are recycled between both kinds, so each
 * branch resets the visibility and listeners the other branch changes. The host must call the
 * setters before binding, because their fields are read at bind time. Ad clicks go through
 * openAdLink, which relies on the click-position recorder created by the latest ad bind.
 */
package com.tortemex.news2.short_video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.NewSmallVideoDetailViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;
import com.jaltavia.form.CommenRecyclerAdapter;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ViewHolderCallback;
import unnamed.ChannelItemRenderUtil;
import unnamed.LogoGenerator;
import unnamed.VideoPlayerView;
import unnamed.VideoUtils;
import unnamed.AdvertManager;
import unnamed.PraiseHelper;
import unnamed.DeviceInfoUtils;
import unnamed.CommentApi;
import unnamed.InfoFlowRecorder;
import unnamed.ActivityRouter;
import unnamed.SubscriptionManager;
import unnamed.ApkDownloader;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.CateIdEncoder;

public class NewSmallVideoDetailAdapter extends CommenRecyclerAdapter {
    public final String simpleName;
    /**
     * Passed to every bound player view, so changing it affects only items bound afterwards.
     */
    protected BaseMediaController.VideoControllerListener controllerListener;
    protected VideoPlayerView.PlayerListener stateChangedListener;
    protected View.OnClickListener actionClickListener;
    private Channel channel;
    /**
     * Called when the video mask layer is tapped; a null value makes that tap do nothing.
     */
    protected ViewHolderCallback clickListener;
    /**
     * Supplies the optional short-video logo; when it is null the logo is hidden.
     */
    private ChannelListUnit.AggregateConfig aggregateConfig;
    /**
     * Chooses between the two precomputed bottom paddings each time an item is bound.
     */
    private boolean useLargeBottomPadding;
    private int smallBottomPadding;
    private int largeBottomPadding;
    /**
     * Replaced on every ad bind, so it always belongs to the most recently bound ad item and not
     * necessarily to the one that was clicked.
     */
    private AdClickPositionRecorder adClickPositionRecorder;

    public NewSmallVideoDetailAdapter(Context context, Channel channel) {
       super(context);
        this.simpleName = getClass().getSimpleName();
        this.channel = channel;
        // Converted to pixels once here, so later binds reuse these values without touching the
        // display metrics again.
        smallBottomPadding = DeviceInfoUtils.dpToPx(context, 42.0F);
        largeBottomPadding = DeviceInfoUtils.dpToPx(context, 66.0F);
    }

    /**
     * Records the channel show and tells the ad manager which channel is current, both keyed by
     * the same id.
     */
    public void recordStatistic(String channelId) {
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(channelId);
        AdvertManager.getInstance().setCurrentChannel(channelId);
    }

    /**
     * Takes effect only when items are bound again, because adjustBottomPadding reads this flag
     * during fillItemView.
     */
    public void setUseLargeBottomPadding(boolean useLargeBottomPadding) {
        this.useLargeBottomPadding = useLargeBottomPadding;
    }

    public void setAggregateConfig(ChannelListUnit.AggregateConfig aggregateConfig) {
        this.aggregateConfig = aggregateConfig;
    }

    public void setClickListener(ViewHolderCallback clickListener) {
        this.clickListener = clickListener;
    }

    public void setControllerListener(BaseMediaController.VideoControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setStateChangedListener(VideoPlayerView.PlayerListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    public void setActionClickListener(View.OnClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; viewType is ignored.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.new_small_video_detail_item, parent, false);
        return new NewSmallVideoDetailViewHolder(view);
    }

    @Override
    public void fillItemView(View convertView, BaseChannelViewHolder viewHolder, final int position) {
        ChannelItemBean channelItemBean = (ChannelItemBean) getItem(position);
        // A null item leaves the recycled holder showing whatever it was last bound with.
        if (channelItemBean == null) {
            return;
        }
        int adapterType = channelItemBean.getAdapterType();
        NewSmallVideoDetailViewHolder holder = (NewSmallVideoDetailViewHolder) viewHolder;
        VideoInfo videoInfo = VideoUtils.buildVideoInfo(channelItemBean);
        // The video type depends on isAd(), which is checked separately from the adapter-type-35
        // test that picks the binding branch below.
        videoInfo.setVideoType(channelItemBean.isAd() ? "video_small_ad" : "new_video_small");
        videoInfo.setType(StatisticUtil.StatisticPageType.coldsv.toString());
        holder.videoTarget.setOriginVideoInfo(videoInfo);
        holder.videoTarget.setOnControllerListener(controllerListener);
        holder.videoTarget.setOnStateChangedListener(stateChangedListener);
        // The position is stored on the player view so listener callbacks can tell which item
        // raised them.
        holder.videoTarget.setPosition(position);
        holder.videoTarget.setRatioType(4);

        adjustBottomPadding(holder);

        // Tapping the mask forwards the holder itself to clickListener.onViewDetached.
        holder.videoMaskLayer.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onViewDetached(viewHolder);
            }
        });

        // The logo appears only when a config exists and its URL is non-empty; otherwise it is set
        // to GONE so a recycled holder doesn't keep an earlier logo.
        if (aggregateConfig != null && !TextUtils.isEmpty(aggregateConfig.shortVideoLogo)) {
            holder.logoImage.setVisibility(View.VISIBLE);
            holder.logoImage.setImageUrl(aggregateConfig.shortVideoLogo);
        } else {
            holder.logoImage.setVisibility(View.GONE);
        }
        // adapter type 35 marks an ad item
        if (adapterType == 35) {
            bindAdItem(holder, channelItemBean);
        } else {
            bindNormalItem(holder, channelItemBean, position);
        }
        // Runs for both ad and normal items, so the ad label is refreshed on every bind.
        ChannelItemRenderUtil.renderAdIcon(holder.advLabel, channelItemBean.getIcon());
    }

    /**
     * In multi-window mode the right-hand column gets no bottom margin, otherwise a 144dp
     * dimension; the bottom container's padding comes from the large/small flag.
     */
    private void adjustBottomPadding(NewSmallVideoDetailViewHolder holder) {
        FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) holder.rightLayout.getLayoutParams();
        if (VideoUtils.isInMultiWindow(getContext())) {
            rightLayoutParams.bottomMargin = 0;
        } else {
            rightLayoutParams.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_144dp);
        }
        // The margin was changed on the existing params object, so setting them again is what
        // makes the view lay itself out anew.
        holder.rightLayout.setLayoutParams(rightLayoutParams);
        if (useLargeBottomPadding) {
            holder.bottomContainer.setPadding(0, 0, 0, largeBottomPadding);
        } else {
            holder.bottomContainer.setPadding(0, 0, 0, smallBottomPadding);
        }
    }

    private void bindNormalItem(NewSmallVideoDetailViewHolder holder, final ChannelItemBean bean, final int position) {
        // Each subscription-derived string falls back to "" when the item has no subscribe bean,
        // so the lookups and labels below never see a missing bean.
        String cateid= bean.getSubscribe() != null ? bean.getSubscribe().getCateid() : "";
        String type = bean.getSubscribe() != null ? bean.getSubscribe().getType() : "";
        String catename = bean.getSubscribe() != null ? bean.getSubscribe().getCatename() : "";
        String title = bean.getTitle();
        String logo = bean.getSubscribe() != null ? bean.getSubscribe().getLogo() : "";
        // Checks subscription by the cateid and type pair, even when both are empty.
        boolean isSubscribed = SubscriptionManager.isSubscribed(cateid, type);
        String likeState = CommentApi.getPraiseState(bean.getId());
        // A missing phvideo shows a like count of "0".
        String likeCount = bean.getPhvideo() != null? bean.getPhvideo().getPraise() : "0";
        String redirectTab = bean.getSubscribe() != null ? bean.getSubscribe().getRedirectTab() : "";


        // Gates the full-video entry; onVideoClick checks the same condition again before opening.
        boolean hasFullVideo = bean.getPhvideo() != null && bean.getPhvideo().getVideoFullLink() != null;

        holder.userName.setText("@" + catename);
        // The creator page opens only when a subscribe bean exists and jumping isn't forbidden;
        // the name uses the default entry, while the icon below passes tag t74.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getSubscribe() != null && !bean.getSubscribe().isForbidJump()) {
                    PraiseHelper.openMediaPageDefault(getContext(), type, cateid, catename, bean, channel, redirectTab);
                }
            }
        });
        holder.videoTitle.setText(title);
        // The ad branch puts a click listener on the title, so it is cleared and made
        // non-clickable here for recycled holders.
        holder.videoTitle.setOnClickListener(null);
        holder.videoTitle.setClickable(false);

        // Hidden because only ad items show the check button.
        holder.checkLayout.setVisibility(View.GONE);

        ImageLoader.loadCenterCrop(new ImageLoadOption.Builder(getContext(), logo)
                .setPlaceholderResId(R.drawable.user_unlogined_background_1080)
                .setErrorResId(R.drawable.user_unlogined_background_1080)
                .setImageView(holder.userIcon).build());
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getSubscribe() != null && !bean.getSubscribe().isForbidJump()) {
                    PraiseHelper.openMediaPage(getContext(), type, cateid, catename, bean, channel, redirectTab, StatisticUtil.TagId.t74.toString());
                }
            }
        });

        holder.fullLayout.setVisibility(hasFullVideo ? View.VISIBLE : View.GONE);

        holder.followAnim.setImageAssetsFolder("images/");
        holder.followAnim.setAnimation("lottie/attention.json");
        // Sets a static drawable over the animation view after loading the lottie asset, according
        // to follow state and the forbidFollow flag.
        bindFollowButton(isSubscribed, holder, bean);

        PraiseHelper.setCountText(holder.likeNum, likeCount);
        holder.likeAnim.setImageAssetsFolder("images/");
        holder.likeAnim.setAnimation("lottie/new_smallvideodislike.json");
        holder.likeAnim.setVisibility(View.VISIBLE);
        // Only a state of exactly "1" sets progress 0. Any other value, including null, sets
        // progress 1: for example, "0" gives 1.
        if (TextUtils.equals("1", likeState)) {
            holder.likeAnim.setProgress(0);
        } else {
            holder.likeAnim.setProgress(1);
        }

        // Made visible again because ad binding sets the comment and share counts INVISIBLE.
        holder.commentNum.setVisibility(View.VISIBLE);
        PraiseHelper.setCountText(holder.commentNum, bean.getCommentsall());
        holder.shareNum.setVisibility(View.VISIBLE);
        PraiseHelper.setCountText(holder.shareNum, bean.getPhvideo() != null ? bean.getPhvideo().getShareCount() : "0");

        // All six action views share one listener, which must tell them apart by the view it
        // receives.
        holder.shareNum.setOnClickListener(actionClickListener);
        holder.shareIcon.setOnClickListener(actionClickListener);
        holder.commentIcon.setOnClickListener(actionClickListener);
        holder.commentNum.setOnClickListener(actionClickListener);
        holder.likeLayout.setOnClickListener(actionClickListener);
        holder.followLayout.setOnClickListener(actionClickListener);
        // Restored because ad binding sets the follow area INVISIBLE.
        holder.followLayout.setVisibility(View.VISIBLE);
        // The lambda captures the bound position, which then becomes the rnum statistic in
        // openVideoPage.
        holder.fullVideoText.setOnClickListener(v -> onVideoClick(bean, position, v));
    }

    private void onVideoClick(ChannelItemBean newsListItem, int position, View view) {
        // Does nothing when there is no full-video link.
        if (newsListItem.getPhvideo() != null && newsListItem.getPhvideo().getVideoFullLink() != null) {
            openVideoPage(newsListItem, newsListItem.getPhvideo().getVideoFullLink(), position);
        }
    }

    private void bindFollowButton(boolean isFollow, NewSmallVideoDetailViewHolder holder, ChannelItemBean item) {
        // A null holder returns before the item is touched.
        if (holder == null) {
            return;
        }
        // A forbidFollow value of exactly "1" hides the follow control; otherwise the followed or
        // follow drawable is chosen from isFollow.
        if (item.getSubscribe() != null && TextUtils.equals("1", item.getSubscribe().getForbidFollow())) {
            holder.followAnim.setVisibility(View.GONE);
        } else {
            holder.followAnim.setVisibility(View.VISIBLE);
            if (isFollow) {
                holder.followAnim.setImageResource(R.drawable.small_video_followed);
            } else {
                holder.followAnim.setImageResource(R.drawable.small_video_follow);
            }
        }
    }

    private void bindAdItem(NewSmallVideoDetailViewHolder holder, final ChannelItemBean bean) {
        // The ad id is used as the key for the like-state lookup.
        String identifier = bean.getAdId();
        String sourceName = bean.getSource();
        String title = bean.getTitle();
        String btn = bean.getStyle() != null ? bean.getStyle().getBtn() : "";
        String headImageUrl = bean.getStyle() != null ? bean.getStyle().getHeadImageUrl() : "";
        String likeState = CommentApi.getPraiseState(identifier);
        // A missing link shows a like count of "0".
        String likeCount = bean.getLink() != null ?  bean.getLink().getPraisecount() : "0";

        // A fresh recorder starts capturing touch coordinates on this item view; openAdLink later
        // uses them to rewrite the ad URL.
        adClickPositionRecorder = new AdClickPositionRecorder();
        adClickPositionRecorder.recordTouchXY(holder.itemView);

        holder.userName.setText("@" + sourceName);
        // The name, title, check button and icon all lead to openAdLink with the same bean.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdLink(bean);
            }
        });
        holder.videoTitle.setText(title);
        holder.videoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdLink(bean);
            }
        });

        holder.checkLayout.setVisibility(View.VISIBLE);
        holder.fullLayout.setVisibility(View.GONE);
        holder.checkBtn.setText(btn);
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdLink(bean);
            }
        });

        // With no head image, a letter bitmap is generated from the source name instead of a
        // network load.
        if (TextUtils.isEmpty(headImageUrl)) {
            holder.userIcon.setImageBitmap(LogoGenerator.getInstance().createLetterBitmap(sourceName));
        } else {
            ImageLoader.loadCenterCrop(new ImageLoadOption.Builder(getContext(), headImageUrl)
                    .setPlaceholderResId(R.drawable.user_unlogined_background_1080)
                    .setErrorResId(R.drawable.user_unlogined_background_1080)
                    .setImageView(holder.userIcon).build());
        }
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdLink(bean);
            }
        });

        PraiseHelper.setCountText(holder.likeNum, likeCount);
        holder.likeAnim.setImageAssetsFolder("images/");
        // Unlike normal items, the ad like animation follows the night-mode flag.
        holder.likeAnim.setAnimation(AppConfig.nightMode ? "lottie/smallvideodislike_night.json" : "lottie/smallvideodislike.json");
        holder.likeAnim.setVisibility(View.VISIBLE);
        if (TextUtils.equals("1", likeState)) {
            holder.likeAnim.setProgress(0);
        } else {
            holder.likeAnim.setProgress(1);
        }

        // INVISIBLE rather than GONE keeps the right-hand column's layout the same as for normal
        // items, while hiding controls that don't apply to ads.
        holder.followLayout.setVisibility(View.INVISIBLE);
        holder.shareNum.setVisibility(View.INVISIBLE);
        holder.commentNum.setVisibility(View.INVISIBLE);
    }

    public void openAdLink(ChannelItemBean channelItemBean){
        if(channelItemBean != null && channelItemBean.getLink() != null){
            String url = channelItemBean.getLink().getAppdownload();
            // Only http or https URLs whose text ends in ".apk" are downloaded; a URL with a query
            // string after ".apk" fails endsWith and opens the detail page instead.
            if ((URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))&&url.endsWith(".apk")){//下载
                ApkDownloader downloader = new ApkDownloader();
                downloader.downloadApk(true, getContext(), url, channelItemBean.getLink().getAppname(), channelItemBean.getAdvShowType(), null, null);
            }else{
                // An empty landing URL returns here, so neither a page nor the click report
                // follows.
                if(TextUtils.isEmpty(channelItemBean.getLink().getUrl())){
                    return;
                }
                Intent it = new Intent();
                it.setClass(getContext(), AdDetailActivity.class);
                //将广告页面的url原始地址替换为变量地址
                String variate = adClickPositionRecorder.parseAdUrl(channelItemBean.getLink().getUrl());
                it.putExtra("URL", variate);
                it.putExtra("extra.com.ifeng.news2.channel", this.channel);
                // A null channel sends an empty id rather than leaving the extra out.
                it.putExtra("ifeng.page.attribute.id", this.channel == null ? "" : this.channel.getId());
                it.putExtra("pagemonitoropen", channelItemBean.getLink().getPagemonitor_open());
                it.putExtra("pagemonitorclose", channelItemBean.getLink().getPagemonitor_close());
                getContext().startActivity(it);
            }
            // Reached after either a download or a page launch, so both paths report the click.
            ArrayList<String> asyncClick = channelItemBean.getAsync_click();
            String adId = channelItemBean.getAdId();
            String pid = channelItemBean.getPid();
            String type = InfoFlowRecorder.getPicMode(channelItemBean);
            String channelId = channel == null ? "" : channel.getId();
            ChannelItemRenderUtil.reportAdExposureDetail(asyncClick, null, adId, pid, type, channelId);
        }
    }

    private void openVideoPage(ChannelItemBean channelItemBean, Extension extension, int position) {
        // A null extension or an empty URL opens nothing and records no statistics.
        if (extension != null) {
            if (TextUtils.isEmpty(extension.getUrl())) {
                return;
            }
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            SubscribeBean subscribeBean = channelItemBean.getSubscribe();
            if (subscribeBean != null) {
                String cateid = subscribeBean.getCateid();
                // A non-empty cateid is encoded before it is used as src; an empty or null cateid
                // is passed through unchanged.
                pageStatisticBean.setSrc(!TextUtils.isEmpty(cateid) ? CateIdEncoder.encodeCateId(cateid) : cateid);
            }
            pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(channelItemBean));
            pageStatisticBean.setReftype(ChannelItemRenderUtil.mapReferType(channelItemBean.getReftype()));
            pageStatisticBean.setSimid(channelItemBean.getSimId());
            pageStatisticBean.setRecomToken(channelItemBean.getRecomToken());
            pageStatisticBean.setPayload(channelItemBean.getPayload());
            pageStatisticBean.setTag(StatisticUtil.TagId.t74.toString());
            // Stored as text, so position 3 becomes "3".
            pageStatisticBean.setRnum(position + "");
            pageStatisticBean.setRef(channelItemBean.getStaticId());
            Bundle bundle = new Bundle();
            // Passes the ad flag to the opened page in the extra bundle.
            bundle.putBoolean("extra.com.ifeng.extra_url_isad", channelItemBean.isAd());

            ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 19, null, bundle);
        }
    }

}
