package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 打开正文图片的幻灯页，与新版文章页相同
 */
public class GoToSlideRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String imageUrls;

    public GoToSlideRunnable(DetailCopyActivity.JsInterface jsInterface, String imageUrls) {
        this.jsInterface = jsInterface;
        this.imageUrls = imageUrls;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        if (page.getBridge() != null) {
            page.getBridge().goToSlide(imageUrls);
        }
    }
}
