/*
 * Serializable data object with public fields only: account-level strings, a followed flag and a
 * bodyList of BodyListBean entries. Each entry has text fields and a nested MemberItemBean of item
 * details. No logic is attached, so the values are whatever gets assigned.
 */
package com.tortemex.news2.video_module.domain;

import java.io.Serializable;
import java.util.List;

public class WeMediaBean implements Serializable {
    public String followNo;
    public String owner;
    public String weMediaID;
    public String headPic;
    public String desc;
    public String name;
    public int followed;// 1 关注，0 未关注
    public List<BodyListBean> bodyList;

    public static class BodyListBean implements Serializable {
        public String memberType;
        public List<Object> imageList;
        public String itemId;
        public String tag;
        public String abstractDesc;
        public String title;
        public MemberItemBean memberItem;

        public static class MemberItemBean implements Serializable {
            public String guid;
            public String name;
            public int duration;
            public String commentNo;
            public String createDate;
            public String updateDate;
            public String playTime;
        }
    }
}
