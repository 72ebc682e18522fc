/*
 * Wraps a list of LiveInfoBean entries, each a set of string fields for one live channel, such as
 * URLs, icons and video variants. The list starts empty rather than null.
 */
package com.tortemex.news2.video_module.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveInfo implements Serializable {

	public List<LiveInfoBean> liveInfo  = new ArrayList<>();

	public static class LiveInfoBean implements Serializable{
		public String title;
		public String description;
		public String channelId;
		public String img490_490;
		public String pcUrl;
		public String mUrl;
		public String videoL;
		public String videoM;
		public String videoH;
		public String audio;
		public String cName;
		public String video;
		public String smallIconURL;
		public String bigIconURL;
		public String videoInReview;

	}
}
