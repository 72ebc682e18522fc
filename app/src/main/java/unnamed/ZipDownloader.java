package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.jaltavia.io.Zipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads resource zips (splash ad pages) into a named directory of the app's files and unpacks
 * them there. The zip keeps the name UrlUtil.toFileName gives its url, so a zip already fetched is
 * recognised by that file.
 */
public class ZipDownloader {

    private static final String ROOT = "zip_resources";

    /** The directory of the given name, made when missing */
    public File getDir(String name) {
        File dir = new File(new File(IfengNewsApp.getInstance().getFilesDir(), ROOT), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Fetches the zip on a background thread, then unpacks it into the directory */
    public void download(final String url, final String dirName) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = getDir(dirName);
                File target = new File(dir, UrlUtil.toFileName(url));
                File temp = new File(dir, target.getName() + ".tmp");
                try {
                    fetch(url, temp);
                    if (!temp.renameTo(target)) {
                        throw new IllegalStateException("cannot store " + target);
                    }
                    Zipper.unzip(target.getAbsolutePath(), dir.getAbsolutePath());
                } catch (Exception e) {
                    temp.delete();
                    IfengLogger.logError("ZipDownloader", "download failed: " + url + " " + e);
                }
            }
        }, "zip-download").start();
    }

    private static void fetch(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpClientManager.localUrl(url)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
