/*
 * Thin wrapper over one private SharedPreferences file named "share": getString returns null for a
 * missing key, and putString and remove write through apply, which updates the in-memory values at
 * once and saves to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private String prefName = "share";

    private Context context;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    public String getString(String key) {
        // The preferences file is looked up on every call rather than held, which is why the
        // Context is kept.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor sp = context
                .getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        sp.putString(key, value);
        sp.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor sp = context
                .getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        sp.remove(key);
        sp.apply();
    }
}
