// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the kinds of conversation.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P, Tribe, SHOP
}
