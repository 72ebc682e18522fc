package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视频列表项的画面区域：宽度不超过屏幕短边，高度按 16:9 排好（交给 VideoUtils.fitViewHeight）。
 */
public class ViewStyleUtils {

    public static void applyStyle(View view, Context context) {
        if (view instanceof ViewGroup) {
            VideoUtils.fitViewHeight((ViewGroup) view, false);
        }
    }

    public static void applyTheme(View view, Context context) {
        applyStyle(view, context);
    }
}
