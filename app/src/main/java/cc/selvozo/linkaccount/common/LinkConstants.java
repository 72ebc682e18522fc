/*
 * Collects the JSON keys, status numbers, broadcast actions and extra names shared by the login
 * classes, so that a field or intent extra written in one place is read under the same name
 * elsewhere. Its only logic, operatorTypeName, turns the numeric operator type used by the result
 * parser into the two-letter operator code placed in results.
 */
package cc.selvozo.linkaccount.common;

public class LinkConstants {
    // JSON 数据常用 key
    public static final String KEY_RESULT = "result";
    /**
     * Both phone-number keys are stripped from logged responses by the masking pattern in
     * ResultDispatcher.
     */
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_NUMBER = "number";
    /**
     * Holds the same text as KEY_OPERATOR_TYPE below, so either name reads the same JSON field.
     */
    public static final String KEY_RESULT_OPERATOR_TYPE = "operatorType";
    public static final String KEY_TIMEOUT = "timeout";

    // 网络超时配置
    public static final int DEFAULT_CONNECT_TIMEOUT = 5000;
    public static final int DEFAULT_READ_TIMEOUT = 5000;

    // JSON 数据 key
    public static final String KEY_RESULT_CODE = "resultCode";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_OS = "os";
    public static final String KEY_OPERATOR_TYPE = "operatorType";
    public static final String KEY_GW_AUTH = "gwAuth";
    public static final String KEY_ERROR_MSG = "errorMsg";
    public static final String KEY_ORIGIN_MSG = "originMsg";

    // 结果状态码
    public static final int STATUS_OTHER = 3;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = 0;
    public static final int STATUS_UNKNOWN = -1;
    public static final int SUB_CODE_0 = 0;
    public static final int SUB_CODE_1 = 1;
    public static final int SUB_CODE_2 = 2;

    // 字符串常量
    public static final String FLAG_TRUE_STR = "1";
    public static final String FLAG_FALSE_STR = "0";
    /**
     * This fixed platform value is written into every successful TokenResult.
     */
    public static final String PLATFORM_ID = "1";

    // 能力类型区分
    public static final int ABILITY_NUMBER_PREFETCH = 0; // 预取号
    /**
     * These values are the abilityType passed through ResultDispatcher and ErrorCodes.toErrorCode.
     * Ability 3 has no failure code of its own and maps to 10000.
     */
    public static final int ABILITY_TOKEN_LOGIN = 1;
    public static final int ABILITY_AUTH_CODE = 2;
    public static final int ABILITY_CUSTOM = 3;

    // 网络类型区分
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_MOBILE = 1;
    public static final int NET_TYPE_WIFI = 2;
    public static final int NET_TYPE_OTHER = 3;

    // 运营商类型
    public static final String OPERATOR_UNKNOWN = "XX";
    public static final String OPERATOR_CMCC = "CM"; // 中国移动
    public static final String OPERATOR_CUCC = "CU"; // 中国联通
    public static final String OPERATOR_CTCC = "CT"; // 中国电信

    // 网络状态
    public static final int NET_STATE_0 = 0;
    public static final int NET_STATE_1 = 1;
    public static final int NET_STATE_2 = 2;
    public static final int NET_STATE_3 = 3;

    // 网络状态说明
    public static final String NET_LABEL_1 = "未知";
    public static final String NET_LABEL_2 = "数据流量";
    public static final String NET_LABEL_3 = "纯WiFi";
    public static final String NET_LABEL_4 = "流量+WiFi";

    // 广播 action
    public static final String LOGIN_ACTION = "cc.linkedme.linkaccount.LOGIN_ACTION";
    public static final String MAIN_ACTION = "cc.linkedme.linkaccount.MAIN_ACTION";
    public static final String SIM_STATE_CHANGED_ACTION = "android.intent.action.SIM_STATE_CHANGED";
    public static final String DEFAULT_DATA_SUBSCRIPTION_ACTION = "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED";

    // Intent Extra keys
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_ARG1 = "broad_arg1";
    public static final String EXTRA_ARG2 = "broad_arg2";
    public static final String EXTRA_OBJECT = "broad_object";

    // 服务地址
    public static final String HOST_ACCOUNT_PRIMARY = "account.onepass.example";
    public static final String HOST_ACCOUNT_BACKUP = "account.onepass.example";

    public static final boolean FLAG_ENABLED = true;

    // 自定义按钮 action
    public static final String ACTION_BACK_BUTTON = "linkaccount_back";
    public static final String ACTION_CLOSE_BUTTON = "linkaccount_close";

    // 运营商返回的应用无效提示
    public static final String ERROR_TEXT_APP_INVALID = "应用无效";

    /**
     * Converts a numeric operator type to its code. For example, 1 gives CM, 2 gives CU, 3 gives
     * CT, and any other value gives XX.
     */
    public static String operatorTypeName(int operatorType) {
        return operatorType == 2 ? OPERATOR_CUCC
                : operatorType == 3 ? OPERATOR_CTCC
                : operatorType == 1 ? OPERATOR_CMCC
                : OPERATOR_UNKNOWN;
    }
}
