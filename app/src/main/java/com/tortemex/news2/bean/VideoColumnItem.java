/*
 * Holds one video entry of a column list: ids, names, duration, comment and share data, vote
 * counts and a list of VideoFile entries. As an ImageLoadable it exposes thumbnail and resource
 * hooks, which return null here. Several getters derive values instead of returning a field. The
 * title may be prefixed by seVersion, and comment counts of "0" read as empty. Image and play URLs
 * are picked from files by use type, and the static id falls back to one built from guid.
 */
package com.tortemex.news2.bean;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ImageLoadable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Pattern;

import unnamed.ChannelItemRenderUtil;

public class VideoColumnItem implements ImageLoadable, Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = -994508210624697083L;
    private String guid;
    private String name;
    private int duration;
    private String columnName;
    /**
     * Media entries. The image and URL getters scan this list in order and take the first entry
     * that matches each use type.
     */
    private ArrayList<VideoFile> files;

    public VideoColumnItem() {
        super();
    }

    public WeMediaBean getWeMedia() {
        return weMedia;
    }

    public void setWeMedia(WeMediaBean weMedia) {
        this.weMedia = weMedia;
    }

    private WeMediaBean weMedia;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    private String shareUrl;

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }
    /**
     * A count of "0" reads as empty so that nothing is shown. Any other value, null included, is
     * returned as is.
     */
    public String getCommentNo() {

        if ("0".equals(commentNo)) {
            return "";
        }
        return commentNo;
    }

    public void setCommentNo(String commentNo) {
        this.commentNo = commentNo;
    }

    private String commentsUrl;
    
    private String commentNo;

    public boolean isComment() {
        return isComment;
    }

    public void setIsComment(boolean isComment) {
        this.isComment = isComment;
    }

    private boolean isComment;

    public Comment getCommentData() {
        return commentData;
    }

    public void setCommentData(Comment commentData) {
        this.commentData = commentData;
    }

    private Comment commentData;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public ArrayList<VideoFile> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<VideoFile> files) {
        this.files = files;
    }

    @Override
    public String getThumbnailUrl(int picSize) {
        return null;
    }

    @Override
    public int[] getResIds() {
        return null;
    }

    /**
     * Uses name unless seVersion is exactly eight digits. For example, seVersion "12345678" with
     * seTitle "X" gives "1234-56-78 X", and name is then ignored.
     */
    public String getTitle() {
        String title = name;
        // seVersion is an eight-digit date (yyyyMMdd), shown as yyyy-MM-dd before the title
        if (isValid(seVersion)) {
            title = seVersion.substring(0,4) + "-" + seVersion.substring(4,6) + "-"
                    + seVersion.substring(6) + " " + seTitle;
        }
        return title;
    }

    /**
     * Pattern.matches must match the whole string, so nine digits or any letter fail. The isEmpty
     * check also covers null.
     */
    private boolean isValid(String version) {
        return (!TextUtils.isEmpty(version)) && Pattern.matches("\\d{8}", version);
    }
    
    private String seVersion;
    private String seTitle;

    public int getTitleColor(Context context) {
        return ChannelItemRenderUtil.getTitleColor(context, guid);
    }

    /**
     * Returns the URL of the first non-null file that has use type 130 and a non-empty URL.
     * Returns "" when files is null or no entry matches.
     */
    public String getImage() {
        String imgUrl = "";
        if (files!=null) {
            for (VideoFile vf: files) {
                if (vf!=null && "130".equals(vf.getUseType()) && !TextUtils.isEmpty(vf.getMediaUrl())) {
                    imgUrl = vf.getMediaUrl();
                    break;
                }
            }
        }
        return imgUrl;
    }

    public String getSeVersion() {
        return seVersion;
    }

    public void setSeVersion(String seVersion) {
        this.seVersion = seVersion;
    }

    public String getSeTitle() {
        return seTitle;
    }

    public void setSeTitle(String seTitle) {
        this.seTitle = seTitle;
    }

	/**
	 * Takes the first entry with use type 130 whatever its URL, or "" if there is none.
	 */
	public String getBigImage() {
		String bigImageURL = "";
		for (VideoFile video : files) {
			if ("130".equals(video.getUseType())) {
				bigImageURL = video.getMediaUrl();
				break;
			}
		}
		return bigImageURL;
	}

    /**
     * Returns the first file with use type 102, or "" if there is none. The mid and low getters
     * fall back to this one.
     */
    public String getVideoURLHigh() {
        String highURL = "";
        for (VideoFile video : files) {
            if ("102".equals(video.getUseType())) {
                highURL = video.getMediaUrl();
                break;
            }
        }
        return highURL;
    }

    public String getVideoURLMid() {
        String midURL = "";
        for (VideoFile video : files) {
            if ("280".equals(video.getUseType())) {
                midURL = video.getMediaUrl();
                break;
            }
        }
        // An empty mid URL, whether missing or blank, falls back to the high URL.
        return TextUtils.isEmpty(midURL)? getVideoURLHigh() : midURL;
    }

    /**
     * Falls back in order: use type 273, then mid (280), then high (102). If all three are
     * missing, the result is "".
     */
    public String getVideoURLLow() {
        String lowURL = "";
        for (VideoFile video : files) {
            if ("273".equals(video.getUseType())) {
                lowURL = video.getMediaUrl();
                break;
            }
        }
        return TextUtils.isEmpty(lowURL)? getVideoURLMid() : lowURL;
    }
    
    
    /**
     * Like getCommentNo, "0" becomes "" and any other value passes through unchanged.
     */
    public String getCommentsAll() {
        if ("0".equals(commentsAll)) {
            return "";
        }
        return commentsAll;
    }

    public void setCommentsAll(String commentsAll) {
        this.commentsAll = commentsAll;
    }

    private String commentsAll;
    
    private String columnId;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
    
	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getTread() {
		return tread;
	}

	public void setTread(String tread) {
		this.tread = tread;
	}

	/**
	 * These default to "" rather than null, so unset vote counts read as empty.
	 */
	private String praise = "";
	private String tread = "";

  public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	/**
	 * Also defaults to "", so an unset play time reads as empty.
	 */
	private String playTime = "";

	/**
	 * Only xtoken, bs and staticId have setters here. reftype, recomToken and simid are read-only
	 * from this class.
	 */
	private String reftype, recomToken, xtoken, bs, simid,staticId;

	public String getReftype() {
		return reftype;
	}

	public String getRecomToken() {
		return recomToken;
	}

	public String getXtoken() {
		return xtoken;
	}

	public void setXtoken(String xtoken) {
		this.xtoken = xtoken;
	}

	public String getSimid() {
		return simid;
	}
	/**
	 * An explicit staticId wins. Otherwise guid "abc" gives "video_abc", while an empty or null
	 * guid, or the literal "video", is returned unchanged.
	 */
	public String getStaticId(){
        if(!TextUtils.isEmpty(staticId)){
            return staticId;
        }else{
            String guid = getGuid();
            if(!TextUtils.isEmpty(guid) && !"video".equals(guid)){
                return "video_"+guid;
            }else{
                return guid;
            }
        }
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }
}
