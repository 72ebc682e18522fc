/*
 * Converts strings to int without throwing: a null or empty string, or text Integer.parseInt
 * rejects, returns the default, which is 0 when none is given.
 */
package unnamed;

import android.text.TextUtils;

/**
 * String -> Integer
 */
public class IntParser {

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defValue) {

        if (TextUtils.isEmpty(value))
            return defValue;

        int result = defValue;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
