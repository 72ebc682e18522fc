package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 网页要加载正文中间的广告：运行广告脚本，已滚到中间广告位时发曝光
 */
public class LoadCenterAdRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String advScript;
    private final String advId;

    public LoadCenterAdRunnable(DetailCopyActivity.JsInterface jsInterface, String advScript, String advId) {
        this.jsInterface = jsInterface;
        this.advScript = advScript;
        this.advId = advId;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.this$0;
        page.runAdScript(advScript, advId);
        DetailCopyActivity.updateCenterAdLayout(page, false);
    }
}
