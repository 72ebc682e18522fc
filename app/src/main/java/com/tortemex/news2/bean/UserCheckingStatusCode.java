/*
 * Holds three pass/fail flags, one each for a user's nickname, avatar image and personal
 * introduction, where true means that item passed checking. Each flag is a primitive boolean, so
 * it reads false until its setter is called.
 */
package com.tortemex.news2.bean;

public class UserCheckingStatusCode {
	private boolean nickname_status;// 用户昵称状态（ true：验证通过；false：验证不通过 ）
	private boolean userimg_status;// 头像状态（ true：验证通过；false：验证不通过 ）
	private boolean introduction_status;// 个人介绍状态（true：验证通过；false：验证不通过 ）

	public boolean isNickname_status() {
		return nickname_status;
	}

	public void setNickname_status(boolean nickname_status) {
		this.nickname_status = nickname_status;
	}

	public boolean isUserimg_status() {
		return userimg_status;
	}

	public void setUserimg_status(boolean userimg_status) {
		this.userimg_status = userimg_status;
	}

	public boolean isIntroduction_status() {
		return introduction_status;
	}

	public void setIntroduction_status(boolean introduction_status) {
		this.introduction_status = introduction_status;
	}

}
