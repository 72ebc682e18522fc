/*
 * Holds upgrade settings and state as mutable static fields shared across the app, plus the enum
 * of outcomes a check can yield. checkInterval defaults to three days in milliseconds
 * (259,200,000), and UpgradeResult.parseResult overwrites it when a response carries an interval.
 */
package com.tortemex.news2.upgrade;

public class UpgradeConfig {

    public static boolean enabled = true;

    /** 升级时间间隔 */
    public static long checkInterval = 3 * 24 * 3600 * 1000;

    public static String cachedVersion = null;

    public static boolean isDownloading = false;
    public static boolean isChecking = false;

    public enum UpgradeType {
        /**
         * 强制升级
         */
        FORCE_UPGRADE,
        /**
         * 正常升级：当前版本低于最新版本
         */
        NORMAL_UPGRADE,
        /**
         * 同版本升级：版本号相同但版本标识更高
         */
        SAME_VERSION_UPGRADE,
        /**
         * 不需要升级
         */
        NO_UPGRADE
    }
}
