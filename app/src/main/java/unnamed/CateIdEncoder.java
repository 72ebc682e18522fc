package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes ids and names that go into statistic records (category ids, tags, keywords) as UTF-8
 * URL components, so separators and Chinese text survive in the record string.
 */
public class CateIdEncoder {

    /**
     * The value URL-encoded as UTF-8; null stays null.
     */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String encodeCateId(String cateId) {
        return encode(cateId);
    }

    public static String b(String value) {
        return encode(value);
    }
}
