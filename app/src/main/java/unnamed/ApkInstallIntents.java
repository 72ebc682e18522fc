/*
 * Builds the ACTION_VIEW intent that passes an apk file to the system package installer. It picks
 * how the file is exposed based on the platform level.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;

public class ApkInstallIntents {
    /**
     * Builds an intent that opens the given apk for installation.
     * On API 24+ the file is shared through the FileProvider.
     */
    public static Intent createInstallIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a non-activity context, such as the application
        // instance used below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".file_provider", so it must match a declared
            // FileProvider; getUriForFile throws if the file lies outside that provider's
            // configured paths.
            apkUri = FileProvider.getUriForFile(IfengNewsApp.getInstance(), IfengNewsApp.getInstance().getPackageName() + ".file_provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apk);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri,
                "application/" + "vnd.android.package-archive");
        return intent;

    }
}
