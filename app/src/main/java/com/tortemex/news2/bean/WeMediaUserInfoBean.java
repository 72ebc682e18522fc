package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The profile of a user or media account: names, picture, intro, counts, honor and medals,
 * level and the data to share the profile.
 */
public class WeMediaUserInfoBean implements Serializable {

    private static final long serialVersionUID = 117664469454161101L;

    private String id;
    private String guid;
    private String name;
    private String nickname;
    private String userimg;
    private String logo;
    private String headImage;
    private String introduction;
    private String desc;
    private String gender;
    private long birthday;
    private String location;
    private String profession;
    private String fans_num;
    private String follow_num;
    private String follow_status;
    private String followid;
    private String type;
    private String sub_type;
    private String sub_id;
    private String sub_name;
    private String lev;
    private String title_1;
    private String honorImg;
    private String honorName;
    private String isShowSign;
    private String sign;
    private List<Medals> medals;
    private String jump_url_medals;
    private String jump_url_levels;
    private String share_url;
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareLogo;

    public String getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getLogo() {
        return logo;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getDesc() {
        return desc;
    }

    public String getGender() {
        return gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getLocation() {
        return location;
    }

    public String getProfession() {
        return profession;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public String getFollowid() {
        return followid;
    }

    public String getType() {
        return type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getSub_id() {
        return sub_id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public String getLev() {
        return lev;
    }

    public String getTitle_1() {
        return title_1;
    }

    public String getHonorImg() {
        return honorImg;
    }

    public String getHonorName() {
        return honorName;
    }

    public String getIsShowSign() {
        return isShowSign;
    }

    public String getSign() {
        return sign;
    }

    public List<Medals> getMedals() {
        return medals;
    }

    public String getJump_url_medals() {
        return jump_url_medals;
    }

    public String getJump_url_levels() {
        return jump_url_levels;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareLogo() {
        return shareLogo;
    }
}
