/*
 * Queries the device media store for images and videos, newest modified first. It groups them into
 * insertion-ordered maps: a fixed key comes first, then one key per parent folder name. Each row
 * becomes a LocalFile with a content URI, a thumbnail URI and a media type (1 for images, 2 for
 * videos); rows whose file is missing or unreadable are skipped. The scan methods fill the map and
 * flat lists that the load methods pass in, and the load methods then drop empty groups.
 * loadImageGroups and loadVideoGroups refill a map kept on the loader and return it, while
 * loadAllGroups builds a fresh map on each call.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.localalbum.LocalAlbumHelper.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * local file loader
 */
public class MediaAlbumLoader {
    /**
     * scanImages reads these columns by position, so the order id, path, orientation must match
     * the index counter there.
     */
    static final String[] imageProjection = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.ORIENTATION
    };
    static final String[] imageThumbProjection = {
            MediaStore.Images.Thumbnails._ID,
            MediaStore.Images.Thumbnails.DATA
    };

    static final String[] videoProjection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA
    };

    /**
     * These maps are kept between calls and handed to callers; each load clears and refills its
     * own map under that map's lock.
     */
    private final Map<String, List<LocalFile>> videoGroups = new LinkedHashMap<>();
    private final Map<String, List<LocalFile>> imageGroups = new LinkedHashMap<>();

    private Context context;

    public MediaAlbumLoader(Context context) {
        this.context = context;
    }

    /**
     * load and cache folder group
     */

    public Map<String, List<LocalFile>> loadImageGroups() {
        // Locking on the field map serializes concurrent loadImageGroups calls on this loader.
        synchronized (imageGroups) {
            if (!imageGroups.isEmpty()) imageGroups.clear();
            // This local map shadows the field. Scanning fills it first, and the field is refilled
            // only at the end, after the clear above.
            Map<String, List<LocalFile>> imageGroups = new LinkedHashMap<>();
            List<LocalFile> images = new ArrayList<>();
            // The fixed key is inserted first, so it leads the iteration order ahead of the folder
            // groups that scanImages adds.
            imageGroups.put("图片", images);
            try {
                scanImages(imageGroups, images);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            //no record
            if (images.isEmpty()) {
                imageGroups.clear();
            }
            this.imageGroups.putAll(imageGroups);
            // This returns the field itself, so a later call on this loader clears the map the
            // caller already holds.
            return this.imageGroups;
        }
    }

    public Map<String, List<LocalFile>> loadVideoGroups() {
        synchronized (videoGroups) {
            if (!videoGroups.isEmpty()) videoGroups.clear();
            Map<String, List<LocalFile>> videoGroups = new LinkedHashMap<>();
            List<LocalFile> videos = new ArrayList<>();
            videoGroups.put("视频", videos);
            try {
                // The fixed list goes in the images slot and the third argument is null. Each
                // video therefore lands once in the fixed list and once in its folder group.
                scanVideos(videoGroups, videos, null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (videos.isEmpty()) {
                videoGroups.clear();
            }
            this.videoGroups.putAll(videoGroups);
            return this.videoGroups;
        }
    }

    /**
     * scan image & video group
     */
    public Map<String, List<LocalFile>> loadAllGroups() {
        // Two fixed keys come first: a combined list of every image and video, then a video-only
        // list.
        Map<String, List<LocalFile>> imageAndVideoGroups = new LinkedHashMap<>();
        final List<LocalFile> images = new ArrayList<>();
        final List<LocalFile> videos = new ArrayList<>();
        imageAndVideoGroups.put("图片和视频", images);
        imageAndVideoGroups.put("视频", videos);

        try {
            scanImages(imageAndVideoGroups, images);
            // Videos are appended to the combined list after all images, so it holds images
            // newest-first followed by videos newest-first. A folder holding both kinds shares one
            // group list.
            scanVideos(imageAndVideoGroups, images, videos);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        //no video
        if (videos.isEmpty())
            imageAndVideoGroups.remove("视频");

        //no record
        if (images.isEmpty())
            imageAndVideoGroups.clear();
        // Every found item is added to the combined list, so when that list is empty the map was
        // cleared above and is returned empty.
        return imageAndVideoGroups;
    }

    /**
     * scan images and collect file image info
     */
    void scanImages(Map<String, List<LocalFile>> groups, List<LocalFile> all) {
        // On Android 6.0 and later without read access to external storage, this returns without
        // touching the groups or the list. The callers then treat the result as empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(IfengNewsApp.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageProjection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                int columnIndex;
                while (cursor.moveToNext()) {
                    columnIndex = 0;
                    // The counter walks the projection order: id at 0, path at 1, orientation at
                    // 2.
                    int imageId = cursor.getInt(columnIndex++);
                    String path = cursor.getString(columnIndex++);
                    File file = new File(path);
                    if (!file.exists() || !file.canRead())
                        continue;
                    // This makes one extra query per image. An empty result is replaced by the
                    // original URI below.
                    String thumbnailUri = findImageThumbnail(imageId);
                    String originalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                            .appendPath(Integer.toString(imageId)).build().toString();
                    //If the original image is not scanned, do not load the image
                    if (TextUtils.isEmpty(originalUri)) continue;
                    //Without compression image, use the original file instead
                    if (TextUtils.isEmpty(thumbnailUri)) {
                        // Example: an image with no thumbnail row gets its own content URI as the
                        // thumbnail.
                        thumbnailUri = originalUri;
                    }
                    // Grouping uses only the parent folder's name, so folders with the same name
                    // in different paths share one group.
                    final String name = file.getParentFile().getName();
                    LocalFile imageFile = new LocalFile();
                    imageFile.setOriginalUri(originalUri);
                    imageFile.setMediaType(1);
                    imageFile.setThumbnailUri(thumbnailUri);
                    // The orientation is read after the id and path, so the counter now points at
                    // column 2.
                    int orientation = cursor.getInt(columnIndex++);
                    // Stored values: 0 stays 0 and is stored as 360; 90 becomes 270 and is stored
                    // as 90; 180 becomes 360 and is stored as 0; 270 becomes 450 and is stored as
                    // -90.
                    if (orientation != 0) orientation += 180;
                    imageFile.setOrientation(360 - orientation);

                    if (all != null) {
                        all.add(imageFile);
                    }
                    if (groups.containsKey(name)) {
                        groups.get(name).add(imageFile);
                    } else {
                        List<LocalFile> files = new ArrayList<>();
                        files.add(imageFile);
                        groups.put(name, files);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the scan ends normally, early or with an exception.
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * scan video and collect all data
     */
    void scanVideos(Map<String, List<LocalFile>> groups, List<LocalFile> images, List<LocalFile> videos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(IfengNewsApp.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoProjection,
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            // A null cursor returns early; the finally block still runs with nothing to close.
            if (cursor == null) return;
            while (cursor.moveToNext()) { //遍历读取视频信息
                // Columns are looked up by name on every row, unlike scanImages, which reads them
                // by position.
                int videoIdIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int videoPathIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int videoId = cursor.getInt(videoIdIndex);
                String videoPath = cursor.getString(videoPathIndex);

                File file = new File(videoPath);
                if (!file.exists() || !file.canRead())
                    continue;
                String originalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
                        .appendPath(Integer.toString(videoId)).build().toString();
                // Unlike images, an empty thumbnail URI is stored as is rather than replaced by
                // the original.
                String thumbnailUri = findVideoThumbnail(videoId);

                LocalFile videoFile = new LocalFile();
                videoFile.setOriginalUri(originalUri);
                videoFile.setThumbnailUri(thumbnailUri);
                videoFile.setMediaType(2);

                final String name = file.getParentFile().getName();
                // Either list may be null. loadVideoGroups passes its list in this slot and null
                // in the other, while loadAllGroups passes both.
                if (images != null) {
                    images.add(videoFile);
                }
                if (videos != null) {
                    videos.add(videoFile);
                }
                if (groups.containsKey(name)) {
                    groups.get(name).add(videoFile);
                } else {
                    List<LocalFile> videoGroups = new ArrayList<>();
                    videoGroups.add(videoFile);
                    groups.put(name, videoGroups);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //查找缩略图片
    private String findImageThumbnail(int imageId) {
        Cursor thumbnailCursor = null;
        // The URI stays empty when no thumbnail row exists or the query fails.
        String uri = "";
        try {
            thumbnailCursor = context.getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, imageThumbProjection,
                    MediaStore.Images.Thumbnails.IMAGE_ID + " = ?", new String[]{imageId + ""}, null);
            if (thumbnailCursor != null && thumbnailCursor.getCount() > 0) {
                thumbnailCursor.moveToFirst();
                int thumbnailId = thumbnailCursor.getInt(0);
                uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Integer.toString(thumbnailId)).build().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(thumbnailCursor);
        }
        return uri;
    }

    //查找缩略图片
    private String findVideoThumbnail(int videoId) {
        String uri = "";

        // The returned bitmap is discarded. The call comes before the query, which finds only
        // thumbnail rows that are already stored.
        MediaStore.Video.Thumbnails
                .getThumbnail(context.getContentResolver(), videoId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        String[] projection = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};

        Cursor cursor = null;
        try {
            String where = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
            String selectionArgs[] = {"" + videoId};

            cursor = context.getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection,
                    where, selectionArgs, null);
            // A null cursor yields an empty string; the finally block still runs.
            if (cursor == null)
                return "";
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int thumbIdIndex = cursor.getColumnIndex(projection[0]);
                int thumbId = cursor.getInt(thumbIdIndex);
                uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Integer.toString(thumbId)).build().toString();
            }
            // The finally block closes the cursor after this value is chosen, on both the normal
            // path and the exception path.
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return uri;
        } finally {
            FileUtils2.closeQuietly(cursor);
        }
    }
}
