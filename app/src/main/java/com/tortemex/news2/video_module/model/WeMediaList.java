package com.tortemex.news2.video_module.model;

import java.io.Serializable;

/**
 * The media accounts of the video module.
 */
public class WeMediaList implements Serializable {

    private static final long serialVersionUID = -3725240852395890948L;

    /**
     * One media account: id, name, picture, description, follower count and whether it is followed.
     */
    public static class WeMediaListEntity implements Serializable {

        private static final long serialVersionUID = -1869050207019802640L;

        private String weMediaID;
        private String name;
        private String headPic;
        private String desc;
        private int followed;
        private String followNo;

        public String getWeMediaID() {
            return weMediaID;
        }

        public void setWeMediaID(String weMediaID) {
            this.weMediaID = weMediaID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFollowed(int followed) {
            this.followed = followed;
        }

        public void setFollowNo(String followNo) {
            this.followNo = followNo;
        }
    }
}
