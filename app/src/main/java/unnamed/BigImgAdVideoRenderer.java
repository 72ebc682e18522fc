/*
 * Binds a feed card that plays an ad video inside the list and, for one style, adds an APK
 * download button. bindItem fills the holder in a fixed order: player wiring, click handlers,
 * content through bindContent and bindVideoStyle, the delete button, an ad impression report, and
 * finally day or night colors. The renderer keeps the last bound context, holder and night flag in
 * fields. As a result, onActivityResume, onActivityPause and the H5 button click act on whichever
 * card was bound most recently. Download callbacks reach the button only after
 * isSameDownloadTarget matches the callback id against the download URL of the bean stored in the
 * button's tag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.download.DownloadApkInfo;
import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BigImgAdVideoViewHolder;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.download.core.constant.DownloadStatus;
import com.tortemex.news2.widget.ProgressButton;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class BigImgAdVideoRenderer extends ChannelRenderHandler implements VideoVisibilityListener {

    /**
     * Overwritten on every successful bindItem. applyThemeColors, the title rendering in
     * bindContent and the H5 button click all read this field rather than a parameter.
     */
    private Context context;
    /**
     * Last bound holder. The resume and pause callbacks change only this card's layers, and they
     * do nothing until a first bind has set it.
     */
    private BigImgAdVideoViewHolder holder;
    /**
     * Copied from the bean's isItemNight in applyThemeColors. onActivityPause uses it to decide
     * whether the dark ad layer is shown again.
     */
    private boolean nightMode = false;
    /**
     * Read by onItemClick to rewrite the link extension with the recorded touch position.
     */
    private AdClickPositionRecorder positionRecorder;

    /**
     * The holder must be a BigImgAdVideoViewHolder; any other holder type makes the cast throw
     * before bindItem's null checks run.
     */
    @Override
    public void renderItem(Context context, View parent, BaseChannelViewHolder holder, int position, Object item, Channel channel) {
        bindItem(context, parent, (BigImgAdVideoViewHolder) holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View parent) {
        return findHeaderLayout(parent);
    }

    /**
     * Creates a fresh holder on each call; nothing is cached here.
     */
    public BigImgAdVideoViewHolder findHeaderLayout(View parent) {
        return new BigImgAdVideoViewHolder(parent);
    }

    /**
     * 绑定视频布局
     */
    public void bindItem(Context context, View parent, final BigImgAdVideoViewHolder holder,
                          int position, Object item, Channel channel) {
        // A null context, holder or item, or an item that is not a ChannelItemBean, returns before
        // any field on this renderer or any listener on the holder is changed.
        if (context == null || holder == null || item == null) {
            return;
        }
        if (!(item instanceof ChannelItemBean)) {
            return;
        }

        final ChannelItemBean bean = (ChannelItemBean) item;
        this.context = context;
        this.holder = holder;

        // For ad beans the built VideoInfo gets the ad body video type before it is handed to the
        // player, so the player sees the overridden type from the start.
        final VideoInfo videoInfo = VideoUtils.buildVideoInfo(bean);
        if(bean.isAd()){
            videoInfo.setVideoType("video_web_ad_body");
        }

        // The player gets the VideoInfo, this renderer as its render callback, the inherited
        // controller and state listeners, and the row position.
        this.holder.mediaPlayer.setOriginVideoInfo(videoInfo);
        this.holder.mediaPlayer.setMediaPlayerRenderHandlerCallback(this);
        this.holder.mediaPlayer.setOnControllerListener(mediaController);
        this.holder.mediaPlayer.setOnStateChangedListener(viewListener);
        this.holder.mediaPlayer.setPosition(position);
        VideoUtils.fitViewHeight(this.holder.mediaPlayer, false);
        ChannelItemRenderUtil.applyImageTheme(holder.thumb);
        // bindContent later sets the thumbnail again from the bean, or a default drawable when the
        // bean has none, so the bean's value is what remains after this bind.
        this.holder.thumb.setImageUrl(videoInfo.getThumbnail());
        this.holder.channelLeftText.setText(videoInfo.getTitle());
        // Tapping the mask first tells the data callback, if one is set, that the holder is
        // detached, and only then runs dispatchVideo with the VideoInfo built for this bind.
        holder.videoMaskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (dataCallback != null) {
                    dataCallback.onViewDetached(holder);
                }

                dispatchVideo(holder, videoInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A new recorder replaces the field on each bind. The item click puts this card's recorder
        // back into the field before reading it.
        final AdClickPositionRecorder itemRecorder = new AdClickPositionRecorder();
        positionRecorder = itemRecorder;
        // Touch coordinates on the item view are captured by this card's own recorder, which
        // onItemClick later reads to adjust the link extension.
        positionRecorder.recordTouchXY(holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                positionRecorder = itemRecorder;
                onItemClick(bean, position, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bindContent(context, holder, bean, channel);

        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), holder.itemView, bean, this.context, position, channel);

        TextViewUtil.adjustTextView(holder.channelLeftText);
        // An ad impression is reported on every bind, so a card that is bound again reports again.
        ChannelItemRenderUtil.reportAdPv(bean, channel);
        // Theme colors are applied last, so they override any colors set earlier in this bind.
        applyThemeColors(bean, holder);
    }

    /**
     * Chooses colors only from bean.isItemNight. Night uses fixed dark color and drawable ids and
     * shows the media ad layer. Day uses the paired day/night resources, hides that layer and
     * shows the divider.
     */
    private void applyThemeColors(ChannelItemBean bean, BigImgAdVideoViewHolder holder) {
        // Stored so onActivityPause can restore the same ad layer visibility that this branch
        // chooses.
        nightMode = bean.isItemNight();

        if (nightMode) {
            holder.bottomDividerLine.setVisibility(View.GONE);
            holder.adLayerMedia.setVisibility(View.VISIBLE);
            holder.thumb.setStrokeColor(context.getResources().getColor(R.color.color_313133));
            holder.adDesc.setTextColor(context.getResources().getColor(R.color.color_A6A6AD));
            holder.channelLeftText.setTextColor(context.getResources().getColor(R.color.color_CFCFD1));
            holder.resourceDesc.setTextColor(context.getResources().getColor(R.color.color_626266));
            holder.advLabel.setTextColor(context.getResources().getColor(R.color.color_626266));
            holder.advLabel.setBackground(context.getResources().getDrawable(R.drawable.dark_adv_round_corner_normal));
            holder.channelLeftMessage.setTextColor(context.getResources().getColor(R.color.color_626266));
            holder.containerLayout.setBackground(context.getResources().getDrawable(R.drawable.dark_channel_list_new_selector));
            holder.itemDeleteIcon.setImageResource(R.drawable.dark_ifeng_hot_item_del);
        } else {
            holder.bottomDividerLine.setVisibility(View.VISIBLE);
            holder.adLayerMedia.setVisibility(View.GONE);
            holder.channelLeftText.setTextColor(context.getResources().getColor(R.color.day_212223_night_CFCFD1));
            holder.adDesc.setTextColor(context.getResources().getColor(R.color.day_4D4D4D_night_A6A6AD));
            holder.resourceDesc.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
            holder.channelLeftMessage.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
            holder.advLabel.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
            holder.advLabel.setBackground(context.getResources().getDrawable(R.drawable.adv_round_corner_normal));
            holder.containerLayout.setBackground(context.getResources().getDrawable(R.drawable.channel_list_new_selector));
            holder.itemDeleteIcon.setImageResource(R.drawable.ifeng_hot_item_del);

            // Divider rendering from the bean runs only in day mode and after the VISIBLE default,
            // so whatever it sets is the final state.
            ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, bean);
        }
    }

    /**
     * Changes the bean's own link extension in place before opening it. The vid, title and
     * thumbnail written here stay on that link for later clicks and reports.
     */
    private void onItemClick(ChannelItemBean bean, int position, Channel channel) {
        notifyRefresh();
        Extension extension = bean.getLink();
        // 从channelItemBean恢复vid
        extension.setVid(bean.getAdId());
        extension.setTitle(bean.getTitle());
        extension.setThumbnail(bean.getThumbnail());
        // Only the two listed view styles replace the link type; any other style keeps the type
        // the link already has.
        if (TextUtils.equals("videoapp", bean.getViewFromStyle())
                || TextUtils.equals("newvideoh5", bean.getViewFromStyle())) {
            extension.setType(bean.getViewFromStyle());
        }
        // The recorder read here belongs to this card, because the click listener restored the
        // field just before calling.
        extension = positionRecorder.parseAdExtension(extension);
        // Navigation runs before the click report, so the report is sent only after
        // openExtensionWithChannel returns.
        ActivityRouter.openExtensionWithChannel(context, extension, 1, channel);
        reportAdClick(bean, channel);
    }

    /**
     * When the bean carries carousel ad material, that material's ad id and pid replace the bean's
     * own. For example, bean ids "a1"/"p1" with material "a2"/"p2" report "a2"/"p2". Non-ad beans
     * report nothing.
     */
    private void reportAdClick(@NonNull ChannelItemBean bean, Channel channel) {
        if (bean.isAd()) {
            String adId = bean.getAdId();
            String pid = bean.getPid();

            AdMaterial adv = bean.getCarouselAdvContent();
            if (adv != null) {
                adId = adv.getAdId();
                pid = adv.getPid();
            }

            // A null channel is reported with an empty channel id.
            ChannelItemRenderUtil.reportAdExposureDetail(bean.getAsync_click(), bean.getLink(), adId, pid, InfoFlowRecorder.getPicMode(bean),
                    channel != null ? channel.getId() : "");
        }
    }

    /**
     * Hides the mask and ad layer on the last bound holder and tells the data callback that the
     * holder is attached again. With no bind yet it does nothing.
     */
    @Override
    public void onActivityResume() {
        if (holder == null) {
            return;
        }

        holder.videoMaskLayer.setVisibility(View.GONE);
        holder.adLayerMedia.setVisibility(View.GONE);

        if (dataCallback != null) {
            dataCallback.onViewAttached(holder);
        }
    }

    /**
     * Restores the ad layer to match the night flag of the last bind and shows the mask, the
     * reverse of what onActivityResume hides.
     */
    @Override
    public void onActivityPause() {
        if (holder == null) {
            return;
        }

        if (nightMode) {
            holder.adLayerMedia.setVisibility(View.VISIBLE);
        } else {
            holder.adLayerMedia.setVisibility(View.GONE);
        }
        holder.videoMaskLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the thumbnail, video style, top tag or ad icon, title, source text and time, in that
     * order; the early return below skips the time line.
     */
    private void bindContent(Context context, BigImgAdVideoViewHolder holder, ChannelItemBean bean, Channel channel) {
        ChannelItemRenderUtil.applyImageThemeWithContext(this.context, holder.thumb);
        if (!TextUtils.isEmpty(bean.getThumbnail())) {
            holder.thumb.setImageUrl(bean.getThumbnail());
        } else {
            holder.thumb.setImageResource(R.drawable.img_ad_default_normal);
        }
        bindVideoStyle(context, holder, bean, channel);

        RecomTag recomTag = ChannelItemRenderUtil.getTopTag(bean);
        boolean showRecomTag = ChannelItemRenderUtil.isTagVisible(recomTag);
        // A visible tag takes the ad label's place. Otherwise the tag layout is hidden and the ad
        // icon is drawn from the bean.
        if (showRecomTag) {
            ChannelItemRenderUtil.renderTag(recomTag, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
            holder.advLabel.setVisibility(View.GONE);
        } else {
            holder.recomReasonLayout.setVisibility(View.GONE);
            ChannelItemRenderUtil.renderAdIcon(holder.advLabel, bean.getIcon());
        }

        // The title carries the tag text only when a tag exists with text but is not visible as
        // its own view. For example, a tag with text that isTagVisible rejects goes to
        // renderTitleWithTag, while a visible tag or a null tag gives the plain title.
        if (showRecomTag || recomTag == null || TextUtils.isEmpty(recomTag.getText())) {
            ChannelItemRenderUtil.renderTitle(this.context, bean, holder.channelLeftText);
        } else {
            ChannelItemRenderUtil.renderTitleWithTag(this.context, bean, holder.channelLeftText, recomTag);
        }

        // The text is cleared first so the holder never keeps an earlier source. The subscription
        // category wins, and the bean source is used only when the category is missing or empty.
        holder.resourceDesc.setText("");
        boolean showSource = false;
        if (bean.getSubscribe() != null) {
            final String catename = bean.getSubscribe().getCatename();
            if (!TextUtils.isEmpty(catename)) {
                showSource = true;
                holder.resourceDesc.setText(catename);
            }
        }

        if (!showSource && !TextUtils.isEmpty(bean.getSource())) {
            showSource = true;
            holder.resourceDesc.setText(bean.getSource());
        }
        TextViewUtil.refreshTextView(holder.resourceDesc);

        // With both a visible tag and a source shown, the time line is hidden and the method
        // stops.
        if (showRecomTag && showSource) {
            holder.channelLeftMessage.setVisibility(View.GONE);
            return;
        }

        final String time = TimeUtils.formatUpdateTime(bean);
        final String type = bean.getType();

        // The time is hidden when it formats empty or when the bean type is "advert", even if a
        // time exists.
        if (TextUtils.isEmpty(time) || TextUtils.equals("advert", type)) {
            holder.channelLeftMessage.setVisibility(View.GONE);
        } else {
            holder.channelLeftMessage.setVisibility(View.VISIBLE);
            holder.channelLeftMessage.setText(time);
            TextViewUtil.refreshTextView(holder.channelLeftMessage);
        }
    }

    /**
     * Only the "video_custom" style shows the download wrapper and binds the button. Every other
     * style hides the wrapper and uses a uniform 3dp thumbnail radius.
     */
    private void bindVideoStyle(Context context, BigImgAdVideoViewHolder holder, ChannelItemBean bean, Channel channel) {
        if (TextUtils.equals(bean.getViewFromStyle(), "video_custom")) { //直投下载视频
            holder.mediaPlayer.setBackgroundResource(R.drawable.video_download_round_bg);
            // Eight radius values, the first four 3dp and the last four zero, unlike the single
            // uniform radius in the other branch.
            float[] rid = new float[]{context.getResources().getDimension(R.dimen.dimen_3dp),
                    context.getResources().getDimension(R.dimen.dimen_3dp),
                    context.getResources().getDimension(R.dimen.dimen_3dp),
                    context.getResources().getDimension(R.dimen.dimen_3dp),
                    0, 0, 0, 0
            };
            holder.thumb.setRadius(rid);
            holder.adDownloadWrapper.setVisibility(View.VISIBLE);
            holder.adDesc.setText(bean.getAppSource());
            bindDownloadButton(context, holder.adButton, bean, channel);
        } else {
            holder.mediaPlayer.setBackgroundResource(R.drawable.video_round_bg);
            holder.thumb.setRadius((int) context.getResources().getDimension(R.dimen.dimen_3dp));
            holder.adDownloadWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the button for one of two link types: a direct APK download with progress tracking,
     * or an H5 page. Any other link type sets no click listener here.
     */
    private void bindDownloadButton(final Context context, final ProgressButton button,
                                    final ChannelItemBean bean, final Channel channel) {
        // The style's button text is the starting label; the download status below may replace it.
        if (bean.getStyle() != null)
            button.setNormalState(bean.getStyle().getBtn());

        Extension link = bean.getLink();
        if (link == null) {
            return;
        }

        if (TextUtils.equals(bean.getLink().getType(), "videoad_download")) {
            // 下载
            final String downloadUrl = bean.getLink().getAppdownload();
            // The download URL must be http or https and must end with ".apk". For example, an
            // https URL ending in ".zip" fails, and the button is made unclickable with no
            // listener attached.
            if ((!URLUtil.isHttpUrl(downloadUrl) && !URLUtil.isHttpsUrl(downloadUrl))
                    || !downloadUrl.endsWith(".apk")) {
                button.setClickable(false);
                return;
            }
            // A new downloader and listener are created on each bind, and both the callbacks and
            // the click handler below use this pair.
            final ApkDownloader downloader = new ApkDownloader();
            //设置下载的监听器
            final DownloadListener3 listener = new DownloadListener3() {

                @Override
                public void onStart(String id, String name) {
                    if (isSameDownloadTarget(button, id)) {
                        button.setProgress(DownloadTaskManager.getInstance().getProgress(id));
                    }
                }

                @Override
                public void onProgress(String id, String url, long fileSize, long downloadSize, int percent) {
                    if (isSameDownloadTarget(button, id)) {
                        button.setProgress(percent);
                    }
                }

                @Override
                public void onPause(String id, String url, long fileSize, long downloadSize, int lastFilePercent) {
                    if (isSameDownloadTarget(button, id)) {
                        button.setPauseState("继续下载");
                    }
                }

                @Override
                public void onWaiting(String id) {
                    if (isSameDownloadTarget(button, id)) {
                        button.setNormalState("立即下载");
                    }
                }

                @Override
                public void onError(String id, String url, long fileSize, long downloadSize, int errorType) {
                    if (isSameDownloadTarget(button, id)) {
                        button.setNormalState("重试");
                    }
                }

                @Override
                public void onComplete(String id, String url, String path, long fileSize) {
                    if (isSameDownloadTarget(button, id)) {
                        button.setFinishState("立即安装");
                    }
                }
            };
            // The listener is registered for this URL before the current status is read, so the
            // label chosen below is a starting point that later callbacks update.
            downloader.setListener(downloadUrl, listener);
            DownloadStatus status = downloader.getDownloadStatus(downloadUrl);
            // 处理状态与UI的样式
            if (status == null || status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED_FILE_IS_DEL) {
                if (bean.getStyle() != null) {
                    button.setNormalState(bean.getStyle().getBtn());
                }
            } else if (status == DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
                button.setPauseState("继续下载");
            } else if (status == DownloadStatus.DOWNLOAD_STATUS_PAUSE_FROM_LAST) {// 点击继续下载
                button.setPauseLastState("继续下载");
            } else if (status == DownloadStatus.DOWNLOAD_STATUS_WAITTING || status == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {// 下载中
                // 返回下载中的进度百分比
                button.setProgress(DownloadTaskManager.getInstance().getProgress(downloadUrl));
            } else if (status == DownloadStatus.DOWNLOAD_STATUS_ERROR) {// 下载失败
                button.setNormalState("重试");
            } else if (status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {// 下载完成
                button.setFinishState("立即安装");
            }
            // The tag is set to the current bean on every bind. isSameDownloadTarget reads this tag
            // to match callbacks.
            button.setTag(bean);
            // 点击的状态
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap reports an ad exposure first and then builds a file name. An empty
                    // app name becomes a time suffix, and ".apk" is appended unless the name
                    // already ends with it in any letter case. For example, "Game" becomes
                    // "Game.apk" while "Game.APK" is kept as is.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ChannelItemRenderUtil.reportAdExposure(bean.getAsync_click(), bean.getLink());
                    String name = bean.getLink().getAppname();
                    if (TextUtils.isEmpty(name)) {
                        name = DownloadUtils2.getTimeSuffix();
                    }
                    if (!name.toLowerCase().endsWith(".apk")) {
                        name += ".apk";
                    }
                    final String fileName = name;
                    // The action follows the button's own state, not the stored download status.
                    // States 0 and 4 both start a fresh download through the confirm flow.
                    switch (button.getCurrentState()) {
                        case 0:
                        case 4:
                            // 开始下载
                            final DownloadCoreBean coreBean = new DownloadCoreBean(1, downloadUrl, fileName);
                            final DownloadApkInfo info = new DownloadApkInfo();
                            coreBean.setDownloadApkInfo(info);
                            info.setShowType(bean.getAdvShowType());
                            downloader.downloadWithConfirm(context, coreBean, listener, false);
                            break;
                        case 1:
                            // 暂停
                            button.setPauseState("继续下载");
                            downloader.pauseDownload(bean.getLink().getAppdownload());
                            break;
                        case 2:
                            // 继续
                            downloader.startUrlDownload(context, bean.getLink().getAppdownload(),
                                    fileName, true, true, true, false);
                            break;
                        case 3:
                            // 安装
                            DownloadApkHelper cleaner = new DownloadApkHelper();
                            cleaner.openApk(v.getContext(), cleaner.getFinishedFilePath(downloadUrl));
                            break;
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (TextUtils.equals(bean.getLink().getType(), "videoad_h5")) { //h5
            // Opens AdDetailActivity with the link URL, an ad flag and the two page monitor
            // values, then reports the click. The activity is started from the renderer's context
            // field, that is, the context of the most recent bind.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent();
                    intent.setClass(BigImgAdVideoRenderer.this.context, AdDetailActivity.class);
                    intent.putExtra("URL", link.getUrl());

                    intent.putExtra("extra.com.ifeng.extra_url_isad", true);
                    intent.putExtra("pagemonitoropen", link.getPagemonitor_open());
                    intent.putExtra("pagemonitorclose", link.getPagemonitor_close());
                    BigImgAdVideoRenderer.this.context.startActivity(intent);
                    // 广告点击统计
                    reportAdClick(bean, channel);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Returns true only when the button has a tag, the tag's bean has a link, and the callback id
     * equals that link's download URL. For example, a callback for URL A on a button now tagged
     * with a bean for URL B returns false. A non-null tag must be a ChannelItemBean or the cast
     * throws.
     */
    private boolean isSameDownloadTarget(ProgressButton button, String id) {
        if (button == null
                || button.getTag() == null) {
            return false;
        }

        Extension link = ((ChannelItemBean)button.getTag()).getLink();
        if (link == null) {
            return false;
        }

        if (!TextUtils.equals(id, link.getAppdownload())) {
            return false;
        }

        return true;
    }

    /**
     * The layout resource id doubles as this renderer's view type.
     */
    @Override
    public int getViewType() {
        return R.layout.video_ad_big_img_item;
    }
}
