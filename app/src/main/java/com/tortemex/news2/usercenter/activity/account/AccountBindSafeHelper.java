/*
 * Links or unlinks a third-party OAuth account for the signed-in user. It posts encrypted form
 * parameters to a per-platform endpoint and turns the server's JSON code into a status string for
 * a BindResultListener. startOauthBind is the entry for binding: it points the shared ShareManager
 * at the chosen platform and, once that platform reports ready, calls bindOauthAccount, which
 * reads the credentials ShareLoginStore keeps under the getOauthName key. unbindOauthAccount can
 * be called on its own and needs only the stored uid and token. Set the listener before a request
 * completes, because the response callbacks call it directly.
 */
package com.tortemex.news2.usercenter.activity.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.usercenter.utils.UserSecureParam;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ShareResultAction;
import unnamed.ShareManager;
import unnamed.ShareLoginStore;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.ShuMeiSdkController;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.DeviceUtil2;

/**
 * Holds the Activity used for ShareLoginStore lookups and ShareManager setup; one instance can
 * serve bind and unbind calls for any BindType.
 */
public class AccountBindSafeHelper {

    private Activity activity;
    /**
     * Target for every result; only the onPrepared path in startOauthBind checks it for null.
     */
    private BindResultListener listener;

    public void setListener(BindResultListener listener) {
        this.listener = listener;
    }

    public AccountBindSafeHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each constant maps to a bind URL, an unbind URL and a ShareLoginStore key through the three
     * switch helpers in this class.
     */
    public enum BindType {
        newWechatBind, newSinaMicroBlogBind, newTenQQBind
    }


    /**
     * Every constant has a case, so the empty default is reached by no current value; a null type
     * throws NullPointerException at the switch.
     */
    private String getBindUrl(BindType type) {
        switch (type) {
            case newWechatBind:
                return AppConfig.wechatBindUrl;
            case newSinaMicroBlogBind:
                return AppConfig.sinaBindUrl;
            case newTenQQBind:
                return AppConfig.qqBindUrl;
            default:
                return "";
        }
    }

    private String getUnbindUrl(BindType type) {
        switch (type) {
            case newWechatBind:
                return AppConfig.wechatUnbindUrl;
            case newSinaMicroBlogBind:
                return AppConfig.sinaUnbindUrl;
            case newTenQQBind:
                return AppConfig.qqUnbindUrl;
            default:
                return "";
        }
    }

    /**
     * Builds the bind request in a fixed order: account and device fields, then platform
     * credentials, then optional identifiers, then encryption, and finally a POST whose reply goes
     * to onBindStatusWithNickname.
     */
    private void bindOauthAccount(final BindType type) {
        String url = UrlUtil.buildUrl(getBindUrl(type));
        Map<String, String> paramMap = new HashMap();
        // guid comes from the stored uid and token from the stored session token, both read at
        // call time, so the request carries whichever account is stored when the bind starts.
        paramMap.put("guid", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid"));
        paramMap.put("token", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token"));
        paramMap.put("deviceid", DeviceUtil2.getDeviceId(IfengNewsApp.getInstance()));
        paramMap.put("gv", UrlUtil.getVersion(IfengNewsApp.getInstance()));
        paramMap.put("os", UrlUtil.getOs());
        paramMap.put("proid", UrlUtil.getProductId());
        // Credential sets differ: newTenQQBind sends access_token, openid, unionid and appid;
        // newWechatBind sends only the authorization code; newSinaMicroBlogBind sends
        // access_token, appid and its stored open id under the key uids.
        if (type == BindType.newTenQQBind) {
            paramMap.put("access_token", ShareLoginStore.getAccessToken(activity, getOauthName(type)));
            paramMap.put("openid", ShareLoginStore.getOpenId(activity, getOauthName(type)));
            paramMap.put("unionid", ShareLoginStore.getUnionId(activity, getOauthName(type)));
            paramMap.put("appid", "YOUR_QQ_APP_ID");
        } else if (type == BindType.newWechatBind) {
            paramMap.put("code", ShareLoginStore.getCode(activity, getOauthName(type)));
        } else if (type == BindType.newSinaMicroBlogBind) {
            paramMap.put("access_token", ShareLoginStore.getAccessToken(activity, getOauthName(type)));
            paramMap.put("appid", "YOUR_WEIBO_APP_ID");
            paramMap.put("uids", ShareLoginStore.getOpenId(activity, getOauthName(type)));
        }
        // Optional identifiers are added only when non-empty, so the server sees the key absent
        // rather than holding an empty value.
        String dataU = AppConfig.digitalUnionId;
        if (!TextUtils.isEmpty(dataU)) {
            paramMap.put("digital_union_id", dataU);
        }

        // nextdata is added only when the controller is enabled and also returns a non-empty
        // device id.
        if (ShuMeiSdkController.isEnabled()) {
            String nextData = ShuMeiSdkController.getDeviceId();
            if (!TextUtils.isEmpty(nextData)) {
                paramMap.put("nextdata", nextData);
            }
        }

        // If encryptParams throws, paramMap keeps its plain values. When isSecureParams then
        // reports false, the method returns without sending and without calling the listener.
        try {
            paramMap = UserSecureParam.encryptParams(paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!UserSecureParam.isSecureParams(paramMap)) {
            return;
        }


        // rawStringParser keeps the body as a String, so loadComplete can parse it with fastjson.
        BeanRequest<String, String, String> request = new BeanRequest(url,
                new RequestListener<String>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, String> task) {
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, String> task) {
                        try {
                        // Null JSON or an empty code gives bind_fail. Code 200 gives bind_success
                        // with the nickname from data, or an empty nickname when it is blank.
                        // NotLogin and OauthAlreadyBinded pass through, and any other code or a
                        // parse exception gives bind_fail. Example:
                        // {"code":"200","data":{"nickname":""}} reports ("", "bind_success").
                        JSONObject jsonObject = JSON.parseObject(task.getResult());
                        if (null == jsonObject) {
                            listener.onBindStatusWithNickname("", "bind_fail");
                            return;
                        }
                        String code = jsonObject.getString("code");
                        if (TextUtils.isEmpty(code)) {
                            listener.onBindStatusWithNickname("", "bind_fail");
                            return;
                        }
                        if (TextUtils.equals("200", code)) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                listener.onBindStatusWithNickname(!TextUtils.isEmpty(data.getString("nickname")) ? data.getString("nickname") : "", "bind_success");
                            }
                        } else if (TextUtils.equals(code, "NotLogin")) {
                            listener.onBindStatusWithNickname("", "NotLogin");
                        } else if (TextUtils.equals(code, "OauthAlreadyBinded")) {
                            listener.onBindStatusWithNickname("", "OauthAlreadyBinded");
                        } else {
                            listener.onBindStatusWithNickname("", "bind_fail");
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onBindStatusWithNickname("", "bind_fail");
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, String> task) {
                        // Transport or loader failures are reported exactly like an unparseable
                        // reply, as bind_fail.
                        listener.onBindStatusWithNickname("", "bind_fail");
                    }
                }, String.class, ApiUrls.rawStringParser(), 0x101, false);
        // Parameters go in a POST body, and the request is handed to the app-wide bean loader.
        request.setPost(true).setParams(paramMap);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * onShowMessage is the only method implementors must write. Bind results arrive through
     * onBindStatusWithNickname and unbind results through onBindStatus; both default to doing
     * nothing, so a listener that overrides neither drops the results.
     */
    public interface BindResultListener {
        void onShowMessage(String s);

        default void onBindStatusWithNickname(String nickName, String type) {
        }

        default void onBindStatus(String type) {
        }
    }

    /**
     * These names key both ShareLoginStore and the OAuth platform; changing one breaks lookup of
     * stored credentials.
     */
    private String getOauthName(BindType type) {
        switch (type) {
            case newWechatBind:
                return "wxchat";
            case newSinaMicroBlogBind:
                return "sina";
            case newTenQQBind:
                return "tenqq";
            default:
                return "";
        }
    }


    /**
     * Sends no platform credentials, only account, device and optional identifiers, so it does not
     * need startOauthBind or a ready ShareManager first.
     */
    public void unbindOauthAccount(final BindType type) {
        String url = UrlUtil.buildUrl(getUnbindUrl(type));
        Map<String, String> paramMap = new HashMap();
        paramMap.put("guid", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid"));
        paramMap.put("token", UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token"));
        paramMap.put("deviceid", DeviceUtil2.getDeviceId(IfengNewsApp.getInstance()));
        paramMap.put("gv", UrlUtil.getVersion(IfengNewsApp.getInstance()));
        paramMap.put("os", UrlUtil.getOs());
        paramMap.put("proid", UrlUtil.getProductId());
        String dataU = AppConfig.digitalUnionId;
        if (!TextUtils.isEmpty(dataU)) {
            paramMap.put("digital_union_id", dataU);
        }

        if (ShuMeiSdkController.isEnabled()) {
            String nextData = ShuMeiSdkController.getDeviceId();
            if (!TextUtils.isEmpty(nextData)) {
                paramMap.put("nextdata", nextData);
            }
        }

        // Same encryption gate as binding: a failed isSecureParams check returns without a
        // callback.
        try {
            paramMap = UserSecureParam.encryptParams(paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!UserSecureParam.isSecureParams(paramMap)) {
            return;
        }

        BeanRequest<String, String, String> request = new BeanRequest(url,
                new RequestListener<String>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, String> task) {
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, String> task) {
                        try {
                            // Code 200 gives bind_success. NotLogin, AccountNotFound and
                            // NotAllowToUnbindOauth pass through unchanged, and null JSON, an
                            // empty or unknown code, or a parse error give bind_fail. Unbind
                            // reuses the bind_ strings, so a listener tells the two apart by which
                            // callback fires.
                            JSONObject jsonObject = JSON.parseObject(task.getResult());
                            if (null == jsonObject) {
                                listener.onBindStatus("bind_fail");
                                return;
                            }
                            String code = jsonObject.getString("code");
                            if (TextUtils.isEmpty(code)) {
                                listener.onBindStatus("bind_fail");
                                return;
                            }
                            if (TextUtils.equals("200", code)) {
                                listener.onBindStatus("bind_success");
                            } else if (TextUtils.equals(code, "NotLogin")) {
                                listener.onBindStatus("NotLogin");
                            } else if (TextUtils.equals(code, "AccountNotFound")) {
                                listener.onBindStatus("AccountNotFound");
                            } else if (TextUtils.equals(code, "NotAllowToUnbindOauth")) {
                                listener.onBindStatus("NotAllowToUnbindOauth");
                            } else {
                                listener.onBindStatus("bind_fail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onBindStatus("bind_fail");
                        }

                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, String> task) {
                        listener.onBindStatus("bind_fail");
                    }
                }, String.class, ApiUrls.rawStringParser(), 0x101, false);
        request.setPost(true).setParams(paramMap);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * If the platform is already ready, the bind request goes out at once. Otherwise a
     * ShareResultAction is attached: its onShareFinished calls startOauthBind again, which
     * rechecks isReady, while onPrepared shows a login-failure message through the listener.
     */
    public void startOauthBind(final BindType type) {
        final ShareManager oauthHelper = ShareManager.getInstance();
        // releasePlatform runs before setPlatform on the shared instance, so each call selects its
        // platform afresh.
        oauthHelper.releasePlatform();
        oauthHelper.setPlatform(getOauthName(type), activity);
        if (oauthHelper.isReady()) {
            bindOauthAccount(type);
            // 这里把登陆凭据取消掉
            if (type == BindType.newWechatBind) {
                // Only newWechatBind gets a ShareResultAction bound after its request is queued;
                // the other platforms bind with no further listener.
                oauthHelper.bindListener(new ShareResultAction(activity, getOauthName(type)));
            }
        } else {
            oauthHelper.attachListener(new ShareResultAction(activity, getOauthName(type)) {
                @Override
                public void onShareFinished(Context context) {
                    super.onShareFinished(context);
                    startOauthBind(type);
                }

                @Override
                public void onPrepared(Context context) {
                    super.onPrepared(context);
                    if (listener != null) {
                        listener.onShowMessage("登录失败");
                    }
                }
            });
        }
    }
}
