package cc.selvozo.linkaccount.request;

import android.content.Context;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.request2.ApiResponse;
import cc.selvozo.linkaccount.util.LogUtils;
import cc.selvozo.linkaccount.util.ReportKeys;

import org.json.JSONObject;

/**
 * 运营商返回 accessToken 后向 SDK 服务端登记 (POST: app_key, access_type 1 一键登录 / 0 号码校验,
 * access_token, mobile); 应答无内容要处理
 */
public class TokenRequest extends ServerRequest {

    public TokenRequest(Context context, JSONObject body) {
        super(ReportKeys.UrlName.TOKEN.getValue(), body, context);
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
