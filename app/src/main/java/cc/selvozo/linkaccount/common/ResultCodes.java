/*
 * Lists the values placed under the code extra of local MAIN_ACTION broadcasts, which receivers
 * use to tell events apart. Of these, ResultDispatcher sends only token info, login refresh,
 * result data and close login.
 */
package cc.selvozo.linkaccount.common;

/**
 * 结果码 (BroadcastReceiver)
 */
public class ResultCodes {

  public static final int CODE_UNKNOWN = -1;

  // 运营商 token 与手机号信息
  public static final int CODE_TOKEN_INFO = 40201;

  public static final int CODE_40202 = 40202;

  public static final int CODE_40203 = 40203;

  public static final int CODE_40204 = 40204;

  public static final int CODE_40205 = 40205;

  public static final int CODE_40206 = 40206;

  public static final int CODE_40207 = 40207;

  public static final int CODE_40208 = 40208;

  public static final int CODE_40209 = 40209;

  public static final int CODE_40210 = 40210;

  // 运营商返回应用无效，需刷新应用信息
  public static final int CODE_LOGIN_REFRESH = 40211;

  public static final int CODE_40212 = 40212;

  public static final int CODE_40213 = 40213;

  // token 结果：broad_arg1 为 "1"（一键登录）或 "0"，broad_object 为 token
  public static final int CODE_RESULT_DATA = 40214;

  // 预取号结束，broad_arg1 表示是否成功
  public static final int CODE_CLOSE_LOGIN = 40215;

  public static final int CODE_40216 = 40216;

  public static final int CODE_40217 = 40217;

  public static final int CODE_40218 = 40218;

  public static final int CODE_40219 = 40219;
}
