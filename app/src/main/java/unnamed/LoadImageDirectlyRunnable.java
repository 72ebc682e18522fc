package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 立即加载网页里的一张图（id 为 advId 的图片位），与新版文章页相同
 */
public class LoadImageDirectlyRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String imageUrl;
    private final String advId;

    public LoadImageDirectlyRunnable(DetailCopyActivity.JsInterface jsInterface, String imageUrl, String width, String advId) {
        this.jsInterface = jsInterface;
        this.imageUrl = imageUrl;
        this.advId = advId;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        if (page.getBridge() != null) {
            page.getBridge().loadImageDirectly(advId, imageUrl, null, "forceLoad");
        }
    }
}
