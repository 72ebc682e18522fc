/*
 * Models one entry of a video channel list, mixing display fields (title, images, play time,
 * member info) with advertisement fields such as the ad id, show type and tracking URL lists.
 * Several getters derive values instead of returning a field: getAdapterType picks a layout
 * constant from memberType, style, type and ad data; getsImage builds a resized image URL and
 * caches it; getDocumentId and getStaticId fall back on the numeric id. Many string fields start
 * as "" and memberItem starts as a new object, so those getters return non-null values unless a
 * setter stores null.
 */
package com.tortemex.news2.bean;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.ImageLoadable;
import com.tortemex.news2.plutus.core.model.bean.AdIcon;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ChannelItemRenderUtil;

public class VideoListItem implements ImageLoadable, Serializable {

	private static final long serialVersionUID = 610994544400156554L;
	private String title = "";
	private String mediaUrl = "";
	private String image = "";
	/**
	 * Cache for getsImage; null or empty means it has not been built yet.
	 */
	private String sImage = null;
	private String abstractDesc = "";
	/**
	 * getTitleColor calls a method on this object without a check, so it must stay non-null.
	 */
	private VideoMemberItem memberItem = new VideoMemberItem();
	private String memberType = "";
	private String playTime = "";
	/**
	 * Primitive id, 0 by default; getDocumentId and getStaticId turn it into a string when no
	 * explicit id is set.
	 */
	private int id = 0;
	private String statisticId;
	/**
	 * getAdapterType matches this against AdShowType values to choose the ad layout.
	 */
	private String advShowType;
	private String appSource;
	private String appDownloadUrl;
	private ArrayList<String> downloadCompletedurl;
	private ArrayList<String> pvUrls;
	private ChannelStyle style;
	/**
	 * A flag separate from isAdItem; each has its own getter and setter, and nothing here keeps
	 * the two in step.
	 */
	private boolean isAd = false;

	private Extension link;

	/** 广告id */
	private String mAdId;
	/** 广告视频地址 */
	private String mAdVideoUrl;

	/** 是否需要更多广告 */
	private boolean needMoreAd = false;

	/** 广告展示统计url */
	private ArrayList<String> adpvurl;

	/** 适配后的布局类型 */
	public static final int TYPE_NORMAL = 0;
	/**
	 * Layout types returned by getAdapterType; TYPE_COUNT, 31, is one more than the largest
	 * constant, TYPE_ERROR_AD at 30.
	 */
	public static final int TYPE_SLIDE = 1;
	public static final int TYPE_VIDEO_AD = 3;
	public static final int TYPE_VIDEO = 12;
	public static final int TYPE_COUNT = 31;

	/** APP下载广告 */
	public static final int TYPE_APP_LOAD_AD = 6;

	/** 大图展示广告 */
	public static final int TYPE_BIG_IMG_AD = 7;

	/** 广告异常时 */
    public static final int TYPE_ERROR_AD = 30;
	/**
	 * 真实点击广告异步请求或者统计url
	 */
	private ArrayList<String> async_click = new ArrayList<String>();
	/**
	 * 真实下载广告异步请求或者统计url
	 */
	private ArrayList<String> async_download = new ArrayList<String>();
	/** 是否广告item */
	private boolean isAdItem;

	/** 广告校验地址 */
	private String videoAdCheckDetailUrl;
	/**
	 * 广告时长
	 */
	private String videoAdLength;
	/**
	 * 广告统计地址
	 */
	private String videoAdStatisticUrl;
	private AdIcon icon;

	private String pid;

	/**
	 * 栏目ID
	 */
	private String channelId;

	private String showType;

	private String recomToken;

	private String reftype;

	private String xtoken;

	private String simid;

	/**
	 * getAdapterType compares this with article type abbreviations, and getStaticId compares it
	 * with "phvideo".
	 */
	private String type;

	private String bs;

	public boolean isNeedMoreAd() {
		return needMoreAd;
	}

	public void setNeedMoreAd(boolean needMoreAd) {
		this.needMoreAd = needMoreAd;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Passes the title and 36 to StringUtil.getStr, while getTitle and getFullTitle both return
	 * title as stored.
	 */
	public String getLongTitle() {
		return StringUtil.getStr(title, 36);
	}

	public String getFullTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {

		this.image = image;
	}

	/**
	 * Builds a resized image URL once and caches it in sImage; later calls return the cached value
	 * even if image changes. The substring offsets drop the old host prefix: the d.ifengimg.com
	 * form cuts the first 23 characters, the y-host form cuts the 8-character "https://" prefix.
	 * Other URL forms leave sImage null.
	 */
	public String getsImage() {
		// Rebuilds only while the cache is empty, so setsImage(null) or setsImage("") forces a
		// rebuild from the current image. An empty image leaves whatever sImage already holds.
		if (TextUtils.isEmpty(sImage) && !TextUtils.isEmpty(image)) {
			if (image.startsWith("https://d.ifengimg.com/w")) {
				sImage = "https://d.ifengimg.com/" + AppConfig.imageSpec + "_" + image.substring(23);
			} else if (image.matches("https://y[0-9]*\\.ifengimg.com/.*\\.jpg")) {
				// Reached only when the whole URL fits the pattern, so a URL with a query after
				// .jpg, or one with an http scheme, keeps sImage null. substring(8) keeps the host
				// and path, which are appended after the new base and spec.
				sImage = "https://d.ifengimg.com/" + AppConfig.imageSpec + "/" + image.substring(8);
			}
		}
		return sImage;
	}

	public void setsImage(String sImage) {
		this.sImage = sImage;
	}

	public String getAbstractDesc() {
		return abstractDesc;
	}

	public void setAbstractDesc(String abstractDesc) {
		this.abstractDesc = abstractDesc;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public VideoMemberItem getMemberItem() {
		return memberItem;
	}

	public void setMemberItem(VideoMemberItem memberItem) {
		this.memberItem = memberItem;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The colour depends on the member guid, so memberItem must be non-null here.
	 */
	public int getTitleColor(Context context) {
		return ChannelItemRenderUtil.getTitleColor(context, memberItem.getGuid());
	}

	@Override
	public String getThumbnailUrl(int type) {
		// Ignores type and returns the original image, not the resized value from getsImage.
		return image;
	}

	@Override
	public int[] getResIds() {
		return new int[] { R.id.channel_right_image };
	}

	public String getPlayTime() {
		// Null and "0" both display as "", so an item without a duration shows nothing.
		return (playTime == null || "0".equals(playTime)) ? "" : playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getLivingTitle(Context context) {
		String title_string = "";
		// Only the exact keys info, hongkong and chinese map to strings; any other title,
		// including null, gives "".
		if ("info".equals(title)) {
			title_string = context.getString(R.string.ifeng_tv_info);
		} else if ("hongkong".equals(title)) {
			title_string = context.getString(R.string.ifeng_tv_hongkong);
		} else if ("chinese".equals(title)) {
			title_string = context.getString(R.string.ifeng_tv_chinese);
		}
		return title_string;
	}

	/**
	 * Returns -1 for titles other than the three live keys, so callers must check the result
	 * before using it as a drawable id.
	 */
	public int getLivingLogo(Context context) {
		int res = -1;
		if ("info".equals(title)) {
			res = R.drawable.ifeng_tv_info;
		} else if ("hongkong".equals(title)) {
			res = R.drawable.ifeng_tv_hongkong;
		} else if ("chinese".equals(title)) {
			res = R.drawable.ifeng_tv_chinese;
		}
		return res;
	}

	public String getStatisticId() {
		// Null becomes "", so the result is never null.
		return statisticId == null ? "" : statisticId;
	}

	public void setStatisticId(String statisticId) {
		this.statisticId = statisticId;
	}

	public boolean isAd() {
		return isAd;
	}

	public void setAd(boolean isAd) {
		this.isAd = isAd;
	}

	public ChannelStyle getStyle() {
		return style;
	}

	public void setStyle(ChannelStyle style) {
		this.style = style;
	}

	public String getAdId() {
		return mAdId;
	}

	public void setAdId(String mAdId) {
		this.mAdId = mAdId;
	}

	public String getAppDownloadUrl() {
		return appDownloadUrl;
	}

	public void setAppDownloadUrl(String appDownloadUrl) {
		this.appDownloadUrl = appDownloadUrl;
	}

	public ArrayList<String> getDownloadCompletedurl() {
		return downloadCompletedurl;
	}

	public void setDownloadCompletedurl(ArrayList<String> downloadCompletedurl) {
		this.downloadCompletedurl = downloadCompletedurl;
	}

	public String getAppSource() {
		return appSource;
	}

	public void setAppSource(String appSource) {
		this.appSource = appSource;
	}

	public String getAdVideoUrl() {
		return mAdVideoUrl;
	}

	public void setAdVideoUrl(String mAdVideoUrl) {
		this.mAdVideoUrl = mAdVideoUrl;
	}

	public String getVideoAdLength() {
		return videoAdLength;
	}

	public void setVideoAdLength(String videoAdLength) {
		this.videoAdLength = videoAdLength;
	}

	public String getVideoAdStatisticUrl() {
		return videoAdStatisticUrl;
	}

	public void setVideoAdStatisticUrl(String videoAdStatisticUrl) {
		this.videoAdStatisticUrl = videoAdStatisticUrl;
	}

	public String getAdvShowType() {
		return advShowType;
	}

	public void setAdvShowType(String advShowType) {
		this.advShowType = advShowType;
	}

	public ArrayList<String> getPvUrls() {
		return pvUrls;
	}

	public void setPvUrls(ArrayList<String> pvUrls) {
		this.pvUrls = pvUrls;
	}

	public boolean isAdItem() {
		return isAdItem;
	}

	public void setAdItem(boolean isAdItem) {
		this.isAdItem = isAdItem;
	}

	/**
	 * Same field as getAdId and setAdId; both pairs read and write mAdId.
	 */
	public String getmAdId() {
		return mAdId;
	}

	public void setmAdId(String mAdId) {
		this.mAdId = mAdId;
	}

	/**
	 * Same field as getAdVideoUrl and setAdVideoUrl; both pairs read and write mAdVideoUrl.
	 */
	public String getmAdVideoUrl() {
		return mAdVideoUrl;
	}

	public void setmAdVideoUrl(String mAdVideoUrl) {
		this.mAdVideoUrl = mAdVideoUrl;
	}

	private String documentId;

	public String getDocumentId() {
		// "" + id is never empty, since an int always prints at least one digit, so an empty
		// documentId always falls back to the id. With id 0 and no documentId, the result is "0".
		return TextUtils.isEmpty(documentId) && !TextUtils.isEmpty("" + id) ? "" + id : documentId;
	}

	public void setDocumentId(String docid) {
		documentId = docid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Extension getLink() {
		// Creates and stores an empty Extension on the first call, so the result is never null and
		// later changes to it persist on this item.
		if (link == null) {
			link = new Extension();
		}
		return link;
	}

	public void setLink(Extension link) {
		this.link = link;
	}

	/**
	 * memberType is checked first; video, live and column always give TYPE_VIDEO whatever the
	 * style or type. A non-null style decides on its own, and type and advShowType are then
	 * ignored. Anything that matches no branch falls through to TYPE_NORMAL, including
	 * advertisement items that have an ad id but an unknown show type.
	 */
	public int getAdapterType() {
		if ("video".equals(memberType) || "live".equals(memberType)
				|| "column".equals(memberType)) {
			return TYPE_VIDEO;
		} else {
			if (style != null) {
				if ("normal".equals(style.getType())) {
					return TYPE_NORMAL;
				} else if ("slides".equals(style.getType())) {
					return TYPE_SLIDE;
				}
			} else if (StatisticUtil.ArticleType.NORMAL_ARTICLE.getAbbreviation().equals(type)) {
				return TYPE_NORMAL;
			} else if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(type) && !TextUtils.isEmpty(mAdId)) {
				if (BaseChannelListAds.AdShowType.video.toString().equals(advShowType)) {
					return TYPE_VIDEO_AD;
				} else if (BaseChannelListAds.AdShowType.app.toString().equals(advShowType)) {
					return TYPE_APP_LOAD_AD;
				} else if (BaseChannelListAds.AdShowType.large.toString().equals(advShowType)) {
					return TYPE_BIG_IMG_AD;
				}
			}else if(StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(type) 	&&   TextUtils.isEmpty(mAdId)){
                // 广告且没有adid
                return TYPE_ERROR_AD;
            }
		}
		return TYPE_NORMAL;
	}

	public AdIcon getIcon() {
		return icon;
	}

	public void setIcon(AdIcon icon) {
		this.icon = icon;
	}

	public String getVideoAdCheckDetailUrl() {
		return videoAdCheckDetailUrl;
	}

	public void setVideoAdCheckDetailUrl(String videoAdCheckDetailUrl) {
		this.videoAdCheckDetailUrl = videoAdCheckDetailUrl;
	}

	public ArrayList<String> getAsync_download() {
		return async_download;
	}

	public void setAsync_download(ArrayList<String> async_download) {
		this.async_download = async_download;
	}

	public ArrayList<String> getAsync_click() {
		return async_click;
	}

	public void setAsync_click(ArrayList<String> async_click) {
		this.async_click = async_click;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public ArrayList<String> getAdpvurl() {
		return adpvurl;
	}

	public void setAdpvurl(ArrayList<String> pvUrl) {
		this.adpvurl = pvUrl;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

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

	private String staticId;

	public String getStaticId() {
		// An explicit staticId wins. Otherwise a phvideo item gets "video_" before its numeric id,
		// so id 123 gives "video_123", and every other type uses getDocumentId.
		if (!TextUtils.isEmpty(staticId)) {
			return staticId;
		}
		if (!TextUtils.isEmpty(getType()) && "phvideo".equals(getType())) {
			String idText = getId() + "";
			return !TextUtils.isEmpty(idText) && !idText.startsWith("video") ? "video_" + idText : getDocumentId();
		} else {
			return getDocumentId();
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
