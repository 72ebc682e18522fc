/*
 * Holds the descriptive fields of one video play, which VideoPlayer passes with the URL to
 * VideoUtils.buildAuthParam when the URL has ifsign=1. It also prints them in a debug toast.
 * Defaults are fixed at construction: the app's version name, AppConfig.publishId, the stored uid
 * as login id and the current time in milliseconds. Only vid, sourceEntry, category and duration
 * have setters.
 */
package unnamed;

import com.tortemex.news2.IfengNewsApp;

public class VideoParams {
    private String vid = "";  // 视频咨询id
    /**
     * Read once per instance when the object is created.
     */
    private String sdkVersion = DeviceUtil2.getVersionName(IfengNewsApp.getInstance()); // SDK 版本号
    private String sourceEntry = "unknown"; // 视频播放入口
    private String category = "-1";    // 频道
    private String playType = "-1";    // 播放类型
    private String from = "";
    private String platform = "android";
    private String sourceType = "newsapp"; //新闻客户端：newsapp
    private String dataType = "";
    private String publishId = AppConfig.publishId;
    /**
     * Captured at construction, so a login or logout afterwards is not seen by this instance.
     */
    private String loginId = UserAccountPrefs.getInstance().getString("uid");
    /**
     * Creation time of this object in milliseconds, not the moment playback starts.
     */
    private long timestamp = System.currentTimeMillis(); //毫秒
    private String uid = "";
    private String ext = "";
    private String type = "";
    private String duration = ""  ;//视频长度

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSourceEntry(String sourceEntry) {
        this.sourceEntry = sourceEntry;
    }

    public String getSourceEntry() {
        return sourceEntry;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public String getPlayType() {
        return playType;
    }

    public String getFrom() {
        return from;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getDataType() {
        return dataType;
    }

    public String getPublishId() {
        return publishId;
    }

    public String getLoginId() {
        return loginId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getExt() {
        return ext;
    }

    public String getType() {
        return type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration){
        this.duration = duration;
    }

    /**
     * Uses short keys such as sver, se, cat, dt and tm instead of field names, and includes uid,
     * which has no accessor.
     */
    @Override
    public String toString() {
        return "VideoParams{" +
                "vid='" + vid + '\'' +
                ", sver='" + sdkVersion + '\'' +
                ", se='" + sourceEntry + '\'' +
                ", cat='" + category + '\'' +
                ", ptype='" + playType + '\'' +
                ", from='" + from + '\'' +
                ", plantform='" + platform + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", dt='" + dataType + '\'' +
                ", publishID='" + publishId + '\'' +
                ", loginid='" + loginId + '\'' +
                ", tm=" + timestamp +
                ", uid='" + uid + '\'' +
                ", ext='" + ext + '\'' +
                ", type='" + type + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
