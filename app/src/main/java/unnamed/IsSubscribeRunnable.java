package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 把文章来源是否已关注交回网页
 */
public class IsSubscribeRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String callbackId;
    private final boolean subscribed;

    public IsSubscribeRunnable(DetailCopyActivity.JsInterface jsInterface, String callbackId, boolean subscribed) {
        this.jsInterface = jsInterface;
        this.callbackId = callbackId;
        this.subscribed = subscribed;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        page.completeJs(callbackId, String.valueOf(subscribed));
    }
}
