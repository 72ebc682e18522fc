/*
 * A plain holder for a boot jump's type and URL, each read and written through its own getter and
 * setter.
 */
package com.tortemex.news2.bean;

public class Boot {

	private String bootJumpType;
	private String bootJumpUrl;

	public String getBootJumpType() {
		return bootJumpType;
	}

	public void setBootJumpType(String bootJumpType) {
		this.bootJumpType = bootJumpType;
	}

	public String getBootJumpUrl() {
		return bootJumpUrl;
	}

	public void setBootJumpUrl(String bootJumpUrl) {
		this.bootJumpUrl = bootJumpUrl;
	}

}
