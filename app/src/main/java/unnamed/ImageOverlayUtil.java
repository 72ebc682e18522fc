/*
 * Offers setMask overloads that fill in defaults and all funnel into the four-argument setMask: a
 * null context, the fixed value 0x4D000000 as alpha, and AppConfig.isNightMode when no night flag
 * is given.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * 蒙层工具类
 */
public class ImageOverlayUtil {

    public static void setMask(Context context, ImageView imageView, boolean isNight) {
        setMask(context, imageView, 0x4D000000, isNight);
    }

    public static void setMask(ImageView imageView, boolean isNight) {
        setMask(null, imageView, isNight);
    }

    public static void setMask(Context context, final ImageView imageView) {
        // Only this overload checks for a null view before delegating.
        if (imageView == null)
            return;
        setMask(context, imageView, AppConfig.isNightMode);
    }

    public static void setMask(final ImageView imageView) {
        setMask(null, imageView, AppConfig.isNightMode);
    }

    /**
     * 设置蒙层色，当前不做处理
     */
    public static void setMask(Context context, ImageView imageView, int alpha, boolean isNight) {
    }
}
