/*
 * Static helpers for files and a few device features: checking for an installed package, copying a
 * file, putting text on the clipboard, closing quietly, and deleting directory trees either by
 * walking them or through a shell rm -rf. Others find and clear the app's download directory. Most
 * helpers catch their own exceptions and only print a stack trace, so a failure shows up as a
 * false return or as files left in place.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;

import com.tortemex.news2.IfengNewsApp;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils2 {

    /**
     * 验证手机包管
     * @return boolean
     */

    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws when the package is unknown; that exception is caught and becomes
        // false.
        try {
            if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 文件拷贝
     * @param src  sdcard/123.XXX
     * @param dest  sdcard/kok/123.XXX
     */
    public static void copyFile(String src, String dest) {
        // An existing dest file is truncated and overwritten. On an I/O error, a partly written
        // copy is left behind and only a stack trace is printed.
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(src);

            out = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int sz = 0;
            // read returns -1 at end of file, which ends the loop.
            while ((sz = in.read(buffer)) > 0) {
                out.write(buffer, 0, sz);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The streams may already have been closed in the try block; closing these stream
            // types again has no effect.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Copy the given text to the clipboard
     *
     * @param text the text to be copied to the clipboard
     */
    @TargetApi(11)
    public static void copyToClipboard(Context context, final String text) {
        try {
            // Honeycomb and later use ClipData under the label "copy"; older releases fall back to
            // the text-only clipboard manager.
            if (DeviceUtil2.isHoneycombOrAbove()) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copy", text);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager mClipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                mClipboard.setText(text);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void closeQuietly(Closeable c){
        if (c == null) {
            return;
        }
        try {
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * File.delete fails on a non-empty directory, so the contents are cleared first. A null path
     * throws inside the try and is only printed.
     */
    public static void deleteRecursively(String path){
        try {
            clearDirectory(path);
            File file = new File(path.toString());
            file.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除目录下的文件及子目录
     *
     * @param filePath 要删除的目录的文件路径
     * @return 目录下含有子目录时返回true，否则返回false
     */
    public static boolean clearDirectory(String filePath) {

        // A true result means only that a subdirectory was found, not that anything was deleted.
        // Example: a directory holding a.txt and sub/ loses both and returns true. One holding
        // only files loses them and returns false, as does a plain file path, which is left
        // untouched.
        File file = new File(filePath);
        boolean isDeleted = false;
        // 判断目录或文件是否存在
        if (!file.exists()) {
            return false;
        }
        // 判断是否为目录
        if  (file.isDirectory()) {
            String[] files = file.list();
            for (int i = 0; i < files.length; i++) {
                File childFile;
                // Adds the separator only when filePath lacks a trailing one.
                if (filePath.endsWith(File.separator)) {
                    childFile = new File(filePath + files[i]);
                }else {
                    childFile = new File(filePath + File.separator + files[i]);
                }
                if (childFile.isFile()) {
                    childFile.delete();
                }
                if (childFile.isDirectory()) {
                    // Each subdirectory is emptied by recursion and then removed through
                    // deleteRecursively.
                    clearDirectory(filePath+ File.separator + files[i]);
                    deleteRecursively(filePath+ File.separator + files[i]);
                    isDeleted = true;

                }
            }

        }
        return isDeleted;
    }

    public static File getDownloadDir() {
        // Lives under the app's external files directory; the result of mkdirs is ignored.
        File downloadDir = new File(IfengNewsApp.getInstance().getExternalFilesDir(null), "download/app");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir;
    }


    /**
     * 清理下载缓存
     */
    public static void clearDownloadCache() {
        // Removes the download directory itself as well; the next getDownloadDir call recreates
        // it.
        deleteRecursively(getDownloadDir().getAbsolutePath());
        new DownloadApkHelper().cleanup();
    }

    public static void removeDirectory(File target) {
        if (target == null) {
            return;
        }
        try {
            // Builds "rm -rf" plus the absolute path and passes it to ShellFileUtil.runCommand.
            // Only existing directories are targeted, and every Throwable is swallowed.
            if (target.exists() && target.isDirectory()) {
                StringBuilder commandBuilder = new StringBuilder();
                commandBuilder.append("rm").append(' ');
                commandBuilder.append("-rf").append(' ');
                commandBuilder.append(target.getAbsolutePath());
                String command = commandBuilder.toString();
                ShellFileUtil.runCommand(command);
            }
        } catch (Throwable ignore) {
        }
    }
}
