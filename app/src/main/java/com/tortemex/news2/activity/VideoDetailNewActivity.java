/*
 * Runs a video detail screen. An intent, or a restored state, supplies a video id. A pool thread
 * fetches the detail and then the related list, and uiHandler carries each result back to the main
 * thread. There the info row, the first related rows and the comment rows are appended to
 * displayItems, the one list the adapter reads. Playback goes through playAdThenVideo, which plays
 * queued pre-roll ads one at a time in adPlayer and then the content in videoPlayer;
 * onPlayerCompletion chains those steps and then offers the first related video. A switch goes
 * through playVideo and reloadVideo, which clear the list and refetch related rows and comments.
 * Detail responses for a switch, and comment responses, are dropped when their guid or
 * comments_url no longer matches the current video.
 */
package com.tortemex.news2.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.VideoDetailBean;
import com.tortemex.news2.bean.VideoDetailInfo;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.VideoRelativeBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.video.AdvItem;
import com.tortemex.news2.channel.entity.video.LoadMoreItem;
import com.tortemex.news2.channel.entity.video.RelativeGuideFlowVideoItem;
import com.tortemex.news2.channel.entity.video.RelativeVideoItem;
import com.tortemex.news2.channel.entity.video.SubInfoItem;
import com.tortemex.news2.channel.entity.video.VideoInfoItem;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommentListResult;
import com.tortemex.news2.comment.CommenterCreditBean;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.ivideo.IVideoPlayerAdv;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.TouchCallbackLayout;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.videoview.IfengVideoView;
import com.jaltavia.app.BaseFragmentActivity;
import com.tortemex.news2.FunctionActivity;
import com.jaltavia.view.RecyclingImageView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.UrlUtil;
import unnamed.AppLifecycleTracker;
import unnamed.LoadMoreData;
import unnamed.BaseChannelItem2;
import unnamed.VideoParams;
import unnamed.PushIntentFactory;
import unnamed.ShareDialog;
import unnamed.ShareCallback;
import unnamed.WechatResultHandler;
import unnamed.ShareParamFactory;
import unnamed.CollectionManager;
import unnamed.PushActionFilter;
import unnamed.TimeFormatter;
import unnamed.ScreenUtil;
import unnamed.ClipboardUtil;
import unnamed.LocationHelper;
import unnamed.ActivityRouter;
import unnamed.HttpClientManager;
import unnamed.KeyboardUtil;
import com.tortemex.news2.util.SubscriptionUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.LoginJumper;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.RetryListener;
import unnamed.CommentPublishListener;
import unnamed.IfengLogger;
import unnamed.DeviceUtil2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.DetailAdapter;
import com.tortemex.news2.comment.CommentAdapter;
import unnamed.CommentItemBinder;
import unnamed.LoadMoreChildItem;
import unnamed.CommentPopupMenu;
import unnamed.CommentListHelper;
import unnamed.VideoLayerCallback;

/**
 * Video detail screen: plays the current video (with optional pre-roll ads), lists the related
 * videos and the comments in one ListView, and handles commenting, collecting, sharing and the
 * "next video" countdown. The list content lives in displayItems, which is rebuilt from
 * relativeItems and commentItems.
 */
public class VideoDetailNewActivity extends FunctionActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, VideoInfoItem.IAccusationCallback, IVideoPlayer.OnCompletionListener,IVideoPlayer.OnPreparedListener, CommentAdapter.CommentItemClickListener,
        VideoLayerCallback {
    private static final String TAG = "VideoDetailNewActivity";

    /**
     * Inflated without a parent in initViews. Every other view is found inside it, and its touch
     * listener stops a running next-video countdown on any touch.
     */
    private TouchCallbackLayout rootLayout;
    /**
     * Wraps the list layout and switches between the loading, retry and content states. The
     * loading state is set by loadVideoDetail and by a switch, retry by a failed detail, and
     * content by onVideoInfoReady.
     */
    private LoadableViewWrapper loadableView;
    private LayoutInflater inflater;

    private IfengBottomToolbar bottomToolbar;
    private View bottomBack;
    private View bottomShare;
    private View bottomWriter;

    /**
     * The comment input panel. toggleCommentPanel shows it together with the soft keyboard and
     * hides it again when a comment is sent or the close button is tapped.
     */
    private View commentModule;
    private View submitButton;
    private View closeCommentButton;
    private EditText commentEditText;
    /**
     * When checked, a top-level comment is sent with isSync 1. A reply is always sent with isSync
     * 0, whatever the box shows.
     */
    private CheckBox syncCheckBox;

    /**
     * Stays hidden until page 1 of the comments reports a count above zero. Tapping it, or its
     * wrapper, scrolls the list to the first comment row.
     */
    private TextView commentNumView;
    private ImageView collectionIcon;

    private RelativeLayout videoWrap;
    private IVideoPlayerStandard videoPlayer;
    private IVideoPlayerAdv adPlayer;
    private ListView videoListView;
    /**
     * Reads displayItems directly, and is told the current guid on every detail load and every
     * switch.
     */
    private DetailAdapter adapter;

    /**
     * Panel announcing the next video. showNextVideoTip fills it and updateCountdown advances it.
     * It is hidden by onPrepared, by playAdThenVideo and by its cancel icon.
     */
    private RelativeLayout nextTipWrap;
    private RecyclingImageView nextThumb;
    private TextView nextTime;
    private TextView nextTitle;
    private TextView nextTip;
    private TextView durationText;
    private ImageView nextCancel;
    private ProgressBar nextProgress;

    private ToastHelper toastHelper;
    /**
     * Sends comments and supplies the skey that goes with them. It is created at the start of
     * initViews, so it exists before any submit can happen.
     */
    private CommentsManager commentsManager;
    /**
     * Shown while a comment is being published. Both the success and the failure callbacks dismiss
     * it, and cancelling it only closes the dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Comment rows in display order. Once page 1 has answered they end with one comment entry row.
     * They always form the tail of displayItems and are removed and re-added there as a block.
     */
    private ArrayList<BaseChannelItem2> commentItems = new ArrayList<BaseChannelItem2>();
    /**
     * Every row built from the related response, ad rows included. Only the first RELATIVE_LIMIT
     * of them go into displayItems until the check-more row is tapped.
     */
    private ArrayList<BaseChannelItem2> relativeItems = new ArrayList<BaseChannelItem2>();
    /**
     * The single list the adapter shows: the info row, then the related rows and an optional
     * check-more row, then commentItems. The index arithmetic in scrollToComments and onItemClick
     * depends on this order.
     */
    private ArrayList<BaseChannelItem2> displayItems = new ArrayList<BaseChannelItem2>();
    /**
     * The comment picked through the reply menu item. While it is set, submitComment sends the
     * text as a reply to it, one level deeper.
     */
    private CommentItemBean pendingReply;
    private CommentPopupMenu commentMenu;
    private Comment pendingComment = null;

    /**
     * List footer that is visible while a comment page request runs. It is hidden when a page
     * comes back empty or fails.
     */
    private View loadMoreFooter;
    /**
     * Starts as the intent token. A switch replaces it with the token of the clicked related
     * video. It is added to statistics, share dialogs and new comment rows.
     */
    private String xToken;
    /**
     * Recommendation token from the intent. It is cleared on every video switch, so later
     * statistics for switched videos send it empty.
     */
    private String recomToken;
    private String simId;
    private String chVideoFlag;
    /**
     * Saved and restored together with videoId through the instance state bundle.
     */
    private String videoLastId;
    /**
     * Path extra from the intent. Every video that is set up for content playback gets it through
     * setPath, including videos switched to later.
     */
    private String videoPath;
    private String showType;
    /**
     * Ref from the intent. The default statistics branch sets it to sy when it is empty. When it
     * equals the sy channel id, loadVideoAds gives the video an empty ad list.
     */
    private String pageRef;
    /**
     * Id of the video shown before the last switch. It is appended to the related-list URL as
     * lastId and handed to the player through setLastVideoId.
     */
    private String lastVideoId;
    private String refPage = "";
    /**
     * Publisher type of the current video, set only when the video has a publisher id. It chooses
     * between source and weMedia for sub_type and decides whether the share title gets the
     * publisher name.
     */
    private String weMediaType;

    /**
     * Length of the current video in seconds, parsed from the detail response. It is also sent as
     * mDuration in the ad request and added into the dwell-time value.
     */
    private long videoLength;
    /**
     * Wall-clock start, in milliseconds, of the current dwell-time window. It is set in onResume
     * and again after each successful report.
     */
    private long resumeTime;
    /**
     * Pending dwell time in milliseconds. It is computed on pause and on a switch, and
     * reportDuration sends it and then resets it to 0.
     */
    private long playedDuration = 0;

    /**
     * While true, the list jumps to the comments once the first comment response or failure
     * arrives, and the flag is then turned off. It also adds tag t45 to the page statistic.
     */
    private boolean fromShareToComment = false;
    private boolean firstScrollReport = true;
    /**
     * Sent as mOpenFirst. It is 1 only for this screen's first ad request and 0 for every later
     * one.
     */
    private String openFirstFlag = "1";
    /**
     * Static, so the mCount value it feeds into ad requests keeps rising across every instance of
     * this screen in the process, starting at 1.
     */
    private static int requestCount = 1;
    /**
     * Both values are modes for loadComments' position argument: 10 requests a page of comments,
     * and 11 expands the replies under one comment.
     */
    private final int TYPE_PAGE = 10;
    private final int TYPE_REPLY_MORE = 11;
    private final int RELATIVE_LIMIT = 8;
    /**
     * The last requested comment page. onScroll asks for commentPage + 1 when it nears the end of
     * the list.
     */
    private int commentPage = 1;
    private String commentType;
    private String commentsUrl;
    /**
     * True only after a page response that had items. It goes back to false when the next page
     * request starts or a page comes back empty.
     */
    private boolean hasMoreComments;
    /**
     * Lets one prefetch run per related-list load. onVideoSwitched clears it, and onRelativeLoaded
     * sets it when the list is non-empty.
     */
    private boolean relativeLoaded;
    /**
     * Guid of the video on screen, used as the ref of the next switch's page statistic. It starts
     * as the intent id.
     */
    private String currentGuid;
    /**
     * Channel to return to, taken from the detail response. openSourceUrl opens it when the user
     * goes back.
     */
    private String backChannel;
    /**
     * List position of the last tapped row. The comment menu actions copy, share, report and reply
     * all read the row at this index.
     */
    private int selectedIndex = 0;

    private String videoId;
    /**
     * Channel extra from the intent, which may be null. Its id is read only after a null check,
     * and a null channel sends no channel id.
     */
    private Channel channel;

    /**
     * True once a detail has been shown. Collecting and sharing show a not-available toast until
     * then.
     */
    private boolean detailLoaded = false;
    // The current video's info row (cache, report and share buttons).
    private VideoInfoItem videoInfoItem;
    /**
     * Prevents a second ad-unit config request while one is in flight. It is cleared only when
     * that request fails.
     */
    private boolean adLoading = false;

    // 视频播放
    private VideoInfo currentVideo = new VideoInfo();
    /**
     * The prefetched first related video. playVideo reuses it when a switch targets the same guid,
     * which skips a detail request.
     */
    private VideoInfo nextVideo = new VideoInfo();
    /**
     * Set when playback is requested while the app is not in the foreground. onResume clears it
     * and plays currentVideo.
     */
    private boolean pendingPlay = false;
    private String statTag;
    /**
     * Set just before an automatic switch so that onVideoSwitched tells the player that playback
     * continues; onVideoSwitched clears it.
     */
    private boolean autoPlayNext = false;
    /**
     * Countdown length in internal units, derived from configuration in onCreate. The value 0
     * means switch to the next video with no countdown.
     */
    private int autoPlayMode = 0;

    // 下一个
    private int nextCountdown;

    /**
     * Accelerometer listener used by the player for orientation. It is registered in onResume and
     * removed in onPause.
     */
    IVideoPlayer.OrientationListener sensorListener;
    private String refType;

    /**
     * Obtained in initPlayer. It registers and unregisters sensorListener in step with resume and
     * pause.
     */
    SensorManager sensorManager;

    /**
     * Takes background results back onto the main thread. It holds the activity weakly so a queued
     * message does not keep a finished activity alive, and it drops every message once the
     * activity is finishing.
     */
    static class PlaybackHandler extends Handler {
        private final WeakReference<VideoDetailNewActivity> activityRef;

        PlaybackHandler(VideoDetailNewActivity activity) {
            activityRef = new WeakReference<VideoDetailNewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoDetailNewActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Every message clears statTag. onVideoSwitched then sets it again after a list click
            // (what 4), so only a switch made that way carries the t5 tag into playAdThenVideo.
            activity.statTag = "";
            // Codes: 1 detail, 2 related list, 3 start comments, 4 related row tapped, 5 reveal
            // the hidden related rows, 6 countdown tick, 7 sub-channel tapped.
            switch (msg.what) {
                case 1:
                    activity.onVideoDetailLoaded((VideoDetailBean)msg.obj);
                    break;
                case 2:
                    // A null or empty bean adds no rows and skips the prefetch, so no next video
                    // is offered.
                    activity.onRelativeLoaded((VideoRelativeBean) msg.obj);
                    break;
                case 3:
                    // what 3 comes after both the detail and the related fetches have posted, so
                    // comments load last. Position 10 equals TYPE_PAGE, so this requests comment
                    // page 1.
                    activity.loadComments(0, 10, 1);
                    break;
                case 4: // 点击列表
                    // obj is the tapped video and arg1 its row position; the position feeds the
                    // rnum statistic as position minus one.
                    activity.onVideoSwitched((VideoInfo)msg.obj, msg.arg1);
                    break;
                case 5: // 加载更多
                    // arg1 is the list index of the check-more row. The hidden related rows are
                    // inserted at that index.
                    activity.insertRelativeItems(msg.arg1);
                    break;
                case 6:
                    // One countdown tick; updateCountdown posts the next tick itself until the
                    // countdown reaches zero.
                    activity.updateCountdown();
                    break;
                case 7:// 点击子频道
                    // getData carries the query, videoid, api and token strings, which
                    // openSearchChannel copies into the new intent.
                    activity.openSearchChannel((Channel) msg.obj, msg.getData());
                    break;
            }
        }
    }

    /**
     * Created during construction on the main thread, so it runs its messages there. Every
     * background result and every countdown tick passes through it.
     */
    private PlaybackHandler uiHandler = new PlaybackHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and before any view is inflated, so the
        // day or night attributes resolve correctly.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }

        // slideMode has to be set before super.onCreate, which presumably reads it during base
        // setup.
        slideMode = 0;
        super.onCreate(savedInstanceState);

        if (AppConfig.autoPlayCountdown >= 0) {
            // Example: a configured countdown of 500 gives autoPlayMode 50. A value of 0 to 9
            // gives 0, which means play the next video at once with no countdown. A negative value
            // leaves the mode at 0.
            autoPlayMode = AppConfig.autoPlayCountdown / 10;
        }
        toastHelper = ToastHelper.with(this);
        // The popup for comment rows. Its copy, share, report and reply entries call the public
        // click methods further down.
        commentMenu = new CommentPopupMenu(this);
        // initPlayer, called from here, reads currentVideo's URL, title and cover fields, which
        // initIntentData fills from the intent.
        initViews();

        // A static flag on the video view class, set each time this screen is created.
        IfengVideoView.fromDetail = true;

        // initViews inflates rootLayout without a parent, so setContentView must follow it.
        // loadVideoDetail then fills the views that already exist.
        setContentView(rootLayout);
        loadVideoDetail(false);

        // The page record id is video_ plus the id held at this point. savePushRecord receives the
        // bare id.
        reportPageStatistic("video_" + videoId);
        savePushRecord(videoId);
    }

    @Override
    public void initIntentData() {
        // Extras are copied into fields and into currentVideo, so playback can start from intent
        // data alone, before any detail response.
        videoId = (String) getExtraValue("extra.com.ifeng.news2.video.id");
        currentVideo.setGuid(videoId);
        currentGuid = videoId;
        commentsUrl = (String) getExtraValue("extra.com.ifeng.news2.video.comments_url");
        // Sent as the comment type. When it is empty, submitComment sends phvideo instead.
        commentType = getIntent().getStringExtra("extra.com.ifeng.news2.article_type");
        pageRef = getIntent().getStringExtra("ifeng.page.attribute.ref");
        if (!TextUtils.isEmpty(videoId)) {
            // videoLastId is the last character of the id. buildDetailUrl may replace it with a
            // path segment for subscription intents.
            videoLastId = videoId.substring(videoId.length() - 1);
        }
        currentVideo.setUrl((String) getExtraValue("extra.com.ifeng.news2.video.url"));
        currentVideo.setThumbnail((String) getExtraValue("extra.com.ifeng.news2.video.thumb"));
        currentVideo.setLength((String) getExtraValue("extra.com.ifeng.news2.video.length"));
        currentVideo.setTitle((String) getExtraValue("extra.com.ifeng.news2.video.title"));
        currentVideo.setIsFrom((String) getExtraValue("extra.com.ifeng.news2.video.id.from"));
        currentVideo.setDesc((String) getExtraValue("extra.com.ifeng.news2.video.desc"));
        currentVideo.setType((String) getExtraValue("extra.com.ifeng.news2.video.id.type"));
        currentVideo.setPlayTimes((String) getExtraValue("extra.com.ifeng.news2.video.playtime"));
        // The extra key is read exactly as spelled here; the sender has to use the same spelling.
        currentVideo.setFileSize((String) getExtraValue("extra.com.ifeng.news2.video,fileszie"));
        currentVideo.setColumnName((String) getExtraValue("extra.com.ifeng.news2.video.column"));
        channel = (Channel) getExtraValue("extra.com.ifeng.news2.channel");
        // Entering from the sy channel sets the global flag only when it is still 0, so a value
        // set elsewhere is never overwritten.
        if (channel != null && ChannelId.sy.toString().equals(channel.getId()) && AppConfig.videoChannelFlag==0) {
            AppConfig.videoChannelFlag=1;
        }
        refPage = (String) getExtraValue("extra.com.ifeng.news2.page.ref");
        // The Boolean cast is safe only because a default is supplied; a missing extra would
        // otherwise unbox null.
        fromShareToComment = (Boolean) getIntentExtra("extra.com.ifeng.news2.from_share_to_comment", false);
        // simId, recomToken and xToken travel into page, action, share and duration statistics.
        simId = (String) getExtraValue("extra.item.simid");
        recomToken = (String) getExtraValue("extra.com.ifeng.news2.recom_Token");
        xToken = (String) getExtraValue("extra.com.ifeng.news2.xtoken");
        // Both defaults are empty strings, so the String casts never see a missing extra as null.
        chVideoFlag = (String) getIntentExtra("extra.com.ifeng.news2.video.play.chvideo", "");
        showType = getIntent().getStringExtra("extra.com.ifeng.news.showtype");
        videoPath = (String)getIntentExtra("extra.com.ifeng.news2.video.path","");
    }

    private void initViews() {

        // Created before the views so that submitComment, which runs only after a tap, always
        // finds it.
        commentsManager = new CommentsManager();
        inflater = LayoutInflater.from(this);
        rootLayout = (TouchCallbackLayout) inflater.inflate(R.layout.video_detail_new, null);
        rootLayout.setTouchEventListener(new TouchCallbackLayout.TouchEventListener() {
            @Override
            public boolean onDispatchTouchEvent(MotionEvent event) {
                // Any touch anywhere on the screen stops a running next-video countdown. Returning
                // false lets the event continue to the views as usual.
                cancelAutoNext();
                return false;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return false;
            }
        });

        LinearLayout wrapper = (LinearLayout) rootLayout.findViewById(R.id.video_detail_wrapper);
        initLoadableView();
        wrapper.addView(loadableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initVideoList();

        bottomToolbar = (IfengBottomToolbar) rootLayout.findViewById(R.id.detail_tabbar);
        bottomBack  = bottomToolbar.findViewById(R.id.bottom_back);
        bottomShare = bottomToolbar.findViewById(R.id.bottom_share);
        bottomWriter = bottomToolbar.findViewById(R.id.bottom_writer_comment);
        // The write-comment button is forced visible on this screen.
        bottomWriter.setVisibility(View.VISIBLE);

        commentModule = rootLayout.findViewById(R.id.detail_comment_module_video);
        submitButton = rootLayout.findViewById(R.id.detail_submit_comment_button);
        commentEditText = (EditText) rootLayout.findViewById(R.id.detail_comment_editText);
        closeCommentButton = rootLayout.findViewById(R.id.detail_close_commment_button);

        commentNumView = (TextView) bottomToolbar.findViewById(R.id.comment_num);
        // Hidden until a comment count arrives from page 1.
        commentNumView.setVisibility(View.GONE);
        // The count's wrapper shares the count's click handling, which scrolls to the comments.
        bottomToolbar.findViewById(R.id.comment_num_wraper).setOnClickListener(this);
        collectionIcon = (ImageView) bottomToolbar.findViewById(R.id.bottom_collection);
        syncCheckBox = (CheckBox) rootLayout.findViewById(R.id.cb_sny_to_person_home_page);

        // initPlayer needs rootLayout and currentVideo. bindClickListeners needs the toolbar and
        // comment views found above, so these calls stay at the end.
        initPlayer();
        bindClickListeners();
        initNextTip();
    }

    private void initPlayer() {
        // The listener is created here but takes sensor events only between onResume and onPause.
        sensorListener = new IVideoPlayer.OrientationListener();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        videoWrap = (RelativeLayout)rootLayout.findViewById(R.id.video_wrap);
        videoWrap.setOnClickListener(this);
        // Puts the content player into its detail-page mode.
        videoPlayer = (IVideoPlayerStandard) rootLayout.findViewById(R.id.video);
        videoPlayer.setDetailMode(true);
        // The separate player for pre-roll ads. It is shown only while an ad plays and is hidden
        // when content is set up.
        adPlayer = (IVideoPlayerAdv) rootLayout.findViewById(R.id.video_ad);

        // Completion from either player goes to onPlayerCompletion. Only the content player
        // reports onPrepared, which hides the next-video panel.
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setOnPreparedListener(this);
        adPlayer.setOnCompletionListener(this);


        // Without a URL in the intent nothing can start yet. Any other playing video is released
        // and playback waits for the detail response.
        if (!TextUtils.isEmpty(currentVideo.getUrl())) {
            VideoParams audioPlayParams = new VideoParams();
            audioPlayParams.setVid(currentVideo.getGuid());
            audioPlayParams.setCategory(currentVideo.getColumnName());
            audioPlayParams.setDuration(currentVideo.getLength());

            // The intent URL, title and length go straight to the player, so playback needs no
            // detail response.
            videoPlayer.setVideoUrl(currentVideo.getUrl(), audioPlayParams, 0, currentVideo.getTitle());
            // The page ids and ref here come from the intent, the same values the page statistic
            // used.
            videoPlayer.setStatistics("video_"+videoId, "video_"+videoId,
                    pageRef, chVideoFlag, currentVideo.getGuid(), recomToken, simId, null);
            currentVideo.setPath(videoPath);
            videoPlayer.setCover(currentVideo.getThumbnail(), currentVideo.getLength(), currentVideo.getPlayTimes(), currentVideo.getFileSize());
            // Autoplay happens only on Wi-Fi, or when the mobile-network warning is switched off.
            if (NetworkUtils.isWifi() || IVideoPlayer.isMobileDataAllowed) {
                videoPlayer.startPlayback();
            }
        } else {
            IVideoPlayer.releaseAll();
        }
    }

    private void initVideoList() {
        videoListView = (ListView)rootLayout.findViewById(R.id.video_data);
        // The footer shows while a comment page loads, and it starts hidden.
        loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        // The footer is added before setAdapter; on older platforms addFooterView after setAdapter
        // can fail.
        videoListView.addFooterView(loadMoreFooter);
        loadMoreFooter.setVisibility(View.GONE);

        // onScroll reports the first time the comment area comes into view, and it loads the next
        // comment page near the end of the list.
        videoListView.setOnScrollListener(this);

        adapter = new DetailAdapter<>(this);
        // The adapter shares the displayItems list itself, so every change to that list must be
        // followed by notifyDataSetChanged.
        adapter.setItems(displayItems);
        // The activity itself receives the adapter's item actions, such as onItemClick and
        // onSupportViewClick.
        adapter.setOnItemActionListener(this);
        videoListView.setAdapter(adapter);
    }



    private void initNextTip() {
        nextTipWrap = (RelativeLayout)rootLayout.findViewById(R.id.video_next_tip_wrap);
        // Tapping the panel plays the next video at once. The cancel icon below only hides it and
        // stops the ticks.
        nextTipWrap.setOnClickListener(this);
        nextThumb = (RecyclingImageView)rootLayout.findViewById(R.id.video_next_thumb);
        nextTime = (TextView)rootLayout.findViewById(R.id.video_next_time);
        nextTitle = (TextView)rootLayout.findViewById(R.id.video_next_title);
        nextTip = (TextView)rootLayout.findViewById(R.id.video_next_tip);
        durationText = (TextView)rootLayout.findViewById(R.id.tv_video_duration);
        nextCancel = (ImageView)rootLayout.findViewById(R.id.video_next_cancel);
        nextCancel.setOnClickListener(this);
        nextProgress = (ProgressBar)rootLayout.findViewById(R.id.video_next_time_cut_down);
    }

    private void showNextVideoTip() {
        // Nothing is offered until prefetchNextVideo has set a guid, which takes at least one
        // related video row.
        if (nextVideo != null && !TextUtils.isEmpty(nextVideo.getGuid())) {
            // With autoPlayMode 0 the next video starts immediately. Otherwise a countdown panel
            // is shown and advanced by what 6 messages.
            if (autoPlayMode == 0) {
                // 自动连播
                autoPlayNext = true;
                playNextAutomatically();
            } else {
                // 倒计时
                nextCountdown = autoPlayMode;
                // The panel shows the next video's thumbnail, title and formatted length next to
                // the running count.
                nextThumb.setImageUrl(nextVideo.getThumbnail());
                // The countdown uses units of 1/100 of autoPlayMode per second shown. Example: 500
                // shows "5".
                nextTime.setText(String.valueOf(nextCountdown / 100));
                nextTime.setVisibility(View.VISIBLE);
                nextTip.setText(getResources().getString(R.string.video_next_play_auto));
                nextTitle.setText(nextVideo.getTitle());
                // Example: a length string parsed as 95 seconds becomes 95,000 ms before
                // formatting.
                String duration = TimeFormatter.formatDuration(TimeFormatter.parseSeconds(nextVideo.getLength()) * 1000L);
                durationText.setText(duration);
                nextProgress.setVisibility(View.VISIBLE);
                nextProgress.setProgress(0);
                nextTipWrap.setVisibility(View.VISIBLE);
                // Ticks every 11 ms and lowers the countdown by 2 each tick, so 500 takes about
                // 250 ticks, roughly 2.75 s before message overhead.
                uiHandler.sendEmptyMessageDelayed(6, 11);
            }
        }
    }

    private void onVideoSwitched(VideoInfo video, int position) {
        // The loading screen stays until onVideoInfoReady shows the rebuilt content.
        loadableView.showLoading();
        detailLoaded = false;
        // 统计粘性时长
        playedDuration = System.currentTimeMillis() - resumeTime + videoLength;
        reportDuration();
        // The outgoing id becomes lastId for the new video's related-list request.
        lastVideoId = videoId;
        relativeLoaded = false;
        // The recommendation token of the old video does not carry over to the new one.
        recomToken = "";
        // The new token is the one attached to the tapped related item.
        xToken = video.getXtoken();
        // Records the switch as a new page view whose ref is the video being left. Example: row
        // position 3 gives rnum t5_2.
        PageStatistic
                .newPageStatistic()
                .addID("video_" + video.getGuid())
                .addRef("video_" + currentGuid)
                .addXtoken(xToken)
                .addType(StatisticUtil.StatisticPageType.video)
                .addTag(StatisticUtil.TagId.t5.toString())
                .addShowType("pictxt")
                .addRnum("t5_" + (position-1) )
                .start();
        currentGuid = video.getGuid();
        statTag = StatisticUtil.TagId.t5.toString();
        // The adapter receives the new guid before the detail or the reload arrives.
        adapter.setCurrentGuid(currentGuid);

        // A switch started by autoplay tells the player it continues playback; the flag is used
        // once.
        if(autoPlayNext==true){
            videoPlayer.setAutoPlayType(IVideoPlayer.AutoPlayType.COINTINUE_PLAY);
            autoPlayNext = false;
        }
        playVideo(video);
    }

    private void openSearchChannel(Channel channel, Bundle bundle) {
        // Opens the search channel screen with the query data carried by the tapped sub-channel
        // row.
        Intent intent = new Intent(this, SearchChannelActivity.class);
        intent.putExtra("query", bundle.getString("query"));
        intent.putExtra("videoid", bundle.getString("videoid"));
        intent.putExtra("api", bundle.getString("api"));
        intent.putExtra("extra.com.ifeng.news2.channel", channel);
        Args args = new Args();
        args.setXToken(bundle.getString("extra.com.ifeng.news2.xtoken"));
        args.setVideoId(bundle.getString("videoid"));
        // Args is put in as a Parcelable under the args key, together with the token and video id
        // read from the bundle.
        intent.putExtra("extra.com.ifeng.news.args", (Parcelable) args);
        if (currentVideo != null) {
            String statisticId = currentVideo.getStatisticID();
            if (TextUtils.isEmpty(statisticId)) {
                // The inner test looks at an empty statisticId, so it never starts with "video_"
                // and the else branch cannot run. In practice an empty id always becomes "video_"
                // plus videoId.
                if (statisticId == null || !statisticId.startsWith("video_")) {
                    statisticId = "video_" + videoId;
                } else {
                    statisticId = videoId;
                }
            } else {
                // A non-empty id gets the video_ prefix unless it already has one. Example: 123
                // becomes video_123, and video_123 stays as it is.
                if (!statisticId.startsWith("video_")) {
                    statisticId = "video_" + statisticId;
                }
            }
            intent.putExtra("ifeng.page.attribute.ref", statisticId);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void insertRelativeItems(int position) {
        // Runs only when there are more than RELATIVE_LIMIT related items. Only items 0 to 7 were
        // shown at first, so this inserts the rest.
        if (isFinishing() || relativeItems.isEmpty() || relativeItems.size() <= RELATIVE_LIMIT) {
            return;
        }
        // subList is a view of relativeItems; addAll below copies its elements into displayItems.
        List<BaseChannelItem2> listSub = relativeItems.subList(RELATIVE_LIMIT, relativeItems.size());
        // The "check more" entry sits at the insert position; it is removed first so the hidden
        // items take its place.
        if (displayItems.size() > position && displayItems.get(position) != null
                && displayItems.get(position) instanceof LoadMoreItem) {
            displayItems.remove(position);
        }
        // Example: 12 related rows with the check-more row at index 9 (info row at 0, related 1 to
        // 8). Related rows 8 to 11 take indexes 9 to 12.
        displayItems.addAll(position, listSub);
        adapter.notifyDataSetChanged();
    }

    /**
     * One tick of the next-video countdown, driven by what 6 messages every 11 ms until the count
     * runs out.
     */
    private void updateCountdown() {
        if (isFinishing()) {
            return;
        }
        nextCountdown = nextCountdown - 2;
        // Progress is on a 0 to 1000 scale. Example: mode 500 and countdown 250 gives 500, which
        // is half.
        int progress = (autoPlayMode - nextCountdown) * 1000 / autoPlayMode;
        nextProgress.setProgress(progress);
        // The seconds shown round up. Example: a countdown of 250 shows 250/100 + 1 = 3, and a
        // countdown of 99 shows 1.
        nextTime.setText(String.valueOf(nextCountdown / 100 + 1));
        // The countdown ends once it reaches 0 or below; with an odd autoPlayMode the step of 2
        // goes past 0.
        if (nextCountdown <= 0) {
            autoPlayNext = true;
            playNextAutomatically();
        } else {
            uiHandler.sendEmptyMessageDelayed(6, 11);
        }
    }

    private void cancelAutoNext() {
        // A countdown of -1 means cancelled. Each touch resets the panel only once.
        if (nextCountdown != -1) {
            // Removing the pending tick stops the countdown chain, since each tick schedules the
            // next one.
            uiHandler.removeMessages(6);
            nextCountdown = -1;
            nextTime.setVisibility(View.GONE);
            // The hint changes to the tap-to-play text. The panel stays visible, so the user can
            // still tap it to play.
            nextTip.setText(getResources().getString(R.string.video_next_play_click));
            nextProgress.setVisibility(View.GONE);
        }
    }

    private void initLoadableView() {
        View content = inflater.inflate(R.layout.video_new_activity_layout, null);
        // The inflated list layout becomes the content view of the wrapper, which also draws the
        // loading and retry states.
        loadableView = new LoadableViewWrapper(this, content);
        loadableView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View view) {
                // A retry throws away queued handler messages and list content so the reload does
                // not append to stale items.
                clearPendingLoads();
                loadVideoDetail(false);
            }
        });
        // The selector drawable becomes the wrapper's background.
        loadableView.setBackgroundResource(R.drawable.channellist_selector);
    }

    /**
     * isReload true skips the detail fetch and the loading screen. That path is used after a video
     * switch, when the detail is already filled in and only the related list and comments need
     * refetching.
     */
    private void loadVideoDetail(final boolean isReload) {
        if (!isReload) {
            loadableView.showLoading();
            detailLoaded = false;
        }
        // Both network calls run one after the other on a single pool thread. Their results arrive
        // through uiHandler in the order detail (1), related (2), comments (3).
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The shared client comes from HttpClientManager, and both fetches below reuse it.
                OkHttpClient httpClient = HttpClientManager.getInstance().getClient();
                if (!isReload) {
                    fetchVideoDetail(httpClient);
                }
                // On a reload this is the only fetch. Otherwise it runs after the detail fetch, so
                // its what 2 follows what 1.
                fetchRelativeVideos(httpClient);

                // Posted after both fetches have finished, so the comment request starts after the
                // detail and related results are queued.
                Message msg = Message.obtain();
                msg.what = 3;
                uiHandler.sendMessage(msg);
            }
        });
    }

    private void fetchVideoDetail(OkHttpClient httpClient) {
        // buildDetailUrl runs on the pool thread. For subscription intents it rewrites videoId and
        // videoLastId from the id string.
        String detailUrl = buildDetailUrl();
        // A failed or unparseable response still posts what 1 with null, which the handler turns
        // into the retry screen.
        VideoDetailBean videoDetail = null;
        try {
            // A blocking call, which is acceptable only because this runs off the main thread. The
            // body is read as one string and parsed with Gson.
            Response response = httpClient.newCall(new Request.Builder().url(detailUrl).build()).execute();
            videoDetail = new Gson().fromJson(response.body().string(), VideoDetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = videoDetail;
        uiHandler.sendMessage(msg);
    }

    private void fetchRelativeVideos(OkHttpClient httpClient) {
        // The URL uses videoId, lastVideoId and channel as they stand when the pool thread runs.
        String relativeUrl = buildRelativeUrl();
        VideoRelativeBean relative = null;
        try {
            Response response = httpClient.newCall(new Request.Builder().url(relativeUrl).build()).execute();
            relative = new Gson().fromJson(response.body().string(), VideoRelativeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result on failure still reaches onRelativeLoaded, which then adds nothing.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = relative;
        uiHandler.sendMessage(msg);
    }

    private void onVideoDetailLoaded(VideoDetailBean bean) {
        if (isFinishing()) {
            return;
        }
        // The screen counts as loaded only when the first entry of singleVideoInfo exists.
        if (bean == null || bean.getSingleVideoInfo() == null || bean.getSingleVideoInfo().isEmpty()
                || bean.getSingleVideoInfo().get(0) == null) {
            detailLoaded = false;
            loadableView.showRetry();
            return;
        }
        // Only the first entry of the response is used.
        VideoDetailInfo detail = bean.getSingleVideoInfo().get(0);

        // Kept for the back navigation through openSourceUrl.
        backChannel = detail.getBackChannel();
        currentVideo.setTitle(detail.getTitle());
        currentVideo.setShareTitle(detail.getShareTitle());
        // The large image is preferred, then the normal one, then the small one. If all are empty
        // the thumb from the intent stays.
        if (!TextUtils.isEmpty(detail.getLargeImgURL())) {
            currentVideo.setThumbnail(detail.getLargeImgURL());
        } else if (!TextUtils.isEmpty(detail.getImgURL())) {
            currentVideo.setThumbnail(detail.getImgURL());
        } else if (!TextUtils.isEmpty(detail.getSmallImgURL())) {
            currentVideo.setThumbnail(detail.getSmallImgURL());
        }
        // videoLength is in seconds. It is added to millisecond durations in the dwell-time
        // statistic.
        videoLength = TimeFormatter.parseSeconds(detail.getVideoLength());
        currentVideo.setShareUrl(detail.getShareURL());
        String comment = detail.getCommentsUrl();
        if (TextUtils.isEmpty(comment)) {
            comment = "";
        }
        currentVideo.setCommentsUrl(comment);
        currentVideo.setColumnId(detail.getColumnId());
        currentVideo.setPraise(detail.getPraise());
        currentVideo.setTread(detail.getTread());
        currentVideo.setPlayTimes(detail.getPlayTime());
        currentVideo.setFileSize(detail.getFilesize());
        // The response's GUID replaces the intent id, and onVideoInfoReady then copies it into
        // videoId.
        currentVideo.setGuid(detail.getGUID());
        currentVideo.setWeMedia(detail.getWeMedia());
        currentVideo.setHideTread(detail.hideTread());
        // This is the URL that playAdThenVideo plays when the player has not started from the
        // intent.
        currentVideo.setUrl(detail.getVideoUrl());
        currentVideo.setStatisticID(detail.getStatisticID());
        onVideoInfoReady(currentVideo);
    }

    private void onVideoInfoReady(VideoInfo video) {
        detailLoaded = true;
        loadableView.showContent();
        videoId = video.getGuid();
        // commentsUrl is the value that requestComments compares each response against.
        commentsUrl = video.getCommentsUrl();
        adapter.setCurrentGuid(video.getGuid());
        // The collection icon follows the new doc id.
        refreshCollectionState();
        if (currentVideo.getWeMedia() != null && !TextUtils.isEmpty(currentVideo.getWeMedia().getId())) {
            weMediaType = currentVideo.getWeMedia().getType();
            // The publisher header is shown only when the video has a publisher with a non-empty
            // id.
            renderSubInfo(new SubInfoItem(this, currentVideo, xToken));
        }

        // A new info row is built for each video, so its cache, report and share actions use the
        // current video.
        videoInfoItem = new VideoInfoItem(currentVideo, simId, recomToken, xToken,this);
        // The info row is always added first, so the related items and comments appended later
        // follow it in the list.
        displayItems.add(videoInfoItem);
        adapter.notifyDataSetChanged();
        // Ads are loaded and playback started here only when the player has not started yet (state
        // -1), for example when the intent carried no URL.
        if (videoPlayer.getState() == -1) {
            loadVideoAds(currentVideo, true);
        }
    }

    private void onRelativeLoaded(VideoRelativeBean bean) {
        if (isFinishing()) {
            return;
        }
        if (bean != null && bean.getRelativeVideoInfo() != null && !bean.getRelativeVideoInfo().isEmpty()) {
            // Each entry becomes one of three row kinds: an ad row, a guide row or a plain related
            // video row.
            for (ChannelItemBean relativeVideoInfo : bean.getRelativeVideoInfo()) {
                // An entry with no mp4 link is treated as an ad row, not as a playable video.
                if (relativeVideoInfo.getLink() == null || TextUtils.isEmpty(relativeVideoInfo.getLink().getMp4())) {
                    relativeItems.add(new AdvItem(relativeVideoInfo, this));
                } else {
                    if (relativeVideoInfo.getStyle() != null && relativeVideoInfo.getStyle().getView() != null
                            && !TextUtils.isEmpty(relativeVideoInfo.getStyle().getView())
                            && "guide".equals(relativeVideoInfo.getStyle().getView())) {
                        // Rows receive uiHandler and a message code: 4 reaches onVideoSwitched and
                        // 7 reaches openSearchChannel.
                        relativeItems.add(new RelativeGuideFlowVideoItem(relativeVideoInfo, 7, uiHandler));
                    } else {
                        relativeItems.add(new RelativeVideoItem(relativeVideoInfo, 4, uiHandler));
                    }
                }
            }
            if (!relativeItems.isEmpty()) {
                // Only the first RELATIVE_LIMIT entries are shown. A "check more" row sends what 5
                // with its position to insertRelativeItems.
                if (relativeItems.size() > RELATIVE_LIMIT) {
                    List<BaseChannelItem2> listSub = relativeItems.subList(0, RELATIVE_LIMIT);
                    displayItems.addAll(listSub);
                    LoadMoreItem loadMoreItem = new LoadMoreItem(getString(R.string.check_more), 5, uiHandler);
                    displayItems.add(loadMoreItem);
                } else {
                    displayItems.addAll(relativeItems);
                }
                adapter.notifyDataSetChanged();
            }

            // Prefetch of the next video happens once per load. The flag is cleared on every
            // switch.
            if (!relativeLoaded) {
                relativeLoaded = true;
                prefetchNextVideo();
            }
        }
    }

    private void loadVideoAds(final VideoInfo video, final boolean playVideo) {
        // The ad-unit config is global. It is fetched once through loadVideoAdUnit, which calls
        // back into this method. adLoading stops a second fetch while one is in flight.
        if (AppConfig.videoAdUnit == null) {
            if (!adLoading) {
                adLoading = true;
                loadVideoAdUnit(video, playVideo);
            }
        } else {
            // Both collections are final so that the request callbacks below can fill them.
            final HashMap<String, VideoAdData> adMap = new HashMap<String, VideoAdData>();
            final ArrayList<VideoAdData> videoAds = new ArrayList<VideoAdData>();
            // Videos opened from the sy channel get an empty ad list and play or preload the
            // content directly.
            if (ChannelId.sy.toString().equals(pageRef)) {
                video.setVideoAds(videoAds);
                if (playVideo) {
                    playAdThenVideo(video);
                } else {
                    VideoParams audioPlayParams = new VideoParams();
                    audioPlayParams.setVid(video.getGuid());
                    audioPlayParams.setCategory(video.getColumnName());
                    videoPlayer.setPendingVideo(video.getUrl(),audioPlayParams, 0);
                }
                return;
            }
            // The ids come from the stored ad-unit config. An empty list yields an empty adUnit
            // string.
            ArrayList<String> ids = getAdUnitIds();
            Iterator iterator = ids.iterator();
            String adUnit = "";
            while (iterator.hasNext()) {
                // Builds a comma-terminated list, e.g. ids [a, b] give "a,b,".
                adUnit = adUnit + iterator.next() + ",";
            }

            // A null channel sends no mChannel in the custom parameter.
            String channelId = channel != null ? channel.getId() : null;

            String adParam = buildAdUrl(adUnit,video.getColumnId(),channelId);
            // Each returned unit's data is stored under its ad id, so a repeated id keeps the last
            // one.
            IfengNewsApp.getRequestManager().addRequest(new BeanRequest(UrlUtil.build(adParam), new RequestListener<ArrayList<VideoAdUnit>>() {
                @Override
                public void loadComplete(BeanRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                    ArrayList<VideoAdUnit> videoAdUnits = request.getResult();
                    if (videoAdUnits != null && videoAdUnits.size() > 0) {
                        for (int j = 0; j < videoAdUnits.size(); j++) {
                            adMap.put(videoAdUnits.get(j).getAdID(), videoAdUnits.get(j).getData());
                        }
                    }
                    if (!adMap.isEmpty()) {
                        collectAdVideos(adMap, videoAds);
                    }

                    // The ad list is set even when it is empty, so playAdThenVideo moves straight
                    // on to the content.
                    video.setVideoAds(videoAds);
                    if (playVideo) {
                        playAdThenVideo(video);
                    } else {
                        VideoParams audioPlayParams = new VideoParams();
                        audioPlayParams.setVid(video.getGuid());
                        audioPlayParams.setCategory(video.getColumnName());
                        // When ads exist, the first ad is preloaded, because it plays before the
                        // content.
                        if(videoAds.isEmpty()){
                            videoPlayer.setPendingVideo(video.getUrl(),audioPlayParams, 0);
                        }else {
                            videoPlayer.setPendingVideo(videoAds.get(0).getUrl(),audioPlayParams, 0);
                        }
                    }
                }

                @Override
                public void postExecut(BeanRequest<?, ?, ArrayList<VideoAdUnit>> request) {

                }

                @Override
                public void loadFail(BeanRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                    // After a failure the video plays, or is preloaded, with no ads.
                    adMap.clear();
                    videoAds.clear();
                    video.setVideoAds(videoAds);
                    if (playVideo) {
                        playAdThenVideo(video);
                    } else {
                        VideoParams audioPlayParams = new VideoParams();
                        audioPlayParams.setVid(video.getGuid());
                        audioPlayParams.setCategory(video.getColumnName());
                        videoPlayer.setPendingVideo(video.getUrl(),audioPlayParams, 0);
                    }
                }
            }, ArrayList.class, ApiUrls.videoAdListParser(), 257));
        }
    }

    private void loadVideoAdUnit(final VideoInfo video, final boolean playVideo) {
        // The config URL is wrapped by UrlUtil.build, the same way as the detail and related URLs.
        IfengNewsApp.getRequestManager().addRequest(new BeanRequest(UrlUtil.build(AppConfig.videoAdUnitUrl), new RequestListener<VideoAdUnit>() {
            @Override
            public void postExecut(BeanRequest<?, ?, VideoAdUnit> request) {
                VideoAdUnit videoAdUnit = request.getResult();
                if (videoAdUnit == null) {
                    // postExecute discards a unit without an interface URL or ad unit ids, so
                    // loadComplete may store null globally. In that case the next call tries the
                    // fetch again.
                    request.setResult((VideoAdUnit)null);
                } else {
                    // A unit is usable only with an interface URL and an ad-unit id object.
                    VideoAdData videoAdData = videoAdUnit.getData();
                    if (videoAdData == null || TextUtils.isEmpty(videoAdData.getInterFace())
                            || videoAdData.getADUNITID() == null) {
                        request.setResult((VideoAdUnit)null);
                    }
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, VideoAdUnit> request) {
                // The unit is stored globally, so later screens go straight to the ad request.
                AppConfig.videoAdUnit = request.getResult();
                if (AppConfig.videoAdUnit == null) {
                    loadFail(request);
                    return;
                }
                // Playback continues only while the app is in the foreground. adLoading stays true
                // after success, so a later call with a non-null unit goes straight to the ad
                // request.
                if (AppLifecycleTracker.isForegroundEntry()) {
                    loadVideoAds(video, playVideo);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, VideoAdUnit> request) {
                // Clearing adLoading lets the next loadVideoAds call try the config request again.
                adLoading = false;
                video.setVideoAds(new ArrayList<VideoAdData>());
                if (playVideo) {
                    playAdThenVideo(video);
                } else {
                    VideoParams audioPlayParams = new VideoParams();
                    audioPlayParams.setVid(video.getGuid());
                    audioPlayParams.setCategory(video.getColumnName());
                    videoPlayer.setPendingVideo(video.getUrl(),audioPlayParams, 0);
                }
            }
        }, VideoAdUnit.class, ApiUrls.videoAdUnitParser(), 257));
    }

    private void prefetchNextVideo() {
        if (!relativeLoaded) {
            return;
        }
        // A fresh object each time, so a video handed to playVideo earlier is not changed by a
        // later prefetch.
        nextVideo = new VideoInfo();

        // The scan runs over displayItems, so only related rows that are currently shown can
        // become the next video.
        for (int i = 0; i < displayItems.size(); i++) {
            BaseChannelItem2 commentItem = displayItems.get(i);
            // View type 48 marks a related-video row. The first one found becomes the next video.
            if (commentItem != null && commentItem.getItemViewType() == 48) {
                ChannelItemBean channelItemBean = (ChannelItemBean)commentItem.getData();
                nextVideo.setGuid(channelItemBean.getId());
                nextVideo.setTitle(channelItemBean.getTitle());
                nextVideo.setThumbnail(channelItemBean.getThumbnail());
                nextVideo.setThumbnail(channelItemBean.getThumbnail());
                nextVideo.setStatisticID(channelItemBean.getStaticId());
                nextVideo.setCommentsUrl(channelItemBean.getCommentsUrl());
                // false only fills nextVideo and gives the player a pending URL: the first ad, or
                // the content when there are no ads.
                loadVideoDetailInfo(nextVideo, false);
                break;
            }
        }
    }

    /**
     * isVideoDetail true means this is the video being switched to: on success it plays and
     * rebuilds the screen. false only fills a prefetched object and preloads it.
     */
    private void loadVideoDetailInfo(final VideoInfo video, final boolean isVideoDetail) {
        if (video == null) {
            return;
        }
        String videoGuid = video.getGuid();
        if (TextUtils.isEmpty(videoGuid)) {
            return;
        }
        // The guid is put into the configured detail URL template.
        String url = String.format(AppConfig.videoDetailUrl, videoGuid);

        BeanRequest request = new BeanRequest<>(url, new RequestListener<VideoDetailBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, VideoDetailBean> request) {
            }
            @Override
            public void loadFail(BeanRequest<?, ?, VideoDetailBean> request) {
                if (isVideoDetail) {
                    String url = (String)request.getParam();
                    // The guid is read back from the request's own URL. This only works when
                    // videoDetailUrl carries it as a guid query parameter.
                    String guid = Uri.parse(url).getQueryParameter("guid");
                    Log.d(TAG, "loadFail guid = " + guid);
                    Log.d(TAG, "loadFail mVideoDetailId = " + VideoDetailNewActivity.this.videoId);
                    // A response for a guid other than the current videoId arrives after the user
                    // has moved on, so it is ignored.
                    if (!TextUtils.isEmpty(guid) && !guid.equals(VideoDetailNewActivity.this.videoId)) {
                        return;
                    }
                    detailLoaded = false;
                    loadableView.showRetry();
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, VideoDetailBean> request) {
                // The stale-response check applies only to a switch; a prefetch response always
                // fills its object.
                if (isVideoDetail) {
                    String url = (String)request.getParam();
                    String guid = Uri.parse(url).getQueryParameter("guid");
                    Log.d(TAG, "loadComplete guid = " + guid);
                    Log.d(TAG, "loadComplete mVideoDetailId = " + VideoDetailNewActivity.this.videoId);
                    if (!TextUtils.isEmpty(guid) && !guid.equals(VideoDetailNewActivity.this.videoId)) {
                        return;
                    }
                }
                VideoDetailBean bean = request.getResult();
                // getResult is dereferenced without a null check; this path expects the request
                // layer to call loadComplete only with a parsed bean.
                if (bean.getSingleVideoInfo() == null || bean.getSingleVideoInfo().size() == 0) {
                    return;
                }
                VideoDetailInfo detail = bean.getSingleVideoInfo().get(0);
                if (detail == null) {
                    return;
                }
                video.setTitle(detail.getTitle());
                video.setShareTitle(detail.getShareTitle());
                // Same preference as onVideoDetailLoaded: large image, then normal, then small. If
                // all are empty the old thumbnail stays.
                if (TextUtils.isEmpty(detail.getLargeImgURL())) {
                    if (!TextUtils.isEmpty(detail.getImgURL())) {
                        video.setThumbnail(detail.getImgURL());
                    } else if (!TextUtils.isEmpty(detail.getSmallImgURL())) {
                        video.setThumbnail(detail.getSmallImgURL());
                    }
                } else {
                    video.setThumbnail(detail.getLargeImgURL());
                }
                // Unlike onVideoDetailLoaded, this path stores the length string on the video
                // object itself.
                video.setLength(detail.getVideoLength());
                video.setShareUrl(detail.getShareURL());
                String commentsUrl = detail.getCommentsUrl();
                if (TextUtils.isEmpty(commentsUrl)) {
                    commentsUrl = "";
                }
                video.setCommentsUrl(commentsUrl);
                video.setColumnId(detail.getColumnId());
                video.setPraise(detail.getPraise());
                video.setTread(detail.getTread());
                video.setPlayTimes(detail.getPlayTime());
                video.setFileSize(detail.getFilesize());
                // The server GUID replaces the requested one on the object.
                video.setGuid(detail.getGUID());
                video.setWeMedia(detail.getWeMedia());
                video.setHideTread(detail.hideTread());
                video.setUrl(detail.getVideoUrl());
                video.setStatisticID(detail.getStatisticID());
                // For the switch target this loads the ads and then starts playback. For a
                // prefetch the player only gets a pending URL.
                loadVideoAds(video, isVideoDetail);
                if (isVideoDetail) {
                    // reloadVideo runs without waiting for the ad request. It rebuilds the list
                    // from the filled object and refetches the related rows and comments.
                    reloadVideo(video);
                }
            }
        }, VideoDetailBean.class, ApiUrls.videoDetailParser(), false, 259);

        IfengNewsApp.getRequestManager().addRequest(request);
    }

    private String buildAdUrl(String adUnitList, String columnId, String channelId) {
        // The four placeholders take the ad-unit list, the current time, the device id and the
        // encoded custom string, in that order.
        String url = AppConfig.videoAdUnit.getData().getInterFace() + "%s&c=%s&FID=%s&CUSTOM=%s";
        // Example: the first ad request in the process, for video 42 at 120 s in column col, gives
        // mFrom=column&mOpenFirst=1&mCount=1&mVid=video_42&mDuration=120&mColumn=col before
        // encoding.
        String custom = String.format("mFrom=%s&mOpenFirst=%s&mCount=%s&mVid=%s&mDuration=%s",
                "column", openFirstFlag, requestCount++, getDocId(), videoLength);
        // After the first request the flag stays 0 for the rest of this screen's life.
        if ("1".equals(openFirstFlag)) {
            openFirstFlag = "0";
        }
        // mColumn is added whenever the id is not null; an empty string still adds the key.
        if (columnId != null) {
            custom += String.format("&mColumn=%s", columnId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            custom += String.format("&mChannel=%s", channelId);
        }
        String encodeText = "";
        try {
            // If encoding fails, CUSTOM is sent empty and the request still goes out.
            encodeText = URLEncoder.encode(custom, "utf-8");
        } catch (Exception e) {
        }

        // The c parameter is the current time in milliseconds.
        return String.format(url, adUnitList, System.currentTimeMillis(), DeviceUtil2.getDeviceId(this), encodeText);
    }

    private void collectAdVideos(HashMap<String, VideoAdData> adMap, ArrayList<VideoAdData> videoAds) {
        if (AppConfig.videoAdUnit != null) {
            // Example: config ids [a, b, c] with data returned for c and a queue a, then c.
            ArrayList<String> ids = getAdUnitIds();
            // Ads are queued in the configured id order, not in response order. Ids with no
            // returned data are skipped.
            for (String id : ids) {
                if (adMap.get(id) != null) {
                    videoAds.add(adMap.get(id));
                }
            }
        }
    }

    private ArrayList<String> getAdUnitIds() {
        ArrayList<String> ids = new ArrayList<String>();
        try {
            // Any missing link in the config chain gives an empty list, which means no ads.
            ids = AppConfig.videoAdUnit.getData().getADUNITID().getHead().getColumn();
        } catch (NullPointerException e) {
            IfengLogger.logError(TAG, "video ad json data error ：" + e.getMessage());
        }

        return ids;
    }

    /**
     * Every toolbar and comment control goes to onClick, which switches on the view id.
     */
    private void bindClickListeners() {
        bottomBack.setOnClickListener(this);
        bottomShare.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        bottomWriter.setOnClickListener(this);
        commentNumView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        closeCommentButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the two id strings survive. After several switches videoId can differ from the id
        // in the intent.
        savedInstanceState.putString("videoId", videoId);
        savedInstanceState.putString("videoLastId", videoLastId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, which has already started its fetch with the intent id. The
        // restored ids apply to later requests.
        super.onRestoreInstanceState(savedInstanceState);
        videoId = savedInstanceState.getString("videoId");
        videoLastId = savedInstanceState.getString("videoLastId");
    }

    @Override
    protected void onResume() {
        // Opens a new dwell-time window; onPause closes it.
        resumeTime = System.currentTimeMillis();
        // Playback requested while in the background (see playAdThenVideo) starts here.
        if (pendingPlay) {
            pendingPlay = false;
            playAdThenVideo(currentVideo);
        }
        // Marks this video as the current page for other statistics.
        StatisticUtil.currentPageId = videoId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.video.toString();
        // Refreshes the rows when the user comes back, in case their state changed while the
        // screen was hidden.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        Sensor sensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer listener exists only between resume and pause, matching
        // unregisterListener in onPause.
        sensorManager.registerListener(sensorListener, sensor,
                SensorManager.SENSOR_DELAY_NORMAL);

        // Registered on resume and removed on pause, in step with the sensor listener.
        IVideoPlayer.registerVolumeReceiver(this);
        // The player paused in onPause resumes here.
        IVideoPlayer.resumeCurrent();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // This stores the dwell time without reporting it; onStop sends it. reportDuration then
        // resets the base time.
        playedDuration = System.currentTimeMillis() - resumeTime + videoLength;
        sensorManager.unregisterListener(sensorListener);
        IVideoPlayer.unregisterVolumeReceiver(this);
        // The player is paused on every pause, so nothing plays while the screen is hidden.
        IVideoPlayer.pauseCurrent();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        reportDuration();
    }

    @Override
    protected void onDestroy() {
        // Stops countdown ticks and queued results before the screen goes away, and empties the
        // lists.
        clearPendingLoads();
        super.onDestroy();
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the panel is refused while offline: it stays open and a network toast
            // appears.
            case R.id.detail_close_commment_button:
                if (NetworkUtils.isNetworkAvailable()) {
                    toggleCommentPanel(false);
                } else {
                    ToastHelper.with(this).show(R.drawable.toast_slice_wrong,
                            R.string.network_err_title, R.string.network_err_message);
                }
                break;
            case R.id.detail_submit_comment_button:
                if (IfengBottomToolbar.requireLogin(this, videoId)) {
                    submitComment(pendingReply);
                }
                break;
            case R.id.bottom_back:
                goBack();
                break;
            case R.id.comment_num_wraper:
            // The count text and its wrapper both scroll to the comments.
            case R.id.comment_num:
                scrollToComments();
                break;
            case R.id.bottom_collection:
                // Collecting needs a loaded detail, because the doc id and thumbnail come from it.
                if (detailLoaded) {
                    toggleCollection();
                } else {
                    showMessage(getString(R.string.toast_no_funcition));
                }
                break;
            case R.id.bottom_share:
                shareVideo(true);
                break;
            case R.id.bottom_writer_comment:
                if (NetworkUtils.isNetworkAvailable()) {
                    toggleCommentPanel(true);
                    // The sync option is shown when writing from the toolbar. showReplyPanel opens
                    // the same panel without touching it.
                    syncCheckBox.setVisibility(View.VISIBLE);
                } else {
                    ToastHelper.with(this).show(R.drawable.toast_slice_wrong,
                            R.string.network_err_title, R.string.network_err_message);
                }
                break;
            case R.id.video_next_tip_wrap:
                // Tapping the panel plays the next video at once, whatever the countdown shows.
                playNextAutomatically();
                break;
            case R.id.video_next_cancel:
                // Cancel stops the ticks and hides the panel. nextCountdown keeps its last value.
                uiHandler.removeMessages(6);
                nextTipWrap.setVisibility(View.GONE);
                break;
        }
    }

    private void scrollToComments() {
        // Comments are always the tail of the list, so their first row is the adapter count minus
        // the comment count. The footer is not counted.
        int position = adapter.getCount() - commentItems.size();
        // Example: 12 adapter rows with 5 comment rows select row 7.
        videoListView.setSelection(position);
    }

    private void toggleCommentPanel(boolean isShow) {
        if (isShow) {
            commentModule.setVisibility(View.VISIBLE);
            // The bottom module is moved to the front so the input panel draws above its siblings
            // in the root layout.
            rootLayout.bringChildToFront(rootLayout.findViewById(R.id.bottom_module));
        } else {
            commentModule.setVisibility(View.GONE);
            // The toolbar comes back only when no ad is showing.
            if (!isPlayingAds()) {
                bottomToolbar.setVisibility(View.VISIBLE);
            }
        }

        // The keyboard follows the panel: it opens with it and closes with it.
        KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentEditText, isShow);
    }

    public void submitComment(CommentItemBean pendingReply) {
        String docId = "";
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.follow;
        String replyId = videoId;
        if (pendingReply != null) {
            // A reply targets the chosen comment's id, which also becomes the statistic id and
            // quoteId.
            replyId = pendingReply.getData().getComment_id();
            action = StatisticUtil.StatisticRecordAction.reply;
            docId = replyId;
        }
        // The text is trimmed first, so whitespace alone counts as empty.
        String content = commentEditText.getText().toString().trim();
        // Angle brackets become spaces before the empty check, so content made only of them counts
        // as empty.
        content = content.replaceAll("<", " ").replaceAll(">", " ");
        if (TextUtils.isEmpty(content)) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong,
                    R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
            return;
        }

        String channelId = channel != null ? channel.getId() : null;
        // The action statistic is sent before the frequency check, so a send refused for frequency
        // is still recorded.
        new ActionStatistic.Builder()
                .addId("video_" + replyId)
                .addType(action)
                .addCh(channelId)
                .addXToken(xToken)
                .addSrc(currentVideo.getColumnId())
                .builder()
                .runStatistics();

        content = content.replaceAll("<", " ").replaceAll(">", " ");

        // 连续评论时积分不满一分钟toast提示
        if (AppConfig.commentTimes.size() >= 6) {
            // commentTimes holds recent send times, oldest first. With six stored, the oldest must
            // be at least a minute old. Example: six sends in 40 s refuse the next one, and once
            // the oldest is 61 s old it is dropped and the send goes on.
            long apartTime = System.currentTimeMillis() - AppConfig.commentTimes.get(0);
            if (apartTime < 1 * 60 * 1000) {
                ToastHelper.with(this).show(R.drawable.toast_slice_wrong,
                        R.string.toast_publish_fail_title, R.string.toast_publish_frequently);
                return;
            } else {
                AppConfig.commentTimes.remove(0);
            }
        }

        // The panel closes before the request. The typed text stays until onSuccess clears it.
        toggleCommentPanel(false);

        Map<String, Object> params = new HashMap<String, Object>();
        // isSync follows the checkbox for a top-level comment, and the reply branch below
        // overrides it.
        if (syncCheckBox.isChecked()) {
            params.put("isSync", "1");
        } else {
            params.put("isSync", "0");
        }

        if (pendingReply != null) {
            // 二级评论不同步
            params.put("isSync", "0");
            // A reply goes one level below the comment it answers and keeps that comment's root.
            params.put("comment_level", String.valueOf(pendingReply.getData().getComment_level() + 1));
            // The reply keeps the root id of the thread it answers.
            params.put("comment_root_id", pendingReply.getData().getComment_root_id());
            params.put("quoteId", docId);
        }
        // 地理位置信息
        params.put("lon", DeviceUtil2.getLongitude());
        params.put("lat", DeviceUtil2.getLatitude());
        params.put("location", CommentsManager.getLocation());
        params.put("device_type", DeviceUtil2.getDeviceType());
        // 不是粉丝互动
        params.put("isTrends", "0");
        // The avatar and the location fields come from stored account and device data.
        params.put("userimg", UserAccountPrefs.getInstance().getString("thumbnails"));
        if (currentVideo != null && currentVideo.getWeMedia() != null) {
            params.put("sub_id", currentVideo.getWeMedia().getId());
            params.put("sub_name", currentVideo.getWeMedia().getName());
            // A source publisher is sent as source; every other type is sent as weMedia.
            params.put("sub_type", TextUtils.equals("source", weMediaType) ? "source" : "weMedia");
        }
        params.put("titleStr", getVideoTitle());
        String commentsURL = getCommentsUrl();
        params.put("docUrl", commentsURL);
        params.put("content", content);
        params.put("linkUrl", getVideoId());
        params.put("docId", getVideoId());
        // The skey is built from the title and the comments URL that are also sent in the params.
        String skey = commentsManager.getSkey(getVideoTitle(), commentsURL);
        params.put("skey", skey);
        // An empty string is sent when there is no channel id.
        params.put("comment_verify", channel != null && !TextUtils.isEmpty(channel.getId())
                ? channel.getId() : "");
        // Falls back to phvideo when the intent gave no article type.
        params.put("type", !TextUtils.isEmpty(commentType) ? commentType : "phvideo");

        final String tmpContent = content;
        final CommentItemBean finalPendingReply = pendingReply;

        commentsManager.sendComment(params, new CommentPublishListener() {
            @Override
            public void onStart() {
                // The dialog can be cancelled by the user, which only closes it; the send
                // continues.
                progressDialog = ProgressDialog.show(VideoDetailNewActivity.this, "", "正在发布，请稍候",
                        true, true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
            }

            @Override
            public void onFail(int statusType, String errorMessage) {
                // The dialog is dismissed before any failure handling.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (statusType == 100) {
                    // Status 100 still counts toward the rate limit. The other failures do not.
                    AppConfig.commentTimes.add(System.currentTimeMillis());
                    toastHelper.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title,
                            R.string.toast_publish_fail_content_1);
                } else if (statusType == 115) { //这里需要绑定社交
                    // The login dialog gets the video id, or an empty string when there is none.
                    IfengBottomToolbar.showLoginDialog(VideoDetailNewActivity.this, TextUtils.isEmpty(videoId) ? "" : videoId);
                } else if (statusType == 117) { //这里token过期了
                    // The user is sent to the login screen.
                    LoginJumper.jumpToLogin(VideoDetailNewActivity.this);
                } else {
                    toastHelper.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title,
                            R.string.toast_publish_fail_content);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                toastHelper.show(R.drawable.toast_slice_right, R.string.toast_publish_success_title,
                        R.string.toast_publish_success_content);
                // The new comment is shown locally at once, with no reload.
                addLocalComment(finalPendingReply, tmpContent);
                // 更新积分评论数
                UserCreditManager.addCreditOnceByUrl(context,
                        UserCreditManager.CreditType.addByVedioComment, getCommentsUrl());
                // The input is cleared only after a successful send.
                commentEditText.setText("");
                afterCommentSent();
            }
        });
    }

    private boolean toggleCollection() {
        // Offline, nothing changes and the icon stays clickable.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong,
                    R.string.network_err_title, R.string.network_err_message);
            return false;
        }

        if (!IfengBottomToolbar.requireLogin(this, videoId)) {
            return false;
        }

        // The icon stays disabled until one of the add/remove callbacks below turns it back on,
        // which blocks double taps.
        collectionIcon.setClickable(false);

        // 同步收藏操作
        String docId = getDocId();
        // Already collected means this tap removes the item. Otherwise the JSON entry is uploaded.
        if (isCollected(docId)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
            params.put("token", UserAccountPrefs.getInstance().getString("token"));
            params.put("docid", docId);
            removeCollection(params, true);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
            params.put("token", UserAccountPrefs.getInstance().getString("token"));
            // The data param holds the JSON array built by buildCollectionData.
            params.put("data", buildCollectionData());
            uploadCollection(params);
        }

        return true;
    }

    private String buildCollectionData() {
        List<CollectionSyncBean> collections = new ArrayList<CollectionSyncBean>();
        CollectionSyncBean syncBean = new CollectionSyncBean();
        syncBean.setTitle(currentVideo.getTitle());
        syncBean.setDocid(getDocId());
        syncBean.setType("videoPage");
        // The url field holds the bare video id, not a web address.
        syncBean.setUrl(videoId);
        syncBean.setThumbnail(currentVideo.getThumbnail());
        collections.add(syncBean);
        String jsonStr = "";
        try {
            jsonStr = new Gson().toJson(collections);
        } catch (Exception e) {
        }
        return jsonStr;
    }

    /**
     * Example: video id 42 gives video_42. Collection state and the ad request's mVid use this
     * form.
     */
    private String getDocId() {
        return "video_" + videoId;
    }

    @Override
    public void onCollectSuccess() {
        super.onCollectSuccess();
        ToastHelper.with(this).show(R.drawable.toast_slice_right,
                R.string.toast_store_success_title, R.string.toast_store_success_content);
        updateCollectionIcon(true);
        // The shared cache gains the doc id on success, and the cancel path removes it.
        CollectionManager.collectCache.add(getDocId());
        collectionIcon.setClickable(true);

        String channelId = channel != null ? channel.getId() : null;
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.store)
                .addId(getDocId())
                .addCh(channelId)
                .addPty(StatisticUtil.StatisticPageType.video.toString())
                .addSrc(currentVideo.getColumnId())
                .addSimId(simId)
                .addRecomToken(recomToken)
                .addXToken(xToken)
                .builder()
                .runStatistics();
    }

    @Override
    public void onCollectFailed() {
        super.onCollectFailed();
        // Re-enabling the icon lets the user try again after a failure.
        collectionIcon.setClickable(true);
    }

    @Override
    public void onCancelCollectFailed() {
        super.onCancelCollectFailed();
        collectionIcon.setClickable(true);
    }

    @Override
    public void onCancelCollectSuccess() {
        super.onCancelCollectSuccess();
        ToastHelper.with(this).show(R.drawable.toast_slice_collection,
                R.string.toast_store_cancel_title, R.string.toast_store_cancel_content);
        updateCollectionIcon(false);
        CollectionManager.collectCache.remove(getDocId());
        collectionIcon.setClickable(true);
    }

    /**
     * The icon comes from a theme attribute, so the day and night themes each resolve their own
     * drawable.
     */
    private void updateCollectionIcon(boolean isCollected) {
        TypedValue value = new TypedValue();
        if (isCollected) {
            getTheme().resolveAttribute(R.attr.detail_bottom_collected_icon_attr, value, true);
        } else {
            getTheme().resolveAttribute(R.attr.detail_bottom_collection_icon_attr, value, true);
        }
        collectionIcon.setImageResource(value.resourceId);
    }

    private boolean playAdThenVideo(VideoInfo video) {
        // A play request while in the background is remembered and retried in onResume.
        if (!AppLifecycleTracker.isForegroundEntry()) {
            pendingPlay = true;
            return false;
        }
        if (video == null) {
            return false;
        }
        // Any next-video panel is hidden as soon as something starts playing.
        nextTipWrap.setVisibility(View.GONE);
        // Whatever is playing is released before an ad or the content starts.
        IVideoPlayer.releaseAll();
        // Ads play in order through adPos. Each call plays the next one and hands the player the
        // URL that follows, either the next ad or the content when it is the last.
        if (video.getVideoAds() != null && video.getVideoAds().size() > 0 &&
                video.getAdPos() < video.getVideoAds().size()) {
            VideoAdData ad = video.getVideoAds().get(video.getAdPos());
            if (ad != null && !TextUtils.isEmpty(ad.getUrl())) {
                adPlayer.setVisibility(View.VISIBLE);
                adPlayer.startAdPlay(ad.getUrl(), 0, video.getTitle());
                adPlayer.setAdInfo(video.getThumbnail(), video.getLength(), ad);
                adPlayer.startPlayback();
                // Example with two ads: the first call plays ad 0 and queues ad 1; the second
                // plays ad 1 and queues the content URL; the third finds adPos 2, equal to the
                // size, and moves on to the content.
                video.setAdPos(video.getAdPos() + 1);
                if (video.getAdPos() < video.getVideoAds().size()) {
                    adPlayer.setNextVideo(video.getVideoAds().get(video.getAdPos()).getUrl());
                } else {
                    adPlayer.setNextVideo(video.getUrl());
                }
                return true;
            }
        }

        // Content is set up only when the player does not already hold this video, so a repeat
        // call after ads does not restart it. It returns false in that case.
        if (TextUtils.isEmpty(videoPlayer.getVideoId()) || !videoPlayer.getVideoId().equals("video_" + video.getGuid())) {
            adPlayer.setVisibility(View.GONE);
            VideoParams audioPlayParams = new VideoParams();
            audioPlayParams.setVid(video.getGuid());
            audioPlayParams.setCategory(video.getColumnName());
            // Duration comes from currentVideo, not from the video argument. The two are the same
            // object on every path shown here.
            audioPlayParams.setDuration(String.valueOf(TimeFormatter.parseSeconds(currentVideo.getLength())));

            // The content URL and title go to the player, then the statistics fields for this
            // video.
            videoPlayer.setVideoUrl(video.getUrl(), audioPlayParams, 0, video.getTitle());
            videoPlayer.setStatistics("video_"+videoId, "video_"+videoId, pageRef, chVideoFlag,
                    video.getGuid(), recomToken, simId, null);
            // The previous video's id and the switch tag go to the player with each content start.
            videoPlayer.setLastVideoId(lastVideoId);
            videoPlayer.setStatTag(statTag);
            video.setPath(videoPath);
            videoPlayer.setCover(video.getThumbnail(), video.getLength(), video.getPlayTimes(), video.getFileSize());
            videoPlayer.startPlayback();
            //播放子视频后获取
            prefetchNextVideo();
            return true;
        }
        // Reached when there are no ads left and the player already holds this video.
        return false;
    }

    private void shareVideo(boolean showSinaAt) {
        // Sharing needs a loaded detail, because the share URL and title come from it.
        if (detailLoaded) {
            showShareDialog(showSinaAt);
        } else {
            showMessage(getString(R.string.toast_no_funcition));
        }
    }

    private void showShareDialog(boolean showSinaAt) {
        ShareDialog shareDialog = new ShareDialog(context, new WechatResultHandler(this), getShareUrl(),
                getShareTitleText(),getShareDefaultText(),getShareImages(), "video_" + getDocumentId(),
                StatisticUtil.StatisticPageType.video,  BaseShareUtil.ArticleType.other,
                null,channel,recomToken,simId,ShareParamFactory.getInstance().createShareParam(currentVideo));
        // The share dialog carries the current token for its own statistics.
        shareDialog.setXToken(xToken);
        shareDialog.setReportListener(new ShareDialog.ReportListener() {
            @Override
            public void onReportClick() {
                onAccusationClick();
            }
        });
        // The report entry in the share sheet opens the same accusation page as onAccusationClick.
        shareDialog.setShowReport(true);
        // Passed straight from shareVideo's argument, which is true for the toolbar share.
        shareDialog.setThroughWeibo(showSinaAt);
        shareDialog.showShareDialog(context);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "onShare:ShareUrl=" + getShareUrl()
                    + " ShareTitle=" + getShareTitleText()
                    + " ShareImage=" + getShareImages()
                    + " DocumentId=" + getDocumentId());
        }
    }

    public String getShareUrl() {
        return currentVideo != null ? currentVideo.getShareUrl() : "";
    }

    public String getCommentsUrl() {
        return currentVideo != null ? currentVideo.getCommentsUrl() : "";
    }

    private String getVideoTitle() {
        return currentVideo.getTitle();
    }

    private String getShareTitleText() {
        String shareTitle = currentVideo.getShareTitle();
        // Example: no share title, title Rain and a weMedia publisher named Alpha give Rain-Alpha.
        // A share title from the detail is used unchanged.
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = getVideoTitle();
            if (SubscriptionUtil.isWeMedia(weMediaType) && currentVideo.getWeMedia() != null
                    && !TextUtils.isEmpty(currentVideo.getWeMedia().getName())) {
                shareTitle += "-" + currentVideo.getWeMedia().getName();
            }
        }
        return shareTitle;
    }
    private String getShareDefaultText() {
        return getResources().getString(R.string.share_text_from_default);
    }

    private ArrayList<String> getShareImages() {
        ArrayList<String> shareImages = new ArrayList<String>();
        shareImages.add(currentVideo.getThumbnail());
        return shareImages;
    }

    private String getDocumentId() {
        return videoId;
    }

    private void goBack() {
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        if ("ifeng.news.action.subscription".equals(getIntent().getAction())) {
            StatisticUtil.fromUserCenter = true;
        } else if ("action.com.ifeng.news2.from_user_center".equals(getIntent().getAction())) {
            StatisticUtil.fromUserCenter = true;
        } else {
            StatisticUtil.fromUserCenter = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, for example to leave full screen.
        if (IVideoPlayer.onBackPressed()) {
            return;
        }
        // From here the screen is really leaving, so every player is released and the keyboard is
        // hidden.
        IVideoPlayer.releaseAll();
        KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentEditText, false);

        StatisticUtil.recordLaunchIntent(getIntent());

        // The ref extra decides below whether a screen opened from outside returns to the back
        // channel.
        String ref = getIntent().getStringExtra("ifeng.page.attribute.ref");

        final String action = getIntent().getAction();
        // For a launch action or a redirect_home extra, the tab screen is opened when it is not
        // running. When it is running, only an outside ref returns to the back channel.
        if (PushActionFilter.isLaunchAction(action) ||
                getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)) {
            if (!IfengTabMainActivity.isRunning) {
                ActivityRouter.openChannelOrTab(this, getIntent(), null);
            } else {
                if (!TextUtils.isEmpty(ref) && "outside".equals(ref)){
                    openSourceUrl();
                }
            }
        }else{
            // Every other entry returns to the detail's back channel when the detail supplied one.
            openSourceUrl();
        }
        // The slide-out animation follows finish.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private String buildDetailUrl() {
        String detailUrl = "";
        if (!TextUtils.isEmpty(videoId)) {
            String action = getIntent().getAction();
            if (action != null && action.equals("ifeng.news.action.subscription")) {
                // The id string itself is requested as the detail URL.
                detailUrl = videoId;
                try {
                    Uri uri = Uri.parse(videoId);
                    List<String> segments = uri.getPathSegments();
                    // For subscription intents the id is a detail URL. The real id is the last
                    // path segment without ".js", and videoLastId is the segment before it.
                    videoId = segments.get(segments.size() - 1);
                    if (videoId != null && videoId.contains(".js")) {
                        videoId = videoId.substring(0, videoId.indexOf(".js"));
                    }
                    // Example: a path of /v/ab/123.js gives videoId 123 and videoLastId ab.
                    videoLastId = segments.get(segments.size() - 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                detailUrl = String.format(AppConfig.videoDetailUrl, videoId);
            }
        }
        // Both branches go through UrlUtil.build, including an empty URL when there is no id.
        detailUrl = UrlUtil.build(detailUrl);
        return detailUrl;
    }

    private String buildRelativeUrl() {
        String relativeUrl = "";
        if (!TextUtils.isEmpty(videoId)) {
            // Example: id 42, lastVideoId 41 and channel c1 give the formatted related URL
            // followed by &lastId=41&channelid=c1.
            relativeUrl = String.format(AppConfig.relativeVideoUrl, videoId);
        }
        if (!TextUtils.isEmpty(lastVideoId)) {
            relativeUrl += "&lastId=" + lastVideoId;
        }
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            relativeUrl += "&channelid=" + channel.getId();
        }
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "getParam:" + relativeUrl);
        }
        // Logged before UrlUtil.build, so the log shows the URL before it is wrapped.
        relativeUrl = UrlUtil.build(relativeUrl);
        return relativeUrl;
    }

    private void playVideo(VideoInfo video) {
        if (video == null || TextUtils.isEmpty(video.getGuid())) {
            return;
        }
        // videoId changes here, before the detail arrives. A late response for the old guid then
        // fails the guid check in loadVideoDetailInfo.
        videoId = video.getGuid();
        commentsUrl = video.getCommentsUrl();
        adapter.setCurrentGuid(videoId);
        // A video that was prefetched plays at once and the screen rebuilds from it. Anything else
        // needs a detail request first.
        if (nextVideo != null && video.getGuid().equals(nextVideo.getGuid())) {
            // currentVideo now is the prefetched object. The next prefetch that passes its guard
            // creates a fresh nextVideo, so the two stop being shared.
            currentVideo = nextVideo;
            playAdThenVideo(currentVideo);
            reloadVideo(currentVideo);
        } else {
            // The current object is reused with only its guid changed. Its other fields keep the
            // old video's values until the detail response overwrites them.
            currentVideo.setGuid(video.getGuid());
            loadVideoDetailInfo(currentVideo, true);
        }
    }

    private void clearPendingLoads() {
        // Passing null removes every pending message and callback, including a running countdown.
        uiHandler.removeCallbacksAndMessages(null);
        // All three lists are emptied together, because displayItems is built only from the other
        // two plus the info row.
        displayItems.clear();
        relativeItems.clear();
        commentItems.clear();
        adapter.notifyDataSetChanged();
    }

    private void reloadVideo(VideoInfo video) {
        // Queued messages, countdown ticks included, are removed before the list is rebuilt.
        // onVideoInfoReady then adds the info row first.
        clearPendingLoads();
        videoId = video.getGuid();
        commentsUrl = video.getCommentsUrl();
        onVideoInfoReady(video);
        // Refetches only the related list and comments; the detail in video is already filled.
        loadVideoDetail(true);
    }

    private void refreshCollectionState() {
        // The icon shows whether the current doc id is collected.
        if (isCollected(getDocId())) {
            updateCollectionIcon(true);
        } else {
            updateCollectionIcon(false);
        }
    }

    private void reportPageStatistic(String documentId) {
        StatisticUtil.StatisticPageType pageType = StatisticUtil.StatisticPageType.video;
        // The branch is chosen by the intent action; each branch writes a different ref and tag
        // format.
        if ("action.com.ifeng.news2.push".equals(getIntent().getAction())) {
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + documentId + "$ref=push" + "$type=" + pageType);
            // push统计上报
            String ifengId = documentId.startsWith("video_")
                    ? documentId.split("_")[1] : documentId;
            // The push id is the part after video_; example: video_42 gives 42. It is sent with
            // the carousel extras to the push open record.
            boolean isCarousel = getIntent().getBooleanExtra("push_carousel_flag", false);
            int carouselNum = getIntent().getIntExtra("push_resource", 0);
            PushIntentFactory.recordPushOpen(ifengId, carouselNum, isCarousel, getIntent().getExtras());
        } else if ("action.com.ifeng.news2.from_app".equals(getIntent().getAction())
                || "action.com.ifeng.news2.from_slide_url".equals(getIntent().getAction())) {
            if (channel != null) {
                // A channel equal to Channel.NULL is recorded with ref push instead.
                if (!channel.equals(Channel.NULL)) {
                    // rnum is the position extra. For tag t41 that extra is read as a string
                    // instead of an int.
                    String refTag =  getIntent().getIntExtra("extra.com.ifeng.news.position", 0) + "";
                    if(TextUtils.equals(getIntent().getStringExtra("ifeng.page.attribute.tag"), StatisticUtil.TagId.t41.toString())){
                        refTag = getIntent().getStringExtra("extra.com.ifeng.news.position");
                    }
                    String  tagStr = getIntent().getStringExtra("ifeng.page.attribute.tag");
                    // Example: tag t3 with fromShareToComment becomes t3|t45 before encoding.
                    if (fromShareToComment) {
                        if (TextUtils.isEmpty(tagStr)) {
                            tagStr = StatisticUtil.TagId.t45.toString();
                        } else {
                            tagStr += "|" + StatisticUtil.TagId.t45.toString();
                        }
                    }
                    if (!TextUtils.isEmpty(tagStr)) {
                        tagStr = URLEncoder.encode(tagStr);
                    }
                    new PageStatistic.Builder().addID(documentId).addRef(channel.getId()).addType(pageType).addTag(tagStr)
                            .addRnum(refTag).addRecomToken(recomToken).addShowType(showType).builder().runStatistics();
                }else{
                    StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                            "id=" + documentId + "$ref=push" + "$type=" + pageType);
                }
            }
        } else if ("action.com.ifeng.news2.form_relative".equals(getIntent().getAction())) {
            // Related entries always carry tag t17, and rnum is t17_ plus the position.
            String tagStr = StatisticUtil.TagId.t17.toString();
            if (fromShareToComment) {
                tagStr = tagStr + "|" + StatisticUtil.TagId.t45.toString();
                tagStr = URLEncoder.encode(tagStr);
            }
            new PageStatistic.Builder().addID(documentId).addRef(pageRef).addType(pageType).addTag(tagStr)
                    .addRnum(StatisticUtil.TagId.t17.toString() + "_" + getIntent().getIntExtra("extra.com.ifeng.news.position", 0))
                    .addShowType(showType)
                    .builder().runStatistics();

        } else if ("extra.com.ifeng.news2.pushlist".equals(getIntent().getAction())) {
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + documentId + "$ref=pushlist" + "$type=" + pageType);
        } else if ("action.com.ifeng.news2.by_aid".equals(getIntent().getAction())
                || "action.com.ifeng.news2.form_topic2".equals(getIntent().getAction())) {
            // The topic record is sent only when the extra is non-empty.
            String galary = getIntent().getStringExtra("extra.com.ifeng.news2.galagery");
            if (!TextUtils.isEmpty(galary)) {
                StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                        "id=" + documentId + "$ref=topic_" + getIntent().getStringExtra("extra.com.ifeng.news2.galagery") + "$type=" + pageType);
            }
        } else if ("action.com.ifeng.news2.from_head_image".equals(getIntent().getAction())) {
            // The head-image ref comes from the channel extra, and is empty when that extra is
            // missing or of another type.
            Parcelable channel = getIntent().getExtras().getParcelable("extra.com.ifeng.news2.channel");
            String ref = null;
            if (channel != null && channel instanceof Channel) {
                ref = ((Channel) channel).getId();
            }
            StringBuilder builder = new StringBuilder();
            builder.append("id=").append(documentId);
            builder.append("$ref=").append(ref == null ? "" : ref);
            builder.append("$type=").append(pageType);
            builder.append("$tag=t3");

            StatisticUtil.sendRecord(this.getApplicationContext(), StatisticUtil.StatisticRecordAction.page, builder.toString());
        } else if (TextUtils.equals(Intent.ACTION_VIEW, getIntent().getAction())) {
            // Outside opens without either extra are recorded with ref outside.
            if (getIntent().hasExtra("from_ifeng_news")) {
                StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, "id=" + documentId + "$ref="
                         + refPage + "$type=" + pageType);
            }else if (getIntent().hasExtra("extra.com.ifeng.news2.channel")) {
                StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                        "id=" + documentId + "$ref=" + refPage + "$type=" + pageType);
            } else {
                StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                        "id=" + documentId + "$ref=outside" + "$type=" + pageType);
            }
        } else if ("action.com.ifeng.news2.form_collection".equals(getIntent().getAction())) {
            // Opens from the collection list use the sc page type as their ref.
            new PageStatistic.Builder()
                    .addID(documentId).addRef(StatisticUtil.StatisticPageType.sc.toString()).addType(pageType)
                    .builder().runStatistics();

        } else if ("action.com.ifeng.news2.widget".equals(getIntent().getAction())){
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + documentId + "$ref=desktop" + "$type=" + pageType);
        } else if ("ifeng.news.action.sport_live".equals(getIntent().getAction())){
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + documentId + "$ref=" + StatisticUtil.StatisticPageType.sportslive+ "$type=" + pageType);
        } else if ("ifeng.news.action.subscription".equals(getIntent().getAction())
                || "ifeng.news.action.subscription.from_setting".equals(getIntent().getAction())){
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + documentId + "$ref=" + refPage + "$type=" + pageType +
                    "$src=" + getIntent().getStringExtra("ifeng.page.attribute.src"));
        } else if ("action.com.ifeng.news2.form_24_hour".equals(getIntent().getAction())) {
            new PageStatistic.Builder().addID(documentId).addRef(StatisticUtil.SpecialPageId.today.toString()).addType(pageType)
                    .builder().runStatistics();
        } else if ("com.tortemex.news2.action.from_ifeng_video_column".equals(getIntent().getAction())) {
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + documentId + "$ref=" + pageRef + "$type=" + pageType +
                            "$rnum=" + getIntent().getIntExtra("extra.com.ifeng.news.position", 0) + "$showtype=" + showType);
        } else {
            // An empty ref defaults to sy here. pageRef keeps that value afterwards, so
            // loadVideoAds then gives this video an empty ad list.
            if (TextUtils.isEmpty(pageRef)) {
                pageRef = "sy";
            }
            String statStr = "id=" + documentId + "$ref=" + pageRef + "$type=" + pageType;
            if (!TextUtils.isEmpty(simId)) {
                statStr += "$simid=" + simId;
            }

            Intent intent = getIntent();
            String refType = intent.getStringExtra("extra.com.ifeng.news2.ref_type");
            this.refType = refType;
            if (!TextUtils.isEmpty(refType)) {
                // The value recommend is reported as ai; any other ref type is sent as it is.
                statStr += "$reftype=" + (refType.equals("recommend") ? "ai" : refType);
            }

            String tagStr = intent.getStringExtra("ifeng.page.attribute.tag");
            String refTag = intent.getIntExtra("extra.com.ifeng.news.position", 0) + "";
            if(TextUtils.equals(getIntent().getStringExtra("ifeng.page.attribute.tag"), StatisticUtil.TagId.t41.toString())){
                refTag = getIntent().getStringExtra("extra.com.ifeng.news.position");
            }
            if (!TextUtils.isEmpty(refTag)) {
                // Example: tag t3 and position 5 give $rnum=t3_5. With tag t41 or no tag, it is
                // just $rnum=5.
                if (TextUtils.equals(tagStr, StatisticUtil.TagId.t41.toString()) || TextUtils.isEmpty(tagStr)) {
                    statStr += "$rnum=" + refTag;
                } else {
                    statStr += "$rnum=" + tagStr + "_" + refTag;
                }
            }

            if (fromShareToComment) {
                if (TextUtils.isEmpty(tagStr)) {
                    tagStr = StatisticUtil.TagId.t45.toString();
                } else {
                    tagStr += "|" + StatisticUtil.TagId.t45.toString();
                }
            }
            // The tag is URL-encoded before it goes into the record, so a | separator is encoded
            // too.
            if (!TextUtils.isEmpty(tagStr)) {
                tagStr = URLEncoder.encode(tagStr);
            }
            if (!TextUtils.isEmpty(tagStr)) {
                statStr += "$tag=" + tagStr;
            }

            if (!TextUtils.isEmpty(showType)) {
               statStr += "$showtype=" + showType;
            }
            if(!TextUtils.isEmpty(recomToken)){
                statStr += "$rToken=" + recomToken;
            }
            if (!TextUtils.isEmpty(xToken)) {
                statStr += "$xtoken=" + xToken;
            }
            String src = intent.getStringExtra("ifeng.page.attribute.src");
            if (!TextUtils.isEmpty(src)) {
                statStr += "$src=" + src;
            }
            // The record is sent once with every optional part that was present.
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, statStr);
        }
    }

    @Override
    public void onPlayerCompletion(boolean isAdPlaying) {
        if (isFinishing()) {
            return;
        }
        // With continuousPlay off, a finished player leads to nothing more.
        if (AppConfig.continuousPlay) {
            // After an ad ends it plays the next ad or the content. When nothing is left, or the
            // content itself ends, it offers the next video.
            if (!isAdPlaying || !playAdThenVideo(currentVideo)) {
                showNextVideoTip();
            }
        }
    }

    private void playNextAutomatically() {
        // The first related video row in the list is the one played next, the same row
        // prefetchNextVideo used.
        for (int i = 0; i < displayItems.size(); i++) {
            BaseChannelItem2 commentItem = displayItems.get(i);
            if (commentItem != null && commentItem.getItemViewType() == 48) {
                // The row is built without a parent and clicked so that the item's own click
                // handler runs the switch.
                View view = adapter.getView(i, null, null);
                view.performClick();
                break;
            }
        }
    }

    @Override
    public void onPrepared() {
        // A newly prepared video hides any leftover next-video panel.
        if (nextTipWrap != null) {
            nextTipWrap.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAccusationClick() {
        Intent intent = new Intent(this, AdDetailActivity.class);
        String url = AppConfig.accusationUrl;
        String name = "";
        try {
            // When the encoding throws, an empty title is used.
            name = URLEncoder.encode(currentVideo.getTitle(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String uid = UserAccountPrefs.getInstance().getString("uid");
        // The template takes the guid, the encoded title and the user id, in that order.
        url = String.format(url, currentVideo.getGuid(), name, uid);
        intent.putExtra("URL", url);
        // The accusation page opens without ad parameters.
        intent.putExtra("USE_AD_PARAMETER", false);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The info row's cache button: the row queues the video's download, or opens the cache
     * screen once it is downloaded.
     */
    @Override
    public void onCacheClick(View downloadView) {
        if (videoInfoItem != null) {
            videoInfoItem.downloadVideo();
        }
    }

    /**
     * Pre-roll ads are playing while the ad player is shown; playAdThenVideo hides it when the
     * content starts.
     */
    private boolean isPlayingAds() {
        return adPlayer != null && adPlayer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onWxShareClick(boolean isFriendPage) {
        ShareDialog shareDialog;
        shareDialog = new ShareDialog(context, new WechatResultHandler(this), getShareUrl(),
                getShareTitleText(), getShareDefaultText(), getShareImages(),
                "video_" + getDocumentId(),
                StatisticUtil.StatisticPageType.video,  BaseShareUtil.ArticleType.other,
                StatisticUtil.TagId.t39, channel,recomToken,simId,ShareParamFactory.getInstance().createShareParam(currentVideo));
        shareDialog.setXToken(xToken);

        // The boolean chooses the friend-page share target; the empty array passes no extra
        // values.
        if (isFriendPage) {
            shareDialog.shareToWeixin(true, new String[0]);
        } else {
            shareDialog.shareToWeixin(false, new String[0]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result pair grants the login credit.
        if (requestCode == 101 && resultCode == 101) {
            UserCreditManager.addLoginCredit(context);
        }
    }

    public void reportDuration() {
        // Negative values are skipped without changing the pending value.
        if (playedDuration >= 0) {
            // Integer division happens before the conversion to float, so sec is whole seconds.
            // Under 3 s nothing is reported and the pending value is kept.
            float sec = playedDuration / 1000;
            if (sec < 3) {
                return;
            }
            // Example: 7,450 ms gives sec 7.0, so the record ends $sec=7.0, followed by the token
            // when there is one.
            StringBuilder str = new StringBuilder();
            str.append("type=").append("video")
                    .append("$id=").append("video_" + videoId)
                    .append("$rToken=").append(recomToken)
                    .append("$simid=").append(simId)
                    .append("$sec=").append(sec);
            if (!TextUtils.isEmpty(xToken)) {
                str.append("$xtoken=").append(xToken);
            }
            StatisticUtil.sendRecord(IfengNewsApp.getInstance(), StatisticUtil.StatisticRecordAction.duration, str.toString());
            // A new window starts after each sent report, and the pending value returns to 0.
            resumeTime = System.currentTimeMillis();
            playedDuration = 0;
        }
    }

    private void loadComments(int totalComments, int position, int page) {
        if (isFinishing()) {
            return;
        }
        // Nothing is requested when the comment list URL is not configured.
        String url = AppConfig.commentListUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = UrlUtil.build(url);
        StringBuilder stringBuilder = new StringBuilder(url);
        // A page request clears hasMoreComments at once, which stops onScroll from repeating it.
        if (position == TYPE_PAGE) {
            commentPage = page;
            hasMoreComments = false;
            stringBuilder.append("&comments_url=")
                    .append(getCommentsUrl())
                    .append("&page=")
                    .append(page)
                    .append("&hasChild=")
                    .append("1");
            // The footer shows while the page loads.
            loadMoreFooter.setVisibility(View.VISIBLE);
        } else if (position == TYPE_REPLY_MORE) {
            // totalComments here is an index into commentItems that must point to a
            // LoadMoreChildItem.
            if (commentItems.size() <= totalComments) {
                return;
            }
            // A reply request needs the row at that index to be a load-more-children row; any
            // other row is ignored.
            BaseChannelItem2 loadMoreItem = commentItems.get(totalComments);
            if (!(loadMoreItem instanceof LoadMoreChildItem)) {
                return;
            }
            LoadMoreChildItem moreChildItem = (LoadMoreChildItem) loadMoreItem;
            // Expanding a comment's children asks by its own id. Continuing a partly shown child
            // list asks by the parent (quote) id after the last child shown.
            if (moreChildItem.getData().is_load_more_child()) {
                stringBuilder.append("&pid=")
                        .append(moreChildItem.getData().getComment_id())
                        .append("&level=")
                        .append(moreChildItem.getData().getComment_level());
            } else {
                stringBuilder.append("&pid=")
                        .append(moreChildItem.getData().getQuote_id())
                        .append("&lastId=")
                        .append(moreChildItem.getData().getComment_id())
                        .append("&level=")
                        .append(moreChildItem.getData().getComment_level());
            }
            // Each reply expansion is recorded with the id of the row that was tapped.
            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.replymore)
                    .addId(moreChildItem.getData().getComment_id()).builder()
                    .runStatistics();
        }

        // totalComments becomes the insert position for mergeComments: 0 for page 1, the comment
        // count for later pages, or the index of the reply row.
        requestComments(stringBuilder.toString(), totalComments);
    }

    private void requestComments(String url, final int position) {
        BeanRequest request = new BeanRequest<>(url, new RequestListener<CommentListResult>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CommentListResult> request) {
                // A response with a code other than 200 is turned into null, so loadComplete
                // treats it as empty.
                if (request.getResult() == null || request.getResult().getCode() != 200) {
                    request.setResult((CommentListResult)null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CommentListResult> request) {
                if (isFinishing()) {
                    return;
                }

                // The request URL is checked against the current comments URL before anything
                // changes.
                String url = (String)request.getParam();
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    String commentsUrl = uri.getQueryParameter("comments_url");
                    Log.d(TAG, "loadComplete mCommentsUrl = " + VideoDetailNewActivity.this.commentsUrl);
                    Log.d(TAG, "loadComplete comments_url = " + commentsUrl);
                    // Responses for a comments URL other than the current one are from a previous
                    // video and are dropped.
                    if (!TextUtils.isEmpty(commentsUrl) && !TextUtils.equals(VideoDetailNewActivity.this.commentsUrl, commentsUrl)) {
                        return;
                    }
                }

                int resultPosition = position;
                // The page comes from the request URL. A request without a page parameter parses
                // as 0.
                final int page = parsePageNumber(request.getParam().toString());
                CommentListResult commentListResult = request.getResult();
                if (commentListResult != null && commentListResult.getItems() != null
                        && commentListResult.getItems().size() != 0) {
                    // A response with items and a page number allows one more page. Reply requests
                    // parse as page 0 and leave the flag unchanged.
                    if (page != 0) {
                        hasMoreComments = true;
                    }
                    // Comment rows are removed and added back as one block, so displayItems keeps
                    // them at the end.
                    displayItems.removeAll(commentItems);
                    if (page == 1) {
                        // Page 1 ensures the comment entry row exists. Adding it shifts the insert
                        // position by one.
                        boolean entryChanged = appendLoadMore(true);
                        if (entryChanged) {
                            ++resultPosition;
                        }
                        if (commentListResult.getComment_num() > 0) {
                            commentNumView.setVisibility(View.VISIBLE);
                            commentNumView.setText(DeviceUtil2.formatCount(commentListResult.getComment_num()));
                        }
                    }
                    // New comments are merged into commentItems at resultPosition, which has
                    // already been shifted when an entry row was added.
                    CommentListHelper.mergeComments(
                            commentItems,
                            commentListResult.getItems(),
                            resultPosition,
                            null,
                            xToken);
                    // The comment block returns to the end of displayItems, after the related
                    // rows.
                    displayItems.addAll(commentItems);
                    adapter.notifyDataSetChanged();
                } else {
                    if (page != 0) {
                        hasMoreComments = false;
                    }
                    // An empty page 1 still makes sure the entry row exists, marked as having no
                    // more, and hides the count.
                    if (page == 1) {
                        displayItems.removeAll(commentItems);
                        boolean entryChanged = appendLoadMore(false);
                        if (entryChanged) {
                            displayItems.addAll(commentItems);
                            adapter.notifyDataSetChanged();
                            ++resultPosition;
                        }
                        commentNumView.setVisibility(View.GONE);
                    } else {
                        // An empty later page shows a no-more-comments toast.
                        showMessage(getResources().getString(R.string.no_more_comment));
                    }
                    // The footer hides whenever a response has no items.
                    loadMoreFooter.setVisibility(View.GONE);
                }

                if (fromShareToComment) {
                    scrollToComments();
                    fromShareToComment = false;
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CommentListResult> request) {
                final int page = parsePageNumber(request.getParam().toString());
                // Updates go to the UI thread explicitly, yet the footer line after this runs on
                // whatever thread called loadFail.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Every failure shows a load-failed toast; page 1 also resets the entry
                        // row and hides the count.
                        showMessage(getResources().getString(R.string.load_fail));
                        if (page == 1) {
                            displayItems.removeAll(commentItems);
                            boolean entryChanged = appendLoadMore(false);
                            if (entryChanged) {
                                displayItems.addAll(commentItems);
                                adapter.notifyDataSetChanged();
                            }
                            commentNumView.setVisibility(View.GONE);
                        }
                        if (fromShareToComment) {
                            scrollToComments();
                            fromShareToComment = false;
                        }
                    }
                });

                loadMoreFooter.setVisibility(View.GONE);
            }
        }, CommentListResult.class, ApiUrls.commentListParser(), 259);

        IfengNewsApp.getRequestManager().addRequest(request);
    }

    /**
     * Keeps exactly one comment footer (unnamed.LoadMoreItem) at the end of commentItems. Returns true only when a
     * new entry was added.
     */
    private boolean appendLoadMore(boolean hasMore) {
        boolean changed = false;
        if (commentItems != null) {
            // An existing entry row at the tail is updated in place, so only one entry row ever
            // exists.
            if (!commentItems.isEmpty() && commentItems.get(commentItems.size() - 1) instanceof unnamed.LoadMoreItem) {
                unnamed.LoadMoreItem moreItem = (unnamed.LoadMoreItem)commentItems.get(commentItems.size() - 1);
                // The type value 12 is set again on every update, matching what addLoadMoreEntry
                // uses.
                moreItem.getData().setType(12);
                moreItem.getData().setHasMore(hasMore);
            } else {
                // A new entry row is appended at the tail of commentItems.
                addLoadMoreEntry(12, hasMore);
                changed = true;
            }
        }
        return changed;
    }

    private void addLoadMoreEntry(int status, boolean hasMore) {
        // The data object carries the type and the has-more flag for the entry row.
        LoadMoreData data = new LoadMoreData();
        data.setType(status);
        data.setHasMore(hasMore);
        unnamed.LoadMoreItem entry = new unnamed.LoadMoreItem(data, this);
        commentItems.add(entry);
    }

    private int parsePageNumber(String url) {
        int page = 0;
        try {
            Uri uri = Uri.parse(url);
            String pageStr = uri.getQueryParameter("page");
            // A missing parameter makes parseInt throw, and page stays 0.
            page = Integer.parseInt(pageStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Example: 20 rows with 6 comment rows put commentItems at rows 14 to 19, so tapping row
        // 16 requests the replies of comment index 2.
        if (displayItems.get(position) instanceof LoadMoreChildItem) {
            // Turns the list position into an index inside commentItems, which is the tail of
            // displayItems.
            loadComments(position - (displayItems.size() - commentItems.size()), TYPE_REPLY_MORE, 0);
        } else if (displayItems.get(position) instanceof CommentItemBinder) {
            CommentItemBinder replyItem = (CommentItemBinder)displayItems.get(position);
            if (!TextUtils.isEmpty(replyItem.getData().getData().getComment_id())) {
                // The menu is offset by the player height plus the status bar height.
                commentMenu.show(view, videoWrap.getHeight() + ScreenUtil.getStatusBarHeight(this), ((CommentItemBinder) displayItems.get(position)).getData());
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.replayclick)
                        .addId(replyItem.getData().getData().getComment_id())
                        .builder()
                        .runStatistics();
            }
        } else if (displayItems.get(position) instanceof unnamed.LoadMoreItem) {
            // Tapping the comment entry row opens the input panel for a new comment.
            showReplyPanel();
        }

        // copy, share, report and reply read the row from selectedIndex, so it must be set on
        // every tap.
        selectedIndex = position;
    }

    @Override
    public void onSupportViewClick(View supportButton) {
        // The support popup is offset by the status bar height alone.
        commentMenu.showSupport(supportButton, ScreenUtil.getStatusBarHeight(this));
    }

    public void copyClick(View view) {
        // The cast expects the row saved by the last onItemClick to be a comment row.
        ClipboardUtil.copyText(this, ((CommentItemBinder) displayItems.get(selectedIndex)).
                getData().getData().getComment_contents());
        commentMenu.dismiss();
        Toast.makeText(this, R.string.copy_comment, Toast.LENGTH_SHORT).show();
    }

    public void shareClick(View view){
        commentMenu.dismiss();
        if(NetworkUtils.isNetworkAvailable()){
            // The cast expects the selected row to be a comment row.
            CommentItemBean commentItemBean = (CommentItemBean) displayItems.get(selectedIndex).getData();
            if (commentItemBean != null) {
                Comment comment = new Comment();
                // The shared text is built by CommentListHelper from the rows around the selected
                // index.
                comment.setComments(CommentListHelper.getShareComments(displayItems, selectedIndex));
                ArrayList<String> images = new ArrayList<String>();
                String commentId = commentItemBean.getData().getComment_id();

                // The share dialog gets comment page type and the comment id, with no title, URL
                // or images.
                ShareDialog shareDialog = new ShareDialog(
                        this, comment, new WechatResultHandler(this),
                        "", "", "", images,
                        commentId,
                        StatisticUtil.StatisticPageType.comment,
                        1,channel);
                shareDialog.setXToken(xToken);
                shareDialog.showShareDialog(this);
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.share)
                        .addId(commentId)
                        .builder().runStatistics();
            }
        } else {
            showMessage(getResources().getString(R.string.toast_no_funcition));
        }
    }

    public void reportClick(View view) {
        commentMenu.dismiss();
        // Only comment rows can be reported; any other row type leaves commentItemBean null and
        // nothing opens.
        BaseChannelItem2 commentItem = displayItems.get(selectedIndex);
        CommentItemBean commentItemBean = null;
        if (commentItem instanceof CommentItemBinder) {
            commentItemBean = ((CommentItemBinder)commentItem).getData();
        }
        if (commentItemBean != null) {
            Intent intent = new Intent(this, AdDetailActivity.class);
            String url = AppConfig.commentReportUrl;
            String name = "";
            String content = "";
            try {
                name = URLEncoder.encode(currentVideo.getTitle(), "utf-8");
                content = URLEncoder.encode(commentItemBean.getData().getComment_contents(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The template takes the guid, the encoded title, the comment id and the encoded
            // content, in that order.
            url = String.format(url, currentVideo.getGuid(), name,
                    commentItemBean.getData().getComment_id(), content);
            intent.putExtra("URL", url);
            intent.putExtra("USE_AD_PARAMETER", false);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public void replyClick(View view) {
        commentMenu.dismiss();
        BaseChannelItem2 commentItem = displayItems.get(selectedIndex);
        if (commentItem instanceof CommentItemBinder) {
            // A non-comment row keeps the earlier pendingReply, and the panel still opens.
            pendingReply = ((CommentItemBinder)commentItem).getData();
        }
        showReplyPanel();
    }

    private void addLocalComment(CommentItemBean referenceReply, String content) {
        // A local comment first marks the existing entry row as having more.
        if (commentItems.size() >= 1 && commentItems.get(commentItems.size() - 1) instanceof unnamed.LoadMoreItem) {
            appendLoadMore(true);
        }

        // The local comment is built from account and device data, since it is shown before any
        // server echo.
        CommentItemBean localComment = new CommentItemBean();
        CommentDataBean data = new CommentDataBean();
        // A reply sits one level below the comment it answers and quotes that comment's id.
        if (referenceReply != null) {
            data.setComment_root_id(referenceReply.getData().getComment_root_id());
            data.setComment_level(referenceReply.getData().getComment_level() + 1);
            data.setQuote_id(referenceReply.getData().getComment_id());
        }
        IfengLocation location = LocationHelper.getInstance().getLocation();
        // The city is empty when no location is known.
        data.setIp_from(location == null ? "" : location.getCity());

        String defaultUserName = UserAccountPrefs.getInstance().getString("nickname");
        // The default nickname is used when the account has none.
        defaultUserName = TextUtils.isEmpty(defaultUserName) ? getResources()
                .getString(R.string.comment_default_nickname) : defaultUserName;
        localComment.setNickname(defaultUserName);

        String userIcon = UserAccountPrefs.getInstance().getString("thumbnails");
        if (!TextUtils.isEmpty(userIcon)) {
            localComment.setUserimg(userIcon);
        }

        data.setComment_contents(content);
        // add_time is stored in whole seconds since the epoch.
        data.setAdd_time("" + System.currentTimeMillis() / 1000);
        data.setDevice_type("" + Build.MODEL);
        data.setLat("" + DeviceUtil2.getLatitude());
        data.setLon("" + DeviceUtil2.getLongitude());
        localComment.setData(data);
        localComment.setCredit(new CommenterCreditBean());

        displayItems.removeAll(commentItems);
        // The comment block is lifted out, the helper places the new comment inside it, and the
        // block goes back at the tail.
        CommentListHelper.insertLocalComment(commentItems, referenceReply, localComment, xToken);
        displayItems.addAll(commentItems);
        adapter.notifyDataSetChanged();
        // The send time feeds the six-per-minute check in submitComment.
        AppConfig.commentTimes.add(System.currentTimeMillis());
    }

    public void showReplyPanel() {
        // Offline, the panel stays closed and a network toast appears.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                    R.string.network_err_message);
        } else {
            toggleCommentPanel(true);
        }
    }

    /**
     * A video layer above the list (widget.VideoLayer) starts moving: the player's seek and
     * volume gesture dialogs close, they would stay over a picture that slides away.
     */
    @Override
    public void onVideoLayerScroll() {
        if (videoPlayer != null) {
            videoPlayer.hideSeekDialog();
            videoPlayer.hideVolumeDialog();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last visible index is clamped into displayItems, because the list also counts the
        // footer row after it.
        int last = firstVisibleItem + visibleItemCount - 1;
        if (last >= displayItems.size()) {
            last = displayItems.size() - 1;
        }
        if (last < 0) {
            last = 0;
        }
        // Module 400 marks the comment area. Only the first time it scrolls into view is reported.
        if (!displayItems.isEmpty() && displayItems.get(last).getModuleID() == 400 && firstScrollReport) {
            firstScrollReport = false;
            PageStatistic.Builder builder = new PageStatistic.Builder();
            if(!TextUtils.isEmpty(refType)){
                builder.addRefType(refType);
            }
            builder.addID("video_"+videoId)
                    .addRef(pageRef)
                    .addType(StatisticUtil.StatisticPageType.comment)
                    .addSimId(simId)
                    .addRecomToken(recomToken)
                    .builder()
                    .runStatistics();
        }
        // Starts the next page when within 3 rows of the end. hasMoreComments goes false as a page
        // request starts, so scrolling does not send duplicates.
        if (hasMoreComments && firstVisibleItem + visibleItemCount + 3 >= totalItemCount
                && commentItems.size() > 0) {
            // The request asks for the page after commentPage, inserting at the end of the current
            // comment rows.
            loadComments(commentItems.size(), TYPE_PAGE, this.commentPage + 1);
        }
    }

    private void renderSubInfo(SubInfoItem subInfoItem) {
        // The container is looked up on the activity's content view on every call.
        LinearLayout container = (LinearLayout) findViewById(R.id.video_mediainfo_container);
        View convertView = null;
        // The header view is inflated once and reused when the video changes.
        if (container.getChildCount() <= 0) {
            convertView = LayoutInflater.from(this).inflate(subInfoItem.getResource(), container, false);
            container.addView(convertView);
        } else {
            convertView = container.getChildAt(0);
        }

        // The header view is refilled with the current video's publisher data.
        subInfoItem.renderConvertView(this, convertView, 0, "");
    }

    /**
     * 返回历史轨迹
     */
    private void openSourceUrl() {
        // Nothing opens when the detail supplied no back channel; any error while opening is only
        // printed.
        try {
            if (!TextUtils.isEmpty(backChannel)) {
                ActivityRouter.openChannelOrTab(this, null, backChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
