/*
 * Data holder that fastjson fills from JSON: the root array becomes a list of VideoPluginRoot
 * items. The getter returns that same list, not a copy.
 */
package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoPlugin{
	
	/**
	 * Maps the "root" key onto this list.
	 */
	@JSONField(name="root")
	private ArrayList<VideoPluginRoot> root;

	public ArrayList<VideoPluginRoot> getRoot() {
		return root;
	}

	public void setRoot(ArrayList<VideoPluginRoot> root) {
		this.root = root;
	}
	
}
