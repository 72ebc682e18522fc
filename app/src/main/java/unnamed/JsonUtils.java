/*
 * Reads a string field from a JSONObject, returning an empty string when the key is absent or the
 * read throws.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Json工具类
 */
public class JsonUtils {

    public static String getJsonString(JSONObject jsonObject, String key) {
        String value = "";
        try {
            if (jsonObject.has(key)) {
                value = jsonObject.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
