/*
 * Appends a version and a signature to a URL, signing its query string alone. The URL is rebuilt
 * from its protocol, authority, path and query.
 */
package com.tortemex.signature;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 此类支持为URL附加<b>签名</b>返回，生成的形如：sver=V1&sig=52t0se8notcxia36w...
 * <p>其中：<br>
 * <blockquote>sver代表签名版本<em>(signature version)</em><br>
 * V1代表签名版本号<br>
 * sig为签名结果，已Base32编码<br>
 * <p>虽然签名过程中所用的算法是SHA-1，但这个签名是我们自己的一套算法，不是一个标准算法
 *
 */
public final class UrlSigner {

    private final Signer signer;

    protected UrlSigner(final SignerVersion signerVersion) {
        this.signer = signerVersion.getSigner();
    }

    /**
     * 为URL追加版本号、签名
     *
     * @param oldUrl 老的URL数据
     * @return 为形如"oldUrl&sver=V1&sig=xxxxxx"的数据
     */
    public final String signUrl(final String oldUrl) throws MalformedURLException {
        // This throws MalformedURLException for input without a known protocol, which US.signUrl
        // catches.
        URL url = new URL(oldUrl);
        String query = url.getQuery();
        // An absent query is signed as the empty string.
        if (query == null) {
            query = "";
        }
        String signature = signer.sign(query);
        String signatureVersion = signer.getVersion();

        /**
         * 当URL存在queryString时用&连接我们的参数
         */
        StringBuilder buffer = new StringBuilder();
        buffer.append(url.getProtocol())
                .append("://")
                .append(url.getAuthority())
                .append(url.getPath())
                .append("?");
        buffer.append(query);
        if (query.length() > 0) {
            buffer.append("&");
        }
        buffer.append("sver=").append(signatureVersion).append("&")
                .append("sig=").append(signature);
        return buffer.toString();
    }

}
