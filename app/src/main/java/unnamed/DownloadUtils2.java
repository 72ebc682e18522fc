/*
 * Static helpers for downloads: a check for HTTP or HTTPS URLs, a rename that moves an existing
 * file aside under a free name, and a short suffix taken from the current time for generated file
 * names. ApkDownloader uses the suffix when no file name can be found, and DownloadTaskManager
 * uses the URL check before it creates or updates tasks.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Description : app下载工具类
 */
public class DownloadUtils2 {

    /**
     * False for null, empty, or any scheme other than http and https, such as ftp.
     */
    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    /**
     * 本地存在相同文件时 重命名文件到不重复
     *
     * @param saveDir  文件保存路径
     * @param fileName 文件名称
     * @return 更名成功时返回新文件路径，否则返回 null
     */
    public static String renameToUnique(String saveDir, String fileName) {
        // Returns null when either argument is empty or when the file is missing or empty.
        if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(fileName)) {
            return null;
        }

        File file = new File(saveDir, fileName);
        if (!file.exists() || file.length() == 0) {
            return null;
        }

        // Only three-part names are handled, and the third part is dropped. Example:
        // "game.apk.itmp" first tries "game.apk", then "game(1).apk" up to "game(4).apk".
        String[] strings = fileName.split("\\.");

        // 规范文件名
        if (strings.length != 3) {
            return null;
        }

        String newName = null;

        for (int i = 0; i < 5; i++) {
            if (i > 0) {
                newName = "(" + i + ").";
            } else {
                newName = ".";
            }

            File newFile = new File(saveDir,
                    strings[0] + newName + strings[1]);

            if (!newFile.exists() && file.renameTo(newFile)) {
                return newFile.getAbsolutePath();
            }

        }

        // After five taken names the prefix becomes the time suffix and newName still holds
        // "(4).", e.g. "67890123(4).apk"; null when that also exists or the rename fails.
        newName = getTimeSuffix() + newName + strings[1];
        File newFile = new File(saveDir, newName);

        if (!newFile.exists() && file.renameTo(newFile)) {
            return newFile.getAbsolutePath();
        }

        return null;
    }

    /**
     * Keeps the last eight digits of the current milliseconds, e.g. "1234567890123" gives
     * "67890123"; a shorter value is returned whole.
     */
    public static String getTimeSuffix() {
        String time = String.valueOf(System.currentTimeMillis());
        int length = time.length();
        int startIndex = 8;
        if (length > startIndex) {
            time = time.substring(length - startIndex, length);
        }

        return time;
    }

}
