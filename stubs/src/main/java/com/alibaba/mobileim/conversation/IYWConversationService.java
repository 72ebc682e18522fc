// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the conversations of an IM account. No IM service
// runs in this build: there are no conversations and nothing is pushed to the listeners.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWTribePushListener;

public class IYWConversationService {

    public YWConversation getConversationByConversationId(String conversationId) {
        return null;
    }

    public void deleteConversation(YWConversation conversation) {
    }

    public void addP2PPushListener(IYWP2PPushListener listener) {
    }

    public void removeP2PPushListener(IYWP2PPushListener listener) {
    }

    public void addTribePushListener(IYWTribePushListener listener) {
    }

    public void removeTribePushListener(IYWTribePushListener listener) {
    }
}
