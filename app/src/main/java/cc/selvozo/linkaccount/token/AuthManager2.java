/*
 * Requests tokens from operator SDKs for the three abilities and passes each raw answer to
 * ResultDispatcher.parseResponse with operator type 2 and the matching ability number. One
 * instance is made on first use; it reads the client id, secret and debug flag from Preferences
 * and initialises SdkManager with them, and later requests rely on that setup. One request path
 * loads the login helper from a plugin dex and receives its result through a proxy listener and
 * AuthResultDispatcher.
 */
package cc.selvozo.linkaccount.token;

import android.content.Context;
import android.text.TextUtils;

import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.common.ErrorCodes;
import cc.selvozo.linkaccount.common.Preferences;
import cc.selvozo.linkaccount.util.LogUtils;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import unnamed.AuthResultDispatcher;
import unnamed.PluginClassLoader;
import unnamed.ResultCallback2;
import unnamed.SdkManager;
import unnamed.SdkManager2;

public class AuthManager2 {
    /**
     * Created lazily and kept afterwards, so the Context passed on the first call is the one kept,
     * and later Contexts are ignored.
     */
    private static AuthManager2 instance = null;
    private Context context;
    private String appId;
    private String appKey;
    private boolean enabled;

    public static AuthManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager2(context);
        }
        return instance;
    }

    private AuthManager2(Context context) {
        this.context = context;
        // appId is still null on a new instance, so the credentials are read from Preferences
        // here.
        if (TextUtils.isEmpty(appId)) {
            Preferences preferences = Preferences.getInstance(this.context);
            this.appId = preferences.getCuClientId();
            this.appKey = preferences.getCuClientSecret();
            this.enabled = preferences.isDebug();
        }
        SdkManager.getInstance().init(context, appId, appKey);
        SdkManager.getInstance().setDebug(enabled);
    }

    /**
     * The answer is parsed as ability 0, the prefetch path, so a success also broadcasts the
     * prefetch-end event.
     */
    public void requestAuthCode(final TokenResultListener listener, int timeout) {
        SdkManager.getInstance().requestAuth(timeout, new ResultCallback2() {
            @Override
            public void onResult(String result) {
                ResultDispatcher.parseResponse(2, 0, result, listener);
            }
        });
    }

    /**
     * Fails early with 10006 when the stored access code has expired. Otherwise it registers the
     * callback before invoking the plugin, because the proxy reports through AuthResultDispatcher,
     * which must already hold the callback.
     */
    public void requestUnicomToken(String accessCode, final TokenResultListener listener, int timeout) {
        if (SdkManager2.getInstance().isAccessCodeExpired()) {
            LogUtils.logInner("授权码已过期，请重新获取");
            ResultDispatcher.notifyFailure(ErrorCodes.ERR_ONE_CLICK_TOKEN, 1, listener, "授权码已过期，请重新获取");
            return;
        }
        AuthResultDispatcher.getInstance().setResultCallback(new ResultCallback2() {
            @Override
            public void onResult(String result) {
                ResultDispatcher.parseResponse(2, 1, result, listener);
            }
        });
        // Any reflection failure, such as a class or method missing from the plugin, is reported
        // as 10013 with empty detail.
        try {
            DexClassLoader classLoader = PluginClassLoader.getDexClassLoader();
            Class<?> uniAuthHelper = classLoader.loadClass("com.unicom.xiaowo.login.UniAuthHelper");
            Class<?> resultListener = classLoader.loadClass("com.unicom.xiaowo.login.ResultListener");

            Object instance = uniAuthHelper.getMethod("getInstance").invoke(uniAuthHelper);
            Method method = uniAuthHelper.getMethod("requestToken", resultListener);
            ResultInvocationHandler handler = new ResultInvocationHandler();
            // The proxy implements the plugin's listener interface, and ResultInvocationHandler
            // forwards its onResult string to AuthResultDispatcher.
            Object resultProxy = Proxy.newProxyInstance(classLoader, new Class[]{resultListener}, handler);
            method.invoke(instance, resultProxy);
        } catch (Exception e) {
            ResultDispatcher.notifyFailure(ErrorCodes.ERR_METHOD_NOT_FOUND, 1, listener, "");
        }
    }

    /**
     * The answer is parsed as ability 2, so a success must carry accessCode inside resultData.
     */
    public void requestNumberAuth(final TokenResultListener listener, int timeout) {
        SdkManager.getInstance().requestVerify(timeout, new ResultCallback2() {
            @Override
            public void onResult(String result) {
                ResultDispatcher.parseResponse(2, 2, result, listener);
            }
        });
    }
}
