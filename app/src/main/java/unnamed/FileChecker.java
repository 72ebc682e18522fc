/*
 * Static checks on a local image path. One check tests whether the file is larger than a byte
 * limit. The other tests whether the file's decoded MIME type, or its file extension when no MIME
 * type is found, matches any listed type.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

/**
 * 图片检测
 */
@NBSInstrumented
public class FileChecker {

    /**
     * 超过20M过大
     */
    public static boolean isOversize(String path) {
        // 20971520 is 20 × 1024 × 1024 bytes, so a file above 20 MiB counts as oversize.
        return isLargerThan(path, 20971520L);
    }

    /**
     * 检测文件大小
     */
    public static boolean isLargerThan(String path, long bytes) {
        // A null or empty path counts as too large. A missing file reports length 0, so it passes.
        if (TextUtils.isEmpty(path)) return true;
        return new File(path).length() > bytes;
    }

    /**
     * 比较类型
     */
    public static boolean matchesType(String path, String[] types) {
        if (TextUtils.isEmpty(path)) return true;
        if (types == null || types.length <= 0) return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: outMimeType is filled but no bitmap is allocated.
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        final String mime = options.outMimeType;
        if (!TextUtils.isEmpty(mime)) {
            for (int i = 0; i < types.length; i++) {
                // The match is a case-insensitive substring test, so type "png" matches
                // "image/png".
                if (mime.toLowerCase().contains(types[i].toLowerCase()))
                    return true;
            }
        } else {
            // This fallback runs when the header gives no MIME type; it compares the path's ending
            // with each type instead.
            for (int i = 0; i < types.length; i++) {
                if (path.toLowerCase().endsWith(types[i].toLowerCase()))
                    return true;
            }
        }
        return false;
    }
}
