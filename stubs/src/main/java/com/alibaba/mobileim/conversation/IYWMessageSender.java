// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the sender of a conversation's messages.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWMessageSender {

    void sendMessage(YWMessage message, long type, IWxCallback callback);
}
