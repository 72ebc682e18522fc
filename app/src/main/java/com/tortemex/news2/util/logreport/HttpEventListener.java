/*
 * Records, for each OkHttp call, a timeline of its network phases and reports calls that went
 * wrong. The factory gives each call its own listener with a running id, or the no-op listener for
 * excluded or empty hosts. Each event callback appends "seconds-since-start-phase;" to a log that
 * grows in order. When the response status is 400 or higher and net-error reporting is on, when
 * the response is slow, or when the call fails, HttpReportLogUtil builds an error bean. That bean
 * is sent on callEnd or callFailed, with its procedure field set to the whole timeline.
 */
package com.tortemex.news2.util.logreport;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.IfengLogger;

public class HttpEventListener extends EventListener {

    public static final Factory FACTORY = new Factory() {
        // The counter is shared by every call created through this factory. getAndIncrement keeps
        // ids unique even when calls start on several threads at once.
        final AtomicLong nextCallId = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            if (isExcludedHost(call)) { //过滤排除的域名
                // EventListener.NONE ignores every event, so calls to excluded hosts are neither
                // timed nor reported.
                return NONE;
            }
            long callId = nextCallId.getAndIncrement();
            long nanoTime = System.nanoTime();
            return new HttpEventListener(callId, nanoTime);
        }
    };

    public enum NetProcedure {
        callStart,
        dnsStart,
        dnsEnd,

        connectStart,
        secureConnectStart,
        secureConnectEnd,
        connectEnd,
        connectFailed,

        connectionAcquired,
        connectionReleased,

        requestHeadersStart,
        requestHeadersEnd,
        requestBodyStart,
        requestBodyEnd,

        responseHeadersStart,
        responseHeadersEnd,
        responseBodyStart,
        responseBodyEnd,


        callEnd,
        callFailed


    }

    /**
     * Entries match as substrings of the lower-cased host, so a leading dot matches any subdomain
     * ending in that suffix.
     */
    public static final List<String> EXCLUDED_HOSTS = new ArrayList<String>() {
        {
            add(".ifengimg.com");
        }
    };

    private static boolean isExcludedHost(Call call) {
        // A missing request, URL or host counts as excluded, so such calls get the no-op listener
        // rather than a timeline.
        boolean isEmptyHost = call == null ||
                call.request() == null ||
                call.request().url() == null ||
                TextUtils.isEmpty(call.request().url().host()) ||
                TextUtils.isEmpty(call.request().url().host().toLowerCase());
        if (isEmptyHost) {
            return true;
        }
        String host = call.request().url().host().toLowerCase();
        for (String excluded : EXCLUDED_HOSTS) {
            if (host.contains(excluded)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: counter value 3 and a start time of 5000 ms give "3_5000". The time part keeps ids
     * distinct across app restarts, when the counter starts again at 1.
     */
    private final String callId;

    private final long startNanos;
    /**
     * Wall-clock time is used only for the id. Phase offsets come from startNanos, which is taken
     * from the monotonic System.nanoTime.
     */
    private final long startTime = System.currentTimeMillis();

    /**
     * Stays empty until dnsEnd sees an address list, so beans built earlier or for calls without a
     * lookup carry "".
     */
    private String dnsResult = "";
    private StringBuilder procedureLog = new StringBuilder();
    /**
     * Copy of procedureLog as it stood after the latest phase. Beans built partway through the
     * call capture the timeline only up to that point.
     */
    private String procedures = "";
    private String proxyInfo = "";
    private String protocolInfo = "";

    public HttpEventListener(long callId, long startNanos) {
        this.callId = callId + "_" + startTime;
        this.startNanos = startNanos;
    }

    private void recordProcedure(NetProcedure procedure) {
        String procedureName = procedure.toString();
        long timeOffset = System.nanoTime() - startNanos;
        // Example: 1,234,567,890 ns after start gives "1.235-dnsStart;". The fixed locale keeps
        // the decimal point from depending on the device's locale.
        procedureLog.append(String.format(Locale.CHINA, "%.3f-%s", (double) timeOffset / 1000000000D, procedureName)).append(";");

        procedures = procedureLog.toString();
    }

    /**
     * Set by responseHeadersEnd or reportFailure. A failure replaces any status or slow-request
     * bean built earlier, so each call sends at most one bean.
     */
    private LogReportBean.LogReportErrorBean errorBean;

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        String request = null;
        try {
            // The URL is read only for the debug log. Any exception is caught, so logging can
            // never stop the call.
            request = call.request().url().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        IfengLogger.logDebug("IfengLogReport", "callId : " + callId + " callStart : " + request);
        recordProcedure(NetProcedure.callStart);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordProcedure(NetProcedure.dnsStart);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // A null address list leaves the earlier value in place.
        if (inetAddressList != null) {
            dnsResult = inetAddressList.toString();
        }
        recordProcedure(NetProcedure.dnsEnd);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        if (proxy != null) {
            proxyInfo = proxy.toString();
        }
        recordProcedure(NetProcedure.connectStart);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordProcedure(NetProcedure.secureConnectStart);
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordProcedure(NetProcedure.secureConnectEnd);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        if (proxy != null) {
            proxyInfo = proxy.toString();
        }
        if (protocol != null) {
            protocolInfo = protocol.toString();
        }
        recordProcedure(NetProcedure.connectEnd);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        if (proxy != null) {
            proxyInfo = proxy.toString();
        }
        if (protocol != null) {
            protocolInfo = protocol.toString();
        }
        recordProcedure(NetProcedure.connectFailed);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        recordProcedure(NetProcedure.connectionAcquired);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordProcedure(NetProcedure.connectionReleased);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordProcedure(NetProcedure.requestHeadersStart);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        recordProcedure(NetProcedure.requestHeadersEnd);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordProcedure(NetProcedure.requestBodyStart);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        recordProcedure(NetProcedure.requestBodyEnd);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordProcedure(NetProcedure.responseHeadersStart);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        recordProcedure(NetProcedure.responseHeadersEnd);
        try {
            if (response.code() >= 400) { //状态码错误日志上报
                if (HttpReportLogUtil.instance.isReportNetErrorLog()) {

                    errorBean = HttpReportLogUtil.instance.createStatusCodeBean(call, response, procedures, dnsResult);
                }
            } else {
                // Example: request sent at 1000 ms and headers received at 3500 ms give 2500 ms.
                // HttpReportLogUtil decides whether that counts as slow.
                long costTime = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
                if (HttpReportLogUtil.instance.shouldReportSlowRequest(costTime)) {//慢接口的上报
                    IfengLogger.logInfo("IfengLogReport", callId + " isSlowRequest , costTimeMs = " + costTime);

                    errorBean = HttpReportLogUtil.instance.createSlowRequestBean(call, response, procedures, dnsResult);
                }
            }
        } catch (Exception e) {
            // Exceptions while building the bean are logged and swallowed, so reporting never
            // disturbs the response.
            IfengLogger.logErrorWithThrowable("IfengLogReport", "responseHeadersEnd ", e);
            e.printStackTrace();
        }

    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordProcedure(NetProcedure.responseBodyStart);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordProcedure(NetProcedure.responseBodyEnd);
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordProcedure(NetProcedure.callEnd);
        // Sends only if the response headers produced a bean. Successful fast calls send nothing.
        sendLog();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        recordProcedure(NetProcedure.callFailed);
        reportFailure(call, ioe);
    }

    private void reportFailure(Call call, IOException ioe) {
        try {

            // Every failed call is reported, whatever the setting that gates status-code reports.
            errorBean = HttpReportLogUtil.instance.createRequestErrorBean(call, ioe, procedures, dnsResult);
            sendLog();
        } catch (Exception e) {
            IfengLogger.logErrorWithThrowable("IfengLogReport", "callFailed ", e);

            e.printStackTrace();
        }
    }

    private void sendLog() {
        if (errorBean != null) {
            if (errorBean.getRequest_info() != null) {
                // Replaces the timeline captured when the bean was built with the full one,
                // including the end or failure phase.
                errorBean.getRequest_info().setProcedure(procedures);
            }
            IfengLogger.logDebug("IfengLogReport", "callId : " + callId + " sendLog " + procedures);
            HttpReportLogUtil.instance.reportErrorBean(errorBean);
        }
    }


}
