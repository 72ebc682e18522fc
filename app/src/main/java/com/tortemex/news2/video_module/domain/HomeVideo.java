/*
 * Plain data holders for a grouped video feed: a HomeVideo holds a list of BodyBean groups, each
 * group holds VideoItemBean entries, and each entry can carry images, a VideoMemberItemBean with
 * playback and ad details, and a MediaBean for its publisher. Every nested type implements
 * Serializable as well, because Java serialization of the outer object also needs every
 * non-transient field's type to be serializable.
 */
package com.tortemex.news2.video_module.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeVideo implements Serializable {
	public String relate;
	public String relateDes;
	public String title;
	public String systemTime;
	public List<BodyBean> bodyList;

	public static  class BodyBean implements Serializable{
		public String showType;
		public String groupTitle;
		public String groupId;
		public String systemTime;

		public List<VideoItemBean> videoList;
	}

	public static  class VideoItemBean implements Serializable{
		public String memberType;
		public String itemId;
		public String title;
		public String abstractDesc;
		public String createDate;
		public String updateDate;
		public String tag;
		public String infoId;
		public String showType;
		/**
		 * Starts as an empty list, so reading it is safe until something assigns null; the other
		 * lists in this file start as null.
		 */
		public List<ImageBean> imageList = new ArrayList<>();

		public VideoMemberItemBean memberItem;
		public MediaBean  weMedia;
	}

	public static class MediaBean implements Serializable{
		public String id;
		public String name;
		public String headPic;
		public String desc;
	}

	public static class ImageBean implements Serializable{
		public String image;
	}

	public static class VideoMemberItemBean implements Serializable{
		/**
		 * Its element type is Object, so serializing it also needs each element's runtime class to
		 * be Serializable.
		 */
		public List<Object> videoFiles;
		public String cpName;
		public String liveStatus;
		public String adPos;
		public String image;
		public String adId;
		public String searchPath;
		public String name;
		public String adTag;
		public String clickType;
		public String duration;
		public String shareTimes;
		public String commentNo;
		public String playTime;
		public String guid;
		public String mUrl;
		public String clickUrl;
		public String tagShow;
		public String appId;
		public String appUrl;
		public String pcUrl;
		public String appScheme;
		public List<String> impressions;
	}
}
