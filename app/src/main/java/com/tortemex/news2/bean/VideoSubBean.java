/*
 * Holds the fields of one video entry for passing around or storing, with each setter writing its
 * field directly and each getter reading it back. Two getters turn null into an empty string, and
 * getTitleColor asks ChannelItemRenderUtil for a colour by itemId; nothing else checks or derives
 * a value, so whatever is set is what callers get.
 */
package com.tortemex.news2.bean;

import android.content.Context;

import java.io.Serializable;

import unnamed.ChannelItemRenderUtil;

/**
 * Serializable video bean; keep serialVersionUID as it is when fields change so stored or passed
 * copies still read.
 */
public class VideoSubBean implements Serializable {
	private static final long serialVersionUID = 9023680891547809770L;
	private String guid;
	private String name;
	private String keyWord;
	private String summary;
	/**
	 * Both ints read 0 until set, so a zero duration or publishYear cannot be told apart from one
	 * that was never given.
	 */
	private int duration;
	private int publishYear;
	private String columnName;
	/**
	 * These are kept raw here; unlike VideoColumnItem, this class builds no dated title from
	 * seVersion and seTitle.
	 */
	private String seVersion;
	private String seTitle;
	private String cpName;// CP厂商
	private String telDescripton;
	private String searchPath;
	private String itemId;
	private String itemType;
	private String subscriptionChannelRef;
	private String subSrc;
    private String reftype, recomToken, xtoken;
	/**
	 * This is a single URL string, whereas VideoColumnItem picks its image out of files by use
	 * type.
	 */
	private String image;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * There is no range check, so a negative or zero duration is stored as given.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPublishYear() {
		return publishYear;
	}

	public void setPublishYear(int publishYear) {
		this.publishYear = publishYear;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getSeTitle() {
		return seTitle;
	}

	public void setSeTitle(String seTitle) {
		this.seTitle = seTitle;
	}

	public String getSeVersion() {
		return seVersion;
	}

	public void setSeVersion(String seVersion) {
		this.seVersion = seVersion;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getTelDescripton() {
		return telDescripton;
	}

	public void setTelDescripton(String telDescripton) {
		this.telDescripton = telDescripton;
	}

	public String getSearchPath() {
		return searchPath;
	}

	public void setSearchPath(String searchPath) {
		this.searchPath = searchPath;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	/**
	 * The colour is looked up by itemId, not guid.
	 */
	public int getTitleColor(Context context) {
		// A null itemId is passed on unchanged to the helper.
		return ChannelItemRenderUtil.getTitleColor(context, itemId);
	}

	/**
	 * Null becomes "" so callers can append or compare without a null check.
	 */
	public String getSubscriptionChannelRef() {
		return subscriptionChannelRef == null ? "" : subscriptionChannelRef;
	}

	public void setSubscriptionChannelRef(String subscriptionChannelRef) {
		this.subscriptionChannelRef = subscriptionChannelRef;
	}

	/**
	 * Null becomes "" as in getSubscriptionChannelRef.
	 */
	public String getSubSrc() {
		return subSrc == null ? "" : subSrc;
	}

	public void setSubSrc(String subSrc) {
		this.subSrc = subSrc;
	}

	public String getImage() {
		// Unlike getSubSrc, this returns null when no image was set, so callers need their own
		// check.
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

    /**
     * reftype, recomToken and xtoken have no setters here, except setXtoken, so the first two only
     * change through field-level population.
     */
    public String getReftype() {
        return reftype;
    }

    public String getRecomToken() {
        return recomToken;
    }
    
    /**
     * This returns null until setXtoken or field-level population gives it a value.
     */
    public String getXtoken() {
        return xtoken;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
    }
}
