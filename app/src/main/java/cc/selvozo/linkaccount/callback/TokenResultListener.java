package cc.selvozo.linkaccount.callback;

/**
 * 一键登录结果回调。resultType: 0 预取号, 1 一键登录, 2 号码校验
 */
public interface TokenResultListener {
    /**
     * @param resultType   能力类型
     * @param tokenResult  结果, 成功码为 6666
     * @param originResult 运营商原始结果(已去掉手机号)
     */
    void onSuccess(int resultType, TokenResult tokenResult, String originResult);

    /**
     * @param resultType 能力类型
     * @param result     失败 JSON: resultCode, errorMsg, originMsg
     */
    void onFailed(int resultType, String result);
}
