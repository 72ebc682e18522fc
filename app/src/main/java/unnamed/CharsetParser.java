/*
 * Pulls the charset parameter out of a response's Content-Type header, and falls back to UTF-8
 * when there is none.
 */
package unnamed;

import java.util.Map;

import org.apache.http.protocol.HTTP;

public class CharsetParser {
    /**
     * 返回数据格式为：Content-Type=application/json;charset=gbk
     *
     * @param headers 响应头
     * @return 响应头中的字符集，没有时为UTF-8
     */
    public static String parseCharset(Map<String, String> headers) {

        String contentType = headers.get(HTTP.CONTENT_TYPE);
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Starting at 1 skips the media type. For "application/json; charset=gbk" this returns
            // "gbk". The key match is case-sensitive, and the value is returned as written.
            for (int i = 1; i < params.length; i++) {
                String pair = params[i].trim();
                String[] strs = pair.split("=");
                if (strs.length == 2) {
                    if (strs[0].equals("charset")) {
                        return strs[1];
                    }
                }
            }
        }
        return "UTF-8";
    }
}
