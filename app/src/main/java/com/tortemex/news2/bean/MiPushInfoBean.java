/*
 * Carries push-message controls: region info, a voice setting, an offline reserve value,
 * distribution info and a push type, plus integer constants for region choices. voice has only a
 * getter here, while the other fields can also be set.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class MiPushInfoBean implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * 用于区域控制
     */
    private RegionInfo region;
    
    /**
     * 用于声音控制
     */
    private int voice;
    
    /**
     * 用于离线控制
     */
    private int reserve4offline;
    
    /** 用于推送保存新闻分发属性 **/
    private DistributionInfo distribution;

    /** 推送类型 **/
    private String pushtype;

    public RegionInfo getRegion() {
        return region;
    }

    public void setRegion(RegionInfo region) {
        this.region = region;
    }

    public int getVoice() {
        return voice;
    }
    
    /**
     * An int that stays 0 until set.
     */
    public int getReserve4offline() {
        return reserve4offline;
    }

    public void setReserve4offline(int reserve4offline) {
        this.reserve4offline = reserve4offline;
    }
    
    public DistributionInfo getDistributionInfo() {
        return distribution;
    }

    public void setDistributionInfo(DistributionInfo distribution) {
        this.distribution = distribution;
    }

    public String getPushtype() {
        return pushtype;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * 是否用于区域控制定义
     */
    public static final int FOR_IGNORE = 0;
    /**
     * This pair shares the values 0 and 1 with FOR_REGION and FOR_NATION_WORLD, so a bare int does
     * not show which pair it belongs to; compare it only against the pair meant for that value.
     */
    public static final int FOR_CHOOSE = 1;
    
    public static final int FOR_REGION = 0;
    public static final int FOR_NATION_WORLD = 1;

}
