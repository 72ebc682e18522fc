/*
 * Wraps a single VoteStatus, read and written through one getter and setter.
 */
package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

public class VoteRes implements Serializable{
	private static final long serialVersionUID = -2646998159962029214L;

	private VoteStatus status;

	public VoteStatus getStatus() {
		return status;
	}

	public void setStatus(VoteStatus status) {
		this.status = status;
	}
	
}
