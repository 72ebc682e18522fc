package unnamed;

import android.content.Context;

/**
 * Suffix for names of the files a client version keeps in app storage: serialized caches of one
 * version are not read back by another.
 */
public class FileNameUtil {

    public static String getSuffix(Context context) {
        return "_" + UrlUtil.getVersionName(context);
    }
}
