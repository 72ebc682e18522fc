package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.activity.DetailActivity;
import com.tortemex.news2.bean.Channel;

import java.util.Map;

/**
 * Opens list items on their detail pages with the list's statistic extras (ref type, recommend
 * token, page ref, src) passed on, so the page reports where it was opened from.
 */
public class StatisticSender {

    /**
     * Opens a subscription article on the article page.
     *
     * @param url          the article's address, the page's document id
     * @param thumbnail    the item's thumbnail
     * @param introduction the item's summary, may be null
     * @param channel      the channel it was opened from
     * @param action       the Intent action the page reads as its source
     * @param extras       the statistic extras, each put by its type
     */
    public static void openSubscriptionDetail(Context context, String url, String thumbnail, String introduction,
                                              Channel channel, String action, Map<String, ?> extras) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.setAction(action);
        intent.putExtras(IntentLauncher.toBundle(extras));
        intent.putExtra("extra.com.ifeng.news2.id", url);
        intent.putExtra("extra.com.ifeng.news2.channel", channel);
        intent.putExtra("extra.com.ifeng.news2.thumbnail", thumbnail);
        intent.putExtra("extra.com.ifeng.news2.introduction", introduction);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
