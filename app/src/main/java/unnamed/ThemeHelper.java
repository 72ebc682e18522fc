package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 主题相关：按主题属性取文字颜色，判断通知栏是否为深色。
 */
public class ThemeHelper {

    /** 文字颜色取当前主题中 attr 指向的颜色 */
    public static void applyTextColor(Context context, int attr, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return;
        }
        if (value.resourceId != 0) {
            textView.setTextColor(context.getResources().getColorStateList(value.resourceId, context.getTheme()));
        } else {
            textView.setTextColor(value.data);
        }
    }

    /** 系统处于深色模式时，通知栏为深色背景 */
    public static boolean isDarkNotificationTheme(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** 常驻通知上的关闭图标（系统的关闭图标） */
    public static int getCloseIcon(Context context) {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }
}
