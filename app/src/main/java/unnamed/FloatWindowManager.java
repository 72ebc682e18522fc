package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * The floating window of FloatWinService: one full-screen picture laid over every app window
 * (the screen as it was, shown while the night mode switches), and its removal.
 */
public class FloatWindowManager {

    private static ImageView floatView;

    private FloatWindowManager() {
    }

    /** Shows the bitmap in the floating window, replacing one shown before; nothing for null. */
    public static void show(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        remove(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(bitmap);
        wm.addView(view, params);
        floatView = view;
    }

    /** Removes the floating window, if one is shown. */
    public static void remove(Context context) {
        if (floatView != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(floatView);
            floatView = null;
        }
    }
}
