// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: loads contacts' head images in the chat screen, which
// this build does not have.
package com.alibaba.mobileim.kit.contact;

public class YWContactHeadLoadHelper {
}
