/*
 * Shows one audio album: a header with cover, seek bar and playback buttons, an HTML description
 * in a WebView, a slide-up playlist in a RecyclerView, and a paged comment list in a ListView that
 * carries the header and WebView as list headers. loadData picks a source (the program list, the
 * related list, or downloaded files when offline or in disc-cache mode) and hands the result to
 * applyAlbumData. applyAlbumData picks currentIndex, decides whether to hand the album to
 * AudioPlayerManager, and loads the description and the comments for that item. The player reports
 * back through playerListener, whose callbacks update controls, cover and currentIndex;
 * onProgramChanged starts loadData again. Fields such as audioItems, currentIndex, playingId and
 * programId are written by both the load path and the player path.
 */
package com.tortemex.news2.zhizhi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.widget.NestedScrollView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.zhizhi.AlbumData;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommentListResult;
import com.tortemex.news2.comment.CommenterCreditBean;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tortemex.news2.util.ConstantManager;
import unnamed.ActivityRouter;
import unnamed.LoadMoreData;
import unnamed.LoadMoreItem;
import unnamed.DownloadManager;
import unnamed.VideoUtils;
import unnamed.VideoParams;
import unnamed.ShareDialog;
import unnamed.WechatResultHandler;
import unnamed.CollectionManager;
import unnamed.TimeFormatter;
import unnamed.ScreenUtil;
import unnamed.ClipboardUtil;
import unnamed.LocationHelper;
import unnamed.DensityUtil;
import unnamed.UrlUtil;
import unnamed.KeyboardUtil;
import com.tortemex.news2.util.SubscriptionUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.PlayerCore;
import unnamed.LoginJumper;
import unnamed.ViewAnimUtil;
import unnamed.AudioPlayerListener;
import unnamed.AudioPlayerManager;
import unnamed.AudioCacheListener;
import unnamed.AudioDownloadManager;
import unnamed.ItemClickListener;
import unnamed.CacheClickListener;
import unnamed.TimeUtils;
import unnamed.AlbumDataCallback;
import unnamed.AlbumDataRequest;
import unnamed.ZhiZhiStatistic;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.CommentPublishListener;
import unnamed.DeviceUtil2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.BaseChannelItem2;
import unnamed.CommentItem;
import com.tortemex.news2.comment.CommentAdapter;
import unnamed.CommentItemBinder;
import unnamed.LoadMoreChildItem;
import unnamed.CommentPopupMenu;
import unnamed.CommentListHelper;

/**
 * 知之详情
 */

public class ZhiZhiDetailActivity extends IfengListLoadableActivity<AudioDetailItem> implements AbsListView.OnScrollListener, JsBridge.OnZhiZhiExpandDetailListener {

    /**
     * Starting value of pageSize. computeLastPage uses it to turn a clicked list position into a
     * page number; for example, position 45 gives 45 / 20 + 1 = 3.
     */
    private static final int DEFAULT_PAGE_SIZE = 20; // 默认每页数量

    /**
     * Besides its back and menu buttons, its measured height is added to the status bar height to
     * place the comment popup below the bar.
     */
    private IfengTop ifengTop;

    // JS 接口名
    private static final String KEY = "ground";
    /**
     * setupWebView registers one JsBridge instance under both KEY and KEYS, so page scripts reach
     * the same bridge under either name.
     */
    private static final String KEYS = "grounds";

    /**
     * playListBg and playListLayout are shown and hidden as a pair by togglePlayList.
     * onBackPressed checks playListBg's visibility so that back closes an open playlist before it
     * leaves the page.
     */
    private View topCenterContainer, playListLayout, playListBg, headerView, purchaseLayout, programInfoLayout, lineDivider;
    /**
     * Visible only in the no-network layout set by showNoNetwork. A tap on it calls loadData again
     * when connectivity is back, and shows a toast otherwise.
     */
    private View noNetContainer;
    private LinearLayout commentCover;
    private RelativeLayout cacheLayout;
    private LoadableViewWrapper loadableWrapper;
    private ImageView coverImage, topPlayIcon, playPauseButton, lastButton, loadingView, topPlayGif, nextButton, programThumbnail, subscribeButton, downloadIcon, quickPurchaseButton;
    private RecyclerView recyclerView;
    private ListView listView;
    /**
     * Inflated in initListView but attached as a list footer only by showNetworkContent.
     * loadComments makes it visible for a top-level page request, and every response hides it
     * again.
     */
    private View loadMoreView;
    private ZhiZhiDetailListAdapter playListAdapter;
    private LinearLayoutManager layoutManager;
    private WebView webView;
    private JsBridge jsBridge;
    private TextView titleText, downloadText, currentTimeText, totalTimeText, topPlayStateText, authorText, programTitleText;
    private SeekBar seekBar;
    /**
     * Fetched lazily by ensureWaveDrawable from topPlayGif, which Glide fills asynchronously. It
     * can still be null after that call, so every use checks for null first.
     */
    private GifDrawable waveDrawable; // 顶部播放动图
    private AnimationDrawable loadingAnimation;

    /**
     * Value programId holds until parseIntent reads the intent extra, which replaces it even when
     * the extra is absent.
     */
    private static final String PROGRAM_ID = "zz_program-22"; // 参数需要
    /**
     * When fromType equals this value the page pages by resource id through buildRelatedUrl, drops
     * a repeated first row when appending, and adopts the player's ids in onProgramChanged.
     */
    private static final String REQUEST_FOR = "outside"; // 相关推荐用

    /**
     * loadData sets it; the first successful album load clears it. While it is true, the playlist
     * scroll listener does not request more pages, and a failed load shows the retry view.
     */
    private boolean isFirstLoad = true; // 首次加载
    private boolean isPlaying = false;  // 是否正在播放

    /**
     * descUrl is the URL last given to the WebView, and applyAudioItem reloads the page only when
     * an item's URL differs from it. uid is read again from account prefs each time a list URL is
     * built.
     */
    private String descUrl = "", uid = "63407598"; // 默认设备的guid
    /**
     * Backs playListAdapter; currentIndex, the click listeners and the cache callbacks all index
     * into it. It is cleared before each full load and extended when a page is appended.
     */
    private ArrayList<AudioItem> audioItems = new ArrayList<AudioItem>(); // 播放列表
    private AlbumData albumData; // 专辑数据
    /**
     * Built in onCreate with the programId of that moment. Its start, finish and failure events
     * arrive in cacheListener.
     */
    private AudioDownloadManager downloadManager; // 缓存管理
    private AlbumDetailInfo programInfo; // 专辑信息
    private AudioPlayerManager playerManager; // 播放管理
    /**
     * Set by computeCoverSize from the screen width and used to size the CardView around the
     * cover.
     */
    private int coverWidth, coverHeight; // Cover尺寸

    /**
     * pageId is replaced by "zzplay_" plus the program id after each full album load and is passed
     * to the statistics and login helpers.
     */
    private String pageId, ref; // 统计信息
    // 分享、收藏、下载
    private Dialog moreDialog; // 弹窗

    private String swId; // sw
    private String src; // src
    private String tag; // tag

    /**
     * The resource this page wants played. It comes from the intent, is replaced by the item
     * applyAlbumData picks, and is taken from the player in notify or related mode.
     */
    private String playingId = ""; // 当前正在播放的 resourceId
    /**
     * Passed to the player through syncPlayerInfo, so playback of the handed-over album can begin
     * at this offset.
     */
    private long startPosition = 0L; // 从上个页面列表条目进入时 PlayingId 对应的 startPosition
    /**
     * Read from the intent, and forced to true by loadData when there is no network. The page then
     * builds its list from downloaded files, and comment loading returns early while offline.
     */
    private boolean isDiscCache = false; // 是否离线播放 --- 即缓存文件播放
    /**
     * Index into audioItems, or -1 when nothing is chosen. Player callbacks, playlist clicks and
     * applyAlbumData set it; the previous and next buttons use currentIndex - 1 and currentIndex +
     * 1.
     */
    private int currentIndex = -1; // 当前选中的播放条目索引

    private Handler handler = new Handler();
    /**
     * Drives the once-per-second refreshProgress loop, which runs from onResume until onPause
     * removes it.
     */
    private Handler progressHandler = new Handler();
    private Runnable progressRunnable; // 进度定时器
    /**
     * True after the player reports a pause with isUser set. The play button passes it to
     * togglePlay once and then clears it.
     */
    private boolean pausedByUser = false;
    /**
     * Keeps a scroll-idle event from starting a second playlist page request while one is in
     * flight. Both the success and the failure handler in loadAlbum clear it.
     */
    private boolean isLoadingMore = false;
    /**
     * When all three are set, loadData asks for lastPageIndex * lastPageSize items in one call so
     * the clicked row is included. For example, position 45 with 20 per page gives page 3 and a
     * request for 60 items. Defaults -1, -1, 0 mean "unset".
     */
    private int lastItemPosition = -1, lastPageIndex = -1, lastPageSize = 0; // 上个页面点击item在播放列表的索引、分页数、展示条数
    /**
     * Player-side ids from onProgramChanged or onNewIntent. applyAlbumData compares them with
     * programId to decide whether the player already holds this album.
     */
    private String playerProgramId, playerResourceId; // 播放器当前的 programId 和 resourceId

    private String fromType; // 识别从哪个页面跳转过来的，例如从通知进入为"notify"，从相关推荐进入为"outside"
    private String relatedResourceId; // 从相关推荐进入时传进来的resourceId
    /**
     * Makes the next successful load replace the playlist instead of appending to it, and keeps
     * the page counter from advancing on that load.
     */
    private boolean needRefresh = false; // 重新加载整个专辑

    // ---- 评论相关
    private TextView commentNumText, writeCommentButton;
    /**
     * commentModule is the input panel that toggleCommentPanel shows and hides. commentNumWrapper
     * is one of the views buttonOnClick uses to jump to the first comment.
     */
    private View commentModule, commentNumWrapper;
    private View submitCommentButton, closeCommentButton;
    private EditText commentEditText;
    /*Adapter*/
    private CommentAdapter commentAdapter;
    /*数组 */
    private ArrayList<BaseChannelItem2> commentItems = new ArrayList<>();
    /*弹出菜单 */
    private CommentPopupMenu commentPopupMenu;
    /*选择项下标*/
    private int selectedCommentIndex;
    // 是否还能加载更多评论
    private boolean canLoadMoreComments = true;
    // 评论分页标识
    private int commentPageCode;
    /*要回复的评论 */
    private CommentItemBean replyTarget;
    /**
     * Created in the sendComment onStart callback and dismissed in onSuccess or onFail.
     */
    private ProgressDialog publishDialog;
    /**
     * Sends comments and computes the skey field put into the publish request.
     */
    private CommentsManager commentsManager;
    //-----

    private int page = 1; // 分页
    private int pageSize = DEFAULT_PAGE_SIZE; // 每页条数
    private String programId = PROGRAM_ID; // 当前节目 id

    /**
     * Holds the value last passed to resetCommentsFor, which callers supply as a resource id. It
     * is sent as comments_url when listing comments and as docUrl when publishing.
     */
    private String commentUrl = ""; // 评论地址

    /**
     * 当前资源是否有上一首（previous 为 true）或下一首
     */
    private boolean hasAdjacent(boolean previous) {
        // Looks up the player's current resource in audioItems and answers from its index:
        // previous needs index > 0, next needs an index before the last. With no player resource,
        // or one not in the list, index falls back to bound, and both answers are false (-1 fails
        // the first test, size fails the second). Example: with 5 items and the current one at
        // index 4, previous is true and next is false.
        AudioRsource rsource = currentRsource();
        int bound = previous ? -1 : audioItems.size();
        int index;
        if (rsource != null) {
            for (index = 0; index < audioItems.size(); index++) {
                if (rsource.getResourceId().equals(audioItems.get(index).getResourceId())) {
                    // 按当前资源在列表中的位置判断
                    return previous ? (index != 0 && index != -1) : (index < (audioItems.size() - 1));
                }
            }
        }
        index = bound;
        return previous ? (index != 0 && index != -1) : (index < (audioItems.size() - 1));
    }

    /**
     * Ignored while the loading spinner shows. A different row resets the controls for the old
     * row, asks the player for the new resource, reloads comments for it and moves the isPlaying
     * flag. The current row, or any row when the player has no resource, toggles play and pause
     * instead. Both paths close the playlist sheet.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public <T extends View> void onItemClick(T view, int position, int previousPosition) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                AudioRsource rsource = currentRsource();
                if (rsource != null && !audioItems.get(position).getResourceId().equals(rsource.getResourceId())) {
                    // previousPosition -1 means no row was selected before, so there is no row to
                    // mark as not playing.
                    if (previousPosition != -1) {
                        playerListener.onPaused(previousPosition, false);
                    }
                    // 播放列表中选中其它资源
                    if (playerManager != null) {
                        String resourceId = audioItems.get(position).getResourceId();
                        playerManager.playResource(ZhiZhiDetailActivity.this, resourceId, previousPosition);
                        resetCommentsFor(resourceId);
                    }
                    // 更新对应item的状态
                    currentIndex = position;
                    if (previousPosition != -1) {
                        audioItems.get(previousPosition).setIsPlaying(false);
                    }
                    audioItems.get(position).setIsPlaying(true);
                    playListAdapter.notifyDataSetChanged();
                } else {
                    if (playerManager != null) {
                        playerManager.togglePlay(ZhiZhiDetailActivity.this, false);
                    }
                }
                togglePlayList(false);
            }
        }
    };

    /**
     * Starts a download for the row only when it is neither cached nor caching; cacheAudio then
     * applies its own network, purchase and state checks.
     */
    private CacheClickListener itemMenuListener = new CacheClickListener() {
        @Override
        public void onCacheClick(int position, int action, View view) {
            boolean cached = audioItems.get(position).isCached();
            boolean caching = audioItems.get(position).isCaching();
            if (!cached && !caching) {
                boolean playing = audioItems.get(position).isPlaying();
                cacheAudio(position, playing);
            }
        }
    };

    // 拖动进度条监听器
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // The bar holds values in the player's time units, the same units refreshProgress passes
        // to setMax. The label divides by 1000 to show seconds; for example, 83500 becomes 83. The
        // label follows the thumb while dragging, and the seek itself is sent only once, on
        // release.
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            currentTimeText.setText(TimeFormatter.formatDuration((progress / 1000)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // The service and core can be absent before the player is bound. The drag is then
            // dropped, and the next timer tick moves the thumb back to the reported position.
            if (playerManager != null && playerManager.getPlayerService() != null && playerManager.getPlayerService().getPlayerCore() != null) {
                playerManager.getPlayerService().getPlayerCore().seekTo(bar.getProgress());
            }
        }
    };

    /**
     * 已下载的知之音频
     */
    private ArrayList<DownloadInfo> downloadInfos = new ArrayList<>();

    /**
     * The extra button in the top bar shares the current resource directly, without the more
     * dialog.
     */
    IfengTop.OnExtraClickListener extraClickListener = () -> share();

    /**
     * Back closes the page with the same left-to-right animation as onBackPressed, but without the
     * playlist, video and routing steps. The right button opens the share, download and favourite
     * dialog.
     */
    IfengTop.OnTopClickListener topClickListener = new IfengTop.OnTopClickListener() {
        @Override
        public void onBackClick() {
            ZhiZhiDetailActivity.this.finish();
            ZhiZhiDetailActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

        @Override
        public void onRightClick() {
            showMoreDialog();
        }

        @Override
        public void onTextClick() {
        }
    };

    /**
     * Shows the compact play state in the top bar once scrollY reaches the WebView's Y, and starts
     * the wave only while playing. It fades the bar out and stops the wave when scrolled back. The
     * visibility checks keep the fade from restarting on every scroll event.
     */
    NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (scrollY >= webView.getY()) {
                if (topCenterContainer.getVisibility() != View.VISIBLE) {
                    ensureWaveDrawable();
                    if (waveDrawable != null) {
                        if (isPlaying) {
                            waveDrawable.start();
                        }
                        ViewAnimUtil.fade(topCenterContainer, true);
                    }
                }
            } else {
                if (topCenterContainer.getVisibility() == View.VISIBLE) {
                    ViewAnimUtil.fade(topCenterContainer, false);
                    ensureWaveDrawable();
                    if (waveDrawable != null) waveDrawable.stop();
                }
            }
        }
    };


    /**
     * Pages the playlist. When scrolling stops with the last row visible after a downward scroll,
     * and no first load or other page request is running, it asks for the next batch. In related
     * mode the batch is anchored on the last loaded resource id, or on relatedResourceId when the
     * list is empty; otherwise the program list URL uses the current page counter.
     */
    RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        // True only when the latest onScrolled moved downward (dy > 0), so reaching the last row
        // by scrolling up does not request a page.
        boolean atBottom = false;

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && atBottom && !isFirstLoad && !isLoadingMore) {
                    // Set before the request is sent; handleAlbumLoaded and handleAlbumFailed in
                    // loadAlbum clear it.
                    isLoadingMore = true;
                    if (REQUEST_FOR.equals(fromType)) {
                        String resourceId = relatedResourceId;
                        if (audioItems != null && audioItems.size() > 0) {
                            resourceId = audioItems.get(audioItems.size() - 1).getResourceId();
                        }
                        String url = buildRelatedUrl(resourceId, "up");
                        loadAlbum(url);
                    } else {
                        String url = buildProgramUrl(pageSize);
                        loadAlbum(url);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            atBottom = dy > 0;
        }
    };

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_play_list_bg:
                case R.id.txt_close_fm_play_list:
                    togglePlayList(false);
                    break;
                case R.id.iv_zhizhi_top_play_icon:
                case R.id.img_audio_play_or_pause:
                    // pausedByUser tells togglePlay whether the pause came from the user, and is
                    // cleared after one use so later taps pass false.
                    if (playerManager != null) {
                        playerManager.togglePlay(ZhiZhiDetailActivity.this, pausedByUser);
                        if (pausedByUser) pausedByUser = false;
                    }
                    break;
                case R.id.img_quick_purchase_current:
                    openChannelPage();
                    break;
                case R.id.layout_check_fm_list:
                    togglePlayList(true);
                    break;
                case R.id.img_last_audio:
                    // hasAdjacent checks the player's resource, while the index handed to the
                    // player comes from currentIndex, so the two must name the same row.
                    if (playerManager != null && hasAdjacent(true)) playerManager.playPrevious(ZhiZhiDetailActivity.this, currentIndex - 1);
                    break;
                case R.id.img_next_audio:
                    if (playerManager != null && hasAdjacent(false)) {
                        playerManager.playNext(ZhiZhiDetailActivity.this, currentIndex + 1);
                        // Comments switch to the next item's resource id at once, before the
                        // player reports that the item has started.
                        resetCommentsFor(audioItems.get(currentIndex + 1).getResourceId());
                    }
                    break;
                case R.id.layout_program_info:
                    openProgramInfo();
                    break;
                case R.id.img_fm_program_subscription:
                    toggleFollow();
                    break;
                case R.id.layout_cache_playing_zhizhi:
                    // cacheAudio returns at once when currentIndex is -1.
                    cacheAudio(currentIndex, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * AudioDownloadManager callbacks, matched against each item's videoUrl. Start, failure and
     * completion set the row's three cache flags; completion also updates the header icon for the
     * current row and tells downloadManager the URL is done. Nothing changes once the activity is
     * finishing. Rows are redrawn on the adapter's next notify, for example in refreshCacheStates.
     */
    AudioCacheListener cacheListener = new AudioCacheListener() {
        @Override
        public void onCacheComplete(String url) {
            if (!isFinishing()) {
                for (int i = 0; i < audioItems.size(); i++) {
                    // Compared with the videoUrl stored in audioItems, which handleAlbumLoaded has
                    // already passed through VideoUtils.signUrl.
                    if (audioItems.get(i).getVideoUrl().equals(url)) {
                        audioItems.get(i).setCached(true);
                        audioItems.get(i).setIsCaching(false);
                        audioItems.get(i).setIsCachePause(false);
                        if (i == currentIndex) updateCacheIcon(true);
                    }
                }
                if (downloadManager != null) downloadManager.markCompleted(url);
            }
        }

        @Override
        public void onCacheFailed(String url) {
            if (!isFinishing()) {
                for (int i = 0; i < audioItems.size(); i++) {
                    if (audioItems.get(i).getVideoUrl().equals(url)) {
                        audioItems.get(i).setCached(false);
                        audioItems.get(i).setIsCaching(false);
                        audioItems.get(i).setIsCachePause(false);
                    }
                }
            }
        }

        @Override
        public void onCacheStart(String url) {
            if (!isFinishing()) {
                for (int i = 0; i < audioItems.size(); i++) {
                    if (audioItems.get(i).getVideoUrl().equals(url)) {
                        audioItems.get(i).setCached(false);
                        audioItems.get(i).setIsCaching(true);
                        audioItems.get(i).setIsCachePause(false);
                    }
                }
            }
        }

        @Override
        public void onProgress(int value) {
        }

        @Override
        public void onStateChanged(boolean connected, int id) {
        }
    };

    /**
     * Player events drive the header. onLoading shows the spinner and disables the buttons;
     * updatePlayState enables them again on playing or paused. onProgramChanged stores the
     * player's ids and starts a full reload.
     */
    AudioPlayerListener playerListener = new AudioPlayerListener() {
        @Override
        public void onLoading(int index) {
            loadingView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            playPauseButton.setVisibility(View.INVISIBLE);
            playPauseButton.setEnabled(false);
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
            if (waveDrawable != null) waveDrawable.stop();
            // index comes from the player and is checked only against an empty list, so it must be
            // a valid position in audioItems.
            if (index >= 0 && audioItems.size() > 0) {
                AudioItem item = audioItems.get(index);
                currentIndex = index;
                loadCover(item.getPosterUrl());
                // State 1 is not 2, so applyAudioItem shows the play (not pause) icon while
                // loading.
                applyAudioItem(item, 1);
                // 判断是否为缓存状态
                if (AudioDownloadManager.getCacheState(audioItems.get(index)) == 2) {
                    updateCacheIcon(true);
                } else {
                    updateCacheIcon(false);
                }
                // In disc-cache mode each download may belong to a different program, so the
                // header's program info follows the current item. This relies on audioItems having
                // been built from downloadInfos in loadDownloadedAlbum, so the same index names
                // the same download.
                if (isDiscCache) refreshProgramInfo();
            }
            // Media playing inside the description page is stopped whenever audio loads or starts,
            // so the two do not play at once.
            stopWebVideos();
        }

        @Override
        public void onPlaying(int index) {
            // A pause that was followed by playback no longer counts as a user pause for the next
            // toggle.
            pausedByUser = false;
            playPauseButton.setEnabled(true);
            playPauseButton.setVisibility(View.VISIBLE);
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            loadingView.setVisibility(View.GONE);
            updatePlayState(true);
            if (index >= 0 && audioItems.size() > 0) {
                AudioItem item = audioItems.get(index);
                currentIndex = index;
                // State 2 makes applyAudioItem show the pause icon.
                applyAudioItem(item, 2);
                // 判断是否为缓存状态
                if (AudioDownloadManager.getCacheState(audioItems.get(index)) == 2) {
                    updateCacheIcon(true);
                } else {
                    updateCacheIcon(false);
                }
            }
            stopWebVideos();
        }

        @Override
        public void onPaused(int index, boolean isUser) {
            // itemClickListener also calls this with isUser false to reset the controls for the
            // old row before switching items.
            playPauseButton.setEnabled(true);
            playPauseButton.setVisibility(View.VISIBLE);
            if (loadingAnimation != null) loadingAnimation.stop();
            loadingView.setVisibility(View.GONE);
            updatePlayState(false);
            pausedByUser = isUser;
        }

        @Override
        public void onReload() {
            loadData();
        }

        @Override
        public void onProgramChanged(String newProgramId, String newPlayingId, String posterUrl) {
            playerProgramId = newProgramId;
            playerResourceId = newPlayingId;

            // The block runs for every online session, and also offline when the page was opened
            // from a notification or from related items.
            if (!isDiscCache || "notify".equals(fromType) || REQUEST_FOR.equals(fromType)) {

                if ("notify".equals(fromType)) {
                    programId = newProgramId;
                    playingId = newPlayingId;
                    // A notification entry makes the next load replace the whole playlist with the
                    // player's program.
                    needRefresh = true;
                }

                if (REQUEST_FOR.equals(fromType)) {
                    programId = newProgramId;
                    playingId = newPlayingId;
                }

                // When any of the three last-page values is unset, the player supplies them as
                // [item position, page index, page size], so loadData fetches enough items to
                // include the playing one.
                if (lastItemPosition == -1 || lastPageIndex == -1 || lastPageSize == 0) {
                    if (playerManager != null) {
                        int[] pageInfo = playerManager.getPageInfo(pageSize);
                        lastItemPosition = pageInfo[0];
                        lastPageIndex = pageInfo[1];
                        lastPageSize = pageInfo[2];
                    }
                }
            }

            loadCover(posterUrl);
            // 按播放器传来的 ProgramId 和 PlayingId 重新加载页面
            loadData();
        }

        @Override
        public void onPurchaseRequired(boolean isBuy) {
            updatePurchaseBar(isBuy);
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each menu entry dismisses the dialog before acting, so a toast or share sheet is not
            // shown behind it.
            switch (v.getId()) {
                case R.id.tv_fm_detail_top_menu_share:
                    if (moreDialog != null) moreDialog.dismiss();
                    share();
                    break;
                case R.id.tv_fm_detail_top_menu_download:
                    if (moreDialog != null) moreDialog.dismiss();
                    cacheAudio(currentIndex, true);
                    break;
                case R.id.tv_fm_detail_top_menu_fav:
                    if (moreDialog != null) moreDialog.dismiss();
                    collectProgram();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views and the
        // resolved attributes, such as default_zz_cover_attr, use the day or night style.
        if(AppConfig.isNightMode){
            this.setTheme(R.style.nightTheme);
        }else {
            this.setTheme(R.style.dayTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhizhi_detail);

        downloadManager = new AudioDownloadManager(this, programId, cacheListener);
        commentsManager = new CommentsManager();

        // Must run before initViews: initHeaderView sizes the CardView from coverWidth and
        // coverHeight.
        computeCoverSize();

        // Order matters. initViews creates the WebView and header views, initCommentViews sets
        // bottomToolbar for showNoNetwork, initMoreDialog must exist before the icon updaters
        // touch the dialog, and initListView attaches headerView.
        initViews();
        initCommentViews();
        initMoreDialog();
        setupWebView(webView);
        initListView();

        // Only an offline session from cached files switches to the no-network layout here.
        if (isDiscCache && !NetworkUtils.isNetworkAvailable()) {
            showNoNetwork();
        }
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // The manager is created and registered once; a second call keeps the existing one. It
        // must exist before parseIntent so setPageRef reaches it.
        if (playerManager == null) {
            playerManager = new AudioPlayerManager(this, playerListener);
            playerManager.register(this);
        }
        pageId = StatisticUtil.SpecialPageId.zzplay.toString();
        parseIntent(getIntent());
    }

    /* Activity 位于栈顶时再次启动会回调此方法，不会新建实例 */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when this activity is reused. needRefresh makes the next load replace the
        // playlist, and the player's current ids are stored first so applyAlbumData can compare
        // them with the new intent's program.
        needRefresh = true;

        AudioRsource rsource = currentRsource();
        if (rsource != null) {
            playerProgramId = rsource.getProgramID();
            playerResourceId = rsource.getResourceId();
        }
        ensureWaveDrawable();
        parseIntent(intent);
        loadData();
    }

    private void parseIntent(Intent intent) {
        // Absent string extras come back as null and replace the field defaults, including
        // programId and playingId.
        ref = intent.getStringExtra("ifeng.page.attribute.ref");
        swId = intent.getStringExtra("sw");

        programId = intent.getStringExtra("zz.detail.PROGRAM_ID");
        playingId = intent.getStringExtra("zz.detail.PLAYING_ID");
        relatedResourceId = intent.getStringExtra("zz.detail.RESOURCE_ID");
        startPosition = intent.getLongExtra("zz.detail.START_POSITION", 0L);
        isDiscCache = intent.getBooleanExtra("zz.detail.DISC_CACHE", false);
        src = intent.getStringExtra("ifeng.page.attribute.src");
        tag = intent.getStringExtra("ifeng.page.attribute.tag");

        // The defaults -1, -1 and 0 mean "unset" in the checks in loadData and onProgramChanged.
        lastItemPosition = intent.getIntExtra("zz.detail.LAST_PAGE_ITEM_POSITION", -1);
        lastPageIndex = intent.getIntExtra("zz.detail.LAST_PAGE_INDEX", -1);
        lastPageSize = intent.getIntExtra("zz.detail.LAST_PAGE_OFF_SIZE", 0);

        fromType = intent.getStringExtra("from");

        // Runs after fromType and lastItemPosition are read, since it needs both.
        computeLastPage();

        if (playerManager != null) playerManager.setPageRef(this, ref);
    }

    private void computeLastPage() {
        // Only an entry from the detail list recomputes the page. For example, lastItemPosition 45
        // with pageSize 20 gives lastPageIndex 3 and lastPageSize 20, and loadData then asks for
        // 60 items, which covers index 45.
        if (!TextUtils.isEmpty(fromType)) {
            // 根据列表点击位置以及分页条目数计算当前所在页
            if ("zzplay_detail_list".equals(fromType)) {
                lastPageIndex = (lastItemPosition / pageSize) + 1;
                lastPageSize = pageSize;
            }
        }
    }

    /**
     * 重设标题宽度
     */
    private void adjustTitleWidth() {
        // Fixes the title's width to the pixel width of a fixed sample string drawn at 17sp, so
        // the width follows the font size and screen density rather than the current title.
        TextPaint paint = new TextPaint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17.0F,
                this.getResources().getDisplayMetrics()));
        // 测量模板文字的宽度，单位像素
        float mTextWidth = paint.measureText("\u4ee5\u4e50\u8bed\u6559\u56fd\u5b50\u53f6\u5609\u83b9\u53e4\u8bd7\u8bcd\u4ee5\u4e50\u8bed\u6559");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        params.width = (int) mTextWidth;
        titleText.setLayoutParams(params);
        titleText.requestLayout();
    }

    private void computeCoverSize() {
        // Each side margin is 182/720 of the screen width, and the height keeps a 342:458 aspect.
        // Example: at 720 px wide, 720 - 2 * 182 = 356 px, and the height is 356 * 458 / 342 = 476
        // px after integer division.
        ScreenUtil.initScreenSize(this);
        int width = ScreenUtil.getScreenWidth(this);
        coverWidth = (int) (width - width * 182 / 720.0F * 2.0F);
        coverHeight = coverWidth * 458 / 342;
    }

    private void initViews() {
        commentCover = (LinearLayout) findViewById(R.id.ll_comment_cover);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_detail_list);
        // The WebView is created in code rather than taken from the layout because
        // showNetworkContent and showNoNetwork add it to and remove it from the ListView as a
        // header.
        webView = new WebView(this);
        // Must run before the day and night images are set at the end of this method, since
        // playPauseButton and its neighbours come from the header layout.
        initHeaderView();

        playListBg = findViewById(R.id.layout_play_list_bg);
        playListBg.setOnClickListener(viewClickListener);
        playListLayout = findViewById(R.id.layout_play_list);
        findViewById(R.id.txt_close_fm_play_list).setOnClickListener(viewClickListener);

        loadableWrapper = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        // A retry tap reaches onRetry, which calls loadData.
        loadableWrapper.setOnRetryListener(this);

        ifengTop = (IfengTop) findViewById(R.id.ifengTop_zhizhi_detail);
        ifengTop.setAllContentClickListener(topClickListener);
        ifengTop.setExtraClickListener(extraClickListener);

        topCenterContainer = findViewById(R.id.ll_zhizhi_top_center_container);
        topPlayIcon = (ImageView) findViewById(R.id.iv_zhizhi_top_play_icon);
        topPlayStateText = (TextView) findViewById(R.id.tv_zhizhi_top_play_state);
        topPlayGif = (ImageView) findViewById(R.id.iv_zhizhi_top_play_gif);
        topPlayIcon.setOnClickListener(viewClickListener);
        // Glide decodes the GIF asynchronously, so ensureWaveDrawable below may find no
        // GifDrawable yet; later calls try again.
        Glide.with(this).asGif().load(R.drawable.img_fm_play_wave_detail).into(topPlayGif);
        ensureWaveDrawable();
        if (waveDrawable != null) waveDrawable.stop();

        recyclerView.addOnScrollListener(recyclerScrollListener);

        playListAdapter = new ZhiZhiDetailListAdapter(this, audioItems);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(playListAdapter);

        playListAdapter.setItemClickListener(itemClickListener);
        playListAdapter.setCacheClickListener(itemMenuListener);
        if(AppConfig.isNightMode){
            playPauseButton.setImageResource(R.drawable.img_audio_play_night);
            topPlayIcon.setImageResource(R.drawable.img_audio_play_night);
        }else {
            playPauseButton.setImageResource(R.drawable.img_audio_play_day);
            topPlayIcon.setImageResource(R.drawable.img_audio_play_day);
        }
    }

    private void initHeaderView() {
        // Inflated without a parent so initListView can add it as a ListView header.
        headerView = View.inflate(this, R.layout.zhizhi_detail_play_layout, null);

        noNetContainer = headerView.findViewById(R.id.ll_zzplay_nonet_container);
        // Retries only with connectivity; otherwise it shows the same network-error toast as the
        // other network-bound actions.
        noNetContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastHelper.with(ZhiZhiDetailActivity.this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                } else {
                    loadData();
                }
            }
        });
        coverImage = (ImageView) headerView.findViewById(R.id.img_zhizhi_bg);
        lineDivider = headerView.findViewById(R.id.view_zzplay_line_divider);
        titleText = (TextView) headerView.findViewById(R.id.tv_zhizhi_title);
        titleText.setSelected(true);
        purchaseLayout = headerView.findViewById(R.id.layout_purchase_current);
        quickPurchaseButton = (ImageView) headerView.findViewById(R.id.img_quick_purchase_current);
        quickPurchaseButton.setOnClickListener(viewClickListener);
        currentTimeText = (TextView) headerView.findViewById(R.id.txt_zhizhi_current_time_length);
        seekBar = (SeekBar) headerView.findViewById(R.id.fm_seek_bar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        totalTimeText = (TextView) headerView.findViewById(R.id.txt_total_time_length);

        headerView.findViewById(R.id.layout_check_fm_list).setOnClickListener(viewClickListener);

        playPauseButton = (ImageView) headerView.findViewById(R.id.img_audio_play_or_pause);
        playPauseButton.setOnClickListener(viewClickListener);
        loadingView = (ImageView) headerView.findViewById(R.id.img_audio_loading);
        // The layout must give loadingView an AnimationDrawable background, or this cast fails.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();

        programInfoLayout = headerView.findViewById(R.id.layout_program_info);
        headerView.findViewById(R.id.layout_program_info).setOnClickListener(viewClickListener);
        programThumbnail = (ImageView) headerView.findViewById(R.id.img_fm_program_thumbnail);
        subscribeButton = (ImageView) headerView.findViewById(R.id.img_fm_program_subscription);
        subscribeButton.setOnClickListener(viewClickListener);

        programTitleText = (TextView) headerView.findViewById(R.id.txt_zhizhi_program_title);
        authorText = (TextView) headerView.findViewById(R.id.txt_zhizhi_author);

        cacheLayout = (RelativeLayout) headerView.findViewById(R.id.layout_cache_playing_zhizhi);
        cacheLayout.setOnClickListener(viewClickListener);
        downloadIcon = (ImageView) headerView.findViewById(R.id.img_download_fm);
        downloadText = (TextView) headerView.findViewById(R.id.tv_download_cache_text);
        lastButton = (ImageView) headerView.findViewById(R.id.img_last_audio);
        nextButton = (ImageView) headerView.findViewById(R.id.img_next_audio);

        lastButton.setOnClickListener(viewClickListener);
        nextButton.setOnClickListener(viewClickListener);

        // Set Default Cover
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.default_zz_cover_attr, tv, true);
        int defaultImgRes = tv.resourceId;

        // The theme's default cover is blurred with radius 10 as the background until loadCover
        // receives a poster URL.
        ImageLoader.loadBlurred(this, defaultImgRes, 10, defaultImgRes, defaultImgRes, coverImage);

        CardView cardView = (CardView) headerView.findViewById(R.id.cardView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        // The card is 20dp larger than the cover in each dimension. For example, at density 3.0
        // that is 60 px, so a 356 px cover sits in a 416 px card.
        int padding = DensityUtil.dp2px(this, 20.0F);
        lp.width = coverWidth + padding;
        lp.height = padding + coverHeight;
        cardView.setLayoutParams(lp);
        cardView.requestLayout();

        adjustTitleWidth();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.detail_list);
        if(AppConfig.isNightMode){
            listView.setBackgroundColor(getResources().getColor(R.color.medium_gray_night));
        }else {
            listView.setBackgroundColor(Color.WHITE);
        }
        // Added before setAdapter, because ListView on older Android versions rejects
        // addHeaderView once an adapter is set. The WebView header and the footer are attached
        // later by showNetworkContent.
        listView.addHeaderView(headerView);
        commentAdapter = new CommentAdapter<>(this);
        commentAdapter.setItems(commentItems);
        commentAdapter.setItemClickListener(commentItemListener);
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        listView.setAdapter(commentAdapter);
        listView.setOnScrollListener(this);
        commentPopupMenu = new CommentPopupMenu(this);
    }

    private void initCommentViews() {
        ((TextView) findViewById(R.id.tv_detail_comment_title)).setText("\u6211\u8981\u7559\u8a00");
        // The comment count stays hidden until a first-page response reports more than zero
        // comments.
        findViewById(R.id.ll_detail_comment_bottom_container).setVisibility(View.GONE);
        bottomToolbar = (IfengBottomToolbar) findViewById(R.id.detail_tabbar);
        commentNumText = (TextView) findViewById(R.id.comment_num);
        commentNumText.setVisibility(View.GONE);
        commentNumWrapper = findViewById(R.id.comment_num_wraper);
        writeCommentButton = (TextView) findViewById(R.id.bottom_writer_comment);
        writeCommentButton.setVisibility(View.VISIBLE);
        commentModule = findViewById(R.id.detail_comment_module);
        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);

        submitCommentButton = findViewById(R.id.detail_submit_comment_button);
        closeCommentButton = findViewById(R.id.detail_close_commment_button);
        commentEditText.setHint("\u5728\u8fd9\u91cc\u7559\u8a00");
        bottomToolbar.setDefaultCommentTips("\u6211\u8981\u7559\u8a00");
        commentModule.setVisibility(View.GONE);

        // Losing focus closes the panel, which also clears replyTarget and hides the keyboard.
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    toggleCommentPanel(false);
                }
            }
        });

        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 评论最多 300 字
                if (300 < editable.length())
                    editable.delete(300, editable.length());
            }
        });

        // The panel starts closed with the toolbar visible.
        toggleCommentPanel(false);
    }

    // 从顶部动图控件取出其 Drawable
    private synchronized void ensureWaveDrawable() {
        // Only the first call that finds a GifDrawable assigns the field; later calls do nothing.
        // While Glide has not yet set the GIF, or the image is some other drawable, the field
        // stays null.
        if (waveDrawable == null) {
            synchronized (ZhiZhiDetailActivity.class) {
                if (topPlayGif.getDrawable() instanceof GifDrawable) {
                    waveDrawable = (GifDrawable) topPlayGif.getDrawable();
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView view) {
        WebSettings settings = view.getSettings();
        configureWebSettings(settings);
        // The bridge reports page media playback to videoAudioDispatchListener and description
        // expansion to onZhiZhiExpandDetail.
        jsBridge = new JsBridge(this, null, view);
        jsBridge.setVideoAudioDispatchListener(videoAudioDispatchListener);
        jsBridge.setOnZhiZhiExpandDetailListener(this);
        view.addJavascriptInterface(jsBridge, KEY);
        view.addJavascriptInterface(jsBridge, KEYS);
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(true);
        view.setWebChromeClient(new PageChromeClient());
        view.setWebViewClient(new PageWebViewClient());
    }

    protected void configureWebSettings(WebSettings settings) {
        // Compatibility mixed-content mode lets the page load some HTTP resources over HTTPS. A
        // text zoom of 100 keeps the page from following the system font scale, and overview mode
        // with a wide viewport fits the page to the view width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.setTextZoom(100);
        }
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    @Override
    public void onZhiZhiExpandDetail(String detail) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    listView.requestFocus();
                    listView.requestLayout();
                }
            }
        });
    }

    private void showNoNetwork() {
        // Leaves only the header with its retry area: the WebView header, the toolbar, the comment
        // footer and the divider are removed or hidden.
        noNetContainer.setVisibility(View.VISIBLE);
        programInfoLayout.setVisibility(View.GONE);
        listView.removeHeaderView(webView);
        bottomToolbar.setVisibility(View.GONE);
        listView.removeFooterView(loadMoreView);
        lineDivider.setVisibility(View.GONE);
    }

    private void showNetworkContent() {
        noNetContainer.setVisibility(View.GONE);
        programInfoLayout.setVisibility(View.VISIBLE);
        // Removed before being added, so repeated calls on every successful load never stack
        // duplicate headers or footers.
        listView.removeHeaderView(webView);
        listView.addHeaderView(webView);
        bottomToolbar.setVisibility(View.VISIBLE);
        listView.removeFooterView(loadMoreView);
        listView.addFooterView(loadMoreView);
        lineDivider.setVisibility(View.VISIBLE);
    }

    private void loadAlbum(String url) {
        // One callback serves first loads, refreshes and later pages. handleAlbumLoaded tells them
        // apart by isFirstLoad and needRefresh, and the callback object is cast to AlbumData.
        AlbumDataRequest.load(url, new AlbumDataCallback() {
            @Override
            public void onFailure(Object object) {
                handleAlbumFailed((AlbumData) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleAlbumLoaded((AlbumData) object);
            }

            public void handleAlbumLoaded(AlbumData data) {
                if (!isFinishing()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        showNetworkContent();
                    }
                    if (data != null) {
                        ArrayList<AudioItem> resourceList = data.getResourceList();
                        if (resourceList != null && resourceList.size() > 0) {
                            // Each item's videoUrl is replaced by a signed URL built with its
                            // duration. The cache callbacks later match on this stored value.
                            for (int i = 0; i < resourceList.size(); i++) {
                                AudioItem item = resourceList.get(i);
                                VideoParams params = new VideoParams();
                                params.setDuration(item.getDuration());
                                resourceList.get(i).setVideoUrl(
                                        VideoUtils.signUrl(item.getVideoUrl(), params));
                                if (item.getIsVideo() == 2) {
                                }
                            }
                            data.setResourceList(resourceList);
                        }
                        albumData = data;
                        // A full load replaces the list, takes programId from the response and
                        // records a page-in statistic. A later page is appended instead.
                        if (isFirstLoad || needRefresh) {
                            // 首次加载或者需要刷新时加载整个专辑
                            audioItems.clear();
                            programInfo = data.getProgramInfo();
                            programId = programInfo.getProgramId();
                            applyAlbumData();
                            loadableWrapper.showContent();
                            // After a first load the counter goes to 2, so the next scroll asks
                            // for page 2. After a refresh it stays at whatever value loadData set.
                            if (!needRefresh) {
                                page++;
                            }
                            isFirstLoad = false;
                            isLoadingMore = false;
                            needRefresh = false;
                            pageId = "zzplay_" + programId;
                            ZhiZhiStatistic.recordPageIn(pageId, ref, src, StatisticUtil.StatisticPageType.zzplay);
                        } else {
                            ArrayList<AudioItem> newItems = data.getResourceList();
                            if (newItems != null && newItems.size() > 0) {
                                // The related list can begin with the item that ended the previous
                                // batch. That copy is dropped when its resource id equals the last
                                // row's.
                                if (REQUEST_FOR.equals(fromType)) {
                                    if (newItems.size() >= 1) {
                                        if (audioItems.size() > 0) {
                                            AudioItem item = audioItems.get(audioItems.size() - 1);
                                            if (newItems.get(0).getResourceId().equals(item.getResourceId())) {
                                                newItems.remove(0);
                                            }
                                        }
                                    }
                                }
                                audioItems.addAll(newItems);
                                playListAdapter.notifyDataSetChanged();
                                // Related paging is anchored on a resource id rather than a page
                                // number, so the counter advances only in program mode.
                                if (!REQUEST_FOR.equals(fromType)) {
                                    ++page;
                                }
                                // The player receives only the new rows, keeping its list in step
                                // with audioItems.
                                pushPlaylist(newItems);
                            }
                            isLoadingMore = false;
                        }
                    }
                }
            }

            // Only a failed first load shows the retry view; a failed later page only allows the
            // next scroll to try again.
            public void handleAlbumFailed(AlbumData data) {
                isLoadingMore = false;
                if (!isFinishing() && isFirstLoad) {
                    loadableWrapper.showContent();
                    loadableWrapper.showRetryView();
                }
            }
        });
    }

    /**
     * 加载离线数据
     */
    private void loadDownloadedAlbum() {
        // The list callback is not assumed to be on the UI thread, so the result is handled
        // through runOnUiThread.
        DownloadManager.getInstance().loadList("audio", false, false, new DownloadManager.ListCallback() {
            @Override
            public void onListLoaded(List<DownloadInfo> dataList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (NetworkUtils.isNetworkAvailable()) {
                                showNetworkContent();
                            }
                            if (dataList != null && dataList.size() > 0) {
                                downloadInfos.clear();

                                for (DownloadInfo info : dataList) {
                                    String fileFlag = info.getStatusFlag();
                                    if (!TextUtils.isEmpty(fileFlag)) {
                                        // Only entries whose status flag equals "1" go into the
                                        // offline playlist.
                                        if ("1".equals(fileFlag)) {
                                            downloadInfos.add(info);
                                        }
                                    }
                                }

                                // 播放器中有资源时定位到该资源，否则默认选第一个
                                int index = -1;
                                // The header program comes from the download the player is
                                // playing, if found; otherwise from the first kept download.
                                AudioRsource rsource = currentRsource();
                                if (rsource != null && !TextUtils.isEmpty(rsource.getResourceId())) {
                                    for (int i = 0; i < downloadInfos.size(); i++) {
                                        String downloadId = downloadInfos.get(i).getResourceId();
                                        if (!TextUtils.isEmpty(downloadId) && rsource.getResourceId().equals(downloadId)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                }

                                if (index == -1) {
                                    index = 0;
                                }

                                // programInfo comes from the chosen download, while the playlist
                                // holds every kept download, possibly from several programs.
                                programInfo = AudioDownloadManager.toAlbumDetailInfo(downloadInfos.get(index));

                                albumData = new AlbumData();
                                albumData.setProgramInfo(programInfo);
                                ArrayList<AudioItem> audioItemArrayList = AudioDownloadManager.toAudioItems(downloadInfos);
                                albumData.setResourceList(audioItemArrayList);

                                audioItems.clear();
                                applyAlbumData();
                                loadableWrapper.showContent();
                                pageId = "zzplay_" + programId;
                                ZhiZhiStatistic.recordPageIn(pageId, ref, src, StatisticUtil.StatisticPageType.zzplay);
                            }
                        }
                    }
                });
            }
        });
    }

    private void refreshProgramInfo() {
        // Needs a chosen index and a non-empty download list. The avatar reloads only when its URL
        // differs from hostPosterUrl, and the follow icon reflects the new item's program.
        if (currentIndex != -1 && downloadInfos.size() > 0) {
            programInfo = AudioDownloadManager.toAlbumDetailInfo(downloadInfos.get(currentIndex));
            if (albumData != null) {
                albumData.setProgramInfo(programInfo);
            }
            if (!isFinishing()) {
                if (albumData != null && programInfo != null) {

                    if (TextUtils.isEmpty(hostPosterUrl)) {
                        ImageLoader.loadCircle(this, programInfo.getHostPoster(), R.drawable.app_load_default_normal, R.drawable.app_load_default_normal, programThumbnail);
                        hostPosterUrl = programInfo.getHostPoster();
                    } else {
                        if (!hostPosterUrl.equals(programInfo.getHostPoster())) {
                            ImageLoader.loadCircle(this, programInfo.getHostPoster(), R.drawable.app_load_default_normal, R.drawable.app_load_default_normal, programThumbnail);
                            hostPosterUrl = programInfo.getHostPoster();
                        }
                    }

                    programTitleText.setText(programInfo.getTitle());
                    authorText.setText(programInfo.getHost());
                    String PROGRAM_ID = programInfo.getProgramId();
                    boolean followed = SubscriptionUtil.isSubscribed(PROGRAM_ID);
                    updateFollowIcon(followed);
                }
            }
        }
    }

    private void pushAlbumToPlayer() {
        // 通知播放器重置播放资源
        if (playerManager != null && albumData != null) {
            // 将专辑数据传给播放器
            playerManager.setAlbumData(albumData);
            // setAlbumData comes before notifyAlbumChanged so the player reads the new album when
            // notified.
            playerManager.notifyAlbumChanged();
        }
    }

    private void pushPlaylist(ArrayList<AudioItem> list) {
        if (playerManager != null) {
            // 将播放列表数据传给播放器
            playerManager.appendPlayList(list);
            // The append comes before the notify so the player sees the extended list.
            playerManager.notifyPlayListAppended();
        }
    }

    private void syncPlayerInfo() {
        // Hands the player the platform, the resource to play, the start offset, the album and the
        // program id, then starts playback. Nothing happens until albumData and programInfo are
        // both set.
        if (!isFinishing()) {
            // 向播放器更新当前专辑的播放记录
            if (playerManager != null && albumData != null && programInfo != null) {
                playerManager.setPlatform(this, programInfo.getPlatform());
                playerManager.setPlayingId(playingId);
                playerManager.setStartPosition(startPosition);
                playerManager.setAlbumData(albumData);
                playerManager.setRef(ref);
                playerManager.setProgramId(programInfo.getProgramId());
                playerManager.startPlay(this);
            }
        }
    }

    /**
     * URL of the blurred cover last requested; loadCover skips a request for the same URL.
     */
    private String coverUrl = "";

    // 加载背景封面
    private void loadCover(String posterUrl) {
        // An empty coverUrl always loads. Calling twice with the same poster URL loads once, and a
        // new URL replaces the cover.
        if (TextUtils.isEmpty(coverUrl) || !coverUrl.equals(posterUrl)) {
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(R.attr.default_zz_cover_attr, tv, true);
            int defaultImgRes = tv.resourceId;
            ImageLoader.loadBlurred(this, posterUrl, 10, defaultImgRes, defaultImgRes, coverImage);
            coverUrl = posterUrl;
        }
    }

    /**
     * Host avatar URL last loaded, compared before each avatar load to skip repeats.
     */
    private String hostPosterUrl = "";

    private void applyAlbumData() {
        // Fills the header from programInfo, chooses currentIndex, and decides whether the player
        // must take over this album or keep its state. It then loads the chosen item's
        // description, cover and comments. A different program in the player always means
        // takeover. The same program keeps the player's state when the chosen item is already the
        // one playing.
        if (!isFinishing() && albumData != null && programInfo != null) {
            pushAlbumToPlayer();

            if (TextUtils.isEmpty(hostPosterUrl)) {
                ImageLoader.loadCircle(this, programInfo.getHostPoster(), R.drawable.app_load_default_normal, R.drawable.app_load_default_normal, programThumbnail);
                hostPosterUrl = programInfo.getHostPoster();
            } else {
                if (!hostPosterUrl.equals(programInfo.getHostPoster())) {
                    ImageLoader.loadCircle(this, programInfo.getHostPoster(), R.drawable.app_load_default_normal, R.drawable.app_load_default_normal, programThumbnail);
                    hostPosterUrl = programInfo.getHostPoster();
                }
            }

            programTitleText.setText(programInfo.getTitle());
            authorText.setText(programInfo.getHost());
            descUrl = programInfo.getDescH5Url();

            String PROGRAM_ID = programInfo.getProgramId();
            boolean followed = SubscriptionUtil.isSubscribed(PROGRAM_ID);
            updateFollowIcon(followed);

            ArrayList<AudioItem> resourceList = albumData.getResourceList();
            if (resourceList != null && resourceList.size() > 0) {
                // Reset so that each search below can tell "not found" (-1) from a match.
                currentIndex = -1;
                if (REQUEST_FOR.equals(fromType)) {
                    if (resourceList.size() >= 1) {
                        // 后台可能重复返回上次加载的最后一条
                        if (audioItems.size() > 0) {
                            AudioItem item = audioItems.get(audioItems.size() - 1);
                            if (resourceList.get(0).getResourceId().equals(item.getResourceId())) {
                                resourceList.remove(0);
                            }
                        }
                        audioItems.addAll(resourceList);
                        playListAdapter.notifyDataSetChanged();
                    }

                    if (!TextUtils.isEmpty(programId) && !TextUtils.isEmpty(playerProgramId)) {
                        // The player holds another program: the page picks relatedResourceId, or
                        // the first row, and hands the album over with state 0.
                        if (!programId.equals(playerProgramId)) {
                            // 播放器中是其它节目：定位到传入的 resourceId 并重设播放信息
                            for (int i = 0; i < resourceList.size(); i++) {
                                if (resourceList.get(i).getResourceId().equals(relatedResourceId)) {
                                    currentIndex = i;
                                    break;
                                }
                            }

                            if (currentIndex == -1) {
                                currentIndex = 0;
                            }
                            String resourceId = resourceList.get(currentIndex).getResourceId();
                            playingId = resourceId;

                            syncPlayerInfo();

                            applyAudioItem(resourceList.get(currentIndex), 0);

                        } else {
                            // 同一节目：资源相同时只同步播放状态
                            for (int i = 0; i < resourceList.size(); i++) {
                                if (resourceList.get(i).getResourceId().equals(relatedResourceId)) {
                                    currentIndex = i;
                                    break;
                                }
                            }

                            if (currentIndex == -1) {
                                currentIndex = 0;
                            }

                            String resourceId = resourceList.get(currentIndex).getResourceId();
                            // Same program and same resource: the icon shows the player's own
                            // state rather than restarting playback.
                            if (resourceId.equals(playingId)) {
                                int playerState = playerManager.getPlayState();
                                applyAudioItem(resourceList.get(currentIndex), playerState);
                            } else {
                                playingId = resourceId;
                                syncPlayerInfo();
                                applyAudioItem(resourceList.get(currentIndex), 0);
                            }
                        }
                    } else {
                        // Without player ids the last row matching playingId wins, since the loop
                        // does not break. With no match the first row is chosen and becomes
                        // playingId. The player is handed the album in both cases.
                        for (int i = 0; i < resourceList.size(); i++) {
                            // 根据 playingId 获取索引
                            if ((!TextUtils.isEmpty(playingId) && playingId.equals(resourceList.get(i).getResourceId()))) {
                                currentIndex = i;
                            }
                        }

                        if (currentIndex == -1) {
                            currentIndex = 0;
                            String resourceId = resourceList.get(currentIndex).getResourceId();
                            playingId = resourceId;
                        }
                        syncPlayerInfo();
                        applyAudioItem(resourceList.get(currentIndex), 0);
                    }
                } else {
                    audioItems.addAll(resourceList);
                    playListAdapter.notifyDataSetChanged();
                    // This path needs all three of programId, playerProgramId and
                    // playerResourceId; otherwise the page selects by playingId below.
                    if (!TextUtils.isEmpty(programId) && !TextUtils.isEmpty(playerProgramId) && !TextUtils.isEmpty(playerResourceId)) {
                        if (!programId.equals(playerProgramId)) {
                            // 播放器中是其它节目：定位到传入的 resourceId 并重设播放信息
                            for (int i = 0; i < resourceList.size(); i++) {
                                if (resourceList.get(i).getResourceId().equals(relatedResourceId)) {
                                    currentIndex = i;
                                    break;
                                }
                            }

                            if (currentIndex == -1) {
                                currentIndex = 0;
                            }

                            String resourceId = resourceList.get(currentIndex).getResourceId();
                            playingId = resourceId;

                            syncPlayerInfo();

                            applyAudioItem(resourceList.get(currentIndex), 0);
                        } else {
                            // 定位播放器当前的资源
                            for (int i = 0; i < resourceList.size(); i++) {
                                if (resourceList.get(i).getResourceId().equals(playerResourceId)) {
                                    currentIndex = i;
                                    break;
                                }
                            }

                            // Equal when the player's row is the one the previous page clicked. It
                            // is also equal when both are -1, that is, no player match and no
                            // stored position; that case searches by playingId and starts playback
                            // only on a match.
                            if (currentIndex == lastItemPosition) {

                                if (currentIndex == -1) {
                                    for (int i = 0; i < resourceList.size(); i++) {
                                        if ((!TextUtils.isEmpty(playingId) && playingId.equals(resourceList.get(i).getResourceId()))) {
                                            currentIndex = i;
                                        }
                                    }

                                    if (currentIndex != -1) {
                                        syncPlayerInfo();
                                        applyAudioItem(resourceList.get(currentIndex), 0);
                                    }

                                } else {
                                    int playerState = playerManager.getPlayState();
                                    applyAudioItem(resourceList.get(currentIndex), playerState);
                                }

                            } else {
                                if (currentIndex == -1) {
                                    currentIndex = 0;
                                }

                                String resourceId = resourceList.get(currentIndex).getResourceId();

                                if (!playingId.equals(resourceId)) {
                                    // 资源不同时重新把资源设置给播放器并刷新UI
                                    syncPlayerInfo();
                                    applyAudioItem(resourceList.get(currentIndex), 0);

                                } else {
                                    int playerState = playerManager.getPlayState();
                                    applyAudioItem(resourceList.get(currentIndex), playerState);
                                }
                            }
                        }
                        // The last-page values are consumed here, so later reloads use the normal
                        // page size.
                        lastItemPosition = -1;
                        lastPageIndex = -1;
                        lastPageSize = 0;
                    } else {
                        for (int i = 0; i < resourceList.size(); i++) {
                            // 根据 playingId 获取索引
                            if ((!TextUtils.isEmpty(playingId) && playingId.equals(resourceList.get(i).getResourceId()))) {
                                currentIndex = i;
                            }
                        }

                        if (currentIndex == -1) {
                            currentIndex = 0;
                            String resourceId = resourceList.get(currentIndex).getResourceId();
                            playingId = resourceId;
                        }
                        syncPlayerInfo();
                        applyAudioItem(resourceList.get(currentIndex), 0);
                    }
                }

                // Runs after the playlist is filled so every row's cache flags match the download
                // manager.
                refreshCacheStates();
            } else {
                titleText.setText("");
            }
            // The chosen item's own description URL, when present, replaces the program's.
            if (resourceList != null && resourceList.size() > 0) {
                if (currentIndex >= 0 && currentIndex < resourceList.size()) {
                    String descH5Url = resourceList.get(currentIndex).getDescH5Url();
                    if (!TextUtils.isEmpty(descH5Url)) {
                        if (!descH5Url.equals(descUrl)) {
                            descUrl = descH5Url;
                        }
                    }
                }
            }
            if (resourceList != null && currentIndex >= 0 && currentIndex < resourceList.size()) {
                loadCover(resourceList.get(currentIndex).getPosterUrl());
            }
            // The WebView is loaded on every call, even when the URL has not changed.
            webView.loadUrl(descUrl);
            // 根据 URL 加载新的评论
            if (resourceList != null && resourceList.size() > 0 && currentIndex != -1)
                resetCommentsFor(resourceList.get(currentIndex).getResourceId());

        }
    }

    private void applyAudioItem(AudioItem audioItem, int state) {
        // State 2 means playing; other values show the play icon. The item's row in audioItems
        // becomes the only one marked playing. The favourite icon comes from
        // CollectionManager.collectCache, and a null item only passes the current state to the
        // player.
        if (!isFinishing()) {
            if (audioItem != null) {
                titleText.setText(TextUtils.isEmpty(audioItem.getTitle()) ? "" : audioItem.getTitle());
                int index = -1;
                for (int j = 0; j < audioItems.size(); j++) {
                    // Matched by resource id rather than by reference, since the item may come
                    // from a batch other than the objects in audioItems.
                    if (audioItems.get(j).getResourceId().equals(audioItem.getResourceId())) {
                        index = j;
                        break;
                    }
                }
                if (index >= 0 && index < audioItems.size()) {
                    for (int j = 0; j < audioItems.size(); j++) {
                        audioItems.get(j).setIsPlaying(false);
                    }
                    audioItems.get(index).setIsPlaying(true);
                    playListAdapter.notifyDataSetChanged();
                }
                if (index >= 0) {
                    updateNavButtons(index);
                }
                updatePlayState(state == 2);
                boolean isFaved = (audioItem != null && CollectionManager.collectCache.contains(audioItem.getResourceId()));
                updateFavIcon(isFaved);
            } else {
                syncPlayerInfo();
            }

            if (audioItem != null) {
                // 通知付费条的状态
                int isBuy = audioItem.getIsBuy();
                int free = audioItem.getFree();
                // isBuy 0 with free 1 is the pair that also makes cacheAudio show the purchase
                // hint. Here it expands the purchase bar.
                updatePurchaseBar(isBuy == 0 && free == 1);
                // 页面加载新的 URL
                String descH5Url = audioItem.getDescH5Url();
                if (!TextUtils.isEmpty(descH5Url)) {
                    // Reloaded only for a new URL, after stopping media in the old page.
                    if (!descH5Url.equals(descUrl)) {
                        descUrl = descH5Url;
                        stopWebVideos();
                        webView.loadUrl(descUrl);
                    }
                }
            }

        }
    }

    /**
     * 重置评论区
     *
     * @param pageUrl 评论地址
     */
    private void resetCommentsFor(String pageUrl) {
        // Clears the list and requests top-level page 1 (codeX 0, insert at index 0). If another
        // comment request is still in flight, loadComments returns without loading.
        commentUrl = pageUrl;
        commentItems.clear();
        commentAdapter.notifyDataSetChanged();
        canLoadMoreComments = true;
        loadComments(0, 0, 1);
    }

    private void updatePlayState(boolean isPlay) {
        // Visibility is read once. The wave animates only while the top strip is visible;
        // otherwise the scroll listeners start or stop it when the strip fades in or out.
        int visibility = topCenterContainer.getVisibility();
        if (visibility == View.VISIBLE) {
            ensureWaveDrawable();
        }

        if (isPlay) {
            if(AppConfig.isNightMode){
                playPauseButton.setImageResource(R.drawable.img_audio_pause_night);
                topPlayIcon.setImageResource(R.drawable.img_audio_pause_night);
            }else {
                playPauseButton.setImageResource(R.drawable.img_audio_pause_day);
                topPlayIcon.setImageResource(R.drawable.img_audio_pause_day);
            }
            topPlayStateText.setText("\u64ad\u653e\u4e2d");
            if (visibility == View.VISIBLE) {
                if (waveDrawable != null) waveDrawable.start();
            }
        } else {
            if(AppConfig.isNightMode){
                playPauseButton.setImageResource(R.drawable.img_audio_play_night);
                topPlayIcon.setImageResource(R.drawable.img_audio_play_night);
            }else {
                playPauseButton.setImageResource(R.drawable.img_audio_play_day);
                topPlayIcon.setImageResource(R.drawable.img_audio_play_day);
            }
            topPlayStateText.setText("\u5df2\u6682\u505c");
            if (visibility == View.VISIBLE) {
                if (waveDrawable != null) waveDrawable.stop();
            }

        }
        // Enabled again here because onLoading disabled both buttons.
        lastButton.setEnabled(true);
        nextButton.setEnabled(true);
        // Read by the scroll listeners when the top strip fades in, to decide whether to start the
        // wave.
        isPlaying = isPlay;
    }

    private void updateNavButtons(int position) {
        // Example with 5 items: position 4 disables next, position 0 disables previous. An alpha
        // of 127 out of 255 dims a disabled icon to about half.
        if (!isFinishing()) {
            // 上下一首按钮的状态
            if (position >= (audioItems.size() - 1)) {
                nextButton.setEnabled(false);
                nextButton.setAlpha(127);
            } else {
                nextButton.setEnabled(true);
                nextButton.setAlpha(255);
            }

            if (position <= 0) {
                lastButton.setEnabled(false);
                lastButton.setAlpha(127);
            } else {
                lastButton.setEnabled(true);
                lastButton.setAlpha(255);
            }
        }
    }

    @Override
    public void onRetry(View v) {
        loadData();
    }

    public void loadData() {
        // Resets paging and marks the next result as a full load so the playlist is replaced. With
        // no network, the page switches to downloaded files for the rest of its life, until a new
        // intent arrives.
        page = 1;
        isFirstLoad = true;
        loadableWrapper.showLoading();
        if (isDiscCache || !NetworkUtils.isNetworkAvailable()) {
            isDiscCache = true;
            loadDownloadedAlbum();
        } else {
            if (!TextUtils.isEmpty(fromType) && REQUEST_FOR.equals(fromType)) {
                // 从相关推荐进入
                String url = buildRelatedUrl(relatedResourceId, "up");
                loadAlbum(url);
            } else {
                String url;
                // 跨页点击 item 时按上个页面的页码和条数加载
                if ((lastItemPosition != -1) && (lastPageIndex != -1) && (lastPageSize != 0)) {
                    // Example: lastPageIndex 3 and lastPageSize 20 request 60 items from page 1.
                    // page is changed only after the URL is built, so it affects only later page
                    // requests.
                    url = buildProgramUrl(lastPageIndex * lastPageSize);
                    if (needRefresh)
                        page = lastPageIndex;
                } else {
                    url = buildProgramUrl(pageSize);
                }
                loadAlbum(url);
            }
        }
    }

    private String buildProgramUrl(int size) {
        uid = UserAccountPrefs.getInstance().getString("uid");
        // The format arguments are program id, page, size and uid, in that order. uid is read
        // again each call, so a login during the session is picked up.
        return String.format(AppConfig.zzProgramListUrl, programId, page, size, uid);
    }

    private String buildRelatedUrl(String resourceId, String direction) {
        uid = UserAccountPrefs.getInstance().getString("uid");
        return String.format(AppConfig.zzRelatedListUrl, direction, pageSize, resourceId, uid);
    }

    private synchronized void updateCacheIcon(boolean isCached) {
        // Updates the header icon and the download entry in the more dialog. setBounds is needed
        // because setCompoundDrawables draws with the bounds it is given, unlike the variant that
        // uses intrinsic bounds.
        if (!isCached) {
            if(AppConfig.isNightMode){
                downloadIcon.setImageResource(R.drawable.fm_do_cache_night);
            }else {
                downloadIcon.setImageResource(R.drawable.fm_do_cache_day);
            }

            if (moreDialog != null) {
                if (AppConfig.isNightMode) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_download_night);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, drawable, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_download_day);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, drawable, null, null);
                }
            }
        } else {
            if(AppConfig.isNightMode){
                downloadIcon.setImageResource(R.drawable.fm_do_cache_complete_night);
            }else {
                downloadIcon.setImageResource(R.drawable.fm_do_cache_complete_day);
            }


            if (moreDialog != null) {
                if(AppConfig.isNightMode){
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded_night);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, drawable, null, null);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded_day);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, drawable, null, null);
                }

            }
        }
    }

    private void openChannelPage() {
        // Uses request code 1003; onActivityResult reloads the album when that page answers with
        // 200. programInfo must already be set.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ZhiZhiChannelActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", "zzplay");
        intent.putExtra("zz.detail.PROGRAM_ID", programInfo.getProgramId());
        startActivityForResult(intent, 1003);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void openProgramInfo() {
        // An unpurchased paid program (isBuy "0", free "1") opens the channel page for a result;
        // anything else opens the purchased-detail page. Offline, the program id comes from the
        // player's resource, since downloads may mix programs.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return;
        }
        if (albumData == null || programInfo == null) return;
        String programId = "", playingId = "", resourceId = "";
        if (isDiscCache && currentRsource() != null) {
            programId = currentRsource().getProgramID();
        } else {
            programId = programInfo.getProgramId();
        }
        if (currentRsource() != null) {
            playingId = currentRsource().getResourceId();
            resourceId = currentRsource().getResourceId();
        }
        String isBuy = programInfo.getIsBuy();
        String free = programInfo.getFree();
        if (!TextUtils.isEmpty(isBuy) && !TextUtils.isEmpty(free) && "0".equals(isBuy)
                && "1".equals(free)) {
            Intent intent = new Intent();
            intent.setClass(this, ZhiZhiChannelActivity.class);
            intent.putExtra("ifeng.page.attribute.ref", "zzplay");
            intent.putExtra("zz.detail.PROGRAM_ID", programInfo.getProgramId());
            startActivityForResult(intent, 1003);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (!TextUtils.isEmpty(programId)) {
            Intent intent = new Intent();
            intent.setClass(this, ZhiZhiPurchasedDetailActivity.class);
            intent.putExtra("zz.detail.PROGRAM_ID", programId);
            intent.putExtra("zz.detail.PLAYING_ID", playingId);
            intent.putExtra("zz.detail.DISC_CACHE", isDiscCache);
            intent.putExtra("ifeng.page.attribute.src", resourceId);
            intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.zzplay.toString());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The outer test accepts more combinations, but only (1003, 200) and (101, 101) reload the
        // album.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 || resultCode == 200 || requestCode == 101 || resultCode == 101) {
            if (requestCode == 1003 && resultCode == 200) {
                if (!isFinishing()) {
                    // 请求最新数据刷新 UI
                    loadData();
                }
            } else if (requestCode == 101 && resultCode == 101) {
                loadData();
            }
        }
    }

    private void toggleFollow() {
        // The bounce plays before the request returns. The callback reads the subscription state
        // again instead of assuming the toggle worked, then updates the icon and records the
        // result.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return;
        }
        if (programInfo == null) {
            updateFollowIcon(false);
        } else {
            String pid = null;
            // Offline the program id comes from the player's resource; otherwise from programInfo.
            if (isDiscCache && currentRsource() != null) {
                pid = currentRsource().getProgramID();
            } else if (programInfo != null) {
                pid = programInfo.getProgramId();
            }
            if (TextUtils.isEmpty(pid)) {
                updateFollowIcon(false);
            } else {
                ViewAnimUtil.bounce(subscribeButton);
                final String pid2 = pid;
                SubscriptionUtil.LoadDataOnlineCallback callback = new SubscriptionUtil.LoadDataOnlineCallback() {
                    @Override
                    public void loadComplete() {
                        boolean followed = SubscriptionUtil.isSubscribed(pid2);
                        updateFollowIcon(followed);
                        ZhiZhiStatistic.recordFollow("zzplay_" + pid2, followed);
                    }

                    @Override
                    public void loadFail() {
                    }
                };
                if (!SubscriptionUtil.isSubscribed(pid)) {
                    SubscriptionUtil.subscribe(pid, false, "zz", callback);
                } else {
                    SubscriptionUtil.unsubscribe(pid, false, "zz", callback);
                }
            }
        }
    }

    private void updateFollowIcon(boolean followed) {
        if (followed) {
            if(AppConfig.isNightMode){
                subscribeButton.setImageResource(R.drawable.icon_followed_night);
            }else {
                subscribeButton.setImageResource(R.drawable.icon_followed_normal);
            }
        } else {
            if(AppConfig.isNightMode){
                subscribeButton.setImageResource(R.drawable.icon_follow_night);
            }else {
                subscribeButton.setImageResource(R.drawable.icon_follow_normal);
            }

        }
    }

    private void togglePlayList(boolean show) {
        if (show) {
            ViewAnimUtil.showPlayList(this, playListBg, playListLayout);
        } else {
            ViewAnimUtil.hidePlayList(this, playListBg, playListLayout);
        }
    }

    private void initMoreDialog() {
        // Built once and anchored full-width at the bottom. Its close button has the same id as
        // the playlist's close button, but the lookup is scoped to the dialog window.
        if (moreDialog == null) {
            moreDialog = new Dialog(this, R.style.shareDialogTheme);
            moreDialog.setCanceledOnTouchOutside(true);
            final Window dialogWindow = moreDialog.getWindow();
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setContentView(R.layout.layout_fm_detail_top_more);
            dialogWindow.setGravity(Gravity.BOTTOM);

            dialogWindow.findViewById(R.id.tv_fm_detail_top_menu_share).setOnClickListener(menuClickListener);
            dialogWindow.findViewById(R.id.tv_fm_detail_top_menu_download).setOnClickListener(menuClickListener);
            dialogWindow.findViewById(R.id.tv_fm_detail_top_menu_fav).setOnClickListener(menuClickListener);
            dialogWindow.findViewById(R.id.txt_close_fm_play_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreDialog != null) {
                        moreDialog.dismiss();
                    }
                }
            });
        }
    }

    private void showMoreDialog() {
        // The dialog is normally built in onCreate and set to null in onDestroy; when it is null
        // this call only builds it, without showing it.
        if (moreDialog == null) {
            initMoreDialog();
        } else {
            Window window = moreDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreDialog.show();
        }
    }

    private void cacheAudio(int index, boolean isDialogClick) {
        // Order of checks: no selection, no network, purchase needed, then cache state. States 1
        // and 4 only show the "already added" toast, and state 2 does nothing. Any other state
        // marks the row as caching, queues and starts the download, and schedules the 2-second
        // refresh loop.
        if (index == -1) return;

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else {
            AudioItem item = audioItems.get(index);
            int isBuy = item.getIsBuy();
            int free = item.getFree();
            if (isBuy == 0 && free == 1) {
                showToast(getString(R.string.txt_fm_purchase_hint));
            } else {
                int cacheState = AudioDownloadManager.getCacheState(item);

                if (cacheState != 1 && cacheState != 4) {
                    if (cacheState != 2) {
                        audioItems.get(index).setIsCaching(true);
                        audioItems.get(index).setCached(false);
                        audioItems.get(index).setIsCachePause(false);
                        playListAdapter.notifyDataSetChanged();
                        downloadManager.addTask(audioItems.get(index), programInfo);
                        downloadManager.startTasks();
                        cacheStateHandler.sendEmptyMessageDelayed(0, 2000L);
                        showToast("\u6dfb\u52a0\u5230\u7f13\u5b58\u5217\u8868");
                        ZhiZhiStatistic.recordAction("zzplay_" + audioItems.get(index).getResourceId(), StatisticUtil.StatisticRecordAction.cache);
                    }
                } else {
                    showToast("\u5df2\u6dfb\u52a0\u5230\u7f13\u5b58\u5217\u8868");
                }
            }
        }
    }

    // 有下载任务时每 2 秒刷新一次缓存状态
    private Handler cacheStateHandler = new Handler() {
        // Each message refreshes the cache flags and schedules the next one, but only while the
        // manager reports pending tasks and the page is not finishing; otherwise the loop ends.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!isFinishing()) {
                        if (downloadManager != null && downloadManager.getTaskCount() > 0) {
                            refreshCacheStates();
                            cacheStateHandler.sendEmptyMessageDelayed(0, 2000L);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void collectProgram() {
        // Continues only with network and when requireLogin returns true. A resource already in
        // collectCache is cancelled by docid; otherwise it is added with the JSON from
        // buildCollectJson.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else if (IfengBottomToolbar.requireLogin(this, pageId)) {
            AudioRsource rsource = currentRsource();
            if (albumData == null || rsource == null) {
                showToast("\u6b64\u529f\u80fd\u4e0d\u53ef\u7528");
            } else {
                String resourceId = rsource.getResourceId();
                if (CollectionManager.collectCache.contains(resourceId)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                    params.put("token", UserAccountPrefs.getInstance().getString("token"));
                    params.put("docid", resourceId);
                    CollectionManager.requestCollect(params, true, collectCallback(false));
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                    params.put("token", UserAccountPrefs.getInstance().getString("token"));
                    params.put("data", buildCollectJson(rsource));
                    CollectionManager.requestCollect(params, false, collectCallback(true));
                }
            }
        }
    }

    /**
     * 根据AudioRsource生成json字符串
     *
     * @param rsource AudioRsource
     * @return String
     */
    private String buildCollectJson(AudioRsource rsource) {
        // The url field carries the resource id and docid carries the program id. The result is a
        // one-element JSON array; any exception returns "".
        List<CollectionSyncBean> beans = new ArrayList<CollectionSyncBean>();
        CollectionSyncBean bean = new CollectionSyncBean();
        String json = "";
        try {
            bean.setUrl(rsource.getResourceId());
            String thumbnail = getShareImage(rsource);
            bean.setDocid(rsource.getProgramID());
            bean.setTitle(rsource.getTitle());
            bean.setThumbnail(thumbnail);
            bean.setType("zzplay");
            beans.add(bean);
            json = new Gson().toJson(beans);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * The collect API's answer: a done collect or cancel updates the page.
     */
    private CollectionManager.CollectCallback collectCallback(final boolean add) {
        // add selects the success handler. A failed request changes nothing, so collectCache and
        // the icon keep their earlier state.
        return new CollectionManager.CollectCallback() {
            @Override
            public void onSuccess() {
                if (add) {
                    onCollectSuccess();
                } else {
                    onCollectCancel();
                }
            }

            @Override
            public void onFail() {
            }
        };
    }

    protected void onCollectSuccess() {
        // Adding the resource to collectCache makes the next tap take the cancel branch. The
        // statistic id falls back from the player's program id to programInfo, then to the
        // programId field.
        ToastHelper.with(this).show(R.drawable.toast_slice_right, R.string.toast_store_success_title, R.string.toast_store_success_content);
        // 记录收藏
        AudioRsource rsource = currentRsource();
        if (rsource != null) {
            CollectionManager.collectCache.add(rsource.getResourceId());
        }
        updateFavIcon(true);
        String rid = rsource != null ? rsource.getProgramID() : programInfo != null ? programInfo.getProgramId() : programId;
        ZhiZhiStatistic.recordCollect("zzplay_" + rid, src);
    }

    protected void onCollectCancel() {
        ToastHelper.with(this).show(R.drawable.toast_slice_collection, R.string.toast_store_cancel_title, R.string.toast_store_cancel_content);
        // 删除收藏记录
        AudioRsource rsource = currentRsource();
        if (rsource != null) {
            CollectionManager.collectCache.remove(rsource.getResourceId());
        }
        updateFavIcon(false);
    }

    private void updateFavIcon(boolean isFaved) {
        // Only the favourite entry in the more dialog shows this state, so nothing happens while
        // the dialog is null.
        if (moreDialog != null) {
            if (isFaved) {
                if(AppConfig.isNightMode){
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_faved_night);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_fav)).setCompoundDrawables(null, drawable, null, null);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_faved_day);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_fav)).setCompoundDrawables(null, drawable, null, null);
                }

            } else {
                if(AppConfig.isNightMode){
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_fav_night);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_fav)).setCompoundDrawables(null, drawable, null, null);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_fav_day);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_fav)).setCompoundDrawables(null, drawable, null, null);
                }

            }
        }
    }

    /**
     * 分享当前播放的资源
     */
    private void share() {
        // Title, URL and statistic id follow the player's resource; with no resource the URL and
        // id stay "". The image is added only when getShareImage finds one.
        String title = buildShareTitle();
        String url = "";
        String id = "";
        ArrayList<String> imageMediaList = new ArrayList<>();
        String image = getShareImage(currentRsource());
        if (!TextUtils.isEmpty(image)) {
            imageMediaList.add(image);
        }
        if (currentRsource() != null) {
            id = "zzplay_" + currentRsource().getProgramID();
            url = currentRsource().getShareUrl();
        }
        ShareDialog dlg = new ShareDialog(
                ZhiZhiDetailActivity.this,
                new WechatResultHandler(ZhiZhiDetailActivity.this),
                url,
                title,
                null,
                imageMediaList,
                id,
                StatisticUtil.StatisticPageType.zzplay,
                BaseShareUtil.ArticleType.other
        );
        dlg.setSimpleStyle(true);
        dlg.showShareDialog(this);
    }

    private String buildShareTitle() {
        // Joins a fixed prefix, the program title and, when the player has a resource, a separator
        // and that resource's title. It returns "" without programInfo.
        String title;
        if (programInfo == null) {
            title = "";
        } else {
            StringBuilder titleBuilder = new StringBuilder("\u3010\u77e5\u4e4b\u3011");
            titleBuilder.append(programInfo.getTitle());
            if (currentRsource() != null) {
                titleBuilder.append("\uff1a").append(currentRsource().getResourceTitle());
            }
            title = titleBuilder.toString();
        }
        return title;
    }

    private String getShareImage(AudioRsource rsource) {
        // 优先使用大图
        if (rsource != null && !TextUtils.isEmpty(rsource.getPlayBigImageUrlString())) {
            return rsource.getPlayBigImageUrlString();
        }
        // Falls back to the program poster, then to "".
        if (programInfo != null && !TextUtils.isEmpty(programInfo.getPosterUrl())) {
            return programInfo.getPosterUrl();
        }
        return "";
    }

    private AudioRsource currentRsource() {
        // Returns null when any link of manager, service or core is missing, so every caller must
        // check for null.
        return playerManager != null && playerManager.getPlayerService() != null && playerManager.getPlayerService().getPlayerCore() != null ? playerManager.getPlayerService().getPlayerCore().getAudioResource() : null;
    }

    private void startProgressTimer() {
        // The runnable is created once and posts itself again every 1000 ms after each refresh;
        // the first run happens at once. onResume and onPause alternate, so only one chain is
        // running.
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    refreshProgress();
                    progressHandler.postDelayed(this, 1000L);
                }
            };
        }
        progressHandler.post(progressRunnable);
    }

    private void stopProgressTimer() {
        if (progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    protected void onResume() {
        startProgressTimer();
        StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.zzplay.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.zzpg.toString();
        super.onResume();
    }

    @Override
    protected void onPause() {
        stopProgressTimer();
        super.onPause();
    }

    private void refreshProgress() {
        // In player states 3 and 2 the bar shows the media player's live position and duration. In
        // any other state it shows 0 and the resource's declared duration, multiplied by 1000 to
        // match the bar's units.
        if (!isFinishing()) {
            if (playerManager != null && playerManager.getPlayerService() != null && playerManager.getPlayerService().getPlayerCore() != null) {
                PlayerCore playerCore = playerManager.getPlayerService().getPlayerCore();
                if (playerCore.getMediaPlayer() != null) {
                    int state = playerCore.getState();
                    if (state == 3 || state == 2) {
                        int currentPosition = playerCore.getMediaPlayer().getCurrentPosition();
                        int duration = playerCore.getMediaPlayer().getDuration();
                        updateSeekBar(currentPosition, duration);
                    } else {
                        if (playerCore.getAudioResource() != null) {
                            int duration = TimeUtils.parseDuration(playerCore.getAudioResource().getAudioDuration()) * 1000;
                            updateSeekBar(0, duration);
                        }
                    }
                }
            }
        }
    }

    private void updateSeekBar(int progress, int quota) {
        // The maximum is always updated. While the user presses the bar, the progress and current
        // label are left alone so a drag is not overwritten. Example: a quota of 185000 labels the
        // total as 185 seconds.
        if (!isFinishing()) {
            boolean isPressing = seekBar.isPressed();
            seekBar.setMax(quota);
            if (!isPressing) {
                seekBar.setProgress(progress);
                currentTimeText.setText(TimeFormatter.formatDuration((progress / 1000)));
            }
            totalTimeText.setText(TimeFormatter.formatDuration((quota / 1000)));
        }
    }

    private void refreshCacheStates() {
        // State codes map to row flags: 0, 3 and 4 mean none, 1 means caching, 2 means cached. The
        // header icon changes only for currentIndex, and a cached current row is also marked
        // complete in the manager. One notify redraws all rows.
        if (audioItems != null) {
            for (int i = 0; i < audioItems.size(); i++) {
                switch (AudioDownloadManager.getCacheState(audioItems.get(i))) {
                    case 0:
                    case 3:
                    case 4:
                        audioItems.get(i).setCached(false);
                        audioItems.get(i).setIsCachePause(false);
                        audioItems.get(i).setIsCaching(false);
                        if (i == currentIndex) {
                            updateCacheIcon(false);
                        }
                        break;
                    case 1:
                        audioItems.get(i).setCached(false);
                        audioItems.get(i).setIsCachePause(false);
                        audioItems.get(i).setIsCaching(true);
                        if (i == currentIndex) {
                            updateCacheIcon(false);
                        }
                        break;
                    case 2:
                        audioItems.get(i).setCached(true);
                        audioItems.get(i).setIsCachePause(false);
                        audioItems.get(i).setIsCaching(false);
                        if (i == currentIndex) {
                            updateCacheIcon(true);
                            if (downloadManager != null) downloadManager.markCompleted(audioItems.get(i).getVideoUrl());
                        }
                        break;
                    default:
                        break;
                }
            }
            playListAdapter.notifyDataSetChanged();
        }
    }

    private void updatePurchaseBar(boolean show) {
        // Returns early when the bar is already in the requested state so the expand or collapse
        // animation is not replayed. Showing the bar also clears isPlaying.
        if ((show && purchaseLayout.getVisibility() == View.VISIBLE) || (!show && purchaseLayout.getVisibility() != View.VISIBLE)) {
            return;
        }
        if (show) {
            isPlaying = false;
            ViewAnimUtil.expand(purchaseLayout);
        } else {
            ViewAnimUtil.collapse(purchaseLayout);
        }
    }

    private void stopWebVideos() {
        // Runs a stopAllVideos function in the loaded page through a javascript: URL.
        if (!isFinishing() && webView != null) {
            webView.loadUrl("javascript:stopAllVideos()");
        }
    }

    @Override
    protected void onRestart() {
        // Returning to the page syncs cache flags with downloads that progressed while it was
        // stopped.
        super.onRestart();
        refreshCacheStates();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the player so callbacks stop reaching this activity.
        if (playerManager != null) playerManager.unregister(this);
        if (moreDialog != null) moreDialog = null;
        super.onDestroy();
    }


    @Override
    public void finish() {
        // Both branches set StatisticUtil.isBackPressed, so every finish sets it before the
        // activity closes.
        if (StatisticUtil.StatisticPageType.zz.toString().equals(ref)) {
            StatisticUtil.isBackPressed = true;
        } else {
            StatisticUtil.isBackPressed = true;
        }
        super.finish();
    }

    /*-----------------------------------------------评论区 ------------------------------------------------*/

    private IfengBottomToolbar bottomToolbar;
    /**
     * Allows one comment request at a time: loadComments sets it, and postExecut in
     * requestComments clears it.
     */
    private boolean isLoadingComments = false;

    /**
     * Routes taps by row type. A reply-expansion row loads child replies at that position. A
     * comment with an id opens the popup below the status bar and top bar. The load-more row opens
     * the input box. The tapped index is always kept for the popup's copy, share, report and reply
     * actions.
     */
    private CommentAdapter.CommentItemClickListener commentItemListener = new CommentAdapter.CommentItemClickListener() {
        @Override
        public void onItemClick(View v, int pos) {
            if (commentItems.get(pos) instanceof LoadMoreChildItem) {
                loadComments(pos, 1, 0);
            } else if (commentItems.get(pos) instanceof CommentItemBinder) {
                final CommentItemBinder bean = (CommentItemBinder) commentItems.get(pos);
                if (!TextUtils.isEmpty(bean.getData().getData().getComment_id())) {
                    int paddingTopBottom = ifengTop.getMeasuredHeight();
                    int statusBarHeight = ScreenUtil.getStatusBarHeight(ZhiZhiDetailActivity.this);
                    commentPopupMenu.show(v, statusBarHeight + paddingTopBottom, ((CommentItemBinder) commentItems.get(pos)).getData());
                    new ActionStatistic
                            .Builder()
                            .addType(StatisticUtil.StatisticRecordAction.replayclick)
                            .addId(bean.getData().getData().getComment_id())
                            .builder().runStatistics();
                }
            } else if (commentItems.get(pos) instanceof LoadMoreItem) {
                openReplyBox();
            }
            selectedCommentIndex = pos;
        }

        @Override
        public void onSupportViewClick(View v) {
            int statusBarHeight = ScreenUtil.getStatusBarHeight(ZhiZhiDetailActivity.this);
            commentPopupMenu.showSupport(v, statusBarHeight);
        }
    };

    /**
     * Tapping the dim cover behind the input panel closes it.
     */
    public void onCommentCoverClick(View v) {
        toggleCommentPanel(false);
    }

    @Override
    public void onBackPressed() {
        if (playListBg.getVisibility() == View.VISIBLE) {
            togglePlayList(false);
            return;
        }
        if (playerManager != null) playerManager.setPageRef(this, StatisticUtil.SpecialPageId.zzplay.toString());
        if (ConstantManager.isSpecialAction(getIntent().getAction()) && !IfengTabMainActivity.isAlive) {
            ActivityRouter.openChannelOrTab(this, getIntent(), null);
        }

        stopWebVideos();
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public void copyClick(View v) {
        // The popup is shown only for CommentItemBinder rows, so the row at selectedCommentIndex
        // is expected to be one.
        ClipboardUtil.copyText(this, ((CommentItemBinder) commentItems.get(selectedCommentIndex)).getData().getData().getComment_contents());
        commentPopupMenu.dismiss();
        Toast.makeText(this, R.string.copy_comment, Toast.LENGTH_SHORT).show();
    }

    public void shareClick(View v) {
        // Works only with network. The share text is built by CommentListHelper from the selected
        // row and its context, and the comment id serves as the share and statistic id.
        commentPopupMenu.dismiss();
        if (NetworkUtils.isNetworkAvailable()) {
            CommentItemBean bean = (CommentItemBean) commentItems.get(selectedCommentIndex).getData();
            if (bean != null) {
                Comment comment = new Comment();
                comment.setComments(CommentListHelper.getShareComments(commentItems, selectedCommentIndex));
                final String urlSimple = "";
                ArrayList<String> imageUrls = new ArrayList<>();
                final String resourceId = bean.getData().getComment_id();
                ShareDialog dlg = new ShareDialog(
                        ZhiZhiDetailActivity.this,
                        comment,
                        new WechatResultHandler(ZhiZhiDetailActivity.this),
                        "",
                        "",
                        urlSimple,
                        imageUrls,
                        resourceId,
                        StatisticUtil.StatisticPageType.comment,
                        1,
                        null
                );
                dlg.showShareDialog(this);
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.share).addId(resourceId).builder().runStatistics();
            }
        } else {
            showToast(getResources().getString(R.string.toast_no_funcition));
        }
    }

    public void reportClick(View v) {
        // The program title and the comment text are URL-encoded as UTF-8 before being formatted
        // into the report URL with the program id and comment id. The URL opens in
        // AdDetailActivity without ad parameters.
        commentPopupMenu.dismiss();
        CommentItemBean commentBean = null;
        BaseChannelItem2 commentItem = commentItems.get(selectedCommentIndex);
        if (commentItem instanceof CommentItemBinder) {
            commentBean = ((CommentItemBinder) commentItem).getData();
        }
        if (commentBean != null) {
            Intent intent = new Intent(ZhiZhiDetailActivity.this, AdDetailActivity.class);
            String reportUrl = AppConfig.commentReportUrl;
            String title = "";
            String comment = "";
            try {
                title = URLEncoder.encode(programInfo.getTitle(), "utf-8");
                comment = URLEncoder.encode(commentBean.getData().getComment_contents(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            reportUrl = String.format(reportUrl, programInfo.getProgramId(), title, commentBean.getData().getComment_id(), comment);
            intent.putExtra("URL", reportUrl);
            intent.putExtra("USE_AD_PARAMETER", false);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public void replyClick(View v) {
        // The selected comment becomes replyTarget for publishComment. Any later close of the
        // panel clears it again.
        commentPopupMenu.dismiss();
        BaseChannelItem2 commentItem = commentItems.get(selectedCommentIndex);
        if (commentItem instanceof CommentItemBinder) {
            replyTarget = ((CommentItemBinder) commentItem).getData();
        }
        openReplyBox();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 详情页滚出屏幕时显示顶部播放状态
        if (webView.getY() < 0.0F) {
            if (topCenterContainer.getVisibility() != View.VISIBLE) {
                ensureWaveDrawable();
                if (waveDrawable != null) {
                    if (isPlaying) {
                        waveDrawable.start();
                    } else {
                        waveDrawable.stop();
                    }
                    ViewAnimUtil.fade(topCenterContainer, true);
                }
            }
        } else {
            if (topCenterContainer.getVisibility() == View.VISIBLE) {
                ViewAnimUtil.fade(topCenterContainer, false);
                ensureWaveDrawable();
                if (waveDrawable != null) waveDrawable.stop();
            }
        }

        // Next comment page when within 3 rows of the end, paging is allowed and the list is not
        // empty. Example: first visible 30, 8 visible, 40 total gives 41 >= 40, so it loads.
        boolean shouldShowLoading = canLoadMoreComments && firstVisibleItem + visibleItemCount + 3 >= totalItemCount && commentItems.size() > 0;

        if (shouldShowLoading) {
            final int lastIndex = commentItems.size();
            // Inserts at the end and asks for page commentPageCode + 1. loadComments clears
            // canLoadMoreComments at once, so further scroll events do not repeat the request.
            loadComments(lastIndex, 0, commentPageCode + 1);
        }
    }

    private void toggleCommentPanel(boolean show) {
        // Closing clears replyTarget, so the next post is top-level unless a reply is chosen
        // again. The keyboard follows the panel.
        if (show) {
            commentCover.setVisibility(View.VISIBLE);
            commentModule.setVisibility(View.VISIBLE);
            bottomToolbar.setVisibility(View.GONE);
        } else {
            replyTarget = null;
            commentModule.setVisibility(View.GONE);
            bottomToolbar.setVisibility(View.VISIBLE);
            commentCover.setVisibility(View.GONE);
        }
        KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentEditText, show);
    }

    public void openReplyBox() {
        // Needs network, a valid currentIndex, programInfo and a passed login check. When
        // isCommentWl is not "1", an unpurchased paid program (free "1", isBuy "0") gets a toast
        // instead of the panel.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else if (currentIndex >= 0 && currentIndex < audioItems.size() && programInfo != null && IfengBottomToolbar.requireLogin(this, audioItems.get(currentIndex).getResourceId())) {
            String isCommentWl = programInfo.getIsCommentWl();
            if (TextUtils.isEmpty(isCommentWl) || !"1".equals(isCommentWl)) {
                String free = programInfo.getFree();
                String isBuy = programInfo.getIsBuy();
                if (!TextUtils.isEmpty(free) && "1".equals(free) && !TextUtils.isEmpty(isBuy) && "0".equals(isBuy)) {
                    String content = "\u672a\u8d2d\u4e70\u7528\u6237\u4e0d\u652f\u6301\u5199\u7559\u8a00";
                    Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            toggleCommentPanel(true);
        }
    }

    private synchronized void loadComments(int lastIndex, int codeX, int indexXX) {
        // Gives up while offline in disc-cache mode, when there is no list URL, or while another
        // request runs. codeX 0 asks for a top-level page; codeX 1 asks for child replies of the
        // expansion row at lastIndex.
        if (isDiscCache && !NetworkUtils.isNetworkAvailable()) {
            return;
        }
        if (commentItems == null) {
            return;
        }
        if ((TextUtils.isEmpty(AppConfig.commentListUrl) || isLoadingComments)) return;
        isLoadingComments = true;
        String url = AppConfig.commentListUrl;
        StringBuilder builder = new StringBuilder(UrlUtil.build(url));
        if (codeX == 0) {
            // Paging stays off until a non-empty response turns it back on.
            canLoadMoreComments = false;
            builder.append("&comments_url=").append(commentUrl).append("&page=").append(indexXX).append("&hasChild=1");
            loadMoreView.setVisibility(View.VISIBLE);
        } else if (codeX == 1) {
            if (commentItems.size() <= lastIndex) {
                return;
            }
            BaseChannelItem2 commentItem = commentItems.get(lastIndex);
            if (!(commentItem instanceof LoadMoreChildItem)) {
                return;
            }
            LoadMoreChildItem moreChildItem = (LoadMoreChildItem) commentItem;
            // A "load more child" row pages by its own comment id. Otherwise the request uses its
            // quote id as parent and its comment id as lastId.
            if (moreChildItem.getData().is_load_more_child()) {
                builder.append("&pid=").append(moreChildItem.getData().getComment_id()).append("&level=").append(moreChildItem.getData().getComment_level());
            } else {
                builder.append("&pid=").append(moreChildItem.getData().getQuote_id()).append("&lastId=").append(moreChildItem.getData().getComment_id()).append("&level=").append(moreChildItem.getData().getComment_level());
            }
            new ActionStatistic
                    .Builder()
                    .addType(StatisticUtil.StatisticRecordAction.replymore)
                    .addId(moreChildItem.getData().getComment_id())
                    .builder().runStatistics();
        }
        requestComments(builder.toString(), lastIndex);
    }

    private void requestComments(String url, final int insertIndex) {
        // postExecut clears the busy flag and drops any result whose code is not 200, so
        // loadComplete then returns early. 257 is passed to the request as given.
        BeanRequest request = new BeanRequest<>(url, new RequestListener<CommentListResult>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CommentListResult> mRequest) {
                isLoadingComments = false;
                if (mRequest.getResult() == null || mRequest.getResult().getCode() != 200) {
                    mRequest.setResult((CommentListResult) null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CommentListResult> mRequest) {
                if (mRequest.getResult() == null || isFinishing()) {
                    return;
                }
                int indexX = insertIndex;
                int code = CommentListHelper.getRequestType(mRequest.getParam().toString());
                // An empty response with a non-zero code stops paging. A first-page type (code 1)
                // marks the footer row as having no more; other types show a toast only once more
                // than 3 rows exist.
                if (mRequest.getResult().getItems() == null || mRequest.getResult().getItems().size() == 0) {
                    if (code != 0) {
                        canLoadMoreComments = false;
                    }
                    if (code == 1) {
                        updateLoadMoreState(false);
                    } else if (commentItems.size() > 3) {
                        showToast(getResources().getString(R.string.no_more_comment));
                    }
                } else {
                    if (code != 0) {
                        canLoadMoreComments = true;
                    }
                    // Stored so onScroll asks for the value after the type CommentListHelper read
                    // from this request.
                    commentPageCode = code;
                    if (code == 1) {
                        // When the list was empty a new load-more row is appended, so the
                        // insertion index moves past it.
                        if (updateLoadMoreState(true)) {
                            indexX += 1;
                        }
                        if (mRequest.getResult().getComment_num() > 0) {
                            commentNumText.setVisibility(View.VISIBLE);
                            commentNumText.setText(DeviceUtil2.formatCount(mRequest.getResult().getComment_num()));
                        }
                    }
                    ArrayList<CommentItemBean> items = mRequest.getResult().getItems();
                    CommentListHelper.mergeComments(commentItems, items, indexX, null, "");
                    commentAdapter.notifyDataSetChanged();
                }
                loadMoreView.setVisibility(View.GONE);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CommentListResult> mRequest) {
                loadMoreView.setVisibility(View.GONE);
            }
        }, CommentListResult.class, ApiUrls.commentListParser(), 257);
        IfengNewsApp.getRequestManager().add(request);
    }

    /**
     * Routes the panel buttons, the toolbar write button and the count. Tapping the count jumps to
     * the first row after the headers, which is the first comment.
     */
    public void buttonOnClick(View v) {
        if (v == closeCommentButton) {
            toggleCommentPanel(false);
        } else if (v == submitCommentButton) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            } else {
                submitComment();
            }
        } else if (v == writeCommentButton) {
            ZhiZhiStatistic.recordWriteComment(playerResourceId);
            openReplyBox();
        } else if (v == commentNumText || v == commentNumWrapper) {
            listView.setSelection(listView.getHeaderViewsCount());
        }
    }

    private void submitComment() {
        // Empty text only shows the network toast when offline; online it returns silently.
        // publishComment must run before toggleCommentPanel(false), because closing clears
        // replyTarget.
        final String content = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            }
            return;
        }
        publishComment(replyTarget);
        toggleCommentPanel(false);
    }

    /**
     * 发表评论
     *
     * @param commentBean 回复的哪个评论对象
     */
    public void publishComment(final CommentItemBean commentBean) {
        // Guards only the upper bound of currentIndex. The resource's id, poster, creator, album
        // name, title and share URL describe the target of the comment.
        if (currentIndex >= audioItems.size()) return;
        final AudioItem resourceItem = audioItems.get(currentIndex);

        final String docId = resourceItem.getResourceId();
        String userImg = resourceItem.getChannelPoster();
        final String nickName = resourceItem.getCreator();
        final String sourceName = resourceItem.getAlbumName();
        String title = resourceItem.getTitle();
        String linkUrl = resourceItem.getShareUrl();
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.follow;
        String id = docId;
        String quoteId = null;

        // A reply uses the parent comment's id for the statistic and as quoteId; a top-level
        // comment keeps the document id with the follow action.
        if (commentBean != null) {
            id = commentBean.getData().getComment_id();
            action = StatisticUtil.StatisticRecordAction.reply;
            quoteId = id;
        }

        final String content = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
            return;
        }
        new ActionStatistic
                .Builder()
                .addCh("zz")
                .addId(id)
                .addType(action)
                .builder().runStatistics();
        // Angle brackets are replaced with spaces before sending.
        final String comment = content.replaceAll("<", " ").replaceAll(">", " ");

        // 一分钟内最多发表 6 条
        if (AppConfig.commentPublishTimes.size() >= 6) {
            // AppConfig.commentPublishTimes is a window of the last 6 sends. If the oldest is
            // under 60 s old, the send is refused; otherwise the oldest is dropped. Example: sends
            // at 0, 10, 20, 30, 40 and 50 s refuse a send at 55 s but allow one at 61 s.
            if (System.currentTimeMillis() - AppConfig.commentPublishTimes.get(0) < 60 * 1000) {
                ToastHelper.with(ZhiZhiDetailActivity.this).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_frequently);
                return;
            } else {
                AppConfig.commentPublishTimes.remove(0);
            }
        }

        toggleCommentPanel(false);
        ArrayList<String> userImgList = new ArrayList<String>();
        if (userImg != null && !"".equals(userImg)) {
            userImgList.add(userImg);
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isSync", "0");
        if (commentBean != null) {
            // A reply sits one level below its parent and shares the parent's root id.
            map.put("comment_level", String.valueOf(commentBean.getData().getComment_level() + 1));
            map.put("comment_root_id", commentBean.getData().getComment_root_id());
            map.put("quoteId", quoteId);
        }
        map.put("lon", DeviceUtil2.getLongitude());
        map.put("lat", DeviceUtil2.getLatitude());
        map.put("location", CommentsManager.getLocation());
        map.put("device_type", DeviceUtil2.getDeviceType());
        map.put("isTrends", "0");
        map.put("userimg", UserAccountPrefs.getInstance().getString("thumbnails"));

        map.put("sub_id", nickName);
        map.put("sub_name", sourceName);
        map.put("sub_type", "weMedia");
        map.put("titleStr", title);
        map.put("docUrl", commentUrl);
        map.put("content", comment);
        map.put("linkUrl", linkUrl);
        map.put("docId", docId);
        map.put("skey", commentsManager.getSkey(title, commentUrl));
        map.put("comment_verify", "zhizhi");
        map.put("type", "zzplay");

        // 开始发表
        commentsManager.sendComment(map, new CommentPublishListener() {
            @Override
            public void onSuccess() {
                // On success the comment is inserted locally rather than by reloading the list,
                // and the input is cleared.
                publishDialog.dismiss();
                ToastHelper.with(ZhiZhiDetailActivity.this).show(R.drawable.toast_slice_right, R.string.toast_publish_success_title, R.string.toast_publish_success_content);
                addLocalComment(commentBean, comment);
                UserCreditManager.addCreditOnceByUrl(context, UserCreditManager.CreditType.addByComment, commentUrl);
                commentEditText.setText("");
                postCommentEvent();
            }

            @Override
            public void onFail(int code, String message) {
                if (publishDialog != null) {
                    publishDialog.dismiss();
                }

                // Code 100 counts toward the rate window; 115 and 117 lead to login.
                if (code == 100) {
                    AppConfig.commentPublishTimes.add(System.currentTimeMillis());
                    ToastHelper.with(ZhiZhiDetailActivity.this).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content_1);
                } else if (code == 115) {
                    IfengBottomToolbar.showLoginDialog(ZhiZhiDetailActivity.this, TextUtils.isEmpty(audioItems.get(currentIndex).getResourceId()) ? "" : audioItems.get(currentIndex).getResourceId());
                } else if (code == 117) {
                    LoginJumper.startLogin(ZhiZhiDetailActivity.this);
                } else {
                    ToastHelper.with(ZhiZhiDetailActivity.this).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
                }
            }

            @Override
            public void onStart() {
                // The dialog can be cancelled by the user, which dismisses it without stopping the
                // send.
                publishDialog = ProgressDialog.show(ZhiZhiDetailActivity.this, "", "\u6b63\u5728\u53d1\u5e03\uff0c\u8bf7\u7a0d\u5019", true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public void addLocalComment(CommentItemBean relyBean, String comment) {

        // A trailing load-more row is set to show "more" so the footer stays consistent after the
        // insert.
        if (commentItems.size() >= 1 && commentItems.get(commentItems.size() - 1) instanceof LoadMoreItem) {
            updateLoadMoreState(true);
        }

        CommentItemBean bean = new CommentItemBean();
        CommentDataBean dataBean = new CommentDataBean();
        if (relyBean != null) {
            dataBean.setComment_root_id(relyBean.getData().getComment_root_id());
            dataBean.setComment_level(relyBean.getData().getComment_level() + 1);
            dataBean.setQuote_id(relyBean.getData().getComment_id());
        }
        IfengLocation location = LocationHelper.getInstance().getLocation();
        dataBean.setIp_from(location == null ? "" : location.getCity());

        String nickName = UserAccountPrefs.getInstance().getString("nickname");
        bean.setNickname(TextUtils.isEmpty(nickName) ? getResources().getString(R.string.comment_default_nickname) : nickName);
        String userImg = UserAccountPrefs.getInstance().getString("thumbnails");
        if (!TextUtils.isEmpty(userImg)) {
            bean.setUserimg(userImg);
        }
        dataBean.setComment_contents(comment);
        // Seconds since the epoch, as a string; for example, 12345678 ms gives "12345".
        dataBean.setAdd_time("" + System.currentTimeMillis() / 1000L);
        dataBean.setDevice_type("" + Build.MODEL);
        dataBean.setLat("" + DeviceUtil2.getLatitude());
        dataBean.setLon("" + DeviceUtil2.getLongitude());
        bean.setData(dataBean);
        // 只对前端临时显示使用
        CommenterCreditBean creditBean = new CommenterCreditBean();
        // An empty credit bean is attached so the adapter has one to read for this local row.
        bean.setCredit(creditBean);

        CommentListHelper.insertLocalComment(commentItems, relyBean, bean, "");
        commentAdapter.notifyDataSetChanged();
        AppConfig.commentPublishTimes.add(System.currentTimeMillis());
    }

    /**
     * 避免重复添加尾布局
     *
     * @param show 尾布局的显示状态
     * @return 是否新添加了尾布局
     */
    public boolean updateLoadMoreState(boolean show) {
        // An empty list gets a new load-more row and returns true, so the caller moves its
        // insertion index. Otherwise the trailing LoadMoreItem, if there is one, is updated in
        // place, and the call returns false.
        if (commentItems == null || commentItems.isEmpty()) {
            addLoadMoreItem(13, show);
            return true;
        } else {
            if (commentItems.get(commentItems.size() - 1) instanceof LoadMoreItem) {
                LoadMoreItem row = (LoadMoreItem) commentItems.get(commentItems.size() - 1);
                row.getData().setType(13);
                row.getData().setHasMore(show);
            }
            return false;
        }
    }

    public void addLoadMoreItem(int type, boolean show) {
        // Appends a footer-type row to commentItems.
        if (commentItems != null) {
            LoadMoreData data = new LoadMoreData();
            data.setType(type);
            data.setHasMore(show);
            LoadMoreItem row = new LoadMoreItem(data, this);
            commentItems.add(row);
            playListAdapter.notifyDataSetChanged();
        }
    }

    class PageChromeClient extends WebChromeClient {

        private PageChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    class PageWebViewClient extends WebViewClient {

        private PageWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadableWrapper != null) loadableWrapper.showContent();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame errors stop loading and clear the view; failed subresources are
            // ignored.
            if (request.isForMainFrame()) {
                view.stopLoading();
                view.clearView();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Links ActivityRouter handles as outside links never load here. Navigations with an
            // unknown hit-test type are left to the WebView, and URLs with the video-player scheme
            // prefix are swallowed.
            if (ActivityRouter.openOutsideWebLink(webview.getContext(), url)) {
                return true;
            }
            WebView.HitTestResult hitTestResult = webview.getHitTestResult();
            if (hitTestResult == null || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                return false;
            }
            // 拦截视频播放链接
            if ((url != null) && (url.toLowerCase().startsWith("ifengvideoplayer"))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webview, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }

    private JsBridge.VideoAudioDispatchListener videoAudioDispatchListener = new JsBridge.VideoAudioDispatchListener() {
        // When the page dispatches its own video or audio through the bridge, the audio player is
        // paused so the two do not play at once.
        @Override
        public void onVideoAudioDispatch(Map<String, String> params) {
            if (playerManager != null) playerManager.pauseForVideo(ZhiZhiDetailActivity.this);
        }
    };
}
