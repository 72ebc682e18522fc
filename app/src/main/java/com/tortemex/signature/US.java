/*
 * Signs a URL through one UrlSigner built for V1 when the class loads. When signing throws, the
 * URL is returned with a fixed query parameter appended instead.
 */
package com.tortemex.signature;

public class US {

    private static final UrlSigner signer;

    static {
        signer = new UrlSigner(SignerVersion.V1);
    }

    /**
     * 为URL附加签名，签名结果保存到queryString中<br/>
     * 签名失败时在URL后追加固定参数
     *
     * @param url 标准URL
     * @return 为形如url+"&sver=V1&sig=xxxxxx"的数据
     */
    public static String signUrl(String url) {
        String result;
        try {
            result = signer.signUrl(url);
        } catch (Throwable e) {
            // A null URL returns null.
            if (url == null) {
                return null;
            }
            StringBuilder buffer = new StringBuilder(url);
            // Example: "x" becomes "x?&" plus the fixed pair, while a URL that already contains
            // "?" only gains "&" and the pair.
            if (url.indexOf("?") < 0) {
                buffer.append("?");
            }
            buffer.append("&3bea3ef12d=beb2ce9a9");
            result = buffer.toString();
        }
        return result;
    }

}
