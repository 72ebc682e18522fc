package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The media account of a video: id, name, type, description, picture, honor, and the flags
 * that forbid following it or opening its page.
 */
public class WeMediaBean implements Serializable {

    private static final long serialVersionUID = 87640349965585769L;

    private String id;
    private String name;
    private String type;
    private String desc;
    private String headPic;
    private String honorImg;
    private String honorName;
    private String forbidFollow;
    private String forbidJump;
    private String redirectTab;
    private String declare;
    private String fhtId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getHonorImg() {
        return honorImg;
    }

    public String getHonorName() {
        return honorName;
    }

    public String getForbidFollow() {
        return forbidFollow;
    }

    public String getForbidJump() {
        return forbidJump;
    }

    public String getRedirectTab() {
        return redirectTab;
    }

    public String getDeclare() {
        return declare;
    }

    public String getFhtId() {
        return fhtId;
    }
}
