// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the IM core of one account.
package com.alibaba.mobileim;

public class YWIMCore {

    private final String userId;

    YWIMCore(String userId, String appKey) {
        this.userId = userId;
    }

    public String getLoginUserId() {
        return userId;
    }
}
