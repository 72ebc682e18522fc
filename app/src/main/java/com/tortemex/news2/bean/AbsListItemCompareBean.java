/*
 * Serializable base holding per-item flags for hiding the top and bottom divider lines, plus an
 * item id, for list entities that share them.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * 抽象列表实体类，为主界面对比提供公共类。
 * 在所有需要分别比较的常用字段中只需修改此类
 *
 */
public class AbsListItemCompareBean implements Serializable{

    /** 序列号 */
    private static final long serialVersionUID = 5993810472323179812L;
	
	private boolean hideTopLine;
	
	private boolean hideBottomLine;
	
	/**
	 * Kept as a String and may be null until set.
	 */
	private String itemId;
	
	public boolean isHideTopLine() {
		return hideTopLine;
	}

	public void setHideTopLine(boolean hideTopLine) {
		this.hideTopLine = hideTopLine;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public boolean isHideBottomLine() {
		return hideBottomLine;
	}

	public void setHideBottomLine(boolean hideBottomLine) {
		this.hideBottomLine = hideBottomLine;
	}
	
}
