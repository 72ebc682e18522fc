package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.PlutusCoreListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad core behind PlutusClient: runs the ad task that a request's "select" names (see
 * AdTask.createTask) on its own threads and reports start, result or error to the listener.
 * The app key is the common query string that every ad URL carries; the "token" the app sets is
 * the directory the ad caches live in.
 */
public class PlutusCore {

    private static PlutusCore instance;

    private static String userId;
    private static String deviceId;
    private static String token;
    private static String appKey = "";

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private PlutusCore() {
    }

    public static synchronized PlutusCore getInstance(String key) {
        if (instance == null) {
            instance = new PlutusCore();
        }
        if (key != null) {
            appKey = key;
        }
        return instance;
    }

    /**
     * Starts the task the params select. A missing params map, a missing "select" or an unknown one
     * is reported as an error at once.
     */
    public <Result> void load(final Map<String, String> params, final PlutusCoreListener<Result> listener) {
        if (params == null || params.isEmpty()) {
            fail(listener, Constants.ERROR.ERROR_MISSING_ARG);
            return;
        }
        if (TextUtils.isEmpty(params.get("select"))) {
            fail(listener, Constants.ERROR.ERROR_MISSING_SELECT);
            return;
        }
        final AdTask<?> task = AdTask.createTask(params);
        if (task == null) {
            fail(listener, Constants.ERROR.ERROR_SELECT_NOT_FOUND);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (listener != null) {
                    listener.onPostStart();
                }
                Object result;
                try {
                    result = task.call();
                } catch (IOException e) {
                    fail(listener, Constants.ERROR.ERROR_CONNECTION);
                    return;
                } catch (Exception e) {
                    fail(listener, Constants.ERROR.ERROR_EXECUTION);
                    return;
                }
                if (listener != null) {
                    listener.onPostComplete((Result) result);
                }
            }
        });
    }

    private static void fail(PlutusCoreListener<?> listener, Constants.ERROR error) {
        if (listener != null) {
            listener.onPostFailed(error);
        }
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void setToken(String value) {
        token = value;
    }

    /**
     * The directory of the ad caches: the one the app set, else the app's cache directory.
     */
    public static String getCacheDir() {
        String dir = token;
        if (TextUtils.isEmpty(dir)) {
            dir = AppConfig.internalCacheDir != null ? AppConfig.internalCacheDir.getAbsolutePath()
                    : System.getProperty("java.io.tmpdir");
        }
        File file = new File(dir, "plutus");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /** Ad URL up to the ad ids: the ad endpoint with the common params, ending in "?" or "&". */
    public static String getAdUrl() {
        return withParams(AppConfig.adUrl);
    }

    /** Like getAdUrl, for the endpoint of supplemental ads. */
    public static String getMoreAdUrl() {
        return withParams(AppConfig.adUrl2);
    }

    private static String withParams(String base) {
        StringBuilder sb = new StringBuilder(base);
        sb.append(base.contains("?") ? "&" : "?");
        if (!TextUtils.isEmpty(appKey)) {
            sb.append(appKey).append("&");
        }
        if (!TextUtils.isEmpty(userId)) {
            sb.append("uid=").append(userId).append("&");
        }
        if (!TextUtils.isEmpty(deviceId)) {
            sb.append("deviceid=").append(deviceId).append("&");
        }
        return sb.toString();
    }
}
