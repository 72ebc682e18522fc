/*
 * Holds one row of a channel news list, which may be an article, video, ad, topic card, search
 * result or a container for further rows, and decides which adapter view type draws it.
 * getAdapterType reads the style's view and viewType strings together with the item's type string,
 * falls back to TYPE_ERROR_AD when adError is set, and otherwise to getOldAdapterType, which looks
 * at type alone. Many getters turn absent data into safe defaults: null lists become empty lists,
 * null strings become "" or "0", and a null style becomes ChannelStyle.EMPTY_STYLE, so renderers
 * need fewer null checks. For ad rows, copyAdsLink copies the tracking URLs from the link
 * Extension into the item's own fields and repeats this down the relation list, and getWebAdData
 * packs the same link data into a JSON object. Child rows of the same class sit in relation,
 * newslist, docs, flow, sliderContent and marqueeList, so a single row can carry a whole sub-list.
 */
package com.tortemex.news2.channel.entity;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.BigTopicAdBean;
import com.tortemex.news2.bean.ChannelFreshComment;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.ProgramItemBean;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.SummaryBean;
import com.tortemex.news2.bean.SurveyList;
import com.tortemex.news2.bean.TalkThemeInfo;
import com.tortemex.news2.bean.ThemeLabelBean;
import com.tortemex.news2.bean.TopLabelBean;
import com.tortemex.news2.bean.TopicMenu;
import com.tortemex.news2.bean.TopicSubject;
import com.tortemex.news2.bean.module_list.ListItemDataWrapper;
import com.tortemex.news2.plutus.core.model.bean.AdIcon;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdIdTracker;
import unnamed.AppConfig;
import unnamed.AdapterItem;
import unnamed.ChannelItemRenderUtil;
import unnamed.IfengLogger;
import unnamed.TimeUtils;

/**
 * Implements AdapterItem so that list adapters can ask each row for getAdapterType. It is
 * Serializable so a whole row, with its nested child rows, can be passed on in one piece; the
 * transient mTopicMenuContent field is left out of that.
 */
public class ChannelItemBean extends ListItemDataWrapper implements AdapterItem, Serializable {

    /**
     * View names. getAdapterType and getLineViewType compare them with style.getView(). A view
     * that matches no branch there falls through to the adError check and then to
     * getOldAdapterType.
     */
    public static final String ADBIGIMG_24 = "adtwbigimg";
    public static final String ADV_NEW_LARGE = "newlarge";
    public static final String BIGIMG_24 = "twbigimg";
    public static final String BIGIMG_LBS = "bigimg_lbs";
    public static final String BIGVIDEOIMG_24 = "twvideobigimg";
    public static final String BIG_IMAGE_DYNAMIC = "bigimg_dynamic";
    public static final String BIG_IMG = "bigimg";
    public static final String BIG_TOPIC = "bigtopic";
    public static final String CHANNEL = "channel";
    public static final String DOWN_LOAD = "download";
    public static final String ENTRY = "entry";
    public static final String ENTRYIMG = "entryimg";
    public static final String FAST_MESSAGE_SCROLL = "fastmessagescroll";
    public static final String FAST_MESSAGE_SCROLL_2 = "fastmessagescroll2";
    public static final String FAST_MESSAGE_SCROLL_3 = "fastmessagescroll3";
    public static final String HOTSPOT_TITLEIMG = "hotspottitleimg";
    public static final String HOTWORD = "hotword";
    public static final String HOT_SPOT = "hotspot";
    public static final String HOT_SPOT2 = "hotspot2";
    public static final String HOT_SPOT_FIRST = "hotspotfirst";
    public static final String HOT_SPOT_LIST = "hotspotlist";
    public static final String HOT_SPOT_MODULE_LIST = "hotspotmodulelist";
    public static final String Hour24_TYPE_MARQUEE_IMG_TITLE = "marqueeimgtitle";
    public static final String Hour24_TYPE_MARQUEE_TITLE = "marqueetitle";
    public static final String LARGE_APP_AD = "largeApp";
    public static final String LARHR_BANNER = "largebanner";
    public static final String LIST_FOCUS_SLIDER = "focusslider";
    public static final String MARQUEE = "marquee";
    public static final String NEW_VIDEO = "newvideo";
    public static final String ORIGINAL = "original";
    public static final String PACKETFRAME = "packetframe";
    public static final String PHVIDEO = "phvideo";
    public static final String PUSH_SETTING = "push";
    public static final String RELATIONS_NEWMERGE = "newmerge";
    public static final String SINGLETITLE_24 = "twsingletitle";
    public static final String SINGLEZMT = "singlezmt";
    public static final String SINGLE_IMG = "singleimg";
    public static final String SINGLE_TITLE = "singletitle";
    public static final String SINGLE_TITLE_SHORT = "singletitleshort";
    public static final String SINGLE_TITLE_V2 = "singletitlev2";
    public static final String SLIDEIMG_PREVIEW = "previewImages";
    public static final String SLIDE_IMAGE = "slideimg";
    public static final String SLIDE_IMAGE2 = "slideimg2";
    public static final String SOLE_COLUMN = "solecolumn";
    public static final String SOLE_NEWS_LIST = "solenewslist";
    public static final String SQUARE_STYLE = "squarestyle";
    /**
     * Returned by getTypeShowType: 1 when type is the advert abbreviation and 0 for everything
     * else.
     */
    public static final int STYLE_TYPE_AD = 1;
    public static final int STYLE_TYPE_NORMAL = 0;
    public static final String SURVEY = "survey";
    public static final String SWITCH_LARGE = "switchLarge";
    public static final String TEXTIMGVIDEO_24 = "twtitlevideoimg";
    public static final String TEXTIMG_24 = "twtitletextimg";
    public static final String TITLE_IMAGE = "titleimg";
    public static final String TITLE_IMG_RIGHT = "titleimg_right";
    public static final String TOPIC_BANNER_ADV = "topicbanneradv";
    public static final String TOPIC_BOTTOM_BANNER = "banner";
    public static final String TOPIC_LOAD_MORE = "topicloadmore";
    public static final String TOPIC_MORE = "topicmore";
    public static final String TOPIC_TITLE = "topictitle";
    public static final String TOP_ADVERT = "topadvert";
    public static final String TRANSPARENT = "heightimg";
    /**
     * Adapter view type numbers returned by getAdapterType and getOldAdapterType. The largest
     * value listed is 73, one below TYPE_COUNT, which is 74.
     */
    public static final int TYPE_24HOURS_NEWS = 43;
    /**
     * Compared with the item's type field, not with the style's view name. getTypeAd exposes it as
     * a static accessor.
     */
    public static final String TYPE_AD = "advert";
    public static final int TYPE_ADV_BIG_IMG = 8;
    public static final int TYPE_ANIM_ADV_BIG_IMG = 65;
    public static final int TYPE_APP_LOAD_AD = 4;
    public static final int TYPE_BEAUTY = 3;
    public static final int TYPE_CHECK_MORE = 50;
    public static final int TYPE_COUNT = 74;
    public static final int TYPE_DOC_RELATIVE_AD_BIG_IMG = 62;
    public static final int TYPE_DOC_RELATIVE_AD_SLIDE = 61;
    public static final int TYPE_DOC_RELATIVE_NORMAL = 59;
    public static final int TYPE_DOC_RELATIVE_SINGLE_TITLE = 60;
    public static final int TYPE_ERROR_AD = 22;
    public static final int TYPE_FAST_MESSAGE_SCROLL = 36;
    public static final int TYPE_FAST_MESSAGE_SCROLL_2 = 40;
    public static final int TYPE_FAST_MESSAGE_SCROLL_3 = 51;
    public static final int TYPE_FOCUS_SLIDER = 9;
    public static final int TYPE_HEADER_ICON_TITLE = 69;
    public static final int TYPE_HORIZONTAL_LIST_ITEM = 14;
    public static final int TYPE_HORIZONTAL_SHORT_VIDEO_ITEM = 63;
    public static final int TYPE_HOTSPOT_TITLEIMG = 31;
    public static final int TYPE_HOT_SPOT = 30;
    public static final int TYPE_HOT_SPOT2 = 49;
    public static final int TYPE_HOT_SPOT2_SMALL = 64;
    public static final int TYPE_HOT_SPOT_INNER_MODULE_LIST = 34;
    public static final int TYPE_LARGE_APP_AD = 44;
    public static final int TYPE_LARGE_BANNER = 52;
    public static final int TYPE_NEW_VIDEO_ADVERT = 23;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_RECOMMEND_LABEL = 18;
    public static final int TYPE_RECOMMEND_POSITION = 20;
    public static final int TYPE_RELATIONS_MERGE = 47;
    public static final int TYPE_SEARCH_CHANNEL_ITEM = 55;
    public static final int TYPE_SEARCH_HOTWORD = 54;
    public static final int TYPE_SEARCH_ORGIN_ITEM = 53;
    public static final int TYPE_SEARCH_PAGE_ENTRY = 37;
    public static final int TYPE_SEARCH_WEMEDIA_ITEM = 56;
    public static final int TYPE_SINGLE_IMG = 32;
    public static final int TYPE_SINGLE_TITLE = 26;
    public static final int TYPE_SINGLE_TITLE_TOP = 48;
    public static final int TYPE_SLIDE = 1;
    public static final int TYPE_SLIDEIMG_PREVIEW = 29;
    /**
     * TYPE_SMALL and TYPE_THICK are viewType values. In getAdapterType they choose the compact
     * doc-relative variants and the square variants of a view. TYPE_SMALL is private, and
     * getTypeSmall is its only accessor.
     */
    private static final String TYPE_SMALL = "small";
    public static final int TYPE_SOLE_MARQUEE = 39;
    public static final int TYPE_SPLASH_VIDEO_AD_IN_LIST = 45;
    public static final int TYPE_SQUARE_BIG_IMG = 71;
    public static final int TYPE_SQUARE_NORMAL = 72;
    public static final int TYPE_SQUARE_SINGLE_TITLE = 73;
    public static final int TYPE_SQUARE_SLIDE = 70;
    public static final int TYPE_SURVEY = 68;
    public static final int TYPE_SWITCH_LARGE_AD = 46;
    public static final int TYPE_TEXT_LIVE_VIDEOBIGIMG = 24;
    private static final String TYPE_THICK = "thick";
    public static final int TYPE_TIMELINE = 13;
    public static final int TYPE_TITLE_IMG_RIGHT = 28;
    public static final int TYPE_TOPIC = 15;
    public static final int TYPE_TOPIC_BANNER_ADV = 16;
    public static final int TYPE_TOPIC_LOAD_MORE = 33;
    public static final int TYPE_TOPIC_TITLE = 10;
    public static final int TYPE_TRANSPARENT_AD = 25;
    public static final int TYPE_TV_BIG_IMG = 19;
    public static final int TYPE_VIDEO = 12;
    public static final int TYPE_VIDEO_ADV_NEW_LARGE = 27;
    public static final int TYPE_VIDEO_AD_BIG_IMG = 38;
    public static final int TYPE_VIDEO_BIG_IMG = 21;
    public static final int TYPE_VIDEO_BIG_IMG_PREVIEW = 57;
    public static final int TYPE_VIDEO_CHANNEL_ADVERT = 41;
    public static final int TYPE_VIDEO_IMMERSION_BIG_IMG = 66;
    public static final int TYPE_VIDEO_IMMERSION_ITEM = 58;
    public static final int TYPE_VIDEO_SHORT_IMG = 42;
    public static final int TYPE_VIDEO_SHORT_PLAY = 67;
    public static final int TYPE_VIDEO_SMALL_AD = 35;
    public static final int TYPE_WBCOMMIT_ITEM = 11;
    public static final int TYPE_WB_COMMITV_VIDEO_BIG_IMG = 6;
    public static final int TYPE_WEBURL = 7;
    public static final int TYPE_WRITER = 5;
    public static final String USER_BIND = "bindPhone";
    public static final String USER_INFO_PAGE = "userInfoPage";
    public static final String VIDEOAD_DOWNLOAD = "videoad_download";
    public static final String VIDEOAD_H5 = "videoad_h5";
    public static final String VIDEOSHORTLIST = "videoshortlist";
    public static final String VIDEOSHORTLIST2 = "videoshortlist2";
    public static final String VIDEO_AD_CUSTOM = "video_custom";
    public static final String VIDEO_BIG_IMG = "videobigimg";
    public static final String VIDEO_CHANNEL_ADVERT = "videotab";
    public static final String VIDEO_IMMERSION = "videoimmersion";
    public static final String VIDEO_IMMERSION_BIG_IMAGE = "videoimmersionbigimg";
    public static final String VIDEO_PORTRAIT = "1";
    public static final String VIDEO_SHORT_IMG = "videoshortimg";
    public static final String VIDEO_SHORT_PLAY = "videoshortplay";
    public static final String VIDEO_SMALL_AD = "vertical";
    public static final String VIDEO_WEB_AD_DOWNLOAD = "videoapp";
    public static final String VIDEO_WEB_AD_H5 = "newvideoh5";
    public static final String VIEW_SOLE_MARQUEE = "solemarquee";
    public static final String VIEW_SOLE_MARQUEE_LIST = "soleMarqueeList";
    public static final String View_WB_COMMIT_VIDEO_BIG_IMG = "wbcommitvideobigimg";
    public static final String WB_COMMIT_BIGIMG = "wbcommitbigimg";
    public static final String WB_NINEBLOCK = "wbnineblock";
    public static final String WB_SIGLETEXT = "wbsingletext";
    public static final String WB_TEXTIMG = "wbtextimg";
    public static final String WEBURL = "weburl";
    public static final String WE_MEDIA = "wemedia";
    public static final String ZMT_LIST = "zmtlist";

    /**
     * A fixed serialVersionUID means Java serialization identifies this class by this number, not
     * by a hash computed from its current fields.
     */
    private static final long serialVersionUID = 3261932987643937516L;
    protected String orderNum;
    protected String updateTime;
    protected String Cateid;
    protected String Catename;
    private ProgramItemBean FascinatingTidbits;//专栏看点集合
    protected String Logo;
    protected String shareTitle;
    protected String Description;
    protected String title;
    private SummaryBean summary;
    private TopLabelBean topLabel;//topLabel：标签
    /**
     * Public, but getPhvideo creates it on first read. Code that reads the field directly can
     * still see null.
     */
    public PhVideoUnit phvideo;
    private String[] label;
    private String isUpDown;
    private String name;
    private String api;
    private String titleIcon;// 帖子标题图标
    private String comments;
    private String online;// 参加人数
    private String content;
    private TopicSubject topicSubject; // 专题属性
    private String followid;
    private String logo;
    private String desc;

    private String localType;
    private String localId;
    /**
     * Where the list item was loaded from (a BLT_TYPE name), reported as the opened page's blt.
     */
    private String blt;
    /**
     * Which related list of an article the item came from ("editor_article", "relateDocs").
     */
    private String docRelationFromType;

    private String focusAlgorChannel;
    /**
     * Starts as an empty list. setRelation can replace it with null, and getRelation guards
     * against that case.
     */
    private List<ChannelItemBean> relation = new ArrayList<>();
    /**
     * Transient, so serialization skips it; a deserialized copy has null here.
     */
    private transient TopicMenu mTopicMenuContent;
    private boolean isAd = false;
    private AdMaterial mCarouselAdvContent;// 广告物料信息
    private String adId; // 广告物料id
    /**
     * pvurls and async_click are overwritten by copyAdsLink with the lists taken from link, so
     * they end up sharing those list objects.
     */
    private ArrayList<String> pvurls; // 展现监控
    private ArrayList<String> adpvurl; // 广告的展现监控
    private ArrayList<String> async_click = new ArrayList<>(); // 点击监控
    private String tip;
    private String startTimeStr; // 开始时间
    private String channelName; // 频道名称
    private String url;
    private String jumptitle; // 跳转标题
    private String advShowType; // 类型
    private String advShowWeight; // the ad material's show weight (DetailView, ChannelPositionAds copy it)
    private String adVertorial; // the ad material's advertorial mark
    /**
     * How a live item shows: "2" in the live channel, "1" elsewhere (ChannelNewAdapter sets it).
     */
    private String showType;
    /**
     * Marks the local channel's weather slide among its focus pictures (LocalChannelFragment).
     */
    private boolean weatherTag;
    /**
     * Can be null. getStyle substitutes EMPTY_STYLE, but getAdapterType, getLineViewType and the
     * other view checks test this field directly.
     */
    private ChannelStyle style;
    /**
     * Starts as "" rather than null.
     */
    protected String query = "";
    private int weight;
    private String commentsUrl;
    private String follow_status;
    private boolean isExtended;
    private String channel;
    private int index;
    private boolean isRelatedVideo = false;
    private String shareCount;
    private String like;
    // 是否喜欢
    private boolean isLiker;
    private String description; //专栏描述
    private String btn; // 订阅按钮文字
    private String msg; //关注文字
    private String recomToken;
    private String xtoken;
    private String topicId;
    private String payload;
    private String adEngine;
    private String adError;
    private String adPositionId;
    private BigTopicAdBean advertmsg;
    private String appDownloadUrl;
    private String appSource;
    private String bannerTitle;
    private String bannerUrl;
    /**
     * Only its showNewNum is read, and getShowNewNum parses it.
     */
    private BigTopic bigtopic;
    private String bs;
    private TopLabelBean columnLabel;
    private String columnLogo;
    private String columnName;
    private Extension commentLink;
    private String commentsall;
    private ArrayList<ChannelFreshComment> commentsdetail;
    private ImageClickEvent currentImgEvent;
    private ArrayList<String> downloadCompletedurl;
    private String duration;
    private List<ChannelItemBean> flow;
    private String frameRGB;
    private String guests;
    private String h5text;
    private boolean hasAudio;
    private boolean hasClick;
    private boolean hasLiveStream;
    private boolean hasSlide;
    private boolean hasVideo;
    private TopLabelBean hotLabel;
    private AdIcon icon;
    private String id;
    private List<ImageClickEvent> imgEvents;
    private boolean insertFullVideoFlag;
    private String intro;
    private boolean isFirstPageAdv;
    private boolean isMarquee;
    private boolean isRecommendPos;
    private ProgramItemBean item;
    private ArrayList<Extension> links;
    private LiveExtBean liveExt;
    private String mAdVideoUrl;
    private String mArithmeticRecTimeStr;
    private String mPageRef;
    private String more;
    private String navigationIcon;
    private String navigationTitle;
    private int notShowDislikeReason;
    private String pid;
    private String praise;
    private String pv;
    private RecommendChannel recommendChannel;
    private String reftype;
    private String remark;
    private String shareUrl;
    /**
     * Only the exact string "1" turns the top tag on; see isShowTopTag.
     */
    public String showTopTag;
    private String simId;
    private String source;
    private String staticId;
    private String statisticTag;
    private String styleType;
    private ChannelItemBean subItem;
    private String subTitle;
    private SubscribeBean subscribe;
    private ArrayList<String> tag;
    private ThemeLabelBean themeLabel;
    private TalkThemeInfo theme; // a talk-theme row's intro and top comments (NormalThemeLayout)
    private String thumbnail;
    private String thumbnailDynamic;
    private String thumbnailpic;
    private String type;
    private CommunityUserInfo userInfo;
    private String videoAdCheckDetailUrl;
    private String videoAdLength;
    private String videoStatisticUrl;
    private SurveyList vote;
    private String weburl;
    private String wordThumbnail;
    private ArrayList<ChannelItemBean> newslist = new ArrayList<>();
    private ArrayList<ChannelItemBean> docs = new ArrayList<>();
    /**
     * Starts as "". The DocUnit constructor overwrites it with whatever the unit's meta gives.
     */
    private String documentId = "";
    private boolean isArithmeticRecNews = false;
    private boolean needMoreAd = false;
    private boolean isTopNews = false;
    private ArrayList<AdMaterial> adMaterials = new ArrayList<>();
    private ArrayList<ChannelItemBean> sliderContent = new ArrayList<>();
    private ArrayList<ChannelItemBean> marqueeList = new ArrayList<>();
    private List<List<ChannelItemBean>> newMarqueeList = new ArrayList<>();
    private ArrayList<ChannelItemBean> wordList = new ArrayList<>();
    private boolean isInsert = false;
    private boolean isShowYYYYMMDD = false;
    private boolean isInserted = false;
    /**
     * Starts as an empty Extension. getLink rebuilds it if setLink stored null, but copyAdsLink
     * and getWebAdData read the field directly and skip their work when it is null.
     */
    private Extension link = new Extension();
    private String typeName = "";
    private ArrayList<String> async_download = new ArrayList<>();
    /**
     * Stays -1 until setStatisticPostion is called.
     */
    private int statisticPostion = -1;
    private boolean webAdDataLoaded = false;
    private int hotClickPosition = 0;

    /**
     * Leaves every field at its initialiser: empty lists for the collections, "" for documentId
     * and query, and an empty Extension in link.
     */
    public ChannelItemBean() {
    }

    /**
     * Copies only the document id, title and comment count, and only when both the unit and its
     * body are non-null. With a null unit or body, the row keeps its defaults, so documentId stays
     * "".
     */
    public ChannelItemBean(DocUnit unit) {
        if (unit != null && unit.getBody() != null) {
            setDocumentId(unit.getDocumentIdfromMeta());
            setTitle(unit.getBody().getTitle());
            setCommentsall(unit.getCommentAll());
        }
    }

    /**
     * Returns this object itself, so wrapper code that unwraps the item gets the same instance.
     */
    @Override
    public ChannelItemBean getChannelItemBean() {
        return this;
    }

    public SummaryBean getSummary() {
        return summary;
    }

    public void setSummary(SummaryBean summary) {
        this.summary = summary;
    }

    public TopLabelBean getTopLabel() {
        return topLabel;
    }

    public void setTopLabel(TopLabelBean topLabel) {
        this.topLabel = topLabel;
    }

    /**
     * Creates and stores an empty PhVideoUnit on first call, so callers never get null. Later
     * calls return that same instance until setPhvideo replaces it.
     */
    public PhVideoUnit getPhvideo() {
        if (phvideo == null) {
            phvideo = new PhVideoUnit();
        }
        return phvideo;
    }

    public void setPhvideo(PhVideoUnit phvideo) {
        this.phvideo = phvideo;
    }

    public String[] getLabel() {
        return label;
    }

    public void setLabel(String[] label) {
        this.label = label;
    }

    public String getIsUpDown() {
        return isUpDown;
    }

    public String getName() {
        return name;
    }

    public String getApi() {
        return api;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getOnline() {
        return online;
    }

    public String getContent() {
        return content;
    }

    public TopicSubject getTopicSubject() {
        return topicSubject;
    }

    public void setTopicSubject(TopicSubject topicSubject) {
        this.topicSubject = topicSubject;
    }

    public String getFollowid() {
        return followid;
    }

    public String getLogo() {
        return logo;
    }

    public String getDesc() {
        return desc;
    }

    public String getLocalType() {
        return localType;
    }

    public String getLocalId() {
        return localId;
    }

    public String getFocusAlgorChannel() {
        return focusAlgorChannel;
    }

    /**
     * Returns the live list, so adding to it changes this row. When the field is null, it returns
     * Collections.emptyList(), which is immutable, so add() on that result throws
     * UnsupportedOperationException.
     */
    @NonNull
    public List<ChannelItemBean> getRelation() {
        if (relation != null) {
            return relation;
        }
        return Collections.emptyList();
    }

    public void setRelation(ArrayList<ChannelItemBean> relation) {
        this.relation = relation;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public ArrayList<AdMaterial> getAdMaterials() {
        return adMaterials;
    }

    public void setAdMaterials(ArrayList<AdMaterial> adMaterials) {
        this.adMaterials = adMaterials;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    /**
     * A null or non-numeric praise counts as 0, so it becomes "1". "12" becomes "13". The count is
     * always stored back as a plain decimal string.
     */
    public void addPraise() {
        int praiseCount = 0;
        try {
            praiseCount = Integer.parseInt(praise);
        } catch (Exception e) {
        }
        praiseCount += 1;
        setPraise(String.valueOf(praiseCount));
    }

    /**
     * Lowers the count only while it is above zero. "5" becomes "4", "0" stays "0", and a null or
     * non-numeric praise is left exactly as it was, because nothing is written back in that case.
     */
    public void subPraise() {
        int praiseCount = 0;
        try {
            praiseCount = Integer.parseInt(praise);
        } catch (Exception e) {
        }
        if (praiseCount > 0) {
            praiseCount -= 1;
            setPraise(String.valueOf(praiseCount));
        }
    }

    public void setInsert(boolean isInsert) {
        this.isInsert = isInsert;
    }

    public boolean isInsert() {
        return isInsert;
    }

    public void setInserted(boolean isInserted) {
        this.isInserted = isInserted;
    }

    public boolean isInserted() {
        return isInserted;
    }

    public TopicMenu getmTopicMenuContent() {
        return mTopicMenuContent;
    }

    public void setmTopicMenuContent(TopicMenu mTopicMenuContent) {
        this.mTopicMenuContent = mTopicMenuContent;
    }

    public boolean isNeedMoreAd() {
        return needMoreAd;
    }

    public void setNeedMoreAd(boolean needMoreAd) {
        this.needMoreAd = needMoreAd;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJumptitle() {
        return jumptitle;
    }

    public void setJumptitle(String jumptitle) {
        this.jumptitle = jumptitle;
    }

    public String getAdvShowType() {
        return advShowType;
    }

    public void setAdvShowType(String advShowType) {
        this.advShowType = advShowType;
    }

    public void setAdvShowWeight(String advShowWeight) {
        this.advShowWeight = advShowWeight;
    }

    public void setAdVertorial(String adVertorial) {
        this.adVertorial = adVertorial;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public boolean isWeatherTag() {
        return weatherTag;
    }

    public void setWeatherTag(boolean weatherTag) {
        this.weatherTag = weatherTag;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }

    public boolean isExtended() {
        return isExtended;
    }

    public void setExtended(boolean isExtended) {
        this.isExtended = isExtended;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isRelatedVideo() {
        return isRelatedVideo;
    }

    public void setRelatedVideo(boolean isRelatedVideo) {
        this.isRelatedVideo = isRelatedVideo;
    }

    /**
     * 转发的数量
     *
     * @return
     */
    public int getShareCount() {
        if (!TextUtils.isEmpty(shareCount)) {
            try {
                return Integer.parseInt(shareCount.trim());
            } catch (Exception e) {
                return 0;
            }

        } else {
            return 0;
        }
    }

    /**
     * 喜欢的数量
     *
     * @return
     */
    public String getLikeNumStr() {
        if (!TextUtils.isEmpty(like)) {
            return like.trim();
        }

        return "0";
    }

    public void setLikeNumStr(String like) {
        this.like = like;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public AdMaterial getCarouselAdvContent() {
        return mCarouselAdvContent;
    }

    public void setCarouselAdvContent(AdMaterial mCarouselAdvContent) {
        this.mCarouselAdvContent = mCarouselAdvContent;
    }

    public ArrayList<String> getPvurls() {
        return pvurls;
    }

    public void setPvurls(ArrayList<String> pvurls) {
        this.pvurls = pvurls;
    }

    public ArrayList<String> getAdpvurl() {
        return adpvurl;
    }

    public void setAdpvurl(ArrayList<String> adpvurl) {
        this.adpvurl = adpvurl;
    }

    /**
     * Returns the style's tag string, or null when no style is set. getTypeName uses it as its
     * last fallback.
     */
    public String getTagResId() {
        if (style != null) {
            return style.getTag();
        } else {
            return null;
        }
    }

    public String getThumbnailpic() {
        return thumbnailpic;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String url) {
        this.thumbnail = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String media) {
        this.source = media;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isHasSlide() {
        return hasSlide;
    }

    public void setHasSlide(boolean hasSlide) {
        this.hasSlide = hasSlide;
    }

    public boolean isHasLiveStream() {
        return hasLiveStream;
    }

    public void setHasLiveStream(boolean hasLiveStream) {
        this.hasLiveStream = hasLiveStream;
    }

    /**
     * Never returns null; when no style is set, callers get the shared EMPTY_STYLE.
     */
    public ChannelStyle getStyle() {
        return style == null ? ChannelStyle.EMPTY_STYLE : style;
    }

    public void setStyle(ChannelStyle style) {
        this.style = style;
    }

    /**
     * Writes "" back into the field when the count is "0". Later reads, getShowCommentsall and
     * toString then see "" instead of "0".
     */
    public String getCommentsall() {
        if ("0".equals(commentsall)) {
            commentsall = "";
        }
        return commentsall;
    }

    /**
     * Returns the count only when it is above AppConfig.minShowComments. For example, with a
     * minimum of 10, "25" gives "25" and "3" gives "". A null or non-numeric value makes
     * Integer.valueOf throw; the warning is logged and the raw value (null or the text) is
     * returned.
     */
    public String getShowCommentsall() {
        try {
            if (Integer.valueOf(commentsall) > AppConfig.minShowComments) {
                return commentsall;
            }
        } catch (Exception e) {
            IfengLogger.logWarning("ChannelItemBean#getShowCommentsall", e.getMessage());
            return commentsall;
        }
        return "";
    }

    public void setCommentsall(String commentsall) {
        this.commentsall = commentsall;
    }

    public Extension getCommentLink() {
        return commentLink;
    }

    public void setCommentLink(Extension commentLink) {
        this.commentLink = commentLink;
    }

    /**
     * Recreates an empty Extension if the field was set to null, so callers always get an object.
     */
    public Extension getLink() {
        if (link == null) {
            link = new Extension();
        }
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    /**
     * Gives "" instead of null.
     */
    public String getWeburl() {
        if (this.weburl == null) {
            return "";
        }
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public void setType(String nodetype) {
        type = nodetype;
    }

    public String getType() {
        return type;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * 新闻为扭转成访问状态，设置颜色
     *
     * @param context
     * @return
     */
    public int getTitleColor(Context context) {
        return ChannelItemRenderUtil.getTitleColor(context, documentId);
    }

    public LiveExtBean getLiveExt() {
        return liveExt;
    }

    public void setLiveExt(LiveExtBean liveExt) {
        this.liveExt = liveExt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String title) {
        this.shareTitle = title;
    }

    /**
     * 获取样式种类
     *
     * @return 0 普通　 1 广告
     */
    public int getTypeShowType() {
        if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(type)) {
            return STYLE_TYPE_AD;
        }
        return STYLE_TYPE_NORMAL;
    }

    /**
     * Reading this has a side effect: whenever channel is non-empty, source is cleared to "".
     * Priority order: "置顶" for a top-news row whose showTopTag is "1", then the style's non-empty
     * attribute, then the style tag from getTagResId, which may be null.
     */
    public String getTypeName() {
        if (!TextUtils.isEmpty(channel)) {
            source = "";
        }
        if (isTopNews() && isShowTopTag()) {
            return "置顶";
        }
        if (style != null && !TextUtils.isEmpty(style.getAttribute())) {
            return style.getAttribute();
        } else {
            return getTagResId();
        }
    }

    @Override
    public int getAdapterType() {

        if (style != null && style.getView() != null) {
            // A null viewType becomes "", so the comparisons against "small" and "thick" below
            // cannot throw.
            String viewType = TextUtils.isEmpty(style.getViewType()) ? "" : style.getViewType();
            String view = style.getView();
            // For singletitle: "small" gives 60 (doc-relative), "thick" gives 73 (square), and any
            // other viewType gives 26.
            if (SINGLE_TITLE.equals(view)) {
                if (TextUtils.equals(TYPE_SMALL, viewType)) {
                    return TYPE_DOC_RELATIVE_SINGLE_TITLE;
                } else if (TextUtils.equals(TYPE_THICK, viewType)) {
                    return TYPE_SQUARE_SINGLE_TITLE;
                } else {
                    return TYPE_SINGLE_TITLE;
                }
            } else if (SINGLE_TITLE_SHORT.equals(view) || SINGLE_TITLE_V2.equals(view)) {
                // singletitleshort and singletitlev2 both give 48, whatever the viewType.
                return TYPE_SINGLE_TITLE_TOP;
            } else if (VIDEO_SHORT_IMG.equals(view)) {
                return TYPE_VIDEO_SHORT_IMG;
            } else if (VIDEO_SMALL_AD.equals(view)){
                return TYPE_VIDEO_SMALL_AD;
            } else if (TITLE_IMAGE.equals(view)) {
                if (TextUtils.equals(TYPE_SMALL, viewType)) {
                    return TYPE_DOC_RELATIVE_NORMAL;
                } else if (TextUtils.equals(TYPE_THICK, viewType)) {
                    return TYPE_SQUARE_NORMAL;
                } else {
                    return TYPE_NORMAL;
                }
            } else if (SLIDE_IMAGE.equals(view) || SLIDE_IMAGE2.equals(view)) {
                // An advert with viewType "small" gives 61. Any other "thick" row gives 70,
                // including a thick advert, and the rest give 1.
                if (TextUtils.equals(TYPE_AD, type) && TextUtils.equals(TYPE_SMALL, style.getViewType())) {
                    return TYPE_DOC_RELATIVE_AD_SLIDE;
                } else if (TextUtils.equals(TYPE_THICK, viewType)) {
                    return TYPE_SQUARE_SLIDE;
                } else {
                    return TYPE_SLIDE;
                }
            } else if (BIG_IMG.equals(view)) {// 大图类型
                // For bigimg the item type decides. phvideo gives 71 when thick, else 19. advert
                // gives 62 when small, else 8. "live" gives 0. Every other type is drawn as a
                // slide row: 70 when thick, else 1.
                if (PHVIDEO.equals(type)) {
                    if (TextUtils.equals(TYPE_THICK, viewType)) {
                        return TYPE_SQUARE_BIG_IMG;
                    } else {
                        return TYPE_TV_BIG_IMG;
                    }
                } else if (TYPE_AD.equals(type)) {
                    if (TextUtils.equals(TYPE_SMALL, viewType)) {
                        return TYPE_DOC_RELATIVE_AD_BIG_IMG;
                    } else {
                        return TYPE_ADV_BIG_IMG;
                    }
                } else if ("live".equals(type)) {
                    return TYPE_NORMAL;
                } else {
                    if (TextUtils.equals(TYPE_THICK, viewType)) {
                        return TYPE_SQUARE_SLIDE;
                    } else {
                        return TYPE_SLIDE;
                    }
                }
            } else if (TOPIC_BOTTOM_BANNER.equals(view) && TYPE_AD.equals(type)) {
                return TYPE_ADV_BIG_IMG;
            } else if (BIG_IMAGE_DYNAMIC.equals(view)) {
                // 动态大图
                return TYPE_ANIM_ADV_BIG_IMG;
            } else if ("bigtopic".equals(view)) {
                return TYPE_TOPIC;
            } else if (DOWN_LOAD.equals(view)) {
                // For a non-ad download row this returns nothing, and control leaves the chain for
                // the adError and old-type checks.
                if (TYPE_AD.equals(type)) {
                    return TYPE_APP_LOAD_AD;
                }
            } else if (LIST_FOCUS_SLIDER.equals(view)) {
                return TYPE_FOCUS_SLIDER;
            } else if (TOPIC_TITLE.equals(view)) {
                // 专题标题
                return TYPE_TOPIC_TITLE;
            } else if (TOPIC_MORE.equals(view)) {
                //专题看看更多
                return TYPE_CHECK_MORE;
            } else if (TOPIC_BANNER_ADV.equals(view)) {
                // 专题底部banner广告
                return TYPE_TOPIC_BANNER_ADV;
            } else if (VIDEO_BIG_IMG.equals(view)) {
                // 视频
                if ("text_live".equals(type)) {
                    // text_live rows get 24. Every other type under videobigimg gets 21.
                    return TYPE_TEXT_LIVE_VIDEOBIGIMG;
                } else {
                    return TYPE_VIDEO_BIG_IMG;
                }
            } else if (NEW_VIDEO.equals(view)) {
                //新视频样式
                return TYPE_NEW_VIDEO_ADVERT;
            } else if (TRANSPARENT.equals(view)) {
                // 透传广告
                return TYPE_TRANSPARENT_AD;
            } else if (VIDEO_WEB_AD_DOWNLOAD.equals(view) || VIDEO_WEB_AD_H5.equals(view) || VIDEO_AD_CUSTOM.equals(view)) {
                // Three video ad view names share type 38.
                return TYPE_VIDEO_AD_BIG_IMG;
            } else if (ADV_NEW_LARGE.equals(view)) {
                return TYPE_VIDEO_ADV_NEW_LARGE;
            } else if (TITLE_IMG_RIGHT.equals(view)) {
                // 标题加右图
                if (TextUtils.equals(TYPE_AD, type) && TextUtils.equals(TYPE_SMALL, style.getViewType())) {
                    return TYPE_DOC_RELATIVE_NORMAL;
                } else {
                    return TYPE_TITLE_IMG_RIGHT;
                }
            } else if (HOT_SPOT.equals(view)) {
                return TYPE_HOT_SPOT;
            } else if (MARQUEE.equals(view) || VIEW_SOLE_MARQUEE_LIST.equals(view)) {
                // 跑马灯
                return TYPE_HORIZONTAL_LIST_ITEM;
            } else if (VIDEO_CHANNEL_ADVERT.equals(view)) {
                return TYPE_VIDEO_CHANNEL_ADVERT;
            } else if (View_WB_COMMIT_VIDEO_BIG_IMG.equals(view)) {
                return TYPE_WB_COMMITV_VIDEO_BIG_IMG;
            } else if (SINGLETITLE_24.equals(view)
                    || ADBIGIMG_24.equals(view)
                    || TEXTIMG_24.equals(view)
                    || TEXTIMGVIDEO_24.equals(view)
                    || BIGIMG_24.equals(view)
                    || BIGVIDEOIMG_24.equals(view)) {
                // 24小时新闻
                return TYPE_24HOURS_NEWS;
            } else if (LARGE_APP_AD.equals(view)) {
                return TYPE_LARGE_APP_AD;
            } else if (HOT_SPOT2.equals(view)) {
                // hotspot2 gives 64 for viewType "small" and 49 otherwise. getLineViewType splits
                // the same view in a similar way.
                if (TextUtils.equals("small", style.getViewType())) {
                    return TYPE_HOT_SPOT2_SMALL;
                } else {
                    return TYPE_HOT_SPOT2;
                }
            } else if (RELATIONS_NEWMERGE.equals(view)) {
                return TYPE_RELATIONS_MERGE;
            } else if (SWITCH_LARGE.equals(view)) {
                return TYPE_SWITCH_LARGE_AD;
            } else if (FAST_MESSAGE_SCROLL.equals(view)) {
                return TYPE_FAST_MESSAGE_SCROLL;
            } else if (FAST_MESSAGE_SCROLL_2.equals(view)) {
                // 新样式的视频快讯
                return TYPE_FAST_MESSAGE_SCROLL_2;
            } else if (FAST_MESSAGE_SCROLL_3.equals(view)) {
                return TYPE_FAST_MESSAGE_SCROLL_3;
            } else if (SLIDEIMG_PREVIEW.equals(view)) {
                //新大图
                return TYPE_SLIDEIMG_PREVIEW;
            } else if ("bigimgpreview".equals(view)) {
                //新大图普通视频
                return TYPE_VIDEO_BIG_IMG_PREVIEW;
            } else if (WB_COMMIT_BIGIMG.equals(view)
                    || WB_SIGLETEXT.equals(view)
                    || WB_TEXTIMG.equals(view)
                    || WB_NINEBLOCK.equals(view)) {
                return TYPE_WBCOMMIT_ITEM;
            } else if (HOTSPOT_TITLEIMG.equals(view)) {
                //热点标题和热点
                return TYPE_HOTSPOT_TITLEIMG;
            } else if (ENTRYIMG.equals(view) || ENTRY.equals(view)) {
                // 搜索页大VIP词条
                return TYPE_SEARCH_PAGE_ENTRY;
            } else if (BIGIMG_LBS.equals(view)) {
                // 附近栏目
                if (isRight()) {
                    return TYPE_ADV_BIG_IMG;
                } else {
                    return TYPE_ERROR_AD;
                }
            } else if (VIEW_SOLE_MARQUEE.equals(view)) {
                // 跑马灯
                return TYPE_SOLE_MARQUEE;
            } else if (LARHR_BANNER.equals(view)) {
                return TYPE_LARGE_BANNER;

            } else if (ORIGINAL.equals(view)) {
                //阿拉丁原创栏目,搜索结果
                return TYPE_SEARCH_ORGIN_ITEM;
            } else if (HOTWORD.equals(view)) {
                return TYPE_SEARCH_HOTWORD;
            } else if (CHANNEL.equals(view)) {
                //频道卡片
                return TYPE_SEARCH_CHANNEL_ITEM;
            } else if (SINGLEZMT.equals(view)) {
                //自媒体搜索
                return TYPE_SEARCH_WEMEDIA_ITEM;
            } else if (ZMT_LIST.equals(view)) {
                //自媒体栏目搜索
                return TYPE_TOPIC;
            } else if (SINGLE_IMG.equals(view)) {
                //single_img  样式
                return TYPE_SINGLE_IMG;
            } else if (TOPIC_LOAD_MORE.equals(view)) {
                //更多
                return TYPE_TOPIC_LOAD_MORE;
            } else if (HOT_SPOT_MODULE_LIST.equals(view)) {
                return TYPE_HOT_SPOT_INNER_MODULE_LIST;
            } else if (VIDEO_IMMERSION.equals(view)) {
                //视频沉浸式详情页
                return TYPE_VIDEO_IMMERSION_ITEM;
            } else if (VIDEO_IMMERSION_BIG_IMAGE.equals(view)) {
                return TYPE_VIDEO_IMMERSION_BIG_IMG;
            } else if (WEBURL.equals(view)) {
                return TYPE_WEBURL;
            } else if (VIDEO_SHORT_PLAY.equals(view)){
                return TYPE_VIDEO_SHORT_PLAY;
            } else if (VIDEOSHORTLIST.equals(view) || VIDEOSHORTLIST2.equals(view)) {
                return TYPE_HORIZONTAL_SHORT_VIDEO_ITEM;
            }else if (SURVEY.equals(view)) {
                return TYPE_SURVEY;
            }

        }
        // Any non-null adError, even "", selects TYPE_ERROR_AD here. isErrorAd, by contrast, needs
        // a non-empty value.
        if (adError != null) {
            return TYPE_ERROR_AD;
        }

        return getOldAdapterType();
    }

    /**
     * 沉浸式大图
     *
     * @return
     */
    public boolean isVideoBigImgPreview() {
        // isVideoBigImgPreview, isVideoImmersion and isNewSmallShortVideo each test the exact view
        // name that getAdapterType maps to 57, 58 and 67.
        return style != null && style.getView() != null && "bigimgpreview".equals(style.getView());
    }

    /**
     * 视频沉浸式详情页
     *
     * @return
     */
    public boolean isVideoImmersion() {
        return style != null && style.getView() != null && VIDEO_IMMERSION.equals(style.getView());
    }

    public boolean isNewSmallShortVideo() {
        return style != null && style.getView() != null && VIDEO_SHORT_PLAY.equals(style.getView());
    }

    /**
     * Reads through getStyle, so a missing style gives EMPTY_STYLE and the result depends on what
     * that style's address, distance and maph5 return.
     */
    private boolean isRight() {
        ChannelStyle style = getStyle();
        return !TextUtils.isEmpty(style.getAddress()) && !TextUtils.isEmpty(style.getDistance()) && !TextUtils
            .isEmpty(style.getMaph5());
    }

    /**
     * Reached only when the style-based checks chose nothing and adError is null. A row marked as
     * a recommend position returns 20 whatever its type. After that, type alone decides, and
     * unknown types default to TYPE_NORMAL.
     */
    private int getOldAdapterType() {
        if (isRecommendPos) { // 置顶流量的推荐位
            return TYPE_RECOMMEND_POSITION;
        } else if ("timeline".equals(type)) {
            return TYPE_TIMELINE;
        } else if (StatisticUtil.ArticleType.NORMAL_ARTICLE.getAbbreviation().equals(type)	// 正文，投票，FM，列表
                || StatisticUtil.ArticleType.VOTE.getAbbreviation().equals(type)
                || StatisticUtil.ArticleType.SURVEY.getAbbreviation().equals(type)
                || StatisticUtil.ArticleType.LIST_FM_PROGRAM.getAbbreviation().equals(type)) {
            return TYPE_NORMAL;
        } else if (StatisticUtil.ArticleType.TOPIC.getAbbreviation().equals(type)	// 专题或者复合栏目
                || "recommendChannel".equals(type)) {
            return TYPE_TOPIC;
        } else if ("tag".equals(type)) { // 频道标签
            return TYPE_RECOMMEND_LABEL;
        }
        return TYPE_NORMAL;
    }

    // 图标类型
    public int getSmallIconResId(Context context) {
        if (isHasLiveStream()) {
            return ChannelItemRenderUtil.getPlayIconRes(context);
        } else if (isHasVideo()) {
            return ChannelItemRenderUtil.getPlayIconRes(context);
        } else if (isHasAudio()) {
            return ChannelItemRenderUtil.getFmTagIconRes(context);
        } else if ("video".equals(type)) {
            return ChannelItemRenderUtil.getPlayIconRes(context);
        }
        return -1;
    }

    /**
     * Returns documentId as is, including "" when none was set.
     */
    public String getFilterDocumentId() {
        return documentId;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public SubscribeBean getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(SubscribeBean bean) {
        this.subscribe = bean;
    }

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public void setAdError(String error) {
        adError = error;
    }

    /**
     * True only for a non-empty adError. Compare getAdapterType, which tests only for non-null.
     */
    public boolean isErrorAd() {
        return !TextUtils.isEmpty(adError);
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    public ArrayList<ChannelItemBean> getMarqueeList() {
        return marqueeList;
    }

    public void setMarqueeList(ArrayList<ChannelItemBean> marquee) {
        marqueeList = marquee;
    }

    public List<List<ChannelItemBean>> getNewMarqueeList() {
        return newMarqueeList;
    }

    public void setNewMarqueeList(List<List<ChannelItemBean>> newMarqueeList) {
        this.newMarqueeList = newMarqueeList;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isMarquee() {
        return isMarquee;
    }

    public void setMarquee(boolean isMarquee) {
        this.isMarquee = isMarquee;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getH5text() {
        return h5text;
    }

    /**
     * "0" gives "". "500" gives "500". "12345" goes through changeCount and gives "1.2万". A null
     * or non-numeric pv throws inside the try, and the result stays "".
     */
    public String getFomartPv() {
        String result = "";
        try {
            int pvCount = Integer.valueOf(pv);
            if (pvCount == 0) {
                return "";
            }
            result = changeCount(pvCount);
        } catch (Exception e) {

        }

        return result;
    }

    public void setIsLike(boolean isLike) {
        this.isLiker = isLike;
    }

    public boolean IsLike() {
        return isLiker;
    }

    /**
     * Trims the stored value and gives "" for null. showDislikeByStyleType reads the raw field
     * instead.
     */
    public String getStyleType() {
        return styleType == null ? "" : styleType.trim();
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    /**
     * setPageid, setmPageRef and getPageRef all use the same mPageRef field. getPageRef turns null
     * or empty into "".
     */
    public void setPageid(String pageid) {
        mPageRef = pageid;
    }

    public String getPageRef() {
        return TextUtils.isEmpty(mPageRef) ? "" : mPageRef;
    }

    public String getAppDownloadUrl() {
        return TextUtils.isEmpty(appDownloadUrl) ? "" : appDownloadUrl;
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

    public String getAdVideoUrl() {
        return TextUtils.isEmpty(mAdVideoUrl) ? "" : mAdVideoUrl;
    }

    public void setAdVideoUrl(String mAdVideoUrl) {
        this.mAdVideoUrl = mAdVideoUrl;
    }

    public String getAppSource() {
        return TextUtils.isEmpty(appSource) ? "" : appSource;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    /**
     * Gives "0" when empty or null, otherwise the trimmed value; no check is made that it is
     * numeric.
     */
    public String getVideoAdLength() {
        return TextUtils.isEmpty(videoAdLength) ? "0" : videoAdLength.trim();
    }

    public void setVideoAdLength(String videoAdLength) {
        this.videoAdLength = videoAdLength;
    }

    public void setVideoStatisticUrl(String url) {
        videoStatisticUrl = url;
    }

    public String getVideoAdStatisticUrl() {
        return videoStatisticUrl;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    /**
     * setNewsList and setNewslist write the same field.
     */
    public void setNewsList(ArrayList<ChannelItemBean> list) {
        this.newslist = list;
    }

    /**
     * Never returns null, unlike getNewslist, which returns the raw field.
     */
    @NonNull
    public List<ChannelItemBean> getNewsList() {
        if (newslist != null) {
            return newslist;
        }
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return "ChannelItemBean{" + "title='" + title + '\'' + ", thumbnail='" + thumbnail + '\'' + ", type='" +
            type + '\'' + ", url='" + url + '\'' + ", documentId='" + documentId + '\'' + ", commentsUrl='" +
            commentsUrl + '\'' + ", commentsall='" + commentsall + '\'' + ", link=" + link +
            '}';
    }

    public List<ChannelItemBean> getDocs() {
        if (docs != null) {
            return docs;
        }
        return Collections.emptyList();
    }

    public void setDocs(ArrayList<ChannelItemBean> list) {
        this.docs = list;
    }

    /**
     * markArithmeticNews and setArithmeticRecNews share one flag; this one can only set it, never
     * clear it.
     */
    public void markArithmeticNews() {
        isArithmeticRecNews = true;
    }

    public boolean isArithmeticNews() {
        return isArithmeticRecNews;
    }

    /**
     * Stores the raw string; getArithmeticNewsTimeStr formats it with TimeUtils on every read.
     */
    public void initArithmeticNewsTime(String mRecTimeStr) {
        this.mArithmeticRecTimeStr = mRecTimeStr;
    }

    public String getArithmeticNewsTimeStr() {
        return TimeUtils.formatArithmeticTime(mArithmeticRecTimeStr);
    }

    public boolean isTopNews() {
        return isTopNews;
    }

    public void setIsTopNews(boolean isTopNews) {
        this.isTopNews = isTopNews;
    }

    public void setShowTopTag(String showTopTag) {
        this.showTopTag = showTopTag;
    }

    /**
     * True only for the exact string "1"; "01", " 1" or null give false.
     */
    public boolean isShowTopTag() {
        return !TextUtils.isEmpty(showTopTag) && TextUtils.equals("1", showTopTag);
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

    /**
     * These three getters read advertmsg and return null when no BigTopicAdBean is set.
     */
    public String getBigTopicAdPic() {
        if (advertmsg != null) {
            return advertmsg.getAdverPic();
        }
        return null;
    }

    public String getBigTopicBorderColor() {
        if (advertmsg != null) {
            return advertmsg.getBorderColor();
        }
        return null;
    }

    public String getBigTopicAdUrl() {
        if (advertmsg != null) {
            return advertmsg.getAdverUrl();
        }
        return null;
    }

    public ArrayList<Extension> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<Extension> links) {
        this.links = links;
    }

    /**
     * 伪直播 时长
     *
     * @return
     */
    public long getWebAdvDurationTimeMillis() {
        if (!TextUtils.isEmpty(duration)) {
            long seconds = -1l;
            try {
                seconds = Long.valueOf(duration);
            } catch (Exception e) {
                return -1l;
            }
            return seconds * 1000l;
        }
        return -1l;
    }

    public RecommendChannel getRecommendChannel() {
        return recommendChannel;
    }

    public void setRecommendChannel(RecommendChannel recommendChannel) {
        this.recommendChannel = recommendChannel;
    }

    /**
     * 格式化阅读量
     *
     * @param count
     * @return
     */
    public String changeCount(int count) {
        if (count > 9999) {
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(count / 10000f) + "万";
        }
        return String.valueOf(count);
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public ArrayList<String> getAsync_download() {
        return async_download;
    }

    public void setAsync_download(ArrayList<String> downUrl) {
        this.async_download = downUrl;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public void setAsync_click(ArrayList<String> async_click) {
        this.async_click = async_click;
    }

    /**
     * After this call, getOldAdapterType returns 20 whenever no style view matched and adError is
     * null. setRecommendPos can also clear the flag.
     */
    public void markRecommendPos() {
        isRecommendPos = true;
    }

    public boolean isRecommendPos() {
        return isRecommendPos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns false only when the raw styleType equals "survey" exactly, untrimmed. Null or empty
     * gives true.
     */
    public boolean showDislikeByStyleType() {
        if (TextUtils.isEmpty(styleType)) {
            return true;
        } else {
            return !SURVEY.equals(styleType);
        }

    }

    public int getNotShowDislikeReason() {
        return notShowDislikeReason;
    }

    public void setNotShowDislikeReason(int notShowDislikeReason) {
        this.notShowDislikeReason = notShowDislikeReason;
    }

    public String getReftype() {
        return reftype;
    }

    public void setReftype(String referType) {
        this.reftype = referType;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public void setRecomToken(String recomToken) {
        this.recomToken = recomToken;
    }

    public String getXtoken() {
        return xtoken;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
    }

    /**
     * The topic a module's item belongs to (BaseModule sets it from its subject).
     */
    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * The time a "timeline" header row shows: the update time it was built with.
     */
    public String getTimelineTime() {
        return updateTime;
    }

    public ArrayList<ChannelItemBean> getSliderContent() {
        return sliderContent;
    }

    public void setSliderContent(ArrayList<ChannelItemBean> sliderContent) {
        this.sliderContent = sliderContent;
    }

    /**
     * An explicit staticId wins. Otherwise a phvideo row uses StatisticUtil.toVideoId on its id,
     * and every other row uses documentId, which may be "".
     */
    public String getStaticId() {
        if (!TextUtils.isEmpty(staticId)) {
            return staticId;
        } else if (PHVIDEO.equals(getType())) {
            return StatisticUtil.toVideoId(getId());
        } else {
            return getDocumentId();
        }
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    /**
     * Only runs its copy step for advert rows with a non-null link. That step removes adId from
     * AppConfig.adCache, sets isAd, and copies the impression, click, video, detail, length,
     * download and app URLs from link, so the same list objects are shared. Then adId is removed
     * from and added back to the shown set. Separately, any non-null adError registers pid as
     * clicked. Items in relation get the same treatment, and so do their relations in turn.
     */
    public void copyAdsLink() {
        if (link != null && TYPE_AD.equals(type)) {
            AppConfig.adCache.remove(adId);
            setAd(true);
            setPvurls(link.getPvurl());
            setAsync_click(link.getAsync_click());
            setAdVideoUrl(link.getVideourl());
            setVideoStatisticUrl(link.getUrl());
            setVideoAdCheckDetailUrl(link.getVideopage());
            setVideoAdLength(link.getVideoAdLength());
            setAsync_download(link.getAsync_download());
            setAppDownloadUrl(link.getLoadingurl());
            AdIdTracker.getInstance().removeShown(adId);
            AdIdTracker.getInstance().addShown(adId);
        }
        if (adError != null) {
            AdIdTracker.getInstance().addClicked(pid);
        }

        if (relation != null && !relation.isEmpty()) {
            for (ChannelItemBean relItem : relation) {
                relItem.copyAdsLink();
            }
        }
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Gives "" without a style, but null when a style exists whose view is null.
     */
    public String getViewFromStyle() {
        return style != null ? style.getView() : "";
    }

    // 根据样式的 view 和 viewType 得到列表分隔线使用的样式名
    public String getLineViewType() {
        String viewName = getViewFromStyle();
        if (TextUtils.equals("hotspot2", viewName)) {
            if (style != null) {
                if (!TextUtils.equals(style.getViewType(), "small")) {
                    return "hotspotlist";
                } else if (TextUtils.equals(style.getShowMore(), "1")) {
                    return "hotspotfirst";
                }
            }
        }
        if (TextUtils.equals("titleimg", viewName) || TextUtils.equals("singletitle", viewName) || TextUtils.equals
                ("slideimg",
                        viewName) || TextUtils.equals("bigimg", viewName)) {
            if (style != null) {
                if (TextUtils.equals(style.getViewType(), "thick")) {
                    return "squarestyle";
                }
            }
        }
        return viewName;
    }

    /**
     * getUserinfo and getUserInfo return the same field.
     */
    public CommunityUserInfo getUserinfo() {
        return userInfo;
    }

    /**
     * Never returns null; getCommentsdetail returns the raw list, which can be null.
     */
    public List<ChannelFreshComment> getCommentDetail() {
        if (commentsdetail != null) {
            return commentsdetail;
        }
        return Collections.emptyList();
    }

    /**
     * Trims before parsing, so " 3 " gives 3. A missing bigtopic, an empty value or an unparsable
     * one gives 0; the parse failure is also printed.
     */
    public int getShowNewNum() {
        if (bigtopic != null && !TextUtils.isEmpty(bigtopic.showNewNum)) {
            try {
                return Integer.valueOf(bigtopic.showNewNum.trim());
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnLogo() {
        return columnLogo;
    }

    public void setColumnLogo(String columnLogo) {
        this.columnLogo = columnLogo;
    }

    public String getWordThumbnail() {
        return wordThumbnail;
    }

    public void setWordThumbnail(String wordThumbnail) {
        this.wordThumbnail = wordThumbnail;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getNavigationIcon() {
        return navigationIcon;
    }

    public void setNavigationIcon(String navigationIcon) {
        this.navigationIcon = navigationIcon;
    }

    public String getNavigationTitle() {
        return navigationTitle;
    }

    public void setNavigationTitle(String navigationTitle) {
        this.navigationTitle = navigationTitle;
    }

    public boolean isShowYYYYMMDD() {
        return isShowYYYYMMDD;
    }

    public void setShowYYYYMMDD(boolean showYYYYMMDD) {
        isShowYYYYMMDD = showYYYYMMDD;
    }

    public String getGuests() {
        return guests;
    }

    public void setGuests(String guests) {
        this.guests = guests;
    }

    public ProgramItemBean getItem() {
        return item;
    }

    public void setItem(ProgramItemBean item) {
        this.item = item;
    }

    public ProgramItemBean getFascinatingTidbits() {
        return FascinatingTidbits;
    }

    public void setFascinatingTidbits(ProgramItemBean showitem) {
        this.FascinatingTidbits = showitem;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public ArrayList<ChannelItemBean> getWordList() {
        return wordList;
    }

    public void setWordList(ArrayList<ChannelItemBean> wordList) {
        this.wordList = wordList;
    }

    public String getFrameRGB() {
        return frameRGB;
    }

    public void setFrameRGB(String frameRGB) {
        this.frameRGB = frameRGB;
    }

    /**
     * Returns an immutable empty list when flow is null, so add() must only be called when flow
     * was set.
     */
    public List<ChannelItemBean> getFlow() {
        if (flow != null) {
            return flow;
        } else {
            return Collections.emptyList();
        }
    }

    public void setFlow(List<ChannelItemBean> flow) {
        this.flow = flow;
    }

    public TopLabelBean getHotLabel() {
        return hotLabel;
    }

    public void setHotLabel(TopLabelBean hotLabel) {
        this.hotLabel = hotLabel;
    }

    public void setInsertFullVideoFlag(boolean insertFlag) {
        this.insertFullVideoFlag = insertFlag;
    }

    public boolean getInsertFullVideoFlag() {
        return insertFullVideoFlag;
    }

    public String getThumbnailDynamic() {
        return thumbnailDynamic;
    }

    public void setThumbnailDynamic(String thumbnailDynamic) {
        this.thumbnailDynamic = thumbnailDynamic;
    }

    public TopLabelBean getColumnLabel() {
        return columnLabel;
    }

    public void setColumnLabel(TopLabelBean columnLabel) {
        this.columnLabel = columnLabel;
    }

    /**
     * True only when follow_status is exactly "1".
     */
    public boolean isFollow() {
        return !TextUtils.isEmpty(follow_status) && TextUtils.equals("1", follow_status);
    }

    public String getBtn() {
        return btn;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatisticTag() {
        return statisticTag;
    }

    public void setStatisticTag(String statisticTag) {
        this.statisticTag = statisticTag;
    }

    public int getStatisticPostion() {
        return statisticPostion;
    }

    public void setStatisticPostion(int statisticPostion) {
        this.statisticPostion = statisticPostion;
    }

    public String getAdEngine() {
        return adEngine;
    }

    public void setAdEngine(String adEngine) {
        this.adEngine = adEngine;
    }

    public boolean isWebAdDataLoaded() {
        return webAdDataLoaded;
    }

    public void setWebAdDataLoaded(boolean webAdDataLoaded) {
        this.webAdDataLoaded = webAdDataLoaded;
    }

    /**
     * Returns false regardless of adEngine.
     */
    public boolean isWebviewAdEngine() {
        return false;
    }

    /**
     * 构造我们自己定的acdThird字段
     *
     * @return
     */
    public JSONObject getWebAdData(boolean isNeedImageUrl) {
        return getWebAdData(isNeedImageUrl, null);
    }

    /**
     * Returns an empty object for non-ad rows or when link is null. clkURL is added only when link
     * has a click list. hrefURL uses url when it is non-empty, else link's url. imgURL holds the
     * thumbnail only when isNeedImageUrl is true. impURL is filled from link's pvurl only when
     * isNeedImageUrl is true too. text is the title. A JSON error is printed, and the keys added
     * so far are returned. For example, with isNeedImageUrl false and url "", imgURL and impURL
     * are both empty arrays.
     */
    public JSONObject getWebAdData(boolean isNeedImageUrl, String url) {
        JSONObject acdThird = new JSONObject();
        if (isAd()) {
            try {
                if (link == null) {
                    return acdThird;
                }
                JSONArray clkURL = new JSONArray();
                if (link.getAsync_click() != null) {
                    for (String click : link.getAsync_click()) {
                        clkURL.put(click);
                    }
                    acdThird.put("clkURL", clkURL);
                }

                if (TextUtils.isEmpty(url)) {
                    acdThird.put("hrefURL", link.getUrl());
                } else {
                    acdThird.put("hrefURL", url);
                }

                JSONArray imgURL = new JSONArray();
                if (isNeedImageUrl) {
                    imgURL.put(getThumbnail());
                }
                acdThird.put("imgURL", imgURL);

                JSONArray impURL = new JSONArray();
                if (isNeedImageUrl && link.getPvurl() != null) {
                    for (String pv : link.getPvurl()) {
                        impURL.put(pv);
                    }
                }
                acdThird.put("impURL", impURL);

                acdThird.put("text", getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return acdThird;
    }

    public int getHotClickPosition() {
        return hotClickPosition;
    }

    public void setHotClickPosition(int hotClickPosition) {
        this.hotClickPosition = hotClickPosition;
    }

    public SurveyList getVote() {
        return vote;
    }

    public List<ImageClickEvent> getImgEvents() {
        return imgEvents;
    }

    public ImageClickEvent getCurrentImgEvent() {
        return currentImgEvent;
    }

    public void setCurrentImgEvent(ImageClickEvent currentImgEvent) {
        this.currentImgEvent = currentImgEvent;
    }

    public ChannelItemBean getSubItem() {
        return subItem;
    }

    public void setSubItem(ChannelItemBean subItem) {
        this.subItem = subItem;
    }

    public boolean isHasClick() {
        return hasClick;
    }

    public void setHasClick(boolean hasClick) {
        this.hasClick = hasClick;
    }

    /**
     * True only when the style's isNight is exactly "1"; a row with no style gives false.
     */
    public boolean isItemNight() {
        return style != null && TextUtils.equals("1", style.getIsNight());
    }

    public ArrayList<ChannelItemBean> getNewslist() {
        return newslist;
    }

    public void setNewslist(ArrayList<ChannelItemBean> newslist) {
        this.newslist = newslist;
    }

    /**
     * isLiker and IsLike read the same flag; setLiker and setIsLike both write it.
     */
    public boolean isLiker() {
        return isLiker;
    }

    public void setLiker(boolean liker) {
        isLiker = liker;
    }

    public void setThumbnailpic(String thumbnailpic) {
        this.thumbnailpic = thumbnailpic;
    }

    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }

    public boolean isFirstPageAdv() {
        return isFirstPageAdv;
    }

    public void setFirstPageAdv(boolean firstPageAdv) {
        isFirstPageAdv = firstPageAdv;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsUpDown(String isUpDown) {
        this.isUpDown = isUpDown;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public boolean isArithmeticRecNews() {
        return isArithmeticRecNews;
    }

    public void setArithmeticRecNews(boolean arithmeticRecNews) {
        isArithmeticRecNews = arithmeticRecNews;
    }

    public String getmArithmeticRecTimeStr() {
        return mArithmeticRecTimeStr;
    }

    public void setmArithmeticRecTimeStr(String mArithmeticRecTimeStr) {
        this.mArithmeticRecTimeStr = mArithmeticRecTimeStr;
    }

    public void setH5text(String h5text) {
        this.h5text = h5text;
    }

    public String getmAdVideoUrl() {
        return mAdVideoUrl;
    }

    public void setmAdVideoUrl(String mAdVideoUrl) {
        this.mAdVideoUrl = mAdVideoUrl;
    }

    public String getVideoStatisticUrl() {
        return videoStatisticUrl;
    }

    public ArrayList<ChannelFreshComment> getCommentsdetail() {
        return commentsdetail;
    }

    public void setCommentsdetail(ArrayList<ChannelFreshComment> commentsdetail) {
        this.commentsdetail = commentsdetail;
    }

    public CommunityUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CommunityUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getmPageRef() {
        return mPageRef;
    }

    public void setmPageRef(String mPageRef) {
        this.mPageRef = mPageRef;
    }

    public String getAdError() {
        return adError;
    }

    public AdMaterial getmCarouselAdvContent() {
        return mCarouselAdvContent;
    }

    public void setmCarouselAdvContent(AdMaterial mCarouselAdvContent) {
        this.mCarouselAdvContent = mCarouselAdvContent;
    }

    /**
     * setTopNews and setIsTopNews write the same flag, which getTypeName checks.
     */
    public void setTopNews(boolean topNews) {
        isTopNews = topNews;
    }

    public String getShowTopTag() {
        return showTopTag;
    }

    public void setRecommendPos(boolean recommendPos) {
        isRecommendPos = recommendPos;
    }

    /**
     * Also accepts lists that are not ArrayLists. When an ArrayList is passed, Java picks the
     * ArrayList overload, and both store the reference the same way.
     */
    public void setRelation(List<ChannelItemBean> relation) {
        this.relation = relation;
    }

    public void setFollowid(String followid) {
        this.followid = followid;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLocalType(String localType) {
        this.localType = localType;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setFocusAlgorChannel(String focusAlgorChannel) {
        this.focusAlgorChannel = focusAlgorChannel;
    }

    public void setImgEvents(List<ImageClickEvent> imgEvents) {
        this.imgEvents = imgEvents;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setVote(SurveyList vote) {
        this.vote = vote;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public BigTopic getBigtopic() {
        return bigtopic;
    }

    public void setBigtopic(BigTopic bigtopic) {
        this.bigtopic = bigtopic;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setTypeName(String name) {
        typeName = name;
    }

    public BigTopicAdBean getAdvertmsg() {
        return advertmsg;
    }

    public void setAdvertmsg(BigTopicAdBean advertmsg) {
        this.advertmsg = advertmsg;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCateid() {
        return Cateid;
    }

    public void setCateid(String cateid) {
        Cateid = cateid;
    }

    public String getCatename() {
        return Catename;
    }

    public void setCatename(String catename) {
        Catename = catename;
    }

    public ThemeLabelBean getThemeLabel() {
        return themeLabel;
    }

    public void setThemeLabel(ThemeLabelBean themeLabel) {
        this.themeLabel = themeLabel;
    }

    public TalkThemeInfo getTheme() {
        return theme;
    }

    /**
     * Not static, so each instance holds a reference to its enclosing row; serializing a BigTopic
     * also serializes that row. The private constructor can still be called from inside
     * ChannelItemBean.
     */
    class BigTopic implements Serializable {
        private String showNewNum;

        private BigTopic() {
        }

        public String getShowNewNum() {
            return showNewNum;
        }

        public void setShowNewNum(String showNewNum) {
            this.showNewNum = showNewNum;
        }
    }

    /**
     * Static accessors for TYPE_AD and TYPE_SMALL. TYPE_SMALL is private, so this is the only way
     * to reach it from outside.
     */
    public static String getTypeAd() {

        return TYPE_AD;
    }

    public static String getTypeSmall() {

        return TYPE_SMALL;
    }

    /**
     * Holds the constant's name as a string; BLT_TYPE.getBltBy turns it back into the enum.
     */
    public String getBlt() {
        return blt;
    }

    public void setBlt(String blt) {
        this.blt = blt;
    }

    public void setDocRelationFromType(String docRelationFromType) {
        this.docRelationFromType = docRelationFromType;
    }

    /**
     * Where a list item was loaded from: "other" from the cache, "arf" or "mrf" from the network
     * (a refresh the list made itself, or one the user asked for).
     */
    public enum BLT_TYPE {
        other, arf, mrf;

        /**
         * The type of that name, or null for none.
         */
        public static BLT_TYPE getBltBy(String name) {
            for (BLT_TYPE type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }
}
