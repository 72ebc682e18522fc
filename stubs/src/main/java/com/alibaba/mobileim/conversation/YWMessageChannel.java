// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: makes messages from their bodies.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {

    /** The sub type of app-defined messages. */
    public static final int SUB_TYPE_CUSTOM = 66;

    public static YWMessage createCustomMessage(YWCustomMessageBody body) {
        return new YWMessage(SUB_TYPE_CUSTOM, body);
    }
}
