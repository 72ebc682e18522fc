/*
 * Models a news channel: the server's fields (id, name, list api, type, display and sort flags, ad
 * positions), a local database id and cache state, and it travels between Android components as a
 * Parcelable. Identity rests on the id, falling back to the name, in both equals and hashCode, so
 * sets, maps and list lookups treat two instances with the same id as one channel. The parcel
 * constructor and writeToParcel must keep the same field order. Offline state is read from and
 * written to OfflineUtils on every access. The offline url uses an id that is parsed out of the
 * api's query string and cached in mOfflineId.
 */
package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import unnamed.AppConfig;
import unnamed.OfflineUtils;

public class Channel implements Parcelable, Cloneable {

	/**
	 * Values for flag, which starts at FLAG_NONE (0).
	 */
	public static final int FLAG_LOCAL_CHANNEL = 1;
	public static final int FLAG_USER_SEARCH_PRIVATE = 2;

	/**
	 * Values for type; a new Channel starts as TYPE_NORMAL, but one read from a parcel takes
	 * whatever string was written, null included.
	 */
	public static final String TYPE_SEARCH = "search";
	public static final String TYPE_WEB = "web";
	public static final String TYPE_NORMAL = "normal";
	public static final String TYPE_LOCAL = "local";
	public static final String TYPE_GUIDE = "guide";
	public static final String TYPE_WRITER = "editor";
	public static final String TYPE_FM = "fm";
	public static final String TYPE_SHORTNEWS = "shortNews";
	public static final String TYPE_SHORTNEWSFULL = "shortNewsFull";
	public static final String TYPE_DEFAULT = "default";
	public static final String TYPE_SQUARE = "square";

	public static final String TYPE_SQUARE_RCMD = "square_rcmd";

    public static final String TYPE_SQUARE_ORIGINAL = "square_original";


	public static final String TYPE_SHORT_VIDEO = "shortvideo";//短视频频道

	/**
	 * Stands in for no channel (a page opened from outside any channel): empty id, name and api,
	 * so callers read them without a null check; it equals no other channel.
	 */
	public static final Channel NULL = new Channel("", "", "");


	private static final int FLAG_NONE = 0;

	//默认频道
	public static final String CH_TYPE_DEFAULT = "default_channel";
	//推荐频道
	public static final String CH_TYPE_RECOM = "recom_channel";
	//更多频道
	public static final String CH_TYPE_MORE = "more_channel";

	public static final String CH_TYPE_VIDEO="video_channel";

	/**
	 * Values for isFrom, which starts at -1 so an unset source matches neither.
	 */
	public static final int FROM_MORE = 0;
	public static final int FROM_RECOM = 1;

	private String id;
	private String name;
	private String chImg;
	private String api;
	private String from;
	private String type=TYPE_NORMAL;
	private String choicename;
	private String choicetype;
	private int isFixed=0;

	private int isNew=0;
	private int isHot=0;
	private int bootVisit=0;
	private int needRegion=0;
	private int autoLocation=0;

	private int viewType;
	private int flag=FLAG_NONE;
	private  int position;
	private String level;
	private String online;
	private String offline;
	private String channelCache;
	private int dbId;//Android系统自增数据库主键
	// 频道类型 默认频道 推荐频道 更多频道
	private String chType;
	private int isFrom = -1;
	private int isUpdownSupport=0;
	private int isFocusAlgor=0;
	private int order;
	/**
	 * Cached copy of the OfflineUtils value, refreshed by isOfflineExpected and sent through the
	 * parcel.
	 */
	private boolean isOfflineExpected = true;
	/**
	 * Milliseconds; 0 or below means none is stored (see getLastCacheTimeSecs).
	 */
	private long lastCacheTimeMills;
	/**
	 * Parsed from api on demand by getOfflineUrl.
	 */
	private String mOfflineId;
	private String fromSpecialCh = null;
	private boolean showNegativeFeedback = true;
	/**
	 * The id the statistics report the channel under (ref, channel statistic); often its id.
	 */
	private String statistic;
	/**
	 * "local" for the user's local-news channel (DynamicChannelManager marks it); the channel list
	 * marks it with flag FLAG_LOCAL_CHANNEL, which getChannelFlag reads as "local" too.
	 */
	private String channelFlag;
	/**
	 * The ad positions of the channel's list and of its refresh.
	 */
	private String adSite;
	private String adRefreshSite;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: strings, ints, booleans as
	 * one byte (non-zero is true) and the cache time as a long. Adding, removing or moving a field
	 * on only one side shifts every later read and corrupts the rest of the object.
	 */
	protected Channel(Parcel in) {
		id = in.readString();
		name = in.readString();
		chImg = in.readString();
		api = in.readString();
		from = in.readString();
		choicename = in.readString();
		choicetype = in.readString();
		type = in.readString();
		isFixed = in.readInt();
		isNew = in.readInt();
		isHot = in.readInt();
		bootVisit = in.readInt();
		needRegion = in.readInt();
		autoLocation = in.readInt();
		position = in.readInt();
		level = in.readString();
		online = in.readString();
		offline = in.readString();
		channelCache = in.readString();
		flag = in.readInt();
		dbId = in.readInt();
		chType = in.readString();
		viewType = in.readInt();
		isFrom = in.readInt();
		isUpdownSupport = in.readInt();
		isFocusAlgor = in.readInt();
		order = in.readInt();
		isOfflineExpected = in.readByte() != 0;
		lastCacheTimeMills = in.readLong();
		mOfflineId = in.readString();
		fromSpecialCh = in.readString();
		showNegativeFeedback = in.readByte() != 0;
		statistic = in.readString();
		channelFlag = in.readString();
		adSite = in.readString();
		adRefreshSite = in.readString();
	}

	/**
	 * Leaves strings null, type TYPE_NORMAL, isFrom -1 and both boolean flags true.
	 */
	public Channel() {
	}

	public int getIsUpdownSupport() {
		return isUpdownSupport;
	}

	public void setIsUpdownSupport(int isUpdownSupport) {
		this.isUpdownSupport = isUpdownSupport;
	}

	public int getIsFocusAlgor() {
		return isFocusAlgor;
	}

	public void setIsFocusAlgor(int isFocusAlgor) {
		this.isFocusAlgor = isFocusAlgor;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getIsNew() {
		return isNew;
	}

	public int getIsFixed() {
		return isFixed;
	}

	public void setIsFixed(int isFixed) {
		this.isFixed = isFixed;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getBootVisit() {
		return bootVisit;
	}

	public void setBootVisit(int bootVisit) {
		this.bootVisit = bootVisit;
	}

	public int getNeedRegion() {
		return needRegion;
	}

	public void setNeedRegion(int needRegion) {
		this.needRegion = needRegion;
	}

	public int getAutoLocation() {
		return autoLocation;
	}

	public void setAutoLocation(int autoLocation) {
		this.autoLocation = autoLocation;
	}

	public int getIsFrom() {
		return isFrom;
	}

	public void setIsFrom(int isFrom) {
		this.isFrom = isFrom;
	}

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}



	/**
	 * Sets only the id, which is enough for equals and hashCode to match a full channel with the
	 * same id.
	 */
	public Channel(String id) {
		this.id=id;
	}

	public Channel(String name, String api, String id) {
		this.name = name;
		this.api = api;
		this.id = id;
	}

	public String getChannelCache() {
		return channelCache;
	}

	public void setChannelCache(String channelCache) {
		this.channelCache = channelCache;
	}

	/**
	 * Object.clone makes a shallow copy: each field, strings and primitives, is copied as-is into
	 * a new Channel. It is protected, so only this package and subclasses can call it.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Null and empty both read as "", so callers never get null here; getName and getApi follow
	 * the same rule, while the other string getters return the raw field.
	 */
	public String getId() {
		return TextUtils.isEmpty(id) ? "" : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return TextUtils.isEmpty(name) ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChImg() {
		return chImg;
	}

	public void setChImg(String chImg) {
		this.chImg = chImg;
	}

	public String getApi() {
		return TextUtils.isEmpty(api) ? "" : api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	/**
	 * Unlike getId, this can return null, e.g. after a parcel carried a null type.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getOffline() {
		return offline;
	}

	public void setOffline(String offline) {
		this.offline = offline;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getFromSpecialCh() {
		return fromSpecialCh;
	}

	public void setFromSpecialCh(String fromSpecialCh) {
		this.fromSpecialCh = fromSpecialCh;
	}

	/**
	 * Hashes the id when it is non-empty, else the name, else 0, the same order equals uses, so
	 * equal channels hash alike; e.g. id "12" gives 31 + "12".hashCode().
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (!TextUtils.isEmpty(id) ? id.hashCode() : (!TextUtils.isEmpty(name) ? name.hashCode() : 0));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if(!(obj instanceof Channel))
			return false;
		Channel other = (Channel)obj;
		// A non-empty id decides alone: two channels with id "12" are equal even with different
		// names, and a null other.id gives false. The name is compared only when this id is empty.
		if (!TextUtils.isEmpty(this.id))
			return this.id.equals(other.id);
		else if (!TextUtils.isEmpty(this.name))
			return this.name.equals(other.name);
		// With both id and name empty, only the same instance counts as equal, which was checked
		// above.
		return false;
	}

	@NonNull
	@Override
	public String toString() {
		// Covers only part of the fields (no ad sites, cache or offline state) and ends with a
		// newline, so a logged list prints one channel per line.
		return "Channel{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", chImg='" + chImg + '\'' +
				", api='" + api + '\'' +
				", from='" + from + '\'' +
				", type='" + type + '\'' +
				", choicename='" + choicename + '\'' +
				", choicetype='" + choicetype + '\'' +
				", needRegion='" + needRegion + '\'' +
				", autoLocation='" + autoLocation + '\'' +
				", isFixed='" + isFixed + '\'' +
				", isNew='" + isNew + '\'' +
				", isHot='" + isHot + '\'' +
				", bootVisit='" + bootVisit + '\'' +
				", isUpdownSupport='" + isUpdownSupport + '\'' +
				", isFocusAlgor='" + isFocusAlgor + '\'' +
				", dbId=" + dbId +
				", flag=" + flag +
				", order=" + order +
				", chType=" + chType +
				", isFrom=" + isFrom +
				"} \n";
	}

	public boolean isOfflineExpected() {
		// Rereads OfflineUtils on every call and stores the result, so the starting true holds
		// only until the first call.
		isOfflineExpected = OfflineUtils.isOfflineExpected(this);
		return isOfflineExpected;
	}

	public void setOfflineExpected(boolean isOfflineExpected) {
		// Both the field and OfflineUtils are updated, because the getter rereads OfflineUtils and
		// would drop a change made only to the field.
		this.isOfflineExpected = isOfflineExpected;
		OfflineUtils.setOfflineExpected(this, isOfflineExpected);
	}

	public String getOfflineExpectedPreferenceKey() {
		// One key per channel, e.g. id "12" gives "offline_12"; the key changes if the id changes.
		return "offline_" + getId();
	}

	public long getLastCacheTimeSecs() {
		// Returns milliseconds: the stored cache time when it is positive, otherwise
		// System.currentTimeMillis().
		return lastCacheTimeMills > 0 ? lastCacheTimeMills : System.currentTimeMillis();
	}

	public void setLastCacheTimeMillis(long lastCacheTimeMills) {
		this.lastCacheTimeMills = lastCacheTimeMills;
	}

	public String getOfflineUrl() {
		// The api is parsed only while no id is cached. An empty result is cached as empty, so the
		// parse runs again on the next call, and the method returns null while no id can be found.
		if (TextUtils.isEmpty(mOfflineId)) {
			filterOfflineId();
		}
		if (!TextUtils.isEmpty(mOfflineId)) {
			// Fills the parsed id into AppConfig.offlineUrlFormat.
			return String.format(AppConfig.offlineUrlFormat,mOfflineId);
		}
		return null;
	}

	/**
	 * Takes the query after the first '?', picks the first parameter that starts with "id=", keeps
	 * the part before any comma and drops the "id=" prefix. E.g. api "list?id=12,34&n=5" gives
	 * query "id=12,34&n=5", parameter "id=12,34", then "id=12", then "12". With no id parameter,
	 * the whole query string becomes the id.
	 */
	private void filterOfflineId() {
		String channelId = "";
		try {
			// A null api, or one with no '?' (split gives one element, so index 1 throws), ends in
			// the catch, which leaves channelId empty.
			String[] splitApi = api.split("\\?");
			if (splitApi.length >= 1) {
				String target = splitApi[1];
				String[] params = target.split("&");
				for (String param : params) {
					if (param.startsWith("id=")) {
						target = param;
						break;
					}
				}
				if (target.startsWith("id=")) {
					target = target.split(",")[0];
					channelId = target.substring(3);
				} else {
					channelId = target;
				}
			}
		}catch (Exception ex) {
		}
		// Always assigned, empty string included, so the field holds the result of the last parse.
		mOfflineId = channelId;
	}

	public String getChType() {
		return chType;
	}

	public void setChType(String chType) {
		this.chType = chType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getChoicetype() {
		return choicetype;
	}

	public void setChoicetype(String choicetype) {
		this.choicetype = choicetype;
	}

	public String getChoicename() {
		return choicename;
	}

	public void setChoicename(String choicename) {
		this.choicename = choicename;
	}

	public boolean isShowNegativeFeedback() {
		return showNegativeFeedback;
	}

	public void setShowNegativeFeedback(boolean showNegativeFeedback) {
		this.showNegativeFeedback = showNegativeFeedback;
	}

	/**
	 * Android's Parcelable factory; createFromParcel uses the parcel constructor, so both depend
	 * on the same field order.
	 */
	public static final Creator<Channel> CREATOR = new Creator<Channel>() {
		@Override
		public Channel createFromParcel(Parcel in) {
			return new Channel(in);
		}

		@Override
		public Channel[] newArray(int size) {
			return new Channel[size];
		}
	};

	/**
	 * 0: no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines what the parcel constructor reads back; keep the two lists in step
		// when adding a field.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(chImg);
		dest.writeString(api);
		dest.writeString(from);
		dest.writeString(choicename);
		dest.writeString(choicetype);
		dest.writeString(type);
		dest.writeInt(isFixed);
		dest.writeInt(isNew);
		dest.writeInt(isHot);
		dest.writeInt(bootVisit);
		dest.writeInt(needRegion);
		dest.writeInt(autoLocation);
		dest.writeInt(position);
		dest.writeString(level);
		dest.writeString(online);
		dest.writeString(offline);
		dest.writeString(channelCache);
		dest.writeInt(flag);
		dest.writeInt(dbId);
		dest.writeString(chType);
		dest.writeInt(viewType);
		dest.writeInt(isFrom);
		dest.writeInt(isUpdownSupport);
		dest.writeInt(isFocusAlgor);
		dest.writeInt(order);
		dest.writeByte((byte) (isOfflineExpected ? 1 : 0));
		dest.writeLong(lastCacheTimeMills);
		dest.writeString(mOfflineId);
		dest.writeString(fromSpecialCh);
		dest.writeByte((byte) (showNegativeFeedback ? 1 : 0));
		dest.writeString(statistic);
		dest.writeString(channelFlag);
		dest.writeString(adSite);
		dest.writeString(adRefreshSite);
	}

	public String getStatistic() {
		return statistic;
	}

	public void setStatistic(String statistic) {
		this.statistic = statistic;
	}

	// The name and the list url under the names of the subscription code.

	public String getChannelName() {
		// Delegates to getName, so null reads as "" here too; these four methods read and write
		// the same name and api fields.
		return getName();
	}

	public void setChannelName(String channelName) {
		setName(channelName);
	}

	public String getChannelUrl() {
		return getApi();
	}

	public void setChannelUrl(String channelUrl) {
		setApi(channelUrl);
	}

	public String getChannelFlag() {
		// Flag FLAG_LOCAL_CHANNEL (1) takes precedence over the stored string. Any other flag,
		// e.g. FLAG_USER_SEARCH_PRIVATE (2), returns channelFlag as stored, which may be null.
		return flag == FLAG_LOCAL_CHANNEL ? "local" : channelFlag;
	}

	public void setChannelFlag(String channelFlag) {
		this.channelFlag = channelFlag;
	}

	public String getAdSite() {
		return adSite;
	}

	public void setAdSite(String adSite) {
		this.adSite = adSite;
	}

	public String getAdRefreshSite() {
		return adRefreshSite;
	}

	public void setAdRefreshSite(String adRefreshSite) {
		this.adRefreshSite = adRefreshSite;
	}

	/**
	 * Whether a channel of the server's list can be subscribed: it has a name and a list url.
	 */
	public boolean filter() {
		// Checks the raw fields, so both null and empty fail.
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(api);
	}
}
