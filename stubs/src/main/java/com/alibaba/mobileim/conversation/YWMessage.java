// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: one message. Messages are made here only by
// YWMessageChannel; with no IM service they belong to no conversation and no signed-in author.
package com.alibaba.mobileim.conversation;

import java.util.concurrent.atomic.AtomicLong;

public class YWMessage {

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final long msgId = NEXT_ID.incrementAndGet();
    private final int subType;
    private final YWMessageBody messageBody;

    YWMessage(int subType, YWMessageBody messageBody) {
        this.subType = subType;
        this.messageBody = messageBody;
    }

    public long getMsgId() {
        return msgId;
    }

    /** The kind of message: 1 image, 2 voice, 66 app-defined (custom) among others. */
    public int getSubType() {
        return subType;
    }

    public YWMessageBody getMessageBody() {
        return messageBody;
    }

    public String getContent() {
        return messageBody.getContent();
    }

    public String getConversationId() {
        return "";
    }

    public String getAuthorUserId() {
        return "";
    }

    public String getAuthorUserName() {
        return "";
    }
}
