package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 打开文章来源（自媒体）的页面，与新版文章页相同
 */
public class GotoSubscribeRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;

    public GotoSubscribeRunnable(DetailCopyActivity.JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        if (page.getBridge() == null || DetailCopyActivity.getDetailData(page).getBody().getSubscribe() == null) {
            return;
        }
        page.getBridge().gotoSubscribe(DetailCopyActivity.getDetailData(page).getBody().getSubscribe().getType());
    }
}
