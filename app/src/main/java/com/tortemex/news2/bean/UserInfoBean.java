/*
 * Serializable carrier for device and client identifiers (IMEI, IMSI, SIM, device name, language,
 * channel number and others), passed around as plain strings. Every field starts as an empty
 * string except os and terminal, which start with preset values that stay in place until their
 * setters replace them.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
	private static final long serialVersionUID = 2377795324643056518L;
	/**
	 * IMEI
	 */
	private String IMEI = "";
	/**
	 * 用户到当前总在线时间
	 */
	private String statid = "";

	/**
	 * IMSI
	 */
	private String IMSI = "";
	/**
	 * SIM
	 */
	private String SIM = "";
	/**
	 * 设备名称
	 */
	private String device = "";
	/**
	 * 语言
	 */
	private String lang = "";
	/**
	 * 渠道号.
	 */
	private String commid = "";

	/**
	 * 系统版本
	 */
	private String os = "14";

	/**
	 * 发送的终端
	 */
	private String terminal = "02";

	public String getStatid() {
		return statid;
	}

	public void setStatid(String statid) {
		this.statid = statid;
	}

	public String getCommid() {
		return commid;
	}

	public void setCommid(String commid) {
		this.commid = commid;
	}

	/**
	 * Returns "14" unless setOs has been called.
	 */
	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	/**
	 * Returns "02" unless setTerminal has been called.
	 */
	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getIMEI() {
		return IMEI;
	}

	/**
	 * The parameter starts with a lower-case letter, so the bare name IMEI on the left refers to
	 * the field and no this is needed; the same pattern is used in setIMSI and setSIM.
	 */
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getIMSI() {
		return IMSI;
	}

	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}

	public String getSIM() {
		return SIM;
	}

	public void setSIM(String sIM) {
		SIM = sIM;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

}
