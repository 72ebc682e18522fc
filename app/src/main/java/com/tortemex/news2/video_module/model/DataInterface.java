/*
 * Builds the request URLs for the video API and the suggestion host. The host strings and shared
 * query pieces (platform type, adapter number, protocol) are joined into templates once, when the
 * class loads. The public methods then fill the %s and %d slots with String.format, or append an
 * encoded keyword or a joined parameter map. Only the associate-word keyword is URL-encoded; every
 * other value goes into the URL as given.
 */
package com.tortemex.news2.video_module.model;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据所有接口，提供一个统一的管理入口，如有新增请加入
 */
public class DataInterface {
    /**
     * 页容量
     */
    public static String PAGESIZE_18 = "18";
    /**
     * Page size values kept as strings, ready to drop into the pageSize slot of the templates.
     */
    public static String PAGESIZE_20 = "20";

    /**
     * Charset name used by URLEncoder when building the associate-word URL.
     */
    public static String UTF_8 = "UTF-8";
    /**
     * 平台类型
     */
    private static String PLATFORM_TYPE = "platformType=androidPhone";

    /**
     * This value is copied into ADAPTER_NO_V7 at class load. Reassigning this public field later
     * does not change any template already built.
     */
    public static String ADAPTER_NO = "1.0.0";

    /**
     * Must be declared after ADAPTER_NO, because static initializers run in textual order.
     */
    private static String ADAPTER_NO_V7 = "&adapterNo=" + ADAPTER_NO;

    /**
     * The weMedia video list template uses protocol 1.0.1; every other template here uses 1.0.0.
     */
    private static String PROTOCOL_100 = "&protocol=1.0.0";
    private static String PROTOCOL_101 = "&protocol=1.0.1";

    private static String SYSTEM_T = "&t=" + System.currentTimeMillis();

    /**
     * Base host for the video API; all templates except the associate-word one start with it.
     */
    private static String HTTP_VCIS_IFENG_COM = "http://api.video.example";
    /**
     * Separate host used only by the associate-word (suggest) URL.
     */
    private static String HTTP_SO_IFENG_COM = "http://suggest.video.example";

    /**
     * 直播接口
     */
    public final static String LIVE_ADDRESS = HTTP_VCIS_IFENG_COM + "/api/liveAddress?";

    /**
     * 获取订阅关注信息url
     */
    private static String SUBSCRIBE_INFO_V7 = HTTP_VCIS_IFENG_COM + "/api/subscribeInfo?" + PLATFORM_TYPE + "&weMediaID=%s&userID=%s" + ADAPTER_NO_V7 + PROTOCOL_100 + "&t=%s";

    /**
     * 订阅url
     */
    private static String SUBSCRIBE_V7 = HTTP_VCIS_IFENG_COM + "/api/subscribe?" + PLATFORM_TYPE + "&weMediaID=%s&userID=%s&operate=%d" + ADAPTER_NO_V7 + PROTOCOL_100 + "&t=%s";

    /**
     * 新的分类接口
     */
    public static String WEMEDIA_CATE = HTTP_VCIS_IFENG_COM + "/api/sdk/weMediaCate?";

    /**
     * These sdk endpoint constants end in '?' and carry no query. Callers append their own
     * parameters, for example with getParamsString.
     */
    public static final String WEMEDIA_LIST = HTTP_VCIS_IFENG_COM + "/api/sdk/weMediaVideoList?";
    /** 首页列表接口 */
    public static final String HOMEPAGE_LIST = HTTP_VCIS_IFENG_COM + "/api/sdk/homePageList?";

    /**
     * 获取热门搜索词url
     */
    private static String SEARCH_RECOMMEND_WORDS_V7 = HTTP_VCIS_IFENG_COM + "/api/recommendWord?" + PLATFORM_TYPE + ADAPTER_NO_V7 + "&keyWordType=hot" + PROTOCOL_100;

    /**
     * 获取联想词url
     */
    private static String SEARCH_ASSOCIATE_WORDS_V7 = HTTP_SO_IFENG_COM + "/suggest?";

    /**
     * 搜索结果url
     */
    private static String SEARCH_RESULT_URL = HTTP_VCIS_IFENG_COM + "/api/vapppc?";

    /**
     * 获取自媒体频道url
     */
    private static String WE_MEDIA_VIDEO_LIST = HTTP_VCIS_IFENG_COM + "/api/weMediaVideoList?" + PLATFORM_TYPE + "&weMediaID=%s&userID=%s&type=%s&pageNo=%s&pageSize=%s" + ADAPTER_NO_V7 + PROTOCOL_101 + "&t=%s";

    /**
     * 获取自媒体分类url
     */
    private static String WE_MEDIA_CATE_V7 = HTTP_VCIS_IFENG_COM + "/api/weMediaCate?" + PLATFORM_TYPE + ADAPTER_NO_V7 + PROTOCOL_100 + "&t=%s";

    /**
     * 获取自媒体列表url
     */
    private static String WE_MEDIA_LIST_V7 = HTTP_VCIS_IFENG_COM + "/api/weMediaList?" + PLATFORM_TYPE + "&weMediaCid=%s&userID=%s&pageNo=%s&pageSize=%s&positionId=%s" + ADAPTER_NO_V7 + PROTOCOL_100 + "&t=%s";

    /**
     * 搜索自媒体接口
     */
    private static String SEARCH_WE_MEDIA_V7 = HTTP_VCIS_IFENG_COM + "/api/searchWeMedia?" + PLATFORM_TYPE + "&keyword=%s&userID=%s&pageSize=%s&positionId=%s" + ADAPTER_NO_V7 + PROTOCOL_100 + "&t=%s";

    /**
     * 订阅自媒体接口
     */
    private static String SUBSCRIBE_WE_MEDIA_V7 = HTTP_VCIS_IFENG_COM + "/api/subscribeWeMedia?" + PLATFORM_TYPE + "&userID=%s&pageSize=%s&positionId=%s" + ADAPTER_NO_V7 + PROTOCOL_100 + "&t=%s";

    /**
     * 自媒体推荐接口
     */
    private static String WEMEDIA_RECOMMEND_V7 = HTTP_VCIS_IFENG_COM + "/api/weMediaRecommendList?" + PLATFORM_TYPE + "&userID=%s&recommendId=%s&pageSize=%s&positionId=%s" + ADAPTER_NO_V7 + PROTOCOL_100 + "&t=%s";

    public static String subscribeInfo(String weMediaId, String userId, String t) {
        // Each %s slot takes the argument's string form, so a null argument becomes the text
        // "null" in the URL.
        return String.format(SUBSCRIBE_INFO_V7, weMediaId, userId, t);
    }

    public static String subscribe(String weMediaId, String userId, int operate, String t) {
        // operate fills a %d slot, so it must be an int. A String passed in that position would
        // throw IllegalFormatConversionException.
        return String.format(SUBSCRIBE_V7, weMediaId, userId, operate, t);
    }

    /**
     * A fixed URL with no time value and no user parameters, so repeated calls return the same
     * string.
     */
    public static String getSearchRecommendWords() {
        return SEARCH_RECOMMEND_WORDS_V7;
    }

    /**
     * URLEncoder turns spaces into '+', so the key "a b" gives ".../suggest?q=a+b&wt=json". If
     * encoding throws, the method returns the raw key instead of a URL.
     */
    public static String getSearchAssociateWords(String key) {
        String result = key;
        try {
            key = URLEncoder.encode(key, UTF_8);
            result = SEARCH_ASSOCIATE_WORDS_V7 + "q=" + key + "&wt=json";
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The base ends in '?', so {a=1} gives ".../api/vapppc?a=1". A null or empty map leaves the
     * trailing '?'.
     */
    public static String getSearchResultUrl(Map<String, String> hashMap) {
        return SEARCH_RESULT_URL + getParamsString(hashMap);
    }

    /**
     * Joins the entries as key=value with '&' in the map's iteration order, then removes the
     * leading '&'. For example, {a=1, b=2} becomes "&a=1&b=2" and then "a=1&b=2". Keys and values
     * are not encoded. A null or empty map gives "".
     */
    public static String getParamsString(Map<String, String> hashMap) {
        StringBuilder result = new StringBuilder();
        if (null != hashMap) {
            Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
            Map.Entry<String, String> entry = null;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (entry != null) {
                    result.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }
        if (result.length() > 1) {
            result = result.delete(0, 1);
        }
        return result.toString();
    }

    public static String getWeMediaVideoList(String weMediaId, String userId, String type, String pageNo, String pageSize, String t) {
        // The arguments map in order to weMediaID, userID, type, pageNo, pageSize and t.
        return String.format(WE_MEDIA_VIDEO_LIST, weMediaId, userId, type, pageNo, pageSize, t);
    }

    public static String weMediaCate(String t) {
        return String.format(WE_MEDIA_CATE_V7, t);
    }

    public static String weMediaList(String weMediaCid, String userId, String pageNo, String pageSize, String positionId, String t) {
        // Argument order follows the template: weMediaCid, userID, pageNo, pageSize, positionId,
        // t.
        return String.format(WE_MEDIA_LIST_V7, weMediaCid, userId, pageNo, pageSize, positionId, t);
    }

    /**
     * 搜索自媒体
     */
    public static String searchWeMedia(String keyword, String userId, String pageSize, String positionId, String t) {
        // The keyword goes into the URL exactly as given, without encoding.
        return String.format(SEARCH_WE_MEDIA_V7, keyword, userId, pageSize, positionId, t);
    }

    /**
     * 获取订阅自媒体列表
     */
    public static String subscribeWeMedia(String userId, String pageSize, String positionId, String t) {
        // Argument order follows the template: userID, pageSize, positionId, t.
        return String.format(SUBSCRIBE_WE_MEDIA_V7, userId, pageSize, positionId, t);
    }

    /**
     * 获得推荐的自媒体列表
     */
    public static String weMediaRecommend(String userId, String recommendId, String pageSize, String positionId, String t) {
        // Argument order follows the template: userID, recommendId, pageSize, positionId, t.
        return String.format(WEMEDIA_RECOMMEND_V7, userId, recommendId, pageSize, positionId, t);
    }

}
