package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 在网页里视频的位置播放视频，与新版文章页相同
 */
public class PlayVideoRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String url;
    private final int top;
    private final int left;
    private final int width;
    private final int height;

    public PlayVideoRunnable(DetailCopyActivity.JsInterface jsInterface, String url, int top, int left, int width, int height) {
        this.jsInterface = jsInterface;
        this.url = url;
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        if (page.getBridge() != null) {
            page.getBridge().playVideo(String.valueOf(top), String.valueOf(left), String.valueOf(width), url, null,
                    null, null, null, null, null, null, null);
        }
    }
}
