/*
 * Groups a user's account record, a device info bean and four strings (mX, mY, mMacAddress, mSi),
 * each string starting as empty rather than null. The only derived value is the MAC address
 * percent-encoded as UTF-8.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * 
 * @ClassName: UserDeviceInfo
 * @Description: 用户相关信息
 */
public class UserDeviceInfo implements Serializable {

	private static final long serialVersionUID = 5919017604871814075L;

	private UserAccountInfoUnit mUserAccount;

	private UserInfoBean mUserInfo;

	private String mX = "";

	private String mY = "";

	private String mMacAddress = "";

	private String mSi = "";

	public UserAccountInfoUnit getUserAccount() {
		return mUserAccount;
	}

	public void setUserAccount(UserAccountInfoUnit mUserAccount) {
		this.mUserAccount = mUserAccount;
	}

	public UserInfoBean getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfoBean mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	public String getX() {
		return mX;
	}

	public void setX(String mX) {
		this.mX = mX;
	}

	public String getY() {
		return mY;
	}

	public void setY(String mY) {
		this.mY = mY;
	}

	public String getMacAddress() {
		return mMacAddress;
	}

	public void setMacAddress(String mMacAddress) {
		this.mMacAddress = mMacAddress;
	}

	public String getSi() {
		return mSi;
	}

	public void setSi(String mSi) {
		this.mSi = mSi;
	}

	/**
	 * Returns an empty string when encoding throws, for example a NullPointerException after
	 * setMacAddress(null). Otherwise ':' becomes %3A and a space becomes '+', so "AA:BB" yields
	 * "AA%3ABB".
	 */
	public String getUrlEncodeMacAddress() {
		String mac = "";
		try {
			mac = URLEncoder.encode(getMacAddress(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
		return mac;
	}

}
