/*
 * Holds optional settings of a live room: guest name, video and live-video ids, a preview picture,
 * promotion text and link, switching URL, id list, label picture, guest post fields, a danmu flag,
 * a banner URL and a list of OhostsBean. Apart from getO_hosts, every accessor reads or writes its
 * field directly. Most strings default to "", but several have no initial value and can be
 * returned as null.
 */
package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoTextVideoExtra implements Serializable{
	/**
	 * Same value as PhotoTextNewBean's serialVersionUID; each class's stream is checked
	 * separately, so the two do not clash.
	 */
	private static final long serialVersionUID = -2636899787373630761L;
	private String guests_name = "";//嘉宾名称
	private String videoid = "";//视频id
	private String videoLive = "";//直播视频id
	private String vpic = "";//视频直播预览图

    /**
     * Like guest_post_voice, guest_post_pics, top_lchats_id and spread_link_type, this field has
     * no default and stays null until set.
     */
    private String auto_sync_lroom_id;//同步图文id

	private String lcat_spread_txt = "";//文字推广
	private String lcat_spread_url = "";//文字推广链接
	
	//<!-- 直播间的直播切换功能 -->
	private String other_live_url = "";
	private String white_id_list = "";
	
	//<!-- 视频直播和图文直播切换时候的标签 -->
	private String label_pic = "";
    private String guest_post_voice;
    private String guest_post_pics;
	private String custom_type = "";
    private String top_lchats_id;
    private String spread_link_type;//热词的类型
    /**
     * An int flag that defaults to 0 when the source gives no value.
     */
    private int hasDanmu;//是否有弹幕
    private String extra_index_banner_url = "";
    private ArrayList<OhostsBean> o_hosts;

    public String getExtra_index_banner_url() {
        return extra_index_banner_url;
    }

    public ArrayList<OhostsBean> getO_hosts() {
        // When o_hosts is null, a new empty list is returned each time and is not stored. Items
        // added to that returned list are lost, so use setO_hosts to keep a list.
        return o_hosts == null ? new ArrayList<OhostsBean>() : o_hosts;
    }

    public void setO_hosts(ArrayList<OhostsBean> o_hosts) {
        this.o_hosts = o_hosts;
    }

    public void setExtra_index_banner_url(String extra_index_banner_url) {
        this.extra_index_banner_url = extra_index_banner_url;
    }

    public String getCustom_type() {
        return custom_type;
    }

    public void setCustom_type(String custom_type) {
        this.custom_type = custom_type;
    }

    /**
     * May return null, since spread_link_type has no default.
     */
    public String getSpread_link_type() {
        return spread_link_type;
    }

    public String getAuto_sync_lroom_id() {
        return auto_sync_lroom_id;
    }

    public void setAuto_sync_lroom_id(String auto_sync_lroom_id) {
        this.auto_sync_lroom_id = auto_sync_lroom_id;
    }

    public String getTop_lchats_id() {
        return top_lchats_id;
    }

    public void setTop_lchats_id(String top_lchats_id) {
        this.top_lchats_id = top_lchats_id;
    }

    public void setSpread_link_type(String spread_link_type) {
        this.spread_link_type = spread_link_type;
    }

    public String getGuests_name() {
		return guests_name;
	}
	public void setGuests_name(String guests_name) {
		this.guests_name = guests_name;
	}
	public String getVideoid() {
		return videoid;
	}
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}
	public String getVideoLive() {
		return videoLive;
	}
	public void setVideoLive(String videoLive) {
		this.videoLive = videoLive;
	}
	public String getVpic() {
		return vpic;
	}
	public void setVpic(String vpic) {
		this.vpic = vpic;
	}
	public String getLcat_spread_txt() {
		return lcat_spread_txt;
	}
	public void setLcat_spread_txt(String lcat_spread_txt) {
		this.lcat_spread_txt = lcat_spread_txt;
	}
	public String getLcat_spread_url() {
		return lcat_spread_url;
	}
	public void setLcat_spread_url(String lcat_spread_url) {
		this.lcat_spread_url = lcat_spread_url;
	}
	public String getOther_live_url() {
		return other_live_url;
	}
	public void setOther_live_url(String other_live_url) {
		this.other_live_url = other_live_url;
	}
	public String getWhite_id_list() {
		return white_id_list;
	}
	public void setWhite_id_list(String white_id_list) {
		this.white_id_list = white_id_list;
	}
	public String getLabel_pic() {
		return label_pic;
	}
	public void setLabel_pic(String label_pic) {
		this.label_pic = label_pic;
	}
    public String getGuest_post_voice() {
        return guest_post_voice;
    }

    public void setGuest_post_voice(String guest_post_voice) {
        this.guest_post_voice = guest_post_voice;
    }

    public String getGuest_post_pics() {
        return guest_post_pics;
    }

    public void setGuest_post_pics(String guest_post_pics) {
        this.guest_post_pics = guest_post_pics;
    }

    public int getHasDanmu() {
        return hasDanmu;
    }

    public void setHasDanmu(int hasDanmu) {
        this.hasDanmu = hasDanmu;
    }
}
