// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the hooks an app overrides to shape new-message
// notifications. No message arrives in this build; the defaults notify plainly.
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;

public class IMNotification {

    public IMNotification(Pointcut pointcut) {
    }

    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return true;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }

    public CharSequence getNotificationTips(YWConversation conversation, YWMessage message, int unreadCount,
                                            IMSmilyCache smilyCache) {
        return message.getContent();
    }

    public String getTicker(YWConversation conversation, YWMessage message, int unreadCount) {
        return message.getContent();
    }

    /** The intent a notification opens; null for the kit's own. */
    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int unreadCount) {
        return null;
    }

    /** 0: the kit's own icon, sound, app name. */
    public int getNotificationIconResID() {
        return 0;
    }

    public int getNotificationSoundResId() {
        return 0;
    }

    public String getAppName() {
        return null;
    }
}
