package unnamed;

import com.tortemex.news2.IfengNewsApp;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Push channel of Xiaomi devices. PushIntentFactory runs no other channel beside this one there,
 * and Xiaomi's push service is only a stand-in in this build, so the pushes come over the app's
 * own channel, which this handler drives; the Mi push client is paused and resumed with it.
 */
public class XiaomiPushImpl implements PushChannel {

    private final IPushImpl channel = new IPushImpl();

    @Override
    public void register() {
        channel.register();
    }

    @Override
    public void resumePush() {
        MiPushClient.resumePush(IfengNewsApp.getInstance(), null);
        channel.resumePush();
    }

    @Override
    public void pausePush() {
        MiPushClient.pausePush(IfengNewsApp.getInstance(), null);
        channel.pausePush();
    }
}
