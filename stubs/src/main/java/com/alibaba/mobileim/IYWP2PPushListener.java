// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: a listener of messages pushed in one-to-one
// conversations. No message is pushed in this build.
package com.alibaba.mobileim;

import java.util.List;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

public interface IYWP2PPushListener {

    void onPushMessage(IYWContact contact, List<YWMessage> messages);
}
