// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: a member of a group (tribe).
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribeMember {
}
