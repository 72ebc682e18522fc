package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.tortemex.news2.IfengNewsApp;

/**
 * The screen and hardware the layouts adapt to: sizes and densities, status and navigation bars,
 * notches, foldable and VR devices, low memory, external storage, and whether the video app is
 * installed.
 */
public class DeviceInfoUtils {

    /**
     * Set by checkNewVideoInstalled: the video app that opens "ifengvideoplayer:" links is
     * installed.
     */
    public static boolean newVideoInstalled;

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }

    /**
     * The screen width in dp, e.g. 1080 px at density 3 gives 360.
     */
    public static int getScreenWidthDp(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density);
    }

    public static int getScreenDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The full height of the display, system bars included.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight(context);
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * The height of one row of a list that shows VISIBLE_ROWS rows below the status bar and a top
     * bar of topBarHeight px, e.g. (1920 - 72 - 0) / 10 = 184 px.
     */
    public static int getVisibleRowCount(Activity activity, int topBarHeight) {
        int listHeight = getScreenHeight(activity) - getStatusBarHeight(activity) - topBarHeight;
        return listHeight / VISIBLE_ROWS;
    }

    private static final int VISIBLE_ROWS = 10;

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }

    /**
     * The status bar height that the system's dimension declares, 0 when it declares none.
     */
    public static int getStatusBarDimenHeight(Context context) {
        return androidDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return androidDimension(activity, "navigation_bar_height");
    }

    private static int androidDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * True on a Huawei device whose screen has a notch, as its system reports it.
     */
    public static boolean hasHuaweiNotch(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(null);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * A notch of the activity's window, or, without an activity, a notch Huawei's system reports.
     */
    public static boolean hasNotch(Context context) {
        if (context instanceof Activity) {
            return ScreenUtil.hasNotch((Activity) context) || hasHuaweiNotch(context);
        }
        return hasHuaweiNotch(context);
    }

    /**
     * Lets a dialog's window draw into the notch area on devices with a notch, so that it lines up
     * with the full-screen page under it.
     */
    public static void adaptDialogForNotch(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !hasNotch(context)) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }

    /**
     * A device with a folding screen (one with a hinge sensor), whose width can change while a
     * page shows.
     */
    public static boolean isFoldableDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && IfengNewsApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    public static boolean isVrDevice() {
        return IfengNewsApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_VR_MODE_HIGH_PERFORMANCE);
    }

    public static boolean isLowRamDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getUserAgent() {
        return UserAgentProvider.getUserAgent();
    }

    /**
     * The name of the mobile network's operator, "" without one.
     */
    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * Looks again whether the video app is installed, into {@link #newVideoInstalled}.
     */
    public static void checkNewVideoInstalled() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ifengvideoplayer://"));
        newVideoInstalled = !IfengNewsApp.getInstance().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
