package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 网页报告正文高度（dp）：WebView 改为这个高度
 */
public class ResizeRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final float height;

    public ResizeRunnable(DetailCopyActivity.JsInterface jsInterface, float height) {
        this.jsInterface = jsInterface;
        this.height = height;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        page.resizeWebView(height);
    }
}
