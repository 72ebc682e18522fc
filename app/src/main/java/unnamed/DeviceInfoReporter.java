/*
 * Sends a report of device details to AppConfig.deviceInfoUrl at most once per calendar day.
 * reportDeviceInfo checks a stored timestamp, then buildDeviceInfoParams wraps the JSON from
 * collectDeviceInfo into form parameters, with the JSON passed through DeviceUtil2.encodeParams.
 * collectDeviceInfo gathers hardware, screen, carrier, identifier and locale fields. As a side
 * effect it also stores the JSON string in AppConfig.deviceInfoParams. getSystemCompileTime and
 * getCarrierType turn raw system data into two of the report fields.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tortemex.news2.IfengNewsApp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * 设备信息上报类
 */
public class DeviceInfoReporter {

    public static void reportDeviceInfo() {
        // -1 marks "never sent"; any other value is the millisecond time of the last post.
        long lastSendDeviceInfoMillis = PreferenceUtil.getLong(IfengNewsApp.getInstance(), "last_send_device_info_millis", -1L);
        // Returns early when a report was already sent today, as judged by TimeUtils.isToday; a
        // first run (-1) goes on to send.
        if (lastSendDeviceInfoMillis != -1L && TimeUtils.isToday(lastSendDeviceInfoMillis)) {
            return;
        }
        HashMap<String, String> params = buildDeviceInfoParams();
        String url = AppConfig.deviceInfoUrl;
        // The response is not checked. Any postSync call that returns, even with an error
        // response, is recorded as today's report, while an exception thrown from postSync leaves
        // the timestamp unchanged.
        HttpClientManager.getInstance().postSync(url, params);
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "last_send_device_info_millis", System.currentTimeMillis());
    }

    /**
     * 组装上报的设备信息参数
     *
     * @return HashMap params
     */
    private static HashMap<String, String> buildDeviceInfoParams() {
        JSONObject clientInfoParam = collectDeviceInfo();
        // The encoded string is what goes out under clientInfo; the raw JSON is serialized again
        // separately for the debug key.
        String clientInfoEncryptStr = DeviceUtil2.encodeParams(clientInfoParam.toString());
        // Capacity 2 matches the at most two keys put here.
        HashMap<String, String> params = new HashMap<>(2);
        // Only when AppConfig.debug is set is the unencoded JSON added as a second key beside the
        // encoded one.
        if (AppConfig.debug) {
            params.put("clientInfo_debug", clientInfoParam.toString());
        }
        params.put("clientInfo", clientInfoEncryptStr);
        return params;
    }

    /**
     * 收集设备信息
     *
     * @return 设备信息参数
     */
    private static JSONObject collectDeviceInfo() {
        JSONObject param = new JSONObject();
        // sign is CipherHelper.md5 of the uid with a fixed suffix appended, then passed through
        // CipherHelper.encodeHex; the uid is also sent in plain form below.
        param.put("sign", CipherHelper.encodeHex(CipherHelper.md5(DeviceUtil2.getUid(IfengNewsApp.getInstance())) + "SIGN_SALT_PLACEHOLDER"));
        // 手机型号
        String modelStr = DeviceUtil2.getModel();
        param.put("model", modelStr);
        String deviceStr = DeviceUtil2.getDevice();
        param.put("device", deviceStr);
        // 系统版本
        param.put("os_version", DeviceUtil2.getOsVersion());
        // 平台型号 android
        param.put("os_type", "android");
        // 屏幕密度及宽高
        param.put("screen_density", "" + DeviceInfoUtils.getScreenDensityDpi(IfengNewsApp.getInstance()));

        // Width and height go out as decimal strings, the same text the "" + concatenation
        // produces for density.
        param.put("screen_width", String.valueOf(DeviceInfoUtils.getScreenWidth(IfengNewsApp.getInstance())));
        param.put("screen_height", String.valueOf(DeviceInfoUtils.getScreenHeight(IfengNewsApp.getInstance())));
        // 运营商 1中国移动 2 中国联通 3中国电信
        param.put("carries", String.valueOf(getCarrierType()));
        // uid
        param.put("uid", DeviceUtil2.getUid(IfengNewsApp.getInstance()));
        // imei
        param.put("imei", DeviceUtil2.getImei(IfengNewsApp.getInstance()));
        // MAC
        param.put("mac", DeviceUtil2.getMac(IfengNewsApp.getInstance()));
        // language
        param.put("language", Locale.getDefault().getLanguage());
        // 手机制造商
        param.put("manufacturer", DeviceUtil2.getManufacturer());
        // 手机品牌
        param.put("brand", DeviceUtil2.getBrand());

        // ANDROID ID
        param.put("android_id", DeviceUtil2.getAndroidId(IfengNewsApp.getInstance()));
        // 手机所刷ROM版本
        param.put("rom_version", DeviceUtil2.getRomVersion());
        // 系统编译时间
        param.put("sys_cpmpiling_time", getSystemCompileTime());

        // ssid
        String ssid = "";
        // ssid and wifi_mac are sent as empty strings, so the keys are present in every report.
        param.put("ssid", ssid);

        // wifi_mac
        String wifi_mac = "";
        param.put("wifi_mac", wifi_mac);

        // The OAID is read from preferences under device_oaid; adAid is added only when a
        // non-empty value was stored, otherwise the key is absent.
        String oaid = PreferenceUtil.getString(IfengNewsApp.getInstance(), "device_oaid", "");
        if (!TextUtils.isEmpty(oaid)) {
            param.put("adAid", oaid);
        }
        // Each call overwrites this static copy of the serialized report.
        AppConfig.deviceInfoParams = param.toString();
        return param;
    }

    /**
     * 获取系统编译时间
     */
    private static String getSystemCompileTime() {
        // On API levels above N (24), Build.TIME is returned as a millisecond string. At N or
        // below, the build time text is taken from /proc/version instead.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N) {
            return String.valueOf(Build.TIME);
        } else {
            FileReader fr = null;
            BufferedReader br = null;

            try {
                fr = new FileReader("/proc/version");
                br = new BufferedReader(fr, 8192);
                // Only the first line is used, split on whitespace; a null line throws and ends in
                // the empty result.
                String[] info = br.readLine().split("\\s+");
                if ((info != null) && (info.length >= 6)) {
                    StringBuilder sb = new StringBuilder();
                    // Walks backwards and inserts each token at the front, so the last six keep
                    // their order; for ten tokens t0..t9 it visits t9 down to t4 and yields "t4 t5
                    // t6 t7 t8 t9" after trim.
                    for (int i = info.length - 1; i >= (info.length - 6) && i >= 0; i--) {
                        sb.insert(0, info[i] + ' ');
                    }
                    String result = sb.toString().trim();
                    // 校验结果
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
                    // The parse result is discarded; parse only serves as a check. When the text
                    // cannot be read as weekday, month, day, time, zone and year, it throws, the
                    // catch swallows it, and "" is returned.
                    simpleDateFormat.parse(result);
                    return result;
                }
            } catch (Throwable e) {
            } finally {
                // Close failures are swallowed so cleanup cannot throw out of the method.
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                }
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (Exception e) {
                    }
                }

            }
            // Reached with fewer than six tokens or after any read or parse failure.
            return "";
        }
    }

    /**
     * 获取当前运营商类型
     */
    private static int getCarrierType() {
        // Exact match on three operator names gives 1, 2 or 3; null, empty or any other name gives
        // 0.
        String carrierStr = DeviceInfoUtils.getCarrierName(IfengNewsApp.getInstance());
        if ("中国移动".equals(carrierStr)) {
            return 1;
        } else if ("中国联通".equals(carrierStr)) {
            return 2;
        } else if ("中国电信".equals(carrierStr)) {
            return 3;
        } else {
            return 0;
        }
    }
}
