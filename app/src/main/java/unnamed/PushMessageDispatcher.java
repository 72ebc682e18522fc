/*
 * Turns one AdInfoBean into a shown push notification: its fields are read once, the tap intent is
 * built from the picture and source, and the text, link, type and duration go with that intent to
 * the shared PushNotificationManager instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushMessageDispatcher {
    /**
     * repeatMsg and extra reach only the intent from PushIntentFactory. The notification time is
     * the moment of dispatch.
     */
    public void dispatchPush(Context context, AdInfoBean adInfoBean, boolean repeatMsg, Bundle extra) {
        String msgSource = adInfoBean.getSource();
        String pic = adInfoBean.getPic();
        String title = adInfoBean.getTitle();
        String words = adInfoBean.getSubtitle();
        String link = adInfoBean.getLink();
        int duration = adInfoBean.getDuration();
        int type = adInfoBean.getType();
        long when = System.currentTimeMillis();
        {
            // pic goes only into the intent, while link goes only to the notification manager.
            Intent intent = PushIntentFactory.buildPushIntent(context, pic, msgSource, repeatMsg, extra);
            PushNotificationManager.getInstance().showNotification(context,
                    title, words, link, msgSource, type, when, intent, duration);
        }
    }
}
