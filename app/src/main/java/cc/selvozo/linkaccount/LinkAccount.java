/*
 * Drives one-tap phone-number login and its background reporting through a single shared
 * LinkAccount object. Construction starts a connectivity probe thread, a main-thread handler, a
 * worker HandlerThread, a local-broadcast receiver and two system SIM receivers, then posts the
 * first requests. Each ApiRequest flows postRequestInternal → workHandler (message 10001, HTTP
 * send) → mainHandler (message 10002) → request.onResponse with the singleton. operatorType (0
 * unknown; 1, 2, 3 select the helper from getMobileAuth, getUnicomAuth or getTelecomAuth) is
 * shared state written by the SIM receivers and the loadAuthHelpers callbacks, and read by
 * preLogin, getLoginToken and getMobileCode. Callers must call getInstance(context, key) before
 * anything else; getLoginToken and getMobileCode also need a listener, while preLogin installs a
 * no-op one if none is set.
 */
package cc.selvozo.linkaccount;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.common.Preferences;
import cc.selvozo.linkaccount.common.ResultCodes;
import cc.selvozo.linkaccount.lifecycle.ActivityStateMonitor;
import cc.selvozo.linkaccount.request.RequestHolder;
import cc.selvozo.linkaccount.request.RequestTypes;
import cc.selvozo.linkaccount.request2.ApiRequest;
import cc.selvozo.linkaccount.request2.ApiResponse;
import cc.selvozo.linkaccount.request2.HttpClient2;
import cc.selvozo.linkaccount.request2.LoginRequests;
import cc.selvozo.linkaccount.request2.RequestQueue;
import cc.selvozo.linkaccount.stats.StatsManager;
import cc.selvozo.linkaccount.token.AccessCodeEntry;
import cc.selvozo.linkaccount.token.AuthManager;
import cc.selvozo.linkaccount.token.AuthManager2;
import cc.selvozo.linkaccount.token.PreLoginManager;
import cc.selvozo.linkaccount.token.ResultDispatcher;
import cc.selvozo.linkaccount.util.AppConfig;
import cc.selvozo.linkaccount.util.LogUtils;
import cc.selvozo.linkaccount.util.ReportContentBuilder;
import cc.selvozo.linkaccount.util.ReportKeys;
import cc.selvozo.linkaccount.util.SimUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is spread across threads: networkConnected is written by the probe thread, HTTP sends run
 * on the worker looper, and responses, broadcasts and delayed runnables run on the main looper.
 */
public class LinkAccount {
    public static final String TAG = LinkAccount.class.getCanonicalName();
    /**
     * Returned unchanged by getVersion.
     */
    public static final String SDK_VERSION = "1.0.12";

    /**
     * volatile so the double-checked locking in getInstance(Context, String) never hands out a
     * reference to a half-built object.
     */
    private static volatile LinkAccount instance;

    /**
     * Order matters here: mainHandler must exist before the receivers and scheduleInitialRequest,
     * which post onto it, and workHandler must exist before reportAppKey, because
     * postRequestInternal silently drops a request while workHandler is null.
     */
    private LinkAccount(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;

        // Starts polling early so networkConnected may already be true by the time the first
        // requests are gated on it.
        waitForNetwork();

        cacheStore = RequestQueue.getInstance(this.context);
        // One permit, so only one caller at a time can inspect and poll cacheStore in
        // retryCachedRequest.
        cacheLock = new Semaphore(1);

        requestClient = new HttpClient2(this.context);

        initMainHandler();

        if (null == handlerThread) {
            // All HTTP sends run on this thread's looper through workHandler, keeping blocking
            // network calls off the main thread.
            handlerThread = new HandlerThread("SDK_WORK_THREAD");
            handlerThread.start();
            initWorkHandler(handlerThread.getLooper());
        }

        registerLoginReceiver(this.context);
        registerSimReceivers(this.context);

        // Relies on workHandler being ready; the request is sent only once Preferences.isWork
        // reports true on the worker side.
        reportAppKey();

        if (!lifecycleRegistered) {
            // The cast holds because createInstance always passes the application context.
            registerLifecycleCallbacks((Application) this.context);
        }

        // Fires 5 seconds later on the main looper.
        scheduleInitialRequest();
    }

    private static LinkAccount createInstance(Context context, String appKey) {
        // Uses the application context so the singleton never holds an Activity; the constructor
        // depends on this when it casts to Application.
        return new LinkAccount(context.getApplicationContext(), appKey);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerLifecycleCallbacks(Application app) {
        try {
            ActivityStateMonitor monitor = new ActivityStateMonitor();
            app.unregisterActivityLifecycleCallbacks(monitor);
            app.registerActivityLifecycleCallbacks(monitor);
            lifecycleRegistered = true;
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            lifecycleRegistered = false;
        }
    }

    private void registerLoginReceiver(Context context) {
        // One local receiver on MAIN_ACTION dispatches on the "code" extra; a missing extra gives
        // -1, which matches no case. Only in-process senders using LocalBroadcastManager reach it.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    switch (intent.getIntExtra("code", -1)) {
                        // Stores the pre-fetch result. If the SIM was not READY before, the auth
                        // page is told to refresh, and then the SIM is marked READY. operatorType
                        // is taken from the result only when it was unknown or differs; for
                        // example, 0 with result type 2 becomes 2, while 2 with result type 2
                        // returns early and changes nothing.
                        case ResultCodes.CODE_TOKEN_INFO:// 预取号成功
                            preLoginResult = intent.getParcelableExtra("broad_object");
                            if (preLoginResult != null) {
                                LogUtils.logInner("预取号结果数据：" + preLoginResult.toString() + ", simState:" + simState);
                                if (LinkAccount.this.simState != TelephonyManager.SIM_STATE_READY) {
                                    invalidAuthActivity();
                                }

                                LinkAccount.this.simState = TelephonyManager.SIM_STATE_READY;

                                if (operatorType == 0 || operatorType != preLoginResult.getOperatorType()) {
                                    operatorType = preLoginResult.getOperatorType();
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                            break;
                        // Codes 40203, 40204 and 40205 are forwarded to the listener as failures
                        // 10010, 10011 and 10012, all with type 1 and an empty message.
                        case 40203:
                            ResultDispatcher.notifyFailure(10010, 1, tokenListener, "");
                            break;
                        case 40204:
                            ResultDispatcher.notifyFailure(10011, 1, tokenListener, "");
                            break;
                        case 40205:
                            ResultDispatcher.notifyFailure(10012, 1, tokenListener, "");
                            break;
                        // Runs the login step of whichever helper matches operatorType; type 2
                        // needs the access code from preLoginResult. With operatorType 0 nothing
                        // happens and no callback is made.
                        case 40206:// 按当前运营商发起一键登录
                            if (operatorType == 1) {
                                getMobileAuth().login(tokenListener);
                            } else if (operatorType == 2) {
                                getUnicomAuth().requestUnicomToken(preLoginResult.getAccessCode(), tokenListener, timeout);
                            } else if (operatorType == 3) {
                                getTelecomAuth().preLoginSecondary(tokenListener, timeout);
                            }
                            break;
                        case 40207:// 一键登录返回
                            // Defaults apply when the sender omits the extras: code 10000 and type
                            // 3. Every login return is passed to notifyFailure, which receives the
                            // code and can tell the outcomes apart.
                            int code = intent.getIntExtra("broad_arg1", 10000);
                            int type = intent.getIntExtra("broad_arg2", 3);
                            String message = intent.getStringExtra("broad_object");
                            ResultDispatcher.notifyFailure(code, type, tokenListener, message);
                            break;
                        case 40212:
                            // Posts a verify log with log type 2. If the preference flags allow
                            // it, the duration timer is then started, and durationStarted keeps a
                            // second 40212 from starting it again.
                            JSONObject verifyLogBody = new JSONObject();
                            try {
                                verifyLogBody.putOpt(ReportKeys.ParamName.APP_KEY.getValue(), appKey);
                                verifyLogBody.put(ReportKeys.ParamName.LOG_TYPE.getValue(), 2);
                                ApiRequest request = LoginRequests.createVerify(LinkAccount.this.context, verifyLogBody);
                                if (!request.isDone() && !request.canRun(LinkAccount.this.context)) {
                                    postRequestInternal(request);
                                }
                            } catch (JSONException e) {
                                LogUtils.logInner(e.getMessage());
                            }
                            if (Preferences.getInstance(LinkAccount.this.context).isGalEnabled() && Preferences.getInstance(LinkAccount.this.context).shouldUpdateAppList() && !durationStarted) {
                                startDurationTimer();
                                durationStarted = true;
                            }
                            break;
                        case 40210:// 移动 AppID 和 AppKey 获取成功
                            // Sent by the worker when the cached operator IDs match this key.
                            // Passing false means nothing happens if the operator is already
                            // known.
                            loadAuthHelpers(false);
                            break;

                        case ResultCodes.CODE_LOGIN_REFRESH:// 获取App配置信息
                            // Posts a config-info request and then a config-verify request, each
                            // under its own isDone/canRun guard. Only putOpt can throw here, and a
                            // failure is reported as log code 10003 with type 3.
                            try {
                                JSONObject rqBody = new JSONObject();
                                rqBody.putOpt(ReportKeys.ParamName.APP_KEY.getValue(), appKey);
                                ApiRequest configRequest = LoginRequests.createConfigInfo(rqBody, LinkAccount.this.context);
                                if (!configRequest.isDone() && !configRequest.canRun(LinkAccount.this.context)) {
                                    postRequestInternal(configRequest);
                                }

                                JSONObject verifyBody = new JSONObject();
                                verifyBody.putOpt(ReportKeys.ParamName.APP_KEY.getValue(), appKey);
                                ApiRequest verifyRequest = LoginRequests.createConfigVerify(LinkAccount.this.context, verifyBody);
                                if (!verifyRequest.isDone() && !verifyRequest.canRun(LinkAccount.this.context)) {
                                    postRequestInternal(verifyRequest);
                                }
                            } catch (JSONException e) {
                                LogUtils.broadcastLog(10003, 3, "", e);
                            }
                            break;

                        case 40213:

                            // The 5-second delay runs this on the main looper after the broadcast.
                            // The verify log is posted first; the stale AppConfig cache is then
                            // cleared before it is restored, and that order must stay.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject rqBody = new JSONObject();
                                    try {
                                        rqBody.putOpt(ReportKeys.ParamName.APP_KEY.getValue(), appKey);
                                        rqBody.put(ReportKeys.ParamName.LOG_TYPE.getValue(), 1);
                                        ApiRequest request = LoginRequests.createVerify(LinkAccount.this.context, rqBody);
                                        if (!request.isDone() && !request.canRun(LinkAccount.this.context)) {
                                            postRequestInternal(request);
                                        }

                                        AppConfig.getInstance(LinkAccount.this.context).clearStaleCache(LinkAccount.this.context);
                                        AppConfig.getInstance(LinkAccount.this.context).restoreCache(LinkAccount.this.context);
                                    } catch (JSONException e) {
                                        LogUtils.logInner(e.getMessage());
                                    }
                                }
                            }, 5000);

                            break;

                        case ResultCodes.CODE_RESULT_DATA://二次校验accessToken
                            // Second-stage token check: the body combines the access type and
                            // token from the extras with the mobile number from the stored
                            // pre-fetch result, so preLoginResult must already be set when this
                            // code arrives.
                            JSONObject tokenBody = new JSONObject();
                            try {
                                tokenBody.putOpt(ReportKeys.ParamName.APP_KEY.getValue(), appKey);
                                String accessType = intent.getStringExtra("broad_arg1");
                                String accessToken = intent.getStringExtra("broad_object");
                                tokenBody.put(ReportKeys.ParamName.ACCESS_TYPE.getValue(), accessType);
                                tokenBody.put(ReportKeys.ParamName.ACCESS_TOKEN.getValue(), accessToken);
                                tokenBody.put(ReportKeys.ParamName.MOBILE.getValue(), preLoginResult.getMobile());
                                ApiRequest request = LoginRequests.createToken(LinkAccount.this.context, tokenBody);
                                if (!request.isDone() && !request.canRun(LinkAccount.this.context)) {
                                    postRequestInternal(request);
                                }
                            } catch (JSONException e) {
                                LogUtils.logInner(e.getMessage());
                            }
                            break;

                        case ResultCodes.CODE_CLOSE_LOGIN:
                            // Ends the pre-login phase. When the extra is true, cellular use is
                            // allowed and any call that queued itself while pre-login ran is
                            // replayed with the stored timeout. Both waiting flags are cleared
                            // afterwards either way, so each queued call is replayed at most once.
                            preLoginRunning = false;
                            if (intent.getBooleanExtra("broad_arg1", false)) {
                                Preferences.getInstance(LinkAccount.this.context).setAllowCellular(true);
                                if (loginWaiting) {
                                    getLoginToken(timeout);
                                }
                                if (mobileCodeWaiting) {
                                    getMobileCode(timeout);
                                }
                            }

                            loginWaiting = false;
                            mobileCodeWaiting = false;

                            break;

                        case 40216:
                            // Codes 40216 and 40217 only become log broadcasts 10015 and 10016,
                            // with type 3.
                            LogUtils.broadcastLog(10015, 3, "", null);
                            break;

                        case 40217:
                            LogUtils.broadcastLog(10016, 3, "", null);
                            break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("cc.linkedme.linkaccount.MAIN_ACTION");
        // Registered through LocalBroadcastManager, so it is never unregistered and lives as long
        // as the process.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    private void initWorkHandler(Looper looper) {
        // Handles only message 10001, whose obj is an ApiRequest. Whatever the request type, the
        // result is wrapped in a RequestHolder and sent back as 10002 to mainHandler, and response
        // handling always happens on the main looper.
        if (null == workHandler) {
            workHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 10001) {
                        try {
                            ApiRequest request = (ApiRequest) msg.obj;

                            // Domain-IP requests are dropped while Preferences.isWork is false;
                            // otherwise their body is replaced by the payload built from it.
                            if (RequestTypes.isDomainIp(request)) {
                                if (!Preferences.getInstance(context).isWork()) {
                                    return;
                                }

                                request.setBody(ReportContentBuilder.buildPayload(request.getBody()));
                            }

                            if (request.isReady()) {

                                // Config-info can skip the network. Unless a forced update is
                                // flagged, if the stored key and all three operator IDs are
                                // non-empty and the stored key equals this instance's key, a 40210
                                // broadcast is sent instead. The forced flag is one-shot and is
                                // reset as soon as it is seen.
                                if (RequestTypes.isConfigInfo(request)) {
                                    Preferences preferences = Preferences.getInstance(context);

                                    if (!preferences.isForceUpdateAppInfo()) {
                                        // This local shadows the field; the comparison below uses
                                        // LinkAccount.this.appKey for the instance's own key.
                                        String appKey = preferences.getAppKey();
                                        String cmAppId = preferences.getCmAppId();
                                        String cuClientId = preferences.getCuClientId();
                                        String ctAppId = preferences.getCtAppId();

                                        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(cmAppId) && !TextUtils.isEmpty(cuClientId) && !TextUtils.isEmpty(ctAppId) && LinkAccount.this.appKey.equals(appKey)) {
                                            Intent intent = new Intent();
                                            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                                            intent.putExtra("code", 40210);
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            return;
                                        }
                                    } else {
                                        preferences.setForceUpdateAppInfo(false);
                                    }
                                }

                                RequestHolder holder = new RequestHolder();
                                holder.setRequest(request);
                                // Ready requests send their URL and data with a 10-second timeout.
                                holder.setResponse(requestClient.send(request.getUrl(), request.getData(), request.getUrl(), 10000));

                                Message reply = mainHandler.obtainMessage(10002, holder);
                                mainHandler.sendMessage(reply);

                            } else {
                                RequestHolder holder = new RequestHolder();
                                holder.setRequest(request);
                                // Other requests send payload, URL and path, also with a 10-second
                                // timeout, and pass whether logging is on.
                                holder.setResponse(requestClient.send(request.getPayload(), request.getUrl(), request.getPath(), 10000, LogUtils.isEnabled()));

                                Message reply = mainHandler.obtainMessage(10002, holder);
                                mainHandler.sendMessage(reply);

                            }

                        } catch (Exception ex) {

                        }

                    }
                }
            };
        }
    }

    protected String getAppKey() {
        return appKey;
    }

    /**
     * Intent extras read by the SIM receiver: "ss" carries the state text compared with LOADED and
     * ABSENT, and "slot" carries the card slot (default 0).
     */
    private static final String SIM_STATE_EXTRA = "ss";
    private static final String STATE_LOADED = "LOADED";
    private static final String STATE_ABSENT = "ABSENT";
    private static final String SLOT_EXTRA = "slot";

    private void postRequest(ApiRequest request) {
        // Posts only when both isDone and canRun return false; the same guard appears inline at
        // every posting site.
        if (!request.isDone() && !request.canRun(context)) {
            postRequestInternal(request);
        }
    }

    private void postRequestInternal(final ApiRequest request) {
        // Requests are dropped while workHandler is null. A request goes out at once when cellular
        // is enabled in AppConfig, when the lower-cased manufacturer is not the one checked here,
        // or when the probe has already seen the network.
        if (null != workHandler) {
            if (AppConfig.getInstance(context).isCellularEnabled() || !"oppo".equals(Build.MANUFACTURER.toLowerCase()) || networkConnected) {
                Message message = workHandler.obtainMessage(10001, request);
                workHandler.sendMessage(message);
            } else {
                // Otherwise the network flag is rechecked about every 2 seconds for 6 seconds. The
                // first tick that sees it true posts the request and cancels the timer; if none
                // does, onFinish does nothing and the request is not sent.
                final CountDownTimer countDownTimer = new CountDownTimer(6000, 2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (networkConnected) {
                            Message message = workHandler.obtainMessage(10001, request);
                            workHandler.sendMessage(message);
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                countDownTimer.start();
            }
        }
    }

    private void initMainHandler() {
        // Handles only message 10002 from the worker. A null response is ignored.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10002) {
                    try {
                        RequestHolder holder = (RequestHolder) msg.obj;
                        ApiRequest request = holder.getRequest();

                        ApiResponse response = holder.getResponse();

                        if (null != response) {
                            if (response.getCode() == 200) {
                                // On HTTP 200 the request processes its own response and receives
                                // the singleton so it can act on shared state.
                                request.onResponse(response, instance);
                            } else {
                                LogUtils.log(response.getCode() + response.getErrorMessage());
                                // For domain-IP or config-info paths, a non-200 reply is reported
                                // to the listener as 10000 with type 3 and the code joined to the
                                // message, for example 500 and "err" become "500err".
                                if (request.getPath().contains(ReportKeys.UrlName.DOMAIN_IP.getValue()) || request.getPath().contains(ReportKeys.UrlName.CONFIG_INFO.getValue())) {
                                    ResultDispatcher.notifyFailure(10000, 3, tokenListener, response.getCode() + response.getErrorMessage());
                                }
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        };
    }

    private void loadAuthHelpers(boolean callback) {
        // With callback false this returns early once the operator is known. Otherwise all three
        // helpers start their pre-fetch at once with a 5-second timeout, and each result code of
        // 6666 sets operatorType to that helper's number.
        if (!callback && operatorType != 0) {
            return;
        }

        telecomAuth = PreLoginManager.getInstance(context);
        telecomAuth.preLoginDefault(new TokenResultListener() {
            @Override
            public void onSuccess(int resultType, TokenResult result, String originResult) {
                if (result.getResultCode() == 6666) {
                    operatorType = 3;
                    // With callback true, every success goes to the listener if one is set. With
                    // false, a success is forwarded only while pendingLogin is set and the flag is
                    // cleared, so only the first success among the three reaches the listener; a
                    // later success still overwrites operatorType.
                    if (callback) {
                        if (null == tokenListener) {
                            return;
                        }
                    } else {
                        if (!pendingLogin) {
                            return;
                        }
                        pendingLogin = false;

                        if (null == tokenListener) {
                            return;
                        }
                    }
                    tokenListener.onSuccess(resultType, result, originResult);
                }
            }

            @Override
            public void onFailed(int resultType, String result) {

            }
        }, 5000);

        unicomAuth = AuthManager2.getInstance(context);
        unicomAuth.requestAuthCode(new TokenResultListener() {
            @Override
            public void onSuccess(int resultType, TokenResult result, String originResult) {
                if (result.getResultCode() == 6666) {
                    operatorType = 2;
                    if (callback) {
                        if (null == tokenListener) {
                            return;
                        }
                    } else {
                        if (!pendingLogin) {
                            return;
                        }
                        pendingLogin = false;

                        if (null == tokenListener) {
                            return;
                        }
                    }
                    tokenListener.onSuccess(resultType, result, originResult);
                }
            }

            @Override
            public void onFailed(int resultType, String result) {

            }
        }, 5000);

        mobileAuth = AuthManager.getInstance(context);
        mobileAuth.preGetMobile(new TokenResultListener() {
            @Override
            public void onSuccess(int resultType, TokenResult result, String originResult) {
                if (result.getResultCode() == 6666) {
                    operatorType = 1;
                    if (callback) {
                        if (null == tokenListener) {
                            return;
                        }
                    } else {
                        if (!pendingLogin) {
                            return;
                        }
                        pendingLogin = false;

                        if (null == tokenListener) {
                            return;
                        }
                    }
                    tokenListener.onSuccess(resultType, result, originResult);

                }
            }

            @Override
            public void onFailed(int resultType, String result) {
                // A failure from this helper can still pin the operator: text containing the first
                // marker string gives 2, the second gives 3, and any other text leaves
                // operatorType unchanged.
                if (result.contains("联通")) {
                    operatorType = 2;
                } else if (result.contains("电信")) {
                    operatorType = 3;
                }
            }
        }, 5000);
    }

    private Context context;
    private String appKey;
    private boolean lifecycleRegistered = false;
    private boolean preLoginRunning = false;
    private boolean pendingLogin = false;
    private boolean loginWaiting = false;
    private boolean mobileCodeWaiting = false;
    /**
     * -1 means the SIM receivers are not registered yet; 0 marks a SIM change in progress; READY
     * is set once a pre-fetch succeeds.
     */
    private int simState = -1;
    /**
     * Set to true only by the probe threads.
     */
    private boolean networkConnected = false;
    /**
     * Maps slot id to whether that card reported LOADED; used to wait for both cards on dual-SIM
     * devices.
     */
    private Map<Integer, Boolean> simCardStates = new ConcurrentHashMap<>();
    /**
     * The first default-data broadcast is only recorded; later ones trigger operator re-detection.
     */
    private boolean simFirstChange = false;
    /**
     * True from a non-LOADED SIM broadcast until the operator is re-read, and it keeps the
     * default-data receiver from re-detecting at the same time.
     */
    private boolean simChanging = false;

    private RequestQueue cacheStore;
    private Semaphore cacheLock;

    private void registerSimReceivers(Context context) {
        // Runs once: after this the field holds a real SIM state, which is never -1.
        if (this.simState != -1) {
            return;
        }

        this.simState = 0;
        this.simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();

        // The local simState below shadows the field, which is reached as
        // LinkAccount.this.simState.
        BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("android.intent.action.SIM_STATE_CHANGED")) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    int simState = tm.getSimState();
                    String stateExtra = intent.getStringExtra(SIM_STATE_EXTRA);
                    int slotId = intent.getIntExtra(SLOT_EXTRA, 0);
                    LogUtils.logInner("sim 卡监听结果：" + simState + ", stateExtra:" + stateExtra + ", slotId:" + slotId + ",extra:" + intent.getExtras());

                    // A LOADED broadcast while the SIM is already READY is ignored. Any other
                    // state marks the slot false and resets the operator (ABSENT also clears every
                    // slot). LOADED marks the slot true and re-detects the operator.
                    if (!STATE_LOADED.equals(stateExtra) || LinkAccount.this.simState != TelephonyManager.SIM_STATE_READY) {
                        simChanging = true;

                        if (!STATE_LOADED.equals(stateExtra)) {

                            if (STATE_ABSENT.equals(stateExtra)) {
                                simCardStates.clear();
                            }

                            operatorType = 0;
                            LinkAccount.this.simState = 0;

                            simCardStates.put(slotId, false);
                        } else {
                            LogUtils.logInner("sim 卡监听结果：" + simState + ", simCardStateMap:" + simCardStates.toString());
                            if (STATE_LOADED.equals(stateExtra)) {
                                simCardStates.put(slotId, true);

                                LogUtils.logInner("sim 卡监听结果：" + simState + ", simCardStateMap.size():" + simCardStates.size());
                                // 双卡时两张卡都加载完成后才继续
                                if (simCardStates.size() == 2) {
                                    Iterator<Map.Entry<Integer, Boolean>> iterator = simCardStates.entrySet().iterator();
                                    Map.Entry<Integer, Boolean> entryA = iterator.next();
                                    Map.Entry<Integer, Boolean> entryB = iterator.next();

                                    if (!entryA.getValue() || !entryB.getValue()) {
                                        return;
                                    }
                                }

                                operatorType = SimUtils.getSimOperatorType(context);
                                simChanging = false;

                                // Callback true, so a helper success reaches the listener even
                                // without a pending pre-login.
                                loadAuthHelpers(true);

                            }

                        }

                    }
                }
            }
        };

        BroadcastReceiver defaultDataSubscriptionChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // From Android O on, the overall and per-slot states for slots 0 and 1 are only
                // logged.
                if (intent.getAction().equals("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        int simState = tm.getSimState();
                        int simStateA = tm.getSimState(0);
                        int simStateB = tm.getSimState(1);
                        LogUtils.logInner("sim 卡监听结果：" + simState + ", tm.getSimState(0):" + simStateA + ", tm.getSimState(1):" + simStateB);
                    }

                    if (!simFirstChange) {
                        simFirstChange = true;
                    } else {
                        // Skipped during a SIM change, which the SIM receiver handles. Otherwise
                        // the operator is reset and re-read, and helpers reload after 2 seconds.
                        // If networkConnected is already true, the extra probe thread ends without
                        // probing.
                        if (!simChanging) {
                            operatorType = 0;

                            waitForNetwork();

                            operatorType = SimUtils.getSimOperatorType(context);
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadAuthHelpers(true);
                                }
                            }, 2000);
                        }
                    }
                }
            }
        };

        IntentFilter simStateFilter = new IntentFilter();
        simStateFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        // System broadcasts, so these use the context's registerReceiver rather than
        // LocalBroadcastManager.
        context.registerReceiver(simStateReceiver, simStateFilter);

        IntentFilter defaultDataSubscriptionChangedFilter = new IntentFilter();
        defaultDataSubscriptionChangedFilter.addAction("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
        context.registerReceiver(defaultDataSubscriptionChangedReceiver, defaultDataSubscriptionChangedFilter);
    }

    private void waitForNetwork() {
        // Loops until networkConnected is true: each try opens the probe URL with a 500 ms connect
        // timeout, counts HTTP 200 as connected, logs any error, then sleeps 500 ms. The loop has
        // no other exit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!networkConnected) {
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL("https://connectivity-check.example/");
                        connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                        connection.setConnectTimeout(500);
                        if (connection.getResponseCode() == 200) {
                            networkConnected = true;
                        }
                    } catch (Throwable e) {
                        LogUtils.logInnerError(e);
                    } finally {
                        if (null != connection) {
                            connection.disconnect();
                        }
                    }

                    LogUtils.logInner("networkConnected is " + networkConnected);

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        LogUtils.logInnerError(e);
                    }
                }
            }
        }).start();
    }

    private void scheduleInitialRequest() {
        // After 5 seconds AppConfig is refreshed first, and then a gal request with an empty body
        // is posted.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppConfig.getInstance(LinkAccount.this.context).refresh();

                ApiRequest request = LoginRequests.createGal(new JSONObject(), context);
                if (!request.isDone() && !request.canRun(LinkAccount.this.context)) {
                    postRequestInternal(request);
                }
            }
        }, 5000);
    }

    private boolean prepareOppoNetwork() {
        // Returns true at once for other manufacturers or when anything throws. For the checked
        // manufacturer it returns true only when AppConfig disables cellular or preferences
        // already allow it. Example: config on and preference off gives false, and preLogin then
        // waits 5 seconds.
        try {
            if ("oppo".equals(Build.MANUFACTURER.toLowerCase())) {
                Preferences preferences = Preferences.getInstance(context);
                boolean allowCellular = AppConfig.getInstance(context).isCellularEnabled();
                // Needs the phone permission and CHANGE_WIFI_STATE. Wi-Fi is dropped so the probe
                // below runs without it.
                if (allowCellular && SimUtils.hasPhonePermission(context) && !preferences.isAllowCellular() && (context.checkCallingOrSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)) {
                    final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    wifiManager.disconnect();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpURLConnection connection = null;
                            try {
                                URL url = new URL("https://connectivity-check.example/");
                                connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                                // The return value is computed before this probe finishes. A 200
                                // sets allowCellular on the main looper, and Wi-Fi is always
                                // reassociated in finally, whether the probe succeeded or failed.
                                int code = connection.getResponseCode();
                                if (code == 200) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Preferences.getInstance(context).setAllowCellular(true);
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                LogUtils.logInnerError(e);
                            } finally {
                                if (null != connection) {
                                    connection.disconnect();
                                }
                                wifiManager.reassociate();
                            }

                        }
                    }).start();

                }

                return !allowCellular || preferences.isAllowCellular();
            }

        } catch (Exception e) {
            LogUtils.logInnerError(e);
        }

        return true;
    }

    private Handler workHandler;
    private Handler mainHandler;
    private HandlerThread handlerThread;

    /**
     * 发起预登录请求所使用的超时时间
     */
    private int timeout = 5000;

    /**
     * 当前SIM卡所属运营商
     */
    private int operatorType = 0;

    /**
     * Null whenever no upload is pending, because its task clears it after firing.
     */
    private Timer durationTimer;

    private boolean durationStarted;

    private HttpClient2 requestClient;

    private TokenResultListener tokenListener;

    /**
     * Set by the CODE_TOKEN_INFO broadcast; its presence is what tells getLoginToken and
     * getMobileCode that pre-fetch has finished.
     */
    private AccessCodeEntry preLoginResult;

    private AuthUIConfig uiConfig;

    private PreLoginManager telecomAuth;

    private AuthManager2 unicomAuth;

    private AuthManager mobileAuth;

    public Context getApplicationContext() {
        return context;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static LinkAccount getInstance() {
        // Before initialization this logs code 10001 and returns null, so callers that chain on
        // the result, such as closeLoadingView, need prior initialization.
        if (instance == null) {
            LogUtils.logWithCode(10001, "", null);
        }
        return instance;
    }

    /**
     * 初始化接口
     *
     * @param context 上下文
     * @param key     应用 key
     * @return LinkAccount 实例
     */
    public static LinkAccount getInstance(Context context, String key) {
        // An empty or null key broadcasts 10003 and returns null without creating anything.
        if (TextUtils.isEmpty(key)) {
            LogUtils.broadcastLog(10003, 3, "LinkAccount Key 不可为空", null);
            return null;
        }

        if (instance == null) {
            synchronized (LinkAccount.class) {
                if (instance == null) {
                    instance = createInstance(context, key);
                }
            }
        }

        // The key is used only on first creation. A later call with key "B" after "A" returns the
        // same "A" instance but switches it to the new application context.
        instance.context = context.getApplicationContext();

        return instance;
    }

    /**
     * 设置一键登录回调接口
     *
     * @param listener 回调接口，详情见 {@link TokenResultListener}
     */
    public void setTokenResultListener(TokenResultListener listener) {
        // A null listener is rejected with log 10008 and the previous listener is kept.
        if (null == listener) {
            LogUtils.logWithCode(10008, "", null);
            return;
        }

        tokenListener = listener;
    }

    /**
     * 设置 Debug 模式
     *
     * @param debug true or false
     */
    public void setDebug(boolean debug) {
        // Switches both this SDK's logging and the auth library's debug mode.
        LogUtils.setEnabled(debug);
        AuthnHelper.setDebugMode(debug);
    }

    /**
     * 预取号接口
     *
     * @param timeout 超时时间
     */
    public void preLogin(int timeout) {
        // Scene 0 lets the prerequisite check install a no-op listener.
        if (!checkPrerequisites(0)) {
            return;
        }

        // True means operator discovery was just started and will report through pendingLogin, so
        // this call stops here.
        if (checkOperatorReady()) {
            return;
        }

        // Rounded into one of three buckets; see mapTimeout.
        this.timeout = mapTimeout(timeout);

        if (prepareOppoNetwork()) {
            preLoginRunning = true;
            runPreLogin();
        } else {
            LogUtils.logInner("oppo 手机未连接移动网络，延迟预登录");
            // After the 5-second countdown the pre-login runs whether or not cellular was enabled
            // meanwhile.
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    preLoginRunning = true;
                    runPreLogin();

                }
            }.start();

        }

    }

    private boolean checkPrerequisites(int scene) {
        // Checks run in order (SIM ready, mobile data on, network connected), and each failure
        // broadcasts its own code (10015, 10019, 10018) with type 3.
        if (!SimUtils.isSimReady(context)) {
            LogUtils.broadcastLog(10015, 3, "", null);
            return false;
        }

        if (!SimUtils.isDataEnabled(context)) {
            LogUtils.broadcastLog(10019, 3, "", null);
            return false;
        }

        if (!SimUtils.isNetworkConnected(context)) {
            LogUtils.broadcastLog(10018, 3, "", null);
            return false;
        }

        // Only scene 0 installs a do-nothing listener; scenes 1 and 2 fail with 10008 when no
        // listener is set.
        if (null == tokenListener) {
            if (scene == 0) {
                tokenListener = new TokenResultListener() {
                    @Override
                    public void onSuccess(int resultType, TokenResult tokenResult, String originResult) {
                    }

                    @Override
                    public void onFailed(int resultType, String result) {
                    }
                };
            } else {
                LogUtils.logWithCode(10008, "", null);
                return false;
            }
        }
        return true;
    }

    public void useDefaultAuthActivity(boolean enabled) {
        // Read by getLoginToken to choose between the auth activity and the direct login
        // broadcast.
        Preferences.getInstance(context).setUseDefaultAuthActivity(enabled);
    }

    /**
     * 一键登录接口
     *
     * @param timeout 超时时间
     */
    public void getLoginToken(int timeout) {
        // Scene 1 needs a listener already set.
        if (!checkPrerequisites(1)) {
            return;
        }

        this.timeout = mapTimeout(timeout);

        // While pre-login or operator discovery is pending, the call is only queued; the
        // CODE_CLOSE_LOGIN broadcast replays it.
        if (preLoginRunning || pendingLogin) {
            loginWaiting = true;
            return;
        }

        if (preLoginResult != null) {
            if (operatorType == 0) {
                LogUtils.log("无法确定当前运营商");
                ResultDispatcher.notifyFailure(10006, 1, tokenListener, "无法确定当前运营商");
            } else {
                // With isCacheWhite on and the default activity off, a 40206 broadcast makes this
                // class's receiver log in directly without UI. Otherwise LoginAuthActivity is
                // started in a new task, which a non-Activity context requires.
                if (Preferences.getInstance(context).isCacheWhite() && !Preferences.getInstance(context).isUseDefaultAuthActivity()) {
                    Intent intent = new Intent();
                    intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                    intent.putExtra("code", 40206);
                    LocalBroadcastManager.getInstance(getInstance().getApplicationContext()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(context, LoginAuthActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("mobile", preLoginResult.getMobile());
                    intent.putExtra("operatorType", preLoginResult.getOperatorType());
                    context.startActivity(intent);
                }
            }
        } else {
            // With no pre-fetch result yet, the request queues itself and starts pre-login with
            // the raw timeout, which preLogin maps again.
            loginWaiting = true;
            preLogin(timeout);
        }
    }

    /**
     * @param timeout 超时时间
     */
    public void getMobileCode(int timeout) {
        // Scene 2 needs a listener already set.
        if (!checkPrerequisites(2)) {
            return;
        }

        this.timeout = mapTimeout(timeout);

        // Waits only on a running pre-login, not on pendingLogin as getLoginToken does.
        if (preLoginRunning) {
            mobileCodeWaiting = true;
            return;
        }

        // Without a pre-fetch result this fails with 10011 and type 2.
        if (preLoginResult == null) {
            ResultDispatcher.notifyFailure(10011, 2, tokenListener, "");
            return;
        }

        // Each operator uses its own helper call; an unknown operator fails with 10007 and type 2.
        if (operatorType == 3) {
            getTelecomAuth().preLoginTertiary(tokenListener, timeout);
        } else if (operatorType == 1) {
            getMobileAuth().authenticate(tokenListener);
        } else if (operatorType == 2) {
            getUnicomAuth().requestNumberAuth(tokenListener, timeout);
        } else {
            LogUtils.log("无法确定当前运营商");
            ResultDispatcher.notifyFailure(10007, 2, tokenListener, "无法确定当前运营商");
        }
    }

    /**
     * 自定义授权页配置文件
     *
     * @param uiConfig 授权页配置文件，详情见 {@link AuthUIConfig}
     */
    public void setAuthUIConfig(AuthUIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    protected AuthUIConfig getAuthUIConfig() {
        // Built lazily with default settings, so callers never get null.
        if (null == uiConfig) {
            uiConfig = new AuthUIConfig.Builder().create();
        }

        return uiConfig;
    }

    /**
     * 返回 SDK 版本号
     *
     * @return SDK 版本号
     */
    public String getVersion() {
        return SDK_VERSION;
    }

    public void closeLoadingView() {
        Intent intent = new Intent();
        // Uses LOGIN_ACTION, not the MAIN_ACTION handled here, so this class's receiver never sees
        // these broadcasts.
        intent.setAction("cc.linkedme.linkaccount.LOGIN_ACTION");
        intent.putExtra("code", 40208);
        Context ctx = getInstance().getApplicationContext();
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public void quitAuthActivity() {
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.LOGIN_ACTION");
        intent.putExtra("code", 40202);
        Context ctx = getInstance().getApplicationContext();
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public void invalidAuthActivity() {
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.LOGIN_ACTION");
        // Reads preLoginResult, so it must be set; the CODE_TOKEN_INFO path calls this only after
        // storing a non-null result.
        intent.putExtra("mobile", preLoginResult.getMobile());
        intent.putExtra("operatorType", preLoginResult.getOperatorType());
        intent.putExtra("code", 40218);
        Context ctx = getInstance().getApplicationContext();
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    private int mapTimeout(int timeout) {
        int mapped = timeout;
        // Buckets: below 2000 gives 2000, 2000 to 8000 gives 5000, above 8000 gives 8000.
        // Examples: 1500 gives 2000, 8000 gives 5000, 9000 gives 8000. Because stored values are
        // mapped again on replay, a stored 2000 comes back as 5000.
        if (timeout < 2000) {
            mapped = 2000;
        } else if (timeout <= 8000) {
            mapped = 5000;
        } else {
            mapped = 8000;
        }
        return mapped;
    }

    private void runPreLogin() {
        // Starts discovery only while the operator is unknown.
        loadAuthHelpers(false);
        switch (operatorType) {
            case 0:
                // With the operator still unknown, the first helper success is forwarded through
                // pendingLogin, and after 5 seconds a still-unknown operator fails with 10005 and
                // type 0.
                pendingLogin = true;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (operatorType == 0) {
                            LogUtils.log("无法确定当前运营商");
                            ResultDispatcher.notifyFailure(10005, 0, tokenListener, "无法确定当前运营商");
                        }
                    }
                }, 5000);
                return;
            case 1:
                // With a known operator, only that helper's pre-fetch runs, with the stored
                // timeout, and it reports straight to the listener.
                getMobileAuth().preGetMobile(tokenListener, timeout);
                return;
            case 2:
                getUnicomAuth().requestAuthCode(tokenListener, timeout);
                return;
            case 3:
                getTelecomAuth().preLoginDefault(tokenListener, timeout);
                return;
            default:
                return;
        }
    }

    private PreLoginManager getTelecomAuth() {
        // loadAuthHelpers also assigns these fields, so these getters return whichever instance it
        // last set.
        if (null == telecomAuth) {
            telecomAuth = PreLoginManager.getInstance(context);
        }
        return telecomAuth;
    }

    private AuthManager getMobileAuth() {
        if (null == mobileAuth) {
            mobileAuth = AuthManager.getInstance(context);
        }
        return mobileAuth;
    }

    private AuthManager2 getUnicomAuth() {
        if (null == unicomAuth) {
            unicomAuth = AuthManager2.getInstance(context);
        }
        return unicomAuth;
    }

    // 重试缓存的任务
    private void retryCachedRequest() {
        try {
            // The permit is released before posting, so the lock is not held during posting. A
            // polled null is removed from the queue, and any exception, including an interrupt
            // while acquiring, is only logged.
            cacheLock.acquire();
            if (cacheStore.size() > 0) {
                ApiRequest request = cacheStore.poll();
                cacheLock.release();

                if (request != null) {
                    postRequestInternal(request);
                } else {
                    cacheStore.remove(null);
                }
            } else {
                cacheLock.release();
            }
        } catch (Exception e) {
            LogUtils.logInner(e.getMessage());
        }
    }

    private boolean checkOperatorReady() {
        // Returns false only when preferences hold an app key and the operator is known;
        // pendingLogin is then cleared and pre-login goes on.
        if (!TextUtils.isEmpty(Preferences.getInstance(context).getAppKey())) {
            if (operatorType != 0) {
                pendingLogin = false;
                return false;
            }
        }

        // Otherwise discovery starts with pendingLogin set, and after 5 seconds a still-unknown
        // operator fails with 10005 and type 0.
        pendingLogin = true;

        loadAuthHelpers(false);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (operatorType == 0) {
                    LogUtils.log("无法确定当前运营商");
                    ResultDispatcher.notifyFailure(10005, 0, tokenListener, "无法确定当前运营商，请延迟预取号");
                }
            }
        }, 5000);

        return true;
    }

    private void startDurationTimer() {
        // Posts a verify log with log type 0 before scheduling any upload.
        JSONObject rqBody = new JSONObject();
        try {
            rqBody.putOpt(ReportKeys.ParamName.APP_KEY.getValue(), appKey);
            rqBody.put(ReportKeys.ParamName.LOG_TYPE.getValue(), 0);
            ApiRequest request = LoginRequests.createVerify(context, rqBody);
            if (!request.isDone() && !request.canRun(context)) {
                postRequestInternal(request);
            }
        } catch (JSONException e) {
            LogUtils.logInner(e.getMessage());
        }

        Preferences pref = Preferences.getInstance(context);
        // Only when isDurationEnabled is false: a duration of 0 uploads stats at once; a positive
        // one schedules a single upload after that many minutes, for example 3 gives 180000 ms,
        // unless one is already pending. A negative duration does nothing.
        if (!pref.isDurationEnabled()) {
            int duration = pref.getDuration();

            if (0 == duration) {
                StatsManager.getInstance().upload();
            } else if (duration > 0 && durationTimer == null) {
                LogUtils.logInner("durationTimer is created");
                durationTimer = new Timer();
                durationTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        StatsManager.getInstance().upload();
                        // Cleared after firing so a later call can schedule another upload.
                        durationTimer = null;
                    }
                }, TimeUnit.MINUTES.toMillis(duration));
            }

        }

    }

    private void reportAppKey() {
        // The domain-IP request carries only the app key; the worker rewrites its body and sends
        // it only while Preferences.isWork is true.
        JSONObject rqBody = new JSONObject();
        try {
            rqBody.putOpt(ReportKeys.ParamName.APP_KEY.getValue(), appKey);
            ApiRequest request = LoginRequests.createDomainIp(rqBody, context);
            if (!request.isDone() && !request.canRun(context)) {
                postRequestInternal(request);
            }
        } catch (JSONException e) {
            LogUtils.broadcastLog(10003, 3, "", e);
        }
    }
}
