/*
 * Holds one listening history entry: audio id, thumbnail, last listening position, last update
 * time, program detail and title. Every value, including position and time, is a String. The class
 * has getters only, so the shown code never assigns these fields.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class FmHistoryListBean implements Serializable{

	private static final long serialVersionUID = -5231255010005371849L;
	private String mAudioId;
	private String mAudioThumbnail;
	private String mLastListenPosition;
	private String mLastUpdateTime;
	private String mProgramDetail;
	private String mProgramTitle;
	public String getmAudioId() {
		return mAudioId;
	}
	public String getmAudioThumbnail() {
		return mAudioThumbnail;
	}
	public String getmLastListenPosition() {
		return mLastListenPosition;
	}
	public String getmLastUpdateTime() {
		return mLastUpdateTime;
	}
	public String getmProgramDetail() {
		return mProgramDetail;
	}
	public String getmProgramTitle() {
		return mProgramTitle;
	}
}
