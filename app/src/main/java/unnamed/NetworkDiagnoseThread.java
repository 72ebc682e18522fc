/*
 * Runs a network diagnosis on its own thread. For each fixed URL it extracts the host, pings it,
 * resolves it with DnsLookup through the platform resolver, logs both results and asks the app's
 * log service to send logs. DiagnoseReporter.report runs after the last URL. The static running
 * and finished flags are shared by every instance; cancel clears running, and run checks it
 * together with connectivity before each host.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络诊断任务
 */
public class NetworkDiagnoseThread extends Thread {


    private static NetworkDiagnoseThread instance;
    private Context context;
    private List<String> urls = new ArrayList<String>();
    public static boolean running;
    public static boolean finished;

    private NetworkDiagnoseThread() {
    }

    private NetworkDiagnoseThread(Context context) {
        this.context = context;
        initUrls();
    }

    /**
     * Returns the stored instance if set, otherwise a new thread built with the given context.
     */
    public static NetworkDiagnoseThread getInstance(Context context) {
        return instance == null ? new NetworkDiagnoseThread(context) : instance;
    }

    public void initUrls() {
        // 频道列表接口
        urls.add("https://api.news.example/ClientNews?id=SYLB10,SYDT10");
        // 测试一张图片
        urls.add("https://img.news.example/pic/sample_w498_h750.jpg");
        // 拉取固定新闻的评论列表
        urls.add("https://comment.news.example/geti.php?pagesize=20&p=0&docurl=http%3A%2F%2Fwap.news.example%2Fnews.jsp%3Faid%3D98293084&type=all");
    }

    @Override
    public void run() {
        running = true;
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                // Stopping here returns without reporting and without setting finished, so
                // finished is only set after a full pass.
                if (!NetworkUtils.isNetworkConnected() || !running) {
                    running = false;
                    return;
                }
                String hostname = Uri.parse(url).getHost();
                pingHost(hostname);
                dnsLookup(hostname);
                sendErrorLog();

            }
            DiagnoseReporter.report();
        }

        // Also reached when urls is empty, in which case nothing is reported.
        finished = true;
        running = false;
    }

    private void sendErrorLog() {
        if (null == context) {
            return;
        }
        Intent intent = new Intent("com.tortemex.intent.SEND_ERR_LOG");
        intent.putExtra("type", "log");
        // Setting the package keeps the intent within this app.
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    private void pingHost(String hostname) {
        // ping
        PingTask pingRunnable = new PingTask(hostname);
        StringBuffer sb = new StringBuffer();
        sb.append("pingRun: host:");
        sb.append(hostname + "\r\n");
        sb.append(pingRunnable.execute());
        AppLogger.logDebug("Other", "pingRun...." + sb);
        AppLogger.logInfo("NetLogManager", sb);
    }

    private void dnsLookup(String hostname) {
        // DNS
        DnsLookup dnsRunnable = new DnsLookup(hostname);
        dnsRunnable.resolve();
        StringBuffer sb = new StringBuffer();
        sb.append("dnsRun: host:");
        sb.append(hostname + "\r\n");
        sb.append("address:" + dnsRunnable.getAddresses());
        sb.append("delay:" + dnsRunnable.getDelay());
        AppLogger.logDebug("Other", "dnsRun...." + sb);
        AppLogger.logInfo("NetLogManager", sb);
    }

    public void cancel() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isFinished() {
        return finished;
    }

}
