package unnamed;

import com.tortemex.news2.IfengNewsApp;

/**
 * When the event configuration was stored and which version it is, to tell whether the stored
 * events can be used instead of the server's list.
 */
public class EventConfigPrefs {

    private static final String KEY_SAVE_TIME = "event_config_save_time";
    private static final String KEY_VERSION = "event_config_version";

    public static long getSaveTime() {
        return PreferenceUtil.getLong(IfengNewsApp.getInstance(), KEY_SAVE_TIME, 0L);
    }

    public static void updateSaveTime() {
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), KEY_SAVE_TIME, System.currentTimeMillis());
    }

    public static String getVersion() {
        return PreferenceUtil.getString(IfengNewsApp.getInstance(), KEY_VERSION, "");
    }

    public static void saveVersion(String version) {
        PreferenceUtil.putString(IfengNewsApp.getInstance(), KEY_VERSION, version == null ? "" : version);
    }
}
