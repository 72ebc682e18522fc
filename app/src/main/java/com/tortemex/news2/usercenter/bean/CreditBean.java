package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * 用户积分实体类
 */
public class CreditBean  implements Serializable {

    /**
     * Part of the serialized form. Changing it breaks deserialization of instances written under
     * the old value.
     */
    private static final long serialVersionUID = -5728763148933875372L;
    /**
     * 经验值
     */
    private String exp;
    /**
     * 等级
     */
    private String lev;

    /**
     * title_1, title_2 and realTitle are stored separately. realTitle is never derived from the
     * other two here.
     */
    private String title_1;

    private String title_2;

    /**
     * 金币数
     */
    private String point;

    private String realTitle;


    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getLev() {
        return lev;
    }

    @SuppressWarnings("unused")
    public void setLev(String lev) {
        this.lev = lev;
    }

    public String getTitle_1() {
        return title_1;
    }

    public void setTitle_1(String title_1) {
        this.title_1 = title_1;
    }

    public String getTitle_2() {
        return title_2;
    }

    public void setTitle_2(String title_2) {
        this.title_2 = title_2;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
    }
}
