// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: looks up a contact's profile. No IM service runs in
// this build, so no profile is known.
package com.alibaba.mobileim.kit.common;

import com.alibaba.mobileim.UserContext;
import com.alibaba.mobileim.contact.IYWContact;

public class IMUtility {

    public static IYWContact getContactProfileInfo(UserContext userContext, String userId, String appKey) {
        return null;
    }
}
