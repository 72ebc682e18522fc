package unnamed;

import android.text.TextUtils;
import android.widget.code.DetailCopyActivity;

/**
 * 搜索网页里点的词（搜索结果页）
 */
public class GoToSearchDetailRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String word;

    public GoToSearchDetailRunnable(DetailCopyActivity.JsInterface jsInterface, String word) {
        this.jsInterface = jsInterface;
        this.word = word;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        if (!TextUtils.isEmpty(word)) {
            SearchTextUtils.openSearch(page, word, DetailCopyActivity.getDetailData(page) == null ? null
                    : DetailCopyActivity.getDetailData(page).getDocumentIdfromMeta());
        }
    }
}
