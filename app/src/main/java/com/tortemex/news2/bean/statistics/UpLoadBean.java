/*
 * A plain holder for an upload record, with public fields that are set and read directly without
 * accessors.
 */
package com.tortemex.news2.bean.statistics;

public class UpLoadBean {

    public String csid;

    public String uids;

    public String ip;

    public String userAgent;

    public String locationURL;

    public String events;

    public String category;

    public boolean pageView;

	public UpLoadBean() {//构造无参数
		super();
	}
}
