package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Files of the app: create, delete, copy and read them, and keep objects in them by Java
 * serialization. Also the "no network" dialog of the game pages, which check the network before
 * they load their files.
 */
public class FileUtils {

    /**
     * Makes the file's parent directories and the file itself, if missing.
     */
    public static void createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("cannot create directory " + parent);
        }
        if (!file.exists() && !file.createNewFile() && !file.exists()) {
            throw new IOException("cannot create file " + file);
        }
    }

    public static void ensureFileExists(File file) throws IOException {
        createFile(file);
    }

    /**
     * Makes the parent directories of a file about to be downloaded and removes an old copy.
     */
    public static void prepareFile(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
        createFile(file);
    }

    public static boolean mkdirs(File dir) {
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    public static long fileLength(File file) {
        return file == null || !file.exists() ? 0L : file.length();
    }

    public static long sizeOfDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return 0L;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOfDirectory(child);
            }
        }
        return size;
    }

    public static void copyFile(File src, File dest) throws IOException {
        createFile(dest);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            FileUtils2.closeQuietly(in);
            FileUtils2.closeQuietly(out);
        }
    }

    /**
     * The file's text, read as UTF-8.
     */
    public static String readFile(File file) throws IOException {
        return IoUtils.readAll(new InputStreamReader(new FileInputStream(file), "UTF-8"));
    }

    /**
     * Writes the object by Java serialization, replacing the file; returns the bytes written.
     */
    public static int writeObject(File file, Object object) throws IOException {
        createFile(file);
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeObject(object);
            out.flush();
        } finally {
            FileUtils2.closeQuietly(out);
        }
        return (int) file.length();
    }

    /**
     * Reads back an object written by writeObject; a class that is no longer there is an
     * IOException too.
     */
    public static Object readObject(File file) throws IOException {
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } finally {
            FileUtils2.closeQuietly(in);
        }
    }

    public static void writeSerializable(File file, Serializable value) throws IOException {
        writeObject(file, value);
    }

    public static Serializable readSerializable(File file) throws IOException {
        return (Serializable) readObject(file);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static String getDeviceId(Context context) {
        return DeviceUtil2.getDeviceId(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * A dialog saying that the network is off, with a button to the system's network settings.
     */
    private static AlertDialog createNetworkDialog(final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle("网络不可用")
                .setMessage("当前网络不可用，请检查网络设置")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public static AlertDialog showNetworkDialog(Context context) {
        AlertDialog dialog = createNetworkDialog(context);
        dialog.show();
        return dialog;
    }
}
