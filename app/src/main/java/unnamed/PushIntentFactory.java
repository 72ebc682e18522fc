/*
 * Chooses a push handler for the device, registers it, and switches it between resumed and paused
 * from an on/off flag kept in PushSettings.xml. The choice is stored as a platform code from 1 to
 * 5 under push_platform_key, where 0 means none yet, and is reused on later launches.
 * syncPushState must run before resumePush or stopPush, since only syncPushState creates the
 * static handlers. The remaining helpers turn push data into target URIs and intents, read content
 * ids back from intents, open the system notification settings, and build "$"-joined statistic
 * records.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;

/**
 * 推送工具类
 */

public class PushIntentFactory {

    /**
     * Created lazily by initPlatform and held for the whole process; null until syncPushState has
     * run successfully.
     */
    private static PushChannel platformHandler;
    /**
     * Secondary handler, only created for platform codes 3, 4 and 5; it is registered, resumed and
     * paused alongside platformHandler.
     */
    private static IPushImpl commonHandler;
    private static final Object TAG = "PushUtils";

    /**
     * Does nothing when there is no application instance; a stored code outside 0 to 5 leaves both
     * handlers null, so syncPushState then returns without registering.
     */
    private static void initPlatform() {

        if (IfengNewsApp.getInstance() != null) {
            // 0 表示尚未保存推送平台
            switch (getSavedPlatform()) {
                case 1:
                    logPlatform("huawei");
                    platformHandler = new HuaweiPushImpl();
                    break;
                case 2:
                    logPlatform("mi");
                    platformHandler = new XiaomiPushImpl();
                    break;
                case 3:
                    logPlatform("oppo");
                    platformHandler = new OppoPushImpl();
                    commonHandler = new IPushImpl();
                    break;
                case 4:
                    logPlatform("meizu");
                    platformHandler = new MeizuPushImpl();
                    commonHandler = new IPushImpl();
                    break;
                case 5:
                    logPlatform("vivo");
                    platformHandler = new VivoPushImpl();
                    commonHandler = new IPushImpl();
                    break;
                case 0:
                    detectPlatform();
                    break;
            }

        }
    }


    /**
     * Checks manufacturers in a fixed order and stores the matching code; the fallback branch
     * stores nothing, so detection runs again in each new process on such devices.
     */
    private static void detectPlatform() {
        if (TextUtil.isHuawei()) {
            logPlatform("huawei");
            platformHandler = new HuaweiPushImpl();
            saveSelectedPlatform(1);
        } else if (TextUtil.isXiaomi()) {
            logPlatform("mi");
            platformHandler = new XiaomiPushImpl();
            saveSelectedPlatform(2);
        } else if (TextUtil.isOppo()) {
            logPlatform("oppo");
            platformHandler = new OppoPushImpl();
            commonHandler = new IPushImpl();
            saveSelectedPlatform(3);
        } else if (TextUtil.isMeizu()) {
            logPlatform("meizu");
            platformHandler = new MeizuPushImpl();
            commonHandler = new IPushImpl();
            saveSelectedPlatform(4);
        } else if (TextUtil.isVivo()) {
            logPlatform("vivo");
            platformHandler = new VivoPushImpl();
            commonHandler = new IPushImpl();
            saveSelectedPlatform(5);
        } else {
            logPlatform("i");
            platformHandler = new IPushImpl();
        }
    }

    private static int getSavedPlatform() {
        return PreferenceUtil.getInt(IfengNewsApp.getInstance(), "push_platform_key", 0);
    }

    private static void saveSelectedPlatform(int platform) {
        PreferenceUtil.putPushPlatform(IfengNewsApp.getInstance(), platform);
    }

    /**
     * 判断是否支持推送
     */

    public static boolean isPushEnabled() {
        // Both the system-wide notification permission and the PUSH channel must be on, in
        // addition to the in-app switch.
        boolean notificationGranted = DeviceUtil2.isNotificationEnabled(IfengNewsApp.getInstance()) && DeviceUtil2.isChannelEnabled(IfengNewsApp.getInstance(), NotificationInfo.NotifyChannel.PUSH);
        boolean inappImportance = isPushActivated(IfengNewsApp.getInstance());
        return notificationGranted && inappImportance;
    }

    /**
     * When notifications are blocked, the user is sent to settings and the main activity is
     * flagged to re-check afterwards; otherwise push is turned on and re-synced.
     */
    public static void showPushPrompt(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!DeviceUtil2.isNotificationEnabled(activity)) {
            if (activity instanceof IfengTabMainActivity) {
                IfengTabMainActivity mainActivity = (IfengTabMainActivity) activity;
                mainActivity.setNeedGuideCheck();
            }
            openNotificationSettings(activity);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            setPushActivated(activity, true);
            syncPushState();
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread with one, normally the main thread; the toast appears 200 ms later.
            new Handler().postDelayed(() -> showPromptToast(activity), 200);
        }
    }

    private static void showPromptToast(Activity activity) {
        String toastText = "将为你推送更多精彩新闻";
        SafeToast.showShortToastText(activity, toastText);

    }

    /**
     * On first use the default from AppConfig.pushDefaultActivated is written synchronously with
     * commit and returned; if reading preferences throws, the result stays true.
     */
    public static final boolean isPushActivated(Context context) {
        boolean activated = true;
        try {
            final SharedPreferences preferences = context.getSharedPreferences("PushSettings.xml", Context.MODE_PRIVATE);
            if (!preferences.contains("activated")) {
                boolean is_init = AppConfig.pushDefaultActivated;
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("activated", is_init);
                edit.commit();
                return is_init;
            } else {
                activated = preferences.getBoolean("activated", true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return activated;
    }

    /**
     * Turning push on also restores the interest tags: if none of the stored tags, plus the extra
     * general-news tag, is currently true, all of them are set to true. For example, tags a and b
     * both false gives a, b and the general tag set to true; if a is already true nothing changes.
     */
    public static void setPushActivated(Context context, boolean is_activated) {
        if (is_activated) {
            ArrayList<String> interests = getInterestList();
            interests.add("新闻推送");
            if (!interests.isEmpty()) {
                boolean interestIfAllClose = true;
                for (String tag : interests)
                    if (PreferenceUtil.getBoolean(context, tag, false)) {
                        interestIfAllClose = false;
                    }
                if (interestIfAllClose) {
                    for (String tag : interests) {
                        PreferenceUtil.putBoolean(context, tag, true);
                    }
                }
            }
        }
        SharedPreferences pref = context.getSharedPreferences("PushSettings.xml", Context.MODE_PRIVATE);
        pref.edit().putBoolean("activated", is_activated).apply();
    }

    /**
     * 将推送类型转换为跳转使用的类型
     *
     * @param type
     * @return
     */
    public static String mapPushSource(String type) {
        // Example: "tpc" becomes "topic2", "plv" and "text_live" become "web", "update" becomes an
        // empty string, and any other value, null included, is returned unchanged.
        if ("tpc".equals(type)) {
            type = "topic2";
        } else if ("plv".equals(type) || "text_live".equals(type)) {
            type = "web";
        } else if ("update".equals(type)) {
            type = "";
        } else if ("svideo".equals(type)) {
            type = "videoshortimg";
        }
        return type;
    }

    /**
     * 根据推送类型返回存放 id 的 Intent 键
     *
     * @param type
     * @return
     */
    public static String getPushIdKey(String type) {
        // Unknown or null types fall back to the same key as "doc", so the id is still put under a
        // usable extra.
        String idKey = "extra.com.ifeng.news2.id";
        if ("doc".equals(type)) {
            idKey = "extra.com.ifeng.news2.id";
        } else if ("phvideo".equals(type)) {
            //推送为视频推送
            idKey = "extra.com.ifeng.news2.video.id";
        } else if ("web".equals(type)) {
            //推送为网页推送
            idKey = "URL";
        } else if ("tpc".equals(type) || "topic3".equals(type)) {
            idKey = "id";
        } else if ("slide".equals(type)) {
            idKey = "slide_id";
        } else if ("svideo".equals(type)) {
            //推送为小视频推送
            idKey = "short_id";
        }
        return idKey;
    }

    /**
     * 注册推送
     */

    public static void syncPushState() {
        // Registration always happens before resume or pause is applied, and both handlers follow
        // the same stored on/off flag.
        if (IfengNewsApp.getInstance() == null) {
            return;
        }
        if (platformHandler == null) {
            initPlatform();
        }
        if (platformHandler == null) {
            return;
        }
        platformHandler.register();
        if (commonHandler != null) {
            commonHandler.register();
        }
        if (platformHandler == null) {
            return;
        }
        if (isPushActivated(IfengNewsApp.getInstance())) {
            platformHandler.resumePush();
            if (null != commonHandler) {
                commonHandler.resumePush();
            }
        } else {
            platformHandler.pausePush();
            if (null != commonHandler) {
                commonHandler.pausePush();
            }
        }
    }

    /**
     * Does not create handlers; if syncPushState has not run yet, this does nothing. On devices
     * where TextUtil.isHuawei() holds, the stored token is uploaded again.
     */
    public static void resumePush() {
        if (IfengNewsApp.getInstance() != null && platformHandler != null) {
            platformHandler.resumePush();
            if (commonHandler != null) {
                commonHandler.resumePush();
            }
            if (TextUtil.isHuawei()) {
                PushTokenUploader uploader = new PushTokenUploader("huawei");
                uploader.uploadStoredToken(IfengNewsApp.getInstance());
            }
        }
    }

    /**
     * Only platformHandler is paused here; commonHandler is left as it is.
     */
    public static void stopPush() {
        if (IfengNewsApp.getInstance() != null && platformHandler != null) {
            platformHandler.pausePush();
        }
    }

    /**
     * 获取推送的Id值
     *
     * @param intent Intent 对象
     * @return 推送的ID 值
     */

    public static String getPushId(Intent intent) {
        // Tries the extras in order: the main id key, then "id", then "slide_id", then "URL",
        // keeping the first non-empty one. A main id such as "imcp_123" is cut to "123";
        // "imcp_1_2" gives "1".
        String aid = null;
        if (intent != null) {
            aid = intent.getStringExtra("extra.com.ifeng.news2.id");
            if (TextUtils.isEmpty(aid)) {
                aid = intent.getStringExtra("id");
            } else if (aid.startsWith("imcp_")) {
                aid = aid.split("_")[1];
            }
            if (TextUtils.isEmpty(aid)) {
                aid = intent.getStringExtra("slide_id");
            }
            if (TextUtils.isEmpty(aid)) {
                aid = intent.getStringExtra("URL");
            }
        }

        return aid;
    }

    public static boolean isSupportedRom() {
        return TextUtil.isXiaomi() || TextUtil.isHuawei();
    }
    /**
     * 判断推送是否合法：aid 不为空且 questialLevel 为 0
     *
     * @param aid 推送Aid
     * @return 推送是否合法
     */
    public static boolean isValidPush(String aid, int questialLevel) {
        // Example: a non-empty aid with level 0 is valid; the same aid with level 1, or an empty
        // aid, is not.
        boolean isValid = false;
        if (!TextUtils.isEmpty(aid)) {
            if (questialLevel == 0) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Only shows a toast when AppConfig.debugEnabled is set; toast failures are caught so that
     * platform selection still goes on.
     */
    private static void logPlatform(String platform) {
        if (AppConfig.debugEnabled) {
            try {
                SafeToast.showShortToastText(IfengNewsApp.getInstance(), "start " + platform + " push");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取兴趣推送列表
     *
     * @return 所有的订阅频道
     */
    public static ArrayList<String> getInterestList() {
        // The stored string is split on a literal "|": "a|b" gives [a, b], "a||b" keeps an empty
        // middle entry, and trailing empty entries are dropped by String.split.
        ArrayList<String> interestList = new ArrayList<String>();
        String tagStr = "";
        tagStr = PreferenceUtil.getString(IfengNewsApp.getInstance(),
                "interest_push_list", "");
        if (!TextUtils.isEmpty(tagStr)) {
            String[] tags = tagStr.split("\\|");
            for (int I = 0; I < tags.length; I++) {
                interestList.add(tags[I]);
            }
        }
        return interestList;
    }

    /**
     * 是否已保存推送平台
     *
     * @return boolean 值
     */
    public static boolean hasPlatform() {
        return getSavedPlatform() != 0;
    }

    /**
     * True once a platform code is stored, or when DeviceUtil2 reports either of its two ROM
     * checks, even before any detection has run.
     */
    public static boolean isPushAvailable() {
        return hasPlatform() || DeviceUtil2.isMiui() || DeviceUtil2.isEmui();
    }

    public static void openNotificationSettings(Context context) {
        // opened stays true only after the vendor screen was launched, or on the newer-version
        // branch where push is only resumed; every other path falls back to the standard Android
        // settings below.
        boolean opened = true;
        String manufacturerName = android.os.Build.MANUFACTURER;
        if ("OPPO".equalsIgnoreCase(manufacturerName)) {
            float colorOsVersion = DeviceUtil2.getColorOsVersion();
            // Versions from 3.0 up to just below 3.1 get the vendor notification-manager screen,
            // with the package name, app name and splash class passed as extras.
            if (colorOsVersion >= 3f && colorOsVersion < 3.09999) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.coloros.notificationmanager",
                            "com.coloros.notificationmanager.AppDetailPreferenceActivity"));
                    intent.putExtra("pkg_name", context.getPackageName());
                    intent.putExtra("app_name", context.getString(R.string.app_name));
                    intent.putExtra("class_name", SplashActivity.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    opened = false;
                }
            } else if (colorOsVersion >= 3.09999) {
                try {
                    if (hasPlatform()) {
                        PushIntentFactory.resumePush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                opened = false;
            }
        } else {
            opened = false;
        }
        if (!opened) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                // From Android O the package goes in the official extra; older releases read the
                // package and uid extras instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                } else {
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                // If the notification settings action cannot be started, the app-details screen
                // for this package is opened instead.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", IfengNewsApp.getInstance().getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }

        }
    }

    /**
     * 记录推送点击事件
     */
    public static void recordPushAccess(String aid, int pushResouce, boolean isOpenPush, Bundle bundle) {
        if (!TextUtils.isEmpty(aid)) {

            // The id is first mapped through TextUtil.getPushIdKey, and URL results are encoded so
            // they cannot break the "$"-separated fields.
            String aidStr = TextUtil.getPushIdKey(aid);
            if (URLUtil.isNetworkUrl(aidStr)) {
                aidStr = StatisticUtil.urlEncode(aidStr);
            }
            // Example: pushResouce 2 and isOpenPush true with no pushtype gives
            // "aid=X$ref=hw$ptype=o", where X is the mapped id.
            StringBuilder param = new StringBuilder("aid=" + aidStr);
            String ref = getPushSourceName(pushResouce);
            if (!TextUtils.isEmpty(ref)) {
                param.append("$ref=");
                param.append(ref);
            }
            if (isOpenPush) {
                param.append("$ptype=o");
            } else {
                param.append("$ptype=n");
            }
            String pushtype = null;
            if (bundle != null) {
                pushtype = bundle.getString("pushtype");
            }
            if (!TextUtils.isEmpty(pushtype)) {
                param.append("$pushtype=");
                param.append(pushtype);
            }
            StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.pushaccess, param.toString());
        }
    }

    /**
     * 记录打开推送的统计
     *
     * @param aid      推送ID
     * @param resouce  推送源
     */
    public static void recordPushOpen(String aid, int resouce, boolean isOthers, Bundle bundle) {
        if (!TextUtils.isEmpty(aid)) {
            // Example: aid "123", resouce 0, isOthers false and pushtype "hot" give
            // "aid=123$type=n$ptype=n$pushtype=hot"; the ref field is skipped because code 0 maps
            // to an empty name.
            StringBuilder sb = new StringBuilder();
            sb.append("aid=");
            sb.append(aid);
            sb.append("$type=n");
            if (isOthers) {
                sb.append("$ptype=o");
            } else {
                sb.append("$ptype=n");
            }
            String ref = getPushSourceName(resouce);
            if (!TextUtils.isEmpty(ref)) {
                sb.append("$ref=");
                sb.append(ref);
            }
            String pushtype = null;
            if (bundle != null) {
                pushtype = bundle.getString("pushtype");
            }
            if (!TextUtils.isEmpty(pushtype)) {
                sb.append("$pushtype=");
                sb.append(pushtype);
            }
            StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.openpush, sb.toString());
        }
    }

    public static void fillPushExtras(Intent intent, Bundle bundle) {
        if (bundle == null || intent == null) {
            return;
        }
        String aid = bundle.getString("aid");
        String type = bundle.getString("type");
        int pushResouce = bundle.getInt("push_resource", 0);
        // The aid is written twice: under the type-specific key from getPushIdKey, so the target
        // screen finds it, and under "push_aid"; push_resource defaults to 0 when absent.
        intent.putExtra(getPushIdKey(type), aid);
        intent.putExtra("push_aid", aid);
        intent.putExtra("push_resource", pushResouce);

        String pushtype = bundle.getString("pushtype");
        String backChannel = bundle.getString("backChannel");
        String backTab = bundle.getString("backTab");
        String staticId = bundle.getString("staticId");

        intent.putExtra("pushtype", pushtype);
        intent.putExtra("backChannel", backChannel);
        intent.putExtra("backTab", backTab);
        intent.putExtra("staticId", staticId);
    }

    /**
     * 构建推送跳转的 Uri 地址
     *
     * @param id   推送内容的 ID
     * @param type 推送的类型
     * @return 返回跳转到新闻详情页对应的 Uri 地址
     */
    public static String buildPushUri(String id, String type) {
        // Example: id "123" with type "tpc" yields the base URI followed by "type=topic2&id=123";
        // an empty id or type returns only the base URI.
        Uri toprofile = Uri.parse("comifengnewsclient://call?");
        StringBuilder uriBuilder = new StringBuilder();
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
            uriBuilder.append(toprofile.toString());
            return uriBuilder.toString();
        }
        String idType = mapPushSource(type);
        uriBuilder.append(toprofile.toString());
        uriBuilder.append("type").append("=").append(idType);
        uriBuilder.append("&");
        uriBuilder.append("id").append("=").append(id);
        return uriBuilder.toString();
    }

    /**
     * 构建跳转到新闻详情页的推送 Intent
     *
     * @param type 对应的内容类型
     * @param id   对应的内容 ID
     * @return 跳转到新闻详情页的 Intent 对象
     */
    public static Intent buildPushIntent(Context context, String id, String type, boolean isOpenPush, Bundle bundle) {
        Uri url = Uri.parse(PushIntentFactory.buildPushUri(id, type));
        Intent intent = new Intent(context, IfengTabMainActivity.class);
        intent.setPackage(IfengNewsApp.getInstance().getPackageName());
        intent.setAction("action.com.ifeng.news2.push");
        intent.setData(url);
        fillPushExtras(intent, bundle);
        // push_resource is written after fillPushExtras, so the value 1 replaces whatever the
        // bundle supplied.
        intent.putExtra("push_carousel_flag", isOpenPush);
        intent.putExtra("push_resource", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Maps source codes 1 to 6 to their short names; any other code, 0 included, gives an empty
     * string, which makes the callers leave out the ref field.
     */
    public static String getPushSourceName(int pushResouce) {
        switch (pushResouce) {
            case 1:
                return "ifeng";
            case 2:
                return "hw";
            case 3:
                return "xiaomi";
            case 4:
                return "meizu";
            case 5:
                return "oppo";
            case 6:
                return "vivo";
            default:
                return "";
        }
    }
}
