/*
 * Turns raw operator responses into listener callbacks and local broadcasts. parseResponse logs
 * the response with phone fields masked, picks parsing rules by operator type, extracts the token,
 * gateway auth and number, and then ends in notifySuccess or notifyFailure. Both of those call the
 * listener and send a MAIN_ACTION broadcast whose code extra tells receivers what happened. Some
 * provider codes on a prefetch also set the force-update flag in Preferences and broadcast a login
 * refresh carrying the stored IP.
 */
package cc.selvozo.linkaccount.token;

import android.content.Intent;
import android.text.TextUtils;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.common.ErrorCodes;
import cc.selvozo.linkaccount.common.LinkConstants;
import cc.selvozo.linkaccount.common.Preferences;
import cc.selvozo.linkaccount.common.ResultCodes;
import cc.selvozo.linkaccount.util.LogUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SdkManager2;

@NBSInstrumented
public class ResultDispatcher {
    /**
     * operatorType selects the response format. Type 1 reads resultCode and a top-level token.
     * Type 2 reads resultCode, resultMsg and a nested resultData string. Type 3 reads result and a
     * nested data string.
     */
    public static void parseResponse(int operatorType, int abilityType, String originResult, TokenResultListener listener) {
        try {
            LogUtils.logInner("运营商原始结果数据：operatorType=" + operatorType + ", abilityType=" + abilityType + "，result=" + originResult);

            // 日志中去掉手机号字段
            String maskedResult = originResult.replaceAll(",\"(" + LinkConstants.KEY_MOBILE + "|" + LinkConstants.KEY_NUMBER + ")\":\".*?\"", "");
            LogUtils.log("原始结果数据：operatorType=" + operatorType + ", abilityType=" + abilityType + "，result=" + maskedResult);

            // Worked out up front so that every failure branch reports by ability; for example, an
            // ability-1 failure becomes 10006.
            int errorCode = ErrorCodes.toErrorCode(abilityType);
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(originResult);
            switch (operatorType) {
                case 1:
                    // A missing resultCode defaults to "1", which matches neither branch below, so
                    // it ends as a failure.
                    String resultCode = jsonObject.optString(LinkConstants.KEY_RESULT_CODE, LinkConstants.FLAG_TRUE_STR);
                    if ("103000".equals(resultCode)) {
                        String token = jsonObject.optString("token", "");
                        String mobile = "";
                        // Only a prefetch reads the number. The number is broadcast as token info
                        // with an empty token and is also passed to the listener.
                        if (abilityType == 0) {
                            mobile = jsonObject.optString(LinkConstants.KEY_MOBILE, "");
                            broadcastTokenInfo(operatorType, "", mobile);
                        }
                        notifySuccess(operatorType, abilityType, listener, token, "", mobile, maskedResult);
                        return;
                    } else if ("103119".equals(resultCode) && abilityType == 0) {
                        Preferences preferences = Preferences.getInstance(LinkAccount.getInstance().getApplicationContext());
                        preferences.setForceUpdateAppInfo(true);
                        Intent intent = new Intent();
                        intent.setAction(LinkConstants.MAIN_ACTION);
                        intent.putExtra(LinkConstants.EXTRA_CODE, ResultCodes.CODE_LOGIN_REFRESH);
                        intent.putExtra(LinkConstants.EXTRA_OBJECT, preferences.getIp());
                        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
                    }
                    notifyFailure(errorCode, abilityType, listener, maskedResult);
                    return;
                case 2:
                    String resultCode2 = jsonObject.optString(LinkConstants.KEY_RESULT_CODE, LinkConstants.FLAG_TRUE_STR);
                    String resultMsg = jsonObject.optString("resultMsg", "");
                    String data = jsonObject.optString("resultData", "");
                    if ("0".equals(resultCode2)) {
                        String accessToken;
                        // The token abilities read different resultData fields: ability 1 needs
                        // access_token and ability 2 needs accessCode. An empty value fails even
                        // when resultCode is "0", while a prefetch keeps an empty token.
                        if (abilityType == 1) {
                            JSONObject dataObject = NBSJSONObjectInstrumentation.init(data);
                            accessToken = dataObject.optString("access_token", "");
                            if (accessToken.equals("")) {
                                notifyFailure(errorCode, abilityType, listener, maskedResult);
                                return;
                            }
                        } else if (abilityType == 2) {
                            JSONObject dataObject = NBSJSONObjectInstrumentation.init(data);
                            accessToken = dataObject.optString("accessCode", "");
                            if (accessToken.equals("")) {
                                notifyFailure(errorCode, abilityType, listener, maskedResult);
                                return;
                            }
                        } else {
                            accessToken = "";
                        }
                        String mobileNumber = "";
                        if (abilityType == 0) {
                            // The number is not in this response; it comes from SdkManager2. Token
                            // info, with an empty token, is broadcast only when the response's
                            // operatorType field is CU.
                            mobileNumber = SdkManager2.getInstance().getMobileNumber();
                            if (jsonObject.optString(LinkConstants.KEY_OPERATOR_TYPE, "").equals(LinkConstants.OPERATOR_CUCC)) {
                                broadcastTokenInfo(operatorType, accessToken, mobileNumber);
                            }
                        }
                        notifySuccess(operatorType, abilityType, listener, accessToken, "", mobileNumber, maskedResult);
                        return;
                    } else if (LinkConstants.FLAG_TRUE_STR.equals(resultCode2) && LinkConstants.ERROR_TEXT_APP_INVALID.equals(resultMsg) && abilityType == 0) {
                        Preferences preferences = Preferences.getInstance(LinkAccount.getInstance().getApplicationContext());
                        preferences.setForceUpdateAppInfo(true);
                        Intent intent = new Intent();
                        intent.setAction(LinkConstants.MAIN_ACTION);
                        intent.putExtra(LinkConstants.EXTRA_CODE, ResultCodes.CODE_LOGIN_REFRESH);
                        intent.putExtra(LinkConstants.EXTRA_OBJECT, preferences.getIp());
                        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
                    }
                    notifyFailure(errorCode, abilityType, listener, maskedResult);
                    return;
            }
            // Any operator type other than 1, 2 or 3 stops here, with no callback and no
            // broadcast.
            if (operatorType != 3) {
                return;
            }
            // The result field defaults to "-10001", so a missing field counts as a failure. The
            // token and gwAuth both come from the nested data string.
            String resultCode = jsonObject.optString(LinkConstants.KEY_RESULT, "-10001");
            String data = jsonObject.optString("data", "");
            if ("0".equals(resultCode)) {
                JSONObject dataObject = NBSJSONObjectInstrumentation.init(data);
                String accessCode = dataObject.optString("accessCode", "");
                String gwAuth = dataObject.optString(LinkConstants.KEY_GW_AUTH, "");
                String mobileNumber = "";
                if (abilityType == 0) {
                    mobileNumber = dataObject.optString(LinkConstants.KEY_NUMBER, "");
                    String resultOperatorType = dataObject.optString(LinkConstants.KEY_OPERATOR_TYPE, "");
                    // Token info is broadcast only when the operatorType inside data is CT.
                    if (resultOperatorType.equals(LinkConstants.OPERATOR_CTCC)) {
                        broadcastTokenInfo(operatorType, accessCode, mobileNumber);
                    }
                }
                notifySuccess(operatorType, abilityType, listener, accessCode, gwAuth, mobileNumber, maskedResult);
                return;
            }
            // Here the refresh code is "-6", and again it applies only to a prefetch.
            if ("-6".equals(resultCode) && abilityType == 0) {
                Preferences preferences = Preferences.getInstance(LinkAccount.getInstance().getApplicationContext());
                preferences.setForceUpdateAppInfo(true);
                Intent intent = new Intent();
                intent.setAction(LinkConstants.MAIN_ACTION);
                intent.putExtra(LinkConstants.EXTRA_CODE, ResultCodes.CODE_LOGIN_REFRESH);
                intent.putExtra(LinkConstants.EXTRA_OBJECT, preferences.getIp());
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
            }
            notifyFailure(errorCode, abilityType, listener, maskedResult);
        } catch (JSONException e) {
            LogUtils.logError(e);
            notifyFailure(ErrorCodes.ERR_JSON_PARSE, abilityType, listener, "");
        } catch (Exception e) {
            LogUtils.logError(e);
            notifyFailure(ErrorCodes.ERR_UNKNOWN, abilityType, listener, e.getMessage());
        }
    }

    /**
     * Wraps the token, the number and the numeric operator type in an AccessCodeEntry and sends it
     * as the object extra under code 40201.
     */
    private static void broadcastTokenInfo(int operatorType, String accessToken, String mobile) {
        AccessCodeEntry entry = new AccessCodeEntry();
        entry.setAccessCode(accessToken);
        entry.setMobile(mobile);
        entry.setOperatorType(operatorType);
        Intent intent = new Intent();
        intent.setAction(LinkConstants.MAIN_ACTION);
        intent.putExtra(LinkConstants.EXTRA_CODE, ResultCodes.CODE_TOKEN_INFO);
        intent.putExtra(LinkConstants.EXTRA_OBJECT, entry);
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * A success carries code 6666, the two-letter operator code and platform "1". The number is
     * added only when Preferences reports isCacheWhite and the number is non-empty. Token
     * abilities add the token and gwAuth and broadcast 40214, while a prefetch broadcasts 40215
     * with true. The broadcast goes out before onSuccess, and a null listener means no broadcast
     * and only a 10008 log.
     */
    public static void notifySuccess(int operatorType, int abilityType, TokenResultListener tokenResultListener, String accessToken, String gwAuth, String mobile, String originResult) {
        if (tokenResultListener != null) {
            TokenResult tokenResult = new TokenResult();
            tokenResult.setResultCode(ErrorCodes.RESULT_CODE_SUCCESS);
            tokenResult.setOperatorType(LinkConstants.operatorTypeName(operatorType));
            tokenResult.setPlatform(LinkConstants.PLATFORM_ID);
            if (Preferences.getInstance(LinkAccount.getInstance().getApplicationContext()).isCacheWhite() && !TextUtils.isEmpty(mobile)) {
                tokenResult.setMobile(mobile);
            }
            if (abilityType == 1 || abilityType == 2) {
                tokenResult.setAccessToken(accessToken);
                if (gwAuth == null) {
                    gwAuth = "";
                }
                tokenResult.setGwAuth(gwAuth);
                Intent intent = new Intent();
                intent.setAction(LinkConstants.MAIN_ACTION);
                intent.putExtra(LinkConstants.EXTRA_CODE, ResultCodes.CODE_RESULT_DATA);
                intent.putExtra(LinkConstants.EXTRA_ARG1, abilityType == 1 ? LinkConstants.FLAG_TRUE_STR : LinkConstants.FLAG_FALSE_STR);
                intent.putExtra(LinkConstants.EXTRA_OBJECT, accessToken);
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
            } else if (abilityType == 0) {
                Intent intent = new Intent();
                intent.setAction(LinkConstants.MAIN_ACTION);
                intent.putExtra(LinkConstants.EXTRA_CODE, ResultCodes.CODE_CLOSE_LOGIN);
                intent.putExtra(LinkConstants.EXTRA_ARG1, true);
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
            }
            tokenResultListener.onSuccess(abilityType, tokenResult, originResult);
            return;
        }
        LogUtils.logWithCode(ErrorCodes.ERR_LISTENER_NOT_INIT, abilityType, "", null);
    }

    /**
     * Builds the error JSON from the code and the raw text, logs it, then calls onFailed. A
     * prefetch failure then broadcasts 40215 with false, so the prefetch-end event is sent on
     * success and failure alike. A null listener means only a 10008 log and no broadcast.
     */
    public static void notifyFailure(int code, int abilityType, TokenResultListener tokenResultListener, String errorMessage) {
        if (tokenResultListener != null) {
            String errorJson = ErrorCodes.buildErrorJson(code, errorMessage);
            LogUtils.logWithCode(code, errorMessage, null);
            tokenResultListener.onFailed(abilityType, errorJson);
            if (abilityType == 0) {
                Intent intent = new Intent();
                intent.setAction(LinkConstants.MAIN_ACTION);
                intent.putExtra(LinkConstants.EXTRA_CODE, ResultCodes.CODE_CLOSE_LOGIN);
                intent.putExtra(LinkConstants.EXTRA_ARG1, false);
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
                return;
            }
            return;
        }
        LogUtils.logWithCode(ErrorCodes.ERR_LISTENER_NOT_INIT, "", null);
    }
}
