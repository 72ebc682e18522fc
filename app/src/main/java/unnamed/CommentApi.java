package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

/**
 * The user's likes and votes: which articles, videos and comments the user liked ("1") or
 * disliked ("2"), kept per id on the device, and the requests that tell the server of a vote.
 * Articles and videos vote through the interaction address, comments through the comment support
 * address; both go out with the app's common params and need no answer.
 */
public class CommentApi {

    private static final String PREFS = "comment_api_votes";

    private static final String LIKED = "1";

    private static final String DISLIKED = "2";

    // ---- stored state ----

    private static SharedPreferences prefs() {
        return IfengNewsApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * "1" for liked, "2" for disliked, "" for neither.
     */
    public static String getLikeState(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return prefs().getString(id, "");
    }

    private static void setState(String id, String state) {
        if (!TextUtils.isEmpty(id)) {
            prefs().edit().putString(id, state).apply();
        }
    }

    private static void clearState(String id) {
        if (!TextUtils.isEmpty(id)) {
            prefs().edit().remove(id).apply();
        }
    }

    public static String getLikeStatus(String id) {
        return getLikeState(id);
    }

    public static String getPraiseState(String id) {
        return getLikeState(id);
    }

    public static String getVoteState(String id) {
        return getLikeState(id);
    }

    public static String queryLikeState(String id) {
        return getLikeState(id);
    }

    public static String queryLikeStatus(String id) {
        return getLikeState(id);
    }

    public static String isLiked(String id) {
        return getLikeState(id);
    }

    public static String getSupportState(String id) {
        return getLikeState(id);
    }

    /**
     * "1" when the user disliked the id, "" otherwise.
     */
    public static String getDislikeState(String id) {
        return DISLIKED.equals(getLikeState(id)) ? "1" : "";
    }

    public static void recordLike(String id) {
        setState(id, LIKED);
    }

    public static void saveLike(String id) {
        setState(id, LIKED);
    }

    public static void saveLikeStatus(String id) {
        setState(id, LIKED);
    }

    public static void savePraise(String id) {
        setState(id, LIKED);
    }

    public static void addPraise(String id) {
        setState(id, LIKED);
    }

    public static void saveSupport(String id) {
        setState(id, LIKED);
    }

    public static void markVoted(String id) {
        setState(id, LIKED);
    }

    public static void recordDislike(String id) {
        setState(id, DISLIKED);
    }

    public static void saveDislike(String id) {
        setState(id, DISLIKED);
    }

    public static void cancelLike(String id) {
        clearState(id);
    }

    public static void clearLikeStatus(String id) {
        clearState(id);
    }

    public static void clearLikeState(String id) {
        clearState(id);
    }

    public static void removePraise(String id) {
        clearState(id);
    }

    public static void removeSupport(String id) {
        clearState(id);
    }

    public static void cancelVote(String id) {
        clearState(id);
    }

    // ---- votes on articles and videos ----

    /**
     * Tells the server of a vote on a document.
     *
     * @param action "ding" for a like, "cai" for a dislike
     * @param docType the kind of document, e.g. "doc"
     */
    public static void vote(String docId, String action, String recomToken, String simId, String staticId,
                            String tag, String pageType, String docType) {
        vote(docId, action, recomToken, simId, staticId, tag, pageType, docType, false);
    }

    /**
     * @param ad whether the document is an advert
     */
    public static void vote(String docId, String action, String recomToken, String simId, String staticId,
                            String tag, String pageType, String docType, boolean ad) {
        sendVote(docId, action, recomToken, simId, staticId, tag, null, pageType, docType, ad);
    }

    public static void sendVote(String docId, String action, String recomToken, String simId, String staticId,
                                String tag, String pageType, String docType) {
        vote(docId, action, recomToken, simId, staticId, tag, pageType, docType, false);
    }

    public static void sendVote(String docId, String action, String recomToken, String simId, String staticId,
                                String tag, String xtoken, String pageType, String docType, boolean ad) {
        if (TextUtils.isEmpty(docId) || TextUtils.isEmpty(AppConfig.commentInteractUrl)) {
            return;
        }
        Uri.Builder builder = Uri.parse(AppConfig.commentInteractUrl).buildUpon()
                .appendQueryParameter("docid", docId)
                .appendQueryParameter("type", action);
        appendIfSet(builder, "recomToken", recomToken);
        appendIfSet(builder, "simid", simId);
        appendIfSet(builder, "staticid", staticId);
        appendIfSet(builder, "tag", tag);
        appendIfSet(builder, "xtoken", xtoken);
        appendIfSet(builder, "pty", pageType);
        appendIfSet(builder, "doctype", docType);
        builder.appendQueryParameter("isad", ad ? "1" : "0");
        send(builder.build().toString());
    }

    public static void reportLike(String docId, String action, String recomToken, String simId, String staticId,
                                  String tag, String pageType, String docType) {
        vote(docId, action, recomToken, simId, staticId, tag, pageType, docType, false);
    }

    /**
     * Tells an advert's own praise address of a vote on the advert.
     */
    public static void reportAdLike(String praiseUrl, String action, String recomToken, String simId, String docId,
                                    String tag, String pageType) {
        if (TextUtils.isEmpty(praiseUrl)) {
            return;
        }
        Uri.Builder builder = Uri.parse(praiseUrl).buildUpon().appendQueryParameter("type", action);
        appendIfSet(builder, "recomToken", recomToken);
        appendIfSet(builder, "simid", simId);
        appendIfSet(builder, "docid", docId);
        appendIfSet(builder, "tag", tag);
        appendIfSet(builder, "pty", pageType);
        send(builder.build().toString());
    }

    // ---- votes on comments ----

    /**
     * Tells the server of a like of a comment on the document at docUrl.
     */
    public static void sendVote(String action, String docUrl, String commentId) {
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(AppConfig.supportComment)) {
            return;
        }
        Uri.Builder builder = Uri.parse(AppConfig.supportComment).buildUpon()
                .appendQueryParameter("cmtId", commentId)
                .appendQueryParameter("type", action);
        appendIfSet(builder, "docUrl", docUrl);
        send(builder.build().toString());
    }

    /**
     * Stores the like of a comment; syncLike then sends it.
     */
    public static void recordLike(String action, String docId, String commentId) {
        if ("cai".equals(action)) {
            setState(commentId, DISLIKED);
        } else {
            setState(commentId, LIKED);
        }
    }

    public static void syncLike(String commentId) {
        sendVote("ding", null, commentId);
    }

    /**
     * Drops the like of a comment and tells the server.
     */
    public static void removeLike(String commentId) {
        clearState(commentId);
        sendVote("cancel", null, commentId);
    }

    /**
     * Tells the server of a vote on a user's comment.
     *
     * @param count the number of votes, usually 1
     * @param signed whether the user's login is sent with it
     */
    public static void sendLikeAction(Context context, String action, String guid, String commentId, String commentUrl,
                                      int count, boolean signed) {
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(AppConfig.supportComment)) {
            return;
        }
        Uri.Builder builder = Uri.parse(AppConfig.supportComment).buildUpon()
                .appendQueryParameter("cmtId", commentId)
                .appendQueryParameter("type", action)
                .appendQueryParameter("num", String.valueOf(count));
        appendIfSet(builder, "guid", guid);
        appendIfSet(builder, "docUrl", commentUrl);
        String url = builder.build().toString();
        send(signed ? UrlUtil.buildUserUrl(url) : url);
    }

    private static void appendIfSet(Uri.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(name, value);
        }
    }

    private static void send(String url) {
        IfengNewsApp.getBeanLoader().submit(new BeanRequest<String, Object, String>(UrlUtil.buildUrl(url), null, String.class, 258));
    }
}
