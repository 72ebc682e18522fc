package cc.selvozo.linkaccount.request;

import android.content.Context;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.common.ErrorCodes;
import cc.selvozo.linkaccount.request2.ApiRequest;
import cc.selvozo.linkaccount.request2.ApiResponse;
import cc.selvozo.linkaccount.util.LogUtils;
import cc.selvozo.linkaccount.util.ReportKeys;

import org.json.JSONObject;

/**
 * 上报 SDK 的使用日志 (POST, app_key 与 log_type: 0 应用列表周期, 1 回到前台, 2 退到后台);
 * 应答无内容要处理
 */
public class VerifyLogRequest extends ApiRequest {

    public VerifyLogRequest(Context context, JSONObject body) {
        super(ReportKeys.UrlName.VERIFY.getValue(), body, context);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean canRun(Context context) {
        if (!hasInternetPermission(context)) {
            onError(ErrorCodes.ERR_NETWORK_PERMISSION, "");
            return true;
        }
        return false;
    }

    @Override
    public void execute() {
        markStart();
    }

    @Override
    public void onResponse(ApiResponse response, LinkAccount credentials) {
        LogUtils.logInner(getPath() + " 已上报");
    }

    @Override
    public void onError(int errCode, String errMsg) {
        LogUtils.logWithCode(errCode, errMsg, null);
    }
}
