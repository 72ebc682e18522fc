/*
 * Makes an activity's status bar transparent, with dark or light icons. setStatusBarMode is the
 * public entry: it logs and, only for statusType 1, calls applyStatusBarStyle. That method uses
 * the standard light-status-bar flag on API 23+ and, on API 21–22, falls back to reflection hooks
 * for two device families detected by DeviceUtil2. The reflection helpers return success as a
 * boolean that the shown callers ignore, and below API 21 nothing changes.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏相关工具类
 */

public class StatusBarUtil {

    private static final String TAG = "StatusBarUtil";

    /**
     * 状态是否支持
     */
    public static final boolean isStatusBarSupported(@NonNull Activity activity) {
        boolean isSupported = false;
        // True on API 21 and above, where Window offers a settable status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isSupported = true;
        }
        return isSupported;
    }

    /**
     * 设置状态栏类型(黑 白 )
     * <p>
     * statusType:1 darkTextMode true状态栏设置为黑色 false 设置为白色
     */
    public static void setStatusBarMode(Activity activity, int statusType, boolean darkTextMode) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IfengLogger.logDebug(TAG, activity.toString() +
                    ", statusType = " + statusType
                    + "， darkTextMode = " + darkTextMode);
            // Any other statusType is only logged and leaves the window unchanged.
            if (statusType == 1) {
                applyStatusBarStyle(activity, darkTextMode);
            }
        }
    }

    /**
     * 设置状态栏style
     *
     * @param darkTextMode 状态栏色值 true 黑色 false 白色
     */
    private static void applyStatusBarStyle(Activity activity, boolean darkTextMode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        //自定义
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The window must draw the system bar backgrounds itself before a status bar colour can
        // take effect; the translucent navigation flag is cleared along with it.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //必须取消才能修改背色
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            int flags;
            // LAYOUT_FULLSCREEN lets content draw under the transparent status bar, and
            // LIGHT_STATUS_BAR, added only for dark text, turns the icons dark.
            // setSystemUiVisibility replaces the whole flag set, so visibility flags set earlier
            // are dropped.
            if (darkTextMode) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;  //设置状态栏字色为深色
            } else {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;// 设置状态栏字色为浅色
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            // API 21–22 has no standard light-status-bar flag, so only these two device families
            // get dark icons; other devices keep their current style and do not get the fullscreen
            // layout flag either.
            if (DeviceUtil2.isXiaomi()) {
                setMiuiDarkMode(activity.getWindow(), darkTextMode);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (DeviceUtil2.isMeizu()) {
                setMeizuDarkIcon(activity.getWindow(), darkTextMode);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /*
     * 用于设置魅族Flyme的状态栏图标的颜色。
     */
    private static boolean setMeizuDarkIcon(Window window, boolean dark) {
        if (window != null) {
            try {
                // Reads a static bit constant and an instance flag field on LayoutParams through
                // reflection, sets or clears that bit, then passes the params back to
                // setAttributes so the window applies it. A missing field throws and the method
                // returns false.
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /*
         * 用于设置MIUI6+的状态栏图标的颜色。
         */
    private static boolean setMiuiDarkMode(Window window, boolean dark) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                // Loads a LayoutParams class by name and calls setExtraFlags on the window's
                // runtime class. The second argument is always the dark-mode flag; the first is
                // that flag to turn dark text on, or 0 to turn it off. A missing class or method
                // ends in the catch and a false result.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
