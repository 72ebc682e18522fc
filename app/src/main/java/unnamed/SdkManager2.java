package unnamed;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for the operator one-tap sign-in engine (China Unicom's account SDK) that SdkManager,
 * the Unicom login pages and the link-account token code call. No operator gateway can be reached
 * here: every pre-login or token request is answered with a failure (resultCode 1, the format of
 * AuthResultDispatcher), there is never a number, and the access code counts as expired. What the
 * app sets (ids, debug flag, the current activity) is kept.
 */
public class SdkManager2 {

    private static SdkManager2 instance;

    private Context context;
    private String appId;
    private String appKey;
    private boolean debug;
    private Activity currentActivity;
    private Object loginDelegate;
    private AuthUiConfig uiConfig;
    private UiIdProvider sdkConfig;
    private HashMap<String, ViewCallbackInfo> viewCallbacks;

    public static synchronized SdkManager2 getInstance() {
        if (instance == null) {
            instance = new SdkManager2();
        }
        return instance;
    }

    public static SdkManager2 instance() {
        return getInstance();
    }

    public boolean init(Context context, String appId, String appKey) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        return true;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * type 1 asks for the number (pre-login), type 2 for a verification token; both fail here.
     */
    public void dispatch(Context context, int timeout, int type, ResultCallback2 callback) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 1);
            result.put("resultMsg", "operator gateway not available");
            result.put("resultData", "");
            result.put("traceId", "");
            result.put("operatorType", "CU");
        } catch (JSONException e) {
            LogUtil.logError(e.getMessage());
        }
        callback.onResult(result.toString());
    }

    public boolean isAccessCodeExpired() {
        return true;
    }

    public boolean isTokenExpired() {
        return true;
    }

    public String getMobileNumber() {
        return "";
    }

    public String getMaskedNumber() {
        return "";
    }

    public Object getLoginDelegate() {
        return loginDelegate;
    }

    public AuthUiConfig getUiConfig() {
        return uiConfig;
    }

    /**
     * The app's own layout ids for the sign-in pages; none is registered, so null.
     */
    public UiIdProvider getSdkConfig() {
        return sdkConfig;
    }

    public HashMap<String, ViewCallbackInfo> getViewCallbacks() {
        return viewCallbacks;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }
}
