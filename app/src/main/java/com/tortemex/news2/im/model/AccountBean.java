/*
 * Deserialized response that adds to the inherited code and msg a data object holding the acount,
 * password and guid strings.
 */
package com.tortemex.news2.im.model;

import java.io.Serializable;

public class AccountBean extends IMBaseBean {

	private static final long serialVersionUID = -474719832671475495L;
	public Data data;
	  public static class Data implements Serializable{
		private static final long serialVersionUID = -6348338634042354163L;
		
		public String acount;
		  
		  public String password;
		  
		  public String guid;
	  }

}
