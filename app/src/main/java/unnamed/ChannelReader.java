/*
 * Finds the running app's installed APK through ApplicationInfo.sourceDir and passes that file to
 * ChannelFileReader to read the channel data. A missing or empty path, or any error while getting
 * it, gives null rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Reads channel info from the installed APK
 *
 */
public final class ChannelReader {

    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull final Context context) {
        final String sourceDir = getSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ChannelFileReader.readChannelInfo(new File(sourceDir));
    }

    @Nullable
    private static String getSourceDir(@NonNull final Context context) {
        try {
            final ApplicationInfo appInfo = context
                    .getApplicationInfo();
            if (null == appInfo) {
                return null;
            }
            return appInfo.sourceDir;
        } catch (Throwable ignored) {
        }
        return null;
    }
}
