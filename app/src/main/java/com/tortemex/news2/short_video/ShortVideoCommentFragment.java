/*
 * Shows one short video's comments in a dialog docked to the bottom of the screen, lets the user
 * page through them, and lets the user post a comment or a reply. onCreate reads the video item
 * and channel from the arguments, and onCreateView builds the views and asks for the first page.
 * Later pages and "more replies" rows go through loadComments, then fetchComments, whose callback
 * merges results into the shared items list that the adapter shows. Tapping a comment opens a
 * popup whose reply, copy, share and report callbacks act on selectedItem. Posting passes login,
 * network and rate-limit checks, then the new comment is inserted locally.
 */
package com.tortemex.news2.short_video;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommentListResult;
import com.tortemex.news2.comment.CommenterCreditBean;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommentEmptyItem;
import unnamed.ShareDialog;
import unnamed.WechatResultHandler;
import unnamed.ListCacheManager;
import unnamed.ScreenUtil;
import unnamed.ClipboardUtil;
import unnamed.LocationHelper;
import unnamed.UrlUtil;
import unnamed.KeyboardUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.LoginJumper;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.CommentPublishListener;
import unnamed.IfengLogger;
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
 * Acts as the list's scroll listener, which drives paging, and as the popup menu's listener, whose
 * callbacks all read selectedItem, the row tapped last.
 */
public class ShortVideoCommentFragment extends DialogFragment implements AbsListView.OnScrollListener, CommentPopupMenu.Listener {

    private Channel channel;
    private ChannelItemBean channelItem;
    private CommentListView commentList;
    private CommentAdapter<BaseChannelItem2> adapter;
    private View loadMoreView;
    /**
     * The one row list for the dialog. It is handed to the adapter in initViews, and both
     * fetchComments and insertLocalComment change it in place and then call notifyDataSetChanged.
     */
    private ArrayList<BaseChannelItem2> items = new ArrayList<>();
    /**
     * Taken from the item in onCreate. It is sent as comments_url when listing, as docUrl when
     * posting, and as input to getSkey.
     */
    private String commentsUrl;

    private EditText editText;
    private CommentsManager commentsManager;
    private ProgressDialog progressDialog;
    private ImageView closeButton;
    private TextView submitView;

    /**
     * Set at the end of every in-range row click, whatever the row type, so popup actions use
     * whichever row was tapped last.
     */
    private BaseChannelItem2 selectedItem;
    CommentPopupMenu commentPopup;

    /**
     * Gates onScroll paging. It is cleared as soon as a request is queued and set again only when
     * a load returns rows. loadFail leaves it false, so scrolling does not queue another request
     * after a failure.
     */
    private boolean canLoadMore = true;

    private String pageRef;
    /**
     * The next page of top-level comments. The first load asks for page 1 explicitly, and each
     * load that returns rows and is not load type 0 bumps this field, so the next scroll asks for
     * page 2.
     */
    private int page = 1;

    /**
     * Inflated once in initEmptyHint and added to or removed from the list as a header, depending
     * on whether the first page came back empty.
     */
    private View emptyHintView;

    /**
     * The item is stored as a Serializable and the channel as a Parcelable, under the same keys
     * onCreate reads back, so the two places must stay in step.
     */
    public static ShortVideoCommentFragment newInstance(ChannelItemBean data, Channel channel) {
        ShortVideoCommentFragment commentFragment = new ShortVideoCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", data);
        bundle.putParcelable("extra_channel", channel);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * If the item argument is absent, commentsUrl and pageRef stay null. Other methods call
     * channelItem without a null check, so callers should build this through newInstance with a
     * non-null item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment needs setStyle before its dialog is created, which is why this runs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommentDialog);
        if (getArguments() != null) {
            channelItem = (ChannelItemBean) getArguments().getSerializable("extra_data");
            if (channelItem != null) {
                commentsUrl = channelItem.getCommentsUrl();
                pageRef = channelItem.getPageRef();
            }
            channel = (Channel) getArguments().getParcelable("extra_channel");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.small_video_comment_layout, container, true);
        this.initViews(view);
        // Asks for page 1 of the top-level comments (ref 0, action 0) before the view is returned.
        // initViews must run first, because loadComments shows loadMoreView.
        loadComments(0, 0, 1);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends the page view statistic once per view creation. It needs channelItem set by
        // onCreate.
        sendPageStatistic();
    }

    /**
     * Reapplies the window settings on every resume: the slide animation, bottom gravity, full
     * screen width and half the screen height. For example, a 1920 px tall screen gives a 960 px
     * dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.windowAnimations = R.style.CommentDialogAnimation;
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
        window.setLayout(ScreenUtil.getScreenWidth(getActivity()), (int) (ScreenUtil.getScreenHeight(getContext()) * 0.5f));
    }

    /**
     * Wires the list, adapter, popup, input box and buttons. initEmptyHint runs last so
     * emptyHintView exists before any load result can show it.
     */
    private void initViews(View view) {

        commentList = (CommentListView) view.findViewById(R.id.small_video_comment_list);

        // The footer is added before setAdapter, as ListView requires on older platform versions.
        // It stays hidden until a top-level page request starts.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        commentList.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        adapter = new CommentAdapter<>(getContext(), channel);
        // The adapter is given the field list itself, which later merges and inserts change.
        adapter.setItems(items);
        adapter.setItemClickListener(itemClickListener);

        commentPopup = new CommentPopupMenu(getContext());
        commentPopup.setListener(this);

        commentList.setAdapter(adapter);
        commentList.setOnScrollListener(this);
        // A swipe down gesture reported by the list closes the dialog.
        commentList.setTouchEventListener(new CommentListView.TouchEventListener() {
            @Override
            public void onSwipeDown() {
                dismiss();
            }
        });

        editText = (EditText) view.findViewById(R.id.small_video_edit);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // A non-empty box clears every compound drawable. An empty box gets the write icon
                // back, with day and night variants chosen by the helper.
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setCompoundDrawables(null, null, null, null);
                } else {
                    ListCacheManager.setCompoundDrawable(editText,
                            R.drawable.comment_write_dialog_write_comment,
                            R.drawable.comment_write_dialog_write_comment_night,
                            getActivity());
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with an empty box drops replyTarget, so the next post is a
                // top-level comment instead of a reply.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(editText.getText())) {
                        replyTarget = null;
                    }
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action takes the same path as the send button. Returning
                // false lets the editor still do its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    checkAndSubmit();
                }
                return false;
            }
        });


        // Puts focus on the list at start, so the input box is not focused when the dialog opens.
        commentList.requestFocus();
        commentsManager = new CommentsManager();

        //关闭
        closeButton = (ImageView) view.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //发送
        submitView = (TextView) view.findViewById(R.id.submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSubmit();
            }
        });

        initEmptyHint();
    }

    private void initEmptyHint() {
        // Inflated with the list as parent for layout params but not attached. setEmptyHintVisible
        // attaches it as a header.
        emptyHintView = LayoutInflater.from(getContext()).inflate(R.layout.comment_empty_hint,
                commentList, false);
        emptyHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    /**
     * Uses the header count as the visibility flag, so the hint is assumed to be the list's only
     * header. The count checks stop it from being added twice or removed when absent. A null list
     * is ignored.
     */
    private void setEmptyHintVisible(boolean visible) {
        if (commentList != null) {
            if (visible && commentList.getHeaderViewsCount() <= 0) {
                commentList.addHeaderView(emptyHintView);
            } else if (!visible && commentList.getHeaderViewsCount() > 0) {
                commentList.removeHeaderView(emptyHintView);
            }
        }
    }

    private void showToast(String content) {
        // Uses the host activity's own toast when it is a BaseFragmentActivity, and a plain Toast
        // otherwise.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showToast(content);
        } else {
            Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
        }
    }


    //----------------------------评论列表逻辑-------------------------------//

    private void loadComments(int ref, int action, int page) {
        // ref is the position in items where the results are merged, and for action 1 it is also
        // the load-more row to expand. Action 0 asks for top-level page `page`, action 1 asks for
        // more replies and ignores `page`. A negative ref, a null list or an empty list URL
        // returns without a request.
        if (ref < 0 || items == null || TextUtils.isEmpty(AppConfig.commentListUrl)) {
            return;
        }
        String api = AppConfig.commentListUrl;

        StringBuilder sbLink = new StringBuilder(UrlUtil.build(api));
        if (action == 0) {
            //获取主评论
            sbLink.append("&comments_url=").append(commentsUrl).append("&page=").append(page).append("&hasChild=1");
            // The footer spinner shows only for top-level page loads. Each result path of
            // fetchComments hides it again, except a load that returns rows.
            loadMoreView.setVisibility(View.VISIBLE);

        } else if (action == 1) {
            //加载更多子评论
            if (items.size() <= ref) {
                // A ref past the end of the list has no row to expand.
                return;
            }
            BaseChannelItem2 refItem = items.get(ref);
            if (!(refItem instanceof LoadMoreChildItem)) {
                // Only load-more rows can be expanded. Any other row at ref ends the call.
                return;
            }
            LoadMoreChildItem loadMore = (LoadMoreChildItem) refItem;
            // When is_load_more_child is set, pid is the row's own comment id. Otherwise pid is
            // the row's quote id and lastId is the row's comment id. Both cases send the row's
            // level.
            if (loadMore.getData().is_load_more_child()) {
                //查看更多评论
                sbLink.append("&pid=").append(loadMore.getData().getComment_id()).append("&level=").append(loadMore.getData().getComment_level());
            } else {
                //查看更多子评论
                sbLink.append("&pid=").append(loadMore.getData().getQuote_id()).append("&lastId=").append(loadMore.getData().getComment_id()).append("&level=").append(loadMore.getData().getComment_level());
            }

            ActionStatistic replyMoreAction = new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.replymore)
                    .addId(loadMore.getData().getComment_id()).builder();

            // One replymore statistic is recorded for each reply-expansion request, before the
            // request is made.
            replyMoreAction.runStatistics();

        }

        // Action values other than 0 or 1 reach here with only the base URL and still make a
        // request.
        fetchComments(sbLink.toString(), ref);
    }

    /**
     * 请求评论数据
     */
    private void fetchComments(String url, final int position) {

        // Queues an async request whose callbacks run later. canLoadMore is cleared right after
        // queuing, so onScroll cannot stack duplicate requests while this one is in flight.
        BeanRequest dataRequest = new BeanRequest(url,
                new RequestListener<CommentListResult>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, CommentListResult> request) {
                        // Null results and any code other than 200 are turned into a null result,
                        // so loadComplete returns early for them.
                        if (request.getResult() == null || request.getResult().getCode() != 200) {
                            request.setResult((CommentListResult) null);
                        }
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, CommentListResult> request) {
                        // Responses that arrive while the fragment is hidden, or after the dialog
                        // was dismissed, are dropped without touching the list.
                        if (request.getResult() == null || isHidden() || !isAdded()) {
                            return;
                        }
                        // The load type is worked out from the request URL string, so it follows
                        // the query parameters that loadComments appended.
                        int loadType = CommentListHelper.getRequestType(request.getParam().toString());

                        // Empty result: types other than 0 stop paging, type 1 shows the empty
                        // hint, and other types show "no more" only when more than 3 rows are
                        // already listed. For example, a scroll past 10 comments that comes back
                        // empty gives the toast, keeps paging off and hides the footer.
                        if (request.getResult().getItems() == null || request.getResult().getItems().size() == 0) {
                            if (loadType != 0) {
                                canLoadMore = false;
                            }
                            if (loadType == 1) {
                                setEmptyHintVisible(true);
                            } else if (items.size() > 3) {
                                showToast(getResources().getString(R.string.no_more_comment));
                            }
                            loadMoreView.setVisibility(View.GONE);
                            return;
                        }
                        // Paging is re-enabled and page is advanced only after items actually came
                        // back. For example, page 1 returning rows makes the next scroll request
                        // page 2. Replies (load type 0) are no page and leave it as it is.
                        canLoadMore = true;
                        if (loadType != 0) {
                            page++;
                        }

                        if (loadType == 1) {
                            setEmptyHintVisible(false);
                        }

                        ArrayList<CommentItemBean> remoteList = request.getResult().getItems();
                        // Merges the server rows into items at the requested position, using the
                        // video's static id.
                        CommentListHelper.mergeComments(items, remoteList, position, channelItem.getStaticId(), "");
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, CommentListResult> request) {
                        // A failure after the fragment is detached is dropped, since getResources
                        // would have no host.
                        if (!isAdded()) {
                            return;
                        }
                        int loadType = CommentListHelper.getRequestType(request.getParam().toString());
                        showToast(getResources().getString(R.string.load_fail));
                        // A failed load of type 1 shows the empty hint, so the list offers a way
                        // to write a comment.
                        if (loadType == 1) {
                            setEmptyHintVisible(true);
                        }
                        loadMoreView.setVisibility(View.GONE);
                    }
                }, CommentListResult.class, ApiUrls.commentListParser(), 259);
        IfengNewsApp.getBeanLoader().addRequest(dataRequest);
        canLoadMore = false;
    }


    /**
     * Bounds-checks the index, then acts by row type: a load-more row loads its replies, a comment
     * with an id opens the popup, and an empty row raises the keyboard.
     */
    private CommentAdapter.CommentItemClickListener itemClickListener = new CommentAdapter.CommentItemClickListener() {

        @Override
        public void onItemClick(View view, int index) {
            if (index >= items.size()) {
                return;
            }
            BaseChannelItem2 item = items.get(index);
            if (item instanceof LoadMoreChildItem) {
                // Passes page 0 because action 1 does not use the page.
                loadComments(items.indexOf(item), 1, 0);
            } else if (item instanceof CommentItemBinder) {

                CommentItemBinder replyItem = (CommentItemBinder) item;
                // Comments without an id get no popup and no replayclick statistic.
                if (!TextUtils.isEmpty(replyItem.getData().getData().getComment_id())) {
                    commentPopup.show(view,
                            ScreenUtil.getPopupOffset(getActivity()),
                            replyItem.getData());
                    new ActionStatistic.Builder()
                            .addType(StatisticUtil.StatisticRecordAction.replayclick)
                            .addId(replyItem.getData().getData().getComment_id())
                            .builder().runStatistics();
                }

            } else if (item instanceof CommentEmptyItem) {
                showKeyboard();
            }

            // Recorded after dispatch, so popup callbacks fired later see this row.
            selectedItem = item;
        }

        @Override
        public void onSupportViewClick(View view) {
            // Opens the popup in its support-only form, anchored to the tapped view.
            commentPopup.showSupport(view, ScreenUtil.getPopupOffset(getActivity()));
        }
    };


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Fires on every scroll callback while the last row, footer included, is on screen. For
        // example, first 0 + visible 8 >= total 8 loads page `page` merged at items.size(). The
        // canLoadMore flag is what keeps this from repeating.
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && canLoadMore) {
            loadComments(items.size(), 0, page);
        }
    }

    /**
     * The comment being replied to. replyClick sets it, an empty box losing focus clears it, and
     * submitComment passes it to publishComment.
     */
    private CommentItemBean replyTarget;

    /**
     * Closes the popup and raises the keyboard. The target is stored only if the row tapped last
     * is a comment.
     */
    @Override
    public void replyClick(View view) {
        commentPopup.dismiss();
        showKeyboard();
        if (selectedItem instanceof CommentItemBinder) {
            replyTarget = ((CommentItemBinder) selectedItem).getData();
        }
    }

    @Override
    public void copyClick(View view) {
        // Copies only from comment rows. For any other row the popup stays open and no toast is
        // shown.
        if (selectedItem instanceof CommentItemBinder) {
            ClipboardUtil.copyText(getContext(),
                    ((CommentItemBinder) selectedItem).getData().getData().getComment_contents());
            commentPopup.dismiss();
            Toast.makeText(getContext(), R.string.copy_comment, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void shareClick(View view) {
        commentPopup.dismiss();
        //分享评论
        if (NetworkUtils.isNetworkAvailable()) {
            // Expects selectedItem to be set by an earlier row click before the popup can fire
            // this.
            CommentItemBean selectedBean = (CommentItemBean) selectedItem.getData();

            if (selectedBean != null) {
                Comment comment = new Comment();
                // The shared text is built by the helper from items, starting at the selected
                // row's position.
                comment.setComments(CommentListHelper.getShareComments(items, items.indexOf(selectedItem)));

                ArrayList<String> imgUrls = new ArrayList<String>();
                String shareId = selectedBean.getData().getComment_id();

                // The share carries the comment id as its id, comment as the page type, and an
                // empty image list and empty strings for its other text fields.
                ShareDialog shareDialog = new ShareDialog(getContext(),
                        comment,
                        new WechatResultHandler(getContext()),
                        "", "", "", imgUrls,
                        shareId,
                        StatisticUtil.StatisticPageType.comment,
                        1,
                        channel);
                shareDialog.showShareDialog(getContext());

                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.share)
                        .addId(shareId)
                        .builder()
                        .runStatistics();

            }
        } else {
            // With no network, only a toast is shown and nothing is shared.
            showToast(getResources().getString(R.string.toast_no_funcition));
        }

    }

    @Override
    public void reportClick(View view) {

        commentPopup.dismiss();

        CommentItemBean shareBean = null;
        // Only comment rows can be reported. Other rows make this a no-op after the popup closes.
        if (selectedItem instanceof CommentItemBinder) {
            shareBean = ((CommentItemBinder) selectedItem).getData();
        }

        if (shareBean != null) {

            Intent intent = new Intent(getContext(), AdDetailActivity.class);
            String advertisementLink = AppConfig.reportUrl;
            String contentTitle = "";
            String comment = "";
            // The title and comment text are URL-encoded as UTF-8 before they go into the URL. If
            // encoding throws, the title keeps whatever value it had at that point and the comment
            // stays empty.
            try {
                contentTitle = channelItem.getTitle();
                contentTitle = URLEncoder.encode(contentTitle, "utf-8");
                comment = shareBean.getData().getComment_contents();
                comment = URLEncoder.encode(comment, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // reportUrl is a format string filled in order with document id, encoded title,
            // comment id and encoded comment.
            advertisementLink = String.format(
                    advertisementLink,
                    channelItem.getDocumentId(),
                    contentTitle,
                    shareBean.getData().getComment_id(),
                    comment);
            intent.putExtra("URL", advertisementLink);

            intent.putExtra("USE_AD_PARAMETER", false);
            // Opens the report page in the in-app web screen. USE_AD_PARAMETER false is passed to
            // that screen, and the host activity plays the right-to-left slide.
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        }
    }


    //----------------------------评论发布逻辑-------------------------------//

    /**
     * 显示软键盘，拉起键盘前先把焦点移开，再切换回EditText
     */
    private void showKeyboard() {
        editText.clearFocus();
        editText.requestFocus();
        // Posted so the keyboard request runs on a later pass of the view's message queue, after
        // the focus change.
        editText.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.setKeyboardVisible(getContext(), editText, true);
            }
        });
    }

    private void checkAndSubmit() {
        // The login check runs first. When it returns false, nothing further happens.
        if (!IfengBottomToolbar.requireLogin(getContext(), channelItem.getStaticId())) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.getInstance(getContext()).show(R.drawable.toast_slice_wrong,
                    R.string.network_err_title, R.string.network_err_message);
        } else {
            submitComment();
        }
    }


    /**
     * 判断网络状态
     */
    private void submitComment() {
        // Empty or whitespace-only text is not sent. The only feedback here is the network toast
        // when offline. Non-empty text is posted as a reply to replyTarget, or as top-level when
        // it is null.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            //判断网络 断网状态提示
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.getInstance(getContext()).show(R.drawable.toast_slice_wrong,
                        R.string.network_err_title, R.string.network_err_message);
            }
        } else {
            publishComment(replyTarget);
        }
    }

    /**
     * Sends a statistic, applies the rate limit, builds the POST fields and sends them
     * asynchronously. The callbacks clear the box and insert the comment locally, or report the
     * failure.
     */
    public void publishComment(final CommentItemBean replyBean) {
        //评论内容
        final String commentContent = editText.getText().toString().trim();
        if (TextUtils.isEmpty(commentContent)) {
            ToastHelper.getInstance(getContext()).show(R.drawable.toast_slice_wrong,
                    R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
        } else {
            if (IfengLogger.isEnabled) {
                IfengLogger.log(this, "sendComment:" + commentContent);
            }

            String channelId = null;
            if (channel != null) {
                channelId = channel.getId();
            }

            // A top-level post is recorded as follow with the video's static id. A reply is
            // recorded as reply with the parent comment id, which also becomes quoteId.
            StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.follow;
            String staticId = channelItem.getStaticId();
            String quoteId = "0";
            if (replyBean != null) {
                staticId = replyBean.getData().getComment_id();
                quoteId = staticId;
                action = StatisticUtil.StatisticRecordAction.reply;
            }

            // The statistic runs before the rate-limit check, so rejected attempts are still
            // recorded.
            new ActionStatistic.Builder()
                    .addId(staticId)
                    .addType(action)
                    .addCh(channelId)
                    .builder()
                    .runStatistics();

            // publishTimes is a shared list of send timestamps, oldest first. With 6 or more
            // entries, a send is refused while the oldest is under 60 s old. Otherwise one oldest
            // entry is dropped. For example, entries 0 to 50 s and an attempt at 55 s gives 55 - 0
            // < 60, so it is refused, while the same attempt at 61 s drops the 0 s entry and goes
            // on.
            if (AppConfig.publishTimes.size() >= 6) {
                if (System.currentTimeMillis() - AppConfig.publishTimes.get(0) < 60 * 1000) {
                    ToastHelper.getInstance(getContext()).show(R.drawable.toast_slice_wrong,
                            R.string.toast_publish_fail_title, R.string.toast_publish_frequently);
                    return;
                } else {
                    AppConfig.publishTimes.remove(0);
                }
            }

            final List<String> commentImgList = new ArrayList<>();

            String thumbnail = channelItem.getThumbnail();
            if (thumbnail != null && !"".equals(thumbnail)) {
                commentImgList.add(thumbnail);
            }
            final Map<String, String> postMap = new HashMap<>();
            if (replyBean != null) {//是否是回复
                // A reply's level is the parent's level plus one, and it keeps the parent's root
                // id.
                postMap.put("comment_level", String.valueOf(replyBean.getData().getComment_level() + 1));
                postMap.put("comment_root_id", replyBean.getData().getComment_root_id());
                postMap.put("quoteId", quoteId);
            }
            postMap.put("isSync", "0");
            postMap.put("lon", DeviceUtil2.getLongitude());
            postMap.put("lat", DeviceUtil2.getLatitude());
            postMap.put("location", CommentsManager.getLocation());
            postMap.put("device_type", Build.MODEL + "");
            postMap.put("isTrends", "0");
            postMap.put("userimg", UserAccountPrefs.getInstance().getString("thumbnails"));
            // Written again here for every post, so a top-level post sends "0" and a reply sends
            // the parent id.
            postMap.put("quoteId", quoteId);
            postMap.put("titleStr", channelItem.getTitle());
            postMap.put("docUrl", commentsUrl);
            postMap.put("content", commentContent);
            postMap.put("linkUrl", channelItem.getLink().getUrl());
            postMap.put("docId", channelItem.getLink().getUrl());
            postMap.put("type", StatisticUtil.ArticleType.PHVIDEO.getAbbreviation());
            // The key is derived from the title and commentsUrl, so both must match the document
            // being posted to.
            postMap.put("skey", commentsManager.getSkey(channelItem.getTitle(), commentsUrl));

            String commentVerify = "";
            // The channel id is sent as comment_verify, or an empty string when there is no
            // channel or id.
            if (channel != null && !TextUtils.isEmpty(channel.getId())) {
                commentVerify = channel.getId();
            }
            postMap.put("comment_verify", commentVerify);

            // onStart is expected before onSuccess, which dismisses progressDialog without a null
            // check.
            commentsManager.sendComment(postMap, new CommentPublishListener() {

                @Override
                public void onSuccess() {
                    editText.setText("");
                    // Each successful send adds a timestamp to the rate-limit list.
                    AppConfig.publishTimes.add(System.currentTimeMillis());
                    progressDialog.dismiss();
                    KeyboardUtil.setKeyboardVisible(getContext(), editText, false);
                    insertLocalComment(replyBean, commentContent);
                    ToastHelper.getInstance(getContext()).show(R.drawable.toast_slice_right, R.string.toast_publish_success_title, R.string.toast_publish_success_content);
                }

                @Override
                public void onStart() {
                    // A cancellable spinner. Cancelling only dismisses the dialog. Nothing here
                    // stops the send.
                    progressDialog = ProgressDialog.show(getContext(), "", "正在发布，请稍候", true, true,
                            new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFail(int code, String data) {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Code 115 shows the login dialog and 117 opens login. Both return without
                    // adding a timestamp, while code 100 and any other code add one and show their
                    // failure toast.
                    if (code == 100) {
                        AppConfig.publishTimes.add(System.currentTimeMillis());
                        ToastHelper.getInstance(getContext()).show(R.drawable.toast_slice_wrong,
                                R.string.toast_publish_fail_title, R.string.toast_publish_fail_content_1);
                    } else if (code == 115) {
                        // The document id goes to the login dialog, or an empty string when it is
                        // empty.
                        IfengBottomToolbar.showLoginDialog(getContext(), TextUtils.isEmpty(channelItem.getDocumentId()) ? "" : channelItem.getDocumentId());
                    } else if (code == 117) {
                        LoginJumper.startLogin(getActivity());
                    } else {
                        AppConfig.publishTimes.add(System.currentTimeMillis());
                        ToastHelper.getInstance(getContext()).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
                    }
                }
            });
        }

    }

    /**
     * Builds a comment locally from the typed text and the account preferences, so it shows
     * without a reload. The helper places it in items relative to replyBean.
     */
    private void insertLocalComment(CommentItemBean replyBean, String commentContent) {
        // Hides the empty hint, because the list is about to have at least one row.
        setEmptyHintVisible(false);
        CommentItemBean item = new CommentItemBean();

        CommentDataBean dataBean = new CommentDataBean();
        // Reply fields copy the ones sent to the server: the parent's root id, its level plus one,
        // and its id as quote id.
        if (replyBean != null) {
            dataBean.setComment_root_id(replyBean.getData().getComment_root_id());
            dataBean.setComment_level(replyBean.getData().getComment_level() + 1);
            dataBean.setQuote_id(replyBean.getData().getComment_id());
        }
        IfengLocation ifengLocation = LocationHelper.getInstance().getLocation();
        // The city comes from the last known location, or is empty when there is none.
        dataBean.setIp_from(ifengLocation == null ? "" : ifengLocation.getCity());

        String nickName = UserAccountPrefs.getInstance().getString("nickname");
        // Falls back to the default nickname string when the account has none.
        item.setNickname(TextUtils.isEmpty(nickName) ?
                getResources().getString(R.string.comment_default_nickname) : nickName);
        String thumbnail = UserAccountPrefs.getInstance().getString("thumbnails");
        if (!TextUtils.isEmpty(thumbnail)) {
            item.setUserimg(thumbnail);
        }
        dataBean.setComment_contents(commentContent);
        // Stored in whole seconds as text. For example, 1234567890123 ms becomes "1234567890".
        dataBean.setAdd_time(System.currentTimeMillis() / 1000 + "");

        dataBean.setDevice_type("" + Build.MODEL);
        dataBean.setLat(DeviceUtil2.getLatitude() + "");
        dataBean.setLon(DeviceUtil2.getLongitude() + "");
        item.setData(dataBean);
        CommenterCreditBean creditBean = new CommenterCreditBean();
        // An empty credit bean is attached to the local item.
        item.setCredit(creditBean);
        CommentListHelper.insertLocalComment(items, replyBean, item, "");
        adapter.notifyDataSetChanged();

        AppConfig.publishTimes.add(System.currentTimeMillis());
    }

    private void sendPageStatistic() {
        // Reports the comment page view under id "video_" plus the item id, with the ref from the
        // arguments and the item's recommendation token and sim id.
        PageStatistic statistic = new PageStatistic.Builder()
                .addID("video_" + channelItem.getId())
                .addRef(pageRef)
                .addType(StatisticUtil.StatisticPageType.comment)
                .addRecomToken(channelItem.getRecomToken())
                .addSimId(channelItem.getSimId())
                .builder();
        statistic.runStatistics();
    }

}
