/*
 * Downloads ad files over HTTP into a per-ad cache folder and can unzip them afterwards.
 * download() checks its inputs and claims the target file name in a shared set so the same name is
 * not fetched twice at once. On a background thread it then streams the body into a staging file,
 * checks its length, clears or trims the ad folder, copies the staging file in and calls the
 * listener. The extract helpers pass the hashed url as the file name and unzip inside the listener
 * callback. getAdDir builds every path from the cache directory chosen once in the constructor.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@NBSInstrumented
public class AdFileDownloader {

    /**
     * Chosen once at construction: the external cache when external storage is writable, otherwise
     * the internal one; every ad folder lives below it.
     */
    private File cacheDir;
    /**
     * Holds the save file names, not the urls, of downloads in flight; entries are added in
     * download() and removed from the background worker, hence a concurrent set.
     */
    private CopyOnWriteArraySet<String> downloadingUrls;

    private File resolveCacheDir() {
        return DeviceInfoUtils.isExternalStorageWritable()
                ? AppConfig.EXTERNAL_CACHE_DIR
                : AppConfig.INTERNAL_CACHE_DIR;
    }

    /**
     * Creates the cache directory up front so the folders built beneath it by getAdDir can be
     * created.
     */
    public AdFileDownloader() {
        cacheDir = resolveCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        downloadingUrls = new CopyOnWriteArraySet<>();
    }

    /**
     * Does nothing unless all three strings are non-empty and a network is connected; the
     * listener, if given, runs on the background thread after the file lands at
     * cacheDir/folderName/ads/saveFileName.
     */
    public void download(final String url, final String folderName, final String saveFileName, final DownloadListener2 listener) {
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(saveFileName) && NetworkUtils.isNetworkConnected() && getAdDir(folderName) != null) {
            // add returns false when the name is already present, so a second request for the same
            // saveFileName is dropped rather than queued, even if its url differs.
            if (!downloadingUrls.add(saveFileName)) {
                IfengLogger.logDebug("splash ad", url + "is downloading");
                return;
            }
            IfengLogger.logDebug("splash ad", "start download file :" + url);
            final File adDir = getAdDir(folderName);
            // The staging file sits one level above the ads folder, in cacheDir/folderName, so
            // clearing the ads folder below does not touch it.
            final File tmpFile = new File(adDir.getParent(), saveFileName);
            AsyncTask.execute(() -> {
                // 最多尝试两次
                for (int i = 0; i < 2;i++){
                    InputStream inputStream = null;
                    // Each attempt gets a client derived from the shared one, keeping its settings
                    // but with a 30 second read timeout.
                    OkHttpClient client = HttpClientManager.getInstance().getClient().newBuilder().readTimeout(30000, TimeUnit.MILLISECONDS).build();

                    Call call = client.newCall(new Request.Builder().url(url).header("Connection", "close").build());
                    Response response = null;
                    ResponseBody body = null;
                    try {
                        response = call.execute();
                        body = response.body();
                        // A non-2xx response or a missing body falls through to the next attempt
                        // without logging.
                        if (body != null && response.isSuccessful()) {
                            long contentLength = body.contentLength();
                            inputStream = body.byteStream();
                            writeStream(tmpFile, inputStream);
                            // contentLength is -1 when the server sends no length, and then the
                            // check is skipped; e.g. 1000 bytes declared but 900 written makes
                            // this attempt retry.
                            if(contentLength != -1 && tmpFile.length() != contentLength){
                                downloadingUrls.remove(saveFileName);
                                IfengLogger.logDebug("splash ad", "download file fail " + tmpFile.getAbsolutePath());
                                continue;
                            }
                            // PNG files accumulate until the folder holds more than three entries,
                            // then the folder is cleared; any other file type clears the folder
                            // first.
                            if (saveFileName.endsWith(".png")) {
                                File[] files = adDir.listFiles();
                                if(files != null && files.length > 3){
                                    FileUtils2.removeDirectory(adDir);
                                }
                            }else {
                                FileUtils2.removeDirectory(adDir);
                            }
                            File destFile = new File(adDir, saveFileName);
                            FileUtils.copyFile(tmpFile, destFile);
                            downloadingUrls.remove(saveFileName);
                            if (listener != null) {
                                listener.onDownloadSuccess(url, folderName, saveFileName);
                            }
                            IfengLogger.logDebug("splash ad", "download file success " + destFile.getAbsolutePath());
                            break;
                        }
                    } catch (IOException e) {
                        // After the failure, the loop goes on to the next attempt if one remains.
                        e.printStackTrace();
                        downloadingUrls.remove(saveFileName);
                    } finally {
                        FileUtils2.closeQuietly(body);
                        FileUtils2.closeQuietly(response);
                    }
                }
                // Clears the claim whatever the outcome, so a later call with the same name can
                // start again.
                downloadingUrls.remove(saveFileName);
            });
        }
    }

    /**
     * Saves under the hash of the url inside the key's ads folder and unzips there once the
     * download succeeds.
     */
    public void downloadAndExtract(String url, String key) {
        if (TextUtils.isEmpty(url)) return;
        download(url, key, CipherHelper.hash(url), this::unzipAfterDownloadQuietly);
    }

    private void unzipAfterDownloadQuietly(String url, String folderName, String zipName) {
        unzip(zipName, folderName);
    }

    /**
     * Same flow as downloadAndExtract: the hashed url is the file name and the zip is extracted
     * into the key's ads folder on success.
     */
    public void downloadAndExtractQuietly(String url, String key) {
        if (TextUtils.isEmpty(url)) return;
        download(url, key, CipherHelper.hash(url), this::unzipAfterDownload);
    }

    private void unzipAfterDownload(String url, String folderName, String zipName) {
        unzip(zipName, folderName);
    }

    /**
     * Looks for the same hashed-url name the extract helpers save under; getAdDir creates the
     * folder as a side effect.
     */
    public boolean isAdFileExists(String key, String url) {
        File dir = getAdDir(key);
        File fileObj = new File(dir, CipherHelper.hash(url));
        return fileObj.exists();
    }

    /**
     * Closes both the output and the given input stream when done, even on failure, so callers
     * must not reuse inputStream.
     */
    static void writeStream(File file, InputStream inputStream) throws IOException {
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } finally {
            FileUtils2.closeQuietly(output);
            FileUtils2.closeQuietly(inputStream);
        }
    }

    /**
     * Removes only files; directories, f itself included, are walked but left in place.
     */
    public void deleteRecursively(File f) {
        if (f == null) return;
        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File[] fileList = f.listFiles();
            if (fileList != null && fileList.length != 0) {
                for (File file : fileList) {
                    deleteRecursively(file);
                }
            }
        }
    }

    /**
     * Depth-first search that returns the first file named exactly index.html; when there are
     * several, which one wins depends on listFiles order, which is not sorted.
     */
    public File findIndexHtml(File f) {
        if (f == null) return null;
        if (f.isFile()) {
            if (f.getName().equals("index.html")) {
                return f;
            } else {
                return null;
            }
        } else if (f.isDirectory()) {
            File[] fileList = f.listFiles();
            if (fileList != null && fileList.length != 0) {
                for (File file : fileList) {
                    File result = findIndexHtml(file);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Extracts the zip from the key's ads folder into that same folder; any exception yields false
     * instead of propagating.
     */
    public boolean unzip(String zipName, String key) {
        File zipFile = new File(getAdDir(key), zipName);
        zipFile.exists();
        try {
            //解压
            ApkFileStore.unzip(zipFile.getAbsolutePath(), getAdDir(key).getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns cacheDir/adId/ads and creates it if absent; returns null for an empty id, which
     * download() treats as invalid input.
     */
    public File getAdDir(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        File dir = new File(cacheDir.getPath() + File.separator + adId + File.separator + "ads");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A single-method callback, so method references serve as listeners; it is invoked from the
     * download worker thread, not the main thread.
     */
    interface DownloadListener2 {
        /**
         * 下载成功回调
         *
         * @param adId 广告id
         */
        void onDownloadSuccess(@NonNull String url, @NonNull String adId, @NonNull String fileName);
    }
}
