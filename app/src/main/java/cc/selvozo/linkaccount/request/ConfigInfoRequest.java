package cc.selvozo.linkaccount.request;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.common.ErrorCodes;
import cc.selvozo.linkaccount.common.LinkConstants;
import cc.selvozo.linkaccount.request2.ApiResponse;
import cc.selvozo.linkaccount.util.ReportKeys;

import org.json.JSONObject;

/**
 * 取应用在三家运营商的 AppID / AppKey (GET, 带 app_key)。应答存进 Preferences, 连同请求用的
 * app_key, 然后发 40210, LinkAccount 随即初始化运营商 SDK
 */
public class ConfigInfoRequest extends ServerRequest {

    public ConfigInfoRequest(Context context, JSONObject body) {
        super(ReportKeys.UrlName.CONFIG_INFO.getValue(), body, context);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onResponse(ApiResponse response, LinkAccount credentials) {
        JSONObject json = response.getJsonObject();
        if (json == null) {
            onError(ErrorCodes.ERR_INVALID_KEY, response.getErrorMessage());
            return;
        }
        if (getBody() != null) {
            deviceInfo.setAppKey(getBody().optString(ReportKeys.ParamName.APP_KEY.getValue(), ""));
        }
        deviceInfo.setCmAppId(json.optString("cm_app_id", ""));
        deviceInfo.setCmAppKey(json.optString("cm_app_key", ""));
        deviceInfo.setCtAppId(json.optString("ct_app_id", ""));
        deviceInfo.setCtAppSecret(json.optString("ct_app_secret", ""));
        deviceInfo.setCuClientId(json.optString("cu_client_id", ""));
        deviceInfo.setCuClientSecret(json.optString("cu_client_secret", ""));
        deviceInfo.setWork(json.optBoolean("work", deviceInfo.isWork()));
        deviceInfo.setCacheWhite(json.optBoolean("cache_white", deviceInfo.isCacheWhite()));

        Intent intent = new Intent();
        intent.setAction(LinkConstants.MAIN_ACTION);
        intent.putExtra(LinkConstants.EXTRA_CODE, 40210);
        LocalBroadcastManager.getInstance(credentials.getApplicationContext()).sendBroadcast(intent);
    }
}
