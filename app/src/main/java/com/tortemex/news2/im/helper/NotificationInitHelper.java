/*
 * Customises IM message notifications through the IMNotification pointcut. The static init enables
 * notifications on LoginHelper's kit after a successful login. The overrides supply the quiet,
 * vibration and sound switches, the icon, the app name, and the tip and ticker text. The three
 * switches are static, so a setter called on any instance changes the answers for every instance,
 * and both text hooks are built by getContent.
 */
package com.tortemex.news2.im.helper;

import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

import unnamed.ErrorToaster;

public class NotificationInitHelper extends IMNotification {

    public static final int IM_MSG_TYPE_IFENGTOKEN = 6006;
    /**
     * Defaults are not quiet, with vibration and sound on.
     */
    private static boolean mNeedQuiet = false;
    private static boolean mNeedVibrator = true;
    private static boolean mNeedSound = true;

    public NotificationInitHelper(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 帐号登录后调用，初始化消息提示
     */
    public static void init() {
        // Does nothing if LoginHelper.initIMKit has not run yet.
        YWIMKit ywimKit = LoginHelper.getInstance().getImKit();
        if (ywimKit != null) {
            ywimKit.setEnableNotification(true);
        }
    }

    /**
     * 是否需要静音
     */
    public void setNeedQuiet(boolean isNeed) {
        mNeedQuiet = isNeed;
    }

    public void setNeedVibrator(boolean isNeed) {
        mNeedVibrator = isNeed;
    }

    public void setNeedSound(boolean isNeed) {
        mNeedSound = isNeed;
    }

    /**
     * 是否需要静音
     */
    @Override
    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return mNeedQuiet;
    }

    @Override
    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return mNeedVibrator;
    }

    @Override
    public boolean needSound(YWConversation conversation, YWMessage message) {
        return mNeedSound;
    }

    @Override
    public CharSequence getNotificationTips(YWConversation conversation, YWMessage message, int unreadCount, IMSmilyCache smilyCache) {
        return getContent(message);
    }

    @Override
    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int unreadCount) {

        return null;
    }

    @Override
    public int getNotificationIconResID() {
        return R.drawable.icon;
    }

    @Override
    public String getAppName() {
        return IfengNewsApp.getInstance().getResources().getString(R.string.app_name);
    }

    @Override
    public int getNotificationSoundResId() {
        return 0;
    }

    @Override
    public String getTicker(YWConversation conversation, YWMessage message, int unreadCount) {
        return getContent(message);
    }

    @NonNull
    private String getContent(YWMessage message) {
        String content;
        try {
            String author = message.getAuthorUserName();
            String ContentString = message.getContent();
            StringBuilder sb = new StringBuilder();
            sb.append(author);
            if (!TextUtils.isEmpty(author)) {
                sb.append(':');
            }
            if (!TextUtils.isEmpty(ContentString)) {
            }
            switch (message.getSubType()) {

                // 自定义消息
                case 66:
                    // A custom message whose type is not 0 gets no label, leaving only the author
                    // prefix.
                    if (ErrorToaster.getCustomMessageType(message) == 0) {
                        sb.append('【').append("凤凰令").append('】');
                    }
                    break;

                // 图片
                case 1:
                    sb.append('【').append("图片").append('】');
                    break;
                // 语音
                case 2:
                    sb.append('【').append("语音").append('】');
                    break;

                default:
                    sb.append(ContentString);
                    break;
            }
            content = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            content = IfengNewsApp.getInstance().getResources().getString(R.string.app_name);
        }
        return content;
    }
}
