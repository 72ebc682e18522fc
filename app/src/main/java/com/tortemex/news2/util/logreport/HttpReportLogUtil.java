/*
 * Builds error log reports for crashes and OkHttp requests, queues them, and decides from stored
 * preferences whether to report at all. Crash reports and beans made by the create*Bean factories
 * pass through sendLog, which stamps each bean and hands it to OkhttpLogManager under the
 * per-threshold send policy; sendCacheOnStart and sendRemainOnExit trigger the other two policies.
 * requestLogConfig fetches the remote config, and its callback writes the preference keys that the
 * isReport* and shouldReport* checks read, so those checks return their defaults until a config
 * has been stored.
 */
package com.tortemex.news2.util.logreport;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtil;
import unnamed.StringUtil2;
import unnamed.UrlUtil;

/**
 * Http 方式的日志上报
 */
public final class HttpReportLogUtil {

    /**
     * getType gives the code written into a bean's type field, from "1" for NET_STATUS_CODE to "4"
     * for NET_REQUEST_SLOW.
     */
    public enum ReportType {
        NET_STATUS_CODE("1"), CRASH("2"), NET_REQUEST_ERROR("3"), NET_REQUEST_SLOW("4");
        private String type = "";

        ReportType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Eagerly built single instance; the private constructor keeps it the only one, and with no
     * mutable fields every call reads fresh preference values.
     */
    public static final HttpReportLogUtil instance = new HttpReportLogUtil();
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private HttpReportLogUtil() {
    }

    /**
     * Beans from the create*Bean factories also go through sendLog, so err_time is the moment of
     * sending, not of building.
     */
    public void reportErrorBean(LogReportBean.LogReportErrorBean logReportErrBean) {
        sendLog(logReportErrBean);
    }

    /**
     * 上报crash日志
     */
    public void reportCrash(String errcode, String errmsg, String extJson) {
        // All three values are required; if any is null or empty the crash is dropped with nothing
        // logged.
        if (TextUtils.isEmpty(errcode) || TextUtils.isEmpty(errmsg) || TextUtils.isEmpty(extJson)) {
            return;
        }
        LogReportBean.LogReportErrorBean bean = new LogReportBean.LogReportErrorBean();
        bean.setType(ReportType.CRASH.getType());
        bean.setErrcode(errcode);
        bean.setErrmsg(errmsg);
        bean.setExt_json(extJson);
        sendLog(bean);
    }

    /**
     * Sets err_time to the current epoch milliseconds, replaces a null or blank errcode with
     * DEFAULT_ERROR_CODE, queues the bean and asks the manager to send under the per-threshold
     * policy. Any exception is logged and swallowed, so reporting never throws into the caller.
     */
    private void sendLog(LogReportBean.LogReportErrorBean bean) {
        try {
            bean.setErr_time(String.valueOf(System.currentTimeMillis()));
            // The null test runs first so isBlank only sees non-null values; beans from
            // createRequestErrorBean reach this step with an empty errcode.
            if (bean.getErrcode() == null || StringUtil2.isBlank(bean.getErrcode())) {
                bean.setErrcode(LogReportBean.LogReportErrorBean.DEFAULT_ERROR_CODE);
            }
            OkhttpLogManager.Companion.getInstance().addError(bean);
            OkhttpLogManager.Companion.getInstance().send(OkhttpLogManager.SendPolicy.SEND_PER_THRESHOLD);
        } catch (Exception e) {
            IfengLogger.logErrorWithThrowable("IfengLogReport", "sendLog error ", e);
        }
    }

    /**
     * 应用启动时尝试发送缓存数据
     */
    public void sendCacheOnStart() {
        OkhttpLogManager.Companion.getInstance().send(OkhttpLogManager.SendPolicy.SEND_CACHE_ON_START);
    }

    /**
     * 应用退后台或退出时发送剩余的错误日志
     */
    public void sendRemainOnExit() {
        OkhttpLogManager.Companion.getInstance().send(OkhttpLogManager.SendPolicy.SEND_REMAIN_ON_EXIT);
    }

    /**
     * 请求日志配置
     */
    public void requestLogConfig() {
        // The reply goes to RequestLogConfigCallback, which stores the switches and slow-request
        // limits read by the checks below.
        String url = UrlUtil.buildUrl(AppConfig.LOG_REPORT_CONFIG_URL);
        BeanRequest<?, ?, LogReportConfig> request = new BeanRequest<>(url, new RequestLogConfigCallback(), LogReportConfig.class,
                ApiUrls.logReportConfigParser(), 259);
        IfengNewsApp.getBeanLoader().load(request.setCacheEnabled(true));
    }

    /**
     * 是否上报错误日志(网络错误，如403，404，500等）
     */
    public boolean isReportNetErrorLog() {
        // Defaults to false, so network errors stay unreported until a config with isReportErrLog
        // "1" has been stored.
        boolean isOpen = PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), PreferenceUtil.REPORT_NET_ERROR_KEY, false);
        IfengLogger.logWarning("IfengLogReport", "isReportNetErrorLog = " + isOpen);
        return isOpen;
    }

    /***
     * 是否上报crash日志
     */
    public boolean isReportCrashLog() {
        boolean isOpen = PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), PreferenceUtil.REPORT_CRASH_KEY, false);
        IfengLogger.logWarning("IfengLogReport", "isReportCrashLog = " + isOpen);
        return isOpen;
    }

    /**
     * 是否需要上报结果
     * 如果用户属于白名单或者采样值大于0时 => 上报
     *
     * @return 对于采样值大于0 返回true
     */
    public boolean shouldReport() {
        // Unlike shouldReportSlowRequest this rolls no random number: any positive rate, e.g.
        // "0.05", gives true every time.
        return isImeiInUidList() || getSamplingRate() > 0;
    }

    /**
     * @param requestTime 请求时长ms
     * @return 该时长是否该上报
     */
    public boolean shouldReportSlowRequest(long requestTime) {
        // The threshold is stored in whole seconds; with the default of 1 a 999 ms request returns
        // false and a 1000 ms one moves on to the whitelist and sampling.
        if (requestTime < getSlowRequestTimeMillis()) {
            return false;
        }

        // 如果在白名单中，必定上报；否则按采样率
        return isImeiInUidList() || Math.random() <= getSamplingRate();
    }

    /**
     * uid在白名单中
     *
     * @return true in uid list
     */
    private boolean isImeiInUidList() {
        // The stored text is the string form of the config's UID list, so this is a substring test
        // for AppConfig.IMEI_ID within it.
        String imeiList = PreferenceUtil.getString(IfengNewsApp.getInstance(), PreferenceUtil.SLOW_REQUEST_UID_LIST_KEY, "");
        // 掩码2：ignoreCase 取默认值
        return StringUtil2.contains((CharSequence) imeiList, (CharSequence) AppConfig.IMEI_ID, false, 2, null);
    }

    /**
     * 请求时长, 默认超过1s上报
     */
    private long getSlowRequestTimeMillis() {
        int requestTime = PreferenceUtil.getInt(IfengNewsApp.getInstance(), PreferenceUtil.SLOW_REQUEST_TIME_KEY, 1);
        // Multiplied as a long: a stored 1 gives 1000 ms, 5 gives 5000 ms.
        return requestTime * 1000L;
    }

    /**
     * 采样率
     */
    private double getSamplingRate() {
        String rateString = PreferenceUtil.getString(IfengNewsApp.getInstance(), PreferenceUtil.SLOW_REQUEST_SAMPLING_KEY, "0");
        // Stored as text such as "0.1" for 10% sampling; Double.parseDouble throws on a
        // non-numeric or null value, and nothing here catches it.
        return Double.parseDouble(rateString);
    }

    /**
     * 事件：非200的错误码
     *
     * @param call      {@link Call} okhttp的call 用于获取请求属性
     * @param response  {@link Response} okhttp的response 用于获取返回属性
     * @param procedure 请求耗时
     * @param dns       请求的dns
     * @return 错误的json, 待用于上报
     */
    public LogReportBean.LogReportErrorBean createStatusCodeBean(final Call call, final Response response, final String procedure, final String dns) {
        LogReportBean.LogReportErrorBean bean = new LogReportBean.LogReportErrorBean();
        bean.setType(ReportType.NET_STATUS_CODE.getType());
        bean.setErrcode(String.valueOf(response.code()));
        bean.setErrmsg(response.message());
        bean.setRequest_info(buildRequestInfo(call, response, procedure, dns));
        return bean;
    }

    /**
     * 事件：请求过慢
     *
     * @param call      {@link Call} okhttp的call 用于获取请求属性
     * @param response  {@link Response} okhttp的response 用于获取返回属性
     * @param procedure 请求耗时
     * @param dns       请求的dns
     * @return 错误的json, 待用于上报
     */
    public LogReportBean.LogReportErrorBean createSlowRequestBean(final Call call, final Response response, final String procedure, final String dns) {
        LogReportBean.LogReportErrorBean bean = new LogReportBean.LogReportErrorBean();
        // Built like the status-code bean with only the type changed, so even a 200 code is
        // recorded.
        bean.setType(ReportType.NET_REQUEST_SLOW.getType());
        bean.setErrcode(String.valueOf(response.code()));
        bean.setErrmsg(response.message());
        bean.setRequest_info(buildRequestInfo(call, response, procedure, dns));
        return bean;
    }

    /**
     * 事件：请求错误，如网络问题，连接超时等(非业务上的错误）
     *
     * @param call      {@link Call} okhttp的call 用于获取请求属性
     * @param io        {@link IOException} okhttp的异常
     * @param procedure 请求耗时
     * @param dns       请求的dns
     * @return 错误的json, 待用于上报
     */
    public LogReportBean.LogReportErrorBean createRequestErrorBean(final Call call, final IOException io, final String procedure, final String dns) {
        LogReportBean.LogReportErrorBean bean = new LogReportBean.LogReportErrorBean();
        bean.setType(ReportType.NET_REQUEST_ERROR.getType());
        // A failed call has no HTTP status, so errcode is empty; the exception's toString, class
        // name plus message, becomes errmsg.
        bean.setErrcode("");
        bean.setErrmsg(io.toString());
        bean.setRequest_info(buildRequestInfo(call, null, procedure, dns));
        return bean;
    }

    /**
     * 构造请求请求属性
     *
     * @param call      {@link Call} okhttp的call 用于获取请求属性
     * @param response  {@link Response} okhttp的response 用于获取返回属性
     * @param procedure 请求耗时
     * @param dns       请求的dns
     * @return 打包好的请求属性
     */
    private LogReportBean.LogReportErrorBean.RequestInfoBean buildRequestInfo(final Call call, final Response response, final String procedure, final String dns) {
        // Request fields come from call.request(); response is null for failed calls, so protocol
        // and http_code fall back to empty strings.
        final LogReportBean.LogReportErrorBean.RequestInfoBean bean = new LogReportBean.LogReportErrorBean.RequestInfoBean();
        Request request = call.request();
        String url = request.url().toString();
        bean.setUrl(url);
        try {
            bean.setQuery_params(readRequestBody(request));
        } catch (IOException e) {
            // The IOException is rethrown unchanged but unchecked, so neither this method nor the
            // factories declare throws.
            throw sneakyThrow(e);
        }
        bean.setProtocal(response == null || response.protocol() == null ? "" : response.protocol().toString());
        bean.setMethod(request.method());
        bean.setProcedure(procedure);
        bean.setDns(dns);
        bean.setHttp_code(response == null ? "" : String.valueOf(response.code()));
        bean.setNw(NetworkUtils.getNetTypeName());
        return bean;
    }

    /**
     * 读取请求参数
     *
     * @param request 网络请求
     * @return 请求参数
     * @throws IOException 写入请求体失败
     */
    private String readRequestBody(final Request request) throws IOException {
        // Serialises the body into an okio Buffer and decodes it as UTF-8 whatever its content
        // type; a request without a body, such as a GET, yields an empty string.
        final RequestBody body = request.body();
        if (null == body) {
            return "";
        }

        final Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readString(UTF8_CHARSET);
    }

    /**
     * 原样抛出受检异常，调用方无需声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e), and the
        // method never returns.
        throw (T) thrown;
    }
}
