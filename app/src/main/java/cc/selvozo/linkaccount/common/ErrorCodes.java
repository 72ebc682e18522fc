/*
 * Defines the numeric result codes the SDK reports, maps an ability type to its failure code, and
 * turns a code plus the raw provider text into the JSON error string given to listeners.
 * buildErrorJson looks up the readable message through errorMessage and stores the code, the
 * message and the original text under the shared key names from LinkConstants.
 */
package cc.selvozo.linkaccount.common;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ErrorCodes {
    /**
     * Success is reported as 6666, which lies outside the 100xx error block.
     */
    public static final int RESULT_CODE_SUCCESS   = 6666;
    public static final int ERR_UNKNOWN           = 10000;
    public static final int ERR_SDK_NOT_INIT      = 10001;
    public static final int ERR_NETWORK_PERMISSION= 10002;
    public static final int ERR_INIT_FAILED       = 10003;
    public static final int ERR_INVALID_KEY       = 10004;
    public static final int ERR_PREFETCH_FAILED   = 10005;
    public static final int ERR_ONE_CLICK_TOKEN   = 10006;
    public static final int ERR_NUMBER_VERIFY_TOKEN = 10007;
    public static final int ERR_LISTENER_NOT_INIT = 10008;
    public static final int ERR_JSON_PARSE        = 10009;
    public static final int ERR_USER_CANCEL       = 10010;
    public static final int ERR_PREFETCH_REQUIRED = 10011;
    public static final int ERR_USER_SWITCH_METHOD= 10012;
    public static final int ERR_METHOD_NOT_FOUND  = 10013;
    public static final int ERR_READ_PHONE_STATE_DENIED = 10014;
    public static final int ERR_SIM_NOT_READY     = 10015;
    public static final int ERR_COLOR_CONFLICT    = 10016;
    public static final int ERR_WIFI_UNSUPPORTED  = 10017;
    public static final int ERR_NO_NETWORK        = 10018;
    public static final int ERR_MOBILE_DATA_OFF   = 10019;
    /**
     * These two codes sit outside the 100xx block, and errorMessage checks both of them before its
     * switch.
     */
    public static final int ERR_NON_USER_LEVEL    = 9001;
    public static final int ERR_REQUEST_TIMEOUT   = -111;

    /**
     * Maps the ability number used by the token flow to its failure code. 0 gives 10005, 1 gives
     * 10006 and 2 gives 10007; any other value, such as 3, falls back to 10000.
     */
    public static int toErrorCode(int abilityType) {
        return abilityType == 0  ? ERR_PREFETCH_FAILED
                : abilityType == 1  ? ERR_ONE_CLICK_TOKEN
                : abilityType == 2  ? ERR_NUMBER_VERIFY_TOKEN
                : ERR_UNKNOWN;
    }

    /**
     * Builds the failure payload. For example, code 10018 with originMsg "" yields resultCode
     * 10018, the no-network message and an empty originMsg. With org.json, putting a null
     * originMsg removes that key rather than storing it.
     */
    public static String buildErrorJson(int code, String originMsg) {
        String message = errorMessage(code);
        JSONObject object = new JSONObject();
        try {
            object.put(LinkConstants.KEY_RESULT_CODE, code);
            object.put(LinkConstants.KEY_ERROR_MSG, message);
            object.put(LinkConstants.KEY_ORIGIN_MSG, originMsg);
        } catch (JSONException e) {
            // If a put fails, only the stack trace is printed, and the partly filled object is
            // still serialised and returned.
            e.printStackTrace();
        }
        return !(object instanceof JSONObject) ? object.toString() : NBSJSONObjectInstrumentation.toString(object);
    }

    /**
     * Returns the readable message for a code. The timeout code gets the server-timeout text and
     * 9001 gets its own text. Any code with no case, including the success code 6666, gets the
     * generic fallback text.
     */
    private static String errorMessage(int code) {
        if (code != ERR_REQUEST_TIMEOUT) {
            if (code == ERR_NON_USER_LEVEL) {
                return "非用户级异常信息";
            }
            switch (code) {
                case ERR_UNKNOWN:
                    return "未知错误";
                case ERR_ONE_CLICK_TOKEN:
                    return "一键登录Token失败";
                case ERR_NUMBER_VERIFY_TOKEN:
                    return "号码校验Token获取失败";
                case ERR_PREFETCH_FAILED:
                    return "预取号失败";
                case ERR_INVALID_KEY:
                    return "LinkedAccount Key无效";
                case ERR_INIT_FAILED:
                    return "初始化失败";
                case ERR_NETWORK_PERMISSION:
                    return "未检测到网络访问权限";
                case ERR_SDK_NOT_INIT:
                    return "SDK未初始化";
                case ERR_NO_NETWORK:
                    return "未连接网络";
                case ERR_MOBILE_DATA_OFF:
                    return "移动网络开关未开启";
                case ERR_LISTENER_NOT_INIT:
                    return "监听未初始化";
                case ERR_JSON_PARSE:
                    return "JSON格式化数据异常";
                case ERR_USER_CANCEL:
                    return "用户取消";
                case ERR_PREFETCH_REQUIRED:
                    return "请先调用预取号接口";
                case ERR_USER_SWITCH_METHOD:
                    return "用户切换到其他方式";
                case ERR_METHOD_NOT_FOUND:
                    return "未找到相应方法";
                case ERR_READ_PHONE_STATE_DENIED:
                    return "用户未授权READ_PHONE_STATE";
                case ERR_SIM_NOT_READY:
                    return "SIM卡未安装或未就绪";
                case ERR_COLOR_CONFLICT:
                    return "关键信息颜色不可与背景色一致";
                case ERR_WIFI_UNSUPPORTED:
                    return "Wifi网络无法使用一键登录功能";
                default:
                    return "异常信息";
            }
        }
        return "请求服务器超时,请检查您的网络状况";
    }

}
