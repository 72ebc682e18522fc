// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the contact of a one-to-one conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public abstract class YWP2PConversationBody extends YWConversationBody {

    public abstract IYWContact getContact();
}
