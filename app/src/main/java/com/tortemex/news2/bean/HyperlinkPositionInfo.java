/*
 * Immutable record of one hyperlink within a text: its URL, a type string and start and end
 * indexes, all fixed at construction.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class HyperlinkPositionInfo implements Serializable{

	private static final long serialVersionUID = 9096519438965941602L;
	private final String mLinkUrl;
	private final String mType;
	private final int mStartIndex;
	private final int mEndIndex;
	/**
	 * Indexes are stored as given with no range or order check, so callers must make sure they fit
	 * the text.
	 */
	public HyperlinkPositionInfo(String linkUrl, String type, int startIndex, int endIndex) {
		mLinkUrl = linkUrl;
		mType = type;
		mStartIndex = startIndex;
		mEndIndex = endIndex;
	}
	public String getLinkUrl() {
		return mLinkUrl;
	}
	
	public int getStartIndex() {
		return mStartIndex;
	}
	
	public int getEndIndex() {
		return mEndIndex;
	}
	public String getType() {
		return mType;
	}
	
	
}
