/*
 * Shows one audio or video program as a panel with an album header, a title, a play count, a
 * support (like) counter, a cache button and two WeChat share icons. bindAlbum fills the header
 * and the program id that the header tap opens. bindAudio stores the current item, which caching,
 * support toggling and sharing all read. setRecomInfo supplies recommendation values that are
 * passed on to the channel screen, the vote call and the share dialog. A cache tap passes through
 * a network check, a permission request, login and purchase checks and a download-state lookup,
 * and may show a mobile-data dialog before startDownload queues the job. Download callbacks are
 * posted back to refreshCacheState, which updates the button and the shared cacheFinished flag.
 */
package com.tortemex.news2.zhizhi.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.download.DownloadTask;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.zhizhi.ZhiZhiChannelActivity;

import java.util.ArrayList;

import unnamed.PermissionRequester;
import unnamed.AppConfig;
import unnamed.DialogHelper;
import unnamed.DownloadKeyUtil;
import unnamed.DownloadManager;
import unnamed.DownloadListener2;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.UserAccountPrefs;
import unnamed.NetworkUtils;
import unnamed.NumberFormatUtil;
import unnamed.WechatResultHandler;
import unnamed.ShareDialog;
import unnamed.ShareParamFactory;
import unnamed.SupportAnimationPopup;
import unnamed.CommentApi;
import unnamed.ToastHelper;
import unnamed.UrlKeyGenerator;

public class ZhiZhiVideoInfo extends FrameLayout {
    private Context context;
    /**
     * Set only by bindAlbum and sent as the program id extra when the header is tapped, so it
     * stays null until an album is bound.
     */
    private String programId;
    private ImageView thumbnailImage;
    private TextView titleView;
    private TextView authorView;
    private TextView downloadBtn;
    private ImageView cacheImage;
    private LinearLayout downloadBtnLayout;
    private View supportLayout;
    private ImageView supportImage;
    private TextView supportCountView;
    private View dislikeLayout;
    private ImageView dislikeImage;
    private TextView dislikeCountView;
    private TextView playCountView;
    private TextView videoInfoView;
    private TextView columnView;
    private TextView descView;
    private RelativeLayout videoInfoLayout;
    private RelativeLayout videoDetailLayout;
    private ImageView detailBtn;
    /**
     * Current item, replaced on every bindAudio call; caching, support toggling and the share
     * getters read it, and each checks it for null.
     */
    private AudioItem audioItem;
    private ImageView shareWxImage;
    private ImageView shareWxFriendsImage;
    private String simId;
    private String recomToken;
    private Channel channel;
    private String pageRef;
    /**
     * Must be set before the download button is tapped, because requestDownload dereferences it
     * without a null check.
     */
    private PermissionRequester accessPermissionUtils;
    /**
     * Set to true only when refreshCacheState sees a finished download for the current URL; while
     * true, startCache returns at once, and bindAudio clears it for each new item.
     */
    private boolean cacheFinished = false;

    public ZhiZhiVideoInfo(@NonNull Context context) {
        this(context, null);
    }

    public ZhiZhiVideoInfo(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZhiZhiVideoInfo(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout with this view as its parent, so the found views are its children. Only
     * the program info row, the download row, the support row and the two share icons get the
     * click listener; the other views are looked up but get no listener here. The detail panel and
     * the dislike row start hidden.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_zhizhi_video_info, this);
        thumbnailImage = (ImageView) this.findViewById(R.id.img_fm_program_thumbnail);
        titleView = (TextView) this.findViewById(R.id.txt_zhizhi_program_title);
        authorView = (TextView) this.findViewById(R.id.txt_zhizhi_author);
        this.findViewById(R.id.layout_program_info).setOnClickListener(clickListener);
        videoInfoView = (TextView) this.findViewById(R.id.video_info);
        downloadBtn = (TextView) this.findViewById(R.id.download_btn);
        cacheImage = (ImageView) this.findViewById(R.id.img_video_cache_img);
        downloadBtnLayout = (LinearLayout) this.findViewById(R.id.download_btn_layout);
        videoInfoLayout = (RelativeLayout) this.findViewById(R.id.video_info_layout);
        videoDetailLayout = (RelativeLayout) this.findViewById(R.id.video_detial_layout);
        columnView = (TextView) this.findViewById(R.id.video_column);
        descView = (TextView) this.findViewById(R.id.video_desc);
        detailBtn = (ImageView) this.findViewById(R.id.video_detial_btn);
        supportLayout = this.findViewById(R.id.layout_support);
        supportImage = (ImageView) this.findViewById(R.id.img_video_support);
        supportCountView = (TextView) this.findViewById(R.id.txt_support_cnt);
        dislikeLayout = this.findViewById(R.id.layout_dislike);
        dislikeImage = (ImageView) this.findViewById(R.id.img_video_dislike);
        dislikeCountView = (TextView) this.findViewById(R.id.txt_dislike_cnt);
        playCountView = (TextView) this.findViewById(R.id.video_play_count);
        shareWxImage = (ImageView) this.findViewById(R.id.video_share_wx);
        shareWxFriendsImage = (ImageView) this.findViewById(R.id.video_share_wxfriends);

        videoDetailLayout.setVisibility(GONE);
        dislikeLayout.setVisibility(GONE);
        downloadBtnLayout.setOnClickListener(clickListener);
        supportLayout.setOnClickListener(clickListener);
        shareWxFriendsImage.setOnClickListener(clickListener);
        shareWxImage.setOnClickListener(clickListener);
    }

    public PermissionRequester getAccessPermissionUtils() {
        return accessPermissionUtils;
    }

    public void setAccessPermissionUtils(PermissionRequester accessPermissionUtils) {
        this.accessPermissionUtils = accessPermissionUtils;
    }

    /**
     * Returns the cache label so that a caller can pass it, together with getDownloadFlagImage, to
     * startCache.
     */
    public TextView getDownloadFlag() {
        return downloadBtn;
    }

    public ImageView getDownloadFlagImage() {
        return cacheImage;
    }

    /**
     * The four values are only stored here and are read later by the header tap, the support vote
     * and the share dialog, so they should be set before those actions.
     */
    public void setRecomInfo(String simId, String recomToken, Channel channel, String pageRef) {
        this.simId = simId;
        this.recomToken = recomToken;
        this.channel = channel;
        this.pageRef = pageRef;
    }

    /**
     * A null album is ignored, so the previous header and program id stay in place. The loader
     * shows the default drawable while loading and again on error.
     */
    public void bindAlbum(AlbumDetailInfo info) {
        if (info != null) {
            programId = info.getProgramId();
            String thumbnailUrl = info.getHostPoster();
            String programTitle = info.getTitle();
            String hostName = info.getHost();

            final ImageLoadOption options = new ImageLoadOption.Builder(context, thumbnailUrl)
                    .setPlaceholder(R.drawable.app_load_default_normal)
                    .setErrorImage(R.drawable.app_load_default_normal)
                    .setTarget(thumbnailImage).build();
            ImageLoader.load(options);
            titleView.setText(programTitle);
            authorView.setText(hostName);
        }
    }

    /**
     * cacheFinished is reset before the null check, so a finished cache of the previous item never
     * blocks caching of the new one.
     */
    public void bindAudio(AudioItem audioItem) {
        this.audioItem = audioItem;
        cacheFinished = false;
        if (audioItem != null) {
            if (!TextUtils.isEmpty(audioItem.getTitle())) {
                videoInfoView.setVisibility(VISIBLE);
                videoInfoView.setText(audioItem.getTitle());
            } else {
                videoInfoView.setVisibility(GONE);
            }
            String playCount = audioItem.getPlayTime();
            // Both an empty play count and the exact string "0" hide the row; any other value is
            // formatted and followed by the play-count suffix string.
            if (!TextUtils.isEmpty(playCount) && !"0".equals(playCount)) {
                playCountView.setVisibility(VISIBLE);
                playCountView.setText(NumberFormatUtil.formatPlayCount(playCount) + getResources().getString(R.string.video_play_count));
            } else {
                playCountView.setVisibility(GONE);
            }

            // A missing or non-numeric praise value leaves ding at 0, and setCountText then shows
            // an empty label rather than a zero.
            int ding = 0;
            try {
                ding = Integer.parseInt(audioItem.getPraise());
            } catch (Exception e) {

            }
            setCountText(supportCountView, ding);

            // Sets the cache button from whatever the download manager already holds for this
            // video URL, so a previously cached item opens as finished.
            refreshCacheStateByUrl(audioItem.getVideoUrl(), downloadBtn, cacheImage);
        }
    }

    /**
     * Caching starts right away only when the requester reports that storage permission is
     * available; otherwise nothing more happens in this method.
     */
    private void requestDownload() {
        if (getAccessPermissionUtils().requestPermissionsWithGuide(124, true, 2,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
            startCache(downloadBtn, cacheImage);
        }
    }

    /**
     * Carries the URL, key and target views into the mobile-data confirmation dialog, because the
     * dialog's callback only receives the dialog and a button value.
     */
    class DownloadDialogListener implements DialogInterface.OnClickListener {
        TextView textView;
        ImageView imageView;
        String downloadKey = "";
        String url = "";

        public DownloadDialogListener(String cacheUrl, String downloadKey, TextView textView, ImageView imageView) {
            this.textView = textView;
            this.downloadKey = downloadKey;
            this.imageView = imageView;
            this.url = cacheUrl;
        }

        /**
         * The button value is ignored; any click delivered to this listener starts the download.
         */
        @Override
        public void onClick(DialogInterface dialog, final int which) {
            startDownload(url, downloadKey, textView, imageView);
        }
    }

    /**
     * Builds a video download job from the current audioItem, which startCache has already checked
     * for null, and hands it to the shared DownloadManager.
     */
    private void startDownload(final String cacheUrl, final String downloadKey, final TextView textView, final ImageView imageView) {
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.action, "type=" + StatisticUtil.StatisticPageType.cache);

        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(cacheUrl);
        downloadInfo.setKey(downloadKey);
        downloadInfo.setTitle(audioItem.getTitle());
        downloadInfo.setType("video");
        downloadInfo.setPosterUrl(audioItem.getPosterUrl());

        downloadInfo.setListener(new DownloadListener2() {
            @Override
            public void onDownloadInfo(final DownloadInfo downloadInfo) {
                // Posting through the text view makes refreshCacheState run on the main thread,
                // whatever thread the manager calls the listener on.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshCacheState(downloadInfo, textView, imageView);
                    }
                });
            }
        });

        final DownloadManager task = DownloadManager.getInstance();
        task.start(downloadInfo);


        // The confirmation toast and the in-progress label are set right after start, before any
        // progress callback; the text colour follows night mode.
        new ToastHelper(textView.getContext()).show("已加入缓存列表");
        textView.setText("缓存中");
        int resId = R.color.channel_list_title_color;
        if (AppConfig.isNightMode) {
            resId = R.color.channel_list_title_night_color;
        }
        textView.setTextColor(textView.getContext().getResources().getColor(resId));

    }

    /**
     * The early returns run in order: already cached, no item, missing views, then the login and
     * purchase checks. Login counts only when the account is logged in and has a non-null uid. For
     * example, free=0 while logged out shows the login toast; free=1 and isBuy=0 while logged in
     * is blocked; free=1 and isBuy=1 while logged in goes on to the URL check.
     */
    public void startCache(final TextView textView, final ImageView imageView) {
        if (cacheFinished) return;
        if (audioItem == null) return;

        if (textView == null || imageView == null) return;
        int free = audioItem.getFree();
        int buy = audioItem.getIsBuy();
        boolean userLogined = false;
        if (UserAccountPrefs.getInstanceFor(context).isLoggedIn()) {
            String uidStr = UserAccountPrefs.getInstanceFor(context).getString("uid");
            if (null != uidStr) {
                userLogined = true;
            }
        }

        if (!userLogined) {//如果没有登录，则提示登录
            if (free == 0) {
                new ToastHelper(textView.getContext()).show("缓存请先登录");
            } else {
                new ToastHelper(textView.getContext()).show("付费内容需购买后缓存，如已购买，请先登录");
            }
            return;
        } else {//如果登录了，则判断是否付费
            if (free == 1 && buy == 0) {
                new ToastHelper(textView.getContext()).show("付费内容需购买后缓存");
                return;
            }
        }

        // A null or empty video URL becomes "" and goes to the final else, which shows the
        // bad-address toast.
        final String cacheUrl = TextUtils.isEmpty(audioItem.getVideoUrl()) ? "" : audioItem.getVideoUrl();
        if (!TextUtils.isEmpty(cacheUrl)) {
            // The key comes from the URL through UrlKeyGenerator, so the same video URL always
            // maps to the same manager entry.
            String downloadKey = DownloadKeyUtil.generateKey(cacheUrl, new UrlKeyGenerator());
            int selectedStatus = getDownloadStatus(downloadKey);
            // State 1 or 4 only shows the already-queued toast and state 2 returns silently. Any
            // other value, including the STATE_EXCEPTION ordinal that getDownloadStatus returns
            // when there is no live entry, falls through to a second lookup.
            if (selectedStatus == 1 || selectedStatus == 4) {
                new ToastHelper(textView.getContext()).show("已加入缓存列表");
            } else if (selectedStatus == 2) {
                return;
            } else {
                // A lookup that is not null and not deleted here means the entry exists with some
                // other state, so no new download is queued for it; a fresh download starts when
                // the manager has no live entry for the key.
                DownloadInfo selectedDown = DownloadManager.getInstance().findDownload(downloadKey);
                if (selectedDown != null && !selectedDown.isDeleted()) {
                    if (selectedDown.isFinished()) {
                        new ToastHelper(textView.getContext()).show("已经缓存");
                    } else {
                        new ToastHelper(textView.getContext()).show("已加入缓存列表");
                    }
                } else {
                    //启动下载
                    if (!NetworkUtils.isNetworkAvailable()) {
                        // Offline shows the shared network error, mobile data asks for
                        // confirmation first, and any other connected network starts the download
                        // at once.
                        ToastHelper.getInstance(IfengNewsApp.getInstance()).showNetworkError();
                    } else if (NetworkUtils.isMobileNetwork()) {
                        DialogHelper.showTwoButtonDialog(textView.getContext(),
                                textView.getContext().getResources().getString(R.string.video_dialog_title_download),
                                textView.getContext().getResources().getString(R.string.video_dialog_play_or_not_download),
                                textView.getContext().getResources().getString(R.string.video_dialog_positive),
                                textView.getContext().getResources().getString(R.string.video_dialog_negative),
                                new DownloadDialogListener(cacheUrl, downloadKey, textView, imageView), null);
                    } else {
                        startDownload(cacheUrl, downloadKey, textView, imageView);
                    }
                }
            }
        } else {
            new ToastHelper(textView.getContext()).show("下载地址错误");
        }
    }

    /**
     * Static so it can be called without an instance. An empty key, no entry, or an entry marked
     * deleted all return the STATE_EXCEPTION ordinal, so callers treat these three cases alike.
     */
    public static int getDownloadStatus(String downloadKey) {
        if (!TextUtils.isEmpty(downloadKey)) {
            DownloadInfo selectedDown = DownloadManager.getInstance().findDownload(downloadKey);
            if (selectedDown != null && !selectedDown.isDeleted()) {
                return selectedDown.getState();
            }
        }
        return DownloadTask.Status.STATE_EXCEPTION.ordinal();
    }

    /**
     * Returns false and resets the button to its idle label when there is no download. For
     * example, a callback for an earlier video's job that arrives after bindAudio has switched
     * items has a different URL, so it resets the button instead of showing the other video's
     * progress. An empty download URL skips the comparison. A finished job sets the finished icon
     * and cacheFinished; an unfinished one shows the in-progress label. Both of these return true.
     */
    private boolean refreshCacheState(DownloadInfo selectedDown, TextView textView, ImageView imageView) {
        if (selectedDown == null) {
            cacheFinished = false;
            textView.setText("缓存");
            setCacheBtnImage(imageView);
            return false;
        }
        if (selectedDown != null && audioItem != null) {
            String url = audioItem.getVideoUrl();
            String cacheUrl = selectedDown.getDownloadUrl();
            if (!TextUtils.isEmpty(cacheUrl) && !cacheUrl.equals(url)) {
                cacheFinished = false;
                textView.setText("缓存");
                setCacheBtnImage(imageView);
                return false;
            }
        }
        if (selectedDown.isFinished()) {
            imageView.setImageResource(AppConfig.isNightMode ? R.drawable.cache_finished_btn_night : R.drawable.cache_finish_btn_day);
            textView.setText("已缓存");
            cacheFinished = true;
        } else {
            textView.setText("缓存中");
            setCacheBtnImage(imageView);
            return true;
        }
        return true;
    }

    private boolean refreshCacheStateByUrl(final String url, final TextView textView, final ImageView imageView) {
        final DownloadManager manager = DownloadManager.getInstance();
        // The lookup uses the raw URL, and a null result passes through refreshCacheState, which
        // resets the button to idle.
        DownloadInfo selectedDown = manager.findDownload(url);
        if (selectedDown == null) {
            setCacheBtnImage(imageView);
        }
        return refreshCacheState(selectedDown, textView, imageView);
    }

    private void setCacheBtnImage(ImageView imageView) {
        if (AppConfig.isNightMode) {
            imageView.setImageResource(R.drawable.cache_btn_p);
        } else {
            imageView.setImageResource(R.drawable.cache_btn_p);
        }
    }

    /**
     * Field initializers run after the super constructor but before the constructor body calls
     * initView, so this listener is already assigned when initView attaches it. Every tap,
     * including support and opening the program, is dropped with a network error toast when
     * offline.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.getInstance(context).showNetworkError();
            } else {
                switch (v.getId()) {
                    case R.id.download_btn_layout:
                        requestDownload();
                        break;

                    case R.id.layout_program_info:
                        // The extras combine the values from setRecomInfo with the album's
                        // programId, while the page ref is fixed. The slide transition is applied
                        // only when the context is an Activity.
                        Intent intent = new Intent(context, ZhiZhiChannelActivity.class);
                        intent.putExtra("extra.com.ifeng.news2.channel", channel);
                        intent.putExtra("extra.com.ifeng.news2.recom_Token", recomToken);
                        intent.putExtra("extra.item.simid", simId);
                        intent.putExtra("extra.com.ifeng.news2.page.ref", "zzvideo");
                        intent.putExtra("zz.detail.PROGRAM_ID", programId);
                        context.startActivity(intent);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                        break;

                    case R.id.layout_support:
                        toggleSupport();
                        break;

                    case R.id.video_share_wx:
                        share(true);
                        break;
                    case R.id.video_share_wxfriends:
                        share(false);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The stored support state for the resource decides the direction, and the praise string is
     * parsed as in bindAudio. For example, praise "5" already supported becomes 4 and the support
     * is removed; not yet supported, it becomes 6, the pop animation plays, a vote is sent and the
     * support is saved. Writing the count back into audioItem keeps later toggles consistent.
     */
    private void toggleSupport() {
        if (audioItem != null) {
            String status = CommentApi.getSupportState(audioItem.getResourceId());
            int support = 0;
            if (!TextUtils.isEmpty(audioItem.getPraise())) {
                try {
                    support = Integer.valueOf(audioItem.getPraise());
                } catch (Exception e) {
                    support = 0;
                }
            }

            if ("1".equals(status)) {
                supportImage.setImageResource(AppConfig.isNightMode ? R.drawable.tag_support_unclick_night : R.drawable.tag_support_unclick_night);
                // The count is clamped so that removing a support from 0 or from an unparseable
                // value stays at 0 instead of going negative.
                support = support <= 0 ? 0 : support - 1;
                audioItem.setPraise(String.valueOf(support));
                setCountText(supportCountView, support);
                CommentApi.removeSupport(audioItem.getResourceId());
            } else {
                supportImage.setImageResource(AppConfig.isNightMode ? R.drawable.tag_support_click_night : R.drawable.tag_support_click);
                SupportAnimationPopup.show(context, supportImage);
                audioItem.setPraise(String.valueOf(++support));
                setCountText(supportCountView, support);
                CommentApi.vote(audioItem.getResourceId(), "ding", recomToken, simId, audioItem.getResourceId(), "", pageRef, "");
                CommentApi.saveSupport(audioItem.getResourceId());
            }
        }
    }

    /**
     * Zero and negative counts show an empty label; positive counts go through the shared count
     * formatter.
     */
    private void setCountText(TextView textView, int count) {
        if (count <= 0) {
            textView.setText("");
        } else {
            textView.setText(NumberFormatUtil.formatCount(count));
        }
    }

    /**
     * Builds the dialog from the current item, where the getters return "" when no item is bound,
     * plus the recommendation values. The flag is true for the WeChat icon and false for the
     * friends icon.
     */
    private void share(boolean isWeiXin) {
        ShareDialog shareHelper = new ShareDialog(context, new WechatResultHandler(context), getShareUrl(), getShareTitle(),
                getShareContent(), getShareImage(), "video_" + getDocumentId(),
                StatisticUtil.StatisticPageType.video, BaseShareUtil.ArticleType.other, StatisticUtil.TagId.t39, channel, recomToken, simId, ShareParamFactory.getInstance().createShareParam(audioItem));
        if (isWeiXin) {
            shareHelper.shareToWeixin(true);
        } else {
            shareHelper.shareToWeixin(false);
        }
    }

    /**
     * Gives an empty string instead of null when no item is bound, so the dialog always receives a
     * string.
     */
    private String getShareUrl() {
        if (audioItem != null) {
            return audioItem.getShareUrl();
        }
        return "";
    }

    private String getShareTitle() {
        if (audioItem != null) {
            return audioItem.getTitle();
        }
        return "";
    }

    private String getShareContent() {
        if (audioItem != null) {

        }
        return "";
    }

    private ArrayList<String> getShareImage() {
        return new ArrayList<>();
    }

    private String getDocumentId() {
        return "";
    }
}
