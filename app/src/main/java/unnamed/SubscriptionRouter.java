package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.bean.SubscriptBean;
import com.tortemex.news2.channel.entity.Extension;

/**
 * Opens the page of a subscription (we-media account, column, topic) from a subscription list:
 * through the item's own link, or else through its follow url under its type.
 */
public class SubscriptionRouter {

    /**
     * @param position the item's position in the list
     * @param callback the list's callback; opening the page needs nothing from it
     */
    public static void open(Context context, SubscriptBean bean, int position, SubscriptionCallback callback) {
        if (context == null || bean == null) {
            return;
        }
        Extension link = bean.getLink();
        if (link == null || TextUtils.isEmpty(link.getUrl())) {
            if (TextUtils.isEmpty(bean.getFollow_url())) {
                return;
            }
            link = new Extension();
            link.setUrl(bean.getFollow_url());
            link.setType(bean.getType());
        }
        ActivityRouter.openExtension(context, link);
    }
}
