package unnamed;

import com.jaltavia.io.Zipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts downloaded files where they are kept: copies an APK or other file into a directory under a
 * given name, and unpacks downloaded zips.
 */
public class ApkFileStore {

    /**
     * Copies the file at srcPath to dstDir/name, creating the directory, and returns the new
     * file's path.
     */
    public static String copyFile(String srcPath, String dstDir, String name) throws IOException {
        File dir = new File(dstDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dstDir);
        }
        File dst = new File(dir, name);
        InputStream in = new FileInputStream(srcPath);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return dst.getAbsolutePath();
    }

    public static String copyApk(String srcPath, String dstDir, String name) throws IOException {
        return copyFile(srcPath, dstDir, name);
    }

    /**
     * Unpacks the zip into destDir.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        Zipper.unzip(zipPath, destDir);
    }
}
