package cc.selvozo.linkaccount.request;

import android.content.Context;
import android.content.pm.PackageInfo;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.request2.ApiResponse;
import cc.selvozo.linkaccount.util.LogUtils;
import cc.selvozo.linkaccount.util.ReportKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报已安装应用的包名列表 (POST: app_key, app_list)。只在服务端开启了应用列表采集且距上次上报
 * 已满间隔时才发; 否则请求一建好就是 done, 不会进队列。成功后记下上报时间
 */
public class GalRequest extends ServerRequest {
    private static final String KEY_APP_LIST = "app_list";

    public GalRequest(Context context, JSONObject body) {
        super(ReportKeys.UrlName.GAL.getValue(), body, context);
        if (getBody() == null) {
            done = true;
            return;
        }
        if (getBody().has(KEY_APP_LIST)) {
            // restored from the queue with its list already filled
            return;
        }
        if (!deviceInfo.isGalEnabled() || !deviceInfo.shouldUpdateAppList()) {
            done = true;
            return;
        }
        try {
            JSONArray apps = new JSONArray();
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                apps.put(info.packageName);
            }
            getBody().put(ReportKeys.ParamName.APP_KEY.getValue(), deviceInfo.getAppKey());
            getBody().put(KEY_APP_LIST, apps);
        } catch (JSONException e) {
            LogUtils.logInnerError(e);
            done = true;
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onResponse(ApiResponse response, LinkAccount credentials) {
        deviceInfo.setAppListUpdateTime();
    }
}
