/*
 * Static helpers for downloads kept in the storage directory of DownloadManager. Each download has
 * a serialized record file whose name starts with "info_" and a data file named from an MD5 of its
 * URL with the query removed. verifyDownloadFiles deletes unreadable records and any data file
 * that no readable record points to. getDownloadInfos and getDownloadInfo rebuild DownloadInfo
 * objects from these records. The save and delete helpers are static synchronized, so they share
 * one class-wide lock. The space helpers report total and free space in MB.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.webkit.URLUtil;

import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.download.DownloadObj;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadUtils {

    public static void verifyDownloadFiles() {
        if (DownloadManager.getStorageDir() == null) {
            return;
        }
        try {
            File[] files = DownloadManager.getStorageDir().listFiles();
            // listFiles returns null when the directory cannot be listed, and that case is treated
            // the same as an empty one.
            boolean hasDownload = (files == null || files.length <= 0) ? false : true;
            DownloadObj download;
            if (hasDownload) {
                Map<File, DownloadObj> downloadMap = new HashMap<>();
                for (File file : files) {
                    // Records that read correctly but whose data file is missing are left in place
                    // here; only getDownloadInfos with simpleCheck deletes them.
                    if (file.getName().startsWith("info_")) {
                        try {
                            download = (DownloadObj) FileUtils.readObject(file);
                            File realFile = new File(download.getFilePath() + File.separator + download.getFileName());
                            if (realFile.exists() && realFile.isFile()) {
                                downloadMap.put(realFile, download);
                            }
                        } catch (Exception e) {
                            // An unreadable record is deleted at once.
                            file.delete();
                        }
                    }

                }
                for (File temp : files) {
                    if (!temp.getName().startsWith("info_")) {
                        // File.equals compares path strings, so a data file survives only if its
                        // path matches the record's filePath, a separator and its fileName. For
                        // example, filePath "/d" with fileName "x.mp4" matches the listed child
                        // "/d/x.mp4".
                        DownloadObj obj = downloadMap.get(temp);
                        if (obj == null) {
                            temp.delete();
                        }
                    }

                }
            }
        } catch (Exception e) {
            // A failure anywhere in the scan is logged and swallowed, and files already deleted
            // stay deleted.
            IfengLogger.logError("DownloadDiskUtils", "校验下载文件失败");
        }

    }

    /**
     * 返回 tag类型对应的下载对象
     */
    public static List<DownloadInfo> getDownloadInfos(String flag, boolean simpleCheck) {
        // Matches downloads whose flag equals the given one, or all of them for "all". A null flag
        // returns an empty list.
        File[] files;
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        if (DownloadManager.getStorageDir() == null) {
            return downloadInfos;
        }
        files = DownloadManager.getStorageDir().listFiles();
        boolean hasDownload = (files == null || files.length <= 0) ? false : true;
        if (hasDownload) {

            for (int i = 0, len = files.length; i < len; i++) {
                if (!files[i].getName().startsWith("info_")) {
                    continue;
                }

                DownloadObj download;
                try {
                    // A failed read is tried once more before the record is skipped, and the outer
                    // catch also skips the record on Errors.
                    try {
                        download = (DownloadObj) FileUtils.readObject(files[i]);
                        if (download == null) {
                            continue;
                        }
                    } catch (Exception e) {
                        download = null;
                        try {
                            download = (DownloadObj) FileUtils.readObject(files[i]);
                        } catch (Exception e1) {
                            download = null;
                        }
                        if (download == null) {
                            continue;
                        }
                    }
                } catch (Throwable ignored) {
                    continue;
                }

                // With simpleCheck, a record whose data file is not a regular file is deleted and
                // left out of the result.
                if (simpleCheck) {
                    File configFile = new File(download.getFilePath(), download.getFileName());
                    if (files[i] == null || !configFile.isFile()) {
                        files[i].delete();
                        continue;
                    }
                }


                if (flag != null
                        && (("all".equals(flag) || flag.equals(download.getFlag())))) {
                    downloadInfos.add(download.buildDownloadInfo());
                }
            }
        }
        if (!downloadInfos.isEmpty()) {
            // Sorted by the natural ordering of DownloadInfo.
            Collections.sort(downloadInfos);
        }
        return downloadInfos;
    }

    public static DownloadInfo getDownloadInfo(String url) {
        File file;
        // An http or https URL maps to its record in the storage directory, and any other string
        // is treated as a record path.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            file = new File(DownloadManager.getStorageDir(), "info_" + getUrlHash(url));
        } else {
            file = new File(url);
        }
        // Returns null when the record is missing or cannot be read.
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        DownloadInfo downloadInfo = null;
        try {
            downloadInfo = ((DownloadObj) FileUtils.readObject(file)).buildDownloadInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfo;
    }

    public static String getUrlHash(String url) {
        String[] arrays = url.split("\\?");
        // The query string is dropped, so "a.mp4?t=1" and "a.mp4?t=2" share one hash. split
        // returns an empty array only for strings made entirely of '?', and the full string is
        // hashed then.
        return CipherHelper.md5(arrays.length > 0 ? arrays[0] : url);
    }

    public static String getFileName(String url) {
        String type;
        String fileName = getUrlHash(url);
        String[] arrays = url.split("\\?");
        if (arrays.length > 0) {
            type = arrays[0];
        } else {
            type = url;
        }
        // The extension is taken from the part before the query, so "v.mp4?t=1" yields the hash
        // plus ".mp4"; other types get no extension.
        if (type.endsWith(".mp4")) {
            fileName += ".mp4";
        }
        if (type.endsWith(".mp3")) {
            fileName += ".mp3";
        }
        if (type.endsWith(".m4a")) {
            fileName += ".m4a";
        }
        return fileName;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    // save config
    public static synchronized void saveConfig(DownloadInfo download) {
        // The record is written next to the data file, in its filePath, under the record's config
        // name. Write errors are printed and swallowed.
        DownloadObj downloadObj = new DownloadObj().buildDownloadObj(download);
        File file = new File(downloadObj.filePath, downloadObj.getConfigName());
        try {
            FileUtils.writeObject(file, downloadObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The return value of delete is ignored, so a missing or locked file fails silently.
     */
    public static synchronized void deleteDownloadFile(DownloadInfo downloadInfo) {
        File file = new File(downloadInfo.getFilePath(), downloadInfo.getFileName());
        file.delete();
    }

    public static synchronized void deleteConfig(DownloadInfo downloadInfo) {
        File file = new File(downloadInfo.getFilePath(), downloadInfo.getConfigName());
        file.delete();
    }

    /**
     * Returns null when external storage is not mounted, which makes getStorageSpace return null
     * on that path as well.
     */
    public static double[] getSdCardSpace() {
        double[] sizes = new double[2];
        String sdcard = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcard)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            //获取block的SIZE
            long blockSize = stat.getBlockSize();
            //获取BLOCK数量
            long totalBlocks = stat.getBlockCount();
            //可用的BLOCK数量
            long availableBlocks = stat.getAvailableBlocks();
            // The block count is multiplied by the block size as a long before conversion to
            // double, and then divided twice by 1024. For example, 2,621,440 blocks of 4096 bytes
            // give 10240 MB.
            sizes[0] = totalBlocks * blockSize * 1.0 / 1024 / 1024;
            sizes[1] = availableBlocks * blockSize * 1.0 / 1024 / 1024;
            return sizes;
        }
        return null;
    }

    /**
     * Measures the system root partition the same way; it always returns an array.
     */
    public static double[] getRootSpace() {
        double[] sizes = new double[2];
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        sizes[0] = totalBlocks * blockSize * 1.0 / 1024 / 1024;
        sizes[1] = availableBlocks * blockSize * 1.0 / 1024 / 1024;
        return sizes;
    }

    /**
     * 返回数组 double[2]{}：第一个是总空间 ，第二个是可用空间， 单位MB。
     */
    public static double[] getStorageSpace() {
        // The result's index 0 is total space and index 1 is free space.
        if (DeviceInfoUtils.isExternalStorageWritable()) {
            return getSdCardSpace();
        } else {
            return getRootSpace();
        }
    }

}
