package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.usercenter.adapter.UserCommentsMainAdapter;
import com.tortemex.news2.usercenter.bean.UserCenterBean;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.usercenter.bean.UserCenterItem;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's own comments in the user center ("comment" page of UserCenterMainFragment): the
 * comments the logged-in user wrote, a page at a time from AppConfig.userCenterMainUrl, each with
 * its article, likes and the replies under it. A comment can be liked, shared or answered; the
 * answer is typed in an input bar that the back key closes first (UserCenterMainActivity).
 */
public class CommentFragment extends Fragment implements UserCommentsMainAdapter.UserCenterCommentOnClickCallback,
        AbsListView.OnScrollListener, LoadListener<UserCenterItem> {

    private ListView listView;
    private View inputBar;
    private EditText input;
    private UserCommentsMainAdapter adapter;
    private final CommentsManager commentsManager = new CommentsManager();

    private UserCenterData replyTarget;
    private UserCommentsMainAdapter.CommentListAdapterCallback replyCallback;

    private String guid;
    private int page;
    private int pageSum = 1;
    private boolean loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        listView.setOnScrollListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText(R.string.comment);
        send.setOnClickListener(v -> sendReply());
        bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputBar = bar;
        inputBar.setVisibility(View.GONE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        guid = UserAccountPrefs.getInstance().getString("uid");
        adapter = new UserCommentsMainAdapter(context, this, guid);
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        String uid = UserAccountPrefs.getInstance().getString("uid");
        // A new login (or a logout) shows that user's comments from the first page.
        if (adapter != null && (page == 0 || !TextUtils.equals(uid, guid))) {
            guid = uid;
            adapter.setGuid(uid);
            adapter.setItems(new ArrayList<UserCenterBean>());
            page = 0;
            pageSum = 1;
            loadPage(1);
        }
    }

    private void loadPage(int pageNo) {
        if (loading || TextUtils.isEmpty(guid) || TextUtils.isEmpty(AppConfig.userCenterMainUrl)) {
            return;
        }
        loading = true;
        String url = UrlUtil.build(AppConfig.userCenterMainUrl) + "&guid=" + guid + "&page=" + pageNo;
        BeanRequest<String, LoadListener<UserCenterItem>, UserCenterItem> request = new BeanRequest<>(url, this,
                UserCenterItem.class, new ApiUrls.GsonBeanParser<>(UserCenterItem.class), 257);
        IfengNewsApp.getBeanLoader().submit(request);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, UserCenterItem> request) {
        UserCenterItem result = request.getResult();
        if (result != null && (result.getCode() != 200 || result.getData() == null)) {
            request.setResult((UserCenterItem) null);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, UserCenterItem> request) {
        loading = false;
        UserCenterItem result = request.getResult();
        if (result == null || adapter == null) {
            return;
        }
        page++;
        pageSum = result.getPageSum();
        List<UserCenterBean> list = result.getData();
        if (list != null) {
            adapter.getItems().addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFail(BeanRequest<?, ?, UserCenterItem> request) {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && page < pageSum) {
            loadPage(page + 1);
        }
    }

    public boolean isInputVisible() {
        return inputBar != null && inputBar.getVisibility() == View.VISIBLE;
    }

    public void setInputVisible(boolean visible) {
        if (inputBar == null) {
            return;
        }
        inputBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            input.requestFocus();
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /**
     * The article title opens the article (its link; a document without URL opens by its id).
     */
    @Override
    public void onClickArticle(UserCenterBean baseBean) {
        UserCenterData data = baseBean == null ? null : baseBean.getData();
        Extension extension = data == null ? null : data.getLink();
        if (extension == null || TextUtils.isEmpty(extension.getType())) {
            return;
        }
        if (TextUtils.isEmpty(extension.getUrl()) && !TextUtils.isEmpty(extension.getDocumentId())) {
            extension.setUrl(String.format(AppConfig.docUrlFormat, extension.getDocumentId()));
        }
        extension.getPageStatisticBean().setRef(StatisticUtil.StatisticPageType.noid.toString());
        if ("phvideo".equals(extension.getType())) {
            extension.setVid(extension.getDocumentId());
        }
        ActivityRouter.openExtensionWithChannelBundle(getActivity(), extension, 7, null, new Bundle());
    }

    /**
     * Likes the comment once; the count shown goes up when the server took it.
     */
    @Override
    public void onClickPopSupport(View view, UserCenterBean baseBean) {
        final UserCenterData data = baseBean == null ? null : baseBean.getData();
        if (data == null || getActivity() == null) {
            return;
        }
        if (data.isSupported()) {
            ToastHelper.getInstance(getActivity()).showMessage("您已支持过了");
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(getActivity()).showNetworkError();
            return;
        }
        commentsManager.supportComment(data.getDoc_url(), data.getComment_id(), new ResponseCallback() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onFailure(int code, String responseBody) {
                if (getActivity() != null) {
                    ToastHelper.getInstance(getActivity()).showMessage("支持失败");
                }
            }

            @Override
            public void onSuccess() {
                try {
                    data.setUptimes(String.valueOf(Integer.parseInt(data.getUptimes()) + 1));
                } catch (NumberFormatException e) {
                    // The count shown stays as it was.
                }
                data.setSupported(true);
            }

            @Override
            public void onFinish() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Opens the input bar to answer the comment; the answer is added under it once sent.
     */
    @Override
    public void onClickPopReply(UserCenterData userData, UserCommentsMainAdapter.CommentListAdapterCallback callback) {
        openReply(userData, callback);
    }

    /**
     * A reply under a comment was tapped: the input bar answers that reply.
     */
    @Override
    public void onClickSubItem(UserCenterData data, UserCommentsMainAdapter.CommentListAdapterCallback callback) {
        openReply(data, callback);
    }

    private void openReply(UserCenterData target, UserCommentsMainAdapter.CommentListAdapterCallback callback) {
        if (target == null || getActivity() == null) {
            return;
        }
        replyTarget = target;
        replyCallback = callback;
        String name = TextUtils.isEmpty(target.getNikename()) ? target.getUname() : target.getNikename();
        input.setHint(getString(R.string.txt_live_reply_user_name, name == null ? "" : name));
        setInputVisible(true);
    }

    private void sendReply() {
        final UserCenterData target = replyTarget;
        if (target == null || getActivity() == null) {
            return;
        }
        final ToastHelper toastHelper = ToastHelper.getInstance(getActivity());
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            toastHelper.showEditEmpty();
            return;
        }
        final String content = text.replaceAll("<", " ").replaceAll(">", " ");
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.reply)
                .addId(String.valueOf(target.getId())).builder().runStatistics();
        setInputVisible(false);
        // At most six comments a minute.
        if (AppConfig.publishTimes.size() >= 6) {
            if (System.currentTimeMillis() - AppConfig.publishTimes.get(0) < 60 * 1000) {
                toastHelper.showControl(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_frequently);
                return;
            }
            AppConfig.publishTimes.remove(0);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("quoteId", target.getComment_id());
        params.put("titleStr", target.getDoc_name());
        params.put("docUrl", target.getDoc_url());
        params.put("content", content);
        params.put("ext3", target.getExt3());
        params.put("docId", target.getDocId());
        params.put("type", TextUtils.isEmpty(target.getType())
                ? StatisticUtil.ArticleType.NORMAL_ARTICLE.getAbbreviation() : target.getType());
        params.put("skey", commentsManager.getSkey(target.getDoc_name(), target.getDoc_url()));
        commentsManager.sendComment(params, new ResponseCallback() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onFailure(int code, String responseBody) {
                toastHelper.showControl(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
            }

            @Override
            public void onSuccess() {
                toastHelper.showCommentSuccess();
                AppConfig.publishTimes.add(System.currentTimeMillis());
                UserCenterData reply = new UserCenterData();
                String name = UserAccountPrefs.getInstance().getString("nickname");
                reply.setComment_contents(content);
                reply.setUname(name);
                reply.setClickable(false);
                reply.setReplyOther(true);
                reply.setNikename(name + "：@" + target.getNikename());
                if (replyCallback != null) {
                    replyCallback.addBottomItem(reply);
                }
                input.setText("");
            }

            @Override
            public void onFinish() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shares the comment with its article.
     */
    @Override
    public void onClickPopShare(UserCenterBean baseBean) {
        UserCenterData data = baseBean == null ? null : baseBean.getData();
        if (data == null || getActivity() == null) {
            return;
        }
        ShareDialog shareDialog = new ShareDialog(getActivity(), new WechatResultHandler(getActivity()),
                data.getDoc_name(), data.getComment_contents(), data.getDoc_url(), null,
                String.valueOf(data.getId()), null, StatisticUtil.StatisticPageType.article);
        shareDialog.showShareDialog(getActivity());
    }
}
