package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.vote.entity.VoteItemInfo;

import java.util.ArrayList;

/**
 * The user's choice in a vote (kept on this device by vote id, once the vote went through) and the
 * share of that choice.
 */
public class VoteHelper {

    private static final String PREFS = "vote_item_sp";

    /**
     * The option of this vote the user voted for, or null when the user has not voted in it.
     */
    public static VoteItemInfo findSelectedItem(ArrayList<VoteItemInfo> items) {
        if (items == null) {
            return null;
        }
        SharedPreferences prefs = getPrefs();
        for (VoteItemInfo item : items) {
            if (item != null && !TextUtils.isEmpty(item.getId())
                    && item.getId().equals(prefs.getString(String.valueOf(item.getVoteid()), null))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Remembers the option the user voted for in the vote.
     */
    public static void saveSelectedItem(String voteId, String itemId) {
        getPrefs().edit().putString(String.valueOf(voteId), itemId).apply();
    }

    /**
     * Opens the share panel for the vote: its topic with the option chosen and the picture given,
     * as a vote share (the vote page's statistic). sourceType tells a running vote (3) from one
     * that is over (4); the panel shares both the same way.
     */
    public static void share(Context context, String topic, VoteItemInfo selectedItem, String thumbnail, int sourceType) {
        ArrayList<String> images = new ArrayList<String>();
        if (!TextUtils.isEmpty(thumbnail)) {
            images.add(thumbnail);
        }
        // ShareDialog takes the address first, then the title and the text (as its other callers).
        new ShareDialog(context, new WechatResultHandler(context), null, topic, selectedItem.getTitle(), images,
                selectedItem.getVoteid(), StatisticUtil.StatisticPageType.vote, BaseShareUtil.ArticleType.vote)
                .showShareDialog(context);
    }

    private static SharedPreferences getPrefs() {
        return IfengNewsApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
