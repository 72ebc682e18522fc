package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.tortemex.news2.picvideo_util.VideoRecordActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures and videos for comments and live posts: takes a photo, records or picks media for an
 * activity (results come back as request 1 camera photo, 2 picked image, 3 recorded video, 4 picked
 * video), and the file work on them (paths from content uris, rotating and compressing photos,
 * sampled previews, video length and thumbnail, media scan).
 */
public class MediaHelper {

    private static final String TAG = "MediaHelper";

    public static final int REQUEST_CAPTURE_PHOTO = 1;
    public static final int REQUEST_PICK_IMAGE = 2;
    public static final int REQUEST_RECORD_VIDEO = 3;
    public static final int REQUEST_PICK_VIDEO = 4;

    /** Longest side of a compressed photo, in pixels. */
    private static final int MAX_PHOTO_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private static MediaHelper instance;

    /** File the camera writes the last photo to; callers rename it to "*.jpg" when it is done. */
    private File photoFile;

    public static synchronized MediaHelper getInstance() {
        if (instance == null) {
            instance = new MediaHelper();
        }
        return instance;
    }

    public File getPhotoFile() {
        return photoFile;
    }

    /**
     * Opens the camera; the photo is written to a new file, see getPhotoFile.
     */
    public void capturePhoto(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
        }
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri(activity, photoFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(activity, intent, REQUEST_CAPTURE_PHOTO);
    }

    public void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startForResult(activity, intent, REQUEST_PICK_IMAGE);
    }

    public void pickVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(activity, intent, REQUEST_PICK_VIDEO);
    }

    /**
     * Records a video in the app's recorder at its default quality.
     */
    public void recordVideo(Activity activity) {
        startForResult(activity, new Intent(activity, VideoRecordActivity.class), REQUEST_RECORD_VIDEO);
    }

    /**
     * Records a video in the app's recorder: quality 1 high, 2 low.
     */
    public void recordVideoWithQuality(Activity activity, int quality) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra("QUALITY", quality);
        startForResult(activity, intent, REQUEST_RECORD_VIDEO);
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.w(TAG, "no activity for " + intent, e);
        }
    }

    /**
     * A uri the camera or a cropper can write the file through: the app's file provider from
     * Android 7 on, the file itself before.
     */
    public static Uri getImageUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", file);
        }
        return Uri.fromFile(file);
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Copies what a content uri holds into the file at path; null when nothing could be read.
     */
    public static File copyUriToFile(Context context, Uri uri, String path) {
        if (context == null || uri == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "copy failed: " + uri, e);
            return null;
        }
        return target.length() > 0 ? target : null;
    }

    /** The 8 bytes of a long, high byte first. */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) (value & 0xFF);
            value >>= 8;
        }
        return bytes;
    }

    /** Lower-case hex of the bytes, two digits each. */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The file path of an image or video a picker returned; null when it has none.
     */
    public static String getPathFromIntent(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if (isExternalStorageDocument(uri)) {
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if (isDownloadsDocument(uri)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri) && split.length > 1) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return contentUri == null ? null : queryDataPath(context, contentUri, new String[]{split[1]});
            }
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getDataColumn(context, uri);
    }

    /**
     * The _data column (file path) of a content uri; the path itself for a file uri.
     */
    public static String getDataColumn(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return query(context, uri, MediaStore.MediaColumns.DATA, null, null);
    }

    /**
     * The _data column of the row with the given _id in a media table.
     */
    public static String queryDataPath(Context context, Uri contentUri, String[] ids) {
        return query(context, contentUri, MediaStore.MediaColumns.DATA, "_id=?", ids);
    }

    private static String query(Context context, Uri uri, String column, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            Log.w(TAG, "query failed: " + uri, e);
        }
        return null;
    }

    /**
     * Length in milliseconds of the video with the given _id in the media store; 0 when unknown.
     */
    public static long getVideoDuration(Context context, String[] ids) {
        String value = query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.VideoColumns.DURATION, "_id=?", ids);
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Length in milliseconds of the video behind a uri; 0 when unknown.
     */
    public static long getVideoDurationFromUri(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap createVideoThumbnail(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Decodes a picture scaled down by powers of two until it has at most maxPixels pixels.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxPixels) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (maxPixels > 0) {
            while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Turns a photo upright as its EXIF orientation says and stores it compressed. Returns false
     * when the photo needs no turning (or cannot be read), so the caller compresses it as it is.
     */
    public static boolean rotateAndCompressFile(String path) {
        int degrees = readRotation(path);
        if (degrees == 0) {
            return false;
        }
        Bitmap bitmap = decodeForCompress(path);
        if (bitmap == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        boolean saved = save(rotated, path);
        rotated.recycle();
        return saved;
    }

    /**
     * Stores a photo again as JPEG, scaled so that its longest side is at most 1280 pixels.
     */
    public static boolean compressFileInPlace(String path) {
        Bitmap bitmap = decodeForCompress(path);
        if (bitmap == null) {
            return false;
        }
        boolean saved = save(bitmap, path);
        bitmap.recycle();
        return saved;
    }

    /**
     * Tells the media store about a new picture so that galleries show it.
     */
    public static void broadcastImageScan(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    static int readRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap decodeForCompress(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            return null;
        }
        int sample = 1;
        while (longest / (sample * 2) >= MAX_PHOTO_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_PHOTO_SIDE) {
            float scale = MAX_PHOTO_SIDE / (float) side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    private static boolean save(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + path, e);
            return false;
        }
    }
}
