/*
 * Holds one video's playback, sharing, ad and author data as a Serializable bean that callers fill
 * through setters and read back through getters. The string constants name the places a video or
 * video ad can play, the ad delivery types and the large-image preview modes; this class only
 * declares them and never reads them. Most accessors store or return their field unchanged.
 * getGuid, getStatus and getPlayMode turn a missing value into an empty string. getStatisticID
 * derives an ID from the guid through StatisticUtil when no statistic ID was set.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class is Serializable, each object held in a non-null field (nested beans, lists,
 * the page type) must itself be serializable when an instance is written out, or writing fails
 * with NotSerializableException.
 */
public class VideoInfo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after compatible field changes; changing it
     * makes previously written data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8900177294824175656L;
    public static final String VIDEO_COMPLETE_PLAY = "1";//视频播放完
    public static final String VIDEO_ERROR_OFF = "0";//视频被下线
    /**
     * From here down the constant values are all distinct, so a string comparison alone tells any
     * two of them apart.
     */
    public static final String VIDEO_AFT_AD = "video_after_ad";//视频结束广告
    public static final String VIDEO_PRE_AD = "video_pre_ad";//视频开始广告
    public static final String VIDEO_SMALL_AD = "video_small_ad";//视频缓冲广告
    public static final String VIDEO_AD_H5 = "video_ad_h5";//视频H5插入自动播放H5
    public static final String VIDEO_WEB_AD_BODY = "video_web_ad_body";//web详情页视频
    public static final String VIDEO_AD_BODY = "video_ad_body";//文章detail页插入视频
    /**
     * The value is video_new_ad_body and does not match the constant's name, so code that compares
     * against a literal must use that value.
     */
    public static final String VIDEO_BRAND_AD_BODY = "video_new_ad_body";//品牌详情页插入视频
    public static final String VIDEO_DETAIL_BODY = "video_detail_body";//视频频道播放详情
    public static final String VIDEO_DOC_H5_FLOAT = "video_doc_h5_float";//文章detail页点击播放H5
    public static final String VIDEO_DOC_H5 = "video_doc_h5";//文章detail页自动播放H5
    public static final String VIDEO_SMALL = "video_small";//视频小分辨率播放
    public static final String NEW_VIDEO_SMALL = "new_video_small";//视频小分辨率插播
    public static final String VIDEO_LIST_BODY = "video_list_body";//视频频道长list插入视频，用来区分其他界面，比如汽车详情页
    public static final String VIDEO_SPLASH_AD = "video_splash_ad"; //启动页video广告播放
    public static final String VIDEO_IMMERSION_PLAY = "video_immersion_play"; //沉浸式视频全屏插播
    public static final String VIDEO_IMMERSION_TOP_PLAY = "video_immersion_top_play"; //沉浸式视频头部视频插播
    /**
     * These three ad delivery types are bare words, without the video_ prefix used by the
     * placement keys above.
     */
    public static final String AD_NEWS_IDS = "news"; // 新闻流广告投放类型
    public static final String AD_COLUMN_IDS = "column"; // 频道广告投放类型
    public static final String AD_VFEED_IDS = "vfeed"; // 视频流广告投放类型
    public static final String VIDEO_BIG_IMG_PLAY = "video_big_img_play"; //播放视频-大图模式
    public static final String VIDEO_BIG_IMG_PLAY_COOL_BOOT = "video_big_img_play_cool_boot"; //播放视频-大图模式（冷启动）
    public static final String VIDEO_BIG_IMG_NOT_PLAY = "video_big_img_not_play"; //未播放视频-大图模式
    /**
     * These two values drop the video_ prefix used by the other big-image keys: they are
     * bigimgpreview_no_play and bigimgpreview.
     */
    public static final String VIDEO_BIG_IMG_PREVIEW_NO_PLAY = "bigimgpreview_no_play"; //大图预览-未播放
    public static final String VIDEO_BIG_IMG_PREVIEW = "bigimgpreview"; //大图预览-播放

    /**
     * Starts as an empty string, but setGuid stores whatever it is given, including null; getGuid
     * hides a null by returning "".
     */
    private String guid = "";
    /**
     * Setting this back to "" or null through setStatisticID makes getStatisticID derive the ID
     * from guid again.
     */
    private String statisticID = "";//统计用id，为空时由guid生成
    private String title = "";
    private String url = "";//视频播放地址
    private String status = "";// 1可播放，0暂不可播放
    private String length = "";
    private String thumbnail = "";//小图片地址 缩略图
    private String type = "";
    private String columnName = "";//与source相同
    private String columnId = "";//频道
    private String praise = "";//顶（赞）数
    private String tread = "";//踩数
    private String playTimes = "";//播放次数
    private String fileSize = "";//文件大小
    private String shareTitle = "";//分享title
    private String shareUrl = "";//分享地址
    /**
     * Unlike most string fields, these start as null and their getters return null until a setter
     * runs. The same holds for the other uninitialized reference fields below, except playMode,
     * whose getter returns "" instead.
     */
    private String commentCount;//评论数
    private String shareCount;//分享数
    private String commentDesc;
    private String commentsUrl = "";//评论地址
    private String path = "";//视频预览地址
    private String showType = "";
    private String refType = "";
    private String rToken = "";
    private String payload = "";
    private String simId = "";
    private String tag = "";//视频Tag
    /**
     * Starts at 0 and is stored as given; nothing here clamps it to the video length or rejects a
     * negative value.
     */
    private long seekTime = 0;//seekTo时间
    private boolean isComplete = false;//是否播放结束
    private boolean hideTread = false;//是否隐藏踩
    private String videoType = "";//视频类型0广告1普通视频
    private String adFrom = "";//广告来源
    private String adClick = "";//广告传参
    private String adPage = "";//广告传参
    private String adBtn = "";//广告传参
    private VideoTagAdData videotagAdData;
    private String showDuration;
    private String oid = "";
    private String pid = "";
    /**
     * A string flag, not a boolean: it defaults to "0", and any other value, including null, is
     * stored unchanged.
     */
    private String showFullIcon = "0";//1显示 0不显示
    /**
     * Null until setPageType is called; getPageType supplies no default.
     */
    private StatisticUtil.StatisticPageType pageType;
    /**
     * Read and written through getPreviewlength and setPreviewlength, whose lowercase l differs
     * from this field's name.
     */
    private int previewLength = 0;//视频预览时长
    private boolean isVideoAutoPlay = false;//是否是自动播放视频
    private boolean isSupportPreview = false;// 是否支持预览
    /**
     * These four lists are null until set. Their getters return the stored list itself, so a
     * caller that adds or removes entries changes this object's list.
     */
    private ArrayList<String> adStart; //视频广告缓冲自动跳转链接
    private ArrayList<String> async_click;// 视频流广告跳转前发送统计
    private ArrayList<String> videoBegins;//视频播放时曝光链接地址数组
    private ArrayList<String> videoEnds;//视频播放完成时曝光链接地址数组
    /**
     * An int, so it reads 0 until setAdapterType is called.
     */
    private int adapterType;// 广告类型
    private String adImg;// h5广告素材
    private String adText;// h5广告素材
    private String wemediaId;
    private String wemediaName;
    private String wemediaType;
    private String wemediaDesc;
    private String wemediaHeadPic;
    private String wemediaForbidFollow;
    private String wemediaFhtId;
    private String wemediaforbidJump;
    private String pageMonitorOpen;// 页面监听统计--打开详情页时的监测内容
    private String pageMonitorClose;// 页面监听统计--关闭详情页时的监测内容
    private String wemediaHonorImg;
    private String wemediaHonorName;
    private SummaryBean summary;//视频文章简介
    private String miniProgramPath;
    private boolean miniProgramStatus;
    private String downloadUrl;
    private VideoEventBean videoEventBean;
    private String wemediaDeclare;
    private String publishTime;//展示时间
    /**
     * Has no initializer, so it is null by default; getPlayMode returns "" in that case while
     * toString prints null.
     */
    private String playMode;
    private String wemediaRedirectTab;//自媒体页面直接调出相应tab
    private String transParams;//透传参数
    /**
     * Starts as "" rather than null, but setXtoken stores a null as given and getXtoken returns it
     * without mapping.
     */
    private String xtoken = "";//推荐统计用 xtoken

    /**
     * Both flags are false until their setters run; they are read through isCanInsertFull and
     * isInsertFlag.
     */
    private boolean canInsertFull;// 是否支持全屏插播广告
    private boolean insertFlag; // 是否支持插播广告

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getCommentDesc() {
        return commentDesc;
    }

    public void setCommentDesc(String commentDesc) {
        this.commentDesc = commentDesc;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }
    public String getWemediaFhtId() {
        return wemediaFhtId;
    }

    public void setWemediaFhtId(String wemediaFhtId) {
        this.wemediaFhtId = wemediaFhtId;
    }
    public boolean isMiniProgramStatus() {
        return miniProgramStatus;
    }

    public void setMiniProgramStatus(boolean miniProgramStatus) {
        this.miniProgramStatus = miniProgramStatus;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public String getGuid() {
        // TextUtils.isEmpty is true for both null and "", so the result is never null: a guid set
        // to null comes back as "".
        return !TextUtils.isEmpty(guid) ? guid : "";
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getStatisticID() {
        // The result is not cached, so each call recomputes it from the current guid, and a later
        // setGuid changes it while statisticID stays empty. For example, with statisticID "s1" the
        // result is "s1" whatever the guid is. With statisticID "" and guid "abc" it is
        // StatisticUtil.toVideoId("abc"). The raw guid field is passed on, so a guid set to null
        // reaches toVideoId as null.
        if (!TextUtils.isEmpty(statisticID)) {
            return statisticID;
        } else {
            return StatisticUtil.toVideoId(guid);
        }
    }

    public void setStatisticID(String statisticID) {
        this.statisticID = statisticID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        // Maps a null status to ""; any other value, such as "1" or "0", is returned as set.
        return !TextUtils.isEmpty(status) ? status : "";
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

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

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getrToken() {
        return rToken;
    }

    public void setrToken(String rToken) {
        this.rToken = rToken;
    }

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(long seekTime) {
        this.seekTime = seekTime;
    }

    public boolean isComplete() {
        // Starts false; the matching setter is setComplete.
        return isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public boolean isHideTread() {
        return hideTread;
    }

    public void setHideTread(boolean hideTread) {
        this.hideTread = hideTread;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(String adFrom) {
        this.adFrom = adFrom;
    }

    public String getAdClick() {
        return adClick;
    }

    public void setAdClick(String adClick) {
        this.adClick = adClick;
    }

    public String getAdPage() {
        return adPage;
    }

    public void setAdPage(String adPage) {
        this.adPage = adPage;
    }

    public String getAdBtn() {
        return adBtn;
    }

    public void setAdBtn(String adBtn) {
        this.adBtn = adBtn;
    }

    public ArrayList<String> getAdStart() {
        return adStart;
    }

    public void setAdStart(ArrayList<String> adStart) {
        this.adStart = adStart;
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getWemediaId() {
        return wemediaId;
    }

    public void setWemediaId(String wemediaId) {
        this.wemediaId = wemediaId;
    }

    public String getWemediaName() {
        return wemediaName;
    }

    public void setWemediaName(String wemediaName) {
        this.wemediaName = wemediaName;
    }

    public String getWemediaType() {
        return wemediaType;
    }

    public void setWemediaType(String wemediaType) {
        this.wemediaType = wemediaType;
    }

    public String getWemediaDesc() {
        return wemediaDesc;
    }

    public void setWemediaDesc(String wemediaDesc) {
        this.wemediaDesc = wemediaDesc;
    }

    public String getWemediaHeadPic() {
        return wemediaHeadPic;
    }

    public void setWemediaHeadPic(String wemediaHeadPic) {
        this.wemediaHeadPic = wemediaHeadPic;
    }

    public String getWemediaForbidFollow() {
        return wemediaForbidFollow;
    }

    public void setWemediaForbidFollow(String wemediaForbidFollow) {
        this.wemediaForbidFollow = wemediaForbidFollow;
    }

    public String getWemediaforbidJump() {
        return wemediaforbidJump;
    }

    public void setWemediaforbidJump(String wemediaforbidJump) {
        this.wemediaforbidJump = wemediaforbidJump;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public ArrayList<String> getVideoBegins() {
        return videoBegins;
    }

    public void setVideoBegins(ArrayList<String> videoBegins) {
        this.videoBegins = videoBegins;
    }

    public ArrayList<String> getVideoEnds() {
        return videoEnds;
    }

    public void setVideoEnds(ArrayList<String> videoEnds) {
        this.videoEnds = videoEnds;
    }

    public String getPageMonitorOpen() {
        return pageMonitorOpen;
    }

    public void setPageMonitorOpen(String pageMonitorOpen) {
        this.pageMonitorOpen = pageMonitorOpen;
    }

    public String getPageMonitorClose() {
        return pageMonitorClose;
    }

    public void setPageMonitorClose(String pageMonitorClose) {
        this.pageMonitorClose = pageMonitorClose;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public void setAsync_click(ArrayList<String> async_click) {
        this.async_click = async_click;
    }

    public String getWemediaHonorImg() {
        return wemediaHonorImg;
    }

    public void setWemediaHonorImg(String wemediaHonorImg) {
        this.wemediaHonorImg = wemediaHonorImg;
    }

    public String getWemediaHonorName() {
        return wemediaHonorName;
    }

    public void setWemediaHonorName(String wemediaHonorName) {
        this.wemediaHonorName = wemediaHonorName;
    }

    public VideoTagAdData getVideotagAdData() {
        return videotagAdData;
    }

    public void setVideotagAdData(VideoTagAdData videotagAdData) {
        this.videotagAdData = videotagAdData;
    }

    public String getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(String showDuration) {
        this.showDuration = showDuration;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public VideoEventBean getVideoEventBean() {
        return videoEventBean;
    }

    public void setVideoEventBean(VideoEventBean videoEventBean) {
        this.videoEventBean = videoEventBean;
    }

    public String getWemediaDeclare() {
        return wemediaDeclare;
    }

    public void setWemediaDeclare(String wemediaDeclare) {
        this.wemediaDeclare = wemediaDeclare;
    }

    public int getPreviewlength() {
        return previewLength;
    }

    public void setPreviewlength(int previewlength) {
        this.previewLength = previewlength;
    }

    public boolean isVideoAutoPlay() {
        return isVideoAutoPlay;
    }

    public void setVideoAutoPlay(boolean videoAutoPlay) {
        isVideoAutoPlay = videoAutoPlay;
    }

    public String getWemediaRedirectTab() {
        return wemediaRedirectTab;
    }

    public void setWemediaRedirectTab(String wemediaRedirectTab) {
        this.wemediaRedirectTab = wemediaRedirectTab;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Builds the text from the raw fields rather than the getters, so statisticID shows as stored,
     * possibly empty, and not the guid-derived value, and null fields print as null. Only part of
     * the fields appear: desc, isFrom, videoAds, adPos, xtoken, transParams, pageType and the two
     * insert flags, among others, are left out.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "guid='" + guid + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", status='" + status + '\'' +
                ", length='" + length + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", type='" + type + '\'' +
                ", columnName='" + columnName + '\'' +
                ", columnId='" + columnId + '\'' +
                ", praise='" + praise + '\'' +
                ", tread='" + tread + '\'' +
                ", playTimes='" + playTimes + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareCount='" + shareCount + '\'' +
                ", commentCount='" + commentCount + '\'' +
                ", commentsUrl='" + commentsUrl + '\'' +
                ", statisticID='" + statisticID + '\'' +
                ", path='" + path + '\'' +
                ", showType='" + showType + '\'' +
                ", refType='" + refType + '\'' +
                ", rToken='" + rToken + '\'' +
                ", payload='" + payload + '\'' +
                ", simId='" + simId + '\'' +
                ", tag='" + tag + '\'' +
                ", seekTime=" + seekTime +
                ", isComplete=" + isComplete +
                ", hideTread=" + hideTread +
                ", videoType='" + videoType + '\'' +
                ", adFrom='" + adFrom + '\'' +
                ", adClick='" + adClick + '\'' +
                ", adPage='" + adPage + '\'' +
                ", adBtn='" + adBtn + '\'' +
                ", videotagAdData=" + videotagAdData +
                ", showDuration='" + showDuration + '\'' +
                ", oid='" + oid + '\'' +
                ", pid='" + pid + '\'' +
                ", adStart=" + adStart +
                ", async_click=" + async_click +
                ", videoBegins=" + videoBegins +
                ", videoEnds=" + videoEnds +
                ", pageMonitorOpen='" + pageMonitorOpen + '\'' +
                ", pageMonitorClose='" + pageMonitorClose + '\'' +
                ", adImg='" + adImg + '\'' +
                ", adText='" + adText + '\'' +
                ", wemediaId='" + wemediaId + '\'' +
                ", wemediaName='" + wemediaName + '\'' +
                ", wemediaType='" + wemediaType + '\'' +
                ", wemediaDesc='" + wemediaDesc + '\'' +
                ", wemediaHeadPic='" + wemediaHeadPic + '\'' +
                ", wemediaHonorImg='" + wemediaHonorImg + '\'' +
                ", wemediaHonorName='" + wemediaHonorName + '\'' +
                ", wemediaDeclare='" + wemediaDeclare + '\'' +
                ", wemediaForbidFollow='" + wemediaForbidFollow + '\'' +
                ", wemediaforbidJump='" + wemediaforbidJump + '\'' +
                ", adapterType=" + adapterType + '\'' +
                ", miniProgramPath='" + miniProgramPath + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", miniProgramStatus=" + miniProgramStatus + '\'' +
                ", videoEventBean=" + videoEventBean + '\'' +
                ", publishTime=" + publishTime + '\'' +
                ", playMode=" + playMode +
                '}';
    }

    public String getShowFullIcon() {
        return showFullIcon;
    }

    public void setShowFullIcon(String showFullIcon) {
        this.showFullIcon = showFullIcon;
    }

    public boolean isSupportPreview() {
        return isSupportPreview;
    }

    public void setSupportPreview(boolean supportPreview) {
        isSupportPreview = supportPreview;
    }

    public StatisticUtil.StatisticPageType getPageType() {
        return pageType;
    }

    public void setPageType(StatisticUtil.StatisticPageType pageType) {
        this.pageType = pageType;
    }

    public String getPlayMode() {
        // Converts the default null into "", so an instance whose setPlayMode was never called
        // yields "".
        return playMode == null ? "" : playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public SummaryBean getSummary() {
        return summary;
    }

    public void setSummary(SummaryBean summary) {
        this.summary = summary;
    }

    public void setInsertFlag(boolean insertFlag) {
        this.insertFlag = insertFlag;
    }

    public boolean isInsertFlag() {
        return insertFlag;
    }

    public void setCanInsertFull(boolean canInsertFull) {
        this.canInsertFull = canInsertFull;
    }

    public boolean isCanInsertFull() {
        return canInsertFull;
    }

    public void setTransParams(String transParams) {
        this.transParams = transParams;
    }

    public String getTransParams() {
        return transParams;
    }

    public String getXtoken() {
        return xtoken;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
    }

    /**
     * The detail page's own values for the video: its description, where it was opened from, its
     * wemedia author, the pre-roll ads to play before it and the index of the next ad to play.
     */
    private String desc;
    private String isFrom;
    private WeMediaBean weMedia;
    private ArrayList<VideoAdData> videoAds;
    /**
     * Starts at 0, the first entry of videoAds; setAdPos stores any int without checking it
     * against the size of that list.
     */
    private int adPos;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIsFrom() {
        return isFrom;
    }

    public void setIsFrom(String isFrom) {
        this.isFrom = isFrom;
    }

    public WeMediaBean getWeMedia() {
        return weMedia;
    }

    public void setWeMedia(WeMediaBean weMedia) {
        this.weMedia = weMedia;
    }

    public ArrayList<VideoAdData> getVideoAds() {
        // Null until setVideoAds runs; the stored list itself is returned, so changes by the
        // caller show in this object.
        return videoAds;
    }

    public void setVideoAds(ArrayList<VideoAdData> videoAds) {
        this.videoAds = videoAds;
    }

    public int getAdPos() {
        return adPos;
    }

    public void setAdPos(int adPos) {
        this.adPos = adPos;
    }
}
