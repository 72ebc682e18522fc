package cc.selvozo.linkaccount.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cc.selvozo.linkaccount.LinkAccount;

/**
 * SIM 卡、移动网络与屏幕尺寸工具
 */
public class SimUtils {

    /**
     * 按 SIM 卡的 MCC+MNC 判断运营商: 1 移动, 2 联通, 3 电信, 0 未知
     */
    public static int getSimOperatorType(Context context) {
        String operator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm == null ? null : tm.getSimOperator();
        } catch (Exception e) {
            LogUtils.logInnerError(e);
        }
        if (TextUtils.isEmpty(operator)) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 移动数据开关; 系统不让读 (缺权限) 时不拦截, 按开启算
     */
    @SuppressLint("MissingPermission")
    public static boolean isDataEnabled(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.isDataEnabled();
            }
        } catch (Exception e) {
            LogUtils.logInnerError(e);
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            LogUtils.logInnerError(e);
            return false;
        }
    }

    public static boolean hasPhonePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * dp 转 px, 四舍五入。负值是布局标记 (MATCH_PARENT, WRAP_CONTENT), 原样返回
     */
    public static int dpToPx(Context context, float dp) {
        if (dp < 0) {
            return (int) dp;
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 接入 SDK 的应用名, 用在授权页条款里; SDK 未初始化时为 ""
     */
    public static String getAppName() {
        LinkAccount linkAccount = LinkAccount.getInstance();
        if (linkAccount == null) {
            return "";
        }
        Context context = linkAccount.getApplicationContext();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
