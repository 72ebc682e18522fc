package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.photo_text_live.entity.VoteRes;
import com.tortemex.news2.photo_text_live.entity.VoteStatus;

/**
 * Sends one vote: the option (item id) chosen in a vote (vote id), under the signed-in user if
 * there is one. A vote that went through is remembered (VoteHelper) and reported with the
 * server's message; no network, a failed request or an answer without a status are reported as
 * such.
 */
public class VoteRequest {

    public interface VoteRequestListener {
        void onNetworkError();

        void onVoteSuccess(String message);

        void onVoteFailed();
    }

    private final Context context;
    private VoteRequestListener listener;
    private String voteId;
    private String itemId;

    public VoteRequest(Context context) {
        this.context = context;
    }

    public void setListener(VoteRequestListener listener) {
        this.listener = listener;
    }

    public VoteRequest setVoteId(String voteId) {
        this.voteId = voteId;
        return this;
    }

    public VoteRequest setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public void send() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onNetworkError();
            }
            return;
        }
        final String sentVoteId = voteId;
        final String sentItemId = itemId;
        String uid = "";
        String name = "";
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            uid = UserAccountPrefs.getInstance().getString("uid");
            name = Uri.encode(UserAccountPrefs.getInstance().getString("nickname"));
        }
        // The vote address's first part is the topic; a vote sent by its own id has none.
        String url = String.format(AppConfig.VOTE_URL, "", Uri.encode(sentVoteId), Uri.encode(sentItemId), uid, name);
        BeanRequest request = new BeanRequest(url, new LoadListener<VoteRes>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, VoteRes> request) {
                VoteStatus status = request.getResult() == null ? null : request.getResult().getStatus();
                if (status == null) {
                    loadFail(request);
                    return;
                }
                VoteHelper.saveSelectedItem(sentVoteId, sentItemId);
                if (listener != null) {
                    listener.onVoteSuccess(TextUtils.isEmpty(status.getMsg()) ? status.getValue() : status.getMsg());
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, VoteRes> request) {
                if (listener != null) {
                    listener.onVoteFailed();
                }
            }

            @Override
            public void postExecut(BeanRequest<?, ?, VoteRes> request) {
            }
        }, VoteRes.class, new ApiUrls.GsonBeanParser<>(VoteRes.class), 257).setPriority(BeanRequest.PRIORITY_DEFAULT);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }
}
