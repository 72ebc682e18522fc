/*
 * Static facade that forwards load requests to a shared core manager and relays the core's start,
 * success and failure events to the caller's LoadCallback. init must run first: it creates the
 * single instance, stores the app key and obtains the manager, and until then load does nothing.
 * Each load wraps the callback in a ResultHolder. A proxy listener fills the holder and posts it
 * as a Message, and the handler unpacks it by its what code.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class PlutusClient {

    private static final int MSG_DATA_START = 62;

    private static final int MSG_DATA_SUCCESS = 124;

    private static final int MSG_DATA_ERROR = 248;

    private static PlutusClient instance;

    private static PlutusCore manager;

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == msg.obj) return;
            if (!(msg.obj instanceof ResultHolder))
                return;
            @SuppressWarnings("unchecked")
            ResultHolder<Object> result = (ResultHolder<Object>) msg.obj;
            if (null == result.getListener()) return;

            switch (msg.what) {
                case MSG_DATA_SUCCESS:
                    result.getListener().onSuccess(result.getResult());
                    break;

                case MSG_DATA_ERROR:
                    result.getListener().onError(result.getError());
                    break;

                case MSG_DATA_START:
                    result.getListener().onStart();
                    break;

                default:
                    break;
            }
        }
    };

    private static String appKey;

    private PlutusClient(String appKey) {
        PlutusClient.appKey = appKey;
        PlutusClient.manager = PlutusCore.getInstance(this.appKey);
    }

    public static void init(String appKey) {
        // Only the first call takes effect; the appKey of any later call is ignored.
        if (null == instance) {
            instance = new PlutusClient(appKey);
        }
    }

    public static <Result> void load(Map<String, String> headers, final LoadCallback<Result> listener) {

        // One holder serves all events of this load call. The result or error is written before
        // its message is posted, so the handler reads the filled value.
        final ResultHolder<Result> result = new ResultHolder<>();
        result.setListener(listener);

        // 代理
        com.tortemex.news2.plutus.core.PlutusCoreListener<Result> clild = new com.tortemex.news2.plutus.core.PlutusCoreListener<Result>() {

            @Override
            public void onPostStart() {
                Message msg = handler.obtainMessage(MSG_DATA_START, result);
                msg.sendToTarget();
            }

            @Override
            public void onPostComplete(Result t) {
                result.setResult(t);
                Message msg = handler.obtainMessage(MSG_DATA_SUCCESS, result);
                msg.sendToTarget();
            }

            @Override
            public void onPostFailed(com.tortemex.news2.plutus.core.Constants.ERROR error) {
                result.setError(error);
                Message msg = handler.obtainMessage(MSG_DATA_ERROR, result);
                msg.sendToTarget();
            }
        };

        // Without init, manager is null, so neither the core nor the callback is invoked.
        if (null != manager) {
            manager.load(headers, clild);
        }
    }

    /**
     * These setters pass straight through to the core's static methods and do not depend on init.
     */
    public static void setUserId(String userId) {
        PlutusCore.setUserId(userId);
    }

    public static void setDeviceId(String deviceId) {
        PlutusCore.setDeviceId(deviceId);
    }

    public static void setToken(String token) {
        PlutusCore.setToken(token);
    }

    public interface LoadCallback<T> {

        void onStart();

        void onError(com.tortemex.news2.plutus.core.Constants.ERROR error);

        void onSuccess(T result);
    }
}
