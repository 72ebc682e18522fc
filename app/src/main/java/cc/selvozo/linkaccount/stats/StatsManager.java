package cc.selvozo.linkaccount.stats;

import android.content.Context;
import android.text.TextUtils;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.common.Preferences;
import cc.selvozo.linkaccount.request.LcRequest;
import cc.selvozo.linkaccount.request2.ApiResponse;
import cc.selvozo.linkaccount.request2.HttpClient;
import cc.selvozo.linkaccount.util.LogUtils;
import cc.selvozo.linkaccount.util.ReportKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报 (单例): 把 Preferences 里攒下的位置与基站数据一次发出 (LcRequest), 在自己的线程上
 */
public class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();

    private StatsManager() {
    }

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    /**
     * 没有数据或 SDK 未初始化时不发。发送失败时位置数据放回去, 下次再发
     */
    public void upload() {
        final LinkAccount linkAccount = LinkAccount.getInstance();
        if (linkAccount == null) {
            return;
        }
        final Context context = linkAccount.getApplicationContext();
        final Preferences preferences = Preferences.getInstance(context);
        final String lcData = preferences.consumeLcData();
        String siData = preferences.consumeSiData();
        if (TextUtils.isEmpty(lcData) && TextUtils.isEmpty(siData)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put(ReportKeys.ParamName.APP_KEY.getValue(), preferences.getAppKey());
            body.put("lc_data", lcData);
            body.put("si_data", siData);
        } catch (JSONException e) {
            LogUtils.logInnerError(e);
        }
        final LcRequest request = new LcRequest(body, context);
        if (request.canRun(context)) {
            preferences.addLcData(lcData, true);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = new HttpClient(context).send(request.getPayload(), request.getUrl(),
                        request.getPath(), preferences.getTimeout(), LogUtils.isEnabled());
                if (response.getCode() == 200) {
                    request.onResponse(response, linkAccount);
                } else {
                    preferences.addLcData(lcData, true);
                    request.onError(response.getCode(), response.getErrorMessage());
                }
            }
        }, "SDK_STATS").start();
    }
}
