package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 网页要加载正文下方的广告位：运行网页交来的广告脚本，记下广告已展示
 */
public class LoadAdv2Runnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String advScript;
    private final String advId;

    public LoadAdv2Runnable(DetailCopyActivity.JsInterface jsInterface, String advScript, String advId) {
        this.jsInterface = jsInterface;
        this.advScript = advScript;
        this.advId = advId;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.this$0;
        page.runAdScript(advScript, advId);
    }
}
