/*
 * Records one notification-access statistic. A caller chains newNotiStatistic().addID(id).start().
 * start builds an immutable instance from the builder, and that instance passes the notiaccess
 * action with the parameter "aid=<id>" to ResourceReleaser.record. A null or empty id records
 * nothing.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import unnamed.ResourceReleaser;

public class NotiStatistic {

	private final String aid;
	
	private static final String PAGE_ACTION = StatisticUtil.StatisticRecordAction.notiaccess.toString();
	
	public static Builder newNotiStatistic(){
		return new Builder();
	}
	
	public static class Builder{
		
		private String aid;
		
		/**
		 * Later calls overwrite the id, so only the last one is recorded.
		 */
		public Builder addID(String id){
			this.aid = id;
			
			return this;
		}
		
		public void start(){
			final NotiStatistic statistic = builder();
			
			statistic.runStatistics();
		}
		
		private NotiStatistic builder(){
			return new NotiStatistic(this);
		}
	}
	
	private NotiStatistic(final Builder buidler){
		super();
		this.aid = buidler.aid;
	}
	
	private void runStatistics(){
		if(TextUtils.isEmpty(aid)){
			return;
		}
		
		final StringBuilder sbBuilder = new StringBuilder();
		
		// For example, id "42" yields the parameter "aid=42".
		sbBuilder.append("aid").append('=').append(aid);
		
		addRecord(sbBuilder.toString());
	}
	
	private void addRecord(final String param){
		ResourceReleaser.record(PAGE_ACTION, param);
	}
}
