package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.signature.US;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统计记录的收集与上报。每条记录形如 "时间#类型#内容"，先放在内存里，满一批、
 * 应用退到后台或退出时（release / releaseAll）一起上报到统计地址，上报后释放。
 */
public class ResourceReleaser {

    /** 一批最多的记录数，满了立即上报 */
    private static final int BATCH_SIZE = 20;
    /** 上报失败时最多留下的记录数，多出的丢掉最早的 */
    private static final int MAX_KEPT = 200;
    private static final String PREFS = "statistic_records";
    private static final String KEY_VERSION = "last_version_code";

    /** 列表上屏次数，按统计 id 记最大的一次 */
    public static final ConcurrentHashMap<String, String> upScreenNums = new ConcurrentHashMap<>();
    /** 上屏次数对应的记录，退出时一起上报 */
    public static final ConcurrentHashMap<String, String> upScreenRecords = new ConcurrentHashMap<>();

    private static final List<String> pendingRecords = new ArrayList<>();
    private static volatile String sessionId;
    private static volatile ResourceReleaser instance;

    private final Context context;
    private int updateState = -1;

    private ResourceReleaser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ResourceReleaser getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceReleaser.class) {
                if (instance == null) {
                    instance = new ResourceReleaser(context != null ? context : IfengNewsApp.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * 本次启动是否是升级后的第一次启动：1 是，0 不是。首次安装算作 0。
     */
    public synchronized int getUpdateState() {
        if (updateState < 0) {
            int current = 0;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                current = info.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            int last = prefs.getInt(KEY_VERSION, -1);
            updateState = last >= 0 && last != current ? 1 : 0;
            prefs.edit().putInt(KEY_VERSION, current).apply();
        }
        return updateState;
    }

    // ---------------------------------------------------------------- 记录

    /** 本次启动的会话 id */
    public static String getSessionId() {
        if (sessionId == null) {
            synchronized (ResourceReleaser.class) {
                if (sessionId == null) {
                    sessionId = UUID.randomUUID().toString().replace("-", "");
                }
            }
        }
        return sessionId;
    }

    /** 记录时间，秒 */
    public static String currentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 记录的开头：记录时间 */
    public static String getRecordPrefix() {
        return currentTime();
    }

    /** 拼出一条记录 "时间#类型#内容" */
    public static String getRecord(String action, String content) {
        return getRecordPrefix() + "#" + action + "#" + content;
    }

    public static void record(String action, String content) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(content)) {
            return;
        }
        addPending(getRecord(action, content));
    }

    public static void addRecord(String action, String content) {
        record(action, content);
    }

    private static void addPending(String record) {
        boolean full;
        synchronized (pendingRecords) {
            pendingRecords.add(record);
            full = pendingRecords.size() >= BATCH_SIZE;
        }
        if (full) {
            release();
        }
    }

    /** 统计用的 id：做 URL 编码，避免名字中的符号拆开记录 */
    public static String toStatisticId(String id) {
        if (id == null) {
            return "";
        }
        try {
            return URLEncoder.encode(id, "UTF-8");
        } catch (Exception e) {
            return id;
        }
    }

    // ---------------------------------------------------------------- 上报

    /** 统计地址补上通用参数 */
    public static String processUrl(String url) {
        return UrlUtil.buildUrl(url);
    }

    /** 补上通用参数并签名后的统计请求地址 */
    public static String buildRequestUrl(String url) {
        return US.signUrl(processUrl(url));
    }

    /**
     * 把参数 POST 到统计地址，在调用线程上同步执行。
     */
    public static void sendStatistic(String url, String params) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpClientManager.localUrl(url)).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                out.write((params == null ? "" : params).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new Exception("statistic upload failed: " + code);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** 上报内存中的记录后释放它们；应用退到后台时调用 */
    public static void release() {
        final ArrayList<String> records;
        synchronized (pendingRecords) {
            if (pendingRecords.isEmpty()) {
                return;
            }
            records = new ArrayList<>(pendingRecords);
            pendingRecords.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(records);
            }
        }, "statistic-upload").start();
    }

    /** 退出时：上屏记录并入后全部上报 */
    public static void releaseAll() {
        synchronized (pendingRecords) {
            pendingRecords.addAll(upScreenRecords.values());
        }
        upScreenRecords.clear();
        release();
    }

    /** 退出时清空缓存的统计状态，下次启动重新开始会话 */
    public static void releaseCache() {
        upScreenNums.clear();
        upScreenRecords.clear();
        sessionId = null;
    }

    private static void upload(List<String> records) {
        StringBuilder sb = new StringBuilder();
        for (String record : records) {
            if (sb.length() > 0) {
                sb.append('@');
            }
            sb.append(record);
        }
        try {
            String query = UrlUtil.getCommonQuery() + "&sessionid=" + getSessionId()
                    + "&session=" + URLEncoder.encode(sb.toString(), "UTF-8");
            String signed = US.signUrl(StatisticUtil.statUrl + "?" + query);
            sendStatistic(StatisticUtil.statUrl, signed.substring(signed.indexOf('?') + 1));
        } catch (Exception e) {
            // 上报失败的记录放回，下次一起上报
            synchronized (pendingRecords) {
                pendingRecords.addAll(0, records);
                while (pendingRecords.size() > MAX_KEPT) {
                    pendingRecords.remove(0);
                }
            }
            e.printStackTrace();
        }
    }
}
