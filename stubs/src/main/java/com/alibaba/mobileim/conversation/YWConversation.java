// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: one conversation. No IM service runs in this build,
// so no conversation is ever made.
package com.alibaba.mobileim.conversation;

public abstract class YWConversation {

    public abstract String getConversationId();

    public abstract YWConversationType getConversationType();

    public abstract YWConversationBody getConversationBody();

    public abstract int getUnreadCount();

    public abstract IYWMessageSender getMessageSender();

    public abstract void updateMessageReadStatus(YWConversation conversation, long messageId);
}
