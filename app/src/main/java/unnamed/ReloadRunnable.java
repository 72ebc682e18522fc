package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 网页要求重新显示：把已取到的文章再交给网页模板
 */
public class ReloadRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;

    public ReloadRunnable(DetailCopyActivity.JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        page.renderDocument();
    }
}
