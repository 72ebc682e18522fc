package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 大图浏览网页里的图片，从点的那张开始，与新版文章页相同
 */
public class PopupLightboxRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String[] imageUrls;
    private final int index;

    public PopupLightboxRunnable(DetailCopyActivity.JsInterface jsInterface, String[] imageUrls, int index) {
        this.jsInterface = jsInterface;
        this.imageUrls = imageUrls;
        this.index = index;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        if (page.getBridge() != null) {
            page.getBridge().popupLightbox(imageUrls, index, null);
        }
    }
}
