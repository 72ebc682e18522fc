package im.yixin.sdk.api;

import unnamed.BaseReq;

/**
 * <p/>
 * 易信回调事件处理接口<br />
 * 应用需要实现该接口<br />
 */
public interface IYXAPICallbackEventHandler {

    /**
     * <p>
     * 易信发出的请求{@link BaseReq}<br/>
     * </p>
     */
    public void onReq(BaseReq req);

    /**
     * Receives a BaseResp, the response-side counterpart of onReq.
     */
    public void onResp(BaseResp resp);
}
