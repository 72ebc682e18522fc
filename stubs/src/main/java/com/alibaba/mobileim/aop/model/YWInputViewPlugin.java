// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: a plug-in of the chat screen's input bar.
package com.alibaba.mobileim.aop.model;

public class YWInputViewPlugin {
}
