package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp/sp to pixel conversions and screen sizes. The forms without a Context use the system display
 * metrics; the forms with one use that context's metrics. Conversions round to the nearest pixel.
 */
public class DensityUtil {

    private static DisplayMetrics systemMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? systemMetrics() : context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return dpToPx(dp, systemMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    /**
     * Converts with the given density, for example 10 dp at density 2.0 gives 20 px.
     */
    public static int dpToPx(float dp, float density) {
        return (int) (dp * density + 0.5F);
    }

    public static int dpToPx(Context context, float dp) {
        return dpToPx(dp, metrics(context).density);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(float px) {
        return (int) (px / systemMetrics().density + 0.5F);
    }

    public static int pxToDip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5F);
    }

    public static int sp2px(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, systemMetrics()) + 0.5F);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5F);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    /**
     * The longer side of the screen in pixels, whatever the orientation.
     */
    public static int getScreenSize(Context context) {
        DisplayMetrics dm = metrics(context);
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Height of the activity's visible window area (the screen less the status bar); the screen
     * height before the window is laid out.
     */
    public static int getWindowHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = rect.height();
        return height > 0 ? height : getScreenHeight(activity);
    }
}
