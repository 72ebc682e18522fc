package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.tortemex.news2.bean.AdSubscriptionBean;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ClientBaseConfigBean;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.SubscriptionBean;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.event.EventActionResponse;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's global settings and shared state, all static. Server addresses default to the app's
 * own hosts; AppConfigLoader replaces those that config.txt names. Directories are filled by
 * init, which the application calls first thing in onCreate.
 */
public class AppConfig {

    // ---- server addresses; a format string takes its arguments in the order of its %s ----

    public static String smsCodeLoginUrl = "https://api.news.example/sms_code";
    public static String accountCancelUrl = "https://api.news.example/account_cancel";
    public static String accusationUrl = "https://api.news.example/accusation?p1=%s&p2=%s&p3=%s";
    public static String activeTask = "https://api.news.example/active_task";
    public static String AD_CHANNEL_API = "https://ads.news.example/ad_channel";
    public static String ADD_FRIENDS_RECOMMEND_URL = "https://ads.news.example/add_friends_recommend";
    public static String addCollectionUrl = "https://ads.news.example/add_collection";
    public static String addislikeReasonUrl = "https://ads.news.example/addislike_reason";
    public static String adListBaseUrl = "https://ads.news.example/ad_list_base?";
    public static String adUrl = "https://ads.news.example/ad";
    public static String adUrl2 = "https://ads.news.example/ad_url2";
    public static String advertZipReloadUrl = "https://ads.news.example/advert_zip_reload";
    public static String captchaImageUrl = "https://img.news.example/captcha";
    public static String phoneCheckUrlFormat = "https://api.news.example/check_phone?phone=%s";
    public static String ALBUM_DETAIL_URL = "https://api.news.example/album_detail?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String albumDetailUrl = "https://api.news.example/album_detail?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String an = "https://api.news.example/user_agreement";
    public static String ao = "https://api.news.example/user_agreement";
    public static String ap = "https://api.news.example/privacy";
    public static String apiUrlFormat = "https://api.news.example/api_url?p1=%s";
    public static String apkErrorReportUrl = "https://api.news.example/apk_error_report";
    public static String appCheckUnikeyUrl = "https://api.news.example/app_check_unikey";
    public static String appGetUnikeyUrl = "https://api.news.example/app_get_unikey";
    public static String AUDIO_DETAIL_URL = "https://api.news.example/audio_detail?";
    public static String AUTO_USED_URL = "https://api.news.example/auto_used";
    public static String backendBaseInfoUrl = "https://api.news.example/backend_base_info";
    public static String backendClientInfoUrl = "https://api.news.example/backend_client_info";
    public static String backendPageInfoUrl = "https://api.news.example/backend_page_info";
    public static String backendStaInfoUrl = "https://api.news.example/backend_sta_info";
    public static String videoRelationUrlFormat = "https://api.news.example/video_relation?guid=%s";
    public static String BEAUTY_LIST_URL = "https://api.news.example/beauty_list?p1=%s&p2=%s&p3=%s";
    public static String beautyListUrl = "https://api.news.example/beauty_list";
    public static String bindAuthUrl = "https://api.news.example/bind_auth";
    public static String bindMobile = "https://api.news.example/bind_mobile";
    public static String bindPhoneUrl = "https://api.news.example/bind_phone";
    public static String bindThirdUrl = "https://api.news.example/bind_third";
    public static String blockChain = "https://api.news.example/block_chain";
    public static String blockChainUrl = "https://api.news.example/block_chain";
    public static String videoDetailUrlFormat = "https://api.news.example/video_detail?guid=%s";
    public static String cancelSubscribeSyncListwithUser = "https://api.news.example/cancel_subscribe_sync_listwith_user";
    public static String cancleAccountUrl = "https://api.news.example/cancle_account";
    public static String captchaUrl = "https://img.news.example/captcha";
    public static String carGroupon = "https://api.news.example/car_groupon";
    public static String carGrouponUrl = "https://api.news.example/car_groupon";
    public static String carPrice = "https://api.news.example/car_price";
    public static String carPriceUrl = "https://api.news.example/car_price";
    public static String carSecondHand = "https://api.news.example/car_second_hand";
    public static String carSecondHandUrl = "https://api.news.example/car_second_hand";
    public static String carType = "https://api.news.example/car_type";
    public static String carTypeUrl = "https://api.news.example/car_type";
    public static String categoryUrlPrefix = "https://api.news.example/category_url?";
    public static String videoSubscribeUrlFormat = "https://api.news.example/subscribe?guid=%s&title=%s&uid=%s";
    public static String videoCommentReplyUrlFormat = "https://comment.news.example/reply?guid=%s&title=%s&comment_id=%s&content=%s";
    public static String CERT_LOGIN_URL = "https://api.news.example/cert_login";
    public static String CHANGE_PASSWORD_URL = "https://api.news.example/change_password";
    public static String channelApiUrl = "https://api.news.example/channel_api?p1=%s";
    public static String channelListUrlFormat = "https://api.news.example/channel_list_url?p1=%s&page=%s&p3=%s&p4=%s";
    public static String channelOnlineInfo = "https://api.news.example/channel_online_info";
    public static String channelUrl = "https://api.news.example/channel";
    public static String CHECK_UNIKEY_URL = "https://api.news.example/check_unikey?p1=%s";
    public static String checkApkUrl = "https://api.news.example/check_apk";
    public static String adDetailUrl = "https://api.news.example/ad_detail";
    public static String CHECKING_URL = "https://api.news.example/checking";
    public static String checkIsBindUrl = "https://api.news.example/check_is_bind";
    public static String checkLogin = "https://api.news.example/check_login";
    public static String checkMobileUrl = "https://api.news.example/check_mobile";
    public static String checkPhoneUrl = "https://api.news.example/check_phone?p1=%s";
    public static String checkSmsCode = "https://api.news.example/check_sms_code";
    public static String checkTokenUrlFormat = "https://api.news.example/check_token_url?p1=%s";
    public static String clearAllCollection = "https://api.news.example/clear_all_collection";
    public static String clearPersonalInfoUrl = "https://api.news.example/clear_personal_info";
    public static String clientAdvUrl = "https://ads.news.example/client_adv";
    public static String clientAdvUrlMore = "https://ads.news.example/client_adv_more";
    public static String clientBaseConfig = "https://api.news.example/client_base_config";
    public static String collectionListUrl = "https://api.news.example/collection_list?p1=%s&p2=%s&p3=%s";
    public static String columDetailUrl = "https://api.news.example/colum_detail";
    public static String columTypeUrl = "https://api.news.example/colum_type";
    public static String COMMENT_DELETE_URL = "https://comment.news.example/comment_delete?p1=%s";
    public static String COMMENT_LIST_URL = "https://comment.news.example/comment_list?p1=%s&p=%s";
    public static String COMMENT_REPORT_URL = "https://comment.news.example/comment_report?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String commentDelete = "https://comment.news.example/comment_delete";
    public static String commentDetailUrlFormat = "https://comment.news.example/comment_detail_url?p1=%s";
    public static String commentInteractUrl = "https://comment.news.example/comment_interact";
    public static String commentList = "https://comment.news.example/comment_list";
    public static String commentListReport = "https://comment.news.example/comment_list_report";
    public static String commentListUrl = "https://comment.news.example/comment_list";
    public static String commentListUrlFormat = "https://comment.news.example/comment_list_url?p1=%s&p2=%s&p=%s";
    public static String commentReplyUrlFormat = "https://comment.news.example/comment_reply_url?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String commentReport = "https://comment.news.example/comment_report";
    public static String commentReportUrl = "https://comment.news.example/comment_report?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String commentReportUrlFormat = "https://comment.news.example/comment_report_url?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String commentUrlBase = "https://comment.news.example/comment_url";
    public static String commentWebUrl = "https://comment.news.example/comment_web";
    public static String configInfo = "https://api.news.example/config_info";
    public static String coverStory = "https://api.news.example/cover_story";
    /**
     * The article of a subscription source ("sub_" id), %s = the id.
     */
    public static String subDocLinkFormat = "https://api.news.example/ClientNews?id=%s";
    public static String credentialUrl = "https://api.news.example/credential?";
    public static String currentMillisecond = "https://api.news.example/current_millisecond";
    public static String DELETE_MESSAGE = "https://api.news.example/delete_message?guid=%s";
    public static String deleteCollectionByDocIdUrl = "https://api.news.example/delete_collection_by_doc_id";
    public static String deleteCollectionByIdUrl = "https://api.news.example/delete_collection_by_id";
    public static String deleteMessage = "https://api.news.example/delete_message";
    public static String deleteServerCollectionsUrl = "https://api.news.example/delete_server_collections";
    public static String detail = "https://api.news.example/detail";
    public static String detailActiveReportUrl = "https://api.news.example/detail_active_report";
    public static String deviceInfoUrl = "https://api.news.example/device_info";
    public static String dislikeReasonUrl = "https://api.news.example/dislike_reason";
    public static String dislikeReportUrl = "https://api.news.example/dislike_report";
    public static String DOC_LINK_FORMAT = "https://api.news.example/ClientNews?id=%s";
    public static String docFeedbackUrl = "https://api.news.example/doc_feedback";
    public static String docRelationUrl = "https://api.news.example/doc_relation";
    public static String docUrlFormat = "https://api.news.example/doc_url?p1=%s";
    public static String downloadUrl = "https://api.news.example/download";
    public static String dressDetail = "https://api.news.example/dress_detail";
    public static String shortVideoPushDetailUrl = "https://api.news.example/push?id=";
    public static String emojiConfigUrl = "https://api.news.example/emoji_config";
    public static String FANS_LIST_URL = "https://api.news.example/fans_list?id=";
    public static String fansUrl = "https://api.news.example/fans";
    /**
     * Whether an article is online and when it was updated, %s = the article id.
     */
    public static String docStatusUrlFormat = "https://api.news.example/doc_status?id=%s";
    public static String feedBack = "https://api.news.example/feed_back";
    public static String FEEDBACK_URL = "https://api.news.example/feedback?p1=%s&p2=%s";
    public static String feedbackUrlTemplate = "https://api.news.example/feedback_template?p1=%s&p2=%s";
    public static String feedsDetailUrl = "https://api.news.example/feeds_detail?p1=%s&p2=%s&p3=%s";
    public static String financialHeaderUrl = "https://api.news.example/financial_header";
    public static String FM_ALBUM_AUDIO_LIST_URL = "https://api.news.example/fm_album_audio_list?p1=%s&p2=%s";
    public static String FM_ALBUM_DETAIL_URL = "https://api.news.example/fm_album_detail?p1=%s&p2=%s";
    public static String FM_LIST_URL_FORMAT = "https://api.news.example/fm_list_url?p1=%s&p2=%s&page=%s";
    public static String FM_PURCHASE_LIST_URL = "https://api.news.example/fm_purchase_list?";
    public static String FM_WX_PAY_URL = "https://api.news.example/fm_wx_pay";
    public static String fmAlbumUrl = "https://api.news.example/fm_album";
    public static String fmBatchDownloadUrl = "https://api.news.example/fm_batch_download";
    public static String fmBatchPurchaseUrl = "https://api.news.example/fm_batch_purchase";
    public static String fmChannelListUrl = "https://api.news.example/fm_channel_list?p1=%s&p2=%s&page=%s";
    public static String fmCheckPurchaseOrderUrl = "https://api.news.example/fm_check_purchase_order";
    public static String fmDetailBaseUrl = "https://api.news.example/fm_detail_base?";
    public static String fmDetailInfo = "https://api.news.example/fm_detail_info";
    public static String fmFreeHomeUrl = "https://api.news.example/fm_free_home";
    public static String fmPayHomeUrl = "https://api.news.example/fm_pay_home";
    public static String fmPayQuestions = "https://api.news.example/fm_pay_questions";
    public static String fmProgramAudioUrl = "https://api.news.example/fm_program_audio?p1=%s&p2=%s";
    public static String fmPurchaseChargeUrl = "https://api.news.example/fm_purchase_charge";
    public static String fmUrl = "https://api.news.example/fm";
    public static String FOLLOW_LIST_URL = "https://api.news.example/follow_list?id=";
    public static String followsUrl = "https://api.news.example/follows";
    public static String forgotPasswordUrl = "https://api.news.example/forgot_password";
    public static String frontPageDateAndWeatherInfo = "https://api.news.example/front_page_date_and_weather_info";
    public static String frontPageWeatherDialogInfo = "https://api.news.example/front_page_weather_dialog_info";
    public static String fuzzyUrlFormat = "https://api.news.example/fuzzy_url?p1=%s&p2=%s";
    public static String GET_UNIKEY_URL = "https://api.news.example/get_unikey";
    public static String getCheckingState = "https://api.news.example/get_checking_state";
    public static String getChildComment = "https://comment.news.example/get_child_comment";
    public static String getCollectionData = "https://api.news.example/get_collection_data";
    public static String getComment = "https://comment.news.example/get_comment";
    public static String getComments = "https://comment.news.example/get_comments";
    public static String getFlowConfig = "https://api.news.example/get_flow_config";
    public static String getIconCaptchaUrl = "https://img.news.example/get_icon_captcha";
    public static String getLikeMessage = "https://api.news.example/get_like_message";
    public static String getMessageList = "https://api.news.example/get_message_list";
    public static String getReplyMessage = "https://api.news.example/get_reply_message";
    public static String getUserInfoUrl = "https://api.news.example/get_user_info";
    public static String getWxPayOrder = "https://api.news.example/get_wx_pay_order";
    public static String goldTaskUrl = "https://api.news.example/gold_task";
    public static String graphCodeUrl = "https://api.news.example/graph_code";
    public static String hasMoreAdvColumn = "https://api.news.example/has_more_adv_column";
    public static String hkstockUrl = "https://api.news.example/hkstock";
    public static String hkstockWapUrl = "https://api.news.example/hkstock_wap";
    public static String hotSellChoiceUrl = "https://api.news.example/hot_sell_choice";
    public static String hotSellNewStockUrl = "https://api.news.example/hot_sell_new_stock";
    public static String hotSpotListUrl = "https://api.news.example/hot_spot_list";
    public static String hotWords = "https://api.news.example/hot_words";
    public static String IFENG_HOT_URL = "https://api.news.example/hot";
    public static String IFENG_LOGIN_URL = "https://api.news.example/login_account?p1=%s&p2=%s&p3=%s&p4=%s&p5=%s&p6=%s&p7=%s";
    public static String ifengTvDetailUrl = "https://api.news.example/ifeng_tv_detail?";
    public static String imageBaseUrl = "https://img.news.example/image_base";
    public static String imageCutUrl = "https://img.news.example/image_cut";
    public static String linkedmeLoginUrl = "https://api.news.example/linkedme_login";
    public static String linkedmeQuickLoginUrl = "https://api.news.example/linkedme_quick_login";
    public static String linkedMeUrl = "https://api.news.example/linked_me?";
    public static String liveHeaderUrl = "https://live.news.example/live_header";
    public static String liveKeyUrl = "https://live.news.example/live_key";
    public static String liveScheduleUrl = "https://live.news.example/live_schedule?p1=%s";
    public static String liveTabUrl = "https://live.news.example/live_tab";
    public static String localPushUrl = "https://api.news.example/local_push";
    public static String lockScreenGetInfo = "https://api.news.example/lock_screen_get_info";
    public static String LOG_REPORT_CONFIG_URL = "https://api.news.example/log_report_config";
    public static String loginInitUrl = "https://api.news.example/login_init";
    public static String loginNoPassworldUrl = "https://api.news.example/login_no_passworld";
    public static String loginSmsCodeNewUrl = "https://api.news.example/login_sms_code_new";
    public static String loginSmsGraphUrl = "https://api.news.example/login_sms_graph";
    public static String loginUrl = "https://api.news.example/login";
    public static String loginUrlFormat = "https://api.news.example/login_url?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String logReportConfigUrl = "https://api.news.example/log_report_config";
    public static String MEDAL_WALL_URL = "https://api.news.example/medal_wall";
    public static String MKTPRICE_URL = "https://api.news.example/mktprice";
    public static String MOTOS_URL = "https://api.news.example/motos";
    public static String msgboxUnreadCount = "https://api.news.example/msgbox_unread_count?p1=%s&p2=%s";
    public static String MY_SUBSCRIPTION_TABS_URL = "https://api.news.example/my_subscription_tabs?p1=%s&p2=%s";
    public static String MY_SUBSCRIPTION_URL = "https://api.news.example/my_subscription";
    public static String myHomePageSubcribe = "https://api.news.example/my_home_page_subcribe";
    public static String mySubcribe = "https://api.news.example/my_subcribe";
    public static String mySubscriptionUrl = "https://api.news.example/my_subscription?p1=%s&p2=%s";
    public static String nativeFmUrl = "https://api.news.example/native_fm";
    public static String neighborsUrlFormat = "https://api.news.example/neighbors_url?p1=%s&p2=%s";
    public static String networkUsingProtocolUrl = "https://api.news.example/network_using_protocol";
    public static String NEWS_URL_SUFFIX = "https://api.news.example/ClientNews?id=%s";
    public static String newSquareUrl = "https://api.news.example/new_square";
    public static String newUpdateImgAndName = "https://img.news.example/new_update_img_and_name";
    public static String newVideoShortListUrl = "https://api.news.example/new_video_short_list";
    public static String notificationHotSearchWordInfo = "https://api.news.example/notification_hot_search_word_info";
    public static String offlineDownloadDetail = "https://api.news.example/offline_download_detail";
    public static String offlineUrlFormat = "https://api.news.example/offline_url?p1=%s";
    public static String PAYMENT_PROTOCOL_URL = "https://api.news.example/payment_protocol";
    public static String PHOTO_TEXT_LIVE_API = "https://live.news.example/photo_text_live/";
    public static String PIC_LIVE_SHARE_URL = "https://live.news.example/pic_live_share?p1=%s";
    public static String PIC_LIVE_URL = "https://live.news.example/pic_live/";
    public static String playerConfig = "https://api.news.example/player_config";
    public static String playTaskUrl = "https://api.news.example/play_task";
    public static String PRIVACY_URL = "https://api.news.example/privacy";
    public static String privacyPolicyUrl = "https://api.news.example/privacy_policy";
    public static String protocolUrl = "https://api.news.example/protocol";
    public static String pushGuideImageUrl = "https://img.news.example/push_guide_image";
    public static String pushHistory = "https://api.news.example/push_history";
    public static String pushHistoryUrl = "https://api.news.example/push_history?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String pushTokenUrl = "https://api.news.example/push_token";
    public static String readOneMessage = "https://api.news.example/read_one_message";
    public static String rebindMobile = "https://api.news.example/rebind_mobile";
    public static String RECOMMEND_SUBSCRIPTION_URL = "https://api.news.example/recommend_subscription";
    public static String recommendFollowUrl = "https://api.news.example/recommend_follow";
    public static String recommendSearchUrl = "https://api.news.example/recommend_search";
    public static String recommondlistUrlNew = "https://api.news.example/recommondlist_new";
    public static String recordShoppingUrl = "https://api.news.example/record_shopping";
    public static String recSubscriptionUrl = "https://api.news.example/rec_subscription";
    public static String REDIDENT_PUSH_URL = "https://api.news.example/redident_push";
    public static String relatedVideosUrl = "https://api.news.example/related_videos";
    public static String relativeVideoUrl = "https://api.news.example/relative_video?p1=%s";
    public static String REPORT_URL = "https://api.news.example/report?p1=%s&p2=%s&p3=%s";
    public static String reportFeedbackUrl = "https://api.news.example/report_feedback";
    public static String reportPageUrl = "https://api.news.example/report_page";
    public static String reportUrl = "https://api.news.example/report?p1=%s&p2=%s&p3=%s";
    public static String reportUserUrl = "https://api.news.example/report_user";
    public static String SEARCH_MAIN_URL = "https://api.news.example/search_main?p1=%s";
    public static String SEARCH_PAGE_URL = "https://api.news.example/search_page";
    public static String SEARCH_SUBSCRIPTION_URL = "https://api.news.example/search_subscription?p1=%s&p2=%s&p3=%s";
    public static String SEARCH_TYPE_URL = "https://api.news.example/search_type?p1=%s";
    public static String searchDetailChannel = "https://api.news.example/search_detail_channel";
    public static String searchDetailSubscription = "https://api.news.example/search_detail_subscription";
    public static String searchDetailSubscriptionNew = "https://api.news.example/search_detail_subscription_new";
    public static String searchKeyWordsUrl = "https://api.news.example/search_key_words";
    public static String searchPageUrl = "https://api.news.example/search_page";
    public static String searchResultAllUrl = "https://api.news.example/search_result_all";
    public static String searchResultPicVideoUrl = "https://api.news.example/search_result_pic_video";
    public static String searchUrl = "https://api.news.example/search?key=%s";
    public static String searchUrlFormat = "https://api.news.example/search_url?k=%s&p2=%s&p3=%s";
    public static String sendComment = "https://comment.news.example/send_comment";
    public static String sendDeviceInfoToAdUrl = "https://api.news.example/send_device_info_to_ad";
    public static String serverTimeUrl = "https://api.news.example/server_time";
    public static String setNicknameUrl = "https://api.news.example/set_nickname";
    public static String SHARE_RECORD_URL = "https://api.news.example/share_record";
    public static String SHORT_VIDEO_URL = "https://api.news.example/short_video";
    public static String shortVideoDetailUpdownUrl = "https://api.news.example/short_video_detail_updown";
    public static String shortVideoPushUrl = "https://api.news.example/short_video_push";
    public static String signMallUrl = "https://api.news.example/sign_mall";
    public static String SIMPLE_QUESTION_URL = "https://api.news.example/simple_question";
    public static String simpleBindMobile = "https://api.news.example/simple_bind_mobile";
    public static String slideUrl = "https://api.news.example/slide?p1=%s";
    public static String smsCheckUrl = "https://api.news.example/sms_check";
    public static String smsCodeUrl = "https://api.news.example/sms_code";
    public static String snsBindStateUrl = "https://api.news.example/sns_bind_state";
    public static String snsBindUrl = "https://api.news.example/sns_bind";
    public static String snsUnbindUrl = "https://api.news.example/sns_unbind";
    public static String SOURCE_SEARCH_URL = "https://api.news.example/source_search";
    public static String splashAdPreDownloadUrl = "https://ads.news.example/splash_ad_pre_download";
    public static String splashAdSourceUrl = "https://ads.news.example/splash_ad_source";
    public static String splashAdUrl = "https://ads.news.example/splash_ad";
    public static String splashCoverUrl = "https://api.news.example/splash_cover";
    public static String splashHistoryUrl = "https://api.news.example/splash_history?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String SPORT_API_BASE_URL = "https://api.news.example/sport_api_base/";
    public static String sportDataUrl = "https://api.news.example/sport_data?p1=%s";
    public static String sportLiveBaseUrl = "https://live.news.example/sport_live_base/";
    public static String sportLiveNewsUrl = "https://live.news.example/sport_live_news?p1=%s";
    public static String sportsLiveUrl = "https://live.news.example/sports_live";
    public static String SQUARE_ORIGINAL_URL = "https://api.news.example/square_original";
    public static String SQUARE_RCMD_URL = "https://api.news.example/square_rcmd";
    public static String squareFhsUrl = "https://api.news.example/square_fhs";
    public static String squareRemdUrl = "https://api.news.example/square_remd";
    public static String stockListUrl = "https://api.news.example/stock_list";
    public static String stockUrl = "https://api.news.example/stock";
    public static String stockWapUrl = "https://api.news.example/stock_wap";
    public static String subchannelInfoUrl = "https://api.news.example/subchannel_info?p1=%s";
    public static String subRelativeUrl = "https://api.news.example/sub_relative";
    public static String subscribeGetListwithUser = "https://api.news.example/subscribe_get_listwith_user";
    public static String subscribeStatusUrlFormat = "https://api.news.example/subscribe_status_url?p1=%s&p2=%s";
    public static String subscribeSyncListwithUser = "https://api.news.example/subscribe_sync_listwith_user";
    public static String subscriptionCategoryUrl = "https://api.news.example/subscription_category?";
    public static String subscriptionListUrl = "https://api.news.example/subscription_list?";
    public static String subscriptionUrlFormat = "https://api.news.example/subscription_url?p1=%s&p2=%s";
    public static String supportComment = "https://comment.news.example/support_comment";
    public static String supportUpload = "https://upload.news.example/support_upload";
    public static String surveyDetailUrl = "https://api.news.example/survey_detail";
    public static String surveySendUrl = "https://api.news.example/survey_send";
    public static String switchCities = "https://api.news.example/switch_cities";
    public static String syncAddColletion = "https://api.news.example/sync_add_colletion";
    public static String syncDelColletion = "https://api.news.example/sync_del_colletion";
    public static String syncDelColletionByDocId = "https://api.news.example/sync_del_colletion_by_doc_id";
    public static String syncShareUrl = "https://api.news.example/sync_share";
    public static String syncUserProfile = "https://api.news.example/sync_user_profile";
    public static String THIRD_PARTY_CHECK_URL = "https://api.news.example/third_party_check?p1=%s&p2=%s&p3=%s";
    public static String THIRD_PARTY_LOGIN_URL = "https://api.news.example/third_party_login?p1=%s&p2=%s&p3=%s&p4=%s&p5=%s&p6=%s&p7=%s";
    public static String THIRD_PARTY_REGISTER_URL = "https://api.news.example/third_party_register?p1=%s&p2=%s&p3=%s&p4=%s&p5=%s&p6=%s&p7=%s&p8=%s";
    public static String thirdLoginUrl = "https://api.news.example/third_login";
    public static String thirdPartyBindUrl = "https://api.news.example/third_party_bind?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String thirdRegUrl = "https://api.news.example/third_reg";
    public static String timeRewardUrl = "https://api.news.example/time_reward";
    public static String timestampUrl = "https://api.news.example/timestamp";
    public static String TMBUY_URL = "https://api.news.example/tmbuy";
    public static String transmissionUpload = "https://upload.news.example/transmission_upload";
    public static String ugcGetId = "https://api.news.example/ugc_get_id";
    public static String ugcGetInfo = "https://api.news.example/ugc_get_info";
    public static String unbindUrl = "https://api.news.example/unbind";
    public static String updateImgAndName = "https://img.news.example/update_img_and_name";
    public static String upgrade = "https://api.news.example/upgrade";
    public static String uploadChannelUrl = "https://upload.news.example/upload_channel";
    public static String uploadClearPersonalInfoUrl = "https://upload.news.example/upload_clear_personal_info";
    public static String uploadContacts = "https://upload.news.example/upload_contacts";
    public static String uploadPushChlientidUrl = "https://upload.news.example/upload_push_chlientid";
    public static String upLoadSubcription = "https://upload.news.example/up_load_subcription";
    public static String uploadUrl = "https://upload.news.example/upload";
    public static String uploadUserInfoUrl = "https://upload.news.example/upload_user_info";
    public static String uploadVideoUrl = "https://upload.news.example/upload_video";
    public static String urlPrefix = "https://api.news.example/url?";
    public static String USER_AGREEMENT_URL = "https://api.news.example/user_agreement";
    public static String USER_CENTER_AD_URL = "https://ads.news.example/user_center_ad";
    public static String USER_COMMENT_URL = "https://comment.news.example/user_comment?p1=%s&p2=%s&p3=%s&p4=%s&p5=%s";
    public static String USER_FEEDBACK_URL = "https://api.news.example/user_feedback?p1=%s";
    public static String USER_INFO_URL = "https://api.news.example/user_info?p1=%s";
    public static String USER_INFO_URL_FORMAT = "https://api.news.example/user_info_url?p1=%s&p2=%s&p3=%s";
    public static String USER_LEVEL_URL = "https://api.news.example/user_level";
    public static String USER_MEDAL_URL = "https://api.news.example/user_medal";
    public static String USER_MESSAGE_URL = "https://api.news.example/user_message?p1=%s&p2=%s";
    public static String USER_REAL_TIME_INFO_URL = "https://api.news.example/user_real_time_info?p1=%s";
    public static String userActionReportUrl = "https://api.news.example/user_action_report";
    public static String userAddExpandCoinUrl = "https://api.news.example/user_add_expand_coin";
    public static String userApiUrlFormat = "https://api.news.example/user_api_url?p1=%s&p2=%s";
    public static String usercenterAdUrl = "https://api.news.example/usercenter_ad";
    public static String userCenterDetailUrl = "https://api.news.example/user_center_detail";
    public static String userCenterMainUrl = "https://api.news.example/user_center_main";
    public static String userEditInfo = "https://api.news.example/user_edit_info";
    public static String userFeedBackMessage = "https://api.news.example/user_feed_back_message";
    public static String userFeedBackReturn = "https://api.news.example/user_feed_back_return";
    public static String userForgotPwdUrl = "https://api.news.example/user_forgot_pwd";
    public static String userInfoGet = "https://api.news.example/user_info_get";
    public static String userInfoUrlFormat = "https://api.news.example/user_info_url?p1=%s";
    public static String userInterestTag = "https://api.news.example/user_interest_tag";
    public static String userLevelUrl = "https://api.news.example/user_level";
    public static String userMedalDetailUrl = "https://api.news.example/user_medal_detail";
    public static String userMedalWallUrl = "https://api.news.example/user_medal_wall";
    public static String userPageInstruction = "https://api.news.example/user_page_instruction";
    public static String userRealtimeInfoUrl = "https://api.news.example/user_realtime_info";
    public static String userRecomendFriends = "https://api.news.example/user_recomend_friends";
    public static String userRegistProtocolUrl = "https://api.news.example/user_regist_protocol";
    public static String userSysMsgUrl = "https://api.news.example/user_sys_msg";
    public static String userTaskUrl = "https://api.news.example/user_task";
    public static String userUpgrade = "https://api.news.example/user_upgrade";
    public static String userCreditUrlFormat = "https://api.news.example/user_credit?p1=%s&p2=%s";
    public static String userUpgradeCheck = "https://api.news.example/user_upgrade_check";
    public static String userUpgradeCheckUrl = "https://api.news.example/user_upgrade_check";
    public static String userUpgradeUrl = "https://api.news.example/user_upgrade";
    public static String userWebInfoUrl = "https://api.news.example/user_web_info";
    public static String version = "https://api.news.example/version";
    public static String VIDEO_LINK_FORMAT = "https://api.news.example/video?guid=%s";
    public static String VIDEO_LIST_URL = "https://api.news.example/video_list";
    public static String LIVE_LIST_URL = "https://api.news.example/live_list?";
    public static String videoAdUnitUrl = "https://api.news.example/video_ad_unit";
    public static String videoBeginAd = "https://api.news.example/video_begin_ad";
    public static String videoDetailRelativeUrl = "https://api.news.example/video_detail_relative";
    public static String videoDetailUrl = "https://api.news.example/video_detail?guid=%s";
    public static String videoImmersionUrl = "https://api.news.example/video_immersion";
    public static String weatherInfoUrl = "https://api.news.example/weather_info";
    public static String weatherUrlFormat = "https://api.news.example/weather_url?p1=%s";
    public static String WEIBO_SHARE_INFO_URL_FORMAT = "https://api.news.example/weibo_share_info_url?p1=%s&p2=%s";
    public static String weiboShareInfo = "https://api.news.example/weibo_share_info";
    public static String weMediaChannelUrl = "https://api.news.example/we_media_channel?";
    public static String weMediaMainPageUrl = "https://api.news.example/we_media_main_page";
    public static String wemeidaMainPageInfo = "https://api.news.example/wemeida_main_page_info";
    public static String wonderfulMomentUrl = "https://api.news.example/wonderful_moment?";
    public static String wrongCaracter = "https://api.news.example/wrong_caracter";
    public static String zhizhiProgramInfoUrl = "https://api.news.example/zhizhi_program_info?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String zzProgramListUrl = "https://api.news.example/zz_program_list?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String zzProtocol = "https://api.news.example/zz_protocol";
    public static String zzRelatedListUrl = "https://api.news.example/zz_related_list?p1=%s&p2=%s&p3=%s&p4=%s";

    public static String ISSUE_URL = "https://api.news.example/issue";
    public static String THEME_LIST_URL = "https://api.news.example/theme_list?channel=%s";
    public static String PUBLISH_FRESH_NEWS_URL = "https://api.news.example/publish_fresh_news";
    public static String FRESH_NEWS_NEW_MESSAGE_URL = "https://api.news.example/fresh_news_new_message?lng=%s&lat=%s&time=%s";
    public static String ACCOUNT_IMAGE_URL = "https://api.news.example/account_image";
    public static String ACCOUNT_LOGIN_URL = "https://api.news.example/account_login?p1=%s&p2=%s&p3=%s&p4=%s&p5=%s&p6=%s&p7=%s";
    public static String ACCOUNT_URL = "https://api.news.example/account?";
    public static String ADD_DANMAKU_URL = "https://live.news.example/add_danmaku";
    public static String ADD_SUBSCRIPTION_LIST_URL = "https://api.news.example/add_subscription_list?";
    public static String AGREEMENT_URL = "https://api.news.example/agreement";
    public static String BIND_ACCOUNT_URL = "https://api.news.example/bind_account?p1=%s&p2=%s&p3=%s&p4=%s&p5=%s&p6=%s&p7=%s";
    public static String CAPTCHA_IMAGE_REQUEST_URL = "https://api.news.example/captcha_image_request?p1=%s";
    public static String CAPTCHA_URL = "https://api.news.example/captcha";
    public static String CHECK_ALERT_URL = "https://api.news.example/check_alert?";
    public static String DELETE_RELATION_URL = "https://api.news.example/delete_relation?";
    public static String DETAIL_URL_PREFIX = "https://api.news.example/detail_url?id=";
    public static String IFENG_TOKEN_INTRO_URL = "https://api.news.example/token_intro";
    public static String IFENG_TOKEN_LIST_URL = "https://api.news.example/token_list?";
    public static String LIVE_DANMAKU_URL = "https://live.news.example/live_danmaku?p1=%s";
    public static String LIVE_ROOM_API = "https://live.news.example/live_room/";
    public static String NEW_VIDEO_LIST = "https://api.news.example/new_video_list";
    public static String NICKNAME_SIGN_URL = "https://api.news.example/nickname_sign?p1=%s&p2=%s&p3=%s&p4=%s";
    public static String OPEN_IFENG_TOKEN_RESULT_URL = "https://api.news.example/open_token_result?";
    public static String OPEN_IFENG_TOKEN_URL = "https://api.news.example/open_token?";
    public static String PRAISE_LIST_URL = "https://api.news.example/praise_list?p1=%s&p2=%s&p3=%s";
    public static String PURCHASE_INFO_URL = "https://api.news.example/purchase_info";
    public static String PURCHASE_URL = "https://api.news.example/purchase";
    public static String READ_SYS_MSG_URL = "https://api.news.example/read_sys_msg";
    public static String RECHARGE_URL = "https://api.news.example/recharge";
    public static String SEARCH_ARTICLE_URL = "https://api.news.example/search_article?p1=%s";
    public static String SEARCH_CHANNEL_URL = "https://api.news.example/search_channel?p1=%s";
    public static String SEARCH_DOC_URL = "https://api.news.example/search_doc?p1=%s";
    public static String SEARCH_NEWS_URL = "https://api.news.example/search_news?p1=%s";
    public static String SEARCH_VIDEO_URL = "https://api.news.example/search_video?p1=%s&p2=%s";
    public static String SEND_IFENG_TOKEN_URL = "https://api.news.example/send_token?";
    public static String SMS_LOGIN_URL = "https://api.news.example/sms_login?p1=%s&p2=%s&p3=%s&p4=%s&p5=%s&p6=%s";
    public static String SUBSCRIPTION_QUERY_URL = "https://api.news.example/subscription_query?p1=%s&p2=%s";
    public static String SUBSCRIPTION_UPDATE_URL = "https://api.news.example/subscription_update?p1=%s&p2=%s&p3=%s";
    public static String SUBSCRIPT_CATEGORY_URL = "https://api.news.example/subscript_category?id=";
    public static String THIRD_PARTY_USER_INFO_URL = "https://api.news.example/third_party_user_info?p1=%s&p2=%s";
    public static String UPDATE_NICKNAME_URL = "https://api.news.example/update_nickname?p1=%s&p2=%s";
    public static String USER_REALTIME_INFO_URL = "https://api.news.example/user_realtime_info?p1=%s";
    public static String USER_SYS_MSG_URL = "https://api.news.example/user_sys_msg";
    public static String VOTE_DETAIL_URL = "https://api.news.example/vote_detail?p1=%s&p2=%s";
    public static String VOTE_URL = "https://api.news.example/vote?p1=%s&p2=%s&p3=%s&p4=%s&p5=%s";
    public static String autoVoiceVerifyUrl = "https://api.news.example/auto_voice_verify";
    public static String cancelCollectUrl = "https://api.news.example/cancel_collect";
    public static String channelUrlFormat = "https://api.news.example/channel?p1=%s";
    public static String collectSyncUrl = "https://api.news.example/collect_sync";
    public static String collectUrl = "https://api.news.example/collect";
    public static String couponLinkUrl = "https://api.news.example/coupon_link";
    public static String couponQueryUrlFormat = "https://api.news.example/coupon_query?p1=%s";
    public static String galleryUrl = "https://api.news.example/gallery";
    public static String localChannelUrl = "https://api.news.example/local_channel";
    public static String localChannelUrlFormat = "https://api.news.example/local_channel?p1=%s&p2=%s&p3=%s";
    public static String negativeFeedbackUrl = "https://api.news.example/negative_feedback";
    public static String onlineChannelsUrl = "https://api.news.example/online_channels";
    public static String provinceListUrl = "https://api.news.example/province_list?p1=%s&p2=%s&p3=%s";
    public static String qqBindUrl = "https://api.news.example/qq_bind";
    public static String qqUnbindUrl = "https://api.news.example/qq_unbind";
    public static String registerPhoneUrl = "https://api.news.example/register_phone?p1=%s";
    public static String registerUrl = "https://api.news.example/register?p1=%s&p2=%s&p3=%s&p4=%s&p5=%s&p6=%s&p7=%s";
    public static String searchHomeUrl = "https://api.news.example/search_home";
    public static String searchResultUrl = "https://api.news.example/search_result?id=";
    public static String searchSuggestUrl = "https://api.news.example/search_suggest?key=%s";
    public static String secureVerifyUrl = "https://api.news.example/secure_verify";
    public static String maxSecureVerifyTimeUrl = "https://api.news.example/max_secure_verify_time";
    public static String shortVideoUrl = "https://api.news.example/short_video";
    public static String sinaBindUrl = "https://api.news.example/sina_bind";
    public static String sinaUnbindUrl = "https://api.news.example/sina_unbind";
    public static String sportLiveVoteDetailUrl = "https://live.news.example/sport_live_vote_detail?p1=%s&p2=%s";
    public static String sportLiveVoteUrl = "https://live.news.example/sport_live_vote?p1=%s&p2=%s&p3=%s&p4=%s&p5=%s";
    public static String sportMatchInfoUrl = "https://api.news.example/sport_match_info?p1=%s";
    public static String subStatusUrlFormat = "https://api.news.example/sub_status?p1=%s&p2=%s";
    public static String subscriptionArticleUrl = "https://api.news.example/subscription_article?p1=%s";
    public static String tokenLinkUrl = "https://api.news.example/token_link";
    public static String tokenQueryUrl = "https://api.news.example/token_query";
    public static String uploadChannelProfileUrl = "https://api.news.example/upload_channel_profile";
    public static String wechatBindUrl = "https://api.news.example/wechat_bind";
    public static String wechatUnbindUrl = "https://api.news.example/wechat_unbind";

    // ---- directories and files, set by init ----

    public static String apkDir;
    public static String apkDownloadPath;
    public static String apkSaveDir;
    public static File appCacheFile;
    public static File BASE_APP_CACHE;
    public static String cachePath;
    public static String downloadedApkPath;
    public static File EXTERNAL_CACHE_DIR;
    public static File externalCacheDir;
    public static File externalOfflineDir;
    public static String fragmentCachePath;
    public static String imageSaveDir;
    public static File INTERNAL_CACHE_DIR;
    public static File internalCacheDir;
    public static File internalDownloadDir;
    public static File internalOfflineDir;
    public static File PRIMARY_CACHE_DIR;
    public static File sdCardDownloadDir;
    public static File SECONDARY_CACHE_DIR;
    public static File storageDir;
    public static File EXTERNAL_DOWNLOAD_DIR;
    public static File INTERNAL_DOWNLOAD_DIR;
    public static File amrCacheDir;

    // ---- build, channel, user and other text values ----

    public static String AD_CHANNEL_ID = "ad_channel";
    public static String APP_VERSION = "1.0";
    public static String appUserKey;
    public static String blockChainDetailUrl;
    public static String channel = "_general_";
    public static String channelId = "_general_";
    public static String channelName = "_general_";
    public static String deviceInfoParams;
    public static String deviceNew;
    public static String deviceOld;
    public static String digitalUnionId;
    public static String downloadTarget;
    public static String shortVideoDefaultUrl;
    public static String shortVideoPlayMode;
    public static String eI;
    public static String extendInterests;
    public static String flavor = "_general_";
    public static String FM_PARAMS_KEY = "https://api.news.example/fm_params";
    public static String FM_PAY_PARAMS_KEY = "https://api.news.example/fm_pay_params";
    public static String imei;
    public static String IMEI_ID;
    public static String LIVE_CHANNEL_THUMBNAIL;
    public static String loadingMaskState;
    public static com.tortemex.news2.bean.LocalPushBean.DataBean localPushData;
    public static String locationInfo;
    public static String loginToken;
    public static String mediaPlayerKey;
    public static String miniProgramUserName;
    public static String NEWS_ID_SUFFIX = "news_%s";
    public static String PAY_BALANCE_KEY = "pay_balance";
    public static String pendingLogin;
    public static String personalInfoClearedFlag;
    public static String publishId;
    public static String pushBackReason;
    public static String shortVideoLoopSetting;
    public static String signPrefix = "https://api.news.example/survey_send?id=";
    public static String supportPromptText;
    public static String uid;
    public static String USER_AGENT_SUFFIX = "newsapp";
    public static String USER_INFO_KEY = "user_info";
    public static String userAgent;
    public static String userId;
    public static String versionFlag;
    public static String videoLoopSetting;
    public static String flavorName = "_general_";
    public static String currentVersion = "1.0";
    public static String redcruitmentCheckCode;
    public static String redpacketGetPacket;

    /**
     * The size segment of resized image URLs.
     */
    public static String imageSpec = "w640";

    // ---- switches ----

    public static boolean adEnabled;
    public static boolean adsEnabled;
    public static boolean autoPlay = true;
    public static boolean autoUpdateEnabled;
    public static boolean centerAdShown;
    public static boolean chatMode = true;
    public static boolean nightThemeOn;
    public static boolean colorEnabled;
    public static boolean continuousPlay;
    public static boolean reopenFontDialog;
    public static boolean DEBUG;
    public static boolean debug;
    public static boolean debugEnabled;
    public static boolean debugMode;
    public static boolean enableAd;
    public static boolean enablePush;
    public static boolean exitOnClose = false;
    public static boolean foldAutoEnabled;
    public static boolean foldSwitchEnabled;
    public static boolean fontPending;
    public static boolean fontScaleChanged;
    public static boolean hasShownMobileNetToast;
    public static boolean hasUserCenterAd;
    public static boolean hdOnWifiEnabled;
    public static boolean hdVideoEnabled;
    public static boolean ignoreMobileNetwork;
    public static boolean isDarkTheme;
    public static boolean isDebug;
    public static boolean isGoToAppMarket;
    public static boolean isH5LayerShowing;
    public static boolean isMobileNetwork;
    public static boolean isNightMode;
    public static boolean listAdsEnabled;
    public static boolean localPushChecked;
    public static boolean lockScreenEnabled;
    public static boolean loginRecorded;
    public static boolean maskMode;
    public static boolean maskSetting;
    public static boolean miniProgramPreview;
    public static boolean mobileFlowToastDisabled;
    public static boolean multiWindowToastShown;
    public static boolean muteTipShown;
    public static boolean muteTipShownInVideoList;
    public static boolean nightMode;
    public static boolean nightModeChanged;
    public static boolean nightModeOn;
    public static boolean nightModeSwitched;
    public static boolean detailActivityCreated;
    public static boolean preferHighQuality;
    public static boolean pushBackUpDown;
    public static boolean pushDefaultActivated = true;
    public static boolean showDebugInfo;
    public static boolean roundStyle;
    public static boolean showMobileToast;
    public static boolean shuzilmState;
    public static boolean skipFontSave;
    public static boolean skipMarkUserDismissed;
    public static boolean skipMobileFlowToast;
    public static boolean specialUserKey;
    public static boolean splashChecked;
    public static boolean statisticTagFlag;
    public static boolean supportHd;
    public static boolean thumbnailMask;
    public static boolean updateDownloadFinished;
    public static boolean upgradeDownloaded;
    public static boolean USE_ALT_ICON;
    public static boolean useAltUserKey;
    public static boolean useAppLog;
    public static boolean useDetailCopy;
    public static boolean userDismissed;
    public static boolean videoPreviewVolumeEnabled;
    public static boolean wifiOnlyPlay;
    public static boolean FM_GRID_LOGO_PARAMS;
    public static boolean SLIDE_IMAGE_CONFIG;
    public static boolean isAdEnabled = true;
    public static boolean newbadge_open;
    public static boolean nightModeEnabled;
    public static boolean preferStreamUrl;
    public static boolean showCenterAd;
    public static boolean spUseHeadChannel;
    public static boolean subscriptionShowing;
    public static boolean useAlternateUserKey;

    // ---- numbers; durations are in milliseconds ----

    public static long adConnectTimeout = 5000L;
    public static int autoPlayCountdown = -1;
    public static long CACHE_KEY = 10 * 60 * 1000L;
    public static long CACHE_POLICY = 10 * 60 * 1000L;
    public static long cacheExpireTime = 10 * 60 * 1000L;
    public static long channelExpireTime = 24 * 60 * 60 * 1000L;
    public static int controlPlaySec;
    public static int controlVoiceSec;
    public static int nextVideoCountdownMs = -1;
    public static long flowToastDuration = 3000L;
    public static int homeVideoDetailOpened;
    public static long LIST_CACHE_EXPIRY = 10 * 60 * 1000L;
    public static long listCacheExpiry = 10 * 60 * 1000L;
    public static int minShowComments = 0;
    public static int previewDuckThreshold = 30;
    public static long REFRESH_EXPIRE_TIME = 10 * 60 * 1000L;
    public static long refreshInterval = 10 * 60 * 1000L;
    public static int screenWidth;
    public static int videoChannelFlag;
    public static int videoViewHeight;
    public static long REFRESH_TIMEOUT_FIRST = 10 * 60 * 1000L;
    public static int VR_COVER_DEFAULT;
    public static long channelCacheExpireTime = 10 * 60 * 1000L;
    public static int localChannelPosition = 1;

    // ---- state shared between screens ----

    public static List<Object> activeAdapters = new ArrayList<>();
    public static Map<String, String> adCache = new HashMap<>();
    public static List<String> adColumnIds;
    public static List<String> adSubjectIds;
    public static ArrayList<AdSubscriptionBean> adSubscriptions = new ArrayList<>();
    public static List<ConfigurationInfo.BackReason.BackReasonBean> backReasons;
    public static Map<String, AdMaterial> channelAdConfigs = new HashMap<>();
    public static ClientBaseConfigBean clientConfig;
    public static List<Long> COMMENT_SEND_TIMES = new ArrayList<>();
    public static List<Long> commentPublishTimes = new ArrayList<>();
    public static List<Long> commentSendTimes = new ArrayList<>();
    public static List<Long> commentTimes = new ArrayList<>();
    public static ConfigurationInfo configurationInfo;
    public static List<ConfigurationInfo.BackReason.DefaultBackReasonBean> defaultBackReasons;
    public static List<String> feedbackReasons;
    public static Bitmap floatBitmap;
    public static int[] guideImages;
    public static Map<String, Drawable> iconMap = new HashMap<>();
    public static Set<String> insertFullStatisticIds = new HashSet<>();
    public static Map<String, String> LIST_POSITIONS = new HashMap<>();
    public static Map<String, String> listPositions = new HashMap<>();
    public static EventActionResponse.EventWinInfo localPushWinInfo;
    public static Drawable logoDrawable;
    public static Map<String, Drawable> navIconCache = new HashMap<>();
    public static Map<String, String> pageStates = new HashMap<>();
    public static Set<String> playedAnimAdIds = new HashSet<>();
    public static List<VideoInfo> playHistory = new ArrayList<>();
    public static List<Long> publishTimeList = new ArrayList<>();
    public static List<Long> publishTimes = new ArrayList<>();
    public static Bitmap shareScreenBitmap;
    public static List<SubscriptionItem> subscribedItems = new ArrayList<>();
    public static List<SubscriptionItem> subscriptionItems = new ArrayList<>();
    public static Map<String, String> USER_WEB_URLS = new HashMap<>();
    public static Map<String, String> userAdUrls = new HashMap<>();
    public static VideoAdUnit videoAdUnit;

    /**
     * The app's channel configuration: the user's channel order and the channel list limits.
     */
    public static List<Channel> channelList;
    public static Map<String, String> listPositionStates = new HashMap<>();
    public static ArrayList<SubscriptionItem> localSubscriptions = new ArrayList<>();
    public static List<String> newChannelNames = new ArrayList<>();
    public static List<Channel> orderChannels;
    public static HashSet<String> pendingChannels = new HashSet<>();
    public static List<String> pendingSubscribeIds = new ArrayList<>();
    public static HashSet<String> savedChannels = new HashSet<>();
    public static List<String> selectedStatistics = new ArrayList<>();
    public static SubscriptionBean subscriptionBean = new SubscriptionBean();

    /**
     * Fills the directories from the application's own storage; the external ones fall back to the
     * internal ones when there is no external storage.
     */
    public static void init(Context context) {
        File cacheDir = context.getCacheDir();
        File filesDir = context.getFilesDir();
        File externalCache = context.getExternalCacheDir();
        File externalFiles = context.getExternalFilesDir(null);
        if (externalCache == null) {
            externalCache = cacheDir;
        }
        if (externalFiles == null) {
            externalFiles = filesDir;
        }
        internalCacheDir = cacheDir;
        externalCacheDir = externalCache;
        INTERNAL_CACHE_DIR = cacheDir;
        EXTERNAL_CACHE_DIR = externalCache;
        PRIMARY_CACHE_DIR = externalCache;
        SECONDARY_CACHE_DIR = cacheDir;
        BASE_APP_CACHE = cacheDir;
        appCacheFile = new File(cacheDir, "app");
        storageDir = filesDir;
        internalOfflineDir = new File(filesDir, "offline");
        externalOfflineDir = new File(externalFiles, "offline");
        internalDownloadDir = new File(filesDir, "download");
        sdCardDownloadDir = new File(externalFiles, "download");
        INTERNAL_DOWNLOAD_DIR = internalDownloadDir;
        EXTERNAL_DOWNLOAD_DIR = sdCardDownloadDir;
        amrCacheDir = new File(externalCache, "amr");
        cachePath = cacheDir.getAbsolutePath();
        fragmentCachePath = new File(cacheDir, "fragment").getAbsolutePath();
        imageSaveDir = new File(externalFiles, Environment.DIRECTORY_PICTURES).getAbsolutePath();
        apkDir = new File(externalFiles, "apk").getAbsolutePath();
        apkSaveDir = apkDir;
        apkDownloadPath = new File(externalCache, "upgrade.apk").getAbsolutePath();
        downloadedApkPath = apkDownloadPath;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The time of a list refresh as shown in its header, e.g. "14:05".
     */
    public static String getRefreshTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public static String getCurrentTime() {
        return getRefreshTime();
    }

    public static String getRefreshTimeText() {
        return getRefreshTime();
    }

    /**
     * The URL with the app's common request params appended.
     */
    public static String buildUrl(String url) {
        return UrlUtil.buildUrl(url);
    }

    // ---- device values handed to the search page ----

    public static String getAv() {
        return UrlUtil.getAv();
    }

    public static String getDf() {
        return "androidphone";
    }

    public static String getGv(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getProid() {
        return "newsapp";
    }

    public static String getScreen(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getOs() {
        return "android_" + android.os.Build.VERSION.RELEASE;
    }

    public static String getVt() {
        return versionFlag != null ? versionFlag : "";
    }
}
