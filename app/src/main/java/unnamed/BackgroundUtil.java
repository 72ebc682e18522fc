package unnamed;

import android.view.View;

/**
 * 视图背景工具
 */
public class BackgroundUtil {

    /**
     * 以资源设置视图背景
     */
    public static void setBgResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }
}
