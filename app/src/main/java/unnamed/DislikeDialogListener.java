/*
 * Navigation callbacks that dislike pages send to their manager: open a page by type, submit, or
 * go back.
 */
package unnamed;

import android.content.Context;

public interface DislikeDialogListener {

    void showPage(int type, Context context);

    /**
     * 用于监听提交点击
     */
    void onSubmit(String text, int pageNo);

    /**
     * 用于监听返回点击
     */
    void onBack(Context context);

}
