package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * 视频详情富媒体
 * 
 * 
 */
public class VideoDetailRichBean implements Serializable {

	private static final long serialVersionUID = -6108130728991946199L;

	/** 富媒体文字信息 */
	private String richText = "";

	/** 富媒体图片链接 */
	private String imgUrl = "";

	/** 富媒体类型 */
	private String richType = "";

	/**
	 * 
	 * @return String
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * 
	 * @return String
	 */
	public String getRichText() {
		return richText;
	}

	/**
	 * 
	 * @return String
	 */
	public String getRichType() {
		return richType;
	}

	/**
	 * 
	 * @param imgUrl
	 *            String, 图片链接
	 */
	public void setImgUrl(final String imgUrl) {
		// Setters take the value as given, so null can replace the "" defaults.
		this.imgUrl = imgUrl;
	}

	/**
	 * 
	 * @param richText
	 *            String，富媒体展示的文字内容
	 */
	public void setRichText(final String richText) {
		this.richText = richText;
	}

	/**
	 * 
	 * @param richType
	 *            String， 富媒体类型
	 */
	public void setRichType(final String richType) {
		this.richType = richType;
	}

}
