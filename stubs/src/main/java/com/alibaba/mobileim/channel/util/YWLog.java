// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: its log, written to the Android log.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public class YWLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
