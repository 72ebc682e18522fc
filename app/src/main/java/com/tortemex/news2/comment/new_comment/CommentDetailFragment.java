/*
 * Shows one main comment and its replies as a bottom-anchored dialog whose height can be a
 * fraction of the screen, and lets the user reply, copy, share, report and delete from it.
 * Creation arguments go through newInstance into onCreate, which fills commentParam, mainComment
 * and the sizing fields; onCreateView builds the list, adds the main-comment header and the
 * empty-state row, then requests reply page 1. Further pages load from the scroll listener, with
 * hasMore doubling as an in-flight guard and pageNumber as the next page to ask for. Popup actions
 * arrive through CommentPopupHelper and act on selectedItem, or on mainComment when no reply is
 * selected. Replies are written in a NormalCommentWriteFragment, and a published reply is appended
 * locally without a reload.
 */
package com.tortemex.news2.comment.new_comment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.CommentImgBean;
import com.tortemex.news2.comment.CommentListView;
import com.tortemex.news2.comment.CommentRecyclerAdapter;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.CollapsibleTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AvatarResolver;
import unnamed.BaseChannelItem2;
import unnamed.BeanRequest;
import unnamed.ChannelItemRenderUtil;
import unnamed.CommentItem;
import unnamed.CommentItem2;
import unnamed.CommentItem3;
import unnamed.CommentPopupHelper;
import unnamed.CommentUtils;
import unnamed.DeviceInfoUtils;
import unnamed.ImageOverlayUtil;
import unnamed.ImageUrlUtil2;
import unnamed.LoadListener;
import unnamed.NetworkUtils;
import unnamed.ShareActionHelper;
import unnamed.TimeUtils;
import unnamed.ToastHelper;
import unnamed.UserMessageStore;

/**
 * Dialog fragment holding the reply list; it listens to its own views and to the comment popup,
 * and tracks which row the popup is acting on.
 */
@NBSInstrumented
public class CommentDetailFragment extends DialogFragment implements View.OnClickListener, CommentPopupHelper.CommentActionListener {
    /**
     * Most recent reply editor; replaced on each showWriteComment call.
     */
    private NormalCommentWriteFragment writeFragment;
    private RelativeLayout rootLayout;
    private LottieAnimationView topLottieView;
    /**
     * Outer sliding container; when its slide-out ends, the dialog closes and dismissCallback is
     * notified.
     */
    private CommentSlidingLayout slidingLayout;
    private CommentListView commentList;
    private FrameLayout topTitleWrap;
    /**
     * Empty-state row that lives inside a list header added by initEmptyView; it is assigned
     * before the first request is sent, so load callbacks can use it.
     */
    private FrameLayout emptyLayout;
    private LinearLayout topListLayout;

    private CommentRecyclerAdapter adapter;
    /**
     * Long-press popup whose callbacks (copyClick, shareClick, reportClick, deleteClick) come back
     * to this fragment.
     */
    CommentPopupHelper actionHelper;
    /**
     * Row the next popup or share action targets; null means the action falls back to mainComment.
     */
    private BaseChannelItem2 selectedItem;
    /**
     * True while the main comment header, not a reply row, is the popup target; shareClick and
     * onDismissed2 clear it.
     */
    private boolean headerSelected = false;

    /**
     * Reply rows handed to the adapter with setItems; the click listener indexes into this list by
     * position.
     */
    private ArrayList<BaseChannelItem2> comments = new ArrayList<>();
    private CommentNewItemBean mainComment;
    private String refType;
    private String commentUrl;
    /**
     * Set true after a non-empty page or a failure so the next scroll can request again, and set
     * false before a request starts so scrolling does not send the same page twice.
     */
    private boolean hasMore = false;
    /**
     * Fraction of the screen the list occupies; below 1 the list is pushed down by dimOffset and
     * the dialog dim is set to zero.
     */
    private float heightProportion = 1.0f;
    private float dimOffset = 0f;
    private int selectedIndex;
    /**
     * Next reply page to request; it grows by one only after a page that returned replies, so a
     * failed page is asked for again.
     */
    private int pageNumber = 1;
    private String inputHint = null;
    private String pageId, pageType;
    /**
     * Id copied onto the main comment and every loaded reply; empty when the caller passed none.
     */
    private String fhtId = "";
    /**
     * Invoked from onDismiss on every dismissal, unlike dismissCallback, which fires only for
     * slide-out and outside or top-bar taps.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private DismissCallback dismissCallback;

    private CommentParamBean commentParam;
    private Channel channel;



    /**
     * Shorthand for the full factory with no input hint and slide position 0.
     */
    public static CommentDetailFragment newInstance(Channel channel, CommentParamBean commentParamBean, float heightProportion, @NonNull CommentNewItemBean mainComment, String fhtId) {
        return newInstance(channel, commentParamBean, heightProportion, mainComment, null, fhtId, 0);
    }

    /**
     * Packs all creation data into the argument bundle so the fragment can be recreated by the
     * system; onCreate reads the same keys back.
     */
    public static CommentDetailFragment newInstance(Channel channel, CommentParamBean commentParamBean, float heightProportion,
                                                    @NonNull CommentNewItemBean mainComment, @Nullable String inputHint,
                                                    String fhtId, int slidePosition) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_comment_param_bean", commentParamBean);
        args.putParcelable("extra_channel", channel);
        args.putFloat("extra_height_proportion", heightProportion);
        args.putSerializable("extra_main_comment_bean", mainComment);
        args.putString("extra_input_hint", inputHint);
        args.putString("extra_comment_param_fhtId", fhtId);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onStart() {
        // Showing the dialog happens inside super.onStart; if the host window's token is no longer
        // valid a BadTokenException is thrown, which is caught and printed so starting the
        // fragment does not crash the app.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentDetailFragment");
            try { super.onStart();} catch (WindowManager.BadTokenException e) {e.printStackTrace();}
NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentDetailFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Frameless style so the layout itself draws the sheet and the area around it.
        setStyle(STYLE_NO_FRAME, R.style.CommentListFragment);
        if (getArguments() != null) {
            commentParam = (CommentParamBean) getArguments().getSerializable("extra_comment_param_bean");
            // A missing param bean is replaced with an empty built one, so later getters on
            // commentParam are called on a real object.
            if (commentParam == null) {
                commentParam = CommentParamBean.newCommentParamBean().build();
            }
            mainComment = (CommentNewItemBean) getArguments().getSerializable("extra_main_comment_bean");
            // Marks the main comment as shown on the comment-detail page so its statistics carry
            // that page type.
            mainComment.setPageType(StatisticUtil.StatisticPageType.comment_detail.toString());
            commentUrl = commentParam.getCommentUrl();
            refType = commentParam.getmRefType();
            channel = getArguments().getParcelable("extra_channel");
            heightProportion = getArguments().getFloat("extra_height_proportion");
            inputHint = getArguments().getString("extra_input_hint");

            fhtId = getArguments().getString("extra_comment_param_fhtId", "");
            // fhtId is only pushed onto the main comment when non-empty, keeping any id the bean
            // already had otherwise.
            if (mainComment != null && !TextUtils.isEmpty(fhtId)) {
                mainComment.setFhtId(fhtId);
            }
        }
        // The popup needs the host activity, so it is created here rather than in the field
        // initialiser.
        actionHelper = new CommentPopupHelper(getActivity());
        actionHelper.setActionListener(this);
    NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentDetailFragment", container);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_detail_contetn, container, true);
        initViews(view);
        // The first page is requested as soon as the views exist; results arrive asynchronously
        // through the listener built in loadComments.
        loadComments(1);
NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentDetailFragment");
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page statistics need mainComment and commentParam, both ready by now; this call also
        // assigns pageType, which later loaded replies copy.
        trackPageStatistic();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentDetailFragment");
            super.onResume();
        // Window sizing is redone on every resume so the sheet stays bottom-anchored after
        // returning to the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        if (heightProportion < 1.0f) {
            params.dimAmount = 0f;
        }
        // On notched screens the window fills the whole screen; otherwise its height is screen
        // height minus status bar, for example 2000 - 60 = 1940 px.
        if (DeviceInfoUtils.hasNotch(getActivity())) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceInfoUtils.getScreenHeight(getContext()) - DeviceInfoUtils.getStatusBarHeight(getActivity()));
        }
NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.comment.new_comment.CommentDetailFragment");
    }

    private void initViews(View view) {
        slidingLayout = (CommentSlidingLayout) view.findViewById(R.id.comment_detail_root);
        rootLayout = (RelativeLayout) view.findViewById(R.id.comment_detail_root_rlv);
        rootLayout.setOnClickListener(this);
        commentList = (CommentListView) view.findViewById(R.id.detail_list);
        // The sliding layout's top margin decides how much of the dialog the list covers.
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) slidingLayout.getLayoutParams();
        if (heightProportion < 1f) {
            // Example: screen 2000 px, proportion 0.6, status bar 60 px gives 2000 * 0.4 - 60 =
            // 740 px of top margin, so the list fills the lower part of the screen.
            dimOffset = DeviceInfoUtils.getScreenHeight(getContext()) * (1f - heightProportion) - DeviceInfoUtils.getStatusBarHeight(getActivity());
            listParams.topMargin = (int) dimOffset;
        } else {
            // At full height a fixed 43 dp gap is left above the list.
            listParams.topMargin = DeviceInfoUtils.dpToPx(getContext(), 43f);

        }
        slidingLayout.setLayoutParams(listParams);

        topListLayout = (LinearLayout) view.findViewById(R.id.comment_detail_lottie_top_list_lin);
        topLottieView = (LottieAnimationView) view.findViewById(R.id.comment_detail_lottie_top_list);
        // Lottie progress 1.0 shows the animation's final frame as the starting state of the top
        // bar.
        topLottieView.setProgress(1.0f);
        topListLayout.setOnClickListener(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setRecycleChildrenOnDetach(true);
        commentList.setLayoutManager(layoutManager);

        // The sliding layout needs both the list and the top animation to coordinate its drag and
        // close gestures.
        slidingLayout.bindViews(commentList, topLottieView);
        slidingLayout.setCommentSlidingListener(new CommentSlidingLayout.SlidingListener() {
            @Override
            public void onSlidingEnd() {
                dismissAllowingStateLoss();
                if (dismissCallback != null) {
                    dismissCallback.dismiss();
                }
            }
        });
        // Item animations are turned off so rows added by paging and replies appear without
        // animating.
        commentList.setItemAnimator(null);
        commentList.addOnScrollListener(scrollListener);
        commentList.setFadingEdgeLength(0);
        // Child views inside rows cannot take focus, so focus changes do not scroll the list on
        // their own.
        commentList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adapter = new CommentRecyclerAdapter(getActivity());
        adapter.setPageTag(commentParam.getDocumentID());
        adapter.setItems(comments);
        adapter.setConvertViewClickListener(itemListener);
        commentList.setAdapter(adapter);

        // The main comment header is added before the empty-state header, so it stays first in the
        // list.
        addHeaderView(mainComment);
        initEmptyView();

        View close = view.findViewById(R.id.close);
        close.setOnClickListener(this);
        // The close button is wired up but hidden; the dialog is closed by sliding or tapping
        // outside or the top bar.
        close.setVisibility(View.GONE);

        TextView bottomWriterComment = (TextView) view.findViewById(R.id.bottom_writer_comment);
        // A caller-supplied hint replaces the layout's default text in the bottom input prompt.
        if (!TextUtils.isEmpty(inputHint)) {
            bottomWriterComment.setText(inputHint);
        }
        bottomWriterComment.setOnClickListener(this);
        topTitleWrap = (FrameLayout) view.findViewById(R.id.top_title_wrap);
    }

    private void showToast(String message) {
        // When hosted by BaseFragmentActivity the message only goes to its debug log; any other
        // host shows a short Toast, and nothing happens when no context is attached.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).logDebug(message);
        } else if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载回复列表
     *
     * @param page 第几页
     */
    private void loadComments(final int page) {
        // Requests one page of replies to the main comment, ten per page; the URL is
        // AppConfig.commentListUrlFormat filled with commentUrl, the main comment id and the page,
        // plus "&pagesize=10".
        String url = String.format(AppConfig.commentListUrlFormat, commentUrl, mainComment.getComment_id(), page) + "&pagesize=10";
        LoadListener<CommentsBean> listener = new LoadListener<CommentsBean>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, CommentsBean> beanRequest) {
                // Results are dropped when the fragment is hidden or the response has no body.
                if (beanRequest.getResult() != null && !isHidden()) {
                    String pageNo = beanRequest.getParam().toString();
                    // The page number is read back from the request's own parameter rather than
                    // the page argument, so each response is judged by the page it was sent for.
                    int currentPage = CommentUtils.parsePageNumber(pageNo);
                    int total = beanRequest.getResult().getCount();
                    ArrayList<CommentNewItemBean> commentBeans = beanRequest.getResult().getComments();
                    // A page with replies hides the empty state (page 1 only), appends each reply
                    // and enables the next request.
                    if (commentBeans != null && !commentBeans.isEmpty()) {
                        if (currentPage == 1) {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < commentBeans.size(); i++) {
                            CommentNewItemBean bean = commentBeans.get(i);
                            // Only the first reply of page 1 is flagged as the first child.
                            if (currentPage == 1 && i == 0) {
                                bean.setFirstChild(true);
                            }
                            bean.setPageType(pageType);
                            bean.setStatisticId(commentParam.getStaID());
                            bean.setFhtId(fhtId);
                            CommentItem commentItem = new CommentItem(bean);
                            adapter.addItem(commentItem);
                        }
                        hasMore = true;
                        pageNumber++;
                        // Paging list state 3 is set after a page that returned replies.
                        commentList.setState(3);
                    } else {
                        // With no replies from the server, any new comments held in commentParam
                        // are shown instead; they get page type and statistic id but no fhtId.
                        if (commentParam.getNewComments() != null) {
                            for (CommentNewItemBean bean : commentParam.getNewComments()) {
                                bean.setPageType(pageType);
                                bean.setStatisticId(commentParam.getStaID());
                                CommentItem commentItem = new CommentItem(bean);
                                adapter.addItem(commentItem);
                            }
                        } else {
                            // The empty state appears only when the first page is empty and there
                            // are no held comments to show.
                            if (currentPage == 1) {

                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        // No further paging after an empty page; state 2 is set on the list.
                        hasMore = false;
                        commentList.setState(2);
                    }
                }
            }

            @Override
            public void postExecut(BeanRequest<?, ?, CommentsBean> beanRequest) {

            }

            @Override
            public void loadFail(BeanRequest<?, ?, CommentsBean> beanRequest) {
                // A failure only shows the empty state if no replies are on screen; hasMore goes
                // back to true so the next scroll retries the same pageNumber.
                if (comments.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                hasMore = true;
                commentList.setState(1);
            }
        };
        // Request tagged with the CommentsBean parser and the constant 259, then queued on the
        // app-wide bean loader.
        BeanRequest<?, ?, CommentsBean> beanRequest = new BeanRequest<>(url, listener,
                CommentsBean.class, new ApiUrls.CommentsBeanParser(), 259);
        // 放入队列
        IfengNewsApp.getBeanLoader().addRequest(beanRequest);
    }

    @Override
    public void copyClick(View view) {
        // Each popup action first closes the popup, then acts on selectedItem.
        actionHelper.dismissPopup();
        CommentUtils.copyComment(getContext(), selectedItem);
    }

    @Override
    public void shareClick(View view) {
        actionHelper.dismissPopup();
        //check network
        if (NetworkUtils.isNetworkConnected()) {
            CommentNewItemBean commentBean = null;
            BaseChannelItem2 item = selectedItem;
            // A selected reply is shared unless the header was the target; otherwise the main
            // comment is shared and the header flag is cleared.
            if (item != null && !headerSelected) {
                commentBean = (CommentNewItemBean) item.getData();
            } else {
                headerSelected = false;
                commentBean = mainComment;
            }
            if (commentBean == null) {
                showToast(getResources().getString(R.string.toast_no_funcition));
                return;
            }
            // 拼装分享参数
            String shareCommentId = commentBean.getComment_id();
            // Shares a comment card built from the article title and share URL, then records a
            // share action keyed by the comment id.
            ShareActionHelper.shareCommentCard(getActivity(), commentParam.getTitleStr(), commentBean, channel, shareCommentId, commentParam.getShareUrl());
            ActionStatistic.Builder actionBuilder = new ActionStatistic.Builder();
            actionBuilder.addType(StatisticUtil.StatisticRecordAction.share).addId(shareCommentId).builder().runStatistics();
        } else {
            showToast(getResources().getString(R.string.toast_no_funcition));
        }
    }

    @Override
    public void reportClick(View view) {
        actionHelper.dismissPopup();

        CommentNewItemBean reportBean = null;
        // Reports the selected reply when its data is a CommentNewItemBean; otherwise the main
        // comment is reported.
        if (selectedItem != null && selectedItem.getData() instanceof CommentNewItemBean) {
            reportBean = (CommentNewItemBean) selectedItem.getData();
        } else {
            reportBean = mainComment;
        }
        if (reportBean == null) {
            return;
        }

        reportComment(reportBean);

    }

    @Override
    public void replyClick(View view) {

    }

    @Override
    public void deleteClick(View view) {
        // Removes the selected reply from the adapter's comment items and refreshes the whole
        // list; when none remain the empty state is shown.
        actionHelper.dismissPopup();
        List<BaseChannelItem2> items = ChannelItemRenderUtil.getCommentItems(adapter);
        CommentNewItemBean itemBean = (CommentNewItemBean) selectedItem.getData();
        CommentUtils.removeComment(items, itemBean, true);
        if (items.size() == 0) {

            emptyLayout.setVisibility(View.VISIBLE);
            commentList.setState(3);

        }

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The external dismiss listener runs after the dialog fragment's own dismissal handling.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDismissed2() {
        // Popup closed: the header stops being the target of popup actions.
        headerSelected = false;
    }


    /**
     * Opens the report page as a web extension; the URL is AppConfig.commentReplyUrlFormat filled
     * with document id, UTF-8 encoded article title, comment id and UTF-8 encoded comment text.
     */
    private void reportComment(CommentNewItemBean bean) {
        String encodedTitle = "";
        String encodedContent = "";
        Extension extension = new Extension();
        extension.setType("web");
        Bundle args = new Bundle();
        // If encoding throws, the title and content stay empty strings and the page still opens.
        try {
            encodedTitle = URLEncoder.encode(commentParam.getTitleStr(), "utf-8");
            encodedContent = URLEncoder.encode(bean.getComment_contents(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        args.putString("URL", String.format(AppConfig.commentReplyUrlFormat, commentParam.getDocumentID(),
                encodedTitle, bean.getComment_id(), encodedContent));
        args.putBoolean("extra.com.ifeng.extra_url_isad", false);
        ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 1, null, args);
    }


    /**
     * Without network only an error toast appears; otherwise a reply editor opens targeting bean,
     * with toEmoji asking it to start on the emoji panel.
     */
    public void showWriteComment(boolean toEmoji, CommentNewItemBean bean) {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(getActivity()).showNetworkError();
        } else {
            writeFragment = new NormalCommentWriteFragment();
            Bundle args = new Bundle();
            // The shared commentParam is updated in place with the reply target and tag before
            // being put in the editor's arguments.
            commentParam.setNewReplyComment(bean);
            commentParam.setWriteCommentTag(StatisticUtil.TagId.t57.toString());
            args.putSerializable("comment_param_bean", commentParam);
            args.putBoolean("to_emoji", toEmoji);
            // The editor's statistic ref is the statistic id, or the document id when that is
            // empty.
            String ref = commentParam.getStaID();
            if (TextUtils.isEmpty(ref)) {
                ref = commentParam.getDocumentID();
            }
            PageStatisticBean pageStatisticBean = new PageStatisticBean();
            pageStatisticBean.setRef(ref);
            args.putSerializable("action.com.ifeng.new2.page.statistic.bean", pageStatisticBean);
            writeFragment.setArguments(args);

            writeFragment.setCallback(new NormalCommentWriteFragment.CommentWriteCallback() {
                @Override
                public void onCommentPublished(CommentNewItemBean publishedItem) {
                    // A published reply is appended to this list directly, so no reload is needed
                    // to see it.
                    addReplyToList(publishedItem);
                    ToastHelper.getInstance(getContext()).showCommentSuccess();
                }

                @Override
                public void onDismissed() {

                }

                @Override
                public void onPublishFailed(int errorCode, String database) {

                }
            });
            writeFragment.show(getActivity().getSupportFragmentManager(), "comment");


        }
    }


    /**
     * 添加新回复到列表
     */
    private void addReplyToList(CommentNewItemBean bean) {
        // Adding a reply always hides the empty state, since the list now has at least one row.
        emptyLayout.setVisibility(View.GONE);
        // 回复的是主评论作者时不显示被回复人
        if (mainComment.getUser_id().equals(bean.getReply_uid())) {
            // Clearing the replied-to user drops the "reply to" target when the reply is to the
            // main comment's author.
            bean.setReply_uid(null);
            bean.setReply_uname(null);
        }
        CommentItem commentItem = new CommentItem(bean);

        adapter.addItem(commentItem);
    }


    private void trackPageStatistic() {
        // Page id is "codetail_" plus the main comment id, for example comment id 123 gives
        // "codetail_123".
        pageId = "codetail_" + mainComment.getComment_id();

        String refAndTag = commentParam.getStaID();

        // Inside a SlideActivity the ref becomes document id plus slide position, for example
        // "doc9_2", instead of the statistic id.
        if (this.getActivity() instanceof SlideActivity) {
            refAndTag = commentParam.getDocumentID() + "_" + commentParam.getmSlidePosition();

        }

        pageType = StatisticUtil.StatisticPageType.comment_detail.toString();

        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(pageId);
        bean.setRef(refAndTag);
        bean.setReftype(refType);
        bean.setType(pageType);
        bean.setRecomToken(commentParam.getRecomToken());
        bean.setSimid(commentParam.getSimId());
        bean.setSrc(commentParam.getSrc());
        bean.setShowtype(commentParam.getmRefShowType());
        bean.setTag(commentParam.getRefTag());
        // Starts page timing for this dialog with the bean holding ref, type and recommendation
        // fields from commentParam.
        PageStatistic.Builder statistic = PageStatistic.newPageStatistic().addPageStatisticBean(bean);
        statistic.start();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Loads the next page once the last visible row is within two rows of the end: first
            // visible 5 plus 6 visible is 11, which meets 13 items minus 2.
            if (commentList.getFirstVisiblePosition() + commentList.getVisibleItemCount() >= commentList.getItemCount() - 2 && hasMore) {
                // hasMore is cleared before the request so later scroll events do not start a
                // second request for the same page; state 0 is set while loading.
                hasMore = false;
                commentList.setState(0);
                loadComments(pageNumber);
            }
        }
    };

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Tapping the main comment text, its reply button or the bottom prompt all open a
            // reply to the main comment.
            case R.id.comment_replay_main:
            case R.id.comment_content:
                showWriteComment(false, mainComment);
                break;
            case R.id.header_rlv://主评论header
            case R.id.detail_header_view:
                openUserMain(v, mainComment);
                break;
            case R.id.bottom_writer_comment:
                showWriteComment(false, mainComment);
                break;

            case R.id.comment_share_main:
                // Clearing selectedItem makes reportClick fall back to mainComment; headerSelected
                // is set afterwards.
                selectedItem = null;
                reportClick(headerView);
                headerSelected = true;
                break;
            // Tapping outside the sheet or on its top bar closes the dialog and also notifies
            // dismissCallback; the close button only closes it.
            case R.id.comment_detail_root_rlv:
            case R.id.comment_detail_lottie_top_list_lin:
                dismissAllowingStateLoss();
                if (dismissCallback != null) {
                    dismissCallback.dismiss();
                }
                break;
            case R.id.close:
                dismissAllowingStateLoss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void openUserMain(View v, CommentNewItemBean mainBean) {
        // Opens the commenter's profile with a ref of "reply_" plus the comment's statistic id.
        UserMainActivity.openUserMain(v.getContext(), mainBean.getUser_id(), "reply_" + mainBean.getStatisticId());
    }

    /**
     * Header view for the main comment; kept as a field so the share click can pass it as the
     * view.
     */
    private View headerView;

    /**
     * Builds the main-comment header: time, avatar, user line, special effect badge, text, first
     * picture and hot marker, then wires clicks back to onClick.
     */
    private void addHeaderView(CommentNewItemBean mainBean) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        headerView = inflater.inflate(R.layout.comment_detail_header_view, commentList, false);
        CommentHeadView headView = (CommentHeadView) headerView.findViewById(R.id.detail_header_view);
        RelativeLayout headerLayout = (RelativeLayout) headerView.findViewById(R.id.header_rlv);
        TextView commentTime = (TextView) headerView.findViewById(R.id.comment_time_main);
        TextView commentReplay = (TextView) headerView.findViewById(R.id.comment_replay_main);
        ImageView commentShare = (ImageView) headerView.findViewById(R.id.comment_share_main);
        ImageView special = (ImageView) headerView.findViewById(R.id.detail_level_of_special_effects_img);
        CollapsibleTextView commentContent = headerView.findViewById(R.id.comment_content);

        GalleryListRecyclingImageView commentHead = (GalleryListRecyclingImageView) headerView.findViewById(R.id.detail_commenter_head);
        GalleryListRecyclingImageView commentImage = (GalleryListRecyclingImageView) headerView.findViewById(R.id.detail_comment_image);
        bindTime(commentTime, mainBean.getCreate_time());

        bindAvatar(commentHead, mainBean.getFaceurl(), mainBean.getUser_id());
        headView.setData(mainBean);
        ChannelItemRenderUtil.renderSpecialEffect(special, mainBean);
        commentContent.setText(mainBean.getComment_contents());
        bindPicture(getActivity(), commentImage, mainBean);
        ImageView iv_hot_img = (ImageView) headerView.findViewById(R.id.iv_hot_img);
        iv_hot_img.setVisibility(mainBean.isHot() ? View.VISIBLE : View.GONE);

        headView.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        // Long-pressing the main comment text highlights it, wraps mainComment as the selected
        // item and marks the header as target, so popup actions apply to the main comment.
        commentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                commentContent.setBackgroundColor(getResources().getColor(R.color.comment_content_color_3091f5_2A7FD3));
                if (mainComment != null) {
                    selectedItem = new CommentItem(mainComment);
                    headerSelected = true;
                    actionHelper.showCommentPopup(v, mainComment.getUser_id(), mainComment.getComment_id(), true);
                }
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });
        commentContent.setOnClickListener(this);
        commentReplay.setOnClickListener(this);
        commentShare.setOnClickListener(this);
        commentList.addHeaderView(headerView);
    }

    /**
     * Click handling for reply rows; position is checked against comments before indexing.
     */
    private BaseChannelItem2.ConvertViewClickListener itemListener = new BaseChannelItem2.ConvertViewClickListener() {
        @Override
        public void onItemClick(View itemView, View clickView, BaseChannelItem2 item, int position) {
            if (position < comments.size()) {
                BaseChannelItem2 clickItem = comments.get(position);
                selectedItem = clickItem;
                selectedIndex = position;
                // Short clicks act on CommentItem and CommentItem3 rows: the share icon goes to
                // reportClick, any other click opens a reply to that row's comment.
                if (clickItem instanceof CommentItem || clickItem instanceof CommentItem3) {
                    CommentNewItemBean commentBean = (CommentNewItemBean) clickItem.getData();
                    if (clickView.getId() == R.id.comment_share_main) {
                        reportClick(clickView);
                    } else {
                        showWriteComment(false, commentBean);
                    }
                }
            }
        }

        @Override
        public void onSupportViewClick(View v) {
            // Tapping a support (like) view shows the popup's support prompt.
            actionHelper.showSupportPrompt(v);
        }

        @Override
        public void onItemLongClick(View itemView, View clickView, BaseChannelItem2 item, int position) {
            selectedIndex = position;
            selectedItem = item;
            // Long clicks on CommentItem and CommentItem2 rows open the popup for that comment, if
            // the row carries data.
            if (item instanceof CommentItem || item instanceof CommentItem2) {
                CommentNewItemBean commentBean = (CommentNewItemBean) item.getData();
                if (commentBean != null) {
                    actionHelper.showCommentPopup(itemView, commentBean.getUser_id(), commentBean.getComment_id(), true);
                }
            }
        }
    };


    /**
     * create_time is a number of time units turned into relative text by TimeUtils; an empty or
     * non-numeric value hides the time view.
     */
    private void bindTime(@NonNull TextView tvCommentTime, String create_time) {
        if (TextUtils.isEmpty(create_time)) {
            tvCommentTime.setVisibility(View.GONE);
        } else {
            try {
                tvCommentTime.setVisibility(View.VISIBLE);
                tvCommentTime.setText(TimeUtils.formatTimeAgo(Long.parseLong(create_time)));
            } catch (Exception e) {
                tvCommentTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the thumbnail form of the avatar URL; an empty URL or one UserMessageStore marks as
     * default shows a default avatar picked from the user id.
     */
    private void bindAvatar(GalleryListRecyclingImageView ivAvatar, String faceUrl, String userId) {
        final String url = ImageUrlUtil2.toThumbnailUrl(faceUrl);
        ImageOverlayUtil.setMask(ivAvatar);
        if (!TextUtils.isEmpty(url)) {
            if (UserMessageStore.isDefaultAvatar(url)) {
                ivAvatar.setImageResource(AvatarResolver.getDefaultAvatarRes(userId));
            } else {
                ivAvatar.setImageUrl(url);
            }
        } else {
            ivAvatar.setImageResource(AvatarResolver.getDefaultAvatarRes(userId));
        }
    }

    /**
     * Only the first picture is shown; it stays hidden when missing, without a URL, or with a
     * width or height of zero or less.
     */
    private void bindPicture(final Context context, GalleryListRecyclingImageView iv_image, CommentNewItemBean mainBean) {
        if (mainBean == null || mainBean.getPics() == null || mainBean.getPics().isEmpty()) {
            iv_image.setVisibility(View.GONE);
            return;
        }
        CommentImgBean picBean = mainBean.getPics().get(0);
        if (picBean == null) {
            iv_image.setVisibility(View.GONE);
            return;
        }
        final String url = picBean.getUrl();
        int width = picBean.getWidth();
        int height = picBean.getHeight();
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            iv_image.setVisibility(View.GONE);
            return;
        }

        // The view is sized from the picture's height and width before loading, so the layout does
        // not jump when the image arrives.
        CommentUtils.resizeCommentImage(context, iv_image, height, width);
        iv_image.setVisibility(View.VISIBLE);
        iv_image.setImageUrl(url);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Extension extension = new Extension();
                extension.setType("popuplightbox");

                Bundle args = new Bundle();
                // The lightbox opens with just this one URL, at index 0, and without the guide
                // overlay.
                args.putStringArray("imgUrls", new String[]{url});
                args.putInt("curerntPosition", 0);
                args.putBoolean("need_show_guide", false);
                ActivityRouter.startExtension(context, extension, 1, null, 0, args, -1, new int[]{R.anim.in_from_translate, 0});
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    private void initEmptyView() {
        // Inflated without a parent, then added as a list header, so the empty state sits under
        // the main comment rather than covering the list.
        View titleLine = LayoutInflater.from(getActivity()).inflate(R.layout.comment_detail_title_line_view, null);
        emptyLayout = (FrameLayout) titleLine.findViewById(R.id.comments_empty_layout);
        // Tapping the empty state opens a reply to the main comment.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showWriteComment(false, mainComment);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        commentList.addHeaderView(titleLine);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception thrown while showing is printed instead of propagating to the caller.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Notified only when the user closes the sheet by sliding or by tapping outside or the top
     * bar.
     */
    public interface DismissCallback {
        void dismiss();
    }

    @Override
    public void onPause() {
        // Reports the pause to the session tracker along with whether the fragment is still
        // visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }
}
