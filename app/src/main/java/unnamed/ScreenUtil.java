package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.tortemex.news2.IfengNewsApp;

/**
 * 屏幕相关工具：屏幕宽高、状态栏和导航栏高度、刘海屏、弹出菜单的偏移。
 * dp 与像素的换算交给 DensityUtil。
 */
public class ScreenUtil {

    /** 最短边不小于 600dp 的屏幕算作大屏（平板、折叠屏展开） */
    private static final int LARGE_SCREEN_DP = 600;

    private static int screenWidth;
    private static int screenHeight;

    private static Context ctx(Context context) {
        return context != null ? context : IfengNewsApp.getInstance();
    }

    /** 记下当前的屏幕宽高，旋转或分屏后再调一次即可更新 */
    public static void initScreenSize(Context context) {
        DisplayMetrics metrics = ctx(context).getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        if (screenWidth == 0) {
            initScreenSize(null);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        if (screenHeight == 0) {
            initScreenSize(null);
        }
        return screenHeight;
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return DensityUtil.dpToPx(context, (float) dp);
    }

    public static int dp2px(float dp) {
        return DensityUtil.dpToPx(dp);
    }

    /** 状态栏高度，取系统的 status_bar_height 尺寸，取不到时按 25dp 计 */
    public static int getStatusBarHeight(Context context) {
        Resources res = ctx(context).getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            int height = res.getDimensionPixelSize(id);
            if (height > 0) {
                return height;
            }
        }
        return DensityUtil.dpToPx(context, 25f);
    }

    /** 窗口顶部被状态栏或刘海占去的高度 */
    public static int getWindowTopInset(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null && insets.getSystemWindowInsetTop() > 0) {
                return insets.getSystemWindowInsetTop();
            }
        }
        return getStatusBarHeight(activity);
    }

    /** 系统是否显示了虚拟导航栏 */
    public static boolean hasNavigationBar(Context context) {
        Resources res = ctx(context).getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** 屏幕是否有刘海（挖孔）；窗口还没有 insets 时按没有处理 */
    public static boolean hasNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    public static boolean isLargeScreen() {
        Configuration config = IfengNewsApp.getInstance().getResources().getConfiguration();
        return config.smallestScreenWidthDp >= LARGE_SCREEN_DP;
    }

    /** 弹出菜单的纵向偏移：菜单按屏幕坐标定位，要去掉状态栏的高度 */
    public static int getPopupOffset(Activity activity) {
        return getStatusBarHeight(activity);
    }

    /** 列表在屏幕上的纵向偏移：状态栏加上列表上方的栏高 */
    public static int computeOffset(Activity activity, int barHeight) {
        return getStatusBarHeight(activity) + barHeight;
    }

    public static void setStatusBar(Activity activity, int statusType, boolean darkTextMode) {
        StatusBarUtil.setStatusBarMode(activity, statusType, darkTextMode);
    }
}
