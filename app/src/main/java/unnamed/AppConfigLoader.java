/*
 * Reads two JSON config texts, each from the app's private files directory or, when that read
 * fails, from the bundled assets, and applies them. config.txt is parsed into a JsonObject, and
 * its string values are copied key by key into static fields, mostly of AppConfig and a few of
 * StatisticUtil; a null or empty value leaves a field as it was. channel_config.txt is
 * deserialized with Gson into a ChannelOnlineEntity and handed to ChannelSync, but only while
 * ChannelManager reports a channel count of zero. The two loaders are static synchronized, so they
 * share the class lock. A dotted-version comparison and a helper that sets an upgrade flag in the
 * default shared preferences complete the class.
 */
package unnamed;

import com.google.gson.GsonBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tortemex.news2.bean.ChannelOnlineEntity;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The class has no instance state and every member is static. What it changes lives in static
 * fields of other classes, in the channel store and in shared preferences.
 */
@NBSInstrumented
public class AppConfigLoader {
    /**
     * The same tag is passed to every AppLogger call in this class, so the debug and error lines
     * of both loaders can be filtered together.
     */
    private static final String logTag = "bjl";

    /**
     * Static synchronized, so this method and loadChannelConfig share the class lock and never run
     * at the same time. A parse failure is logged and swallowed. Fields assigned before the
     * failure keep their new values; the rest keep their old ones.
     */
    public static synchronized void loadConfig(Context context) {
        // Reading sits outside the try because readFileText handles its own failures and returns
        // null instead of throwing. A null text then makes parseConfigFile return before any field
        // is touched.
        String text = readFileText(context, "config.txt");

        try {
            // context is passed through only for the package lookup that runs when the version
            // block takes its else branch.
            parseConfigFile(context, text);
        } catch (Exception e) {
            // Only Exception subclasses are caught. An Error such as OutOfMemoryError still
            // reaches the caller, and the class lock is released on the way out, as it is for any
            // synchronized method.
            AppLogger.logErrorWithThrowable(logTag, "parse config.txt error, in parseConfigFile", e);
        }
    }

    /**
     * Seeds the channel store from channel_config.txt only when the store is empty. Because of the
     * class lock, two concurrent callers cannot both see a count of zero and both save.
     */
    public static synchronized void loadChannelConfig(Context context) {
        // A new ChannelManager is created on each call and is used here only for the count that
        // decides whether seeding happens.
        ChannelManager channelManager = new ChannelManager();
        long channelCount = channelManager.getChannelCount();

        // Any existing row means channels were already stored, so this seed data is skipped and
        // never overwrites them.
        if (channelCount > 0) {
            // The logged size is the same value that decided the early return, so the log shows
            // why this call wrote nothing.
            AppLogger.logDebug(logTag, "channel database is not empty. size = " + channelCount);
            return;
        }

        // The measured duration covers reading and parsing only; saveChannels runs after end is
        // taken.
        long start = System.currentTimeMillis();
        // The lookup order is the same as for config.txt: private storage first, then assets, then
        // null.
        String text = readFileText(context, "channel_config.txt");
        // config is null when parsing threw, since parseChannelConfig returns null on any
        // exception.
        ChannelOnlineEntity config = parseChannelConfig(text);
        long end = System.currentTimeMillis();
        AppLogger.logDebug(logTag, "read and parse channel config: duration = " + (end - start) + "ms");

        // config can be null here in more cases than a parse exception. Gson's fromJson returns
        // null for null or empty input instead of throwing, so a missing file on both paths also
        // reaches saveChannels as null.
        ChannelSync.saveChannels(config);
    }

    /**
     * Returns the file from app-private storage, or the asset of the same name if that attempt
     * throws for any reason, such as the private file not existing. Returns null when both sources
     * fail. Bytes are decoded with the platform default charset.
     */
    public static String readFileText(Context context, String filename) {
        // fis is declared before the try so that the finally block can close whatever
        // openFileInput opened, even when the read fails partway.
        FileInputStream fis = null;
        String content = null;
        try {
            // openFileInput resolves a plain file name inside the app's private files directory; a
            // name containing a path separator is rejected.
            fis = context.openFileInput(filename);
            // available() on a file stream reports the bytes left, and one buffer of that size is
            // allocated. A zero-length private file gives an empty array and content becomes "".
            // Because no exception occurs, the asset fallback is not used, and parseConfigFile
            // then returns early on the empty text.
            byte[] data = new byte[fis.available()];
            fis.read(data);
            // On Android the default charset is UTF-8, so a file saved in another encoding would
            // decode to different characters.
            content = new String(data);
        } catch (Exception e) {
            // The fallback runs on any exception, not only a missing file. content is only
            // assigned after a complete read, so nothing from a failed private read is mixed into
            // the asset text.
            content = readAssetText(context, filename);
        } finally {
            // fis stays null when openFileInput itself threw, so there is nothing to close.
            if (fis != null) {
                try {
                    // A failure while closing only prints the trace; content already read is still
                    // returned.
                    fis.close();
                } catch (IOException e) {
                    // Closing errors are only printed, not logged through AppLogger, and they do
                    // not change the returned content.
                    e.printStackTrace();
                }
            }
        }
        // The result is the private file's text, the asset's text, or null when both reads failed.
        return content;
    }

    /**
     * Reads the named file from the APK's assets directory. Returns null on any failure, which the
     * config parsers treat as no data.
     */
    private static String readAssetText(Context context, String filename) {
        //read config from assets dir.
        String content = null;
        // is is declared before the try for the same reason as fis: the finally block must see it
        // in order to close it.
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filename);
            // As with the private file, the buffer is sized from available() and filled by one
            // read.
            byte[] data = new byte[is.available()];
            is.read(data);
            content = new String(data);
        } catch (Exception e) {
            // A missing asset and a read error both end here as a printed trace with content left
            // null, so the caller cannot tell them apart.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // This null reaches readFileText unchanged and becomes that method's result as well.
        return content;
    }

    /**
     * Parses the channel JSON into a ChannelOnlineEntity. Never throws: any exception is logged
     * and turned into a null result.
     */
    public static ChannelOnlineEntity parseChannelConfig(String text) {
        // Starting from null keeps the result defined on the path where fromJson throws before
        // anything is assigned.
        ChannelOnlineEntity config = null;
        try {
            // The adapter is registered for Integer.TYPE, which is primitive int, so it applies to
            // int fields and not to boxed Integer fields. A new parser is built on every call.
            Gson parser = new GsonBuilder()
                    .registerTypeAdapter(Integer.TYPE, new IntegerTypeAdapter())
                    .create();
            // Gson fills ChannelOnlineEntity by reflection, matching JSON names to its fields.
            // JSON keys with no matching field are ignored, and fields absent from the JSON keep
            // their default values.
            config = parser.fromJson(text, ChannelOnlineEntity.class);
        } catch (Exception e) {
            // Malformed JSON surfaces here as a JsonSyntaxException, which is an Exception
            // subclass, so it is logged with its stack trace instead of reaching
            // loadChannelConfig.
            AppLogger.logErrorWithThrowable(logTag, "parse channel_config.txt error, in parseChannelConfig", e);
            config = null;
        }
        return config;
    }

    /**
     * Copies each known key of the config JSON into its static field. A key whose value is null or
     * empty leaves the field at its current value, so values set before this call survive a
     * partial file. Exceptions thrown here propagate to loadConfig, which logs them.
     */
    private static void parseConfigFile(Context context, String text)
            throws Exception {
        // Covers null as well as "", and readFileText returns null when neither source could be
        // read.
        if (TextUtils.isEmpty(text)) {
            // Returning here leaves every field at its previous value, AppConfig.version included,
            // because the package-name fallback for version is never reached.
            return;
        }

        JsonParser jsonParser;
        JsonObject jsonObj;
        // Gson's JsonParser.parse reads the text leniently, so some input that is not strict JSON,
        // such as unquoted keys, is accepted.
        jsonParser = new JsonParser();
        // A failure here happens before any field is assigned, so malformed text changes nothing.
        jsonObj = jsonParser.parse(text).getAsJsonObject();
        // getAsJsonObject throws IllegalStateException instead of returning null when the root is
        // an array or a primitive. That exception goes up to loadConfig before any field changes.
        if (jsonObj == null) {
            return;
        }

        // version is the only key with a fallback. Without it, AppConfig.version is set from the
        // installed package's versionName rather than left unchanged. This block runs first, so if
        // the package lookup throws, loadConfig catches it and none of the keys below are applied.
        String version = getJsonString(jsonObj, "version");
        // The first group of keys tests emptiness with StringUtil2.isEmpty. From getIconCaptchaUrl
        // on, the test is TextUtils.isEmpty.
        if (!StringUtil2.isEmpty(version)) {
            AppConfig.version = version;
        } else {
            PackageManager pm = context.getPackageManager();
            // getPackageInfo can throw the checked NameNotFoundException, which is why this method
            // declares throws Exception. The flag 0 asks for no extra package details.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // The installed package's versionName replaces whatever value AppConfig.version held
            // before this call.
            AppConfig.version = packageInfo.versionName;
        }

        // Every block below follows one rule: a non-empty string replaces the field, while null or
        // "" leaves it unchanged.
        String playerConfig = getJsonString(jsonObj, "player_config");
        // player_config fills playerConfig. The key keeps its underscore while the field is camel
        // case, so only the quoted string has to match the file.
        if (!StringUtil2.isEmpty(playerConfig)) {
            AppConfig.playerConfig = playerConfig;
        }
        String coverStory = getJsonString(jsonObj, "coverStory");
        if (!StringUtil2.isEmpty(coverStory)) {
            AppConfig.coverStory = coverStory;
        }
        String upgrade = getJsonString(jsonObj, "upgrade");
        // upgrade is copied as plain text; nothing in this class parses or checks it.
        if (!StringUtil2.isEmpty(upgrade)) {
            AppConfig.upgrade = upgrade;
        }
        // The two statistics URLs are written to StatisticUtil, not AppConfig.
        String statics = getJsonString(jsonObj, "statics");
        if (!StringUtil2.isEmpty(statics)) {
            // The key statics fills statUrl, and statics_post below fills backupStatUrl.
            StatisticUtil.statUrl = statics;
        }
        String statics_post = getJsonString(jsonObj, "statics_post");
        if (!StringUtil2.isEmpty(statics_post)) {
            StatisticUtil.backupStatUrl = statics_post;
        }

        String getComment = getJsonString(jsonObj, "getComment");
        // getComment and sendComment are field names, not calls; each field holds the text of its
        // key.
        if (!StringUtil2.isEmpty(getComment)) {
            AppConfig.getComment = getComment;
        }
        String sendComment = getJsonString(jsonObj, "sendComment");
        if (!StringUtil2.isEmpty(sendComment)) {
            AppConfig.sendComment = sendComment;
        }
        String detail = getJsonString(jsonObj, "detail");
        if (!StringUtil2.isEmpty(detail)) {
            AppConfig.detail = detail;
        }
        // Keys are matched exactly as written, spelling included. A key edited here without the
        // same edit in the config file would never be found, and the field would keep its old
        // value.
        String syncAddColletion = getJsonString(jsonObj, "syncAddColletion");
        if (!StringUtil2.isEmpty(syncAddColletion)) {
            AppConfig.syncAddColletion = syncAddColletion;
        }
        String syncDelColletion = getJsonString(jsonObj, "syncDelColletion");
        if (!StringUtil2.isEmpty(syncDelColletion)) {
            AppConfig.syncDelColletion = syncDelColletion;
        }
        // clearAllCollection is spelled "Collection", while the two sync keys above use
        // "Colletion". Each string is looked up exactly as written.
        String clearAllCollection = getJsonString(jsonObj, "clearAllCollection");
        if (!StringUtil2.isEmpty(clearAllCollection)) {
            AppConfig.clearAllCollection = clearAllCollection;
        }
        String syncDelColletionByDocId = getJsonString(jsonObj, "syncDelColletionByDocId");
        if (!StringUtil2.isEmpty(syncDelColletionByDocId)) {
            AppConfig.syncDelColletionByDocId = syncDelColletionByDocId;
        }
        String getCollectionData = getJsonString(jsonObj, "getCollectionData");
        if (!StringUtil2.isEmpty(getCollectionData)) {
            AppConfig.getCollectionData = getCollectionData;
        }

        // JSON keys and field names do not always match, for example downloadURL to downloadUrl,
        // accusation_url to accusationUrl and ifeng_fans_url to fansUrl. Only the key string has
        // to agree with the file; locals and fields can be renamed freely.
        String downloadURL = getJsonString(jsonObj, "downloadURL");
        if (!StringUtil2.isEmpty(downloadURL)) {
            AppConfig.downloadUrl = downloadURL;
        }

        String userLevelUrl = getJsonString(jsonObj, "userLevelUrl");
        if (!StringUtil2.isEmpty(userLevelUrl)) {
            AppConfig.userLevelUrl = userLevelUrl;
        }

        String surveySendUrl = getJsonString(jsonObj, "surveySendUrl");
        if (!StringUtil2.isEmpty(surveySendUrl)) {
            AppConfig.surveySendUrl = surveySendUrl;
        }

        String videoDetailUrl = getJsonString(jsonObj, "videoDetailUrl");
        if (!StringUtil2.isEmpty(videoDetailUrl)) {
            AppConfig.videoDetailUrl = videoDetailUrl;
        }

        // videoDetailRelativeUrl and videoDetailUrl are separate keys, so a file that carries only
        // one of them updates only that field.
        String videoDetailRelativeUrl = getJsonString(jsonObj, "videoDetailRelativeUrl");
        if (!StringUtil2.isEmpty(videoDetailRelativeUrl)) {
            AppConfig.videoDetailRelativeUrl = videoDetailRelativeUrl;
        }

        // related_videos_url maps to relatedVideosUrl: a snake-case key feeding a camel-case
        // field.
        String related_videos_url = getJsonString(jsonObj, "related_videos_url");
        if (!StringUtil2.isEmpty(related_videos_url)) {
            AppConfig.relatedVideosUrl = related_videos_url;
        }

        String getIconCaptchaUrl = getJsonString(jsonObj, "getIconCaptchaUrl");
        // TextUtils.isEmpty is true for null and for a zero-length string. A value made only of
        // spaces, such as " ", counts as non-empty and replaces the field.
        if (!TextUtils.isEmpty(getIconCaptchaUrl)) {
            AppConfig.getIconCaptchaUrl = getIconCaptchaUrl;
        }

        String checkMobileUrl = getJsonString(jsonObj, "checkMobileUrl");
        if (!TextUtils.isEmpty(checkMobileUrl)) {
            AppConfig.checkMobileUrl = checkMobileUrl;
        }

        String loginUrl = getJsonString(jsonObj, "loginUrl");
        if (!TextUtils.isEmpty(loginUrl)) {
            // An absent loginUrl key reaches this point as null through getJsonString and is
            // skipped like any empty value.
            AppConfig.loginUrl = loginUrl;
        }

        String userForgotPwdUrl = getJsonString(jsonObj, "userForgotPwdUrl");
        if (!TextUtils.isEmpty(userForgotPwdUrl)) {
            AppConfig.userForgotPwdUrl = userForgotPwdUrl;
        }

        String checkIsBindUrl = getJsonString(jsonObj, "checkIsBindUrl");
        if (!TextUtils.isEmpty(checkIsBindUrl)) {
            AppConfig.checkIsBindUrl = checkIsBindUrl;
        }

        // bind_third_url is the snake-case key for bindThirdUrl, while neighbouring keys such as
        // thirdLoginUrl are camel case. Both styles occur in the same file.
        String bindThirdUrl = getJsonString(jsonObj, "bind_third_url");
        if (!TextUtils.isEmpty(bindThirdUrl)) {
            AppConfig.bindThirdUrl = bindThirdUrl;
        }

        String thirdLoginUrl = getJsonString(jsonObj, "thirdLoginUrl");
        if (!TextUtils.isEmpty(thirdLoginUrl)) {
            AppConfig.thirdLoginUrl = thirdLoginUrl;
        }

        String thirdRegUrl = getJsonString(jsonObj, "thirdRegUrl");
        if (!TextUtils.isEmpty(thirdRegUrl)) {
            AppConfig.thirdRegUrl = thirdRegUrl;
        }

        String setNicknameUrl = getJsonString(jsonObj, "setNicknameUrl");
        if (!TextUtils.isEmpty(setNicknameUrl)) {
            AppConfig.setNicknameUrl = setNicknameUrl;
        }

        String getUserInfoUrl = getJsonString(jsonObj, "getUserInfoUrl");
        if (!TextUtils.isEmpty(getUserInfoUrl)) {
            AppConfig.getUserInfoUrl = getUserInfoUrl;
        }

        String imageCutUrl = getJsonString(jsonObj, "imageCutUrl");
        if (!TextUtils.isEmpty(imageCutUrl)) {
            AppConfig.imageCutUrl = imageCutUrl;
        }

        String uploadVideoUrl = getJsonString(jsonObj, "uploadVideoUrl");
        if (!TextUtils.isEmpty(uploadVideoUrl)) {
            AppConfig.uploadVideoUrl = uploadVideoUrl;
        }

        String supportComment = getJsonString(jsonObj, "supportComment");
        // supportComment here and support_upload further down use different key styles but the
        // same emptiness test.
        if (!TextUtils.isEmpty(supportComment)) {
            AppConfig.supportComment = supportComment;
        }

        String recommondlist_url_new = getJsonString(jsonObj, "recommondlist_url_new");
        // recommondlist_url_new maps to recommondlistUrlNew, and the key's spelling is kept in the
        // field name.
        if (!TextUtils.isEmpty(recommondlist_url_new)) {
            AppConfig.recommondlistUrlNew = recommondlist_url_new;
        }
        String myHomePageSubcribe = getJsonString(jsonObj, "myHomePageSubcribe");
        if (!TextUtils.isEmpty(myHomePageSubcribe)) {
            AppConfig.myHomePageSubcribe = myHomePageSubcribe;
        }
        String mySubcribe = getJsonString(jsonObj, "mySubcribe");
        if (!TextUtils.isEmpty(mySubcribe)) {
            AppConfig.mySubcribe = mySubcribe;
        }
        String subscribeSyncListwithUser = getJsonString(jsonObj, "subscribeSyncListwithUser");
        if (!TextUtils.isEmpty(subscribeSyncListwithUser)) {
            AppConfig.subscribeSyncListwithUser = subscribeSyncListwithUser;
        }
        String cancelSubscribeSyncListwithUser = getJsonString(jsonObj, "cancelSubscribeSyncListwithUser");
        if (!TextUtils.isEmpty(cancelSubscribeSyncListwithUser)) {
            AppConfig.cancelSubscribeSyncListwithUser = cancelSubscribeSyncListwithUser;
        }
        String subscribeGetListwithUser = getJsonString(jsonObj, "subscribeGetListwithUser");
        if (!TextUtils.isEmpty(subscribeGetListwithUser)) {
            AppConfig.subscribeGetListwithUser = subscribeGetListwithUser;
        }
        String msgboxunreadcount = getJsonString(jsonObj, "msgboxunreadcount");
        // msgboxunreadcount is all lower case in the file and is stored in msgboxUnreadCount as a
        // string, even though its name refers to a count.
        if (!TextUtils.isEmpty(msgboxunreadcount)) {
            AppConfig.msgboxUnreadCount = msgboxunreadcount;
        }
        String userCenterDetailUrl = getJsonString(jsonObj, "userCenterDetailUrl");
        if (!TextUtils.isEmpty(userCenterDetailUrl)) {
            AppConfig.userCenterDetailUrl = userCenterDetailUrl;
        }
        String user_info_get = getJsonString(jsonObj, "user_info_get");
        if (!TextUtils.isEmpty(user_info_get)) {
            AppConfig.userInfoGet = user_info_get;
        }
        String updateImgAndName = getJsonString(jsonObj, "updateImgAndName");
        if (!TextUtils.isEmpty(updateImgAndName)) {
            AppConfig.updateImgAndName = updateImgAndName;
        }
        String newUpdateImgAndName = getJsonString(jsonObj, "newUpdateImgAndName");
        // updateImgAndName and newUpdateImgAndName are separate keys, and setting one leaves the
        // other field untouched.
        if (!TextUtils.isEmpty(newUpdateImgAndName)) {
            AppConfig.newUpdateImgAndName = newUpdateImgAndName;
        }
        String getCheckingState = getJsonString(jsonObj, "getCheckingState");
        if (!TextUtils.isEmpty(getCheckingState)) {
            AppConfig.getCheckingState = getCheckingState;
        }
        String checkLogin = getJsonString(jsonObj, "checkLogin");
        if (!TextUtils.isEmpty(checkLogin)) {
            AppConfig.checkLogin = checkLogin;
        }
        String loginInitUrl = getJsonString(jsonObj, "loginInitUrl");
        if (!TextUtils.isEmpty(loginInitUrl)) {
            AppConfig.loginInitUrl = loginInitUrl;
        }
        String support_upload = getJsonString(jsonObj, "support_upload");
        if (!TextUtils.isEmpty(support_upload)) {
            // support_upload lands in supportUpload.
            AppConfig.supportUpload = support_upload;
        }
        String accusation_url = getJsonString(jsonObj, "accusation_url");
        if (!TextUtils.isEmpty(accusation_url)) {
            AppConfig.accusationUrl = accusation_url;
        }
        String user_edit_info = getJsonString(jsonObj, "user_edit_info");
        if (!TextUtils.isEmpty(user_edit_info)) {
            AppConfig.userEditInfo = user_edit_info;
        }
        String comment_list_report = getJsonString(jsonObj, "comment_list_report");
        if (!TextUtils.isEmpty(comment_list_report)) {
            AppConfig.commentListReport = comment_list_report;
        }
        String fans_url = getJsonString(jsonObj, "ifeng_fans_url");
        if (!TextUtils.isEmpty(fans_url)) {
            AppConfig.fansUrl = fans_url;
        }
        // ifeng_follows_url maps to followsUrl; like the fans key above, the key's prefix does not
        // appear in the field name.
        String follows_url = getJsonString(jsonObj, "ifeng_follows_url");
        if (!TextUtils.isEmpty(follows_url)) {
            AppConfig.followsUrl = follows_url;
        }
        String user_upgrade = getJsonString(jsonObj, "user_upgrade");
        if (!TextUtils.isEmpty(user_upgrade)) {
            AppConfig.userUpgrade = user_upgrade;
        }
        String user_upgrade_check = getJsonString(jsonObj, "user_upgrade_check");
        if (!TextUtils.isEmpty(user_upgrade_check)) {
            AppConfig.userUpgradeCheck = user_upgrade_check;
        }
        String hot_words = getJsonString(jsonObj, "hot_words");
        if (!TextUtils.isEmpty(hot_words)) {
            AppConfig.hotWords = hot_words;
        }
        String recommend_search_url = getJsonString(jsonObj, "recommend_search_url");
        if (!TextUtils.isEmpty(recommend_search_url)) {
            AppConfig.recommendSearchUrl = recommend_search_url;
        }
        String feed_back = getJsonString(jsonObj, "feed_back");
        if (!TextUtils.isEmpty(feed_back)) {
            AppConfig.feedBack = feed_back;
        }
        String switch_cities = getJsonString(jsonObj, "switch_cities");
        if (!TextUtils.isEmpty(switch_cities)) {
            AppConfig.switchCities = switch_cities;
        }
        String car_type = getJsonString(jsonObj, "car_type");
        if (!TextUtils.isEmpty(car_type)) {
            AppConfig.carType = car_type;
        }
        String car_price = getJsonString(jsonObj, "car_price");
        if (!TextUtils.isEmpty(car_price)) {
            AppConfig.carPrice = car_price;
        }
        String car_groupon = getJsonString(jsonObj, "car_groupon");
        if (!TextUtils.isEmpty(car_groupon)) {
            AppConfig.carGroupon = car_groupon;
        }
        String car_second_hand = getJsonString(jsonObj, "car_second_hand");
        if (!TextUtils.isEmpty(car_second_hand)) {
            AppConfig.carSecondHand = car_second_hand;
        }
        String config_info = getJsonString(jsonObj, "config_info");
        if (!TextUtils.isEmpty(config_info)) {
            AppConfig.configInfo = config_info;
        }
        String usercenter_ad_url = getJsonString(jsonObj, "usercenter_ad_url");
        if (!TextUtils.isEmpty(usercenter_ad_url)) {
            AppConfig.usercenterAdUrl = usercenter_ad_url;
        }
        String dislike_reason_url = getJsonString(jsonObj, "dislike_reason_url");
        if (!TextUtils.isEmpty(dislike_reason_url)) {
            AppConfig.dislikeReasonUrl = dislike_reason_url;
        }
        String addislike_reason_url = getJsonString(jsonObj, "addislike_reason_url");
        if (!TextUtils.isEmpty(addislike_reason_url)) {
            AppConfig.addislikeReasonUrl = addislike_reason_url;
        }
        String user_realtime_info_url = getJsonString(jsonObj, "user_realtime_info_url");
        if (!TextUtils.isEmpty(user_realtime_info_url)) {
            AppConfig.userRealtimeInfoUrl = user_realtime_info_url;
        }
        String user_web_info_url = getJsonString(jsonObj, "user_web_info_url");
        if (!TextUtils.isEmpty(user_web_info_url)) {
            AppConfig.userWebInfoUrl = user_web_info_url;
        }
        String channel_online_info = getJsonString(jsonObj, "channel_online_info");
        // channel_online_info is only a string field of AppConfig. This method does not touch the
        // channel store that loadChannelConfig seeds.
        if (!TextUtils.isEmpty(channel_online_info)) {
            AppConfig.channelOnlineInfo = channel_online_info;
        }
        String sync_user_profile = getJsonString(jsonObj, "sync_user_profile");
        if (!TextUtils.isEmpty(sync_user_profile)) {
            AppConfig.syncUserProfile = sync_user_profile;
        }
        String user_medal_wall_url = getJsonString(jsonObj, "user_medal_wall_url");
        if (!TextUtils.isEmpty(user_medal_wall_url)) {
            AppConfig.userMedalWallUrl = user_medal_wall_url;
        }
        String user_medal_detail_url = getJsonString(jsonObj, "user_medal_detail_url");
        if (!TextUtils.isEmpty(user_medal_detail_url)) {
            AppConfig.userMedalDetailUrl = user_medal_detail_url;
        }
        String user_add_expand_coin_url = getJsonString(jsonObj, "user_add_expand_coin_url");
        if (!TextUtils.isEmpty(user_add_expand_coin_url)) {
            AppConfig.userAddExpandCoinUrl = user_add_expand_coin_url;
        }
        String gold_task_url = getJsonString(jsonObj, "gold_task_url");
        if (!TextUtils.isEmpty(gold_task_url)) {
            AppConfig.goldTaskUrl = gold_task_url;
        }

        String searchDetailSubscription = getJsonString(jsonObj, "search_detail_subscription");
        // search_detail_subscription and search_detail_subscription_new are checked independently,
        // so a file can update either one alone.
        if (!TextUtils.isEmpty(searchDetailSubscription)) {
            AppConfig.searchDetailSubscription = searchDetailSubscription;
        }
        String searchDetailSubscriptionNew = getJsonString(jsonObj, "search_detail_subscription_new");
        if (!TextUtils.isEmpty(searchDetailSubscriptionNew)) {
            AppConfig.searchDetailSubscriptionNew = searchDetailSubscriptionNew;
        }
        String searchDetailChannel = getJsonString(jsonObj, "search_detail_channel");
        if (!TextUtils.isEmpty(searchDetailChannel)) {
            AppConfig.searchDetailChannel = searchDetailChannel;
        }
        String client_adv_url = getJsonString(jsonObj, "client_adv_url");
        if (!TextUtils.isEmpty(client_adv_url)) {
            AppConfig.clientAdvUrl = client_adv_url;
        }
        String client_adv_url_more = getJsonString(jsonObj, "client_adv_url_more");
        if (!TextUtils.isEmpty(client_adv_url_more)) {
            AppConfig.clientAdvUrlMore = client_adv_url_more;
        }
        String stock_url = getJsonString(jsonObj, "stock_url");
        if (!TextUtils.isEmpty(stock_url)) {
            AppConfig.stockUrl = stock_url;
        }
        String stock_wap_url = getJsonString(jsonObj, "stock_wap_url");
        if (!TextUtils.isEmpty(stock_wap_url)) {
            AppConfig.stockWapUrl = stock_wap_url;
        }
        String send_device_info_to_ad_url = getJsonString(jsonObj, "send_device_info_to_ad_url");
        if (!TextUtils.isEmpty(send_device_info_to_ad_url)) {
            AppConfig.sendDeviceInfoToAdUrl = send_device_info_to_ad_url;
        }
        String has_more_adv_column = getJsonString(jsonObj, "has_more_adv_column");
        // has_more_adv_column is kept as text. A JSON true becomes "true" and a JSON 1 becomes
        // "1", because getJsonString calls getAsString on primitives.
        if (!TextUtils.isEmpty(has_more_adv_column)) {
            AppConfig.hasMoreAdvColumn = has_more_adv_column;
        }
        String front_page_date_and_weather_info = getJsonString(jsonObj, "front_page_date_and_weather_info");
        if (!TextUtils.isEmpty(front_page_date_and_weather_info)) {
            AppConfig.frontPageDateAndWeatherInfo = front_page_date_and_weather_info;
        }
        String front_page_weather_dialog_info = getJsonString(jsonObj, "front_page_weather_dialog_info");
        if (!TextUtils.isEmpty(front_page_weather_dialog_info)) {
            AppConfig.frontPageWeatherDialogInfo = front_page_weather_dialog_info;
        }
        String video_begin_ad = getJsonString(jsonObj, "video_begin_ad");
        if (!TextUtils.isEmpty(video_begin_ad)) {
            AppConfig.videoBeginAd = video_begin_ad;
        }
        // current_millisecond is stored as the raw string; no number is parsed from it here.
        String current_millisecond = getJsonString(jsonObj, "current_millisecond");
        // A JSON number such as 1500 arrives here as the text "1500", because getAsString renders
        // numbers as text.
        if (!TextUtils.isEmpty(current_millisecond)) {
            AppConfig.currentMillisecond = current_millisecond;
        }

        String fm_detail_info = getJsonString(jsonObj, "fm_detail_info");
        // Each fm_ key from here to fm_purchase_charge_url fills the camel-case field made of the
        // same words, for example fm_detail_info to fmDetailInfo.
        if (!TextUtils.isEmpty(fm_detail_info)) {
            AppConfig.fmDetailInfo = fm_detail_info;
        }
        String fm_batch_purchase_url = getJsonString(jsonObj, "fm_batch_purchase_url");
        if (!TextUtils.isEmpty(fm_batch_purchase_url)) {
            AppConfig.fmBatchPurchaseUrl = fm_batch_purchase_url;
        }
        String fm_batch_download_url = getJsonString(jsonObj, "fm_batch_download_url");
        if (!TextUtils.isEmpty(fm_batch_download_url)) {
            AppConfig.fmBatchDownloadUrl = fm_batch_download_url;
        }
        String fm_channel_list_url = getJsonString(jsonObj, "fm_channel_list_url");
        if (!TextUtils.isEmpty(fm_channel_list_url)) {
            AppConfig.fmChannelListUrl = fm_channel_list_url;
        }
        String fm_check_purchase_order_url = getJsonString(jsonObj, "fm_check_purchase_order_url");
        if (!TextUtils.isEmpty(fm_check_purchase_order_url)) {
            AppConfig.fmCheckPurchaseOrderUrl = fm_check_purchase_order_url;
        }
        String fm_purchase_charge_url = getJsonString(jsonObj, "fm_purchase_charge_url");
        if (!TextUtils.isEmpty(fm_purchase_charge_url)) {
            AppConfig.fmPurchaseChargeUrl = fm_purchase_charge_url;
        }
        String offline_download_detail = getJsonString(jsonObj, "offline_download_detail");
        if (!TextUtils.isEmpty(offline_download_detail)) {
            AppConfig.offlineDownloadDetail = offline_download_detail;
        }
        String user_feed_back_message = getJsonString(jsonObj, "user_feed_back_message");
        if (!TextUtils.isEmpty(user_feed_back_message)) {
            AppConfig.userFeedBackMessage = user_feed_back_message;
        }
        String user_feed_back_return = getJsonString(jsonObj, "user_feed_back_return");
        if (!TextUtils.isEmpty(user_feed_back_return)) {
            AppConfig.userFeedBackReturn = user_feed_back_return;
        }
        String rec_subscription_url = getJsonString(jsonObj, "rec_subscription_url");
        if (!TextUtils.isEmpty(rec_subscription_url)) {
            AppConfig.recSubscriptionUrl = rec_subscription_url;
        }
        String dress_detail = getJsonString(jsonObj, "dress_detail");
        if (!TextUtils.isEmpty(dress_detail)) {
            AppConfig.dressDetail = dress_detail;
        }
        String beauty_list_url = getJsonString(jsonObj, "beauty_list_url");
        if (!TextUtils.isEmpty(beauty_list_url)) {
            AppConfig.beautyListUrl = beauty_list_url;
        }
        String comment_report = getJsonString(jsonObj, "comment_report");
        if (!TextUtils.isEmpty(comment_report)) {
            AppConfig.commentReport = comment_report;
        }
        String check_apk_url = getJsonString(jsonObj, "check_apk_url");
        // check_apk_url is stored without any check of its format, like every other value in this
        // method.
        if (!TextUtils.isEmpty(check_apk_url)) {
            AppConfig.checkApkUrl = check_apk_url;
        }

        String fm_free_home_url = getJsonString(jsonObj, "fm_free_home_url");
        if (!TextUtils.isEmpty(fm_free_home_url)) {
            AppConfig.fmFreeHomeUrl = fm_free_home_url;
        }
        String fm_pay_home_url = getJsonString(jsonObj, "fm_pay_home_url");
        if (!TextUtils.isEmpty(fm_pay_home_url)) {
            AppConfig.fmPayHomeUrl = fm_pay_home_url;
        }
        String fm_album_url = getJsonString(jsonObj, "fm_album_url");
        if (!TextUtils.isEmpty(fm_album_url)) {
            AppConfig.fmAlbumUrl = fm_album_url;
        }

        String client_base_config = getJsonString(jsonObj, "client_base_config");
        if (!TextUtils.isEmpty(client_base_config)) {
            AppConfig.clientBaseConfig = client_base_config;
        }
        String local_push_url = getJsonString(jsonObj, "local_push_url");
        if (!TextUtils.isEmpty(local_push_url)) {
            AppConfig.localPushUrl = local_push_url;
        }
        String upload_push_chlientid_url = getJsonString(jsonObj, "upload_push_chlientid_url");
        // The key upload_push_chlientid_url and the field uploadPushChlientidUrl share one
        // spelling. A key spelled differently in the file would not match and would leave the
        // field unchanged.
        if (!TextUtils.isEmpty(upload_push_chlientid_url)) {
            AppConfig.uploadPushChlientidUrl = upload_push_chlientid_url;
        }
        String comment_list = getJsonString(jsonObj, "comment_list");
        if (!TextUtils.isEmpty(comment_list)) {
            // comment_list, get_comments and get_child_comment are three distinct keys. Only those
            // present with non-empty text change their fields.
            AppConfig.commentList = comment_list;
        }
        String get_comments = getJsonString(jsonObj, "get_comments");
        if (!TextUtils.isEmpty(get_comments)) {
            AppConfig.getComments = get_comments;
        }
        String get_child_comment = getJsonString(jsonObj, "get_child_comment");
        if (!TextUtils.isEmpty(get_child_comment)) {
            AppConfig.getChildComment = get_child_comment;
        }
        String comment_delete = getJsonString(jsonObj, "comment_delete");
        if (!TextUtils.isEmpty(comment_delete)) {
            AppConfig.commentDelete = comment_delete;
        }

        String live_tab_url = getJsonString(jsonObj, "live_tab_url");
        if (!TextUtils.isEmpty(live_tab_url)) {
            AppConfig.liveTabUrl = live_tab_url;
        }
        String advert_zip_reload_url = getJsonString(jsonObj, "advert_zip_reload_url");
        if (!TextUtils.isEmpty(advert_zip_reload_url)) {
            AppConfig.advertZipReloadUrl = advert_zip_reload_url;
        }
        String user_page_instruction = getJsonString(jsonObj, "user_page_instruction");
        if (!TextUtils.isEmpty(user_page_instruction)) {
            AppConfig.userPageInstruction = user_page_instruction;
        }
        String sync_share_url = getJsonString(jsonObj, "sync_share_url");
        if (!TextUtils.isEmpty(sync_share_url)) {
            AppConfig.syncShareUrl = sync_share_url;
        }

        String comment_interact_url = getJsonString(jsonObj, "comment_interact_url");
        if (!TextUtils.isEmpty(comment_interact_url)) {
            AppConfig.commentInteractUrl = comment_interact_url;
        }
        String get_message_list = getJsonString(jsonObj, "get_message_list");
        if (!TextUtils.isEmpty(get_message_list)) {
            AppConfig.getMessageList = get_message_list;
        }
        String get_reply_message = getJsonString(jsonObj, "get_reply_message");
        if (!TextUtils.isEmpty(get_reply_message)) {
            AppConfig.getReplyMessage = get_reply_message;
        }
        String get_like_message = getJsonString(jsonObj, "get_like_message");
        if (!TextUtils.isEmpty(get_like_message)) {
            AppConfig.getLikeMessage = get_like_message;
        }
        String delete_message = getJsonString(jsonObj, "delete_message");
        if (!TextUtils.isEmpty(delete_message)) {
            AppConfig.deleteMessage = delete_message;
        }
        String read_one_message = getJsonString(jsonObj, "read_one_message");
        if (!TextUtils.isEmpty(read_one_message)) {
            AppConfig.readOneMessage = read_one_message;
        }
        String user_center_main_url = getJsonString(jsonObj, "user_center_main_url");
        if (!TextUtils.isEmpty(user_center_main_url)) {
            AppConfig.userCenterMainUrl = user_center_main_url;
        }

        // These two keys are written to ApiUrls2, not AppConfig.
        String redpacket_get_packet = getJsonString(jsonObj, "redpacket_get_packet");
        // Both red-packet values are stored in AppConfig fields, redpacketGetPacket and
        // redcruitmentCheckCode.
        if(!TextUtils.isEmpty(redpacket_get_packet)){
            AppConfig.redpacketGetPacket = redpacket_get_packet;
        }
        String redcruitment_check_code = getJsonString(jsonObj, "redcruitment_check_code");
        if(!TextUtils.isEmpty(redcruitment_check_code)){
            AppConfig.redcruitmentCheckCode = redcruitment_check_code;
        }
        String report_user_url = getJsonString(jsonObj, "report_user_url");
        if (!TextUtils.isEmpty(report_user_url)) {
            AppConfig.reportUserUrl = report_user_url;
        }
        String user_interest_tag = getJsonString(jsonObj, "user_interest_tag");
        if (!TextUtils.isEmpty(user_interest_tag)) {
            AppConfig.userInterestTag = user_interest_tag;
        }
        String upLoadSubcription = getJsonString(jsonObj, "upLoadSubcription");
        if (!TextUtils.isEmpty(upLoadSubcription)) {
            AppConfig.upLoadSubcription = upLoadSubcription;
        }
        String userRecomendFriends = getJsonString(jsonObj, "userRecomendFriends");
        if (!TextUtils.isEmpty(userRecomendFriends)) {
            AppConfig.userRecomendFriends = userRecomendFriends;
        }
        String get_wx_pay_order = getJsonString(jsonObj, "get_wx_pay_order");
        if (!TextUtils.isEmpty(get_wx_pay_order)) {
            AppConfig.getWxPayOrder = get_wx_pay_order;
        }
        String fm_pay_questions = getJsonString(jsonObj, "fm_pay_questions");
        if (!TextUtils.isEmpty(fm_pay_questions)) {
            AppConfig.fmPayQuestions = fm_pay_questions;
        }

        String zzProtocol = getJsonString(jsonObj, "zzProtocol");
        if (!TextUtils.isEmpty(zzProtocol)) {
            AppConfig.zzProtocol = zzProtocol;
        }
        String get_flow_config = getJsonString(jsonObj, "get_flow_config");
        if (!TextUtils.isEmpty(get_flow_config)) {
            AppConfig.getFlowConfig = get_flow_config;
        }
        String login_sms_graph_url = getJsonString(jsonObj, "login_sms_graph_url");
        if (!TextUtils.isEmpty(login_sms_graph_url)) {
            AppConfig.loginSmsGraphUrl = login_sms_graph_url;
        }
        String login_sms_code_new_url = getJsonString(jsonObj, "login_sms_code_new_url");
        if (!TextUtils.isEmpty(login_sms_code_new_url)) {
            AppConfig.loginSmsCodeNewUrl = login_sms_code_new_url;
        }
        String login_no_passworld_url = getJsonString(jsonObj, "login_no_passworld_url");
        // login_no_passworld_url fills loginNoPassworldUrl, and both keep the same spelling.
        if (!TextUtils.isEmpty(login_no_passworld_url)) {
            AppConfig.loginNoPassworldUrl = login_no_passworld_url;
        }

        String native_fm_url = getJsonString(jsonObj, "native_fm_url");
        if (!TextUtils.isEmpty(native_fm_url)) {
            AppConfig.nativeFmUrl = native_fm_url;
        }

        String userRegistProtocolUrl = getJsonString(jsonObj, "userRegistProtocolUrl");
        if (!TextUtils.isEmpty(userRegistProtocolUrl)) {
            AppConfig.userRegistProtocolUrl = userRegistProtocolUrl;
        }

        String networkUsingProtocolUrl = getJsonString(jsonObj, "networkUsingProtocolUrl");
        if (!TextUtils.isEmpty(networkUsingProtocolUrl)) {
            AppConfig.networkUsingProtocolUrl = networkUsingProtocolUrl;
        }

        String wemeidaMainPageInfo = getJsonString(jsonObj, "wemeida_main_page_info");
        if (!TextUtils.isEmpty(wemeidaMainPageInfo)) {
            AppConfig.wemeidaMainPageInfo = wemeidaMainPageInfo;
        }

        String blockChain = getJsonString(jsonObj, "blockChain");
        if (!TextUtils.isEmpty(blockChain)) {
            AppConfig.blockChain = blockChain;
        }
        String emoji_config_url = getJsonString(jsonObj, "emoji_config_url");
        if (!TextUtils.isEmpty(emoji_config_url)) {
            AppConfig.emojiConfigUrl = emoji_config_url;
        }
        String upload_contacts = getJsonString(jsonObj, "upload_contacts");
        if (!TextUtils.isEmpty(upload_contacts)) {
            AppConfig.uploadContacts = upload_contacts;
        }

        String short_video_detail_updown_url = getJsonString(jsonObj, "short_video_detail_updown_url");
        if (!TextUtils.isEmpty(short_video_detail_updown_url)) {
            AppConfig.shortVideoDetailUpdownUrl = short_video_detail_updown_url;
        }

        String short_video_push_url = getJsonString(jsonObj, "short_video_push_url");
        if (!TextUtils.isEmpty(short_video_push_url)) {
            AppConfig.shortVideoPushUrl = short_video_push_url;
        }



        String sub_relative_url = getJsonString(jsonObj, "sub_relative_url");
        if (!TextUtils.isEmpty(sub_relative_url)) {
            AppConfig.subRelativeUrl = sub_relative_url;
        }
        String doc_relation_url = getJsonString(jsonObj, "doc_relation_url");
        if (!TextUtils.isEmpty(doc_relation_url)) {
            AppConfig.docRelationUrl = doc_relation_url;
        }
        String user_action_report_url = getJsonString(jsonObj, "user_action_report_url");
        if (!TextUtils.isEmpty(user_action_report_url)) {
            AppConfig.userActionReportUrl = user_action_report_url;
        }
        String time_reward_url = getJsonString(jsonObj, "time_reward_url");
        if (!TextUtils.isEmpty(time_reward_url)) {
            AppConfig.timeRewardUrl = time_reward_url;
        }

        String simple_bind_mobile = getJsonString(jsonObj, "simple_bind_mobile");
        // simple_bind_mobile, rebind_mobile, check_sms_code and bind_mobile are looked up exactly,
        // so bind_mobile never matches the longer simple_bind_mobile key.
        if (!TextUtils.isEmpty(simple_bind_mobile)) {
            AppConfig.simpleBindMobile = simple_bind_mobile;
        }
        String rebind_mobile = getJsonString(jsonObj, "rebind_mobile");
        if (!TextUtils.isEmpty(rebind_mobile)) {
            AppConfig.rebindMobile = rebind_mobile;
        }
        String check_sms_code = getJsonString(jsonObj, "check_sms_code");
        if (!TextUtils.isEmpty(check_sms_code)) {
            AppConfig.checkSmsCode = check_sms_code;
        }
        String bind_mobile = getJsonString(jsonObj, "bind_mobile");
        if (!TextUtils.isEmpty(bind_mobile)) {
            AppConfig.bindMobile = bind_mobile;
        }
        String push_history = getJsonString(jsonObj, "push_history");
        if (!TextUtils.isEmpty(push_history)) {
            AppConfig.pushHistory = push_history;
        }
        String hkstock_url = getJsonString(jsonObj, "hkstock_url");
        if (!TextUtils.isEmpty(hkstock_url)) {
            AppConfig.hkstockUrl = hkstock_url;
        }
        String hkstock_wap_url = getJsonString(jsonObj, "hkstock_wap_url");
        if (!TextUtils.isEmpty(hkstock_wap_url)) {
            AppConfig.hkstockWapUrl = hkstock_wap_url;
        }

        String new_square_url = getJsonString(jsonObj, "new_square_url");
        if (!TextUtils.isEmpty(new_square_url)) {
            AppConfig.newSquareUrl = new_square_url;
        }
        String ugc_get_id = getJsonString(jsonObj, "ugc_get_id");
        if (!TextUtils.isEmpty(ugc_get_id)) {
            AppConfig.ugcGetId = ugc_get_id;
        }
        String transmission_upload = getJsonString(jsonObj, "transmission_upload");
        if (!TextUtils.isEmpty(transmission_upload)) {
            AppConfig.transmissionUpload = transmission_upload;
        }
        String ugc_get_info = getJsonString(jsonObj, "ugc_get_info");
        if (!TextUtils.isEmpty(ugc_get_info)) {
            AppConfig.ugcGetInfo = ugc_get_info;
        }

        String lock_screen_get_info = getJsonString(jsonObj, "lock_screen_get_info");
        if (!TextUtils.isEmpty(lock_screen_get_info)) {
            AppConfig.lockScreenGetInfo = lock_screen_get_info;
        }
        String notification_hot_search_word_info = getJsonString(jsonObj, "notification_hot_search_word_info");
        if (!TextUtils.isEmpty(notification_hot_search_word_info)) {
            AppConfig.notificationHotSearchWordInfo = notification_hot_search_word_info;
        }
        String search_page_url = getJsonString(jsonObj, "search_page_url");
        if (!TextUtils.isEmpty(search_page_url)) {
            AppConfig.searchPageUrl = search_page_url;
        }
        String search_result_all_url = getJsonString(jsonObj, "search_result_all_url");
        if (!TextUtils.isEmpty(search_result_all_url)) {
            AppConfig.searchResultAllUrl = search_result_all_url;
        }
        String search_result_pic_video_url = getJsonString(jsonObj, "search_result_pic_video_url");
        if (!TextUtils.isEmpty(search_result_pic_video_url)) {
            AppConfig.searchResultPicVideoUrl = search_result_pic_video_url;
        }

        String active_task = getJsonString(jsonObj, "active_task");
        if (!TextUtils.isEmpty(active_task)) {
            AppConfig.activeTask = active_task;
        }
        //detail_active_report_url
        String detail_active_report_url = getJsonString(jsonObj, "detail_active_report_url");
        if (!TextUtils.isEmpty(detail_active_report_url)) {
            AppConfig.detailActiveReportUrl = detail_active_report_url;
        }
        String cancle_account_url = getJsonString(jsonObj, "cancle_account_url");
        if (!TextUtils.isEmpty(cancle_account_url)) {
            AppConfig.cancleAccountUrl = cancle_account_url;
        }
        String report_feedback_url = getJsonString(jsonObj, "report_feedback_url");
        if (!TextUtils.isEmpty(report_feedback_url)) {
            AppConfig.reportFeedbackUrl = report_feedback_url;
        }


        // From the version block on, nothing in this method can throw, because getJsonString
        // catches every exception. So this call cannot cut off the blocks after it, and its
        // position among them has no effect.
        applyStatisticsConfig(jsonObj);

        String splash_ad_pre_download_url = getJsonString(jsonObj, "splash_ad_pre_download_url");
        if (!TextUtils.isEmpty(splash_ad_pre_download_url)) {
            AppConfig.splashAdPreDownloadUrl = splash_ad_pre_download_url;
        }

        String weiboShareInfo = getJsonString(jsonObj, "weibo_share_info");
        // weibo_share_info has to be a string or another primitive in the file. A nested object
        // makes getAsString throw, getJsonString returns null, and weiboShareInfo keeps its old
        // value.
        if (!TextUtils.isEmpty(weiboShareInfo)) {
            AppConfig.weiboShareInfo = weiboShareInfo;
        }

        String wrong_caracter = getJsonString(jsonObj, "wrong_caracter");
        if (!TextUtils.isEmpty(wrong_caracter)) {
            AppConfig.wrongCaracter = wrong_caracter;
        }

        String videoImmersionUrl = getJsonString(jsonObj, "video_immersion_url");
        if (!TextUtils.isEmpty(videoImmersionUrl)) {
            AppConfig.videoImmersionUrl = videoImmersionUrl;
        }

        String appGetUnikeyUrl = getJsonString(jsonObj, "app_get_unikey_url");
        if (!TextUtils.isEmpty(appGetUnikeyUrl)) {
            AppConfig.appGetUnikeyUrl = appGetUnikeyUrl;
        }

        String appCheckUnikeyUrl = getJsonString(jsonObj, "app_check_unikey_url");
        if (!TextUtils.isEmpty(appCheckUnikeyUrl)) {
            AppConfig.appCheckUnikeyUrl = appCheckUnikeyUrl;
        }

        String linkedmeLoginUrl = getJsonString(jsonObj, "linkedme_login_url");
        if (!TextUtils.isEmpty(linkedmeLoginUrl)) {
            AppConfig.linkedmeLoginUrl = linkedmeLoginUrl;
        }

        String linkedmeQuickLoginUrl = getJsonString(jsonObj, "linkedme_quick_login_url");
        if (!TextUtils.isEmpty(linkedmeQuickLoginUrl)) {
            AppConfig.linkedmeQuickLoginUrl = linkedmeQuickLoginUrl;
        }

        String newVideoShortListUrl = getJsonString(jsonObj, "new_video_short_list_url");
        if (!TextUtils.isEmpty(newVideoShortListUrl)) {
            AppConfig.newVideoShortListUrl = newVideoShortListUrl;
        }

        String uploadClearPersonalInfoUrl = getJsonString(jsonObj, "upload_clear_personal_info_url");
        if (!TextUtils.isEmpty(uploadClearPersonalInfoUrl)) {
            AppConfig.uploadClearPersonalInfoUrl = uploadClearPersonalInfoUrl;
        }

        String surveyDetailUrl = getJsonString(jsonObj, "survey_detail_url");
        if (!TextUtils.isEmpty(surveyDetailUrl)) {
            AppConfig.surveyDetailUrl = surveyDetailUrl;
        }
        String logReportConfigUrl = getJsonString(jsonObj, "log_report_config_url");
        if (!TextUtils.isEmpty(logReportConfigUrl)) {
            AppConfig.logReportConfigUrl = logReportConfigUrl;
        }
        // The key mixes camel case and an underscore, and the lookup matches it exactly.
        String hotSpotListUrl = getJsonString(jsonObj, "hotSpotList_url");
        if (!TextUtils.isEmpty(hotSpotListUrl)) {
            AppConfig.hotSpotListUrl = hotSpotListUrl;
        }

        String squareRemdUrl = getJsonString(jsonObj, "square_remd_url");
        if (!TextUtils.isEmpty(squareRemdUrl)) {
            AppConfig.squareRemdUrl = squareRemdUrl;
        }
        String squareFhsUrl = getJsonString(jsonObj, "square_fhs_url");
        if (!TextUtils.isEmpty(squareFhsUrl)) {
            AppConfig.squareFhsUrl = squareFhsUrl;
        }

        String columTypeUrl = getJsonString(jsonObj, "colum_type_url");
        if (!TextUtils.isEmpty(columTypeUrl)) {
            AppConfig.columTypeUrl = columTypeUrl;
        }

        String columDetailUrl = getJsonString(jsonObj, "colum_detail_url");
        // No field is reset when the method ends, so any key missing from this file keeps the
        // value it had before loadConfig ran.
        if (!TextUtils.isEmpty(columDetailUrl)) {
            AppConfig.columDetailUrl = columDetailUrl;
        }
    }

    /**
     * Applies the four backend statistics report URLs under the same rule: a null or empty value
     * leaves the field unchanged.
     */
    private static void applyStatisticsConfig(JsonObject jsonObj) {
        //backend_statistic_report_base_info_url
        String report_base_info_url = getJsonString(jsonObj, "backend_statistic_report_base_info_url");
        // All four keys share the backend_statistic_report_ prefix and map to AppConfig fields
        // named backend…Url. Each is tested on its own, so a file may carry any subset of them.
        if (!TextUtils.isEmpty(report_base_info_url)) {
            AppConfig.backendBaseInfoUrl = report_base_info_url;
        }
        //backend_statistic_report_page_info_url
        String report_page_info_url = getJsonString(jsonObj, "backend_statistic_report_page_info_url");
        if (!TextUtils.isEmpty(report_page_info_url)) {
            AppConfig.backendPageInfoUrl = report_page_info_url;
        }
        //backend_statistic_report_client_info_url
        String report_client_info_url = getJsonString(jsonObj, "backend_statistic_report_client_info_url");
        if (!TextUtils.isEmpty(report_client_info_url)) {
            AppConfig.backendClientInfoUrl = report_client_info_url;
        }
        //backend_statistic_report_sta_info_url
        String report_sta_info_url = getJsonString(jsonObj, "backend_statistic_report_sta_info_url");
        if (!TextUtils.isEmpty(report_sta_info_url)) {
            AppConfig.backendStaInfoUrl = report_sta_info_url;
        }
    }

    /**
     * Returns the value for key as a string. Returns null when the lookup or the conversion throws
     * for any reason; the stack trace is printed and nothing is rethrown. Every caller treats null
     * as "leave the field as it is".
     */
    private static String getJsonString(JsonObject jsonObj, String key) {
        String json = null;
        try {
            // get returns null for an absent key, so the chained getAsString throws
            // NullPointerException. A JSON null gives JsonNull, whose getAsString also throws.
            // Both cases end as a null result. A one-element array such as ["a"] yields "a",
            // because JsonArray unwraps a single element.
            json = jsonObj.get(key).getAsString();
        } catch (Exception e) {
            // Each missing key prints a trace here, so a config file that lacks many keys produces
            // one trace per missing key on every load.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Compares dot-separated numeric versions and decides at the first part whose text differs,
     * comparing those two parts as integers. ("6.2.1", "6.3.0") gives true because 2 ≤ 3. ("7.0",
     * "6.9") gives false. ("6.10", "6.9") gives false because 10 > 9 numerically. If no part
     * differs within the shorter length, as with ("6.2", "6.2") or ("6.2", "6.2.1"), ret stays
     * false. A null argument or a non-numeric differing part also yields false, since every
     * exception is caught.
     */
    public static boolean isVersionAtMost(String v1, String v2) {
        // ret starts false, so equal versions, a prefix match and every failure case all report
        // false.
        boolean ret = false;
        try {
            // split takes a regular expression, so the dot is escaped. An unescaped "." would
            // match every character and leave an empty array, making the loop never run.
            String[] a1 = v1.split("\\.");
            // split drops trailing empty strings, so "6.2." splits like "6.2". "6..2" keeps an
            // empty middle part, and parseInt rejects it only if that part is reached as the first
            // difference.
            String[] a2 = v2.split("\\.");
            // The loop stops at the shorter array, so extra trailing parts are never compared.
            // ("6.2", "6.2.1") and ("6.2.1", "6.2") both end with ret false.
            for (int i = 0; i < a1.length && i < a2.length; i++) {
                // Parts are compared as text before parsing, so "06" and "6" count as different
                // here but parse to the same number. ("6.06", "6.6") therefore returns true at
                // index 1.
                if (a1[i].equals(a2[i])) {
                    continue;
                }
                // Only the first differing part decides; later parts are not looked at. A part
                // beyond 2147483647, such as "99999999999", makes parseInt throw
                // NumberFormatException, and the catch turns that into false.
                ret = (Integer.parseInt(a1[i]) <= Integer.parseInt(a2[i]));
                // Without the break, a later differing part would overwrite the decision made
                // here.
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sets the "isUpgrade" flag in the default shared preferences. apply() updates the in-memory
     * value at once and writes to disk in the background, so a read right after this call already
     * sees true.
     */
    static void markUpgraded(Context context) {
        // "isUpgrade" is a plain key string, so any reader of this flag must use the same spelling
        // and the default preferences file. Nothing in this class sets it back to false, and a
        // failed background write is not reported.
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("isUpgrade", true)
                .apply();
    }
}
