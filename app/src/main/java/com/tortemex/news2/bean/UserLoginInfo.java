/*
 * Read-only view of a logged-in user's account record: ids, times, login count, status, profile
 * fields, phone, token and credit. Only credit has a setter, and no method here assigns the other
 * fields, so they keep whatever values were put in by means other than this class's methods.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.usercenter.bean.CreditBean;

import java.io.Serializable;

public class UserLoginInfo implements Serializable {

	private static final long serialVersionUID = 3682414055958404362L;

	private String createtime;// 创建时间

	private String guid;// 用户唯一ID号

	private String last_login;// 最后一次登录时间

	private String login_count;// 登录次数

	/**
	 * Kept as a string, so callers compare against "01" or "00" rather than numbers.
	 */
	private String status;// 用户帐号状态 01正常，00被锁定

	private String updatetime;// 修改时间

	private String username;// 用户名

	private String type;// 用户类型

	private String userimg;// 用户头像

	private String nickname;// 用户昵称

	private UserMoney money;

	private String phone;// 手机号

	private String token;// token码

	private CreditBean credit;

	private String jump_url;
	private String show_msg;
	/**
	 * As an int it defaults to 0, which the comment above marks as editable.
	 */
	private int nicknameStatus;// 昵称修改状态 ，1不可修改，0可修改
	/**
	 * @return the credit
	 */
	public CreditBean getCredit() {
		return credit;
	}

	/**
	 * @param credit
	 *            the credit to set
	 */
	public void setCredit(CreditBean credit) {
		this.credit = credit;
	}

	public String getGuid() {
		return guid;
	}

	public String getUsername() {
		return username;
	}

	public String getType() {
		return type;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getLast_login() {
		return last_login;
	}

	public String getLogin_count() {
		return login_count;
	}

	public String getStatus() {
		return status;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserimg() {
		return userimg;
	}

	public String getPhone() {
		return phone;
	}

	public String getToken() {
		return token;
	}

	public int getNicknameStatus() {
		return nicknameStatus;
	}

	/**
	 * Exposes jump_url and show_msg under camel-case getter names while the fields keep their
	 * underscores.
	 */
	public String getJumpUrl() {
		return jump_url;
	}

	public String getShowMessage() {
		return show_msg;
	}

	/**
	 * A non-static inner class with a private constructor, so only UserLoginInfo code can create
	 * one and each instance holds its enclosing UserLoginInfo; money has no getter, so balance is
	 * not reachable from outside this file.
	 */
	class UserMoney implements Serializable {
		String balance;

		private UserMoney() {
		}
	}
}
