/*
 * Shows one user feed post with its author header, like or dislike state, praise avatars and a
 * paged list of comments with nested replies, and lets the user post a comment or a reply.
 * onCreate reads the intent extras, builds the header and the list, and then requests the feed
 * detail. The comment list gets the pager as its data provider only after that request succeeds;
 * page requests then come in through loadPage, which leads to loadComments and then
 * requestComments. The adapter and every popup handler share commentItems, and the handlers find
 * their item through clickedPosition, which onItemClick records. A post goes from buttonOnClick to
 * publishComment to CommentsManager.sendComment, with replyTarget set by replyClick and cleared
 * whenever the input module is hidden.
 */
package com.tortemex.news2.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.FeedsDetailBean;
import com.tortemex.news2.bean.FeedsDetailData;
import com.tortemex.news2.bean.FeedsPraise;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommentListResult;
import com.tortemex.news2.comment.CommenterCreditBean;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LikeOrDislikeView;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.ShareDialog;
import unnamed.ShareCallback;
import unnamed.WechatResultHandler;
import unnamed.TextUtil;
import unnamed.TimeFormatter;
import unnamed.ScreenUtil;
import unnamed.ClipboardUtil;
import unnamed.CommentApi;
import unnamed.FeedsDetailLauncher;
import unnamed.LocationHelper;
import unnamed.UrlUtil;
import unnamed.KeyboardUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.LoginJumper;
import unnamed.ClickSpanMovement;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.LoadableView;
import unnamed.CommentPublishListener;
import unnamed.DeviceUtil2;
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
 * The type argument CommentListResult is the result type that requestComments hands to the base
 * class's loadComplete once a page of comments has been merged into commentItems.
 */
public class UserFeedsDetailActivity extends IfengListLoadableActivity<CommentListResult>
        implements View.OnClickListener, CommentAdapter.CommentItemClickListener {
    private IfengTop topBar;
    public ImageView shareBtn;
    private ChannelList commentList;
    private TextView writerCommentButton;
    private View bottomShareButton;
    private View submitCommentButton;
    private View closeCommentButton;
    private IfengBottomToolbar bottomToolbar;
    private ImageView bottomBackButton;
    private EditText commentEditText;
    private View commentModule;
    /**
     * The comment being replied to. Null means the next post is a top-level comment on the feed.
     * replyClick sets it, and setCommentModuleVisible(false) clears it.
     */
    private CommentItemBean replyTarget;
    private LoadableViewWrapper loadableWrapper;
    /**
     * Id of the feed post. startWithArgs requires it to be non-empty. It is sent in the detail
     * URL, the report URL and the publish parameters, and statistics ids take the form "freshl_"
     * plus this id.
     */
    private String commentId;
    /**
     * Sent as comments_url when loading comments and as docUrl when publishing. It is also the key
     * for the login check and for the comment credit.
     */
    private String commentUrl;
    private CheckBox syncToPersonHomeCheckBox;
    private CommentsManager commentsManager;
    private ProgressDialog progressDialog;

    public GalleryListRecyclingImageView userHeadImg;
    public TextView userNickName;
    public TextView userLevel;
    public TextView userLocation;
    public TextView userDevice;
    public TextView refreshNewsTime;

    public TextView freshNewsExtraText;
    LikeOrDislikeView likeOrDislikeView;
    private RelativeLayout freshNewsWrapper;

    private ViewGroup headerView;
    private LinearLayout praiseListLayout;
    private View praiseLayout;
    private TextView praiseNumText;
    /**
     * Stays null until the detail request completes. The post, share, report and user-main paths
     * check it before reading the feed.
     */
    private FeedsDetailData feedsDetailData;
    private Channel channel;
    private String refSource;
    /**
     * When true, initHeaderViews opens the comment input 300 ms after setup.
     */
    private boolean popSoftInput;
    private int sourceType;
    private Args args;

    /**
     * Compared with the type argument of loadComments to pick a page of top-level comments. The
     * two sizes work only as tags that select a branch.
     */
    private final int pageSize = 10;
    /**
     * Tag for loading more replies of one comment. onItemClick passes the literal 11, which has
     * the same value.
     */
    private final int replyPageSize = 11;

    /**
     * Backing list shared with the adapter through setItems. Merges and local inserts change it in
     * place and are followed by notifyDataSetChanged.
     */
    private ArrayList<BaseChannelItem2> commentItems = new ArrayList<BaseChannelItem2>();
    private CommentAdapter commentAdapter;
    CommentPopupMenu commentPopupMenu;
    /**
     * Index into commentItems, written on every item click. The copy, share, report and reply
     * handlers read it, so they act on the item clicked last; it starts at 0.
     */
    private int clickedPosition = 0;

    /**
     * Opens the detail screen with no channel, no automatic keyboard, sourceType -1 and no args.
     */
    public static void start(Context context, String commentId, String commentUrl, String refSource) {
        startWithChannel(context, commentId, commentUrl, refSource, null, false, -1);
    }

    public static void startWithChannel(Context context, String commentId, String commentUrl, String refSource,
                                        Channel channel, boolean popSoftInput, int sourceType) {
        startWithArgs(context, commentId, commentUrl, refSource, channel, popSoftInput, sourceType, null);
    }

    /**
     * Does nothing when either commentId or commentUrl is empty. The extra keys written here must
     * match those read in initIntentData. A null args becomes a null Parcelable extra, and
     * initIntentData reads it back as null.
     */
    public static void startWithArgs(Context context, String commentId, String commentUrl, String refSource,
                                     Channel channel, boolean popSoftInput, int sourceType, Args args) {
        if (!TextUtils.isEmpty(commentId) && !TextUtils.isEmpty(commentUrl)) {
            Intent intent = new Intent(context, UserFeedsDetailActivity.class);
            intent.putExtra("comment_id_key", commentId);
            intent.putExtra("comment_url_key", commentUrl);
            intent.putExtra("pop_softinput_key", popSoftInput);
            intent.putExtra("ifeng.page.attribute.ref", refSource);
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
            intent.putExtra("extra.com.ifeng.news.args", (Parcelable) args);
            intent.putExtra("source_type", sourceType);
            context.startActivity(intent);
        }
    }

    /**
     * The theme is set before super.onCreate so the inflated views use it. initIntentData runs
     * before initHeaderViews because the header setup reads popSoftInput. commentsManager is
     * created last, and only publishComment uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.user_comment_detail_content);
        initHeaderViews();
        loadFeedsDetail();
        commentsManager = new CommentsManager();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        commentId = getIntent().getStringExtra("comment_id_key");
        commentUrl = getIntent().getStringExtra("comment_url_key");
        refSource = getIntent().getStringExtra("ifeng.page.attribute.ref");
        channel = (Channel) getExtraValue("extra.com.ifeng.news2.channel");
        popSoftInput = getIntent().getBooleanExtra("pop_softinput_key", false);
        sourceType = getIntent().getIntExtra("source_type", -1);
        args = getIntent().getParcelableExtra("extra.com.ifeng.news.args");
    }

    /**
     * Refreshes the list so items changed while the screen was hidden are redrawn, then resumes
     * the current video.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        IVideoPlayer.resumeCurrent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        IVideoPlayer.stopCurrent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentPopupMenu != null) {
            commentPopupMenu.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Every video player is released only when the user leaves with the back key; onStop only
        // stops the current one.
        super.onBackPressed();
        IVideoPlayer.releaseAll();
    }

    private void initHeaderViews() {
        // Inflated without a parent because it is added to the list as a header view further down.
        headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.user_feeds_detail_header, null);
        userHeadImg = (GalleryListRecyclingImageView) headerView.findViewById(R.id.user_head_img);
        userHeadImg.setOnClickListener(this);
        shareBtn = (ImageView) headerView.findViewById(R.id.share_btn);
        userNickName = (TextView) headerView.findViewById(R.id.user_nick_name);
        userLevel = (TextView) headerView.findViewById(R.id.user_level);
        userLocation = (TextView) headerView.findViewById(R.id.user_loc);
        userDevice = (TextView) headerView.findViewById(R.id.user_device);
        refreshNewsTime = (TextView) headerView.findViewById(R.id.refresh_news_time);
        freshNewsExtraText = (TextView) headerView.findViewById(R.id.fresh_news_extra_txt);
        // Lifts any line limit from the layout so the reply chain text shows in full.
        freshNewsExtraText.setMaxLines(Integer.MAX_VALUE);
        // The share button is found and stored but hidden, so the header has no share action of
        // its own.
        headerView.findViewById(R.id.share_btn).setVisibility(View.GONE);
        headerView.findViewById(R.id.like_or_dislike_view).setVisibility(View.VISIBLE);
        likeOrDislikeView = (LikeOrDislikeView) headerView.findViewById(R.id.like_or_dislike_view);
        freshNewsWrapper = (RelativeLayout) headerView.findViewById(R.id.fresh_news_wrapper);

        praiseLayout = headerView.findViewById(R.id.praise_layout);
        praiseLayout.setOnClickListener(this);
        praiseListLayout = (LinearLayout) headerView.findViewById(R.id.user_feeds_praise_list);
        praiseNumText = (TextView) headerView.findViewById(R.id.user_feeds_praise_num);

        loadableWrapper = ((LoadableViewWrapper) findViewById(R.id.content_wrapper));
        topBar = ((IfengTop) findViewById(R.id.user_comment_detail_top));
        topBar.setTextContent(R.string.feeds_detail);
        commentList = ((ChannelList) findViewById(R.id.content_list));
        commentList.setDivider(null);
        // Pull-to-refresh is disabled, so the list has no refresh gesture.
        commentList.setPullRefreshEnable(false);
        commentList.addHeaderView(headerView);
        // The adapter holds the same commentItems instance, which is why later in-place changes
        // only need notifyDataSetChanged.
        commentAdapter = new CommentAdapter<>(this);
        commentAdapter.setItems(commentItems);
        commentAdapter.setItemClickListener(this);
        commentList.setAdapter(commentAdapter);
        // Enables the pager so the list can ask it for comment pages once it becomes the data
        // provider.
        this.getPager().setEnabled(true);

        writerCommentButton = (TextView) findViewById(R.id.bottom_writer_comment);
        bottomShareButton = findViewById(R.id.bottom_share);
        bottomToolbar = ((IfengBottomToolbar) findViewById(R.id.bottom_bar));
        bottomBackButton = (ImageView) findViewById(R.id.bottom_back);
        commentModule = findViewById(R.id.detail_comment_module);
        // The input module starts hidden and is shown through setCommentModuleVisible.
        commentModule.setVisibility(View.GONE);
        submitCommentButton = findViewById(R.id.detail_submit_comment_button);
        closeCommentButton = findViewById(R.id.detail_close_commment_button);
        syncToPersonHomeCheckBox = (CheckBox) findViewById(R.id.cb_sny_to_person_home_page);
        syncToPersonHomeCheckBox.setVisibility(View.VISIBLE);
        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // comments are limited to 300 characters
                if (300 < s.length()) {
                    // Removing text here fires afterTextChanged again, but the length is then
                    // exactly 300, so there is no loop. For example, pasting until the text has
                    // 320 characters removes characters 300 to 319.
                    s.delete(300, s.length());
                }
            }
        });
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the module. That also clears replyTarget, so a half-started
                // reply is dropped.
                if (!hasFocus) {
                    UserFeedsDetailActivity.this.setCommentModuleVisible(false);
                }
            }
        });
        commentPopupMenu = new CommentPopupMenu(this);
        if (popSoftInput) {
            // Opens the input module 300 ms after setup when the caller asked for the keyboard.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserFeedsDetailActivity.this.setCommentModuleVisible(true);
                }
            }, 300L);
        }
    }


    private void loadFeedsDetail() {
        // The detail URL is built by formatting AppConfig.feedsDetailUrl with commentId, the login
        // uid and the token, in that order.
        loadableWrapper.showLoading();
        String loginUid = UserAccountPrefs.getInstance().getString("uid");
        String loginToken = UserAccountPrefs.getInstance().getString("token");
        String url = UrlUtil.build(String.format(AppConfig.feedsDetailUrl, commentId, loginUid, loginToken));
        RequestListener listener = new RequestListener<FeedsDetailBean>() {
            // Turns a result that lacks data, feeds or feeds data into null. A result that reaches
            // loadComplete can then be read down to the feed without further checks.
            @Override
            public void postExecut(BeanRequest<?, ?, FeedsDetailBean> response) {
                if (response.getResult() != null) {
                    if (response.getResult().getData() == null || response.getResult().getData().getFeeds() == null || response.getResult().getData().getFeeds().getData() == null) {
                        response.setResult((FeedsDetailBean) null);
                    }
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, FeedsDetailBean> response) {
                // Skips binding when the activity is already closing.
                if (!isFinishing()) {
                    loadableWrapper.showNormal();
                    feedsDetailData = response.getResult().getData();
                    FreshNewsFeed feed = feedsDetailData.getFeeds();
                    bindFeeds(feed);
                    // The comment list is connected to the pager only here, so comments are
                    // requested only for a feed that loaded.
                    commentList.setDataProvider(UserFeedsDetailActivity.this.getPager());
                    // The page statistic is reported on success and also in loadFail, so one
                    // record is made either way.
                    reportPageStatistic(commentId, refSource);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, FeedsDetailBean> response) {
                loadableWrapper.showRetry();
                reportPageStatistic(commentId, refSource);
            }
        };
        BeanRequest dataRequest = new BeanRequest(url,
                listener, FeedsDetailBean.class, ApiUrls.feedsDetailParser(), true, 259);
        IfengNewsApp.getRequestManager().addRequest(dataRequest);
    }

    private void bindFeeds(final FreshNewsFeed feed) {
        // Fills the header from the feed. The credit line is set only when a credit object exists;
        // the other fields are read from feed.getData() directly.
        userHeadImg.setImageUrl(feed.getUserimg());
        userNickName.setText(feed.getNickname());
        if (feed.getCredit() != null) {
            userLevel.setText(feed.getCredit().getUserLevel(this));
        }
        userLocation.setText(feed.getData().getIp_from());
        userDevice.setText(feed.getData().getDevice_type());
        refreshNewsTime.setText(TimeFormatter.formatTime(feed.getData().getAdd_time()));

        if (feed.getData().getComment_relation() != null) {
            // Reverses the relation list in place on the feed object itself, before the reply
            // chain text is built from the same data.
            Collections.reverse(feed.getData().getComment_relation());
        }

        // The span text is built twice: once to test whether it is empty and once to show it. When
        // it is empty, the extra text view is hidden.
        if (feed.getData().getSpanComments(this, "reply_" + commentId).length() > 0) {
            freshNewsExtraText.setVisibility(View.VISIBLE);
            freshNewsExtraText.setText(feed.getData().getSpanComments(this, "reply_" + commentId));
            freshNewsExtraText.setMovementMethod(ClickSpanMovement.getInstance());
        } else {
            freshNewsExtraText.setVisibility(View.GONE);
        }

        showExtraInfo(feed);

        // "1" means liked, "2" means disliked
        String likeInfo = CommentApi.getLikeState(feed.getData().getComment_id());
        // The locally stored state can only add a flag, never remove one. If the server says not
        // disliked and the local value is "2", the post is marked disliked. A server value of true
        // stays true whatever is stored locally.
        if (!feed.getData().isNot() && "2".equals(likeInfo)) {
            feed.getData().setNot(true);
        }

        if (!feed.getData().isLike() && "1".equals(likeInfo)) {
            feed.getData().setIsLike(true);
        }
        likeOrDislikeView.setLikeState(true, feed.getData().isLike(), feed.getData().isNot(), feed.getData().getLike_num());
        // Each state change is first written back to the feed data, then saved locally and
        // reported. Like without dislike stores a like and sends "ding". Dislike without like
        // stores a dislike and sends "cai". When both are false, the stored state is cleared.
        likeOrDislikeView.setListener(new LikeOrDislikeView.LikeStateListener() {
            @Override
            public void onStateChanged(boolean isLike, boolean isCai, String num, View view) {
                feed.getData().setIsLike(isLike);
                feed.getData().setNot(isCai);
                feed.getData().setLike_num(num);
                if (isLike && !isCai) {
                    CommentApi.saveLike(feed.getData().getComment_id());
                    CommentApi.sendLikeAction(UserFeedsDetailActivity.this, "ding", feed.getGuid(),
                            commentId, commentUrl, 1, true);
                }

                if (!isLike && !isCai) {
                    CommentApi.clearLikeState(feed.getData().getComment_id());
                }

                if (isCai && !isLike) {
                    CommentApi.saveDislike(feed.getData().getComment_id());
                    CommentApi.sendLikeAction(UserFeedsDetailActivity.this, "cai", feed.getGuid(),
                            commentId, commentUrl, 1, true);
                }
            }
        });

        // When the count is missing or empty, the whole praise row is hidden. When a count exists
        // but the list is null, the count is shown with no avatars.
        if (feed.getLike_list() != null && !TextUtils.isEmpty(feed.getLike_list().getCount())) {
            praiseNumText.setText(getString(R.string.praise_num, feed.getLike_list().getCount()));
            if (feed.getLike_list().getList() != null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                for (FeedsPraise praise : feed.getLike_list().getList()) {
                    if (praise != null) {
                        // Adds one avatar view for each non-null entry. Nothing clears
                        // praiseListLayout first, so binding the same feed again appends a second
                        // set.
                        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.praise_user_layout, null);
                        GalleryListRecyclingImageView img = (GalleryListRecyclingImageView) layout
                                .findViewById(R.id.user_head_img);
                        img.setImageUrl(praise.getImgurl());
                        praiseListLayout.addView(layout);
                    }
                }
            }
        } else {
            praiseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every pager request asks for top-level comments, using the current size of commentItems as
     * the position. It always returns false after starting the request.
     */
    @Override
    public boolean loadPage(int page, int lastItem) {
        super.loadPage(page, lastItem);
        loadComments(commentItems.size(), pageSize, page);
        return false;
    }

    // type pageSize loads a page of comments, type replyPageSize loads more replies of one comment
    private void loadComments(int position, int type, int page) {
        // Makes no request when the comment list URL is not configured.
        if (commentItems == null || TextUtils.isEmpty(AppConfig.commentListUrl)) {
            return;
        }

        StringBuilder urlBuilder = new StringBuilder(UrlUtil.build(AppConfig.commentListUrl));

        if (type == pageSize) {
            // A top-level page query adds the unencoded commentUrl, the page number and hasChild=1
            // to the base URL.
            urlBuilder.append("&comments_url=").append(commentUrl)
                    .append("&page=").append(page)
                    .append("&hasChild=1");
        } else if (type == replyPageSize) {
            // A reply request needs position to index a LoadMoreChildItem; otherwise it returns
            // without a request. A type other than 10 or 11 matches neither branch and requests
            // the bare base URL.
            if (commentItems.size() <= position) return;

            BaseChannelItem2 item = commentItems.get(position);
            if (!(item instanceof LoadMoreChildItem)) return;

            LoadMoreChildItem loadMoreChild = (LoadMoreChildItem) item;
            // Two query forms are built from the load-more item. When is_load_more_child is true,
            // pid is the item's own comment id. Otherwise pid is its quote id and lastId is its
            // comment id. Both forms add the item's level.
            if (loadMoreChild.getData().is_load_more_child()) {
                urlBuilder.append("&pid=").append(loadMoreChild.getData().getComment_id())
                        .append("&level=").append(loadMoreChild.getData().getComment_level());
            } else {
                urlBuilder.append("&pid=").append(loadMoreChild.getData().getQuote_id())
                        .append("&lastId=").append(loadMoreChild.getData().getComment_id())
                        .append("&level=").append(loadMoreChild.getData().getComment_level());
            }

            // The replymore statistic is sent before the request, so it counts taps whatever the
            // request returns.
            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.replymore)
                    .addId(loadMoreChild.getData().getComment_id())
                    .addXToken(args == null ? "" : args.getXToken())
                    .builder()
                    .runStatistics();
        }
        requestComments(urlBuilder.toString(), position);
    }

    private void requestComments(String url, final int position) {
        RequestListener<CommentListResult> requestListener = new RequestListener<CommentListResult>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CommentListResult> response) {
                // A null result, a code other than 200, or a missing or empty item list is sent to
                // loadFail from here.
                if (response.getResult() == null || response.getResult().getCode() != 200 ||
                        response.getResult().getItems() == null || response.getResult().getItems().size() == 0) {
                    loadFail(response);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CommentListResult> response) {
                if (response.getResult() != null) {
                    // The loaded comments are merged into commentItems at the requested position.
                    // For a top-level page that position is the old list size.
                    ArrayList<CommentItemBean> commentLoaded = response.getResult().getItems();
                    CommentListHelper.mergeComments(commentItems, commentLoaded, position, commentId,
                            args == null ? "" : args.getXToken());
                    // The merged list is attached to the result before the shared list is cleared,
                    // and the result then goes to the base class's loadComplete.
                    response.getResult().setTotalItems(commentItems);
                    commentItems.clear();
                    UserFeedsDetailActivity.super.loadComplete(response);
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CommentListResult> response) {
                // A null result or a non-200 code shows the load-failed message and hides the list
                // footer. A 200 with no items disables the pager, so no further pages are
                // requested, and shows the no-more-comments message. The messages go through
                // runOnUiThread so they run on the UI thread whichever thread calls loadFail.
                if (response.getResult() == null || response.getResult().getCode() != 200) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserFeedsDetailActivity.this.showMessage(getResources().getString(R.string.load_fail));
                        }
                    });
                    commentList.getFooter().setVisibility(View.GONE);
                } else {
                    getPager().setEnabled(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserFeedsDetailActivity.this.showMessage(getResources().getString(R.string.no_more_comment));
                        }
                    });
                }
            }
        };

        BeanRequest commentRequest = new BeanRequest<>(url,
                requestListener, CommentListResult.class, ApiUrls.commentListParser(),
                259);
        IfengNewsApp.getRequestManager().addRequest(commentRequest);
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onClick(View view) {
        // A tap on the header avatar opens the author's page, and a tap on the praise row opens
        // the praise list.
        switch (view.getId()) {
            case R.id.user_head_img:
                openUserMain();
                break;
            case R.id.praise_layout:
                openPraiseList();
                break;
            default:
                break;
        }
    }

    /**
     * The praise list screen receives only commentId and loads its own data.
     */
    private void openPraiseList() {
        Intent intent = new Intent(this, PraiseDetailActivity.class);
        intent.putExtra(PraiseDetailActivity.COMMENT_ID_EXTRA, commentId);
        startActivity(intent);
    }

    private void openUserMain() {
        // Ignored until the feed detail has loaded, because the author's guid comes from it.
        if (feedsDetailData != null) {
            UserMainActivity.openUserMain(this, feedsDetailData.getFeeds().getGuid(), "reply_" + commentId);
        }
    }

    /**
     * The position must index commentItems. A load-more item requests its replies with type 11 and
     * page 0. A comment item with a non-empty id opens the popup below the top bar and status bar
     * and sends a replayclick statistic. The position is recorded in every case, including clicks
     * that open nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (commentItems.get(position) instanceof LoadMoreChildItem) {
            loadComments(position, 11, 0);
        } else if (commentItems.get(position) instanceof CommentItemBinder) {
            CommentItemBinder item = (CommentItemBinder) commentItems.get(position);
            if (!TextUtils.isEmpty(item.getData().getData().getComment_id())) {
                commentPopupMenu.show(view, topBar.getHeight() + ScreenUtil.getStatusBarHeight(this),
                        ((CommentItemBinder) commentItems.get(position)).getData());
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.replayclick)
                        .addId(item.getData().getData().getComment_id())
                        .addXToken(args == null ? "" : args.getXToken())
                        .builder().runStatistics();
            }
        }
        this.clickedPosition = position;
    }

    @Override
    public void onSupportViewClick(View view) {
        commentPopupMenu.showSupport(view, ScreenUtil.getStatusBarHeight(this));
    }

    public void copyClick(View view) {
        // Assumes the clicked item is a reply item. The menu opens only for CommentItemBinder, so
        // the cast holds when called from it.
        ClipboardUtil.copy(this, ((CommentItemBinder) commentItems.get(clickedPosition)).getData().getData()
                .getComment_contents());
        // The popup is dismissed only after the text has been copied.
        commentPopupMenu.dismiss();
        Toast.makeText(this, R.string.copy_comment, Toast.LENGTH_SHORT).show();
    }

    public void shareClick(View view) {
        // The popup closes first, so it is gone even when there is no network.
        commentPopupMenu.dismiss();
        if (NetworkUtils.isNetworkAvailable()) {
            // The item's data is cast to CommentItemBean. The share text comes from
            // getShareComments for the clicked position, and the image list stays empty.
            CommentItemBean bean = (CommentItemBean) commentItems.get(clickedPosition).getData();
            if (bean != null) {
                Comment comment = new Comment();
                comment.setComments(CommentListHelper.getShareComments(commentItems, clickedPosition));
                ArrayList<String> imgURLs = new ArrayList<String>();
                String comment_id = bean.getData().getComment_id();
                ShareDialog share = new ShareDialog(this, comment, new WechatResultHandler(this),
                        "", "", "", imgURLs,
                        comment_id, StatisticUtil.StatisticPageType.comment, 1, channel);
                share.setXToken(args == null ? "" : args.getXToken());
                share.showShareDialog(this);
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.share)
                        .addId(comment_id).builder().runStatistics();
            }
        } else {
            showMessage(getResources().getString(R.string.toast_no_funcition));
        }

    }

    public void reportClick(View view) {
        commentPopupMenu.dismiss();
        // Only a comment item yields a comment to report; for any other item type nothing happens
        // beyond closing the popup.
        BaseChannelItem2 commentItem = commentItems.get(clickedPosition);
        CommentItemBean replyComment = null;
        if (commentItem instanceof CommentItemBinder) {
            replyComment = ((CommentItemBinder) commentItem).getData();
        }
        if (replyComment != null) {
            Intent intent = new Intent(this, AdDetailActivity.class);
            String url = AppConfig.reportUrl;
            String name = "";
            String content = "";
            // Both values are URL-encoded as UTF-8, so "a b" becomes "a+b". The document name
            // stays empty when the feed has not loaded, and both stay empty if encoding throws.
            try {
                if (feedsDetailData != null) {
                    name = URLEncoder.encode(feedsDetailData.getFeeds().getData().getDoc_name(), "utf-8");
                }
                content = URLEncoder.encode(replyComment.getData().getComment_contents(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // AppConfig.reportUrl is filled with commentId, the encoded document name, the
            // reported comment's id and the encoded content, in that order. The page opens in
            // AdDetailActivity with its ad parameter turned off.
            intent.putExtra("URL", String.format(url, commentId, name, replyComment.getData().getComment_id(), content));
            intent.putExtra("USE_AD_PARAMETER", false);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public void replyClick(View view) {
        commentPopupMenu.dismiss();
        BaseChannelItem2 commentItem = commentItems.get(clickedPosition);
        if (commentItem instanceof CommentItemBinder) {
            // For any other item type, replyTarget keeps its previous value, which is null after
            // the module was last hidden.
            replyTarget = ((CommentItemBinder) commentItem).getData();
        }
        // The input opens only when the network is available; otherwise a network error toast is
        // shown and the target is kept.
        showCommentInput();
    }

    /**
     * Each button is identified by comparing the view reference with the views stored in
     * initHeaderViews.
     */
    public void buttonOnClick(View view) {
        if (view == writerCommentButton) {
            showCommentInput();
            return;
        }
        if (view == closeCommentButton) {
            setCommentModuleVisible(false);
            return;
        }
        if (view == submitCommentButton) {
            // The post is sent only when requireLogin returns true.
            if (IfengBottomToolbar.requireLogin(this, commentUrl)) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastHelper.getInstance(this)
                            .showControl(R.drawable.toast_slice_wrong, R.string.network_err_title,
                                    R.string.network_err_message);
                    return;
                }
                // publishComment receives replyTarget before the module is hidden, because hiding
                // sets replyTarget to null.
                publishComment(replyTarget);
                setCommentModuleVisible(false);
                return;
            }
        } else if (view == bottomShareButton) {
            // Sharing needs both a network connection and a loaded feed; otherwise the no-function
            // message is shown.
            if (NetworkUtils.isNetworkAvailable() && feedsDetailData != null) {
                ArrayList<String> urlList = new ArrayList<String>();
                urlList.add(feedsDetailData.getFeeds().getData().getDoc_thumbnail());
                ShareDialog bottomShare = new ShareDialog(this, new WechatResultHandler(this),
                        feedsDetailData.getFeeds().getShare_url(), feedsDetailData.getFeeds().getData().getComment_contents(),
                        feedsDetailData.getFeeds().getData().getDoc_name(),
                        urlList, commentId,
                        StatisticUtil.StatisticPageType.other,
                        BaseShareUtil.ArticleType.other,
                        channel == null ? null :
                                "theme".equals(channel.getType()) ? StatisticUtil.TagId.t30 : null,
                        channel);
                bottomShare.setShowFromBottom(true);
                bottomShare.showShareDialog(this);
            } else {
                showMessage(getResources().getString(R.string.toast_no_funcition));
                return;
            }
        } else if (view == bottomBackButton) {
            finish();
            // The closing animation runs in the opposite direction to the one used when
            // reportClick opens a page.
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    private void showCommentInput() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.getInstance(this)
                    .showControl(R.drawable.toast_slice_wrong, R.string.network_err_title,
                            R.string.network_err_message);
        } else {
            setCommentModuleVisible(true);
        }
    }

    /**
     * Showing the module hides the sync checkbox when a reply target is set, because a reply is
     * never synced. Hiding it clears replyTarget and shows the checkbox again, so the next open
     * starts as a top-level post. The keyboard is shown or hidden to match.
     */
    private void setCommentModuleVisible(boolean visible) {
        if (visible) {
            commentModule.setVisibility(View.VISIBLE);
            if (replyTarget != null) {
                syncToPersonHomeCheckBox.setVisibility(View.GONE);
            }
        } else {
            commentModule.setVisibility(View.GONE);
            replyTarget = null;
            syncToPersonHomeCheckBox.setVisibility(View.VISIBLE);
        }
        KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentEditText, visible);
    }

    public void publishComment(final CommentItemBean replyTo) {
        // Nothing happens until the feed detail has loaded, because most parameters are read from
        // it.
        if (feedsDetailData != null) {
            String quoteId = null;
            StatisticUtil.StatisticRecordAction recordAction = StatisticUtil.StatisticRecordAction.follow;
            String docId = commentId;
            // For a reply, docId and quoteId both become the target's comment id and the statistic
            // action becomes reply. Otherwise docId stays commentId and the action is follow.
            if (replyTo != null) {
                docId = replyTo.getData().getComment_id();
                recordAction = StatisticUtil.StatisticRecordAction.reply;
                quoteId = docId;
            }
            String comment = commentEditText.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                ToastHelper.getInstance(this)
                        .showControl(R.drawable.toast_slice_wrong,
                                R.string.toast_edit_empty_title,
                                R.string.toast_edit_empty_content);
                return;
            }

            String channelType = "";
            String theme = "";
            if (channel != null) {
                if ("theme".equals(channel.getType())) {
                    channelType = TextUtil.transform(channel.getName(), "htkey_", "#");
                    theme = StatisticUtil.TagId.t30.toString();
                } else {
                    channelType = channel.getId();
                }
            }
            // The statistic is sent before the rate check below, so an attempt that is refused
            // still records an action.
            new ActionStatistic.Builder()
                    .addId("freshl_" + docId)
                    .addType(recordAction).addCh(channelType)
                    .addTag(theme)
                    .addXToken(args == null ? "" : args.getXToken())
                    .builder()
                    .runStatistics();
            // Angle brackets become spaces, so "a<b>" becomes "a b ".
            final String finalComment = comment.replaceAll("<", " ").replaceAll(">", " ");
            // at most six comments may be published within one minute
            if (AppConfig.commentPublishTimes.size() >= 6) {
                // AppConfig.commentPublishTimes is a shared list with the oldest time first. With
                // six or more entries, a post is refused while the oldest is under 60000 ms old;
                // otherwise the oldest is dropped and the post goes ahead. For example, with posts
                // at 0 s to 50 s in steps of 10 s, a post at 55 s is refused and one at 61 s is
                // allowed.
                if (System.currentTimeMillis() - AppConfig.commentPublishTimes.get(0) < 60000L) {
                    ToastHelper.getInstance(this)
                            .showControl(R.drawable.toast_slice_wrong,
                                    R.string.toast_publish_fail_title,
                                    R.string.toast_publish_frequently);
                    return;
                }
                AppConfig.commentPublishTimes.remove(0);
            }

            Map params = new HashMap<String, String>();

            // The checkbox sets isSync, but a reply overwrites it with "0" just below.
            if (syncToPersonHomeCheckBox.isChecked()) {
                params.put("isSync", "1");
            } else {
                params.put("isSync", "0");
            }

            if (replyTo != null) {
                params.put("isSync", "0");
                // A reply is one level deeper than its target; a target at level 1 gives a
                // comment_level of "2". A top-level post sends the feed guid as parent_guid
                // instead.
                params.put("comment_level", String.valueOf(replyTo.getData().getComment_level() + 1));
                params.put("comment_root_id", replyTo.getData().getComment_root_id());
                params.put("quoteId", quoteId);
            } else {
                params.put("parent_guid", feedsDetailData.getFeeds().getGuid());
            }

            params.put("comment_id", commentId);
            params.put("lon", DeviceUtil2.getLongitude());
            params.put("lat", DeviceUtil2.getLatitude());
            params.put("location", CommentsManager.getLocation());
            params.put("device_type", Build.MODEL + "");
            params.put("isTrends", "1");
            params.put("userimg", UserAccountPrefs.getInstance().getString("thumbnails"));

            params.put("sub_id", feedsDetailData.getFeeds().getData().getSub_id());
            params.put("sub_name", feedsDetailData.getFeeds().getData().getSub_name());
            params.put("sub_type", feedsDetailData.getFeeds().getData().getSub_type());
            if (!(TextUtils.isEmpty(feedsDetailData.getFeeds().getData().getThemesJson()))) {
                params.put("theme", feedsDetailData.getFeeds().getData().getThemesJson());
            }

            // The document type and link are sent only when the feed has a link.
            if (feedsDetailData.getFeeds().getData().getLink() != null) {
                params.put("doc_type", feedsDetailData.getFeeds().getData().getLink().getType());
                params.put("doc_link", feedsDetailData.getFeeds().getData().getLink().getUrl());
            }
            params.put("doc_thumbnail", feedsDetailData.getFeeds().getData().getDoc_thumbnail());
            params.put("titleStr", feedsDetailData.getFeeds().getData().getDoc_name());

            params.put("docUrl", commentUrl);
            params.put("content", finalComment);
            // The same link type and URL are sent a second time under the keys linkUrl and type.
            if (feedsDetailData.getFeeds().getData().getLink() != null) {
                params.put("linkUrl", feedsDetailData.getFeeds().getData().getLink().getUrl());
                params.put("type", feedsDetailData.getFeeds().getData().getLink().getType());
            }
            params.put("docId", commentId);
            // The skey is derived from the feed's document name and commentUrl.
            params.put("skey", commentsManager.getSkey(feedsDetailData.getFeeds().getData().getDoc_name(), commentUrl));
            commentsManager.sendComment(params, new CommentPublishListener() {
                @Override
                public void onPreExecute() {
                    showProgress(getResources().getString(R.string.toast_pre_load));
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess() {
                    dismissProgress();
                    ToastHelper.getInstance(UserFeedsDetailActivity.this)
                            .showControl(R.drawable.toast_slice_right,
                                    R.string.toast_publish_success_title,
                                    R.string.toast_publish_success_content);
                    // On success the new comment is shown locally and the input is cleared. This
                    // listener holds the sent text in finalComment and the reply target in
                    // replyTo.
                    appendLocalComment(replyTo, finalComment);
                    commentEditText.setText("");
                    UserCreditManager.addCreditOnceByUrl(UserFeedsDetailActivity.this.context,
                            UserCreditManager.CreditType.addByComment, commentUrl);
                    UserFeedsDetailActivity.this.postCommentEvent();
                }

                @Override
                public void onFail(int statusType, String errorMessage) {
                    dismissProgress();
                    // Only status 100 records the attempt for the rate limit. 115 opens the login
                    // dialog, 117 opens the login screen, and every other status shows the generic
                    // failure toast.
                    if (statusType == 100) {
                        AppConfig.commentPublishTimes.add(System.currentTimeMillis());
                        ToastHelper.getInstance(UserFeedsDetailActivity.this)
                                .showControl(R.drawable.toast_slice_wrong,
                                        R.string.toast_publish_fail_title,
                                        R.string.toast_publish_fail_content_1);
                    } else if (statusType == 115) {
                        IfengBottomToolbar.showLoginDialog(UserFeedsDetailActivity.this,
                                TextUtils.isEmpty(commentId) ? "" : commentId);
                    } else if (statusType == 117) {
                        LoginJumper.startLogin(UserFeedsDetailActivity.this);
                    } else {
                        ToastHelper.getInstance(UserFeedsDetailActivity.this)
                                .showControl(R.drawable.toast_slice_wrong,
                                        R.string.toast_publish_fail_title,
                                        R.string.toast_publish_fail_content);
                    }
                }
            });
        }
    }

    private void showProgress(String msg) {
        // The dialog can be cancelled, and cancelling dismisses it. Each call replaces the stored
        // reference, so dismissProgress closes only the latest dialog.
        progressDialog = ProgressDialog.show(UserFeedsDetailActivity.this, "", msg, true,
                true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // shows the just published comment in the list without reloading it
    private void appendLocalComment(CommentItemBean replyTo, String comment_contents) {
        // A reply copies the target's root id, sets its level to the target's plus one, and uses
        // the target's id as quote id. A top-level comment leaves those fields unset.
        CommentItemBean localItem = new CommentItemBean();
        CommentDataBean data = new CommentDataBean();

        if (replyTo != null) {
            String rootId = replyTo.getData().getComment_root_id();
            data.setComment_root_id(rootId);
            data.setComment_level(replyTo.getData().getComment_level() + 1);
            data.setQuote_id(replyTo.getData().getComment_id());
        }
        IfengLocation location = LocationHelper.getInstance().getLocation();
        String ip_from = "";
        // The location is the current city, or empty when no location is known.
        if (location != null) {
            ip_from = location.getCity();
        }

        data.setIp_from(ip_from);

        String nickname = UserAccountPrefs.getInstance().getString("nickname");
        // When no nickname is stored, the default comment nickname is used.
        if (TextUtils.isEmpty(nickname)) {
            nickname = getResources().getString(R.string.comment_default_nickname);
        }
        localItem.setNickname(nickname);

        String userImg = UserAccountPrefs.getInstance().getString("thumbnails");
        if (!TextUtils.isEmpty(userImg)) {
            localItem.setUserimg(userImg);
        }
        data.setComment_contents(comment_contents);
        // The time is stored in whole seconds as a string, so 12345678 ms becomes "12345".
        String addTime = System.currentTimeMillis() / 1000L + "";
        data.setAdd_time(addTime);
        data.setDevice_type(Build.MODEL + "");
        data.setLat(DeviceUtil2.getLatitude() + "");
        data.setLon(DeviceUtil2.getLongitude() + "");

        localItem.setData(data);
        localItem.setCredit(new CommenterCreditBean());
        // The bean is placed relative to replyTo inside commentItems, and the list is then
        // redrawn.
        CommentListHelper.insertLocalComment(commentItems, replyTo, localItem,
                args == null ? "" : args.getXToken());
        commentAdapter.notifyDataSetChanged();
        // A successful post counts toward the limit of six posts per minute that publishComment
        // checks.
        AppConfig.commentPublishTimes.add(System.currentTimeMillis());
    }

    private void reportPageStatistic(String commentId, String refSource) {
        String feedsType = null;

        // The chain is wrapped in a try block because this method is also called from the detail
        // failure path. There feedsDetailData can be null, and the caught exception leaves
        // feedsType null.
        try {
            feedsType = feedsDetailData.getFeeds().getData().getType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "slide", "phvideo" and "doc" map to the picture, video and article page types. Null or
        // any other value maps to other.
        StatisticUtil.StatisticPageType pageType =
                "slide".equals(feedsType) ? StatisticUtil.StatisticPageType.sns_pic :
                        "phvideo".equals(feedsType) ? StatisticUtil.StatisticPageType.sns_video :
                                "doc".equals(feedsType) ? StatisticUtil.StatisticPageType.sns_article :
                                        StatisticUtil.StatisticPageType.other;

        Intent intent = getIntent();
        // The show type and source extras are not written by startWithArgs; when absent, they are
        // sent as empty strings.
        String type = intent.getStringExtra("extra.com.ifeng.news.showtype");
        String src = intent.getStringExtra("ifeng.page.attribute.src");
        PageStatistic.newPageStatistic()
                .addID("freshl_" + commentId)
                .addRef(refSource)
                .addXtoken(args == null ? "" : args.getXToken())
                .addType(pageType)
                .addShowType(!TextUtils.isEmpty(type) ? type : "")
                .addSrc(!TextUtils.isEmpty(src) ? src : "")
                .addTag(StatisticUtil.TagId.t28.toString())
                .start();

    }


    private void showExtraInfo(FreshNewsFeed feed) {
        // The extra content is bound only when the feed has data. Position 0 and the header's
        // wrapper layout are passed along.
        if (feed.getData() != null) {
            FeedsDetailLauncher.bindFeedsContent(this, feed, channel, 0, freshNewsWrapper, args);
        }
    }

}
