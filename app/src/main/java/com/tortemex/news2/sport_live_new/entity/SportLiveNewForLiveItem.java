/*
 * Holds one entry of the live feed: scores, liver details, text, picture, video and audio links,
 * and optional nested event, chat, vote, link and report objects. It plugs into audio playback by
 * returning its audio URL from getPlayUrl and keeping its own playback state. It plugs into update
 * tracking by returning its id from getNumber. getScale turns the picture size into a
 * height-to-width ratio, and getUpdateTime formats the raw update time.
 */
package com.tortemex.news2.sport_live_new.entity;

import android.text.TextUtils;

import java.io.Serializable;

import com.tortemex.news2.photo_text_live.SoundManager;
import unnamed.TimeUtils;

public class SportLiveNewForLiveItem implements SoundManager.Playable,UpdatableEntity,Serializable{
	
	private static final long serialVersionUID = -7958207325103710005L;
	private String leftscore, rightscore, livername, liverimg, status, updatetime,sectionstr,leftscore3,rightscore3;
	String videourl; // 视频URL
	String videopic; // 视频封面图
	private String audiourl; // 音频URL
	private String audio_duration; // 音频时长  s
	private String chatid, content, time, type, picurl,  eventid;
	private VoteBean vote;
	private String [] set;
	private String id;
	private String style;
	private String section;
	private SportLiveEvent event;
	private SportLiveNewForChatItem chatinfo;
	private Picsize picsize;
	private SportLiveLink link;
	private SportLiveNewReport sportLiveNewReport;

	/**
	 * Values for state: each item starts idle (0), 1 marks playing and 2 preparing. The constants
	 * are private, so code outside this class passes the numbers themselves to setState.
	 */
	private static final int IDEL = 0;
	private static final int PREPARE = 2;
	private static final int PLAYING = 1;
	private int state = IDEL;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Audio playback reads this item's URL through this method; it is null if audiourl was never
	 * set.
	 */
	@Override
	public String getPlayUrl() {
		return audiourl ;
	}

	/**
	 * The duration is returned as the raw string, unparsed, so callers convert it if they need a
	 * number.
	 */
	public String getAudioDurationSecs() {
		return audio_duration;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}

	public String[] getSet() {
		return set;
	}

	public void setSet(String[] set) {
		this.set = set;
	}

	public void setTime(String time) {
		this.time = time;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public String getPicurl() {
		return picurl;
	}

	public String getVideoUrl(){
		return videourl;
	}

	public String getVideoThumbnailUrl(){
		return videopic;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getChatid() {
		return chatid;
	}
	public void setChatid(String chatid) {
		this.chatid = chatid;
	}
	public SportLiveNewForChatItem getChatinfo() {
		return chatinfo;
	}
	public void setChatinfo(SportLiveNewForChatItem chatinfo) {
		this.chatinfo = chatinfo;
	}
	public String getEventid() {
		return eventid;
	}
	public void setEventid(String eventid) {
		this.eventid = eventid;
	}
	public SportLiveEvent getEvent() {
		return event;
	}
	public void setEvent(SportLiveEvent event) {
		this.event = event;
	}
	public String getLeftscore() {
		return leftscore;
	}
	public void setLeftscore(String leftscore) {
		this.leftscore = leftscore;
	}
	public String getRightscore() {
		return rightscore;
	}
	public void setRightscore(String rightscore) {
		this.rightscore = rightscore;
	}
	public String getLivername() {
		return livername;
	}
	public void setLivername(String livername) {
		this.livername = livername;
	}
	public String getLiverimg() {
		return liverimg;
	}
	public void setLiverimg(String liverimg) {
		this.liverimg = liverimg;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	
	public String getSectionstr() {
		return sectionstr;
	}
	public void setSectionstr(String sectionstr) {
		this.sectionstr = sectionstr;
	}
	
	public String getLeftscore3() {
		return leftscore3;
	}
	public void setLeftscore3(String leftscore3) {
		this.leftscore3 = leftscore3;
	}
	public String getRightscore3() {
		return rightscore3;
	}
	public void setRightscore3(String rightscore3) {
		this.rightscore3 = rightscore3;
	}
	/**
	 * Returns picture height divided by width, or -1 when there is no picture URL, no picsize,
	 * either side is "0", or a side is not an integer. The float cast makes the division floating
	 * point, so height "300" and width "400" give 0.75 rather than 0.
	 */
	public float getScale(){
		if(TextUtils.isEmpty(this.picurl)||picsize==null||"0".equals(picsize.getHeight())||"0".equals(picsize.getWidth())){
			return -1;
		}
		float scale = 0;
		// Integer.valueOf throws NumberFormatException on null or non-numeric text such as "" or
		// "12px", and the catch turns that into -1 as well.
		try {
			scale = (float) Integer.valueOf(picsize.getHeight())/Integer.valueOf(picsize.getWidth());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return scale;
	}
	/**
	 * Identifies the item for UpdatableEntity by its id, the same value getId returns.
	 */
	@Override
	public String getNumber() {
		return this.id;
	}
	/**
	 * Unlike getUpdatetime, which returns the raw value, this passes updatetime through
	 * TimeUtils.formatTime, returning null instead when it is null or empty so the formatter never
	 * receives such input.
	 */
	public String getUpdateTime() {
		if(TextUtils.isEmpty(this.updatetime)){
			return null;
		}
		return TimeUtils.formatTime(updatetime);
	}

	public SportLiveNewReport getSportLiveNewReport() {
		return sportLiveNewReport;
	}

	public void setSportLiveNewReport(SportLiveNewReport sportLiveNewReport) {
		this.sportLiveNewReport = sportLiveNewReport;
	}

	public SportLiveLink getLink() {
		return link;
	}

	public void setLink(SportLiveLink link) {
		this.link = link;
	}

	public VoteBean getVote() {
		return vote;
	}

	public void setVote(VoteBean vote) {
		this.vote = vote;
	}
}
