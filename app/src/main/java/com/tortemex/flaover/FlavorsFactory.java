/*
 * Maps a channel id to a channel-specific implementation and loads it by class name through
 * reflection, so this code has no compile-time reference to that class. Each public getter returns
 * null for an empty channel, for a channel with no mapping, or when the class can't be found, cast
 * or instantiated, so callers must handle null. Login and share have an implementation for the
 * Huawei channel only, and the general app hooks for the Xiaomi channel only.
 */
package com.tortemex.flaover;

import android.text.TextUtils;

import com.tortemex.flaover.activity.ActivityFlavorsInterface;
import com.tortemex.flaover.app.AppFlavorsInterface;
import com.tortemex.flaover.share.ShareFlavorsInterface;

public class FlavorsFactory {

    /**
     * 登录
     */
    public static ActivityFlavorsInterface getLoginActivityFlavorsInterface(String channel) {
        String classPath = "";
        if (TextUtils.isEmpty(channel))
            return null;

        if (FlavorsField.isHuaweiChannel(channel)) {
            classPath = "com.galtalor.huawei.HWLoginFlavorsImpl";
        }

        // An empty class path means the channel has no special login implementation, so a Xiaomi
        // channel id such as "6001" gets null here.
        if (TextUtils.isEmpty(classPath)) {
            return null;
        }

        return getAFFromString(classPath);
    }

    /**
     * Needs a public no-argument constructor. Any failure, including a ClassCastException when the
     * class has the wrong type, is printed and turns into null.
     */
    private static ActivityFlavorsInterface getAFFromString(String classPath) {
        try {
            Class<?> clazz = Class.forName(classPath);
            return (ActivityFlavorsInterface) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 分享
     */
    public static ShareFlavorsInterface getShareFlavorsInterface(String channel) {
        String classPath = "";
        if (TextUtils.isEmpty(channel))
            return null;

        if (FlavorsField.isHuaweiChannel(channel)) {
            classPath = "com.galtalor.huawei.HwShareFlavorsImpl";
        }

        if (TextUtils.isEmpty(classPath)) {
            return null;
        }

        return getSFFromString(classPath);
    }

    private static ShareFlavorsInterface getSFFromString(String classPath) {
        try {
            Class<?> clazz = Class.forName(classPath);
            return (ShareFlavorsInterface) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通用App
     */
    public static AppFlavorsInterface getAppFlavorsInterface(String channel) {
        String classPath = "";
        if (TextUtils.isEmpty(channel))
            return null;

        if (FlavorsField.isXiaomiChannel(channel)) {
            classPath = "com.galtalor.miui.MiAppFlavorImpl";
        }

        if (TextUtils.isEmpty(classPath)) {
            return null;
        }

        return getAppFromString(classPath);
    }

    private static AppFlavorsInterface getAppFromString(String classPath) {
        try {
            Class<?> clazz = Class.forName(classPath);
            return (AppFlavorsInterface) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
