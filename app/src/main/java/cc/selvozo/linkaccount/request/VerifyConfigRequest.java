package cc.selvozo.linkaccount.request;

import android.content.Context;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.request2.ApiResponse;
import cc.selvozo.linkaccount.util.AppConfig;
import cc.selvozo.linkaccount.util.ReportKeys;

import org.json.JSONObject;

/**
 * 取 SDK 的运行配置 (GET, 带 app_key): 是否允许切到移动网络, 应用列表与位置采集的开关与间隔,
 * 统计上报的时长。配置交给 AppConfig 保存, 采集与上报的设置写进 Preferences
 */
public class VerifyConfigRequest extends ServerRequest {

    public VerifyConfigRequest(Context context, JSONObject body) {
        super(ReportKeys.UrlName.CONFIG_VERIFY.getValue(), body, context);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onResponse(ApiResponse response, LinkAccount credentials) {
        JSONObject json = response.getJsonObject();
        if (json == null) {
            return;
        }
        AppConfig.getInstance(credentials.getApplicationContext()).update(json);
        deviceInfo.setGalEnabled(json.optBoolean("is_gal", deviceInfo.isGalStored()));
        deviceInfo.setGalInterval(json.optInt("gal_interval", deviceInfo.getGalInterval()));
        deviceInfo.setLcEnabled(json.optBoolean("is_lc", deviceInfo.isLcEnabled()));
        deviceInfo.setLcInterval(json.optInt("lc_interval", deviceInfo.getLcInterval()));
        deviceInfo.setDurationEnabled(json.optBoolean("duration_enabled", deviceInfo.isDurationEnabled()));
        deviceInfo.setDuration(json.optInt("duration", deviceInfo.getDuration()));
    }
}
