package unnamed;

import android.content.Context;

/**
 * Remembers the version of the interest tag list last seen, so that a list is counted as updated
 * only once per new version.
 */
public class InterestVersions {

    private static final String KEY_LIST_VERSION = "interest_tag_list_version";

    /**
     * True when the given list version differs from the stored one; the new version is stored.
     */
    public static boolean isUpdated(Context context, int version) {
        int stored = PreferenceUtil.getInt(context, KEY_LIST_VERSION, -1);
        if (stored == version) {
            return false;
        }
        PreferenceUtil.putInt(context, KEY_LIST_VERSION, version);
        return true;
    }
}
