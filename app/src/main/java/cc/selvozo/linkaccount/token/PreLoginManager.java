/*
 * Singleton around CtAuth that issues prefetch requests and hands each raw response to
 * ResultDispatcher.parseResponse, tagged with source 3. The constructor reads the app id and key
 * from Preferences and initializes CtAuth with them and a TraceLoggerAdapter, so this
 * initialization happens only on the first getInstance call. The three public methods differ only
 * in the type number (0, 1 or 2) that is passed through to parseResponse.
 */
package cc.selvozo.linkaccount.token;

import android.content.Context;
import android.text.TextUtils;

import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.common.Preferences;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.TraceLogger;

public class PreLoginManager {
    /**
     * Sends CtAuth's trace output to LogUtils.
     */
    private TraceLogger logger = new TraceLoggerAdapter();
    private String appId;
    private String appKey;

    private static PreLoginManager instance;

    private PreLoginManager(Context context){
        if (TextUtils.isEmpty(appId)){
            Preferences preferences = Preferences.getInstance(context);
            appId = preferences.getCtAppId();
            appKey = preferences.getCtAppSecret();
        }
        CtAuth.getInstance().init(context, appId, appKey, logger);
    }

    /**
     * Only the first caller's Context is used for initialization; later calls return the existing
     * instance unchanged.
     */
    public static PreLoginManager getInstance(Context context){
        if (instance == null){
            instance = new PreLoginManager(context);
        }
        return instance;
    }

    private void requestPreLogin2(final int type, final TokenResultListener listener, int timeout){
        CtSetting setting = new CtSetting();
        // The same timeout value is used for the connect, read and total timeouts.
        setting.setConnTimeout(timeout);
        setting.setReadTimeout(timeout);
        setting.setTotalTimeout(timeout);
        CtAuth.getInstance().requestPreLogin(setting, new ResultListener() {
            @Override
            public void onResult(String response) {
                // type is captured from the public method that started the request, so each
                // response is tagged 0, 1 or 2 according to its caller.
                ResultDispatcher.parseResponse(3, type, response, listener);
            }
        });
    }

    public void preLoginDefault(TokenResultListener listener, int timeout){
        requestPreLogin2(0, listener, timeout);
    }

    public void preLoginSecondary(TokenResultListener listener, int timeout){
        requestPreLogin2(1, listener, timeout);
    }

    public void preLoginTertiary(TokenResultListener listener, int timeout){
        requestPreLogin2(2, listener, timeout);
    }
}
