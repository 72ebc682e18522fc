/*
 * Small file helpers: recursive delete, an emptiness test, reading a whole stream into memory, and
 * writing a byte array to a path. readStream and writeBytes print I/O failures instead of throwing
 * them, and deleteRecursively ignores whether each delete succeeded.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                int count = files.length;

                // Children go first because a directory that still has entries cannot be deleted;
                // for a/b/c.txt the order is c.txt, then b, then a.
                for(int i = 0; i < count; ++i) {
                    File f = files[i];
                    deleteRecursively(f);
                }

                file.delete();
            } else {
                file.delete();
            }

        }
    }

    /**
     * True for a directory that holds at least one entry, or a file with content.
     */
    public static boolean isNotEmpty(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            String[] names = file.list();
            // list returns null when the directory cannot be read, which counts as empty.
            return names != null && names.length > 0;
        }
        return file.length() > 0;
    }

    /**
     * Reads to end of stream in 8 KB chunks and returns every byte, or null on an IOException. The
     * stream is closed in every case, so the caller must not use it afterwards.
     */
    public static byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream outStream = null;
        byte[] data = null;
        try {
            outStream = new ByteArrayOutputStream(8192);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
            data = outStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Creates or overwrites outputFile with the bytes of b. A missing parent directory leaves no
     * file, and a null b leaves an empty one; both are only printed.
     */
    public static void writeBytes(byte[] b, String outputFile) {
        File file = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            file = new File(outputFile);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(b);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
