// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the chat screen's services handed to its UI
// customisation; this build has no chat screen.
package com.alibaba.mobileim.aop.custom;

public class IMChattingBizService {
}
