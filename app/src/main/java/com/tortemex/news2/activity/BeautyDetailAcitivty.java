/*
 * Shows the detail page for one beauty item: a header with its image, text, support and dislike
 * counts and quick-share buttons, then a paged list of hottest and newest comments, a bottom
 * toolbar and a comment panel that starts hidden. The item comes from the launching intent as a
 * serialized bean, or else is fetched from a detail URL; loadContent then fills the header, checks
 * the collection state and asks CommentsManager for the first comment page. CommentsManager
 * reports back through postExecut, loadComplete and loadFail. The refreshing flag decides whether
 * a result replaces the lists or is appended as the next page, and page holds the next page number
 * to request. Comments posted here are shown at once, kept in popupComments and written to the
 * local comment database in finish, so a later visit merges them back in through cachedComments.
 */
package com.tortemex.news2.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AllComments;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.CommentsData;
import com.tortemex.news2.bean.ParentComment;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.BeautyDetailBean;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.ListViewWithFlingDetector;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ActivityRouter;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.CateIdEncoder;
import unnamed.ClipboardUtil;
import unnamed.CollectionManager;
import unnamed.CommentAdapter;
import unnamed.CommentApi;
import unnamed.CommentDbManager;
import unnamed.CommentShareBitmap;
import unnamed.DeviceInfoUtils;
import com.bumptech.glide.request.RequestListener;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.ShareAlert;
import com.bumptech.glide.request.target.Target;
import unnamed.KeyboardUtil;
import unnamed.LoadListener;
import unnamed.NetworkUtils;
import unnamed.NumberFormatUtil;
import unnamed.RetryListener;
import unnamed.ResponseCallback;
import unnamed.ShareConfig;
import unnamed.ShareDialog;
import unnamed.ShareManager;
import unnamed.ShareReporter;
import unnamed.ShareResultAction;
import unnamed.SupportAnimationPopup;
import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;
import unnamed.ToastHelper;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.WechatResultHandler;
import unnamed.WindowUtil;

/**
 * 「悦美」的详情页
 */
@NBSInstrumented
public class BeautyDetailAcitivty extends AppBaseActivity implements
        AdapterView.OnItemClickListener,
        LoadListener<CommentsData>, SwipeCallback {
    private ImageView backButton;

    private View headerView;
    private View closeButton;
    private View shareButton;
    private View submitButton;
    private View defaultImageLayout;
    private View loadMoreView;
    private View commentNumWrapper;
    private View commentModule;

    private TextView contentText;
    private TextView commentNumText;
    private TextView supportCountText;
    private TextView dislikeCountText;
    private TextView writerCommentText;

    private ImageView collectionImage;
    private ImageView beautyImage;
    private ImageView supportImage;
    private ImageView dislikeImage;
    private ImageView shareWechatButton;
    private ImageView shareFriendButton;
    private ImageView shareBlotButton;

    /**
     * Both boxes are reset from the stored isPengyouOpen and isWeiboOpen preferences each time
     * setCommentPanelVisible opens the panel.
     */
    private CheckBox shareToPengyouBox;
    private CheckBox shareToWeiboBox;

    private EditText commentEditText;

    private LoadableViewWrapper loadableWrapper;
    private IfengBottomToolbar bottomToolbar;
    private ListViewWithFlingDetector listView;
    private CommentAdapter commentAdapter;

    /**
     * After readIntent this is never null when an intent exists, because a missing extra is
     * replaced by an empty Channel. Statistics and sharing read its id.
     */
    private Channel channel;

    protected SharedPreferences prefs;

    /**
     * Mirrors whether the item is in the user's collection. checkCollectionState sets it, the add
     * and delete callbacks update it, and toggleCollection reads it to choose between adding and
     * deleting.
     */
    private boolean collected;
    protected boolean weiboOpen;
    protected boolean pengyouOpen;
    /**
     * Lets loadComplete and loadFail add the blank spacer footer only once, whichever of them runs
     * first.
     */
    private boolean footerAdded;
    /**
     * Set by onScroll before it asks for another page and cleared at the end of loadComplete and
     * loadFail, so at most one load-more request is pending at a time.
     */
    private boolean loadingMore;
    /**
     * True from onCreate until the first load-more request. While true, loadComplete replaces the
     * comment lists; once false, it appends pages.
     */
    private boolean refreshing;
    /**
     * Set when a load-more page comes back empty, which stops onScroll from requesting more.
     * onScroll clears it again once the bottom row is no longer visible.
     */
    private boolean noMoreComments;
    /**
     * Set by the launching intent. It adds the t45 tag to the page statistic and makes
     * loadComplete jump the list to position 2 while refreshing is still true.
     */
    private boolean fromShareToComment;
    /**
     * Set while a comment popup is open. The next ACTION_DOWN on the list clears it and resets
     * touchY.
     */
    private boolean popupShowing;

    /**
     * Y of the last ACTION_UP on the list, relative to the list. showCommentPopup uses it when
     * there is no room above the tapped row.
     */
    private int touchY;
    /**
     * These three sizes are computed once by computePopupSize and shared by every comment popup.
     */
    private int popupWidth;
    private int popupHeight;
    private int popupOffset;

    private CommentsManager commentsManager;
    private SwipeGestureDetector gestureDetector;

    private BeautyItemBean beautyItem;
    private String detailUrl;

    /**
     * The latest comment result. Its count and join_count are raised locally when the user posts
     * or supports a comment, so the shown numbers change without a reload.
     */
    private CommentsData commentsData;
    // 本地缓存的评论
    private ArrayList<Comment> cachedComments;
    // 暂存的最新评论
    private ArrayList<Comment> newestComments;
    /**
     * Both lists are the objects handed to commentAdapter in initViews. They are only cleared and
     * refilled in place, never replaced, so the adapter always sees the current data.
     */
    private ArrayList<Comment> hottestComments;
    /**
     * Comments posted during this visit, newest first. loadComplete re-adds them on top after a
     * refresh, and finish writes them to CommentDbManager.
     */
    private ArrayList<Comment> popupComments;

    /**
     * Starts at 1 and goes up by one after each page that loadComplete shows, so the next
     * loadComments call asks for the following page.
     */
    private int page = 1;
    /**
     * The comment being replied to. When it is null, sendComment posts a top-level comment with an
     * empty quoteId. addLocalComment sets it back to null after a post succeeds.
     */
    private Comment replyTarget = null;
    /**
     * Filled by sendComment after angle brackets are replaced, and read by addLocalComment when
     * the post succeeds.
     */
    private String commentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The NBS tracing calls bracket the real work of each lifecycle method so the monitoring
        // library can time it.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_beauty);
        // The two share flags are read before initViews; setCommentPanelVisible reads them again
        // later.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        weiboOpen = prefs.getBoolean("isWeiboOpen", false);
        pengyouOpen = prefs.getBoolean("isPengyouOpen", false);
        // readIntent has to run before initViews, because adjustImageHeight and loadContent inside
        // initViews read beautyItem and detailUrl.
        readIntent();
        computePopupSize();
        loadingMore = false;
        // Set before initViews starts the first comment request, so that first result is treated
        // as a refresh that fills empty lists.
        setRefreshing(true);
        initViews();
        // Created after the views exist. dispatchTouchEvent checks it for null, so touches that
        // arrive earlier still reach the views.
        gestureDetector = SwipeGestureDetector.createVelocityDetector(this);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only a BeautyItemBean is accepted from the serializable extra. Any other type leaves
            // beautyItem null, and loadContent then falls back to detailUrl.
            fromShareToComment = intent.getBooleanExtra("extra.com.ifeng.news2.from_share_to_comment", false);
            Serializable serializableExtra = intent.getSerializableExtra("beaauty.detail.bean");
            if (serializableExtra != null && serializableExtra instanceof BeautyItemBean) {
                beautyItem = (BeautyItemBean) serializableExtra;
            }

            channel = intent.getParcelableExtra("extra.com.ifeng.news2.channel");
            channel = (channel != null) ? channel : new Channel();
        }
        // Used only when no bean was passed: loadContent then fetches the item from this URL.
        detailUrl = intent.getStringExtra("beaauty.detail.url");
    }

    private void sendPageStatistic() {
        if (getIntent() != null) {
            // The id is null when the item has not been loaded yet, for example when the page was
            // opened from a URL and the request is still pending.
            String itemId = beautyItem != null ? beautyItem.getBeautyItemId() : null;
            String tag = pageBean.getTag();
            // When opened from a share-to-comment action, t45 is appended to any incoming tag with
            // a "|" separator. For example a tag "abc" becomes "abc|" followed by t45, and an
            // empty tag becomes t45 alone. A non-empty result is then run through CateIdEncoder.
            if (fromShareToComment) {
                if (TextUtils.isEmpty(tag)) {
                    tag = StatisticUtil.TagId.t45.toString();
                } else {
                    tag = tag + "|" + StatisticUtil.TagId.t45.toString();
                }
            }
            if (!TextUtils.isEmpty(tag)) {
                tag = CateIdEncoder.encode(tag);
            }
            statisticPageBean.setId(itemId);
            statisticPageBean.setType(StatisticUtil.StatisticPageType.article.toString());
            statisticPageBean.setTag(tag);
            // The statistic is sent each time loadContent runs with a bean, which includes the
            // second pass after a detail URL load succeeds.
            PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();

        }
    }

    private void computePopupSize() {
        // The popup is 86% of the screen width, its height keeps a 92:471 ratio, and the offset is
        // a fifth of the height. With a 1080 px screen: width = 928, height = 928*92/471 = 181,
        // offset = 36.
        popupWidth = (int) (DeviceInfoUtils.getScreenWidth(this) * 0.86);
        popupHeight = popupWidth * 92 / 471;
        popupOffset = (int) (popupHeight / 5.0);
    }

    /**
     * 初始化activity中的各种控件
     */
    private void initViews() {
        // The list is built in code and wrapped in LoadableViewWrapper, which switches between the
        // list, a loading view and a retry view.
        listView = new ListViewWithFlingDetector(this);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0));
        loadableWrapper = new LoadableViewWrapper(this, listView);
        loadableWrapper.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                // On retry the loading view is shown and loadContent runs again, which repeats
                // either the rendering or the detail URL request.
                if (loadableWrapper != null) {
                    loadableWrapper.showLoading();
                }
                loadContent();
            }
        });

        // 获取页面跟布局进行添加ListView
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        LinearLayout wrapper = (LinearLayout) findViewById(R.id.layout_wrapper);
        wrapper.addView(loadableWrapper, params);

        // The night-mode flag is read only here, so the list background does not change if the
        // mode changes while this screen is open.
        if (AppConfig.isNightMode) {
            listView.setBackgroundColor(getResources().getColor(R.color.beauty_detail_bg_night));
        } else {
            listView.setBackgroundColor(Color.WHITE);
        }

        listView.setDividerHeight(0);
        // This call replaces the transparent selector set a few lines earlier.
        listView.setSelector(R.color.white);

        // 加载更多布局
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null);

        // 加载ListHeader
        headerView = LayoutInflater.from(this).inflate(R.layout.view_detail_beauty, null);
        contentText = (TextView) headerView.findViewById(R.id.txt_content);
        defaultImageLayout = headerView.findViewById(R.id.layout_defautl_image);
        // This sizes the placeholder early, and only when the bean came with the intent. When the
        // item is loaded from a URL, loadContent calls it again once beautyItem exists.
        adjustImageHeight();
        beautyImage = (ImageView) headerView.findViewById(R.id.img_beauty);
        dislikeImage = (ImageView) headerView.findViewById(R.id.img_tag_dislike);

        supportImage = (ImageView) headerView.findViewById(R.id.img_tag_support);
        // One listener instance serves both the support and the dislike images; it tells them
        // apart by view id.
        SupportDislikeListener supportListener = new SupportDislikeListener();

        supportImage.setOnClickListener(supportListener);
        dislikeImage.setOnClickListener(supportListener);

        supportCountText = (TextView) headerView.findViewById(R.id.txt_support_cnt);
        dislikeCountText = (TextView) headerView.findViewById(R.id.txt_dislike_cnt);
        shareWechatButton = (ImageView) headerView.findViewById(R.id.img_quick_share_wechat);
        shareFriendButton = (ImageView) headerView.findViewById(R.id.img_quick_share_friend);
        shareBlotButton = (ImageView) headerView.findViewById(R.id.img_quick_share_blot);
        // All three quick-share icons use the same listener, which picks the target by view id.
        shareWechatButton.setOnClickListener(shareClickListener);
        shareFriendButton.setOnClickListener(shareClickListener);
        shareBlotButton.setOnClickListener(shareClickListener);

        beautyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // If beautyItem is null, an empty id is passed.
                ActivityRouter.openBeautyPopup(BeautyDetailAcitivty.this, beautyItem, beautyItem != null ? beautyItem.getBeautyItemId() : "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The header becomes position 0 of the list. This shifts comment positions by one, which
        // matters for the setSelection calls and the onScroll check.
        listView.addHeaderView(headerView);

        // 评论列表相关
        newestComments = new ArrayList<Comment>();
        hottestComments = new ArrayList<Comment>();
        commentsManager = new CommentsManager();
        commentAdapter = new CommentAdapter(this);
        // The adapter keeps these list objects. Every later change updates them in place and then
        // calls notifyDataSetChanged.
        commentAdapter.setComments(newestComments);
        commentAdapter.setHotComments(hottestComments);
        listView.setAdapter(commentAdapter);

        // 主贴评论框面板
        commentModule = this.findViewById(R.id.detail_comment_module);
        // The comment panel starts hidden and the bottom toolbar visible. setCommentPanelVisible
        // swaps the two.
        commentModule.setVisibility(View.GONE);
        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
        submitButton = this.findViewById(R.id.detail_submit_comment_button);
        closeButton = this.findViewById(R.id.detail_close_commment_button);
        shareToPengyouBox = (CheckBox) findViewById(R.id.share_to_pengyou);
        shareToWeiboBox = (CheckBox) findViewById(R.id.share_to_weibo);

        // 底部工具条
        bottomToolbar = (IfengBottomToolbar) findViewById(R.id.detail_tabbar);
        backButton = (ImageView) bottomToolbar.findViewById(R.id.bottom_back);
        shareButton = bottomToolbar.findViewById(R.id.bottom_share);
        collectionImage = (ImageView) bottomToolbar.findViewById(R.id.bottom_collection);
        writerCommentText = (TextView) bottomToolbar.findViewById(R.id.bottom_writer_comment);

        commentNumWrapper = findViewById(R.id.comment_num_wraper);
        commentNumText = (TextView) findViewById(R.id.comment_num);
        // The count label stays hidden until loadComplete receives a positive join count.
        commentNumText.setVisibility(View.GONE);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Nothing loads while the header is the first visible row, so a short list that
                // fits on screen does not page automatically.
                if (firstVisibleItem == 0) return;
                // A new page is requested only during an active scroll, with the last row visible,
                // no request pending and more comments possibly left. refreshing is switched off
                // first so loadComplete appends the result.
                if (scrollState != SCROLL_STATE_IDLE
                        && firstVisibleItem
                        + visibleItemCount == totalItemCount
                        && !loadingMore && !noMoreComments) {
                    try {
                        loadingMore = true;
                        loadMoreView.setVisibility(View.VISIBLE);
                        setRefreshing(false);
                        // Any exception here, for example from a null beautyItem, is printed and
                        // swallowed. In that case loadingMore stays true, so onScroll asks for no
                        // further page.
                        commentsManager.loadComments(beautyItem.getCommentsUrl(), page, BeautyDetailAcitivty.this, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (noMoreComments && firstVisibleItem + visibleItemCount < totalItemCount) {
                    noMoreComments = false;
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // The last lift position is kept for showCommentPopup, which runs after
                        // the item click this gesture produces.
                        touchY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Any touch on the list closes the comment panel and its keyboard.
                        setCommentPanelVisible(false);

                        //防止弹出框显示状态下隐藏弹出框后触发listitem的点击事件
                        if (popupShowing) {
                            touchY = 0;
                            popupShowing = false;
                            return false;
                        }
                        break;
                    default:
                        break;
                }
                // Always returns false, so the list still scrolls and fires item clicks.
                return false;
            }
        });
        listView.setOnItemClickListener(this);
        shareToWeiboBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking Weibo selects the sina platform. If the share manager is not ready, a
                // listener is attached whose onPrepared unchecks the box, stores isWeiboOpen=false
                // and logs a binding-failure message.
                ShareManager shareManager = ShareManager.getInstance();
                shareManager.setPlatform("sina", activity);
                if (isChecked && !shareManager.isReady()) {
                    shareManager.attachListener(new ShareResultAction(activity, "sina") {
                        @Override
                        public void onPrepared(Context context) {
                            super.onPrepared(context);
                            shareToWeiboBox.setChecked(false);
                            prefs.edit().putBoolean("isWeiboOpen", false).apply();
                            logDebug("绑定失败");
                        }
                    });
                }
            }
        });
        // initViews ends by starting the content load, so every view the load touches must already
        // be found above.
        loadContent();
    }

    /**
     * 设置默认图的宽高
     */
    private void adjustImageHeight() {
        // The placeholder takes the full screen width and keeps the image's aspect ratio. For a
        // 600 wide, 800 high image on a 1080 px screen: height = 1080*800/600 = 1440.
        if (defaultImageLayout != null && beautyItem != null) {
            int screenWidth = DeviceInfoUtils.getScreenWidth(BeautyDetailAcitivty.this);
            double height = beautyItem.getContentImageHeight();
            double width = beautyItem.getContentImageWidhth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) defaultImageLayout.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (screenWidth * 1.0 * height / width);
            defaultImageLayout.setLayoutParams(params);
            defaultImageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles toolbar and comment-panel buttons by comparing the clicked view with the stored
     * fields. A view that matches none of them does nothing.
     */
    public void buttonOnClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == collectionImage) {
            if (beautyItem != null) {
                toggleCollection();
            } else {
                logDebug("此功能不可用");
            }
        } else if (v == writerCommentText) {
            onCommentButtonClick();
        } else if (v == shareButton) {
            onShare();
        } else if (v == commentNumText || v == commentNumWrapper) {
            // Position 3 counts the header as position 0, so the list jumps into the comment rows.
            listView.setSelection(3);
        } else if (v == submitButton) {
            // Posting needs a logged-in user; requireLogin returns false when posting must stop
            // here.
            if (!IfengBottomToolbar.requireLogin(this, beautyItem.getBeautyItemId())) {
                return;
            }
            if (!isNetworkAvailable()) {
                ToastHelper.with(this).showNetworkError();
                return;
            }
            String commentString = commentEditText.getText().toString();
            // Whitespace-only text trims to empty and shows the empty-input toast instead of
            // posting.
            commentString = !TextUtils.isEmpty(commentString) ? commentString.trim() : commentString;
            if (TextUtils.isEmpty(commentString)) {
                ToastHelper.with(this).showEditEmpty();
            } else {
                sendComment();
                setCommentPanelVisible(false);
            }
        } else if (v == closeButton) {
            setCommentPanelVisible(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        Object item = parent.getItemAtPosition(position);
        // Only Comment rows open the popup; the header and footers return other objects or null.
        // No popup opens while the comment panel is visible.
        if (item != null && item instanceof Comment) {
            Comment comment = (Comment) item;
            if (commentModule.getVisibility() == View.GONE) {
                showCommentPopup(view, comment);
            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    private void sendComment() {
        // quoteId is the target's comment id when replying and empty otherwise. The target is
        // copied into a final local so the callback adds the local copy under the comment that was
        // current when the request was sent.
        String quoteId = this.replyTarget != null ? this.replyTarget.getComment_id() : "";
        final Comment reply = this.replyTarget;
        String commentString = commentEditText.getText().toString();
        commentString = !TextUtils.isEmpty(commentString) ? commentString.trim() : commentString;
        if (TextUtils.isEmpty(commentString)) {
            ToastHelper.with(this).showEditEmpty();
            return;
        }
        // A reply is reported as the reply action and a top-level post as follow.
        StatisticUtil.StatisticRecordAction action = this.replyTarget == null ? StatisticUtil.StatisticRecordAction.follow : StatisticUtil.StatisticRecordAction.reply;
        setCommentPanelVisible(false);
        new ActionStatistic.Builder().addCh(channel.getId()).addCh(channel.getId())
                .addType(action).addId(beautyItem.getBeautyItemId()).builder().runStatistics();
        // Angle brackets become spaces. The result is kept in the commentText field because
        // addLocalComment reads it later, inside onSuccess.
        commentText = commentString.replaceAll("<", " ").replaceAll(">", " ");
        // At most six posts per minute. AppConfig.commentSendTimes holds the times of successful
        // posts, oldest first. With six recorded and the oldest under 60000 ms ago, the send is
        // refused. Otherwise the oldest time is dropped and the send goes ahead; addLocalComment
        // records the new time on success.
        if (AppConfig.commentSendTimes.size() >= 6) {
            if (System.currentTimeMillis() - AppConfig.commentSendTimes.get(0) < 60000) {
                ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_frequently);
                return;
            } else {
                AppConfig.commentSendTimes.remove(0);
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("quoteId", quoteId);
        params.put("titleStr", beautyItem.getTitle());
        params.put("docUrl", beautyItem.getCommentsUrl());// 加相对应正确地url
        params.put("content", commentText);
        params.put("docId", beautyItem.getBeautyItemId());// 加相对应唯一id
        // skey is derived by CommentsManager from the item title and comment URL.
        params.put("skey", commentsManager.getSkey(beautyItem.getTitle(), beautyItem.getCommentsUrl()));
        params.put("type", beautyItem.getType());
        params.put("linkUrl", beautyItem.getBeautyDetailUrl());
        // comment_verify carries the page's ref value, or an empty string when there is none.
        params.put("comment_verify", !TextUtils.isEmpty(pageBean.getRef()) ? pageBean.getRef() : "");
        params.put("doc_thumbnail", beautyItem.getThumbnailUrl());
        commentsManager.sendComment(params, new ResponseCallback() {
            private ProgressDialog progressDialog;

            @Override
            public void onRequestStart() {
                showProgress("正在发布，请稍候");
            }

            @Override
            public void onFinish() {

            }

            private void showProgress(String msg) {
                // The dialog is indeterminate and can be cancelled. Cancelling only closes it; the
                // request keeps running and its callback still fires.
                progressDialog = ProgressDialog.show(BeautyDetailAcitivty.this, "", msg, true, true,
                        new DialogInterface.OnCancelListener() {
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

            @Override
            public void onSuccess() {
                // onFinish is empty, so the toast, the local copy, clearing the input and the
                // task report all happen here.
                dismissProgress();
                ToastHelper.with(BeautyDetailAcitivty.this).showCommentSuccess();
                addLocalComment(reply);
                commentEditText.setText("");

                if (beautyItem != null) {
                    ArrayList<String> images = new ArrayList<String>();
                    if (!TextUtils.isEmpty(beautyItem.getThumbnailUrl())) {
                        images.add(beautyItem.getThumbnailUrl());
                    }
                    ShareReporter.reportTask(activity, 8, beautyItem.getCommentsUrl());
                }
                postCommentEvent();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the input text is kept, so the user can send it again.
                dismissProgress();
                ToastHelper.with(BeautyDetailAcitivty.this).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
            }
        });
    }

    private void showCommentPopup(View view, final Comment comment) {
        final PopupWindow popupWindow;
        popupShowing = true;
        // The metrics are read here, but only the tapped row's top, touchY and the precomputed
        // popup sizes decide the position.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int top = view.getTop();
        int commentPopupYPos = touchY + popupHeight;
        View contentView;

        // If the row's top leaves room above it (top > popupHeight - popupOffset), the
        // bottom-pointing layout is placed at top - popupOffset. Otherwise the top-pointing layout
        // goes at touchY + popupHeight. With height 181 and offset 36, the threshold is 145: a row
        // top of 300 gives y = 264, and a row top of 100 uses touchY + 181.
        if (top > (popupHeight - popupOffset)) {
            commentPopupYPos = top - popupOffset;
            contentView = LayoutInflater.from(this).inflate(
                    R.layout.widget_comment_popupwindow_bottom,
                    null);
        } else {
            contentView = LayoutInflater.from(this).inflate(
                    R.layout.widget_comment_popupwindow_top, null);
        }

        ImageView replyIBut = (ImageView) contentView.findViewById(R.id.comment_reply_ibut);
        ImageView supportIBut = (ImageView) contentView.findViewById(R.id.comment_support_ibut);
        ImageView share_CommentIBut = (ImageView) contentView.findViewById(R.id.comment_share_ibut);
        ImageView copyIBut = (ImageView) contentView.findViewById(R.id.comment_copy_ibut);
        popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // Alpha 150 out of 255 makes the background partly transparent. Making the popup focusable
        // lets a tap outside it close it.
        popupWindow.getBackground().setAlpha(150);
        popupWindow.setFocusable(true);
        WindowUtil.showPopupSafely(popupWindow, view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, commentPopupYPos);
        Animation zoomInAnim = AnimationUtils.loadAnimation(activity, R.anim.popup_findin);
        contentView.startAnimation(zoomInAnim);
        copyIBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Copies the comment's raw text, closes the popup and shows a toast.
                ClipboardUtil.copyToClipboard(activity, comment.getComment_contents());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                ToastHelper.with(activity).showCopySuccess();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Reply opens the panel and keyboard and records the tapped comment as replyTarget.
        // sendComment then sends its id as quoteId.
        replyIBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleKeyboard(true);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                try {
                    replyTarget = comment;
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            // This helper shadows the activity's toggleKeyboard. It always opens the comment panel
            // and, when asked, toggles the soft input through InputMethodManager instead of
            // focusing the edit text.
            private void toggleKeyboard(boolean open) {
                setCommentPanelVisible(true);
                if (open) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, 0);
                }
            }
        });

        supportIBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The popup closes before the support request. The tapped row view is passed on so
                // the support animation starts from it.
                popupWindow.dismiss();
                supportComment(comment, view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        share_CommentIBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.share)
                        .addCh(channel.getId()).addId(beautyItem.getBeautyItemId())
                        .builder().runStatistics();
                popupWindow.dismiss();
                try {
                    if (isNetworkAvailable()) {
                        // The share image is built from a CommentItemBean that holds only the
                        // comment id, its text and, as nickname, the ip_from value shown as the
                        // author. Without a network connection only a debug message is logged.
                        CommentItemBean shareComment = new CommentItemBean();
                        CommentDataBean bean = new CommentDataBean();
                        bean.setComment_id(comment.getComment_id());
                        bean.setComment_contents(comment.getComment_contents());
                        shareComment.setData(bean);
                        shareComment.setNickname(comment.getIp_from());
                        String id = shareComment.getData().getComment_id();
                        Bitmap shareBitmap = CommentShareBitmap.createShareBitmap(BeautyDetailAcitivty.this, beautyItem.getTitle(), shareComment);
                        ShareConfig config = new ShareConfig.Builder().setId(id).setPageType(StatisticUtil.StatisticPageType.article.toString())
                                .setChannelId(channel != null ? channel.getId() : null).build();
                        new ShareAlert(BeautyDetailAcitivty.this, shareBitmap, config).showShareDialog(BeautyDetailAcitivty.this);
                    } else {
                        logDebug("此功能不可用");
                    }
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 打开评论面板，开启评论操作
     */
    public void onCommentButtonClick() {
        // The panel opens only when there is a connection and the item has loaded; otherwise a
        // network-error toast appears or nothing happens.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.with(this).showNetworkError();
        } else {
            if (beautyItem != null) {
                setCommentPanelVisible(true);
            }
        }
    }

    /**
     * Opening focuses the edit text before asking for the keyboard. Closing hides the keyboard
     * with HIDE_NOT_ALWAYS, using the edit text's window token.
     */
    private void toggleKeyboard(boolean open) {
        if (open) {
            commentEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentEditText, 0);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The panel and the bottom toolbar are never visible together. Opening the panel re-reads both
     * share preferences, so the checkboxes show the stored values and not the last state on
     * screen.
     */
    private void setCommentPanelVisible(boolean visible) {
        if (visible) {
            commentModule.setVisibility(View.VISIBLE);
            weiboOpen = prefs.getBoolean("isWeiboOpen", false);
            pengyouOpen = prefs.getBoolean("isPengyouOpen", false);
            shareToPengyouBox.setChecked(pengyouOpen);
            shareToWeiboBox.setChecked(weiboOpen);
            bottomToolbar.setVisibility(View.GONE);
        } else {
            bottomToolbar.setVisibility(View.VISIBLE);
            commentModule.setVisibility(View.GONE);
        }
        // Keyboard visibility always follows the panel, through the application context.
        KeyboardUtil.setKeyboardVisible(IfengNewsApp.getInstance(), commentEditText, visible);
    }

    private void addLocalComment(Comment reply) {
        // Without a loaded item id there is nothing to attach the copy to, so no local comment is
        // added and the send time is not recorded.
        if (beautyItem == null || TextUtils.isEmpty(beautyItem.getBeautyItemId())) {
            return;
        }
        Comment localComment = new Comment();
        // For a reply, the new comment gets a copy of the target's parent chain plus one new entry
        // for the target. The clone keeps the target's own list unchanged.
        if (reply != null && reply.getParent() != null) {
            localComment.setParent((ArrayList<ParentComment>) reply.getParent().clone());

            ParentComment parent = new ParentComment();
            parent.setIp_from(reply.getIp_from());
            parent.setComment_contents(reply.getComment_contents());
            parent.setUname(reply.getUname());
            parent.setExt2(reply.getExt2());
            localComment.getParent().add(parent);
        }
        String uname = UserAccountPrefs.getInstance().getString("nickname");
        // An empty nickname is shown as 匿名; an empty avatar leaves the comment's face unset.
        if (TextUtils.isEmpty(uname)) {
            uname = "匿名";
        }

        String thumbnails = UserAccountPrefs.getInstance().getString("thumbnails");
        localComment.setIp_from(uname);
        //图片有可能为空
        if (!TextUtils.isEmpty(thumbnails)) {
            localComment.setUserFace(thumbnails);
        }
        localComment.setComment_contents(commentText);
        // The local copy is marked as sent by this user, stamped with the current time and tied to
        // the item id. The later database write and merge depend on that id.
        localComment.setSendComment(true);
        localComment.setCurrentTime(System.currentTimeMillis());
        localComment.setDocId(beautyItem.getBeautyItemId());
        localComment.setExt2(uname);
        if (popupComments == null) {
            popupComments = new ArrayList<Comment>();
        }
        // The copy goes to the top of both popupComments, for saving in finish, and the shown
        // newest list, so it appears without a reload.
        popupComments.add(0, localComment);
        newestComments.add(0, localComment);
        // Both counters go up by one only when a server result is already held.
        if (commentsData != null) {
            commentsData.setJoin_count(commentsData.getJoin_count() + 1);
            commentsData.setCount(commentsData.getCount() + 1);
        }
        commentAdapter.notifyDataSetChanged();
        // The post time is recorded here, after success, which feeds the six-per-minute check in
        // sendComment.
        AppConfig.commentSendTimes.add(System.currentTimeMillis());
        replyTarget = null;
    }

    /**
     * 支持评论
     */
    public void supportComment(final Comment comment, View view) {
        // The support statistic is sent before the already-supported check, so repeated taps are
        // reported too.
        if (comment == null) return;
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.support)
                .addCh(channel.getId()).addId(beautyItem.getBeautyItemId())
                .addSw(comment.getComment_id()).builder().runStatistics();
        // A comment already supported only shows a toast and sends no request.
        if (comment.isUped()) {
            showToast(R.string.toast_support_already);
            comment.setClicked(false);
        } else {
            SupportAnimationPopup.show(activity, view);
            if (commentsManager != null) {
                commentsManager.supportComment(beautyItem.getCommentsUrl(), comment.getComment_id(), new ResponseCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onSuccess() {
                        if (comment != null) {
                            int count;
                            try {
                                // The support count is stored as text. A missing or non-numeric
                                // value counts as 0, so "12" becomes "13" and "" becomes "1".
                                count = Integer.parseInt(comment.getUptimes());
                            } catch (Exception e) {
                                count = 0;
                            }
                            count++;
                            comment.setUptimes(String.valueOf(count));
                            comment.setUped(true);
                            // join_count and the adapter refresh are updated only when a server
                            // result is held; the comment's own count and supported flag change
                            // either way.
                            if (commentsData != null) {
                                commentsData.setJoin_count(commentsData.getJoin_count() + 1);
                                commentAdapter.notifyDataSetChanged();
                                comment.setClicked(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String msg) {
                        if (comment != null) {
                            comment.setClicked(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onShare() {
        if (beautyItem != null) {
            Channel shareChannel;
            // Without a channel id, the share uses a new Channel with the funny channel id.
            if (channel != null && !TextUtils.isEmpty(channel.getId())) {
                shareChannel = channel;
            } else {
                shareChannel = new Channel();
                shareChannel.setId(ChannelId.funny.toString());
            }
            // The thumbnail and the static image are passed as the share images, in that order.
            ArrayList<String> images = new ArrayList<String>();
            images.add(beautyItem.getThumbnailUrl());
            images.add(beautyItem.getStaticImg());

            ShareDialog dialog = new ShareDialog(this, new WechatResultHandler(this),
                    beautyItem.getShareUrl(), beautyItem.getShareTitle(), beautyItem.getContent(), images,
                    beautyItem.getBeautyItemId(), shareChannel, StatisticUtil.StatisticPageType.article);
            // The dialog is opened with its extra options turned on.
            dialog.setMoreEnabled(true);
            dialog.showShareDialog(this);
        }
    }

    /**
     * 处理新闻的收藏
     */
    private void toggleCollection() {
        // Without a connection nothing changes and a toast appears.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.with(this).showNetworkError();
            return;
        }
        // The icon stays unclickable until the add or delete callback makes it clickable again, so
        // a double tap cannot send two requests.
        collectionImage.setClickable(false);
        String id = buildCollectionId(beautyItem.getBeautyItemId());
        if (collected) {
            deleteCollection(id);
        } else {
            CollectionBean bean = new CollectionBean();
            // The stored docid has the prefix from buildCollectionId, while addCollection receives
            // the raw item id as its third argument.
            bean.setDocid(buildCollectionId(beautyItem.getBeautyItemId()));
            bean.setThumbnail(beautyItem.getCollectionThumbnail());
            bean.setTitle(beautyItem.getTitle());
            bean.setUrl(beautyItem.getBeautyDetailUrl());
            bean.setType(beautyItem.getType());
            // The creation time is in whole seconds.
            bean.setCtime((int) (System.currentTimeMillis() / 1000));
            bean.setGuid(UserAccountPrefs.getInstance().getString("uid"));
            addCollection(this, bean, beautyItem.getBeautyItemId());
        }
    }

    private String buildCollectionId(String id) {
        // Ids starting with "imcp_" get a "sub_" prefix: "imcp_123" becomes "sub_imcp_123". Other
        // ids and empty ids are returned as they are.
        if (!TextUtils.isEmpty(id) && id.startsWith("imcp_")) {
            return "sub_" + id;
        }
        return id;
    }

    private void updateCollectionIcon(boolean isCollected) {
        if (isCollected) {
            collectionImage.setImageResource(R.drawable.detail_bottom_collected_icon);
        } else {
            collectionImage.setImageResource(R.drawable.detail_bottom_collection_icon);
        }
    }

    private void addCollection(Context mContext, CollectionBean bean, String id) {
        // On success the icon, toast and store statistic update and the button is enabled again.
        // On failure the flag returns to false and the button is enabled again, with the icon
        // unchanged.
        CollectionManager.getInstance().addCollection(mContext, bean, id, new CollectionManager.SimpleCallback() {
            @Override
            public void onSuccess() {
                collected = true;
                updateCollectionIcon(collected);
                ToastHelper.with(BeautyDetailAcitivty.this).showStoreSuccess();
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store)
                        .addCh(channel.getId()).addId(beautyItem.getBeautyItemId())
                        .addPty(StatisticUtil.StatisticPageType.article.toString())
                        .addSrc(pageBean.getSrc()).builder().runStatistics();
                collectionImage.setClickable(true);
            }

            @Override
            public void onFail() {
                collected = false;
                collectionImage.setClickable(true);
            }
        });
    }

    /**
     * 删除收藏
     */
    protected void deleteCollection(String id) {
        // On success the item is marked as not collected. On failure the flag and icon go back to
        // collected. Both paths enable the button again.
        CollectionManager.getInstance().deleteCollection(id, new CollectionManager.DeleteCallback() {
            @Override
            public void onSuccess(DeleteCollectionResultBean resultBean) {
                collected = false;
                updateCollectionIcon(collected);
                ToastHelper.with(BeautyDetailAcitivty.this).showStoreCancel();
                collectionImage.setClickable(true);
            }

            @Override
            public void onFail(DeleteCollectionResultBean resultBean) {
                collected = true;
                updateCollectionIcon(collected);
                ToastHelper.with(BeautyDetailAcitivty.this).showStoreCancel();
                collectionImage.setClickable(true);
            }
        });
    }

    /**
     * 加载详情页内容
     */
    private void loadContent() {
        // With a bean, the header is filled and comments are loaded. Otherwise, with a non-empty
        // detailUrl, the item is fetched first. With neither, nothing is shown.
        if (beautyItem != null) {
            if (loadableWrapper != null) {
                loadableWrapper.showNormal();
            }
            sendPageStatistic();
            String state = CommentApi.getLikeState(beautyItem.getBeautyItemId());
            // Like state "1" shows the support icon as pressed and "2" the dislike icon. If the
            // stored count is zero or less, it is raised to 1, so a remembered vote never shows a
            // zero count.
            if (beautyItem != null && "1".equals(state)) {
                supportImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_support_click_night : R.drawable.detail_support_click);
                dislikeImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_dislike_unclick_night : R.drawable.detail_dislike_unclick);
                try {
                    if (Integer.valueOf(beautyItem.getPraise()) <= 0) {
                        beautyItem.setPraise(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("2".equals(state)) {
                supportImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_support_unclick_night : R.drawable.detail_support_unclick);
                dislikeImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_dislike_click_night : R.drawable.detail_dislike_click);
                try {
                    if (Integer.valueOf(beautyItem.getTread()) <= 0) {
                        beautyItem.setTread(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                supportImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_support_unclick_night : R.drawable.detail_support_unclick);
                dislikeImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_dislike_unclick_night : R.drawable.detail_dislike_unclick);
            }
            if (!TextUtils.isEmpty(beautyItem.getContent())) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(beautyItem.getContent());
            } else {
                contentText.setVisibility(View.GONE);
            }
            // setCountText shows an empty label for zero, negative or unparsable counts.
            setCountText(supportCountText, beautyItem.getPraise());
            setCountText(dislikeCountText, beautyItem.getTread());

            if (!TextUtils.isEmpty(beautyItem.getContentImageUrl())) {
                beautyImage.setVisibility(View.VISIBLE);
                int screenWidth = DeviceInfoUtils.getScreenWidth(this);
                double height = beautyItem.getContentImageHeight();
                double width = beautyItem.getContentImageWidhth();
                // beautyImage gets the same full-width, aspect-ratio size as the placeholder, so
                // the page layout does not shift when the image arrives.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) beautyImage.getLayoutParams();
                params.width = screenWidth;
                params.height = (int) (screenWidth * 1.0 * height / width);
                beautyImage.setLayoutParams(params);
                adjustImageHeight();
                ImageLoader.load(new ImageLoadOption.Builder(this, beautyItem.getContentImageUrl()).setImageView(beautyImage).build(),
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                             Target<Drawable> target,
                                             DataSource dataSource,
                                             boolean isFirstResource) {
                                // The placeholder is hidden only once the image is ready.
                                // Returning false lets Glide place the image in the view itself;
                                // on failure the placeholder stays visible.
                                defaultImageLayout.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                             Target<Drawable> target,
                                             boolean isFirstResource) {
                                return false;
                            }
                        });
            } else {
                defaultImageLayout.setVisibility(View.GONE);
                beautyImage.setVisibility(View.GONE);
            }
            // The collection state is read from CollectionManager for the prefixed id and the
            // current uid, then shown on the icon.
            checkCollectionState(buildCollectionId(beautyItem.getBeautyItemId()));
            loadComments();
        } else if (!TextUtils.isEmpty(detailUrl)) {
            if (NetworkUtils.isNetworkConnected()) {
                // The detail bean is requested with the built URL, the beautyDetailParser and
                // request type 258.
                BeanRequest loader = new BeanRequest<>(UrlUtil.buildUrl(this, detailUrl),
                        new LoadListener<BeautyDetailBean>() {
                            @Override
                            public void postExecut(BeanRequest<?, ?, BeautyDetailBean> loader) {
                            }

                            @Override
                            public void loadComplete(BeanRequest<?, ?, BeautyDetailBean> loader) {
                                // Callbacks that arrive after the activity started finishing are
                                // ignored.
                                if (isFinishing()) {
                                    return;
                                }
                                if (loader.getResult() != null) {
                                    // A successful fetch stores the bean and runs loadContent
                                    // again, which now takes the bean branch and loads comments.
                                    // If the result has no bean, the screen stays as it is.
                                    beautyItem = loader.getResult().getBeautyBean();
                                    if (beautyItem != null) {
                                        loadContent();
                                    }
                                }
                            }

                            @Override
                            public void loadFail(BeanRequest<?, ?, BeautyDetailBean> loader) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (loadableWrapper != null) {
                                    // A failed fetch, or no connection, shows the retry view; its
                                    // listener calls loadContent again.
                                    loadableWrapper.showRetry();
                                }
                            }
                        }, BeautyDetailBean.class, ApiUrls.beautyDetailParser(), false, 258);
                IfengNewsApp.getBeanLoader().startLoading(loader);
            } else {
                if (loadableWrapper != null) {
                    loadableWrapper.showRetry();
                }
            }
        }
    }

    private void checkCollectionState(String id) {
        String uid = UserAccountPrefs.getInstance().getString("uid");
        // The boolean returned by saveCollection for this id and uid becomes the collected flag.
        collected = CollectionManager.getInstance().saveCollection(id, uid);
        updateCollectionIcon(collected);
    }

    /*
     * 加载评论数据
     */
    private void loadComments() {
        if (beautyItem != null && commentsManager != null) {
            // Uses the current page, which is 1 on the first call. Results come back through this
            // activity's LoadListener methods.
            commentsManager.loadComments(beautyItem.getCommentsUrl(), page, this, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            // The swipe detector sees every touch first. If it consumes one, the views never
            // receive it. An IllegalArgumentException during dispatch is swallowed, and the event
            // is then reported as not handled.
            ret = gestureDetector != null ? gestureDetector.onTouchEvent(ev) : false;
            if (ret) {
                return true;
            }
            ret = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
        }
        return ret;
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is always hidden. The first back press closes an open comment panel; the
        // next one finishes with a slide-out animation.
        toggleKeyboard(false);
        if (commentModule != null && commentModule.getVisibility() == View.VISIBLE) {
            setCommentPanelVisible(false);
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This flag is set on every finish, whatever the exit path.
        StatisticUtil.fromMainTab = true;
        // Locally posted comments are written to the comment database on a background thread and
        // the list is then cleared. On a later visit, postExecut reads them back for this item id
        // into cachedComments.
        if (popupComments != null && !popupComments.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommentDbManager.getInstance().insertComments(popupComments);
                    popupComments.clear();
                }
            }).start();
        }
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }

    @Override
    public void onDestroy() {
        if (beautyImage != null) {
            // Clearing the drawable lets the view drop its image when the activity is destroyed.
            beautyImage.setImageDrawable(null);
        }
        super.onDestroy();

    }

    @Override
    public void postExecut(BeanRequest<?, ?, CommentsData> loader) {
        // A result without comments is replaced by null. Otherwise the cached local comments for
        // this item are read once, and the hottest and newest lists get their reply chains
        // reversed before loadComplete sees them.
        if (loader.getResult().getComments() == null) {
            loader.setResult((CommentsData) null);
        } else {
            if (cachedComments == null) {
                // The database read happens only on the first non-empty result; later pages reuse
                // the same list, which loadComplete trims in place.
                cachedComments = CommentDbManager.getInstance().getCommentsByDocId(beautyItem.getBeautyItemId());
            }
            AllComments comments = loader.getResult().getComments();
            comments = reverseReplyOrder(comments);
            loader.getResult().setComments(comments);
        }
    }

    /**
     * The parent chain of each hottest and newest comment is reversed in place when it has more
     * than one entry, so a chain A, B, C becomes C, B, A. Null comments, missing chains and
     * single-entry chains are left alone.
     */
    private AllComments reverseReplyOrder(AllComments comments) {
        if (comments.getHottest() != null) {
            for (Comment hot : comments.getHottest()) {
                if (hot != null && hot.getParent() != null && hot.getParent().size() > 1) {
                    Collections.reverse(hot.getParent());
                }
            }
        }
        if (comments.getNewest() != null) {
            for (Comment newest : comments.getNewest()) {
                if (newest != null && newest.getParent() != null && newest.getParent().size() > 1) {
                    Collections.reverse(newest.getParent());
                }
            }
        }
        return comments;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, CommentsData> loader) {
        if (isFinishing()) {
            return;
        }
        // When the result has source 512 and request type 258, the connection is up and the cache
        // entry for this request is older than 10 minutes (600000 ms), the comments are reloaded
        // and this result is not shown. The reload calls back into this method.
        if (loader != null && loader.getResultSource() == 512 && loader.getRequestType() == 258 && loader.getResult() != null) {
            commentsData = loader.getResult();
            if (commentsData != null) {
                boolean checkCacheExpired = IfengNewsApp.getInstance().getRequestQueue().getCache().isExpired(loader.getParam().toString(), 10 * 60 * 1000L);
                if (NetworkUtils.isNetworkConnected() && checkCacheExpired) {
                    commentsManager.reloadComments(loader.getParam().toString(), this);
                    return;
                }
            }
        }
        // A missing newest list is treated as empty, so the branch checks below can use its size.
        ArrayList<Comment> newestTemps = loader.getResult().getComments().getNewest();
        if (newestTemps == null) {
            newestTemps = new ArrayList<Comment>();
        }
        // On a refresh both lists are cleared and refilled from the result. If hottest is null,
        // the just-cleared list adds itself and stays empty.
        if (!isFinishing() && isRefreshing()) {
            if (newestComments.size() > 0) {
                newestComments.clear();
            }
            if (hottestComments.size() > 0) {
                hottestComments.clear();
            }
            commentsData = loader.getResult();
            hottestComments.addAll(loader.getResult().getComments().getHottest() == null ? hottestComments : loader.getResult().getComments().getHottest());
            newestComments.addAll(newestTemps);
            // Every hottest and newest comment is stamped with the current item id. The single
            // loop runs up to the longer list's size and checks each index against each list.
            if (hottestComments != null && newestComments != null) {
                int hotSize = hottestComments.size();
                int newSize = newestComments.size();
                int max = Math.max(hotSize, newSize);
                for (int i = 0; i < max; i++) {
                    if (hotSize > i) {
                        hottestComments.get(i).setDocId(beautyItem.getBeautyItemId());
                    }
                    if (newSize > i) {
                        newestComments.get(i).setDocId(beautyItem.getBeautyItemId());
                    }
                }
            }
            // Cached local comments that the server now returns (compareTo gives 0 against any
            // newest comment) are removed from cachedComments, so a comment is not shown twice
            // once the server has it.
            if (cachedComments.size() > 0 && newestComments.size() > 0) {
                Iterator<Comment> iterator = cachedComments.iterator();
                while (iterator.hasNext()) {
                    Comment comment = iterator.next();
                    comment.setDocId(beautyItem.getBeautyItemId());
                    int newestSize = newestComments.size();
                    for (int i = 0; i < newestSize; i++) {
                        int order = comment.compareTo(newestComments.get(i));
                        if (order == 0) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            // A blank footer as tall as the bottom toolbar is added once, so the list ends with
            // that much empty space.
            if (!footerAdded) {
                footerAdded = true;
                LinearLayout footer = new LinearLayout(this);
                footer.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, bottomToolbar.getHeight()));
                listView.addFooterView(footer);
            }
            // The label uses join_count only when count is non-zero. Count 0 with join 5 gives 0
            // and the label stays hidden.
            int joinCount = loader.getResult().getCount() == 0 ? 0 : loader.getResult().getJoin_count();
            if (joinCount > 0) {
                commentNumText.setVisibility(View.VISIBLE);
                commentNumText.setText(String.valueOf(joinCount));
            }
            // Remaining cached comments, then this visit's posts, are put in front, so this
            // visit's posts end up at the top. Both counters grow by the number added: two cached
            // and one posted add 3.
            if (!cachedComments.isEmpty()) {
                newestComments.addAll(0, cachedComments);
                commentsData.setCount(commentsData.getCount() + cachedComments.size());
                commentsData.setJoin_count(commentsData.getJoin_count() + cachedComments.size());
            }
            if (popupComments != null && !popupComments.isEmpty()) {
                newestComments.addAll(0, popupComments);
                commentsData.setCount(commentsData.getCount() + popupComments.size());
                commentsData.setJoin_count(commentsData.getJoin_count() + popupComments.size());
            }
            commentAdapter.notifyDataSetChanged();
            page++;
        } else if (!isFinishing() && !isRefreshing() && newestTemps.size() > 0) {
            int joinCount = loader.getResult().getCount() == 0 ? 0 : loader.getResult().getJoin_count();
            if (joinCount > 0 && commentNumText.getText() != null && TextUtils.isEmpty(commentNumText.getText().toString())) {
                commentNumText.setVisibility(View.VISIBLE);
                commentNumText.setText(String.valueOf(joinCount));
            }
            loadMoreView.setVisibility(View.GONE);
            int newestSize = newestTemps.size();
            if (newestSize > 0) {
                for (int i = 0; i < newestSize; i++) {
                    newestTemps.get(i).setDocId(beautyItem.getBeautyItemId());
                }
            }
            newestComments.addAll(newestTemps);
            commentAdapter.setComments(newestComments);
            commentAdapter.notifyDataSetChanged();
            page++;
        } else if (!isFinishing() && !isRefreshing() && newestTemps.size() == 0) {
            loadMoreView.setVisibility(View.GONE);
            listView.removeFooterView(loadMoreView);
            commentAdapter.notifyDataSetChanged();
            if (!commentAdapter.isEmpty()) {
                logDebug("无更多评论");
            }
            noMoreComments = true;
        }
        loadingMore = false;
        // While refreshing is still true, each completed load moves a page opened from
        // share-to-comment to position 2.
        if (refreshing && fromShareToComment) {
            listView.setSelection(2);
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, CommentsData> loader) {
        if (isFinishing()) {
            return;
        }
        // A failed load still adds the toolbar-height spacer, so the layout matches a successful
        // first load.
        if (!footerAdded) {
            footerAdded = true;
            LinearLayout footer = new LinearLayout(this);
            footer.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, bottomToolbar.getHeight()));
            listView.addFooterView(footer);
        }
        // If a load-more request failed, the load-more footer is removed, the list is scrolled to
        // the top and a message is logged. After a failed first load the list is left as it is.
        if (!isRefreshing()) {
            listView.removeFooterView(loadMoreView);
            listView.scrollTo(0, 0);
            logDebug("载入失败，请重试");
        }
        loadingMore = false;
    }

    private void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    private boolean isRefreshing() {
        return refreshing;
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (beautyItem == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The quick-share buttons share the full content image and the static image, while
            // onShare uses the thumbnail. This uses the activity's channel without the funny
            // fallback.
            ArrayList<String> images = new ArrayList<String>();
            images.add(beautyItem.getContentImageUrl());
            images.add(beautyItem.getStaticImg());
            ShareDialog dialog = new ShareDialog(BeautyDetailAcitivty.this,
                    new WechatResultHandler(BeautyDetailAcitivty.this),
                    beautyItem.getShareUrl(), beautyItem.getShareTitle(), beautyItem.getContent(), images,
                    beautyItem.getBeautyItemId(), channel, StatisticUtil.StatisticPageType.article);
            switch (v.getId()) {
                case R.id.img_quick_share_wechat:
                    // Both WeChat buttons pass tag t13; true for the wechat icon and false for the
                    // friend icon select the share target within shareToWeixin.
                    dialog.shareToWeixin(true, new String[]{StatisticUtil.TagId.t13.toString()});
                    break;
                case R.id.img_quick_share_friend:
                    dialog.shareToWeixin(false, new String[]{StatisticUtil.TagId.t13.toString()});
                    break;
                case R.id.img_quick_share_blot:
                    dialog.share(new String[]{StatisticUtil.TagId.t13.toString()});
                    break;
                default:
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public void onSwipe(int direction) {
        // Only swipe direction 2 acts here; it behaves like the back button.
        if (direction == 2) {
            onBackPressed();
        }
    }

    /**
     * Empty or non-numeric text counts as 0 and shows an empty label. For example "abc" and ""
     * both end up blank.
     */
    private void setCountText(TextView textView, String text) {
        int num = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                num = Integer.valueOf(text);
            } catch (Exception e) {
            }
        }
        setCountText(textView, num);
    }

    /**
     * A positive count is formatted by NumberFormatUtil.formatCount; zero or less shows nothing.
     */
    private void setCountText(TextView textView, int num) {
        if (num <= 0) {
            textView.setText("");
        } else {
            String numText = NumberFormatUtil.formatCount(num);
            textView.setText(numText);
        }
    }

    @NBSInstrumented
    class SupportDislikeListener implements View.OnClickListener {

        private SupportDislikeListener() {
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Without a connection the tap does nothing, not even a toast.
            if (!NetworkUtils.isNetworkConnected()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            String state = CommentApi.getLikeState(beautyItem.getBeautyItemId());
            switch (v.getId()) {
                case R.id.img_tag_support:
                    int likeCount = 0;
                    try {
                        likeCount = Integer.parseInt(beautyItem.getPraise());
                    } catch (Exception e) {
                    }
                    // Tapping support while already supported takes the vote back: both icons go
                    // unpressed, the count drops by one but not below 0, and cancelLike clears the
                    // stored state.
                    if ("1".equals(state)) {
                        supportImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_support_unclick_night : R.drawable.detail_support_unclick);
                        dislikeImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_dislike_unclick_night : R.drawable.detail_dislike_unclick);
                        likeCount = likeCount > 0 ? likeCount - 1 : likeCount;
                        beautyItem.setPraise(likeCount);
                        setCountText(supportCountText, likeCount);
                        CommentApi.cancelLike(beautyItem.getBeautyItemId());
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    supportImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_support_click_night : R.drawable.detail_support_click);
                    dislikeImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_dislike_unclick_night : R.drawable.detail_dislike_unclick);
                    SupportAnimationPopup.show(activity, supportImage);
                    // Switching from dislike to support lowers the dislike count first. With
                    // praise "10" and tread "3" in state "2", a tap gives praise 11 and tread 2.
                    if ("2".equals(state)) {
                        try {
                            beautyItem.setTread(Integer.valueOf(beautyItem.getTread()) - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCountText(dislikeCountText, beautyItem.getTread());
                    }
                    likeCount++;
                    beautyItem.setPraise(likeCount);
                    setCountText(supportCountText, likeCount);

                    String staticId1 = beautyItem.getStaticId();
                    // The report uses the item's static id, or the item id when that is empty.
                    // savePraise then stores the new state for later calls to getLikeState.
                    String scs1 = TextUtils.isEmpty(staticId1) ? beautyItem.getBeautyItemId() : staticId1;
                    CommentApi.reportLike(beautyItem.getBeautyItemId(), "ding",
                            beautyItem.getRecomToken(), beautyItem.getSimid(), scs1, "",
                            StatisticUtil.getCurrentPageType(), "");
                    CommentApi.savePraise(beautyItem.getBeautyItemId());
                    break;

                case R.id.img_tag_dislike:
                    int dislikeCount = 0;
                    try {
                        dislikeCount = Integer.valueOf(beautyItem.getTread());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Tapping dislike while already disliked takes the vote back, mirroring the
                    // support case, with the dislike count floored at 0.
                    if ("2".equals(state)) {
                        supportImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_support_unclick_night : R.drawable.detail_support_unclick);
                        dislikeImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_dislike_unclick_night : R.drawable.detail_dislike_unclick);
                        dislikeCount = dislikeCount > 0 ? dislikeCount - 1 : dislikeCount;
                        beautyItem.setTread(dislikeCount);
                        setCountText(dislikeCountText, dislikeCount);
                        CommentApi.cancelLike(beautyItem.getBeautyItemId());
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    supportImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_support_unclick_night : R.drawable.detail_support_unclick);
                    dislikeImage.setImageResource(AppConfig.isNightMode ? R.drawable.detail_dislike_click_night : R.drawable.detail_dislike_click);
                    SupportAnimationPopup.show(activity, dislikeImage);
                    // Switching from support to dislike lowers the support count first. An
                    // unparsable praise value is left unchanged and only the stack trace is
                    // printed.
                    if ("1".equals(state)) {
                        try {
                            beautyItem.setPraise(Integer.valueOf(beautyItem.getPraise()) - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCountText(supportCountText, beautyItem.getPraise());
                    }
                    dislikeCount++;
                    beautyItem.setTread(dislikeCount);
                    setCountText(dislikeCountText, dislikeCount);

                    String staticId2 = beautyItem.getStaticId();
                    String scs2 = TextUtils.isEmpty(staticId2) ? beautyItem.getBeautyItemId() : staticId2;
                    // The dislike report passes the item type as its last argument, where the
                    // support report passes an empty string. saveDislike then stores the new
                    // state.
                    CommentApi.reportLike(beautyItem.getBeautyItemId(), "cai",
                            beautyItem.getRecomToken(), beautyItem.getSimid(), scs2, "",
                            StatisticUtil.getCurrentPageType(), beautyItem.getType());
                    CommentApi.saveDislike(beautyItem.getBeautyItemId());
                    break;
                default:
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press is reported to the monitoring library before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode , this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());

        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }
}
