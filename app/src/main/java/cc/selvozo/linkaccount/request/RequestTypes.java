package cc.selvozo.linkaccount.request;

import cc.selvozo.linkaccount.request2.ApiRequest;

/**
 * 工作线程按请求种类分别处理
 */
public class RequestTypes {

    public static boolean isConfigInfo(ApiRequest request) {
        return request instanceof ConfigInfoRequest;
    }

    public static boolean isDomainIp(ApiRequest request) {
        return request instanceof DomainIpRequest;
    }
}
