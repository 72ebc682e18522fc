/*
 * Shows the detail of one comment picked from the user center, with its reply floor, and lets the
 * user support it, share it or reply to it. onCreate builds the views and reads the comment id and
 * thumb-up flag from the intent, then starts a bean request. postExecut merges comments this
 * device sent earlier, kept in the local comment database, into the fetched floor before
 * loadComplete fills the header and list and stores currentData, which the menu, support, share,
 * link and reply actions all read. A reply starts in setReplyTarget, which picks replyTarget and
 * isDirectReply and opens the panel. submitComment then rate-limits, sends through
 * CommentsManager, appends the new row to floorList on success, and saves it locally so later
 * loads can merge it.
 */
package com.tortemex.news2.usercenter.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.ParentComment;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.usercenter.view.CommentReplyListView;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.CommentDbManager;
import unnamed.ShareDialog;
import unnamed.WechatResultHandler;
import unnamed.ReplyCommentAdapter;
import unnamed.DensityUtil;
import unnamed.ActivityRouter;
import unnamed.KeyboardUtil;
import unnamed.UserAccountPrefs;
import unnamed.ShareReporter;
import unnamed.ToastHelper;
import unnamed.WindowUtil;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.RetryListener;
import unnamed.CacheLifecycle;
import unnamed.ResponseCallback;
import unnamed.IfengLogger;
import unnamed.SwipeCallback;

/**
 * “我的跟帖我的点赞”详情页
 */
@NBSInstrumented
public class UserCenterDetailActivity extends IfengLoadableActivity<UserCenterData> implements View.OnClickListener, View.OnFocusChangeListener, ReplyCommentAdapter.OnReplyClickListener, LoadListener<UserCenterData>, SwipeCallback {

    /**
     * 共享发表评论的管理类
     */
    private CommentsManager commentsManager;
    /**
     * 评论内容编辑框
     */
    private EditText commentInput;

    /**
     * 回复评论的面板
     */
    private View replyPanel;

    /**
     * 评论列表适配器
     */
    private ReplyCommentAdapter replyAdapter;

    /**
     * 跟帖列表
     */
    private List<UserCenterData> floorList;
    /**
     * 弹出更多菜单的按钮
     */
    private ImageView menuIcon;

    /**
     * List that shows the floor rows through replyAdapter; it receives the adapter in
     * loadComplete.
     */
    private CommentReplyListView replyListView;

    /**
     * 用户头像
     */
    private ImageView headIcon;
    /**
     * 显示在界面头部的评论内容
     */
    private TextView commentContentView;
    /**
     * 显示在界面头部的文章标题
     */
    private TextView titleView;
    /**
     * 显示在被点赞的数量
     */
    private TextView supportCountView;
    /**
     * Shows the same uptimes text as supportCountView; both are filled in loadComplete.
     */
    private TextView thumbUpNumberView;

    /**
     * 用于保存引用的父评论
     */
    private UserCenterData replyTarget;
    /**
     * 保存自己的评论
     */
    private UserCenterData currentData;
    /**
     * 底部面板
     */
    private View bottomView;
    /**
     * 提交按钮
     */
    private View submitButton;
    /**
     * 关闭按钮
     */
    private View closeButton;
    /**
     * 加载等待页面
     */
    private LoadableViewWrapper loadableWrapper;

    /**
     * 用户编辑的评论内容
     */
    private String commentText;
    /**
     * 进度条
     */
    private ProgressDialog progressDialog;
    /**
     * 提示错误的工具类
     */
    private ToastHelper toastHelper;

    /**
     * 用户ID
     */
    private String userId;
    /**
     * 用户头像地址
     */
    private String avatarUrl;
    /**
     * 当前评论ID
     */
    private String commentId;
    /**
     * 直接评论
     */
    private boolean isDirectReply = true;

    private TextView policyTextView;

    /**
     * 用于是点赞的列表里传递的点赞标记
     */
    private boolean isThumbUp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Instrumentation calls wrap the lifecycle methods. initLoadableLayout runs before
        // initViews so views inflated into the wrapper are already attached when initViews looks
        // them up. readIntentAndLoad comes last because loadAvatar needs headIcon.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_msg_layout);
        initTopBar();
        initLoadableLayout();
        initViews();
        readIntentAndLoad();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initTopBar() {
        IfengTop ifengTop = (IfengTop) findViewById(R.id.top);
        ifengTop.setTextContent(R.string.user_center_detail);
    }

    private void initViews() {

        // 找到主布局文件里对应的控件并进行赋值处理
        headIcon = (ImageView) findViewById(R.id.user_head_icon_detail);
        commentContentView = (TextView) findViewById(R.id.comments_detail);
        if (isThumbUp) {
            commentContentView.setVisibility(View.GONE);
        } else {
            commentContentView.setVisibility(View.VISIBLE);
        }
        titleView = (TextView) findViewById(R.id.title_detail);
        supportCountView = (TextView) findViewById(R.id.comment_support_count_detail);
        thumbUpNumberView = (TextView) findViewById(R.id.thumbUpNumber);

        menuIcon = (ImageView) findViewById(R.id.menu_detail);
        replyListView = (CommentReplyListView) findViewById(R.id.comments_list_detail);

        replyPanel = findViewById(R.id.user_center_comment_reply);
        bottomView = findViewById(R.id.user_center_bottom_detail);

        commentInput = (EditText) findViewById(R.id.detail_comment_editText);
        submitButton = findViewById(R.id.detail_submit_comment_button);
        closeButton = findViewById(R.id.detail_close_commment_button);
        policyTextView = (TextView) findViewById(R.id.policy_text);

        // 将顶部的标题赋值
        TextView titleTextView = (TextView) findViewById(R.id.text);
        titleTextView.setText(R.string.user_center_detail);

        // 给控件添加监听事件
        commentInput.setOnFocusChangeListener(this);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        supportCountView.setOnClickListener(this);
        titleView.setOnClickListener(this);

        // 新建工具类的实例
        toastHelper = ToastHelper.getInstance(this);

        commentsManager = new CommentsManager();
    }

    private void initLoadableLayout() {
        RelativeLayout msgView = (RelativeLayout) findViewById(R.id.msg_content);
        // The wrapper hosts the detail layout and swaps in loading and failure states; its retry
        // listener simply re-runs loadData with the same commentId.
        loadableWrapper = new LoadableViewWrapper(this, LayoutInflater.from(this).inflate(R.layout.user_center_comment_detail, loadableWrapper, false));
        loadableWrapper.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                loadData();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The wrapper fills the content area under the top bar.
        params.addRule(RelativeLayout.BELOW, R.id.top);

        msgView.addView(loadableWrapper, params);
    }

    private void readIntentAndLoad() {
        Intent intent = getIntent();
        // isThumbUp must be read before loadData, because the parser chosen for the request
        // depends on it.
        commentId = intent.getStringExtra("commentId");
        isThumbUp = intent.getBooleanExtra("isthumbUp", false);
        // The user id is kept for mergeFloor's guid match and for the reply adapter; the avatar
        // URL feeds loadAvatar.
        userId = UserAccountPrefs.getInstanceFor(this).getString("uid");
        avatarUrl = UserAccountPrefs.getInstanceFor(this).getString("thumbnails");
        loadData();
        loadAvatar();
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // The static referrer and source tag are reset each time the page comes to the front,
        // before super.onResume runs.
        StatisticUtil.referrer = StatisticUtil.StatisticPageType.noid.toString();
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.ph.toString();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 异步加载数据
     */
    private void loadData() {
        // The URL carries commentId and the parser is picked by isThumbUp. Passing this as
        // listener routes the result through postExecut and then loadComplete, or loadFail.
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(buildDetailUrl(), this,
                UserCenterData.class, ApiUrls.userCenterDataParser(isThumbUp),
                false, 259));
    }

    /**
     * 装载头像
     */
    private void loadAvatar() {
        // With no stored avatar URL nothing is loaded, and headIcon keeps whatever image the
        // layout gives it.
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        String imageUrl = avatarUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            // The default head icon serves both while loading and when the image fails.
            ImageLoader.load(new ImageLoadOption.Builder(headIcon.getContext(), imageUrl).
                    setPlaceholderResId(R.drawable.head_default_icon).
                    setErrorResId(R.drawable.head_default_icon).
                    setImageView(headIcon).build());
        } else {
            headIcon.setImageResource(R.drawable.head_default_icon);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks from the support count, menu, close, submit and title views, all registered in
        // initViews, are routed by view id; unknown ids do nothing.
        switch (v.getId()) {
            case R.id.comment_support_count_detail:
                supportComment();
                break;
            case R.id.menu_detail:
                showMenuPopup();
                break;
            case R.id.policy_text:
                openPolicy();
                break;
            case R.id.detail_close_commment_button:
                setReplyPanelVisible(false);
                break;
            case R.id.detail_submit_comment_button:
                submitComment();
                break;
            case R.id.title_detail:
                openLink();
                break;
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onBackPressed() {
        // Leaves with a slide to the right, the reverse of the slide used to open the login page.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        // Every exit goes through finish (back key, back button, swipe), so the static
        // fromUserCenter flag is set whichever way the page closes.
        StatisticUtil.fromUserCenter = true;
        super.finish();
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // The checks run in order: network, login, reply target, non-empty text. Each failure
        // shows its own message and sends nothing.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).showNetworkError();
            return;
        }

        // When not logged in, checkLogin has already started the login screen, so only a return is
        // needed here.
        if (!checkLogin()) {
            return;
        }

        // replyTarget stays null until setReplyTarget runs, from the menu's reply item or a tapped
        // reply row.
        if (replyTarget == null) {
            showMessage("评论失败");
            return;
        }

        String quoteId = null;
        if (replyTarget != null) {
            try {
                // A failing id conversion is swallowed and quoteId stays null; the request is
                // still sent with that null.
                quoteId = String.valueOf(replyTarget.getComment_id());
            } catch (Exception ex) {
            }
        }


        // Text is trimmed, so input of only spaces counts as empty.
        String text = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            toastHelper.showEditEmpty();
            return;
        }

        // The reply statistic is recorded before the rate check, so a refused post is still
        // counted.
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.reply).addId(getDataId(currentData)).builder().runStatistics();

        // The panel is hidden before the rate check. A refused post therefore closes the panel but
        // leaves the typed text in the input, which is cleared only in onSuccess.
        setReplyPanelVisible(false);

        // Angle brackets become spaces, e.g. "<b>hi</b>" becomes " b hi /b ". The cleaned text is
        // kept in commentText for onSuccess and publishComment.
        commentText = text.replaceAll("<", " ").replaceAll(">", " ");

        // 检测评论次数
        if (AppConfig.publishTimes.size() >= 6) {
            long now = System.currentTimeMillis();
            long lastFive = AppConfig.publishTimes.get(0);
            if (now - lastFive < 60 * 1000) {
                // 时间间隔在一分钟内，提示用户
                toastHelper.showControl(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_frequently);
                return;
            } else {
                AppConfig.publishTimes.remove(0);
            }
        }
        // Every article field comes from replyTarget, so a reply to a floor row uses that row's
        // document data, not currentData's.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("quoteId", quoteId);
        params.put("titleStr", replyTarget.getDoc_name());
        params.put("docUrl", replyTarget.getDoc_url());
        params.put("content", commentText);
        params.put("ext3", replyTarget.getExt3());
        params.put("docId", replyTarget.getDocId());
        // An empty type falls back to the normal-article abbreviation.
        params.put("type", TextUtils.isEmpty(replyTarget.getType()) ? StatisticUtil.ArticleType.NORMAL_ARTICLE.getAbbreviation() : replyTarget.getType());
        // The skey is derived by CommentsManager from the same document name and URL sent in the
        // request.
        params.put("skey", commentsManager.getSkey(replyTarget.getDoc_name(), replyTarget.getDoc_url()));
        commentsManager.sendComment(params, new ResponseCallback() {
            @Override
            public void onRequestStart() {
                // The progress dialog opens when the request starts and is closed in onSuccess or
                // onFailure; onFinish does nothing.
                showProgress("正在发布，请稍候");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess() {
                dismissProgress();
                toastHelper.showCommentSuccess();
                // A non-clickable row is built for immediate display. A reply to someone shows
                // "me：@them", for example "Tom：@Ann", while a direct reply shows only the user's
                // name.
                UserCenterData data = new UserCenterData();
                data.setComment_contents(commentText);
                String[] info = getUserInfo();
                data.setUname(info[0]);
                data.setClickable(false);
                if (isDirectReply) {
                    data.setReplyOther(false);
                    data.setNikename(info[0]);
                } else {
                    data.setReplyOther(true);
                    data.setNikename(info[0] + "：@" + replyTarget.getNikename());
                }
                // floorList is the same list the adapter got in loadComplete, so adding to it and
                // notifying makes the row visible at once.
                floorList.add(data);
                replyAdapter.notifyDataSetChanged();
                // The input is cleared only on success; a failed send keeps the typed text for
                // another try.
                commentInput.setText("");
                // The local copy is saved after the on-screen row is added; mergeFloor shows it
                // again on a later load until the server returns it.
                publishComment(info);
                ShareReporter.reportTask(activity, 8, replyTarget.getComment_id());
                postCommentEvent();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
                toastHelper.showControl(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
            }
        });
    }

    /**
     * 获取用户信息，包括name、face、id三种
     *
     * @return 用户信息数组
     */
    private String[] getUserInfo() {
        // Index 0 is the nickname, or "匿名" when it is null or blank; index 1 is the thumbnail URL;
        // index 2 is the uid. Callers rely on this order.
        String[] info = new String[3];
        info[0] = UserAccountPrefs.getInstanceFor(this).getString("nickname");
        if (info[0] == null || "".equals(info[0].trim())) {
            info[0] = "匿名";
        }
        info[1] = UserAccountPrefs.getInstanceFor(this).getString("thumbnails");
        info[2] = UserAccountPrefs.getInstanceFor(this).getString("uid");
        return info;
    }

    /**
     * Builds the Comment that is saved locally. When currentData and its temp floor exist, the
     * parent chain lists the temp floor entries in reverse, then currentData last.
     */
    private void publishComment(String[] info) {
        Comment comment = new Comment();
        if (currentData != null && currentData.getTempFloor() != null) {
            ArrayList<ParentComment> parents = new ArrayList<ParentComment>();
            int size = 0;
            ArrayList<UserCenterData> tao = new ArrayList<UserCenterData>(currentData.getTempFloor());
            size = tao.size();
            // When replying below the first floor, the first-floor entry is inserted at index 0 of
            // a copy of currentData's temp floor list, so a later reply does not find it there
            // already. Size is bumped to match.
            if (replyTarget != currentData) {
                // 不是第一层，补第一层
                tao.add(0, currentData.getFloor().get(0));
                ++size;
            }

            // Walks from the end so parents run newest first. With temp floor [A,B] and a reply to
            // a row below the first floor, tao is [F0,A,B] and size is 3, giving parents [B,A,F0]
            // before currentData is appended.
            for (int i = size - 1; i >= 0; --i) {
                ParentComment parent = new ParentComment();
                parent.setIp_from(tao.get(i).getIp_from());
                parent.setComment_contents(tao.get(i).getComment_contents());
                parent.setUname(tao.get(i).getNikename());
                parent.setExt2(tao.get(i).getNikename());
                parents.add(parent);
            }
            comment.setParent(parents);

            // currentData goes last, and it is the only parent that also carries a guid.
            ParentComment parent = new ParentComment();
            parent.setIp_from(currentData.getIp_from());
            parent.setGuid(currentData.getGuid());
            parent.setComment_contents(currentData.getComment_contents());
            parent.setUname(currentData.getNikename());
            parent.setExt2(currentData.getNikename());
            comment.getParent().add(parent);
        }

        // ip_from holds the poster's nickname; mergeFloor matches it against the nickname of
        // server rows and shows it as the row name.
        comment.setIp_from(info[0]);
        comment.setUserFace(info[1]);
        comment.setComment_contents(commentText);
        comment.setSendComment(true);
        comment.setCurrentTime(System.currentTimeMillis());
        comment.setDocId(replyTarget.getDocId());
        comment.setExt2(info[0]);
        // comment_id is set to the target's id. mergeFloor groups local comments by this id and
        // uses the group matching the first floor entry of a later load.
        comment.setComment_id("" + replyTarget.getComment_id());
        if (isDirectReply) {
            // A null reply nickname marks a direct reply; mergeFloor reads it the same way to
            // choose a plain name or the "：@" form.
            comment.setReplyNickName(null);
        } else {
            comment.setReplyNickName(replyTarget.getNikename());
        }

        comment.setGuid(info[2]);
        // The comment is stored in the local comment database that postExecut reads on each load.
        CommentDbManager.getInstance().insertComment(comment);
    }


    private void setReplyPanelVisible(boolean visible) {
        // When shown, the hint is "在这里留言" for a direct reply, or "回复" plus the target's nickname
        // otherwise. That second branch needs replyTarget to be set.
        if (visible) {
            replyPanel.setVisibility(View.VISIBLE);
            if (isDirectReply) {
                commentInput.setHint("在这里留言");
            } else {
                commentInput.setHint("回复" + replyTarget.getNikename());
            }
        } else {
            replyPanel.setVisibility(View.GONE);
        }

        // The keyboard always follows the panel, opening with it and closing with it.
        KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentInput, visible);
    }

    private void openPolicy() {
        // The reply panel and keyboard close before the policy document opens.
        setReplyPanelVisible(false);
        ActivityRouter.openDocById(UserCenterDetailActivity.this);
    }

    /**
     * 展示更多按钮
     */
    private void showMenuPopup() {
        // If menuIcon is null the location stays {0,0}, and the popup is not shown at all.
        int[] location = new int[2];
        if (menuIcon != null) {
            menuIcon.getLocationInWindow(location);
        }
        int y = location[1];
        int x = location[0];

        // Width and height are fixed in dp. The popup goes a quarter of its height above the
        // icon's top and its full width plus 20 px to the left, so it opens beside the icon: a 76
        // px tall popup moves up 19 px.
        int popWinWidth = DensityUtil.dpToPx(148);
        int popWinHeight = DensityUtil.dpToPx(38);
        y = y - popWinHeight / 4;

        View contentView = LayoutInflater.from(UserCenterDetailActivity.this).inflate(R.layout.user_center_popupwindow, null);

        // 获取控件
        View reply = contentView.findViewById(R.id.pop_reply);
        View share = contentView.findViewById(R.id.pop_share);
        View support = contentView.findViewById(R.id.pop_support);

        final PopupWindow popupWin = new PopupWindow(contentView, popWinWidth, popWinHeight);
        popupWin.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupWin.setFocusable(true);
        popupWin.setAnimationStyle(R.style.user_center_popup_anim);
        if (menuIcon != null) {
            WindowUtil.showPopupSafely(popupWin, menuIcon, Gravity.NO_GRAVITY, x - popWinWidth - 20, y);
        }

        // Every item dismisses the popup before acting. Reply targets currentData itself as a
        // non-direct reply, so the hint names the comment's author and publishComment does not add
        // the first floor again.
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWin.dismiss();
                setReplyTarget(currentData, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWin.dismiss();
                shareComment();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWin.dismiss();
                supportComment();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 点击支持以后的操作
     */
    private void supportComment() {
        // The support statistic is logged on every call, even when the comment was already
        // supported or is not yet loaded.
        StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.action, "type=" + StatisticUtil.StatisticPageType.support);
        // Nothing happens before loadComplete, since currentData is still null.
        if (currentData != null) {
            if (currentData.isSupported()) {
                showMessage("您已支持过了");
            } else {
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastHelper.getInstance(this).showNetworkError();
                    return;
                }
                // 支持
                commentsManager.supportComment(currentData.getDoc_url(), "" + currentData.getComment_id(), new ResponseCallback() {
                    @Override
                    public void onSuccess() {
                        if (bottomView != null) {
                            // The animation is anchored to the bottom panel, which holds the
                            // support count view.
                            showSupportAnimation(bottomView);
                        }
                        // 保存
                        int number = 0;
                        // A count of "12" becomes "13". A non-numeric count is left as it is, and
                        // the comment is still marked supported.
                        try {
                            number = Integer.parseInt(currentData.getUptimes());
                            currentData.setUptimes("" + (number + 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The supported flag is set only after the request succeeds. Until then, a
                        // second tap can send another request.
                        currentData.setSupported(true);
                        supportCountView.setText(currentData.getUptimes());
                        // The support icon on the count changes to the supported drawable.
                        supportCountView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_center_comment_support), null, null, null);
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showMessage("支持失败");
                    }
                });
            }
        }
    }

    /**
     * 点赞之后显示动画图标 开始
     *
     * @param view 图标坐标的定位的view
     */
    private void showSupportAnimation(final View view) {
        // Shows a 100 px tall popup with a short animation above the support count, and closes it
        // when the animation ends.
        View contentView = LayoutInflater.from(this).inflate(R.layout.support_animation_view, null);
        final PopupWindow supportPop = new PopupWindow(contentView);
        final View slaceView = contentView.findViewById(R.id.img_slace);
        final View supportText = view.findViewById(R.id.comment_support_count_detail);
        supportPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        supportPop.setHeight(100);
        int[] fl = new int[2];
        view.getLocationInWindow(fl);
        int[] createSupportLocation = new int[2];
        supportText.getLocationInWindow(createSupportLocation);

        // The popup's bottom edge meets the bottom of the anchor: y = anchor top − 100 + anchor
        // height. x is the centre of the count view, minus 5 dp and 30 px.
        WindowUtil.showPopupSafely(supportPop, view, Gravity.LEFT | Gravity.TOP, createSupportLocation[0] + supportText.getWidth() / 2 - DensityUtil.dpToPx(5) - 30, fl[1] - 100 + view.getHeight());

        Animation supportAnim = AnimationUtils.loadAnimation(this, R.anim.animal_support);
        slaceView.startAnimation(supportAnim);
        supportAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismiss is posted to run after the animation callback returns, not inside
                // it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        supportPop.dismiss();
                    }
                });
                slaceView.clearAnimation();

            }
        });
    }

    /**
     * 打开标题的超链，具体操作详见ActivityRouter.openExtensionWithChannelBundle
     */
    private void openLink() {
        // Opens the commented article through currentData's link; it needs a loaded currentData
        // and returns quietly when the link or its type is missing.
        Bundle args = new Bundle();
        final Extension extension = currentData.getLink();
        if (extension == null || TextUtils.isEmpty(extension.getType())) {
            return;
        }
        // When the link has no URL, a docId in the ext2 JSON replaces the link's document id. A
        // parse error is printed and ignored, and the URL is then built from whatever document id
        // remains.
        if (TextUtils.isEmpty(extension.getUrl())) {
            try {
                JSONObject ext2 = NBSJSONObjectInstrumentation.init(currentData.getExt2());
                if (ext2.has("docId") && !TextUtils.isEmpty(ext2.get("docId").toString())) {
                    extension.setDocumentId(ext2.get("docId").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            extension.setUrl(String.format(AppConfig.docUrlFormat, extension.getDocumentId()));
        }
        extension.getPageStatisticBean().setRef(StatisticUtil.StatisticPageType.noid.toString());
        // For "phvideo" links the video id is the document id.
        if ("phvideo".equals(extension.getType())) {
            extension.setVid(extension.getDocumentId());
        }
        ActivityRouter.openExtensionWithChannelBundle(this, extension, 7, null, args);

    }

    /**
     * 分享评论内容
     */
    public void shareComment() {
        // The share dialog opens only after data has loaded. It gets the document URL, name,
        // comment text and id from currentData.
        if (currentData != null) {
            final ShareDialog shareDialog = new ShareDialog(
                    activity,
                    new WechatResultHandler(this),
                    getDocUrl(currentData),
                    getDocName(currentData),
                    getCommentContents(currentData),
                    getFloorComments(currentData),
                    getDataId(currentData),
                    StatisticUtil.StatisticPageType.article,
                    BaseShareUtil.ArticleType.comment
            );
            shareDialog.showShareDialog(activity);
        }
    }

    private String getDocUrl(UserCenterData currentData) {
        return currentData.getDoc_url();
    }

    private String getDocName(UserCenterData currentData) {
        return currentData.getDoc_name();
    }

    private String getCommentContents(UserCenterData currentData) {
        return currentData.getComment_contents();
    }

    private ArrayList<String> getFloorComments(UserCenterData currentData) {
        return null;
    }

    private String getDataId(UserCenterData currentData) {
        return String.valueOf(currentData.getId());
    }

    /**
     * The target and mode are stored even when offline, but the panel opens only with a network.
     * The resize input mode lets the window shrink so the panel stays above the keyboard.
     */
    private void setReplyTarget(UserCenterData replyTarget, boolean isDirectReply) {
        this.replyTarget = replyTarget;
        this.isDirectReply = isDirectReply;
        if (NetworkUtils.isNetworkConnected()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setReplyPanelVisible(true);
        } else {
            ToastHelper.getInstance(this).showNetworkError();
        }
    }

    /**
     * Login needs both the logged-in flag and a non-null uid; otherwise the login screen opens
     * with a slide-in and false is returned.
     */
    private boolean checkLogin() {
        if (!UserAccountPrefs.getInstanceFor(this).isLoggedIn() || UserAccountPrefs.getInstanceFor(this).getString("uid") == null) {
            // 未登录去登陆页面
            Intent intent = new Intent(this, AccountLoginActivity.class);
            startActivityForResult(intent, 101);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            return false;
        }
        return true;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, UserCenterData> request) {
        // A null result is kept null and the superclass step is skipped. Otherwise local comments
        // are merged into the result before the superclass handles it.
        UserCenterData data = request.getResult();
        if (data == null) {
            request.setResult(null);
        } else {
            mergeFloor(data, CommentDbManager.getInstance().getUserCenterComments());
            super.postExecut(request);
        }
    }


    /**
     * Merges locally saved comments into the fetched floor. Local comments are grouped by
     * comment_id, and only the group whose id equals the first floor entry's id is used.
     */
    private void mergeFloor(UserCenterData data, ArrayList<Comment> localComments) {
        Map<String, List<Comment>> avoidMap = new HashMap<String, List<Comment>>();
        if (localComments != null && localComments.size() > 0 && data != null) {
            // 刚刚评论的数据Floor
            for (Comment comment : localComments) {
                // 逐条处理
                List<Comment> avoidDup = avoidMap.get(comment.getComment_id());
                // Several local comments can share one id, so each map value is a list rather than
                // a single comment.
                if (avoidDup == null) {
                    avoidDup = new ArrayList<Comment>();
                    avoidMap.put(comment.getComment_id(), avoidDup);
                }
                avoidDup.add(comment);
            }

            // With no usable first floor entry there is nothing to match against, and the data is
            // left as fetched.
            if (data.getFloor() == null || data.getFloor().size() <= 0 || data.getFloor().get(0) == null) {
                return;
            }

            List<Comment> commentFloor = avoidMap.get(data.getFloor().get(0).getComment_id());
            if (commentFloor == null || commentFloor.size() <= 0) {
                // 未找到相应的Floor，返回
                return;
            }

            ArrayList<UserCenterData> tao = data.getTempFloor();
            // A missing temp floor becomes empty, so every local comment in the group is then
            // appended.
            if (tao == null) {
                tao = new ArrayList<UserCenterData>();
            }
            ArrayList<UserCenterData> floor = data.getFloor();
            if (floor == null) {
                floor = new ArrayList<UserCenterData>();
            }


            for (Comment comment : commentFloor) {
                boolean same = false;
                for (UserCenterData temp : tao) {
                    // A local comment counts as already on the server when a temp floor row has
                    // the same text, a nickname equal to its ip_from, and a guid equal to this
                    // user's id. Its local record is then deleted and it is not appended.
                    if (temp.getComment_contents() != null && temp.getComment_contents().equals(comment.getComment_contents())
                            && temp.getNikename() != null && temp.getNikename().equals(comment.getIp_from())
                            && temp.getGuid() != null && temp.getGuid().equals(userId)) { // 判断guid
                        // 找到相同条，中断循环
                        same = true;
                        CommentDbManager.getInstance().deleteCommentByCommentId("" + comment.getComment_id());
                        break;
                    }
                }

                // Unmatched comments become non-clickable rows, e.g. "Tom" for a direct reply or
                // "Tom：@Ann" when a reply nickname is stored.
                if (!same) {
                    // 遍历结束没有找到相同条，合并
                    UserCenterData mergeData = new UserCenterData();
                    mergeData.setComment_contents(comment.getComment_contents());
                    if (comment.getReplyNickName() == null) {
                        mergeData.setReplyOther(false);
                        mergeData.setNikename(comment.getIp_from());
                    } else {
                        mergeData.setReplyOther(true);
                        mergeData.setNikename(comment.getIp_from() + "：@" + comment.getReplyNickName());
                    }
                    mergeData.setClickable(false);
                    floor.add(mergeData);
                }
            }

            data.setFloor(floor);
        }
    }


    @Override
    public void loadComplete(
            BeanRequest<?, ?, UserCenterData> request) {
        // currentData is set here, and every action that reads it depends on this load finishing
        // first.
        currentData = request.getResult();

        String title = currentData.getDoc_name();
        String url = currentData.getDoc_url();
        String commentContents = currentData.getComment_contents();
        String userName = currentData.getNikename();
        String supportCount = currentData.getUptimes();

        if (IfengLogger.isDevMode) {
            logDebug("loadComplete", title, url, commentContents, userName, supportCount);
        }
        commentContentView.setText(commentContents);

        titleView.setText(title);
        supportCountView.setText(supportCount);
        thumbUpNumberView.setText(supportCount);


        // The floor list is shared by reference with the adapter, and submitComment appends to it
        // later.
        floorList = currentData.getFloor();
        // Passing this as the reply listener sends row taps to onReplyClick; userId goes to the
        // adapter as well.
        replyAdapter = new ReplyCommentAdapter(this, floorList, this, userId, 2);
        replyListView.setAdapter(replyAdapter);
        replyAdapter.notifyDataSetChanged();
        reportPageStatistic();
        // The superclass completion runs after the views and the page statistic are set up.
        super.loadComplete(request);
    }

    /**
     * 上报个人中心的页面统计
     */
    private void reportPageStatistic() {
        // Marks the page view with the no-id and personal-center page types, then starts the
        // report.
        this.statisticPageBean.setId(StatisticUtil.StatisticPageType.noid.toString());
        this.statisticPageBean.setType(StatisticUtil.StatisticPageType.ph.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(this.statisticPageBean).start();
    }

    @Override
    public void loadFail(BeanRequest<?, ?, UserCenterData> request) {
        if (IfengLogger.isDevMode) {
            logDebug("loadFail");
        }

        // The wrapper moves to its failure state, and its retry listener calls loadData again.
        loadableWrapper.updateState();
    }

    /**
     * 拼接详情页请求的URL
     *
     * @return 请求的URL地址，包括评论的ID
     */
    private String buildDetailUrl() {
        // String.format writes a null commentId as the text "null".
        return String.format(AppConfig.commentDetailUrlFormat, commentId);
    }

    @Override
    public void onSwipe(int direction) {
        // Only direction 2 leaves the page; every other swipe is ignored.
        if (direction == 2) {
            onBackPressed();
        }
    }

    private void showProgress(String msg) {
        // The dialog is indeterminate and cancelable. Cancelling only dismisses it, and the send
        // callbacks still run.
        progressDialog = ProgressDialog.show(this, "", msg, true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void dismissProgress() {
        // The dialog is created only in onRequestStart, so this may run before any dialog exists.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the reply panel is open, back key events close it and are consumed, so onKeyDown
        // and onBackPressed never see them.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // 按返回键
            if (replyPanel.getVisibility() == View.VISIBLE) {
                // 回复面板可见，隐藏回复面板
                setReplyPanelVisible(false);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.detail_comment_editText:
                // Leaving the input field closes the reply panel and hides the keyboard.
                if (!hasFocus) {
                    setReplyPanelVisible(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onReplyClick(UserCenterData data) {
        // A tapped reply row becomes a non-direct reply target, so the hint and the published name
        // both carry that row's nickname.
        setReplyTarget(data, false);
    }

    private void logDebug(String... msg) {
        IfengLogger.logTrace(UserCenterDetailActivity.class, msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to instrumentation, and then normal handling follows.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The start and stop hooks report the activity to the app-state monitor around the
        // superclass calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
