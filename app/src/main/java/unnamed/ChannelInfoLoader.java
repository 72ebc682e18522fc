/*
 * Works out the app's distribution channel and the flags tied to it, and stores them in static
 * AppConfig fields. load first reads the channel info packaged with the APK, then a system
 * property or a preinstall XML file. A non-empty value from the second step overwrites the
 * packaged channel. Each step catches and logs its own failures, so publishId keeps its earlier
 * value when a step fails.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Xml;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取渠道信息
 */
public class ChannelInfoLoader {
    private static final String TAG = "ChannelInfoUtils";
    /**
     * The order matters: swapping these calls would let the packaged channel win over the
     * preinstall value.
     */
    public static void load() {
        loadWalleChannel();
        loadSysPropChannel();
    }

    private static void loadWalleChannel() {
        try {
            final ChannelInfo walleChannelReader =
                    ChannelReader.getChannelInfo(IfengNewsApp.getInstance());
            // A null info leaves every AppConfig field at its default.
            if (walleChannelReader == null) {
                IfengLogger.logDebug(TAG, "WalleChannelReader channelInfo: null, default: " + AppConfig.publishId);
                return;
            }
            String channel = walleChannelReader.getChannel();
            IfengLogger.logDebug(TAG, "channel: " + channel);

            // 设置渠道
            if (!TextUtils.isEmpty(channel)) {
                // An empty channel keeps the current publishId, but the extras are still applied.
                AppConfig.publishId = channel;
            }

            final Map<String, String> extraInfo = walleChannelReader.getExtras();
            if (extraInfo == null || extraInfo.isEmpty()) {
                IfengLogger.logDebug(TAG, "WalleChannelReader extraInfo: " + extraInfo);
                return;
            }

            IfengLogger.logDebug(TAG, "channel extraInfo: " + extraInfo.toString());

            // Keys match without regard to case. A boolean flag is true only for the text "true"
            // in any case, so "TRUE" sets true while "1" or a null value sets false. versionFlag
            // takes the raw value, and unlisted keys are ignored.
            for (String key : extraInfo.keySet()) {
                String value = extraInfo.get(key);
                // 是否显示广告
                if ("enable_ad".equalsIgnoreCase(key)) {
                    AppConfig.enableAd = "true".equalsIgnoreCase(value);
                }
                // 是否开启自动升级
                if ("isopen_autoupdate".equalsIgnoreCase(key)) {
                    AppConfig.autoUpdateEnabled = "true".equalsIgnoreCase(value);
                }
                // 是否为特殊userkey
                if ("special_userkey".equalsIgnoreCase(key)) {
                    AppConfig.specialUserKey = "true".equalsIgnoreCase(value);
                }
                // 是否为DEBUG
                if ("isDEBUG".equalsIgnoreCase(key)) {
                    AppConfig.debugMode = "true".equalsIgnoreCase(value);
                }
                // 是否开启推送
                if ("enablePush".equalsIgnoreCase(key)) {
                    AppConfig.enablePush = "true".equalsIgnoreCase(value);
                }
                // 版本标识
                if ("version_flag".equalsIgnoreCase(key)) {
                    AppConfig.versionFlag = value;
                }
                // 是否开启數字联盟
                if ("shuzilm_state".equalsIgnoreCase(key)) {
                    AppConfig.shuzilmState = "true".equalsIgnoreCase(value);
                }

            }
        } catch (Exception e) {
            // An exception part way through the loop leaves the flags set so far in place.
            IfengLogger.logWarning(TAG, "Failed to init publish_id, default: " + AppConfig.publishId + " exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static void loadSysPropChannel() {
        // The property is used first, and the XML file is read only when the property is empty.
        String preChannelInfo = getSystemProperty("ro.channel.com.ifeng.news2");
        if (TextUtils.isEmpty(preChannelInfo)) {
            preChannelInfo = readPublishIdFile();
        }
        IfengLogger.logInfo(TAG, "preloadChannelInfo : " + preChannelInfo);
        if (!TextUtils.isEmpty(preChannelInfo)) {
            AppConfig.publishId = preChannelInfo;
            IfengLogger.logDebug(TAG, "Overwrite channel info via SysProp on pre install devices, current channel: " + AppConfig.publishId);
        }
    }

    private static String getSystemProperty(String key) {
        String value = "";
        try {
            // SystemProperties is not public API, so its static get(String) is called through
            // reflection. The receiver passed to invoke is ignored for a static method, and any
            // failure gives an empty string.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            value = (String) clazz.getDeclaredMethod("get", String.class).invoke(clazz, key);
        } catch (Exception e) {
            IfengLogger.logError(TAG, "getHuaweiPreloadInfo Exception" + e.getMessage());
            value = "";
        }
        return value;
    }

    private static String readPublishIdFile() {
        String path = getPublishIdPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String preLoadChannel = "";
        try {
            File file = new File(path);
            if (!file.exists()) {
                return "";
            }
            FileInputStream in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int type = parser.getEventType();
            // Walks the whole document and keeps the text right after each publish_id start tag,
            // so with several tags the last one wins. A missing file returns an empty string, and
            // a parse error returns whatever was found before it.
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    if ("publish_id".equals(parser.getName())) {
                        parser.next();
                        preLoadChannel = parser.getText();
                    }
                }
                type = parser.next();
            }
        } catch (Exception e) {
            IfengLogger.logError(TAG, "readPublishId Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return preLoadChannel;
    }

    private static String getPublishIdPath() {
        String path = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            path = (String) clazz.getDeclaredMethod("get", String.class).invoke(clazz, "ro.ifeng.publishid.path");
        } catch (Exception e) {
            IfengLogger.logError(TAG, "getPublishIdPath Exception: " + e.getMessage());
            e.printStackTrace();
            path = "";
        }
        // An unset or unreadable path property falls back to a fixed default file path.
        return (TextUtils.isEmpty(path)) ? "/system/etc/distribution.xml" : path;
    }
}
