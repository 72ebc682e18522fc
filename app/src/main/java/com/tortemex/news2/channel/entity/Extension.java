package com.tortemex.news2.channel.entity;

import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.statistics.PageStatisticBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "link" of a feed item: where a click goes (type and url or document id) and what the
 * target page needs on the way (statistics, ad report urls, video and app download data).
 * Parsed from the feed JSON by field name; the m-prefixed fields are only set by the app.
 */
public class Extension implements Serializable, Cloneable {

    private static final long serialVersionUID = -3104817925510731227L;

    private String type;
    private String url;
    private String weburl;
    private String documentId;
    private String staticId;
    private String guid;
    private String title;
    private String thumbnail;
    private String introduction;
    private String content;
    private String category;
    private String vid;
    private String mp4;
    private String previewurl;
    private String videourl;
    private String videopage;
    private String videoAdLength;
    private String playMode;
    private String openType;
    private String origin;
    private String oid;
    private String pid;
    private String praisecount;
    private String praiseurl;
    private String commentsAll;
    private String transParams;
    private String topicUrl;
    private String apppage;
    private String dplUrl;
    private String userName;
    private String path;
    private String appname;
    private String appdownload;
    private String android_downloadurl;
    private String loadingurl;
    private String gdtAdDownloadUrl;
    private String redirectDesp;
    private String bannerurl;
    private String stoptext;
    private String stopimageURL;
    private String stopurl;
    private String pagemonitor_open;
    private String pagemonitor_close;
    private ArrayList<String> pvurl;
    private ArrayList<String> async_click;
    private ArrayList<String> async_download;
    private ArrayList<String> async_downloadCompletedurl;
    private ArrayList<String> maph5_async_click;
    private ArrayList<String> video_begin;
    private ArrayList<String> video_end;
    private PhVideoUnit phVideo;

    /**
     * Set by the app before a page opens, never sent by the server.
     */
    private boolean directToComment;
    private String mCommentURL;
    private String mCommentID;
    private String mSubjectId;
    private String mPlayState;
    private long mCurrentPlayMillis;
    private String mLocalID;
    private String mLocalType;
    private String mIsWebLive;
    private String mUserID;
    private int pullUpNum;
    private ArrayList<ChannelItemBean> playingVideos;
    private AdClickPositionRecorder adClickPositionRecorder;
    private PageStatisticBean pageStatisticBean = new PageStatisticBean();

    public Extension() {
    }

    /**
     * A shallow copy: lists and the statistic bean are shared with this link.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The link of a collected item: its document id, type, url, title and thumbnail.
     */
    public Extension(CollectionBean bean) {
        this.documentId = bean.getDocid();
        this.guid = bean.getGuid();
        this.type = bean.getType();
        this.url = bean.getUrl();
        this.title = bean.getTitle();
        this.thumbnail = bean.getThumbnail();
    }

    /**
     * The short-video page plays only this item.
     */
    public void replacePlayingVideoItem(ChannelItemBean item) {
        ArrayList<ChannelItemBean> list = new ArrayList<>();
        list.add(item);
        this.playingVideos = list;
    }

    /**
     * The short-video page plays through a copy of these items.
     */
    public void replacePlayingVideos(ArrayList<ChannelItemBean> items) {
        this.playingVideos = items == null ? new ArrayList<ChannelItemBean>() : new ArrayList<>(items);
    }

    public ArrayList<ChannelItemBean> getPlayingVideos() {
        return playingVideos;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getMp4() {
        return mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public String getPreviewurl() {
        return previewurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideopage() {
        return videopage;
    }

    public String getVideoAdLength() {
        return videoAdLength;
    }

    public String getPlayMode() {
        return playMode;
    }

    public String getOpenType() {
        return openType;
    }

    public String getOrigin() {
        return origin;
    }

    public String getOid() {
        return oid;
    }

    public String getPid() {
        return pid;
    }

    public String getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(String praisecount) {
        this.praisecount = praisecount;
    }

    public String getPraiseurl() {
        return praiseurl;
    }

    public String getCommentsAll() {
        return commentsAll;
    }

    public void setCommentsAll(String commentsAll) {
        this.commentsAll = commentsAll;
    }

    public String getTransParams() {
        return transParams;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public String getApppage() {
        return apppage;
    }

    public String getDplUrl() {
        return dplUrl;
    }

    public void setDplUrl(String dplUrl) {
        this.dplUrl = dplUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAppname() {
        return appname;
    }

    public String getAppdownload() {
        return appdownload;
    }

    public String getAndroid_downloadurl() {
        return android_downloadurl;
    }

    public String getLoadingurl() {
        return loadingurl;
    }

    public String getGdtAdDownloadUrl() {
        return gdtAdDownloadUrl;
    }

    public void setGdtAdDownloadUrl(String gdtAdDownloadUrl) {
        this.gdtAdDownloadUrl = gdtAdDownloadUrl;
    }

    public String getRedirectDesp() {
        return redirectDesp;
    }

    public String getBannerurl() {
        return bannerurl;
    }

    public String getStoptext() {
        return stoptext;
    }

    public String getStopimageURL() {
        return stopimageURL;
    }

    public String getStopurl() {
        return stopurl;
    }

    public String getPagemonitor_open() {
        return pagemonitor_open;
    }

    public void setPagemonitor_open(String pagemonitor_open) {
        this.pagemonitor_open = pagemonitor_open;
    }

    public String getPagemonitor_close() {
        return pagemonitor_close;
    }

    public void setPagemonitor_close(String pagemonitor_close) {
        this.pagemonitor_close = pagemonitor_close;
    }

    public ArrayList<String> getPvurl() {
        return pvurl;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public void setAsync_click(ArrayList<String> async_click) {
        this.async_click = async_click;
    }

    public ArrayList<String> getAsync_download() {
        return async_download;
    }

    public void setAsync_download(ArrayList<String> async_download) {
        this.async_download = async_download;
    }

    public ArrayList<String> getAsync_downloadCompletedurl() {
        return async_downloadCompletedurl;
    }

    public void setAsync_downloadCompletedurl(ArrayList<String> async_downloadCompletedurl) {
        this.async_downloadCompletedurl = async_downloadCompletedurl;
    }

    public ArrayList<String> getMaph5_async_click() {
        return maph5_async_click;
    }

    public ArrayList<String> getVideo_begin() {
        return video_begin;
    }

    public ArrayList<String> getVideo_end() {
        return video_end;
    }

    public PhVideoUnit getPhVideo() {
        return phVideo;
    }

    public void setPhVideo(PhVideoUnit phVideo) {
        this.phVideo = phVideo;
    }

    public boolean isDirectToComment() {
        return directToComment;
    }

    public void setDirectToComment(boolean directToComment) {
        this.directToComment = directToComment;
    }

    public String getmCommentURL() {
        return mCommentURL;
    }

    public void setmCommentURL(String mCommentURL) {
        this.mCommentURL = mCommentURL;
    }

    public void setmCommentID(String mCommentID) {
        this.mCommentID = mCommentID;
    }

    public String getmSubjectId() {
        return mSubjectId;
    }

    public void setmSubjectId(String mSubjectId) {
        this.mSubjectId = mSubjectId;
    }

    public String getmPlayState() {
        return mPlayState;
    }

    public void setmPlayState(String mPlayState) {
        this.mPlayState = mPlayState;
    }

    public long getmCurrentPlayMillis() {
        return mCurrentPlayMillis;
    }

    public void setmCurrentPlayMillis(long mCurrentPlayMillis) {
        this.mCurrentPlayMillis = mCurrentPlayMillis;
    }

    public String getmLocalID() {
        return mLocalID;
    }

    public void setmLocalID(String mLocalID) {
        this.mLocalID = mLocalID;
    }

    public String getmLocalType() {
        return mLocalType;
    }

    public void setmLocalType(String mLocalType) {
        this.mLocalType = mLocalType;
    }

    public String getmIsWebLive() {
        return mIsWebLive;
    }

    public void setmIsWebLive(String mIsWebLive) {
        this.mIsWebLive = mIsWebLive;
    }

    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public int getPullUpNum() {
        return pullUpNum;
    }

    public void setPullUpNum(int pullUpNum) {
        this.pullUpNum = pullUpNum;
    }

    public AdClickPositionRecorder getAdClickPositionRecorder() {
        return adClickPositionRecorder;
    }

    public void setAdClickPositionRecorder(AdClickPositionRecorder adClickPositionRecorder) {
        this.adClickPositionRecorder = adClickPositionRecorder;
    }

    public PageStatisticBean getPageStatisticBean() {
        return pageStatisticBean;
    }

    public void setPageStatisticBean(PageStatisticBean pageStatisticBean) {
        this.pageStatisticBean = pageStatisticBean;
    }
}
