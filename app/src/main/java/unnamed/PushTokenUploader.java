/*
 * Registers or deletes this device's push token with the push server by building a query URL of
 * device and app parameters and handing it to the app's bean loader. The last token is kept in
 * preferences under local_push_client_id_key. savePushToken stores and uploads a new token,
 * uploadStoredToken re-sends the stored one, and deletePushToken asks the server to drop it. Any
 * failed or rejected response clears the stored token, so a later uploadStoredToken does nothing
 * until a new token is saved.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.UploadPushTokenBean;

import java.util.HashMap;
import java.util.Map;

public class PushTokenUploader {

    /**
     * Sent as the platform parameter on every request.
     */
    private String platform = "";

    public PushTokenUploader(String platform) {
        this.platform = platform;
    }

    public void deletePushToken(Context context) {
        String clientId = PreferenceUtil.getString(context, "local_push_client_id_key", "");
        // Runs even when no token is stored; uploadToken then logs and returns.
        uploadToken(context, clientId, "delete");
    }

    public void uploadStoredToken(Context context) {
        String clientId = PreferenceUtil.getString(context, "local_push_client_id_key", "");
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        uploadToken(context, clientId, "put");
    }

    public void savePushToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        PreferenceUtil.putString(context, "local_push_client_id_key", token);
        uploadToken(context, token, "put");
    }


    private void uploadToken(Context context, String token, String method) {
        // Registration is skipped while push is not activated, but deletion still goes ahead.
        if (!PushIntentFactory.isPushActivated(context) && "put".equals(method)) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            IfengLogger.logDebug("sampleApp", "upload token, token is null");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("bundleId", context.getPackageName());
        map.put("token", token);
        map.put("method", method);
        map.put("deviceId", DeviceUtil2.getDeviceId(context));
        map.put("gv", UrlUtil.getGv(context));
        map.put("av", UrlUtil.getAv());
        // uid carries the same device ID as deviceId.
        map.put("uid", DeviceUtil2.getDeviceId(context));
        map.put("proid", UrlUtil.getProid());
        map.put("os", UrlUtil.getOs());
        map.put("df", UrlUtil.getDf());
        map.put("vt", UrlUtil.getVt());
        map.put("screen", UrlUtil.getScreen(context));
        map.put("platform", platform);

        String url = AppConfig.pushTokenUrl;
        if (AppConfig.debug) {
            url = "http://10.90.119.18/register";
        }
        String httpUrl = buildRequestUrl(context, url, map, 1);
        IfengLogger.logDebug("sampleApp", "upload token httpUrl = " + httpUrl);
        IfengNewsApp.getBeanLoader().startLoading(
                new BeanRequest(
                        httpUrl, new LoadListener<UploadPushTokenBean>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, UploadPushTokenBean> request) {

                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, UploadPushTokenBean> request) {
                        IfengLogger.logDebug("sampleApp", "upload token loadComplete");
                        UploadPushTokenBean bean = request.getResult();
                        // A missing result or error code counts as a failure and clears the stored
                        // token.
                        if (bean == null || TextUtils.isEmpty(bean.getErrCode())) {
                            PreferenceUtil.putString(context, "local_push_client_id_key", "");
                            return;
                        }
                        // Only errCode "0" keeps the stored token.
                        if (!bean.getErrCode().equals("0")) {
                            PreferenceUtil.putString(context, "local_push_client_id_key", "");
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, UploadPushTokenBean> request) {
                        IfengLogger.logDebug("sampleApp", "upload token loadFail");
                        PreferenceUtil.putString(context, "local_push_client_id_key", "");
                    }
                }, UploadPushTokenBean.class, ApiUrls.uploadPushTokenParser()
                , 257)
                .setCacheEnabled(false));
    }

    private String buildRequestUrl(Context context, String url, HashMap<String, String> map, int dataFlag) {
        StringBuffer sb = new StringBuffer().append(url);
        // Parameters are joined as ?k=v&k=v in HashMap iteration order, which is unspecified, so
        // {a=1,b=2} may give url?a=1&b=2 or url?b=2&a=1.
        if (map == null || map.size() == 0) {
            return sb.toString();
        }
        int j = 0;
        for (Map.Entry<String, String> entity : map.entrySet()) {
            if (j == 0) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(entity.getKey());
            sb.append("=");
            sb.append(entity.getValue());
            j++;
        }
        return sb.toString();
    }

}
