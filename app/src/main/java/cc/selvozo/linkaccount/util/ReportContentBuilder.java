package cc.selvozo.linkaccount.util;

import android.content.Context;
import android.os.Build;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.common.LinkConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给发往路由服务的请求补上设备与 SDK 信息
 */
public class ReportContentBuilder {

    /**
     * 在 body 上加 os, os_version, model, brand, sdk_version, package_name, operatorType
     * (CM / CU / CT / XX), 返回同一个对象; body 为 null 时新建
     */
    public static JSONObject buildPayload(JSONObject body) {
        JSONObject payload = body == null ? new JSONObject() : body;
        try {
            payload.put(LinkConstants.KEY_OS, "Android");
            payload.put("os_version", Build.VERSION.RELEASE);
            payload.put("model", Build.MODEL);
            payload.put("brand", Build.BRAND);
            payload.put("sdk_version", LinkAccount.SDK_VERSION);
            LinkAccount linkAccount = LinkAccount.getInstance();
            if (linkAccount != null) {
                Context context = linkAccount.getApplicationContext();
                payload.put("package_name", context.getPackageName());
                payload.put(LinkConstants.KEY_OPERATOR_TYPE,
                        LinkConstants.operatorTypeName(SimUtils.getSimOperatorType(context)));
            }
        } catch (JSONException e) {
            LogUtils.logInnerError(e);
        }
        return payload;
    }
}
