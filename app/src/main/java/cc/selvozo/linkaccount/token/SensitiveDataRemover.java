/*
 * Removes the "mobile" and "number" keys from a JSON object in place; a null object is ignored.
 */
package cc.selvozo.linkaccount.token;

import org.json.JSONObject;

public class SensitiveDataRemover {

    static void removeSensitiveFields(JSONObject msg) {
        if (msg != null){
            msg.remove("mobile");
            msg.remove("number");
        }
    }
}
