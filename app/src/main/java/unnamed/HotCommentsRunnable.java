package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * （离线时延后）取热门评论
 */
public class HotCommentsRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;

    public HotCommentsRunnable(DetailCopyActivity.JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        page.loadHotComments();
    }
}
