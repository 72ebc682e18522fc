/*
 * Pairs a vote status object with the VoteBean it describes; both are plain serializable fields
 * set and read through getters and setters.
 */
package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

public class SportLiveVoteInfo implements Serializable {

	private static final long serialVersionUID = 1465995370548626079L;
	private SportLiveVoteInfoStatus status;
	private VoteBean data;
	public SportLiveVoteInfoStatus getStatus() {
		return status;
	}
	public void setStatus(SportLiveVoteInfoStatus status) {
		this.status = status;
	}
	public VoteBean getData() {
		return data;
	}
	public void setData(VoteBean data) {
		this.data = data;
	}
	
}
