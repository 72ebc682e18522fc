/*
 * Models one post in a photo-and-text live feed: author fields, title, link, content,
 * image/video/audio lists, a nested reply post and an optional vote. Its helpers turn raw fields
 * into display values. getType maps host_type to a label and drawable, getTitleColor picks a
 * colour from night mode and read state, and isMe matches uid against the uid stored in account
 * preferences. compareTo sorts posts by numeric id, largest first, and getNumber exposes the same
 * id to UpdatableEntity. The time-line flag and string are stored separately from create_date;
 * initTimeLine only derives a candidate value and does not store it.
 */
package com.tortemex.news2.photo_text_live.entity;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.sport_live_new.entity.UpdatableEntity;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ReadStatusHelper;
import android.util.Pair;
import unnamed.UserAccountPrefs;
import unnamed.TimeUtils;

public class PhotoTextNewBean implements UpdatableEntity, Serializable, Comparable<PhotoTextNewBean> {
	private static final long serialVersionUID = -2636899787373630761L;
	
	/**
	 * Values that host_type is compared against in getType; any other value falls to its default
	 * branch.
	 */
	private static final int USER_POST = 4;
	private static final int GUEST_POST = 2;
	private static final int REPORTER_POST = 3;
	private static final int HOST_POST = 1;
    private static final int TYPE_POST = 7;

	private int support_n;// 点赞
	private boolean isSupported;// true表示点赞了
	private int tread_n;// 踩
	private boolean isTreaded;// true表示踩了
	private String id = "";
	private String lr_id = "";
	private String uid = "";
	private String rltId = "";
	private String create_date = "";
    private String host_name = "";
    private String host_avatar = "";
	private String title = "";
	private String title_link = "";
	private String content = "";
	private int host_type;
	private ArrayList<ImgNew> img;
	private ArrayList<VideoNew> video;
	private ArrayList<AudioNew> audio;
	private PhotoTextNewBean reply;
	private PhotoLiveVoteBean vote;
	/**
	 * Set only through setTimeLine; getTimeLine turns a null or empty value into "".
	 */
	private String timeLineStr;//时间线
	private boolean isTimeLine;//是否是时间线
	/**
	 * Turned on by PhotoTextNewItem.initTops for pinned posts.
	 */
	private boolean isTop = false;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLr_id() {
		return lr_id;
	}
	public void setLr_id(String lr_id) {
		this.lr_id = lr_id;
	}
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getRltId() {
		return rltId;
	}
	public void setRltId(String rltId) {
		this.rltId = rltId;
	}
	
	/**
	 * Returns false if either the post uid or the stored account uid is empty, so two empty ids
	 * never count as a match.
	 */
	public boolean isMe(Context context) {
		if (TextUtils.isEmpty(uid))
			return false;
		String sUid = UserAccountPrefs.getInstanceFor(context).getString("uid");
		if (TextUtils.isEmpty(sUid))
			return false;
		if (sUid.equals(uid)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 是否是时间线
	 */
	public boolean isTimeLine() {
		return this.isTimeLine;
	}
	
	/**
	 * 标记时间线
	 */
	public void markTimeLine(boolean isTimeLine) {
		this.isTimeLine = isTimeLine;
	}
	
	/**
	 * 时间线
	 */
	public void setTimeLine(String timeLine) {
		this.timeLineStr = timeLine;
	}
	
	public String getTimeLine() {
		return !TextUtils.isEmpty(timeLineStr) ? timeLineStr : "";
	}
	
	/**
	 * Reads the raw create_date, not the formatted getter, and returns the text before the first
	 * space. For example, "A B" gives "A", and a value with no space is returned whole. A null
	 * create_date makes split throw; the exception is caught and null is returned.
	 */
	public String initTimeLine(){
		try {
			return this.create_date.split(" ")[0];
		} catch (Exception e) {
			e.printStackTrace();
			return this.create_date;
		}
	}
	
	/**
	 * 是否有视频
	 */
	public boolean hasVideo() {
		// Checks only the first element, so a list whose first entry is non-null counts even if
		// later entries are null.
		return this.video != null && !this.video.isEmpty() && this.video.get(0) != null;
	}
	
	/**
	 * 是否有音频
	 */
	public boolean hasAudio() {
		// Unlike hasVideo, this also needs the first audio entry to have a non-empty play URL.
		return this.audio != null && !this.audio.isEmpty() && this.audio.get(0) != null && !TextUtils.isEmpty(this.audio.get(0).getPlayUrl());
	}

	public String getCreate_date() {
		// Returns TimeUtils.formatDate of the stored value, so it can differ from what
		// setCreate_date received.
		return TimeUtils.formatDate(create_date);
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getHost_name() {
		// A null or empty host_name comes back as "".
		return !TextUtils.isEmpty(host_name) ? host_name : "";
	}
	public void setHost_name(String host_name) {
		this.host_name = host_name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle_link() {
		return title_link;
	}
	public void setTitle_link(String title_link) {
		this.title_link = title_link;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public int getSupport_n() {
		return support_n;
	}
	public void setSupport_n(int support_n) {
		this.support_n = support_n;
	}
	
	public int getTread_n() {
		return tread_n;
	}
	public void setTread_n(int tread_n) {
		this.tread_n = tread_n;
	}
	
	public int getHost_type() {
		return host_type;
	}
	public void setHost_type(int host_type) {
		this.host_type = host_type;
	}
    
    /**
     * 发布者类型名称及其图标
     */
    public Pair<String, Integer> getType(){
        // Starts from the label "用户" and host_icon. USER_POST and GUEST_POST keep that label but
        // switch to user_icon. REPORTER_POST gives "嘉宾" with user_icon, HOST_POST gives "主持人" with
        // host_icon, and TYPE_POST gives "记者" with report_icon. Any other value, including the
        // default 0, keeps host_icon with "主持人". For example, host_type 2 yields ("用户",
        // user_icon).
        String type = "用户";
        int typeResId = R.drawable.host_icon;
        switch(this.host_type){
            case USER_POST:
                typeResId = R.drawable.user_icon;
                break;
            case GUEST_POST:
                typeResId = R.drawable.user_icon;
                break;
            case REPORTER_POST:
                type = "嘉宾";
                typeResId = R.drawable.user_icon;
                break;
            case HOST_POST:
                type = "主持人";
                typeResId = R.drawable.host_icon;
                break;
            case TYPE_POST:
                typeResId = R.drawable.report_icon;
                type = "记者";
                break;
            default:
                type = "主持人";
                break;
        }
        return new Pair<String, Integer>(type, typeResId);
    }

	public PhotoTextNewBean getReply() {
		return reply;
	}
	public void setReply(PhotoTextNewBean reply) {
		this.reply = reply;
	}
    
    /**
     * Without a link the colour depends only on night mode: 0xFF9F9F9F at night, 0xFF000000 by
     * day. With a link, ReadStatusHelper.isRead(id) chooses between two pairs. Read posts get
     * 0xFF1E4B78 at night or 0xFF868686 by day; unread posts get 0xFF336699 or 0xFF004276.
     */
    public int getTitleColor(){
        if(TextUtils.isEmpty(title_link)){
            return AppConfig.isNightMode ? 0xFF9F9F9F : 0xFF000000;
        }else{
            return AppConfig.isNightMode ? (ReadStatusHelper.isRead(id) ? 0xFF1E4B78 : 0xFF336699) : (ReadStatusHelper.isRead(id) ? 0xFF868686 : 0xFF004276);
        }
    }

    public String getHost_avatar() {
        return host_avatar;
    }

    public void setHost_avatar(String host_avatar) {
        this.host_avatar = host_avatar;
    }
    
    public boolean isSupported() {
        return isSupported;
    }

    public void setSupported(boolean isSupported) {
        this.isSupported = isSupported;
    }

    public boolean isTreaded() {
        return isTreaded;
    }

    public void setTreaded(boolean isTreaded) {
        this.isTreaded = isTreaded;
    }
    
    public ArrayList<ImgNew> getImg() {
        return img;
    }

    public void setImg(ArrayList<ImgNew> img) {
        this.img = img;
    }
    
    public ArrayList<VideoNew> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<VideoNew> video) {
        this.video = video;
    }
    
    public ArrayList<AudioNew> getAudio() {
        return audio;
    }

    public void setAudio(ArrayList<AudioNew> audio) {
        this.audio = audio;
    }
    
    @Override
    public int compareTo(PhotoTextNewBean another) {
        // Parses both ids with Double.valueOf on every call, so an id that is not numeric,
        // including the default "", throws NumberFormatException. Higher ids sort first: comparing
        // "12" with "9" returns -1, so "12" comes before "9".
        if (Double.valueOf(this.id) * 1000 > Double.valueOf(another.getId()) * 1000) {
            return -1;
        } else if (Double.valueOf(this.id) * 1000 < Double.valueOf(another.getId()) * 1000) {
            return 1;
        } else {
            return 0;
        }
    }
    
    @Override
    public String getNumber() {
        // The UpdatableEntity key is the post id itself.
        return this.id;
    }

    public PhotoLiveVoteBean getVote() {
        return vote;
    }

    public void setVote(PhotoLiveVoteBean vote) {
        this.vote = vote;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }
}
