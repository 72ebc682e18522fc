/*
 * Holds a vote: its title, options, id, total count, type and the selected option's position.
 * isValid both checks the vote and prunes unusable options in place.
 */
package com.tortemex.news2.sport_live_new.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import unnamed.NumberFormatUtil;

public class VoteBean implements Serializable{

	private static final long serialVersionUID = -1157654272424151334L;
	private String title;
	private List<VoteItem> list;
	private String id;
	private int totalCount;
	private int type=0;
	/**
	 * Holds -1 until a position is set through setSelectPosition.
	 */
	private int selectPosition = -1;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<VoteItem> getList() {
		return list;
	}
	public void setList(List<VoteItem> list) {
		this.list = list;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	/**
	 * Not a pure check: it removes from list every option with an empty id, a non-numeric num or
	 * empty option text. It then returns true only if the title is non-empty and at least one
	 * option remains. For three options where one has num "abc", that option is deleted and the
	 * result is true. totalCount is not recomputed.
	 */
	public boolean isValid(){
		boolean valid = !TextUtils.isEmpty(title)&&list!=null;
		if(!valid){
			return valid;
		}
		Iterator<VoteItem>  it = list.iterator();
		while(it.hasNext()){
			VoteItem item = it.next();
			if(TextUtils.isEmpty(item.getId())||!NumberFormatUtil.isNumeric(item.getNum())||TextUtils.isEmpty(item.getOption())){
				it.remove();
			}
		}
		return list.size()>0;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
