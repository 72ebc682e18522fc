// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: what a conversation is held with (a contact, a group).
package com.alibaba.mobileim.conversation;

public abstract class YWConversationBody {
}
