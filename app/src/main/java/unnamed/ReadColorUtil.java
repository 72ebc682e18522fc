package unnamed;

import android.content.Context;

/**
 * 列表标题的颜色：读过的为灰色，没读过的为正文色，夜间模式各用暗色。
 */
public class ReadColorUtil {

    public static int getTitleColor(Context context, String articleId) {
        boolean read = ReadStatusHelper.isReaded(articleId);
        if (AppConfig.isNightMode) {
            return read ? 0xFF5C5C5C : 0xFFB8B8B8;
        }
        return read ? 0xFF868686 : 0xFF212121;
    }
}
