package unnamed;

import android.widget.code.DetailCopyActivity;

/**
 * 用视频客户端打开视频（没装时提示下载），与新版文章页相同
 */
public class JumpIfengVideoAppRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String videoId;

    public JumpIfengVideoAppRunnable(DetailCopyActivity.JsInterface jsInterface, String videoId) {
        this.jsInterface = jsInterface;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        if (page.getBridge() != null) {
            page.getBridge().jumpIfengVideoApp(videoId);
        }
    }
}
