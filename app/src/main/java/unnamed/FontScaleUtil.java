package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.IfengNewsApp;

/**
 * The text size the user chose ("fontSize": small, mid, big or bigger) and the scales that follow
 * from it: the app-wide font scale that BaseFragmentActivity puts into the configuration
 * ("font_size_setting" / "final_font_scale_size"), and the scales an article page uses.
 */
public class FontScaleUtil {

    private static FontSize chosenSize(Context context) {
        Context ctx = context != null ? context : IfengNewsApp.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        try {
            return FontSize.valueOf(prefs.getString("fontSize", FontSize.mid.toString()));
        } catch (IllegalArgumentException e) {
            return FontSize.mid;
        }
    }

    /**
     * The app-wide font scale of a text size: small 0.88, mid 1.0, big 1.23, bigger 1.41.
     */
    private static float scaleOf(String sizeName) {
        if ("small".equals(sizeName)) {
            return 0.88F;
        } else if ("big".equals(sizeName)) {
            return 1.23F;
        } else if ("bigger".equals(sizeName)) {
            return 1.41F;
        }
        return 1.0F;
    }

    /**
     * Keeps the font scale of the chosen size and marks the change pending, so that the screens
     * take the new scale the next time they read their resources.
     */
    public static void applyFontScale(Context context, String sizeName) {
        PreferenceUtil.putString(context, "font_size_setting", String.valueOf(scaleOf(sizeName)));
        AppConfig.fontPending = true;
    }

    /**
     * The font scale in effect, as BaseFragmentActivity last stored it.
     */
    public static float getFontScale(Context context) {
        try {
            return Float.parseFloat(PreferenceUtil.getString(context, "final_font_scale_size", "1.0"));
        } catch (NumberFormatException e) {
            return 1.0F;
        }
    }

    /**
     * The chosen size against the middle one, e.g. 1.2 for big: article titles and texts follow it.
     */
    public static float getTitleFontScale(Context context) {
        return chosenSize(context).size() / (float) FontSize.mid.size();
    }

    public static float getSubTitleFontScale(Context context) {
        return getTitleFontScale(context);
    }

    public static float getSmallFontScale(Context context) {
        return getTitleFontScale(context);
    }

    /**
     * Line spacing of article text: larger text gets tighter lines (1.6 at the middle size).
     */
    public static float getLineSpacing(Context context) {
        return 1.0F + 0.6F / getTitleFontScale(context);
    }
}
