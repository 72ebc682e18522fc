package unnamed;

import android.app.ProgressDialog;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.TopicSportsActivity;

/**
 * Follows a comment sent from the topic page: a progress dialog while it goes, then the page's
 * success or failure toast. A sent comment counts for the page's limit of comments a minute and
 * clears the edit box; after a failure the box gets the words back for another try.
 */
public class CommentSubmitCallback extends CommentPublishListener {

    private final TopicSportsActivity activity;
    private final String text;

    public CommentSubmitCallback(TopicSportsActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onPreExecute() {
        if (activity.isFinishing()) {
            return;
        }
        TopicSportsActivity.setProgressDialog(activity, ProgressDialog.show(activity, null, "正在发布，请稍候", true, true));
    }

    @Override
    public void onSuccess() {
        dismissProgress();
        AppConfig.publishTimes.add(System.currentTimeMillis());
        TopicSportsActivity.getCommentEditText(activity).setText("");
        ToastHelper.getInstance(activity).showCommentSuccess();
    }

    @Override
    public void onFail(int statusType, String errorMessage) {
        dismissProgress();
        TopicSportsActivity.getCommentEditText(activity).setText(text);
        ToastHelper.getInstance(activity).showControl(R.drawable.toast_slice_wrong,
                R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
    }

    private void dismissProgress() {
        ProgressDialog dialog = TopicSportsActivity.getProgressDialog(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
