/*
 * Stores the tracking lists adpvurl and pvurl, a type string and a web URL, set and read through
 * plain accessors with no logic.
 */
package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoTextNewAdLink implements Serializable {
    private static final long serialVersionUID = 7801792998232288992L;
    private ArrayList<String> adpvurl;
    private ArrayList<String> pvurl;
    /**
     * type and weburl start as empty strings, but both lists stay null until set.
     */
    private String type = "";
    private String weburl = "";

	public ArrayList<String> getAdpvurl() {
		return adpvurl;
	}
	public ArrayList<String> getPvurl() {
		return pvurl;
	}
	public void setAdpvurl(ArrayList<String> adpvurl) {
		this.adpvurl = adpvurl;
	}
	public void setPvurl(ArrayList<String> pvurl) {
		this.pvurl = pvurl;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	public String getType() {
		return type;
	}
	public String getWeburl() {
		return weburl;
	}
	

}
