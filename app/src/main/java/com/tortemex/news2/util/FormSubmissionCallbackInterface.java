package com.tortemex.news2.util;

/**
 * 表单提交回调接口
 *
 */
public interface FormSubmissionCallbackInterface {

    /**
     * 数据请求执行前处理
     */
    public void onPreExecute();

    /**
     * 请求获取数据成功后的回调处理
     *
     * @param BeanBasic
     */
    public void onSuccess(Object BeanBasic);

    /**
     * 请求获取数据成功后的回调处理
     *
     * @param msg
     */
    public void onSuccess(String msg);

    /**
     * 请求执行异常后的处理
     *
     * @param executeState
     */
    public void onFail(Object executeState);

    /**
     * 请求执行异常后的处理
     *
     * @param msg
     */
    public void onFail(String msg);

}
