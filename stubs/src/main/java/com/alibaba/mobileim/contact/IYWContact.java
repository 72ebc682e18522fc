// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: an IM contact.
package com.alibaba.mobileim.contact;

public interface IYWContact {

    String getUserId();

    String getAppKey();

    String getShowName();
}
