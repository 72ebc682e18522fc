// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the kind of secret a sign-in carries.
package com.alibaba.mobileim.login;

public enum YWPwdType {
    pwd
}
