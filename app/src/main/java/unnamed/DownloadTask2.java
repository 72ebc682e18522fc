/*
 * Downloads the files of one splash ad into a folder named after the ad id, and records the ad as
 * downloaded only when every file succeeds. The constructor validates the file list and creates
 * the base and ad directories. run fetches each file with OkHttp into a ".itmp" temporary file,
 * renames it into place, unzips it when flagged, and removes each processed entry from the list it
 * was given. The read buffer is borrowed from the shared BytePool per file and returned
 * afterwards. The SplashAdDbManager receives the ad id only on full success.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.download.DownloadAdInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载task，下载启动广告的图片、视频、H5页面等各种素材，同时支持多文件下载
 */

public class DownloadTask2 implements Runnable{
    private String adId;
    private String baseDirPath;
    /**
     * Stays null when constructor validation fails or the ad folder would resolve outside
     * baseDirPath, which makes run return at once.
     */
    private String adDirPath;// adDirPath = baseDirPath + adId;
    private OkHttpClient httpClient;
    private List<DownloadAdInfo> downloadInfos;
    private BytePool bufferPool;
    private SplashAdDbManager downloadedIds;

    /**
     * A null entry, or one missing a URL or file name, aborts construction with every field unset,
     * so the task does nothing when run.
     */
    public DownloadTask2(List<DownloadAdInfo> infos, String dirPath, String adId, BytePool bufferPool, SplashAdDbManager downloadedIds) {
        if (infos == null) {
            return;
        }
        for (int i = 0; i < infos.size(); i++) {
            DownloadAdInfo info = infos.get(i);
            if (info == null || TextUtils.isEmpty(info.getDownloadUrl()) || TextUtils.isEmpty(info.getFileName())) {
                return;
            }
        }
        this.adId = adId;
        baseDirPath = dirPath;
        downloadInfos = infos;
        // Taken from the shared manager, so all tasks reuse one OkHttp client.
        httpClient = DownloadTaskManager.getInstance().getHttpClient();
        this.bufferPool = bufferPool;
        this.downloadedIds = downloadedIds;
        prepareDir();
    }

    /**
     * 准备目录，准备下载
     */
    private void prepareDir() {
        if (!TextUtils.isEmpty(baseDirPath) && !TextUtils.isEmpty(adId)) {
            File dirFile = new File(baseDirPath);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            //创建文件夹目录
            File adDir = new File(dirFile.getAbsolutePath(), adId);
            // Rejects an adId whose canonical folder would fall outside the base folder, leaving
            // adDirPath null.
            if (!isInsideDir(dirFile, adDir)) {
                return;
            }
            if (!adDir.exists()) {
                adDir.mkdir();
            }
            adDirPath = adDir.getAbsolutePath();
        }
    }

    /**
     * Resolves both paths canonically and requires the child to start with the base path plus a
     * separator. For example, base /d with child /d/42 passes, while /d2 fails because "/d/" is
     * not its prefix. An IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File child) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            return childPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(adDirPath) || downloadInfos == null || downloadInfos.isEmpty()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        // Captured before the loop because each processed entry is removed from the list; the
        // final check needs the original count.
        int infoCount = downloadInfos.size();
        try {
            int successCount = 0;
            Iterator<DownloadAdInfo> iterator = downloadInfos.iterator();
            while (iterator.hasNext()) {
                DownloadAdInfo info = iterator.next();
                String fileName = info.getFileName();
                File adDir = new File(adDirPath);
                // A file name that would escape the ad folder, either alone or with the temp
                // suffix, is dropped and never counts as a success.
                if (!isInsideDir(adDir, new File(adDir, fileName))
                        || !isInsideDir(adDir, new File(adDir, fileName + ".itmp"))) {
                    iterator.remove();
                    continue;
                }
                String tmpFilePath = adDirPath + File.separator + fileName + ".itmp";
                // 删掉老的缓存
                new File(tmpFilePath).delete();
                if (downloadFile(tmpFilePath, info.getDownloadUrl(), fileName)) {
                    if (info.isNeedUnzip()) {
                        // Expands the archive into the ad folder itself, next to the downloaded
                        // file.
                        ApkFileStore.unzip(adDirPath + File.separator + fileName, adDirPath);
                    }
                    successCount ++;
                }
                iterator.remove();
            }
            // For example, with three files and one failure, 2 != 3, so the id is not recorded. A
            // later listing that still includes this ad will queue it again.
            if (successCount == infoCount) {
                downloadedIds.insertAdId(adId);
                IfengLogger.logDebug("splash ad", "download task success,adId:" + adId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the status is 200 or 206, the bytes read equal the body's content
     * length, and the temp file is renamed to the final name. Every other outcome returns false or
     * throws.
     */
    private boolean downloadFile(String tmpFilePath, String downloadUrl, String downloadFileName) throws IOException {
        Response response = null;
        ResponseBody body = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        byte[] buffer = null;
        try {
            // Each request asks the server to close the connection after responding.
            Request request = new Request.Builder().url(downloadUrl).header("Connection", "close").build();
            response = httpClient.newCall(request).execute();
            body = response.body();
            if (body != null && (response.code() == 206 || response.code() == 200)) {
                //开始下载文件
                inputStream = body.byteStream();
                //下载数据临时缓冲区，使用缓冲池管理内存
                if (bufferPool != null) {
                    buffer = bufferPool.getBuf(2048);
                } else {
                    buffer = new byte[2048];
                }
                int len = 0;
                long downloadSize = 0;
                //临时文件，下载完成后再重命名为正式文件
                File tmpFile = new File(tmpFilePath);
                outputStream = new FileOutputStream(tmpFile);
                //开始写入文件
                while ((len = inputStream.read(buffer)) != -1) {
                    //未找到相应的文件或者未下载到正确的文件
                    if (!tmpFile.exists() || downloadSize != tmpFile.length()) {
                        return false;
                    }
                    downloadSize += len;
                    outputStream.write(buffer, 0, len);
                }
                // OkHttp reports -1 when the length is unknown, so the sizes cannot match and the
                // temp file is never promoted to the final name.
                if (downloadSize == body.contentLength()) {
                    //下载完成之后如果文件已存在，应该删除它
                    File downloadFile = new File(adDirPath, downloadFileName);
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }
                    //重命名为正式文件
                    if (tmpFile.renameTo(downloadFile)) {
                        return true;
                    }
                }
            }
        } finally {
            // Runs on every exit, including the early false return, so streams and the response
            // are closed and the pooled buffer goes back to the pool.
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(body);
            IoUtils.closeQuietly(response);
            if (buffer != null && bufferPool != null) {
                bufferPool.returnBuf(buffer);
            }
        }
        return false;
    }
}
