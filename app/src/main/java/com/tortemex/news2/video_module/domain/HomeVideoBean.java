/*
 * A flat record of one header or one list entry, with playback and ad fields. Every field starts
 * as an empty string, except adTagShow, which starts as "0", so none starts null.
 */
package com.tortemex.news2.video_module.domain;

import java.io.Serializable;

public class HomeVideoBean implements Serializable {

//头部值
	public String groupTitle="";//头部标题
	public String groupId="";
	//条目值
	public String memberType="";//条目类型
	public String wemediaName="";//自媒体的名字
	public String programmeIcon="";//自媒体图标
	public String  title="";
	public String createTime="";
	public String weMediaId="";
	//视频播放
	public String guid="";
	public String infoId="";
	public String playTime="";
	//广告区域
	public String adPos="";
	public String adId="";
	public String adappId="";
	public String adappUrl="";
	public String adappScheme="";
	public String adClickUrl="";
	public String adClickType="";
	public String adTagShow="0";
	public String adTag="";
	public String pageRefId="";
}
