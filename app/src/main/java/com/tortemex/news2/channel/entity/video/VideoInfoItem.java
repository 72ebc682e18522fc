/*
 * Fills the info strip under a video (column, description, cache button, praise and tread counts,
 * two WeChat share icons) as a list item bound to one VideoInfo, and carries out the cache and
 * vote clicks. renderConvertView builds or reuses a ViewHolder, sets the cache button from
 * DownloadManager's record for the built download URL, and wires every listener. A cache click
 * only records the clicked button and image and hands the view to the host; downloadVideo then
 * acts on those recorded views by opening the cache screen, starting a download or showing a
 * toast. Vote state comes from CommentApi per guid, and the counts are kept as strings inside the
 * VideoInfo and changed on each vote click.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.CacheAVActivity;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.PraiseView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BaseChannelItem2;
import unnamed.NumberFormatUtil;
import unnamed.DialogHelper;
import com.tortemex.news2.download.DownloadLintener;
import unnamed.DownloadManager;
import unnamed.DownloadParams;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.SafeToast;
import unnamed.UrlUtil;
import unnamed.CommentApi;

/**
 * An instance keeps state across renders: the views from the last cache click, isCached and
 * whether the user's own vote was already added, so it is tied to the one VideoInfo passed in.
 */
public class VideoInfoItem extends BaseChannelItem2<VideoInfo> {
    /**
     * Set only by the cache container's click listener and read by downloadVideo; until the first
     * cache click both are null and downloadVideo returns at once.
     */
    private TextView download_btn;
    private ImageView img_video_cache_img;
    /**
     * Sent as the page type with every vote; it stays null unless setPty is called.
     */
    private String mPageType;

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public VideoInfoItem setPty(String pty) {
        mPageType = pty;
        return this;
    }

    /**
     * onCacheClick gets the clicked cache container; onWxShareClick gets true from the
     * videoShareWx icon and false from videoShareWxFriends.
     */
    public interface IAccusationCallback {
        void onAccusationClick();
        void onCacheClick(View downloadView);
        void onWxShareClick(boolean sharePermission);
    }

    private IAccusationCallback mAccusationCallback;

    /**
     * The callback may be null; each listener that uses it checks for null first.
     */
    public VideoInfoItem(VideoInfo videoInfo, IAccusationCallback callback) {
        super(videoInfo);
        mAccusationCallback = callback;
    }

    /**
     * The page's tokens of the video (sim id, recommendation token, xtoken) go with the votes.
     */
    public VideoInfoItem(VideoInfo videoInfo, String simId, String rToken, String xToken, IAccusationCallback callback) {
        this(videoInfo, callback);
        // The tokens are written into the VideoInfo itself, and the vote listener later reads them
        // back through getData() when it sends a vote.
        videoInfo.setSimId(simId);
        videoInfo.setrToken(rToken);
        videoInfo.setXtoken(xToken);
    }

    @Override
    public int getResource() {
        return R.layout.video_info_layout;
    }

    @Override
    public int getItemViewType() {
        return 74;
    }

    @Override
    public int getModuleID() {
        return 100;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int parentPosition, String statisticsTag) {
        // The holder lives in the view's tag, so the findViewById lookups run only the first time
        // a view is rendered; a non-null tag must be a ViewHolder or the cast fails.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.downloadFlag = (TextView) convertView.findViewById(R.id.download_btn);
            holder.downloadFlagImage = (ImageView) convertView.findViewById(R.id.img_video_cache_img);
            holder.downloadFlagContainer = (LinearLayout) convertView.findViewById(R.id.download_btn_layout);
            holder.column = (TextView) convertView.findViewById(R.id.video_column);
            holder.desc = (TextView) convertView.findViewById(R.id.video_desc);
            holder.videoInfoLayout = (RelativeLayout) convertView.findViewById(R.id.video_info_layout);
            holder.detailBtn = (ImageView) convertView.findViewById(R.id.video_detial_btn);
            // 赞 踩
            holder.layoutSupport = convertView.findViewById(R.id.layout_support);
            holder.imgSupportView = (PraiseView) convertView.findViewById(R.id.img_video_support);
            holder.txtSupportView = (TextView) convertView.findViewById(R.id.txt_support_cnt);
            holder.layoutDislike = convertView.findViewById(R.id.layout_dislike);
            holder.imgDislikeView = (PraiseView) convertView.findViewById(R.id.img_video_dislike);
            holder.txtDislikeView = (TextView) convertView.findViewById(R.id.txt_dislike_cnt);

            holder.videoShareWx = (ImageView) convertView.findViewById(R.id.video_share_wx);
            holder.videoShareWxFriends = (ImageView) convertView.findViewById(R.id.video_share_wxfriends);

            convertView.setTag(holder);
        }
        // The cache state is set again on every render, since the view may now show another item
        // or the download may have moved on.
        setCacheState(getData().getDownloadUrl(), holder.downloadFlag, holder.downloadFlagImage);
        // The click does not start a download: it stores the button and image found inside the
        // clicked container into fields for downloadVideo, then passes the container to the host.
        holder.downloadFlagContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                download_btn = (TextView)v.findViewById(R.id.download_btn);
                img_video_cache_img = (ImageView)v.findViewById(R.id.img_video_cache_img);

                if (null != mAccusationCallback) {
                    mAccusationCallback.onCacheClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        final TextView tvSuportView = holder.txtSupportView;
        // Changing the praise icon recolours the praise count; setTextColor gets !isPraised, so
        // isSelected is true when the icon reports it is not praised.
        holder.imgSupportView.setOnPraiseListener(new PraiseView.OnPraiseListener() {
            @Override
            public void onPraiseChanged(boolean isPraised) {
                setTextColor(tvSuportView, !isPraised);
            }
        });
        // The tread icon also recolours the praise count, always with the unselected colour; the
        // tread count's colour is not set anywhere in this class.
        holder.imgDislikeView.setOnPraiseListener(new PraiseView.OnPraiseListener() {
            @Override
            public void onPraiseChanged(boolean isPraised) {
                setTextColor(tvSuportView, false);
            }
        });

        // Votes are rendered after the cache and icon listeners are in place; both calls below
        // rebind their listeners on every render.
        renderSupportsAndClickListen(convertView.getContext() ,holder);
        renderShareClickEvent(holder);
    }

    /**
     * Set by setCacheState and startdownload; downloadVideo opens the cache screen only when this
     * is true and the label also reads 已缓存.
     */
    private boolean isCached = false;
    /**
     * 根据缓存状态，设置缓存按钮形状
     */
    private boolean setCacheState(DownloadInfo downloadInfo, TextView downloadBtn, ImageView imageView) {
        // No record means not cached: label 缓存 and false. A finished record gets the finished
        // image and 已缓存; an unfinished one only changes the label to 缓存中 and keeps the current
        // image. Both record cases return true.
        if(downloadInfo == null) {
            isCached = false;
            downloadBtn.setText("缓存");
            return false;
        } else {
            if(downloadInfo.isFinished()) {
                imageView.setImageResource(AppConfig.isNightMode ? R.drawable.cache_video_finished_btn_night : R.drawable.cache_video_finished_btn);
                downloadBtn.setText("已缓存");
                isCached = true;
            } else {
                isCached = true;
                downloadBtn.setText("缓存中");
            }
            return true;
        }
    }

    /**
     * A null or empty URL skips the lookup, so the item shows as not cached.
     */
    private boolean setCacheState(String downloadUrl, TextView downloadBtn, ImageView imageView) {
        // Looks up by the same built URL that downloads are queued under.
        DownloadInfo downloadInfo = null;
        if (!TextUtils.isEmpty(downloadUrl)) {
            DownloadParams downloadParams = new DownloadParams();
            downloadParams.setGuid(getData().getGuid());
            downloadParams.setLength(getData().getLength());
            downloadInfo = DownloadManager.getInstance().findDownload(UrlUtil.buildDownloadUrl(downloadUrl, downloadParams));
        }
        // The default button image is set only when no record exists, because the other overload
        // leaves the image alone for unfinished records.
        if (downloadInfo == null) {
            setCacheBtnImage(imageView);
        }
        return setCacheState(downloadInfo, downloadBtn, imageView);
    }

    private void setCacheBtnImage(ImageView imageView){
        imageView.setImageResource(AppConfig.isNightMode ? R.drawable.cache_video_btn_p_night : R.drawable.cache_video_btn_p);
    }

    public void downloadVideo() {
        TextView downloadBtn = download_btn;
        ImageView imageView = img_video_cache_img;
        // Nothing is done until a cache click has recorded the button and image.
        if (downloadBtn == null || imageView == null) {
            return;
        }
        // Both the flag and the label must agree; while a download runs the label reads 缓存中, so
        // the else branch runs and, once the record is found, shows 正在缓存队列中.
        if (isCached && TextUtils.equals("已缓存", downloadBtn.getText())) {
            // The ref falls back to an id built from the guid when the statistic id is empty, and
            // goes to CacheAVActivity under the extra key "ifeng.page.attribute.ref".
            String ref = getData().getStatisticID();
            if (TextUtils.isEmpty(ref)){
                ref= StatisticUtil.toVideoId(getData().getGuid());
            }
            Intent intent = new Intent(downloadBtn.getContext(), CacheAVActivity.class);
            intent.putExtra("ifeng.page.attribute.ref", ref);
            downloadBtn.getContext().startActivity(intent);
        } else {
            // A null download URL becomes "" so the single empty check below covers both cases.
            String downloadUrl = "";
            if(!TextUtils.isEmpty(getData().getDownloadUrl())) {
                downloadUrl = getData().getDownloadUrl();
            }
            if(!TextUtils.isEmpty(downloadUrl)) {
                final DownloadParams downloadParams = new DownloadParams();
                downloadParams.setGuid(getData().getGuid());
                downloadParams.setLength(getData().getLength());
                // Built from guid and length in the same way as the lookup in setCacheState, so
                // both find the same record; changing one means changing the other.
                final String url = UrlUtil.buildDownloadUrl(downloadUrl, downloadParams);
                DownloadInfo downloadInfo = DownloadManager.getInstance().findDownload(url);
                // Only a missing record starts a download; a finished one toasts 已经缓存 and an
                // unfinished one toasts 正在缓存队列中.
                if(downloadInfo == null) {
                // Offline, a control toast with the network error texts is shown and no download
                // starts.
                if (!NetworkUtils.isNetworkAvailable()) {// 网络异常
                    ToastHelper.getInstance(IfengNewsApp.getInstance())
                            .showControl(R.drawable.toast_slice_wrong, R.string.network_err_title,
                                    R.string.network_err_message);
                } else {
                    // Off Wi-Fi the user confirms in a dialog first; on Wi-Fi the download starts
                    // at once. The dialog has no negative handler, so cancelling does nothing.
                    if (!NetworkUtils.isWifiConnected()) {
                        DialogHelper.showTwoButtonDialog(
                                downloadBtn.getContext(),
                                downloadBtn.getContext().getResources().getString(R.string.video_dialog_title_download),
                                downloadBtn.getContext().getResources().getString(R.string.video_dialog_play_or_not_download),
                                downloadBtn.getContext().getResources().getString(R.string.video_dialog_positive),
                                downloadBtn.getContext().getResources().getString(R.string.video_dialog_negative),
                                new DialogListener(url, downloadBtn, imageView), null);
                    } else {
                        startdownload(url, downloadBtn, imageView);
                    }
                }
                } else if(downloadInfo.isFinished()) {
                    SafeToast.show(downloadBtn.getContext(), "已经缓存");
                } else {
                    SafeToast.show(downloadBtn.getContext(), "正在缓存队列中");
                }
            } else {
                // An empty or null download URL only shows the 下载地址错误 toast.
                SafeToast.show(downloadBtn.getContext(), "下载地址错误");
            }

        }
    }


    /**
     * Sends a cache action statistic (xtoken, show type, id "video_" plus guid) before queuing the
     * download under the built URL with title, type "video" and thumbnail.
     */
    private void startdownload(String url, final TextView downloadBtn, final ImageView imageView) {
        ActionStatistic data =new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticPageType.cache.toString())
                .addXToken(getData().getXtoken())
                .addPty(getData().getShowType())
                .addId("video_"+getData().getGuid())
                .builder();
        data.runStatistics();


        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setTitle(getData().getTitle());
        downloadInfo.setType("video");
        downloadInfo.setThumbnail(getData().getThumbnail());
        downloadInfo.setDownloadListener(new DownloadLintener() {
            @Override
            public void onChange(final DownloadInfo downloadInfo) {
                // Posting through the button runs setCacheState on the main thread, whatever
                // thread reports the change.
                downloadBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        setCacheState(downloadInfo, downloadBtn, imageView);
                    }
                });
            }
        });
        DownloadManager.getInstance().start(downloadInfo);
        SafeToast.show(downloadBtn.getContext(), "开始下载");
        // The label changes at once instead of waiting for the first onChange, so a second tap
        // finds the queued record and only toasts.
        isCached = true;
        downloadBtn.setText("缓存中");
    }

    /**
     * Any button that reaches onClick starts the download; it is passed only as the dialog's
     * positive handler.
     */
    class DialogListener implements DialogInterface.OnClickListener {
        String downloadUrl = "";
        TextView downloadBtn;
        ImageView imageView;

        public DialogListener(String downloadUrl, TextView downloadBtn, ImageView imageView) {
            super();
            this.downloadBtn = downloadBtn;
            this.downloadUrl = downloadUrl;
            this.imageView = imageView;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            startdownload(downloadUrl, downloadBtn, imageView);
        }
    }

    /**
     * Guards the own-vote bump so it happens once per item: the bump is stored in the VideoInfo,
     * and renderSupportsAndClickListen runs on every render. Example: praise "10" with state "1"
     * becomes "11" on the first render and stays 11 on later renders.
     */
    private boolean mOwnVoteCounted = false;

    /** 设置赞 踩点击监听 **/
    public void renderSupportsAndClickListen(Context context, ViewHolder holder) {
        // Vote state as handled here: "1" is praised, "2" is trod, "0" is neither. On the first
        // render, a stored vote adds one to the matching count so the user's own vote shows. The
        // count is written back into the VideoInfo.
        VideoInfo videoInfo = getData();
        boolean addOwnVote = !mOwnVoteCounted;
        mOwnVoteCounted = true;
        String strState = CommentApi.getVoteState(videoInfo.getGuid());
        if ("2".equals(strState)) {
            holder.imgSupportView.setPraiseState(true, false, true);
            holder.imgDislikeView.setPraiseState(false, true, true);
            if (addOwnVote) {
                videoInfo.setTread(String.valueOf(changeViewNum(videoInfo.getTread()) + 1));
            }
        } else if ("0".equals(strState)) {
            holder.imgSupportView.setPraiseState(true, false, true);
            holder.imgDislikeView.setPraiseState(false, false, true);
        } else if ("1".equals(strState)) {
            holder.imgSupportView.setPraiseState(true, true, true);
            holder.imgDislikeView.setPraiseState(false, false, true);
            if (addOwnVote) {
                videoInfo.setPraise(String.valueOf(changeViewNum(videoInfo.getPraise()) + 1));
            }
        }
        // Counts of zero or less show as blank through setViewNum.
        setViewNum(holder.txtDislikeView, changeViewNum(videoInfo.getTread()));
        setViewNum(holder.txtSupportView, changeViewNum(videoInfo.getPraise()));
        // A new listener is built on each render for this holder and VideoInfo; both layouts share
        // it and it branches on the clicked view's id.
        SupportOnclickListener supportOnclickListener = new SupportOnclickListener();
        supportOnclickListener.setParams(context, holder, videoInfo);
        holder.layoutSupport.setOnClickListener(supportOnclickListener);
        holder.layoutDislike.setOnClickListener(supportOnclickListener);
        // When the item hides the tread, only the tread layout is hidden; the praise layout stays
        // shown.
        if (videoInfo.isHideTread()) {
            holder.layoutDislike.setVisibility(View.GONE);
        } else {
            holder.layoutDislike.setVisibility(View.VISIBLE);
        }
    }

    /** 设置微信分享点击事件 **/
    public void renderShareClickEvent(ViewHolder holder) {
        // Both share icons only hand off to the callback; the boolean is the only thing that tells
        // them apart.
        holder.videoShareWxFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != mAccusationCallback) {
                    mAccusationCallback.onWxShareClick(false);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.videoShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != mAccusationCallback) {
                    mAccusationCallback.onWxShareClick(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    static class ViewHolder {

        public TextView column;
        public TextView desc;
        public ImageView detailBtn;
        public TextView downloadFlag;
        public LinearLayout downloadFlagContainer;
        public ImageView downloadFlagImage;
        public RelativeLayout videoInfoLayout;

        public View layoutSupport;
        public PraiseView imgSupportView;
        public TextView txtSupportView;
        public View layoutDislike;
        public PraiseView imgDislikeView;
        public TextView txtDislikeView;

        public ImageView videoShareWxFriends;
        public ImageView videoShareWx;

        /**
         * The private constructor lets only the enclosing class create holders.
         */
        private ViewHolder() {}
    }

    /** 赞 踩点击监听器 **/
    @NBSInstrumented
class SupportOnclickListener implements View.OnClickListener {
        /** 赞/踩 按钮点击时上下文 **/
        private Context mContext;
        /** 被点击的ViewHolder **/
        private ViewHolder mHolder;
        /** 视频对象 **/
        private VideoInfo mBean;

        /**
         * Created only by the enclosing class, which calls setParams before attaching it.
         */
        private SupportOnclickListener() {}

        /** 设置赞/踩时上下文对象和ViewHolder **/
        public void setParams(Context context, ViewHolder holder, VideoInfo bean) {
            // mBean is the VideoInfo from getData(), so the tokens read through getData() below
            // belong to the same video.
            this.mContext = context;
            this.mHolder = holder;
            this.mBean = bean;
        }

        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // With no network the click is ignored: icons, counts and stored votes stay unchanged.
            if (!NetworkUtils.isNetworkAvailable()) {
                // 无网络时不处理
            } else {
                // The vote state is read again on each click, so a second click on the same button
                // cancels the vote.
                String voteState = CommentApi.getVoteState(mBean.getGuid());
                int i = 0;
                switch (view.getId()) {
                    case R.id.layout_support: // 赞
                        // An empty or unparsable praise count leaves i at 0, the same result
                        // changeViewNum gives.
                        if (!TextUtils.isEmpty(mBean.getPraise())) {
                            try {
                                i = Integer.valueOf(mBean.getPraise());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if ("1".equals(voteState)) {
                            // 已赞,再点时,取消赞
                            mHolder.imgSupportView.updatePraiseState(false, false);
                            mHolder.imgDislikeView.updatePraiseState(false, false);
                            // The count never goes below zero here.
                            i = i > 0 ? i - 1 : i;
                            mBean.setPraise(String.valueOf(i));
                            setViewNum(mHolder.txtSupportView, i);
                            CommentApi.cancelVote(mBean.getGuid());
                            break;
                        } else {
                            // 未赞,再点赞
                            mHolder.imgSupportView.updatePraiseState(true, true);
                            mHolder.imgDislikeView.updatePraiseState(false, false);
                            // 点赞之前已踩,则踩减1
                            if ("2".equals(voteState)) {
                                // This decrement has no floor; setViewNum shows zero or less as
                                // blank.
                                mBean.setTread(String.valueOf(changeViewNum(mBean.getTread()) - 1));
                                setViewNum(mHolder.txtDislikeView, changeViewNum(mBean.getTread()));
                            }
                            // Example: praise "5", tread "3", state "2": tread becomes 2, praise
                            // becomes 6, and a "ding" vote is sent.
                            i++;
                            mBean.setPraise(String.valueOf(i));
                            setViewNum(mHolder.txtSupportView, i);
                            String refString = mBean.getStatisticID();
                            if (TextUtils.isEmpty(refString)) {
                                refString = StatisticUtil.toVideoId(mBean.getGuid());
                            }
                            // Sent with the page type from setPty and the tokens from the
                            // six-argument constructor, which are null if the short constructor
                            // was used.
                            CommentApi.sendVote(mBean.getGuid(), "ding", getData().getrToken(), getData().getSimId(),
                                    refString, "", getData().getXtoken(), mPageType, "phvideo", false);
                            CommentApi.addPraise(mBean.getGuid());
                            break;
                        }
                    case R.id.layout_dislike: // 踩
                        // Example: tread "3", state "1", praise "7": praise becomes 6, tread
                        // becomes 4, and a "cai" vote is sent.
                        i = changeViewNum(mBean.getTread());
                        if ("2".equals(voteState)) {
                            // 已踩,再点时,取消踩
                            mHolder.imgSupportView.updatePraiseState(false, false);
                            mHolder.imgDislikeView.updatePraiseState(false, false);
                            // As with praise, cancelling does not take the count below zero.
                            i = i > 0 ? i - 1 : i;
                            mBean.setTread(String.valueOf(i));
                            setViewNum(mHolder.txtDislikeView, i);
                            CommentApi.cancelVote(mBean.getGuid());
                        } else {
                            // 未踩,再点踩
                            mHolder.imgSupportView.updatePraiseState(false, true);
                            mHolder.imgDislikeView.updatePraiseState(true, true);
                            // 踩之前已赞,则赞减1
                            if ("1".equals(voteState)) {
                                mBean.setPraise(String.valueOf(changeViewNum(mBean.getPraise()) - 1));
                                setViewNum(mHolder.txtSupportView, changeViewNum(mBean.getPraise()));
                            }
                            i++;
                            mBean.setTread(String.valueOf(i));
                            setViewNum(mHolder.txtDislikeView, i);
                            String refString = mBean.getStatisticID();
                            if (TextUtils.isEmpty(refString)) {
                                refString = StatisticUtil.toVideoId(mBean.getGuid());
                            }
                            CommentApi.sendVote(mBean.getGuid(), "cai", getData().getrToken(), getData().getSimId(),
                                    refString, "", getData().getXtoken(), mPageType, "phvideo", false);
                            CommentApi.recordDislike(mBean.getGuid());
                        }
                        break;
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * 文字转为数字
     */
    private int changeViewNum(String num) {
        // Null, empty or unparsable text gives 0; for example "12" gives 12 and "abc" gives 0.
        int count = 0;
        if (!TextUtils.isEmpty(num)) {
            try {
                count = Integer.valueOf(num);
            } catch (Exception e) {
            }
        }
        return count;
    }
    /**
     * 设置数字
     */
    private void setViewNum(TextView viewNum, int num) {
        // Zero or negative counts show nothing; positive ones are formatted by NumberFormatUtil.
        if (num <= 0) {
            viewNum.setText("");
        } else {
            viewNum.setText(NumberFormatUtil.format(num));
        }
    }
    /**
     * 设置选中与未选中的文字色
     */
    private void setTextColor(TextView txtSupportView, boolean isSelected) {
        // True picks the day_F54343_night_CB3D3D colour and false the day_A1A1A1_night_5C5C5C
        // colour, both resolved through the view's own context.
        txtSupportView.setTextColor(isSelected
                ? ContextCompat.getColor(txtSupportView.getContext(),
                R.color.day_F54343_night_CB3D3D)
                : ContextCompat.getColor(txtSupportView.getContext(),
                R.color.day_A1A1A1_night_5C5C5C));
    }
}
