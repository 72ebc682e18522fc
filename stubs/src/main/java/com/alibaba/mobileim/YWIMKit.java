// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the IM kit of one account, which hands out its
// services. No IM service runs in this build: sign-in fails, there are no conversations or
// contacts, and no chat screen.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.IYWLoginService;

public class YWIMKit {

    private final YWIMCore imCore;
    private final UserContext userContext;
    private final IYWLoginService loginService = new IYWLoginService();
    private final IYWConversationService conversationService = new IYWConversationService();
    private final IYWContactService contactService = new IYWContactService();
    private boolean enableNotification;

    YWIMKit(String userId, String appKey) {
        imCore = new YWIMCore(userId, appKey);
        userContext = new UserContext(userId, appKey);
    }

    public YWIMCore getIMCore() {
        return imCore;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public IYWContactService getContactService() {
        return contactService;
    }

    /** Whether new messages are notified; no message arrives in this build. */
    public void setEnableNotification(boolean enable) {
        enableNotification = enable;
    }

    /**
     * The intent of the chat screen with a contact. This build has no chat screen, so the intent
     * names no activity; it carries the contact.
     */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        return new Intent().putExtra("userId", userId).putExtra("appKey", appKey);
    }
}
