// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the body of an app-defined message: its content (the
// app writes JSON), a summary shown in lists, and whether it is transparent (1: delivered to the
// app, not shown).
package com.alibaba.mobileim.conversation;

public class YWCustomMessageBody extends YWMessageBody {

    private String summary;
    private int transparentFlag;

    public void setContent(String content) {
        this.content = content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getTransparentFlag() {
        return transparentFlag;
    }

    public void setTransparentFlag(int transparentFlag) {
        this.transparentFlag = transparentFlag;
    }
}
