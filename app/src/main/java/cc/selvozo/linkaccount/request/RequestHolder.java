package cc.selvozo.linkaccount.request;

import cc.selvozo.linkaccount.request2.ApiRequest;
import cc.selvozo.linkaccount.request2.ApiResponse;

/**
 * 一次请求与它的应答, 由工作线程交给主线程处理
 */
public class RequestHolder {
    private ApiRequest request;
    private ApiResponse response;

    public ApiRequest getRequest() {
        return request;
    }

    public void setRequest(ApiRequest request) {
        this.request = request;
    }

    public ApiResponse getResponse() {
        return response;
    }

    public void setResponse(ApiResponse response) {
        this.response = response;
    }
}
