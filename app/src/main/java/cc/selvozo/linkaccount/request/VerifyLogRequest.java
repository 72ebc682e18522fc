package cc.selvozo.linkaccount.request;

import android.content.Context;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.request2.ApiResponse;
import cc.selvozo.linkaccount.util.LogUtils;
import cc.selvozo.linkaccount.util.ReportKeys;

import org.json.JSONObject;

/**
 * 上报 SDK 的使用日志 (POST, app_key 与 log_type: 0 应用列表周期, 1 回到前台, 2 退到后台);
 * 应答无内容要处理
 */
public class VerifyLogRequest extends ServerRequest {

    public VerifyLogRequest(Context context, JSONObject body) {
        super(ReportKeys.UrlName.VERIFY.getValue(), body, context);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onResponse(ApiResponse response, LinkAccount credentials) {
        LogUtils.logInner(getPath() + " 已上报");
    }
}
