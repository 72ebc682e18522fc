/*
 * Collects usage statistics and sends them out by several routes: "$"-separated key=value strings
 * go to ResourceReleaser.record, the ActionStatistic, DurationStatistic and PageStatistic builders
 * make structured records, and BackendStatistic takes the JSON launch record. Static fields hold
 * state that the whole app shares: launch-source flags, the current and last page ids, session and
 * page timestamps, and a pending clicked-item id. A launch calls reportEntry, which sends only
 * when canRunStatistic allows and then stores the entry time; an exit calls reportEnd, which
 * measures odur from that entry time and may schedule a delayed end record that cancelDelayedEnd
 * removes. For list clicks, reportVisibleItem arms a pending click and picks an item id, and
 * reportPendingClick later sends that id as a btomnews record and disarms the click. sendRecord
 * builds and caches a base query URL the first time it is used.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.ReadingHistoriesActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.WriterItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.CheckUnikeySource;
import com.tortemex.news2.bean.statistics.DurationStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.commons.statistic.BackendStatistic;
import com.tortemex.news2.widget.ChannelList;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ResourceReleaser;
import unnamed.AdExposureTracker;
import unnamed.AdvertManager;
import unnamed.AdvertRequestData;
import unnamed.UserMessageManager;
import unnamed.PushIntentFactory;
import unnamed.DurationTracker;
import unnamed.LocationHelper;
import unnamed.HttpClientManager;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.UserAccountPrefs;
import unnamed.IfengLogger;
import unnamed.DeviceUtil2;

/**
 * 统计数据收集类
 */
@NBSInstrumented
public class StatisticUtil {

    // 数据源url
    public static String statUrl = "https://stats.example/appsta.js" ;
    public static String backupStatUrl = "https://stats0.example/appsta.js" ;

    // 记录本次启动是否点击了用户中心图标打开应用
    public static boolean fromUserCenter;

    /**
     * Like the other from* flags, this is a plain static switch; recordLaunchIntent sets only
     * fromUserCenter, fromHotAction, fromMainTab and fromReadingHistory, and no method here sets
     * any of them back to false.
     */
    public static boolean fromNotification;

    // 从首页打开
    public static boolean fromMainTab;

    // 从通知栏热点打开
    public static boolean fromHotAction;

    // 从编辑页打开
    public static boolean fromEditor;

    public static boolean fromSplash;

    public static boolean fromWidget;
    // 从阅读历史打开
    public static boolean fromReadingHistory;
    public static boolean fromDeepLink;
    public static boolean fromShortcut;

    public static boolean fromBrowser;
    // 从搜索页返回
    public static boolean isBackFromSearch;
    // 从FM收听记录/下载返回，从FM播放页返回
    public static boolean isBackFromFmRecord;
    public static boolean isBackFromFmPlay;
    /**
     * Starts as "" rather than null. Inside reportEntry, the referrer parameter hides this field.
     */
    public static String referrer = "";

    public static String sourceTag = "" ;
    public static String channelTag = "";


    // 统计接口的基础访问地址
    private volatile static String baseQuery ;

    /**
     * Only markPageEnterTime writes this field, whatever that method's name says; pageEnterTime on
     * the next line changes only through setPageEnterTime.
     */
    private static long sessionStartTime; //每次会话开始时间戳
    private static long pageEnterTime; //每次进入某一页面时间戳
    /**
     * Set by reportVisibleItem (through setPendingId) and read by reportPendingClick. Nothing here
     * clears it, so when a later click finds no id, the earlier id is still in place.
     */
    private static String pendingId;
    /**
     * Armed by armPendingClick, which reportVisibleItem always calls first. Only
     * reportPendingClick disarms it, and only when it gets a non-null channel while pendingId is
     * non-empty.
     */
    private static boolean pendingClick;
    /**
     * One stored Runnable instance, so that postDelayed in reportEndStatus and removeCallbacks in
     * cancelDelayedEnd refer to the same object; a new method reference each time would not be
     * found and removed.
     */
    private static Runnable delayedEndTask = StatisticUtil::reportDelayedEnd;

    // 记录当前页面类型 type
    public static String currentPageType = StatisticPageType.ch.toString();

    // The id of the page now shown, set by each page as it reports itself.
    public static String currentPageId;

    // The id and type of the page left, for the next page's ref.
    public static String lastPageId;
    public static String lastPageType;

    // Set when a page is left through the back key.
    public static boolean isBackPressed;

    // Set when a page opened from a list is left back to that list.
    public static boolean isBackToList;

    // When set, the channel manager keeps its pending channels when it closes.
    public static boolean keepPendingChannels;

    // Set when the channel manager closes.
    public static boolean channelManagerClosed;

    // Set until the live tab's page statistic has been sent, on its first showing.
    public static boolean firstEnterLive = true;


    /**
     * The call runs equals on the constant's abbreviation, so a null articleType gives false and
     * no exception; only the exact string "advert" matches.
     */
    public static boolean isAdvert(String articleType) {
        return ArticleType.ADVERT.getAbbreviation().equals(articleType);
    }



    /**
     * Any exception from the release is printed and swallowed, so callers such as shutdown paths
     * go on regardless.
     */
    public static void flushStatistics(Context context) {
        try {
            ResourceReleaser.getInstance(context).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows a statistics run only when the app reports a need and the last allowed run is more
     * than 30 s old, or the clock has moved backwards. With no stored time the default 0 always
     * passes. Example: a stamp at 1,000,000 ms and now 1,020,000 ms is 20 s apart, so the method
     * returns false.
     */
    public static boolean canRunStatistic(Context context) {
        long prev = PreferenceManager.getDefaultSharedPreferences(context).getLong("lastStartTime", 0);
        long current = System.currentTimeMillis();
        //true表示离开时间是>30s的
        if (IfengNewsApp.getInstance().needRunStatistic() && (current < prev || current - prev > 30 * 1000)) {
            // The stamp is written only on success. Calls refused inside the 30 s window therefore
            // do not push the window forward.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("lastStartTime", current).apply();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds the query prefix that sendRecord adds a session parameter to. It is synchronized so
     * concurrent first uses don't build at the same time, and the volatile baseQuery makes the
     * result visible to other threads. When statUrl is empty it returns without setting baseQuery,
     * and sendRecord then drops the record.
     */
    private synchronized static void buildBaseQuery(@NonNull Context context) throws Exception{
        if(TextUtils.isEmpty(statUrl)){
            return ;
        }
        StringBuilder builder = new StringBuilder(statUrl);

        // Adds "?" only when statUrl has no query yet; otherwise it goes on with "&".
        if (!statUrl.contains("?")) {
            builder.append("?");
        } else {
            builder.append("&");
        }
        String dataType = "apptest" ;
        String dataType2 = "newsapp" ;
        builder.append("datatype=").append(dataType).append("&datatype2=").append(dataType2);
        builder.append("&mos=").append(DeviceUtil2.getOsVersion()).append("&softversion=").append(DeviceUtil2.getSoftVersion(context));
        builder.append("&publishid=").append(AppConfig.publishId);

        // AppConfig's flag picks which user key to use. A blank key falls back to the uuid kept in
        // the private "uuid" preferences.
        String userKey = AppConfig.useAltUserKey ? DeviceUtil2.getAltUserKey(context)
                : DeviceUtil2.getUserKey(context);
        if (TextUtils.isEmpty(userKey.trim())) {
            String usid = DeviceUtil2.getUuid(context.getSharedPreferences("uuid", Context.MODE_PRIVATE));
            builder.append("&userkey=").append(usid);
        } else {
            builder.append("&userkey=").append(userKey);
        }
        // Only the user agent is URL-encoded, as UTF-8. The other values are appended exactly as
        // their getters return them.
        builder.append("&ua=").append(URLEncoder.encode(DeviceUtil2.getUserAgent(),"UTF-8"));
        builder.append("&md5=").append(DeviceUtil2.getSignMd5(context));
        builder.append("&sha1=").append(DeviceUtil2.getSignSha1(context));

        // sendRecord builds this only while baseQuery is empty, so the login state at the first
        // build stays in the cached query.
        if(UserAccountPrefs.getInstance().isLoggedIn()){
            builder.append("&loginid=").append(UserAccountPrefs.getInstance().getString("uid"));
        }
        baseQuery = builder.toString() ;
    }

    /**
     * Drops the record silently when context, text or actionId is missing. On first use it builds
     * the base query, then sends one request on the calling thread through
     * HttpClientManager.getSync. Every failure is printed and swallowed.
     */
    public static void sendRecord(Context context,StatisticRecordAction actionId, String text) {
        if (context == null || TextUtils.isEmpty(text) || actionId == null) {
            return;
        }

        // A failed build is only printed; the check after it then returns when no query came out.
        if (TextUtils.isEmpty(baseQuery)) {
            try {
                buildBaseQuery(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(TextUtils.isEmpty(baseQuery)) {
            return ;
        }

        // 拼接session字段
        if (!TextUtils.isEmpty(baseQuery)) {
            try {
                // The session value is sessionId#action#text, URL-encoded as a whole. Example:
                // session S, action page and text id=1 give S%23page%23id%3D1.
                String session = URLEncoder.encode(ResourceReleaser.getSessionId() + "#" + actionId.toString() + "#" + text, "UTF-8");
                String url = ResourceReleaser.buildRequestUrl(baseQuery + "&session=" + session);

                HttpClientManager.getInstance().getSync(url);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Records under the action's enum name as its key. A null action throws NullPointerException
     * here.
     */
    public static void logRecord(StatisticRecordAction action, String content) {
        ResourceReleaser.record(action.toString(), content);
    }

    /**
     * A play duration as the v record's pdur: whole seconds.
     */
    public static String formatDuration(long millis) {
        // Integer division truncates, so 2,999 ms gives "2" and -1,500 ms gives "-1".
        return String.valueOf(millis / 1000);
    }

    /**
     * Does the same as logRecord.
     */
    public static void addRecord(StatisticRecordAction action, String content) {
        logRecord(action, content);
    }

    /**
     * Sends the launch record when canRunStatistic allows. number picks the type through
     * entryTypeName, and referrer is parsed for its kind and app query parameters. Whether or not
     * anything is sent, it then stores entryTime and stops DurationTracker; reportEndStatus
     * measures the session from that entryTime.
     */
    public static void reportEntry(int number, String referrer) {
        String refType = entryTypeName(number);
        Uri uri = Uri.parse(referrer);
        String mformType = uri.getQueryParameter("kind");
        String stat_press = uri.getQueryParameter("app");
        if (TextUtils.isEmpty(mformType)) {
            // A missing kind becomes "other". Only a number-4 launch sends it.
            mformType = "other";
        }
        // canRunStatistic also stamps lastStartTime when it passes, so a second launch within 30 s
        // sends no entry record.
        if (canRunStatistic(IfengNewsApp.getInstance())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", urlEncode(refType));
                jsonObject.put("status", urlEncode(UserAccountPrefs.getInstance().isLoggedIn() ? "on" : "off"));

                // With no saved location, loc is sent as an encoded empty string. Name is always
                // "".
                IfengLocation location = LocationHelper.getInstance().getSavedLocation();
                String loc = "";
                if (location != null) {
                    JSONObject jsonLoc = new JSONObject();
                    jsonLoc.put("SubLocality", location.getArea());
                    jsonLoc.put("Street", location.getStreet());
                    jsonLoc.put("State", location.getProvince());
                    jsonLoc.put("Name", "");
                    jsonLoc.put("Country", location.getCountry());
                    jsonLoc.put("City", location.getCity());
                    jsonLoc.put("Lng", location.getLongitude());
                    jsonLoc.put("Lat", location.getLatitude());
                    loc = jsonLoc.toString();
                }
                jsonObject.put("loc", urlEncode(loc));
                jsonObject.put("anid", urlEncode(DeviceUtil2.getAndroidId(IfengNewsApp.getInstance())));
                // sid is put unencoded, unlike the other values, and only when the user is logged
                // in and has a non-null uid.
                if (UserAccountPrefs.getInstance().isLoggedIn() && UserAccountPrefs.getInstance().getString("uid") != null) {
                    jsonObject.put("sid", UserAccountPrefs.getInstance().getString("uid"));
                }


                // Only a launch from outside the app (number 4) carries ref, kind and app; a
                // missing app parameter becomes "other".
                if (number == 4) { // 来自外部的启动
                    jsonObject.put("ref", urlEncode(referrer));
                    jsonObject.put("kind", urlEncode(mformType));
                    jsonObject.put("app", urlEncode(TextUtils.isEmpty(stat_press) ? "other" : stat_press));
                }

                // The backend send runs on AsyncTask's shared pool, off the calling thread. The
                // push status record after it is logged at once on this thread.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> sendBackend(jsonObject));
                reportPushStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Written even when the gate above refused. The end record's odur is always measured from
        // the latest launch.
        PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit().putLong("entryTime", System.currentTimeMillis()).apply();
        DurationTracker.getInstance().onStop();
    }

    private static void sendBackend(JSONObject json) {
        BackendStatistic.reportIn(json);
    }

    /**
     * 启动来源
     * 2:  push消息进入
     * 4:  外部调起
     * 5:  应用桌面快捷进入
     * 10: UDPH进入
     * 14: 锁屏进入
     * 15: acquaint
     * 其他: 正常进入
     */
    private static String entryTypeName(int number) {
        // Each launch number maps to a type name; 15 reuses the acquaint page type's name.
        switch (number) {
            case 5:
                return "desktop";
            case 15:
                return StatisticPageType.acquaint.toString();
            case 14:
                return "lock";
            case 4:
                return "outside";
            case 2:
                return "push";
            case 10:
                return "udph";
            // Any number not listed, including 0 and negatives, counts as a normal launch.
            default:
                return "direct";
        }
    }


    /**
     * The constant names themselves are sent as the status value; renaming a constant changes what
     * the end record says.
     */
    public enum EndStatus {
        back, home
    }

    /**
     * 退出时上报stat_end
     *
     * @param endType 退出时的状态
     */
    public static void reportEnd(EndStatus endType) {
        // A null endType sends nothing; reportEndStatus with an empty string would still send odur
        // and sid.
        if (endType == EndStatus.home) {
            reportEndStatus(EndStatus.home.toString());
        } else if (endType == EndStatus.back) {
            reportEndStatus(EndStatus.back.toString());
        }
    }

    /**
     * 退出时上报stat_end
     *
     * @param endStatus 退出时的状态标记
     */
    public static void reportEndStatus(String endStatus) {
        // odur is (now - entryTime + DURATION_TIME) / 1000, in whole seconds. Example: entryTime
        // 100,000, now 160,000 and DURATION_TIME 5,000 give odur=65.
        long entryTime = System.currentTimeMillis();
        long durationTime = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getLong("DURATION_TIME", 0);
        long afterEntryTime = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getLong("entryTime", 0);
        // DURATION_TIME is reset to 0 right after it is read, so a later end record does not count
        // it again.
        PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit().putLong("DURATION_TIME", 0L).apply();
        long seconds = (entryTime - afterEntryTime + durationTime) / 1000;
        StringBuilder extra = new StringBuilder();
        extra.append("odur=").append(seconds);
        String userId = UserAccountPrefs.getInstance().getString("uid");
        if (!TextUtils.isEmpty(userId)) {
            // Pairs after the first are joined with "$", the separator these records use
            // throughout.
            extra.append("$sid=").append(userId);
        }
        if (!TextUtils.isEmpty(endStatus)) {
            extra.append("$status=").append(endStatus);
        }
        logRecord(StatisticRecordAction.end, extra.toString());
        DurationTracker.getInstance().release();

        //退出后开启延时上报
        if (isDelayedEndEnabled() && delayedEndMillis() > 0) {
            PreferenceUtil.putLong(IfengNewsApp.getInstance(), "delayed_end_statistic_time", entryTime + delayedEndMillis());
            IfengNewsApp.getInstance().getMainHandler().postDelayed(delayedEndTask, delayedEndMillis());
        }
        // The flag lives on the app object and is set even when no delayed end was scheduled.
        IfengNewsApp.isEndStatisticSent = true;
    }

    /**
     * Sends a second end record whose odur is the configured delay in seconds (90 by default),
     * whatever the real time away was, and then clears the stored due time.
     */
    public static void reportDelayedEnd() {
        String extra = "odur=" + delayedEndMillis() / 1000;
        logRecord(StatisticRecordAction.end, extra);
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "delayed_end_statistic_time", 0L);
    }

    /**
     * Off unless the preference has been set to true.
     */
    public static boolean isDelayedEndEnabled() {
        return PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), PreferenceUtil.delayedEndSwitchKey, false);
    }

    /**
     * Stored as seconds with a default of 90 and returned as milliseconds, so the default gives
     * 90,000.
     */
    private static int delayedEndMillis() {
        return PreferenceUtil.getInt(IfengNewsApp.getInstance(), PreferenceUtil.delayedEndSecondsKey, 90) * 1000;
    }

    /**
     * Removes the posted delayedEndTask, if any, and zeroes the stored due time. With nothing
     * pending, the handler call changes nothing.
     */
    public static void cancelDelayedEnd() {
        IfengNewsApp.getInstance().getMainHandler().removeCallbacks(delayedEndTask);
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "delayed_end_statistic_time", 0L);
    }


    /**
     * 发送频道页面统计
     */
    public static void reportChannelPage(@Nullable Channel prevChannel, @NonNull Channel currentChannel) {
        // A channel with an empty id sends nothing. ref is "" when there is no previous channel.
        if (TextUtils.isEmpty(currentChannel.getId()))
            return;
        //作为统计的id
        String id = currentChannel.getId();
        //作为统计的ref
        String ref = prevChannel != null ? prevChannel.getId() : "";
        String type = StatisticPageType.ch.toString();

        //搜索关键词频道 id = srhkey_xxxxx
        if ((currentChannel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE) && !TextUtils.isEmpty(currentChannel.getName())) {
            // A searched-word channel is reported as srhkey_ plus its URL-encoded name. Example:
            // the name "a b" gives srhkey_a+b, since URLEncoder writes a space as +.
            try {
                String keyword = URLEncoder.encode(currentChannel.getName(), "UTF-8");
                id = "srhkey_" + keyword;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The previous channel gets the same srhkey_ treatment for ref, so moving between two
        // search channels reports both as keywords.
        if (prevChannel != null && prevChannel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE && !TextUtils.isEmpty(prevChannel.getName())) {
            try {
                String keyword = URLEncoder.encode(prevChannel.getName(), "UTF-8");
                ref = "srhkey_" + keyword;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // tag and sw are set to empty strings rather than left unset.
        PageStatisticBean pBean = new PageStatisticBean();
        pBean.setId(id);
        pBean.setRef(ref);
        pBean.setTag("");
        pBean.setType(type);
        pBean.setSw("");
        PageStatistic.newPageStatistic()
                .addPageStatisticBean(pBean)
                .start();
    }

    /**
     * 停留时长统计，不足3秒不上报
     */
    public static void reportDuration(Channel channel, String url, long time, String recomToken, String simId) {
        // Truncates to tenths of a second: 4,567 ms becomes 45 and then 4.5. Anything under 3.0 s
        // is dropped, so 2,999 ms (2.9) sends nothing.
        float duration = (float) (time / 100) / 10F;
        if (duration < 3) {
            return;
        }
        // Without a channel the record is an article duration keyed by url; an empty url sends
        // nothing.
        if (channel == null) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            DurationStatistic.newPageStatistic()
                    .addTypeStr(StatisticPageType.article.toString())
                    .addID(url)
                    .addSec(duration + "")
                    .addRecomToken(recomToken)
                    .addSimId(simId)
                    .start();
        } else {
            DurationStatistic.Builder builder = new DurationStatistic.Builder() ;
            String id;
            // The sp channel id is checked first, so it counts as video even if it also carried
            // the search flag.
            if (ChannelId.sp.toString().equals(channel.getId())) {
                id = channel.getId();
                builder.addTypeStr(StatisticPageType.video.toString());
            } else if (channel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE) {
                id = channel.getName();
                builder.addTypeStr("chrcmd");
            } else {
                id = channel.getId();
                builder.addTypeStr(StatisticPageType.ch.toString());
            }
            // For search channels the id becomes srhkey_ plus the encoded name. The check runs on
            // the name taken at the branch above, so an empty name leaves an empty id under the
            // chrcmd type.
            if (channel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE && !TextUtils.isEmpty(id)) {
                try {
                    id = channel.getName();
                    id = URLEncoder.encode(id, "UTF-8");
                    id = "srhkey_" + id;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            builder.addID(id)
                    .addSec(duration + "")
                    .addRecomToken(recomToken)
                    .addSimId(simId) ;
            DurationStatistic statistic = builder.builder() ;
            statistic.runStatistics();
        }
    }

    /**
     * Unlike reportDuration, there is no 3-second floor here; durations are still truncated to
     * tenths, so 1,250 ms is sent as 1.2.
     */
    public static void reportDurationById(String type, String id, long time, String recomToken, String simId) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id))
            return;
        float duration = (float) (time / 100) / 10F;
        DurationStatistic.newPageStatistic()
                .addTypeStr(type)
                .addID(id)
                .addSec(duration + "")
                .addRecomToken(recomToken)
                .addSimId(simId)
                .start();
    }

    /**
     * Writes sessionStartTime, which getSessionStartTime returns, not pageEnterTime.
     */
    public static void markPageEnterTime() {
        sessionStartTime = System.currentTimeMillis();
    }


    public static long getSessionStartTime() {
        return sessionStartTime;
    }

    public static long getPageEnterTime() {
        return pageEnterTime;
    }

    public static void setPageEnterTime(long pageEnterTime) {
        StatisticUtil.pageEnterTime = pageEnterTime;
    }

    //点击文章，给出 item id
    public static void setPendingId(String pendingId) {
        StatisticUtil.pendingId = pendingId;
    }

    //新闻准备进入下一页面
    public static void armPendingClick() {
        pendingClick = true;
    }

    //btomnews
    public static void reportPendingClick(Channel channel) {
        //用户点击文章跳转到下一页面才需要发送
        if (pendingClick && !TextUtils.isEmpty(pendingId)) {
            // With a null channel nothing is sent and the click stays armed for the next call.
            if (channel != null) {
                StringBuilder sb = new StringBuilder();
                String refId;
                if ((channel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE)) {
                    refId = channel.getName();
                    sb.append("type=").append("chrcmd");
                } else {
                    refId = channel.getId();
                    sb.append("type=").append(StatisticPageType.ch.toString());
                }
                // An empty ref sends nothing, yet the flag below is still cleared.
                if (!TextUtils.isEmpty(refId)) {
                    if ("zmt".equals(refId) && !pendingId.startsWith("sub_")) {
                        sb.append("$id=").append("sub_").append(pendingId)
                                .append("$ref=").append(refId);
                    } else {
                        sb.append("$id=").append(pendingId)
                                .append("$ref=").append(refId);
                    }
                    logRecord(StatisticRecordAction.btomnews, sb.toString());
                }
                pendingClick = false;
            }
        }
    }

    //从列表最后一个可见项往前找第一个有效id，按数据类型判断
    public static void reportVisibleItem(Class clazz, View v) {
        if (clazz == null) return;
        armPendingClick();
        if (v instanceof ChannelList) {
            ChannelList list = (ChannelList) v;
            String lastRecomId = "";
            int lastPosition = list.getLastVisiblePosition();
            int count = list.getHeaderViewsCount();
            //只有表头可见时不用统计
            if (lastPosition > 0 && count <= lastPosition) {
                for (int i = lastPosition; i >= count; i--) {
                    Object rowItem = null;
                    try {
                        // A failing getItemAtPosition is printed and treated like an empty row, so
                        // the walk goes on to the row above.
                        rowItem = list.getItemAtPosition(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (rowItem == null) {
                        continue;
                    }
                    if (clazz.equals(ChannelItemBean.class)) {
                        ChannelItemBean item = (ChannelItemBean) rowItem;
                        lastRecomId = item.getStaticId();
                        // ChannelItemBean rows also pass over ads, not just rows with empty ids.
                        if (!TextUtils.isEmpty(lastRecomId) && !item.isAd()) {
                            break;
                        }
                    } else if (clazz.equals(BeautyItemBean.class)) {
                        BeautyItemBean item = (BeautyItemBean) rowItem;
                        lastRecomId = item.getBeautyItemId();
                        if (!TextUtils.isEmpty(lastRecomId)) {
                            break;
                        }
                    } else if (clazz.equals(WriterItemBean.class)) {
                    	WriterItemBean item = (WriterItemBean) rowItem;
                        lastRecomId = item.getCateid();
                        if (!TextUtils.isEmpty(lastRecomId)) {
                            break;
                        }
                    } else if (clazz.equals(SlideItem.class)) {
                        SlideItem item = (SlideItem) rowItem;
                        lastRecomId = item.getDocumentId();
                        if (!TextUtils.isEmpty(lastRecomId)) {
                            break;
                        }
                    } else {
                        // Any other row class ends the method without changing pendingId.
                        return;
                    }
                }
            }
            if (TextUtils.isEmpty(lastRecomId)) {
                return;
            }
            setPendingId(lastRecomId);
        }
    }

    /**
     * URL编码
     */
    public static String urlEncode(String s) {
        try {
            s = URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException ee) {
            IfengLogger.logErrorWithThrowable("Sdebug", "Exception occurs while encoding", ee);
        } catch (NullPointerException e) {
            s = "";
        }
        return s;
    }
    /**
     * Format milliseconds
     */
    public static String formatSeconds(long duration) {
        // Zero and negative durations give "0"; positive ones are truncated to whole seconds, so
        // 1,500 gives "1".
        if (duration > 0) {
            duration /= 1000;
        } else {
            duration = 0;
        }
        return String.valueOf((int) duration);
    }

    /**
     * Records the id unencoded under the fixed shumeng key.
     */
    public static void reportShumengId(@NonNull String id) {
        ResourceReleaser.record("shumeng", "id=" + id);
    }


    /**
     * Each constant carries the short string the data uses; comparisons such as isAdvert match
     * against getAbbreviation, not the constant name. TOPIC maps to topic2 and NEW_TOPIC maps to
     * topic.
     */
    public enum ArticleType {
        NORMAL_ARTICLE("doc"),
        TOPIC("topic2"),
        NEW_TOPIC("topic"),
        SLIDE("slide"),
        PHVIDEO("phvideo"),
        SHORT("short"),
        WEB("web"),
        VOTE("vote"),
        ADVERT("advert"),
        NEWH5ZIP("newh5zip"),
        SURVEY("survey"),
        THEME("theme"),
        LIST_FM_PROGRAM("fmProgram");

        private String abbreviation;

        ArticleType(String abbrev) {
            abbreviation = abbrev;
        }

        public String getAbbreviation() {
            return abbreviation;
        }
    }

    public enum PayType {
        WeiXin
    }

    /**
     * The constant names, through toString, are the type strings sent in records, so renaming or
     * re-casing one changes the reported value.
     */
    public enum StatisticPageType {
        live, vote, article, shortdoc, pic, cmg, ch, topic, contents, exclusive, sc, cache, support, video, sv, ys, set, comment, comment_inner, comment_detail, other, survey, ngr, ngmode, sub, yz, msub, msub_set, msub_user, msub_hot, msub_topic, guess, dl, originallist, lgp, web, php, ph, back, noid, scml, levelp, levels, goldp, golds, digi, ctp, zmtsub, notice, fmpg, fm, newscache, pgplay, clip_video, wb_article
        , ad, aggregation, vch, newth_tjhy, search, push_back, shot, newsgroup, back_lgp, redt_redtimeref, login_dl, onequick_dl, binding, qq_success, wx_success, weibo_success, phone_success, onequick_success, theme, square, lock, lockdel, acquaint, sharecard, calender, hot_merge, clip_pic, push_popup, push_fake, push_set, videolist, shortlist, videoimmersion, chvideo, btnsv, coldsv, sns_pic, sns_video, sns_article
        , dl_set, dl_hot
        , notification, rcmd, sportslive, tfc
        , piclive, vlive
        , zz, zzpg, zzplay
        , cst, rexcell, soc
        , phtv
        , myhuati
        , deepread
        , back_sy, update_now
    }

    /**
     * Like the other enums here, the constant names are sent as they stand; reportUpScreen and
     * reportActionWithTag use t31 as the tag for searched keywords.
     */
    public enum TagId {
        t5, t7, t8, t10, t12, t13, t14, t16, t17, t18, t20, t21, t23, t26, t27, t28 , t29, t30, t31, t32, t33, t37, t38, t39, t40, t41, t44, t45, t46, t48, t49,
        t50, t51, t52, t53, t54, t55, t56, t57, t63, t64, t_vote, t_68, t69, t70, t71, t72, t73
        , t74, t_note, t58
    }

    /**
     * Each name becomes the action key in a record, through toString or through the builders'
     * addType, so these names must match what the statistics server expects.
     */
    public enum StatisticRecordAction {
        page, v, in, udpc, wkup, udop, update, upnow, later, ts, pushaccess, openpush, pushon, pushoff, hb, end, desktop, action, login, store, repeat, full_video, wzbvideo, sound, upvote, canclevote, downvote, pnp, cdr, search, ad,
        floatad, editch, chsmg, chsunmg, more_ch, cpurl, srhmo, keywd, except, myaccount, fmwin, fmdload, cache, pushvio, searchzmt, upscreen, dlresult, rdislike, turnoff, negative, addislike, btnmy, btnnews, btnfm, btnmedia,btnsv, left, right,
        btomnews, duration, btnsub, aloc, btnrecmd, mmtag, pushstatus, subquest, swloc, swlocvct, readrecord, ugrade, bonus, sign, popwin, sharescreen, txtmark, picmark, btnunsub, permguid, chunsub, chsub, download, opvideo, clicktab, keyword, ckad
        , adjump, adclose, follow, reply, support, share, copycomment, deletecomment, replymore, replayclick, hotsearch, inews, allorder, adclick, hikevapp, closedan, opendan, setdan, buybutton
        , buyfailed, nowpay, fmtry, chamrk, setbdph, zh_cancle, setpw, btnlogin, dl_click, exitbdp, iconfire, subpay, btnmymsg, cgloc
        ,newth_po, processwake, rpack_tk_cdr, rpack_tk_reply, rpack_tk_ts, rpack_tk_pop, rpack_tk_popbtn, btnutopic, fresh_new, cmdtiem_more, exclusive_seeall, newth_shieldt, newth_shieldm, newth_delpo, fnch, btnvc
        , vcp_no, forget_password, vcv_ok, vcv_close, vcp_ok, vcp_close, btnbind, inloc, attention, ensure, abolish, fic_entrance, binding, pushopen, join_on, me_cancel, deploy_docid, hotsee_more,
        hotsee_other, leftslip, redt_redt_clo, redt_redtime, btnchk, get_code, success_code, close_popup, push_unseal, stocks_click, codetail_emo, codetail_sendemo,
        codetail_camera,codetail_photo, codetail_cross , right_set,lockread, tz_hspot, special_click, yk_click, fontsize_1, fontsize_2, fontsize_3, fontsize_4, fontsize_5,clear_history,keylist
        ,wifi_4g, wifi, never, srh_more, readdel_all, readdel, secret_browse, secret_agree, secret_refuse, level_toast, level_person, level_zy, medal_hot, medal_click, meidal_see, font_set, font_, daymode, nightmode
        , related_more, cacnelvote, dislike, shield_content, doc_problem, feedback, wx_dl, qq_dl, weib_dl, onequick, v_more, keepplay, weather, srh_all, srh_one, fin_open, fin_trade, upvideo_title, upvideo_stop, upvideo_start, upvideo_off, readmore_above, huigu, readmore_below, readmore_act, open_set, close_set, remove_video, more_video, btnset, unbtnset
        , call_now, message_edit, message_del, houseshop, push_set_open, readmore_comment, readreply, act_copy, act_share, act_srh, act_typo , refresh, autoplay_on, autoplay_off, mute_on, mute_off
        ,speed,getnum_success, getnum_false, exlink, notiaccess, opennoti, sharemo
        , lv, chat, suborder
        , lread
        , itembtn
        , chmark, ckup, cdcr
        , msub, fd
        , vzoom
        , setsns_wx, setsns_wb, setsns_qq
        , chmg, osdhis, csdhis
        , btnhot
        , btnsdkvapp, btnunsdkvapp
        , itemtag
    }

    /**
     * The constant names are the values used for the action records' pty field.
     */
    public enum ActionPty {
        single,
        mul,
        pop,
        yes,
        no,
        active,
        auto,

        ch,

        fmsingle,
        fmmultiple,
        fmcheckall,
        pw,
        swb,

        wxgf,
        qq,

        auto_freshen_pre,
        auto_freshen_sy
    }

    public enum ActionChty {
        chrcmd, other
    }

    /**
     * As with the other enums, only the constant names matter once a value is sent.
     */
    public enum ActionId {
        house,
        auto,
        swloc,
        permguid,

        sy,

        tzlan,
        tz_set,
        ys
    }

    /**
     * Page ids for pages that are not channels; getSearchPageId returns srh or srh_v from here.
     */
    public enum SpecialPageId {
        srh_pic,

        srhtab_pic,

        srhtab_sub,

        srhtab_v,

        srh,

        cachepg,

        fmdl,

        srhkey,

        editor,

        exclusive_list,

        fmlis,

        zzlis,

        fmplay,

        zzplay,

        fmmore,

        fmhis,

        chmall,

        kx,

        olymoment,

        finflash,

        today,

        fbk,

        help,

        ts,
        srh_v,

        srh_user,

        globalGO,

        life,
        buysift,

        fmpay,

        newth_tjhy,

        closepush_stay,

        bind_1,

        bind_2,

        push_history,
        push_readhis,

        negative_push,

        negative_1,

        negative_2,

        video_info,

        shield_2,

        guide_popup,
        lockpopup,
        lockscreen,

        medal_inlet,
        medal_xzpop,
        secret_popup,
        my_activity,


        my_message,
        my_reply,
        my_upvote,
        my_download,
        my_package,
        my_bought,
        my_book,
        my_money,
        locpopup,
        right_popup,
        hot_merge,
        video_immersion,

        choice,

        fresh,

        updetail_,

        remind_update

    }


    /**
     * The raw list goes to the debug log; BackendStatistic receives it URL-encoded.
     */
    public static void reportAppList(String appList) {
        IfengLogger.logDebug("applist", appList);
        BackendStatistic.reportAppList(urlEncode(appList));
    }

    /**
     * Compares the two lists with Channel.equals. Channels only in beforeChanges go out as chsmg,
     * and channels only in currentChannels go out as chsunmg. Example: before [a,b,c] and current
     * [b,c,d] send a as chsmg and d as chsunmg. Both lists must be non-null.
     */
    public static void reportChannelChanges(List<Channel> currentChannels, List<Channel> beforeChanges) {
        List<Channel> plusNews = new ArrayList<>(beforeChanges);
        plusNews.removeAll(currentChannels);
        reportChannelBatch(plusNews, StatisticRecordAction.chsmg);

        List<Channel> minusNews = new ArrayList<>(currentChannels);
        minusNews.removeAll(beforeChanges);
        reportChannelBatch(minusNews, StatisticRecordAction.chsunmg);

    }

    /**
     * The channel names as one chs value, ":"-separated as the channel batches are; "" for none.
     */
    public static String joinChannels(List<String> names) {
        // A null list gives ""; an empty list also gives "".
        return names == null ? "" : TextUtils.join(":", names);
    }

    /**
     * Splits the channels into records of at most 10 each; (size + 9) / 10 rounds up, so 23
     * channels make 3 records of 10, 10 and 3. An empty list sends nothing.
     */
    private static void reportChannelBatch(List<Channel> channels, StatisticRecordAction action) {
        if (channels.size() > 0) {
            //每10个频道打包上报一次
            int batchNumber = (channels.size() + 9) / 10;
            for (int n = 0; n < batchNumber; n++) {
                StringBuilder sb = new StringBuilder();
                int channelSize = channels.size();
                int loopNumber = Math.min(10, channelSize - n * 10);
                for (int i = 0; i < loopNumber; i++) {
                    Channel channel = channels.get(n * 10 + i);
                    if (channel == null || TextUtils.isEmpty(channel.getId())) {
                        continue;
                    }
                    String chName = channel.getId();
                    //more_xxx, rec_xxx
                    if (StatisticRecordAction.chsmg.equals(action)) {
                        if (channel.getIsFrom() == 0) {
                            sb.append("more_");
                        } else if (channel.getIsFrom() == 1) {
                            sb.append("rec_");
                        }
                    }
                    sb.append(chName);
                    if (i < loopNumber - 1) {
                        sb.append(":");
                    }
                }
                sendActionStatistic(action, sb.toString());
            }
        }
    }

    /**
     * Every channel batch is filed under the cmg page id, with the joined ids as chs.
     */
    private static void sendActionStatistic(StatisticRecordAction action, String channels) {
        ActionStatistic actionStatistic = new ActionStatistic.Builder()
                .addId(StatisticPageType.cmg.toString())
                .addType(action)
                .addChs(channels)
                .builder();
        actionStatistic.runStatistics();
    }


    /**
     * Sends nothing directly. It stores an upscreen record in ResourceReleaser's maps keyed by
     * staticId, and replaces it only when times is larger than the count already stored. For a
     * search channel, the record's id becomes srhkey_ plus the encoded name with tag t31, while
     * the map key stays staticId.
     */
    public static void reportUpScreen(Channel channel, String staticId, int times) {
            String tagId = "";
            String encodeKey = staticId;
            if (channel != null && channel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE) {
                String bizName = channel.getName();
                if (!TextUtils.isEmpty(bizName)) {
                    try {
                        encodeKey = URLEncoder.encode(bizName, "UTF-8");
                        encodeKey = "srhkey_" + encodeKey;
                        tagId = TagId.t31.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                String recordedTimes = ResourceReleaser.upScreenNums.get(staticId);
                //已记录的次数不小于本次时不再记录
                if(TextUtils.isEmpty(recordedTimes) || "null".equals(recordedTimes) || Integer.parseInt(recordedTimes) < times ){
                    String upStr = (new ActionStatistic.Builder()).addType(StatisticRecordAction.upscreen)
                            .addId(encodeKey)
                            .addTag(tagId)
                            .addPsnum(String.valueOf(times)).builder().getActionStatistic();
                    //本地写入
                    ResourceReleaser.upScreenNums.put(staticId,String.valueOf(times));
                    if(!TextUtils.isEmpty(upStr)){
                        ResourceReleaser.upScreenRecords.put(staticId,upStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    //readrate
    public static void reportReadRate(String staticId, String simId, String reToken, double rate) {
        if (TextUtils.isEmpty(staticId)) {
            return;
        }
        DecimalFormat decimalFormat = new DecimalFormat("#.00");//保留两位小数
        String rateText = decimalFormat.format(rate);//format 返回的是字符串
        StringBuilder builder = new StringBuilder();
        builder.append("rate=").append(rateText);
        builder.append("$id=").append(staticId);
        builder.append("$simid=").append(simId);
        builder.append("$rToken=").append(reToken);
        ResourceReleaser.record("readrate",builder.toString());
    }


    /**
     * 上报Push开关状态
     */
    private static void reportPushStatus() {
        boolean sysw = DeviceUtil2.isNotificationEnabled(IfengNewsApp.getInstance());
        boolean appsw = PushIntentFactory.isPushActivated(IfengNewsApp.getInstance());
        String end = "appsw=" + onOffText(appsw) + "$syssw=" + onOffText(sysw) + "$id=" + pushSwitchIds(appsw);
        logRecord(StatisticRecordAction.pushstatus, end);
    }

    /**
     * Returns "" when app push is off. Otherwise it lists the general news-push key and each
     * interest tag whose preference is on (default true), joined by ":" after the trailing colon
     * is removed.
     */
    private static String pushSwitchIds(boolean appsw) {
        if (!appsw) return "";
        StringBuilder builder = new StringBuilder();
        if (PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), "新闻推送", true)) {
            builder.append("新闻推送").append(":");
        }
        for (String tag : PushIntentFactory.getInterestList()) {
            if (PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), tag, true)) {
                builder.append(tag).append(":");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 根据启动 Intent 记录来源
     */
    public static void recordLaunchIntent(Intent intent) {
        String from = intent.getStringExtra("start_context");
        if ("action.com.ifeng.news2.from_user_center".equals(intent.getAction())) {
            fromUserCenter = true;
        } else if ("ifeng.news.action.ifenghot".equals(intent.getAction())) {
            fromHotAction = true;
        }
        if (TextUtils.isEmpty(from)) {
            return;
        }
        if (from.equals(IfengTabMainActivity.class.getSimpleName())) {
            fromMainTab = true;
        }else if(from.equals(ReadingHistoriesActivity.class.getSimpleName())){
            fromReadingHistory = true;
        }
    }


    private static String onOffText(boolean on) {
        return on ? "on" : "off";
    }

    /**
     * Null or empty keys come back unchanged; "12" becomes fmbuy_12.
     */
    public static String toFmbuyKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        return "fmbuy_" + key;
    }

    /**
     * For keywords the srhkey_ prefix is added before encoding. That gives the same result as
     * encoding first, because the prefix has no characters that need encoding. If encoding fails,
     * the unencoded prefixed word is kept.
     */
    public static void reportActionWithTag(StatisticRecordAction action, String context, boolean isKeyword, String pty) {
        ActionStatistic.Builder builder = new ActionStatistic.Builder().addType(action).addPty(pty);
        if (isKeyword) {
            String keyword = "srhkey_" + context;
            try {
                keyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            builder.addTag(TagId.t31.toString());
            context = keyword;
        }
        builder.addId(context);

        ActionStatistic actionStatistic = builder.builder();
        actionStatistic.runStatistics();
    }

    /**
     * "123" becomes video_123; empty values and ids that already have the prefix are returned as
     * given.
     */
    public static String toVideoId(String refer) {
        if (!TextUtils.isEmpty(refer) && !refer.startsWith("video_")) {
            refer = "video_" + refer;
        }
        return refer;
    }

    /**
     * Builds one reason string, with single-choice tags joined by ":", then "|", then the
     * multiple-choice tags. Each tag is prefixed with its click type as type_name unless the type
     * is 0x11, or unless the click list is missing or a different size. It sends addislike for ads
     * and negative for other items, then asks UserMessageManager to load the dislike URL.
     */
    public static void reportDislike(@NonNull ChannelItemBean channelItemBean, @Nullable ArrayList<String> singleChosenTags, @Nullable ArrayList<String> singleChosenClickTag, @Nullable ArrayList<String> multipleTags, ArrayList<String> multipleClickTags) {
        boolean isAd = channelItemBean.isAd();
        String docId = channelItemBean.getStaticId();
        String recomToken = channelItemBean.getRecomToken();
        String simId = channelItemBean.getSimId();
        StringBuilder sb = new StringBuilder();
        StringBuilder intrestPoint = new StringBuilder();
        if (singleChosenTags != null && singleChosenTags.size() > 0) {
            int size = singleChosenTags.size();
            for (int i = 0; i < size; i++) {
                String name = singleChosenTags.get(i);
                // When the click-type list can't be paired index by index with the tags, every tag
                // is sent bare. Example: tags [x,y] with types [0x11,t] give x:t_y and the
                // interest text x,t_y,.
                if (singleChosenClickTag == null || singleChosenClickTag.size() <= 0 || singleChosenTags.size() != singleChosenClickTag.size()) {
                    sb.append(StatisticUtil.urlEncode(name));
                    if (i < singleChosenTags.size() - 1) {
                        sb.append(":");
                    }
                    // intrestPoint collects only single-choice tags, unencoded and each followed
                    // by a comma; only the report URL uses it.
                    intrestPoint.append(name).append(",");
                    continue;
                }
                String type = singleChosenClickTag.get(i);
                if ("0x11".equals(type)) {//类型为0x11时不加前缀
                    sb.append(StatisticUtil.urlEncode(name));
                    if (i < singleChosenTags.size() - 1) {
                        sb.append(":");
                    }
                    intrestPoint.append(name).append(",");
                } else {
                    sb.append(StatisticUtil.urlEncode(type + "_" + name));
                    if (i < singleChosenTags.size() - 1) {
                        sb.append(":");
                    }
                    intrestPoint.append(type).append("_").append(name).append(",");


                }
            }

        }
        if (multipleTags != null && multipleTags.size() > 0) {
            // The "|" is added whenever there are multiple-choice tags, even with no single-choice
            // tags before it, so such a reason starts with "|".
            sb.append("|");
            int size = multipleTags.size();
            for (int i = 0; i < size; i++) {
                String name = multipleTags.get(i);
                if (multipleClickTags == null || multipleClickTags.size() <= 0 || multipleClickTags.size() != multipleTags.size()) {
                    sb.append(StatisticUtil.urlEncode(name));
                    if (i < multipleTags.size() - 1) {
                        sb.append(":");
                    }
                } else {
                    String type = multipleClickTags.get(i);

                    if ("0x11".equals(type)) {
                        sb.append(StatisticUtil.urlEncode(name));
                        if (i < multipleTags.size() - 1) {
                            sb.append(":");
                        }
                    } else {
                        sb.append(StatisticUtil.urlEncode(type + "_" + name));
                        if (i < multipleTags.size() - 1) {
                            sb.append(":");
                        }
                    }
                }

            }
        }
        // Each tag was already URL-encoded while joining, and addReason gets the joined string
        // URL-encoded once more.
        if (isAd) {
            ActionStatistic addDislike = new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.addislike)
                    .addId(docId)
                    .addRecomToken(recomToken)
                    .addSimId(simId)
                    .addReason(StatisticUtil.urlEncode(sb.toString()))
                    .builder();
            addDislike.runStatistics();
        } else {
            ActionStatistic negative = new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.negative)
                    .addId(docId)
                    .addRecomToken(recomToken)
                    .addSimId(simId)
                    .addReason(StatisticUtil.urlEncode(sb.toString()))
                    .builder();
            negative.runStatistics();
        }
        // The title and the interest text go through Uri.encode. Ads also send adid; both cases
        // add the common parameters through UrlUtil.
        StringBuilder builder = new StringBuilder();
        builder.append("aid=").append(docId).append("&title=").append(Uri.encode(channelItemBean.getTitle()))
                .append("&uid=").append(AppConfig.userId);
        if (isAd) {
            String adDislike = UrlUtil.addCommonParams(AppConfig.dislikeReportUrl + "?" + builder.toString() + "&reason=" + Uri.encode(intrestPoint.toString())
                    + "&adid=" + channelItemBean.getAdId());
            UserMessageManager.getInstance().loadDislikeReasons(adDislike);
        } else {
            String reportUrl = UrlUtil.addCommonParams(AppConfig.dislikeReportUrl + "?" + builder.toString() + "&reason=" + Uri.encode(intrestPoint.toString()));
            UserMessageManager.getInstance().loadDislikeReasons(reportUrl);
        }
    }

    /**
     * A channel subscribe or unsubscribe action: the channel (or the searched word) as the id,
     * the flag the page gives about it (a head channel, a channel with a local column) as yn, and
     * the page type and ref when given.
     */
    public static void recordAction(StatisticRecordAction action, String channel, boolean flag, String pageType, String ref) {
        // yn is sent as yes or no. The shorter overloads below pass null for pageType and ref and
        // leave their handling to the builder.
        new ActionStatistic.Builder()
                .addType(action)
                .addId(channel)
                .addYn(flag ? "yes" : "no")
                .addPty(pageType)
                .addRef(ref)
                .start();
    }

    public static void recordAction(StatisticRecordAction action, String channel, boolean flag, String pageType) {
        recordAction(action, channel, flag, pageType, null);
    }

    public static void recordAction(StatisticRecordAction action, String channel, boolean flag) {
        recordAction(action, channel, flag, null, null);
    }

    /**
     * A record already made of "$"-separated key=value pairs (e.g. "loc=..$id=.."), under the
     * action.
     */
    public static void recordAction(StatisticRecordAction action, String record) {
        ResourceReleaser.record(action.toString(), record);
    }

    /**
     * The record of a wake-up of the app's process: who woke it (src), whether the app was running
     * already (alive) and whether a service was woken (srv), as "$"-separated pairs.
     */
    public static String buildWakeInfo(String src, boolean alive, boolean fromService) {
        // A null src becomes an empty value; for example ("push", true, false) gives
        // src=push$alive=1$srv=0.
        return "src=" + (src == null ? "" : src) + "$alive=" + (alive ? 1 : 0) + "$srv=" + (fromService ? 1 : 0);
    }

    /**
     * The impression pings of a shown ad, as the channel lists send them (AdvertManager).
     */
    public static void sendAdPv(String adId, String pid, ArrayList<String> pvUrls) {
        AdvertRequestData data = new AdvertRequestData();
        data.setAdId(adId);
        data.setPosId(pid);
        // An empty list is passed on as null, so the impression data gets one form for "no URLs".
        data.setUrls(pvUrls == null || pvUrls.isEmpty() ? null : pvUrls);
        AdvertManager.getInstance().sendImpression(data);
    }

    /**
     * The ad position got no ad to show (AdExposureTracker.reportNoAd).
     */
    public static void recordNoAd(String pid, Context context) {
        AdExposureTracker.reportNoAd(pid, context, null);
    }

    /**
     * The ref that a page opened from a user's comment list gets: that user's comment page,
     * "ph_" + guid + "_cmt", as UserMainActivity records it.
     */
    public static String getUserPageRef(String guid) {
        return "ph_" + guid + "_cmt";
    }

    public static void setCurrentPageType(String currentPageType) {
        // A null or empty type is ignored and the previous type stays in place.
        if (TextUtils.isEmpty(currentPageType)) {
            return;
        }
        StatisticUtil.currentPageType = currentPageType;
    }

    /**
     * The page id of a search result page by the search type it lists (SearchDetailManager's
     * types: 4 videos, others news, subscriptions and channels under the search page's id).
     */
    public static String getSearchPageId(int searchType) {
        if (searchType == 4) {
            return SpecialPageId.srh_v.toString();
        }
        return SpecialPageId.srh.toString();
    }

    public static String getCurrentPageType() {
        // Returns "" instead of null, so callers can append it without a check.
        if (TextUtils.isEmpty(currentPageType)) {
            return "";
        }
        return currentPageType;
    }

    /**
     * A blank simID sends nothing. The token is added after ":" only when present, e.g.
     * pinfo=s1:t9, under the dwinfo key.
     */
    public static void reportPageInfo(String simID, String rToken) {
        if (TextUtils.isEmpty(simID)) {return;}
        StringBuilder builder = new StringBuilder();
        builder.append("pinfo=").append(simID);
        if (!TextUtils.isEmpty(rToken)) {
            builder.append(":").append(rToken);
        }
        ResourceReleaser.record("dwinfo",builder.toString());

    }

    /**
     * Uses the same dwinfo key as reportPageInfo but a different layout: the token goes in id and
     * simID goes in type, and nothing is sent without a token.
     */
    public static void reportDwInfo(String recommondToken, String simID){
        if (TextUtils.isEmpty(recommondToken)) {return;}
        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(recommondToken).append("$type=").append(simID);
        ResourceReleaser.record("dwinfo",builder.toString());
    }

    /**
     * simID is encoded through StringUtil; recToken is appended as given and only when non-empty.
     */
    public static void reportDwSpot(String simID,String recToken){
        if (TextUtils.isEmpty(simID)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(StringUtil.encodeGetParamsByUTF_8(simID));

        if (!TextUtils.isEmpty(recToken)) {
            builder.append("$type=").append(recToken);
        }
        ResourceReleaser.record("dwspot",builder.toString());

    }

    /**
     * A blank cateID sends nothing; actID is added as type only when non-empty.
     */
    public static void reportDwAct(String cateID,String actID){
        if (TextUtils.isEmpty(cateID)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(cateID);

        if (!TextUtils.isEmpty(actID)) {
            builder.append("$type=").append(actID);
        }

        ResourceReleaser.record("dwact",builder.toString());
    }

    //没有unikey时获取，有则校验
    public static void checkUnikey(Context context){
        // With no stored app_unikey (default "") it asks for a new one; otherwise it sends the
        // stored key to be checked. Machine info goes with both requests.
        String muchInfo = UrlUtil.getMachineInfo(context);
        CheckUnikeySource.Builder builder = new CheckUnikeySource.Builder();
        builder.addMachineInfo(muchInfo);
        String unikey = PreferenceUtil.getString(IfengNewsApp.getInstance(), "app_unikey", "");

        if(TextUtils.isEmpty(unikey)){
            CheckUnikeySource source = builder.build();
            source.getAppUnikey();
        }else{
            builder.addUnikey(unikey);
            CheckUnikeySource source = builder.build();
            source.checkAppUnikey();
        }
    }

    /**
     * A positive speed is added to the type through Java float formatting, so 1.5 gives speed_1.5x
     * and 1 gives speed_1.0x. Zero or a negative speed sends plain speed.
     */
    public static void reportSpeed(float currSpeed){
        String typeMsg = StatisticRecordAction.speed.toString();
        if(currSpeed > 0){
            typeMsg = StatisticRecordAction.speed.toString() + "_" + currSpeed + "x";
        }
        ActionStatistic statistic = ActionStatistic.newActionStatistic().addType(typeMsg)
                .builder();
        statistic.runStatistics();
    }


}
