package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Helpers of the short-video lists and their comment box.
 */
public class ListCacheManager {

    /**
     * Puts the day or the night icon (by the app's night mode) at the start of the text view, at
     * its own size.
     */
    public static void setCompoundDrawable(TextView view, int dayRes, int nightRes, Context context) {
        if (view == null || context == null) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, AppConfig.isNightMode ? nightRes : dayRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawables(drawable, null, null, null);
    }
}
