/*
 * Holds the header data of a live room. It stores a name, description, channel, host name and
 * picture, date strings, counters and integer flags, plus a PhotoTextVideoExtra block. The class
 * only has accessors and does no parsing or checking. String fields start as "", int fields as 0
 * and extra as null, so readers must handle a missing extra block. Dates stay as the raw strings
 * they were set with, unlike PhotoTextNewBean, whose create_date getter formats its value.
 */
package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

public class PhotoTextNewTitleContent implements Serializable {
    private static final long serialVersionUID = 4773650793351555975L;
    /**
     * Null until setExtra is called; getExtra returns it as is, without a default object.
     */
    private PhotoTextVideoExtra extra;
    private int show_time;// 是否显示时间
    private int show_score;// 是否显示积分
    private int fid;
    private int online_num;// 在线人数
    private int lcat_id;
    private int is_available;// 是否已进入直播流程
    /**
     * end_date, create_date, start_date and server_time are kept as unparsed strings; any
     * comparison between them happens outside this class.
     */
    private String end_date = "";
    private int order;
    private String create_date = "";
    private int r_id;
    private String description = "";
    private String channel = "";
    private int id;
    private String host_name = "";
    private String start_date = "";
    private String server_time = "";
    private String name = "";
    /**
     * rvote and lvote are two separate counters; no total or ratio is derived from them here.
     */
    private int rvote;
    private int lvote;
    /**
     * Stored and returned as a plain int, with 0 when never set.
     */
    private int intis_vote;
    private int spread_id;
    private String h_pic = "";
    private int survey_id;

    public PhotoTextVideoExtra getExtra() {
        return extra;
    }

    public void setExtra(PhotoTextVideoExtra extra) {
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLcat_id() {
        return lcat_id;
    }

    public void setLcat_id(int lcat_id) {
        this.lcat_id = lcat_id;
    }

    /**
     * Returns the raw int flag; callers decide which values count as started.
     */
    public int getIs_available() {
        return is_available;
    }

    public void setIs_available(int is_available) {
        this.is_available = is_available;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored string without formatting, unlike PhotoTextNewBean.getCreate_date.
     */
    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public int getShow_time() {
        return show_time;
    }

    public void setShow_time(int show_time) {
        this.show_time = show_time;
    }

    public int getShow_score() {
        return show_score;
    }

    public void setShow_score(int show_score) {
        this.show_score = show_score;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Holds whatever count was last set; nothing here updates it live.
     */
    public int getOnline_num() {
        return online_num;
    }

    public void setOnline_num(int online_num) {
        this.online_num = online_num;
    }

    public int getIntis_vote() {
        return intis_vote;
    }

    public void setIntis_vote(int intis_vote) {
        this.intis_vote = intis_vote;
    }

    public int getLvote() {
        return lvote;
    }

    public void setLvote(int lvote) {
        this.lvote = lvote;
    }

    public int getRvote() {
        return rvote;
    }

    public void setRvote(int rvote) {
        this.rvote = rvote;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public int getSurvey_id() {
        return survey_id;
    }

    public void setSurvey_id(int survey_id) {
        this.survey_id = survey_id;
    }

    public int getSpread_id() {
        return spread_id;
    }

    public void setSpread_id(int spread_id) {
        this.spread_id = spread_id;
    }

    public int getR_id() {
        return r_id;
    }

    public void setR_id(int r_id) {
        this.r_id = r_id;
    }

    public String getH_pic() {
        return h_pic;
    }

    public void setH_pic(String h_pic) {
        this.h_pic = h_pic;
    }

}
