package unnamed;

import android.text.TextUtils;
import android.widget.code.DetailCopyActivity;
import com.tortemex.news2.channel.entity.Extension;

/**
 * 打开网页里的调查：configData 为调查的 id
 */
public class GoToSurveyRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String configData;

    public GoToSurveyRunnable(DetailCopyActivity.JsInterface jsInterface, String configData) {
        this.jsInterface = jsInterface;
        this.configData = configData;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        if (TextUtils.isEmpty(configData)) {
            return;
        }
        Extension extension = new Extension();
        extension.setType("survey");
        extension.setUrl(configData);
        ActivityRouter.openExtension(page, extension);
    }
}
