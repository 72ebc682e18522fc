/*
 * Describes one account in a follow or fan list. adapterType picks the list row type:
 * getAdapterType() turns the strings "follow" and "fans" into view type codes 100 and 101. The
 * NOT_FOLLOW, FOLLOW and MUTUAL_FOLLOW constants are the string values "0", "1" and "2" used for
 * the relation between users. getFollow_url() never returns null. A protected constructor can
 * rebuild most fields from a Parcel.
 */
package com.tortemex.news2.bean;

import android.os.Parcel;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * 关注列表详细信息封装类
 */
public class FollowItemBean implements Serializable {
    /**
     * The row view type codes returned by getAdapterType(). The two values must stay distinct so
     * the two row layouts can be told apart.
     */
    public static final int IFENG_FOLLOW_TYPE = 100;
    public static final int IFENG_FANS_TYPE = 101;

    /**
     * The adapterType strings that select the codes above. The match is exact and case-sensitive.
     */
    public static final String IFENG_FOLLOW = "follow";
    public static final String IFENG_FANS = "fans";	

    public static final int IFENG_FOLLOW_COUNT = 1;
    public static final int IFENG_FANS_COUNT = 1;

	private static final long serialVersionUID = -9095078055838496457L;
	/**粉丝未关注**/
	public static final String NOT_FOLLOW = "0";
	/**粉丝已关注**/
	public static final String FOLLOW = "1";
	/**互关**/
	public static final String MUTUAL_FOLLOW = "2";
	
    private String followid, type, id;
    private String name;
    private String logo;
    private String desc;
    private String lastDocName;
    private String cTime;
    private String relation;
    private String cateSource;
    private String isShowSign;
    private Extension link;
    private String follow_url;
    private String adapterType;
    
    public Extension getLink() {
		return link;
	}

	public void setLink(Extension link) {
		this.link = link;
	}

	/**
	 * Any adapterType other than "fans", including null or "Fans", falls back to the follow code
	 * 100. For example, "fans" returns 101 and "xyz" returns 100.
	 */
	public int getAdapterType() {
        if(IFENG_FOLLOW.equals(getAdapter())){
            return IFENG_FOLLOW_TYPE;
        }else if(IFENG_FANS.equals(getAdapter())){
            return IFENG_FANS_TYPE;
        }else{
            return IFENG_FOLLOW_TYPE;
        }
    }
    
    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;

    }

	public String getFollow_url() {
		// Null becomes the empty string, so callers can use string methods without a null check.
		return null == follow_url ? "" : follow_url;
	}

	public void setFollow_url(String follow_url) {
		this.follow_url = follow_url;
	}

	public String getAdapter() {
        return adapterType;
    }
    
    public String getFollowid() {
        return followid;
    }

    public void setFollowid(String followid) {
        this.followid = followid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLastDocName() {
        return lastDocName;
    }

    public void setLastDocName(String lastDocName) {
        this.lastDocName = lastDocName;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getCateSource() {
        return cateSource;
    }

    public void setCateSource(String cateSource) {
        this.cateSource = cateSource;
    }

    public String getIsShowSign() {
        return isShowSign;
    }

    public void setIsShowSign(String isShowSign) {
        this.isShowSign = isShowSign;
    }

	/**
	 * Reads twelve strings in a fixed order, from followid through follow_url. The Parcel must
	 * have been written in exactly this order, or values land in the wrong fields. link and
	 * adapterType are not read, so an object built here has a null adapterType and
	 * getAdapterType() returns 100.
	 */
	protected FollowItemBean(Parcel in) {
		followid = in.readString();
        type = in.readString();
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        desc = in.readString();
        lastDocName = in.readString();
        cTime = in.readString();
        relation = in.readString();
        cateSource = in.readString();
        isShowSign = in.readString();
        follow_url = in.readString();
        
	}
    
}
