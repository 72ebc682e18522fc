// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the contacts of an IM account. No IM service runs in
// this build, so no contact is known.
package com.alibaba.mobileim.contact;

public class IYWContactService {

    public IYWContact getWXIMContact(String userId) {
        return null;
    }

    public IYWContact getContactProfileInfo(String userId, String appKey) {
        return null;
    }
}
