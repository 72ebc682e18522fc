package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import unnamed.FieldAlias;

public class CommentRecommend{
	
	/**
	 * Maps the "root" key onto this list.
	 */
	@FieldAlias(name="root")
	private ArrayList<CommentRoot> root;

	public ArrayList<CommentRoot> getRoot() {
		return root;
	}

	public void setRoot(ArrayList<CommentRoot> root) {
		this.root = root;
	}
	
}
