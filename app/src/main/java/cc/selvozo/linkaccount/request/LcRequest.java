package cc.selvozo.linkaccount.request;

import android.content.Context;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.request2.ApiResponse;
import cc.selvozo.linkaccount.util.ReportKeys;

import org.json.JSONObject;

/**
 * 上报采集到的位置与基站数据 (POST: app_key, lc_data, si_data), 由 StatsManager 组装;
 * 成功后记下上报时间
 */
public class LcRequest extends ServerRequest {

    public LcRequest(JSONObject body, Context context) {
        super(ReportKeys.UrlName.LC.getValue(), body, context);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onResponse(ApiResponse response, LinkAccount credentials) {
        deviceInfo.setLcUpdateTime();
    }
}
