package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the outcome of a share on the main thread. The share dialogs send a message whose what is
 * the string resource of the text to show (for example R.string.weixin_share_content_fail).
 */
public class ShareListener extends Handler {

    private final Context context;

    public ShareListener(Context context) {
        super(Looper.getMainLooper());
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            SafeToast.showShortToastRes(context, msg.what);
        }
    }
}
