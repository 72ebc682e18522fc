/*
 * Collects a network or video error report and uploads it as JSON. The two static starters put an
 * action, a request start time, an optional DNS-failure flag and a serialized NetworkEnvBean into
 * an intent and start this service. onHandleIntent then runs on the IntentService worker thread
 * and sends each intent to uploadNetError or uploadVideoError by its action. Those methods check
 * the network and pick a throttle based on whether the uid is whitelisted. Each throttle can queue
 * an error send and a ping send through sendEnvInfoAsync, which builds the bean off the worker
 * thread, fills device, network and timing fields, runs the ping, DNS and traceroute probes for
 * ping messages, and posts the result. Both actions share the same last-sent times and interval
 * keys in preferences.
 */
package com.tortemex.news2.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.nettool.NetworkEnvBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import unnamed.BackgroundExecutor;
import unnamed.DeviceUtil2;
import unnamed.DnsTool;
import unnamed.HttpClientManager;
import com.google.gson.Gson;
import unnamed.LogUtil;
import unnamed.IfengLogger;
import unnamed.PreferenceUtil;
import unnamed.NetworkUtils;
import unnamed.PingTask;
import unnamed.TracerouteTool;
import unnamed.UserAccountPrefs;

@NBSInstrumented
public class LocalService extends IntentService {
    /**
     * Application context used by fillEnvInfo to get the device id, app version and the telephony
     * and connectivity services.
     */
    private Context context;

    /**
     * Relies on IfengNewsApp.getInstance() returning the running application at the moment the
     * system constructs the service.
     */
    public LocalService() {
        super("LocalService");
        // The application context is taken in the constructor, so the service does not depend on
        // its own context being attached.
        context = IfengNewsApp.getInstance().getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The IntentService default returns null, so no client can bind. Work arrives through
        // startService, as the two static starters below do.
        return super.onBind(intent);
    }

    //====以下两个public的方法用于启动本服务
    //上传网络错误信息
    public static void startUploadNetError(Context pContext, long pRequestStartTime, NetworkEnvBean pNetworkEnvBean, Boolean pIsDnsFailed) {
        //启动本服务，进行发送log数据
        Intent t_Intent = new Intent();
        // An explicit class, so the intent is delivered to this service no matter which action it
        // carries.
        t_Intent.setClass(pContext, LocalService.class);

        // fillEnvInfo subtracts this from the time it finishes filling. For example, a start of
        // 1000 and a finish of 4500 give a total time of "3500".
        t_Intent.putExtra(":request_start_time", pRequestStartTime);
        // When true, fillEnvInfo marks the message as type "1" and skips the ping, DNS and
        // traceroute probes, even on the ping stream.
        t_Intent.putExtra(":dns_resolve_fail", pIsDnsFailed);

        Bundle t_bundle = new Bundle();
        // Stored under the net-error key, which buildNetworkEnvBean reads back only for the
        // net-error action.
        t_bundle.putSerializable(":net_err_info", pNetworkEnvBean);
        t_Intent.putExtras(t_bundle);

        // The action picks the branch in onHandleIntent and the extras key in buildNetworkEnvBean,
        // so the two must stay paired.
        t_Intent.setAction("ifeng.news.service.ACTION_UPLOAD_NET_ERROR_ENV_INFO");

        // IntentService queues each started intent and handles them one at a time on its worker
        // thread.
        pContext.startService(t_Intent);
    }

    //上传视频错误信息
    public static void startUploadVideoError(Context pContext, long pRequestStartTime, NetworkEnvBean pNetworkEnvBean) {
        //启动本服务，进行发送log数据
        Intent t_Intent = new Intent();
        t_Intent.setClass(pContext, LocalService.class);

        // No DNS flag is added here, so buildNetworkEnvBean reads the default false for video
        // errors.
        t_Intent.putExtra(":request_start_time", pRequestStartTime);

        Bundle t_bundle = new Bundle();
        // Read twice: by getVideoErrType to choose the route, and by buildNetworkEnvBean to fill
        // and post the report.
        t_bundle.putSerializable(":video_err_info", pNetworkEnvBean);
        t_Intent.putExtras(t_bundle);

        t_Intent.setAction("ifeng.news.service.ACTION_UPLOAD_VIDEO_ERROR_ENV_INFO");

        pContext.startService(t_Intent);
    }

    /**
     * @param pIntent To check data from
     */
    //是否要进行服务器上传处理--分发
    @Override
    protected void onHandleIntent(Intent pIntent) {
        // A null intent or an unrecognized action is ignored without touching any throttle state.
        if (pIntent != null) {
            //网络错误
            if ("ifeng.news.service.ACTION_UPLOAD_NET_ERROR_ENV_INFO".equals(pIntent.getAction())) {
                //判断网络错误是否该上传
                uploadNetError(pIntent);
            } else if ("ifeng.news.service.ACTION_UPLOAD_VIDEO_ERROR_ENV_INFO".equals(pIntent.getAction())) {
                //判断视频错误是否该上传
                uploadVideoError(pIntent);
            }
        }
    }

    //网络错误
    private void uploadNetError(Intent pIntent) {
        //网络条件不满足时不上传
        if (false == NetworkUtils.isNetworkUsable()) {
            // Returning here writes no timestamp, so the next error after the network comes back
            // can still be sent at once.
            return;
        }

        if (pIntent == null) {
            return;
        }

        //判断客户端ID是否在白名单中，如果不在，一律按照点播错误处理
        if (false == isUidInWhitelist()) {
            // Clients outside the whitelist use the longer default video intervals, even for net
            // errors.
            uploadVideoErrorThrottled(pIntent);
        } else {
            uploadNetErrorThrottled(pIntent);
        }

    }

    //视频错误
    private void uploadVideoError(Intent pIntent) {
        //网络条件不满足时不上传
        if (false == NetworkUtils.isNetworkUsable()) {
            return;
        }

        if (pIntent == null) {
            return;
        }

        // "10003" is throttled just like a net error. "10002" is sent at once as ping data, with
        // no throttling. Any other type, including the default "10001" when no bean is present, is
        // dropped.
        switch (getVideoErrType(pIntent)) {
            case "10003":
                if (false == isUidInWhitelist()) {
                    uploadVideoErrorThrottled(pIntent);
                } else {
                    uploadNetErrorThrottled(pIntent);
                }
                break;
            case "10002":
                // This path reads and writes no timestamps, so these ping sends neither wait for
                // nor delay the throttled streams.
                sendEnvInfoAsync(pIntent, false);
                break;
            default:
                break;
        }

    }

    /**
     * Throttles two separate streams, error uploads and ping uploads, each with its own interval
     * and last-sent time. A stored interval of 0 falls back to the default. For example, 120 means
     * 120000 ms must pass. A last time of 0 means never sent.
     */
    private void uploadVideoErrorThrottled(Intent pIntent) {
        //客户端ID不在白名单中时使用

        long t_ErrorTime = PreferenceUtil.getLastErrorUploadTime();
        // The interval is stored in seconds and multiplied by 1000 below. The default here is 120
        // when the key is absent.
        int delay = PreferenceUtil.getInt(IfengNewsApp.getInstance(), PreferenceUtil.ERROR_INTERVAL_KEY, 120);
        if (delay == 0) {
            delay = 120;
        }
        // 判断上次发送状态
        if (t_ErrorTime == 0 || (System.currentTimeMillis() - t_ErrorTime) > delay * 1000L) {

            //错误信息上传
            sendEnvInfoAsync(pIntent, true);

            // The timestamp is written when the send is queued, not when it succeeds, so a failed
            // upload still starts the wait.
            PreferenceUtil.setLastErrorUploadTime(System.currentTimeMillis());
        }

        // The ping stream is checked independently. If the error was just sent but the last ping
        // is 400 s old, a 300 s interval still lets the ping go.
        long t_PingTime = PreferenceUtil.getLastPingUploadTime();
        delay = PreferenceUtil.getInt(IfengNewsApp.getInstance(), PreferenceUtil.PING_INTERVAL_KEY, 300);
        if (delay == 0) {
            delay = 300;
        }
        // The comparison is strict. With 300 s, a gap of 301000 ms sends, but a gap of exactly
        // 300000 ms waits.
        if (t_PingTime == 0 || (System.currentTimeMillis() - t_PingTime) > delay * 1000L) {

            //Ping信息上传
            sendEnvInfoAsync(pIntent, false);

            PreferenceUtil.setLastPingUploadTime(System.currentTimeMillis());
        }
    }

    /**
     * Whitelisted clients use their own interval keys. A stored 0 falls back to 120 seconds, not
     * to the default of 300 that getInt uses when the key is absent.
     */
    private void uploadNetErrorThrottled(Intent pIntent) {
        //客户端ID在白名单中时使用
        long t_ErrorTime = PreferenceUtil.getLastErrorUploadTime();
        // Uses the whitelist keys but the same last-sent times as the other throttle, so switching
        // whitelist status does not reset the waits.
        int delay = PreferenceUtil.getInt(IfengNewsApp.getInstance(), PreferenceUtil.WHITELIST_ERROR_INTERVAL_KEY, 300);
        if (delay == 0) {
            delay = 120;
        }

        //判断上次发送状态
        if (t_ErrorTime == 0 || (System.currentTimeMillis() - t_ErrorTime) > delay * 1000L) {
            //错误信息上传
            sendEnvInfoAsync(pIntent, true);
            PreferenceUtil.setLastErrorUploadTime(System.currentTimeMillis());
        }

        long t_PingTime = PreferenceUtil.getLastPingUploadTime();
        delay = PreferenceUtil.getInt(IfengNewsApp.getInstance(), PreferenceUtil.WHITELIST_PING_INTERVAL_KEY, 300);
        if (delay == 0) {
            delay = 120;
        }
        if (t_PingTime == 0 || (System.currentTimeMillis() - t_PingTime) > delay * 1000L) {

            //Ping信息上传
            sendEnvInfoAsync(pIntent, false);

            PreferenceUtil.setLastPingUploadTime(System.currentTimeMillis());
        }
    }

    //异步发送
    private void sendEnvInfoAsync(final Intent pIntent, final boolean shouldUploadError) {
        // A null intent queues nothing. Timestamps set by the callers are still written, because
        // they write them before this check matters.
        if (null != pIntent) {
            // Runs off the handler thread, because filling the data does DNS lookups, ping and
            // traceroute, which block.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Build and post run in one task, so the post only happens after every
                    // blocking probe in fillEnvInfo has returned.
                    NetworkEnvBean t_NetworkEnvBean = buildNetworkEnvBean(pIntent, pIntent.getAction(), shouldUploadError);
                    postEnvInfo(t_NetworkEnvBean);
                }
            }
            );
        }
    }

    //构建NetworkEnvBean
    private NetworkEnvBean buildNetworkEnvBean(Intent pIntent, String pIntentAction, Boolean pShouldUploadError) {
        // Returns null when the network is unusable or the extras are missing. postEnvInfo then
        // skips the upload.
        NetworkEnvBean t_NetworkEnvBean = null;

        // Checked again on the executor thread, because the network can drop between queueing and
        // running.
        if (false == NetworkUtils.isNetworkUsable()) {
            return t_NetworkEnvBean;
        }

        if (null == pIntent) {
            return t_NetworkEnvBean;
        }

        if (null == pIntent.getExtras()) {
            return t_NetworkEnvBean;
        }

        //和服务有关的部分
        long t_RequestStartTime;
        Boolean t_IsDnsFail;
        // Both fall back to defaults, 0 and false, when absent. The video-error intent never
        // carries the DNS flag.
        t_RequestStartTime = pIntent.getLongExtra(":request_start_time", 0L);
        t_IsDnsFail = pIntent.getBooleanExtra(":dns_resolve_fail", Boolean.FALSE);

        Bundle t_Bundle = pIntent.getExtras();

        //网络错误
        if (pIntentAction.equals("ifeng.news.service.ACTION_UPLOAD_NET_ERROR_ENV_INFO")) {
            // The extras key depends on the action. A bean stored under the other key is not
            // found, and the result stays null.
            t_NetworkEnvBean = (NetworkEnvBean) t_Bundle.getSerializable(":net_err_info");
        }
        //视频错误
        else if (pIntentAction.equals("ifeng.news.service.ACTION_UPLOAD_VIDEO_ERROR_ENV_INFO")) {
            t_NetworkEnvBean = (NetworkEnvBean) t_Bundle.getSerializable(":video_err_info");
        }

        // fillEnvInfo returns early for a null bean, so an unmatched action makes this method
        // return null, and postEnvInfo skips the upload.
        fillEnvInfo(context, t_NetworkEnvBean, t_RequestStartTime, t_IsDnsFail, pShouldUploadError);

        return t_NetworkEnvBean;
    }

    //获取视频错误类型
    private String getVideoErrType(Intent pIntent) {
        String t_VideoErrType = "10001";
        if (null != pIntent) {
            Bundle t_Bundle = pIntent.getExtras();
            if (null != t_Bundle) {
                NetworkEnvBean t_NetworkEnvBean = (NetworkEnvBean) t_Bundle.getSerializable(":video_err_info");
                if (null != t_NetworkEnvBean) {
                    t_VideoErrType = t_NetworkEnvBean.getVideoErrType();
                }

            }
        }

        return t_VideoErrType;

    }

    /**
     * 填充网络错误相关信息
     *
     * @param pRequestStartTime 本次请求发起的时刻
     */
    private void fillEnvInfo(
            Context pContext,
            NetworkEnvBean pNetworkEnvBean,
            long pRequestStartTime,
            Boolean pIsDnsFail,
            Boolean pShouldUploadError) {

        //必要的检查
        if (null == pContext || null == pNetworkEnvBean) {
            return;
        }

        //==错误发生时间，错误发生时刻(以距离 January 1, 1970 00:00:00.000 的毫秒数表示)
        pNetworkEnvBean.setErrTime(String.valueOf(System.currentTimeMillis()));

        //==唯一标识 客户端生成的唯一标识id
        String t_DevId = DeviceUtil2.getDeviceId(pContext);
        pNetworkEnvBean.setDeviceId(t_DevId);

        //==GUID 数据接口用户ID
        String t_UidValue = UserAccountPrefs.getInstance().getString("uid");
        if (!TextUtils.isEmpty(t_UidValue)) {
            // The guid is only set when a uid exists. Otherwise it keeps whatever value the caller
            // put in the bean.
            pNetworkEnvBean.setGuid(t_UidValue);
        }

        //==手机型号
        String t_DeviceModel = DeviceUtil2.getModel();
        pNetworkEnvBean.setModel(t_DeviceModel);

        //==版本信息 客户端版本
        String t_AppVersion = DeviceUtil2.getAppVersion(pContext);
        pNetworkEnvBean.setAppVersion(t_AppVersion);

        //==OS版本信息 操作系统版本
        String t_OsVersion = DeviceUtil2.getOsVersion();
        pNetworkEnvBean.setOsVersion(t_OsVersion);

        //==当前网络类型
        String t_NetType = String.valueOf(NetworkUtils.getNetworkType());
        pNetworkEnvBean.setNetworkType(t_NetType);

        //信号等级
        String t_NetTypeStrength = String.valueOf(NetworkUtils.getSignalLevel(pContext));
        pNetworkEnvBean.setSignalLevel(t_NetTypeStrength);

        //运营商
        TelephonyManager t_TelManager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getNetworkOperator gives the numeric code of the registered network, or
        // an empty string when there is none.
        String t_NetworkOperator = t_TelManager.getNetworkOperator();
        pNetworkEnvBean.setOperator(t_NetworkOperator);

        //是否漫游
        boolean t_IsRoaming = isRoaming(pContext);
        pNetworkEnvBean.setRoaming(t_IsRoaming);

        //解析Url，得到HostName
        String t_UrlString = pNetworkEnvBean.getUrl();
        Uri t_MyUri = Uri.parse(t_UrlString);
        String t_HostName = t_MyUri.getHost();
        // Uri.getHost yields null when the stored url has no host part. That null then goes into
        // the IP lookup and the probes.
        pNetworkEnvBean.setHost(t_HostName);

        //域名解析的IP
        String t_Ip = resolveIp(t_HostName);
        // The IP is resolved for both message types, so even an error report costs one blocking
        // lookup.
        pNetworkEnvBean.setIp(t_Ip);
        //信息类型 1：错误信息   2：Ping信息
        if (pIsDnsFail) {
            // Type "1" is chosen if DNS failed or the error stream is sending. Only the remaining
            // case runs the probes and sets type "2".
            pNetworkEnvBean.setMsgType("1");
        } else if (pShouldUploadError) {
            pNetworkEnvBean.setMsgType("1");
        } else {
            //==Ping信息具体内容  字符串
            String t_Ping = pingHost(t_HostName);
            pNetworkEnvBean.setPing(t_Ping);

            //==Dns信息具体内容  字符串
            String t_Dns = getDnsInfo(t_HostName);
            pNetworkEnvBean.setDns(t_Dns);

            //==TracerRoute信息具体内容  字符串
            String t_TraceRt = getTracerouteInfo(t_HostName);
            pNetworkEnvBean.setTraceroute(t_TraceRt);

            pNetworkEnvBean.setMsgType("2");
        }

        //请求结束的时刻
        long t_RequestFinshTime = System.currentTimeMillis();

        //顺便计算一下加载时间
        long t_LoadTime = t_RequestFinshTime - pRequestStartTime;
        // The total time also counts the queue wait and the probes, because the end time is taken
        // here and not when the request ended.
        pNetworkEnvBean.setTotalTime(String.valueOf(t_LoadTime));

    }

    /**
     * 上传错误的网络环境信息和Ping值到服务器
     */
    private void postEnvInfo(NetworkEnvBean pNetworkEnvBean) {
        if (null != pNetworkEnvBean) {
            // Uses the shared client from HttpClientManager, so the report goes through the same
            // client settings as other requests.
            OkHttpClient t_OkHttpClient = HttpClientManager.getInstance().getClient();
            Gson t_GsonObject = new Gson();
            String t_NetworkErrorString = null;
            if (t_GsonObject instanceof Gson) {
                // Serializes every field of the bean through the Gson instance, wrapped by the
                // instrumentation helper.
                t_NetworkErrorString = NBSGsonInstrumentation.toJson(t_GsonObject, pNetworkEnvBean);
            } else {
                t_NetworkErrorString = t_GsonObject.toJson(pNetworkEnvBean);
            }

            // 转换为JSON数据
            RequestBody t_RequestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), t_NetworkErrorString);

            // The JSON string is sent as the body of a POST with the media type set to
            // application/json in utf-8.
            Request t_MyRequest = new Request.Builder()
                    .url("https://monitor.news.example/stat.js")
                    .post(t_RequestBody)
                    .build();
            Call t_MyCall = null;
            if (t_OkHttpClient instanceof OkHttpClient) {
                // The call is created through the instrumentation wrapper, so the request is
                // recorded like other instrumented calls.
                t_MyCall = NBSOkHttp3Instrumentation.newCall(t_OkHttpClient, t_MyRequest);
            } else {
                t_MyCall = t_OkHttpClient.newCall(t_MyRequest);
            }

            // Enqueued asynchronously. The result is only logged and the upload is never retried.
            t_MyCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure is only logged. The throttle timestamp was already written, so the
                    // report is lost until the next interval passes.
                    IfengLogger.logDebug("Logger======", "json data upload fail");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    IfengLogger.logDebug("Logger======", "json data upload success");
                }
            });
        }
    }

    /**
     * 判断uid是否在白名单中
     */
    private boolean isUidInWhitelist() {
        //客户端ID是否在白名单中
        boolean t_IsUidInWhitelist = false;

        String t_UidValue = UserAccountPrefs.getInstance().getString("uid");
        // Reads the comma-separated whitelist. An empty value means no client is whitelisted.
        String t_UidWhitelist = PreferenceUtil.getString(IfengNewsApp.getInstance(), PreferenceUtil.UID_WHITELIST_KEY, "");

        //客户端ID和白名单缺一不可，缺一直接返回false
        if (TextUtils.isEmpty(t_UidValue) || TextUtils.isEmpty(t_UidWhitelist)) {
            return t_IsUidInWhitelist;
        }

        // The whitelist is comma-separated and matched exactly, so spaces around an entry stop it
        // from matching.
        String[] t_WhitelistSubStringArray = t_UidWhitelist.split(",");
        // Stops at the first exact match. For example, the whitelist "12,34" with uid "34" gives
        // true, but " 34" would not match.
        for (int i = 0; i < t_WhitelistSubStringArray.length; i++) {
            if (t_UidValue.equals(t_WhitelistSubStringArray[i])) {
                t_IsUidInWhitelist = true;
                break;
            }
        }

        return t_IsUidInWhitelist;
    }

    private boolean isRoaming(Context pContext) {
        ConnectivityManager t_ConnectionManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo t_NetworkInfo = t_ConnectionManager.getActiveNetworkInfo();
        // Having no active network counts as not roaming.
        return null != t_NetworkInfo ? t_NetworkInfo.isRoaming() : false;
    }

    private String pingHost(String t_HostName) {
        PingTask t_Ping = new PingTask(t_HostName);
        StringBuffer t_PingInfo = new StringBuffer();
        // The result of execute is appended to the StringBuffer. A null result becomes the text
        // "null" and not a null ping field.
        t_PingInfo.append(t_Ping.execute());
        return t_PingInfo.toString();
    }

    //获取dns host ip
    private String getDnsInfo(String t_HostName) {
        DnsTool t_DNSTool = new DnsTool(t_HostName);
        t_DNSTool.resolve();
        StringBuffer t_DNSInfo = new StringBuffer();
        // Builds the format " address:<address> delay:<n>ms" from what DnsTool recorded during
        // resolve.
        t_DNSInfo.append(" address:" + t_DNSTool.getAddress());
        t_DNSInfo.append(" delay:" + t_DNSTool.getDelay() + "ms");
        return t_DNSInfo.toString();
    }

    //获取traceroute路由信息
    private String getTracerouteInfo(String t_HostName) {
        TracerouteTool t_TracerouteTool = new TracerouteTool(t_HostName);
        t_TracerouteTool.trace();
        StringBuffer t_TracerouteInfo = new StringBuffer();
        // The text is whatever TracerouteTool's toString gives after trace has finished.
        t_TracerouteInfo.append(t_TracerouteTool);
        return t_TracerouteInfo.toString();
    }

    /**
     * 给定Host，获取其IP值
     */
    public String resolveIp(String pHostname) {
        // Returns "" when the host cannot be resolved, so the bean never gets a null IP from a
        // lookup failure.
        String t_HostIp = "";
        try {
            // This is a blocking lookup. Given a null or empty host, InetAddress.getByName returns
            // the loopback address instead of failing.
            InetAddress t_IpAddress = InetAddress.getByName(pHostname);
            if (null != t_IpAddress) {
                t_HostIp = t_IpAddress.getHostAddress();
            }
        } catch (UnknownHostException e) {
            // The stack trace is printed and the empty string is kept, so the IP field is left
            // blank on failure.
            e.printStackTrace();
        }

        return t_HostIp;
    }

}
