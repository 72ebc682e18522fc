/*
 * Shows a bottom-anchored dialog where the user types a comment on a short-video item and
 * publishes it. newInstance packs the item and channel into arguments, onCreate reads them back,
 * onCreateView builds the input and send controls and raises the keyboard, and onResume sizes and
 * places the window. The submit button and the keyboard send action both run trySubmit, then
 * validateAndSend, then sendComment, which check login, network, non-blank text and a limit of six
 * publishes per sixty seconds kept in the shared AppConfig.publishTimes list. sendComment logs a
 * statistic, builds a parameter map from the item, channel, device and account, and passes it to
 * CommentsManager, whose listener shows progress, records publish times and reports the result.
 */
package com.tortemex.news2.short_video;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengBottomToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ListCacheManager;
import unnamed.ScreenUtil;
import unnamed.KeyboardUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.LoginJumper;
import unnamed.NetworkUtils;
import unnamed.CommentPublishListener;
import unnamed.IfengLogger;
import unnamed.DeviceUtil2;
import unnamed.AppConfig;

/**
 * 小视频评论框dialog
 */

public class CommentWriteFragment extends DialogFragment {
    /**
     * Read from the arguments in onCreate; supplies the statistic id, title, comments URL,
     * document id and thumbnail for each send.
     */
    private ChannelItemBean item;
    private EditText commentEdit;
    private TextView submitView;
    /**
     * Assigned only when a send reaches onStart, so it stays null until the first send starts.
     */
    private ProgressDialog progressDialog;
    private CommentsManager commentsManager;
    /**
     * May be null; sendComment falls back to a null statistic channel and an empty comment_verify
     * in that case.
     */
    private Channel channel;

    /**
     * The keys "extra_data" and "extra_channel" must match the ones onCreate reads; the item goes
     * in as Serializable and the channel as Parcelable.
     */
    public static CommentWriteFragment newInstance(ChannelItemBean item, Channel channel) {
        CommentWriteFragment fragment = new CommentWriteFragment();
        Bundle extra = new Bundle();
        extra.putSerializable("extra_data", item);
        extra.putParcelable("extra_channel", channel);
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style and theme are in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommentDialog);
        // Expects the arguments set by newInstance.
        item = (ChannelItemBean) getArguments().getSerializable("extra_data");
        channel = (Channel) getArguments().getParcelable("extra_channel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is true, so the returned view is the container rather than the inflated
        // layout.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.small_video_comment_write_layout, container, true);
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.CommentDialogAnimation;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // Set in onResume because the dialog window exists only after the dialog is created; it
        // spans the full screen width and sits at the bottom.
        window.setLayout(ScreenUtil.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Creates the CommentsManager used by sendComment and wires both send triggers to trySubmit.
     */
    private void initViews(View root) {
        commentsManager = new CommentsManager();
        submitView = (TextView) root.findViewById(R.id.submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trySubmit();
            }
        });
        commentEdit = (EditText) root.findViewById(R.id.small_video_edit);
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action submits; other editor actions are ignored here.
                if(actionId == EditorInfo.IME_ACTION_SEND) {
                    trySubmit();
                }
                // Returning false leaves the IME free to run its default action after the send
                // attempt.
                return false;
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint icon inside the field only shows while it is empty.
                if (!TextUtils.isEmpty(commentEdit.getText())) {
                    commentEdit.setCompoundDrawables(null, null, null, null);
                } else {
                    ListCacheManager.setCompoundDrawable(commentEdit, R.drawable.comment_write_dialog_write_comment
                            ,R.drawable.comment_write_dialog_write_comment_night,getActivity());
                }
            }
        });
        // Focus is taken first so the keyboard shown below opens on this field.
        commentEdit.requestFocus();
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        // 弹出软键盘
        commentEdit.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.setKeyboardVisible(getContext(), commentEdit, true);
            }
        });
    }

    /**
     * 提交之前先检查是否可以评论和网络状态
     */
    private void trySubmit() {
        // When commenting is not allowed, nothing is shown here; any message is up to canComment.
        if (IfengBottomToolbar.requireLogin(getContext(), item.getStaticId())) {
            // Reached only when requireLogin returns true; without a network a toast is shown and
            // nothing is sent.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.with(getContext()).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            } else {
                validateAndSend();
            }
        }
    }

    /**
     * 验证和发送
     */
    private void validateAndSend() {
        // Whitespace-only text counts as empty; in that case only a network message can appear,
        // and the empty-text toast in sendComment is not reached from this path.
        if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.with(getContext()).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            }
        }else{
            // Only text that is non-blank after trimming reaches sendComment.
            sendComment();
        }
    }

    /**
     * Public, so it checks for empty text again itself rather than relying on the earlier checks
     * in validateAndSend.
     */
    public void sendComment() {
        String commentContent = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(commentContent)) {
            ToastHelper.with(getContext()).show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
            return;
        }

        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "sendComment:" + commentContent);
        }

        // Stays null when there is no channel, and the statistic is then built with a null
        // channel.
        String ch = null;
        if (channel != null) {
            ch = channel.getId();
        }
        // The statistic is recorded before the rate-limit check, so a send blocked by the limit
        // below still logs this action.
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.follow;
        new ActionStatistic.Builder().addId(item.getStaticId()).addType(action).addCh(ch)
                .builder().runStatistics();
        // 评论图片列表
        ArrayList<String> imageList;
        String userImg;
        // 防刷机制，60s内最多发6条。
        if (AppConfig.publishTimes.size() >= 6) {
            // 相比6次前的时间。
            long time = System.currentTimeMillis() - AppConfig.publishTimes.get(0);
            // Example: with six recorded times, the oldest at 0 ms and now at 45000 ms, the gap is
            // under 60000, so the send is refused; at 70000 ms the oldest entry is removed, five
            // remain and the send goes on.
            if (time < 60 * 1000) {
                ToastHelper.with(getContext()).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_frequently);
                return;
            } else {
                // One entry is dropped per send, so the window only moves forward as new sends are
                // recorded.
                AppConfig.publishTimes.remove(0);
            }
        }
        // imageList is filled but never added to the parameters.
        imageList = new ArrayList<>();
        // The thumbnail is added only when it is non-null and non-empty.
        userImg = item.getThumbnail();
        if (userImg != null && !"".equals(userImg)) {
            imageList.add(userImg);
        }

        // 用Map做参数, 放入发送评论参数
        Map<String, String> parameters = new HashMap<>();
        // All values are strings; the flags here and isTrends are fixed at "0".
        parameters.put("isSync", "0");// 是否同时发送到微博空间
        // 经度（用户当前位置）
        parameters.put("lon", DeviceUtil2.getLongitude());
        // 纬度（用户当前位置）
        parameters.put("lat", DeviceUtil2.getLatitude());
        parameters.put("location", CommentsManager.getLocation());
        // Concatenating with "" turns the model into a string.
        parameters.put("device_type", "" + android.os.Build.MODEL);
        parameters.put("isTrends", "0");// 是否关联动态： 0不关联

        // 用户头像
        parameters.put("userimg", UserAccountPrefs.getInstance().getString("thumbnails"));

        // 引用文章id，若无引用文章则为"0"
        parameters.put("quoteId", "0");
        // 标题
        parameters.put("titleStr", item.getTitle());
        parameters.put("docUrl", item.getCommentsUrl());
        parameters.put("content", commentContent);
        // linkUrl and docId both carry the document id.
        parameters.put("linkUrl", item.getDocumentId());

        // 文档ID
        parameters.put("docId", item.getDocumentId());

        // Marks the comment as belonging to the short-video article type through its abbreviation.
        parameters.put("type", StatisticUtil.ArticleType.PHVIDEO.getAbbreviation());

        // skey is derived from the same title and comments URL sent as titleStr and docUrl.
        String skey = commentsManager.getSkey(item.getTitle(), item.getCommentsUrl());

        // Sent together with the title and URL it was computed from, so those three values stay
        // consistent.
        parameters.put("skey", skey);

        // 评论归属地
        parameters.put("comment_verify", null != channel && !TextUtils.isEmpty(channel.getId()) ? channel.getId() : "");

        // 发送评论
        commentsManager.sendComment(parameters, new CommentPublishListener() {
            // The progress dialog can be cancelled; cancelling only dismisses it and does not stop
            // the request from this code.
            @Override
            public void onStart() {
                // 评论开始发送，弹出进度对话框
                progressDialog = ProgressDialog.show(getContext(), "", "正在发布，请稍候", true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 用户取消发送，关闭进度对话框
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onProgress() {

            }

            @Override
            public void onSuccess() {
                // On success the field is cleared and the publish time is added, so successful
                // sends count toward the six-per-minute limit.
                commentEdit.setText("");
                // 每当发帖子的时候调用此方法。
                AppConfig.publishTimes.add(System.currentTimeMillis());
                // 关闭进度对话框
                progressDialog.dismiss();
                KeyboardUtil.setKeyboardVisible(getContext(), commentEdit, false);
                // The keyboard is hidden before the fragment is dismissed, while commentEdit is
                // still attached.
                dismiss();
                // 回复成功
                ToastHelper.with(getContext()).show(R.drawable.toast_slice_right, R.string.toast_publish_success_title, R.string.toast_publish_success_content);
            }

            @Override
            public void onFail(int code, String err) {
                // progressDialog is set only in onStart, so it may still be null here.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // 100 gets its own fail message; 115 opens the login dialog with
                // the document id or ""; 117 opens login.
                if (code == 100) {
                    // 每当发帖子的时候调用此方法。
                    AppConfig.publishTimes.add(System.currentTimeMillis());
                    // Only code 100 and the catch-all branch add a publish time; the login codes
                    // 115 and 117 do not, so those failures don't count toward the limit.
                    ToastHelper.with(getContext()).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content_1);
                } else if (code == 115) {
                    IfengBottomToolbar.showLoginDialog(getContext(), TextUtils.isEmpty(item.getDocumentId()) ? "" : item.getDocumentId());
                } else if (code == 117) {
                    LoginJumper.startLogin(getActivity());
                } else {
                    // 每当发帖子的时候调用此方法。
                    AppConfig.publishTimes.add(System.currentTimeMillis());
                    ToastHelper.with(getContext()).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
                }
            }
        });
    }
}
