/*
 * Delivers login and token outcomes as JSON strings to the one registered callback, always on the
 * main thread. A single shared instance holds the callback. setResultCallback must run before any
 * send method, or the posted task fails on the null callback and only logs the error. Each send
 * method builds or forwards a result and posts a task to the main looper, so it returns at once
 * and delivery happens later, in post order. Success and login failure share the resultSent guard,
 * so only the first of them reaches each registration; cancel, account switch and token outcomes
 * bypass it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class AuthResultDispatcher {
    /**
     * Volatile, so a thread that sees it non-null in getInstance also sees a fully built object.
     */
    private volatile static AuthResultDispatcher instance = null;
    /**
     * Results run on this handler, so callbacks arrive on the UI thread whichever thread called
     * the send method.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResultCallback2 resultCallback = null;
    // Set once sendResult or sendLoginFail delivered a result; reset when a new callback is registered.
    private static volatile boolean resultSent = false;

    private AuthResultDispatcher() {
    }

    public static AuthResultDispatcher getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AuthResultDispatcher.class) {
                if (instance == null) {
                    instance = new AuthResultDispatcher();
                }
            }
        }

        return instance;
    }

    public void sendLoginCancel() {
        // Code 2 marks a cancelled login; this result neither checks nor sets resultSent.
        this.mainHandler.post(new Runnable() {
            public void run() {
                // Each task locks the same interned string literal, so deliveries from every send
                // method here run one at a time.
                synchronized ("callbackLock") {
                    try {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("resultCode", 2);
                        resultJson.put("resultMsg", "取消登录");
                        resultJson.put("resultData", "");
                        resultJson.put("operatorType", "CU");
                        LogUtil.logError("cbresult:" + (resultJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(resultJson) : resultJson.toString()));
                        // A null callback throws here, and the catch only logs it, so the result
                        // is dropped rather than crashing the main thread.
                        AuthResultDispatcher.this.resultCallback.onResult(resultJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(resultJson) : resultJson.toString());
                    } catch (Exception e) {
                        LogUtil.logError("sendLoginCancel error:" + e.getMessage());
                    }

                }
            }
        });
    }

    public void sendSwitchAccount() {
        this.mainHandler.post(new Runnable() {
            public void run() {
                synchronized ("callbackLock") {

                    try {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("resultCode", 3);
                        resultJson.put("resultMsg", "切换账号");
                        resultJson.put("resultData", "");
                        resultJson.put("operatorType", "CU");
                        LogUtil.logError("cbresult:" + (resultJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(resultJson) : resultJson.toString()));
                        AuthResultDispatcher.this.resultCallback.onResult(resultJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(resultJson) : resultJson.toString());
                    } catch (Exception e) {
                        LogUtil.logError("sendSwitchAccount error:" + e.getMessage());
                    }

                }
            }
        });
    }

    /**
     * Forwards the string unchanged with no resultSent check, so it can arrive even after
     * sendResult has fired.
     */
    public void sendTokenResult(final String result) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                synchronized ("callbackLock") {

                    try {
                        LogUtil.logError("cbresult:" + result);
                        AuthResultDispatcher.this.resultCallback.onResult(result);
                    } catch (Exception e) {
                        LogUtil.logError("sendTokenResult error:" + e.getMessage());
                    }

                }
            }
        });
    }

    public void sendTokenFail(final String message) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                synchronized ("callbackLock") {

                    try {
                        JSONObject resultJson = new JSONObject();
                        // Code 1 means failure, with the caller's message and an empty data and
                        // trace id.
                        resultJson.put("resultCode", 1);
                        resultJson.put("resultMsg", message);
                        resultJson.put("resultData", "");
                        resultJson.put("traceId", "");
                        resultJson.put("operatorType", "CU");
                        LogUtil.logError("cbresult:" + (resultJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(resultJson) : resultJson.toString()));
                        AuthResultDispatcher.this.resultCallback.onResult(resultJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(resultJson) : resultJson.toString());
                    } catch (Exception e) {
                        LogUtil.logError("sendTokenFail error:" + e.getMessage());
                    }

                }
            }
        });
    }

    public void setResultCallback(ResultCallback2 resultCallback) {
        // Clearing the flag lets the next sendResult or sendLoginFail deliver. Tasks posted
        // earlier but not yet run read the field when they run, so they reach this new callback.
        resultSent = false;
        if (this.resultCallback != null) {
            this.resultCallback = null;
        }

        this.resultCallback = resultCallback;
    }

    public void sendResult(final String result) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                synchronized ("callbackLock") {

                    try {
                        // The flag is checked and set on the main thread under the lock. For
                        // example, sendResult followed by sendLoginFail posts two tasks: the first
                        // sets the flag and the second is skipped.
                        if (!AuthResultDispatcher.resultSent) {
                            LogUtil.logError("cbresult:" + result);
                            // The flag is set before onResult, so a callback that throws still
                            // counts as delivered.
                            AuthResultDispatcher.resultSent = true;
                            AuthResultDispatcher.this.resultCallback.onResult(result);
                        }
                    } catch (Exception e) {
                        LogUtil.logError("sendResult error:" + e.getMessage());
                    }

                }
            }
        });
    }

    public void sendLoginFail(final String message) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                synchronized ("callbackLock") {

                    try {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("resultCode", 1);
                        resultJson.put("resultMsg", message);
                        resultJson.put("resultData", "");
                        resultJson.put("traceId", "");
                        resultJson.put("operatorType", "CU");
                        // Shares the guard with sendResult: whichever of the two runs first after
                        // setResultCallback wins.
                        if (!AuthResultDispatcher.resultSent) {
                            LogUtil.logError("cbresult:" + (resultJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(resultJson) : resultJson.toString()));
                            AuthResultDispatcher.resultSent = true;
                            AuthResultDispatcher.this.resultCallback.onResult(resultJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(resultJson) : resultJson.toString());
                        }
                    } catch (Exception e) {
                        LogUtil.logError("sendLoginFail error:" + e.getMessage());
                    }

                }
            }
        });
    }

    /**
     * Reports failure straight to cb on the calling thread, with no handler, lock or resultSent
     * check; with a null cb the JSON is built and dropped.
     */
    public static void notifyFail(ResultCallback2 cb, String msg) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("resultCode", 1);
            resultJson.put("resultMsg", msg);
            resultJson.put("resultData", "");
            resultJson.put("traceId", "");
            resultJson.put("operatorType", "CU");
            if (cb != null) {
                cb.onResult(resultJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(resultJson) : resultJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
