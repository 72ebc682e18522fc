package unnamed;

import android.text.TextUtils;
import android.widget.code.DetailCopyActivity;
import java.util.ArrayList;

/**
 * 打开网页里点的链接（广告链接先上报点击地址）
 */
public class JumpRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String url;
    private final String adUrl;

    public JumpRunnable(DetailCopyActivity.JsInterface jsInterface, String url, String adUrl, String width, String height) {
        this.jsInterface = jsInterface;
        this.url = url;
        this.adUrl = adUrl;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        if (!TextUtils.isEmpty(adUrl)) {
            ArrayList<String> clickUrls = new ArrayList<String>();
            clickUrls.add(adUrl);
            ChannelItemRenderUtil.preloadImages(clickUrls);
        }
        if (!TextUtils.isEmpty(url)) {
            ActivityRouter.openWebUrl(page, url);
        }
    }
}
