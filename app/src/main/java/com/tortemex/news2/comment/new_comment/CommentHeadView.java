/*
 * Binds one comment's author header: nickname, an optional medal icon, the author label, and a
 * like heart with its count. Callers set the flag setters first, then call setData or bindData;
 * setData puts any recorded like state on the bean, fills the nickname, wires the heart, and then
 * bindMedal colors the nickname and shows the medal. The bean kept in commentBean is shared by the
 * click handlers, so medal taps, the medal dialog's jump and the header tap all act on whichever
 * comment was bound last. Likes are sent as a vote through CommentApi and also recorded there by
 * comment id, and later binds read that record back.
 */
package com.tortemex.news2.comment.new_comment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.UserMedalMessage;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LikeHeartView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.ActivityRouter;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.ChannelItemRenderUtil;
import unnamed.CommentApi;
import unnamed.DeviceUtil2;
import unnamed.DialogHelper;
import unnamed.LoadListener;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;

/**
 * @Description: 用户信息
 */
@NBSInstrumented
public class CommentHeadView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout  commenterInfo;
    private TextView        nicknameView;
    private TextView        authorNicknameView;//楼主
    private TextView        replayOtherView;
    private CommentNewItemBean commentBean;     // 评论数据实体
    private LikeHeartView   likeHeartView;
    //点赞回调
    private LikeViewClickListener viewClickListener;

    private ImageView       medalImageView;
    /**
     * Only bindData changes this; a plain setData call keeps the value from the previous bind.
     */
    private boolean         hideNicknameColor;
    private boolean         medalClickable = true;
    /**
     * Read each time updateLikeCount runs, so it must be set before setData for the initial count
     * to follow it.
     */
    private boolean         likeNumShow    = true;// 判断是否显示点赞数
    /**
     * Checked only for taps on the commenter area; the like heart and the medal have their own
     * switches.
     */
    private boolean         canClick       = true;// 是否可以点击

    public CommentHeadView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommentHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this FrameLayout and registers this view as click handler for the
     * commenter area only; an id absent from the layout leaves its field null.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.comment_head_content_view, this);
        commenterInfo = (RelativeLayout) findViewById(R.id.commenter_info);
        commenterInfo.setOnClickListener(this);
        nicknameView = (TextView) findViewById(R.id.commenter_nickname);
        replayOtherView = (TextView) findViewById(R.id.txt_replay_other);
        likeHeartView = (LikeHeartView) findViewById(R.id.like_heart_view);
        medalImageView = (ImageView) findViewById(R.id.medal_img);
        authorNicknameView = findViewById(R.id.commenter_nickname_author);
    }

    /**
     * Can only make the reply label visible; passing false leaves its current visibility as it is.
     */
    public void setReplayOtherShow(boolean show) {
        if (replayOtherView != null && show) {
            replayOtherView.setVisibility(VISIBLE);
        }
    }

    public void setLikeNumShow(boolean likeNumShow) {
        this.likeNumShow = likeNumShow;
    }

    public void setCanClick(boolean canClick){
        this.canClick = canClick;
    }

    /**
     * Shows or hides the like heart, for lists of people rather than of comments.
     */
    public void setShouldShowLike(boolean shouldShowLike) {
        likeHeartView.setVisibility(shouldShowLike ? VISIBLE : GONE);
    }

    public void setMedalCanClick(boolean medalClickable) {
        this.medalClickable = medalClickable;
    }

    /**
     * 绑定数据
     * @param data
     */
    public void setData(CommentNewItemBean data) {
        // data must not be null, because its getters are called directly below.
        commentBean = data;
        // Runs before bindLikeView so that a like recorded under this comment id is already on the
        // bean when the heart's checked state is computed.
        applyLikeState(commentBean);
        setNickname(nicknameView, commentBean.getUname());
        bindLikeView(likeHeartView, commentBean);
        Context c = getContext();
        bindMedal(c);
    }

    /**
     * Sets the color switch before binding, because bindMedal reads it during setData.
     */
    public void bindData(CommentNewItemBean data, boolean hideNicknameColor) {
        this.hideNicknameColor = hideNicknameColor;
        setData(data);
    }

    // 绑定勋章
    private void bindMedal(Context context) {

        if (commentBean == null) {
            return;
        }
        // Default nickname color, kept unless the medal string carries a special-effect code.
        int nicknameColor = context.getResources().getColor(R.color.day_212223_night_CFCFD1);
        User_role user_role = commentBean.getUser_role();
        boolean bindMedal = false;
        // Hidden first so a reused view does not keep the previous comment's medal when this one
        // has none.
        medalImageView.setVisibility(GONE);

        if (user_role != null && user_role.getIfengnews() != null) {
            Ifengnews ifengnews = user_role.getIfengnews();
            // 0 means no known medal key matched; any other value is a drawable id.
            final int medal = ifengnews.getMedal();
            final String medalType = ifengnews.getMedalStr();
            String specialEffects = ifengnews.getSpecialEffects();
            
            //显示勋章
            if (medal != 0) {
                bindMedal = true;
                medalImageView.setVisibility(VISIBLE);
                medalImageView.setImageResource(medal);
                // medalType is the raw medal string, later sent as the medal_type query value.
                medalImageView.setOnClickListener(view -> onMedalClick(context, medalType, view));
            } else {
                bindMedal = false;
                medalImageView.setVisibility(GONE);
            }
            
            //处理昵称颜色
            if (TextUtils.equals("1", specialEffects)) {
                nicknameColor = context.getResources().getColor(R.color.day_F2B600_night_CC9900);
            } else if (TextUtils.equals("2", specialEffects)){
                nicknameColor = context.getResources().getColor(R.color.day_FF7900_night_DE6900);
            }
        }

        //显示楼主
        if (TextUtils.equals(commentBean.getFhtId(),commentBean.getUser_id())){
            authorNicknameView.setVisibility(VISIBLE);
        }else {
            authorNicknameView.setVisibility(GONE);
        }

        //渲染manger和medal
        ChannelItemRenderUtil.renderCommentUserName(context,
                commentBean,
                nicknameView,
                hideNicknameColor ? 0 : nicknameColor,
                bindMedal, authorNicknameView);
    }

    private void onMedalClick(Context context, String medalType, View view) {
        // Taps do nothing when isNeedCoverClick() is true or setMedalCanClick(false) was called;
        // otherwise a click statistic is sent before the load.
        if (commentBean.isNeedCoverClick() || !medalClickable) {
            return;
        }
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.medal_click)
                .start();
        loadMedalInfo(context, medalType);
    }

    private void loadMedalInfo(Context context, String medalType) {
        final String url = UrlUtil.buildRequestUrl(AppConfig.USER_MEDAL_URL);
        String urlMedal;
        // Example: type "like_gold" gives url + "&medal_type=like_gold"; a null or empty type
        // sends the plain url.
        if (!TextUtils.isEmpty(medalType)) {
            urlMedal = url + "&medal_type=" + medalType;
        } else {
            urlMedal = url;
        }
        // The dialog opens only for a non-null result with code 200; failures and other codes are
        // ignored.
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest<>(urlMedal, new LoadListener<UserMedalMessage>() {

            @Override
            public void loadComplete(BeanRequest<?, ?, UserMedalMessage> request) {
                UserMedalMessage data = request.getResult();
                if (data != null && data.getCode() == 200) {
                    showMedalDialog(context, data);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, UserMedalMessage> request) {
            }

            @Override
            public void postExecut(BeanRequest<?, ?, UserMedalMessage> request) {
            }
        }, UserMedalMessage.class, ApiUrls.userMedalParser(), 257));
    }

    private void showMedalDialog(Context context, UserMedalMessage data) {
        if (data == null) {
            return;
        }
        if (commentBean == null) {
            return;
        }
        UserMedalMessage.Data realData = data.getData();
        // The first button opens the medal page through onMedalInletClick, which checks realData
        // for null; the second does nothing.
        DialogHelper.showUserMedalDetailDialog(context, realData, (dialog, which) -> onMedalInletClick(realData, context, dialog, which), CommentHeadView::ignoreDialogClick);
    }

    private void onMedalInletClick(UserMedalMessage.Data realData, Context context, DialogInterface dialog, int which) {
        if (realData == null) {
            return;
        }
        if (TextUtils.isEmpty(realData.getJump_url())) {
            return;
        }
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.meidal_see)
                .addId(StatisticUtil.SpecialPageId.medal_inlet.toString())
                .start();
        // uid prefers the commenter's id; when that is empty it falls back to the logged-in user's
        // stored uid, and stays empty if nobody is logged in.
        String uid = "";
        if (TextUtils.isEmpty(commentBean.getUser_id())) {
            if (UserAccountPrefs.getInstance().getString("uid") != null && UserAccountPrefs.getInstance().isLoggedIn()) {
                uid = UserAccountPrefs.getInstance().getString("uid");
            }
        } else {
            uid = commentBean.getUser_id();
        }
        // Example: commenter id "42" appends "&other_guid=42" to the jump URL built from the
        // response.
        ActivityRouter.openWebUrl(context, UrlUtil.buildJumpUrl(realData.getJump_url()) + "&other_guid=" + uid);
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onClick(View view) {
        // The enter and exit instrumentation calls bracket the handler; every path reaches the
        // exit call because nothing returns early.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.commenter_info:
                // With canClick false the tap is consumed and nothing opens.
                if (canClick) {
                    openUserPage(view, commentBean);
                    break;
                }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    // 跳转到用户主页
    private void openUserPage(View view, CommentNewItemBean data) {
        // The source tag is "reply_" plus the statistic id, for example "reply_abc" for id "abc".
        UserMainActivity.openUserMain(view.getContext(), data.getUser_id(), "reply_" + data.getStatisticId());
    }

    /**
     * 设置用户名称
     * @param commenterNickname
     * @param uname
     */
    private void setNickname(@NonNull TextView commenterNickname, String uname) {
        // A null or empty name shows the default nickname string.
        if (TextUtils.isEmpty(uname)) {
            commenterNickname.setText(getContext().getString(R.string.comment_default_nickname));
        } else {
            commenterNickname.setText(uname);
        }
    }

    /**
     * The callback captures item and likeView, so taps update this bean even if commentBean is
     * later rebound.
     */
    public void bindLikeView(LikeHeartView likeView, CommentNewItemBean item) {
        // Heart taps are disabled whenever isNeedCoverClick() is true.
        likeView.setCanClick(!item.isNeedCoverClick());
        likeView.setLikeCallback(new LikeHeartView.OnLikeCallback() {
            @Override
            public void onLike(boolean add) {
                // The bean's flag follows the tap; only an added like notifies the listener, sends
                // the vote and records the state, while a removed like only clears the record for
                // a non-empty comment id.
                item.setLike(add);
                if (add && viewClickListener != null) {
                    viewClickListener.likeViewClick(likeView);
                }
                if (add) {
                    onUpvote(item);
                } else {
                    if (!TextUtils.isEmpty(item.getComment_id())){
                        CommentApi.clearLikeState(item.getComment_id());
                    }
                }

                // The bean's uptimes is not changed here, so the heart receives the original count
                // together with the add direction.
                String uptimes = item.getUptimes();
                updateLikeCount(likeView, uptimes, add);
            }
        });

        String uptimes = "";
        boolean checked = false;
        if (null != item){
            uptimes = item.getUptimes();
            checked = item.isLike();
        }

        String userId = UserAccountPrefs
                .getInstanceFor(IfengNewsApp.getInstance())
                .getString("uid");
        // A comment starts checked only when it is flagged liked and was not written by the
        // current account; the user's own comments always start unchecked.
        if (!TextUtils.equals(item.getUser_id(), userId) && checked) {
            updateLikeCount(likeView, uptimes, true);
            likeView.setChecked(true);
        } else {
            updateLikeCount(likeView, uptimes, false);
            likeView.setChecked(false);
        }
    }

    private void updateLikeCount(LikeHeartView likeView, String uptimes, boolean add) {
        // Empty or unparsable strings leave 0: "15" gives 15 and "abc" gives 0 before
        // DeviceUtil2.formatCount formats it.
        int num = 0;
        if (!TextUtils.isEmpty(uptimes)) {
            try {
                num = Integer.valueOf(uptimes);
            } catch (Exception e) {
            }
        }
        String totalLike = DeviceUtil2.formatCount(num);
        // With likeNumShow false the count is never passed to the heart.
        if (likeNumShow){
            likeView.incrementCount(totalLike, add);
        }
    }

    /**
     * 点赞
     */
    private void onUpvote(CommentNewItemBean item) {
        // The vote and the statistic go out even when comment_id is empty; only recording the like
        // needs an id.
        CommentApi.sendVote("ding", item.getDoc_url(), item.getComment_id());
        new ActionStatistic.Builder().addId(item.getStatisticId()).addSw(item.getComment_id()).addType(StatisticUtil.StatisticRecordAction.upvote).addPty(item.getPageType()).builder().runStatistics();
        if (!TextUtils.isEmpty(item.getComment_id())){
            CommentApi.saveLike(item.getComment_id());
        }
    }

    /**
     * 初始化点赞状态
     * @param item
     */
    private void applyLikeState(CommentNewItemBean item) {
        String result;
        // Only a recorded "1" sets the flag; any other result leaves the bean's flag as it is, so
        // this never clears a like.
        result = CommentApi.getLikeState(item.getComment_id());
        if ("1".equals(result)) {
            item.setLike(true);
        }
    }

    /**
     * Notified only when a like is added, never when one is removed.
     */
    public void setViewClickListener(LikeViewClickListener l) {
        this.viewClickListener = l;
    }

    /**
     *   @Description: 点赞回调
     */
    public interface LikeViewClickListener{
        void likeViewClick(View view);
    }
}
