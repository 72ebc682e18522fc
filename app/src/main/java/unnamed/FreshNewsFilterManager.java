package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The fresh-news posts the list leaves out: those the user voted down ("cai") on the feed detail
 * page. The votes are the ones CommentApi keeps on the device per comment id; loadFilterList
 * reads them once when the fresh-news page opens.
 */
public class FreshNewsFilterManager {

    /** CommentApi's store of votes: comment id to "1" (liked) or "2" (disliked). */
    private static final String VOTES_PREFS = "comment_api_votes";

    private static final String DISLIKED = "2";

    private static FreshNewsFilterManager instance;

    private final Set<String> filteredIds = new HashSet<String>();

    private FreshNewsFilterManager() {
    }

    public static synchronized FreshNewsFilterManager getInstance() {
        if (instance == null) {
            instance = new FreshNewsFilterManager();
        }
        return instance;
    }

    /**
     * Reloads the filtered ids from the stored votes.
     */
    public synchronized void loadFilterList() {
        filteredIds.clear();
        Map<String, ?> votes = IfengNewsApp.getInstance()
                .getSharedPreferences(VOTES_PREFS, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> vote : votes.entrySet()) {
            if (DISLIKED.equals(vote.getValue())) {
                filteredIds.add(vote.getKey());
            }
        }
    }

    /**
     * False for a post whose comment id is filtered; a post without an id is shown.
     */
    public synchronized boolean isAllowed(String commentId) {
        return TextUtils.isEmpty(commentId) || !filteredIds.contains(commentId);
    }
}
