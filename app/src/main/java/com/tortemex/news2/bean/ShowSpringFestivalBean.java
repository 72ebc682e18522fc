/*
 * Carries a boolean that says whether to show the spring festival entry, along with the live id to
 * use.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class ShowSpringFestivalBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private boolean showSpringFestival;
	private String liveid;
	
	public boolean isShowSpringFestival() {
		return showSpringFestival;
	}
	
	public String getLiveid() {
		return liveid;
	}

}
