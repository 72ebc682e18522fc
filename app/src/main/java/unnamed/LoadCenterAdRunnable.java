package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 网页要加载正文中间的广告：运行广告脚本，已滚到中间广告位时发曝光
 */
public class LoadCenterAdRunnable extends LoadAdv01Runnable {

    public LoadCenterAdRunnable(DetailCopyActivity.JsInterface jsInterface, String advScript, String advId) {
        super(jsInterface, advScript, advId);
    }

    @Override
    public void run() {
        super.run();
        DetailCopyActivity.updateCenterAdLayout(jsInterface.activity, false);
    }
}
