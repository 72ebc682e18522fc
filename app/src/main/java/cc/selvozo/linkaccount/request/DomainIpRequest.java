package cc.selvozo.linkaccount.request;

import android.content.Context;
import android.text.TextUtils;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.request2.ApiResponse;
import cc.selvozo.linkaccount.util.ReportKeys;

import org.json.JSONObject;

/**
 * 向路由服务查询账号服务的地址 (GET, 带 app_key 与设备信息); 应答的 "ip" (可为逗号分隔的多个)
 * 存进 Preferences, 之后的请求都发往第一个
 */
public class DomainIpRequest extends ServerRequest {

    public DomainIpRequest(Context context, JSONObject body) {
        super(ReportKeys.UrlName.DOMAIN_IP.getValue(), body, context);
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
        String ip = json.optString("ip", "");
        if (!TextUtils.isEmpty(ip)) {
            deviceInfo.setIp(ip);
        }
    }
}
