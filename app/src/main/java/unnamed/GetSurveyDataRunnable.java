package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 取网页里调查或投票的数据交回网页
 */
public class GetSurveyDataRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String configUrl;

    public GetSurveyDataRunnable(DetailCopyActivity.JsInterface jsInterface, String configUrl) {
        this.jsInterface = jsInterface;
        this.configUrl = configUrl;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        page.loadPageData(configUrl);
    }
}
