/*
 * Renders an app-download ad item with a double image, title, source, app source and a download
 * button that follows download state. renderItem first asks adjustAdView whether the item can be
 * shown, then binds the ad click, title, sources, button, page-view report, delete button and
 * divider. bindDownloadButton sets the button's starting look from the stored DownloadStatus for
 * the item's .apk URL and tags the button with the item. Clicks are routed by the button's current
 * state to pause, download, install or a confirmed new download. The holder receives download
 * callbacks and changes the button only when the callback URL equals the tagged item's download
 * URL.
 */
package com.tortemex.news2.channel.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.download.DownloadApkInfo;
import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.download.core.constant.DownloadStatus;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.DoubleImgADView;
import com.tortemex.news2.widget.ProgressButton;

import unnamed.ChannelRenderHandler;
import unnamed.ChannelItemRenderUtil;
import unnamed.TextViewUtil;
import unnamed.DownloadTaskManager;
import unnamed.DownloadUtils2;
import unnamed.DownloadListener3;
import unnamed.ApkDownloader;
import unnamed.DownloadApkHelper;

public class SwitchLargeAppRenderHandler extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View contentView, BaseChannelViewHolder vh, int pos, Object item, Channel channel) {
        renderItem(context, contentView, (LargeAppDoubleViewHolder) vh, pos, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View baseView) {
        return findHeaderLayout(baseView);
    }

    public LargeAppDoubleViewHolder findHeaderLayout(View baseLayout) {
        return new LargeAppDoubleViewHolder(baseLayout);
    }

    public void renderItem(Context context, final View contentView, final LargeAppDoubleViewHolder vh, final int pos, final Object item, final Channel channel) {
        // A null item only hides the delete area. The rest of the recycled holder, parentLayout
        // included, keeps whatever the previous bind set.
        if (item == null) {
            vh.delClick.setVisibility(View.GONE);
            return;
        }

        // False is only possible on the image path. Then the whole item is hidden and nothing else
        // is bound; otherwise it is shown again, since a recycled holder may have been hidden.
        final boolean isAd = adjustAdView(context, vh, item);
        if (!isAd) {
            vh.parentLayout.setVisibility(View.GONE);
            vh.delClick.setVisibility(View.GONE);
            return;
        }
        vh.parentLayout.setVisibility(View.VISIBLE);

        ChannelItemRenderUtil.bindAdClick(context, item, vh.titleText, channel, contentView, pos);
        ChannelItemRenderUtil.renderTitle(context, item, vh.titleText);
        ChannelItemRenderUtil.renderAppSource(context, item, vh.appSource, channel);
        bindDownloadButton(vh, context, vh.downloadButton, item, channel);
        bindSource(context, vh.sourceText, item, channel);
        TextViewUtil.applyTextSize(vh.sourceText);
        // reportAdPv runs on every bind that reaches this point, so it is not limited to the first
        // time an item is shown.
        ChannelItemRenderUtil.reportAdPv(item, channel);
        TextViewUtil.applyTextStyle(vh.titleText);
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), contentView, item, context, pos, channel);
        ChannelItemRenderUtil.renderBottomDivider(vh.bottomDivider, item);
    }

    /**
     * These kinds are used only inside adjustAdView. The image kind is the one where a failed
     * double-image render hides the item.
     */
    private static final int AD_ITEM_NORMAL = 0;
    private static final int AD_ITEM_IMAGE = 1;

    /**
     * Returns false only when the object is a ChannelItemBean with adapter type 46 and
     * renderDoubleImage reports false. Example: such an item whose double image fails gives false,
     * and renderItem hides the row. Any other ChannelItemBean, or any non-ChannelItemBean object,
     * gives true.
     */
    private boolean adjustAdView(Context context, LargeAppDoubleViewHolder vh, Object obj) {
        boolean rst = true;
        int adType = AD_ITEM_NORMAL;
        if (obj instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) obj;
            int adapterType = item.getAdapterType();
            if (adapterType == 46) {
                adType = AD_ITEM_IMAGE;
            }
            // The ad icon is rendered for every ChannelItemBean, whichever ad kind it ends up
            // with.
            ChannelItemRenderUtil.renderAdIcon(vh.spreadIcon, item.getIcon());
        }

        if (adType != AD_ITEM_NORMAL) {
            rst = ChannelItemRenderUtil.renderDoubleImage(context, obj, vh.bigImgAd);
        } else {
            // In the normal case the view is disabled before rendering and the render result is
            // dropped, so the item always stays visible.
            vh.bigImgAd.disable();
            ChannelItemRenderUtil.renderDoubleImage(context, obj, vh.bigImgAd);
        }
        return rst;
    }

    /**
     * 显示来源，没有来源时隐藏
     */
    private void bindSource(Context context, TextView sourceText, Object object, Channel channel) {
        // Objects that are not ChannelItemBean leave sourceText as the recycled holder had it.
        if (object instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) object;

            String source = bean.getSource();
            if (TextUtils.isEmpty(source)) {
                sourceText.setVisibility(View.GONE);
            } else {
                sourceText.setVisibility(View.VISIBLE);
                sourceText.setText(source);
            }
        }
    }

    private void bindDownloadButton(final LargeAppDoubleViewHolder vh, final Context context, final ProgressButton downloadButton, final Object obj, final Channel channel) {
        if (obj instanceof ChannelItemBean) {
            final ChannelItemBean itemBean = (ChannelItemBean) obj;
            // An empty h5 text hides the button and skips all download wiring below.
            if (TextUtils.isEmpty(itemBean.getH5text())) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setNormalState(itemBean.getH5text());
                final String downloadUrl = itemBean.getLink().getAppdownload();
                // Only an http or https URL ending in .apk gets a click handler. For example, a
                // URL ending in .apk?x=1 fails the suffix test, and the button stays visible with
                // the h5 text but cannot be clicked. A null URL also lands here, because URLUtil
                // rejects it before endsWith is reached.
                if (!(URLUtil.isHttpUrl(downloadUrl) || URLUtil.isHttpsUrl(downloadUrl)) || !downloadUrl.endsWith(".apk")) {
                    downloadButton.setClickable(false);
                } else {
                    final ApkDownloader downloader = new ApkDownloader();
                    // The holder, a DownloadListener3, is passed as the listener for this URL. Its
                    // callbacks filter again by URL through matchesUrl.
                    downloader.setListener(downloadUrl, vh);

                    DownloadStatus status = downloader.getDownloadStatus(downloadUrl);
                    // A null status and COMPLETED_FILE_IS_DEL both show the h5 text in the normal
                    // state. Any status not listed in the branches below keeps the normal state
                    // set earlier in this method.
                    if (status == null || status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED_FILE_IS_DEL) {
                        downloadButton.setNormalState(itemBean.getH5text());
                    } else {
                        if (status == DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
                            downloadButton.setPauseState("\u7ee7\u7eed\u4e0b\u8f7d");
                        } else if (status == DownloadStatus.DOWNLOAD_STATUS_WAITTING || status == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
                            // Waiting and downloading both show the progress held by the task
                            // manager singleton for this URL.
                            downloadButton.setProgress(DownloadTaskManager.getInstance().getProgress(downloadUrl));
                        } else if (status == DownloadStatus.DOWNLOAD_STATUS_PAUSE_FROM_LAST) {
                            downloadButton.setPauseLastState("\u7ee7\u7eed\u4e0b\u8f7d");
                        } else if (status == DownloadStatus.DOWNLOAD_STATUS_ERROR) {
                            downloadButton.setNormalState("\u91cd\u8bd5");
                        } else if (status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
                            downloadButton.setFinishState("\u7acb\u5373\u5b89\u88c5");
                        }
                    }

                    // matchesUrl reads this tag to decide which download callbacks belong to this
                    // button, so it is set to the item of every bind.
                    downloadButton.setTag(itemBean);
                    final AdClickPositionRecorder recorder = new AdClickPositionRecorder();

                    // The touch recorder is attached to the delete area, not to the download
                    // button.
                    recorder.recordTouchXY(vh.delClick);
                    downloadButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Exposure is reported on every click, before the state is read, so
                            // pause and install clicks are reported too.
                            ChannelItemRenderUtil.reportAdExposure(itemBean.getAsync_click(), itemBean.getLink());
                            String appTitle = itemBean.getLink().getAppname();
                            // A missing app name falls back to the getTimeSuffix value. Either way
                            // the name is forced to end in .apk, compared case-insensitively:
                            // "Game" becomes "Game.apk", while "Game.APK" is kept.
                            if (TextUtils.isEmpty(appTitle)) {
                                appTitle = DownloadUtils2.getTimeSuffix();
                            }
                            if (!appTitle.toLowerCase().endsWith(".apk")) {
                                appTitle += ".apk";
                            }
                            // The button's current state picks the action, and values outside 0 to
                            // 4 do nothing. State 1 switches the button to its pause look and then
                            // pauses. State 2 calls startUrlDownload, 3 opens the finished file,
                            // and 0 and 4 start a download behind a confirmation.
                            int tag = downloadButton.getCurrentState();
                            switch (tag) {
                                case 1:
                                    downloadButton.setPauseState("\u7ee7\u7eed\u4e0b\u8f7d");
                                    downloader.pauseDownload(itemBean.getLink().getAppdownload());
                                    break;
                                case 2:
                                    downloader.startUrlDownload(context, itemBean.getLink().getAppdownload(), appTitle, true, true, true, false);
                                    break;
                                case 3:
                                    DownloadApkHelper helper = new DownloadApkHelper();
                                    String appPath = helper.getFinishedFilePath(downloadUrl);
                                    helper.openApk(view.getContext(), appPath);
                                    break;
                                case 0:
                                case 4:
                                    // The core bean carries the ad show type through a new
                                    // DownloadApkInfo. The holder is passed to downloadWithConfirm
                                    // as it was to setListener during the bind.
                                    DownloadCoreBean coreBean = new DownloadCoreBean(1, downloadUrl, appTitle);
                                    DownloadApkInfo downloadApkInfo = new DownloadApkInfo();
                                    coreBean.setDownloadApkInfo(downloadApkInfo);
                                    downloadApkInfo.setShowType(itemBean.getAdvShowType());
                                    downloader.downloadWithConfirm(context, coreBean, vh, false);
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getViewType() {
        return R.layout.switch_large_app_item_layout;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the handler that created it.
     * Each of its callbacks does nothing unless matchesUrl accepts the URL, which keeps a recycled
     * holder from showing another row's progress.
     */
    public class LargeAppDoubleViewHolder extends BaseChannelViewHolder implements DownloadListener3 {

        public AutoSplitTextView titleText;
        public TextView sourceText;
        public DoubleImgADView bigImgAd;
        public ProgressButton downloadButton;
        public TextView appSource;
        public TextView spreadIcon;
        public LinearLayout parentLayout;
        public FrameLayout delClick;
        public View bottomDivider;

        public LargeAppDoubleViewHolder(View baseLayout) {
            super(baseLayout);
        }

        @Override
        public void initViews(View baseLayout) {
            titleText = (AutoSplitTextView) baseLayout.findViewById(R.id.title_text);
            bigImgAd = (DoubleImgADView) baseLayout.findViewById(R.id.big_img_ad);
            sourceText = (TextView) baseLayout.findViewById(R.id.source_txt);
            downloadButton = (ProgressButton) baseLayout.findViewById(R.id.download_icon);
            spreadIcon = (TextView) baseLayout.findViewById(R.id.spread_icon);
            appSource = (TextView) baseLayout.findViewById(R.id.app_source);
            parentLayout = (LinearLayout) baseLayout.findViewById(R.id.switch_parent_layout);
            delClick = (FrameLayout) baseLayout.findViewById(R.id.del_click);
            bottomDivider = baseLayout.findViewById(R.id.bottom_divider_line);
        }

        @Override
        public void clearClick() {
            // Besides removing the delete and download click listeners, this passes the holder to
            // a new ApkDownloader's setGlobalListener and releases the double image view.
            super.clearClick();
            delClick.setOnClickListener(null);
            downloadButton.setOnClickListener(null);
            new ApkDownloader().setGlobalListener(this);
            bigImgAd.release();
        }

        /**
         * The tag is cast to ChannelItemBean without a type check; bindDownloadButton sets it to
         * the bound ChannelItemBean. A null button, tag or link gives false. TextUtils.equals
         * treats two nulls as equal, so a null callback URL matches a link whose download URL is
         * null.
         */
        private boolean matchesUrl(String url) {
            if (downloadButton == null || downloadButton.getTag() == null) {
                return false;
            }
            Object object = downloadButton.getTag();
            ChannelItemBean bean = (ChannelItemBean) object;
            Extension link = bean.getLink();
            if (link == null) {
                return false;
            }
            String appDownloadUrl = link.getAppdownload();
            if (!TextUtils.equals(url, appDownloadUrl)) {
                return false;
            }
            return true;
        }

        @Override
        public void onProgress(String url, String fileName, long receivedLen, long totalLen, int progress) {
            if (matchesUrl(url)) {
                downloadButton.setProgress(progress);
            }
        }

        @Override
        public void onPause(String url, String fileName, long receivedLen, long totalLen, int progress) {
            if (matchesUrl(url)) {
                downloadButton.setPauseState("\u7ee7\u7eed\u4e0b\u8f7d");
            }
        }

        @Override
        public void onWaiting(String url) {
            // For a waiting callback this shows the normal state with a fixed label, whereas
            // bindDownloadButton shows progress for a waiting status.
            if (matchesUrl(url)) {
                downloadButton.setNormalState("\u7acb\u5373\u4e0b\u8f7d");
            }
        }

        @Override
        public void onComplete(String url, String fileName, String filePath, long fileSize) {
            if (matchesUrl(url)) {
                downloadButton.setFinishState("\u7acb\u5373\u5b89\u88c5");
            }
        }


        @Override
        public void onStart(String url, String path) {
            if (matchesUrl(url)) {
                // onStart reads progress from the task manager instead of a callback argument, the
                // same source bindDownloadButton uses for a downloading item.
                downloadButton.setProgress(DownloadTaskManager.getInstance().getProgress(url));
            }
        }

        @Override
        public void onError(String url, String path, long receivedLen, long totalLen, int progress) {
            if (matchesUrl(url)) {
                downloadButton.setNormalState("\u91cd\u8bd5");
            }
        }
    }
}
