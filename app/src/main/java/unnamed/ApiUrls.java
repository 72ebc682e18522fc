/*
 * Turns HTTP response bodies into app beans. Each static factory returns a parser whose
 * parse(String) yields one typed result. Most parsers hand the text to Gson through
 * NBSGsonInstrumentation.fromJson, while a few read org.json or fastjson by hand to reshape the
 * data or pick out fields first. Failure handling varies: some throw ParseException with offset 0,
 * and others return null, an empty value or a partial list. User-center comment records get extra
 * steps: fillUserExtras expands ext2 and calls buildLink, collectParents flattens the parent chain
 * into floor, and unwrapFloor re-roots the result.
 */
package unnamed;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.bean.DocStatus;
import com.tortemex.news2.bean.zhizhi.AlbumResponse;
import com.tortemex.news2.bean.ReportBody;
import com.tortemex.news2.usercenter.bean.SnsBindState;
import com.tortemex.news2.usercenter.bean.UserBindResponse;
import com.tortemex.news2.bean.SubSquareCategory;
import com.tortemex.news2.bean.SubSquareContent;
import com.tortemex.news2.bean.SplendidListUnits;
import com.tortemex.news2.bean.NeighborsInfos;
import com.tortemex.news2.bean.BaiduFuzzyMatchResult;
import com.tortemex.news2.bean.AddFriendsRecommendWraper;
import com.tortemex.news2.bean.AddOrCancelSubscription;
import com.tortemex.news2.bean.AdvertZipReloadBean;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.BaseBean;
import com.tortemex.news2.bean.BindBean;
import com.tortemex.news2.bean.BlockChainBean;
import com.tortemex.news2.bean.ChannelOnlineEntity;
import com.tortemex.news2.bean.CheckSmsBean;
import com.tortemex.news2.bean.CheckTokenBean;
import com.tortemex.news2.bean.CheckTokenDataBean;
import com.tortemex.news2.bean.ClientBaseConfigBean;
import com.tortemex.news2.bean.CollectionCallbackUnit;
import com.tortemex.news2.bean.CollectionUnit;
import com.tortemex.news2.bean.ColumBaseBean;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.CommentsData;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.CoordinatorListBean;
import com.tortemex.news2.bean.DateAndWeatherBean;
import com.tortemex.news2.bean.WeatherBean;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.FeedsDetailBean;
import com.tortemex.news2.bean.FinanceMarketBean;
import com.tortemex.news2.bean.FlowWinInfo;
import com.tortemex.news2.bean.FmChannelListBean;
import com.tortemex.news2.bean.FmChannelUnits;
import com.tortemex.news2.bean.FmWxPaymentBean;
import com.tortemex.news2.bean.FollowAndFansChannelInfo;
import com.tortemex.news2.bean.HKBean;
import com.tortemex.news2.bean.HotFocusInfo;
import com.tortemex.news2.bean.HotSpotInnerPageBean;
import com.tortemex.news2.bean.HotThemeListPageBean;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.bean.ThirdAccountLoginBean;
import com.tortemex.news2.bean.LocalPushBean;
import com.tortemex.news2.bean.MiPushInfoBean;
import com.tortemex.news2.bean.MiPushPayLoad;
import com.tortemex.news2.bean.MyHomePageSubscriptionBean;
import com.tortemex.news2.bean.NewGalleryUnit;
import com.tortemex.news2.bean.OfflineUnit;
import com.tortemex.news2.bean.PreAdBean;
import com.tortemex.news2.bean.ProvinceList;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.PushHistoryRootData;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.bean.SearchSubList;
import com.tortemex.news2.bean.SearchSubscriptionNewList;
import com.tortemex.news2.bean.ShortVideoDetailBean;
import com.tortemex.news2.bean.SlideUnit;
import com.tortemex.news2.bean.SplashAdList;
import com.tortemex.news2.bean.SplashCoverUnit;
import com.tortemex.news2.bean.SubQueryUnit;
import com.tortemex.news2.bean.SubscriptionList;
import com.tortemex.news2.bean.SupportBean;
import com.tortemex.news2.bean.SurveyHttpResult;
import com.tortemex.news2.bean.TopicDetailUnits;
import com.tortemex.news2.bean.UploadMessage;
import com.tortemex.news2.bean.UploadPushTokenBean;
import com.tortemex.news2.bean.UploadUserInfoBean;
import com.tortemex.news2.bean.WeMediaChannelUnits;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserAccountImageCallback;
import com.tortemex.news2.bean.UserCheckingState;
import com.tortemex.news2.bean.UserCommentsMsgBean;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.bean.UserData;
import com.tortemex.news2.bean.UserFeedBackBean;
import com.tortemex.news2.bean.UserInfoMsgs;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.UserMedalMessage;
import com.tortemex.news2.bean.UserMsgLikeBean;
import com.tortemex.news2.bean.UserPersonInfo;
import com.tortemex.news2.bean.UserPointsAndCoinMessage;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.VideoDetailBean;
import com.tortemex.news2.bean.VideoListChannelUnits;
import com.tortemex.news2.bean.VideoRelativeBean;
import com.tortemex.news2.bean.WeMediaMainPageInfoBean;
import com.tortemex.news2.bean.WeMediaPageBean;
import com.tortemex.news2.bean.WeatherDialogBean;
import com.tortemex.news2.bean.WeiboShareinfoBean;
import com.tortemex.news2.bean.WriterChannelUnits;
import com.tortemex.news2.bean.download.SplashAdPreDownloadBean;
import com.tortemex.news2.bean.event.EventActionResponse;
import com.tortemex.news2.bean.module_list.CustomListRootBean;
import com.tortemex.news2.bean.new_topic.NewTopicResult;
import com.tortemex.news2.bean.statistics.AdDislikeReasonBean;
import com.tortemex.news2.bean.statistics.DislikeReasonBean;
import com.tortemex.news2.bean.statistics.DnsInfoBean;
import com.tortemex.news2.bean.user_main.UserMainRootData;
import com.tortemex.news2.channel.entity.BeautyDetailBean;
import com.tortemex.news2.channel.entity.BeautyListBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.UploadChannelBean;
import com.tortemex.news2.comment.CommentListResult;
import com.tortemex.news2.comment.EmojiConfigInfo;
import com.tortemex.news2.comment.new_comment.CommentsBean;
import com.tortemex.news2.picvideo_util.entity.ReplayBean;
import com.tortemex.news2.push.IPushBean;
import com.tortemex.news2.usercenter.bean.PacketContent;
import com.tortemex.news2.usercenter.bean.UserCenterAdBean;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.usercenter.bean.UserMessageBean;
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.logreport.LogReportConfig;
import com.tortemex.share.wechat.WeChatBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds no instance state, since every member is static. The three URL fields are public and not
 * final, so any code can reassign them. The parser classes built here keep no state between calls
 * except UserCenterDataParser's forceUptimes flag and GsonBeanParser's target class and Gson.
 */
@NBSInstrumented
public class ApiUrls {

    /**
     * A vote (its question and options) by the vote's id, %s; the answer is a VoteData.
     */
    public static String VOTE_INFO_URL = "https://api.news.example/vote_info?id=%s";

    /**
     * The important news of one day, %s as "yyyy-MM-dd" (ImportantNews24HActivity); the answer is
     * a channel list.
     */
    public static String IMPORTANT_NEWS_URL = "https://api.news.example/important_news?publishTime=%s";

    /**
     * The picture a single column's header shows folded, until the column's top banner gives its
     * own (SoleColumnListFragment).
     */
    public static String FOLD_THUMBNAIL_URL = "https://api.news.example/fold_thumbnail.png";

    /**
     * Returns a new HotSpotInnerPageParser, which logs and returns null when Gson fails instead of
     * throwing, so callers see null rather than a ParseException on bad JSON.
     */
    public static ContentParser<HotSpotInnerPageBean> hotSpotParser() {
        return new HotSpotInnerPageParser();
    }

    /**
     * Same null-on-failure contract as hotSpotParser, for HotThemeListPageBean.
     */
    public static ContentParser<HotThemeListPageBean> hotThemeParser() {
        return new HotThemeListPageParser();
    }

    /**
     * All parsing is done by CommentListResult.parserCommentListResult through a method reference;
     * this class adds no step before or after it.
     */
    public static ContentParser<CommentListResult> commentListParser() {
        return CommentListResult::parserCommentListResult;
    }

    /**
     * Whether an article is still online and when it was last updated (DetailActivity's check of
     * a cached article).
     */
    public static ContentParser<DocStatus> docStatusParser() {
        // GsonBeanParser maps the body straight onto DocStatus and turns any failure into a
        // ParseException, unlike the null-returning parsers further down.
        return new GsonBeanParser<>(DocStatus.class);
    }

    /**
     * Plain Gson mapping; a malformed body surfaces as ParseException.
     */
    public static ContentParser<FeedsDetailBean> feedsDetailParser() {
        return new GsonBeanParser<>(FeedsDetailBean.class);
    }

    /**
     * Same GsonBeanParser contract, for FollowAndFansChannelInfo.
     */
    public static ContentParser<FollowAndFansChannelInfo> followAndFansParser() {
        return new GsonBeanParser<>(FollowAndFansChannelInfo.class);
    }

    /**
     * 用户数据后置处理
     *
     * @param userCenterData
     */
    private static void fillUserExtras(UserCenterData userCenterData, JsonParser reader) {
        //将回复数补上
        try {
            // A missing reply count becomes the string "0" before anything can fail, so even a
            // record whose ext2 later breaks keeps a non-null uptimes. unwrapFloor copies this
            // value onto the new root when forceUptimes is set.
            if (userCenterData.getUptimes() == null) {
                userCenterData.setUptimes("0");
            }
            //判断是新数据还是老数据
            if (!TextUtils.isEmpty(userCenterData.getExt2())) {
                //新数据 guid+nickname+type+docId
                JsonObject requestParams = reader.parse(userCenterData.getExt2()).getAsJsonObject();
                //把用户的nickname放到评论里去
                if (requestParams.has("guid") && !TextUtils.isEmpty(requestParams.get("guid").getAsString()) && requestParams.has("nickname") && !TextUtils.isEmpty(
                        requestParams.get("nickname").getAsString()))
                    userCenterData.setNikename(requestParams.get("nickname").getAsString());//nickname
                // Each key is copied only when it is present and non-empty. A JSON null, object or
                // array under a key makes getAsString throw, which sends the whole record to the
                // catch block below.
                if (requestParams.has("type") && !TextUtils.isEmpty(requestParams.get("type").getAsString())) userCenterData.setType(requestParams.get("type").getAsString());//type
                // docId is what buildLink checks for the doc, slide and topic2 types; without it
                // those types fall back to a web link.
                if (requestParams.has("docId") && !TextUtils.isEmpty(requestParams.get("docId").getAsString()))
                    userCenterData.setDocId(requestParams.get("docId").getAsString());//docId
                // guid is copied on its own test, so a guid with no nickname still sets guid. The
                // nickname copy above needs both keys to be non-empty.
                if (requestParams.has("guid") && !TextUtils.isEmpty(requestParams.get("guid").getAsString())) userCenterData.setGuid(requestParams.get("guid").getAsString());//guid
                // docUrl lands in linkUrl, the field buildLink reads for the doc, originalDoc,
                // shortNews and theme links.
                if (requestParams.has("docUrl") && !TextUtils.isEmpty(requestParams.get("docUrl").getAsString()))
                    userCenterData.setLinkUrl(requestParams.get("docUrl").getAsString());//docUrl

                // buildLink must run after every copy above, because it branches on the type and
                // docId just set. Old-format records, in the else branch, never get a link from
                // this method.
                buildLink(userCenterData);
            } else {
                //老数据 guid+nickname
                userCenterData.setType(null);//type
                // Old-format records end with no type, docId or guid, whatever Gson put there, so
                // only the nickname handling that follows applies to them.
                userCenterData.setDocId(null);//docId
                userCenterData.setGuid(null);//guid
            }
            //把用户的nickname放到评论里去
            CommentNameUtil.normalizeNickname(userCenterData);
            // Ancestors get the same treatment with the shared JsonParser. A chain of n parents
            // means n nested calls, and each call catches its own errors.
            if (userCenterData.getParent() != null) {
                fillUserExtras(userCenterData.getParent(), reader);
            }
        } catch (Exception e) {
            //出错按老数据处理
            CommentNameUtil.normalizeNickname(userCenterData);
            // Fields copied before the error, such as nickname or linkUrl, stay set; only type,
            // docId and guid are reset. Example: an ext2 with a valid guid and nickname but
            // "type":null sets the nickname, then getAsString on the null throws, and the record
            // ends with no type.
            userCenterData.setType(null);//type
            userCenterData.setDocId(null);//docId
            userCenterData.setGuid(null);//guid
            // The parent chain is still walked even though this level failed, so one bad ext2 does
            // not stop its ancestors from being processed.
            if (userCenterData.getParent() != null) {
                fillUserExtras(userCenterData.getParent(), reader);
            }
        }

    }

    /**
     * 构建跳转链接
     *
     * @param data
     */
    private static void buildLink(UserCenterData data) {
        // Creates a fresh Extension for each record. Every branch below ends by attaching it,
        // either with setLink or through buildWebLink, so after this call the record always has a
        // link.
        Extension extension = new Extension();
        // With no type at all, the record falls back to a web link built from the document's own
        // url, name and comment text.
        if (TextUtils.isEmpty(data.getType())) {
            buildWebLink(extension, data);
            return;
        }
        // The type is copied up front, but every fallback through buildWebLink overwrites it with
        // "web".
        extension.setType(data.getType());
        // doc and originalDoc with a docId link to linkUrl as given, which is null if ext2 had no
        // docUrl. Without a docId they become web links.
        if ("doc".equals(data.getType()) || "originalDoc".equals(data.getType())) {
            if (TextUtils.isEmpty(data.getDocId())) {
                buildWebLink(extension, data);
            } else {
                extension.setUrl(data.getLinkUrl());
                data.setLink(extension);
            }
        } else if ("slide".equals(data.getType())) {//用户中心图片集跳转
            // A slide with a docId gets its URL by formatting AppConfig.slideUrl with that docId;
            // without one it becomes a web link.
            if (TextUtils.isEmpty(data.getDocId())) {
                buildWebLink(extension, data);
            } else {
                //拼接图片集的链接地址
                extension.setUrl(String.format(AppConfig.slideUrl, data.getDocId()));
                data.setLink(extension);
            }
        } else if ("topic2".equals(data.getType())) {
            if (TextUtils.isEmpty(data.getDocId())) {
                buildWebLink(extension, data);
            } else {
                // topic2 builds its URL from the docId after TextUtil.encode, placed as the path
                // segment with json=y appended; the linkUrl from ext2 is not used here.
                extension.setUrl(String.format("https://api.news.example/%s?json=y", TextUtil.encode(data.getDocId())));
                data.setLink(extension);
            }
        } else {
            // Video types carry the docId as documentId instead of a URL and return before the
            // later checks. With an empty docId, buildWebLink first fills the web fields and sets
            // type "web", then documentId is set to that empty value on the same Extension.
            if ("phvideo".equals(data.getType()) || "video".equals(data.getType())) {
                try {
                    if (TextUtils.isEmpty(data.getDocId())) {
                        buildWebLink(extension, data);
                    }
                    extension.setDocumentId(data.getDocId());//传递视频的唯一标识
                    data.setLink(extension);
                    return;
                } catch (Exception e) {
                    // If anything in the try throws, control falls through to the checks below.
                    // For a video type none of them match, so the record ends with a web link.
                    e.printStackTrace();
                }
            }
            // The short-news types test linkUrl, not docId: with no linkUrl they become web links.
            if ("shortNewsFull".equals(data.getType()) || "shortNews".equals(data.getType())) {
                if (TextUtils.isEmpty(data.getLinkUrl())) {
                    buildWebLink(extension, data);
                } else {
                    try {
                        // documentId is set before decoding, so it survives a decode failure.
                        extension.setDocumentId(data.getDocId());//传递唯一标识
                        // The URL arrives percent-encoded; for example "a%2Fb%3Fc" decodes to
                        // "a/b?c". If decoding throws, the empty catch leaves the URL unset, but
                        // the link is still attached below.
                        extension.setUrl(URLDecoder.decode(data.getLinkUrl(), "UTF-8"));
                    } catch (Exception e) {
                    }
                    data.setLink(extension);
                }
            } else if (TextUtils.equals(StatisticUtil.ArticleType.THEME.getAbbreviation(), data.getType())) {
                extension.setUrl(data.getLinkUrl());
                data.setLink(extension);
            } else {
                // Any type not matched above becomes a web link.
                buildWebLink(extension, data);
            }
        }

    }

    /**
     * Fills the Extension from the record's own doc_url, doc_name and comment_contents and forces
     * the type to "web", replacing any type buildLink set earlier. It attaches the Extension
     * itself, so callers may return right after.
     */
    private static void buildWebLink(Extension extension, UserCenterData data) {
        extension.setUrl(data.getDoc_url());
        extension.setTitle(data.getDoc_name());
        extension.setContent(data.getComment_contents());
        extension.setType("web");
        data.setLink(extension);
    }


    /**
     * 填充父楼
     *
     * @param floor
     * @param cur
     */
    private static void collectParents(ArrayList<UserCenterData> floor, UserCenterData cur) {
        // Walks the parent chain and appends each ancestor to floor, nearest first, after any
        // entries floor already holds. Example: R with parent P1, whose parent is P2, gives floor
        // [P1, P2]. floor must be non-null whenever a parent exists, or add throws.
        if (cur.getParent() != null) {
            UserCenterData parent = cur.getParent();
            //在这里把第一级的内容放到parent的内容里去
            parent.setType(cur.getType());
            parent.setDocId(cur.getDocId());
            parent.setForge_comment_id(cur.getForge_comment_id());
            floor.add(parent);
            // Recursing from parent rather than cur carries the starting record's three values one
            // level further each step, so in the example both P1 and P2 end with R's values.
            if (parent.getParent() != null) collectParents(floor, parent);
        }
    }


    /**
     * SplashAdPreDownloadParser answers null for an empty body or bad JSON and logs the failure
     * through SplashAdHelper instead of throwing.
     */
    public static ContentParser<SplashAdPreDownloadBean> splashPreDownloadParser() {
        return new SplashAdPreDownloadParser();
    }

    /**
     * The body passes through identityString unchanged; no JSON is checked.
     */
    public static ContentParser<String> stringParser() {
        return val -> identityString(val);
    }

    /**
     * The parser HttpPostManager.fetch takes when it is given none: the body unchanged, as the
     * caller's type.
     */
    @SuppressWarnings("unchecked")
    public static <T> com.jaltavia.loader.callable.Parser<T> defaultParser() {
        // Nothing is converted. The cast is unchecked because of erasure, so a T other than String
        // fails with ClassCastException only where the caller uses the value.
        return val -> (T) val;
    }

    /**
     * TopicDetailParser reads the body as a JSON tree first. Malformed text or a non-object top
     * level throws ParseException, while a failed tree-to-bean mapping returns null.
     */
    public static ContentParser<TopicDetailUnits> topicDetailParser() {
        return new TopicDetailParser();
    }

    /**
     * UserAccountCallbackParser reads code and message by hand. It maps the full body with Gson
     * only when a non-zero code comes with a non-empty data field.
     */
    public static ContentParser<UserAccountCallbackUnit> userAccountCallbackParser() {
        return new UserAccountCallbackParser();
    }

    /**
     * Gson mapping that throws ParseException on failure.
     */
    public static ContentParser<UserAccountImageCallback> userAccountImageParser() {
        return new GsonBeanParser<>(UserAccountImageCallback.class);
    }

    /**
     * Gson mapping of the survey answer; failures throw ParseException.
     */
    public static ContentParser<SurveyHttpResult> surveyResultParser() {
        return new GsonBeanParser<>(SurveyHttpResult.class);
    }

    /**
     * RawStringParser returns the body unchanged, like stringParser, responseTextParser,
     * stringBodyParser, textResponseParser and stringResultParser.
     */
    public static ContentParser<String> rawStringParser() {
        return new RawStringParser();
    }

    /**
     * SlideUnitParser has no catch. A null body gives null, and any runtime exception from the
     * mapping reaches the caller unwrapped instead of as ParseException.
     */
    public static ContentParser<SlideUnit> slideUnitParser() {
        return new SlideUnitParser();
    }

    /**
     * The gallery channel's page (NewGalleryFragment).
     */
    public static ContentParser<NewGalleryUnit> newGalleryParser() {
        return new GsonBeanParser<>(NewGalleryUnit.class);
    }

    /**
     * The zhizhi album (program) info (ZhiZhiChannelActivity).
     */
    public static ContentParser<AlbumResponse> albumParser() {
        return new GsonBeanParser<>(AlbumResponse.class);
    }

    /**
     * CommentsDataParser never throws. It returns whatever it built before a failure, and it
     * rewrites each comment's ext2 into a nickname.
     */
    public static ContentParser<CommentsData> commentsDataParser() {
        return new CommentsDataParser();
    }

    /**
     * OfflineUnitParser returns null on any failure, including a null result from Gson.
     */
    public static ContentParser<OfflineUnit> offlineUnitParser() {
        return new OfflineUnitParser();
    }

    /**
     * PushBeanParser maps onto IPushBean and wraps failures in ParseException.
     */
    public static ContentParser<IPushBean> pushBeanParser() {
        return new PushBeanParser();
    }

    /**
     * MiPushInfoBean and MiPushPayLoad both use the throwing Gson mapping.
     */
    public static ContentParser<MiPushInfoBean> miPushInfoParser() {
        return new GsonBeanParser<>(MiPushInfoBean.class);
    }

    public static ContentParser<MiPushPayLoad> miPushPayloadParser() {
        return new GsonBeanParser<>(MiPushPayLoad.class);
    }

    /**
     * Returns the concrete DocUnitParser type instead of ContentParser, so callers can reach its
     * typed parseJson.
     */
    public static DocUnitParser userMessageDocParser() {
        return new DocUnitParser();
    }

    /**
     * SplashAdListParser returns null for an empty body or bad JSON.
     */
    public static ContentParser<SplashAdList> splashAdListParser() {
        return new SplashAdListParser();
    }

    /**
     * There are two parsers for UploadMessage. This one maps fields by name with Gson, while
     * uploadMessageSimpleParser reads them by hand and picks one fileUrl variant.
     */
    public static ContentParser<UploadMessage> uploadMessageParser() {
        return new GsonBeanParser<>(UploadMessage.class);
    }

    /**
     * Reads the fields by hand; see UploadMessageParser for how the fileUrl variant is chosen.
     */
    public static ContentParser<UploadMessage> uploadMessageSimpleParser() {
        return new UploadMessageParser();
    }

    /**
     * ReplayBeanParser returns null when code is 1 or when no playable address is found.
     */
    public static ContentParser<ReplayBean> replayBeanParser() {
        return new ReplayBeanParser();
    }

    /**
     * The subscription list, column base and search sub-list parsers all map directly and throw
     * ParseException on failure.
     */
    public static ContentParser<SubscriptionList> subscriptionListParser() {
        return new GsonBeanParser<>(SubscriptionList.class);
    }

    public static ContentParser<ColumBaseBean> columnBaseParser() {
        return new GsonBeanParser<>(ColumBaseBean.class);
    }

    public static ContentParser<SearchSubList> searchSubListParser() {
        return new GsonBeanParser<>(SearchSubList.class);
    }

    /**
     * ChannelListParser maps the body directly, while channelListFeedsParser first reshapes a
     * feeds envelope into the list format.
     */
    public static ContentParser<ChannelListUnits> channelListParser() {
        return new ChannelListParser();
    }

    /**
     * The video channel list: a JSON array whose first unit holds the page's videos and categories.
     */
    public static ContentParser<VideoListChannelUnits> videoListChannelUnitsParser() {
        // The method reference hands all parsing to
        // VideoListChannelUnits.parserVideoListChannelUnits.
        return VideoListChannelUnits::parserVideoListChannelUnits;
    }

    public static ContentParser<ChannelListUnits> channelListFeedsParser() {
        return new ChannelListFeedsParser();
    }

    /**
     * VideoDetailParser logs and returns null on failure.
     */
    public static ContentParser<VideoDetailBean> videoDetailParser() {
        return new VideoDetailParser();
    }

    /**
     * A TV channel's page (IfengTvDetailActivity): its settings and a page of its videos.
     */
    public static ContentParser<com.tortemex.news2.bean.IfengTvListBean> getIfengTvListParser() {
        return new GsonBeanParser<>(com.tortemex.news2.bean.IfengTvListBean.class);
    }

    /**
     * WeMediaPageParser returns null on failure without logging.
     */
    public static ContentParser<WeMediaPageBean> weMediaPageParser() {
        return new WeMediaPageParser();
    }

    /**
     * A page of a video channel's we-media accounts (VideoModuleChannelFragment).
     */
    public static ContentParser<com.tortemex.news2.video_module.domain.WeMediaList> weMediaListParser() {
        return new GsonBeanParser<>(com.tortemex.news2.video_module.domain.WeMediaList.class);
    }

    /**
     * WriterChannelParser logs and returns null on failure.
     */
    public static ContentParser<WriterChannelUnits> writerChannelParser() {
        return new WriterChannelParser();
    }

    public static ContentParser<WeMediaChannelUnits> weMediaChannelUnitsParser() {
        return new GsonBeanParser<>(WeMediaChannelUnits.class);
    }

    public static ContentParser<SubQueryUnit> subQueryParser() {
        return new GsonBeanParser<>(SubQueryUnit.class);
    }

    public static ContentParser<AddOrCancelSubscription> addOrCancelSubscriptionParser() {
        return new GsonBeanParser<>(AddOrCancelSubscription.class);
    }

    public static ContentParser<WeChatBean> weChatParser() {
        return new GsonBeanParser<>(WeChatBean.class);
    }

    /**
     * UserMessageParser gives null for a null body and throws ParseException on bad JSON, like
     * userFeedBackParser and userRealTimeParser.
     */
    public static ContentParser<UserMessageBean> userMessageParser() {
        return new UserMessageParser();
    }

    public static ContentParser<UserFeedBackBean> userFeedBackParser() {
        return new UserFeedBackParser();
    }


    public static ContentParser<UserRealTimeInfo> userRealTimeParser() {
        return new UserRealTimeInfoParser();
    }

    /**
     * One audio document's detail, whose text TTSService reads aloud.
     */
    public static ContentParser<ReportBody> getReportDetailParams() {
        return new GsonBeanParser<>(ReportBody.class);
    }

    /**
     * The places around the saved position (the location picker's first list).
     */
    public static ContentParser<NeighborsInfos> neighborsParser() {
        return new GsonBeanParser<>(NeighborsInfos.class);
    }

    /**
     * The places whose names match what the user typed in the location picker.
     */
    public static ContentParser<BaiduFuzzyMatchResult> fuzzyMatchParser() {
        return new GsonBeanParser<>(BaiduFuzzyMatchResult.class);
    }

    /**
     * A flat list of channel items (the "extension_url" list page).
     */
    public static ContentParser<SplendidListUnits> splendidListParser() {
        return new GsonBeanParser<>(SplendidListUnits.class);
    }

    public static ContentParser<com.tortemex.news2.bean.SplendidRecommendData> splendidRecommendParser() {
        return new GsonBeanParser<>(com.tortemex.news2.bean.SplendidRecommendData.class);
    }

    public static ContentParser<com.tortemex.news2.bean.WonderfulMomentListUnits> getWonderfulMomentParser() {
        return new GsonBeanParser<>(com.tortemex.news2.bean.WonderfulMomentListUnits.class);
    }

    /**
     * The splash pictures of past days (SplashHistoryActivity).
     */
    public static ContentParser<com.tortemex.news2.bean.SplashHistoryBean> getSplashHistoryParser() {
        return new GsonBeanParser<>(com.tortemex.news2.bean.SplashHistoryBean.class);
    }

    /**
     * The channel square's categories.
     */
    public static ContentParser<SubSquareCategory> getCategoryParser() {
        return new GsonBeanParser<>(SubSquareCategory.class);
    }

    /**
     * The channels of one channel square category.
     */
    public static ContentParser<SubSquareContent> getContentParser() {
        return new GsonBeanParser<>(SubSquareContent.class);
    }

    /**
     * Which of the user's QQ, WeChat and Sina accounts are bound.
     */
    public static ContentParser<SnsBindState> getSnsBindStateParser() {
        return new GsonBeanParser<>(SnsBindState.class);
    }

    /**
     * The answer to binding or unbinding a social account.
     */
    public static ContentParser<UserBindResponse> getUserBindResponseParser() {
        return new GsonBeanParser<>(UserBindResponse.class);
    }


    /**
     * A null body gives null and bad JSON throws ParseException. The dislike-reason,
     * configuration, pre-ad, date-and-weather and weather-dialog parsers below follow the same
     * contract.
     */
    public static ContentParser<UserCenterAdBean> userCenterAdParser() {
        return new UserCenterAdParser();
    }


    public static ContentParser<DislikeReasonBean> dislikeReasonParser() {
        return new DislikeReasonParser();
    }

    /**
     * Parses a top-level JSON array through a TypeToken, because a raw List class would lose the
     * AdDislikeReasonBean element type.
     */
    public static ContentParser<List<AdDislikeReasonBean>> adDislikeReasonListParser() {
        return new AdDislikeReasonListParser();
    }

    public static ContentParser<FmWxPaymentBean> fmWxPaymentParser() {
        return new GsonBeanParser<>(FmWxPaymentBean.class);
    }

    public static ContentParser<ConfigurationInfo> configurationParser() {
        return new ConfigurationInfoParser();
    }

    public static ContentParser<PreAdBean> preAdParser() {
        return new PreAdParser();
    }

    public static ContentParser<DateAndWeatherBean> dateAndWeatherParser() {
        return new DateAndWeatherParser();
    }

    public static ContentParser<WeatherDialogBean> weatherDialogParser() {
        return new WeatherDialogParser();
    }

    /**
     * WeatherBean goes through the plain GsonBeanParser, unlike dateAndWeatherParser and
     * weatherDialogParser, which have their own null checks.
     */
    public static ContentParser<WeatherBean> weatherParser() {
        return new GsonBeanParser<>(WeatherBean.class);
    }

    public static ContentParser<DnsInfoBean> dnsInfoParser() {
        return new DnsInfoParser();
    }

    public static ContentParser<MyHomePageSubscriptionBean> homePageSubscriptionParser() {
        return new HomePageSubscriptionParser();
    }

    /**
     * ChannelOnlineParser maps with an extra adapter for int fields and returns null on failure.
     */
    public static ContentParser<ChannelOnlineEntity> channelOnlineParser() {
        return new ChannelOnlineParser();
    }

    /**
     * forceUptimes decides whether the re-rooted record takes the original root's reply count; see
     * unwrapFloor.
     */
    public static ContentParser<UserCenterData> userCenterDataParser(boolean forceUptimes) {
        return new UserCenterDataParser(forceUptimes);
    }

    /**
     * The user credit, points, medal, SMS check, info, login and support answers all go through
     * GsonBeanParser and throw ParseException on failure.
     */
    public static ContentParser<UserCreditMessage> userCreditParser() {
        return new GsonBeanParser<>(UserCreditMessage.class);
    }

    public static ContentParser<UserPointsAndCoinMessage> userPointsParser() {
        return new GsonBeanParser<>(UserPointsAndCoinMessage.class);
    }

    public static ContentParser<UserMedalMessage> userMedalParser() {
        return new GsonBeanParser<>(UserMedalMessage.class);
    }

    public static ContentParser<CheckSmsBean> checkSmsParser() {
        return new GsonBeanParser<>(CheckSmsBean.class);
    }

    public static ContentParser<UserInfoMsgs> userInfoMsgsParser() {
        return new GsonBeanParser<>(UserInfoMsgs.class);
    }

    public static ContentParser<UserLoginBean> userLoginParser() {
        return new GsonBeanParser<>(UserLoginBean.class);
    }

    public static ContentParser<SupportBean> supportParser() {
        return new GsonBeanParser<>(SupportBean.class);
    }

    /**
     * A null body gives null, and a malformed array also gives null after logging.
     */
    public static ContentParser<List<SearchKeyWord>> searchKeyWordListParser() {
        return new SearchKeyWordListParser();
    }

    /**
     * Returns an empty list rather than null when parsing throws.
     */
    public static ContentParser<List<FinanceMarketBean>> financeMarketListParser() {
        return new FinanceMarketListParser();
    }

    /**
     * HKBeanParser and BlockChainParser skip an empty body and have no catch, so mapping errors
     * propagate as runtime exceptions.
     */
    public static ContentParser<HKBean> hkParser() {
        return new HKBeanParser();
    }

    public static ContentParser<BlockChainBean> blockChainParser() {
        return new BlockChainParser();
    }

    /**
     * Returns an empty SearchSubscriptionNewList instead of null when parsing throws.
     */
    public static ContentParser<SearchSubscriptionNewList> searchSubscriptionParser() {
        return new SearchSubscriptionParser();
    }

    /**
     * The TypeToken keeps the IfengProvince element type of the generic ProvinceList; failures
     * give null.
     */
    public static ContentParser<ProvinceList<IfengProvince>> provinceListParser() {
        return new ProvinceListParser();
    }

    /**
     * Reads only the top-level "ts" field and returns it when org.json sees an int-sized number.
     */
    public static ContentParser<Integer> timestampParser() {
        return new TimestampParser();
    }

    /**
     * Returns the body unchanged.
     */
    public static ContentParser<String> stringResultParser() {
        return new StringResultParser();
    }

    /**
     * The collection unit, collection callback and delete-collection parsers return null on
     * failure without logging.
     */
    public static ContentParser<CollectionUnit> collectionUnitParser() {
        return new CollectionUnitParser();
    }

    public static ContentParser<CollectionCallbackUnit> collectionCallbackParser() {
        return new CollectionCallbackParser();
    }

    public static ContentParser<DeleteCollectionResultBean> deleteCollectionParser() {
        return new DeleteCollectionResultParser();
    }

    /**
     * The beauty list and beauty detail parsers also return null silently.
     */
    public static ContentParser<BeautyListBean> beautyListParser() {
        return new BeautyListParser();
    }

    public static ContentParser<BeautyDetailBean> beautyDetailParser() {
        return new BeautyDetailParser();
    }

    /**
     * Builds one VideoAdUnit per top-level key; a failure returns the units gathered so far.
     */
    public static ContentParser<ArrayList<VideoAdUnit>> videoAdListParser() {
        return new VideoAdListParser();
    }

    /**
     * Maps a single ad unit, logging and returning null on failure.
     */
    public static ContentParser<VideoAdUnit> videoAdUnitParser() {
        return new VideoAdUnitParser();
    }

    /**
     * The FM channel units and audio detail parsers log and return null on failure.
     */
    public static ContentParser<FmChannelUnits> fmChannelUnitsParser() {
        return new FmChannelUnitsParser();
    }

    public static ContentParser<AudioDetailItem> audioDetailParser() {
        return new AudioDetailParser();
    }

    public static ContentParser<FmChannelListBean> fmChannelListParser() {
        return new GsonBeanParser<>(FmChannelListBean.class);
    }

    /**
     * PushHistoryParser swallows failures and returns null.
     */
    public static ContentParser<PushHistoryRootData> pushHistoryParser() {
        return new PushHistoryParser();
    }

    /**
     * Logs and returns null on failure.
     */
    public static ContentParser<UserPersonInfo> userPersonInfoParser() {
        return new UserPersonInfoParser();
    }

    public static ContentParser<UserCommentsMsgBean> userCommentsMsgParser() {
        return new GsonBeanParser<>(UserCommentsMsgBean.class);
    }

    public static ContentParser<UserMsgLikeBean> userMsgLikeParser() {
        return new GsonBeanParser<>(UserMsgLikeBean.class);
    }

    public static ContentParser<PurchaseResult> purchaseResultParser() {
        return new PurchaseResultParser();
    }

    public static ContentParser<ClientBaseConfigBean> clientBaseConfigParser() {
        return new ClientBaseConfigParser();
    }

    /**
     * LocalPushBeanParser and FlowWinInfoParser log and return null on failure.
     */
    public static ContentParser<LocalPushBean> localPushParser() {
        return new LocalPushBeanParser();
    }

    public static ContentParser<FlowWinInfo> flowWinInfoParser() {
        return new FlowWinInfoParser();
    }

    /**
     * Returns the concrete parser type; its parseJson throws ParseException on bad JSON.
     */
    public static UploadPushTokenParser uploadPushTokenParser() {
        return new UploadPushTokenParser();
    }

    /**
     * The advert zip, upload channel, packet content and user main parsers all throw
     * ParseException on bad JSON. The last three return null for a null body.
     */
    public static AdvertZipReloadParser advertZipReloadParser() {
        return new AdvertZipReloadParser();
    }

    public static UploadChannelParser uploadChannelParser() {
        return new UploadChannelParser();
    }

    public static PacketContentParser packetContentParser() {
        return new PacketContentParser();
    }

    public static UserMainRootDataParser userMainRootParser() {
        return new UserMainRootDataParser();
    }

    /**
     * Maps a JSON array of strings; a null body gives null.
     */
    public static StringListParser stringListParser() {
        return new StringListParser();
    }

    /**
     * BaseBeanParser and AddFriendsRecommendParser return null both for a null body and for bad
     * JSON.
     */
    public static BaseBeanParser baseBeanParser() {
        return new BaseBeanParser();
    }

    public static AddFriendsRecommendParser addFriendsRecommendParser() {
        return new AddFriendsRecommendParser();
    }

    /**
     * UploadUserInfoParser and UserCheckingStateParser throw ParseException on failure.
     */
    public static UploadUserInfoParser uploadUserInfoParser() {
        return new UploadUserInfoParser();
    }

    public static UserCheckingStateParser userCheckingStateParser() {
        return new UserCheckingStateParser();
    }

    /**
     * CheckTokenParser fills CheckTokenBean field by field with org.json; an empty body gives
     * null.
     */
    public static CheckTokenParser checkTokenParser() {
        return new CheckTokenParser();
    }

    public static ContentParser<String> textResponseParser() {
        return new TextResponseParser();
    }

    public static ContentParser<String> stringBodyParser() {
        return new StringBodyParser();
    }

    /**
     * BindBeanParser throws ParseException on failure.
     */
    public static ContentParser<BindBean> bindBeanParser() {
        return new BindBeanParser();
    }

    /**
     * WeMediaMainPageInfoParser throws on failure. EmojiConfigInfoParser gives null for a null
     * body and throws on bad JSON.
     */
    public static WeMediaMainPageInfoParser weMediaMainPageParser() {
        return new WeMediaMainPageInfoParser();
    }

    public static EmojiConfigInfoParser emojiConfigParser() {
        return new EmojiConfigInfoParser();
    }

    /**
     * Logs and returns null on failure.
     */
    public static ContentParser<EventActionResponse> eventActionResponseParser() {
        return new EventActionResponseParser();
    }

    /**
     * NewTopicResultParser gives null for a null body and throws ParseException on bad JSON.
     */
    public static NewTopicResultParser newTopicResultParser() {
        return new NewTopicResultParser();
    }

    /**
     * HotFocusInfoParser logs and returns null on failure.
     */
    public static HotFocusInfoParser hotFocusInfoParser() {
        return new HotFocusInfoParser();
    }

    /**
     * Parses a JSON array of splash covers. A null or empty string, or any parsing error, gives
     * null, while the text "[]" gives an empty list.
     */
    public static List<SplashCoverUnit> parseSplashCoverUnits(String json) {
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(json)) {
            try {
                // The anonymous TypeToken subclass keeps the List<SplashCoverUnit> element type at
                // runtime, which a plain class literal cannot do.
                Type type = new TypeToken<List<SplashCoverUnit>>() {
                }.getType();
                return NBSGsonInstrumentation.fromJson(gson, json, type);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null on failure without logging.
     */
    public static WeiboShareInfoParser weiboShareInfoParser() {
        return new WeiboShareInfoParser();
    }

    public static ContentParser<String> responseTextParser() {
        return new ResponseTextParser();
    }

    /**
     * LinkedMeParser maps onto ThirdAccountLoginBean and returns null on failure without logging.
     */
    public static ContentParser<ThirdAccountLoginBean> linkedMeParser() {
        return new LinkedMeParser();
    }

    /**
     * Throws ParseException on bad JSON.
     */
    public static CoordinatorListParser coordinatorListParser() {
        return new CoordinatorListParser();
    }

    /**
     * LogReportConfigParser returns null on failure without logging.
     */
    public static ContentParser<LogReportConfig> logReportConfigParser() {
        return new LogReportConfigParser();
    }

    /**
     * CustomListRootParser uses fastjson instead of Gson and throws ParseException on failure.
     */
    public static ContentParser<CustomListRootBean> customListRootParser() {
        return new CustomListRootParser();
    }

    /**
     * Declared to throw ParseException to fit the parser shape, but it only returns its argument.
     */
    private static String identityString(String json) throws ParseException {
        return json;
    }

    /**
     * The only parser here that uses fastjson's JSON.parseObject, so its field-mapping rules
     * follow fastjson, not Gson.
     */
    static class CustomListRootParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            // As in the other nested parsers, parse is the untyped ContentParser entry and only
            // forwards to the typed parseJson. Callers holding the concrete type can call
            // parseJson directly.
            return parseJson(s);
        }

        /**
         * The private constructor limits construction to ApiUrls, which hands it out through
         * customListRootParser.
         */
        private CustomListRootParser() {
        }

        public CustomListRootBean parseJson(String jsonData) throws ParseException {
            CustomListRootBean mCustomListRootBean;
            try {
                mCustomListRootBean = JSON.parseObject(jsonData, CustomListRootBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                // Offset 0 is passed because no position is known; only the message of the
                // original exception carries over.
                throw new ParseException(e.getMessage(), 0);
            }
            return mCustomListRootBean;
        }
    }

    /**
     * Returns null for bad JSON without logging, so a broken config and an empty result look the
     * same to the caller.
     */
    @NBSInstrumented
    static class LogReportConfigParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private LogReportConfigParser() {
        }

        public LogReportConfig parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            LogReportConfig logReportConfig = null;
            try {
                logReportConfig = NBSGsonInstrumentation.fromJson(gson, jsonData, LogReportConfig.class);
            } catch (Exception e) {
            }
            return logReportConfig;
        }
    }

    /**
     * Public, but with a private constructor, so outside code gets it only from
     * coordinatorListParser; failures throw ParseException.
     */
    @NBSInstrumented
    public static class CoordinatorListParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private CoordinatorListParser() {
        }

        public CoordinatorListBean parseJson(String jsonData) throws ParseException {
            CoordinatorListBean coordinatorListBean = null;
            Gson gson = new Gson();
            try {
                coordinatorListBean = NBSGsonInstrumentation.fromJson(gson, jsonData, CoordinatorListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return coordinatorListBean;
        }
    }

    /**
     * Failures are swallowed without logging and give null.
     */
    @NBSInstrumented
    static class LinkedMeParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private LinkedMeParser() {
        }

        public ThirdAccountLoginBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            ThirdAccountLoginBean linkedMeBean = null;
            try {
                linkedMeBean = NBSGsonInstrumentation.fromJson(gson, jsonData, ThirdAccountLoginBean.class);
            } catch (Exception e) {
            }
            return linkedMeBean;
        }
    }

    /**
     * Returns the body untouched; nothing checks that it is JSON.
     */
    static class ResponseTextParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private ResponseTextParser() {
        }

        public String parseJson(String jsonData) throws ParseException {
            return jsonData;
        }
    }

    /**
     * Returns null on bad JSON without logging.
     */
    @NBSInstrumented
    static class WeiboShareInfoParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private WeiboShareInfoParser() {
        }

        public WeiboShareinfoBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            WeiboShareinfoBean weiboShareinfoBean = null;
            try {
                weiboShareinfoBean = NBSGsonInstrumentation.fromJson(gson, jsonData, WeiboShareinfoBean.class);
            } catch (Exception e) {
            }
            return weiboShareinfoBean;
        }
    }

    /**
     * Logs and returns null on failure; the early return in the catch gives the same null as
     * falling through.
     */
    @NBSInstrumented
    public static class HotFocusInfoParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private HotFocusInfoParser() {
        }

        public HotFocusInfo parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            HotFocusInfo info = null;
            try {
                info = NBSGsonInstrumentation.fromJson(gson, jsonData, HotFocusInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return info;
            }
            return info;
        }
    }

    /**
     * Has no private constructor, so it can be built directly as well as through
     * newTopicResultParser.
     */
    @NBSInstrumented
    public static class NewTopicResultParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        public NewTopicResult parseJson(String jsonData) throws ParseException {
            // A null body returns null before Gson is called; bad JSON throws ParseException.
            if (jsonData == null) {
                return null;
            }
            NewTopicResult newTopicResult;
            try {
                Gson gson = new Gson();
                newTopicResult = NBSGsonInstrumentation.fromJson(gson, jsonData, NewTopicResult.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return newTopicResult;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    public static class EventActionResponseParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        public EventActionResponse parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            EventActionResponse eventActionResponse = null;
            try {
                eventActionResponse = NBSGsonInstrumentation.fromJson(gson, jsonData, EventActionResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                return eventActionResponse;
            }
            return eventActionResponse;
        }
    }

    /**
     * No factory in this class builds it, so it is created through its public default constructor.
     * A null body gives null, and bad JSON throws ParseException.
     */
    @NBSInstrumented
    public static class ShortVideoDetailParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        public ShortVideoDetailBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            ShortVideoDetailBean shortVideoDetailBean = null;
            if (jsonData != null) {
                try {
                    shortVideoDetailBean = NBSGsonInstrumentation.fromJson(gson, jsonData, ShortVideoDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return shortVideoDetailBean;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class EmojiConfigInfoParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private EmojiConfigInfoParser() {
        }

        public EmojiConfigInfo parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            EmojiConfigInfo emojiConfigInfo = null;
            if (jsonData != null) {
                try {
                    emojiConfigInfo = NBSGsonInstrumentation.fromJson(gson, jsonData, EmojiConfigInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return emojiConfigInfo;
        }
    }

    /**
     * Same null-in, throw-on-error contract as ShortVideoDetailParser, for ChannelItemBean.
     */
    @NBSInstrumented
    public static class ChannelItemParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        public ChannelItemBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            ChannelItemBean channelItemBean = null;
            if (jsonData != null) {
                try {
                    channelItemBean = NBSGsonInstrumentation.fromJson(gson, jsonData, ChannelItemBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return channelItemBean;
        }
    }

    /**
     * Same contract again, for VideoRelativeBean.
     */
    @NBSInstrumented
    public static class VideoRelativeParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        public VideoRelativeBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            VideoRelativeBean videoRelativeBean = null;
            if (jsonData != null) {
                try {
                    videoRelativeBean = NBSGsonInstrumentation.fromJson(gson, jsonData, VideoRelativeBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return videoRelativeBean;
        }
    }

    /**
     * Has no null check, so a null body goes straight to the mapper; every failure becomes
     * ParseException.
     */
    @NBSInstrumented
    public static class WeMediaMainPageInfoParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private WeMediaMainPageInfoParser() {
        }

        public WeMediaMainPageInfoBean parseJson(String jsonData) throws ParseException {
            WeMediaMainPageInfoBean mWeMediaMainPageInfoBean;
            try {
                Gson gson = new Gson();
                mWeMediaMainPageInfoBean = NBSGsonInstrumentation.fromJson(gson, jsonData, WeMediaMainPageInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return mWeMediaMainPageInfoBean;
        }
    }

    /**
     * Throws ParseException on failure.
     */
    @NBSInstrumented
    static class BindBeanParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private BindBeanParser() {
        }

        public BindBean parseJson(String jsonData) throws ParseException {
            BindBean mBindBean;
            try {
                Gson gson = new Gson();
                mBindBean = NBSGsonInstrumentation.fromJson(gson, jsonData, BindBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return mBindBean;
        }
    }

    /**
     * Returns the body unchanged.
     */
    static class StringBodyParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private StringBodyParser() {
        }

        public String parseJson(String jsonData) throws ParseException {
            return jsonData;
        }
    }

    /**
     * Identical in behaviour to StringBodyParser and RawStringParser.
     */
    static class TextResponseParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private TextResponseParser() {
        }

        public String parseJson(String jsonData) throws ParseException {
            return jsonData;
        }
    }

    /**
     * Builds CheckTokenBean field by field with org.json instead of Gson, and sets only the keys
     * that are present.
     */
    @NBSInstrumented
    static class CheckTokenParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private CheckTokenParser() {
        }

        public CheckTokenBean parseJson(String jsonData) throws ParseException {
            try {
                // A null or empty body skips all parsing and falls to the final return null
                // without an exception.
                if (!TextUtils.isEmpty(jsonData)) {
                    CheckTokenBean bean = new CheckTokenBean();
                    JSONObject object = NBSJSONObjectInstrumentation.init(jsonData);
                    // optInt gives 0 when code cannot be read as a number, so a non-numeric code
                    // reads as 0.
                    if (object.has("code")) {
                        bean.setCode(object.optInt("code"));
                    }
                    if (object.has("msgcode")) {
                        bean.setMsgcode(object.optString("msgcode", ""));
                    }
                    if (object.has("data")) {
                        // data must be a JSON object; any other value makes optJSONObject return
                        // null, which leaves the bean without data.
                        JSONObject subObject = object.optJSONObject("data");
                        if (subObject != null) {
                            CheckTokenDataBean dataBean = new CheckTokenDataBean();
                            // The data bean is attached before its fields are filled. It is the
                            // same object, so the fields set below are visible through the parent
                            // bean.
                            bean.setData(dataBean);
                            if (subObject.has("guid")) {
                                dataBean.setGuid(subObject.optString("guid"));
                            }
                            if (subObject.has("realNameStatus")) {
                                dataBean.setRealNameStatus(subObject.optString("realNameStatus"));
                            }
                            if (subObject.has("res")) {
                                dataBean.setRes(subObject.optString("res"));
                            }
                        }
                    }
                    return bean;
                }
            } catch (Exception e) {
                // Malformed JSON, or any other failure here, becomes ParseException with offset 0.
                throw new ParseException(e.getMessage(), 0);
            }
            return null;
        }
    }

    /**
     * Throws ParseException on failure.
     */
    @NBSInstrumented
    public static class UserCheckingStateParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UserCheckingStateParser() {
        }

        public UserCheckingState parseJson(String jsonData) throws ParseException {
            UserCheckingState mUserCheckingState;
            try {
                Gson gson = new Gson();
                mUserCheckingState = NBSGsonInstrumentation.fromJson(gson, jsonData, UserCheckingState.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return mUserCheckingState;
        }
    }

    @NBSInstrumented
    static class UploadUserInfoParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UploadUserInfoParser() {
        }

        public UploadUserInfoBean parseJson(String jsonData) throws ParseException {
            UploadUserInfoBean mUploadUserInfoBean;
            try {
                Gson gson = new Gson();
                mUploadUserInfoBean = NBSGsonInstrumentation.fromJson(gson, jsonData, UploadUserInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return mUploadUserInfoBean;
        }
    }

    /**
     * A null body or bad JSON gives null, and only the bad-JSON case is logged.
     */
    @NBSInstrumented
    public static class AddFriendsRecommendParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private AddFriendsRecommendParser() {
        }

        public AddFriendsRecommendWraper parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            AddFriendsRecommendWraper mAddFriendsRecommendInfoBean = null;
            if (jsonData != null) {
                try {
                    mAddFriendsRecommendInfoBean = NBSGsonInstrumentation.fromJson(gson, jsonData, AddFriendsRecommendWraper.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return mAddFriendsRecommendInfoBean;
        }
    }

    /**
     * Same contract as AddFriendsRecommendParser: null for a null body or bad JSON.
     */
    @NBSInstrumented
    static class BaseBeanParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private BaseBeanParser() {
        }

        public BaseBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            BaseBean baseBean = null;
            if (jsonData != null) {
                try {
                    baseBean = NBSGsonInstrumentation.fromJson(gson, jsonData, BaseBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return baseBean;
        }
    }

    /**
     * Maps a JSON array of strings through a TypeToken. A null body gives null, and bad JSON
     * throws ParseException.
     */
    @NBSInstrumented
    public static class StringListParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private StringListParser() {
        }

        public ArrayList<String> parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            ArrayList<String> stringList = null;
            if (jsonData != null) {
                try {
                    Type StringList = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    stringList = NBSGsonInstrumentation.fromJson(gson, jsonData, StringList);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return stringList;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    public static class UserMainRootDataParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UserMainRootDataParser() {
        }

        public UserMainRootData parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            UserMainRootData userMainRootData = null;
            if (jsonData != null) {
                try {
                    userMainRootData = NBSGsonInstrumentation.fromJson(gson, jsonData, UserMainRootData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return userMainRootData;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class PacketContentParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private PacketContentParser() {
        }

        public PacketContent parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            PacketContent packetContent = null;
            if (jsonData != null) {
                try {
                    packetContent = NBSGsonInstrumentation.fromJson(gson, jsonData, PacketContent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return packetContent;
        }
    }

    /**
     * Returns null on bad JSON. It is built through its public default constructor, since no
     * factory in this class creates it.
     */
    @NBSInstrumented
    public static class CommentsBeanParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        public CommentsBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            CommentsBean commentsBean = null;
            if (jsonData != null) {
                try {
                    commentsBean = NBSGsonInstrumentation.fromJson(gson, jsonData, CommentsBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return commentsBean;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class UploadChannelParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UploadChannelParser() {
        }

        public UploadChannelBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            UploadChannelBean uploadChannelBean = null;
            if (jsonData != null) {
                try {
                    uploadChannelBean = NBSGsonInstrumentation.fromJson(gson, jsonData, UploadChannelBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return uploadChannelBean;
        }
    }

    /**
     * Has no null check; every failure throws ParseException.
     */
    @NBSInstrumented
    public static class AdvertZipReloadParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private AdvertZipReloadParser() {
        }

        public AdvertZipReloadBean parseJson(String jsonData) throws ParseException {
            AdvertZipReloadBean mAdvertZipReloadBean;
            try {
                Gson gson = new Gson();
                mAdvertZipReloadBean = NBSGsonInstrumentation.fromJson(gson, jsonData, AdvertZipReloadBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return mAdvertZipReloadBean;
        }
    }

    /**
     * Has no null check; every failure throws ParseException.
     */
    @NBSInstrumented
    static class UploadPushTokenParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UploadPushTokenParser() {
        }

        public UploadPushTokenBean parseJson(String jsonData) throws ParseException {
            UploadPushTokenBean mUploadPushTokenBean;
            try {
                Gson gson = new Gson();
                mUploadPushTokenBean = NBSGsonInstrumentation.fromJson(gson, jsonData, UploadPushTokenBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return mUploadPushTokenBean;
        }
    }

    /**
     * Logs and returns null on failure; it has a public default constructor as well as the
     * flowWinInfoParser factory.
     */
    @NBSInstrumented
    public static class FlowWinInfoParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        public FlowWinInfo parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            FlowWinInfo info = null;
            try {
                info = NBSGsonInstrumentation.fromJson(gson, jsonData, FlowWinInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return info;
            }
            return info;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    public static class LocalPushBeanParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        public LocalPushBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            LocalPushBean localPushBean = null;
            try {
                localPushBean = NBSGsonInstrumentation.fromJson(gson, jsonData, LocalPushBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                return localPushBean;
            }
            return localPushBean;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    public static class ClientBaseConfigParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        public ClientBaseConfigBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            ClientBaseConfigBean clientBaseConfigBean = null;
            try {
                clientBaseConfigBean = NBSGsonInstrumentation.fromJson(gson, jsonData, ClientBaseConfigBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                return clientBaseConfigBean;
            }
            return clientBaseConfigBean;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    static class PurchaseResultParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private PurchaseResultParser() {
        }

        public PurchaseResult parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            PurchaseResult purchaseResult = null;
            try {
                purchaseResult = NBSGsonInstrumentation.fromJson(gson, jsonData, PurchaseResult.class);
            } catch (Exception e) {
                e.printStackTrace();
                return purchaseResult;
            }
            return purchaseResult;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    static class UserPersonInfoParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UserPersonInfoParser() {
        }

        public UserPersonInfo parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            UserPersonInfo userPersonInfo = null;
            try {
                userPersonInfo = NBSGsonInstrumentation.fromJson(gson, jsonData, UserPersonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return userPersonInfo;
            }
            return userPersonInfo;
        }
    }

    /**
     * Expects an object whose keys are ids, each holding an "ads" array, and keeps only the first
     * ad per key, with its adID set to that key. Example: {"v1":{"ads":[a,b]},"v2":{"ads":[c]}}
     * gives two units, a with adID "v1" and c with "v2".
     */
    @NBSInstrumented
    static class VideoAdListParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private VideoAdListParser() {
        }

        public ArrayList<VideoAdUnit> parseJson(String jsonData) throws ParseException {
            Gson gson;
            // Created before the try so the catch can return what was built so far; the result is
            // never null.
            ArrayList<VideoAdUnit> list = new ArrayList();
            try {
                JSONObject object = NBSJSONObjectInstrumentation.init(jsonData);
                Iterator<String> it = object.keys();
                while (it.hasNext()) {
                    String videoId = it.next().toString();
                    gson = new Gson();
                    // get(0) on an empty "ads" array throws. A missing key or a null mapped unit
                    // throws too, and any of these ends the whole loop, not just this key.
                    String json = object.getJSONObject(videoId).getJSONArray("ads").get(0).toString();
                    VideoAdUnit unit = NBSGsonInstrumentation.fromJson(gson, json, VideoAdUnit.class);
                    // The key becomes the adID, replacing whatever adID Gson read from the ad
                    // itself.
                    unit.setAdID(videoId);
                    list.add(unit);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return list;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    static class VideoAdUnitParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private VideoAdUnitParser() {
        }

        public VideoAdUnit parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            VideoAdUnit unit = null;
            try {
                unit = NBSGsonInstrumentation.fromJson(gson, jsonData, VideoAdUnit.class);
            } catch (Exception e) {
                e.printStackTrace();
                return unit;
            }
            return unit;
        }
    }

    /**
     * Returns null on failure without logging, like BeautyListParser below.
     */
    @NBSInstrumented
    static class BeautyDetailParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private BeautyDetailParser() {
        }

        public BeautyDetailBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            BeautyDetailBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, jsonData, BeautyDetailBean.class);
            } catch (Exception e) {
                return bean;
            }
            return bean;
        }
    }

    @NBSInstrumented
    static class BeautyListParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private BeautyListParser() {
        }

        public BeautyListBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            BeautyListBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, jsonData, BeautyListBean.class);
            } catch (Exception e) {
                return bean;
            }
            return bean;
        }
    }

    /**
     * Returns null on failure without logging.
     */
    @NBSInstrumented
    static class DeleteCollectionResultParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private DeleteCollectionResultParser() {
        }

        public DeleteCollectionResultBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            DeleteCollectionResultBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, jsonData, DeleteCollectionResultBean.class);
            } catch (Exception e) {
                return bean;
            }
            return bean;
        }
    }

    /**
     * Returns null on failure without logging.
     */
    @NBSInstrumented
    static class CollectionCallbackParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private CollectionCallbackParser() {
        }

        public CollectionCallbackUnit parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            CollectionCallbackUnit unit = null;
            try {
                unit = NBSGsonInstrumentation.fromJson(gson, jsonData, CollectionCallbackUnit.class);
            } catch (Exception e) {
                return unit;
            }
            return unit;
        }
    }

    /**
     * Returns null on failure without logging.
     */
    @NBSInstrumented
    static class CollectionUnitParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private CollectionUnitParser() {
        }

        public CollectionUnit parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            CollectionUnit unit = null;
            try {
                unit = NBSGsonInstrumentation.fromJson(gson, jsonData, CollectionUnit.class);
            } catch (Exception e) {
                return unit;
            }
            return unit;
        }
    }

    /**
     * Skips null and empty bodies. There is no catch, so a mapping error propagates as a runtime
     * exception instead of ParseException.
     */
    @NBSInstrumented
    static class BlockChainParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private BlockChainParser() {
        }

        public BlockChainBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            BlockChainBean blockChainBean = null;
            if (!TextUtils.isEmpty(jsonData)) {
                blockChainBean = NBSGsonInstrumentation.fromJson(gson, jsonData, BlockChainBean.class);
            }
            return blockChainBean;
        }
    }

    /**
     * Same empty check and uncaught errors as BlockChainParser.
     */
    @NBSInstrumented
    static class HKBeanParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private HKBeanParser() {
        }

        public HKBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            HKBean hKBean = null;
            if (!TextUtils.isEmpty(jsonData)) {
                hKBean = NBSGsonInstrumentation.fromJson(gson, jsonData, HKBean.class);
            }
            return hKBean;
        }
    }

    /**
     * Maps a top-level JSON array of FinanceMarketBean through a TypeToken.
     */
    @NBSInstrumented
    static class FinanceMarketListParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private FinanceMarketListParser() {
        }

        public List<FinanceMarketBean> parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            List<FinanceMarketBean> list = null;
            try {
                Type type = new TypeToken<List<FinanceMarketBean>>() {
                }.getType();
                list = NBSGsonInstrumentation.fromJson(gson, jsonData, type);
            } catch (Exception e) {
                // Any thrown failure gives an empty list, so callers can iterate it; a null
                // mapping result is still returned as null.
                return new ArrayList();
            }
            return list;
        }
    }

    @NBSInstrumented
    static class SearchSubscriptionParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private SearchSubscriptionParser() {
        }

        public SearchSubscriptionNewList parseJson(String jsonData) throws ParseException {
            SearchSubscriptionNewList mSearchSubscriptionNewList = null;
            Gson gson = new Gson();
            try {
                mSearchSubscriptionNewList = NBSGsonInstrumentation.fromJson(gson, jsonData, SearchSubscriptionNewList.class);
            } catch (Exception e) {
                // A failure yields an empty bean built by its no-argument constructor instead of
                // null.
                return new SearchSubscriptionNewList();
            }
            return mSearchSubscriptionNewList;
        }
    }

    @NBSInstrumented
    static class SlideUnitParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private SlideUnitParser() {
        }

        /**
         * Has no catch, so mapping errors escape unwrapped; a null body gives null.
         */
        public SlideUnit parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            SlideUnit slideUnit = null;
            if (jsonData != null) {
                slideUnit = NBSGsonInstrumentation.fromJson(gson, jsonData, SlideUnit.class);
            }
            return slideUnit;
        }
    }

    @NBSInstrumented
    static class SplashAdPreDownloadParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private SplashAdPreDownloadParser() {
        }

        /**
         * A null or empty body returns null without calling Gson.
         */
        public SplashAdPreDownloadBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            if (!(TextUtils.isEmpty(jsonData))) {
                try {
                    return NBSGsonInstrumentation.fromJson(gson, jsonData, SplashAdPreDownloadBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure is also passed to SplashAdHelper.logLoadFail, with the exception
                    // message appended to a fixed prefix.
                    SplashAdHelper.logLoadFail("requestSplashAdSource fail : " + e.getMessage());
                    return null;
                }
            }
            return null;
        }
    }

    @NBSInstrumented
    static class SplashAdListParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private SplashAdListParser() {
        }

        /**
         * An empty body or bad JSON gives null.
         */
        public SplashAdList parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            if (!(TextUtils.isEmpty(jsonData))) {
                try {
                    return NBSGsonInstrumentation.fromJson(gson, jsonData, SplashAdList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * Parses one user-center comment and reshapes it. The comment's own id goes to
     * forge_comment_id, fillUserExtras expands ext2 along the parent chain, collectParents
     * flattens the chain into floor, and unwrapFloor makes the first floor entry the root.
     */
    @NBSInstrumented
    static class UserCenterDataParser implements ContentParser {
        /**
         * When true, the re-rooted record takes the original root's uptimes. It is fixed per
         * parser instance by the constructor.
         */
        boolean forceUptimes;

        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        UserCenterDataParser(boolean forceUptimes) {
            this.forceUptimes = forceUptimes;
        }

        public UserCenterData parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            UserCenterData userCenterData = null;
            if (jsonData != null) {
                try {
                    // Any failure from here through the unwrapFloor call becomes ParseException.
                    // unwrapFloor itself returns null instead of throwing.
                    userCenterData = NBSGsonInstrumentation.fromJson(gson, jsonData, UserCenterData.class);
                    //和parent一样，为了存取方便，将comment_id放到forge_comment_id里面去
                    userCenterData.setForge_comment_id(userCenterData.getComment_id());
                    //把thisGuid用户名和评论内容真实化
                    fillUserExtras(userCenterData, new JsonParser());
                    //处理floor问题
                    ApiUrls.collectParents(userCenterData.getFloor(), userCenterData);
                    // The order matters. forge_comment_id must be set before collectParents copies
                    // it to every ancestor, and fillUserExtras runs first, so ancestors end with
                    // the root's type and docId. Links from buildLink still follow each ancestor's
                    // own ext2.
                    return unwrapFloor(userCenterData, forceUptimes);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            // Reached only for a null body, which gives null.
            return userCenterData;
        }

        /**
         * 把新的评论放到根部，老评论转移到新评论的楼层信息里去
         *
         * @param userCenterData
         */
        private UserCenterData unwrapFloor(UserCenterData userCenterData, boolean forceUptimes) {
            // Example: a root R whose floor ends up [P1, P2] returns P1, whose floor is the
            // one-element list [R] and whose tempFloor is the original list, now [P2]. A null or
            // empty floor returns R unchanged.
            try {
                ArrayList<UserCenterData> floor = userCenterData.getFloor();
                // Captured from the old root before the swap, so forceUptimes can hand it to the
                // new root.
                String uptimes = userCenterData.getUptimes();
                if (floor != null && !floor.isEmpty()) {
                    // The first floor entry becomes the root. After collectParents this is either
                    // an entry Gson already put in floor or, when there was none, the direct
                    // parent.
                    UserCenterData newData = floor.get(0);
                    ArrayList<UserCenterData> floorUserCenterData = new ArrayList<>();
                    // Without clearing, R would still point at the same list that becomes the new
                    // root's tempFloor after the removal below.
                    userCenterData.setFloor(null);
                    floorUserCenterData.add(userCenterData);
                    newData.setFloor(floorUserCenterData);
                    // The removal edits the list in place, and tempFloor receives that same list
                    // object, not a copy.
                    floor.remove(0);
                    newData.setTempFloor(floor);
                    // Without forceUptimes the new root keeps its own uptimes, which
                    // fillUserExtras set to "0" if it was missing.
                    if (forceUptimes) {
                        newData.setUptimes(uptimes);
                    }
                    return newData;
                } else {
                    return userCenterData;
                }
            } catch (Exception e) {
                // Any failure while re-rooting gives null instead of ParseException, so parseJson
                // can return null for a non-null body.
                return null;
            }
        }
    }

    /**
     * Maps ChannelOnlineEntity with a Gson that routes primitive int fields through
     * IntegerTypeAdapter. A null body or any failure gives null.
     */
    @NBSInstrumented
    static class ChannelOnlineParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private ChannelOnlineParser() {
        }

        public ChannelOnlineEntity parseJson(String jsonData) throws ParseException {
            ChannelOnlineEntity entity = null;
            if (jsonData != null) {
                try {
                    GsonBuilder builder = new GsonBuilder();
                    // Integer.TYPE is int.class, so only primitive int fields use the adapter;
                    // boxed Integer fields keep Gson's default handling.
                    builder.registerTypeAdapter(Integer.TYPE, new IntegerTypeAdapter());
                    Gson gson = builder.create();
                    entity = NBSGsonInstrumentation.fromJson(gson, jsonData, ChannelOnlineEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return entity;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class DnsInfoParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private DnsInfoParser() {
        }

        public DnsInfoBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            DnsInfoBean userCenterData = null;
            if (jsonData != null) {
                try {
                    userCenterData = NBSGsonInstrumentation.fromJson(gson, jsonData, DnsInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return userCenterData;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class HomePageSubscriptionParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private HomePageSubscriptionParser() {
        }

        public MyHomePageSubscriptionBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            MyHomePageSubscriptionBean userCenterData = null;
            if (jsonData != null) {
                try {
                    userCenterData = NBSGsonInstrumentation.fromJson(gson, jsonData, MyHomePageSubscriptionBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return userCenterData;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class WeatherDialogParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private WeatherDialogParser() {
        }

        public WeatherDialogBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            WeatherDialogBean userCenterData = null;
            if (jsonData != null) {
                try {
                    userCenterData = NBSGsonInstrumentation.fromJson(gson, jsonData, WeatherDialogBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return userCenterData;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class DateAndWeatherParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private DateAndWeatherParser() {
        }

        public DateAndWeatherBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            DateAndWeatherBean userCenterData = null;
            if (jsonData != null) {
                try {
                    userCenterData = NBSGsonInstrumentation.fromJson(gson, jsonData, DateAndWeatherBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return userCenterData;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class PreAdParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private PreAdParser() {
        }

        public PreAdBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            PreAdBean userCenterData = null;
            if (jsonData != null) {
                try {
                    userCenterData = NBSGsonInstrumentation.fromJson(gson, jsonData, PreAdBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return userCenterData;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class ConfigurationInfoParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private ConfigurationInfoParser() {
        }

        public ConfigurationInfo parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            ConfigurationInfo userCenterData = null;
            if (jsonData != null) {
                try {
                    userCenterData = NBSGsonInstrumentation.fromJson(gson, jsonData, ConfigurationInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return userCenterData;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class UserRealTimeInfoParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UserRealTimeInfoParser() {
        }

        public UserRealTimeInfo parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            UserRealTimeInfo userCenterData = null;
            if (jsonData != null) {
                try {
                    userCenterData = NBSGsonInstrumentation.fromJson(gson, jsonData, UserRealTimeInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return userCenterData;
        }
    }

    /**
     * Maps a top-level JSON array through a TypeToken. A null body gives null, and bad JSON throws
     * ParseException.
     */
    @NBSInstrumented
    static class AdDislikeReasonListParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private AdDislikeReasonListParser() {
        }

        public List<AdDislikeReasonBean> parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            List<AdDislikeReasonBean> userCenterData = null;
            if (jsonData != null) {
                try {
                    Type type = new TypeToken<List<AdDislikeReasonBean>>() {
                    }.getType();
                    userCenterData = NBSGsonInstrumentation.fromJson(gson, jsonData, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return userCenterData;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class DislikeReasonParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private DislikeReasonParser() {
        }

        public DislikeReasonBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            DislikeReasonBean userCenterData = null;
            if (jsonData != null) {
                try {
                    userCenterData = NBSGsonInstrumentation.fromJson(gson, jsonData, DislikeReasonBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return userCenterData;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class UserCenterAdParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UserCenterAdParser() {
        }

        public UserCenterAdBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            UserCenterAdBean userCenterData = null;
            if (jsonData != null) {
                try {
                    userCenterData = NBSGsonInstrumentation.fromJson(gson, jsonData, UserCenterAdBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return userCenterData;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class UserFeedBackParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UserFeedBackParser() {
        }

        public UserFeedBackBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            UserFeedBackBean feedBackBean = null;
            if (jsonData != null) {
                try {
                    feedBackBean = NBSGsonInstrumentation.fromJson(gson, jsonData, UserFeedBackBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return feedBackBean;
        }
    }

    /**
     * A null body gives null; bad JSON throws ParseException.
     */
    @NBSInstrumented
    static class UserMessageParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UserMessageParser() {
        }

        public UserMessageBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            UserMessageBean messageBean = null;
            if (jsonData != null) {
                try {
                    messageBean = NBSGsonInstrumentation.fromJson(gson, jsonData, UserMessageBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            return messageBean;
        }
    }

    /**
     * Maps CommentsData with Gson, then rewrites ext2 on every comment in the hottest and newest
     * lists and in their parent lists.
     */
    @NBSInstrumented
    static class CommentsDataParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private CommentsDataParser() {
        }

        public CommentsData parseJson(String jsonData) throws ParseException {
            Gson gson = null;
            CommentsData commentsData = null;
            if (jsonData != null) {
                try {
                    gson = new Gson();
                    commentsData = NBSGsonInstrumentation.fromJson(gson, jsonData, CommentsData.class);
                    // One JsonParser is shared by every ext2 parse in this call.
                    JsonParser jsonReader = new JsonParser();
                    // Either list may be absent, and each is processed only when present.
                    if (commentsData != null && commentsData.getComments() != null) {
                        if (commentsData.getComments().getHottest() != null) attachExt2(commentsData.getComments().getHottest(), jsonReader);//最热
                        if (commentsData.getComments().getNewest() != null) attachExt2(commentsData.getComments().getNewest(), jsonReader);//最新
                    }
                } catch (Throwable e) {
                    // Throwable is caught, so this parser never throws. It returns null if Gson
                    // failed, or otherwise the bean as far as post-processing got.
                    e.printStackTrace();
                }
            }
            return commentsData;
        }


        /**
         * Rewrites each comment's ext2 in place. ext2 becomes the nickname when both guid and
         * nickname are non-empty, and null otherwise. Example: {"guid":"g1","nickname":"nick1"}
         * leaves ext2 "nick1" and guid "g1"; {"guid":"g1"} leaves ext2 null. A second pass would
         * clear the nickname, since a plain nickname is not JSON object text.
         */
        private void attachExt2(ArrayList<? extends Comment> dataList, JsonParser reader) {
            for (Comment userCenterData : dataList) {
                try {
                    if (!TextUtils.isEmpty(userCenterData.getExt2())) {
                        JsonObject requestParams = reader.parse(userCenterData.getExt2()).getAsJsonObject();
                        //把用户的nickname放到评论里去
                        if (requestParams.has("guid") && !TextUtils.isEmpty(requestParams.get("guid").getAsString()) && requestParams.has("nickname") && !TextUtils.isEmpty(
                                requestParams.get("nickname").getAsString()))
                            userCenterData.setExt2(requestParams.get("nickname").getAsString());
                        else
                            userCenterData.setExt2(null);//删除掉导致error的错误json 避免影响显示
                        // guid is taken even when the nickname test failed and ext2 was set to
                        // null.
                        if (requestParams.has("guid") && !TextUtils.isEmpty(requestParams.get("guid").getAsString()))
                            userCenterData.setGuid(requestParams.get("guid").getAsString());
                    }
                } catch (Exception e) {
                    // Any parse failure, including an ext2 that is not a JSON object, clears ext2,
                    // so the raw text is never kept as a nickname.
                    userCenterData.setExt2(null);
                }
                // Parents here are a list, and the recursion sits outside the try, so they are
                // processed even when this comment's ext2 failed. Each nested list gets its own
                // per-item error handling.
                if (userCenterData.getParent() != null && userCenterData.getParent().size() != 0) attachExt2(userCenterData.getParent(), reader);
            }
        }
    }

    /**
     * Returns the body unchanged.
     */
    static class RawStringParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private RawStringParser() {
        }

        public String parseJson(String jsonData) throws ParseException {
            return jsonData;
        }
    }

    @NBSInstrumented
    static class TopicDetailParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private TopicDetailParser() {
        }

        public TopicDetailUnits parseJson(String jsonData) throws ParseException {
            try {
                // The body becomes a JSON tree first, so syntax errors and a non-object top level
                // raise ParseException here.
                JsonElement element = new JsonParser().parse(jsonData);
                if (element != null) {
                    return parseJsonObject(element.getAsJsonObject());
                }
                // Gives an empty TopicDetailUnits instead of null if the tree parser yields no
                // element.
                return new TopicDetailUnits();
            } catch (Exception e) {
                throw new ParseException(e.getMessage(), 0);
            }
        }

        /**
         * Maps the tree onto TopicDetailUnits; failures here are logged and give null, not
         * ParseException.
         */
        TopicDetailUnits parseJsonObject(JsonObject jsonObject) {
            try {
                Gson gson = new Gson();
                return NBSGsonInstrumentation.fromJson(gson, jsonObject, TopicDetailUnits.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    static class AudioDetailParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private AudioDetailParser() {
        }

        public AudioDetailItem parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            AudioDetailItem item = null;
            try {
                item = NBSGsonInstrumentation.fromJson(gson, jsonData, AudioDetailItem.class);
            } catch (Exception e) {
                e.printStackTrace();
                return item;
            }
            return item;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    static class FmChannelUnitsParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private FmChannelUnitsParser() {
        }

        public FmChannelUnits parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            FmChannelUnits units = null;
            try {
                units = NBSGsonInstrumentation.fromJson(gson, jsonData, FmChannelUnits.class);
            } catch (Exception e) {
                e.printStackTrace();
                return units;
            }
            return units;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    static class WriterChannelParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private WriterChannelParser() {
        }

        public WriterChannelUnits parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            WriterChannelUnits units = null;
            try {
                units = NBSGsonInstrumentation.fromJson(gson, jsonData, WriterChannelUnits.class);
            } catch (Exception e) {
                e.printStackTrace();
                return units;
            }
            return units;
        }
    }

    /**
     * Maps a JSON array of keywords through a TypeToken. A null body gives null, and bad JSON is
     * logged and also gives null.
     */
    @NBSInstrumented
    static class SearchKeyWordListParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private SearchKeyWordListParser() {
        }

        public List<SearchKeyWord> parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            List<SearchKeyWord> keyWords = null;
            if (jsonData != null) {
                try {
                    Type type = new TypeToken<List<SearchKeyWord>>() {
                    }.getType();
                    keyWords = NBSGsonInstrumentation.fromJson(gson, jsonData, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return keyWords;
        }
    }

    /**
     * Returns the body unchanged.
     */
    static class StringResultParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private StringResultParser() {
        }

        public String parseJson(String jsonData) throws ParseException {
            return jsonData;
        }
    }

    /**
     * Returns the top-level "ts" only when org.json parsed it as an Integer. Example: {"ts":42}
     * gives 42, and {"ts":"42"} gives null because the value is a String. {"ts":3000000000} also
     * gives null, because a number beyond int range parses as a Long.
     */
    @NBSInstrumented
    static class TimestampParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private TimestampParser() {
        }

        public Integer parseJson(String jsonData) throws ParseException {
            try {
                Object ts = NBSJSONObjectInstrumentation.init(jsonData).get("ts");
                if (ts instanceof Integer) {
                    return (Integer) ts;
                }
                return null;
            } catch (JSONException e) {
                // A missing "ts" or malformed JSON lands here and gives null; only JSONException
                // is caught.
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns null on any mapping failure; the TypeToken is built before the try.
     */
    @NBSInstrumented
    static class ProvinceListParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private ProvinceListParser() {
        }

        public ProvinceList<IfengProvince> parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            Type type = new TypeToken<ProvinceList<IfengProvince>>() {
            }.getType();
            try {
                return NBSGsonInstrumentation.fromJson(gson, jsonData, type);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns null on failure without logging.
     */
    @NBSInstrumented
    static class WeMediaPageParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private WeMediaPageParser() {
        }

        public WeMediaPageBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            WeMediaPageBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, jsonData, WeMediaPageBean.class);
            } catch (Exception e) {
                return bean;
            }
            return bean;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    static class HotThemeListPageParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private HotThemeListPageParser() {
        }

        public HotThemeListPageBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            HotThemeListPageBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, jsonData, HotThemeListPageBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                return bean;
            }
            return bean;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    static class HotSpotInnerPageParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private HotSpotInnerPageParser() {
        }

        public HotSpotInnerPageBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            HotSpotInnerPageBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, jsonData, HotSpotInnerPageBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                return bean;
            }
            return bean;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    static class VideoDetailParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private VideoDetailParser() {
        }

        public VideoDetailBean parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            VideoDetailBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, jsonData, VideoDetailBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                return bean;
            }
            return bean;
        }
    }

    /**
     * Accepts either the list format that Gson maps directly or an object envelope with code 0,
     * whose data.feeds is first converted into that list format.
     */
    @NBSInstrumented
    static class ChannelListFeedsParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private ChannelListFeedsParser() {
        }

        public ChannelListUnits parseJson(String jsonData) throws ParseException {
            ChannelListUnits units;
            try {
                // nextValue parses only the leading value to learn its kind; a top-level array
                // skips the conversion and goes to Gson as it is.
                if (new JSONTokener(jsonData).nextValue() instanceof JSONObject) {
                    JSONObject object = NBSJSONObjectInstrumentation.init(jsonData);
                    // A code other than 0 leaves the text unchanged for Gson. A missing code, data
                    // or feeds, or a missing total_page, current_page or list, throws and gives
                    // null.
                    if (object.getInt("code") == 0) {
                        JSONObject data = object.getJSONObject("data");
                        if (data != null) {
                            //把feeds数据转换成列表数组的格式
                            JSONObject feeds = data.getJSONObject("feeds");
                            // Example:
                            // {"code":0,"data":{"feeds":{"total_page":5,"current_page":1,"list":[x]}}}
                            // becomes [{"totalPage":5,"currentPage":1,"type":"list","item":[x]}],
                            // a one-element array.
                            JSONObject listObject = new JSONObject();
                            listObject.put("totalPage", feeds.getInt("total_page"));
                            listObject.put("currentPage", feeds.getInt("current_page"));
                            listObject.put("type", "list");
                            listObject.put("item", feeds.getJSONArray("list"));
                            JSONArray array = new JSONArray();
                            array.put(listObject);
                            // The rebuilt array replaces jsonData, so the single Gson call below
                            // serves both input formats.
                            jsonData = NBSJSONArrayInstrumentation.toString(array);
                        }
                    }
                }
                Gson gson = new Gson();
                units = NBSGsonInstrumentation.fromJson(gson, jsonData, ChannelListUnits.class);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether in reshaping or in mapping, gives null.
                units = null;
            }
            return units;
        }
    }

    /**
     * Logs and returns null on failure.
     */
    @NBSInstrumented
    static class ChannelListParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private ChannelListParser() {
        }

        public ChannelListUnits parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            ChannelListUnits units = null;
            try {
                units = NBSGsonInstrumentation.fromJson(gson, jsonData, ChannelListUnits.class);
            } catch (Exception e) {
                e.printStackTrace();
                return units;
            }
            return units;
        }
    }

    /**
     * Failures are swallowed without logging and give null.
     */
    @NBSInstrumented
    static class PushHistoryParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private PushHistoryParser() {
        }

        public PushHistoryRootData parseJson(String jsonData) throws ParseException {
            Gson gson = new Gson();
            PushHistoryRootData data = null;
            try {
                data = NBSGsonInstrumentation.fromJson(gson, jsonData, PushHistoryRootData.class);
            } catch (Exception e) {
            }
            return data;
        }
    }

    @NBSInstrumented
    static class OfflineUnitParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private OfflineUnitParser() {
        }

        public OfflineUnit parseJson(String jsonData) throws ParseException {
            Gson gson;
            try {
                gson = new Gson();
                OfflineUnit unit = NBSGsonInstrumentation.fromJson(gson, jsonData, OfflineUnit.class);
                // A null or empty newItems list returns the unit untouched; a null unit from Gson
                // throws here and gives null.
                List<DocUnit> docUnits = unit.getNewItems();
                if (docUnits != null && !docUnits.isEmpty()) {
                    for (DocUnit docUnit : docUnits) {
                        if (docUnit.getBody() != null) {
                            // Runs the setImgJson, setExtSlidesJson, setVideoJson and
                            // setShortDocImgJson chain on every new item that has a body; items
                            // without a body are left as they are.
                            docUnit.getBody().setImgJson().
                                    setExtSlidesJson().
                                    setVideoJson().
                                    setShortDocImgJson();
                        }
                    }
                }
                return unit;
            } catch (Exception e) {
                return null;
            }
        }
    }

    @NBSInstrumented
    static class PushBeanParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private PushBeanParser() {
        }

        /**
         * Every failure, including one from mapping onto IPushBean, becomes ParseException with
         * offset 0.
         */
        public IPushBean parseJson(String jsonData) throws ParseException {
            try {
                Gson gson = new Gson();
                return NBSGsonInstrumentation.fromJson(gson, jsonData, IPushBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * Public, with a public default constructor. Maps one DocUnit, prepares its body with the same
     * chain as OfflineUnitParser and stamps an expiry time.
     */
    @NBSInstrumented
    public static class DocUnitParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        public DocUnit parseJson(String jsonData) throws ParseException {
            Gson gson = null;
            try {
                gson = new Gson();
                DocUnit item = NBSGsonInstrumentation.fromJson(gson, jsonData, DocUnit.class);
                try {
                    // A failure here is only logged, and parsing continues.
                    item.getDocumentIdfromMeta();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The body must exist: a null body throws and becomes ParseException.
                item.getBody().setImgJson().
                        setExtSlidesJson().
                        setVideoJson().
                        setShortDocImgJson();
                // The expiry is 180000 ms, three minutes, after parsing. Example: a unit parsed
                // when the clock reads 1000 ms expires at 181000 ms.
                item.getBody().setExpiredTime(System.currentTimeMillis() + 180000L);
                return item;
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * Code 0 returns a unit holding only the authcode flag. Other codes return just code and
     * message, unless a non-empty data field is present, in which case Gson maps the whole body
     * instead. Example: {"code":1,"message":"m","data":""} gives code 1 and message "m";
     * "data":{"k":1} goes to Gson.
     */
    @NBSInstrumented
    static class UserAccountCallbackParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UserAccountCallbackParser() {
        }

        public UserAccountCallbackUnit parseJson(String jsonData) throws ParseException {
            UserAccountCallbackUnit unit;
            JSONObject jsonObject;
            boolean bNewWay;
            try {
                unit = new UserAccountCallbackUnit();
                jsonObject = NBSJSONObjectInstrumentation.init(jsonData);
                // Both code and message are required; a missing one or malformed JSON returns
                // null.
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                unit.setCode(code);
                unit.setMessage(message);
                if (code == 0) {
                    UserData data = new UserData();
                    try {
                        // A missing data object or authcode is logged and leaves UserData's
                        // default, but the unit is still returned with that data.
                        data.setAuthcode(jsonObject.getJSONObject("data").getBoolean("authcode"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    unit.setData(data);
                    return unit;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                // getString also accepts a non-string data value and returns its text, so a data
                // object counts as present.
                String dataStr = jsonObject.getString("data");
                if (TextUtils.isEmpty(dataStr)) {
                    bNewWay = false;
                } else {
                    bNewWay = true;
                }
            } catch (Exception e) {
                // A missing data key counts as the old form, which keeps only code and message.
                bNewWay = false;
            }
            if (!bNewWay) {
                return unit;
            }
            // The hand-built unit is discarded here, and a Gson failure gives null instead of
            // ParseException.
            ContentParser<UserAccountCallbackUnit> parser = new GsonBeanParser<>(UserAccountCallbackUnit.class);
            try {
                return parser.parse(jsonData);
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Extracts a cover picture and one playable address from the response.
     */
    @NBSInstrumented
    static class ReplayBeanParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private ReplayBeanParser() {
        }

        public ReplayBean parseJson(String jsonData) throws ParseException {
            ReplayBean bean = new ReplayBean();
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonData);
                // Code 1 returns null at once; a missing code throws and also ends in null.
                if (jsonObject.getInt("code") == 1) return null;
                JSONObject data = jsonObject.getJSONObject("data");
                // vpic and transcoding are required, and a missing one returns null.
                bean.setVpic(data.getString("vpic"));
                JSONObject transcoding = data.getJSONObject("transcoding");
                String mp4 = "";
                // Only the mp4 lookup tolerates a missing key.
                try {
                    mp4 = transcoding.getString("mp4");
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(mp4)) {
                    // The fallbacks are tried in the order 350, 550, 1000, and the first non-empty
                    // value wins. Each key must exist, because getString throws on a missing key
                    // and the whole parse returns null. Example: {"mp4":"","350":"","550":"u"}
                    // gives "u", while {"350":""} with no 550 gives null.
                    mp4 = transcoding.getString("350");
                    if (TextUtils.isEmpty(mp4)) {
                        mp4 = transcoding.getString("550");

                        if (TextUtils.isEmpty(mp4)) {
                            mp4 = transcoding.getString("1000");
                            if (TextUtils.isEmpty(mp4)) {
                                // If all four values are empty the result is null, not a bean
                                // without an address.
                                return null;
                            } else {
                                bean.setMp4(mp4);
                            }
                        } else {
                            bean.setMp4(mp4);
                        }
                    } else {
                        bean.setMp4(mp4);
                    }
                } else {
                    bean.setMp4(mp4);
                }
            } catch (Exception e) {
                return null;
            }

            return bean;
        }
    }

    /**
     * Reads an upload response by hand. Every field except err is optional, and fileUrl may be a
     * plain string or an object of variants.
     */
    @NBSInstrumented
    static class UploadMessageParser implements ContentParser {
        @Override
        public Object parse(String s) throws ParseException {
            return parseJson(s);
        }

        private UploadMessageParser() {
        }

        public UploadMessage parseJson(String jsonData) throws ParseException {
            UploadMessage message = new UploadMessage();
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonData);
                if (jsonObject.has("err")) {
                    message.setErr(jsonObject.getString("err"));
                } else {
                    // When err is absent a fixed placeholder text is stored, so err is never null
                    // after a successful parse.
                    message.setErr("找不到err");
                }
                if (jsonObject.has("status")) {
                    message.setStatus(jsonObject.getString("status"));
                }
                if (jsonObject.has("rid")) {
                    message.setRid(jsonObject.getString("rid"));
                }
                if (jsonObject.has("callback")) {
                    message.setCallback(jsonObject.getString("callback"));
                }
                // optJSONObject gives null when fileUrl is a string or missing, which sends it to
                // the plain-string branch.
                JSONObject subObject = jsonObject.optJSONObject("fileUrl");
                if (subObject == null) {
                    if (jsonObject.has("fileUrl")) {
                        message.setFileUrl(jsonObject.getString("fileUrl"));
                    }
                } else {
                    // The first key present wins, in the order mp4, 350, 550, 1000. Presence, not
                    // emptiness, decides, so an empty mp4 still beats a filled 350. Example:
                    // {"fileUrl":{"550":"u","1000":"v"}} gives "u".
                    if (subObject.has("mp4")) {
                        message.setFileUrl(subObject.getString("mp4"));
                    } else if (subObject.has("350")) {
                        message.setFileUrl(subObject.getString("350"));
                    } else if (subObject.has("550")) {
                        message.setFileUrl(subObject.getString("550"));
                    } else if (subObject.has("1000")) {
                        message.setFileUrl(subObject.getString("1000"));
                    }
                }
                if (jsonObject.has("vpicUrl")) {
                    message.setVpicUrl(jsonObject.getString("vpicUrl"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON gives null.
                return null;
            }
            return message;
        }
    }

    /**
     * The general Gson mapper that most factories here use. It holds only the target class and its
     * own Gson, so one instance can be reused across calls.
     */
    @NBSInstrumented
    public static class GsonBeanParser<T> implements ContentParser<T> {

        /**
         * Class<? extends T> lets the parser be typed as a supertype while mapping onto a
         * subclass.
         */
        Class<? extends T> beanClass;

        public GsonBeanParser(Class<? extends T> clazz) {
            this.beanClass = clazz;
        }

        /**
         * Field initialisers run before the constructor body whatever their position in the class,
         * so gson is ready by the time parse is called.
         */
        Gson gson = new Gson();

        @Override
        public T parse(String jsonData) throws ParseException {
            try {
                // Any exception becomes ParseException with offset 0 and only its message kept.
                // Unlike many parsers above, failures are reported rather than turned into null.
                return NBSGsonInstrumentation.fromJson(gson, jsonData, beanClass);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }

    }
}
