/*
 * Lists the users who liked one comment, under a header that shows the comment itself. onCreate
 * reads the user id from account prefs, sets up the list and starts loading. Paging comes from the
 * IfengListLoadableActivity base, which calls loadPage, and this class sends one signed request
 * per page with itself as the listener. For the first page's response, bindHeader inflates and
 * fills the header with the author, text, time and like count, and then the response goes to the
 * base loadComplete. When pageIndex reaches the page total, the footer is switched. commentId is
 * set in initIntentData and uid comes from prefs, and both go into every request URL.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.adapter.PraiseDetailAdapter;
import com.tortemex.news2.bean.PraiseBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.comment.new_comment.CommentHeadView;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.CollapsibleTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.InlineImageParser;
import unnamed.TimeFormatter;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.ListAdapterConfig;
import unnamed.BeanRequest;
import unnamed.NumberFormatUtil;

/**
 * description ：评论详情点赞列表
 */
@NBSInstrumented
public class PraiseDetailActivity extends IfengListLoadableActivity<PraiseBean> implements PullRefreshRecyclerView.OnRefreshListener {
    /**
     * Intent extra key under which callers pass the comment id.
     */
    public static String COMMENT_ID_EXTRA = "comment_id";
    private IfengTop topBar;
    private PullRefreshRecyclerView recyclerView;
    private CommenRecyclerAdapter adapter;
    private GalleryListRecyclingImageView headImage;
    private CommentHeadView headView;
    private CollapsibleTextView contentView;
    private TextView timeView;
    private TextView countView;

    /**
     * Account uid read in onCreate. It is used in the list URL, as the header's user id and for
     * the avatar click.
     */
    private String uid;
    private String commentId;
    /**
     * Item list handed to the adapter in initViews; the adapter gets this same list object.
     */
    private List<PraiseBean.DataBean.VotersBean> voters = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_detail);
        // uid is read before the list is set up and loading starts, so the first request already
        // carries it.
        uid = UserAccountPrefs.getInstance().getString("uid");
        initViews();
        // The first page; the list asks for the next ones when it reaches its end.
        loadData();
        // The page id includes commentId, which is assigned from the intent in initIntentData(). If
        // commentId is still null here, the id ends in the text "null".
        reportPageStatistic();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void reportPageStatistic() {
        pageStatisticBean.setId(StatisticUtil.SpecialPageId.updetail_.toString() + commentId);
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        commentId = getIntent().getStringExtra(COMMENT_ID_EXTRA);
    }

    private void initViews() {
        topBar = (IfengTop) findViewById(R.id.paraise_detail_topbar);
        TextView title = (TextView) topBar.findViewById(R.id.text);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        recyclerView = (PullRefreshRecyclerView) findViewById(R.id.detail_praise_list);
        initRecyclerView();
        adapter = new PraiseDetailAdapter(this, "");
        adapter.setItems(voters);
        recyclerView.setAdapter(adapter);
    }

    private void initRecyclerView() {
        // The pager from the base class is enabled and given to the list, which asks for more
        // pages through this activity's listener. Pull-to-refresh is turned off.
        ListAdapterConfig fF = getPager();
        fF.setEnabled(true);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        recyclerView.setPager(fF);
        recyclerView.setTriggerMode(0);
        recyclerView.setListViewListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.setPullRefreshEnable(false);
    }

    /**
     * Inflates the header with the list as its parent but not attached to it, then adds it to the
     * list as a header view.
     */
    private void addHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_praise_detail_head_layout, recyclerView, false);
        headImage = (GalleryListRecyclingImageView) headView.findViewById(R.id.user_head);
        // The local headView is the inflated root, while this.headView is the name view inside it.
        this.headView = (CommentHeadView) headView.findViewById(R.id.praise_nike_name);
        // The header hides the like count, the like button and the reply control, and keeps clicks
        // enabled.
        this.headView.setLikeNumShow(false);
        this.headView.setShouldShowLike(false);
        this.headView.setReplayOtherShow(false);
        this.headView.setCanClick(true);
        contentView = (CollapsibleTextView) headView.findViewById(R.id.praise_detail_content_tv);
        timeView = (TextView) headView.findViewById(R.id.praise_detail_time_tv);
        countView = (TextView) headView.findViewById(R.id.praise_detail_count);
        recyclerView.addHeaderView(headView);

        headImage.setOnClickListener(this::onHeadClick);
    }

    private void onHeadClick(View view) {
        UserMainActivity.openUserMain(PraiseDetailActivity.this, uid, "");
    }

    /**
     * The base call runs first, then the request for this page is sent, and true is returned.
     */
    @Override
    public boolean loadPage(int page, int pageSize) {
        super.loadPage(page, pageSize);
        loadPraisers(page, pageSize);
        return true;
    }

    private void loadPraisers(int page, int pageSize) {
        // Page 1 is marked as a refresh. loadComplete uses that flag to build the header only for
        // the first page.
        boolean refresh = page == 1;
        IfengNewsApp.getBeanLoader().load(new BeanRequest(buildPraiseUrl(page), this, PraiseBean.class, new ApiUrls.GsonBeanParser<>(PraiseBean.class), refresh, 257, false)
                .setCacheEnabled(false));
    }

    private String buildPraiseUrl(int page) {
        // The list URL takes uid, commentId and page as format arguments, in that order, and the
        // result is then signed.
        return UrlUtil.buildSignedUrl(String.format(AppConfig.PRAISE_LIST_URL, uid, commentId, page));
    }

    @Override
    public void postExecut(BeanRequest<?, ?, PraiseBean> task) {
        super.postExecut(task);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, PraiseBean> task) {
        // The header is filled before the base call. After the base call, a pageIndex at or beyond
        // getPageSum (for example, 3 of 3) sets the footer to state 2.
        PraiseBean result = task.getResult();
        bindHeader(task.isRefresh(), result);
        super.loadComplete(task);
        if (pageIndex >= result.getPageSum()) {
            recyclerView.setFooterState(2);
        }
    }

    private void bindHeader(boolean isRefresh, PraiseBean result) {
        if (isRefresh && result != null) {
            addHeadView();
            PraiseBean.DataBean dataBean = result.getDataBean();
            if (dataBean != null) {
                String faceurl = dataBean.getFaceurl();
                if (!TextUtils.isEmpty(faceurl)) {
                    headImage.setImageUrl(faceurl);
                }
                CommentNewItemBean commentNewItemBean = new CommentNewItemBean();
                commentNewItemBean.setUname(dataBean.getUname());
                commentNewItemBean.setUser_id(uid);
                headView.setData(commentNewItemBean);
                String comment_contents = dataBean.getComment_contents();
                if (!TextUtils.isEmpty(comment_contents)) {
                    contentView.setText(comment_contents);
                    // Plain text is set first. Then setContent gets the image-parsed spannable
                    // together with the view's current width.
                    contentView.setContent(buildContentSpannable(this, comment_contents), contentView.getWidth(), 0);
                }
                // create_time is parsed as seconds and multiplied by 1000. Text that cannot be
                // parsed leaves time at 0, and the view still shows a formatted time.
                long time = 0;
                try {
                    time = Long.parseLong(dataBean.getCreate_time());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeView.setText(TimeFormatter.dateFormat.format(new Date(time * 1000)));
                // The like total is formatted and followed by a fixed text suffix.
                countView.setText(NumberFormatUtil.format(dataBean.getTotal_likes()) + "\u4eba\u70b9\u8d5e");
            }
        }
    }

    /**
     * Wraps the comment in a builder and lets InlineImageParser insert images at the emoji size,
     * also passing the content text size. The result is copied into a new builder.
     */
    private SpannableStringBuilder buildContentSpannable(Context context, String content) {
        SpannableStringBuilder commentSpan = new SpannableStringBuilder(content);
        Spannable spannable = InlineImageParser.insertImages(
                context,
                commentSpan,
                context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size),
                1, context.getResources()
                        .getDimensionPixelSize(R.dimen.comment_content_size));
        commentSpan = new SpannableStringBuilder(spannable);
        return commentSpan;
    }

    @Override
    public void loadFail(BeanRequest<?, ?, PraiseBean> task) {
        super.loadFail(task);
    }


    /**
     * This and the other lifecycle overrides only wrap the superclass calls in instrumentation
     * hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    /**
     * Left empty because pull-to-refresh is disabled in initRecyclerView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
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
