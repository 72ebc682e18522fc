package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The media account (subscription) an item belongs to: ids, name, logo, honor and sign, and
 * the flags that forbid following it or opening its page.
 */
public class SubscribeBean implements Serializable {

    private static final long serialVersionUID = 2917716368975058774L;

    private String id;
    private String name;
    private String cateid;
    private String catename;
    private String type;
    private String logo;
    private String description;
    private String honorImg;
    private String honorName;
    private String isShowSign;
    private String sign;
    private String forbidFollow;
    private String forbidJump;
    private String showDescription;
    private String redirectTab;
    private String miniVideoSource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHonorImg() {
        return honorImg;
    }

    public void setHonorImg(String honorImg) {
        this.honorImg = honorImg;
    }

    public String getHonorName() {
        return honorName;
    }

    public void setHonorName(String honorName) {
        this.honorName = honorName;
    }

    public String getIsShowSign() {
        return isShowSign;
    }

    public void setIsShowSign(String isShowSign) {
        this.isShowSign = isShowSign;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getForbidFollow() {
        return forbidFollow;
    }

    public void setForbidFollow(String forbidFollow) {
        this.forbidFollow = forbidFollow;
    }

    public String getForbidJump() {
        return forbidJump;
    }

    public void setForbidJump(String forbidJump) {
        this.forbidJump = forbidJump;
    }

    public String getShowDescription() {
        return showDescription;
    }

    public void setShowDescription(String showDescription) {
        this.showDescription = showDescription;
    }

    public String getRedirectTab() {
        return redirectTab;
    }

    public void setRedirectTab(String redirectTab) {
        this.redirectTab = redirectTab;
    }

    public String getMiniVideoSource() {
        return miniVideoSource;
    }

    public void setMiniVideoSource(String miniVideoSource) {
        this.miniVideoSource = miniVideoSource;
    }

    /**
     * A subscription with nothing set, for items that have none.
     */
    public static SubscribeBean nullObject() {
        return new SubscribeBean();
    }

    public boolean isForbidJump() {
        return "1".equals(forbidJump);
    }

    public boolean isShowDescription() {
        return "1".equals(showDescription);
    }

    /**
     * The logo is shown when there is one.
     */
    public boolean showLogo() {
        return !TextUtils.isEmpty(logo);
    }
}
