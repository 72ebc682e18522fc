/*
 * Manages the instant-messaging session for the app's logged-in news user. init stores the
 * Application, registers a login-state receiver, initialises YWAPI and, when the chatMode
 * preference allows, runs autoLogin. autoLogin either reuses IM credentials cached through
 * IMPrefsTools or fetches a new account through loadAccountAndLogin. Both paths call initIMKit,
 * createIMCore and login in that order, then cache the credentials and enable notifications once
 * login succeeds. The shared imKit field must be non-null for login, logout and push-listener
 * registration to do anything, and the receiver either reruns autoLogin or clears the cache and
 * logs out.
 */
package com.tortemex.news2.im.helper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.im.model.AccountBean;
import com.tortemex.news2.video_module.utils.StringUtils;
import com.tortemex.news2.video_module.utils.UserUtils;
import unnamed.LoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.UserAccountPrefs;
import unnamed.BeanRequest;

public class LoginHelper {

    /**
     * Eagerly created singleton, so autoLogin, the account callback and
     * NotificationInitHelper.init all reach the same imKit through getInstance().
     */
    private static LoginHelper instance = new LoginHelper();
    /**
     * Static, so autoLogin and loadAccountAndLogin pass this same key to initIMKit, createIMCore
     * and login, and saveLoginPrefs stores it under "appkey".
     */
    public static String appKey = "23774790";


    private Application application;
    private YWIMKit imKit;

    private List<Map<YWTribe, YWTribeMember>> tribeMembers = new ArrayList<Map<YWTribe, YWTribeMember>>();


    private YWIMCore imCore;

    private YWLoginState loginState = YWLoginState.idle;

    public static LoginHelper getInstance() {
        return instance;
    }

    public YWIMKit getImKit() {
        return imKit;
    }

    /**
     * 初始化IMKit，在此之前getImKit()返回null
     */
    public void initIMKit(String userId, String appKey) {

        // Replaces any earlier kit and then registers the push listeners on the new kit's
        // conversation service. This must run before login, because login returns without doing
        // anything while imKit is null.
        imKit = YWAPI.getIMKitInstance(userId, appKey);

        // 注册推送监听
        registerPushListeners();
    }

    private LoginBroadcastReceiver loginReceiver;

    /**
     * Each call creates a new receiver for the "com.tortemex.news2.login.state" action, registers
     * it and overwrites the loginReceiver field.
     */
    private void registerLoginReceiver(Application context) {
        loginReceiver = new LoginBroadcastReceiver();
        IntentFilter filter = new IntentFilter(
                "com.tortemex.news2.login.state");
        context.registerReceiver(loginReceiver, filter);
    }

    /**
     * Does nothing unless the news user is logged in with a non-empty user id.
     */
    public void autoLogin(final Application app) {
        if (UserUtils.isLogin() && !TextUtils.isEmpty(UserUtils.getUserId())) {
            // saveLoginPrefs stores the news user id as "guid" after a successful login. If it
            // equals the current user id, the cached IM userId and password are reused. For
            // example, cached guid A with current user B falls through to loadAccountAndLogin.
            if (IMPrefsTools.getStringPrefs(app, "guid").equals(UserUtils.getUserId())) {
                getInstance().initIMKit(IMPrefsTools.getStringPrefs(app, "userId"), appKey);
                getInstance().createIMCore(IMPrefsTools.getStringPrefs(app, "userId"));
                getInstance().login(IMPrefsTools.getStringPrefs(app, "userId"), IMPrefsTools.getStringPrefs(app, "password"), appKey, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {

                        // Rewrites the same cached values and refreshes guid to the current user.
                        saveLoginPrefs(app, IMPrefsTools.getStringPrefs(app, "userId"), IMPrefsTools.getStringPrefs(app, "password"), appKey);

                        // Notifications are switched on only after a successful login.
                        NotificationInitHelper.init();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                        // 错误码为1时不提示
                        if (errCode != 1) {
                            IMNotificationUtils.getInstance().showToast(app, description);
                        }
                    }
                });
            } else {
                loadAccountAndLogin(app);
            }
        }
    }

    public void createIMCore(String userId) {
        imCore = YWAPI.createIMCore(userId, appKey);
    }

    /**
     * Must run before any login. It sets application, which the receiver later passes to autoLogin
     * and clearLoginPrefs, and it calls YWAPI.init before autoLogin creates the kit.
     */
    public void init(Application app) {
        application = app;
        registerLoginReceiver(application);
        YWAPI.init(application, appKey);
        // chatMode defaults to true, so auto-login happens unless the preference was explicitly
        // stored as false.
        if (PreferenceUtil.getBoolean(application, "chatMode", true)) {
            autoLogin(app);
        }
    }

    /**
     * Requests the current user's IM account from the account URL. Only when the response's msg is
     * "success" does it run the same initIMKit, createIMCore and login sequence as autoLogin,
     * using the returned acount and password.
     */
    private void loadAccountAndLogin(Application app) {
        final Application context = app;
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest<>(buildAccountUrl(),
                new LoadListener<AccountBean>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, AccountBean> bean) {
                        if (bean.getResult() == null) {
                            bean.setResult((AccountBean) null);
                        }
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, AccountBean> bean) {
                        // A null result or any msg other than "success" ends here without a
                        // message, and loadFail is empty, so no IM login happens on those paths.
                        if (bean.getResult() != null && bean.getResult().msg.equals("success")) {
                            final AccountBean.Data data = bean.getResult().data;
                            getInstance().initIMKit(data.acount, appKey);
                            getInstance().createIMCore(data.acount);
                            getInstance().login(data.acount, data.password, appKey, new IWxCallback() {
                                @Override
                                public void onSuccess(Object... result) {

                                    // Caches the server-issued credentials together with the
                                    // current user id, so the next autoLogin takes the cached
                                    // path.
                                    saveLoginPrefs(context, data.acount, data.password, appKey);

                                    NotificationInitHelper.init();
                                }

                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onError(int errCode, String description) {
                                    // 错误码为1时不提示
                                    if (errCode != 1) {
                                        IMNotificationUtils.getInstance().showToast(context, description);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, AccountBean> bean) {
                    }

                }, AccountBean.class, new ApiUrls.GsonBeanParser<>(AccountBean.class), 257));
    }

    /**
     * Appends "guid=<user id>&needPwd=1&token=<stored token>" to ACCOUNT_URL and passes the result
     * through UrlUtil.build. For example, user id 42 with token t gives ACCOUNT_URL +
     * "guid=42&needPwd=1&token=t" before building. Returns an empty string when the user is not
     * logged in.
     */
    private String buildAccountUrl() {
        String url = "";
        if (UserUtils.isLogin()) {
            StringBuilder builder = new StringBuilder(AppConfig.ACCOUNT_URL);
            builder.append("guid=");
            builder.append(UserUtils.getUserId());
            builder.append("&needPwd=");
            builder.append("1");
            builder.append("&token=");
            builder.append(UserAccountPrefs.getInstance().getString("token"));
            url = UrlUtil.build(builder.toString());
        } else {
            url = "";
        }
        return url;
    }

    /**
     * Writes the four keys that autoLogin reads back. guid is taken from the current news user,
     * not from the arguments.
     */
    private void saveLoginPrefs(Application context, String userId, String password, String appKey) {
        IMPrefsTools.setStringPrefs(context, "userId", userId);
        IMPrefsTools.setStringPrefs(context, "password", password);
        IMPrefsTools.setStringPrefs(context, "appkey", appKey);
        IMPrefsTools.setStringPrefs(context, "guid", UserUtils.getUserId());
    }

    /**
     * Removes exactly the keys saveLoginPrefs writes, so the next autoLogin fetches a fresh
     * account.
     */
    private void clearLoginPrefs(Application context) {
        IMPrefsTools.removePrefs(context, "userId");
        IMPrefsTools.removePrefs(context, "password");
        IMPrefsTools.removePrefs(context, "appkey");
        IMPrefsTools.removePrefs(context, "guid");
    }

    /**
     * When initIMKit has not run, nothing happens and the callback is never invoked.
     */
    public void login(final String userId, final String password, String appKey, final IWxCallback callback) {
        if (imKit != null) {
            SysUtil.setCnTaobaoInit(true);
            YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, password);
            // An empty key, or either of the two listed keys, switches to server type 0 and the
            // plain password type. The static appKey that this class's callers pass matches none
            // of them, so those logins keep the param's defaults.
            if (TextUtils.isEmpty(appKey) || appKey.equals("cntaobao") || appKey.equals("cnhhupan")) {
                loginParam.setServerType(0);
                loginParam.setPwdType(YWPwdType.pwd);
            }
            imKit.getLoginService().login(loginParam, callback);
        }
    }

    /**
     * Handles peer-to-peer pushes and acts only on sub-type 66 messages whose custom body has
     * transparent flag 1, parsing their content as JSON. A "text" field is shown as a toast. A
     * customizeMessageType of "ifeng_token_got" passes the PrivateImageRecvReadMessageId value,
     * parsed as a long, to updateMessageReadStatus on the message's conversation.
     */
    private IYWP2PPushListener p2pPushListener = new IYWP2PPushListener() {
        @Override
        public void onPushMessage(IYWContact contact, List<YWMessage> msgs) {
            for (YWMessage message : msgs) {
                // 66: 自定义消息
                if (message.getSubType() == 66) {
                    if (message.getMessageBody() instanceof YWCustomMessageBody) {
                        YWCustomMessageBody customMsg = (YWCustomMessageBody) message.getMessageBody();
                        if (customMsg.getTransparentFlag() == 1) {
                            String customStr = customMsg.getContent();
                            JSONObject customJson;
                            String content;
                            try {
                                // The try sits inside the loop, so a JSONException from malformed
                                // content or a missing field only skips that message and the rest
                                // of the batch is still processed.
                                customJson = new JSONObject(customStr);
                                // "text" is checked first, so a message carrying both fields
                                // produces only the toast.
                                if (customJson.has("text")) {
                                    content = customJson.getString("text");
                                    IMNotificationUtils.getInstance().showToast(IfengNewsApp.getInstance().getBaseContext(),
                                            "透传消息，content = " + content);
                                } else if (customJson.has("customizeMessageType")) {
                                    String type = customJson.getString("customizeMessageType");
                                    String jsonValue;
                                    if (!TextUtils.isEmpty(type) && type.equals("ifeng_token_got")) {
                                        YWConversation conversation = imKit.getConversationService().getConversationByConversationId(message.getConversationId());
                                        jsonValue = customJson.getString("PrivateImageRecvReadMessageId");
                                        conversation.updateMessageReadStatus(
                                                conversation,
                                                Long.parseLong(jsonValue));
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Registered alongside the P2P listener, but every tribe push is ignored.
     */
    private IYWTribePushListener tribePushListener = new IYWTribePushListener() {
        @Override
        public void onPushMessage(YWTribe tribe, List<YWMessage> msgs) {
        }
    };

    class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the account on every login-state broadcast. A logged-in user with a uid
            // reruns autoLogin, which reuses or refetches credentials. Otherwise the cached IM
            // credentials are cleared before the IM session is logged out.
            if (UserAccountPrefs.getInstance().isLoggedIn() && UserAccountPrefs.getInstance().getString("uid") != null) {
                autoLogin(application);
            } else {
                clearLoginPrefs(application);
                logout();
            }
        }
    }

    /**
     * Removing each listener before adding it keeps it registered only once, even though initIMKit
     * runs again on every autoLogin.
     */
    private void registerPushListeners() {
        if (imKit != null) {
            IYWConversationService convService = imKit.getConversationService();
            convService.removeP2PPushListener(p2pPushListener);
            // 注册消息透传监听listener
            convService.addP2PPushListener(p2pPushListener);
            convService.removeTribePushListener(tribePushListener);
            convService.addTribePushListener(tribePushListener);
        }
    }

    /**
     * Logs out with a callback that ignores every outcome. imKit keeps its reference, so a later
     * login uses the same kit.
     */
    public void logout() {
        if (imKit != null) {
            imKit.getLoginService().logout(new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int errCode, String description) {

                }
            });
        }
    }
}
