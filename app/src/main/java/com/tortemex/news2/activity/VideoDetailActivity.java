/*
 * Hosts one video detail page: a player at the top, a list below holding an info bar header,
 * related videos and a comment section, and a bottom toolbar for comment, share and collect.
 * loadVideoData may play the launch video at once, then runs the detail, pre-roll ad, related
 * video and comment requests one after another on a pool thread. Each result comes back as a
 * Message to VideoDetailHandler, which renders it on the main thread. Player callbacks drive the
 * duration statistics, the next-video countdown and auto play. switchToVideo moves the page to
 * another video by clearing the adapter and handler queue and loading again; fields such as
 * videoId, currentVideo and commentsUrl are shared by the loaders and the UI code.
 */
package com.tortemex.news2.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.VideoDetailBean;
import com.tortemex.news2.bean.VideoDetailInfo;
import com.tortemex.news2.bean.VideoEventBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.VideoRelativeBean;
import com.tortemex.news2.bean.VideoTagAdData;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.video.AdvItem;
import com.tortemex.news2.channel.entity.video.LoadMoreItem;
import com.tortemex.news2.channel.entity.video.RelativeGuideFlowVideoItem;
import com.tortemex.news2.channel.entity.video.RelativeVideoItem;
import com.tortemex.news2.channel.entity.video.VideoDetailInfoBarItem;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.comment.CommentType;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.VideoDetailStaticRecyclerAdapter;
import com.tortemex.news2.comment.new_comment.CommentDetailFragment;
import com.tortemex.news2.comment.new_comment.CommentListFragment;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.CommentsBean;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment;
import com.tortemex.news2.view.SetTextSizeView;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.LoadingOrRetryView;
import com.tortemex.news2.widget.ShareItem;
import com.tortemex.news2.widget.TouchCallbackLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.view.recyclerview.PageRecyclerView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.ActivityRouter;
import unnamed.AdvertManager;
import unnamed.AppConfig;
import unnamed.ArticleInfo;
import unnamed.BaseChannelItem2;
import unnamed.BlackShareDialog;
import unnamed.CateIdEncoder;
import unnamed.ChannelItemRenderUtil;
import unnamed.ChannelListItem;
import unnamed.CollectionManager;
import unnamed.CommentApi;
import unnamed.CommentItem;
import unnamed.CommentItem2;
import unnamed.CommentItem3;
import unnamed.CommentParams;
import unnamed.CommentPopupHelper;
import unnamed.CommentUtils;
import unnamed.DebugToast;
import unnamed.DeviceInfoUtils;
import unnamed.DeviceUtil2;
import unnamed.DialogHelper;
import unnamed.EventActionListener;
import unnamed.EventActionUtils;
import unnamed.EventDispatcher;
import unnamed.FontScaleUtil;
import unnamed.HttpClientManager;
import unnamed.IfengLogger;
import com.google.gson.Gson;
import unnamed.LayoutCallbacks;
import unnamed.MoreCommentData;
import unnamed.MoreCommentItem;
import unnamed.MoreCommentItem2;
import unnamed.NetworkUtils;
import unnamed.PlayDurationStats;
import unnamed.PreferenceUtil;
import unnamed.PushActionFilter;
import unnamed.ReadRecordStore;
import unnamed.ReadingHistoryDao;
import unnamed.ShareActionHelper;
import unnamed.ShareAlert;
import unnamed.ShareDialog;
import unnamed.ShareParamFactory;
import unnamed.ShareReporter;
import unnamed.TextViewUtil;
import unnamed.TingYunSdkController;
import unnamed.ToastHelper;
import unnamed.TopicViewUtils;
import com.google.gson.reflect.TypeToken;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.VideoPlayerView;
import unnamed.VideoUtils;
import unnamed.WechatResultHandler;
import unnamed.WindowUtil;

/**
 * Implements View.OnClickListener for the toolbar and next-tip views,
 * VideoPlayerView.PlayerListener for playback state from playerLayout, and
 * BaseMediaController.VideoControllerListener for the controller's buttons. findPlayerViews
 * registers this activity as both player listeners, and onDestroy clears them again.
 */
@NBSInstrumented
public class VideoDetailActivity extends AppBaseActivity implements View.OnClickListener, VideoPlayerView.PlayerListener, BaseMediaController.VideoControllerListener {
    private static final String TAG = "VideoDetailActivity";
    /**
     * Assigned in initLoadingView rather than in initRecyclerView, so initLoadingView has to run
     * first.
     */
    private PageRecyclerView listView;
    private LoadingOrRetryView loadingView;
    private VideoDetailStaticRecyclerAdapter adapter;
    private TouchCallbackLayout rootLayout;
    private MediaPlayerFrameLayout playerLayout;
    private View backView, shareView;
    private IfengBottomToolbar bottomToolbar;
    private TextView writeCommentView, commentNumView;
    private ImageView commentIcon, collectionView;
    /**
     * videoId is the guid of the video shown now. After a switch, lastVideoId holds the previous
     * guid; it goes into the relation URL as lastId and into statistic refs. Both comment loaders
     * read commentsUrl.
     */
    private String articleType, videoId, lastVideoId, commentsUrl;
    private Channel channel;
    private RelativeLayout nextTipWrap;
    private TextView nextTitleView;
    private TextView nextTipView;
    /**
     * nextCountdown holds the seconds left on the next-video tip and is -1 once the countdown is
     * cancelled. adRequestCount starts at 1 and drops to 0 after the first pre-roll ad request.
     * adPosition is passed to each ad request and then incremented, so the first request sends 1
     * and the second sends 2.
     */
    private int nextCountdown, commentCount, adRequestCount = 1, adPosition = 1;
    private ShareAlert moreDialog, shareDialog;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout playerParent;
    private RelativeLayout.LayoutParams playerLayoutParams;
    /**
     * expandedHeight is 375dp in pixels. collapsedHeight is the 16:9 height for the player's width
     * and stays 0 until the first layout pass has measured that width.
     */
    private int expandedHeight, collapsedHeight;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private VideoDetailInfoBarItem infoBarItem;
    private CommentListFragment commentListFragment;
    private CommentDetailFragment commentDetailFragment;
    private NormalCommentWriteFragment commentWriteFragment;

    /**
     * Shows the long-press and support popups over comment rows. copyClick, deleteClick,
     * shareClick and reportClick each dismiss it before acting.
     */
    CommentPopupHelper commentActionHelper;

    /**
     * Number of related videos shown before the load-more row; loadMoreRelated adds the rest.
     */
    private final int pageSize = 8;
    private String topicId = "", simId = "", recomToken = "", payload = "", refType = "", srcChannel, showType;
    private String playPath;
    /**
     * hasVideoLoaded blocks share and collect until onVideoDetailLoaded accepts a detail with a
     * guid. isPortraitVideo comes from play mode "1" and decides whether the app bar collapses
     * with scrolling. playCompleted is set when playback ends, so that closing a dialog can start
     * auto play.
     */
    private boolean hasVideoLoaded, isPortraitVideo, isLandscapeFlag, playCompleted;
    /**
     * playingInfo is the item the player reports as playing, which can be a pre-roll entry.
     * currentVideo is the page's own video; the detail response refreshes it and switchToVideo
     * replaces it.
     */
    private VideoInfo playingInfo = new VideoInfo(), currentVideo = new VideoInfo();
    private ChannelItemBean adData = null;
    private ArrayList<BaseChannelItem2> relatedItems = new ArrayList<>();
    private ArrayList<CommentNewItemBean> newComments = new ArrayList<>();
    /**
     * Keyed by parent comment id. CommentUtils.insertReply fills it with the replies posted on
     * this page, and openCommentDetail hands the cached list to the detail fragment. It is created
     * lazily on the first published comment.
     */
    private HashMap<String, ArrayList<CommentNewItemBean>> commentsByParent;
    private ArticleInfo channelRequest;
    /**
     * previousVideos is the playlist handed to the player: the detail videos played so far, with
     * the current pre-roll ads put in front. resetPlayer clears both lists.
     */
    private LinkedList<VideoInfo> previousVideos = new LinkedList<>();
    private LinkedList<VideoInfo> adVideos = new LinkedList<>();
    /**
     * startPaused comes from the launch intent and makes the first video load paused.
     * addPlayedVideo clears it, so it applies only once.
     */
    private boolean fromPush = false, startPaused, isPaused;
    /**
     * These three fields feed reportDuration. At a pause or a video switch, playedMillis is set to
     * now minus resumeTimeMillis plus lengthMillis. reportDuration then resets it to 0 and
     * restarts the clock.
     */
    private long playedMillis = 0;
    private long resumeTimeMillis;
    private long lengthMillis;
    private PlayDurationStats playStatTracker;
    /**
     * Created with the activity and holds it weakly. resetPlayer clears its whole queue.
     */
    private VideoDetailHandler messageHandler = new VideoDetailHandler(this);
    /**
     * Adapter position of the last clicked or long-clicked row. The popup actions and
     * openCommentDetail index comment items with it, and the reply insert uses it as its anchor.
     */
    int clickedPosition = 0;
    /**
     * 1 means the user chose the next video and 2 means auto play. switchToVideo reads 2 to tag
     * the page statistic as "auto" and "order", then sets the mode back to 1.
     */
    private int playNextMode = 0;
    /**
     * autoPlay is false for user-chosen videos and true for auto play; it is written onto
     * playingInfo at report time. wasPlayingBeforePause and pausedByApp let onResume and
     * resumePlayAfterDialogs restart playback. pausedByUser keeps a user pause from being taken
     * for an app pause. changedNightOrFont makes the next load start paused after a night mode or
     * font change made while playback was stopped.
     */
    private boolean autoPlay, wasPlayingBeforePause, pausedByApp, pausedByUser, changedNightOrFont;
    /**
     * Makes the videoView event fire once per video; switchToVideo clears it.
     */
    private boolean hasReportedView;
    private Dialog settingDialog;
    private String autoPlayType = "", orderType = "", refPage = "", backChannel, refBackChannel, tag, transParams;
    private VideoEventListener videoEventListener;
    /**
     * commentStartIndex is the adapter index where comment rows begin, and stays -1 until comments
     * load. commentScrollPosition and commentOffset remember where the reader was above the
     * comments, so that a second tap on the comment count can scroll back there.
     */
    private int commentStartIndex = -1, commentOffset, commentScrollPosition = -1;
    /**
     * State of the comment-count toggle: INIT at first, MOVE_POSITION after jumping to the
     * comments, and MOVE_LAST_POSITION after jumping back.
     */
    private CommentType commentScrollState = CommentType.COMMENT_INIT;
    /**
     * Limits the first-tap check in scrollToComments to once per video; resetState clears it.
     */
    private boolean isCollected, scrollAdjusted;
    /**
     * Number of comment rows added from the first page. scrollToComments tests whether row
     * commentStartIndex + relatedCount is fully visible.
     */
    private int relatedCount;
    /**
     * Seconds of countdown before the next video plays on its own; onCreate sets it from
     * AppConfig, and 0 means the next video plays at once.
     */
    private int startSeconds = 0;
    /**
     * Number of comment pages fetched with a 200 response. loadComments resets it to 0 and makes
     * it 1 on success, and each successful fetchCommentPage adds 1. The scroll listener asks for
     * page commentPageIndex + 1.
     */
    private int commentPageIndex = 0;
    /**
     * Set to true once the first comment page returns comments. It is set to false when comments
     * are closed and by resetPlayer. The scroll listener pages only while it is true.
     */
    private boolean hasMoreComments;
    /**
     * Banner data from the event listener. buildVideoInfo copies it onto each later detail result
     * until resetPlayer clears it.
     */
    private VideoEventBean videoEventBean;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any scroll state change stops a running next-video countdown. cancelNextCountdown
            // does nothing when the countdown was already cancelled or there is no next video.
            cancelNextCountdown();
            if (CommentUtils.isScrolledToBottom(recyclerView)) {
                // Paging starts only at the bottom of the list and only while the footer is in
                // state 3. loadCommentPage sets state 0 before fetching and the comment handlers
                // set 3 again, so repeated scroll events cannot start a second request for the
                // same page.
                if (listView.getFooterState() == 3) {
                    if (hasMoreComments) {
                        int nextPage = commentPageIndex + 1;
                        loadCommentPage(nextPage);
                    }
                }
            }
            // When scrolling stops after a jump to the comments and the reader has moved back
            // above them, the state returns to INIT, so the next tap jumps to the comments again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (commentScrollState == CommentType.COMMENT_MOVE_POSITION) {
                    if (listView.getFirstVisiblePosition() < commentStartIndex) {
                        commentScrollState = CommentType.COMMENT_INIT;
                    } else {
                        commentScrollState = CommentType.COMMENT_MOVE_POSITION;
                    }
                }

                // While the list is above the comments, the top row and its visible-area value are
                // saved; scrollToComments returns there, passing commentOffset negated as the
                // offset.
                if (listView.getFirstVisiblePosition() < commentStartIndex) {
                    commentScrollPosition = listView.getFirstVisiblePosition();
                    commentOffset = CommentUtils.getVisibleAreaRatio(listView);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Keeps the comment icon and count in step with whether the comment area has reached
            // the top of the list.
            updateTitleVisibility();
        }
    };

    /**
     * Routes row clicks by item type. Related video rows open that video as a user choice. Comment
     * rows open the report page or the reply writer. A MoreCommentItem2 row opens the full comment
     * list, a MoreCommentItem row opens one comment's detail, and a collapsed comment header opens
     * the writer.
     */
    private BaseChannelItem2.ConvertViewClickListener commentClickListener = new BaseChannelItem2.ConvertViewClickListener() {
        @Override
        public void onItemClick(View v, View convertView, BaseChannelItem2 item, int position) {
            // Saved before branching, because reportClick and openCommentDetail read it.
            clickedPosition = position;
            if (item instanceof ChannelListItem) {
                Object object = item.getData();
                if (object instanceof ChannelItemBean) {
                    ChannelItemBean channelItemBean = (ChannelItemBean) object;
                    VideoInfo info = VideoUtils.buildVideoInfo(channelItemBean);
                    info.setVideoType("video_detail_body");
                    info.setTag(StatisticUtil.TagId.t51.toString());
                    // Marks the switch as a user choice, so switchToVideo reports no auto-play
                    // type.
                    playNextMode = 1;
                    openVideo(info, position, true);
                }
            } else if (item instanceof CommentItem) {
                CommentNewItemBean comment = (CommentNewItemBean) item.getData();
                // A click on the share control of a top-level comment goes to reportClick; any
                // other click on the row starts a reply to that comment.
                if (convertView.getId() == R.id.comment_share_main) {
                    if (comment != null) {
                        reportClick(convertView);
                    }
                } else {
                    showCommentWriter(false, comment);
                }
            } else if (item instanceof CommentItem2) {
                CommentNewItemBean comment = (CommentNewItemBean) item.getData();
                if (convertView.getId() == R.id.comment_share_second) {
                    if (comment != null) {
                        reportClick(convertView);
                    }
                } else {
                    showCommentWriter(false, comment);
                }
            } else if (item instanceof MoreCommentItem2) {
                openCommentList(null);
            } else if (item instanceof MoreCommentItem) {
                MoreCommentData data = (MoreCommentData) item.getData();
                openCommentDetail(data.getId());
            } else if (item instanceof CommentItem3) {
                // Only a header that isn't expanded opens the writer. addCommentTitleItem marks
                // the header expanded when comments are locked.
                if (!((CommentItem3) item).getData().isExpanded()) {
                    showCommentWriter(false, null);
                }
            }
        }

        @Override
        public void onSupportViewClick(View supportView) {
            commentActionHelper.showSupportPrompt(supportView);
        }

        @Override
        public void onItemLongClick(View v, View convertView, BaseChannelItem2 item, int position) {
            clickedPosition = position;
            // Opens the action popup, with the comment's user id and comment id, only for the two
            // comment row types and only when the row has data.
            if (item instanceof CommentItem || item instanceof CommentItem2) {
                CommentNewItemBean comment = (CommentNewItemBean) item.getData();
                if (comment != null) {
                    commentActionHelper.showCommentPopup(v, comment.getUser_id(), comment.getComment_id(), true);
                }
            }
        }
    };

    /**
     * Returns null before any comment has been published on this page, and also when the parent
     * has no cached replies.
     */
    private ArrayList<CommentNewItemBean> getCachedComments(String key) {
        if (commentsByParent == null) {
            return null;
        }
        return commentsByParent.get(key);
    }

    @Override
    protected boolean isSlidingBackEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // AppConfig.nextVideoCountdownMs is in milliseconds. For example 5000 gives a 5 second countdown. Negative
        // values and values below 1000 leave 0, which makes showNextTip play the next video at
        // once.
        if (AppConfig.nextVideoCountdownMs >= 0) {
            startSeconds = (AppConfig.nextVideoCountdownMs / 1000);
        }
        // initViews builds the view tree that setContentView(rootLayout) then installs.
        // loadVideoData reads videoId, currentVideo and refPage, which initPageStatistic fills
        // from the intent.
        initViews();
        setContentView(rootLayout);
        String currentVideoStatisticId = getCurrentVideoStaId();
        // The entry statistic goes out before loading starts, so it uses the launch video's
        // statistic id.
        reportEntryStatistic(currentVideoStatisticId);
        loadVideoData();
        savePushRecord(videoId);
        // The listener holds the activity weakly and receives the banner, window and image actions
        // that the videoPageView event triggers; onDestroy releases it.
        videoEventListener = new VideoEventListener(this);
        EventDispatcher.triggerEventAsync(new EventTempBean("video", "videoPageView"), videoEventListener);
        handleLaunchAction();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        // Copies the launch extras into fields and into currentVideo; loadVideoData uses these to
        // decide whether to play at once. pageBean supplies ref, simid, token, payload, show type,
        // src, tag and ref type.
        videoId = (String) getExtraValue("extra.com.ifeng.news2.video.id");
        transParams = (String) getExtraValue("extra.com.ifeng.news2.transparams");
        currentVideo.setGuid(videoId);
        currentVideo.setVideoType("video_detail_body");
        commentsUrl = (String) getExtraValue("extra.com.ifeng.news2.video.comments_url");
        currentVideo.setCommentsUrl(commentsUrl);
        articleType = getIntent().getStringExtra("extra.com.ifeng.news2.article_type");
        currentVideo.setUrl((String) getExtraValue("extra.com.ifeng.news2.video.url"));
        currentVideo.setThumbnail((String) getExtraValue("extra.com.ifeng.news2.video.thumb"));
        currentVideo.setLength((String) getExtraValue("extra.com.ifeng.news2.video.length"));
        currentVideo.setTitle((String) getExtraValue("extra.com.ifeng.news2.video.title"));
        currentVideo.setType((String) getExtraValue("extra.com.ifeng.news2.video.type"));
        currentVideo.setColumnId((String) getExtraValue("extra.com.ifeng.news2.video.column_id"));
        currentVideo.setColumnName((String) getExtraValue("extra.com.ifeng.news2.video.column_name"));
        channel = (Channel) getExtraValue("extra.com.ifeng.news2.channel");
        // The first detail opened from the channel with id sy moves
        // AppConfig.homeVideoDetailOpened from 0 to 1; later opens leave it as it is.
        if (channel != null && ChannelId.sy.toString().equals(channel.getId()) && AppConfig.homeVideoDetailOpened == 0) {
            AppConfig.homeVideoDetailOpened = 1;
        }
        refPage = pageBean.getRef();
        topicId = (String) getExtraValue("extra.com.ifeng.news2.topic_id");
        simId = pageBean.getSimid();
        currentVideo.setSimId(simId);
        recomToken = pageBean.getRecomToken();
        payload = pageBean.getPayload();
        currentVideo.setPayload(payload);
        showType = pageBean.getShowtype();
        currentVideo.setShowType(showType);
        playPath = (String) getIntentExtra("extra.com.ifeng.news2.video.path", "");
        currentVideo.setPath(playPath);
        srcChannel = pageBean.getSrc();
        tag = pageBean.getTag();
        currentVideo.setTag(tag);
        refType = pageBean.getReftype();
        currentVideo.setRefType(refType);
        // "1" means start paused; any other value, or a missing extra, lets the video play.
        startPaused = "1".equals(getIntent().getStringExtra("extra.com.ifeng.news2.video.play.state"));
        long seekTime = getIntent().getLongExtra("extra.com.ifeng.news2.video.current_play_seconds", 0);
        // A positive position is stored on currentVideo as its seek time and added to history. 0
        // or a missing extra leaves the seek time unset.
        if (seekTime > 0) {
            currentVideo.setSeekTime(seekTime);
            VideoUtils.addToHistory(currentVideo);
        }
        currentVideo.setFileSize((String) getExtraValue("extra.com.ifeng.news2.video.file_size"));
        String playMode = (String) getExtraValue("extra.com.ifeng.news2.video.play_mode");
        currentVideo.setPlayMode(playMode);
        changedNightOrFont = (Boolean) getIntentExtra("extra.com.ifeng.news2.video.change_night_or_font", false);
    }

    /**
     * A VIEW launch clears the app class's shouldRestart flag, and a push launch sets its
     * backFromPushOrWidget flag.
     */
    private void handleLaunchAction() {
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            IfengNewsApp.shouldRestart = false;
        }
        if (Intent.ACTION_VIEW.equals(action) && StatisticUtil.canRunStatistic(this)) {
        } else if ("action.com.ifeng.news2.push".equals(action)) {
            IfengNewsApp.backFromPushOrWidget = true;
        }

    }

    private void initViews() {
        commentActionHelper = new CommentPopupHelper(this);
        // Inflated with a null parent; onCreate installs it as the content view.
        rootLayout = (TouchCallbackLayout) LayoutInflater.from(this).inflate(R.layout.activity_video_detail, null);
        // Both hooks return false, so touches pass through rootLayout unchanged.
        rootLayout.setTouchEventListener(new TouchCallbackLayout.TouchEventListener() {
            @Override
            public boolean onDispatchTouchEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return false;
            }
        });
        // The order of these calls matters. initLoadingView finds listView, which initRecyclerView
        // then configures, and bindClickListeners needs the views that findBottomViews and
        // findPlayerViews looked up.
        initLoadingView();
        findPlayerViews();
        initRecyclerView();
        findBottomViews();
        findNextTipViews();
        bindClickListeners();
    }

    private void findPlayerViews() {
        playerLayout = (MediaPlayerFrameLayout) rootLayout.findViewById(R.id.video_target);
        coordinatorLayout = (CoordinatorLayout) rootLayout.findViewById(R.id.coordinator_layout);
        appBarLayout = (AppBarLayout) rootLayout.findViewById(R.id.video_play_appbar);
        collapsingToolbar = (CollapsingToolbarLayout) rootLayout.findViewById(R.id.video_play_collapsingToolbarLayout);
        playerParent = (RelativeLayout) rootLayout.findViewById(R.id.video_player_parent);
        // Sizes the player's height before any layout has happened; updatePlayerHeight sets the
        // final height once collapsedHeight is known.
        VideoUtils.fitViewHeight(playerLayout, false);
        TextViewUtil.adaptView(playerLayout);
        playerLayout.setOnControllerListener(this);
        playerLayout.setOnStateChangedListener(this);
        expandedHeight = DeviceInfoUtils.dpToPx(this, 375.0F);
        // The player's width is 0 until layout, so the 16:9 height is computed after the first
        // layout pass.
        LayoutCallbacks.runAfterLayout(playerLayout, () -> VideoDetailActivity.this.getAdaptedPlayerWidth());
        // This same LayoutParams object is kept, and onAppBarOffsetChanged and updatePlayerHeight
        // change its height.
        playerLayoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        // Created here but attached only for portrait videos, in updatePlayerHeight.
        offsetChangedListener = (appBarLayout, verticalOffset) -> VideoDetailActivity.this.onAppBarOffsetChanged(appBarLayout, verticalOffset);
    }

    // 按 16:9 计算播放器收起时的高度
    private void getAdaptedPlayerWidth() {
        // Example: a width of 1080 divided by 1.777… gives 607 after the int cast.
        collapsedHeight = (int) (playerLayout.getWidth() / (16 / 9f));
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
     * collapses, so the player shrinks with it but never below collapsedHeight. Example:
     * expandedHeight 1125 with offset -300 gives 825, which is kept. Offset -700 gives 425, which
     * is raised to a collapsedHeight of 607. Layout is requested only when the height actually
     * changes.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int playerHeight = expandedHeight + verticalOffset;
        if (playerLayoutParams != null && playerLayoutParams.height != playerHeight) {
            if (playerHeight > collapsedHeight) {
                playerLayoutParams.height = playerHeight;
            } else {
                playerLayoutParams.height = collapsedHeight;
            }

            if (playerLayout != null) {
                playerLayout.setLayoutParams(playerLayoutParams);
            }
        }
    }

    /**
     * The comment wrapper gets this activity as its click listener here; the other toolbar views
     * get it in bindClickListeners.
     */
    private void findBottomViews() {
        backView = rootLayout.findViewById(R.id.back);
        bottomToolbar = (IfengBottomToolbar) rootLayout.findViewById(R.id.detail_tabbar);
        shareView = bottomToolbar.findViewById(R.id.bottom_share);
        writeCommentView = (TextView) bottomToolbar.findViewById(R.id.bottom_writer_comment);
        writeCommentView.setVisibility(View.VISIBLE);
        commentNumView = (TextView) bottomToolbar.findViewById(R.id.comment_num);
        bottomToolbar.findViewById(R.id.comment_num_wraper).setOnClickListener(this);
        collectionView = (ImageView) bottomToolbar.findViewById(R.id.bottom_collection);
        commentIcon = (ImageView) bottomToolbar.findViewById(R.id.iv_comment);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Detached children are recycled, so their views return to the pool when the list leaves
        // the window.
        layoutManager.setRecycleChildrenOnDetach(true);
        listView.setLayoutManager(layoutManager);
        adapter = new VideoDetailStaticRecyclerAdapter(this);
        adapter.setConvertViewClickListener(commentClickListener);
        adapter.setHeaderFooterEnabled(true);
        // Starts empty. The info bar goes in as a header, and the loaders add related and comment
        // rows as their messages arrive.
        adapter.setItems(new ArrayList<BaseChannelItem2>());
        listView.setAdapter(adapter);
        // Item animations are off, so inserts such as the comment header and the load-more
        // replacement show at once.
        listView.setItemAnimator(null);
        listView.addOnScrollListener(scrollListener);
    }

    /**
     * Once the first visible row reaches commentStartIndex, the comment icon is selected and the
     * count hidden; above that row it is undone. In the second branch the icon must be deselected
     * first, because setViewVisibility forces GONE while the icon is selected.
     */
    private void updateTitleVisibility() {
        if (listView == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        if (commentStartIndex != -1 && first >= commentStartIndex) {
            if (!commentIcon.isSelected()) {
                commentIcon.setSelected(true);
                setViewVisibility(commentNumView, View.GONE);
            }
        } else {
            if (commentIcon.isSelected()) {
                commentIcon.setSelected(false);
                setViewVisibility(commentNumView, View.VISIBLE);
            }
        }
    }

    private void findNextTipViews() {
        nextTipWrap = (RelativeLayout) rootLayout.findViewById(R.id.video_next_tip_wrap);
        nextTipWrap.setOnClickListener(this);
        ((ImageView) rootLayout.findViewById(R.id.video_next_cancel)).setOnClickListener(this);
        nextTitleView = (TextView) rootLayout.findViewById(R.id.video_next_title);
        nextTipView = (TextView) rootLayout.findViewById(R.id.video_next_tip);
    }

    /**
     * Does nothing when no related item yields a guid. With a countdown, nextCountdown takes
     * startSeconds and message 6 calls countdownNextVideo once a second. Example: startSeconds 5
     * shows the tip, ticks 5 times and plays the next video after the fifth tick.
     */
    private void showNextTip() {
        VideoInfo nextInfo = findNextVideoInfo();
        if (nextInfo == null || TextUtils.isEmpty(nextInfo.getGuid())) {
            return;
        }
        if (startSeconds == 0) {
            // 未配置倒计时，没有弹框时直接播放下一个视频
            if (shareDialog != null && shareDialog.isShareDialogShowing()) {
                return;
            }
            if (commentWriteFragment != null && commentWriteFragment.isAdded()) {
                return;
            }
            if (commentListFragment != null && commentListFragment.isAdded()) {
                return;
            }
            playNextMode = 2;
            autoPlayRelated();
        } else {
            // 开始倒计时
            nextCountdown = startSeconds;
            nextTitleView.setText(nextInfo.getTitle());
            nextTipView.setText(getResources().getString(R.string.video_play_next_tip));
            nextTipWrap.setVisibility(View.VISIBLE);
            messageHandler.sendEmptyMessageDelayed(6, 1000);
        }
    }

    /**
     * Adds a reading history entry under the current videoId. uid is null when the user isn't
     * logged in, and the device id is passed in the ip argument.
     */
    private void recordPageView(final String videoUrl, final String videoTitle) {
        final String uid = UserAccountPrefs.getInstance().isLoggedIn() ? UserAccountPrefs.getInstance().getString("uid") : null;
        final String ip = DeviceUtil2.getDeviceId(this);
        ReadingHistoryDao.getInstance().addReadingHistory(videoId, videoUrl, videoTitle, "phvideo", new Date(), ip, uid, srcChannel);
    }

    /**
     * rnum is the row position, turned into a string for the page statistic.
     */
    private void openVideo(VideoInfo videoInfo, int rnum, boolean manual) {
        openVideoWithRnum(videoInfo, String.valueOf(rnum), manual, false);
    }

    /**
     * Closes out the current video before switching: its play duration is reported, the player
     * released, and the page duration computed and reported while videoId still names the old
     * video, so both reports go to it. Only switchToVideo changes videoId. A manual choice sets
     * autoPlay to false, and auto play sets it to true.
     */
    private void openVideoWithRnum(VideoInfo videoInfo, String rnum, boolean manual, boolean autoSwitch) {
        if (manual) {
            autoPlay = false;
        } else {
            autoPlay = true;
        }
        reportPlayDuration(true);
        releasePlayerView();
        // Example: resumed at 1,000,000 ms and switched at 1,030,000 ms with lengthMillis 0 gives
        // 30,000, which reportDuration logs as 30 seconds.
        playedMillis = System.currentTimeMillis() - resumeTimeMillis + lengthMillis;
        reportDuration();
        switchToVideo(videoInfo, rnum, autoSwitch);
    }

    /**
     * 打开搜索列表页
     */
    private void openChannelSearch(Channel channel, Bundle bundle) {
        // Copies query, videoid and api from the message bundle into a fresh bundle for the search
        // page; the page's ref is this video's statistic id.
        Extension extension = new Extension();
        extension.setType("srchChannel");
        extension.getPageStatisticBean().setRef(getCurrentVideoStaId());
        Bundle b = new Bundle();
        b.putString("query", bundle.getString("query"));
        b.putString("videoid", bundle.getString("videoid"));
        b.putString("api", bundle.getString("api"));
        b.putParcelable("extra.com.ifeng.news2.channel", channel);
        Args args = new Args();
        args.setVideoId(bundle.getString("videoid"));
        b.putParcelable("extra.com.ifeng.news.args", args);
        ActivityRouter.openExtensionWithChannelBundle(this, extension, 1, null, b);
    }

    /**
     * 加载更多相关视频
     */
    private void loadMoreRelated() {
        // Only lists longer than pageSize have a tail to add, taken from index pageSize onward.
        // Example: 12 related items add indices 8 to 11, four rows.
        if (relatedItems.isEmpty() || relatedItems.size() <= pageSize) {
            return;
        }
        List<BaseChannelItem2> items = relatedItems.subList(pageSize, relatedItems.size());
        int loadMoreIndex = findLoadMoreIndex();
        // Without a load-more row (-1) the tail is appended. Otherwise that row is removed and the
        // tail inserted in its place, and a non-zero header count grows by the tail size minus
        // one: 3 in the example above.
        if (loadMoreIndex == -1) {
            adapter.appendItems(items);
        } else {
            int headerViewCount = adapter.getHeaderCount();
            if (headerViewCount > 0) {
                adapter.setHeaderCount(headerViewCount + items.size() - 1);
            }
            adapter.removeItem(loadMoreIndex);
            adapter.addItems(loadMoreIndex, items);
        }
        // The inserted rows push the comments down, so their start index is found again.
        updateCommentStartIndex();
        ActionStatistic.newActionStatistic().addId(getCurrentVideoStaId())
                .addType(StatisticUtil.StatisticRecordAction.more_video.toString())
                .addSrc(srcChannel)
                .start();

    }

    /**
     * Runs once a second from message 6. When the count reaches 0 while the share dialog or a
     * comment writer, list or detail fragment is open, it stops without playing. Closing any of
     * those calls resumeAfterDialog, which plays the next video if playback had completed.
     */
    private void countdownNextVideo() {
        nextCountdown--;
        if (nextCountdown == 0) {
            //倒计时结束
            if (shareDialog != null && shareDialog.isShareDialogShowing()) {
                return;
            }
            if (commentWriteFragment != null && commentWriteFragment.isAdded()) {
                return;
            }
            if (commentListFragment != null && commentListFragment.isAdded()) {
                return;
            }
            if (commentDetailFragment != null && commentDetailFragment.isAdded()) {
                return;
            }
            playNextMode = 2;
            autoPlayRelated();
        } else {
            messageHandler.sendEmptyMessageDelayed(6, 1000);
        }
    }

    /**
     * Stops the tick messages and swaps the tip text but leaves the tip visible, so tapping it
     * still plays the next video. Setting nextCountdown to -1 turns later calls into no-ops.
     */
    private void cancelNextCountdown() {
        VideoInfo nextInfo = findNextVideoInfo();
        if (nextInfo == null || TextUtils.isEmpty(nextInfo.getGuid())) {
            return;
        }
        if (nextCountdown != -1) {
            messageHandler.removeMessages(6);
            nextTitleView.setText(nextInfo.getTitle());
            nextTipView.setText(getResources().getString(R.string.video_play_next_tip_2));
            nextCountdown = -1;
        }
    }

    /**
     * 初始化加载中、加载网络错误及点击重新加载的页面。
     */
    private void initLoadingView() {
        loadingView = (LoadingOrRetryView) rootLayout.findViewById(R.id.layout_loading_or_retry);
        listView = (PageRecyclerView) rootLayout.findViewById(R.id.lv_video_detail_list);
        // The retry button reloads only related videos and comments, through retryLoad.
        loadingView.setOnRetryListener(v -> VideoDetailActivity.this.onLoadRetry(v));
    }

    private void onLoadRetry(View v) {
        retryLoad();
    }

    private void hideLoading() {
        loadingView.onClose();
    }

    private void showLoading() {
        loadingView.onOpen();
    }

    private void showLoadError() {
        loadingView.onError();
    }

    /**
     * 根据页面传递的数据进行请求
     */
    private void loadVideoData() {
        TingYunSdkController.startTrace("loadVideoAll");
        // channelRequest carries this video's statistic id, the page channel and a detail channel
        // named video_detail; a new one is built on each load.
        channelRequest = new ArticleInfo();
        channelRequest.setDocId(getCurrentVideoStaId());
        channelRequest.setChannel(channel);
        Channel detailChannel = new Channel();
        detailChannel.setId(getCurrentVideoStaId());
        detailChannel.setName("video_detail");
        channelRequest.setDetailChannel(detailChannel);

        // Share and collect stay blocked until onVideoDetailLoaded runs again.
        hasVideoLoaded = false;
        showLoading();

        boolean isColumnLayout, isPlayable;
        isPortraitVideo = "1".equalsIgnoreCase(currentVideo.getPlayMode());
        // Column layout applies only when the ref isn't sy and VideoUtils allows the column and
        // topic. In that case the ads are fetched and the launch URL is not played directly.
        isColumnLayout = !ChannelId.sy.toString().equals(refPage) && VideoUtils.isColumnAllowed(currentVideo.getColumnId(), topicId);
        isPlayable = !isColumnLayout && URLUtil.isValidUrl(currentVideo.getUrl());

        // A valid launch URL plays at once, before the detail request, so the pool task isn't
        // asked to play again. Otherwise message 8 plays currentVideo after the detail and ad
        // steps have run.
        if (isPlayable) {
            //直接播放
            playVideoInfo(currentVideo);
        }

        loadAll(true, isColumnLayout, !isPlayable, true, true);
        TingYunSdkController.endTrace("loadVideoAll");
    }

    /**
     * Used by the retry button when nothing playable is known. It fetches the detail, fetches ads
     * for column layout and then plays, without clearing the list or reloading related videos and
     * comments.
     */
    private void reloadVideo() {
        boolean isColumnLayout;
        isColumnLayout = !ChannelId.sy.toString().equals(refPage) && VideoUtils.isColumnAllowed(currentVideo.getColumnId(), topicId);
        loadAll(true, isColumnLayout, true, false, false);
    }

    /**
     * resetPlayer empties the list and the handler queue. onVideoDetailLoaded then rebuilds the
     * info bar from the detail already held, so only related videos and comments are fetched again
     * and playback isn't restarted.
     */
    private void retryLoad() {
        hasVideoLoaded = false;
        showLoading();

        resetPlayer();
        onVideoDetailLoaded(currentVideo);

        //重新加载网络相关数据
        loadAll(false, false, false, true, true);
    }

    /**
     * Runs the chosen steps in a fixed order on one pool thread. The detail comes first, so
     * videoId and commentsUrl are updated before the related and comment requests read them. Ads
     * come next, so adVideos is filled before message 8 plays the video. Each step reports back
     * through messageHandler, and a pending message 9 is removed first.
     */
    private void loadAll(final boolean isLoadDetail, final boolean isLoadAd, final boolean isPlayVideo, final boolean isLoadRelative, final boolean isLoadComments) {
        if (AppConfig.showDebugInfo) {
            new DebugToast(this).show("isLoadDetail=" + isLoadDetail + ", isLoadAd=" + isLoadAd + ", isPlayVideo=" + isPlayVideo + ", isLoadRelative=" + isLoadRelative + ", isLoadComments=" + isLoadComments);
        }
        IfengLogger.logDebug(TAG, "isLoadDetail=" + isLoadDetail + ", isLoadAd=" + isLoadAd + ", isPlayVideo=" + isPlayVideo
                + ", isLoadRelative=" + isLoadRelative + ", isLoadComments=" + isLoadComments);
        messageHandler.removeMessages(9);
        TingYunSdkController.startTrace("loadVideo");
        TingYunSdkController.traceNote("loadVideo--->isLoadDetail=" + isLoadDetail + ",isLoadAd=" + isLoadAd + ",isPlayVideo=" + isPlayVideo
                + ",isLoadRelative=" + isLoadRelative + ",isLoadComments=" + isLoadComments);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (isLoadDetail) {
                    loadVideoDetailInThread();
                }
                if (isLoadAd) {
                    loadAdsInThread(currentVideo);
                }
                if (isPlayVideo) {
                    Message msgVideoInfo = Message.obtain();
                    msgVideoInfo.what = 8;
                    msgVideoInfo.obj = currentVideo;
                    messageHandler.sendMessage(msgVideoInfo);
                }
                if (isLoadRelative) {
                    loadRelatedVideos();
                }
                if (isLoadComments) {
                    loadComments();
                }
            }
        });
        TingYunSdkController.endTrace("loadVideo");
    }

    /**
     * Returns "" when videoId is empty, and loadVideoDetailInThread then only shows a debug toast.
     * AppConfig.videoDetailUrlFormat is a format string that receives videoId.
     */
    private String buildVideoDetailUrl() {
        String videoDetailUrl = "";
        if (!TextUtils.isEmpty(videoId)) {
            StringBuilder detailUrl = new StringBuilder(AppConfig.videoDetailUrlFormat);
            // The subid parameter is added when refPage equals srcChannel plus "v"; for example
            // srcChannel "abc" with refPage "abcv".
            if (TextUtils.equals(refPage, srcChannel + "v")) {
                detailUrl = new StringBuilder(AppConfig.videoDetailUrlFormat + "&subid=" + srcChannel);
            }
            // 增加整体的透传
            if (!TextUtils.isEmpty(transParams)) {
                Gson jsonParser = new Gson();
                String tranParamsJson = transParams;
                Type type = new TypeToken<HashMap<String, Object>>() {
                }.getType();
                // The JSON object is parsed into a map; the instrumentation wrapper does the
                // parsing whenever the parser is a Gson.
                @SuppressWarnings("unchecked")
                Map<String, Object> transParamsInfo = (Map<String, Object>)
                        (!(jsonParser instanceof Gson)
                                ? jsonParser.fromJson(tranParamsJson, type)
                                : NBSGsonInstrumentation.fromJson(jsonParser, tranParamsJson, type));
                // Each transparams entry is appended as "&key=value" before the format call, each
                // "%" doubled so that String.format keeps it as it is.
                for (Map.Entry<String, Object> entry : transParamsInfo.entrySet()) {
                    IfengLogger.logDebug(TAG, "key值：" + entry.getKey() + " value值：" + entry.getValue());
                    detailUrl.append("&").append(String.valueOf(entry.getKey()).replace("%", "%%")).append("=").append(String.valueOf(entry.getValue()).replace("%", "%%"));
                }

            }
            // videoId fills the format's placeholder, and the doubled percent signs from the pairs
            // come out single. Example: a value 50%off is appended as 50%%off and formatted back
            // to 50%off.
            videoDetailUrl = String.format(detailUrl.toString(), videoId);
            String startFrom = getStartFrom();
            if (!TextUtils.isEmpty(startFrom)) {// 增加来源标识
                videoDetailUrl += "&startfrom=" + startFrom;
            }
            videoDetailUrl = UrlUtil.buildUrl(videoDetailUrl);
        }

        return videoDetailUrl;
    }

    /**
     * Maps refPage "outside", "push" and "lock" to the same word. Any other ref maps to an empty
     * string, which adds no startfrom parameter.
     */
    private String getStartFrom() {
        String startFrom = "";
        if (!TextUtils.equals("outside", refPage)) {
            if (TextUtils.equals("push", refPage)) {
                startFrom = "push";
            } else if (TextUtils.equals("lock", refPage)) {
                startFrom = "lock";
            }
        } else {
            startFrom = "outside";
        }
        return startFrom;
    }

    /**
     * Runs on the pool thread. It posts an empty body to the detail URL, parses the reply into
     * VideoDetailBean and uses its first single-video entry. On a non-200 reply or any exception
     * the empty VideoDetailInfo above is kept, so a VideoInfo is still built and sent as message
     * 1; onVideoDetailLoaded ignores it when its guid is empty.
     */
    private void loadVideoDetailInThread() {
        TingYunSdkController.startTrace("loadVideoDetailInThread");
        final String videoDetailUrl = buildVideoDetailUrl();
        TingYunSdkController.traceNote("videoDetailUrl=" + videoDetailUrl);
        IfengLogger.logDebug(TAG, "videoDetailUrl=" + videoDetailUrl);
        if (!TextUtils.isEmpty(videoDetailUrl) && URLUtil.isValidUrl(videoDetailUrl)) {
            VideoDetailInfo videoDetailInfo = new VideoDetailInfo();
            VideoTagAdData videoTagAdData = null;
            VideoDetailBean videoDetail = null;
            try {
                Request request = new Request.Builder().url(videoDetailUrl).post(DeviceUtil2.emptyBody()).build();
                Response response = HttpClientManager.getInstance().getClient().newCall(request).execute();
                if (response.code() == 200) {
                    Gson jsonParser = new Gson();
                    String json = response.body().string();
                    videoDetail = (!(jsonParser instanceof Gson)
                            ? jsonParser.fromJson(json, VideoDetailBean.class)
                            : NBSGsonInstrumentation.fromJson(jsonParser, json, VideoDetailBean.class));
                    videoDetailInfo = videoDetail.getSingleVideoInfo().get(0);
                } else {
                    videoDetail = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String showDuration = "";
            // The comment-area ad, the tag ad and the tag ad's show duration come from the
            // detail's ad block; copyAdsLink runs before the tag ad is read.
            if (videoDetail != null && videoDetail.getAdData() != null) {
                adData = videoDetail.getAdData().getNewCommentsAdData();
                videoDetail.getAdData().copyAdsLink();
                videoTagAdData = videoDetail.getAdData().getVideotagAdData();
                if (videoTagAdData != null && videoTagAdData.getStyle() != null) {
                    showDuration = videoTagAdData.getStyle().getShowDuration();
                }
            }
            if (videoDetailInfo != null) {
                // getBackRef falls back to this back channel when the push launch gave none.
                refBackChannel = videoDetailInfo.getBackChannel();
            }
            VideoInfo videoInfo = buildVideoInfo(videoDetailInfo);
            videoInfo.setVideotagAdData(videoTagAdData);
            videoInfo.setShowDuration(showDuration);
            if (videoDetailInfo != null) {
                videoInfo.setSummary(videoDetailInfo.getVideoFull());
            }
            videoInfo.setVideoType("video_detail_body");

            // Launches from inside the app keep the intent's play mode; other launches take the
            // portrait flag from the detail instead.
            if (getIntent().getAction() != null && getIntent().getAction().equals("action.com.ifeng.news2.from_app")) {
                videoInfo.setPlayMode(currentVideo.getPlayMode());
            } else {
                isPortraitVideo = "1".equalsIgnoreCase(videoInfo.getPlayMode());
            }
            // Only a detail with a guid replaces currentVideo, videoId and commentsUrl. These
            // writes happen on the pool thread before loadRelatedVideos and loadComments run in
            // the same task. A length that doesn't parse leaves lengthMillis as it was.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getGuid())) {
                currentVideo = videoInfo;
                videoId = videoInfo.getGuid();
                commentsUrl = videoInfo.getCommentsUrl();
                try {
                    lengthMillis = Long.parseLong(videoInfo.getLength());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Message videoInfoMsg = Message.obtain();
            videoInfoMsg.what = 1;
            videoInfoMsg.obj = videoInfo;
            // Sent even when the guid is empty; the handler decides what to do with it.
            messageHandler.sendMessage(videoInfoMsg);
            TingYunSdkController.endTrace("loadVideoDetailInThread");
        } else {
            // An empty or invalid URL only shows a debug toast on the main thread. No message 1 is
            // sent, so hasVideoLoaded stays false.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    new DebugToast(VideoDetailActivity.this).show(videoDetailUrl + " is invalid");
                }
            });
        }
    }

    /**
     * Fetches pre-roll ads only for a video with a guid whose status isn't "0". The result
     * replaces adVideos, which addPlayedVideo puts at the front of the playlist.
     */
    private void loadAdsInThread(VideoInfo videoInfo) {
        TingYunSdkController.startTrace("loadVideoAdInThread");
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getGuid()) && !"0".equals(videoInfo.getStatus())) {
            String columnId = channel != null ? channel.getId() : "";
            videoInfo.setAdFrom("column");
            adVideos = VideoUtils.fetchPreAds(this, videoInfo, columnId, topicId, adRequestCount, adPosition++);
            if (adRequestCount == 1) {
                adRequestCount = 0;
            }
            TingYunSdkController.endTrace("loadVideoAdInThread");
        }
    }

    /**
     * Posts the read-record parameters as a multipart form, skipping any null key or value, and
     * adds ltoken when AppConfig.eI isn't empty. If the request fails, an empty list still goes
     * out as message 2; onRelatedVideosLoaded then clears relatedItems and returns before
     * hideLoading.
     */
    private void loadRelatedVideos() {
        ArrayList<ChannelItemBean> related = new ArrayList<ChannelItemBean>();
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        HashMap<String, String> options = ReadRecordStore.getInstance().getReadParams();
        if (options != null) {
            for (Map.Entry<String, String> entry : options.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(AppConfig.eI)) {
            multipartBuilder.addFormDataPart("ltoken", AppConfig.eI);
        }
        String relationUrl = buildRelationUrl();
        IfengLogger.logDebug(TAG, "videoRelationUrl=" + relationUrl);
        try {
            Request request = new Request.Builder().url(relationUrl).post(multipartBuilder.build()).build();
            Response response = HttpClientManager.getInstance().getClient().newCall(request).execute();
            if (response.code() == 200) {
                Gson jsonParser = new Gson();
                String json = response.body().string();
                VideoRelativeBean videoRelativeBean = (!(jsonParser instanceof Gson)
                        ? jsonParser.fromJson(json, VideoRelativeBean.class)
                        : NBSGsonInstrumentation.fromJson(jsonParser, json, VideoRelativeBean.class));
                related = videoRelativeBean.getRelativeVideoInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message relativeVideoMsg = Message.obtain();
        relativeVideoMsg.what = 2;
        relativeVideoMsg.obj = related;
        messageHandler.sendMessage(relativeVideoMsg);
    }

    /**
     * Fetches comment page 1 and resets commentPageIndex, so the index is 1 after success and 0
     * after failure. On failure message 3 carries null, and onCommentsLoaded shows the error view
     * only when the list holds at most one row.
     */
    private void loadComments() {
        String url = CommentUtils.buildCommentUrl(commentsUrl, 1);
        IfengLogger.logDebug(TAG, "commentUrl=" + url);
        commentPageIndex = 0;
        CommentsBean commentsBean = null;
        try {
            Request request = new Request.Builder().post(DeviceUtil2.emptyBody()).url(url).build();
            Response response = HttpClientManager.getInstance().getClient().newCall(request).execute();
            if (response.code() == 200) {
                Gson jsonParser = new Gson();
                String json = response.body().string();
                commentsBean = (!(jsonParser instanceof Gson)
                        ? jsonParser.fromJson(json, CommentsBean.class)
                        : NBSGsonInstrumentation.fromJson(jsonParser, json, CommentsBean.class));
                commentPageIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message commentMsg = Message.obtain();
        commentMsg.what = 3;
        commentMsg.obj = commentsBean;
        messageHandler.sendMessage(commentMsg);
    }

    private void loadCommentPage(final int pageNo) {
        // Footer state 0 keeps the scroll listener from starting another page until the result
        // resets the footer.
        listView.setFooterState(0);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fetchCommentPage(pageNo);
            }
        });
    }

    /**
     * A pageNo below 1 is sent as 1. A failed request still sends an empty CommentsBean as message
     * 16. onMoreCommentsLoaded then puts the footer back to state 3, or to 2 once more than one
     * page has loaded, so with one page loaded scrolling can try again.
     */
    private void fetchCommentPage(final int pageNo) {
        CommentsBean bean = new CommentsBean();
        String url = CommentUtils.buildCommentUrl(commentsUrl, Math.max(pageNo, 1));
        try {
            Request request = new Request.Builder().post(DeviceUtil2.emptyBody()).url(url).build();
            Response response = HttpClientManager.getInstance().getClient().newCall(request).execute();
            if (response.code() == 200) {
                Gson jsonParser = new Gson();
                String json = response.body().string();
                bean = (!(jsonParser instanceof Gson)
                        ? jsonParser.fromJson(json, CommentsBean.class)
                        : NBSGsonInstrumentation.fromJson(jsonParser, json, CommentsBean.class));
                commentPageIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean != null) {
            Message nextCommentMessage = Message.obtain();
            nextCommentMessage.what = 16;
            nextCommentMessage.obj = bean;
            messageHandler.sendMessage(nextCommentMessage);
        }
    }

    /**
     * Lays the page's statistic fields over the detail result. For a switched video these came
     * from the chosen item in switchToVideo, so they carry over to the new VideoInfo.
     */
    private VideoInfo buildVideoInfo(VideoDetailInfo videoDetailInfo) {
        VideoInfo videoInfo = VideoUtils.buildVideoInfoFromDetail(videoDetailInfo);
        videoInfo.setrToken(recomToken);
        videoInfo.setSimId(simId);
        videoInfo.setPayload(payload);
        videoInfo.setPath(playPath);
        videoInfo.setRefType(refType);
        videoInfo.setShowType(showType);
        if (videoEventBean != null) {
            videoInfo.setVideoEventBean(videoEventBean);
        }
        IfengLogger.logDebug(TAG, "buildVideoInfoBy: " + videoInfo.toString());
        return videoInfo;
    }

    /**
     * Main-thread half of the detail step; a missing guid leaves the page as it is. Otherwise it
     * marks the video loaded, points the ad manager and record util at this video, rebinds the
     * info bar, sets the collect icon from the cache, scrolls to the top and hands the player the
     * new info.
     */
    private void onVideoDetailLoaded(VideoInfo videoInfo) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getGuid())) {
            return;
        }
        ChannelItemRenderUtil.renderCommentLabelText(writeCommentView, videoInfo.getCommentDesc());
        hasVideoLoaded = true;
        adapter.setPageTag(getCurrentVideoStaId());
        AdvertManager.getInstance().setCurrentChannel(getCurrentVideoStaId());
        IfengNewsApp.getInstance().getRecordUtil().markChannel(getCurrentVideoStaId());
        IfengNewsApp.getInstance().getRecordUtil().markChannel(videoId);

        bindInfoBar(videoInfo);

        loadCollectionState();
        scrollListToTop();
        if (null != playerLayout) {
            playerLayout.updateVideoInfo(videoInfo);
        }
    }

    private void onRelatedVideosLoaded(ArrayList<ChannelItemBean> relatedVideos) {
        // Cleared first so a null or empty result leaves no stale entries; in that case the method
        // returns before hideLoading.
        relatedItems.clear();
        if (relatedVideos == null || relatedVideos.isEmpty()) {
            return;
        }

        for (ChannelItemBean bean : relatedVideos) {
            if (bean == null) {
                continue;
            }
            bean.setRelatedVideo(true);
            bean.setStatisticTag(getTagId());
            // Items without an mp4 link become AdvItem rows, items styled "guide" become guide
            // rows, and the rest become related-video rows. The codes 7 and 4 passed with
            // messageHandler are the same as VideoDetailHandler's cases 7 (open search) and 4
            // (open a video).
            if (bean.getLink() == null || TextUtils.isEmpty(bean.getLink().getMp4())) {
                AdvItem advItem = new AdvItem(bean, this);
                relatedItems.add(advItem);
            } else if (bean.getStyle() != null && bean.getStyle().getView() != null &&
                    !TextUtils.isEmpty(bean.getStyle().getView()) && "guide".equals(bean.getStyle().getView())) {
                RelativeGuideFlowVideoItem guideVideoItem = new RelativeGuideFlowVideoItem(bean, 7, messageHandler);
                relatedItems.add(guideVideoItem);
            } else {
                RelativeVideoItem relativeVideoItem = new RelativeVideoItem(bean, 4, messageHandler);
                relatedItems.add(relativeVideoItem);
            }
        }

        if (!relatedItems.isEmpty()) {
            // Lists longer than pageSize show the first eight items and a load-more row built with
            // code 5, which is the handler's load-more case. Shorter lists are appended whole.
            if (relatedItems.size() > pageSize) {
                List<BaseChannelItem2> subLists = relatedItems.subList(0, pageSize);
                adapter.appendItems(subLists);
                LoadMoreItem loadMoreItem = new LoadMoreItem(getString(R.string.check_more), 5, messageHandler);
                adapter.addItem(loadMoreItem);
            } else {
                adapter.appendItems(relatedItems);
            }
        }
        hideLoading();

        // Playback can end before the related videos arrive. When it already has, the tip is
        // offered now, because showNextTip found no next video at the end.
        if (playerLayout != null && playerLayout.isComplete() && VideoUtils.isPlayNextAllowed(this)) {
            showNextTip();
        }
    }

    /**
     * Returns the first related item whose view type is 81 and whose data has an id, built as a
     * detail-body video with the page tag. Returns null when no item qualifies.
     */
    private VideoInfo findNextVideoInfo() {
        for (int i = 0; i < relatedItems.size(); i++) {
            BaseChannelItem2 item = relatedItems.get(i);
            if (item != null && item.getItemViewType() == 81) {
                ChannelItemBean channelItemBean = (ChannelItemBean) item.getData();
                if (channelItemBean == null || TextUtils.isEmpty(channelItemBean.getId())) {
                    continue;
                }
                VideoInfo info = VideoUtils.buildVideoInfo(channelItemBean);
                info.setTag(getTagId());
                info.setVideoType("video_detail_body");
                return info;
            }
        }
        return null;
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        writeCommentView.setOnClickListener(this);
        commentNumView.setOnClickListener(this);
    }

    /**
     * Saves both ids in the bundle. It also writes the current video's fields back into the intent
     * under the keys initPageStatistic reads, so a rebuilt page sees the video shown now rather
     * than the launch video.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoId", videoId);
        outState.putString("videoLastId", lastVideoId);
        saveIntentExtras();
    }

    private void saveIntentExtras() {
        getIntent().putExtra("extra.com.ifeng.news2.video.id", videoId);
        getIntent().putExtra("extra.com.ifeng.news2.video.comments_url", commentsUrl);
        getIntent().putExtra("extra.com.ifeng.news2.video.url", currentVideo.getUrl());
        getIntent().putExtra("extra.com.ifeng.news2.video.thumb", currentVideo.getThumbnail());
        getIntent().putExtra("extra.com.ifeng.news2.video.length", currentVideo.getLength());
        getIntent().putExtra("extra.com.ifeng.news2.video.title", currentVideo.getTitle());
        getIntent().putExtra("extra.com.ifeng.news2.video.type", currentVideo.getType());
        getIntent().putExtra("extra.com.ifeng.news2.video.column_id", currentVideo.getColumnId());
        getIntent().putExtra("extra.com.ifeng.news2.video.column_name", currentVideo.getColumnName());
        getIntent().putExtra("extra.com.ifeng.news2.video.path", playPath);
        PageStatisticBean bean = new PageStatisticBean();
        bean.setTag(tag);
        bean.setSrc(srcChannel);
        bean.setSimid(simId);
        bean.setRecomToken(recomToken);
        bean.setShowtype(showType);
        bean.setPayload(payload);
        bean.setReftype(refType);
        getIntent().putExtra("action.com.ifeng.new2.page.statistic.bean", bean);
        getIntent().putExtra("extra.com.ifeng.news2.video.play_mode", currentVideo.getPlayMode());
        getIntent().putExtra("extra.com.ifeng.news2.video.change_night_or_font", changedNightOrFont);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the ids saved in onSaveInstanceState; the intent extras were already updated at
        // save time.
        videoId = savedInstanceState.getString("videoId");
        lastVideoId = savedInstanceState.getString("videoLastId");
    }

    /**
     * Restarts the clock behind playedMillis and marks this video as the current statistic page. A
     * video left paused in the player (isPaused) won't restart. Otherwise playback restarts if it
     * was playing at onPause or the app had paused it.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        IfengLogger.logDebug(TAG, "onResume");
        resumeTimeMillis = System.currentTimeMillis();
        StatisticUtil.currentPageId = videoId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.video.toString();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
        if (isPaused) {
            wasPlayingBeforePause = false;
        }
        IfengLogger.logDebug(TAG, wasPlayingBeforePause + "==" + pausedByApp);

        if (wasPlayingBeforePause || pausedByApp) {
            if (playerLayout != null) {
                playerLayout.startPlayer();
                pausedByApp = false;
            }
        }
        // A user pause from before leaving the page no longer applies after returning.
        pausedByUser = false;
        // Refreshes the info bar from currentVideo, which may have changed while the page was
        // away.
        bindInfoBar(currentVideo);
        // applyFontSize sets AppConfig.reopenFontDialog. Consuming it here reopens the font size dialog once on
        // the next resume.
        if (AppConfig.reopenFontDialog) {
            AppConfig.reopenFontDialog = false;
            settingDialog = DialogHelper.showFontSettingDialog(this, new SetTextSizeView.OnPointResultListener() {
                @Override
                public void onPointResult(String result) {
                    applyFontSize(result);
                }
            }, VideoUtils.getFontSize(this).getPosition());
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Computes playedMillis for reportDuration and records whether the player was playing, so
     * onResume can restart it. It then pauses the player and saves its state through
     * releaseSurface.
     */
    @Override
    public void onPause() {
        IfengLogger.logDebug(TAG, "onPause");
        playedMillis = System.currentTimeMillis() - resumeTimeMillis + lengthMillis;
        if (null != playerLayout) {
            wasPlayingBeforePause = playerLayout.isPlaying();
        }
        if (playerLayout != null) {
            playerLayout.pausePlayer();
            releaseSurface();
        }
        super.onPause();
    }

    /**
     * Reports both the player duration and the page duration on each stop; reportDuration skips
     * totals under 3 seconds.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        reportPlayDuration(true);
        reportDuration();
    }

    /**
     * releasePlayerView and resetPlayer run before super, which releases the player and clears the
     * handler queue and the list. The retry and player listeners are cleared after.
     */
    @Override
    public void onDestroy() {
        releasePlayerView();
        resetPlayer();
        if (videoEventListener != null) {
            videoEventListener.releaseActivity();
        }
        super.onDestroy();
        if (loadingView != null)
            loadingView.setOnRetryListener(null);
        if (playerLayout != null) {
            playerLayout.setOnControllerListener(null);
            playerLayout.setOnStateChangedListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.bottom_share:
                onShareClick(true);
                break;
            case R.id.bottom_writer_comment:
                showCommentWriter(false, null);
                break;
            case R.id.bottom_collection:
                // Collecting needs the detail to be loaded; before that only a debug message is
                // logged.
                if (hasVideoLoaded) {
                    toggleCollection();
                } else {
                    logDebug(getString(R.string.toast_no_funcition));
                }
                break;
            case R.id.comment_num:
            case R.id.comment_num_wraper:
                showCommentArea();
                break;
            case R.id.video_next_tip_wrap:
                // autoPlayRelated goes through openVideo with manual false, which sets autoPlay to
                // true. It is set back to false afterwards because the user tapped the tip.
                playNextMode = 1;
                autoPlayRelated();
                autoPlay = false;
                break;
            case R.id.video_next_cancel:
                // Cancel stops the ticks and hides the tip; no video is opened.
                messageHandler.removeMessages(6);
                nextTipWrap.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before each touch, onOrientationChanged is told whether the controls are shown or the
        // player is full screen.
        if (playerLayout != null) {
            onOrientationChanged(isPlayerControllerShown() || playerLayout.isFullScreen());
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isPlayerControllerShown() {
        // False when there is no player or no media controller.
        return playerLayout != null && playerLayout.getMediaController() != null ? playerLayout.getMediaController().isControlsShown() : false;
    }

    /**
     * Each tap on the comment count toggles between the comment area and the saved reading
     * position. Example: from INIT it sets MOVE_POSITION and scrolls to commentStartIndex. The
     * next tap sets MOVE_LAST_POSITION and scrolls back to commentScrollPosition, and the tap
     * after that goes to the comments again. It returns early while comments haven't loaded.
     */
    private void scrollToComments() {
        listView.stopScroll();
        if (commentStartIndex == -1) {
            return;
        }

        // On the first tap for a video, if the comment start is already on screen below the top
        // row, or the list has scrolled past it, the list goes to the top instead and that counts
        // as the jump.
        if (!scrollAdjusted) {
            boolean bl = commentStartIndex > listView.getFirstVisiblePosition() && commentStartIndex <= listView.getLastVisiblePosition();
            boolean bl2 = listView.getFirstVisiblePosition() > commentStartIndex;
            if (commentScrollState == CommentType.COMMENT_INIT && (bl || bl2)) {
                commentScrollPosition = 0;
                scrollListTo(0, 0);
                scrollAdjusted = true;
                return;
            }
        }
        scrollAdjusted = true;

        if (commentScrollState != CommentType.COMMENT_INIT && commentScrollState != CommentType.COMMENT_MOVE_LAST_POSITION) {
            if (commentScrollState == CommentType.COMMENT_MOVE_POSITION) {
                commentScrollState = CommentType.COMMENT_MOVE_LAST_POSITION;
                scrollListTo(commentScrollPosition, -commentOffset);
            }
            return;
        }
        commentScrollState = CommentType.COMMENT_MOVE_POSITION;
        // Otherwise the list goes to the comment start, or to the top when CommentUtils.isItemCompletelyVisible reports
        // true for commentStartIndex + relatedCount.
        if (listView.getFirstVisiblePosition() != 0 && CommentUtils.isItemCompletelyVisible(listView, commentStartIndex + relatedCount)) {
            scrollListTo(0, 0);
        } else {
            scrollListTo(commentStartIndex, 0);
        }

    }

    /**
     * A negative position becomes 0, since commentScrollPosition is -1 until a position has been
     * saved.
     */
    private void scrollListTo(final int position, final int offset) {
        int newPositon = 0;
        if (position >= 0) {
            newPositon = position;
        }
        if (listView != null && listView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(newPositon, offset);
        } else if (listView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(newPositon, offset);
        }
    }

    /**
     * 构建评论参数
     */
    public CommentParamBean buildCommentParam() {
        // The channel id is empty without a channel and is also passed as commentVerify. The
        // article type falls back to the PHVIDEO abbreviation when the intent gave none.
        String fhId = channel != null ? channel.getId() : "";
        String weMediaId = "";
        String columnType = "";
        String columnName = "";
        if (currentVideo != null) {
            weMediaId = currentVideo.getWemediaId();
            columnType = currentVideo.getWemediaType();
            columnName = currentVideo.getWemediaName();
        }
        return CommentParamBean.newCommentParamBean().articleId(videoId).articleType(
                !TextUtils.isEmpty(articleType) ? articleType : StatisticUtil.ArticleType.PHVIDEO.getAbbreviation())
                .articleUrl(videoId).addShareUrl(getShareUrl()).title(getVideoTitle())
                .commentURL(currentVideo.getCommentsUrl()).channelId(fhId)
                .wemediaInfo(weMediaId, columnName, columnType).commentVerify(fhId)
                .staID(getCurrentVideoStaId()).src(currentVideo.getColumnId())
                .addRefShowType(showType).simID(currentVideo.getSimId())
                .addAdItem(adData).addDocThumbnail(currentVideo.getThumbnail())
                .addPageRef(refPage).addRefType(refType).build();
    }

    /**
     * Returns false only when offline. The button stays unclickable until the add or delete
     * callback makes it clickable again, so a second tap can't send another request while one is
     * pending.
     */
    private boolean toggleCollection() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).showNetworkError();
            return false;
        }
        collectionView.setClickable(false);
        final String videoStatisticId = getCurrentVideoStaId();
        if (isCollected) {
            deleteCollection(videoStatisticId);
        } else {
            CollectionBean bean = new CollectionBean();
            bean.setDocid(videoStatisticId);
            bean.setThumbnail(currentVideo.getThumbnail());
            bean.setTitle(currentVideo.getTitle());
            bean.setUrl(videoId);
            bean.setType("videoPage");
            // Seconds since the epoch: a current time of 1,700,000,000,123 ms is stored as
            // 1,700,000,000.
            bean.setCtime((int) (System.currentTimeMillis() / 1000));
            String uid = UserAccountPrefs.getInstance().getString("uid");
            bean.setGuid(uid);
            bean.setSource(currentVideo.getWemediaName());
            bean.setPublish_time(currentVideo.getPublishTime());
            // An empty length is stored as 0.
            bean.setVideo_length(!TextUtils.isEmpty(currentVideo.getLength()) ? Integer.parseInt(currentVideo.getLength()) : 0);
            bean.setSlide_count(0);
            collectVideo(this, bean, videoStatisticId);
        }

        return true;
    }

    /**
     * Derived from videoId, so it changes when switchToVideo changes videoId.
     */
    private String getCurrentVideoStaId() {
        return StatisticUtil.toVideoId(videoId);
    }

    /**
     * On success it sets isCollected, switches the icon, shows a toast and reports a store action.
     * On failure isCollected stays false. Both callbacks make the button clickable again.
     */
    private void collectVideo(Context context, CollectionBean bean, String videoStaticId) {
        CollectionManager.getInstance().addCollection(context, bean, videoStaticId, new CollectionManager.SimpleCallback() {
            @Override
            public void onSuccess() {
                isCollected = true;
                updateCollectIcon(true);
                collectionView.setClickable(true);
                ToastHelper.getInstance(VideoDetailActivity.this).showStoreSuccess();
                String mChannelId = channel != null ? channel.getId() : "";
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store)
                        .addId(getCurrentVideoStaId()).addCh(mChannelId)
                        .addPty(StatisticUtil.StatisticPageType.video.toString()).addSrc(currentVideo.getColumnId())
                        .addSimId(currentVideo.getSimId()).addRecomToken(currentVideo.getrToken()).builder().runStatistics();
            }

            @Override
            public void onFail() {
                isCollected = false;
                collectionView.setClickable(true);
            }
        });
    }

    /**
     * On success it clears isCollected, switches the icon and shows a toast; on failure it keeps
     * isCollected true. Both callbacks make the button clickable again.
     */
    protected void deleteCollection(String videoStaticId) {
        CollectionManager.getInstance().deleteCollection(videoStaticId, new CollectionManager.DeleteCallback() {
            @Override
            public void onSuccess(DeleteCollectionResultBean bean) {
                isCollected = false;
                updateCollectIcon(isCollected);
                collectionView.setClickable(true);
                ToastHelper.getInstance(VideoDetailActivity.this).showStoreCancel();
            }

            @Override
            public void onFail(DeleteCollectionResultBean bean) {
                isCollected = true;
                collectionView.setClickable(true);
            }
        });
    }

    private void updateCollectIcon(boolean isCollected) {
        if (isCollected) {
            collectionView.setImageResource(R.drawable.detail_bottom_collected_icon);
        } else {
            collectionView.setImageResource(R.drawable.detail_bottom_collection_icon);
        }
    }

    /**
     * Called on the main thread from loadVideoData and from message 8. The height update needs
     * collapsedHeight, which is 0 before the first layout, so in that case it waits for layout.
     * Page views are recorded only for detail-body videos. playCompleted and changedNightOrFont
     * are cleared after addPlayedVideo has read changedNightOrFont.
     */
    private void playVideoInfo(VideoInfo playTarget) {
        if (playTarget == null) {
            return;
        }
        if (nextTipWrap != null) {
            nextTipWrap.setVisibility(View.GONE);
        }

        if (collapsedHeight > 0) {
            updatePlayerHeight();
        } else {
            LayoutCallbacks.runAfterLayout(playerLayout, () -> VideoDetailActivity.this.updatePlayerHeight());
        }

        addPlayedVideo(playTarget);
        if (playTarget.getVideoType().equals("video_detail_body")) {
            recordPageView(playTarget.getUrl(), playTarget.getTitle());
        }
        playCompleted = false;
        changedNightOrFont = false;
    }

    /**
     * Portrait videos get a collapsing app bar that starts expanded at expandedHeight; the offset
     * listener shrinks the player as the bar scrolls. Other videos get a fixed bar at
     * collapsedHeight, and the listener is removed. The player's parent follows the player height,
     * and on foldable devices the app bar does too.
     */
    private void updatePlayerHeight() {
        if (isPortraitVideo) {
            setAppBarScrollFlags(true);
            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
                appBarLayout.setExpanded(true);
            }
            playerLayoutParams.height = expandedHeight;
        } else {
            setAppBarScrollFlags(false);
            if (appBarLayout != null) {
                appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
            }

            playerLayoutParams.height = collapsedHeight;
        }
        if (playerLayout != null) {
            playerLayout.setLayoutParams(playerLayoutParams);
        }
        if (playerParent != null) {
            CollapsingToolbarLayout.LayoutParams playerParentLp = (CollapsingToolbarLayout.LayoutParams) playerParent.getLayoutParams();
            playerParentLp.height = playerLayoutParams.height;
            playerParent.setLayoutParams(playerParentLp);
            if (DeviceInfoUtils.isFoldableDevice()) {
                CoordinatorLayout.LayoutParams appBarLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                appBarLayoutParams.height = playerLayoutParams.height;
                appBarLayout.setLayoutParams(appBarLayoutParams);
            }
        }
    }

    /**
     * Appends the video and puts the current pre-roll ads in front, so the player starts with
     * them; resetPlayer clears the list on each switch. startPaused, or a night or font change,
     * loads the video paused. startPaused is then cleared, so later videos play.
     */
    private void addPlayedVideo(VideoInfo videoInfo) {
        previousVideos.add(videoInfo);
        if (adVideos != null && !adVideos.isEmpty()) {
            previousVideos.addAll(0, adVideos);
        }
        if (playerLayout != null) {
            playerLayout.setOriginVideoInfo(videoInfo);
            if (startPaused || changedNightOrFont) {
                playerLayout.setPauseCurrentVideo(true);
            } else {
                playerLayout.setPauseCurrentVideo(false);
            }
            playerLayout.playVideoList(previousVideos);
        }
        if (startPaused) {
            startPaused = false;
        }
    }

    /**
     * isFromBottom is passed on to the dialog as its show-from-bottom setting.
     */
    private void onShareClick(boolean isFromBottom) {
        if (hasVideoLoaded) {
            shareVideo(isFromBottom);
        } else {
            logDebug(getString(R.string.toast_no_funcition));
        }
    }

    /**
     * The dialog is shown only while the activity isn't gone, but its dismiss hook and the
     * shareDialog field are set either way. showNextTip and countdownNextVideo hold back auto play
     * while shareDialog is showing.
     */
    private void shareVideo(boolean isFromBottom) {
        ShareDialog dialog = new ShareDialog(activity, new WechatResultHandler(this), getShareUrl(), getShareTitle(), getShareText(), getShareImages(),
                getCurrentVideoStaId(), StatisticUtil.StatisticPageType.video, BaseShareUtil.ArticleType.video, null, channel, currentVideo.getrToken(), currentVideo.getSimId(),
                ShareParamFactory.getInstance().createShareParam(currentVideo), true, currentVideo.isMiniProgramStatus(), currentVideo.getMiniProgramPath(),
                videoId, WeiboContentType.phvideo);
        dialog.setShareText(currentVideo.getColumnId());
        dialog.setShowFromBottom(isFromBottom);
        if (!TopicViewUtils.isActivityGone(this)) {
            dialog.showShareDialog(activity);
        }
        bindDialogDismiss(dialog);
        shareDialog = dialog;
    }

    public void openVideoSettings() {
        Extension extension = new Extension();
        extension.setType("videoSetting");
        ActivityRouter.openExtensionWithChannel(this, extension, 1, null);
    }

    private void applyPlaySpeed() {
        // A speed saved for this guid wins when it is above 0; otherwise the app-wide speed
        // applies.
        if (playerLayout != null && playingInfo != null) {
            if (VideoUtils.getSpeed(playingInfo.getGuid()) > 0) {
                playerLayout.setSpeed(VideoUtils.getSpeed(playingInfo.getGuid()));
            } else {
                playerLayout.setSpeed(VideoUtils.getVideoSpeed(this));
            }
        }
    }

    private void setPlaybackSpeed(float targetSpeed) {
        if (playerLayout != null) {
            playerLayout.setSpeed(targetSpeed);
        }
    }

    /**
     * Returns 1.0 when there is no player.
     */
    private float getPlaySpeed() {
        if (playerLayout != null) {
            return playerLayout.getSpeed();
        }
        return 1.0f;
    }

    public String getShareUrl() {
        if (currentVideo != null) {
            return currentVideo.getShareUrl();
        }
        return "";
    }

    private String getWemediaFhtId() {
        if (currentVideo != null) {
            return currentVideo.getWemediaFhtId();
        }
        return "";
    }

    private String getVideoTitle() {
        return currentVideo.getTitle();
    }

    private String getShareTitle() {
        // Uses the share title when it isn't empty, otherwise the video title.
        return ShareActionHelper.firstNonEmpty(currentVideo.getShareTitle(), getVideoTitle());
    }

    private String getShareText() {
        return getResources().getString(R.string.share_text_from_default);
    }

    private ArrayList<String> getShareImages() {
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(currentVideo.getThumbnail());
        return imageUrls;
    }

    /**
     * Records the launch intent for statistics, then plays the in_from_left and out_to_right
     * transition after finishing.
     */
    @Override
    public void finish() {
        StatisticUtil.recordLaunchIntent(getIntent());
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * When playerLayout.isFullScreen() is true, exitFullScreen() handles the back press and the page stays open.
     */
    @Override
    public void onBackPressed() {
        if (playerLayout != null && playerLayout.isFullScreen()) {
            playerLayout.exitFullScreen();
            return;
        }
        // The back target is the push backChannel if set, else the detail's back channel. For
        // launch actions or redirect_home, a "push" ref goes through openChannelOrTab and an
        // "outside" ref opens the channel tab, while any other ref just finishes. Normal launches
        // open the channel tab whenever the ref isn't empty.
        String ref = getBackRef();
        String from = pageBean.getRef();
        if (PushActionFilter.isLaunchAction(getIntent().getAction()) || getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)) {
            if (TextUtils.equals("push", from)) {
                ActivityRouter.openChannelOrTab(this, getIntent(), ref);
            } else {
                if (!TextUtils.isEmpty(from) && "outside".equals(from)) {
                    openChannelTab(ref);
                }
            }
        } else {
            openChannelTab(ref);
        }
        reportPushBack(ref);
        finish();
    }

    /**
     * AppConfig.videoRelationUrlFormat receives videoId. lastId is the video played before this one, and the title is
     * appended as it stands before UrlUtil.buildUrl is applied.
     */
    private String buildRelationUrl() {
        String relationUrl = String.format(AppConfig.videoRelationUrlFormat, videoId);

        if (!TextUtils.isEmpty(lastVideoId)) {
            relationUrl += "&lastId=" + lastVideoId;
        }

        // The channel id and title are added only when they aren't empty.
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            relationUrl += "&channelid=" + channel.getId();
        }

        if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getTitle())) {
            relationUrl += "&title=" + currentVideo.getTitle();
        }
        return UrlUtil.buildUrl(UrlUtil.buildUrl(relationUrl));
    }

    /**
     * Moves the page to another video in place. The loading view shows first and hasVideoLoaded
     * turns false. A null info stops here.
     */
    private void switchToVideo(VideoInfo info, String rnum, boolean autoSwitch) {
        hasVideoLoaded = false;
        showLoading();
        if (info == null) {
            return;
        }
        // For info bar switches the target comes from the summary's link. The guid is the link's
        // vid, else its url, else empty, and an empty guid stops the switch after the loading view
        // has been shown.
        if (autoSwitch && info.getSummary() != null) {
            Extension extension = info.getSummary().getLink();
            info.setType(extension.getType());
            if (!TextUtils.isEmpty(extension.getVid())) {
                info.setGuid(extension.getVid());
            } else if (!TextUtils.isEmpty(extension.getUrl())) {
                info.setGuid(extension.getUrl());
            } else {
                info.setGuid("");
            }
            info.setUrl(extension.getMp4());
            info.setTransParams(extension.getTransParams());
            info.setPlayMode(extension.getPlayMode());
        }
        if (TextUtils.isEmpty(info.getGuid())) {
            return;
        }
        currentVideo = info;
        // lastVideoId takes the old id before videoId changes. The relation URL and the statistic
        // refs read it.
        lastVideoId = videoId;
        videoId = currentVideo.getGuid();
        commentsUrl = currentVideo.getCommentsUrl();
        try {
            lengthMillis = Long.parseLong(currentVideo.getLength());
        } catch (Exception e) {
            e.printStackTrace();
        }

        simId = currentVideo.getSimId();
        recomToken = currentVideo.getrToken();
        payload = currentVideo.getPayload();
        refType = currentVideo.getRefType();
        transParams = currentVideo.getTransParams();
        tag = currentVideo.getTag();
        // Switches made from the info bar report a fixed tag instead of the item's own tag.
        if (autoSwitch) {
            tag = StatisticUtil.TagId.t73.toString();
        }
        playPath = currentVideo.getPath();
        srcChannel = currentVideo.getWemediaId();
        showType = currentVideo.getShowType();
        // topicId is cleared, so the next column check and ad request get an empty topic.
        topicId = "";
        // Auto play reports "auto" and "order" once; the mode then goes back to 1, so the next
        // switch counts as manual unless auto play sets it again.
        if (playNextMode == 2) {
            autoPlayType = "auto";
            orderType = "order";
            playNextMode = 1;
        } else {
            autoPlayType = "";
            orderType = "";
        }
        // Reports the new page before reloadAll clears the list and loads. hasReportedView is
        // cleared, so the new video's first progress fires videoView.
        reportPageStatistic(rnum);
        reloadAll();
        hasReportedView = false;
        EventDispatcher.triggerEventAsync(new EventTempBean("video", "videoPageView"), videoEventListener);
    }

    private void reloadAll() {
        resetPlayer();
        loadVideoData();
    }

    /**
     * Drops every queued handler message, including countdown ticks and results not yet handled.
     * It then clears the playlists, list rows, header count, comment scroll state, banner, new
     * comments and paging flag.
     */
    private void resetPlayer() {
        messageHandler.removeCallbacksAndMessages(null);
        previousVideos.clear();
        adVideos.clear();
        adapter.removeAllItems();
        adapter.setHeaderCount(0);
        resetState();
        videoEventBean = null;
        newComments.clear();
        hasMoreComments = false;
    }

    /**
     * Returns the comment toggle to its start: icon deselected, count hidden, no comment index, no
     * saved position and the first-tap check armed again.
     */
    private void resetState() {
        commentIcon.setSelected(false);
        setViewVisibility(commentNumView, View.GONE);
        commentScrollState = CommentType.COMMENT_INIT;
        commentStartIndex = -1;
        commentOffset = 0;
        commentScrollPosition = -1;
        scrollAdjusted = false;
        relatedCount = 0;
    }

    /**
     * Posted, so the scroll runs after the list's pending layout.
     */
    private void scrollListToTop() {
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    scrollListTo(0, 0);
                }
            });
        }
    }

    /**
     * Looks the video up in CollectionManager.collectCache by its statistic id; no request is
     * made.
     */
    private void loadCollectionState() {
        String uid = UserAccountPrefs.getInstance().getString("uid");
        String videoStatisticId = getCurrentVideoStaId();
        isCollected = CollectionManager.collectCache.contains(videoStatisticId);
        updateCollectIcon(isCollected);
    }

    /**
     * A non-empty rnum becomes tag + "_" + rnum; for example tag T and rnum "3" give "T_3". Info
     * bar switches pass null and report no rnum. The ref is the previous video's statistic id.
     */
    private void reportPageStatistic(String rnum) {
        if (!TextUtils.isEmpty(rnum)) {
            rnum = tag + "_" + rnum;
        }
        String ref = StatisticUtil.toVideoId(lastVideoId);
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(getCurrentVideoStaId());
        bean.setRef(ref);
        bean.setType(StatisticUtil.StatisticPageType.video.toString());
        bean.setShowtype(showType);
        bean.setReftype(refType);
        bean.setRecomToken(recomToken);
        bean.setSimid(simId);
        bean.setSrc(srcChannel);
        bean.setTag(tag);
        bean.setRnum(rnum);
        bean.setAtype(autoPlayType);
        bean.setPtype(orderType);
        bean.setPayload(payload);
        PageStatistic.newPageStatistic()
                .addPageStatisticBean(bean)
                .start();
    }

    /**
     * Reports the launch page view. A push_fake ref first sends an extra page statistic. from
     * defaults to "sy", and the intent action can change it to "outside" or "push", set fromPush
     * and backChannel, or change type and showType.
     */
    private void reportEntryStatistic(String staId) {
        String action;
        StatisticUtil.StatisticPageType type = StatisticUtil.StatisticPageType.video;
        if (TextUtils.equals(StatisticUtil.StatisticPageType.push_fake.toString(), refPage)) {
            PageStatisticBean bean = new PageStatisticBean();
            bean.setId(staId);
            bean.setRef(refPage);
            bean.setType(type.toString());
            PageStatistic.newPageStatistic()
                    .addPageStatisticBean(bean)
                    .start();
        }

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.getAction() != null) {
            action = intent.getAction();
        } else {
            action = "";
        }
        String rNumber = pageBean.getRnum();
        String tagId = pageBean.getTag();
        String from = pageBean.getRef();
        if (TextUtils.isEmpty(from)) {
            from = "sy";
        }
        switch (action) {
            case Intent.ACTION_VIEW:
                // A VIEW intent with neither the in-app marker extra nor a channel extra counts as
                // coming from outside.
                if (!intent.hasExtra("from_ifeng_news") && !intent.hasExtra("extra.com.ifeng.news2.channel")) {
                    from = "outside";
                }
                break;
            case "action.com.ifeng.news2.from_app":
                // Only an in-app launch whose channel has an empty id and whose refPage is empty
                // counts as push.
                if (channel != null && TextUtils.isEmpty(channel.getId()) && TextUtils.isEmpty(refPage)) {
                    from = "push";
                }
                break;
            case "action.com.ifeng.news2.push":
                fromPush = true;
                backChannel = intent.getStringExtra("backChannel");
                break;
            case "action.com.ifeng.news2.from_immersion":
                String videoType = getIntent().getStringExtra("extra.com.ifeng.news2.video.type");
                if (TextUtils.equals(StatisticUtil.StatisticPageType.videolist.toString(), videoType)) {
                    type = StatisticUtil.StatisticPageType.videolist;
                } else {
                    type = StatisticUtil.StatisticPageType.video;
                }
                showType = StatisticUtil.StatisticPageType.video.toString();
                break;
            case "action.com.ifeng.news2.from_new_small_video":
                type = StatisticUtil.StatisticPageType.video;
                showType = pageBean.getShowtype();
            default:
                break;
        }

        // The rnum gets the tag as prefix only when both are present.
        if (!TextUtils.isEmpty(rNumber) && !TextUtils.isEmpty(tagId)) {
            rNumber = tagId + "_" + rNumber;
        }
        String src = CateIdEncoder.b(tagId);
        // The field itself is rewritten to "ai", so later reports for this video carry that value.
        if ("recommend".equals(refType)) {
            refType = "ai";
        }
        statisticPageBean.setId(staId);
        statisticPageBean.setRef(from);
        statisticPageBean.setType(type.toString());
        statisticPageBean.setAtype(autoPlayType);
        statisticPageBean.setPtype(orderType);

        statisticPageBean.setTag(src);
        statisticPageBean.setRnum(rNumber);
        PageStatistic.newPageStatistic()
                .addPageStatisticBean(statisticPageBean)
                .start();
    }

    /**
     * Each started item gets a fresh tracker tied to it, replacing the previous one.
     */
    private void initTracker(final VideoInfo playingInfo) {
        playStatTracker = new PlayDurationStats(playingInfo);
        playStatTracker.start();
    }

    private void resumeTracker() {
        if (this.playStatTracker != null) {
            this.playStatTracker.resume();
        }
    }

    private void pauseTracker() {
        if (this.playStatTracker != null) {
            this.playStatTracker.pause();
        }
    }

    /**
     * Does nothing until the player has started at least once. The ref is the previous video's
     * statistic id when there is one, else refPage. The current position and duration are uploaded
     * before the report, and autoPlay is written onto playingInfo first so the time report carries
     * it.
     */
    private void reportPlayDuration(final boolean isCompleted) {
        if (playStatTracker == null) {
            return;
        }
        String from = refPage;
        if (!TextUtils.isEmpty(StatisticUtil.toVideoId(lastVideoId))) {
            from = StatisticUtil.toVideoId(lastVideoId);
        }
        String rnum = getCurrentVideoStaId();
        if (playerLayout != null) {
            playStatTracker.uploadPlayTask(rnum, playerLayout.getCurrentPosition(), playerLayout.getDuration());
        }

        if (playingInfo != null) {
            playingInfo.setVideoAutoPlay(autoPlay);
        }
        ShareReporter.reportVideoTime(this, playingInfo, 4098, playStatTracker.getPlayTime());
        playStatTracker.report(isCompleted, from, rnum, autoPlayType, orderType, "");
    }

    //*************************************************VideoPlayerView.PlayerListener方法***************************************************

    @Override
    public void onLoopChanged(boolean isFirstFrameRendered) {
    }

    /**
     * Runs for each item the player starts, pre-roll entries included. It clears the complete
     * flag, starts a fresh tracker, seeks to any saved position and applies the speed. Items whose
     * video type isn't video_detail_body get their adStart URLs reported as ad exposure.
     */
    @Override
    public void onPlayerStart() {
        IfengLogger.logDebug(TAG, "onPrepared");
        updateLoadingState(false);
        playingInfo = getPlayingInfo();
        initTracker(playingInfo);
        if (playerLayout != null) {
            playerLayout.seekToSavedPosition();
        }
        applyPlaySpeed();
        if (playingInfo != null && !"video_detail_body".equals(playingInfo.getVideoType())) {
            ArrayList<String> urls = playingInfo.getAdStart();
            String guid = playingInfo.getGuid();
            String pid = playingInfo.getPid();
            String ty = playingInfo.getShowType();
            String channelId = channel != null ? channel.getId() : "";
            ChannelItemRenderUtil.reportAdExposureDetail(urls, null, guid, pid, ty, channelId);
        }
        ShareReporter.reportVideoTime(this, playingInfo, 4097, 0L);
    }

    /**
     * Resumes the tracker, and the first progress of a detail-body video fires videoView once.
     * While event dialogs are pending, playback is paused with wasPlayingBeforePause set, so
     * resumePlayAfterDialogs restarts it after the last dialog closes.
     */
    @Override
    public void onPlayerProgress() {
        updateLoadingState(false);
        resumeTracker();
        if (!hasReportedView && playingInfo != null && "video_detail_body".equals(playingInfo.getVideoType())) {
            EventTempBean eventTempBean = new EventTempBean("video", "videoView");
            EventDispatcher.triggerEventAsync(eventTempBean, videoEventListener);
            hasReportedView = true;
        }

        if (videoEventListener != null && videoEventListener.hasPendingDialogs()) {
            if (playerLayout != null && playerLayout.isPlaying()) {
                wasPlayingBeforePause = true;
                playerLayout.pausePlayer();
            }
        }
    }

    /**
     * Writes the page's tag and show type onto the player's current item; returns null without a
     * player.
     */
    private VideoInfo getPlayingInfo() {
        if (playerLayout != null) {
            VideoInfo playingInfo = playerLayout.getPlayingVideoInfo();
            if (playingInfo != null) {
                playingInfo.setTag(tag);
                playingInfo.setShowType(showType);
            }
            return playingInfo;
        }
        return null;
    }

    public void releasePlayerView() {
        if (playerLayout != null) {
            playerLayout.releasePlayer();
        }
    }

    /**
     * A pause not started by the user counts as an app pause, so onResume restarts playback. The
     * tracker pauses and the player's state is saved.
     */
    @Override
    public void onPlayerPause() {
        IfengLogger.logDebug(TAG, "onPaused");
        if (!pausedByUser && playerLayout != null && !pausedByApp) {
            pausedByApp = true;
        }
        pauseTracker();
        releaseSurface();
    }

    private void releaseSurface() {
        if (playerLayout != null) {
            playerLayout.saveVideoInfo();
        }
    }

    private void saveSeekTimeOnly() {
        if (playerLayout != null) {
            playerLayout.saveSeekTime();
        }
    }

    /**
     * Sets the player's complete flag, which onRelatedVideosLoaded reads to decide whether to
     * offer the next video.
     */
    private void updateLoadingState(boolean isPlayingCompleted) {
        if (null != playerLayout) {
            playerLayout.setComplete(isPlayingCompleted);
        }
    }

    @Override
    public void onPlayerEnd() {
        IfengLogger.logDebug(TAG, "onCompletion");
        // playCompleted lets resumeAfterDialog start the next video when a dialog closes after the
        // end.
        playCompleted = true;
        updateLoadingState(true);
        saveSeekTimeOnly();
        playNextAfterEnd();
    }

    /**
     * Duration is reported even when the page is finishing. When the player has a next video, playNextVideo()
     * takes over; otherwise the tip or auto-play path runs and the app bar collapses.
     */
    private void playNextAfterEnd() {
        reportPlayDuration(true);
        if (isFinishing() || playerLayout == null) {
            return;
        }

        if (moreDialog != null && moreDialog.isShareDialogShowing()) {
            moreDialog.dismissShareDialog();
        }

        // Remaining playlist entries play first, such as the main video after its pre-roll ads.
        // Only at the real end does the page leave full screen, offer the next video and collapse
        // the app bar.
        if (playerLayout.hasNextVideo()) {
            playerLayout.playNextVideo();
        } else {
            if (playerLayout.isFullScreen()) {
                playerLayout.exitFullScreen();
            }
            if (VideoUtils.isPlayNextAllowed(this)) {
                showNextTip();
            }
            if (appBarLayout != null) {
                appBarLayout.setExpanded(false);
            }
        }
    }

    /**
     * A fresh tracker is built for the failed item, and it is reported as not completed.
     */
    @Override
    public void onPlayerError() {
        IfengLogger.logDebug(TAG, "onError");
        playingInfo = getPlayingInfo();
        initTracker(playingInfo);
        reportPlayDuration(false);
    }

    @Override
    public void onBuffering() {

    }

    /**
     * Clears the user-pause flag and records a keepplay action when isShown is true.
     */
    @Override
    public void onPauseChanged(boolean isShown) {
        IfengLogger.logDebug(TAG, "onStartClick");
        pausedByUser = false;
        if (isShown) {
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.keepplay)
                    .start();
        }
    }

    @Override
    public void onPauseClick() {
        IfengLogger.logDebug(TAG, "onPauseClick");
        pausedByUser = true;
    }

    /**
     * Without a known URL the detail is fetched again through reloadVideo. Otherwise the player
     * retries the same item, and the retry counts as manual.
     */
    @Override
    public void onRetryClick() {
        IfengLogger.logDebug(TAG, "onRetryClick");
        VideoInfo playingVideo = getPlayingInfo();
        if (playingVideo == null || TextUtils.isEmpty(playingVideo.getUrl())) {
            reloadVideo();
            return;
        }
        if (playerLayout != null) {
            playerLayout.retryPlay();
        }
        autoPlay = false;
    }

    /**
     * Stops the countdown, hides the tip and reports the repeat.
     */
    @Override
    public void onReplay() {
        IfengLogger.logDebug(TAG, "onReplayClick");
        cancelNextCountdown();
        if (nextTipWrap != null) {
            nextTipWrap.setVisibility(View.GONE);
        }
        reportRepeat();
    }

    @Override
    public void onSeek(long progress) {
        IfengLogger.logDebug(TAG, "onSeekBarClick millis = " + progress);
    }

    @Override
    public void onFollowNumChanged() {
        IfengLogger.logDebug(TAG, "onDoubleClick");
    }

    @Override
    public void onAdDetailClick(String detailUrl) {
        IfengLogger.logDebug(TAG, "onAdDetailClick webUrl=" + detailUrl);
        if (!TextUtils.isEmpty(detailUrl)) {
            Extension link = new Extension();
            link.setType("web");
            Bundle args = new Bundle();
            args.putString("URL", detailUrl);
            ActivityRouter.openExtensionWithChannelBundle(this, link, 1, null, args);
        }
    }

    /**
     * Skipping is handled like the end of the current item. When skipAllAd is true, the remaining
     * ads of the same type are removed first.
     */
    @Override
    public void onAdSkipClick(boolean skipAllAd) {
        IfengLogger.logDebug(TAG, "onAdSkipClick skipAllAd=" + skipAllAd);
        if (skipAllAd && playerLayout != null) {
            playerLayout.removeSameTypeAds();
        }
        playNextAfterEnd();
    }

    /**
     * The yn field is "no" when the sound is turned on and "yes" when it is muted.
     */
    @Override
    public void onMuteChanged(boolean isVoiceOpen) {
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.sound)
                .addId(getCurrentVideoStaId())
                .addYn(isVoiceOpen ? "no" : "yes")
                .start();
    }

    /**
     * A portrait video shown in landscape full screen gets BlackShareDialog. Otherwise the praise
     * dialog opens, with night mode, font, speed and settings entries.
     */
    @Override
    public void onShareClick() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).showNetworkError();
        } else {
            if (isPortraitVideo && isLandscapeFlag) {
                showBlackShareDialog();
            } else {
                showPraiseDialog();
            }
        }
    }

    /**
     * The praise label shows the formatted praise count, which is 0 when the stored value doesn't
     * parse. Copy link and SMS are turned off, and the report entry opens openWebPage. Like
     * shareVideo, it is kept in shareDialog so auto play waits while it shows.
     */
    private void showPraiseDialog() {
        String praiseText = getResources().getString(R.string.praise) + " ";
        final ShareDialog dialog = new ShareDialog(VideoDetailActivity.this, new WechatResultHandler(VideoDetailActivity.this), getShareUrl(), getShareTitle(), getShareText(), getShareImages(),
                getCurrentVideoStaId(), StatisticUtil.StatisticPageType.video, BaseShareUtil.ArticleType.video, null, channel, currentVideo.getrToken(),
                currentVideo.getSimId(), ShareParamFactory.getInstance().createShareParam(currentVideo), true, currentVideo.isMiniProgramStatus(), currentVideo.getMiniProgramPath(), videoId, WeiboContentType.phvideo);
        String specId = StatisticUtil.SpecialPageId.right_popup.toString();
        dialog.setShareText(specId);
        dialog.setNightModeEnabled(true);
        dialog.setFontSettingEnabled(true);
        dialog.setCopyLinkEnabled(false);
        dialog.setSmsEnabled(false);
        dialog.setNightModeListener(view -> VideoDetailActivity.this.onPopupFontClick(view));
        dialog.setPraiseText(praiseText + DeviceUtil2.formatCount(parsePraiseCount(currentVideo.getPraise())));
        dialog.setPraiseListener(view -> VideoDetailActivity.this.onPopupShareClick(view));
        dialog.setPraiseEnabled(true);
        dialog.setFontSettingListener(view -> VideoDetailActivity.this.onPopupFontSetClick(view));
        dialog.setReportListener((ShareDialog.ReportListener) this::openWebPage);
        dialog.setVideoSettingListener(true, view -> VideoDetailActivity.this.openSettings(view));
        dialog.setSpeedListener(true, view -> VideoDetailActivity.this.showSpeedDialog(dialog, view));

        dialog.showShareDialog((Context) VideoDetailActivity.this);
        bindDialogDismiss(dialog);
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.v_more)
                .start();
        shareDialog = dialog;
    }

    /**
     * Registered as the night mode listener. Switching while playback is stopped makes the next
     * load start paused.
     */
    private void onPopupFontClick(View v) {
        if (playerLayout != null && !playerLayout.isPlaying()) {
            changedNightOrFont = true;
        }
        switchNightMode(StatisticUtil.SpecialPageId.right_popup.toString());
    }

    /**
     * The praise entry arrives as a ShareItem, so its label can be updated after the vote.
     */
    private void onPopupShareClick(View v) {
        final ShareItem shareItem = (ShareItem) v;
        handlePraise(shareItem);
    }

    private void onPopupFontSetClick(View v) {
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.font_set)
                .start();
        // The font dialog opens at the current size's position; applyFontSize handles the choice.
        final int currentPoint = VideoUtils.getFontSize(this).getPosition();
        settingDialog = DialogHelper.showFontSettingDialog(this, new SetTextSizeView.OnPointResultListener() {
            @Override
            public void onPointResult(String result) {
                applyFontSize(result);
            }
        }, currentPoint);
    }

    /**
     * 设置
     */
    private void openSettings(View view) {
        openVideoSettings();
    }

    /**
     * 播放速度
     */
    private void showSpeedDialog(final ShareDialog dialog, View view) {
        // The dialog gets the current speed and the video guid; a choice sets the speed and closes
        // the share dialog.
        VideoSpeedDialogFragment dialogFragment = VideoSpeedDialogFragment.newInstance();
        Bundle args = new Bundle();
        args.putFloat("speed", getPlaySpeed());
        args.putString("video_id_speed", currentVideo.getGuid());
        dialogFragment.setArguments(args);
        dialogFragment.setOnSpeedSelectedListener(p1 -> applySpeedAndClose(dialog, p1));
        dialogFragment.show(getSupportFragmentManager(), "VideoSpeedDialogFragment");
    }

    private void applySpeedAndClose(final ShareDialog dialog, float targetSpeed) {
        setPlaybackSpeed(targetSpeed);
        dialog.dismissShareDialog();
    }

    /**
     * Replaces the underlying dialog's dismiss listener. Nothing happens when the alert has no
     * dialog yet.
     */
    private void bindDialogDismiss(ShareAlert dialog) {
        if (dialog == null) {
            return;
        }
        Dialog d = dialog.getShareDialog();
        if (d == null) {
            return;
        }
        d.setOnDismissListener(dialog1 -> VideoDetailActivity.this.onDialogDismissedBy(dialog1));
    }

    private void onDialogDismissedBy(DialogInterface dialog) {
        resumeAfterDialog();
    }

    /**
     * Plays the next related video as auto play only if playback has ended and play-next is
     * allowed; otherwise it does nothing.
     */
    private void resumeAfterDialog() {
        if (VideoUtils.isPlayNextAllowed(VideoDetailActivity.this) && playCompleted) {
            playNextMode = 2;
            autoPlayRelated();
        }
    }

    private void showBlackShareDialog() {
        final BlackShareDialog dialog = new BlackShareDialog(VideoDetailActivity.this, new WechatResultHandler(VideoDetailActivity.this), getShareUrl(), getShareTitle(),
                getShareText(), getShareImages(), getCurrentVideoStaId(), StatisticUtil.StatisticPageType.video.toString(), BaseShareUtil.ArticleType.video, null, channel,
                currentVideo.getrToken(), currentVideo.getSimId(), ShareParamFactory.getInstance().createShareParam(currentVideo), currentVideo.isMiniProgramStatus(), currentVideo.getMiniProgramPath(), videoId,
                WeiboContentType.phvideo);
        String specId = StatisticUtil.SpecialPageId.right_popup.toString();
        dialog.setShareText(specId);
        dialog.showShareDialog(VideoDetailActivity.this);
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.v_more)
                .start();
        // Kept so that playNextAfterEnd can close it; no dismiss hook is bound to it.
        moreDialog = dialog;
    }

    @Override
    public void onPlayingChanged(boolean isPaused) {
        // onResume reads this to avoid restarting a video left paused in the player.
        this.isPaused = isPaused;
    }

    @Override
    public void onFullscreenChanged(boolean isLandscape) {
        // onShareClick reads this to choose the dialog for portrait videos.
        this.isLandscapeFlag = isLandscape;
    }

    @Override
    public void onProgressChanged(float progress) {
        StatisticUtil.reportSpeed(progress);
    }

    /**
     * The end of playback is handled in onPlayerEnd.
     */
    @Override
    public void onComplete() {
    }

    @Override
    public void onControlsVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onErrorMessage(String error) {
        IfengLogger.logDebug(TAG, "onErrorMessage " + error);
    }

    private String getTagId() {
        // Push launches use a separate tag for related videos and auto play.
        return (fromPush ? StatisticUtil.TagId.t52 : StatisticUtil.TagId.t5).toString();
    }

    /**
     * Praise state "1" means the video is already praised: the count drops by one but not below 0;
     * otherwise it rises by one. Example: 10 becomes 9 when cancelling or 11 when praising, and 0
     * stays 0 when cancelling. The new count is stored on currentVideo before the API call.
     * Offline taps do nothing.
     */
    private void handlePraise(ShareItem shareItem) {
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        String canPraise = CommentApi.getPraiseState(currentVideo.getGuid());
        int praiseCount = parsePraiseCount(currentVideo.getPraise());
        if ("1".equals(canPraise)) {
            praiseCount -= praiseCount > 0 ? 1 : 0;
            notifier.showIconText(0, getResources().getString(R.string.cancle_praise));
            currentVideo.setPraise(String.valueOf(praiseCount));
            showPraiseCount(shareItem, praiseCount);
            CommentApi.removePraise(currentVideo.getGuid());
            ActionStatistic.newActionStatistic()
                    .addId(getCurrentVideoStaId())
                    .addType(StatisticUtil.StatisticRecordAction.cacnelvote)
                    .addPty(StatisticUtil.StatisticPageType.video.toString())
                    .addSimId(currentVideo.getSimId())
                    .start();
        } else {
            praiseCount += 1;
            currentVideo.setPraise(String.valueOf(praiseCount));
            showPraiseCount(shareItem, praiseCount);
            notifier.showIconText(0, getResources().getString(R.string.has_praise_thanks));
            String staId = getCurrentVideoStaId();
            CommentApi.vote(currentVideo.getGuid(), "ding", currentVideo.getrToken(), currentVideo.getSimId(), staId, "",
                    StatisticUtil.StatisticPageType.video.toString(), currentVideo.getType());
            CommentApi.savePraise(currentVideo.getGuid());
        }
    }

    /**
     * Empty, null or non-numeric text gives 0; "12" gives 12.
     */
    private int parsePraiseCount(String praiseStr) {
        int praiseCount = 0;
        if (!TextUtils.isEmpty(praiseStr)) {
            try {
                praiseCount = Integer.valueOf(praiseStr);
            } catch (Exception e) {
            }
        }
        return praiseCount;
    }

    /**
     * A count of 0 leaves the previous label on the item.
     */
    private void showPraiseCount(ShareItem shareItem, int praiseCount) {
        String praise = getResources().getString(R.string.praise) + " ";
        if (praiseCount > 0) {
            shareItem.setText(praise + DeviceUtil2.formatCount(praiseCount));
        }
    }

    /**
     * Opens the first RelativeVideoItem as auto play, with rNum set to its adapter index, or -1 if
     * it isn't in the adapter. Both pause flags are cleared before the switch.
     */
    private void autoPlayRelated() {
        if (relatedItems == null || relatedItems.isEmpty()) {
            return;
        }

        for (int i = 0; i < relatedItems.size(); i++) {
            BaseChannelItem2 item = relatedItems.get(i);
            if (item instanceof RelativeVideoItem) {
                ChannelItemBean channelItemBean = (ChannelItemBean) item.getData();
                VideoInfo info = VideoUtils.buildVideoInfo(channelItemBean);
                info.setVideoType("video_detail_body");
                int rNum;
                List<BaseChannelItem2> items = adapter.getItems();
                rNum = items != null ? items.indexOf(item) : 0;
                pausedByUser = false;
                pausedByApp = false;
                info.setTag(getTagId());

                openVideo(info, rNum, false);
                return;
            }
        }
    }

    /**
     * 上报重播
     */
    public void reportRepeat() {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.repeat)
                .addId(getCurrentVideoStaId())
                .addSrc(currentVideo.getColumnId())
                .addRecomToken(currentVideo.getrToken())
                .addSimId(currentVideo.getSimId()).builder().runStatistics();
    }

    /**
     * AppConfig.videoSubscribeUrlFormat is formatted with guid, the UTF-8 encoded title and uid. If encoding fails, an
     * empty title is used.
     */
    public void openWebPage() {
        // Used as the praise dialog's report listener.
        Extension link = new Extension();
        link.setType("web");
        Bundle args = new Bundle();
        String url = AppConfig.videoSubscribeUrlFormat;
        String encodeUrl = "";
        try {
            encodeUrl = URLEncoder.encode(currentVideo.getTitle(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String uid = UserAccountPrefs.getInstance().getString("uid");
        args.putString("URL", String.format(url, currentVideo.getGuid(), encodeUrl, uid));
        args.putBoolean("extra.com.ifeng.extra_url_isad", false);
        ActivityRouter.openExtensionWithChannelBundle(this, link, 1, null, args);
    }

    /**
     * Skips negative totals and totals under 3 seconds. The division is in whole seconds before
     * the float conversion: 4,700 ms gives 4.0 and 2,900 ms gives 2, which is skipped. Fields are
     * joined with $, and after logging the clock and counter reset, so the next report counts from
     * here.
     */
    public void reportDuration() {
        if (playedMillis < 0) {
            return;
        }
        float playedSec = playedMillis / 1000L;
        if (playedSec < 3) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("type=").append("video").append("$id=").append(getCurrentVideoStaId()).append("$sec=").append(playedSec);
        if (!TextUtils.isEmpty(currentVideo.getrToken())) {
            sb.append("$rToken=").append(currentVideo.getrToken());
        }
        if (!TextUtils.isEmpty(currentVideo.getSimId())) {
            sb.append("$simid=").append(currentVideo.getSimId());
        }
        StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.duration, sb.toString());
        resumeTimeMillis = System.currentTimeMillis();
        playedMillis = 0;
    }

    /**
     * commentStartIndex becomes the current row count, which is where comments are added. A null
     * bean shows the error view only when at most one row is present, and zero rows always show
     * it. Closed comments fade out the toolbar's comment views and stop paging.
     */
    private void onCommentsLoaded(CommentsBean commentsBean) {
        if (adapter == null || listView == null) {
            return;
        }
        listView.setFooterState(3);
        commentStartIndex = adapter.getItems().size();
        if (commentsBean == null) {
            if (commentStartIndex <= 1) {
                showLoadError();
            }
            return;
        }
        if (commentStartIndex == 0) {
            showLoadError();
            return;
        }
        if (commentsBean.isCloseComment()) {
            bottomToolbar.fadeOutCommentViews();
            hasMoreComments = false;
            return;
        }
        boolean isLockComment = commentsBean.isLockComment();
        commentNumView.setText(getResources().getString(R.string.qiang_sha_fa));
        // An empty first page adds a non-hot header, and a locked section hides the count. An
        // empty later page sets footer state 2.
        if (commentsBean.getComments() == null || commentsBean.getComments().isEmpty()) {
            if (commentPageIndex > 1) {
                listView.setFooterState(2);
                return;
            }
            addCommentTitleItem(false, isLockComment);
            if (isLockComment) {
                setViewVisibility(commentNumView, View.GONE);
            } else {
                setViewVisibility(commentNumView, View.VISIBLE);
            }
            return;
        }

        // With comments, paging turns on and a hot header is added, which advances
        // commentStartIndex. The join count shows when positive, and at most 10 comments from
        // trimComments go in at the end, in the first-page form when commentPageIndex is 1.
        hasMoreComments = true;
        addCommentTitleItem(true, isLockComment);
        commentCount = VideoUtils.parseIntSafe(commentsBean.getJoin_count());
        if (commentCount > 0) {
            commentNumView.setText(DeviceUtil2.formatCount(commentCount));
        }
        setViewVisibility(commentNumView, View.VISIBLE);
        ArrayList<CommentNewItemBean> commentsByPostlistId = CommentUtils.trimComments(commentsBean.getComments(), 10);
        relatedCount = commentsByPostlistId == null ? 0 : commentsByPostlistId.size();
        CommentUtils.addCommentItems(adapter, commentsByPostlistId, adapter.getItems().size(), getCurrentVideoStaId(), StatisticUtil.StatisticPageType.video.toString(), commentPageIndex == 1, getWemediaFhtId());
    }

    /**
     * Appends a further page of up to 10 comments at the end. Footer state 3 comes first, so
     * paging can continue. An empty page sets state 2 once more than one page has loaded.
     */
    private void onMoreCommentsLoaded(CommentsBean commentsBean) {
        listView.setFooterState(3);
        if (commentsBean == null) {
            return;
        }
        if (commentsBean.getComments() == null || commentsBean.getComments().isEmpty()) {
            if (commentPageIndex > 1) {
                listView.setFooterState(2);
            }
            return;
        }
        ArrayList<CommentNewItemBean> commentsByPostlistId = CommentUtils.trimComments(commentsBean.getComments(), 10);
        CommentUtils.addCommentItems(adapter, commentsByPostlistId, adapter.getItems().size(), getCurrentVideoStaId(), StatisticUtil.StatisticPageType.video.toString(), true, getWemediaFhtId());
    }

    /**
     * The comment page statistic is sent once per header, tracked by the param's isSendPage flag.
     * After 100 ms a portrait video with comments collapses the app bar, and the list scrolls
     * through scrollToComments.
     */
    private void showCommentArea() {
        List<BaseChannelItem2> data = ChannelItemRenderUtil.getCommentItems(adapter);
        for (int i = 0, size = data.size(); i < size; i++) {
            if (data.get(i) instanceof CommentItem3 && ((CommentItem3) data.get(i)).getData().getViewType() == 16) {
                CommentParamBean param = ((CommentItem3) data.get(i)).getData().getParamBean();
                if (!param.isSendPage()) {
                    param.setSendPage(true);
                    sendCommentPageStat(param);
                }
                break;
            }
        }
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPortraitVideo && commentCount > 0) {
                    appBarLayout.setExpanded(false);
                }
                scrollToComments();
            }
        }, 100);
    }

    /**
     * Forces GONE whatever is asked for while the comment icon is selected.
     */
    private void setViewVisibility(TextView view, int visibility) {
        view.setVisibility(commentIcon.isSelected() ? View.GONE : visibility);
    }

    private void sendCommentPageStat(CommentParamBean commentParamBean) {
        if (commentParamBean == null) {
            return;
        }
        // The statistic id is used when present, otherwise the document id; it serves as both id
        // and ref.
        String refId = commentParamBean.getStaID();
        if (TextUtils.isEmpty(refId)) {
            refId = commentParamBean.getDocumentID();
        }
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(refId);
        bean.setRef(refId);
        bean.setReftype(commentParamBean.getmRefType());
        bean.setType(StatisticUtil.StatisticPageType.comment.toString());
        bean.setRecomToken(commentParamBean.getRecomToken());
        bean.setSimid(commentParamBean.getSimId());
        bean.setSrc(commentParamBean.getSrc());
        bean.setShowtype(commentParamBean.getmRefShowType());
        bean.setTag(commentParamBean.getRefTag());
        PageStatistic.newPageStatistic()
                .addPageStatisticBean(bean)
                .start();
    }

    /**
     * Opens the full list as a dialog fragment with the replies posted on this page; closing it
     * calls resumeAfterDialog.
     */
    private void openCommentList(String refTag) {
        CommentParamBean commentParamBean = buildCommentParam();
        commentParamBean.setReplyingComment(null);
        commentParamBean.setRefTag(refTag);
        commentParamBean.setWriteCommentTag(null);
        // The keyboard adjust flag is set only for a non-null refTag while the count view shows
        // the empty-comment text.
        if (refTag != null && commentNumView.getVisibility() == View.VISIBLE && commentNumView.getText().equals(getResources().getString(R.string.qiang_sha_fa))) {
            commentParamBean.setmIsAdjustKeyboard(true);
        }
        commentParamBean.setNewComments(newComments);

        // 0.5 is used when DeviceInfoUtils.getScreenHeight returns 0, which avoids dividing by zero. For example
        // a = 80, collapsedHeight = 607 and c = 2000 give 1 - 662/2000 = 0.669.
        float ratio = 0.5f;
        if (DeviceInfoUtils.getScreenHeight(this) != 0) {
            ratio = 1 - (DeviceInfoUtils.getStatusBarHeight(this) + collapsedHeight - 25) * 1.0f / DeviceInfoUtils.getScreenHeight(this);
        }

        commentListFragment = CommentListFragment.newInstance(channel, commentParamBean, ratio, getWemediaFhtId());
        commentListFragment.setDismissListener(new CommentListFragment.DismissListener() {
            @Override
            public void onDialogDismissed() {
                resumeAfterDialog();
            }
        });
        commentListFragment.show(getSupportFragmentManager(), "commentList");
    }

    /**
     * Inserts the header at commentStartIndex and moves the index past it, so comment rows begin
     * right after the header. The header is marked top when it isn't hot or when this is the first
     * page.
     */
    private void addCommentTitleItem(boolean isHot, boolean isLockComment) {
        CommentParams params = CommentUtils.createCommentHeader(16, isHot, false);
        params.setTop(!isHot || commentPageIndex == 1);
        params.setParamBean(CommentParamBean.addTagForCommentParamBean(buildCommentParam(), false));
        params.setExpanded(isLockComment);
        CommentItem3 item = new CommentItem3(params, this);
        adapter.addItemAt(item, commentStartIndex);
        commentStartIndex++;
    }

    /**
     * When offline it shows a network error and returns. A null replyTo writes a top-level
     * comment. Closing the writer calls resumeAfterDialog.
     */
    public void showCommentWriter(boolean toEmoji, final CommentNewItemBean replyTo) {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).showNetworkError();
            return;
        }
        commentWriteFragment = new NormalCommentWriteFragment();
        Bundle bundle = new Bundle();
        final CommentParamBean param = buildCommentParam();
        param.setReplyingComment(null);
        param.setNewReplyComment(replyTo);
        param.setWriteCommentTag(StatisticUtil.TagId.t56.toString());
        bundle.putSerializable("comment_param_bean", param);
        bundle.putBoolean("to_emoji", toEmoji);
        PageStatisticBean bean = new PageStatisticBean();
        bean.setRef(getCurrentVideoStaId());
        bundle.putSerializable("action.com.ifeng.new2.page.statistic.bean", bean);
        commentWriteFragment.setCallback(new NormalCommentWriteFragment.CommentWriteCallback() {
            @Override
            public void onCommentPublished(CommentNewItemBean newNews) {
                if (commentsByParent == null) {
                    commentsByParent = new HashMap<>();
                }
                // The count goes up only when CommentUtils.insertReply accepted the new comment.
                // clickedPosition decides where a reply is inserted.
                if (CommentUtils.insertReply(adapter, clickedPosition, replyTo, newNews, commentsByParent, true, getWemediaFhtId())) {
                    newComments.add(newNews);
                    commentCount += 1;
                    commentNumView.setText(DeviceUtil2.formatCount(commentCount));
                    setViewVisibility(commentNumView, View.VISIBLE);
                }

            }

            @Override
            public void onDismissed() {
                resumeAfterDialog();
            }

            @Override
            public void onPublishFailed(int code, String newCommentIds) {

            }
        });
        commentWriteFragment.setArguments(bundle);
        commentWriteFragment.show(getSupportFragmentManager(), "comment");
    }

    /**
     * Copies the comment at clickedPosition among the comment items.
     */
    public void copyClick(View v) {
        commentActionHelper.dismissPopup();
        List<BaseChannelItem2> items = ChannelItemRenderUtil.getCommentItems(adapter);
        CommentUtils.copyComment(this, items.get(clickedPosition));
    }

    /**
     * Removes the comment at clickedPosition from the list and redraws; rows without comment data
     * are left alone.
     */
    public void deleteClick(View v) {
        commentActionHelper.dismissPopup();
        List<BaseChannelItem2> items = ChannelItemRenderUtil.getCommentItems(adapter);
        if (items.get(clickedPosition).getData() instanceof CommentNewItemBean) {
            CommentUtils.removeComment(items, (CommentNewItemBean) items.get(clickedPosition).getData(), false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Offline taps, or rows without a comment, only log a debug message. Otherwise the comment is
     * shared as a card and a share action is recorded with its id.
     */
    public void shareClick(View v) {
        commentActionHelper.dismissPopup();
        if (NetworkUtils.isNetworkConnected()) {
            List<BaseChannelItem2> items = ChannelItemRenderUtil.getCommentItems(adapter);
            final BaseChannelItem2 channelItem = items.get(clickedPosition);
            CommentNewItemBean comment = (CommentNewItemBean) channelItem.getData();
            if (comment == null) {
                logDebug(getResources().getString(R.string.toast_no_funcition));
                return;
            }
            final String commentId = comment.getComment_id();
            ShareActionHelper.shareCommentCard(this, getShareTitle(), comment, channel, commentId, getShareUrl());
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.share).addId(commentId).builder().runStatistics();
        } else {
            logDebug(getResources().getString(R.string.toast_no_funcition));
        }
    }

    /**
     * Exits quietly when the clicked row holds no comment. AppConfig.videoCommentReplyUrlFormat is formatted with guid,
     * encoded title, comment id and encoded comment text.
     */
    public void reportClick(View v) {
        commentActionHelper.dismissPopup();

        List<BaseChannelItem2> items = ChannelItemRenderUtil.getCommentItems(adapter);
        final BaseChannelItem2 channelItem = items.get(clickedPosition);
        CommentNewItemBean comment = null;
        if (channelItem.getData() instanceof CommentNewItemBean) {
            comment = (CommentNewItemBean) channelItem.getData();
        }
        if (comment == null) {
            return;
        }

        Extension link = new Extension();
        link.setType("web");
        Bundle args = new Bundle();
        String url = AppConfig.videoCommentReplyUrlFormat;
        String encodeVideoUrl = "";
        String encodeCommentUrl = "";
        try {
            // If encoding fails, the strings stay empty and the URL is still built.
            encodeVideoUrl = URLEncoder.encode(getVideoTitle(), "utf-8");
            encodeCommentUrl = URLEncoder.encode(comment.getComment_contents(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        args.putString("URL", String.format(url, currentVideo.getGuid(), encodeVideoUrl, comment.getComment_id(), encodeCommentUrl));
        args.putBoolean("extra.com.ifeng.extra_url_isad", false);
        ActivityRouter.openExtensionWithChannelBundle(this, link, 1, null, args);
    }

    /**
     * The first call creates the info bar and adds its view as a list header. If it has no view,
     * the item is dropped and the next call tries again. Later calls only rebind the data and the
     * click listener. Tapping the full view switches through the summary link with no rnum.
     */
    private void bindInfoBar(VideoInfo videoInfo) {
        if (infoBarItem == null) {
            infoBarItem = new VideoDetailInfoBarItem(this);
            View infoBarView = infoBarItem.getItemView();
            if (infoBarView != null) {
                infoBarItem.setData(videoInfo, channel);
                if (infoBarItem.getFullItemView() != null) {
                    infoBarItem.getFullItemView().setOnClickListener(view -> VideoDetailActivity.this.onInfoBarFullClick(videoInfo, view));
                }
                listView.addHeaderView(infoBarView);
            } else {
                infoBarItem = null;
            }
        } else {
            infoBarItem.setData(videoInfo, channel);
            if (infoBarItem.getFullItemView() != null) {
                infoBarItem.getFullItemView().setOnClickListener(view -> VideoDetailActivity.this.onInfoBarClick(videoInfo, view));
            }
        }
    }

    private void onInfoBarFullClick(VideoInfo videoInfo, View view) {
        openVideoWithRnum(videoInfo, null, true, true);
    }

    private void onInfoBarClick(VideoInfo videoInfo, View view) {
        openVideoWithRnum(videoInfo, null, true, true);
    }

    /**
     * An empty ref does nothing, and failures from the router are caught and printed.
     */
    private void openChannelTab(String ref) {
        try {
            if (!TextUtils.isEmpty(ref)) {
                ActivityRouter.openChannelTab(this, ref);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only push launches with a back target report push_back.
     */
    private void reportPushBack(String ref) {
        if (fromPush && !TextUtils.isEmpty(ref)) {
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticPageType.push_back.toString())
                    .addId(ref).builder().runStatistics();
        }
    }

    /**
     * The push backChannel wins over the detail's back channel, and the result is empty when
     * neither is set.
     */
    private String getBackRef() {
        String backRef = "";
        if (!TextUtils.isEmpty(backChannel)) {
            backRef = backChannel;
        } else if (!TextUtils.isEmpty(refBackChannel)) {
            backRef = refBackChannel;
        }
        return backRef;
    }

    /**
     * Searches backward from clickedPosition for the top-level comment row with this id and opens
     * its detail with the cached replies. The ratio uses the player's current height rather than
     * collapsedHeight. Example: status bar 80, player 1125 and screen 2000 give 1 - 1180/2000 =
     * 0.41, or 0.5 when the screen height is 0.
     */
    private void openCommentDetail(String commendId) {
        if (TextUtils.isEmpty(commendId)) {
            return;
        }

        List<BaseChannelItem2> items = ChannelItemRenderUtil.getCommentItems(adapter);
        for (int i = clickedPosition; i >= 0; i--) {
            if (items.get(i) instanceof CommentItem) {
                CommentNewItemBean comment = ((CommentItem) items.get(i)).getData();
                if (comment != null && commendId.equals(comment.getComment_id())) {
                    // 对应评论项，打开评论详情页
                    CommentParamBean commentParamBean = buildCommentParam();
                    commentParamBean.setNewComments(getCachedComments(comment.getComment_id()));

                    float ratio = 0.5f;
                    if (DeviceInfoUtils.getScreenHeight(this) != 0) {
                        ratio = 1 - (DeviceInfoUtils.getStatusBarHeight(this) + playerLayout.getHeight() - 25) * 1.0f / DeviceInfoUtils.getScreenHeight(this);
                    }

                    commentDetailFragment = CommentDetailFragment.newInstance(null, commentParamBean, ratio, comment, getWemediaFhtId());

                    commentDetailFragment.setOnDismissListener(dialog -> VideoDetailActivity.this.onDialogDismissed(dialog));
                    commentDetailFragment.show(getSupportFragmentManager(), "comment");
                    break;
                }
            }
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        resumeAfterDialog();
    }

    /**
     * Restarts only playback that onPlayerProgress paused for event dialogs, clearing all three
     * pause flags.
     */
    public void resumePlayAfterDialogs() {
        if (wasPlayingBeforePause && playerLayout != null) {
            wasPlayingBeforePause = false;
            pausedByUser = false;
            pausedByApp = false;
            playerLayout.startPlayer();
        }
    }

    /**
     * Requires a wemedia id on currentVideo. The banner is stored on the page, so later detail
     * results get it too, and is attached to currentVideo before the info bar is rebound.
     */
    public void handleEventBanner(String eventImg, String eventLinkType, String eventLinkUrl, int isAuth, String staticId) {
        if (currentVideo == null) {
            return;
        }
        if (TextUtils.isEmpty(currentVideo.getWemediaId())) {
            return;
        }
        videoEventBean = new VideoEventBean();
        videoEventBean.setEventImg(eventImg);
        videoEventBean.setEventLinkType(eventLinkType);
        videoEventBean.setEventLinkUrl(eventLinkUrl);
        videoEventBean.setIsAuth(isAuth);
        videoEventBean.setStaticId(staticId);
        currentVideo.setVideoEventBean(videoEventBean);
        bindInfoBar(currentVideo);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only on foldable devices. It recomputes the player sizes from the new screen width,
        // rebinds the info bar to the playing item and redraws the list.
        if (DeviceInfoUtils.isFoldableDevice()) {
            TextViewUtil.adaptView(playerLayout);

            // Recomputed from DeviceInfoUtils.getScreenWidth(this) at 16:9. For example 1080 gives 607.
            collapsedHeight = (int) (DeviceInfoUtils.getScreenWidth(this) / (16 / 9f));
            if (collapsedHeight > 0) {
                updatePlayerHeight();
            } else {
                LayoutCallbacks.runAfterLayout(playerLayout, () -> VideoDetailActivity.this.updatePlayerHeight());
            }

            if (null != getPlayingInfo()) {
                bindInfoBar(getPlayingInfo());
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Example: a header at index 10 gives 11, and a first comment row at index 10 gives 10. A
     * result of 0 falls back to the row count, and finding neither leaves the old value in place.
     */
    private void updateCommentStartIndex() {
        List<BaseChannelItem2> items = ChannelItemRenderUtil.getCommentItems(adapter);
        for (int i = 0, size = items.size(); i < size; i++) {
            if (items.get(i) instanceof CommentItem3 && ((CommentItem3) items.get(i)).getData().getViewType() == 16) {
                commentStartIndex = i + 1;
                break;
            }
            if (items.get(i) instanceof CommentItem) {
                commentStartIndex = i;
                break;
            }
        }

        if (commentStartIndex == 0) {
            commentStartIndex = adapter.getItems().size();
        }
    }

    /**
     * Returns 0 for a null or empty list and -1 when a non-empty list has no load-more row.
     */
    private int findLoadMoreIndex() {
        List<BaseChannelItem2> datas = ChannelItemRenderUtil.getCommentItems(adapter);
        int loadMoreIndex = 0;
        if (datas != null && !datas.isEmpty()) {
            int size = datas.size();
            loadMoreIndex = -1;
            for (int i = 0; i < size; i++) {
                BaseChannelItem2 item = datas.get(i);
                if (item instanceof LoadMoreItem) {
                    loadMoreIndex = i;
                    break;
                }
            }
        }
        return loadMoreIndex;
    }

    /**
     * Choosing the current size does nothing. A name that FontSize.valueOf doesn't know throws and
     * is caught. An unavailable size stops after the statistic is sent. Otherwise the font scale
     * and preference are applied, and a change made while playback is stopped makes the next load
     * start paused.
     */
    private void applyFontSize(String fontSizeName) {
        try {
            if (TextUtils.equals(VideoUtils.getFontSize(this).toString(), fontSizeName)) {
                // 设置相同字号，跳过
                return;
            }

            if (settingDialog != null) {
                settingDialog.dismiss();
                settingDialog = null;
            }

            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.font_ + CateIdEncoder.b(FontSize.valueOf(fontSizeName).getName()))
                    .start();

            FontSize fontSize = FontSize.valueOf(fontSizeName);
            if (!fontSize.isAvailable() || TextUtils.isEmpty(fontSize.toString())) {
                return;
            }
            if (playerLayout != null && !playerLayout.isPlaying()) {
                changedNightOrFont = true;
            }
            FontScaleUtil.applyFontScale(this, fontSizeName);
            PreferenceUtil.putString(this, "fontSize", fontSize.toString());
            AppConfig.reopenFontDialog = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With flags, the toolbar scrolls away until it reaches collapsedHeight, its minimum height.
     * With 0 it stays put.
     */
    private void setAppBarScrollFlags(boolean hasCollapsedFlags) {
        int flags = 0;
        if (hasCollapsedFlags) {
            flags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
        }

        if (collapsingToolbar != null) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            layoutParams.setScrollFlags(flags);
            collapsingToolbar.setLayoutParams(layoutParams);
            collapsingToolbar.setMinimumHeight(collapsedHeight);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instrumentation hook before the normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Instrumentation hooks surround the normal restart.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // Instrumentation hooks surround the normal start.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    //*******************************************Listener实体类*****************************************************
    public static class VideoEventListener implements EventActionListener {
        /**
         * Number of event dialogs showing now. trackDialog counts a dialog up when it shows, and
         * dismissListener counts it down.
         */
        private int pendingDialogCount = 0;

        /**
         * When the last tracked dialog closes and the activity is alive and not finishing,
         * playback that onPlayerProgress paused resumes.
         */
        private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pendingDialogCount--;
                final VideoDetailActivity sActivity = activityRef.get();
                if (pendingDialogCount <= 0 && sActivity != null && !sActivity.isFinishing()) {
                    sActivity.resumePlayAfterDialogs();
                }
            }
        };

        /**
         * Weak, so a pending event can't keep a closed page alive; releaseActivity sets it to
         * null.
         */
        private WeakReference<VideoDetailActivity> activityRef;

        VideoEventListener(VideoDetailActivity activity) {
            activityRef = new WeakReference<VideoDetailActivity>(activity);
        }

        /**
         * Ignored once the page is gone or finishing; otherwise the banner goes to
         * handleEventBanner.
         */
        @Override
        public void onBannerAction(String eventImg, String eventLinkType, String eventLinkUrl, int isAuth, String staticId) {
            if (activityRef == null) {
                return;
            }
            VideoDetailActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.handleEventBanner(eventImg, eventLinkType, eventLinkUrl, isAuth, staticId);
        }

        /**
         * The buttons act only when both eventType and eventValue are present: positive opens the
         * event link, negative records staType + "_x". Without them both listeners are null. The
         * dialog is shown and then tracked, so playback waits for it.
         */
        @Override
        public void onWinAction(final String positiveText, final String negativeText, final String title, final String message, @Nullable final String eventType, @Nullable final String eventValue, final int eventCount, final String staType) {
            if (activityRef == null) {
                return;
            }
            VideoDetailActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            DialogInterface.OnClickListener onClickListener = null;
            boolean showIcon = false;
            if (!TextUtils.isEmpty(eventType) && !TextUtils.isEmpty(eventValue)) {
                onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            EventActionUtils.openEventLink(eventType, eventValue, eventCount, staType);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            ActionStatistic.newActionStatistic().addType(staType + "_x").start();
                        }
                    }
                };
                showIcon = true;
            }
            Dialog dialog = DialogHelper.showTwoButtonDialogWithFlag(activity, false, title, message, positiveText, negativeText, onClickListener, onClickListener);
            WindowUtil.showDialogSafely(dialog);
            trackDialog(dialog);
        }

        /**
         * Same button rules as onWinAction, for an image dialog; the dialog is tracked so playback
         * waits for it.
         */
        @Override
        public void onImageAction(String imageUrl, @Nullable final String eventType, @Nullable final String eventValue, final int eventCount, final String staType) {
            if (activityRef == null) {
                return;
            }
            VideoDetailActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            DialogInterface.OnClickListener onClickListener = null;
            if (!TextUtils.isEmpty(eventType) && !TextUtils.isEmpty(eventValue)) {
                onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            EventActionUtils.openEventLink(eventType, eventValue, eventCount, staType);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            ActionStatistic.newActionStatistic().addType(staType + "_x").start();
                        }
                    }
                };
            }
            Dialog dialog = DialogHelper.showImageDialog(activity, imageUrl, onClickListener, onClickListener);
            trackDialog(dialog);
        }

        /**
         * A dialog that is already showing counts now; otherwise it counts when it shows. Either
         * way, its dismiss listener is replaced by the shared one that counts down.
         */
        private void trackDialog(Dialog dialog) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    pendingDialogCount++;
                } else {
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            pendingDialogCount++;
                        }
                    });
                }
                dialog.setOnDismissListener(dismissListener);
            }
        }

        boolean hasPendingDialogs() {
            return pendingDialogCount > 0;
        }

        /**
         * Called from onDestroy; later actions see a null reference and return.
         */
        void releaseActivity() {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
        }
    }

    /**
     * Receives loader results and list item events on the main thread. It holds the activity
     * weakly and drops messages once the activity is gone or finishing.
     */
    static class VideoDetailHandler extends Handler {

        private final WeakReference<VideoDetailActivity> activityRef;

        VideoDetailHandler(VideoDetailActivity activity) {
            activityRef = new WeakReference<VideoDetailActivity>(activity);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoDetailActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.onVideoDetailLoaded((VideoInfo) msg.obj);
                    break;
                case 2:
                    activity.onRelatedVideosLoaded((ArrayList<ChannelItemBean>) msg.obj);
                    break;
                case 3:
                    activity.onCommentsLoaded((CommentsBean) msg.obj);
                    break;
                case 4:
                    // Related row click: obj is the chosen video and arg1 its position, used as
                    // rnum.
                    VideoInfo relativeVideo = (VideoInfo) msg.obj;
                    relativeVideo.setTag(activity.getTagId());
                    activity.openVideo(relativeVideo, msg.arg1, true);
                    break;
                case 5:
                    activity.loadMoreRelated();
                    break;
                case 6:
                    // One tick of the next-video countdown.
                    activity.countdownNextVideo();
                    break;
                case 7:
                    // Guide row action: obj is the channel and the data bundle holds query,
                    // videoid and api.
                    Channel mChannel = (Channel) msg.obj;
                    Bundle mBundle = msg.getData();
                    activity.openChannelSearch(mChannel, mBundle);
                    break;
                case 8:
                    activity.playVideoInfo((VideoInfo) msg.obj);
                    break;
                case 9:
                    // Shows the error view; loadAll removes any such message still pending when it
                    // starts.
                    activity.showLoadError();
                    break;
                case 16:
                    activity.onMoreCommentsLoaded((CommentsBean) msg.obj);
                    break;
                default:
                    break;
            }

        }

    }
}
