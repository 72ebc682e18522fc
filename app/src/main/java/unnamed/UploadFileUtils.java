package unnamed;

import android.content.Context;

import java.io.File;

/**
 * 上传用的临时文件（评论拍照等）放在缓存目录的 upload 子目录里，应用退出时清空。
 */
public class UploadFileUtils {

    private static final String DIR_NAME = "upload";

    /** 上传临时文件的目录，不存在时建立 */
    public static File getUploadCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 删除上传临时目录里的文件 */
    public static void clearCacheDirs(Context context) {
        if (context == null) {
            return;
        }
        delete(new File(context.getCacheDir(), DIR_NAME), false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
