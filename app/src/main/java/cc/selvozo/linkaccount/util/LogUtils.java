package cc.selvozo.linkaccount.util;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.common.ErrorCodes;
import cc.selvozo.linkaccount.common.LinkConstants;

/**
 * SDK 日志。log/logError 只在 debug 模式 (LinkAccount.setDebug) 下输出; logInner 带原始数据
 * (含手机号), 另外还要求 "LinkAccount" 标签开启 VERBOSE。broadcastLog 同时把错误作为 40207
 * 广播给 LinkAccount, 由它回调 onFailed。
 */
public class LogUtils {
    private static final String TAG = "LinkAccount";
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String message) {
        if (enabled) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void logInner(String message) {
        if (enabled && Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, String.valueOf(message));
        }
    }

    public static void logError(Throwable throwable) {
        if (enabled) {
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
    }

    public static void logInnerError(Throwable throwable) {
        if (enabled && Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, String.valueOf(throwable), throwable);
        }
    }

    /**
     * 运营商 SDK 的日志, 用它们自己的标签
     */
    public static void logBoth(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.d(tag, String.valueOf(message), throwable);
        }
    }

    /**
     * 记录一个错误码, 内容与回调给 onFailed 的 JSON 相同
     */
    public static void logWithCode(int code, String message, Throwable throwable) {
        if (enabled) {
            Log.w(TAG, ErrorCodes.buildErrorJson(code, message), throwable);
        }
    }

    public static void logWithCode(int code, int abilityType, String message, Throwable throwable) {
        if (enabled) {
            Log.w(TAG, "abilityType=" + abilityType + " " + ErrorCodes.buildErrorJson(code, message), throwable);
        }
    }

    /**
     * 记录错误码并发出 40207 (broad_arg1 错误码, broad_arg2 能力类型, broad_object 信息),
     * LinkAccount 收到后回调监听的 onFailed。SDK 未初始化时只记录。
     */
    public static void broadcastLog(int code, int abilityType, String message, Throwable throwable) {
        logWithCode(code, abilityType, message, throwable);
        LinkAccount linkAccount = LinkAccount.getInstance();
        if (linkAccount == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(LinkConstants.MAIN_ACTION);
        intent.putExtra(LinkConstants.EXTRA_CODE, 40207);
        intent.putExtra(LinkConstants.EXTRA_ARG1, code);
        intent.putExtra(LinkConstants.EXTRA_ARG2, abilityType);
        intent.putExtra(LinkConstants.EXTRA_OBJECT, message);
        LocalBroadcastManager.getInstance(linkAccount.getApplicationContext()).sendBroadcast(intent);
    }
}
