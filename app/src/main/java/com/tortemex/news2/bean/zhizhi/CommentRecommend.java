/*
 * Data holder that fastjson fills from a JSON object: the root array becomes a list of CommentRoot
 * entries. The field stays null when the key is absent.
 */
package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import com.alibaba.fastjson.annotation.JSONField;

public class CommentRecommend{
	
	/**
	 * Maps the "root" key onto this list.
	 */
	@JSONField(name="root")
	private ArrayList<CommentRoot> root;

	public ArrayList<CommentRoot> getRoot() {
		return root;
	}

	public void setRoot(ArrayList<CommentRoot> root) {
		this.root = root;
	}
	
}
