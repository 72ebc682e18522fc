package com.tortemex.news2.localalbum;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.MediaAlbumLoader;

/**
 * The picking of local pictures and videos, shared by the album pages and the page that asked:
 * the scanned folders, the files checked so far, how many may be picked, and the result once the
 * user finished.
 */
public class LocalAlbumHelper {

    /**
     * scan(): pictures, videos, or both.
     */
    public static final int SCAN_IMAGES = 1;
    public static final int SCAN_VIDEOS = 2;

    private static LocalAlbumHelper instance;

    /**
     * A picture or video on the device.
     */
    public static class LocalFile implements Serializable {
        private String originalUri;
        private String thumbnailUri;
        private String path;
        private int orientation;
        /**
         * 1 a picture, 2 a video.
         */
        private int mediaType;

        public String getOriginalUri() {
            return originalUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        /**
         * The file's path when it is known (a camera picture); otherwise null, and the original
         * URI names it.
         */
        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public int getMediaType() {
            return mediaType;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }
    }

    private Map<String, List<LocalFile>> folderMap = new LinkedHashMap<>();
    private final List<LocalFile> checkedList = new ArrayList<>();
    private final List<LocalFile> localFiles = new ArrayList<>();
    private int mode;
    private int maxCount = 9;
    private int confirmedCount;
    private String[] excludedSuffixes;
    private boolean selectionDone;

    public static synchronized LocalAlbumHelper getInstance() {
        if (instance == null) {
            instance = new LocalAlbumHelper();
        }
        return instance;
    }

    /**
     * How the album pages show the files (9 from Lollipop on, 1 before).
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A new picking: at most maxCount files, of which confirmedCount were picked before; files
     * ending in one of excludedSuffixes are left out.
     */
    public void startSelection(int maxCount, int confirmedCount, String[] excludedSuffixes) {
        this.maxCount = Math.max(maxCount, 1);
        this.confirmedCount = Math.max(confirmedCount, 0);
        this.excludedSuffixes = excludedSuffixes;
        checkedList.clear();
        localFiles.clear();
        selectionDone = false;
    }

    /**
     * Scans the device's pictures (SCAN_IMAGES), videos (SCAN_VIDEOS) or both, grouped by
     * folder. Runs off the main thread.
     */
    public synchronized void scan(int scanType) {
        MediaAlbumLoader loader = new MediaAlbumLoader(IfengNewsApp.getInstance());
        Map<String, List<LocalFile>> groups;
        if (scanType == SCAN_IMAGES) {
            groups = loader.loadImageGroups();
        } else if (scanType == SCAN_VIDEOS) {
            groups = loader.loadVideoGroups();
        } else {
            groups = loader.loadAllGroups();
        }
        Map<String, List<LocalFile>> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<LocalFile>> entry : groups.entrySet()) {
            List<LocalFile> files = new ArrayList<>(entry.getValue());
            for (Iterator<LocalFile> it = files.iterator(); it.hasNext(); ) {
                if (isExcluded(it.next())) {
                    it.remove();
                }
            }
            if (!files.isEmpty()) {
                result.put(entry.getKey(), files);
            }
        }
        folderMap = result;
    }

    private boolean isExcluded(LocalFile file) {
        if (excludedSuffixes == null || file == null || file.getOriginalUri() == null) {
            return false;
        }
        String uri = file.getOriginalUri().toLowerCase();
        for (String suffix : excludedSuffixes) {
            if (!TextUtils.isEmpty(suffix) && uri.endsWith("." + suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public synchronized Map<String, List<LocalFile>> getFolderMap() {
        return folderMap;
    }

    public synchronized List<LocalFile> getFolderMedia(String folderName) {
        List<LocalFile> files = folderMap.get(folderName);
        return files != null ? files : Collections.<LocalFile>emptyList();
    }

    /**
     * The files checked in this picking; the album pages add to and remove from it.
     */
    public List<LocalFile> getCheckedList() {
        return checkedList;
    }

    public int getConfirmedCount() {
        return confirmedCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean canSelectMore() {
        return checkedList.size() + confirmedCount < maxCount;
    }

    /**
     * A path for a picture the camera takes now; the picture is checked with it.
     */
    public String createCameraPath() {
        File dir = IfengNewsApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = IfengNewsApp.getInstance().getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        LocalFile localFile = new LocalFile();
        localFile.setPath(file.getAbsolutePath());
        localFile.setOriginalUri(Uri.fromFile(file).toString());
        localFile.setThumbnailUri(localFile.getOriginalUri());
        localFile.setMediaType(1);
        checkedList.add(localFile);
        return file.getAbsolutePath();
    }

    /**
     * true when the user finished picking: the checked files become the result, and the next
     * picking starts with none checked.
     */
    public void setSelectionDone(boolean done) {
        this.selectionDone = done;
        localFiles.clear();
        if (done) {
            localFiles.addAll(checkedList);
            checkedList.clear();
        }
    }

    /**
     * Whether a picking ended with a result for the page that asked.
     */
    public boolean isLoading() {
        return selectionDone;
    }

    /**
     * The picked files, once the picking is done.
     */
    public List<LocalFile> getLocalFiles() {
        return new ArrayList<>(localFiles);
    }

    /**
     * The page that asked took the picked files: the result is cleared.
     */
    public void clearPostPictures() {
        localFiles.clear();
        selectionDone = false;
    }
}
