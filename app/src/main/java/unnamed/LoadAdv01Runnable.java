package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 网页要加载一个广告位（第一个、第二个、正文下方的）：运行网页交来的广告脚本，记下广告已展示
 */
public class LoadAdv01Runnable implements Runnable {

    protected final DetailCopyActivity.JsInterface jsInterface;
    private final String advScript;
    private final String advId;

    public LoadAdv01Runnable(DetailCopyActivity.JsInterface jsInterface, String advScript, String advId) {
        this.jsInterface = jsInterface;
        this.advScript = advScript;
        this.advId = advId;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        page.runAdScript(advScript, advId);
    }
}
