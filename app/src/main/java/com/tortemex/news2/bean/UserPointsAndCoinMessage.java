/*
 * Receives notices of the user level and growth system: a result code and a Data payload. Data
 * carries exp as a string, coin and op_code as ints, an Info with a main and a sub message, and an
 * Extra with a level, titles, boxed Boolean flags and three jump URLs. All three nested types are
 * plain holders with getters and setters and no logic.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * 用户等级成长体系的通知接受类
 * 
 */
public class UserPointsAndCoinMessage implements Serializable {

	private static final long serialVersionUID = 8357224166276884868L;
	private int code;
	private Data data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Extra, Info and Data are non-static inner classes, so creating one needs an enclosing
	 * UserPointsAndCoinMessage instance, and Java serialization of one also writes that enclosing
	 * object.
	 */
	public class Extra implements Serializable {
		/**
		 * 1：今日首次登录
		 */
		private int lev;
		/**
		 * The getter and setter share this array by reference, so changing the returned array
		 * changes the stored titles.
		 */
		private String[] titles;

		/**
		 * 经验值双倍
		 */
		private Boolean user_exp_multi_change;
		private String user_exp_multi;
		private Boolean level_up_notice;
		private Boolean is_done;
		private Boolean coin_done;

		/**
		 * Each jump URL shares its name stem with a flag above: level_up_notice, is_done and
		 * coin_done.
		 */
		private String level_up_jump_url;
		private String is_done_jump_url;
		private String coin_done_jump_url;

		public int getLev() {
			return lev;
		}

		public void setLev(int lev) {
			this.lev = lev;
		}

		public String[] getTitles() {
			return titles;
		}

		public void setTitles(String[] titles) {
			this.titles = titles;
		}

		public Boolean getUser_exp_multi_change() {
			return user_exp_multi_change;
		}

		public void setUser_exp_multi_change(Boolean user_exp_multi_change) {
			this.user_exp_multi_change = user_exp_multi_change;
		}

		public String getUser_exp_multi() {
			return user_exp_multi;
		}

		public void setUser_exp_multi(String user_exp_multi) {
			this.user_exp_multi = user_exp_multi;
		}

		public Boolean getLevel_up_notice() {
			return level_up_notice;
		}

		public void setLevel_up_notice(Boolean level_up_notice) {
			this.level_up_notice = level_up_notice;
		}

		public Boolean getIs_done() {
			return is_done;
		}

		public void setIs_done(Boolean is_done) {
			this.is_done = is_done;
		}

		public Boolean getCoin_done() {
			return coin_done;
		}

		public void setCoin_done(Boolean coin_done) {
			this.coin_done = coin_done;
		}

		public String getLevel_up_jump_url() {
			return level_up_jump_url;
		}

		public void setLevel_up_jump_url(String level_up_jump_url) {
			this.level_up_jump_url = level_up_jump_url;
		}

		public String getIs_done_jump_url() {
			return is_done_jump_url;
		}

		public void setIs_done_jump_url(String is_done_jump_url) {
			this.is_done_jump_url = is_done_jump_url;
		}

		public String getCoin_done_jump_url() {
			return coin_done_jump_url;
		}

		public void setCoin_done_jump_url(String coin_done_jump_url) {
			this.coin_done_jump_url = coin_done_jump_url;
		}

	}

	/**
	 * Two independent text fields, a main message and a sub message, both null until set.
	 */
	public class Info implements Serializable {
		private String msg;
		private String msg_sub;

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getMsg_sub() {
			return msg_sub;
		}

		public void setMsg_sub(String msg_sub) {
			this.msg_sub = msg_sub;
		}
	}

	/**
	 * exp is a string but coin is an int, so an unset coin reads as 0 while an unset exp reads as
	 * null.
	 */
	public class Data implements Serializable {
		private String exp;
		private int coin;
		private Info info;
		private Extra extra;
		private int op_code;

		public int getOp_code() {
			return op_code;
		}

		public void setOp_code(int op_code) {
			this.op_code = op_code;
		}

		public String getExp() {
			return exp;
		}

		public void setExp(String exp) {
			this.exp = exp;
		}

		public int getCoin() {
			return coin;
		}

		public void setCoin(int coin) {
			this.coin = coin;
		}

		public Info getInfo() {
			return info;
		}

		public void setInfo(Info info) {
			this.info = info;
		}

		public Extra getExtra() {
			return extra;
		}

		public void setExtra(Extra extra) {
			this.extra = extra;
		}
	}
}
