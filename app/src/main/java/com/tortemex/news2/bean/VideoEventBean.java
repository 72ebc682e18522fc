/*
 * Describes one clickable touch point: background image, link type, link URL, whether
 * authorization is needed and an identifier. toString prints all five values.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure and any field
 * change breaks reading back older serialized instances.
 */
public class VideoEventBean implements Serializable {

	private String eventImg;//触点背景图片
	private String eventLinkType;//触点跳转类型
	private String eventLinkUrl;//触点跳转链接地址
	/**
	 * An int flag, so it reads 0 until setIsAuth is called.
	 */
	private int    isAuth;//是否需要授权
	private String staticId;//触点标识

	public String getEventImg() {
		return eventImg;
	}

	public void setEventImg(String eventImg) {
		this.eventImg = eventImg;
	}

	public String getEventLinkType() {
		return eventLinkType;
	}

	public void setEventLinkType(String eventLinkType) {
		this.eventLinkType = eventLinkType;
	}

	public String getEventLinkUrl() {
		return eventLinkUrl;
	}

	public void setEventLinkUrl(String eventLinkUrl) {
		this.eventLinkUrl = eventLinkUrl;
	}

	public int getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(int isAuth) {
		this.isAuth = isAuth;
	}

	public String getStaticId() {
		return staticId;
	}

	public void setStaticId(String staticId) {
		this.staticId = staticId;
	}

	/**
	 * String fields are wrapped in single quotes and isAuth is not, so a null eventImg prints as
	 * eventImg='null' and isAuth 1 prints as isAuth=1.
	 */
	@Override
	public String toString() {
		return "VideoEventBean{" +
				"eventImg='" + eventImg + '\'' +
				", eventLinkType='" + eventLinkType + '\'' +
				", eventLinkUrl='" + eventLinkUrl + '\'' +
				", isAuth=" + isAuth +
				", staticId='" + staticId + '\'' +
				'}';
	}
}
