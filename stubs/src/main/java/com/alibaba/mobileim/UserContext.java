// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the account (user id and app key) that an IM kit works for.
package com.alibaba.mobileim;

public class UserContext {

    private final String userId;
    private final String appKey;

    public UserContext(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }
}
