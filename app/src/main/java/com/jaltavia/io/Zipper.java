/*
 * Unpacks zip streams entry by entry, reading each entry wholly into memory and handing its name
 * and bytes to an EntryHandler. unzip walks every entry, creating directories itself and passing
 * files to a DirectoryEntryHandler. unzipToName can force one name on every entry and reports the
 * resulting path. Directory creation and the handler both check with isWithin that the target
 * resolves inside the destination before touching disk. The zip stream is closed in a finally
 * block, which also closes the stream passed in.
 */
package com.jaltavia.io;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.FileUtils;
import unnamed.IoUtils;

public class Zipper {

    /**
     * Returns the absolute path under dest of the last entry processed, or an empty string for an
     * archive with no entries; directory entries are handed to the handler here too.
     */
    public static String extract(InputStream is, String dest, EntryHandler handler, String name) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));

        String path = "";
        try {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;

                // reading and writing
                while ((count = zis.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }

                String filename = ze.getName();

                // A non-empty name replaces each entry's own name, so every entry is handed to the
                // handler under that same name.
                if (!TextUtils.isEmpty(name)) {
                    filename = name;
                }

                byte[] bytes = baos.toByteArray();
                handler.handlerEntry(filename, bytes);
                path = new File(dest, filename).getAbsolutePath();
            }
        } finally {
            zis.close();
        }

        return path;
    }

    public static void forEachEntry(InputStream is, String dest, EntryHandler handler) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
        try {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;

                // reading and writing
                while ((count = zis.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }
                String filename = ze.getName();
                byte[] bytes = baos.toByteArray();

                // Need to create directories if not exists
                if (ze.isDirectory()) {
                    // Directory entries never reach the handler; they are created only when they
                    // resolve inside dest.
                    if (isWithin(new File(dest), filename)) {
                        FileUtils.mkdirs(new File(dest, filename));
                    }
                } else {
                    handler.handlerEntry(filename, bytes);
                }
            }
        } finally {
            zis.close();
        }
    }

    public static void unzip(String zipFile, String destDirectory) throws IOException {
        forEachEntry(IoUtils.openInputStream(zipFile), destDirectory, new DirectoryEntryHandler(destDirectory));
    }

    public static String unzipToName(String zipFile, String destDirectory, String name) throws IOException {
        return extract(IoUtils.openInputStream(zipFile), destDirectory, new DirectoryEntryHandler(destDirectory), name);
    }

    public static interface EntryHandler {
        public void handlerEntry(String name, byte[] bytes);
    }

    /**
     * Both paths are resolved canonically, so ".." segments are followed; e.g. base /data/out with
     * name ../x resolves to /data/x and fails the prefix test. Appending the separator keeps
     * /data/out2 from passing as inside /data/out.
     */
    private static boolean isWithin(File base, String name) throws IOException {
        String basePath = new File(base, ".").getCanonicalPath();
        String targetPath = new File(base, name).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    static class DirectoryEntryHandler implements EntryHandler {
        private File dir;

        public DirectoryEntryHandler(String destDirectory) {
            this.dir = new File(destDirectory);
            FileUtils.mkdirs(dir);
        }

        @Override
        public void handlerEntry(String name, byte[] bytes) {
            try {
                // Entries resolving outside the directory are dropped without notice, and an
                // IOException is only printed, so later entries are still processed.
                if (!isWithin(dir, name)) {
                    return;
                }
                File filePath = new File(dir, name);
                FileUtils.createFile(filePath);
                IoUtils.write(IoUtils.openOutputStream(filePath), bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
