// Stand-in for the Alipay share SDK: Alipay's answer to a share, with its error code (0 is success).
package com.alipay.share.sdk.openapi;

public class BaseResp {

    public int errCode;
}
