package unnamed;

import android.text.TextUtils;
import android.widget.code.DetailCopyActivity;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索网页里点的关键字（JSON 数组时取第一个），与新版文章页相同
 */
public class GoToSearchRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String keywords;

    public GoToSearchRunnable(DetailCopyActivity.JsInterface jsInterface, String keywords) {
        this.jsInterface = jsInterface;
        this.keywords = keywords;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        if (page.getBridge() == null || TextUtils.isEmpty(keywords)) {
            return;
        }
        String key = keywords;
        try {
            JSONArray array = new JSONArray(keywords);
            key = array.length() > 0 ? array.optString(0) : null;
        } catch (JSONException e) {
            // 不是数组，就是关键字本身
        }
        if (!TextUtils.isEmpty(key)) {
            page.getBridge().goToSearch(key);
        }
    }
}
