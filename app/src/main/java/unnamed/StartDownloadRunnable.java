package unnamed;

import android.widget.code.DetailCopyActivity;
import java.util.ArrayList;

/**
 * 网页排好了图片：逐个运行排队的图片加载
 */
public class StartDownloadRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;

    public StartDownloadRunnable(DetailCopyActivity.JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        for (LoadImageTask task : new ArrayList<LoadImageTask>(DetailCopyActivity.getImageTasks(page))) {
            task.run();
        }
        DetailCopyActivity.getImageTasks(page).clear();
    }
}
