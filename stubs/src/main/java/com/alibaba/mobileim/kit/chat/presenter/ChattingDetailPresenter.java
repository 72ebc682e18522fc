// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the presenter of the chat screen, which this build
// does not have.
package com.alibaba.mobileim.kit.chat.presenter;

public class ChattingDetailPresenter {
}
