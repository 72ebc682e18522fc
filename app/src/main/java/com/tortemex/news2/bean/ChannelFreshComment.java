/*
 * Holds one recent comment on a channel: id, nickname, like count, text, avatar url, article id
 * and guid, plus an isLike flag that is set through setIsLike and never read from the response
 * keys.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 最新评论
 */
public class ChannelFreshComment implements Serializable{

	/**
	 * Each SerializedName maps a response key onto the field below it.
	 */
	@SerializedName("comment_id")
	private String mCommentID;
	
	@SerializedName("nickname")
	private String mNickname;
	
	@SerializedName("like")
	private String mPraiseOrTrampleCount;
	
	@SerializedName("comment_contents")
	private String mCommentContent;
	
	@SerializedName("userimg")
	private String mUserHeadURL;
	
	/**
	 * article_id and guid have no SerializedName, so they map by their own field names.
	 */
	private String article_id;
	
	/**
	 * 该评论是否被点赞
	 */
	private boolean isLike = false;

	private String guid;

	/**
	 * A fixed id keeps serialized copies readable after compatible class changes.
	 */
	private static final long serialVersionUID = -7688155197709293084L;
	
	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}
    
	
	/**
	 * 获取评论Id
	 */
	public String getCommentID() {
		return mCommentID;
	}

	/**
	 * Returns the guid field, which no setter here changes.
	 */
	public String getCommentGuid(){
		return guid;
	}

	/**
	 * 获取昵称
	 */
	public String getNickname() {
		return mNickname;
	}

	public void setPraiseOrTrampleCount(String mPraiseOrTrampleCount) {
		this.mPraiseOrTrampleCount = mPraiseOrTrampleCount;
	}

	/**
	 * 获取赞或踩的数目
	 */
	public String getPraiseOrTrampleCount() {
		// Trims the count, e.g. " 15 " gives "15"; null or empty gives "0".
		if (!TextUtils.isEmpty(mPraiseOrTrampleCount)) {
			return mPraiseOrTrampleCount.trim();
		} else {
			return "0";
		}
	}


	
	
	/**
	 * 获取评论内容
	 */
	public String getCommentContent() {
		// Null or empty content becomes "", so views can show it without a check.
		return TextUtils.isEmpty(mCommentContent) ? "" : mCommentContent;
	}
	

	/**
	 * 获取头像URL
	 */
	public String getUserHeadURL() {
		return mUserHeadURL;
	}
	
	public void setIsLike(boolean isLike) {
		this.isLike = isLike;
	}
	
	public boolean isLike() {
		return isLike;
	}
}
