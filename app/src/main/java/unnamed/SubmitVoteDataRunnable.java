package unnamed;

import android.text.TextUtils;
import android.widget.code.DetailCopyActivity;

/**
 * 提交网页里的投票（param 为所选的项），结果提示并交回网页（回调 id 为投票 id），提交结束后可再投
 */
public class SubmitVoteDataRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String voteId;
    private final String type;
    private final String param;

    public SubmitVoteDataRunnable(DetailCopyActivity.JsInterface jsInterface, String voteId, String type, String param) {
        this.jsInterface = jsInterface;
        this.voteId = voteId;
        this.type = type;
        this.param = param;
    }

    @Override
    public void run() {
        final DetailCopyActivity activity = jsInterface.activity;
        VoteRequest request = new VoteRequest(activity).setVoteId(voteId).setItemId(param);
        request.setListener(new VoteRequest.VoteRequestListener() {
            @Override
            public void onNetworkError() {
                DetailCopyActivity.setVoteSubmitting(activity, false);
                activity.statusView.showNetworkError();
            }

            @Override
            public void onVoteSuccess(String message) {
                DetailCopyActivity.setVoteSubmitting(activity, false);
                activity.completeJs(voteId, "true");
                if (!TextUtils.isEmpty(message)) {
                    activity.showMessage(message);
                }
            }

            @Override
            public void onVoteFailed() {
                DetailCopyActivity.setVoteSubmitting(activity, false);
                activity.completeJs(voteId, "false");
            }
        });
        request.send();
    }
}
