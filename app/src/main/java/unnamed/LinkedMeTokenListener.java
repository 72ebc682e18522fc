/*
 * Adapts the SDK's TokenResultListener calls to a TokenCallback, split by resultType: 0 goes to
 * onOneClickResult, 1 to onAuthResult, and other values are only logged. Successful calls are
 * checked again before being passed on. Failures are forwarded with isSuccess false, a null result
 * and the error text as the last argument.
 */
package unnamed;

import android.text.TextUtils;

import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;

public class LinkedMeTokenListener implements TokenResultListener {
    private static final String TAG = "LinkedMeTokenImpl";
    /**
     * Public and mutable; while it is null, every result is logged and dropped.
     */
    public TokenCallback callback;

    public interface TokenCallback{
        void onOneClickResult(boolean isSuccess, TokenResult result, String orginResult);

        void onAuthResult(boolean isSuccess, TokenResult result, String orginResult);
    }

    public LinkedMeTokenListener(TokenCallback callback) {
        this.callback = callback;
    }



    // 获取到运营商sdk返回数据回调到这里
    //resultType: 0->一键登录； 1->授权登录
    @Override
    public void onSuccess(int resultType, TokenResult result, String orginResult) {
        IfengLogger.logInfo(TAG, "onSuccess resultType:" + resultType + "  token:" + result.toString()
                + "  originResult:  " + orginResult);
        switch (resultType) {
            case 0: // 一键登录
                if (callback != null) {
                    // The SDK reporting success is not enough: the result code must be 6666 and
                    // both operator type and mobile must be non-empty. So code 6666 with an empty
                    // mobile reaches the callback as false, with the result still attached.
                    boolean isSuccess = (result != null &&
                            6666 == result.getResultCode() &&
                            !TextUtils.isEmpty(result.getOperatorType()) &&
                            !TextUtils.isEmpty(result.getMobile()));
                    callback.onOneClickResult(isSuccess, result, orginResult);
                }
                break;
            case 1://授权登录
                if (callback != null) {
                    // Same check, but the access token takes the place of the mobile number.
                    boolean isSuccess = (result != null &&
                            6666 == result.getResultCode() &&
                            !TextUtils.isEmpty(result.getOperatorType()) &&
                            !TextUtils.isEmpty(result.getAccessToken()));
                    callback.onAuthResult(isSuccess, result, orginResult);
                }
                break;
        }
    }

    // 获取运营商sdk数据出错回调到这里
    //resultType: 0->一键登录； 1->授权登录
    @Override
    public void onFailed(int resultType, String error) {
        IfengLogger.logWarning(TAG, "onFailed resultType: " + resultType + "  failInfo: " + error);
        switch (resultType) {
            case 0: // 一键登录
                if (callback != null) {
                    callback.onOneClickResult(false, null, error);
                }
                break;
            case 1://授权登录
                if (callback != null) {
                    callback.onAuthResult(false, null, error);
                }
                break;
        }
    }
}
