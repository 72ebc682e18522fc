/*
 * Binds a vertical feed of short-video items, each into a SmallVideoDetailViewHolder, wiring up
 * its player, cover, side actions and taps. fillItemView sets up the player and layout that every
 * item shares. It then branches to bindAdItem for advert rows or bindNormalItem for ordinary
 * videos, and the two fill the same holder views differently. Every advert tap goes through
 * handleItemClick, which either starts an APK download or opens AdDetailActivity, then reports the
 * click. The host sets the listener fields through setters, and they reach the views at bind or
 * click time; the channel given at construction is forwarded to every page opened from an item.
 */
package com.tortemex.news2.short_video;

import android.content.Context;
import android.content.Intent;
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
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SmallVideoDetailViewHolder;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.form.CommenRecyclerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AdvertManager;
import unnamed.ApkDownloader;
import unnamed.ChannelItemRenderUtil;
import unnamed.CommentApi;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.InfoFlowRecorder;
import unnamed.LogoGenerator;
import unnamed.PraiseHelper;
import unnamed.ShareDialog;
import unnamed.ShareParamFactory;
import unnamed.SubscriptionManager;
import unnamed.UserAccountPrefs;
import unnamed.VideoPlayerView;
import unnamed.VideoUtils;
import unnamed.ViewHolderCallback;
import unnamed.WechatResultHandler;

public class ShortVideoDetailAdapter extends CommenRecyclerAdapter {

    public final String simpleName = getClass().getSimpleName();

    /**
     * Read inside the mask-layer click handler when the tap happens, so setting or clearing it
     * later also affects items already bound. While it is null, taps on the mask do nothing.
     */
    protected ViewHolderCallback actionListener;
    /**
     * This listener and the controller listener below are handed to each player during
     * fillItemView. Setting them after an item is bound only reaches that item on its next bind.
     */
    protected VideoPlayerView.PlayerListener stateListener;
    protected BaseMediaController.VideoControllerListener controllerListener;

    /**
     * Replaced on every bindAdItem call, so handleItemClick uses the recorder from the most
     * recently bound advert row, whichever row was tapped.
     */
    private AdClickPositionRecorder clickPositionRecorder;

    /**
     * Passed on to media pages, the share dialog and the ad landing page. handleItemClick sends an
     * empty page id when it is null.
     */
    private Channel channel;

    /**
     * Uses the same docId for two steps: it reports docId to the app's record utility as the shown
     * channel, and makes it the current channel in the advert manager.
     */
    public void recordStatistic(String docId) {
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(docId);
        AdvertManager.getInstance().setCurrentChannel(docId);
    }

    public void setActionListener(ViewHolderCallback actionListener) {
        this.actionListener = actionListener;
    }

    public void setControllerListener(BaseMediaController.VideoControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setStateListener(VideoPlayerView.PlayerListener stateListener) {
        this.stateListener = stateListener;
    }

    public ShortVideoDetailAdapter(Context context, Channel channel) {
        super(context);
        this.channel = channel;
    }

    /**
     * Delegates to createHolder, so every view type gets the same layout and holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.small_video_detail_item, parent, false);
        return new SmallVideoDetailViewHolder(itemView);
    }

    @Override
    public void fillItemView(View itemView, final BaseChannelViewHolder holder, final int position) {
        // A position with no item is left unbound, so the recycled holder keeps whatever it last
        // showed.
        final ChannelItemBean bean = (ChannelItemBean) getItem(position);
        if (bean == null) {
            return;
        }
        int adapterType = bean.getAdapterType();
        final SmallVideoDetailViewHolder videoHolder = (SmallVideoDetailViewHolder) holder;
        VideoInfo videoInfo = VideoUtils.buildVideoInfo(bean);
        // The video type marks adverts apart from normal items, while the page type is the
        // channel-video statistic for both.
        videoInfo.setVideoType(bean.isAd() ? "video_small_ad" : "video_small");
        videoInfo.setType(StatisticUtil.StatisticPageType.chvideo.toString());
        // Player info, listeners and position are set again on every bind because the holder may
        // have been recycled from another row.
        videoHolder.videoPlayer.setOriginVideoInfo(videoInfo);
        videoHolder.videoPlayer.setOnControllerListener(controllerListener);
        videoHolder.videoPlayer.setOnStateChangedListener(stateListener);
        videoHolder.videoPlayer.setPosition(position);
        videoHolder.videoPlayer.setRatioType(4);

        // The layout params are changed in place and then reassigned in videoVideoHolderSetLayout,
        // since assigning them again is what makes the views lay out with the new values.
        FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) videoHolder.rightLayout.getLayoutParams();
        ViewGroup.LayoutParams coverLayoutParams = videoHolder.thumbImage.getLayoutParams();
        // In multi-window mode the right-hand column sits on the bottom edge and the cover keeps
        // its current size. Otherwise the column is lifted by 130dp and the cover fills the item.
        // Cover params are only written in the full-window branch, so in multi-window mode a
        // recycled holder keeps the cover size it last had.
        if (VideoUtils.isInMultiWindow(itemView.getContext())){
            rightLayoutParams.bottomMargin = 0;
        }else {
            rightLayoutParams.bottomMargin = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_130dp);
            coverLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            coverLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        videoVideoHolderSetLayout(videoHolder, rightLayoutParams, coverLayoutParams);

        VideoUtils.fitImageWidth(getContext(), videoHolder.thumbImage);
        VideoUtils.loadCoverImage(getContext(), videoHolder.thumbImage, bean.getThumbnail());

        // A tap on the mask layer hands the holder to the action listener's onViewDetached; it is
        // not a detach event coming from RecyclerView.
        videoHolder.videoMaskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if(actionListener!=null){
                    actionListener.onViewDetached(holder);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // adapter type 35 is a video advert item
        if (adapterType == 35) {
            bindAdItem(videoHolder, bean);
        } else {
            bindNormalItem(videoHolder, bean);
        }

        // Runs for adverts and normal items alike, so the label always follows whatever icon the
        // bean carries.
        ChannelItemRenderUtil.renderAdIcon(videoHolder.advLabel, bean.getIcon());
    }

    /**
     * Reassigning the same params objects is what applies the in-place edits made in fillItemView.
     */
    private void videoVideoHolderSetLayout(SmallVideoDetailViewHolder videoHolder, FrameLayout.LayoutParams rightLayoutParams, ViewGroup.LayoutParams coverLayoutParams) {
        videoHolder.rightLayout.setLayoutParams(rightLayoutParams);
        videoHolder.thumbImage.setLayoutParams(coverLayoutParams);
    }

    /**
     * Fills the holder for an ordinary video. Subscription values are read once at bind time, and
     * with no subscription each falls back to an empty string. The name then shows just "@", and
     * taps on the name or icon return without opening anything.
     */
    private void bindNormalItem(final SmallVideoDetailViewHolder holder, final ChannelItemBean bean) {
        final String cateid = bean.getSubscribe() != null ? bean.getSubscribe().getCateid() : "";
        final String type = bean.getSubscribe() != null ? bean.getSubscribe().getType() : "";
        final String userName = bean.getSubscribe() != null ? bean.getSubscribe().getCatename() : "";
        final String videoTitle = bean.getTitle();
        final String userIconUrl = bean.getSubscribe() != null ? bean.getSubscribe().getLogo() : "";
        // Follow and like states are read at bind time, so they refresh only when the row is bound
        // again.
        final boolean isFollowed = SubscriptionManager.isSubscribed(cateid, type);
        final String likeState = CommentApi.queryLikeStatus(bean.getId());
        // Counts fall back to "0" when the item has no video detail object.
        final String likeText = bean.getPhvideo() != null ? bean.getPhvideo().getPraise() : "0";
        final String redirectTab = bean.getSubscribe() != null ? bean.getSubscribe().getRedirectTab() : "";

        holder.userName.setText("@" + userName);
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // forbidJump blocks the jump from the name just as it does from the icon. The two
                // differ only in that the icon passes tag t50 to openMediaPage, while the name
                // uses openMediaPageDefault.
                if (bean.getSubscribe() == null || bean.getSubscribe().isForbidJump()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                PraiseHelper.openMediaPageDefault(getContext(), type, cateid, userName, bean, channel, redirectTab);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.videoTitle.setText(videoTitle);
        // Clears the title tap handler that bindAdItem sets, since a recycled holder may last have
        // shown an advert.
        holder.videoTitle.setOnClickListener(null);
        holder.videoTitle.setClickable(false);
        // The call-to-action layout is shown only on advert rows.
        holder.checkLayout.setVisibility(View.GONE);
        ImageLoader.loadCenterCrop(new ImageLoadOption.Builder(getContext(), userIconUrl).setPlaceholderResId(R.drawable.user_unlogined_background_1080)
                .setErrorResId(R.drawable.user_unlogined_background_1080).setImageView(holder.userIcon).build());

        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (bean.getSubscribe() == null || bean.getSubscribe().isForbidJump()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                PraiseHelper.openMediaPage(getContext(), type, cateid, userName, bean, channel, redirectTab, StatisticUtil.TagId.t50.toString());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.followLayout.setVisibility(View.VISIBLE);
        setFollowButton(isFollowed, holder, bean);
        PraiseHelper.setCountText(holder.likeText, likeText);
        holder.likeImage.setImageAssetsFolder("images/");
        holder.likeImage.setAnimation(AppConfig.nightThemeOn ? "lottie/smallvideodislike_night.json" : "lottie/smallvideodislike.json");
        holder.likeImage.setVisibility(View.VISIBLE);
        // A like state of "1" shows the animation at progress 0. Any other value, including null,
        // shows it at progress 1, and bindAdItem applies the same rule.
        if (TextUtils.equals("1", likeState)) {
            holder.likeImage.setProgress(0.0f);
        } else {
            holder.likeImage.setProgress(1.0f);
        }

        holder.commentNum.setVisibility(View.VISIBLE);
        PraiseHelper.setCountText(holder.commentNum, bean.getCommentsall());
        holder.shareText.setVisibility(View.VISIBLE);
        PraiseHelper.setCountText(holder.shareText, bean.getPhvideo() != null ? bean.getPhvideo().getShareNum() : "0");
        // Each tap builds a new share dialog from the item, and the dialog's report entry opens
        // the subscribe page for this item.
        holder.shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ArrayList<String> urls = new ArrayList<>();
                urls.add(bean.getThumbnail());
                ShareDialog dialog = new ShareDialog(getContext(),
                        new WechatResultHandler(getContext()),
                        bean.getLink().getWeburl(),
                        bean.getTitle(),
                        null,
                        urls,
                        "video_" + bean.getId(),
                        StatisticUtil.StatisticPageType.sv,
                        BaseShareUtil.ArticleType.video,
                        null,
                        channel,
                        bean.getRecomToken(),
                        bean.getSimId(),
                        ShareParamFactory.getInstance().createShareParam((Object) bean),
                        false,
                        false,
                        null,
                        bean.getId(),
                        WeiboContentType.sv
                );
                dialog.setReportListener(new ShareDialog.ReportListener() {
                    @Override
                    public void onReportClick() {
                        openSubscribePage(bean);
                    }
                });
                dialog.showShareDialog(getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Ignores a null holder. A forbidFollow value of "1" hides the follow icon; any other value
     * shows the followed or follow image according to isFollowed.
     */
    private void updateFollowButton(boolean isFollowed, SmallVideoDetailViewHolder holder, ChannelItemBean bean) {
        if (holder == null) return;
        if (bean.getSubscribe() != null && TextUtils.equals("1", bean.getSubscribe().getForbidFollow())) {
            holder.followAnim.setVisibility(View.GONE);
        } else {
            holder.followAnim.setVisibility(View.VISIBLE);
            if (isFollowed) {
                holder.followAnim.setImageResource(R.drawable.small_video_followed);
            } else {
                holder.followAnim.setImageResource(R.drawable.small_video_follow);
            }
        }
    }

    /**
     * Only forwards to updateFollowButton.
     */
    private void setFollowButton(boolean isFollowed, SmallVideoDetailViewHolder holder, ChannelItemBean bean) {
        updateFollowButton(isFollowed, holder, bean);
    }

    /**
     * Fills the holder for an advert row. The name, title, call-to-action and icon all route taps
     * to handleItemClick, and the like state is looked up by the ad id rather than the item id.
     */
    private void bindAdItem(final SmallVideoDetailViewHolder holder,
                            final ChannelItemBean bean) {
        final String adId = bean.getAdId();
        final String userName = bean.getSource();
        final String videoTitle = bean.getTitle();
        final String btnText = bean.getStyle() != null ? bean.getStyle().getBtn() : "";
        final String coverUrl = bean.getStyle() != null ? bean.getStyle().getHeadImageUrl() : "";
        final String likeState = CommentApi.queryLikeStatus(adId);

        final String likeText = bean.getLink() != null ? bean.getLink().getPraisecount() : "0";

        // A new recorder is attached to the item view on each bind. handleItemClick later uses it
        // to rewrite the landing URL.
        clickPositionRecorder = new AdClickPositionRecorder();
        clickPositionRecorder.recordTouchXY(holder.itemView);


        holder.userName.setText("@" + userName);
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleItemClick(bean);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.videoTitle.setText(videoTitle);
        holder.videoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleItemClick(bean);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.checkLayout.setVisibility(View.VISIBLE);
        holder.checkButton.setText(btnText);
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleItemClick(bean);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Without a cover URL, the icon is a letter image generated from the source name.
        if (TextUtils.isEmpty(coverUrl)) {
            holder.userIcon.setImageBitmap(LogoGenerator.getInstance().createLetterBitmap(userName));
        } else {
            ImageLoader.loadCenterCrop(new ImageLoadOption.Builder(getContext(), coverUrl).setPlaceholderResId(R.drawable.user_unlogined_background_1080)
                    .setErrorResId(R.drawable.user_unlogined_background_1080).setImageView(holder.userIcon).build());
        }
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleItemClick(bean);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        PraiseHelper.setCountText(holder.likeText, likeText);
        holder.likeImage.setImageAssetsFolder("images/");
        holder.likeImage.setAnimation(AppConfig.nightThemeOn ? "lottie/smallvideodislike_night.json" : "lottie/smallvideodislike.json");
        holder.likeImage.setVisibility(View.VISIBLE);
        if (TextUtils.equals("1", likeState)) {
            holder.likeImage.setProgress(0.0f);
        } else {
            holder.likeImage.setProgress(1.0f);
        }
        // INVISIBLE rather than GONE keeps the space of the follow, share and comment views in the
        // layout.
        holder.followLayout.setVisibility(View.INVISIBLE);
        holder.shareText.setVisibility(View.INVISIBLE);
        holder.commentNum.setVisibility(View.INVISIBLE);
    }

    /**
     * Handles a tap on an advert, and does nothing for a null item or one without a link. An http
     * or https download address ending in ".apk" starts an APK download. Otherwise the link's URL,
     * rewritten by clickPositionRecorder, opens in AdDetailActivity together with the channel and
     * page-monitor values. An address ending in ".apk?v=2" fails the suffix test and takes the
     * landing-page branch.
     */
    public void handleItemClick(final ChannelItemBean bean) {
        if (null == bean) {
            return;
        }
        if (bean.getLink() == null) {
            return;
        }

        String downloadUrl = bean.getLink().getAppdownload();
        if ((URLUtil.isHttpUrl(downloadUrl) || URLUtil.isHttpsUrl(downloadUrl)) && downloadUrl.endsWith(".apk")) {
            // apk广告下载
            new ApkDownloader().downloadApk(true, getContext(), downloadUrl, bean.getLink().getAppname(), bean.getAdvShowType(), null, null);

        } else {
            // With no landing URL the method returns before the click report, so such taps are not
            // reported.
            if (TextUtils.isEmpty(bean.getLink().getUrl())) {
                return;
            }
            final Intent adIntent = new Intent();
            adIntent.setClass(getContext(), AdDetailActivity.class);
            adIntent.putExtra("URL", clickPositionRecorder.parseAdUrl(bean.getLink().getUrl()));
            adIntent.putExtra("extra.com.ifeng.news2.channel", channel);
            // A null channel is sent as an empty page id.
            adIntent.putExtra("ifeng.page.attribute.id", channel == null ? "" : channel.getId());
            adIntent.putExtra("pagemonitoropen", bean.getLink().getPagemonitor_open());
            adIntent.putExtra("pagemonitorclose", bean.getLink().getPagemonitor_close());
            getContext().startActivity(adIntent);
        }

        // Reached after either the download or the page launch. It reports the ad's click list
        // with its ad id, pid, picture mode and channel id.
        ArrayList<String> asyncList = bean.getAsync_click();
        ChannelItemRenderUtil.reportAdExposureDetail(asyncList, null, bean.getAdId(), bean.getPid(), InfoFlowRecorder.getPicMode(bean), channel == null ? "" : channel.getId());
    }

    /**
     * Fills AppConfig.videoSubscribeUrlFormat with the category id, encoded title and uid in that order; its
     * placeholders must match that order.
     */
    private void openSubscribePage(ChannelItemBean item) {
        Intent intent = new Intent(getContext(), AdDetailActivity.class);
        String url = AppConfig.videoSubscribeUrlFormat;
        String title = "";
        try {
            // If UTF-8 encoding throws, the title stays empty and the URL is still built with an
            // empty title slot.
            title = URLEncoder.encode(item.getTitle(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The uid is read from the saved account preferences at the time of the tap.
        String uid = UserAccountPrefs.getInstance().getString("uid");
        url = String.format(url, item.getSubscribe() != null ? item.getSubscribe().getCateid() : "", title, uid);
        intent.putExtra("URL", url);
        // Tells AdDetailActivity that this page is not an advert.
        intent.putExtra("extra.com.ifeng.extra_url_isad", false);
        getContext().startActivity(intent);
    }
}
