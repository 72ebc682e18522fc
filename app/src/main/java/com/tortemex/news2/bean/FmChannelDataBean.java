/*
 * Carries the data part of an FM program list response: node info, the program list, its count and
 * the total page count. FmChannelListBean reads programList as its page data and totalPage as its
 * page sum. Both ints default to 0 when not set.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FmChannelDataBean implements Serializable{
	
	private static final long serialVersionUID = 2142592809443514072L;
	private FmNoteInfoBean nodeInfo;
	private ArrayList<FmChannelDataListBean> programList;
	private int programListCount;
	private int totalPage;
	
	public FmNoteInfoBean getNodeInfo() {
		return nodeInfo;
	}
	public void setNodeInfo(FmNoteInfoBean nodeInfo) {
		this.nodeInfo = nodeInfo;
	}
	public ArrayList<FmChannelDataListBean> getProgramList() {
		return programList;
	}
	public void setProgramList(ArrayList<FmChannelDataListBean> programList) {
		this.programList = programList;
	}
	public int getProgramListCount() {
		return programListCount;
	}
	public void setProgramListCount(int programListCount) {
		this.programListCount = programListCount;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
