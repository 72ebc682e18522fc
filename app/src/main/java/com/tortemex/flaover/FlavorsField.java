/*
 * Tells special distribution channels apart by comparing the channel string, ignoring case,
 * against fixed ids. Any other string, including null, counts as a general channel.
 */
package com.tortemex.flaover;

public class FlavorsField {

    private final static String HUAWEI_CHANNEL = "6109";

    private final static String XIAOMI_CHANNEL = "6001";

    public static boolean isHuaweiChannel(String channel) {
        return HUAWEI_CHANNEL.equalsIgnoreCase(channel);
    }

    public static boolean isXiaomiChannel(String channel) {
        return XIAOMI_CHANNEL.equalsIgnoreCase(channel);
    }

    /**
     * 判断是否为非特殊渠道包，如华为等
     */
    public static boolean isGeneralChannel(String channel) {
        return !(isHuaweiChannel(channel) || isXiaomiChannel(channel));
    }
}
