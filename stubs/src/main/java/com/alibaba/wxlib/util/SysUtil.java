// Stand-in for the Alibaba wxlib utilities of the OpenIM SDK: the switch for the Taobao account
// domain. No IM service runs in this build, so there is nothing to switch.
package com.alibaba.wxlib.util;

public class SysUtil {

    public static void setCnTaobaoInit(boolean init) {
    }
}
