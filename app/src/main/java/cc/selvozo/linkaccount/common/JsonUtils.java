/*
 * Prepares JSON for sending. sanitizeJson copies an object while escaping line breaks and quotes
 * inside string values, and serializeWithSource tags an object with source "Android" before
 * serialising it. toSourceJson chains the two, so the caller's object is left unmodified.
 */
package cc.selvozo.linkaccount.common;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class JsonUtils {
    public static String toSourceJson(JSONObject jsonObject){
        return serializeWithSource(sanitizeJson(jsonObject));
    }
    public static String serializeWithSource(JSONObject jsonObject) {
        // A null input still yields a JSON string, holding only the source field.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("source", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    /**
     * Builds a new object, and a null input gives an empty one. A string value a"b becomes a\"b
     * with a literal backslash, and newline and carriage-return characters become the
     * two-character texts \n and \r. Other values are copied as they are, and any key whose read
     * throws is skipped silently.
     */
    public static JSONObject sanitizeJson(JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        if (jsonObject != null) {
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                try {
                    if (!jsonObject.has(key)) {
                        continue;
                    } else if (jsonObject.get(key).getClass().equals(String.class)) {
                        result.put(key, jsonObject.getString(key).replace("\n", "\\n").replace("\r", "\\r").replace("\"", "\\\""));
                    } else if (!jsonObject.has(key)) {
                        continue;
                    } else {
                        result.put(key, jsonObject.get(key));
                    }
                } catch (JSONException e) {
                }
            }
        }
        return result;
    }
}
