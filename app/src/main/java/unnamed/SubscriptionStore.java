package unnamed;

import android.content.Context;

import com.tortemex.news2.bean.SubscriptionBean;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the channel subscription state (AppConfig.subscriptionBean: the menu order, the channel
 * map, the local channel) in a serialized file in the app's files directory, so a changed order
 * or local channel survives a restart.
 */
public final class SubscriptionStore {

    static final String FILE_NAME = "ifeng_subscription_bean.dat";

    private SubscriptionStore() {
    }

    /**
     * Writes the bean; a null bean or context writes nothing and leaves an earlier file as it was.
     */
    public static synchronized boolean save(Context context, SubscriptionBean bean) {
        if (context == null || bean == null) {
            return false;
        }
        try {
            FileUtils.writeObject(file(context), bean);
            return true;
        } catch (IOException e) {
            LogUtil.logError("SubscriptionStore: save failed: " + e);
            return false;
        }
    }

    /**
     * The bean last saved, or null when there is none or it cannot be read.
     */
    public static synchronized SubscriptionBean load(Context context) {
        if (context == null) {
            return null;
        }
        File f = file(context);
        if (!f.exists()) {
            return null;
        }
        try {
            Object o = FileUtils.readObject(f);
            return o instanceof SubscriptionBean ? (SubscriptionBean) o : null;
        } catch (IOException e) {
            LogUtil.logError("SubscriptionStore: load failed: " + e);
            return null;
        }
    }

    private static File file(Context context) {
        return context.getFileStreamPath(FILE_NAME);
    }
}
