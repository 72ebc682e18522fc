// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the body of a message.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {

    protected String content;

    public String getContent() {
        return content;
    }
}
