package com.tortemex.signature;

/**
 * 定义一个签名器
 */
public interface Signer {

    /**
     * @return 返回签名器版本号
     */
    String getVersion();

    /**
     * 签名接口，向此方法传入要签名的数据，返回签名<br/>
     * 需注意，并不是要被签名的URL
     *
     * @param data 要签名的数据
     * @return 签名
     */
    String sign(String data);
}
