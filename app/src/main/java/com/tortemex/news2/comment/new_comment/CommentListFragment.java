/*
 * Shows a bottom-anchored dialog with a paged comment list for one document, and lets the user
 * reply to, copy, share, report or delete entries; tapping the blank top area or the top
 * animation, or finishing a slide, closes it. newInstance packs the parameters into arguments,
 * onCreate unpacks them, onCreateView builds the list and requests page 1, and onResume places and
 * sizes the window. Server pages, scroll-triggered later pages, comments passed in by the caller
 * and comments the user just published are all merged into the adapter's item list. The click
 * handlers store the touched item in selectedItem and selectedPosition, which the popup action
 * callbacks later read, while needLoadMore, pageNumber and titleFixed carry paging and title state
 * between network callbacks and scroll events.
 */
package com.tortemex.news2.comment.new_comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.ShortVideoDetailActivity;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.comment.CommentListView;
import com.tortemex.news2.comment.CommentRecyclerAdapter;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BaseChannelItem2;
import unnamed.BeanRequest;
import unnamed.ChannelItemRenderUtil;
import unnamed.CommentItem;
import unnamed.CommentItem2;
import unnamed.CommentItem3;
import unnamed.CommentPopupHelper;
import unnamed.CommentUtils;
import unnamed.DeviceInfoUtils;
import unnamed.LoadListener;
import unnamed.MoreCommentItem;
import unnamed.NetworkUtils;
import unnamed.ShareActionHelper;
import unnamed.ToastHelper;
import unnamed.SafeToast;

/**
 * 更多评论页面 采用回顶部方式关闭页面
 */
@NBSInstrumented
public class CommentListFragment extends DialogFragment implements View.OnClickListener, CommentPopupHelper.CommentActionListener {

    /**
     * Popup helper created in onCreate with this fragment as its action listener; each popup
     * action callback below starts by dismissing its popup.
     */
    CommentPopupHelper actionPresenter;
    private CommentListView commentListView;
    private TextView titleText;
    /**
     * Gate for scroll paging: true after a page that returned comments or after a failed page 1,
     * false while a request is pending, after an empty page, or once a newly published top-level
     * comment has been prepended.
     */
    private boolean needLoadMore = false;
    private LinearLayout emptyLayout;
    private String commentUrl;
    /**
     * Next page to request on scroll. It rises only after a page that holds comments, so a
     * successful page 1 makes the next scroll request page 2.
     */
    private int pageNumber = 1;
    /**
     * Adapter position of the last tapped or long-pressed item; openCommentDetail scans upward
     * from it, and the publish callback passes it to the insert helper.
     */
    private int selectedPosition;
    private CommentParamBean commentParam;
    private CommentRecyclerAdapter adapter;
    private Channel channel;
    private String refType;
    private String pageType;
    private BaseChannelItem2 selectedItem;
    private RelativeLayout rootLayout;
    private CommentSlidingLayout slidingLayout;
    /**
     * Fraction of the screen the list occupies; below 1 the list is pushed down by a computed top
     * margin and the window dim is cleared.
     */
    private float heightProportion = 1f;
    /**
     * Set once page 1 arrives with comments. While true, updateTitle does nothing,
     * updateTitleByScroll runs, and newly published top-level comments are not prepended;
     * deleteClick clears it when the list empties.
     */
    private boolean titleFixed;
    /**
     * Top margin in pixels for half-screen mode, computed in initViews.
     */
    private float topOffset = 0;
    private LinearLayout lottieTopLayout;
    private LottieAnimationView lottieTopView;
    private DismissListener dismissListener;
    /**
     * Keyed by parent comment id. It is created lazily, filled by insertChildComment and by the
     * publish path, and read by openCommentDetail to hand a parent's new replies to the detail
     * page.
     */
    private HashMap<String, ArrayList<CommentNewItemBean>> childCommentsMap;//子评论
    private FrameLayout topTitleWrap;
    private String statisticId;
    private String refId;
    private String fhtIdValue = "";
    /**
     * Position where insertNewComments puts caller-supplied top-level comments; reset to 0 on each
     * run and advanced by every row it or insertChildComment adds.
     */
    private int insertIndex = 0;
    /**
     * Item tap and long-press handler. Tap and long press first record the item and its position,
     * so the popup callbacks act on that entry.
     */
    private BaseChannelItem2.ConvertViewClickListener itemClickListener = new BaseChannelItem2.ConvertViewClickListener() {
        @Override
        public void onItemClick(View parent, View view, BaseChannelItem2 channelItem, int position) {
            List<BaseChannelItem2> items = ChannelItemRenderUtil.getCommentItems(adapter);
            // The position can lie past the current list, for example after a delete, so such taps
            // are ignored.
            if (position >= items.size()) {
                return;
            }
            BaseChannelItem2 item = items.get(position);
            selectedItem = item;
            selectedPosition = position;
            if (item instanceof CommentItem) { // 评论

                CommentNewItemBean data = (CommentNewItemBean) selectedItem.getData();
                // On a top-level comment, a tap on the view with the share id goes to reportClick,
                // which opens the report page for this comment; any other tap opens the editor as
                // a reply to it.
                if (view.getId() == R.id.comment_share_main) { // 分享
                    reportClick(view);
                } else {
                    openWriteComment(false, data);
                }
            } else if (item instanceof CommentItem2) { // 回复
                CommentNewItemBean data = ((CommentNewItemBean) item.getData());
                if (view.getId() == R.id.comment_share_second) { // 分享
                    reportClick(view);
                } else {
                    openWriteComment(false, data);
                }
            } else if (item instanceof CommentItem3) {
                // Rows of this kind open the editor for a new top-level comment, since the reply
                // target is null.
                openWriteComment(false, null);
            } else if (item instanceof MoreCommentItem) {
                // The more row carries its parent comment id; the detail page for that parent is
                // opened.
                MoreCommentItem moreCommentItem = (MoreCommentItem) item;
                openCommentDetail(moreCommentItem.getData().getId());
            }
        }

        @Override
        public void onSupportViewClick(View view) {
            actionPresenter.showSupportPrompt(view);
        }

        @Override
        public void onItemLongClick(View parent, View view, BaseChannelItem2 channelItem, int position) {
            selectedPosition = position;
            selectedItem = channelItem;
            // Only the two comment row kinds with non-null data get the popup, which receives the
            // author id and comment id.
            if (channelItem instanceof CommentItem || channelItem instanceof CommentItem2) {
                CommentNewItemBean data = (CommentNewItemBean) channelItem.getData();
                if (data != null) actionPresenter.showCommentPopup(view, data.getUser_id(), data.getComment_id(), true);
            }
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateTitleByScroll();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            boolean isScrollEnable = CommentUtils.isScrolledToBottom(recyclerView);
            // The next page is requested only when the list is at its bottom, scrolling has
            // stopped, paging is allowed and the list state is 3, the value loadComplete sets
            // after a page with comments. needLoadMore is cleared and the state changed before the
            // request, so repeated idle events cannot fire duplicate requests. The second argument
            // is the current item count.
            if (isScrollEnable && needLoadMore && (newState == RecyclerView.SCROLL_STATE_IDLE)) {
                if (commentListView.getState() == 3) {
                    needLoadMore = false;
                    commentListView.setState(0);
                    loadComments(CommentUtils.buildCommentUrl(commentUrl, pageNumber), ChannelItemRenderUtil.getCommentItems(adapter).size());
                }
            }
        }
    };

    /**
     * Keys here must match those read in onCreate; the arguments survive fragment recreation, and
     * a heightProportion below 1 selects half-screen mode.
     */
    public static CommentListFragment newInstance(Channel channel, CommentParamBean commentParamBean, float heightProportion, String fhtId) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_comment_param_bean", commentParamBean);
        bundle.putParcelable("extra_channel", channel);
        bundle.putFloat("extra_height_proportion", heightProportion);
        bundle.putString("extra_comment_param_fhtId", fhtId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog window, and a BadTokenException from adding that window
        // is caught and printed instead of crashing; the NBS calls bracket the step.
        NBSFragmentSession.getInstance().fragmentSessionStarted( this.getClass().getName(),  "com.tortemex.news2.comment.new_comment.CommentListFragment");
        try {
            super.onStart();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),  "com.tortemex.news2.comment.new_comment.CommentListFragment");
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is created, for the no-frame style to apply.
        setStyle(STYLE_NO_FRAME, R.style.CommentListFragment);
        if (getArguments() != null) {
            commentParam = (CommentParamBean) getArguments().getSerializable("extra_comment_param_bean");
            if (commentParam == null) {//以防万一commentParam为空
                // The builder default gives later methods a non-null commentParam when the
                // serialized bean is missing from the arguments.
                commentParam = CommentParamBean.newCommentParamBean().build();
            }
            commentUrl = commentParam.getCommentUrl();
            refType = commentParam.getmRefType();
            channel = getArguments().getParcelable("extra_channel");
            heightProportion = getArguments().getFloat("extra_height_proportion");
            fhtIdValue = getArguments().getString("extra_comment_param_fhtId", "");
        }
        // Created here, before onCreateView, so the item handlers and popup callbacks always find
        // it.
        actionPresenter = new CommentPopupHelper(getActivity());
        actionPresenter.setActionListener(this);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentListFragment", container);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.comment_fragment_content, container, true);
        initViews(root);
        // The first request always asks for page 1 whatever pageNumber holds; the item count
        // passed is 0 because initViews has just given the adapter an empty list.
        loadComments(CommentUtils.buildCommentUrl(commentUrl, 1), ChannelItemRenderUtil.getCommentItems(adapter).size());
        // When the bean asks for it, the editor opens at once as a new top-level comment.
        if (commentParam.ismIsAdjustKeyboard()) {//如果需要评论框
            openWriteComment(false, null);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),  "com.tortemex.news2.comment.new_comment.CommentListFragment");
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Besides sending the page statistic, this sets statisticId, refId and pageType, which the
        // share action, the item insert paths and the editor's callbacks use.
        recordPageStatistic();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentListFragment");
        super.onResume();
        Window window = getDialog().getWindow();
        // Gravity BOTTOM anchors the dialog to the bottom of the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        //设置窗口的位置
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        //比例小于1 二级半屏 评论列表不该有半透明背景
        if (heightProportion < 1f) {
            // A half-screen list sits over other content, so the dim behind the dialog is turned
            // off.
            params.dimAmount = 0f;
        }

        // Without a notch the window height is the screen height minus the status bar, e.g. 2340 −
        // 80 = 2260 px; with a notch it fills the parent.
        if (!DeviceInfoUtils.hasNotch(getActivity())) { //高度扣除状态栏
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    DeviceInfoUtils.getScreenHeight(getContext()) - DeviceInfoUtils.getStatusBarHeight(getActivity()));
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.comment.new_comment.CommentListFragment");
    }

    /**
     * 初始化视图
     * @param root
     */
    private void initViews(View root) {
        // Taps on the root layout reach onClick, which dismisses the dialog.
        rootLayout = root.findViewById(R.id.comment_fragment_root_rlv);
        rootLayout.setOnClickListener(this);
        slidingLayout = root.findViewById(R.id.comment_list_root);

        //比例小于1 根据比例修改布局margin
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slidingLayout.getLayoutParams();
        // Half-screen margin: screen height × (1 − proportion) − status bar. For example, 2000 px,
        // 0.6 and 60 px give 2000 × 0.4 − 60 = 740 px.
        if (heightProportion < 1f) {
            topOffset = DeviceInfoUtils.getScreenHeight(getContext()) * (1 - heightProportion) - DeviceInfoUtils.getStatusBarHeight(getActivity());
            params.topMargin = (int) (topOffset);
        } else {//不是二级半屏模式 给当前页面预留43dp 给页面留白 , 点击可关闭页面
            // In full mode a fixed 43 dp strip stays exposed at the top, and tapping it closes the
            // page through the root click.
            params.topMargin = DeviceInfoUtils.dpToPx(getContext(), 43.0f);
        }
        slidingLayout.setLayoutParams(params);
        commentListView = root.findViewById(R.id.detail_list);
        lottieTopLayout = root.findViewById(R.id.comment_lottie_top_list_lin);
        lottieTopView = root.findViewById(R.id.comment_lottie_top_list);
        // Progress 1 shows the animation's final frame.
        lottieTopView.setProgress(1);
        lottieTopLayout.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setRecycleChildrenOnDetach(true);
        commentListView.setLayoutManager(layoutManager);
        slidingLayout.bindViews(commentListView, lottieTopView);
        slidingLayout.setCommentSlidingListener(new CommentSlidingLayout.SlidingListener() {
            @Override
            public void onSlidingEnd() {
                try {
                    // dismissAllowingStateLoss tolerates a dismissal after the state has been
                    // saved, and any other exception is printed.
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With no item animator, inserts and changes made by the publish and insert paths appear
        // without animation.
        commentListView.setItemAnimator(null);
        commentListView.addOnScrollListener(scrollListener);
        commentListView.setFadingEdgeLength(0);
        // Rows cannot take focus, so the list itself keeps it.
        commentListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adapter = new CommentRecyclerAdapter(getActivity());
        adapter.setPageTag(commentParam.getDocumentID());
        // The adapter starts with an empty list, so getCommentItems returns a list before the
        // first load finishes.
        adapter.setItems(new ArrayList<>());
        adapter.setConvertViewClickListener(itemClickListener);
        commentListView.setAdapter(adapter);
        root.findViewById(R.id.comment_list_report).setOnClickListener(this);
        // The report entry is wired to onClick but hidden.
        root.findViewById(R.id.comment_list_report).setVisibility(View.GONE);
        root.findViewById(R.id.bottom_writer_comment).setOnClickListener(this);
        root.findViewById(R.id.half_comment_top).setVisibility(View.VISIBLE);
        titleText = root.findViewById(R.id.half_comment_top_title);
        emptyLayout = root.findViewById(R.id.comments_empty_layout);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openWriteComment(false, null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        topTitleWrap = root.findViewById(R.id.top_title_wrap);
    }

    private void showToast(String msg) {
        // Inside a BaseFragmentActivity the message goes to its logDebug; other hosts get a short
        // toast.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).logDebug(msg);
        } else {
            SafeToast.showShortToastText(getActivity(), msg);
        }
    }

    /**
     * 请求评论数据
     *
     * @param url
     */
    private void loadComments(final String url, int page) {
        // An empty URL means no request. The page argument is the item count at request time,
        // which is passed to addCommentItems.
        if (TextUtils.isEmpty(url)) return;
        final BeanRequest request = new BeanRequest<>(url, new LoadListener<CommentsBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CommentsBean> beanRequest) {

            }
            @Override
            public void loadComplete(BeanRequest<?, ?, CommentsBean> request) {
                // A missing result or a hidden fragment drops the response.
                if (request.getResult() == null || isHidden()) return;
                // The page number is parsed back from the request's own parameter, so the callback
                // acts on the page it asked for and not on pageNumber, which the scroll path may
                // already have used.
                if (TextUtils.isEmpty(request.getParam().toString())) return;
                List<BaseChannelItem2> items = ChannelItemRenderUtil.getCommentItems(adapter);
                int page_index = page;
                ArrayList<CommentNewItemBean> comments = request.getResult().getComments();
                boolean hasComments = comments != null && !comments.isEmpty();
                // Only a page-1 response fixes the title, scrolls to the top, replaces the list
                // state and, after the branch, merges the caller's new comments through
                // insertNewComments.
                int loadedPage = CommentUtils.parsePageNumber(request.getParam().toString());
                // A page with comments appends its items, re-enables paging, sets state 3 and
                // advances pageNumber, e.g. from 2 to 3 after page 2.
                if (hasComments) {
                    if (loadedPage == 1) {
                        updateTitle(true, hasComments);
                        commentListView.scrollToPositionWithOffset(0, 0);
                    }
                    CommentUtils.addCommentItems(adapter, comments, page_index, commentParam.getStaID(), pageType, loadedPage == 1, fhtIdValue);
                    Channel channel = new Channel();
                    channel.setId(commentParam.getDocumentID());
                    needLoadMore = true;
                    commentListView.setState(3);
                    pageNumber++;
                } else {
                    // An empty page stops paging. An empty page 1 sets state 3 and, through
                    // updateTitle(false, false), shows the empty layout; an empty later page sets
                    // state 2.
                    needLoadMore = false;
                    if (loadedPage == 1) {
                        commentListView.setState(3);
                        updateTitle(false, hasComments);
                    } else {
                        commentListView.setState(2);
                    }
                }
                //第一页刷新的时候才会有新增数据
                if (loadedPage == 1)
                    insertNewComments();
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CommentsBean> request) {
                // Only page-1 failures change the UI: the title and empty layout unless the title
                // is fixed, state 1, and paging re-enabled. After a later-page failure,
                // needLoadMore stays false as the scroll listener left it, so no further page is
                // requested on scroll.
                if (TextUtils.isEmpty(request.getParam().toString())) return;
                int loadedPage = CommentUtils.parsePageNumber(request.getParam().toString());
                if (loadedPage == 1) {
                    if (!titleFixed) updateTitle(false, false);
                    needLoadMore = true;
                    commentListView.setState(1);
                }
            }

        }, CommentsBean.class, new ApiUrls.CommentsBeanParser(), 259);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }


    @Override
    public void replyClick(View view) {
        // Reply from the popup only closes the popup.
        actionPresenter.dismissPopup();
    }

    @Override
    public void copyClick(View view) {
        actionPresenter.dismissPopup();
        CommentUtils.copyComment(getActivity(), selectedItem);
    }

    @Override
    public void shareClick(View view) {
        actionPresenter.dismissPopup();
        // Offline, or when the selected item has no data, a toast is shown instead. The share card
        // uses the page-level statisticId, and the action statistic uses the comment id.
        if (NetworkUtils.isNetworkConnected()) {
            CommentNewItemBean itemBean = ((CommentNewItemBean) selectedItem.getData());
            if (itemBean == null) {
                showToast(getResources().getString(R.string.toast_no_funcition)); return;
            }
            String statisticsId = itemBean.getComment_id();
            ShareActionHelper.shareCommentCard(getActivity(), commentParam.getTitleStr(), itemBean, channel, statisticId, commentParam.getShareUrl());
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.share).addId(statisticsId).builder().runStatistics();
        } else {
            showToast(getResources().getString(R.string.toast_no_funcition));
        }
    }

    @Override
    public void reportClick(View view) {
        actionPresenter.dismissPopup();
        CommentNewItemBean itemBean;
        if (selectedItem.getData() instanceof CommentNewItemBean) {
            itemBean = ((CommentNewItemBean) selectedItem.getData());
        } else {
            itemBean = null;
        }
        if (itemBean == null) return;
        // Requires selectedItem to hold comment data; otherwise nothing opens.
        Intent intent = new Intent(getContext(), AdDetailActivity.class);
        String formatSubmitUrl = AppConfig.commentReportUrlFormat;
        String encodeTitle = "", encodeContent = "";
        try {
            // Title and content are URL-encoded as UTF-8. The encoding is always available, so the
            // catch only satisfies the checked exception and would leave the strings empty.
            encodeTitle = URLEncoder.encode(commentParam.getTitleStr(), "utf-8");
            encodeContent = URLEncoder.encode(itemBean.getComment_contents(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The format receives the document id, encoded title, comment id and encoded content, in
        // that order.
        String urlSubmit = String.format(formatSubmitUrl, commentParam.getDocumentID(), encodeTitle, itemBean.getComment_id(), encodeContent);
        intent.putExtra("URL", urlSubmit);
        intent.putExtra("extra.com.ifeng.extra_url_isad", false);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void deleteClick(View view) {
        actionPresenter.dismissPopup();
        List<BaseChannelItem2> list = ChannelItemRenderUtil.getCommentItems(adapter);
        // The selected comment is removed from the list the adapter renders. When nothing is left,
        // the title is unfixed, so a later page 1 or publish can set it again, and the empty
        // layout is shown.
        CommentUtils.removeComment(list, (CommentNewItemBean) selectedItem.getData(), true);
        if (list.size() == 0) {
            titleFixed = false;
            titleText.setText("评论");
            list.clear();
            emptyLayout.setVisibility(View.VISIBLE);
            commentListView.setState(3);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 打开评论输入框
     *
     * @param toEmoji  打开软键盘还是emotion
     * @param comment 回复的评论信息 ，直接评论为null
     */
    public void openWriteComment(final boolean toEmoji, final CommentNewItemBean comment) {
        // Offline, a network error toast is shown and no editor opens.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(getActivity()).showNetworkError();
            return;
        }
        NormalCommentWriteFragment writeFragment = new NormalCommentWriteFragment();
        Bundle bundle = new Bundle();
        // The reply target is written into the shared commentParam, which is then serialized for
        // the editor; null means a new top-level comment.
        commentParam.setNewReplyComment(comment);
        bundle.putSerializable("comment_param_bean", commentParam);
        bundle.putBoolean("to_emoji", toEmoji);
        String ref = commentParam.getStaID();
        // The editor's page reference falls back to the document id when the statistic id is
        // empty.
        String refer = TextUtils.isEmpty(ref) ? commentParam.getDocumentID() : ref;
        PageStatisticBean pageBean = new PageStatisticBean();
        pageBean.setRef(refer);
        bundle.putSerializable("action.com.ifeng.new2.page.statistic.bean", pageBean);
        writeFragment.setArguments(bundle);
        writeFragment.setCallback(new NormalCommentWriteFragment.CommentWriteCallback() {
            @Override
            public void onCommentPublished(CommentNewItemBean newComments) {
                // The map is created here when the first reply is published before any child has
                // been recorded.
                if (childCommentsMap == null) {
                    childCommentsMap = new HashMap<>();
                }
                //如果新插入的是子评论
                boolean isChildComment = CommentUtils.insertNewComment(adapter, selectedPosition, comment, newComments, childCommentsMap, fhtIdValue);
                //如果是一级评论 并且第一条不是最新热评 才插入一级评论信息
                if (!isChildComment && !titleFixed) {
                    // Prepend path, taken only for a top-level comment while the title is not
                    // fixed. The new row takes the first-child flag and the old first CommentItem
                    // loses it and is rebound, so only one row carries it.
                    newComments.setFirstChild(true);
                    CommentItem item = new CommentItem(newComments);
                    List<BaseChannelItem2> list = ChannelItemRenderUtil.getCommentItems(adapter);
                    if (list.size() > 0) {
                        BaseChannelItem2 firstItem = list.get(0);
                        if (firstItem instanceof CommentItem) {
                            CommentNewItemBean firstNewItem = ((CommentItem) firstItem).getData();
                            // 去掉第一条的标题/布线
                            firstNewItem.setFirstChild(false);
                            adapter.notifyItemChanged(0);
                        }
                    }
                    // Paging stops once a row is prepended, and the empty layout is hidden because
                    // the list now has content.
                    needLoadMore = false;
                    adapter.addItemAt(item, 0);
                    emptyLayout.setVisibility(View.GONE);
                }
                ToastHelper.getInstance(getContext()).showCommentSuccess();
            }

            @Override
            public void onPublishFailed(int code, String result) {
            }

            @Override
            public void onDismissed() {
            }
        });
        // Shown on the activity's fragment manager with tag "comment", the same tag the detail
        // page uses.
        writeFragment.show(getActivity().getSupportFragmentManager(), "comment");
    }

    /**
     * 根据条件不同 显示标题
     *
     * @param isSuccess     是否成功获取到有效数据
     * @param hasNewComment 是否存在最新评论
     */
    private void updateTitle(boolean isSuccess, boolean hasNewComment) {
        //如果已经显示过
        if (titleFixed) return;

        //有最新评论
        if (isSuccess && hasNewComment) {
            // Three cases: a fixed title is left alone; a success with comments fixes it; a
            // failure sets the title and, when there are no comments, shows the empty layout. A
            // success without comments changes nothing.
            titleFixed = true;
            titleText.setText("评论");
            return;
        }
        if (!isSuccess) {
            titleText.setText("评论");
            if (!hasNewComment) emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 插入最新评论
     */
    private void insertNewComments() {
        // Nothing happens unless the bean carries new comments; the empty layout is hidden first
        // because rows are about to be added.
        List<BaseChannelItem2> list = ChannelItemRenderUtil.getCommentItems(adapter);
        if (commentParam != null && commentParam.getNewComments() != null && !commentParam.getNewComments().isEmpty()) {
            ArrayList<CommentNewItemBean> newComments = commentParam.getNewComments();
            boolean hasFirstChild = false;
            emptyLayout.setVisibility(View.GONE);
            // Top-level comments go right after the first CommentItem3 row of view type 12, which
            // is marked checked, or at 0 when there is no such row. For example, such a row at 4
            // puts two new comments at 5 and 6.
            insertIndex = 0;
            //获取插入的位置
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof CommentItem3 && ((CommentItem3) list.get(i)).getData().getViewType() == 12) {
                    if (!newComments.isEmpty()) {
                        ((CommentItem3) list.get(i)).getData().setChecked(true);
                    }
                    insertIndex = i + 1;
                    break;
                }
            }

            // Comments with a parent id go under their parent through insertChildComment; the rest
            // get the statistic id and page type and are inserted in order.
            for (int i = 0; i < newComments.size(); i++) {
                CommentNewItemBean child = newComments.get(i);
                //如果子评论
                if (!TextUtils.isEmpty(child.getParents_comment_id())) {
                    insertChildComment(child);
                } else {//插入新的一级评论
                    hasFirstChild = true;
                    child.setStatisticId(commentParam.getStaID());
                    child.setPageType(pageType);
                    CommentItem item = new CommentItem(child);
                    adapter.addItemAt(item, insertIndex++);
                }
            }

            //插入新的一级评论后 去掉原第一条评论的标题布线
            if (hasFirstChild) {
                // After any top-level insert, the first CommentItem still flagged as first child
                // loses the flag.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof CommentItem) {
                        if (((CommentItem) list.get(i)).getData().isFirstChild()) {
                            if (!newComments.isEmpty()) {
                                ((CommentItem) list.get(i)).getData().setFirstChild(false);
                            }
                            break;
                        }
                    }
                }
            }

            // One full refresh covers every insert made above.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 插入子评论
     */
    private void insertChildComment(CommentNewItemBean child) {
        // Matches every row whose comment id equals the child's parent id, and only parents with a
        // children bean. It relies on the parent's rendered replies following it directly.
        List<BaseChannelItem2> list = ChannelItemRenderUtil.getCommentItems(adapter);
        for (int i = 0; i < list.size(); i++) {
            BaseChannelItem2 item = list.get(i);
            if (item.getData() instanceof CommentNewItemBean) {
                CommentNewItemBean parent = (CommentNewItemBean) item.getData();
                if (TextUtils.equals(child.getParents_comment_id(), parent.getComment_id())) {
                    CommentsBean children = parent.getChildren();
                    if (children != null) {
                        ArrayList<CommentNewItemBean> childComments = children.getComments();
                        if (childComments == null) {
                            childComments = new ArrayList<>();
                            children.setComments(childComments);
                        }
                        child.setStatisticId(commentParam.getStaID());
                        child.setPageType(pageType);
                        childComments.add(child);
                        //更新布线 重新判断是否可以点击
                        for (int j = 0; j < childComments.size(); j++) {
                            // Each pass resets the flags of every child: the first gets
                            // first-child, all get has-more, and the last gets last-child.
                            CommentNewItemBean data = childComments.get(j);
                            data.setFirstChild(false);
                            data.setLastChild(false);
                            data.setHasMoreComment(true);
                            if (j == 0) {
                                data.setFirstChild(true);
                            }
                            if (j == childComments.size() - 1) {
                                data.setLastChild(true);
                                // The new row goes after the parent and its earlier replies: a
                                // parent at 3 with two replies, three after the add, gives 3 + 3 =
                                // 6.
                                int nextPosition = childComments.size() + i;
                                // The last child keeps has-more only when the row at that
                                // position, before insertion, is a more row.
                                if (nextPosition < list.size() && list.get(nextPosition) instanceof MoreCommentItem) {
                                    data.setHasMoreComment(true);
                                } else {
                                    data.setHasMoreComment(false);
                                }
                                CommentItem2 commentItem2 = new CommentItem2(child);
                                adapter.addItemAt(commentItem2, nextPosition);
                                if (childCommentsMap == null) {
                                    childCommentsMap = new HashMap<>();
                                }
                                String parentId = parent.getComment_id();
                                // The child is also recorded under its parent id, so
                                // openCommentDetail can pass it on.
                                ArrayList<CommentNewItemBean> newChildComments = getChildComments(parent.getComment_id());
                                if (newChildComments == null) {
                                    ArrayList<CommentNewItemBean> childList = new ArrayList<>();
                                    childList.add(child);
                                    childCommentsMap.put(parentId, childList);
                                }
                                else {
                                    newChildComments.add(child);
                                }
                                // insertIndex moves down by one so later top-level inserts in
                                // insertNewComments land below the added row.
                                insertIndex++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 统计
     */
    private void recordPageStatistic() {
        // The statistic id falls back to the document id.
        statisticId = commentParam.getStaID();
        statisticId = TextUtils.isEmpty(statisticId) ? commentParam.getDocumentID() : statisticId;
        // In a SlideActivity the ref joins the document id and slide position, e.g. "d1" and 2
        // give "d1_2".
        if (getActivity() instanceof SlideActivity) {
            refId = commentParam.getDocumentID() + "_" + commentParam.getmSlidePosition();
        } else {
            refId = statisticId;
        }
        // Short-video and slide hosts report the comment page type; other hosts report
        // comment_inner.
        if (getActivity() instanceof ShortVideoDetailActivity || getActivity() instanceof SlideActivity) {
            pageType = StatisticUtil.StatisticPageType.comment.toString();
        } else {
            pageType = StatisticUtil.StatisticPageType.comment_inner.toString();
        }
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(statisticId);
        bean.setRef(refId);
        bean.setReftype(refType);
        bean.setType(pageType);
        bean.setRecomToken(commentParam.getRecomToken());
        bean.setSimid(commentParam.getSimId());
        bean.setSrc(commentParam.getSrc());
        bean.setShowtype(commentParam.getmRefShowType());
        bean.setTag(commentParam.getRefTag());
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }


    /**
     * 根据滑动情况修改标题
     */
    private void updateTitleByScroll() {
        //如果不是热评 没必要判断头部
        if (!titleFixed) return;
        // Runs only while the title is fixed.
        boolean result = false;
        int first = commentListView.getFirstVisiblePosition();
        List<BaseChannelItem2> list = ChannelItemRenderUtil.getCommentItems(adapter);
        // Scans the rows above the first visible one for the CommentItem3 of view type 12; both
        // outcomes set the same title text.
        for (int i = 0; i < first; i++) {
            if (list.get(i) instanceof CommentItem3 && ((CommentItem3) list.get(i)).getData().getViewType() == 12) {
                result = true;
                titleText.setText("评论");
                break;
            }
        }

        if (!result) {
            titleText.setText("评论");
        }
    }


    /**
     * Returns null when the map does not exist yet or has no entry for the parent.
     */
    private ArrayList<CommentNewItemBean> getChildComments(String parentId) {
        if (childCommentsMap == null) return null;
        return childCommentsMap.get(parentId);

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The root layout and the top animation strip both dismiss.
        switch (v.getId()) {
            case R.id.bottom_writer_comment:
                openWriteComment(false, null);
                break;
            case R.id.comment_fragment_root_rlv:
                dismissAllowingStateLoss();
                break;
            case R.id.comment_list_report:
                bindReportClick(((TextView) v));
                break;
            case R.id.comment_lottie_top_list_lin:
                dismissAllowingStateLoss();
                break;
            default:
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * A tap only installs this listener, replacing the fragment as that view's listener, so the
     * report page opens on the following tap.
     */
    private void bindReportClick(TextView tvReport) {
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getContext(), AdDetailActivity.class);
                String subUrl = AppConfig.reportPageUrl;
                intent.putExtra("URL", subUrl);
                intent.putExtra("extra.com.ifeng.extra_url_isad", false);
                getContext().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The listener is notified before the base class handles the dismissal.
        if (dismissListener != null) {
            dismissListener.onDialogDismissed();
        }
        super.onDismiss(dialog);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * @param subCommentId 父评论id
     */
    private void openCommentDetail(String subCommentId) {
        // An empty id opens nothing.
        if (TextUtils.isEmpty(subCommentId)) return;
        List<BaseChannelItem2> items = ChannelItemRenderUtil.getCommentItems(adapter);
        // Scans upward from the tapped row to the CommentItem with the parent id and stops at the
        // first match; with no match nothing opens.
        for (int i = selectedPosition; i >= 0; i--) {
            if (items.get(i) instanceof CommentItem) {
                CommentItem item = (CommentItem) items.get(i);
                CommentNewItemBean data = item.getData();
                if (data != null) {
                    if (subCommentId.equals(data.getComment_id())) {
                        // The bean is copied through its builder, so the replies list set for the
                        // detail page leaves this fragment's own bean unchanged.
                        CommentParamBean commentParam = new CommentParamBean.Builder(this.commentParam).build();
                        commentParam.setNewComments(getChildComments(data.getComment_id()));
                        CommentDetailFragment detailFragment = CommentDetailFragment.newInstance(this.channel, commentParam, heightProportion, data, fhtIdValue);
                        // Closing the detail page also closes this list.
                        detailFragment.setDismissCallback(new CommentDetailFragment.DismissCallback() {
                            @Override
                            public void dismiss() {
                                dismissDialog();
                            }
                        });
                        detailFragment.show(getActivity().getSupportFragmentManager(), "comment");
                        return;
                    }
                }
            }
        }

    }

    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A failing show, for example after the state has been saved, is caught and printed
        // instead of crashing.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于监听半屏是否被关闭
     */
    public interface DismissListener {
        /**
         * Called from onDismiss each time the dialog closes, when a listener has been set.
         */
        void onDialogDismissed();
    }

    /**
     * Required by the popup listener interface; nothing happens here.
     */
    @Override
    public void onDismissed2() {

    }

    @Override
    public void onPause() {
        // Reports the pause and current visibility to the NBS session before the base pause.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }
}
