// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: a listener of messages pushed in group (tribe)
// conversations. No message is pushed in this build.
package com.alibaba.mobileim;

import java.util.List;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public interface IYWTribePushListener {

    void onPushMessage(YWTribe tribe, List<YWMessage> messages);
}
