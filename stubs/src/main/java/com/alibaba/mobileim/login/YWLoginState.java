// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the sign-in state of an IM account.
package com.alibaba.mobileim.login;

public enum YWLoginState {
    idle
}
