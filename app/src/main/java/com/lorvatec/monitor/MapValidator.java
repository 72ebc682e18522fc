package com.lorvatec.monitor;

import java.util.Iterator;
import java.util.Map;

/**
 * Makes a user property map fit for a JSONObject: entries with a null or empty key are dropped
 * (JSONObject refuses a null key), each drop logged.
 */
public class MapValidator {

    public static void validate(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getKey() == null || entry.getKey().length() == 0) {
                EgLogger.d(LogConstants.LOG_TAG, "EGUser属性的key不可以为空");
                iterator.remove();
            }
        }
    }
}
