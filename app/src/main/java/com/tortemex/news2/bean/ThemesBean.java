/*
 * Serializable id and name of a topic theme. The getters carry @JavascriptInterface, so script in
 * a WebView this object is exposed to can read both values; the setters are callable from Java
 * only.
 */
package com.tortemex.news2.bean;

import android.webkit.JavascriptInterface;

import java.io.Serializable;

/**
 * 话题专题集合
 * 
 *
 */
public class ThemesBean implements Serializable {

	private static final long serialVersionUID = -7981460247521487960L;
	/**
	 * 话题专题id
	 */
	private String  id;
	/**
	 * 话题专题标签名称
	 */
	private String  name;
	
	
	@JavascriptInterface
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@JavascriptInterface
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}
