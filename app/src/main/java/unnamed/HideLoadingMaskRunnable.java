package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 网页显示好了：隐藏加载遮罩
 */
public class HideLoadingMaskRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;

    public HideLoadingMaskRunnable(DetailCopyActivity.JsInterface jsInterface, String url) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        page.hideLoadingMask();
    }
}
